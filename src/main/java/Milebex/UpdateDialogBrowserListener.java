/*
 * Opens the update dialog's moreInfoText in a browser through MilebexFrame's static launchBrowser,
 * reading the field at click time, not at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateDialogBrowserListener
        implements ActionListener {

    private OUpdateDialog updateDialog;

    UpdateDialogBrowserListener(OUpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }

    public final void actionPerformed(ActionEvent ae) {
        MilebexFrame.launchBrowser(this.updateDialog.moreInfoText);
    }
}
