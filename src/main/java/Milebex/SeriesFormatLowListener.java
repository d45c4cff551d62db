/*
 * Forwards the Low checkbox's action event, unchanged, to the format dialog's
 * jCheckBoxLowActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFormatLowListener implements ActionListener {

   private SeriesFormatDialog m_dialog;

   SeriesFormatLowListener(SeriesFormatDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.jCheckBoxLowActionPerformed(actionevent);
   }
}
