/*
 * Round-trips whole seconds through clock-style text and checks the worded form.
 */
package Milebex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/** Durations as h:mm:ss (optionally with days) and with unit words. */
class DurationFormatTest {

	@Test
	void formatsAndParsesHoursMinutesSeconds() throws ParseException {
		DurationFormat format = new DurationFormat();
		// 26 h 3 m 7 s is 93787 s; without a day field the hours run past 24.
		assertEquals("26:03:07", format.format(26 * 3600 + 3 * 60 + 7));
		assertEquals(26L * 3600 + 187, format.parse("26:03:07").longValue());
		// A negative count survives formatting and parsing back.
		assertEquals(-65L, format.parse(format.format(-65)).longValue());

		DurationFormat withDays = new DurationFormat("d:hh:mm:ss", ":", true);
		// With a day field the same 93787 s splits into 1 day and 2 hours.
		assertEquals("1:02:03:07", withDays.format(26 * 3600 + 3 * 60 + 7));
		assertEquals(26L * 3600 + 187, withDays.parse("1:02:03:07").longValue());
	}

	@Test
	void labelledDurationLeavesOutLeadingZeroParts() {
		DurationFormat format = new DurationFormat();
		assertEquals("1 Day 2 Hours 0 Minutes 5 Seconds", format.formatDurationWithLabels(93605, true, false));
		// 93605 s is 1 day 2 h 0 m 5 s; with the last flag set the zero minutes part is left out.
		assertEquals("1 Day 2 Hours 5 Seconds", format.formatDurationWithLabels(93605, true, true));
		assertEquals("5 Minutes 0 Seconds", format.formatDurationWithLabels(300, false, false));
		// Zero still shows its seconds part.
		assertEquals("0 Seconds", format.formatDurationWithLabels(0, true, true));
	}
}
