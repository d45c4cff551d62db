/*
 * Models a USB temperature logger with a single thermistor temperature channel. The two
 * constructors and initObject set up the connection timeout, the memory and response buffers, the
 * identity and time-zone fields, and a sorted table of Celsius values per raw reading.
 * deviceSpecificSetup reads alarm settings from the parsed tag list (m_objTagDataList) into an
 * alarm channel in the launch parameters. setUpChannels then builds the live temperature channel,
 * taking its name from that tag list and its alarm settings from the launch parameters' alarm
 * channel at index 0. constructSensorData writes a fixed sequence of channel tags to an output
 * stream.
 */
package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

//MX100 - Temperature
public class OLoggerUF9476 extends OLoggerUSBMX {
    protected final short LOGGER_DEVICE_ID = 9476;
    protected final String LOGGER_PRODUCT_NAME = "MX100";
    protected final float LOGGER_START_BATTERY = 2.5f;
    /**
     * Total memory in bytes (48 KiB); passed to setMemoryParams and returned by getMaxMemorySize.
     */
    protected final int LOGGER_MEMORY_SIZE = 49152;

    //channel bits and offsets
    protected final int UF9476_TEMP_CHAN_BITS = 12;
    /**
     * Bit position of the temperature channel in the channel-enable mask built by setUpChannels;
     * it also gives the ASN.1 suffix below (0 + 1 = "1.1").
     */
    protected final int UF9476_TEMP_OFFSET = 0;

    //Internal Battery
    protected final int UF9476_BATT_OFFSET = 1;

    /**
     * Number of enable bits scanned in setUpChannels; only the temperature channel is then built
     * as an OChannel.
     */
    protected final int UF9476_CHAN_COUNT = 2;

    public final int ALARM_CHANNEL_COUNT = 1;

    /**
     * One entry per channel that gets an ObjectId; index 0 is the temperature channel.
     */
    protected final String ASN1_CHANNEL_IDS[] = {
            "1." + (UF9476_TEMP_OFFSET + 1) // TEMP
    };

    /**
     * Index 0 serves as the physical channel number, the tag-group index and the alarm-channel
     * index.
     */
    protected final byte TEMP_CHANNEL_INDEX = 0;

    /**
     * Only calls the superclass constructor; nothing in initObject runs, so buffers and identity
     * fields stay unset until initObject is called.
     */
    public OLoggerUF9476(){
        super();
    }

    public OLoggerUF9476(OnsetSystem p_objOnsetSystem, ODevice p_objDevice ) {
        super(p_objOnsetSystem, p_objDevice);
        initObject(p_objOnsetSystem, p_objDevice);
    }

    public void initObject(OnsetSystem p_objOnsetSystem, ODevice p_objDevice ){
        super.initObject(p_objOnsetSystem, p_objDevice);
        // The connection must exist before the timeout is set and before its response buffer size
        // is read further down.
        getConnection(p_objOnsetSystem, p_objDevice);
        ((OConnectUSB)getOConnect()).setUSBReadTimeout((short)(1000 / 2));

        // Memory parameters are set before OResponseData is created, because that buffer is sized
        // from getMemorySize().
        setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512);

        // Initial capacity matches the two channel slots.
        m_objChannelCollection = new ArrayList<OChannel>(UF9476_CHAN_COUNT);
        m_objResponseData = new OResponseData(getMemorySize());
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber((short) 1);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);

        // The creation date must be set first, because the DST check below tests that instant.
        setCreationDate( Calendar.getInstance() );

        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds, so dividing gives seconds; for example, a zone at UTC-5
        // gives -18000000 / 1000 = -18000.
        setStartTZOffset(tz.getRawOffset() / 1000);
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));

        setDTFBehavior((short) 8194);
        setDTFVersion((short) 1);

        setStartBattery(LOGGER_START_BATTERY);

        setTempAlarmSupported(true);
        // Runs last because it logs through getOnsetSystem and fills the alarm lookup table.
        createTemperatureArray(UF9476_TEMP_CHAN_BITS); //we always create the temperature array because it allows us to calculate Reals from raw values.
    }

    public boolean deviceSpecificSetup(byte[] p_aRecord){
        byte byAlarmLockoutVal = -1;
        // Only non-negative tag values are applied; a negative result leaves the launch setting as
        // it was.
        if ((byAlarmLockoutVal = m_objTagDataList.getTagByteValue(34995)) >= 0 && getLaunchParameters() != null) {
            getLaunchParameters().setMaintainAlarmMode(byAlarmLockoutVal);
        }

        byte byUseUSTemps = -1;
        if ((byUseUSTemps = m_objTagDataList.getTagByteValue(34911)) >= 0 && getLaunchParameters() != null) {
            // A units value of 0 selects US units
            getLaunchParameters().setUSUnits(byUseUSTemps == 0);
        }

        // Without launch parameters, no alarm channel can be stored, so the method logs and
        // reports failure.
        if( getLaunchParameters() != null ){
            OChannel objAlarmChannel = new OChannel( Integer.toString(hashCode()));
            objAlarmChannel.setAlarmSupported(true);
            objAlarmChannel.setChannelNumber( TEMP_CHANNEL_INDEX);
            objAlarmChannel.setChannelTypeIdentifier( 1);
            objAlarmChannel.setObjectId( new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

            // The channel is added before the tag lookup, so it stays in the list with default
            // settings even if the group lookup below returns false.
            getLaunchParameters().getAlarmChannelList().add( objAlarmChannel );

            // Looks up tag group 34838 for channel index 0, the same tag code constructSensorData
            // writes first; -1 means the group is absent.
            int nIndex = m_objTagDataList.findTag(34838, TEMP_CHANNEL_INDEX, 0);
            if (nIndex == -1) {
                return false;
            }

            OTagDataGroup objTagDataGroup = (OTagDataGroup) m_objTagDataList.getTag(nIndex);

            if (objTagDataGroup != null) {
                OTagData objTagData;

                // Lockout sample counts are read as shorts; absent tags leave the channel defaults
                // untouched.
                if ((objTagData = objTagDataGroup.getTagInGroup(34852, 0)) != null) {
                    objAlarmChannel.setLockoutHighAlarm(objTagData.getTagShortValue());
                }

                if ((objTagData = objTagDataGroup.getTagInGroup(34851, 0)) != null) {
                    objAlarmChannel.setLockoutLowAlarm(objTagData.getTagShortValue());
                }

                // A missing low-limit tag disables the low alarm and stores NaN as its limit; the
                // high limit below follows the same rule.
                if ((objTagData = objTagDataGroup.getTagInGroup(34859, 0)) != null) {
                    objAlarmChannel.setAlarmLow((double) objTagData.getTagFloatValue());
                    objAlarmChannel.setLowAlarmEnabled(true);
                }else{
                    objAlarmChannel.setLowAlarmEnabled(false);
                    objAlarmChannel.setAlarmLow(Double.NaN);
                }

                if ((objTagData = objTagDataGroup.getTagInGroup( 34860, 0)) != null) {
                    objAlarmChannel.setAlarmHigh((double) objTagData.getTagFloatValue());
                    objAlarmChannel.setHighAlarmEnabled(true);
                }else{
                    objAlarmChannel.setHighAlarmEnabled(false);
                    objAlarmChannel.setAlarmHigh(Double.NaN);
                }

                if ((objTagData = objTagDataGroup.getTagInGroup(34994, 0)) != null) {
                    objAlarmChannel.setAlarmMode(objTagData.getTagByteValue());
                }

            }
            // Returns true even when the group object is null, in which case the alarm channel
            // keeps its defaults.
            return true;
        }else{
            getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel CO2 object creation");
            return false;
        }
    }

    /**
     * For numBits 12, rawMax is 2^12 - 1 = 4095, so the table holds 4095 entries for raw values 0
     * through 4094.
     */
    protected void createTemperatureArray(int numBits) {
        int rawVal[] = {0,0}; //array needed for xfer function.
        int rawMax = (int) (Math.pow(2,numBits) - 1); //highest raw value for this bit width.
        m_dblTempAlarmValues = new double[rawMax];
        OMTemp_Thermistor_ColdChain measuerment;
        // The converter is built with a full-scale count of rawMax + 1 (4096 for 12 bits).
        measuerment = new OMTemp_Thermistor_ColdChain(rawMax+1, -1);
        for (int i = 0; i < rawMax; i++) {//fill the temp array up with Celsius temperature values for raw values
            rawVal[0] = i; //convert index to raw value. They are identical.
            try {
                // Xfer reads the raw value from element 0 of rawVal; element 1 stays 0.
                m_dblTempAlarmValues[i] = measuerment.Xfer(rawVal);
            } catch (Exception e) {
                // A raw value whose conversion throws is stored as NaN rather than aborting the
                // table.
                m_dblTempAlarmValues[i] = Double.NaN;
            }
        }
        // Dumps the table only when the configured level's int value exceeds SEVERE's (1000).
        if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue()) {
            for (int i = 0; i < m_dblTempAlarmValues.length; i++) {
                getOnsetSystem().writeLoggingMessage(new StringBuilder().append("Raw=").append(i).append(
                        ", realC=").append(m_dblTempAlarmValues[i]).toString());
            }
        }
        // Sorts the array returned by getTempAlarmValues in ascending order; Arrays.sort on
        // doubles places NaN entries last. After sorting, a position no longer equals its raw
        // value.
        Arrays.sort(getTempAlarmValues());
        if (getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue()) {
            for (int i = 0; i < m_dblTempAlarmValues.length; i++) {
                getOnsetSystem().writeLoggingMessage(new StringBuilder().append("Raw=").append(i).append(
                        ", realC=").append(m_dblTempAlarmValues[i]).toString());
            }
        }
    }

    /**
     * Each entry is a 16-bit tag code followed by one or two bytes. writeShort keeps the low 16
     * bits, so 34838 is written as 0x8816. Any exception from the stream makes the method return
     * false.
     */
    public boolean constructSensorData(DataOutputStream p_datStream) {
        try {
            p_datStream.writeShort(34838);
            p_datStream.writeByte(TEMP_CHANNEL_INDEX);

            p_datStream.writeShort(34952);
            p_datStream.writeByte(TEMP_CHANNEL_INDEX);

            p_datStream.writeShort(34827);
            p_datStream.writeByte(1);
            p_datStream.writeByte(1);

            p_datStream.writeShort(34828);
            p_datStream.writeByte(1);
            p_datStream.writeByte(0);

            // Tag 34994 is the same code deviceSpecificSetup reads back as the alarm mode.
            p_datStream.writeShort(34994);
            p_datStream.writeByte(1);
            p_datStream.writeByte(0);

            p_datStream.writeShort(34833);
            p_datStream.writeByte(0);

            // Tag 34995 is the same code deviceSpecificSetup reads as the alarm-lockout value.
            p_datStream.writeShort(34995);
            p_datStream.writeByte(1);
            p_datStream.writeByte(0);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the firmware version number.
     * @return The USB and sensor firmware version numbers joined by a dot.
     */
    public String getFirmwareVersionString() {
        return getUSBFirmwareVersionNumber() + "." + getSensorFirmwareVersionNumber();
    }

    public boolean usesCXStyleEvents() {
        // Always true for this model.
        return true;
    }

    public int getMaxMemorySize() {
        return LOGGER_MEMORY_SIZE;
    }
    
    public String getModel(){
        return LOGGER_PRODUCT_NAME;
    }

    public int setUpChannels() throws OException {
        int bitSetting = 0;
        // A running logger whose header was not recovered is asked directly for its channel mask;
        // otherwise the mask is rebuilt from the stored tag groups.
        if (isRunning() && !wasHeaderRecovered()) {
            try {
                bitSetting = executeGETCHANCommand();
            } catch (Exception e) {
                // Any failure of the query is rethrown as an OException carrying the original
                // message.
                throw new OException(2, 2014,  e.getMessage());
            }
        } else {
            // Sets bit i for each enabled tag group i; for example, with only group 0 enabled,
            // bitSetting ends up as 1 and the temperature channel is enabled.
            int bitMask = 1;
            for (int i = 0; i < UF9476_CHAN_COUNT; i++) {
                OChannelTag objChannelTag = new OChannelTag();
                if (objChannelTag.getGroupData(m_objTagDataList.getTagList(), i)) {
                    if (objChannelTag.isEnabled()) {
                        bitSetting |= bitMask;
                    }
                }
                bitMask <<= 1;
            }
        }
        // Clears channels from an earlier call so repeated setup does not pile them up.
        if (m_objChannelCollection.size() > 0) {
            m_objChannelCollection.clear();
        }

        boolean blnTemperatureChannel;
        blnTemperatureChannel = ((bitSetting & (1<<UF9476_TEMP_OFFSET)) > 0);

        // The channel's index is the current size of getChannels(), so after the clear above it is
        // 0.
        OChannel objTempChannel = new OChannel(
                        UF9476_TEMP_CHAN_BITS,
                        0,
                        getChannels().size(),
                        1,
                        blnTemperatureChannel,
                        this);
        objTempChannel.setObjectId(new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

        OChannelTag objChannelTag = new OChannelTag();
        // The return value is not checked; the name read below comes from whatever group 0 yields.
        objChannelTag.getGroupData(m_objTagDataList.getTagList(), 0); //there is only one temperature channel.
        objTempChannel.setUsesRealForLimits(false);

        OMTemp_Thermistor_ColdChain measurement;
        measurement = new OMTemp_Thermistor_ColdChain();
        measurement.setFullRaw( (double) 0x0FFF); //full-scale raw value for 12 bits.
        objTempChannel.setObjMeasurement(measurement);
        // set up the data for the conversion box for channels that
        // can be converted in-house to fah, cels etc.
        objTempChannel.getOSensorChoices().setUpInternalSensor("temp",
                "temperature", measurement,
                false, 1);
        objTempChannel.setLongDescription( objTempChannel.getMeasurementObj().getLongProp());
        objTempChannel.setShortDescription( objTempChannel.getMeasurementObj().getProp());

        objTempChannel.setBitOffsetInChanData( (short)0x00);
        objTempChannel.setRawBitOffset( UF9476_TEMP_OFFSET);

        objTempChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
        
        objTempChannel.setPhysicalChannelNumber(TEMP_CHANNEL_INDEX);
        objTempChannel.setAlarmSupported(true);
        objTempChannel.setEventBurstLoggingSupported(true);
        // Launch parameters are dereferenced without a null check here, so they must exist before
        // this method runs.
        objTempChannel.setEventBurstLoggingEnabled( getLaunchParameters().isEventBurstLoggingSelected());

        // Alarm settings are copied from the launch parameters' alarm channel at index 0.
        if (getLaunchParameters().getAlarmChannelList() != null) {
            objTempChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled());
            objTempChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled());
            objTempChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMode());
            objTempChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutHighAlarm());
            objTempChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutLowAlarm());
            objTempChannel.setAlarmMax( getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMax());
            objTempChannel.setAlarmMin( getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMin());

            if (getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled()) {
                objTempChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmLow());
            } else {
                // A disabled low alarm gets a limit of 0.0 here, unlike the NaN stored by
                // deviceSpecificSetup.
                objTempChannel.setAlarmLow(0.0);
            }
            if (getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled()) {
                objTempChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmHigh());
            } else {
                // A disabled high alarm likewise gets a limit of 100.0.
                objTempChannel.setAlarmHigh(100.0);
            }
        }

        // The same channel name from tag group 0 becomes both the name and the label.
        objTempChannel.setChannelName(objChannelTag.getChannelName());
        objTempChannel.setLabel(objChannelTag.getChannelName());

        getChannels().add(objTempChannel);

        // Always returns 0 when no exception is thrown.
        return 0;
    }

    protected ObjectId findObjectIdForPhysicalChannelIndex( int physicalIndex)
    {
        // Only physical index 0 has an ObjectId; any other index returns null.
        switch( physicalIndex)
        {
            case 0:
                return new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[0]);
        }
        
        return null;
    }    
}
