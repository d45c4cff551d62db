/*
 * Acts on the introduction dialog's notifications by the map's "introductionClick" value, compared
 * case-insensitively: Cancel and Continue dispose the dialog and pass false or true to
 * setMigrationContinue, while Help opens the backup help page and leaves the dialog open.
 */
package Milebex;

import Milebex.view.Brand;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

final class IntroductionObserver
  implements Observer
{
  private MilebexFrame frame;
  private JDialog dialog;
  
  IntroductionObserver(MilebexFrame frame, JDialog dialog)
  {
    this.frame = frame;
    this.dialog = dialog;
  }
  
  @Override
  public final void update(Observable observable, Object arg)
  {
    // The argument must be a HashMap and the click value a String, or the casts throw
    // ClassCastException; maps without the key, or with any other value, are ignored.
    HashMap map = (HashMap)arg;
    if (map.containsKey("introductionClick")) {
      if (((String)map.get("introductionClick")).equalsIgnoreCase("cancel"))
      {
        this.frame.m_OSystem.writeLoggingMessage("Notified of 'Cancel' click.");
        this.dialog.dispose();
        this.frame.setMigrationContinue(false);
      }
      else if (((String)map.get("introductionClick")).equalsIgnoreCase("continue"))
      {
        this.frame.m_OSystem.writeLoggingMessage("Notified of 'Continue' click.");
        this.dialog.dispose();
        this.frame.setMigrationContinue(true);
      }
      else if (((String)map.get("introductionClick")).equalsIgnoreCase("help"))
      {
        this.frame.m_OSystem.writeLoggingMessage("Notified of 'Help' click.");
        try
        {
          // The page path joins the product folder, a CSH folder and the file name with the
          // platform file separator; any failure is logged, not rethrown.
          MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + 
            System.getProperty("file.separator") + 
            "CSH" + 
            System.getProperty("file.separator") + 
            "csh-hnm-db-backup.htm", 
            "Backup_Database");
        }
        catch (Exception e)
        {
          MilebexFrame.logger.error("Error opening help page for database migration.");
          OSwingUtilities.printStackTrace(e, MilebexFrame.logger);
        }
      }
    }
  }
}
