/*
 * Models a dissolved-oxygen USB logger whose samples pack three channels (DO, temperature,
 * battery) into one 32-bit value, and manages its lab calibration and replaceable sensor cap. Lab
 * gain, offset and date go from header tags into fields in deviceSpecificSetup, then into the DO
 * channel in setUpChannels, and back out in deviceSpecificSerialize, which rereads them live from
 * EEPROM. Cap state comes from polling the events-status command until its current-status bit
 * clears, followed by EEPROM reads in the 0xFF00 range that each pair two commands 250 ms apart.
 * Nearly every reader decodes the shared inherited buffer m_byResponse, so bytes must be copied
 * out before the next command overwrites them.
 */
package RalreVan.logger.usb.u26;

import Milebex.OSwingUtilities;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessageLibrary;
import RalreVan.OResponseData;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelTag;
import RalreVan.channel.ObjectId;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.logger.headertags.OTagData;
import RalreVan.logger.headertags.OTagDataGroup;
import RalreVan.logger.usb.OLoggerUSB;
import RalreVan.measurement.dissolvedoxygen.OMDissolvedOxygen_Concentration;
import RalreVan.measurement.temperature.OMTemp_U26;
import RalreVan.measurement.voltage.OMVoltage_StdU24Battery;
import RalreVan.sensor.OExternalSensor;

import interfaces.SensorListInterface;

import java.io.DataOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;

public class OLoggerUF297 extends OLoggerUSB {
  
  /**
   * Unit names from this bundle are what the static get...MaximumFor and get...MinimumFor helpers
   * compare their argument against.
   */
  protected static ResourceBundle processorsBundle = ResourceBundle.getBundle("Processors/Processors");
  /**
   * Supplies the cap status texts (missing, expired, unregistered, new) that getCurrentEvents and
   * the cap time formatters return.
   */
  protected static ResourceBundle olMessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
  
  // lab calibration values
  private double labCalibrationGain;
  private double labCalibrationOffset;
  /**
   * Null means no lab calibration was found; deviceSpecificSetup sets it so when the date tag is
   * all 0xFF or absent, and setUpChannels then hands a null date to the DO channel.
   */
  private Calendar labCalibrationDate;
  
  //[START]------------------------------------------------------------------------------------------[CONSTANTS]--
  // Product constants
  protected final short LOGGER_DEVICE_ID = (short) 297; //297 UF297 - HOBO U26 DO
  protected final String LOGGER_PRODUCT_NAME = "HOBO U26-001 Dissolved Oxygen";
  protected final String LOGGER_CODE_NAME = "Lobster";
  protected final String LOGGER_MODEL_NUMBER = "U26-001";
  protected final short LOGGER_VERSION_NUMBER = (short) 0x0001;
  protected final short LOGGER_DTF_BEHAVIOR = (short) 0x2002;
  protected final short LOGGER_DTF_VERSION =  (short) 1;

  /**
   * Initial battery voltage recorded in the header by initObject.
   */
  protected final float LOGGER_START_BATTERY = (float)3.02;

  protected final int READ_BLOCK_SIZE = 64;
  protected final int LOGGER_BLOCK_SIZE = 64;
  protected final int LOGGER_MEMORY_SIZE = 0x10000;   //64 kBytes
  protected final int CFR_SIGNATURE_SIZE = 256;
  protected final int BITS_PER_SAMPLE_DFLT = 16;

  // Define offsets into channel shift array
  protected final int UF297_DO_OFFSET =          0;
  /**
   * These offsets double as channel tag group numbers, as indexes into ASN1_CHANNEL_IDS and as the
   * order setUpChannels adds channels, so DO is index 0, temperature 1 and battery 2.
   */
  protected final int UF297_TEMP_OFFSET =        1;
  protected final int UF297_BATT_OFFSET =        2;
  protected final int UF297_CHAN_COUNT =         3;
  // Define field widths, all <=32
  protected final int UF297_DO_BITSIZE =        12;
  /**
   * DO and temperature take 12 bits each and battery 8, filling one 32-bit sample exactly: 12 + 12
   * + 8 = 32.
   */
  protected final int UF297_TEMP_BITSIZE =      12;
  protected final int UF297_BATT_BITSIZE =       8;
  // Define absolute bit offsets for each
  protected final int UF297_PRES_BIT_OFFSET =    0;
  /**
   * Each start bit is the sum of the widths before it: DO at 0, temperature at 0 + 12 = 12,
   * battery at 12 + 12 = 24, so the battery field ends at bit 31.
   */
  protected final int UF297_TEMP_BIT_OFFSET =   12;
  protected final int UF297_BATT_BIT_OFFSET =   24;


  protected final int EEPROM_MEMORY_SIZE =       256;  //internal EEPROM is 256 bytes
  protected final int EEPROM_READ_BLOCK_SIZE =    64;
  protected final int EEPROM_READ_BLOCK_COUNT =    4;
  protected final int EEPROM_WRITE_BLOCK_SIZE =    4;  //EEPROM is written 4 bytes at a time
  protected final int EEPROM_WRITE_BLOCK_COUNT =  EEPROM_MEMORY_SIZE / EEPROM_WRITE_BLOCK_SIZE; // 64 blocks

  protected final int MAXIMUM_INTERVAL_COUNT = 1;
  protected final int INTERVAL_SIZE          = 0x17; //23 bytes
  
  /**
   * Returned by getMinimumLoggingInterval, so no interval shorter than one minute is offered.
   */
  protected final int MINIMUM_LOGGING_INTERVAL = 60; // In seconds
  
  /**
   * Allowed range for a lab gain; the factory values, gain 1.0 and offset 0.0, mean no correction
   * and are the fallback whenever calibration data is absent or can't be read.
   */
  public final static double GAIN_MAXIMUM = 1.5;
  public final static double GAIN_MINIMUM = 0.5;
  public final static double OFFSET_MAXIMUM = 1.0;
  public final static double OFFSET_MINIMUM = -1.0;
  public final static double FACTORY_GAIN = 1.0;
  public final static double FACTORY_OFFSET = 0.0;
  
  //[END]-------------------------------------------------------------------------------------[END CONSTANTS]--
  
  //sensor cap bits
  protected int m_iU26SpecialEvents;
  /**
   * Cached decodes of the special-events byte: readStatusBitsFromLogger and getCurrentEvents
   * refresh all three flags, isSensorCapInitializedAndRegistered refreshes only the missing flag,
   * and the getStatusBit_ accessors return whatever was cached last without contacting the logger.
   */
  protected boolean m_bCapExpired;
  protected boolean m_bCapMissing;
  protected boolean m_bCapUninit;
  /**
   * Masks for the special-events byte at response offset 4; STATUS_IS_CURRENT is the bit that both
   * polling loops wait to see cleared before they trust the byte.
   */
  public final int DO_CAP_EXPIRED =       0x01;
  public final int DO_CAP_MISSING =       0x02;
  public final int DO_CAP_UNINITIALIZED = 0x04;
  public final int STATUS_IS_CURRENT =    0x08;
  /**
   * Default poll count for U26_EVENTST; with its 200 ms sleep before each try, this allows up to
   * 15 × 200 = 3000 ms of waiting.
   */
  public static final int U26_DATA_STATUS_RETRIES = 15;
  
  /**
   * Object id suffixes per channel, indexed by the channel offsets and paired with the serial
   * number in setUpChannels.
   */
  protected final String[] ASN1_CHANNEL_IDS = { "1.1",
                                               "2.1",
                                               "3.1" };
   
  protected final byte DO_CHANNEL_INDEX =      0;
  protected final byte TEMP_CHANNEL_INDEX =    1;
  protected final byte BATTERY_CHANNEL_INDEX = 2;
  
  
  //[START]--------------------------------------------------------------------------------------[THE CODE]--
  
  public OLoggerUF297()
  {
    // The no-argument constructor only sets the battery type; memory sizes, tags and calibration
    // defaults come from initObject, which this path does not call.
    setBatteryType((byte) 5);
  }

  public OLoggerUF297(OnsetSystem oSystem, ODevice oDevice)
  {
    super(oSystem, oDevice);
    initObject(oSystem, oDevice);
    setBatteryType((byte) 5);
  }

  @Override
  public void initObject(OnsetSystem oSystem, ODevice oDevice)
  {
    // Initialize any parameters used for logger communications
    super.initObject(oSystem, oDevice);
    
    getConnection(oSystem, oDevice);

    // Initialize any parameters used for data processing, .DTF file generation, etc.
    setMemorySize(LOGGER_MEMORY_SIZE);
    setNativeMemorySize(LOGGER_MEMORY_SIZE);
    // Last block number is memory size over read block size: 0x10000 / 64 = 1024.
    setLastBlockNumber(super.getMemorySize() / READ_BLOCK_SIZE);

    // Capacity matches the three channels setUpChannels builds, and the response buffer is sized
    // to the full 64 KiB memory so a complete readout fits.
    m_objChannelCollection = new ArrayList<>(UF297_CHAN_COUNT);
    m_objResponseData = new OResponseData(LOGGER_MEMORY_SIZE);

    // NON-SERIALIZED FIELDS, set defaults etc.
    setProductID(LOGGER_DEVICE_ID);
    setFirmwareVersionNumber(LOGGER_VERSION_NUMBER);
    setManufacturer(LOGGER_MFG_NAME);
    setProductName(LOGGER_PRODUCT_NAME);

    setDeploymentCount(0);
    setReadDelay(500);
    setCreationDate(Calendar.getInstance());
    TimeZone tz = TimeZone.getDefault();
    // getRawOffset excludes daylight saving, so this is the standard offset in seconds, for
    // example -18000000 ms becomes -18000 s; DST is recorded separately.
    int iOffset = tz.getRawOffset() / 1000; // java returns msecs
    setStartTZOffset(iOffset);
    setTZisDST(tz.inDaylightTime(getCreationDate().getTime()));
    setStartTZString(tz.getDisplayName());
    setDTFBehavior(LOGGER_DTF_BEHAVIOR);
    setDTFVersion(LOGGER_DTF_VERSION);
    setStartBattery(LOGGER_START_BATTERY);
    setBatteryType((byte) 5);  //optional field in the header, has battery type

    // Only event slots 0, 1 and 14 get localized descriptions here; other slots are not touched.
    getEventEntry((byte)0)
      .setDescription(olmessageBundle.getString("coupler.detached"));
    getEventEntry((byte)1)
      .setDescription(olmessageBundle.getString("coupler.attached"));
    getEventEntry((byte)14)
      .setDescription(olmessageBundle.getString("do.cap.event"));
    
    // Only analog external sensors are fetched, and getExternalSensors reports their names.
    OExternalSensor.SENSOR_TYPE[] sensorTypes = new OExternalSensor.SENSOR_TYPE[]{
            OExternalSensor.SENSOR_TYPE.ANALOG_TYPE
        };
    this.m_externalSensorTable = SensorListInterface.useInstance().getSensorList(sensorTypes);

    // Lab calibration values can be changed prior to doing a DTF File creation
    this.labCalibrationGain = 1.0;
    // The default date is the current instant in UTC, the same zone the EEPROM date reader builds
    // its calendar in.
    this.labCalibrationOffset = 0.0;
    this.labCalibrationDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
  }
  
  @Override
  public double getDeadBatteryVoltage()
  {
    // The fixed thresholds are dead 3.1 V, low 3.2 V and full 3.6 V, taken from the getters
    // further down.
    return getDEAD_BATTERY_VOLTAGE();
  }

  @Override
  public double getLowBatteryVoltage()
  {
    return getLOW_BATTERY_VOLTAGE();
  }

  @Override
  public double getFullBatteryVoltage()
  {
    return getFULL_BATTERY_VOLTAGE();
  }
  
  //=================================================================================[load/save functions]==
  
  @Override
  public boolean deviceSpecificSetup(byte[] byBuffer)
  {
    OTagDataGroup tdgSChar;
    // Tag 34864 is the group deviceSpecificSerialize writes: inside it, 34867 holds the 8-byte
    // calibration date and the nested 34838 group holds 34865 with gain and offset.
    if ((tdgSChar = (OTagDataGroup)getTag(34864)) != null)
    {
      OTagData tdHobo;
      if ((tdHobo = tdgSChar.getTagInGroup(34867, 0)) != null)
      {
        // We found the lab calibration tag.  If all values are 0xFF, then
        // the calibration has not been performed yet
        boolean bFound = false;
        // An unset date tag is written as eight 0xFF bytes, so one byte other than 0xFF is enough
        // to treat the date as stored.
        byte[] byHoboBytes = tdHobo.getTagDataBytes();
        for (byte by : byHoboBytes)
          if (by != (byte)0xFF)
            bFound = true;
        if (bFound)
        {
          // setUpChannels later copies this date into the DO channel, so this setup must run first
          // for the value to reach the channel.
          setLabCalibrationDate(tdHobo.getTagCalendar());
          // The formatter takes the calendar's own zone so the logged text shows the stored fields
          // unshifted.
          DateFormat dfTimeLong = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
          dfTimeLong.setTimeZone(getLabCalibrationDate().getTimeZone());
          getOnsetSystem().writeLoggingMessage("EEPROM calibration timestamp = " +
              dfTimeLong.format(getLabCalibrationDate().getTime()));
        }
        else
        {
          setLabCalibrationDate(null);
          getOnsetSystem().writeLoggingMessage("EEPROM calibration timestamp = no lab calibration performed yet");
        }
      }
      else setLabCalibrationDate(null);
      
      OTagData tdCalibration;
      // Gain and offset sit in the 34838 subgroup, the same nesting deviceSpecificSerialize
      // writes.
      OTagDataGroup tdgSignature = (OTagDataGroup)tdgSChar.getTagInGroup(34838, 0);
      if ((tdCalibration = tdgSignature.getTagInGroup(34865, 0)) != null)
      {
        byte[] byCalBytes = tdCalibration.getTagDataBytes();
        // Bytes 0–3 hold the gain and bytes 4–7 the offset, each the raw bit pattern of a float as
        // produced by floatToBytes.
        setLabCalibrationGain(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byCalBytes, 0, 4)));
        setLabCalibrationOffset(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byCalBytes, 4, 4)));
      }
      else
      {
        // No calibration values found, so set the values
        // to ideal, or no-change-required values
        setLabCalibrationGain(FACTORY_GAIN);
        setLabCalibrationOffset(FACTORY_OFFSET);
      }
    }
    else
    {
      // There was no lab calibration tag group in the file, so set the values
      // to ideal, or no-change-required values
      setLabCalibrationDate(null);
      setLabCalibrationGain(FACTORY_GAIN);
      setLabCalibrationOffset(FACTORY_OFFSET);
    }
    // Always reports success; absent tags fall back to factory values instead of failing.
    return (true);
  }
  
  @Override
  public boolean deviceSpecificSerialize(DataOutputStream _dos) {

    try
    {
      // Opens the calibration group with tag 34864 and type byte 0, then 34952 with number 0, the
      // same opener used for the 34838 groups below and in constructSensorData.
      _dos.writeShort(34864);
      _dos.writeByte(0);                                           // tag type
      _dos.writeShort(34952);
      _dos.writeByte(0);                                           // Tag Number

      // Lab calibration date
      _dos.writeShort(34867);
      // The 8 bytes are: century, year within century, 1-based month, day, hour, minute, second,
      // hundredths.
      _dos.writeByte(8);                                          //#bytes

      // The date is read live from EEPROM, not from labCalibrationDate, so the file reflects the
      // logger's current contents.
      Calendar calLogger = readCalibrationDateFromLogger();
      if (calLogger == null)
      {
          // Eight 0xFF bytes mean no calibration; deviceSpecificSetup reads an all-0xFF date tag
          // back as a null date.
          _dos.writeByte(0xFF);  // yearso
          _dos.writeByte(0xFF);  // yearlo
          _dos.writeByte(0xFF);  // month
          _dos.writeByte(0xFF);  // day
          _dos.writeByte(0xFF);  // hour
          _dos.writeByte(0xFF);  // min
          _dos.writeByte(0xFF);  // sec
          _dos.writeByte(0xFF);  // hundredths
      }
      else
      {
          // Example: a time of 14:05:09.370 is written as hour 14, minute 5, second 9 and
          // hundredths 370 / 10 = 37; the year is split into year / 100 and year % 100.
          _dos.writeByte(calLogger.get(Calendar.YEAR) / 100);       // yearso
          _dos.writeByte(calLogger.get(Calendar.YEAR) % 100);       // yearlo
          _dos.writeByte(calLogger.get(Calendar.MONTH) + 1);        // month
          _dos.writeByte(calLogger.get(Calendar.DAY_OF_MONTH));     // day
          _dos.writeByte(calLogger.get(Calendar.HOUR_OF_DAY));      // hour
          _dos.writeByte(calLogger.get(Calendar.MINUTE));           // min
          _dos.writeByte(calLogger.get(Calendar.SECOND));           // sec
          _dos.writeByte(calLogger.get(Calendar.MILLISECOND) / 10); // hundredths
      }

      _dos.writeShort(34838);
      _dos.writeByte(0);
      _dos.writeShort(34952);
      _dos.writeByte(0);

      // Tag 34839 carries a single data byte of 0.
      _dos.writeShort(34839);
      _dos.writeByte(1);
      _dos.writeByte(0);

      // Write the LAB CALIBRATION INFO section
      _dos.writeShort(34865);
      _dos.writeByte(8);   // 4 bytes gain, then 4 bytes offset

      // Gain and offset each trigger a separate EEPROM read at address 0.
      float floatLogger = (float)readCalibrationGainFromLogger();
      // Any gain below 0.01, including 0.0 and negatives, is written as 1.0, so the file never
      // carries a gain below 0.01.
      if (floatLogger < 0.01F)
      {
          floatLogger = (float)1.0;
      }
      _dos.write(floatToBytes(floatLogger), 0, 4);

      floatLogger = (float)readCalibrationOffsetFromLogger();
      // The offset is written as read, with no range check; an unset EEPROM offset comes back as
      // 0.0.
      _dos.write(floatToBytes(floatLogger), 0, 4);

      // Two zero-length 34833 entries follow, one for each group opened above (34864 and 34838),
      // in the same way constructSensorData ends each 34838 group with one 34833.
      _dos.writeShort(34833);
      _dos.writeByte(0);
      _dos.writeShort(34833);
      _dos.writeByte(0);
    }
    catch (Exception _preE)
    {
      // Write failures are only printed, and the method returns true in every case.
      System.out.println("Exception caught in serialize()");
    }

    return true;
  }
  
  @Override
  public int setUpChannels() throws OException
  {
    // Bit i of iMask enables channel i: 0x01 DO, 0x02 temperature, 0x04 battery.
    int iMask = 0;

    // A running logger whose header wasn't recovered is asked directly for its enabled channels;
    // otherwise the mask is rebuilt from the channel tags in the header.
    if (isRunning() && !wasHeaderRecovered())
    {
      try
      {
        iMask = executeGETCHANCommand();
      }
      catch (Exception _ex)
      {
        // Any failure of the query becomes an OException with severity 2 and code 2014, keeping
        // only the message.
        throw new OException(2, 2014, _ex.getMessage());
      }
    }
    else
    {
      // iTemp walks 1, 2, 4 in step with i; for example, tags enabling channels 0 and 2 give iMask
      // = 1 | 4 = 5.
      int iTemp = 1;
      for (int i = 0; i < UF297_CHAN_COUNT; i++)
      {
        OChannelTag tdChanTag = new OChannelTag();
        if (tdChanTag.getGroupData(m_objTagDataList.getTagList(), (byte)i))
        {
          if (tdChanTag.isEnabled())
          {
            iMask |= iTemp;
          }
        }
        iTemp <<= 1;
      }
    }

    // Clearing first keeps repeated calls from stacking duplicate channels.
    if (m_objChannelCollection.size() > 0)
    {
      m_objChannelCollection.clear();
    }

    // dissolved oxygen channel
    int iDOPChannelBit = 0x01 & iMask;
    int iDOPChannelOffset = UF297_DO_OFFSET;
    // 0x0C is 12, the value of UF297_DO_BITSIZE, in the slot where the other two channels pass
    // their bit sizes; the channel is enabled only when mask bit 0x01 is set.
    OChannel channel = new OChannel(0x0C, 0, (byte)iDOPChannelOffset,
                                    48, (iDOPChannelBit > 0), this);

    channel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF297_DO_OFFSET]));
    
    
    OChannelTag tdChanTag = new OChannelTag();
    tdChanTag.getGroupData(m_objTagDataList.getTagList(), (byte)UF297_DO_OFFSET);
    // The measurement object receives the calibration fields as they stand, loaded earlier by
    // deviceSpecificSetup; the date may be null.
    channel.setObjMeasurement(new OMDissolvedOxygen_Concentration());
    
    // Set lab calibration values, if we have any
    ((OMDissolvedOxygen_Concentration)channel.getMeasurementObj()).setLabCalibrationDate(labCalibrationDate);
    ((OMDissolvedOxygen_Concentration)channel.getMeasurementObj()).setLabCalibrationGain(labCalibrationGain);
    ((OMDissolvedOxygen_Concentration)channel.getMeasurementObj()).setLabCalibrationOffset(labCalibrationOffset);

    channel.getOSensorChoices().setUpInternalSensor("do", "dissolved.oxygen", 
      channel.getObjMeasurement(), false, 48);

    // Full raw scale 2^12 = 4096 matches the 12-bit DO field.
    channel.getObjMeasurement().setWorkingRangeIndex(-1);
    channel.getObjMeasurement().setFullRaw(Math.pow(2, 12));
    channel.setLongDescription(channel.getMeasurementObj().getLongProp());
    channel.setShortDescription(channel.getMeasurementObj().getProp());
    // The DO field starts at bit 0 of the packed sample.
    channel.setBitOffsetInChanData((byte)(UF297_PRES_BIT_OFFSET));
    channel.setRawBitOffset((byte)UF297_PRES_BIT_OFFSET);
    // Indexes 0 and 1 are the positions of the DO and temperature channels in
    // m_objChannelCollection, given by the order they are added here.
    channel.addSecondaryChannelIndex(0);
    channel.addSecondaryChannelIndex(1);

    // adding the calibration information
    if (getLabCalibrationDate() == null)
    {
        // The channel takes a Date, so the Calendar is unwrapped and null stays null.
        channel.setDOCalDate(null);
    }
    else
    {
        channel.setDOCalDate(getLabCalibrationDate().getTime());
    }

    // Gain and offset come from the same fields already given to the measurement object.
    channel.setDOCalGain(getCalibrationGain());
    channel.setDOCalOffset(getCalibrationOffset());

    channel.setChannelName(tdChanTag.getChannelName());
    channel.setLabel(tdChanTag.getChannelName());

    m_objChannelCollection.add(channel);

    // temperature channel
    int iUsingTempInternal;
    int iTempChannelBit = 0x02 & iMask;
    // bSingle is true when the temperature channel is enabled in the mask.
    boolean bSingle = iTempChannelBit > 0;

    iUsingTempInternal = UF297_TEMP_OFFSET;

    OChannel teChannel = new OChannel(UF297_TEMP_BITSIZE, 0, (byte)iUsingTempInternal, 1, bSingle, this);
    teChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF297_TEMP_OFFSET]));
    tdChanTag = new OChannelTag();
    tdChanTag.getGroupData(m_objTagDataList.getTagList(), (byte)UF297_TEMP_OFFSET);
    teChannel.setObjMeasurement(new OMTemp_U26());
    // The temperature raw range is 2^12 = 4096, matching the 12-bit temperature field.
    teChannel.getObjMeasurement().setFullRaw(Math.pow(2, UF297_TEMP_BITSIZE));
    teChannel.getObjMeasurement().resetFullWorkingReal();

    teChannel.getOSensorChoices().setUpInternalSensor("temp", "temperature", 
        teChannel.getObjMeasurement(), false, 1);

    teChannel.setLongDescription(teChannel.getMeasurementObj().getLongProp());
    teChannel.setShortDescription(teChannel.getMeasurementObj().getProp());
    teChannel.setBitOffsetInChanData((byte)(UF297_TEMP_BIT_OFFSET));
    teChannel.setRawBitOffset((byte)UF297_TEMP_BIT_OFFSET);
    // A disabled temperature channel is still added, but marked use-as-single with a fixed raw
    // value of 10, and that value is logged after message 4021.
    if (!bSingle)
    {
        teChannel.setUseAsSingle(true);

        teChannel.setTempRawValue(10);

        getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(4021) +
                                  teChannel.getTempRawValue());
    }

    teChannel.setChannelName(tdChanTag.getChannelName());
    teChannel.setLabel(tdChanTag.getChannelName());

    m_objChannelCollection.add(teChannel);

    // Battery channel
    int iBattChannelBit = 0x04 & iMask;
    // The battery channel is 8 bits at bit 24, enabled by mask bit 0x04, and flagged as the
    // logger's battery channel.
    OChannel bcChannel = new OChannel(UF297_BATT_BITSIZE, 0, UF297_BATT_OFFSET, 5, (iBattChannelBit > 0), this);
    bcChannel.setObjectId(new ObjectId(getSerialNumber(), ASN1_CHANNEL_IDS[UF297_BATT_OFFSET]));

    bcChannel.setObjMeasurement(new OMVoltage_StdU24Battery());
    bcChannel.getObjMeasurement().setLongProp(olmessageBundle.getString("logger.battery.voltage"));
    bcChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
        bcChannel.getObjMeasurement(), false, 5);

    bcChannel.setLongDescription(bcChannel.getMeasurementObj().getLongProp());
    bcChannel.setShortDescription(bcChannel.getMeasurementObj().getProp());
    bcChannel.setLoggersBatteryChannel(true);
    bcChannel.setBitOffsetInChanData(UF297_BATT_BIT_OFFSET);
    bcChannel.setRawBitOffset(UF297_BATT_BIT_OFFSET);
    m_objChannelCollection.add(bcChannel);

    // Always 3, the number of channels just added, whether or not each one is enabled.
    return(UF297_CHAN_COUNT);
  }
  
  // Just return the names of any external sensors
  @Override
  public String[] getExternalSensors(){
    // With no analog sensors listed, the result is a one-element array whose only entry is null,
    // not an empty array.
    if (this.m_externalSensorTable!=null && this.m_externalSensorTable.length>0){
      String sensorNames[] = new String[this.m_externalSensorTable.length];
      for (int i=0;i<this.m_externalSensorTable.length;i++){
        sensorNames[i] = m_externalSensorTable[i].getNameFromBundle();
      }
      return sensorNames;
    } else {
      return new String[1];
    }
  }
  
  @Override
  public boolean constructSensorData(DataOutputStream _dos)
  {
    try
    {
      // Three groups of the same shape follow, each opened by 34838 and 34952 and closed by 34833;
      // the first two carry 1 in tag 34827 and the third carries 0, while tag 34828 is 0 in all
      // three.
      _dos.writeShort(34838);
      _dos.writeByte(0);
      _dos.writeShort(34952);
      _dos.writeByte(0);
      _dos.writeShort(34827);
      _dos.writeByte(1);
      _dos.writeByte(1);
      _dos.writeShort(34828);
      _dos.writeByte(1);
      _dos.writeByte(0);
      _dos.writeShort(34833);
      _dos.writeByte(0);
      _dos.writeShort(34838);
      _dos.writeByte(0);
      _dos.writeShort(34952);
      _dos.writeByte(0);
      _dos.writeShort(34827);
      _dos.writeByte(1);
      _dos.writeByte(1);
      _dos.writeShort(34828);
      _dos.writeByte(1);
      _dos.writeByte(0);
      _dos.writeShort(34833);
      _dos.writeByte(0);
      _dos.writeShort(34838);
      _dos.writeByte(0);
      _dos.writeShort(34952);
      _dos.writeByte(0);
      _dos.writeShort(34827);
      _dos.writeByte(1);
      _dos.writeByte(0);
      _dos.writeShort(34828);
      _dos.writeByte(1);
      _dos.writeByte(0);
      _dos.writeShort(34833);
      _dos.writeByte(0);
    }
    catch (Exception ex)
    {
      // Any write failure makes this return false, unlike deviceSpecificSerialize.
      return (false);
    }
    return true;
  }
   
  //=========================================================================[overridden member functions]==
  
  public short getWrapCount(){
    return 0;
  }
  
  @Override
  public boolean supportsTriggeredStart(){
    return true;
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
    return false;
  }
  
  @Override
  public boolean hasStateBattery(){
    return true;
  }

  @Override
  public boolean supportsLabCalibration(){
    return true;
  }
  
  @Override
  public boolean hasSensorCap(){
    return true;
  }
  
  @Override
  public double getBatteryVoltageLevel() {
    return getBatteryVoltageLevel(null);
  }
  
  @Override
  public int getBatteryState(){
    // NaN is the sentinel that tells the overload to read the voltage itself.
    return getBatteryState(Double.NaN);
  }
  
  @Override
  public int getBatteryState(double _dPresetBatteryVoltage){
    double dVoltage;
    try{
      if (Double.isNaN(_dPresetBatteryVoltage))
        dVoltage = getBatteryVoltageLevel();
      else
        dVoltage = _dPresetBatteryVoltage;
      // A reading of exactly 0.0, or any exception while reading, counts as no battery found
      // (state 4).
      if (dVoltage == 0.0)
        return 4; // not found
    }catch(Exception e){
      return 4; // not found
    }
    // The bounds match getDEAD_BATTERY_VOLTAGE (3.1) and getLOW_BATTERY_VOLTAGE (3.2): above 3.2 V
    // is full (1), 3.1 to 3.2 V inclusive is normal (2), and below 3.1 V is low (3); for example,
    // 3.15 V gives 2, and exactly 3.2 V also gives 2.
    if (dVoltage > 3.2)
      return 1; // full
    else if (dVoltage >= 3.1)
      return 2; // normal
    else
      return 3; // low
  }
  
  @Override
  public int getMinimumLoggingInterval(){
    return MINIMUM_LOGGING_INTERVAL;
  }
  
  @Override
  public int getMaxIntervals(){
      return MAXIMUM_INTERVAL_COUNT;
  }

  @Override
  public String getModel(){
    return LOGGER_MODEL_NUMBER;
  }
  
  public static boolean isBlinkable(){
    return false;
  }
  
  @Override
  public boolean isASCIIRDSupported(){
    return true;
  }
  
  @Override
  public boolean isBatteryFieldReplaceable(){
    return false;
  }
  
  public double getDEAD_BATTERY_VOLTAGE(){
    return 3.1;
  }

  public double getLOW_BATTERY_VOLTAGE(){
    return 3.2;
  }
  
  public double getFULL_BATTERY_VOLTAGE(){
    return 3.6;
  }
  
  /**
   * The LED thresholds step down 3.5, 3.2, 3.0 and 2.95 V for four, three, two and one LEDs.
   */
  @Override
  public double getFOUR_LED_BATTERY_VOLTAGE(){
    return 3.5;
  }

  @Override
  public double getTHREE_LED_BATTERY_VOLTAGE(){
    return 3.2;
  }

  @Override
  public double getTWO_LED_BATTERY_VOLTAGE(){
    return 3.0;
  }

  @Override
  public double getONE_LED_BATTERY_VOLTAGE(){
    return 2.95;
  }

  @Override
  public double getMinimumStatusInterval(){
    return 15;
  }
  
  public double getCalibrationGain()
  {
    return labCalibrationGain;
  }

  /**
   * The setters store values as given, with no check against GAIN_MINIMUM, GAIN_MAXIMUM or the
   * offset limits.
   */
  public void setLabCalibrationGain(double gain)
  {
    labCalibrationGain = gain;
  }
  
  public double getCalibrationOffset()
  {
    return labCalibrationOffset;
  }

  public void setLabCalibrationOffset(double offset)
  {
    labCalibrationOffset = offset;
  }
  
  
 public Calendar getLabCalibrationDate()
  {
    return labCalibrationDate;
  }

  public void setLabCalibrationDate(Calendar calCalib)
  {
    labCalibrationDate = calCalib;
  }
  
  private static byte[] floatToBytes(float fn)
  {
      // Big-endian: the sign and exponent bits go in byte 0, so 1.0f, bit pattern 0x3F800000,
      // becomes 3F 80 00 00; mixing >>> and >> makes no difference because the byte cast keeps
      // only the low 8 bits.
      byte[] res = new byte[4];
      int ret = Float.floatToIntBits(fn);
      res [0] =(byte)(ret >>> 24);
      res [1] =(byte)(ret >> 16);
      res [2] =(byte)(ret >> 8);
      res [3] =(byte)(ret);
      return res;
  }
  
  public Calendar readCalibrationDateFromLogger()
  {
    getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading lab calibration date from EEPROM");
    try
    {
      // Reads the block at EEPROM address 0; the date occupies response bytes 12–19, the same
      // addresses writeLabCalToLogger writes.
      if (executeEEREADCommand(0) == false) return null;
      
      // The date is stored if bytes 12..19 are neither all 0x00 nor all 0xFF
      boolean bNoStoredDate = true;
      for (int i = 12; i < 20; i++)
      {
        if (m_byResponse[i] != 0) bNoStoredDate = false;
      }
      // Both an all-zero and an all-0xFF date mean nothing is stored, and both return null.
      if (bNoStoredDate) return null;
      bNoStoredDate = true;
      for (int i = 12; i < 20; i++)
      {
        if (m_byResponse[i] != (byte)0xFF) bNoStoredDate = false;
      }
      if (bNoStoredDate) return null;
      
      // This is a valid date
      Calendar calInit = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      // Reverses the century split made by writeLabCalToLogger: century byte × 100 plus
      // year-in-century byte; the stored 1-based month becomes the 0-based Calendar month.
      int iYear = (m_byResponse[12] * 100) + m_byResponse[13];
      int iMonth = m_byResponse[14] - 1;
      byte byDay = m_byResponse[15];
      byte byHour = m_byResponse[16];
      byte byMin = m_byResponse[17];
      byte bySec = m_byResponse[18];
      byte byHun = m_byResponse[19];

      calInit.set(Calendar.YEAR, iYear);
      calInit.set(Calendar.MONTH, iMonth);
      calInit.set(Calendar.DAY_OF_MONTH, byDay);
      calInit.set(Calendar.HOUR_OF_DAY, byHour);
      calInit.set(Calendar.MINUTE, byMin);
      calInit.set(Calendar.SECOND, bySec);
      // Hundredths become milliseconds, for example 37 becomes 370 ms; every field is overwritten,
      // so nothing of the current time survives.
      calInit.set(Calendar.MILLISECOND, byHun * 10);
      
      return calInit;
    }
    catch (Exception _oE)
    {
      // A failed read also yields null, the same result as no stored date.
      return null; //couldn't read it, assume no cal date
    }
  }
  
  
  public double readCalibrationGainFromLogger()
  {
    getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading lab calibration gain from EEPROM");
    try
    {
      // Each reader issues its own EEPROM read at address 0; the gain occupies response bytes
      // 20–23.
      if (executeEEREADCommand(0) == false) return FACTORY_GAIN;
      
      // Check for an unset value (0xFFFFFFFF)
      boolean bDataExists = false;
      for (int i = 20; i < 24; i++)
      {
        // Only an all-0xFF word counts as unset; all zeros come back as gain 0.0, which
        // deviceSpecificSerialize then writes as 1.0.
        if (m_byResponse[i] != (byte)0xFF) bDataExists = true;
      }
      if (bDataExists == false) return FACTORY_GAIN;

      return (double)Float.intBitsToFloat(OLoggerUtilities.convertToInteger(m_byResponse, 20, 4));
    }
    catch (Exception e)
    {
      // Same value as FACTORY_GAIN.
      return 1.0; //couldn't read it, assume no gain
    }
  }
  
  public double readCalibrationOffsetFromLogger()
  {
    getOnsetSystem().writeLoggingMessage(Level.FINER, "Reading lab calibration offset from EEPROM");
    try
    {
      if (executeEEREADCommand(0) == false) return FACTORY_OFFSET;
      
      // Check for an unset value (0xFFFFFFFF)
      boolean bDataExists = false;
      // The offset occupies bytes 24–27; as with the gain, only all 0xFF is treated as unset.
      for (int i = 24; i < 28; i++)
      {
        if (m_byResponse[i] != (byte)0xFF) bDataExists = true;
      }
      if (bDataExists == false) return FACTORY_OFFSET;

      return (double)Float.intBitsToFloat(OLoggerUtilities.convertToInteger(m_byResponse, 24, 4));
    }
    catch (Exception e)
    {
      return 0.0; //couldn't read it, assume no offset
    }
  }
  
  public int writeLabCalToLogger(Calendar calCal, float fGain, float fOffset)
  {
    // Counts the bytes the logger reports written; full success returns 16.
    int iTotal = 0;
    
    // The lab calibration data starts at EEPROM address 12
    int iAddr = 12;
    
    // The data will be: 8 bytes of date, 4 bytes gain, 4 bytes offset
    byte byCurrData[] = new byte[8 + 4 + 4];
    // Layout mirrors the readers: date at addresses 12–19, gain at 20–23 and offset at 24–27.
    int iOffset = 0;
    
    // The date:
    byCurrData[iOffset++] = (byte)(calCal.get(Calendar.YEAR) / 100);
    // Fields are taken in calCal's own time zone, while readCalibrationDateFromLogger rebuilds
    // them as UTC.
    byCurrData[iOffset++] = (byte)(calCal.get(Calendar.YEAR) % 100);
    byCurrData[iOffset++] = (byte)(calCal.get(Calendar.MONTH) + 1);
    byCurrData[iOffset++] = (byte)calCal.get(Calendar.DAY_OF_MONTH);
    byCurrData[iOffset++] = (byte)calCal.get(Calendar.HOUR_OF_DAY);
    byCurrData[iOffset++] = (byte)calCal.get(Calendar.MINUTE);
    byCurrData[iOffset++] = (byte)calCal.get(Calendar.SECOND);
    byCurrData[iOffset++] = (byte)(calCal.get(Calendar.MILLISECOND) / 10);
    
    // The gain:
    int iGain = Float.floatToIntBits(fGain);
    // Same big-endian layout as floatToBytes.
    byte byGain[] = new byte[4];
    byGain[0] = (byte)(iGain >>> 24);
    byGain[1] = (byte)(iGain >> 16);
    byGain[2] = (byte)(iGain >> 8);
    byGain[3] = (byte)(iGain);
    for (byte by : byGain) byCurrData[iOffset++] = by;
    
    // The offset:
    int iOffset2 = Float.floatToIntBits(fOffset);
    byte byOffset[] = new byte[4];
    byOffset[0] = (byte)(iOffset2 >>> 24);
    byOffset[1] = (byte)(iOffset2 >> 16);
    byOffset[2] = (byte)(iOffset2 >> 8);
    byOffset[3] = (byte)(iOffset2);
    for (byte by : byOffset) byCurrData[iOffset++] = by;

    try
    {
        // Write the data 4 bytes at a time, stop at the first failed write
        int iBytesWritten = 0;
        int iCurrOffset = 0;
        // 16 / 4 = 4 writes at addresses 12, 16, 20 and 24; the first write returning 0 or less
        // stops the loop, so a failure on the third write returns 8.
        for (int i = 0; i < byCurrData.length / EEPROM_WRITE_BLOCK_SIZE; i++)
        {
        if ((iBytesWritten = executeEEWRITECommand(iAddr, byCurrData, iCurrOffset, 4)) > 0)
        {
            iTotal += iBytesWritten;
            
            // Increment address and data offset
            iAddr += 4;
            iCurrOffset += 4;
        }
        else
        {
            return iTotal;
        }
      }
    }
    catch (Exception oE)
    {
      // Checked exceptions from the write are rethrown unchanged without being declared.
      throw sneakyThrow(oE);
    }
    return iTotal;
  }
  
  public Calendar readMSP430RealTimeClock()
  {
    try
    {
      // Each 4-byte value takes two reads, one at the base address and one at base + 4 after 250
      // ms; only the second response is decoded.
      if (executeEEREADCommand(0xFF00) == false) return null;
      
      try{ Thread.sleep(250); }
      catch (InterruptedException e) { }
      
      if (executeEEREADCommand(0xFF04) == false) return null;
      
      // The four bytes are taken as Unix seconds and scaled to milliseconds, so a value of 60
      // becomes 60000 ms.
      Date dateRTC = new Date((long)OLoggerUtilities.convertToInteger(m_byResponse, 0, 4) * 1000L);
      Calendar calRTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      calRTC.setTime(dateRTC);

      return calRTC;
    } //try
    catch (Exception eDux)
    {
      throw sneakyThrow(eDux);
    }
  }
  
  public long readSensorCapSerialNumber()
  {
    try
    {
      // A failed read returns 0.
      if (executeEEREADCommand(0xFF08) == false) return 0;
      
      // Give EEPROM reads time to complete before the next one
      try { Thread.sleep(250); }
      catch (InterruptedException e) { }
      
      if (executeEEREADCommand(0xFF0C) == false) return 0;
      
      // convert to a long to avoid sign extension
      return OLoggerUtilities.convertToLong(m_byResponse, 0, 4);

    } //try
    catch (Exception eDux)
    {
      throw sneakyThrow(eDux);
    }
  }

  public Calendar readSensorCapManufactureTime()
  {
    try
    {
      // Same two-read pattern, at 0xFF10 and 0xFF14.
      if (executeEEREADCommand(0xFF10) == false) return null;
      
      try{ Thread.sleep(250); }
      catch (InterruptedException e) { }
      
      if (executeEEREADCommand(0xFF14) == false) return null;
      
      Date dateRTC = new Date((long)OLoggerUtilities.convertToInteger(m_byResponse, 0, 4) * 1000L);
      Calendar calRTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      calRTC.setTime(dateRTC);

      return calRTC;
    } //try
    catch (Exception eDux)
    {
      throw sneakyThrow(eDux);
    }
  }

  public Calendar readSensorCapStartTime()
  {
    try
    {
      if (executeEEREADCommand(0xFF18) == false) return null;
      
      try{ Thread.sleep(250); }
      catch (InterruptedException e) { }
      
      if (executeEEREADCommand(0xFF1C) == false) return null;

      // An all-zero start time returns null; isSensorCapInitialized applies the same test to the
      // same two addresses.
      boolean bNoStoredDate = true;
      for (int i = 0; i < 4; i++)
      {
        if (m_byResponse[i] != 0) bNoStoredDate = false;
      }
      if (bNoStoredDate) return null;
      
      Date dateRTC = new Date((long)OLoggerUtilities.convertToInteger(m_byResponse, 0, 4) * 1000L);
      Calendar calRTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      calRTC.setTime(dateRTC);

      return calRTC;
    } //try
    catch (Exception eDux)
    {
      throw sneakyThrow(eDux);
    }
  }

  public Calendar readSensorCapExpirationTime()
  {
    try
    {
      if (executeEEREADCommand(0xFF20) == false) return null;
      
      try{ Thread.sleep(250); }
      catch (InterruptedException e) { }
      
      if (executeEEREADCommand(0xFF24) == false) return null;
      
      Date dateRTC = new Date((long)OLoggerUtilities.convertToInteger(m_byResponse, 0, 4) * 1000L);
      Calendar calRTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      calRTC.setTime(dateRTC);

      return calRTC;
    } //try
    catch (Exception eDux)
    {
      throw sneakyThrow(eDux);
    }
  }
  
  public boolean initializeSensorCap()
  {
    try
    {
      // Only the success of the read command at 0xFF28 decides the result; the response bytes are
      // not examined.
      if (executeEEREADCommand(0xFF28) == true) return true;
    } //try
    catch (Exception eDux)
    {
      throw sneakyThrow(eDux);
    }
    return false;
  }
  
  public boolean isSensorCapInitialized()
  {
    try
    {
      if (executeEEREADCommand(0xFF18) == false) return false;
      
      try{ Thread.sleep(250); }
      catch (InterruptedException e) { }
      
      if (executeEEREADCommand(0xFF1C) == false) return false;

      // True as soon as any of the four bytes is nonzero, the inverse of the null case in
      // readSensorCapStartTime.
      for (int i = 0; i < 4; i++)
      {
        if (m_byResponse[i] != 0) return true;
      }
      return false;
    } //try
    catch (Exception eDux)
    {
      throw sneakyThrow(eDux);
    }
  }
  
  public boolean isSensorCapStartTimeValid()
  {
    Calendar calCap;
    // A null start time, from a failed read or all zeros, counts as invalid.
    if ((calCap = readSensorCapStartTime()) != null)
    {
      // The start time is invalid if it is more than a couple days in the
      // future, or earlier than the earliest accepted date
      GregorianCalendar calEarliestInitDate = new GregorianCalendar(2012, 1, 1);
      // The upper bound is the local clock plus two days; after and before compare instants, so
      // the UTC zone of calCap doesn't affect the result.
      Calendar calLatestInitDate = Calendar.getInstance();
      calLatestInitDate.add(Calendar.DAY_OF_MONTH, 2);
      if (calCap.after(calLatestInitDate)) return false;
      if (calCap.before(calEarliestInitDate)) return false;
      return true;
    }
    return false;
  }
  
  //[START]-----------------------------------------!!!-----------------------------------------[STATE EVENT BITS]--
  
  public boolean isSensorCapInitializedAndRegistered() throws OException
  {
    try
    {
      // Refreshes the cached events byte and the missing flag; the expired and uninitialized flags
      // keep their old values.
      m_iU26SpecialEvents = U26_EVENTST(U26_DATA_STATUS_RETRIES);
      m_bCapMissing = (m_iU26SpecialEvents & DO_CAP_MISSING) != 0;
      // Examples: byte 0x01 (expired only) gives true, 0x04 gives false, and 0x06 gives false
      // because the missing bit wins.
      boolean bInitialized = (m_iU26SpecialEvents & DO_CAP_UNINITIALIZED) == 0;
      
      // Logger flagging that cap is missing trumps all else
      if (m_bCapMissing) bInitialized = false;
      
      return (bInitialized);
    } //try
    catch (OException eDux)
    {
      throw new OException(eDux);
    }
    catch (Exception e)
    {
      // Any other failure becomes code 2014 with its library message.
      throw new OException(2, 2014, OMessageLibrary.getMessage(2014));
    }
  }
  
  public static double getSalinityMaximumFor(String _str) {
    // Unit strings are matched against localized bundle names, and an unknown unit returns
    // ±Double.MAX_VALUE, meaning no limit; salinity in parts per thousand is bounded 0 to 42.
    if (_str.equals(processorsBundle.getString("parts.per.thousand")))
      return 42;
    else
      // Give up
      return Double.MAX_VALUE;
  }

  public static double getSalinityMinimumFor(String _str) {
    if (_str.equals(processorsBundle.getString("parts.per.thousand")))
      return 0;
    else
      // Give up
      return -Double.MAX_VALUE;
  }

  public static double getSpecificConductanceMaximumFor(String _str) {
    // The microsiemens range 0–65000 equals the millisiemens range 0–65 scaled by 1000.
    if (_str.equals(processorsBundle.getString("micro.seimens.per.centimeter")))
      return 65000;
    else if (_str.equals(processorsBundle.getString("milli.seimens.per.centimeter")))
      return 65;
    else
      // Give up
      return Double.MAX_VALUE;
  }

  public static double getSpecificConductanceMinimumFor(String _str) {
    if (_str.equals(processorsBundle.getString("micro.seimens.per.centimeter")))
      return 0;
    else if (_str.equals(processorsBundle.getString("milli.seimens.per.centimeter")))
      return 0;
    else
      // Give up
      return -Double.MAX_VALUE;
  }

  public static double getPressureMaximumFor(String _str)
  {
    // The kilopascal and pascal bounds differ by exactly 1000: 112 versus 112000 above and 51
    // versus 51000 below.
    if (_str.equals(processorsBundle.getString("millimeters.mercury.short")))
      return 836d;
    else if (_str.equals(processorsBundle.getString("inches.mercury.short")))
      return 32.91d;
    else if (_str.equals(processorsBundle.getString("millibars.short")))
      return 1114d;
    else if (_str.equals(processorsBundle.getString("kilo.pascals.short")))
      return 112d;
    else if (_str.equals(processorsBundle.getString("pascals.short")))
      return 112000d;
    else if (_str.equals(processorsBundle.getString("pounds.per.square.inch.short")))
      return 16.16d;
    else if (_str.equals(processorsBundle.getString("atmospheres.short")))
      return 1.1d;
    else // Give up
      return Double.MAX_VALUE;
  }
  
  public static double getPressureMinimumFor(String _str)
  {
    if (_str.equals(processorsBundle.getString("millimeters.mercury.short")))
      return 380;
    else if (_str.equals(processorsBundle.getString("inches.mercury.short")))
      return 14.97;
    else if (_str.equals(processorsBundle.getString("millibars.short")))
      return 507;
    else if (_str.equals(processorsBundle.getString("kilo.pascals.short")))
      return 51;
    else if (_str.equals(processorsBundle.getString("pascals.short")))
      return 51000;
    else if (_str.equals(processorsBundle.getString("pounds.per.square.inch.short")))
      return 7.348;
    else if (_str.equals(processorsBundle.getString("atmospheres.short")))
      return .5;
    else // Give up
      return -Double.MAX_VALUE;
  }
  
  public static double getElevationMaximumFor(String _str) {
    // 2438.4 m equals 8000 ft and -304.8 m equals -1000 ft, at 0.3048 m per foot.
    if (_str.equals(processorsBundle.getString("meters")))
      return 2438.4;
    else if (_str.equals(processorsBundle.getString("feet")))
      return 8000;
    else // Give up
      return Double.MAX_VALUE;
  }

  public static double getElevationMinimumFor(String _str) {
    if (_str.equals(processorsBundle.getString("meters")))
      return -304.8;
    else if (_str.equals(processorsBundle.getString("feet")))
      return -1000;
    else // Give up
      return -Double.MAX_VALUE;
  }
    
  public static double getDoMeterMaximumFor(String _str) {
    // These compare against literal unit strings, not bundle entries; mg/L and ppm share the range
    // 0 to 30.
    if (_str.equals("mg/L"))
      return 30;
    else if (_str.equals("ppm"))
      return 30;
    else // Give up
      return Double.MAX_VALUE;
  }

  public static double getDoMeterMinimumFor(String _str) {
    if (_str.equals("mg/L"))
      return 0;
    else if (_str.equals("ppm"))
      return 0;
    else // Give up
      return -Double.MAX_VALUE;
  }


  @Override
  public String[] getCurrentEvents() throws OException
  {
    // Five slots: 0 status event names, 1 fire event names, 2 cap expiration time or cap status, 3
    // cap manufacture time, 4 cap start time or registration status.
    String[] strReturnString = new String[]{"", "", "", "", ""};
    String strStat = "";
    String strFire = "";
    boolean bRunning = false;
    try
    {
      // The return value is ignored; the next lines decode m_byResponse from the successful
      // EVENTST: status word at bytes 2–3, special byte at 4 and fire word at 6–7. They must be
      // copied out before the cap helpers below issue EEPROM reads that overwrite the buffer.
      U26_EVENTST(U26_DATA_STATUS_RETRIES);

      // read the event values from the EVENTST response
      m_iStat = OLoggerUtilities.convertToInteger(m_byResponse, 2, 2);
      m_iU26SpecialEvents = OLoggerUtilities.convertToInteger(m_byResponse, 4, 1);
      m_iFire = OLoggerUtilities.convertToInteger(m_byResponse, 6, 2);
      m_iSubCode2 = 0;
      m_iSubCode1 = 0;
      // Each set bit i adds the description of local event i, joined with ", "; a status word of
      // 0x0003 gives the descriptions of events 0 and 1 separated by a comma.
      for (int i = 0; i < 16; i++)
        if ((m_iStat >> i & 0x0001) == 1)
        {
          if (bRunning)
            strStat += ", " + m_localEvents[i].getDescription();
          else
          {
            strStat += m_localEvents[i].getDescription();
            bRunning = true;
          }
        }

      final int DO_CAP_EXPIRED = 0x01;
      final int DO_CAP_MISSING = 0x02;
      final int DO_CAP_UNINITIALIZED = 0x04;

      m_bCapExpired = (m_iU26SpecialEvents & DO_CAP_EXPIRED) != 0;
      m_bCapMissing = (m_iU26SpecialEvents & DO_CAP_MISSING) != 0;
      m_bCapUninit = (m_iU26SpecialEvents & DO_CAP_UNINITIALIZED) != 0;

      // A missing cap puts the missing text in slots 2–4 and makes no EEPROM reads.
      if (m_bCapMissing)
      {
        // Logger flagging that cap is missing trumps all else
        strReturnString[2] = "<HTML> <b>" + olMessageBundle.getString("do.cap.missing") + "</b>";
        strReturnString[3] = "<HTML> <b>" + olMessageBundle.getString("do.cap.missing") + "</b>";
        strReturnString[4] = "<HTML> <b>" + olMessageBundle.getString("do.cap.missing") + "</b>";
      }
      else
      {
        if (m_bCapUninit)
        {
          // An uninitialized cap with a plausible start time shows the unregistered text and its
          // expiration time, then gets the initialize command, after the expiration was read;
          // without a plausible start time it shows the new-cap text and no initialize is sent.
          if (isSensorCapStartTimeValid())
          {
            // Logger flagging that cap is uninitialized trumps cap being expired
            strReturnString[4] = "<HTML> <b>" + olMessageBundle.getString("do.cap.unregistered") + "</b>";
            strReturnString[2] = initChannelGroup();
            initializeSensorCap();
          }
          else
          {
            strReturnString[4] = "<HTML> <b>" + olMessageBundle.getString("do.cap.new") + "</b>";
            strReturnString[2] = initChannelGroup();
          }
        }
        else
        {
          // The cap start and expiration times are read live from the logger
          strReturnString[4] = formatCapStartTime();

          // An expired cap shows the expired text in slot 2 in place of its expiration time.
          if (m_bCapExpired)
          {
            strReturnString[2] = "<HTML> <b>" + olMessageBundle.getString("do.cap.expired") + "</b>";
          }
          else
          {
            strReturnString[2] = initChannelGroup();
          }
        }
        // The manufacture time is shown for every cap that isn't missing.
        strReturnString[3] = formatCapManufactureTime();
      }

      bRunning = false;
      for (int i = 0; i < 16; i++)
      {
        if ((m_iFire >> i & 0x0001) == 1)
        {
          if (bRunning)
            strFire += ", " + m_localEvents[i].getDescription();
          else
          {
            strFire += m_localEvents[i].getDescription();
            bRunning = true;
          }
        }
      }

    }
    // this is the exception from U26_EVENTST
    catch (OException eDux)
    {
        // An OException from the status poll is rewrapped; any other exception, including those
        // thrown undeclared by the EEPROM helpers, becomes code 2014.
        throw new OException(eDux);
    }
    catch (Exception e)
    {
        throw new OException(2, 2014, OMessageLibrary.getMessage(2014));
    }

    strReturnString[0] = strStat;
    strReturnString[1] = strFire;
    return strReturnString;
  }

  // formats the sensor cap expiration time in the local time zone
  private String initChannelGroup()
  {
    // The shared format is cloned, so setting the default time zone here leaves the shared
    // instance unchanged for other callers.
    SimpleDateFormat sdfUTC = (SimpleDateFormat)OSwingUtilities.getDateFormat(100).clone();
    Calendar calLocal;
    try
    {
      calLocal = readSensorCapExpirationTime();
      sdfUTC.setTimeZone(TimeZone.getDefault());
    }
    catch (Exception eDux)
    {
      // An OException while reading turns into the missing-cap text; other exceptions propagate
      // undeclared.
      if (eDux instanceof OException)
        return(olMessageBundle.getString("do.cap.missing"));
      throw sneakyThrow(eDux);
    }
    return (sdfUTC.format(calLocal.getTime()));
  }

  private String formatCapStartTime()
  {
    // Same pattern as initChannelGroup, applied to the cap start time.
    SimpleDateFormat sdfCapStart = (SimpleDateFormat)OSwingUtilities.getDateFormat(100).clone();
    Calendar calLocal;
    try
    {
      calLocal = readSensorCapStartTime();
      sdfCapStart.setTimeZone(TimeZone.getDefault());
    }
    catch (Exception eDux)
    {
      if (eDux instanceof OException)
        return(olMessageBundle.getString("do.cap.missing"));
      throw sneakyThrow(eDux);
    }
    return (sdfCapStart.format(calLocal.getTime()));
  }

  private String formatCapManufactureTime()
  {
    // Same pattern again, applied to the cap manufacture time.
    SimpleDateFormat sdfCapMfr = (SimpleDateFormat)OSwingUtilities.getDateFormat(100).clone();
    Calendar calLocal;
    try
    {
      calLocal = readSensorCapManufactureTime();
      sdfCapMfr.setTimeZone(TimeZone.getDefault());
    }
    catch (Exception eDux)
    {
      if (eDux instanceof OException)
        return(olMessageBundle.getString("do.cap.missing"));
      throw sneakyThrow(eDux);
    }
    return (sdfCapMfr.format(calLocal.getTime()));
  }

  //-----------------------------------------!!!----------------------------------------[STATE EVENT ACCESSORS]--

  public boolean isDOSensorCapExpired()
  {
    // Each of these accessors polls the logger afresh and leaves the cached flags alone; an
    // OException reads as 0, so all three report false when the logger can't be read.
    if ((getSpecialEventsStatus() & DO_CAP_EXPIRED) != 0)
      return true;
    return false;
  }
  public boolean isDOSensorCapMissing()
  {
    if ((getSpecialEventsStatus() & DO_CAP_MISSING) != 0)
      return true;
    return false;
  }
  public boolean isDOSensorCapUninitialized()
  {
    if ((getSpecialEventsStatus() & DO_CAP_UNINITIALIZED) != 0)
      return true;
    return false;
  }

  public boolean getStatusBit_CapExpired()
  {
    return m_bCapExpired;
  }
  public boolean getStatusBit_CapMissing()
  {
    return m_bCapMissing;
  }
  public boolean getStatusBit_CapUninitialized()
  {
    return m_bCapUninit;
  }

  public boolean readStatusBitsFromLogger() throws OException
  {
    try
    {
      // Refreshes all three cached flags that the getStatusBit_ accessors return.
      m_iU26SpecialEvents = U26_EVENTST(U26_DATA_STATUS_RETRIES);
      m_bCapExpired = (m_iU26SpecialEvents & DO_CAP_EXPIRED) != 0;
      m_bCapMissing = (m_iU26SpecialEvents & DO_CAP_MISSING) != 0;
      m_bCapUninit = (m_iU26SpecialEvents & DO_CAP_UNINITIALIZED) != 0;
      return true;
    }
    catch (OException eDux)
    {
      throw new OException(eDux);
    }
  }

  private int getSpecialEventsStatus()
  {
      try
      {
          return U26_EVENTST(U26_DATA_STATUS_RETRIES);
      }
      catch (OException oException)
      {
          return 0;
      }
  }

  public byte[] U26_NEWREAD(int iTries) throws OException
  {
    if (iTries <= 0)
    {
      // bad parameter, force to a non-zero value
        iTries = 1;
    }

    try
    {
        // The first NEWREAD starts the request; each poll sends EVENTST and sleeps 200 ms only
        // when the status is still current, and once bit 0x08 of byte 4 clears, a second NEWREAD
        // supplies the returned data.
        executeNEWREADCommand();
        while (iTries-- > 0)
        {
            if (executeEVENTSTCommand() && ((OLoggerUtilities.convertToInteger(m_byResponse, 4, 1) & STATUS_IS_CURRENT) == 0))
            {
                // so now get the data for real, as soon as we see m_byResponse[4]'s bit 3 = 0
                return executeNEWREADCommand();
            }

            // wait 200ms until next attempt
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
            }
        }

        // Running out of tries raises code 2090 with the connection's current severity.
        throw new OException(getOConnect().getStatusSeverity(), 2090, OMessageLibrary.getMessage(2090));
    }
    catch (OException oE)
    {
        throw new OException(oE);
    }
  }

  public int U26_EVENTST(int iTries) throws OException
  {
    if (iTries <= 0)
    {
        // bad parameter, force to a non-zero value
        iTries = 1;
    }

    try
    {
      // Unlike U26_NEWREAD, the sleep comes before every EVENTST, so even the first answer waits
      // 200 ms, and iTries of zero or less is treated as 1.
      executeNEWREADCommand();
      while (iTries-- > 0)
      {
        // wait 200ms before each attempt
        try
        {
          Thread.sleep(200);
        }
        catch (InterruptedException ie)
        {
        }

        // The returned value is the whole special-events byte with bit 0x08 already clear, so
        // callers test only bits 0x01, 0x02 and 0x04.
        if (executeEVENTSTCommand() && ((OLoggerUtilities.convertToInteger(m_byResponse, 4, 1) & STATUS_IS_CURRENT) == 0))
        {
          // return the special events byte as soon as m_byResponse[4]'s bit 3 is clear
          return (OLoggerUtilities.convertToInteger(m_byResponse, 4, 1));
        }
      } // while didn't exceed loop count
      throw new OException(getOConnect().getStatusSeverity(), 2090, OMessageLibrary.getMessage(2090));
    }
    catch (OException oE)
    {
        throw new OException(oE);
    }

  } //U26_EVENTST()

  //[END]-------------------------------------------------------------------------[END STATE EVENT BITS]--

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at each call, so the compiler accepts undeclared checked
    // exceptions; the erased cast rethrows the original object unchanged, and the return type only
    // lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
  
  //[END]--------------------------------------------------------------------------------------[THE CODE]--
}
