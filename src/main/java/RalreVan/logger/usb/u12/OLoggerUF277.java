package RalreVan.logger.usb.u12;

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
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * USB logger with an external thermocouple channel, an internal thermistor channel and a battery
 * channel. The thermocouple's sensor type is chosen from the thermocouple sensor table.
 */
public class OLoggerUF277 extends OLoggerUSB
{
	/**
	 * Empty Constructor
	 */
	public OLoggerUF277()
	{
	}
	/**
	 * Parameterized Constructor
	 */
	public OLoggerUF277(OnsetSystem _OnsetSys, ODevice _deviceDescription)
	{
		super(_OnsetSys, _deviceDescription);
		initObject(_OnsetSys,_deviceDescription);  
	}

	// Logger Constants
	protected final short LOGGER_DEVICE_ID = 277;
	protected final String LOGGER_PRODUCT_NAME = "HOBO U12-014 Thermocouple JKST";
	protected final short LOGGER_VERSION_NUMBER = 1;
	protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
	protected final short LOGGER_DTF_VERSION = 1;
	protected final float LOGGER_START_BATTERY = 3.02f;
	protected final int LOGGER_BLOCK_SIZE = 64;
	protected final int LOGGER_MEMORY_SIZE = 64*1024;
	protected final int CFR_SIGNATURE_SIZE = 256;
	protected final int  BITS_PER_SAMPLE_DFLT = 12;
	protected final int  DEFAULT_SENSOR_INDEX = 0;
	// UF277's logger specific constants:
	protected final int UF277_TEMP1_OFFSET = 0;
	protected final int UF277_TEMP2_OFFSET = 1;
	protected final int UF277_BATT_OFFSET = 2;
	protected final int UF277_CHAN_COUNT = 3;
	
	protected final int UF277_TEMP1_BIT_OFFSET = 0;
	protected final int UF277_TEMP2_BIT_OFFSET = 12;
	protected final int UF277_BATT_BIT_OFFSET = 24;
	
	
	
	
	//ASN 1 CHANNEL ID's
	protected final String[] ASN1_CHANNEL_IDS = {"1.1","2.1","3.1"};
	
	//Channel indexes
	protected final byte TEMP1_CHANNEL_INDEX = 0;
	protected final byte TEMP2_CHANNEL_INDEX = 1;
	protected final byte BATTERY_CHANNEL_INDEX = 2;
	
	
	
	/**
	 * Sets the default values of this logger in the respective data members.
	 */
	public void initObject(OnsetSystem _OnsetSys,ODevice _deviceDescription) {

		super.initObject(_OnsetSys, _deviceDescription);

		getConnection(_OnsetSys,_deviceDescription);
		this.setMemorySize(65536);
		this.setNativeMemorySize(65536);
		this.setLastBlockNumber(super.getMemorySize()/64);
		// Sized for exactly the three channels built in setUpChannels.
		this.m_objChannelCollection = new ArrayList<OChannel>(UF277_CHAN_COUNT);
		this.m_objResponseData = new OResponseData(65536);
		this.setProductID(LOGGER_DEVICE_ID);
		this.setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
		this.setManufacturer(new String(LOGGER_MFG_NAME));
		this.setProductName(new String(LOGGER_PRODUCT_NAME));   
		this.setDeploymentCount(0);
		this.setReadDelay(500);
		this.setCreationDate(Calendar.getInstance());
		TimeZone objTZ = TimeZone.getDefault();
		this.setStartTZOffset(objTZ.getRawOffset()/1000);
		this.setTZisDST(objTZ.inDaylightTime(this.getCreationDate().getTime()));
		this.setStartTZString(new String(objTZ.getDisplayName()));
		this.setDTFBehavior(LOGGER_DTF_BEHAVIOR);
		this.setDTFVersion(LOGGER_DTF_VERSION);
		this.setStartBattery(LOGGER_START_BATTERY);
		//Restrict the external sensor table to thermocouples only...
		OExternalSensor.SENSOR_TYPE thermocouple[] = {OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE};
		// Only thermocouple entries are loaded. setUpChannels indexes this table at
		// DEFAULT_SENSOR_INDEX with no length check, so the table must not be empty.
		this.m_externalSensorTable = SensorListInterface.useInstance().getSensorList(thermocouple);         	

	}
 

public boolean isThermocouple(){
	// the external channel of this logger is a thermocouple
	return true;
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
		int		nRawOffset = 0;  //initialize to 0;
		int 	nBitsPerSample = 0;
		int     nDataBitOffset = 0;
		//used for the dynamic external sensor discovery...
		byte nCustInstrument      = (byte)0xFF;
		OExternalSensor objSensor = null;
		// The search loops below leave this equal to the table length when no entry matches. The
		// fallback further down resets it to the default index.
		int             nSensorPosition = DEFAULT_SENSOR_INDEX;

		//If the logger is running and we did not recover memory, issue the GETCHAN command...
		if(isRunning()&&(!wasHeaderRecovered())){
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
			int nMask = 0x00000001;
			//Use the available channel settings from the tags
			for(int i = 0; i < UF277_CHAN_COUNT; i++)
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
			m_objChannelCollection.clear();
		}
                
		//Channel [0] - external thermocouple
		boolean cannelIsEnabled = (nValidChanMask & 0x0001)>0;

		//find the external sensor: from the logger when it is running,
		//otherwise from the stored tag data...
		if(isRunning()){
			try{
				byte[] sensorData = executeGETSENSCommand();
				nCustInstrument = sensorData[0];
				// Only identifiers 0 to 3 are searched for in the table. Any other reported value
				// selects the default sensor.
				if(((nCustInstrument & 0xFF) >= 0) && ((nCustInstrument & 0xFF) <= 3)){
					for(nSensorPosition = 0; nSensorPosition < m_externalSensorTable.length; nSensorPosition++){
						if(m_externalSensorTable[nSensorPosition].getIdentifier() == nCustInstrument){
							objSensor = m_externalSensorTable[nSensorPosition];
							break;
						}
					}
				}else{
					objSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
					nCustInstrument = objSensor.getIdentifier();
					nSensorPosition = DEFAULT_SENSOR_INDEX;
				}
			}catch(Exception e){
				// On a GETSENS failure, objSensor stays null and the default-sensor fallback below
				// takes over.
				e.getMessage();
				nCustInstrument = (byte)0xFF;
			}
		}else{
			objSensor = null;
			OChannelTag sensorTag = new OChannelTag();
			if(sensorTag.getGroupData(m_objTagDataList.getTagList(), UF277_TEMP1_OFFSET)){
				for(nSensorPosition = 0; nSensorPosition < m_externalSensorTable.length; nSensorPosition++){
					if(m_externalSensorTable[nSensorPosition].getIdentifier() == sensorTag.getInstrumentSelected()){
						objSensor = m_externalSensorTable[nSensorPosition];
						nCustInstrument = objSensor.getIdentifier();
						break;
					}
				}
			}
			// Without a stored tag or a matching identifier, the default sensor is used.
			if(objSensor == null){
				objSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
				nCustInstrument = objSensor.getIdentifier();
				nSensorPosition = DEFAULT_SENSOR_INDEX;
			}
		}
		//fall back to the default sensor
		if(objSensor == null){
			objSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
			nCustInstrument = objSensor.getIdentifier();
			nSensorPosition = DEFAULT_SENSOR_INDEX;
		}

		// The sensor's table position is passed as the second constructor value here, where the
		// internal channels pass 0.
		OChannel objChannel = new OChannel(BITS_PER_SAMPLE_DFLT, nSensorPosition, 0,
				/*precision*/ 0x19, /*enabled*/ cannelIsEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP1_CHANNEL_INDEX])); 
		//get the tag for this channel from our internal list
		OChannelTag tmpTag = new OChannelTag();
		tmpTag.getGroupData(m_objTagDataList.getTagList(), UF277_TEMP1_OFFSET);

		//create the proper measurement object based on the reported instrument type
		objChannel.setObjMeasurement(objSensor.getOMeasurement());
		//only allow non-extended thermocouple types
		((OMTemp_Thermocouple)objChannel.getObjMeasurement()).setDoesSupportExtendedThermocoupleTypes(false);
		objChannel.setOSensorChoices(new OSensorChoices(objChannel, OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
				new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE}
		)); 
		objChannel.setSensorDeviceID(nCustInstrument);
		objChannel.getObjMeasurement().setSensorType(nCustInstrument);
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
		objChannel.setSensorTableIndex(objSensor.getPosition());
		objChannel.setSelected(cannelIsEnabled);
		//set the channel's name from its tag data
		objChannel.setChannelName(tmpTag.getChannelName());
		objChannel.setLabel(tmpTag.getChannelName());
                
		// The channel-data offset advances only when the thermocouple channel is enabled. The raw
		// offset below advances regardless.
		if(cannelIsEnabled){
			objChannel.setBitOffsetInChanData(nDataBitOffset);
			nDataBitOffset += BITS_PER_SAMPLE_DFLT;
		}

		objChannel.setRawBitOffset(nRawOffset);
		objChannel.setExternal(true);  
		this.m_objChannelCollection.add(objChannel);
		// The raw layout is fixed: thermocouple at 0, thermistor at 12, battery at 24.
		nRawOffset += 12;
        
		//Channel [1] - temperature only
		cannelIsEnabled = (nValidChanMask & 0x0002)>0;
		nBitsPerSample = BITS_PER_SAMPLE_DFLT;
		objChannel = new OChannel(nBitsPerSample, 0, UF277_TEMP2_OFFSET,
				/*precision*/ 0x01, /*enabled*/ cannelIsEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP2_CHANNEL_INDEX])); 
        
		// Reuses the same tag object, refilled from the thermistor's group. A missing group is not
		// checked.
		tmpTag.getGroupData(m_objTagDataList.getTagList() , UF277_TEMP2_OFFSET);
		objChannel.setObjMeasurement(new OMTemp_Thermistor());
		objChannel.getOSensorChoices().setUpInternalSensor(
				"temp",                   //id
				"temperature",            //default  id string
				new OMTemp_Thermistor(),  // measurement object
				false,
				0x0001);                  //Precision used with this choice
        // Selects working range 1 of the thermistor measurement.
        objChannel.getObjMeasurement().setWorkingRangeIndex(1);
		objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
		objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());          
        // The offset is set before the 12 bits are added. With the thermocouple enabled this gives
        // 12; with it disabled it gives 0.
		objChannel.setBitOffsetInChanData(nDataBitOffset);
        nDataBitOffset+=nBitsPerSample;
		objChannel.setRawBitOffset(nRawOffset);
        //set the channel's name from its tag data
		objChannel.setChannelName(tmpTag.getChannelName());
		objChannel.setLabel(tmpTag.getChannelName());
        m_objChannelCollection.add(objChannel);
        
		//Channel [2] - battery only
		cannelIsEnabled = (nValidChanMask & 0x0004)>0;
		// The battery sample is 12 - 4 = 8 bits.
		nBitsPerSample = BITS_PER_SAMPLE_DFLT - 4;
		objChannel = new OChannel(nBitsPerSample, 0, UF277_BATT_OFFSET,
				/*precision*/ 0x05, /*enabled*/ cannelIsEnabled, this);
		objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX])); 
        
        objChannel.setObjMeasurement(new OMVoltage_StdBattery());
        objChannel.getOSensorChoices().setUpInternalSensor(
				"battery",                                   //id
				"logger.battery.voltage.uc",                 //default  id string
				new OMVoltage_StdBattery(),                  // measurement object
				false,
				0x0005);                                     //Precision used with this choice
        objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setLoggersBatteryChannel(true);
        // Uses the running offset: 24 when the thermocouple is enabled, 12 when it is not. The raw
        // offset stays at 24 either way.
        objChannel.setBitOffsetInChanData(nDataBitOffset);
        objChannel.setRawBitOffset(UF277_BATT_BIT_OFFSET);
        this.m_objChannelCollection.add(objChannel);

		return UF277_CHAN_COUNT;
	}
        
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
			objDataOutputStream.writeByte(1);


			//OPT_DAT_ID_PRECISION
			objDataOutputStream.writeShort(0x880C);
			objDataOutputStream.writeByte(1);
			objDataOutputStream.writeByte(0);

			//OPT_DAT_ID_ACTIVATION_REQUIRED OPT_ACTIVATION_REQUIREMENTS
			objDataOutputStream.writeShort(0x8811);
			objDataOutputStream.writeByte(0);
			
			
			
			//OPT_DAT_ID_PRODUCT_NAME
			objDataOutputStream.writeShort(0x8816);
			//index
			objDataOutputStream.writeByte(0);

			//A TAG PAIR
			objDataOutputStream.writeShort(0x8888);
			//Channel index
			objDataOutputStream.writeByte(0);

			//OPT_DAT_ID_ENABLED
			objDataOutputStream.writeShort(0x880B);
			// boolean
			objDataOutputStream.writeByte(1);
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
			//index
			objDataOutputStream.writeByte(0);

			//A TAG PAIR
			objDataOutputStream.writeShort(0x8888);
			//Channel index
			objDataOutputStream.writeByte(0);
			
			//OPT_DAT_ID_ENABLED
			objDataOutputStream.writeShort(0x880B);
			// boolean
			objDataOutputStream.writeByte(1);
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
	 * Returns one display name per table entry, in table order. An empty or null table yields one
	 * null entry.
	 */
	public String[] getExternalSensors(){
                String[] sensorNames = null;
                
                //use the names from the external sensor table when it has entries...
                if((m_externalSensorTable != null) && (m_externalSensorTable.length > 0)){
                    //get the names associated with this list and return them to the launcher
                    sensorNames = new String[m_externalSensorTable.length];
                    for(int i = 0; i < m_externalSensorTable.length; i++){
                        sensorNames[i] = m_externalSensorTable[i].getNameFromBundle();
                    }
                }else{
                    //no sensors known, so return a single empty entry
                    //for the NULL external sensor...
                    sensorNames = new String[1];
                }
		return sensorNames;
	}
    
	/**
	 * Lists only the K, J, S and T types, matching the "no extended types" setting applied to the
	 * measurement.
	 */
	public OLogger.THERMOCOUPLE_TYPES[] getThermocoupleTypesSupported(){
		//should always return a basic thermocouple selection
		return new OLogger.THERMOCOUPLE_TYPES[]{
				OLogger.THERMOCOUPLE_TYPES.TYPE_K, 
				OLogger.THERMOCOUPLE_TYPES.TYPE_J,
				OLogger.THERMOCOUPLE_TYPES.TYPE_S,
				OLogger.THERMOCOUPLE_TYPES.TYPE_T
			};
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
	 * Writes the launch configuration of each real channel and returns
	 * the enabled mask followed by the sensor identifier of each channel.
	 */
	public byte[] writeChannelConfiguration(DataOutputStream objDataOutputStream){
		
		short enabledMask = 0;
		// Seven sensor slots plus the two mask bytes make the 9-byte result. An eighth real
		// channel overflows this array, and the catch below then returns null.
		byte[] senMask    = new byte[7];  //just hold the senor id...
		// Counts only real channels, so mask bits and senMask slots follow real-channel order, not
		// list order.
		int    chanIndx = -1;     //initialize to -1 since the first index it 0 below!
		
		try{
			for(int i = 0; i < getLaunchParameters().getChannels().size(); i++){
				OChannel objChannel = getLaunchParameters().getChannels().get(i);
				if(objChannel.isReal()){
					chanIndx++;
					//OPT_DAT_ID_PRODUCT_NAME
					objDataOutputStream.writeShort(0x8816);
					objDataOutputStream.writeByte(0);//index
					//A TAG PAIR
					objDataOutputStream.writeShort(0x8888);
					objDataOutputStream.writeByte(0);
					//OPT_DAT_ID_ENABLED
					objDataOutputStream.writeShort(0x880B);
					objDataOutputStream.writeByte(1);
					// The enabled value is taken from the channel itself, unlike the fixed values
					// written by constructSensorData.
					objDataOutputStream.writeBoolean(objChannel.isEnabled());
					
					if ((objChannel!= null) && (objChannel.getChannelName() != null)) {
                		//OPT_DAT_ID_CHANNEL_NAME
                		objDataOutputStream.writeShort(0x88B5);
                		// getBytes uses the platform default charset. The length is written as one
                		// byte ahead of the name bytes.
                		byte[] chanNameStr = objChannel.getChannelName().getBytes();
                		if (chanNameStr != null){
							objDataOutputStream.writeByte(chanNameStr.length);
							objDataOutputStream.write(chanNameStr);
                		}
					}
					
					//support for the enabled mask (1 is channel 1, 2 is channel 2, etc.)
					if(objChannel.isEnabled()){
						//Channel Mask (16-bit enabled mask)
						enabledMask |= (short)((0x0001 << chanIndx));
					}
					// Sensor Index
					objDataOutputStream.writeShort(0x880C);
					objDataOutputStream.writeByte(1);

					//for an external channel write the identifier of its sensor...
					if(objChannel.isExternal()){
						try{
							OExternalSensor objSensor = this.getExternalSensor(objChannel.getSensorDeviceID());
							if(objSensor != null){
								// Applying the sensor also resets the channel's measurement,
								// descriptions and table index, so launching changes the channel
								// objects.
								senMask[chanIndx] = objSensor.getIdentifier();
								//setup the thermocouple channel to have the correct measurement type
								//only allow non-extended thermocouple types
								objChannel.setObjMeasurement(objSensor.getOMeasurement());
								((OMTemp_Thermocouple)objChannel.getObjMeasurement()).setDoesSupportExtendedThermocoupleTypes(false);
								
								objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
								objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
								objChannel.setSelected(true);
								objChannel.setSensorTableIndex(objSensor.getPosition());
                            }else{
                            	
                            	// An unknown sensor id, or any lookup failure, writes 0 as the
                            	// sensor identifier.
                            	senMask[chanIndx] = 0;
                            }
						}catch(Exception e){
							senMask[chanIndx] = 0;                        
                        }
						objDataOutputStream.writeByte(senMask[chanIndx]);
					}else{
						// Internal channels always write 0 for the sensor value.
						objDataOutputStream.writeByte(0);
					}
					// Validate Sensor.
					objDataOutputStream.writeShort(0x8811);
					objDataOutputStream.writeByte(0x00);
				}
			}
		}catch(Exception e){
			// Any write failure returns null after a partial record may already be on the stream.
			return null;
		}
		byte[] msg = new byte[9];
		// The 16-bit mask is stored high byte first. For example, mask 0x0005 gives bytes 0x00 and
		// 0x05, followed by the seven sensor bytes.
		msg[0] = (byte)(enabledMask >> 8);
		msg[1] = (byte)(enabledMask);
		
		for(int i = 0, k = 2; i < senMask.length; i++, k++){
			msg[k] = senMask[i];
		}
		return msg;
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
