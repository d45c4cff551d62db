package Milebex;

import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;

import javax.swing.JOptionPane;

/**
 * Waits for the messenger to report completion, shows any error, and then hides and disposes the
 * dialog.
 */
public class LaunchProgressDialog$TestForCompletion implements Runnable {
    private OMessenger messenger;
    private LaunchProgressDialog dialog;

    public LaunchProgressDialog$TestForCompletion(LaunchProgressDialog dialog, OMessenger messenger) {
        this.dialog = dialog;
        this.messenger = messenger;
    }

    @Override
    public void run() {
        // Busy-waits with no sleep, so this keeps a CPU busy until the task completes.
        while (!messenger.getTaskComplete()) {
            // do nothing
        }

        dialog.m_TaskComplete = true;
        dialog.onsetSystem.writeLoggingMessage("TestForCompletion: Task is complete");
        int errorCode = messenger.getErrorCode();
        // An error code of 0 means success. Any other code is looked up in the message library for
        // display.
        if (errorCode != 0) {
            JOptionPane.showMessageDialog(dialog.frame, OMessageLibrary.getMessage(errorCode), LaunchProgressDialog.launchBundle.getString("launch.error"), JOptionPane.ERROR_MESSAGE);
        }

        synchronized (this) {
            dialog.onsetSystem.writeLoggingMessage("Closing Launch Progress Dialog");
            dialog.setVisible(false);
            dialog.dispose();
        }
    }
}
