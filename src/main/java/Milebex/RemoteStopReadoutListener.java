/*
 * Passes each stop readout button action, with its event, to the remote connection dialog's stop
 * readout handler unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stops readout.
 */
final class RemoteStopReadoutListener implements ActionListener {

    private RemoteConnectionDialog dialog;

    RemoteStopReadoutListener(RemoteConnectionDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.jButtonStopReadoutActionPerformed(evt);
    }

}
