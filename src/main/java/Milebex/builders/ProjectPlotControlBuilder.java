package Milebex.builders;

import Milebex.HOBOViewX;
import Milebex.OPlotManager;

import Graphing.LGAxis;
import Graphing.LGLabel;
import Graphing.LGLegend;
import Graphing.LGSeries;
import Graphing.LGTitle;
import Graphing.LGView;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * This will create a plotControl based on a HOBOViewX object.
 */
public class ProjectPlotControlBuilder extends PlotControlBuilder {

    private HOBOViewX hoboView;
    
    private LGSeriesBuilder seriesBuilder;

    /**
     * Creates a PlotControlBuilder for HoboView X structures
     *
     */
    public ProjectPlotControlBuilder(HOBOViewX hoboView, String plotDesc, String tmpFile, int loggerType, boolean skipPlotSetup) {
        super(plotDesc, tmpFile, loggerType, skipPlotSetup);
        
        this.hoboView = hoboView;
    }

    @Override
    public HOBOViewX getHoboView() {
        return this.hoboView;
    }
    
    @Override
    public boolean isForProject() {
        return true;
    }
    
    /**
     * The title of the plot here is drawn from title
     */
    @Override
    final void initPlotControl() {
        super.initPlotControl();
        
        // super.initPlotControl runs first, so plotControl exists when the view is built on it;
        // plotTitle is set before logPlotInfo reads it.
        this.plotTitle = hoboView.getTitle().getName();

        // build LGTitle from title string and attributes
        this.title = new LGTitle(this.hoboView.getTitle());
        // mark the title font as custom
        this.title.mCustomFont = true;
        Font titleFont = new Font(hoboView.getTFont(), hoboView.getTFontAttr(), hoboView.getTFontSz());
        this.title.setFont(titleFont);
        
        this.legend = new LGLegend(hoboView.getLegend());
       
        // build view from title and legend
        this.view = new LGView(plotControl);
        // View pane
        this.view.AddPane(this.legend);
        this.view.AddPane(this.title);
        this.view.mDrawBorder = hoboView.getShowBorder();
    }
    
    /**
     * This loads the HOBOSeriesX series into the plot.
     */
    @Override
    final boolean loadSeries() {
        String status = OPlotManager.oplotBundle.getString("processing.file");
        plotManager.m_Parent.showProgress(status, true);
        
        HOBOViewX.HOBOSeriesX[] plotSeries = this.hoboView.getSeries();

        // Split into data series and event series
        for (int index = 0; index < plotSeries.length; index++) {
            HOBOViewX.HOBOSeriesX sourceSeries = plotSeries[index];
            if (!sourceSeries.getEvent()) {
                this.dataSeries.add(sourceSeries);
            } else {
                this.eventSeries.add(sourceSeries);
            }
        }
        
        LGAxis[] axes = this.hoboView.getAxes();

        if (this.seriesList == null) {
            this.seriesList = new ArrayList();
        } else {
            this.seriesList.clear();
        }

        // Add series
        for (Iterator it = this.dataSeries.iterator(); it.hasNext();) {
            HOBOViewX.HOBOSeriesX hoboSeries = (HOBOViewX.HOBOSeriesX) it.next();

            // Data and event series are both created with measurement type 2.
            short measurementType = 2;
            LGSeries series = new LGSeries(measurementType, hoboSeries.getTotalSamples(), hoboSeries.getSeries());
            series.m_HOBOseries = hoboSeries;
            series.m_HOBOseries.setSeries(series);
            onsetSystem.writeLoggingMessage("Adding series: " + hoboSeries.getLDesc());

            // Adding the series, provided that the axes are ok
            try {
                // Grab the axes from these ranges
                LGAxis xAxis = axes[hoboSeries.getXAxis()];
                LGAxis yAxis = axes[hoboSeries.getYAxis()];

                // Data structures divide into two classes, binary and ranges.
                // Select the proper data structure type to recreate the plots
                switch (hoboSeries.getID()) {
                    // IDs 9 and 10 go to the binary builder reading channel data; every other ID
                    // is treated as a range series.
                    case 9:
                    case 10:
                        this.seriesBuilder = new LGBinarySeriesBuilder(this.view, series, xAxis, yAxis, onsetSystem, LGBinarySeriesBuilder.BinarySource.CHANNEL_DATA, plotManager);
                        this.seriesBuilder.buildForProject();
                        break;
                    default:
                        this.seriesBuilder = new LGRangeSeriesBuilder(this.view, series, xAxis, yAxis, onsetSystem);
                        this.seriesBuilder.buildForProject();
                        break;
               }
                
                ChannelAxisBuilder axisBuilder = new ChannelAxisBuilder();
                axisBuilder.buildAxes(this.view, series, xAxis, yAxis);
                
                // Added to list of series only if all the tests pass successfully
                this.seriesList.add(series);

            } catch (ArrayIndexOutOfBoundsException e) {
                // The series refers to an axis that does not exist
                onsetSystem.writeLoggingMessage("Series NOT ADDED!");
                onsetSystem.writeLoggingMessage("The following series " + hoboSeries.getSeries().getName() +
                        " has an incorrect axis index x:" + hoboSeries.getXAxis() + " y:" + hoboSeries.getYAxis());
            }
        }

        // After series list is initialized, create the ODataset
        if (dataSet == null) {
            dataSet = buildDataSet();
        }

        addEventSeries();
        
        this.plotManager.setGridStatesFromAxes(this.view);
        
        this.hoboView.labelArrayToList();

        // Add labels
        ListIterator li = this.hoboView.getLabelList().listIterator();
        while (li.hasNext()) {
            LGLabel label = (LGLabel) li.next();
            Font labelFont = new Font(label.getFontName(), label.getFontStyle(), label.getFontSize());
            label.SetFont(labelFont);
            // A negative series index means the label is free and not tied to any series.
            if (label.getSeriesIndex() >= 0) {
                LGSeries series = this.plotControl.plotViewState.view.GetSeriesGroup().GetSeriesAtIndex(label.getSeriesIndex());
                label.SetSeries(series);
                // Reset a point index beyond the end of the series
                if (series.GetNumPoints() <= label.getPointIndex()) {
                    int point = 0;
                    label.setPointIndex(point);
                }
            }
            label.SetPlotControl(this.plotControl);

            this.plotControl.plotViewState.view.AddPane(label);
        }

        return true;
    }
    
    /**
     * Convert the event series to plot series and add them
     */
    private void addEventSeries() {
        LGAxis[] axes = this.hoboView.getAxes();
        // Create series for each event
        for (int index = 0; index < this.eventSeries.size(); index ++) {
            HOBOViewX.HOBOSeriesX hoboSeries = (HOBOViewX.HOBOSeriesX) this.eventSeries.get(index);
            onsetSystem.writeLoggingMessage("Adding event type: " + hoboSeries.getSDesc() + ", " +
                    hoboSeries.getSamplesN()[0] + "occurences");
            short measurementType = 2;
            LGSeries series = new LGSeries(measurementType, hoboSeries.getTotalSamples(), hoboSeries.getSeries());
            series.m_HOBOseries = hoboSeries;
            series.m_HOBOseries.setSeries(series);

            try {
                // Grab the axes from these ranges
                LGAxis xAxis = axes[hoboSeries.getXAxis()];
                LGAxis yAxis = axes[hoboSeries.getYAxis()];
                // Events are always built as binary series
                this.seriesBuilder = new LGBinarySeriesBuilder(this.view, series, xAxis, yAxis, onsetSystem, LGBinarySeriesBuilder.BinarySource.NAMED_EVENT, plotManager);
                this.seriesBuilder.buildForProject();
                           
                ChannelAxisBuilder axisBuilder = new ChannelAxisBuilder();
                axisBuilder.buildAxes(this.view, series, xAxis, yAxis);

            } catch (ArrayIndexOutOfBoundsException e) {
                // The series refers to an axis that does not exist
                onsetSystem.writeLoggingMessage("Series NOT ADDED!");
                onsetSystem.writeLoggingMessage("The following series " + hoboSeries.getSeries().getName() +
                        " has an incorrect axis index x:" + hoboSeries.getXAxis() + " y:" + hoboSeries.getYAxis());
            }


            // Data-event settings are still copied when the axis lookup failed, even though the
            // series was not built.
            if (hoboSeries.getDataEvent()) {
                series.setDataEvent(hoboSeries.getDataEvent());
                series.setExtraData(hoboSeries.getDataEventData());
                series.setDataEventNumeric(hoboSeries.getDataEventNumeric());
            }
        }
    }
}
