/*
 * Focus on this component in the second layout selects the key radio button, selects all the key
 * field's text so that typing replaces it, and makes OK the default button; losing focus is
 * ignored.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final
class LicenseKeyDialogLayout2KeyRadioFocusListener implements FocusListener
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyDialogLayout2KeyRadioFocusListener(final LicenseKeyDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public final void focusGained(final FocusEvent focusEvent) {
        this.dialog.keyRadioButton.setSelected(true);
        this.dialog.keyField.selectAll();
        this.dialog.rootPane.setDefaultButton(this.dialog.okButton);
    }
    
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
    }
}
