/*
 * A modal dialog that sets a sensor's scaled measurement type and units. It loads every
 * measurement type from the database into an editable combo box, so the user can pick a known type
 * or type a new name. Picking a known type fills the units field with that type's SI units. OK
 * writes the type and units into the sensor's ScaledSeries, creating one when there is none, and
 * sets the flag that wereChangesMade reports. The change is made only to the in-memory sensor
 * object; nothing here writes it to the database.
 */
package beltarix.hobonodemanager;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.MeasurementTypes;
import com.quanora.cosmos.persistence.pojos.ScaledSeries;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.util.PojoMapper;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Scales a sensor: its readings are shown as another measurement type, in other units. A known
 * measurement type fills in its units.
 */
final class ScalingDialog extends JDialog {

	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	private final Element element;
	/**
	 * Filled once, in the constructor; it stays empty when the query fails.
	 */
	private final List<MeasurementTypes> types = new ArrayList<>();
	private final JComboBox typeCombo = new JComboBox();
	private final JTextField unitsField = new JTextField(10);
	/**
	 * Set only by a successful OK, so closing or cancelling leaves it false.
	 */
	private boolean changesMade = false;

	ScalingDialog(JFrame parent, SensorConfigDialog configDialog, Element element) {
		super(configDialog, bundle.getString("NodeConfigDialog.labelScaling.text"), true);
		this.element = element;
		try {
			types.addAll(PojoMapper.run(m -> m.query(MeasurementTypes.class, null)));
		} catch (HOBOSQLException e) {
			SensorConfigDialog.logger.error("Reading the measurement types: " + e.getMessage());
		}
		typeCombo.setEditable(true);
		for (MeasurementTypes type : types)
			typeCombo.addItem(type.getMeasurementType());
		// Null when the element has no sensor or the sensor has never been scaled; both cases
		// start with an empty form.
		ScaledSeries scaled = element.getSensor() == null ? null : element.getSensor().getScaledSeriesId();
		typeCombo.setSelectedItem(scaled == null ? null : scaled.getScaledMeasurementType());
		unitsField.setText(scaled == null ? "" : scaled.getScaledUnits());
		// The listener is added after the stored values are filled in, so preselecting the stored
		// type does not replace the stored units with that type's SI units.
		typeCombo.addActionListener(new ScalingDialogActionAdapter(this));
		JButton apply = new JButton(bundle.getString("NodeConfigDialog.buttonOk.text"));
		JButton cancel = new JButton(bundle.getString("NodeConfigDialog.buttonCancel.text"));
		apply.addActionListener(new ScalingDialogApplyListener(this));
		cancel.addActionListener(new ScalingDialogCancelListener(this));
		JPanel form = new JPanel(new GridBagLayout());
		Insets insets = new Insets(5, 5, 5, 5);
		form.add(new JLabel(bundle.getString("meas.type")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
		form.add(typeCombo, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		form.add(new JLabel(bundle.getString("units")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0));
		form.add(unitsField, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets, 0, 0));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(apply);
		// The button row spans both columns and sits at the right.
		form.add(buttons, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, insets, 0, 0));
		setContentPane(form);
		pack();
		setLocationRelativeTo(configDialog);
	}

	/** @return true when the sensor's scaling was set */
	boolean wereChangesMade() {
		return changesMade;
	}

	/** A known measurement type that was chosen fills in its units. */
	void sliderActionHandler(ActionEvent e) {
		// The item can be typed text; when no known type has that exact name, the units field is
		// left as it is. When several types share a name, the last one in the list sets the units.
		Object chosen = typeCombo.getSelectedItem();
		for (MeasurementTypes type : types)
			if (type.getMeasurementType().equals(chosen))
				unitsField.setText(type.getSiUnits());
	}

	/** Sets the scaling of the sensor, when a measurement type is given, and closes. */
	void latchScaleFactor(ActionEvent e) {
		Object type = typeCombo.getSelectedItem();
		// A blank or missing type is refused and the dialog stays open.
		if (type == null || type.toString().trim().isEmpty()) {
			JOptionPane.showMessageDialog(this, bundle.getString("required.fields.missing"),
					bundle.getString("required.fields"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		DeploymentDeviceSensors sensor = element.getSensor();
		// An existing series is edited in place, so any other fields it holds are kept.
		ScaledSeries scaled = sensor.getScaledSeriesId() != null ? sensor.getScaledSeriesId() : new ScaledSeries();
		scaled.setScaledMeasurementType(type.toString().trim());
		scaled.setScaledUnits(unitsField.getText().trim());
		sensor.setScaledSeriesId(scaled);
		changesMade = true;
		dispose();
	}

	/** Closes without changing the scaling. */
	void noLatchScaleFactor(ActionEvent e) {
		dispose();
	}
}
