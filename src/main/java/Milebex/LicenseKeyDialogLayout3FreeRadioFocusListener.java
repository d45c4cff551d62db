/*
 * Each time the component under this listener gains or loses focus in the third license key
 * layout, OK is set again as the root pane's default button.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final
class LicenseKeyDialogLayout3FreeRadioFocusListener implements FocusListener
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyDialogLayout3FreeRadioFocusListener(final LicenseKeyDialog licenseKeyDialog) {
        super();
        this.dialog = licenseKeyDialog;
    }
    
    @Override
    public final void focusGained(final FocusEvent focusEvent) {
        this.dialog.rootPane.setDefaultButton(this.dialog.okButton);
    }
    
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
        this.dialog.rootPane.setDefaultButton(this.dialog.okButton);
    }
}
