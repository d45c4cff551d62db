package Milebex.techsupport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * A creation or modification date typed in the header tag editor of a serial file is stored as
 * the number of days from Jan 1, 2000 to that date, whatever the zone it was typed in.
 */
class SerialHeaderUtilityTest {

    static byte[] daysOf(String zone, int year, int month, int day) {
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone(zone));
        date.clear();
        // clear zeroes the time of day, so this is midnight in the given zone.
        date.set(year, month, day);
        return SerialHeaderUtility.calendarToDaysByteArray(date, TimeZone.getTimeZone(zone));
    }

    @Test
    void dateIsStoredAsItsOwnDayAheadOfAndBehindUtc() {
        // Two big-endian bytes: Jan 2 2000 is day 1 both east and west of UTC.
        assertArrayEquals(new byte[] { 0, 1 }, daysOf("Europe/Berlin", 2000, Calendar.JANUARY, 2));
        assertArrayEquals(new byte[] { 0, 1 }, daysOf("America/New_York", 2000, Calendar.JANUARY, 2));
        // 24 years with 6 leap days give 8766 days, plus 30 for Jan 31, makes 8796 = 0x225C.
        assertArrayEquals(new byte[] { 0x22, 0x5C }, daysOf("Asia/Tokyo", 2024, Calendar.JANUARY, 31));
    }
}
