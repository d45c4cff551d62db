/*
 * Forwards the Blink button's action event, unchanged, to the device selection dialog's
 * jButtonBlinkActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDeviceBlinkListener implements ActionListener {

   private SelectDeviceDialog m_dialog;

   SelectDeviceBlinkListener(SelectDeviceDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.jButtonBlinkActionPerformed(actionevent);
   }
}
