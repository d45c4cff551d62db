package RalreVan.logger.usb.wrap.phoenix.ux90;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OSelectableRange;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMCountsPhx;
import RalreVan.measurement.OMRuntimePhx;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.battery.OMBattery_Type8;
import RalreVan.measurement.battery.OMBattery_Type9;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Device subclass of OLoggerUSBUX90 that supplies the model's constants, channel construction and
 * launch tag streams on top of the inherited logger behaviour.
 */
public class OLoggerUF4359 extends OLoggerUSBUX90 {
	/**
	 * Does no setup, so m_objChannelCollection, the buffers and the sensor table stay unset here
	 * until initObject is called on this instance.
	 */
	public OLoggerUF4359() {
	}

	/**
	 * initObject runs after the superclass constructor and after this class's field initialisers.
	 * The constants it reads, such as LOGGER_DEVICE_ID and LOGGER_PRODUCT_NAME, are therefore
	 * already assigned when it uses them.
	 */
	public OLoggerUF4359(final OnsetSystem system, final ODevice device) {
		super(system, device);
		initObject(system, device);
	}

	/**
	 * Product ID written by initObject through setProductID.
	 */
	protected final short LOGGER_DEVICE_ID = (short) 4359;
	protected final String LOGGER_PRODUCT_NAME = "HOBO UX90-001 State On/Off";
	protected final String LOGGER_STATE_NAME = "State On/Off";
	protected final int UF4359_LINE0_OFFSET = 0;
	protected final int UF4359_LINE1_OFFSET = 1;
	protected final int UF4359_BATT_OFFSET = 2;
	/**
	 * Number of tag groups setUpChannels reads from the header; it must match the three offsets
	 * above and the three ASN1 ids.
	 */
	protected final int UF4359_CHAN_COUNT = 3;
	/**
	 * Bit width given to the battery channel; the same value 8 is written as the battery bit size
	 * in constructSensorData.
	 */
	protected final int UF4359_BATT_BITSIZE = 8;
	protected final int DEFAULT_SENSOR_INDEX = 1;
	/**
	 * Kept as decimal strings and parsed on every call to getMaxPulseFrequency and
	 * getDefaultPulseFrequency. They must stay valid integers, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	protected final String LOGGER_MAX_PULSE_HZ = "51";
	protected final String LOGGER_DEFAULT_PULSE_HZ = "4";
	protected final String[] ASN1_CHANNEL_IDS = { "1.1", "2.1", "3.1" };
	protected final byte CHANNEL_1_INDEX = 0;
	protected final byte CHANNEL_2_INDEX = 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;
	/**
	 * For log4j logging
	 */
	protected static Logger m_logger = LogManager
			.getLogger(OLoggerUF4359.class);

	/**
	 * Order matters: the superclass setup runs first, then the connection, memory and buffers,
	 * then fixed identity values, then the event entries, and last the launch-parameter defaults
	 * that read those entries.
	 */
	@Override
	public void initObject(final OnsetSystem system, final ODevice device) {
		super.initObject(system, device);
		
		// The response buffer two steps below is sized from getOConnect(), so the connection is
		// obtained before that allocation.
		getConnection(system, device);
		// 131072 is 128 * 1024, the same total returned by getMaxMemorySize.
		setMemoryParams(131072, 4096, 512);
		// Initial capacity of one is only a hint; setUpChannels clears and refills this list with
		// up to three channels.
		m_objChannelCollection = new ArrayList<OChannel>(1);
		// Sized from getMemorySize(), so it must come after setMemoryParams has set the memory
		// figures.
		m_objResponseData = new OResponseData(getMemorySize());
		m_byResponse = new byte[getOConnect().getResponseBufferSize()];

		// and some others we know up front
		setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber((short) 1);
		setManufacturer(LOGGER_MFG_NAME);
		setProductName(LOGGER_PRODUCT_NAME);
		setDeploymentCount(0);
		setReadDelay(500);
		// The creation time is "now"; the DST test below is taken at this instant rather than at
		// launch.
		setCreationDate(Calendar.getInstance());
		TimeZone localTZ = TimeZone.getDefault();
		// getRawOffset is in milliseconds and excludes daylight saving, so it is divided into
		// seconds and DST is stored separately. For example, -18000000 ms becomes -18000.
		setStartTZOffset(localTZ.getRawOffset() / 1000);
		setTZisDST(localTZ.inDaylightTime(getCreationDate().getTime()));
		// getDisplayName() returns the long standard-time name in the default locale, for example
		// a region's standard name even while DST is in effect.
		setStartTZString(localTZ.getDisplayName());

		setDTFBehavior((short) 8194);
		setDTFVersion((short) 1);
		// Start battery value comes from the same Type9 measurement class that setUpChannels gives
		// the battery channel.
		setStartBattery(OMBattery_Type9.getLoggerStartBattery());
		// Initialize the events strings for Open/Closed
		String stateSourceName = olmessageBundle
				.getString("channel.source.state");
		// Event entries 6 and 7 hold the open and closed wording for the first state source.
		// constructSensorData later writes entry 6 as the low name and entry 7 as the high name.
		getEventEntry((byte) 6).setDescription(
				olmessageBundle.getString("open.label"));
		getEventEntry((byte) 6).setProperty(stateSourceName);
		getEventEntry((byte) 7).setDescription(
				olmessageBundle.getString("closed.label"));
		getEventEntry((byte) 7).setProperty(stateSourceName);
		// Reused for the second state source, whose open and closed wording goes into entries 8
		// and 9 for the second group of constructSensorData.
		stateSourceName = olmessageBundle
				.getString("channel.source.state.2");
		getEventEntry((byte) 8).setDescription(
				olmessageBundle.getString("open.label"));
		getEventEntry((byte) 8).setProperty(stateSourceName);
		getEventEntry((byte) 9).setDescription(
				olmessageBundle.getString("closed.label"));
		getEventEntry((byte) 9).setProperty(stateSourceName);

		setStateName(LOGGER_STATE_NAME);
		// Types that filter the shared sensor list. setUpChannels searches the resulting array by
		// identifier, and the array position becomes both the logged sense value and the sensor
		// table index.
		OExternalSensor.SENSOR_TYPE sensorTypes[] = {
				OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
				OExternalSensor.SENSOR_TYPE.STATE_TYPE,
				OExternalSensor.SENSOR_TYPE.EVENT_TYPE,
				OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE,
				OExternalSensor.SENSOR_TYPE.BATTERY_TYPE };
		m_externalSensorTable = SensorListInterface.useInstance()
				.getSensorList(sensorTypes);
		
		// Runs last so the open and closed descriptions set above already exist when they are
		// copied into the launch parameters.
		setupEventDefaultChannelInfo(getLaunchParameters().getEventChannels(),
				this);
	}

	@Override
	public boolean constructSensorData(DataOutputStream out) {
		try {
			// writeShort keeps the low two bytes of its int argument, so tag values above 32767
			// are still written as unsigned 16-bit values.
			out.writeShort(34838); // instrument tag
			out.writeByte(0); // leave terminator nil

			out.writeShort(34952); // schema version
			out.writeByte(0);

			out.writeShort(34827); // channel number
			// Length 1 followed by a one-byte boolean: the first line is written disabled in this
			// default stream.
			out.writeByte(1);
			out.writeBoolean(false);

			out.writeShort(34828); // instrument selection
			out.writeByte(1); // pick up from channel
			out.writeByte(-82);

			out.writeShort(34971); // output selection
			out.writeByte(1); // internal sensor output selection
			out.writeByte(5); // internal counter

			out.writeShort(34839);
			out.writeByte(1);
			out.writeByte(0);

			// set the state name....
			byte[] valueField = olmessageBundle.getString(
					"channel.source.state").getBytes();
			out.writeShort(34965);
			out.writeByte((byte) valueField.length);
			out.write(valueField);

			// set the state low name....
			out.writeShort(34966);
			// Entry 6 (open) supplies the low-state text and entry 7 (closed) the high-state text,
			// as prepared in initObject.
			valueField = getEventEntry((byte) 6).getDescription().getBytes();
			out.writeByte((byte) valueField.length);
			out.write(valueField);

			// set the state high name....
			out.writeShort(34967);
			valueField = getEventEntry((byte) 7).getDescription().getBytes();
			out.writeByte((byte) valueField.length);
			out.write(valueField);

			// write the terminating tag, and terminal this part of the group....
			out.writeShort(34833);
			out.writeByte(0); // leave terminator nil

			// Start the second group (secondary sensor)
			// tell schema version
			out.writeShort(34838);
			out.writeByte(0); // leave terminator nil

			out.writeShort(34952);
			out.writeByte(0);

			out.writeShort(34827);
			out.writeByte(1);
			// Unlike the first group, this second group is marked enabled.
			out.writeBoolean(true);

			out.writeShort(34828);
			out.writeByte(1); // pick up from channel
			out.writeByte(-82);

			out.writeShort(34971);
			out.writeByte(1); // internal sensor output selection
			out.writeByte(5); // internal counter

			// set the state name....
			valueField = olmessageBundle.getString(
					"channel.source.state.2").getBytes();
			out.writeShort(34965);
			out.writeByte((byte) valueField.length);
			out.write(valueField);

			// set the state low name....
			out.writeShort(34966);
			// The second group uses entries 8 and 9, which initObject filled for the second state
			// source.
			valueField = getEventEntry((byte) 8).getDescription().getBytes();
			out.writeByte((byte) valueField.length);
			out.write(valueField);

			// set the state high name....
			out.writeShort(34967);
			valueField = getEventEntry((byte) 9).getDescription().getBytes();
			out.writeByte((byte) valueField.length);
			out.write(valueField);

			// write the terminating tag, and terminal this part of the group....
			out.writeShort(34833);
			out.writeByte(0); // leave terminator nil

			// Battery group
			out.writeShort(34838);
			out.writeByte(0); // leave terminator nil

			out.writeShort(34952);
			out.writeByte(0);

			out.writeShort(34827);
			out.writeByte(1);
			out.writeBoolean(false);

			out.writeShort(34828);
			out.writeByte(1); // pick up from channel
			out.writeByte(0); // auto-select battery channel

			// Battery bit size of 8 agrees with UF4359_BATT_BITSIZE used when setUpChannels builds
			// the battery channel.
			out.writeShort(34960); // bit size
			out.writeByte(1);
			out.writeByte(8); // bits

			// write the terminating tag, and terminal this part of the group....
			out.writeShort(34833);
			out.writeByte(0); // leave terminator nil
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Copies line-1 texts from the launch parameters onto the channel at collection index 1. Close
	 * goes to the high description, open to the low description, and the state name to the event
	 * or state name. Each value is applied only when non-null, so a null leaves the current
	 * channel text. The method returns true in every path shown.
	 */
	@Override
	public boolean deviceSpecificPostLaunch() {
		OChannel phxchannel = null;

		if ((phxchannel = getChannels().get(1)) != null) {
			if (getLaunchParameters().getEventChannels().getLine1Close() != null)
				phxchannel.setChannelHighDescription(getLaunchParameters()
						.getEventChannels().getLine1Close());
			if (getLaunchParameters().getEventChannels().getLine1Open() != null)
				phxchannel.setChannelLowDescription(getLaunchParameters()
						.getEventChannels().getLine1Open());
			if (getLaunchParameters().getEventChannels().getState1Name() != null)
				phxchannel.setEventOrStateName(getLaunchParameters()
						.getEventChannels().getState1Name());
		}

		return true;
	}

	/**
	 * The superclass writes its commands first and returns the advanced index. For a fresh launch,
	 * an enabled channel at index 1 gets a SETLCDUNITS command whose bytes are appended to
	 * launchData. For a relaunch, no command is sent; the relaunch index is simply stepped past
	 * that slot. For example, if the superclass returns 20 on relaunch with the channel enabled,
	 * the result is 21.
	 */
	@Override
	public int execLoggerSpecificCommands(final Logger newlogger,
			final byte[] launchData, int launchDataIndex,
			final boolean relaunch) {
		int relaunchDataIndex = 0;

		launchDataIndex = super.execLoggerSpecificCommands(newlogger,
				launchData, launchDataIndex, relaunch);

		// The relaunch cursor starts where the superclass stopped, so this device's slots follow
		// the inherited ones.
		if (relaunch)
			relaunchDataIndex = launchDataIndex;

		// now get event channels
		OChannel channel = null;

		// Index 1 is the second channel built by setUpChannels, normally the line-1 channel.
		if ((channel = getChannels().get(1))
				.isEnabled()) {
			try {
				if (relaunch) {
					relaunchDataIndex++;
				} else {
					// The send result is only logged; the copied command still advances
					// launchDataIndex even if sending reported false.
					boolean sent = executeSETLCDUNITSCommand(
							(byte) 1,
							channel.getLCDUnits());
					launchDataIndex = copyCommandToRelaunchBuffer(launchData,
							launchDataIndex); // EventChannel

					newlogger
							.info("OLoggerUSBPhoenix:execLoggerSpecificCommands - completed set LCD Units command, result = "
									+ sent);
				}
			} catch (Exception e) {
				newlogger
						.error("OLoggerUSBPhoenix:execLoggerSpecificCommands - error on SETLCDUNITS command = "
								+ e.getMessage());
			}
		}

		if (relaunch)
			return relaunchDataIndex;
		else
			return launchDataIndex;
	}

	@Override
	public int getMaxMemorySize() {
		// 128 * 1024 = 131072 bytes, matching the size passed to setMemoryParams in initObject.
		return 128 * 1024;
	}

	@Override
	public String getModel() {
		return LOGGER_PRODUCT_NAME;
	}

	/**
	 * Inserts channel defaults into first point of launch params. Called on
	 * startup
	 * 
	 * @param eventchannels
	 * @param info
	 */
	@Override
	public void setupEventDefaultChannelInfo(
			OLaunchParameters.OEventChannels eventchannels, OLoggerUSB info) {
		eventchannels.setState1Name(LOGGER_STATE_NAME);
		eventchannels.setLine1Open(info.m_localEvents[6].getDescription());
		eventchannels.setLine1Close(info.m_localEvents[7].getDescription());
	}

	@Override
	public int setUpChannels() {
		/*---------------------- reset and setup channel info -------------------*/
		ArrayList<OChannelTag> uf4359ChannelTagsList = new ArrayList<OChannelTag>();
		OChannelTag tempTag = null;

		// Each tag is filled from header group i. A failed extraction is logged, but the tag is
		// still added, so later steps read whatever defaults it holds.
		for (int i = 0; i < UF4359_CHAN_COUNT; i++) {
			uf4359ChannelTagsList.add(tempTag = new OChannelTag(this));
			if (!tempTag.getGroupData(m_objTagDataList.getTagList(), i))
				m_logger.error("OLoggerUF4359:setupChannels - error on channel data extraction from header");
		}

		// build device specific list of channels from base
		if (m_objChannelCollection.size() > 0) {
			// remove existing list of channels for startup or relaunch
			m_objChannelCollection.clear();
		}

		try {
			tempTag = uf4359ChannelTagsList.get(UF4359_LINE0_OFFSET);
		} catch (Exception ex) {
			m_logger.error("OLoggerUF4359:setupChannels - error on access of state channel from channel tag data list");
			return 0;
		}
		int bitoffset = 0;
		// A disabled tag with selector 0 is treated as never configured. It is given selector -82,
		// channel type 10 and bit size 0, so the switch below takes the -82 branch.
		if (!tempTag.isEnabled()
				&& tempTag.getInstrumentSelected() == (byte) 0x00) { // defaulted into channel info
			tempTag.setChannelBitsize((byte) 0x00); // no extended fields for
													// legacy
			tempTag.setInstrumentSelected((byte) -82);
			tempTag.setChannelType((byte) 10);
		}

		OChannel event0Channel = null;
		// sensor types required for loggers of this type.
		OExternalSensor.SENSOR_TYPE sensorTypes[] = {
				OExternalSensor.SENSOR_TYPE.STATE_TYPE,
				OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE

		};
		switch (tempTag.getInstrumentSelected()) {
		case -87: {
			// The -87 branch builds a type-45 channel whose width comes from the tag, with an
			// OMRuntimePhx measurement in percent units.
			event0Channel = new OChannel(tempTag.getChannelBitsize(), 0,
					m_objChannelCollection.size(), 45,
					tempTag.isEnabled(), this);
			event0Channel.setObjectId(new ObjectId(getSerialNumber(),
					ASN1_CHANNEL_IDS[UF4359_LINE0_OFFSET]));
			event0Channel.setSensorDeviceID(tempTag.getInstrumentSelected());
			/*
			 * establish types
			 */
			event0Channel.setOSensorChoices(new OSensorChoices(event0Channel,
					OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes));

			event0Channel
					.getOSensorChoices()
					.setUpInternalSensor(-87);

			// The logging interval is passed into the runtime measurement, so the channel reflects
			// the interval current when channels are built.
			event0Channel.setObjMeasurement(new OMRuntimePhx(
					OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT,
					tempTag.getRuntimeDescription(), true,
					getLoggingInterval()));
			// Raw mode follows the measurement's isScalable flag.
			event0Channel.setChannelRaw(event0Channel.getMeasurementObj()
					.isScalable());
			((OMRuntimePhx) event0Channel.getObjMeasurement())
					.setHighUnitDescription(tempTag.getStateHighName());
			((OMRuntimePhx) event0Channel.getObjMeasurement())
					.setLowUnitDescription(tempTag.getStateLowName());
			/*
			 * Manage the display stuff
			 */
			event0Channel.setChannelHighDescription(((OMRuntimePhx) event0Channel
					.getMeasurementObj()).getHighUnitDescription());
			event0Channel.setChannelLowDescription(((OMRuntimePhx) event0Channel
					.getMeasurementObj()).getLowUnitDescription());
			event0Channel.setEventOrStateName(tempTag.getEventStateName());
			event0Channel.getObjMeasurement()
					.setLongProp(tempTag.getEventStateName());
			event0Channel.getObjMeasurement().setProp(
					tempTag.getEventStateName());
			// A non-empty state name from the tag becomes the long description; otherwise the
			// measurement's long property is used.
			if (tempTag.getEventStateName().length() > 0)
				event0Channel.setLongDescription(tempTag.getEventStateName());
			else
				event0Channel.setLongDescription(event0Channel
						.getObjMeasurement().getLongProp());
			event0Channel.setShortDescription(event0Channel
					.getObjMeasurement().getProp());
			// The unit label becomes the unit name plus a space plus the high description; for
			// example "X" and "On" give "X On". The same string is stored in both the preferred US
			// and SI unit slots, so either unit system shows it.
			String s = ((OMRuntimePhx) event0Channel.getObjMeasurement())
					.getUnitName() + " "
					+ ((OMRuntimePhx) event0Channel.getObjMeasurement())
							.getHighUnitDescription();
			((OMRuntimePhx) event0Channel.getObjMeasurement()).setUnitName(s);
			event0Channel.getObjMeasurement().getUnitOptions()[event0Channel
					.getObjMeasurement().getPrefUSUnitIndex()] = s;
			event0Channel.getObjMeasurement().getUnitOptions()[event0Channel
					.getObjMeasurement().getPrefSIUnitIndex()] = s;
			event0Channel.setChannelName(tempTag.getChannelName());
			event0Channel.setLabel(tempTag.getChannelName());
		}
			break;
		case -82: {
			// The -82 branch builds a type-10 channel with bit size 0 that keeps the instrument
			// selector on the channel.
			event0Channel = new OChannel(0, 0, m_objChannelCollection.size(),
					10, tempTag.isEnabled(), this,
					tempTag.getInstrumentSelected());
			event0Channel.setObjectId(new ObjectId(getSerialNumber(),
					ASN1_CHANNEL_IDS[UF4359_LINE0_OFFSET]));
			event0Channel.setOSensorChoices(new OSensorChoices(event0Channel,
					OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes));
			event0Channel
					.getOSensorChoices()
					.setUpInternalSensor(-82);

			/*
			 * Make it easier to set channel parameters
			 */
			event0Channel
					.setChannelHighDescription(event0Channel
							.getLongDescription());
			event0Channel.setChannelLowDescription(event0Channel
					.getLongDescription());
			/*
			 * Go after event channel stuff
			 */
			String lowDesc = "";
			String highDesc = "";

			switch (tempTag.getGroupIndex()) {
			case 0:
				lowDesc = getLaunchParameters().getEventChannels()
						.getLine1Open();
				highDesc = getLaunchParameters().getEventChannels()
						.getLine1Close();
				break;
			case 1:
				lowDesc = getLaunchParameters().getEventChannels()
						.getLine2Open();
				highDesc = getLaunchParameters().getEventChannels()
						.getLine2Close();
				break;
			case 2:
				lowDesc = getLaunchParameters().getEventChannels()
						.getLine3Open();
				highDesc = getLaunchParameters().getEventChannels()
						.getLine3Close();
				break;
			case 3:
				lowDesc = getLaunchParameters().getEventChannels()
						.getLine4Open();
				highDesc = getLaunchParameters().getEventChannels()
						.getLine4Close();
				break;
			default:
				break;
			}
			/*
			 * 
			 * Do the name as requested by user as highest priority
			 */
			if (tempTag.getEventStateName().length() > 0) {
				event0Channel.setLongDescription(tempTag.getEventStateName());
				event0Channel.setShortDescription(tempTag.getEventStateName());
				event0Channel.setEventOrStateName(event0Channel
						.getLongDescription());
			} else {
				event0Channel.setLongDescription(highDesc);
				event0Channel.setShortDescription(event0Channel
						.getLongDescription());
				event0Channel.setEventOrStateName(event0Channel
						.getLongDescription());
			}
			/*
			 * Set up high
			 */
			if (tempTag.getStateHighName().length() > 0) {
				event0Channel.setChannelHighDescription(tempTag
						.getStateHighName());
			} else
				event0Channel.setChannelHighDescription(highDesc);
			if (tempTag.getStateLowName().length() > 0) {
				event0Channel.setChannelLowDescription(tempTag.getStateLowName());
			} else
				event0Channel.setChannelLowDescription(lowDesc);

			// Built after the descriptions are final, because the measurement copies the long and
			// short description passed in here.
			event0Channel.setObjMeasurement(new OMeasurement(event0Channel
					.getLongDescription(), event0Channel
					.getShortDescription(), ""));
			// The table index comes from the internal sensor set up with -82 above, so that setup
			// must precede this call.
			event0Channel.setSensorTableIndex(event0Channel
					.getOSensorChoices().getInternalSensor().getPosition());
			
			event0Channel.setChannelName(tempTag.getChannelName());
			event0Channel.setLabel(tempTag.getChannelName());
		}
			break;
		default:
			break;
		}
		if (event0Channel != null) {
			event0Channel.setReal(true);
			event0Channel.setIsDerived(false);
			event0Channel.setUsedInCalculation(false);
			event0Channel.setExternal(false);
			event0Channel.setSelected(tempTag.isEnabled());
			// The raw offset is fixed per physical slot whether or not the channel is enabled. In
			// contrast, BitOffsetInChanData below counts only enabled channels.
			event0Channel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4359_LINE0_OFFSET]);
			event0Channel
					.setPhysicalChannelNumber(UF4359_LINE0_OFFSET);
			event0Channel.setLCDTimeOfUseMode(tempTag.getLCDTimeOfUseMode());

			// A disabled channel takes no space, so the next enabled channel reuses the same bit
			// offset.
			if (event0Channel.isEnabled()) {
				event0Channel.setBitOffsetInChanData(bitoffset);
				bitoffset += tempTag.getChannelBitsize();
			}
			m_objChannelCollection.add(event0Channel);
		}
		// now get next channel tag for pulse channel
		OChannelTag line = null;
		try {
			line = uf4359ChannelTagsList.get(UF4359_LINE1_OFFSET);
			if (line == null)
				throw new Exception();
		} catch (Exception ex) {
			m_logger.error("OLoggerUF4359:setupChannels - error on P/S/E/R channel from channel tag data list");
			return 0;
		}

		OExternalSensor sensor = null;
		int logSense = 0;
		// tel me the type. Don't care about name.
		byte sensorProgrammedID = (byte) 0xFE; // assign pulse if non-real sensor
		if (!line.isEnabled()
				&& line.getInstrumentSelected() == (byte) 0x00) { // defaulted into channel info
			line.setChannelBitsize((byte) 0x0C);
			line.setInstrumentSelected((byte) 0xFE);
			line.setChannelType((byte) 15);
		}

		try {
			sensorProgrammedID = line.getInstrumentSelected();
			// Masking with 0x00FF reads the byte as unsigned, so 0xFE gives 254 and 0xFF gives
			// 255, and both count as set. Only 0 takes the else branch.
			if ((sensorProgrammedID & 0x00FF) > 0x00) {
				// the search index also serves as the logged sense value
				for (logSense = 0; logSense < m_externalSensorTable.length; logSense++) {
					if (m_externalSensorTable[logSense].getIdentifier() == line
							.getInstrumentSelected()) {
						sensor = m_externalSensorTable[logSense];
						break;
					}
				}
				// Selector -1 (0xFF) always gets a raw A/D sensor with logSense 1, replacing any
				// table match found above.
				if (line.getInstrumentSelected() == (byte) -1) {
					sensor = new OExternalSensor(olmessageBundle
							.getString("raw.a.d"),
							"",
							(byte) -1,
							0.0,
							Double.POSITIVE_INFINITY,
							new OMeasurement(
									olmessageBundle
											.getString("raw.a.d"),
									olmessageBundle
											.getString("raw.a.d"),
									"", false), // false for non-scalable
							0, false, 11);
					logSense = 1;
				}
			} else {
				// Have to assume this is the case!!!
				sensor = SensorListInterface.useInstance().getSensorObject(-88);
			}
		} catch (Exception ex) {
			// The exception is dropped. The sensor is cleared so that the fallback below runs with
			// identifier 0xFE.
			ex.getMessage();
			sensor = null;
			sensorProgrammedID = (byte) 0xFE;
		}
		// The fallback is a pulse-type sensor, identifier 0xFE and channel type 15, with a counts
		// measurement. Its logSense is 0.
		if (sensor == null) {
			// fall back to an undefined pulse counting sensor
			sensor = new OExternalSensor(
					"Undefined sensor",
					"undefined sensor",
					(byte) 0xFE,
					0.0,
					Double.POSITIVE_INFINITY,
					new OMCountsPhx(),
					0, false, 15,
					OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
					OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
					OExternalSensor.SENSOR_SOURCE.PULSE_SENSOR,
					(byte) 0xFE, Double.NaN, null, 0);
			 
			logSense = 0;
			sensorProgrammedID = sensor.getIdentifier();
		}
		/*
		 * Since sensor defines the channel type, the logger must match that
		 * mapped channel type to function correctly.
		 */
		OExternalSensor.SENSOR_TYPE sensorTypes2[] = {
				OExternalSensor.SENSOR_TYPE.PULSE_TYPE,
				OExternalSensor.SENSOR_TYPE.STATE_TYPE,
				OExternalSensor.SENSOR_TYPE.EVENT_TYPE,
				OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE

		};
		OChannel channel0 = null;
		// The sensor's channel type, not the tag, chooses how channel0 is built. Types 9, 10 and
		// 45 have dedicated branches and every other type is built generically.
		switch (sensor.getOChannelType()) {
		case 9:
			channel0 = new OChannel(0, logSense, m_objChannelCollection.size(),
					9, line.isEnabled(), this,
					sensorProgrammedID);
			channel0.setObjectId(new ObjectId(getSerialNumber(),
					ASN1_CHANNEL_IDS[UF4359_LINE1_OFFSET]));
			/*
			 * establish types
			 */
			channel0.setOSensorChoices(new OSensorChoices(channel0,
					OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes2));
			channel0.setLongDescription(line.getEventStateName());
			channel0.setShortDescription(line.getEventStateName());
			channel0.setChannelHighDescription(line.getEventStateName());
			channel0.setChannelLowDescription(line.getEventStateName());
			channel0.setObjMeasurement(new OMeasurement(channel0
					.getLongDescription(), channel0.getShortDescription(), ""));
			channel0.getObjMeasurement().establishEventDisplayPrecision(
					line.getEventStepValue());
			channel0.setEventOrStateName(line.getEventStateName());

			// Going through Float.toString keeps the float's short decimal form, so 0.1f becomes
			// 0.1 rather than 0.10000000149011612.
			channel0.setEventStepValue(Double.parseDouble(Float.toString(line
					.getEventStepValue())));
			channel0.setEventUnits(line.getUnits());
			// Bit value 2 of the launch lockout map enables lockout for this line.
			channel0.setLockoutEnabled((getLaunchParameters().getLockoutMap() & 2) > 0);
			channel0.setLCDUnits(line.getLCDUnits());
			channel0.setLCDScale(line.getLCDScale());
			channel0.setChannelName(line.getChannelName());
			channel0.setLabel(line.getChannelName());
			break;
		case 10:
			channel0 = new OChannel(0, logSense, m_objChannelCollection.size(),
					10, line.isEnabled(), this,
					sensorProgrammedID);
			channel0.setObjectId(new ObjectId(getSerialNumber(),
					ASN1_CHANNEL_IDS[UF4359_LINE1_OFFSET]));
			/*
			 * establish types
			 */
			channel0.setOSensorChoices(new OSensorChoices(channel0,
					OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes2));
			/*
			 * Make it easier to set channel parameters
			 */
			channel0.setChannelHighDescription(channel0.getLongDescription());
			channel0.setChannelLowDescription(channel0.getLongDescription());
			/*
			 * Go after event channel stuff
			 */
			String lowDesc = "";
			String highDesc = "";
			switch (line.getGroupIndex()) {
			case 0:
				lowDesc = getLaunchParameters().getEventChannels()
						.getLine1Open();
				highDesc = getLaunchParameters().getEventChannels()
						.getLine1Close();
				break;
			case 1:
				lowDesc = getLaunchParameters().getEventChannels()
						.getLine2Open();
				highDesc = getLaunchParameters().getEventChannels()
						.getLine2Close();
				break;
			case 2:
				lowDesc = getLaunchParameters().getEventChannels()
						.getLine3Open();
				highDesc = getLaunchParameters().getEventChannels()
						.getLine3Close();
				break;
			case 3:
				lowDesc = getLaunchParameters().getEventChannels()
						.getLine4Open();
				highDesc = getLaunchParameters().getEventChannels()
						.getLine4Close();
				break;
			default:
				break;
			}
			/*
			 * 
			 * Do the name as requested by user as highest priority
			 */
			if (line.getEventStateName().length() > 0) {
				channel0.setLongDescription(line.getEventStateName());
				channel0.setShortDescription(line.getEventStateName());
				channel0.setEventOrStateName(channel0.getLongDescription());
			} else {
				channel0.setLongDescription(highDesc);
				channel0.setShortDescription(channel0.getLongDescription());
				channel0.setEventOrStateName(channel0.getLongDescription());
			}
			/*
			 * Set up high
			 */
			if (line.getStateHighName().length() > 0) {
				channel0.setChannelHighDescription(line.getStateHighName());
			} else
				channel0.setChannelHighDescription(highDesc);
			if (line.getStateLowName().length() > 0) {
				channel0.setChannelLowDescription(line.getStateLowName());
			} else
				channel0.setChannelLowDescription(lowDesc);

			channel0.setObjMeasurement(new OMeasurement(channel0
					.getLongDescription(), channel0.getShortDescription(), ""));
			channel0.setLCDTimeOfUseMode(line.getLCDTimeOfUseMode());
			
			channel0.setChannelName(line.getChannelName());
			channel0.setLabel(line.getChannelName());
			break;
		case 45:
			channel0 = new OChannel(line.getChannelBitsize(), logSense,
					m_objChannelCollection.size(), 45,
					line.isEnabled(), this);
			channel0.setObjectId(new ObjectId(getSerialNumber(),
					ASN1_CHANNEL_IDS[UF4359_LINE1_OFFSET]));
			
			
			channel0.setSensorDeviceID(line.getInstrumentSelected());
			/*
			 * establish types
			 */
			channel0.setOSensorChoices(new OSensorChoices(channel0,
					OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes2));
			channel0.setObjMeasurement(new OMRuntimePhx(OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_PERCENT, line.getRuntimeDescription(), true, getLoggingInterval()));
			channel0.setChannelRaw(channel0.getMeasurementObj().isScalable());
			((OMRuntimePhx)channel0.getObjMeasurement()).setHighUnitDescription(line.getStateHighName());
			((OMRuntimePhx)channel0.getObjMeasurement()).setLowUnitDescription(line.getStateLowName());
			/*
			 * Manage the display stuff
			 */
			channel0.setLCDTimeOfUseMode(line.getLCDTimeOfUseMode());
			channel0.setChannelHighDescription(((OMRuntimePhx)channel0.getMeasurementObj()).getHighUnitDescription());
			channel0.setChannelLowDescription(((OMRuntimePhx)channel0.getMeasurementObj()).getLowUnitDescription());
			channel0.setEventOrStateName(line.getEventStateName());
			channel0.getObjMeasurement().setLongProp(line.getEventStateName());
			channel0.getObjMeasurement().setProp(line.getEventStateName());
			if (line.getEventStateName().length() > 0)
				channel0.setLongDescription(line.getEventStateName());
			else
				channel0.setLongDescription(channel0.getObjMeasurement()
						.getLongProp());
			channel0.setShortDescription(channel0.getObjMeasurement().getProp());
			// Builds the same "unit high-description" label as the line-0 runtime branch and
			// stores it in both preferred unit slots.
			String s = ((OMRuntimePhx)channel0.getObjMeasurement()).getUnitName()
					+ " "
					+ ((OMRuntimePhx)channel0.getObjMeasurement()).getHighUnitDescription();
			((OMRuntimePhx)channel0.getObjMeasurement()).setUnitName(s);
			channel0.getObjMeasurement().getUnitOptions()[channel0
					.getObjMeasurement().getPrefUSUnitIndex()] = s;
			channel0.getObjMeasurement().getUnitOptions()[channel0
					.getObjMeasurement().getPrefSIUnitIndex()] = s;
		    if (channel0.isEnabled()) {
				channel0.setBitOffsetInChanData(bitoffset);
				bitoffset += line.getChannelBitsize();
			}
			channel0.setChannelName(line.getChannelName());
			channel0.setLabel(line.getChannelName());
			break;
		default:
			// The generic branch takes its channel type and measurement from the resolved sensor.
			// It keeps the programmed identifier and marks the channel external.
			channel0 = new OChannel(line.getChannelBitsize(), logSense,
					m_objChannelCollection.size(),
					sensor.getOChannelType(), line.isEnabled(), this,
					sensorProgrammedID);
			channel0.setObjectId(new ObjectId(getSerialNumber(),
					ASN1_CHANNEL_IDS[UF4359_LINE1_OFFSET]));

			channel0.setObjMeasurement(sensor.getOMeasurement());
			channel0.setExternal(true);
			/*
			 * establish types
			 */
			channel0.setOSensorChoices(new OSensorChoices(channel0,
					OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL, sensorTypes2));
			// simplified sensor
			if (line.getScalingSelector() != -1
					&& sensor.getOMeasurement().getSelectableRange() != null) {
				channel0.getObjMeasurement().setSelectableRange(
						new OSelectableRange(sensor.getOMeasurement()
								.getSelectableRange().getRange(), line
								.getScalingSelector(),
								sensor.getOMeasurement().getSelectableRange()
										.getRangeType()));
				channel0.getObjMeasurement().adjustSelectableRange(
						line.getScalingSelector());
				channel0.setRangeSelection(line.getScalingSelector());
			}
			channel0.setChannelRaw(channel0.getMeasurementObj().isScalable());
			channel0.setLongDescription(channel0.getMeasurementObj()
					.getLongProp());
			channel0.setShortDescription(channel0.getMeasurementObj()
					.getProp());
			// The index is the first table position whose identifier matches the sensor.
			for (int loop = 0; loop < m_externalSensorTable.length; loop++) {
				if (m_externalSensorTable[loop].getIdentifier() == sensor
						.getIdentifier()) {
					channel0.setSensorTableIndex(loop);
					break;
				}
			}
			channel0.setSelected(line.isEnabled());
			channel0.setLockoutEnabled((getLaunchParameters().getLockoutMap() & 2) > 0);
			channel0.setMaxPulseFrequency(line.getMaxPulseFrequency());
			channel0.setLCDUnits(line.getLCDUnits());
			channel0.setLCDScale(line.getLCDScale());

			if (channel0.isEnabled()) {
				channel0.setBitOffsetInChanData(bitoffset);
				bitoffset += line.getChannelBitsize();
			}
			channel0.setChannelName(line.getChannelName());
			channel0.setLabel(line.getChannelName());
			break;
		}
		// all channels on ux90 ARE real
		channel0.setReal(true);
		channel0.setIsDerived(false);
		channel0.setUsedInCalculation(false);
		channel0.setExternal(true);
		channel0.setSelected(line.isEnabled());
		// The sensor's own position is used first and is replaced by its table position when the
		// identifier is found. The fallback sensor keeps getPosition() if no table entry matches.
		channel0.setSensorTableIndex(sensor.getPosition());
		for (int i = 0; i < m_externalSensorTable.length; i++) {
			if (m_externalSensorTable[i].getIdentifier() == sensor
					.getIdentifier()) {
				channel0.setSensorTableIndex(i);
				break;
			}
		}

		channel0.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4359_LINE1_OFFSET]);
		channel0
				.setPhysicalChannelNumber(UF4359_LINE1_OFFSET);
		m_objChannelCollection.add(channel0);

		// now build channel 2 (battery)
		try {
			line = uf4359ChannelTagsList.get(UF4359_BATT_OFFSET);
			if (line == null)
				throw new Exception();
		} catch (Exception ex) {
			m_logger.error("OLoggerUF4359:setupChannels - error on battery channel from channel tag data list");
			return 0;
		}
		// The battery channel is type 5 and 8 bits wide with logSense 0. Its index is the current
		// size, normally 2.
		OChannel channel1 = new OChannel(UF4359_BATT_BITSIZE, 0,
				m_objChannelCollection.size(), 5,
				line.isEnabled(), this);
		channel1.setObjectId(new ObjectId(getSerialNumber(),
				ASN1_CHANNEL_IDS[UF4359_BATT_OFFSET]));
		channel1.setObjMeasurement(new OMBattery_Type9());
		/*
		 * establish types
		 */
		channel1.getOSensorChoices().setUpInternalSensor(
				"battery",
				"logger.battery.voltage.uc",
				new OMBattery_Type8(),
				false, 5);
		channel1.setLongDescription(channel1.getMeasurementObj()
				.getLongProp());
		channel1.setShortDescription(channel1.getMeasurementObj()
				.getProp());
		channel1.setLoggersBatteryChannel(true);
		if (line.isEnabled()) {
			channel1.setBitOffsetInChanData(bitoffset);
			bitoffset += channel1.getBitSize();
		}
		channel1
				.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4359_BATT_OFFSET]);
		channel1.setChannelName(line.getChannelName());
		m_objChannelCollection.add(channel1);
		
		try {
			getChannelGroup().add(
					new ChannelGroup(new ArrayList<OChannel>(Arrays.asList(
							m_objChannelCollection.get(0),
							m_objChannelCollection.get(1)))));
		} catch (Exception ex) {
			m_logger.error("OLoggerUF4359:setupChannels - exception on creation of ChannelGroup, ex = "
					+ ex.getLocalizedMessage());
		}
		return m_objChannelCollection.size();
	}

	@Override
	public byte[] writeChannelConfiguration(DataOutputStream out) {
		int flags = 0;
		boolean enabled = true;
		OChannel templ = null;
		OExternalSensor extSen = null;

		byte[] retData = new byte[9]; 
		byte[] extData = new byte[7];
		// channel 0 parsing
		templ = getLaunchParameters().findNextRealChannel(0);
		enabled = templ.isEnabled();
		try {
			out.writeShort(34838); // instrument tag
			out.writeByte(0); // leave terminator nil

			out.writeShort(34952); // schema version
			out.writeByte(0);

			out.writeShort(34827); // channel number
			out.writeByte(1);
			out.writeBoolean(enabled);

			if (templ != null && templ.getChannelName() != null) {
				out.writeShort(34997); // channel name
				byte w[] = templ.getChannelName().getBytes();
				out.writeByte(w.length);
				out.write(w);
			}

			if (enabled)
				flags |= 1;
			out.writeShort(34828); // instrument selection
			out.writeByte(1);
			// A type-45 channel is written as selector -87 with output 7 and its bit size. Any
			// other type is written as selector -82 with output 5 and a 4-byte channel number.
			// When enabled, extData[0] mirrors the chosen output value.
			if (templ.getChannelTypeIdentifier() == 45) {
				out.writeByte(-87);
				if (enabled)
					extData[0] = 0x07;
				out.writeShort(34971); // output selection
				out.writeByte(1);
				out.writeByte(7);
				out.writeShort(34960); // bit size
				out.writeByte(1);
				out.writeByte(templ.getBitSize());
				out.writeShort(34965); // state name
				byte w[] = templ.getEventOrStateName().getBytes();
				out.writeByte(w.length);
				out.write(w);
				out.writeShort(34967); // state high name
				byte w2[] = templ.getChannelHighDescription().getBytes();
				out.writeByte(w2.length);
				out.write(w2);
				out.writeShort(34966); // state low name
				byte w3[] = templ.getChannelLowDescription().getBytes();
				out.writeByte(w3.length);
				out.write(w3);
				out.writeShort(34978); // LCD time of use mode
				out.writeByte(1);
				out.writeByte(templ.getLCDTimeOfUseMode());
			} else {
				out.writeByte(-82);
				if (enabled)
					extData[0] = 0x05;
				out.writeShort(34971);
				out.writeByte(1);
				out.writeByte(5);
				out.writeShort(34839);
				out.writeByte(4);
				out.writeInt(templ.getChannelNumber());
				out.writeShort(34965);
				byte w[] = templ.getEventOrStateName().getBytes();
				out.writeByte(w.length);
				out.write(w);

				out.writeShort(34967);
				byte w2[] = templ.getChannelHighDescription().getBytes();
				out.writeByte(w2.length);
				out.write(w2);
				out.writeShort(34966);

				w2 = templ.getChannelLowDescription().getBytes();
				out.writeByte(w2.length);
				out.write(w2);
				out.writeShort(34978);
				out.writeByte(1);
				out.writeByte(templ.getLCDTimeOfUseMode());
			}

			// write the terminating tag, and terminal this part of the group....
			out.writeShort(34833);
			out.writeByte(0); // leave terminator nil
		} catch (Exception ex) {
			m_logger.error("OLoggerUF4359:writeChannelConfiguration - Exception caught on writing first channel config, ex = "
					+ ex.getLocalizedMessage());
			return null;
		}

		// channel 1 parsing
		try {
			templ = getLaunchParameters().findNextRealChannel(1);
			// the second channel is only enabled when the first one is not
			enabled = (enabled == true) ? false : templ.isEnabled();

			if (enabled)
				flags |= 2;
			// A non-real second channel produces no group at all, only a log entry. The stream
			// then holds just the line-0 and battery groups.
			if (templ.isReal()) {
				out.writeShort(34838);
				out.writeByte(0); // leave terminator nil

				out.writeShort(34952);
				out.writeByte(0);

				out.writeShort(34827);
				out.writeByte(1);
				out.writeBoolean(enabled);

				if (templ != null && templ.getChannelName() != null) {
					out.writeShort(34997);
					byte w[] = templ.getChannelName().getBytes();
					out.writeByte(w.length);
					out.write(w);
				}
				out.writeShort(34828);
				out.writeByte(1);
				// The sensor identifier is written only when the device ID has its high bit set
				// (for example 0xFE) and a sensor is found. Otherwise 0xFE is written. The same
				// condition fills extData[1].
				if (enabled) {
					byte sensorUsed = (byte) 0xFE;
					extSen = null;
					if ((templ.getSensorDeviceID() & 0x80) > 0
							&& (extSen = getExternalSensor(templ
									.getSensorDeviceID())) != null) {
						sensorUsed = extSen.getIdentifier();
						{
							extData[1] = extSen.getSETSENSType();
						}
					}
					out.writeByte(sensorUsed);
				} else
					out.writeByte(0xFE);
				if (enabled) {
					// Output selection per channel type: 9 writes 6 with a state delta, units,
					// lockout and LCD fields. 10 writes 5 with names and time-of-use mode. 15 and
					// 43 write 4 with pulse settings. 45 writes 7 with bit size and names.
					switch (templ.getChannelTypeIdentifier()) {
					case 9:
						out.writeShort(34971);
						out.writeByte(1);
						out.writeByte(6);
						out.writeShort(34839);
						out.writeByte(4);
						out.writeInt(templ.getChannelNumber());
						out.writeShort(34841); // state delta
						out.writeByte(4);
						out.writeFloat((float) templ.getEventStepValue());
						out.writeShort(34849); // units
						byte w[] = templ.getEventUnits().getBytes();
						out.writeByte(w.length);
						out.write(w);
						out.writeShort(34965);
						w = templ.getEventOrStateName().getBytes();
						out.writeByte(w.length);
						out.write(w);
						// In this branch only, the high and low names are optional and skipped
						// when null.
						if (templ.getChannelHighDescription() != null) {
							out.writeShort(34967);
							w = templ.getChannelHighDescription().getBytes();
							out.writeByte(w.length);
							out.write(w);
						}
						if (templ.getChannelLowDescription() != null) {
							out.writeShort(34966);
							w = templ.getChannelLowDescription().getBytes();
							out.writeByte(w.length);
							out.write(w);
						}
						// Lockout time is a 2-byte field, so writeShort keeps only the low 16 bits
						// of getLockoutMilliseconds().
						out.writeShort(34964); // lockout msec
						out.writeByte(2);
						out.writeShort(templ.getLockoutMilliseconds());
						out.writeShort(34977); // LCD units
						w = templ.getLCDUnits().getBytes();
						out.writeByte(w.length);
						out.write(w);
						out.writeShort(34982); // LCD scale
						out.writeByte(4);
						out.writeFloat(templ.getLCDScale());
						break;
					case 10:
						out.writeShort(34971);
						out.writeByte(1);
						out.writeByte(5);
						out.writeShort(34839);
						out.writeByte(4);
						out.writeInt(templ.getChannelNumber());
						out.writeShort(34965);
						byte w2[] = templ.getEventOrStateName().getBytes();
						out.writeByte(w2.length);
						out.write(w2);
						out.writeShort(34967);
						w2 = templ.getChannelHighDescription().getBytes();
						out.writeByte(w2.length);
						out.write(w2);
						out.writeShort(34966);
						w2 = templ.getChannelLowDescription().getBytes();
						out.writeByte(w2.length);
						out.write(w2);

						out.writeShort(34978);
						out.writeByte(1);
						out.writeByte(templ.getLCDTimeOfUseMode());
						break;
					// Physical pulse counting channels have to do the following
					// after output selection is set and before next tag is set.
					case 15:
					case 43:
						out.writeShort(34971);
						out.writeByte(1);
						out.writeByte(4);
						out.writeShort(34964);
						out.writeByte(2);
						out.writeShort(templ.getLockoutMilliseconds());
						out.writeShort(34960);
						out.writeByte(1);
						out.writeByte(templ.getBitSize());
						out.writeShort(34975); // max pulse frequency
						out.writeByte(4);
						out.writeFloat(templ.getMaxPulseFrequency());
						extSen = null;
						// A range selection is written only when the sensor is known, its
						// measurement class has a selectable range, and a selection other than -1
						// was made.
						if ((extSen = getExternalSensor(templ
								.getSensorDeviceID())) != null
								&& extSen
										.getMeasurementClass()
										.getSelectableRange() != null
								&& templ.getRangeSelection() != -1) {
							out.writeShort(34972); // range selection
							out.writeByte(1);
							out.writeByte(templ.getRangeSelection());
						}
						out.writeShort(34977);
						byte w4[] = templ.getLCDUnits().getBytes();
						out.writeByte(w4.length);
						out.write(w4);
						out.writeShort(34982);
						out.writeByte(4);
						out.writeFloat(templ.getLCDScale());
						break;
					case 45:
						out.writeShort(34971);
						out.writeByte(1);
						out.writeByte(7);
						out.writeShort(34960);
						out.writeByte(1);
						out.writeByte(templ.getBitSize());
						out.writeShort(34965);
						byte w3[] = templ.getEventOrStateName().getBytes();
						out.writeByte(w3.length);
						out.write(w3);
						out.writeShort(34967);
						w3 = templ.getChannelHighDescription().getBytes();
						out.writeByte(w3.length);
						out.write(w3);
						out.writeShort(34966);
						w3 = templ.getChannelLowDescription().getBytes();
						out.writeByte(w3.length);
						out.write(w3);

						out.writeShort(34978);
						out.writeByte(1);
						out.writeByte(templ.getLCDTimeOfUseMode());
						break;
					// Unknown types get only the bit size and an optional range selection, after
					// the logged warning.
					default:
						m_logger.error("OLoggerUF4359:writeChannelConfiguration - Unexpected channel type encountered, type = "
								+ templ.getChannelTypeIdentifier());
						out.writeShort(34960);
						out.writeByte(1);
						out.writeByte(templ.getBitSize());
						extSen = null;
						if ((extSen = getExternalSensor(templ
								.getSensorDeviceID())) != null
								&& extSen
										.getMeasurementClass()
										.getSelectableRange() != null
								&& templ.getRangeSelection() != -1) {
							out.writeShort(34972);
							out.writeByte(1);
							out.writeByte(templ.getRangeSelection());
						}
						break;
					}
				}
				// write the terminating tag, and terminate this part of the
				// group....
				out.writeShort(34833);
				out.writeByte(0); // leave terminator nil
			} else
				m_logger.error("OLoggerUF4359:writeChannelConfiguration - Problem with second channel - was not real and it must be");
		} catch (Exception ex) {
			m_logger.error("OLoggerUF4359:writeChannelConfiguration - Exception caught on writing second channel config, ex = "
					+ ex.getLocalizedMessage());
			return null;
		}

		/*------------------------------- battery channel --------------------*/
		try {
			templ = getLaunchParameters().findNextRealChannel(2);
			enabled = templ.isEnabled();
			// Bit value 4 marks the battery enabled; its group carries only the channel flag and
			// selector 0.
			if (enabled)
				flags |= 4;
			out.writeShort(34838);
			out.writeByte(0); // leave terminator nil

			out.writeShort(34952);
			out.writeByte(0);

			out.writeShort(34827);
			out.writeByte(1);
			out.writeBoolean(templ.isEnabled());

			out.writeShort(34828);
			out.writeByte(1); // pick up from channel
			out.writeByte(0); // auto-select battery channel

			// write the terminating tag, and terminal this part of the group....
			out.writeShort(34833);
			out.writeByte(0); // leave terminator nil
		} catch (Exception ex) {
			m_logger.error("OLoggerUF4359:writeChannelConfiguration - Exception caught on writing battery channel config, ex = "
					+ ex.getLocalizedMessage());
			return null;
		}
		// The flags are split high byte first; with flags 5, retData[0] is 0 and retData[1] is 5.
		retData[0] = (byte) (flags >> 8);
		retData[1] = (byte) flags;
		// Copies all seven extension bytes into retData positions 2 to 8.
		int loop = 0, loop2 = 2;
		while (loop < 7)
			retData[loop2++] = extData[loop++];
		return retData;
	}

	/**
	 * @return The maximum pulse frequency.
	 */
	@Override
	public int getMaxPulseFrequency() {
		// Parses "51" to 51 on each call.
		return Integer.parseInt(LOGGER_MAX_PULSE_HZ);
	}

	/**
	 * @return The default pulse frequency.
	 */
	@Override
	public int getDefaultPulseFrequency() {
		// Parses "4" to 4 on each call.
		return Integer.parseInt(LOGGER_DEFAULT_PULSE_HZ);
	}
}
