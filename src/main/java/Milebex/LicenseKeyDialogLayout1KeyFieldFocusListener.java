/*
 * When the key field of the first layout gains focus, all its text is selected so that typing
 * replaces it; gaining and losing focus both make OK the default button.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class LicenseKeyDialogLayout1KeyFieldFocusListener
    implements FocusListener {

  private LicenseKeyDialog dialog;

  LicenseKeyDialogLayout1KeyFieldFocusListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void focusGained(FocusEvent e) {
    dialog.keyField.selectAll();
    dialog.rootPane.setDefaultButton(dialog.okButton);
  }

  public final void focusLost(FocusEvent e) {
    dialog.rootPane.setDefaultButton(dialog.okButton);
  }

} /* class LicenseKeyDialogLayout1KeyFieldFocusListener */
