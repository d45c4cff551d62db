package RalreVan.logger.usb.wrap.phoenix.mx;

import Graphing.ULGHelp;

import RalreVan.ODevice;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.OMAirVelocity;
import RalreVan.measurement.battery.OMBattery_Type16;
import RalreVan.measurement.pressure.OMPressureDifferentialPhx;
import RalreVan.measurement.temperature.OMTemp_Thermistor_ModifiedSteinhartHart;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class OLoggerUF4357 extends OLoggerUSBMX 
{
    protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");

    //creates an OLoggerUF4357 object
    public OLoggerUF4357()
    {
        super();
    }



	//creates an OLoggerUF4357 object
	public OLoggerUF4357(OnsetSystem onsetSystem, ODevice objDevice)
	{
		super(onsetSystem, objDevice);
		initObject(onsetSystem, objDevice);
	}

    // Fixed Size UFXXX logger constants
    protected final short LOGGER_DEVICE_ID = (short) 4357;
    protected final String LOGGER_PRODUCT_NAME = "MX1105";
    protected final float LOGGER_START_BATTERY = 3.0f;

    //number of bytes available for data storage in the logger.
    protected final int LOGGER_MEMORY_SIZE = 63 * 65536;

    //the number of bits per channel
    protected final int UF4357_CHAN_1_BITS = 16;
    /**
     * All sensor channels use the 16-bit width of channel 1 in setUpChannels.
     */
    protected final int UF4357_CHAN_2_BITS = 16;
    protected final int UF4357_CHAN_3_BITS = 16;
    protected final int UF4357_CHAN_4_BITS = 16;
    protected final int UF4357_BATT_BITS = 8;   //Battery

    /**
     * These offsets index UFXXX_FIXED_CHANNEL_BIT_OFFSETS. Sensor channels use their loop index,
     * and the battery uses offset 4.
     */
    protected final int UF4357_CHAN_1_OFFSET = 0;
    protected final int UF4357_CHAN_2_OFFSET = 1;
    protected final int UF4357_CHAN_3_OFFSET = 2;
    protected final int UF4357_CHAN_4_OFFSET = 3;
    protected final int UF4357_BATT_OFFSET = 4;

    //the number of channels for this unit.
    protected final int UF4357_CHAN_COUNT = 5;
    /**
     * Alarms exist only for the four sensor channels and never for the battery.
     */
    public final int ALARM_CHANNEL_COUNT = 4;

    //min and max lockout for MX
    protected final short DEFAULT_LOCKOUT_LOW = 1;
    protected final short DEFAULT_LOCKOUT_HIGH = 1;

    //the number of external sensors/channels for this unit.
    public final int UF4357_SENSOR_CHANNEL_COUNT = 4;

    // default sensor type
    protected final int DEFAULT_SENSOR_INDEX = 0;

    /**
     * Five ids per sensor channel: the base id, then max, min, avg and std dev, in that order. The
     * final "5.1" is the battery.
     */
    protected final  String[] ASN1_CHANNEL_IDS =
    {"1.1", "1.2", "1.3", "1.4", "1.5",
     "2.1", "2.2", "2.3", "2.4", "2.5",
     "3.1", "3.2", "3.3", "3.4", "3.5",
     "4.1", "4.2", "4.3", "4.4", "4.5",
     "5.1"};


    // Channel index constants
    protected final byte CHANNEL_1_INDEX = 0;
    protected final byte CHANNEL_1_MAX_CHANNEL_INDEX = 1;
    protected final byte CHANNEL_1_MIN_CHANNEL_INDEX = 2;
    protected final byte CHANNEL_1_AVG_CHANNEL_INDEX = 3;
    protected final byte CHANNEL_1_SD_CHANNEL_INDEX = 4;

    protected final byte CHANNEL_2_INDEX = 5;
    protected final byte CHANNEL_2_MAX_CHANNEL_INDEX = 6;
    protected final byte CHANNEL_2_MIN_CHANNEL_INDEX = 7;
    protected final byte CHANNEL_2_AVG_CHANNEL_INDEX = 8;
    protected final byte CHANNEL_2_SD_CHANNEL_INDEX = 9;

    protected final byte CHANNEL_3_INDEX = 10;
    protected final byte CHANNEL_3_MAX_CHANNEL_INDEX = 11;
    protected final byte CHANNEL_3_MIN_CHANNEL_INDEX = 12;
    protected final byte CHANNEL_3_AVG_CHANNEL_INDEX = 13;
    protected final byte CHANNEL_3_SD_CHANNEL_INDEX = 14;

    protected final byte CHANNEL_4_INDEX = 15;
    protected final byte CHANNEL_4_MAX_CHANNEL_INDEX = 16;
    protected final byte CHANNEL_4_MIN_CHANNEL_INDEX = 17;
    protected final byte CHANNEL_4_AVG_CHANNEL_INDEX = 18;
    protected final byte CHANNEL_4_SD_CHANNEL_INDEX = 19;

    protected final byte BATTERY_CHANNEL_INDEX = 20;

//PUBLIC METHODS----------------------------------------------
	/** initializes device specific data members to default values */
	public void initObject(OnsetSystem onsetSystem, ODevice objDevice)
	{
	    super.initObject(onsetSystem, objDevice);

		// A connection is needed before the USB timeout and the response buffer size can be read.
		getConnection(onsetSystem, objDevice);
		((OConnectUSB)getOConnect()).setUSBReadTimeout((short) 500);

		//set up the longblock size for the devide and the total desired memory size
		setMemoryParams(LOGGER_MEMORY_SIZE, 4096, 512);

		//allocate space for the channel List
		m_objChannelCollection = new ArrayList<>(UF4357_CHAN_COUNT);

		//allocate space for the response and command packets
		m_objResponseData = new OResponseData(getMemorySize());
        // The response buffer is sized from the connection, so getConnection must run before this
        // line.
        m_byResponse = new byte[getOConnect().getResponseBufferSize()];

		// attempt to set the device type so we can talk to the hardware
        setProductID(LOGGER_DEVICE_ID);
		setFirmwareVersionNumber((short)1);
		setManufacturer(new String(LOGGER_MFG_NAME));
		setProductName(new String(LOGGER_PRODUCT_NAME));
		setDeploymentCount(0);
		setReadDelay(500);

		//---set the creation date
		setCreationDate(Calendar.getInstance());

		//---set the timezone-dependant values
		TimeZone objTZ = TimeZone.getDefault();
        // The raw offset is stored in seconds and leaves out daylight time, which is recorded
        // separately below.
        setStartTZOffset(objTZ.getRawOffset()/1000);
		// Daylight time is tested at the creation date, so setCreationDate must run before this
		// line.
		setTZisDST(objTZ.inDaylightTime(getCreationDate().getTime()));
		setStartTZString(new String(objTZ.getDisplayName()));

        setDTFBehavior((short) 8194);
        setDTFVersion((short) 1);
        setStartBattery(LOGGER_START_BATTERY);

		OExternalSensor.SENSOR_TYPE[] fx = new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE};
        // Only analog sensors are listed. setUpChannels relies on this table having at least the
        // default entry at index 0.
        m_externalSensorTable = SensorListInterface.useInstance().getSensorList( fx );
	}

	/** performs device specific setup required in deployLaunch -  initialize any variables required after connecting and reading header */
	public boolean deviceSpecificSetup(byte[] byCommand)
	{
		// POPULATING ALARM FIELDS FOR ALARM SYSTEM COMPATIBILITY
		//
		//get the maintain alarm flag
		byte byMaintainAlarmFlag;

		// Negative tag values are read as "tag not present" and leave the launch parameters
		// unchanged.
		if( (byMaintainAlarmFlag = m_objTagDataList.getTagByteValue(34995)) >= 0)
		{
                getLaunchParameters().setMaintainAlarmMode(byMaintainAlarmFlag);
        }

		//get the units flag
		byte byUSUnits;
		if( (byUSUnits = m_objTagDataList.getTagByteValue(34911)) >= 0)
		{
                // A stored value of 0 selects US units.
                getLaunchParameters().setUSUnits(byUSUnits==0);
		}

		//number of alarm channels
		int nChannels = ALARM_CHANNEL_COUNT;

		//loop through all of the channels
		for(int i = 0; i < nChannels; i++)
		{
			if (getLaunchParameters() == null)
			{
				getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
				return false;
			}
			OChannel alarmChannel = new OChannel(hashCode()+"");
			alarmChannel.setAlarmSupported(true);
			alarmChannel.setChannelNumber(i);
			alarmChannel.setChannelTypeIdentifier(24);
                        // Each physical channel owns a block of UF4357_CHAN_COUNT ids, so the base
                        // id of channel i is at i * 5: channel 0 uses "1.1", channel 3 uses "4.1".
                        alarmChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[i * UF4357_CHAN_COUNT]));
                        getLaunchParameters().getAlarmChannelList().add(alarmChannel);


			//get all of the alarm group data associated with this channel
			int nStartIndex = 0;
			// If any of the four channels has no alarm group in the header, setup stops and
			// returns false. Alarm channels already added for earlier channels stay in the list.
			if( (nStartIndex = m_objTagDataList.findTag(34838, 0, i)) == -1)
				return false;

			OTagDataGroup objAlarmGroup = null;

			//if we find the group header for this channel.
			if((objAlarmGroup = (OTagDataGroup)m_objTagDataList.getTag(nStartIndex)) != null)
			{
				//find the sensor type and scaling selector (if available)
				OTagData objAboveNo = null, objBelowNo = null, objhighalm = null,
						 objChanOn = null;
				// -1 means no sensor selector was found, so no scaling is applied.
				byte bySensorSelector = -1;

				//---find the sensor type
	            if((objAboveNo = objAlarmGroup.getTagInGroup(34828, 0)) != null)
					bySensorSelector = objAboveNo.getTagByteValue();

	            //---set the delay (lockout) values in the channel
	            if((objChanOn = objAlarmGroup.getTagInGroup(34851, 0)) != null)
	               alarmChannel.setLockoutLowAlarm(objChanOn.getTagShortValue());
	            if((objChanOn = objAlarmGroup.getTagInGroup(34852, 0)) != null)
	               alarmChannel.setLockoutHighAlarm(objChanOn.getTagShortValue());


				//---find the low alarm (below)
				if ((objBelowNo = objAlarmGroup.getTagInGroup(34859, 0)) != null)
				{
					//get actual low alarm value
					double dLowAlarm = objBelowNo.getTagFloatValue();

					//these sensor selectors need the value scaled
					if (bySensorSelector == -74 ||
						bySensorSelector == -73 ||
						bySensorSelector == -72)
						dLowAlarm = (dLowAlarm / 2.490889);

					//set the low alarm and enable the handler
					alarmChannel.setAlarmLow(dLowAlarm);
					alarmChannel.setLowAlarmEnabled(true);
				}
				else
				{
					//reset the low alarm value back to the channel defaults
					alarmChannel.setLowAlarmEnabled(false);
					// NaN marks the limit as unset while the alarm is disabled.
					alarmChannel.setAlarmLow(Double.NaN);
				}

			   	//---find the high alarm (above)
				if ((objhighalm = objAlarmGroup.getTagInGroup(34860, 0)) != null)
				{
					//get actual high alarm value
					double dHighAlarm = objhighalm.getTagFloatValue();

					//these sensor selectors need the value scaled
					if (bySensorSelector == -74 ||
						bySensorSelector == -73 ||
						bySensorSelector == -72)
						dHighAlarm = (dHighAlarm / 2.490889);

					//set the high alarm and enable the handler
					alarmChannel.setAlarmHigh(dHighAlarm);
					alarmChannel.setHighAlarmEnabled(true);
				}
				else
				{
					//reset the high alarm value back to the channel defaults
					alarmChannel.setHighAlarmEnabled(false);
					alarmChannel.setAlarmHigh(Double.NaN);
				}

				// objBelowNo is reused here to hold the alarm mode tag, after the low alarm
				// handling above is finished.
				if ((objBelowNo = objAlarmGroup.getTagInGroup(34994, 0)) != null)
				   alarmChannel.setAlarmMode(objBelowNo.getTagByteValue());
			}
		 }

		return true;
	}



    /** sets up the standard channels from a launch or Presentation
    * params: none
    * returns: the number of channels that were set up. */
    public int  setUpChannels()
    {
        //the current byte offset
        int nOffset = 0;

		OExternalSensor objSensor = null;
		byte byDeviceID = -1;

        //create a temporary Tag collection
        ArrayList<OChannelTag> arrayTags = new ArrayList<OChannelTag>();

        //for all channels associated with this device
        for(int nInitChan = 0; nInitChan < UF4357_CHAN_COUNT; nInitChan++)
        {
            //pull the channel information out of the header
            OChannelTag objGroup = new OChannelTag(this);
            arrayTags.add(objGroup);
            if(objGroup.getGroupData(m_objTagDataList.getTagList(), nInitChan) == false)
                m_logger.error("OLoggerUF4357:setupChannels - error on channel data extraction from header");
        }

        // guaranteed that the list is empty
        if( m_objChannelCollection.size() > 0 )
            m_objChannelCollection.clear();

        //for each external channels on the logger
        for( int i=0; i < UF4357_SENSOR_CHANNEL_COUNT; i++)
        {
			OChannelTag objGroup = getChannelTagAt(i, arrayTags);

			//attempt to read the sensor id of this channel
			if( isRunning() && !wasHeaderRecovered() )
			{
				try
				{
					objSensor = null;
					//get the external channel info from cmd 0x4b
					byte[] arySenData = executeGETSENSCommand();
					byDeviceID = arySenData[i];

					//if nonoperative (external sensor) or no external sensor on the current channel, then the 0 index of the
					//external sensor table needs to be used for setting both the sensor and measurement object.
					if((byDeviceID&0xff) > 0)
					{

						//now lookup the sensor id in the external sensor table for a match
						for (int nSignal=0; nSignal < m_externalSensorTable.length; nSignal++)
						{
							if (m_externalSensorTable[nSignal].getIdentifier() == byDeviceID)
							{
								objSensor = m_externalSensorTable[nSignal];
								break;
							}
						}
					}
					else
					{
						//fall back to the default sensor in the sensor table
						objSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
						byDeviceID = objSensor.getIdentifier();
					}
				}
				catch(Exception objExp)
				{
					//--- ON INFO ONLY... don't need to output this information
					objExp.getMessage();
					// When the sensor command fails, byDeviceID stays -1, so the channel falls
					// through to the default sensor below.
					byDeviceID = -1;
				}
			}
			else
			{
				objSensor = null;
				// The tag from arrayTags is replaced by a fresh one here, so its enabled flag
				// comes from this lookup.
				objGroup = new OChannelTag();

				//attempt to retrieve the channel group information from the header
				if(objGroup.getGroupData(m_objTagDataList.getTagList(), i))
				{
					//now lookup the sensor id in the external sensor table for a match
					for (int nSignal=0; nSignal < m_externalSensorTable.length; nSignal++)
					{
						if (m_externalSensorTable[nSignal].getIdentifier() == objGroup.getInstrumentSelected())
						{
							objSensor = m_externalSensorTable[nSignal];
							byDeviceID = objSensor.getIdentifier();
							break;
						}
					}
				}

				//if nothing could be found based on the tag list, then go with the default
				if (objSensor == null)
				{
					objSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
					byDeviceID = objSensor.getIdentifier();
				}
			}

			// The sensor can still be null here when a running logger reports an id that is not in
			// the table or the sensor command fails. The default sensor then stands in, and
			// byDeviceID is overwritten with that sensor's identifier.
			if(objSensor == null)
			{
				objSensor = m_externalSensorTable[DEFAULT_SENSOR_INDEX];
				byDeviceID = objSensor.getIdentifier();
			}

	        //---create the channel and add it to the channel list
			final int ASN1_CHANNEL_INDEX = i * UF4357_CHAN_COUNT;

            OChannel objChannel = new OChannel(UF4357_CHAN_1_BITS, 0, i, objSensor.getOChannelType(), objGroup.isEnabled(), this);
            objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[ASN1_CHANNEL_INDEX]));

            OChannelTag objGroup2 = new OChannelTag();
            // attempt to retrieve the channel information from the header
            objGroup2.getGroupData(m_objTagDataList.getTagList(), i);

            // every channel will now use the real numbers for limits
            objChannel.setUsesRealForLimits(true);

			// dynamically create a temperature measurement objects and assign it to the
			// overall channel measurement object
			switch (byDeviceID)
			{
				// These sensor ids get a thermistor measurement created here. Every other id uses
				// the measurement object held by the sensor table entry.
				case (byte) 0x90:
				case (byte) 0x95:
				case (byte) 0x96:
				{
					//adds the Measurement Object
		            objChannel.setObjMeasurement(
		                new OMTemp_Thermistor_ModifiedSteinhartHart());
					break;
				}
				default:
				{
							// assign the measurement object
							objChannel.setObjMeasurement(objSensor.getOMeasurement());
					break;
				}
			}

            // Air velocity uses 52428 as its full-scale raw value instead of the 16-bit maximum
            // 65535 used by every other measurement.
            if(objChannel.getObjMeasurement() instanceof OMAirVelocity)
                ((OMAirVelocity)objChannel.getObjMeasurement()).setFullRaw(52428.0);
            else
        		objChannel.getObjMeasurement().setFullRaw(65535.0);

            //allocate the sensor list for this channel
            objChannel.setOSensorChoices(new OSensorChoices(objChannel,
            	OExternalSensor.CHANNEL_MODE.EXTERNAL_CHANNEL,
            new OExternalSensor.SENSOR_TYPE[]{OExternalSensor.SENSOR_TYPE.ANALOG_TYPE}));

            objChannel.setSensorDeviceID(byDeviceID);
            objChannel.getObjMeasurement().setSensorType(byDeviceID);

            // apply the header's scaling selector to the selectable range, if any
            if (objChannel.getObjMeasurement().getSelectableRange() != null)
            {
            	byte selectedIndex = 0;
                // A scaling selector of -1 means none is set, so range 0 is used instead.
                if (objGroup2.getScalingSelector() == (byte)-1)
                	selectedIndex = 0;
                else
                	selectedIndex = objGroup2.getScalingSelector();

            	objChannel.getObjMeasurement().adjustSelectableRange(selectedIndex);

                // adjust the display selectable range rangeSelected
                if (objChannel.getObjMeasurement().getDisplaySelectableRange() != null)
                	objChannel.getObjMeasurement().getDisplaySelectableRange().setRangeSelection(selectedIndex);

            	objChannel.setRangeSelection( selectedIndex );
            }

            objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
            objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());

            // set its sensor table pointer
            objChannel.setSensorTableIndex(objSensor.getPosition());


            //set selected flag for this channel
            objChannel.setSelected(objGroup2.isEnabled());

            //add the channel to the collection
            objChannel.setBitOffsetInChanData(nOffset);
            objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[i] );

			//---set the tag flags for the external channels
			objChannel.setExternal(true);  //external channel
            objChannel.setPhysicalChannelNumber(i);
			objChannel.setRawTableInverted(false); //do not invert temp table
			// The matching alarm channel made in deviceSpecificSetup must already exist for index
			// i, so that method has to run before this one.
			getLaunchParameters().getAlarmChannel(i).setRawTableInverted(false); //do not invert temp table


			//---Burst Sampling Parameters
			objChannel.setEventBurstLoggingSupported(true);
			objChannel.setAlarmSupported(true);
			objChannel.setEventBurstLoggingEnabled(getLaunchParameters().isEventBurstLoggingSelected());
			objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(i).isHighAlarmEnabled());
			objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(i).isLowAlarmEnabled());
			objChannel.setAlarmMode(getLaunchParameters().getAlarmChannel(i).getAlarmMode());
			objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(i).getLockoutHighAlarm());
			objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(i).getLockoutLowAlarm());
			objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(i).getAlarmMax());
			objChannel.setAlarmMin(getLaunchParameters().getAlarmChannel(i).getAlarmMin());

			//---create high and low alarms based on the AlarmChannelUI data read from the header if the alarms are null
			if (getLaunchParameters().getAlarmChannel(i).isLowAlarmEnabled())
			{
				double dAlarmLow = getLaunchParameters().getAlarmChannel(i).getAlarmLow();
				// Alarm limits for differential pressure are converted from mbar to inches of
				// water before they reach the data channel.
				if (getLaunchParameters().getAlarmChannel(i).getObjMeasurement() instanceof OMPressureDifferentialPhx)
					dAlarmLow = ((OMPressureDifferentialPhx)getLaunchParameters().getAlarmChannel(i).getObjMeasurement()).mbarToinWC(dAlarmLow);
				objChannel.setAlarmLow(dAlarmLow);
			}
			else
			{
				// A disabled alarm gets an infinite limit, so it can never be crossed.
				objChannel.setAlarmLow(Double.NEGATIVE_INFINITY);
			}
			if (getLaunchParameters().getAlarmChannel(i).isHighAlarmEnabled())
			{
				double dAlarmHigh = getLaunchParameters().getAlarmChannel(i).getAlarmHigh();
				if (getLaunchParameters().getAlarmChannel(i).getObjMeasurement() instanceof OMPressureDifferentialPhx)
					dAlarmHigh = ((OMPressureDifferentialPhx)getLaunchParameters().getAlarmChannel(i).getObjMeasurement()).mbarToinWC(dAlarmHigh);
				objChannel.setAlarmHigh(dAlarmHigh);
			}
			else
			{
				objChannel.setAlarmHigh(Double.POSITIVE_INFINITY);
			}


			//---name the channel
			objChannel.setChannelName( objGroup2.getChannelName() );
			objChannel.setLabel( objGroup2.getChannelName() );


			//---Add the LCD units parameters
			objChannel.setLCDChannelUnitsSupported(true);
			objChannel.setLCDUnits( objGroup2.getLCDUnits() );


			//---add channel to list
			getChannels().add(objChannel);


            //----set up the statistical channels
            boolean bHasSlopeIntercept = false;
            String sScaledSeriesName = "";
            String sScaledSeriesUnits = "";
            double dSlope = 1;
            double dIntercept = 0.0;

            if(objChannel.getChannelTypeIdentifier() == 23
            || objChannel.getChannelTypeIdentifier() == 24)
            {
              // Linear scaling applies only to channel types 23 and 24, and only when the header
              // holds a non-empty scaling string.
              if (!objGroup2.getScalingParams().equals(""))
                {
                    String sScalingParams = objGroup2.getScalingParams();
                    sScaledSeriesName = objGroup2.getScaledSeriesName();
                    if (sScaledSeriesName.equals(""))
                        sScaledSeriesName = processorsBundle.getString("scaled.series");

                    bHasSlopeIntercept = true;

                    // The scaling string is read as units|max|rangeMax|min|rangeMin. Fewer than
                    // five fields throws NoSuchElementException and a non-number throws
                    // NumberFormatException, and neither is caught in this method.
                    StringTokenizer m_tokenizer = new StringTokenizer(sScalingParams,"|");
                    sScaledSeriesUnits = m_tokenizer.nextToken();
                    double dMax = new Double(m_tokenizer.nextToken()).doubleValue();
                    double dRangeMax =  new Double(m_tokenizer.nextToken()).doubleValue();
                    double dMin = new Double(m_tokenizer.nextToken()).doubleValue();
                    double dRangeMin = new Double(m_tokenizer.nextToken()).doubleValue();

                    double[] dCoefficients = ULGHelp.computeSlopeAndIntercept(dMax,dRangeMax,dMin,dRangeMin);
                    dSlope = dCoefficients[0]; //slope is m (y=mx+b)
                    dIntercept = dCoefficients[1]; //intercept is b (y=mx + b)

                    //add a new DataAssistant Param Object
                    OLDataAssistantParamsX objDAParams = new OLDataAssistantParamsX();
                    objDAParams.setDA_ID("lsa"); //we have scaled series also called linear scaled series
                    objDAParams.setDARawSeries(objChannel.getMeasurementObj().getLongProp());
                    objDAParams.setSerialNumber(getSerialNumber());
                    objDAParams.setSubSerialNumber("0");
                    objDAParams.setObjectId(objChannel.getObjectId());
                    objDAParams.getDA_Params().add(sScalingParams);
                    objDAParams.getNewSeriesName().add(sScaledSeriesName);
                    getLaunchParameters().getDA_Params().add(objDAParams);
                }
            }


			// calculate the starting bit offset.
			nOffset += UF4357_CHAN_1_BITS;

            // Create the statistics channels
            // each enabled statistic channel takes the next asn1 channel id
            int nStatsAsn1Index = ASN1_CHANNEL_INDEX;

            if (getLaunchParameters().isLoggingOptionsMaximum())
            {
                nStatsAsn1Index++;
               	nOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nStatsAsn1Index], null, "0.maximum", "0.max", nOffset);
                if (bHasSlopeIntercept && objChannel.isEnabled()==true)   //true if scaled series enabled
                {
                    OChannel objStatsChannel = getChannels().get(getChannels().size()-1);
                    objStatsChannel.setScaledStatistic(true);
                    objStatsChannel.setScaledSlope(dSlope);
                    objStatsChannel.setScaledIntercept(dIntercept);
                    String sStatisticName = MessageFormat.format(olmessageBundle.getString("0.maximum"),sScaledSeriesName);
                    String sAbbStatisticName = MessageFormat.format(olmessageBundle.getString("0.max"),sScaledSeriesName);
                    objStatsChannel.getObjMeasurement().setLongProp(sStatisticName);
                    // The stats channel just added is always the last entry in getChannels(), so
                    // it is read back by size()-1 right after setUpLoggerFilteredChannel returns.
                    objStatsChannel.getObjMeasurement().setProp(sAbbStatisticName);
                    objStatsChannel.getMeasurementObj().setUnit(sScaledSeriesUnits);
                }
            }

            if (getLaunchParameters().isLoggingOptionsMinimum())
            {
                nStatsAsn1Index++;
				nOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nStatsAsn1Index], null, "0.minimum", "0.min", nOffset);
                if (bHasSlopeIntercept && objChannel.isEnabled()==true)   //true if scaled series enabled
                {
                    OChannel objStatsChannel = getChannels().get(getChannels().size()-1);
                    objStatsChannel.setScaledStatistic(true);
                    objStatsChannel.setScaledSlope(dSlope);
                    objStatsChannel.setScaledIntercept(dIntercept);
                    String sStatisticName = MessageFormat.format(olmessageBundle.getString("0.minimum"),sScaledSeriesName);
                    String sAbbStatisticName = MessageFormat.format(olmessageBundle.getString("0.min"),sScaledSeriesName);
                    objStatsChannel.getObjMeasurement().setLongProp(sStatisticName);
                    objStatsChannel.getObjMeasurement().setProp(sAbbStatisticName);
                    objStatsChannel.getMeasurementObj().setUnit(sScaledSeriesUnits);
                }
            }

            if (getLaunchParameters().isLoggingOptionsAverage())
            {
                nStatsAsn1Index++;
				nOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nStatsAsn1Index], null, "0.average", "0.avg", nOffset);
                if (bHasSlopeIntercept && objChannel.isEnabled()==true)   //true if scaled series enabled
                {
                    OChannel objStatsChannel = getChannels().get(getChannels().size()-1);
                    objStatsChannel.setScaledStatistic(true);
                    objStatsChannel.setScaledSlope(dSlope);
                    objStatsChannel.setScaledIntercept(dIntercept);
                    String sStatisticName = MessageFormat.format(olmessageBundle.getString("0.average"),sScaledSeriesName);
                    String sAbbStatisticName = MessageFormat.format(olmessageBundle.getString("0.avg"),sScaledSeriesName);
                    objStatsChannel.getObjMeasurement().setLongProp(sStatisticName);
                    objStatsChannel.getObjMeasurement().setProp(sAbbStatisticName);
                    objStatsChannel.getMeasurementObj().setUnit(sScaledSeriesUnits);
                }
            }

            if (getLaunchParameters().isLoggingOptionsStdDeviation())
            {
                nStatsAsn1Index++;
				// The standard deviation channel is also given the object id one position before
				// its own, which is the statistic id used just before it in this sequence.
				nOffset = setUpLoggerFilteredChannel(objChannel, ASN1_CHANNEL_IDS[nStatsAsn1Index], new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[nStatsAsn1Index - 1]), "0.standard.deviation", "0.std.dev", nOffset);
                if (bHasSlopeIntercept && objChannel.isEnabled()==true)   //true if scaled series enabled
                {
                    OChannel objStatsChannel = getChannels().get(getChannels().size()-1);
                    objStatsChannel.setScaledStatistic(true);
                    objStatsChannel.setScaledSlope(dSlope);
                    // Standard deviation is scaled by the slope only; an offset does not change
                    // spread, so the intercept is forced to 0.0 here while the other statistics
                    // use dIntercept.
                    objStatsChannel.setScaledIntercept(0.0);
                    String sStatisticName = MessageFormat.format(olmessageBundle.getString("0.standard.deviation"),sScaledSeriesName);
                    String sAbbStatisticName = MessageFormat.format(olmessageBundle.getString("0.std.dev"),sScaledSeriesName);
                    objStatsChannel.getObjMeasurement().setLongProp(sStatisticName);
                    objStatsChannel.getObjMeasurement().setProp(sAbbStatisticName);
                    objStatsChannel.getMeasurementObj().setUnit(sScaledSeriesUnits);
                }
            }
        }

        // battery channel
        // create the battery measurement object
        final int BATT_ASN1_ID_INDEX = UF4357_CHAN_COUNT * UF4357_SENSOR_CHANNEL_COUNT; //the asn1 channel id of the battery

        OChannelTag objGroup3 = getChannelTagAt(UF4357_SENSOR_CHANNEL_COUNT, arrayTags);

        // The battery channel is 8 bits wide. Its raw offset is fixed, but its offset in the
        // channel data follows all the sensor and statistic channels.
        OChannel objChannel = new OChannel(UF4357_BATT_BITS, 0, 8,
        	5, objGroup3.isEnabled(), this);
        objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATT_ASN1_ID_INDEX]));

        objChannel.setObjMeasurement(new OMBattery_Type16());

        //---Set up internal sensor options
        objChannel.getOSensorChoices().setUpInternalSensor(
        "battery", "logger.battery.voltage.uc",
        objChannel.getObjMeasurement(), false,
        5);

        objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
        objChannel.setLoggersBatteryChannel(true); //this battery measurement is also Logger Battery
        objChannel.setBitOffsetInChanData(nOffset);
        objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[UF4357_BATT_OFFSET] );  //battery channel always at fixed bit offset
        m_objChannelCollection.add(objChannel);
        //no stats channels for battery

        return getChannels().size();
    }


	/** writes the default sensor/alarm tag group to the stream
	 * returns: true if the data was written, false on error
	 */
	public boolean constructSensorData(DataOutputStream dos)
	{
	    // Writes one default group for external sensor 1. Each tag is written as a 2-byte id and a
	    // length byte, followed by that many value bytes, and group tags have length 0. Any stream
	    // error is reported as false.
	    try
	    {
	        // EXTERNAL SENSOR #1
	        dos.writeShort(34838);
	            dos.writeByte(0);
	            dos.writeShort(34952);
	            	dos.writeByte(0);
	 		            dos.writeShort(34827);
	        			dos.writeByte(1);
	        				dos.writeByte(1);
			        dos.writeShort(34828);
	        			dos.writeByte(1);
	        				dos.writeByte(0);
			        dos.writeShort(34994);
	        			dos.writeByte(1);
	        				dos.writeByte(0);
		        	dos.writeShort(34833);
	        			dos.writeByte(0);
			        	dos.writeShort(34995);
		        			dos.writeByte(1);
		        				dos.writeByte(0);

	        return true;
	    }
	    catch(Exception exp)
	    {
	        return false;
	    }

	}

        public boolean usesCXStyleEvents() {
            return true;
        }

    /** returns the maximum memory available to the device in bytes
    * params: none
    * returns: the memory size in bytes */
    public int getMaxMemorySize()
    {
        return LOGGER_MEMORY_SIZE;
    }

	// PRIVATE METHODS
	private OChannelTag getChannelTagAt(final int index, final ArrayList list)
	{
	    // A fresh tag is returned when the index is outside the list, so callers always get a
	    // non-null tag. The error is only logged.
	    OChannelTag tag = new OChannelTag(this);
	    try
	    {
	        tag = (OChannelTag) list.get(index);
	    }
	    catch(Exception e)
	    {
	        m_logger.error("OLoggerUF4356:setupChannels - error on channel tag data list");
	    }
	    return tag;
	}


/** Added to retrieve external sensors for this logger for use in Presentation */
    public String[] getExternalSensors()
    {
        //if the external sensor table is non-null, then create a list of the
        //different sensor names for the necessary length
        if (m_externalSensorTable != null && m_externalSensorTable.length > 0)
        {
            String[] aryTableDesc = new String[m_externalSensorTable.length];
            for (int i=0; i < m_externalSensorTable.length; i++)
                aryTableDesc[i] = m_externalSensorTable[i].getName();
            return aryTableDesc;
        }
        //else return a list with a single empty entry
        return new String[1];

    }

    /**
     * Only physical channels 0 to 3 have ids; any other index, including the battery, returns
     * null.
     */
    protected ObjectId findObjectIdForPhysicalChannelIndex(int nPhysicalChannel) {
        switch (nPhysicalChannel) {
            case 0:
                return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_1_INDEX]);
            case 1:
                return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_2_INDEX]);
            case 2:
                return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_3_INDEX]);
            case 3:
                return new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[CHANNEL_4_INDEX]);
        }
        return null;
    }
}
