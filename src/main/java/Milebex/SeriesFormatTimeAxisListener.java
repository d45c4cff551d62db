/*
 * Forwards time-axis combo item changes, unchanged, to the format dialog's
 * jComboTimeAxisItemStateChanged handler.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SeriesFormatTimeAxisListener implements ItemListener {

   private SeriesFormatDialog m_dialog;

   SeriesFormatTimeAxisListener(SeriesFormatDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      m_dialog.jComboTimeAxisItemStateChanged(event);
   }
}
