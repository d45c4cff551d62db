package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the header dialog's Close button to the dialog.
 */
final class CloseHeaderListener implements ActionListener {

  /**
   * The dialog does the closing; the event is forwarded unchanged.
   */
  private ShowHeaderDialog dialog;

  CloseHeaderListener(ShowHeaderDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    dialog.jButtonCloseActionPerformed(ae);
  }
}
