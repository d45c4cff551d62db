/*
 * Sends the Cancel button of the third license key layout to the dialog's cancel handler, passing
 * null instead of the action event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LicenseKeyDialogLayout3CancelListener implements ActionListener
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyDialogLayout3CancelListener(final LicenseKeyDialog licenseKeyDialog) {
        super();
        this.dialog = licenseKeyDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.jButtonCancelActionPerformed(null);
    }
}
