package Milebex.launch;

import javax.swing.SwingUtilities;

/**
 * Runnable that waits for the device to close
 * before it enables the refresh button.
 */

final class DeviceCloseWaiter implements Runnable {

    final LaunchPanelSensors$StatusActionObserver statusObserver;

    DeviceCloseWaiter(LaunchPanelSensors$StatusActionObserver statusObserver) {
        this.statusObserver = statusObserver;
    }

    /**
     * Polls every 500 ms on a background thread; if the device never closes this loop never ends.
     */
    public final void run() {
        // block current Thread until device is closed
        LaunchPanel.log.info("Waiting for device to close before enable Refresh button...");
        try {
            while (statusObserver
                    .sensors.logger.getDevice().isOpen()) {
                Thread.currentThread().sleep(500);
            }
            LaunchPanel.log.debug("Device connection is closed");
        } catch (InterruptedException ex) {
            LaunchPanel.log.debug("Interrupted during sleep; continuing.");
        }

        // Button state changes are queued on the Swing thread rather than made here.
        SwingUtilities.invokeLater(new RefreshButtonEnabler(this));
    }
}
