package beltarix.hobonodemanager.charts;

import beltarix.hobonodemanager.charts.types.chartRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The real time plots that exist, by kind ("sensor" or "measurement") and name.
 */
public class LocalChartArray {

	/**
	 * Keyed by kind and name together, so a sensor and a measurement type with the same name do
	 * not clash.
	 */
	private static final Map<String, chartRecord> charts = new ConcurrentHashMap<>();

	private static String key(String uniqueID, String type) {
		// For example, kind "k" and name "123" give "k:123".
		return type + ":" + uniqueID;
	}

	/** @return the number of plots */
	public static int getArraySize() {
		return charts.size();
	}

	/** @return the plot of this kind and name, or null */
	public static chartRecord getChartRecord(String uniqueID, String type) {
		return charts.get(key(uniqueID, type));
	}

	public static void addChartRecord(chartRecord record) {
		// A record with the same kind and name replaces the one already stored.
		charts.put(key(record.getUniqueID(), record.getType()), record);
	}

	public static void removeChartRecord(String uniqueID, String type) {
		charts.remove(key(uniqueID, type));
	}

	/** @return the plots of this kind */
	public static List<chartRecord> getChartRecords(String type) {
		// A new list is built on each call, so changing it leaves the stored plots unchanged.
		List<chartRecord> records = new ArrayList<>();
		for (chartRecord record : charts.values())
			if (record.getType().equals(type))
				records.add(record);
		return records;
	}

	/** Forgets every plot. */
	public static void clear() {
		charts.clear();
	}
}
