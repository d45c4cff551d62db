/*
 * Relays focus changes on the logger button to the device selection dialog, sending lost focus to
 * loggerButtonFocusLost and gained focus to loggerButtonFocusGained.
 */
package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SelectDeviceLoggerFocusListener implements FocusListener {

   private SelectDeviceDialog dialog;

   SelectDeviceLoggerFocusListener(SelectDeviceDialog deviceDialog) {
      dialog = deviceDialog;
   }

   @Override
   public final void focusLost(FocusEvent focusevent) {
      dialog.loggerButtonFocusLost(focusevent);
   }

   @Override
   public final void focusGained(FocusEvent focusevent) {
      dialog.loggerButtonFocusGained(focusevent);
   }
}
