package Milebex;

import Milebex.view.Brand;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class MigrationIntroObserver implements Observer
{
    private JDialog dialog; // final
    private MilebexFrame frame; // final

    /**
     * Creates a new instance of MigrationIntroObserver takes the following parameters:
     * @param transportDialog JDialog representing the dialog to dispose
     */
    MigrationIntroObserver(MilebexFrame jFrame, JDialog transportDialog)
    {
        this.frame = jFrame;
        this.dialog = transportDialog;
    }

    /**
     * This method is called whenever the observed object is changed. An
     * application calls an Observable object's notifyObservers method to
     * have all the object's observers notified of the change.
     * @param o Observable
     * @param arg Object
     */
    public final void update(Observable o, Object arg)
    {
        HashMap msgMap = (HashMap)arg;

        if (msgMap.containsKey("introductionClick"))
        {
            // A missing or non-string value here throws; other values are ignored.
            if (((String)msgMap.get("introductionClick")).
                equalsIgnoreCase("cancel"))
            {
                this.frame.m_OSystem
                    .writeLoggingMessage("Notified of 'Cancel' click.");
                dialog.dispose();

                this.frame.setMigrationContinue(false);
                return;
            }
            else if (((String)msgMap.get("introductionClick")).
                equalsIgnoreCase("continue"))
            {
                this.frame.m_OSystem
                    .writeLoggingMessage("Notified of 'Continue' click.");
                dialog.dispose();

                this.frame.setMigrationContinue(true);
                return;
            }
            else if (((String)msgMap.get("introductionClick")).
                equalsIgnoreCase("help"))
            {
                this.frame.m_OSystem.writeLoggingMessage("Notified of 'Help' click.");

                try
                {
                    // The help path is built from the platform file separator and points to the
                    // database-backup page.
                    MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER +
                        System.getProperty("file.separator") + "CSH" +
                        System.getProperty("file.separator") +
                        "csh-hnm-db-backup.htm", "Backup_Database");
                }
                catch (Exception ex)
                {
                    MilebexFrame.logger
                        .error(
                        "Error opening help page for database migration.");
                    OSwingUtilities.printStackTrace(ex, MilebexFrame.logger);
                }

                return;
            }
        }
    }
}
