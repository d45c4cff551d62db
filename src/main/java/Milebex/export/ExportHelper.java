package Milebex.export;

import Milebex.MilebexFrame;
import Milebex.SeriesGroupTableModel;

import RalreVan.ODataSet;

import com.quanora.cosmos.persistence.pojos.TemporalFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExportHelper 
{
	static Logger log = LogManager.getLogger(ExportHelper.class);

	// Localize GUI messages
	protected static ResourceBundle uimessageBundle = 
		ResourceBundle.getBundle("Milebex/UIMessage");
	
	// Local reference to user preferences
	private Preferences preferences;
	
	// Store each export
	ArrayList exports = null;
	
	public ExportHelper(){}

	public void exportQuerySensors(List sensors,
			TemporalFilter temporalFilter, MilebexFrame parentFrame, 
			Preferences preferences, String openAfterExport)
	{
		// Save preferences
		this.preferences = preferences;
		
		// Check if we're going to auto-open this file later
		boolean doOpen = (openAfterExport != null);
		
		// Decide how this export will run, depending on whether we're opening or not
		DataSetExportWorker exPort;
		// Both branches build the same task; only the run path below differs.
		if (doOpen) // run in the calling thread
			exPort = new DataSetExportWorker(this, doOpen, parentFrame, 
					sensors, temporalFilter, preferences, openAfterExport);
		else // run in the background
			exPort = new DataSetExportWorker(this, doOpen, parentFrame, 
					sensors, temporalFilter, preferences, openAfterExport);
		
		// With auto-open the export runs and finishes synchronously, so the file exists before the
		// caller continues; otherwise execute() starts it in the background.
		if (doOpen)
		{
			exPort.doInBackground();
			exPort.exportData();
		}
		else
			exPort.execute();
	}
	
	/**
	 * A null model returns before anything is built, so preferences stay unchanged.
	 */
	public void exportPoints(SeriesGroupTableModel model, int[] columns, 
				String openAfterExport, boolean removeTime, 
				String timeZoneId, List listChannels, MilebexFrame parentFrame)
	{
		// If we didn't get anything to export, exit now
		if (model == null)
			return;
		
		// Fall back to the frame's preferences if none were saved
		if (preferences == null)
			preferences = parentFrame.getPreferences();

		// Preferences saved by an earlier exportQuerySensors or exportDataSet call take priority
		// over the frame's.
		PointsTableExporter exporter = new PointsTableExporter(
				model, 
				columns, 
				openAfterExport, 
				removeTime, 
				timeZoneId, 
				listChannels, 
				preferences);
		
		exporter.exportFor(parentFrame);
	}
	
	public void exportDataSet(ODataSet oDataSet,
			MilebexFrame parentFrame, Preferences preferences,
			String openAfterExport, List listChannels)
	{
		// Save preferences
		this.preferences = preferences;
				
		// Run the data set export in the calling thread
		EventExportWorker exPort = 
			new EventExportWorker(this, oDataSet, preferences, openAfterExport, listChannels);
		
		// The data set must be built before it is exported, both in the calling thread.
		exPort.doInBackground();
		exPort.exportHeadless();
	}
}
