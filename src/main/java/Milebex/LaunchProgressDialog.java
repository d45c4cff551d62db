/*
 * Shows a dialog that cannot be closed while a logger is started with the given launch parameters,
 * and tracks progress through a shared OMessenger. initComponents picks a message by launch type,
 * lays out a message label, progress bar and status label, then starts a LaunchWorker thread in
 * the frame's thread group. The worker passes the parameters and the messenger to startLogger,
 * then polls the messenger's percent complete every 100 ms until it sees completion, the stop flag
 * or an error code, and then disposes the dialog. Requests to close the window are ignored until
 * the messenger reports the task complete. TestForCompletion is a separate watcher that waits on
 * the same messenger and then hides and disposes the dialog.
 */
package Milebex;

import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class LaunchProgressDialog extends ODialog {
    /**
     * Loaded once per class; every message and title here, including those used by the nested
     * runnables, comes from this bundle.
     */
    protected static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");//NOI18N
    private JLabel messageLabel = new JLabel();
    JProgressBar progressBar = new JProgressBar();
    private JLabel statusLabel = new JLabel();
    MilebexFrame frame = null;
    OnsetSystem onsetSystem = null;
    OLogger logger = null;
    OLaunchParameters launchParameters = null;
    OMessenger messenger;

    /**
     * Set to true only by TestForCompletion once the messenger reports completion.
     */
    public boolean m_TaskComplete = false;
    /**
     * Set when the window is closed after completion; it is one of the three conditions that end
     * the worker's polling loop.
     */
    public boolean m_bStopThread = false;

    public LaunchProgressDialog(MilebexFrame frame, boolean modal, OLaunchParameters lp) {
        super(frame, launchBundle.getString("launching.logger"), modal);//NOI18N
        this.frame = frame;
        onsetSystem = frame.getOnsetSystem();
        logger = frame.getOLogger();
        launchParameters = lp;
        // The messenger writes its status text into statusLabel, so status updates during
        // startLogger appear in this dialog.
        messenger = new OMessenger(statusLabel);
    }

    public void initComponents() {
        try {
            // layout
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

            messageLabel.setVisible(true);
            // Launch type 0 means logging now, 1 means the next interval, 2 means a trigger, and 3
            // means a delayed start; any other value falls back to the warning not to unplug.
            switch (launchParameters.getLaunchType()) {
            case 0:
                messageLabel.setText(launchBundle.getString("logger.is.now.logging"));
                break;
            case 1:
                messageLabel.setText(launchBundle.getString("logger.set.to.launch.next.interval"));
                break;
            case 2:
                String startLabel;
                // The trigger name depends on whether the logger has a coupler; the chosen text,
                // with a trailing space, is the single argument of the logger.set.to.trigger
                // pattern.
                if (logger.hasCoupler()) {
                    startLabel = launchBundle.getString("coupler.start1") + " ";
                }
                else {
                    startLabel = launchBundle.getString("button.start") + " ";
                }
                Object parmArray[] = new String[1];
                parmArray[0] = startLabel;
                messageLabel.setText(MessageFormat.format(launchBundle.getString("logger.set.to.trigger"), parmArray));
                break;
            case 3:
                messageLabel.setText(launchBundle.getString("logger.set.for.delayed.start"));
                break;
            default:
                messageLabel.setText(launchBundle.getString("no.unplug.while.being.configured"));
                break;
            }

            // The bar paints an empty string until the worker calls setString(null) to switch to
            // its own percentage text.
            progressBar.setString("");
            progressBar.setVisible(true);
            progressBar.setPreferredSize(new Dimension(300, 16));
            progressBar.setForeground(MilebexFrame.PROGRESS_COLOR);

            statusLabel.setVisible(true);
            statusLabel.setText(launchBundle.getString("status"));

            // layout components by grid bag
            getContentPane().setLayout(new GridBagLayout());
            // add components into grid
            getContentPane().add(messageLabel, makeGridBagConstraints (0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 10), 0, 0));
            getContentPane().add(progressBar, makeGridBagConstraints (0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 20, 0));
            getContentPane().add(statusLabel, makeGridBagConstraints (0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            this.addWindowListener(new LaunchProgressWindowAdapter(this));
            this.setResizable(false);

            // The thread joins the frame's thread group and is started only when a logger exists.
            Thread launchThread = new Thread(frame.getThreadGroup(), new LaunchWorker(this, this));
            launchThread.setName("LaunchProgressDialog Thread");
            if (logger != null) {
                launchThread.start();
            }
            else {
                JOptionPane.showMessageDialog(frame, launchBundle.getString("lost.comm.with.logger"), launchBundle.getString("launch.error"), JOptionPane.ERROR_MESSAGE);
                onsetSystem.writeLoggingMessage("Null OLogger... throwing Exception");
                // This plain Exception is caught below and passed on unchecked by rethrow, so
                // callers receive it even though initComponents declares nothing.
                throw new Exception();
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();
    }

    // overridden method
    @Override
    public void thisWindowClosing(WindowEvent e) {
        // While the task is unfinished the close request is dropped. After completion, the stop
        // flag ends the worker loop, and the dialog is disposed and finalized.
        if (isVisible()) {
            if (!messenger.getTaskComplete()) {
                setDefaultCloseOperation(ODialog.DO_NOTHING_ON_CLOSE);
                return;
            }
            else {
                m_bStopThread = true;
                onsetSystem.writeLoggingMessage("Disposing LaunchProgressDialog");
                this.dispose();
                finalizeMe();
                onsetSystem.writeLoggingMessage("Disposed and finalized LaunchProgressDialog");
            }
        }
    }

    /**
     * Called by the worker when polling ends; it disposes without setting the stop flag or calling
     * finalizeMe.
     */
    public void thisWindowClosing() {
        if (isVisible()) {
            onsetSystem.writeLoggingMessage("Disposing LaunchProgressDialog");
            this.dispose();
            onsetSystem.writeLoggingMessage("Disposed LaunchProgressDialog");
        }
    }

    public void errorMessage(String errorMessage, String title) {
        JOptionPane.showMessageDialog(frame, errorMessage, title, JOptionPane.ERROR_MESSAGE);
    }

    public OMessenger getOMessenger() {
        // Locks the messenger itself while returning it.
        synchronized (messenger) {
            return messenger;
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class LaunchWorker implements Runnable {
        private LaunchProgressDialog dialog;

        protected LaunchWorker(LaunchProgressDialog dialog, ODialog resolver) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            String errorMessage;

            // A range of 0 to 100 matches the messenger's percent value, and setString(null) makes
            // the bar paint that percentage as text.
            dialog.progressBar.setMinimum(0);
            dialog.progressBar.setMaximum(100);
            dialog.progressBar.setValue(dialog.progressBar.getMinimum());
            dialog.progressBar.setStringPainted(true);
            dialog.progressBar.setString(null);

            // Start the logger configuration procedure...
            boolean logMessage = dialog.logger.startLogger(dialog.launchParameters, dialog.messenger);
            dialog.onsetSystem.writeLoggingMessage("Started launch thread");

            if (logMessage == false) {
                Object parameter[] = new String[1];
                // The messenger's error code is turned into text by OMessageLibrary and inserted
                // into the error.starting.launch.0 pattern.
                parameter[0] = OMessageLibrary.getMessage(dialog.messenger.getErrorCode());
                errorMessage = MessageFormat.format(LaunchProgressDialog.launchBundle.getString("error.starting.launch.0"), parameter);
                JOptionPane.showMessageDialog(dialog.frame, errorMessage, LaunchProgressDialog.launchBundle.getString("launch.error"), JOptionPane.ERROR_MESSAGE);
            }
            else {
                // For example, if the messenger reports 40, the bar shows 40% and is checked again
                // 100 ms later; any nonzero error code ends the loop at once.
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

    /**
     * Watches the messenger in its own run method and closes the dialog when the task finishes,
     * showing any error code first.
     */
    public static class TestForCompletion implements Runnable {
        private OMessenger messenger;
        private LaunchProgressDialog dialog;

        public TestForCompletion(LaunchProgressDialog dialog, OMessenger messenger) {
            this.dialog = dialog;
            this.messenger = messenger;
        }

        @Override
        public void run() {
            // Spins without sleeping until the messenger reports completion.
            while (!messenger.getTaskComplete()) {
                // do nothing
            }

            dialog.m_TaskComplete = true;
            dialog.onsetSystem.writeLoggingMessage("TestForCompletion: Task is complete");
            int errorCode = messenger.getErrorCode();
            // A nonzero code is shown as a message from OMessageLibrary before the dialog closes.
            if (errorCode != 0) {
                JOptionPane.showMessageDialog(dialog.frame, OMessageLibrary.getMessage(errorCode), LaunchProgressDialog.launchBundle.getString("launch.error"), JOptionPane.ERROR_MESSAGE);
            }

            // Locks this runnable while the dialog is hidden and disposed.
            synchronized (this) {
                dialog.onsetSystem.writeLoggingMessage("Closing Launch Progress Dialog");
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }
}
