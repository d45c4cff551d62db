/*
 * Builds the export table model and writes it to a file on a background thread, then reports the
 * outcome on the event thread. writeTable keeps its outcome in the success field, and showResult
 * reads that field when done is called. The exporter's xlsxExport and xlsxOutput flags choose
 * between the two Excel calls and the text writer.
 */
package Milebex.export;

import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;
import Milebex.UIMessageLibrary;

import RalreVan.OIO;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

// swing worker that writes the points table to a file
final class PointsTableExportWorker extends SwingWorker
{
	private PointsTableExporter exporter;	
	/**
	 * Three states: null means no outcome was recorded, TRUE means the file was written, and FALSE
	 * means an exception occurred.
	 */
	private Boolean success;
	private boolean withHeaders;
	private MilebexFrame frame;

	PointsTableExportWorker(PointsTableExporter exporter,
			boolean withHeader, MilebexFrame frame)
	{
		super();
		this.exporter = exporter;
		withHeaders = withHeader;
		this.frame = frame;
	}

	/* SWING WORKER METHODS */
	protected final void done()
	{
		showResult();
	}

	public final Object doInBackground()
	{
		return writeTable();
	}	    	

	/* WORKING METHODS */
	protected final Boolean writeTable()
	{
		success = null;

		try
		{
			//Make the table model
			PointsExportModelBuilder pemb =
				new PointsExportModelBuilder(exporter.seriesGroupModel.getSeriesGroup(),
						exporter.columnMap, 
						withHeaders, 
						exporter.columnList);
			// The model is stored on the exporter because the OIO writers below receive only the
			// exporter.
			exporter.tableModel = pemb.createTableModel();

			//And write it
			exporter.logger.debug("Writing table file for export.");
			OIO oio = null;
			// A null frame is allowed; OIO is then built without an OnsetSystem.
			if (frame == null)
			{
			    oio = new OIO(null);
			}
			else
			{
			    oio = new OIO(frame.getOnsetSystem());
			}
			// When xlsxExport is false, the text writer is used whatever xlsxOutput holds. The two
			// Excel calls differ only in their third argument.
			if( (exporter.xlsxExport) && (!exporter.xlsxOutput))
			{
			    oio.writeExcelTable(exporter, false, false); 
			} 
			else if( (exporter.xlsxExport) && (exporter.xlsxOutput))
			{
			    oio.writeExcelTable(exporter, false, true); 
			} 
			else
			{
			    oio.writeTextTable(exporter, frame);
			}
			exporter.logger.debug("Table file written for export.");
			success = Boolean.TRUE;
		}
		catch (Exception ex)
		{
			exporter.logger.debug("Points table export failed: " + ex);
			ex.printStackTrace();
			OSwingUtilities.printStackTrace(
					ex, exporter.logger);
			success = Boolean.FALSE;
		}

		return success;
	}

	protected final void showResult()
	{
		// The frame is set ready before the result is checked, so it leaves its busy state on
		// every outcome.
		if (frame != null)
			frame.setReady();

		if (success == null)
		{
			exporter.logger.debug(
					"m_objResult null for export; indeterminate result");
			return;
		}

		// Only a failure shows a dialog; success returns silently.
		if (!success.booleanValue())
		{
			JOptionPane.showMessageDialog(frame,
					UIMessageLibrary.getMessage(953),
					MilebexFrame.uimessageBundle.getString("write.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
