package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Collapses every node of the header dialog's tree.
 */
final class CollapseAllListener implements ActionListener {

  private ShowHeaderDialog dialog;

  CollapseAllListener(ShowHeaderDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent ae) {
    // The dialog collapses the tree; the event is forwarded unchanged.
    dialog.jButtonCollapseAllActionPerformed(ae);
  }
}
