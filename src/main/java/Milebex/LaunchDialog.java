/*
 * Starts life in initComponents, which must run after the constructor: it registers three
 * observers on the shared singleton observables, builds the device, sensors and deployment panels
 * around one memory model and one burst model, fills them from the logger, then wires the buttons.
 * Start and closing both go through closeWindow, which acts once, and then join the keep alive
 * thread. After that Start hands the logger to a modal LaunchProgressDialog, while closing
 * releases the connection and unblocks the frame. Status travels through StatusActionObservable as
 * OPENING and CLOSING events, which StatusActionObserver turns into opening, raising or closing
 * the status window.
 */
package Milebex;

import Milebex.launch.BurstLoggingWindowModel;
import Milebex.launch.LaunchPanelDeployment;
import Milebex.launch.LaunchPanelDevice;
import Milebex.launch.LaunchPanelSensors;
import Milebex.launch.LoggerMemoryModel;
import Milebex.launch.OSERLoggerMemoryModel;
import Milebex.launch.SensorChangeObject;
import Milebex.launch.SensorChangeObservable;
import Milebex.launch.SensorPanel;
import Milebex.launch.StartOptionChangeObject;
import Milebex.launch.StartOptionChangeObservable;
import Milebex.launch.StatusActionObject;
import Milebex.launch.StatusActionObservable;
import Milebex.view.Brand;

import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerOSER;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The logger launch window: the sensors panel (which sensors to log, and how) above the
 * deployment panel (label, logging interval, start and stop options), with Status, Help, Cancel
 * and Start buttons. Start checks both panels, writes them into the logger's launch parameters and
 * launches the logger through the launch progress dialog. The panels talk to the window through
 * the sensor, start option and status observables. A station (HWS) logger is kept awake while the
 * window is open.
 */
public class LaunchDialog extends ODialog {

    /**
     * Shared with the nested observers, which log through LaunchDialog.logger.
     */
    static Logger logger = LogManager.getLogger(LaunchDialog.class);
    /**
     * Loaded once when the class loads; it supplies the button texts and the launch error title.
     */
    protected static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");

    /**
     * Cancel and Help share one listener class; cancelOrHelpActionPerformed treats every command
     * other than CMD_HELP as Cancel.
     */
    static final String CMD_CANCEL = "cancel";
    static final String CMD_HELP = "help";

    /**
     * Frame, logger and system are all taken from the frame in the constructor and used for the
     * whole life of the window.
     */
    MilebexFrame frame;
    OLogger oLogger;
    OnsetSystem onsetSystem;
    /** The logger status window opened from this window, if any. */
    StatusDialog statusDialog;

    /**
     * Not private, because updateLaunchState and SensorChangeObserver enable and disable it;
     * updateLaunchButton swaps its text.
     */
    JButton startButton = new JButton(launchBundle.getString("labelStart.text"));
    private JButton cancelButton = new JButton(odialogBundle.getString("cancel"));
    private JButton statusButton = new JButton(launchBundle.getString("status"));
    private JButton helpButton = new JButton(odialogBundle.getString("help"));

    private LaunchPanelDevice devicePanel;
    private LaunchPanelSensors sensorsPanel;
    private LaunchPanelDeployment deploymentPanel;
    /**
     * The observer instances are kept so that closeWindow can remove these same objects from the
     * singleton observables.
     */
    private SensorChangeObserver sensorChangeObserver;
    private StartOptionChangeObserver startOptionObserver;
    private StatusActionObserver statusActionObserver;
    /**
     * Calling setWorkerQuit on this messenger is how the keep alive thread is told to stop; it
     * stays null unless startKeepAlive created it.
     */
    private OMessenger keepAliveMessenger;
    /**
     * Null when no keep alive was started, so both joins check for it first.
     */
    private KeepAliveThread keepAliveThread;
    /**
     * Set by the first closeWindow call; Start, Cancel, window close and a FATAL sensor event can
     * each reach closeWindow.
     */
    private boolean closed = false;

    /**
     * Builds no components; initComponents has to be called before the window is shown.
     */
    public LaunchDialog(MilebexFrame frame, boolean modal) {
        super(frame, MilebexFrame.uimessageBundle.getString("launch.logger"), modal);
        this.frame = frame;
        this.oLogger = frame.getOLogger();
        this.onsetSystem = frame.getOnsetSystem();
    }

    public void initComponents() {
        // The close box does not dispose the window by itself; closing is left to the window
        // listener added below and to closeWindow's dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // OSER loggers get their own memory model; the same memory and burst model instances go to
        // both the sensors and the deployment panels.
        LoggerMemoryModel memoryModel = oLogger instanceof OLoggerOSER
                ? new OSERLoggerMemoryModel((OLoggerOSER) oLogger) : new LoggerMemoryModel(oLogger);
        BurstLoggingWindowModel burstModel = new BurstLoggingWindowModel();

        // the window listens before the panels fill in, so it sees their first events
        sensorChangeObserver = new SensorChangeObserver(this);
        startOptionObserver = new StartOptionChangeObserver(this);
        statusActionObserver = new StatusActionObserver(this, this);
        SensorChangeObservable.getInstance().addObserver(sensorChangeObserver);
        StartOptionChangeObservable.getInstance().addObserver(startOptionObserver);
        StatusActionObservable.getInstance().addObserver(statusActionObserver);

        devicePanel = new LaunchPanelDevice(this, oLogger);
        sensorsPanel = new LaunchPanelSensors(this, oLogger, memoryModel, burstModel);
        deploymentPanel = new LaunchPanelDeployment(this, oLogger, memoryModel, burstModel);
        // dataToForm loads each panel from the logger; this may already fire sensor events, which
        // the observers registered above receive.
        devicePanel.dataToForm();
        sensorsPanel.dataToForm();
        deploymentPanel.dataToForm();

        startButton.addActionListener(new LaunchStartButtonListener(this));
        cancelButton.setActionCommand(CMD_CANCEL);
        cancelButton.addActionListener(new LaunchDialogCommandListener(this));
        helpButton.setActionCommand(CMD_HELP);
        helpButton.addActionListener(new LaunchDialogCommandListener(this));
        statusButton.addActionListener(new LaunchDialogOptionListener(this));
        addWindowListener(new LaunchDialogWindowAdapter(this));

        JPanel panels = new JPanel();
        panels.setLayout(new BoxLayout(panels, BoxLayout.Y_AXIS));
        panels.add(devicePanel);
        panels.add(sensorsPanel);
        panels.add(deploymentPanel);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(statusButton);
        buttons.add(helpButton);
        buttons.add(cancelButton);
        buttons.add(startButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panels, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter triggers Start, but only while Start is enabled.
        getRootPane().setDefaultButton(startButton);

        // The first enablement of Start is computed only after the panels have been filled.
        updateLaunchState(this);
        sensorsPanel.setDefaultFocus();
        // The keep alive starts last, once the window is fully built.
        startKeepAlive();
        frame.setCursor(Cursor.getDefaultCursor());
    }

    public LaunchPanelSensors getLaunchSensorPanel() {
        return sensorsPanel;
    }

    /** Start (4 = save the settings in the logger) is named after the chosen start option. */
    public void updateLaunchButton(int startOption) {
        // With startOption 4 the button reads save.settings.in.logger; with any other value, for
        // example 1, it reads labelStart.text.
        startButton.setText(startOption == 4 ? launchBundle.getString("save.settings.in.logger")
                : launchBundle.getString("labelStart.text"));
    }

    /** Puts the channels back as they were before the user's changes (when status opens). */
    public void rollbackChannelStates() {
        sensorsPanel.rollbackStateOfChannels();
    }

    /**
     * Checks both panels, writes them into the launch parameters and launches the logger. A panel
     * that finds a problem reports it by throwing, and the window stays open.
     */
    public void startButtonActionPerformed(ActionEvent event) {
        // The panels are checked in order: device, sensors, deployment. The first exception stops
        // the check; if its message is null the problem is only logged, no dialog appears, and the
        // window still stays open.
        try {
            devicePanel.validateForm();
            sensorsPanel.validateForm();
            deploymentPanel.validateForm();
        } catch (Exception e) {
            logger.info("Launch settings not valid: " + e.getMessage());
            if (e.getMessage() != null) {
                JOptionPane.showMessageDialog(this, e.getMessage(), launchBundle.getString("launch.error"), JOptionPane.ERROR_MESSAGE);
            }
            return;
        }
        // formToData runs only after all three panels have passed, so the launch parameters are
        // never written from a form that failed its check.
        devicePanel.formToData();
        sensorsPanel.formToData();
        deploymentPanel.formToData();
        onsetSystem.writeLoggingMessage("Launching logger " + oLogger.getSerialNumber());
        // closeWindow asks the keep alive thread to quit; the join then waits on the event thread
        // until it has really stopped, so it can no longer use the logger when the launch starts.
        closeWindow();
        try {
            if (keepAliveThread != null) {
                keepAliveThread.join();
            }
        } catch (InterruptedException ex) {
            OSwingUtilities.printStackTrace(ex, onsetSystem);
        }
        // Modal progress window, given the launch parameters that formToData has just written.
        LaunchProgressDialog progress = new LaunchProgressDialog(frame, true, oLogger.getLaunchParameters());
        progress.initComponents();
        progress.showWindow(false);
    }

    @Override
    public void thisWindowClosing(WindowEvent e) {
        // Reached from Cancel, a FATAL sensor event and the window listener; closeWindow's guard
        // keeps its cleanup to a single run.
        closeWindow();
        // cancelled or closed: once the keep alive has ended the logger is released, as Status does after OK
        // (Start hands it to the launch instead)
        try {
            if (keepAliveThread != null) {
                keepAliveThread.join();
            }
        } catch (InterruptedException ex) {
            OSwingUtilities.printStackTrace(ex, onsetSystem);
        }
        // Unlike Start, this path gives the logger up: it prepares for status close, closes the
        // connection and unblocks the frame.
        oLogger.prepareForStatusClose();
        oLogger.closeLoggerConnection();
        frame.setAllBlocked(false);
    }

    /** Stops the keep alive, lets the panels and observers go and closes the window (once). */
    private void closeWindow() {
        if (closed) {
            return;
        }
        closed = true;
        // The order matters: the keep alive stops first, then closeStatusDialog waits for the
        // status loop, and only then are the observers removed, the panels notified and the window
        // disposed.
        stopKeepAlive();
        closeStatusDialog(this);
        SensorChangeObservable.getInstance().deleteObserver(sensorChangeObserver);
        StartOptionChangeObservable.getInstance().deleteObserver(startOptionObserver);
        StatusActionObservable.getInstance().deleteObserver(statusActionObserver);
        devicePanel.panelClosing();
        sensorsPanel.panelClosing();
        deploymentPanel.panelClosing();
        dispose();
    }

    private void startKeepAlive() {
        // Only station loggers that are also OLoggerOSER get a keep alive; for every other logger
        // both keep alive fields stay null.
        if (oLogger.isHWS() && oLogger instanceof OLoggerOSER) {
            keepAliveMessenger = new OMessenger(new javax.swing.JLabel());
            keepAliveThread = new KeepAliveThread(this, keepAliveMessenger, oLogger);
            keepAliveThread.start();
        }
    }

    private void stopKeepAlive() {
        // Null when startKeepAlive did not start anything.
        if (keepAliveMessenger != null) {
            keepAliveMessenger.setWorkerQuit();
        }
    }

    /** A sensor was enabled, changed mode or type: its panel is redrawn and Start is updated. */
    static void updateSensorPanel(LaunchDialog dialog, SensorPanel sensorPanel) {
        // With a null panel nothing is repainted, but Start is still recomputed.
        if (sensorPanel != null) {
            sensorPanel.revalidate();
            sensorPanel.repaint();
        }
        updateLaunchState(dialog);
    }

    /** Start is allowed only while at least one sensor is logged. */
    static void updateLaunchState(LaunchDialog dialog) {
        boolean anyLogged = false;
        // Stops at the first logged sensor. With panels logging false, true, false the loop ends
        // after the second; an empty list leaves Start disabled.
        for (Iterator it = dialog.sensorsPanel.getSensorPanels().iterator(); it.hasNext() && !anyLogged;) {
            anyLogged = ((SensorPanel) it.next()).getLoggingEnabled();
        }
        dialog.startButton.setEnabled(anyLogged);
    }

    /**
     * Closes the logger status window opened from the launch window, if it is still open, and
     * waits for its loop to stop using the logger.
     */
    static void closeStatusDialog(LaunchDialog dialog) {
        if (dialog.statusDialog != null) {
            // The closing handler is skipped if the status window is already closing, but the join
            // always runs. Clearing the field afterwards makes the next OPENING build a new
            // window.
            if (!dialog.statusDialog.closing) {
                dialog.statusDialog.thisWindowClosing(null);
            }
            try {
                dialog.statusDialog.statusThread.join();
            } catch (InterruptedException e) {
                OSwingUtilities.printStackTrace(e, dialog.onsetSystem);
            }
            dialog.statusDialog = null;
        }
    }

    /** The given channels without the derived ones, in the same order. */
    public static ArrayList removeDerivedChannels(ArrayList channels) {
        // Builds a new list and leaves the input unchanged; every element has to be an OChannel or
        // the cast throws.
        ArrayList result = new ArrayList();
        for (Object channel : channels) {
            if (!((OChannel) channel).isDerived()) {
                result.add(channel);
            }
        }
        return result;
    }

    /** Cancel and Help. */
    static void cancelOrHelpActionPerformed(LaunchDialog dialog, ActionEvent event) {
        if (CMD_HELP.equals(event.getActionCommand())) {
            // Joins the product folder, CSH and csh-launch.htm with the platform's file separator.
            String sep = System.getProperty("file.separator");
            MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + sep + "CSH" + sep + "csh-launch.htm", "Launch");
        } else {
            dialog.thisWindowClosing(null);
        }
    }

    /** Status: opens the logger status window; the observers take it from there. */
    static void statusButtonActionPerformed(LaunchDialog dialog, ActionEvent event) {
        // The wait cursor set here is put back to default by StatusActionObserver once it has
        // shown or raised the status window.
        dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.OPENING));
    }

    public static class SensorChangeObserver implements Observer {
        /**
         * True between BEFORE_CHANGING_ITEMS and AFTER_CHANGING_ITEMS; during that block single
         * enable, mode and type events are skipped, and AFTER_CHANGING_ITEMS recomputes Start
         * once.
         */
        private boolean inBlockOfChanges;
        private LaunchDialog launchDialog;

        public SensorChangeObserver(LaunchDialog launchDialog) {
            this.launchDialog = launchDialog;
            inBlockOfChanges = false;
        }

        public boolean isInBlockOfChanges() {
            return inBlockOfChanges;
        }

        @Override
        public void update(Observable o, Object arg) {
            SensorChangeObject obj = (SensorChangeObject)arg;
            if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED) ||
            obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.MODE_CHANGED) ||
            obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.TYPE_CHANGED)) {
                if (!inBlockOfChanges) {
                    // An event with no change data updates nothing.
                    if (obj.getChangeData() != null) {
                        SensorChangeObject.SensorState sensorState = (SensorChangeObject.SensorState)obj.getChangeData();
                        LaunchDialog.updateSensorPanel(launchDialog,sensorState.sensorPanel);
                    }
                }
            }
            else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_CHANGING_ITEMS)) {
                inBlockOfChanges = true;
            }
            else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_CHANGING_ITEMS)) {
                inBlockOfChanges = false;
                LaunchDialog.updateLaunchState(launchDialog);
            }
            else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_REFRESH)) {
                // Start is disabled for the length of a refresh; AFTER_REFRESH enables it again
                // without checking whether any sensor is logged.
                launchDialog.startButton.setEnabled(false);
            }
            else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_REFRESH)) {
                launchDialog.startButton.setEnabled(true);
            }
            else if (obj.getEventType().equals(SensorChangeObject.SENSOR_CHANGE_EVENTS.FATAL)) {
                LaunchDialog.logger.info("A fatal sensor change event has occurred. Closing launch window...");
                // A FATAL event closes the window the same way Cancel does, which also releases
                // the logger.
                launchDialog.thisWindowClosing(null);
            }
        }
    }

    public static class StartOptionChangeObserver implements Observer {
        private LaunchDialog launchDialog;

        public StartOptionChangeObserver(LaunchDialog launchDialog) {
            this.launchDialog = launchDialog;
        }

        @Override
        public void update(Observable o, Object arg) {
            StartOptionChangeObject obj = (StartOptionChangeObject)arg;
            launchDialog.updateLaunchButton(obj.getStartOption());
        }
    }

    public static class StatusActionObserver implements Observer {
        /**
         * Used as the owner passed to getLoggerStatus; LaunchDialog passes itself for both fields.
         */
        private ODialog parentDialog;
        private LaunchDialog launchDialog;

        public StatusActionObserver(LaunchDialog launchDialog, ODialog parentDialog) {
            this.launchDialog = launchDialog;
            this.parentDialog = parentDialog;
        }

        @Override
        public void update(Observable o, Object arg) {
            StatusActionObject obj = (StatusActionObject)arg;
            if (obj.getEventType().equals(StatusActionObject.STATUS_ACTION_EVENTS.OPENING)) {
                // Every OPENING first rolls the channels back to their state before the user's
                // changes.
                launchDialog.rollbackChannelStates();
                // Three cases: no status window yet, so one is created; a window that is closing,
                // so it is replaced; an open window, which is brought to the front.
                if (launchDialog.statusDialog == null) {
                    if ((launchDialog.statusDialog = launchDialog.frame.getLoggerStatus(parentDialog,false)) == null) {
                        // If getLoggerStatus returns null, a CLOSING event is posted; the field is
                        // null, so closeStatusDialog returns at once. The cursor is not reset on
                        // this path.
                        StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
                        return;
                    }
                    launchDialog.statusDialog.addWindowListener(new LaunchStatusWindowAdapter(this));
                }
                else if (launchDialog.statusDialog.closing) {
                        // The closing window is replaced without waiting here for its status
                        // thread to stop.
                        launchDialog.statusDialog = launchDialog.frame.getLoggerStatus(parentDialog,false);
                        if (launchDialog.statusDialog == null) {
                            StatusActionObservable.getInstance().statusAction(new StatusActionObject(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING));
                            return;
                        }
                        launchDialog.statusDialog.addWindowListener(new LaunchStatusWindowAdapterAlt(this));
                }
                else {
                    launchDialog.statusDialog.toFront();
                }
                launchDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            else if (obj.getEventType().equals(StatusActionObject.STATUS_ACTION_EVENTS.CLOSING)) {
                // CLOSING closes the status window and waits for its thread.
                LaunchDialog.closeStatusDialog(launchDialog);
            }
        }
    }
}
