/*
 * Closes the alarms dialog whenever the button or menu action fires, by calling its closeDialog
 * method with no other checks.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlarmsU30DialogCloseListener implements ActionListener {

   private AlarmsU30Dialog m_dialog;

   AlarmsU30DialogCloseListener(AlarmsU30Dialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.closeDialog();
   }
}
