package RalreVan.measurement.h21;

import RalreVan.logger.OLoggerUtilities;

/**
 * One alarm definition of a U30 station: the sensor it watches (serial number and slot), which
 * limits it checks (1 high, 2 low, 3 both) in raw counts, how many samples in a row trip it and
 * the relay actions when it sets and clears. The logger stores it in 18 bytes: serial (4), slot,
 * enabled, check type, hysteresis (2), set actions (2), clear actions (2), high limit (2), low
 * limit (2), US units flag.
 */
public class AlarmItem
{
	private int serialNumber;
	private int slotNumber;
	private int alarmEnabled;
	private int checkType;
	private short hysteresisCount;
	private int setActionCodes;
	private int clearActionCodes;
	private int highLimit;
	private int lowLimit;
	private boolean useUSUnits;
	/**
	 * Not part of the stored bytes; it starts true and changes only through setIsValid.
	 */
	private boolean valid = true;
	private final int index;
	private SensorItem alarmSensor;

	/**
	 * @param data the 18-byte definition as read from the logger
	 * @param sensor the sensor the alarm watches, if known
	 * @param index the alarm's number in the logger's list (from 1)
	 */
	public AlarmItem(byte[] data, SensorItem sensor, int index)
	{
		this.index = index;
		this.alarmSensor = sensor;
		// data must hold at least 18 bytes. The offsets below follow the class comment's layout
		// and must match getData.
		serialNumber = OLoggerUtilities.convertToInteger(data, 0, 4);
		slotNumber = data[4] & 0xFF;
		alarmEnabled = data[5] & 0xFF;
		checkType = data[6] & 0xFF;
		// Kept as a short, so a two-byte value of 32768 or more reads back negative from
		// getHysteresisCount.
		hysteresisCount = (short) OLoggerUtilities.convertToInteger(data, 7, 2);
		setActionCodes = OLoggerUtilities.convertToInteger(data, 9, 2);
		clearActionCodes = OLoggerUtilities.convertToInteger(data, 11, 2);
		highLimit = OLoggerUtilities.convertToInteger(data, 13, 2);
		lowLimit = OLoggerUtilities.convertToInteger(data, 15, 2);
		useUSUnits = data[17] != 0;
	}

	public int getSerialNumber() { return serialNumber; }
	public void setSerialNumber(Integer serialNumber) { this.serialNumber = serialNumber; }
	public int getSlotNumber() { return slotNumber; }
	public void setSlotNumber(int slotNumber) { this.slotNumber = slotNumber; }
	public int getAlarmEnabled() { return alarmEnabled; }
	public void setAlarmEnabled(int alarmEnabled) { this.alarmEnabled = alarmEnabled; }
	public int getCheckType() { return checkType; }
	public void setCheckType(int checkType) { this.checkType = checkType; }
	public int getHysteresisCount() { return hysteresisCount; }
	public void setHysteresisCount(short hysteresisCount) { this.hysteresisCount = hysteresisCount; }
	public int getSetActionCode() { return setActionCodes; }
	public void setSetActionCodes(int codes) { this.setActionCodes = codes; }
	public int getClearActionCode() { return clearActionCodes; }
	public void setClearActionCodes(int codes) { this.clearActionCodes = codes; }
	public int getHighLimit() { return highLimit; }
	public void setHighLimit(int highLimit) { this.highLimit = highLimit; }
	public int getLowLimit() { return lowLimit; }
	public void setLowLimit(int lowLimit) { this.lowLimit = lowLimit; }
	public void setUseUSUnits(boolean useUSUnits) { this.useUSUnits = useUSUnits; }
	public boolean isValid() { return valid; }
	public void setIsValid(boolean valid) { this.valid = valid; }
	public SensorItem getAlarmSensor() { return alarmSensor; }
	public void setAlarmSensor(SensorItem alarmSensor) { this.alarmSensor = alarmSensor; }

	/** The 18-byte definition, as the constructor reads it, to store in the logger. */
	public byte[] getData()
	{
		// The puts must keep the constructor's order and widths: 4+1+1+1+2*5+1 = 18 bytes,
		// big-endian as ByteBuffer writes by default. The casts keep only the low 8 or 16 bits, so
		// a limit of 70000 is stored as 4464.
		return java.nio.ByteBuffer.allocate(18).putInt(serialNumber).put((byte) slotNumber).put((byte) alarmEnabled)
				.put((byte) checkType).putShort(hysteresisCount).putShort((short) setActionCodes).putShort((short) clearActionCodes)
				.putShort((short) highLimit).putShort((short) lowLimit).put((byte) (useUSUnits ? 1 : 0)).array();
	}

	@Override
	public String toString()
	{
		// index is the 1-based position given at construction. The serial number is shown when the
		// sensor is unknown.
		return index + ". " + (alarmSensor == null ? String.valueOf(serialNumber) : alarmSensor.toString());
	}
}
