package Graphing;

import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Time and value marking for the axes: round tick spacings, tick positions, smart scaling of
 * bounds to round numbers, and the texts of times, dates and durations.
 * <p>
 * Times are milliseconds since 1970-01-01 00:00 in the zone of the data (see ULGHelp), so round
 * hours and days are round in plain millisecond arithmetic. Tick spacings are seconds.
 */
public abstract class ULGMarker
{
	protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");

	/** Mean lengths in seconds; month and year ticks step by calendar months instead. */
	public static final double MINUTE = 60, HOUR = 3600, DAY = 86400, WEEK = 7 * DAY;
	/**
	 * The mean Gregorian year of 365.2425 days is 31,556,952 s; a twelfth of it is 2,629,746 s.
	 */
	public static final double MONTH = 2629746, YEAR = 12 * MONTH;

	/** The round spacings in seconds that automatic time ticks use, shortest first. */
	private static final double[] TIME_SPACINGS = {
		0.001, 0.002, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5, 10, 15, 30,
		MINUTE, 2 * MINUTE, 5 * MINUTE, 10 * MINUTE, 15 * MINUTE, 30 * MINUTE,
		HOUR, 2 * HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR, DAY, 2 * DAY, WEEK, 2 * WEEK,
		MONTH, 3 * MONTH, 6 * MONTH, YEAR, 2 * YEAR, 5 * YEAR, 10 * YEAR, 20 * YEAR, 50 * YEAR, 100 * YEAR
	};

	/** The minor spacing for each major spacing of TIME_SPACINGS. */
	private static final double[] TIME_MINOR_SPACINGS = {
		0.001, 0.001, 0.001, 0.002, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5, 10,
		15, 30, MINUTE, 2 * MINUTE, 5 * MINUTE, 5 * MINUTE,
		15 * MINUTE, 30 * MINUTE, HOUR, HOUR, 3 * HOUR, 6 * HOUR, 12 * HOUR, DAY, 2 * DAY,
		WEEK, MONTH, MONTH, 3 * MONTH, 6 * MONTH, YEAR, 2 * YEAR, 5 * YEAR, 10 * YEAR, 20 * YEAR
	};

	/** At most this many major intervals are shown when the axis picks its own ticks. */
	private static final int MAJOR_TIME_INTERVALS = 7;
	/** At most this many intervals for round value scaling. */
	private static final int SCALE_VALUE_INTERVALS = 10;
	/** No more ticks than this are made, whatever the spacing. */
	private static final int MAX_TICKS = 5000;
	/** 1970-01-04 was a Sunday; week ticks count from it. */
	private static final double SUNDAY_MILLIS = 3 * DAY * 1000;

	/** The local pattern letters of the default locale, as DateFormatSymbols orders them. */
	private static String localPatternChars = null;

	// ------------------------------------------------------------------ local patterns

	public static boolean areLocalPatterns()
	{
		// The letters are read once; a later change of the default locale keeps the letters first
		// read.
		return localPatternChars != null;
	}

	/** Reads the pattern letters of the default locale, which localized patterns are written in. */
	public static void generateLocalPatterns()
	{
		localPatternChars = DateFormatSymbols.getInstance().getLocalPatternChars();
	}

	/**
	 * Rewrites each localized date/time pattern in place to the display preferences: yearFormat 0
	 * two digit or 1 four digit years; timeFormat 0 a 12 hour clock with an am/pm marker or 1 a 24
	 * hour clock; dateFormat 0 month day year, 1 day month year or 2 year month day; separator 0
	 * '/' or 1 '-' between the date fields. Fields a pattern does not have are left alone.
	 */
	public static void formatTimeAndYearStrings(String[] patterns, int yearFormat, int timeFormat, int dateFormat, int separator)
	{
		if (!areLocalPatterns())
			generateLocalPatterns();
		for (int i = 0; i < patterns.length; i++)
		{
			if (patterns[i] != null)
				patterns[i] = FormatPattern(patterns[i], yearFormat, timeFormat, dateFormat, separator);
		}
	}

	/** A piece of a pattern: a run of one field letter, or literal text. */
	private static final class Token
	{
		String text;
		char letter; // 0 for literal text

		Token(String text, char letter)
		{
			this.text = text;
			this.letter = letter;
		}
	}

	/**
	 * Splits p into letter runs, quoted literals with their quotes, and other text; the texts
	 * joined in order give p back.
	 */
	private static List Tokenize(String p)
	{
		List tokens = new ArrayList();
		int i = 0;
		while (i < p.length())
		{
			char c = p.charAt(i);
			int j = i + 1;
			if (c == '\'')
			{
				// quoted literal, '' inside it is a quote
				while (j < p.length() && !(p.charAt(j) == '\'' && (j + 1 >= p.length() || p.charAt(j + 1) != '\'')))
					j += (p.charAt(j) == '\'') ? 2 : 1;
				// An unclosed quote takes the rest of the pattern.
				j = Math.min(j + 1, p.length());
				tokens.add(new Token(p.substring(i, j), (char) 0));
			}
			else if (Character.isLetter(c))
			{
				while (j < p.length() && p.charAt(j) == c)
					j++;
				tokens.add(new Token(p.substring(i, j), c));
			}
			else
			{
				while (j < p.length() && p.charAt(j) != '\'' && !Character.isLetter(p.charAt(j)))
					j++;
				tokens.add(new Token(p.substring(i, j), (char) 0));
			}
			i = j;
		}
		return tokens;
	}

	private static String Repeat(char c, int n)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(c);
		return sb.toString();
	}

	private static int IndexOfLetter(List tokens, char letter)
	{
		for (int i = 0; i < tokens.size(); i++)
			if (((Token) tokens.get(i)).letter == letter)
				return i;
		return -1;
	}

	private static String FormatPattern(String pattern, int yearFormat, int timeFormat, int dateFormat, int separator)
	{
		String lc = localPatternChars;
		// Positions follow DateFormatSymbols' pattern letter order (y 1, M 2, d 3, k 4, H 5, m 6,
		// s 7, S 8, a 14, h 15, K 16), read in the locale's own letters.
		char cy = lc.charAt(1), cM = lc.charAt(2), cd = lc.charAt(3), ck = lc.charAt(4), cH = lc.charAt(5);
		char cm = lc.charAt(6), cs = lc.charAt(7), cS = lc.charAt(8), ca = lc.charAt(14), ch = lc.charAt(15), cK = lc.charAt(16);
		List tokens = Tokenize(pattern);

		// years
		for (int i = 0; i < tokens.size(); i++)
		{
			Token t = (Token) tokens.get(i);
			if (t.letter == cy)
				t.text = Repeat(cy, (yearFormat == 0) ? 2 : 4);
		}

		// hours and the am/pm marker
		int lastTimeField = -1;
		boolean hasHour = false;
		for (int i = 0; i < tokens.size(); i++)
		{
			Token t = (Token) tokens.get(i);
			// All four hour letters become h (1-12) or H (0-23) at their old width; the ranges of
			// K and k are not kept.
			if (t.letter == ch || t.letter == cK || t.letter == cH || t.letter == ck)
			{
				hasHour = true;
				char to = (timeFormat == 0) ? ch : cH;
				t.text = Repeat(to, t.text.length());
				t.letter = to;
			}
			// Checked after the rewrite, so the marker goes after the last of hour, minute, second
			// or millisecond.
			if (t.letter == ch || t.letter == cH || t.letter == cm || t.letter == cs || t.letter == cS)
				lastTimeField = i;
		}
		int am = IndexOfLetter(tokens, ca);
		if (timeFormat != 0 && am >= 0)
		{
			tokens.remove(am);
			// drop the blank that set the marker apart
			if (am > 0 && ((Token) tokens.get(am - 1)).letter == 0 && ((Token) tokens.get(am - 1)).text.trim().length() == 0)
				tokens.remove(am - 1);
			else if (am < tokens.size() && ((Token) tokens.get(am)).letter == 0 && ((Token) tokens.get(am)).text.trim().length() == 0)
				tokens.remove(am);
		}
		else if (timeFormat == 0 && hasHour && am < 0 && lastTimeField >= 0)
		{
			// Both go in at the same place, the blank second, giving the order "h:mm a".
			tokens.add(lastTimeField + 1, new Token(String.valueOf(ca), ca));
			tokens.add(lastTimeField + 1, new Token(" ", (char) 0));
		}

		// date order and separator
		int iy = IndexOfLetter(tokens, cy), iM = IndexOfLetter(tokens, cM), id = IndexOfLetter(tokens, cd);
		if (iM >= 0 && id >= 0)
		{
			int first = Math.min(iM, id), last = Math.max(iM, id);
			// The year joins the date only if it is within two tokens of month or day; otherwise
			// it stays where it is.
			if (iy >= 0 && Math.abs(iy - first) <= 2 || iy >= 0 && Math.abs(iy - last) <= 2)
			{
				first = Math.min(first, iy);
				last = Math.max(last, iy);
			}
			else
				iy = -1;
			// Only a date with no quoted text, no literal over two characters and no other field
			// letter is reordered.
			boolean plain = true;
			for (int i = first; i <= last; i++)
			{
				Token t = (Token) tokens.get(i);
				if (t.letter == 0 && (t.text.length() > 2 || t.text.startsWith("'")))
					plain = false;
				if (t.letter != 0 && t.letter != cy && t.letter != cM && t.letter != cd)
					plain = false;
			}
			if (plain)
			{
				// Field widths are kept and the old separators dropped: with yearFormat 0,
				// dateFormat 0 and separator 0, "d.M.yy" becomes "M/d/yy".
				Token y = (iy >= 0) ? (Token) tokens.get(iy) : null;
				Token mo = (Token) tokens.get(iM), da = (Token) tokens.get(id);
				Token[] order;
				if (dateFormat == 1)
					order = new Token[] { da, mo, y };
				else if (dateFormat == 2)
					order = new Token[] { y, mo, da };
				else
					order = new Token[] { mo, da, y };
				String sep = (separator == 1) ? "-" : "/";
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < order.length; i++)
				{
					if (order[i] == null)
						continue;
					if (sb.length() > 0)
						sb.append(sep);
					sb.append(order[i].text);
				}
				for (int i = last; i >= first; i--)
					tokens.remove(i);
				tokens.add(first, new Token(sb.toString(), (char) 0));
			}
		}

		StringBuilder out = new StringBuilder();
		for (int i = 0; i < tokens.size(); i++)
			out.append(((Token) tokens.get(i)).text);
		return out.toString();
	}

	// ------------------------------------------------------------------ time arithmetic

	/** Splits milliseconds into {whole seconds, fraction of a second}. */
	public static double[] DateTimePartSec(double millis)
	{
		// Floor keeps the fraction in [0, 1) for times before 1970: -1500 ms gives {-2, 0.5}.
		double secs = Math.floor(millis / 1000.0);
		return new double[] { secs, millis / 1000.0 - secs };
	}

	public static double[] DateTimePartSec(long millis)
	{
		return DateTimePartSec((double) millis);
	}

	/** The time at or before millis that is a whole number of intervals (seconds) from 1970. */
	public static double GetTimeFloor(double millis, double intervalSeconds)
	{
		double ms = intervalSeconds * 1000.0;
		// This also catches NaN: a zero, negative or NaN interval returns the time unchanged.
		if (!(ms > 0))
			return millis;
		return Math.floor(millis / ms) * ms;
	}

	/** The tick spacing in seconds: major (which 1) for at most seven intervals, or its minor one. */
	public static double SmartCalcTimeInterval(double min, double max, int which)
	{
		double span = Math.abs(max - min) / 1000.0;
		int i = 0;
		// Takes the shortest spacing giving at most seven intervals: an hour (3600 s) takes 10
		// minutes, with a minor spacing of 2 minutes. Spans over 700 years stay at 100 years.
		while (i < TIME_SPACINGS.length - 1 && span / TIME_SPACINGS[i] > MAJOR_TIME_INTERVALS)
			i++;
		return (which == 1) ? TIME_SPACINGS[i] : TIME_MINOR_SPACINGS[i];
	}

	/** The spacing in seconds of the labelled ticks, which are the major ticks. */
	public static double SmartCalcTimeLabelInterval(double min, double max)
	{
		return SmartCalcTimeInterval(min, max, 1);
	}

	private static boolean IsCalendarSpacing(double intervalSeconds, boolean customTicks, double startTime)
	{
		// The 0.99 lets month multiples through despite rounding; custom ticks or a start time
		// keep plain millisecond steps.
		return !customTicks && startTime == 0 && intervalSeconds >= MONTH * 0.99;
	}

	private static double TickBase(double intervalSeconds, boolean customTicks, double startTime)
	{
		// Only exact multiples of a week count from SUNDAY_MILLIS, so 2-week ticks fall on every
		// other Sunday.
		if (startTime == 0 && !customTicks && intervalSeconds >= WEEK && Math.IEEEremainder(intervalSeconds, WEEK) == 0)
			return SUNDAY_MILLIS;
		return startTime;
	}

	private static Calendar UtcCalendar(double millis)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTimeInMillis((long) Math.floor(millis));
		return cal;
	}

	/** The first day of the month that is a whole number of months (since year 0) at or before t. */
	private static double MonthFloor(double t, int months)
	{
		Calendar cal = UtcCalendar(t);
		int total = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
		// Counts months since year 0; a year is 12 of them, so 3 gives quarters from January, 6
		// half years and 24 even years.
		total = (int) Math.floor(total / (double) months) * months;
		// clear() zeroes the milliseconds, which set(...) does not, so the result is exactly
		// midnight.
		cal.clear();
		cal.set(total / 12, total % 12, 1, 0, 0, 0);
		return cal.getTimeInMillis();
	}

	private static double AddMonths(double t, int months)
	{
		Calendar cal = UtcCalendar(t);
		cal.add(Calendar.MONTH, months);
		return cal.getTimeInMillis();
	}

	/**
	 * Counts the ticks from min to max (milliseconds, both included) spaced intervalSeconds apart,
	 * and with out given also stores them there. Automatic ticks of a month or more fall on the
	 * first of the month; week ticks on Sundays; others on whole multiples of the spacing from
	 * startTime (from 1970 when it is 0).
	 */
	public static short CalcTimeTicks(double min, double max, double intervalSeconds, double[] out, boolean customTicks, double startTime)
	{
		if (!(intervalSeconds > 0) || Double.isInfinite(intervalSeconds) || Double.isNaN(min) || Double.isNaN(max))
			return 0;
		int n = 0;
		if (IsCalendarSpacing(intervalSeconds, customTicks, startTime))
		{
			int months = (int) Math.max(1, Math.round(intervalSeconds / MONTH));
			// Starts at the tick at or before min and skips those before it. n keeps counting past
			// out.length, so a null out gives the count needed to size an array.
			for (double t = MonthFloor(min, months); t <= max && n < MAX_TICKS; t = AddMonths(t, months))
			{
				if (t < min)
					continue;
				if (out != null && n < out.length)
					out[n] = t;
				n++;
			}
			return (short) n;
		}
		double ms = intervalSeconds * 1000.0;
		double base = TickBase(intervalSeconds, customTicks, startTime);
		// Finds the first multiple of the spacing from base at or after min: base 0, min 90,000 ms
		// and spacing 60 s give 120,000.
		double first = base + Math.ceil((min - base) / ms) * ms;
		if (first > max)
			return 0;
		n = (int) Math.min(MAX_TICKS, Math.floor((max - first) / ms) + 1);
		if (out != null)
		{
			for (int i = 0; i < n && i < out.length; i++)
				out[i] = first + i * ms;
		}
		return (short) n;
	}

	/** Widens the time bounds b[0], b[1] outward to whole major tick spacings. */
	public static void SmartScaleTime(double[] b)
	{
		if (b[0] > b[1])
		{
			double t = b[0];
			b[0] = b[1];
			b[1] = t;
		}
		if (b[0] == b[1])
		{
			b[0] -= 1000;
			b[1] += 1000;
		}
		double ival = SmartCalcTimeInterval(b[0], b[1], 1);
		if (IsCalendarSpacing(ival, false, 0))
		{
			int months = (int) Math.max(1, Math.round(ival / MONTH));
			double hi = MonthFloor(b[1], months);
			b[0] = MonthFloor(b[0], months);
			b[1] = (hi < b[1]) ? AddMonths(hi, months) : hi;
			return;
		}
		double ms = ival * 1000.0;
		double base = TickBase(ival, false, 0);
		// With 10:03 to 10:58 the spacing is 10 minutes, so the bounds become 10:00 and 11:00.
		b[0] = base + Math.floor((b[0] - base) / ms) * ms;
		b[1] = base + Math.ceil((b[1] - base) / ms) * ms;
	}

	/**
	 * A round spacing, 1, 2 or 5 times a power of ten, that splits span into at most intervals
	 * parts (give or take a millionth of the span).
	 */
	public static double NiceStep(double span, int intervals)
	{
		double raw = Math.abs(span) / intervals;
		if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw))
			return 1;
		double pow = Math.pow(10, Math.floor(Math.log10(raw)));
		// a span a hair over a round one (such as the margin of a union) still takes it
		double f = raw / pow * (1 - 1e-6);
		// Span 23 over 10 parts gives raw 2.3, which rounds up to 5; span 100.00005 still takes
		// 10.
		double nice = (f <= 1) ? 1 : (f <= 2) ? 2 : (f <= 5) ? 5 : 10;
		return nice * pow;
	}

	/** Widens the value bounds b[0], b[1] outward to whole round spacings (1, 2 or 5 times ten to a power). */
	public static void SmartScaleValue(double[] b)
	{
		if (b[0] > b[1])
		{
			double t = b[0];
			b[0] = b[1];
			b[1] = t;
		}
		if (b[0] == b[1])
		{
			// A zero value widens to -1..1, others by a tenth of their size: 50 gives 45..55.
			double d = (b[0] == 0) ? 1 : Math.abs(b[0]) * 0.1;
			b[0] -= d;
			b[1] += d;
		}
		double step = NiceStep(b[1] - b[0], SCALE_VALUE_INTERVALS);
		// The 1e-9 keeps a bound that is on a step: 0.3 / 0.1 is 2.9999999999999996, which would
		// floor to 2 and move 0.3 down to 0.2.
		b[0] = Math.floor(b[0] / step + 1e-9) * step;
		b[1] = Math.ceil(b[1] / step - 1e-9) * step;
	}

	// ------------------------------------------------------------------ texts

	private static String DatePattern(int yearFormat, int dateFormat, int dateFormatType, boolean withYear, boolean withDay)
	{
		String y = (yearFormat == 0) ? "yy" : "yyyy";
		String sep = (dateFormatType == 1) ? "-" : "/";
		if (!withYear)
			return (dateFormat == 1) ? "dd" + sep + "MM" : "MM" + sep + "dd";
		if (!withDay)
			return (dateFormat == 2) ? y + sep + "MM" : "MM" + sep + y;
		if (dateFormat == 1)
			return "dd" + sep + "MM" + sep + y;
		if (dateFormat == 2)
			return y + sep + "MM" + sep + "dd";
		return "MM" + sep + "dd" + sep + y;
	}

	private static String TimePattern(int timeFormat, boolean withSeconds, boolean withMillis)
	{
		String p = (timeFormat == 0) ? "h:mm" : "HH:mm";
		if (withSeconds || withMillis)
			p += ":ss";
		if (withMillis)
			p += ".SSS";
		return (timeFormat == 0) ? p + " a" : p;
	}

	/**
	 * The pattern of the tick labels for the range min to max: times for ranges ticked in less
	 * than a day (with seconds and milliseconds as the ticks need them), dates for days, month and
	 * year for months, the year alone for years. The arguments are the display preferences (see
	 * formatTimeAndYearStrings; dateFormatType is the separator).
	 */
	public static String GetTimeFormatString(int yearFormat, int timeFormat, int dateFormat, int dateFormatType, double min, double max)
	{
		double ival = SmartCalcTimeLabelInterval(min, max);
		// The thresholds follow the label spacing: a 2-second span ticks every 0.5 s and shows
		// milliseconds.
		if (ival < 1)
			return TimePattern(timeFormat, true, true);
		if (ival < MINUTE)
			return TimePattern(timeFormat, true, false);
		if (ival < DAY)
			return TimePattern(timeFormat, false, false);
		if (ival < MONTH * 0.99)
			return DatePattern(yearFormat, dateFormat, dateFormatType, false, true);
		if (ival < YEAR * 0.99)
			return DatePattern(yearFormat, dateFormat, dateFormatType, true, false);
		return "yyyy";
	}

	/** Formats a time (milliseconds in the given zone, see ULGHelp) with the pattern. */
	public static String GetTimeString(double millis, String pattern, String timeZoneId)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		return sdf.format(ULGHelp.DoubleMillisToDateTime(millis, timeZoneId).getTime());
	}

	/** The full date and time of a time, in the display preferences. */
	public static String DateTimeStr(int yearFormat, int timeFormat, int dateFormat, int dateFormatType, boolean withSeconds, double millis, String timeZoneId)
	{
		String pattern = DatePattern(yearFormat, dateFormat, dateFormatType, true, true) + " " + TimePattern(timeFormat, withSeconds, false);
		return GetTimeString(millis, pattern, timeZoneId);
	}

	/**
	 * A duration in milliseconds as hours:minutes:seconds, with the days ahead of it when there
	 * are any and the milliseconds after it when there are any.
	 */
	public static String getElapsedTimeString(double millis)
	{
		String sign = (millis < 0) ? "-" : "";
		long total = Math.round(Math.abs(millis));
		long days = total / 86400000L;
		long rest = total % 86400000L;
		long hours = rest / 3600000L, minutes = (rest / 60000L) % 60, seconds = (rest / 1000L) % 60, ms = rest % 1000L;
		String hms = String.format("%d:%02d:%02d", hours, minutes, seconds);
		if (ms != 0)
			hms += String.format(".%03d", ms);
		if (days > 0)
			return sign + MessageFormat.format(graphingBundle.getString("elapsed.days.0.1"), Long.valueOf(days), hms);
		return sign + hms;
	}
}
