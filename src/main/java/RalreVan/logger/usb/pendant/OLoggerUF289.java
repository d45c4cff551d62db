package RalreVan.logger.usb.pendant;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.OLogger;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.light.OMLightIntensityPendant;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF289 extends OLoggerUSB
{
    // Default constructor
    public OLoggerUF289()
    {
    }
    /**
     * Constructs Pendant object based upon a discovered device.
     * @param onset system on which this logger resides
     * @param objDevice device which initially identified this logger
     */
    public OLoggerUF289( final OnsetSystem onset, final ODevice objDevice )
    {
        //Allow base class to populate device data
        super(onset,objDevice);
        // The subclass setup runs here, after super returns, so this class's instance field
        // initializers are already in place.
        initObject( onset, objDevice );
    }
    /**
     * Initializes this object with data from the discovered device.
     * @param onset system on which this logger resides
     * @param objDevice device which initially identified this logger
     */
    @Override
    public void initObject(final OnsetSystem onset, final ODevice objDevice)
    {
        super.initObject(onset,objDevice);
        getConnection( onset, objDevice );
        //Set the logger's full memory size
        int nSize = LOGGER_MEMORY_SIZE;
        setMemorySize( nSize );
        setNativeMemorySize( nSize );
        // 0x10000 bytes / 64-byte blocks = 1024, so the last block number is 1024.
        setLastBlockNumber(super.getMemorySize() / LOGGER_BLOCK_SIZE);

        m_objChannelCollection = new ArrayList<OChannel>( 3 );
        //Construct response data buffer to be filled by readLogger
        m_objResponseData = new OResponseData(nSize+CFR_SIGNATURE_SIZE);

        setProductID( LOGGER_DEVICE_ID );
        // The cast keeps only the low 16 bits of the device version.
        setFirmwareVersionNumber( (short)objDevice.getVersionNumber() );
        setManufacturer( new String(LOGGER_MFG_NAME) );
        setProductName( new String(LOGGER_PRODUCT_NAME) );
        setDeploymentCount( 0 );
        setReadDelay( 500 );
        setCreationDate(Calendar.getInstance());
        // get the timezone info for the start time
        TimeZone tZone = TimeZone.getDefault();
        // The raw offset is in milliseconds and excludes daylight saving; dividing gives seconds,
        // for example -18000000 ms becomes -18000. Daylight saving is recorded separately on the
        // next line.
        setStartTZOffset( tZone.getRawOffset()/1000 );
        // DST is judged at the creation date just set, not at the start time.
        setTZisDST( tZone.inDaylightTime( getCreationDate().getTime() ) );
        setStartTZString( new String( tZone.getDisplayName() ) );
        setDTFBehavior( LOGGER_DTF_BEHAVIOR );
        setDTFVersion( LOGGER_DTF_VERSION );
        setStartBattery( LOGGER_START_BATTERY );
        // Event entries 0 and 1 are the coupler detach and attach events; the indexes must match
        // the event codes the logger reports.
        getEventEntry((byte) 0).setDescription(olmessageBundle.getString("coupler.detached"));
        getEventEntry((byte) 1).setDescription(olmessageBundle.getString("coupler.attached"));

        OExternalSensor.SENSOR_TYPE[] objSensorTypes =
            {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        // Only analog external sensors are offered for this logger.
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(objSensorTypes);
    }
    /**
     * @returns product access string
     */
    @Override
    public String getModel()
    {
        return "HOBO Pd-002 (UA-002-64) Temp/Light";
    }

    /**
     * determines visibility of this type of logger (blinkable)<P>
     * @return true if this logger type can be made to blink the LED
     */
    @Override
    public boolean hasLED()
    {
        return true;
    }

    /**
     * determines visibility of this type of logger (buttonable)<P>
     * @return true if this logger type can be started using the button
     */
    @Override
    public boolean hasButton()
    {
        return false;
    }

    /**
     * determines existence of alarm channels in this logger
     * @return true if this logger has alarm channels
     */
    @Override
    public boolean hasAlarmChannels()
    {
        return false;
    }

    /**
     * @return boolean equivalent of support for READLOGGERASCII
     */
    @Override
    public boolean isASCIIRDSupported()
    {
        return true;
    }

    /**
     * build the channel objects out of the common tag data. The general flow is to
     * first build a tag object to hold channel config data, next create a channel object
     * and fill it with the tag data and setup default values that are not read from the
     * logger.
     * @return the number of channels found or throws an exception
     */
    @Override
    public int setUpChannels() throws OException
    {
        int nChannelMask = 0;
        //Is recording and not recovered header?
        if( isRunning() && !wasHeaderRecovered() )
        {
            try {
                nChannelMask = executeGETCHANCommand();
            } catch (Exception ex) {
                // Any failure of the command is rethrown as an OException, carrying only the
                // original message.
                throw new OException(2, 2014, ex.getMessage());
            }
        }
        else
        {
            // Bit n of the mask is channel n: bit0 temperature, bit1 light, bit2 battery. For
            // example, tags enabled for channels 0 and 2 give a mask of 5. A missing tag record
            // leaves its bit clear.
            int nMask = 0x1;
            for( int nCount = 0; nCount < UF289_CHAN_COUNT; nCount++ )
            {
                OChannelTag objChannelTag = new OChannelTag();
                if( objChannelTag.getGroupData( m_objTagDataList.getTagList(), nCount ) )
                { //tag record exists
                    if( objChannelTag.isEnabled() ) //Channel is enabled in mask
                        nChannelMask |= nMask;
                }
                nMask <<= 1;
            }
        }
        // Clearing first keeps repeated calls from appending a second set of channels.
        if( m_objChannelCollection.size() > 0 ) //Has been read before?
        {  // reset the dynamic data of all the channels
            m_objChannelCollection.clear();
        }
        {//  Temperature Channel .................................
            int nChanMask = 1; //bit0 controls temperature variable
            boolean bPresent = (nChannelMask & nChanMask) > 0; //flag for channel presence
            // The last numeric argument (1 here, 3 for light, 5 for battery) is repeated in
            // setUpInternalSensor below. The two must stay equal.
            OChannel objTempChannel = new OChannel(UF289_TEMP_CHAN_BITS, 0,
                    TEMP_CHANNEL_INDEX, 1,bPresent,this);
            // Channel indexes 0..2 select the identifiers in ASN1_CHANNEL_IDS, so index and array
            // order must agree.
            objTempChannel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            //Copy config data
            OChannelTag objChannelTag = new OChannelTag();
            // The return value is ignored; without a tag record the channel name comes from an
            // unfilled tag object.
            objChannelTag.getGroupData( m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX );
            //  setup fixed user config parameters for this channel
            objTempChannel.setObjMeasurement( new OMTemp_Thermistor( 1024.0, -1 ));
            objTempChannel.getOSensorChoices().setUpInternalSensor( "temp", "temperature",
                    objTempChannel.getObjMeasurement(), false, 1 );

            objTempChannel.setLongDescription( objTempChannel.getMeasurementObj().getLongProp() );
            objTempChannel.setShortDescription( objTempChannel.getMeasurementObj().getProp() );
            //  get/setup fixed internal parameters for this channel
            objTempChannel.setBitOffsetInChanData( 0 );
            objTempChannel.setRawBitOffset( 0 );
            objTempChannel.setChannelName( objChannelTag.getChannelName() );
            objTempChannel.setLabel( objChannelTag.getChannelName() );
            m_objChannelCollection.add( objTempChannel );
        }
        {//  Light Channel .................................
            int nChanMask = 2; //bit1 controls light variable
            boolean bPresent = (nChannelMask & nChanMask) > 0; //flag for channel presence
            OChannel objLightChannel = new OChannel(UF289_LI_CHAN_BITS, 0,
                    LIGHT_CHANNEL_INDEX, 3,bPresent,this);
            objLightChannel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[LIGHT_CHANNEL_INDEX]));
            //Copy config data
            OChannelTag objChannelTag = new OChannelTag();
            objChannelTag.getGroupData( m_objTagDataList.getTagList(), LIGHT_CHANNEL_INDEX );
            objLightChannel.setObjMeasurement( new OMLightIntensityPendant());
            //light intensity
            objLightChannel.getOSensorChoices().setUpInternalSensor( "light", "light.intensity",
                    objLightChannel.getObjMeasurement(), false, 3 );

            objLightChannel.setLongDescription(objLightChannel.getMeasurementObj().getLongProp());
            objLightChannel.setShortDescription(objLightChannel.getMeasurementObj().getProp());
            // The light offset of 10 equals the temperature width (UF289_TEMP_CHAN_BITS).
            objLightChannel.setBitOffsetInChanData(UF289_LI_BIT_OFFSET);
            objLightChannel.setRawBitOffset(UF289_LI_BIT_OFFSET);
            objLightChannel.setChannelName( objChannelTag.getChannelName() );
            objLightChannel.setLabel( objChannelTag.getChannelName() );
            m_objChannelCollection.add(objLightChannel);
        }
        {//  Voltage Channel .................................
            int nChanMask = 4; //bit2 controls battery variable
            boolean bPresent = (nChannelMask & nChanMask) > 0; //flag for channel presence
            OChannel objBattChannel = new OChannel(UF289_BATT_CHAN_BITS, 0,
                    BATTERY_CHANNEL_INDEX, 5,bPresent,this);
            objBattChannel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
            //  setup fixed user config parameters for this channel
            objBattChannel.setObjMeasurement( new OMVoltage_StdBattery());
            //battery voltage
            objBattChannel.getOSensorChoices().setUpInternalSensor( "battery",
                    "logger.battery.voltage.uc", objBattChannel.getObjMeasurement(),
                    false, 5 );

            objBattChannel.setLongDescription(objBattChannel.getMeasurementObj().getLongProp());
            objBattChannel.setShortDescription(objBattChannel.getMeasurementObj().getProp());
            //  get/setup fixed internal parameters for this channel
            objBattChannel.setLoggersBatteryChannel(true);
            // The battery offset of 18 equals the temperature width plus the light width (10 + 8).
            objBattChannel.setBitOffsetInChanData(UF289_BATT_BIT_OFFSET);
            objBattChannel.setRawBitOffset(UF289_BATT_BIT_OFFSET);
            m_objChannelCollection.add(objBattChannel);
        }
        // This is always 3 when no exception is thrown, whatever the mask says. Absent channels
        // are still added, flagged through bPresent.
        return (m_objChannelCollection.size());
    }
    /**
     * this method is responsible for making a cfr signature for this particular logger.
     * the logger specific signature should mimic the portions that does XOR'ing and/or
     * reshuffling so that a logger response is unscrambled by the signature to sensibly reconstruct.
     * @param objStream DataOutputStream of descriptors used to build signature
     * @return true if data collected for constructing signature, false if writing failed
     */
    @Override
    public boolean constructSensorData(final DataOutputStream objStream)
    {
        // three groups of op codes, each followed by its parameter bytes
        try {
            // The stream is three groups of five op codes, each op code written big-endian as two
            // bytes and followed by one or two parameter bytes, for 51 bytes in all. The groups
            // differ only in the parameter bytes after the last two two-byte-parameter op codes
            // (1,1 / 1,0 then 1,0 / 1,0). Order and byte counts must match what the logger does,
            // or the signature will not unscramble its response.
            objStream.writeShort(34838);      //Op Code
            objStream.writeByte(0);
            objStream.writeShort(34952);      //Op Code
            objStream.writeByte(0);
            objStream.writeShort(34827);      //Op Code
            objStream.writeByte(1);
            objStream.writeByte(1);
            objStream.writeShort(34828);      //Op Code
            objStream.writeByte(1);
            objStream.writeByte(1);
            objStream.writeShort(34833);      //Op Code
            objStream.writeByte(0);
            objStream.writeShort(34838);      //Op Code
            objStream.writeByte(0);
            objStream.writeShort(34952);      //Op Code
            objStream.writeByte(0);
            objStream.writeShort(34827);      //Op Code
            objStream.writeByte(1);
            objStream.writeByte(1);
            objStream.writeShort(34828);      //Op Code
            objStream.writeByte(1);
            objStream.writeByte(0);
            objStream.writeShort(34833);      //Op Code
            objStream.writeByte(0);
            objStream.writeShort(34838);      //Op Code
            objStream.writeByte(0);
            objStream.writeShort(34952);      //Op Code
            objStream.writeByte(0);
            objStream.writeShort(34827);      //Op Code
            objStream.writeByte(1);
            objStream.writeByte(0);
            objStream.writeShort(34828);      //Op Code
            objStream.writeByte(1);
            objStream.writeByte(0);
            objStream.writeShort(34833);      //Op Code
            objStream.writeByte(0);
        } catch ( Exception ex ) {
            // Any write failure reports false instead of throwing, so the caller cannot tell a
            // partial stream from an empty one.
            return false;
        }
        return true;
    }
    /**
     * @return an array with a single empty entry; no external sensor mappings are defined
     */
    @Override
    public String[] getExternalSensors()
    {
        // The single element is null, not an empty string.
        return new String[1];
    }
    /**
     * @return the wrap count, always 0 for this logger
     */
    public short getWrapCount()
    {
        return 0;
    }
    /**
     * @return true if this logger type supports a triggered start
     */
    @Override
    public boolean supportsTriggeredStart()
    {
        return true;
    }
    /**
     * @return true if this logger type uses a coupler
     */
    @Override
    public boolean hasCoupler()
    {
        return true;
    }
    /**
     * @return true if this logger reports a battery state
     */
    @Override
    public boolean hasStateBattery()
    {
        return false;
    }
    /**
     * @return the alarm types supported by this logger
     */
    @Override
    public OLogger.ALARM_TYPE[] getAlarmTypesSupported()
    {
        return new OLogger.ALARM_TYPE[]{OLogger.ALARM_TYPE.HYSTERESIS};
    }
    /**
     * Real-time reading is not supported; the messenger is completed with an error code.
     * @param objMessenger messenger receiving progress and error state
     * @param nFlags read parameter, unused here
     * @return always false
     */
    @Override
    public boolean realtimeRead(final OMessenger objMessenger, final int nFlags)
    {
        // The task is marked complete with 0 percent and error code 3002, so callers waiting on
        // the messenger are released at once.
        objMessenger.setTaskComplete();
        objMessenger.setPercentComplete(0);
        objMessenger.setErrorCode(3002);
        return false;
    }
    /**
     * @return true if this logger type can be made to blink
     */
    public static boolean isBlinkable()
    {
        return false;
    }
    /****** Logger Specific settings ******/
    /**
     * Logger Creation Constants
     */
    protected final short   LOGGER_DEVICE_ID = 289;
    protected final String LOGGER_PRODUCT_NAME = "HOBO Pd-002 (UA-002-64) Temp/Light";
    protected final String LOGGER_CODE_NAME = "Temp/Light";
    protected final short   LOGGER_VERSION_NUMBER = 1;
    protected final short LOGGER_DTF_BEHAVIOR = (short) 0x2002;
    protected final short LOGGER_DTF_VERSION  = 1;
    protected final float   LOGGER_START_BATTERY = (float) 3.02;
    protected final int    LOGGER_BLOCK_SIZE = 64;
    /**
     * This must stay a multiple of LOGGER_BLOCK_SIZE for the last block number to cover all of
     * memory.
     */
    protected final int    LOGGER_MEMORY_SIZE = 0x10000;
    protected final int    CFR_SIGNATURE_SIZE = 256;
    protected final int    UF289_TEMP_CHAN_BITS = 10;
    protected final int    UF289_LI_CHAN_BITS = 8;
    protected final int    UF289_BATT_CHAN_BITS = 8;
    protected final int    BITS_PER_SAMPLE_DFLT = 10;
    protected final int    UF289_TEMP_OFFSET = 0;
    protected final int    UF289_LI_OFFSET = 1;
    protected final int    UF289_BATT_OFFSET = 2;
    protected final int    UF289_CHAN_COUNT = 3;
    protected final int    UF289_TEMP_BIT_OFFSET = 0;
    protected final int    UF289_LI_BIT_OFFSET = 10;
    /**
     * This is the sum of the temperature and light widths, 10 + 8.
     */
    protected final int    UF289_BATT_BIT_OFFSET = 18;
    protected final String[] ASN1_CHANNEL_IDS = {
            "1.1", "2.1", "3.1"
    };
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte LIGHT_CHANNEL_INDEX = 1;
    protected final byte BATTERY_CHANNEL_INDEX = 2;

}
