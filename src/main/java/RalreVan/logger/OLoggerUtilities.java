package RalreVan.logger;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Byte conversions shared by the loggers: logger memory, responses and header tags hold their
 * numbers most significant byte first.
 */
public class OLoggerUtilities {

    private OLoggerUtilities() {
    }

    /**
     * Reads length bytes from offset as one unsigned big-endian number; four bytes fill the int.
     */
    public static int convertToInteger(byte[] data, int offset, int length) {
        return (int) convertToLong(data, offset, length);
    }

    /**
     * Reads length bytes (up to eight) from offset as one unsigned big-endian number.
     */
    public static long convertToLong(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Reads an IEEE-754 float from the big-endian bits of length bytes at offset.
     */
    public static float convertToFloat(byte[] data, int offset, int length) {
        return Float.intBitsToFloat(convertToInteger(data, offset, length));
    }

    /**
     * Four bytes of value, most significant first.
     */
    public static byte[] convertIntToBytes(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    /**
     * Writes a header tag's length: one byte up to 127, else two bytes with the high bit set (as
     * the tag readers mask it off with 0x7FFF).
     */
    public static void writeTagLength(DataOutputStream out, int length) throws IOException {
        if (length < 0x80) {
            out.writeByte(length);
        } else {
            // 200 is written as 0x80C8. Lengths above 0x7FFF lose their high bits.
            out.writeShort(0x8000 | (length & 0x7FFF));
        }
    }

    /**
     * The version number with its dots removed ("3.7.28" gives 3728); text from the first '_' on
     * is dropped.
     */
    public static int stripVersionDecimals(String version) {
        // "3.7.28_b" gives 3728. Both "3.7.2" and "37.2" give 372. Any non-digit left throws
        // NumberFormatException.
        int cut = version.indexOf('_');
        return Integer.parseInt((cut >= 0 ? version.substring(0, cut) : version).replace(".", ""));
    }
}
