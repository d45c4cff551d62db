/*
 * Forwards the OK button's action event, unchanged, to the device selection dialog's
 * jButtonOKActionPerformed handler and keeps no state here.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDeviceOkListener implements ActionListener {

   private SelectDeviceDialog m_dialog;

   SelectDeviceOkListener(SelectDeviceDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.jButtonOKActionPerformed(actionevent);
   }
}
