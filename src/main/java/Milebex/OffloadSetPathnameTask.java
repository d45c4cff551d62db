/*
 * Runs on the JavaFX thread to write the chosen offload path into the page's hidden form field,
 * then calls the page's showSuccess function.
 */
package Milebex;

final class OffloadSetPathnameTask implements Runnable {

   private String pathname;

   private OffloadFileSaveTask task;

   OffloadSetPathnameTask(OffloadFileSaveTask offloadfilesavetask, String s) {
      task = offloadfilesavetask;
      pathname = s;
   }

   @Override
   public final void run() {
      Rx3000ManagerDialog.log.debug("Executing script to set pathname on form");
      // The Java literal puts \\: into the script, which the JavaScript string turns into \: so
      // jQuery reads the colon as part of the id.
      task.listener.listener.task.dialog.webEngine
            .executeScript((new StringBuilder()).append("$('#hw-action-offload-form\\\\:hidden-pathname').val('").append(pathname).append("'); showSuccess();").toString());
   }
}
