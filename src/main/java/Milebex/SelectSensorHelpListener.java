/*
 * Forwards the Help button's action event, unchanged, to the sensor dialog's
 * jButtonHelpActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionListener;

final class SelectSensorHelpListener implements ActionListener {

   private SelectSensorDialog dialog;

   SelectSensorHelpListener(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(final java.awt.event.ActionEvent actionevent) {
      dialog.jButtonHelpActionPerformed(actionevent);
   }
}
