/*
 * Modal dialog that edits the advanced launch options of several sensors through one set of
 * controls. The constructor wraps each details entry of the map in a SensorLaunchSettings, in the
 * map's key order, and the sensor combo box picks which entry the controls show. updateControls
 * copies the selected entry into the controls, and the item and property handlers write control
 * changes back into that entry or into lockoutSeconds. Nothing leaves the dialog until OK, which
 * applies each changed entry, writes the lockout in milliseconds to the launch parameters and sets
 * the flag that wasSaved reports; Cancel and closing the window only dispose it.
 */
package Milebex.launch;

import Milebex.MilebexFrame;
import Milebex.ODialog;
import Milebex.view.Brand;

import RalreVan.channel.OChannel;
import RalreVan.launchparamaters.OLaunchParameters;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EmptyBorder;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog for the advanced launch settings of the logged sensors that have any: the switch
 * lockout of pulse and event sensors with the lockout time they share, the maximum pulse
 * frequency of the pulse input, and the threshold calibration of state sensors. Edits stay in one
 * SensorLaunchSettings per sensor and reach the sensors' details only on OK.
 */
public class AdvancedLaunchDialog extends ODialog
{
    static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");
    private static ResourceBundle messageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    static Logger log = LogManager.getLogger(AdvancedLaunchDialog.class);

    /** Milliseconds per second, and the rounding step (1/1000) of the pulse frequency */
    final double scaleFactor = 1000.0;
    /** The lockout the launch parameters hold for all lockout sensors */
    final OLaunchParameters lockoutSettings;
    /** The lockout time chosen in the dialog, in seconds */
    double lockoutSeconds;
    /** Highest pulse frequency the logger can count, in Hz */
    final double maxPulseFrequencyThreshold;

    /**
     * One entry per sensor, in detailsMap key order; the combo box model is built from the same
     * array, so each combo item is the entry itself.
     */
    private final ArrayList<SensorLaunchSettings> settings = new ArrayList<SensorLaunchSettings>();
    /**
     * The entry the controls show and edit; it stays null only when detailsMap was empty, and then
     * updateControls stops after the shared lockout controls and every per-sensor handler does
     * nothing.
     */
    private SensorLaunchSettings current;
    /**
     * Set only by okPressed, so it stays false after Cancel or a window close.
     */
    private boolean saved;

    private JComboBox sensorComboBox = new JComboBox();
    private JCheckBox lockoutCheckBox = new JCheckBox(launchBundle.getString("advanced.lockout"));
    PresetsCustomPanel presetsPanel = new PresetsCustomPanel(false);
    TimeSpinnerPanel lockoutTimeSpinner = new TimeSpinnerPanel();
    private JFormattedTextField maxPulseFrequencyField = new JFormattedTextField(new NumberFormatter());
    /**
     * Only the two manual modes are offered here; AUTO is expressed by the check box instead, see
     * autoCalibrationChanged.
     */
    JComboBox calibrationModeComboBox = new JComboBox(new Object[] {OChannel.STATE_CALIBRATION.MANUAL_LOW, OChannel.STATE_CALIBRATION.MANUAL_HIGH});
    JCheckBox autoCalibrationCheckBox = new JCheckBox(launchBundle.getString("advanced.automatic.calibration"));
    private JLabel lockoutTimeLabel = new JLabel(launchBundle.getString("advanced.lockout.time"));
    private JLabel maxPulseFrequencyLabel = new JLabel(launchBundle.getString("advanced.max.pulse.frequency"));
    private JLabel calibrationLabel = new JLabel(launchBundle.getString("advanced.calibration"));

    /**
     * @param owner the launch dialog
     * @param launchParameters the launch parameters, holding the shared lockout time
     * @param detailsMap the advanced details of the sensors to show, by display index
     * @param memoryModel the memory model, whose template members follow the pulse frequencies
     * @param maxPulseFrequency the highest pulse frequency of the logger, -1 if none
     * @param defaultPulseFrequency the pulse frequency used when none is set, -1 if none
     */
    public AdvancedLaunchDialog(JDialog owner, OLaunchParameters launchParameters, TreeMap detailsMap,
            LoggerMemoryModel memoryModel, int maxPulseFrequency, int defaultPulseFrequency)
    {
        super(owner, launchBundle.getString("advanced.title"), true);
        this.lockoutSettings = launchParameters;
        this.maxPulseFrequencyThreshold = maxPulseFrequency;
        // The stored int milliseconds become seconds, e.g. 5000 ms gives 5.0.
        this.lockoutSeconds = launchParameters.getLockoutMilliseconds() / scaleFactor;

        for (Iterator it = detailsMap.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys must be Numbers; any other key type throws ClassCastException here.
            int index = ((Number) entry.getKey()).intValue();
            AdvancedSensorDetails details = (AdvancedSensorDetails) entry.getValue();
            // A pulse sensor without a frequency starts at the logger's default
            if (details.hasVariableMaxPulseFrequency() && !(details.getMaxPulseFrequency() > 0) && defaultPulseFrequency > 0)
            {
                // Done only for a variable-frequency sensor whose frequency fails the > 0 test
                // (zero, negative or NaN) and when the logger supplies a positive default; the
                // details object itself is changed, before its settings wrapper is built.
                details.setMaxPulseFrequency(defaultPulseFrequency);
            }
            // The same index picks the sample template member paired with this entry.
            settings.add(new SensorLaunchSettings(this, index, details, memoryModel.getSampleTemplate().getMember(index)));
        }
        // Filled before initComponents registers the sensor listener, so no selection event fires
        // here; DefaultComboBoxModel selects its first item, which matches the current entry set
        // below.
        sensorComboBox.setModel(new DefaultComboBoxModel(settings.toArray()));
        initComponents();
        if (!settings.isEmpty())
        {
            current = settings.get(0);
        }
        // Runs even with no sensors so the shared lockout controls still get their enabled state.
        updateControls();
        pack();
        setLocationRelativeTo(owner);
    }

    private void initComponents()
    {
        // Lockout times: presets of a few seconds, or a custom time of 15 to 59 seconds
        presetsPanel.getComboBoxPresets().removeAllItems();
        presetsPanel.setPresets(new DefaultComboBoxModel(new Object[] {
            presetsPanel.new PresetEntry(launchBundle.getString("1.second"), 1000L),
            presetsPanel.new PresetEntry(launchBundle.getString("5.seconds"), 5000L),
            presetsPanel.new PresetEntry(launchBundle.getString("10.seconds"), 10000L),
            presetsPanel.getCustomPresetEntry() }));
        // Only the seconds element stays visible, so a custom lockout is entered as whole seconds.
        lockoutTimeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
        lockoutTimeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
        lockoutTimeSpinner.setElementVisible(TimeSpinnerPanel.TimeElement.MINUTES, false);
        lockoutTimeSpinner.setLabelsMode(true);
        JSpinner secondsSpinner = lockoutTimeSpinner.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS);
        presetsPanel.setPanelCustom(lockoutTimeSpinner);
        // Back to milliseconds to compare with the preset values; e.g. 5.0 s gives 5000, which
        // selects the 5-seconds entry.
        long lockoutMillis = (long) (lockoutSeconds * scaleFactor);
        boolean preset = false;
        for (int i = 0; i < presetsPanel.getComboBoxPresets().getItemCount(); i++)
        {
            Object item = presetsPanel.getComboBoxPresets().getItemAt(i);
            // The custom entry has no value of its own and is excluded from the comparison.
            if (item != presetsPanel.getCustomPresetEntry() && ((PresetsCustomPanel.PresetEntry) item).getValue() == lockoutMillis)
            {
                presetsPanel.getComboBoxPresets().setSelectedIndex(i);
                preset = true;
            }
        }
        // Clamped into 15..59 even when a preset matched, so the custom choice starts from a valid
        // value; e.g. 5 s gives 15, 90 s gives 59, and 20.7 s truncates to 20.
        secondsSpinner.setValue(Math.min(59, Math.max(15, (int) lockoutSeconds)));
        // No preset equals the stored time, e.g. 20000 ms, so the custom entry is selected and the
        // spinner above shows 20.
        if (!preset)
        {
            presetsPanel.getComboBoxPresets().setSelectedItem(presetsPanel.getCustomPresetEntry());
        }
        // Listeners go on the spinner editor's text field so they receive its value property
        // changes.
        JFormattedTextField secondsField = ((JSpinner.DefaultEditor) secondsSpinner.getEditor()).getTextField();
        // Registered only after the initial spinner value and preset selection are set, so that
        // setup reaches none of these listeners.
        secondsField.addPropertyChangeListener(new SpinnerValueListener(this));
        secondsField.addPropertyChangeListener(new LockoutPropertyListener(this));
        presetsPanel.getComboBoxPresets().addItemListener(new AdvancedLaunchItemListenerFour(this));

        maxPulseFrequencyField.setColumns(6);
        maxPulseFrequencyField.addPropertyChangeListener(new MaxPulseFrequencyListener(this));
        sensorComboBox.addItemListener(new AdvancedLaunchItemListener(this));
        lockoutCheckBox.addItemListener(new AdvancedLaunchDialogItemListener(this));
        calibrationModeComboBox.addItemListener(new AdvancedLaunchItemListenerTwo(this));
        autoCalibrationCheckBox.addItemListener(new AdvancedLaunchItemListenerThree(this));

        JPanel fieldsPanel = new JPanel(new GridBagLayout());
        fieldsPanel.setBorder(new EmptyBorder(12, 12, 12, 12));
        addRow(fieldsPanel, 0, new JLabel(launchBundle.getString("advanced.sensor")), sensorComboBox);
        addRow(fieldsPanel, 1, null, lockoutCheckBox);
        addRow(fieldsPanel, 2, lockoutTimeLabel, presetsPanel);
        addRow(fieldsPanel, 3, maxPulseFrequencyLabel, maxPulseFrequencyField);
        addRow(fieldsPanel, 4, calibrationLabel, calibrationModeComboBox);
        addRow(fieldsPanel, 5, null, autoCalibrationCheckBox);

        JButton helpButton = new JButton(messageBundle.getString("HelpButton.text"));
        JButton cancelButton = new JButton(messageBundle.getString("cancel.button"));
        JButton okButton = new JButton(messageBundle.getString("ok"));
        helpButton.addActionListener(new AdvancedLaunchActionListener(this));
        cancelButton.addActionListener(new AdvancedLaunchActionListenerTwo(this));
        okButton.addActionListener(new AdvancedLaunchActionListenerThree(this));
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        buttonPanel.setBorder(new EmptyBorder(0, 12, 12, 12));
        buttonPanel.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getRootPane().setDefaultButton(okButton);
        addWindowListener(new ThisWindowClosingListener(this));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fieldsPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Puts an optional right-aligned label in column 0 and the field in column 1 of the given row;
     * only column 1 takes spare width (weightx 1.0), and each row keeps 5 pixels below it.
     */
    private static void addRow(JPanel panel, int row, JLabel label, java.awt.Component field)
    {
        if (label != null)
        {
            panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        }
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    }

    public boolean wasSaved()
    {
        return saved;
    }

    /**
     * Shows the settings of the selected sensor, with only the controls it supports enabled. The
     * lockout time is shared, so it is enabled while any sensor has its lockout on.
     */
    final void updateControls()
    {
        boolean anyLockout = false;
        for (SensorLaunchSettings s : settings)
        {
            // A sensor that does not support lockout does not count, even if its stored flag is
            // on.
            anyLockout |= s.supportsLockout() && s.isLockoutEnabled();
        }
        lockoutTimeLabel.setEnabled(anyLockout);
        presetsPanel.setEnabled(anyLockout);
        presetsPanel.getComboBoxPresets().setEnabled(anyLockout);
        // With no current entry the per-sensor controls keep their constructed state.
        if (current == null)
        {
            return;
        }
        lockoutCheckBox.setEnabled(current.supportsLockout());
        // An unsupported sensor shows unchecked whatever its stored flag.
        lockoutCheckBox.setSelected(current.supportsLockout() && current.isLockoutEnabled());
        maxPulseFrequencyLabel.setEnabled(current.supportsVariableMaxPulseFrequency());
        maxPulseFrequencyField.setEnabled(current.supportsVariableMaxPulseFrequency());
        // Compared as Double objects, so a field value of another Number type or null counts as
        // different and is replaced; a sensor without a variable frequency leaves the field
        // disabled with the last value shown.
        if (current.supportsVariableMaxPulseFrequency() && !Double.valueOf(current.getMaxPulseFrequency()).equals(maxPulseFrequencyField.getValue()))
        {
            maxPulseFrequencyField.setValue(Double.valueOf(current.getMaxPulseFrequency()));
        }
        boolean calibration = current.supportsCalibrationMode();
        calibrationLabel.setEnabled(calibration);
        autoCalibrationCheckBox.setEnabled(calibration);
        // With AUTO the combo is disabled and keeps its last selection, which
        // autoCalibrationChanged stores as the mode when AUTO is unchecked again.
        boolean auto = calibration && current.getCalibrationMode() == OChannel.STATE_CALIBRATION.AUTO;
        autoCalibrationCheckBox.setSelected(auto);
        calibrationModeComboBox.setEnabled(calibration && !auto);
        if (calibration && !auto)
        {
            calibrationModeComboBox.setSelectedItem(current.getCalibrationMode());
        }
    }

    static void sensorChanged(AdvancedLaunchDialog dialog, ItemEvent event)
    {
        // Only SELECTED acts; the DESELECTED event for the previous item is ignored, and the item
        // is already a SensorLaunchSettings.
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            dialog.current = (SensorLaunchSettings) event.getItem();
            dialog.updateControls();
        }
    }

    /** The lockout check box: readings stop being counted for the lockout time after an event. */
    void stopTimedChecked(ItemEvent event)
    {
        if (current != null && current.supportsLockout())
        {
            // updateControls then calls setSelected with the state just stored, which matches the
            // box, and it rechecks whether the shared lockout time should be enabled.
            current.setLockoutEnabled(event.getStateChange() == ItemEvent.SELECTED);
            updateControls();
        }
    }

    static void calibrationModeChanged(AdvancedLaunchDialog dialog, ItemEvent event)
    {
        // While AUTO is checked the combo is disabled and its selection is not a mode to store.
        if (event.getStateChange() == ItemEvent.SELECTED && dialog.current != null && !dialog.autoCalibrationCheckBox.isSelected())
        {
            dialog.current.setCalibrationMode((OChannel.STATE_CALIBRATION) event.getItem());
        }
    }

    static void autoCalibrationChanged(AdvancedLaunchDialog dialog, ItemEvent event)
    {
        // Acts only when the box disagrees with the stored mode; updateControls sets the box from
        // the stored mode when switching sensors, so those changes agree and are not written back.
        // E.g. unchecking on a sensor in AUTO with the combo on MANUAL_HIGH stores MANUAL_HIGH.
        if (dialog.current != null && dialog.current.supportsCalibrationMode()
                && (event.getStateChange() == ItemEvent.SELECTED) != (dialog.current.getCalibrationMode() == OChannel.STATE_CALIBRATION.AUTO))
        {
            dialog.current.setCalibrationMode(event.getStateChange() == ItemEvent.SELECTED
                    ? OChannel.STATE_CALIBRATION.AUTO : (OChannel.STATE_CALIBRATION) dialog.calibrationModeComboBox.getSelectedItem());
            dialog.updateControls();
        }
    }

    static void lockoutPresetChanged(AdvancedLaunchDialog dialog, ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED && dialog.presetsPanel.isPreset())
        {
            // A preset's milliseconds become seconds, e.g. 10000 gives 10.0.
            dialog.lockoutSeconds = dialog.presetsPanel.getSelectedInterval() / dialog.scaleFactor;
        }
        else if (event.getStateChange() == ItemEvent.SELECTED)
        {
            // Choosing the custom entry takes the spinner's current seconds; DESELECTED events
            // change nothing.
            dialog.lockoutSeconds = dialog.lockoutTimeSpinner.getValueInSeconds();
        }
    }

    /** A new maximum pulse frequency typed for the selected sensor. */
    void maxPulseFreqValueChanged(PropertyChangeEvent event)
    {
        // Only the "value" property with a non-null value counts, since the field fires other
        // property changes too; the value may be any Number the formatter produced, so it is read
        // through Number.
        if ("value".equals(event.getPropertyName()) && event.getNewValue() != null && current != null
                && current.supportsVariableMaxPulseFrequency())
        {
            current.setMaxPulseFrequency(((Number) event.getNewValue()).doubleValue());
        }
    }

    /** A new custom lockout time. */
    void lockoutValueChanged(PropertyChangeEvent event)
    {
        // Spinner edits update lockoutSeconds only while the custom entry is selected; with a
        // preset chosen the preset's value stands.
        if ("value".equals(event.getPropertyName()) && presetsPanel.isCustom())
        {
            lockoutSeconds = lockoutTimeSpinner.getValueInSeconds();
        }
    }

    /** Keeps a spinner of the time panel within min and max. */
    void jSpinnerValueChanged(PropertyChangeEvent event, int min, int max, TimeSpinnerPanel panel)
    {
        // Non-numeric values, including null, are left alone.
        if (!(event.getNewValue() instanceof Number))
        {
            return;
        }
        int value = ((Number) event.getNewValue()).intValue();
        // An out-of-range value is replaced with the nearer bound, e.g. with min 15 and max 59, 70
        // becomes 59 and 3 becomes 15; the replacement is in range and passes this check
        // unchanged.
        if (value < min || value > max)
        {
            ((JFormattedTextField) event.getSource()).setValue(Integer.valueOf(value < min ? min : max));
        }
    }

    static void helpPressed(AdvancedLaunchDialog dialog, ActionEvent event)
    {
        // The help path is joined with the platform's file separator.
        String delimiter = System.getProperty("file.separator");
        MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + delimiter + "CSH" + delimiter + "csh-advanced-launch.htm", "Advanced_Launch");
    }

    static void cancelPressed(AdvancedLaunchDialog dialog, ActionEvent event)
    {
        // Shares the window-close path, which disposes without touching any entry, the launch
        // parameters or saved.
        dialog.thisWindowClosing(null);
    }

    /** Writes the changed sensor settings to their details and the lockout time to the launch. */
    static void okPressed(AdvancedLaunchDialog dialog, ActionEvent event)
    {
        for (SensorLaunchSettings s : dialog.settings)
        {
            // Entries without changes are not applied to their sensors.
            if (s.hasChanges())
            {
                s.applyToSensor();
            }
        }
        // Read from the panel at OK time, not from lockoutSeconds: a preset gives its stored
        // milliseconds, the custom entry the spinner seconds times 1000, e.g. 20 s gives 20000.
        long lockout = dialog.presetsPanel.isPreset() ? dialog.presetsPanel.getSelectedInterval()
                : (long) (dialog.lockoutTimeSpinner.getValueInSeconds() * dialog.scaleFactor);
        // Written whether or not any sensor has lockout on.
        dialog.lockoutSettings.setLockoutMilliseconds((int) lockout);
        log.info("Advanced launch settings saved, lockout " + lockout + " ms");
        // Set before dispose so wasSaved reports true once the dialog is gone.
        dialog.saved = true;
        dialog.dispose();
    }

    @Override
    public void thisWindowClosing(WindowEvent e)
    {
        dispose();
    }
}
