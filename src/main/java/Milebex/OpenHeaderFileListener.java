package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the header of a logger data file chosen by the user.
 */
final class OpenHeaderFileListener implements ActionListener {

  private ShowHeaderDialog dialog;

  OpenHeaderFileListener(ShowHeaderDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    // The event is passed on; the dialog reads the file and shows the header.
    dialog.jButtonReadInFileActionPerformed(ae);
  }
}
