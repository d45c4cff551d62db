/*
 * Configures one USB thermocouple logger model: it sets fixed device parameters, builds the
 * channel list from either the logger or saved header tags, and writes the tag stream used to
 * launch it. initObject must run first, since it sets the connection and buffers and uses the
 * sensor firmware version to decide whether a second, internal thermistor channel exists. That
 * choice shifts the battery channel's offset, mask bit and object id suffix, which setUpChannels
 * and writeChannelConfiguration both read. Channels are built in a fixed order with a running bit
 * offset, and alarm, enable and name settings travel between OChannel objects and 0x8816 … 0x8811
 * tag groups.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.eeprom.OEEPROMSteinhart;
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_Hart;
import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 *	Class for 4403 launch support with second channel
 *
 */
public class OLoggerUF4403 extends OLoggerUSBUX100
{
	public OLoggerUF4403()
	{
		super();
	}
	
	/**
	 * Field initializers run after super(...) returns, so initObject here sees the declared
	 * defaults; the no-argument constructor does not call initObject, so none of its setup happens
	 * on that path.
	 */
	public OLoggerUF4403(OnsetSystem onsetSystem, ODevice device)
	{
		super(onsetSystem, device);
		initObject(onsetSystem, device);
	}

	protected final short LOGGER_DEVICE_ID = 4403;
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-014M Thermocouple JKST";
	protected final float LOGGER_START_BATTERY = 2.5f;
	/**
	 * 524288 bytes; also passed to setMemoryParams and returned by getMaxMemorySize.
	 */
	protected final int LOGGER_MEMORY_SIZE = 512 * 1024;
	
	protected final int UF4403_TEMP_OFFSET = 0;
	protected final int UF4403_TEMP2_OFFSET = UF4403_TEMP_OFFSET + 1;
	/**
	 * Not final because initObject moves the battery from offset 1 to 2 when the internal
	 * thermistor exists; the value serves as the battery's physical channel number, its index into
	 * UFXXX_FIXED_CHANNEL_BIT_OFFSETS and its bit in the returned enable mask.
	 */
	protected int UF4403_BATT_OFFSET = UF4403_TEMP_OFFSET + 1;
	/**
	 * Number of enable bits scanned from header tags in setUpChannels: 2 (temperature, battery),
	 * or 3 with the thermistor.
	 */
	protected int UF4403_CHAN_COUNT = 2;
	/**
	 * Sample widths in bits; setUpChannels advances its running offset by 20 for the temperature
	 * channel and 12 for the thermistor, and places the 8-bit battery after them.
	 */
	protected final int UF4403_TEMP_CHAN_BITS = 20;
	protected final int UF4403_BATT_CHAN_BITS = 8;
	
	protected final int DEFAULT_SENSOR_INDEX = 0;
	protected final int MINIMUM_LOGGING_INTERVAL = 1;
	public final int ALARM_CHANNEL_COUNT = 1;
	protected final short DEFAULT_LOCKOUT_LOW = 1;
	protected final short DEFAULT_LOCKOUT_HIGH = 1;

	// object id suffixes for each channel data point
	protected String[] ASN1_CHANNEL_IDS = {"1.1", "1.2", "1.3", "1.4", "1.5", "2.1"};
	/**
	 * Indices into ASN1_CHANNEL_IDS: 0 to 4 pick the temperature reading and its maximum, minimum,
	 * average and standard deviation ids, and 5 picks "2.1".
	 */
	protected final byte TEMP_CHANNEL_INDEX = 0;
	protected final byte TEMP_MAX_CHANNEL_INDEX = 1;
	protected final byte TEMP_MIN_CHANNEL_INDEX = 2;
	protected final byte TEMP_AVG_CHANNEL_INDEX = 3;
	protected final byte TEMP_SD_CHANNEL_INDEX = 4;
	protected final byte TEMP2_CHANNEL_INDEX = 5;
	/**
	 * Starts at 5, so the battery uses "2.1"; with the thermistor initObject makes it 6, giving
	 * the battery "3.1" while the thermistor takes "2.1".
	 */
	protected byte BATTERY_CHANNEL_INDEX = TEMP2_CHANNEL_INDEX;

	public void initObject(OnsetSystem onsetSystem, ODevice device)
	{
		super.initObject(onsetSystem, device);
		// The connection must be fetched before the cast and read-timeout call below and before
		// the response buffer is sized from it.
		getConnection(onsetSystem, device);
		((OConnectUSB)(getOConnect())).setUSBReadTimeout((short)500);
		// Memory parameters are set before getMemorySize is read for the response data two lines
		// down.
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512);
		m_objChannelCollection = new ArrayList<OChannel>(UF4403_CHAN_COUNT);
		m_objResponseData = new OResponseData(getMemorySize());
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];
				
		setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber((short)1);
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);
		setCreationDate(Calendar.getInstance());
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset is in milliseconds, so dividing by 1000 stores seconds: a raw offset of
		// -18000000 becomes -18000; daylight saving is not part of this value and is recorded
		// separately below.
		setStartTZOffset(tz.getRawOffset() / 1000);
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));	// uses the creation date
		setStartTZString(new String(tz.getDisplayName()));
		// The two bit flags combine to 0x2002.
		setDTFBehavior((short)((short)0x2 | (short)0x2000));
		setDTFVersion((short)1);
		setStartBattery(LOGGER_START_BATTERY);
		setTempAlarmSupported(true);
		// firmware with an internal thermistor adds a channel before the battery
		if(isInternalThermistorSupported())
		{
			// The battery moves to offset 2, the channel count becomes 3 and the battery index 6;
			// these are assigned from fixed values rather than incremented, so repeating
			// initObject with the same firmware gives the same layout.
			UF4403_BATT_OFFSET = UF4403_TEMP2_OFFSET + 1;
			UF4403_CHAN_COUNT = UF4403_TEMP2_OFFSET + 1 + 1;
			BATTERY_CHANNEL_INDEX = TEMP2_CHANNEL_INDEX + 1;
			ASN1_CHANNEL_IDS = new String[]{"1.1", "1.2", "1.3", "1.4", "1.5", "2.1", "3.1"};
		}
		
		// external sensors have their own list
	    OExternalSensor.SENSOR_TYPE[] thermistorType = {OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE};
	    // Only thermocouple sensors are requested; the casts to OMTemp_Thermocouple in
	    // setUpChannels and writeChannelConfiguration rely on the chosen sensor's measurement
	    // being of that type.
	    m_externalSensorTable = SensorListInterface.useInstance().getSensorList(thermistorType);
	}

	public boolean isThermocouple()
	{
		return true;
	}

	public int getAlarmChannelCount()
	{
		return ALARM_CHANNEL_COUNT;
	}

	public String getModel()
	{
		return LOGGER_PRODUCT_NAME;
	}

	/**
	 * Returns a new eight-element array on each call, so a caller changing it does not affect
	 * later calls.
	 */
	public OLogger.THERMOCOUPLE_TYPES[] getThermocoupleTypesSupported()
	{
		return new OLogger.THERMOCOUPLE_TYPES[] {
			OLogger.THERMOCOUPLE_TYPES.TYPE_K,
			OLogger.THERMOCOUPLE_TYPES.TYPE_J,
			OLogger.THERMOCOUPLE_TYPES.TYPE_S,
			OLogger.THERMOCOUPLE_TYPES.TYPE_T,
			OLogger.THERMOCOUPLE_TYPES.TYPE_E,
			OLogger.THERMOCOUPLE_TYPES.TYPE_N,
			OLogger.THERMOCOUPLE_TYPES.TYPE_R,
			OLogger.THERMOCOUPLE_TYPES.TYPE_B
		};
	}
	
	public int getMinimumLoggingInterval()
	{
		return(MINIMUM_LOGGING_INTERVAL);
	}
	
	/**
	 * Returns the same minimum as logging, 1, widened to 1.0.
	 */
	public double getMinimumStatusInterval()
	{
		return(MINIMUM_LOGGING_INTERVAL);
	}
	
	/**
	 * Compares the sensor firmware version as a decimal integer: "13" and "99" give true, "12" and
	 * "100" give false; a non-numeric string makes Integer.parseInt throw NumberFormatException.
	 */
	public boolean isInternalThermistorSupported()
	{
		// sensor firmware revisions between 12 and 100 (exclusive) have the internal thermistor
		if(Integer.parseInt(getSensorFirmwareVersionNumber()) > 12 && Integer.parseInt(getSensorFirmwareVersionNumber()) < 100)
			return true;
		else
			return false;
	}
	
	/**
	 * Builds channels in a fixed order (temperature, selected filtered variants, internal
	 * thermistor, battery), each taking its bit offset from the running iChannelOffset, and
	 * returns the size of getChannels() afterwards.
	 */
	public int setUpChannels() throws OException
	{
		int iStdChannelMask = 0;
		// iEnableMask moves one bit per channel index, so channel group n maps to bit n of
		// iStdChannelMask.
		int iEnableMask = 1;
		
		int iSensorIndex = 0, iChannelOffset = 0, iChannel = 0;
		byte tmpDeviceIDs = -1;
		OChannelTag objChannelTag = null;
		OExternalSensor objExterSens = null;
		
		// if running and the header was not recovered, ask the logger for the enabled channels
		if((isRunning()) && (!wasHeaderRecovered()))
 		{
			try
			{		
				iStdChannelMask = executeGETCHANCommand();
			}
			catch(Exception err)
			{
				// Any failure of the channel query is rethrown as OException with codes 2 and
				// 2014, keeping only the original message.
				throw new OException(2, 2014, err.getMessage());
			}
		}
		else
		{
			// Example: enabled tags for groups 0 and 2 give mask 0b101 = 5; a group whose tag data
			// is not found leaves its bit clear.
			for(iChannel = 0; iChannel < UF4403_CHAN_COUNT; iEnableMask <<= 1, iChannel++)
			{
				objChannelTag = new OChannelTag();
				if(objChannelTag.getGroupData(m_objTagDataList.getTagList(), iChannel))
				{
					if(objChannelTag.isEnabled())
						iStdChannelMask |= iEnableMask;
				}
			}
		}
		
		if(m_objChannelCollection.size() > 0)
			m_objChannelCollection.clear();
		
		// Bit 0 of the mask is the temperature channel's enable flag.
		int iFlags = iStdChannelMask & 1;
		
		// while running, look up the external sensor reported by the logger
		if(isRunning())
		{
			try
			{
				// gather information on the external sensor
				byte[] byDeviceSpecificConfig = executeGETSENSCommand();
				tmpDeviceIDs = byDeviceSpecificConfig[0];
				// Only identifiers 0x00 to 0x03 or 0x09 to 0x0C are looked up in the table; any
				// other value, such as 0x05, is replaced by the first table entry's identifier.
				if((((tmpDeviceIDs & 0xFF) < 0) || ((tmpDeviceIDs & 0xFF) > 0x03)) &&
					(((tmpDeviceIDs & 0xFF) < 0x09) || ((tmpDeviceIDs & 0xFF) > 0x0C)))
				{
					objExterSens = m_externalSensorTable[0];
					tmpDeviceIDs = objExterSens.getIdentifier();
					iSensorIndex = 0;
				}
				else
				{
					// If no entry matches, objExterSens stays null and the fallback after this
					// block chooses the first entry.
					for(iSensorIndex = 0; iSensorIndex < m_externalSensorTable.length; iSensorIndex++)
					{
						if(m_externalSensorTable[iSensorIndex].getIdentifier() == tmpDeviceIDs)
						{
							objExterSens = m_externalSensorTable[iSensorIndex];
							break;
						}
					}
				}
			}
			catch(Exception exc)
			{
				exc.getMessage();
				// When the failure comes before a sensor is chosen, objExterSens is still null, so
				// the fallback below replaces -1 with the first entry's identifier.
				tmpDeviceIDs = -1;
			}
		}
		else
		{
			objExterSens = null;
			// Not running: the sensor is the one whose identifier equals the instrument selected
			// in header tag group 0.
			objChannelTag = new OChannelTag();
			if(objChannelTag.getGroupData(m_objTagDataList.getTagList(), 0))
			{
				for(iSensorIndex = 0; iSensorIndex < m_externalSensorTable.length; iSensorIndex++)
				{
					if(m_externalSensorTable[iSensorIndex].getIdentifier() == objChannelTag.getInstrumentSelected())
					{
						objExterSens = m_externalSensorTable[iSensorIndex];
						tmpDeviceIDs = objExterSens.getIdentifier();
						break;
					}
				}
			}
			// fall back to the first entry in the sensor list
			if(objExterSens == null)
			{
				objExterSens = m_externalSensorTable[0];
				tmpDeviceIDs = objExterSens.getIdentifier();
				iSensorIndex = 0;
			}
		}

		// fall back to the first entry in the sensor list
		if(objExterSens == null)
		{
			// Also covers the running path, where an unmatched identifier or a failed query leaves
			// no sensor; this relies on the sensor table having at least one entry.
			objExterSens = m_externalSensorTable[0];
			tmpDeviceIDs = objExterSens.getIdentifier();
			iSensorIndex = 0;
		}
		
	    // 0x19 is the same channel type identifier that deviceSpecificSetup gives the alarm
	    // channel.
	    OChannel objTempChannel = new OChannel(UF4403_TEMP_CHAN_BITS, iSensorIndex, DEFAULT_SENSOR_INDEX, 0x19, (iFlags > 0), this);
	    objTempChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
	    
	    // temp only can be enabled or disabled
	    objTempChannel.setUsesRealForLimits(true);
	    OChannelTag objHobo4Tag = new OChannelTag();
	    // Tag group 0 supplies the channel name and label set further down.
	    objHobo4Tag.getGroupData(m_objTagDataList.getTagList(), 0);
	    
	    // The measurement is cast to OMTemp_Thermocouple next, so the chosen sensor must carry a
	    // thermocouple measurement or a ClassCastException is thrown.
	    objTempChannel.setObjMeasurement(objExterSens.getOMeasurement());
	    
	    ((OMTemp_Thermocouple)(objTempChannel.getObjMeasurement())).setDoesSupportExtendedThermocoupleTypes(true);

    // external sensor support
    objTempChannel.setOSensorChoices(new OSensorChoices(objTempChannel,
                                                                      OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
                                                                      new OExternalSensor.SENSOR_TYPE[] {OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE}));
    // The same identifier goes to the channel and to its measurement, keeping the sensor type
    // consistent with the sensor chosen above.
    objTempChannel.setSensorDeviceID(tmpDeviceIDs);
    objTempChannel.getObjMeasurement().setSensorType(tmpDeviceIDs);
    objTempChannel.setLongDescription(objTempChannel.getMeasurementObj().getLongProp());
    objTempChannel.setShortDescription(objTempChannel.getMeasurementObj().getProp()); 
	    
	    objTempChannel.setSensorTableIndex(objExterSens.getPosition());
	    objTempChannel.setSelected((iFlags > 0));
	    objTempChannel.setBitOffsetInChanData(0);
	    objTempChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
	    objTempChannel.setExternal(true);
	    objTempChannel.setPhysicalChannelNumber(0);
	    objTempChannel.setRawTableInverted(false);
	    // Alarm channel 0 of the launch parameters is the source of every alarm field copied
	    // below.
	    getLaunchParameters().getAlarmChannel(0).setRawTableInverted(false);
	    
	    objTempChannel.setEventBurstLoggingSupported(true);
	    objTempChannel.setAlarmSupported(true);   
	    objTempChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
	    objTempChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
	    objTempChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
	    objTempChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
	    objTempChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
	    objTempChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
	    objTempChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
	    objTempChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
	    
	    // A disabled limit becomes an infinity so no reading can cross it: with only the high
	    // alarm enabled, the low limit is negative infinity.
	    if(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())
	    	objTempChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
	    else
	    	objTempChannel.setAlarmLow(Double.NEGATIVE_INFINITY);
	    
	    if(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())
	    	objTempChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
	    else
	    	objTempChannel.setAlarmHigh(Double.POSITIVE_INFINITY);
	    
	    objTempChannel.setChannelName(objHobo4Tag.getChannelName());
	    objTempChannel.setLabel(objHobo4Tag.getChannelName());
	    
	    getChannels().add(objTempChannel);	    

		// The temperature channel occupies bits 0 to 19, so the next channel starts at bit 20.
		iChannelOffset += UF4403_TEMP_CHAN_BITS;
		
		// filtered data
		if(getLaunchParameters().isLoggingOptionsMaximum())
		{
			// Each call's return value replaces iChannelOffset and becomes the start offset for
			// the next filtered channel; the maximum passes the constant 20, which equals
			// iChannelOffset at this point.
			iChannelOffset = setUpLoggerFilteredChannel(objTempChannel, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max", UF4403_TEMP_CHAN_BITS);
		}
		if(getLaunchParameters().isLoggingOptionsMinimum())
		{
			iChannelOffset = setUpLoggerFilteredChannel(objTempChannel, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", iChannelOffset);
		}
		if(getLaunchParameters().isLoggingOptionsAverage())
		{
			iChannelOffset = setUpLoggerFilteredChannel(objTempChannel, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", iChannelOffset);
		}
		if(getLaunchParameters().isLoggingOptionsStdDeviation())
		{
			iChannelOffset = setUpLoggerFilteredChannel(objTempChannel, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", iChannelOffset);
		}		
		
		// check for internal thermistor
		if(isInternalThermistorSupported())
		{
			// need to setup temp module 2 channel
			OChannel objInternalChannel = new OChannel(12, 0, 1, 1, ((iStdChannelMask & 2) > 0), this);
			// The thermistor uses id "2.1", tag group 1 for its name and physical channel 1.
			objInternalChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_CHANNEL_INDEX]));
		    OChannelTag objTempTag = new OChannelTag();
		    objTempTag.getGroupData(m_objTagDataList.getTagList(), 1);
			
			OMTemp_Thermistor_Steinhart_Hart objTempt = new OMTemp_Thermistor_Steinhart_Hart();
			objTempt.setCoefficientArray(((OEEPROMSteinhart)getEEPROM()).getSteinhartCoefficients());
			
			objInternalChannel.setObjMeasurement(objTempt);
			objInternalChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", objTempt, false, 1);
			objInternalChannel.getObjMeasurement().setMinWorkingRaw(909);
			objInternalChannel.getObjMeasurement().setMaxWorkingRaw(169);
			objInternalChannel.setLongDescription(objInternalChannel.getMeasurementObj().getLongProp());
			objInternalChannel.setShortDescription(objInternalChannel.getMeasurementObj().getProp());

			// Placed after the temperature and any filtered channels; with no filters selected it
			// starts at bit 20.
			objInternalChannel.setBitOffsetInChanData(iChannelOffset);
			objInternalChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
			objInternalChannel.setPhysicalChannelNumber(1);
			
			// stash channel name
		    objInternalChannel.setChannelName(objTempTag.getChannelName());
		    objInternalChannel.setLabel(objTempTag.getChannelName());

		    getChannels().add(objInternalChannel);

			// The thermistor takes 12 bits, so without filters the battery starts at bit 32.
			iChannelOffset += 12;
		}
		// battery enable flag
		iFlags = isInternalThermistorSupported() ? (iStdChannelMask & 4) : (iStdChannelMask & 2);
		// setup the logger battery channel
		OChannel objBatteryChannel = new OChannel(UF4403_BATT_CHAN_BITS, 0, UF4403_BATT_OFFSET, 5, (iFlags > 0), this);
		// The mask bit tested above and this id both follow the thermistor: bit 2 (value 4) and
		// "3.1" with it, bit 1 (value 2) and "2.1" without.
		objBatteryChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		// stash battery channel
		objBatteryChannel.setObjMeasurement(new OMBattery_Type10());
		objBatteryChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMBattery_Type10(), false, 5);
		objBatteryChannel.setLongDescription(objBatteryChannel.getMeasurementObj().getLongProp());
		objBatteryChannel.setShortDescription(objBatteryChannel.getMeasurementObj().getProp());
		objBatteryChannel.setLoggersBatteryChannel(true);
		objBatteryChannel.setBitOffsetInChanData(iChannelOffset);
		// UF4403_BATT_OFFSET selects both the fixed raw offset entry and the physical channel
		// number, 1 or 2.
		objBatteryChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4403_BATT_OFFSET]);
		objBatteryChannel.setPhysicalChannelNumber(UF4403_BATT_OFFSET);
		
	    getChannels().add(objBatteryChannel);	    
		
		return(getChannels().size());
	}
	
	/**				
	 * Builds and writes the Logger specific data to the stream.
	 * @return boolean result
	 */
	public boolean constructSensorData(DataOutputStream dos)
	{
		// Writes the temperature group, the thermistor group when supported and the battery group,
		// each opened with 0x8816 and closed with 0x8811, then a 0x885F unit tag; an exception
		// from the stream returns false, possibly after part of the data was written.
		try
		{
			// external temperature channel
			dos.writeShort(0x8816);
			dos.writeByte(0);
			dos.writeShort(0x8888);
			dos.writeByte(0x00);
			dos.writeShort(0x880B);
			// Tags follow a 16-bit code, a length byte and that many value bytes; here 0x880B
			// carries 1, the position where writeChannelConfiguration writes a channel's enabled
			// flag.
			dos.writeByte(1);
			dos.writeByte(1);
			dos.writeShort(0x880C);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeShort(0x88B2);
			dos.writeByte(1);
			dos.writeByte(0);
	        dos.writeShort(0x8811);
	        dos.writeByte(0);
	        
	        // enable internal temp channel
	        if(isInternalThermistorSupported())
	        {
	            dos.writeShort(0x8816);
	            dos.writeByte(0);
	            dos.writeShort(0x8888);
	            dos.writeByte(0x00);
	            dos.writeShort(0x880B); 
	            dos.writeByte(1);
	            dos.writeByte(1);
	            dos.writeShort(0x880C); 
	            dos.writeByte(1);
	            dos.writeByte(0);
	            dos.writeShort(0x8811);
	            dos.writeByte(0);
	        }
	        
			// set logger batt
	        dos.writeShort(0x8816);
	        dos.writeByte(0);
	        dos.writeShort(0x8888);
	        dos.writeByte(0x00);
	        dos.writeShort(0x880B); 
	        dos.writeByte(1);
	        // Unlike the other groups, the battery group writes 0 for 0x880B and 1 for 0x880C, and
	        // adds a 0x88B3 tag.
	        dos.writeByte(0);
	        dos.writeShort(0x880C); 
	        dos.writeByte(1);
	        dos.writeByte(1);
	        dos.writeShort(0x8811);
	        dos.writeByte(0);
	        dos.writeShort(0x88B3);
	        dos.writeByte(1);
	        dos.writeByte(0);
			// units
	        dos.writeShort(0x885F);
	        // Unit value 0 here; writeChannelConfiguration writes 0 for US units and 1 otherwise.
	        dos.writeByte(1);
	        dos.writeByte(0);
		}
		catch(Exception err)
		{
			return false;
		}
		
		return true; 
	}
	
	/**
	 * Reads alarm settings back from header tags into a new alarm channel; the channel is added to
	 * the alarm list before the tag lookup, so it stays there even when the 0x8816 group is not
	 * found and false is returned.
	 */
	public boolean deviceSpecificSetup(byte[] byMSB)
	{
		// apply maintain bit setting from the alarm mode tag
		byte byBurstMode = m_objTagDataList.getTagByteValue(0x88B3);
		// Only a non-negative tag byte is applied as the maintain-alarm setting.
		if (byBurstMode >= 0) {
			getLaunchParameters().setMaintainAlarmMode(byBurstMode);
		}
		
		if (getLaunchParameters() != null) {
			// now set up the alarm channel
			OChannel objDeviceChannel = new OChannel(hashCode() + "");
			objDeviceChannel.setAlarmSupported(true);
			objDeviceChannel.setChannelNumber(0);
			objDeviceChannel.setChannelTypeIdentifier((byte)0x19);
			objDeviceChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));
			getLaunchParameters().getAlarmChannelList().add(objDeviceChannel);
		
			// check to see if we found some alarm settings
			// 8823 = Alarm Lo Lockout
			// 8824 = Alarm Hi Lockout
			int iIndex = m_objTagDataList.findTag(0x8816, 0, 0);
			// Without a 0x8816 group at index 0 there are no alarm settings to read.
			if (iIndex == -1) {
				return false;
			}
			
			OTagDataGroup objGroup = (OTagDataGroup)m_objTagDataList.getTag(iIndex);
			if (objGroup != null) {
				// 8823
				OTagData objTagDataShort = objGroup.getTagInGroup(0x8823, 0);
				if (objTagDataShort != null) {
					// When 0x8823 or 0x8824 is absent, the corresponding lockout is left
					// unchanged.
					objDeviceChannel.setLockoutLowAlarm(objTagDataShort.getTagShortValue());
				}
				// 8824
				objTagDataShort = objGroup.getTagInGroup(0x8824, 0);
				if (objTagDataShort != null) {
					objDeviceChannel.setLockoutHighAlarm(objTagDataShort.getTagShortValue());
				}
				// 882b - low limit
				OTagData objTagData = objGroup.getTagInGroup(0x882B, 0);
				if (objTagData != null) {
					objDeviceChannel.setAlarmLow(objTagData.getTagFloatValue());
					// enable the low alarm 
					objDeviceChannel.setLowAlarmEnabled(true);
				} else {
					// A missing limit disables that alarm and stores NaN, whereas setUpChannels
					// uses infinities for disabled limits.
					objDeviceChannel.setLowAlarmEnabled(false);
					objDeviceChannel.setAlarmLow(Double.NaN);
				}
				// 882c - high limit
				objTagData = objGroup.getTagInGroup(0x882C, 0);
				if (objTagData != null) {
					objDeviceChannel.setAlarmHigh(objTagData.getTagFloatValue());
					// enable the high alarm 
					objDeviceChannel.setHighAlarmEnabled(true);
				} else {
					objDeviceChannel.setHighAlarmEnabled(false);
					objDeviceChannel.setAlarmHigh(Double.NaN);
				}
				objTagData = objGroup.getTagInGroup(0x88B2, 0);
				if (objTagData != null) 
				{
					// 0x88B2 is the tag constructSensorData writes with value 0 in the temperature
					// group.
					objDeviceChannel.setAlarmMode(objTagData.getTagByteValue());			
				}
			}
			return true;
		}
		getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
		return false;
	}
	
	/**
	 * returns the list of external sensors
	 */
	public String[] getExternalSensors()
	{
		// A null or empty table yields a one-element array holding null, so callers always get at
		// least one entry.
		if(m_externalSensorTable != null && m_externalSensorTable.length > 0)
		{
			String[] saExternalSensors = new String[m_externalSensorTable.length];
			for(int iSensor = 0; iSensor < m_externalSensorTable.length; iSensor++)
				saExternalSensors[iSensor] = m_externalSensorTable[iSensor].getName();
			return saExternalSensors;
		}
		else
		{
			return new String[1];
		}
	}
	
	/**
	 * Writes launch tag groups from the launch parameters' channels and returns nine bytes: the
	 * enable mask big-endian in bytes 0 and 1, then seven sensor configuration bytes; when channel
	 * 0 is not real nothing is written and the mask and sensor byte are 0, and any exception
	 * returns null.
	 */
	public byte[] writeChannelConfiguration(DataOutputStream stream)
	{
		OChannel objChannel = null;
		short iFlags = 0;
		byte[] byReturn = null;
		// Only index 0, the sensor identifier, is ever set; the other six bytes stay 0.
		byte[] abySensorConfig = new byte[7];
		
		try
		{
			// Channel 0 of the launch parameters is treated as the external temperature channel.
			objChannel = getLaunchParameters().getChannels().get(0);					
			if(objChannel.isReal())
			{
				stream.writeShort(0x8816);
				stream.writeByte(0);
				stream.writeShort(0x8888);
				stream.writeByte(0);
				stream.writeShort(0x880B);
				stream.writeByte(1);
				// The enabled flag is written as the 0x880B value and also sets bit 0 of the
				// returned mask.
				stream.writeBoolean(objChannel.isEnabled());
				if(objChannel.isEnabled()) iFlags |= 1;
				
				stream.writeShort(0x880C);
				stream.writeByte(1);
				if(objChannel.isExternal()) {
					try {
						// The stored sensor device ID is looked up again; if no sensor is found or
						// the lookup throws, the identifier byte written is 0.
						OExternalSensor objExternalSensor = getExternalSensor(objChannel.getSensorDeviceID());
						if (objExternalSensor != null) {
							abySensorConfig[0] = objExternalSensor.getIdentifier();
							// The channel is refreshed from the found sensor: new measurement,
							// descriptions, selection and table position.
							objChannel.setObjMeasurement(objExternalSensor.getOMeasurement());
							
					        ((OMTemp_Thermocouple)(objChannel.getObjMeasurement())).setDoesSupportExtendedThermocoupleTypes(true);
							objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
							objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
							objChannel.setSelected(true);
							objChannel.setSensorTableIndex(objExternalSensor.getPosition());
						} else {
							abySensorConfig[0] = 0;
						}
					} catch (Exception exc) {
						abySensorConfig[0] = 0;
					}
					stream.writeByte(abySensorConfig[0]);
				}
				else
				{
					stream.writeByte(0);
				}
				
				// Alarm settings take precedence: burst settings are written only when event
				// alarming is not selected, and in both cases only if a high or low alarm is
				// enabled.
				if(getLaunchParameters().isEventAlarmingSelected()) {
		            // get alarm channel
		            OChannel objAlarmChannel = getLaunchParameters().getAlarmChannel(0);
		            if(objAlarmChannel != null && (objAlarmChannel.isHighAlarmEnabled() || objAlarmChannel.isLowAlarmEnabled()))
		            	writeChannelAlarmBurstConfiguration(objAlarmChannel, stream, true);
				} else if(getLaunchParameters().isEventBurstLoggingSelected()) {
		            // get OChannel
		            OChannel objChan = getOnsetSystem().findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));
		            if(objChan != null && (objChan.isHighAlarmEnabled() || objChan.isLowAlarmEnabled()))
		            	writeChannelAlarmBurstConfiguration(objChan, stream, false);
				}
				
				// set the name of the channel; an empty name clears it on the logger
				if ((objChannel != null) && (objChannel.getChannelName() != null)) {
					// The name is written as one length byte followed by its bytes in the platform
					// default charset; "Probe" gives length 5 then five bytes.
					stream.writeShort(0x88B5);
					byte[] abyChannelName = objChannel.getChannelName().getBytes();
		            if(abyChannelName != null) {
		    			stream.writeByte(abyChannelName.length);
		    			stream.write(abyChannelName);
		            }
				}
				stream.writeShort(0x8811);
				stream.writeByte(0);
				
				// internal temperature channel enabling
				if (isInternalThermistorSupported()) {
					stream.writeShort(0x8816);
					stream.writeByte(0);
					stream.writeShort(0x8888);
					stream.writeByte(0);
					stream.writeShort(0x880B);
					stream.writeByte(1);
					
					// find the internal temperature channel for enabled check
					OChannel objTempChannel = getOnsetSystem().findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_CHANNEL_INDEX]));
					// The enable flag comes from the channel with id "2.1", while the name comes
					// from the channel at list index 1.
					OChannel objInternalChannel = getLaunchParameters().getChannels().get(UF4403_TEMP2_OFFSET);
					if(objTempChannel.isEnabled()) {
						stream.writeByte(1);
						// Bit 1 of the returned mask marks the thermistor as enabled.
						iFlags |= 1 << 1;
					} else
						stream.writeByte(0);
					
		            stream.writeShort(0x880C);
		            stream.writeByte(1);
		            stream.writeByte(0);
				
		            // set the name of the channel; an empty name clears it on the logger
					if ((objInternalChannel != null) && (objInternalChannel.getChannelName() != null)) {
						stream.writeShort(0x88B5);
						byte[] abyChannelName = objInternalChannel.getChannelName().getBytes();
			            if(abyChannelName != null) {
			    			stream.writeByte(abyChannelName.length);
			    			stream.write(abyChannelName);
			            }
					}
					stream.writeShort(0x8811);
					stream.writeByte(0);
				}
				
				// enable the logger battery channel
	            stream.writeShort(0x8816);
	            stream.writeByte(0);
	            stream.writeShort(0x8888);
	            stream.writeByte(0);
	            stream.writeShort(0x880B);
	            stream.writeByte(1);
	            
				// now set the battery channel state
				OChannel objBatCh = getOnsetSystem().findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
				// The battery's bit is 1 << UF4403_BATT_OFFSET, value 2 without the thermistor and
				// 4 with it; with all three channels enabled the mask is 7 and the returned bytes
				// start 0x00, 0x07.
				if(objBatCh.isEnabled())
				{
					stream.writeByte(1);
					iFlags |= 1 << UF4403_BATT_OFFSET;
				}
				else
					stream.writeByte(0);
							
	            stream.writeShort(0x880C); 
	            stream.writeByte(1);
	            stream.writeByte(0);
	            
	            stream.writeShort(0x8811);
	            stream.writeByte(0);
				
				// unit type
				stream.writeShort(0x885F);
				stream.writeByte(1);
				// 0 for US units, 1 otherwise.
				stream.writeByte(getLaunchParameters().getUSUnits() ? 0 : 1);
			}
		}
		catch(Exception err)
		{
			return null;
		}

		// channel enable flags followed by the sensor configuration bytes
		byReturn = new byte[9];
		// Big-endian split of the 16-bit mask: mask 3 gives bytes 0x00 and 0x03.
		byReturn[0] = (byte)(iFlags >> 8);
		byReturn[1] = (byte)iFlags;
		int iOffset = 2;
		for(int iIndex = 0; iIndex < abySensorConfig.length; iIndex++)
			byReturn[iOffset++] = abySensorConfig[iIndex];
		
		return byReturn;
	}
	
	/**
	 * Same 512 KiB constant that initObject passes to setMemoryParams.
	 */
	public int getMaxMemorySize()
	{
		return(LOGGER_MEMORY_SIZE);
	}

	protected ObjectId findObjectIdForPhysicalChannelIndex(int index)
	{
		switch(index)
		{
			// Only physical channel 0 maps to an object id here ("1.1"); every other index returns
			// null.
			case 0:	return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]);
			default:return null;
		}
	}	
}
