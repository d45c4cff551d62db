package Milebex.eeprom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.eeprom.OEEPROM;

import org.junit.jupiter.api.Test;

/** The EEPROM debug window's dump and checksum check. */
class EEPROMDialogTest {

	@Test
	void checksumIsTheSumOfAllBytesBeforeTheLastTwo() {
		byte[] image = new byte[16];
		for (int i = 0; i < 14; i++) {
			image[i] = (byte) (0xF0 + i);
		}
		int sum = OEEPROM.checksum(image, 14);
		image[14] = (byte) (sum >> 8);
		image[15] = (byte) sum;
		assertTrue(EEPROMDialog.checksumMatches(image));
		image[3] ^= 1;
		assertFalse(EEPROMDialog.checksumMatches(image));
		assertFalse(EEPROMDialog.checksumMatches(new byte[2]));
	}

	@Test
	void dumpShowsOffsetHexAndPrintableCharacters() {
		byte[] data = "HOBO\u0001".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		String dump = EEPROMDialog.hexDump(data);
		assertTrue(dump.startsWith("0000  48 4F 42 4F 01 "));
		assertTrue(dump.trim().endsWith("HOBO."));
		assertEquals(2, EEPROMDialog.hexDump(new byte[17]).split("\n").length);
	}
}
