/*
 * Resets the shuttle dialog, then clears both readout flags, which lets the shuttle listeners that
 * test readoutStarted respond to actions again.
 */
package Milebex;

final class OpShuttleResetRunnable
        implements Runnable {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleResetRunnable(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void run() {
        this.opShuttleDialog.resetDialog();
        this.opShuttleDialog.readoutStarted = false;
        this.opShuttleDialog.readoutInProgress = false;
    }
}
