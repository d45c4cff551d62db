package Milebex;
import Milebex.builders.PlotControlBuilder;
import Milebex.builders.ProjectPlotControlBuilder;
import Milebex.launch.LaunchPanelSensors;

import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;

import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLFilterParams;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.light.OMLightsOffOccupied;
import RalreVan.measurement.light.OMLightsOffUnoccupied;
import RalreVan.measurement.light.OMLightsOnOccupied;
import RalreVan.measurement.light.OMLightsOnUnoccupied;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Manages plots and their setup dialogs. */
public class OPlotManager
{

    /** Resource Bundles*/
    public static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
    protected static ResourceBundle filtersLaunchDialogBundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
   protected static ResourceBundle pieChartBundle = ResourceBundle.getBundle("Milebex.PieChart");
    
    /** Logger */
    private static Logger logger = LogManager.getLogger(OPlotManager.class);
    
    protected OnsetSystem m_OSystem;

    /** Instance fields */
    Timer refreshTimer;
    private ArrayList plotControls = new ArrayList();
    
    public MilebexFrame m_Parent;
        
    ArrayList pieChartItems;
    private boolean allow4SlicePie;
    int pendingCount;
    private int savedIndex;
    private static int[] indexTable = {1, 1, 2, 3, 4, 5, 6, 7};

    /**
     * For each stored filter, this finds the first channel that matches, builds one filtered
     * channel from it, and adds all new channels to the data set only after the loops finish.
     * Adding them inside the loops would change the lists being scanned.
     */
    private void addPreFilteredChannels(ODataSet p_dataSet) {
        OChannel channel = null;
        int foundMatch = 0;

        if (p_dataSet == null) {
            System.out.println("DataSet is null");
        }

        // Without a logger, launch parameters or filter list, no filtered channels are added.
        if (p_dataSet.getLogger() != null && p_dataSet.getLogger().getLaunchParameters() != null
                && p_dataSet.getLogger().getLaunchParameters().getFilter_Params() != null) {
            ArrayList<OLFilterParamsX> filterParams = p_dataSet.getLogger().getLaunchParameters().getFilter_Params();
            
            ArrayList<OChannel> newChannels = new ArrayList();

			// remove any derived channels
            ArrayList channels = LaunchDialog.removeDerivedChannels(p_dataSet.getChannels());

			// remove the logged statistics channels
			channels = LaunchPanelSensors.removeLoggedStatisticsChannels(channels);
            
			//iterate all prefiltered channels information to determine which of these should be 
			// allowed or disallowed
            for (OLFilterParamsX filterParam : filterParams) {
                OLFilterParamsX filterParams2 = filterParam;
                int serialNumber = filterParams2.getSerialNumber();
                int subSerialNumber = filterParams2.getSubSerialNumber();
                
                ObjectId objectId = filterParams2.getObjectId();
				// property name of the filtered channel (value not used)
                filterParams2.getPropertyName();
				
				// iterate the remaining channels
                for (int ci = 0; ci < channels.size(); ci++) {
                    channel = (OChannel) channels.get(ci);

					// if the serial number is null, we cannot match to the current filter
                    if (channel.getSerialNumber() != null) {
                        // The serial number must be a decimal integer here. Otherwise parseInt
                        // throws and the calling dialog reports the error.
                        int serialNumber2 = Integer.parseInt(channel.getSerialNumber());
                        int subSerialNumber2 = 0;
                        // HWS loggers identify a sub-channel by sub-sensor number, and other
                        // loggers by physical channel number.
                        if (p_dataSet.getLogger().isHWS()) {
                            subSerialNumber2 = channel.getSubSensorNumber();
                        } else {
                            subSerialNumber2 = channel.getPhysicalChannelNumber();
                        }

						// channel descriptor
                        String channelDesc = null;

						// auxiliary channels combine the measurement name with the channel description
                        if (channel.getChannelTypeIdentifier() == 45) {
                            channelDesc = channel.getMeasurementObj().getLongProp() + " " + channel.getChannelHighDescription();
                        } else {
                            channelDesc = channel.getMeasurementObj().getLongProp();
                        }

                                         
						// is there a match between the filter object and channel object?
                        if (channel.getObjectId() != null && !channel.getObjectId().get().isEmpty()
                                && objectId != null && !objectId.get().isEmpty()
                                && OnsetSystem.doObjectIdsMatch(channel.getObjectId(), objectId)) {
                            foundMatch = 1;
                        } else if ((channel.getObjectId() == null || channel.getObjectId().get().isEmpty()
                                || objectId == null || objectId.get().isEmpty()) && serialNumber2 == serialNumber
                                && subSerialNumber2 == subSerialNumber && channel.isReal()) {
                            foundMatch = 1;
                        } else {
                            foundMatch = 0;
                        }
                        
                        if (foundMatch == 1) {
                            
							// runtime sources use the channel two positions later; state and event
							// sources require the channel to still be of that type
						    boolean skipChannel = false;
                            if (filterParams2.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.runtime"))) {
								// find the channel in the data set; the corresponding channel is
								// assumed to be two positions later
                                for (int i = 0; i < p_dataSet.getChannels().size(); i++) {
                                    if (channel == p_dataSet.getChannels().get(i)) {
                                        if (i + 2 < p_dataSet.getChannels().size()) {
                                            channel = (OChannel) p_dataSet.getChannels().get(i + 2);
                                            break;
                                        } else {
                                            channel = null;
                                        }

                                        break;
                                    }
                                }
                            } 
                            if (channel != null) {
                                if (filterParams2.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.state"))) {
                                    m_OSystem.writeLoggingMessage("Pre-filtered series was originally on a state channel");
                                    // A filter that was saved on a state or event channel is
                                    // skipped if the matched channel has since changed type.
                                    if (channel.getChannelTypeIdentifier() != 10) {
                                        skipChannel = true;
                                        m_OSystem.writeLoggingMessage("Do not show this pre-filtered series as the source channel is no longer a state channel");
                                    }
                                }

                                if (filterParams2.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.event"))) {
                                    m_OSystem.writeLoggingMessage("Pre-filtered series was originally on an event channel");
                                    if (channel.getChannelTypeIdentifier() != 9) {
                                        skipChannel = true;
                                        m_OSystem.writeLoggingMessage("Do not show this pre-filtered series as the source channel is no longer an event channel");
                                    }
                                }

                                if (!skipChannel) {
                                    OChannel newChannel;
                                    newChannel = filterChannel(channel, filterParams2.getEnumeratedInterval(),
                                            filterParams2.getFilterType(), filterParams2.getMultiplier(),
                                            filterParams2.getResultantSeries(), filterParams2.getStartDay());
                                    // A null result from filterChannel leaves the filter
                                    // unmatched, and scanning continues with later channels.
                                    if (newChannel != null) {
                                        ArrayList stringsArray = new ArrayList();
                                        stringsArray.add(oplotBundle.getString("filter.parameters"));
                                        String temp = oplotBundle.getString("filter.type.0");
                                        String filterString = OLFilterParams.filterTypeString(filterParams2.getFilterType());
                                        temp = MessageFormat.format(temp, filterString);
                                        stringsArray.add(temp);
                                        temp = oplotBundle.getString("filter.interval.0");
                                     
                                        // The plural interval name is used only for multipliers
                                        // above 1. For example, a multiplier of 2 gives "2" plus
                                        // the plural name, while a multiplier of 1 gives "1" plus
                                        // the singular name.
                                        if (filterParams2.getMultiplier() > 1) {
                                            temp = MessageFormat.format(temp, Short.toString(filterParams2.getMultiplier()) + " " + OLFilterParams.intervalPluralString(filterParams2.getEnumeratedInterval()));
                                        } else {
                                            temp = MessageFormat.format(temp, Short.toString(filterParams2.getMultiplier()) + " " + OLFilterParams.intervalString(filterParams2.getEnumeratedInterval()));
                                        }
                                        
                                        stringsArray.add(temp);
                                        temp = oplotBundle.getString("original.series.0");
                                        temp = MessageFormat.format(temp, filterParams2.getRawSeries());
                                        stringsArray.add(temp);

                                        String[] strToAdd = new String[stringsArray.size()];
                                        for (int i = 0; i < stringsArray.size(); i++) {
                                            strToAdd[i] = (String) stringsArray.get(i);
                                        }

                                        
                                        newChannel.setCustomInfo(strToAdd);
										// add the new filtered channel to the list of channels created
                                        newChannels.add(newChannel);
                                        // Marking the source as a derived parent links it to the
                                        // new filtered channel. The break stops at one filtered
                                        // channel per filter.
                                        channel.setIsDerivedParent(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

			// add the filtered channels to the data set
            for (OChannel newChannel : newChannels) {
                p_dataSet.addChannelObject(newChannel);
            }

        }
    }

    
     /** Setup the appropriate data to generate a pie chart */
    public void setupPieChartData() {
        // A null result means no pie series exist yet for the focused plot. The array is then
        // added rather than replaced.
        HOBOViewX.HOBOSeriesX[] seriesArray = getHoboSeriesArray(getFocusedIndex());
        boolean create = seriesArray == null;

        PlotControl pc1 = getTopMostPlot();
        
        LGView view;
        view = pc1.plotViewState.view;
        ArrayList allSeries = view.GetSeriesGroup().getAllSeries();
        
        pieChartItems = new ArrayList();
        // The four extra slots hold the built light occupancy slices, which are not in allSeries.
        // The unused slots are trimmed later.
        HOBOViewX.HOBOSeriesX[] seriesArray2 = new HOBOViewX.HOBOSeriesX[allSeries.size() + 4];
        int j = 0;
        int i = 0;
        LGSeries tempLGSeries;
        ArrayList lightOccSeries;
        boolean foundLightOcc = false;
        allow4SlicePie = false;

		// do we have all of the appropriate light occupancy series to proceed?
        lightOccSeries = getLightOccupancySeries(allSeries);

		// if so, allow the four slice pie to be produced
        if (lightOccSeries != null) {
            allow4SlicePie = true;
        }
        if (lightOccSeries != null) {

            Iterator it1 = lightOccSeries.iterator();
            while (it1.hasNext()) {
                HOBOViewX.HOBOSeriesX curHSeries = (HOBOViewX.HOBOSeriesX) it1.next();
                // Only the first occupancy series gets a list entry, but all four go into the
                // series array. Because of this, list indexes and array positions differ after
                // that point.
                if (foundLightOcc == false) {
					// a single list item stands for all light occupancy series
                    pieChartItems.add(new PieChartListItem(curHSeries.getSeries().seriesUUID, i++, pieChartBundle.getString("light.occupancy")));
                    foundLightOcc = true;
                }
                seriesArray2[j] = curHSeries;
                j++;
            }
        }

        for (Object allSery : allSeries) {
            tempLGSeries = (LGSeries) allSery;

            HOBOViewX.HOBOSeriesX aTemp;
            aTemp = new HOBOViewX.HOBOSeriesX(tempLGSeries.m_HOBOseries);
            // Series with the derived and real flags set are filtered by UX90-005 derivation.
            // Other series are only required to have ID 10.
            if (aTemp.useDerivedAndReal()) {
                switch (aTemp.getID()) {
                    case 10:
                        if (aTemp.getProdID().startsWith("HOBO UX90-005")) {   //look if UX90-005 is derived data
                            boolean derived = isSeriesDerived(aTemp);

                            if (!derived) {
                                pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                                seriesArray2[j] = aTemp;
                                j++;
                            } else if (lightOccSeries != null) {
                                if (!aTemp.getPasted()) {
                                    continue;
                                }
                                pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                                seriesArray2[j] = aTemp;
                                j++;
                            } else {
                                pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                                seriesArray2[j] = aTemp;
                                j++;
                            }
                        } else {
                            pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                            seriesArray2[j] = aTemp;
                            j++;
                        }
                        break;
                    default:
                        break;
                    }
            } else {

                switch (aTemp.getID()) {
                    case 10:
                        pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                        seriesArray2[j] = aTemp;
                        j++;
                        break;
                    default:
                        break;
                    }
            }
        }

		//if our total filled array is too large, create smaller array of exact length to avoid nulls
        if (j < seriesArray2.length) {
            HOBOViewX.HOBOSeriesX[] shortArray = null;
            shortArray = new HOBOViewX.HOBOSeriesX[j];

            System.arraycopy(seriesArray2, 0, shortArray, 0, j);
            seriesArray2 = shortArray;
        }
        
		//create or replace the plot series objects as needed 
        if (create) {
            addHoboSeriesArray(seriesArray2);
        } else {
            replaceHoboSeriesArray(seriesArray2);
        }

        // This runs after the series are stored, so the enabled state reflects the final array.
        computePieChartEnabled(seriesArray2);
    }

    private ArrayList getLightOccupancySeries(ArrayList allSeries) {
        ArrayList derivedSeries = null;

        ArrayList realSeries;
        int realCount;

        derivedSeries = new ArrayList();
        realSeries = new ArrayList();
        realCount = 0;
        for (Object allSery : allSeries) {
            LGSeries tempLGSeries = (LGSeries) allSery;
            HOBOViewX.HOBOSeriesX hoboSeries = null;
            hoboSeries = new HOBOViewX.HOBOSeriesX(tempLGSeries.m_HOBOseries);
            if (hoboSeries.useDerivedAndReal()) {
                switch (hoboSeries.getID()) {
                    case 10:
                        // Only UX90-005 state series are used. A series of another product with ID
                        // 10 ends the case without contributing anything.
                        if (hoboSeries.getProdID().startsWith("HOBO UX90-005")) {
                            if (isSeriesDerived(hoboSeries)) {
                                derivedSeries.add(hoboSeries);
                            }

                            // Real pasted series are left out so that only logged data is paired
                            // into slices.
                            if (hoboSeries.getReal()) {
                                if (!hoboSeries.getPasted()) {
                                    realSeries.add(hoboSeries);
                                }
                            }

                            break;
                        }
                        break;
                    }
            }
        }
        
        // Only exactly two real series can be paired. With three or more real series, no slices
        // are built.
        if (realSeries.size() == 2) {
            realCount = 2;
        }

		// if we do not have 4 slices, we need to create them from the two real slices
        if (derivedSeries.size() != 4) {
            derivedSeries = new ArrayList();

            HashMap lightsOnOff;
            if (realCount == 2) {
                lightsOnOff = buildLightOccupancySeries((HOBOViewX.HOBOSeriesX) realSeries.get(0), (HOBOViewX.HOBOSeriesX) realSeries.get(1));
                derivedSeries.add(lightsOnOff.get(5));
                derivedSeries.add(lightsOnOff.get(6));
                derivedSeries.add(lightsOnOff.get(7));
                derivedSeries.add(lightsOnOff.get(8));
            }
        }

		// did we not have sufficient stats available?
        if (derivedSeries.size() != 4) {
            derivedSeries = null;
        }

        return derivedSeries;
    }

    /**
     * A Boolean derived flag that is null counts as not derived, and so does any series without
     * the derived and real flags set.
     */
    public static boolean isSeriesDerived(HOBOViewX.HOBOSeriesX hoboSeries) {
        if (hoboSeries.useDerivedAndReal() && hoboSeries.getDerived() != null && hoboSeries.getDerived()) {
            return true;
        }
        
        return false;
    }

    public static boolean isSeriesReal(HOBOViewX.HOBOSeriesX hoboSeries) {
        if (hoboSeries.useDerivedAndReal() && hoboSeries.getReal() != null && hoboSeries.getReal()) {
            return true;
        }

        return false;
    }

    public HashMap buildLightOccupancySeries(HOBOViewX.HOBOSeriesX series1, HOBOViewX.HOBOSeriesX series2) {
        HashMap resultSeries = new HashMap();

        try {
            HOBOViewX.HOBOSeriesX lightsOnOccSeries = new HOBOViewX.HOBOSeriesX();
            HOBOViewX.HOBOSeriesX lightsOnUnoccSeries = new HOBOViewX.HOBOSeriesX();
            HOBOViewX.HOBOSeriesX lightsOffOccSeries = new HOBOViewX.HOBOSeriesX();
            HOBOViewX.HOBOSeriesX lightsOffUnoccSeries = new HOBOViewX.HOBOSeriesX();

            double[] x1Values = series1.getSeries().GetTimeData();
            double[] x2Values = series2.getSeries().GetTimeData();
            double[] y1Values = series1.getSeries().GetValueData();
            double[] y2Values = series2.getSeries().GetValueData();

            // The combined length is an upper bound on output points. For example, 3 and 4 input
            // points give at most 7 results. The arrays are trimmed to k afterwards.
            int maxLen = x1Values.length + x2Values.length;

            double[] xResults = new double[maxLen];
            double[] onOccYResults = new double[maxLen];
            double[] onUnoccYResults = new double[maxLen];
            double[] offOccYResults = new double[maxLen];
            double[] offUnoccYResults = new double[maxLen];

            int i = 0;
            int j = 0;
            int k = 0;

            double x = 0;
            double y = 0;
            double y1 = 0;

            // The merge stops as soon as either input runs out, so each pass writes exactly one
            // output point and k never exceeds i + j. Both time arrays are assumed to be sorted
            // ascending.
            for (x = 0, y = 0, y1 = 0; k < maxLen && j < x2Values.length && i < x1Values.length; k++) {
				// If the second time < first time
                if (x2Values[j] < x1Values[i]) {
                    x = x2Values[j];
                    y1 = y2Values[j];
                    j++;
					// If the first time < second time
                } else if (x1Values[i] < x2Values[j]) {
                    x = x1Values[i];
                    y = y1Values[i];
                    i++;
					// If the first time == second time
                } else if (x1Values[i] == x2Values[j]) {
                    x = x1Values[i];
                    y1 = y2Values[j];
                    y = y1Values[i];
                    i++;
                    j++;
                }
                xResults[k] = x;
                // Exactly one of the four flags is 1 only when both values are exactly 0 or 1. Any
                // other value sets all four to 0 for that point.
                onOccYResults[k] = (y == 1 && y1 == 1) ? 1 : 0;
                onUnoccYResults[k] = (y == 1 && y1 == 0) ? 1 : 0;
                offOccYResults[k] = (y == 0 && y1 == 1) ? 1 : 0;
                offUnoccYResults[k] = (y == 0 && y1 == 0) ? 1 : 0;
            }
			// Now what we have left is part of only one file, not both
            if (x1Values.length > x2Values.length) {
                for (int curIdx = i; curIdx < x1Values.length; curIdx++) {
                    xResults[k] = x1Values[curIdx];
                    onOccYResults[k] = (y == 1 && y1 == 1) ? 1 : 0;
                    onUnoccYResults[k] = (y == 1 && y1 == 0) ? 1 : 0;
                    offOccYResults[k] = (y == 0 && y1 == 1) ? 1 : 0;
                    offUnoccYResults[k] = (y == 0 && y1 == 0) ? 1 : 0;
                    k++;
                }
            } else {
                for (int curIdx = j; curIdx < x2Values.length; curIdx++) {
                    xResults[k] = x2Values[curIdx];
                    onOccYResults[k] = (y == 1 && y1 == 1) ? 1 : 0;
                    onUnoccYResults[k] = (y == 1 && y1 == 0) ? 1 : 0;
                    offOccYResults[k] = (y == 0 && y1 == 1) ? 1 : 0;
                    offUnoccYResults[k] = (y == 0 && y1 == 0) ? 1 : 0;
                    k++;
                }
            }
			// Trim the preallocated arrays to the filled length
            double[] tmp = xResults;
            xResults = new double[k];
            System.arraycopy(tmp, 0, xResults, 0, k);

            tmp = onOccYResults;
            onOccYResults = new double[k];
            System.arraycopy(tmp, 0, onOccYResults, 0, k);
            
            tmp = onUnoccYResults;
            onUnoccYResults = new double[k];
            System.arraycopy(tmp, 0, onUnoccYResults, 0, k);
            
            tmp = offOccYResults;
            offOccYResults = new double[k];
            System.arraycopy(tmp, 0, offOccYResults, 0, k);
            
            tmp = offUnoccYResults;
            offUnoccYResults = new double[k];
            System.arraycopy(tmp, 0, offUnoccYResults, 0, k);

			//  At this point x,y1,y2 arrays should be filled and of the same size.
            lightsOnOccSeries = configureLightOccupancySeries(lightsOnOccSeries, series1, onOccYResults, 5, xResults);
            lightsOnUnoccSeries = configureLightOccupancySeries(lightsOnUnoccSeries, series1, onUnoccYResults, 6, xResults);
            lightsOffOccSeries = configureLightOccupancySeries(lightsOffOccSeries, series1, offOccYResults, 7, xResults);
            lightsOffUnoccSeries = configureLightOccupancySeries(lightsOffUnoccSeries, series1, offUnoccYResults, 8, xResults);
            resultSeries.put(5, lightsOnOccSeries);
            resultSeries.put(6, lightsOnUnoccSeries);
            resultSeries.put(7, lightsOffOccSeries);
            resultSeries.put(8, lightsOffUnoccSeries);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultSeries;
    }

    /**
     * The measurement code selects which of the four measurements names the slice. Any code
     * outside 5 to 8 keeps the lights-on-occupied default.
     */
    private static HOBOViewX.HOBOSeriesX configureLightOccupancySeries(HOBOViewX.HOBOSeriesX series, HOBOViewX.HOBOSeriesX firstSeries, double[] yArray, int measuredCode, double[] xArray) {
        ResourceBundle bundle = ResourceBundle.getBundle("RalreVan/OLMessage");

        String omName = "";
        
        IDataFactory factory = IDataAbstractFactory.getFactory();
        // The factory id is set before creating the arrays, so both data arrays belong to the
        // source series' data set.
        factory.setId(firstSeries.getSeries().dataSetId);
        
        IData xDataArray = factory.getInstance(xArray.length);
        xDataArray.setDataArray(xArray);
        
        OMeasurement measurement = new OMLightsOnOccupied();
        switch (measuredCode) {
            case 5:
                measurement = new OMLightsOnOccupied();

                break;
            case 6:
                measurement = new OMLightsOnUnoccupied();

                break;
            case 7:
                measurement = new OMLightsOffOccupied();

                break;
            case 8:
                measurement = new OMLightsOffUnoccupied();

                break;
            default:
                break;
        }
        omName = measurement.getLongProp();

        series.setOMName(omName);
        series.setDerived(true);
        series.setReal(false);
        series.setUseDerivedAndReal(true);
        series.addProdID(firstSeries.getProdID());

        IData yDataArray = factory.getInstance(yArray.length);
        yDataArray.setDataArray(yArray);
        series.setID(10);
        series.setSeries(new LGSeries());
        // The back reference ties the new plot series to this wrapper, as with series read from
        // files.
        series.getSeries().m_HOBOseries = series;
        series.getSeries().setChannelTypeIdentifier(10);
        series.getSeries().dataSetId = firstSeries.getSeries().dataSetId;
        series.getSeries().SetValueData(yDataArray);
        series.getSeries().SetTimeData(xDataArray);
        series.setTimeZoneID(firstSeries.getTimeZoneID());

        // Index 1 labels the value 1 (true) and index 0 labels 0 (false), matching the 0 or 1
        // values built above.
        String[] labels = new String[2];
        labels[1] = MessageFormat.format(bundle.getString("0.true"), measurement.getProp());
        labels[0] = MessageFormat.format(bundle.getString("0.false"), measurement.getProp());
        series.getSeries().setStateNames(labels);

        return series;
    }

    public OPlotParameters displayPlotDialog(ODataSetSource p_dataSetSource, String p_title, boolean p_forceOk, boolean showSerialNumber,
            boolean enableProcessors) {
        OPlotParameters params = null;
        OPlotDialog dialog1 = null;
        
        try {
			
            m_OSystem.writeLoggingMessage("Initializing plot dialog");

            m_OSystem.writeLoggingMessage("Setting up PreFiltered Channels");
            // Pre-filtered channels must exist before the dialog is built so that they appear
            // among its channels.
            addPreFilteredChannels(p_dataSetSource.getDataSet());
            m_OSystem.writeLoggingMessage("Reordering Channels based upon preferences.");
            dialog1 = new OPlotDialog(m_Parent, p_dataSetSource, oplotBundle.getString("plot.setup"), p_title, true);
            dialog1.setShowSerialNumber(showSerialNumber);
            dialog1.setEnableProcessors(enableProcessors);
            dialog1.initComponents();

            // Forcing OK accepts the default setup without showing the dialog.
            if (p_forceOk == false) {
                dialog1.showWindow(false);
            } else {
                dialog1.jButtonOKActionPerformed();
            }

            params = dialog1.getOPlotParameters();
        } catch (Exception e) {
            String finalString = oplotBundle.getString("error.from.plot.dialog.0");
            String errorMsg = e.getMessage();
            finalString = MessageFormat.format(finalString, errorMsg);
            JOptionPane.showMessageDialog(m_Parent, finalString, oplotBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
            OSwingUtilities.printStackTrace(e, m_Parent.m_OSystem);
            params = null;
        }
        return params;
    }

    public OPlotParameters displayMergeDialog(ArrayList p_plotbuilders, String[] separatedFileList) {
        OPlotParameters params = null;
        OMergeDialog dialog1 = null;
        
        try {
			
            m_OSystem.writeLoggingMessage("Initializing plot dialog");

			
            for (int i = 0; i < p_plotbuilders.size(); i++) {
                // Project builders are skipped because projects carry no prefilters.
                if (!(p_plotbuilders.get(i) instanceof ProjectPlotControlBuilder)) {
                    PlotControlBuilder pcb = (PlotControlBuilder) p_plotbuilders.get(i);
                    ODataSet dataSet = pcb.getDataSet();
                    m_OSystem.writeLoggingMessage("Setting up PreFiltered Channels");
                    addPreFilteredChannels(dataSet);
                } else {
                    m_OSystem.writeLoggingMessage("File is a Project, no need for prefilters");
                }
            }
            dialog1 = new OMergeDialog(m_Parent, p_plotbuilders, oplotBundle.getString("merge.plot.setup"), true, separatedFileList);
            dialog1.initComponents();
            dialog1.showWindow(false);
            params = dialog1.getOPlotParameters();
        } catch (Exception e) {

            String finalString = oplotBundle.getString("error.from.plot.dialog.0");
            String errorMsg = e.getMessage();
            finalString = MessageFormat.format(finalString, errorMsg);
            JOptionPane.showMessageDialog(m_Parent, finalString, oplotBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
            OSwingUtilities.printStackTrace(e, m_Parent.m_OSystem);
            params = null;
        }
        return params;
    }

    /**
     * Reacts to the undesirable case when no channels or events are selected in
     * the Plot dialog.
     *
     * @param numChannels The number of VISIBLE channels selected in the plot
     * dialog.
     * @param numEvents The number of visible Events selected in thePlot dialog.
     * @return true if the function reacted to this case. False if free to
     * continue.
     */
    public boolean reactToNoChansOrEventsSelected(int numChannels, int numEvents) {
        if ((numChannels == 0) && (numEvents == 0)) {
            try {
                // The short pause lets pending UI work settle before the modal warning is shown.
                // An interrupt only cuts the pause short.
                Thread.sleep(250);
            } catch (InterruptedException ex) {
            }
            
            String message = oplotBundle.getString("cant.generate.plot");
            JOptionPane.showMessageDialog(m_Parent, message, oplotBundle.getString("no.plot.data"), JOptionPane.WARNING_MESSAGE);
            // Progress is ended and the plot container is shown again so the window is not left
            // busy after the cancelled plot.
            m_Parent.killProgress(true);
            setPlotContainerVisible(true);                 
            return true;
        }
        return false;        
    }
    
      
    
}; // end of class
