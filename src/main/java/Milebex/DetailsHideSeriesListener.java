/*
 * Hides one series from the top-most plot as an undoable command when its menu item fires. The
 * command runs only if the series belongs to that plot's series group. Once the command reports it
 * took effect, the details row is marked hidden, the command is added for undo, any tree selection
 * is cleared, and the plot is refreshed.
 */
package Milebex;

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
 * Hides a series from the top-most plot.
 * 
 */
final class DetailsHideSeriesListener implements ActionListener {

	private LGSeries series;
	private OPlotManager.DetailsRenderer renderer;
	private Integer row;
	private OTree tree;
	private MouseEvent event;
	private OPlotManager manager;

	/**
	 * Constructor
	 * @param manager plotManager instance
	 */
	DetailsHideSeriesListener(OPlotManager manager, LGSeries series, OPlotManager.DetailsRenderer renderer, Integer row, OTree tree,
			MouseEvent mEvent) {
		this.manager = manager;
		this.series = series;
		this.renderer = renderer;
		this.row = row;
		this.tree = tree;
		event = mEvent;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		PlotControl topMostPlot = this.manager.getTopMostPlot();
		LGView view = topMostPlot.plotViewState.view;
		ArrayList<LGSeries> allSeries = view.GetSeriesGroup().getAllSeries();
		// A series not in the top-most plot's group is left alone, so the menu item does nothing.
		if (allSeries.contains(this.series)) {

			// Remove series from main window
			String label = OPlotManager.commandNameBundle.getString("hide.series");
			AddRemoveSeriesCommand hideSeriesCommand = new AddRemoveSeriesCommand(label, this.series, topMostPlot, 4);
			hideSeriesCommand.execute();

			// The row, the undo history and the selection change only when the command took
			// effect.
			if (hideSeriesCommand.isValid()) {
				this.renderer.markRowHidden(this.row);

				// Add command to buffer
				CommandManager commandManager = new CommandManager(manager.m_Parent);
				commandManager.add(hideSeriesCommand);

				// Clearing the tree selection also drops the series' selected flag, so the hidden
				// series is not left selected.
				if (!tree.getSelectionModel().isSelectionEmpty()) {
					tree.getSelectionModel().clearSelection();
					series.SetSelectedFlag(false);
				}

				// this.event is the stored mouse event, since the parameter shadows the field;
				// unless Shift was held on it, the view's UnionAll is run.
				if (!this.event.isShiftDown()) {
					view.UnionAll();
				}
				topMostPlot.REFRESH();
			}
		}
	}
}
