/*
 * Builds the deployment page of the launch dialog: the logging sub-panel on top, then rows for
 * start options, stop options (wrap, stop button, stop time) and the stealth option, all in one
 * GridBagLayout. The constructor wires listeners, fills the start and stop combo boxes with
 * ComboBoxEntry items and registers observers. dataToForm loads the logger's launch parameters
 * into the controls, validateForm checks the date and time editors, and formToData writes the
 * choices back. A one-second Swing timer recomputes the next interval-aligned start through
 * computeNextLogTime, which hands its result to formToData through launchCalendar.
 */
package Milebex.launch;

import Milebex.HOBOware;
import Milebex.LaunchDialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.utilities.TimePicker;

import RalreVan.logger.OLogger;
import RalreVan.logger.usb.u26.OLoggerUF297;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.DateSelectionModel;
import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;
import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;

/**
 * The start combo's ComboBoxEntry values serve as launch-type codes: 0 is now, 1 is at interval, 2
 * is triggered start, 3 is on date/time and 4 is save settings in logger. formToData stores these
 * same codes, and dataToForm and the observers match against them.
 */
public class LaunchPanelDeployment extends LaunchPanel
{
    /**
     * Nested logging panel. Its logging interval drives computeNextLogTime and the stop-date lower
     * bound. This panel forwards its load, validate, save and close calls to it before doing its
     * own work.
     */
    private LaunchPanelLogging loggingPanel;
    /**
     * Start preview text. It shares grid cell (1,0) of startPanel with startDateTimePanel, and
     * each case of the start listener makes one of the two visible and hides the other.
     */
    JLabel previewLabel;

    /**
     * Label for the triggered start entry and for the stop-button check box, with couplerNoteText
     * used as the preview note. Both stay null when the logger has neither a coupler nor a button.
     */
    private String triggerText;
    private String couplerNoteText;

    private Timer clockTimer;
    /**
     * Written only by computeNextLogTime. formToData and DeployTimeChangeListener call that method
     * immediately before reading this field.
     */
    private Calendar launchCalendar;
    /**
     * Display format shared by the preview label and both time spinner editors. The constructor
     * builds it with time zone characters stripped and, when the preference asks for it, sets it
     * to the default zone.
     */
    SimpleDateFormat dateFormat;
    private LaunchPanelDeployment$LoggingIntervalChangeObserver loggingIntervalObserver;
    private LaunchPanelDeployment$SensorChangeObserver sensorObserver;
    /**
     * Last enabled start entry that was selected. The start listener falls back to it when a
     * disabled entry gets selected, and SelectionGuardListener reads it to decide which index to
     * restore.
     */
    private ComboBoxEntry previousEntry;
    /**
     * Set through setUseDelayTime. When true, dataToForm seeds the start time from the stored new
     * launch time instead of the next full hour.
     */
    private boolean useDelayTime = false;
    private final LoggerMemoryModel memoryModel;
    /**
     * Absolute stop moment for the on date/time choice. It is set by dataToForm and by
     * formToData's date/time branch, and every formToData call writes it back to the launch
     * parameters.
     */
    private Date stopDate = null;
    /**
     * This string is both a visible label and the key the stop listener compares against, so the
     * on date/time entries must use exactly this string.
     */
    static String onDateTimeText = launchBundle.getString("on.date.time");

    /**
     * Combo item pairing display text (the key) with a launch-type code or a number of seconds.
     * Disabled entries are painted gray by ComboBoxEntryRenderer and rejected by the selection
     * listeners.
     */
    class ComboBoxEntry
    {
        Number value;
        String key;
        boolean enabled;

        public ComboBoxEntry(String key, Number value)
        {
            this.key = key;
            this.value = value;
            enabled = true;
        }

        /**
         * Boxes the long value as a Long. Readers call intValue, so values must fit in an int, as
         * the stop presets up to 2592000 do.
         */
        public ComboBoxEntry(String key, long value)
        {
            this(key, new Long(value));
        }

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        public Number getValue()
        {
            return value;
        }

        public String toString()
        {
            return key;
        }

        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }

        public boolean isEnabled()
        {
            return enabled;
        }
    }

    private JDialog dialog;
    /**
     * Read from preferences in the constructor. When true, the calendars, pickers and formats in
     * this panel are switched to timeZoneId.
     */
    private boolean useDefaultTimeZone;
    private String timeZoneId;

    private JPanel loggingPanelHolder;
    private JLabel sensorCapLabel;
    private JLabel sensorCapValueLabel;
    private JLabel startLabel;
    private JPanel startPanel;
    JComboBox startChoice;
    private JPanel startDateTimePanel;
    private JXDatePicker startDatePicker;
    private TimePicker startTimePicker;
    private JLabel startTimeZoneLabel;
    private JSeparator topSeparator;
    private JLabel stopLabel;
    private JPanel wrapPanel;
    JRadioButton noWrapButton;
    JRadioButton wrapButton;
    private JPanel resumePanel;
    private JCheckBox stopButtonCheckBox;
    private JCheckBox resumeLoggingCheckBox;
    private JCheckBox stopTimeCheckBox;
    private JLabel afterLabel;
    private JPanel stopDelayPanel;
    JComboBox stopDelayChoice;
    private JPanel stopDateTimePanel;
    private JXDatePicker stopDatePicker;
    private TimePicker stopTimePicker;
    private JLabel stopTimeZoneLabel;
    private JSeparator bottomSeparator;
    private JLabel stealthLabel;
    private JCheckBox stealthCheckBox;

    public LaunchPanelDeployment(JDialog dialog, OLogger logger, LoggerMemoryModel memoryModel, BurstLoggingWindowModel burstLoggingWindowModel)
    {
        super(dialog, logger);
        this.dialog = dialog;
        this.memoryModel = memoryModel;
        loggingPanel = new LaunchPanelLogging(dialog, logger,memoryModel,burstLoggingWindowModel);
        // A coupler takes precedence over a button when a logger has both.
        if (logger.hasCoupler())
        {
            triggerText = launchBundle.getString("coupler.start");
            couplerNoteText = launchBundle.getString("coupler.start.note");
        }
        else if (logger.hasButton())
        {
            triggerText = launchBundle.getString("press.logger.button");
            couplerNoteText = "";
        }

        Preferences pref;

        // When no general preferences node exists, the default zone stays off and timeZoneId stays
        // null. Every read of timeZoneId in this class sits behind a useDefaultTimeZone check.
        if ((pref = HOBOware.getGeneralPrefsNode()) != null)
        {
            useDefaultTimeZone = pref.getBoolean(PreferencesDialog.USE_DEFAULT_TIME_ZONE, PreferencesDialog.bUSE_DEFAULT_TIME_ZONE);
            pref.getDouble(PreferencesDialog.DEFAULT_TIME_ZONE_OFFSET, PreferencesDialog.dDEFAULT_TIME_ZONE_OFFSET);
            timeZoneId = pref.get(PreferencesDialog.DEFAULT_TIME_ZONE_ID, PreferencesDialog.strDEFAULT_TIME_ZONE_ID);
        }
        else
        {
            useDefaultTimeZone = false;
        }
        // Takes shared format 103 and strips its time zone characters from the pattern. The zone
        // is shown instead through the time zone labels and the tooltips.
        dateFormat = OSwingUtilities.getDateFormat(103);
        if (useDefaultTimeZone)
        {
            dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        String sPattern = dateFormat.toPattern();
        sPattern = OSwingUtilities.removeTimeZoneChars(sPattern).trim();
        dateFormat.applyPattern(sPattern);
        // Registers the basic SwingX UI delegates before the date pickers below are created, so
        // JXDatePicker and its month view can resolve a UI class.
        UIManager.put("MonthViewUI", BasicMonthViewUI.class.getName());
        UIManager.put("DatePickerUI", BasicDatePickerUI.class.getName());
        // $this lets the anonymous listeners below pass this panel as event data.
        LaunchPanelDeployment $this = this;
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
        loggingPanelHolder = new JPanel();
        sensorCapLabel = new JLabel();
        sensorCapValueLabel = new JLabel();
        startLabel = new JLabel();
        startPanel = new JPanel();
        startChoice = new JComboBox();
        startDateTimePanel = new JPanel();
        startDatePicker = new JXDatePicker();
        startTimePicker = new TimePicker();
        startTimeZoneLabel = new JLabel();
        topSeparator = new JSeparator();
        stopLabel = new JLabel();
        wrapPanel = new JPanel();
        noWrapButton = new JRadioButton();
        wrapButton = new JRadioButton();
        resumePanel = new JPanel();
        stopButtonCheckBox = new JCheckBox();
        resumeLoggingCheckBox = new JCheckBox();
        stopTimeCheckBox = new JCheckBox();
        afterLabel = new JLabel();
        stopDelayPanel = new JPanel();
        stopDelayChoice = new JComboBox();
        stopDateTimePanel = new JPanel();
        stopDatePicker = new JXDatePicker();
        stopTimePicker = new TimePicker();
        stopTimeZoneLabel = new JLabel();
        bottomSeparator = new JSeparator();
        stealthLabel = new JLabel();
        stealthCheckBox = new JCheckBox();

        //======== this ========
        $this.setLayout(new GridBagLayout());
        ((GridBagLayout) $this.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0};
        ((GridBagLayout) $this.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0};
        ((GridBagLayout) $this.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0001};
        ((GridBagLayout) $this.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0001};

        //======== loggingPanelHolder ========
        {
            loggingPanelHolder.setLayout(new GridBagLayout());
            ((GridBagLayout) loggingPanelHolder.getLayout()).columnWidths = new int[]{0, 0};
            ((GridBagLayout) loggingPanelHolder.getLayout()).rowHeights = new int[]{0};
            ((GridBagLayout) loggingPanelHolder.getLayout()).columnWeights = new double[]{1.0, 0.0001};
            ((GridBagLayout) loggingPanelHolder.getLayout()).rowWeights = new double[]{0.0001};
        }
        // Row 0 spans four columns for the logging panel, which is added to this holder only after
        // all other components are built.
        $this.add(loggingPanelHolder, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        //---- sensorCapLabel ----
        sensorCapLabel.setText(bundle.getString("labelSensorCapExpiration.text"));
        $this.add(sensorCapLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 8, 5, 5), 0, 0));

        //---- sensorCapValueLabel ----
        sensorCapValueLabel.setText(bundle.getString("labelSensorCapExpirationValue.text"));
        $this.add(sensorCapValueLabel, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 3, 5, 8), 0, 0));

        //---- startLabel ----
        startLabel.setText(bundle.getString("labelStart.text"));
        startLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        $this.add(startLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                new Insets(5, 8, 5, 5), 0, 0));

        //======== startPanel ========
        {
            startPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) startPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
            ((GridBagLayout) startPanel.getLayout()).rowHeights = new int[]{0, 0};
            ((GridBagLayout) startPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0001};
            ((GridBagLayout) startPanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};

            //---- startChoice ----
            startChoice.setBackground(null);
            // Handles each new start selection. A disabled entry is undone; otherwise the preview
            // area is switched according to the launch-type code, and a CHANGED start-option event
            // carrying that code is published.
            startChoice.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // JComboBox also fires DESELECTED for the old item, so only the newly selected
                    // item is handled.
                    if (e.getStateChange() != ItemEvent.SELECTED)
                    {
                        return;
                    }
                    // Selecting previousEntry re-enters this listener with an enabled item. With
                    // no previous entry, resetting is left to SelectionGuardListener, which then
                    // picks index 0.
                    if (!((ComboBoxEntry) e.getItem()).isEnabled())
                    {
                        // return to previous selection
                        if (previousEntry != null)
                        {
                            startChoice.setSelectedItem(previousEntry);
                        }
                        return;
                    }
                    previousEntry = ((ComboBoxEntry) e.getItem());
                    int item = ((ComboBoxEntry) e.getItem()).getValue().intValue();
                    switch (item)
                    {
                        // Now and at interval both preview the current time in blue. For at
                        // interval on Phoenix loggers, DeployTimeChangeListener replaces this text
                        // every second with the computed next log time.
                        case 0:
                            previewLabel.setVisible(true);
                            // set color to what it was earlier
                            previewLabel.setForeground(Color.blue.darker());
                            startDateTimePanel.setVisible(false);
                            previewLabel.setText(dateFormat.format(new Date(System.currentTimeMillis())));
                            startTimeZoneLabel.setVisible(useDefaultTimeZone);
                            break;
                        case 1:
                            previewLabel.setVisible(true);
                            previewLabel.setForeground(Color.blue.darker());
                            startDateTimePanel.setVisible(false);
                            previewLabel.setText(dateFormat.format(new Date(System.currentTimeMillis())));
                            startTimeZoneLabel.setVisible(useDefaultTimeZone);
                            break;
                        // Triggered start shows the coupler note in gray, which is empty for
                        // button loggers, and hides the time zone label.
                        case 2:
                            previewLabel.setVisible(true);
                            previewLabel.setForeground(Color.darkGray);
                            startDateTimePanel.setVisible(false);
                            previewLabel.setText(couplerNoteText);
                            startTimeZoneLabel.setVisible(false);
                            break;
                        // On date/time swaps the preview for the date and time pickers. The
                        // constructor hid the pickers themselves, so they are made visible here as
                        // well as their panel.
                        case 3:
                            previewLabel.setVisible(false);
                            startDateTimePanel.setVisible(true);
                            startDatePicker.setVisible(true);
                            startTimePicker.setVisible(true);
                            startTimeZoneLabel.setVisible(useDefaultTimeZone);
                            break;
                        // Save settings shows a note and leaves the time zone label's visibility
                        // as the previous case set it.
                        case 4:
                            previewLabel.setVisible(true);
                            previewLabel.setForeground(Color.blue.darker());
                            startDateTimePanel.setVisible(false);
                            previewLabel.setText(launchBundle.getString("save.settings.note"));
                    }
                    logger.hasSensorCap();

                    // Published to StartOptionChangeObservable. StartOptionObserver in this class
                    // resets the stop-time controls for every code other than 1.
                    StartOptionChangeObservable.getInstance().startOptionChanged(new StartOptionChangeObject(
                            StartOptionChangeObject.START_CHANGE_EVENTS.CHANGED, item));
                }
            });
            startPanel.add(startChoice, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));

            //======== startDateTimePanel ========
            {
                startDateTimePanel.setLayout(new GridBagLayout());
                ((GridBagLayout) startDateTimePanel.getLayout()).columnWidths = new int[]{0, 0, 0};
                ((GridBagLayout) startDateTimePanel.getLayout()).rowHeights = new int[]{0, 0};
                ((GridBagLayout) startDateTimePanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0001};
                ((GridBagLayout) startDateTimePanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};

                //---- startDatePicker ----
                startDateTimePanel.add(startDatePicker, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 2, 0, 2), 0, 0));

                //---- startTimePicker ----
                startTimePicker.addChangeListener(new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        // Any time edit re-checks the combined start date and time against the
                        // logger's maximum delay, and pulls the pickers back if the target is too
                        // far ahead.
                        clampToMaxDelay(startDatePicker, startTimePicker, logger.getMaxDelay(), null);
                    }
                });
                startDateTimePanel.add(startTimePicker, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 2, 0, 0), 0, 0));
            }
            startPanel.add(startDateTimePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        $this.add(startPanel, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 3, 5, 8), 0, 0));

        //---- startTimeZoneLabel ----
        $this.add(startTimeZoneLabel, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        //---- topSeparator ----
        $this.add(topSeparator, new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                new Insets(3, 0, 0, 0), 0, 0));

        //---- stopLabel ----
        stopLabel.setText(bundle.getString("labelStopLogging.text"));
        stopLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        $this.add(stopLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                new Insets(5, 8, 2, 5), 0, 0));

        //======== wrapPanel ========
        {
            wrapPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) wrapPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
            ((GridBagLayout) wrapPanel.getLayout()).rowHeights = new int[]{0, 0};
            ((GridBagLayout) wrapPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0001};
            ((GridBagLayout) wrapPanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};

            //---- noWrapButton ----
            noWrapButton.setText(bundle.getString("radioButtonNoWrap.text"));
            noWrapButton.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() != ItemEvent.SELECTED)
                    {
                        return;
                    }
                    // Only Phoenix loggers switch the memory model. Turning wrap off selects the
                    // non-block model, and LOGGER_MEMORY_CHANGED tells listeners to recompute.
                    // LoggingIntervalChangeObserver ignores this event type.
                    if ((logger instanceof OLoggerUSBPhoenix))
                    {
                        memoryModel.setBlockStorageModel(false);
                        LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new
                                LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.LOGGER_MEMORY_CHANGED, $this));
                    }

                }
            });
            wrapPanel.add(noWrapButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(3, 3, 1, 5), 0, 0));

            //---- wrapButton ----
            wrapButton.setText(bundle.getString("radioButtonWrap.text"));
            wrapButton.setToolTipText(bundle.getString("continuous.logging.details"));
            wrapButton.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() != ItemEvent.SELECTED)
                    {
                        return;
                    }

                    // Mirror of the no-wrap handler: turning wrap on selects the block storage
                    // model for Phoenix loggers, then sends the same memory-changed event.
                    if ((logger instanceof OLoggerUSBPhoenix))
                    {
                        memoryModel.setBlockStorageModel(true);
                        LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new
                                LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.LOGGER_MEMORY_CHANGED, $this));
                    }
                }
            });
            wrapPanel.add(wrapButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(3, 5, 1, 8), 0, 0));
        }
        $this.add(wrapPanel, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 8), 0, 0));

        //======== resumePanel ========
        {
            resumePanel.setLayout(new GridBagLayout());
            ((GridBagLayout) resumePanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
            ((GridBagLayout) resumePanel.getLayout()).rowHeights = new int[]{0, 0};
            ((GridBagLayout) resumePanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0001};
            ((GridBagLayout) resumePanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};

            //---- stopButtonCheckBox ----
            stopButtonCheckBox.setText(bundle.getString("checkBox1.text"));
            stopButtonCheckBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Checking or unchecking the stop-button option shows or hides the
                    // resume-logging check box according to the rules in updateResumeCheckBox.
                    updateResumeCheckBox();
                }
            });
            resumePanel.add(stopButtonCheckBox, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                    new Insets(1, 3, 1, 8), 0, 0));

            //---- resumeLoggingCheckBox ----
            resumeLoggingCheckBox.setText(bundle.getString("checkBoxResumeLogging.text"));
            resumePanel.add(resumeLoggingCheckBox, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                    new Insets(1, 3, 1, 8), 0, 0));
        }
        $this.add(resumePanel, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        //---- stopTimeCheckBox ----
        stopTimeCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The stop-time check box gates every stop control. The delay combo starts
                // disabled to match an initially unchecked box, and dataToForm sets all these
                // enable states again when loading.
                stopDelayChoice.setEnabled(stopTimeCheckBox.isSelected());
                stopDatePicker.setEnabled(stopTimeCheckBox.isSelected());
                stopTimePicker.setEnabled(stopTimeCheckBox.isSelected());
                stopTimeZoneLabel.setEnabled(stopTimeCheckBox.isSelected());
            }
        });
        $this.add(stopTimeCheckBox, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(1, 3, 3, 0), 0, 0));

        //---- afterLabel ----
        afterLabel.setText(bundle.getString("after"));
        $this.add(afterLabel, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(0, 3, 0, 3), 0, 0));

        //======== stopDelayPanel ========
        {
            stopDelayPanel.setLayout(new GridBagLayout());
            ((GridBagLayout) stopDelayPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
            ((GridBagLayout) stopDelayPanel.getLayout()).rowHeights = new int[]{0, 0};
            ((GridBagLayout) stopDelayPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0001};
            ((GridBagLayout) stopDelayPanel.getLayout()).rowWeights = new double[]{1.0, 0.0001};

            //---- stopDelayChoice ----
            stopDelayChoice.setEnabled(false);
            stopDelayChoice.setBackground(null);
            stopDelayChoice.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() != ItemEvent.SELECTED)
                    {
                        return;
                    }
                    ((ComboBoxEntry) e.getItem()).getKey().equals(onDateTimeText);
                    // The date and time pickers and their panel appear only for the on date/time
                    // entry, matched by its key text. The zone label additionally needs the
                    // default-zone preference.
                    stopDateTimePanel.setVisible(((ComboBoxEntry) e.getItem()).getKey().equals(onDateTimeText));
                    stopDatePicker.setVisible(((ComboBoxEntry) e.getItem()).getKey().equals(onDateTimeText));
                    stopTimePicker.setVisible(((ComboBoxEntry) e.getItem()).getKey().equals(onDateTimeText));
                    stopTimeZoneLabel.setVisible(((ComboBoxEntry) e.getItem()).getKey().equals(onDateTimeText) && useDefaultTimeZone);
                    // The 'after' label is shown for the duration presets, and only if the logger
                    // supports a stop time at all.
                    boolean showAfterLabel = !((ComboBoxEntry) e.getItem()).getKey().equals(onDateTimeText) && logger.isStopTimeSupported();
                    afterLabel.setVisible(showAfterLabel);

                }
            });
            stopDelayPanel.add(stopDelayChoice, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(1, 0, 3, 2), 0, 0));

            //======== stopDateTimePanel ========
            {
                stopDateTimePanel.setLayout(new GridBagLayout());
                ((GridBagLayout) stopDateTimePanel.getLayout()).columnWidths = new int[]{0, 0, 0};
                ((GridBagLayout) stopDateTimePanel.getLayout()).rowHeights = new int[]{0, 0};
                ((GridBagLayout) stopDateTimePanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0001};
                ((GridBagLayout) stopDateTimePanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};

                //---- stopDatePicker ----
                stopDateTimePanel.add(stopDatePicker, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                        new Insets(1, 2, 3, 2), 0, 0));

                //---- stopTimePicker ----
                stopTimePicker.addChangeListener(new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        loggingPanel.getLoggingInterval();
                        // Stop edits are clamped against the logger's maximum stop time instead of
                        // its maximum start delay.
                        clampToMaxDelay(stopDatePicker, stopTimePicker, logger.getMaxStoptime(), null);
                    }
                });
                stopDateTimePanel.add(stopTimePicker, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                        new Insets(1, 2, 3, 8), 0, 0));
            }
            stopDelayPanel.add(stopDateTimePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
        $this.add(stopDelayPanel, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 8), 0, 0));

        //---- stopTimeZoneLabel ----
        $this.add(stopTimeZoneLabel, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        //---- bottomSeparator ----
        $this.add(bottomSeparator, new GridBagConstraints(1, 7, 4, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(3, 0, 0, 0), 0, 0));

        //---- stealthLabel ----
        stealthLabel.setText(bundle.getString("labelOption.text"));
        stealthLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        stealthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stealthLabel.setBackground(null);
        $this.add(stealthLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                new Insets(5, 8, 8, 5), 0, 0));

        //---- stealthCheckBox ----
        stealthCheckBox.setText("Placeholder for LED/LCD text");
        $this.add(stealthCheckBox, new GridBagConstraints(1, 8, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 3, 2, 8), 0, 0));

        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        // Grouping makes wrap and no wrap mutually exclusive. Selecting one deselects the other,
        // which fires a DESELECTED event that both listeners ignore.
        buttonGroup1.add(noWrapButton);
        buttonGroup1.add(wrapButton);

        if (useDefaultTimeZone)
        {
            startDatePicker.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            stopDatePicker.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        // now that logger is defined and components are constructed, layout based on component
        loggingPanelHolder.add(loggingPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 1, 0));
        // placeholder for the start logging preview
        int previousWidth = startDateTimePanel.getPreferredSize().width;
        // previousWidth was measured before the preview label joined cell (1,0), so it holds the
        // width of the date/time panel alone, used below to size startPanel.
        previewLabel = new JLabel();
        previewLabel.setForeground(Color.blue.darker());
        startPanel.add(previewLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 8), 1, 1));

        if (useDefaultTimeZone)
        {
            startTimeZoneLabel.setForeground(Color.blue.darker());
            startTimeZoneLabel.setText(MessageFormat.format(launchBundle.getString("default.time.zone.0"), timeZoneId));
            stopTimeZoneLabel.setText(MessageFormat.format(launchBundle.getString("default.time.zone.0"), timeZoneId));
            stopTimeZoneLabel.setForeground(Color.blue.darker());
        }
        else
        {
            startTimeZoneLabel.setVisible(false);
            stopTimeZoneLabel.setVisible(false);
        }
        // Tooltips name the zone in effect: the preference's zone id when enabled, otherwise the
        // custom id for the current calendar.
        String customtzr = OSwingUtilities.getCustomTimeZoneID(Calendar.getInstance());
        if (useDefaultTimeZone)
        {
            customtzr = timeZoneId;
        }
        previewLabel.setToolTipText(customtzr);
        startTimePicker.setToolTipText(customtzr);
        stopTimePicker.setToolTipText(customtzr);
        startChoice.setRenderer(new ComboBoxEntryRenderer());
        DefaultComboBoxModel model = (DefaultComboBoxModel) startChoice.getModel();
        Date startDateTime = new Date(System.currentTimeMillis());
        // Entries are added in a fixed order, so now is index 0 and at interval is index 1, which
        // DeployTimeChangeListener relabels by index. On date/time carries code 3 even though it
        // sits at index 2.
        model.addElement(new ComboBoxEntry(launchBundle.getString("now"), 0));
        model.addElement(new ComboBoxEntry(launchBundle.getString("at.interval"), 1));
        model.addElement(new ComboBoxEntry(onDateTimeText, 3));
        // Optional entries follow the fixed three, so a code's index differs from logger to
        // logger. Other lookups search by value rather than by index.
        if (logger.supportsTriggeredStart())
        {
            model.addElement(new ComboBoxEntry(triggerText, 2));
        }
        if (logger.isHWS())
        {
            model.addElement(new ComboBoxEntry(launchBundle.getString("save.settings.in.logger"), 4));
        }
        // Both this guard and the item listener above watch startChoice. The item listener steps
        // back to previousEntry, and the guard covers the case with no remembered entry by
        // choosing index 0.
        startChoice.addActionListener(new SelectionGuardListener(startChoice));
        startChoice.setMinimumSize(startChoice.getPreferredSize());
        startDatePicker.setVisible(false);
        startDatePicker.setFormats(new DateFormat[]{OSwingUtilities.getDateFormat(100)});
        startDatePicker.getEditor().setInputVerifier(new LaunchInputVerifier(false));
        startDatePicker.addActionListener(new DefaultDateListener());
        JXMonthView monthView = startDatePicker.getMonthView();
        monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
        monthView.setLowerBound(new Date(System.currentTimeMillis()));
        int maxDelay = logger.getMaxDelay();
        // The start month view allows only days from now up to now plus the logger's maximum
        // delay. The product is taken in long; for example, a delay of 2592000 s becomes
        // 2592000000 ms, which is beyond int range.
        Date upperBound = new Date(startDateTime.getTime() + maxDelay * 1000L);
        log.info("Max Delay: " + maxDelay + " seconds");
        log.info("Max Delay Date: " + OSwingUtilities.getDateFormat(100).format(upperBound));
        monthView.setUpperBound(upperBound);
        startDatePicker.setDate(startDateTime);
        startDatePicker.setMinimumSize(startDatePicker.getPreferredSize());
        startDatePicker.getEditor().setColumns(8);

        startTimePicker.setVisible(false);
        SpinnerDateModel startDateModel = (SpinnerDateModel) startTimePicker.getModel();
        // Spinner arrows step the hour field of the start time.
        startDateModel.setCalendarField(Calendar.HOUR);

        JSpinner.DateEditor editor = (JSpinner.DateEditor) startTimePicker.getEditor();
        // The spinner text uses the same pattern as dateFormat, so typed and previewed times look
        // alike. Its LaunchInputVerifier flags bad text that validateForm later reports.
        editor.getFormat().applyPattern(dateFormat.toPattern());
        editor.getTextField().setInputVerifier(new LaunchInputVerifier(false));

        // Makes startPanel wide enough for the combo plus the date/time pickers, so the row keeps
        // room for the pickers while the narrower preview is shown.
        startPanel.setPreferredSize(new Dimension(previousWidth + startChoice.getPreferredSize().width, startPanel.getPreferredSize().height));
        // create the clock timer after all components have been initialized and started
        clockTimer = new Timer(1000, new DeployTimeChangeListener());
        // Fires every 1000 ms on the Swing event thread until panelClosing stops it.
        clockTimer.start();
        stopButtonCheckBox.setText(triggerText);
        // When the resume text contains an HTML line break, both check boxes place their text at
        // the top so the multi-line labels line up.
        if (resumeLoggingCheckBox.getText().toLowerCase().indexOf("<br") >= 0)
        {
            resumeLoggingCheckBox.setVerticalTextPosition(SwingConstants.TOP);
            stopButtonCheckBox.setVerticalTextPosition(SwingConstants.TOP);
        }
        stopDatePicker.setVisible(false);
        stopTimePicker.setVisible(false);
        stopDateTimePanel.setVisible(false);

        stopDatePicker.setFormats(new DateFormat[]{OSwingUtilities.getDateFormat(100)});
        monthView = stopDatePicker.getMonthView();
        monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
        // The stop date defaults to now; dataToForm replaces it when loading.
        stopDatePicker.setDate(startDateTime);
        stopDatePicker.addActionListener(new DefaultDateListener());
        stopDatePicker.setMinimumSize(stopDatePicker.getPreferredSize());
        stopDatePicker.getEditor().setColumns(8);

        SpinnerDateModel stopDateModelTime = (SpinnerDateModel) stopTimePicker.getModel();
        JSpinner.DateEditor editorTime = (JSpinner.DateEditor) stopTimePicker.getEditor();
        // set the TZ of the spinner to the default TZ
        if (useDefaultTimeZone)
        {
            // Only the stop spinner's format gets the zone here. dataToForm sets the zone on both
            // spinner formats when loading.
            editorTime.getFormat().setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        editorTime.getFormat().applyPattern(dateFormat.toPattern());
        stopDateModelTime.setCalendarField(Calendar.HOUR);
        editorTime.getTextField().setInputVerifier(new LaunchInputVerifier(false));
        stopDelayChoice.setRenderer(new ComboBoxEntryRenderer());
        DefaultComboBoxModel stopModel = (DefaultComboBoxModel) stopDelayChoice.getModel();
        // Duration presets are in seconds: 86400 is 1 day, 432000 is 5 days, 604800 is 1 week,
        // 1209600 is 2 weeks and 2592000 is 30 days.
        stopModel.addElement(new ComboBoxEntry(launchBundle.getString("1.day"), 86400));
        stopModel.addElement(new ComboBoxEntry(launchBundle.getString("5.days"), 432000));
        stopModel.addElement(new ComboBoxEntry(launchBundle.getString("1.week"), 604800));
        stopModel.addElement(new ComboBoxEntry(launchBundle.getString("2.weeks"), 1209600));
        stopModel.addElement(new ComboBoxEntry(launchBundle.getString("1.month"), 2592000));
        // -1 marks on date/time, and this entry must stay last. formToData picks stop type 2 by
        // the last index, and dataToForm falls back to the last index when a stored stop time
        // matches no preset.
        stopModel.addElement(new ComboBoxEntry(onDateTimeText, -1L));
        stopDelayChoice.addActionListener(new SelectionGuardListener(stopDelayChoice));

        // Sizes the stop delay area from the preferred size of the stop date/time subpanel.
        stopDelayPanel.setPreferredSize(new Dimension((int) stopDateTimePanel.getPreferredSize().getWidth(),
                (int) stopDateTimePanel.getPreferredSize().getHeight()));
        // With a single logging interval, all row labels share the widest width, including the
        // logging panel's descriptor, so the columns line up. The stop and sensor-cap labels count
        // only when those rows can appear.
        if (logger.getMaxIntervals() == 1)
        {
            int maxWidth = (int) Math.max(loggingPanel.getLabelDescriptorWidth(), startLabel.getPreferredSize().getWidth());
            maxWidth = (int) Math.max(maxWidth,
                    hasStopLoggingOptions(logger) ? stopLabel.getPreferredSize().getWidth() : 0);
            maxWidth = (int) Math.max(maxWidth,
                    logger.hasSensorCap() ? sensorCapLabel.getPreferredSize().getWidth() : 0);
            loggingPanel.setLabelDescriptorWidth(maxWidth);
            startLabel.setPreferredSize(new Dimension(maxWidth, startLabel.getPreferredSize().height));
            stopLabel.setPreferredSize(new Dimension(maxWidth, stopLabel.getPreferredSize().height));
            stealthLabel.setPreferredSize(new Dimension(maxWidth, stealthLabel.getPreferredSize().height));
        }

        // The two observers kept in fields are the ones panelClosing unregisters.
        loggingIntervalObserver = new LaunchPanelDeployment$LoggingIntervalChangeObserver(this);
        LoggingIntervalChangeObservable.getInstance().addObserver(loggingIntervalObserver);
        sensorObserver = new LaunchPanelDeployment$SensorChangeObserver(this);
        SensorChangeObservable.getInstance().addObserver(sensorObserver);
        StartOptionChangeObservable.getInstance().addObserver(new StartOptionObserver());
    }

    /**
     * Any start choice other than at interval (code 1) clears the stop-time option, selects the
     * first duration preset and resets the stop date to now.
     */
    class StartOptionObserver implements Observer
    {
        public void update(Observable o, Object arg)
        {
            StartOptionChangeObject changeObject = (StartOptionChangeObject) arg;
            // now set the panel accordingly
            if (changeObject.getValue() != 1)
            {
                stopTimeCheckBox.setSelected(false);
                stopDelayChoice.setSelectedIndex(0);
                stopDatePicker.setDate(new Date(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Builds the target moment from the picker's calendar date and the spinner's time of day in
     * the panel's zone, then compares it with now in whole seconds. A target more than maxDelay
     * seconds ahead is replaced in both pickers by now plus maxDelay. A null maxDelay or a target
     * in the past leaves the pickers unchanged. Example: with maxDelay 3600 and a target two hours
     * ahead, both pickers reset to one hour from now.
     */
    private void clampToMaxDelay(JXDatePicker datePicker, TimePicker timePicker, Integer maxDelay, Integer nowHack)
    {
        Calendar today = Calendar.getInstance();
        if (useDefaultTimeZone)
        {
            today.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        Date pickerDate = datePicker.getDate();
        Calendar pickerCal = Calendar.getInstance();
        if (useDefaultTimeZone)
        {
            pickerCal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        pickerCal.setTime(pickerDate);
        SpinnerDateModel timeModel = (SpinnerDateModel) timePicker.getModel();
        Date serverDate = timeModel.getDate();
        Calendar serverCal = Calendar.getInstance();
        if (useDefaultTimeZone)
        {
            serverCal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        serverCal.setTime(serverDate);
        Calendar calendar = Calendar.getInstance();
        if (useDefaultTimeZone)
        {
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        // Year, month and day come from the date picker; hour, minute and second come from the
        // spinner, whose own date part is ignored.
        calendar.set(pickerCal.get(Calendar.YEAR),
                pickerCal.get(Calendar.MONTH),
                pickerCal.get(Calendar.DAY_OF_MONTH),
                serverCal.get(Calendar.HOUR_OF_DAY),
                serverCal.get(Calendar.MINUTE),
                serverCal.get(Calendar.SECOND));
        int now = (int) (today.getTimeInMillis() / 1000);
        int target = (int) (calendar.getTimeInMillis() / 1000);
        if (maxDelay != null && target - now > maxDelay.intValue())
        {
            log.info("Exceeded max delay of " + maxDelay);
            // today is moved forward in place and then fed to both pickers, so the spinner's date
            // matches the picker's date.
            today.add(Calendar.SECOND, maxDelay.intValue());
            datePicker.setDate(today.getTime());
            timeModel.setValue(today.getTime());
        }
    }

    // compute the next logging time
    final String computeNextLogTime()
    {
        // Finds the first moment at least diff seconds from now that is a multiple of the logging
        // interval, counted from the start of the current minute, hour or day; which of these
        // applies depends on the interval's size. Intervals of a day or more match no branch and
        // return the current time. The result is stored in launchCalendar and returned formatted
        // with dateFormat.
        int diff = 10;
        if (logger.getDevice().isMXDevice() && this.dialog instanceof LaunchDialog)
        {
            LaunchPanelSensors launchPanelSensors = ((LaunchDialog) dialog).getLaunchSensorPanel();
            ArrayList sensorPanels = launchPanelSensors.getSensorPanels();
            for (Iterator iterator = sensorPanels.iterator(); iterator.hasNext();)
            {
                SensorPanel sensorPanel = (SensorPanel) iterator.next();
                // Each logging-enabled sensor panel of channel type 27 adds 15 seconds to the base
                // lead of 10.
                if (sensorPanel.getSourceSensor().getChannelTypeIdentifier() == 27)
                {
                    if (sensorPanel.getLoggingEnabled())
                    {
                        diff += 15;
                    }
                }
            }
        }
        // Intervals strictly between 0 and 1 second are raised to one second.
        double loggingInterval = loggingPanel.getLoggingInterval();
        if (loggingInterval < 1.0 && loggingInterval > 0.0)
        {
            loggingInterval = 1.0;
        }
        int seconds = 0;
        //get current date/time
        Calendar calendar = Calendar.getInstance();
        if (useDefaultTimeZone)
        {
            calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);

        // The o-prefixed copies keep the current time, so the shift can still be computed after
        // the fields below are rewritten.
        int oYear = year;
        int oDoy = dayOfYear;
        int oHour = hour;
        int oMin = min;
        int oSec = sec;

        // if less than 1 minute...
        if (loggingInterval < 60.0)
        {
            // Sub-minute case: seconds walks multiples of the interval from the start of the
            // minute until it reaches at least sec + diff. Because seconds is an int, each +=
            // keeps only the whole part of the sum. Example: interval 5, sec 20 and diff 10 give
            // 5, 10, ..., 30, so the next sample is at second 30 of this minute.
            boolean rollover = false;
            do
            {
                seconds += loggingInterval;
                if (seconds > 60)
                {
                    rollover = true;
                    seconds = 0;
                    // Past 60 the count restarts in the next minute. If now plus the lead already
                    // crosses the minute, intervals are added until the lead is kept. Example:
                    // interval 5, sec 55 and diff 10 reach 65, reset to 0, then step to 5, because
                    // 5 + (60 - 55) = 10 is no longer under 10; this gives second 5 of the next
                    // minute.
                    if (sec + diff >= 60)
                    {
                        while ((seconds + (60 - sec)) < diff)
                        {
                            seconds += loggingInterval;
                        }
                    }
                    break;
                }
            }
            while (seconds < (sec + diff));
            sec = seconds;

            if (rollover)
            {
                min++;
            }
        }
        // else if less than 1 hour
        else if (loggingInterval < 3600.0)
        {
            // Minute-to-hour case works the same way on seconds since the start of the hour.
            // Example: interval 600 at 12:34:56 with diff 10 needs 2106 s; the walk 600, 1200,
            // 1800, 2400 stops at 2400, which is 12:40:00.
            boolean rollover = false;
            do
            {
                seconds += loggingInterval;
                if (seconds > 3600)
                {
                    rollover = true;
                    seconds = 0;
                    // If the lead crosses the hour, the first sample is one interval into the next
                    // hour: at 12:59:55 with interval 600 the result is 13:10:00. Otherwise a
                    // rollover lands exactly on the hour: interval 1000 at 12:55:00 gives
                    // 13:00:00.
                    if ((min * 60 + sec + diff) >= 3600)
                    {
                        log.debug(sec + ":Within 10 sec of hour mark");
                        seconds = (int) (0.0 + loggingInterval);
                    }
                    break;
                }
            }
            while (seconds < (min * 60 + sec + diff));
            // Splits the second count back into minute and second fields. A rollover adds an hour;
            // hour may reach 24 here, and the final Calendar.add carries it into the next day.
            min = (int) (seconds / 60.0);
            sec = seconds - (min * 60);
            if (rollover)
            {
                hour++;
            }
        }
        // else if less than 1 day
        else if (loggingInterval < 24 * 3600.0)
        {
            // Hour-to-day case counts seconds since midnight; a rollover advances dayOfYear.
            boolean rollover = false;
            do
            {
                seconds += loggingInterval;
                if (seconds > (24 * 3600))
                {
                    rollover = true;
                    seconds = 0;
                    if ((hour * 3600 + min * 60 + sec + diff) >= 24 * 3600)
                    {
                        log.debug(sec + ":Within 10 sec of day mark");
                        seconds = (int) (0.0 + loggingInterval);
                    }
                    break;
                }
            }
            while (seconds < (hour * 3600 + min * 60 + sec + diff));
            hour = (int) (seconds / 3600.0);
            min = (int) ((seconds - (hour * 3600)) / 60.0);
            sec = seconds - (min * 60) - (hour * 3600);
            if (rollover)
            {
                dayOfYear++;
            }
            // A year divisible by 4 counts 366 days. Past the year's end, dayOfYear becomes 0 and
            // the year advances.
            int daysInYear = 365;
            if (year % 4 == 0)
            {
                daysInYear++;
            }
            if (dayOfYear > daysInYear)
            {
                dayOfYear = 0;
                year++;
            }
        }
        // Both sides use the same simplified epoch with 365-day years, so only the changed fields
        // matter. In the 12:40:00 example the shift is 2400 - 2096 = 304 seconds, which is applied
        // with Calendar.add so that real calendar rules handle any carry.
        long diffInSec = sec + min * 60 + hour * 3600 + dayOfYear * 24 * 3600 + year * 365 * 24 * 3600L -
                (oSec + oMin * 60 + oHour * 3600 + oDoy * 24 * 3600 + oYear * 365 * 24 * 3600L);
        if (diffInSec != 0)
        {
            calendar.add(Calendar.SECOND, (int) diffInSec);
        }
        // launchCalendar keeps a reference to this same calendar object.
        launchCalendar = calendar;
        return dateFormat.format(calendar.getTime());
    }


    /**
     * Resume logging is hidden when button restart is unsupported. It is shown when the
     * stop-button box is enabled, visible and checked. It is hidden when that box is enabled,
     * visible and unchecked, or when the stored stop-button option is false; otherwise it is
     * shown. As a result, a hidden or disabled stop-button box defers to the stored launch
     * parameter.
     */
    private void updateResumeCheckBox()
    {
        System.out.println("Inside setresumeloggingboxstate");
        if (!logger.isButtonRestartSupported())
        {
            resumeLoggingCheckBox.setVisible(false);
        }
        else if (stopButtonCheckBox.isEnabled() && stopButtonCheckBox.isVisible() && stopButtonCheckBox.isSelected())
        {
            resumeLoggingCheckBox.setVisible(true);
        }
        else if ((stopButtonCheckBox.isEnabled() && stopButtonCheckBox.isVisible() && !stopButtonCheckBox.isSelected()) ||
                !launchParams.getStopButtonOption().booleanValue())
        {
            resumeLoggingCheckBox.setVisible(false);
        }
        else
        {
            resumeLoggingCheckBox.setVisible(true);
        }
    }

    /**
     * Enables or disables the "at interval" start option. When it is disabled while
     * selected, the selection is switched to "now".
     *
     * @param enabled true to enable the "at interval" option; false to disable it.
     */
    public void enableStartAtInterval(boolean enabled)
    {
        DefaultComboBoxModel model = (DefaultComboBoxModel) startChoice.getModel();
        for (int i = 0; i < model.getSize(); i++)
        {
            ComboBoxEntry entry = (ComboBoxEntry) model.getElementAt(i);
            // Code 1 is at interval. Only this entry's flag changes, and ComboBoxEntryRenderer
            // paints it gray while it is disabled.
            if (entry.getValue().intValue() == 1)
            {
                entry.setEnabled(enabled);
                log.debug("Setting state of At Interval to " + (enabled ? "enabled" : "disabled"));
                break;
            }
        }
        // when disabling this option, also change the selection if this option is currently chosen
        if (!enabled)
        {
            // The selection moves to now (code 0) only when at interval is the current choice.
            // Selecting by index fires the start listener, which refreshes the preview.
            if (((ComboBoxEntry) startChoice.getSelectedItem()).getValue().intValue() == 1)
            {
                for (int i = 0; i < model.getSize(); i++)
                {
                    ComboBoxEntry entry = (ComboBoxEntry) model.getElementAt(i);
                    if (entry.getValue().intValue() == 0)
                    {
                        startChoice.setSelectedIndex(i);
                        log.debug("Switching Launch option to Now since At Interval is disabled");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Switches the fast start mode. When enabled, only the triggered start option stays
     * enabled and is selected; when disabled, all start options are enabled.
     *
     * @param enabled true for fast start; false otherwise.
     */
    public void enableFastStart(boolean enabled)
    {
        DefaultComboBoxModel model = (DefaultComboBoxModel) startChoice.getModel();
        for (int i = 0; i < model.getSize(); i++)
        {
            ComboBoxEntry entry = (ComboBoxEntry) model.getElementAt(i);
            // Code 2, the triggered start entry, stays enabled in both modes.
            if (entry.getValue().intValue() == 2)
            {
                entry.setEnabled(true);
            }
            else
            {
                entry.setEnabled(!enabled);
            }
        }
        // If the model has no code-2 entry, fast start leaves every entry disabled and the
        // selection where it was.
        if (enabled)
        {
            if (((ComboBoxEntry) startChoice.getSelectedItem()).getValue().intValue() != 2)
            {
                for (int i = 0; i < model.getSize(); i++)
                {
                    ComboBoxEntry entry = (ComboBoxEntry) model.getElementAt(i);
                    if (entry.getValue().intValue() == 2)
                    {
                        startChoice.setSelectedIndex(i);
                        break;
                    }
                }
            }
        }
    }

    public static boolean hasStopLoggingOptions(OLogger logger)
    {
        // Uses the non-short-circuit | operator, so all three capability getters are called every
        // time. The result is true if any stopping method is supported.
        return (logger.isWrapSupported()
                | logger.isStopButtonSupported()
                | logger.isStopTimeSupported());
    }

    public double getLoggingInterval()
    {
        return loggingPanel.getLoggingInterval();
    }

    /**
     * Runs the logging panel's checks, then checks each visible start and stop date and time
     * editor through its LaunchInputVerifier. A bad value throws IllegalArgumentException with a
     * message that includes the current date or time, formatted with that editor's own format, as
     * an example. Every failure is logged and rethrown; a stack trace is printed only for
     * exceptions other than IllegalArgumentException.
     */
    public void validateForm()
    {
        try
        {
            loggingPanel.validateForm();
            if (startDatePicker.isVisible())
            {
                if (((LaunchInputVerifier) startDatePicker.getEditor().getInputVerifier()).isBadValue())
                {
                    Object[] params =
                            {startDatePicker.getFormats()[0].
                                    format(Calendar.getInstance().getTime())};
                    String message = MessageFormat.format(launchBundle.getString("invalid.start.date"),
                            params);
                    throw new IllegalArgumentException(message);
                }
            }
            if (startTimePicker.isVisible())
            {
                LaunchInputVerifier verifier = (LaunchInputVerifier) ((JSpinner.DateEditor)
                        startTimePicker.getEditor()).getTextField().getInputVerifier();
                if (verifier.isBadValue())
                {
                    Object[] params =
                            {((JSpinner.DateEditor) startTimePicker.getEditor()).
                                    getFormat().format(Calendar.getInstance().getTime())};
                    String message = MessageFormat.format(launchBundle.getString("invalid.start.time"),
                            params);
                    throw new IllegalArgumentException(message);
                }
            }
            if (stopDatePicker.isVisible())
            {
                if (((LaunchInputVerifier) stopDatePicker.getEditor().getInputVerifier()).isBadValue())
                {
                    Object[] params =
                            {stopDatePicker.getFormats()[0].
                                    format(Calendar.getInstance().getTime())};
                    String message = MessageFormat.format(launchBundle.getString("invalid.stop.date"),
                            params);
                    throw new IllegalArgumentException(message);
                }
            }
            if (stopTimePicker.isVisible())
            {
                LaunchInputVerifier verifier = (LaunchInputVerifier) ((JSpinner.DateEditor)
                        stopTimePicker.getEditor()).getTextField().getInputVerifier();
                if (verifier.isBadValue())
                {
                    Object[] params =
                            {((JSpinner.DateEditor) stopTimePicker.getEditor()).
                                    getFormat().format(Calendar.getInstance().getTime())};
                    String message = MessageFormat.format(launchBundle.getString("invalid.stop.time"),
                            params);
                    throw new IllegalArgumentException(message);
                }
            }
        }
        catch (Exception ex)
        {
            log.error("validateForm failed!");
            if (!(ex instanceof IllegalArgumentException))
            {
                OSwingUtilities.printStackTrace(ex, log);
            }
            throw ex;
        }
    }

    /**
     * Writes the form into the logger's launch parameters after the logging panel saves its own
     * fields. The launch time is the current moment for most codes, computeNextLogTime's result
     * for at interval, and the picked date plus the spinner's time for on date/time. Stop time is
     * stored in seconds: a preset's value, the seconds from launch to the picked stop moment for
     * on date/time, or -1 when unchecked. The stop type is set to 0, 1 or 2 to match.
     */
    public void formToData()
    {
        Calendar newLaunchCalendar = null;
        loggingPanel.formToData();

        int item = ((ComboBoxEntry)
                startChoice.getSelectedItem()).getValue().intValue();
        // For codes other than 1 and 3, this calendar stays at the current moment in the chosen
        // zone.
        newLaunchCalendar = Calendar.getInstance();
        if (useDefaultTimeZone)
        {
            newLaunchCalendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        else
        {
            newLaunchCalendar.setTimeZone(TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(newLaunchCalendar)));
        }
        if (item == 1)
        {
            computeNextLogTime();
            // Replaces the calendar with the interval-aligned start, whose zone was set by
            // computeNextLogTime.
            newLaunchCalendar = launchCalendar;
        }
        else if (item == 3)
        {
            SpinnerDateModel model = (SpinnerDateModel) startTimePicker.getModel();
            if (useDefaultTimeZone)
            {
                ((JSpinner.DateEditor) startTimePicker.getEditor()).getFormat().
                        setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
            Date pickedDate = this.startDatePicker.getDate();
            Date pickedTime = model.getDate();
            Calendar tempCal = Calendar.getInstance();
            if (useDefaultTimeZone)
            {
                tempCal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
            Calendar timeCal = Calendar.getInstance();
            if (useDefaultTimeZone)
            {
                timeCal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
            tempCal.setTime(pickedDate);
            timeCal.setTime(pickedTime);
            // Takes the date fields from the picker and the time of day from the spinner, as
            // clampToMaxDelay does.
            newLaunchCalendar.set(tempCal.get(Calendar.YEAR),
                    tempCal.get(Calendar.MONTH),
                    tempCal.get(Calendar.DAY_OF_MONTH),
                    timeCal.get(Calendar.HOUR_OF_DAY),
                    timeCal.get(Calendar.MINUTE),
                    timeCal.get(Calendar.SECOND));
        }

        // now save fields into the launch parameters
        logger.getLaunchParameters().setNewLaunchTime(newLaunchCalendar);
        logger.getLaunchParameters().setLaunchType(item);
        logger.getLaunchParameters().setWrapEnabled(wrapButton.isSelected());
        logger.getLaunchParameters().setStopButtonOption(stopButtonCheckBox.isSelected());
        logger.getLaunchParameters().setButtonRestartOption(resumeLoggingCheckBox.isEnabled() && resumeLoggingCheckBox.isSelected());
        // duration
        if (stopTimeCheckBox.isSelected())
        {
            int duration = ((ComboBoxEntry) stopDelayChoice.getSelectedItem()).getValue().intValue();
            // -1 is the on date/time entry; any other value is a preset duration in seconds.
            if (duration == -1)
            {
                // date and time may have changed so we use the time and date controls
                // first form the combined calendar reference
                Calendar stopCalendar = Calendar.getInstance();
                stopCalendar.setTimeZone(TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(stopCalendar)));
                if (useDefaultTimeZone)
                {
                    stopCalendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                }
                if (useDefaultTimeZone)
                {
                    ((JSpinner.DateEditor) stopTimePicker.getEditor()).getFormat().
                            setTimeZone(TimeZone.getTimeZone(timeZoneId));
                }
                SpinnerDateModel model = (SpinnerDateModel) this.stopTimePicker.getModel();
                Date pickedDate = this.stopDatePicker.getDate();
                Date pickedTime = model.getDate();
                Calendar tempCal = Calendar.getInstance();
                if (useDefaultTimeZone)
                {
                    tempCal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                }
                Calendar timeCal = Calendar.getInstance();
                if (useDefaultTimeZone)
                {
                    timeCal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                }
                tempCal.setTime(pickedDate);
                timeCal.setTime(pickedTime);
                stopCalendar.set(tempCal.get(Calendar.YEAR),
                        tempCal.get(Calendar.MONTH),
                        tempCal.get(Calendar.DAY_OF_MONTH),
                        timeCal.get(Calendar.HOUR_OF_DAY),
                        timeCal.get(Calendar.MINUTE),
                        timeCal.get(Calendar.SECOND));
                // The stop time is relative to the launch time chosen above. For example, a launch
                // at 10:00:00 and a stop at 10:30:00 the next day give 88200 seconds.
                long diff = (stopCalendar.getTimeInMillis() - newLaunchCalendar.getTimeInMillis()) / 1000;
                logger.getLaunchParameters().setStopTime((int) diff);
                // Keeps the absolute stop moment so setStopDate below stores it, and dataToForm
                // can read it back from the launch parameters.
                stopDate = stopCalendar.getTime();
            }
            else
            {
                logger.getLaunchParameters().setStopTime(duration);
            }
        }
        else
        {
            // -1 marks no stop time. dataToForm treats any stored value of 0 or less as unchecked.
            logger.getLaunchParameters().setStopTime(-1);
        }
        // now set the stop type
        if (stopTimeCheckBox.isSelected())
        {
            // The stop type depends on position: the last entry, on date/time, gives 2, and any
            // earlier preset gives 1.
            if (stopDelayChoice.getSelectedIndex() == stopDelayChoice.getModel().getSize() - 1)
            {
                // date and time selected
                logger.getLaunchParameters().setStopType(2);
            }
            else
            {
                // duration selected
                logger.getLaunchParameters().setStopType(1);
            }
        }
        else
        {
            logger.getLaunchParameters().setStopType(0);
        }

        // stopDate is written even when no stop time is set, carrying whatever dataToForm or an
        // earlier save left in the field.
        logger.getLaunchParameters().setStopDate(stopDate);
        logger.getLaunchParameters().setStealthOption(stealthCheckBox.isSelected());

    }

    public String getTitle()
    {
        return launchBundle.getString("deployment.panel.title");
    }

    /**
     * Loads launch parameters and logger capabilities into the controls: sensor cap status, start
     * choice and start time, wrap, stop button, resume, stop-time controls with their date bounds,
     * separators and the stealth option. setUseDelayTime takes effect only if it is called before
     * this method.
     */
    public void dataToForm()
    {
        loggingPanel.dataToForm();
        sensorCapLabel.setVisible(logger.hasSensorCap());
        sensorCapValueLabel.setVisible(logger.hasSensorCap());
        if (logger.hasSensorCap())
        {
            log.info("This logger has a sensor cap. Read the expiration date... ");
            // Cap status is read only for OLoggerUF297 loggers. A missing cap is reported before
            // an expired one, and the expiration date is read only for a cap that is neither. Any
            // exception shows the unavailable text.
            if (logger instanceof OLoggerUF297)
            {
                try
                {
                    if (((OLoggerUF297) logger).isDOSensorCapMissing())
                    {
                        StringBuffer buf = new StringBuffer();
                        buf.append("<HTML>");
                        buf.append("<b>");
                        buf.append(uimessageBundle.getString("do.cap.missing"));
                        buf.append("</b>");
                        buf.append("</html>");
                        sensorCapValueLabel.setText(buf.toString());
                    }
                    else if (((OLoggerUF297) logger).isDOSensorCapExpired())
                    {
                        StringBuffer buf = new StringBuffer();
                        buf.append("<HTML>");
                        buf.append("<b>");
                        buf.append(uimessageBundle.getString("do.cap.expired"));
                        buf.append("</span>");
                        buf.append("</b>");
                        buf.append("</html>");
                        sensorCapValueLabel.setText(buf.toString());
                        sensorCapValueLabel.setForeground(Color.red.darker());
                    }
                    else
                    {
                        // A null expiration leaves the label's resource text in place.
                        Calendar calendar = ((OLoggerUF297) logger).readSensorCapExpirationTime();
                        if (calendar != null)
                        {
                            sensorCapValueLabel.setText(OSwingUtilities.getDateFormat(100).format(calendar.getTime()));
                        }
                    }
                }
                catch (Exception ex)
                {
                    log.error("Exception reading sensor cap expiration", ex);
                    sensorCapValueLabel.setText(launchBundle.getString("unavailable"));
                }
            }
        }
        // set the combo index according to the logger command values
        for (int index = 0; index < startChoice.getModel().getSize(); index++)
        {
            // Selects the entry by launch-type code; a code with no matching entry keeps the
            // current selection. The matched code also seeds the sensor observer, so a later
            // refresh restores it.
            ComboBoxEntry comboBoxEntry = (ComboBoxEntry) startChoice.getItemAt(index);
            int comboValue = comboBoxEntry.getValue().intValue();
            if (comboValue == logger.getLaunchParameters().getLaunchType())
            {
                startChoice.setSelectedIndex(index);
                sensorObserver.setStartLoggingBeforeRefresh(logger.getLaunchParameters().getLaunchType());
                break;
            }
        }
        // correct time for delayed start based on previous logger operations
        Date now = new Date();
        Date startDate = new Date();
        Calendar oldCal = this.logger.getLastLaunchTime();
        if (useDefaultTimeZone)
        {
            oldCal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        long oneHour = 3600000L;
        // An active delayed start, meaning last launch plus the delay in seconds and still in the
        // future, is kept as the default start.
        long delayedStart = oldCal.getTimeInMillis() + (logger.getDelay() * 1000);
        long defaultStart;
        if (logger.isOnDelay() && delayedStart > now.getTime())
        {
            defaultStart = delayedStart;
        }
        else
        {
            // next full hour, skipping ahead one more hour if that is less than a minute away
            int diffTime = (int) (oneHour - ((now.getTime() % (24 * oneHour)) % oneHour));
            // Example: at 10:59:30 UTC, diffTime is 30000 ms, which is under a minute, so the
            // default becomes 12:00:00 UTC. The modulo works on epoch milliseconds, so the
            // boundary is the UTC hour.
            defaultStart = now.getTime() + diffTime;
            if (diffTime < 60000)
            {
                defaultStart += oneHour;
            }
        }
        // With useDelayTime, the stored new launch time is used only if it is still in the future;
        // otherwise startDate stays at the current moment rather than defaultStart.
        if (useDelayTime)
        {
            Calendar delayTime = logger.getLaunchParameters().getNewLaunchTime();
            if (useDefaultTimeZone)
            {
                delayTime.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
            if (delayTime.getTimeInMillis() > System.currentTimeMillis())
            {
                startDate.setTime(delayTime.getTimeInMillis());
                startDatePicker.setDate(delayTime.getTime());
            }
        }
        else
        {
            startDate.setTime(defaultStart);
        }
        log.info("Delay time: " + OSwingUtilities.getDateFormat(100).format(startDate) +
                " " + OSwingUtilities.getDateFormat(103).format(startDate));
        // update the start time picker
        SpinnerDateModel startModel = (SpinnerDateModel) startTimePicker.getModel();
        if (useDefaultTimeZone)
        {
            JSpinner.DateEditor startTimeEditor = (JSpinner.DateEditor) startTimePicker.getEditor();
            startTimeEditor.getFormat().setTimeZone(TimeZone.getTimeZone(timeZoneId));

            JSpinner.DateEditor dateEditor = (JSpinner.DateEditor) stopTimePicker.getEditor();
            dateEditor.getFormat().setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        // The start spinner shows startDate's time of day. The start date picker is set only in
        // the useDelayTime branch above.
        startModel.setValue(startDate);

        // now let's turn on and off the wrap and stop button controls in the logger trigger column

        wrapPanel.setVisible(logger.isWrapSupported());
        // LoggingIntervalChangeObserver disables wrapButton in burst mode; in that case no wrap is
        // forced regardless of the stored setting.
        if (wrapButton.isEnabled())
        {
            wrapButton.setSelected(logger.getLaunchParameters().getWrapEnabled());
            noWrapButton.setSelected(!logger.getLaunchParameters().getWrapEnabled());
        }
        else
        {
            noWrapButton.setSelected(true);
        }

        stopButtonCheckBox.setVisible(logger.isStopButtonSupported());
        Boolean stopButtonOption = logger.getLaunchParameters().getStopButtonOption();
        // A null stored stop-button option counts as unchecked. updateResumeCheckBox has to run
        // after this line so it sees the loaded state.
        stopButtonCheckBox.setSelected(stopButtonOption == null ? false : stopButtonOption.booleanValue());
        updateResumeCheckBox();
        // The resume state is restored only when the check box ended up visible.
        if (resumeLoggingCheckBox.isVisible())
        {
            resumeLoggingCheckBox.setSelected(logger.getLaunchParameters().getButtonRestartOption());
        }

        stopTimeCheckBox.setVisible(logger.isStopTimeSupported());
        stopDelayChoice.setVisible(logger.isStopTimeSupported());
        stopDelayPanel.setVisible(logger.isStopTimeSupported());
        afterLabel.setVisible(logger.isStopTimeSupported());
        JXMonthView monthView = stopDatePicker.getMonthView();
        Date minDate = null;
        // The stop calendar's earliest day is now plus one logging interval; with a 60-second
        // interval, that is one minute ahead. The latest day, set below, is now plus the logger's
        // maximum stop time.
        minDate = new Date((long) (System.currentTimeMillis() +
                (loggingPanel.getLoggingInterval() * 1000)));
        log.info("Min Stop Delay: " + loggingPanel.getLoggingInterval() + " seconds");
        log.info("Min Stop Delay Date: " + SimpleDateFormat.getDateTimeInstance().format(minDate));
        monthView.setLowerBound(minDate);
        int maxStopTime = logger.getMaxStoptime();
        Date upperBound = new Date(now.getTime() + maxStopTime * 1000L);
        log.info("Max Stop Delay: " + maxStopTime + " seconds");
        log.info("Max Stop Delay Date: " + OSwingUtilities.getDateFormat(100).format(upperBound));
        monthView.setUpperBound(upperBound);
        stopDatePicker.getEditor().setInputVerifier(new LaunchInputVerifier(false));
        long stopTime = logger.getLaunchParameters().getStopTime();
        // A stored stop time above 0 turns on the stop option and enables its controls; 0 or -1
        // leaves it off.
        stopTimeCheckBox.setSelected(stopTime > 0);
        stopDelayChoice.setEnabled(stopTime > 0);
        stopDatePicker.setEnabled(stopTime > 0);
        stopTimePicker.setEnabled(stopTime > 0);
        if (stopTime > 0)
        {
            boolean found = false;
            // Finds the preset whose seconds equal the stored stop time; for example, 604800
            // selects the 1 week entry. No match means an explicit stop moment, so the last entry
            // is chosen.
            for (int index = 0; index < stopDelayChoice.getModel().getSize(); index++)
            {
                ComboBoxEntry entry = (ComboBoxEntry) stopDelayChoice.getItemAt(index);
                int entryValue = entry.getValue().intValue();
                if (entryValue == stopTime)
                {
                    stopDelayChoice.setSelectedIndex(index);
                    found = true;
                    break;

                }
            }
            // set selection to last index
            if (!found)
            {
                stopDelayChoice.setSelectedIndex(stopDelayChoice.getModel().getSize() - 1);
            }
            Calendar cal = Calendar.getInstance();
            if (useDefaultTimeZone)
            {
                cal.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            }
            // The default stop date is one logging interval ahead; a stored future stop date
            // replaces both pickers below.
            cal.add(java.util.Calendar.SECOND, (int) loggingPanel.getLoggingInterval());
            stopDatePicker.setDate(cal.getTime());
            stopDate = logger.getLaunchParameters().getStopDate();
            if (stopDate != null && stopDate.after(now))
            {
                stopTimePicker.getModel().setValue(stopDate);
                stopDatePicker.setDate(stopDate);
            }
            else
            {
                // take the length of the session and add it to the start time
                stopTimePicker.getModel().setValue(new Date((long) (startDate.getTime() +
                        ((stopTime > 0) ? stopTime * 1000 : (loggingPanel.getLoggingInterval() * 1000)))));
                // Otherwise the spinner is set to the start plus the stored stop time; for
                // example, a start at 12:00:00 with 86400 gives 12:00:00 the next day. That moment
                // is then kept in stopDate.
                stopDate = (Date) stopTimePicker.getModel().getValue();
            }
        }
        stopLabel.setVisible(hasStopLoggingOptions(logger));
        // Counts support for wrap, stop button and stop time. The separators show only when more
        // than one of these methods exists.
        int numberOfStoppingMethods = 0;
        if (logger.isWrapSupported())
        {
            numberOfStoppingMethods++;
        }
        if (logger.isStopButtonSupported())
        {
            numberOfStoppingMethods++;
        }
        if (logger.isStopTimeSupported())
        {
            numberOfStoppingMethods++;
        }

        topSeparator.setVisible((numberOfStoppingMethods > 1));
        bottomSeparator.setVisible((numberOfStoppingMethods > 1));
        // Without a bottom separator, the stop label gets an 8-pixel bottom inset. getConstraints
        // returns a copy, so setConstraints is needed to apply the change.
        if (stopLabel.isVisible() && !bottomSeparator.isVisible())
        {
            try
            {
                GridBagLayout layout = (GridBagLayout) getLayout();
                GridBagConstraints gbc = layout.getConstraints(stopLabel);
                gbc.insets.bottom = 8;
                gbc.insets.bottom = 8;
                layout.setConstraints(stopLabel, gbc);
                log.debug("Modified bottom padding for stop logging since there is no bottom separator");
            }
            catch (Exception ex)
            {
                log.debug("Exception while modifying bottom padding, continue...", ex);
            }
        }
        stealthLabel.setVisible(logger.isStealthOptionSupported());
        System.out.println("Logger is: " + logger.getModel() + "  " + logger.getProductName() + "  "
                + logger.getDevice().getModelNumber());
        // The check box text comes from the logger, replacing the placeholder set in the
        // constructor. A null stored stealth option counts as unchecked.
        stealthCheckBox.setText(logger.getStealthOptionText());

        stealthCheckBox.setVisible(logger.isStealthOptionSupported());
        Boolean stealthOption = logger.getLaunchParameters().getStealthOption();
        stealthCheckBox.setSelected(stealthOption == null ? false : stealthOption.booleanValue());
    }

    public void setDefaultFocus()
    {
    }

    /**
     * Closes the logging panel first, then stops the clock timer and unregisters the sensor and
     * logging-interval observers from their shared observables.
     */
    public void panelClosing()
    {
        loggingPanel.panelClosing();
        if (clockTimer.isRunning())
        {
            clockTimer.stop();
        }
        // remove the sensorObserver
        SensorChangeObservable.getInstance().deleteObserver(sensorObserver);
        LoggingIntervalChangeObservable.getInstance().deleteObserver(loggingIntervalObserver);
    }

    /**
     * Only dataToForm reads this flag, so it must be called before dataToForm.
     */
    public void setUseDelayTime(boolean b)
    {
        useDelayTime = b;
    }

    /** True when the logging mode now chosen differs from the one the logger came in with. */
    private boolean typeChanged(Object incomingType)
    {
        // A null incoming type counts as unchanged.
        return incomingType != null && !incomingType.equals(loggingPanel.loggingModeCombo.getSelectedItem());
    }

    /**
     * Runs every second, on Phoenix loggers only. When at interval is chosen, or the logging mode
     * or interval differs from what the logger came in with, it recomputes the next log time and
     * writes it into the label of the at-interval entry at index 1. The preview is updated too if
     * at interval is selected.
     */
    class DeployTimeChangeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            if (logger instanceof OLoggerUSBPhoenix)
            {
                boolean isInterval = ((ComboBoxEntry) startChoice.getSelectedItem()).getValue().intValue() == 1;

                if (isInterval || typeChanged(loggingPanel.getIncomingType()) || loggingPanel.getLoggingInterval() != loggingPanel.getIncomingInterval())
                {
                    computeNextLogTime();
                    DefaultComboBoxModel model = (DefaultComboBoxModel) startChoice.getModel();
                    ComboBoxEntry entry = ((ComboBoxEntry) model.getElementAt(1));
                    String nextTime = dateFormat.format(launchCalendar.getTime());
                    // setKey changes the text the entry displays, since toString returns the key.
                    entry.setKey(launchBundle.getString("at.interval") + nextTime + " - " + launchBundle.getString("at.interval.note"));
                    if (isInterval)
                    {
                        previewLabel.setText(dateFormat.format(launchCalendar.getTime()));
                        startChoice.repaint();
                    }
                }
            }
        }

    }

    class DefaultDateListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
        }
    }

    /**
     * Renders ComboBoxEntry items: disabled entries in gray, an enabled selection in white on dark
     * blue, and all others in black on the list background. Text containing a colon is split over
     * two lines by setEntryText.
     */
    class ComboBoxEntryRenderer extends JLabel implements ListCellRenderer
    {

        /**
         * Return a component that has been configured to display the specified
         * value. That component's <code>paint</code> method is then called to
         * "render" the cell.  If it is necessary to compute the dimensions
         * of a list because the list cells do not have a fixed size, this method
         * is called to generate a component on which <code>getPreferredSize</code>
         * can be invoked.
         *
         * @param list         The JList we're painting.
         * @param value        The value returned by list.getModel().getElementAt(index).
         * @param index        The cells index.
         * @param isSelected   True if the specified cell was selected.
         * @param cellHasFocus True if the specified cell has the focus.
         * @return A component whose paint() method will render the specified value.
         * @see JList
         * @see javax.swing.ListModel
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus)
        {
            String text = value.toString();
            setEntryText(text);
            // Values that are not entries keep this label's previous enabled state.
            if (value instanceof ComboBoxEntry)
            {
                this.setEnabled(((ComboBoxEntry) value).isEnabled());
            }
            this.setVisible(true);
            //Set the font and its color
            setFont(list.getFont());
            if (!isEnabled())
            {
                setForeground(Color.gray);
            }
            else if (isSelected)
            {
                setForeground(Color.white);
            }
            else
            {
                setForeground(Color.black);
            }

            //Set the background color depending on the specified
            //selection state.
            if (isSelected && isEnabled())
            {
                setBackground(Color.blue.darker());
            }
            else
            {
                setBackground(list.getBackground());
            }
            //Return this already configured component
            return this;

        }

        /**
         * Sets the text to display in the label.
         *
         * @param s the text to display
         */
        private void setEntryText(String s)
        {
            int len;
            // Splits the text at the first colon once startChoice has a width: 'Start: later'
            // becomes HTML with 'Start:' on one line and ' later' indented on the next. Before
            // layout the width is 0, so sizes computed at that point use the single-line text.
            if (s != null && (len = s.indexOf(':')) != -1 && startChoice.getWidth() != 0)
            {
                String newString = "<HTML>" + s.substring(0, len + 1) + "<BR>&nbsp;&nbsp;" +
                        s.substring(len + 1) + "</HTML>";
                setText(newString);
            }
            else
            {
                setText(s);
            }
        }
    }

    /**
     * Remembers an enabled selection as the previous entry; when a disabled entry
     * is selected, the selection is reset by index and the combo box repainted.
     */
    class SelectionGuardListener implements ActionListener
    {
        JComboBox combo;

        public SelectionGuardListener(JComboBox combo)
        {
            this.combo = combo;
        }

        public void actionPerformed(ActionEvent e)
        {
            Object selection = combo.getSelectedItem();
            if ((selection instanceof ComboBoxEntry))
            {
                if (((ComboBoxEntry) selection).isEnabled())
                {
                    if (combo == startChoice)
                    {
                        previousEntry = (ComboBoxEntry) selection;
                    }
                }
                else
                {
                    int index;
                    // With no remembered entry, index 0 is selected; otherwise the current index
                    // is set again and the combo is repainted. previousEntry is recorded only for
                    // startChoice, so for stopDelayChoice this check depends on the start combo's
                    // history.
                    if ((index = previousEntry == null ? 0 : combo.getSelectedIndex()) >= 0)
                    {
                        combo.setSelectedIndex(index);
                        combo.repaint();
                    }
                }
            }
        }
    }

}
