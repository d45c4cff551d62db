package Milebex;

import RalreVan.OMessageLibrary;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * Runs the logger start procedure and polls its progress until the task ends.
 */
public class LaunchProgressDialog$LaunchWorker implements Runnable {
    private LaunchProgressDialog dialog;

    protected LaunchProgressDialog$LaunchWorker(LaunchProgressDialog dialog, ODialog resolver) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String errorMessage;

        // The progress bar shows percent complete, 0 to 100. A null string makes it paint the
        // default percent text.
        dialog.progressBar.setMinimum(0);
        dialog.progressBar.setMaximum(100);
        dialog.progressBar.setValue(dialog.progressBar.getMinimum());
        dialog.progressBar.setStringPainted(true);
        dialog.progressBar.setString(null);

        // Start the logger configuration procedure...
        boolean logMessage = dialog.logger.startLogger(dialog.launchParameters, dialog.messenger);
        dialog.onsetSystem.writeLoggingMessage("Started launch thread");

        // When the start is refused, the error is shown and the dialog is left open.
        if (logMessage == false) {
            Object parameter[] = new String[1];
            parameter[0] = OMessageLibrary.getMessage(dialog.messenger.getErrorCode());
            errorMessage = MessageFormat.format(LaunchProgressDialog.launchBundle.getString("error.starting.launch.0"), parameter);
            JOptionPane.showMessageDialog(dialog.frame, errorMessage, LaunchProgressDialog.launchBundle.getString("launch.error"), JOptionPane.ERROR_MESSAGE);
        }
        else {
            // Polls every 100 ms until the task completes, a stop is requested, or the messenger
            // reports a nonzero error code. For example, 50 polls take about 5 s.
            while (!dialog.messenger.getTaskComplete() && !dialog.m_bStopThread && (dialog.messenger.getErrorCode() == 0)) {
                int percentComplete = dialog.messenger.getPercentComplete();
                dialog.progressBar.setValue(percentComplete);
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                    OSwingUtilities.printStackTrace(e, dialog.onsetSystem);
                    // continue
                }
            }

            dialog.thisWindowClosing();
        }

    }
}
