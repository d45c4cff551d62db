/*
 * Modal dialog where the user sets limits on the burst channels and picks the burst interval. An
 * AlarmsSettingsController drives an AlarmsPanelSettings over the model's burst sensors, showing
 * the burst icons on the sensor rows, and extra listeners sit on the panel's high and low check
 * boxes. The interval spinner is enabled only while some limit is set. OK validates the form,
 * stores the edited channel's limits, turns burst logging on or off on each channel by whether it
 * has a limit, and writes the interval and overall flag to the model; Cancel and Help leave the
 * model as it is.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.alarms.AlarmsPanelSettings;
import Milebex.alarms.AlarmsSettingsController;
import Milebex.view.Brand;

import RalreVan.logger.OLogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog for burst logging: the logger logs at the faster burst interval while a channel is
 * beyond one of its limits. The limits are edited with the alarm settings panel on the burst
 * sensors of a BurstLoggingWindowModel; the interval and the resulting state are written back to
 * the model on OK. On Cancel the caller puts the channels' limits back.
 */
public class BurstLoggingWindow extends ODialog
{
    static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");
    private static ResourceBundle messageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    static Logger log = LogManager.getLogger(BurstLoggingWindow.class);

    /** Icons showing on a sensor row whether the sensor triggers burst logging */
    public static ImageIcon burstEnabledIcon = loadIcon("Milebex/Images/newschenkcons/burst-enabled.png");
    /**
     * Both icons are loaded once, when the class is initialised, through loadIcon.
     */
    public static ImageIcon burstDisabledIcon = loadIcon("Milebex/Images/newschenkcons/burst-disabled.png");

    private BurstLoggingWindowModel model;
    private AlarmsSettingsController settingsController;
    private AlarmsPanelSettings settingsPanel;
    private JSpinner intervalSpinner;
    private JLabel durationLabel = new JLabel();
    /**
     * True only after OK passed validation and wrote the model.
     */
    private boolean okClicked;

    public BurstLoggingWindow(JDialog owner, OLogger logger, BurstLoggingWindowModel model, LoggerMemoryModel memoryModel)
    {
        super(owner, launchBundle.getString("burst.logging"), true);
        this.model = model;
        setResizable(false);

        settingsPanel = new AlarmsPanelSettings();
        settingsPanel.setBackground(Color.white);
        settingsPanel.setShowHysteresisPanel(false);
        settingsPanel.setLayout(new GridBagLayout());
        settingsPanel.setOLogger(logger);
        settingsController = new AlarmsSettingsController(logger, model.getBurstLoggingSensors(), memoryModel,
                model.getLoggingIntervalSeconds(), settingsPanel);
        // The icons are handed to the controller before its sensor rows are added.
        settingsController.setEnabledIcon(burstEnabledIcon);
        settingsController.setDisabledIcon(burstDisabledIcon);
        settingsController.updateCumulativeText();
        settingsController.addSensors();
        settingsController.addListeners();
        settingsPanel.getjCheckBoxHigh().addActionListener(new BurstLoggingActionListener(this));
        settingsPanel.getjCheckBoxLow().addActionListener(new BurstLoggingActionListenerTwo(this));

        // The burst interval runs from 1 second up to one second below the logging interval
        double maximum = Math.max(1, model.getMaximumBurstIntervalSeconds());
        // maximum is at least 1, so the range 1..maximum never inverts even when the model reports
        // 0 or less.
        double interval = model.getBurstLoggingIntervalSeconds();
        // Clamped because the SpinnerNumberModel constructor throws IllegalArgumentException for a
        // value outside min..max; e.g. a stored 0 becomes 1, and with maximum 9 a stored 30
        // becomes 9.
        interval = Math.min(maximum, Math.max(1, interval));
        // All four arguments widen to double, so the spinner holds Doubles, stepped by 1 second.
        intervalSpinner = new JSpinner(new SpinnerNumberModel(interval, 1, maximum, 1));

        JPanel centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBackground(Color.white);
        centerPanel.setBorder(LineBorder.createGrayLineBorder());
        // The alarm panel spans both grid columns above the interval and duration rows.
        centerPanel.add(settingsPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 14, 8, 14), 0, 0));
        centerPanel.add(new JLabel(launchBundle.getString("burst.logging.interval")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 14, 5, 5), 0, 0));
        centerPanel.add(intervalSpinner, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 14), 0, 0));
        centerPanel.add(new JLabel(launchBundle.getString("durationLabel.text")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 14, 14, 5), 0, 0));
        centerPanel.add(durationLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 14, 14), 0, 0));

        JButton helpButton = new JButton(messageBundle.getString("HelpButton.text"));
        JButton cancelButton = new JButton(messageBundle.getString("cancel.button"));
        JButton okButton = new JButton(messageBundle.getString("ok"));
        okButton.addActionListener(new BurstLoggingActionListenerThree(this));
        cancelButton.addActionListener(new BurstLoggingActionListenerFour(this));
        helpButton.addActionListener(new BurstLoggingActionListenerFive(this));
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 8, 8, 13), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 8, 8, 13), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 8, 8, 8), 0, 0));
        getRootPane().setDefaultButton(okButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Sets the spinner's initial enabled state from the limits already set.
        buttonActionPerformed();
        pack();
        setLocationRelativeTo(owner);
    }

    private static ImageIcon loadIcon(String resource)
    {
        // Loads from the system class loader's resources and scales the image smoothly to 16 by 16
        // pixels.
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource(resource))
                .getScaledInstance(16, 16, Image.SCALE_SMOOTH));
    }

    public JLabel getDurationLabel()
    {
        // Returned so other code can fill it; nothing in this class sets its text.
        return durationLabel;
    }

    public boolean isOkClicked()
    {
        return okClicked;
    }

    /**
     * The burst interval matters only while some channel has a limit set, so the spinner is
     * enabled only then.
     */
    void buttonActionPerformed()
    {
        intervalSpinner.setEnabled(hasLimitSet());
    }

    /** True when a limit is checked on the channel being edited or set on any other burst channel. */
    private boolean hasLimitSet()
    {
        // The panel's check boxes show the edited channel before formToDataChannel writes them
        // into it, so they are tested as well as the stored channel flags.
        if (settingsPanel.getjCheckBoxHigh().isSelected() || settingsPanel.getjCheckBoxLow().isSelected())
        {
            return true;
        }
        // Null entries are skipped; one channel with either limit is enough.
        for (AlarmAndBurstSensorDetails details : model.getBurstLoggingSensors())
        {
            if (details != null && (details.getAlarmChannel().isHighAlarmEnabled() || details.getAlarmChannel().isLowAlarmEnabled()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the limits of the channel being edited, marks every burst channel with a limit as
     * triggering burst logging, and stores the interval and whether burst logging is on.
     */
    void okButtonActionPerformed(ActionEvent event)
    {
        // An invalid form keeps the dialog open with nothing written.
        if (!settingsController.validateForm())
        {
            return;
        }
        // Must run before the loop so the edited channel's limits are in its channel when they are
        // tested.
        settingsController.formToDataChannel(null);
        boolean burstEnabled = false;
        for (AlarmAndBurstSensorDetails details : model.getBurstLoggingSensors())
        {
            if (details != null)
            {
                // E.g. a channel with only a low limit gets burst logging on; one with neither
                // gets it turned off, clearing any earlier flag.
                boolean triggers = details.getAlarmChannel().isHighAlarmEnabled() || details.getAlarmChannel().isLowAlarmEnabled();
                details.getAlarmChannel().setEventBurstLoggingEnabled(triggers);
                burstEnabled |= triggers;
            }
        }
        // The interval is stored even when no channel triggers burst logging.
        model.setBurstLoggingIntervalSeconds(((Number) intervalSpinner.getValue()).doubleValue());
        // On if at least one burst channel has a limit.
        model.setBurstLoggingEnabled(burstEnabled);
        log.info("Burst logging " + (burstEnabled ? "enabled" : "disabled") + ", interval " + model.getBurstLoggingIntervalSeconds());
        okClicked = true;
        dispose();
    }

    void cancelButtonActionPerformed(ActionEvent event)
    {
        // Nothing is written to the model here.
        okClicked = false;
        dispose();
    }

    void helpButtonActionPerformed(ActionEvent event)
    {
        String delimiter = System.getProperty("file.separator");
        MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + delimiter + "CSH" + delimiter + "csh-burst-logging.htm", "Burst_Logging");
    }
}
