package BrinoRia;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.logging.log4j.Logger;

/**
 * Helpers of the collection engine: reading big-endian numbers out of receiver messages, hex
 * formatting, and the receiver's time base (seconds since 1 January 2000 UTC).
 */
public class OCEUtilities {

	/** Seconds between 1 January 1970 UTC and 1 January 2000 UTC, the start of receiver time. */
	public static final long HWS_TIME_DIFFERENCE = 946684800L;

	/**
	 * @return the unsigned big-endian number of length bytes at offset
	 */
	public static long convertToLong(byte[] data, int offset, int length) {
		long value = 0;
		for (int i = 0; i < length; i++) {
			// The & 0xFF stops sign extension. The bytes 0x01 0xF4 read as 500. With more than
			// eight bytes, the leading ones are shifted out.
			value = (value << 8) | (data[offset + i] & 0xFF);
		}
		return value;
	}

	public static int convertToInteger(byte[] data, int offset, int length) {
		// Only the low 32 bits are kept, so four 0xFF bytes give -1.
		return (int) convertToLong(data, offset, length);
	}

	public static short convertToShort(byte[] data, int offset, int length) {
		// Only the low 16 bits are kept, so 0xFF 0xFF gives -1.
		return (short) convertToLong(data, offset, length);
	}

	/**
	 * Writes value into length bytes at offset, big-endian.
	 */
	public static void putNumber(byte[] data, int offset, int length, long value) {
		for (int i = length - 1; i >= 0; i--) {
			// Only the low byte of value is kept. Bits that do not fit in length bytes are
			// dropped, so 500 in two bytes is 0x01 0xF4.
			data[offset + i] = (byte) value;
			value >>= 8;
		}
	}

	/**
	 * @return the short as 0x and four hex digits, such as 0x00A3
	 */
	public static String shortToHexString(short value) {
		// The & 0xFFFF keeps a negative short to four digits: -1 prints as 0xFFFF.
		return String.format("0x%04X", value & 0xFFFF);
	}

	/**
	 * @return the first length bytes as hex pairs separated by spaces
	 */
	public static String formatHexBytes(byte[] data, int length) {
		StringBuilder text = new StringBuilder();
		// Stops at the end of the array when length is larger than it.
		for (int i = 0; i < length && i < data.length; i++) {
			text.append(i == 0 ? "" : " ").append(String.format("%02X", data[i] & 0xFF));
		}
		return text.toString();
	}

	/**
	 * Logs the stack trace of the exception as an error.
	 */
	public static void printStackTrace(Exception ex, Logger logger) {
		StringWriter text = new StringWriter();
		ex.printStackTrace(new PrintWriter(text));
		logger.error(text.toString());
	}

	/**
	 * @return the time in receiver time: seconds since 1 January 2000 UTC
	 */
	public static long calculateHWSTime(Calendar time) {
		// The calendar's time zone does not matter because getTimeInMillis counts from the UTC
		// epoch. Milliseconds are dropped. A time of 946684800 epoch seconds gives 0, and times
		// before 2000 give negative values.
		return time.getTimeInMillis() / 1000 - HWS_TIME_DIFFERENCE;
	}

	/**
	 * @return the receiver time as a calendar
	 */
	public static Calendar convertHWSTimeToCalendar(long hwsTime) {
		Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		time.setTimeInMillis((hwsTime + HWS_TIME_DIFFERENCE) * 1000);
		return time;
	}
}
