package RalreVan.logger.usb.u10;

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
 * USB logger UF260 (HOBO U10-001 Temp): a temperature channel and a battery channel.
 */
//
//  UF260 implementation
//
public class OLoggerUF260 extends OLoggerUSB
{
	/**
	 * Default constructor.
	 */
	public OLoggerUF260()
	{}

	/**
	 * Use this constructor to get a new object
	 * @param system  Onset system
	 * @param device connection root
	 */
	public OLoggerUF260(OnsetSystem system, ODevice device)
	{
		super(system, device);
		initObject(system, device);
	}
	//
	//	Universal format values for the UF260
	//
	protected final short	LOGGER_DEVICE_ID 		= 260;
	protected final String	LOGGER_PRODUCT_NAME 	= "HOBO U10-001 Temp";
	protected final short	LOGGER_VERSION_NUMBER	= 1;					// firmware version
	protected final short	LOGGER_DTF_BEHAVIOR		= 0x2002;
	protected final short	LOGGER_DTF_VERSION 		= 1;
	protected final float	LOGGER_START_BATTERY	= 3.02f;
	protected final int		LOGGER_BLOCK_SIZE 		= 64;
	protected final int		LOGGER_MEMORY_SIZE		= 65536;
	protected final int		CFR_SIGNATURE_SIZE		= 256;

	//
	//	Other shared UF260 data interface elements
	//
	protected final int		UF260_TEMP_CHAN_BITS			= 10;
	protected final int		UF260_BATT_CHAN_BITS			= 8;
	protected final int		BITS_PER_SAMPLE_DFLT			= 10;
	protected final int		UF260_TEMP_OFFSET				= 0;
	protected final int		UF260_BATT_OFFSET				= 1;
	protected final int		UF260_CHAN_COUNT				= 2;
	protected final int		UF260_TEMP_BIT_OFFSET			= 0;
	protected final int		UF260_BATT_BIT_OFFSET			= UF260_TEMP_CHAN_BITS;

	protected final String[]	ASN1_CHANNEL_IDS;
	{
		{
			ASN1_CHANNEL_IDS	= new String[2];
			ASN1_CHANNEL_IDS[0] = "1.1";	// temp
			ASN1_CHANNEL_IDS[1] = "2.1";	// batt
		}
	}
	protected final byte	TEMP_CHANNEL_INDEX = 0;
	protected final byte	BATTERY_CHANNEL_INDEX = 1;
	
	@Override
	public void initObject(OnsetSystem system, ODevice connection)
	{
		super.initObject(system, connection);

		//
		//		Unique to UF260
		//
		getConnection(system, connection);		//connection on OLogger
		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		// Last block number is the memory size in whole blocks: 65536 / 64 = 1024. It reads the
		// size back through super, so it must follow setMemorySize.
		setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
		m_objChannelCollection = new ArrayList<OChannel>(UF260_CHAN_COUNT);
		// The response buffer holds a full memory image plus the signature area: 65536 + 256 =
		// 65792 bytes.
		m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);	// signature(s) + memory

		setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));

		setDeploymentCount(0);
		setReadDelay(500);

		setCreationDate(Calendar.getInstance());
		TimeZone currentTimeZone = TimeZone.getDefault();

		// getRawOffset is in milliseconds and excludes daylight saving, so a zone at UTC-5 gives
		// -18000000 / 1000 = -18000 seconds.
		setStartTZOffset(currentTimeZone.getRawOffset()/1000);
		// The daylight flag is taken at the creation date set just above, so setCreationDate must
		// run first.
		setTZisDST(currentTimeZone.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(currentTimeZone.getDisplayName()));

		setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		setDTFVersion(LOGGER_DTF_VERSION);
		setStartBattery(LOGGER_START_BATTERY);
		
		// Only analog external sensors are offered in this logger's sensor list.
		OExternalSensor.SENSOR_TYPE[] sensorTypes;
		sensorTypes = new OExternalSensor.SENSOR_TYPE[]{
				OExternalSensor.SENSOR_TYPE.ANALOG_TYPE											
			};
        SensorListInterface m_sensorTableInterface = SensorListInterface.useInstance();
		m_externalSensorTable = m_sensorTableInterface.getSensorList( sensorTypes );

	}

	
	/**
	 * What is the device model name
	 */
	@Override
	public String getModel()
	{
		return(LOGGER_PRODUCT_NAME);
	}

	/**
	 * Read the CHAN structure into the channel data structures
	 * @return number of channels found
	 * @exception OException something went wrong
	 */
	@Override
	public int setUpChannels() throws OException
	{
		OChannelTag objTagData;
		OChannel objChan;
		int hwChannelMask, chanNo;
		boolean isDependant = false;

		hwChannelMask = 0;

		//
		//	While running without a recovered header, read the channel mask
		//  from the device; otherwise build it from the tag data
		//
		if(isRunning() && (wasHeaderRecovered() == false))
		{
			try
			{	hwChannelMask = executeGETCHANCommand();		
			}
			catch(Exception e)
			{	
				// Any failure of the channel command becomes an OException carrying the original
				// message, so callers see one exception type.
				throw (new OException( 2, 2014, e.getMessage()));
			}
		}
		else
		{	
// Look at the tag to see if its enabled
			int chanMask = 1;

			// Bit n of the mask is set when tag group n exists and is enabled; with temp enabled
			// and battery disabled the mask is 1.
			for (chanNo = 0; chanNo < UF260_CHAN_COUNT; chanNo++)
			{
				objTagData = new OChannelTag();
				if(objTagData.getGroupData(m_objTagDataList.getTagList(), chanNo) && objTagData.isEnabled())
					hwChannelMask |= chanMask;	
				chanMask = chanMask<<1;
			}
		}

		// clean up the channel data structures since this can be called when offline
		if (m_objChannelCollection.size() > 0)
			m_objChannelCollection.clear();	

		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
		//       Define the first channel to be temp
		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
		
		// Is actually enabled. Only need to check hardware channel mask
		isDependant =  (1 & hwChannelMask) > 0;	
		
		objChan = new OChannel( UF260_TEMP_CHAN_BITS,		// 10
								0,
								TEMP_CHANNEL_INDEX,
								1,
								isDependant,
								this);
		// The object ID pairs the serial number with a fixed per-channel ID, so getSerialNumber
		// must already be valid here.
		objChan.setObjectId(new ObjectId(getSerialNumber(),
								ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));		// channel ID is constant
		objTagData = new OChannelTag();
		objTagData.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);
		// Add the sensor to the channel
		objChan.setObjMeasurement(new OMTemp_Thermistor(1024.0, -1));
		objChan.getOSensorChoices().setUpInternalSensor("temp","temperature",
														new OMTemp_Thermistor(1024.0,-1), false,1);
										
		objChan.setLongDescription(objChan.getMeasurementObj().getLongProp());
		objChan.setShortDescription(objChan.getMeasurementObj().getProp());
		objChan.setBitOffsetInChanData(UF260_TEMP_BIT_OFFSET		);			// 0
		objChan.setRawBitOffset(0);
		objChan.setChannelName(objTagData.getChannelName());
		objChan.setLabel(objTagData.getChannelName());
		m_objChannelCollection.add(objChan);

		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
		//       Define the second channel to be Battery
		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||

		// Is actually enabled. Only need to check hardware channel mask
		isDependant =  (2 & hwChannelMask) > 0;	
		
		objChan = new OChannel( UF260_BATT_CHAN_BITS,		// 8
								0,
								BATTERY_CHANNEL_INDEX,
								5,
								isDependant,
								this);
		objChan.setObjectId( new ObjectId(getSerialNumber(),
								ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));		// channel ID is constant
		// Add the sensor to the channel
		objChan.setObjMeasurement(new OMVoltage_StdBattery());
		objChan.getOSensorChoices().setUpInternalSensor("battery","logger.battery.voltage.uc",
														new OMVoltage_StdBattery(), false, 5);

		objChan.setLongDescription(objChan.getMeasurementObj().getLongProp());
		objChan.setShortDescription(objChan.getMeasurementObj().getProp());
		objChan.setLoggersBatteryChannel(true);
		// Battery samples sit right after the 10 temperature bits, so the packed record is 10 + 8
		// = 18 bits.
		objChan.setBitOffsetInChanData(UF260_BATT_BIT_OFFSET		);		// 10
		objChan.setRawBitOffset(UF260_BATT_BIT_OFFSET);
		m_objChannelCollection.add(objChan);
		// The count is always 2 whatever the mask says; disabled channels are still added, only
		// with the enabled flag cleared.
		return(UF260_CHAN_COUNT);
	}

	@Override
	public String[]	getExternalSensors()
	{
		return new String[1];
	}

	/** 
	 * Wrap count of this logger.
	 * @return always 0
	 */
	public short getWrapCount()
	{
		return 0;
	}

	/**
	 * Does this logger support triggered start?
	 * @return true if it does
	 */
	@Override
	public boolean supportsTriggeredStart()
	{
		return(true);
	}

	/**
	 * Writes the sensor records of the temp and battery channels.
	 * @param dsSensor stream receiving the records
	 * @return true on success, false if writing failed
	 */
	@Override
	public boolean constructSensorData(DataOutputStream dsSensor)
	{
		try
		{
			//
			//	 Get temp sensor
			//
			OChannel chan = getLaunchParameters().getChannel(0);
			//
			//	Write data to packet.
			//
			dsSensor.writeShort( 34838 );
			dsSensor.writeByte( 0 );											// length
			dsSensor.writeShort( 34952 );
			dsSensor.writeByte( 0 );											// length
			dsSensor.writeShort( 34827 );
			dsSensor.writeByte( 1 );											// length
			dsSensor.writeByte( 1 );
			dsSensor.writeShort( 34828 );
			dsSensor.writeByte( 1 );											// length
			dsSensor.writeByte( 1 );
			if ((chan != null) && (chan.getChannelName() != null) && (chan.getChannelName().length() > 0))
			{
				dsSensor.writeShort(34997);
				// The name is encoded with the platform default charset, and its byte count must
				// fit in the single length byte.
				byte buf[] = chan.getChannelName().getBytes();
				dsSensor.writeByte(buf.length);
				dsSensor.write(buf);
			}
			dsSensor.writeShort(34833);
			dsSensor.writeByte(0);
			//
			//	 Get battery sensor
			//
			dsSensor.writeShort( 34838 );
			dsSensor.writeByte( 0 );											// length
			dsSensor.writeShort( 34952 );
			dsSensor.writeByte( 0 );											// length
			dsSensor.writeShort( 34827 );
			dsSensor.writeByte( 1 );											// length
			// This value byte is 0 for the battery where the temperature record has 1.
			dsSensor.writeByte( 0 );
			dsSensor.writeShort( 34828 );
			dsSensor.writeByte( 1 );											// length
			dsSensor.writeByte( 1 );
			dsSensor.writeShort(34833);
			dsSensor.writeByte(0);

		}
		catch (Exception e)
		{
			return(false);
		}
		return(true);
	}

	/**
	 * UF260 has a Button<br>
	 * Can a user press a button
	 */
	@Override
	public boolean hasButton()
	{
		return(true);
	}

	/**
	 * UF260 does not have a Coupler<br>
	 * Is a coupler part of the PC <-> Logger connection?
	 */
	@Override
	public boolean hasCoupler()
	{
		return(false);
	}

	/**
	 * UF260 has an LED<br>
	 * Does the logger have an LED?
	 */
	@Override
	public boolean hasLED()
	{
		return(true);
	}

	/**
	 * UF260 does not have a state battery<br>
	 * Does the logger have a main and a state (clock) battery?
	 */
	@Override
	public boolean hasStateBattery()
	{
		return(false);
	}

	/**
	 * This logger will return ASCII (decimal) data, not binary,
	 * when doing a RD command.
	 */
	@Override
	public boolean isASCIIRDSupported()
	{
		return(true);
	}

	/**
	 * UF260 does not support realtime data <br>
	 * Is realtime read supported
	 */
	@Override
	public boolean realtimeRead(OMessenger x, int cLen)
	{
		// Realtime read is refused by marking the task complete at 0 percent with error 3002.
		x.setTaskComplete();
		x.setPercentComplete(0);
		x.setErrorCode(3002);
		return(false);
	}


}
