package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.measurement.battery.OMBattery_Type14;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion_ColdChain;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion_ColdChain;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;
import lombok.SneakyThrows;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/** Create the UF8961 (MX2301) logger object.*/
public class OLoggerUF8961 extends OLoggerUF9476
{
	/****************************************************************/
	/****************************************************************/
	/*****	  		 	  UF8961  SPECIFIC CONSTANTS		 ******/
	/****************************************************************/
	/****************************************************************/
	/** The Product ID for this class of logger. */
	protected final short LOGGER_DEVICE_ID				= 0x2301;

	/** The Product name (e.g. HOBO) for this class of logger. */
	protected final String LOGGER_PRODUCT_NAME			= "MX2301";

	/** The starting battery voltage for this class of logger (2.5v). */
	protected final float LOGGER_START_BATTERY			= (float) 2.5;

	/** the maximum memory size of the specified logger. */
	protected final int LOGGER_MEMORY_SIZE				= 0x20000;

	protected final int UF896x_TEMP_CHAN_BITS 		= 12;
	protected final int UF896x_RH_CHAN_BITS 		= 12;
	protected final int UF896x_BATT_CHAN_BITS 		= 8;
	/****************************************************************/
	/** the bit offset in the log.gtg for the temp channel. */
	protected final int UF896x_TEMP_OFFSET			= 0;

	/** the bit offset in the log.gtg for the rh channel. */
	protected final int UF896x_RH_OFFSET			= 1;
	
	/** the bit offset in the log.gtg for the batt channel. */
	protected final int UF896x_BATT_OFFSET		= 2;

	/** the number of hardware channels. */
	protected final int UF896x_CHAN_COUNT			= 3;
	
	/** the number of internal (not user) alarm channels. */
	public final int ALARM_CHANNEL_COUNT		= 2;


	/** the ASN1 channel numbers, also known as ID */
	protected final String[] ASN1_CHANNEL_IDS =
			    { "1.1", "1.2", "1.3", "1.4", "1.5", "2.1", "2.2", "2.3", "2.4", "2.5", "3.1", "4.1" };
	/*************************************************************/
	/* channel offsets (in the asn1 array sent from logger)
	/*************************************************************/
	protected final byte TEMP_CHANNEL_INDEX				= 0x00;
	protected final byte TEMP_MAX_CHANNEL_INDEX			= 0x01;
	protected final byte TEMP_MIN_CHANNEL_INDEX			= 0x02;
	protected final byte TEMP_AVG_CHANNEL_INDEX			= 0x03;
	protected final byte TEMP_SD_CHANNEL_INDEX			= 0x04;
	
	
	protected final byte RH_CHANNEL_INDEX				= 0x05;
	protected final byte RH_MAX_CHANNEL_INDEX			= 0x06;
	protected final byte RH_MIN_CHANNEL_INDEX			= 0x07;
	protected final byte RH_AVG_CHANNEL_INDEX			= 0x08;
	protected final byte RH_SD_CHANNEL_INDEX			= 0x09;
	
	
	protected final byte BATTERY_CHANNEL_INDEX		= 0x0A;
	protected final byte DEWPOINT_CHANNEL_INDEX		= 0x0B;
	
	/** default constructor */
	public OLoggerUF8961()
	{
		super();
	}

	/** local constructor
	 * @param objOnsetSystem the top-level manager instance
	 * @param objDevice the ODevice object which holds the connection to this logger    */
	public OLoggerUF8961(OnsetSystem objOnsetSystem, ODevice objDevice)
	{
		super(objOnsetSystem, objDevice);
		initObject(objOnsetSystem, objDevice);	
	}

	/** initialize the UF8961 class-specific instance variables
	 * @param objOnsetSystem the top-level manager instance
	 * @param objDevice the ODevice object which holds the connection to this logger   */
	@Override
	public void initObject(OnsetSystem objOnsetSystem, ODevice objDevice)
	{
		super.initObject(objOnsetSystem, objDevice);
		
		// The connection must be fetched before the cast below; the cast assumes a USB connection.
		getConnection(objOnsetSystem, objDevice);
		// get the connection back and set the read timeout
		((OConnectUSB) getOConnect()).setUSBReadTimeout((short) 500);
		
		// set the memory array sizes
		setMemoryParams(LOGGER_MEMORY_SIZE, 0x1000, 0x200);

		// create the collection of channel objects
		m_objChannelCollection = new ArrayList<OChannel>(UF896x_CHAN_COUNT);

		// create the response hold data which is used by OLogger()
		m_objResponseData = new OResponseData(getMemorySize());
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];

		setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber((short) 1);
		setManufacturer(new String(OLogger.LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);

		setCreationDate(Calendar.getInstance());
		TimeZone tz = TimeZone.getDefault();
		// The raw offset is in milliseconds and is stored in seconds, for example 3,600,000 ms
		// becomes 3600. It does not include daylight time, which is recorded separately.
		setStartTZOffset((tz.getRawOffset() / 1000));
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(tz.getDisplayName()));

		setDTFBehavior((short) 0x2002);
		setDTFVersion((short) 1);

		setStartBattery(LOGGER_START_BATTERY);
		setTempAlarmSupported(true);
		
		// create the temperature table
		createTemperatureArray(UF896x_TEMP_CHAN_BITS);
	}
	
	/* OLogger contract ***************************************** */

	/** Perform device-specific setup during construction. This would typically include only
	 * the "portions" of the Launch Parameters that shouldn't be viewable to the user.
	 * @param abyResponse the xml descriptor from the logger (not used here)
	 * @return false if the alarm data is missing or the launch parameters are not available */
	@Override
	public boolean deviceSpecificSetup(byte[] abyResponse)
	{
		
		// A negative byte value is taken to mean the tag was not present, and the launch parameter
		// is left unchanged.
		byte bTag =	m_objTagDataList.getTagByteValue(34995); // maintain alarms
		if (bTag >= 0)
		{
			getLaunchParameters().setMaintainAlarmMode(bTag);
		}
		bTag = m_objTagDataList.getTagByteValue(34911); // US units
		if (bTag >= 0)
		{
			// A stored 0 selects US units; any other non-negative value clears it.
			getLaunchParameters().setUSUnits(bTag == 0 ? true : false);
		}

		// The two tag reads above already call getLaunchParameters() before this null test, so the
		// test only guards the alarm channel code below.
		if (getLaunchParameters() != null)
		{
			/*************************************************************************************************/
			OChannel objAlarmChannel0 = null;
			objAlarmChannel0 = new OChannel(new StringBuilder().append(this.hashCode()).toString());
			objAlarmChannel0.setAlarmSupported(true);
			objAlarmChannel0.setChannelNumber(TEMP_CHANNEL_INDEX);
			objAlarmChannel0.setChannelTypeIdentifier(1); // temperature

			//for alarm channel objects, this is the asn1 value for the corresponding CHAN_STATUS channel
			objAlarmChannel0.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));  
			getLaunchParameters().getAlarmChannelList().add(objAlarmChannel0);// new instance
			/*************************************************************************************************/

			int idx = m_objTagDataList.findTag(34838, 0, 0); // alarm group
			// Without the first alarm group, setup fails after the temperature alarm channel has
			// already been added to the launch parameters.
			if (idx == -1)
			{
				return false; // don't continue without the alarm data
			}
			
			OTagDataGroup objGroupList = (OTagDataGroup) m_objTagDataList.getTag(idx);
			// A null group still returns true, so the channel added above stays in the list with
			// default alarm settings, and the RH alarm channel is never created.
			if(objGroupList == null)
				return true;
			
			OTagData objTag = null;
			
			objTag = objGroupList.getTagInGroup(34851, 0); // low alarm count
			if (objTag != null)
			{
				objAlarmChannel0.setLockoutLowAlarm(objTag.getTagShortValue());
			}
			
			objTag = objGroupList.getTagInGroup(34852, 0); // high alarm count
			if (objTag != null)
			{
				objAlarmChannel0.setLockoutHighAlarm(objTag.getTagShortValue());
			}
			
			objTag = objGroupList.getTagInGroup(34859, 0); // low alarm value
			if(objTag != null)
			{				
				objAlarmChannel0.setAlarmLow(objTag.getTagFloatValue());
				objAlarmChannel0.setLowAlarmEnabled(true);
			}
			else
			{
				objAlarmChannel0.setLowAlarmEnabled(false);		
				// A missing temperature limit is stored as NaN. The RH channel below uses 0 and
				// 100 instead.
				objAlarmChannel0.setAlarmLow(Double.NaN);
			}
			
			objTag = objGroupList.getTagInGroup(34860, 0); // high alarm value
			if (objTag != null)
			{
				objAlarmChannel0.setAlarmHigh(objTag.getTagFloatValue());
				objAlarmChannel0.setHighAlarmEnabled(true);
			}
			else
			{
				objAlarmChannel0.setHighAlarmEnabled(false);
				objAlarmChannel0.setAlarmHigh(Double.NaN);
			}
			objTag = objGroupList.getTagInGroup(34994, 0); // alarm mode
			if (objTag != null)
			{
				objAlarmChannel0.setAlarmMode(objTag.getTagByteValue());
			}
			// The alarm range spans the whole sorted temperature table, which
			// createTemperatureArray must have built first.
			objAlarmChannel0.setAlarmMin(getTempAlarmValues()[0]);
			objAlarmChannel0.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length-1]);
			/*************************************************************************************************/

			if (getLaunchParameters() == null)
			{
				getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
				return false; // don't continue without the alarm data
			}


			OChannel objAlarmChannel1 = null;
			objAlarmChannel1 = new OChannel(new StringBuilder().append(this.hashCode()).toString());
			objAlarmChannel1.setAlarmSupported(true);
			objAlarmChannel1.setChannelNumber(1);
			objAlarmChannel1.setChannelTypeIdentifier(2); // rh
			objAlarmChannel1.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[5]));
			getLaunchParameters().getAlarmChannelList().add(objAlarmChannel1);// new instance
			/*************************************************************************************************/

			objTag = null;
			// The RH alarm group is the second 34838 group, searched from the index of the
			// temperature group, so the temperature group must be found first. A missing second
			// group fails setup even though the temperature alarm channel was already added.
			int rhIdx = m_objTagDataList.findTag(34838, idx, 1); // second alarm group
			if (rhIdx == -1)
			{
				return false; // don't continue without the alarm data
			}
			
			objGroupList = (OTagDataGroup) m_objTagDataList.getTag(rhIdx);
			// As above, a null RH group returns true with the RH alarm channel added but its
			// limits left unset.
			if(objGroupList == null)
				return true;
			
			objTag = objGroupList.getTagInGroup(34851, 0);
			if (objTag != null)
			{
				objAlarmChannel1.setLockoutLowAlarm(objTag.getTagShortValue());
			}
			
			objTag = objGroupList.getTagInGroup(34852, 0);
			if (objTag != null)
			{
				objAlarmChannel1.setLockoutHighAlarm(objTag.getTagShortValue());
			}
			
			objTag = objGroupList.getTagInGroup(34859, 0);
			if(objTag != null)
			{				
				objAlarmChannel1.setAlarmLow(objTag.getTagFloatValue());
				objAlarmChannel1.setLowAlarmEnabled(true);
			}
			else
			{
				objAlarmChannel1.setLowAlarmEnabled(false);		
				// With no RH limits, the alarm range defaults to 0..100 %.
				objAlarmChannel1.setAlarmLow(0.0);
			}
			
			objTag = objGroupList.getTagInGroup(34860, 0);
			if (objTag != null)
			{
				objAlarmChannel1.setAlarmHigh(objTag.getTagFloatValue());
				objAlarmChannel1.setHighAlarmEnabled(true);
			}
			else
			{
				objAlarmChannel1.setHighAlarmEnabled(false);
				objAlarmChannel1.setAlarmHigh(100);
			}
			objTag = objGroupList.getTagInGroup(34994, 0);
			if (objTag != null)
			{
				objAlarmChannel1.setAlarmMode(objTag.getTagByteValue());
			}

			return true;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel CO2 object creation");
			return false; // don't continue without the alarm data
		}
	}

	/** return string of firmware version building */
	@Override
	public String getFirmwareVersionString()
	{
		// The version is the USB and sensor firmware numbers joined by a dot.
		return new StringBuilder().append(getUSBFirmwareVersionNumber()).append(".").append(getSensorFirmwareVersionNumber()).toString();
	}

	/** write the sensor tag data for this device
	 * @return false if writing failed */
	@Override
	public boolean constructSensorData(DataOutputStream dos)
	{

		boolean bResult = false;
		try
		{
			// Each tag is a 16-bit id, a one-byte length, then that many value bytes. A zero
			// length writes the tag with no value.
			dos.writeShort(34838);
			dos.writeByte(0x00);	// no alarm data
 
			dos.writeShort(34952);
			dos.writeByte(0x00);
			
			dos.writeShort(34827);
			dos.writeByte(0x01);
			dos.writeByte(0x01);		
			
			dos.writeShort(34828);
			dos.writeByte(0x01);
			dos.writeByte(0x00);		
			
			dos.writeShort(34994);	// alarm mode
			dos.writeByte(0x01);
			dos.writeByte(0x00);		
			
			dos.writeShort(34833);
			dos.writeByte(0x00);	// zero length
			
			dos.writeShort(34995);	// maintain alarms
			dos.writeByte(0x01);
			dos.writeByte(0x00);			
			
			bResult = true;
		}
		catch(Exception e)
		{
		}
		
		return bResult;
	}
	
	/** figure out what channels are actually in the ChannelCollection: temperature, RH,
	 * the logger battery and the calculated dewpoint
	 * @return the number of channels added to memember channel list */
	@Override
	@SneakyThrows
	public int setUpChannels()
	{
		// Bit 0 is temperature, bit 1 RH, bit 2 battery, matching the element order of the xml
		// groups read in the loop below.
		int iChannelEnables = 0;		// the bits indicating which channels to setup
		int iRawBitOffset = 0; 		// the number of bits into the log for this channel
		
		// use CHAN STATUS if we can
		if (isRunning() && !wasHeaderRecovered())
		{
			try
			{
				// While running, the channel enables come from the logger itself unless the header
				// was recovered; in that case the xml config data is used instead.
				iChannelEnables = executeGETCHANCommand();
			}
			catch (Exception e)
			{
				// Any failure is rethrown as an OException, so setup stops here rather than
				// continuing with all channels disabled.
				throw new OException(2, 2014, e.getMessage());
			}
		}
		else // use the xml config data 
		{
			// use the xml config data instead, which tells us which sensor elements are selected
			int iSensorElement = 1;
			OChannelTag objChannelTag = null;
			// The element bit doubles each pass, so group idx sets bit (1 << idx): 1, 2, then 4.
			for (int idx = 0; idx < UF896x_CHAN_COUNT; ++idx, iSensorElement <<= 1)
			{
				objChannelTag = new OChannelTag();
				if (objChannelTag.getGroupData(m_objTagDataList.getTagList(), idx))
				{
					if (objChannelTag.isEnabled())
					{
						iChannelEnables |= iSensorElement; // this element of the channel is enabled
					}
				}
			}
		}

		// Clearing makes repeated calls rebuild the list instead of appending duplicate channels.
		if(m_objChannelCollection.size() > 0 ) // already have channels
			m_objChannelCollection.clear();

		/*******************************************************************************************/
		/** 																					*/
		/** 								temperature channel									*/
		/** 																					*/
		/*******************************************************************************************/
		boolean bSelected = (iChannelEnables & 1) > 0; // temp
		OChannel objChannel = new OChannel(UF896x_TEMP_CHAN_BITS, iRawBitOffset, 0, 1, bSelected, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]));
		
		OChannelTag objChannelTag = new OChannelTag();
		objChannelTag.getGroupData(m_objTagDataList.getTagList(), 0);

		objChannel.setUsesRealForLimits(true); // alarms to be set in real units
		OMTemp_Thermistor_ColdChain objColdChain = new OMTemp_Thermistor_ColdChain();
		objChannel.setObjMeasurement(objColdChain);

		objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor_ColdChain(), false, 1);
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setBitOffsetInChanData(0);
		// The raw offset comes from the fixed offsets table, not from iRawBitOffset; iRawBitOffset
		// only tracks offsets within the channel data.
		objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);// fixed offsets
		objChannel.setPhysicalChannelNumber(0);
		// alarm table for temperature
		objChannel.setAlarmValues(getTempAlarmValues());
		objChannel.setRawTableInverted(true);
		
		// Alarm channel 0 is the temperature alarm channel added first in deviceSpecificSetup, so
		// that method must have run successfully before this one.
		getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);	
		
		objChannel.setAlarmSupported(true);
		
		objChannel.setEventBurstLoggingSupported(true);
		objChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
		
		objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
		objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
		objChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
		objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
		objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
	
		objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
		objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
		
		// When an alarm is disabled, its limit falls back to the end of the allowed range, so no
		// reading can trip it.
		if(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())  
			objChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
		else 
			objChannel.setAlarmLow(objChannel.getAlarmMin());
		
		if(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())  
			objChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
		else 
			objChannel.setAlarmHigh(objChannel.getAlarmMax());
		
		objChannel.setChannelName(objChannelTag.getChannelName());
		objChannel.setLabel(objChannelTag.getChannelName());
		
		getChannels().add(objChannel);			// the list of HW channels (TEMP and RH)
		// Temperature takes 12 bits, so the first filtered channel, or RH if there are none,
		// starts at bit 12.
		iRawBitOffset += UF896x_TEMP_CHAN_BITS;	// calculate for NEXT channel!

		/*******************************************************************************************/
		/* create filtered temp channels			
		/* these will skip the bit offset advancement, because they will actually call it
		 * for you because the offset that is passed in should be subclass-relative 							*/
		/*******************************************************************************************/
		if (getLaunchParameters().isLoggingOptionsMaximum())
			iRawBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[1], null, "0.maximum",
				"0.max", iRawBitOffset);

		if (getLaunchParameters().isLoggingOptionsMinimum())
			iRawBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[2], null, "0.minimum",
				"0.min", iRawBitOffset);

		if (getLaunchParameters().isLoggingOptionsAverage())
			iRawBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[3], null, "0.average",
				"0.avg", iRawBitOffset);
		
		// Standard deviation is passed the ObjectId of the average channel as an extra argument.
		if (getLaunchParameters().isLoggingOptionsStdDeviation())
			iRawBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[4], 
					new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[3]), "0.standard.deviation", 
					"0.std.dev", iRawBitOffset);

		if(getLaunchParameters().isStatsChannelsOnlyLogged())
		{
			// Only when sensor firmware is not "39" is the instantaneous channel turned off.
			// Found-enabled stays true so the channel is still treated as present in the data.
			if(!getSensorFirmwareVersionNumber().equals("39"))
			{
				// only statistics are logged: disable the instantaneous temperature channel
				for(OChannel chan : getChannels())
				{
					if(chan.getObjectId().get().equals(objChannel.getObjectId().get()))
					{
						chan.setEnabled(false);
						chan.setFoundEnabled(true);
						break;
					}
				}
			}
		}

		/*******************************************************************************************/
		/** 																					*/
		/** 								RH channel											*/
		/** 																					*/
		/*******************************************************************************************/
		bSelected = (iChannelEnables & 2) > 0;  // rh
		// RH takes the current list size as its index, so that index shifts with the number of
		// filtered temperature channels added.
		OChannel objChannelRH = new OChannel(UF896x_RH_CHAN_BITS, 0, getChannels().size(), 2, bSelected, this);
		objChannelRH.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[5]));
		
		OChannelTag objChannelTagRH = new OChannelTag();
		objChannelTagRH.getGroupData(m_objTagDataList.getTagList(), 1);

		objChannelRH.setUsesRealForLimits(true); // alarms be set in real units
		OMRH_Sensirion_ColdChain objRH = new OMRH_Sensirion_ColdChain();
		objChannelRH.setObjMeasurement(objRH);

		objChannelRH.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", objRH, false, 2);
		objChannelRH.setLongDescription(objChannelRH.getMeasurementObj().getLongProp());
		objChannelRH.setShortDescription(objChannelRH.getMeasurementObj().getProp());
		objChannelRH.setBitOffsetInChanData(iRawBitOffset);
		
		objChannelRH.setRawBitOffset(iRawBitOffset);
		// This call overrides the value set on the line above; the fixed table offset is the one
		// that takes effect.
		objChannelRH.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
		objChannelRH.setPhysicalChannelNumber(1);
		objChannelRH.setRawTableInverted(false);
		
		// Alarm channel 1 is the RH alarm channel, present only if deviceSpecificSetup reached the
		// second alarm group.
		getLaunchParameters().getAlarmChannel(1).setRawTableInverted(false);	
		
		objChannelRH.setAlarmSupported(true);
		objChannelRH.setEventBurstLoggingSupported(true);
		objChannelRH.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());	
		
		objChannelRH.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
		objChannelRH.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
		objChannelRH.setAlarmMode(getLaunchParameters().getAlarmChannel(1).getAlarmMode());
		objChannelRH.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
		objChannelRH.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());
		
		objChannelRH.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
		objChannelRH.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());
		if(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled())  
			objChannelRH.setAlarmLow(getLaunchParameters().getAlarmChannel(1).getAlarmLow());	
		else 
			objChannelRH.setAlarmLow(0.0);
		if(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled())  
			objChannelRH.setAlarmHigh(getLaunchParameters().getAlarmChannel(1).getAlarmHigh());
		else 
			objChannelRH.setAlarmHigh(100.0);
		
		objChannelRH.setChannelName(objChannelTagRH.getChannelName());
		objChannelRH.setLabel(objChannelTagRH.getChannelName());
		
		getChannels().add(objChannelRH);
		
		// Example: temperature 12 bits plus one filtered channel of 12 bits puts RH at 24, and the
		// next offset at 36.
		iRawBitOffset += objChannelRH.getBitSize(); // calculate for NEXT channel!
		
		/*******************************************************************************************/
		/* create filtered rh minute channels			
		/* these will skip the bit offset advancement, because they will actually call it
		 * for you because the offset that is passed in should be subclass-relative 							*/
		/*******************************************************************************************/
		if ((getLaunchParameters().isLoggingOptionsMaximum()))
			iRawBitOffset = setUpLoggerFilteredChannel(objChannelRH, ASN1_CHANNEL_IDS[6], null, "0.maximum",
				"0.max", iRawBitOffset);
		
		if ((getLaunchParameters().isLoggingOptionsMinimum()))
			iRawBitOffset = setUpLoggerFilteredChannel(objChannelRH, ASN1_CHANNEL_IDS[7], null, "0.minimum",
				"0.min", iRawBitOffset);
		
		if ((getLaunchParameters().isLoggingOptionsAverage()))
			iRawBitOffset = setUpLoggerFilteredChannel(objChannelRH, ASN1_CHANNEL_IDS[8], null, "0.average",
				"0.avg", iRawBitOffset);

		if (getLaunchParameters().isLoggingOptionsStdDeviation())
			iRawBitOffset = setUpLoggerFilteredChannel(objChannelRH, ASN1_CHANNEL_IDS[9],
				new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[8]), "0.standard.deviation", "0.std.dev",
				iRawBitOffset);

		if(getLaunchParameters().isStatsChannelsOnlyLogged())
		{
			if(!getSensorFirmwareVersionNumber().equals("39"))
			{
				// only statistics are logged: disable the instantaneous rh channel
				for(OChannel chan : getChannels())
				{
					if(chan.getObjectId().get().equals(objChannelRH.getObjectId().get()))
					{
						chan.setEnabled(false);
						chan.setFoundEnabled(true);
						break;
					}
				}
			}
		}
		

		/*******************************************************************************************/
		/** 																					*/
		/** 						logger battery as a channel									*/
		/** 																					*/
		/*******************************************************************************************/
		// create and link battery
		bSelected = (iChannelEnables & 4) > 0; // batt
		// The battery channel goes into m_objChannelCollection directly. Its bit size is 8 bits.
		OChannel objChannelBATT = new OChannel(UF896x_BATT_CHAN_BITS, 0, UF896x_BATT_CHAN_BITS, 5, bSelected, this);
		objChannelBATT.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[10]));
		objChannelBATT.setObjMeasurement(new OMBattery_Type14());
		objChannelBATT.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
			objChannelBATT.getObjMeasurement(), false, 5);
		objChannelBATT.setShortDescription(objChannelBATT.getMeasurementObj().getProp());
		objChannelBATT.setLoggersBatteryChannel(true);
		objChannelBATT.setBitOffsetInChanData(iRawBitOffset);
		
		objChannelBATT.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[2]); // fixed for 896x
		m_objChannelCollection.add(objChannelBATT);

		/*******************************************************************************************/
		/** 																					*/
		/** 								dewpoint channel									*/
		/** 																					*/
		/*******************************************************************************************/		
		bSelected = (((iChannelEnables & 2) > 0) && ((iChannelEnables & 1) > 0)); // true if rh and temp enabled
		OChannel objChannelDP = new OChannel(UF896x_TEMP_CHAN_BITS, 0, getChannels().size(), 6, bSelected, this);
		objChannelDP.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[11]));
		objChannelDP.setReal(false);
		

		// The converter objects are shared with the temperature and RH channels, so dew point is
		// computed from those same measurements.
		objChannelDP.setObjMeasurement(new OMDewPoint_Sensirion_ColdChain(objColdChain, objRH));
		objChannelDP.setLongDescription(objChannelDP.getMeasurementObj().getLongProp());
		objChannelDP.setShortDescription(objChannelDP.getMeasurementObj().getProp());

		// The secondary handles tie dew point to its temperature and RH source channels.
		objChannelDP.addSecondaryChannelHandle(objChannel.getHandle());
		objChannelDP.addSecondaryChannelHandle(objChannelRH.getHandle());
		
		getChannels().add(objChannelDP); // there is no HW channel associated with DP
		try
		{
			// add the CORRECT TEMP-RH channel relationship
	
			// make a collection items only one
			ArrayList<OChannel> arrList = new ArrayList<OChannel>(Arrays.asList(objChannelRH));
			
			// the use of a parent and child set
			getChannelGroup().add(new ChannelGroup(arrList, objChannel, ChannelGroup.RELATIONSHIP.DEPENDENT));
			
		}
		catch(Exception e)
		{
			OLoggerUSBPhoenix.m_logger.error(new StringBuilder().append("OLoggerUF896x:setupChannels - exception on creation of ChannelGroup, ex = ").append(e.getLocalizedMessage()).toString());
		}

		return getChannels().size();
	}

	/** initialize the temperature array used for alarm setup by this logger.
	 * The converted values are sorted afterwards.
	 * @param iBits the number of bits per temperature channel for this logger */
	@Override
	protected void createTemperatureArray(int iBits)
	{
		int rawIdx[] = { 0, 0 };
		// 12 bits gives 2^12 - 1 = 4095 entries, raw codes 0..4094; the all-ones code 4095 has no
		// entry. The converter gets idx+1 = 4096 as its range.
		int idx = (int) (Math.pow(2.0, iBits)) - 1;
		m_dblTempAlarmValues = new double[idx]; // alloc new

		OMTemp_Thermistor_ColdChain tempConverter = new OMTemp_Thermistor_ColdChain(idx+1,-1);
		for (idx = 0; idx < m_dblTempAlarmValues.length; ++idx)
		{
			rawIdx[0] = idx;
			try
			{
				// A raw code the converter rejects is stored as NaN rather than aborting the whole
				// table.
				m_dblTempAlarmValues[idx] = tempConverter.Xfer(rawIdx);
			}
			catch (Exception e)
			{
				m_dblTempAlarmValues[idx] = Double.NaN;
			}
		}
		// The table is only written to the log at levels above SEVERE, once before and once after
		// sorting.
		if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
			for (int idx2= 0; idx2 < m_dblTempAlarmValues.length; ++idx2)		
				getOnsetSystem().writeLoggingMessage(new StringBuilder().append("Raw=").append(idx2).append(", realC=").append(m_dblTempAlarmValues[idx2]).toString());

		// The array is sorted in place so index 0 holds the lowest temperature and the last index
		// the highest; deviceSpecificSetup reads those two ends as the alarm min and max. A NaN
		// from a failed conversion sorts to the end and would become the max.
		Arrays.sort(getTempAlarmValues());
		if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
			for (int idx2= 0; idx2 < m_dblTempAlarmValues.length; ++idx2)		
				getOnsetSystem().writeLoggingMessage(new StringBuilder().append("Raw=").append(idx2).append(", realC=").append(m_dblTempAlarmValues[idx2]).toString());
	}

	/** @return true, this logger uses CX-style events */
	@Override
	public boolean usesCXStyleEvents()
	{
		return true;
	}
	
	@Override
	public String getModel()
	{
		return "MX2301";
	}

	@Override
	public int getMaxMemorySize()
	{
		return LOGGER_MEMORY_SIZE;
	}

	@Override
	protected ObjectId findObjectIdForPhysicalChannelIndex(int channelId)
	{
		ObjectId objectId = null;
		switch(channelId)
		{
			// Only physical channels 0 (temperature) and 1 (RH) have ids; any other index returns
			// null.
			case 0:
				objectId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[0]);
				break;
			case 1:
				objectId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[5]);
				break;
		}
		return objectId;
	}

}
