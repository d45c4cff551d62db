/*
 * Calls the format dialog's showColorChooser method whenever the button fires; the event is
 * unused.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFormatColorListener implements ActionListener {

   private SeriesFormatDialog m_dialog;

   SeriesFormatColorListener(SeriesFormatDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.showColorChooser();
   }
}
