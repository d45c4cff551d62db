package Milebex.datapusher;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A five-field cron schedule, "minute hour day-of-month month day-of-week", as stored in the
 * "add_cron_string" preference (default "0 * * * *", every hour on the hour). Each field takes
 * '*', a number, a range "a-b", a step "* /n" or "a-b/n" (without the space), or a comma list of
 * these; months and week days may also be given by their three-letter English names. Day of week
 * runs 0-7 with both 0 and 7 meaning Sunday. As in cron, when both the day of month and the day
 * of week are restricted, a day matching either one matches.
 */
public final class CronSchedule {

	private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG",
			"SEP", "OCT", "NOV", "DEC" };
	private static final String[] DAYS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };
	/** More minutes than any real schedule needs to reach its next time (about nine years). */
	private static final int SEARCH_LIMIT = 5000000;

	private final String expression;
	private final BitSet minutes;
	private final BitSet hours;
	private final BitSet daysOfMonth;
	private final BitSet months;
	private final BitSet daysOfWeek;
	private final boolean dayOfMonthRestricted;
	private final boolean dayOfWeekRestricted;

	/**
	 * @throws IllegalArgumentException when the expression does not have five valid fields
	 */
	public CronSchedule(String expression) {
		if (expression == null) {
			throw new IllegalArgumentException("No cron expression");
		}
		// Trimming first keeps leading blanks from making an empty first field.
		String[] fields = expression.trim().split("\\s+");
		if (fields.length != 5) {
			throw new IllegalArgumentException("A cron expression needs 5 fields: " + expression);
		}
		this.expression = expression.trim();
		minutes = parseField(fields[0], 0, 59, null);
		hours = parseField(fields[1], 0, 23, null);
		daysOfMonth = parseField(fields[2], 1, 31, null);
		months = parseField(fields[3], 1, 12, MONTHS);
		daysOfWeek = parseField(fields[4], 0, 7, DAYS);
		// Calendar never yields 7 for Sunday (DAY_OF_WEEK - 1 gives 0), so 7 is folded into 0.
		if (daysOfWeek.get(7)) {
			daysOfWeek.set(0);
		}
		dayOfMonthRestricted = !fields[2].equals("*");
		dayOfWeekRestricted = !fields[4].equals("*");
	}

	/** Whether the expression is a valid schedule. */
	public static boolean isValid(String expression) {
		try {
			new CronSchedule(expression);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public String getExpression() {
		return expression;
	}

	private static BitSet parseField(String field, int min, int max, String[] names) {
		BitSet set = new BitSet(max + 1);
		for (String part : field.split(",")) {
			if (part.isEmpty()) {
				throw new IllegalArgumentException("Empty list item in cron field: " + field);
			}
			int step = 1;
			int slash = part.indexOf('/');
			String range = part;
			if (slash >= 0) {
				step = parseNumber(part.substring(slash + 1), 1, Integer.MAX_VALUE, null, 0);
				range = part.substring(0, slash);
			}
			int from;
			int to;
			if (range.equals("*")) {
				from = min;
				to = max;
			} else {
				int dash = range.indexOf('-');
				// A leading dash is not a range: "-5" reaches parseNumber as a negative number and
				// is rejected by its range check.
				if (dash > 0) {
					// Names count from min, so JAN is 1 for months and SUN is 0 for week days.
					from = parseNumber(range.substring(0, dash), min, max, names, min);
					to = parseNumber(range.substring(dash + 1), min, max, names, min);
					if (to < from) {
						throw new IllegalArgumentException("Backward range in cron field: " + field);
					}
				} else {
					from = parseNumber(range, min, max, names, min);
					// "5/15" means from 5 to the end in steps of 15.
					to = slash >= 0 ? max : from;
				}
			}
			for (int v = from; v <= to; v += step) {
				set.set(v);
			}
		}
		return set;
	}

	private static int parseNumber(String text, int min, int max, String[] names, int nameBase) {
		if (names != null) {
			// Names are upper-cased in English so matching does not depend on the default locale.
			String upper = text.toUpperCase(Locale.ENGLISH);
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(upper)) {
					return i + nameBase;
				}
			}
		}
		int value;
		try {
			value = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a number in cron expression: " + text);
		}
		if (value < min || value > max) {
			throw new IllegalArgumentException("Cron value " + value + " is outside " + min + "-" + max);
		}
		return value;
	}

	/** Whether the schedule fires in the minute of the given time. */
	public boolean matches(Calendar time) {
		// Calendar.MONTH counts from 0, the bit set from 1.
		return months.get(time.get(Calendar.MONTH) + 1) && dayMatches(time)
				&& hours.get(time.get(Calendar.HOUR_OF_DAY)) && minutes.get(time.get(Calendar.MINUTE));
	}

	private boolean dayMatches(Calendar time) {
		boolean dom = daysOfMonth.get(time.get(Calendar.DAY_OF_MONTH));
		boolean dow = daysOfWeek.get(time.get(Calendar.DAY_OF_WEEK) - 1);
		if (dayOfMonthRestricted && dayOfWeekRestricted) {
			return dom || dow;
		}
		// An unrestricted field has every bit set, so the AND leaves the other field to decide.
		return dom && dow;
	}

	/**
	 * The first whole minute strictly after the given time at which the schedule fires, in the
	 * calendar's time zone, or null when it never fires (such as "0 0 30 2 *").
	 */
	public Date nextAfter(Date after, java.util.TimeZone zone) {
		Calendar c = Calendar.getInstance(zone);
		c.setTime(after);
		// Seconds are dropped and then a minute is added, so the result is strictly later:
		// 10:15:30 and 10:15:00 both give 10:16:00.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MINUTE, 1);
		for (int i = 0; i < SEARCH_LIMIT; i++) {
			// The coarsest field is checked first. Each skip jumps to the start of the next month,
			// day or hour, and the loop re-checks everything, since an add may roll over into a
			// larger unit.
			if (!months.get(c.get(Calendar.MONTH) + 1)) {
				c.add(Calendar.MONTH, 1);
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				continue;
			}
			if (!dayMatches(c)) {
				c.add(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				continue;
			}
			if (!hours.get(c.get(Calendar.HOUR_OF_DAY))) {
				c.add(Calendar.HOUR_OF_DAY, 1);
				c.set(Calendar.MINUTE, 0);
				continue;
			}
			if (!minutes.get(c.get(Calendar.MINUTE))) {
				c.add(Calendar.MINUTE, 1);
				continue;
			}
			return c.getTime();
		}
		return null;
	}

	public Date nextAfter(Date after) {
		return nextAfter(after, java.util.TimeZone.getDefault());
	}

	@Override
	public String toString() {
		return expression;
	}
}
