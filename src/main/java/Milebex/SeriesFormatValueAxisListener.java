/*
 * Forwards value-axis combo item changes, unchanged, to the format dialog's
 * jComboValueAxisItemStateChanged handler.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SeriesFormatValueAxisListener implements ItemListener {

   private SeriesFormatDialog m_dialog;

   SeriesFormatValueAxisListener(SeriesFormatDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      m_dialog.jComboValueAxisItemStateChanged(event);
   }
}
