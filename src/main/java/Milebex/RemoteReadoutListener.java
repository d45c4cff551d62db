/*
 * Passes each readout button action, with its event, to the remote connection dialog's readout
 * button handler unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts readout.
 */
final class RemoteReadoutListener implements ActionListener {

    private RemoteConnectionDialog dialog;

    RemoteReadoutListener(RemoteConnectionDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.jButtonReadoutActionPerformed(evt);
    }

}
