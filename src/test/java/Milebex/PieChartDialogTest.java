package Milebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import Graphing.ULGHelp;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** The pie chart's cut of a state series to the chosen period. */
class PieChartDialogTest {

	/**
	 * A fixed offset with no daylight saving, so the clock times below hold on any date.
	 */
	private static final String ZONE = "GMT-05:00";

	private static Calendar at(int hour, int minute) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(ZONE));
		// clear() zeroes the milliseconds, so the times are exact minutes.
		cal.clear();
		cal.set(2024, Calendar.MARCH, 1, hour, minute, 0);
		return cal;
	}

	@Test
	void aPeriodBetweenTwoSamplesTakesTheStateInForceThen() throws Exception {
		TimeZone tz = TimeZone.getTimeZone(ZONE);
		// on at 10:00, off at 12:00, on again at 14:00, in the series' own zone
		double[] times = { ULGHelp.DateTimeToDoubleMillis(at(10, 0), tz), ULGHelp.DateTimeToDoubleMillis(at(12, 0), tz),
				ULGHelp.DateTimeToDoubleMillis(at(14, 0), tz) };
		double[] values = { 1, 0, 1 };

		// clipToPeriod is private and static. It is reached by reflection with its exact parameter
		// types and called with no receiver.
		Method clip = PieChartDialog.class.getDeclaredMethod("clipToPeriod", double[].class, double[].class,
				Calendar.class, Calendar.class, String.class);
		clip.setAccessible(true);
		double[][] period = (double[][]) clip.invoke(null, values, times, at(12, 30), at(13, 30), ZONE);

		// the state from 12:30 to 13:30 is the off of the 12:00 sample
		assertArrayEquals(new double[] { 0, 0 }, period[1]);
	}
}
