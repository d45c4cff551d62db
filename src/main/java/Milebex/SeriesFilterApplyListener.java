/*
 * Calls the filter dialog's updateStartDayControls method whenever the control fires, without
 * passing the event along.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFilterApplyListener implements ActionListener {

   private SeriesFilterDialog m_dialog;

   SeriesFilterApplyListener(SeriesFilterDialog dialog) {
      m_dialog = dialog;
   }

   @Override
   public final void actionPerformed(final ActionEvent actionevent) {
      m_dialog.updateStartDayControls();
   }
}
