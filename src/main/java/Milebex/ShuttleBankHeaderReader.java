/*
 * Reads the header of each bank on the shuttle and reports progress on the dialog's save progress
 * bar. It starts the read through an OMessenger and polls it every 100 ms until the task is
 * complete. Then it shows the banks and enables the launch button, and the readout button too when
 * at least one bank exists.
 */
package Milebex;

import RalreVan.OMessenger;

import java.text.MessageFormat;

import javax.swing.JLabel;

final class ShuttleBankHeaderReader
        implements Runnable {

    private OpShuttleConfigDialog opShuttleDialog;

    ShuttleBankHeaderReader(OpShuttleConfigDialog opShuttleDialog) {
        this.opShuttleDialog = opShuttleDialog;
    }

    public final void run() {
        this.opShuttleDialog.onsetSystem.writeLoggingMessage("Reading headers of each file on Shuttle...");
        // The messenger gets a new label that is never shown, since progress goes to the progress
        // bar.
        OMessenger messenger = new OMessenger(new JLabel());
        this.opShuttleDialog.shuttle.readBankHeaders(messenger);
        try {
            while (!messenger.getTaskComplete()) {
                // If the dialog is closed meanwhile, the worker is asked to quit, and the loop
                // keeps polling until the messenger reports completion.
                if (this.opShuttleDialog.dialogClosed) {
                    messenger.setWorkerQuit();
                }
                Thread.sleep(100L);
                int progressValue = messenger.getPercentComplete();
                this.opShuttleDialog.saveProgressBar.setValue(progressValue);
                this.opShuttleDialog.saveProgressBar.setString(MessageFormat.format(OpShuttleConfigDialog.opShuttleConfigBundle.getString("reading.0.of.1"),
                        new Object[]{Integer.valueOf(progressValue), new Integer(this.opShuttleDialog.bankCount)}));
            }
            // On completion the bar and its text are set to the full bank count, whatever
            // percentage was polled last.
            this.opShuttleDialog.saveProgressBar.setValue(this.opShuttleDialog.bankCount);
            this.opShuttleDialog.saveProgressBar.setString(MessageFormat.format(OpShuttleConfigDialog.opShuttleConfigBundle.getString("reading.0.of.1"),
                    new Object[]{new Integer(this.opShuttleDialog.bankCount), new Integer(this.opShuttleDialog.bankCount)}));
        } catch (Exception exception) {
        }
        // Because the catch swallows any exception, the banks are displayed and the buttons
        // enabled even when polling was interrupted.
        this.opShuttleDialog.displayShuttleBanks();
        if (this.opShuttleDialog.bankCount > 0) {
            this.opShuttleDialog.readoutButton.setEnabled(true);
        }
        this.opShuttleDialog.launchButton.setEnabled(true);
    }
}
