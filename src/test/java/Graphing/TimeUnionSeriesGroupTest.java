/*
 * Feeds a series group with proxy series of fixed times and values, then reads the merged rows
 * back from the group and from the points table model built over it.
 */
package Graphing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

import Milebex.OPlotManager;
import Milebex.SeriesGroupTableModel;
import RalreVan.channel.IChannelColumnView;

import org.junit.jupiter.api.Test;

/**
 * The rows of the points table: every sample time of the series once, in order, with each series'
 * value or the no-sample mark.
 */
class TimeUnionSeriesGroupTest {

	private static IChannelColumnView series(double[] times, double[] values) {
		return series(times, values, false);
	}

	/**
	 * The dynamic proxy answers only the calls listed; any other call throws, which fails the case
	 * if the group starts relying on more of the interface.
	 */
	private static IChannelColumnView series(double[] times, double[] values, boolean timeOnly) {
		return (IChannelColumnView) Proxy.newProxyInstance(IChannelColumnView.class.getClassLoader(),
				new Class[] { IChannelColumnView.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getSeriesLength":
						return times.length;
					case "getGmtOffsetTimeAtIndex":
						// Index arguments arrive boxed as Integer.
						return times[(Integer) args[0]];
					case "getDataAtIndex":
						return values[(Integer) args[0]];
					case "isTimeOnly":
						return timeOnly;
					case "isDataEvent":
						return false;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	@Test
	void rowsAreTheUnionOfTimesWithGapsMarked() {
		TimeUnionSeriesGroup group = new TimeUnionSeriesGroup(2);
		group.AddAllSeries(Arrays.asList(
				series(new double[] { 0, 1000, 2000, 4000 }, new double[] { 1, 2, 3, 4 }),
				series(new double[] { 1000, 3000, 4000 }, new double[] { 10, 30, 40 })));

		// The union of 0, 1000, 2000, 4000 and 1000, 3000, 4000 is five distinct times.
		assertEquals(5, group.GetTotalPoints());
		assertEquals(3000, group.GetTimeAtIndex(3));
		assertEquals(3, group.GetIndexAtTime(3000));
		// Only an exact sample time finds a row; 3500 gives -1.
		assertEquals(-1, group.GetIndexAtTime(3500));
		double[] first = new double[5], second = new double[5];
		for (int row = 0; row < 5; row++) {
			first[row] = group.GetValueAtIndex(row, (short) 0);
			second[row] = group.GetValueAtIndex(row, (short) 1);
		}
		double gap = TimeUnionSeriesGroup.NO_SAMPLE;
		assertEquals(Arrays.toString(new double[] { 1, 2, 3, gap, 4 }), Arrays.toString(first));
		// The second series has no sample at 0 or 2000, so rows 0 and 2 carry the mark.
		assertEquals(Arrays.toString(new double[] { gap, 10, gap, 30, 40 }), Arrays.toString(second));
	}

	@Test
	void anEventSeriesReadsAsLoggedInThePointsTable() {
		TimeUnionSeriesGroup group = new TimeUnionSeriesGroup(2);
		// an event series holds its plot height (the scaled event type), not a value
		group.AddAllSeries(Arrays.asList(series(new double[] { 0, 1000, 2000 }, new double[] { 20, 21, 22 }),
				series(new double[] { 2000 }, new double[] { 15 / 171.0 / 1.3 }, true)));
		SeriesGroupTableModel model = new SeriesGroupTableModel(group);
		// Channel 0 gets one decimal; the event channel gets no formatter.
		model.setChannelFormatters(new NumberFormat[] { new DecimalFormat("0.0"), null });

		// The group reads the stored event height back as 1.0.
		assertEquals(1.0, group.GetValueAtIndex(2, (short) 1));
		assertEquals("22.0", model.getValueAt(2, 2));
		// Column 3 is the event series; row 1 has no event there and shows an empty string.
		assertEquals("", model.getValueAt(1, 3));
		// Row 2 holds the event and shows the bundle's "logged" text.
		assertEquals(OPlotManager.oplotBundle.getString("logged"), model.getValueAt(2, 3));
	}

	@Test
	void aTableWithNoReadingsHasNoFirstRow() {
		TimeUnionSeriesGroup group = new TimeUnionSeriesGroup(2);
		// A series with no samples leaves the table with zero rows.
		group.AddAllSeries(Arrays.asList(series(new double[0], new double[0])));

		// the points table sizes its time column from row 0 and keeps the default width on this exception
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> new SeriesGroupTableModel(group).getValueAt(0, 1));
	}
}
