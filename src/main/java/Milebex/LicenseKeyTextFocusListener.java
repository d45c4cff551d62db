package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyTextFocusListener
    implements FocusListener {

  private LicenseKeyDialog dialog;

  LicenseKeyTextFocusListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void focusGained(FocusEvent e) {
    // Selects the whole key so new input replaces it; OK stays default on both focus changes.
    dialog.keyTextField.selectAll();
    dialog.dialogRootPane.setDefaultButton(dialog.okButton);
  }

  public final void focusLost(FocusEvent e) {
    dialog.dialogRootPane.setDefaultButton(dialog.okButton);
  }

} /* class LicenseKeyTextFocusListener */
