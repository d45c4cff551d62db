/*
 * Calls the crop dialog's applyCrop method whenever the button fires and does not pass the event
 * on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesCropResetListener implements ActionListener {

   private SeriesCropDialog m_dialog;

   SeriesCropResetListener(SeriesCropDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.applyCrop();
   }
}
