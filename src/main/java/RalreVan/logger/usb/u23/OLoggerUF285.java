package RalreVan.logger.usb.u23;

import Milebex.MilebexFrame;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion2;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_TadiranBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Driver for temperature, RH and battery, plus a derived dewpoint channel. Four channels are
 * built, but only three occupy bits in a sample.
 */
public class OLoggerUF285 extends OLoggerUSB {
	protected final short LOGGER_DEVICE_ID = 285;
	protected final String LOGGER_PRODUCT_NAME = "HOBO U23-001 Temp/RH";
	protected final short LOGGER_VERSION_NUMBER = (short)0x1;
	protected final short LOGGER_DTF_BEHAVIOR = (short)0x2002;
	protected final short LOGGER_DTF_VERSION = (short)0x1;
	protected final float LOGGER_START_BATTERY = (float) 3.02;
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 65536;
	protected final int CFR_SIGNATURE_SIZE = 256;
	protected final int BITS_PER_SAMPLE_DFLT = 12;
	protected final int UF285_TEMP_OFFSET = 0;
	protected final int UF285_RH_OFFSET = 1;
	protected final int UF285_BATT_OFFSET = 2;
	protected final int UF285_CHAN_COUNT = 3;
	protected final int UF285_TEMP_BIT_OFFSET = 0;
	protected final int UF285_RH_BIT_OFFSET = 12;
	/**
	 * Sample layout: temperature in bits 0-11, RH in bits 12-23, battery in bits 24-31, 32 bits in
	 * all.
	 */
	protected final int UF285_BATT_BIT_OFFSET = 24;
	protected final int MAXIMUM_INTERVAL_COUNT = 8;
	protected final int INTERVAL_SIZE = 23;
	
	/**
	 * The fourth ID belongs to the derived dewpoint channel.
	 */
	protected final String ASN1_CHANNEL_IDS[] = {
			"1.1",   // Channel 1
			"2.1",	// Channel 2
			"3.1",	// Channel 3
			"4.1"   // Channel 4
		};
	
	public OLoggerUF285() {
		super();
		setBatteryType((byte) 2);
	}

	public OLoggerUF285(OnsetSystem objOnsetSystem, ODevice objDevice) {
		super(objOnsetSystem, objDevice);
		initObject(objOnsetSystem, objDevice);
		setBatteryType((byte) 2);
	}
	
	protected final byte TEMP_CHANNEL_INDEX = 0;
	protected final byte RH_CHANNEL_INDEX	= 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;
	protected final byte DEWPOINT_CHANNEL_INDEX = 3;

	public void initObject(OnsetSystem objOnsetSystem, ODevice objDevice) {
		super.initObject(objOnsetSystem, objDevice);
		
		getConnection(objOnsetSystem, objDevice);
		// Set memory size
		this.setMemorySize(LOGGER_MEMORY_SIZE);
		
		// Set native memory size
		this.setNativeMemorySize(LOGGER_MEMORY_SIZE);
		
		// Set last block number
		this.setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
		
		// Instantiate the channel collection, setting channels = 3 + dewpoint
		m_objChannelCollection = new ArrayList<OChannel>(UF285_CHAN_COUNT + 1);
		
		// Instantiate the response data object
		m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + (4 * LOGGER_BLOCK_SIZE));
		
		// Set loggers product ID
		this.setProductID(LOGGER_DEVICE_ID);
		
		// Set loggers version number
		this.setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		
		// Set loggers manufacturer
		this.setManufacturer(objDevice.getVendorName());
		
		this.setProductName(objDevice.getDescription());
		
		// Set loggers deployment count
		this.setDeploymentCount(0);
		
		// Set loggers read delay in milliseconds
		this.setReadDelay(500);
		
		// Set loggers creation date
		this.setCreationDate(Calendar.getInstance());
		
		// Set loggers timezone offsets
		TimeZone tmpTimeZone = TimeZone.getDefault();
		this.setStartTZOffset(tmpTimeZone.getRawOffset() / 1000);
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
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(ae);
	}
	
	public String getModel() {
		return LOGGER_PRODUCT_NAME;
	}
	
	// Set up channels as needed
	public int setUpChannels() throws OException {
		OChannelTag tmpTag;
		int tmpMask = 0;
		OChannel objChannel;
		boolean isChannelEnabled;
		// The mask is built the same way as in the other drivers: bit 1 << lp for channel lp, with
		// temperature 0x1, RH 0x2 and battery 0x4.
		if (isRunning() && !wasHeaderRecovered()) {
			try {
				tmpMask = executeGETCHANCommand();
			} catch (Exception e) {
				throw new OException(2, 2014, e.getMessage());
			}
		} else {
			int sltBitVal = 1;
			for (int lp = 0; lp < UF285_CHAN_COUNT; sltBitVal <<= 1, lp++) {
				if ((tmpTag = new OChannelTag()).getGroupData(m_objTagDataList.getTagList(), lp) && tmpTag.isEnabled()) {
					tmpMask |= sltBitVal;
				}
			}
		}
		if (m_objChannelCollection.size() > 0)
			m_objChannelCollection.clear();
		// Begin setting up channels (if more than one channel, MUST BE IN ORDER!)
		// Channel 0 - Temp (auto assign ID)
        isChannelEnabled = (tmpMask & 0x1) > 0;
		objChannel = new OChannel(BITS_PER_SAMPLE_DFLT, 0, TEMP_CHANNEL_INDEX, 1, isChannelEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
		tmpTag = new OChannelTag();
		tmpTag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);;
		objChannel.setObjMeasurement(new OMTemp_Thermistor());
		objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", objChannel.getObjMeasurement(), false, 1);
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setBitOffsetInChanData(UF285_TEMP_BIT_OFFSET);
		objChannel.setRawBitOffset(UF285_TEMP_BIT_OFFSET);
		// With temperature disabled, the channel is kept as a single channel with a fixed raw
		// value of 10, which is logged.
		if (!isChannelEnabled) {
			objChannel.setUseAsSingle(true);
			objChannel.setTempRawValue(10);
			this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(4021) + objChannel.getTempRawValue());
		}
		objChannel.setChannelName(tmpTag.getChannelName());
		objChannel.setLabel(tmpTag.getChannelName());
		
		// Add the channel to the list
		m_objChannelCollection.add(objChannel);

		// Channel 1 - RH (auto assign ID) 
		isChannelEnabled = (tmpMask & 0x2) > 0;
		objChannel = new OChannel(BITS_PER_SAMPLE_DFLT, 0, RH_CHANNEL_INDEX, 2, isChannelEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
		// This reuses the temperature tag object, so on failure it may keep the temperature
		// channel's name.
		tmpTag.getGroupData(m_objTagDataList.getTagList(), RH_CHANNEL_INDEX);
		objChannel.setObjMeasurement(new OMRH_Sensirion(this));
		objChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", objChannel.getObjMeasurement(), false, 2);
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setBitOffsetInChanData(UF285_RH_BIT_OFFSET);
		objChannel.setRawBitOffset(UF285_RH_BIT_OFFSET);
		// add secondary channel for actual rh real value calc
		objChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		objChannel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
		objChannel.setChannelName(tmpTag.getChannelName());
		objChannel.setLabel(tmpTag.getChannelName());
		
		// Add the channel to the list
		m_objChannelCollection.add(objChannel);
		
		// Channel 2 - Batt (auto assign ID) 
		isChannelEnabled = (tmpMask & 0x4) > 0;
		// The battery field is 8 bits, which fills bits 24-31.
		objChannel = new OChannel(8, 0, BATTERY_CHANNEL_INDEX, 5, isChannelEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		objChannel.setObjMeasurement(new OMVoltage_TadiranBattery());
		objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", objChannel.getObjMeasurement(), false, 5);
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setLoggersBatteryChannel(true);
		objChannel.setBitOffsetInChanData(UF285_BATT_BIT_OFFSET);
		objChannel.setRawBitOffset(UF285_BATT_BIT_OFFSET);
				
		// Add the channel to the list
		m_objChannelCollection.add(objChannel);
		
		// Dewpoint Channel (auto assign ID) 
		isChannelEnabled = (tmpMask & 0x2) > 0 && (tmpMask & 0x1) > 0; // enabled only with RH & Temp
		objChannel = new OChannel(BITS_PER_SAMPLE_DFLT, 0, DEWPOINT_CHANNEL_INDEX, 6, isChannelEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
		// Dewpoint is computed from the secondary channels, not read from sample bits, so it has
		// no bit offsets.
		objChannel.setReal(false);
		// add secondary channels for temp and rh values
		objChannel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
		objChannel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
		
		objChannel.setObjMeasurement(new OMDewPoint_Sensirion());
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
				
		// Add the channel to the list
		m_objChannelCollection.add(objChannel);

		
		// The returned count includes the derived dewpoint channel: 3 + 1 = 4.
		return UF285_CHAN_COUNT + 1;	//for dewpoint
	}
	// Return configuration file sensor datasize(short) sensortypeID(byte) unused(for future)(byte) units(byte)
	public boolean constructSensorData (DataOutputStream objDataOutputStream) {
		boolean tmpRetVal;
		// Three records are written, one per stored channel; dewpoint gets none. Only channel 3's
		// byte after 0x880B differs.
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
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeShort(0x880C);	
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeByte((byte)0x1);
			objDataOutputStream.writeShort(0x8811);	
			objDataOutputStream.writeByte((byte)0x0);

			objDataOutputStream.writeShort(0x8816);
			objDataOutputStream.writeByte((byte)0x0);
			objDataOutputStream.writeShort(0x8888);	// Channel 3 ===============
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
		} catch (Exception e) {
			tmpRetVal = false;
		}
		return tmpRetVal;
	}
//	get the list of external sensors
	public String[] getExternalSensors() {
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
	public static boolean isBlinkable() {
		return false;
	}
	// Implement abstract method
	// This device does have a onboard battery so return true
	public boolean hasStateBattery() {
		return true;
	}
	// Override abstract method
	// Read samples from device
	public boolean realtimeRead( OMessenger messenger, int channelToRead){
		messenger.setTaskComplete();
		messenger.setPercentComplete(0);
		messenger.setErrorCode(3002);
		return false;
	}
	
	// Override
	// Return a prelaunch warning when RH is chosen without temp
	public int[] getPrelaunchWarning(boolean[] tmpChannelChoices) {
		try {
			// Warning 922 is returned for RH without temperature. A short or null array is
			// swallowed and yields null, which means no warning.
			if (!tmpChannelChoices[TEMP_CHANNEL_INDEX] && tmpChannelChoices[RH_CHANNEL_INDEX])
				return new int[] {922};
		} catch (Exception exc) {}
		return null;
	}
	
	//	support ASCII Start method
	public boolean isASCIIRDSupported() {
		return true;
	}
	
	// Override
	// Returns the potential header size for this device
	public int getPotentialHeaderSize() {
		int tmpRetVal = 0;
		try {
			// If the superclass throws, the base is 0 and the result is 177.
			tmpRetVal = super.getPotentialHeaderSize();
		} catch (Exception exc) {}

		// Seven bytes of the base are replaced by 184. For example, a base of 100 gives 100 - 7 +
		// 184 = 277.
		tmpRetVal = (tmpRetVal - 7) + 184;
		return tmpRetVal;
	}
	
	public int getMaxIntervals() {
		return MAXIMUM_INTERVAL_COUNT;
	}
	
	/**
	 * With RH on and temperature off, RH switches to the Sensirion2 measurement and takes its
	 * temperature from the UI frame.
	 */
	public void checkForUIInteraction(ODataSet objDataSet) {
	
		// UC RH ONLY MODE command has get its temp value
		if ( objDataSet.getChannels().get(RH_CHANNEL_INDEX).isEnabled()
				&& !objDataSet.getChannels().get(TEMP_CHANNEL_INDEX).isEnabled()) {
			OMRH_Sensirion2 sensor = new OMRH_Sensirion2(this);  // use Sensirion2
			objDataSet.getChannels().get(RH_CHANNEL_INDEX).setObjMeasurement(sensor);
			// get value from Milebex frame object
			MilebexFrame milebexFrame = this.getOnsetSystem().getMilebexFrame();
    		float temp = MilebexFrame.getStaticTemp(milebexFrame, 2);
    		// The raw value is the float's IEEE bit pattern, so readers must decode it with
    		// Float.intBitsToFloat rather than the thermistor conversion.
    		int tmpRaw = Float.floatToIntBits(temp); // convert to ref raw value
    		objDataSet.getChannels().get(TEMP_CHANNEL_INDEX).setTempRawValue(tmpRaw);
    		objDataSet.getChannels().get(RH_CHANNEL_INDEX).setDependentValue(tmpRaw);
			this.getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = "+temp);
		}
    }	
}
