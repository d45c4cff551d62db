package Milebex.export;

import Milebex.OSwingUtilities;
import Milebex.SeriesGroupTableModel;

import RalreVan.ODataSet;
import RalreVan.OEvent;
import RalreVan.OEventSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.SwingWorker;
import javax.swing.table.TableModel;

/*
 * This worker class is responsible for building and running the actual exporting
 * of select events to delimited text and Excel.
 */
final class EventExportWorker extends SwingWorker
{

    /**
     * The dataSet in which we'll select for events.
     */
    private ODataSet dataSet;
    
    /**
     * The full dataSet of all points/channels from which the ODataSet above is built
     */
    private ODataSet inputSet;

    /**
     * The preferences set for our user
     */
    private Preferences preferences;

    /**
     * The file we're exporting to
     */
    private String filePrefix;
    
    /**
     * The list of columns the user has selected for exporting
     */
    private List exportColumns;

    /**
     * A reference to the export helper that performs the export
     */
    private ExportHelper helper;

    /**
     * Create a new worker for exporting the events of a data set. The event series are
     * built in buildEvents, then exportHeadless does the actual exporting.
     *
     * @param help The ExportHelper that performs the export
     * @param set The input dataset, whose events are added as event series
     * @param pref The preferences set for this user
     * @param filename The file prefix to export to
     * @param columns The list of columns to export
     */
    EventExportWorker(ExportHelper help, ODataSet set, Preferences pref, String filename, List columns)
    {
        // Make the super happy first...
        super();
        this.helper = help;
        this.inputSet = set;
        this.preferences = pref;
        this.filePrefix = filename;
        this.exportColumns = columns;
    }

    /**
     * When the event series have been built, export the data set.
     */
    @Override
    protected final void done()
    {
        // Do the actual exporting
        exportHeadless();
    }

    
    /**
     * Groups events by full event type into one OEventSeries each, then trims each series' arrays
     * to the filled length and adds them to the data set.
     */
    protected final ODataSet buildEvents()
    {
        SimpleDateFormat ldf = new SimpleDateFormat();
        // This is the input set itself, so the event series are added to the caller's data set.
        dataSet = inputSet;
        // select out the events from the dataset of ALL channels
        if (dataSet.getEvents() != null)
        {
            // Recreate a brand new exports array
            helper.exports = new ArrayList(dataSet.getEvents().size());

            // Add the following to helper's new AL
            for (int i = 0; i < dataSet.getEvents().size(); i++)
            {
                OEvent tempEvent = (OEvent)dataSet.getEvents().get(i);
                ExportHelper.log.debug("Event type: " + tempEvent.getDescription());
                ExportHelper.log.debug("Event time: " + ldf.format(new Date(tempEvent.getTimeStamp().getTimeInMillis())));
                
                boolean oldADD = false;
                for (OEventSeries existingExport : (ArrayList<OEventSeries>)helper.exports)
                {
                    // Event types are compared with ==, so this works as a value match only if
                    // getFullEventType returns a primitive or the same instance each time.
                    if (existingExport.getTheEvent().getFullEventType() == tempEvent.getFullEventType())
                    {
                        oldADD = true;
                        ExportHelper.log.debug("Adding event to data array at position " + existingExport.getTimeArrayPos());
                        // Appends at the series' write position; the preallocated array has to be
                        // large enough for every event of this type.
                        existingExport.getTimeArray()[existingExport.getTimeArrayPos()]= tempEvent.getDateTime().getTimeInMillis();
                        existingExport.setTimeArrayPos(existingExport.getTimeArrayPos()+1);
                    }
                }

                // no match in helper.exports, so create a new one, add the event, and add to the array
                if (!oldADD)
                {
                    // The first event of a new type starts its series with that event's time.
                    OEventSeries newExport = new OEventSeries(inputSet, tempEvent);
                    newExport.getTimeArray()[newExport.getTimeArrayPos()]= tempEvent.getDateTime().getTimeInMillis();
                    newExport.setTimeArrayPos(newExport.getTimeArrayPos()+1);
                    helper.exports.add(newExport);
                }
            }
    
            // chop off the time array to be the exact size we dedicated for it
            for (OEventSeries newExport : (ArrayList<OEventSeries>)helper.exports)
            {
                double[] temp = newExport.getTimeArray();
                // The time and data arrays are cut to the same number of filled entries, so they
                // stay index-aligned.
                double[] theNewArray = new double[newExport.getTimeArrayPos()];
                double[] data = newExport.getDataArray();
                double[] newDataArray = new double[newExport.getTimeArrayPos()];  // same size as time array
                System.arraycopy(temp,0,theNewArray,0,newExport.getTimeArrayPos());
                System.arraycopy(data,0,newDataArray,0,newExport.getTimeArrayPos());  // same size as time array
                newExport.setTimeArray(theNewArray);
                newExport.setDataArray(newDataArray);
                dataSet.addChannelObject(newExport);
            }
            
        }
        return dataSet;
    }

    /**
     * Builds the table model for the data set and exports it without any UI.
     */
    protected final void exportHeadless() 
    {
        // dataSet is only set once buildEvents has run in the background, so nothing is exported
        // if it hasn't.
        if (dataSet == null)
        {
            return;
        }
        // Create the table model
        TableModel model = null;
        
        try
        {
            PointsModelBuilder modelBuilder = new PointsModelBuilder(dataSet.getChannels(), null, false, preferences);
            model = modelBuilder.buildFor(null);

            ExportHelper.log.debug("Headless mode, with filename prefix: " + filePrefix);
            // Passes autoExport true with a null column map (identity mapping) and null
            // preferences; the launch description becomes the table title.
            helper.exportPoints((SeriesGroupTableModel)model, null, filePrefix, true, 
                    dataSet.getLogger().getLaunchDescription(), this.exportColumns,
                    null);  
        }
        
        catch (Exception e)
        {
            System.out.println("Exception in query plot");
            e.printStackTrace();
            OSwingUtilities.printStackTrace(e, ExportHelper.log);  // print the stack trace to the log
        }       
    }
    
    /**
     * The main worker method- adds a series for each event type to the data set.
     *
     * @return The data set with the event series added
     */
    @Override
    public final Object doInBackground()
    {
        // Runs off the event thread; done() then exports the result on the event thread.
        return EventExportWorker.this.buildEvents();
    }
}
