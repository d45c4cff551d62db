package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the header dialog's Choose Logger button to the dialog.
 */
final class ChooseLoggerListener implements ActionListener {

  private ShowHeaderDialog dialog;

  ChooseLoggerListener(ShowHeaderDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    // The dialog does the work; the event is forwarded unchanged.
    dialog.jButtonChooseLoggerActionPerformed(ae);
  }
}
