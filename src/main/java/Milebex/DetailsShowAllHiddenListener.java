package Milebex;

import Milebex.OPlotManager.DetailsRenderer;
import Milebex.Command.AddRemoveSeriesCommand;
import Milebex.Command.CommandManager;

import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * ActionListener that causes all details series inside a Details folder to be shown.
 */
final class DetailsShowAllHiddenListener implements ActionListener
{
	private DetailsRenderer renderer;
	private OTree tree;
	private MouseEvent event;

	/**
	 * Inside actionPerformed this field is hidden by the local CommandManager named manager, which
	 * is why it is reached as this.manager there.
	 */
	private OPlotManager	manager;

	/**
	 * Constructs an DetailsShowAllHiddenListener the specified DetailsRenderer and OTree
	 * objects, as well as the MouseEvent that caused this listener to spring into activity. 
	 * @param manager The owning OPlotManager.
	 * @param renderer The DetailsRenderer to notify of changes.
	 * @param tree The OTree in which the series resides.
	 * @param event The MouseEvent that caused this listener to spring into activity. */
	DetailsShowAllHiddenListener(OPlotManager manager, DetailsRenderer renderer, OTree tree, MouseEvent event)
	{
		this.manager = manager;
		this.renderer = renderer;
		this.tree = tree;
		this.event = event;
	}

	/**
	 * Shows every details series that is not yet plotted. This method
	 * is called whenever the associated menu item is selected. */
	public final void actionPerformed(ActionEvent e)
	{
		// Looked up when the item fires, and not checked for null.
		PlotControl plot = manager.getTopMostPlot();
		LGView view = plot.plotViewState.view;
		// Lets the zoom and refresh run once after the loop instead of once per series.
		boolean atLeastOneSeriesAdded = false;
		
		// prepare some quick references
		ArrayList displayedSeries = view.GetSeriesGroup().getAllSeries();
		// Both lists are read once up front, and displayedSeries is not re-read as series are
		// added, so a duplicate in the details list would be offered twice.
		ArrayList detailsSeries = view.GetDetailsSeriesGroup().getAllDetailsSeries();
		
		// for every series in the details folder
		for (Iterator it = detailsSeries.iterator(); it.hasNext();)
		{
			LGSeries series = (LGSeries)it.next();
			
			// if the series isn't already plotted
			if (displayedSeries.contains(series) == false)
			{
				// create and execute the command
				String name = OPlotManager.commandNameBundle.getString("show.series");
				// Each series gets its own command, run and recorded in turn; a series whose
				// command is not valid is skipped and the loop goes on.
				AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(name, series, plot, 5);
				command.execute();

				// if the command was valid
				if (command.isValid() == true)
				{
					// tell the renderer that the series at this index is now shown
					Integer index = new Integer(detailsSeries.indexOf(series) + 1);
					// The renderer row is the series' first position in the details list plus one;
					// for example, the third details series (index 2) marks row 3.
					renderer.markRowShown(index);

					// add the command to the command manager for undo/redo support
					CommandManager manager = new CommandManager(this.manager.m_Parent);
					// Each added series gets its own command, so each can be undone separately.
					manager.add(command);

					// clear any tree selection and deselect the series
					if (tree.getSelectionModel().isSelectionEmpty() == false)
					{
						// Once the first added series clears the selection, later passes find it
						// empty and leave their series' flags untouched.
						tree.getSelectionModel().clearSelection();
						series.SetSelectedFlag(false);
					}

					// note that at least one series was added
					atLeastOneSeriesAdded = true;
				}
			}
		}

		// if at least one series was added
		if (atLeastOneSeriesAdded == true)
		{
			// if the user doesn't have shift down then we "zoom all"
			if (event.isShiftDown() == false)
			{
				// Shift suppresses the zoom, as for a single series; with nothing added neither
				// zoom nor refresh happens.
				view.UnionAll();
			}

			// cause the new series' to be plotted
			plot.REFRESH();
		}		
	}
}
