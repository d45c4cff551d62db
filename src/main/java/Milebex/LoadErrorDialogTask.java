/*
 * Shows a loading error message in a modal dialog over the setup task's content panel, and is
 * queued to the Swing thread by the load-state listener.
 */
package Milebex;

import javax.swing.JOptionPane;

final class LoadErrorDialogTask implements Runnable {

   private String message;

   private LoadWorkerStateListener worker;

   LoadErrorDialogTask(LoadWorkerStateListener loadworkerstatelistener, String s) {
      worker = loadworkerstatelistener;
      message = s;
   }

   @Override
   public final void run() {
      // Message type 0 is JOptionPane.ERROR_MESSAGE, so the dialog shows the error icon.
      JOptionPane.showMessageDialog(worker.task.dialog.contentPanel, message, "Loading error...", 0);
   }
}
