package RalreVan.logger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The byte rules the header tag readers and the logger commands rest on.
 */
class OLoggerUtilitiesTest {

    @Test
    void numbersAreReadMostSignificantByteFirstAndUnsigned() {
        byte[] data = { (byte) 0xFF, (byte) 0xFF, 0x12, 0x34, (byte) 0x80, 0x00, 0x00, 0x01 };
        // 0xFFFF is the end-of-tags marker, so two 0xFF bytes must read as 65535, not -1
        assertEquals(65535, OLoggerUtilities.convertToInteger(data, 0, 2));
        assertEquals(0x1234, OLoggerUtilities.convertToInteger(data, 2, 2));
        assertEquals(0xFF, OLoggerUtilities.convertToInteger(data, 0, 1));
        // Six bytes fit in a long with room to spare, so the leading 0xFF bytes stay positive.
        assertEquals(0xFFFF12348000L, OLoggerUtilities.convertToLong(data, 0, 6));
        // Four bytes fill the int, so the set high bit makes 0x80000001 negative, the same as the
        // int literal.
        assertEquals(0x80000001, OLoggerUtilities.convertToInteger(data, 4, 4));
        // 0x3FC00000 is the IEEE 754 single for 1.5: exponent 127, fraction one half.
        assertEquals(1.5f, OLoggerUtilities.convertToFloat(new byte[] { 0x3F, (byte) 0xC0, 0, 0 }, 0, 4));
        assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, OLoggerUtilities.convertIntToBytes(0x12345678));
    }

    @Test
    void tagLengthsAbove127TakeTwoBytesWithTheHighBitSet() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        OLoggerUtilities.writeTagLength(out, 127);
        // 260 is 0x104: the first byte is 0x01 with the high bit set, then comes 0x04.
        OLoggerUtilities.writeTagLength(out, 260);
        byte[] written = bytes.toByteArray();
        assertArrayEquals(new byte[] { 127, (byte) 0x81, 0x04 }, written);
        // the tag readers take a length byte with the high bit as a two-byte length, masked
        assertEquals(260, OLoggerUtilities.convertToInteger(written, 1, 2) & 0x7FFF);
    }

    @Test
    void versionNumbersLoseTheirDotsAndAnyBuildSuffix() {
        assertEquals(3728, OLoggerUtilities.stripVersionDecimals("3.7.28"));
        assertEquals(3728, OLoggerUtilities.stripVersionDecimals("3.7.28_rc2"));
    }
}
