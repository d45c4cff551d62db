package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyFocusListener
    implements FocusListener {

  private LicenseKeyDialog dialog;

  LicenseKeyFocusListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void focusGained(FocusEvent e) {
    // Select the key text and make the OK button the default button.
    dialog.keyTextField.selectAll();
    // Makes Enter trigger OK while the key field has focus; selecting all lets typing replace the
    // old key.
    dialog.dialogRootPane.setDefaultButton(dialog.okButton);
  }

  public final void focusLost(FocusEvent e) {
  }

} /* class LicenseKeyFocusListener */
