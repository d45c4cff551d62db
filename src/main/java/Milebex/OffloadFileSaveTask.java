/*
 * Runs on the Swing thread to ask the user where to save an offload file, then hands the chosen
 * path back to the JavaFX thread so the page's form can be filled. The suggested name joins the
 * device serial number with today's date. The chooser starts in the data directory taken from
 * preferences.
 */
package Milebex;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javafx.application.Platform;

final class OffloadFileSaveTask implements Runnable {

   final OffloadFileSaveEventListener listener;

   OffloadFileSaveTask(OffloadFileSaveEventListener offloadfilesaveeventlistener) {
      listener = offloadfilesaveeventlistener;
   }

   @Override
   public final void run() {
      // Falls back to PreferencesDialog.strDATA_DIRECTORY when no data_directory preference is
      // stored.
      String dataDirectory = listener.listener.task.frame.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
      SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
      StringBuilder stringbuilder = new StringBuilder();
      stringbuilder.append("offload-SN");
      stringbuilder.append(listener.listener.task.dialog.deviceLogger.getSerialNumber());
      stringbuilder.append("-");
      // For serial 1234, the suggested name has the form offload-SN1234-yyyyMMdd.hgpb, filled with
      // the current local date.
      stringbuilder.append(simpledateformat.format(Calendar.getInstance().getTime()));
      stringbuilder.append(".hgpb");
      String selectedPath;
      // On a null result from the chooser, nothing is logged or sent to the page.
      if ((selectedPath = OSwingUtilities.saveFile(listener.listener.task.frame, dataDirectory, stringbuilder.toString(), "hgpb", false,
            listener.listener.task.dialog.system.isPlatformWindows())) != null) {
         // Escaped for use inside a single-quoted JavaScript string
         selectedPath = selectedPath.replace("\\", "\\\\").replace("'", "\\'");
         // The logged path is already escaped, so a chosen C:\data\a'b.hgpb appears as
         // C:\\data\\a\'b.hgpb.
         Rx3000ManagerDialog.log.debug(new StringBuilder("File chooser selected: ").append(selectedPath).toString());
         if (selectedPath != null) {
            // WebEngine calls must run on the JavaFX application thread, so the script is queued
            // with Platform.runLater and not run directly.
            Platform.runLater(new OffloadSetPathnameTask(this, selectedPath));
         }
      }
   }
}
