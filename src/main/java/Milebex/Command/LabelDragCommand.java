package Milebex.Command;

import Graphing.LGLabel;
import Graphing.LGPixPoint;
import Graphing.PlotControl;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dragging a label with the hand tool as an undoable command. START records where the label was
 * (its free location, or the series and sample it points at); while the mouse moves the label
 * follows through PlotViewState.DoLabelDrag; END takes the last position and makes the command
 * valid only if the label moved.
 */
public class LabelDragCommand extends Command {

	/** The mouse is pressed on a label. */
	public static final int COMMAND_TYPE_START = 1;
	/** The label follows the pointer. */
	public static final int COMMAND_TYPE_DRAG = 2;
	/** The mouse is released. */
	public static final int COMMAND_TYPE_END = 3;

	private static Logger logger = LogManager.getLogger(LabelDragCommand.class);

	private PlotControl plotControl;
	private LGLabel label;
	private int commandType;

	public LabelDragCommand(String name, PlotControl plotControl, LGLabel label, int commandType) {
		super(name);
		this.plotControl = plotControl;
		this.label = label;
		this.commandType = commandType;
	}

	@Override
	public void execute() {
		switch (commandType) {
		case COMMAND_TYPE_START:
			// Records the position before the drag. DRAG steps never touch it, so undo returns to
			// the press position.
			replaceProperties(label.getCurrentProperties());
			break;
		case COMMAND_TYPE_DRAG:
			plotControl.plotViewState.DoLabelDrag();
			break;
		case COMMAND_TYPE_END:
			// One last drag step takes the release position before it is compared with the START
			// record.
			plotControl.plotViewState.DoLabelDrag();
			// A click on a label without moving it leaves the command invalid, so it is not kept
			// for undo.
			setValid(hasMoved(properties, label.getCurrentProperties()));
			break;
		default:
			logger.debug("An error in execute of LabelDragCommand; the command must be associated with a command type before execution.");
			break;
		}
	}

	/**
	 * Swaps the label's position with the recorded one, so undo and redo alternate.
	 */
	@Override
	void restore() {
		// Read before label.restore overwrites the label. It becomes the recorded position for the
		// next undo or redo.
		HashMap current = label.getCurrentProperties();
		label.restore(properties);
		replaceProperties(current);
		plotControl.REFRESH();
	}

	/**
	 * A free label moved when its pixel location changed; an attached label moved when it points
	 * at another series or sample. Switching between free and attached counts as a move.
	 */
	static boolean hasMoved(HashMap before, HashMap after) {
		// Both maps must hold LGLABEL_FREEFLOAT as a Boolean. A missing key throws
		// NullPointerException on unboxing.
		boolean freeBefore = ((Boolean) before.get("LGLABEL_FREEFLOAT")).booleanValue();
		boolean freeAfter = ((Boolean) after.get("LGLABEL_FREEFLOAT")).booleanValue();
		if (freeBefore != freeAfter) {
			return true;
		}
		if (freeAfter) {
			LGPixPoint a = (LGPixPoint) before.get("LGLABEL_LOCATION");
			LGPixPoint b = (LGPixPoint) after.get("LGLABEL_LOCATION");
			// Pixel positions compared field by field. Moving from (10,20) to (10,21) counts as a
			// move.
			return a.x != b.x || a.y != b.y;
		}
		// The series is compared by identity, the same series object, while the point is compared
		// with equals.
		return before.get("LGLABEL_SERIES") != after.get("LGLABEL_SERIES")
				|| !before.get("LGLABEL_POINT").equals(after.get("LGLABEL_POINT"));
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
}
