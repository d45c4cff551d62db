/*
 * Relays each action event unchanged to the dialog's jButtonTogglePointsActionPerformed, so the
 * dialog handles it with the original event object.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TogglePointsListener implements ActionListener {

   private BeltarixManagerDialog dialog;

   TogglePointsListener(BeltarixManagerDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      dialog.jButtonTogglePointsActionPerformed(e);
   }
}
