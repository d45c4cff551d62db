/*
 * Passes the OK button of the first license key layout to the dialog's OK handler, with the action
 * event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseKeyDialogLayout1OkListener
    implements ActionListener {

  private LicenseKeyDialog dialog;

  LicenseKeyDialogLayout1OkListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.jButtonOKActionPerformed(e);
  }

} /* class LicenseKeyDialogLayout1OkListener */
