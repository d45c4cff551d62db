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
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.OMMilliVolts_PH;
import RalreVan.measurement.OMpH;
import RalreVan.measurement.OMpH_Stats;
import RalreVan.measurement.battery.OMBattery_Type14;
import RalreVan.measurement.pHCalibrationBuffers;
import RalreVan.measurement.pHCalibrationEntry;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * <ul>
 *   <li>MX2501 pH logger class (temperature, millivolts, battery and pH channels).
 *  </li>
 * </ul>
 */
public class OLoggerUF9472 extends OLoggerUSBMX {
    /**
     * Default constructor
     */
    public OLoggerUF9472() {
    }

    /**
     * Constructor takes the OnsetSystem and device and calls initObject
     */
    public OLoggerUF9472(OnsetSystem cSystem, ODevice cDevice) {
        super(cSystem, cDevice);
        this.initObject(cSystem, cDevice);
    }

    protected final short LOGGER_DEVICE_ID = (short) 0x2500;
    protected final String LOGGER_PRODUCT_NAME = "MX2501";
    protected final float LOGGER_START_BATTERY = 3.0f;
    protected final int LOGGER_MEMORY_SIZE = 0x26000;               // 152K

    protected final int UF9472_TEMP_CHAN_BITS = 12;
    protected final int UF9472_MILLI_VOLTS_CHAN_BITS = 16;
    protected final int UF9472_BATT_CHAN_BITS = 8;
    protected final int UF9472_PH_STATS_CHAN_BITS = 32;

    protected final int UF9472_TEMP_OFFSET = 0;
    protected final int UF9472_MILLI_VOLTS_OFFSET = 1;
    protected final int UF9472_PH_OFFSET = 2;
    protected final int UF9472_BATT_OFFSET = 3;
    protected final int UF9472_CHAN_COUNT = 4;

    public final int ALARM_CHANNEL_COUNT = 2;        // number of alarm channels

    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;

    protected final String[] ASN1_CHANNEL_IDS = {
            "1.1",         // internal thermistor tempChannel
            "1.2",         // internal thermistor tempMaxChannel
            "1.3",         // internal thermistor tempMinChannel
            "1.4",         // internal thermistor tempAvgChannel
            "1.5",         // internal thermistor tempSdChannel
            "2.1",         // milli-volts channel
            "2.2",         // milli-volts maxChannel
            "2.3",         // milli-volts minChannel
            "2.4",         // milli-volts avgChannel
            "2.5",         // milli-volts sdChannel
            "3.1",         // battery channel
            "4.1",         // pH channel
            "4.2",         // pH maxChannel
            "4.3",         // pH minChannel
            "4.4",         // pH average channel
            "4.5"          // pH std deviation channel
    };

    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte TEMP_MAX_CHANNEL_INDEX = 1;
    protected final byte TEMP_MIN_CHANNEL_INDEX = 2;
    protected final byte TEMP_AVG_CHANNEL_INDEX = 3;
    protected final byte TEMP_SD_CHANNEL_INDEX = 4;

    protected final byte MV_CHANNEL_INDEX = 5;
    protected final byte MV_MAX_CHANNEL_INDEX = 6;
    protected final byte MV_MIN_CHANNEL_INDEX = 7;
    protected final byte MV_AVG_CHANNEL_INDEX = 8;
    protected final byte MV_SD_CHANNEL_INDEX = 9;

    protected final byte BATTERY_CHANNEL_INDEX = 10;

    protected final byte PH_CHANNEL_INDEX = 11;
    protected final byte PH_MAX_CHANNEL_INDEX = 12;
    protected final byte PH_MIN_CHANNEL_INDEX = 13;
    protected final byte PH_AVG_CHANNEL_INDEX = 14;
    protected final byte PH_SD_CHANNEL_INDEX = 15;

    private pHCalibrationEntry pendingCalibration;          // temporary record for holding values while checking for/creating list item
    private ArrayList calibrationEntries;                   // holds the list of cal entries
    private String calibrationBuffersText;                  // holds the calibration buffer list text for quick access to the UI

    /**
     * Initializes the object
     *
     * @param cSystem The system we're part of
     * @param cDevice The owner device object
     */
    @Override
    public void initObject(OnsetSystem cSystem, ODevice cDevice) {
        // The base class is initialised first so that the connection, memory and tag fields set
        // below are not overwritten by its defaults.
        super.initObject(cSystem, cDevice);

        // The connection must exist before the USB read timeout is set and before the response
        // buffer is sized from it.
        this.getConnection(cSystem, cDevice);
        ((OConnectUSB) getOConnect()).setUSBReadTimeout((short) 500);
        this.setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512);

        m_objChannelCollection = new ArrayList<>(UF9472_CHAN_COUNT);

        // The response data is sized from the memory size, so it must follow setMemoryParams.
        m_objResponseData = new OResponseData(this.getMemorySize());
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

        this.setProductID(LOGGER_DEVICE_ID);                                         // Product identifier
        this.setFirmwareVersionNumber((short) 1);									// firmware version
        this.setManufacturer(new String(LOGGER_MFG_NAME));									// Manufacturer
        this.setProductName(new String(LOGGER_PRODUCT_NAME));						// Model
        this.setDeploymentCount(0);

        this.setReadDelay(500);

        Calendar currentDate = Calendar.getInstance();
        this.setCreationDate(currentDate);

        TimeZone myTZ = TimeZone.getDefault();
        // The raw offset is in milliseconds and is stored in seconds, e.g. -18000000 ms becomes
        // -18000.
        this.setStartTZOffset((myTZ.getRawOffset() / 1000));

        // Daylight time is judged at the creation date set just above, so that date must be set
        // first.
        this.setTZisDST(myTZ.inDaylightTime(this.getCreationDate().getTime()));
        this.setStartTZString(new String(myTZ.getDisplayName()));
        this.setDTFBehavior((short) 0x2002);
        this.setDTFVersion((short) 1);
        this.setStartBattery(LOGGER_START_BATTERY);
        setTempAlarmSupported(true);
        this.createTemperatureArray(UF9472_TEMP_CHAN_BITS);

        // A new pending entry is filled by the addCalibration* setters and then copied into the
        // list by addPendingCalibrationRecord.
        pendingCalibration = new pHCalibrationEntry();                      // temporary record of a calibration update, this is copied into the list
        calibrationEntries = new ArrayList();                               // holds the list of cal events

    }

    /**
     * The following method handles device specific set of replicator parameters
     *
     * @param conData The raw configuration data from the extension blob
     * @return success/fail
     */
    @Override
    public boolean deviceSpecificSetup(byte[] conData) {
        // Tag byte values below zero are treated as absent and leave the launch parameters
        // unchanged.
        byte byValue;

        // Set Maintain Alarm Mode if desired

        if ((byValue = m_objTagDataList.getTagByteValue(34995)) >= 0)
            getLaunchParameters().setMaintainAlarmMode(byValue);
        if ((byValue = m_objTagDataList.getTagByteValue(34911)) >= 0) {      // temperature units
            getLaunchParameters().setUSUnits((byValue == 0));
        }

        // Alarm channels are appended in the order temperature, millivolts, pH. setUpChannels
        // reads them back by position 0, 1 and 2 through the *_OFFSET constants, so this order
        // must not change.
        if (getLaunchParameters() != null) {
            // alarm channel for the temperature channel

            OChannel tempAlarmChannelObj = new OChannel(((Integer) hashCode()).toString());
            tempAlarmChannelObj.setAlarmSupported(true);
            tempAlarmChannelObj.setChannelNumber(TEMP_CHANNEL_INDEX);
            tempAlarmChannelObj.setChannelTypeIdentifier(1);
            tempAlarmChannelObj.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

            getLaunchParameters().getAlarmChannelList().add(tempAlarmChannelObj);

            int parent;

            //	-------------
            // get tag group for first platform channel (Temperature channel)
            //  -------------

            // get tag group for alarm configuration

            if ((parent = m_objTagDataList.findTag(34838, 0, 0)) == -1) {
                // Returning here leaves the temperature alarm channel already added to the list.
                return false;
            }

            // Get all the details for the channel
            OTagDataGroup objTagGroup = (OTagDataGroup) m_objTagDataList.getTag(parent);
            OTagData tagHdl;

            if (objTagGroup != null) {
                if ((tagHdl = objTagGroup.getTagInGroup(34851, 0)) != null) {
                    tempAlarmChannelObj.setLockoutLowAlarm(tagHdl.getTagShortValue());    // Low Alarm
                }
                if ((tagHdl = objTagGroup.getTagInGroup(34852, 0)) != null) {
                    tempAlarmChannelObj.setLockoutHighAlarm(tagHdl.getTagShortValue());    // High Alarm
                }

                // When no low limit tag is present, the low alarm is disabled and its limit is set
                // to NaN, so there is no stale value.
                if ((tagHdl = objTagGroup.getTagInGroup(34859, 0)) != null) {
                    tempAlarmChannelObj.setAlarmLow(tagHdl.getTagFloatValue());
                    tempAlarmChannelObj.setLowAlarmEnabled(true);
                } else {
                    tempAlarmChannelObj.setLowAlarmEnabled(false);
                    tempAlarmChannelObj.setAlarmLow(Double.NaN);
                }
                if ((tagHdl = objTagGroup.getTagInGroup(34860, 0)) != null) {    // High Alarm
                    tempAlarmChannelObj.setAlarmHigh(tagHdl.getTagFloatValue());
                    tempAlarmChannelObj.setHighAlarmEnabled(true);
                } else {
                    tempAlarmChannelObj.setHighAlarmEnabled(false);
                    tempAlarmChannelObj.setAlarmHigh(Double.NaN);
                }
                if ((tagHdl = objTagGroup.getTagInGroup(34994, 0)) != null) {
                    tempAlarmChannelObj.setAlarmMode(tagHdl.getTagByteValue()); // alarm mode
                }

                // The alarm range spans the first and last entries of the temperature alarm table.
                tempAlarmChannelObj.setAlarmMin(getTempAlarmValues()[0]);
                tempAlarmChannelObj.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length - 1]);


                //	---------------------------------------------------------------
                // get tag group for second platform channel (Millivolts channel)
                //  ---------------------------------------------------------------

                if (getLaunchParameters() == null) {
                    getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
                    return false;
                }

                tempAlarmChannelObj = new OChannel(((Integer) hashCode()).toString());
                tempAlarmChannelObj.setAlarmSupported(true);
                tempAlarmChannelObj.setChannelNumber(1);
                tempAlarmChannelObj.setChannelTypeIdentifier(57);                // set this to millivolts
                tempAlarmChannelObj.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[MV_CHANNEL_INDEX]));
                getLaunchParameters().getAlarmChannelList().add(tempAlarmChannelObj);

                // get tag group for alarm configuration

                if ((parent = m_objTagDataList.findTag(34838, parent, 1)) == -1) {
                    return false;
                }

                objTagGroup = (OTagDataGroup) m_objTagDataList.getTag(parent);
                if (objTagGroup != null) {
                    OTagData tagValue;

                    if ((tagValue = objTagGroup.getTagInGroup(34851, 0)) != null) {
                        tempAlarmChannelObj.setLockoutLowAlarm(tagValue.getTagShortValue());    // Low Alarm
                    }
                    if ((tagValue = objTagGroup.getTagInGroup(34852, 0)) != null) {
                        tempAlarmChannelObj.setLockoutHighAlarm(tagValue.getTagShortValue());    // High Alarm
                    }

                    if ((tagValue = objTagGroup.getTagInGroup(34859, 0)) != null) {
                        tempAlarmChannelObj.setAlarmLow(tagValue.getTagFloatValue());
                        tempAlarmChannelObj.setLowAlarmEnabled(true);
                    } else {
                        tempAlarmChannelObj.setLowAlarmEnabled(false);
                        tempAlarmChannelObj.setAlarmLow(Double.NaN);
                    }

                    if ((tagValue = objTagGroup.getTagInGroup(34860, 0)) != null) {    // High Alarm
                        tempAlarmChannelObj.setAlarmHigh(tagValue.getTagFloatValue());
                        tempAlarmChannelObj.setHighAlarmEnabled(true);
                    } else {
                        tempAlarmChannelObj.setHighAlarmEnabled(false);
                        tempAlarmChannelObj.setAlarmHigh(Double.NaN);
                    }
                    if ((tagValue = objTagGroup.getTagInGroup(34994, 0)) != null) {
                        tempAlarmChannelObj.setAlarmMode(tagValue.getTagByteValue());    // alarm mode
                    }
                }
            }

            //	-------------------------------------------------------------
            // get tag group for third platform channel (pH channel)
            //  -------------------------------------------------------------
            if (getLaunchParameters() != null) {
                tempAlarmChannelObj = new OChannel(((Integer) hashCode()).toString());
                tempAlarmChannelObj.setAlarmSupported(true);
                tempAlarmChannelObj.setChannelNumber(1);
                tempAlarmChannelObj.setChannelTypeIdentifier(58);                // set this to pH
                tempAlarmChannelObj.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[PH_CHANNEL_INDEX]));
                getLaunchParameters().getAlarmChannelList().add(tempAlarmChannelObj);

                // get tag group for alarm configuration

                if ((parent = m_objTagDataList.findTag(34838, parent, 1)) == -1) {
                    return false;
                }

                objTagGroup = (OTagDataGroup) m_objTagDataList.getTag(parent);
                if (objTagGroup != null) {
                    OTagData tagValue;

                    if ((tagValue = objTagGroup.getTagInGroup(34851, 0)) != null) {
                        tempAlarmChannelObj.setLockoutLowAlarm(tagValue.getTagShortValue());    // Low Alarm
                    }
                    if ((tagValue = objTagGroup.getTagInGroup(34852, 0)) != null) {
                        tempAlarmChannelObj.setLockoutHighAlarm(tagValue.getTagShortValue());    // High Alarm
                    }

                    if ((tagValue = objTagGroup.getTagInGroup(34859, 0)) != null) {
                        tempAlarmChannelObj.setAlarmLow(tagValue.getTagFloatValue());
                        tempAlarmChannelObj.setLowAlarmEnabled(true);
                    } else {
                        tempAlarmChannelObj.setLowAlarmEnabled(false);
                        tempAlarmChannelObj.setAlarmLow(Double.NaN);
                    }

                    if ((tagValue = objTagGroup.getTagInGroup(34860, 0)) != null) {    // High Alarm
                        tempAlarmChannelObj.setAlarmHigh(tagValue.getTagFloatValue());
                        tempAlarmChannelObj.setHighAlarmEnabled(true);
                    } else {
                        tempAlarmChannelObj.setHighAlarmEnabled(false);
                        tempAlarmChannelObj.setAlarmHigh(Double.NaN);
                    }
                    if ((tagValue = objTagGroup.getTagInGroup(34994, 0)) != null) {
                        tempAlarmChannelObj.setAlarmMode(tagValue.getTagByteValue());    // alarm mode
                    }
                }

                // pH calibrationOffset, calibrationSlope, and calibration buffers list are taken from the header when present and wrap is disabled
                if ((getLaunchParameters().isPHCalibrationInHeader()) && (!(getLaunchParameters().getWrapEnabled()))) {
                    addCalibrationSlope(getLaunchParameters().getPHCalibrationSlope());
                    addCalibrationOffset(getLaunchParameters().getPHCalibrationOffset());

                    ArrayList list = getLaunchParameters().getPHCalibrationBuffersUsed();
                    Iterator itr = list.iterator();
                    pHCalibrationBuffers currentItem;                       // check this list entry to add to pending
                    while (itr.hasNext()) {
                        currentItem = (pHCalibrationBuffers) itr.next();
                        addCalibrationBufferItem(currentItem);
                    }

                    addCalibrationTime(getLaunchParameters().getPHCalibrationTime());

                    // Recording is done last, because it copies and then resets the pending entry
                    // filled by the calls above.
                    addPendingCalibrationRecord(pHCalibrationEntry.CalibrationLocation.HEADER);
                }
                // End of pH header parameters handling

                return true;
            } else {
                getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel pH object creation");
                return false;
            }
        } else {
            getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel CO2 object creation");
            return false;
        }
    }


    /**
     * Method is used to initialize the primary and secondary channels
     *
     * @return numChannelCount - The number of channels found
     */
    @Override
    public int setUpChannels() {
        // Any throwable, including checked ones, is rethrown unchanged through sneakyThrow.
        try {
            OChannel channelTempLogged = null;
            int byteOffset = 0;

            //the following code sets the temperature channel bits
            int activeChannels = 0;
            // When the logger is not running, or its header was recovered, the enabled state comes
            // from the header tag groups. Otherwise the logger is queried directly.
            if (!(isRunning()) || wasHeaderRecovered()) {
                // The bit for channel i is 1 << i. For example, with channels 0 and 1 enabled,
                // activeChannels becomes 1 | 2 = 3.
                int g = 1;
                OChannelTag channelData;
                for (int i = 0; i < UF9472_CHAN_COUNT; i++) {
                    channelData = new OChannelTag();
                    if (channelData.getGroupData(m_objTagDataList.getTagList(), i)) {
                        if (channelData.isEnabled())
                            activeChannels |= g;
                    }
                    g = g << 1;
                }

            } else try {
                activeChannels = executeGETCHANCommand();
            } catch (Exception ex) {
                // A failed query is reported as an OException carrying the original message.
                throw new OException(2, 2014, ex.getMessage());
            }
            // code below sets all channels and their processors
            //activeChannels stores the bit mask which determines whether the channels are enabled or not
            OChannel channelTemp = null;
            OChannel channelMilliVolts = null;
            OChannel channelPH = null;

            // Temperature channel from header group items

            boolean channelTempState = ((activeChannels & 1) > 0);    // is logged in group tag?

            // The temperature channel occupies the first 12 bits, and each following channel
            // starts at the running bit offset in byteOffset.
            channelTemp = new OChannel(UF9472_TEMP_CHAN_BITS, byteOffset, 0, 1, channelTempState, this);
            channelTemp.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

            OChannelTag objTagHandle = new OChannelTag();
            objTagHandle.getGroupData(m_objTagDataList.getTagList(), 0);

            channelTemp.setUsesRealForLimits(true);
            OMTemp_Thermistor OMTemp_ThermistorChannelObjectTemp = new OMTemp_Thermistor();
            // The resolution is set only on the measurement object used for display. The pH
            // measurement also takes this same object.
            OMTemp_ThermistorChannelObjectTemp.resolution2();                               // use resolution with 2 decimal places on temperature sensor

            channelTemp.setObjMeasurement(OMTemp_ThermistorChannelObjectTemp);        // Temperature Measurement object
            channelTemp.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, 1);

            // Check measurement object
            channelTemp.setLongDescription(channelTemp.getMeasurementObj().getLongProp());
            channelTemp.setShortDescription(channelTemp.getMeasurementObj().getProp());

            channelTemp.setBitOffsetInChanData(byteOffset);
            channelTemp.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9472_TEMP_OFFSET]);
            channelTemp.setPhysicalChannelNumber(0);                                // First sensor channel
            channelTemp.setAlarmValues(getTempAlarmValues());
            // The raw table inversion is set both on the channel and on alarm channel 0, which
            // deviceSpecificSetup created for temperature.
            channelTemp.setRawTableInverted(true);
            getLaunchParameters().getAlarmChannel(UF9472_TEMP_OFFSET).setRawTableInverted(true);
            channelTemp.setAlarmSupported(true);
            channelTemp.setEventBurstLoggingSupported(true);
            channelTemp.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
            channelTemp.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
            channelTemp.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
            channelTemp.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
            channelTemp.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
            channelTemp.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
            channelTemp.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
            channelTemp.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
            // When an alarm is disabled, its limit falls back to the end of the alarm range, so
            // the limit is never left as NaN.
            if (getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled()) {
                channelTemp.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
            } else {
                channelTemp.setAlarmLow(channelTemp.getAlarmMin());
            }
            if (getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled()) {
                channelTemp.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
            } else {
                channelTemp.setAlarmHigh(channelTemp.getAlarmMax());
            }

            channelTemp.setChannelName(objTagHandle.getChannelName());
            channelTemp.setLabel(objTagHandle.getChannelName());

            getChannels().add(channelTemp);
            // Each statistics helper returns the bit offset that follows the channel it adds. The
            // running offset must be threaded through every call in this order.
            byteOffset += UF9472_TEMP_CHAN_BITS;

            // statistics channels derived from the temperature channel
            if (getLaunchParameters().isLoggingOptionsMaximum()) {
                byteOffset = setUpLoggerFilteredChannel(channelTemp, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsMinimum()) {
                byteOffset = setUpLoggerFilteredChannel(channelTemp, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsAverage()) {
                byteOffset = setUpLoggerFilteredChannel(channelTemp, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsStdDeviation()) {
                // The standard deviation channel is linked to the average channel's object id.
                byteOffset = setUpLoggerFilteredChannel(channelTemp, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", byteOffset);
            }
            // When only statistics are logged, the base channel stays in the list but is marked
            // disabled, as found enabled. This rule is skipped for sensor firmware "39".
            if (getLaunchParameters().isStatsChannelsOnlyLogged() && !(getSensorFirmwareVersionNumber().equals("39"))) {
                for (OChannel temp : getChannels()
                        ) {
                    if (!(temp.getObjectId().get().equals(channelTemp.getObjectId().get()))) {//check every channel object with temperature channel object id then disable temperature channel
                        continue;
                    } else {
                        temp.setEnabled(false);
                        temp.setFoundEnabled(true);
                        break;
                    }
                }
            }

            //	----------------------------------------------------------
            //   number of MV channels in group item
            //  ----------------------------------------------------------


            boolean channelMVState = ((activeChannels & 2) > 0);       // is logged in group tag?

            // The channel number is the count of channels created so far, so it shifts with the
            // number of temperature statistics channels enabled.
            channelMilliVolts = new OChannel(UF9472_MILLI_VOLTS_CHAN_BITS, 0, getChannels().size(), 57, channelMVState, this);
            channelMilliVolts.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[MV_CHANNEL_INDEX]));

            OChannelTag objTagHandleMV = new OChannelTag();
            objTagHandleMV.getGroupData(m_objTagDataList.getTagList(), 1);

            channelMilliVolts.setUsesRealForLimits(false);
            OMMilliVolts_PH OMMilliVolts_PHChannelObject = new OMMilliVolts_PH();
            channelMilliVolts.setObjMeasurement(OMMilliVolts_PHChannelObject);      // Millivolts measurement object
            channelMilliVolts.getOSensorChoices().setUpInternalSensor("mv", "millivolts", OMMilliVolts_PHChannelObject, false, 57);

            channelMilliVolts.setLongDescription(channelMilliVolts.getMeasurementObj().getLongProp());
            channelMilliVolts.setShortDescription(channelMilliVolts.getMeasurementObj().getProp());

            channelMilliVolts.setBitOffsetInChanData(byteOffset);
            channelMilliVolts.setRawBitOffset(byteOffset);
            // This second call replaces the offset set on the line above with the fixed raw
            // offset.
            channelMilliVolts.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9472_MILLI_VOLTS_OFFSET]);
            channelMilliVolts.setPhysicalChannelNumber(1);
            channelMilliVolts.setRawTableInverted(false);
            getLaunchParameters().getAlarmChannel(UF9472_MILLI_VOLTS_OFFSET).setRawTableInverted(false);

            // no alarms on the millivolts channel
            channelMilliVolts.setAlarmSupported(false);
            channelMilliVolts.setEventBurstLoggingSupported(true);
            channelMilliVolts.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
            channelMilliVolts.setChannelName(objTagHandleMV.getChannelName());
            channelMilliVolts.setLabel(objTagHandleMV.getChannelName());

            getChannels().add(channelMilliVolts);
            byteOffset += channelMilliVolts.getBitSize();            // next bit offset

            if (getLaunchParameters().isLoggingOptionsMaximum()) {
                byteOffset = setUpLoggerFilteredChannel(channelMilliVolts, ASN1_CHANNEL_IDS[MV_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsMinimum())
            {
                byteOffset = setUpLoggerFilteredChannel(channelMilliVolts, ASN1_CHANNEL_IDS[MV_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsAverage())
            {
                byteOffset = setUpLoggerFilteredChannel(channelMilliVolts, ASN1_CHANNEL_IDS[MV_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsStdDeviation()) {
                byteOffset = setUpLoggerFilteredChannel(channelMilliVolts, ASN1_CHANNEL_IDS[MV_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[MV_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", byteOffset);
            }
            if (getLaunchParameters().isStatsChannelsOnlyLogged() && !(getSensorFirmwareVersionNumber().equals("39"))) {
                for (OChannel temp : getChannels()
                        ) {
                    if (!(temp.getObjectId().get().equals(channelMilliVolts.getObjectId().get()))) {//check every channel object with millivolts channel object id then disable millivolts channel
                        continue;
                    } else {
                        temp.setEnabled(false);
                        temp.setFoundEnabled(true);
                        break;
                    }
                }
            }


            //	------------------------------------------------------
            // get battery channel from group
            //	------------------------------------------------------

            OChannel channelBatt;
            // Bit 3 of the mask is the battery channel, the fourth group.
            boolean channelBattState = ((activeChannels & 8) > 0);        // is logged in group tag?
            channelBatt = new OChannel(UF9472_BATT_CHAN_BITS, 0, UF9472_BATT_CHAN_BITS, 5, channelBattState, this);
            channelBatt.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

            channelBatt.setObjMeasurement(new OMBattery_Type14());          // logger internal battery voltage measurement
            channelBatt.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", channelBatt.getObjMeasurement(), false, 5);
            channelBatt.setShortDescription(channelBatt.getMeasurementObj().getProp());     // Battery voltage
            channelBatt.setLoggersBatteryChannel(true);
            channelBatt.setBitOffsetInChanData(byteOffset);
            channelBatt.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF9472_BATT_OFFSET]);

            // The battery channel is added directly to the channel collection, before the pH
            // channel is numbered from getChannels().size().
            m_objChannelCollection.add(channelBatt);
            byteOffset += channelMilliVolts.getBitSize();

//	----------------------------------------------------------
//   number of pH channels in group item
//  ----------------------------------------------------------

            boolean channelPhState = channelTempState && channelMVState;   // group header logged items and assoc group item logged items

            // Values of calibrationOffset and calibrationSlope come from the launch parameters and are set before channels are created

            channelPH = new OChannel(UF9472_PH_STATS_CHAN_BITS, 0, getChannels().size(), 58, channelPhState, this);
            channelPH.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[PH_CHANNEL_INDEX]));

            channelPH.setReal(false);
            // The pH measurement shares the temperature and millivolts measurement objects created
            // above, not copies of them.
            OMpH OMpHChannelObject = new OMpH(OMTemp_ThermistorChannelObjectTemp, OMMilliVolts_PHChannelObject);
            // The offset and slope are read from the launch parameters, so those must be filled in
            // before channels are set up.
            OMpHChannelObject.setCalibrationOffset(getLaunchParameters().getPHCalibrationOffset());
            OMpHChannelObject.setCalibrationSlope(getLaunchParameters().getPHCalibrationSlope());
            channelPH.setObjMeasurement(OMpHChannelObject);           //display pH measurement object

            // Check measurement object
            channelPH.setLongDescription(channelPH.getMeasurementObj().getLongProp());
            channelPH.setShortDescription(channelPH.getMeasurementObj().getProp());

            // Temperature and millivolts are registered as secondary channels, in that order, for
            // the pH calculation.
            channelPH.addSecondaryChannelHandle(channelTemp.getHandle());
            channelPH.addSecondaryChannelHandle(channelMilliVolts.getHandle());

            channelPH.setUsesRealForLimits(true);

            getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).setRawTableInverted(false);
            // support both types of logging for pH
            channelPH.setAlarmSupported(true);
            channelPH.setEventBurstLoggingSupported(true);
            channelPH.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
            channelPH.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).isHighAlarmEnabled());
            channelPH.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).isLowAlarmEnabled());
            channelPH.setAlarmMode(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).getAlarmMode());
            channelPH.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).getLockoutHighAlarm());
            channelPH.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).getLockoutLowAlarm());
            channelPH.setAlarmMax(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).getAlarmMax());
            channelPH.setAlarmMin(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).getAlarmMin());
            if (getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).isLowAlarmEnabled()) {
                channelPH.setAlarmLow(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).getAlarmLow());
            } else {
                channelPH.setAlarmLow(channelTemp.getAlarmMin());
            }
            if (getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).isHighAlarmEnabled()) {
                channelPH.setAlarmHigh(getLaunchParameters().getAlarmChannel(UF9472_PH_OFFSET).getAlarmHigh());
            } else {
                channelPH.setAlarmHigh(channelTemp.getAlarmMax());
            }


            getChannels().add(channelPH);

            boolean channelPhStatsState = channelTempState && channelMVState;  // group header logged items and assoc group item logged items

            // The statistics parent takes the next channel number but is never added to the
            // channel list. Only the filtered channels made from it are added.
            int chNumberMean = getChannels().size();            // based on how many channels we've created so far

            // parent of the pH statistics channels; it is not added to the channel list itself
            OChannel channelMean = new OChannel(UF9472_PH_STATS_CHAN_BITS, 0, chNumberMean, 58, channelPhStatsState, this);

            OMpH_Stats OMpH_StatsmeanChannelObject = new OMpH_Stats();
            channelMean.setObjMeasurement(OMpH_StatsmeanChannelObject);           //display pH measurement object

            // The descriptions are copied from the pH channel, so the statistics channels show as
            // pH.
            channelMean.setLongDescription(channelPH.getMeasurementObj().getLongProp());
            channelMean.setShortDescription(channelPH.getMeasurementObj().getProp());


            if (getLaunchParameters().isLoggingOptionsMaximum())
            {
                byteOffset = setUpLoggerFilteredChannel(channelMean, ASN1_CHANNEL_IDS[PH_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsMinimum())
            {
                byteOffset = setUpLoggerFilteredChannel(channelMean, ASN1_CHANNEL_IDS[PH_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsAverage())
            {
                byteOffset = setUpLoggerFilteredChannel(channelMean, ASN1_CHANNEL_IDS[PH_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", byteOffset);
            }
            if (getLaunchParameters().isLoggingOptionsStdDeviation())
            {
                setUpLoggerFilteredChannel(channelMean, ASN1_CHANNEL_IDS[PH_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[PH_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", byteOffset);
            }
            if (getLaunchParameters().isStatsChannelsOnlyLogged() && !(getSensorFirmwareVersionNumber().equals("39"))) {
                for (OChannel temp : getChannels()
                        ) {
                    if (!(temp.getObjectId().get().equals(channelMilliVolts.getObjectId().get()))) {//check every channel object with millivolts channel object id then disable millivolts channel
                        continue;
                    } else {
                        temp.setEnabled(false);
                        temp.setFoundEnabled(true);
                        break;
                    }
                }
            }

            // Group the millivolts channel as dependent on the temperature channel
            try {
                ArrayList<OChannel> children = new ArrayList<OChannel>(Arrays.asList(channelMilliVolts));
                // Failure to build the group is logged and does not stop the channel setup.
                getChannelGroup().add(new ChannelGroup(children, channelTemp, ChannelGroup.RELATIONSHIP.DEPENDENT));
            } catch (Exception exception) {
                m_logger.error("OLoggerUF9472:setupChannels - exception on creation of ChannelGroup, ex = " + exception.getLocalizedMessage());
            }

            // The count includes the battery channel and any statistics channels that were added.
            return getChannels().size();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Writes the sensor tag data for this logger.
     *
     * @param outOUT The data output stream to build the message
     * @return success/fail
     */
    @Override
    public boolean constructSensorData(DataOutputStream outOUT) {
        try {
            // The tags are written in a fixed order. Each one is a short tag id, a byte length,
            // and then that many value bytes: length 0 carries no value, and length 1 carries one
            // byte.
            outOUT.writeShort(34838);       // alarm channel data group
            outOUT.writeByte(0);
            outOUT.writeShort(34952);
            outOUT.writeByte(0);
            outOUT.writeShort(34827);
            outOUT.writeByte(1);
            outOUT.writeByte(1);
            outOUT.writeShort(34828);
            outOUT.writeByte(1);
            outOUT.writeByte(0);
            outOUT.writeShort(34994);       // alarm mode
            outOUT.writeByte(1);
            outOUT.writeByte(0);
            outOUT.writeShort(34833);
            outOUT.writeByte(0);
            outOUT.writeShort(34995);       // maintain alarm mode
            outOUT.writeByte(1);
            outOUT.writeByte(0);

            return true;
        } catch (Exception exp) {
            // Any write failure is reported only as false.
            return false;
        }
    }

    /**
     * This method returns the USB and sensor firmware versions as a string.
     */
    @Override
    public String getFirmwareVersionString() {

        // For example, USB version 1 and sensor version 39 give "1.39".
        return (getUSBFirmwareVersionNumber() + "." + getSensorFirmwareVersionNumber());
    }

    @Override
    public boolean usesCXStyleEvents() {
        return true;
    }

    @Override
    public String getModel() {
        return LOGGER_PRODUCT_NAME;
    }

    @Override
    public int getMaxMemorySize() {
        return LOGGER_MEMORY_SIZE;
    }

    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int index) {
        // Physical index 0 is temperature, 1 is millivolts and 2 is pH. Any other index yields
        // null.
        switch (index) {
            case 0: {
                return new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);
            }
            case 1: {
                return new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[MV_CHANNEL_INDEX]);
            }
            case 2: {
                return new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[PH_CHANNEL_INDEX]);
            }
        }
        return null;
    }


    /**
     * Sets the slope of the pending calibration.
     *
     * @param value Value of the calibrationSlope.
     */
    public void addCalibrationSlope(double value) {
        pendingCalibration.setSlope(value);
    }

    /**
     * Sets the offset of the pending calibration.
     *
     * @param value Value of the calibrationOffset.
     */
    public void addCalibrationOffset(double value) {
        pendingCalibration.setOffset(value);
    }

    /**
     * Adds a calibration buffer to the pending calibration.
     *
     * @param value the calibration buffer item.
     */
    public void addCalibrationBufferItem(pHCalibrationBuffers value) {
        pendingCalibration.addBufferItem(value);
    }

    /**
     * Sets the time of the pending calibration.
     *
     * @param value The time and date of the calibration
     */
    public void addCalibrationTime(long value) {
        pendingCalibration.setTime(value);
    }

    /**
     * A calibration is uniquely identified by its calibration time,
     * so any calibration within 25 seconds of an existing one is not considered new.
     *
     * @param calibrationLocation location of the calibration: BEH, header, event stream
     */
    public void addPendingCalibrationRecord(pHCalibrationEntry.CalibrationLocation calibrationLocation) {
        // If it's an event, build up the buffers list as a string for use by the UI while going through the buffers
        if ((calibrationLocation == pHCalibrationEntry.CalibrationLocation.EVENT)) {
            calibrationBuffersText = "";
            ArrayList list = pendingCalibration.getBufferList(); // the list is for this calibration event, instantaneous only!
            Iterator itr = list.iterator();
            while (itr.hasNext()) {
                pHCalibrationBuffers currentItem = (pHCalibrationBuffers) itr.next();             // and build the list string of just items
                if (!(calibrationBuffersText.equals("")))
                    calibrationBuffersText = calibrationBuffersText + ", ";
                // For example, buffers 4.0 and 7.0 give "4.00 pH, 7.00 pH".
                calibrationBuffersText = calibrationBuffersText + (String.format("%.2f pH", currentItem.get_pH()));
            }
        }

        // Is it near in time to an existing item
        pHCalibrationEntry calibrationItem;
        Iterator iterator = calibrationEntries.iterator();
        while (iterator.hasNext()) {
            calibrationItem = (pHCalibrationEntry) iterator.next();
            long existingTime = calibrationItem.getTime();
            long pendingTime = pendingCalibration.getTime();
            long diff = Math.abs(existingTime - pendingTime);

            // Times within 25 units of each other count as the same calibration. For example,
            // existing 1000 and pending 1020 differ by 20 and merge, while 1025 differs by exactly
            // 25 and is added.
            if (diff < 25) {                                // if the new item is within 25 seconds of the time on an existing item, ignore it
                if ((calibrationLocation == pHCalibrationEntry.CalibrationLocation.EVENT) && (calibrationItem.getLocation() == pHCalibrationEntry.CalibrationLocation.BEH)) {
                    // When a merge happens, a match against a BEH entry takes the event time. The
                    // matched entry's other values are kept.
                    calibrationItem.setTime(pendingTime);  // prefer the event log time over the beh item when merging
                }
                pendingCalibration = new pHCalibrationEntry();
                return;                                    // found a match, ignore the rest of this calibration
            }
        }

        // Get here, add the new item with the caller's location set, build it back up w/offset/slope/time
        pHCalibrationEntry copyOfPending = new pHCalibrationEntry();
        copyOfPending.setOffset(pendingCalibration.getOffset());
        copyOfPending.setSlope(pendingCalibration.getSlope());
        copyOfPending.setTime(pendingCalibration.getTime());

        ArrayList list = pendingCalibration.getBufferList(); // the list is for this calibration event, instantaneous only!
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            pHCalibrationBuffers currentItem = (pHCalibrationBuffers) itr.next();             // copy the buffer list items to the item
            copyOfPending.addBufferItem(currentItem);
        }
        copyOfPending.setLocation(calibrationLocation);
        calibrationEntries.add(copyOfPending);
        pendingCalibration = new pHCalibrationEntry();
    }


// Methods that are used by the UI to get real time pH calibration info:

    public ArrayList getCalibrationList() {
        // Sorting happens on every call, and the live list itself is returned, not a copy.
        sortCalibrationList();
        return calibrationEntries;
    }

    public void sortCalibrationList() {
        calibrationEntries.sort((Comparator<pHCalibrationEntry>) pHCalibrationEntry::compareTo);
    }

    public String getCurrentCalibrationBuffersList() {
        return calibrationBuffersText;
    }

    /**
     * The time is stored on the pending entry only. It is kept only if addPendingCalibrationRecord
     * is called afterwards.
     */
    public void setCalibrationDate(Calendar dateObj) {
        long postediosTime = convertCalendarToIOSTime(dateObj);
        pendingCalibration.setTime(postediosTime);
    }

    protected long convertCalendarToIOSTime(Calendar dateObj) {
        // Milliseconds are truncated to whole seconds before shifting the epoch. For example, a
        // Unix time of 978307260 s becomes 60.
        long unixTime = dateObj.getTimeInMillis() / 1000;
        long iosTime = unixTime - 978307200L;           // seconds from 1970-01-01 to 2001-01-01
        return iosTime;
    }

    protected Calendar convertIOSTimeToCalendar(long posediosTime, java.util.TimeZone tzForDate) {
        // The two constants sum to 978307200, which is the same epoch that
        // convertCalendarToIOSTime subtracts, so the two methods round-trip to the second.
        long unixTime4 = posediosTime + 946684800L + 31622400L /* 2000-01-01 plus the 366 days of 2000 */;
        long miliseconds3 = unixTime4 * 1000;

        Calendar calendarObj = Calendar.getInstance();
        // The time is set with GMT as the zone, and the result is then presented in the caller's
        // zone. The instant itself does not change.
        calendarObj.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        calendarObj.setTimeInMillis(miliseconds3);
        calendarObj.setTimeZone(tzForDate);
        return calendarObj;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
