/*
 * Each timer run reads the JVM heap usage from the platform MemoryMXBean and writes the bytes used
 * to one log4j logger and the bytes committed to the other, each as a bare decimal number.
 */
package RalreVan;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.TimerTask;

import org.apache.logging.log4j.Logger;

/** Logs memory usage info to specific log4j loggers. */
final class MemoryUsageTask extends TimerTask {
    private Logger usedLogger;
    private Logger committedLogger;

    MemoryUsageTask(PerfLogging perfLogger, Logger usedLogger,
                    Logger committedLogger) {
        this.usedLogger = usedLogger;
        this.committedLogger = committedLogger;
    }

    /** Writes the heap memory usage. */
    public void run() {
        MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        MemoryUsage usage = memory.getHeapMemoryUsage();
        // Both values come from one MemoryUsage snapshot, so within a run the used figure never
        // exceeds the committed one.
        usedLogger.info(String.valueOf(usage.getUsed()));
        committedLogger.info(String.valueOf(usage.getCommitted()));
    }
}
