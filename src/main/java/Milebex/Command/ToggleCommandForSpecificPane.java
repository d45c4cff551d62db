package Milebex.Command;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the point markers of one pane on or off as an undoable command. For a series only that
 * series changes; for a view every series in it changes. Each series' marker state before the
 * change is kept, so an undo gives every series back its own state.
 */
public class ToggleCommandForSpecificPane extends Command {

	private LGPane pane;
	private boolean showPoints;

	/**
	 * @param name the name of the command
	 * @param pane the selected series, or a view for all of its series
	 * @param showPoints whether the points are to be marked
	 */
	public ToggleCommandForSpecificPane(String name, LGPane pane, boolean showPoints) {
		super(name);
		this.pane = pane;
		this.showPoints = showPoints;
	}

	@Override
	public void execute() {
		ArrayList series = targets();
		// A pane that is neither a series nor a view with series gives nothing to do; nothing is
		// recorded and validity is untouched.
		if (series.isEmpty()) {
			return;
		}
		// Every state is recorded before any change, including series that already have the wanted
		// state.
		replaceProperties(snapshot(series));
		boolean changed = false;
		for (int i = 0; i < series.size(); i++) {
			LGSeries s = (LGSeries) series.get(i);
			// Only series that differ are changed; if all of them already match, the command is
			// invalid.
			if (s.getShowPoints() != showPoints) {
				s.setShowPoints(showPoints);
				changed = true;
			}
		}
		setValid(changed);
	}

	/**
	 * Swaps each series' marker state with the recorded one.
	 */
	@Override
	void restore() {
		ArrayList series = targets();
		// The states now shown are taken first, so the next restore swaps back.
		HashMap current = snapshot(series);
		for (int i = 0; i < series.size(); i++) {
			// States are matched by position in pane order. A series with no saved state at its
			// index keeps its own.
			Object saved = properties.get("TOGGLE_PANE_SHOW_POINTS_" + i);
			if (saved != null) {
				((LGSeries) series.get(i)).setShowPoints(Boolean.parseBoolean(saved.toString()));
			}
		}
		replaceProperties(current);
	}

	/** The series the command works on, in pane order. */
	private ArrayList targets() {
		ArrayList list = new ArrayList();
		if (pane instanceof LGSeries) {
			list.add(pane);
		} else if (pane instanceof LGView) {
			ArrayList panes = ((LGView) pane).getPanes();
			for (int i = 0; i < panes.size(); i++) {
				if (panes.get(i) instanceof LGSeries) {
					list.add(panes.get(i));
				}
			}
		}
		return list;
	}

	private static HashMap snapshot(ArrayList series) {
		HashMap map = new HashMap();
		for (int i = 0; i < series.size(); i++) {
			// For example, the first series is stored under "TOGGLE_PANE_SHOW_POINTS_0".
			map.put("TOGGLE_PANE_SHOW_POINTS_" + i, Boolean.valueOf(((LGSeries) series.get(i)).getShowPoints()));
		}
		return map;
	}
}
