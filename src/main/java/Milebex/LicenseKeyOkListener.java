package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseKeyOkListener
    implements ActionListener {

  private LicenseKeyDialog dialog;

  LicenseKeyOkListener(LicenseKeyDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Forwards OK button clicks, with the event, to the dialog.
   */
  public final void actionPerformed(ActionEvent e) {
    dialog.jButtonOKActionPerformed(e);
  }

} /* class LicenseKeyOkListener */
