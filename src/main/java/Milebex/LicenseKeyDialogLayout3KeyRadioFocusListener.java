package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Works like the key field listener, except that losing focus leaves the default button unchanged.
 */
final class LicenseKeyDialogLayout3KeyRadioFocusListener
    implements FocusListener {

  private LicenseKeyDialog dialog;

  LicenseKeyDialogLayout3KeyRadioFocusListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void focusGained(FocusEvent e) {
    // Select the key text and make the OK button the default button.
    dialog.keyField.selectAll();
    // Makes Enter trigger OK while the key field has focus; selecting all lets typing replace the
    // old key.
    dialog.rootPane.setDefaultButton(dialog.okButton);
  }

  public final void focusLost(FocusEvent e) {
  }

} /* class LicenseKeyDialogLayout3KeyRadioFocusListener */
