/*
 * Checks ZWDataPusher's naming helpers. They clean a query name for use as a file name, choose the
 * extension from the export preferences, and build the delivered name with or without a time
 * stamp. The preferences live in an in-memory node, so the user's stored preferences are never
 * touched.
 */
package Milebex.datapusher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.AbstractPreferences;

import org.junit.jupiter.api.Test;

/** The names and format of the delivered files. */
class ZWDataPusherTest {

	/** Preferences held in memory only. */
	private static class MemoryPreferences extends AbstractPreferences {
		/**
		 * Backing store for this node; AbstractPreferences calls the SPI methods below while
		 * holding its own lock.
		 */
		private final Map<String, String> values = new HashMap<String, String>();

		MemoryPreferences() {
			// A null parent with an empty name makes this a root node.
			super(null, "");
		}

		protected void putSpi(String key, String value) { values.put(key, value); }
		protected String getSpi(String key) { return values.get(key); }
		protected void removeSpi(String key) { values.remove(key); }
		protected void removeNodeSpi() { }
		protected String[] keysSpi() { return values.keySet().toArray(new String[0]); }
		protected String[] childrenNamesSpi() { return new String[0]; }
		protected AbstractPreferences childSpi(String name) { return new MemoryPreferences(); }
		protected void syncSpi() { }
		protected void flushSpi() { }
	}

	@Test
	void queryNamesLoseTheCharactersFileNamesCannotHold() {
		// Surrounding spaces are trimmed, and the /, ? and * are removed.
		assertEquals("Site A - 24h", ZWDataPusher.removeBadCharsFromQueryName(" Site A/ - 24h?* "));
		// A name with nothing left after cleaning falls back to "query".
		assertEquals("query", ZWDataPusher.removeBadCharsFromQueryName("<>:|"));
	}

	@Test
	void extensionFollowsTheExportFormatAndSeparator() {
		MemoryPreferences prefs = new MemoryPreferences();
		assertEquals(".csv", ZWDataPusher.getFileExtension(prefs));
		// A tab separator turns .csv into .txt.
		prefs.putInt("export_separator", '\t');
		assertEquals(".txt", ZWDataPusher.getFileExtension(prefs));
		// Export file type 1 gives .xlsx, whatever the separator.
		prefs.putInt("export_file_type", 1);
		assertEquals(".xlsx", ZWDataPusher.getFileExtension(prefs));
	}

	@Test
	void overwrittenDeliveriesKeepOneNameOthersAreTimeStamped() {
		Date time = new Date(0);
		assertEquals("Site.csv", ZWDataPusher.deliveryName("Site", ".csv", true, time));
		String stamped = ZWDataPusher.deliveryName("Site", ".csv", false, time);
		// SimpleDateFormat uses the default time zone here, so the stamp for epoch 0 depends on
		// the machine's zone; the test builds the expected name the same way.
		assertEquals("Site_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(time) + ".csv", stamped);
	}
}
