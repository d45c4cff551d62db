package Milebex.processors;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.OPlotDialog;
import Milebex.OProcessor;
import Milebex.OSwingUtilities;
import Milebex.usage.UsageMonitor;

import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.measurement.OMDepth_Otter;
import RalreVan.measurement.OMeasurement;

import Processors.OProcessorDepthConversion;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class MenuDepthConversion extends OProcessor {

    protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");

    //Coefficients for the density of water as a function of temperature
    private static final double DENS_TAT0 = 999.83952;
    private static final double DENS_TAT1 = 16.945176;
    private static final double DENS_TAT2 = -0.0079870401;
    private static final double DENS_TAT3 = -0.000046170461;
    private static final double DENS_TAT4 = 0.00000010556302;
    private static final double DENS_TAT5 = -0.00000000028054253;

    private static final double METER_PER_FT = 0.3048;

    public String m_strBaroFileName = null;

    public double m_dDensity;

    public double m_dStaticTemp = 0;
    public boolean m_bStaticTempNeeded = false;

    public static String PROC_VERSION = "2.9";
    public static String MIN_HOBOWARE_VERSION = "3.7.7";
    public static final String QUERY_NAME = "bca";

    public MenuDepthConversion() {
        super();
        //set up the inherited processor values
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;
    }

    public MenuDepthConversion(MilebexFrame frame) {
        super(frame);
        //set up the inherited processor values
        m_bVersion = PROC_VERSION;
        m_strMinHOBOwareVersion = MIN_HOBOWARE_VERSION;
        m_bSubSecondSupport = true;
    }

    @Override
    public void initObject(MilebexFrame appFrame, boolean bAddToMenu) {
        super.initObject(appFrame, bAddToMenu);

        try {
            //define support channels: temperature and water pressure
            getChannelDepList().add(Integer.valueOf(1));
            getChannelDepList().add(Integer.valueOf(29));
            getChannelDepMustBeEnabled().add(Boolean.FALSE);
            getChannelDepMustBeEnabled().add(Boolean.TRUE);
            getChannelDepRequired().add(Boolean.TRUE);
            getChannelDepRequired().add(Boolean.TRUE);

            getMilebexFrame().getOnsetSystem().writeLoggingMessage("Dep: Temperature");
            getMilebexFrame().getOnsetSystem().writeLoggingMessage("Dep: Water Pressure");

        } catch (NullPointerException npe) {
            // ignored
        }

        String strSourceDesc = processorsBundle.getString("bca");
        m_strShortDesc = strSourceDesc;
        m_strLongDesc = strSourceDesc;
    } //initObject

    @Override
    protected String getQUERY_NAME() {
        return QUERY_NAME;
    }

    /**
     * Returns the processor description, including its version.
     */
    @Override
    public String getDescription() {
        // The version is filled into the localized description pattern.
        return java.text.MessageFormat.format(processorsBundle.getString("bca.description"), this.m_bVersion);
    } //getDescription

    @Override
    public ImageIcon getIcon() {
        URL imgURL = OProcessorDepthConversion.class.getResource("images/BaroCompAssist48.png");
        // The icon is always scaled to 48 x 48.
        Image icon48 = Toolkit.getDefaultToolkit().getImage(imgURL).getScaledInstance(48, 48, Image.SCALE_SMOOTH);
        return new ImageIcon(icon48);
    } //getIcon

    @Override
    public void applyUserSelections() {
    }

    @Override
    public boolean loadDialogPreSetData(ODialog theDialog, int iIndex) {
        //do nothing
        return false;
    } //loadDialogPreSetData

    /**
     * Shows the dialog modally for the dataset, records usage, and adds a depth channel only if OK
     * was clicked. It returns whether OK was clicked. A null dataset is logged and rethrown as
     * NullPointerException.
     */
    public boolean process(ODataSet depDataSet) {
        ODataSet odsOrig = depDataSet;

        if (odsOrig == null) {
            getMilebexFrame().getOnsetSystem().writeLoggingMessage("OProcessorDepthConversion.process - no dataset available");
            throw new NullPointerException("OProcessorDepthConversion.process - no dataset available");
        } //if

        MenuDepthConversionDialog dlgBarComp = (MenuDepthConversionDialog) showDisplay(getMilebexFrame(), odsOrig, "");
        ArrayList alReproData = new ArrayList();
        alReproData.add(processorsBundle.getString("bca.parameters"));
        DecimalFormat df = new DecimalFormat("####0.000");

        if (dlgBarComp.m_bOKClicked) {
            //Get Usage Tracker for this processor
            UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "SerialNumber", getLoggerSerialNumber(odsOrig, null));

            //FluidDensity
            switch (dlgBarComp.getDensityIndex()) {
                case 0:
                    UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "FluidDensity", "FreshWater");
                    break;
                case 1:
                    UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "FluidDensity", "SaltWater");
                    break;
                case 2:
                    UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "FluidDensity", "BrackishWater");
                    break;
                case 3:
                    UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "FluidDensity", "Manual");
                    break;
                case 4:
                    UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "FluidDensity", "DerivedFromTemperature");
                    break;
                default:
                    UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "FluidDensity", "Unknown");
                    break;
            }

            //UseReferenceWaterDepth
            if (dlgBarComp.getUseRefDepth()) {
                UsageMonitor.trackCategorizedFeature("DA_DepthConversionMenu", "UseReferenceWaterLevel");
            }

            //UseBarometricDatafile
            if (dlgBarComp.getUseBaroFile()) {
                UsageMonitor.trackCategorizedFeature("DA_DepthConversionMenu", "UseBarometricDatafile");
                MenuDepthConversionDialog.FileMismatch mismatch = dlgBarComp.getFileCompareResult();
                MenuDepthConversionDialog.OptionChosen option = dlgBarComp.getFileCompareOption();

                switch (mismatch) {
                    case NoFileOverlap:
                        UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareResult", "NoFileOverlapForBaroAndPressureData");
                        break;
                    case BaroFileStartsBefore:
                        UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareResult", "BaroFileStartsBeforePressureData");
                        if (option == MenuDepthConversionDialog.OptionChosen.Option1) {
                            UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareOption", "UseOption1");
                        } else if (option == MenuDepthConversionDialog.OptionChosen.Option2) {
                            UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareOption", "UseOption2");
                        }
                        break;
                    case BaroFileStartsAfter:
                        UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareResult", "BaroFileStartsAfterPressureData");
                        if (option == MenuDepthConversionDialog.OptionChosen.Option1) {
                            UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareOption", "UseOption1");
                        } else if (option == MenuDepthConversionDialog.OptionChosen.Option2) {
                            UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareOption", "UseOption2");
                        }
                        break;
                    case BaroFileShorter:
                        UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareResult", "BaroFileShorterThanPressureData");
                        if (option == MenuDepthConversionDialog.OptionChosen.Option1) {
                            UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareOption", "UseOption1");
                        } else if (option == MenuDepthConversionDialog.OptionChosen.Option2) {
                            UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareOption", "UseOption2");
                        }
                        break;
                    default:
                        UsageMonitor.trackCategorizedFeatureText("DA_DepthConversionMenu", "PressureAndBaroFileCompareResult", "BaroFileAndPressureDataMatchWell");
                        break;
                }
            }

            //UseConstantBarometricPressure
            if (!dlgBarComp.getUseRefDepth() && dlgBarComp.getUseStaticBaro()) {
                UsageMonitor.trackCategorizedFeature("DA_DepthConversionMenu", "UseConstantBarometricPressure");
            }

            //Process this channel
            createDepthChannel(depDataSet, dlgBarComp, alReproData, df);
        } //if OK pressed

        boolean bSuccess = dlgBarComp.m_bOKClicked;
        // This runs whether or not the dialog was accepted.
        dlgBarComp.finalizeMe();

        return bSuccess;
    } //process

    @Override
    public boolean process(OPlotDialog theDialog, String strLogPath) {
        ODataSet delDataSet = theDialog.getDataSet();

        if (delDataSet == null) {
            getMilebexFrame().getOnsetSystem().writeLoggingMessage("OProcessorDepthConversion.process - no dataset available");
            throw new NullPointerException("OProcessorDepthConversion.process - no dataset available");
        } //if

        MenuDepthConversionDialog dlgBarComp = (MenuDepthConversionDialog) showDisplay(getMilebexFrame(), theDialog, strLogPath);
        ArrayList alReproData = new ArrayList();
        alReproData.add(processorsBundle.getString("bca.parameters"));
        DecimalFormat df = new DecimalFormat("####0.000");

        if (dlgBarComp.m_bOKClicked) {
            //Process this channel
            createDepthChannel(delDataSet, dlgBarComp, alReproData, df);
        } //if OK pressed

        boolean bSuccess = dlgBarComp.m_bOKClicked;
        dlgBarComp.finalizeMe();

        return bSuccess;
    } //process

    /**
     * Adds a depth channel, plus the barometric channel if one was used, to currentDataSet. The
     * depth channel is derived from the pressure channel, optionally compensated by reference
     * depth, barometric file or constant pressure. alReproData collects the settings, which are
     * stored as the channel's custom info.
     */
    private void createDepthChannel(
        ODataSet currentDataSet,
        MenuDepthConversionDialog dlgBarComp,
        ArrayList alReproData,
        DecimalFormat df) {
        //Temperature data (non-filter channel only)
        double dTempData[] = new double[0];
        //Pressure data (non-filter channel only)
        double dSensorData[] = new double[0];
        //Absolute sample times of the pressure channel
        double dressureTimes[] = new double[0];
        //Sample times for the depth channel (multiple logger intervals only)
        double depthTimes[] = new double[0];
        Calendar calDepFirstSampleTime = Calendar.getInstance();
        int iNumSamples = 0;
        ArrayList alIntervals = new ArrayList();
        OLogger olLogger = null;

        OChannel ocBaroChan = null;
        OChannel ocPressureChan = null;
        //Get the channels in this dataset
        //channelsInDataSet will hold the filters
        ArrayList channelsInDataSet = currentDataSet.getChannels();

        //Extract out relevant data from dataset
        for (int i = 0; i < channelsInDataSet.size(); i++) {
            //Get the current channel
            OChannel ocTemp = (OChannel) channelsInDataSet.get(i);

            //If its temperature, extract it
            if ((ocTemp.getShortDescription().indexOf(TEMP) != -1) && (!ocTemp.isFilter())) {
                double[] tempSensorData = ocTemp.getSensorData().getDataArray();
                dTempData = new double[ocTemp.getSampleCount()];

                if (!ocTemp.isEnabled()) {
                    // Static temp
                    setStaticTemp(Float.intBitsToFloat(ocTemp.getTempRawValue()));
                    getMilebexFrame().getOnsetSystem().writeLoggingMessage("Static Temp: " + m_dStaticTemp);
                } else {
                    //Copy over the dataset
                    System.arraycopy(tempSensorData, 0, dTempData, 0, ocTemp.getSampleCount());
                    m_bStaticTempNeeded = false;
                } // if static temp
            } else
            //the "BAROM" is so that we don't include barometric pressure as the pressure here
            if ((ocTemp.getShortDescription().indexOf(PRESSURE) != -1) &&
                (ocTemp.getShortDescription().indexOf(BAROM) == -1) &&
                (!ocTemp.isFilter())) {
                //Save reference to the pressure channel (need to get times
                //from it later)
                ocPressureChan = ocTemp;

                double[] pressureSensorData = ocTemp.getSensorData().getDataArray();
                dSensorData = new double[ocTemp.getSampleCount()];

                //Need to base the depth channel's start time off the pressure channel
                calDepFirstSampleTime = (Calendar) ocTemp.getFirstSampleTime().clone();
                iNumSamples = ocTemp.getSampleCount();

                //Intervals of the pressure channel
                alIntervals = ocTemp.getIntervals();

                //Use the pressure channel's logger for the depth channel
                olLogger = ocTemp.getOLogger();

                // Dump this time to the log
                SimpleDateFormat sdf = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
                sdf.setTimeZone(calDepFirstSampleTime.getTimeZone());
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Pressure chan starts at: " + ULGHelp.formatSpecial(sdf, calDepFirstSampleTime.getTime()));

                //Extract the time array for the pressure channel
                dressureTimes = createTimeArray(ocPressureChan);

                //With multiple logger intervals the depth channel needs its own
                //time array, which may be trimmed to the barometric data later
                if (!ocPressureChan.hasSingleLoggerInterval()) {
                    // Only multi-interval channels carry their own time array. It starts as a full
                    // copy and may be trimmed alongside the depths.
                    depthTimes = new double[dressureTimes.length];
                    System.arraycopy(dressureTimes, 0, depthTimes, 0, ocTemp.getSampleCount());
                } //if

                //Copy over the dataset
                System.arraycopy(pressureSensorData, 0, dSensorData, 0, ocTemp.getSampleCount());
            } //if pressure channel
        }//for loop

        // The flag is set through setStaticTemp and cleared when an enabled temperature channel is
        // found. While set, the run fills temperatures with the static value.
        if (m_bStaticTempNeeded) {
            // We need to feed the static temp to the calculation.
            // We don't have a temperature channel to use for calculation so use
            // this temperature.
            dTempData = new double[dSensorData.length];
            for (int i = 0; i < dSensorData.length; i++) {
                dTempData[i] = m_dStaticTemp;
            }//for
        } // if we need static temp

        //I.  Compute Depth
        //Retrieve Density
        int iDensityIndex = dlgBarComp.getDensityIndex();
        boolean bTempDepDensity = false;//for computing temperature dependent density
        boolean bDensityUSUnits;
        double dDensity = 0d;
        double dSaveDensity = 0d; //what should go in the repro info

        //We want to save the density the user entered.
        bDensityUSUnits = getUSUnits();

        switch (iDensityIndex) {
            case 0: //Fresh
                dDensity = dlgBarComp.getDensityFresh(true);
                dSaveDensity = dDensity;
                break;
            case 1: //Salt
                dDensity = dlgBarComp.getDensitySalt(true);
                dSaveDensity = dDensity;
                break;
            case 2: //Brackish
                dDensity = dlgBarComp.getDensityBrackish(true);
                dSaveDensity = dDensity;
                break;
            case 3: //Manual
                dDensity = dlgBarComp.getDensity();
                bDensityUSUnits = dlgBarComp.getDensityUnits();
                if (!bDensityUSUnits) //convert from kg/m^3
                {
                    // Converts kg/m^3 to lb/ft^3; for example, 1000 kg/m^3 becomes 62.428 lb/ft^3.
                    // Every computed density is in lb/ft^3 from here on.
                    dDensity = dDensity * 0.0624279606;
                }
                dSaveDensity = dDensity;
                break;
            case 4: //Temp
                // The density is recomputed per sample from temperature in each depth loop below,
                // so dDensity stays 0 until then.
                bTempDepDensity = true;
                break;
            default:
                break;
        } //switch
        if (bTempDepDensity) {
            alReproData.add(processorsBundle.getString("fluid.density.from.temp.channel"));
        } else {
            // Only the manual choice can make this false, because the presets keep the
            // getUSUnits() value read above.
            if (bDensityUSUnits) {
                alReproData.add(java.text.MessageFormat.format(
                        processorsBundle.getString("fluid.density.0.1"),
                        df.format(dSaveDensity), MenuDepthConversionDialog.RHO_STR_US));
            } else {
                alReproData.add(java.text.MessageFormat.format(
                        processorsBundle.getString("fluid.density.0.1"),
                        df.format(dSaveDensity * 16.018463374), MenuDepthConversionDialog.RHO_STR_SI));
            }
        } //if
        
        double depth[] = new double[dSensorData.length];
        int iStartIndex = 0;
        // End index is exclusive. Both bounds narrow only when the data is trimmed to the
        // barometric overlap.
        int iEndIndex = depth.length;
        
        if (dlgBarComp.getUseRefDepth()) // scale to reference depth
        {
            double dRefDepth = dlgBarComp.getRefDepth();
            boolean bReferenceDepthUnits = dlgBarComp.getRefDepthUSUnits();
            if (bReferenceDepthUnits) {
                alReproData.add(java.text.MessageFormat.format(
                        processorsBundle.getString("reference.depth.0.feet"),
                        df.format(dRefDepth)));
            } else {
                alReproData.add(java.text.MessageFormat.format(
                        processorsBundle.getString("reference.depth.0.meters"),
                        df.format(dRefDepth)));
            } //if
            if (bReferenceDepthUnits) {
                dRefDepth = dRefDepth * METER_PER_FT;
            } //if SI units needed
            Calendar calTest = dlgBarComp.getRefTimeCal();
            double dRefTime = calTest.getTimeInMillis();
            int iRefTimeIndex = dlgBarComp.getRefTimeIndex();
            SimpleDateFormat sdf = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
            sdf.setTimeZone(calTest.getTimeZone());
            alReproData.add(java.text.MessageFormat.format(
                    processorsBundle.getString("reference.time.0"),
                    ULGHelp.formatSpecial(sdf, calTest.getTime())));

            // Compute depth at ref. time (used for offset of depths)
            for (int i = 0; i < depth.length; i++) {
                if (bTempDepDensity) {
                    dDensity = computeTempDepDensity(dTempData[i]);
                }//if Temp. dep. density

                depth[i] = pressureToDepth(dSensorData[i], dDensity);
            }//for

            double uncompDepth = depth[iRefTimeIndex];

            if (dlgBarComp.getUseBaroFile()) // Use barometric data file data.
            {
                ocBaroChan = dlgBarComp.getBaroChan();
                alReproData.add(java.text.MessageFormat.format(
                        processorsBundle.getString("barometric.datafile.0"),
                        dlgBarComp.getBaroFileName()));
                double[] baroData = ocBaroChan.getSensorData().getDataArray();
                // The barometric values are copied before convertToKpa changes them in place, so
                // the conversion works on this array rather than on the one read from the channel.
                double[] tempBaroData = new double[ocBaroChan.getSampleCount()];
                double[] baroTimes = createTimeArray(ocBaroChan);

                System.arraycopy(baroData, 0, tempBaroData, 0, ocBaroChan.getSampleCount());
                baroData = tempBaroData;
                convertToKpa(ocBaroChan, baroData);
                double dClosestBaro = getClosestBaroValue(baroTimes, baroData, dRefTime);

                // -1 is the failure signal from interp, passed through getClosestBaroValue.
                if (dClosestBaro == -1) {
                    throw new IllegalArgumentException("getClosestBaroValue returned -1");
                } // if ClosestBarVal() returned error

                double baroDepth;
                if (bTempDepDensity) // if we should compute a temp. dep. density...
                {
                    // The density at the reference time uses that sample's temperature, matching
                    // how uncompDepth was computed.
                    dDensity = computeTempDepDensity(dTempData[iRefTimeIndex]);
                } // if we should compute temp. dep. density

                baroDepth = pressureToDepth(dClosestBaro, dDensity);
                // The offset is chosen so that the compensated depth at the reference index equals
                // the reference depth. That depth is (uncompDepth - baroDepth) + compensation,
                // which is dRefDepth. For example, with uncompDepth 10.4, baroDepth 10.2 and
                // dRefDepth 1.5, the compensation is 1.3, and 10.4 - 10.2 + 1.3 = 1.5.
                double compensation = dRefDepth - (uncompDepth - baroDepth);
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Barometric Depth = " + baroDepth);
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Reference Depth = " + dRefDepth);
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Uncompensated H20 Depth at Reference Time: " + uncompDepth);
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Compensation Constant = " + compensation);

                if (dlgBarComp.getOverlapOnly()) // if we should chop the pressure data...
                {
                    //Indices into the receiving array -- dPressureTimes
                    int[] iStartEndIndices = {0, iEndIndex};

                    //Indices will be set, potentially after this call
                    findTimeBounds(iStartEndIndices, baroTimes,
                        dressureTimes, calDepFirstSampleTime, ocPressureChan);

                    //Set startIndex & endIndex to the start index and
                    //end index which will be passed up from above
                    //(potentially changed after the call, and is used below)
                    iStartIndex = iStartEndIndices[0];
                    iEndIndex = iStartEndIndices[1];
                    // The sample count of the depth channel follows the trimmed range and must
                    // match the trimmed depth array.
                    iNumSamples = iEndIndex - iStartIndex;
                    getMilebexFrame().getOnsetSystem().writeLoggingMessage("Depth channel # samples = " + iNumSamples);

                    if (!ocPressureChan.hasSingleLoggerInterval()) {
                        truncateIntervals(alIntervals, iStartIndex, iEndIndex);
                        alIntervals = new ArrayList();
                    }//if
                } // if we should chop the data

                iRefTimeIndex = 0;
                // The depth array is still full length here, so i indexes depth, dTempData,
                // dressureTimes and dSensorData alike. Trimming happens only after this loop.
                // iRefTimeIndex is reset to 0 and then reused as a cursor into baroTimes.
                for (int i = iStartIndex; i < iEndIndex; i++) {
                    double currentTime = dressureTimes[i];
                    double currentBaroDepth = 0;
                    double currentBaroPress = 0;
                    // The search resumes at the last matched barometric index, because pressure
                    // times increase. Times before the first or after the last barometric sample
                    // take the end value. Otherwise the value is interpolated between j and j + 1.
                    // If nothing matches, the pressure stays 0 and the error message below is
                    // logged.
                    for (int j = iRefTimeIndex; j < baroTimes.length; j++) {
                        if (currentTime == baroTimes[j]) // Test for exact match.
                        {
                            currentBaroPress = baroData[j];
                            iRefTimeIndex = j;
                            break;
                        } else if (currentTime < baroTimes[0]) // Use the first value if necessary.
                        {
                            currentBaroPress = baroData[0];
                            iRefTimeIndex = j;
                            break;
                        } else if (currentTime > baroTimes[baroTimes.length - 1]) // Use the last value if necessary.
                        {
                            currentBaroPress = baroData[baroData.length - 1];
                            iRefTimeIndex = j;
                            break;
                        } else if (currentTime > baroTimes[j] && currentTime < baroTimes[j + 1]) // Interpolate if possible.
                        {
                            currentBaroPress = interp(baroTimes[j], currentTime, baroTimes[j + 1], baroData[j], baroData[j + 1]);
                            iRefTimeIndex = j;
                            break;
                        }//if
                    } //for j

                    if (currentBaroPress == 0) {
                        getMilebexFrame().getOnsetSystem().writeLoggingMessage("ERROR: baroPress = 0");
                    }//if

                    if (bTempDepDensity) // if we should compute a temp. dep. density...
                    {
                        dDensity = computeTempDepDensity(dTempData[i]);
                    } // if we should compute temp. dep. density

                    currentBaroDepth = pressureToDepth(currentBaroPress, dDensity);
                    depth[i] = (depth[i] - currentBaroDepth) + compensation;
                }//for

                //do truncation after baro calculated on full data set
                if (dlgBarComp.getOverlapOnly()) // if we should chop the pressure data...
                {
                    // Trimming comes after compensation so that the depth indices line up with the
                    // full-length pressure and temperature arrays during the calculation.
                    depth = trimData(depth, iStartIndex, iEndIndex);
                    if (!ocPressureChan.hasSingleLoggerInterval()) {
                        depthTimes = trimData(depthTimes, iStartIndex, iEndIndex);
                    }//if
                } // if we should chop the data
            } else // no barometric data file
            {
                // Adjust depth
                double compensation = dRefDepth - uncompDepth;
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Reference Depth = " + dRefDepth);
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Uncompensated H20 Depth at Reference Time: " + uncompDepth);
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Compensation Constant = " + compensation);
                for (int i = 0; i < iEndIndex; i++) {
                    depth[i] += compensation;
                }//for
            }//if
        } else //if reference depth used
        if (dlgBarComp.getUseBaroFile()) // use barometric data file
        {
            ocBaroChan = dlgBarComp.getBaroChan();
            alReproData.add(java.text.MessageFormat.format(
                    processorsBundle.getString("barometric.datafile.0"),
                    dlgBarComp.getBaroFileName()));
            double[] baroData = ocBaroChan.getSensorData().getDataArray();
            double[] tempBaroData = new double[ocBaroChan.getSampleCount()];
            double[] baroTimes = createTimeArray(ocBaroChan);

            //copy over for proper use in processing other data
            System.arraycopy(baroData, 0, tempBaroData, 0, ocBaroChan.getSampleCount());
            baroData = tempBaroData;

            //change to kPa
            convertToKpa(ocBaroChan, baroData);

            if (dlgBarComp.getOverlapOnly()) // if we should chop the pressure data...
            {
                //Indices into the receiving array -- dPressureTimes
                int[] iStartEndIndices = {0, iEndIndex};

                //Indices will be set, potentially after this call
                findTimeBounds(iStartEndIndices, baroTimes,
                    dressureTimes, calDepFirstSampleTime, ocPressureChan);

                //Set startIndex & endIndex to the start index and
                //end index which will be passed up from above
                //(potentially changed after the call, and is used below)
                iStartIndex = iStartEndIndices[0];
                iEndIndex = iStartEndIndices[1];
                iNumSamples = iEndIndex - iStartIndex;

                if (!ocPressureChan.hasSingleLoggerInterval()) {
                    truncateIntervals(alIntervals, iStartIndex, iEndIndex);
                    alIntervals = new ArrayList();
                }//if
            } // if we should chop the data

            int iBaroIndex = 0;

            // The loop runs over the full-length arrays between the overlap bounds. iBaroIndex
            // carries the barometric position forward so each sample does not rescan from the
            // start.
            for (int i = iStartIndex; i < iEndIndex; i++) {
                double currentTime = dressureTimes[i];
                double currentPressure = dSensorData[i];
                double currentBaroPress = 0;
                // Times are in milliseconds from createTimeArray on both channels, so exact
                // equality is meaningful only when both loggers sample on the same clock ticks.
                for (int j = iBaroIndex; j < baroTimes.length; j++) {
                    if (currentTime == baroTimes[j]) // Test for exact match.
                    {
                        currentBaroPress = baroData[j];
                        iBaroIndex = j;
                        break;
                    } else if (currentTime < baroTimes[0]) // Use the first value if necessary.
                    {
                        currentBaroPress = baroData[0];
                        iBaroIndex = j;
                        break;
                    } else if (currentTime > baroTimes[baroTimes.length - 1]) // Use the last value if necessary.
                    {
                        currentBaroPress = baroData[baroData.length - 1];
                        iBaroIndex = j;
                        break;
                    } else if (currentTime > baroTimes[j] && currentTime < baroTimes[j + 1]) // Interpolate if possible.
                    {
                        currentBaroPress = interp(baroTimes[j], currentTime, baroTimes[j + 1], baroData[j], baroData[j + 1]);
                        iBaroIndex = j;
                        break;
                    }//if
                } //for j

                if (currentBaroPress == 0) {
                    getMilebexFrame().getOnsetSystem().writeLoggingMessage("ERROR: baroPress = 0");
                }//if

                if (bTempDepDensity) // if we should compute a temp. dep. density...
                {
                    dDensity = computeTempDepDensity(dTempData[i]);
                } // if we should compute temp. dep. density

                // The barometric pressure is subtracted in kPa before the depth conversion. That
                // is why the barometric data was converted to kPa first.
                depth[i] = pressureToDepth(currentPressure - currentBaroPress, dDensity);
            }//for

            //do truncation after baro calculated on full data set
            if (dlgBarComp.getOverlapOnly()) // if we should chop the pressure data...
            {
                depth = trimData(depth, iStartIndex, iEndIndex);

                if (!ocPressureChan.hasSingleLoggerInterval()) {
                    depthTimes = trimData(depthTimes, iStartIndex, iEndIndex);
                }//if
            } // if we should chop the data
        } else //if barometric data file used
        if (dlgBarComp.getUseStaticBaro()) // use static barometric pressure
        {
            double dBaroPressure = dlgBarComp.getStaticBaro();
            boolean bPressureUSUnits = dlgBarComp.getStaticBaroUSUnits();

            if (bPressureUSUnits) {
                alReproData.add(java.text.MessageFormat.format(
                        processorsBundle.getString("constant.barom.pressure.0.psi"),
                        df.format(dBaroPressure)
                        ));
            } else {
                alReproData.add(java.text.MessageFormat.format(
                        processorsBundle.getString("constant.barom.pressure.0.kpa"),
                        df.format(dBaroPressure)
                        ));
            }//if

            if (bPressureUSUnits) // if we need to convert to SI units...
            {
                // 1 psi = 6.89475908677537 kPa; for example, 14.7 psi is about 101.353 kPa.
                dBaroPressure = dBaroPressure * 6.89475908677537; // psi to kPa
            } // if we need to convert to SI units

            for (int i = 0; i < depth.length; i++) {
                if (bTempDepDensity) // if we should compute a temp. dep. density...
                {
                    dDensity = computeTempDepDensity(dTempData[i]);
                } // if we should compute temp. dep. density

                // A constant barometric pressure in kPa is subtracted from every sample before the
                // conversion.
                depth[i] = pressureToDepth(dSensorData[i] - dBaroPressure, dDensity);
            }//for
        } // if

        //II.  Build new Depth OChannel of computed Depths

        ODataSet odsCurrent;
        int iDepAdded;

        getMilebexFrame().getOnsetSystem().writeLoggingMessage("Creating new depth OChannel");

        //Set up the new channel
        OChannel ocDepth = new OChannel(olLogger.hashCode() + "");
        ocDepth.addSensorData(depth, depth.length);

        //Compute "interesting" data for the channel
        double[] statsInfo = OSwingUtilities.getStatistics(depth);
        ocDepth.setChannelMin(statsInfo[0]);
        ocDepth.setChannelMax(statsInfo[1]);
        ocDepth.setAverage(statsInfo[2]);
        ocDepth.setStdDev(statsInfo[3]);

        ocDepth.setObjMeasurement(new OMDepth_Otter());
        ocDepth.getObjMeasurement().setWorkingRangeIndex(ocPressureChan.getMeasurementObj().getWorkingRangeIndex());
        ocDepth.setLongDescription(ocDepth.getMeasurementObj().getLongProp());
        ocDepth.setShortDescription(ocDepth.getMeasurementObj().getProp());
        ocDepth.setChannelTypeIdentifier(8);
        ocDepth.setReal(false);
        ocDepth.setEnabled(true);
        ocDepth.setFirstSampleTime(calDepFirstSampleTime);
        ocDepth.setSampleCount(iNumSamples);
        ocDepth.setOLogger(olLogger);
        ocDepth.setPhysicalChannelNumber(ocPressureChan.getPhysicalChannelNumber());
        ocDepth.setLoggerParameters(ocPressureChan.getLoggerParameters());

        if (ocPressureChan.hasSingleLoggerInterval()) {
            //Put the intervals of the pressure channel into the depth channel
            ocDepth.setIntervals(ocPressureChan.getIntervals());
        } else {
            //Set the intervals for the channel here
            ocDepth.setIntervals(ocPressureChan.getIntervals());
            // The time array is rebased so that it starts at 0. createTimeArray reads a channel's
            // time array as offsets from its first sample time, which was already moved to the new
            // start.
            double ddepthFirstTime = depthTimes[0];
            for (int i = 0; i < iNumSamples; i++) {
                depthTimes[i] = depthTimes[i] - ddepthFirstTime;
            }//for
            ocDepth.setTimeArray(depthTimes);
        } //if

        // Copy over startTimes, if need be
        ArrayList alStartTimesArr = ocPressureChan.getStartTimes();
        if (alStartTimesArr != null) {
            ocDepth.setStartTimes((ArrayList) alStartTimesArr.clone());
        } //if

        // User notes -- from dialog
        String strUserNotes = dlgBarComp.getUserNotes();
        if (strUserNotes != null) {
            alReproData.add(processorsBundle.getString("user.notes"));
            alReproData.add(strUserNotes);
        }//if

        //Pull the reproducible data back down into
        //an array, since channels use simple arrays
        String arrReproData[] = new String[alReproData.size()];
        // Every entry must be a String; the cast throws otherwise.
        for (int i = 0; i < alReproData.size(); i++) {
            arrReproData[i] = (String) alReproData.get(i);
        } //for

        ocDepth.setCustomInfo(arrReproData);

        getMilebexFrame().getOnsetSystem().writeLoggingMessage("DataSet contains: " + currentDataSet.getChannels().size() + " channels");

        //If a barometric data file was used, add its channel to the dataset
        //before the depth channel, marking its descriptions as barometric
        if (dlgBarComp.getUseBaroFile() && (ocBaroChan != null)) {
            ocBaroChan.getMeasurementObj().setProp(ocBaroChan.getShortDescription() + " " + BAROM);
            ocBaroChan.getMeasurementObj().setLongProp(ocBaroChan.getLongDescription() + " " + BAROM);
            currentDataSet.addChannelObject(ocBaroChan);
        } //if baro channel needed

        ocDepth.getMeasurementObj().setProp(dlgBarComp.getChannelName());
        ocDepth.getMeasurementObj().setLongProp(dlgBarComp.getChannelName());

        //hook up the time data
        if (ocPressureChan.hasSingleLoggerInterval()) {
            // With multiple intervals the depth channel gets its own time array instead, set
            // above.
            ocDepth.setTimeData(ocPressureChan.getTimeData().deepClone());
        } //if

        //Put the depth channel into the dataset
        odsCurrent = currentDataSet;
        iDepAdded = odsCurrent.addChannelObject(ocDepth);

        getMilebexFrame().getOnsetSystem().writeLoggingMessage("DataSet now contains: " + iDepAdded + " channels");
    }

    /**
     * Rewrites data in place into kPa. It returns at once if the channel is already in kPa.
     * Otherwise it uses the option whose name matches "kpa" case-insensitively, and falls back to
     * the preferred SI unit index when none matches.
     */
    private static
    void convertToKpa(OChannel baroChannel, double[] data) {
        OMeasurement m = baroChannel.getMeasurementObj();
        String expectedUnit = "kpa";

        if (m.getCurrentUnit().equalsIgnoreCase(expectedUnit)) {
            // Data is already in kPa.
            return;
        }//if

        String units[] = m.getUnitOptions();
        int unitIdx = m.getPrefSIUnitIndex();

        for (int i = 0; i < units.length; i++) {
            if (units[i].equalsIgnoreCase(expectedUnit)) {
                unitIdx = i;
                break;
            }//if
        }//for

        for (int ptIdx = 0; ptIdx < data.length; ptIdx++) {
            double newValue = m.convertTo(data[ptIdx], unitIdx);
            data[ptIdx] = newValue;
        }//for
    }//convertToKpa

    /**
     * Computes the density of water as a function of temperature
     * (from kg/m^3, scaled by 0.0624279606).
     */
    protected double computeTempDepDensity(double temp) {
        double numerator = DENS_TAT0 + (DENS_TAT1 * temp) + (DENS_TAT2 * Math.pow(temp, 2)) +
            (DENS_TAT3 * Math.pow(temp, 3)) + (DENS_TAT4 * Math.pow(temp, 4)) +
            (DENS_TAT5 * Math.pow(temp, 5));
        double denominator = 1 + (.01689785 * temp);
        double result = numerator / denominator; // kg/m^3
        result = result * 0.0624279606;
        return result;
    }//computeTempDepDensity

    /**
     * The end index is exclusive. For example, start 2 and end 5 keep elements 2, 3 and 4. If the
     * range runs past the array, the array is returned unchanged.
     */
    protected double[] trimData(double[] data, int startIndex, int endIndex) {
        int newSize = endIndex - startIndex;
        if ((startIndex + newSize) > data.length) {
            return data;
        }//if

        //truncate the data to the given range
        double[] tempArray = new double[newSize];
        System.arraycopy(data, startIndex, tempArray, 0, newSize);
        double boundedData[] = new double[newSize];
        System.arraycopy(tempArray, 0, boundedData, 0, newSize);
        return boundedData;
    }//trimData

    /**
     *
     * Find the earliest and latest barometric times, and see if the
     * same times exist for the pressure channel.
     * If they do, set the start and end indices accordingly.
     */
    protected void findTimeBounds(int iStartEndIndices[], double baroTimes[], double pressureTimes[], Calendar depthFST, OChannel ocPressureChan) {
        boolean bStartTimeFound = false;
        SimpleDateFormat sdf = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
        sdf.setTimeZone(depthFST.getTimeZone());

        getMilebexFrame().getOnsetSystem().writeLoggingMessage("In findTimeBounds...");
        getMilebexFrame().getOnsetSystem().writeLoggingMessage("First Baro Time = "
            + ULGHelp.formatSpecial(sdf, new Date((long) baroTimes[0] * 1000)));
        getMilebexFrame().getOnsetSystem().writeLoggingMessage("Last Baro Time = "
            + ULGHelp.formatSpecial(sdf, new Date((long) baroTimes[baroTimes.length - 1] * 1000)));
        boolean handledZeroTime = false;

        for (int ptIdx = 0; ptIdx < pressureTimes.length; ptIdx++) {
            if (pressureTimes[ptIdx] > (baroTimes[baroTimes.length - 1])) {
                iStartEndIndices[1] = ptIdx;    //*** note ptIdx not endIndex here
                break;  // out of time loop
            } //if
            if ((pressureTimes[ptIdx] >= baroTimes[0]) && !bStartTimeFound) {
                //set new depth start index
                iStartEndIndices[0] = ptIdx; //****set startIndex here

                if (ptIdx == 0) {
                    handledZeroTime = true;//have we actually handled already the case of zero time?
                } //if
                bStartTimeFound = true;

                //but get new first sample time b/c of new start index
                double secondsToAdd;
                if (ocPressureChan.hasSingleLoggerInterval()) {
                    // The value is in milliseconds, not seconds: logging interval (s) * index *
                    // 1000. For example, a 30 s interval at index 4 adds 120000 ms.
                    secondsToAdd = ocPressureChan.getLoggingInterval() * ptIdx * 1000.0;
                } else {
                    // With multiple logger intervals, the offset is the difference of the absolute
                    // millisecond times themselves.
                    secondsToAdd = (pressureTimes[ptIdx] - pressureTimes[0]);
                } //if
                ULGHelp.AddMillisecondsToCalendar(depthFST, secondsToAdd);
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Adding " + secondsToAdd + " seconds to depth FST");
                getMilebexFrame().getOnsetSystem().writeLoggingMessage("Depth FST: " + sdf.format(new Date(depthFST.getTimeInMillis())));
            } else if (pressureTimes[ptIdx] == (baroTimes[baroTimes.length - 1])) {
                iStartEndIndices[1] = ptIdx + 1; //*** endIndex set here
                break; // out the time loop
            } else if (pressureTimes[ptIdx] > (baroTimes[baroTimes.length - 1])) // found an upper limit
            {
                if (handledZeroTime) {
                    iStartEndIndices[1] = ptIdx; //*** endIndex set here, used for break condition
                    break; // out the time loop
                } //if
                iStartEndIndices[1] = ptIdx;
                break; // out the time loop
            } //if
        } //for

        getMilebexFrame().getOnsetSystem().writeLoggingMessage("Depth channel: startIndex = " + iStartEndIndices[0]
            + ", endIndex = " + iStartEndIndices[1]);
    }//findTimeBounds

    /**
     * Finds the barometric value at the given time, interpolating between samples.
     * @param times - barometric times
     * @param baroData - barometric values
     * @param pressTime - pressure channel time
     * @return - value, or -1 if the interpolation failed
     */
    protected double getClosestBaroValue(double[] times, double[] baroData, double pressTime) {
        // The result is clamped to the first or last barometric value outside the barometric time
        // span. Inside the span it is taken exactly or interpolated between neighbours. It returns
        // -1 only when interp reports an error.
        double dClosest = 0.0;

        for (int timeLoop = 0; timeLoop < times.length; timeLoop++) {
            if (pressTime < times[0]) {
                dClosest = baroData[0];
                break; // out of for loop
            } else if (pressTime > times[times.length - 1]) {
                dClosest = baroData[baroData.length - 1];
                break; // out of for loop
            } else if (pressTime == times[timeLoop]) {
                dClosest = baroData[timeLoop];
                break; // out of for loop
            } else if ((pressTime > times[timeLoop]) && (pressTime < times[timeLoop + 1])) {
                dClosest = interp(times[timeLoop], pressTime, times[timeLoop + 1],
                    baroData[timeLoop], baroData[timeLoop + 1]);
                if (dClosest == -1) {
                    return -1;
                } //if
            }//if
        }//for

        return dClosest;
    }//getClosestBaroValue

    /**
     * Converts pressure in kPa to depth in meters. Multiplying by 20.8854288 gives lb/ft^2,
     * dividing by a density in lb/ft^3 gives feet, and METER_PER_FT turns that into meters. For
     * example, 10 kPa at 62.4 lb/ft^3 gives 208.854 / 62.4 = 3.347 ft, which is 1.020 m. The
     * density must be in lb/ft^3 and must be non-zero.
     */
    protected double pressureToDepth(double dressure, double dDensity) {
        // pressure in kPa to lb/ft^2, divided by the density gives feet, converted to meters
        return METER_PER_FT * (dressure * 20.8854288) / dDensity;
    } //pressureToDepth

    /**
     * Linear interpolation within an interval; shows an error and
     * returns -1 if the point lies outside the interval.
     */
    protected double interp(double firstComp, double comparisonElt, double secondComp, double firstData, double secondData) {
        // Test for interval errors.
        if (firstComp >= secondComp || comparisonElt < firstComp || comparisonElt > secondComp) {
            JOptionPane.showMessageDialog(null, processorsBundle.getString("error.interpolating"),
                processorsBundle.getString("error"),
                JOptionPane.ERROR_MESSAGE);

            return -1;
        } // if

        if (comparisonElt == firstComp) // Test for exact match to first interval element
        {
            return firstData;
        } else if (comparisonElt == secondComp) // Test for exact match to second interval element
        {
            return secondData;
        } else if (firstData == secondData) // if the y-values of the intervals are equal, there is no need to interpolate.
        {
            return firstData;
        } else // Interpolate if none of the above conditions exist.
        {
            return firstData + ((secondData - firstData) * (comparisonElt - firstComp)) / (secondComp - firstComp);
        } // if
    }//interp

    /**
     * Builds absolute sample times in epoch milliseconds. A single interval is stepped in interval
     * * 1000 ms; for example, 60 s gives 0, 60000, 120000 after the first time. With multiple
     * intervals, the channel's time array is read as offsets from the first sample. The channel
     * needs at least one sample, or indexing 0 throws.
     */
    protected double[] createTimeArray(OChannel chan) {
        double[] theTimes = new double[chan.getSampleCount()];
        theTimes[0] = (double) (chan.getFirstSampleTime().getTimeInMillis());

        if (chan.hasSingleLoggerInterval()) {
            double theInterval = chan.getLoggingInterval() * 1000.0;
            getMilebexFrame().getOnsetSystem().writeLoggingMessage("Interval in createTimeArray: " + theInterval);
            getMilebexFrame().getOnsetSystem().writeLoggingMessage("Sample count: " + chan.getSampleCount());

            for (int i = 1; i < theTimes.length; i++) {
                theTimes[i] = theTimes[i - 1] + theInterval;
            }//for
        } else {
            double[] deltas = chan.getTimeArray();
            for (int i = 1; i < theTimes.length; i++) {
                theTimes[i] = theTimes[0] + deltas[i];
            }//for
        } //if

        return theTimes;
    }//createTimeArray

    @Override
    public String[] getChannelDependencies() {
        throw new UnsupportedOperationException("Method getChannelDependencies() not yet implemented.");
    } //getChannelDependencies

    @Override
    public ODialog showDisplay(MilebexFrame aTopFrame, OPlotDialog theDialog, String strDesc) {
        MenuDepthConversionDialog dlgProp = new MenuDepthConversionDialog(aTopFrame, this.m_strLongDesc, theDialog, true, this);
        dlgProp.setVisible(true);
        return dlgProp;
    } //showDisplay

    public ODialog showDisplay(MilebexFrame aTopFrame, ODataSet theDataSet, String strDesc) {
        MenuDepthConversionDialog dlgProp = new MenuDepthConversionDialog(aTopFrame, this.m_strLongDesc, theDataSet, true, this);
        dlgProp.setVisible(true);
        return dlgProp;
    } //showDisplay

    /**
     * Also marks the static temperature as needed for later depth runs on this instance.
     */
    public void setStaticTemp(double dTemp) {
        m_dStaticTemp = dTemp;
        m_bStaticTempNeeded = true;
    } //setStaticTemp

    @Override
    public String getUpdateQueryName() {
        return QUERY_NAME;
    } //getUpdateQueryName
}
