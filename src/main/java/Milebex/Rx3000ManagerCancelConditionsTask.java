/*
 * Must run on the JavaFX thread because it calls the web engine; it asks the page to cancel a
 * conditions refresh before the manager closes.
 */
package Milebex;

import javax.swing.SwingUtilities;

final class Rx3000ManagerCancelConditionsTask implements Runnable {

   final CloseButtonListener listener;

   Rx3000ManagerCancelConditionsTask(CloseButtonListener closebuttonlistener) {
      listener = closebuttonlistener;
   }

   @Override
   public final void run() {
      Boolean cancelled;
      // The script result is cast to Boolean; when it is true, only a debug line is logged here
      // and the dialog stays open.
      if ((cancelled = (Boolean) listener.listener.task.dialog.webEngine.executeScript("cancelConditionsRefresh();")).booleanValue()) {
         Rx3000ManagerDialog.log.debug("Canceling conditions refresh before closing Manager");
      } else {
         // Nothing was cancelled in the page: close the manager on the Swing thread
         SwingUtilities.invokeLater(new Rx3000ManagerCloseRetryTask(this));
      }
   }
}
