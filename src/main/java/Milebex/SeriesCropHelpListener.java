/*
 * Opens web help for the crop dialog using its help page and context identifier, through
 * MilebexFrame.showWebHelp.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesCropHelpListener implements ActionListener {

   private SeriesCropDialog m_dialog;

   SeriesCropHelpListener(SeriesCropDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      MilebexFrame.showWebHelp(m_dialog.getHelpWebPage(), m_dialog.getCshIdentifier());
   }
}
