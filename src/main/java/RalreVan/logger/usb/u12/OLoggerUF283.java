package RalreVan.logger.usb.u12;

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
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.dewpoint.OMDewPoint_Sensirion;
import RalreVan.measurement.light.OMLightIntensityLumens;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion;
import RalreVan.measurement.relativehumidity.OMRH_Sensirion2;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * OLoggerUF283.java
 * <P>Provides an abstraction layer allowing for the construction of an object
 * representing an UF283 Series Logger and then utilizing that object for
 * Communicating with the Specific logger it represents.</P>
 */
public class OLoggerUF283 extends OLoggerUSB {

    /**
     * Creates a logger object without initializing it.
     */
    public OLoggerUF283()
    {
    } 
    
    /**
     * Constructor. Create and initialize logger.  This method constructs the object.
     */
    public OLoggerUF283(OnsetSystem oSys, ODevice oDev)
    {
        super(oSys, oDev);
        initObject(oSys, oDev);
    }

    protected final short LOGGER_DEVICE_ID = (short)283;
    protected final String LOGGER_PRODUCT_NAME = "HOBO U12-012 Temp/RH/Light/Ext"; //same as getModel()
    protected final short LOGGER_VERSION_NUMBER = 0x0001;
    
    protected final short LOGGER_DTF_BEHAVIOR = 0x2002;
     
    protected final short LOGGER_DTF_VERSION = 0x0001;
    protected final double LOGGER_START_BATTERY = 3.02;
    protected final int LOGGER_BLOCK_SIZE = 0x0040; 
    protected final int LOGGER_MEMORY_SIZE = 0x00010000;
    protected final int CFR_SIGNATURE_SIZE = 256; 
    protected final int BITS_PER_SAMPLE_DFLT = 12;
     
    protected final int DEFAULT_SENSOR_INDEX = 0;
    protected final int RAW_SENSOR_INDEX = 12;
      
    /**
     * Values used to get the index of a channel in the 
     * channel list. This is the intenal index, it is not related
     * in any way to the format specification of the actual logger.
     */
    protected final int UF283_TEMP_OFFSET  = 0;
    protected final int UF283_RH_OFFSET    = 1;
    protected final int UF283_LIGHT_OFFSET  = 2;
    protected final int UF283_EXT_OFFSET   = 3;
    protected final int UF283_BATT_OFFSET = 4;
    protected final int UF283_CHAN_COUNT   = 5;
	    
     /**
     * Defines the bit offsets for each channel. This is offset
     * from an initial zero bit.
     */
    protected final int UF283_TEMP_BIT_OFFSET  = 0;
    protected final int UF283_RH_BIT_OFFSET    = 12;
    protected final int UF283_LU_BIT_OFFSET    = 24;
    protected final int UF283_EXT_BIT_OFFSET   = 36;
    protected final int UF283_BATT_BIT_OFFSET  = 48;
          
 /**
  *	Define static array of strings for channel ASN.1 IDs.
  */
    protected final String ASN1_CHANNEL_IDS[] = 
        { "1.1", "2.1", "3.1", "4.1", "5.1", "6.1" };
    
      /////////////////////////////////////////////	
 //CONSTANTS INDICATING CHANNEL INDEX
 //CANNOT BE USED TO ACCESS CHANNEL LIST
 /////////////////////////////////////////////
 // Temperature channel index constant
     protected final byte TEMP_CHANNEL_INDEX  = 0;
 
 // RH  channel index constant
     protected final byte RH_CHANNEL_INDEX  = 1;
        
 // Light channel index constant
     protected final byte LUMENS_CHANNEL_INDEX    = 2;
        
 //External channel index
     protected final byte EXT_CHANNEL_INDEX    = 3;
        
 //Battery channel index
     protected final byte BATTERY_CHANNEL_INDEX = 4;
        
 // Dew Point channel index constant
 // calculated from RH and temperature
     protected final byte DEWPOINT_CHANNEL_INDEX = 5;
     
	
     /**
      * Initializes the logger's data members with their default values.
      */
    public void initObject(OnsetSystem oSys, ODevice oDev){

    super.initObject(oSys, oDev);
    getConnection(oSys, oDev);
	//populate data members with initial data	
	setMemorySize(LOGGER_MEMORY_SIZE);
	setNativeMemorySize( LOGGER_MEMORY_SIZE );
	// 0x10000 / 0x40 = 65536 / 64 = 1024 blocks.
	setLastBlockNumber(super.getMemorySize()/LOGGER_BLOCK_SIZE);

	m_objChannelCollection = new ArrayList(UF283_CHAN_COUNT);
	// The buffer holds the full memory plus 256 extra bytes: 65536 + 256 = 65792.
	m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE + 256);
	setProductID(LOGGER_DEVICE_ID);
	setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
	setManufacturer(new String(LOGGER_MFG_NAME));
	setProductName(new String(LOGGER_PRODUCT_NAME));
	setDeploymentCount(0);
	setReadDelay(500);
	setCreationDate(Calendar.getInstance()); 
	
	 TimeZone tZone = TimeZone.getDefault();
	 // The raw offset is in milliseconds and excludes DST. For example, -18000000 ms is stored as
	 // -18000 s. DST is recorded separately below.
	 setStartTZOffset( tZone.getRawOffset() / 1000 );
	 // DST is judged at the creation date set just above, so the creation date must be set first.
	 setTZisDST( tZone.inDaylightTime( getCreationDate().getTime()) );
	 setStartTZString( new String(tZone.getDisplayName()) ); 
	 setDTFBehavior(LOGGER_DTF_BEHAVIOR);
	 setDTFVersion(LOGGER_DTF_VERSION);
	 setStartBattery(LOGGER_START_BATTERY);
	 
         OExternalSensor.SENSOR_TYPE enumeratd_types[] = { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE };
         // Only analog sensor types are listed. The external channel's sensor lookups below depend
         // on this table.
         m_externalSensorTable = SensorListInterface.useInstance().getSensorList( enumeratd_types );
	 
     } // initObject

    /**
     * @return the model name of the logger
     */
    public String getModel() {
        return "HOBO U12-012 Temp/RH/Light/Ext";
    }

/**
 * Builds the channel list: temperature, RH, light, external, battery
 * and the calculated dew point channel.
 * @return int number of channels
 * @throws OException
 */
    public int setUpChannels() throws OException {

	int numChannels = UF283_CHAN_COUNT;		
	int channelEnableMask = 0; 
	 
	int numHists = 1;
	int bitOffset = 0;
	int channelMask = 0x01;
	byte[] getSensBuff = null;

	int sensTableIndex = 0;
	byte sensorIdentifier = (byte) -1;
	OExternalSensor objSensor = null;
	OChannelTag objChannelTag;

	// a running logger reports its enabled channels, otherwise they come from the tag data
	if (isRunning() && !wasHeaderRecovered()) {
                try {
                        channelEnableMask = executeGETCHANCommand();
                    }
                    catch (Exception ex) {
                        // Any failure of the GETCHAN command is rethrown as an OException, so
                        // channel setup stops with no channels built.
                        throw new OException(2, 2014, ex.getMessage());
                    }
	} else {

	    //define the actual channels of the logger
	    for(int chanNum=0; chanNum<numChannels; chanNum++) {
		objChannelTag = new OChannelTag();
		// Bit n of the mask stands for channel n: bit 0 is temperature and bit 4 is battery. A
		// channel with no tag group stays disabled.
		if(objChannelTag.getGroupData(m_objTagDataList.getTagList(), chanNum)){
			if ( objChannelTag.isEnabled() )
				channelEnableMask |= channelMask;
		}
		channelMask <<= 1;
	    }
	}

	// Setup can run more than once, so old channels are dropped to keep the list indices fixed at
	// 0 through 5.
	if (m_objChannelCollection.size() > 0)
	    m_objChannelCollection.clear();

/////////////////////////////////////////////
  // TEMPERATURE CHANNEL	
	Boolean bUseAsSingle = Boolean.TRUE;
	objChannelTag = new OChannelTag();
	objChannelTag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);

       boolean bTempChanEnb = ( channelEnableMask & 0x0001 ) > 0;
		
       OChannel objCurrChan = new OChannel(
				    BITS_PER_SAMPLE_DFLT,           // EB
				    DEFAULT_SENSOR_INDEX,           // index
				    TEMP_CHANNEL_INDEX,             // channelid
				    1,                              // channel type
				    bTempChanEnb,  // Channel enabled flag
				    this                            //logger
				);
	// ASN.1 object id
	objCurrChan.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
       objCurrChan.getOSensorChoices().setUpInternalSensor("temp", "temperature",
                    new OMTemp_Thermistor(), !bUseAsSingle.booleanValue(), 1);
       objCurrChan.setObjMeasurement(new OMTemp_Thermistor());
       objCurrChan.setLongDescription( objCurrChan.getMeasurementObj().getLongProp() );
       objCurrChan.setShortDescription( objCurrChan.getMeasurementObj().getProp() );
       objCurrChan.setBitOffsetInChanData(bitOffset);
       objCurrChan.setRawBitOffset(bitOffset);
       objCurrChan.setChannelName(objChannelTag.getChannelName());
       objCurrChan.setLabel(objChannelTag.getChannelName());

       // A disabled temperature channel still gets a fixed raw value of 10. This marks it for
       // single use, so RH can be computed without a temperature reading.
       if (!bTempChanEnb) {
		    objCurrChan.setUseAsSingle(true);
		    objCurrChan.setTempRawValue( 10 );
		    getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(4021)
			     + objCurrChan.getTempRawValue());
       }
	// Add the new channel object to the collection
	m_objChannelCollection.add( objCurrChan );

	// Every channel before the external channel always takes 12 bits of packed data: 1 history *
	// 12 bits.
	bitOffset += numHists * BITS_PER_SAMPLE_DFLT;
		
	/////////////////////////////////////////////
	// RH  CHANNEL
	objChannelTag = new OChannelTag();
	objChannelTag.getGroupData(m_objTagDataList.getTagList(), RH_CHANNEL_INDEX);

       boolean bRHChanEnb = ( channelEnableMask & 0x0002 ) > 0;
		
       objCurrChan = new OChannel(
				BITS_PER_SAMPLE_DFLT,           // EB
				DEFAULT_SENSOR_INDEX,           // index 
				RH_CHANNEL_INDEX,  // channelid
				2,                 // channel type
				bRHChanEnb,    // Channel enabled
				this                            //logger
				);
	// ASN.1 object id
	objCurrChan.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
       objCurrChan.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity",
                new OMRH_Sensirion( this ), !bUseAsSingle.booleanValue(), 2);
       objCurrChan.setObjMeasurement( new OMRH_Sensirion( this ) );
       objCurrChan.setLongDescription( objCurrChan.getMeasurementObj().getLongProp() );
       objCurrChan.setShortDescription( objCurrChan.getMeasurementObj().getProp() );
       objCurrChan.setBitOffsetInChanData(bitOffset);
       objCurrChan.setRawBitOffset(bitOffset);
       objCurrChan.addSecondaryChannelIndex(TEMP_CHANNEL_INDEX);
       objCurrChan.addSecondaryChannelIndex(RH_CHANNEL_INDEX);
       objCurrChan.setChannelName(objChannelTag.getChannelName());
       objCurrChan.setLabel(objChannelTag.getChannelName());
		
	// Add the new channel object to the collection
	m_objChannelCollection.add(objCurrChan);

	bitOffset += numHists * BITS_PER_SAMPLE_DFLT;

	/////////////////////////////////////////////
  // LIGHT CHANNEL	

       boolean bLightChanEnb = ( channelEnableMask & 0x0004 ) > 0;
       double[] valueRangeLight = new double[2];
       valueRangeLight[0] = 0.0;
       valueRangeLight[1] = 0.0;
		
       objCurrChan = new OChannel(
				    BITS_PER_SAMPLE_DFLT,
				    DEFAULT_SENSOR_INDEX,               // channel dep
				    LUMENS_CHANNEL_INDEX,
				    3,                                  // channel type
				    bLightChanEnb,                      // Enabled
				    this                                // logger
				);
       // ASN.1 object id
       objCurrChan.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[LUMENS_CHANNEL_INDEX]));
       objChannelTag = new OChannelTag();
       objChannelTag.getGroupData(m_objTagDataList.getTagList(), LUMENS_CHANNEL_INDEX);
       objCurrChan.getOSensorChoices().setUpInternalSensor("light", "light.intensity",
                    new OMLightIntensityLumens(), !bUseAsSingle.booleanValue(), 3);
       objCurrChan.setObjMeasurement( new OMLightIntensityLumens( valueRangeLight ) );
       objCurrChan.setLongDescription( objCurrChan.getMeasurementObj().getLongProp() );
       objCurrChan.setShortDescription( objCurrChan.getMeasurementObj().getProp() );
       objCurrChan.setBitOffsetInChanData(bitOffset);
       getClass();
       // 2 * 12 = 24, the raw bit position of light, the same as UF283_LU_BIT_OFFSET.
       objCurrChan.setRawBitOffset (2 * (12));
       objCurrChan.setChannelName(objChannelTag.getChannelName());
       objCurrChan.setLabel(objChannelTag.getChannelName());

       // Add the new channel object to the collection
       m_objChannelCollection.add(objCurrChan);

       bitOffset += numHists * BITS_PER_SAMPLE_DFLT;

/////////////////////////////////////////////////////
//  EXTERNAL (EXTERNAL VOLTS) CHANNEL
       boolean blnEnabled = ( channelEnableMask & 8 ) > 0;
       OExternalSensor.CHANNEL_MODE chanMode = OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL;

       objChannelTag = new OChannelTag();
       objChannelTag.getGroupData(m_objTagDataList.getTagList(), EXT_CHANNEL_INDEX);

       if( isRunning() )
       {
          try
          {
              getSensBuff = executeGETSENSCommand();
              // Byte 3 of the GETSENS reply holds the sensor identifier. A reply shorter than four
              // bytes throws here and ends in the catch below.
              sensorIdentifier = getSensBuff[3];
              // Masking with 0xFF treats the identifier as unsigned. Zero means no sensor is
              // reported, and 0xFF (-1) counts as non-zero.
              if ((sensorIdentifier & 0xFF) > 0)
              {
                 // An identifier with no match in the table leaves objSensor null, and the
                 // fallback after this block then supplies one.
                 for (sensTableIndex = 0; sensTableIndex < m_externalSensorTable.length; sensTableIndex++)
                 {
                     if (m_externalSensorTable[sensTableIndex].getIdentifier() == sensorIdentifier)
                     {
                         objSensor = m_externalSensorTable[sensTableIndex];
                         break;
                     }
                 }
                 // The identifier is -1 here only when the logger reports 0xFF. The unsigned test
                 // above lets that value through, and it matches no table entry, so a raw A/D
                 // sensor is built for it instead.
                 if (sensorIdentifier == (byte) -1 )
                 {
                     objSensor = new OExternalSensor(olmessageBundle.getString("raw.a.d"),
                                                    "", (byte) -1, 0.0, Double.POSITIVE_INFINITY,
                                                    new OMeasurement(olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"),
                                                    "", false),
                                                    0, false, 11);
                     sensTableIndex = 0;

                 }
              }
              else
              {
                  // With no sensor reported, the first table entry becomes the default. This
                  // assumes the table is not empty; an empty table throws, and the catch below
                  // handles it.
                  sensTableIndex = 0;
                  objSensor = m_externalSensorTable[sensTableIndex];
                  sensorIdentifier = objSensor.getIdentifier();
              }
           }
           catch (Exception exc)
           {
               // After a failed GETSENS, objSensor stays null, so the fallback below picks the
               // first table entry while the identifier stays -1.
               sensorIdentifier = (byte) -1;
               exc.getMessage();
           }
       }
         else
       { // !running
          objSensor = null;
          objChannelTag = new OChannelTag();
          if (objChannelTag.getGroupData(m_objTagDataList.getTagList(),
               EXT_CHANNEL_INDEX))
          {
             for (sensTableIndex = 0;
                  sensTableIndex < m_externalSensorTable.length; sensTableIndex++)
             {
                if (m_externalSensorTable[sensTableIndex].getIdentifier() ==
                    objChannelTag.getInstrumentSelected())
                {
                   objSensor = m_externalSensorTable[sensTableIndex];
                   sensorIdentifier = objSensor.getIdentifier();
                   break;
                }
             }
          }
          // The identifier keeps its initial -1 when the tag data is missing or names an unknown
          // instrument. In both cases a raw A/D sensor is used.
          if (sensorIdentifier == -1)
          {
              objSensor = new OExternalSensor(olmessageBundle.getString("raw.a.d"),
                                              "", (byte) -1, 0.0, Double.POSITIVE_INFINITY,
                                              new OMeasurement(olmessageBundle.getString("raw.a.d"), olmessageBundle.getString("raw.a.d"),
                                              "", false),
                                              0, false, 11);
              sensTableIndex = 0;
          }
          // This only runs when a table entry was expected but none was assigned. It needs a
          // non-empty table, because no exception handler is in scope here.
          if (objSensor == null)
          {
              sensTableIndex = 0;
              objSensor = m_externalSensorTable[sensTableIndex];
              sensorIdentifier = objSensor.getIdentifier();
          }
      }
      // fall back to the first sensor of the table
      if (objSensor == null)
      {
          sensTableIndex = 0;
          objSensor = m_externalSensorTable[sensTableIndex];
          sensorIdentifier = objSensor.getIdentifier();
      }
      // The table index, the channel type and the identifier all come from the chosen sensor. The
      // raw A/D sensor uses index 0.
      objCurrChan = new OChannel( BITS_PER_SAMPLE_DFLT, sensTableIndex,
                               EXT_CHANNEL_INDEX, objSensor.getOChannelType(),
                               blnEnabled,
                               this, sensorIdentifier);
      objCurrChan.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[EXT_CHANNEL_INDEX]));
      objCurrChan.setOSensorChoices( new OSensorChoices(objCurrChan, chanMode,
         new OExternalSensor.SENSOR_TYPE[] { OExternalSensor.SENSOR_TYPE.ANALOG_TYPE }));
      objCurrChan.setObjMeasurement( objSensor.getOMeasurement() );
      // The range selection from the tag data is applied only to measurements that have a
      // selectable range.
      if (objCurrChan.getObjMeasurement().getSelectableRange() != null) {
         objCurrChan.getObjMeasurement().adjustSelectableRange(objChannelTag.
            getScalingSelector());
         if (objCurrChan.getObjMeasurement().getDisplaySelectableRange() != null) {
            objCurrChan.getObjMeasurement()
               .getDisplaySelectableRange().setRangeSelection(objChannelTag.
               getScalingSelector());
         }
         objCurrChan.setRangeSelection(objChannelTag.getScalingSelector());
      }
      objCurrChan.setChannelRaw(objCurrChan.getMeasurementObj().isScalable());
      objCurrChan.setLongDescription( objCurrChan.getMeasurementObj().getLongProp() );
      objCurrChan.setShortDescription( objCurrChan.getMeasurementObj().getProp() );
      // The stored table index comes from the sensor's own position, not from the loop index used
      // above.
      objCurrChan.setSensorTableIndex( objSensor.getPosition() );
      objCurrChan.setSelected( blnEnabled );
      objCurrChan.setChannelName(objChannelTag.getChannelName());
      objCurrChan.setLabel(objChannelTag.getChannelName());
      // The packed offset only moves forward for an enabled external channel. Temperature, RH and
      // light always take 12 bits each, so the packed offsets run 0, 12, 24, 36. With the external
      // channel disabled, the battery packs at 36 instead of 48.
      if (blnEnabled)
      {
         objCurrChan.setBitOffsetInChanData(bitOffset);
         bitOffset += numHists * BITS_PER_SAMPLE_DFLT;
      }
      // The raw offset is fixed by position regardless of enable state: 3 * 12 = 36.
      objCurrChan.setRawBitOffset(3 * BITS_PER_SAMPLE_DFLT);
      objCurrChan.setExternal(true);

      // Add the new channel object to the collection
      m_objChannelCollection.add(objCurrChan);

/////////////////////////////////////////////
  // BATTERY (INTERNAL VOLTS) CHANNEL
       int battRawOffset = 4 * BITS_PER_SAMPLE_DFLT;  // 48
       boolean bBattChanEnb = (channelEnableMask & 0x0010) > 0;

       // The battery channel is created with 8 bits per sample, not the 12 used by the other
       // channels.
       objCurrChan = new OChannel(
				8,
				DEFAULT_SENSOR_INDEX,
				BATTERY_CHANNEL_INDEX,
				5,                              // channel type
				bBattChanEnb,
				this                            // logger
				);
       // ASN.1 object id
       objCurrChan.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
       objCurrChan.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMVoltage_StdBattery(), !bUseAsSingle.booleanValue(), 5);
       objCurrChan.setObjMeasurement(new OMVoltage_StdBattery() );
       // Set the channel descriptions.
       objCurrChan.setLongDescription( objCurrChan.getMeasurementObj().getLongProp() );
       objCurrChan.setShortDescription( objCurrChan.getMeasurementObj().getProp() );

       // Set the logging battery channel flag.
       objCurrChan.setLoggersBatteryChannel(true);
       // the battery follows the enabled channels
       objCurrChan.setBitOffsetInChanData(bitOffset);
       objCurrChan.setRawBitOffset(battRawOffset);

       // Add the new channel object to the collection
       m_objChannelCollection.add(objCurrChan);
		
/////////////////////////////////////////////////////////////	  
// CALCULATED CHANNEL - DEW POINT
// Always add the dew point channel.
       boolean bDewPointEnb = bTempChanEnb && bRHChanEnb;
		
	// Create the dew point measurement calculated channel
       objCurrChan = new OChannel(
				    BITS_PER_SAMPLE_DFLT,
				    DEFAULT_SENSOR_INDEX,
				    DEWPOINT_CHANNEL_INDEX,
				    6,             // channel type
				    bDewPointEnb,  // Channel enabled flag
				    this
				    );
		// ASN.1 object id
		objCurrChan.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));
        //because this is a calculated channel
	objCurrChan.setReal( false );
        // The order of secondaries is temperature first, then RH, which matches the order of the
        // RH channel's own secondaries.
        objCurrChan.addSecondaryChannelIndex( TEMP_CHANNEL_INDEX );
        objCurrChan.addSecondaryChannelIndex( RH_CHANNEL_INDEX );
	objCurrChan.setObjMeasurement( new OMDewPoint_Sensirion() );
	objCurrChan.setLongDescription( objCurrChan.getMeasurementObj().getLongProp() );
	objCurrChan.setShortDescription( objCurrChan.getMeasurementObj().getProp() );
				
	// Add the new channel object to the collection
	m_objChannelCollection.add(objCurrChan);

	// This counts the five stored channels plus the calculated dew point channel, so it returns 6.
	return(UF283_CHAN_COUNT+1);
    }


/**
 * Writes the sensor tags, one block of five tags per logged channel.
 * @param oDOut ()   
 * @return boolean   
 */
 public boolean constructSensorData( DataOutputStream oDOut) {
    try {

	// TEMPERATURE 
	oDOut.writeShort(0x8816);
	// Each block is 17 bytes, and all five blocks are always written whether or not a channel is
	// enabled, for 85 bytes in total.
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8888);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x880B);
	oDOut.writeByte(0x01);
	oDOut.writeByte(0x01);
	oDOut.writeShort(0x880C);
	oDOut.writeByte(0x01);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8811);
	oDOut.writeByte(0x00);

	// RELATIVE HUMIDITY
	oDOut.writeShort(0x8816);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8888);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x880B);
	oDOut.writeByte(0x01);
	oDOut.writeByte(0x01);
	oDOut.writeShort(0x880C);
	oDOut.writeByte(0x01);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8811);
	oDOut.writeByte(0x00);

	// LIGHT INTENSITY
	oDOut.writeShort(0x8816);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8888);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x880B);
	oDOut.writeByte(0x01);
	oDOut.writeByte(0x01);
	oDOut.writeShort(0x880C);
	oDOut.writeByte(0x01);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8811);
	oDOut.writeByte(0x00);

	// EXTERNAL 
	oDOut.writeShort(0x8816);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8888);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x880B);
	oDOut.writeByte(0x01);
	// The external and battery blocks differ from the first three only in this byte. The external
	// block also differs at its 0x880C value.
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x880C);
	oDOut.writeByte(0x01);
	// This value appears only in the external channel's block.
	oDOut.writeByte(0x88);
	oDOut.writeShort(0x8811);
	oDOut.writeByte(0x00);

	// BATTERY
	oDOut.writeShort(0x8816);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8888);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x880B);
	oDOut.writeByte(0x01);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x880C);
	oDOut.writeByte(0x01);
	oDOut.writeByte(0x00);
	oDOut.writeShort(0x8811);
	oDOut.writeByte(0x00);

    }
    catch( Exception ex ) {
	// Any write failure makes the method return false, and the stream may then hold a partial
	// block.
	return false;
    }
    return true;

    } //constructSensorData
    
 /** 
  * This method returns list of available external sensors 
  */
  public String[] getExternalSensors()
  { 
      if (m_externalSensorTable == null || m_externalSensorTable.length <= 0)
          return new String[1];
      String sensorNames[] = new String[m_externalSensorTable.length];
      for (int i = 0; i < m_externalSensorTable.length; i++)
      {
          sensorNames[i] = m_externalSensorTable[i].getNameFromBundle();
      }
      return sensorNames;
  }

  /**
   * @return not supported
   */
  public short getWrapCount() { return 0;}
    /** 
      * @return true, triggered start is supported
      */
    public boolean supportsTriggeredStart() { return true; }

    /**
     * Method gets called generally to indicate if the button related options should be shown or not. 
     */
    public boolean hasButton() { return true; }

        /** 
      * @return not supported
      */
    public boolean hasCoupler() { return false; }
    
    /**
     * Used as indication that LED related options should be shown or not. 
     */
    public boolean hasLED() { return true; }

    /**
     * @return not supported
     */
    public boolean hasStateBattery() { return false; }

  /**
   * Realtime reading is not supported; the task completes with an error.
   */
  public boolean realtimeRead(OMessenger msgr, int mode) {
    msgr.setTaskComplete();
    msgr.setPercentComplete(0);
    msgr.setErrorCode(3002);
    return false;
  } // realtimeRead  
    
    /**
     * Returns the warning to show before launch, or null when there is none.
     */
    public int[] getPrelaunchWarning(boolean[] flags)
    {
        try {
            // No warning is returned when flags[0] is set or flags[1] is clear. A flags array
            // shorter than two also returns null, through the catch.
            if (flags[0] || !flags[1]) {
                return null;
            }
            return new int[] { 922 };
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * When RH is enabled without temperature, RH is computed with a fixed
     * temperature value that is stored in both channels.
     */
    public void checkForUIInteraction(ODataSet dataSet){
        // This relies on the channel order set up earlier, with temperature at index 0 and RH at
        // index 1.
        OChannel refChan = dataSet.getChannels().get(0);
        OChannel humChan = dataSet.getChannels().get(1);
        float temperatureValue;
        if(humChan.isEnabled() && !refChan.isEnabled()){
            // set estimated changing humidity transformation
            humChan.setObjMeasurement(new OMRH_Sensirion2(this));
            //get current temperature value
            temperatureValue = MilebexFrame.getStaticTemp(getOnsetSystem().getMilebexFrame(), 2);
            // The float's bit pattern is stored as an int, not a rounded value. The same bits go
            // into both the temperature channel and the RH channel's dependent value.
            refChan.setTempRawValue(Float.floatToIntBits(temperatureValue));
            //write into dependent value
            humChan.setDependentValue(Float.floatToIntBits(temperatureValue));
            getOnsetSystem().writeLoggingMessage("Temp value set into temp channel = " + temperatureValue);
        }
    }
}
