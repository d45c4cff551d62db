package Milebex.launch;

import RalreVan.channel.OChannel;
import RalreVan.sensor.OExternalSensor;

/**
 * The advanced launch settings of one sensor (shown in the advanced launch dialog): its
 * description and label, the switch lockout, the maximum pulse frequency of pulse sensors (id
 * -88) and the calibration mode of state sensors.
 */
public class AdvancedSensorDetails {

	/** Identifier of the pulse input sensor, the only one with a variable maximum frequency. */
	static final int PULSE_SENSOR_ID = -88;
	/** State type of the sensors that calibrate their switching thresholds. */
	static final int CALIBRATED_STATE_TYPE = 3;

	private OExternalSensor sensor;
	private String sensorDescription;
	private String sensorLabel;
	private int stateType;
	/**
	 * Lockout starts off and calibrationMode null until set.
	 */
	private boolean lockoutEnabled;
	private double maxPulseFrequency;
	private OChannel.STATE_CALIBRATION calibrationMode;

	/**
	 * @param sensor the sensor chosen for the channel
	 * @param sensorLabel the user's label, or null
	 * @param stateType the state type of a state sensor, -1 for none
	 */
	public AdvancedSensorDetails(OExternalSensor sensor, String sensorLabel, int stateType) {
		this.sensor = sensor;
		this.sensorLabel = sensorLabel;
		this.stateType = stateType;
		// With a null sensor the description is null, so toString shows "null". The frequency is
		// then 0, which the dialog treats as unset.
		this.sensorDescription = sensor != null ? sensor.getName() : null;
		this.maxPulseFrequency = sensor != null ? sensor.getFrequency() : 0;
	}

	public OExternalSensor getSensor() {
		return sensor;
	}

	public String getSensorDescription() {
		return sensorDescription;
	}

	public void setSensorDescription(String sensorDescription) {
		this.sensorDescription = sensorDescription;
	}

	public String getSensorLabel() {
		return sensorLabel;
	}

	public void setSensorLabel(String sensorLabel) {
		this.sensorLabel = sensorLabel;
	}

	public int getStateType() {
		return stateType;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	public boolean isLockoutEnabled() {
		return lockoutEnabled;
	}

	public void setLockoutEnabled(boolean lockoutEnabled) {
		this.lockoutEnabled = lockoutEnabled;
	}

	public double getMaxPulseFrequency() {
		return maxPulseFrequency;
	}

	public void setMaxPulseFrequency(double maxPulseFrequency) {
		this.maxPulseFrequency = maxPulseFrequency;
	}

	public OChannel.STATE_CALIBRATION getCalibrationMode() {
		return calibrationMode;
	}

	public void setCalibrationMode(OChannel.STATE_CALIBRATION calibrationMode) {
		this.calibrationMode = calibrationMode;
	}

	/** Only the pulse input lets the user lower its maximum pulse frequency. */
	public boolean hasVariableMaxPulseFrequency() {
		// A null sensor has neither a variable frequency nor a lockout.
		return sensor != null && sensor.getIdentifier() == PULSE_SENSOR_ID;
	}

	/** Switch closures can be locked out on the pulse input and on event sensors. */
	public boolean hasLockout() {
		return sensor != null && (sensor.getIdentifier() == PULSE_SENSOR_ID
				|| sensor.getChannelType() == OExternalSensor.SENSOR_TYPE.EVENT_TYPE);
	}

	/** State sensors of the calibrated type time out to their idle state. */
	public boolean hasTimeout() {
		// The -1 of a sensor without a state type never matches.
		return stateType == CALIBRATED_STATE_TYPE;
	}

	@Override
	public String toString() {
		// A description "Pulse" with label "Door" gives "Pulse : Door". A null label shows the
		// description alone.
		return sensorDescription + (sensorLabel != null ? " : " + sensorLabel : "");
	}
}
