/*
 * Passes each close port button action, with its event, to the remote connection dialog's close
 * port handler unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes port.
 */
final class RemoteClosePortListener implements ActionListener {

    private RemoteConnectionDialog dialog;

    RemoteClosePortListener(RemoteConnectionDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.jButtonClosePortActionPerformed(evt);
    }

}
