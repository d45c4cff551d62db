package RalreVan.logger.usb.wrap.phoenix.mx;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.battery.OMBattery_Type11;
import RalreVan.measurement.dewpoint.OMDewPoint_GEChipCap2;
import RalreVan.measurement.relativehumidity.OMRH_GEChipCap2;
import RalreVan.measurement.temperature.OMTemp_Thermistor;

import lombok.SneakyThrows;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

public class OLoggerUF9218
    extends OLoggerUSBMX
{
	/**
     * Product id of this logger
     */
    protected final short LOGGER_DEVICE_ID = 9218;

    /*
     * Global constants-- product-specific.
     */
    protected final String LOGGER_PRODUCT_NAME = "MX1101";
    protected final float LOGGER_START_BATTERY = 2.5f;  // UF XXX loggers 2.5 volts

    // Other product-specific constants used by the logger's channels

    /**
     * Constructor for the Logger object, used when version is not known
     */
    public OLoggerUF9218( )
    {
    }

    /**
     * Constructor for the Logger object, used when version is known.
     *
     * @param caller      the owning system
     * @param mothership  the device this logger is attached to
     */
    public OLoggerUF9218(OnsetSystem caller,  ODevice mothership)
    {
       super(caller, mothership);

        initObject( caller,mothership);
    }

    protected final int UF9218_TEMP_CHAN_BITS          = 12;  // 12 bits for temperature
    protected final int UF9218_RH_CHAN_BITS            = 14;  // 14 bits for RH
    protected final int UF9218_BATT_CHAN_BITS          = 8;   // 8 bits used to trigger when battery is going bad
    protected final int BITS_PER_SAMPLE_DFLT           = 12;
    protected final int UF9218_TEMP_OFFSET          = 0;
    protected final int UF9218_RH_OFFSET            = 1;
    protected final int UF9218_BATT_OFFSET          = 2;
    protected final int UF9218_CHAN_COUNT             = 3;
    public final int ALARM_CHANNEL_COUNT               = 2;

    protected final double DEFAULT_TEMP_FOR_RH  = 10.0;
      /**
     * Constants for lockout high and low alarms
     */
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;

    /**
     * List of ASN1 channel constants
     * 0: PHYSICAL_CHANNEL_IDS
     * 1: MAXIMUM_CHANNEL_IDS
     * 2: MINIMUM_CHANNEL_IDS;
     * 3: AVERAGE_CHANNEL_IDS
     * 4: STDDEV_CHANNEL_IDS;
     * 5:RH_CHANNEL_IDS
     * 6: RH_MAXIMUM_CHANNEL_IDS;
     * 7: RH_MINIMUM_CHANNEL_IDS;
     * 8:RH_AVERAGE_CHANNEL_IDS;
     * 9: RH_STDDEV_CHANNEL_IDS;
     * 10:BATTERY_CHANNEL_IDS;
     * 11: DEWPOINT_CHANNEL_IDS;
     */
    protected final String[] ASN1_CHANNEL_IDS = {
      "1.1", "1.2", "1.3",
        "1.4", "1.5",
        "2.1", "2.2", "2.3", "2.4", "2.5",
        "3.1", "4.1"
    };


    /**
     * Constants to define each channel's index into the master list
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
     * initObject initializes the data structures found in OLogger.java at
     * the right time in the startup sequence. It gets called by the constructor.
     */
    @Override
    public void initObject(OnsetSystem caller, ODevice mothership)
    {
    	//calls general super class initialize.
    	super.initObject(caller, mothership);

    	// attach the connect object and set its read timeout to 500 ms.
      getConnection(caller, mothership);
      ((OConnectUSB) getOConnect()).setUSBReadTimeout((short) 500);
    	// The memory size set here also sizes the response data buffer created below, so it must
    	// be set first.
    	setMemoryParams(131072,4096,512);

		 m_objChannelCollection = new ArrayList<OChannel>(3);  //start with room for 3; contains a collection of the OChannel objects
		 m_objResponseData= new OResponseData(getMemorySize()); //This object contains the data returned from the logger's memory.
		 m_byResponse= new byte[getOConnect().getResponseBufferSize()]; //the array to contain data from the logger.
		/*
	     * Information about the permanent physical attributes of the Logger
	     */
		 setProductID(LOGGER_DEVICE_ID);
	      setFirmwareVersionNumber((short) 1);
	      setManufacturer(new String(LOGGER_MFG_NAME));
	      setProductName(new String(LOGGER_PRODUCT_NAME));

	    /*
	     * Information that describes the current deployment
	     */
	      setDeploymentCount(0);
	      setReadDelay(500);

	      setCreationDate(Calendar.getInstance()); // defaults to system time

	      TimeZone tz = TimeZone.getDefault();
	      // getRawOffset leaves out daylight saving. That is recorded separately from the creation
	      // time, for example UTC-5 gives -18000 seconds.
	      setStartTZOffset(tz.getRawOffset() / 1000); // in seconds
	      setTZisDST( tz.inDaylightTime( getCreationDate().getTime()) ); // is the LAUNCH time zone currently DST?
	       setStartTZString(new String(tz.getDisplayName())); // * TZ text string.


		/*
		 * Information that describes the Delta-T Files written
		 */
		 setDTFBehavior((short) 8194);

	      setDTFVersion((short) 1);

	      setStartBattery(LOGGER_START_BATTERY);

	      setTempAlarmSupported(true);
	      // The alarm value table must exist before setUpChannels and deviceSpecificSetup read
	      // getTempAlarmValues.
	      createTemperatureArray(UF9218_TEMP_CHAN_BITS);//generates list for alarm settings. bits is how many bits assigned to the temperature.
	      setRHAlarmSupported(true);


	    return;
    }

	    /**
     * Returns the user visible name of the Logger without the leading device class
     * code.
     *
     * @return          The product name.
     *
     */
    @Override
  public String getModel( )
    {
        return(LOGGER_PRODUCT_NAME);
    }

    /**
     * Get and decode the getChannelConfiguration information from the logger, then
     * use the decoded information to generate and initialize the array of collected
     * channels.  If the logger is NOT running, or the user has requested that
     * deployment data be ignored, then create the default list of channels.
     */
    @Override
    @SneakyThrows
  public int setUpChannels( )
    {
        boolean tempEnabled;
        boolean rhEnabled;
        int enabledChannels = 0;
        int runningBitOffset = 0;
        OChannel objChannel;

    	byte val=0;
 OMTemp_Thermistor tempObject;
 OMRH_GEChipCap2 rhObject;
 OMDewPoint_GEChipCap2 dewObject;
 OMBattery_Type11 batteryObject;
 ObjectId bogusId[]=new ObjectId[4] ;
bogusId[0]=null;bogusId[1]=null;bogusId[2]=null;bogusId[3]=null;

      /*
         * Execute the 0x03 "GET" command.
         */
        if (isRunning()  &&  !wasHeaderRecovered())
        {
            try
            {
                // Only a running logger whose header was not recovered is asked directly. Any
                // failure is rethrown as an OException, so no channels are built from a partial
                // answer.
                enabledChannels = executeGETCHANCommand();
            }
            catch(Exception e)
            {
            	throw new OException( 2, 2014, e.getMessage());
            }
        }
        else
        {
            // If the logger is NOT running, or if the user has
            // decided to ignore the actually attached logger instance,
            // then check the current tag information to determine
            // which channels are enabled.
        	OChannelTag channelTag;
        	// Each pass shifts the mask left one bit, so tag group i sets bit i: group 0 gives
        	// 0x01, group 1 gives 0x02 and group 2 gives 0x04. A group with no tag data leaves its
        	// bit clear, so that channel is built disabled.
        	int mask = 1;
            for (int i = 0; i < UF9218_CHAN_COUNT; i++)
            {
            	channelTag=new OChannelTag();
            	  if( channelTag.getGroupData(m_objTagDataList.getTagList(), i) )
	              {
	                  // This channel is enabled.
	                  if ( channelTag.isEnabled())
	              {
	                  enabledChannels |= mask;
	              }
	              }
	              mask = mask << 1;
            }
        }  // of else


// Channels are rebuilt from scratch on every call, so repeated calls never leave duplicate
// channels in the collection.
if(m_objChannelCollection.size()>0)
{
	 m_objChannelCollection.clear();//start with a fresh array
}

        OChannelTag launchTag;
      // Bit 0 of the enabled mask is temperature, bit 1 is RH and bit 2 is battery, matching the
      // shift order of the tag loop above and the 0x01, 0x02 and 0x04 bits set in
      // writeChannelConfiguration.
      tempEnabled = (( enabledChannels & 0x01) > 0);
        objChannel=new OChannel( UF9218_TEMP_CHAN_BITS, val,0,1,tempEnabled,this );//sets up OChannel with #bits, offset, index and channel type
       objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
       launchTag=new OChannelTag();
      launchTag.getGroupData(m_objTagDataList.getTagList(), TEMP_CHANNEL_INDEX);

       tempObject=new OMTemp_Thermistor();
       objChannel.setObjMeasurement(tempObject);

      objChannel.getOSensorChoices().setUpInternalSensor("temp",
                                                         "temperature",
                                                         new OMTemp_Thermistor(),
                                                         false,
                                                         1 );

      objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
      objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
      // The data offset is the running total of bits used so far, while the raw offset comes from
      // a fixed table. Temperature starts at 0 in the data and takes 12 bits, so the first
      // filtered channel after it starts at bit 12.
      objChannel.setBitOffsetInChanData( runningBitOffset);
      objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[0]);
      objChannel.setPhysicalChannelNumber(0);
      objChannel.setAlarmValues(getTempAlarmValues()); //sets the allowed alarm values  based on the range of the channel
      // The temperature raw table is inverted, and its alarm channel is given the same flag so
      // that alarm limits convert the same way as the logged data. RH below sets both flags to
      // false.
      objChannel.setRawTableInverted(true);
      getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
      objChannel.setAlarmSupported(true); //channel supports alarms
      objChannel.setEventBurstLoggingSupported(true);
      objChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());//sets based on whether this option is selected
      objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
      objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
      objChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(0).getAlarmMode());
      objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm());
      objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm());


      objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(0).getAlarmMax());
      objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(0).getAlarmMin());
    // A disabled low alarm takes the bottom of the alarm range from getTempAlarmValues, and a
    // disabled high alarm takes the top. The stored limits therefore always lie inside the channel
    // range.
    if (getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())
       objChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(0).getAlarmLow());
     else
    	 objChannel.setAlarmLow(objChannel.getAlarmMin());
    if (getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())
       objChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(0).getAlarmHigh());
    else
    	objChannel.setAlarmHigh(objChannel.getAlarmMax());

      objChannel.setChannelName(launchTag.getChannelName());
      objChannel.setLabel(launchTag.getChannelName());
         getChannels().add(  objChannel );  // start with temperature chan & add its filtered objects
        runningBitOffset += UF9218_TEMP_CHAN_BITS;

         if ( getLaunchParameters().isLoggingOptionsMaximum() )
	        {
	        	// Maximum temperature
	        	 runningBitOffset = setUpLoggerFilteredChannel( objChannel,
	        			 ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], null,
	        			 "0" + ".maximum", "0" + ".max",
	        			 runningBitOffset);
	        }

	         if ( getLaunchParameters().isLoggingOptionsMinimum() )
	         {
	         	// Minimum temperature
	        	 runningBitOffset = setUpLoggerFilteredChannel( objChannel,
	        			 ASN1_CHANNEL_IDS[ TEMP_MIN_CHANNEL_INDEX], null,
	                                               "0" + ".minimum", "0" + ".min",
	                                               runningBitOffset);
	         }

	         if ( getLaunchParameters().isLoggingOptionsAverage() )
	         {
	         	// Average temperature
	             runningBitOffset = setUpLoggerFilteredChannel( objChannel,ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], null,
                                         "0" + ".average", "0" + ".avg",
                                         runningBitOffset);
	         }

	         if ( getLaunchParameters().isLoggingOptionsStdDeviation() )
	         {
	         	// Std.dev of temperature
	        	 runningBitOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX],
                                                 new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]),
                                                 "0" + ".standard.deviation",
                                                 "0" + ".std.dev",
                                                 runningBitOffset);
	         }


            // Check the stats-no-raw option
    		if (getLaunchParameters().isStatsChannelsOnlyLogged())
    		{
    		    Iterator<OChannel> i = getChannels().iterator();
    		    while (i.hasNext())
    		    {
    		        OChannel objChannelDum = i.next();
    		        if (objChannelDum.getObjectId().get().equals(objChannel.getObjectId().get())  )
    		        {
    		            // Raw channel disabled, but logged.
    		            objChannelDum.setEnabled(false);
    		            objChannelDum.setFoundEnabled(true);
    		            break;
    		        }
    		    }
            }

    		// The temperature channel is kept here because the dewpoint channel and the channel
    		// group below need its handle after objChannel has been reused.
    		OChannel tempChannel = objChannel;

    		//**********************************************
            //handle the RH
    		rhEnabled = (( enabledChannels & 0x02) > 0);

            //create the OChannel for it.
            objChannel=new OChannel( UF9218_RH_CHAN_BITS, val,getChannels().size(),2,rhEnabled,this );

            //pull in the serial #, bind the channel to a measurement ID
            	objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
              launchTag=new OChannelTag();
             // RH reads tag group 1, which is the second group, the same one that sets bit 0x02 in
             // the enabled mask.
             launchTag.getGroupData(m_objTagDataList.getTagList(), 1);
             // RH alarm limits are compared as real values. The defaults below are 0 for low and
             // 100 for high, instead of a range read from a table.
             objChannel.setUsesRealForLimits(true);

             rhObject=new OMRH_GEChipCap2();
             objChannel.setObjMeasurement(rhObject);
             objChannel.getOSensorChoices().setUpInternalSensor("rh",
                                                         "relative.humidity",
                                                         rhObject,
                                                         false,
                                                         2 );
             objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
             objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

             objChannel.setBitOffsetInChanData( runningBitOffset );
             objChannel.setRawBitOffset( runningBitOffset );
             objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1]);
             objChannel.setPhysicalChannelNumber(1);
             objChannel.setRawTableInverted(false);
             getLaunchParameters().getAlarmChannel(1).setRawTableInverted(false);
             objChannel.setAlarmSupported(true); //channel supports alarms
             objChannel.setEventBurstLoggingSupported(true);
             objChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());//sets based on whether this option is selected


    	    objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
    	    objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
    	    objChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(1).getAlarmMode());
    	    objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm());
    	    objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm());

    	    objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax());
    	    objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(1).getAlarmMin());
    	    if (getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled())
    	       objChannel.setAlarmLow(getLaunchParameters().getAlarmChannel(1).getAlarmLow());
    	     else
    	    	 objChannel.setAlarmLow(0);
    	    if (getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled())
    	       objChannel.setAlarmHigh(getLaunchParameters().getAlarmChannel(1).getAlarmHigh());
    	    else
    	    	objChannel.setAlarmHigh(100);

    	   	objChannel.setChannelName(launchTag.getChannelName());
                 objChannel.setLabel(launchTag.getChannelName());
                 getChannels().add(  objChannel );

             // The bit count comes from the channel itself, 14 for RH, so the RH filters start
             // right after the RH raw data.
             runningBitOffset += objChannel.getBitSize();//update the running number of bits for data processing

             if ( getLaunchParameters().isLoggingOptionsMaximum() )
 	        {
 	        	// Maximum RH
             	runningBitOffset = setUpLoggerFilteredChannel( objChannel,ASN1_CHANNEL_IDS[RH_MAX_CHANNEL_INDEX], null,
 	           "0" + ".maximum", "0" + ".max",
 	           runningBitOffset);
 	        }

 	         if ( getLaunchParameters().isLoggingOptionsMinimum() )
 	         {
 	        	// Minimum RH
              	 runningBitOffset = setUpLoggerFilteredChannel( objChannel,ASN1_CHANNEL_IDS[RH_MIN_CHANNEL_INDEX], null,
 	       "0" + ".minimum", "0" + ".min",
 	       runningBitOffset);

 	         }

 	         if ( getLaunchParameters().isLoggingOptionsAverage() )
 	         {
 	        	// Average RH
              runningBitOffset = setUpLoggerFilteredChannel( objChannel,ASN1_CHANNEL_IDS[RH_AVG_CHANNEL_INDEX], null,
 	           "0" + ".average", "0" + ".avg",
 	           runningBitOffset);
 	         }

 	         if ( getLaunchParameters().isLoggingOptionsStdDeviation() )
 	         {
 	        	// Std.dev of RH
                 runningBitOffset = setUpLoggerFilteredChannel( objChannel, ASN1_CHANNEL_IDS[RH_SD_CHANNEL_INDEX],
 	                                                    null,
 	                                                    "0" + ".standard.deviation",
 	                                                    "0" + ".std.dev",
 	                                                    runningBitOffset);

 	          }


 	            // Check the stats-no-raw option
 	    		if (getLaunchParameters().isStatsChannelsOnlyLogged())
 	    		{
 	    		    Iterator<OChannel> i = getChannels().iterator();
 	    		    while (i.hasNext())
 	    		    {
 	    		        OChannel objChannelDum = i.next();
 	    		        if (objChannelDum.getObjectId().get().equals(objChannel.getObjectId().get())  )
 	    		        {
 	    		            // Raw channel disabled, but logged.
 	    		            objChannelDum.setEnabled(false);
 	    		            objChannelDum.setFoundEnabled(true);
 	    		            break;
 	    		        }
 	    		    }
                 }

 	    		// The RH channel is kept for the dewpoint handles and for the group in which RH
 	    		// depends on temperature.
 	    		OChannel rhChannel = objChannel;

 	    		//**********************************************
                //handle the battery channel
                 objChannel=new OChannel(UF9218_BATT_CHAN_BITS,val,getChannels().size(),5,(enabledChannels & 0x04)>0,this);
                 objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));

                 batteryObject=new OMBattery_Type11();
                 objChannel.setObjMeasurement(batteryObject);

                 objChannel.getOSensorChoices().setUpInternalSensor("battery",
                		 "logger.battery.voltage.uc",
                		                                         new OMBattery_Type11(),
                                                            false,
                                                            5);

                 objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
                 objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
                 objChannel.setLoggersBatteryChannel(true);
                 objChannel.setBitOffsetInChanData( runningBitOffset );
                 objChannel.setRawBitOffset(UFXXX_FIXED_CHANNEL_BIT_OFFSETS[2]);
                 objChannel.setPhysicalChannelNumber(2);
                 getChannels().add(  objChannel );

                 //**********************************************
                 //handle the DEWPOINT Channel

                 //create the OChannel for it.
                 objChannel=new OChannel( UF9218_RH_CHAN_BITS, val,getChannels().size(),6,tempEnabled && rhEnabled,this );
                 objChannel.setObjectId( new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));

                 objChannel.setReal(false);//  dewpoint not logged-- is a calc for RH and TEMP
                 dewObject=new OMDewPoint_GEChipCap2();
                 objChannel.setObjMeasurement(dewObject);

                 objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
                 objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

                 // Secondary handles are added in the order temperature, then RH, and the dewpoint
                 // measurement reads its inputs by that position.
                 objChannel.addSecondaryChannelHandle(tempChannel.getHandle()); // the temperature channel
                 objChannel.addSecondaryChannelHandle(rhChannel.getHandle()); // and the RH channel

                 getChannels().add(  objChannel );

                 // Check the stats-no-raw option
         		if (getLaunchParameters().isStatsChannelsOnlyLogged())
         		{
         		    Iterator<OChannel> i = getChannels().iterator();
         		    while (i.hasNext())
         		    {
         		        OChannel objChannelDum = i.next();
         		        if (objChannelDum.getObjectId().get().equals(objChannel.getObjectId().get())  )
         		        {
         		            // Raw channel disabled, but logged.
         		            objChannelDum.setEnabled(false);
         		            objChannelDum.setFoundEnabled(true);
         		            break;
         		        }
         		    }
                 }
                 // RH depends on the temperature channel.
             	try {
            			// RH is grouped as dependent on temperature. If building the group fails,
            			// the error is only logged, and the channels already built are still
            			// returned.
            			getChannelGroup().add(new ChannelGroup(new ArrayList<OChannel>(Arrays.asList(rhChannel)), tempChannel, ChannelGroup.RELATIONSHIP.DEPENDENT));
             	} catch (Exception E){
             		m_logger.error("OLoggerUF9218:setupChannels - exception on creation of ChannelGroup, ex = " + E.getLocalizedMessage());
             	}

        // The result is the total channel count, including filter and dewpoint channels, not just
        // the three physical channels.
        return getChannels().size();
    }


    /**
     * Writes the configuration blocks for the temperature, RH and battery channels,
     * followed by the units flag. Returns a 9-byte header whose first two bytes hold
     * the mask of enabled channels, or null if writing failed.
     */
    @Override
    public byte[] writeChannelConfiguration(DataOutputStream encoder)
    {
       // Bits 0x01, 0x02 and 0x04 are set for temperature, RH and battery when each is enabled,
       // the same layout that setUpChannels reads.
       short USBSpecialHeader=0;
   	// These 7 bytes are never written to, so they are copied as zeros after the two mask bytes.
   	byte header[]=new byte[7];
   	byte output[]=null;

       OChannel aChannel=getLaunchParameters().getChannel(0);
       // Every block is written as a short tag, a length byte and then that many bytes. Changing
       // the order of the blocks or the lengths changes what the logger receives.
       try{

           // temperature channel
           encoder.writeShort(34838);
           encoder.writeByte(0);
           encoder.writeShort(34952);
           encoder.writeByte(0);

           encoder.writeShort(34827);
           encoder.writeByte(1);

        // Write the use/don't use bits.
       if (getLaunchParameters().getChannels().get(0).isEnabled())
       {
    	   encoder.writeByte(1);
    	   USBSpecialHeader=0x01;
       }
       else
    	   encoder.writeByte(0);

          encoder.writeShort(34828);
           encoder.writeByte(1);

           encoder.writeByte(0);
            //***send channel name-
            if (aChannel!=null)
            if (aChannel.getChannelName()!=null) //if we've setup channels, write the name into Logger
             {
            	 encoder.writeShort(34997);
               // getBytes uses the platform charset and the length is written as a single byte, so
               // the name's byte count must fit in one byte.
               byte[] UFChannelNameBytes = aChannel.getChannelName().getBytes();
               encoder.writeByte(UFChannelNameBytes.length );
               encoder.write(UFChannelNameBytes);
             }

            // Event alarming takes priority over burst logging. Only one of the two configurations
            // is written for each channel, and only when a high or low alarm is enabled.
            if( getLaunchParameters().isEventAlarmingSelected())
	    	 {
                 if ((getLaunchParameters().getAlarmChannel(0)!=null))
                 if ((  getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled() ||
               	  getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled() )         )
                 {
                  	writeChannelAlarmBurstConfiguration(getLaunchParameters().getAlarmChannel(0), encoder,true );
                  }
	       }
            else
            if( getLaunchParameters().isEventBurstLoggingSelected()) //use the channel alarm as a general because Burst logging doesn't have its own branding
	    	  {
               // For burst logging the alarm flags come from the channel in the launch list, found
               // by ObjectId, instead of from the alarm channel list.
               OChannel tempChannel=getOnsetSystem().findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));//temp channel

                if ((tempChannel!=null))
                 if ((  tempChannel.isHighAlarmEnabled() ||
            	  tempChannel.isLowAlarmEnabled() )         )
                 {
               	writeChannelAlarmBurstConfiguration(tempChannel, encoder,false );
               }
	       }

	     encoder.writeShort(34833);
         encoder.writeByte(0);

         // RH channel
         encoder.writeShort(34838);
         encoder.writeByte(0);
         encoder.writeShort(34952);
         encoder.writeByte(0);

         encoder.writeShort(34827);
         encoder.writeByte(1);

         OChannel tempChannel=getOnsetSystem().findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
         if (tempChannel.isEnabled())
         {
      	   encoder.writeByte(1);
      	   USBSpecialHeader|=0x02;
         }
         else
      	   encoder.writeByte(0);

        encoder.writeShort(34828);
         encoder.writeByte(1);

        encoder.writeByte( 0 );

         //***send channel name-
         if (tempChannel!=null)
        if (tempChannel.getChannelName()!=null)
         {
        	 encoder.writeShort(34997);
           byte[] neoChannelNameBytes = tempChannel.getChannelName().getBytes();
           encoder.writeByte(neoChannelNameBytes.length);
           encoder.write(neoChannelNameBytes);
         }

if( getLaunchParameters().isEventAlarmingSelected())
{
    if ((getLaunchParameters().getAlarmChannel(1)!=null))
    if ((  getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled() ||
   	  getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled() )         )
    {
    	writeChannelAlarmBurstConfiguration(getLaunchParameters().getAlarmChannel(1), encoder,true );
    }
 }
            else
            if( getLaunchParameters().isEventBurstLoggingSelected()) //use the channel alarm as a general because Burst logging doesn't have its own branding
		    	  {
                	OChannel rhChannel=getOnsetSystem().findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));//RH channel

                if ((rhChannel!=null))
                   if ((  rhChannel.isHighAlarmEnabled() ||
               	  rhChannel.isLowAlarmEnabled() )         )
                   {
 	            	writeChannelAlarmBurstConfiguration(rhChannel, encoder,false );
                   }
		       }


 encoder.writeShort(34833);
 encoder.writeByte(0);

         // battery channel-
         encoder.writeShort(34838);
         encoder.writeByte(0);
         encoder.writeShort(34952);
         encoder.writeByte(0);

         encoder.writeShort(34827);
          encoder.writeByte(1);

           tempChannel=getOnsetSystem().findChannel(getLaunchParameters().getChannels(), new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
          if (tempChannel.isEnabled())
          {
       	   encoder.writeByte(1);
       	   USBSpecialHeader|=0x04;
          }
          else
       	   encoder.writeByte(0);

         encoder.writeShort(34828);
          encoder.writeByte(1);
          encoder.writeByte(0);

          encoder.writeShort(34833);
          encoder.writeByte(0);

            // units system: 0 = US units, 1 = SI
            encoder.writeShort(34911);
            encoder.writeByte(1);
            if (getLaunchParameters().getUSUnits()==true)
            	encoder.writeByte(0);
            else
            	encoder.writeByte(1);

       }
       catch(Exception e)
       {
            // Any failure while encoding discards the whole configuration. The caller gets null,
            // never a partly filled header.
            return(null);
       }

         // Result layout: bytes 0 and 1 hold the big-endian channel mask, for example 0x0007 when
         // all three channels are enabled, and bytes 2 to 8 hold the 7 header bytes. A write
         // failure returns null instead.
         output=new byte[9];
         output[0]=(byte) (USBSpecialHeader>>8);
         output[1]=(byte) USBSpecialHeader;
         int count=0;
         int loc=2;
         while(count<7)
    	 {
        	 output[loc]=header[count];
        	 count++;
        	 loc++;
    	 }

    return output;
}



    /**
     * Writes the fixed sensor configuration blocks for the temperature, RH and
     * battery channels, followed by the global alarm mode.
     *
     * @return true if everything was written
     */
    @Override
    public boolean constructSensorData(DataOutputStream encoder)
{
    // The three sensor blocks use fixed values only. Temperature and RH are written with the use
    // byte set to 1 and alarm mode 0, while battery is written with the use byte set to 0 and no
    // alarm mode block.
    try
    {
        // temperature sensor
        encoder.writeShort(34838);
        encoder.writeByte(0);
        encoder.writeShort(34952);
        encoder.writeByte(0);
        encoder.writeShort(34827);
        encoder.writeByte(1);
        encoder.writeByte(1);
        encoder.writeShort(34828);
        encoder.writeByte(1);
        encoder.writeByte(0);
        encoder.writeShort(34994); // alarm mode
        encoder.writeByte(1);
        encoder.writeByte(0);
        encoder.writeShort(34833);
        encoder.writeByte(0);

        // RH sensor
        encoder.writeShort(34838);
        encoder.writeByte(0);
        encoder.writeShort(34952);
        encoder.writeByte(0);
        encoder.writeShort(34827);
        encoder.writeByte(1);
        encoder.writeByte(1);
        encoder.writeShort(34828);
        encoder.writeByte(1);
        encoder.writeByte(0);
        encoder.writeShort(34994); // alarm mode
        encoder.writeByte(1);
        encoder.writeByte(0);
        encoder.writeShort(34833);
        encoder.writeByte(0);

        // battery
        encoder.writeShort(34838);
        encoder.writeByte(0);
        encoder.writeShort(34952);
        encoder.writeByte(0);
        encoder.writeShort(34827);
        encoder.writeByte(1);
        encoder.writeByte(0);
        encoder.writeShort(34828);
        encoder.writeByte(1);
        encoder.writeByte(0);
        encoder.writeShort(34833);
        encoder.writeByte(0);

        // global alarm mode
        encoder.writeShort(34995);
        encoder.writeByte(1);
        encoder.writeByte(0);
    }
    catch(Exception e)
    {
        // Any failure returns false, and the stream may already hold some blocks that were written
        // before it.
        return false;
    }

return true;

}


    /**
     * Returns the list of external sensors. This logger has a single,
     * empty entry.
     *
     * @return list of UFXXX sensor names
     */
    @Override
	public String[] getExternalSensors( )
    {
        // The array has one element and that element is null.
        return new String[1];
    }



    @Override
	public int getAlarmChannelCount( )
    {
        return(ALARM_CHANNEL_COUNT);
    }


    /**
     * deviceSpecificSetup completes the setup of the <code>Logger</code>
     * class by loading the alarm channel data from the tag list.
     *
     *
     * @return              True if the setup process completed OK.
     */
    @Override
	public boolean deviceSpecificSetup( byte btType[] )
    {

        byte temp;

        // getTagByteValue is treated as missing when it returns a negative value, and the setting
        // is then left unchanged.
        if ((temp = m_objTagDataList.getTagByteValue( 34995 )) >= 0)
            getLaunchParameters().setMaintainAlarmMode( temp );


        if ((temp = m_objTagDataList.getTagByteValue( 34911 )) >= 0)
            getLaunchParameters().setUSUnits( temp == 0 );

        if (getLaunchParameters() != null)
        {
            int idx;

            /**
             * Initialize the alarm channels
             */
            OTagData objTag;
            OChannel alarmChannel;

            // Alarm channels are named from this object's hash code. Temperature is added to the
            // alarm list first, so it sits at index 0, which is the position setUpChannels reads
            // with getAlarmChannel(0).
            alarmChannel = new OChannel( hashCode() + "" );
            alarmChannel.setAlarmSupported( true );
            alarmChannel.setChannelNumber(0);
            alarmChannel.setChannelTypeIdentifier(1);
            alarmChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            getLaunchParameters().getAlarmChannelList().add(alarmChannel); // add the channel to the list for iteration later:

        // The first 34838 group holds the temperature settings. If it is absent, setup fails after
        // the temperature alarm channel has already been added to the list.
        idx = m_objTagDataList.findTag( 34838, 0, 0);// findTag( int iTagToSearchFor, int iSearchStartLocation, int iMatchNumber )
        if (idx == -1)
            return(false);

        OTagDataGroup objGroup;
        objGroup = (OTagDataGroup) m_objTagDataList.getTag(idx);

        if (objGroup != null)
        {
            // Get the lockout fields...
            objTag = objGroup.getTagInGroup(34851, 0);
            if (objTag != null)
                alarmChannel.setLockoutLowAlarm(objTag.getTagShortValue() );

            objTag = objGroup.getTagInGroup(34852, 0);
            if (objTag != null)
                alarmChannel.setLockoutHighAlarm( objTag.getTagShortValue() );

            {
                // Get the low value for the deployment...
                objTag = objGroup.getTagInGroup(34859, 0);

                if (objTag != null)
                {
                    alarmChannel.setAlarmLow(objTag.getTagFloatValue() );
                    alarmChannel.setLowAlarmEnabled( true );
                }
                else
                {
                    // A missing limit tag turns that alarm off and stores NaN for temperature,
                    // while RH below stores 0 and 100.
                    alarmChannel.setLowAlarmEnabled( false );
                    alarmChannel.setAlarmLow(    Double.NaN  );
                }

                // Get the high value for the deployment...
                objTag = objGroup.getTagInGroup(34860, 0);

                if (objTag != null)
                {
                    alarmChannel.setAlarmHigh( objTag.getTagFloatValue() );
                    alarmChannel.setHighAlarmEnabled( true );
                }
                else
                {
                    alarmChannel.setHighAlarmEnabled( false );
                    alarmChannel.setAlarmHigh( Double.NaN );
                }
            }

            objTag = objGroup.getTagInGroup(34994, 0);
            if (objTag != null)
                alarmChannel.setAlarmMode(objTag.getTagByteValue() );

            // The alarm range is the first and last entries of the temperature alarm table built
            // in initObject from 12 bits.
            alarmChannel.setAlarmMin( getTempAlarmValues()[0] );
            alarmChannel.setAlarmMax( getTempAlarmValues()[getTempAlarmValues().length - 1] );

            if (getLaunchParameters() == null)
            {
                getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel RH object creation");
                return false;
            }

            OChannel d;

            {
                // Do Humidity!

                d = new OChannel( hashCode() + "" );
                d.setAlarmSupported( true );

                d.setChannelNumber(1);
                d.setChannelTypeIdentifier(2);
                d.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));

                // RH is added at index 1, matching getAlarmChannel(1) in setUpChannels and
                // ALARM_CHANNEL_COUNT of 2.
                getLaunchParameters().getAlarmChannelList().add( d ); // add the channel to the list for iteration later:

               // The search continues from the temperature group's index and asks for match number
               // 1, so the second 34838 group is taken as RH.
               idx = m_objTagDataList.findTag( 34838, idx, 1 );
                if (idx == -1)
                    return(false);

                objGroup = (OTagDataGroup) m_objTagDataList.getTag( idx );

                if (objGroup != null)
                {
                    // Get the lockout fields...
                    objTag = objGroup.getTagInGroup(34851, 0);
                    if (objTag != null)
                        d.setLockoutLowAlarm( objTag.getTagShortValue() );

                    objTag = objGroup.getTagInGroup(34852, 0);
                    if (objTag != null)
                        d.setLockoutHighAlarm( objTag.getTagShortValue() );

                    // Now get the high/low current deployment values....
                    {
                        // Get the low value for the deployment...
                        objTag = objGroup.getTagInGroup(34859, 0);

                        if (objTag != null)
                        {
                            d.setAlarmLow( objTag.getTagFloatValue() );
                            d.setLowAlarmEnabled( true );
                        }
                        else
                        {
                            d.setLowAlarmEnabled( false );
                            d.setAlarmLow( 0.0 );
                        }

                        // Get the high value for the deployment...
                        objTag = objGroup.getTagInGroup(34860, 0);
                        if (objTag != null)
                        {
                            d.setAlarmHigh( objTag.getTagFloatValue() );
                            d.setHighAlarmEnabled( true );
                        }
                        else
                        {
                            d.setHighAlarmEnabled( false );
                            d.setAlarmHigh( 100.0 );
                        }
                    }

                    objTag = objGroup.getTagInGroup(34994, 0);
                    if (objTag != null)
                        d.setAlarmMode(objTag.getTagByteValue() );
                }
            }
        }

            return true;
        }

        getOnsetSystem().writeLoggingMessage( "deviceSpecificSetup failed on OAlarmChannel Temp object creation");

        return false;
    }


    	@Override
	    public String getFirmwareVersionString( )
	    {
	        // The string has the form R<sensor firmware>-P<USB firmware>, for example R3-P12.
	        return ("R" + getSensorFirmwareVersionNumber() + "-" + "P" +  getUSBFirmwareVersionNumber());
	    }


	    /**
	     * findObjectIdForPhysicalChannelIndex is used to decide which ObjectId type to
	     * load into a newly created channel (from a launch parameter info block) based on the
	     * channel's relative category on the Logger
	     *
	     * @param i     zero-based indicator of physical channel
	     */
	    @Override
	    protected ObjectId findObjectIdForPhysicalChannelIndex( int i )
	    {
	        // Only physical channels 0 and 1 map to an ObjectId. Battery and every other index
	        // return null.
	        switch (i)
	        {
	          // Native temperature channel...
	          case 0:
	          {
	              return new ObjectId( getSerialNumber(), ASN1_CHANNEL_IDS[ TEMP_CHANNEL_INDEX ] );
	          }
	          // Physical RH Channel...
	          case 1:
	          {
	             return new ObjectId( this.getSerialNumber(),  ASN1_CHANNEL_IDS[ RH_CHANNEL_INDEX ] );
	          }
	          default:
	          {
	              return null;
	          }
	        }
	    }




}
