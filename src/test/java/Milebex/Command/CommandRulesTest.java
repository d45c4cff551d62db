/*
 * Each rule takes two property maps, the state before and after a user action, and compares only
 * the keys that matter for that tool; the toggle cases drive a command on a real series through
 * execute and repeated restore.
 */
package Milebex.Command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Graphing.LGPixPoint;
import Graphing.LGSeries;

import java.awt.Point;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** The rules that decide whether a plot command is worth recording, and how undo toggles. */
class CommandRulesTest {

	/**
	 * Builds the before or after state of the crosshair tool, keyed as the command reads it.
	 */
	private static HashMap crosshair(boolean shown, double time) {
		HashMap map = new HashMap();
		map.put("CROSSHAIR_TOOL_FLAG", Boolean.valueOf(shown));
		map.put("CROSSHAIR_TOOL_MARKEDTIME", Double.valueOf(time));
		return map;
	}

	@Test
	void crosshairCountsAsChangedOnlyWhenShownStateOrTimeDiffers() {
		assertTrue(CrosshairCommand.hasChanged(crosshair(false, 0), crosshair(true, 5)));
		assertTrue(CrosshairCommand.hasChanged(crosshair(true, 5), crosshair(false, 0)));
		// Moving a shown crosshair to a new time counts as a change.
		assertTrue(CrosshairCommand.hasChanged(crosshair(true, 5), crosshair(true, 6)));
		assertFalse(CrosshairCommand.hasChanged(crosshair(true, 5), crosshair(true, 5)));
		// Without a crosshair the stale time does not matter.
		assertFalse(CrosshairCommand.hasChanged(crosshair(false, 1), crosshair(false, 2)));
	}

	private static HashMap stats(boolean shown, Object axis, double min, double max, int y) {
		HashMap map = new HashMap();
		map.put("STATS_TOOL_STATS_SHOWING", Boolean.valueOf(shown));
		// A hidden stats tool stores only its shown flag, so the comparison must cope with the
		// other keys absent.
		if (shown) {
			map.put("STATS_TOOL_MSTATS_AXIS", axis);
			map.put("STATS_TOOL_STATS_MIN", Double.valueOf(min));
			map.put("STATS_TOOL_STATS_MAX", Double.valueOf(max));
			map.put("STATS_TOOL_STATS_SHOW_BARS", Boolean.TRUE);
			map.put("STATS_TOOL_STATS_Y_PIX", Integer.valueOf(y));
		}
		return map;
	}

	@Test
	void statsRangeChangeIgnoresTheBarsHeight() {
		Object axis = new Object();
		// Only the Y pixel of the bars differs, 10 against 90, which is not a change.
		assertFalse(StatsToolCommand.hasChanged(stats(true, axis, 1, 2, 10), stats(true, axis, 1, 2, 90)));
		assertTrue(StatsToolCommand.hasChanged(stats(true, axis, 1, 2, 10), stats(true, axis, 1, 3, 10)));
		// A different axis object counts as a change even with the same range.
		assertTrue(StatsToolCommand.hasChanged(stats(true, axis, 1, 2, 10), stats(true, new Object(), 1, 2, 10)));
		assertTrue(StatsToolCommand.hasChanged(stats(false, null, 0, 0, 0), stats(true, axis, 1, 2, 10)));
		assertFalse(StatsToolCommand.hasChanged(stats(false, null, 0, 0, 0), stats(false, null, 0, 0, 0)));
	}

	private static HashMap label(boolean free, int x, int y, Object series, int point) {
		HashMap map = new HashMap();
		map.put("LGLABEL_FREEFLOAT", Boolean.valueOf(free));
		map.put("LGLABEL_LOCATION", new LGPixPoint(new Point(x, y)));
		map.put("LGLABEL_SERIES", series);
		map.put("LGLABEL_POINT", Integer.valueOf(point));
		return map;
	}

	@Test
	void labelMovesByLocationWhenFreeAndBySampleWhenAttached() {
		Object series = new Object();
		// A free label is compared by its pixel location; (1,1) to (1,2) is a move.
		assertTrue(LabelDragCommand.hasMoved(label(true, 1, 1, null, 0), label(true, 1, 2, null, 0)));
		assertFalse(LabelDragCommand.hasMoved(label(true, 1, 1, null, 0), label(true, 1, 1, null, 0)));
		// An attached label keeps its place while it points at the same sample.
		assertFalse(LabelDragCommand.hasMoved(label(false, 1, 1, series, 3), label(false, 9, 9, series, 3)));
		assertTrue(LabelDragCommand.hasMoved(label(false, 1, 1, series, 3), label(false, 1, 1, series, 4)));
		// Attaching a free label to a series counts as a move even at the same pixel.
		assertTrue(LabelDragCommand.hasMoved(label(true, 1, 1, null, 0), label(false, 1, 1, series, 0)));
	}

	@Test
	void pointMarkerToggleIsUndoneAndRedoneBySuccessiveRestores() {
		// A series with no points is enough, since only its show-points flag is touched.
		LGSeries series = new LGSeries((short) 2, 0);
		series.setShowPoints(false);
		ToggleCommandForSpecificPane command = new ToggleCommandForSpecificPane("toggle", series, true);
		command.execute();
		assertTrue(command.isValid());
		assertTrue(series.getShowPoints());
		// Each restore flips the flag, so the first restore undoes and the second redoes.
		command.restore();
		assertFalse(series.getShowPoints());
		command.restore();
		assertTrue(series.getShowPoints());
	}

	@Test
	void pointMarkerToggleThatChangesNothingIsNotRecorded() {
		LGSeries series = new LGSeries((short) 2, 0);
		series.setShowPoints(true);
		ToggleCommandForSpecificPane command = new ToggleCommandForSpecificPane("toggle", series, true);
		command.execute();
		// Turning points on when they are already on leaves the command invalid, the mark of a
		// command not worth recording, while its properties still hold the state as TRUE.
		assertFalse(command.isValid());
		assertEquals(Boolean.TRUE, command.getProperties().get("TOGGLE_PANE_SHOW_POINTS_0"));
	}
}
