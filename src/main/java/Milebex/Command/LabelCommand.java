package Milebex.Command;

import Milebex.LabelFormatDialog;

import Graphing.LGLabel;
import Graphing.LGPane;
import Graphing.LGView;
import Graphing.PlotControl;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adding, editing and removing a plot label as undoable commands. Adding and editing go through
 * the label dialog, which puts a new label into the view and marks the command valid when the
 * user applies it; removing takes the label out of the view at once.
 */
public class LabelCommand extends Command {

	public static final int COMMAND_TYPE_ADD = 1;
	public static final int COMMAND_TYPE_EDIT = 2;
	public static final int COMMAND_TYPE_REMOVE = 3;

	private static Logger logger = LogManager.getLogger(LabelCommand.class);

	private LGLabel label;
	private PlotControl plotControl;
	private int commandType;

	/**
	 * @param name the name of the command
	 * @param label the label; callers pass the selected pane, which must be an LGLabel
	 * @param plotControl the plot that shows the label
	 */
	public LabelCommand(String name, LGPane label, PlotControl plotControl) {
		super(name);
		// Throws ClassCastException when the pane is not an LGLabel.
		this.label = (LGLabel) label;
		this.plotControl = plotControl;
	}

	@Override
	public void execute() {
		LGView view = plotControl.plotViewState.view;
		// The label dialog reads the type to decide whether it may validate the command.
		label.setCommandType(commandType);
		label.SetPlotControl(plotControl);
		switch (commandType) {
		case COMMAND_TYPE_ADD:
		case COMMAND_TYPE_EDIT:
			// Recorded before the dialog opens. The dialog, not execute, marks ADD and EDIT valid,
			// and only when the user applies.
			replaceProperties(label.getCurrentProperties());
			LabelFormatDialog dialog = plotControl.plotManager.createLabelDialog(true, plotControl, label, this);
			dialog.showWindow(false);
			break;
		case COMMAND_TYPE_REMOVE:
			replaceProperties(label.getCurrentProperties());
			// The selection is cleared before removal, so the removed label does not stay
			// selected.
			view.GlobalSelect(null, false);
			// Only a label the view actually held and removed makes the command valid. The refresh
			// below runs either way.
			if (view.TryRemovePane(label)) {
				label.bAdded = false;
				setValid(true);
			}
			plotControl.REFRESH();
			break;
		default:
			logger.debug("An error in execute of LabelCommand; the command must be associated with a command type before execution.");
			break;
		}
	}

	/**
	 * An added or removed label is taken out of or put back into the view, whichever it is not;
	 * an edited label swaps its properties with the recorded ones. Either way the next call
	 * reverses this one.
	 */
	@Override
	void restore() {
		LGView view = plotControl.plotViewState.view;
		switch (commandType) {
		case COMMAND_TYPE_ADD:
		case COMMAND_TYPE_REMOVE:
			view.GlobalSelect(null, false);
			// The label's presence in the view decides the direction. The same call undoes an ADD
			// or a REMOVE and redoes it next time.
			if (view.getPanes().contains(label)) {
				view.TryRemovePane(label);
				label.bAdded = false;
			} else {
				view.AddPane(label);
				label.bAdded = true;
			}
			break;
		case COMMAND_TYPE_EDIT:
			// Read before label.restore overwrites the label. It becomes the recorded state for
			// the next call.
			HashMap current = label.getCurrentProperties();
			label.restore(properties);
			replaceProperties(current);
			break;
		default:
			logger.debug("An error in restore of LabelCommand; the command must be associated with a command type.");
			break;
		}
		// Runs after every branch, the default one included.
		plotControl.REFRESH();
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
}
