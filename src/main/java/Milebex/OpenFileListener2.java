package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the header of a logger data file chosen by the user.
 */
final class OpenFileListener2 implements ActionListener {

  private ShowHeaderDialog dialog;

  OpenFileListener2(ShowHeaderDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    dialog.jButtonReadInFileActionPerformed(ae);
  }
}
