/*
 * Enables the point type and point size controls only while the checkbox that fired is selected.
 */
package Milebex;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SeriesFormatPairToggleListener implements ChangeListener {

   private SeriesFormatDialog m_dialog;

   SeriesFormatPairToggleListener(SeriesFormatDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void stateChanged(final ChangeEvent event) {
      // The event source must be a JCheckBox; otherwise the cast throws ClassCastException.
      JCheckBox checkbox = (JCheckBox) event.getSource();
      m_dialog.pointTypeBox.setEnabled(checkbox.isSelected());
      m_dialog.pointSizeBox.setEnabled(checkbox.isSelected());
   }
}
