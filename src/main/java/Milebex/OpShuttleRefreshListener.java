/*
 * Asks the shuttle dialog to update its power state on each action; unlike the listeners that test
 * readoutStarted, it runs even during a readout.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleRefreshListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleRefreshListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        this.opShuttleDialog.updateShuttlePowerState();
    }
}
