/*
 * Turns the shuttle dialog's auto latch off on an action, the counterpart of
 * OpShuttleEnableTrueListener; the event is ignored once a readout has started.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleEnableFalseListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleEnableFalseListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.opShuttleDialog.readoutStarted) {
            return;
        }
        this.opShuttleDialog.enableAutoLatch(false);
    }
}
