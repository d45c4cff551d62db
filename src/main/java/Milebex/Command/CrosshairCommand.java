package Milebex.Command;

import Graphing.LGView;
import Graphing.PlotViewState;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The crosshair tool as an undoable command. One command lives from the mouse press (START)
 * through the drags (DRAG) to the release (CLICK); the table selection (TABLE) and the remove
 * menu item (REMOVE) are single-step commands. The state kept for undo is the crosshair flag and
 * marked time from LGView.getCrosshairProperties(), taken before the crosshair moved.
 */
public class CrosshairCommand extends Command {

	/** The mouse is dragged with the crosshair tool: the crosshair follows the pointer. */
	public static final int COMMAND_TYPE_DRAG = 1;
	/** The mouse is released: the crosshair is set and the command is valid if it moved. */
	public static final int COMMAND_TYPE_CLICK = 2;
	/** A point was chosen in the points table: the crosshair is put on that time. */
	public static final int COMMAND_TYPE_TABLE = 3;
	/** The mouse is pressed: the crosshair state before the change is recorded. */
	public static final int COMMAND_TYPE_START = 4;
	/** The crosshair is removed from the plot. */
	public static final int COMMAND_TYPE_REMOVE = 5;

	private static Logger logger = LogManager.getLogger(CrosshairCommand.class);

	private PlotViewState plotViewState;
	private int commandType;
	/** The series index and time of a TABLE command, as the points table reports them. */
	private int seriesIndex;
	private double markedTime;

	/**
	 * @param name the name of the command
	 * @param plotViewState the state of the plot that shows the crosshair
	 */
	public CrosshairCommand(String name, PlotViewState plotViewState) {
		super(name);
		this.plotViewState = plotViewState;
	}

	@Override
	public void execute() {
		LGView view = plotViewState.view;
		// commandType must be set before execute. The default of 0 matches no case, so the command
		// only logs and changes nothing.
		switch (commandType) {
		case COMMAND_TYPE_START:
			// The state before the press is what an undo returns to; the later DRAG and CLICK
			// steps of the same command leave it alone.
			replaceProperties(view.getCrosshairProperties());
			// The crosshair is started and then drawn at the press point. DRAG and CLICK only
			// redraw it.
			plotViewState.StartCrosshair();
			plotViewState.DoCrosshair(false);
			break;
		case COMMAND_TYPE_DRAG:
			plotViewState.DoCrosshair(false);
			break;
		case COMMAND_TYPE_CLICK:
			plotViewState.DoCrosshair(false);
			// Marking the table needs a time found by the drawing step and a plot control.
			// Otherwise the table is left as it is.
			if (plotViewState.mTIME_FOUND && plotViewState.getPlotControl() != null) {
				plotViewState.getPlotControl().markPointInTable(plotViewState.mMARKED_TIME);
			}
			// Compared with the state recorded at START. A press and release that does not move
			// the crosshair leaves the command invalid, so it is not kept for undo.
			setValid(hasChanged(properties, view.getCrosshairProperties()));
			break;
		case COMMAND_TYPE_TABLE:
			// The state is recorded before moving to the table point, so undo returns to the
			// crosshair shown before the selection.
			replaceProperties(view.getCrosshairProperties());
			plotViewState.doCrosshairFromTable(seriesIndex, markedTime);
			setValid(hasChanged(properties, view.getCrosshairProperties()));
			break;
		case COMMAND_TYPE_REMOVE:
			replaceProperties(view.getCrosshairProperties());
			// Removing a crosshair that is not shown changes nothing, so it is not recorded.
			boolean wasShown = view.GetPointIndicatorFlag();
			// The marked time is reset along with the indicators, so a later crosshair does not
			// start from the removed time.
			plotViewState.mMARKED_TIME = 0.0;
			view.ClearPointIndicators();
			setValid(wasShown);
			break;
		default:
			logger.debug("An error in execute of CrosshairCommand; the command must be associated with a command type before execution.");
			break;
		}
	}

	/**
	 * Swaps the crosshair shown with the one recorded, so undo and redo alternate.
	 */
	@Override
	void restore() {
		LGView view = plotViewState.view;
		// The current state is read before restoreCrosshair overwrites it. It then becomes the
		// recorded state for the next undo or redo.
		HashMap current = view.getCrosshairProperties();
		view.restoreCrosshair(properties, plotViewState);
		replaceProperties(current);
	}

	/**
	 * Two crosshair states differ when one shows a crosshair and the other does not, or when
	 * both show one at different times.
	 */
	static boolean hasChanged(HashMap before, HashMap after) {
		// String.valueOf accepts a Boolean or a String value. A missing key reads as "null", which
		// parses as false.
		boolean flagBefore = Boolean.parseBoolean(String.valueOf(before.get("CROSSHAIR_TOOL_FLAG")));
		boolean flagAfter = Boolean.parseBoolean(String.valueOf(after.get("CROSSHAIR_TOOL_FLAG")));
		if (flagBefore != flagAfter) {
			return true;
		}
		if (!flagAfter) {
			return false;
		}
		// Reached only when both flags are true. Both maps must then hold a time that parses as a
		// double.
		double timeBefore = Double.parseDouble(String.valueOf(before.get("CROSSHAIR_TOOL_MARKEDTIME")));
		double timeAfter = Double.parseDouble(String.valueOf(after.get("CROSSHAIR_TOOL_MARKEDTIME")));
		// Double.compare tells 0.0 from -0.0 and treats NaN as equal to NaN. 12.5 against 12.5 is
		// unchanged.
		return Double.compare(timeBefore, timeAfter) != 0;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public double getMarkedTime() {
		return markedTime;
	}

	public void setMarkedTime(double markedTime) {
		this.markedTime = markedTime;
	}
}
