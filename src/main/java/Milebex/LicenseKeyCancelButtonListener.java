package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseKeyCancelButtonListener
    implements ActionListener {

  private LicenseKeyDialog dialog;

  LicenseKeyCancelButtonListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Passes null, so the cancel handler must not rely on its event argument.
   */
  public final void actionPerformed(ActionEvent e) {
    dialog.jButtonCancelActionPerformed(null);
  }

} /* class LicenseKeyCancelButtonListener */
