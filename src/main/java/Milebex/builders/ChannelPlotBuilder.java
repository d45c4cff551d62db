package Milebex.builders;

import Milebex.HOBOViewX.HOBOSeriesX;
import Milebex.OPlotManager;
import Milebex.OProcessor;
import Milebex.StaticTempDialog;

import Graphing.LGLegend;
import Graphing.LGSeries;
import Graphing.LGTitle;
import Graphing.LGView;

import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUSBMX;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.security.OSignParameters;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * does the operations that are common to plot builders that plot the
 * channels and events of a dataset
 */
abstract class ChannelPlotBuilder extends PlotControlBuilder
{
    /** number of channels which the user selected */
    private int numChannelsSelected;
    /** number of event types which the user selected */
    int numEventTypesSelected;
    /** all event types, copy of plotParameters.getAllEventTypes() */
    ArrayList allEventTypes;
    /** ArrayList of series used to construct this plot */
    ArrayList[] channelSeriesLists;
    /** ArrayList of event series used to construct this plot */
    ArrayList[] eventSeriesLists;
    /** true if ith item in Channel ArrayList is selected */
    boolean[] selectedChannels;
    /** true if jth item in EventType ArrayList is selected */
    boolean[] selectedEventTypes;
    /** conversion units jth channel is converted to */
    int[] selectedUnits;

    //------------------------------------------------------------------------------
    /**
     * Constructor
     * @param dataSet ODataSet to process
     * @param plotDesc short description of the plot
     * @param plotTitle plot title (not the same as the above description)
     * @param loggerType the loggerType that was used to plot this file
     * @param skipPlotSetup do not show the plot setup dialog
     */
    ChannelPlotBuilder(ODataSet dataSet, String plotDesc, String plotTitle, int loggerType, boolean skipPlotSetup)
    {
        super(plotDesc, plotTitle, loggerType, skipPlotSetup);

        this.dataSet = dataSet;
        numChannelsSelected = 0;
        numEventTypesSelected = 0;
        selectedChannels = null;
        selectedEventTypes = null;
        selectedUnits = null;
        allEventTypes = null;
    }
    //---------------------------------------------------------------------------
    /**
     * clients must use this to get the dataset
     * @return ODataSet corresponding to the data that was plotted
     */
    @Override
    public ODataSet getDataSet()
    {
        return dataSet;
    }
    /**
     * used to set a dataset
     * @param dataSet the ODataSet to plot
     */
    public void setDataSet(ODataSet dataSet) {
        this.dataSet = dataSet;
    }
    /**
     * create ODataSetSource from the dataset that is to be plotted
     *
     * @return ODataSetSource for the requested dataset
     */
    abstract ODataSetSource createDataSource();
    /**
     * initialize plot title and controls
     *
     */
    @Override
    final void initPlotControl()
    {
        super.initPlotControl();

        // The title comes from the data source's launch description and replaces the title passed
        // to the constructor.
        plotTitle = describeLaunch();
        title = new LGTitle(0, plotTitle);
        legend = new LGLegend();
        view = new LGView(plotControl);
        view.AddPane(legend);
        view.AddPane(title);

        // US units are the default when the preference has never been stored.
        plotControl.m_bUSUnits = plotManager.getPreferences().getBoolean("us_units", true);
    }
    //---------------------------------------------------------------------------
    /**
     * describes the logging command that was used to generate the current file
     * @return description of the logging command
     */
    String describeLaunch()
    {
        ODataSetSource dataSource;
        dataSource = createDataSource();
        return dataSource.getLaunchDescription();
    }
    //-----------------------------------------------------------------------
    /**
     * prepare data for charting
     * @return true to continue chart creation
     */
    @Override
    final boolean isReady()
    {
        // Returns false without side effects when the dialog is cancelled; the progress message is
        // shown only once parameters exist.
        parameters = plotManager.displayPlotDialog(dataSet.getChannelSource(), plotTitle, skipPlotSetup, isTimeAxisEnabled(), isEventAxisEnabled());//get params for this plot
        if (parameters == null)//param dialog was canceled by the user
            return false;

        {
            String processingMessage = OPlotManager.oplotBundle.getString("processing.logger");
            plotManager.m_Parent.showProgress(processingMessage , true);
        }

        //get channel and event lists
        {
            onsetSystem.writeLoggingMessage("Getting channels and events from plotParam");
            selectedChannels  = parameters.getSelectedChannels();
            selectedEventTypes  = parameters.getSelectedEventTypes();
           selectedUnits = parameters.getSelectedUnits();
            allEventTypes  = parameters.getAllEventTypes();

            // The counts accumulate into fields that are never reset here, so calling isReady
            // twice on one builder would double them.
            for (int i = 0; i < selectedChannels.length; i++)//for each channel, check if it's shown
            {
                if (selectedChannels[i])//then increment the num chans selected var
                    numChannelsSelected++;
            }

            for (int i = 0; i < selectedEventTypes.length; i++)//for each event, check if it's shown
            {
                if (selectedEventTypes[i])//then increment the num events selected var
                    numEventTypesSelected++;
            }
            parameters.setNumChansSelected(numChannelsSelected);//keep track of these values in parameters too
            parameters.setNumEventTypesSelected(numEventTypesSelected);//keep track of these values in parameters too
            plotControl.setOPlotParameters(parameters);
            plotControl.setTempFileName(tmpFile);
            // The title is taken again from the parameters because the user may have edited it in
            // the dialog.
            title.setName(parameters.getTitle()); // title may have been changed in the plot dialog
        }

        // When nothing is selected the plot control is dropped so no empty plot is shown, and
        // creation stops.
        if(plotManager.reactToNoChansOrEventsSelected(numEventTypesSelected, numChannelsSelected))
        {
            plotControl = null; //discard the plot control
            return false;
        }

        return true;
    }
    //---------------------------------------------------------------------
    /**
     * create series for the selected channels
     * @return false if something goes wrong
     */
    @Override
    final boolean loadSeries()
    {
        {
            onsetSystem.writeLoggingMessage("Getting sensor data from ArrayList in ODataSet");

            ArrayList channels = dataSet.getChannels();
            // The selection array is indexed in step with the channel list; a length mismatch
            // would misalign selections, so loading stops instead.
            if (selectedChannels.length != channels.size())
            {    onsetSystem.writeLoggingMessage("Channel ERROR: mismatch b/w ArrayList and boolean[]");
                return false;
            }

            onsetSystem.writeLoggingMessage("Getting event data from ArrayList in ODataSet");
            ArrayList events = dataSet.getEvents();
            // Event selections are matched against all event types from the parameters, not
            // against the dataset's event list.
            if (selectedEventTypes.length != allEventTypes.size())
            {    onsetSystem.writeLoggingMessage("Event ERROR: mismatch b/w ArrayList and boolean[]");
                return false;
            }

            prepareEvents(events);

            int numStateSeries = 0;
            for (int i = 0; i < channels.size(); i++)
            {
                OChannel channel = (OChannel) channels.get(i);
                // Only selected channels of type 10 count as state series; the view needs this
                // total before any series is built.
                if(channel.getChannelTypeIdentifier() == 10 &&
                        selectedChannels[i])
                {
            	    ++numStateSeries;
                }
            }
            plotControl.plotViewState.view.mNumStateSeries = numStateSeries;

            for ( int i = 0; i < channels.size(); i++ )
            {
                if ( selectedChannels[ i ] ) //create a series for each channel
                {
                    onsetSystem.writeLoggingMessage("Channel " +i+ " selected by user");
                    // Convert by deep copy if necessary.
                    OChannel channel;
                    {
                        // get the OChannel
                        channel = (OChannel) channels.get(i);
                        onsetSystem.writeLoggingMessage("Channel " +i+ " contains " +channel.getSampleCount()+ " points");
                        {
                            // A unit value of 0 means no conversion was chosen for this channel.
                            if (selectedUnits[i] != 0)//user selected a unit conversion
                            {
                                OChannel converted_channel = channel.convertToUnits(selectedUnits[i]);

                                // The original channel's sample and time buffers are released once
                                // a converted copy exists, so only the converted channel may be
                                // used past this point; converting twice from the same source
                                // would read released data.
                                channel.getSensorData().release();
                                channel.getTimeData().release();

                                channel = converted_channel;
                            }
                        }


                        // Integer.MIN_VALUE marks a channel with no dependent value, so only
                        // channels that depend on another reading get the static temperature note.
                        if ((plotManager.m_Parent.isStaticTempUsed()) && (channel.getDependentValue() != Integer.MIN_VALUE))
                        {
                            String[] cutomInfo = new String[2];
                            cutomInfo[0] = OPlotManager.oplotBundle.getString("custom.channel.information");

                                    // Look for the disabled channel that holds the temperature.
                            for (int j = 0; j < channels.size(); j++)
                            {
                                OChannel tempChannel = (OChannel) channels.get(j);
                                if (tempChannel.isEnabled() == false &&
                                    tempChannel.getShortDescription().indexOf(OProcessor.TEMP) != -1)
                                {
                                    // The raw value holds the bits of a float, not an integer
                                    // reading, so it must be reinterpreted with intBitsToFloat
                                    // rather than cast.
                                    float ftemp = Float.intBitsToFloat(tempChannel.getTempRawValue());
                                    double dtemp = ftemp;

                                    String strTemp;
                                    OMTemp_Thermistor ot = new OMTemp_Thermistor();
                                    DecimalFormat df = new DecimalFormat(ot.getCurrentDisplayFormat());

                                    if (plotManager.m_Parent.getUnitsPreference())
                                    {
                                        dtemp = StaticTempDialog.CelsToFahr(dtemp);
                                        strTemp = OPlotManager.oplotBundle.getString("static.temperature.used.0.f");
                                    }
                                    else
                                    {
                                        strTemp = OPlotManager.oplotBundle.getString("static.temperature.used.0.c");
                                    }

                                    strTemp = MessageFormat.format(strTemp, df.format(dtemp));
                                    cutomInfo[1] = strTemp;
                                    channel.setCustomInfo(cutomInfo);
                                    // The flag is cleared after the first match, so only the first
                                    // selected dependent channel in this load receives the static
                                    // temperature note.
                                    plotManager.m_Parent.setStaticTempUsed(false);

                                    // Attaching custom information changes what the channel
                                    // reports, so its digital signature is marked invalid.
                                    channel.setDigitalSignatureValid(false);
                                    break;
                                }
                            }
                        }
                    }

                    // The graph series is null if building failed before it was attached, in
                    // which case loading stops.
                    HOBOSeriesX hseries = convertChanneltoHOBOSeries( channel, view, getDataSet().getLogger() );
                    if (hseries == null || hseries.getSeries() == null)
                        return false;
                    LGSeries series = hseries.getSeries();


                    // The lg series is the base series
                    ChannelAxisBuilder axisBuilder = new ChannelAxisBuilder();
                    axisBuilder.buildAxes(view, series, null, null);
                }
            }
            // Runs only after every selected channel has its series and axes, so subclasses see
            // the complete view.
            afterSeriesBuilt();

            plotManager.m_Parent.setGridButtonVert(plotManager.getPreferences().getBoolean("enable_vert_grid", true));
            plotManager.m_Parent.setGridButtonHoriz(plotManager.getPreferences().getBoolean("enable_horiz_grid", false));
            plotManager.m_Parent.setMarkPointsButton(plotManager.getPreferences().getBoolean("mark_all_points", false));
            // Axis grid settings are applied after the grid buttons are set from preferences,
            // which they are derived from.
            plotManager.setAxesFromGridStates(plotControl.plotViewState.view);

            return true;
        }
    }
    /** subclasses can override this to process the events of the dataset */
    void prepareEvents(ArrayList events) {}
    //------------------------------------------------------------------------
    /**
     * converts a channel into a HOBO series with its graph series attached
     * @return the series, or null if creating it failed
     */
    public HOBOSeriesX convertChanneltoHOBOSeries(OChannel hchannel, LGView givenView, OLogger logger)
    {
        // Any exception while building is printed and swallowed, so callers may get null or a
        // partly filled series.
        HOBOSeriesX lgs = null;
        try {
            lgs = new HOBOSeriesX();
            formatHoboSeries(lgs, hchannel);

            lgs.setChanSerial(hchannel.getSerialNumber());
            lgs.setDerived(hchannel.isDerived());
            lgs.setReal(hchannel.isReal());
            lgs.setID(hchannel.getChannelTypeIdentifier());
            // Always set true here, whatever the channel reports for derived and real.
            lgs.setUseDerivedAndReal(Boolean.TRUE);
            lgs.setFilterSeries(hchannel.isFilter());
            lgs.setChannelName(hchannel.getLabel());


            // A non-empty channel name overrides the label set just above, both as series label
            // and channel name.
            if ((hchannel.getChannelName() != null) && (!hchannel.getChannelName().equals("")))
            {
                lgs.setLabel(hchannel.getChannelName());
                lgs.setChannelName(hchannel.getChannelName());

            }

            LGSeries lgSeries = new LGSeries((short) 2, lgs.getTotalSamples(), lgs.getSeries());
            lgSeries.setStartTimes(hchannel.getStartTimes());
            lgSeries.dataSetId = hchannel.getDataSetId();

            lgSeries.m_HOBOseries = lgs;
            // The two objects refer to each other, so each can reach the other during later
            // plotting.
            lgSeries.m_HOBOseries.setSeries(lgSeries);
            lgSeries.isSigned = hchannel.isDigitalSignatureValid();

            // Filter channels are drawn as steps and need their time values kept when archived.
            if (hchannel.isFilter())
            {
                lgSeries.mStepFlag = true;
                lgs.setTimeAlsoRequiredInArchive(true);
            }

            // Set the launch details to the series
            OSignParameters signParams = hchannel.getSignParameters();
            if(signParams != null)
            {
                lgSeries.strLaunchUser = signParams.getLaunchersName();
                lgSeries.strReadoutUser = signParams.getSignersName();
                lgSeries.calSignTimestamp = signParams.getSignTimestamp();
                lgSeries.iTimezoneOffset = signParams.getTimezoneOffset();
            }

            switch(hchannel.getChannelTypeIdentifier())
            {
                // Types 9 and 10 are binary channels and get a binary series; all others get a
                // range series with a measurement name.
                case 9:
                case 10:
                    // binary channel types
                    LGBinarySeriesBuilder lgBinarySeriesBuilder = new LGBinarySeriesBuilder(givenView, lgSeries, this.onsetSystem,
                                                                                            LGBinarySeriesBuilder.BinarySource.CHANNEL_DATA, plotManager);
                    lgBinarySeriesBuilder.buildForChannel(hchannel);
                    break;
                default:
                    lgs.setOMName(hchannel.getMeasurementClassname());
                    LGRangeSeriesBuilder lgRangeSeriesBuilder = new LGRangeSeriesBuilder(givenView, lgSeries, this.onsetSystem);
                    lgRangeSeriesBuilder.buildForChannel(hchannel);
            }

            if (logger != null)
            {
                if(logger.getDevice() != null)
                {
                    if (logger.getDevice().isUX100Device())
                        lgs.setUX100Logger(true);

                    if (logger.getDevice().isMXDevice())
                    {
                        lgs.setMXLogger(true);
                        lgs.setAudibleAlarm(logger.getLaunchParameters().useAudibleAlarm());

                        lgs.setLocationLatitude(logger.getLaunchParameters().getLocationLatitude());
                        lgs.setLocationLongitude(logger.getLaunchParameters().getLocationLongitude());

                        lgs.setBluetoothGroupName(logger.getLaunchParameters().getBluetoothGroupName());

                        // Type 27 is handled as a CO2 sensor and takes its calibration and
                        // altitude settings from the launch parameters.
                        if (hchannel.getChannelTypeIdentifier() == 27)
                        {
                            lgs.setMXCO2Sensor(true);

                            lgs.setAutoCalibration(logger.getLaunchParameters().useCO2AutoCalibration());
                            lgs.setManualCalibration(logger.getLaunchParameters().useCO2ManualCalibration());
                            lgs.setAltitudeCompensation(logger.getLaunchParameters().useCO2AltitudeCompensation());
                            lgs.setAltitude(logger.getLaunchParameters().getCO2AltitudeCompensationValue());
                            lgs.setAltitudeUnitsEnglish(logger.getLaunchParameters().isCO2AltitudeCompensationUnitsEnglish());
                        }

                        // The cast assumes every MX device logger is an OLoggerUSBMX; any other
                        // logger class throws here and the exception is swallowed after earlier
                        // fields were set.
                        if (((OLoggerUSBMX)logger).isMXWaterLevelLogger())
                        {
                            lgs.setMXWaterLevelLogger(true);

                            lgs.setWaterReferenceLevel(logger.getLaunchParameters().getReferenceWaterLevel());
                            lgs.setWaterDensity(logger.getLaunchParameters().getWaterDensity());
                            lgs.setReferenceWaterLevelTime(logger.getLaunchParameters().getReferenceWaterLevelTime());

                            lgs.setReferenceWaterLevelUnits(logger.getLaunchParameters().getReferenceWaterLevelUnits());
                            lgs.setWaterDensityUnits(logger.getLaunchParameters().getWaterDensityUnits());
                            lgs.setRemoteSensorSerialNumber(logger.getLaunchParameters().getRemoteSensorSerialNumber());
                            lgs.setRemoteSensorFirmwareVersion(logger.getLaunchParameters().getRemoteSensorFirmwareVersion());
                            lgs.setRemoteSensorCalibrationDate(logger.getLaunchParameters().getRemoteSensorCalibrationDate());
                            lgs.setCalculatedWaterLevel(logger.getLaunchParameters().getCalculatedWaterLevel());
                            lgs.setRemoteSensorPid(logger.getLaunchParameters().getRemoteSensorPid());
                        }
                    }
                }
            }

            // Unlike the device checks above, the launcher string is copied for any non-null
            // logger, even without a device.
            if (logger != null)
            {
                lgs.setLauncherString(logger.getLaunchParameters().getLauncherString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lgs;
    }
    /**
     * Subclasses may fill in series fields before the channel's own properties are copied over
     * them.
     */
    void formatHoboSeries(HOBOSeriesX hoboSeries, OChannel channel) {}
    //---------------------------------------------------------------------------
    /**
     *  called after all series have been built; subclasses may override
     */
    void afterSeriesBuilt()
    {
    }
    /** subclasses should override if time axis is to be displayed */
    boolean isTimeAxisEnabled() {return false;}
    /** subclasses should override if event axis is to be displayed */
    boolean isEventAxisEnabled() {return false;}
}
