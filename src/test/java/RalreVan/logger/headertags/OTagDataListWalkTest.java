package RalreVan.logger.headertags;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The header tag viewer steps through a data file's header with Next and Previous: the first tag
 * after the "HOBO" bytes is read at address 4, Next reads on from there until the end marker, and
 * Previous reads a tag again at an address it saw before.
 */
class OTagDataListWalkTest {

    /**
     * Each tag is a two-byte id, one length byte and its payload, all read most significant byte
     * first.
     */
    private static final byte[] HEADER = {
        'H', 'O', 'B', 'O',
        (byte) 0x88, 0x02, 2, 0x24, 0x06,                  // product id, 2 bytes
        (byte) 0x88, 0x12, 4, 0, 0, 0x0E, 0x10,            // time zone offset, 4 bytes
        (byte) 0xFF, (byte) 0xFF, 1, 2, 3 };               // end of the tags, then data

    @Test
    void nextWalksToTheEndMarkerAndPreviousReadsAnEarlierTagAgain() {
        OTagDataList tags = new OTagDataList(HEADER, 4);
        OTagData first = tags.extractTagAtIndex(4);
        assertEquals(0x8802, first.getTagID());
        assertEquals(0x2406, first.getTagIntValue());

        OTagData second = tags.extractNextTagNew();
        assertEquals(0x8812, second.getTagID());
        // 4 + 2 id bytes + 1 length byte + 2 payload bytes = 9.
        assertEquals(9, second.getTagAddress());
        // The payload 0x00000E10 is 3600.
        assertEquals(3600, second.getTagIntValue());
        assertNull(tags.extractNextTagNew());

        OTagData again = tags.extractTagAtIndex(first.getTagAddress());
        assertEquals(0x8802, again.getTagID());
        // Next goes on from the tag read last, even when that tag was read again by its address.
        assertEquals(second.getTagAddress(), tags.extractNextTagNew().getTagAddress());
    }
}
