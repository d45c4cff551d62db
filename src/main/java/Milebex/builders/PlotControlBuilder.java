package Milebex.builders;

import Milebex.MilebexFrame;
import Milebex.HOBOViewX;
import Milebex.OPlotManager;
import Milebex.OPlotParameters;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.SeriesGroupTableModel;

import Graphing.LGLegend;
import Graphing.LGSeries;
import Graphing.LGTitle;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.PlotViewState;
import Graphing.SeriesGroup;
import Graphing.ULGHelp;

import RalreVan.ODataSet;
import RalreVan.OIntervalItem;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.OLoggerUFGeneric;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base class holding the shared structural and naming information
 * needed to build a PlotControl. Subclasses override the individual
 * build steps.
 *
 * This family of classes also builds ODataSets from the series drawn in the
 * plots.
 *
 * Variables like plotDesc are package visible so they can be used in
 * subclasses without making them public.
 */
public class PlotControlBuilder {

    String plotDesc;

    String tmpFile;

    int loggerType;

    boolean skipPlotSetup;

    PlotControl plotControl;

    /**
     * Static reference to the plot manager so that helper
     * structures used by the builder subclasses can reference
     * it later
     */
    static OPlotManager plotManager;

    /**
     * Static reference to the onset system, used for logging.
     */
    static OnsetSystem onsetSystem;

    LGView view;

    LGLegend legend;

    LGTitle title;

    String plotTitle;

    OPlotParameters parameters;

    // Non-event series
    ArrayList dataSeries;

    // Event series
    ArrayList eventSeries;

    // Series added to the plot
    ArrayList seriesList;

    private JSplitPane splitPane;

    private JInternalFrame internalFrame;

    private JTable tablePoints;

    ODataSet dataSet;

    static {
        ResourceBundle.getBundle("Milebex/OPlot");
    }

    PlotControlBuilder(String plotDesc, String tmpFile, int loggerType, boolean skipPlotSetup) {
        this.plotDesc = plotDesc;
        this.tmpFile = tmpFile;
        this.loggerType = loggerType;
        this.skipPlotSetup = skipPlotSetup;
        this.parameters = null;
        // Set the data fields
        this.dataSeries = new ArrayList();
        this.eventSeries = new ArrayList();
        this.tablePoints = null;
    }

    public JSplitPane getSplitPaneParent() {
        return splitPane;
    }
    
    public JInternalFrame getInternalFrame() {
        return internalFrame;
    }
    
    public ODataSet getDataSet() {
        return this.dataSet;
    }

    public HOBOViewX getHoboView() {
        return null;
    }

    public String getPlotDesc() {
        return this.plotDesc;
    }

    public String getTmpFile() {
        return this.tmpFile;
    }

    public int getLoggerType() {
        return this.loggerType;
    }

    public boolean getSkipPlotSetup() {
        return this.skipPlotSetup;
    }
    
    public PlotControl getPlotControl() {
        return this.plotControl;
    }

    public JTable getTablePoints() {
        return this.tablePoints;
    }

    /**
     * @return whether this builder builds a plot for a logger
     */
    public boolean isForLogger() {
        return  false;
    }

    /**
     * @return whether this builder builds a plot for a network query
     */
    public boolean isForNetworkQuery() {
        return false;
    }

    /**
     * @return whether this builder builds a plot for a project
     */
    public boolean isForProject() {
        return false;
    }
 
    /**
     * This method builds an OPlot Control for this instance 
     *
     */
    public boolean buildFor(OPlotManager plotManager, boolean origAutoFit) {
        
        // The manager and onset system are static, so each build overwrites them for every
        // builder; helpers created later read whichever build ran last.
        this.plotManager = plotManager; // set the static reference to the plot manager

        plotManager.getPreferences();

        this.onsetSystem = plotManager.getOnsetSystem();
   
        // Order matters: initPlotControl must run before logPlotInfo, which writes to
        // plotControl.plotViewState and logs the title that subclasses set during initPlotControl.
        initPlotControl();
        logPlotInfo();

        prepare();
        
        // When origAutoFit is true, readiness, series loading and layout are all skipped, so the
        // split pane, internal frame and points table stay null and the method still returns true.
        if (!origAutoFit) {
            // Stop if the data is not ready
            if (!isReady()) {
                return false;
            }
        }

        // Set up the PlotView
        initPlotView();

        if (!origAutoFit) {
            // Load the series
            if (!loadSeries()) {
                return false;
            }

            createPlotLayout();
        }

        return true;
    }

    /**
     * This will construct the plot control
     */
    void initPlotControl() {
        plotControl = new PlotControl(plotManager);
        plotControl.setOpaquePrint(MilebexFrame.isOSXAnd142());
        plotControl.setTempFileNameType(loggerType);
        plotControl.setShowDetails(plotManager.m_Parent.getPreferences().getBoolean("show_details_pane",
                PreferencesDialog.bSHOW_DETAILS_PANE));
        plotControl.setShowPoints(plotManager.m_Parent.getPreferences().getBoolean("show_points_table",
                PreferencesDialog.bSHOW_POINTS_TABLE));

        // The view state must exist before logPlotInfo assigns the view into it and before
        // createPlotLayout reads the series group from it.
        this.plotControl.plotViewState = new PlotViewState(this.plotControl); 

        DefaultTableCellRenderer tableCellRenderer = new DefaultTableCellRenderer();
        tableCellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        // At this point dataSet is usually still null for the project builder; it is filled in
        // later by loadSeries through buildDataSet.
        plotControl.setDataSet(dataSet);
    }

    /**
     * Logs the plot description and title and attaches the view to the plot
     */
    void logPlotInfo() {
        onsetSystem.writeLoggingMessage("Adding plot: " + plotDesc);
        onsetSystem.writeLoggingMessage("Title of plot: " + plotTitle);
        // Base initPlotControl leaves view null, so this copies null unless a subclass assigned
        // view first.
        plotControl.plotViewState.view = this.view;
    }

    /**
     * Subclasses can use this to prepare their data before the plot is built.
     */
    void prepare() {
        
    }
    
    /**
     * Checks if the plot is ready. If this is false, building stops.
     */
    boolean isReady() {
        return true;
    }

    /**
     * This will init the plotting by setting the plot to non-visible
     */
    void initPlotView() {
        // The control stays hidden while it is being populated; nothing in this class makes it
        // visible again.
        plotControl.setVisible(false);
        plotControl.setDoubleBuffered(true);
        onsetSystem.writeLoggingMessage("Creating plot...");
    }
    
    /**
     * This will load the series so they can be drawn on the plot.
     */
    boolean loadSeries() {
        return true;
    }
    
    /**
     *  This will make the scroll pane and the splitpanes to display the plots
     */
    void createPlotLayout() {
        // create the container objects (split panes, etc.)
        SeriesGroup seriesGroup = plotControl.plotViewState.view.GetSeriesGroup();
        
        onsetSystem.writeLoggingMessage("Creating details panel for plot");

        JPanel detailsPanel = plotManager.createDetailsPanel(seriesGroup.getAllSeries());

        JScrollPane spDetails = new JScrollPane(detailsPanel);

        // Create points table
        onsetSystem.writeLoggingMessage("Creating points table for plot");
        try {
            // Column ids default to one zero-filled slot per series; existing ids are kept so a
            // rebuild keeps the earlier column layout.
            if (this.plotControl.getColumnIds() == null) {
                this.plotControl.setColumnIds(new int[seriesGroup.GetNumSeries()]);
            }

            ArrayList seriesGroupVector = seriesGroup.getAllSeries();

            // If this throws, tablePoints stays null and the scroll pane below is created empty,
            // so the layout still builds without a points table.
            this.tablePoints = plotManager.createPointsTable(seriesGroup.getAllSeries(), this.plotControl.getColumnIds(), false);
            
            SeriesGroupTableModel model = (SeriesGroupTableModel) this.tablePoints.getModel();
            plotControl.setTableSeriesGroup(model.getSeriesGroup());
            
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, onsetSystem);
        } catch (OutOfMemoryError err) {
            OSwingUtilities.printStackTrace(err, onsetSystem);
        }
        JScrollPane spPoints = new JScrollPane(this.tablePoints);

        // A zero minimum size lets the split pane dividers collapse either side fully.
        spDetails.setMinimumSize(new Dimension(0, 0));
        spDetails.getVerticalScrollBar().setUnitIncrement(16);
        spPoints.setMinimumSize(new Dimension(0, 0));

        JSplitPane splitLeft = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, spDetails, plotControl);
        splitLeft.setContinuousLayout(true); // redraw while the user resizes
        splitLeft.setBorder(null); // Strip out unused border

        this.splitPane = this.plotManager.createTopSplitPane(spPoints, splitLeft);

        splitPane.setContinuousLayout(true);
        splitPane.setBorder(null); // Strip out unused border

        internalFrame = this.plotManager.createInternalFrame(this.plotDesc, this.splitPane);
    }

    /**
     * Builds an ODataSet from the plotted series.
     * Returns null when no channel could be built.
     */
    public ODataSet buildDataSet()  {
        
        // 01.create a usb file logger
        OLoggerUFGeneric ologgerUsbFile = new OLoggerUFGeneric(onsetSystem, null);
        // 02.create (stub) logger parameters
        OLogger.OLoggerParameters ologgerParams = ologgerUsbFile.getEmptyParameters();

        // 03.create OChannels corresponding to series
        ArrayList newChArray = new ArrayList();

        // 06.Make a calendar because these date field will need to be 
        // configured when the series are iterated
        Calendar configOfDateFields = Calendar.getInstance();

        // Iterate through each series
        for (Iterator it = this.seriesList.iterator(); it.hasNext();) {
            // grab the LG series
            LGSeries series = (LGSeries) it.next();

            // 04.create plot channels, named after the logger's hash code
            OChannel channel = new OChannel(ologgerUsbFile.hashCode() + "");
            // set the channel
            channel.setEnabled(true);
            channel.setChannelTypeIdentifier(series.getChannelTypeIdentifier());
            
            try {
                // If the object name has never been set, revert to a reasonable default
                if (series.m_HOBOseries.getOMName() == null) {
                    series.m_HOBOseries.setOMName("RalreVan.measurement.OMeasurement");
                }
                channel.setObjMeasurement(onsetSystem.createMeasurementInstance(series.m_HOBOseries.getOMName(),
                        series.m_HOBOseries.getLDesc(), // Long Description
                        series.m_HOBOseries.getSDesc(), // Short Description
                        series.getUnitName(), // Measurement Units
                        series.m_HOBOseries.getValPatt(), // valPattern
                        series.getCurrentUnitIndex()));
            } catch (Exception e) {
                // Skip series whose measurement can't be created
                onsetSystem.writeLoggingMessage("Error trying to create an OMeasurment Instance while applying Axis Rules on graph!");
                onsetSystem.writeLoggingMessage("Error Message: " + e.getMessage());
                // A skipped series adds no channel and does not update the logger parameters or
                // date fields.
                continue;
          }
            // Associate with the logger parameters
            channel.setLoggerParameters(ologgerParams);
            // Associate the channel with a OLogger
            channel.setOLogger(ologgerUsbFile);

            // 07.Grab the first time
            configOfDateFields = ULGHelp.DoubleMillisToDateTime(series.m_HOBOseries.getFstSampleTime(), series.m_HOBOseries.getTimeZoneID());
            channel.setFirstSampleTime(configOfDateFields);
            // 08.NumberOfPoints
            channel.setSampleCount(series.GetNumPoints());

            // 09.LogInterval
            OIntervalItem timInt = new OIntervalItem();
            ArrayList intervals = new ArrayList();
            // -1 marks the interval as not fixed; the same item object is stored twice, so
            // changing one changes both.
            timInt.setLogIntervalSeconds(-1);
            // Same interval used for 1st and last entry
            intervals.add(timInt);
            intervals.add(timInt);
            channel.setIntervals(intervals);

            // 10.Set the starttimes
            channel.setStartTimes(series.getStartTimes());
            // add channel to array
            newChArray.add(channel);

            // 05.1 Populate logger parameters
            ologgerParams.setFirmwareVersionNumber((short)0);
            ologgerParams.setDeploymentNumber(series.m_HOBOseries.getDepN());
            ologgerParams.setMemorySize(-1);
            ologgerParams.setVendorName(OPlotManager.UNKNOWN_STRING);

            ologgerParams.setCalibrationDate(configOfDateFields);
            ologgerParams.setCreationDate(configOfDateFields);
            ologgerParams.setFirstSampleTime(configOfDateFields);
            ologgerParams.setLaunchTime(configOfDateFields);

            ologgerParams.setRawTZOffset(series.m_HOBOseries.getGMTMinsRaw());
            ologgerParams.setTZOffset(series.m_HOBOseries.getGMTMinsOrig());
            ologgerParams.setLaunchDescription(series.m_HOBOseries.getLnchDesc());

            ologgerUsbFile.setLaunchDescription(ologgerParams.getLaunchDescription());

            // Statistics of the original series
            channel.setChannelMin(series.m_HOBOseries.getMin());
            channel.setChannelMax(series.m_HOBOseries.getMax());

            channel.setAverage(series.m_HOBOseries.getAvg());
            channel.setStdDev(series.m_HOBOseries.getStdDev());

            // add data Arrays to Channel
            channel.addSensorData(series.getValueData(), series.GetNumPoints());

            // add time Array to Channel - timeShiftedValArray
            double[] timeArray = series.getTimeArray();
            double timeShiftedArray[] = new double[timeArray.length];
            
            // Compute the shift based on the first time
            double startTime = timeArray.length > 0 ? timeArray[0] : 0;
            
            // The first entry keeps the start time, the rest are offsets from it
            if (timeArray.length > 0) {
                timeShiftedArray[0] = startTime;
            }
            for (int i = 1; i < timeArray.length; i++) {
                timeShiftedArray[i] = timeArray[i] - startTime;
            } 
            channel.setTimeArray(timeShiftedArray);
        } 

        // The dataset and logger refer to each other, and each channel's parameters then point
        // back to the dataset.
        ODataSet pltDataSet = new ODataSet(newChArray, ologgerUsbFile);

        ologgerUsbFile.addDataSet(pltDataSet);

        for( Iterator it = newChArray.iterator(); it.hasNext();) {
            OChannel channel = (OChannel)it.next();
            // set the dataset on each channel's logger parameters
            channel.getLoggerParameters().setDataSet(pltDataSet);
        }
        // 12.Build the datasets
        pltDataSet.setFirstSampleTime(configOfDateFields);

        pltDataSet.setLastLaunchTime(configOfDateFields);

        // The offset includes DST savings whenever the zone has DST, whether or not DST was in
        // effect at the sample time; e.g. raw -5h plus 1h gives -4h.
        pltDataSet.setTZOffset(configOfDateFields.getTimeZone().getRawOffset()
                + configOfDateFields.getTimeZone().getDSTSavings());


        // CONVERT channel to selected units of measurement - start

        // Check all channels for selected unit of measurement preference setting
        // and update channel data values
        ArrayList channels = pltDataSet.getChannels();

        // Check and update every channel
        for (int toUpdateIndex = 0; toUpdateIndex < channels.size(); toUpdateIndex++) {

            OChannel channelToConvert = (OChannel) channels.get(toUpdateIndex);

            OChannel convertedChannel = channelToConvert.convertToUnits(channelToConvert.getPrefSIUnitIndex());

            // Update channel with converted values
            channels.set(toUpdateIndex, convertedChannel);
        }

        // CONVERT channel - end
        
        // check for blank
        if (channels.size() == 0) {
            pltDataSet = null;
        }
        return pltDataSet;
    }

}
