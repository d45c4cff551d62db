package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the remote connection dialog's console to a file.
 */
final class RemoteConnectionSyncListener implements ActionListener {

    private RemoteConnectionDialog dialog;

    RemoteConnectionSyncListener(RemoteConnectionDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        // The event is not passed on; the dialog's static handler takes only the dialog.
        RemoteConnectionDialog.dumpConsoleToFile(dialog);
    }

}
