package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyChoiceFocusListener
    implements FocusListener {

  private LicenseKeyDialog dialog;

  LicenseKeyChoiceFocusListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Focusing the key field also selects the key radio button, so typing a key implies choosing
   * that option.
   */
  public final void focusGained(FocusEvent e) {
    //Auto-select on gaining the focus
    dialog.keyRadioButton.setSelected(true);
    dialog.keyTextField.selectAll();
    dialog.dialogRootPane.setDefaultButton(dialog.okButton);
  }

  public final void focusLost(FocusEvent e) {
  }

} /* class LicenseKeyChoiceFocusListener */
