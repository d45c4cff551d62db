/*
 * Enables the format dialog's line style, line width and steps controls only while the checkbox
 * that fired is selected.
 */
package Milebex;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SeriesFormatGroupToggleListener implements ChangeListener {

   private SeriesFormatDialog m_dialog;

   SeriesFormatGroupToggleListener(SeriesFormatDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void stateChanged(final ChangeEvent event) {
      // The event source must be a JCheckBox; for any other component, the cast throws.
      JCheckBox checkbox = (JCheckBox) event.getSource();
      m_dialog.lineStyleBox.setEnabled(checkbox.isSelected());
      m_dialog.lineWidthBox.setEnabled(checkbox.isSelected());
      m_dialog.connectAsStepsBox.setEnabled(checkbox.isSelected());
   }
}
