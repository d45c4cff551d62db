/*
 * Appends the current text of the remote connection dialog's info label to its log each time the
 * action fires; the event itself is ignored.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds the info label text to the log.
 */
final class RemoteLogListener implements ActionListener {

    private RemoteConnectionDialog dialog;

    RemoteLogListener(RemoteConnectionDialog dialog) {
        this.dialog = dialog;
    }


    public final void actionPerformed(ActionEvent evt) {
        dialog.addToLog(dialog.infoLabel.getText());
    }

}
