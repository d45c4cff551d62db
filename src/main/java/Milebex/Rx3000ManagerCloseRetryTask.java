/*
 * Closes the manager dialog on the Swing thread, reaching it through the cancel-conditions task,
 * its close listener and their setup task.
 */
package Milebex;

final class Rx3000ManagerCloseRetryTask implements Runnable {

   private Rx3000ManagerCancelConditionsTask cancelConditionsTask;

   Rx3000ManagerCloseRetryTask(Rx3000ManagerCancelConditionsTask rx3000managercancelconditionstask) {
      cancelConditionsTask = rx3000managercancelconditionstask;
   }

   @Override
   public final void run() {
      cancelConditionsTask.listener.listener.task.dialog.close();
   }
}
