/*
 * Forwards the High checkbox's action event, unchanged, to the format dialog's
 * jCheckBoxHighActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFormatHighListener implements ActionListener {

   private SeriesFormatDialog m_dialog;

   SeriesFormatHighListener(SeriesFormatDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.jCheckBoxHighActionPerformed(actionevent);
   }
}
