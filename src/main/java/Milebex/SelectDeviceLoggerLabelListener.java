/*
 * Relays mouse clicks on the logger label to the device selection dialog; other mouse events keep
 * MouseAdapter's empty defaults.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SelectDeviceLoggerLabelListener extends MouseAdapter {

   private SelectDeviceDialog dialog;

   SelectDeviceLoggerLabelListener(SelectDeviceDialog deviceDialog) {
      dialog = deviceDialog;
   }

   @Override
   public final void mouseClicked(MouseEvent mouseevent) {
      dialog.loggerLabelMouseClicked(mouseevent);
   }
}
