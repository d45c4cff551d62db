/*
 * Calls the sensor dialog's enableDisableSensor method whenever the button fires and does not pass
 * the event on.
 */
package Milebex;

import java.awt.event.ActionListener;

final class SelectSensorEnableListener implements ActionListener {

   private SelectSensorDialog dialog;

   SelectSensorEnableListener(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(final java.awt.event.ActionEvent actionevent) {
      dialog.enableDisableSensor();
   }
}
