package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the cancel handler with null, so that handler must not read the event.
 */
final
class LicenseKeyCancelListener2 implements ActionListener
{
    private LicenseKeyDialog dialog;
    
    LicenseKeyCancelListener2(final LicenseKeyDialog licenseKeyDialog) {
        super();
        this.dialog = licenseKeyDialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.dialog.jButtonCancelActionPerformed(null);
    }
}
