/*
 * Sets up and drives a logger with three channels, a light line, an occupancy line and the battery
 * voltage, and encodes their settings as tag records. initObject fixes the memory sizes, identity,
 * time zone, lockout default and the off/on event entries 6 to 9. setUpChannels turns the three
 * channel tag groups of the header into the shared channel collection, and prepForStateChannels
 * maps block event header line states onto those event types. At launch,
 * execLoggerSpecificCommands sends the light threshold and deviceSpecificPostLaunch renames the
 * occupancy line. constructSensorData, writeChannelConfiguration and deviceSpecificSerialize each
 * write tag, length and value records to a DataOutputStream.
 */
package RalreVan.logger.usb.wrap.phoenix.ux90;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OEvent;
import RalreVan.OEventStates;
import RalreVan.OEventStates.LastStates;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannel.STATE_CALIBRATION;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.headertags.OTagDataList;
import RalreVan.logger.usb.wrap.OLoggerUFWrap;
import RalreVan.measurement.OMRuntimePhx;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.battery.OMBattery_Type8;
import RalreVan.measurement.battery.OMBattery_Type9;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OExternalSensor.SENSOR_TYPE;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OLoggerUF4099 extends OLoggerUSBUX90
{
	/**
	 * Passed to setProductID in initObject.
	 */
	protected final short LOGGER_DEVICE_ID = 0x1003;
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-005/006 Occupancy";
	protected final String LOGGER_STATE_NAME = "Occupancy";
	protected final int BITS_PER_SAMPLE_DFLT  = 8;
	protected final int UF4099_LINE0_OFFSET = 0;
	protected final int UF4099_LINE1_OFFSET = 1;
	protected final int UF4099_BATT_OFFSET = 2;
	protected final int UF4099_CHAN_COUNT = 3;
	protected final int UF4099_BATT_BITSIZE = 8;
	/**
	 * Hex strings parsed with Short.decode as defaults for the light threshold properties, giving
	 * 34 for the low one and 136 for the high one.
	 */
	protected final String CAL_LOW_THRESHOLD = "0x0022";
	protected final String CAL_HIGH_THRESHOLD = "0x0088";
	/**
	 * initObject sets it on the launch parameters; deviceSpecificSerialize writes it and
	 * executeLockoutCommand sends it.
	 */
	protected final int LOCKOUT_DEFAULT_MSECS = 60000;  // 60 sec
	protected final int UF4099_BATT_BIT_OFFSET = 64;

	/**
	 * Indexed by the channel index constants below and joined with the serial number to form each
	 * channel's ObjectId.
	 */
	protected final String [] ASN1_CHANNEL_IDS = { "1.1", "2.1",  "3.1" };
	/**
	 * These indices pick the ASN.1 id, the fixed raw bit offset and the physical channel number
	 * for each channel built in setUpChannels.
	 */
	protected final byte CHANNEL_1_INDEX = 0;
	protected final byte CHANNEL_2_INDEX = 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;

	/**
	 * One static logger shared by every instance of this class.
	 */
	protected static Logger m_logger = LogManager.getLogger(OLoggerUF4099.class);


	public OLoggerUF4099 ()
	{

		// Only runs the superclass constructor; none of the settings from initObject are applied
		// here.
		super();

	}  // end OLoggerUF4099


	/** Target constructor.
	 *
	 * @param  os
	 *   <code>OnsetSystem</code> instance
	 * @param  logger
	 *   <code>ODevice</code> instance
	 */
	public OLoggerUF4099(OnsetSystem os, ODevice logger)
	{
		super(os, logger);
		// Runs after the superclass constructor, so this class's settings are layered on top of
		// whatever that constructor set up.
		initObject(os, logger);

	}  // end OLoggerUF4099


	/**
	 * @param  system
	 *   <code>OnsetSystem</code> instance
	 * @param  logger
	 *   <code>ODevice</code> instance
	 *
	 */
	@Override
	public void initObject(OnsetSystem system, ODevice logger)
	{
		// Superclass setup comes first, so the device values below replace any generic ones it
		// set.
		super.initObject(system, logger);
		// The connection has to exist before the response buffer below, which takes its size from
		// getOConnect().
		getConnection(system, logger);

		// The first and last values match getMaxMemorySize (131072, that is 128 × 1024) and
		// getExpectedReadResponseSize (512).
		setMemoryParams(131072, 4096, 512);
		
		// Initial capacity of one only; setUpChannels adds two or three channels and the list
		// grows as needed.
		m_objChannelCollection = new ArrayList(1);
		// Sized to the full 131072-byte memory, so a complete readout fits.
		m_objResponseData = new OResponseData(131072);
		m_byResponse = new byte [getOConnect().getResponseBufferSize()];

		/* Initialization of OLogger items. */
		setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber((short) 1);
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);
		// The creation date is set before the DST check below, because inDaylightTime is evaluated
		// at that date.
		setCreationDate(Calendar.getInstance());  // same as o.s. clock by default
		TimeZone tz = TimeZone.getDefault();
		// getRawOffset is in milliseconds and is stored in seconds; for example, a zone at UTC−5
		// gives −18000000 ms and so −18000. The raw offset leaves out daylight saving, which is
		// recorded separately on the next line.
		setStartTZOffset(tz.getRawOffset()/1000);
		setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(tz.getDisplayName()));

		/* Item from unique I/O structures of the UF4099. */
    	setDTFBehavior((short) 8194);
    	setDTFVersion((short) 1);
    	setStartBattery(OMBattery_Type9.getLoggerStartBattery());

    	/* Event entries for the light and occupancy lines. */
    	String activeStr = olmessageBundle.getString("channel.source.light");
		getEventEntry((byte) 6).setDescription("off");
		getEventEntry((byte) 6).setProperty(activeStr);
		getEventEntry((byte) 7).setDescription("on");
		getEventEntry((byte) 7).setProperty(activeStr);

    	activeStr = olmessageBundle.getString("channel.source.occupancy");
		getEventEntry((byte) 8).setDescription("unoccupied");
		getEventEntry((byte) 8).setProperty(activeStr);
		getEventEntry((byte) 9).setDescription("occupied");
		getEventEntry((byte) 9).setProperty(activeStr);

		setStateName(LOGGER_STATE_NAME);

		// The external sensor table accepts state, runtime and lux sensors. The per-channel sensor
		// choices built in setUpChannels use only the first two.
		SENSOR_TYPE [] stypeArr = new SENSOR_TYPE [3];
		stypeArr [0] = SENSOR_TYPE.STATE_TYPE;
		stypeArr [1] = SENSOR_TYPE.RUNTIME_TYPE;
		stypeArr [2] = SENSOR_TYPE.LUX_TYPE;
		m_externalSensorTable = SensorListInterface.useInstance().getSensorList(stypeArr);
		
		// Sets the default lockout of 60000 ms on the launch parameters, which the serializer and
		// the lockout command both read.
		getLaunchParameters().setLockoutMilliseconds(LOCKOUT_DEFAULT_MSECS);
		
	}   // end "initObject"
	
	
	/**
	   Sets up the object for unit testing without a device connection.
	 */
	public void initObjectForTesting()
	{
		// Builds the empty collections, tag list and launch parameters that other methods read,
		// with no getConnection call, so channel and serialization code can run without a device.
		m_objDataSetCollection = new ArrayList();
		m_objTagDataList = new OTagDataList(this);
		m_objChannelCollection = new ArrayList();
		m_objLaunchParams = new OLaunchParameters(this);
		m_objLaunchParams.setCreationDate(Calendar.getInstance());
		m_bStatic = true;
		this.setHeaderWasRecovered(false);
	}


	/**
	 * Writes the logger-specific device launch parameters to the stream.
	 * @param dos DataOutputStream
	 */
	@Override
	public boolean deviceSpecificSerialize(DataOutputStream dos)
	throws OException
	{
	    try
	    {
		    // The superclass records are written first, and the lockout record is appended after
		    // them.
		    super.deviceSpecificSerialize(dos);

        	// The record is a 2-byte tag, a 1-byte length of 4 and a 4-byte int; the default 60000
        	// ms is written as 00 00 EA 60.
        	dos.writeShort(34981);  // lockout tag
        	dos.writeByte((byte) 4);
        	dos.writeInt(getLaunchParameters().getLockoutMilliseconds());
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		return true;

	}  // end "deviceSpecificSerialize"


	/**
	 * Sends the lockout timeout command to the device.
	 * @return boolean
	 */
	@Override
	@SneakyThrows
	public boolean executeLockoutCommand()
	{
		try
		{
			// Sends the current lockout time in milliseconds together with a flag byte of 1.
			// Lombok's @SneakyThrows lets a checked exception leave this method without a throws
			// clause.
			return executeTIMEOUTCommand(getLaunchParameters().getLockoutMilliseconds(), (byte) 1);
		}
		catch (OException oe)
		{
			throw oe;
		}
	}


	/** Perform device-specific launch operations requiring serial commands.
		@param logger org.apache.logging.log4j.Logger
		@param cmdsBuffer byte []
		@param index int
		@return index int
		@param assumeRunning <code>boolean</code>. If device is in a launched state (possibly 
	 	logging) at method invocation then <code>true</code> else this parameter is <code>false</code>.
	 */
	@Override
	public int execLoggerSpecificCommands(Logger logger, byte [] cmdsBuffer, int index, boolean assumeRunning)
	{
		// Holds the index to return when the device is already launched; it starts from the value
		// the superclass returns.
		int relaunchIndex = 0;
		String prefix = "OLoggerUF4099:execLoggerSpecificCommands - ";
		// The superclass commands run first and return the position reached in cmdsBuffer, and the
		// threshold command is added after that position.
		index = super.execLoggerSpecificCommands(logger, cmdsBuffer, index, assumeRunning);
		if (assumeRunning) relaunchIndex = index;

		/* Light threshold calibration. */
		OChannel channelNbrOne;
		// Only the channel at position 0 of the collection is examined; it is disabled or missing
		// from its usual place when setUpChannels built no light channel.
		if ((channelNbrOne = this.getChannels().get(CHANNEL_1_INDEX)).isEnabled())
		{
			if (assumeRunning)
			{  // no action here
				// With a running device the threshold command is not sent again, but its slot in
				// the relaunch buffer is counted, so the returned index skips past it.
				relaunchIndex++;
			}
			else
			{  // new launch or launch error recovery
				try
				{
					short threshold = 0;
					boolean autoCal = false;
					// For AUTO calibration the flag stays 0 and the threshold stays 0. Any other
					// mode sends flag 1 with the low threshold, or with the high threshold for
					// MANUAL_HIGH.
					if (channelNbrOne.getStateCalibration() != STATE_CALIBRATION.AUTO)
					{
						autoCal = true;
						// The system property wins over the default. With neither property set,
						// MANUAL_LOW gives 34 and MANUAL_HIGH gives 136. A value that Short.decode
						// cannot parse throws and is caught below, so no command is sent.
						threshold = Short.decode(System.getProperty("delaware.005.light.low", CAL_LOW_THRESHOLD));
						if (channelNbrOne.getStateCalibration() == STATE_CALIBRATION.MANUAL_HIGH)
						{
							threshold = Short.decode(System.getProperty("delaware.005.light.high", CAL_HIGH_THRESHOLD));
						}
					}
					// Sent for the light channel index only.
					this.executeSETTHRESHOLDCommand(CHANNEL_1_INDEX, (byte) (autoCal?1:0), threshold);
					// Copies the command just sent into cmdsBuffer and advances index, so a later
					// relaunch from the launched state can replay it.
					index = copyCommandToRelaunchBuffer(cmdsBuffer, index);  // for recovery in launched state
				}
				catch (Exception e)
				{
					// A failed command is logged only; index is not advanced, so nothing is copied
					// for it.
					logger.error(prefix + "exception on SETTHRESHOLD command = " + e.getMessage());
				}
			}
		}

		// A running device returns the counted relaunch position, and a new launch returns the
		// buffer position after any copied command.
		return assumeRunning?relaunchIndex:index;

	}  // end "execLoggerSpecificCommands"


	/** Get number of bytes to be read from device per read.
		@return int the number of bytes to be read per loop
	 */
	@Override
	protected int getExpectedReadResponseSize()
	{
		// Matches the 512 passed to setMemoryParams in initObject.
		return 512;
	}
	
	
	/** Return the devices max memory size.
		@return int
	 */
	@Override
	public int getMaxMemorySize()
	{
		// Matches the 131072 used for setMemoryParams and the OResponseData buffer.
		return 131072;
	}

		
	/**
	 * @return the model name of the device.
	 */
	@Override
	public String getModel()
	{
		return LOGGER_PRODUCT_NAME;

	}  // end "getModel"


	/**
	 * @return true, the light and occupancy lines are state channels, whose line names the launch
	 * parameters' event channels hold.
	 */
	@Override
	public boolean hasEventOrStateChannels()
	{
		return true;
	}


	/**
	 * Method sets up the state channel entries for the states detected in the data set object passed.
	 */
	@Override
	public boolean prepForStateChannels(OEventStates les, ODataSet dset, int index)
	{
		// A single OEvent is reused for every state channel. It is passed to
		// injectStateChannelData with only its event type changed.
		OEvent evt = new OEvent();
		evt.setTemporalOffset(0L);
		OChannel achan;

		// Counts the real channels seen so far, so it is 0 for the first real channel, 1 for the
		// second, and so on. Channels that are not real are skipped and do not move the count.
		int unitLineNbr = -1;
		for (int i=0; i<dset.getChannels().size(); i++)
		{
			achan = dset.getChannels().get(i);
			if (achan.isReal())
			{
				unitLineNbr++;
				if (achan.getChannelTypeIdentifier() == 10)
				{
					switch (unitLineNbr)
					{
						case 0:
							// The block event header chosen by index gives each line's state. An
							// open line is recorded as OFF with the lower event type of the pair,
							// and a closed line as ON with the higher one.
							if (((OLoggerUFWrap.OBlockEventHeader) getBlockEventHeaders().get(index)).isLine1Open() == true)
							{
								les.setLine1State(LastStates.OFF);
								evt.setEventType((byte) 6);
							}
							else
							{
								les.setLine1State(LastStates.ON);
								evt.setEventType((byte) 7);
							}
							break;
						case 1:
							if (((OLoggerUFWrap.OBlockEventHeader) getBlockEventHeaders().get(index)).isLine2Open() == true)
							{
								les.setLine2State(LastStates.OFF);
								evt.setEventType((byte) 8);
							}
							else
							{
								les.setLine2State(LastStates.ON);
								evt.setEventType((byte) 9);
							}
							break;
						case 2:
							if (((OLoggerUFWrap.OBlockEventHeader) getBlockEventHeaders().get(index)).isLine3Open() == true)
							{
								les.setLine3State(LastStates.OFF);
								evt.setEventType((byte) 10);
							}
							else
							{
								les.setLine3State(LastStates.ON);
								evt.setEventType((byte) 11);
							}
							break;
						case 3:
							if (((OLoggerUFWrap.OBlockEventHeader) getBlockEventHeaders().get(index)).isLine4Open() == true)
							{
								les.setLine4State(LastStates.OFF);
								evt.setEventType((byte) 12);
							}
							else
							{
								les.setLine4State(LastStates.ON);
								evt.setEventType((byte) 13);
							}
							break;
					}  // end switch
					// Called once per state channel, after the switch has set the event type for
					// that line.
					injectStateChannelData(achan, evt);
				}
			}
		}
		// Returns true in every case.
		return true;

	}   // end "prepForStateChannels"


	/**
		Builds the channel list from the channel tags in the header.
		@return int numChans
			the resulting number of channels in <code>m_objChannelCollection</code>
	 */
	@Override
	public int setUpChannels()
	{
		OChannel chan = null;
		ArrayList channels;
		OChannelTag objChannelThis;
		int bitPos = 0;

		// One OChannelTag is read for each of the three tag groups (light, occupancy, battery),
		// with the loop counter as the group index.
		channels = new ArrayList ();
		for (int inc=0; inc<UF4099_CHAN_COUNT; inc++)
		{
			channels.add(objChannelThis = new OChannelTag(this));
			// A failed extraction is only logged; the tag is still added and used below.
			if (! objChannelThis.getGroupData(this.m_objTagDataList.getTagList(), inc))
			{
				m_logger.error("OLoggerUF4099:setupChannels - error on channel data extraction from header");
			}
		}

		/* Perform a clean up. */
		if (m_objChannelCollection.size() > 0)
		{
			((ArrayList) m_objChannelCollection).clear();
		}

		/* Light channel. */
		OChannelTag objChannelTagThis = null;
		try
		{
			objChannelTagThis = (OChannelTag) channels.get(UF4099_LINE0_OFFSET);
		}
		catch (Exception e)
		{
			m_logger.error("OLoggerUF4099:setupChannels - error on access of light channel from channel tag data list");
			return 0;
		}

		/* Default to the light state sensor when the channel is off and no instrument is selected. */
		if (!objChannelTagThis.isEnabled() && objChannelTagThis.getInstrumentSelected() == 0)
		{
			objChannelTagThis.setChannelBitsize((byte) 0);
			objChannelTagThis.setInstrumentSelected((byte) 0xAE);
			objChannelTagThis.setChannelType((byte) 10);
		}

		// Used for both line channels, so each may be a state sensor or a runtime sensor, but not
		// a lux sensor.
		SENSOR_TYPE [] stypeArr = new SENSOR_TYPE [2];
		stypeArr [0] = SENSOR_TYPE.STATE_TYPE;
		stypeArr [1] = SENSOR_TYPE.RUNTIME_TYPE;
		int internalStateSensor = 0;
		// Instrument −87 (byte 0xA9) builds a runtime channel of type 45, and −82 (byte 0xAE)
		// builds a state channel of type 10. Any other value builds no light channel, so the
		// occupancy and battery channels move up one position in the collection.
		switch (objChannelTagThis.getInstrumentSelected())
		{
			case -87:  // runtime sensor
				// The current collection size is passed as the new channel's position; the cleared
				// list makes this 0 for the light channel.
				chan = new OChannel(objChannelTagThis.getChannelBitsize(), 0, m_objChannelCollection.size(), 45, objChannelTagThis.isEnabled(), this);
				chan.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[0]));
				chan.setSensorDeviceID(objChannelTagThis.getInstrumentSelected());
				chan.setStateType(4);
				chan.setSupportsManualCalibration(true);
				chan.setStateCalibration(objChannelTagThis.getManualCalibrationOption());
				chan.setOSensorChoices(new OSensorChoices(chan, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, stypeArr));
				chan.getOSensorChoices().setUpInternalSensor(-87);
				// Runtime is shown in percent of the logging interval, using the tag's runtime
				// description.
				chan.setObjMeasurement(new OMRuntimePhx(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT, objChannelTagThis.getRuntimeDescription(), true, this.getLoggingInterval()));
				chan.setChannelRaw(chan.getMeasurementObj().isScalable());
				((OMRuntimePhx) chan.getObjMeasurement()).setHighUnitDescription(objChannelTagThis.getStateHighName());
				((OMRuntimePhx) chan.getObjMeasurement()).setLowUnitDescription(objChannelTagThis.getStateLowName());
				chan.setChannelHighDescription(((OMRuntimePhx) chan.getMeasurementObj()).getHighUnitDescription());
				chan.setChannelLowDescription(((OMRuntimePhx) chan.getMeasurementObj()).getLowUnitDescription());
				chan.setEventOrStateName(objChannelTagThis.getEventStateName());
				chan.getObjMeasurement().setLongProp(objChannelTagThis.getEventStateName());
				chan.getObjMeasurement().setProp(objChannelTagThis.getEventStateName());
				// now set channel description
				if (objChannelTagThis.getEventStateName().length() > 0)
				{
					chan.setLongDescription(objChannelTagThis.getEventStateName());
				}
				else
				{
                    chan.setLongDescription(chan.getObjMeasurement().getLongProp());
				}
				chan.setShortDescription(chan.getObjMeasurement().getProp());

				// The unit name becomes the measurement unit followed by the high description; for
				// example, a unit U with a high description "on" gives "U on". This text also
				// replaces both the preferred US and SI unit options, so either unit system shows
				// the same label.
				String unitName = ((OMRuntimePhx) chan.getObjMeasurement()).getUnitName() + " " + ((OMRuntimePhx) chan.getObjMeasurement()).getHighUnitDescription();
				((OMRuntimePhx) chan.getObjMeasurement()).setUnitName(unitName);
				chan.getObjMeasurement().getUnitOptions()[chan.getObjMeasurement().getPrefUSUnitIndex()] = unitName;
				chan.getObjMeasurement().getUnitOptions()[chan.getObjMeasurement().getPrefSIUnitIndex()] = unitName;
				chan.setLCDTimeOfUseMode(objChannelTagThis.getLCDTimeOfUseMode());
				chan.setChannelName(objChannelTagThis.getChannelName());
				chan.setLabel(chan.getChannelName());
				break;
		case -82:  // light state sensor
			// A state channel is created with a bit size of 0 and the instrument byte passed
			// through.
			chan = new OChannel(0, 0, m_objChannelCollection.size(), 10, objChannelTagThis.isEnabled(), this, objChannelTagThis.getInstrumentSelected());
			chan.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[0]));
			chan.setStateType(4);
			chan.setSupportsManualCalibration(true);
			chan.setStateCalibration(objChannelTagThis.getManualCalibrationOption());
			chan.setOSensorChoices(new OSensorChoices(chan, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, stypeArr));
			chan.getOSensorChoices().setUpInternalSensor(-82);

			// now set possible high or low line names
			chan.setChannelHighDescription(chan.getLongDescription());
			chan.setChannelLowDescription(chan.getLongDescription());
			chan.setChannelName(objChannelTagThis.getChannelName());
			chan.setLabel(chan.getChannelName());
			
			/* Default line names come from the launch parameters. */
			String startName = "";
			String stopName = "";
			// The group index chooses which launch parameter line supplies the default names: the
			// open name becomes startName and the close name becomes stopName. Any other index
			// leaves both empty.
			switch (objChannelTagThis.getGroupIndex())
	   		{
				case 0: startName = getLaunchParameters().getEventChannels().getLine1Open(); stopName = getLaunchParameters().getEventChannels().getLine1Close(); break;
				case 1: startName = getLaunchParameters().getEventChannels().getLine2Open(); stopName = getLaunchParameters().getEventChannels().getLine2Close(); break;
				case 2: startName = getLaunchParameters().getEventChannels().getLine3Open(); stopName = getLaunchParameters().getEventChannels().getLine3Close(); break;
				case 3: startName = getLaunchParameters().getEventChannels().getLine4Open(); stopName = getLaunchParameters().getEventChannels().getLine4Close(); break;
				default: break;
	   		}

			// A non-empty name from the tag sets the long description, the short description and
			// the state name. Otherwise all three take the line's close name.
			if (objChannelTagThis.getEventStateName().length() > 0)
			{
				chan.setLongDescription(objChannelTagThis.getEventStateName());
				chan.setShortDescription(objChannelTagThis.getEventStateName());
				chan.setEventOrStateName(chan.getLongDescription());
			}
			else
			{
				chan.setLongDescription(stopName);
				chan.setShortDescription(chan.getLongDescription());
				chan.setEventOrStateName(chan.getLongDescription());
			}
			if (objChannelTagThis.getStateHighName().length() > 0)
			{
				chan.setChannelHighDescription(objChannelTagThis.getStateHighName());
			}
			else
			{
				chan.setChannelHighDescription(stopName);
			}
			if (objChannelTagThis.getStateLowName().length() > 0)
			{
				chan.setChannelLowDescription(objChannelTagThis.getStateLowName());
			}
			else
			{
				chan.setChannelLowDescription(startName);
			}

			// The plain measurement takes its long and short properties from the channel
			// descriptions and has an empty unit.
			chan.setObjMeasurement(new OMeasurement(chan.getLongDescription(), chan.getShortDescription(), ""));
			chan.setLCDTimeOfUseMode(objChannelTagThis.getLCDTimeOfUseMode());
			break;
		default:
			break;
		}

		// This shared finishing step runs only when one of the two instrument cases built a
		// channel.
		if (chan != null)
		{
			chan.setReal(true);
			chan.setIsDerived(false);
			chan.setUsedInCalculation(false);
			chan.setExternal(false);
			// Selection follows the tag's enabled flag.
			chan.setSelected(objChannelTagThis.isEnabled());
			// The raw bit offset comes from a fixed table, whether or not the channel is enabled.
			// The battery alone also gets an offset based on bitPos, which counts enabled
			// channels.
			chan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[CHANNEL_1_INDEX]);
			// The sensor table index is the position of the internal sensor that
			// setUpInternalSensor registered above.
			internalStateSensor = chan.getOSensorChoices().getInternalSensor().getPosition();
			chan.setSensorTableIndex(internalStateSensor);
			chan.setPhysicalChannelNumber(0);
			m_objChannelCollection.add(chan);
		}

    	// Cleared so the occupancy check further down does not see the light channel when no
    	// occupancy channel is built.
    	chan = null;
		if (objChannelTagThis.isEnabled())
		{
			// bitPos grows only for enabled channels, so the battery's offset in the channel data
			// depends on which channels come before it. Example: an enabled light runtime channel
			// of 8 bits puts the battery at bit 8. The occupancy channel is added after it is built.
			bitPos += objChannelTagThis.getChannelBitsize();
		}

		/* Occupancy channel. */
		try
		{
			// Reuses the tag variable for group 1, so the bitPos update after the occupancy block
			// reads the occupancy tag.
			if ((objChannelTagThis = (OChannelTag) channels.get(UF4099_LINE1_OFFSET)) == null)
			{
				throw new Exception();  // go into catch below
			}
		}
		catch (Exception e)
		{
			m_logger.error("OLoggerUF4099:setupChannels - error on Occupancy channel from channel tag data list");
			return 0;
		}

		// Same instrument choice as for the light channel. Unlike the light channel, neither
		// occupancy branch sets manual calibration support or a calibration mode.
		switch (objChannelTagThis.getInstrumentSelected())
		{
			case -87:  // runtime sensor
				chan = new OChannel(objChannelTagThis.getChannelBitsize(), 0, m_objChannelCollection.size(), 45, objChannelTagThis.isEnabled(), this);
				chan.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]));
				chan.setSensorDeviceID(objChannelTagThis.getInstrumentSelected());
				// State type 3 here against 4 on the light channel, so the two lines are kept
				// apart.
				chan.setStateType(3);
				chan.setOSensorChoices(new OSensorChoices(chan, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, stypeArr));
				chan.getOSensorChoices().setUpInternalSensor(-87);
				chan.setObjMeasurement(new OMRuntimePhx(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT, objChannelTagThis.getRuntimeDescription(), true, this.getLoggingInterval()));
				chan.setChannelRaw(chan.getMeasurementObj().isScalable());
				((OMRuntimePhx) chan.getObjMeasurement()).setHighUnitDescription(objChannelTagThis.getStateHighName());
				((OMRuntimePhx) chan.getObjMeasurement()).setLowUnitDescription(objChannelTagThis.getStateLowName());
				chan.setChannelHighDescription(((OMRuntimePhx) chan.getMeasurementObj()).getHighUnitDescription());
				chan.setChannelLowDescription(((OMRuntimePhx) chan.getMeasurementObj()).getLowUnitDescription());
				chan.setEventOrStateName(objChannelTagThis.getEventStateName());
				chan.getObjMeasurement().setLongProp(objChannelTagThis.getEventStateName());
				chan.getObjMeasurement().setProp(objChannelTagThis.getEventStateName());
				// now set channel description
				if (objChannelTagThis.getEventStateName().length() > 0)
				{
					chan.setLongDescription(objChannelTagThis.getEventStateName());
				}
				else
				{
		            chan.setLongDescription(chan.getObjMeasurement().getLongProp());
				}
				chan.setShortDescription(chan.getObjMeasurement().getProp());
				chan.setChannelName(objChannelTagThis.getChannelName());
				chan.setLabel(chan.getChannelName());

				String unitName = ((OMRuntimePhx) chan.getObjMeasurement()).getUnitName() + " " + ((OMRuntimePhx) chan.getObjMeasurement()).getHighUnitDescription();
				((OMRuntimePhx) chan.getObjMeasurement()).setUnitName(unitName);
				chan.getObjMeasurement().getUnitOptions()[chan.getObjMeasurement().getPrefUSUnitIndex()] = unitName;
				chan.getObjMeasurement().getUnitOptions()[chan.getObjMeasurement().getPrefSIUnitIndex()] = unitName;
				chan.setLCDTimeOfUseMode(objChannelTagThis.getLCDTimeOfUseMode());
				break;
			case -82:  // state sensor
				// The occupancy state channel's descriptions follow the same fallbacks as the
				// light state channel, but from this tag's group index.
				chan = new OChannel(0, 0, m_objChannelCollection.size(), 10, objChannelTagThis.isEnabled(), this, objChannelTagThis.getInstrumentSelected());
				chan.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]));
				chan.setStateType(3);
				chan.setOSensorChoices(new OSensorChoices(chan, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, stypeArr));
				chan.getOSensorChoices().setUpInternalSensor(-82);
				// now set possible high or low line names
				chan.setChannelHighDescription(chan.getLongDescription());
				chan.setChannelLowDescription(chan.getLongDescription());
                
				/* Default line names come from the launch parameters. */
				String startName = "";
				String stopName = "";
				switch (objChannelTagThis.getGroupIndex())
		   		{
					case 0: startName = getLaunchParameters().getEventChannels().getLine1Open(); stopName = getLaunchParameters().getEventChannels().getLine1Close(); break;
					case 1: startName = getLaunchParameters().getEventChannels().getLine2Open(); stopName = getLaunchParameters().getEventChannels().getLine2Close(); break;
					case 2: startName = getLaunchParameters().getEventChannels().getLine3Open(); stopName = getLaunchParameters().getEventChannels().getLine3Close(); break;
					case 3: startName = getLaunchParameters().getEventChannels().getLine4Open(); stopName = getLaunchParameters().getEventChannels().getLine4Close(); break;
					default: break;
		   		}

				if (objChannelTagThis.getEventStateName().length() > 0)
				{
					chan.setLongDescription(objChannelTagThis.getEventStateName());
					chan.setShortDescription(objChannelTagThis.getEventStateName());
					chan.setEventOrStateName(chan.getLongDescription());
				}
				else
				{
					chan.setLongDescription(stopName);
					chan.setShortDescription(chan.getLongDescription());
					chan.setEventOrStateName(chan.getLongDescription());
				}
				if (objChannelTagThis.getStateHighName().length() > 0)
				{
					chan.setChannelHighDescription(objChannelTagThis.getStateHighName());
				}
				else
				{
					chan.setChannelHighDescription(stopName);
				}
				if (objChannelTagThis.getStateLowName().length() > 0)
				{
					chan.setChannelLowDescription(objChannelTagThis.getStateLowName());
				}
				else
				{
					chan.setChannelLowDescription(startName);
				}

				chan.setObjMeasurement(new OMeasurement(chan.getLongDescription(), chan.getShortDescription(), ""));
				chan.setLCDTimeOfUseMode(objChannelTagThis.getLCDTimeOfUseMode());
				chan.setChannelName(objChannelTagThis.getChannelName());
				chan.setLabel(chan.getChannelName());
				break;
			default:
				break;
		}

		// Its position in the collection is the current size: 1 when a light channel exists, and 0
		// when none was built.
		if (chan != null)
		{
			chan.setReal(true);
			chan.setIsDerived(false);
			chan.setUsedInCalculation(false);
			chan.setExternal(false);
			chan.setSelected(objChannelTagThis.isEnabled());
			chan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[CHANNEL_2_INDEX]);
			internalStateSensor = chan.getOSensorChoices().getInternalSensor().getPosition();
			chan.setSensorTableIndex(internalStateSensor);
			chan.setPhysicalChannelNumber(CHANNEL_2_INDEX);
			m_objChannelCollection.add(chan);
		}
		// Adds only the occupancy tag's bit size, and only when that channel is enabled.
		if (objChannelTagThis.isEnabled())
		{
			bitPos += objChannelTagThis.getChannelBitsize();
		}

		/* now "manually" add the battery voltage channel */
		try
		{
			if ((objChannelTagThis = (OChannelTag) channels.get(UF4099_BATT_OFFSET)) == null)
			{
				throw new Exception();  // go into catch below
			}
		}
		catch (Exception e)
		{
			m_logger.error("OLoggerUF4099:setupChannels - error on battery channel from channel tag data list");
			return 0;
		}

		// The battery channel is always added, enabled or not, with a fixed size of 8 bits and
		// type 5.
		chan = new OChannel(UF4099_BATT_BITSIZE, 0, m_objChannelCollection.size(), 5, objChannelTagThis.isEnabled(), this);
		chan.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		// The channel measurement is Type9, while the internal sensor below is registered with a
		// Type8 measurement.
		chan.setObjMeasurement(new OMBattery_Type9());
		chan.getOSensorChoices().setUpInternalSensor(
				"battery",
				"logger.battery.voltage.uc",
				new OMBattery_Type8(),
				false,
				5);

		chan.setLongDescription(chan.getMeasurementObj().getLongProp());
		chan.setShortDescription(chan.getMeasurementObj().getProp());
		chan.setLoggersBatteryChannel(true);
		if (objChannelTagThis.isEnabled())
		{  // adjust sampling properties to include this channel
			// Its offset in the channel data is the sum of the enabled line bit sizes. For
			// example, two enabled 8-bit runtime channels put the battery at bit 16 and bring
			// bitPos to 24.
			chan.setBitOffsetInChanData(bitPos);
			bitPos += chan.getBitSize();
		}
		chan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[BATTERY_CHANNEL_INDEX]);
		m_objChannelCollection.add(chan);

		// Returns 3 when both lines were built, 2 when one instrument byte matched neither case,
		// and 0 from any early return above. Those early returns can leave the collection partly
		// filled.
		return m_objChannelCollection.size();

	}	// end "setUpChannels"


	/**
	 * Applies the launch parameter line names to the occupancy channel after launch.
	 * 
	 * @return <code>boolean</code>. <code>true</code> indicates successful execution of actions.
	 */
	@Override
	public boolean deviceSpecificPostLaunch()
	{
		// The launch stores in line 1 the names of the last logged state line, the occupancy
		// channel at index 1 when it is one. Any other channel there (a runtime occupancy
		// channel, or the battery when no light channel was built) keeps its names.
		OChannel chan = this.getChannels().get(CHANNEL_2_INDEX);
		// All three conditions must hold; the null check guards against an empty slot at index 1.
		if (chan != null && chan.isEnabled() && chan.getChannelTypeIdentifier() == 10)
	 	{
			// Each launch parameter name replaces the current value only when it is not null, so a
			// missing name keeps the value that setUpChannels set.
			if (getLaunchParameters().getEventChannels().getLine1Close() != null)
			{
				chan.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
			}
	  	  	if (getLaunchParameters().getEventChannels().getLine1Open() != null)
	  	  	{
	  	 		chan.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
	  	  	}
	  	  	if (getLaunchParameters().getEventChannels().getState1Name() != null)
	  	  	{
	  	 		chan.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
	  	  	}
	 	 }
	  	return true;
		
	}


	/**
	 Writes the sensor property tags for the light, occupancy and battery sensors.
		@param dos DataOutputStream
	 */
	@Override
	public boolean constructSensorData(DataOutputStream dos)
	{
		try
	    {
		 	// Every record below is a 2-byte tag, a 1-byte length and then that many value bytes.
		 	// Each of the three sensor blocks ends with tag 34833 and length 0.
		 	boolean success = true;
		 	byte [] baNameArr = null;

		 	/* Light sensor. */
		 	dos.writeShort(34838);
		 	dos.writeByte((byte) 0);
		 	dos.writeShort(34952);
		 	dos.writeByte((byte) 0);
		 	dos.writeShort(34827);
		 	dos.writeByte((byte) 1);
		 	dos.writeBoolean(true);

		 	dos.writeShort(34828);
		 	dos.writeByte((byte) 1);
		 	// The same state sensor byte that setUpChannels uses as the light channel default.
		 	dos.writeByte((byte) 0xAE);
		 	dos.writeShort(34971);
		 	dos.writeByte((byte) 1);
		 	dos.writeByte((byte) 5);
		 	dos.writeShort(34839);
		 	dos.writeByte((byte) 1);
		 	dos.writeByte((byte) 0);
		 	// getBytes uses the platform default charset, so the length byte counts encoded bytes,
		 	// not characters.
		 	baNameArr = olmessageBundle.getString("channel.source.light").getBytes();
		 	dos.writeShort(34965);  // sensor name
		 	// The cast keeps only the low 8 bits of the count; a 300-byte name would record a
		 	// length of 44.
		 	dos.writeByte((byte) baNameArr.length);
		 	dos.write(baNameArr);
		 	dos.writeShort(34966);  // inactive state
		 	// The inactive/active names are the descriptions of event entries 6 and 7 set in
		 	// initObject; entries 8 and 9 serve the occupancy block.
		 	baNameArr = getEventEntry((byte) 6).getDescription().getBytes();
		 	dos.writeByte((byte) baNameArr.length);
		 	dos.write(baNameArr);
		 	dos.writeShort(34967);  // active state
		 	baNameArr = getEventEntry((byte) 7).getDescription().getBytes();
		 	dos.writeByte((byte) baNameArr.length);
		 	dos.write(baNameArr);
		 	dos.writeShort(34833);
		 	dos.writeByte((byte) 0);

		 	/* Occupancy sensor. */
		 	dos.writeShort(34838);
		 	dos.writeByte((byte) 0);
		 	dos.writeShort(34952);
		 	dos.writeByte((byte) 0);
		 	dos.writeShort(34827);
		 	dos.writeByte((byte) 1);
		 	dos.writeBoolean(true);

		 	dos.writeShort(34828);
		 	dos.writeByte((byte) 1);
		 	dos.writeByte((byte) 0xAE);
		 	dos.writeShort(34971);
		 	dos.writeByte((byte) 1);
		 	dos.writeByte((byte) 5);
		 	dos.writeShort(34839);
		 	dos.writeByte((byte) 1);
		 	dos.writeByte((byte) 1);
		 	baNameArr = olmessageBundle.getString("channel.source.occupancy").getBytes();
		 	dos.writeShort(34965);  // sensor name
		 	dos.writeByte((byte) baNameArr.length);
		 	dos.write(baNameArr);
		 	dos.writeShort(34966);  // inactive state
		 	baNameArr = getEventEntry((byte) 8).getDescription().getBytes();
		 	dos.writeByte((byte) baNameArr.length);
		 	dos.write(baNameArr);
		 	dos.writeShort(34967);  // active state
		 	baNameArr = getEventEntry((byte) 9).getDescription().getBytes();
		 	dos.writeByte((byte) baNameArr.length);
		 	dos.write(baNameArr);
		 	dos.writeShort(34833);
		 	dos.writeByte((byte) 0);

		 	/* This block is for the battery channel sensor . */
		 	dos.writeShort(34838);
		 	dos.writeByte((byte) 0);
		 	dos.writeShort(34952);
		 	dos.writeByte((byte) 0);
		 	dos.writeShort(34827);
		 	dos.writeByte((byte) 1);
		 	// The battery block writes false here where the light and occupancy blocks write true,
		 	// has an instrument byte of 0, and records its 8-bit size under tag 34960.
		 	dos.writeBoolean(false);

		 	dos.writeShort(34828);
		 	dos.writeByte((byte) 1);
		 	dos.writeByte((byte) 0);
		 	dos.writeShort(34960);
		 	dos.writeByte((byte) 1);
		 	dos.writeByte(UF4099_BATT_BITSIZE);
		 	dos.writeShort(34833);
		 	dos.writeByte((byte) 0);

		 	// True whenever all writes finish. Any exception returns false, and the bytes already
		 	// written stay in the stream.
		 	return success;
		}
	    catch (Exception e)
	    {
			return false;
	    }

	}  // end "constructSensorData"


	/** Write out the channel configuration data bundle. 
	 * 
	 * @param dos DataOutputStream
	 * @return a byte [] that contains the channel mask followed by the
	 * channel settings for this UF4099 logger, or null on a write error. 
	 */
	@Override
	public byte [] writeChannelConfiguration(DataOutputStream dos)
	{
		// Bit 0x1 marks the first channel enabled, 0x2 the second and 0x4 the battery; it is
		// returned big-endian in the first two bytes.
		short totalMask = 0;
		// Only the first two entries are set, to 7 for an enabled runtime channel or 5 for an
		// enabled state channel; the other five stay 0.
		byte [] byteArr = new byte [7];  // function specific
		byte [] baNameArr;
		// Real channels are read from the launch parameters, at indices 0, 1 and 2 in turn.
		OChannel chan = getLaunchParameters().findNextRealChannel(0);
        
		try
		{
       		dos.writeShort(34838);
	       	dos.writeByte((byte) 0x0);
	       	dos.writeShort(34952);
	       	dos.writeByte((byte) 0x0);
	       	dos.writeShort(34827);
	       	dos.writeByte((byte) 0x1);
       	 	// The enabled flag is written even for a disabled channel; only the mask bit and the
       	 	// config byte depend on it.
       	 	dos.writeBoolean(chan.isEnabled());
       	 	if (chan.isEnabled())
       	 	{
            	totalMask = 1;  // set the bit
       	 	}
       	 	dos.writeShort(34828);
       	 	dos.writeByte((byte) 1);
       	 	// A channel with type identifier 45 is written as a runtime sensor, with instrument
       	 	// byte 0xA9, a config byte of 7 and its bit size. Any other type is written as a state
       	 	// sensor, with instrument byte 0xAE, a config byte of 5 and the channel number.
       	 	if (chan.getChannelTypeIdentifier() == 45)
       	 	{
            	dos.writeByte((byte) 0xA9);
            	if (chan.isEnabled()) byteArr[0] = (byte) 0x07;
            	dos.writeShort(34971);
            	dos.writeByte((byte) 0x1);
            	dos.writeByte((byte) 7);
            	dos.writeShort(34960);
            	dos.writeByte((byte) 0x1);
            	dos.writeByte(chan.getBitSize());
            	dos.writeShort(34965);  // state name
            	// Each name gets a one-byte length from its getBytes count, followed by the bytes.
            	dos.writeByte((byte) chan.getEventOrStateName().getBytes().length);
            	dos.write(chan.getEventOrStateName().getBytes());
            	dos.writeShort(34967);  // active state
            	baNameArr = chan.getChannelHighDescription().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
            	dos.writeShort(34966);  // inactive state
            	baNameArr = chan.getChannelLowDescription().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
       	 	}
       	 	else
       	 	{
            	dos.writeByte((byte) 0xAE);
            	if (chan.isEnabled()) byteArr[0] = 0x05;
            	dos.writeShort(34971);
            	dos.writeByte((byte) 0x1);
            	dos.writeByte((byte) 5);
            	dos.writeShort(34839);
            	dos.writeByte((byte) 0x4);
            	// Unlike constructSensorData, which writes one byte here, this record has length 4
            	// and holds the channel number as an int.
            	dos.writeInt(chan.getChannelNumber());
            	dos.writeShort(34965);  // state name
            	baNameArr = chan.getEventOrStateName().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
            	dos.writeShort(34967);  // active state
            	baNameArr = chan.getChannelHighDescription().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
            	dos.writeShort(34966);  // inactive state
            	baNameArr = chan.getChannelLowDescription().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
       	 	}
       	 	// The channel name record is skipped when the name is null.
       	 	if (chan != null && chan.getChannelName() != null)
       	 	{
            	dos.writeShort(34997);  // channel name
            	baNameArr = chan.getChannelName().getBytes();
            	if (baNameArr != null)
            	{
            		dos.writeByte((byte) baNameArr.length);
            		dos.write(baNameArr);
            	}
       	 	}
       	 	// Only the first channel writes a calibration record, and only for a non-null mode
       	 	// other than AUTO.
       	 	if (chan.getStateCalibration() != null && chan.getStateCalibration() != STATE_CALIBRATION.AUTO)
       	 	{
            	dos.writeShort(34980);  // state calibration mode
            	dos.writeByte((byte) 1);
            	dos.writeByte(OChannel.toStateCalibrationByteValue(chan.getStateCalibration()));
       	 	}
       	 	// Every channel block ends with its time-of-use byte and then tag 34833 with length 0.
       	 	dos.writeShort(34978);  // time of use mode
       	 	dos.writeByte((byte) 1);
       	 	dos.writeByte(chan.getLCDTimeOfUseMode());
       	 	dos.writeShort(34833);
       	 	dos.writeByte((byte) 0);
		}
		catch (Exception e)
		{
			// A failed write returns null; the bytes written before the failure remain in dos.
			return null;
		}

		// The second real channel is written with the same layout as the first, apart from the
		// calibration record, and sets mask bit 0x2 and config byte 1.
		chan = getLaunchParameters().findNextRealChannel(1);
		if (chan.isEnabled()) totalMask = (short) (totalMask | 0x2);  // set the bit
		try
		{
       		dos.writeShort(34838);
	       	dos.writeByte((byte) 0x0);
	       	dos.writeShort(34952);
	       	dos.writeByte((byte) 0x0);
	       	dos.writeShort(34827);
	       	dos.writeByte((byte) 0x1);
       	 	dos.writeBoolean(chan.isEnabled());
       	 	if (chan.isEnabled()) totalMask = (short) (totalMask | 0x2);  // set the bit
       	 	dos.writeShort(34828);
       	 	dos.writeByte((byte) 1);
       	 	if (chan.getChannelTypeIdentifier() == 45)
       	 	{
            	dos.writeByte((byte) 0xA9);
            	if (chan.isEnabled()) byteArr[1] = 0x07;
            	dos.writeShort(34971);
            	dos.writeByte((byte) 0x1);
            	dos.writeByte((byte) 7);
            	dos.writeShort(34960);
            	dos.writeByte((byte) 0x1);
            	dos.writeByte(chan.getBitSize());
            	dos.writeShort(34965);  // state name
            	baNameArr = chan.getEventOrStateName().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
            	dos.writeShort(34967);  // active state
            	baNameArr = chan.getChannelHighDescription().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
            	dos.writeShort(34966);  // inactive state
            	baNameArr = chan.getChannelLowDescription().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
       	 	}
       	 	else
       	 	{
            	dos.writeByte((byte) 0xAE);
            	if (chan.isEnabled()) byteArr[1] = 0x05;
            	dos.writeShort(34971);
            	dos.writeByte((byte) 0x1);
            	dos.writeByte((byte) 5);
            	dos.writeShort(34839);
            	dos.writeByte((byte) 0x4);
            	dos.writeInt(chan.getChannelNumber());
            	dos.writeShort(34965);  // state name
            	baNameArr = chan.getEventOrStateName().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
            	dos.writeShort(34967);  // active state
            	baNameArr = chan.getChannelHighDescription().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
            	dos.writeShort(34966);  // inactive state
            	baNameArr = chan.getChannelLowDescription().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
       	 	}
       	 	if (chan != null && chan.getChannelName() != null)
       	 	{
            	dos.writeShort(34997);  // channel name
            	baNameArr = chan.getChannelName().getBytes();
            	dos.writeByte((byte) baNameArr.length);
            	dos.write(baNameArr);
       	 	}
       	 	dos.writeShort(34978);  // time of use mode
       	 	dos.writeByte((byte) 1);
       	 	dos.writeByte(chan.getLCDTimeOfUseMode());
       	 	dos.writeShort(34833);
       	 	dos.writeByte((byte) 0);
		}
		catch (Exception e)
		{
			return null;
		}
        
		try
		{  // battery
			// Kept inside the try, so a failure while fetching or writing the battery channel also
			// returns null.
			chan = getLaunchParameters().findNextRealChannel(2);
			if (chan.isEnabled()) totalMask = (short) (totalMask | 0x4);  // set the bit
       		dos.writeShort(34838);
	       	dos.writeByte((byte) 0x0);
	       	dos.writeShort(34952);
	       	dos.writeByte((byte) 0x0);
	       	dos.writeShort(34827);
	       	dos.writeByte((byte) 0x1);
       	 	// The battery block carries only the enabled flag and an instrument byte of 0; its
       	 	// 8-bit size goes out from constructSensorData.
       	 	dos.writeBoolean(chan.isEnabled());
       	 	dos.writeShort(34828);
       	 	dos.writeByte((byte) 0x1);
       	 	dos.writeByte((byte) 0);
       	 	dos.writeShort(34833);
       	 	dos.writeByte((byte) 0);
		}
		catch (Exception e)
		{
			return null;
		}

 		/* Now encode the mask for later use.
	 	   2 bytes of flags first obtained from the above, then the 7 bytes of config.
		 */
		byte [] returnArr = new byte [9];
		// Example: enabled state light, enabled runtime occupancy and enabled battery give a mask
		// of 0x0007, so the result is 00 07 05 07 00 00 00 00 00.
		returnArr[0] = (byte) ((totalMask>>8) & 0xFF);
		returnArr[1] = (byte) (totalMask & 0xFF);
		int incr = 2;
		// Copies the seven config bytes after the two mask bytes, giving the fixed 9-byte result.
		for (int i=0; i<byteArr.length; i++)
		{
			returnArr[incr] = byteArr[i];
			incr++;
		}
		return returnArr;
		
	}  // end "writeChannelConfiguration"

}  // end OLoggerUF4099
