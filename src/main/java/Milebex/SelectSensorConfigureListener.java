/*
 * Calls the sensor dialog's configureSensors method whenever the button fires and does not pass
 * the event on.
 */
package Milebex;

import java.awt.event.ActionListener;

final class SelectSensorConfigureListener implements ActionListener {

   private SelectSensorDialog dialog;

   SelectSensorConfigureListener(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(final java.awt.event.ActionEvent actionevent) {
      dialog.configureSensors();
   }
}
