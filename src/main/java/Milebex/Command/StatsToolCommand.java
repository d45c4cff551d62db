package Milebex.Command;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.PlotViewState;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The subset statistics tool as an undoable command. One command lives from the mouse press
 * (START) through the drags (DRAG) to the release (RELEASE); REMOVE and DOUBLE_CLICK are
 * single-step commands. What is kept for undo is the stats range of
 * PlotViewState.getStatsProperties(): whether stats are shown, on which time axis, the start and
 * end times, the bars flag and the bars' y pixel.
 */
public class StatsToolCommand extends Command {

	/** The mouse is pressed with the stats tool: a new range or a move of the range starts. */
	public static final int COMMAND_TYPE_START = 1;
	/** The mouse is dragged: the range is drawn or moved. */
	public static final int COMMAND_TYPE_DRAG = 2;
	/** The mouse is released: the range is applied; the command is valid if it changed. */
	public static final int COMMAND_TYPE_RELEASE = 3;
	/** The stats range is removed from the plot. */
	public static final int COMMAND_TYPE_REMOVE = 4;
	/** A double click: the stats range covers the whole visible data of the time axis. */
	public static final int COMMAND_TYPE_DOUBLE_CLICK = 5;

	private static Logger logger = LogManager.getLogger(StatsToolCommand.class);

	private PlotControl plotControl;
	private int commandType;

	public StatsToolCommand(String name, PlotControl plotControl) {
		super(name);
		this.plotControl = plotControl;
	}

	@Override
	public void execute() {
		PlotViewState state = plotControl.plotViewState;
		switch (commandType) {
		case COMMAND_TYPE_START:
			// The press records the stats state, and the same command compares against it on
			// release.
			replaceProperties(state.getStatsProperties());
			// Nothing else clears the drag flag, so a plain click would otherwise apply the
			// rectangle of an earlier drag on release.
			state.mDragOccured = false;
			state.startStats();
			break;
		case COMMAND_TYPE_DRAG:
			// A press on an existing range (cursors 151 to 153) moves or resizes it; any other
			// press draws a new range.
			if (state.mMovingStats) {
				state.DoStatsRectMove(plotControl.getGraphics(), plotControl.getBackground(), state.mCursorIDOnDown);
			} else {
				state.DoMarqueeStatsDrag(plotControl.getGraphics(), plotControl.getBackground());
			}
			break;
		case COMMAND_TYPE_RELEASE:
			// A moved or resized range stays on the state's stats axis, and the stats pane is
			// shown for that axis.
			if (state.mMovingStats) {
				LGAbsTimeAxis axis = state.getStatsAxis();
				if (axis != null) {
					state.mStatsAxis = axis;
					plotControl.plotManager.showStatsPane(axis);
				}
			} else if (state.mDragOccured) {
				state.DoMarqueeStats();
			}
			// Both modes end on release, whatever happened during the drag.
			state.mMovingStats = false;
			state.mDrawingStats = false;
			// A press and release that leave the range as it was do not count as a change.
			setValid(hasChanged(properties, state.getStatsProperties()));
			plotControl.REFRESH();
			break;
		case COMMAND_TYPE_REMOVE:
			replaceProperties(state.getStatsProperties());
			// Removing when no stats are shown changes nothing, so the command is valid only if
			// stats were showing.
			boolean shown = plotControl.isStatsShowing();
			if (shown) {
				plotControl.clearStatsFlags();
			}
			setValid(shown);
			break;
		case COMMAND_TYPE_DOUBLE_CLICK:
			replaceProperties(state.getStatsProperties());
			// With no axis or an empty range, hasChanged is not reached and the command is
			// invalid. A double click on a range that already covers the data is invalid too.
			setValid(selectWholeAxis(state) && hasChanged(properties, state.getStatsProperties()));
			plotControl.REFRESH();
			break;
		default:
			logger.debug("An error in execute of StatsToolCommand; the command must be associated with a command type before execution.");
			break;
		}
	}

	/**
	 * Puts the stats range on the time axis that was clicked (or the first time axis) from the
	 * later of the axis start and the first sample to the earlier of the axis end and the last
	 * sample, with the bars at the clicked height.
	 */
	private boolean selectWholeAxis(PlotViewState state) {
		LGAbsTimeAxis axis = null;
		// The order is the clicked time axis, then the current stats axis, then the first time
		// axis.
		if (state.mClickedPaneP instanceof LGAbsTimeAxis) {
			axis = (LGAbsTimeAxis) state.mClickedPaneP;
		} else if (state.getStatsAxis() != null) {
			axis = state.getStatsAxis();
		} else {
			axis = state.getFirstTimeAxis();
		}
		if (axis == null) {
			return false;
		}
		double[] bounds = new double[2];
		axis.GetRealBounds(bounds);
		// For example, axis bounds 0 to 10000 with samples from 2000 to 15000 give the range 2000
		// to 10000.
		double start = Math.max(bounds[0], axis.getSeriesMinTimeInMillis());
		double end = Math.min(bounds[1], axis.getSeriesMaxTimeInMillis());
		// Written as !(start < end) so that equal ends and NaN bounds both give no range.
		if (!(start < end)) {
			return false;
		}
		// The bars go at the y pixel of the current mouse position.
		applyRange(state, axis, true, start, end, state.mCurrPixPt.y);
		return true;
	}

	/**
	 * Swaps the stats range shown with the one recorded, so undo and redo alternate.
	 */
	@Override
	void restore() {
		PlotViewState state = plotControl.plotViewState;
		// The state now shown is read before anything changes; it becomes the recorded state for
		// the next restore.
		HashMap current = state.getStatsProperties();
		// A missing key reads as "null", which parses as false, so it is taken as stats not shown.
		boolean showing = Boolean.parseBoolean(String.valueOf(properties.get("STATS_TOOL_STATS_SHOWING")));
		if (showing) {
			// The recorded axis object itself is used, so the range goes back on that same axis.
			LGAbsTimeAxis axis = (LGAbsTimeAxis) properties.get("STATS_TOOL_MSTATS_AXIS");
			applyRange(state, axis,
					Boolean.parseBoolean(String.valueOf(properties.get("STATS_TOOL_STATS_SHOW_BARS"))),
					((Number) properties.get("STATS_TOOL_STATS_MIN")).doubleValue(),
					((Number) properties.get("STATS_TOOL_STATS_MAX")).doubleValue(),
					((Number) properties.get("STATS_TOOL_STATS_Y_PIX")).intValue());
		} else if (plotControl.isStatsShowing()) {
			plotControl.clearStatsFlags();
		}
		replaceProperties(current);
		plotControl.REFRESH();
	}

	/** Shows the range on the given axis only; every other axis loses its stats. */
	private void applyRange(PlotViewState state, LGAbsTimeAxis axis, boolean showBars, double min,
			double max, int yPix) {
		LGView view = state.view;
		for (Iterator it = view.getPanes().iterator(); it.hasNext();) {
			LGPane pane = (LGPane) it.next();
			if (pane instanceof LGAxis && pane != axis) {
				((LGAxis) pane).setStatsFlag(false);
				((LGAxis) pane).setStatsShowBars(false);
			}
		}
		axis.setStatsFlag(true);
		axis.setStatsShowBars(showBars);
		axis.setMinStats(min);
		axis.setMaxStats(max);
		axis.setStatsYPix(yPix);
		state.mStatsAxis = axis;
		plotControl.plotManager.showStatsPane(axis);
	}

	/**
	 * Two stats states differ when stats are shown in one and not the other, or when both show
	 * them on another axis or over another range. The y position of the bars alone does not count.
	 */
	static boolean hasChanged(HashMap before, HashMap after) {
		// A missing flag counts as not shown, since String.valueOf gives "null", which parses as
		// false.
		boolean shownBefore = Boolean.parseBoolean(String.valueOf(before.get("STATS_TOOL_STATS_SHOWING")));
		boolean shownAfter = Boolean.parseBoolean(String.valueOf(after.get("STATS_TOOL_STATS_SHOWING")));
		if (shownBefore != shownAfter) {
			return true;
		}
		if (!shownAfter) {
			return false;
		}
		// The axis is compared by identity and the other values by their text. Two null values, or
		// two NaN values, therefore count as equal.
		return before.get("STATS_TOOL_MSTATS_AXIS") != after.get("STATS_TOOL_MSTATS_AXIS")
				|| !String.valueOf(before.get("STATS_TOOL_STATS_MIN")).equals(String.valueOf(after.get("STATS_TOOL_STATS_MIN")))
				|| !String.valueOf(before.get("STATS_TOOL_STATS_MAX")).equals(String.valueOf(after.get("STATS_TOOL_STATS_MAX")))
				|| !String.valueOf(before.get("STATS_TOOL_STATS_SHOW_BARS")).equals(String.valueOf(after.get("STATS_TOOL_STATS_SHOW_BARS")));
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
}
