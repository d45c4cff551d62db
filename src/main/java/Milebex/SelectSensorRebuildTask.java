/*
 * Rebuilds the sensor tree, then re-enables the refresh, toggle and configure buttons, and
 * repaints only while the dialog is visible.
 */
package Milebex;

final class SelectSensorRebuildTask implements Runnable {

   private SelectSensorDialog dialog;

   SelectSensorRebuildTask(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      dialog.rebuildTree();
      dialog.m_refreshButton.setEnabled(true);
      dialog.m_toggleButton.setEnabled(true);
      dialog.m_configureButton.setEnabled(true);
      if(dialog.isVisible()) {
         dialog.repaint();
      }
   }
}
