/*
 * Checks the numbered log levels in two ways. Switching to level 4 must leave the Milebex logger
 * at DEBUG, with the StdOut and RollingFile appenders started. Separate level strings must map to
 * the matching Log4j levels.
 */
package Milebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.junit.jupiter.api.Test;

/**
 * Help > Enable Logging sets the numbered log level (4 on, 2 off): the new logging configuration
 * is put in force with its console and file appenders running.
 */
class OnsetLoggingTest {

    @Test
    void enableLoggingPutsTheDebugConfigurationInForceWithRunningAppenders() {
        try {
            OnsetLogging.setLoggingLevel(4, null);
            // The configuration is fetched after the switch, so the asserts see whatever
            // configuration the level change put in force.
            Configuration config = ((LoggerContext) LogManager.getContext(false)).getConfiguration();
            assertEquals(Level.DEBUG, config.getLoggerConfig("Milebex").getLevel());
            assertTrue(config.getAppender("StdOut").isStarted());
            assertTrue(config.getAppender("RollingFile").isStarted());
        } finally {
            // Level 2 is set again even when an assert fails, so the debug configuration does not
            // carry over into later tests in the same JVM.
            OnsetLogging.setLoggingLevel(2, null);
        }
    }

    @Test
    void logLevelNumbersMapToLog4jLevels() {
        assertEquals(Level.ALL, OnsetLogging.levelStringToObj("6"));
        assertEquals(Level.DEBUG, OnsetLogging.levelStringToObj("3"));
        assertEquals(Level.INFO, OnsetLogging.levelStringToObj("2"));
        assertEquals(Level.ERROR, OnsetLogging.levelStringToObj("1"));
        // A non-numeric string, here "on", gives OFF rather than a logging level.
        assertEquals(Level.OFF, OnsetLogging.levelStringToObj("on"));
    }
}
