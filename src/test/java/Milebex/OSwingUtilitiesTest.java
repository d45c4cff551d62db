/*
 * Checks two formatting helpers: wrapping label text with <br> breaks, and showing a count of
 * seconds as hours:minutes:seconds with tenths.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** Text wrapped into lines for labels, and durations shown as hours, minutes and seconds. */
class OSwingUtilitiesTest {

	@Test
	void aFirstWordLongerThanALineIsCutAtTheLineLength() {
		// The preemptive five-second timeout turns a wrapping loop that never ends into a test
		// failure instead of a hung run.
		String wrapped = assertTimeoutPreemptively(Duration.ofSeconds(5),
				() -> OSwingUtilities.reformatUIString("Temperature_Sensor_Calibration ok", 10, true));
		assertEquals("Temperatur<br>e_Sensor_C<br>alibration<br> ok", wrapped);
	}

	@Test
	void tenthsJustUnderAMinuteRoundUpToTheMinute() {
		// 59.96 s rounds to 60.0, which must carry into the minute as 00:01:00.0; 3725.4 s is 3600
		// + 120 + 5.4.
		assertEquals("00:01:00.0 (hours:minutes:seconds)", OSwingUtilities.secondsToHMS(59.96, true));
		assertEquals("01:02:05.4 (hours:minutes:seconds)", OSwingUtilities.secondsToHMS(3725.4, true));
	}
}
