/*
 * On Cancel, clears the filter dialog's m_bOKClicked flag and then disposes the dialog, so the
 * flag reads false afterwards.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFilterCancelListener implements ActionListener {

   private SeriesFilterDialog m_dialog;

   SeriesFilterCancelListener(SeriesFilterDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.m_bOKClicked = false;
      m_dialog.dispose();
   }
}
