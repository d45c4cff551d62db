/*
 * Loads a URL into the manager's web engine after checking that the text parses as a java.net.URL.
 */
package Milebex;

import java.net.MalformedURLException;
import java.net.URL;

final class Rx3000ManagerLoadUrlTask implements Runnable {

   private String urlText;

   private Rx3000ManagerDialog dialog;

   Rx3000ManagerLoadUrlTask(Rx3000ManagerDialog rx3000managerdialog, String s) {
      dialog = rx3000managerdialog;
      urlText = s;
   }

   @Override
   public final void run() {
      try {
         // toExternalForm gives the normalized text that is both stored and loaded, in place of
         // the raw input.
         String s = (new URL(urlText)).toExternalForm();
         Rx3000ManagerDialog.log.info((new StringBuilder()).append("Loading URL ").append(s).toString());
         // currentUrl is set before loading starts, and it keeps its old value when parsing
         // throws.
         dialog.currentUrl = s;
         dialog.webEngine.load(s);
      } catch (MalformedURLException malformedurlexception) {
         Rx3000ManagerDialog.log.error((new StringBuilder()).append("Cannot load provided URL: ").append(urlText).toString());
      }
   }
}
