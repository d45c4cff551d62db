/*
 * When the window is closing, hands the event to the device selection dialog's thisWindowClosing
 * method; other window events are ignored.
 */
package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SelectDeviceWindowCloseListener extends WindowAdapter {

   private SelectDeviceDialog dialog;

   SelectDeviceWindowCloseListener(SelectDeviceDialog deviceDialog) {
      dialog = deviceDialog;
   }

   @Override
   public final void windowClosing(WindowEvent windowevent) {
      dialog.thisWindowClosing(windowevent);
   }
}
