/*
 * On Cancel, clears the crop dialog's m_bOKClicked flag before disposing the dialog, so anyone
 * reading the flag afterwards sees false.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesCropCancelListener implements ActionListener {

   private SeriesCropDialog m_dialog;

   SeriesCropCancelListener(SeriesCropDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.m_bOKClicked = false;
      m_dialog.dispose();
   }
}
