/*
 * Describes a three-channel USB logger (temperature, relative humidity and battery) plus a
 * calculated dew point channel, and translates between its tag-based configuration and the
 * framework's channel objects. initObject sets fixed hardware defaults, the connection and the
 * buffers. setUpChannels then builds the channel list. It reads which channels are enabled either
 * from the running device or from the parsed tags in m_objTagDataList, and it copies alarm
 * settings from the launch parameters. writeChannelConfiguration and constructSensorData serialize
 * per-channel tag blocks for a launch or as defaults, while deviceSpecificSetup reads such tags
 * back into two alarm channels. The physical offsets 0, 1 and 2 serve throughout as mask bits,
 * alarm channel indexes and indexes into the fixed bit-offset table, and ASN1_CHANNEL_IDS supplies
 * each channel's ObjectId suffix.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.eeprom.OEEPROMSteinhart;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_Hart;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import lombok.SneakyThrows;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;


/**
 * Specializes the UX100 USB logger base through the overridden methods below; the final fields
 * hold this device's fixed channel layout and identity.
 */
public class OLoggerUF4370 extends OLoggerUSBUX100
{ 

    /**
     * Sets up nothing; the connection, buffers and defaults are only created by initObject.
     */
    public OLoggerUF4370()
    {
        
    }

    public OLoggerUF4370( OnsetSystem onsetSystem, ODevice objDevice )
    {
        super( onsetSystem, objDevice );
        
        // Runs after super returns, so the final field initializers above have already executed
        // and the constants are set when initObject reads them.
        initObject( onsetSystem, objDevice );
    }
		
    /**
     * Passed to setProductID; the hex in the trailing comment is the same value.
     */
    protected final short         LOGGER_DEVICE_ID        = 4370; // 0x1112
    protected final String  LOGGER_PRODUCT_NAME     = "HOBO UX100-011 Temp/RH";
    /**
     * Passed to setStartBattery in initObject; the double literal 2.5 is cast to float.
     */
    protected final float         LOGGER_START_BATTERY    = (float) 2.5;
	
    /**
     * Raw sample widths per physical channel: 12 bits for temperature and RH, 8 for battery.
     * BITS_PER_SAMPLE_DFLT is the step setUpChannels adds after the temperature value, and it is
     * the width given to the dew point channel.
     */
    protected final int UF4370_TEMP_CHAN_BITS = 12;  
    protected final int UF4370_RH_CHAN_BITS = 12;  
    protected final int UF4370_BATT_CHAN_BITS = 8;
    protected final int BITS_PER_SAMPLE_DFLT = 12;
	
    /**
     * Physical channel numbers. Each one also selects the bit in the enabled-channel mask (1 <<
     * offset, so temperature 0x1, RH 0x2, battery 0x4) and the entry in
     * UFXXX_FIXED_CHANNEL_BIT_OFFSETS. For temperature and RH it also selects the launch-parameter
     * alarm channel. UF4370_CHAN_COUNT bounds the tag-list loop in setUpChannels.
     */
    protected final int UF4370_TEMP_OFFSET = 0;
    protected final int UF4370_RH_OFFSET = 1;
    protected final int UF4370_BATT_OFFSET = 2;
    protected final int UF4370_CHAN_COUNT = 3;

    /**
     * Two alarm channels, temperature and RH, matching the two that deviceSpecificSetup builds;
     * the battery channel gets no alarm setup.
     */
    public final int ALARM_CHANNEL_COUNT = 2;

    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;

    /**
     * ObjectId suffixes indexed by the *_CHANNEL_INDEX constants below. Entries 0 to 4 are the
     * temperature reading and its max, min, average and standard deviation, entries 5 to 9 the
     * same for RH, 10 is battery and 11 is dew point. Reordering this array changes every
     * channel's identity.
     */
    protected final String[] ASN1_CHANNEL_IDS =
    {
        "1.1", "1.2", "1.3",  "1.4", "1.5", "2.1", "2.2", "2.3", "2.4", "2.5", "3.1", "4.1"
    };

    /**
     * These are indexes into ASN1_CHANNEL_IDS, not physical channel numbers: TEMP_CHANNEL_INDEX
     * equals UF4370_TEMP_OFFSET, but RH_CHANNEL_INDEX (5) differs from UF4370_RH_OFFSET (1).
     */
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte TEMP_MAX_CHANNEL_INDEX = 1;
    protected final byte TEMP_MIN_CHANNEL_INDEX = 2;
    protected final byte TEMP_AVG_CHANNEL_INDEX = 3;
    protected final byte TEMP_SD_CHANNEL_INDEX = 4;
    protected final byte RH_CHANNEL_INDEX = 5;
    protected final byte RH_MAX_CHANNEL_INDEX = 6;
    protected final byte RH_MIN_CHANNEL_INDEX = 7;
    protected final byte RH_AVG_CHANNEL_INDEX = 8;
    protected final byte RH_SD_CHANNEL_INDEX = 9;
    protected final byte BATTERY_CHANNEL_INDEX = 10;
    protected final byte DEWPOINT_CHANNEL_INDEX = 11;


    /**
     * Order matters here: the connection must exist before its read timeout and response buffer
     * size are used, and the memory parameters must be set before getMemorySize sizes the
     * OResponseData.
     */
    @Override
    public void initObject(OnsetSystem onsetSystem,ODevice objDevice)
    {
        super.initObject( onsetSystem, objDevice );

        //Allocate a connection
        getConnection(onsetSystem, objDevice);
        ((OConnectUSB)getOConnect()).setUSBReadTimeout((short) 500);  // 500ms timeout 

        // Must precede the OResponseData allocation below, which is sized from getMemorySize.
        setMemoryParams(128 * 1024,4 * 1024,512);

        // The argument is only an initial capacity; the list starts empty.
        m_objChannelCollection = new ArrayList(UF4370_CHAN_COUNT); // reset the channel collection 

        // Allocate the response buffer and data response object
        m_objResponseData = new OResponseData(getMemorySize());

        // Sized from the connection's response buffer size, so it can only be allocated after
        // getConnection.
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
		
        //Set hardware defaults 
        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber((short)1);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);
			
        // Creation time and time zone come from the host's default zone at initialization.
        // getRawOffset is in milliseconds, so dividing by 1000 stores seconds: a zone at UTC-5
        // gives -18000000 / 1000 = -18000. The raw offset excludes daylight saving, which is
        // recorded separately by testing the creation instant.
        setCreationDate(Calendar.getInstance());
        TimeZone objTimeZone = TimeZone.getDefault();
        setStartTZOffset(objTimeZone.getRawOffset()/1000);
        setTZisDST(objTimeZone.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(objTimeZone.getDisplayName()));
        setDTFBehavior((short)0x2002);
        setDTFVersion((short)1); // set device templates variant
        setStartBattery(LOGGER_START_BATTERY);
        // reset the alarm values
        setTempAlarmSupported(true);
        createTemperatureArray(UF4370_TEMP_CHAN_BITS);

        setRHAlarmSupported(true);
			
        // Only analog external sensors are requested from the shared sensor list; the resulting
        // table is kept in m_externalSensorTable.
        OExternalSensor.SENSOR_TYPE enumExternalSensorType[] =
        { 
            OExternalSensor.SENSOR_TYPE.ANALOG_TYPE
        };

        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(enumExternalSensorType); 

    }

	
    @Override
    public String getModel()
    {
        // Returns the same literal as LOGGER_PRODUCT_NAME rather than reading that field.
        return("HOBO UX100-011 Temp/RH");
    }

    /********** setUpChannels *******************************************************************
     *
     * This is the main entry point for OLoggerUF4370 specific channels
     *
     * 1) Allocate collection of channels & load based on "existence" mask
     *
     * 2) Create an OChannel for each
     *
     * 3) Initialize each OChannel IAW DeviceTemplate
     *
    *********************************************************************************************/

    @Override
    @SneakyThrows
    public int setUpChannels() throws OException
    {
        // next_bitoffset tracks where the next logged value starts within one sample record; each
        // primary channel and each filtered channel advances it.
        int next_bitoffset = 0; 
        int enabledChannelMask = 0;
        int mask = 1;

        // A running device whose header was not recovered is asked directly for its enabled
        // channels; in every other case the mask is built from the tag list.
        if ((isRunning() == true) && (wasHeaderRecovered() == false)) {
            try{
                enabledChannelMask = executeGETCHANCommand();
            } catch (Exception ex) {
                // Any failure of the device query becomes an OException that carries the original
                // message.
                throw new OException(2, 2014, ex.getMessage()); 
            }
        } else {
            // we are not running, so query the info we need to populate the channels 
            // (use tag list, if available)
            for (int ii = 0; ii < UF4370_CHAN_COUNT; ii++) {

                // 1. Populate the channels from the tag list .
                //     There are NO null channels.  If the "Enable Channel" flag is set
                //     then the channel will have data, so use that.
                OChannelTag objChannelTag = new OChannelTag();
                // Bit ii is set only when tag group ii exists and its enable flag is true, so a
                // missing group leaves that channel disabled. The mask shifts through 1, 2 and 4.
                // Example: groups 0 and 2 enabled and group 1 disabled gives 0b101 = 5.
                if ( (objChannelTag.getGroupData(m_objTagDataList.getTagList(),ii)) &&
                    (objChannelTag.isEnabled() == true) ) {
                    enabledChannelMask |= mask;
                }
                mask <<= 1;
            }

        }

        if (m_objChannelCollection.size() > 0) {
            m_objChannelCollection.clear();
        }

        // now create the channels for this device
        // allocate the temperature channel
        boolean bEnabled = ((enabledChannelMask & 0x1) > 0);
        
        // Each channel's index argument is the current list size, which equals the channel's
        // position once it is added. Temperature is created first, with bit offset 0.
        OChannel objTempChannel = new OChannel(UF4370_TEMP_CHAN_BITS, next_bitoffset, getChannels().size(), 1, bEnabled,this); // book a temp channel
        objTempChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        OChannelTag objChannelTag = new OChannelTag();
        // Tag group 0 supplies the temperature channel's name.
        objChannelTag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);

        // UF4370 default has Steinhart-Hart coefficients configured in EEPROM.
        // Create a thermistor object and populate the coefficients.  Use it for the
        // temperature channel and the RH and DewPoint channels. 
        OMTemp_Thermistor_Steinhart_Hart objTempSCalibration = new OMTemp_Thermistor_Steinhart_Hart();
        // The cast requires the EEPROM object to be an OEEPROMSteinhart, otherwise a
        // ClassCastException is thrown. This calibration object is shared with the RH and dew
        // point measurements built below.
        objTempSCalibration.setCoefficientArray(((OEEPROMSteinhart)this.getEEPROM()).getSteinhartCoefficients());

        objTempChannel.setObjMeasurement(objTempSCalibration);
        // The sensor choice registers a separate OMTemp_Thermistor, while the channel's
        // measurement is the Steinhart-Hart object set just above.
        objTempChannel.getOSensorChoices().setUpInternalSensor("temp","temperature",new OMTemp_Thermistor(),false,1);

        // The minimum working raw value is numerically larger than the maximum, consistent with
        // this channel's raw table being marked inverted below.
        objTempChannel.getObjMeasurement().setMinWorkingRaw(909);
        objTempChannel.getObjMeasurement().setMaxWorkingRaw(169);
        objTempChannel.setLongDescription(objTempChannel.getMeasurementObj().getLongProp());
        objTempChannel.setShortDescription(objTempChannel.getMeasurementObj().getProp());
        // The in-record bit offset for temperature is 0, matching where next_bitoffset starts; the
        // raw offset is the first entry of the fixed table.
        objTempChannel.setBitOffsetInChanData(0);        
        objTempChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
        objTempChannel.setPhysicalChannelNumber(UF4370_TEMP_OFFSET);

        objTempChannel.setAlarmValues(getTempAlarmValues());
        objTempChannel.setRawTableInverted(true);
        // The channel and launch-parameter alarm channel 0 are both marked inverted, so the two
        // agree.
        getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).setRawTableInverted(true);

        // set up the burst and threshold information
        objTempChannel.setAlarmSupported(true);
        objTempChannel.setEventBurstLoggingSupported(true);
        objTempChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
        // Reads launch-parameter alarm channel 0, so the launch parameters' alarm list must
        // already hold the temperature entry when this runs.
        objTempChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).isHighAlarmEnabled());
        objTempChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).isLowAlarmEnabled());
        objTempChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).getAlarmMode());                        
        objTempChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).getLockoutHighAlarm());
        objTempChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).getLockoutLowAlarm());

        // set the alarm min and max
        objTempChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).getAlarmMax());
        objTempChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).getAlarmMin());

        // A disabled low or high alarm falls back to the channel's alarm min or max, so the
        // thresholds sit at the ends of the range instead of being left unset.
        if (getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).isLowAlarmEnabled()) {
            objTempChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).getAlarmLow());
        } else {
            objTempChannel.setAlarmLow(objTempChannel.getAlarmMin());
        }

        if (getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).isHighAlarmEnabled()) {
            objTempChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(UF4370_TEMP_OFFSET).getAlarmHigh());
        } else {
            objTempChannel.setAlarmHigh(objTempChannel.getAlarmMax());
        }


        // set the channel name
        objTempChannel.setChannelName(objChannelTag.getChannelName());
        objTempChannel.setLabel(objChannelTag.getChannelName());		
        getChannels().add(objTempChannel);

        // allocate bits for the channel data
        next_bitoffset += BITS_PER_SAMPLE_DFLT;

        // Each selected statistic adds a filtered channel derived from the temperature channel and
        // returns the updated offset. The order max, min, average, standard deviation therefore
        // fixes the record layout.
        if (getLaunchParameters().isLoggingOptionsMaximum()) {
            // allocate bits for the MAX channel data
            next_bitoffset = setUpLoggerFilteredChannel(objTempChannel, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max", next_bitoffset);
        }

        if (getLaunchParameters().isLoggingOptionsMinimum()) {
            // allocate bits for the MIN channel data
            next_bitoffset = setUpLoggerFilteredChannel(objTempChannel, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", next_bitoffset);
        }

        if (getLaunchParameters().isLoggingOptionsAverage()) {
            // allocate bits for the Average channel data
            next_bitoffset = setUpLoggerFilteredChannel(objTempChannel, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", next_bitoffset);
        }

        if (getLaunchParameters().isLoggingOptionsStdDeviation()) {
            // allocate bits for the StdDev channel data
            ObjectId secondaryObjectId;
            // The standard deviation channel is given the temperature average's ObjectId as its
            // secondary.
            secondaryObjectId = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]);
            next_bitoffset = setUpLoggerFilteredChannel(objTempChannel, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX], secondaryObjectId, "0.standard.deviation", "0.std.dev", next_bitoffset);
        }

        // allocate the humidity channel
        boolean bRHEnabled = ((enabledChannelMask & 0x2) > 0);
        // RH is constructed with bit offset 0; its real position in the record is set through
        // setBitOffsetInChanData below.
        OChannel objRHChannel = new OChannel(UF4370_RH_CHAN_BITS, 0, getChannels().size(), 2, bRHEnabled,this); // book an RH channel
        objRHChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
        objChannelTag = new OChannelTag();
        // Tag group UF4370_RH_OFFSET (1) supplies the RH channel's name.
        objChannelTag.getGroupData(m_objTagDataList.getTagList(), UF4370_RH_OFFSET);

        // Force RH channel to use REAL value for alarm limits
        objRHChannel.setUsesRealForLimits( true );
        
        // The RH measurement is built on the temperature calibration. The same objRH instance is
        // reused for the sensor choice and for the dew point measurement.
        OMRH_Sensirion objRH = new OMRH_Sensirion(objTempSCalibration, this);
        objRHChannel.setObjMeasurement( objRH );
        objRHChannel.getOSensorChoices().setUpInternalSensor("rh","relative.humidity",objRH, false,2);
        objRHChannel.setLongDescription(objRHChannel.getMeasurementObj().getLongProp());
        objRHChannel.setShortDescription(objRHChannel.getMeasurementObj().getProp());
        // RH is placed right after temperature and its filtered channels; with none of those
        // selected, this offset is 12.
        objRHChannel.setBitOffsetInChanData(next_bitoffset);        

        // Change the raw bit offset to the index in DeviceTemplate for this channel
        objRHChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4370_RH_OFFSET]);
        objRHChannel.setPhysicalChannelNumber(UF4370_RH_OFFSET);

        // RH lists the temperature channel and then itself as secondaries.
        objRHChannel.addSecondaryChannelHandle(objTempChannel.getHandle());
        objRHChannel.addSecondaryChannelHandle(objRHChannel.getHandle());
        // RH uses a non-inverted raw table, the opposite of temperature, on both the channel and
        // launch alarm channel 1.
        objRHChannel.setRawTableInverted(false);
        getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).setRawTableInverted(false);

        // set up the burst and threshold information
        objRHChannel.setAlarmSupported(true);
        objRHChannel.setEventBurstLoggingSupported(true);
        objRHChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
        objRHChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).isHighAlarmEnabled());
        objRHChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).isLowAlarmEnabled());
        objRHChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).getAlarmMode());                        
        objRHChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).getLockoutHighAlarm());
        objRHChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).getLockoutLowAlarm());

        // set the alarm min and max
        objRHChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).getAlarmMax());
        objRHChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).getAlarmMin());

        if (getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).isLowAlarmEnabled()) {
            objRHChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).getAlarmLow());
        } else {
            // With RH alarms disabled the thresholds default to the full 0 to 100 range, unlike
            // temperature, which uses its alarm min and max.
            objRHChannel.setAlarmLow(0.0);
        }

        if (getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).isHighAlarmEnabled()) {
            objRHChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(UF4370_RH_OFFSET).getAlarmHigh());
        } else {
            objRHChannel.setAlarmHigh(100.0);
        }

        // set the channel name
        objRHChannel.setChannelName(objChannelTag.getChannelName());
        objRHChannel.setLabel(objChannelTag.getChannelName());

        getChannels().add(objRHChannel);

        // allocate bits for the channel data
        next_bitoffset += objRHChannel.getBitSize();

        // Each RH statistic names the matching temperature statistic as its secondary ObjectId;
        // for example, RH max "2.2" is paired with temperature max "1.2".
        if (getLaunchParameters().isLoggingOptionsMaximum()) {
            // allocate bits for the MAX channel data
            next_bitoffset = setUpLoggerFilteredChannel(objRHChannel, ASN1_CHANNEL_IDS[RH_MAX_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX]), "0.maximum", "0.max", next_bitoffset);
        }

        if (getLaunchParameters().isLoggingOptionsMinimum()) {
            // allocate bits for the MIN channel data
            next_bitoffset = setUpLoggerFilteredChannel(objRHChannel, ASN1_CHANNEL_IDS[RH_MIN_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX]), "0.minimum", "0.min", next_bitoffset);
        }

        if (getLaunchParameters().isLoggingOptionsAverage()) {
            // allocate bits for the Average channel data
            next_bitoffset = setUpLoggerFilteredChannel(objRHChannel, ASN1_CHANNEL_IDS[RH_AVG_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.average", "0.avg", next_bitoffset);
        }

        if (getLaunchParameters().isLoggingOptionsStdDeviation()) {
            // allocate bits for the StdDev channel data
            next_bitoffset = setUpLoggerFilteredChannel(objRHChannel, ASN1_CHANNEL_IDS[RH_SD_CHANNEL_INDEX], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", next_bitoffset);
        }

        // allocate the battery channel  (raw bit offset is UF4370_BATT_OFFSET)
        boolean bBatteryEnabled = ((enabledChannelMask & 0x4) > 0);
        // The battery channel gets no filtered channels and no alarm settings; its in-record
        // offset follows the last RH value.
        OChannel objBatteryChannel = new OChannel(UF4370_BATT_CHAN_BITS, 0, getChannels().size(), 5,bBatteryEnabled,this); // book a battery channel
        objBatteryChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        objBatteryChannel.setObjMeasurement(new OMBattery_Type10());
        // A second OMBattery_Type10 instance backs the sensor choice, separate from the channel's
        // own measurement object.
        objBatteryChannel.getOSensorChoices().setUpInternalSensor("battery","logger.battery.voltage.uc",new OMBattery_Type10(), false,5);
        objBatteryChannel.setLongDescription(objBatteryChannel.getMeasurementObj().getLongProp());
        objBatteryChannel.setShortDescription(objBatteryChannel.getMeasurementObj().getProp());
        objBatteryChannel.setLoggersBatteryChannel(true);
        objBatteryChannel.setBitOffsetInChanData(next_bitoffset);        

        // Change the raw bit offset to the index in DeviceTemplate for this channel
        objBatteryChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4370_BATT_OFFSET]);
        objBatteryChannel.setPhysicalChannelNumber(UF4370_BATT_OFFSET);

        getChannels().add(objBatteryChannel);

        // allocate the DewPoint channel; it is enabled only when temperature and RH are both enabled
        int nCurrentChannelIndex = getChannels().size();
        // Dew point has no mask bit of its own. With temperature enabled but RH disabled, it is
        // disabled.
        boolean bDewPointEnabled = bEnabled && bRHEnabled;
        OChannel objDewPointChannel = new OChannel(BITS_PER_SAMPLE_DFLT, 0, nCurrentChannelIndex, 6, bDewPointEnabled,this); // book a dew point channel
        objDewPointChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
        // No in-record or raw bit offset is set for this channel; its value comes from the
        // temperature and RH channels registered as secondaries below.
        objDewPointChannel.setReal( false ); // calculated channel

        objDewPointChannel.setObjMeasurement(new OMDewPoint_Sensirion(objTempSCalibration, objRH));  // Pass thermistor for dewpoint calc in Sensirion mode
        objDewPointChannel.setLongDescription(objDewPointChannel.getMeasurementObj().getLongProp());
        objDewPointChannel.setShortDescription(objDewPointChannel.getMeasurementObj().getProp());
        objDewPointChannel.addSecondaryChannelHandle(objTempChannel.getHandle());
        objDewPointChannel.addSecondaryChannelHandle(objRHChannel.getHandle());

        getChannels().add(objDewPointChannel);

        // now group the channels
        try {
            // Builds a group of the RH list against the temperature channel with a DEPENDENT
            // relationship. A failure here is only logged, so the method still returns the
            // channels already built.
            ArrayList objIndependentChannels = new ArrayList(Arrays.asList(objRHChannel));
            ChannelGroup objChannelGroup;

            objChannelGroup = new ChannelGroup(objIndependentChannels, objTempChannel, ChannelGroup.RELATIONSHIP.DEPENDENT);
            getChannelGroup().add(objChannelGroup);

        } catch (Exception ex) {
            m_logger.error("OLoggerUF4370:setupChannels - exception on creation of ChannelGroup, ex = " + ex.getLocalizedMessage());
        }

        // The result is the final size of getChannels() after every addition above.
        return(getChannels().size());
    }

    /**
     * Emits one tag block per physical channel in the order temperature, RH, battery, then a units
     * tag. Every tag is written as a 16-bit id, a length byte and that many payload bytes. The
     * payload after 34827 is the channel's enable flag, which is also ORed into the returned mask.
     */
    @Override
    public byte[] writeChannelConfiguration( DataOutputStream objDataOutputStream )
    {
        OChannel objAlarmChannel=null;
        OChannel objChannel=null;
        short enabledChannelMask = 0;
        byte[] buffer = new byte[7];
        // Channel 0 of the launch parameters supplies the temperature name; RH and battery are
        // looked up by ObjectId instead.
        objChannel = getLaunchParameters().getChannel(0);

        try { 
            // write the config for temp channel
            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1);
            // Enabled writes payload 1 and sets mask bit 0x1. The RH and battery blocks use 0x2
            // and 0x4 the same way, matching the bits setUpChannels tests.
            if(getLaunchParameters().getChannels().get(0).isEnabled()) {
                objDataOutputStream.writeByte(1);
                enabledChannelMask |= 1;
            } else {
                objDataOutputStream.writeByte(0);
            }
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            // The name tag is written only when a name exists. Its length byte is the byte count
            // from getBytes in the platform default charset, not the character count.
            if (objChannel != null && objChannel.getChannelName() != null) {
                // One more custom item, channel name
                objDataOutputStream.writeShort(34997);
                byte[] buf = objChannel.getChannelName().getBytes();
                objDataOutputStream.writeByte(buf.length);
                objDataOutputStream.write(buf);
            }
            // With event alarming selected, launch alarm channel 0 is written with the flag true.
            // Otherwise, if burst logging is selected, the temperature channel found by ObjectId
            // is written with the flag false. Nothing is written when neither alarm is enabled on
            // that channel.
            if (getLaunchParameters().isEventAlarmingSelected()) {
                objAlarmChannel = getLaunchParameters().getAlarmChannel(0);
                if (objAlarmChannel != null  && (objAlarmChannel.isHighAlarmEnabled() || objAlarmChannel.isLowAlarmEnabled())) {
                    writeChannelAlarmBurstConfiguration(objAlarmChannel, objDataOutputStream, true);
                }
            } else if (getLaunchParameters().isEventBurstLoggingSelected()) {
                // if burst set?
                OnsetSystem objOnsetSystem = getOnsetSystem();
                objAlarmChannel = OnsetSystem.findChannel(getLaunchParameters().getChannels(),
                                                          new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
                if (objAlarmChannel != null  && (objAlarmChannel.isHighAlarmEnabled() || objAlarmChannel.isLowAlarmEnabled())) {
                    writeChannelAlarmBurstConfiguration(objAlarmChannel, objDataOutputStream, false);
                }
            }
            // A zero-length tag closes the temperature block; the RH and battery blocks end the
            // same way.
            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);

            // write the config for rh channel
            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1);
            OnsetSystem objOnsetSystem = getOnsetSystem();
            // RH is found among the launch channels by its ObjectId "2.1".
            OChannel objRHChannel = OnsetSystem.findChannel(getLaunchParameters().getChannels(),
                                                            new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
            if(objRHChannel.isEnabled()) {
                objDataOutputStream.writeByte(1);
                enabledChannelMask |= 2;
            } else {
                objDataOutputStream.writeByte(0);
            }
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            if (objRHChannel != null && objRHChannel.getChannelName() != null) {
                // One more custom item, channel name
                objDataOutputStream.writeShort(34997);
                byte[] buf = objRHChannel.getChannelName().getBytes();
                objDataOutputStream.writeByte(buf.length);
                objDataOutputStream.write(buf);
            }
            if (getLaunchParameters().isEventAlarmingSelected()) {
                // Event alarming uses alarm channel 1, the RH entry that deviceSpecificSetup
                // builds.
                objAlarmChannel = getLaunchParameters().getAlarmChannel(1);
                if (objAlarmChannel != null && (objAlarmChannel.isHighAlarmEnabled() || objAlarmChannel.isLowAlarmEnabled())) {
                    writeChannelAlarmBurstConfiguration(objAlarmChannel, objDataOutputStream, true);
                } // else, secondary channel not included in alarms
            } else if (getLaunchParameters().isEventBurstLoggingSelected()) {
                objOnsetSystem = getOnsetSystem();
                objAlarmChannel = OnsetSystem.findChannel(getLaunchParameters().getChannels(),
                                                          new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
                if (objAlarmChannel != null && (objAlarmChannel.isHighAlarmEnabled() || objAlarmChannel.isLowAlarmEnabled())) {
                    writeChannelAlarmBurstConfiguration(objAlarmChannel, objDataOutputStream, false);
                } // else, secondary channel not included in alarms
            }
            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);

            // write the config for battery channel
            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1);
            objOnsetSystem = getOnsetSystem();
            OChannel objBatteryChannel = OnsetSystem.findChannel(getLaunchParameters().getChannels(),
                                                                 new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
            if(objBatteryChannel.isEnabled()) {
                objDataOutputStream.writeByte(1);
                enabledChannelMask |= 4;
            } else {
                objDataOutputStream.writeByte(0);
            }
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            // note that battery channel has no custom channel info, as it cannot be user-defined

            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);
            // Units tag: payload 0 means US units and 1 means otherwise; deviceSpecificSetup reads
            // 0 back as US units.
            objDataOutputStream.writeShort(34911);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte((getLaunchParameters().getUSUnits() == true) ? 0 : 1);

        } catch (Exception ex) {
            // Any write failure returns null, and the stream may already hold the bytes written
            // before it.
            return( null );
        }

        // The result is the enabled mask as two big-endian bytes followed by buffer's seven bytes,
        // nine bytes in total. Example: temperature and RH enabled and battery disabled gives mask
        // 3, so configData[0] = 0 and configData[1] = 3.
        byte[] configData = new byte[9];
        configData[0] = (byte) (enabledChannelMask >> 8);
        configData[1] = (byte) enabledChannelMask;
        int configIdx = 2;
        for (byte b : buffer) {
            configData[configIdx++] = b;
        }
        return configData;

    }

    /** constructSensorData : Writes the default configuration tags for all channels
     *
     *  @return boolean     true for success
     */
    @Override
    public boolean constructSensorData(DataOutputStream objDataOutputStream)
    {

        // Writes the same three-block layout as writeChannelConfiguration, with these differences:
        // temperature and RH are written enabled and battery disabled; no names or alarm tags
        // appear; each temperature and RH block carries a 34994 tag with value 0.
        try {    
            // write the config for temp channel
            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34994);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);

            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34994);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);

            objDataOutputStream.writeShort(34838);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34952);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34827);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34828);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34833);
            objDataOutputStream.writeByte(0);
            // These trailing defaults are read back by deviceSpecificSetup: 34995 as the
            // maintain-alarm mode and 34911 = 0 as US units. Inside a group, 34994 is read as the
            // channel's alarm mode.
            objDataOutputStream.writeShort(34995);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);
            objDataOutputStream.writeShort(34911);
            objDataOutputStream.writeByte(1);
            objDataOutputStream.writeByte(0);

        } catch (Exception ex) {
            // Returns false on any write failure, leaving the stream partly written.
            return( false );
        }

        return( true );
    }

    @Override
    public String[] getExternalSensors() {
        // Returns a one-element array whose only entry is null.
        return new String[1];
    }

    @Override
    public int getAlarmChannelCount() {
        return( ALARM_CHANNEL_COUNT );
    }

    /** deviceSpecificSetup : Called to do device specific configuration
     *                        that cannot be handled by the framework
     *
     *  @param  byte[]      byConfigData
     *
     *  @return boolean     true for success
     */
    @Override
    public boolean deviceSpecificSetup(byte[] byConfigData ) {
        OTagDataGroup objParentTag;
        int nParent;
        OTagData objTagData;
        // Slot 0 holds the temperature alarm channel and slot 1 the RH one. Each is appended to
        // the launch parameters' alarm list before its thresholds are read, so an early false
        // return still leaves it in the list.
        OChannel objAlarmChannel[] = new OChannel[2];
        byte byData;

        // ***** Alarm/Burst *********************************************************

        // for the maintained alarm mode
        if ((byData = m_objTagDataList.getTagByteValue(34995)) >= 0) {
            // The tag byte is signed, so only values 0 to 127 pass the >= 0 test and are applied;
            // a negative result leaves the setting unchanged.
            getLaunchParameters().setMaintainAlarmMode(byData);
        }

        // for the USUnits
        if ((byData = m_objTagDataList.getTagByteValue(34911)) >= 0) {
            // Only the exact value 0 selects US units.
            getLaunchParameters().setUSUnits((byData == 0) ? true : false);
        }

        if (getLaunchParameters() != null) {
            // The temperature alarm channel is keyed by physical number 0, type 1 and ObjectId
            // "1.1"; its OChannel name is this object's hash code in decimal.
            objAlarmChannel[0] = new OChannel(Integer.toString(this.hashCode()));
            objAlarmChannel[0].setAlarmSupported(true);
            objAlarmChannel[0].setChannelNumber(UF4370_TEMP_OFFSET);
            objAlarmChannel[0].setChannelTypeIdentifier(1);
            objAlarmChannel[0].setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            getLaunchParameters().getAlarmChannelList().add(objAlarmChannel[0]);
            // get the thresholds...
            if ((nParent = m_objTagDataList.findTag(34838, 0, 0)) == -1) {
                // Without the first channel group tag no thresholds can be read, so setup fails
                // after the temperature alarm channel has already been added.
                return(false);
            }

            // The found tag is cast to a group. Lockout counts, the low and high thresholds and
            // the alarm mode are each read only when present in it.
            objParentTag = (OTagDataGroup) m_objTagDataList.getTag(nParent);
            if (objParentTag != null) {
                if ((objTagData = objParentTag.getTagInGroup(34851, 0)) != null) {
                    objAlarmChannel[0].setLockoutLowAlarm(objTagData.getTagShortValue());
                }
                if ((objTagData = objParentTag.getTagInGroup(34852, 0)) != null) {
                    objAlarmChannel[0].setLockoutHighAlarm(objTagData.getTagShortValue());
                }
                // A present low threshold enables the low alarm. A missing one disables it and
                // stores NaN, whereas RH stores 0. The high threshold follows the same rule, with
                // NaN for temperature versus 100 for RH.
                if ((objTagData = objParentTag.getTagInGroup(34859, 0)) != null) {
                    objAlarmChannel[0].setAlarmLow(objTagData.getTagFloatValue());
                    objAlarmChannel[0].setLowAlarmEnabled(true);
                } else {
                    objAlarmChannel[0].setLowAlarmEnabled(false);
                    objAlarmChannel[0].setAlarmLow(Double.NaN);
                }
                if ((objTagData = objParentTag.getTagInGroup(34860, 0)) != null) {
                    objAlarmChannel[0].setAlarmHigh(objTagData.getTagFloatValue());
                    objAlarmChannel[0].setHighAlarmEnabled(true);
                } else {
                    objAlarmChannel[0].setHighAlarmEnabled(false);
                    objAlarmChannel[0].setAlarmHigh(Double.NaN);
                }
                if ((objTagData = objParentTag.getTagInGroup(34994, 0)) != null) {
                    objAlarmChannel[0].setAlarmMode(objTagData.getTagByteValue());
                }
                // set the alarm min and max for this channel
                objAlarmChannel[0].setAlarmMin(getTempAlarmValues()[0]);
                objAlarmChannel[0].setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length - 1]);

                // for the rh alarm
                if (getLaunchParameters() == null) {
                    // todo should throw an exception
                    getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
                    return( false );
                }
                objAlarmChannel[1] = new OChannel(Integer.toString(this.hashCode()));
                objAlarmChannel[1].setAlarmSupported(true);
                objAlarmChannel[1].setChannelNumber(UF4370_RH_OFFSET);
                objAlarmChannel[1].setChannelTypeIdentifier(2);
                objAlarmChannel[1].setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
                getLaunchParameters().getAlarmChannelList().add(objAlarmChannel[1]);
                // get the thresholds...
                if ((nParent = m_objTagDataList.findTag(34838, nParent, 1)) == -1) {
                    return(false);
                }

                objParentTag = (OTagDataGroup) m_objTagDataList.getTag(nParent);
                if (objParentTag != null) {
                    if ((objTagData = objParentTag.getTagInGroup(34851, 0)) != null) {
                        objAlarmChannel[1].setLockoutLowAlarm(objTagData.getTagShortValue());
                    }
                    if ((objTagData = objParentTag.getTagInGroup(34852, 0)) != null) {
                        objAlarmChannel[1].setLockoutHighAlarm(objTagData.getTagShortValue());
                    }
                    if ((objTagData = objParentTag.getTagInGroup(34859, 0)) != null) {
                        objAlarmChannel[1].setAlarmLow(objTagData.getTagFloatValue());
                        objAlarmChannel[1].setLowAlarmEnabled(true);
                    } else {
                        // Missing RH thresholds default to 0 and 100, the same full range
                        // setUpChannels uses.
                        objAlarmChannel[1].setLowAlarmEnabled(false);
                        objAlarmChannel[1].setAlarmLow(0.);
                    }
                    if ((objTagData = objParentTag.getTagInGroup(34860, 0)) != null) {
                        objAlarmChannel[1].setAlarmHigh(objTagData.getTagFloatValue());
                        objAlarmChannel[1].setHighAlarmEnabled(true);
                    } else {
                        objAlarmChannel[1].setHighAlarmEnabled(false);
                        objAlarmChannel[1].setAlarmHigh(100.);
                    }
                    if ((objTagData = objParentTag.getTagInGroup(34994, 0)) != null) {
                        objAlarmChannel[1].setAlarmMode(objTagData.getTagByteValue());
                    }
                }
            }
            // Returns true even when a group cast to null and no thresholds were read.
            return( true );
        } else {
            // todo should throw an exception
            getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
            return( false );
        }
    }


    /**
     * findObjectIdForPhysicalChannelIndex retrieves the ObjectId for the channel with the physical channel number
     * nChannelIndex.
     * @param int nChannelIndex - the physical channel number of interest.
     * @return an ObjectId for the specified channel if it exists, otherwise returns null.
     */
    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex( int nChannelIndex ) {
        // Only physical channels 0 and 1 map to an ObjectId; battery (2) and any other number
        // return null. The case labels compile because the offset fields are final with constant
        // initializers.
        ObjectId retObjectId = null;

        switch ( nChannelIndex ) {
            case UF4370_TEMP_OFFSET:
                retObjectId = new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);
                break;
            case UF4370_RH_OFFSET:
                retObjectId = new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]);
                break;
            default:
                break;
        }
        return retObjectId;
    }
}
