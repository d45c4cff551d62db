package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the sync action of the remote connection dialog.
 */
final class RemoteConnectionSyncListener implements ActionListener {

    private RemoteConnectionDialog dialog;

    RemoteConnectionSyncListener(RemoteConnectionDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        // The event is not passed on; the dialog's sync handler takes no arguments.
        dialog.jButtonSyncActionPerformed();
    }

}
