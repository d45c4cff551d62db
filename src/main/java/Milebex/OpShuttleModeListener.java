/*
 * Switches the shuttle dialog into shuttle mode on an action, unless a readout has started.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleModeListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleModeListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.opShuttleDialog.readoutStarted) {
            return;
        }
        // Shuttle type 1 uses the one-argument setShuttleMode; every other type also passes the
        // dialog's shared offloadedText.
        if (this.opShuttleDialog.shuttleType == 1) {
            this.opShuttleDialog.setShuttleMode(true);
        } else {
            this.opShuttleDialog.setShuttleMode(true, OpShuttleConfigDialog.offloadedText);
        }
    }
}
