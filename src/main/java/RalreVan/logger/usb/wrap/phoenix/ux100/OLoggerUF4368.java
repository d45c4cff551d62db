/*
 * Models a two-channel USB temperature logger, with one temperature channel and one battery
 * channel. initObject fixes the model's identity, memory geometry, timing and time-zone data.
 * setUpChannels builds the channel list from an enabled-channel bit mask and adds optional
 * statistic channels whose bit offsets chain into the battery channel's offset. The mask comes
 * from the logger itself or from parsed header tags. deviceSpecificSetup copies alarm settings
 * from the shared tag list (m_objTagDataList) into an alarm channel appended to the launch
 * parameters, and setUpChannels later reads alarm channel 0 from that list. constructSensorData
 * and writeChannelConfiguration serialize one tag group per channel as a 2-byte tag, a 1-byte
 * length and that many value bytes.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.eeprom.OEEPROMSteinhart;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_Hart;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class OLoggerUF4368 extends OLoggerUSBUX100 {
    /**
     * Unlike the two-argument constructor, this one does not call initObject, so none of the
     * model-specific setup is done until initObject runs.
     */
    public OLoggerUF4368(){
        super();
    }
    /**
     * initObject runs after super() returns, by which point the instance constants below have been
     * assigned.
     */
    public OLoggerUF4368(OnsetSystem parent, ODevice parentObj){
        super(parent, parentObj);
        initObject(parent, parentObj);
    }
    /**
     * These are instance fields rather than statics, so they only hold their values after the
     * superclass constructor has returned.
     */
    protected final short LOGGER_DEVICE_ID = 4368;
    protected final String LOGGER_PRODUCT_NAME = "HOBO UX100-001 Temp";
    protected final float LOGGER_START_BATTERY = 2.5f;
    protected final int UF4368_TEMP_CHAN_BITS = 12;
    protected final int UF4368_BATT_CHAN_BITS = 8;
    protected final int BITS_PER_SAMPLE_DFLT = 12;
    protected final int UF4368_TEMP_OFFSET = 0;
    protected final int UF4368_BATT_OFFSET = 1;
    /**
     * Used both as the initial capacity of the channel list and as the loop bound when the enable
     * mask is rebuilt from header tags.
     */
    protected final int UF4368_CHAN_COUNT = 2;
    public final int ALARM_CHANNEL_COUNT = 1;
 
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;
    
    /**
     * Indexed by the constants that follow: entries 0 to 4 are the temperature channel and its
     * maximum, minimum, average and standard-deviation channels, and entry 5 is the battery
     * channel.
     */
    protected final String ASN1_CHANNEL_IDS[] = {"1.1","1.2","1.3","1.4","1.5", "2.1"};
    protected final byte TEMP_CHANNEL_INDEX = 0;
    protected final byte TEMP_MAX_CHANNEL_INDEX = 1;
    protected final byte TEMP_MIN_CHANNEL_INDEX = 2;
    protected final byte TEMP_AVG_CHANNEL_INDEX = 3;
    protected final byte TEMP_SD_CHANNEL_INDEX = 4;
    /**
     * Serves as an index into ASN1_CHANNEL_IDS and is also passed directly as a channel and sensor
     * number for the battery channel.
     */
    protected final byte BATTERY_CHANNEL_INDEX = 5;
   
    @Override
    public void initObject(OnsetSystem owner, ODevice parentObj){
        super.initObject(owner, parentObj);
        // The connection must exist before it is cast to OConnectUSB and used to size the response
        // buffer. The memory parameters passed next work out to 131072 ((2 << 15) is 65536,
        // doubled), 4096 and 512.
        getConnection(owner, parentObj);
        ((OConnectUSB)getOConnect()).setUSBReadTimeout((short)500);
        // store the memory parameters for this logger
        setMemoryParams((2 << 15)*2, (2 << 11), (2 << 8));
        // initialize the array of channels, based on current model
        m_objChannelCollection = new ArrayList<OChannel>(UF4368_CHAN_COUNT);
        
        // initialize the member, which stores the entire logger memory
        m_objResponseData = new OResponseData(getMemorySize());
        
        // initialize the byte array, in which a block is stored
        // ready to communicate with this logger 
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];
        
        // Logger Product ID and name/model string
        setProductID(LOGGER_DEVICE_ID);
        setFirmwareVersionNumber((short)1);
        
        setManufacturer(new String(LOGGER_MFG_NAME));
        setProductName(new String(LOGGER_PRODUCT_NAME));
        
        setDeploymentCount(0);
        
        // set logger read delay in ms
        setReadDelay(500);
        
        // set logger creation time info
        setCreationDate(Calendar.getInstance());
        // TimeZone.getRawOffset excludes daylight saving, so the DST state is stored separately
        // and is evaluated at the creation date.
        TimeZone timezoneDefault = TimeZone.getDefault();
        int timezoneLoggerSetupOffsetMS = timezoneDefault.getRawOffset();
        // The raw offset is in milliseconds and is stored in seconds; for example, an offset of
        // 7200000 ms becomes 7200.
        setStartTZOffset(timezoneLoggerSetupOffsetMS / 1000);
        setTZisDST(timezoneDefault.inDaylightTime(getCreationDate().getTime()));
        setStartTZString(new String(timezoneDefault.getDisplayName()));
        
        // set the logger's Deploy The First behavior
        setDTFBehavior((short)8194);
        setDTFVersion((short)1);
        
        setStartBattery(LOGGER_START_BATTERY);
            
       // Declares temperature alarm support for this model; setUpChannels and deviceSpecificSetup
       // later read getTempAlarmValues for the alarm range.
       setTempAlarmSupported(true);
        
        // create the temperature data array
        createTemperatureArray(UF4368_TEMP_CHAN_BITS);
                
        // create the external sensor list 
        OExternalSensor.SENSOR_TYPE types[] =  {  OExternalSensor.SENSOR_TYPE.ANALOG_TYPE } ;
        
        // Only sensors of the analog type are offered as external sensor choices for this model.
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList(types);      	
    }

    @Override
    public int setUpChannels() throws OException{

        //get the channel binary programming config
        int configChannelBits = 0, compareBit=0x01;
        // firstTime is false only when the logger is running and its header was not recovered. In
        // that case the enable mask is read live from the logger; otherwise it is rebuilt from the
        // header tags.
        boolean firstTime = (isRunning() && !this.wasHeaderRecovered()) ? false : true;
        if (!firstTime) {
            try {
                //get user channel programming by reading logger
                configChannelBits = executeGETCHANCommand();
            } catch (Exception e) {
                // Any failure of the live read is rethrown as an OException with codes 2 and 2014,
                // keeping only the message.
                throw new OException(2, 2014, e.getMessage());
            }
        } else {
            //get the channel binary programming config from the logger object data list
            //this would have been populated by reading the header tags
            for (int nIndex=0; nIndex<UF4368_CHAN_COUNT; nIndex++) {
                // Bit n of the mask is set when tag group n exists and is enabled. For example, an
                // enabled temperature group and a disabled battery group give 0x01.
                OChannelTag objTag = new OChannelTag();
                if (objTag.getGroupData(m_objTagDataList.getTagList(), nIndex) && objTag.isEnabled()) {
                    configChannelBits |= compareBit;
                }
                compareBit <<= 0x01;
            }
        }
        // Clearing first lets repeated calls rebuild the list instead of appending duplicate
        // channels.
        if (m_objChannelCollection.size() > 0) {
            m_objChannelCollection.clear();
        }
        boolean channelEnabled = ((configChannelBits & 0x01) > 0);
        OChannel objChannel = new OChannel(UF4368_TEMP_CHAN_BITS, UF4368_TEMP_OFFSET, 0, 1 , channelEnabled, this);
        objChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
      
        OChannelTag objChannelTag = new OChannelTag();
        // The return value is not checked; the channel name used further down is whatever
        // objChannelTag holds after this call.
        objChannelTag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);
               
        OMTemp_Thermistor_Steinhart_Hart tc = new OMTemp_Thermistor_Steinhart_Hart();
        // getEEPROM must return an OEEPROMSteinhart, or this cast throws ClassCastException. Its
        // coefficients drive the Steinhart-Hart conversion.
        tc.setCoefficientArray(((OEEPROMSteinhart) getEEPROM()).getSteinhartCoefficients());
        objChannel.setObjMeasurement(tc);
        // The internal sensor is numbered TEMP_CHANNEL_INDEX + 1, which is 1, whereas the battery
        // sensor further down is given its index of 5 unchanged.
        objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor(), false, TEMP_CHANNEL_INDEX + 1);
        // The working raw minimum (909) is larger than the maximum (169), which matches the raw
        // table being marked inverted below.
        objChannel.getObjMeasurement().setMinWorkingRaw(909);
        objChannel.getObjMeasurement().setMaxWorkingRaw(169);
        
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setBitOffsetInChanData(0);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
        objChannel.setPhysicalChannelNumber(0);
        objChannel.setAlarmValues(getTempAlarmValues());
        
        objChannel.setRawTableInverted(true);
        // Alarm channel 0 must already exist in the launch parameters; it receives the same
        // inversion flag as the data channel.
        getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
        objChannel.setAlarmSupported(true);
        objChannel.setEventBurstLoggingSupported(true);
        objChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
        objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
        objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
        objChannel.setAlarmMode (getLaunchParameters().getAlarmChannel(0).getAlarmMode());
        objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
        objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());
        objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
        objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
        
        // A disabled low or high alarm takes the range bound as its threshold. For example, with
        // the low alarm off, alarmLow equals alarmMin.
        if(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled()){
        	objChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
        }else{
        	objChannel.setAlarmLow(objChannel.getAlarmMin());
        }
        if(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled()){
        	objChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
        }else{
        	objChannel.setAlarmHigh(objChannel.getAlarmMax());
        }
        
        objChannel.setChannelName(objChannelTag.getChannelName());
        objChannel.setLabel(objChannelTag.getChannelName());
        getChannels().add(objChannel);
        
        // With no statistic channels selected this gives 12 + 0 = 12, which becomes the battery
        // channel's bit offset.
        int nNextBitOffset = BITS_PER_SAMPLE_DFLT + UF4368_TEMP_OFFSET;
        
        if(getLaunchParameters().isLoggingOptionsMaximum()){
        	// The maximum channel starts at BITS_PER_SAMPLE_DFLT, the same value of 12 as
        	// nNextBitOffset. Each later call starts from the offset returned by the previous one.
        	nNextBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null, "0.maximum", "0.max", BITS_PER_SAMPLE_DFLT);
        }
        if(getLaunchParameters().isLoggingOptionsMinimum()){
        	nNextBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], null, "0.minimum", "0.min", nNextBitOffset);
        }
        if(getLaunchParameters().isLoggingOptionsAverage()){
        	nNextBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null, "0.average", "0.avg", nNextBitOffset);
        }
        if(getLaunchParameters().isLoggingOptionsStdDeviation()){
        	// The standard-deviation channel is also given the average channel's object id as a
        	// related id.
        	nNextBitOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX], new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), "0.standard.deviation", "0.std.dev", nNextBitOffset);
        }
        
        // The channel-index argument is the battery channel's position in the list, which is 1 to
        // 5 depending on how many statistic channels were added. Bit 1 of the mask enables it.
        objChannel =  new OChannel(UF4368_BATT_CHAN_BITS, 0, this.getChannels().size(), BATTERY_CHANNEL_INDEX, ((configChannelBits & 0x02) > 0), this);
        objChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
        objChannel.setObjMeasurement(new OMBattery_Type10());
        objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMBattery_Type10(), false, BATTERY_CHANNEL_INDEX);
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setLoggersBatteryChannel(true);
        // Placed after the temperature data and any statistic channels, so it shifts whenever
        // statistic options change.
        objChannel.setBitOffsetInChanData(nNextBitOffset);
        objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
        objChannel.setPhysicalChannelNumber(1);
        getChannels().add(objChannel);

        // The result ranges from 2 (temperature and battery only) to 6 (all four statistic
        // channels added).
        return getChannels().size();
    }

    @Override
    public String getModel(){
        return LOGGER_PRODUCT_NAME;
    }
    
     /**
     * returns the number of alarm channels of this logger
     * @return 
     */
    @Override
    public int getAlarmChannelCount(){
       // Only the temperature channel carries alarms.
       return ALARM_CHANNEL_COUNT;
    }

    /**
     * writes the sensor configuration tags that lead in to the configuration values
     * @return 
     */
    @Override
    public boolean constructSensorData(DataOutputStream dos) {
        
         // Writes two fixed tag groups, each opened by 0x8816. The first group carries value 1
         // under 0x880B, where the second carries 0. If a write throws, false is returned and the
         // bytes already written stay in the stream.
         try {
            dos.writeShort(0x8816);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);          
            dos.writeShort(0x880B);
            dos.writeByte(1);
            dos.writeByte(0x01);
            dos.writeShort(0x880C);
            dos.writeByte(1);
            dos.writeByte(0);
            dos.writeShort(0x88B2);
            dos.writeByte(1);
            dos.writeByte(0);
            dos.writeShort(0x8811);
            dos.writeByte(0);       
            
            dos.writeShort(0x8816);
            dos.writeByte(0);
            dos.writeShort(0x8888);
            dos.writeByte(0);
            dos.writeShort(0x880B);
            dos.writeByte(1);
            dos.writeByte(0x00);
            dos.writeShort(0x880C);
            dos.writeByte(1);
            dos.writeByte(0x00);
            dos.writeShort(0x8811);
            dos.writeByte(0);
            dos.writeShort(0x88B3);
            dos.writeByte(1);
            dos.writeByte(0x00);
            dos.writeShort(0x885F);
            dos.writeByte(1);
            dos.writeByte(0x00);
            
            return true;
       } catch (Exception e) {
            return false;
       }
    }

     @Override
    public boolean deviceSpecificSetup(byte[] byArray){
        int tagIndex = 0;
        byte value=0;
        
        //extract the maintain alarm mode
        value= m_objTagDataList.getTagByteValue(0x88B3);
        if(value >=0 )
        	this.getLaunchParameters().setMaintainAlarmMode(value);
        
        if(getLaunchParameters() != null){
            
            // FOR NOW we only have one.
            OChannel objAlarmChannel = new OChannel(hashCode()+"");
            
            objAlarmChannel.setAlarmSupported(true);
            getClass();
            
            objAlarmChannel.setChannelNumber(TEMP_CHANNEL_INDEX);
            objAlarmChannel.setChannelTypeIdentifier(1);
            objAlarmChannel.setObjectId(new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            
            //data at this point has already been cached in the object; now:
            // extract the lockout and alarm values
            this.getLaunchParameters().getAlarmChannelList().add(  objAlarmChannel);
                       
            // Looks up the first 0x8816 group, which holds the temperature channel's alarm tags.
            tagIndex =  m_objTagDataList.findTag(0x8816, 0, 0);
            
            if (tagIndex == -1) {
                    return false;
            }
        
            OTagDataGroup objTagDataGroup = (OTagDataGroup) m_objTagDataList.getTag(tagIndex);
            if (objTagDataGroup != null) {
                    // Lockout tags are optional; when one is absent, the channel keeps its prior
                    // value.
                    OTagData objTagData = objTagDataGroup.getTagInGroup(0x8823, 0);
                    if(objTagData != null ){
                    	objAlarmChannel.setLockoutLowAlarm(objTagData.getTagShortValue());
                    }
                    objTagData = objTagDataGroup.getTagInGroup(0x8824, 0);
                    if(objTagData != null ){
                    	objAlarmChannel.setLockoutHighAlarm(objTagData.getTagShortValue());
                    }
                    
                    // Whether the threshold tag is present decides whether that alarm is enabled.
                    // An absent threshold disables the alarm and sets it to NaN.
                    objTagData = objTagDataGroup.getTagInGroup(0x882B, 0);
                    if(objTagData != null ){
                    	objAlarmChannel.setAlarmLow(objTagData.getTagFloatValue());
                    	objAlarmChannel.setLowAlarmEnabled(true);
                    }else{
                    	objAlarmChannel.setLowAlarmEnabled(false);
                    	objAlarmChannel.setAlarmLow(Float.NaN);
                    }
                    
                    objTagData = objTagDataGroup.getTagInGroup(0x882C, 0);
                    if(objTagData != null ){
                    	objAlarmChannel.setAlarmHigh(objTagData.getTagFloatValue());
                    	objAlarmChannel.setHighAlarmEnabled(true);
                    }else{
                    	objAlarmChannel.setHighAlarmEnabled(false);
                    	objAlarmChannel.setAlarmHigh(Float.NaN);
                    }
                    
                    objTagData = objTagDataGroup.getTagInGroup(0x88B2, 0);
                    if(objTagData != null ){
                    	objAlarmChannel.setAlarmMode(objTagData.getTagByteValue());
                    }
                    
                    // The alarm range is the first and last entries of the temperature alarm
                    // values, so that array must not be empty.
                    objAlarmChannel.setAlarmMin(this.getTempAlarmValues()[0]);
                    objAlarmChannel.setAlarmMax(this.getTempAlarmValues()[this.getTempAlarmValues().length-1]);
            }
            
            return true;
        }else{
            getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
            return false;
        }
    }

    /**
     * returns the array of configuration bytes, which must be appended to the basic configuration;
     * the first two bytes are the bitfield of enabled channels, followed by 7 configuration bytes
     * @return 
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream dos) {
        int nIndex;
        short chanConfig = 0;
        
        // This array stays zero-filled, so the result is the two mask bytes followed by seven zero
        // bytes.
        byte[] byArrayConfig = new byte[7];
 
        // get this channel's programming information
        try {
        	// Launch channel 0 is taken as the temperature channel. An empty list throws, and the
        	// catch below returns null.
        	OChannel objAssertChan = getLaunchParameters().getChannels().get(0);
  
            dos.writeShort(0x8816);
            dos.writeByte(0);

            dos.writeShort(0x8888);
            dos.writeByte(0);
           
            dos.writeShort(0x880B);
            dos.writeByte(1);
            
            if ( getLaunchParameters().getChannels().get(0).isEnabled() ){
                dos.writeByte(0x01);
                chanConfig = 0x01;
             } else {
                dos.writeByte(0x00);
                chanConfig = 0x00;
             }

            dos.writeShort(0x880C);
           
            dos.writeByte(1);
             
            dos.writeByte(0);
            
            // Alarm settings take precedence over burst logging. The alarm case uses alarm channel
            // 0 with flag true, and the burst case looks up the temperature channel by object id
            // with flag false. Either is written only when its high or low alarm is enabled.
            if (getLaunchParameters().isEventAlarmingSelected() ) { 
                //we need to write values for one channel only.
            	OChannel objAlarmChannel =getLaunchParameters().getAlarmChannel(0);

                if (null != objAlarmChannel && (objAlarmChannel.isHighAlarmEnabled() || objAlarmChannel.isLowAlarmEnabled())) {
                    writeChannelAlarmBurstConfiguration(objAlarmChannel, dos, true);
                }

            } else if (getLaunchParameters().isEventBurstLoggingSelected()) {
                OChannel objAlarmChannel = OnsetSystem.findChannel(getLaunchParameters().getChannels(), new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));

                if (null != objAlarmChannel && (objAlarmChannel.isHighAlarmEnabled() || objAlarmChannel.isLowAlarmEnabled())) {
                    writeChannelAlarmBurstConfiguration(objAlarmChannel, dos, false);
                }
            }
            
            // The name length is written in one byte, so it fits names of up to 255 bytes in the
            // platform default charset.
            if(objAssertChan!=null && objAssertChan.getChannelName()!=null){
            	dos.writeShort(0x88B5);
            	byte[] name = objAssertChan.getChannelName().getBytes();
            	if(name != null){
            		dos.writeByte(name.length);
            		dos.write(name);
            	}
            }

           // Closes the temperature group. The battery group that follows has the same layout but
           // no alarm or name tags.
           dos.writeShort(0x8811);
            dos.writeByte(0);

            dos.writeShort(0x8816);
            dos.writeByte(0);

            dos.writeShort(0x8888);
            dos.writeByte(0);
           
            dos.writeShort(0x880B);
            dos.writeByte(1);
            
            // The battery launch channel is found by its object id. Its enabled state sets bit 1
            // of the mask.
            OChannel lightProgrammedChan = OnsetSystem.findChannel(getLaunchParameters().getChannels(), new ObjectId(this.getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
            if (lightProgrammedChan.isEnabled()){
                dos.writeByte(0x01);
                chanConfig |= 0x02;
             } else {
                dos.writeByte(0x00);
             }

            dos.writeShort(0x880C);
           
            dos.writeByte(1);
             
            dos.writeByte(0);
            
            dos.writeShort(0x8811);
            dos.writeByte(0);
            
            //fill the return array
            byte[] byArrayReturn = new byte[byArrayConfig.length + 2];
            // Only bits 0 and 1 are ever set, so the high byte is always 0. For example, both
            // channels enabled gives bytes 0x00 and 0x03.
            byArrayReturn[0] = (byte)(chanConfig >> 8);
            byArrayReturn[1] = (byte)(chanConfig & 0xff);
            for (nIndex=0; nIndex<byArrayConfig.length; nIndex++) {
                byArrayReturn[2 + nIndex] = byArrayConfig[nIndex];
            }
            return byArrayReturn;
                
        }
                
        catch(Exception e){
            // Any exception yields null. A partly written group may already be in the stream.
            return null;
        }
      
    }
	
	@Override
    protected ObjectId findObjectIdForPhysicalChannelIndex(int nIndex) {
        ObjectId objNewId = null;
        
        // Only physical channel 0 maps to an id (the temperature channel); every other index,
        // including the battery's physical channel 1, returns null.
        switch (nIndex) {
            case 0:
                objNewId = new ObjectId(this.getSerialNumber(), this.ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);
                break;

            default:
                break;
        }
        
        return objNewId;
    }
}
