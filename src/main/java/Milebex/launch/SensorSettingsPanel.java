package Milebex.launch;

import RalreVan.sensor.OExternalSensor;

import java.awt.event.FocusAdapter;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base panel whose defaults mean "no such feature": no header, no sensor, no details, empty label
 * and no label field. Subclasses override only what they support.
 */
public class SensorSettingsPanel extends JPanel{
	
	/*
	 *	Static stuff
	 */

	//resource bundle
	protected static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");
	

	/*
	 * Public methods
	 */
	
	public boolean hasHeader() {
		return false;
	}
	
	/**
	 * set the default focus of the panel
	 */
	public void setDefaultFocus() {
		return;
	}

	/**
	 * validate the current fields if needed
	 */
	public void validateForm() {
		
	}
	
	/**
	 * fetch the sensor instance currently being configured by the panel
	 */
	public OExternalSensor getSelectedSensor() {
		return null;
	}
	
	/**
	 * Set the current selected sensor
	 */
	public void setSelectedSensor(OExternalSensor select){
		
	}

	/**
	 * fetch the sensor details instance currently shown by the panel
	 */
	public AdvancedSensorDetails getSensorDetails() {
		return null;
	}
	
	/**
	 * fetch the configured sensor label
	 */
	public String getSensorLabel() {
		// An empty string rather than null, so callers can use the label without a null check.
		return "";
	}
	
	
	/**
	 * set a focus listener for the label field of subclasses.
	 */
	public void addLabelFocusAdapter(FocusAdapter adapter) {
		// Skipped when a subclass has no label field, which the base class reports as null.
		if (getLabelField() != null){
			getLabelField().addFocusListener(adapter);
		}
	}
	
	/**
	 * get a reference to the label field
	 */
	public JTextField getLabelField() {
		return null;
	}
	
	/**
	 * tell the panel whether the sensor has been enabled or not
	 */
	public void setSettingsEnabled(boolean enable) {
		
	}
	
	/**
	 * some serial panels have a static description field.
	 */
	public String getStaticDescription() {
		return null;
	}
	
	/**
	 * convenience function to give the panel a name
	 */
	public String toString() {
		// The description is null in the base class, so this prints "[null]" unless overridden.
		return this.getClass().getName() + "[" + getStaticDescription() + "]";
	}
}
