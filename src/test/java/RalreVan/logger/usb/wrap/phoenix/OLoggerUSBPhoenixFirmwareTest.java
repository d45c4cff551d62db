package RalreVan.logger.usb.wrap.phoenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.logger.usb.wrap.phoenix.ux100.OLoggerUF4368;

import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The firmware update of a UX100 logger: the logger is put into its boot loader, then the native
 * firmware library writes the file; the messenger reports the end and the logger its update status.
 */
class OLoggerUSBPhoenixFirmwareTest {

    @Test
    void updateOnAMachineWithoutTheFirmwareLibraryEndsWithItsError() throws Exception {
        OnsetSystem system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public Level getLogMessageLevel() {
                return Level.INFO;
            }
        };
        // a logger that answers STATUS and enters its boot loader
        OLoggerUF4368 logger = new OLoggerUF4368() {
            @Override
            protected boolean executeSTATUSCommand() {
                return true;
            }
            @Override
            protected boolean executeBOOTLOADCommand(int type) {
                return true;
            }
        };
        logger.setOnsetSystem(system);
        // Set true first, so the last assertion shows the failed update cleared it.
        logger.setLoggerUpdateStatus(true);
        OMessenger messenger = new OMessenger(new JLabel());

        // start() runs the update on its own thread, hence the polling below of up to 10 s.
        new OLoggerUSBPhoenix.OFirmware(logger, messenger, null, system, "UX100-001.hex", null, false).start();
        for (int i = 0; i < 500 && !messenger.getTaskComplete(); i++) {
            Thread.sleep(20);
        }
        assertTrue(messenger.getTaskComplete(), "the update ends");
        assertEquals(1020, messenger.getErrorCode());
        assertFalse(logger.getLoggerUpdateStatus());
    }
}
