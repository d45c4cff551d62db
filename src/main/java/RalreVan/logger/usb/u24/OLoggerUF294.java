/*
 * Sets up and drives a USB conductivity logger with four channels: high-resolution and
 * low-resolution conductivity, temperature and battery, packed into one 52-bit sample at bit
 * offsets 0, 16, 32 and 44. initObject fixes the memory size, identity, time-zone and battery
 * values. deviceSpecificSetup then stores an EEPROM object in the eeprom field, built from header
 * data or, failing that, read from the device through readCalibrationData and readEEPROMData.
 * setUpChannels must run after that, because each channel's measurement takes its calibration from
 * getEEPROM(). writeCalibrationData serializes the same EEPROM object back into the hardware in
 * 4-byte writes. The EEPROM read helpers share the m_byResponse buffer, which each
 * executeEEREADCommand call fills.
 */
package RalreVan.logger.usb.u24;

import Milebex.MilebexFrame;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OIO;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.eeprom.OEEPROM;
import RalreVan.eeprom.OEEPROM_U24;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.OMConductivity;
import RalreVan.measurement.temperature.OMTemp_U24;
import RalreVan.measurement.voltage.OMVoltage_StdU24Battery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specializes OLoggerUSB with fixed sizes, bit layouts and battery thresholds; most behavior comes
 * from the base class, with the EEPROM handling and channel construction done here.
 */
public class OLoggerUF294
        extends OLoggerUSB {

    // Constant values unique to the U24-001 logger
    protected final short LOGGER_DEVICE_ID = 0x0126;    // 294;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U24-001 Conductivity";
    protected final String LOGGER_CODE_NAME = "Conductivity";
    protected final String LOGGER_MODEL_NUMBER = "U24-001";
    protected final short LOGGER_VERSION_NUMBER = (short) 1;
    protected final short LOGGER_DTF_BEHAVIOR = (short) 0x2002;
    protected final short LOGGER_DTF_VERSION = (short) 1;
    protected final float LOGGER_START_BATTERY = (float) 3.02;
    protected final int READ_BLOCK_SIZE = 64;
    protected final int LOGGER_BLOCK_SIZE = 64;
    /**
     * 65536 bytes of memory in 64-byte blocks gives 1024 blocks, which initObject stores as the
     * last block number.
     */
    protected final int LOGGER_MEMORY_SIZE = 65536;
    protected final int BITS_PER_SAMPLE_DFLT = 16;
    protected final int DEFAULT_SENSOR_INDEX = 0;
    protected final int UF294_COND_HIRES_OFFSET = 0;
    protected final int UF294_COND_LORES_OFFSET = 1;
    protected final int UF294_TEMP_OFFSET = 2;
    protected final int UF294_BATT_OFFSET = 3;
    protected final int UF294_CHAN_COUNT = 4;
    /**
     * Each channel's bit offset below is the sum of the sizes before it (0, 16, 16+16=32,
     * 32+12=44), so the battery's 8 bits end at bit 52.
     */
    protected final int UF294_COND_HIRES_BITSIZE = 16;
    protected final int UF294_COND_LORES_BITSIZE = 16;
    protected final int UF294_TEMP_BITSIZE = 12;
    protected final int UF294_BATT_BITSIZE = 8;
    protected final int UF294_COND_HIRES_BIT_OFFSET = 0;
    protected final int UF294_COND_LORES_BIT_OFFSET = 16;
    protected final int UF294_TEMP_BIT_OFFSET = 32;
    protected final int UF294_BATT_BIT_OFFSET = 44;
    protected final int EEPROM_MEMORY_SIZE = 0x100;
    protected final int EEPROM_READ_BLOCK_SIZE = 64;
    /**
     * READ_BLOCK_SIZE and EEPROM_READ_BLOCK_SIZE are both 64, so 256 / 64 gives four reads to
     * cover the 256-byte EEPROM.
     */
    protected final int EEPROM_READ_BLOCK_COUNT = EEPROM_MEMORY_SIZE / READ_BLOCK_SIZE;
    protected final int EEPROM_WRITE_BLOCK_SIZE = 4;
    /**
     * 256 bytes in 4-byte writes gives 64 write commands for a full image.
     */
    protected final int EEPROM_WRITE_BLOCK_COUNT = EEPROM_MEMORY_SIZE / EEPROM_WRITE_BLOCK_SIZE;
    protected final int MAXIMUM_INTERVAL_COUNT = 8;
    protected final int INTERVAL_SIZE = 23;
    /**
     * Indexed by the channel index constants below, so channel n gets the id at position n when
     * its ObjectId is built.
     */
    protected final String[] ASN1_CHANNEL_IDS =
    {
        "1.1",
        "2.1",
        "3.1",
        "4.1"
    };

    /**
     * Channel index n also selects bit (1 << n) of the enabled mask built in setUpChannels and the
     * entry n in the channel collection.
     */
    protected final byte COND_HIRES_CHANNEL_INDEX = 0;
    protected final byte COND_LORES_CHANNEL_INDEX = 1;
    protected final byte TEMP_CHANNEL_INDEX = 2;
    protected final byte BATTERY_CHANNEL_INDEX = 3;

    /**
     * Only setEEPROM assigns this field; while it is null, getEEPROM hands out a fresh default
     * object on each call instead.
     */
    private OEEPROM eeprom;
    // create a logger for the logging messages
    protected static Logger m_logger = LogManager.getLogger(OLoggerUF294.class);

    /**
     * Object constructor.
     */
    public OLoggerUF294() {
        // The no-argument form sets only the battery type and does not run initObject, so sizes,
        // identity and sensor list stay unset until initObject is called.
        setBatteryType((byte) 5);
    }

    public OLoggerUF294(OnsetSystem objOLS, ODevice objOnsetDevice) {
        super(objOLS, objOnsetDevice);
        // Runs this class's setup after the base constructor so the device constants below
        // override the generic ones.
        this.initObject(objOLS, objOnsetDevice);
    }

    @Override
    public void initObject(OnsetSystem objOLS, ODevice objOnsetDevice) {
        super.initObject(objOLS, objOnsetDevice);
        this.getConnection(objOLS, objOnsetDevice);
        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // 65536 / 64 = 1024, the number of the last memory block.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);
        m_objChannelCollection = new ArrayList(3);
        // The response buffer is sized to hold the logger's entire memory.
        m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE);
        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(LOGGER_MFG_NAME);
        setProductName(LOGGER_PRODUCT_NAME);
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight time, so UTC-5 gives -18000000 /
        // 1000 = -18000 seconds; daylight time is flagged separately on the next lines.
        int nTimeZoneOffset = tz.getRawOffset() / 1000;
        setStartTZOffset(nTimeZoneOffset);
        // Daylight time is judged at the creation date just set, not at the launch time.
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(tz.getDisplayName());
        setDTFBehavior(LOGGER_DTF_BEHAVIOR);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);
        setBatteryType((byte) 5);
        // Event codes 0 and 1 get localized coupler detached and attached descriptions.
        getEventEntry((byte) 0).setDescription(olmessageBundle.getString("coupler.detached"));
        getEventEntry((byte) 1).setDescription(olmessageBundle.getString("coupler.attached"));
        OExternalSensor.SENSOR_TYPE[] supportedTypes =
        {
            OExternalSensor.SENSOR_TYPE.ANALOG_TYPE
        };
        // Only analog sensor types are requested, so getExternalSensors lists just those entries.
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(supportedTypes);
    }

    @Override
    public double getDeadBatteryVoltage() {
        // These three overrides hand back the fixed values 2.9, 3.1 and 3.6 from the getters at
        // the end of the class.
        return getDEAD_BATTERY_VOLTAGE();
    }

    @Override
    public double getLowBatteryVoltage() {
        return getLOW_BATTERY_VOLTAGE();
    }

    @Override
    public double getFullBatteryVoltage() {
        return getFULL_BATTERY_VOLTAGE();
    }

    /**
     * Hook for device-specific work after launch; this logger has nothing to do here.
     *
     * @return always true
     */
    @Override
    public boolean deviceSpecificPostLaunch() {
        return true;
    }

    /**
     * Extract the EEPROM data for the UF294 from either the header data or the device itself.
     */
    @Override
    public boolean deviceSpecificSetup(byte[] byNativeMemory) {
        // setEEPROM stores the new object even when it is invalid and returns its validity, so a
        // failed header parse still leaves an object in place for the fallback to replace.
        boolean bInfoRead = setEEPROM(new OEEPROM_U24(this));
        if (!bInfoRead) {
            // read via header failed, can't read the device if static & there is no header info
            if (!isStatic()) {
                getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header failed - attempting from EEPROM hardware");
                bInfoRead = readCalibrationData();
            } else {
                getOnsetSystem().writeLoggingMessage("Reading the EEPROM data from the header data failed!");
            }
        }
        return bInfoRead;
    }

    @Override
    public boolean deviceSpecificSerialize(DataOutputStream outStream) {
        // Re-reads the EEPROM from hardware on every call, so serialization needs a connected
        // device; on failure nothing is written to the stream.
        boolean bInfoRead = this.readCalibrationData();
        if (!bInfoRead) {
            getOnsetSystem().writeLoggingMessage("Reading the EEPROM in deviceSpecificSerialize() reported a failure");
            return false;
        } else {
            OEEPROM pEEPROM = getEEPROM();
            pEEPROM.serialize(outStream, true);
            return true;
        }
    }

    /**
     * Sets up the channels.
     */
    @Override
    @SneakyThrows
    public int setUpChannels() {
        OChannel tempChannel;
        ArrayList gChan = null;
        // Bit n set means channel n is enabled; for example, tags enabling channels 0 and 2 give
        // 0b0101 = 5.
        int nEnabledMask = 0;
        // a running logger without a recovered header reports its enabled channels directly
        if ((isRunning()) && (!wasHeaderRecovered())) {
            try {
                nEnabledMask = this.executeGETCHANCommand();
            } catch (Exception e) {
                // Any failure of the command is rethrown as an OException with code 2014, which
                // SneakyThrows lets pass without a throws clause.
                throw new OException(2, 2014, e.getMessage());
            }
        } // otherwise take the enabled state from the tag data
        else {
            OChannelTag oTagData;
            int nMask = 0x00000001;
            for (int indx = 0; indx < UF294_CHAN_COUNT; indx++) {
                oTagData = new OChannelTag();
                // A channel with no tag group found keeps its bit clear and so ends up disabled.
                if (oTagData.getGroupData(m_objTagDataList.getTagList(), indx)) {
                    if (oTagData.isEnabled()) {
                        nEnabledMask |= nMask;
                    }
                }
                // The mask walks 0x1, 0x2, 0x4, 0x8 in step with the channel index.
                nMask <<= 1;
            }

        }
        // get rid of the existing elements
        if (m_objChannelCollection.size() > 0) {
            // Clearing first keeps repeated calls from adding a second set of four channels.
            m_objChannelCollection.clear();
        }

        // HIRES Conductivity.
        OChannel condHiRes = new OChannel(UF294_COND_HIRES_BITSIZE, 0, COND_HIRES_CHANNEL_INDEX, 37, (nEnabledMask & 0x01) > 0, this);
        condHiRes.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[COND_HIRES_CHANNEL_INDEX])); // ID.1
        OChannelTag oTagData = new OChannelTag();
        oTagData.getGroupData(m_objTagDataList.getTagList(), COND_HIRES_CHANNEL_INDEX);
        // The calibration comes from whatever getEEPROM returns, so the EEPROM must be loaded
        // before this call or a default EEPROM object's data is used.
        OMConductivity condLoResObj = new OMConductivity(((OEEPROM_U24) getEEPROM()).getConductivityCalibrationDataChan0());
        condHiRes.setObjMeasurement(condLoResObj);
        condHiRes.getObjMeasurement().setSensorType(0);
        condHiRes.getOSensorChoices().setUpInternalSensor("cond", "conductivity", condHiRes.getObjMeasurement(), false, 37);
        condHiRes.getObjMeasurement().setLongProp(OMConductivity.STR_COND_LOW_RANGE);
        condHiRes.getObjMeasurement().setProp(OMConductivity.STR_SHORT_LOW_RANGE);
        condHiRes.getObjMeasurement().setWorkingRangeIndex(-1);
        // The full raw scale is 2^16 = 65536 counts.
        condHiRes.getObjMeasurement().setFullRaw(Math.pow(2, UF294_COND_HIRES_BITSIZE));
        condHiRes.getObjMeasurement().setAddonProp(OMConductivity.STR_COND_LOW_RANGE);
        ((OMConductivity) condHiRes.getObjMeasurement()).setIsU24_002(false);
        condHiRes.setLongDescription(condHiRes.getMeasurementObj().getLongProp());
        condHiRes.setShortDescription(condHiRes.getMeasurementObj().getProp());
        condHiRes.setBitOffsetInChanData(UF294_COND_HIRES_BIT_OFFSET);
        condHiRes.setRawBitOffset(UF294_COND_HIRES_BIT_OFFSET);
        // The channel lists its own index and the temperature index as secondary inputs, matching
        // the dependency group created at the end.
        condHiRes.addSecondaryChannelIndex(COND_HIRES_CHANNEL_INDEX);
        condHiRes.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
        condHiRes.setChannelName(oTagData.getChannelName());
        condHiRes.setLabel(oTagData.getChannelName());
        m_objChannelCollection.add(condHiRes);

        // LORES Conductivity.
        OChannel condLoRes = new OChannel(UF294_COND_LORES_BITSIZE, 0, COND_LORES_CHANNEL_INDEX, 37, (nEnabledMask & 0x02) > 0, this);
        condLoRes.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[COND_LORES_CHANNEL_INDEX])); // ID.2
        oTagData = new OChannelTag();
        oTagData.getGroupData(m_objTagDataList.getTagList(), COND_LORES_CHANNEL_INDEX);
        OMConductivity condFullResObj = new OMConductivity(((OEEPROM_U24) getEEPROM()).getConductivityCalibrationDataChan1());
        condLoRes.setObjMeasurement(condFullResObj);
        condLoRes.getObjMeasurement().setSensorType(1);
        condLoRes.getOSensorChoices().setUpInternalSensor("cond", "conductivity", condLoRes.getObjMeasurement(), false, 37);
        condLoRes.getObjMeasurement().setLongProp(OMConductivity.STR_COND_FULL_RANGE);
        condLoRes.getObjMeasurement().setProp(OMConductivity.STR_SHORT_FULL_RANGE);
        condLoRes.getObjMeasurement().setWorkingRangeIndex(-1);
        // Same full raw scale as the other conductivity channel, 2^16 = 65536.
        condLoRes.getObjMeasurement().setFullRaw(Math.pow(2, UF294_COND_LORES_BITSIZE));
        condLoRes.getObjMeasurement().setAddonProp(OMConductivity.STR_COND_FULL_RANGE);
        ((OMConductivity) condLoRes.getObjMeasurement()).setIsU24_002(false);
        condLoRes.setLongDescription(condLoRes.getMeasurementObj().getLongProp());
        condLoRes.setShortDescription(condLoRes.getMeasurementObj().getProp());
        condLoRes.setBitOffsetInChanData(UF294_COND_LORES_BIT_OFFSET);
        condLoRes.setRawBitOffset(UF294_COND_LORES_BIT_OFFSET);
        condLoRes.addSecondaryChannelIndex(COND_LORES_CHANNEL_INDEX);
        condLoRes.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
        condLoRes.setChannelName(oTagData.getChannelName());
        condLoRes.setLabel(oTagData.getChannelName());
        m_objChannelCollection.add(condLoRes);

        //  temperature
        boolean bEnabled = (nEnabledMask & 0x4) > 0;
        tempChannel = new OChannel(UF294_TEMP_BITSIZE, 0, TEMP_CHANNEL_INDEX, 1, bEnabled, this);
        tempChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX])); // ID.3
        oTagData = new OChannelTag();
        oTagData.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);
        tempChannel.setObjMeasurement(new OMTemp_U24(((OEEPROM_U24) getEEPROM()).getTemperatureCalibrationData()));
        tempChannel.getObjMeasurement().setFullRaw(Math.max(2, UF294_TEMP_BITSIZE));
        tempChannel.getObjMeasurement().resetFullWorkingReal();
        tempChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", tempChannel.getObjMeasurement(), false, 1);
        tempChannel.setLongDescription(tempChannel.getMeasurementObj().getLongProp());
        tempChannel.setShortDescription(tempChannel.getMeasurementObj().getProp());
        tempChannel.setBitOffsetInChanData(UF294_TEMP_BIT_OFFSET);
        tempChannel.setRawBitOffset(UF294_TEMP_BIT_OFFSET);
        // With temperature disabled, the channel is marked single and given the fixed raw value
        // 10, which is logged with message 4021.
        if (!bEnabled) {
            tempChannel.setUseAsSingle(true);
            tempChannel.setTempRawValue(10);
            getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(4021) + tempChannel.getTempRawValue());
        }
        tempChannel.setChannelName(oTagData.getChannelName());
        tempChannel.setLabel(oTagData.getChannelName());
        m_objChannelCollection.add(tempChannel);

        // battery channel
        OChannel BatChannel = new OChannel(UF294_BATT_BITSIZE, 0, BATTERY_CHANNEL_INDEX,
                5, (nEnabledMask & 0x8) > 0, this);
        // Enabled state comes from mask bit 3; unlike the other three, this channel takes no name
        // or label from tag data.
        BatChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[3])); // ID.4, battery
        BatChannel.setObjMeasurement(new OMVoltage_StdU24Battery());
        BatChannel.getObjMeasurement().setLongProp(olmessageBundle.getString("logger.battery.voltage"));
        BatChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", BatChannel.getObjMeasurement(), false, 5);
        BatChannel.setLongDescription(BatChannel.getMeasurementObj().getLongProp());
        BatChannel.setShortDescription(BatChannel.getMeasurementObj().getProp());
        // Marks this as the logger's own battery channel rather than a sensor input.
        BatChannel.setLoggersBatteryChannel(true);
        BatChannel.setBitOffsetInChanData(UF294_BATT_BIT_OFFSET);
        BatChannel.setRawBitOffset(UF294_BATT_BIT_OFFSET);
        m_objChannelCollection.add(BatChannel);

        // create secondary dependencies between the channels
        try {
            // conductivity is dependent on temperature
            gChan = new ArrayList(Arrays.asList(new OChannel[]
                    {
                        condHiRes, condLoRes
                    }));
            // Both conductivity channels depend on the temperature channel; a failure here is only
            // logged and the four channels are still returned.
            getChannelGroup().add(new ChannelGroup(gChan, tempChannel, ChannelGroup.RELATIONSHIP.DEPENDENT));
        } catch (Exception ex) {
            m_logger.error("OLoggerUF294:setupChannels - exception on creation of ChannelGroup, ex = " + ex.getLocalizedMessage());
        }
        // Always reports four channels, whatever the enabled mask holds.
        return (UF294_CHAN_COUNT);
    }

    @Override
    public boolean constructSensorData(DataOutputStream sensorData) {
        // Writes one 17-byte block per channel in channel order, 68 bytes in all; the four blocks
        // are the same except the fifth field, which is 0 for the battery channel. writeShort
        // keeps only the low 16 bits of each int as two big-endian bytes.
        boolean bReturn = true;
        try {
            //  first conductivity channel
            sensorData.writeShort(34838);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34952);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34827);
            sensorData.writeByte((byte) 1);
            sensorData.writeByte((byte) 1);
            sensorData.writeShort(34828);
            sensorData.writeByte((byte) 1);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34833);
            sensorData.writeByte((byte) 0);

            //  second conductivity channel
            sensorData.writeShort(34838);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34952);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34827);
            sensorData.writeByte((byte) 1);
            sensorData.writeByte((byte) 1);
            sensorData.writeShort(34828);
            sensorData.writeByte((byte) 1);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34833);
            sensorData.writeByte((byte) 0);

            //  temperature channel
            sensorData.writeShort(34838);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34952);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34827);
            sensorData.writeByte((byte) 1);
            sensorData.writeByte((byte) 1);
            sensorData.writeShort(34828);
            sensorData.writeByte((byte) 1);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34833);
            sensorData.writeByte((byte) 0);

            //  battery channel
            sensorData.writeShort(34838);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34952);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34827);
            sensorData.writeByte((byte) 1);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34828);
            sensorData.writeByte((byte) 1);
            sensorData.writeByte((byte) 0);
            sensorData.writeShort(34833);
            sensorData.writeByte((byte) 0);

        } catch (Exception ex) {
            // An I/O failure returns false and may leave a partial block in the stream.
            bReturn = false;
        }
        return bReturn;
    }

    @Override
    public void checkForUIInteraction(ODataSet objDataSet) {
        // Acts only when at least one conductivity channel is enabled and temperature is not, so
        // the conductivity math needs a fixed temperature in place of a logged one.
        if ((objDataSet.getChannels().get(COND_HIRES_CHANNEL_INDEX).isEnabled()) || (objDataSet.getChannels().get(COND_LORES_CHANNEL_INDEX).isEnabled())) {
            if (!objDataSet.getChannels().get(TEMP_CHANNEL_INDEX).isEnabled()) {
                // The measurements are rebuilt from the EEPROM's coefficient bytes 0 and 1 rather
                // than reused from the channels.
                OMConductivity condLowRes = new OMConductivity(getEEPROM().getCoefficientBytes(0));
                condLowRes.setAddonProp(OMConductivity.STR_COND_LOW_RANGE);
                objDataSet.getChannels().get(COND_HIRES_CHANNEL_INDEX).setObjMeasurement(condLowRes);
                objDataSet.getChannels().get(COND_HIRES_CHANNEL_INDEX).getObjMeasurement().setFullRaw(Math.pow(2, UF294_COND_HIRES_BITSIZE));

                OMConductivity condFullRes = new OMConductivity(getEEPROM().getCoefficientBytes(1));
                condFullRes.setAddonProp(OMConductivity.STR_COND_FULL_RANGE);
                objDataSet.getChannels().get(COND_LORES_CHANNEL_INDEX).setObjMeasurement(condFullRes);
                objDataSet.getChannels().get(COND_LORES_CHANNEL_INDEX).getObjMeasurement().setFullRaw(Math.pow(2, UF294_COND_LORES_BITSIZE));

                float temp = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(), 37);
                // The float is carried as its IEEE bit pattern, so 25.0f becomes 0x41C80000, and
                // the same int is handed to both conductivity channels as their dependent value.
                int nRawTempValue = Float.floatToIntBits(temp);
                objDataSet.getChannels().get(TEMP_CHANNEL_INDEX).setTempRawValue(nRawTempValue);
                objDataSet.getChannels().get(COND_HIRES_CHANNEL_INDEX).setDependentValue(nRawTempValue);
                objDataSet.getChannels().get(COND_LORES_CHANNEL_INDEX).setDependentValue(nRawTempValue);
                getOnsetSystem().writeLoggingMessage("Temp value set into conductivity channels = " + temp);
            }
        }
    }

    /**
     * Gets the size of the potential header.
     */
    @Override
    public int getPotentialHeaderSize() {
        // If the base size cannot be computed, the base counts as 0 and the result is just the 184
        // device bytes added below.
        int nHeadSize = 0;
        try {
            nHeadSize = super.getPotentialHeaderSize();
        } catch (Exception e) {
        }
        nHeadSize += 184;
        return nHeadSize;
    }

    @Override
    public String[] getExternalSensors() {
        // A null or empty sensor table yields a one-element array holding null rather than an
        // empty array.
        if ((m_externalSensorTable != null) && (m_externalSensorTable.length > 0)) {
            String[] sensorStrings = new String[m_externalSensorTable.length];
            for (int i = 0; i < m_externalSensorTable.length; i++) {
                sensorStrings[i] = m_externalSensorTable[i].getNameFromBundle();
            }
            return sensorStrings;
        } else {
            return new String[1];
        }
    }

    public short getWrapCount() {
        // Always 0.
        return 0;
    }

    @Override
    public boolean supportsTriggeredStart() {
        return true;
    }

    /**
     * Specifies whether this logger has a button.
     */
    @Override
    public boolean hasButton() {
        return false;
    }

    /**
     * Specifies whether this logger has a coupler.
     */
    @Override
    public boolean hasCoupler() {
        return true;
    }

    /**
     * Specifies whether this logger has an LED.
     */
    @Override
    public boolean hasLED() {
        return false;
    }

    /**
     * Specifies whether this logger has a battery state.
     */
    @Override
    public boolean hasStateBattery() {
        return true;
    }

    /**
     * Gets the battery voltage level
     */
    @Override
    public double getBatteryVoltageLevel() {
        // Delegates to the overload with a null argument.
        return getBatteryVoltageLevel(null);
    }

    /**
     * Determines the battery state.
     */
    @Override
    public int getBatteryState() {
        // NaN tells the overload to read the voltage from the logger itself.
        return getBatteryState(Double.NaN);
    }

    /**
     * Determines the battery state.
     *
     * @param dBatteryVoltage voltage to classify, or NaN to read it from the logger
     * @return 1 full, 2 good, 3 low, 4 no battery found
     */
    @Override
    public int getBatteryState(double dBatteryVoltage) {
        // For example, 0.0 gives 4 (no battery), 3.3 gives 1, exactly 3.1 gives 2, 2.9 gives 2 and
        // 2.85 gives 3; any exception while reading also gives 4.
        double dVal = dBatteryVoltage;
        try {
            if (Double.isNaN(dBatteryVoltage)) {
                dVal = getBatteryVoltageLevel();
            }
            if (dVal == 0.0) {
                return 4;
            } else if (dVal > 3.1) {
                return 1;
            } else if (dVal >= 2.9) {
                return 2;
            } else {
                return 3;
            }
        } catch (Exception e) {
        }
        return 4;
    }

    @Override
    public int getMaxIntervals() {
        return MAXIMUM_INTERVAL_COUNT;
    }

    /**
     * Get the model.
     */
    @Override
    public String getModel() {
        return LOGGER_MODEL_NUMBER;
    }

    @Override
    public boolean realtimeRead(OMessenger oMessenger, int nDelay) {
        // Real-time reading is refused at once: the messenger is marked complete at 0% with error
        // 3002, and the caller gets false.
        oMessenger.setTaskComplete();
        oMessenger.setPercentComplete(0);
        oMessenger.setErrorCode(3002);
        return false;
    }

    @Override
    public boolean readCalibrationData() {
        try {
            // Reads the full 256-byte EEPROM image, then parses it; the result reports whether the
            // parsed EEPROM is valid.
            byte[] byData = readEEPROMData();
            if (byData == null) {
                getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(1010));
                return false;
            }
            return setEEPROM(new OEEPROM_U24(byData, this));
        } catch (OException oe) {
            // Both failure paths log and return false, so callers only see the boolean.
            getOnsetSystem().writeLoggingMessage(oe.getMessage());
            return false;
        } catch (Exception ex) {
            getOnsetSystem().writeLoggingMessage("Exception on processing EEPROM data");
            return false;
        }
    }

    @Override
    public byte[] readEEPROMData() throws OException {
        // The loop below fills this buffer in four reads; for example, with a 64-byte data size
        // the reads land at offsets 0, 64, 128 and 192.
        byte[] byReturn = new byte[EEPROM_MEMORY_SIZE];
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading EEPROM data from EEPROM");
        int indx = 0;
        try {
            for (int i = 0; i < this.EEPROM_READ_BLOCK_COUNT; i++) {
                if (this.executeEEREADCommand(indx)) {
                    // Copies the connection's reported data size from the shared response buffer;
                    // a size that would overrun the 256-byte array throws inside the try and
                    // becomes the OException below.
                    System.arraycopy(m_byResponse, 0, byReturn, indx, this.getOConnect().getDataSize());
                    indx += this.getOConnect().getDataSize();
                } else {
                    // throw Exception to be caught in the catch block below and have it throw an OException
                    throw new OException(2, 1010, OMessageLibrary.getMessage(1010));
                }
            }
        } catch (Exception e) {
            // Every failure, including the one thrown inside the loop, leaves as the same
            // OException with code 1010.
            throw new OException(2, 1010, OMessageLibrary.getMessage(1010));
        }
        // send the data back
        return byReturn;
    }

    @Override
    public boolean writeCalibrationData() {
        ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
        DataOutputStream dsDataStream = new DataOutputStream(baoStream);
        OEEPROM pEEPROM = getEEPROM();
        // Serializes the current EEPROM object, whether loaded or default, into a byte image.
        pEEPROM.serialize(dsDataStream, false);
        byte[] byBytes = baoStream.toByteArray();
        int indx = 0;
        byte byWrite = (byte) 0x88, byCheck = (byte) 96;
        // only data that starts with the expected header bytes is written into the EEPROM
        if (!((byBytes[indx++] == byWrite) && (byBytes[indx++] == byCheck))) {
            getOnsetSystem().writeLoggingMessage("Avoided attempt to write all 0xFF's into EEPROM");
            return false;
        }
        indx = 0;
        // Integer division drops any trailing bytes past a multiple of 4; a 256-byte image gives
        // 64 writes.
        int nWriteCount = byBytes.length / this.EEPROM_WRITE_BLOCK_SIZE;
        try {
            // The hex dump is only built when the configured level's numeric value exceeds
            // WARNING's.
            if (getOnsetSystem().getLogMessageLevel().intValue() > Level.WARNING.intValue()) {
                getOnsetSystem().writeLoggingMessage(Level.ALL, "EEWRITE command loop about to execute!");
                String strBytes = "";
                for (int i = 0; i < byBytes.length; i++) {
                    strBytes += Integer.toHexString(0xFF & byBytes[i]) + " ";
                }
                getOnsetSystem().writeLoggingMessage(Level.ALL, "Data bytes = " + strBytes);
            }
            // indx and nOffset both advance by 4, so write 2 covers bytes 8 to 11.
            for (int indx2 = 0, nOffset = 0; indx2 < nWriteCount; indx2++, nOffset += this.EEPROM_WRITE_BLOCK_SIZE) {
                // The first failed write stops the loop and returns false, leaving the earlier
                // blocks already written into the EEPROM.
                if (executeEEWRITECommand(indx, byBytes, nOffset, 4) <= 0) {
                    getOnsetSystem().writeLoggingMessage("EEWRITE command failed, writing the EEPROM data into hardware");
                    getOnsetSystem().writeLoggingMessage("EEWRITE #=" + indx2 + ", addr=" + nOffset + ", status code=" + this.getOConnect().getLastStatus() + ", data=" + Integer.toHexString(0xFF & byBytes[nOffset]) + "," + Integer.toHexString(0xFF & byBytes[nOffset + 1]) + "," + Integer.toHexString(0xFF & byBytes[nOffset + 2]) + "," + Integer.toHexString(0xFF & byBytes[nOffset + 3]));
                    return false;
                }
                indx += this.EEPROM_WRITE_BLOCK_SIZE;
            }
            // reInit the calibration of the first conductivity channel to the new values just written into EEPROM
            OMConductivity condLowRes = (OMConductivity) getChannels().get(COND_HIRES_CHANNEL_INDEX).getObjMeasurement();
            // Only the first conductivity channel's measurement is refreshed; this needs
            // setUpChannels to have filled the channel list, and any exception here returns false.
            condLowRes.reInit(getEEPROM().getCoefficientBytes(0));

            // If logging was turned down from the code, don't waste CPU time here
            if (getOnsetSystem().getLogMessageLevel().intValue() > Level.INFO.intValue()) {
                DateFormat dfDateTime = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
                dfDateTime.setTimeZone(getEEPROM().getCalibrationDate().getTimeZone());
                String strCalDate = dfDateTime.format(getEEPROM().getCalibrationDate().getTime());
                getOnsetSystem().writeLoggingMessage("EEPROM calibration date= " + strCalDate);
                getOnsetSystem().writeLoggingMessage("EEPROM crystal cal value=" + ((OEEPROM_U24) getEEPROM()).getCrystalCalibration());
                float[] fCalValues = getEEPROM().getCoefficientData(0);
                // The coefficients are logged only when exactly six values come back.
                if ((fCalValues != null) && (fCalValues.length == 6)) {
                    getOnsetSystem().writeLoggingMessage("EEPROM calibration coefficient values="
                            + fCalValues[0] + ", " + fCalValues[1] + ", " + fCalValues[2] + ", "
                            + fCalValues[3] + ", " + fCalValues[4] + ", " + fCalValues[5]);
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Reads the block at EEPROM address 0; when the first two response bytes are 0x88 and 0x06,
     * the nine bytes from offset 3 are returned, and otherwise the result is null.
     */
    public byte[] readSerialNumberString() {
        byte[] byData = null;
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading serial number characters from EEPROM");
        try {
            if (!this.executeEEREADCommand(0)) {
                // validate a portion of the data
                if ((m_byResponse[0] == (byte) 0x88) && (m_byResponse[1] == (byte) 0x06)) {
                    byData = new byte[9];
                    System.arraycopy(m_byResponse, 3, byData, 0, 9);
                }
            }
            return byData;
        } catch (Exception ex) {
        }
        return byData;
    }

    @Override
    public short readCrystalCalValue() {
        // Stays -1 unless the two bytes at response offset 3 are converted.
        short sCrystalCalVal = -1;
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading crystal cal value from EEPROM");
        try {
            if (!this.executeEEREADCommand(0)) {
                // validate a portion of the data
                if ((m_byResponse[0] != (byte) 0x88) && (m_byResponse[1] != (byte) 0x32)) {
                    return -1;
                }
                // Two bytes from offset 3 are combined into an int and narrowed to a short.
                sCrystalCalVal = (short) OLoggerUtilities.convertToInteger(m_byResponse, 3, 2);
            }
            return sCrystalCalVal;
        } catch (Exception ex) {
        }
        return sCrystalCalVal;
    }

    public long readPhaseCalValue() {
        // Stays -1 unless the eight bytes from offset 0x14 (20) of the response are converted into
        // the long.
        long lPhaseCalVal = -1;
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading phase cal value from EEPROM");
        try {
            if (!this.executeEEREADCommand(0)) {
                // validate a portion of the data
                if ((m_byResponse[0x11] != (byte) 0x88) && (m_byResponse[0x12] != (byte) 0x5B)) {
                    return -1;
                }
                lPhaseCalVal = OLoggerUtilities.convertToLong(m_byResponse, 0x14, 8);
            }
            return lPhaseCalVal;
        } catch (Exception ex) {
        }
        return lPhaseCalVal;
    }

    // methods having to do with the EEPROM
    @Override
    public boolean hasEEPROM() {
        return true;
    }

    @Override
    public OEEPROM getEEPROM() {
        // The default object is not stored, so changes made to it are lost on the next call.
        if (eeprom == null) {
            return new OEEPROM_U24(this);
        } else {
            return eeprom;
        }
    }

    /**
     * A non-null argument always replaces the stored EEPROM, even when invalid, and its validity
     * is returned; null leaves the field unchanged and returns false.
     */
    public boolean setEEPROM(OEEPROM newEEPROM) {
        if (newEEPROM != null) {
            eeprom = newEEPROM;
            return newEEPROM.isValid();
        }
        return false;
    }

    @Override
    public boolean openCalFile(String fileName) {
        try {
            OIO oio = new OIO(this.getOnsetSystem());
            // Any name containing ".xml" anywhere gets an EEPROM built from null data and a false
            // result; other files are read as raw bytes.
            if (fileName.lastIndexOf(".xml") >= 0) {
                // an *.xml file is not read into the EEPROM
                setEEPROM(new OEEPROM_U24(null, this));
                return false;
            } else {
                byte[] byCalData = oio.read(fileName);
                setEEPROM(new OEEPROM_U24(byCalData, this));
                return true;
            }
        } catch (Exception e) {
            // A read or parse failure also falls back to an EEPROM built from null data.
            setEEPROM(new OEEPROM_U24(null, this));
        }
        return false;
    }

    /**
     * Gets the pre-launch warnings.
     *
     * @param bStatusFlags battery status flags
     */
    @Override
    public int[] getPrelaunchWarning(boolean[] bStatusFlags) {
        // Warning 165 is returned only when dead or low is flagged and ok is not; otherwise null.
        // An array shorter than the indexes read throws and also yields null.
        try {
            // bStatusFlags[0] = dead
            // bStatusFlags[1] = low
            // bStatusFlags[2] = ok
            // no warning if battery is ok
            if ((bStatusFlags[0]) || (bStatusFlags[1])) {
                if (!bStatusFlags[2]) {
                    //  battery is inadequate - issue warning
                    return new int[]
                            {
                                165
                            };
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public boolean isEEPROMValid() {
        // Reports the validity of the stored EEPROM or, if none is stored, of a fresh default
        // object.
        return (getEEPROM() != null) ? getEEPROM().isValid() : false;
    }

    public static boolean isBlinkable() {
        // Static, so it answers for the type without an instance.
        return false;
    }

    @Override
    public boolean isASCIIRDSupported() {
        return true;
    }

    @Override
    public boolean isBatteryFieldReplaceable() {
        return false;
    }

    public double getDEAD_BATTERY_VOLTAGE() {
        // Matches the lower bound that getBatteryState uses for state 2.
        return 2.9;
    }

    public double getLOW_BATTERY_VOLTAGE() {
        // Matches the upper bound that getBatteryState uses for state 2; voltages above it give
        // state 1.
        return 3.1;
    }

    public double getFULL_BATTERY_VOLTAGE() {
        return 3.6;
    }

    @Override
    public double getFOUR_LED_BATTERY_VOLTAGE() {
        // The LED thresholds fall in steps from 3.5 through 3.2 and 3.0 to 2.95.
        return 3.5;
    }

    @Override
    public double getTHREE_LED_BATTERY_VOLTAGE() {
        return 3.2;
    }

    @Override
    public double getTWO_LED_BATTERY_VOLTAGE() {
        return 3.0;
    }

    @Override
    public double getONE_LED_BATTERY_VOLTAGE() {
        return 2.95;
    }
}
