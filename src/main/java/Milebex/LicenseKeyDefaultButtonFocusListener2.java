package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * OK is set as the default button on both focus gain and loss, so Enter always maps to OK.
 */
final
class LicenseKeyDefaultButtonFocusListener2 implements FocusListener
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyDefaultButtonFocusListener2(final LicenseKeyDialog licenseKeyDialog) {
        super();
        this.dialog = licenseKeyDialog;
    }
    
    @Override
    public final void focusGained(final FocusEvent focusEvent) {
        this.dialog.dialogRootPane.setDefaultButton(this.dialog.okButton);
    }
    
    @Override
    public final void focusLost(final FocusEvent focusEvent) {
        this.dialog.dialogRootPane.setDefaultButton(this.dialog.okButton);
    }
}
