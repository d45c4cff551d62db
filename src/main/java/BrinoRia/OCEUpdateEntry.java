/*
 * Holds one node's battery percentage and signal level waiting to be stored, beside the values
 * they replace; only the serial number is fixed after construction, and each other value can be
 * changed through its setter.
 */
package BrinoRia;

/**
 * A battery and signal change of one node waiting to be written to the database by the data
 * packets manager, with the values it replaces.
 */
public class OCEUpdateEntry {

	private final long serialNumber;
	private float batteryPercentage;
	private byte signalLevel;
	private byte previousBatteryPercentage;
	private byte previousSignalLevel;

	/**
	 * The serial number arrives boxed and is unboxed into a long, so it must not be null; the
	 * previous signal level keeps its default of 0 until setPreviousSignalLevel is called.
	 */
	public OCEUpdateEntry(OCEDataPacketsManager manager, Long serialNumber, float batteryPercentage, byte signalLevel,
			byte previousBatteryPercentage) {
		this.serialNumber = serialNumber;
		this.batteryPercentage = batteryPercentage;
		this.signalLevel = signalLevel;
		this.previousBatteryPercentage = previousBatteryPercentage;
	}

	public long getSerialNumber() {
		return serialNumber;
	}

	public float getBatteryPercentage() {
		return batteryPercentage;
	}

	public void setBatteryPercentage(float batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}

	public byte getSignalLevel() {
		return signalLevel;
	}

	public void setSignalLevel(byte signalLevel) {
		this.signalLevel = signalLevel;
	}

	public byte getPreviousBatteryPercentage() {
		return previousBatteryPercentage;
	}

	public void setPreviousBatteryPercentage(byte previousBatteryPercentage) {
		this.previousBatteryPercentage = previousBatteryPercentage;
	}

	public byte getPreviousSignalLevel() {
		return previousSignalLevel;
	}

	public void setPreviousSignalLevel(byte previousSignalLevel) {
		this.previousSignalLevel = previousSignalLevel;
	}
}
