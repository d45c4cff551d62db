package Milebex.launch;

import Milebex.DocumentSizeFilter;

import RalreVan.sensor.OExternalSensor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * This is a panel which provides the fields used to configure a Static
 * channel: a label describing the sensor and a field for the channel label.
 * 
 */
public class StaticSensorPanel extends SensorSettingsPanel {

	/**
	 * The external sensor for which this item will configure a channel.
	 */
	private OExternalSensor sensor;
	private String placeholderLabel = launchBundle.getString("enter.label.here");

	public StaticSensorPanel() {
		super();

		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
		{
			staticDescriptionLabel = new JLabel();
			labelField = new JFormattedTextField();
			descriptionValueLabel = new JLabel();

			setLayout(new GridBagLayout());
			((GridBagLayout) getLayout()).columnWidths = new int[] { 0, 0, 0 };
			((GridBagLayout) getLayout()).rowHeights = new int[] { 0, 0 };
			((GridBagLayout) getLayout()).columnWeights = new double[] { 0.0, 0.0, 1.0E-4 };
			((GridBagLayout) getLayout()).rowWeights = new double[] { 0.0, 1.0E-4 };

			//---- staticDescriptionLabel ----
			staticDescriptionLabel.setText("<Sensor>");
			add(staticDescriptionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

			//---- labelField ----
			labelField.setText(bundle.getString("enter.label.here"));
			labelField.setToolTipText(bundle.getString("channelName.toolTipText"));
			labelField.setPreferredSize(new Dimension(115, 22));
			labelField.setName(bundle.getString("channelName.text"));
			labelField.setColumns(18);
			add(labelField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			//---- descriptionValueLabel ----
			descriptionValueLabel.setText(bundle.getString("channelLabel.text"));
		}

		// Sensor Label Text Field
		AbstractDocument doc = (AbstractDocument) labelField.getDocument();
		doc.setDocumentFilter(new DocumentSizeFilter(30));
		// The field height is 2 pixels below the description label height, so the row keeps the
		// label's height rather than the 22-pixel preferred size.
		labelField.setMinimumSize(new Dimension((int) labelField.getPreferredSize().getWidth(),
												(int) descriptionValueLabel.getPreferredSize().getHeight() - 2));
		labelField.setMaximumSize(new Dimension((int) labelField.getPreferredSize().getWidth(),
												(int) descriptionValueLabel.getPreferredSize().getHeight() - 2));
		labelField.addFocusListener(new StaticSensorPanelFocusGainedListener(this));
	}


	public void setDescription(String description) {
		staticDescriptionLabel.setText(description);
	}

	@Override
	public String getStaticDescription() {
		return staticDescriptionLabel.getText();
	}

	/** Gets the label which describes what type of sensor this is. */
	public JLabel getStaticDescriptionLabel() {
		return staticDescriptionLabel;
	}

	/**
	 * Implements SensorSettingsPanel.getSelectedSensor
	 */
	@Override
	public OExternalSensor getSelectedSensor() {
		return this.sensor;
	}

	@Override
	public String getSensorLabel() {
		// The placeholder prompt is returned as an empty string so it is not mistaken for a real
		// label.
		if (this.labelField.getText().equals(placeholderLabel)) {
			return "";
		}
		return labelField.getText();
	}

	@Override
	public JTextField getLabelField() {
		return labelField;
	}

	public void setSensorLabel(String label) {
		// A null or empty label leaves the current text, including the placeholder, in place.
		if (label!=null && !label.isEmpty()) {
			this.labelField.setText(label);
		}
	}

	/** Gets the label which describes what type of channel this is. */
	public JLabel getDescriptionValueLabel() {
		return descriptionValueLabel;
	}

	/** Gets the text field which will hold the custom channel name. */
	public JTextField getLabelTextField() {
		return labelField;
	}

	/**
	 * Implements SensorSettingsPanel.setSettingsEnabled.
	 */
	@Override
	public void setSettingsEnabled(boolean isEnabled) {
		staticDescriptionLabel.setEnabled(isEnabled);
		labelField.setEnabled(isEnabled);
	}


	/**
	 * Implements SensorSettingsPanel.setSelectedSensor.
	 */
	@Override
	public void setSelectedSensor(OExternalSensor sensor) {
		this.sensor = sensor;
	}

	/**
	 * Set the visibility of the sensor channel label.
	 * 
	 * @param visible whether the channel label field is shown and enabled
	 */
	public void setChannelLabelVisible(boolean visible) {
		// Hiding the field also disables it, so a hidden field cannot take focus or edits.
		this.labelField.setVisible(visible);
		this.labelField.setEnabled(visible);
	}

	//---- fields -------------------------------------------------------------

	private JLabel staticDescriptionLabel;

	JFormattedTextField labelField;
	private JLabel descriptionValueLabel;
}
