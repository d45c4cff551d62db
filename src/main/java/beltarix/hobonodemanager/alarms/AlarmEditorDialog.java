/*
 * Edits one alarm in a modal dialog. The constructor records the sensor the alarm watches, builds
 * form rows for the alarm's type (sensor, heartbeat or low battery), then fills them from the
 * stored condition and actions. OK runs save. It checks and converts the form into the condition
 * and reads each action panel back. Then, while holding the caller's save lock, it stores the
 * alarm through the controller and copies its settings onto the other battery alarms it was given.
 * After the dialog closes, the caller reads isCancelled, isRequiresNotify, getAlarms and
 * getPreviousSensorSelection.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.view.Brand;

import com.quanora.cosmos.persistence.pojos.AlarmActionTypes;
import com.quanora.cosmos.persistence.pojos.AlarmActions;
import com.quanora.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import beltarix.utilities.BeltarixUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

/**
 * Edits an alarm: for a sensor alarm its sensor, how the reading is compared with its limits, the
 * limits (in the units the user shows) and how many readings must break them; for the heartbeat
 * its interval and start time; for the low battery alarms their threshold and which nodes they
 * watch. Every alarm gets a note and its actions. OK stores the alarm.
 */
public class AlarmEditorDialog extends ODialog {

	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	private final Alarms alarm;
	private final List alarms;
	private final AlarmsController controller;
	/**
	 * Supplied by the caller; save holds it while storing, so saves that share this object do not
	 * interleave.
	 */
	private final Object saveLock;
	/**
	 * Captured before any edit, so it still names the old sensor after save has set a new one.
	 */
	private final DeploymentDeviceSensors previousSensor;
	/**
	 * Read once when the dialog opens and used both to show limits and to parse them, so a limit
	 * goes out and comes back in the same units.
	 */
	private final boolean usUnits = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean("us_units", true);
	/**
	 * Only a successful save clears this, so Cancel, closing the window or a failed store all
	 * leave it true.
	 */
	private boolean cancelled = true;
	private boolean requiresNotify = false;

	private final JComboBox sensorCombo = new JComboBox();
	private final JComboBox modifierCombo = new JComboBox();
	private final JTextField highField = new JTextField(8);
	private final JTextField lowField = new JTextField(8);
	private final JLabel unitsLabel = new JLabel();
	/**
	 * Readings that must break the limit, from 1 to 100.
	 */
	private final JSpinner samplesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
	/**
	 * Heartbeat interval in hours, from 1 to 168.
	 */
	private final JSpinner intervalSpinner = new JSpinner(new SpinnerNumberModel(24, 1, 168, 1));
	/**
	 * Only the hour and minute of this date are read or written.
	 */
	private final JSpinner startSpinner = new JSpinner(new SpinnerDateModel());
	/**
	 * Battery threshold in percent, from 1 to 99.
	 */
	private final JSpinner thresholdSpinner = new JSpinner(new SpinnerNumberModel(25, 1, 99, 1));
	private final JCheckBox nodesOnlyCheck = new JCheckBox(bundle.getString("node1"));
	private final JTextField descriptionField = new JTextField(25);
	private final JPanel actionsPanel = new JPanel();

	/**
	 * @param alarms the low battery alarms, which all take the settings of the one edited; null
	 * for other alarms
	 */
	public AlarmEditorDialog(JFrame parent, Alarms alarm, List alarms, AlarmsController controller, String title,
			Object saveLock) {
		super(parent, title, true);
		this.alarm = alarm;
		this.alarms = alarms;
		this.controller = controller;
		this.saveLock = saveLock;
		// A missing condition gives no previous sensor.
		this.previousSensor = alarm.getAlarmCondition() == null ? null : alarm.getAlarmCondition().getDeploymentDeviceSensorId();
		// buildForm must run first: dataToForm sets models on its combos and adds action panels
		// into actionsPanel, and pack then sizes the dialog to the filled form.
		buildForm();
		dataToForm();
		pack();
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** @return true when the collection engine must be told of the change */
	public boolean isRequiresNotify() {
		return requiresNotify;
	}

	public Alarms getAlarm() {
		return alarm;
	}

	/** @return the low battery alarms as stored, or a list of the one alarm */
	public List getAlarms() {
		// This is the list passed in, whose members save has updated and stored.
		if (alarms != null)
			return alarms;
		List list = new ArrayList();
		list.add(alarm);
		return list;
	}

	/** @return the sensor the alarm watched when the dialog opened, when another one was chosen, else null */
	public DeploymentDeviceSensors getPreviousSensorSelection() {
		DeploymentDeviceSensors now = alarm.getAlarmCondition() == null ? null : alarm.getAlarmCondition().getDeploymentDeviceSensorId();
		// Compared by identity; null when the sensor did not change or the alarm had none at
		// first.
		return previousSensor != null && previousSensor != now ? previousSensor : null;
	}

	/**
	 * Puts a right-aligned label in column 0 and the components side by side in column 1.
	 */
	private static void row(JPanel panel, int y, String label, Component... components) {
		Insets insets = new Insets(3, 5, 3, 5);
		panel.add(new JLabel(label), new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, insets, 0, 0));
		JPanel cells = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		for (Component c : components)
			cells.add(c);
		panel.add(cells, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets, 0, 0));
	}

	private void buildForm() {
		JPanel form = new JPanel(new GridBagLayout());
		int y = 0;
		// Only one of the three branches applies; an alarm of any other type gets just the note
		// and the actions.
		if (alarm.getAlarmTypeId().isSensor()) {
			sensorCombo.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					// Shows the sensor's label and serial number; anything else, such as an empty
					// selection, shows as blank.
					String text = value instanceof DeploymentDeviceSensors ? BeltarixUtilities.getLabelForSensor((DeploymentDeviceSensors) value)
							+ " (" + ((DeploymentDeviceSensors) value).getSensorId().getFullSensorSerialNumber() + ")" : "";
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
			modifierCombo.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					String text = value instanceof AlarmConditionModifiers
							? ((AlarmConditionModifiers) value).getTranslatedAlarmConditionModifier() : "";
					return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
				}
			});
			// Keeps the units label in step with the chosen sensor.
			sensorCombo.addActionListener(e -> unitsLabel.setText(units()));
			// Turns the limit fields on or off to suit the chosen comparison.
			modifierCombo.addActionListener(e -> enableLimits());
			row(form, y++, bundle.getString("label.sensor"), sensorCombo);
			row(form, y++, bundle.getString("alarm"), modifierCombo);
			row(form, y++, bundle.getString("limit.s"), lowField, new JLabel("-"), highField, unitsLabel);
			row(form, y++, bundle.getString("samples"), samplesSpinner);
		} else if (alarm.getAlarmTypeId().isHeartbeat()) {
			startSpinner.setEditor(new JSpinner.DateEditor(startSpinner, "HH:mm"));
			row(form, y++, bundle.getString("AlarmsPanel.jLabelHeartbeatInterval.text"), intervalSpinner, new JLabel(bundle.getString("hours")));
			row(form, y++, bundle.getString("AlarmsPanel.labelHeartbeatStartAt.text"), startSpinner);
		} else if (alarm.getAlarmTypeId().isBattery()) {
			row(form, y++, bundle.getString("AlarmsPanel.labelBatteryThreshold.text"), thresholdSpinner, new JLabel("%"));
			row(form, y++, "", nodesOnlyCheck);
		}
		row(form, y++, bundle.getString("note.label"), descriptionField);
		actionsPanel.setLayout(new BoxLayout(actionsPanel, BoxLayout.Y_AXIS));
		JButton addAction = new JButton(bundle.getString("add.action"));
		// The new action gets a blank recipient. ActionPanel.formToData adds it to the alarm's
		// actions if it is not there yet, so it is kept only when OK succeeds.
		addAction.addActionListener(e -> {
			AlarmActions action = controller.createAction(alarm);
			action.setRecipient("");
			addActionPanel(action);
			pack();
		});
		form.add(actionsPanel, new GridBagConstraints(0, y++, 2, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		form.add(addAction, new GridBagConstraints(0, y++, 2, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 5, 3, 5), 0, 0));
		JButton ok = new JButton(bundle.getString("NodeConfigDialog.buttonOk.text"));
		JButton cancel = new JButton(bundle.getString("cancel"));
		ok.addActionListener(e -> save());
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(form, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	private DeploymentDeviceSensors chosenSensor() {
		return (DeploymentDeviceSensors) sensorCombo.getSelectedItem();
	}

	private String units() {
		DeploymentDeviceSensors sensor = chosenSensor();
		if (sensor == null)
			return "";
		// Formats zero for the sensor with its units and keeps what follows the first space.
		// Example: a text of "0 psi" gives "psi"; a text with no space gives an empty label.
		String text = (String) BeltarixUtilities.convertValueForSensor(0, sensor, null, false, usUnits, true, false);
		return text.indexOf(' ') < 0 ? "" : text.substring(text.indexOf(' ') + 1);
	}

	private void enableLimits() {
		AlarmConditionModifiers modifier = (AlarmConditionModifiers) modifierCombo.getSelectedItem();
		// A "below" comparison uses only the low limit and an "above" one only the high limit. Any
		// other comparison, or none chosen, uses both.
		highField.setEnabled(modifier == null || !modifier.isBelow());
		lowField.setEnabled(modifier == null || !modifier.isAbove());
	}

	private String shown(Float stored, DeploymentDeviceSensors sensor) {
		// A missing limit or sensor leaves the field empty.
		if (stored == null || sensor == null)
			return "";
		return String.valueOf(BeltarixUtilities.convertValueForSensor(stored.doubleValue(), sensor, null, true, usUnits, false, false));
	}

	private void dataToForm() {
		AlarmConditions condition = alarm.getAlarmCondition();
		descriptionField.setText(alarm.getDescription() == null ? "" : alarm.getDescription());
		if (alarm.getAlarmTypeId().isSensor()) {
			DefaultComboBoxModel sensors = new DefaultComboBoxModel();
			// Offers the active sensors of every device in the current deployment whose product
			// has a selected sensor type.
			for (DeploymentDevices dd : controller.getCurrentDeployment().getDeploymentDevices())
				for (DeploymentDeviceSensors dds : dd.getActiveDeploymentDeviceSensors())
					if (dds.getProductId() != null && dds.getProductId().isSensorTypeSelected())
						sensors.addElement(dds);
			// Appended when absent, so an alarm on a sensor that is no longer offered still shows
			// it selected.
			if (previousSensor != null && sensors.getIndexOf(previousSensor) < 0)
				sensors.addElement(previousSensor);
			sensorCombo.setModel(sensors);
			// For an alarm with no sensor yet this selects nothing, and save then asks for the
			// missing field.
			sensorCombo.setSelectedItem(previousSensor);
			DefaultComboBoxModel modifiers = new DefaultComboBoxModel(AlarmsPanel.getAlarmConditionModifiers().toArray());
			modifierCombo.setModel(modifiers);
			// Matched by the modifier's string rather than by object. When nothing matches, the
			// first modifier stays selected, because a DefaultComboBoxModel built from an array
			// selects its first item.
			for (int i = 0; i < modifiers.getSize(); i++)
				if (condition.getAlarmConditionModifierId() != null && ((AlarmConditionModifiers) modifiers.getElementAt(i))
						.getAlarmConditionModifier().equals(condition.getAlarmConditionModifierId().getAlarmConditionModifier()))
					modifierCombo.setSelectedIndex(i);
			// Stored limits are converted with the sensor the alarm had when opened.
			highField.setText(shown(condition.getHighLimit(), previousSensor));
			lowField.setText(shown(condition.getLowLimit(), previousSensor));
			// A missing sample count shows as 1.
			samplesSpinner.setValue(condition.getSampleCount() == null ? 1 : condition.getSampleCount());
			// Set explicitly, so the units label and the limit fields match the loaded values
			// whether or not the model changes fired the listeners.
			unitsLabel.setText(units());
			enableLimits();
		} else if (alarm.getAlarmTypeId().isHeartbeat()) {
			if (condition.getHighLimit() != null)
				intervalSpinner.setValue(Math.max(1, Math.round(condition.getHighLimit() / 3600000f)));
			Calendar start = Calendar.getInstance();
			// The low limit holds the start as milliseconds after midnight; when it is missing, 8
			// hours are used. Example: 34200000 gives hour 9 and minute 30.
			long millis = condition.getLowLimit() == null ? 8 * 3600000L : condition.getLowLimit().longValue();
			start.set(Calendar.HOUR_OF_DAY, (int) (millis / 3600000L));
			start.set(Calendar.MINUTE, (int) (millis % 3600000L / 60000L));
			startSpinner.setValue(start.getTime());
		} else if (alarm.getAlarmTypeId().isBattery()) {
			if (condition.getLowLimit() != null)
				thresholdSpinner.setValue(Math.round(condition.getLowLimit()));
			nodesOnlyCheck.setSelected(condition.isBatteryAlarmNodesOnly());
		}
		// One panel per stored action.
		for (AlarmActions action : alarm.getAlarmActions())
			addActionPanel(action);
	}

	private void addActionPanel(AlarmActions action) {
		ActionPanel panel = new ActionPanel(this, action);
		actionsPanel.add(panel);
		actionsPanel.revalidate();
	}

	/** @return the limit typed into the field, in SI units, or null when the field is not used */
	private Float limit(JTextField field, DeploymentDeviceSensors sensor) {
		// A field turned off by the comparison stores no limit.
		if (!field.isEnabled())
			return null;
		// Empty or bad text throws NumberFormatException, which save catches.
		double shown = Double.parseDouble(field.getText().trim());
		return (float) BeltarixUtilities.convertValueFromDisplay(shown, sensor, usUnits);
	}

	/** Copies the form into the alarm (and the other battery alarms) and stores them. */
	private void save() {
		AlarmConditions condition = alarm.getAlarmCondition();
		try {
			if (alarm.getAlarmTypeId().isSensor()) {
				DeploymentDeviceSensors sensor = chosenSensor();
				// A missing sensor or comparison is thrown as a NumberFormatException, so the
				// single catch below reports it.
				if (sensor == null || modifierCombo.getSelectedItem() == null)
					throw new NumberFormatException(bundle.getString("required.fields.missing"));
				Float high = limit(highField, sensor), low = limit(lowField, sensor);
				// Compared after conversion, in the units the limits are stored in.
				if (high != null && low != null && low > high)
					throw new NumberFormatException(bundle.getString("low.limit.above.high.limit"));
				// Nothing is written to the condition until every check above has passed.
				condition.setDeploymentDeviceSensorId(sensor);
				condition.setAlarmConditionModifierId((AlarmConditionModifiers) modifierCombo.getSelectedItem());
				condition.setHighLimit(high);
				condition.setLowLimit(low);
				condition.setSampleCount((Integer) samplesSpinner.getValue());
				// The alarm's device follows the chosen sensor.
				alarm.setDeploymentDeviceId(sensor.getDeploymentDeviceId());
			} else if (alarm.getAlarmTypeId().isHeartbeat()) {
				// Hours become milliseconds: 24 gives 86400000.
				condition.setHighLimit(((Integer) intervalSpinner.getValue()) * 3600000f);
				Calendar start = Calendar.getInstance();
				start.setTime((Date) startSpinner.getValue());
				// The start is stored as milliseconds after midnight: 9:30 gives 9 × 3600000 + 30
				// × 60000 = 34200000.
				condition.setLowLimit((float) (start.get(Calendar.HOUR_OF_DAY) * 3600000L + start.get(Calendar.MINUTE) * 60000L));
			} else if (alarm.getAlarmTypeId().isBattery()) {
				condition.setLowLimit(((Integer) thresholdSpinner.getValue()).floatValue());
				condition.setBatteryAlarmNodesOnly(nodesOnlyCheck.isSelected() ? 1 : 0);
			}
		} catch (NumberFormatException e) {
			// Parse failures from Double.parseDouble ("For input string…" or "empty String") and
			// null messages become the required-fields text. The texts thrown above are shown as
			// they are.
			JOptionPane.showMessageDialog(this, e.getMessage() == null || e.getMessage().startsWith("For input") || e.getMessage().equals("empty String")
					? bundle.getString("required.fields.missing") : e.getMessage(), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
			// The dialog stays open so the user can correct the form.
			return;
		}
		// The note and actions are read only after the checks pass. Every component of
		// actionsPanel is an ActionPanel.
		alarm.setDescription(descriptionField.getText().trim());
		for (Component c : actionsPanel.getComponents())
			((ActionPanel) c).formToData();
		// The lock is held across storing this alarm and all the copies.
		synchronized (saveLock) {
			try {
				controller.update(alarm);
				if (alarms != null)
					for (Object o : alarms)
						if (o != alarm)
							copySettings(alarm, (Alarms) o);
			} catch (HOBOSQLException e) {
				// On a failed store the dialog stays open and cancelled stays true.
				OSwingUtilities.printStackTrace(e, AlarmsPanel.logger);
				JOptionPane.showMessageDialog(this, e.getMessage(), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		// Only reached when every alarm was stored.
		requiresNotify = true;
		cancelled = false;
		dispose();
	}

	/** Gives another low battery alarm the settings and actions of the one edited, and stores it. */
	private void copySettings(Alarms from, Alarms to) throws HOBOSQLException {
		to.setIsActive(from.getIsActive());
		to.setDescription(from.getDescription());
		to.getAlarmCondition().setLowLimit(from.getAlarmCondition().getLowLimit());
		to.getAlarmCondition().setBatteryAlarmNodesOnly(from.getAlarmCondition().getBatteryAlarmNodesOnly());
		// The target's actions are replaced by new ones created for the target, so no action
		// object is shared between alarms.
		to.getAlarmActions().clear();
		for (AlarmActions action : from.getAlarmActions()) {
			AlarmActions copy = controller.createAction(to);
			copy.setAlarmActionTypeId(action.getAlarmActionTypeId());
			copy.setRecipient(action.getRecipient());
			copy.setActOnClear(action.getActOnClear());
			to.getAlarmActions().add(copy);
		}
		// Each copy is stored separately, inside the lock that save holds.
		controller.update(to);
	}

	/** One action of the alarm being edited. */
	static class ActionPanel extends AlarmActionPanel {

		private final AlarmEditorDialog editor;
		private final AlarmActions action;

		ActionPanel(AlarmEditorDialog editor, AlarmActions action) {
			this.editor = editor;
			this.action = action;
			// The parent is set first and initComponents runs before postInitComponents, which
			// connects the components it creates.
			setParentDialog(editor);
			initComponents();
			postInitComponents();
			DefaultComboBoxModel types = new DefaultComboBoxModel();
			// The four action kinds appear in this order, as their translated texts.
			for (String key : new String[] {StaticAlarmActionPanel.EMAIL_KEY, StaticAlarmActionPanel.TEXT_KEY,
					StaticAlarmActionPanel.VISIBLE_KEY, StaticAlarmActionPanel.AUDIBLE_KEY})
				types.addElement(bundle.getString(key));
			getComboBoxActionType().setModel(types);
			AlarmActionTypes type = action.getAlarmActionTypeId();
			// An action with no type shows the default kind.
			getComboBoxActionType().setSelectedItem(StaticAlarmActionPanel.getValue(type == null
					? StaticAlarmActionPanel.DEFAULT_KEY : type.getAlarmActionType()));
			// For an audible action the recipient is the sound's name, selected in the sounds
			// list; other kinds show it in the address field.
			if (type != null && type.getActionType() == AlarmActionTypes.ActionTypes.AUDIBLE)
				getComboBoxSounds().setSelectedItem(action.getRecipient());
			else
				getRecipientField().setText(action.getRecipient());
			// A missing clear option counts as 0. The box is ticked for any value other than
			// CLEAR_NONE's code, and the choice reads "only" for CLEAR_ONLY and "also" otherwise.
			int clear = action.getActOnClear() == null ? 0 : action.getActOnClear();
			getCheckBoxPerformClear().setSelected(clear != AlarmActions.ClearOptions.CLEAR_NONE.toInt());
			// Needed because postInitComponents turned the choice off and setSelected fires no
			// action event to turn it back on.
			getComboBoxPerformClear().setEnabled(getCheckBoxPerformClear().isSelected());
			getComboBoxPerformClear().setSelectedItem(bundle.getString(clear == AlarmActions.ClearOptions.CLEAR_ONLY.toInt() ? "only" : "also"));
		}

		@Override
		public void formToData() {
			// Turns the shown text back into its bundle key.
			String key = StaticAlarmActionPanel.getKey(String.valueOf(getComboBoxActionType().getSelectedItem()));
			String recipient = StaticAlarmActionPanel.AUDIBLE_KEY.equals(key)
					? String.valueOf(getComboBoxSounds().getSelectedItem()) : getRecipientField().getText().trim();
			// An unticked box gives CLEAR_NONE, and a ticked one gives CLEAR_ONLY or CLEAR_ALSO
			// according to the choice.
			int clear = !getCheckBoxPerformClear().isSelected() ? AlarmActions.ClearOptions.CLEAR_NONE.toInt()
					: bundle.getString("only").equals(getComboBoxPerformClear().getSelectedItem())
							? AlarmActions.ClearOptions.CLEAR_ONLY.toInt() : AlarmActions.ClearOptions.CLEAR_ALSO.toInt();
			AlarmsPanel.dataToAlarmAction(key, recipient, clear, action);
			// Adds a new action only once, even when OK is pressed again after a failed store.
			if (!editor.alarm.getAlarmActions().contains(action))
				editor.alarm.getAlarmActions().add(action);
		}

		@Override
		protected void deleteAction() {
			// The action leaves the alarm's list at once, before OK, and the dialog then shrinks
			// to fit.
			editor.alarm.getAlarmActions().remove(action);
			editor.actionsPanel.remove(this);
			editor.actionsPanel.revalidate();
			editor.pack();
		}
	}
}
