/*
 * Turns the shuttle dialog's auto latch on on an action, paired with OpShuttleEnableFalseListener;
 * nothing changes while readoutStarted is set, which OpShuttleResetRunnable clears.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleEnableTrueListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleEnableTrueListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.opShuttleDialog.readoutStarted) {
            return;
        }
        this.opShuttleDialog.enableAutoLatch(true);
    }
}
