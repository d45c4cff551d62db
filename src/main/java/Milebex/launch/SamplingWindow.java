/*
 * Shows a dialog where the user picks which values a logger records (current reading, maximum,
 * minimum, average, standard deviation) and the sampling interval those statistics use. The
 * constructor builds the widgets and a fixed table of interval presets. populateSamplingPresets
 * then keeps only the presets that divide the logging interval and fit under the maximum sampling
 * interval, sets the spinner limits, and loads the checkboxes from a SamplingWindowModel. Each
 * checkbox handler writes to the logger's launch parameters at once, locks dependent statistics
 * through the statistics map, enables or disables the interval controls, and notifies
 * sensor-change observers. OK checks the interval before copying the choices into the model and
 * setting okClicked; Cancel clears okClicked; both dispose the dialog.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.LaunchDialog;
import Milebex.ODialog;
import Milebex.OHyperLabel;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.OTitledPanel;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4102;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.PresetsCustomPanel.PresetEntry;
import beltarix.hobonodemanager.TimeSpinnerPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel.TimeElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog for choosing which statistics are logged and the sampling interval
 * used to compute them. The values are read from and written back to a
 * SamplingWindowModel.
 */
public class SamplingWindow extends ODialog
{

    /**
     * Supplies the dialog title and the message shown when a custom interval is not a divisor of
     * the logging interval.
     */
    static ResourceBundle statisticsBundle = ResourceBundle
            .getBundle("Milebex/launch/SamplingWindow");
    /**
     * Supplies the labels for the minute and hour presets.
     */
    private static ResourceBundle preferencesBundle = ResourceBundle
            .getBundle("Milebex/Preferences");
    /**
     * Supplies the labels for the second presets, the invalid-interval messages and the start of
     * the spinner tooltip.
     */
    static ResourceBundle launchBundle = ResourceBundle
            .getBundle("Milebex/Launch");
    /**
     * Supplies only the tooltip for the duration value.
     */
    private static ResourceBundle messageBundle = ResourceBundle
            .getBundle("Milebex/UIMessage");
    /**
     * Registered under LaunchPanel's class, so this dialog's debug and error messages appear in
     * that logger category.
     */
    static Logger log = LogManager.getLogger(LaunchPanel.class);

    /**
     * Hours/minutes/seconds editor that presetsPanel shows for the custom entry. It is created
     * after initComponents, so it is null while the components are being built.
     */
    TimeSpinnerPanel timeSpinner;

    /**
     * Full preset table in ascending order, with presetsPanel's custom marker as the last element.
     * populateSamplingPresets filters all entries except that last one into the combo.
     */
    private PresetEntry[] presetEntries;

    /**
     * The constructor guarantees this is not null. setModel can replace it later, but the presets
     * and spinner limits stay as computed from the earlier model.
     */
    SamplingWindowModel model;

    /**
     * The checkbox handlers write to this logger's launch parameters as soon as a box is clicked,
     * whether or not the dialog later ends with OK or Cancel.
     */
    OLogger logger;

    /**
     * Maps a statistic type to the list of types it locks while its checkbox is selected.
     * refreshStatistics casts the STD_DEVIATION entry to a list unconditionally, so that key needs
     * a list value unless the logger is an OLoggerUF4102.
     */
    private HashMap statistics;
    /**
     * Set to true only after OK passes validation, and set to false by Cancel.
     */
    boolean okClicked;
    private JPanel mainPanel;
    private JPanel contentPanel;
    private OHyperLabel helpLink;
    private OTitledPanel titledPanel;
    private JLabel captionLabel;
    private JPanel checkboxPanel;
    /**
     * Starts selected (see initComponents). It is hidden and kept selected for devices that are
     * not MX devices.
     */
    JCheckBox currentReadingBox;

    JCheckBox maximumBox;

    JCheckBox minimumBox;

    JCheckBox averageBox;

    JCheckBox stdDevBox;

    /**
     * Visible only when the standard deviation entry in the statistics map has dependents, and
     * always hidden for OLoggerUF4102 loggers.
     */
    private JLabel stdDevNoteLabel;

    /**
     * Holds the interval chooser and the divisor note. The whole panel is hidden for OLoggerUF4102
     * loggers.
     */
    private JPanel samplingPanel;

    private JLabel samplingLabel;

    /**
     * Combo of interval presets, plus the custom panel (timeSpinner) shown when the custom entry
     * is chosen. getSelectedInterval returns milliseconds.
     */
    PresetsCustomPanel presetsPanel;

    /**
     * Its preferred width also sets a lower bound on the presets panel width in
     * populateSamplingPresets.
     */
    private JLabel divisorLabel;

    private JSeparator separator;

    private JLabel loggingIntervalLabel;

    /**
     * Filled once from the model's logging interval.
     */
    private JLabel loggingIntervalValue;

    private JLabel durationLabel;

    /**
     * Text comes from setDurationText. The label itself is the payload of each sensor-change
     * notification.
     */
    private JLabel durationValue;

    private JPanel buttonPanel;

    private JButton helpButton;

    private JButton cancelButton;

    private JButton okButton;

    /**
     * The order of setup steps matters. initComponents must run first because it creates
     * presetsPanel and the labels used below. The preset table needs presetsPanel for its
     * inner-class entries. populateSamplingPresets runs last because it uses the logger,
     * timeSpinner and presetEntries.
     */
    public SamplingWindow(JDialog owner, OLogger logger, SamplingWindowModel model,
            HashMap statistics)
    {
        super(owner, statisticsBundle.getString("statistics"), false);
        if (owner instanceof LaunchDialog)
        {
            ((LaunchDialog)owner).getLaunchSensorPanel();
        }
        this.logger = logger;
        // A null model is replaced with a default one, so the rest of the dialog never checks
        // model for null.
        if (model != null)
        {
            this.model = model; // save a reference
        }
        else
        {
            this.model = new SamplingWindowModel(); // create default
            // values
        }
        this.statistics = statistics;
        // Creates every component field that the following lines use.
        initComponents();

        timeSpinner = new TimeSpinnerPanel();
        timeSpinner.setElementVisible(TimeElement.DAYS, false);
        timeSpinner.setLabelsMode(true);
        // Empties the combo before the preset table is installed.
        presetsPanel.getComboBoxPresets().removeAllItems();
        // order is important...must be smallest time first
        presetEntries = new PresetEntry[]
        // The last entry is the custom marker
        {
                presetsPanel.new PresetEntry(launchBundle.getString("1.second"), 1L * 1000),

                presetsPanel.new PresetEntry(launchBundle.getString("5.seconds"), 5L * 1000),
                presetsPanel.new PresetEntry(launchBundle.getString("10.seconds"), 10L * 1000),
                presetsPanel.new PresetEntry(launchBundle.getString("15.seconds"), 15L * 1000),
                presetsPanel.new PresetEntry(launchBundle.getString("20.seconds"), 20L * 1000),
                presetsPanel.new PresetEntry(launchBundle.getString("30.seconds"), 30L * 1000),
                presetsPanel.new PresetEntry(preferencesBundle.getString("1.minute"), (60L * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("2.minutes"),
                        (2 * 60L * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("3.minutes"),
                        (3 * 60L * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("4.minutes"),
                        (4 * 60L * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("5.minutes"),
                        (5 * 60L * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("10.minutes"),
                        (10 * 60L * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("15.minutes"),
                        (15 * 60L * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("30.minutes"),
                        (30 * 60L * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("1.hour"),
                        (1 * 60L * 60 * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("2.hours"),
                        (2 * 60L * 60 * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("4.hours"),
                        (4 * 60L * 60 * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("6.hours"),
                        (6 * 60L * 60 * 1000)),
                presetsPanel.new PresetEntry(preferencesBundle.getString("12.hours"),
                        12 * 60L * 60 * 1000), presetsPanel.getCustomPresetEntry() };
        // Installs the full table, including 1 second (1000 ms) up to 12 hours (12*60*60*1000 =
        // 43,200,000 ms). populateSamplingPresets later clears this combo model and refills it
        // with the filtered subset. The 60L literals keep the products in long arithmetic.
        presetsPanel.setPresets(new DefaultComboBoxModel(presetEntries));
        // Registers timeSpinner as the panel the presets panel uses for the custom entry.
        presetsPanel.setPanelCustom(timeSpinner);
        // Starts on the first entry, 1 second.
        presetsPanel.getComboBoxPresets().setSelectedIndex(0);

        durationValue.setToolTipText(messageBundle.getString("value.based.on.series.selected"));

        // On macOS the help button shows only a borderless icon with a hover effect. Other
        // platforms get a text label from the UI message library.
        if (OnsetSystem.isMacintosh())
        {
            helpButton.setText("");
            helpButton.addMouseListener(new HoverMouseAdapter());
            helpButton.setIcon(new ImageIcon(this.getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setBorderPainted(false);
        }
        else
        {
            helpButton.setText(UIMessageLibrary.getMessage(828));
        }

        // Getting platform specific delimiter
        String delimiter = System.getProperty("file.separator");

        // The path is built with the platform file separator; where the separator is '/', the
        // result is the product folder + "/CSH/csh-dif-filters-stats.htm".
        helpLink.setUrl(Brand.PRODUCT_NAME_FOLDER + delimiter + "CSH" + delimiter
                + "csh-dif-filters-stats.htm");
        helpLink.setHelpCSHIdentifier("Filter_Stats");

        // OLoggerUF4102 loggers get no standard deviation option and no sampling controls. Only
        // current reading, maximum, minimum and average stay visible.
        if (logger instanceof OLoggerUF4102)
        {
            stdDevBox.setVisible(false);
            stdDevNoteLabel.setVisible(false);
            samplingPanel.setVisible(false);
        }

        // Non-MX devices always record the current reading, so the option is
        // forced on and hidden
        if (!logger.getDevice().isMXDevice())
        {
            // Because it is selected and hidden, the checks that require at least one recorded
            // value are always met for these devices.
            currentReadingBox.setVisible(false);
            currentReadingBox.setSelected(true);
        }
        else
        {
            currentReadingBox.setVisible(true);
        }
        // Runs after the visibility rules above, so it sees the final device-specific state of the
        // checkboxes.
        populateSamplingPresets();
    }

    public SamplingWindowModel getModel()
    {
        // After the dialog closes with OK, this holds the chosen statistics and sampling interval
        // in seconds.
        return model;
    }

    public void setModel(SamplingWindowModel model)
    {
        // Replaces only the reference. Nothing on screen is refreshed.
        this.model = model;
    }

    public boolean isOkClicked()
    {
        // Callers read this after the modal dialog returns to decide whether to use the model's
        // new values.
        return okClicked;
    }

    public void setDurationText(String strDuration)
    {
        // Sets the duration text. The same label object is what notifySensorConfig sends to
        // observers.
        durationValue.setText(strDuration);
    }

    private void refreshStatistics()
    {
        // Reapplies the dependency locks for all five statistics in a fixed order, so every
        // selected box forces its dependents on and disables them.
        applyStatistic(currentReadingBox, STATISTICS_TYPES.CURRENT_READING);
        applyStatistic(maximumBox, STATISTICS_TYPES.MAXIMUM);
        applyStatistic(minimumBox, STATISTICS_TYPES.MINIMUM);
        applyStatistic(averageBox, STATISTICS_TYPES.AVERAGE);
        applyStatistic(stdDevBox, STATISTICS_TYPES.STD_DEVIATION);
        // For OLoggerUF4102 loggers the note label was hidden in the constructor and must stay
        // hidden, so its visibility is not recalculated.
        if (!(logger instanceof OLoggerUF4102))
        {
            // Shows the note only when standard deviation locks other statistics; an empty list
            // hides it.
            stdDevNoteLabel.setVisible(!((ArrayList)statistics.get(STATISTICS_TYPES.STD_DEVIATION)).isEmpty());
        }
    }

    /**
     * Updates the statistics that depend on the given one: while the checkbox
     * is selected they are selected and disabled.
     * 
     * @param checkBox
     *            checkbox of the statistic
     * @param statType
     *            the statistic whose dependent statistics are updated
     */
    final void applyStatistic(JCheckBox checkBox, STATISTICS_TYPES statType)
    {
        // A missing or empty dependency list skips the locking loop but still runs the MX rule at
        // the end. For example, if AVERAGE maps to [MAXIMUM, MINIMUM], checking average selects
        // and disables both; unchecking average re-enables them but leaves them checked.
        if (statistics.get(statType) != null && !((ArrayList)statistics.get(statType)).isEmpty())
        {
            /*
             * Walk the ArrayList and lock the dependent statistics while this
             * one is selected
             */
            for (STATISTICS_TYPES testStatType : (ArrayList<STATISTICS_TYPES>)statistics.get(statType))
            {
                // Set by the switch to the checkbox of the dependent statistic.
                JCheckBox testComponent = null;

                switch (testStatType)
                {
                case CURRENT_READING:
                    break;

                case MAXIMUM:
                {
                    testComponent = maximumBox;
                    break;
                }
                case MINIMUM:
                {
                    testComponent = minimumBox;
                    break;
                }
                case AVERAGE:
                {
                    testComponent = averageBox;
                    break;
                }
                case STD_DEVIATION:
                {
                    testComponent = stdDevBox;
                    break;
                }

                }
                // The dependent is disabled while its parent is selected and re-enabled when the
                // parent is cleared. Its tooltip borrows the parent's tooltip while locked and is
                // emptied otherwise.
                testComponent.setEnabled(!checkBox.isSelected());
                testComponent.setToolTipText(checkBox.isSelected() ? checkBox.getToolTipText() : "");
                if (checkBox.isSelected())
                {
                    // JCheckBox.setSelected fires no ActionEvent, so the dependent's own handler
                    // never runs. The matching launch-parameter flag is therefore set here
                    // directly.
                    testComponent.setSelected(true);
                    if (testComponent == maximumBox)
                    {
                        logger.getLaunchParameters().setLoggingOptionsMaximum(testComponent.isSelected());
                    }
                    else if (testComponent == minimumBox)
                    {
                        logger.getLaunchParameters().setLoggingOptionsMinimum(testComponent.isSelected());
                    }
                    else if (testComponent == averageBox)
                    {
                        logger.getLaunchParameters().setLoggingOptionsAverage(testComponent.isSelected());
                    }
                    else if (testComponent == stdDevBox)
                    {
                        logger.getLaunchParameters().setLoggingOptionsStdDeviation(testComponent.isSelected());
                    }
                }
            }
        }
        /*
         * MX devices must record the current reading or at least one statistic
         */
        if (logger.getDevice().isMXDevice() && !currentReadingBox.isSelected())
        {
            // Any one selected statistic is enough to meet the MX rule, so the method returns
            // early.
            if (maximumBox.isSelected())
            {
                return;
            }
            else if (minimumBox.isSelected())
            {
                return;
            }
            else if (averageBox.isSelected())
            {
                return;
            }
            else if (stdDevBox.isSelected())
            {
                return;
            }
            else
            {
                // Runs when the current reading and all four statistics are unchecked. The user is
                // told, and the current reading is selected again so at least one value is
                // recorded.
                JOptionPane.showMessageDialog(null, launchBundle.getString("current.reading.must.be.selected.if.no.stats.selected"));
                currentReadingBox.setSelected(true);
            }
        }
    }

    /**
     * Enables the sampling interval controls only while a statistic is
     * selected.
     */
    final void updateControlsEnabled()
    {
        // The current reading is deliberately left out, because the sampling interval only applies
        // to the four computed statistics.
        boolean recordingStats = minimumBox.isSelected() || maximumBox.isSelected()
                || averageBox.isSelected() || stdDevBox.isSelected();

        // If a stat is selected then the interval combo must be set
        presetsPanel.getComboBoxPresets().setEnabled(recordingStats);
        // With no statistic selected, neither the preset combo nor the custom spinner can be
        // changed.
        timeSpinner.setEnabled(recordingStats);
    }

    /**
     * Notifies the sensor change observers that the statistics configuration
     * changed
     */
    final void notifySensorConfig()
    {
        // Sends the duration label as the event payload through the shared SensorChangeObservable
        // instance. It is called after every checkbox change and once while the dialog is being
        // populated.
        SensorChangeObject sensorChange = new SensorChangeObject(
                SensorChangeObject.SENSOR_CHANGE_EVENTS.LOGGED_STATISTICS_CONFIG, durationValue);
        SensorChangeObservable.getInstance().sensorChanged(sensorChange);
    }

    /**
     * Fills the presets with the sampling intervals that divide the logging
     * interval and do not exceed the maximum sampling interval, sets up the
     * custom spinners and applies the model values to the UI.
     */
    private void populateSamplingPresets()
    {
        // Example for the filter below: with a 60 s logging interval (60000 ms), 1, 5, 10, 15, 20
        // and 30 seconds and 1 minute pass, while 2 minutes fails because 60000 % 120000 = 60000.
        log.debug("We have to find all sampling presets that are less than and a divisor of the logging interval");
        // This local variable shadows the model field. Inside this method the SamplingWindowModel
        // must be reached as this.model.
        DefaultComboBoxModel model = (DefaultComboBoxModel)(presetsPanel.getComboBoxPresets().getModel());
        // Removes the full table installed by the constructor before the filtered entries are
        // added.
        model.removeAllElements();
        // Need to copy over the default settings
        for (int i = 0; i < presetEntries.length - 1; ++i)
        {
            // Both sides are in milliseconds: the logging interval is in seconds times 1000, and
            // the preset value is already in milliseconds.
            if ((this.model.getLoggingIntervalSeconds() * 1000) % presetEntries[i].getValue() == 0)
            {
                // A second filter drops presets above the maximum sampling interval. With a 20 s
                // maximum, 30 seconds and 1 minute are removed even if they divide the logging
                // interval.
                if (presetEntries[i].getValue() <= this.model.getMaximumSamplingIntervalSeconds() * 1000)
                {
                    model.addElement(presetEntries[i]);
                }
            }
        }
        // This is not a selected ... but a marker for the custom selection
        // (always add it)
        model.addElement(presetEntries[presetEntries.length - 1]);

        /*
         * Copy over the most recent customs for intervals
         */
        log.debug("Adding most recent custom statistics intervals...");
        // Loads the recently used custom intervals stored under this preference key.
        // okButtonActionPerformed adds to the same list.
        ArrayList customs = presetsPanel.getRecentCustomIntervals("sampling_interval_customs",
                PreferencesDialog.strSTATISTICS_INTERVAL_CUSTOMS);
        // Counts the custom entries inserted so far, which is also the next insertion position.
        int index = 0;
        for (PresetEntry preset : (ArrayList<PresetEntry>)customs)
        {
            // Custom entries go through the same divisor and maximum filters as the presets.
            if ((this.model.getLoggingIntervalSeconds() * 1000) % preset.getValue() == 0)
            {
                if (preset.getValue() <= this.model.getMaximumSamplingIntervalSeconds() * 1000)
                {
                    // Inserting at the running index puts the customs at the top of the combo in
                    // their stored order, ahead of the presets.
                    model.insertElementAt(preset, index);
                    index++;
                }
            }
        }
        // Add the stat separator if we have at least one custom
        if (index > 0)
        {
            // This entry is a plain String, not a PresetEntry. The selection search below uses an
            // instanceof check to step over it.
            String strStatSep = "SEPARATOR";
            model.insertElementAt(strStatSep, index);
        }

        // Clamp the sampling interval to the allowed maximum
        if (this.model.getSamplingIntervalSeconds() >= this.model.getMaximumSamplingIntervalSeconds())
        {
            // Clamps the stored interval. For example, a 900 s interval with a 600 s maximum
            // becomes 600 s, so the spinner starting values fit inside their limits.
            this.model.setSamplingIntervalSeconds(this.model.getMaximumSamplingIntervalSeconds());
        }

        // Split the sampling interval into hours, minutes and seconds
        int hours = (int)(this.model.getSamplingIntervalSeconds() / 3600);
        // Example: 3725 s gives hours = 1, minutes = (3725 - 3600) / 60 = 2, and seconds = 3725 -
        // 3600 - 120 = 5.
        int minutes = (int)((this.model.getSamplingIntervalSeconds() - (hours * 3600)) / 60);
        int tempIntSeconds = (int)(this.model.getSamplingIntervalSeconds() - (hours * 3600) - (minutes * 60));
        // Always a second for usability
        int seconds = (tempIntSeconds == -1) ? 1 : tempIntSeconds;

        // Splits the maximum the same way. For example, 5400 s gives maxHours = 1, maxMinutes =
        // 30, maxSeconds = 0.
        int logging = (int)this.model.getMaximumSamplingIntervalSeconds();
        int maxHours = logging / 3600;
        int maxMinutes = (int)(this.model.getMaximumSamplingIntervalSeconds() - (maxHours * 3600)) / 60;
        int maxSeconds = (int)(this.model.getMaximumSamplingIntervalSeconds() - (maxHours * 3600)) % 60;

        JComboBox combo = presetsPanel.getComboBoxPresets();
        // populateSamplingPresets is called only from the constructor, so this listener is
        // registered once.
        combo.addItemListener(new SamplingItemListener(this));

        // The hours spinner is only shown when the maximum reaches an hour
        timeSpinner.setElementVisible(TimeElement.HOURS, maxHours > 0);
        // Each SpinnerNumberModel needs its starting value inside its limits. The clamp above
        // keeps hours no higher than maxHours.
        if (maxHours > 0)
        {
            timeSpinner.getSpinner(TimeElement.HOURS).setModel(new SpinnerNumberModel(
                    hours, 0, maxHours, 1));
            // Narrow the field for a single-digit maximum
            if (maxHours < 10)
            {
                ((DefaultEditor)timeSpinner.getSpinner(TimeElement.HOURS).getEditor())
                        .getTextField().setColumns(2);
            }
            ((DefaultEditor)timeSpinner.getSpinner(TimeElement.HOURS).getEditor())
                    .getTextField().addPropertyChangeListener(new SamplingHoursValueListener(this));
        }
        // Minutes run to 59 unless the maximum is below an hour
        timeSpinner.getSpinner(TimeElement.MINUTES).setModel(new SpinnerNumberModel(
                minutes, 0, (maxHours > 0) ? 59 : maxMinutes, 1));
        // The minutes field is narrowed to two columns when maxMinutes is below 10.
        if (maxMinutes < 10)
        {
            ((DefaultEditor)timeSpinner.getSpinner(TimeElement.MINUTES).getEditor())
                    .getTextField().setColumns(2);
        }
        // Seconds run to 59 unless the maximum is below a minute
        timeSpinner.getSpinner(TimeElement.SECONDS).setModel(new SpinnerNumberModel(
                seconds, 0, ((maxHours <= 0) && (maxMinutes <= 0)) ? maxSeconds : 59, 1));
        ((DefaultEditor)timeSpinner.getSpinner(TimeElement.MINUTES).getEditor())
                .getTextField().addPropertyChangeListener(new SamplingMinutesValueListener(this));
        ((DefaultEditor)timeSpinner.getSpinner(TimeElement.SECONDS).getEditor())
                .getTextField().addPropertyChangeListener(new SamplingSecondsValueListener(this));
        ((DefaultEditor)timeSpinner.getSpinner(TimeElement.SECONDS).getEditor())
                .getTextField().setColumns(2);

        // Select the preset matching the stored interval, else the custom entry
        if (this.model.getSamplingIntervalSeconds() != 0)
        {
            // Looks for an entry whose millisecond value equals the stored interval; for example,
            // a stored 30 s matches the entry worth 30000.
            boolean isFound = false;
            for (int index2 = 0; index2 < presetsPanel.getComboBoxPresets().getModel().getSize(); index2++)
            {
                // Skips the separator String and any other non-preset item.
                if (presetsPanel.getComboBoxPresets().getModel().getElementAt(index2) instanceof PresetEntry)
                {
                    PresetEntry presetEntry = (PresetEntry)(presetsPanel.getComboBoxPresets().getModel().getElementAt(index2));
                    if (presetEntry.getValue() == (this.model.getSamplingIntervalSeconds() * 1000))
                    {
                        isFound = true;
                        presetsPanel.getComboBoxPresets().setSelectedItem(presetEntry);
                        break;
                    }
                }
            }
            // An interval with no matching entry is shown through the custom entry, with the
            // spinner values set above.
            if (!isFound)
            {
                presetsPanel.getComboBoxPresets().setSelectedItem(
                        presetsPanel.getCustomPresetEntry());
            }
        }
        else
        {
            // A zero interval leaves the combo selection as it was and gives the custom spinner a
            // usable 1 second.
            timeSpinner.getSpinner(TimeElement.SECONDS).setValue(1);
        }

        // Make the maximum interval for a tool tip
        String str = launchBundle.getString("maximum.sampling.interval") + " " + maxHours + " "
                + UIMessageLibrary.getMessage(845) + " " + maxMinutes + " "
                + UIMessageLibrary.getMessage(847) + " " + maxSeconds + " "
                + UIMessageLibrary.getMessage(849);
        // All three spinners get the same tooltip. The hours spinner gets it even when it is
        // hidden.
        timeSpinner.getSpinner(TimeElement.HOURS).setToolTipText(str);
        timeSpinner.getSpinner(TimeElement.MINUTES).setToolTipText(str);
        timeSpinner.getSpinner(TimeElement.SECONDS).setToolTipText(str);

        // Widen the presets panel to fit the spinner and the divisor note
        if (presetsPanel.isPreset())
        {
            // Applies only while a preset is shown. The width is the larger of the divisor note
            // and combo-plus-spinner, and the panel gets that width plus 15 pixels when it is
            // narrower.
            int width = (int)Math.max(divisorLabel.getPreferredSize().getWidth(), presetsPanel.getPreferredSize().getWidth()
                    + timeSpinner.getPreferredSize().getWidth());
            if (presetsPanel.getPreferredSize().getWidth() < width)
            {
                presetsPanel.setPreferredSize(new Dimension(width + 15, (int)timeSpinner.getPreferredSize().getHeight()));
            }
        }

        // Verifiers flag bad spinner entries, checked when OK is pressed
        ((JSpinner.NumberEditor)timeSpinner.getSpinner(TimeElement.HOURS).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));
        ((JSpinner.NumberEditor)timeSpinner.getSpinner(TimeElement.MINUTES).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));
        ((JSpinner.NumberEditor)timeSpinner.getSpinner(TimeElement.SECONDS).getEditor()).getTextField().setInputVerifier(new LaunchInputVerifier(false));

        // Apply the model values to the UI
        minimumBox.setSelected(this.model.isMinimum());
        // setSelected fires no action listeners, so loading the model here leaves the logger's
        // launch parameters unchanged.
        maximumBox.setSelected(this.model.isMaximum());
        averageBox.setSelected(this.model.isAverage());
        stdDevBox.setSelected(this.model.isStdDev());
        // For MX devices the model decides the current reading. If the model selects nothing at
        // all, the current reading is forced on so at least one value is recorded.
        if (this.logger.getDevice().isMXDevice())
        {
            this.currentReadingBox.setSelected(this.model.isCurrentReading());
            // Default to current reading if no options selected
            if (!currentReadingBox.isSelected())
            {
                if (!maximumBox.isSelected() && !minimumBox.isSelected() 
                        && !averageBox.isSelected() && !stdDevBox.isSelected())
                    currentReadingBox.setSelected(true);
            }
        }
        else
        {
            // Non-MX devices always record the current reading
            currentReadingBox.setSelected(true);
        }
        // Show the logging interval
        loggingIntervalValue.setText(OSwingUtilities.intervalDisplayText(
                this.model.getLoggingIntervalSeconds(), false));
        // Notify the observers of the current statistics configuration
        notifySensorConfig();
        // Controls may be disabled initially based on updated fields
        updateControlsEnabled();

        // Runs after the checkboxes are loaded, so dependency locks can force dependents on and
        // disable them based on the model's selections.
        refreshStatistics();

        // Makes the panel holding the help link visible once population is complete.
        contentPanel.setVisible(true);
    }

    @Override
    public void thisWindowClosing(WindowEvent e)
    {
        // Disposing the modal dialog returns control to the code that showed it.
        dispose();
    }

    /**
     * Returns the path of the help page for this dialog
     */
    public String getHelpWebPage()
    {
        // Getting platform specific delimiter
        String delimiter = System.getProperty("file.separator");
        // Built with the platform file separator, as in the constructor's help link, but this path
        // points to the sampling help page.
        return Brand.PRODUCT_NAME_FOLDER + delimiter + "CSH" + delimiter + "csh-sampling.htm";
    }

    public String getCshIdentifier()
    {
        // Context help identifier sent with the help page path.
        return "Sampling";
    }

    void comboBoxPresetsItemStateChanged(ItemEvent event)
    {
    }

    /**
     * Keeps the minutes and seconds within the maximum sampling interval after
     * the hours changed
     */
    void hoursValueChanged()
    {
        // Reads all three spinners and recomputes the maximum split each time, because the model's
        // maximum may differ from the one used to set the spinners.
        int hours = (Integer)timeSpinner.getSpinner(TimeElement.HOURS).getValue();
        int minutes = (Integer)timeSpinner.getSpinner(TimeElement.MINUTES).getValue();
        int seconds = (Integer)timeSpinner.getSpinner(TimeElement.SECONDS).getValue();
        SpinnerNumberModel minutesModel = (SpinnerNumberModel)timeSpinner.getSpinner(TimeElement.MINUTES)
                .getModel();
        SpinnerNumberModel secondsModel = (SpinnerNumberModel)timeSpinner.getSpinner(TimeElement.SECONDS)
                .getModel();
        int maxHours = (int)model.getMaximumSamplingIntervalSeconds() / 3600;
        int maxMinutes = (int)(model.getMaximumSamplingIntervalSeconds() - maxHours * 3600) / 60;
        int maxSeconds = (int)(model.getMaximumSamplingIntervalSeconds() - maxHours * 3600) % 60;
        // At or above the maximum hour, minutes are capped at maxMinutes. When minutes are also at
        // or above it, seconds are capped too. Example with a 5400 s maximum (1 h 30 m 0 s): hours
        // 1 and minutes 45 become 30 minutes, with seconds capped and set to 0.
        if (hours >= maxHours)
        {
            minutesModel.setMaximum(maxMinutes);
            if (minutes >= maxMinutes)
            {
                timeSpinner.getSpinner(TimeElement.MINUTES).setValue(maxMinutes);
                secondsModel.setMaximum(maxSeconds);
                if (seconds >= maxSeconds)
                {
                    timeSpinner.getSpinner(TimeElement.SECONDS).setValue(maxSeconds);
                }
            }
        }
        else
        {
            // Below the maximum hour, minutes and seconds may run to 59 again.
            minutesModel.setMaximum(59);
            secondsModel.setMaximum(59);
        }
        // The interval must be at least one second
        if (hours == 0 && minutes == 0)
        {
            // Raising the minimum does not change the current value, so a zero is replaced with 1
            // explicitly.
            secondsModel.setMinimum(1);
            if (seconds == 0)
            {
                timeSpinner.getSpinner(TimeElement.SECONDS).setValue(1);
            }
        }
        else
        {
            // Once hours or minutes are nonzero, 0 seconds is allowed, so for example 1 m 0 s is
            // accepted.
            secondsModel.setMinimum(0);
        }
    }

    /**
     * Keeps the seconds within the maximum sampling interval after the
     * minutes changed
     */
    void minutesValueChanged()
    {
        // A hidden hours spinner, shown when the maximum is under an hour, counts as 0 hours.
        int hours = 0;
        if (timeSpinner.getSpinner(TimeElement.HOURS).isVisible())
        {
            hours = (Integer)timeSpinner.getSpinner(TimeElement.HOURS).getValue();
        }
        int minutes = (Integer)timeSpinner.getSpinner(TimeElement.MINUTES).getValue();
        int seconds = (Integer)timeSpinner.getSpinner(TimeElement.SECONDS).getValue();
        int maxHours = (int)model.getMaximumSamplingIntervalSeconds() / 3600;
        int maxMinutes = (int)(model.getMaximumSamplingIntervalSeconds() - maxHours * 3600) / 60;
        int maxSeconds = (int)(model.getMaximumSamplingIntervalSeconds() - maxHours * 3600) % 60;
        SpinnerNumberModel secondsModel = (SpinnerNumberModel)timeSpinner.getSpinner(TimeElement.SECONDS)
                .getModel();
        // Example with a 90 s maximum (0 h 1 m 30 s): at 1 minute the seconds limit drops to 30
        // and a value of 45 is set to 30. Otherwise the limit is 59.
        if (hours >= maxHours && minutes >= maxMinutes)
        {
            secondsModel.setMaximum(maxSeconds);
            if (seconds >= maxSeconds)
            {
                timeSpinner.getSpinner(TimeElement.SECONDS).setValue(maxSeconds);
            }
        }
        else
        {
            secondsModel.setMaximum(59);
        }
        // The interval must be at least one second
        if (hours == 0 && minutes == 0)
        {
            // With no hours or minutes, the interval must still be at least one second.
            secondsModel.setMinimum(1);
            if (seconds == 0)
            {
                timeSpinner.getSpinner(TimeElement.SECONDS).setValue(1);
            }
        }
        else
        {
            secondsModel.setMinimum(0);
        }
    }

    /**
     * Keeps the sampling interval at one second or more after the seconds
     * changed
     */
    void secondsValueChanged()
    {
        int hours = 0;
        if (timeSpinner.getSpinner(TimeElement.HOURS).isVisible())
        {
            hours = (Integer)timeSpinner.getSpinner(TimeElement.HOURS).getValue();
        }
        int minutes = (Integer)timeSpinner.getSpinner(TimeElement.MINUTES).getValue();
        int seconds = (Integer)timeSpinner.getSpinner(TimeElement.SECONDS).getValue();
        SpinnerNumberModel secondsModel = (SpinnerNumberModel)timeSpinner.getSpinner(TimeElement.SECONDS)
                .getModel();
        // An all-zero entry is bumped to 1 second and the seconds minimum is raised to 1. Any
        // other combination lets seconds go back to 0.
        if (hours == 0 && minutes == 0 && seconds == 0)
        {
            secondsModel.setMinimum(1);
            timeSpinner.getSpinner(TimeElement.SECONDS).setValue(1);
            return;
        }
        secondsModel.setMinimum(0);
    }

    void maximumBoxActionPerformed(ActionEvent event)
    {
        // The pattern is the same for each checkbox handler: update the launch parameter, apply
        // dependency locks, enable or disable the interval controls, then notify observers.
        logger.getLaunchParameters().setLoggingOptionsMaximum(maximumBox.isSelected());
        applyStatistic(maximumBox, STATISTICS_TYPES.MAXIMUM);
        updateControlsEnabled();
        notifySensorConfig();
    }

    void currentReadingBoxActionPerformed(ActionEvent event)
    {
        // Stores the inverse of the checkbox in setStatsChannelsOnlyLogged: unchecking the current
        // reading sets the flag to true.
        logger.getLaunchParameters().setStatsChannelsOnlyLogged(!currentReadingBox.isSelected());
        applyStatistic(currentReadingBox, STATISTICS_TYPES.CURRENT_READING);
        updateControlsEnabled();
        notifySensorConfig();
    }

    void minimumBoxActionPerformed(ActionEvent event)
    {
        logger.getLaunchParameters().setLoggingOptionsMinimum(minimumBox.isSelected());
        // applyStatistic may also select and lock other statistics, and writes their
        // launch-parameter flags as well.
        applyStatistic(minimumBox, STATISTICS_TYPES.MINIMUM);
        updateControlsEnabled();
        notifySensorConfig();
    }

    void averageBoxActionPerformed(ActionEvent event)
    {
        // Selecting average enables the interval controls through updateControlsEnabled, even when
        // no other statistic was selected.
        logger.getLaunchParameters().setLoggingOptionsAverage(averageBox.isSelected());
        applyStatistic(averageBox, STATISTICS_TYPES.AVERAGE);
        updateControlsEnabled();
        notifySensorConfig();
    }

    void stdDevBoxActionPerformed(ActionEvent event)
    {
        // Standard deviation is hidden for OLoggerUF4102 loggers, so this handler only runs for
        // other loggers.
        logger.getLaunchParameters().setLoggingOptionsStdDeviation(stdDevBox.isSelected());
        applyStatistic(stdDevBox, STATISTICS_TYPES.STD_DEVIATION);
        updateControlsEnabled();
        notifySensorConfig();
    }

    void helpButtonActionPerformed(ActionEvent event)
    {
        // Opens this dialog's sampling help page, not the filters page used by the help link.
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
    }

    void cancelButtonActionPerformed(ActionEvent event)
    {
        // The model is left unchanged, but launch-parameter changes already made by the checkbox
        // handlers stay in place.
        okClicked = false;
        thisWindowClosing(null);
    }

    /**
     * Validates the entered interval and writes the selections back to the
     * model
     */
    void okButtonActionPerformed(ActionEvent event)
    {
        // The inner catch logs the failure and rethrows it. The outer catch shows the message and
        // returns, leaving the dialog open and the model unchanged.
        try
        {
            try
            {
                // The three spinner checks apply only while the custom panel is visible. Each one
                // asks the spinner's LaunchInputVerifier whether it flagged the last entry.
                if (presetsPanel.getPanelCustom().isVisible()
                        && ((LaunchInputVerifier)((JSpinner.NumberEditor)timeSpinner.getSpinner(TimeElement.HOURS)
                                .getEditor()).getTextField().getInputVerifier()).isBadValue())
                {
                    throw new IllegalArgumentException(launchBundle.getString("invalid.sampling.hours"));
                }
                if (presetsPanel.getPanelCustom().isVisible()
                        && ((LaunchInputVerifier)((JSpinner.NumberEditor)timeSpinner.getSpinner(TimeElement.MINUTES)
                                .getEditor()).getTextField().getInputVerifier()).isBadValue())
                {
                    throw new IllegalArgumentException(launchBundle.getString("invalid.sampling.minutes"));
                }
                if (presetsPanel.getPanelCustom().isVisible()
                        && ((LaunchInputVerifier)((JSpinner.NumberEditor)timeSpinner.getSpinner(TimeElement.SECONDS)
                                .getEditor()).getTextField().getInputVerifier()).isBadValue())
                {
                    throw new IllegalArgumentException(launchBundle.getString("invalid.sampling.seconds"));
                }
                // The divisor check covers only custom intervals and only when a statistic is
                // selected. Presets already passed the divisor filter in populateSamplingPresets.
                // The selected interval is converted from milliseconds to seconds to match the
                // logging interval.
                if (presetsPanel.isCustom() && (maximumBox.isSelected() || minimumBox.isSelected()
                        || averageBox.isSelected() || stdDevBox.isSelected())
                        && !LaunchPanelLogging.isSamplingValid(model.getLoggingIntervalSeconds(),
                                presetsPanel.getSelectedInterval() / 1000L))
                {
                    throw new IllegalArgumentException(MessageFormat.format(
                            statisticsBundle.getString("the.sampling.interval.must.be.a.divisor"),
                            OSwingUtilities.intervalDisplayText(presetsPanel.getSelectedInterval() / 1000L, false)));
                }
            }
            catch (Exception e)
            {
                log.error("validateForm failed! " + e.getMessage());
                throw e;
            }
        }
        catch (Exception e)
        {
            // Shows the exception text, reformatted by OSwingUtilities with 80 as its width
            // argument.
            JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(e.getMessage(), 80));
            return;
        }
        // Reached only after validation passes. The checkbox states are copied into the model.
        model.setMinimum(minimumBox.isSelected());
        model.setMaximum(maximumBox.isSelected());
        model.setAverage(averageBox.isSelected());
        model.setStdDev(stdDevBox.isSelected());
        model.setCurrentReading(currentReadingBox.isSelected());
        // Converts milliseconds to seconds; for example, 90000 ms is stored as 90.
        model.setSamplingIntervalSeconds(presetsPanel.getSelectedInterval() / 1000L);
        if (!presetsPanel.isPreset())
        {
            // Saves the custom interval under the same key that populateSamplingPresets reads, so
            // it appears among the top combo entries next time.
            presetsPanel.addRecentCustomInterval((int)presetsPanel.getSelectedInterval() / 1000,
                    "sampling_interval_customs", PreferencesDialog.strSTATISTICS_INTERVAL_CUSTOMS);
        }
        okClicked = true;
        // okClicked is set before the dialog closes so callers see it once the modal call returns.
        thisWindowClosing(null);
    }

    /**
     * Creates and lays out every component. The constructor relies on all component fields being
     * set once this returns.
     */
    private void initComponents()// GEN-BEGIN:initComponents
    {
        mainPanel = new JPanel();
        contentPanel = new JPanel();
        helpLink = new OHyperLabel();
        titledPanel = new OTitledPanel();
        captionLabel = new JLabel();
        checkboxPanel = new JPanel();
        currentReadingBox = new JCheckBox();
        maximumBox = new JCheckBox();
        minimumBox = new JCheckBox();
        averageBox = new JCheckBox();
        stdDevBox = new JCheckBox();
        stdDevNoteLabel = new JLabel();
        samplingPanel = new JPanel();
        samplingLabel = new JLabel();
        presetsPanel = new PresetsCustomPanel(false);
        divisorLabel = new JLabel();
        separator = new JSeparator();
        loggingIntervalLabel = new JLabel();
        loggingIntervalValue = new JLabel();
        durationLabel = new JLabel();
        durationValue = new JLabel();
        buttonPanel = new JPanel();
        helpButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        getContentPane().setLayout(new GridBagLayout());
        // Widget texts come from this bundle, loaded by a dot-separated name.
        final ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex.launch.SamplingWindow");
        // Makes the dialog application-modal, so showing it blocks the caller until dispose.
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        // Attaches this dialog's window listener class.
        addWindowListener(new SamplingWindowCloseListener(this));

        ((GridBagLayout)getContentPane().getLayout()).columnWidths = new int[]
        { 0, 0 };
        ((GridBagLayout)getContentPane().getLayout()).rowHeights = new int[]
        { 0, 0, 0 };
        ((GridBagLayout)getContentPane().getLayout()).columnWeights = new double[]
        { 1.0, 1.0E-4 };
        ((GridBagLayout)getContentPane().getLayout()).rowWeights = new double[]
        { 1.0, 0.0, 1.0E-4 };
        // The content area is white with a gray border, while the button row below keeps the
        // default background.
        mainPanel.setBackground(Color.white);
        mainPanel.setBorder(LineBorder.createGrayLineBorder());
        mainPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)mainPanel.getLayout()).columnWidths = new int[]
        { 0, 0 };
        ((GridBagLayout)mainPanel.getLayout()).rowHeights = new int[]
        { 0, 0, 0 };
        ((GridBagLayout)mainPanel.getLayout()).columnWeights = new double[]
        { 1.0, 1.0E-4 };
        ((GridBagLayout)mainPanel.getLayout()).rowWeights = new double[]
        { 0.0, 1.0, 1.0E-4 };
        contentPanel.setBackground(Color.white);
        contentPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)contentPanel.getLayout()).columnWidths = new int[]
        { 0, 0 };
        ((GridBagLayout)contentPanel.getLayout()).rowHeights = new int[]
        { 0, 0 };
        ((GridBagLayout)contentPanel.getLayout()).columnWeights = new double[]
        { 1.0, 1.0E-4 };
        ((GridBagLayout)contentPanel.getLayout()).rowWeights = new double[]
        { 0.0, 1.0E-4 };
        helpLink.setText(bundle.getString("view.comparison"));
        helpLink.setFont(new java.awt.Font("Lucida Grande", 0, 12));
        contentPanel.add(helpLink, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 14, 0, 14), 0, 0));
        // The titled panel is given a null title.
        titledPanel.setTitleText(null);
        titledPanel.getContentPane().setLayout(new GridBagLayout());
        ((GridBagLayout)titledPanel.getContentPane().getLayout()).columnWidths = new int[]
        { 0, 0, 0, 0 };
        ((GridBagLayout)titledPanel.getContentPane().getLayout()).rowHeights = new int[]
        { 0, 0, 0, 0, 0, 0, 0 };
        ((GridBagLayout)titledPanel.getContentPane().getLayout()).columnWeights = new double[]
        { 0.0, 0.0, 1.0, 1.0E-4 };
        ((GridBagLayout)titledPanel.getContentPane().getLayout()).rowWeights = new double[]
        { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4 };
        captionLabel.setText(bundle.getString("labelCaption.text"));
        titledPanel.getContentPane().add(captionLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 5, 8), 0, 0));
        checkboxPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)checkboxPanel.getLayout()).columnWidths = new int[]
        { 0, 0, 0 };
        ((GridBagLayout)checkboxPanel.getLayout()).rowHeights = new int[]
        { 0, 0, 0, 0, 0, 0 };
        ((GridBagLayout)checkboxPanel.getLayout()).columnWeights = new double[]
        { 0.0, 1.0, 1.0E-4 };
        ((GridBagLayout)checkboxPanel.getLayout()).rowWeights = new double[]
        { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
        currentReadingBox.setText(bundle.getString("checkBoxCurrent.text"));
        // Default selection, which later code changes depending on the device and the model.
        currentReadingBox.setSelected(true);
        currentReadingBox.addActionListener(new SamplingCombinedActionListener(this));
        checkboxPanel.add(currentReadingBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 3, 3), 0, 0));
        maximumBox.setText(bundle.getString("checkBoxMax.text"));
        maximumBox.addActionListener(new SamplingRecordActionListener(this));
        checkboxPanel.add(maximumBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 3, 3), 0, 0));
        minimumBox.setText(bundle.getString("checkBoxMin.text"));
        minimumBox.addActionListener(new SamplingMinimumBoxListener(this));
        checkboxPanel.add(minimumBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 3, 3), 0, 0));
        averageBox.setText(bundle.getString("checkBoxAvg.text"));
        averageBox.addActionListener(new SamplingAverageBoxListener(this));
        checkboxPanel.add(averageBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 3, 3), 0, 0));
        stdDevBox.setText(bundle.getString("checkBoxStdDev.text"));
        stdDevBox.setToolTipText(bundle.getString("checkBoxStdDev.toolTipText"));
        stdDevBox.addActionListener(new SamplingStdDevBoxListener(this));
        checkboxPanel.add(stdDevBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 3, 3), 0, 0));
        stdDevNoteLabel.setText(bundle.getString("labelStdDevNote.text"));
        stdDevNoteLabel.setFont(new java.awt.Font("Lucida Grande", 0, 12));
        stdDevNoteLabel.setForeground(Color.darkGray);
        // The standard deviation note sits in column 1 of the same row as its checkbox.
        checkboxPanel.add(stdDevNoteLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        titledPanel.getContentPane().add(checkboxPanel, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));
        samplingPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)samplingPanel.getLayout()).columnWidths = new int[]
        { 0, 0, 0, 0 };
        ((GridBagLayout)samplingPanel.getLayout()).rowHeights = new int[]
        { 0, 0, 0 };
        ((GridBagLayout)samplingPanel.getLayout()).columnWeights = new double[]
        { 0.0, 1.0, 0.0, 1.0E-4 };
        ((GridBagLayout)samplingPanel.getLayout()).rowWeights = new double[]
        { 0.0, 0.0, 1.0E-4 };
        samplingLabel.setText(bundle.getString("labelSampling.text"));
        samplingPanel.add(samplingLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 8, 3, 3), 0, 0));
        // The presets panel occupies column 1 of the sampling row, to the right of the label.
        samplingPanel.add(presetsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 3, 3, 8), 0, 0));
        divisorLabel.setText(bundle.getString("labelDivisor.text"));
        divisorLabel.setFont(new java.awt.Font("Lucida Grande", 0, 12));
        divisorLabel.setForeground(Color.darkGray);
        // The divisor note spans two columns under the presets panel.
        samplingPanel.add(divisorLabel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 5, 8), 0, 0));
        titledPanel.getContentPane().add(samplingPanel, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        titledPanel.getContentPane().add(separator, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        loggingIntervalLabel.setText(bundle.getString("labelLoggingInterval.text"));
        titledPanel.getContentPane().add(loggingIntervalLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 8, 5, 3), 0, 0));
        loggingIntervalValue.setText(bundle.getString("labelLoggingIntervalValue.text"));
        titledPanel.getContentPane().add(loggingIntervalValue, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 3, 5, 8), 0, 0));
        durationLabel.setText(bundle.getString("labelDuration.text"));
        titledPanel.getContentPane().add(durationLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(3, 8, 8, 3), 0, 0));
        durationValue.setText(bundle.getString("labelDurationValue.text"));
        titledPanel.getContentPane().add(durationValue, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(3, 3, 8, 8), 0, 0));
        mainPanel.add(titledPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 14, 14, 14), 0, 0));
        getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
        buttonPanel.setLayout(new GridBagLayout());
        ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[]
        { 0, 85, 85, 80 };
        ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[]
        { 0.0, 1.0, 0.0, 0.0 };
        helpButton.setText(bundle.getString("helpButton.text"));
        helpButton.addActionListener(new SamplingHelpButtonListener(this));
        buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        cancelButton.setText(bundle.getString("cancelButton.text"));
        cancelButton.addActionListener(new SamplingCancelButtonListener(this));
        buttonPanel.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        okButton.setText(bundle.getString("okButton.text"));
        okButton.addActionListener(new SamplingOkButtonListener(this));
        buttonPanel.add(okButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 14, 8), 0, 0));
        // Sizes the dialog to its contents before centring it on the owner window.
        pack();
        setLocationRelativeTo(getOwner());
    }// GEN-END:initComponents

    /**
     * Statistics types that can be logged
     */
    public enum STATISTICS_TYPES
    {
        /**
         * These constants are both the keys and the list elements of the statistics map.
         * applyStatistic maps each constant except CURRENT_READING to its checkbox.
         */
        CURRENT_READING, MAXIMUM, MINIMUM, AVERAGE, STD_DEVIATION
    }

}
