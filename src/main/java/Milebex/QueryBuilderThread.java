/*
 * Prepares a query builder, shows it and acts on the user's choice, all on this thread rather than
 * the caller's. If setup throws, or the builder reports that it is not initialized or has no
 * database access, the thread returns before the builder is shown. Otherwise the progress panel is
 * stopped and the builder made visible. After setVisible returns, a plot click starts a plot query
 * and an export click exports the selected sensors; an empty sensor selection does neither.
 */
package Milebex;

import Milebex.export.ExportHelper;

import java.util.List;

@SuppressWarnings({"CloneableClassWoClone", "ClassWithoutLogger", "serial", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class QueryBuilderThread extends Thread
{
    private QueryBuilder builder; // final
    private MilebexFrame frame; // final

    /**
     * Creates a new instance of QueryBuilderThread. Takes the following
     * parameters:
     * @param builder QueryBuilder representing the query builder
     */
    QueryBuilderThread(MilebexFrame jFrame, QueryBuilder builder)
    {
        this.frame = jFrame;
        this.builder = builder;
    }

    public final void run()
    {
        try
        {
            // Every setup failure clears the running flag, stops the progress panel and sets the
            // frame ready.
            this.builder.setupQueryBuilderComponents();

            if (builder.isInitialized() == false)
            {
                QueryBuilder.clearRunning();
                ProgressPanel.getInstance().stop();
                MilebexFrame.logger.error("Query Builder was not initialized correctly");
                this.frame.setReady();
                return;
            }

            if (builder.isDatabaseAccessOK() == false)
            {
                QueryBuilder.clearRunning();
                ProgressPanel.getInstance().stop();
                MilebexFrame.logger.error("Query Builder has no access to database");
                this.frame.setReady();
                return;
            }
        }
        catch (Exception ex)
        {
            QueryBuilder.clearRunning();
            ProgressPanel.getInstance().stop();
            MilebexFrame.logger.error("Exception in QueryBuilder setupQueryBuilderComponents(): " +
                ex.getMessage());
            ex.printStackTrace();
            this.frame.setReady();
            return;
        }

        // Stop the progress panel before displaying the dialog
        ProgressPanel.getInstance().stop();
        // The clicked flags and the selections read below are taken from the builder as they stand
        // when setVisible returns.
        builder.setVisible(true);
        // On this path the running flag is cleared only after setVisible has returned.
        QueryBuilder.clearRunning();

        // Plot is checked before export, so if both flags are set only the plot query runs.
        if (builder.getPlotClicked())
        {
            List /*<StationDataTreeNode>*/ deploymentSensors =
                builder.getSelectedDeploymentDeviceSensors();

            if (!deploymentSensors.isEmpty())
            {
                MilebexFrame.startPlotQuery(this.frame, deploymentSensors, builder.getTemporalFilter());
            }
          
        }
        else if (builder.getExportClicked())
        {
        
        List /*<StationDataTreeNode>*/ deploymentSensors =
                builder.getSelectedDeploymentDeviceSensors();

            if (!deploymentSensors.isEmpty())
            {
                ExportHelper eh = new ExportHelper();
                // The export uses the frame's preferences, and null is passed as the last
                // argument.
                eh.exportQuerySensors(deploymentSensors, builder.getTemporalFilter(), this.frame, this.frame.getPreferences(), null );
                
            
            }
          
            
        }
    }
}
