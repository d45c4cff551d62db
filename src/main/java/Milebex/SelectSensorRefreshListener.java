/*
 * Refreshes the sensors through the dialog, then repaints the dialog whether or not anything
 * changed.
 */
package Milebex;

import java.awt.event.ActionListener;

final class SelectSensorRefreshListener implements ActionListener {

   private SelectSensorDialog dialog;

   SelectSensorRefreshListener(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(final java.awt.event.ActionEvent actionevent) {
      dialog.refreshSensors();
      dialog.repaint();
   }
}
