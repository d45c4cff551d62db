/*
 * Turns Observable notifications into frame state; the argument of each notification is a HashMap
 * message. Keys are checked in a fixed order. "migrationComplete" only disposes the dialog.
 * "error" disposes it and hands the exception to the frame. A "migrationClick" of cancel disposes
 * it and clears the frame's continue flag, while help opens a help page and leaves the dialog
 * open.
 */
package Milebex;

import Milebex.view.Brand;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;

@SuppressWarnings({"CloneableClassWoClone", "serial", "ClassWithoutLogger", "CloneableClassWithoutClone", "SerializableClassWithoutSerial"})
final class MigrationObserver implements Observer
{
    // This is the dialog that is disposed on completion, on error or on cancel.
    private JDialog dialog;
    private MilebexFrame frame;

    /**
     * Creates a new instance of MigrationObserver takes the following parameters:
     * @param transportDialog JDialog representing the dialog to dispose
     */
    MigrationObserver(MilebexFrame jFrame, JDialog transportDialog)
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
        // arg must be a HashMap; any other type fails this cast with a ClassCastException.
        HashMap msgMap = (HashMap)arg;

        // Completion is checked first, so a message that holds both "migrationComplete" and
        // "error" only disposes the dialog and never reports the error.
        if (msgMap.containsKey("migrationComplete"))
        {
            dialog.dispose();
            return;
        }

        if (msgMap.containsKey("error"))
        {
            this.frame.m_OSystem.writeLoggingMessage("Notified of error.");
            dialog.dispose();

            // The "error" value must be an Exception. It is stored through setMigrationException
            // after the dialog has been disposed.
            Exception error = (Exception)msgMap.get("error");
            this.frame.setMigrationException(error);

            return;
        }

        if (msgMap.containsKey("migrationClick"))
        {
            // Click values are compared ignoring case, so "Cancel" and "CANCEL" both take this
            // branch. Any value other than cancel or help is ignored and the dialog stays open.
            if (((String)msgMap.get("migrationClick")).
                equalsIgnoreCase("cancel"))
            {
                this.frame.m_OSystem
                    .writeLoggingMessage("Notified of 'Cancel' click.");
                dialog.dispose();

                this.frame.setMigrationContinue(false);
                return;
            }
            else if (((String)msgMap.get("migrationClick")).
                equalsIgnoreCase("help"))
            {
                this.frame.m_OSystem
                    .writeLoggingMessage("Notified of 'Help' click.");

                try
                {
                    // The page path is joined with the platform file separator, for example
                    // PRODUCT_NAME_FOLDER + "/CSH/csh-hnm-migration.htm" on Unix. A failure to
                    // open it is only logged.
                    MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER +
                        System.getProperty("file.separator") + "CSH" +
                        System.getProperty("file.separator") +
                        "csh-hnm-migration.htm", "HNM_migration");
                }
                catch (Exception ex)
                {
                    MilebexFrame.logger
                        .error(
                        "Error opening help page for database migration.");
                    OSwingUtilities.printStackTrace(ex,
                        MilebexFrame.logger);
                }

                return;
            }
        }
    }
}
