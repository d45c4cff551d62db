/*
 * Describes a two-channel USB temperature logger to the shared USB logger base. Construction fixes
 * the memory geometry, identity and timezone fields. setUpChannels then builds a temperature
 * channel and a battery channel from a channel-enable mask, in which bit 0 enables temperature and
 * bit 1 enables battery. The mask comes either from the running device or from the stored channel
 * tags. constructSensorData writes a fixed sensor section for launch, and the remaining overrides
 * report fixed capabilities.
 */
package RalreVan.logger.usb.tidbit;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery5;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

 public  class OLoggerUF293 extends OLoggerUSB {

    /**
     * Does not run initObject, so none of the memory, channel-list or identity setup below happens
     * for objects built this way.
     */
    public OLoggerUF293(){ super(); }

    /**
     * initObject must run after the base constructor, because setUpChannels relies on the channel
     * collection it creates.
     */
    public OLoggerUF293(OnsetSystem onsetsys,ODevice device){
        super(onsetsys,device);
        initObject(onsetsys,device);
    }


    protected final short LOGGER_DEVICE_ID=0x125;
    protected final String LOGGER_PRODUCT_NAME="TidbiT UTBI-001 Temp";
    protected final short LOGGER_VERSION_NUMBER=0x1;
    protected final short LOGGER_DTF_BEHAVIOR=0x2002;
    protected final short LOGGER_DTF_VERSION=0x1;
    protected final float LOGGER_START_BATTERY=(float)3.02;
    /**
     * With 0x10000 bytes of memory and 0x40-byte blocks, initObject sets the last block number to
     * 65536 / 64 = 1024.
     */
    protected final int LOGGER_BLOCK_SIZE=0x40;
    protected final int LOGGER_MEMORY_SIZE=0x10000;
    /**
     * Extra bytes added to the response buffer beyond logger memory, so that buffer holds 65536 +
     * 256 = 65792 bytes.
     */
    protected final int CFR_SIGNATURE_SIZE=0x100;
     protected final int UF293_TEMP_CHAN_BITS=12;

     protected final int UF293_BATT_CHAN_BITS=8;

    protected final int UF293_TEMP_OFFSET=0;
    protected final int UF293_BATT_OFFSET=1;

    // the logger has 2 channels - a temperature channel and a battery channel
    protected final int UF293_CHAN_COUNT=UF293_BATT_OFFSET + 1;  // batteryChannel offset is 1 so add one to it

    /**
     * Temperature starts at bit 0 * 12 = 0 and battery at 1 * 12 = 12, right after the 12-bit
     * temperature field, so the two fields occupy bits 0 to 19.
     */
    protected final int UF293_TEMP_BIT_OFFSET=UF293_TEMP_OFFSET * UF293_TEMP_CHAN_BITS;
    protected final int UF293_BATT_BIT_OFFSET=UF293_BATT_OFFSET *UF293_TEMP_CHAN_BITS;


    protected final int MAXIMUM_INTERVAL_COUNT=8;
    protected final int INTERVAL_SIZE=23;

    // Descriptor text names
    protected final String[] ASN1_CHANNEL_IDS = { "1.1",				// internal temperature
            "2.1"									// battery voltage
    };
    protected  final byte  TEMP_CHANNEL_INDEX=0;
    protected  final byte  BATTERY_CHANNEL_INDEX=1;

    // end Descriptor


    @Override
    public void initObject(OnsetSystem onsetsys,ODevice dev){
        super.initObject(onsetsys,dev);
        getConnection(onsetsys,dev);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        // The size is read back through super after being set, so the block count follows the
        // stored value: 65536 / 64 = 1024.
        setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);
        m_objChannelCollection=new ArrayList<>(UF293_CHAN_COUNT);
        m_objResponseData=new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        // The start offset is the zone's raw offset converted from milliseconds to seconds, so a
        // zone at UTC-5 gives -18000. DST is judged separately at the creation instant.
        TimeZone tz= TimeZone.getDefault();
        setStartTZOffset(
                tz.getRawOffset()/1000);
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));
        setDTFBehavior((short) 0x2002);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);

        // Event entries 0 and 1 are labelled with localized coupler detach and attach text from
        // the base class's message bundle.
        getEventEntry((byte) 0).setDescription (olmessageBundle.getString("coupler.detached"));
        getEventEntry((byte) 1).setDescription (olmessageBundle.getString("coupler.attached"));
        // Create local external sensor table
        OExternalSensor.SENSOR_TYPE[] sensorTypes = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        // The external sensor table is restricted to analog-type sensors from the shared sensor
        // list.
        m_externalSensorTable=SensorListInterface.useInstance().getSensorList(sensorTypes);
    }

    @Override
    public String getModel(){
        return LOGGER_PRODUCT_NAME;
    }

    @Override
    public int setUpChannels() throws OException{
        OChannelTag channelTag;
        OChannel channel;
        boolean enabled;
        int mask;

        // A running logger whose header was not recovered is asked directly for its mask. Any
        // failure is rethrown as OException with codes 2 and 2014 and the original message;
        // otherwise the mask is rebuilt from the stored tags.
        if((isRunning())&& !wasHeaderRecovered()){
            try{ mask=executeGETCHANCommand();}
            catch(Exception exception){
                throw new OException(2,2014,exception.getMessage());
            }
        }
        else{
            mask=0;
            int bit=1;

            // Bit i is set only when tag group i is found and enabled. For example, temperature
            // enabled and battery disabled gives mask 0b01 = 1.
            for(int i=0;i<UF293_CHAN_COUNT;i++){
                channelTag=new OChannelTag();
                if((channelTag.getGroupData(m_objTagDataList.getTagList(),i)) &&	channelTag.isEnabled()){
                    mask|=bit;
                }
                bit<<=1;
            }
        }

        // Emptying the collection first makes repeated calls rebuild exactly two channels instead
        // of appending more.
        if(m_objChannelCollection.size()>0){
            m_objChannelCollection.clear();
        }
        enabled=(mask & 1)>0;
        // The temperature channel uses 12-bit samples and takes its name and label from tag group
        // 0, whereas the battery channel below gets no name or label.
        channel=new OChannel(UF293_TEMP_CHAN_BITS,0,
                TEMP_CHANNEL_INDEX,1,enabled,this);
        channel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        channelTag=new OChannelTag();
        channelTag.getGroupData(m_objTagDataList.getTagList(),TEMP_CHANNEL_INDEX);
        channel.setObjMeasurement(new OMTemp_Thermistor());
        channel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, 1);
        channel.setLongDescription(channel.getMeasurementObj().getLongProp());
        channel.setShortDescription(channel.getMeasurementObj().getProp());
        channel.setBitOffsetInChanData(UF293_TEMP_BIT_OFFSET);
        channel.setRawBitOffset(UF293_TEMP_BIT_OFFSET);
        channel.setChannelName(channelTag.getChannelName());
        channel.setLabel(channelTag.getChannelName());
        m_objChannelCollection.add(channel);



        channel = new OChannel(UF293_BATT_CHAN_BITS, 0,
                1, 5, (mask & 2) > 0, this);
        channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        channel.setObjMeasurement(new OMVoltage_StdBattery5());
        channel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery5(),false,5);
        channel.setLongDescription(channel.getMeasurementObj().getLongProp());
        channel.setShortDescription(channel.getMeasurementObj().getProp());
        // Flags the logger's own battery channel, whose 8-bit samples start at bit 12.
        channel.setLoggersBatteryChannel((true));

        channel.setBitOffsetInChanData(UF293_BATT_BIT_OFFSET);
        channel.setRawBitOffset(UF293_BATT_BIT_OFFSET);

        m_objChannelCollection.add(channel);

        // Returns 2, the number of channels just added.
        return UF293_CHAN_COUNT;


    }

    @Override
    public boolean constructSensorData(DataOutputStream dataoutputstream){

        // Writes two sensor blocks, temperature then battery, each a fixed sequence of 16-bit
        // codes followed by byte values. The blocks differ only in warm-up time. A write failure
        // returns false, possibly after part of the data has already reached the stream.
        try{
            // write out the sensor section

            // Channel 1: temperature sensor
            dataoutputstream.writeShort(34838);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeShort(34952);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeShort(34827);
            dataoutputstream.writeByte(0x01);			// value
            dataoutputstream.writeByte(1);			// warm up time 1 seconds
            dataoutputstream.writeShort(34828);
            dataoutputstream.writeByte(0x01);			// value
            dataoutputstream.writeByte(1);			// settling time for voltage measurement
            dataoutputstream.writeShort(34833);
            dataoutputstream.writeByte(0x00);

            // battery sensor

            dataoutputstream.writeShort(34838);
            dataoutputstream.writeByte(0);
            dataoutputstream.writeShort(34952);
            dataoutputstream.writeByte(0);

            dataoutputstream.writeShort(34827);
            dataoutputstream.writeByte(0x01);			// value
            dataoutputstream.writeByte(0);			// warm up time 0 seconds

            dataoutputstream.writeShort(34828);
            dataoutputstream.writeByte(0x01);			// value
            dataoutputstream.writeByte(1);			// settling time for voltage measurement

            dataoutputstream.writeShort(34833);
            dataoutputstream.writeByte(0x00);
        }
        catch(Exception exception){
            return false;
        }

        return true;
    }

    @Override
    public String[] getExternalSensors(){
        // Returns a one-element array whose only entry is null.
        return new String[1];
    }

    public short getWrapCount(){
        return 0;
    }

    @Override
    public boolean supportsTriggeredStart(){
        // Triggered start is offered only from device version 0x109 (265) upward.
        if(getDevice().getVersionNumber()>=0x109)
        { return true ;   }else { return false ; }
    }

    @Override
    public boolean hasButton(){
        return false;
    }

    @Override
    public boolean hasCoupler(){
        return true;
    }

    @Override
    public boolean hasLED(){
        return true;
    }

    /**
     * Static, unlike the instance capability checks, so it can be queried without a logger object.
     */
    public static boolean isBlinkable(){
        return false;
    }


    @Override
    public boolean hasStateBattery(){
        return false;
    }

    @Override
    public boolean isBatteryFieldReplaceable(){
     return false;
    }

    @Override
    public boolean isASCIIRDSupported(){
        return true;
    }


    @Override
    public boolean realtimeRead(OMessenger messenger, int i){
        messenger.setTaskComplete();
        messenger.setPercentComplete(0);
        messenger.setErrorCode(3002);
        return false;
    }

    @Override
    public int getPotentialHeaderSize(){
        int i=0;
        try{
            i=super.getPotentialHeaderSize();
        }
        catch(Exception exception){
            i=0;
        }
        return(i-7+184);
    }


    @Override
    public int getMaxIntervals(){
        return MAXIMUM_INTERVAL_COUNT;
    }



}
