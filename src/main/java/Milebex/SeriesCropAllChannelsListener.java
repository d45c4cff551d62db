/*
 * Forwards the All Channels button's action event, unchanged, to the crop dialog's
 * jButtonAllChannelsActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesCropAllChannelsListener implements ActionListener {

   private SeriesCropDialog m_dialog;

   SeriesCropAllChannelsListener(SeriesCropDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.jButtonAllChannelsActionPerformed(actionevent);
   }
}
