/*
 * Starts a read through the shuttle into the folder currently typed in the dialog's save folder
 * field, unless a readout has already started.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpShuttleReadTextListener
        implements ActionListener {

    private OpShuttleConfigDialog opShuttleDialog;

    OpShuttleReadTextListener(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        if (this.opShuttleDialog.readoutStarted) {
            return;
        }
        this.opShuttleDialog.readThroughShuttle(this.opShuttleDialog.saveFolderField.getText());
    }
}
