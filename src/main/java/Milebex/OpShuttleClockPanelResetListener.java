/*
 * Rebuilds the shuttle dialog's clock panel when triggered: it disposes the dialog's component
 * listeners, then calls createClockPanel with false.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleClockPanelResetListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleClockPanelResetListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // While a readout runs, the event is dropped; OpShuttleResetRunnable clears readoutStarted
        // when it resets the dialog.
        if (this.opShuttleDialog.readoutStarted) {
            return;
        }
        this.opShuttleDialog.disposeComponentListeners();
        this.opShuttleDialog.createClockPanel(false);
    }
}
