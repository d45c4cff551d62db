/*
 * Entries are plain mutable holders: OCEDevice creates one on a device's first ping, and on every
 * ping it rewrites the short ID, firmware version, parent and expected connection time. Only the
 * two boxed setters, isFirmwareAvailable and isEntryForReceiver do more than store or return a
 * field.
 */
package BrinoRia;

import com.quanora.cosmos.persistence.pojos.Element;

import java.util.Calendar;

/**
 * What the collection engine keeps in memory about one device of the network: its state, when it
 * is next expected to connect, and its last battery, signal and firmware values. The node type is
 * bit-packed: 1 receiver, 2 repeater, 4 endpoint.
 */
public class OCEDeviceCacheEntry {

	public enum CE_STATE { CE_STATE_ACTIVE, CE_STATE_MISSING, CE_STATE_LOST, CE_STATE_REMOVED }

	private long serialNumber;
	private Element device;
	private Calendar timeOfEntry;
	private CE_STATE state;
	private int nodeType;
	private short shortID;
	/**
	 * Milliseconds, as OCEDevice adds it to now to get timeConnExpected; it is 0 when the device
	 * record has none.
	 */
	private int connectionInterval;
	private Calendar timeConnExpected;
	/**
	 * Null until set; nothing here fills it in.
	 */
	private Calendar timeLeaveNetwork;
	/**
	 * Empty when no parent is known: OCEDevice writes an empty string for a parent serial of 0.
	 */
	private String neighborSerialNumbers = "";
	private float batteryPercentage;
	private byte signalLevel;
	private String firmwareVersion = "";
	/** Set while a firmware update is listed for the device. */
	private boolean firmwareAvailable;
	/** Set once the device has been given new firmware. */
	private boolean firmwareUpdated;

	public OCEDeviceCacheEntry(Long serialNumber, Element device, Calendar timeOfEntry, CE_STATE state, int nodeType) {
		// Unboxing: a null Long here throws NullPointerException.
		this.serialNumber = serialNumber;
		this.device = device;
		this.timeOfEntry = timeOfEntry;
		this.state = state;
		this.nodeType = nodeType;
		// Until the first refresh, the device counts as expected at the moment the entry was made.
		this.timeConnExpected = Calendar.getInstance();
	}

	public void setConnectionInterval(Integer connectionInterval) {
		// A null interval is stored as 0, so the expected connection time falls on the moment of
		// the ping itself.
		this.connectionInterval = connectionInterval == null ? 0 : connectionInterval;
	}

	public void setBatteryPercentage(Float batteryPercentage) {
		// Null becomes 0 percent.
		this.batteryPercentage = batteryPercentage == null ? 0f : batteryPercentage;
	}

	/**
	 * @return true when a firmware update is listed and not yet applied
	 */
	public boolean isFirmwareAvailable() {
		// Example: available true and updated false gives true; after setFirmwareUpdated(true) it
		// gives false, whatever availability says.
		return firmwareAvailable && !firmwareUpdated;
	}

	public boolean isEntryForReceiver() {
		// An exact match on 1, not a bit test, so a packed type such as 3 is not taken as the
		// Receiver.
		return nodeType == 1;
	}

	public long getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(long serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public Element getDevice()
	{
		return device;
	}

	public void setDevice(Element device)
	{
		this.device = device;
	}

	public Calendar getTimeOfEntry()
	{
		return timeOfEntry;
	}

	public void setTimeOfEntry(Calendar timeOfEntry)
	{
		this.timeOfEntry = timeOfEntry;
	}

	public CE_STATE getState()
	{
		return state;
	}

	public void setState(CE_STATE state)
	{
		this.state = state;
	}

	public int getNodeType()
	{
		return nodeType;
	}

	public void setNodeType(int nodeType)
	{
		this.nodeType = nodeType;
	}

	public short getShortID()
	{
		return shortID;
	}

	public void setShortID(short shortID)
	{
		this.shortID = shortID;
	}

	public int getConnectionInterval()
	{
		return connectionInterval;
	}

	public Calendar getTimeConnExpected()
	{
		return timeConnExpected;
	}

	public void setTimeConnExpected(Calendar timeConnExpected)
	{
		this.timeConnExpected = timeConnExpected;
	}

	public Calendar getTimeLeaveNetwork()
	{
		return timeLeaveNetwork;
	}

	public void setTimeLeaveNetwork(Calendar timeLeaveNetwork)
	{
		this.timeLeaveNetwork = timeLeaveNetwork;
	}

	public String getNeighborSerialNumbers()
	{
		return neighborSerialNumbers;
	}

	public void setNeighborSerialNumbers(String neighborSerialNumbers)
	{
		this.neighborSerialNumbers = neighborSerialNumbers;
	}

	public float getBatteryPercentage()
	{
		return batteryPercentage;
	}

	public byte getSignalLevel()
	{
		return signalLevel;
	}

	public void setSignalLevel(byte signalLevel)
	{
		this.signalLevel = signalLevel;
	}

	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion)
	{
		this.firmwareVersion = firmwareVersion;
	}

	public void setFirmwareAvailable(boolean firmwareAvailable)
	{
		this.firmwareAvailable = firmwareAvailable;
	}

	public boolean isFirmwareUpdated()
	{
		return firmwareUpdated;
	}

	public void setFirmwareUpdated(boolean firmwareUpdated)
	{
		this.firmwareUpdated = firmwareUpdated;
	}

}
