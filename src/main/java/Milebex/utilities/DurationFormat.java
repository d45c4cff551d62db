package Milebex.utilities;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ResourceBundle;

/**
 * Formats a number of seconds as a duration: "h:mm:ss" (or "d:hh:mm:ss" with days), or with
 * words ("1 day 2 hours 5 seconds"). toString() gives the display pattern, which column headers
 * show next to the units.
 */
public class DurationFormat extends NumberFormat {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("Milebex/OSwingUtilities");

    /**
     * Only toString() returns this; formatting and parsing never read it, so only separator and
     * showDays shape the text.
     */
    private final String pattern;
    private final String separator;
    private final boolean showDays;

    public DurationFormat() {
        this("hh:mm:ss", ":", false);
    }

    /**
     * @param pattern the pattern shown to the user, e.g. "hh:mm:ss"
     * @param separator the text between hours, minutes and seconds
     * @param showDays true to split whole days off the hours
     */
    public DurationFormat(String pattern, String separator, boolean showDays) {
        this.pattern = pattern;
        this.separator = separator;
        this.showDays = showDays;
    }

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        // Rounds to whole seconds first: 59.5 becomes 60 and prints as "0:01:00" with the default
        // settings.
        return format(Math.round(number), toAppendTo, pos);
    }

    @Override
    public StringBuffer format(long seconds, StringBuffer toAppendTo, FieldPosition pos) {
        // The sign is written once and the magnitude formatted after it, so -75 prints "-0:01:15".
        if (seconds < 0) {
            toAppendTo.append('-');
            seconds = -seconds;
        }
        // Without days, hours are neither limited to 24 nor padded: 90000 seconds prints
        // "25:00:00".
        long hours = seconds / 3600;
        if (showDays) {
            // With days, 90061 seconds prints "1:01:01:01"; only then are the hours padded to two
            // digits.
            toAppendTo.append(hours / 24).append(separator);
            hours = hours % 24;
            if (hours < 10) {
                toAppendTo.append('0');
            }
        }
        toAppendTo.append(hours).append(separator);
        appendTwoDigits(toAppendTo, (seconds / 60) % 60).append(separator);
        return appendTwoDigits(toAppendTo, seconds % 60);
    }

    private static StringBuffer appendTwoDigits(StringBuffer buf, long value) {
        if (value < 10) {
            buf.append('0');
        }
        return buf.append(value);
    }

    /** Reads "[d:]h:mm:ss" (any number of parts, the last being seconds) back into seconds. */
    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        // Surrounding spaces are ignored; an empty text splits into one empty part, which fails to
        // parse and returns null.
        String text = source.substring(parsePosition.getIndex()).trim();
        boolean negative = text.startsWith("-");
        if (negative) {
            text = text.substring(1);
        }
        // The separator is quoted, so characters such as "." match literally and are not read as a
        // regex.
        String[] parts = text.split(java.util.regex.Pattern.quote(separator));
        // Four parts with showDays are read as d:h:m:s; any other count is read in base 60 from
        // the left, so "1:02:03" gives 3723 and "90" gives 90.
        long[] factors = showDays && parts.length == 4 ? new long[] {86400, 3600, 60, 1} : null;
        long total = 0;
        try {
            for (int i = 0; i < parts.length; i++) {
                long value = Long.parseLong(parts[i].trim());
                total = factors != null ? total + value * factors[i] : total * 60 + value;
            }
        } catch (NumberFormatException e) {
            // On a bad part the index is left unmoved and the error index marks the start of the
            // text.
            parsePosition.setErrorIndex(parsePosition.getIndex());
            return null;
        }
        // Success always consumes the whole rest of the source, trailing text included.
        parsePosition.setIndex(source.length());
        return Long.valueOf(negative ? -total : total);
    }

    /**
     * Formats seconds with unit words, e.g. "1 day 2 hours 0 minutes 5 seconds".
     * @param seconds the duration in seconds
     * @param withDays true to split whole days off the hours
     * @param skipZeroParts true to leave out the parts that are zero
     */
    public String formatDurationWithLabels(long seconds, boolean withDays, boolean skipZeroParts) {
        long[] values;
        String[][] names;
        if (withDays) {
            // For example, 93605 seconds gives 1 day, 2 hours, 0 minutes and 5 seconds.
            values = new long[] {seconds / 86400, (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60};
            names = new String[][] {{"day", "days"}, {"hour", "hours"}, {"minute", "minutes"}, {"second", "seconds"}};
        } else {
            values = new long[] {seconds / 3600, (seconds / 60) % 60, seconds % 60};
            names = new String[][] {{"hour", "hours"}, {"minute", "minutes"}, {"second", "seconds"}};
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // leading zero parts are always left out; a zero duration still shows its seconds
            boolean leading = result.length() == 0 && i < values.length - 1;
            if (values[i] == 0 && (skipZeroParts || leading) && !(result.length() == 0 && i == values.length - 1)) {
                continue;
            }
            if (result.length() > 0) {
                result.append(' ');
            }
            // The singular is used only for exactly 1, so 0 takes the plural; the names are bundle
            // keys, not the words shown.
            result.append(values[i]).append(' ').append(bundle.getString(names[i][values[i] == 1 ? 0 : 1]));
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return pattern;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DurationFormat && ((DurationFormat) obj).pattern.equals(pattern)
                && ((DurationFormat) obj).separator.equals(separator) && ((DurationFormat) obj).showDays == showDays;
    }

    @Override
    public int hashCode() {
        // Hashing only the pattern keeps equal formats at equal hashes, because equals also
        // requires equal patterns.
        return pattern.hashCode();
    }
}
