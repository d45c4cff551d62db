package RalreVan.logger.usb.u22;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Driver for a two-channel logger, temperature and battery. Channel setup, the sensor-data record
 * layout and the battery thresholds all assume exactly UF269_CHAN_COUNT channels in index order.
 */
public class OLoggerUF269 extends OLoggerUSB {
	protected final short LOGGER_DEVICE_ID = 269;
	protected final String LOGGER_PRODUCT_NAME = "HOBO U22-001 Water Temp";
	protected final String LOGGER_CODE_NAME = "Nautilus";
	protected final short LOGGER_VERSION_NUMBER = (short)0x1;
	/**
	 * Java fields are hidden, not overridden, so superclass code that reads its own fields of
	 * these names does not see these values; only code in this class does.
	 */
	protected final short LOGGER_DTF_BEHAVIOR = (short)0x2002;
	protected final short LOGGER_DTF_VERSION = (short)0x1;
	protected final float LOGGER_START_BATTERY = (float) 3.02;
	protected final int READ_BLOCK_SIZE = 64;
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 65536;
	protected final int CFR_SIGNATURE_SIZE = 256;
	protected final int UF269_TEMP_OFFSET = 0;
	protected final int UF269_BATT_OFFSET = 1;
	protected final int UF269_CHAN_COUNT = 2;
	/**
	 * Each sample packs temperature in bits 0-11 and battery in bits 12-19, 20 bits in all. The
	 * bit sizes and bit offsets must stay consistent.
	 */
	protected final int UF269_TEMP_BITSIZE = 12;
	protected final int UF269_BATT_BITSIZE = 8;
	protected final int UF269_TEMP_BIT_OFFSET = 0;
	protected final int UF269_BATT_BIT_OFFSET = 12;
	protected final double DEAD_BATTERY_VOLTAGE = 3.1;
	protected final double LOW_BATTERY_VOLTAGE = 3.1;
	protected final double FULL_BATTERY_VOLTAGE = 3.6;
	protected final int EEPROM_MEMORY_SIZE = 256;
	protected final int EEPROM_READ_BLOCK_SIZE = 64;	// ASCII read block size
	protected final int EEPROM_READ_BLOCK_COUNT = 4;
	protected final int EEPROM_WRITE_BLOCK_SIZE = 4;	// ASCII write block size
	protected final int EEPROM_WRITE_BLOCK_COUNT = 64;
	protected final int MAXIMUM_INTERVAL_COUNT = 8;
	
	protected final String ASN1_CHANNEL_IDS[] = {
		"1.1",   // Temp Channel
		"2.1"	// Battery Channel
	};
	
	public OLoggerUF269() {
		super();
		// The battery type is set after super() in both constructors, so it overrides whatever the
		// superclass set.
		setBatteryType((byte) 3);
	}

	public OLoggerUF269(OnsetSystem objOnsetSystem, ODevice objDevice) {
		super(objOnsetSystem, objDevice);
		// This runs after super(...), so setup here replaces any values the superclass constructor
		// chose.
		initObject(objOnsetSystem, objDevice);
		setBatteryType((byte) 3);
	}
	
	protected final byte TEMP_CHANNEL_INDEX = 0;
	protected final byte BATTERY_CHANNEL_INDEX	= 1;
	public void initObject(OnsetSystem objOnsetSystem, ODevice objDevice) {
		super.initObject(objOnsetSystem, objDevice);
		// The connection is opened before the sizes and channel collection below are set, so it
		// cannot rely on them.
		getConnection(objOnsetSystem, objDevice);
		// Set memory size
		this.setMemorySize(LOGGER_MEMORY_SIZE);
		// Set native memory size
		this.setNativeMemorySize(LOGGER_MEMORY_SIZE);
		// Set last block number
		this.setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
		// Instantiate the channel collection
		m_objChannelCollection = new ArrayList<OChannel>(UF269_CHAN_COUNT);
		// Instantiate the response data object
		m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + (4 * LOGGER_BLOCK_SIZE));
		// Set loggers product ID
		this.setProductID(LOGGER_DEVICE_ID);
		// Set loggers version number
		this.setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		// Set loggers manufacturer
		this.setManufacturer(new String(LOGGER_MFG_NAME));
		// Set loggers product name
		this.setProductName(new String(LOGGER_PRODUCT_NAME));
		// Set loggers deployment count
		this.setDeploymentCount(0);
		// Set loggers read delay in milliseconds
		this.setReadDelay(500);
		// Set loggers creation date
		this.setCreationDate(Calendar.getInstance());
		// Set loggers timezone offsets
		TimeZone tmpTimeZone = TimeZone.getDefault();
		// The raw offset is in milliseconds and excludes daylight saving, so UTC-5 gives -18000000
		// / 1000 = -18000 seconds. Daylight saving is recorded separately on the next line.
		this.setStartTZOffset(tmpTimeZone.getRawOffset() / 1000);
		// This must follow setCreationDate because it tests the creation instant.
		this.setTZisDST(tmpTimeZone.inDaylightTime(this.getCreationDate().getTime()));
		this.setStartTZString(new String(tmpTimeZone.getDisplayName()));
		// Set DTF behavior and version
		this.setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		this.setDTFVersion(LOGGER_DTF_VERSION);
		// Set starting battery voltage
		this.setStartBattery(LOGGER_START_BATTERY);
		// Setup this class specific event strings
		getEventEntry((byte) 0x0).setDescription(olmessageBundle.getString("coupler.detached"));
		getEventEntry((byte) 0x1).setDescription(olmessageBundle.getString("coupler.attached"));
		// get the list of external sensors
		OExternalSensor.SENSOR_TYPE[] ae = new OExternalSensor.SENSOR_TYPE[1];
		ae[0] = OExternalSensor.SENSOR_TYPE.ANALOG_TYPE;
		// Only analog external sensors are offered for this model.
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(ae);
	}
	public String getModel() {
		return LOGGER_PRODUCT_NAME;
	}

	// 	Override abstract method
	// Set up channels as needed
	public int setUpChannels() throws OException {
		OChannelTag tmpTag;
		int tmpMask = 0;
		OChannel objChannel;
		// A running logger whose header was not recovered is asked for its live channel mask.
		// Otherwise the mask is rebuilt from the saved tag data, with channel lp mapping to bit 1
		// << lp, so temperature is 0x1 and battery is 0x2.
		if (isRunning() && !wasHeaderRecovered()) {
			try {
				tmpMask = executeGETCHANCommand();
			} 
			catch (Exception e) {
				// Any failure of the query is rethrown as an OException, so callers see a single
				// exception type.
				throw new OException(2, 2014, e.getMessage());
			}
		} 
		else {
			int sltBitVal = 1;
			for (int lp = 0; lp < UF269_CHAN_COUNT; sltBitVal <<= 1, lp++) {
				// A channel whose tag data is missing counts as disabled.
				if ((tmpTag = new OChannelTag()).getGroupData(m_objTagDataList.getTagList(), lp) && tmpTag.isEnabled()) {
					tmpMask |= sltBitVal;
				}
			}
		}
		// The collection is rebuilt on every call, so repeated calls never duplicate channels.
		if (m_objChannelCollection.size() > 0)
			m_objChannelCollection.clear();
		// Begin setting up channels (if more than one channel, MUST BE IN ORDER!)
		// Channel 0 - Temp (auto assign ID) 
		objChannel = new OChannel(UF269_TEMP_BITSIZE, 0, TEMP_CHANNEL_INDEX, 1, (tmpMask & 0x1) > 0, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
		tmpTag = new OChannelTag();
		tmpTag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);;
		objChannel.setObjMeasurement(new OMTemp_Thermistor(4096.0,-1));
		objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, 1);
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setBitOffsetInChanData(UF269_TEMP_BIT_OFFSET);
		objChannel.setRawBitOffset(0);
		objChannel.setChannelName(tmpTag.getChannelName());
		objChannel.setLabel(tmpTag.getChannelName());
		// Add the channel to the list
		m_objChannelCollection.add(objChannel);
		// Channel 1 - Battery (auto assign ID) 
		objChannel = new OChannel(UF269_BATT_BITSIZE, 0, BATTERY_CHANNEL_INDEX, 5, (tmpMask & 0x2) > 0, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		objChannel.setObjMeasurement(new OMVoltage_StdBattery());
		objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(), false, 5);
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setLoggersBatteryChannel(true);
		objChannel.setBitOffsetInChanData(UF269_BATT_BIT_OFFSET);
		// Unlike temperature, the raw bit offset here equals the channel-data offset of 12.
		objChannel.setRawBitOffset(UF269_BATT_BIT_OFFSET);
		// Add the channel to the list
		m_objChannelCollection.add(objChannel);
		// This returns the fixed count even when a channel is disabled; disabled channels are
		// still added to the collection.
		return UF269_CHAN_COUNT;	
	}
	// Return configuration file sensor datasize(short) sensortypeID(byte) unused(for future)(byte) units(byte)
	public boolean constructSensorData (DataOutputStream objDataOutputStream) {
		// The same record sequence is written once per channel, in channel order. The two channels
		// differ only in the byte written after 0x880B.
		boolean tmpRetVal;
		try {
			objDataOutputStream.writeShort(0x8816);
			objDataOutputStream.writeByte((byte)0x0);
			objDataOutputStream.writeShort(0x8888);	// Channel 1 ===============
			objDataOutputStream.writeByte((byte)0x0);
			objDataOutputStream.writeShort(0x880B);	
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeShort(0x880C);	
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeShort(0x8811);	
			objDataOutputStream.writeByte((byte)0x0);
			objDataOutputStream.writeShort(0x8816);
			objDataOutputStream.writeByte((byte)0x0);
			objDataOutputStream.writeShort(0x8888);	// Channel 2 ===============
			objDataOutputStream.writeByte((byte)0x0);
			objDataOutputStream.writeShort(0x880B);	
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeByte((byte)0x0);
			objDataOutputStream.writeShort(0x880C);	
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeShort(0x8811);	
			objDataOutputStream.writeByte((byte)0x0);
			tmpRetVal = true;
		} 
		catch (Exception e) {
			// A write failure is reported only through the false return value; bytes already
			// written stay in the stream.
			tmpRetVal = false;
		}
		return tmpRetVal;
	}
//	get the list of external sensors
	public String[] getExternalSensors()
	{
		// This returns a single-element array whose entry is null.
		return new String[1];
	}
	public short getWrapCount() {
		return 0x0;
	}
	// Triggering a drop option not available
	public boolean supportsTriggeredStart() {
		return false;
	}
	// Button on device not available on augusta/nautilus
	public boolean hasButton() {
		return false;
	}
	// This device has a coupler
	public boolean hasCoupler() {
		return true;
	}
	// This device has at least one LED
	public boolean hasLED() {
		return true;
	}
	// Implement abstract method
	// This device does have a onboard battery 
	public boolean hasStateBattery() {
		return true;
	}
	public boolean isBatteryFieldReplaceable(){
		return false;
	}
	//	 support ASCII Start method
	public boolean isASCIIRDSupported() {
		return true;
	}
	// Implement abstract method
	// Return the current battery voltage level
	public double getBatteryVoltageLevel() {
		return getBatteryVoltageLevel(null);
	}
	// Implement abstract method
	// Return the battery state using the internal battery voltage
	public int getBatteryState() {
		return getBatteryState(Double.NaN);
	}
	// Implement abstract method
	// Return the battery state using the specified voltage
	public int getBatteryState(double objBatVoltage) {
		// States: 1 above DEAD_BATTERY_VOLTAGE, 2 from LOW up to DEAD, 3 below LOW, and 4 for 0.0
		// or on error. Both limits are 3.1, so state 2 occurs only at exactly 3.1.
		int tmpRetVal = 4;
		double tmpVoltage = objBatVoltage;
		try {
			// NaN stands for "no voltage given", so the voltage is read from the device instead.
			if (Double.isNaN(objBatVoltage))
				tmpVoltage = getBatteryVoltageLevel();
			if (tmpVoltage == 0.0)
				tmpRetVal = 4;
			else if (tmpVoltage > DEAD_BATTERY_VOLTAGE)
				tmpRetVal = 1;
			else if (tmpVoltage >= LOW_BATTERY_VOLTAGE)
				tmpRetVal = 2;
			else
				tmpRetVal = 3;
		} 
		catch (Exception e) {}
		return tmpRetVal;
	}
	
	public int getMaxIntervals() {
		return MAXIMUM_INTERVAL_COUNT;
	}
	public boolean realtimeRead( OMessenger messenger, int channelToRead){
		// Live reading is not supported; the messenger is marked complete with error 3002.
		messenger.setTaskComplete();
		messenger.setPercentComplete(0);
		messenger.setErrorCode(3002);
		return false;
	}

	public boolean hasEEPROM(){
		return false;
	}

	public static boolean isBlinkable() {
		return false;
	}
	
}
