/*
 * Sets up a logger model with two thermistor temperature channels and one battery channel by
 * extending the parent UF8961 logger class. initObject sets the USB read timeout, memory sizes,
 * product identity, time zone and a sorted 12-bit temperature alarm table. deviceSpecificSetup
 * reads the alarm settings for both temperature channels from the header tag list and appends them
 * as two alarm channels in the launch parameters. setUpChannels then builds the temperature 1,
 * temperature 2 and battery channels plus optional statistics channels, copying alarm settings
 * from alarm channels 0 and 1, so it depends on deviceSpecificSetup having appended them first.
 * constructSensorData writes a fixed sensor tag block, and the small overrides report model,
 * memory size, firmware text and object ids.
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
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.battery.OMBattery_Type14;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ColdChain;
import lombok.SneakyThrows;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUF8963 extends OLoggerUF8961
{
    /**
     * Product id passed to setProductID in initObject.
     */
    protected final short LOGGER_DEVICE_ID = 0x2303;
    protected final String LOGGER_PRODUCT_NAME = "MX2303";
    /**
     * Battery level passed to setStartBattery during initObject.
     */
    protected final float LOGGER_START_BATTERY=2.5f;

    //max user memory
    protected final int LOGGER_MEMORY_SIZE= 0x20000; //128K

    //bit sizes of the user channels
    protected final int UF8963_TEMP1_CHAN_BITS=12;
    /**
     * Temperature 2 uses the same 12-bit width as temperature 1, but only UF8963_TEMP1_CHAN_BITS
     * sizes the alarm table in createTemperatureArray.
     */
    protected final int UF8963_TEMP2_CHAN_BITS=12;
    protected final int UF8963_BATT_CHAN_BITS =8;

    /**
     * These offsets are the group index handed to OChannelTag.getGroupData, so they must follow
     * the order of the channel groups in the header tag list: temperature 1, temperature 2,
     * battery.
     */
    protected final int UF8963_TEMP1_OFFSET=0;
    protected final int UF8963_TEMP2_OFFSET=1;
    protected final int UF8963_BATT_OFFSET=2;

    /**
     * Count of user channels, and the loop bound for building the enabled-channel bit mask, so bit
     * 0 is temperature 1, bit 1 temperature 2 and bit 2 battery.
     */
    protected final int UF8963_CHAN_COUNT = 3;
    /**
     * Matches the two alarm channels that deviceSpecificSetup creates, one per temperature
     * channel.
     */
    public final int ALARM_CHANNEL_COUNT = 2;

    /**
     * Object id suffixes, indexed by the byte constants below: five entries in the 1.x group for
     * temperature 1 and its max, min, average and standard deviation, five in the 2.x group for
     * temperature 2, and 3.1 for the battery.
     */
    protected final String[] ASN1_CHANNEL_IDS= {"1.1","1.2","1.3","1.4","1.5","2.1","2.2","2.3","2.4","2.5","3.1"};

    /**
     * Indexes into ASN1_CHANNEL_IDS; TEMP1_CHANNEL_INDEX is also used as the channel number of the
     * first alarm channel.
     */
    protected final byte TEMP1_CHANNEL_INDEX = 0;
    protected final byte TEMP1_MAX_CHANNEL_INDEX = 1;
    protected final byte TEMP1_MIN_CHANNEL_INDEX = 2;
    protected final byte TEMP1_AVG_CHANNEL_INDEX = 3;
    protected final byte TEMP1_SD_CHANNEL_INDEX = 4;

    /**
     * Temperature 2 entries start at index 5, directly after the five temperature 1 entries.
     */
    protected final byte TEMP2_CHANNEL_INDEX = 5;
    protected final byte TEMP2_MAX_CHANNEL_INDEX = 6;
    protected final byte TEMP2_MIN_CHANNEL_INDEX = 7;
    protected final byte TEMP2_AVG_CHANNEL_INDEX= 8;
    protected final byte TEMP2_SD_CHANNEL_INDEX = 9;

    /**
     * Last index, 10, which selects "3.1" for the battery channel.
     */
    protected final byte BATTERY_CHANNEL_INDEX = 10;


    /**
     * Default constructor
     */
    public OLoggerUF8963()
    {
        super();
    }

    /**
     * Runs the parent constructor and then this class's initObject, which replaces the parent's
     * model settings with this model's values.
     */
    public OLoggerUF8963(OnsetSystem a_objParent,ODevice a_objDevice)
    {
        super(a_objParent,a_objDevice);
      this.initObject(a_objParent,a_objDevice);
    }

    @Override
    public void initObject(OnsetSystem a_objParent,ODevice a_objDevice)
    {

        // The parent setup runs first, so every value set below overrides what the parent
        // assigned.
        super.initObject(a_objParent,a_objDevice);

        // The connection has to be obtained before the cast to OConnectUSB and before sizing
        // m_byResponse from its response buffer size.
        this.getConnection(a_objParent,a_objDevice);

        //set a shorter USB read timeout
         ((OConnectUSB)getOConnect()).setUSBReadTimeout((short)500);

        // set the memory parameters for the logger
        this.setMemoryParams(LOGGER_MEMORY_SIZE,4096,512);

        // The capacity of 3 covers only the user channels. Statistics channels are added later by
        // setUpChannels.
        m_objChannelCollection = new ArrayList<OChannel>(UF8963_CHAN_COUNT);
        //alloc the response buffers
        m_objResponseData = new OResponseData(getMemorySize());
        // The reply buffer takes its size from the connection, while m_objResponseData above is
        // sized to the full logger memory (0x20000 bytes).
        m_byResponse= new byte[getOConnect().getResponseBufferSize()];

        //General logger information for all phoenix devices
        this.setProductID(LOGGER_DEVICE_ID);
        // Identity and header-format values for a new object. They describe a unit that has not
        // been read from hardware yet.
        this.setFirmwareVersionNumber((short)1);
        this.setManufacturer(new String(OLogger.LOGGER_MFG_NAME));
        this.setProductName(new String(LOGGER_PRODUCT_NAME));
        this.setDeploymentCount(0);
        // Read delay of 500, the same number as the USB read timeout above.
        this.setReadDelay(500);
        this.setCreationDate(Calendar.getInstance());
        // The zone is taken from the host running this code, not from the logger.
        TimeZone tz= TimeZone.getDefault();
        // getRawOffset is in milliseconds and the logger stores seconds, so UTC-5 gives -18000000
        // / 1000 = -18000.
        this.setStartTZOffset(tz.getRawOffset()/1000);
        // DST is judged at the creation date set just above, so that call has to come first.
        this.setTZisDST(tz.inDaylightTime(this.getCreationDate().getTime()));
        this.setStartTZString(new String(tz.getDisplayName()));
        this.setDTFBehavior((short)0x2002);
        this.setDTFVersion((short)0x1);
        this.setStartBattery(LOGGER_START_BATTERY);

        // Alarms are supported, and the alarm lookup table is built here from the 12-bit raw
        // range. deviceSpecificSetup and setUpChannels both read this table as
        // getTempAlarmValues().
        this.setTempAlarmSupported(true);
        this.createTemperatureArray(UF8963_TEMP1_CHAN_BITS);
    }

    /**
     * Must run before setUpChannels, which reads alarm channels 0 and 1 that this method appends.
     * It returns false when the launch parameters are missing or when a channel group tag for
     * either temperature channel cannot be found.
     */
    @Override
    public boolean deviceSpecificSetup(byte[] a_byLoggerData)
    {
        byte byVal=0;
        int nIndex;
        OTagDataGroup objGroup=null;

        // A negative return skips the setting, so a missing tag leaves the current launch
        // parameter untouched. For 0x885F, a stored 0 selects US units.
        if((byVal=m_objTagDataList.getTagByteValue(0x88B3)) >=0)
            getLaunchParameters().setMaintainAlarmMode(byVal);

        if((byVal=m_objTagDataList.getTagByteValue(0x885F)) >=0)
            getLaunchParameters().setUSUnits(byVal == 0);

        // This null check comes after the two calls above, which already used
        // getLaunchParameters().
        if(getLaunchParameters()!=null)
        {
            //channel to hold the alarm settings for the first temperature channel
            OChannel objAlarmChannel;

            // The alarm channel is keyed by this logger's hash code. Channel number 0 and type
            // identifier 1 mark it as the first temperature channel.
            objAlarmChannel = new OChannel(String.valueOf(this.hashCode()));
            objAlarmChannel.setAlarmSupported(true);
            objAlarmChannel.setChannelNumber(TEMP1_CHANNEL_INDEX);
            objAlarmChannel.setChannelTypeIdentifier(1);
            objAlarmChannel.setObjectId((new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP1_CHANNEL_INDEX])));
            // The channel is appended before the tag search, so it stays in the alarm list even if
            // the method returns false below.
            getLaunchParameters().getAlarmChannelList().add(objAlarmChannel);

            // Looks for the first 0x8816 channel group tag. Without it no alarm values can be
            // read, and the method fails.
            if((nIndex=m_objTagDataList.findTag(0x8816, 0, 0))==-1)
                return false;

            objGroup=(OTagDataGroup)m_objTagDataList.getTag(nIndex);

            if(objGroup!=null)
            {
                //get alarm settings from tag list
                OTagData objSubData = objGroup.getTagInGroup(0x8823, 0);
                if(objSubData!=null)
                    objAlarmChannel.setLockoutLowAlarm(objSubData.getTagShortValue());

                objSubData = objGroup.getTagInGroup(0x8824, 0);
                if(objSubData!=null)
                    objAlarmChannel.setLockoutHighAlarm(objSubData.getTagShortValue());

                // A low alarm is enabled only when tag 0x882B is present. When it is absent, the
                // threshold becomes NaN, and setUpChannels falls back to the table minimum for
                // this channel.
                objSubData = objGroup.getTagInGroup(0x882B, 0);
                if(objSubData!=null)
                {
                    objAlarmChannel.setAlarmLow(objSubData.getTagFloatValue());
                    objAlarmChannel.setLowAlarmEnabled(true);
                }
                else
                {
                    objAlarmChannel.setLowAlarmEnabled(false);
                    objAlarmChannel.setAlarmLow(Double.NaN);
                }
                // The high alarm follows the same rule with tag 0x882C. When it is absent,
                // setUpChannels falls back to the table maximum.
                objSubData = objGroup.getTagInGroup(0x882C, 0);
                if(objSubData!=null)
                {
                    objAlarmChannel.setAlarmHigh(objSubData.getTagFloatValue());
                    objAlarmChannel.setHighAlarmEnabled(true);
                }
                else
                {
                    objAlarmChannel.setHighAlarmEnabled(false);
                    objAlarmChannel.setAlarmHigh(Double.NaN);
                }
                objSubData = objGroup.getTagInGroup(0x88B2, 0);
                if(objSubData!=null)
                    objAlarmChannel.setAlarmMode(objSubData.getTagByteValue());

                // The alarm range is the first and last entries of the sorted alarm table.
                // Arrays.sort places NaN last, so a failed conversion in createTemperatureArray
                // would make the maximum NaN.
                objAlarmChannel.setAlarmMin(getTempAlarmValues()[0]);
                objAlarmChannel.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length-1]);

                if(getLaunchParameters()==null)
                {
                    getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
                    return false;
                }

                //channel to hold the alarm settings for the second temperature channel
                OChannel objAlarmChannel2;

                // The second alarm channel uses channel number 1, type identifier 2 and the "2.1"
                // object id, and it is appended second, so it becomes alarm channel 1.
                objAlarmChannel2 = new OChannel(String.valueOf(this.hashCode()));
                objAlarmChannel2.setAlarmSupported(true);
                objAlarmChannel2.setChannelNumber(1);
                objAlarmChannel2.setChannelTypeIdentifier(2);
                objAlarmChannel2.setObjectId((new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_CHANNEL_INDEX])));
                getLaunchParameters().getAlarmChannelList().add(objAlarmChannel2);

                // The search starts from the first group's position with a third argument of 1, to
                // reach the channel group of the second temperature channel.
                if((nIndex=m_objTagDataList.findTag(0x8816, nIndex, 1))==-1)
                    return false;

                objGroup=(OTagDataGroup)m_objTagDataList.getTag(nIndex);

                if(objGroup!=null)
                {
                    //get alarm settings from tag list
                    objSubData = objGroup.getTagInGroup(0x8823, 0);
                    if(objSubData!=null)
                        objAlarmChannel2.setLockoutLowAlarm(objSubData.getTagShortValue());

                    objSubData = objGroup.getTagInGroup(0x8824, 0);
                    if(objSubData!=null)
                        objAlarmChannel2.setLockoutHighAlarm(objSubData.getTagShortValue());

                    objSubData = objGroup.getTagInGroup(0x882B, 0);
                    if(objSubData!=null)
                    {
                        objAlarmChannel2.setAlarmLow(objSubData.getTagFloatValue());
                        objAlarmChannel2.setLowAlarmEnabled(true);
                    }
                    else
                    {
                        objAlarmChannel2.setLowAlarmEnabled(false);
                        // Unlike the first channel, a missing low or high tag here stores 0 and
                        // 100 rather than NaN. setUpChannels also uses 0 and 100 when these alarms
                        // are disabled.
                        objAlarmChannel2.setAlarmLow(0);
                    }
                    objSubData = objGroup.getTagInGroup(0x882C, 0);
                    if(objSubData!=null)
                    {
                        objAlarmChannel2.setAlarmHigh(objSubData.getTagFloatValue());
                        objAlarmChannel2.setHighAlarmEnabled(true);
                    }
                    else
                    {
                        objAlarmChannel2.setHighAlarmEnabled(false);
                        objAlarmChannel2.setAlarmHigh(100);
                    }
                    objSubData = objGroup.getTagInGroup(0x88B2, 0);
                    if(objSubData!=null)
                        objAlarmChannel2.setAlarmMode(objSubData.getTagByteValue());

                    objAlarmChannel2.setAlarmMin(getTempAlarmValues()[0]);
                    objAlarmChannel2.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length-1]);
                }
            }

            // It returns true even if getTag returned null for a group, in which case that channel
            // keeps the values set when it was created.
            return true;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel CO2 object creation");
            return false;
        }
    }



    @Override
    @SneakyThrows
    public int setUpChannels()
    {
        OChannel objChanTemp1;
        OChannel objChanTemp2;
        OChannel objChanBatt;
        OChannelTag objCT;
        int nChannelBits=0;
        int nFirstChannelBitSize=0;
        int nBitOffset= 0;
        int nInChannel=0x01;


                // A running logger with a damaged header is asked for its live channel mask.
                // Otherwise the mask is rebuilt from each channel group's enabled flag in the tag
                // list.
                if(isRunning())
                {
                    if(!wasHeaderRecovered()) // see if the header was obtained correctly
                    {
                        // Any failure to get the mask from a running unit becomes OException with
                        // codes 2 and 2014, carrying the original message.
                        try
                        {
                            //get the start channel bit mask from the logger
                            nChannelBits=executeGETCHANCommand();
                        }
                        catch (Exception ex)
                        {
                            //could not get active channel bit mask on a running unit
                            throw new OException(2,2014, ex.getMessage());
                        }
                    }
                    else
                    {
                        // Example: if groups 0 and 2 report enabled and group 1 does not, the mask
                        // becomes 0b001 | 0b100 = 5, so temperature 2 is created disabled.
                        for(int nIndex=0;nIndex<UF8963_CHAN_COUNT;nIndex++)
                        {
                            objCT = new OChannelTag();
                            if(objCT.getGroupData(m_objTagDataList.getTagList(), nIndex))
                            {
                                if((objCT.isEnabled()))
                                    nChannelBits |= nInChannel;
                            }
                            // The test bit moves left once per group, whether or not the group was
                            // found, so group n always maps to bit n.
                            nInChannel = (nInChannel<<1);
                        }
                    }
                }
                else // the unit is not running
                {

                    // Same loop as the recovered-header case, used when the unit is stopped.
                    nInChannel = 0x01;
                    //build the enabled channel bit mask from the tag list
                    //channel collection contains user channels only, no alarm channels
                    for(int nIndex=0;nIndex<UF8963_CHAN_COUNT;nIndex++)
                    {
                        objCT = new OChannelTag();
                        if(objCT.getGroupData(m_objTagDataList.getTagList(), nIndex))
                        {
                            if((objCT.isEnabled()))
                                nChannelBits |= nInChannel;
                        }
                        nInChannel = (nInChannel<<1);
                    }
                }

                //clear the old list if it exists
                if(m_objChannelCollection.size()>0)
                {
                    // Clearing the list prevents duplicates when this method runs more than once
                    // on the same object.
                    m_objChannelCollection.clear();
                }

                /////////////////////// channel #1 set up/////////////////////////////

                objChanTemp1= new OChannel(UF8963_TEMP1_CHAN_BITS,this.UF8963_TEMP1_OFFSET,0, 1,((nChannelBits & 0x01) >0), this);
                // The channel name and label for temperature 1 come from the tag group at
                // UF8963_TEMP1_OFFSET.
                objChanTemp1.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP1_CHANNEL_INDEX]));
                objCT=new OChannelTag();
                objCT.getGroupData(m_objTagDataList.getTagList(), UF8963_TEMP1_OFFSET);

                objChanTemp1.setUsesRealForLimits(true);

                objChanTemp1.setObjMeasurement(new OMTemp_Thermistor_ColdChain());
                objChanTemp1.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor_ColdChain() ,false, 1);
                objChanTemp1.setLongDescription(objChanTemp1.getMeasurementObj().getLongProp());
                objChanTemp1.setShortDescription(objChanTemp1.getMeasurementObj().getProp());
                objChanTemp1.setBitOffsetInChanData(0);
                // The raw offset comes from the inherited fixed table, while the offset within
                // channel data starts at 0 for this first channel.
                objChanTemp1.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
                objChanTemp1.setPhysicalChannelNumber(0);

                // The sorted table built in createTemperatureArray is shared by both temperature
                // channels. It is marked inverted here and on alarm channel 0, so the alarm
                // channel must already exist.
                objChanTemp1.setAlarmValues(getTempAlarmValues());
                objChanTemp1.setRawTableInverted(true);
                //see if this logger supports alarms

                getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
                objChanTemp1.setAlarmSupported(true);
                objChanTemp1.setEventBurstLoggingSupported(true);
                objChanTemp1.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());

                // Each alarm setting is copied from alarm channel 0, which deviceSpecificSetup
                // filled from the tag list.
                objChanTemp1.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
                objChanTemp1.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
                objChanTemp1.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
                objChanTemp1.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
                objChanTemp1.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
                objChanTemp1.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
                objChanTemp1.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
                // A disabled low alarm keeps the table minimum as its threshold, and a disabled
                // high alarm keeps the table maximum, instead of the NaN stored by
                // deviceSpecificSetup.
                if(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())
                    objChanTemp1.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
                else
                    objChanTemp1.setAlarmLow(objChanTemp1.getAlarmMin());
                if(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())
                    objChanTemp1.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
                else
                    objChanTemp1.setAlarmHigh(objChanTemp1.getAlarmMax());

                objChanTemp1.setChannelName(objCT.getChannelName());
                objChanTemp1.setLabel(objCT.getChannelName());
                getChannels().add(objChanTemp1);
                // nBitOffset tracks where the next channel's bits begin in the channel data: 12
                // after temperature 1. Each enabled statistics channel then moves it by the offset
                // that setUpLoggerFilteredChannel returns.
                nFirstChannelBitSize+=UF8963_TEMP1_CHAN_BITS;
                nBitOffset=nFirstChannelBitSize;
                //set the stats channel info
                if(getLaunchParameters().isLoggingOptionsMaximum())
                {
                    // Statistics channels are added in a fixed order: max, min, average, then
                    // standard deviation. Only the standard deviation channel for temperature 1
                    // receives another object id, that of the average channel.
                    nBitOffset=this.setUpLoggerFilteredChannel(objChanTemp1, ASN1_CHANNEL_IDS[TEMP1_MAX_CHANNEL_INDEX], null, "0.maximum","0.max", nBitOffset);
                }
                if(getLaunchParameters().isLoggingOptionsMinimum())
                {
                    nBitOffset=this.setUpLoggerFilteredChannel(objChanTemp1, ASN1_CHANNEL_IDS[TEMP1_MIN_CHANNEL_INDEX], null, "0.minimum","0.min", nBitOffset);
                }
                if(getLaunchParameters().isLoggingOptionsAverage())
                {
                    nBitOffset=this.setUpLoggerFilteredChannel(objChanTemp1, ASN1_CHANNEL_IDS[TEMP1_AVG_CHANNEL_INDEX], null, "0.average","0.avg", nBitOffset);
                }
                if(getLaunchParameters().isLoggingOptionsStdDeviation())
                {
                    nBitOffset=this.setUpLoggerFilteredChannel(objChanTemp1, ASN1_CHANNEL_IDS[TEMP1_SD_CHANNEL_INDEX], new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP1_AVG_CHANNEL_INDEX]), "0.standard.deviation","0.std.dev", nBitOffset);
                }
    
                // if only stats are defined to be logged disable the user channel
                if(getLaunchParameters().isStatsChannelsOnlyLogged()) //only include stats channels in the output
                {
                    //skip this for sensor firmware version 39
                    if(!this.getSensorFirmwareVersionNumber().equals("39"))
                    {
                        // The match compares the values returned by get() on each ObjectId.
                        for(OChannel objChan:getChannels())
                        {
                            if(objChan.getObjectId().get().equals(objChanTemp1.getObjectId().get()))
                            {
                                objChan.setEnabled(false);
                                objChan.setFoundEnabled(true);
    
                                break;
                            }
                        }
                    }
                }
    
                /////////////////////// channel #2 set up/////////////////////////////


                objChanTemp2= new OChannel(UF8963_TEMP2_CHAN_BITS,0,(getChannels().size()), 1,((nChannelBits & 0x02) >0), this);
                objChanTemp2.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_CHANNEL_INDEX]));
                objCT=new OChannelTag();
                objCT.getGroupData(m_objTagDataList.getTagList(), UF8963_TEMP2_OFFSET);

                objChanTemp2.setUsesRealForLimits(true);

                // A single measurement object is shared by the channel and its sensor choice,
                // whereas temperature 1 creates two separate instances.
                OMTemp_Thermistor_ColdChain temp = new OMTemp_Thermistor_ColdChain();
                objChanTemp2.setObjMeasurement(temp);
                objChanTemp2.getOSensorChoices().setUpInternalSensor("temp", "temperature", temp ,false, 1);

                objChanTemp2.setLongDescription(objChanTemp2.getMeasurementObj().getLongProp());
                objChanTemp2.setShortDescription(objChanTemp2.getMeasurementObj().getProp());
                // The offset within channel data follows the running nBitOffset. With no
                // statistics options selected, that is bit 12.
                objChanTemp2.setBitOffsetInChanData(nBitOffset);
                objChanTemp2.setRawBitOffset(nBitOffset);
                // This second call replaces the raw offset set on the line above with the
                // fixed-table entry for physical channel 1.
                objChanTemp2.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
                objChanTemp2.setPhysicalChannelNumber(1);
                objChanTemp2.setRawTableInverted(true);
                //see if this logger supports alarms

                getLaunchParameters().getAlarmChannel(1).setRawTableInverted(true);
                objChanTemp2.setAlarmSupported(true);
                objChanTemp2.setEventBurstLoggingSupported(true);
                objChanTemp2.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());

                objChanTemp2.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
                objChanTemp2.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
                objChanTemp2.setAlarmMode(getLaunchParameters().getAlarmChannel(1).getAlarmMode());
                objChanTemp2.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
                objChanTemp2.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());
                objChanTemp2.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
                objChanTemp2.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());
                // When disabled, the low and high thresholds default to 0 and 100, the same
                // defaults deviceSpecificSetup stored.
                if(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled())
                    objChanTemp2.setAlarmLow(getLaunchParameters().getAlarmChannel(1).getAlarmLow());
                else
                    objChanTemp2.setAlarmLow(0);
                if(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled())
                    objChanTemp2.setAlarmHigh(getLaunchParameters().getAlarmChannel(1).getAlarmHigh());
                else
                    objChanTemp2.setAlarmHigh(100);

                objChanTemp2.setChannelName(objCT.getChannelName());
                objChanTemp2.setLabel(objCT.getChannelName());
                getChannels().add(objChanTemp2);
                // Advances past temperature 2's own bits before its statistics channels are
                // placed.
                nBitOffset+=objChanTemp2.getBitSize();
                //set the stats channel info
                if(getLaunchParameters().isLoggingOptionsMaximum())
                {
                    // Every temperature 2 statistics channel is given an object id. The standard
                    // deviation channel, like the one for temperature 1, uses the average
                    // channel's id.
                    nBitOffset=this.setUpLoggerFilteredChannel(objChanTemp2, ASN1_CHANNEL_IDS[TEMP2_MAX_CHANNEL_INDEX],(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_MAX_CHANNEL_INDEX])), "0.maximum","0.max", nBitOffset);
                }
                if(getLaunchParameters().isLoggingOptionsMinimum())
                {
                    nBitOffset=this.setUpLoggerFilteredChannel(objChanTemp2, ASN1_CHANNEL_IDS[TEMP2_MIN_CHANNEL_INDEX],(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_MIN_CHANNEL_INDEX])), "0.minimum","0.min", nBitOffset);
                }
                if(getLaunchParameters().isLoggingOptionsAverage())
                {
                    nBitOffset=this.setUpLoggerFilteredChannel(objChanTemp2, ASN1_CHANNEL_IDS[TEMP2_AVG_CHANNEL_INDEX],(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_AVG_CHANNEL_INDEX])), "0.average","0.avg", nBitOffset);
                }
                if(getLaunchParameters().isLoggingOptionsStdDeviation())
                {
                    nBitOffset=this.setUpLoggerFilteredChannel(objChanTemp2, ASN1_CHANNEL_IDS[TEMP2_SD_CHANNEL_INDEX],(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_AVG_CHANNEL_INDEX])), "0.standard.deviation","0.std.dev", nBitOffset);
                }

                // if only stats are defined to be logged disable the user channel
                if(getLaunchParameters().isStatsChannelsOnlyLogged()) //only include stats channels in the output
                {
                     //skip this for sensor firmware version 39
                    if(!this.getSensorFirmwareVersionNumber().equals("39"))
                    {
                        for(OChannel objChan:getChannels())
                        {
                            if(objChan.getObjectId().get().equals(objChanTemp2.getObjectId().get()))
                            {
                                objChan.setEnabled(false);
                                objChan.setFoundEnabled(true);

                                break;
                            }
                        }
                    }
                }

                /////////////////////// channel #3 set up/////////////////////////////

                objChanBatt= new OChannel(UF8963_BATT_CHAN_BITS,0, 8, 5,((nChannelBits & 0x04) >0), this);
                objChanBatt.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
                objChanBatt.setObjMeasurement(new OMBattery_Type14());
                objChanBatt.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", objChanBatt.getObjMeasurement(), false, 5);
                objChanBatt.setShortDescription(objChanBatt.getMeasurementObj().getProp());
                objChanBatt.setLoggersBatteryChannel(true);
                objChanBatt.setBitOffsetInChanData(nBitOffset);
                objChanBatt.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[2]);
                // Only the battery channel is added through m_objChannelCollection, which is the
                // field cleared above; the temperature channels go through getChannels().
                m_objChannelCollection.add(objChanBatt);

        // The result counts every channel in the list, including any statistics channels.
        return getChannels().size();
    }


    @Override
    protected void createTemperatureArray(int nBits)
    {
        // Only the first element is set, once per raw value.
        int [] nRawInput={0,0};

        int nMaxInput,nIndex;

        OMTemp_Thermistor_ColdChain objMeas;
        nMaxInput=(int)(Math.pow(2.0,nBits)-1);
        m_dblTempAlarmValues= new double [nMaxInput];
        //create the alarm interpolation table
        objMeas= new OMTemp_Thermistor_ColdChain(nMaxInput+1,-1);
        for(nIndex=0;nIndex<nMaxInput;nIndex++)
        {
            nRawInput[0]=nIndex;

            try
            {
                // A failed conversion stores NaN instead of stopping the loop, so the table always
                // has nMaxInput entries.
                m_dblTempAlarmValues[nIndex]=objMeas.Xfer(nRawInput);
            }
            catch(Exception objEx)
            {
                //conversion failed, set the temperature to an invalid temperature
                m_dblTempAlarmValues[nIndex]=Double.NaN;
            }
        }
        // The table is logged only when the level value is above Level.SEVERE's 1000. It is
        // printed once before and once after sorting.
        if(this.getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
        {
            for(nIndex=0;nIndex<m_dblTempAlarmValues.length;nIndex++)
               this.getOnsetSystem().writeLoggingMessage("Raw="+nIndex+", realC="+m_dblTempAlarmValues[nIndex]);
        }

        //sort the values to create a monotonic increasing array
        Arrays.sort(getTempAlarmValues());

        if(this.getOnsetSystem().getLogMessageLevel().intValue() > Level.SEVERE.intValue())
        {
            for(nIndex=0;nIndex<m_dblTempAlarmValues.length;nIndex++)
               this.getOnsetSystem().writeLoggingMessage("Raw="+nIndex+", realC="+m_dblTempAlarmValues[nIndex]);
        }

    }
   
    /**
     * Writes one fixed block of sensor tags whatever the current settings. Each tag is written as
     * a big-endian short, then a byte equal to the number of value bytes that follow.
     */
    @Override
    public boolean constructSensorData(DataOutputStream a_SensorData)
    {
        try
        {
            //channel group tag
            a_SensorData.writeShort(0x8816);//tag
            // A 0 length byte means this tag carries no value bytes.
            a_SensorData.writeByte(0);

            a_SensorData.writeShort(0x8888);//tag
            a_SensorData.writeByte(0);

            a_SensorData.writeShort(0x880B);//tag
            // A length of 1 followed by a value of 1. The next tag, 0x880C, carries a value of 0.
            a_SensorData.writeByte(1);
            a_SensorData.writeByte(1);

            a_SensorData.writeShort(0x880C);//tag
            a_SensorData.writeByte(1);
            a_SensorData.writeByte(0);

            //alarm mode
            a_SensorData.writeShort(0x88B2);//tag
            a_SensorData.writeByte(1);
            // Alarm mode 0 is written, and further down maintain alarm mode 0; the 0x88B3 tag is
            // the same one deviceSpecificSetup reads.
            a_SensorData.writeByte(0);

            a_SensorData.writeShort(0x8811);//tag
            a_SensorData.writeByte(0);

            //maintain alarm mode
            a_SensorData.writeShort(0x88B3);//tag
            a_SensorData.writeByte(1);
            a_SensorData.writeByte(0);
        }
        catch(Exception objException)
        {
            // Any write error gives false, and bytes already written stay in the stream. The
            // complete block is 25 bytes.
            return false;
        }
        return true;
    }

    @Override
    public String getFirmwareVersionString()
    {
        // Joins the two numbers with a dot. For example, USB firmware 1 and sensor firmware "39"
        // give "1.39".
        return(this.getUSBFirmwareVersionNumber()+"."+this.getSensorFirmwareVersionNumber());
    }

    @Override
    public boolean usesCXStyleEvents()
    {
        // Reports true, so callers treat this model as using CX-style events.
        return true;
    }

    @Override
    public String getModel()
    {
        return LOGGER_PRODUCT_NAME;
    }

    @Override
    public int getMaxMemorySize()
    {
        // Reports the 0x20000-byte (131072) memory size, the same value passed to setMemoryParams.
        return LOGGER_MEMORY_SIZE;
    }

    @Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int nPhysicalChannelIndex)
    {
        // Only physical channels 0 and 1, the two temperature channels, have object ids: "1.1" and
        // "2.1". Any other index, including the battery, returns null.
        switch(nPhysicalChannelIndex)
        {
            case 0: //temp 1
                return(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP1_CHANNEL_INDEX]));
            case 1: //temp 2
            return(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_CHANNEL_INDEX]));
            default:
                return null;
        }
    }



}
