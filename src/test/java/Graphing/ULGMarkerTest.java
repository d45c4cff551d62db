/*
 * Tests the static scaling, tick, label and rounding helpers of ULGMarker and ULGHelp with fixed
 * inputs around the instant T0. Times are read back through GMT calendars, so the checks on fields
 * do not depend on the machine's default zone.
 */
package Graphing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The marking rules the axes draw with: round scaling, tick placement and the texts of times.
 */
class ULGMarkerTest {
	/**
	 * Milliseconds, the unit of every time given to the helpers here.
	 */
	private static final double HOUR = 3600000, DAY = 24 * HOUR;
	/** 2023-11-14 22:13:20 in the data's own zone. */
	private static final double T0 = 1700000000000.0;

	private static Calendar utc(double millis) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis((long) millis);
		return c;
	}

	@Test
	void valueScalingWidensToRoundStepsAroundTheUnionMargin() {
		double[] b = { -0.00001, 100.00001 };
		ULGMarker.SmartScaleValue(b);
		// Bounds just outside 0 and 100 widen to -10 and 110; equal bounds of 5 and 5 are opened
		// to 4.5 and 5.5.
		assertArrayEquals(new double[] { -10, 110 }, b, 1e-9);
		double[] flat = { 5, 5 };
		ULGMarker.SmartScaleValue(flat);
		assertArrayEquals(new double[] { 4.5, 5.5 }, flat, 1e-9);
	}

	@Test
	void timeScalingWidensToWholeMajorSpacings() {
		double[] hours = { T0, T0 + 5 * HOUR };
		ULGMarker.SmartScaleTime(hours);
		assertEquals(0, hours[0] % HOUR);
		assertEquals(0, hours[1] % HOUR);
		// T0 is 22:13:20, and 800000 ms is 13 min 20 s, so the start rounds down to 22:00.
		assertEquals(T0 - 800000, hours[0]);
		double[] months = { T0, T0 + 200 * DAY };
		ULGMarker.SmartScaleTime(months);
		// A span of 200 days widens to month boundaries, from 1 November to July.
		assertEquals(1, utc(months[0]).get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.NOVEMBER, utc(months[0]).get(Calendar.MONTH));
		assertEquals(Calendar.JULY, utc(months[1]).get(Calendar.MONTH));
	}

	@Test
	void ticksFallOnRoundTimesAndCountingMatchesFilling() {
		double min = T0, max = T0 + 200 * DAY;
		double ival = ULGMarker.SmartCalcTimeInterval(min, max, 1);
		short n = ULGMarker.CalcTimeTicks(min, max, ival, null, false, 0);
		double[] ticks = new double[n];
		// A null array only counts the ticks; filling must give the same count, here seven ticks,
		// each on the first of a month.
		assertEquals(n, ULGMarker.CalcTimeTicks(min, max, ival, ticks, false, 0));
		assertEquals(7, n);
		for (double t : ticks)
			assertEquals(1, utc(t).get(Calendar.DAY_OF_MONTH));

		double[] weeks = new double[10];
		// The interval is in seconds: 7 * 86400 is a week, with ticks on Sundays, and in the
		// custom case 3 gives steps of 3000 ms from 500.
		short w = ULGMarker.CalcTimeTicks(T0, T0 + 40 * DAY, 7 * 86400, weeks, false, 0);
		for (int i = 0; i < w; i++)
			assertEquals(Calendar.SUNDAY, utc(weeks[i]).get(Calendar.DAY_OF_WEEK));

		double[] custom = new double[4];
		assertEquals(4, ULGMarker.CalcTimeTicks(500, 10000, 3, custom, true, 500));
		assertArrayEquals(new double[] { 500, 3500, 6500, 9500 }, custom);
		// A zero interval gives no ticks.
		assertEquals(0, ULGMarker.CalcTimeTicks(0, 10000, 0, null, true, 0));
	}

	@Test
	void labelPatternsFollowTheSpanAndThePreferences() {
		assertEquals("h:mm a", ULGMarker.GetTimeFormatString(0, 0, 0, 0, T0, T0 + HOUR));
		// The preference flags choose 12- or 24-hour time and the date order; a two-second span
		// adds milliseconds.
		assertEquals("HH:mm:ss.SSS", ULGMarker.GetTimeFormatString(1, 1, 0, 0, T0, T0 + 2000));
		assertEquals("dd-MM", ULGMarker.GetTimeFormatString(1, 1, 1, 1, T0, T0 + 10 * DAY));
		assertEquals("yyyy/MM", ULGMarker.GetTimeFormatString(1, 1, 2, 0, T0, T0 + 300 * DAY));
		assertEquals("14-11-2023 22:13:20", ULGMarker.DateTimeStr(1, 1, 1, 1, true, T0, "GMT"));
		assertEquals("11/14/23 10:13 PM", ULGMarker.DateTimeStr(0, 0, 0, 0, false, T0, "GMT"));
	}

	@Test
	void patternsAreRewrittenToTheDisplayPreferences() {
		String[] p = { "M/d/yy h:mm a", "HH:mm:ss", "dd.MM.yy" };
		ULGMarker.formatTimeAndYearStrings(p, 1, 1, 1, 1);
		// The patterns are rewritten in place.
		assertArrayEquals(new String[] { "d-M-yyyy H:mm", "HH:mm:ss", "dd-MM-yyyy" }, p);
		String[] q = { "HH:mm:ss", "yyyy-MM-dd" };
		ULGMarker.formatTimeAndYearStrings(q, 0, 0, 0, 0);
		assertArrayEquals(new String[] { "hh:mm:ss a", "MM/dd/yy" }, q);
	}

	@Test
	void durationsShowDaysAndMillisecondsOnlyWhenPresent() {
		// 3661000 ms is 1 h 1 min 1 s; days and milliseconds appear only when they are not zero.
		assertEquals("1:01:01", ULGMarker.getElapsedTimeString(3661000));
		assertEquals("-0:00:01.500", ULGMarker.getElapsedTimeString(-1500));
		assertEquals("3 d 2:00:00", ULGMarker.getElapsedTimeString(3 * DAY + 2 * HOUR));
	}

	@Test
	void safeRoundingLandsOnTheStepGridWithTheStepsOwnPattern() {
		// Rounds to the nearest multiple of the step: 1.3 / 0.25 = 5.2 gives 5, so 1.25; 14 / 5 =
		// 2.8 gives 3, so 15.
		assertEquals(1.25, ULGHelp.roundToFloatSafe(1.3, 0.25, null));
		assertEquals(1.0, ULGHelp.roundToFloatSafe(1.0, 0.25, null));
		assertEquals(-1.25, ULGHelp.roundToFloatSafe(-1.3, 0.25, null));
		assertEquals(15.0, ULGHelp.roundToFloatSafe(14, 5, null));
	}
}
