/*
 * Calls the filter dialog's applyAndClose method when the button fires and leaves the event
 * unused.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFilterResetListener implements ActionListener {

   private SeriesFilterDialog m_dialog;

   SeriesFilterResetListener(SeriesFilterDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.applyAndClose();
   }
}
