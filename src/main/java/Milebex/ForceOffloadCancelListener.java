/*
 * Forwards each action event unchanged to jButtonCancelActionPerformed on the force offload
 * progress dialog, holding no state beyond that dialog reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForceOffloadCancelListener
    implements ActionListener {

  private ForceOffloadProgressDialog dialog;

  ForceOffloadCancelListener(ForceOffloadProgressDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    dialog.jButtonCancelActionPerformed(actionEvent);
  }

} /* class ForceOffloadCancelListener */
