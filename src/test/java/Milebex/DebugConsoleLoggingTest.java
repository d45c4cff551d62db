package Milebex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.junit.jupiter.api.Test;

/**
 * Debug > Debug Console hands the logging over to the console's configuration; the program's log
 * keeps being written, so that configuration is put in force with its appenders running.
 */
class DebugConsoleLoggingTest {

    @Test
    void openingTheDebugConsoleKeepsTheConsoleAndFileAppendersRunning() {
        OnsetLogging.setDebugConsole(null);
        Configuration config = ((LoggerContext) LogManager.getContext(false)).getConfiguration();
        assertTrue(config.getAppender("StdOut").isStarted());
        assertTrue(config.getAppender("RollingFile").isStarted());
    }
}
