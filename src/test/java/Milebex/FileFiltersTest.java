/*
 * Checks three file filters against a real temporary folder: the extension filter, the name prefix
 * filter and the log file filter at each zip level.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Milebex.view.Brand;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFiltersTest {

    @TempDir
    Path dir;

    @Test
    void hoboFileFilterShowsFoldersAndListedExtensions() {
        HoboFileFilter filter = new HoboFileFilter(new String[] {"hobo", "dtf"}, "Data files");
        assertTrue(filter.accept(dir.toFile()));
        // Extension matching ignores case and spaces in the name.
        assertTrue(filter.accept(new File(dir.toFile(), "run 1.HOBO")));
        assertTrue(filter.accept(new File(dir.toFile(), "old.dtf")));
        assertFalse(filter.accept(new File(dir.toFile(), "notes.txt")));
        // A name that is only the extension, with no dot, is refused.
        assertFalse(filter.accept(new File(dir.toFile(), "hobo")));
        assertEquals("Data files", filter.getDescription());
    }

    @Test
    void prefixFilterShowsFoldersAndFilesStartingWithThePrefix() {
        HoboFilenamePrefixFilter filter = new HoboFilenamePrefixFilter("U30", "Firmware files");
        assertTrue(filter.accept(dir.toFile()));
        // Prefix matching ignores case, "U30" against "u30_".
        assertTrue(filter.accept(new File(dir.toFile(), "u30_fw_12.hex")));
        assertFalse(filter.accept(new File(dir.toFile(), "U12_fw_3.hex")));
    }

    @Test
    void logFileFilterTakesTheProgramLogAtEveryZipLevel() {
        Brand.loadProperties();
        // Levels 0 to 3 all accept the plain program log name.
        for (int level = 0; level < 4; level++) {
            assertTrue(new LogFileFilter(level).accept(dir.toFile(), Brand.PRODUCT_NAME_FOLDER + "_log.txt"));
        }
    }
}
