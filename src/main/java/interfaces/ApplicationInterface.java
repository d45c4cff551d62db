package interfaces;

import Milebex.Milebex;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton through which the device library and the node manager reach the running application:
 * its main window, and the count of corrupt data found in readouts.
 */
public class ApplicationInterface {
    private static Logger logger = LogManager.getLogger(ApplicationInterface.class);

    private static ApplicationInterface instance = null;

    private final Milebex mainApplication;
    /**
     * Only added to and logged; this class never reads it back.
     */
    private int corruptDataCount = 0;

    private ApplicationInterface(Milebex mainApplication) {
        this.mainApplication = mainApplication;
    }

    /**
     * Creates the singleton for the application on first call.
     */
    public synchronized static ApplicationInterface getInstance(Milebex mainApplication) {
        // The argument counts only on the first call; later calls return the existing singleton
        // and ignore it.
        if (instance == null) {
            instance = new ApplicationInterface(mainApplication);
        }
        return instance;
    }

    /**
     * The singleton; made without an application when none has been registered.
     */
    public synchronized static ApplicationInterface useInstance() {
        // If this runs first, the singleton has no application for the rest of the run, since
        // getInstance never replaces it.
        if (instance == null) {
            instance = new ApplicationInterface(null);
        }
        return instance;
    }

    public Milebex getMainApplication() {
        return mainApplication;
    }

    /**
     * Whether the main window is showing.
     */
    public boolean isOpen() {
        // False rather than an exception when there is no application or no frame yet.
        return mainApplication != null && mainApplication.getFrame() != null && mainApplication.getFrame().isVisible();
    }

    /**
     * Builds the main window again (or brings it forward); a positive action also opens the node
     * manager.
     */
    public void reopenFrame(int action) {
        // Does nothing when no application is registered.
        if (mainApplication != null) {
            mainApplication.initializeFrame(action);
        }
    }

    /**
     * Synchronized so counts reported from several threads all add up.
     */
    public synchronized void incrementCorruptDataCount(int count) {
        corruptDataCount += count;
        logger.warn("Corrupt data found, count is now " + corruptDataCount);
    }
}
