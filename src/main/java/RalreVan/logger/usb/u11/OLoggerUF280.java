package RalreVan.logger.usb.u11;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OParameters;
import RalreVan.OResponseData;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.OChannelView;
import RalreVan.channel.ObjectId;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.OLoggerUSBEvt;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * This class provides specific functionality for the HOBO U11-001 3-State/1-Event
 * logger. It extends the OLoggerUSBEvt class that encapsulates functionality
 * that is common to all event counter loggers.
 */
public class OLoggerUF280 extends OLoggerUSBEvt
{
    /****************** Constants Values ********************/
    protected final short LOGGER_DEVICE_ID                      = 280;
    protected final String LOGGER_PRODUCT_NAME                   = "HOBO U11-001 3-State/1-Evt";
    protected final short LOGGER_VERSION_NUMBER                 = 0x01;
    protected final short LOGGER_DTF_BEHAVIOR                   = 0x2002;
    protected final short LOGGER_DTF_VERSION                    = 0x01;
    protected final float LOGGER_START_BATTERY                  = 3.02f;
    protected final int LOGGER_BLOCK_SIZE                       = 64;
    protected final int LOGGER_MEMORY_SIZE                      = 64 * 1024;
    protected final int CFR_SIGNATURE_SIZE                        = 256;
    protected final int BITS_PER_SAMPLE_DFLT                    = 8;
    protected final int UF280_BATT_OFFSET = 0;
    protected final int UF280_LINE1_OFFSET = 1;
    protected final int UF280_LINE2_OFFSET = 2;
    protected final int UF280_LINE3_OFFSET = 3;
    protected final int UF280_EVENT_OFFSET = 4;
    protected final int UF280_OFFSET_COUNT = 5;
    protected final int UF280_BATT_BIT_OFFSET = 0;
    protected final String[] ASN1_CHANNEL_IDS = { "1.1", "2.1", "3.1", "4.1", "5.1" };

    protected final byte BATTERY_CHANNEL_INDEX = 0x00;
    protected final byte LINE1_CHANNEL_INDEX = 0x01;
    protected final byte LINE2_CHANNEL_INDEX = 0x02;
    protected final byte LINE3_CHANNEL_INDEX = 0x03;
    protected final byte EVENT_CHANNEL_INDEX = 0x04;

	/**
	 * Default constructor.
	 *
	 */
    public OLoggerUF280()
    {
        super();
    }

	/**
	 * Constructor used only by OnsetSystem object.
	 *
	 * @param passedOnsetSystem The calling OnsetSystem object.
	 * @param objDevice The device this logger is connected through.
	 */
    public OLoggerUF280(OnsetSystem passedOnsetSystem, ODevice objDevice)
    {
        super(passedOnsetSystem, objDevice);
        initObject(passedOnsetSystem, objDevice);
    }

    /**
     * Initializes the logger object.
     *
     * @param passedOnsetSystem The calling OnsetSystem object.
     * @param objDevice The device this logger is connected through.
     */
    public void initObject(OnsetSystem passedOnsetSystem, ODevice objDevice)
    {
        super.initObject(passedOnsetSystem, objDevice);

        getConnection(passedOnsetSystem, objDevice);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // Sets the number of 64-byte blocks the memory holds: 65536 / 64 = 1024. It reads the
        // memory size back from the base class, so it has to come after setMemorySize.
        setLastBlockNumber((super.getMemorySize() / LOGGER_BLOCK_SIZE));

        // Initialize the array of channel objects to be associated with this logger.
        m_objChannelCollection = new ArrayList(UF280_OFFSET_COUNT);

        // Initialize the base class data buffers to the correct sizes.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        // Initialize key components of the class, all other components no relevant to logger type.
        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));

        // Sensor initialization.
        setDeploymentCount(0);

        // Initialize class variables.
        setReadDelay(500);  // 500 mS. This is a messure used during the download (readMemory) operation.
        setCreationDate(Calendar.getInstance());
        TimeZone tzObj = TimeZone.getDefault();
        // TimeZone.getRawOffset returns milliseconds and the stored offset is in seconds. For
        // example, -18000000 ms becomes -18000 s. The raw offset leaves out any daylight saving
        // shift; that is recorded separately below.
        setStartTZOffset(tzObj.getRawOffset() / 1000);
        // Daylight time is checked against the creation date set just above, so that call has to
        // come first.
        setTZisDST(tzObj.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tzObj.getDisplayName()));
        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);

        // The external sensor table offered for this logger is limited to event and state sensor
        // types.
        OExternalSensor.SENSOR_TYPE[] sensorTypes =
                new OExternalSensor.SENSOR_TYPE[2];
        sensorTypes[0] = OExternalSensor.SENSOR_TYPE.EVENT_TYPE;
        sensorTypes[1] = OExternalSensor.SENSOR_TYPE.STATE_TYPE;
        m_externalSensorTable = SensorListInterface.useInstance().
                getSensorList(sensorTypes);
    }

    /**
     * Return the model name of this logger.
     *
     * @return The model description of the logger.
     */
    public String getModel()
    {
        return (LOGGER_PRODUCT_NAME);
    }

    public int setUpChannels() throws OException
    {
        int statReg = 0x0000;
        int numChannelsSet = 0;

        // For a running logger whose header was not recovered, the enable mask comes from the
        // GETCHAN command. In every other case it is rebuilt from the tag groups. A failure during
        // GETCHAN is reported as status 2014.
        if (isRunning() && !wasHeaderRecovered())
        {
            try
            {
                statReg = executeGETCHANCommand();
            }
            catch (Exception e)
            {
                throw new OException(2, 2014, e.getMessage());
            }
        }
        else
        {
            // Bit i of statReg is set when tag group i is enabled. Bit 0 is the battery, bits 1 to
            // 3 are lines 1 to 3, and bit 4 is the event channel. Only bit 0 is read further down.
            int usMask = 0x01;
            OChannelTag channelTag = null;

            // Cycle through available channels, create channel objects for each.
            for (int i = 0; i < UF280_OFFSET_COUNT; i++)
            {
                channelTag = new OChannelTag();

                if (channelTag.getGroupData(m_objTagDataList.getTagList(), i))
                {
                    // Skip this channel if the channel is disabled.
                    if (channelTag.isEnabled()) statReg |= usMask;
                }

                usMask = usMask << 1;
            }
        }

        // If we already have some channels, delete them before making new ones.
        if (m_objChannelCollection.size() > 0) m_objChannelCollection.clear();

        OChannel channelObj;

        // Set up the battery
        channelObj = new OChannel(0x0008, 0x0000, BATTERY_CHANNEL_INDEX, 5, ((statReg & (1 << BATTERY_CHANNEL_INDEX)) > 0), this);
        channelObj.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        channelObj.setObjMeasurement(new OMVoltage_StdBattery());
        channelObj.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
                                    new OMVoltage_StdBattery(), false, 5);
        channelObj.setLongDescription(channelObj.getMeasurementObj().getLongProp());
        channelObj.setShortDescription(channelObj.getMeasurementObj().getProp());
        channelObj.setLoggersBatteryChannel(true);
        channelObj.setBitOffsetInChanData(UF280_BATT_BIT_OFFSET);
        channelObj.setRawBitOffset(UF280_BATT_BIT_OFFSET);
        m_objChannelCollection.add(channelObj);

        // Setup Line 1 Channel
        channelObj = new OChannel(0, 0,
            LINE1_CHANNEL_INDEX, 10, true, this,
                (byte) -82);
        channelObj.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[LINE1_CHANNEL_INDEX]));
        // This channel will read from the bit signed as line 1, this channel is enabled.
        OChannelTag channelTag = new OChannelTag();
        // The returned group data is not used further for this channel.
        channelTag.getGroupData(m_objTagDataList.getTagList(), LINE1_CHANNEL_INDEX);

        // Use the proper sensor type for this channel.
        channelObj.getOSensorChoices().setUpInternalSensor((byte) -82);
        channelObj.setLongDescription(getLaunchParameters().getEventChannels().getState1Name());
        channelObj.setShortDescription(channelObj.getLongDescription());
        channelObj.setObjMeasurement(new OMeasurement(
            channelObj.getLongDescription(),
            channelObj.getShortDescription(),
            ""));

        //  Set up the high/low descriptions
        if ((getLaunchParameters().getEventChannels().getLine1Close() != null) &&
           (getLaunchParameters().getEventChannels().getLine1Close().length() > 0))
        {
            channelObj.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine1Close());
            if(getLaunchParameters().getEventChannels().getLine1Open() != null)
                channelObj.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine1Open());
        }
        else
        {
            channelObj.setChannelHighDescription(channelObj.getLongDescription());
            channelObj.setChannelLowDescription(channelObj.getLongDescription());

        }

        channelObj.setChannelName(getLaunchParameters().getEventChannels().getLine1ChannelName());
        channelObj.setLabel(getLaunchParameters().getEventChannels().getLine1ChannelName());
        channelObj.setEventOrStateName(getLaunchParameters().getEventChannels().getState1Name());
        // The position in the collection has to equal the *_CHANNEL_INDEX constant.
        // parsePreProcess, processEventChannelData and deviceSpecificPostLaunch all look channels
        // up by these indexes.
        m_objChannelCollection.add(channelObj); // index 1

        // Setup Line 2 Channel
        channelObj = new OChannel(0, 0,
            LINE2_CHANNEL_INDEX, 10, true, this,
                (byte) -82);
        channelObj.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[LINE2_CHANNEL_INDEX]));
        // This channel will read from the bit signed as line 2, this channel is enabled.
        channelTag = new OChannelTag();
        channelTag.getGroupData(m_objTagDataList.getTagList(), LINE2_CHANNEL_INDEX);
        // Use the proper sensor type for this channel.
        channelObj.getOSensorChoices().setUpInternalSensor((byte) -82);
        channelObj.setLongDescription(getLaunchParameters().getEventChannels().getState2Name());
        channelObj.setShortDescription(channelObj.getLongDescription());
        channelObj.setObjMeasurement(new OMeasurement(
            channelObj.getLongDescription(),
            channelObj.getShortDescription(),
            ""));

        //  Set up the high/low descriptions
        if ((getLaunchParameters().getEventChannels().getLine2Close() != null) &&
           (getLaunchParameters().getEventChannels().getLine2Close().length() > 0))
        {
            channelObj.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine2Close());
            if(getLaunchParameters().getEventChannels().getLine2Open() != null)
                channelObj.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine2Open());
        }
        else
        {
            channelObj.setChannelHighDescription(channelObj.getLongDescription());
            channelObj.setChannelLowDescription(channelObj.getLongDescription());

        }

        channelObj.setChannelName(getLaunchParameters().getEventChannels().getLine2ChannelName());
        channelObj.setEventOrStateName(getLaunchParameters().getEventChannels().getState2Name());
        channelObj.setLabel(getLaunchParameters().getEventChannels().getLine2ChannelName());
        m_objChannelCollection.add(channelObj); // index 2

        // Setup Line 3 Channel
        channelObj = new OChannel(0, 0,
            LINE3_CHANNEL_INDEX, 10, true, this,
                (byte) -82);
        channelObj.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[LINE3_CHANNEL_INDEX]));
        // This channel will read from the bit signed as line 3, this channel is enabled.
        channelTag = new OChannelTag();
        channelTag.getGroupData(m_objTagDataList.getTagList(), LINE3_CHANNEL_INDEX);
        // Use the proper sensor type for this channel.
        channelObj.getOSensorChoices().setUpInternalSensor((byte) -82);
        channelObj.setLongDescription(getLaunchParameters().getEventChannels().getState3Name());
        channelObj.setShortDescription(channelObj.getLongDescription());
        channelObj.setObjMeasurement(new OMeasurement(
            channelObj.getLongDescription(),
            channelObj.getShortDescription(),
            ""));

        //  Set up the high/low descriptions
        if ((getLaunchParameters().getEventChannels().getLine3Close() != null) &&
           (getLaunchParameters().getEventChannels().getLine3Close().length() > 0))
        {
            channelObj.setChannelHighDescription(getLaunchParameters().getEventChannels().getLine3Close());
            if(getLaunchParameters().getEventChannels().getLine3Open() != null)
            channelObj.setChannelLowDescription(getLaunchParameters().getEventChannels().getLine3Open());
        }
        else
        {
            channelObj.setChannelHighDescription(channelObj.getLongDescription());
            channelObj.setChannelLowDescription(channelObj.getLongDescription());

        }
        channelObj.setEventOrStateName(getLaunchParameters().getEventChannels().getState3Name());
        channelObj.setChannelName(getLaunchParameters().getEventChannels().getLine3ChannelName());
        channelObj.setLabel(getLaunchParameters().getEventChannels().getLine3ChannelName());
        m_objChannelCollection.add(channelObj); // index 3

        // Setup Event Channel
        channelObj = new OChannel(0, 0,
            EVENT_CHANNEL_INDEX, 9, true, this,
            (byte) -81);
        channelObj.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[EVENT_CHANNEL_INDEX]));
        // This channel will read the event counter, this channel is enabled.
        channelTag = new OChannelTag();
        channelTag.getGroupData(m_objTagDataList.getTagList(), EVENT_CHANNEL_INDEX);
        // Use the proper sensor type for this channel.
        channelObj.getOSensorChoices().setUpInternalSensor((byte) -81);
        channelObj.setLongDescription(getLaunchParameters().getEventChannels().getEventName());
        channelObj.setShortDescription(
            getLaunchParameters().getEventChannels().getEventName());
        channelObj.setEventUnits(
            getLaunchParameters().getEventChannels().getEventUnits());
        channelObj.setObjMeasurement(new OMeasurement(
            channelObj.getLongDescription(),
                channelObj.getShortDescription(),
                channelObj.getCurrentUnit()));
        channelObj.setEventStepValue(getLaunchParameters().getEventChannels().getEventStepValue());
        channelObj.setEventUnits(getLaunchParameters().getEventChannels().getEventUnits());
        channelObj.setEventOrStateName(getLaunchParameters().getEventChannels().getEventName());
        channelObj.setChannelName(getLaunchParameters().getEventChannels().getEventChannelName());
        channelObj.setLabel(getLaunchParameters().getEventChannels().getEventChannelName());

        // calculate the rounding pattern
        calculateRoundingPattern(channelObj);

        m_objChannelCollection.add(channelObj); // index 4

        // This count is fixed: the battery, three lines and the event channel are always created,
        // whatever the enabled mask says.
        numChannelsSet = 5; // number of channels available
        return numChannelsSet;
    }

    /**
     * The running total is reset and a zero count at time zero is added before events are parsed.
     * processEventChannelData then adds each step to this total, so an event series always starts
     * with a 0 entry.
     */
    protected int parsePreProcess(ODataSet ds)
    {
        // Initialize the running event counter
        ds.getChannels().get(EVENT_CHANNEL_INDEX)
            .setRunningEventValue(0.0);

        // Add the "zero time" count
        ds.getChannels().get(EVENT_CHANNEL_INDEX).
            getDataOArray().addItem(0.0);
        ds.getChannels().get(EVENT_CHANNEL_INDEX).
            getEventTimeOArray().addItem(0.0);
        return 0;
    }

    /**
     * Performs the device specific launch operations for this device type.
     * Copies the event and state settings of the launch parameters into
     * the channel objects.
     *
     * @return true
     */
    public boolean deviceSpecificPostLaunch()
    {
        OChannel lineChannel = null;

        // Get the event data for the event channel
        lineChannel = this.getChannels().get(EVENT_CHANNEL_INDEX);
        // List.get throws for an index out of range rather than returning null, so this check only
        // covers a null element stored in the list.
        if(lineChannel != null)
        {
            lineChannel.setEventStepValue(
                getLaunchParameters().getEventChannels().getEventStepValue());
            lineChannel.setEventUnits(
                getLaunchParameters().getEventChannels().getEventUnits());
            lineChannel.setEventOrStateName(
                getLaunchParameters().getEventChannels().getEventName());
        }

        // Get the state data for the line 1 channel
        lineChannel = this.getChannels().get(LINE1_CHANNEL_INDEX);
        if(lineChannel != null)
        {
            if (getLaunchParameters().getEventChannels().getLine1Close() != null)
                lineChannel.setChannelHighDescription(
                    getLaunchParameters().getEventChannels().getLine1Close());
            if (getLaunchParameters().getEventChannels().getLine1Open() != null)
                lineChannel.setChannelLowDescription(
                    getLaunchParameters().getEventChannels().getLine1Open());
            if (getLaunchParameters().getEventChannels().getState1Name() != null)
                lineChannel.setEventOrStateName(
                    getLaunchParameters().getEventChannels().getState1Name());
        }

        // Get the state data for the line 2 channel
        lineChannel = this.getChannels().get(LINE2_CHANNEL_INDEX);
        if(lineChannel != null)
        {
            if (getLaunchParameters().getEventChannels().getLine2Close() != null)
                lineChannel.setChannelHighDescription(
                    getLaunchParameters().getEventChannels().getLine2Close());
            if (getLaunchParameters().getEventChannels().getLine2Open() != null)
                lineChannel.setChannelLowDescription(
                    getLaunchParameters().getEventChannels().getLine2Open());
            if (getLaunchParameters().getEventChannels().getState2Name() != null)
                lineChannel.setEventOrStateName(
                    getLaunchParameters().getEventChannels().getState2Name());
        }

        // Get the state data for the line 3 channel
        lineChannel = this.getChannels().get(LINE3_CHANNEL_INDEX);
        if(lineChannel != null)
        {
            if (getLaunchParameters().getEventChannels().getLine3Close() != null)
                lineChannel.setChannelHighDescription(
                    getLaunchParameters().getEventChannels().getLine3Close());
            if (getLaunchParameters().getEventChannels().getLine3Open() != null)
                lineChannel.setChannelLowDescription(
                    getLaunchParameters().getEventChannels().getLine3Open());
            if (getLaunchParameters().getEventChannels().getState3Name() != null)
                lineChannel.setEventOrStateName(
                    getLaunchParameters().getEventChannels().getState3Name());
        }
        return(true);
    }

    /********************************************************************************
     * This will write the body data of the CFGCHAN command that is appropriate to
     * the actual logger. Its size will correspond to the data size.
     *
     ********************************************************************************/
    public byte[] writeChannelConfiguration(DataOutputStream objStream)
    {
        OChannel channelObj = null;
        byte[] jbuf = new byte[9];

        // Battery channel enabled flag, returned in the first two bytes of jbuf.
        int roValue = 0;

        // Event channel
        channelObj = getLaunchParameters().getChannel(EVENT_CHANNEL_INDEX);

        try
        {
/* ----------------------------------------------------------------------------------------------
                Battery Info Data
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34838);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34827);
            objStream.writeByte(1);

            //flag indicating sample data is written
            if (getLaunchParameters().getChannel(BATTERY_CHANNEL_INDEX).isEnabled())
            {
                objStream.writeByte(1);  // battery enabled
                roValue = 1;
            }
            else
                objStream.writeByte(0);

/* ----------------------------------------------------------------------------------------------
	Logged Data Type
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34828);
            objStream.writeByte(1);
            objStream.writeByte(0);

            objStream.writeShort(34833);
            objStream.writeByte(0);

            //----------------------------------
            //channel 7 configuration
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);
            // Each group is made up of tag, length byte, then data. This property index, 7, is the
            // event code that processEventChannelData maps to the event channel.
            objStream.writeByte(7);

            if (getLaunchParameters().getEventChannels().getEventName() != null)
            {
                objStream.writeShort(34840);
                // String.getBytes uses the platform's default charset, and the length is written
                // as a single byte. A name longer than 255 bytes writes a length that does not
                // match the data.
                byte propBuf[] = getLaunchParameters().getEventChannels().getEventName().getBytes();
                objStream.writeByte(propBuf.length);
                objStream.write(propBuf);
            }

            objStream.writeShort(34841);
            objStream.writeByte(4);
            try
            {
                // The step goes through its decimal string so that the float nearest the shown
                // decimal value is written, for example 0.1 rather than the float cast of the
                // double's bits. If the conversion fails, 0 bits are written instead.
                float eventStepF = Float.parseFloat(
                    Double.toString(getLaunchParameters().getEventChannels().getEventStepValue()));
                objStream.writeInt(Float.floatToIntBits(eventStepF));
            }
            catch (Exception e)
            {
                objStream.writeInt(0);
            }

            if (getLaunchParameters().getEventChannels().getEventUnits() != null)
            {
                objStream.writeShort(34849);
                byte bss[] = getLaunchParameters().getEventChannels().getEventUnits().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            if (channelObj != null && channelObj.getChannelName() != null)
            {
                objStream.writeShort(34997);
                byte bss[] = channelObj.getChannelName().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            objStream.writeShort(34833);
            objStream.writeByte(0);
            //end of channel 7

            //----------------------------------
            //channel 8 configuration
            channelObj = getLaunchParameters().getChannel(LINE1_CHANNEL_INDEX);
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);
            objStream.writeByte(8);

            objStream.writeShort(34840);

            // The length byte is always written, even when the text is null. In that case a zero
            // length keeps the 34840 tag well formed.
            if (getLaunchParameters().getEventChannels().getLine1Open() != null)
            {
                byte propBuf[] = getLaunchParameters().getEventChannels().getLine1Open().getBytes();
                objStream.writeByte(propBuf.length);
                objStream.write(propBuf);
            }
            else
                objStream.writeByte(0);

            if (getLaunchParameters().getEventChannels().getState1Name() != null)
            {
                objStream.writeShort(34826);
                byte bss[] = getLaunchParameters().getEventChannels().getState1Name().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            if (channelObj != null && channelObj.getChannelName() != null)
            {
                objStream.writeShort(34997);
                byte bss[] = channelObj.getChannelName().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            objStream.writeShort(34833);
            objStream.writeByte(0);

            //----------------------------------
            //channel 9 configuration
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);
            objStream.writeByte(9);

            objStream.writeShort(34840);

            if (getLaunchParameters().getEventChannels().getLine1Close() != null)
            {
                byte propBuf[] = getLaunchParameters().getEventChannels().getLine1Close().getBytes();
                objStream.writeByte(propBuf.length);
                objStream.write(propBuf);
            }
            else
                objStream.writeByte(0);

            if (getLaunchParameters().getEventChannels().getState1Name() != null)
            {
                objStream.writeShort(34826);
                byte bss[] = getLaunchParameters().getEventChannels().getState1Name().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            if (channelObj != null && channelObj.getChannelName() != null)
            {
                objStream.writeShort(34997);
                byte bss[] = channelObj.getChannelName().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            objStream.writeShort(34833);
            objStream.writeByte(0);

            //----------------------------------
            //channel 10 configuration
            channelObj = getLaunchParameters().getChannel(LINE2_CHANNEL_INDEX);
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);
            objStream.writeByte(10);

            objStream.writeShort(34840);

            if (getLaunchParameters().getEventChannels().getLine2Open() != null)
            {
                byte propBuf[] = getLaunchParameters().getEventChannels().getLine2Open().getBytes();
                objStream.writeByte(propBuf.length);
                objStream.write(propBuf);
            }
            else
                objStream.writeByte(0);

            if (getLaunchParameters().getEventChannels().getState2Name() != null)
            {
                objStream.writeShort(34826);
                byte bss[] = getLaunchParameters().getEventChannels().getState2Name().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            if (channelObj != null && channelObj.getChannelName() != null)
            {
                objStream.writeShort(34997);
                byte bss[] = channelObj.getChannelName().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            objStream.writeShort(34833);
            objStream.writeByte(0);

            //-----------------------------------------
            //channel 11 configuration
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);
            objStream.writeByte(11);

            objStream.writeShort(34840);

            if (getLaunchParameters().getEventChannels().getLine2Close() != null)
            {
                byte propBuf[] = getLaunchParameters().getEventChannels().getLine2Close().getBytes();
                objStream.writeByte(propBuf.length);
                objStream.write(propBuf);
            }
            else
                objStream.writeByte(0);

            if (getLaunchParameters().getEventChannels().getState2Name() != null)
            {
                objStream.writeShort(34826);
                byte bss[] = getLaunchParameters().getEventChannels().getState2Name().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            if (channelObj != null && channelObj.getChannelName() != null)
            {
                objStream.writeShort(34997);
                byte bss[] = channelObj.getChannelName().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            objStream.writeShort(34833);
            objStream.writeByte(0);

            //----------------------------------
            //channel 12 configuration
            channelObj = getLaunchParameters().getChannel(LINE3_CHANNEL_INDEX);
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);
            objStream.writeByte(12);

            objStream.writeShort(34840);

            if (getLaunchParameters().getEventChannels().getLine3Open() != null)
            {
                byte propBuf[] = getLaunchParameters().getEventChannels().getLine3Open().getBytes();
                objStream.writeByte(propBuf.length);
                objStream.write(propBuf);
            }
            else
                objStream.writeByte(0);

            if (getLaunchParameters().getEventChannels().getState3Name() != null)
            {
                objStream.writeShort(34826);
                byte bss[] = getLaunchParameters().getEventChannels().getState3Name().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            if (channelObj != null && channelObj.getChannelName() != null)
            {
                objStream.writeShort(34997);
                byte bss[] = channelObj.getChannelName().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            objStream.writeShort(34833);
            objStream.writeByte(0);

            //----------------------------------
            //channel 13 configuration
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);
            objStream.writeByte(13);

            objStream.writeShort(34840);

            if (getLaunchParameters().getEventChannels().getLine3Close() != null)
            {
                byte propBuf[] = getLaunchParameters().getEventChannels().getLine3Close().getBytes();
                objStream.writeByte(propBuf.length);
                objStream.write(propBuf);
            }
            else
                objStream.writeByte(0);

            if (getLaunchParameters().getEventChannels().getState3Name() != null)
            {
                objStream.writeShort(34826);
                byte bss[] = getLaunchParameters().getEventChannels().getState3Name().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            if (channelObj != null && channelObj.getChannelName() != null)
            {
                objStream.writeShort(34997);
                byte bss[] = channelObj.getChannelName().getBytes();
                objStream.writeByte(bss.length);
                objStream.write(bss);
            }
            objStream.writeShort(34833);
            objStream.writeByte(0);
        }
        catch (Exception ex)
        {
            return(jbuf);
        }

        // Reformat roValue to two bytes for entry in jbuf
        jbuf[0] = (byte)(roValue >> 8);
        jbuf[1] = (byte)roValue;

        return(jbuf);
    }

    /********************************************************************************
     *  This method constructs the body data for the CFGSENS command that is
     *  specific to this logger type.
     *
     *  @param objStream The stream the body data is written to.
     *  @return true on success, false if writing failed.
     *
     ********************************************************************************/
    public boolean constructSensorData(DataOutputStream objStream)
    {
        try
        {
/* ----------------------------------------------------------------------------------------------
	Battery Info Data
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34838);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34827);
            objStream.writeByte(1);
            objStream.writeByte(0);                                                    // 0 = false
/* ----------------------------------------------------------------------------------------------
	Logged Data Type
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34828);
            objStream.writeByte(1);
            objStream.writeByte(0);

            objStream.writeShort(34833);
            objStream.writeByte(0);

/* ----------------------------------------------------------------------------------------------
	Sensor Config List
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);  // size
            objStream.writeByte(7);

            //----------------------------------
            //channel 7(Event) configuration
            //event description
            objStream.writeShort(34840);
            // The length byte and the data both come from getBytes, so the two always match.
            objStream.writeByte(getEventProperty(7).getBytes().length);
            objStream.write(getEventProperty(7).getBytes());
            //baseline value
            objStream.writeShort(34841);
            objStream.writeByte(4);
            objStream.writeInt(Float.floatToIntBits(1.0f));
            //units
            objStream.writeShort(34849);                                //sensor units
            byte tagBytes[] = new String(olmessageBundle.getString("units")).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            objStream.writeShort(34833);                                       // Null sensor entry
            objStream.writeByte(0);

/* ----------------------------------------------------------------------------------------------
	Sensor Config List
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);  // size
            objStream.writeByte(8);

            //----------------------------------
            //channel 8 configuration
            //event descriptions
            objStream.writeShort(34840);                     //Event Description
            tagBytes = getEventDescription(8).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            //object class property
            objStream.writeShort(34826);
            tagBytes = getEventProperty(8).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            objStream.writeShort(34833);                                       // Null sensor entry
            objStream.writeByte(0);

/* ----------------------------------------------------------------------------------------------
	Sensor Config List
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);  // size
            objStream.writeByte(9);

            //----------------------------------
            //channel 9 configuration
            //event descriptions
            objStream.writeShort(34840);                     //Event Description
            tagBytes = getEventDescription(9).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            //object class property
            objStream.writeShort(34826);
            tagBytes = getEventProperty(9).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            objStream.writeShort(34833);                                       // Null sensor entry
            objStream.writeByte(0);

/* ----------------------------------------------------------------------------------------------
	Sensor Config List
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);  // size
            objStream.writeByte(10);

            //----------------------------------
            //channel 10 configuration
            //event descriptions
            objStream.writeShort(34840);                     //Event Description
            tagBytes = getEventDescription(10).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            //object class property
            objStream.writeShort(34826);
            tagBytes = getEventProperty(10).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            objStream.writeShort(34833);                                       // Null sensor entry
            objStream.writeByte(0);

/* ----------------------------------------------------------------------------------------------
	Sensor Config List
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);  // size
            objStream.writeByte(11);

            //----------------------------------
            //channel 11 configuration
            //event descriptions
            objStream.writeShort(34840);                     //Event Description
            tagBytes = getEventDescription(11).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            //object class property
            objStream.writeShort(34826);
            tagBytes = getEventProperty(11).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            objStream.writeShort(34833);                                       // Null sensor entry
            objStream.writeByte(0);

/* ----------------------------------------------------------------------------------------------
	Sensor Config List
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);  // size
            objStream.writeByte(12);

            //----------------------------------
            //channel 12 configuration
            //event descriptions
            objStream.writeShort(34840);                     //Event Description
            tagBytes = getEventDescription(12).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            //object class property
            objStream.writeShort(34826);
            tagBytes = getEventProperty(12).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            objStream.writeShort(34833);                                       // Null sensor entry
            objStream.writeByte(0);

/* ----------------------------------------------------------------------------------------------
	Sensor Config List
---------------------------------------------------------------------------------------------- */
            objStream.writeShort(34837);
            objStream.writeByte(0);
            objStream.writeShort(34952);
            objStream.writeByte(0);
            objStream.writeShort(34839);
            objStream.writeByte(1);  // size
            objStream.writeByte(13);

            //----------------------------------
            //channel 13 configuration
            //event descriptions
            objStream.writeShort(34840);                     //Event Description
            tagBytes = getEventDescription(13).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            //object class property
            objStream.writeShort(34826);
            tagBytes = getEventProperty(13).getBytes();
            objStream.writeByte(tagBytes.length);
            objStream.write(tagBytes);

            objStream.writeShort(34833);                                       // Null sensor entry
            objStream.writeByte(0);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }  // END - constructSensorData

	/**
	*   This method parses the response from a NEWREAD command and produces a
	*   filled OParameters object.  This response contains the values
	*   of the battery, event and state channels of the logger.
	*
	*   @param chan_cnt Number of channel values requested.
	*   @param bUseUSUnits Indicates if the supplied value is supposed to be scaled
	*       to US Units if required by the channel.
	*   @param buff NEWREAD response data to parse, or null to read it from the logger.
	*
	*    @return OParameters object that has the channel parameters populated
	*       if the call succeeded.
	*    @throws OException containing the description of any error.
	*
	*/
    public OParameters getCurrentReading(int chan_cnt, boolean bUseUSUnits, byte buff[]) throws OException
    {
        OParameters responseParam = null; // control initialization
        int row = 0;
        byte[] responseData = null;
        m_iLastStatus = 0;

        // There is one slot per channel offset plus one: 5 + 1 = 6.
        responseParam = new OParameters(UF280_OFFSET_COUNT + 1);
        responseParam.m_bReturnValue = false;

        // Execute the NEWREAD command.
        if (buff == null) // if we were not passed data, then read the data from the logger
        {
            try
            {
                responseData = executeNEWREADCommand();
            }
            catch (OException e)
            {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity="
                    + e.getSeverity() + ", status code=" + e.getStatus() + ", message=" + e.getMessage());
                // Severity 3 and above is thrown again. Lower severities return an unfilled result
                // with status 2013 and m_bReturnValue left false.
                if (e.getSeverity() >= 3)
                {
                    // Communication and higher severity exceptions should be echoed up to the caller.
                    throw new OException(e);
                }
                else
                {
                    // Lower severity exception handling may be deferred to the caller.
                    row = 2013;
                    responseParam.m_iReturnStatusCode = row;
                    m_iLastStatus = row;
                    return responseParam;
                }
            }
        }
        else
        {
            responseData = buff;
        }

        // We're working with hardware values in this method. That is just raw data. No conversions
        // to engineering units are made here.
        getOnsetSystem().writeLoggingMessage("OLoggerUF280.getCurrentReading: STAT = " + Integer.toHexString(m_iStat) +
            ", FIRE = " + Integer.toHexString(m_iFire) );
        int[] valuesInt = { 0, 0 };
        String desc = "", units = "";
        DecimalFormat df = new DecimalFormat();

        // For each channel do ...
        Iterator it = getChannelViewCollection().iterator();
        OChannelView cView;
        OChannel currChannel;

        try
        {
            while (it.hasNext())
            {
                cView = (OChannelView) it.next();
                valuesInt[1] = 0;
                currChannel = (OChannel) cView.getChanOrSensor();
                // Type 5 is the battery and is decoded from the raw bits. Type 9 is the event
                // channel. Line channels are matched by channel number and reported with type 10.
                if (currChannel.getChannelTypeIdentifier() == 5)
                {
                    // Parse the value. Pick of the number of bits equal to the channel's bit size starting at
                    // its raw bit offset of the bit data returned.
                    try
                    {
                        // If extracting the bits fails, the stack trace is printed and
                        // valuesInt[0] keeps the previous channel's value, or 0 for the first
                        // channel.
                        valuesInt[0] = OSample.intGetXBits(responseData, currChannel.getRawBitOffset(),
                            currChannel.getBitSize());
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    // Set up the temporary raw value and display temporary engineering
                    // units. Temp values are displayed when logger is running.
                    currChannel.setTempRawValue(valuesInt[0]);

                    // Convert the logger values to engineering units.
                    OMeasurement objMeas = currChannel.getObjMeasurement();
                    if (objMeas != null)
                    {
                        double dfltValue = objMeas.Xfer(valuesInt);  // get the default engineering units first

                        if (bUseUSUnits)
                        {
                            // User wants US units.
                            dfltValue = objMeas.convertTo(dfltValue, objMeas.getPrefUSUnitIndex());
                        }

                        currChannel.setIndividualValue(dfltValue);

                        desc = objMeas.getLongProp(); // sensor's description

                        if (bUseUSUnits)
                        {
                            // User wants US units.
                            units = objMeas.getUnitOptions()[objMeas.getPrefUSUnitIndex()]; // sensor's units of measure.
                        }
                        else
                        {
                            // User wants SI units.
                            units = objMeas.getUnitOptions()[objMeas.getPrefSIUnitIndex()]; // sensor's units of measure.
                        }

                    }
                    else
                    {
                        desc = currChannel.getLongDescription();
                        units = currChannel.getCurrentUnit();
                    }

                    // set up the value format per the channel's specifications
                    df.applyPattern(currChannel.getValuePattern());

                    // load the value into the responseParams for return to the user
                    responseParam.addParam(-1, df
                        .format(currChannel.getIndividualValue()), desc, units, "", currChannel.isEnabled(),
                        currChannel.getChannelTypeIdentifier(), currChannel.hashCode(), currChannel.getChannelName());
                }
                else if(currChannel.getChannelTypeIdentifier() == 9)
                {
                    // load the value into the responseParams for return to the user
                    String formattedEventCount = Double.toString(currChannel.getEventStepValue());
                    String eventUnits = currChannel.getEventUnits();
                    String eventDescription = currChannel.getEventOrStateName();

                    // see if there has been an event in the last read period
                    if(((m_iFire >> 7) & 0x0001) == 1)
                        responseParam.addParam(-1, formattedEventCount,
                            eventDescription, eventUnits, "", true,
                            9, currChannel.hashCode(), currChannel.getChannelName());
                    else
                        responseParam.addParam(-1, "",
                            eventDescription, eventUnits, "", true,
                            9, currChannel.hashCode(), currChannel.getChannelName());
                }
                else if (currChannel.getChannelNumber() == LINE1_CHANNEL_INDEX)
                {
                    // This is a line 1 status StateChannel. Set the returned values and checks
                    // based on the state of the line trigger.

                    // load the values into the responseParams for return to the user
                    String state = "", value = "";
                    String description = currChannel.getEventOrStateName();

                    boolean bSlotEnabled = true;
                    // Status bits 8, 10 and 12 hold lines 1, 2 and 3. A set bit means open, which
                    // gives state "0" and the low description. A clear bit means closed, which
                    // gives state "1" and the high description.
                    boolean bLineOpen = ((m_iStat >> 8) & 0x0001) == 1;

                    if (bLineOpen)
                    {
                        // line is open.
                        value = currChannel.getChannelLowDescription();
                        state = "0";
                    }

                    if(!bLineOpen)
                    {
                        // Line is closed.
                        value = currChannel.getChannelHighDescription();
                        state = "1";
                    }
                    responseParam.addParam(-1, value, description, state, "",
                                            bSlotEnabled, 10,
                                            currChannel.hashCode(), currChannel.getChannelName());
                }
                else if (currChannel.getChannelNumber() == LINE2_CHANNEL_INDEX)
                {
                    // This is a line 2 status StateChannel. Set the returned values and checks
                    // based on the state of the line trigger.

                        // load the values into the responseParams for return to the user
                    String state = "", value = "";
                    String description = currChannel.getEventOrStateName();

                    boolean bSlotEnabled = true;
                    boolean bLineOpen = ((m_iStat >> 10) & 0x0001) == 1;

                    if (bLineOpen)
                    {
                        // line is open.
                        value = currChannel.getChannelLowDescription();
                        state = "0";
                    }

                    if(!bLineOpen)
                    {
                        // Line is closed.

                        value = currChannel.getChannelHighDescription();
                        state = "1";
                    }
                    responseParam.addParam(-1, value, description, state, "",
                                            bSlotEnabled, 10,
                                            currChannel.hashCode(), currChannel.getChannelName());
                }
                else if (currChannel.getChannelNumber() == LINE3_CHANNEL_INDEX)
                {
                    // This is a line 3 status StateChannel. Set the returned values and checks
                    // based on the state of the line trigger.

                        // load the values into the responseParams for return to the user
                    String state = "", value = "";
                    String description = currChannel.getEventOrStateName();

                    boolean bSlotEnabled = true;
                    boolean bLineOpen = ((m_iStat >> 12) & 0x0001) == 1;

                    if (bLineOpen)
                    {
                        // line is open.
                        value = currChannel.getChannelLowDescription();
                        state = "0";
                    }

                    if(!bLineOpen)
                    {
                        // Line is closed.

                        value = currChannel.getChannelHighDescription();
                        state = "1";
                    }
                    responseParam.addParam(-1, value, description, state, "",
                                            bSlotEnabled, 10,
                                            currChannel.hashCode(), currChannel.getChannelName());
                }
            } // end of for each channel
        }

        catch (Exception e)
        {
            // We reach here if the error was not handled at the phase where it occurred. We need to
                // capture the information and set the last status.
            getOnsetSystem().writeLoggingMessage("OLoggerUF280.getCurrentReading: Caught exception while processing channels, ex = " +
                    e.getLocalizedMessage());
            throw new OException(2, 2014,
                OMessageLibrary.getMessage(2014));
        }

        responseParam.m_bReturnValue = true;
        return responseParam;
    }

    // The UF280 does not have external sensors
    public String[] getExternalSensors()
    {
        // The one-element array holds a null entry, not a sensor name.
        return new String [1];
    }

    public short getWrapCount()
    {
        return 0;
    }

    public boolean supportsTriggeredStart()
    {
        return(true);
    }

    public boolean hasButton()
    {
        return(true);
    }

    public boolean hasCoupler()
    {
        return(false);
    }

    public boolean hasLED()
    {
        return(true);
    }

    public boolean hasStateBattery()
    {
        return(false);
    }

    public boolean hasEventOrStateChannels()
    {
        return true;
    }

    /**
     * Process the events from the logger data
     */
    public boolean processEventChannelData(ODataSet ds, byte eventCode, long xetValue)
    {
        try
        {
            switch (eventCode)
            {
                // Event codes 7 to 13 match the property indexes written in the channel groups. 7
                // adds one step to the running total. 8 to 13 record state 0 or 1 for lines 1 to
                // 3.
                case 7: // event count
                {
                    // Get the current event total
                    double doubleEventValue = ds.getChannels().get(EVENT_CHANNEL_INDEX)
                    .getRunningEventValue();

                    doubleEventValue += ds.getChannels().get(EVENT_CHANNEL_INDEX)
                    .getEventStepValue();

                    // Store the current event count as a double
                    ds.getChannels().get(EVENT_CHANNEL_INDEX)
                    .setRunningEventValue(doubleEventValue);

                    // Add the event count to the channel array
                    ds.getChannels().get(EVENT_CHANNEL_INDEX).getDataOArray()
                    .addItem(doubleEventValue);

                    // Add the event time to the channel array
                    ds.getChannels().get(EVENT_CHANNEL_INDEX).getEventTimeOArray()
                    .addItem(xetValue);
                }
                break;

                case 8: // line 1, state 0
                {
                    ds.getChannels().get(LINE1_CHANNEL_INDEX).getDataOArray()
                    .addItem((double) 0);
                    ds.getChannels().get(LINE1_CHANNEL_INDEX).getEventTimeOArray()
                    .addItem(xetValue);
                }
                break;

                case 9: // line 1, state 1
                {
                    ds.getChannels().get(LINE1_CHANNEL_INDEX).getDataOArray()
                    .addItem((double) 1);
                    ds.getChannels().get(LINE1_CHANNEL_INDEX).getEventTimeOArray()
                    .addItem(xetValue);
                }
                break;

                case 10: // line 2, state 0
                {
                    ds.getChannels().get(LINE2_CHANNEL_INDEX).getDataOArray()
                    .addItem((double) 0);
                    ds.getChannels().get(LINE2_CHANNEL_INDEX).getEventTimeOArray()
                    .addItem(xetValue);
                }
                break;

                case 11: // line 2, state 1
                {
                    ds.getChannels().get(LINE2_CHANNEL_INDEX).getDataOArray()
                    .addItem((double) 1);
                    ds.getChannels().get(LINE2_CHANNEL_INDEX).getEventTimeOArray()
                    .addItem(xetValue);
                }
                break;

                case 12: // line 3, state 0
                {
                    ds.getChannels().get(LINE3_CHANNEL_INDEX).getDataOArray()
                    .addItem((double) 0);
                    ds.getChannels().get(LINE3_CHANNEL_INDEX).getEventTimeOArray()
                    .addItem(xetValue);
                }
                break;

                case 13: // line 3, state 1
                {
                    ds.getChannels().get(LINE3_CHANNEL_INDEX).getDataOArray()
                    .addItem((double) 1);
                    ds.getChannels().get(LINE3_CHANNEL_INDEX).getEventTimeOArray()
                    .addItem(xetValue);
                }
                break;

                default:
                    // An unknown code returns false. An exception during processing is only
                    // logged, and the method still returns true.
                    return(false);
            }
        }
        catch (Exception ex)
        {
            getOnsetSystem().writeLoggingMessage("Exception caught in processEventChannelData, msg = "
                + ex.getMessage());
        }

        return(true);
    }

    /**
     *  This method performs the device specific deployment which includes the
     *  decoding of the event channel tag groups into the launch parameters.
     *
     *  @return true
     */
    public boolean deviceSpecificSetup(byte[] cfrData)
    {
        int currIndex = 0;
        int searchFlag = 0;
        OTagData groupMember = null;
        OTagData propertyTag = null;
        OTagData emptyEvent = null;
        String sensorName = new String("");
        String channelName = new String("");
        OTagDataGroup currGroup = null;

        // Get the index of the first tag
        currIndex = m_objTagDataList.findTag(34838, 0, 0);

        while ( currIndex >= 0 )
        {
            sensorName = "";
            channelName = new String("");

            // Move to the next channel group
            currIndex = m_objTagDataList.findTag(34837, currIndex, searchFlag);
            searchFlag = 1;

            // A continue here ends the loop because currIndex is -1, which fails the while test.
            if ( currIndex == -1 )
            {
                // No more groups, the loop ends.
                continue;
            }

            currGroup = ((OTagDataGroup) m_objTagDataList.getTag(currIndex));

            // Get the property index.
            propertyTag = currGroup.getTagInGroup(34839, 0);

            // Get the description
            emptyEvent = currGroup.getTagInGroup(34840, 0);

            // A group with no property index stops decoding the remaining groups. A missing
            // description falls back to the default event entry for that index.
            if (propertyTag == null)
            {
                // The property index should not be null. If the sensor configuration list is correct, this tag should be here.
                break;
            }
            else if (emptyEvent == null)
            {
                // The description should not be null. If the sensor configuration list is correct, this tag should be here. If not, use the defaults.
                emptyEvent = new OTagData(34840,0,getEventEntry((byte)propertyTag.getTagIntValue()).getDescription().getBytes());
            }

            // Get the sensor name
            groupMember = currGroup.getTagInGroup(34826, 0);
            if (groupMember != null)
            {
                sensorName = new String(groupMember.getTagDataBytes());
            }

            // Add the channel name if it's there...
            groupMember = currGroup.getTagInGroup(34997, 0);
            if(groupMember != null)
                channelName = new String(groupMember.getTagDataBytes());


            // Record the channel information
            getLaunchParameters().getEventChannels().addChannel(propertyTag.getTagIntValue(),
                new String(emptyEvent.getTagDataBytes()),
                sensorName,
                channelName);

            // Grab the event step as well
            groupMember = currGroup.getTagInGroup(34841, 0);

            // The stored float bits are turned into a double through their decimal string, so 0.1f
            // is read back as 0.1. If this fails, 0.0 is added instead.
            if(groupMember != null)
            {
                try
                {
                    float eventStepFloat = Float.intBitsToFloat(groupMember.getTagIntValue());
                    getLaunchParameters().getEventChannels().addEventValue
                            (Double.parseDouble(Float.toString(eventStepFloat)));
                }
                catch (Exception e)
                {
                    // Just add 0.0, no need to let the setup fail because of this...
                    getLaunchParameters().getEventChannels().addEventValue(0.0);
                }
            }

            // Also grab the event step name
            groupMember = currGroup.getTagInGroup(34849, 0);

            if (groupMember != null)
            {
                // Add the name of the event unit to the collection
                getLaunchParameters().getEventChannels().addEventUnits(new String(groupMember.getTagDataBytes()));
            }
        }

        return true;
    }   //  END - deviceSpecificSetup

    /**
     *  This method serializes items specific to this particular logger type.
     *
     *  @param objStream The DataOutputStream that the data will be written to.
     *  @return true
     */
    public boolean deviceSpecificSerialize(DataOutputStream objStream)
    {
        // do nothing here. There is nothing unique to serialize for this logger.
        return true;
    }   //  END - deviceSpecificSerialize

    /**
     *  Real-time reads are not supported by this logger; the task is
     *  completed with an error code.
     *
     *  @param objMess The OMessenger associated with this task.
     *  @param nTickInterval The tick interval in milliseconds.
     *  @return false
     *
    */
    public boolean realtimeRead(OMessenger objMess, int nTickInterval)
    {
        objMess.setTaskComplete();
        objMess.setPercentComplete(0);
        objMess.setErrorCode(3002);
        return false;
    }

    /**
     * The number of decimals in the step sets the pattern. A step of 0.25 gives
     * "#,##0.00;-#,##0.00" and a numDecPlaces of 0.01. With 0 decimals the pattern ends in "." and
     * numDecPlaces parses "." and fails, so the previous format and numDecPlaces are restored.
     */
    public void  calculateRoundingPattern(OChannel currChannel)
    {
        int decimal_places = 0;
        String currPattern = currChannel.getObjMeasurement().getCurrentDisplayFormat();
        double numDecPlaces = currChannel.getObjMeasurement().getNumDecPlaces();

        //get number of decimal places
        boolean pastDecimal = false;
        try
        {
            double size = currChannel.getEventStepValue();
            // Up to 10 fraction digits are counted. The separator comparison uses the same locale
            // that formatted the text.
            DecimalFormat df = new DecimalFormat("#.##########");
            String temp = df.format(size);
            //get number of decimal places
            for (int i = 0; i < temp.length(); i++)
            {
                if (pastDecimal)
                {
                    decimal_places++;
                }
                if (temp.charAt(i) == df.getDecimalFormatSymbols().getDecimalSeparator())
                {
                    pastDecimal = true;
                }
            }
        }
        catch (Exception e)
        {
            decimal_places = 2; //go with the default if we can't calculate it
        }
        //format pos pattern
        try
        {
            String posPattern= new String("#,##0.");
            String negPattern= new String("-#,##0.");
            String numDecString = new String(".");

            // Fill out the format and number of decimal places. The final entry is a 1 at the
            // end regardless of how many decimal places are used.
            for (int i = 0; i < decimal_places; i++)
            {
                posPattern = posPattern + "0";
                negPattern = negPattern + "0";

                if( i == decimal_places - 1)
                { numDecString = numDecString + "1"; }

                else
                { numDecString = numDecString + "0"; }
            }

            posPattern = posPattern + ";";
            String pattern = posPattern + negPattern;

            currChannel.getObjMeasurement().setDisplayFormat(pattern);
            currChannel.getObjMeasurement().setNumDecPlaces(Double.parseDouble(numDecString));
        }
        catch (Exception ex) //in case pattern is bad.
        {
           currChannel.getObjMeasurement().setDisplayFormat(currPattern);
           currChannel.getObjMeasurement().setNumDecPlaces(numDecPlaces);
        }

        return;
    } // calculateRoundingPattern


}
