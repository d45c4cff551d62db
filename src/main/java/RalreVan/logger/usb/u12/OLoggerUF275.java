package RalreVan.logger.usb.u12;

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
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * USB logger UF275 (HOBO U12-011 Temp/RH): temp, RH and battery channels
 * plus a dew point channel computed from temp and RH.
 */
//
//  UF275 implementation
//
public class OLoggerUF275 extends OLoggerUSB
{
	/**
	 * Default constructor.
	 */
	public OLoggerUF275()
	{}

	/**
	 * Use this constructor to get a new object
	 * @param system  Onset system
	 * @param device connection root
	 */
	public OLoggerUF275(OnsetSystem system, ODevice device)
	{
		super(system, device);
		initObject(system, device);
	}
	//
	//	Universal format values for the UF275
	//
	protected final short	LOGGER_DEVICE_ID 		= 275;
	protected final String	LOGGER_PRODUCT_NAME 	= "HOBO U12-011 Temp/RH";
	protected final short	LOGGER_VERSION_NUMBER	= 1;				// firmware version
	protected final short	LOGGER_DTF_BEHAVIOR		= 0x2002;
	protected final short	LOGGER_DTF_VERSION 		= 1;
	protected final float	LOGGER_START_BATTERY	= 3.02f;
	protected final int		LOGGER_BLOCK_SIZE 		= 64;
	protected final int		LOGGER_MEMORY_SIZE		= 65536;

	protected final int		CFR_SIGNATURE_SIZE		= 256;
	
	//
	//	Other shared UF275 data interface elements
	//
	protected final int		BITS_PER_SAMPLE_DFLT			= 12;	
	/**
	 * Positions in the boolean channel array passed to getPrelaunchWarning.
	 */
	protected final int		UF275_TEMP_OFFSET				= 0;				// channel index
	protected final int		UF275_RH_OFFSET					= 1;				// channel index
	protected final int		UF275_BATT_OFFSET				= 2;				// channel index
	protected final int		UF275_CHAN_COUNT				= 3;
	protected final int		UF275_TEMP_BIT_OFFSET			= 0;				// bit offset
	/**
	 * Temp and RH take 12 bits each and the 8-bit battery follows at 24, so a packed record is 12
	 * + 12 + 8 = 32 bits.
	 */
	protected final int		UF275_RH_BIT_OFFSET				= 12;				// bit offset
	protected final int		UF275_BATT_BIT_OFFSET			= 24;				// bit offset

	protected final byte	TEMP_CHANNEL_INDEX = 0;
	protected final byte	RH_CHANNEL_INDEX = 1;
	protected final byte	BATTERY_CHANNEL_INDEX = 2;
	/**
	 * The dew point uses index 3 for its ID and channel slot but has no bit offset; it is
	 * computed, not sampled.
	 */
	protected final byte	DEWPOINT_CHANNEL_INDEX = 3;
	
	protected final String[]	ASN1_CHANNEL_IDS;
	{
		{
			ASN1_CHANNEL_IDS	= new String[4];
			ASN1_CHANNEL_IDS[0] = "1.1";	// temp
			ASN1_CHANNEL_IDS[1] = "2.1";	// RH
			ASN1_CHANNEL_IDS[2] = "3.1";	// batt
			ASN1_CHANNEL_IDS[3] = "4.1";	// dewpoint
		}
	}
	
	@Override
	public void initObject(OnsetSystem system, ODevice connection)
	{
		super.initObject(system, connection);
		//
		//		Unique to UF275
		//
		getConnection(system, connection);		//connection on OLogger
		setMemorySize(LOGGER_MEMORY_SIZE);
		setNativeMemorySize(LOGGER_MEMORY_SIZE);
		setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
		// There is room for the three measured channels plus the derived dew point channel.
		m_objChannelCollection = new ArrayList<OChannel>(UF275_CHAN_COUNT + 1);
		m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);	// signature(s) + memory

		setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));

		setDeploymentCount(0);
		setReadDelay(500);

		setCreationDate(Calendar.getInstance());
		getCreationDate().getTime();
		TimeZone currentTimeZone = TimeZone.getDefault();

		setStartTZOffset(currentTimeZone.getRawOffset()/1000);

		setTZisDST(currentTimeZone.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(currentTimeZone.getDisplayName()));

		setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		setDTFVersion(LOGGER_DTF_VERSION);
		setStartBattery(LOGGER_START_BATTERY);

		OExternalSensor.SENSOR_TYPE[] sensorTypes;
		sensorTypes=new OExternalSensor.SENSOR_TYPE[]{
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
		OChannelTag	objTagData;
		OChannel	objChan;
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
			{
				hwChannelMask = executeGETCHANCommand();
			}
			catch(Exception e)
			{
				throw (new OException( 2, 2014, e.getMessage()));
			}
		}
		else
		{	

			// Look at the tag to see if its enabled
			int chanMask = 1;
			// Only the three hardware channels have mask bits: temp 1, RH 2, battery 4. The dew
			// point has none.
			for (chanNo = 0; chanNo < UF275_CHAN_COUNT; chanNo++)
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
		// Kept so the dew point channel can later be enabled only when both temp and RH are.
		boolean tempEnabled = isDependant;

		objChan = new OChannel( BITS_PER_SAMPLE_DFLT,		// 12
								0,
								TEMP_CHANNEL_INDEX,
								1,
								isDependant,
								this);
		objChan.setObjectId(new ObjectId(getSerialNumber(),
								ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));		// channel ID is constant
		objTagData = new OChannelTag();
		objTagData.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);
		objChan.getOSensorChoices().setUpInternalSensor( "temp","temperature",
														new OMTemp_Thermistor(), true, 1);
														
		objChan.setObjMeasurement(new OMTemp_Thermistor());					// 0
		objChan.setLongDescription(objChan.getMeasurementObj().getLongProp());
		objChan.setShortDescription(objChan.getMeasurementObj().getProp());
		objChan.setBitOffsetInChanData(UF275_TEMP_BIT_OFFSET);				// 0
		objChan.setRawBitOffset(0);
		// A disabled temperature channel is used as a single channel and given a fixed raw value
		// of 10, which is written to the log.
		if (isDependant == false)
		{
			objChan.setUseAsSingle(true);
			objChan.setTempRawValue(10);
			getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(4021)+objChan.getTempRawValue());
		}
		objChan.setChannelName(objTagData.getChannelName());
		objChan.setLabel(objTagData.getChannelName());
		m_objChannelCollection.add(objChan);
		
		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
		//       Define the second channel to be RH
		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
			
		// Is actually enabled. Only need to check hardware channel mask
		isDependant =  (2 & hwChannelMask) > 0;	
		boolean rhEnabled = isDependant;
		
		objChan = new OChannel( BITS_PER_SAMPLE_DFLT,			// 12
								0,
								RH_CHANNEL_INDEX,
								2,
								isDependant,
								this);
		objChan.setObjectId(new ObjectId(getSerialNumber(),
										 ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
		objTagData = new OChannelTag();
		objTagData.getGroupData(m_objTagDataList.getTagList(), RH_CHANNEL_INDEX);
		objChan.getOSensorChoices().setUpInternalSensor( "rh","relative.humidity",
													new OMRH_Sensirion(this), true, 2);
		objChan.setObjMeasurement(new OMRH_Sensirion(this));					// RH

		objChan.setLongDescription(objChan.getMeasurementObj().getLongProp());
		objChan.setShortDescription(objChan.getMeasurementObj().getProp());
		objChan.setBitOffsetInChanData(UF275_RH_BIT_OFFSET);					// 12
		objChan.setRawBitOffset(UF275_RH_BIT_OFFSET);
		// RH is computed from the temperature raw value first and its own raw value second; this
		// order sets the input order.
		objChan.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);		// dependent on temp
		objChan.addSecondaryChannelIndex(RH_CHANNEL_INDEX);		// its own raw value
		objChan.setChannelName(objTagData.getChannelName());
		objChan.setLabel(objTagData.getChannelName());
		m_objChannelCollection.add(objChan);
		
		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
		//       Define the Third channel to be Battery
		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
			
		// Is actually enabled. Only need to check hardware channel mask
		isDependant =  (4 & hwChannelMask) > 0;									
		
		// The battery takes 8 bits, not the 12-bit default used by the other channels.
		objChan = new OChannel( 8,		//	8
								0,
								BATTERY_CHANNEL_INDEX,
								5,
								isDependant,
								this);
		objChan.setObjectId(new ObjectId(getSerialNumber(),
								ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));		// channel ID is constant
		objChan.getOSensorChoices().setUpInternalSensor( "battery","logger.battery.voltage.uc",
														new OMVoltage_StdBattery(), true, 5);
		objChan.setObjMeasurement(new OMVoltage_StdBattery());					// Battery
		objChan.setLongDescription(objChan.getMeasurementObj().getLongProp());
		objChan.setShortDescription(objChan.getMeasurementObj().getProp());
		objChan.setLoggersBatteryChannel(true);
		objChan.setBitOffsetInChanData(UF275_BATT_BIT_OFFSET		);		// 24
		objChan.setRawBitOffset(UF275_BATT_BIT_OFFSET);
		m_objChannelCollection.add(objChan);
		
		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
		//       Define the Fourth channel to be DewPoint
		//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
			
		// Enabled only when both temp and RH are enabled
		objChan = new OChannel( BITS_PER_SAMPLE_DFLT,		//	12
								0,
								DEWPOINT_CHANNEL_INDEX,
								6,
								(tempEnabled && rhEnabled),
								this);
		objChan.setObjectId(new ObjectId(getSerialNumber(),
								ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
		objChan.setReal(false);
		objChan.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);		// dependent on temp
		objChan.addSecondaryChannelIndex(RH_CHANNEL_INDEX);		// dependent on RH
		objChan.setObjMeasurement(new OMDewPoint_Sensirion());					// dew point
		objChan.setLongDescription(objChan.getMeasurementObj().getLongProp());
		objChan.setShortDescription(objChan.getMeasurementObj().getProp());
		
		m_objChannelCollection.add(objChan);
		// Returns 4, which is one more than the hardware channel count because the dew point is
		// included.
		return(UF275_CHAN_COUNT + 1);
	}

	/**
	 * Writes the sensor records of the temp, RH and battery channels.
	 * @param dsSensor stream receiving the records
	 * @return true on success, false if writing failed
	 */
	@Override
	public boolean constructSensorData(DataOutputStream dsSensor)
	{
		try
		{
			/*
			 * UF275 has Temp, Humidity and Battery
			 */
			//
			//	 Get temp sensor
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
			dsSensor.writeShort(34833);
			dsSensor.writeByte(0);
			//
			//	 Get RH sensor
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

	@Override
	public String[]	getExternalSensors()
	{
		return new String[1];
	}

	/**
	 * UF275 has a Button<br>
	 * Can a user press a button
	 */
	@Override
	public boolean hasButton()
	{
		return(true);
	}

	/**
	 * UF275 does not have a Coupler<br>
	 * Is a coupler part of the PC <-> Logger connection?
	 */
	@Override
	public boolean hasCoupler()
	{
		return(false);
	}

	/**
	 * UF275 has an LED<br>
	 * Does the logger have an LED?
	 */
	@Override
	public boolean hasLED()
	{
		return(true);
	}

	/**
	 * UF275 does not have a state battery<br>
	 * Does the logger have a main and a state (clock) battery?
	 */
	@Override
	public boolean hasStateBattery()
	{
		return(false);
	}

	/**
	 * UF275 does not support realtime data <br>
	 * Is realtime read supported
	 */
	@Override
	public boolean realtimeRead(OMessenger x, int cLen)
	{
		x.setTaskComplete();
		x.setPercentComplete(0);
		x.setErrorCode(3002);
		return(false);
	}

	/**
	 * Warns when RH is selected without temp.
	 * @param ChArray array of booleans where index 0 == channelIndex 0
	 * @return null if selection is valid else prevent start warning
	 */
	@Override
	public int[] getPrelaunchWarning(boolean[] ChArray)
	{
		int[] nothingSelected = null;							
		try {
			// The warning comes only for RH on with temp off; any other mix, or an array too short
			// to index, gives null.
			if(ChArray[UF275_TEMP_OFFSET] || !ChArray[UF275_RH_OFFSET] ){		// return if temp is enabled or if RH is disabled
				return nothingSelected;										 			
			}
			// Message 922 blocks the start.
			return new int[] {922};
		} catch (Exception e) {
			return nothingSelected;
		}
	}
	
	/**
	 * When RH is enabled without temp, RH is measured against a static
	 * temperature value.
	 */
	@Override
	public void checkForUIInteraction(ODataSet p_oDataSet)
	{
		
		// Assumes channel 0 is temp and channel 1 is RH, in the order setUpChannels adds them.
		boolean secondaryRHChan = p_oDataSet.getChannels().get(1).isEnabled();
		boolean primaryTempChan = p_oDataSet.getChannels().get(0).isEnabled();
		
		if(secondaryRHChan && !primaryTempChan)
		{
			 p_oDataSet.getChannels().get(1).setObjMeasurement(	new OMRH_Sensirion2(this));
			 float temperature = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(),2);
			 // The static temperature is stored as raw float bits, so readers must decode it with
			 // Float.intBitsToFloat and not treat it as a count.
			 int frame = Float.floatToIntBits(temperature);
			 p_oDataSet.getChannels().get(0).setTempRawValue(frame);
			 p_oDataSet.getChannels().get(1).setDependentValue(frame);
			 getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = " + temperature);
		}
	}
}
