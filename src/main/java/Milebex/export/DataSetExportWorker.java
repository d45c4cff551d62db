/*
 * Runs a sensor data query on a background thread and then, on the event thread, turns the result
 * into a points table and passes it to the exporter. doInBackground calls queryDataSet, which
 * stores the result in dataSet and any failure in queryFailed. done then calls exportData, which
 * reads those two fields rather than the worker's returned value. In interactive mode a progress
 * panel is started before the query and stopped before export. In headless mode no UI is shown,
 * matching per-file caches are dropped from the plot listeners, and the export uses the given file
 * prefix.
 */
package Milebex.export;

import Milebex.MilebexFrame;
import Milebex.HOBOware;
import Milebex.OPlotManager;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.SeriesGroupTableModel;

import Data.IData;
import Data.PerFileEhCache;

import RalreVan.ODataSet;
import RalreVan.ONetworkLogQuery;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;

import com.quanora.cosmos.persistence.pojos.TemporalFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.table.TableModel;

// swing worker that runs an export query and processes the data
final class DataSetExportWorker extends SwingWorker
{
    private ExportHelper exporter;
    /**
     * headless suppresses the progress panel and message dialogs. queryFailed separates a query
     * that threw from one that returned nothing, so only the latter gets the empty-selection
     * dialog.
     */
    private boolean headless, queryFailed;
    private MilebexFrame frame;
    private List sensors;
    private TemporalFilter timeFilter;
    private Preferences prefs;
    /**
     * Used as the output name only in headless export; interactive export takes its name from the
     * message bundle.
     */
    private String filePrefix;
    private ONetworkLogQuery netQuery;
    /**
     * Written by the background thread in queryDataSet and read in exportData after done is
     * called.
     */
    private ODataSet dataSet;

    DataSetExportWorker(ExportHelper exporter,
            boolean headless, MilebexFrame frame, List sensors,
            TemporalFilter timeFilter, Preferences prefs, String filePrefix)
    {
        super();
        this.exporter = exporter;
        this.headless = headless;
        this.frame = frame;
        this.sensors = sensors;
        this.timeFilter = timeFilter;
        this.prefs = prefs;
        this.filePrefix = filePrefix;
    }

    /* SWING WORKER METHODS */	
    protected final void done()
    {
        // SwingWorker calls done only after doInBackground has returned, so dataSet and
        // queryFailed are already set here.
        exportData();
    }

    public final Object doInBackground()
    {
        // The returned value is not read by this class; exportData uses the dataSet field instead.
        return queryDataSet();
    }	    	

    /* WORKING METHODS */
    protected final ODataSet queryDataSet()
    {
        if (!headless)
            ProgressPanel.getInstance().start(frame, ExportHelper.uimessageBundle.getString("collecting.data"));

        // Both fields are reset first, so a query that throws leaves dataSet null and exportData
        // takes its null branch.
        dataSet = null;
        queryFailed = false;

        try
        {
            netQuery = new ONetworkLogQuery(
                        sensors, timeFilter);
            // The us_units preference defaults to true when it has not been set.
            netQuery.setUsingUsUnits(prefs.getBoolean("us_units", true));
            dataSet = netQuery.getDataSet();
        }
        catch (Exception ex)
        {
            // Marks a real failure so exportData logs it but does not show the empty-selection
            // dialog as well.
            queryFailed = true;
            System.out.println(
                "Exception in query plot");
            ex.printStackTrace();
            OSwingUtilities.printStackTrace(
                ex, ExportHelper.log);
        }

        return dataSet;
    }

    protected final void exportData()
    {
        // A null data set means either the query threw or it returned nothing. The dialog is shown
        // only in the second case, and only when not headless.
        if (dataSet == null)
        {
            if (!headless)
                ProgressPanel.getInstance().stop();

            ExportHelper.log.error(
                "Error, dataSet is null when exporting sensors.");

            if (!queryFailed&&!headless)
                JOptionPane.showMessageDialog(frame,
                    ExportHelper.uimessageBundle.getString("selected.sensors.empty"));

            return;
        }

        // Lets the catch block stop the progress panel only if the normal path has not already
        // stopped it.
        boolean bProgressWasStopped = false;
        try
        {

          boolean bOverride = false;
          String sTimeZoneIdentifier = null;
          Preferences generalPrefs = HOBOware.getGeneralPrefsNode();
          // If the general preferences node is missing, bOverride stays false and the data set
          // keeps its own time zone.
          if (generalPrefs != null)
          {
            bOverride = generalPrefs.getBoolean(PreferencesDialog.USE_DEFAULT_TIME_ZONE, PreferencesDialog.bUSE_DEFAULT_TIME_ZONE );
            sTimeZoneIdentifier = generalPrefs.get(PreferencesDialog.DEFAULT_TIME_ZONE_ID,PreferencesDialog.strDEFAULT_TIME_ZONE_ID);
          }

          if (bOverride)
          {
            // use the requested time zone to override the one stored in the data set
            OnsetSystem.setDataSetTimeZone( sTimeZoneIdentifier, dataSet );
          }

            PointsModelBuilder pmb = new PointsModelBuilder(
                dataSet.getChannels(), null,
                false, prefs);
            TableModel model = pmb.buildFor(null);
            if (!headless)
            {
                ProgressPanel.getInstance().stop();
            }
            // Set even in headless mode, where no panel was started, so the catch block will not
            // call stop for it.
            bProgressWasStopped = true;

            if (headless)
            {
                // in headless mode, drop the cached plot data of this data set
                ArrayList channels = dataSet.getChannels();
                // The first channel's data set id identifies the caches to drop. An empty channel
                // list throws here and ends in the catch block.
                OChannel channel = (OChannel) channels.get(0);
                String dataSetId = channel.getDataSetId();
                // An explicit Iterator is used so matching entries can be removed during the loop
                // without a ConcurrentModificationException.
                Iterator dataListeners = OPlotManager.listeners.iterator();
                while (dataListeners.hasNext())
                {
                    IData nextData =
                        (IData) dataListeners.next();
                    if (nextData instanceof PerFileEhCache)
                    {
                        PerFileEhCache fileCache =
                            (PerFileEhCache) nextData;
                        String sFileId = fileCache.getFileId();
                        // Caches with no file id are skipped, so equals is never called on null.
                        if (sFileId != null)
                        {
                            if (sFileId.equals(dataSetId))
                            {
                                dataListeners.remove();
                            }
                        }
                    }
                }
                ExportHelper.log.debug("Headless mode, with filename prefix: " + filePrefix);
                // The model is cast to SeriesGroupTableModel; if the builder returns another type,
                // the ClassCastException is caught below.
                exporter.exportPoints((SeriesGroupTableModel) model,
                                      null, filePrefix,
                                      true,
                                      ExportHelper.uimessageBundle.getString("beltarix.dataset.title"), null, frame);
            }
            else
            {
            exporter.exportPoints((SeriesGroupTableModel) model,
                                  null, ExportHelper.uimessageBundle.getString("beltarix.dataset.filename"), false,
                                  ExportHelper.uimessageBundle.getString("beltarix.dataset.title"), null, frame);
            }
        }
        catch (Exception ex)
        {
            if (!bProgressWasStopped)
                ProgressPanel.getInstance().stop();

            System.out.println(
                "Exception in query plot");
            ex.printStackTrace();
            OSwingUtilities.printStackTrace(
                ex, ExportHelper.log);
        }
    }

}
