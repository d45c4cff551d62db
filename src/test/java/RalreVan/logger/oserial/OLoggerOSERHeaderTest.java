package RalreVan.logger.oserial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The data end pointer of a serial logger sits in its launch parameters tag (tag 30) of the header:
 * a readout of a running logger writes the pointer it found there, and a stopped logger's end of
 * data is read back from it. The tag's length takes two bytes (high bit set) from 128 bytes on.
 */
class OLoggerOSERHeaderTest {

    @Test
    void dataEndPointerWrittenIntoTheHeaderIsReadBack() {
        for (boolean longTag : new boolean[] { false, true }) {
            OLoggerUF769 logger = new OLoggerUF769();
            byte[] header = new byte[300];
            // 0xFF fills everything outside the tag, so the tag list ends right after it.
            Arrays.fill(header, (byte) 0xFF);
            header[4] = 30;
            // The payload follows the id and one or two length bytes.
            int data = longTag ? 7 : 6;
            if (longTag) {
                header[5] = (byte) 0x80;
                // 130 is above 127, so the length takes the two-byte form 0x80, 130.
                header[6] = (byte) 130;
            } else {
                header[5] = 40;
            }
            Arrays.fill(header, data, data + 40, (byte) 0);
            // The byte after the wrap count offset holds 3; read most significant byte first, the
            // count is 3.
            header[data + OLoggerOSER.LP_WRAP_COUNT_OFFSET + 1] = 3;
            logger.m_byLoggerHeader = header;

            OLoggerOSER.ODataAddress end = new OLoggerOSER.ODataAddress();
            end.iAddress = 0x012345;
            end.byBitOffset = 5;
            logger.setDatafilePtrInHeader(end);

            // a stopped logger (neither launched, delayed nor on hold) takes its end from the header
            assertEquals(0x012345, logger.getDatafilePtr(), "two-byte tag length: " + longTag);
            // The end in bits: 0x012345 * 8 + 5 = 596525.
            assertEquals(0x012345L * 8 + 5, logger.m_lDataEndBits);
            assertEquals(3, logger.readWrapCountFromHeader());
        }
    }
}
