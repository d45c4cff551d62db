package Milebex.techsupport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import RalreVan.logger.headertags.OTagData;

import org.junit.jupiter.api.Test;

/** The header tag editor writes an edited value of a USB tag in the width its type has. */
class USBHeaderUtilityTest {

    @Test
    void int64TagIsWrittenWithEightDataBytes() {
        // TAG_USER_ID (0x88D2) holds an Int64
        OTagData tag = new OTagData(0x88D2, 8, new byte[8]);
        tag.setIsUSBTag(true);

        OTagData edited = USBHeaderUtility.updateTagBytesFromEditWindow(tag, 0x88D2, 8, "5");

        assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, 5 }, edited.getTagDataBytes());
        assertArrayEquals(new byte[] { (byte) 0x88, (byte) 0xD2, 8, 0, 0, 0, 0, 0, 0, 0, 5 }, edited.getAllTagBytes());
    }

    @Test
    void editedRelaunchCommandsTagKeepsItsIdAndTakesTheNewBytes() {
        // TAG_RELAUNCH_COMMANDS (0x8835): version 1 and one 8-byte command
        OTagData tag = new OTagData(0x8835, 10, new byte[] { 1, 1, 3, 1, 0, 0, 0, 0, 0, 0 });
        tag.setIsUSBTag(true);

        OTagData edited = USBHeaderUtility.updateTagBytesFromEditWindow(tag, 0x8835, 10, "02 01 07 00 00 00 00 00 00 09");

        assertEquals(0x8835, edited.getTagID());
        assertArrayEquals(new byte[] { 2, 1, 7, 0, 0, 0, 0, 0, 0, 9 }, edited.getTagDataBytes());
        assertArrayEquals(new byte[] { (byte) 0x88, 0x35, 10, 2, 1, 7, 0, 0, 0, 0, 0, 0, 9 }, edited.getAllTagBytes());
    }
}
