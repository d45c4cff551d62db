/*
 * OK in the third layout goes to jButtonOKActionPerformedForOptionalFreeHW with the event, not to
 * the plain OK handler used by the first two layouts.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final
class LicenseKeyDialogLayout3OkListener implements ActionListener
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyDialogLayout3OkListener(final LicenseKeyDialog licenseKeyDialog) {
        super();
        this.dialog = licenseKeyDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.jButtonOKActionPerformedForOptionalFreeHW(actionEvent);
    }
}
