/*
 * Watches a value tied to the web engine and acts when it changes while the page load worker is in
 * the FAILED state. It builds an error text, queues an error dialog on the Swing thread and logs
 * the same text. The new value is taken as the failure's Throwable.
 */
package Milebex;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;

import javax.swing.SwingUtilities;

final class LoadWorkerStateListener implements ChangeListener {

   final WebViewSetupTask task;

   LoadWorkerStateListener(WebViewSetupTask webviewsetuptask) {
      task = webviewsetuptask;
   }

   @Override
   public final void changed(ObservableValue observable, Object oldValue, Object newValue) {
      Throwable throwable = (Throwable) newValue;
      if (task.dialog.webEngine.getLoadWorker().getState() == State.FAILED) {
         // With no Throwable, the text is the page location followed by "Unexpected error." on a
         // second line; otherwise the second line is the Throwable's message.
         String s = throwable == null ? (new StringBuilder()).append(task.dialog.webEngine.getLocation()).append("\nUnexpected error.").toString()
               : (new StringBuilder()).append(task.dialog.webEngine.getLocation()).append("\n").append(throwable.getMessage()).toString();
         // Swing components must be touched on the event dispatch thread, so the dialog is queued
         // there rather than shown from this JavaFX callback.
         SwingUtilities.invokeLater(new LoadErrorDialogTask(this, s));
         Rx3000ManagerDialog.log.error((new StringBuilder()).append("Error loading page: ").append(s).toString());
      }
   }
}
