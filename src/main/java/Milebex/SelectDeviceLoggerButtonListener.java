/*
 * Forwards the logger button's action event, unchanged, to the device selection dialog's
 * loggerButtonActionPerformed handler and keeps no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDeviceLoggerButtonListener implements ActionListener {

   private SelectDeviceDialog dialog;

   SelectDeviceLoggerButtonListener(SelectDeviceDialog deviceDialog) {
      dialog = deviceDialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      dialog.loggerButtonActionPerformed(actionevent);
   }
}
