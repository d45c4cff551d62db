/*
 * Builds a two-series group from dynamic proxies and exports it with a table column order that
 * puts RH before Temp. It checks the exporter's mapping from table order to series order. It also
 * checks that the written file shows RH first, in both the header and the data row. Preferences go
 * to a fresh node under the user root, which is removed afterward.
 */
package Milebex.export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import Graphing.TimeUnionSeriesGroup;
import Milebex.SeriesGroupTableModel;
import RalreVan.channel.IChannelColumnView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exporting the points table: the exporter takes the table's column order (the # and time columns
 * included) and writes the series columns in that order.
 */
class PointsTableExporterTest {

	@TempDir
	File dir;

	/**
	 * The proxy answers the calls named below: sample i sits at i minutes (60000 ms × i) in GMT
	 * and is shown with three decimals.
	 */
	private static IChannelColumnView series(String name, String unit, double[] values) {
		return (IChannelColumnView) Proxy.newProxyInstance(IChannelColumnView.class.getClassLoader(),
				new Class[] { IChannelColumnView.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getSeriesLength":
						return values.length;
					case "getGmtOffsetTimeAtIndex":
					case "getEpochTimeAtIndex":
						return 60000.0 * (Integer) args[0];
					case "getDataAtIndex":
						return values[(Integer) args[0]];
					case "getShortDescription":
						return name;
					case "getUnitName":
					case "getNonformattedUnits":
						return unit;
					case "getDisplayFormat":
						return "0.000";
					case "getSeriesTimeZoneId":
						return "GMT";
					case "getDeviceSnListText":
						return "";
					default:
						// Primitive returns get false, 0 or 0.0, because a null returned for a
						// boolean, int or double return would throw on unboxing; other types get
						// null.
						Class<?> type = method.getReturnType();
						if (type == boolean.class) {
							return false;
						}
						return type == int.class ? (Object) 0 : type == double.class ? (Object) 0.0 : null;
					}
				});
	}

	@Test
	void exportsSeriesInTheTableColumnOrder() throws Exception {
		TimeUnionSeriesGroup group = new TimeUnionSeriesGroup(2);
		group.AddAllSeries(Arrays.asList(series("Temp", "\u00b0C", new double[] { 20, 21 }),
				series("RH", "%", new double[] { 70, 71 })));
		// nanoTime makes the node name unique, so separate runs do not share stored values.
		Preferences prefs = Preferences.userRoot().node("PointsTableExporterTest" + System.nanoTime());
		try {
			// the table shows #, time, RH, Temp: RH was dragged in front of Temp
			PointsTableExporter exporter = new PointsTableExporter(new SeriesGroupTableModel(group), new int[] { 0, 1, 3, 2 },
					new File(dir, "points").getPath(), true, "Plot", null, prefs);
			// The view order {0, 1, 3, 2} drops # and time, then subtracts 2 from table columns 3
			// (RH) and 2 (Temp), giving series order {1, 0}.
			assertArrayEquals(new int[] { 1, 0 }, exporter.columnMap);

			exporter.exportFor(null);
			File[] written = dir.listFiles();
			// Exactly one file must appear in the temporary directory; its name is not checked.
			assertTrue(written.length == 1, Arrays.toString(written));
			List<String> lines = Files.readAllLines(written[0].toPath(), StandardCharsets.UTF_8);
			String text = String.join("\n", lines);
			assertTrue(text.indexOf("RH") < text.indexOf("Temp"), text);
			// The first row's values, 70 then 20, joined by a comma or a tab, show that the data
			// follows the same column order.
			assertTrue(text.contains("70.000,20.000") || text.contains("70.000\t20.000"), text);
		} finally {
			prefs.removeNode();
		}
	}
}
