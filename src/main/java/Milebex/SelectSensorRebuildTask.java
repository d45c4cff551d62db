package Milebex;

final class SelectSensorRebuildTask implements Runnable {

   private SelectSensorDialog dialog;

   SelectSensorRebuildTask(SelectSensorDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      // The tree is rebuilt before the buttons are enabled again; repainting happens only while
      // the dialog is visible.
      dialog.rebuildTree();
      dialog.refreshButton.setEnabled(true);
      dialog.toggleSensorButton.setEnabled(true);
      dialog.configureButton.setEnabled(true);
      if(dialog.isVisible()) {
         dialog.repaint();
      }
   }
}
