/*
 * Sends the Cancel button of the first license key layout to the dialog's cancel handler, passing
 * null instead of the action event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseKeyDialogLayout1CancelListener
    implements ActionListener {

  private LicenseKeyDialog dialog;

  LicenseKeyDialogLayout1CancelListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.jButtonCancelActionPerformed(null);
  }

} /* class LicenseKeyDialogLayout1CancelListener */
