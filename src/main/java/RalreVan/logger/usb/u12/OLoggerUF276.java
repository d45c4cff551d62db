package RalreVan.logger.usb.u12;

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
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * USB logger with one internal thermistor channel and one battery channel. Its channel table,
 * sensor records and packed sample layout are fixed in this class.
 */
public class OLoggerUF276 extends OLoggerUSB
{
	/**
	 * Empty Constructor
	 */
	public OLoggerUF276()
	{
		
	}
	/**
	 * Parameterized Constructor
	 */
	public OLoggerUF276(OnsetSystem _OnsetSys, ODevice _deviceDescription)
	{
		super(_OnsetSys, _deviceDescription);
		// Runs after the superclass constructor, so these logger defaults replace whatever the
		// base initialization set.
		initObject(_OnsetSys,_deviceDescription);  
	}

	// Logger Constants
	protected final short LOGGER_DEVICE_ID = 276;
	protected final String LOGGER_PRODUCT_NAME = "HOBO U12-001 Temp";
	protected final short LOGGER_VERSION_NUMBER = 1;
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	protected final short LOGGER_DTF_VERSION = 1;
	protected final float LOGGER_START_BATTERY = 3.02f;
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 64*1024;
	protected final int CFR_SIGNATURE_SIZE = 256;
	protected final int  BITS_PER_SAMPLE_DFLT = 12;
	// UF276's logger specific constants:
	protected final int UF276_TEMP_OFFSET = 0;
	protected final int UF276_BATT_OFFSET = 1;
	protected final int UF276_CHAN_COUNT = 2;
	protected final int UF276_TEMP_BIT_OFFSET = 0;
	protected final int UF276_BATT_BIT_OFFSET = 12;
	
	//ASN 1 CHANNEL ID's
	protected final String[] ASN1_CHANNEL_IDS = {"1.1","2.1"};
	
	//Channel indexes
	protected final byte TEMP_CHANNEL_INDEX = 0;
	protected final byte BATTERY_CHANNEL_INDEX = 1;
	
	/**
	 * Sets the default values of this logger in the respective data members.
	 */
	public void initObject(OnsetSystem _OnsetSys,ODevice _deviceDescription) {

		super.initObject(_OnsetSys, _deviceDescription);

		getConnection(_OnsetSys,_deviceDescription);
		// 65536 bytes of memory in 64-byte blocks gives a last block number of 65536/64 = 1024.
		this.setMemorySize(65536);
		this.setNativeMemorySize(65536);
		this.setLastBlockNumber(super.getMemorySize()/64);
		// The capacity is only a starting size; setUpChannels clears and refills this list.
		this.m_objChannelCollection = new ArrayList<OChannel>(UF276_CHAN_COUNT+2);
		this.m_objResponseData = new OResponseData(65536);
		this.setProductID(LOGGER_DEVICE_ID);
		this.setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		this.setManufacturer(new String(LOGGER_MFG_NAME));
		this.setProductName(new String(LOGGER_PRODUCT_NAME));   
		this.setDeploymentCount(0);
		this.setReadDelay(500);
		this.setCreationDate(Calendar.getInstance());
		TimeZone objTZ = TimeZone.getDefault();
		// getRawOffset is in milliseconds and the logger keeps seconds, so -18000000 ms is stored
		// as -18000.
		this.setStartTZOffset(objTZ.getRawOffset()/1000);
		// Daylight time is tested at the creation date set just above, not at launch time.
		this.setTZisDST(objTZ.inDaylightTime(this.getCreationDate().getTime()));
		this.setStartTZString(new String(objTZ.getDisplayName()));
		this.setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		this.setDTFVersion(LOGGER_DTF_VERSION);
		this.setStartBattery(LOGGER_START_BATTERY);
		//Restrict the external sensor table to analog sensors only...
		OExternalSensor.SENSOR_TYPE analogOnly[] = {OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
		// The external sensor table is limited to analog sensor types.
		this.m_externalSensorTable = SensorListInterface.useInstance().getSensorList(analogOnly);         	

	}
 

	public String getModel()
	{
		return LOGGER_PRODUCT_NAME;
	}
        
	/**
	 * Builds the channel list from the logger or from the stored tags.
	 */
	public int setUpChannels() throws OException{

		//bit mask of the enabled channels
		int     nValidChanMask = 0;

		//If the logger is running and we did not recover memory, issue the GETCHAN command...
		if(isRunning()&&(!wasHeaderRecovered())){
			// Any failure of the GETCHAN exchange is rethrown as a settings error (2, 2014)
			// carrying the original message.
			try{
				//issue the getchan command to set up the entity which 
				// holds this information. 
				// Returns a mask indicating which channels are enabled.
				nValidChanMask = executeGETCHANCommand();
			}catch(Exception e){
				//report the failure as a settings processing error
				throw new OException(2, 2014,
					e.getMessage());
			}
		}else{
			// Bit i of the mask stands for tag group i: temperature is 0x1 and battery is 0x2. A
			// missing tag leaves its bit clear, so that channel is disabled.
			int nMask = 0x00000001;
			//Use the available channel settings from the tags
			for(int i = 0; i < UF276_CHAN_COUNT; i++)
			{
				OChannelTag tmpTagData = new OChannelTag();
				//get the nth tag
				if(tmpTagData.getGroupData(m_objTagDataList.getTagList(), i)){
					//check if the channel is selected
					if(tmpTagData.isEnabled()){
						nValidChanMask |= nMask;
					}
				} 
				//go to the next bit
				nMask = nMask << 1;
			}
		}
		//If we already have channel information which needs to be replaced,
		//then remove all channels from our internal list...
        
		if(m_objChannelCollection.size() > 0 ){
			// Clearing first lets repeated calls rebuild the list instead of appending duplicate
			// channels.
			m_objChannelCollection.clear();
		}
                
		//Channel [0] - temperature thermistor only
		int nRawOffset = UF276_TEMP_BIT_OFFSET;
		// Only the enabled flag comes from the mask; the channel object is built either way, so
		// the list always holds both channels.
		boolean cannelIsEnabled = (nValidChanMask & 0x0001)>0;
		OChannel objChannel = new OChannel(BITS_PER_SAMPLE_DFLT, UF276_TEMP_OFFSET, 0,
				/*precision*/ 0x01, /*enabled*/ cannelIsEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX])); 
		//get the tag for this channel from our internal list
		OChannelTag tmpTag = new OChannelTag();
		// A missing tag is not checked here, so the channel name is whatever an unfilled
		// OChannelTag returns.
		tmpTag.getGroupData(m_objTagDataList.getTagList(), UF276_TEMP_OFFSET);

		objChannel.getOSensorChoices().setUpInternalSensor(
				"temp",                   //id
				"temperature",            //default  id string
				new OMTemp_Thermistor(),  // measurement object
				false,
				0x0001);                  //Precision used with this choice

		objChannel.setObjMeasurement(new OMTemp_Thermistor());
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());  
		objChannel.setBitOffsetInChanData(UF276_TEMP_BIT_OFFSET);
		objChannel.setRawBitOffset(nRawOffset);
		//set the channel's name from its tag data
		objChannel.setChannelName(tmpTag.getChannelName());
		objChannel.setLabel(tmpTag.getChannelName());
		this.m_objChannelCollection.add(objChannel);
		
		//Channel [1] - battery only
		cannelIsEnabled = (nValidChanMask & 0x0002)>0;
		// The battery sample is 12 - 4 = 8 bits wide.
		objChannel = new OChannel(BITS_PER_SAMPLE_DFLT-4, UF276_TEMP_OFFSET, UF276_BATT_OFFSET,
				/*precision*/ 0x05, /*enabled*/ cannelIsEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
		objChannel.getOSensorChoices().setUpInternalSensor(
				"battery",                                   //id
				"logger.battery.voltage.uc",                 //default  id string
				new OMVoltage_StdBattery(),                  // measurement object
				false,
				0x0005);                                     //Precision used with this choice
        
        objChannel.setObjMeasurement(new OMVoltage_StdBattery());
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setLoggersBatteryChannel(true);
        // The battery bits start at 12, right after the 12-bit temperature sample. Its raw offset
        // and its channel-data offset are both 12.
        nRawOffset = UF276_BATT_BIT_OFFSET;
        objChannel.setBitOffsetInChanData(nRawOffset);
        //again for the battery we set the raw offset - in this case it
        //is the same as the bitOffsetInChanData...
        objChannel.setRawBitOffset(nRawOffset);
        this.m_objChannelCollection.add(objChannel);
        
        // Always returns 2, however many channels the mask enables.
        return UF276_CHAN_COUNT;
	}
        
	/**
	 * Writes one fixed option group per channel, in channel order: temperature first, then
	 * battery. The second byte after 0x880B is the enabled value, 1 for the first group and 0 for
	 * the second. Any stream exception returns false and may leave a partial record already
	 * written.
	 */
	public boolean constructSensorData(DataOutputStream objDataOutputStream){
		boolean success = false; 

		try{   
			//OPT_DAT_ID_PRODUCT_NAME A TAG PAIR
			objDataOutputStream.writeShort(0x8816);
			//Channel index
			objDataOutputStream.writeByte(0);

			//A TAG PAIR
			objDataOutputStream.writeShort(0x8888);
			//Channel index
			objDataOutputStream.writeByte(0);

			//OPT_DAT_ID_ENABLED
			objDataOutputStream.writeShort(0x880B);
			// boolean
			objDataOutputStream.writeByte(1);
			// Enabled value for the first group.
			objDataOutputStream.writeByte(1);


			//OPT_DAT_ID_PRECISION
			objDataOutputStream.writeShort(0x880C);
			objDataOutputStream.writeByte(1);
			objDataOutputStream.writeByte(1);

			//OPT_DAT_ID_ACTIVATION_REQUIRED OPT_ACTIVATION_REQUIREMENTS
			objDataOutputStream.writeShort(0x8811);
			objDataOutputStream.writeByte(0);


			//OPT_DAT_ID_PRODUCT_NAME
			objDataOutputStream.writeShort(0x8816);
			//Channel index
			objDataOutputStream.writeByte(0);

			//A TAG PAIR
			objDataOutputStream.writeShort(0x8888);
			//Channel index
			objDataOutputStream.writeByte(0);

			//OPT_DAT_ID_ENABLED
			objDataOutputStream.writeShort(0x880B);
			// boolean
			objDataOutputStream.writeByte(1);
			// Enabled value for the second group is 0, unlike the first.
			objDataOutputStream.writeByte(0);

			//OPT_DAT_ID_PRECISION
			objDataOutputStream.writeShort(0x880C);
			objDataOutputStream.writeByte(1);
			objDataOutputStream.writeByte(1);

			//OPT_DAT_ID_ACTIVATION_REQUIRED OPT_ACTIVATION_REQUIREMENTS
			objDataOutputStream.writeShort(0x8811);
			objDataOutputStream.writeByte(0);


			success = true;
		}catch(Exception e){
			success = false;
		}
		return success;

	}

	/**
	 * Returns the list of external sensor names
	 * used by the launch dialog. 
	 */
	public String[] getExternalSensors(){
		//this logger supports only the NULL external sensor,
		//so return a single empty entry...
		return new String[1];
	}

	public boolean supportsTriggeredStart(){
    	return true;
	}
	
	public boolean hasButton()
	{
		return true;
	}
	public boolean hasCoupler()
	{
		return false;
	}
	public short getWrapCount(){
		return 0;
	}
	
	public boolean hasLED(){
		return true;
	}

	public boolean hasStateBattery(){
		return false;
	}
	
	/**
	 * Always fails at once with error 3002. The task is marked complete so a waiting caller is not
	 * left blocked.
	 */
	public boolean realtimeRead(OMessenger objMessenger, int nNumSamples) {
		// realtime logging is not supported by this logger
		objMessenger.setTaskComplete();
		objMessenger.setPercentComplete(0);
		objMessenger.setErrorCode(3002);
		return false;
	}

}
