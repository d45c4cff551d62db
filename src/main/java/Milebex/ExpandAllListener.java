package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Expands every node of the header dialog's tree.
 */
final class ExpandAllListener implements ActionListener {

  private ShowHeaderDialog dialog;

  ExpandAllListener(ShowHeaderDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    // The expansion runs in the dialog's handler, which gets this event unchanged.
    dialog.jButtonExpandAllActionPerformed(ae);
  }
}
