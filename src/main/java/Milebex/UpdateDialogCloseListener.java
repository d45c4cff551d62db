/*
 * Closes the update dialog by first hiding it and then disposing it, which takes it off screen and
 * releases its native window resources.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateDialogCloseListener
        implements ActionListener {

    private OUpdateDialog updateDialog;

    UpdateDialogCloseListener(OUpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.updateDialog.setVisible(false);
        this.updateDialog.dispose();
    }
}
