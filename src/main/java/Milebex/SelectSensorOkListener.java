/*
 * On OK, marks the main frame ready and unblocked, then hides and disposes the sensor dialog, so
 * the frame is released before the dialog goes away.
 */
package Milebex;

import java.awt.event.ActionListener;

final class SelectSensorOkListener implements ActionListener {

   private SelectSensorDialog dialog;

   SelectSensorOkListener(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(final java.awt.event.ActionEvent actionevent) {
      dialog.m_frame.setReady();
      dialog.m_frame.setAllBlocked(false);
      dialog.setVisible(false);
      dialog.dispose();
   }
}
