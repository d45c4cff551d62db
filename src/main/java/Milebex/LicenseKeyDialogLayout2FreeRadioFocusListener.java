/*
 * Each time its component gains or loses focus in the second layout, OK is set again as the root
 * pane's default button, so Enter triggers OK.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyDialogLayout2FreeRadioFocusListener
    implements FocusListener {

  private LicenseKeyDialog dialog;

  LicenseKeyDialogLayout2FreeRadioFocusListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void focusGained(FocusEvent e) {
    dialog.rootPane.setDefaultButton(dialog.okButton);
  }

  public final void focusLost(FocusEvent e) {
    dialog.rootPane.setDefaultButton(dialog.okButton);
  }

} /* class LicenseKeyDialogLayout2FreeRadioFocusListener */
