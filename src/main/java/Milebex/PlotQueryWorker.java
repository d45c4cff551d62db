/*
 * Runs a network log query for the chosen sensors and filter on a worker thread, then plots the
 * result in done. doInBackground only fills dataSet, failed and query; done reads those fields and
 * stops the shared progress panel on every path. A null data set with no failure shows the
 * "selected.sensors.empty" message, while a failure is only logged. When data is present, the
 * frame's plot manager is created if it is missing and is given a new query plot control.
 */
package Milebex;

import Milebex.builders.QueryPlotControlBuilder;

import RalreVan.ODataSet;
import RalreVan.ONetworkLogQuery;

import com.quanora.cosmos.persistence.pojos.TemporalFilter;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class PlotQueryWorker extends SwingWorker
{
    // queryDataSet writes this field and done reads it. A null value means either a failure or no
    // data, and failed tells the two apart.
    private ODataSet dataSet;
    private boolean failed;
    private ONetworkLogQuery query;
    private List /*<StationDataTreeNode>*/ sensors; // final
    private TemporalFilter filter; // final
    private MilebexFrame frame; // final


    PlotQueryWorker(MilebexFrame jFrame, List /*<StationDataTreeNode>*/ sensors, TemporalFilter filter)
    {
        super();

        this.frame = jFrame;
        this.sensors = sensors;
        this.filter = filter;
    }

    /**
     * Runs the query and returns its data set from the database
     *
     * @return queried data set, or null on failure
     */
    private ODataSet queryDataSet()
    {
        // Both fields are reset before the query, so a repeated call never keeps an earlier result
        // or an earlier failure flag.
        dataSet = null;
        failed = false;

        try {
            query = new ONetworkLogQuery(sensors, filter);

            dataSet = query.getDataSet();
        } catch (Exception e) {
            failed = true;
            System.out.println("Exception in query plot");
            e.printStackTrace();
            OSwingUtilities.printStackTrace(e,this.frame.m_OSystem);
        }

        return dataSet;
    }

    protected void done() {
        // When there is no data, the progress panel is stopped and the empty-selection message is
        // shown only if no exception occurred.
        if (dataSet == null) {
            ProgressPanel.getInstance().stop();
            if (!failed){
                JOptionPane.showMessageDialog(this.frame,
                MilebexFrame.uimessageBundle.getString(
                    "selected.sensors.empty"));
            }
            return;
        }
        // This flag records whether the panel has already been stopped, so the catch block stops
        // it only when the exception came before that point.
        boolean plotStarted = false;

        try {

            //get the plot manager, creating it if needed
            if(this.frame.m_PlotManager == null){
                this.frame.m_OSystem.writeLoggingMessage(
                    "-> Creating plot manager");
                this.frame.createPlotManager();
            }
            else{
                this.frame.m_OSystem.writeLoggingMessage(
                    "-> Reusing OLogger object");
            }

            //stop the progress panel
            ProgressPanel.getInstance().stop();
            plotStarted = true;

            // The query object that produced dataSet is passed to the builder together with it.
            QueryPlotControlBuilder cBuilder = new QueryPlotControlBuilder(this.query,
                dataSet,
                MilebexFrame.uimessageBundle.getString("beltarix.dataset.title"), null,
                0, false);

            //create the plot
            this.frame.m_PlotManager.addPlotControl(cBuilder);
        }
        catch (Exception ex) {
            //stop the progress panel
            if(plotStarted == false) ProgressPanel.getInstance().stop();
            System.out.println("Exception in query plot"); 
            ex.printStackTrace();
            OSwingUtilities.printStackTrace(ex,this.frame.m_OSystem);
        }

    }

    @Override
    public Object doInBackground() {
        // Returns the same object stored in dataSet. done reads the field instead of calling get.
        return queryDataSet();
    }

}
