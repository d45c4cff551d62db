/*
 * Passes the OK button's action in the second license key layout to the dialog's OK handler, with
 * the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LicenseKeyDialogLayout2OkListener implements ActionListener
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyDialogLayout2OkListener(final LicenseKeyDialog licenseKeyDialog) {
        super();
        this.dialog = licenseKeyDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.jButtonOKActionPerformed(actionEvent);
    }
}
