/*
 * Forwards every action event to the dialog's sensorPlotSortOrderChanged, always passing true; the
 * event itself is ignored, so every source triggers the same call.
 */
package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SensorPlotSortOrderListener implements ActionListener {

   private BeltarixManagerDialog dialog;

   SensorPlotSortOrderListener(BeltarixManagerDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      dialog.sensorPlotSortOrderChanged(true);
   }
}
