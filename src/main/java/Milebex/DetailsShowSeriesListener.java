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

/**
 * ActionListener that causes the specified series to be shown.
 */
final class DetailsShowSeriesListener implements ActionListener
{
	private LGSeries series;
	private DetailsRenderer renderer;
	/**
	 * The renderer row is taken as the caller gave it; unlike the show-all listener, it is not
	 * worked out from the details list.
	 */
	private Integer index;
	private OTree tree;
	private MouseEvent event;

	/**
	 * Inside actionPerformed this field is hidden by the local CommandManager named manager, so it
	 * is reached as this.manager there.
	 */
	private OPlotManager	manager;


	/**
	 * Constructs a DetailsShowSeriesListener with the specified LGSeries, DetailsRenderer, Integer, and OTree
	 * objects, as well as the MouseEvent that caused this listener to spring into activity. 
	 * @param manager The owning OPlotManager.
	 * @param series The LGSeries object to show.
	 * @param renderer The DetailsRenderer to notify of changes.
	 * @param index The Integer representing the series' index in that renderer.
	 * @param tree The OTree in which the series resides.
	 * @param event The MouseEvent that caused this listener to spring into activity. */
	DetailsShowSeriesListener(OPlotManager manager, LGSeries series, DetailsRenderer renderer, Integer index, OTree tree, MouseEvent event)
	{
		this.manager = manager;
		this.series = series;
		this.renderer = renderer;
		this.index = index;
		this.tree = tree;
		// The Shift state of this event is read only when the item fires.
		this.event = event;
	}

	/**
	 * Show the associated series in the plot. This method is called whenever the associated menu 
	 * item is selected. */
	public final void actionPerformed(ActionEvent e)
	{
		// get the topmost plot and view
		PlotControl plot = manager.getTopMostPlot();
		// The plot is not checked for null here, so this listener assumes at least one plot is
		// open when the menu item fires.
		LGView view = plot.plotViewState.view;
		
		// if the series isn't already plotted
		ArrayList displayedSeries = view.GetSeriesGroup().getAllSeries();
		// Guards against adding a series twice; an already plotted series leaves the plot, the
		// renderer and the undo history untouched.
		if (displayedSeries.contains(series) == false)
		{
			// create and execute the command
			String name = OPlotManager.commandNameBundle.getString("show.series");
			// Besides the series and plot, the command takes a constant 5, the same value the
			// show-all listener passes.
			AddRemoveSeriesCommand command = new AddRemoveSeriesCommand(name, series, plot, 5);
			// The command runs before the validity check, so isValid reports the outcome of this
			// execution.
			command.execute();

			// if the command was valid
			if (command.isValid() == true)
			{
				// tell the renderer that the series at this index is now shown
				renderer.markRowShown(index);

				// add the command to the command manager for undo/redo support
				CommandManager manager = new CommandManager(this.manager.m_Parent);
				// The command is recorded only after it succeeded, so undo never replays a failed
				// add.
				manager.add(command);

				// clear any tree selection and deselect the series
				if (tree.getSelectionModel().isSelectionEmpty() == false)
				{
					tree.getSelectionModel().clearSelection();
					// The series flag is cleared only when the tree had a selection, keeping it in
					// step with the tree.
					series.SetSelectedFlag(false);
				}

				// if the user doesn't have shift down then we "zoom all"
				if (event.isShiftDown() == false)
				{
					// Holding shift while choosing the item keeps the current zoom instead of
					// fitting all series.
					view.UnionAll();
				}

				// cause the new series to be plotted
				plot.REFRESH();
			}
		}
	}
}
