/*
 * Forwards the Cancel button's action event, unchanged, to the device selection dialog's
 * jButtonCancelActionPerformed handler and keeps no state here.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDeviceCancelListener implements ActionListener {

   private SelectDeviceDialog m_dialog;

   SelectDeviceCancelListener(SelectDeviceDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.jButtonCancelActionPerformed(actionevent);
   }
}
