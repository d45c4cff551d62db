/*
 * Closing the window of the second layout does not cancel; instead the dialog shows the error
 * message stored under choose.radio.error in its bundle.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LicenseKeyDialogLayout2WindowListener
    extends WindowAdapter {

  private LicenseKeyDialog dialog;

  LicenseKeyDialogLayout2WindowListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void windowClosing(WindowEvent e) {
    dialog.showError(LicenseKeyDialog.lkDialogBundle.getString("choose.radio.error"));
  }

} /* class LicenseKeyDialogLayout2WindowListener */
