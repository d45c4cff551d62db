package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import Milebex.utilities.system.HobowareProperties;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings the start path reads: the brand on the class path and the installed program
 * settings file that HOBOware.main requires.
 */
class StartSettingsTest {

    @Test
    void brandNamesTheProductAndItsDataFiles() {
        // Brand reads its file through the system class loader, as the program's own JVM has it
        assumeTrue(ClassLoader.getSystemResource("brand.properties") != null);
        Brand.loadProperties();
        assertEquals("Milebex", Brand.PRODUCT_NAME);
        assertEquals("Milebex Pro", HOBOware.getFullApplicationName());
        assertEquals("hob", HOBOware.getHOBOExtension());
    }

    @Test
    void installedProgramSettingsAreFoundAndTheirFeatureCodesApplied(@TempDir Path home) throws Exception {
        // Linux only: the expected file sits under user.home in .example_vendor.
        assumeTrue(OnsetSystem.isLinux());
        String oldHome = System.getProperty("user.home");
        // Cleared so the file's value is the one seen below; the returned old value is restored in
        // the finally block.
        String oldUrl = System.clearProperty("hoboware.webservices.url");
        // Points the settings lookup at the temporary directory, away from any real installation.
        System.setProperty("user.home", home.toString());
        try {
            Path installed = home.resolve(".example_vendor").resolve("app.properties");
            Files.createDirectories(installed.getParent());
            try (InputStream shipped = getClass().getResourceAsStream("/app.properties")) {
                Files.copy(shipped, installed);
            }
            assertEquals(installed.toString(), OnsetSystem.getHOBOwarePropertiesFullPathString());

            // Set before loading, so the load runs with this property already present.
            System.setProperty("hoboware.DevM", "on_auth11");
            new HobowareProperties().loadSystemProperties();
            // the file switches the developer menu off again and names the web services
            assertEquals("false", System.getProperty("DevToolsMenu"));
            assertEquals("false", System.getProperty("hoboware.enable.beltarix"));
            assertTrue(System.getProperty("hoboware.webservices.url").startsWith("http"));
        } finally {
            System.setProperty("user.home", oldHome);
            // System.setProperty throws on a null value, so an absent property is cleared instead.
            if (oldUrl == null) {
                System.clearProperty("hoboware.webservices.url");
            } else {
                System.setProperty("hoboware.webservices.url", oldUrl);
            }
        }
    }
}
