/*
 * Checks Receiver time counted in seconds from 2000 UTC, unsigned big-endian number packing, a
 * firmware image's CRC and size, and a data request repeated until every block has come.
 */
package BrinoRia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The collection engine's reading of Receiver data and firmware images.
 */
class OCEReceiverDataTest
{
	@Test
	void receiverTimeCountsSecondsFrom2000AndNumbersAreUnsignedBigEndian()
	{
		Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		start.clear();
		// 00:01:40 UTC on 1 January 2000 is 100 seconds past the Receiver's zero, so both
		// directions must agree on 100.
		start.set(2000, Calendar.JANUARY, 1, 0, 1, 40);
		assertEquals(100, OCEUtilities.calculateHWSTime(start));
		assertEquals(start.getTimeInMillis(), OCEUtilities.convertHWSTimeToCalendar(100).getTimeInMillis());

		byte[] data = { 0x00, (byte) 0xFF, 0x01, 0x02, (byte) 0x80 };
		// Bytes 00 FF 01 02 must give 0xFF0102, so 0xFF is read without sign extension.
		assertEquals(0xFF0102L, OCEUtilities.convertToLong(data, 0, 4));
		assertEquals((short) 0x0280, OCEUtilities.convertToShort(data, 3, 2));
		// Writes 0A 0B 0C into indexes 1 to 3, most significant byte first, which the next read
		// must undo.
		OCEUtilities.putNumber(data, 1, 3, 0x0A0B0C);
		assertEquals(0x0A0B0C, OCEUtilities.convertToInteger(data, 1, 3));
	}

	@Test
	void firmwareImageCrcIsCcittOfTheFileAndAMissingFileFails(@TempDir Path folder) throws Exception
	{
		Path image = folder.resolve("RCVR_40.bin");
		Files.write(image, "123456789".getBytes(StandardCharsets.US_ASCII));
		OCEFWUpdateTarget target = new OCEFWUpdateTarget(image.toString(), "RCVR_40.bin", "40", "38", null, "RCVR", "1001");
		assertTrue(target.generateCRC());
		assertEquals(0x29B1, target.getCRC());
		assertEquals(9, target.getDataSize());

		OCEFWUpdateTarget missing = new OCEFWUpdateTarget(folder.resolve("none.bin").toString(), "none.bin", "1", "0", null, "RCVR", "1001");
		// An image that cannot be read makes generateCRC return false.
		assertFalse(missing.generateCRC());
	}

	@Test
	void dataRequestMissingAMiddleBlockIsRepeatedUntilEveryBlockHasCome()
	{
		// One-element holder lets the overriding sendCommand reach the request built after the
		// receiver.
		final OCECommandDataRequest[] request = new OCECommandDataRequest[1];
		OCEReceiver receiver = new OCEReceiver(null)
		{
			@Override
			public boolean sendCommand(byte command, short nodeShortID, byte[] payload)
			{
				// the first reply loses block 2 of 3, the repeated request gets all three
				for (int b = 1; b <= 3; b++)
				{
					// Block 2 is dropped while payload byte 1 is 0, so for all three to arrive the
					// repeat must carry a nonzero byte 1.
					if (b == 2 && payload[1] == 0)
						continue;
					byte[] block = new byte[64];
					block[0] = 0x02;
					block[2] = (byte) b;
					block[3] = 3;
					request[0].addResponse(new OCEMessageListEntry(block));
				}
				return true;
			}
		};
		request[0] = new OCECommandDataRequest(receiver, null, 1);
		request[0].payload = new byte[] { 3, 0 };
		assertTrue(request[0].executeCommand());
		// Blocks 1 and 3 arrive twice over the two sends, yet the list ends with one entry per
		// block.
		assertEquals(3, request[0].getMsgList().getMessageListEntries().size());
	}
}
