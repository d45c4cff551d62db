package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyDefaultButtonFocusListener
    implements FocusListener {

  private LicenseKeyDialog dialog;

  LicenseKeyDefaultButtonFocusListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Keeps OK as the default button whether this component gains or loses focus.
   */
  public final void focusGained(FocusEvent e) {
    dialog.dialogRootPane.setDefaultButton(dialog.okButton);
  }

  public final void focusLost(FocusEvent e) {
    dialog.dialogRootPane.setDefaultButton(dialog.okButton);
  }

} /* class LicenseKeyDefaultButtonFocusListener */
