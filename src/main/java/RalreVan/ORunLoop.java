package RalreVan;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Thread that runs the USB driver's run loop, which delivers the device plug and unplug
 * callbacks; the loop runs until the driver is shut down.
 */
public class ORunLoop extends Thread {
    private static Logger logger = LogManager.getLogger(ORunLoop.class);

    private final OnsetSystem onsetSystem;

    public ORunLoop(OnsetSystem onsetSystem) {
        super("OUSB run loop");
        this.onsetSystem = onsetSystem;
        // Daemon, so a run loop still blocking at exit doesn't keep the JVM alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        // Blocks until the driver shuts down.
        onsetSystem.runLoop();
        logger.info("OUSB run loop has ended");
    }
}
