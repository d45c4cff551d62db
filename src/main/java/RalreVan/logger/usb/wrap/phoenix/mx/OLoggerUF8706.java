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
import RalreVan.measurement.battery.OMBattery_Type15;
import RalreVan.measurement.light.OMLightIntensityLux_MX2202;
import RalreVan.measurement.light.OMLightIntensityLux_Stats_MX2202;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF8706 extends OLoggerUF8705 {

    public OLoggerUF8706() {
        super();
    }

    public OLoggerUF8706(OnsetSystem oParent, ODevice oDevice) {
        super(oParent, oDevice);
        initObject(oParent, oDevice);
    }

    protected final short LOGGER_DEVICE_ID = (short) 8706;        // Register value

    protected final String LOGGER_PRODUCT_NAME = "MX2202";

    protected final float LOGGER_START_BATTERY = (float) 2.5;     // battery voltage 
    
    //logger memory size
    protected final int LOGGER_MEMORY_SIZE = 176128;        // 0x2B000

    /**
     There are 3 channels: the temperature channel (12 bits, offset 0), the light channel
     (16 bits, offset 1, with a 32 bit stats channel) and the battery channel (8 bits, offset 2).
     */
    protected final int MX2202_TEMP_CHAN_BITS = 12;
    protected final int MX2202_LIGHT_CHAN_BITS = 16;
    protected final int MX2202_LIGHT_STATS_CHAN_BITS = 32;
    protected final int MX2202_BATT_CHAN_BITS = 8;
    protected final int MX2202_TEMP_OFFSET = 0;
    protected final int MX2202_LIGHT_OFFSET = 1;
    protected final int MX2202_BATT_OFFSET = 2;

    //number of channels
    protected final int MX2202_CHAN_COUNT = 3;  // for MX2202 there is a temp channel, a light channel, and the battery voltage. THIS MEANS 3!!!

    //number of alarm channels
    public final int ALARM_CHANNEL_COUNT = 2;

    //MX channel string values
    protected final String[] ASN1_CHANNEL_IDS = new String[] {
            "1.1",
            "1.2",
            "1.3",
            "1.4",
            "1.5",
            "2.1",  // light channel data
            "2.2",  // light max
            "2.3",  // light min
            "2.4",  // light avg?
            "2.5",  // light stdev?
            "3.1"
            
    };

    //channel index
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte TEMP_MAX_CHANNEL_INDEX = 1;
    protected final byte TEMP_MIN_CHANNEL_INDEX = 2;
    protected final byte TEMP_AVG_CHANNEL_INDEX = 3;
    protected final byte TEMP_SD_CHANNEL_INDEX = 4;

    protected final byte LIGHT_CHANNEL_INDEX = 5;
    protected final byte LIGHT_MAX_CHANNEL_INDEX = 6;
    protected final byte LIGHT_MIN_CHANNEL_INDEX = 7;
    protected final byte LIGHT_AVG_CHANNEL_INDEX = 8;
    protected final byte LIGHT_SD_CHANNEL_INDEX = 9;

    protected final byte BATTERY_CHANNEL_INDEX = 10;

    /**
     Initialize the MX2202 object. 
     */
    @Override
    public void initObject(OnsetSystem oParent, ODevice oDevice)
    {
        super.initObject(oParent, oDevice);

        getConnection(oParent, oDevice);

        //if we are a usb, adjust the read timeout
        ((OConnectUSB) getOConnect()).setUSBReadTimeout((short) 500);

        // 176128 bytes is 0x2B000, which is 43 blocks of 4096.
        setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 0x200);

        m_objChannelCollection = new ArrayList<>(MX2202_CHAN_COUNT);

        // The response buffer is sized from getMemorySize(), so setMemoryParams has to run before
        // it.
        m_objResponseData = new OResponseData(getMemorySize());

        //create the response buffer
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

        //base properties
        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber((short) 1);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);

        //capture the start and current time
        setCreationDate(Calendar.getInstance());

        TimeZone tz = TimeZone.getDefault();

        // getRawOffset is in milliseconds, so dividing by 1000 gives seconds. For example,
        // -18000000 becomes -18000. Daylight saving time is stored separately in the next call.
        setStartTZOffset(tz.getRawOffset() / 1000);
        // The DST flag is taken at the creation date, which has to be set first.
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));

        setDTFBehavior((short) 0x2002);
        setDTFVersion((short) 1);
        setStartBattery(LOGGER_START_BATTERY);

        //setup the temperature alarm array
        setTempAlarmSupported(true);
        // The temperature alarm table is sized from the 12-bit temperature channel. Both
        // deviceSpecificSetup and setUpChannels read it through getTempAlarmValues.
        createTemperatureArray(MX2202_TEMP_CHAN_BITS);
    }

    /**
     The device-specific portion of the setup profile. Called by createSetupProfile()
     create 2 data alarm channels for tempCO2 and light stats
     */
    @Override
    public boolean deviceSpecificSetup(byte[] byDeviceTemperatures)
    {
        // first check the maintain alarm mode tag, defaults to false if not set
        byte byVal;
        // getTagByteValue gives a negative value when the tag is absent. In that case the launch
        // parameter keeps its current value.
        if( (byVal = m_objTagDataList.getTagByteValue(0x88B3)) >= 0)
        {
            //found a value
            getLaunchParameters().setMaintainAlarmMode(byVal);
        }
        // set US units 
        if( (byVal = m_objTagDataList.getTagByteValue(0x885F)) >= 0)
        {
            //found a value
            getLaunchParameters().setUSUnits(byVal == 0);
        }

        //we don't know if launch parameters have been created yet; setup ok because not enabled
        if( getLaunchParameters()!= null){
            // begin creating CO2 data alarm channel
            OChannel channel = new OChannel("" + (hashCode()));

            channel.setAlarmSupported(true);

            // Both alarm channels built here take channel number 0 and the same ASN.1 id, taken
            // from TEMP_CHANNEL_INDEX.
            int chanIndex = TEMP_CHANNEL_INDEX;
            
            channel.setChannelNumber(chanIndex);
            channel.setChannelTypeIdentifier(1);
            channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[chanIndex]));

            // The channel is added to the alarm list before its tag group is searched, so a
            // missing group still leaves a partly filled channel in the list.
            getLaunchParameters().getAlarmChannelList().add(channel);
            
            //find the group on Alarm for CO2
            int offset = m_objTagDataList.findTag(34838, 0, 0);

            // If the first alarm group is missing, setup stops here and the second alarm channel
            // is never created.
            if( offset == -1)
            {
                //we didn't find the tag
                return(false);
            }

            //get the group for the alarm data
            OTagDataGroup tagDataGroup = (OTagDataGroup) m_objTagDataList.getTag(offset);

            if(tagDataGroup != null)
            {
                //process the tags we find
                OTagData tagData = tagDataGroup.getTagInGroup(0x8823, 0);  // LockoutLowAlarm
                if(tagData != null){
                    channel.setLockoutLowAlarm(tagData.getTagShortValue());
                }

                tagData = tagDataGroup.getTagInGroup(0x8824, 0);  // LockoutHighAlarm
                if(tagData != null){
                    channel.setLockoutHighAlarm(tagData.getTagShortValue());
                }

                tagData = tagDataGroup.getTagInGroup(0x882B, 0);  // AlarmLowThresh
                 if(tagData != null){
                    channel.setAlarmLow(tagData.getTagFloatValue());
                    channel.setLowAlarmEnabled(true);
                 } else{
                    // An absent threshold tag disables that side of the alarm and stores NaN as
                    // the threshold, so a stale value cannot be applied.
                    channel.setLowAlarmEnabled(false);
                    channel.setAlarmLow(Double.NaN);
                 }

                 tagData = tagDataGroup.getTagInGroup(0x882C, 0);  // AlarmHiThresh
                 if(tagData != null){
                    channel.setAlarmHigh(tagData.getTagFloatValue());
                    channel.setHighAlarmEnabled(true);
                 } else{
                    channel.setHighAlarmEnabled(false);
                    channel.setAlarmHigh(Double.NaN);
                 }

                 tagData = tagDataGroup.getTagInGroup(0x88B2, 0);  // Alarm mode
                 if(tagData != null){
                    channel.setAlarmMode(tagData.getTagByteValue());
                 }

                 // The alarm range covers the first to the last entry of the temperature alarm
                 // table built in initObject.
                 channel.setAlarmMin(getTempAlarmValues()[0]);
                 channel.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length-1]);
            }
            

            if(getLaunchParameters()!= null)
            {
                //begin creating Light Stats alarm channel
                OChannel channel2 =  new OChannel("" + (hashCode()));

                channel2.setAlarmSupported(true);

                chanIndex = TEMP_CHANNEL_INDEX;

                channel2.setChannelNumber(chanIndex);
                channel2.setChannelTypeIdentifier(1);
                channel2.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[chanIndex]));

                getLaunchParameters().getAlarmChannelList().add(channel2);

                //find the group on Alarm for Light Stats
                int offset2 = m_objTagDataList.findTag(34838, offset, 1);

                if( offset2 == -1)
                {
                    //we didn't find the tag
                    return(false);
                }

                //get the group for the alarm data
                OTagDataGroup tagDataGroup2 = (OTagDataGroup) m_objTagDataList.getTag(offset2);;

                if(tagDataGroup2 != null)
                {
                    //process the tags we find
                    OTagData tagData2 = tagDataGroup2.getTagInGroup(0x8823, 0);  // LockoutLowAlarm
                    if(tagData2 != null){
                        channel2.setLockoutLowAlarm(tagData2.getTagShortValue());
                    }

                    tagData2 = tagDataGroup2.getTagInGroup(0x8824, 0);  // LockoutHighAlarm
                    if(tagData2 != null){
                        channel2.setLockoutHighAlarm(tagData2.getTagShortValue());
                    }

                    tagData2 = tagDataGroup2.getTagInGroup(0x882B, 0);  // AlarmLowThresh
                     if(tagData2 != null){
                        channel2.setAlarmLow(tagData2.getTagFloatValue());
                        channel2.setLowAlarmEnabled(true);
                     } else{
                        channel2.setLowAlarmEnabled(false);
                        channel2.setAlarmLow(Double.NaN);
                     }

                     tagData2 = tagDataGroup2.getTagInGroup(0x882C, 0);  // AlarmHiThresh
                     if(tagData2 != null){
                        channel2.setAlarmHigh(tagData2.getTagFloatValue());
                        channel2.setHighAlarmEnabled(true);
                     } else{
                        channel2.setHighAlarmEnabled(false);
                        channel2.setAlarmHigh(Double.NaN);
                     }

                     tagData2 = tagDataGroup2.getTagInGroup(0x88B2, 0);  // Alarm mode
                     if(tagData2 != null){
                        channel2.setAlarmMode(tagData2.getTagByteValue());
                     }

                     channel2.setAlarmMin(getTempAlarmValues()[0]);
                     channel2.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length-1]);
                }

                return(true);
            }else{
                    getOnsetSystem().writeLoggingMessage(new String("deviceSpecificSetup failed on OAlarmChannel Light object creation"));
                    return(false);
            }
        }else{
            getOnsetSystem().writeLoggingMessage(new String("deviceSpecificSetup failed on OAlarmChannel CO2 object creation"));
            return(false);
        }
    }

    /**
     Sets up the channels for the logger. This is VERY important for the system
     to operate properly. This must be done before anything else is done with
     the logger other than USB retrieval
     
     @return  int the number of channels setup for the logger
     */
    @Override
    public int setUpChannels() throws OException
    {
        int enableBits = 0;

        //if the logger is running and the header was not recovered, ask the logger for the enabled channels
        if(isRunning() && !wasHeaderRecovered())
        {
            try
            {
                // A running logger whose header was not recovered has no usable tag list. Here the
                // enable mask comes from the device itself, and any failure is rethrown as an
                // OException carrying the original message.
                enableBits = executeGETCHANCommand();
            }
            catch(Exception ex)
            {
                //there was an error
                throw new OException(2, 2014, ex.getMessage());
            }
        } else{

            int mask = 1;

            for(int x = 0; x < MX2202_CHAN_COUNT; x++)
            {
                //create a channel tag and use it to capture the data
                OChannelTag channelTag = new OChannelTag();

                if(channelTag.getGroupData(m_objTagDataList.getTagList(), x))
                {
                    //if the channel is enabled, set the bit
                    if(channelTag.isEnabled())
                    {
                        // Each channel whose tag group reports it enabled sets one bit in the
                        // mask: bit 0 is temperature, bit 1 is light and bit 2 is the battery,
                        // matching the masks tested further down. A channel with no tag group
                        // leaves its bit clear, so it is built as disabled.
                        enableBits |= mask;
                    }
                }

                mask <<= 1; // shift the mask
            }
        }

        //blow away the local channel collection
        if(m_objChannelCollection.size() > 0)
        {
            // Only the local collection, which holds the battery channel, is cleared here.
            // getChannels() is not cleared in this method.
            m_objChannelCollection.clear();
        }
        
        //this collection is used for translating the logger battery channel
        //the logger battery channel must be translated to millivolts like
        //is done regular channels.

        //set up the temperature channel props
        int activeBuffer = 0;
        // The enable bits decide the initial enabled state: 0x01 enables temperature, 0x02 enables
        // light and its stats, and 0x04 enables the battery.
        OChannel channel = new OChannel(MX2202_TEMP_CHAN_BITS, 0, 0, 1, (enableBits & 0x01) > 0, this);
        channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

        //Retrieve the RTC tags to get the channel name.
        OChannelTag channelTag = new OChannelTag();

        channelTag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);

        //setup the temperature channel
        channel.setUsesRealForLimits(true);
        channel.setObjMeasurement(new OMTemp_Thermistor_ColdChain());
        channel.getOSensorChoices().setUpInternalSensor("temp",
                "temperature", new OMTemp_Thermistor_ColdChain(), false, 1);
        channel.setLongDescription(channel.getMeasurementObj().getLongProp());
        channel.setShortDescription(channel.getMeasurementObj().getProp());
        channel.setBitOffsetInChanData(0);
        channel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[TEMP_CHANNEL_INDEX]);
        channel.setPhysicalChannelNumber(TEMP_CHANNEL_INDEX);

        //for the alarms, here we are looking at the main alarm channel settings
        channel.setAlarmValues(getTempAlarmValues());
        channel.setRawTableInverted(true);
        // set the alarm channel raw table inverted to true.
        getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).setRawTableInverted(true);
        channel.setAlarmSupported(true);

        channel.setEventBurstLoggingSupported(true);
        channel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());

        //copy the alarm settings from the alarm channel
        channel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled());
        channel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled());
        channel.setAlarmMode(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMode());
        channel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutHighAlarm());
        channel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getLockoutLowAlarm());

        //copy the min and max from the alarm channel
        channel.setAlarmMax(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMax());
        channel.setAlarmMin(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmMin());

        if(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isLowAlarmEnabled())
        {
            channel.setAlarmLow(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmLow());
        }
        else
        {
            channel.setAlarmLow(channel.getAlarmMin());
        }

        if(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).isHighAlarmEnabled())
        {
            channel.setAlarmHigh(getLaunchParameters().getAlarmChannel(TEMP_CHANNEL_INDEX).getAlarmHigh());
        }
        else
        {
            channel.setAlarmHigh(channel.getAlarmMax());
        }

        channel.setChannelName(channelTag.getChannelName());
        channel.setLabel(channelTag.getChannelName());
        //add the temperature channel to the collection
        getChannels().add(channel);

        // activeBuffer is the running bit position inside one sample record. It starts at 0 for
        // temperature, so after this line it is 12. Each enabled statistics channel advances it,
        // and the light, light stats and battery channels are then placed at whatever offset has
        // been reached.
        activeBuffer+= MX2202_TEMP_CHAN_BITS;

        //now check to see if the user is requesting min, max, avg, and std dev
        //if so, setup the channels
        if(getLaunchParameters().isLoggingOptionsMaximum())
        {
            activeBuffer = setUpLoggerFilteredChannel(channel,
                    ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null, "0.maximum",
                    "0.max", activeBuffer);
        }

        if(getLaunchParameters().isLoggingOptionsMinimum())
        {
            activeBuffer = setUpLoggerFilteredChannel(channel,
                    ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null, "0.minimum",
                    "0.min", activeBuffer);
        }

        if(getLaunchParameters().isLoggingOptionsAverage())
        {
            activeBuffer = setUpLoggerFilteredChannel(channel,
                    ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null,
                    "0.average", "0.avg", activeBuffer);
        }

        if(getLaunchParameters().isLoggingOptionsStdDeviation())
        {
            // The standard deviation channel is linked to the ObjectId of the average channel.
            activeBuffer = setUpLoggerFilteredChannel(channel,
                    ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX],
                    new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation",
                    "0.std.dev", activeBuffer);
        }

        //if statistical channels only are to be logged
        //disable the main channel and remove its isFound flag
        if(getLaunchParameters().isStatsChannelsOnlyLogged())
        {
            //loop through the channels and set the standard values
            for(OChannel tmpChannel : getChannels())
            {
                // Channels are matched by ObjectId string. Only the first match is disabled, and
                // it keeps its found-enabled flag so that it is still recognised as having been
                // enabled.
                if(tmpChannel.getObjectId().get().equals(channel.getObjectId().get()))
                {
                    tmpChannel.setEnabled(false);
                    tmpChannel.setFoundEnabled(true);
                    break;
                }
            }
        }

        //set up the light channel props
        OChannel lightChannel = new OChannel(MX2202_LIGHT_CHAN_BITS, 0, 1, 3, (enableBits & 0x02) > 0, this);
        lightChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[LIGHT_CHANNEL_INDEX]));

        //Retrieve the RTC tags to get the channel name.
        channelTag = new OChannelTag();

        channelTag.getGroupData(m_objTagDataList.getTagList(), MX2202_LIGHT_OFFSET);

        //setup the light channel
        lightChannel.setUsesRealForLimits(true);
        lightChannel.setObjMeasurement(new OMLightIntensityLux_MX2202());
        lightChannel.getOSensorChoices().setUpInternalSensor("lux",
                "illuminance", new OMLightIntensityLux_MX2202(), false, 3);
        lightChannel.setLongDescription(lightChannel.getMeasurementObj().getLongProp());
        lightChannel.setShortDescription(lightChannel.getMeasurementObj().getProp());
        // The bit offset depends on which temperature statistics were enabled. With none it is 12.
        // With maximum and minimum it is 12 plus whatever setUpLoggerFilteredChannel adds for
        // each.
        lightChannel.setBitOffsetInChanData(activeBuffer);
        lightChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[MX2202_LIGHT_OFFSET]);
        lightChannel.setPhysicalChannelNumber(1);

        //for the alarms, here we are looking at the main alarm channel settings
        lightChannel.setAlarmValues(getTempAlarmValues());
        lightChannel.setRawTableInverted(false);
        // set the alarm channel raw table inverted
        getLaunchParameters().getAlarmChannel(1).setRawTableInverted(true);
        lightChannel.setAlarmSupported(true); 

        lightChannel.setEventBurstLoggingSupported(true);
        lightChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());

        //copy the alarm settings from the alarm channel
        lightChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
        lightChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
        lightChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(1).getAlarmMode());
        lightChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
        lightChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());

        //copy the min and max from the alarm channel
        lightChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
        lightChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());

        if(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled())
        {
            lightChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(1).getAlarmLow());
        }
        else
        {
            // When the light low or high alarm is disabled, the limit falls back to the
            // temperature channel's alarm minimum or maximum, not the light channel's own.
            lightChannel.setAlarmLow(channel.getAlarmMin());
        }

        if(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled())
        {
            lightChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(1).getAlarmHigh());
        }
        else
        {
            lightChannel.setAlarmHigh(channel.getAlarmMax());
        }

        lightChannel.setChannelName(channelTag.getChannelName());
        lightChannel.setLabel(channelTag.getChannelName());
        //add the light channel to the collection
        getChannels().add(lightChannel);

        activeBuffer+= MX2202_LIGHT_CHAN_BITS;

        //set up the light stats channel props
        OChannel statsChannel = new OChannel(MX2202_LIGHT_STATS_CHAN_BITS, 0, 1, 3, (enableBits & 0x02) > 0, this);
        statsChannel.setUsesRealForLimits(true);
        OMLightIntensityLux_Stats_MX2202 tmpLightIntLuxStatsMX2202 = new OMLightIntensityLux_Stats_MX2202();   
        statsChannel.setObjMeasurement(tmpLightIntLuxStatsMX2202);
        statsChannel.getOSensorChoices().setUpInternalSensor("lux",
                "illuminance", tmpLightIntLuxStatsMX2202, false, 3);
        statsChannel.setLongDescription(tmpLightIntLuxStatsMX2202.getLongProp());
        statsChannel.setShortDescription(tmpLightIntLuxStatsMX2202.getProp());
        // The stats channel starts right after the 16 light bits, so with no temperature
        // statistics it sits at bit 28.
        statsChannel.setBitOffsetInChanData(activeBuffer);
        statsChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[MX2202_LIGHT_OFFSET]);
        statsChannel.setPhysicalChannelNumber(1);

        if(getLaunchParameters().isLoggingOptionsMaximum())
        {
            activeBuffer = setUpLoggerFilteredChannel(statsChannel,
                    ASN1_CHANNEL_IDS[LIGHT_MAX_CHANNEL_INDEX], null, "0.maximum",
                    "0.max", activeBuffer);
        }

        if(getLaunchParameters().isLoggingOptionsMinimum())
        {
            activeBuffer = setUpLoggerFilteredChannel(statsChannel,
                    ASN1_CHANNEL_IDS[LIGHT_MIN_CHANNEL_INDEX], null, "0.minimum",
                    "0.min", activeBuffer);
        }

        if(getLaunchParameters().isLoggingOptionsAverage())
        {
            activeBuffer = setUpLoggerFilteredChannel(statsChannel,
                    ASN1_CHANNEL_IDS[LIGHT_AVG_CHANNEL_INDEX], null,
                    "0.average", "0.avg", activeBuffer);
        }

        if(getLaunchParameters().isLoggingOptionsStdDeviation())
        {
            // The light standard deviation channel also points at the temperature average id,
            // TEMP_AVG_CHANNEL_INDEX, not at the light average id.
            activeBuffer = setUpLoggerFilteredChannel(statsChannel,
                    ASN1_CHANNEL_IDS[LIGHT_SD_CHANNEL_INDEX],
                    new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation",
                    "0.std.dev", activeBuffer);
        }

        //if statistical channels only are to be logged
        //disable the main channel and remove its isFound flag
        if(getLaunchParameters().isStatsChannelsOnlyLogged())
        {
            //loop through the channels and set the standard values
            for(OChannel tmpChannel : getChannels())
            {
                if(tmpChannel.getObjectId().get().equals(lightChannel.getObjectId().get()))
                {
                    tmpChannel.setEnabled(false);
                    tmpChannel.setFoundEnabled(true);
                    break;
                }
            }
        }

        //set up the battery channel props
        channel = new OChannel(MX2202_BATT_CHAN_BITS, 0, 8, 5, (enableBits & 0x04) > 0, this);
        channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

        //setup the battery channel
        channel.setObjMeasurement(new OMBattery_Type15());
        channel.getOSensorChoices().setUpInternalSensor("battery",
                "logger.battery.voltage.uc", channel.getObjMeasurement(), false, 5);
        channel.setShortDescription(channel.getMeasurementObj().getProp());
        channel.setLoggersBatteryChannel(true);
        // The battery channel sits after every enabled data and statistics channel, so its offset
        // changes with the logging options chosen.
        channel.setBitOffsetInChanData(activeBuffer);
        channel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[MX2202_BATT_OFFSET]);

        //add the battery channel to the local collection
        m_objChannelCollection.add(channel);

        return(getChannels().size());
    }

    /**
     Get the firmware version string. This must be shown as "BaseVersion.SensorVersion"
     according to the logger 
     */
    @Override
    public String getFirmwareVersionString(){
         // For example, USB version 3 with sensor version 7 gives "3.7".
         return(getUSBFirmwareVersionNumber() + "." + getSensorFirmwareVersionNumber());
    }

    /**
     * use the CX metatag.
     */
    @Override
    public boolean usesCXStyleEvents(){
        return(true);
    }

    /**
     * no sensor data is written for this logger
     */
    @Override
    public boolean constructSensorData(DataOutputStream objDataOutputStream)
    {
        // This returns true without writing anything to the stream.
        return (true);
    }

    /**
     * this will return the model of the logger
     */
    @Override
    public String getModel(){
        return("MX2202");
    }

    
    @Override
    public int getMaxMemorySize(){
        return(LOGGER_MEMORY_SIZE);
    }

    /**
     This method finds the objectID for the physical channel
     **/
    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int index){

        switch(index) {
            case 0:
                // Physical channel 0 maps to temperature id "1.1" and physical channel 1 maps to
                // light id "2.1". Any other index, including the battery, returns null.
                return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);

            case 1:
                return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[LIGHT_CHANNEL_INDEX]);

            default:
                return null;
        }
    }

}
