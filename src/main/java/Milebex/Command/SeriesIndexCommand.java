package Milebex.Command;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotViewState;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Bringing a series to the front or sending it to the back as an undoable command. Series are
 * drawn in pane-list order, so the front is the end of the list and the back its start. The
 * series' index in the pane list before the move is what an undo returns it to.
 */
public class SeriesIndexCommand extends Command {

	public static final int COMMAND_TYPE_BRING_TO_FRONT = 1;
	public static final int COMMAND_TYPE_SEND_TO_BACK = 2;

	private static final String INDEX_KEY = "SERIES_INDEX_PANE_INDEX";

	private static Logger logger = LogManager.getLogger(SeriesIndexCommand.class);

	private LGPane pane;
	private PlotViewState plotViewState;
	private int commandType;

	public SeriesIndexCommand(String name, LGPane pane, PlotViewState plotViewState, int commandType) {
		super(name);
		this.pane = pane;
		this.plotViewState = plotViewState;
		this.commandType = commandType;
	}

	@Override
	public void execute() {
		// Only series have a drawing order; any other selection leaves the command invalid.
		if (!(pane instanceof LGSeries)) {
			logger.debug("SeriesIndexCommand: the selected pane is not a series; nothing to move.");
			return;
		}
		LGView view = plotViewState.view;
		LGSeries series = (LGSeries) pane;
		int before = view.getPanes().indexOf(series);
		// A series not in the view's pane list is not moved, and validity is left as it was.
		if (before < 0) {
			return;
		}
		// Recorded before the move, because the move changes the series' index.
		properties.put(INDEX_KEY, Integer.valueOf(before));
		switch (commandType) {
		case COMMAND_TYPE_BRING_TO_FRONT:
			view.MoveSeries(series, false);
			break;
		case COMMAND_TYPE_SEND_TO_BACK:
			view.MoveSeries(series, true);
			break;
		// An unknown type moves nothing and leaves validity as it was.
		default:
			logger.debug("An error in execute of SeriesIndexCommand; the command must be associated with a command type before execution.");
			return;
		}
		// Moving a series that is already in front (or behind) changes nothing worth undoing.
		setValid(view.getPanes().indexOf(series) != before);
	}

	/**
	 * Puts the series back at the recorded index and records the index it had, so undo and redo
	 * alternate.
	 */
	@Override
	void restore() {
		LGView view = plotViewState.view;
		LGSeries series = (LGSeries) pane;
		// Holds the index stored by execute, or by the previous restore when redoing.
		int target = Integer.parseInt(properties.get(INDEX_KEY).toString());
		HashMap current = new HashMap();
		// The index before this move is read first, so the next restore can put the series back
		// there.
		current.put(INDEX_KEY, Integer.valueOf(view.getPanes().indexOf(series)));
		view.MoveSeriesRestore(series, commandType == COMMAND_TYPE_BRING_TO_FRONT, target);
		replaceProperties(current);
		if (plotViewState.getPlotControl() != null) {
			plotViewState.getPlotControl().REFRESH();
		}
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}
}
