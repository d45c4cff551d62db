/*
 * Turns the shuttle's battery power state off on an action, but only when no readout has started
 * and the shuttle is not in motion.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleToggleListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleToggleListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.opShuttleDialog.readoutStarted) {
            return;
        }
        // Either guard alone drops the event; nothing is queued to run later.
        if (this.opShuttleDialog.isShuttleInMotion()) {
            return;
        }
        this.opShuttleDialog.setBatteryPowerState(false);
    }
}
