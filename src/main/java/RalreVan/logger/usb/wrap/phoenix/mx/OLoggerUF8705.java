package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.battery.OMBattery_Type15;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**********************************************************************************************************************/
/*!
* @brief Class representing the UF8705 (MX2201) Logger
*
*********************************************************************************************************************/

public class OLoggerUF8705 extends OLoggerUSBMX
{
  //Default constructor
	public OLoggerUF8705(){};
	//----------------------------------------------------------------------------------------------
	/*!
	 * \brief Construct the logger.
	 * \param OnsetSystem CTOR requires OnsetSystem
	 * \param ODevice the device
	 */
	public OLoggerUF8705(OnsetSystem onsetSystem, ODevice device) 
	{	super(onsetSystem, device); //we have to call initObject or initialize our data etc.
		// The super constructor call is followed by initObject here so the object is set up when
		// this constructor is used; the default constructor leaves it uninitialized.
		initObject(onsetSystem,device);
	}

	//start of required CTOR functions
	//----------------------------------------------------------------------------------------------
	/*!
	 * \brief Initialize the object.
	 * \details Sets up the connection, memory parameters and the device properties of this logger.
	 * \param OnsetSystem as required by parent 
	 * \param ODevice as required by parent
	 */
	@Override
	public void initObject(OnsetSystem onsetSystem, ODevice device) 
	{	super.initObject(onsetSystem, device);
		getConnection(onsetSystem, device);
		((OConnectUSB)getOConnect()).setUSBReadTimeout((short)500); //500ms on calls to OConnectUSB.read/write
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512); //.5k blocks (of channel data)
		m_objChannelCollection = new ArrayList<OChannel>(2);
		// The response data is sized from the memory size just set, so setMemoryParams must come
		// first.
		m_objResponseData = new OResponseData(getMemorySize());		
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];
		//12 bits for temp, 8 bits for battery
		setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber((short)1);
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);
    setCreationDate(Calendar.getInstance());
		TimeZone timeZone = TimeZone.getDefault();
		// The raw offset is in milliseconds and is stored in seconds, for example -18000000 ms
		// becomes -18000; the daylight flag comes separately from the creation date.
		setStartTZOffset(timeZone.getRawOffset()/1000);
		setTZisDST(timeZone.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(timeZone.getDisplayName()));
		setDTFBehavior((short)8194);
		setDTFVersion((short)1);
		setStartBattery(LOGGER_START_BATTERY);
		setTempAlarmSupported(true);	// This logger supports temperature channel alarms
		createTemperatureArray(12);
	}

	protected final short LOGGER_DEVICE_ID = 8705;
	protected final String LOGGER_PRODUCT_NAME = "MX2201";
	protected final float LOGGER_START_BATTERY = (float)2.5;
	/**
	 * LOGGER_MEMORY_SIZE is 172 KiB, which is 43 blocks of 4096 bytes.
	 */
	protected final int LOGGER_MEMORY_SIZE = 176128;
	//below 2 constants are needed for setting up the rawData correctly
	protected final int MX22xx_TEMP_CHAN_BITS = 12; //bits for data only
	protected final int MX22xx_BATT_CHAN_BITS = 8; //bits for data only	
	//these two below values are used for start location in data stream
	protected final int MX22xx_TEMP_OFFSET    = 0;
	protected final int MX22xx_BATT_OFFSET    = 1;
	protected final int MX22xx_CHAN_COUNT    = 2;

	public final int ALARM_CHANNEL_COUNT 		= 1; //only the actual channel needs this flag not others based on it
  
	/**
	 * The entries are indexed by the *_CHANNEL_INDEX constants below, so their order must stay in
	 * step with them.
	 */
	protected final String[] ASN1_CHANNEL_IDS      =
		{ "1.1",  //temp
	    "1.2",  //max
	    "1.3",  //min
	    "1.4",  //avg
	    "1.5",  //stdDev
	    "2.1"   //batteryVoltage	    
		};
	
	protected final byte  TEMP_CHANNEL_INDEX     = 0;
	protected final byte  TEMP_MAX_CHANNEL_INDEX = 1;
	protected final byte  TEMP_MIN_CHANNEL_INDEX = 2;
	protected final byte  TEMP_AVG_CHANNEL_INDEX = 3;
	protected final byte  TEMP_SD_CHANNEL_INDEX  = 4;
	protected final byte  BATTERY_CHANNEL_INDEX  = 5;

	@Override
	protected ObjectId findObjectIdForPhysicalChannelIndex(int physicalChannelIndex)
	{
	  // Only physical channel 0, temperature, maps to an object id; any other index gives null.
	  switch (physicalChannelIndex)
	  {
	    case 0: 
	  return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);
	  default: 
	  return null;
	  }
	}

	//----------------------------------------------------------------------------------------------
	/*!
	 * \brief Any features particular to the device
	 * \details In this case we create the alarm channel for temperature data and read its
	 * alarm settings from the user properties tags.
	 * \param commBuffer byte[]
	 * \return boolean TRUE if success
	 */
	@Override
	public boolean deviceSpecificSetup(byte[] commBuffer)
	{
		byte value;
  
		//set userProperties Launch parameters up if not already done
		if((value = m_objTagDataList.getTagByteValue(34995)) >= 0) //pick alarmTripMode
			getLaunchParameters().setMaintainAlarmMode(value);
		if((value = m_objTagDataList.getTagByteValue(34911)) >= 0) //UnitsSystem stuff
			getLaunchParameters().setUSUnits(value==0);			 

		// Launch parameters are used on the two lines above before this null check.
		if (getLaunchParameters() != null)
		{
			OChannel alarmChannel = new OChannel(new String(this.hashCode()+""));
			alarmChannel.setAlarmSupported(true);
			alarmChannel.setChannelNumber(TEMP_CHANNEL_INDEX);
			alarmChannel.setChannelTypeIdentifier(1);
			alarmChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

			getLaunchParameters().getAlarmChannelList().add(alarmChannel);
    int index =  m_objTagDataList.findTag(34838, 0, 0); //user properties group
    // When the user properties group is missing, false is returned after the alarm channel has
    // already been added to the list.
    if (index == -1)
    	return false;
    OTagDataGroup userPropertiesGrp = (OTagDataGroup)m_objTagDataList.getTag(index);
    if (userPropertiesGrp != null)
    {	OTagData tag = userPropertiesGrp.getTagInGroup(34851, 0); //lockout low alarm
    	if (tag != null)
    		alarmChannel.setLockoutLowAlarm(tag.getTagShortValue());
    	tag = userPropertiesGrp.getTagInGroup(34852, 0); //lockout high alarm
    	if (tag != null)
    		alarmChannel.setLockoutHighAlarm(tag.getTagShortValue());
    	tag = userPropertiesGrp.getTagInGroup(34859, 0); //alarm low limit
			if (tag != null)
			{
				// This logger supports low alarm values in the launch parameters.  While you are
				// looking at this value, it should be active
				alarmChannel.setAlarmLow(tag.getTagFloatValue());
				alarmChannel.setLowAlarmEnabled(true);
			} else
			{
				alarmChannel.setLowAlarmEnabled(false);
				// A missing limit is stored as NaN with the alarm disabled, so callers must test
				// the enabled flag before using the limit.
				alarmChannel.setAlarmLow(Double.NaN);
			}
			tag = userPropertiesGrp.getTagInGroup(34860, 0); //alarm high limit
			if (tag != null)
			{
				// This logger supports high alarm values in the launch parameters.  While you are
				// looking at this value, it should be active
				alarmChannel.setAlarmHigh(tag.getTagFloatValue());
				alarmChannel.setHighAlarmEnabled(true);
			} else
			{
				alarmChannel.setHighAlarmEnabled(false);
				alarmChannel.setAlarmHigh(Double.NaN);
			}
      tag = userPropertiesGrp.getTagInGroup(34994, 0); //alarm mode
      if (tag != null)
      	alarmChannel.setAlarmMode(tag.getTagByteValue());

      // The alarm range spans the first and last entries of the temperature alarm table, so that
      // table must not be empty.
      alarmChannel.setAlarmMin(getTempAlarmValues()[0]);
      alarmChannel.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length - 1]);
    }

			return true;
		}
		getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel CO2 object creation");
		return false;
	}

//----------------------------------------------------------------------------------------------
	/*!
	 * \brief Create and set up to manage all current channels on the device
	 *!
	 * \param void
	 * \return int number of channels on device
	 *!
	 * \throws OException
	 */
@Override
public int setUpChannels() throws OException 
{	OChannel channel;
	OChannelTag channelTag;
	int channelData = 0; //all channels off
	int bitOffset = 0;

	// The logger is queried only while it is running and its header was not recovered; otherwise
	// the enable bits are rebuilt from the tags, bit 0 for temperature and bit 1 for battery.
	if (isRunning() && (! this.wasHeaderRecovered()))
	{	//get the channel enable bits from the logger
		try
		{	channelData = executeGETCHANCommand();			
		} catch (Exception e)
		{	throw new OException(2, 2014, e.getMessage() );			
		}
	} else
	{	//otherwise build the enable bits from the channel tags
		int currentChannelMask = 1;
		// Two tag groups give masks 1 and 2; a group that cannot be read leaves its bit clear.
		for (int channelCount = 0; channelCount < 2; channelCount++)
		{ channelTag = new OChannelTag();
			if (channelTag.getGroupData(m_objTagDataList.getTagList(),channelCount)) 
			{
				if (channelTag.isEnabled())
				{	channelData |= currentChannelMask; 
				}
			}
			currentChannelMask = currentChannelMask << 1;
		}
	}
	if (m_objChannelCollection.size() > 0)
		m_objChannelCollection.clear();		
	//******************************************************************************
	//**** first set up temperature channel accomodating for using raw data that is inverted
	//******************************************************************************
	int thisDataBits = (channelData & 1)>0 ? 12 : 0;
	channel = new OChannel(MX22xx_TEMP_CHAN_BITS, MX22xx_TEMP_OFFSET, 0 /*FIXED*/, 1, 
			thisDataBits > 0, this);
	channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
	channelTag = new OChannelTag();
	channelTag.getGroupData(m_objTagDataList.getTagList(),0/*temp*/);
	channel.setUsesRealForLimits(true);
	channel.setObjMeasurement(new OMTemp_Thermistor_ColdChain()); //needs to be instantiated per device/channel	
	channel.getOSensorChoices().setUpInternalSensor("temp" /*USER PROPERTIES TAG!*/, 
			"temperature" /*MEASUREMENTS PROPERTIES TAG*/, 
			new OMTemp_Thermistor_ColdChain(), //needs to be instantiated per device/channel
			false /*NOT USER SENSOR*/, 
			1 /*Units Sytem*/);
	channel.setLongDescription(channel.getMeasurementObj().getLongProp());
	channel.setShortDescription(channel.getMeasurementObj().getProp());
	channel.setBitOffsetInChanData(0);
	channel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[TEMP_CHANNEL_INDEX]);
	channel.setPhysicalChannelNumber(0);

	//set alarm stuff here
	channel.setAlarmValues(getTempAlarmValues());

	channel.setRawTableInverted(true);
	// Launch alarm channel 0 must exist, which deviceSpecificSetup provides; this also marks its
	// raw table inverted.
	getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true); 

	channel.setAlarmSupported(true);
	channel.setEventBurstLoggingSupported(true); //temperature channel supports burst logging
	channel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());

	channel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled()); 
	channel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled()); 
	channel.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
	channel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
	channel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
	channel.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
	channel.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
	// Disabled limits fall back to the table range, so the high and low limits are never NaN on
	// the channel.
	if (getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())
		channel.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
	else
		channel.setAlarmLow(channel.getAlarmMin());
	if (getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())
		channel.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
	else
		channel.setAlarmHigh(channel.getAlarmMax());

	//end alarm stuff

	channel.setChannelName(channelTag.getChannelName());
	channel.setLabel(channelTag.getChannelName());
	// The offset advances by 12 even when temperature is disabled, so the later fields always
	// start after a full temperature field.
	thisDataBits = 12;
	getChannels().add(channel);
	bitOffset += thisDataBits; //all streamed together in the respective internal channels
	//******************************************************************************
	//**** second set up filter channels (before event burst as are all sequential)
	//******************************************************************************
	if (getLaunchParameters().isLoggingOptionsMaximum())
		bitOffset = setUpLoggerFilteredChannel(channel, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX],  null,
				"0.maximum", "0.max", bitOffset);
	if (getLaunchParameters().isLoggingOptionsMinimum())
		bitOffset = setUpLoggerFilteredChannel(channel, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX],  null,
				"0.minimum", "0.min", bitOffset);
	if (getLaunchParameters().isLoggingOptionsAverage())
		bitOffset = setUpLoggerFilteredChannel(channel, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, 
				"0.average", "0.avg", bitOffset);
	if (getLaunchParameters().isLoggingOptionsStdDeviation())
		bitOffset = setUpLoggerFilteredChannel(channel, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX], 
				new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), 
				"0.standard.deviation", "0.std.dev", bitOffset);
	// When only statistics are logged, the raw temperature channel is disabled but still flagged
	// as found enabled.
	if (getLaunchParameters().isStatsChannelsOnlyLogged())
	{	for (OChannel tempChannel : getChannels())
		{	if (tempChannel.getObjectId().get().equals(channel.getObjectId().get()))
			{	tempChannel.setEnabled(false);
				tempChannel.setFoundEnabled(true);
				break;
			}
		}
	}
	//******************************************************************************	
	//**** finally set up third, battery channel
	//******************************************************************************
	thisDataBits = (channelData & 2)>0 ? 8 : 0;
	channel = new OChannel(MX22xx_BATT_CHAN_BITS, 0, MX22xx_BATT_CHAN_BITS, BATTERY_CHANNEL_INDEX, 
			thisDataBits > 0, this);
	channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
	channel.setObjMeasurement(new OMBattery_Type15()); //needs to be instantiated per device/channel	
	channel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", 
			channel.getObjMeasurement(), false /*NOT USER SENSOR*/, 5);
	channel.setShortDescription(channel.getMeasurementObj().getProp());
	channel.setLoggersBatteryChannel(true);
	channel.setBitOffsetInChanData(bitOffset);
	channel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[MX22xx_BATT_OFFSET]);
	// The battery channel is added directly to the collection, which getChannels is assumed to
	// return.
	m_objChannelCollection.add(channel);
	//******************************************************************************
	return this.getChannels().size();
}
/**
 * Firmware version as the USB firmware version followed by the sensor firmware version.
 */
@Override
public String getFirmwareVersionString() { return "" + getUSBFirmwareVersionNumber() + '.' + getSensorFirmwareVersionNumber();}

@Override
public boolean usesCXStyleEvents() {return true;}
@Override
public boolean constructSensorData(DataOutputStream out)
{	return true;
}
@Override
public String getModel() {return LOGGER_PRODUCT_NAME;}
@Override
public int getMaxMemorySize() {return LOGGER_MEMORY_SIZE;}
}
