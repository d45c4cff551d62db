package Milebex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import RalreVan.OnsetSystem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.junit.jupiter.api.Test;

/**
 * Debug > Debug Console hands the logging over to the console's configuration; the program's log
 * keeps being written, so that configuration is put in force with its appenders running, and a
 * log line goes to the system's console.
 */
class DebugConsoleLoggingTest {

    @Test
    void openingTheDebugConsoleKeepsTheConsoleAndFileAppendersRunningAndSendsLinesToTheConsole() throws Exception {
        CountDownLatch lineAtConsole = new CountDownLatch(1);
        // The console path asks isConsoleLogEnabled as it writes a line. The countdown marks that
        // a line got that far, and false keeps the line from printing.
        OnsetSystem system = new OnsetSystem(true, Preferences.userRoot()) {
            @Override
            public boolean isConsoleLogEnabled() {
                lineAtConsole.countDown();
                return false;
            }
        };
        OnsetLogging.setDebugConsole(system);
        Configuration config = ((LoggerContext) LogManager.getContext(false)).getConfiguration();
        // Both appenders must be started after the switch, or the log would go silent.
        assertTrue(config.getAppender("StdOut").isStarted());
        assertTrue(config.getAppender("RollingFile").isStarted());
        LogManager.getRootLogger().error("a line for the debug console");
        assertTrue(lineAtConsole.await(5, TimeUnit.SECONDS));
        // Hands the logging back so that later tests don't log into this console.
        OnsetLogging.setDebugConsole(null);
    }
}
