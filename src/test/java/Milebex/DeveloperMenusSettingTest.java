package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import Milebex.utilities.system.HobowareProperties;

import RalreVan.OnsetSystem;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The debug and developer tools menus are shown when the installed program settings switch them
 * on: the debug switch is taken as written (trimmed), the developer switch only on its exact code.
 */
class DeveloperMenusSettingTest {

    @Test
    void settingsFileSwitchesTheDebugAndDeveloperMenusOn(@TempDir Path home) throws Exception {
        assumeTrue(OnsetSystem.isLinux());
        String oldHome = System.getProperty("user.home");
        String oldUrl = System.clearProperty("hoboware.webservices.url");
        System.setProperty("user.home", home.toString());
        try {
            Path settings = home.resolve(".example_vendor").resolve("app.properties");
            Files.createDirectories(settings.getParent());
            Files.writeString(settings, "hoboware.webservices.url=https://www.example.com/webservices\n"
                    + "hoboware.DbM= on \nhoboware.DevM=on_auth11\n");
            new HobowareProperties().loadSystemProperties();
            assertEquals("on", System.getProperty("DebugMenu"));
            assertEquals("true", System.getProperty("DevToolsMenu"));

            System.clearProperty("hoboware.webservices.url");
            Files.writeString(settings, "hoboware.webservices.url=https://www.example.com/webservices\n"
                    + "hoboware.DbM=off\nhoboware.DevM=ON_AUTH11\n");
            new HobowareProperties().loadSystemProperties();
            assertEquals("off", System.getProperty("DebugMenu"));
            assertEquals("false", System.getProperty("DevToolsMenu"));
        } finally {
            System.setProperty("user.home", oldHome);
            if (oldUrl == null) {
                System.clearProperty("hoboware.webservices.url");
            } else {
                System.setProperty("hoboware.webservices.url", oldUrl);
            }
        }
    }
}
