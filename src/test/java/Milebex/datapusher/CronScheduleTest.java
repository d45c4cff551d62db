package Milebex.datapusher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/** The delivery schedule: which minute comes next for the cron strings of the data delivery. */
class CronScheduleTest {

	/**
	 * The same zone builds the dates and drives the schedule, so no daylight shift moves an
	 * expected time.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private static Date at(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = new GregorianCalendar(UTC);
		// clear zeroes the milliseconds as well, so the Dates compare exactly.
		c.clear();
		// at takes months 1 to 12; Calendar counts from 0.
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTime();
	}

	private static Date next(String cron, Date after) {
		return new CronSchedule(cron).nextAfter(after, UTC);
	}

	@Test
	void defaultScheduleFiresAtTheNextFullHour() {
		assertEquals(at(2024, 3, 5, 11, 0, 0), next("0 * * * *", at(2024, 3, 5, 10, 15, 30)));
		// A time exactly on a firing minute moves on to the next one.
		assertEquals(at(2024, 3, 5, 12, 0, 0), next("0 * * * *", at(2024, 3, 5, 11, 0, 0)));
		// Across the end of a year.
		assertEquals(at(2025, 1, 1, 0, 0, 0), next("0 * * * *", at(2024, 12, 31, 23, 30, 0)));
	}

	@Test
	void stepsRangesAndDayNamesSkipToTheNextWorkingDay() {
		// Saturday 2024-03-09 afternoon: the next quarter hour of a working day is Monday 09:00.
		assertEquals(at(2024, 3, 11, 9, 0, 0), next("*/15 9-17 * * MON-FRI", at(2024, 3, 9, 14, 7, 0)));
		// From 9:31 the next quarter hour is 9:45, on the same day.
		assertEquals(at(2024, 3, 11, 9, 45, 0), next("*/15 9-17 * * 1-5", at(2024, 3, 11, 9, 31, 0)));
		// 19:30 is the given time itself and is skipped, so the next match is 07:30 the next day.
		assertEquals(at(2024, 3, 5, 7, 30, 0), next("30 7,19 * * *", at(2024, 3, 4, 19, 30, 0)));
	}

	@Test
	void restrictedDayOfMonthAndDayOfWeekMatchEitherDay() {
		// "the 1st, or any Sunday": from Wednesday 2024-05-01 08:00 the next is Sunday the 5th.
		assertEquals(at(2024, 5, 5, 6, 0, 0), next("0 6 1 * SUN", at(2024, 5, 1, 8, 0, 0)));
		// 7 is Sunday as well as 0.
		assertEquals(at(2024, 5, 5, 6, 0, 0), next("0 6 * * 7", at(2024, 5, 1, 8, 0, 0)));
	}

	@Test
	void impossibleDateNeverFires() {
		// February never has a 30th; the result is null rather than an endless search.
		assertNull(next("0 0 30 2 *", at(2024, 1, 1, 0, 0, 0)));
	}

	@Test
	void malformedSchedulesAreRejected() {
		assertTrue(CronSchedule.isValid("0 * * * *"));
		// Five fields are required; 60 is past the minute range 0 to 59; a range must not run
		// backwards; null is invalid, not an exception.
		assertFalse(CronSchedule.isValid("0 * * *"));
		assertFalse(CronSchedule.isValid("60 * * * *"));
		assertFalse(CronSchedule.isValid("5-1 * * * *"));
		assertFalse(CronSchedule.isValid("a * * * *"));
		assertFalse(CronSchedule.isValid(null));
	}
}
