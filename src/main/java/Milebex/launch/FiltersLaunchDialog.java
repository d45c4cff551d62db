/*
 * Lets the user build a list of filtered series, each pairing a loggable sensor with a statistic
 * from a fixed set for its mode, and an interval of a count times a unit, and hands that list back
 * to the launch. The sensor combo fills the statistic combo, and the statistic, count and unit
 * produce a default series name. Add turns the current fields into an OLFilterParamsX, and Remove
 * drops the selected one. filterParams and filterListModel are kept index-aligned, so a list row
 * and its parameters share one index. Because the dialog is modal, setExistingFilters must be
 * called before it is shown and getFilterParams after it closes.
 */
package Milebex.launch;

import Milebex.ODialog;

import RalreVan.OnsetSystem;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dialog for the series the logger computes itself while logging: a statistic (maximum, average,
 * time in state, event count, ...) of a logged sensor over a fixed interval. Each filtered series
 * is kept as an OLFilterParamsX; the list is read back with getFilterParams() once the dialog
 * closes, unchanged if it was cancelled.
 */
public class FiltersLaunchDialog extends ODialog
{
    static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/launch/FiltersLaunchDialog");
    private static ResourceBundle messageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    static Logger log = LogManager.getLogger(FiltersLaunchDialog.class);

    /** Filter types by sensor mode, as numbered by OLFilterParamsX */
    private static final int[] ANALOG_FILTERS = {0, 1, 2};
    /**
     * The state list serves both state and runtime modes, as filtersFor picks it for either.
     */
    private static final int[] STATE_FILTERS = {3, 4, 5, 6, 7, 8, 9};
    private static final int[] EVENT_FILTERS = {10, 11};

    /** True while some logged sensor can be filtered, so the filter controls are usable. */
    boolean compressionIsEnabled;

    /**
     * Working copy edited by Add and Remove; element i here is row i of filterListModel and
     * filterList, which removePressed and sensorSelectionChanged rely on.
     */
    private ArrayList filterParams = new ArrayList();
    /**
     * The list handed in by setExistingFilters, which getFilterParams returns unless OK was
     * pressed.
     */
    private ArrayList existingFilters = new ArrayList();
    private DefaultListModel filterListModel = new DefaultListModel();
    /**
     * Starts false and is set only in stateChanged.
     */
    private boolean accepted;

    private JComboBox sensorCombo = new JComboBox();
    private JComboBox statisticCombo = new JComboBox();
    /**
     * Count of interval units, from 1 to 999 in steps of 1; 999 fits in the short that
     * filterButtonPressed passes on.
     */
    private JSpinner multiplierSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
    private JComboBox intervalCombo = new JComboBox();
    private JTextField nameField = new JTextField(24);
    private JList filterList = new JList(filterListModel);
    private JButton okButton = new JButton(messageBundle.getString("ok"));
    private JButton cancelButton = new JButton(messageBundle.getString("cancel.button"));

    public FiltersLaunchDialog(JFrame owner, String title, ArrayList sensorPanels)
    {
        super(owner, title, true);
        ArrayList entries = new ArrayList();
        // Only sensors with logging enabled, other than the logger's battery channel, become
        // entries.
        for (Object o : sensorPanels)
        {
            SensorPanel panel = (SensorPanel) o;
            if (panel.getLoggingEnabled() && !panel.getSourceSensor().isLoggersBatteryChannel())
            {
                entries.add(new FilterEntry(panel));
            }
        }
        Collections.sort(entries, new SensorComparator(this));
        // Must be set before initComponents, which disables the input controls when no entry
        // exists.
        compressionIsEnabled = !entries.isEmpty();
        sensorCombo.setModel(new DefaultComboBoxModel(entries.toArray()));
        // The six units are added in order, so a unit's combo index equals the number given to
        // intervalString, and that index is what updateDefaultName and filterButtonPressed pass
        // on.
        for (int i = 0; i < 6; i++)
        {
            intervalCombo.addItem(OLFilterParamsX.intervalString(i));
        }
        initComponents();
        // No filter row exists yet here, so this only fills the statistics for the first sensor
        // and sets its default name.
        sensorSelectionChanged(this, null);
        pack();
        setLocationRelativeTo(owner);
    }

    private void initComponents()
    {
        sensorCombo.addActionListener(new FiltersDialogForwardingListener(this));
        statisticCombo.addItemListener(new FilterSelectionItemListener(this));
        intervalCombo.addItemListener(new FilterOptionItemListener(this));
        ((JSpinner.DefaultEditor) multiplierSpinner.getEditor()).getTextField().addActionListener(new FiltersDialogMultiplierFieldListener(this));
        // Any spinner value change renews the default name, replacing a name the user had edited.
        multiplierSpinner.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                updateDefaultName();
            }
        });
        nameField.addActionListener(new FiltersDialogNameFieldListener(this));
        filterList.addMouseListener(new FiltersDialogDoubleClickListener(this));
        filterList.setVisibleRowCount(6);
        JButton addButton = new JButton(bundle.getString("filters.add"));
        JButton removeButton = new JButton(bundle.getString("filters.remove"));
        addButton.addActionListener(new FilterButtonActionListener(this));
        removeButton.addActionListener(new FilterActionListener(this));
        okButton.addActionListener(new FiltersLaunchDialogActionListener(this));
        cancelButton.addActionListener(new FiltersLaunchDialogActionListener(this));
        // Remove, the list and OK/Cancel are not in this set, so listed series can still be
        // removed when no sensor is loggable.
        for (JComponent c : new JComponent[] {sensorCombo, statisticCombo, multiplierSpinner, intervalCombo, nameField, addButton})
        {
            c.setEnabled(compressionIsEnabled);
        }

        JPanel fields = new JPanel(new GridBagLayout());
        fields.setBorder(new EmptyBorder(12, 12, 6, 12));
        addRow(fields, 0, bundle.getString("filters.sensor"), sensorCombo);
        addRow(fields, 1, bundle.getString("filters.statistic"), statisticCombo);
        JPanel intervalPanel = new JPanel(new BorderLayout(5, 0));
        intervalPanel.add(multiplierSpinner, BorderLayout.WEST);
        intervalPanel.add(intervalCombo, BorderLayout.CENTER);
        addRow(fields, 2, bundle.getString("filters.interval"), intervalPanel);
        addRow(fields, 3, bundle.getString("filters.series.name"), nameField);
        fields.add(addButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
        fields.add(new JLabel(bundle.getString("filters.configured")), new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        // Only the list has vertical weight, so it takes the extra height when the dialog grows.
        fields.add(new JScrollPane(filterList), new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
        fields.add(removeButton, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        JPanel buttons = new JPanel(new GridBagLayout());
        buttons.setBorder(new EmptyBorder(6, 12, 12, 12));
        // Cancel's horizontal weight pushes both buttons to the right edge, with Cancel left of
        // OK.
        buttons.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        buttons.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private static void addRow(JPanel panel, int row, String label, java.awt.Component field)
    {
        // Labels sit right-aligned in column 0, and the field in column 1 takes all extra width
        // through its weightx of 1.
        panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    }

    /** Shows the filtered series already set for the launch; a Cancel leaves them as they are. */
    public void setExistingFilters(ArrayList filters)
    {
        existingFilters = filters != null ? filters : new ArrayList();
        // A new list holding the same OLFilterParamsX objects, so Add and Remove do not change
        // existingFilters itself.
        filterParams = new ArrayList(existingFilters);
        filterListModel.clear();
        for (Object f : filterParams)
        {
            filterListModel.addElement(((OLFilterParamsX) f).getResultantSeries());
        }
    }

    /** The filtered series to log: the edited list after OK, the original one otherwise. */
    public ArrayList getFilterParams()
    {
        return accepted ? filterParams : existingFilters;
    }

    private FilterEntry selectedSensor()
    {
        return (FilterEntry) sensorCombo.getSelectedItem();
    }

    /** The statistics (as LaunchEntry items, ordered by filter type) a sensor mode allows. */
    private static int[] filtersFor(OExternalSensor.SENSOR_TYPE mode)
    {
        // Pulse and any mode not named here get the analog statistics, though channelSource gives
        // pulse its own source name.
        if (mode == OExternalSensor.SENSOR_TYPE.EVENT_TYPE)
        {
            return EVENT_FILTERS;
        }
        if (mode == OExternalSensor.SENSOR_TYPE.STATE_TYPE || mode == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE)
        {
            return STATE_FILTERS;
        }
        return ANALOG_FILTERS;
    }

    /** The channel source name stored with a filter, by the sensor's logging mode. */
    private static String channelSource(OExternalSensor.SENSOR_TYPE mode)
    {
        if (mode == OExternalSensor.SENSOR_TYPE.EVENT_TYPE)
        {
            return bundle.getString("channel.source.event");
        }
        if (mode == OExternalSensor.SENSOR_TYPE.STATE_TYPE)
        {
            return bundle.getString("channel.source.state");
        }
        if (mode == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE)
        {
            return bundle.getString("channel.source.runtime");
        }
        if (mode == OExternalSensor.SENSOR_TYPE.PULSE_TYPE)
        {
            return bundle.getString("channel.source.pulse");
        }
        return bundle.getString("channel.source.analog");
    }

    /**
     * Fills the statistics for the chosen sensor. Called with no event from a double click on a
     * filtered series, it first chooses that series' sensor.
     */
    static void sensorSelectionChanged(FiltersLaunchDialog dialog, ActionEvent event)
    {
        // Only a call without an event, with a row selected, moves the sensor combo to that
        // series' sensor.
        if (event == null && dialog.filterList.getSelectedIndex() >= 0)
        {
            OLFilterParamsX params = (OLFilterParamsX) dialog.filterParams.get(dialog.filterList.getSelectedIndex());
            for (int i = 0; i < dialog.sensorCombo.getItemCount(); i++)
            {
                ILaunchSensorView sensor = ((FilterEntry) dialog.sensorCombo.getItemAt(i)).panel.getSourceSensor();
                // Series or sensors without an object id are never matched; if several entries
                // match, the last stays selected, and with no match the selection is left as it
                // was.
                if (params.getObjectId() != null && sensor.getObjectId() != null
                        && OnsetSystem.doObjectIdsMatch(sensor.getObjectId(), params.getObjectId()))
                {
                    dialog.sensorCombo.setSelectedIndex(i);
                }
            }
        }
        FilterEntry entry = dialog.selectedSensor();
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (entry != null)
        {
            // One entry per filter type of the sensor's mode, each carrying the sensor's source
            // name, description and object id; with no sensor the model stays empty.
            for (int type : filtersFor(entry.getMode()))
            {
                model.addElement(new LaunchEntry(dialog, channelSource(entry.getMode()), type, (short) 0,
                        entry.getDescription(), OLFilterParamsX.filterTypeString(type), 0, 0,
                        entry.panel.getSourceSensor().getObjectId()));
            }
        }
        dialog.statisticCombo.setModel(model);
        // Renewing the name here replaces any name typed for the previously chosen sensor.
        dialog.updateDefaultName();
    }

    static void statisticChanged(FiltersLaunchDialog dialog, ItemEvent event)
    {
        // Combo item listeners fire for the deselected item as well; checking for SELECTED renews
        // the name once per change.
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            dialog.updateDefaultName();
        }
    }

    static void intervalUnitChanged(FiltersLaunchDialog dialog, ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            dialog.updateDefaultName();
        }
    }

    /** The number of intervals was typed. */
    static void loggingIntervalChanged(FiltersLaunchDialog dialog, ActionEvent event)
    {
        dialog.updateDefaultName();
    }

    /** Enter in the series name adds the filtered series, as the Add button does. */
    static void sensorStatsChanged(FiltersLaunchDialog dialog, ActionEvent event)
    {
        dialog.filterButtonPressed();
    }

    /** The number of intervals was changed by its arrows or typing; the name follows it. */
    static void delayLoggingToggled(FiltersLaunchDialog dialog, ActionEvent event)
    {
        dialog.updateDefaultName();
    }

    /** Names the series "statistic description, count interval"; the name can then be edited. */
    private void updateDefaultName()
    {
        LaunchEntry statistic = (LaunchEntry) statisticCombo.getSelectedItem();
        if (statistic == null)
        {
            return;
        }
        int multiplier = ((Number) multiplierSpinner.getValue()).intValue();
        int unit = intervalCombo.getSelectedIndex();
        // A count of 1 takes the singular unit string and any other count the plural, e.g. a count
        // of 3 with unit index 2 uses intervalPluralString(2).
        nameField.setText(statistic.label + " " + statistic.code + ", " + multiplier + " "
                + (multiplier == 1 ? OLFilterParamsX.intervalString(unit) : OLFilterParamsX.intervalPluralString(unit)));
    }

    /** Adds the filtered series set up in the fields. */
    void filterButtonPressed()
    {
        FilterEntry entry = selectedSensor();
        LaunchEntry statistic = (LaunchEntry) statisticCombo.getSelectedItem();
        String name = nameField.getText().trim();
        // Nothing is added without a sensor, a statistic and a non-blank name; the trimmed name
        // becomes both the list text and the series name, and adding the same settings twice gives
        // two entries.
        if (entry == null || statistic == null || name.isEmpty())
        {
            return;
        }
        ILaunchSensorView sensor = entry.panel.getSourceSensor();
        // The serial number stays 0 unless the sensor is an OChannel whose serial number parses as
        // an int; a non-numeric one is only logged at debug level.
        int serialNumber = 0;
        int subSerialNumber = sensor.getPhysicalChannelNumber();
        if (sensor instanceof RalreVan.channel.OChannel)
        {
            RalreVan.channel.OChannel channel = (RalreVan.channel.OChannel) sensor;
            try
            {
                serialNumber = Integer.parseInt(channel.getSerialNumber());
            }
            catch (NumberFormatException e)
            {
                log.debug("No numeric serial number for " + channel.getSensorDescription());
            }
        }
        // Channels store their measurement's long property; other sensor views store their
        // description instead.
        String property = sensor instanceof RalreVan.channel.OChannel
                ? ((RalreVan.channel.OChannel) sensor).getMeasurementObj().getLongProp() : entry.getDescription();
        OLFilterParamsX params = new OLFilterParamsX(entry.getDescription(), property, channelSource(entry.getMode()), serialNumber,
                subSerialNumber, sensor.getObjectId(), name, statistic.sortOrder,
                ((Number) multiplierSpinner.getValue()).shortValue(), intervalCombo.getSelectedIndex());
        params.setObjectId(sensor.getObjectId());
        filterParams.add(params);
        filterListModel.addElement(name);
    }

    static void removePressed(FiltersLaunchDialog dialog, ActionEvent event)
    {
        int index = dialog.filterList.getSelectedIndex();
        // With no row selected nothing happens; otherwise the same index leaves both lists so they
        // stay aligned.
        if (index >= 0)
        {
            dialog.filterParams.remove(index);
            dialog.filterListModel.remove(index);
        }
    }

    /** OK keeps the edited list; Cancel (and closing the window) keep the filters the launch had. */
    void stateChanged(ActionEvent event)
    {
        // OK and Cancel share this handler, so the event source decides, and dispose ends the
        // caller's modal wait.
        accepted = event.getSource() == okButton;
        dispose();
    }
}
