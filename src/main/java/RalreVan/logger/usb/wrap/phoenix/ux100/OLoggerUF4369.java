/*
 * Configures a USB logger with three measured inputs (temperature, relative humidity and battery)
 * and one computed dew-point channel, on top of OLoggerUSBUX100. The two-argument constructor runs
 * initObject, which sets up the connection, the buffers, the identity and the start time-zone
 * data. deviceSpecificSetup reads header tag groups into two launch-parameter alarm channels, one
 * for temperature and one for RH. setUpChannels copies launch-parameter alarm channels 0 and 1 and
 * the logging options into the channel collection, giving each channel its bit offset in order.
 * writeChannelConfiguration and constructSensorData write per-channel tag blocks to a stream. One
 * Steinhart-Hart temperature measurement object is shared by the temperature, RH and dew-point
 * channels, so the temperature channel must be built first.
 */
package RalreVan.logger.usb.wrap.phoenix.ux100;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.connect.OConnectUSB;
import RalreVan.eeprom.OEEPROMSteinhart;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.measurement.battery.OMBattery_Type10;
import RalreVan.measurement.dewpoint.OMDewPoint_Ohmic;
import RalreVan.measurement.relativehumidity.OMRH_Ohmic;
import RalreVan.measurement.temperature.OMTemp_Thermistor;
import RalreVan.measurement.temperature.OMTemp_Thermistor_Steinhart_Hart;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class represents an OLoggerUF4369 logger.
 **/

public class OLoggerUF4369 extends OLoggerUSBUX100 {
  // constructors and retrieve methods  --------------------------------------
  public OLoggerUF4369() {
    // This constructor does not call initObject, so the connection, buffers, identity and
    // temperature table that initObject sets up are absent until initObject is called.
    super();
  }


  public OLoggerUF4369(OnsetSystem onsetSystem,
                       ODevice       objUSBDevice) {
    // The superclass is built first; initObject then adds the USB timeout, memory layout, buffers
    // and this model's defaults.
    super(onsetSystem, objUSBDevice);
    initObject(onsetSystem, objUSBDevice);
  }


  // instance data  --------------------------------------------------------
  protected final short            LOGGER_DEVICE_ID              = 0x1111;
  /**
   * Returned by getModel and stored as the product name during initObject.
   */
  protected final String           LOGGER_PRODUCT_NAME           = "HOBO UX100-003 Temp/RH";
  /**
   * Widened to double and passed to setStartBattery in initObject.
   */
  protected final float            LOGGER_START_BATTERY          = 2.50f;

  /**
   * The temperature channel always advances the running bit position by this width in
   * setUpChannels, and initObject passes it to createTemperatureArray.
   */
  protected final int              UF4369_TEMP_CHAN_BITS           = 12;
  protected final int              UF4369_RH_CHAN_BITS             = 12;
  /**
   * Passed as the first OChannel constructor argument for the battery channel, in the position
   * where the other channels pass numChans.
   */
  protected final int              UF4369_BATT_CHAN_BITS           = 8;
  protected final int              BITS_PER_SAMPLE_DFLT          = 12;

  /**
   * Tag group positions read through OChannelTag.getGroupData: 0 is temperature, 1 is RH and 2 is
   * battery.
   */
  protected final int              UF4369_TEMP_OFFSET            = 0;
  protected final int              UF4369_RH_OFFSET              = 1;
  protected final int              UF4369_BATT_OFFSET            = 2;
  /**
   * Evaluates to 3 and bounds the loop in setUpChannels that builds the channel mask from header
   * tags.
   */
  protected final int              UF4369_CHAN_COUNT             = UF4369_BATT_OFFSET + 1;

  public final int                 ALARM_CHANNEL_COUNT           = 2;
  
  protected final double           DEFAULT_TEMP_FOR_RH           = 10.0;

  protected final short            DEFAULT_LOCKOUT_LOW           = 1; 
  protected final short            DEFAULT_LOCKOUT_HIGH          = 1; 

  /**
   * Each id is joined with the serial number in an ObjectId to identify a channel. The first
   * number groups a sensor and the second picks its raw value or one of its filtered statistics.
   */
  protected final String           ASN1_CHANNEL_IDS[]            = {
                                                                       "1.1", // Temp channel value
                                                                       "1.2", // Temp filter max
                                                                       "1.3", // Temp filter min
                                                                       "1.4", // Temp filter avg
                                                                       "1.5", // Temp filter std dev

                                                                       "2.1", //   RH channel value
                                                                       "2.2", // RH filter max
                                                                       "2.3", // RH filter min
                                                                       "2.4", // RH filter avg
                                                                       "2.5", // RH filter std dev

                                                                       "3.1", // Battery channel value

                                                                       "4.1" // Dew point channel value
                                                                    };
  // indexes into ASN1_CHANNEL_IDS
  protected final byte             TEMP_CHANNEL_INDEX            = 0;
  /**
   * These indexes must follow the array order above, because inserting an id shifts every index
   * after it.
   */
  protected final byte             TEMP_MAX_CHANNEL_INDEX        = 1;
  protected final byte             TEMP_MIN_CHANNEL_INDEX        = 2;
  protected final byte             TEMP_AVG_CHANNEL_INDEX        = 3;
  protected final byte             TEMP_SD_CHANNEL_INDEX         = 4;
  protected final byte             RH_CHANNEL_INDEX              = 5;
  protected final byte             RH_MAX_CHANNEL_INDEX          = 6;
  protected final byte             RH_MIN_CHANNEL_INDEX          = 7;
  protected final byte             RH_AVG_CHANNEL_INDEX          = 8;
  protected final byte             RH_SD_CHANNEL_INDEX           = 9;
  protected final byte             BATTERY_CHANNEL_INDEX         = 10;

  protected final byte   DEWPOINT_CHANNEL_INDEX = 11;

  // OLogger methods  ------------------------------------------------------
  @Override public void initObject(OnsetSystem onsetSystem, ODevice objUSBDevice) {
    // Superclass state is set first; everything below builds on it.
    super.initObject(onsetSystem, objUSBDevice);
    // Must come before the cast below and before the response buffer, which is sized from the
    // connection. The cast throws ClassCastException if the connection is not an OConnectUSB.
    getConnection(onsetSystem, objUSBDevice);
    ((OConnectUSB)getOConnect()).setUSBReadTimeout((short)500);
    // Set before the OResponseData allocation below, which is sized with getMemorySize().
    setMemoryParams(131072, 4096, 512);
    
    // The value 3 is only an initial capacity; setUpChannels adds at least four channels and the
    // list grows as needed.
    m_objChannelCollection = new ArrayList<> ( 3 );
    m_objResponseData      = new OResponseData(getMemorySize());
    // Sized from the connection opened above, so this line cannot move before getConnection.
    m_byResponse           = new byte[getOConnect().getResponseBufferSize()];
    setProductID ( LOGGER_DEVICE_ID );
    setFirmwareVersionNumber((short)1);
    setManufacturer ( new String(LOGGER_MFG_NAME) );
    setProductName( new String(LOGGER_PRODUCT_NAME) );
    
    setDeploymentCount(0);
    setReadDelay(500);
    
    // establish this object's base time of creation
    Calendar objCal = Calendar.getInstance();
    setCreationDate(objCal);
  
    // set up the default start time/date values as well
    TimeZone objTZ               = TimeZone.getDefault();
    // getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 gives
    // seconds, so a zone at UTC-5 gives -18000000 ms and stores -18000.
    setStartTZOffset( objTZ.getRawOffset()/1000 );   // no DST values should be applied to the current time
    // Daylight saving is recorded separately, evaluated at the creation date stored just above, so
    // this must follow setCreationDate.
    setTZisDST(objTZ.inDaylightTime(getCreationDate().getTime()));
    // getDisplayName() gives the long, standard-time name in the default locale.
    setStartTZString( new String( objTZ.getDisplayName()) );

    // set the dtf fields for the corresponding xml and file I/O
    setDTFBehavior((short)8194);
    setDTFVersion((short)1);

    // 2.50f is exact in binary, so the widened double is exactly 2.5.
    setStartBattery((double)LOGGER_START_BATTERY);

    setTempAlarmSupported ( true );
    // setUpChannels relies on this table existing, so initObject must run before channels are set
    // up.
    createTemperatureArray(UF4369_TEMP_CHAN_BITS);
    setRHAlarmSupported ( true );
  }


    /**
     * Returns the fixed product-name constant, whatever is stored through setProductName.
     */
    @Override public String getModel()
    {
        return LOGGER_PRODUCT_NAME;
    }


    /**
     * Rebuilds the channel collection in a fixed order: temperature, the selected temperature
     * filters, RH, the selected RH filters, battery and then dew point. The return value is the
     * final collection size; with no logging options selected it is four. Any Throwable, including
     * the checked OException, is rethrown without being declared.
     */
    @Override public int setUpChannels()
    // NOTE: This routine assumes that the temperature table has already been set up. . .
    { 
        // Running bit position of the next channel in the sample data. Temperature takes bits 0 to
        // 11, so RH starts at bit 12 when no temperature filters are selected.
        int nextAvailableBit                = 0;
        // Passed as the first OChannel constructor argument for the temperature, RH and dew-point
        // channels.
        int numChans                        = 12;
        int tableIndex                      = 1;
        int tableOffset                     = 0;
        int iChanMask                       = 0;
        // Single-bit probe shifted left once per loop pass: 0x1, 0x2 and 0x4 for tag groups 0, 1
        // and 2. These are the same bits tested later for temperature, RH and battery.
        int iChanData                       = 0x1;
        OChannel             objChannel     = null;
        OChannel             objTempChannel = null;
        OChannel             objRHChannel   = null;
        OChannelTag          objChanTag     = null;    
        ObjectId[]           filteredIds    = new ObjectId[4];  // for the filtered channels

        try
        {
            // The mask comes from one of two sources. A running logger whose header was not
            // recovered is asked directly. Otherwise the enabled flag in each channel's header tag
            // group is used.
            if ( isRunning() && !wasHeaderRecovered())
            {
                // go chat with logger to get dropped channels.
                try
                {
                    iChanMask = executeGETCHANCommand();
                } 
                catch (Exception e)
                {
                    // Any failure of the logger command is wrapped in an OException carrying the
                    // original message.
                    throw new OException(2, 2014, e.getMessage());
                }
            }
            else
            {
                // No channels are dropped here.  Tag top bit tells you if channel disabled.
                for (int i = 0; i != UF4369_CHAN_COUNT; i++, iChanData = iChanData << 1)
                {
                    objChanTag = new OChannelTag();
                    if ( objChanTag.getGroupData(m_objTagDataList.getTagList(), i))
                    {
                        if (objChanTag.isEnabled())
                        {
                            iChanMask |= iChanData;
                        }
                    } 
                }
            }
            // Clears the collection so that a repeated call does not leave earlier channel objects
            // in it.
            if (m_objChannelCollection.size() > 0)
            {
                m_objChannelCollection.clear();
            }
            
            // Taking case of the trivial case of the simple temperature channel.
            tableOffset = TEMP_CHANNEL_INDEX;
            // Bit 0 of the mask gives the temperature channel's enabled state; the dew-point
            // channel also depends on it.
            boolean isTempEnabled  = ((iChanMask & 0x1) > 0)?true:false;
            objChannel = new OChannel(numChans,
                                      0,
                                      0,
                                      tableIndex,
                                      isTempEnabled,
                                      this);
                                                 
            // Joins the serial number with the raw temperature id; the same ObjectId is built
            // again in writeChannelConfiguration to find this channel.
            objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            // Kept so the RH and dew-point channels can list temperature as a secondary and the
            // final ChannelGroup can use it as the parent.
            objTempChannel = objChannel;

            objChanTag = new OChannelTag();
            // The return value is not checked here, unlike in the mask loop; the tag's name is
            // used later whether or not the group was found.
            objChanTag.getGroupData(m_objTagDataList.getTagList(), tableOffset); // Get the internal sensor tag.
                              
            // Use Steinhart-Hart coefficients.
            OEEPROMSteinhart oe = (OEEPROMSteinhart)getEEPROM();
            // This measurement object, mc, is reused by the RH measurement and the dew-point
            // measurement, so all three conversions share one set of coefficients.
            OMTemp_Thermistor_Steinhart_Hart mc = new OMTemp_Thermistor_Steinhart_Hart();
            mc.setCoefficientArray(oe.getSteinhartCoefficients());
            objChannel.setObjMeasurement(mc);
             
            // This takes care of setting up common fields in the sensor choices object 
            objChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", new OMTemp_Thermistor() , false, tableIndex);
            objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
            objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
            objChannel.setBitOffsetInChanData(0);
            // The bit offset in channel data is the running position, which is 0 for the first
            // channel. The raw bit offset comes from the superclass's fixed per-input table.
            objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[TEMP_CHANNEL_INDEX] );   // index to temp table is 0.
            objChannel.setPhysicalChannelNumber( 0 );
            objChannel.setAlarmValues(getTempAlarmValues());
            // The inverted-table flag is set on both the channel and alarm channel 0, so both read
            // raw values the same way.
            objChannel.setRawTableInverted(true);
            getLaunchParameters().getAlarmChannel(0).setRawTableInverted(true);
             
            objChannel.setAlarmSupported ( true );
            objChannel.setEventBurstLoggingSupported(true);
               
            // The enabled flags, mode, lockout counts and range below are all copied from
            // launch-parameter alarm channel 0.
            objChannel.setEventBurstLoggingEnabled ( getLaunchParameters().isEventBurstLoggingSelected() );
            objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled());
            objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled());
                
            objChannel.setAlarmMode ( getLaunchParameters().getAlarmChannel(0).getAlarmMode() );
            objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutHighAlarm() );
            objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(0).getLockoutLowAlarm() );

            objChannel.setAlarmMax ( getLaunchParameters().getAlarmChannel(0).getAlarmMax() );
            objChannel.setAlarmMin ( getLaunchParameters().getAlarmChannel(0).getAlarmMin() );

            // When a limit is disabled it falls back to the channel's alarm min or max copied just
            // above, instead of keeping a stale threshold.
            if (getLaunchParameters().getAlarmChannel(0).isLowAlarmEnabled())
                objChannel.setAlarmLow ( getLaunchParameters().getAlarmChannel(0).getAlarmLow() );
            else
                objChannel.setAlarmLow ( objChannel.getAlarmMin() );
             
            if (getLaunchParameters().getAlarmChannel(0).isHighAlarmEnabled())
                    objChannel.setAlarmHigh ( getLaunchParameters().getAlarmChannel(0).getAlarmHigh() );
            else
                objChannel.setAlarmHigh ( objChannel.getAlarmMax() );
           
            // set the names of the channels to the names in the channel suffix tags in the USB packet
            objChannel.setChannelName(objChanTag.getChannelName());
            objChannel.setLabel(objChanTag.getChannelName());
                
            // Add the completed channel to the collection
            getChannels().add ( objChannel );
            // Temperature always advances by the fixed 12-bit width, whereas RH advances by the
            // channel's own getBitSize().
            nextAvailableBit = nextAvailableBit + UF4369_TEMP_CHAN_BITS;
             
            //  Are filtered channels turned on?                   
            if (getLaunchParameters().isLoggingOptionsMaximum()   )
            {
                nextAvailableBit = setUpLoggerFilteredChannel(objChannel,
                    ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX], 
                    null, 
                    "0.maximum", 
                    "0.max", 
                    nextAvailableBit);
                
            }    
            if ( getLaunchParameters().isLoggingOptionsMinimum()   ) 
            {
                nextAvailableBit = setUpLoggerFilteredChannel(objChannel,
                    ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX], 
                    null, 
                    "0.minimum", 
                    "0.min",
                    nextAvailableBit);
            }
            

            if ( getLaunchParameters().isLoggingOptionsAverage()   ) 
            {
                nextAvailableBit = setUpLoggerFilteredChannel(objChannel,
                    ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX], 
                    null, 
                    "0.average", 
                    "0.avg", 
                    nextAvailableBit);
            }
            

            if ( getLaunchParameters().isLoggingOptionsStdDeviation() ) 
            {
                // The standard deviation pass uses the temperature average's ObjectId as its third
                // argument.
                nextAvailableBit = setUpLoggerFilteredChannel(objChannel,
                    ASN1_CHANNEL_IDS[TEMP_SD_CHANNEL_INDEX],
                    new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]),
                    "0.standard.deviation", 
                    "0.std.dev", 
                    nextAvailableBit);
            }

            // ~~~~~~~~~~~~
            //  RH Channel
            // ~~~~~~~~~~~~  
            tableIndex = 2;   // from GetChannelMask
            // Picks tag group 1 for the RH channel's tag data below.
            tableOffset = UF4369_RH_OFFSET;

            // Bit 1 of the mask gives RH's enabled state.
            boolean isRHEnabled = ((iChanMask & 0x2) > 0)?true:false;
            // The third argument is the number of channels already added: 1 with no temperature
            // filters, or up to 5 with all four.
            objChannel = new OChannel(numChans,
                         0,
                         getChannels().size(),   // from GetChannelMask  (use size for index if not sure highest one present.)
                         tableIndex,
                         isRHEnabled,
                         this);
                                                           
            objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
            objRHChannel = objChannel;
            objChanTag = new OChannelTag();
            objChanTag.getGroupData(m_objTagDataList.getTagList(), tableOffset); // Get the internal sensor tag.
            // Marks the RH channel to use real values for its limits; the 0.0 and 100.0 defaults
            // below are set in that form.
            objChannel.setUsesRealForLimits(true);
                           
            // RH is computed with the temperature measurement of the temperature channel.
            OMRH_Ohmic objRHMeas = new OMRH_Ohmic(mc);  
            
            objChannel.setObjMeasurement(objRHMeas);
            // This takes care of setting up common fields in the sensor choices object 
            objChannel.getOSensorChoices().setUpInternalSensor("rh", "relative.humidity", objRHMeas, false, tableIndex);
            objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
            objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
          
            // The RH data starts wherever the temperature channel and its filters ended, for
            // example bit 12 with no filters selected.
            objChannel.setBitOffsetInChanData(nextAvailableBit);
            objChannel.setRawBitOffset(nextAvailableBit);
            objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[1] );
            objChannel.setPhysicalChannelNumber( 1 );
            
            // add the temperature channel as a required secondary.
            objChannel.addSecondaryChannelHandle(objTempChannel.getHandle());
            objChannel.addSecondaryChannelHandle(objChannel.getHandle());   // TODO - why is this needed? (follow pattern here)
            
            // Set the limits of THIS channel.
            objChannel.setRawTableInverted(false);
            // The RH raw table is not inverted; this is set on both the channel and alarm channel
            // 1 to keep them alike.
            getLaunchParameters().getAlarmChannel(1).setRawTableInverted(false);
           
            // These settings come from launch-parameter alarm channel 1, in the same way as the
            // temperature block.
            objChannel.setAlarmSupported ( true );
            objChannel.setEventBurstLoggingSupported(true);
            objChannel.setEventBurstLoggingEnabled ( getLaunchParameters().isEventBurstLoggingSelected() );
            objChannel.setHighAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled());
            objChannel.setLowAlarmEnabled(getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled());
            objChannel.setAlarmMode ( getLaunchParameters().getAlarmChannel(1).getAlarmMode() );
            objChannel.setNumSamplesHighAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutHighAlarm() );
            objChannel.setNumSamplesLowAlarm(getLaunchParameters().getAlarmChannel(1).getLockoutLowAlarm() );
            objChannel.setAlarmMax(getLaunchParameters().getAlarmChannel(1).getAlarmMax() );
            objChannel.setAlarmMin ( getLaunchParameters().getAlarmChannel(1).getAlarmMin() );

            // Disabled RH limits default to the fixed bounds 0.0 and 100.0, not to the alarm min
            // and max as temperature does. deviceSpecificSetup uses the same defaults.
            if (getLaunchParameters().getAlarmChannel(1).isLowAlarmEnabled())                   
                objChannel.setAlarmLow ( getLaunchParameters().getAlarmChannel(1).getAlarmLow() );
            else
                objChannel.setAlarmLow (0.0 );
            
            if (getLaunchParameters().getAlarmChannel(1).isHighAlarmEnabled())                           
                    objChannel.setAlarmHigh ( getLaunchParameters().getAlarmChannel(1).getAlarmHigh() );
            else
                objChannel.setAlarmHigh ( 100.0 );
            
            objChannel.setChannelName(objChanTag.getChannelName());
            objChannel.setLabel(objChanTag.getChannelName());
             // Add the completed channel to the collection
            getChannels().add ( objChannel );
            // Advances by the bit size the channel reports rather than by a fixed constant.
            nextAvailableBit = nextAvailableBit + objChannel.getBitSize();
             
            //  Are filtered channels turned on?                   
            if ( getLaunchParameters().isLoggingOptionsMaximum()   )   
            {
                // RH filters pass the ObjectId of the matching temperature filter as the third
                // argument; both standard deviation passes use the temperature average id.
                nextAvailableBit = setUpLoggerFilteredChannel(objChannel, 
                             ASN1_CHANNEL_IDS[RH_MAX_CHANNEL_INDEX], 
                             new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_MAX_CHANNEL_INDEX]), 
                             "0.maximum", 
                             "0.max", 
                             nextAvailableBit);
                
            }    
                
            if ( getLaunchParameters().isLoggingOptionsMinimum()   ) 
            {
                nextAvailableBit = setUpLoggerFilteredChannel(objChannel,
                    ASN1_CHANNEL_IDS[RH_MIN_CHANNEL_INDEX], 
                    new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_MIN_CHANNEL_INDEX]), 
                    "0.minimum", 
                    "0.min", 
                    nextAvailableBit);
             }    
            
            if ( getLaunchParameters().isLoggingOptionsAverage()   )  
            {
                nextAvailableBit = setUpLoggerFilteredChannel(objChannel,
                    ASN1_CHANNEL_IDS[RH_AVG_CHANNEL_INDEX], 
                    new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), 
                    "0.average", 
                    "0.avg", 
                    nextAvailableBit);
             }
                
            if ( getLaunchParameters().isLoggingOptionsStdDeviation() ) 
            {
                nextAvailableBit = setUpLoggerFilteredChannel(objChannel,
                    ASN1_CHANNEL_IDS[RH_SD_CHANNEL_INDEX], 
                    new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_AVG_CHANNEL_INDEX]), 
                    "0.standard.deviation", 
                    "0.std.dev", 
                    nextAvailableBit);
             }
         
            // ~~~~~~~~~~~~~~~~~
            //  Battery Channel
            // ~~~~~~~~~~~~~~~~~
            tableIndex = 5;   // from GetChannelMask
            // Bit 2 of the mask gives the battery channel's enabled state.
            boolean isBattEnabled = ((iChanMask & 0x4) > 0)?true:false;
            // The battery uses an 8-bit width in the constructor position where the other channels
            // pass numChans.
            objChannel = new OChannel(UF4369_BATT_CHAN_BITS,
                         0,
                         getChannels().size(),   // from GetChannelMask  (use size for index if not sure highest one present.)
                         tableIndex,
                         isBattEnabled,
                         this);

            objChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
            // Separate OMBattery_Type10 instances are given to the channel and to the sensor
            // choices.
            objChannel.setObjMeasurement(new OMBattery_Type10());
            objChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc", new OMBattery_Type10(), false, tableIndex );
            objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
            objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());                 
            objChannel.setLoggersBatteryChannel( true );
            // The battery data follows the last RH channel or filter. nextAvailableBit is not
            // advanced afterwards because no further channel uses it.
            objChannel.setBitOffsetInChanData(nextAvailableBit);
            objChannel.setRawBitOffset( UFXXX_FIXED_CHANNEL_BIT_OFFSETS[2] );
            objChannel.setPhysicalChannelNumber( 2 );   // 3rd analog input overall.
            getChannels().add ( objChannel );

            // ~~~~~~~~~~~~~~~~~~~
            //  Dew Point Channel
            // ~~~~~~~~~~~~~~~~~~~
            tableIndex = getChannels().size();
            
            // Dew point is enabled only when both of its inputs are. With mask 0b101, RH is off,
            // so dew point is off too.
            boolean isDewPointEnabled = (isTempEnabled && isRHEnabled);
            objChannel = new OChannel (numChans,
                                       0,
                                       tableIndex,
                                       6,
                                       isDewPointEnabled,
                                       this);
            objChannel.setObjectId( new ObjectId (getSerialNumber(), ASN1_CHANNEL_IDS[DEWPOINT_CHANNEL_INDEX]));

            // Marked as not real, and it gets no bit offsets because its values are computed from
            // the temperature and RH channels.
            objChannel.setReal( false );
            // Combines the shared temperature measurement with the RH measurement, which already
            // holds the same temperature object.
            objChannel.setObjMeasurement( new OMDewPoint_Ohmic( mc, objRHMeas ) );
            objChannel.setLongDescription(objChannel.getMeasurementObj().getLongProp());
            objChannel.setShortDescription(objChannel.getMeasurementObj().getProp());
            // Must add temperature and RH channels as a secondaries.
            objChannel.addSecondaryChannelHandle(objTempChannel.getHandle());
            objChannel.addSecondaryChannelHandle(objRHChannel.getHandle());           
            
            // Not a physical channel, so the bit offsets are not set.
            getChannels().add(objChannel);
           
        	try
        	{
        		// Groups RH as dependent on temperature. If this fails, the error is only logged
        		// and the channels added above stay in the collection.
        		getChannelGroup().add(new ChannelGroup (new ArrayList<>(Arrays.asList(objRHChannel)), objTempChannel, ChannelGroup.RELATIONSHIP.DEPENDENT));
        	}
        	catch ( Exception e )
        	{
        		m_logger.error("OLoggerUF4369:setupChannels - exception on creation of ChannelGroup, ex = " +
        				e.getLocalizedMessage());
        	}
        }             
        catch ( Throwable t )
	    {
             // The helper's generic type makes the compiler treat the Throwable as unchecked, so
             // OException and errors leave this method unchanged. The return statement below is
             // not reached in that case.
             throw rethrowUnchecked(t);
        }
        // Returns the total number of channels now in the collection.
        return getChannels().size();
    }
  

    @Override public byte[] writeChannelConfiguration(DataOutputStream dos)
    //! override to save the configuration data bytes to the engineering channel
    //! param[out] is the stream 
    //! returns engineering channel configuration bytes buffer
    {
        // Collects one bit per channel enabled state, with temperature in bit 0, RH in bit 1 and
        // battery in bit 2. This is returned as the first two bytes.
        short fByteValue                     = 0;
        byte  tmpconfig[]                    = new byte[7];
        byte  pRetBuffer[]                   = null;
        // Temperature is taken by list position 0 here, whereas RH and battery are later found by
        // ObjectId.
        OChannel tempAlarm                   = getLaunchParameters().getChannel(0);
       
        try
        {
            //***** TEMP *****
            dos.writeShort(34838);
            // Each entry is a 2-byte tag id, a 1-byte length, and that many bytes of data;
            // zero-length tags carry only the id.
            dos.writeByte(0);
            
            dos.writeShort(34952);
            dos.writeByte(0);

            dos.writeShort(34827);
            dos.writeByte(1);
            // The enable byte written here also sets the matching bit in the returned mask.
            short nEnabled = (short)( getLaunchParameters().getChannels().get(0).isEnabled()?1:0);
            dos.writeByte(nEnabled);
            fByteValue |= (nEnabled == 1?1:0) << 0;
            
            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(0);
               
            if (tempAlarm!=null)
            {
                if (tempAlarm.getChannelName()!=null)
                {
                    // The name is written with a 1-byte length prefix followed by its bytes in the
                    // platform default charset.
                    dos.writeShort(34997);
                    byte[] strbytes = tempAlarm.getChannelName().getBytes();
                    dos.writeByte(strbytes.length);
                    dos.write(strbytes);
                }
            }   // end of if

            // Alarm settings take precedence over burst logging. Alarm data comes from alarm
            // channel 0, while burst data comes from the temperature channel found by ObjectId.
            // Either is written only when a high or low limit is enabled.
            if (getLaunchParameters().isEventAlarmingSelected())
            {
                tempAlarm = getLaunchParameters().getAlarmChannel(0);
                if ( tempAlarm != null) 
                { 
                    // Based on thresholding of data, do we write values?
                    if (tempAlarm.isHighAlarmEnabled() || tempAlarm.isLowAlarmEnabled())
                    {
                        writeChannelAlarmBurstConfiguration(tempAlarm, dos, true);  // true for alarm
                    }
                } 
            }  
            else
            {
                if (getLaunchParameters().isEventBurstLoggingSelected())
                {
                    tempAlarm = getOnsetSystem().findChannel(getLaunchParameters().getChannels(),
                            new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
                    if ( tempAlarm != null) 
                    { 
                        // Based on thresholding of data, do we write values?
                        if (tempAlarm.isHighAlarmEnabled() || tempAlarm.isLowAlarmEnabled())
                        {
                            writeChannelAlarmBurstConfiguration(tempAlarm, dos, false);  // false for burst.
                        }
                    } 
                }
            }

            // Each channel block ends with this zero-length tag.
            dos.writeShort(34833);
            dos.writeByte(0);
            
            // ~~~~~~~~~~~~~~
            // RH Channel TAG
            // ~~~~~~~~~~~~~~
            //***** RH *****
            dos.writeShort(34838);
            dos.writeByte(0);
            
            dos.writeShort(34952);
            dos.writeByte(0);

            dos.writeShort(34827);
            dos.writeByte(1);
            // RH is found by its ObjectId in the launch parameters' channel list.
            OChannel objTemp = getOnsetSystem().findChannel(getLaunchParameters().getChannels(),
                                                        new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
            nEnabled = (short)( objTemp.isEnabled()?1:0);
            dos.writeByte(nEnabled);
            // The RH enabled state goes into bit 1 of the returned mask.
            fByteValue |= (nEnabled == 1?1:0) << 1;
            
            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(0);
            
            if (objTemp!=null)
            {
                if (objTemp.getChannelName()!=null)
                {
                    dos.writeShort(34997);
                    byte[] strbytes = objTemp.getChannelName().getBytes();
                    dos.writeByte(strbytes.length);
                    dos.write(strbytes);
                }
            }   // end of if

            if (getLaunchParameters().isEventAlarmingSelected())
            {
                // In alarm mode, RH uses alarm channel 1, which is built by deviceSpecificSetup as
                // the RH alarm.
                objTemp = getLaunchParameters().getAlarmChannel(1);
                if ( objTemp != null) 
                { 
                    // Based on thresholding of data, do we write values?
                    if (objTemp.isHighAlarmEnabled() || objTemp.isLowAlarmEnabled())
                    {
                        writeChannelAlarmBurstConfiguration(objTemp, dos, true);  // true for alarm
                    }
                }
            }
            else
            {
                if (getLaunchParameters().isEventBurstLoggingSelected())
                {
                    objTemp = getOnsetSystem().findChannel(getLaunchParameters().getChannels(),
                                                          new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
                    if ( objTemp != null) 
                    { 
                        // Based on thresholding of data, do we write values?
                        if (objTemp.isHighAlarmEnabled() || objTemp.isLowAlarmEnabled())
                        {
                            writeChannelAlarmBurstConfiguration(objTemp, dos, false);  // false for burst
                        }
                    }
                }
            }

            dos.writeShort(34833);
            dos.writeByte(0);
            
            // ~~~~~~~~~~~~~~~~~~
            // Battery Channel TAG
            // ~~~~~~~~~~~~~~~~~~
            //***** BATTERY *****
            dos.writeShort(34838);
            dos.writeByte(0);
                  
            dos.writeShort(34952);
            dos.writeByte(0);

            dos.writeShort(34827);
            dos.writeByte(1);
            // The battery block has only the enable and fixed tags, with no name or alarm and
            // burst data.
            OChannel objTemp2 = getOnsetSystem().findChannel(getLaunchParameters().getChannels(),
                    new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[BATTERY_CHANNEL_INDEX]));
            nEnabled = (short)( objTemp2.isEnabled()?1:0);
            dos.writeByte(nEnabled);
            // The battery enabled state goes into bit 2. For example, with all three enabled the
            // mask is 0b111, which is 7.
            fByteValue |= (nEnabled == 1?1:0) << 2;
            
            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(0);

            dos.writeShort(34833);
            dos.writeByte(0);

           // Last config tag is the current units tag.
           dos.writeShort(34911);
           // This is the same units tag id that deviceSpecificSetup reads, where a value of 0
           // selects US units.
           dos.writeByte(1);
           // 0 for U.S. units, 1 otherwise
           dos.writeByte(getLaunchParameters().getUSUnits()?0:1);
        } 
        catch (Exception e) 
        {
            // Any exception while writing returns null; bytes already written to the stream remain
            // there.
            return null;
        }
             
        // -----
        // Create engineering channel configuration bytes buffer
        pRetBuffer = new byte[(2 + tmpconfig.length)];   // 2 = 'short' size

        // The mask is stored high byte first. For example, with temperature and RH enabled and
        // battery off, fByteValue is 3 and the buffer starts 0x00, 0x03.
        pRetBuffer[0] = (byte)(fByteValue >> 8);
        pRetBuffer[1] = (byte)(fByteValue);
        // Copies tmpconfig after the mask, from index 2 onward.
        for (int i = 2, ch = 0 ; ch < tmpconfig.length; i++, ch++)
        {
            pRetBuffer[i] = tmpconfig[ch];
        }        
        return pRetBuffer;
    }
	
  
    /**
     * Writes a fixed default block that does not depend on launch parameters: temperature and RH
     * are enabled and battery is disabled. Temperature and RH each get a mode tag of 0, and the
     * block ends with a byte tag of 0. Returns false if any write throws, otherwise true.
     */
    @Override public boolean constructSensorData(DataOutputStream dos)
    // Construct Engineering Channel Configuration Tag Block
	{
        boolean fReturnCode = true;
        try
        {
            // ~~~~~~~~~~~
            // Temperature TAG
            // ~~~~~~~~~~~
            dos.writeShort(34838);
            dos.writeByte(0);
            
            dos.writeShort(34952);
            dos.writeByte(0);

            short nEnabled = 1;
            dos.writeShort(34827);
            dos.writeByte(1);
            dos.writeByte(nEnabled);

            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(0);
            
            // This is the same tag id that deviceSpecificSetup reads as the alarm mode within an
            // alarm group.
            dos.writeShort(34994);
            dos.writeByte(1);
            dos.writeByte(0);

            dos.writeShort(34833);
            dos.writeByte(0);
            
            // ~~~~~~~~~~~
            // RH TAG
            // ~~~~~~~~~~~
            dos.writeShort(34838);
            dos.writeByte(0);
            
            dos.writeShort(34952);
            dos.writeByte(0);

            nEnabled = 1;
            dos.writeShort(34827);
            dos.writeByte(1);
            dos.writeByte(nEnabled);

            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(0);
            
            dos.writeShort(34994);
            dos.writeByte(1);
            dos.writeByte(0);

            dos.writeShort(34833);
            dos.writeByte(0);
            
            // ~~~~~~~~~~~~~~~~~
            // Battery Voltage TAG
            // ~~~~~~~~~~~~~~~~~
            dos.writeShort(34838);
            dos.writeByte(0);
            
            dos.writeShort(34952);
            dos.writeByte(0);

            // battery not enabled.
            nEnabled = 0;
            dos.writeShort(34827);
            dos.writeByte(1);
            dos.writeByte(nEnabled);

            dos.writeShort(34828);
            dos.writeByte(1);
            dos.writeByte(0);

            dos.writeShort(34833);
            dos.writeByte(0);

            // This is the same tag id that deviceSpecificSetup reads into setMaintainAlarmMode.
            dos.writeShort(34995);
            dos.writeByte(1);
            dos.writeByte(0);
        } 
        catch (Exception e) 
        {
            fReturnCode = false;
        }
      
        return fReturnCode;
	}


    @Override public String[] getExternalSensors()
    {
        // Returns a one-element array whose only element is null.
        return new String[1];
    }


    @Override public int getAlarmChannelCount()
    {
        // Counts the temperature and RH alarm channels, which are the two that deviceSpecificSetup
        // adds.
        return 2;
    }


    /**
     * Reads the header tags into launch parameters. It applies two single-byte settings, then
     * builds a temperature and an RH alarm channel from the first two matching tag groups. Returns
     * false if a group is not found or launch parameters are absent, otherwise true.
     */
    @Override public boolean deviceSpecificSetup( byte[] byResponse )
    {
        byte        tagByteValue            = (byte)0xFF;

        // A negative byte is not applied; only values 0 to 127 change the setting.
        tagByteValue = m_objTagDataList.getTagByteValue(34995);
        if ( tagByteValue >= 0 ) 
        {
            this.getLaunchParameters().setMaintainAlarmMode(tagByteValue);
        }
        
        tagByteValue = m_objTagDataList.getTagByteValue(34911);
        if ( tagByteValue >= 0 )   
        {
            // A value of 0 means US units, matching the byte that writeChannelConfiguration
            // writes.
            this.getLaunchParameters().setUSUnits(tagByteValue==0);
        }
        
        if ( this.getLaunchParameters() != null )
        {
            // Set up the temperature alarm.
            OChannel      objAlarm        = null;
            // Both alarm channels are created with this logger's hashCode as a decimal string.
            objAlarm    = new OChannel(Integer.toString(hashCode()));
                    
            objAlarm.setAlarmSupported(true);
                
            // Temperature is alarm channel number 0 with type identifier 1; RH uses 1 and 2.
            objAlarm.setChannelNumber(TEMP_CHANNEL_INDEX);
            objAlarm.setChannelTypeIdentifier(1);
            
            // Create ObjectId and hook into list
            objAlarm.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]));
            // The channel joins the alarm list before its tag group is searched for, so a false
            // return below still leaves it in the list.
            this.getLaunchParameters().getAlarmChannelList().add(objAlarm);
                
            int    index        = 0;
            int whichRep = 0;
            int tagIndex = 0;
            
            // Find the first alarm configuration group.
            tagIndex = m_objTagDataList.findTag(34838, 0, whichRep);   // looking in tag 0
		    if (tagIndex == -1) return false;
            OTagDataGroup objDataGroup = (OTagDataGroup)m_objTagDataList.getTag(tagIndex);  // access the alarm group that contains this tag
            
            if (objDataGroup!=null)
            {
                //.........get the tag value from the data group.
                OTagData objTag = objDataGroup.getTagInGroup(34851, 0);
                // Lockout counts are set only when their tags are present; otherwise the channel
                // keeps its constructed values.
                if ( objTag  != null )  objAlarm.setLockoutLowAlarm(objTag.getTagShortValue());

                objTag = objDataGroup.getTagInGroup(34852, 0);
                if ( objTag  != null )  objAlarm.setLockoutHighAlarm(objTag.getTagShortValue());

                // A present low-limit tag both sets and enables the limit. When it is absent, the
                // low alarm is disabled and the limit is set to NaN.
                objTag = objDataGroup.getTagInGroup(34859, 0);
                if ( objTag  != null )
                {
                    objAlarm.setAlarmLow(objTag.getTagFloatValue());
                    objAlarm.setLowAlarmEnabled(true);
                }
                else
                {
                    objAlarm.setLowAlarmEnabled(false);
                    objAlarm.setAlarmLow(Double.NaN);
                }
                
                objTag = objDataGroup.getTagInGroup(34860, 0);
                if ( objTag  != null )
                {
                    objAlarm.setAlarmHigh(objTag.getTagFloatValue() );
                    objAlarm.setHighAlarmEnabled(true);
                }
                else
                {
                    objAlarm.setHighAlarmEnabled(false);
                    objAlarm.setAlarmHigh(Double.NaN);
                }
                
                // The alarm mode is set only when the group has this tag.
                objTag = objDataGroup.getTagInGroup(34994, 0);
                if (objTag != null) objAlarm.setAlarmMode(objTag.getTagByteValue());
                
                // The alarm range runs from the first element to the last element of the
                // temperature alarm value table.
                objAlarm.setAlarmMin(getTempAlarmValues()[0]);
                objAlarm.setAlarmMax(getTempAlarmValues()[getTempAlarmValues().length-1]);  // last index in array.
                if (getLaunchParameters() == null)
                {
                    getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel RH object creation");
                    return false;
                }        

                // Set up the RH alarm.
                objAlarm    = new OChannel(Integer.toString(hashCode()));
                
                objAlarm.setAlarmSupported(true);
                    
                objAlarm.setChannelNumber(1);
                objAlarm.setChannelTypeIdentifier(2);
                
                // Create ObjectId and hook into list
                objAlarm.setObjectId(new ObjectId(getSerialNumber(),ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]));
                // As with temperature, the channel is in the list before its group is found.
                this.getLaunchParameters().getAlarmChannelList().add(objAlarm);
                
                // Find the second alarm configuration group, searching past the first one.
                index = m_objTagDataList.findTag(34838, tagIndex, 1);
                if (index == -1 ) return false;
                objDataGroup = (OTagDataGroup)m_objTagDataList.getTag(index);  // access the alarm group that contains this tag
                
                if (objDataGroup!=null)
                {
                    //.........get the tag value from the data group.
                   objTag = objDataGroup.getTagInGroup(34851, 0);
                   if ( objTag  != null )  objAlarm.setLockoutLowAlarm(objTag.getTagShortValue());

                   objTag = objDataGroup.getTagInGroup(34852, 0);
                   if ( objTag  != null )  objAlarm.setLockoutHighAlarm(objTag.getTagShortValue());

                   objTag = objDataGroup.getTagInGroup(34859, 0);
                   if ( objTag  != null )
                   {
                       objAlarm.setAlarmLow(objTag.getTagFloatValue());
                       objAlarm.setLowAlarmEnabled(true);
                   }
                   else
                   {
                       objAlarm.setLowAlarmEnabled(false);
                       objAlarm.setAlarmLow(0.0);
                   }
                   
                   objTag = objDataGroup.getTagInGroup(34860, 0);
                   if ( objTag  != null )
                   {
                       objAlarm.setAlarmHigh(objTag.getTagFloatValue() );
                       objAlarm.setHighAlarmEnabled(true);
                   }
                   else
                   {
                       objAlarm.setHighAlarmEnabled(false);
                       objAlarm.setAlarmHigh(100.0);
                   }
                   
                   objTag = objDataGroup.getTagInGroup(34994, 0);
                   if (objTag != null) objAlarm.setAlarmMode(objTag.getTagByteValue());
                }   // look for the alarm tag data group (no alarm data scenario)
            }   // look for the alarm tag data group (no alarm data scenario)
        }
        else
        {
            getOnsetSystem().writeLoggingMessage("deviceSpecificSetup failed on OAlarmChannel Temp object creation");
            return false;
        }
 
        // Also returns true when either cast group is null; in that case the alarm channels keep
        // their default settings.
        return true;
    }   // end of deviceSpecificSetup().

    @Override protected ObjectId findObjectIdForPhysicalChannelIndex(int channel)
    {
        ObjectId retval = null;
        // Only physical inputs 0 (temperature) and 1 (RH) map to an id; any other index, including
        // the battery input 2, gives null.
        switch ( channel ) {
          case 0:
            retval = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[TEMP_CHANNEL_INDEX]);  // Temperature
            break;
          case 1:
            // Relative humidity
            retval = new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[RH_CHANNEL_INDEX]);
            break;
        }
        return retval;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
