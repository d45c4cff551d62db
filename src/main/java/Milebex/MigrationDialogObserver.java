/*
 * Acts on the migration dialog's notifications in a fixed order: completion disposes the dialog;
 * an error disposes it and hands the Exception to the frame; a click disposes it on Cancel,
 * passing false, or opens the migration help page on Help.
 */
package Milebex;

import Milebex.view.Brand;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

final class MigrationDialogObserver
  implements Observer
{
  private MilebexFrame frame;
  private JDialog dialog;
  
  MigrationDialogObserver(MilebexFrame frame, JDialog dialog)
  {
    this.frame = frame;
    this.dialog = dialog;
  }
  
  @Override
  public final void update(Observable observable, Object arg)
  {
    // The argument must be a HashMap; each earlier branch returns, so a map holding both
    // "migrationComplete" and "error" only disposes the dialog.
    HashMap map = (HashMap)arg;
    if (map.containsKey("migrationComplete"))
    {
      this.dialog.dispose();
      return;
    }
    if (map.containsKey("error"))
    {
      this.frame.m_OSystem.writeLoggingMessage("Notified of migration error.");
      this.dialog.dispose();
      // The "error" value must be an Exception or the cast throws ClassCastException; a null value
      // is passed on as null.
      this.frame.setMigrationException((Exception)map.get("error"));
      return;
    }
    if (map.containsKey("migrationClick"))
    {
      if (((String)map.get("migrationClick")).equalsIgnoreCase("cancel"))
      {
        this.frame.m_OSystem.writeLoggingMessage("Notified of 'Cancel' click.");
        this.dialog.dispose();
        this.frame.setMigrationContinue(false);
      }
      else if (((String)map.get("migrationClick")).equalsIgnoreCase("help"))
      {
        this.frame.m_OSystem.writeLoggingMessage("Notified of 'Help' click.");
        try
        {
          MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + 
            System.getProperty("file.separator") + 
            "CSH" + 
            System.getProperty("file.separator") + 
            "csh-hnm-migration.htm", 
            "HNM_migration");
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
