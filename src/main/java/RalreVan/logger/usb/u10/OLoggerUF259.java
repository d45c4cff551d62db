/*
 * Describes a USB logger with temperature, relative humidity and battery channels, plus a derived
 * dew point channel, to the shared USB logger base. initObject fixes the memory geometry, identity
 * and timezone fields. setUpChannels turns a three-bit enable mask into four channels, and dew
 * point is enabled only when both temperature and RH are. constructSensorData writes the launch
 * sensor section and inserts the stored names of the first two channels. checkForUIInteraction
 * handles RH logged without temperature: it switches RH to a second measurement model and feeds it
 * a temperature taken from the system frame.
 */
package RalreVan.logger.usb.u10;

import Milebex.MilebexFrame;

import RalreVan.ODataSet;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.dewpoint.OMDewPoint_Ohmic;
import RalreVan.measurement.relativehumidity.OMRH_Ohmic;
import RalreVan.measurement.relativehumidity.OMRH_Ohmic2;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF259 extends OLoggerUSB {

    /**
     * Does not run initObject, so the channel collection, response buffer and identity fields are
     * not set up for objects built this way.
     */
    public OLoggerUF259(){
        super();
    }

    /**
     * initObject must run after the base constructor, because setUpChannels relies on the channel
     * collection it creates.
     */
    public OLoggerUF259(OnsetSystem onsetsys,ODevice dev){
        super(onsetsys,dev);
        initObject(onsetsys,dev);
    }


    protected final short LOGGER_DEVICE_ID=259;
    protected final String LOGGER_PRODUCT_NAME="HOBO U10-003 Temp/RH";
    protected final short LOGGER_VERSION_NUMBER=1;
    protected final short LOGGER_DTF_BEHAVIOR=8194;
    protected final short LOGGER_DTF_VERSION=1;
    protected final float LOGGER_START_BATTERY=(float)3.02;
    protected final int LOGGER_BLOCK_SIZE=64;
    /**
     * With 64-byte blocks the last block number becomes 65536 / 64 = 1024, and the response buffer
     * holds 65536 + 256 = 65792 bytes.
     */
    protected final int LOGGER_MEMORY_SIZE=0x10000;
    protected final int CFR_SIGNATURE_SIZE=256;  // the amount of space reserved for CFR signatures
    protected final int UF259_TEMP_CHAN_BITS=10;
    protected final int UF259_RH_CHAN_BITS=10;
    protected final int UF259_BATT_CHAN_BITS=8;
    protected final int UF259_DEWPT_CHAN_BITS=10;
    protected final int BITS_PER_SAMPLE_DFLT=10;

    protected final int UF259_TEMP_OFFSET=0;
    protected final int UF259_RH_OFFSET=1;
    protected final int UF259_BATT_OFFSET=2;
    /**
     * Counts only the three stored channels, which is how many mask bits the tag loop reads; the
     * dew point channel is added beyond this count.
     */
    protected final int UF259_CHAN_COUNT=UF259_BATT_OFFSET+1;  // batteryChannel offset is 2 so add one here for iterator

    // the logger has 3 channels - a temperature channel, a RH channel, and a battery channel

    // UF259 has 10 bits of resolution, battery has 8 bits

    protected final int UF259_TEMP_BIT_OFFSET=UF259_TEMP_OFFSET * UF259_TEMP_CHAN_BITS;
    /**
     * RH starts at bit 1 * 10 = 10 and battery at 2 * 10 = 20, so the battery's 8 bits occupy bits
     * 20 to 27. Dew point has no offset of its own.
     */
    protected final int UF259_RH_BIT_OFFSET=UF259_RH_OFFSET * UF259_RH_CHAN_BITS;
    protected final int UF259_BATT_BIT_OFFSET=UF259_BATT_OFFSET *UF259_TEMP_CHAN_BITS;



    /**
     * Indexed by the channel index constants below; entry 3 belongs to the derived dew point
     * channel.
     */
    protected final String[] ASN1_CHANNEL_IDS = {
            "1.1",	// temperature
            "2.1",	// RH
            "3.1",	// battery
            "4.1",	// internal Dewpt
    };

    protected  final byte  TEMP_CHANNEL_INDEX=0;
    protected  final byte  RH_CHANNEL_INDEX=1;
    protected  final byte  BATTERY_CHANNEL_INDEX=2;
    protected  final byte  DEWPOINT_CHANNEL_INDEX=3;


    // end Descriptor

    @Override
    public void initObject(OnsetSystem onsetsys,ODevice dev){
        super.initObject(onsetsys,dev);
        getConnection(onsetsys,dev);

        setMemorySize(LOGGER_MEMORY_SIZE);
        setNativeMemorySize(LOGGER_MEMORY_SIZE);
        setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);
        // A capacity of 4 covers the three measured channels plus dew point.
        m_objChannelCollection=new ArrayList<>(4);
        m_objResponseData=new OResponseData(LOGGER_MEMORY_SIZE + CFR_SIGNATURE_SIZE);

        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        setDeploymentCount(0);
        setReadDelay(500);
        setCreationDate(Calendar.getInstance());
        TimeZone tz= TimeZone.getDefault();
        // The raw offset is converted from milliseconds to seconds, so UTC-5 gives -18000. DST is
        // judged at the creation instant.
        setStartTZOffset(
                tz.getRawOffset()/1000);
        setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(tz.getDisplayName()));
        setDTFBehavior((short) 8194);
        setDTFVersion(LOGGER_DTF_VERSION);
        setStartBattery(LOGGER_START_BATTERY);

        // The external sensor table is restricted to analog-type sensors from the shared sensor
        // list.
        OExternalSensor.SENSOR_TYPE[] sensorTypes = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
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

        // A running logger whose header was not recovered is asked for its mask directly. Failures
        // become OException with codes 2 and 2014; otherwise the mask is rebuilt from the stored
        // tags.
        if((isRunning())&& !wasHeaderRecovered()){
            try{ mask=executeGETCHANCommand();}
            catch(Exception exception){
                throw new OException(2,2014,exception.getMessage());
            }
        }
        else{
            mask=0;
            int bit=1;

            // Three passes give mask bits 0 to 2 for temperature, RH and battery. For example,
            // temperature and RH enabled with battery off gives 0b011 = 3.
            for(int i=0;i<UF259_CHAN_COUNT;i++){
                channelTag=new OChannelTag();
                if((channelTag.getGroupData(m_objTagDataList.getTagList(),i)) &&	channelTag.isEnabled()){
                    mask|=bit;
                }
                bit<<=1;
            }
        }

        // Emptying the collection first makes repeated calls rebuild exactly four channels.
        if(m_objChannelCollection.size()>0){
            m_objChannelCollection.clear();
        }

        // start with the temp channel
        enabled=(mask&1)>0;
        channel=new OChannel(UF259_TEMP_CHAN_BITS,0,
                TEMP_CHANNEL_INDEX,1,enabled,this);
        channel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
        channelTag=new OChannelTag();
        channelTag.getGroupData(m_objTagDataList.getTagList(),TEMP_CHANNEL_INDEX);
        channel.setObjMeasurement(new OMTemp_Thermistor(1024.0,-1));
        channel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(1024.0,-1), false, 1);
        channel.setLongDescription(channel.getMeasurementObj().getLongProp());
        channel.setShortDescription(channel.getMeasurementObj().getProp());
        channel.setBitOffsetInChanData(UF259_TEMP_BIT_OFFSET);
        channel.setRawBitOffset(UF259_TEMP_BIT_OFFSET);

        // Runs only when mask bit 0 is clear. The channel is still added, marked with
        // setUseAsSingle and raw value 10, and the log records message 4021 with that value
        // appended.
        if(!enabled){
            // temperature is not logged, so a fixed value stands in for it
            channel.setUseAsSingle(true);
            channel.setTempRawValue(10);
            getOnsetSystem().writeLoggingMessage(
                    OMessageLibrary.getMessage(4021)
                            +channel.getTempRawValue());
        }


        channel.setChannelName(channelTag.getChannelName());
        channel.setLabel(channelTag.getChannelName());

        m_objChannelCollection.add(channel);


        // Mask bit 1 drives RH, and its state is kept so the dew point rule below can use it.
        boolean rhEnabled=(mask&2)>0;
        channel=new OChannel(UF259_RH_CHAN_BITS,0,
                RH_CHANNEL_INDEX,2,rhEnabled,this);
        channel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
        channelTag=new OChannelTag();
        channelTag.getGroupData(m_objTagDataList.getTagList(),RH_CHANNEL_INDEX);
        channel.setObjMeasurement(new OMRH_Ohmic(1024.0));
        channel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", new OMRH_Ohmic(1024.0), false, 2);
        channel.setLongDescription(channel.getMeasurementObj().getLongProp());
        channel.setShortDescription(channel.getMeasurementObj().getProp());
        channel.setBitOffsetInChanData(UF259_RH_BIT_OFFSET);
        channel.setRawBitOffset(UF259_RH_BIT_OFFSET);

        // RH lists temperature and itself as secondary channels, the same pair the dew point
        // channel lists.
        channel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
        channel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
        channel.setChannelName(channelTag.getChannelName());
        channel.setLabel(channelTag.getChannelName());

        m_objChannelCollection.add(channel);



        // Battery uses mask bit 2 and 8-bit samples at bit offset 20, and receives no name or
        // label from the tags.
        channel=new OChannel(UF259_BATT_CHAN_BITS,0,
                BATTERY_CHANNEL_INDEX,5,(mask&4)>0,this);
        channel.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        channel.setObjMeasurement(new OMVoltage_StdBattery());
        channel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(),false,5);
        channel.setLongDescription(channel.getMeasurementObj().getLongProp());
        channel.setShortDescription(channel.getMeasurementObj().getProp());
        channel.setLoggersBatteryChannel(true);
        channel.setBitOffsetInChanData(UF259_BATT_BIT_OFFSET);
        channel.setRawBitOffset(UF259_BATT_BIT_OFFSET);
        m_objChannelCollection.add(channel);


        // dew point is derived, so it needs both temperature and RH
        boolean dewptBool = enabled && rhEnabled;
        // Mask 3 enables dew point, but mask 1 or 2 does not. It is flagged with setReal(false)
        // and gets no sensor choice, bit offset or tag name here.
        channel = new OChannel(UF259_DEWPT_CHAN_BITS, 0,
                DEWPOINT_CHANNEL_INDEX, 6, dewptBool, this);
        channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
        channel.setReal(false);
        channel.setObjMeasurement(new OMDewPoint_Ohmic(1024.0));
        channel.setLongDescription(channel.getMeasurementObj().getLongProp());
        channel.setShortDescription(channel.getMeasurementObj().getProp());
        channel.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
        channel.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
        m_objChannelCollection.add(channel);


        // Returns 4, the number of channels added, which is one more than UF259_CHAN_COUNT.
        return 4;

    }

    @Override
    public boolean constructSensorData(DataOutputStream dataoutputstream){

        // Writes three sensor blocks in channel order. The blocks for launch channels 0 and 1 take
        // their names from the launch parameters, and the battery block uses fixed values with a
        // 0-second warm-up.
        try{
            // write out the sensor section
            OChannel channel=getLaunchParameters().getChannel(0);

            // Channel 1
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

            // A name block goes before the closing code only when the name is non-null and
            // non-empty. It consists of code 34997, then the byte length as one byte, then the
            // bytes in the platform default charset; for example, "Temp" adds 2 + 1 + 4 = 7 bytes.
            if(channel != null && channel.getChannelName() != null
                    && channel.getChannelName().length() > 0)
            {
                dataoutputstream.writeShort(34997);
                byte[] name = channel.getChannelName().getBytes();
                dataoutputstream.writeByte(name.length);
                dataoutputstream.write(name);
            }
            dataoutputstream.writeShort(34833);
            dataoutputstream.writeByte(0);

            // Channel 1's name gets the same treatment; the third block, for battery, never
            // includes a name.
            channel=getLaunchParameters().getChannel(1);
            // Channel 2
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
            if(channel != null && channel.getChannelName() != null
                    && channel.getChannelName().length() > 0)
            {
                dataoutputstream.writeShort(34997);
                byte[] name = channel.getChannelName().getBytes();
                dataoutputstream.writeByte(name.length);
                dataoutputstream.write(name);
            }
            dataoutputstream.writeShort(34833);
            dataoutputstream.writeByte(0);

            // Channel 3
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
            dataoutputstream.writeByte(0);

        }
        catch(Exception exception){
            // Any exception, including a write error, returns false, and bytes already written
            // stay in the stream.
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
        // Triggered start is reported without any device version check.
        return true;
    }

    @Override
    public boolean hasButton(){
        return true;
    }

    @Override
    public boolean hasCoupler(){
        return false;
    }

    @Override
    public boolean hasLED(){
        return true;
    }

    @Override
    public boolean hasStateBattery(){
        return false;
    }


    @Override
    public boolean isASCIIRDSupported(){
        return true;
    }


    @Override
    public boolean realtimeRead(OMessenger messenger, int i){
        // No reading takes place: the messenger is marked complete at 0 percent with error code
        // 3002, and false is returned.
        messenger.setTaskComplete();
        messenger.setPercentComplete(0);
        messenger.setErrorCode(3002);
        return false;
    }


    @Override
    public int[] getPrelaunchWarning(boolean aflag[]){
        try{
            // Warning 922 is returned only for aflag[0] false and aflag[1] true, so {false, true}
            // gives {922} while {true, true} gives null. A null or shorter array also yields null,
            // because the resulting exception is caught.
            if(aflag[0] || !aflag[1]){
                return null;
            }
            else{
                return new int[] {922};
            }
        }
        catch(Exception exception){
            return null;
        }
    }


    @Override
    public void checkForUIInteraction(ODataSet dataSet){
        // Acts only when channel 1 (RH) is enabled and channel 0 (temperature) is not, and it
        // expects the data set to hold at least two channels.
        if(dataSet.getChannels().get(1).isEnabled() && !dataSet.getChannels().get(0).isEnabled()) {
            dataSet.getChannels().get(1).setObjMeasurement(new OMRH_Ohmic2(1024.0));
            float temp =MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(),2);
            // The float is stored as its IEEE bit pattern rather than converted to an integer, so
            // 25.0f becomes 0x41C80000. The same bits serve as temperature's raw value and as RH's
            // dependent value.
            dataSet.getChannels().get(0).setTempRawValue(Float.floatToIntBits(temp));
            dataSet.getChannels().get(1).setDependentValue(Float.floatToIntBits(temp));
            getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = "+temp);
        }
    }


}
