/*
 * In the third layout, gaining focus selects all the key field's text so that typing replaces it;
 * gaining and losing focus both make OK the root pane's default button.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final
class LicenseKeyDialogLayout3KeyFieldFocusListener implements FocusListener
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyDialogLayout3KeyFieldFocusListener(final LicenseKeyDialog licenseKeyDialog) {
        super();
        this.dialog = licenseKeyDialog;
    }
    
    @Override
    public final void focusGained(final FocusEvent focusEvent) {
        this.dialog.keyField.selectAll();
        this.dialog.rootPane.setDefaultButton(this.dialog.okButton);
    }
    
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
        this.dialog.rootPane.setDefaultButton(this.dialog.okButton);
    }
}
