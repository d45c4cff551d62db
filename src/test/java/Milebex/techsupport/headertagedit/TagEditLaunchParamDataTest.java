/*
 * Tests the tag's byte writer and the fixed-offset time zone it builds.
 */
package Milebex.techsupport.headertagedit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

/** The launch parameter tag stores big-endian numbers and times in its own GMT offset. */
class TagEditLaunchParamDataTest {

	@Test
	void numbersAreWrittenBigEndianAndTruncatedToTheirLength() {
		byte[] data = new byte[6];
		// Only the low three bytes of 0x12345678 land at indices 1..3, most significant first, so
		// 0x12 is dropped.
		TagEditLaunchParamData.put(data, 1, 3, 0x12345678);
		assertArrayEquals(new byte[] { 0, 0x34, 0x56, 0x78, 0, 0 }, data);
		// -2 in two bytes is 0xFFFE.
		TagEditLaunchParamData.put(data, 4, 2, -2);
		assertEquals((byte) 0xFF, data[4]);
		assertEquals((byte) 0xFE, data[5]);
	}

	@Test
	void tagZoneIsGmtShiftedByItsMinutes() {
		assertEquals(-300 * 60000, TagEditLaunchParamData.zoneOf(-300).getOffset(new Date(0).getTime()));
	}
}
