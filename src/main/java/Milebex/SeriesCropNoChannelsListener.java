/*
 * Forwards the No Channels button's action event, unchanged, to the crop dialog's
 * jButtonNoChannelsActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesCropNoChannelsListener implements ActionListener {

   private SeriesCropDialog m_dialog;

   SeriesCropNoChannelsListener(SeriesCropDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.jButtonNoChannelsActionPerformed(actionevent);
   }
}
