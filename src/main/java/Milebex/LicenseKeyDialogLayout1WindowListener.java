/*
 * Closing the window of the first license key layout counts as Cancel: it calls the same handler
 * the Cancel button calls, with null.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LicenseKeyDialogLayout1WindowListener
    extends WindowAdapter {

  private LicenseKeyDialog dialog;

  LicenseKeyDialogLayout1WindowListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  public final void windowClosing(WindowEvent e) {
    dialog.jButtonCancelActionPerformed(null);
  }

} /* class LicenseKeyDialogLayout1WindowListener */
