package beltarix.hobonodemanager;

import Milebex.OSwingUtilities;
import Milebex.ProgressPanel;

import beltarix.utilities.BeltarixUtilities;

/**
 * Reloads the dialog from the database off the event thread, then clears the blocked flag.
 */
final class RefreshThread extends Thread {

    RefreshThread(BeltarixManagerDialog dialogIn) {
        dialog = dialogIn;
    }

    private BeltarixManagerDialog dialog;

    public final void run() {
        try {
            dialog.refreshFromDatabase();
            // Keeps the progress panel visible another second before stopping it; if the refresh
            // throws, the panel is stopped in the catch block.
            Thread.sleep(1000L);
            ProgressPanel.getInstance().stop();
        } catch (Exception ex) {
            OSwingUtilities.printStackTrace(ex, BeltarixManagerDialog.logger);
            ProgressPanel.getInstance().stop();
        } finally {

            // clear the blocked flag
            BeltarixUtilities.setBlocked(false);
        }

    }

}
