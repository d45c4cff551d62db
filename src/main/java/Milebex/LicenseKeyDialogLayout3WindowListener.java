/*
 * Closing the window of the third layout shows the choose.radio.error message, as the second
 * layout does, instead of cancelling as the first layout does.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final
class LicenseKeyDialogLayout3WindowListener extends WindowAdapter
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyDialogLayout3WindowListener(final LicenseKeyDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void windowClosing(final WindowEvent windowEvent) {
        this.dialog.showError(LicenseKeyDialog.lkDialogBundle.getString("choose.radio.error"));
    }
}
