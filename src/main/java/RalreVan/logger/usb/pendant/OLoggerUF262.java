package RalreVan.logger.usb.pendant;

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
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Level;

/**
* Implements the UF262 logger class.
*/
public class OLoggerUF262 extends OLoggerUSBEvt
{
    /**
    *  OLoggerUF262()
    *
    * Default Constructor.
    */
    public  OLoggerUF262()
    {
        super();
    }

    /**
    * OLoggerUF262(OnsetSystem obj_os, ODevice deviceInfo)
    *
    * @param obj_os reference to the OnsetSystem object
    * @param deviceInfo the connected device
    */
    public OLoggerUF262(OnsetSystem obj_os, ODevice deviceInfo)
    {
        super(obj_os, deviceInfo);


        /**  Initializes default parameters for this device.
        *
        *   Device constants defined here are used throughout the driver.
        */

        initObject(obj_os, deviceInfo);
    }

    protected final short  LOGGER_DEVICE_ID = 0x106;    //product ID assigned to logger
    protected final short  LOGGER_VERSION_NUMBER = 0x0001;
    protected final short  LOGGER_DTF_BEHAVIOR = 0x2002;    //DTF capabilities
    protected final short  LOGGER_DTF_VERSION = 0x0001;      //this is first version of DTF, i.e. 1
    protected final float  LOGGER_START_BATTERY = 3.02f;    //battery voltage at launch
    protected final int    LOGGER_BLOCK_SIZE = 64;
    protected final int    LOGGER_MEMORY_SIZE = 64 * 1024;

    protected final int    CFR_SIGNATURE_SIZE = 512 / 2;

    protected final int    UF262_TEMP_OFFSET = 0;
    protected final int    UF262_BATT_OFFSET = 1;
    protected final int    UF262_EVENT_OFFSET = 2;
    protected final int    UF262_OFFSET_COUNT  = 3;
    protected final int    UF262_TEMP_CHAN_BITS = 10;
    protected final int    UF262_BATT_CHAN_BITS = 8;
    protected final int    UF262_TEMP_BIT_OFFSET=0;
    protected final int    UF262_BATT_BIT_OFFSET=10;

    protected final String ASN1_CHANNEL_IDS[] = { "1.1", "2.1", "3.1"};
    protected final byte   TEMP_CHANNEL_INDEX = 0;
    protected final byte   BATTERY_CHANNEL_INDEX = 1;
    protected final byte   EVENT_CHANNEL_INDEX = 2;

    @Override
    public String getModel() {
        return getProductName();
    }

    /**   initObject()
    *
    *   Initializes default parameters for this device.  This object should
    *  be created when a device is detected and removed when the device is
    *  disconnected.  Information initialized here defines the maximum
    *  capabilies of this logger while it is connected to this computer.
    */

    @Override
    public void initObject(OnsetSystem obj_os, ODevice deviceInfo)
    {
        super.initObject(obj_os, deviceInfo);
        getConnection(obj_os, deviceInfo);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // 64 KiB in 64-byte blocks gives 1024 as the last block number.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        m_objChannelCollection = new ArrayList(2);

        // memory plus the signature area
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String(this.LOGGER_MFG_NAME));

        setDeploymentCount(0);
        setReadDelay(500);

        /* Set creation date and timezone information */
        setCreationDate(Calendar.getInstance());
        java.util.TimeZone objTimeZone = java.util.TimeZone.getDefault();

        // The offset is stored in seconds, and it is the raw offset that excludes DST; DST is
        // recorded separately using the creation time.
        setStartTZOffset(objTimeZone.getRawOffset() / 1000);
        setTZisDST(objTimeZone.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(objTimeZone.getDisplayName()));

        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);

        // event entry 0 is coupler detached, 1 is coupler attached
        getEventEntry((byte)0).setDescription(olmessageBundle.getString("coupler.detached"));
        getEventEntry((byte)1).setDescription(olmessageBundle.getString("coupler.attached"));

        OExternalSensor.SENSOR_TYPE[] eventType = { OExternalSensor.SENSOR_TYPE.EVENT_TYPE };
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(eventType);

    }


    /** setUpChannels()
     *
     *  Sets up the channel information for negotiating the launch operation.
     *  This should only be called after all negotiations with the user
     *  have been completed and now we are just setting up global parameters.
     */
    @Override
    public int setUpChannels() throws OException
    {
        OChannelTag objChannelTag;
        OChannel objNewChannel;
        int i;
        int iEnableMask = 0;


        // A running logger whose header was not recovered reports its enabled channels directly;
        // otherwise the enable flags come from the stored tag list. A failed query is rethrown as
        // status 2014.
        if (isRunning() && !wasHeaderRecovered()) {
            try {
                iEnableMask = executeGETCHANCommand();
            }
            catch (Exception e)
            {
                throw new OException(2, 2014, e.getMessage());
            }
        }
        else {
            int iTempBit = 1;
            for (i=0;i<UF262_OFFSET_COUNT;i++) {
                // Each of the three channel tags read from the header sets one bit of the mask:
                // index 0 (temperature) sets 0x01, index 1 (battery) 0x02, index 2 (event) 0x04.
                // Only 0x01 and 0x02 are tested below, since the state channel is always created
                // enabled.
                objChannelTag = new OChannelTag();
                if (objChannelTag.getGroupData(m_objTagDataList.getTagList(),i) ) {
                    if (objChannelTag.isEnabled()) {
                        iEnableMask |= iTempBit;
                    }
                }
                iTempBit <<= 1;
            }
        }

        // Clear any previously registered channels.
        if (m_objChannelCollection.size() > 0) {
            m_objChannelCollection.clear ();
        }

        //Internal Temp Channel
        objNewChannel = new OChannel(UF262_TEMP_CHAN_BITS, 0, 0, 1, ((iEnableMask & 0x01) > 0), this);
        objNewChannel.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

        objChannelTag = new OChannelTag();
        objChannelTag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);
        //Create the measurement object
        objNewChannel.setObjMeasurement(new OMTemp_Thermistor(1024.0, -1));
        // The minimum working raw value, 909, is larger than the maximum, 169, so raw counts run
        // opposite to temperature on this channel. The working range must be kept in that order.
        objNewChannel.getObjMeasurement().setMinWorkingRaw(909);
        objNewChannel.getObjMeasurement().setMaxWorkingRaw(169);

        objNewChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", objNewChannel.getMeasurementObj(), false, 1);

        String longDescription = objNewChannel.getMeasurementObj().getLongProp();
        objNewChannel.setLongDescription(longDescription);
        String shortDescription = objNewChannel.getMeasurementObj().getProp();
        objNewChannel.setShortDescription(shortDescription);

        objNewChannel.setBitOffsetInChanData(UF262_TEMP_BIT_OFFSET);
        objNewChannel.setRawBitOffset(UF262_TEMP_BIT_OFFSET);
        objNewChannel.setChannelName(objChannelTag.getChannelName());
        objNewChannel.setLabel(objChannelTag.getChannelName());

        m_objChannelCollection.add(objNewChannel);

        //Battery Channel
        objNewChannel =  new OChannel(UF262_BATT_CHAN_BITS, 0, 1, 5, ((iEnableMask & 0x02) > 0), this);
        objNewChannel.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

        //Create the measurement object
        objNewChannel.setObjMeasurement(new OMVoltage_StdBattery());

        objNewChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", objNewChannel.getObjMeasurement(), false, 5);

        longDescription = objNewChannel.getMeasurementObj().getLongProp();
        objNewChannel.setLongDescription(longDescription);
        shortDescription = objNewChannel.getMeasurementObj().getProp();
        objNewChannel.setShortDescription(shortDescription);

        objNewChannel.setLoggersBatteryChannel(true);
        objNewChannel.setBitOffsetInChanData(UF262_BATT_BIT_OFFSET);
        objNewChannel.setRawBitOffset(UF262_BATT_BIT_OFFSET);

        m_objChannelCollection.add(objNewChannel);


        //  State Channel
        objNewChannel =  new OChannel(0, 0, 2, 9, true, this);
        objNewChannel.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[EVENT_CHANNEL_INDEX]));

        objChannelTag = new OChannelTag();
        objChannelTag.getGroupData(m_objTagDataList.getTagList(), EVENT_CHANNEL_INDEX);
        objNewChannel.setLongDescription(getLaunchParameters().getEventChannels().getEventName());
        objNewChannel.setShortDescription(getLaunchParameters().getEventChannels().getEventName());
        // The measurement is built from the descriptions just set, so those two setters must come
        // first.
        objNewChannel.setObjMeasurement(new OMeasurement(objNewChannel.getLongDescription(),objNewChannel.getShortDescription(),objNewChannel.getCurrentUnit()));
        objNewChannel.getOSensorChoices().setUpInternalSensor(-81);

        objNewChannel.setEventStepValue(getLaunchParameters().getEventChannels().getEventStepValue());
        objNewChannel.setEventUnits(getLaunchParameters().getEventChannels().getEventUnits());
        objNewChannel.setEventOrStateName(getLaunchParameters().getEventChannels().getEventName());
        // The display precision follows the event step value, so this must run after
        // setEventStepValue.
        calculateRoundingPattern(objNewChannel);

        String eventChannelName = getLaunchParameters().getEventChannels().getEventChannelName();
        objNewChannel.setChannelName(eventChannelName);
        objNewChannel.setLabel(eventChannelName);

        m_objChannelCollection.add(objNewChannel);

        return m_objChannelCollection.size();
    }


    /** protected int parsePreProcess(ODataSet objNewData )
     *
     * Performs any initial setup required to process the new data samples.
     * Resets the running event value and seeds the event arrays of the
     * event channel with an initial zero entry.
     *
     * @param objNewData the data set receiving the new samples
     * @return 0
     */

    @Override
    protected int parsePreProcess(ODataSet objNewData )
    {
        objNewData.getChannels().get(EVENT_CHANNEL_INDEX).setRunningEventValue(0.0);
        // Event Array for TimeStrategy
        objNewData.getChannels().get(EVENT_CHANNEL_INDEX).getDataOArray().addItem(0.0);
        // Event Array for eventTimeStrategy
        objNewData.getChannels().get(EVENT_CHANNEL_INDEX).getEventTimeOArray().addItem(((double)0) );

        return 0;
    }

    /** deviceSpecificPostLaunch - helper function called by postLaunch - used to set state channel values from eventChannels
     * @return true
     */
    @Override
    public boolean  deviceSpecificPostLaunch()
    {
        OChannel objChannel = null;
        // getChannels() is indexed by EVENT_CHANNEL_INDEX, so this assumes the channel order set
        // up in setUpChannels: temperature, then battery, then event.
        if ((objChannel = getChannels().get(EVENT_CHANNEL_INDEX)) != null) {
            objChannel.setEventStepValue(getLaunchParameters().getEventChannels().getEventStepValue());
            objChannel.setEventUnits(getLaunchParameters().getEventChannels().getEventUnits());
            objChannel.setEventOrStateName(getLaunchParameters().getEventChannels().getEventName());
        }
        return true;
    }

    /**   writeChannelConfiguration()
    *
    * Writes the channel configuration information to the device.  The ASN1
     * information is dependent on the selected channels and is used to
     * identify the sensors and other channel parameters.
    */

    @Override
    public byte[] writeChannelConfiguration(DataOutputStream dos)
    {
        // Only bytes 0-1 are filled, with the big-endian enable mask. For example, temperature
        // alone gives 0x00 0x01, and both channels give 0x00 0x03. If an exception occurs, the
        // all-zero buffer is returned, and anything already written to dos stays written.
        byte[] configData = new byte[9];
        short enabledChannels = 0;

        try {
            OChannel configChannel = getLaunchParameters().getChannel(TEMP_CHANNEL_INDEX);

        // Write Channel 0 config data
            dos.writeShort(0x8816);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);
            dos.writeShort(0x880B);
            dos.writeByte(1);
            if (getLaunchParameters().getChannel(TEMP_CHANNEL_INDEX).isEnabled()) {
                enabledChannels |= 0x01;
                dos.writeByte(1);
            }
            else {
                dos.writeByte(0);
            }
            dos.writeShort(0x880C);
            dos.writeByte(1);
            dos.writeByte(0);

            // The name tag is written only when the name is non-empty. The event channel below
            // checks only for null, so an empty name there still writes a zero-length tag.
            if (configChannel.getChannelName() != null && configChannel.getChannelName().length() > 0) {
                dos.writeShort(0x88B5);
                byte[] tempBuffer = configChannel.getChannelName().getBytes();
                dos.writeByte(tempBuffer.length);
                dos.write(tempBuffer);
            }
            dos.writeShort(0x8811);
            dos.writeByte(0);

            //Channel 1 Config ID
            dos.writeShort(0x8816);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);
            dos.writeShort(0x880B);
            dos.writeByte(1);
            if (getLaunchParameters().getChannel(BATTERY_CHANNEL_INDEX).isEnabled()) {
                enabledChannels |= 0x02;
                dos.writeByte(1);
            }
            else {
                dos.writeByte(0);
            }
            dos.writeShort(0x880C);
            dos.writeByte(1);
            dos.writeByte(0);
            dos.writeShort(0x8811);
            dos.writeByte(0);

        // Write Channel 2 config data
            configChannel = getLaunchParameters().getChannel(EVENT_CHANNEL_INDEX);
            dos.writeShort(0x8815);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);
            dos.writeShort(0x8817);
            dos.writeByte(1);
            // Event type 7 is the same value that processEventChannelData counts and that
            // constructSensorData describes.
            dos.writeByte(7);
            if (getLaunchParameters().getEventChannels().getEventName() != null) {
                dos.writeShort(0x8818);
                byte[] tempBuffer = getLaunchParameters().getEventChannels().getEventName().getBytes();
                dos.writeByte(tempBuffer.length);
                dos.write(tempBuffer);
            }
            // The 0x8819 tag is always written with length 4, even when no event name or units tag
            // is present.
            dos.writeShort(0x8819);
            dos.writeByte(4);
                // floatToIntBits may not be the right version to use here
            try {
                // Going through Double.toString and then Float.parseFloat rounds the step to float
                // precision before it is stored as IEEE bits. deviceSpecificSetup reverses this
                // through Float.toString. If reading the step fails, a step of 0.0f (bits 0) is
                // written.
                double step = getLaunchParameters().getEventChannels().getEventStepValue();
                String num = Double.toString(step);
                float floatstep = Float.parseFloat(num);
                dos.writeInt(Float.floatToIntBits(floatstep));
            } catch (Exception e) {
                dos.writeInt(0);
            }
            if (getLaunchParameters().getEventChannels().getEventUnits() != null) {
                dos.writeShort(0x8821);
                byte[] tempBuffer = getLaunchParameters().getEventChannels().getEventUnits().getBytes();
                dos.writeByte(tempBuffer.length);
                dos.write(tempBuffer);
            }

            if (configChannel != null) {
                if (configChannel.getChannelName() != null) {
                    dos.writeShort(0x88B5);
                    byte[] tempBuffer = configChannel.getChannelName().getBytes();
                    dos.writeByte(tempBuffer.length);
                    dos.write(tempBuffer);
                }
            }
            dos.writeShort(0x8811);
            dos.writeByte(0);
        } catch (Exception ex) {
            return configData;
        }
        configData[0] = (byte)(enabledChannels >> 8);
        configData[1] = (byte)(enabledChannels);

        return configData;
     }

     /**   constructSensorData()
     *
     * Constructs the Sensor ASN1 data for the launch.  Since this only
     * uses internal sensors, this only contains their ASN1 descriptions.
     *
     */
    @Override
    public boolean constructSensorData(DataOutputStream dos)
    {
        boolean returnStatus = true;
        try
        {

            // Build the temperature channel strings
            dos.writeShort(0x8816);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);
            dos.writeShort(0x880B);
            dos.writeByte(1);
            dos.writeByte(1);
            dos.writeShort(0x880C);
            dos.writeByte(1);
            dos.writeByte(0);
            dos.writeShort(0x8811);
            dos.writeByte(0);

            // Build the battery channel strings
            dos.writeShort(0x8816);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);
            dos.writeShort(0x880B);
            dos.writeByte(1);
            dos.writeByte(0);
            dos.writeShort(0x880C);
            dos.writeByte(1);
            dos.writeByte(0);

            dos.writeShort(0x8811);
            dos.writeByte(0);

            // Now Write an Event Channel Piggyback text
            dos.writeShort(0x8815);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);
            dos.writeShort(0x8817);
            dos.writeByte(1);
            dos.writeByte(7);
            dos.writeShort(0x8818);
            byte[] tempBuffer = getEventProperty(7).getBytes();
            dos.writeByte(tempBuffer.length);
            dos.write(tempBuffer);
            dos.writeShort(0x8819);
            dos.writeByte(4);
            // floatToIntBits may not be the right version to use here
            dos.writeInt(Float.floatToIntBits(1));  // units per event
            dos.writeShort(0x8821);
            String unitsText = new String(olmessageBundle.getString("units"));
            tempBuffer = unitsText.getBytes();
            dos.writeByte(tempBuffer.length);
            dos.write(tempBuffer);
            dos.writeShort(0x8811);
            dos.writeByte(0);
         } catch (Exception ex) {
            returnStatus = false;
         }

         return returnStatus;
     }

     /**
     * Converts raw sensor data to units of measurement for each channel
     * of the logger.
     *
     * @param enableFlag   specifies confirmation of enabled channels
     * @param us_units     true to convert values to the preferred US units
     * @param measurements the raw sensor values, or null to read them from the device
     * @return container with the formatted values of the channels as well as a flag
     *         indicating if they are enabled or not.
     */

    @Override
    public OParameters getCurrentReading(int enableFlag, boolean us_units, byte measurements[])
            throws OException
    {
        DecimalFormat groupFormat;
        int[] temp_value = { 0, 0 };

        m_iLastStatus = 0;
        OParameters retVal = new OParameters(6);
        retVal.m_bReturnValue = false;

        // Passing null reads from the device. Exceptions with severity below 3 are reported as
        // status 2013 in a result that is not successful; more severe ones propagate.
        if (measurements == null)
            try {
                measurements = executeNEWREADCommand();
            }
            catch (OException e) {
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + e.getSeverity() + ", status code=" + e.getStatus() + ", message=" + e.getMessage());
                if (e.getSeverity() < 3) {
                    retVal.m_iReturnStatusCode = 2013;
                    m_iLastStatus              = 2013;
                    return retVal;
                }

                throw new OException(e);
            }

        OChannelView channelView;
        OChannel channel;
        Iterator iter = getChannelViewCollection ().iterator ();
        groupFormat = new DecimalFormat();

        while (iter.hasNext()) {
            channelView = (OChannelView) iter.next();
            channel = (OChannel)channelView.getChanOrSensor();

            // Type 1 is the temperature channel and type 5 the battery channel, as set by the
            // fourth OChannel constructor argument. Everything else is treated as the type-9 state
            // channel.
            if (channel.getChannelTypeIdentifier() == 1
                || channel.getChannelTypeIdentifier() == 5) // if not alarm channel

            {
                try {
                    // If extraction fails, the error is only printed and the previous
                    // temp_value[0] is used, which is 0 on the first channel.
                    temp_value[0] = OSample.intGetXBits(measurements, channel.getRawBitOffset(), channel.getBitSize() );

                } catch (Exception e) {
                    e.printStackTrace();
                }
                channel.setTempRawValue(temp_value[0]);
                OMeasurement objMeasurement = channel.getObjMeasurement();
                String sensorDescription;
                String unitOption;
                if (objMeasurement != null) {
                    double convertedValue = objMeasurement.Xfer(temp_value);
                    if (us_units) {
                        convertedValue = objMeasurement.convertTo(convertedValue, objMeasurement.getPrefUSUnitIndex());
                    }
                    channel.setIndividualValue(convertedValue);

                    sensorDescription = objMeasurement.getLongProp();
                    if (us_units) {
                        unitOption = objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()];
                    } else {
                        unitOption = objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()];
                    }
                } else {
                    sensorDescription = channel.getLongDescription();
                    unitOption = channel.getCurrentUnit();
                }

                groupFormat.applyPattern(channel.getValuePattern());
                retVal.addParam(-1,
                   groupFormat.format(channel.getIndividualValue()),
                   sensorDescription,
                   unitOption,
                   "",
                   channel.isEnabled(),
                   channel.getChannelTypeIdentifier(),
                   channel.hashCode(),
                   channel.getChannelName());
            }
            else {  // Must be an State Channel
                try {
                    if (m_iFire > 0) { // DEBUG Statement
                        getOnsetSystem().writeLoggingMessage("iFire value is " + m_iFire);
                    }

                    //just make conversions before calling addParam
                    String chanText = Double.toString(channel.getEventStepValue());
                    String chanUnits = channel.getEventUnits();
                    String chanProp = channel.getEventOrStateName();
                    // Bit 7 of m_iFire decides whether the step value is shown; when it is clear,
                    // the value is blank.
                    if (((m_iFire >> 7) & 0x01) == 0x01)
                        retVal.addParam(-1, chanText, chanProp, chanUnits, "", true, 9, channel.hashCode(), channel.getChannelName());
                    else
                        retVal.addParam(-1, "", chanProp, chanUnits, "", true, 9, channel.hashCode(), channel.getChannelName());
                }
                catch (Exception e) {
                    throw new OException(2,
                            2014,
                            OMessageLibrary.getMessage(2014));
                }
            }
        }
        retVal.m_bReturnValue = true ;
        return retVal;
    }
    /**
    * getExternalSensors()
    *
    * Returns the names of the supported sensors for this logger
    *
    */
    @Override
    public String[] getExternalSensors()
    {
        return new String[1];
    }

    public short   getWrapCount()
    {
        return 0;
    }

    /**
     * supportsTriggeredStart()
     *
     */
    @Override
    public boolean supportsTriggeredStart()
    {
        return true;
    }

    /**
     * hasButton()
     *
     */
    @Override
    public boolean hasButton()
    {
        return false;
    }

    /**
     * hasCoupler()
     *
     * A logger will always have a coupler if it has the ability to detect the
     * coupler, regardless of how it is set.
     */
    @Override
    public boolean hasCoupler()
    {
        return true;
    }

    /** hasLED()
     *
     * Returns true if this logger has an LED
     */
    @Override
    public boolean hasLED()
    {
        return true;
    }

    /** hasStateBattery()
     */
    @Override
    public boolean hasStateBattery()
    {
        return false;
    }

    /**
     * hasEventOrStateChannels()
     *
     */
    @Override
    public boolean hasEventOrStateChannels()
    {
        return true;
    }

    @Override
    public boolean isASCIIRDSupported() {
        return true;
    }

    @Override
    public boolean processEventChannelData(ODataSet objNewData, byte eventType, long eventTime) {
        try {

            switch (eventType) {
              // Only event type 7 adds to the count. Each event adds the step to the running total
              // and records the pair (total, time). For example, with step 0.5, three events give
              // 0.5, 1.0, 1.5. An exception is logged and still reports true.
              case 7:
                  double counter;
                  counter = objNewData.getChannels().get(EVENT_CHANNEL_INDEX).getRunningEventValue();
                  counter += objNewData.getChannels().get(EVENT_CHANNEL_INDEX).getEventStepValue();
               objNewData.getChannels().get(EVENT_CHANNEL_INDEX).setRunningEventValue(counter);

               // Event Array for TimeStrategy
               objNewData.getChannels().get(EVENT_CHANNEL_INDEX).getDataOArray().addItem(counter);
               // Event Array for eventTimeStrategy
               objNewData.getChannels().get(EVENT_CHANNEL_INDEX).getEventTimeOArray().addItem(eventTime);
            break;
            default:
                // Any other event type is reported as not handled.
                return false;
            }
        }
        catch (Exception e) {
            getOnsetSystem().writeLoggingMessage("Exception caught in processEventChannelData, msg = " + e.getMessage());
            // something messed up - insufficient processing to handle
        }
        return true;
    }
    /**
     * deviceSpecificSetup
     * @param objTagInfo plain tag information list
     */
    @Override
    public boolean deviceSpecificSetup(byte[] objTagInfo)
    {
        OTagDataGroup theChannelDescriptor;
        int iEntryNum = 0;   // start search with first entry
        int iSearchOffset = 0;
        String channelDescription = new String("");
        OTagData channelName;
        OTagData eventToTrigger;
        OTagData eventText;
        OTagData colorTag;
        OTagData eventUnits;


        iEntryNum = m_objTagDataList.findTag(0x8816,0,iEntryNum);
        while (iEntryNum >= 0) {
            channelDescription = "";
            // On the first pass, the search starts at the entry of the first 0x8816 group, and
            // afterwards it starts one past the last match. Because iEntryNum is -1 when the loop
            // continues at that point, the while test then ends the loop.
            iEntryNum = m_objTagDataList.findTag(0x8815,iEntryNum,iSearchOffset);
            iSearchOffset = 1;
            if (iEntryNum == -1) {
                continue;
            }
            theChannelDescriptor = (OTagDataGroup)m_objTagDataList.getTag(iEntryNum);
            eventToTrigger = theChannelDescriptor.getTagInGroup(0x8817,0);
            channelName = theChannelDescriptor.getTagInGroup(0x8818,0);
            // A group without an event number stops the scan of all remaining groups, not just
            // this one.
            if (eventToTrigger == null) { // if there is no state number, bail
                break;
            }
            if (channelName == null) {
                // When there is no name tag, the name defaults to the description of the matching
                // event entry: 0 for coupler detached, 1 for coupler attached.
                channelName = new OTagData(0x8818,0,getEventEntry((byte)eventToTrigger.getTagIntValue()).getDescription().getBytes());
            }

            colorTag = theChannelDescriptor.getTagInGroup(0x880A,0);
            if (colorTag != null) {
                channelDescription = new String(colorTag.getTagDataBytes());
            }
            String eventOrStateChannelName = "";
            OTagData eventOrStateChannelNameTag = theChannelDescriptor.getTagInGroup(0x88b5,0);
            if (eventOrStateChannelNameTag != null)
            {
                eventOrStateChannelName = new String(eventOrStateChannelNameTag.getTagDataBytes());
            }
            getLaunchParameters().getEventChannels().addChannel(eventToTrigger.getTagIntValue(), new String(channelName.getTagDataBytes()), channelDescription, eventOrStateChannelName);
            eventText = theChannelDescriptor.getTagInGroup(0x8819,0);
            if (eventText != null) {
                try {
                    // This reverses the float encoding from writeChannelConfiguration. The
                    // Float.toString round trip keeps the short decimal form, so 0.1f becomes 0.1
                    // rather than 0.10000000149.
                    double step = Double.parseDouble(Float.toString(Float.intBitsToFloat(eventText.getTagIntValue())));
                    getLaunchParameters().getEventChannels().addEventValue(step);
                } catch (Exception e) {
                    getLaunchParameters().getEventChannels().addEventValue(0.0);
                }
            }
            eventUnits = theChannelDescriptor.getTagInGroup(0x8821,0);
            if (eventUnits != null) {
                getLaunchParameters().getEventChannels().addEventUnits(new String(eventUnits.getTagDataBytes()));
            }

        } // while
        return true;
    }

    /**
     * deviceSpecificSerialize for devices that are requiring serialization of class data
     * @param objOutputStream Output stream to serialized data to
     */
    @Override
    public boolean deviceSpecificSerialize(DataOutputStream objOutputStream)
    {
        return true ;
    }

    /**   realtimeRead(OMessenger objMessenger, int nFlags)
     * @param nFlags  Set of flags which control the real-time operation.
     * @return false, real-time reading is not supported
     */
    @Override
    public boolean realtimeRead(OMessenger objMessenger, int nFlags)
    {
        // Real-time reading is reported as complete with error 3002.
        objMessenger.setTaskComplete();
        objMessenger.setPercentComplete(0);
        objMessenger.setErrorCode(3002);
        return false ;
    }

    /** calculateRoundingPattern(OChannel objChan)
     * Calculate OChannel rounding pattern from channel event time step.
    */
    public void calculateRoundingPattern(OChannel objChan)
    {
        int decPlaces = 0;
        String origDisplay = objChan.getObjMeasurement().getCurrentDisplayFormat();
        double origRound = objChan.getObjMeasurement().getNumDecPlaces();
        boolean inDec = false;
        try {
            double val = objChan.getEventStepValue();
            // Decimal places are counted from up to 10 fractional digits of the step. For example,
            // 0.25 formats as "0.25", which gives 2, and a step of 1 gives 0. If this fails, 2
            // places are used.
            DecimalFormat formatPrecision = new DecimalFormat("#.##########");
            String stringVal = formatPrecision.format(val);
            for (int i=0;i<stringVal.length();i++) {
                if (inDec)
                    decPlaces++;
                if (stringVal.charAt(i) == formatPrecision.getDecimalFormatSymbols().getDecimalSeparator() ) {
                    inDec = true;
                }
            }
        }
        catch (Exception e) {
            decPlaces = 2;
        }
        try {
            String fString = new String("#,##0.");
            String fIntString = new String("-#,##0.");
            String roundString = new String(".");
            // With 2 places, this produces the pattern "#,##0.00;-#,##0.00" and rounding 0.01.
            // With 0 places, it produces "#,##0.;-#,##0." and roundString "." becomes unparseable,
            // so the original format and rounding are restored.
            for (int i=0;i<decPlaces;i++) {
                fString += "0";
                fIntString += "0";
                if (i == decPlaces - 1)
                    roundString += "1";
                else
                    roundString += "0";
            }
            String finalFormatter = fString + ";" + fIntString;
            objChan.getObjMeasurement().setDisplayFormat(finalFormatter);
            objChan.getObjMeasurement().setNumDecPlaces(Double.parseDouble(roundString));
        }
        catch (Exception e) {
            objChan.getObjMeasurement().setDisplayFormat(origDisplay);
            objChan.getObjMeasurement().setNumDecPlaces(origRound);
        }
    }

    /**   isBlinkable()
    *
    * Indicates if this logger can take advantage of the blink function.
    */
    public static boolean isBlinkable()
    {
        return false;
    }

}
