package Milebex.Command;

import Milebex.OPlotManager;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Editing the properties of a plot pane (view, title, legend, axis, series or label) in its
 * format dialog as an undoable command. The dialog marks the command valid when the user applies
 * a change. What is kept for undo is the pane's own properties (LGPane.getCurrentProperties) and
 * the bounds of every axis of the view, since the dialogs can rescale axes.
 */
public class PaneFormatCommand extends Command {

	/** Any pane: its properties dialog is opened. */
	public static final int COMMAND_TYPE_PROPERTIES = 0;
	/** The stats properties of a time axis: the axis dialog, and the stats pane follows it. */
	public static final int COMMAND_TYPE_STATS_PROPERTIES = 1;

	private static Logger logger = LogManager.getLogger(PaneFormatCommand.class);

	private LGPane pane;
	private LGView view;
	private OPlotManager plotManager;
	private PlotControl plotControl;
	private int commandType = COMMAND_TYPE_PROPERTIES;

	public PaneFormatCommand(String name, LGPane pane, LGView view, OPlotManager plotManager) {
		super(name);
		this.pane = pane;
		this.view = view;
		this.plotManager = plotManager;
	}

	@Override
	public void execute() {
		// With no pane the dialog is never opened, so nothing marks the command valid and nothing
		// is recorded.
		if (pane == null) {
			logger.debug("PaneFormatCommand: no pane to format.");
			return;
		}
		// The state before the dialog opens is what the first undo returns to, so it is taken
		// before the dialog can change the pane.
		replaceProperties(snapshot());
		// The dialogs are modal, so the pane has its new properties when this returns.
		plotManager.PlotPropertiesDialog(pane, view, this);
		// Only after the dialog has closed does the axis have its final stats flag for the stats
		// pane to follow.
		if (commandType == COMMAND_TYPE_STATS_PROPERTIES) {
			updateStatsPane();
		}
	}

	/**
	 * Swaps the pane's properties and the axis bounds with the recorded ones, so undo and redo
	 * alternate.
	 */
	@Override
	void restore() {
		// The state now shown is taken first; it becomes the recorded state, so the next restore
		// swaps back.
		HashMap current = snapshot();
		if (pane instanceof LGSeries) {
			// Cloned axes were stored, so the series' axes are put back by UUID.
			((LGSeries) pane).restore(properties, true, plotManager);
		} else {
			pane.restore(properties, plotManager);
		}
		if (pane instanceof LGAxis) {
			view.UpdateSeriesToAxisBounds((LGAxis) pane);
		}
		// The axis bounds come from the same map, since snapshot() merged the view's scale
		// properties into it.
		view.restoreScaleLevel(properties);
		// A restored time axis may have gained or lost its stats, so the stats pane is shown or
		// hidden to match.
		if (pane instanceof LGAbsTimeAxis) {
			updateStatsPane();
		}
		replaceProperties(current);
		PlotControl control = getPlotControl();
		if (control != null) {
			control.REFRESH();
		}
	}

	/**
	 * The view's scale keys are put after the pane's, so on a shared key the view's value is the
	 * one kept.
	 */
	private HashMap snapshot() {
		HashMap map = new HashMap();
		if (pane instanceof LGSeries) {
			map.putAll(((LGSeries) pane).getCurrentProperties(false));
		} else {
			map.putAll(pane.getCurrentProperties());
		}
		map.putAll(view.getViewScaleProperties());
		return map;
	}

	/** Shows the stats pane for the time axis when it has stats, and hides it otherwise. */
	private void updateStatsPane() {
		if (!(pane instanceof LGAbsTimeAxis)) {
			return;
		}
		LGAbsTimeAxis axis = (LGAbsTimeAxis) pane;
		PlotControl control = getPlotControl();
		if (axis.getStatsFlag()) {
			if (control != null) {
				control.plotViewState.mStatsAxis = axis;
			}
			plotManager.showStatsPane(axis);
		} else if ((control == null || !control.isStatsShowing()) && plotManager.isShowingStatsPane()) {
			plotManager.hideStatsPane();
		}
	}

	public PlotControl getPlotControl() {
		// The control set on the command comes first; the top-most plot may be null, so callers
		// check for it.
		return plotControl != null ? plotControl : plotManager.getTopMostPlot();
	}

	public void setPlotControl(PlotControl plotControl) {
		this.plotControl = plotControl;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
}
