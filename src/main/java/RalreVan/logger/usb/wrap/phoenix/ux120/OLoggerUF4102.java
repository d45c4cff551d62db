/*
 * Configures a USB plug-load logger that reports RMS volts, RMS amps, active power, active energy,
 * apparent power, power factor and its own battery, on top of the behaviour inherited from
 * OLoggerUSBUX100. initObject sets the battery model, a longer USB read timeout, memory sizes and
 * the header fields. setUpChannels then rebuilds the channel list, taking the enabled mask from
 * the running device or from the stored channel tags. Channels are packed in physical order with
 * their statistic sub-channels, and their bit offsets are summed as it goes. constructSensorData
 * writes a default tagged header stream, and writeChannelConfiguration writes the launch headers
 * from the launch parameters, reads calibration gains from the device and returns the
 * enabled-channel bits. The shared state lives in inherited fields such as m_objBattery,
 * m_objTagDataList and the channel collection.
 */
package RalreVan.logger.usb.wrap.phoenix.ux120;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.wrap.phoenix.ux100.OLoggerUSBUX100;
import RalreVan.measurement.battery.OMBattery_Type12;
import RalreVan.measurement.power.OMPower_PlugLoadAmps;
import RalreVan.measurement.power.OMPower_PlugLoadPowerFactor;
import RalreVan.measurement.power.OMPower_PlugLoadVA;
import RalreVan.measurement.power.OMPower_PlugLoadVolts;
import RalreVan.measurement.power.OMPower_PlugLoadWatts;
import RalreVan.measurement.power.OMPower_PlugLoadkWh;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.logging.log4j.Logger;

/**
 * Seven physical channels are used, numbered 0 to 6 by the *_OFFSET constants; the seventh is the
 * battery. Most overrides below return fixed capability answers, and the substantive work is in
 * initObject, setUpChannels and the two header writers.
 */
public class OLoggerUF4102 extends OLoggerUSBUX100 {

    /**
     * The no-argument form only sets the button texts and a battery model with a 3.3 reference.
     * Unlike the two-argument constructor it does not call initObject, so connection, memory and
     * header setup happen only if initObject is called later.
     */
    public OLoggerUF4102() {
        super();

        initButtonAlarmDescriptions();

        /* Create a battery object with the right alarm levels etc*/
        m_objBattery = new OMBattery_Type12();

        /* Set battery voltage to correct model */
        ((OMBattery_Type12) m_objBattery).setVRef(3.3);
    }

    /**
     * The order matters here: the superclass is built first, then the button texts are set, then
     * initObject runs. initObject replaces the battery and the channel collection and needs the
     * connection the superclass can reach.
     */
    public OLoggerUF4102(OnsetSystem onsetSystem, ODevice oDevice) {

        super(onsetSystem, oDevice);

        initButtonAlarmDescriptions();

        initObject(onsetSystem, oDevice);
    }

    /**
     * Set descriptions for button alarm events
     */
    private void initButtonAlarmDescriptions() {
        // Labels four custom event codes as up and down events for two buttons, using text from
        // olmessageBundle; getEventEntryCustom must already return an entry for each code, because
        // the result is used directly.
        getEventEntryCustom((byte) 0x03).setDescription(
                olmessageBundle.getString("start.stop.button.up"));
        getEventEntryCustom((byte) 0x04).setDescription(
                olmessageBundle.getString("start.stop.button.down"));
        getEventEntryCustom((byte) 0x08).setDescription(
                olmessageBundle.getString("next.clear.button.up"));
        getEventEntryCustom((byte) 0x09).setDescription(
                olmessageBundle.getString("next.clear.button.down"));
    }

    /* device parameters */
    // ------------------------------------------------------------------------
    protected final short LOGGER_DEVICE_ID = 4102;
    /**
     * Returned by getModel and also written into the header as the product name by initObject.
     */
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX120-018 Plug Load";
    /**
     * Written into the header as the start battery voltage by initObject.
     */
    protected final float LOGGER_START_BATTERY = (float) 2.5;
    // 0x3f0000 bytes
    protected final int LOGGER_MEMORY_SIZE = (0x3f0000);
    /**
     * Static so it can serve both setReadDelay in initObject and getNEWREADPause; both see the
     * same 500.
     */
    protected static final int LOGGER_NEWREAD_PAUSE = 500;
    /**
     * Physical channel numbers 0 to 6. Each one is also the tag group index, the index into
     * UFXXX_FIXED_CHANNEL_BIT_OFFSETS and the bit position in the enabled mask, so RMS current at
     * offset 1 uses mask bit 0x0002.
     */
    protected final int UF4102_RMS_VOLTS_OFFSET = 0;
    protected final int UF4102_RMS_CURRENT_OFFSET = 1;
    protected final int UF4102_ACTIVE_POWER_OFFSET = 2;
    protected final int UF4102_ACTIVE_ENERGY_OFFSET = 3;
    protected final int UF4102_APPARENT_POWER_OFFSET = 4;
    protected final int UF4102_POWER_FACTOR_OFFSET = 5;
    protected final int UF4102_BATT_OFFSET = 6;
    /**
     * Six sensor channels plus the battery; it sizes the mask loop in setUpChannels and the
     * initial channel list capacity.
     */
    protected final int UF4102_CHAN_COUNT = 7;
    /**
     * The number of sensor channels that get full header entries in constructSensorData and
     * writeChannelConfiguration; the battery entry is written separately after them.
     */
    protected final int UF4102_SENSOR_CHAN_COUNT = 6;
    protected final int DEFAULT_SENSOR_INDEX = 0;
    /** Minimum advertised logging interval * */
    protected final int MINIMUM_LOGGING_INTERVAL = (1);
    /** this Logger does not do temperature alarms/compliance * */
    public final int ALARM_CHANNEL_COUNT = 0;
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;
    /**
     * There are 22 ids, indexed by the *_CHANNEL_INDEX constants below. The string concatenation
     * "1" + ".3" simply gives "1.3". Each sensor has a base id followed by max, min and average
     * ids, for example "3.1" to "3.4" for active power. Active energy has only "4.1" and the
     * battery only "7.1".
     */
    protected final String[] ASN1_CHANNEL_IDS = new String[]{"1.1", "1.2", "1" +
            ".3", "1.4", "2.1", "2.2", "2.3", "2.4", "3.1", "3.2", "3.3", "3.4",
            "4.1",
            "5.1", "5.2", "5.3", "5.4", "6.1", "6.2", "6.3", "6.4", "7.1"};

    /**
     * These index ASN1_CHANNEL_IDS, not physical channels. For example, ACTIVE_POWER_CHANNEL_INDEX
     * 8 selects "3.1" while its physical offset is 2.
     */
    protected final byte RMS_VOLTAGE_CHANNEL_INDEX = 0;
    protected final byte RMS_VOLTAGE_MAX_CHANNEL_INDEX = 1;
    protected final byte RMS_VOLTAGE_MIN_CHANNEL_INDEX = 2;
    protected final byte RMS_VOLTAGE_AVG_CHANNEL_INDEX = 3;
    protected final byte RMS_CURRENT_CHANNEL_INDEX = 4;
    protected final byte RMS_CURRENT_MAX_CHANNEL_INDEX = 5;
    protected final byte RMS_CURRENT_MIN_CHANNEL_INDEX = 6;
    protected final byte RMS_CURRENT_AVG_CHANNEL_INDEX = 7;
    /**
     * Index 8 to 11 give "3.1" to "3.4" for active power and its statistics.
     */
    protected final byte ACTIVE_POWER_CHANNEL_INDEX = 8;
    protected final byte ACTIVE_POWER_MAX_CHANNEL_INDEX = 9;
    protected final byte ACTIVE_POWER_MIN_CHANNEL_INDEX = 10;
    protected final byte ACTIVE_POWER_AVG_CHANNEL_INDEX = 11;
    /**
     * Active energy has a single index because setUpChannels gives it no statistic sub-channels.
     */
    protected final byte ACTIVE_ENERGY_CHANNEL_INDEX = 12;
    protected final byte APPARENT_POWER_CHANNEL_INDEX = 13;
    protected final byte APPARENT_POWER_MAX_CHANNEL_INDEX = 14;
    protected final byte APPARENT_POWER_MIN_CHANNEL_INDEX = 15;
    protected final byte APPARENT_POWER_AVG_CHANNEL_INDEX = 16;
    protected final byte POWER_FACTOR_CHANNEL_INDEX = 17;
    protected final byte POWER_FACTOR_MAX_CHANNEL_INDEX = 18;
    protected final byte POWER_FACTOR_MIN_CHANNEL_INDEX = 19;
    protected final byte POWER_FACTOR_AVG_CHANNEL_INDEX = 20;
    /**
     * Index 21 gives "7.1". writeChannelConfiguration uses this id to find the battery channel in
     * the launch parameters.
     */
    protected final byte BATTERY_CHANNEL_INDEX = 21;

    /**
     * Sample width in bits per sensor channel. setUpChannels adds these to the running bit offset
     * whether or not the channel is enabled.
     */
    protected final int UF4102_VOLT_CHAN_BITS = 24;
    protected final int UF4102_AMP_CHAN_BITS = 24;
    protected final int UF4102_WATT_CHAN_BITS = 24;
    /**
     * Energy samples are 32 bits wide, so they advance the bit offset by 32 rather than 24.
     */
    protected final int UF4102_WH_CHAN_BITS = 32;
    protected final int UF4102_VA_CHAN_BITS = 24;
    /**
     * Power factor samples are 16 bits wide, the narrowest of the sensor channels.
     */
    protected final int UF4102_PF_CHAN_BITS = 16;
    /**
     * Register selectors passed to executeREADPLUGLOADCALCommand in writeChannelConfiguration.
     * Power factor has none, so its multiplier is forced to 1 there.
     */
    protected final byte RMS_VOLTAGE_GAIN_REGISTER = 0x06;
    protected final byte RMS_CURRENT_GAIN_REGISTER = 0x08;
    protected final byte ACTIVE_POWER_GAIN_REGISTER = 0x0C;
    protected final byte ACTIVE_ENERGY_GAIN_REGISTER = 0x0B;
    protected final byte APPARENT_POWER_GAIN_REGISTER = 0x0E;
    // ------------------------------------------------------------------------

    @Override
    public void initObject(OnsetSystem onsetSystem, ODevice oDevice) {

        // channels are cleared & created in setUpChannels()
        super.initObject(onsetSystem, oDevice);

        // Replaces whatever battery object exists after the superclass setup, with the same 3.3
        // reference the constructors use, so the battery threshold getters below read this model.
        m_objBattery = new OMBattery_Type12();
        ((OMBattery_Type12) m_objBattery).setVRef(3.3);

        // increased USB read timeout
        getConnection(onsetSystem, oDevice);
        ((OConnectUSB) getOConnect()).setUSBReadTimeout((short) (10 * 1000));

        // Uses the same size constant that getMaxMemorySize returns, so the two stay in step.
        setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512);

        // The initial capacity is 7, one per physical channel. With every statistic enabled
        // setUpChannels adds 22 entries, which is 7 base channels plus 3 for each of the 5 sensors
        // with statistics, so the list simply grows past it.
        m_objChannelCollection = new ArrayList<>(UF4102_CHAN_COUNT);

        // The response data buffer is sized from getMemorySize, which is read after
        // setMemoryParams so that the new size applies.
        m_objResponseData = new OResponseData(getMemorySize());
        // Needs the connection obtained above; the response buffer length comes from the
        // connection and not from the logger memory.
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

        /*
         * set up header data
         */
        setProductID(LOGGER_DEVICE_ID);
        // The header starts with firmware version 1 and, on the next lines, a deployment count of
        // 0.
        setFirmwareVersionNumber((short) 1);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(LOGGER_NEWREAD_PAUSE);
        // The creation date must be set before setTZisDST, which tests that date for daylight
        // time.
        setCreationDate(Calendar.getInstance());
        // default timezone
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 stores
        // seconds, so an offset of -5 hours becomes -18000000 / 1000 = -18000.
        setStartTZOffset(tz.getRawOffset() / 1000);
        // Daylight saving is recorded separately as a flag, taken from whether the creation
        // instant falls in daylight time in the default zone.
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        // getDisplayName gives the long zone name in the default locale.
        setStartTZString(new String(tz.getDisplayName()));
        setDTFBehavior((short) 0x2002);
        setDTFVersion((short) 1);
        // Stores the 2.5 start battery value declared above.
        setStartBattery(LOGGER_START_BATTERY);

        // no temperature alarms on this logger
        setTempAlarmSupported(false);

    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    //
    // Implementation of OLoggerUSB abstract methods
    //
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean isThermocouple() {
        return false;
    }

    @Override
    public boolean isUX120() {
        return true;
    }

    @Override
    public boolean canUseAdvancedLaunchButton() {
        return false;
    }

    @Override
    public boolean canUseDataAssistantLaunchButton() {
        return false;
    }

    /**
     * The returned array has one element and that element is null; it is not an empty array, so
     * callers that iterate it see one null entry.
     */
    @Override
    public String[] getExternalSensors() {
        // no external sensors on this logger
        return new String[1];
    }

    @Override
    public int getAlarmChannelCount() {
        return ALARM_CHANNEL_COUNT;
    }

    @Override
    public String getModel() {
        return LOGGER_PRODUCT_NAME;
    }

    @Override
    public int getMinimumLoggingInterval() {
        return MINIMUM_LOGGING_INTERVAL;
    }

    @Override
    public double getMinimumStatusInterval() {
        return 1.0;
    }

    @Override
    public int getNEWREADPause() {
        return LOGGER_NEWREAD_PAUSE;
    }

    @Override
    public boolean hasEEPROM() {
        return false;
    }

    @Override
    public boolean isEEPROMValid() {
        return false;
    }

    /**
     * Returns null rather than a version string, so callers get no text from this logger.
     */
    @Override
    public String getFirmwareVersionString() {
        return null;

    }

    /**
     * Type 12 matches the OMBattery_Type12 model set in the constructors and initObject.
     */
    @Override
    public byte getBatteryType() {
        return 12;
    }

    /**
     * The battery thresholds here and below are delegated to m_objBattery, so they follow
     * whichever battery object was set last.
     */
    @Override
    public double getDeadBatteryVoltage() {
        return m_objBattery.getDeadBatteryVoltage();
    }

    @Override
    public double getLowBatteryVoltage() {
        return m_objBattery.getLowBatteryVoltage();
    }

    @Override
    public double getFullBatteryVoltage() {
        return m_objBattery.getFullBatteryVoltage();
    }

    @Override
    public double getFOUR_LED_BATTERY_VOLTAGE() {
        return m_objBattery.getFourLEDBatteryVoltage();
    }

    @Override
    public double getTHREE_LED_BATTERY_VOLTAGE() {
        return m_objBattery.getThreeLEDBatteryVoltage();
    }

    @Override
    public double getTWO_LED_BATTERY_VOLTAGE() {
        return m_objBattery.getTwoLEDBatteryVoltage();
    }

    @Override
    public double getONE_LED_BATTERY_VOLTAGE() {
        return m_objBattery.getOneLEDBatteryVoltage();
    }


    /**
     * Rebuilds the channel list and returns how many channels it now holds, between 7 with no
     * statistics and 22 with all of them. Statistic bits must be set on each parent before its
     * isStatistics checks, and every parent is added before its sub-channels.
     */
    @Override
    public int setUpChannels() throws OException {
        // Holds the ASN1_CHANNEL_IDS index of the channel being built; it is reassigned at the
        // start of each channel block.
        int nChannelIndex = 0;

        /*
         * bit offset of the next channel in the channel data
         */
        int nHardwareChannelIndex = 0;
        OChannel objChannel = null;
        OChannelTag objTag = null;

        ObjectId rgalChannelsEnabled[] = new ObjectId[UF4102_CHAN_COUNT];
        for (int i = 0; i < UF4102_CHAN_COUNT; i++) {
            rgalChannelsEnabled[i] = null;
        }

        /*
         * Bit mask of enabled channels: from the running logger, or else from
         * the stored channel tags.
         */
        int iBitmask = 0;

        // A running logger is asked for its live mask unless its header was recovered. Any
        // failure, checked or not, is rethrown as OException(2, 2014, message), so callers see
        // only OException.
        if (isRunning() && !wasHeaderRecovered()) {
            try {
                iBitmask = executeGETCHANCommand();
            } catch (Exception e) {
                throw new OException(2, 2014, e.getMessage());
            }
        } else {
            // Otherwise the mask is built from the stored tags: bit i is set only when group i
            // exists and is enabled. For example, enabled tags 0, 2 and 6 give 0b1000101 = 0x45.
            iBitmask = 0;
            int nShift = 0x1;
            for (int indx = 0; indx < UF4102_CHAN_COUNT; indx++) {
                objTag = new OChannelTag();
                if (objTag.getGroupData(m_objTagDataList.getTagList(), indx)) {
                    if (objTag.isEnabled()) {
                        iBitmask |= nShift;
                    }
                }

                // The shift moves even when a tag is missing, so bit positions always match tag
                // indices.
                nShift <<= 1;
            }
        }

        // Empties the existing collection before rebuilding, so a repeated call does not keep
        // channels from an earlier build.
        if (m_objChannelCollection.size() > 0) {
            m_objChannelCollection.clear();
        }

        /******************************************************************/
        /* Now iterate thru each of the 7 channels of data and meta data */
        /******************************************************************/

        // Set up Channel index 0
        nChannelIndex = RMS_VOLTAGE_CHANNEL_INDEX;
        // Each sensor uses the mask bit of its physical offset, here bit 0; later blocks test
        // 0x0002 up to 0x0020. The battery enable flag comes from its tag instead.
        boolean fEnabled = ((iBitmask & 0x0001) > 0);
        // The fourth argument, 50, is the same value given to setUpInternalSensor below; each
        // sensor block pairs its own value this way.
        objChannel = new OChannel(UF4102_VOLT_CHAN_BITS, 0,
                UF4102_RMS_VOLTS_OFFSET, 50,
                fEnabled, this);
        // The object id joins the serial number with "1.1". findObjectIdForPhysicalChannelIndex
        // rebuilds the same id for physical channel 0.
        objChannel.setObjectId(new ObjectId(getSerialNumber(),
                ASN1_CHANNEL_IDS[nChannelIndex]));

        objTag = new OChannelTag();
        // The boolean result is not checked here, unlike in the mask loop, so the channel takes
        // whatever this new tag holds when no group data is found.
        objTag.getGroupData(m_objTagDataList.getTagList(), UF4102_RMS_VOLTS_OFFSET);

        // The channel and its sensor choice each get their own measurement instance; calibration
        // below is applied only to the channel's instance.
        objChannel.setObjMeasurement(new OMPower_PlugLoadVolts());
        objChannel.getOSensorChoices().setUpInternalSensor("rms.voltage",
                "rms.voltage", new OMPower_PlugLoadVolts(), false, 50);

        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        // There are two offsets: the packed offset, which depends on which statistics come before
        // this channel, and a fixed raw offset from the inherited table, which does not.
        objChannel.setBitOffsetInChanData(nHardwareChannelIndex);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4102_RMS_VOLTS_OFFSET]);
        objChannel.setPhysicalChannelNumber(UF4102_RMS_VOLTS_OFFSET);
        // This block turns off alarms and event-burst logging for the channel.
        objChannel.setAlarmSupported(false);
        objChannel.setEventBurstLoggingSupported(false);
        objChannel.setEventBurstLoggingEnabled(false);

        // name and label come from the stored channel tag
        objChannel.setChannelName(objTag.getChannelName());
        // The tag's channel name is used for both the name and the label.
        objChannel.setLabel(objTag.getChannelName());

        objChannel.setStatisticsSupported(true);
        // These bits drive the isStatisticsMaximum, isStatisticsMinimum and isStatisticsAverage
        // checks below, so they must be set before them.
        objChannel.setChannelStatisticsBits(objTag.getChannelStatistics());

        objChannel.setChannelCalibrationNeeded(true);
        // The tag multiplier is copied both to the channel and, just below, to its measurement
        // object. writeChannelConfiguration later overwrites the channel copy with the device
        // gain.
        objChannel.setChannelCalibrationMultiplier(objTag.getChannelCalibrationMultiplier());
        objChannel.setChannelCalibrationOffset(objTag.getChannelCalibrationOffset());

        ((OMPower_PlugLoadVolts) objChannel.getMeasurementObj())
                .setCalibrationMultiplier(objTag.getChannelCalibrationMultiplier());

        // The parent is added before its statistic sub-channels, so the list order matches the bit
        // layout.
        getChannels().add(objChannel);

        // With no statistics enabled, the offsets accumulate as volts 0, current 24, power 48,
        // energy 72, apparent power 104, power factor 128 and battery 144.
        nHardwareChannelIndex += UF4102_VOLT_CHAN_BITS;

        // setUpLoggerFilteredChannel returns the next free bit offset, so each enabled statistic
        // takes the space after the previous one. The max, min and average checks always run in
        // that order.
        if (objChannel.isStatisticsMaximum()) {
            // Max RMS Volts channel
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[RMS_VOLTAGE_MAX_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.maximum", "0.max", // channel name prefix
                    nHardwareChannelIndex);
        }
        if (objChannel.isStatisticsMinimum()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[RMS_VOLTAGE_MIN_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.minimum", "0.min", // channel name prefix
                    nHardwareChannelIndex);
        }

        if (objChannel.isStatisticsAverage()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[RMS_VOLTAGE_AVG_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.average", "0.avg", // channel name prefix
                    nHardwareChannelIndex);
        }

        /**************************************************************************/
        // Set up Channel index 1
        nChannelIndex = RMS_CURRENT_CHANNEL_INDEX;
        // RMS current uses mask bit 1 and the ids "2.1" to "2.4".
        fEnabled = ((iBitmask & 0x0002) > 0);
        objChannel = new OChannel(UF4102_AMP_CHAN_BITS, 0,
                UF4102_RMS_CURRENT_OFFSET, 51,
                fEnabled, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(),
                ASN1_CHANNEL_IDS[nChannelIndex]));

        objTag = new OChannelTag();
        // As for volts, the tag result is not checked.
        objTag.getGroupData(m_objTagDataList.getTagList(), UF4102_RMS_CURRENT_OFFSET);

        objChannel.setObjMeasurement(new OMPower_PlugLoadAmps());
        objChannel.getOSensorChoices().setUpInternalSensor("rms.current",
                "rms.current", new OMPower_PlugLoadAmps(), false, 51);

        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(nHardwareChannelIndex);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4102_RMS_CURRENT_OFFSET]);
        objChannel.setPhysicalChannelNumber(UF4102_RMS_CURRENT_OFFSET);
        objChannel.setAlarmSupported(false);
        objChannel.setEventBurstLoggingSupported(false);
        objChannel.setEventBurstLoggingEnabled(false);

        // name and label come from the stored channel tag
        objChannel.setChannelName(objTag.getChannelName());
        objChannel.setLabel(objTag.getChannelName());

        objChannel.setStatisticsSupported(true);
        objChannel.setChannelStatisticsBits(objTag.getChannelStatistics());

        objChannel.setChannelCalibrationNeeded(true);
        objChannel.setChannelCalibrationMultiplier(objTag.getChannelCalibrationMultiplier());
        objChannel.setChannelCalibrationOffset(objTag.getChannelCalibrationOffset());

        ((OMPower_PlugLoadAmps) objChannel.getMeasurementObj()).setCalibrationMultiplier(objTag
                .getChannelCalibrationMultiplier());

        getChannels().add(objChannel);

        // Current adds 24 bits before any of its statistic sub-channels.
        nHardwareChannelIndex += UF4102_AMP_CHAN_BITS;

        if (objChannel.isStatisticsMaximum()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[RMS_CURRENT_MAX_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.maximum", "0.max", // channel name prefix
                    nHardwareChannelIndex);
        }
        if (objChannel.isStatisticsMinimum()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[RMS_CURRENT_MIN_CHANNEL_INDEX],
                    null, "0.minimum", "0.min", nHardwareChannelIndex);
        }

        if (objChannel.isStatisticsAverage()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[RMS_CURRENT_AVG_CHANNEL_INDEX],
                    null, "0.average", "0.avg", nHardwareChannelIndex);
        }

        /**************************************************************************/
        // Set up Channel index 2
        nChannelIndex = ACTIVE_POWER_CHANNEL_INDEX;
        // Active power uses mask bit 2 and the ids "3.1" to "3.4".
        fEnabled = ((iBitmask & 0x0004) > 0);
        objChannel = new OChannel(UF4102_WATT_CHAN_BITS, 0,
                UF4102_ACTIVE_POWER_OFFSET, 52,
                fEnabled, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(),
                ASN1_CHANNEL_IDS[nChannelIndex]));

        objTag = new OChannelTag();
        objTag.getGroupData(m_objTagDataList.getTagList(), UF4102_ACTIVE_POWER_OFFSET);

        objChannel.setObjMeasurement(new OMPower_PlugLoadWatts());
        objChannel.getOSensorChoices().setUpInternalSensor("active.power",
                "active.power", new OMPower_PlugLoadWatts(), false, 52);

        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(nHardwareChannelIndex);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4102_ACTIVE_POWER_OFFSET]);
        objChannel.setPhysicalChannelNumber(UF4102_ACTIVE_POWER_OFFSET);
        objChannel.setAlarmSupported(false);
        objChannel.setEventBurstLoggingSupported(false);
        objChannel.setEventBurstLoggingEnabled(false);

        // name and label come from the stored channel tag
        objChannel.setChannelName(objTag.getChannelName());
        objChannel.setLabel(objTag.getChannelName());

        objChannel.setStatisticsSupported(true);
        objChannel.setChannelStatisticsBits(objTag.getChannelStatistics());

        objChannel.setChannelCalibrationNeeded(true);
        objChannel.setChannelCalibrationMultiplier(objTag.getChannelCalibrationMultiplier());
        objChannel.setChannelCalibrationOffset(objTag.getChannelCalibrationOffset());

        ((OMPower_PlugLoadWatts) objChannel.getMeasurementObj()).setCalibrationMultiplier(objTag
                .getChannelCalibrationMultiplier());

        getChannels().add(objChannel);

        // Active power adds 24 bits before any of its statistic sub-channels.
        nHardwareChannelIndex += UF4102_WATT_CHAN_BITS;

        if (objChannel.isStatisticsMaximum()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel
                    , ASN1_CHANNEL_IDS[ACTIVE_POWER_MAX_CHANNEL_INDEX]
                    , null // use main measurement object
                    , "0.maximum", "0.max" // channel name prefix
                    , nHardwareChannelIndex);
        }
        if (objChannel.isStatisticsMinimum()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel,
                    ASN1_CHANNEL_IDS[ACTIVE_POWER_MIN_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.minimum", "0.min", // channel name prefix
                    nHardwareChannelIndex);
        }

        if (objChannel.isStatisticsAverage()) {

            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[ACTIVE_POWER_AVG_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.average", "0.avg", // channel name prefix
                    nHardwareChannelIndex);
        }

        /**************************************************************************/
        // Set up Channel index 3
        nChannelIndex = ACTIVE_ENERGY_CHANNEL_INDEX;
        // Active energy uses mask bit 3. It is 32 bits wide and has no statistic sub-channels.
        fEnabled = ((iBitmask & 0x0008) > 0);
        objChannel = new OChannel(UF4102_WH_CHAN_BITS, 0,
                UF4102_ACTIVE_ENERGY_OFFSET, 53,
                fEnabled, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(),
                ASN1_CHANNEL_IDS[nChannelIndex]));

        objTag = new OChannelTag();
        objTag.getGroupData(m_objTagDataList.getTagList(), UF4102_ACTIVE_ENERGY_OFFSET);

        objChannel.setObjMeasurement(new OMPower_PlugLoadkWh());
        objChannel.getOSensorChoices().setUpInternalSensor("active.energy",
                "active.energy", new OMPower_PlugLoadkWh(), false, 53);

        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(nHardwareChannelIndex);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4102_ACTIVE_ENERGY_OFFSET]);
        objChannel.setPhysicalChannelNumber(UF4102_ACTIVE_ENERGY_OFFSET);
        objChannel.setAlarmSupported(false);
        objChannel.setEventBurstLoggingSupported(false);
        objChannel.setEventBurstLoggingEnabled(false);

        // name and label come from the stored channel tag
        objChannel.setChannelName(objTag.getChannelName());
        objChannel.setLabel(objTag.getChannelName());

        // only instantaneous active energy, no min/max/avg
        objChannel.setStatisticsSupported(false);

        objChannel.setChannelCalibrationNeeded(true);
        objChannel.setChannelCalibrationMultiplier(objTag.getChannelCalibrationMultiplier());
        objChannel.setChannelCalibrationOffset(objTag.getChannelCalibrationOffset());

        ((OMPower_PlugLoadkWh) objChannel.getMeasurementObj()).setCalibrationMultiplier(objTag
                .getChannelCalibrationMultiplier());

        getChannels().add(objChannel);
        // Energy adds 32 bits.
        nHardwareChannelIndex += UF4102_WH_CHAN_BITS;

        /**************************************************************************/
        // Set up Channel index 4
        nChannelIndex = APPARENT_POWER_CHANNEL_INDEX;
        // Apparent power uses mask bit 4 and the ids "5.1" to "5.4".
        fEnabled = ((iBitmask & 0x0010) > 0);
        objChannel = new OChannel(UF4102_VA_CHAN_BITS, 0,
                UF4102_APPARENT_POWER_OFFSET, 55,
                fEnabled, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(),
                ASN1_CHANNEL_IDS[nChannelIndex]));

        objTag = new OChannelTag();
        objTag.getGroupData(m_objTagDataList.getTagList(), UF4102_APPARENT_POWER_OFFSET);

        objChannel.setObjMeasurement(new OMPower_PlugLoadVA());
        objChannel.getOSensorChoices().setUpInternalSensor("apparent.power",
                "apparent.power", new OMPower_PlugLoadVA(), false, 55);

        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(nHardwareChannelIndex);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4102_APPARENT_POWER_OFFSET]);
        objChannel.setPhysicalChannelNumber(UF4102_APPARENT_POWER_OFFSET);
        objChannel.setAlarmSupported(false);
        objChannel.setEventBurstLoggingSupported(false);
        objChannel.setEventBurstLoggingEnabled(false);

        // name and label come from the stored channel tag
        objChannel.setChannelName(objTag.getChannelName());
        objChannel.setLabel(objTag.getChannelName());

        objChannel.setStatisticsSupported(true);
        objChannel.setChannelStatisticsBits(objTag.getChannelStatistics());

        objChannel.setChannelCalibrationNeeded(true);
        objChannel.setChannelCalibrationMultiplier(objTag.getChannelCalibrationMultiplier());
        objChannel.setChannelCalibrationOffset(objTag.getChannelCalibrationOffset());

        ((OMPower_PlugLoadVA) objChannel.getMeasurementObj()).setCalibrationMultiplier(objTag
                .getChannelCalibrationMultiplier());

        getChannels().add(objChannel);
        // Apparent power adds 24 bits before any of its statistic sub-channels.
        nHardwareChannelIndex += UF4102_VA_CHAN_BITS;

        if (objChannel.isStatisticsMaximum()) {

            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[APPARENT_POWER_MAX_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.maximum", "0.max", // channel name prefix
                    nHardwareChannelIndex);
        }
        if (objChannel.isStatisticsMinimum()) {

            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[APPARENT_POWER_MIN_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.minimum", "0.min", // channel name prefix
                    nHardwareChannelIndex);
        }

        if (objChannel.isStatisticsAverage()) {

            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[APPARENT_POWER_AVG_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.average", "0.avg", // channel name prefix
                    nHardwareChannelIndex);
        }


        /**************************************************************************/
        // Set up Channel index 5
        nChannelIndex = POWER_FACTOR_CHANNEL_INDEX;
        // Power factor uses mask bit 5 and the ids "6.1" to "6.4".
        fEnabled = ((iBitmask & 0x0020) > 0);
        objChannel = new OChannel(UF4102_PF_CHAN_BITS, 0,
                UF4102_POWER_FACTOR_OFFSET, 56,
                fEnabled, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(),
                ASN1_CHANNEL_IDS[nChannelIndex]));

        objTag = new OChannelTag();
        objTag.getGroupData(m_objTagDataList.getTagList(), UF4102_POWER_FACTOR_OFFSET);

        objChannel.setObjMeasurement(new OMPower_PlugLoadPowerFactor());
        objChannel.getOSensorChoices().setUpInternalSensor("power.factor",
                "power.factor", new OMPower_PlugLoadPowerFactor(), false, 56);

        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(nHardwareChannelIndex);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4102_POWER_FACTOR_OFFSET]);
        objChannel.setPhysicalChannelNumber(UF4102_POWER_FACTOR_OFFSET);
        objChannel.setAlarmSupported(false);
        objChannel.setEventBurstLoggingSupported(false);
        objChannel.setEventBurstLoggingEnabled(false);

        // name and label come from the stored channel tag
        objChannel.setChannelName(objTag.getChannelName());
        objChannel.setLabel(objTag.getChannelName());

        objChannel.setStatisticsSupported(true);
        objChannel.setChannelStatisticsBits(objTag.getChannelStatistics());

        // Power factor takes no calibration multiplier from its tag. writeChannelConfiguration
        // sets it to 1 and, because calibration is not needed, writes no multiplier entry for it.
        objChannel.setChannelCalibrationNeeded(false);

        getChannels().add(objChannel);
        // Power factor adds only 16 bits.
        nHardwareChannelIndex += UF4102_PF_CHAN_BITS;

        if (objChannel.isStatisticsMaximum()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[POWER_FACTOR_MAX_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.maximum", "0.max", // channel name prefix
                    nHardwareChannelIndex);
        }
        if (objChannel.isStatisticsMinimum()) {
            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[POWER_FACTOR_MIN_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.minimum", "0.min", // channel name prefix
                    nHardwareChannelIndex);
        }

        if (objChannel.isStatisticsAverage()) {

            nHardwareChannelIndex = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[POWER_FACTOR_AVG_CHANNEL_INDEX],
                    null, // use main measurement object
                    "0.average", "0.avg", // channel name prefix
                    nHardwareChannelIndex);
        }

        /**************************************************************************/
        // Set up Channel index 6 -- LOGGER BATTERY
        nChannelIndex = BATTERY_CHANNEL_INDEX;
        // The battery enable flag is read from its tag even when the logger is running, because
        // the device mask is not consulted here.
        objTag = new OChannelTag();
        objTag.getGroupData(m_objTagDataList.getTagList(), UF4102_BATT_OFFSET);
        fEnabled = objTag.isEnabled();

        // The battery channel is 8 bits wide and sits after every sensor and statistic bit, so its
        // packed offset moves when statistics are turned on.
        objChannel = new OChannel(8, 0, UF4102_BATT_OFFSET,
                5, fEnabled, this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(),
                ASN1_CHANNEL_IDS[nChannelIndex]));

        // The battery channel gets its own battery object with the same 3.3 reference, separate
        // from m_objBattery.
        OMBattery_Type12 omb = new OMBattery_Type12();
        omb.setVRef(3.3);
        objChannel.setObjMeasurement(omb);

        objChannel.getOSensorChoices().setUpInternalSensor("battery",
                "logger.battery.voltage.uc", omb, false, 5);

        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        // This marks the channel as the logger's own battery channel. It gets no statistics,
        // calibration or name from its tag.
        objChannel.setLoggersBatteryChannel(true);
        objChannel.setBitOffsetInChanData(nHardwareChannelIndex);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4102_BATT_OFFSET]);
        objChannel.setPhysicalChannelNumber(UF4102_BATT_OFFSET);

        getChannels().add(objChannel);

        // The count includes the statistic sub-channels, not just the 7 physical channels.
        return getChannels().size();

    }

    /**
     * Writes a default header stream in which each item is a short id, a length byte and that many
     * value bytes; for example, id 35007 with length 4 is followed by a 4-byte float. It returns
     * false on any exception, possibly after part of the stream has been written.
     */
    @Override
    public boolean constructSensorData(DataOutputStream dos) {
        boolean fDone = false;
        try {

            // one header entry per sensor channel
            for (int nCount = 0; nCount < UF4102_SENSOR_CHAN_COUNT; nCount++) {
                // Each sensor entry is 3 + 3 + 4 + 4 + 4 + 7 + 3 = 28 bytes, so the six entries
                // take 168 bytes.
                dos.writeShort(34838);
                dos.writeByte(0);
                dos.writeShort(34952);
                dos.writeByte(0);

                // channel enabled
                dos.writeShort(34827);
                // For a sensor, the length is 1 and the value is 1, so every sensor starts
                // enabled.
                dos.writeByte(1);
                dos.writeByte(1);

                dos.writeShort(34828);
                dos.writeByte(1);
                dos.writeByte(0);

                // statistics bits
                dos.writeShort(35006);
                dos.writeByte(1);
                dos.writeByte(0);

                // calibration multiplier
                dos.writeShort(35007);
                dos.writeByte(4);
                // The default calibration multiplier is 1.0, written as 4 big-endian float bytes.
                dos.writeFloat((float) 1.0);

                // terminate the channel entry
                dos.writeShort(34833);
                dos.writeByte(0);
            } // End of for loop

            // battery channel, disabled
            dos.writeShort(34838);
            dos.writeByte(0);
            dos.writeShort(34952);
            dos.writeByte(0);
            dos.writeShort(34827);
            dos.writeByte(1);
            // The battery's enable value is 0 and its following item carries 1, the reverse of the
            // sensor entries.
            dos.writeByte(0);

            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(1);

            dos.writeShort(34833);
            dos.writeByte(0);

            fDone = true;
        } catch (Exception e) {
            fDone = false;
        }
        return fDone;
    }

    /**
     * Both branches return the superclass result unchanged: when connected it is added to 0, and
     * otherwise it replaces nMaple.
     */
    @Override
    public int execLoggerSpecificCommands(Logger objLogger, byte[] rgbyLoggerResponse, int nMaple,
                                          boolean fConnected) {

        int nLogger = nMaple;
        int nReturn = 0;

        if (fConnected) {
            nReturn += super.execLoggerSpecificCommands(objLogger, rgbyLoggerResponse, nMaple, fConnected);
        } else {
            nLogger = super.execLoggerSpecificCommands(objLogger, rgbyLoggerResponse, nMaple, fConnected);
        }

        if (fConnected) {
            return nReturn;
        }

        return nLogger;
    }

    // ---------------------------------------------------------------------------
    // Inner (Rapid) Header stuff
    // ---------------------------------------------------------------------------


    @Override
    public int getMaxMemorySize() {
        return LOGGER_MEMORY_SIZE;
    }

    @Override
    public boolean deviceSpecificSetup(final byte rgCmdLaunch[]) {
        // Reports success without reading or changing the launch command bytes.
        return true;
    }

    /**
     * Writes the channel configuration headers for the launch.
     *
     * @param dos stream receiving the headers
     * @return the enabled channel bits followed by 7 configuration bytes, or
     *         null if writing failed
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream dos) {
        // Stays null unless every step succeeds, so any exception below gives a null result.
        byte[] obRet = null;
        short sEnabledBits = 0;

        try {
            int nCount = 0;

            // buf is not written in this method, so its seven zero bytes are copied into bytes 2
            // to 8 of the result.
            byte buf[] = new byte[7];
            int nIndex = -1;
            // Takes the first six launch-parameter channels by list position and treats position n
            // as physical channel n.
            for (; nCount < UF4102_SENSOR_CHAN_COUNT; nCount++) {
                OChannel chan = getLaunchParameters().getChannels()
                        .get(nCount);

                // nIndex tracks nCount and gives the enabled-bit position for this channel.
                nIndex++;

                // Construct the Channel Mask Header
                dos.writeShort(34838);
                dos.writeByte(0);
                dos.writeShort(34952);
                dos.writeByte(0);
                dos.writeShort(34827);
                dos.writeByte(1);
                // Enabled flag
                dos.writeBoolean(chan.isEnabled());

                if (chan.isEnabled()) {
                    // For example, enabled channels 0 and 2 give 0x0001 | 0x0004 = 0x0005.
                    sEnabledBits |= ((short) (1 << nIndex));
                }

                if (chan != null && chan.getChannelName() != null) {
                    // channel name
                    dos.writeShort(34997);
                    // getBytes uses the platform default charset. writeByte keeps only the low 8
                    // bits of the length.
                    byte[] byaTemp = chan.getChannelName().getBytes();
                    dos.writeByte(byaTemp.length);
                    dos.write(byaTemp);
                }

                dos.writeShort(34828);
                dos.writeByte(1);
                dos.writeByte(0);

                // The statistics item is written only for channels that support statistics, so
                // active energy has none.
                if (chan.isStatisticsSupported()) {
                    // statistics bits
                    dos.writeShort(35006);
                    dos.writeByte(1);
                    dos.write(chan.getChannelStatisticsBits());
                }

                // Five channels take their multiplier from a device gain register. If that read
                // throws OException the multiplier falls back to 1. Power factor, reached through
                // the default branch, is always 1.
                switch (nCount) {
                    case UF4102_RMS_VOLTS_OFFSET:
                        try {
                            // This overwrites, on the launch-parameter channel, the tag multiplier
                            // copied in setUpChannels.
                            chan.setChannelCalibrationMultiplier(executeREADPLUGLOADCALCommand(RMS_VOLTAGE_GAIN_REGISTER));
                        } catch (OException oex) {
                            chan.setChannelCalibrationMultiplier(1f);
                        }
                        break;
                    case UF4102_RMS_CURRENT_OFFSET:
                        try {
                            chan.setChannelCalibrationMultiplier(executeREADPLUGLOADCALCommand(RMS_CURRENT_GAIN_REGISTER));
                        } catch (OException oex) {
                            chan.setChannelCalibrationMultiplier(1f);
                        }
                        break;
                    case UF4102_ACTIVE_POWER_OFFSET:
                        try {
                            chan.setChannelCalibrationMultiplier(executeREADPLUGLOADCALCommand(ACTIVE_POWER_GAIN_REGISTER));
                        } catch (OException oex) {
                            chan.setChannelCalibrationMultiplier(1f);
                        }
                        break;
                    case UF4102_ACTIVE_ENERGY_OFFSET:
                        try {
                            chan.setChannelCalibrationMultiplier(executeREADPLUGLOADCALCommand(ACTIVE_ENERGY_GAIN_REGISTER));
                        } catch (OException oex) {
                            chan.setChannelCalibrationMultiplier(1f);
                        }
                        break;
                    case UF4102_APPARENT_POWER_OFFSET:
                        try {
                            chan.setChannelCalibrationMultiplier(executeREADPLUGLOADCALCommand(APPARENT_POWER_GAIN_REGISTER));
                        } catch (OException oex) {
                            chan.setChannelCalibrationMultiplier(1f);
                        }
                        break;
                    default:
                        chan.setChannelCalibrationMultiplier(1f);
                        break;
                }

                // Only channels that need calibration get a multiplier item; power factor is
                // skipped.
                if (chan.isChannelCalibrationNeeded()) {
                    // calibration multiplier
                    dos.writeShort(35007);
                    dos.writeByte(4);
                    dos.writeFloat(chan.getChannelCalibrationMultiplier());

                }
                // TERMINATE Channel Mask Header
                dos.writeShort(34833);
                dos.writeByte(0);
            } // for (; nCount < UF4102_SENSOR_CHAN_COUNT; nCount++)

            // final header entry for the battery hardware channel
            dos.writeShort(34838);
            dos.writeByte(0);
            dos.writeShort(34952);
            dos.writeByte(0);
            dos.writeShort(34827);
            dos.writeByte(1);

            // The battery is looked up by its "7.1" object id rather than by position, because
            // statistic sub-channels can sit between it and the sensors.
            OChannel chan = OnsetSystem.findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(),
                    ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
            boolean fEnable = chan.isEnabled();

            dos.writeBoolean(fEnable);
            if (fEnable) {
                // hardware channel bit
                sEnabledBits |= (0x0040);
            }

            dos.writeShort(34828);
            dos.writeByte(1);
            // no statistics for the battery
            dos.writeByte(0);

            // TERMINATE Channel Mask Header
            dos.writeShort(34833);
            dos.writeByte(0);

            // create return block
            obRet = new byte[9];
            // enabled channel bits
            obRet[0] = (byte) (sEnabledBits >> 8);
            obRet[1] = (byte) (sEnabledBits);
            nIndex = 2;
            // The result is 9 bytes: 2 mask bytes followed by the 7 bytes of buf.
            for (int nInner = 0; nInner < 7; nInner++) {
                obRet[nInner + nIndex] = buf[nInner];
            }


        } catch (Exception e) {
            // Any exception, from the stream or from a channel lookup, makes the method return
            // null.
            obRet = null;
        }
        return obRet;
    }

    /**
     * Maps the physical sensor channels 0 to 5 to their base object ids; for example, 3 maps to
     * ACTIVE_ENERGY_CHANNEL_INDEX 12, which is "4.1". The battery at 6 and any other index get
     * null.
     */
    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int nIndex) {

        ObjectId objId = null;

        switch (nIndex) {
            case UF4102_RMS_VOLTS_OFFSET:
                objId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RMS_VOLTAGE_CHANNEL_INDEX]);
                break;
            case UF4102_RMS_CURRENT_OFFSET:
                objId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RMS_CURRENT_CHANNEL_INDEX]);
                break;
            case UF4102_ACTIVE_POWER_OFFSET:
                objId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[ACTIVE_POWER_CHANNEL_INDEX]);
                break;
            case UF4102_ACTIVE_ENERGY_OFFSET:
                objId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[ACTIVE_ENERGY_CHANNEL_INDEX]);
                break;
            case UF4102_APPARENT_POWER_OFFSET:
                objId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[APPARENT_POWER_CHANNEL_INDEX]);
                break;
            case UF4102_POWER_FACTOR_OFFSET:
                objId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[POWER_FACTOR_CHANNEL_INDEX]);
                break;
        }

        return objId;

    }

    @Override
    public OLogger.ALARM_TYPE[] getAlarmTypesSupported() {
        // Returns null rather than an empty array; ALARM_CHANNEL_COUNT is 0 and no channel
        // supports alarms.
        return null;
    }

    @Override
    public boolean isEventBurstLoggingSupported() {
        return false;
    }

    @Override
    public boolean needsDisconnectReconnectOnFirmwareUpdate() {
        // Reports that a firmware update needs the device to disconnect and reconnect.
        return true;
    }

}
