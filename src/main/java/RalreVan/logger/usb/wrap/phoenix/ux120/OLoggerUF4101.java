/*
 * Driver for a four-input analog USB logger. It builds the channel model from the logger's header
 * tags, writes default and launch-time channel configuration as tagged header bytes, and sends
 * per-channel calibration and LCD-unit commands into a relaunch command buffer. initObject has to
 * run first: it sets up the connection, the battery model, the memory buffers and the analog
 * sensor table, and every sensor-ID lookup here searches that table. deviceSpecificSetup adds one
 * alarm channel per input to the launch parameters, and setUpChannels reads alarm settings back
 * through getAlarmChannel(i) by the same index. Physical index i (0 to 3 for the inputs, 4 for the
 * battery) maps to slot i * 5 of ASN1_CHANNEL_IDS, and optional statistic channels take the slots
 * after it. execLoggerSpecificCommands is called once to count commands and once to execute them,
 * and both passes walk the same enabled channels.
 */
package RalreVan.logger.usb.wrap.phoenix.ux120;

import Milebex.LoggerUtilities;

import Graphing.ULGHelp;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OSelectableRange;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.wrap.phoenix.ux100.OLoggerUSBUX100;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.battery.OMBattery_Type8;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.logging.log4j.Logger;

/**
 * Logger driver for the HOBO UX120-006M 4 channel analog logger (device ID 4101).
 */
public class OLoggerUF4101
        extends OLoggerUSBUX100 {

    /**
     * Constructor
     *
     * @param parent   Onset System
     * @param inDevice the device
     */
    public OLoggerUF4101(final OnsetSystem parent,
                         final ODevice inDevice) {
        // Runs the base setup first, then initObject, which applies this model's connection
        // timeout, memory parameters, buffers and identity fields on top of it.
        super(parent,
                inDevice);
        initObject(parent,
                inDevice);
    }  /* Constructor */

    /**
     * Constructor
     */
    public OLoggerUF4101() {
        super();
        // This form opens no connection. It only installs the battery model, so the
        // battery-voltage getters below, which all delegate to m_objBattery, have values to
        // return.
        m_objBattery = new OMBattery_Type8();
        ((OMBattery_Type8) m_objBattery).setVRef(LOGGER_START_BATTERY);
    } /* Constructor */

    /**
     * Identifies this model to the rest of the program through setProductID in initObject.
     */
    protected final short LOGGER_DEVICE_ID = 4101;      //Device ID = 0x1005
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX120-006M 4 Channel Analog";
    /**
     * Reference voltage given to every OMBattery_Type8 this class creates. initObject also records
     * it as the start battery.
     */
    protected final float LOGGER_START_BATTERY = 2.5f;
    /**
     * Total data memory passed to setMemoryParams. The response data buffer is sized from it, and
     * getMaxMemorySize reports the same value.
     */
    protected final int LOGGER_MEMORY_SIZE = 4128768;
    /**
     * A read pause of 500 (0x1F4), passed to setReadDelay in initObject and returned by
     * getNEWREADPause.
     */
    protected static final int LOGGER_NEWREAD_PAUSE = 0x1F4;
    protected final int UF4101_BATT_OFFSET = 0x4;
    /**
     * Five physical channels: the four external inputs plus the battery. The value also serves as
     * the stride between channel groups in ASN1_CHANNEL_IDS, so changing it shifts every object id
     * this class builds.
     */
    protected final int UF4101_CHAN_COUNT = 5;
    /**
     * Number of external sensor inputs. Loops bounded by this count handle physical channels 0 to
     * 3, and the battery is always written or built separately after them.
     */
    protected final int UF4101_SENSOR_CHAN_COUNT = 4;
    /**
     * Position in m_externalSensorTable of the fallback sensor, used whenever a channel's sensor
     * cannot be identified from the logger or the header.
     */
    protected final int DEFAULT_SENSOR_INDEX = 0;
    protected final int MINIMUM_LOGGING_INTERVAL = 1;


    /**
     * One alarm channel per external input. deviceSpecificSetup creates this many, in channel
     * order, and none for the battery.
     */
    public final int ALARM_CHANNEL_COUNT = 4;
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;
    /**
     * Sensor ID written for every input by constructSensorData. writeChannelConfiguration also
     * uses it when a channel's sensor cannot be resolved.
     */
    protected final byte DEFAULT_EXTERNAL_SENSOR_ID = -120;
    /**
     * Object-id suffixes. Each input has five slots: its main reading at i*5, then up to four
     * statistic channels in the order maximum, minimum, average, standard deviation, each taking a
     * slot only when selected. Slot 20 is the battery. For example, input 2 with only the average
     * option uses "3.1" for its reading and "3.2" for the average.
     */
    protected final String ASN1_CHANNEL_IDS[] = {
            "1.1", "1.2", "1.3", "1.4", "1.5",
            "2.1", "2.2", "2.3", "2.4", "2.5",
            "3.1", "3.2", "3.3", "3.4", "3.5",
            "4.1", "4.2", "4.3", "4.4", "4.5",
            "5.1"};
    /**
     * Slot of each input's main reading, equal to its physical index times UF4101_CHAN_COUNT.
     * findObjectIdForPhysicalChannelIndex maps indices 0 to 3 through these.
     */
    protected final byte EXTERNAL1_CHANNEL_INDEX = 0;
    protected final byte EXTERNAL2_CHANNEL_INDEX = 5;
    protected final byte EXTERNAL3_CHANNEL_INDEX = 10;
    protected final byte EXTERNAL4_CHANNEL_INDEX = 15;
    /**
     * Battery slot, the single entry after the four five-slot groups.
     */
    protected final byte BATTERY_CHANNEL_INDEX = 20;
    /**
     * Each input's reading takes 16 bits of a sample record. The offsets below are 0, 16, 32, 48
     * and 64, the same values setUpChannels reaches when no statistic channels are selected, since
     * bitOffset then grows by 16 per input.
     */
    protected final int UF4101_CHANNEL_BIT_SIZE = 0x10; //16 bits 
    protected final int UF4101_EXT1_BIT_OFFSET = 0x0;
    protected final int UF4101_EXT2_BIT_OFFSET = 0x10;
    protected final int UF4101_EXT3_BIT_OFFSET = 0x20;
    protected final int UF4101_EXT4_BIT_OFFSET = 0x30;
    protected final int UF4101_BATT_BIT_OFFSET = 0x40;

    /**
     * Width of the LCD units field. Shorter unit strings are padded on the left to this length
     * before SETLCDUNITS is sent.
     */
    protected final int MAX_LCD_UNITS_CHARACTERS = 3;

    /**
     * Called from constructor, initializes pointers, sets up memory parameters,
     * the read delay and read timeout and the list of supported external sensors.
     *
     * @param parent   OnsetSystem the parent of this logger
     * @param inDevice ODevice the device
     */
    @Override
    public void initObject(final OnsetSystem parent,
                           final ODevice inDevice) {
        super.initObject(parent,
                inDevice);
        // Installs the battery model that the battery-voltage getters read from, using the same
        // reference voltage as the no-argument constructor.
        m_objBattery = new OMBattery_Type8();
        ((OMBattery_Type8) m_objBattery).setVRef(LOGGER_START_BATTERY);

        // Connects to the device. The read timeout and the response buffer sizing below both go
        // through getOConnect(), so this call must come before them.
        getConnection(parent,
                inDevice);

        ((OConnectUSB) getOConnect()).setUSBReadTimeout((short) (10 * 1000));

        // Sets memory from LOGGER_MEMORY_SIZE and the two further layout values. OResponseData is
        // sized from getMemorySize() right after, so this call must come first.
        setMemoryParams(LOGGER_MEMORY_SIZE,
                4096,
                512);
        // Room for the five physical channels; statistic channels are added later by
        // setUpChannels.
        m_objChannelCollection = new ArrayList(UF4101_CHAN_COUNT);
        m_objResponseData = new OResponseData(getMemorySize());
        // create the xfer buffer
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

        // Identity fields follow: product ID, a placeholder firmware version, manufacturer and
        // product name.
        setProductID(LOGGER_DEVICE_ID);
        //If a launch is done the firmware version will get set again.
        setFirmwareVersionNumber((short) 1);
        setManufacturer(new String(LOGGER_MFG_NAME));

        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        // The same read pause that getNEWREADPause reports.
        setReadDelay(LOGGER_NEWREAD_PAUSE);
        setCreationDate(Calendar.getInstance());

        TimeZone tz = TimeZone.getDefault();
        // The raw offset is in milliseconds and is stored in seconds. A zone five hours west of
        // UTC gives -18000000 / 1000 = -18000.
        int iOffset = tz.getRawOffset() / 1000;
        setStartTZOffset(iOffset);
        // The raw offset leaves out daylight saving, so DST is recorded as a separate flag,
        // evaluated at the creation date set just above.
        boolean bDST = tz.inDaylightTime(getCreationDate().getTime());
        setTZisDST(bDST);
        setStartTZString(new String(tz.getDisplayName()));
        setDTFBehavior((short) 8194);
        setDTFVersion((short) 1);
        // The start battery level uses the same reference value given to the battery model.
        setStartBattery(LOGGER_START_BATTERY);
        setTempAlarmSupported(true);
        OExternalSensor.SENSOR_TYPE[] SensorTypes =
                new OExternalSensor.SENSOR_TYPE[]{
                        OExternalSensor.SENSOR_TYPE.ANALOG_TYPE
                };
        // Only analog sensors are requested from the shared sensor list. m_externalSensorTable
        // therefore holds the candidates that every sensor-ID lookup in this class searches, and
        // getExternalSensors lists them in the same order.
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(SensorTypes);

    }  /* initObject */

    public boolean isThermocouple() {
        return false;
    }

    public boolean isUX120() {
        return true;
    }

    public boolean canUseAdvancedLaunchButton() {
        return false;
    }

    /**
     * Indicates if the DataAssistant configuration is supported by the device
     *
     * @return boolean
     */
    public boolean canUseDataAssistantLaunchButton() {
        return false;
    }

    public int getAlarmChannelCount() {
        return ALARM_CHANNEL_COUNT;
    }

    public String getModel() {
        return "HOBO UX120-006M 4 Channel Analog";
    }

    public int getMinimumLoggingInterval() {
        return MINIMUM_LOGGING_INTERVAL;
    }

    /**
     * Minimum Status Interval
     *
     * @return 1 second
     */
    public double getMinimumStatusInterval() {
        return 1.0;
    }

    public int getNEWREADPause() {
        return LOGGER_NEWREAD_PAUSE;
    }

    public boolean hasEEPROM() {
        return false;
    }

    public boolean isEEPROMValid() {
        return false;
    }

    public String getFirmwareVersionString() {
        return null;
    }

    public byte getBatteryType() {
        return 11;
    }

    /**
     * These threshold getters all read from m_objBattery, so they depend on a constructor having
     * installed the OMBattery_Type8 model.
     */
    public double getDeadBatteryVoltage() {
        return m_objBattery.getDeadBatteryVoltage();
    }

    public double getLowBatteryVoltage() {
        return m_objBattery.getLowBatteryVoltage();
    }

    public double getFullBatteryVoltage() {
        return m_objBattery.getFullBatteryVoltage();
    }

    public double getFOUR_LED_BATTERY_VOLTAGE() {
        return m_objBattery.getFourLEDBatteryVoltage();
    }

    public double getTHREE_LED_BATTERY_VOLTAGE() {
        return m_objBattery.getThreeLEDBatteryVoltage();
    }

    public double getTWO_LED_BATTERY_VOLTAGE() {
        return m_objBattery.getTwoLEDBatteryVoltage();
    }

    public double getONE_LED_BATTERY_VOLTAGE() {
        return m_objBattery.getOneLEDBatteryVoltage();
    }

    /**
     * Process Device/Channel information - Set selected status for each channel
     * - process instrument, range
     *
     * @return int - number of channels
     */
    public int setUpChannels() {

        // create the channels
        ArrayList<OChannelTag> oChannelTagList = null;
        // Reassigned on every input, so a sensor found for one input is never carried over to the
        // next.
        OExternalSensor externalSensor = null;
        OMeasurement objMeasurement = null;

        // One tag per physical channel, filled from the header's channel groups by index. A failed
        // extraction is only logged and the tag is still added, so later lookups by channel index
        // stay aligned.
        oChannelTagList = new ArrayList<>();
        for (int i = 0; i < UF4101_CHAN_COUNT; i++) {
            OChannelTag oChannelTag = new OChannelTag(this);
            oChannelTagList.add(oChannelTag);

            if (!oChannelTag.getGroupData(m_objTagDataList.getTagList(), i))
                m_logger.error("OLoggerUF4101:setupChannels - error on channel data extraction from header");
        }

        if (m_objChannelCollection.size() > 0)
            m_objChannelCollection.clear();

        // Ends up as the ID stored on the channel and its measurement. Every path below either
        // assigns it or resets it through the default-sensor fallback.
        byte sensorDeviceID = -1;
        // Running bit position inside a sample record. Each main reading adds 16, and each
        // statistic channel advances it through setUpLoggerFilteredChannel, so the battery is
        // placed after everything selected.
        int bitOffset = 0;

        // Builds the four input channels. Each one gets its sensor, measurement, range, alarm
        // settings and optional statistic channels before the next input starts.
        for (int i = 0; i < UF4101_SENSOR_CHAN_COUNT; i++) {
            OChannelTag oChannelTag = getChannelTag(i, oChannelTagList);
            // A logger that is running and whose header was not recovered is asked which sensors
            // are attached. Otherwise the header tags saved at launch decide the sensor type.
            boolean isInDeployedState = isRunning() && !wasHeaderRecovered();
            if (isInDeployedState) // if logger currently deployed, get sensor info from logger
            {
                try {
                    externalSensor = null;
                    // GETSENS returns one sensor-ID byte per input, indexed by physical channel.
                    // The mask treats the byte as unsigned, so negative IDs such as the default
                    // -120 (136 unsigned) are searched for, while 0 picks the default table entry.
                    // An ID not in the table leaves externalSensor null for the fallback below.
                    byte[] aboExternalSensorTypes = executeGETSENSCommand();
                    sensorDeviceID = aboExternalSensorTypes[i];
                    if ((sensorDeviceID & 0xFF) > 0) {
                        for (int j = 0; j < m_externalSensorTable.length; j++) {
                            if (m_externalSensorTable[j].getIdentifier() == sensorDeviceID) {
                                externalSensor = m_externalSensorTable[j]; //pick up the correct external sensor from the list
                                break;
                            }
                        }
                    } else {
                        externalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                        sensorDeviceID = externalSensor.getIdentifier();
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                    // A failed query marks the ID as -1 and leaves externalSensor null, so the
                    // fallback after this block supplies the default sensor.
                    sensorDeviceID = -1;
                }
            } else { //in Park mode, use channel tag data for sensor type
                // In park mode a fresh tag is read for this channel and its selected instrument is
                // matched against the table identifiers. A missing group or an unmatched
                // instrument gives the default sensor.
                externalSensor = null;
                oChannelTag = new OChannelTag();
                if (oChannelTag.getGroupData(m_objTagDataList.getTagList(), i)) {
                    for (int j = 0; j < m_externalSensorTable.length; j++) {
                        if (m_externalSensorTable[j].getIdentifier() == oChannelTag.getInstrumentSelected()) {
                            externalSensor = m_externalSensorTable[j];
                            sensorDeviceID = externalSensor.getIdentifier();
                            break;
                        }
                    }
                }
                if (externalSensor == null) {
                    externalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                    sensorDeviceID = externalSensor.getIdentifier();
                }
            }
            // Covers a deployed logger that reports an id not found in the table, as well as a
            // failed query.
            if (externalSensor == null) { //fall back to the default sensor
                externalSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
                sensorDeviceID = externalSensor.getIdentifier();
            }

            OChannel aChannel;

            // First slot of this input's group in ASN1_CHANNEL_IDS. It advances once per selected
            // statistic below; input 3, for example, starts at 15 ("4.1").
            int position = i * UF4101_CHAN_COUNT;
            // A 16-bit channel whose type comes from the chosen sensor, enabled according to the
            // tag held in oChannelTag.
            aChannel = new OChannel(16, 0, i, externalSensor.getOChannelType(), oChannelTag.isEnabled(), this);
            aChannel.setObjectId(new ObjectId(getSerialNumber(),
                    ASN1_CHANNEL_IDS[position]));
            // A second tag read for the same group supplies the name, range selector, enabled flag
            // and LCD units used below.
            OChannelTag tag = new OChannelTag(); //store tag for channel name and range selection as needed
            tag.getGroupData(m_objTagDataList.getTagList(), i);
            // The same false flag turns off real-valued limits and raw-table inversion, both on
            // the channel and on its launch-parameter alarm channel.
            boolean bChannelRawIsDegC = false;
            aChannel.setUsesRealForLimits(bChannelRawIsDegC);
            aChannel.setObjMeasurement(externalSensor.getOMeasurement());
            objMeasurement = aChannel.getObjMeasurement();

            // Air velocity measurements get a full-scale raw value of 0xCCCC and all others
            // 0xFFFF. execLoggerSpecificCommands sets the same values again before computing
            // calibration from getFullRaw().
            if (objMeasurement instanceof OMAirVelocity) //code for limiting UX120 flow meter
            {
                objMeasurement.setFullRaw(0xCCCC);
            } else {
                objMeasurement.setFullRaw(0xFFFF);
            }
            aChannel.setOSensorChoices(new OSensorChoices(aChannel,
                    OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
                    new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));

            // The sensor ID is stored on both the channel and its measurement.
            // writeChannelConfiguration later resolves the sensor again from the channel's copy.
            aChannel.setSensorDeviceID(sensorDeviceID); //set the external instrument for the channel.
            aChannel.getObjMeasurement().setSensorType(sensorDeviceID);
            //The range is set after the measurement has been created.
            if (aChannel.getObjMeasurement().getSelectableRange() != null) {
                byte nRangeSelection = tag.getScalingSelector();
                if (nRangeSelection == -1) { //indicates no range selection initially
                    nRangeSelection = 0;
                }
                // The measurement's range, the display range when present, and the channel all
                // receive the same selection, so they stay aligned.
                aChannel.getObjMeasurement().adjustSelectableRange(nRangeSelection);
                if (aChannel.getObjMeasurement().getDisplaySelectableRange() != null) {
                    aChannel.getObjMeasurement().getDisplaySelectableRange().
                            setRangeSelection(nRangeSelection);
                }
                aChannel.setRangeSelection(nRangeSelection);
            }
            //end added range selection on setup

            aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
            aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());

            aChannel.setSensorTableIndex(externalSensor.getPosition());
            aChannel.setSelected(tag.isEnabled());

            // bitOffset places the value inside this configuration's channel data. The raw bit
            // offset comes from the base class's fixed table, indexed by physical channel.
            aChannel.setBitOffsetInChanData(bitOffset);
            aChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[i]);
            aChannel.setExternal(true);
            aChannel.setPhysicalChannelNumber(i);
            aChannel.setRawTableInverted(bChannelRawIsDegC);
            this.getLaunchParameters().getAlarmChannel(i).setRawTableInverted(bChannelRawIsDegC);

            aChannel.setEventBurstLoggingSupported(true);
            aChannel.setAlarmSupported(true);
            // Burst and alarm settings are copied from the launch-parameter alarm channel with the
            // same index as this input.
            aChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
            aChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(i).isHighAlarmEnabled());
            aChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(i).isLowAlarmEnabled());
            aChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(i).getAlarmMode());
            aChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(i).getLockoutHighAlarm());
            aChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(i).getLockoutLowAlarm());
            aChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(i).getAlarmMax());
            aChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(i).getAlarmMin());
            // A disabled limit is stored as an infinite bound on that side in place of the
            // configured value. deviceSpecificSetup stores NaN instead when the header has no
            // threshold.
            if (getLaunchParameters().getAlarmChannel(i).isLowAlarmEnabled())
                aChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(i).getAlarmLow());
            else
                aChannel.setAlarmLow(Double.NEGATIVE_INFINITY);
            if (getLaunchParameters().getAlarmChannel(i).isHighAlarmEnabled())
                aChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(i).getAlarmHigh());
            else
                aChannel.setAlarmHigh(Double.POSITIVE_INFINITY);

            // set the channel name
            aChannel.setChannelName(tag.getChannelName());
            // The header's channel name is used as both the channel name and its label.
            aChannel.setLabel(tag.getChannelName());
            //Write down the default LCD units
            aChannel.setLCDChannelUnitsSupported(true);
            // LCD units come from the header tag. execLoggerSpecificCommands compares them against
            // the abbreviated SI and US units to tell whether they are user-defined.
            aChannel.setLCDUnits(tag.getLCDUnits());
            getChannels().add(aChannel);//add channel
            //temporary values retrieved from the Data Assistant settings
            int shouldWeDACalculate = 0;
            boolean RangeIsSet = false;
            String daUnit = "";
            String daSeriesName = "";
            //its a temp assignment, they must just get over-written.
            double daS = 1.0;
            //its a temp assignment, they must just get over-written.
            double daI = 0.0;
            // Types 23 and 24 are the raw channels that may carry a Data Assistant scaling. The
            // first matching entry's parameter string is read as unit|a|b|a2|b2, and the two
            // number pairs go to ULGHelp.computeSlopeAndIntercept. The string must hold five
            // '|'-separated tokens with numeric values after the unit, or parsing throws out of
            // this method.
            if (aChannel.getChannelTypeIdentifier() == 23
                    || aChannel.getChannelTypeIdentifier() == 24) {
                //then we are looking at a raw channel, get the units and add the DATAVALUE
                ArrayList<OLDataAssistantParamsX> PS = getLaunchParameters().getDA_Params();
                for (OLDataAssistantParamsX da : PS) {
                    if (LoggerUtilities.isDataAssistantChannelMatch(aChannel, da, false)) {
                        RangeIsSet = true;
                        // The first new series name fills the placeholder in the statistic
                        // channels' resource-bundle names below.
                        daSeriesName = (String) da.getNewSeriesName().get(0);
                        StringTokenizer st = new StringTokenizer((String) da.getDA_Params().get(0), "|");
                        String tempUnit = st.nextToken();
                        double na = new Double(st.nextToken()).doubleValue();
                        double nb = new Double(st.nextToken()).doubleValue();
                        double na2 = new Double(st.nextToken()).doubleValue();
                        double nb2 = new Double(st.nextToken()).doubleValue();
                        double coeffAandB[] = ULGHelp.computeSlopeAndIntercept(na, nb, na2, nb2);
                        daS = coeffAandB[0];
                        daI = coeffAandB[1];
                        daUnit = tempUnit;
                        break;
                    }
                }
                // Set for any raw channel, even without a match. The statistic blocks below also
                // require RangeIsSet and an enabled channel before they scale anything.
                shouldWeDACalculate = 1;
            }  //end if for data assistant

            // The main reading takes 16 bits. Each selected statistic then gets the next object-id
            // slot and its bit offset from setUpLoggerFilteredChannel. With all four options
            // selected, input 0 uses "1.1" to "1.5".
            bitOffset += UF4101_CHANNEL_BIT_SIZE;
            if (getLaunchParameters().isLoggingOptionsMaximum()) {
                position++;
                bitOffset = setUpLoggerFilteredChannel(aChannel,
                        ASN1_CHANNEL_IDS[position],
                        null,
                        "0.maximum",
                        "0.max",
                        bitOffset);
                // The scaling goes to the last entry of getChannels(), taken as the maximum
                // channel just set up. Its long and short names are formatted from the resource
                // bundle with the Data Assistant series name as the argument, and its unit becomes
                // the Data Assistant unit.
                if (shouldWeDACalculate != 0) {
                    if (aChannel.isEnabled()) {
                        if (RangeIsSet) {
                            OChannel tempChannel;
                            tempChannel = getChannels().get(this.getChannels().size() - 1);
                            tempChannel.setScaledStatistic(true);
                            tempChannel.setScaledSlope(daS);
                            tempChannel.setScaledIntercept(daI);
                            String whatwhat = MessageFormat.format(olmessageBundle.getString("0.maximum"), daSeriesName);
                            String whatunit = MessageFormat.format(olmessageBundle.getString("0.max"), daSeriesName);
                            tempChannel.getObjMeasurement().setLongProp(whatwhat);
                            tempChannel.getObjMeasurement().setProp(whatunit);
                            tempChannel.getMeasurementObj().setUnit(daUnit);
                        }
                    }
                }
            }
            if (getLaunchParameters().isLoggingOptionsMinimum()) {
                position++;
                bitOffset = setUpLoggerFilteredChannel(aChannel,
                        ASN1_CHANNEL_IDS[position],
                        null,
                        "0.minimum",
                        "0.min",
                        bitOffset);
                // Same scaling as for the maximum, applied to the minimum channel.
                if (shouldWeDACalculate != 0) {
                    if (aChannel.isEnabled()) {
                        if (RangeIsSet) {
                            OChannel tempChannel;
                            tempChannel = getChannels().get(this.getChannels().size() - 1);
                            tempChannel.setScaledStatistic(true);
                            tempChannel.setScaledSlope(daS);
                            tempChannel.setScaledIntercept(daI);
                            String whatwhat = MessageFormat.format(olmessageBundle.getString("0.minimum"), daSeriesName);
                            String whatunit = MessageFormat.format(olmessageBundle.getString("0.min"), daSeriesName);
                            tempChannel.getObjMeasurement().setLongProp(whatwhat);
                            tempChannel.getObjMeasurement().setProp(whatunit);
                            tempChannel.getMeasurementObj().setUnit(daUnit);
                        }
                    }
                }
            }
            if (getLaunchParameters().isLoggingOptionsAverage()) {
                position++;
                bitOffset = setUpLoggerFilteredChannel(aChannel,
                        ASN1_CHANNEL_IDS[position],
                        null,
                        "0.average",
                        "0.avg",
                        bitOffset);
                // Same scaling as for the maximum, applied to the average channel.
                if (shouldWeDACalculate != 0) {
                    if (aChannel.isEnabled()) {
                        if (RangeIsSet) {
                            OChannel tempChannel;
                            tempChannel = getChannels().get(this.getChannels().size() - 1);
                            tempChannel.setScaledStatistic(true);
                            tempChannel.setScaledSlope(daS);
                            tempChannel.setScaledIntercept(daI);
                            String whatwhat = MessageFormat.format(olmessageBundle.getString("0.average"), daSeriesName);
                            String whatunit = MessageFormat.format(olmessageBundle.getString("0.avg"), daSeriesName);
                            tempChannel.getObjMeasurement().setLongProp(whatwhat);
                            tempChannel.getObjMeasurement().setProp(whatunit);
                            tempChannel.getMeasurementObj().setUnit(daUnit);
                        }
                    }
                }
            }
            // Standard deviation also passes the ObjectId of the slot just before its own. With
            // all options on, that slot is the average.
            if (getLaunchParameters().isLoggingOptionsStdDeviation()) {
                position++;
                bitOffset = setUpLoggerFilteredChannel(aChannel,
                        ASN1_CHANNEL_IDS[position],
                        new ObjectId(getSerialNumber(),
                                ASN1_CHANNEL_IDS[position - 1]),
                        "0.standard.deviation",
                        "0.std.dev",
                        bitOffset);
                if (shouldWeDACalculate != 0) {
                    if (aChannel.isEnabled()) {
                        if (RangeIsSet) {
                            OChannel tempChannel;
                            tempChannel = getChannels().get(this.getChannels().size() - 1);
                            tempChannel.setScaledStatistic(true);
                            // The standard deviation of s·x + i equals |s| times that of x, so
                            // only the slope carries over.
                            tempChannel.setScaledSlope(daS);
                            tempChannel.setScaledIntercept(0.0); //the intercept gets lopped off for standard deviation
                            String whatwhat = MessageFormat.format(olmessageBundle.getString("0.standard.deviation"), daSeriesName);
                            String whatunit = MessageFormat.format(olmessageBundle.getString("0.std.dev"), daSeriesName);
                            tempChannel.getObjMeasurement().setLongProp(whatwhat);
                            tempChannel.getObjMeasurement().setProp(whatunit);
                            tempChannel.getMeasurementObj().setUnit(daUnit);
                        }
                    }
                }
            }
        }

        // The battery is physical channel 4, an 8-bit channel of type 5. Its tag is the fifth one
        // built at the top, and its bit offset is whatever the inputs and their statistics left:
        // 64 when no statistics are selected.
        OChannelTag tag = getChannelTag(4, oChannelTagList);
        OChannel battChan = new OChannel(8, 0, 4, 5, tag.isEnabled(), this);
        battChan.setObjectId(new ObjectId(getSerialNumber(),
                ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        OMBattery_Type8 battery = new OMBattery_Type8();
        battery.setVRef(LOGGER_START_BATTERY);
        battChan.setObjMeasurement(battery);
        // Its sensor choices are fixed to the internal battery measurement in place of the
        // external analog list.
        battChan.getOSensorChoices().setUpInternalSensor("battery",
                "logger.battery.voltage.uc",
                battery,
                false, 5);

        battChan.setLongDescription(battChan.getMeasurementObj().getLongProp());
        battChan.setShortDescription(battChan.getMeasurementObj().getProp());
        battChan.setLoggersBatteryChannel(true);
        battChan.setBitOffsetInChanData(bitOffset);
        battChan.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[4]);
        battChan.setPhysicalChannelNumber(4);
        getChannels().add(battChan);
        // Returns the size of getChannels() after the battery is appended.
        return (getChannels().size());
    } /* setUpChannels */

    private OChannelTag getChannelTag(int i, ArrayList oChannelTagList) {
        // Returns the tag at index i. If the list is too short or the entry is not an OChannelTag,
        // the error is logged and a fresh tag tied to this logger is returned instead.
        OChannelTag tag = new OChannelTag(this);
        try {
            tag = (OChannelTag) (oChannelTagList.get(i));
        } catch (Exception ex) {
            m_logger.error("OLoggerUF4101:setupChannels - error on channel tag data list");
            return tag;
        }
        return tag;
    }

    /**
     * Construct the default sensor information for the four external channels
     * and the battery channel.
     *
     * @param os DataOutputStream
     * @return boolean - success/failure
     */
    public boolean constructSensorData(DataOutputStream os) {
        // Each tag is written as a 2-byte tag ID, a 1-byte length and that many value bytes. A
        // channel group opens with 0x8816 and closes with 0x8811.
        try {
            //run the code for the Externals 1 to 4
            for (int i = 0; i < UF4101_SENSOR_CHAN_COUNT; i++) {
                os.writeShort(0x8816);   //channel tag
                os.writeByte(0);         //tag length = 0x00
                os.writeShort(0x8888);
                os.writeByte(0);         //tag length = 0x00
                os.writeShort(0x880B);   // channel enabled tag
                os.writeByte(1);         // tag length = 0x01
                os.writeByte(1);         //channel enabled flag = 1
                os.writeShort(0x880C);   // ext instrument tag
                os.writeByte(1);         // tag length = 0x01
                // All four inputs get the same default sensor. Its measurement class supplies the
                // preferred US or SI unit, shortened by abbreviateUnit to at most three characters
                // for the units tag.
                byte sensorDeviceID = DEFAULT_EXTERNAL_SENSOR_ID;
                os.writeByte(DEFAULT_EXTERNAL_SENSOR_ID);              //External instrument ID
                OExternalSensor oEx = null;
                // If no table entry has the default ID, oEx is null and the next use throws; the
                // outer catch then returns false.
                oEx = getExternalSensor(sensorDeviceID);
                String unit = "";
                //get the preferred unit string
                if (getLaunchParameters().getUSUnits()) {
                    unit = oEx.getMeasurementClass().getUnitOptions()[oEx.getMeasurementClass().getPrefUSUnitIndex()];
                } else {
                    unit = oEx.getMeasurementClass().getUnitOptions()[oEx.getMeasurementClass().getPrefSIUnitIndex()];
                }
                //write the units tag
                byte[] unitbytes = abbreviateUnit(unit).getBytes();
                os.writeShort(0x88A1);  // units tag
                os.writeByte(unitbytes.length);   // tag length
                os.write(unitbytes); //string of units

                //range scaling tag, only for sensors with a selectable range
                if (oEx.getSelectableRange() != null) {
                    // The range tag is written only when the default sensor has a selectable
                    // range, with range 0 selected.
                    os.writeShort(0x889C);
                    os.writeByte(1); // tag length = 0x01
                    os.writeByte(0x00); //range selection
                }
                // end range scaling tag

                os.writeShort(0x88B2);  // alarm mode tag
                os.writeByte(1); // tag length = 0x01
                os.writeByte(0x00);

                os.writeShort(0x8811);   // end of channel group
                os.writeByte(0);         // tag length = 0x00
            }
            //run the following code for the internal battery
            os.writeShort(0x8816);  // channel tag
            os.writeByte(0);        // tag length = 0x00

            os.writeShort(0x8888);
            os.writeByte(0);        // tag length = 0x00

            os.writeShort(0x880B);   // channel enabled tag
            os.writeByte(1);         // tag length = 0x01
            os.writeByte(0);         //channel enabled flag = 0

            os.writeShort(0x880C);   // ext device tag
            os.writeByte(1);         // tag length = 0x01
            os.writeByte(1);         //External device ID = 0x01

            os.writeShort(0x8811);   // end of channel group
            os.writeByte(0);         // tag length = 0x00

            os.writeShort(0x88B3);   // maintain alarm mode tag
            os.writeByte(1);         //tag length = 0x01
            os.writeByte(0x00);

            os.writeShort(0x885F);   // use US units tag
            os.writeByte(1);         //tag length = 0x01
            os.writeByte(0x00);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }  /* constructSensorData */


    /**
     * Process Device Specific Launch Parameters: reads the alarm settings of
     * each external channel from the header.
     *
     * @param byHeader byte[] - unused
     * @return boolean -success/failure
     */
    public boolean deviceSpecificSetup(byte[] byHeader) {
        byte btTagValue;
        // Negative results from getTagByteValue leave the launch parameter unchanged. The units
        // tag holds 0 for US units and 1 for SI, matching what writeChannelConfiguration writes.
        if ((btTagValue = m_objTagDataList.getTagByteValue(0x88B3)) >= 0)
            getLaunchParameters().setMaintainAlarmMode(btTagValue);

        //basic use units tag
        if ((btTagValue = m_objTagDataList.getTagByteValue(0x885F)) >= 0)
            getLaunchParameters().setUSUnits(btTagValue == 0);

        //one alarm channel per external channel, none for the battery
        for (int i = 0; i < UF4101_SENSOR_CHAN_COUNT; i++) {
            if (getLaunchParameters() == null) {
                getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
                return false;
            }
            // Each alarm channel has type 24 and the object id of its input's main reading. It is
            // added to the list before its tags are read, so a later failure leaves the alarm
            // channels already added in place.
            OChannel oAlarmChannel = new OChannel(String.valueOf(this.hashCode()));
            oAlarmChannel.setAlarmSupported(true);
            oAlarmChannel.setChannelNumber(i);
            oAlarmChannel.setChannelTypeIdentifier(24);
            oAlarmChannel.setObjectId(new ObjectId(getSerialNumber(),
                    ASN1_CHANNEL_IDS[i * UF4101_CHAN_COUNT]));
            getLaunchParameters().getAlarmChannelList().add(oAlarmChannel);
            //read in the alarm settings from the channel's header group
            int nIndex = -1;
            // Finds the i-th 0x8816 channel group. If any of the four inputs has no group, setup
            // stops and returns false.
            if ((nIndex = m_objTagDataList.findTag(0x8816,
                    0, i)) == -1) {
                return false;
            }
            OTagDataGroup oChannelTag = (OTagDataGroup) m_objTagDataList.getTag(nIndex);
            if (oChannelTag != null) {
                // Lockout counts and alarm mode are overwritten only when their tags exist in the
                // group.
                OTagData tag = oChannelTag.getTagInGroup(0x8823, 0); // lockout low
                if (tag != null) {
                    oAlarmChannel.setLockoutLowAlarm(tag.getTagShortValue());
                }
                tag = oChannelTag.getTagInGroup(0x8824, 0); // lockout high
                if (tag != null) {
                    oAlarmChannel.setLockoutHighAlarm(tag.getTagShortValue());
                }
                // A threshold tag being present enables that side of the alarm. Without it, that
                // side is disabled and its threshold is set to NaN.
                tag = oChannelTag.getTagInGroup(0x882B, 0); // low alarm threshold
                if (tag != null) {
                    oAlarmChannel.setAlarmLow(tag.getTagFloatValue());
                    oAlarmChannel.setLowAlarmEnabled(true);
                } else {
                    oAlarmChannel.setLowAlarmEnabled(false);
                    oAlarmChannel.setAlarmLow(Double.NaN);
                }
                tag = oChannelTag.getTagInGroup(0x882C, 0); // high alarm threshold
                if (tag != null) {
                    oAlarmChannel.setAlarmHigh(tag.getTagFloatValue());
                    oAlarmChannel.setHighAlarmEnabled(true);
                } else {
                    oAlarmChannel.setHighAlarmEnabled(false);
                    oAlarmChannel.setAlarmHigh(Double.NaN);
                }
                tag = oChannelTag.getTagInGroup(0x88B2, 0); // alarm mode
                if (tag != null)
                    oAlarmChannel.setAlarmMode(tag.getTagByteValue());
            }
        }
        return true;
    }  /* deviceSpecificSetup */

    /**
     * Return external sensors
     *
     * @return String array of all the external sensors
     */
    public String[] getExternalSensors() {
        // Names are returned in table order, so an index into this array is also an index into
        // m_externalSensorTable. With no table or an empty one, the result is a one-element array
        // holding null.
        if ((m_externalSensorTable != null) &&
                (m_externalSensorTable.length > 0)) {
            String aExternalSensors[] = new String[m_externalSensorTable.length];
            for (int i = 0; i < m_externalSensorTable.length; i++) {
                aExternalSensors[i] = m_externalSensorTable[i].getName();
            }
            return (aExternalSensors);
        }
        return new String[1];
    }  /* getExternalSensors */

    /**
     * Write the channel configuration for the four external channels and the battery
     *
     * @param os DataOutputStream
     * @return byte[] - the channel mask (2 bytes) followed by the sensor IDs, null on error
     */
    public byte[] writeChannelConfiguration(DataOutputStream os) {

        // channelMask gets bit i for each enabled input i, and the battery's bit follows them.
        // Inputs 0 and 2 plus the battery give 0b10101 = 0x0015. arySensorByte records the sensor
        // ID written for each input, or -1 for a non-external one.
        short channelMask = 0;
        byte[] arySensorByte = new byte[UF4101_CHAN_COUNT + 2];
        int channelBit = -1;
        OExternalSensor oEx = null;
        try {
            for (int i = 0; i < UF4101_SENSOR_CHAN_COUNT; i++) {
                OChannel aChannel = null;
                // Launch channels 0 to 3 are taken as the four inputs in physical order; their
                // position here decides their mask bit and tag group.
                aChannel = getLaunchParameters().getChannels().get(i);
                channelBit++;
                os.writeShort(0x8816);  // channel tag
                os.writeByte(0);        // tag length = 0x00

                os.writeShort(0x8888);
                os.writeByte(0);        // tag length = 0x00

                os.writeShort(0x880B);   // channel enabled tag
                os.writeByte(1);         // tag length = 0x01
                os.writeBoolean(aChannel.isEnabled()); //channel enabled flag
                if (aChannel.isEnabled()) {
                    channelMask |= (1 << channelBit);
                }
                // The name tag is written only when a name exists. Its length byte is the encoded
                // byte count, so a name has to encode to at most 255 bytes to fit the length
                // field.
                if (aChannel != null && aChannel.getChannelName() != null) {
                    //set the channel name in the header
                    os.writeShort(0x88B5); //channel name tag
                    byte[] nameBytes = aChannel.getChannelName().getBytes(); //NAME TAG
                    os.writeByte(nameBytes.length); // tag length
                    os.write(nameBytes); //channel name
                }

                os.writeShort(0x880C);  // ext instrument tag
                os.writeByte(1);        // tag length = 0x01
                byte sensorDeviceID = -1;
                // An external channel's stored sensor ID is resolved against the table. On
                // success, the channel's measurement, descriptions, selection and table index are
                // refreshed from that sensor, so the written configuration and the in-memory
                // channel agree. An unknown ID or a failure writes the default sensor ID instead.
                if (aChannel.isExternal()) {
                    try {
                        //Get the sensorID for the index
                        oEx = getExternalSensor(aChannel.getSensorDeviceID());
                        //get the sensor id from the external sensor and write it
                        if (oEx != null) {
                            sensorDeviceID = oEx.getIdentifier();
                            //fix up the OChannel to match the OExternalSensor
                            aChannel.setObjMeasurement(oEx.getOMeasurement());
                            aChannel.setLongDescription(aChannel.getMeasurementObj().getLongProp());
                            aChannel.setShortDescription(aChannel.getMeasurementObj().getProp());
                            aChannel.setSelected(true);
                            //Correct the index in the table to match that of the found instrument
                            aChannel.setSensorTableIndex(oEx.getPosition());
                        } else {
                            sensorDeviceID = DEFAULT_EXTERNAL_SENSOR_ID;
                        }
                    } catch (Exception ex) {
                        sensorDeviceID = DEFAULT_EXTERNAL_SENSOR_ID; //try to run the default
                    }
                    arySensorByte[i] = sensorDeviceID;
                    os.writeByte(sensorDeviceID);             //External instrument ID
                } else {
                    arySensorByte[i] = -1;
                    os.writeByte(0);
                }

                try {
                    // The sensor is looked up again for the range tag. A null result or other
                    // exception records the default sensor ID for this input in the returned bytes
                    // and writes no range tag. A range selection of -1 is written as range 0.
                    if ((oEx = getExternalSensor(aChannel.getSensorDeviceID())).getSelectableRange() != null) {
                        //range scaling tag, only for sensors with a selectable range
                        os.writeShort(0x889C);
                        os.writeByte(1); // tag length = 0x01
                        if (aChannel.getRangeSelection() == -1) //no range from the launch screen
                        {
                            os.writeByte(0x00); //range selection
                        } else {
                            os.writeByte(aChannel.getRangeSelection()); //range selection
                        }
                    }
                } catch (Exception ex) {
                    arySensorByte[i] = DEFAULT_EXTERNAL_SENSOR_ID;
                }
                //units tag
                os.writeShort(0x88A1);  // units tag
                // LCD units are written with their encoded byte count as the length. A null units
                // string throws, and the whole call then returns null.
                byte[] nameBytes = aChannel.getLCDUnits().getBytes(); //Unit TAG
                os.writeByte(nameBytes.length);   // tag length
                os.write(nameBytes); //string of units
                //alarm and burst settings
                if (getLaunchParameters().isEventAlarmingSelected()) {
                    OChannel
                            alarmChannel = getLaunchParameters().getAlarmChannel(i);
                    if (alarmChannel != null) {
                        if (alarmChannel.isHighAlarmEnabled() || alarmChannel.isLowAlarmEnabled()) {
                            writeChannelAlarmBurstConfiguration(alarmChannel, os, true);
                        }
                    }
                } else if (getLaunchParameters().isEventBurstLoggingSelected()) {
                    OnsetSystem oParent = getOnsetSystem();
                    OChannel alarmChannel = OnsetSystem.findChannel(getLaunchParameters().getChannels(),
                            new ObjectId(getSerialNumber(),
                                    ASN1_CHANNEL_IDS[i * UF4101_CHAN_COUNT]));
                    if (alarmChannel != null) {
                        if (alarmChannel.isHighAlarmEnabled() || alarmChannel.isLowAlarmEnabled()) {
                            writeChannelAlarmBurstConfiguration(alarmChannel, os, false);
                        }
                    }
                }
                os.writeShort(0x8811);   // end of channel group
                os.writeByte(0);         // tag length = 0x00
            }

            //Set the battery
            os.writeShort(0x8816);  // channel tag
            os.writeByte(0);        // tag length = 0x00
            os.writeShort(0x8888);
            os.writeByte(0);        // tag length = 0x00
            os.writeShort(0x880B);   // channel enabled tag
            os.writeByte(1);         // tag length = 0x01
            OChannel battChan = null;
            OnsetSystem oParent = getOnsetSystem();
            // The battery is found by its object id, not by position. If no such channel exists,
            // the isEnabled call throws and the method returns null.
            battChan = OnsetSystem.findChannel(getLaunchParameters().getChannels(),
                    new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
            if (battChan.isEnabled()) {
                os.writeByte(1);                                    //channel enabled flag = 1
                // channelBit is 3 after the loop, so the battery takes bit 4 (0x10).
                channelBit++;
                channelMask |= (1 << channelBit);
            } else {
                os.writeByte(0);                                  //channel enabled flag = 0
            }
            os.writeShort(0x880C);   // ext device tag
            os.writeByte(1);         // tag length = 0x01
            os.writeByte(0x00);      //External device ID = 0x00, not a sensor
            os.writeShort(0x8811);   // end of channel group
            os.writeByte(0);         // tag length = 0x00

            // 0 selects US units and 1 selects SI, the encoding deviceSpecificSetup decodes.
            os.writeShort(0x885F);   // use US units tag
            os.writeByte(1);         //tag length = 0x01
            //now write the localized US Units value.
            if (getLaunchParameters().getUSUnits())
                os.writeByte(0x00);        // use us units = 0x00
            else
                os.writeByte(0x01);        // use si units = 0x01

        } catch (Exception ex) {
            return null;  //Error in the process of writing the channel configuration
        }

        //channel mask (2 bytes) followed by the sensor IDs
        byte[] arySensorByteID = new byte[UF4101_CHAN_COUNT + 4];
        // The result holds the mask's high byte, then its low byte, then arySensorByte[0] to [4].
        // The battery slot and the last two bytes stay 0.
        arySensorByteID[0] = (byte) (channelMask >> 8);
        arySensorByteID[1] = (byte) channelMask;
        int s = 0;
        for (int i = 2; i < UF4101_CHAN_COUNT + 2; i++) {
            arySensorByteID[i] = arySensorByte[s];
            s++;
        }
        return arySensorByteID;
    }  /* writeChannelConfiguration */

    /**
     * Counts or executes the logger specific commands: ACCAL, SETXFERPARAM and SETLCDUNITS.
     */
    public int execLoggerSpecificCommands(Logger logger,
                                          byte[] commandBuffer,
                                          int index,
                                          boolean justCountingCommands) {
        boolean bResult = false;
        // In execute mode this is the running write position in commandBuffer, advanced by
        // copyCommandToRelaunchBuffer after each command. In counting mode only nNumberOfCommands
        // is used.
        int nExecuteCommands = index;
        int nNumberOfCommands = 0;
        String todo = "OLoggerUF4101:execLoggerSpecificCommands - ";

        if (justCountingCommands) {
            // The base class handles its own commands first and returns either its count or the
            // buffer position after its commands.
            nNumberOfCommands += super.execLoggerSpecificCommands(logger,
                    commandBuffer,
                    index,
                    justCountingCommands);
        } else {
            nExecuteCommands = super.execLoggerSpecificCommands(logger,
                    commandBuffer,
                    index,
                    justCountingCommands);
        }
        if (justCountingCommands) {
            // When only counting, the ACCAL command that the execute branch always attempts is
            // added here.
            nNumberOfCommands += 1;  //ACCAL
            // The count mirrors the execute branch. Each enabled channel not of type 5 (the
            // battery channel's type) adds one SETXFERPARAM and one SETLCDUNITS, plus three more
            // SETXFERPARAM when its type is not 1. Two enabled type-24 inputs give 1 + 2 × 5 = 11
            // on top of the base count.
            for (OChannel oChannel : getLaunchParameters().getChannels()) {
                if (oChannel.isEnabled() && oChannel.getChannelTypeIdentifier() != 5) {
                    nNumberOfCommands += 2;  //SETXFERPARAM + SETLCDUNITS
                    if (oChannel.getChannelTypeIdentifier() != 1) {
                        nNumberOfCommands += 3;  //three more SETXFERPARAM
                    }
                }
            }
        } else {
            try {
                // ACCAL is sent with argument 0 and copied into the buffer. An exception is
                // logged, the buffer position is not advanced for it, and the channel loop still
                // runs.
                bResult = executeACCALCommand((byte) 0);
                nExecuteCommands = copyCommandToRelaunchBuffer(commandBuffer, nExecuteCommands);
                logger.info(todo + " completed ACCAL command, result = " + bResult);
            } catch (Exception ex) {
                logger.error(todo + "error on ACCAL command = " + ex.getMessage());
            }

            for (OChannel oChannel : getLaunchParameters().getChannels()) {
                if (oChannel.isEnabled() && oChannel.getChannelTypeIdentifier() != 5) {
                    OMeasurement objMeasurement = oChannel.getObjMeasurement();
                    // The full-scale raw value is reset here, as in setUpChannels, because the
                    // calibration below is computed from getFullRaw().
                    if (objMeasurement instanceof OMAirVelocity) {
                        objMeasurement.setFullRaw(0xCCCC); //If Air Velocity
                    } else {
                        objMeasurement.setFullRaw(0xFFFF); //If Not Air Velocity
                    }
                    double[] dRanges = objMeasurement.getSensorWorkingRange();
                    OSelectableRange objSelectableRange;
                    if ((objSelectableRange = objMeasurement.getSelectableRange()) != null) {
                        // The selectable range replaces the working range. Both arrays are indexed
                        // by the channel's range selection; a selection of -1 means no range was
                        // chosen, so range 0 is used, as writeChannelConfiguration writes it.
                        int nRangeIndex = oChannel.getRangeSelection() == -1 ? 0 : oChannel.getRangeSelection();
                        dRanges[0] = objSelectableRange.getLowRange()[nRangeIndex];
                        dRanges[1] = objSelectableRange.getRange()[nRangeIndex];
                    }

                    String sPattern = objMeasurement.getCurrentDisplayFormat();
                    // Decimal places come from the display pattern's minimum fraction digits;
                    // "0.00" gives 2. A matching Data Assistant entry later forces 3.
                    DecimalFormat df = new DecimalFormat(sPattern);
                    byte bDecimalPlaces = (byte) df.getMinimumFractionDigits();

                    byte bSensorType = oChannel.getSensorDeviceID();
                    //correct the channel range for the unit system in use:
                    //sensors -74, -73 and -72 switch to SI units, all others to US units
                    if (bSensorType != -74 &&
                            bSensorType != -73 &&
                            bSensorType != -72) {
                        if (getLaunchParameters().getUSUnits()) {
                            dRanges[0] = objMeasurement.convertTo(dRanges[0], objMeasurement.getPrefUSUnitIndex());
                            dRanges[1] = objMeasurement.convertTo(dRanges[1], objMeasurement.getPrefUSUnitIndex());
                        }
                    } else if (!getLaunchParameters().getUSUnits()) {
                        dRanges[0] = objMeasurement.convertTo(dRanges[0], objMeasurement.getPrefSIUnitIndex());
                        dRanges[1] = objMeasurement.convertTo(dRanges[1], objMeasurement.getPrefSIUnitIndex());
                    }
                    //Set Up the original calibration
                    double[] adOne = ULGHelp.computeSlopeAndIntercept(0.0, objMeasurement.getFullRaw(), dRanges[0], dRanges[1]);
                    // The slope and intercept come from ULGHelp.computeSlopeAndIntercept applied
                    // to the pair 0 and getFullRaw() and the range ends after unit conversion.
                    double dSlope = adOne[0];
                    double dFinalIntercept = adOne[1];
                    String daUnit = "";
                    if ((oChannel.getChannelTypeIdentifier() == 23
                            || oChannel.getChannelTypeIdentifier() == 24)
                            && getLaunchParameters().getDA_Params() != null
                            && getLaunchParameters().getDA_Params().size() > 0) {
                        //a Data Assistant scaling is applied on top of the calibration
                        for (OLDataAssistantParamsX da : (ArrayList<OLDataAssistantParamsX>) getLaunchParameters().getDA_Params()) {
                            if (LoggerUtilities.isDataAssistantChannelMatch(oChannel, da, false)) {
                                bDecimalPlaces = (byte) 3;
                                StringTokenizer st = new StringTokenizer((String) da.getDA_Params().get(0), "|");
                                String tempUnit = st.nextToken();
                                daUnit = tempUnit;
                                double na = new Double(st.nextToken()).doubleValue();
                                double nb = new Double(st.nextToken()).doubleValue();
                                double na2 = new Double(st.nextToken()).doubleValue();
                                double nb2 = new Double(st.nextToken()).doubleValue();
                                double coeffAandB[] = ULGHelp.computeSlopeAndIntercept(na, nb, na2, nb2);
                                // The Data Assistant scaling a·y + b is composed with the
                                // calibration s·x + i: the new slope is a·s and the new intercept
                                // is a·i + b. For example, s = 0.5, i = 1, a = 2, b = 3 give slope
                                // 1 and intercept 5.
                                dSlope = coeffAandB[0] * dSlope;
                                dFinalIntercept = coeffAandB[0] * dFinalIntercept + coeffAandB[1];
                                break;
                            }
                        }
                    }  //end if for data assistant

                    // Type 1 channels send only the forward intercept. Every other type also sends
                    // the forward slope and the inverse pair, which is where the counting pass's
                    // three extra commands come from.
                    int nNonStandard = oChannel.getChannelTypeIdentifier() == 1 ? 0 : 1;
                    boolean bNonStandard = oChannel.getChannelTypeIdentifier() != 1;
                    boolean bUSUnits = getLaunchParameters().getUSUnits();
                    // Both preferred units are shortened by abbreviateUnit, so LCD units can be
                    // compared with them in the same three-character form.
                    String siUnit = abbreviateUnit(objMeasurement.getUnitOptions()[objMeasurement.getPrefSIUnitIndex()]);
                    String usUnit = abbreviateUnit(objMeasurement.getUnitOptions()[objMeasurement.getPrefUSUnitIndex()]);
                    String lcdUnits = oChannel.getLCDUnits();
                    String displayUnit;
                    // LCD units that match neither the abbreviated SI nor the US preference are
                    // user-defined and kept. Otherwise the abbreviation for the active unit system
                    // is shown.
                    if (!lcdUnits.equals(siUnit) && !lcdUnits.equals(usUnit)) {
                        //user defined units are kept
                        if (lcdUnits.equals(daUnit)) {
                            displayUnit = daUnit;
                        } else {
                            displayUnit = lcdUnits;
                        }
                    } else if (bUSUnits) {
                        displayUnit = usUnit;
                    } else {
                        displayUnit = siUnit;
                    }
                    try {
                        // Forward transfer parameters are sent as index 0 for the intercept and
                        // index 1 for the slope, each with the flag true and the same 500 value
                        // used by every SETXFERPARAM here.
                        bResult = executeSETXFERPARAMCommand((byte) oChannel.getPhysicalChannelNumber(),
                                (byte) nNonStandard, true, bNonStandard, bDecimalPlaces, (byte) 0,
                                (float) dFinalIntercept, (short) 500);
                        nExecuteCommands = copyCommandToRelaunchBuffer(commandBuffer, nExecuteCommands);
                        logger.info(todo + " completed SETXFERPARAM command, result = " + bResult);
                        if (oChannel.getChannelTypeIdentifier() != 1) {
                            bResult = executeSETXFERPARAMCommand((byte) oChannel.getPhysicalChannelNumber(),
                                    (byte) nNonStandard, true, bNonStandard, bDecimalPlaces, (byte) 1,
                                    (float) dSlope, (short) 500);
                            nExecuteCommands = copyCommandToRelaunchBuffer(commandBuffer, nExecuteCommands);
                            logger.info(todo + " completed SETXFERPARAM command, result = " + bResult);
                            //inverse calibration, guarded against a zero slope
                            double dInverseIntercept = 0.0;
                            double dInverseSlope = 1.0;
                            // The inverse of y = s·x + i is x = (1/s)·y − i/s, so s = 2 and i = 4
                            // give slope 0.5 and intercept −2. A zero slope keeps the identity
                            // pair of 1 and 0, and a zero quotient is not negated.
                            if (dSlope != 0.0) {
                                if ((dInverseIntercept = dFinalIntercept / dSlope) != 0.0) {
                                    dInverseIntercept = -dInverseIntercept;
                                }
                                dInverseSlope = 1.0 / dSlope;
                            }
                            // The inverse pair uses the same index convention as the forward pair,
                            // with the flag false.
                            bResult = executeSETXFERPARAMCommand((byte) oChannel.getPhysicalChannelNumber(),
                                    (byte) nNonStandard, false, bNonStandard, bDecimalPlaces, (byte) 0,
                                    (float) dInverseIntercept, (short) 500);
                            nExecuteCommands = copyCommandToRelaunchBuffer(commandBuffer, nExecuteCommands);
                            logger.info(todo + " completed SETXFERPARAM command, result = " + bResult);
                            bResult = executeSETXFERPARAMCommand((byte) oChannel.getPhysicalChannelNumber(),
                                    (byte) nNonStandard, false, bNonStandard, bDecimalPlaces, (byte) 1,
                                    (float) dInverseSlope, (short) 500);
                            nExecuteCommands = copyCommandToRelaunchBuffer(commandBuffer, nExecuteCommands);
                            logger.info(todo + " completed SETXFERPARAM command, result = " + bResult);
                        }
                        //right-align the units on the LCD
                        StringBuffer buffer = new StringBuffer(displayUnit);
                        // Pads on the left to three characters, so "V" becomes "  V". Longer units
                        // are sent unchanged.
                        for (int k = 0; k < MAX_LCD_UNITS_CHARACTERS - displayUnit.length(); k++) {
                            buffer.insert(0, " ");
                        }
                        // SETLCDUNITS is sent only after the transfer commands succeed; an
                        // exception in any of them skips the rest of this channel's commands and
                        // is logged.
                        bResult = executeSETLCDUNITSCommand((byte) oChannel.getPhysicalChannelNumber(),
                                buffer.toString());
                        nExecuteCommands = copyCommandToRelaunchBuffer(commandBuffer, nExecuteCommands);
                        logger.info(todo + " completed SETLCDUNITS command, result = " + bResult);
                    } catch (Exception e) {
                        logger.error(todo + "exception on SETXFERPARAM or SETLCDUNITS command = " + e.getMessage());
                    }
                }
            }
        }
        // Counting mode returns the number of commands. Execute mode returns the buffer position
        // after the last copied command.
        if (justCountingCommands)
            return nNumberOfCommands;
        return nExecuteCommands;
    }


    public int getMaxMemorySize() {
        return LOGGER_MEMORY_SIZE;
    }

    public int getRawTemperatureValue(OMeasurement inObjMeasurement, final double inDValue) {
        // Finds the raw count whose converted value is nearest inDValue. It scans upward from 0
        // for the first count that converts below the target, then picks between that count and
        // the previous one; this gives the nearest count only when Xfer falls as the count rises.
        // With Xfer(9) = 20.4, Xfer(10) = 19.8 and a target of 20.0, count 10 is returned. If no
        // count below 0xFFFE converts at or below the target, the result is 0. The reset to 0xFFFF
        // changes the measurement passed in.
        inObjMeasurement.setFullRaw(0xFFFF);
        int nBin = 0;
        for (int i = 0; i < 0xFFFE; i++) {
            double dInterpV1 = inObjMeasurement.Xfer(i);
            if (dInterpV1 < inDValue) {
                if (i > 0) {
                    double dInterpV2 = inObjMeasurement.Xfer(i - 1);
                    if (Math.abs(dInterpV2 - inDValue) > Math.abs(dInterpV1 - inDValue))
                        nBin = i;
                    else {
                        nBin = i - 1;
                    }
                } else nBin = i;
                break;
            } else if (dInterpV1 == inDValue) {
                nBin = i;
                break;
            }
        } /* for */
        return (nBin);
    }

    /**
     * Object id of an external channel
     *
     * @param physicalChannelNumber int - physical channel index
     * @return ObjectId, null for indices other than the four external channels
     */
    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(final int physicalChannelNumber) {
        // Inputs 0 to 3 map to the main-reading ids "1.1", "2.1", "3.1" and "4.1". The battery
        // index 4 and any other value give null.
        switch (physicalChannelNumber) {
            case 0:
                return (new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[EXTERNAL1_CHANNEL_INDEX]));
            case 1:
                return (new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[EXTERNAL2_CHANNEL_INDEX]));
            case 2:
                return (new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[EXTERNAL3_CHANNEL_INDEX]));
            case 3:
                return (new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[EXTERNAL4_CHANNEL_INDEX]));
            default:
                return (null);
        } /* switch */
    }  /* findObjectIdForPhysicalChannelIndex */

    private static String abbreviateUnit(String sLongUnit) {
        // Drops every character that is not a letter, digit or hyphen, then keeps at most the
        // first three, upper-cased: "m/s" becomes "MS" and "Volts" becomes "VOL". The units tags
        // and the LCD unit comparison both rely on this form.
        sLongUnit = sLongUnit.replaceAll("[^a-zA-Z0-9\\-]+", "");
        if (sLongUnit.length() < 3)
            return sLongUnit.toUpperCase();
        else
            return sLongUnit.substring(0, 3).toUpperCase();
    }
}
