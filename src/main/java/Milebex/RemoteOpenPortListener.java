/*
 * Passes each open port button action, with its event, to the remote connection dialog's open port
 * handler unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens port.
 */
final class RemoteOpenPortListener implements ActionListener {

    private RemoteConnectionDialog dialog;

    RemoteOpenPortListener(RemoteConnectionDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.jButtonOpenPortActionPerformed(evt);
    }

}
