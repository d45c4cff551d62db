package Milebex.datafilegenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The generated text file has the header the text import reads and one row per sample, spaced by the interval. */
class LargeDatafileGeneratorTest {

	@TempDir
	File dir;

	@Test
	void writesHeaderAndOneRowPerSample() throws Exception {
		File file = new File(dir, "big.csv");
		// Three samples 60 s apart from time 0 give a header plus three rows; the last is 2 × 60 s
		// after the first.
		LargeDatafileGenerator.writeDatafile(file, 3, 60, Arrays.asList(0, 1), 0L);
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(4, lines.size());
		// One column per entry of the channel list 0, 1, after the time column.
		assertEquals("Date Time,Temp (\u00b0C),RH (%)", lines.get(0));
		assertTrue(lines.get(1).startsWith("01/01/70 12:00:00 AM,"));
		assertTrue(lines.get(3).startsWith("01/01/70 12:02:00 AM,"));
	}
}
