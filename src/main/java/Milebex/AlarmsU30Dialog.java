/*
 * Fills a sensor list from the HWS logger and a second list with the alarms of the selected
 * sensor, which selectionChanged refreshes. Edit (performAction) runs the alarm editor on the
 * selected alarm, or on a fresh alarm when none is selected. Remove (onButtonPressed) takes the
 * selected alarm out of both the sensor's vector and the logger's vector. Each of these ends by
 * calling selectionChanged so that the alarm list and button states stay in step. The vectors
 * belong to the logger and its sensors and are changed directly, so changes are kept even though
 * the dialog itself has only Close.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.logger.oserial.OLoggerUF769;
import RalreVan.measurement.h21.AlarmItem;
import RalreVan.measurement.h21.SensorItem;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the sensors of an HWS (U30) logger and the alarms set on the selected sensor. Edit opens
 * the alarm editor for the selected alarm, or for a new alarm when none is selected; Remove
 * deletes the selected alarm. The logger's alarm list is changed in place.
 */
public class AlarmsU30Dialog extends ODialog
{
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    /**
     * This bundle supplies the High and Low texts shown for each alarm in the list.
     */
    protected static ResourceBundle alarmsBundle = ResourceBundle.getBundle("Milebex.AlarmsU30EditDialog");

    private MilebexFrame frame;
    private OLoggerUF769 logger;
    private double loggingInterval;
    private JList sensorList = new JList();
    private JList alarmList = new JList();
    private JButton editButton = new JButton(uimessageBundle.getString("edit.alarm"));
    private JButton removeButton = new JButton(uimessageBundle.getString("remove"));
    private JButton helpButton = new JButton(uimessageBundle.getString("HelpButton.text"));
    private JButton closeButton = new JButton(uimessageBundle.getString("close"));

    public AlarmsU30Dialog(MilebexFrame frame, double loggingInterval)
    {
        super(frame, uimessageBundle.getString("configure.alarms.title"), true);
        this.frame = frame;
        // The cast assumes the frame holds an HWS logger; any other logger type throws
        // ClassCastException here.
        this.logger = (OLoggerUF769) frame.getOLogger();
        this.loggingInterval = loggingInterval;

        // A logger without a sensor list still gets a usable, empty list.
        sensorList.setListData(logger.getSensorList() == null ? new Vector() : logger.getSensorList());
        sensorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        alarmList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        alarmList.setCellRenderer(new AlarmRenderer());
        sensorList.setVisibleRowCount(8);
        alarmList.setVisibleRowCount(4);

        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(new JScrollPane(sensorList), makeGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, PAD, 8), 0, 0));
        getContentPane().add(new JScrollPane(alarmList), makeGridBagConstraints(0, 1, 1, 1, 1.0, 0.5,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(PAD, 8, PAD, 8), 0, 0));
        JPanel alarmButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        alarmButtons.add(editButton);
        alarmButtons.add(removeButton);
        getContentPane().add(alarmButtons, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 8), 0, 0));
        JPanel dialogButtons = new JPanel(new GridBagLayout());
        dialogButtons.add(helpButton, makeGridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        dialogButtons.add(closeButton, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(dialogButtons, makeGridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));

        sensorList.addListSelectionListener(new AlarmsU30DialogSelectionListener(this));
        alarmList.addListSelectionListener(new AlarmsU30DialogNoOpSelectionListener(this));
        editButton.addActionListener(new AlarmsU30ActionListener(this));
        removeButton.addActionListener(new AlarmsU30ActionListener2(this));
        helpButton.addActionListener(new HelpButtonListener(this));
        closeButton.addActionListener(new AlarmsU30DialogCloseListener(this));
        getRootPane().setDefaultButton(closeButton);

        if (sensorList.getModel().getSize() > 0)
            sensorList.setSelectedIndex(0);
        // Called directly so the buttons start in the right state even when there is no sensor to
        // select.
        selectionChanged();
        pack();
        OSwingUtilities.centerWindow(this);
    }

    // Shows the alarms of the selected sensor; alarms can be edited only with a sensor selected.
    final void selectionChanged()
    {
        SensorItem sensor = (SensorItem) sensorList.getSelectedValue();
        Vector alarms = sensor == null ? null : sensor.getAlarmsForThisSensor();
        alarmList.setListData(alarms == null ? new Vector() : alarms);
        // Edit needs only a sensor, because with no alarm selected it creates a new one.
        editButton.setEnabled(sensor != null);
        // Remove is enabled whenever the sensor has alarms, even with none selected; in that case
        // onButtonPressed simply returns.
        removeButton.setEnabled(alarms != null && alarms.size() > 0);
    }

    // Edits the selected alarm, or a new alarm of the selected sensor when no alarm is selected.
    // A new alarm joins the sensor's and the logger's alarm lists only if the editor saved it.
    final void performAction()
    {
        SensorItem sensor = (SensorItem) sensorList.getSelectedValue();
        if (sensor == null)
            return;
        AlarmItem alarm = (AlarmItem) alarmList.getSelectedValue();
        boolean isNew = alarm == null;
        Vector loggerAlarms = logger.getAlarmList();
        if (isNew)
        {
            // A blank 18-byte alarm numbered one past the logger's current count; for example,
            // with 3 alarms it gets 4. It stays marked invalid until the editor changes it.
            alarm = new AlarmItem(new byte[18], sensor, loggerAlarms.size() + 1);
            alarm.setIsValid(false);
        }
        AlarmsU30EditDialog editor = new AlarmsU30EditDialog(frame, this, true, alarm, sensor, loggingInterval);
        editor.setVisible(true);
        // An existing alarm is already in both vectors and is not added again; a new alarm that
        // the editor did not confirm is discarded.
        if (isNew && editor.confirmed)
        {
            alarm.setAlarmSensor(sensor);
            loggerAlarms.add(alarm);
            Vector sensorAlarms = sensor.getAlarmsForThisSensor();
            // A sensor with no alarms yet gets a new vector, which is then stored back on the
            // sensor.
            if (sensorAlarms == null)
                sensorAlarms = new Vector();
            sensorAlarms.add(alarm);
            sensor.setAlarmsForThisSensor(sensorAlarms);
        }
        // Refreshes the list so that a new alarm appears; setListData also clears the alarm
        // selection.
        selectionChanged();
    }

    // Removes the selected alarm from the sensor and the logger.
    final void onButtonPressed()
    {
        SensorItem sensor = (SensorItem) sensorList.getSelectedValue();
        AlarmItem alarm = (AlarmItem) alarmList.getSelectedValue();
        if (sensor == null || alarm == null)
            return;
        // The alarm was listed from this very vector, so a selected alarm means the vector is set.
        sensor.getAlarmsForThisSensor().remove(alarm);
        logger.getAlarmList().remove(alarm);
        selectionChanged();
    }

    final void closeDialog()
    {
        setVisible(false);
        dispose();
    }

    public String getHelpWebPage()
    {
        // The separator is the platform's, so on Windows the result has the form
        // folder\CSH\csh-alarms-pointer.htm.
        String s = System.getProperty("file.separator");
        return Brand.PRODUCT_NAME_FOLDER + s + "CSH" + s + "csh-alarms-pointer.htm";
    }

    public String getCshIdentifier()
    {
        return "Alarms_Generic";
    }

    // An alarm is listed by the limits it checks: 1 = high, 2 = low, 3 = high and low.
    private static final class AlarmRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
        {
            AlarmItem alarm = (AlarmItem) value;
            String high = alarmsBundle.getString("AlarmsU30EditDialog.High.Alarm");
            String low = alarmsBundle.getString("AlarmsU30EditDialog.Low.Alarm");
            // Check type 1 shows High and 2 shows Low; every other value shows both, such as
            // "High, Low".
            String text = alarm.getCheckType() == 1 ? high : alarm.getCheckType() == 2 ? low : high + ", " + low;
            // The index is shown counting from one, so the first row reads "1. " followed by its
            // text.
            return super.getListCellRendererComponent(list, (index + 1) + ". " + text, index, selected, focus);
        }
    }
}
