package Milebex;

import Graphing.PlotControl;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Listener dedicated to repsonding to column related events (such as movement). */
final class PointsColumnModelListener implements TableColumnModelListener
{
	private OPlotManager manager;
	
	/**
	 * Constructs a PointsColumnModelListener with the specified owning OPlotManager. */
	PointsColumnModelListener(OPlotManager manager)
	{
		// The manager is asked for its topmost plot on each move, so the ids changed are those of
		// whichever plot is on top at that time.
		this.manager = manager;
	}

	/**
	 * Ignores the addition of a column. */
	public final void columnAdded(TableColumnModelEvent e)
	{
	}
	
	/**
	 * Ignores the removal of a column. */
	public final void columnRemoved(TableColumnModelEvent e)
	{
	}
	
	/**
	 * Coordinates the rearrangement of columns. */
	public final void columnMoved(TableColumnModelEvent e)
	{
		// Swing reports column moves during a drag with equal indices; these change nothing and
		// are skipped.
		if (e.getFromIndex() == e.getToIndex())
		{
			return;
		}
		else
		{
			PlotControl plot = manager.getTopMostPlot();
				
			// No plot means no column ids to update.
			if (plot == null)
			{
				return;
			}

			// update the column information for the plot
			int columnCount;
			int[] newColumnIds;

			// The column count passed to the update is fixed at 2 whatever the table holds.
			columnCount = 2;
			// The plot's current ids are passed with this move's from and to indices. Each
			// reported move is applied on its own, so the ids follow every step of a drag.
			newColumnIds = plot.getColumnIds();
			newColumnIds = OPlotManager.updateColumnIds(e.getFromIndex(), e.getToIndex(), columnCount, newColumnIds);
			// The updated ids are written back so the plot's column order follows the table.
			plot.setColumnIds(newColumnIds);
		}
	}
			
	/**
	 * Ignores the change of column margins. */
	public final void columnMarginChanged(ChangeEvent e)
	{
	}
	
	/**
	 * Ignores the change of the column selection. 
	 */
	public final void columnSelectionChanged(ListSelectionEvent e)
	{
	}
}
