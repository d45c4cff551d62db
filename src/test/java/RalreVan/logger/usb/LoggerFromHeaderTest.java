package RalreVan.logger.usb;

import RalreVan.MacUSBDriver;
import RalreVan.OnsetSystem;

import interfaces.InstalledSensorList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the tests that set a USB logger up from its header share: the sensor list installed in a
 * temporary home, a system that reaches devices through the USB driver, and the header itself.
 */
public abstract class LoggerFromHeaderTest {

    @TempDir
    protected File home;
    private String oldHome;

    @BeforeEach
    protected void installSensorList() throws Exception {
        // user.home points at the temporary directory before install, so the sensor list is
        // installed there and not in the real home.
        oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        InstalledSensorList.install();
    }

    @AfterEach
    protected void restoreHome() {
        // System properties are JVM-wide, so the real home comes back after each test.
        System.setProperty("user.home", oldHome);
    }

    protected static OnsetSystem system() {
        return new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
            @Override
            public MacUSBDriver getDriverInterface() {
                return new MacUSBDriver();
            }
        };
    }

    /** A header: "HOBO", the tags the writer puts out, the end tag. */
    protected interface Tags {
        void write(DataOutputStream out) throws Exception;
    }

    /**
     * Layout is "HOBO", the caller's tags, then the 0xFFFF end tag. A writer that writes nothing
     * gives 6 bytes: 48 4F 42 4F FF FF. Tags must not write their own end tag.
     */
    protected static byte[] header(Tags tags) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("HOBO");
        tags.write(out);
        out.writeShort(0xFFFF);
        return bytes.toByteArray();
    }
}
