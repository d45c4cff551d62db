package RalreVan.logger.oserial;
import Milebex.Milebex;
import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OMessenger;
import RalreVan.OParameters;
import RalreVan.OResponseData;
import RalreVan.OSample;
import RalreVan.OnsetSystem;
import RalreVan.eeprom.OEEPROM;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLoggerUtilities;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.security.OSignGenerate;
import java.io.DataOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.prefs.Preferences;
import RalreVan.channel.OChannel;
import RalreVan.measurement.dewpoint.OMDewPoint_HWS;
import RalreVan.measurement.voltage.OMVoltage_FlexBattery;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery;
import RalreVan.measurement.voltage.OMVoltage_PipeBattery10;
import java.io.UnsupportedEncodingException;
import RalreVan.OSensor;
import RalreVan.OSensorChannel;
import java.util.Map;
import java.util.Set;
import Milebex.OSwingUtilities;
import RalreVan.ODataSet;
import RalreVan.measurement.OMPAR_HWS;
import RalreVan.measurement.OMRain_HWS;
import RalreVan.measurement.OMSolarRad_HWS;
import RalreVan.measurement.pressure.OMPressure_HWS;
import RalreVan.measurement.relativehumidity.OMRH_HWS;
import RalreVan.measurement.temperature.OMTemp12bit_HWS;
import RalreVan.measurement.temperature.OMTemp8bit_HWS;
import RalreVan.measurement.water.OMWaterContent2_HWS;
import RalreVan.measurement.water.OMWaterContent_HWS;
import RalreVan.measurement.wind.OMWindWCA_HWS;
import RalreVan.measurement.wind.OMWindWCB_HWS;
import RalreVan.measurement.wind.OMWindWCC_HWS;
import RalreVan.measurement.wind.OMWindWCD_HWS;
import RalreVan.measurement.wind.OMWindWCE_HWS;
import RalreVan.measurement.wind.OMWindWCF_HWS;
import RalreVan.measurement.wind.OMWindWCG_HWS;
import RalreVan.measurement.wind.OMWindWSA_HWS;
import RalreVan.measurement.wind.OMWindWSB_HWS;
import Milebex.OTree;
import Graphing.ULGHelp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;
import javax.swing.tree.DefaultMutableTreeNode;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.logger.usb.OLoggerUSB;
import java.util.Iterator;
import java.util.Date;
import RalreVan.connect.OConnectOSER;
import RalreVan.logger.OLogger.OLoggerParameters;
import RalreVan.logger.OLogger.OPartialReadoutInfo;
import Milebex.parsedebug.ChannelParseInformation;
import Milebex.parsedebug.ViewSampleDialog;
import RalreVan.OEvent;
import RalreVan.measurement.OMeasurement;
import java.awt.Color;
import java.math.BigInteger;
import RalreVan.connect.OConnectMacOSER;
import RalreVan.connect.OConnectPCOSER;
import RalreVan.launchparamaters.OLaunchParameters;


public abstract class OLoggerOSER
    extends OLogger {
    protected static final int RESPONSE_BUFFER_SIZE = 512; // m_objCommand buffer size.
    protected final int COMMAND_BUFFER_SIZE = 20;
    protected final int BLOCK_READ_SIZE = 256; // Size of read in readDataFromLogger()
    protected final int MAX_BLOCK_NUMBER = 1024; // Highest block number to read from external EEPROM.
    public final int MINIMUM_INSTRUMENT_FIELDS = 12;
    //H + O - 2 decimalplaces - units - actual - min bits - user min - asn - # fields - do - ssi -  msi

// DATA Field Formats
    protected final int LX01_LINEAR = 1; // Linear as stated
    protected final int LX02_TEMPC = 2; // Temeprature - Natural units are Celcius/10

// PCxx - pre-converter types
    protected final int PC01_CENTER_POINT = 1;
    protected final int PC02_DIRECT_MAP = 2;
    protected final int PC03_STARTING_EDGE = 3; // Starting Edge - units are 1:1 but valu
    protected final byte FLEXSMART_EXCITATION_LOW = 0x3D;  // Excitation low
    /**
     * This converts logger times counted from 2000 into Unix times counted from 1970.
     */
    public static final long TIME_DIFFERENCE = 946684800L; // seconds between Jan 1 1970 UTC and Jan 1 2000 UTC
    public static final long IOS_TIME_DIFFERENCE = 31622400L; // seconds in one leap year (366 days)
    /**
     * Maps each display name to a lowercase key, with spaces turned into dots; a lookup with a name
     * not listed here returns null.
     */
    private static final HashMap sensorNameMap = new HashMap() {
  {
    put("Temperature", "temperature");
    put("RH", "rh");
    put("Pressure", "pressure");
    put("Counts", "counts");
    put("Wind Speed", "wind.speed");
    put("Rain", "rain");

    put("Solar Radiation", "solar.radiation");
    put("Wind Direction", "wind.direction");
    put("Wetness", "wetness");
    put("PAR", "par");
    put("Raw Current", "raw.current");
    put("Raw Voltage", "raw.voltage");

    put("Current", "current");
    put("Water Pressure", "water.pressure");
    put("Voltage", "voltage");
    put("Gust Speed", "gust.speed");
    put("Water Content", "water.content");
  }
    };

       // Default values or constants for instruments
    public static final double MISSING_DATA_POINT = -888.88;

    // For serial transfer delay enhancements.
    public static final int SLOW_SDELAY = 2500;
    public static final int SLOW_CDELAY = 500;
    public static final int SLOW_RETRIES = 5;

    public static final int FAST_SDELAY = 750;
    public static final int FAST_CDELAY = 300;
    public static final int FAST_RETRIES = 5;

    /** commonly used tags for O-Logger instruments */

    // tags for program area of logger-smart
    /** the 00 tag */
    public static final int TAG_ZERO_TAG = 0x00;

    /** the 01 tag */
    public static final int TAG_SERIAL_NUMBER = 0x01;

    /** the 03 tag.
     A behavior tag never appears by itself but always is preceded by a tag whose length is
     affected by the content of the behavior byte.
     */
    public static final int TAG_BEHAVIOR = 0x03;

    /** the 04 tag, program version */
    public static final int TAG_PROGRAM = 0x04;

    /** 02 -- firmware version. one byte, containing the firmware major revision */
    public static final int TAG_FIRMVERS = 0x02;

    /** 1f -- header format revision. */
    public static final int TAG_HEADER_REVISION = 0x1f;

    /** 0A tag - launch count */
    public static final int TAG_LAUNCH_COUNT = 0x0A;
    
    /** 18 tag - description */
    public static final int TAG_DESCRIPTION = 0x18;

    /** 06 tag - memory size in K bytes  */
    public static final int TAG_MEMORY_SIZE_K = 0x06;

    /** 0C tag - start of data */
    public static final int TAG_DATA_START = 0x0C;

    /** 0B tag - address of start of user area */
    public static final int TAG_USER_AREA_START = 0x0B;

    /** 23 -- date of creation tag */
    public static final int TAG_CREATION_DATE = 0x23;

    /** product name and product part tags */
    public static final int TAG_PRODUCT_NAME = 0x33;
    public static final int TAG_PRODUCT_PART = 0x32;

    /** 0xFFFF -- the end tag of a tag list */
    public static final int TAG_END = 0xffff;

    /** The logger times batteries at this location */
    public static final int TAG_LOG_BATTERY = 0x8135;

    /** tag for the location of the launch parameters.  */
    public static final int TAG_LP_LOCATION = 0x8106;

    /** tag for logger smart user area template (format of user tags) in program area of logger */
    public static final int TAG_USER_AREA_TEMPLATE = 0x8109;

    /** tag for a launch template in program area of logger.  A tag
        list for launch parameters, usually in the program
        area. A tag list consists of a set of 2-byte tags, and
        packed data. Each word of the tag list is split into two
        bytes, a tag byte indicating the tag type, and a length
        byte, giving the length of the corresponding data, in
        bytes if the length byte is >127, it should be treated as
        a boolean whose value is false (i.e. a missing include).
    */
    public static final int TAG_LAUNCH_TEMPLATE = 0x1D;

    /** tag indicating presence and type of the interface in the program area of the logger */
    public static final int TAG_INTERFACE = 0x8133;

    /** the 0x05 tag, commands to be executed periodically */
    public static final int TAG_SEQ_COMMAND_LIST = 0x05;

    /** tag for a structure containing the user notes in the launch parameters area */
    public static final int TAG_LP_USER_NOTES = 0x34;

    /** tag for user launching the logger */
    public static final int TAG_LP_LAUNCHING_USER = 0x42;

    /** tag for the digital analog input data in the additional user area */
    public static final int TAG_LP_DA_DATA = 0x817A;

    /** tag for the low pass filter data in the additional user area */
    public static final int TAG_LP_FILTERS_DATA = 0x817B;


    /** user area. REDEFINED. MAY NOT BE SUPPORTED IN FUTURE VERSIONS OF THIS API.
      * tag for the user area of the launch parameters. */
    public static final int TAG_USER_LAUNCHER = 0x42;

    /** Possibly reserved for future smart parameters data */
    public static final int TAG_DTF_RESERVED = 0x43;

    /** Used to store data of the data transfer form. particularly
        HOBO network informatio. contains name, user id, and nine different
        itegers of network data
    */
    public static final int TAG_DTF_HOBO = 0x44;


    /** tag for launch parameters of a launched LOGGER */
    public static final int TAG_LAUNCH_PARAMS_DATA = 0x1E;

    // The following come after the tag written to respresent the length so that
    // the protected members of this class can read data from the buffer as if they are
    // native types (as they would be in a C++ class)
    //
    /** offset in TAG_LAUNCH_PARAMS_DATA containing the load time. contains the number of seconds
     from 1/1/9 0:00 that the logger was programmed. equivalent time_t from year 2000 on. */
    public static final int LP_LOAD_TIME_OFFSET = 0x00;

    /** offset in TAG_LAUNCH_PARAMS_DATA containing the scheduled launch time. contains the number of seconds from 1/1/9 0:00
     that the start time was to be pressed. equivalent time_t from year 2000 on. */
    public static final int LP_LAUNCH_TIME_OFFSET = 0x04;

    /** offset in TAG_LAUNCH_PARAMS_DATA containing the logging time. contains the number of seconds from 1/1/9 0:00
     the first data was to be collected. equivalent time_t from year 2000 on */
    public static final int LP_LOGGING_TIME_OFFSET = 0x08;

    /** offset in TAG_LAUNCH_PARAMS_DATA containing the sample interval (16-bit offset) contains the number of seconds between
     each complete sample */
    public static final int LP_SAMPLE_INTERVAL_OFFSET = 0x0c;

    /** offset in TAG_LAUNCH_PARAMS_DATA containing the sub-sample interval (8-bit offset). contains the number of seconds between
     each sub-sampling*/
    public static final int LP_SUB_INTERVAL_OFFSET = 0x0e;

    /** offset in TAG_LAUNCH_PARAMS_DATA containing a byte indicating if we are launched (0 if launched; 1 if not). This does not necessarily imply
     that logging has started; if we are using time delay, there is an additional offset. if the logging time is in the future,
     we can assume that launch triggered, so value is really a boolean. */
    public static final int LP_TRIGGERED_ENABLE_OFFSET = 0x0f;

    /** offset in TAG_LAUNCH_PARAMS_DATA containing the offset holding wrap enabled boolean */
    public static final int LP_WRAP_ENABLE_OFFSET = 0x10;

    /** offset in TAG_LAUNCH_PARAMS_DATA containing the offset holding battery type (boolean) */
    public static final int LP_BATTERY_TYPE_OFFSET = 0x11;

    /** the bit location], of the next bit to be read. If greater than the program buffer size, it has wrapped */
    public static final int LP_SENSOR_START_OFFSET = 0x12;

    /** the first free bit after the wrap. Zero if not wrapped, if non-zero the eof should usually be ignored*/
    public static final int LP_DATA_END_OFFSET = 0x16;


    /** the number of times the logger has wrapped  */
    public static final int LP_WRAP_COUNT_OFFSET = 0x1a;

    /** Unit designator for degree display */
    public static final int LP_UNIT_DEG_DISPLAY_OFFSET = 0x1c;

    /** the zone info for this launch */
    public static final int LP_ZONE_INFO_OFFSET = 0x1D;

    /** optional iCODE/iBUTTON  present in latest Stowaway XTI serial number */
    public static final int LP_LAUNCH_INFO_OFFSET = 0x21;

    // This is a little list of the offsets of certain useful tags in the launch parameters tag list
    //

    /** the end of data offset, the first free bit after the last logged record */
    public static final int TAG_LAUNCH_PARAMS_TAG_DATA_END = 0x33;


    /** the number of times the logger has wrapped. Short format. */
    public static final int TAG_LAUNCH_PARAMS_TAG_WRAP_COUNT = 0x36;

    /** tag for a sensor*/
    public static final int TAG_SENSOR = 0x27;
    public static final int TAG_CONFIGURATION = 0x50;
    /** for logger-smart,sensor configuration = sensor tag=0x80 followed by these */
    /** code indicating the LX type and field format, where it is in the channel list (high nybble) and the length of the field including the offset (low nybble)  */
    public static final int CONFIG_NATIVE_UNITS_OFFSET = 0x0;

    /** for logger-smart, "the selection code for the processing function" configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_TRANSFER_SELECT_OFFSET = 0x1;

    /** for logger-smart, max value, in the natural units of the unsigned long (big endian) sensor configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_MAX_VALUE_OFFSET = 0x2;

    /** for logger-smart, min value, in the natural units of the unsigned long (big endian) sensor configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_MIN_VALUE_OFFSET = 0x4;

    /** for logger-smart, max-user value, in the user units (e.g., F or C) unsigned long (big endian) sensor configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_USER_MAX_OFFSET = 0x6;

    /** for logger-smart, min-user value, in the user units (e.g., F or C) unsigned long (big endian) sensor configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_USER_MIN_OFFSET = 0xA;

    /** for logger-smart, exponent value for the sensor, need for conversion table
     two parts to this, bits 4-7 are aN stepping bit, 0-3 47 is table step size, 4 is scaling 2 is scaling code and 56 are the log shift
     configuration = sensor tag=0x80 followed by these*/
    public static final int CONFIG_ONSET_PART_OFFSET = 0xE;

    /** for logger-smart, offset value for the sensor, need for conversion table configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_OFFSET_OFFSET = 0xF;

    /** for logger-smart, gain value of sensor, need for conversion table  configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_GAIN_OFFSET = 0x11;

    /** for logger-smart, decimal offset value for the sensor configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_DECIMAL_OFFSET = 0x12;

    /** for logger-smart, lock-out device that is attached to the loggersmart configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_LOCKOUT_OFFSET = 0X13;

    /** for logger-smart, warm up time for the OBus (only for analog sensors?), configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_SUB_WARM_UP_OFFSET = 0x14;

    /** for logger-smart, warmup time of external sensor  configuration = sensor tag=0x80 followed by these */
    public static final int CONFIG_WARM_UP_OFFSET = 0x15;

    /** calibration factor, four bytes */
    public static final int CONFIG_CAL_FACTOR_OFFSET = 0x16;

    /** for logger-smart, bytes bits indicates whether these parameters are dispalyable
     (1 is displayable, 0 is not displayable), unsigned char (byte) configuration = sensor tag=0x80 followed by 0x80 followed by these*/
    public static final int CONFIG_DISPLAYABLE_OFFSET = 0x2A;

    /** for logger-smart, bytes bits indicates whether these parameters are modifiable
     (1 is modifiable, 0 is not modifiable), unsigned char (byte) configuration = sensor tag=0x80 followed by 0x80 followed by these*/
    public static final int CONFIG_MODIFIABLE_OFFSET = 0x2D;

    public static final int TAG_SUBSENSOR_NUMBER = 0x8134;

    /**tag for for measurement type, bit masks for OCCURENCEBIT, CUMULATEBIT, AVGBIT and EXPONENTBIT*/
    public static final int TAG_OBUS_BEHAVIOR              = 0x28;

    /** the sensor revision */
    public static final int TAG_SENSOR_REVISION            = 0x29;

    /** the date of creation for the sensor as a time_t (long) */
    public static final int TAG_SENSOR_CREATION_DATE       = 0x23;

    /** modification date for the sensor as a time_t */
    public static final int TAG_MODIFICATION_DATE          = 0x24;

    /** the number of bits per sample, as an unsigned char. The stop bit is NOT included in this number */
    public static final int TAG_SAMPLE_BITS                = 0x20;

    /** the number of bits rounded to for the sensor */
    public static final int TAG_ROUNDING_VALUE             = 0x16;

    /** tag indicating that a preconverter function is available for the sensor */
    public static final int TAG_PRECONVERTER               = 0x26;

    /** tag with the list of containing sensor values returned when a sensor is sampled. */
    public static final int TAG_LXLITE_STREAM              = 0x1C;

    /** *tag for sensor design limits or specs, design limits are 6 ints in the following order minimum, standard, maximum, minimum extended,
    maximum extended, day drift, and aging. This data is unused for non-OBus sensors */
    public static final int TAG_DESIGN_LIMITS              = 0x25;

    /** the part number tag  */
    public static final int TAG_PART_NUMBER               = 0x32;

    /** the sensor product name tag */
    public static final int TAG_SENSOR_PRODUCT_NAME             = 0x33;

    /** the maximum memory size in bytes */
    protected final int LOGGER_OSER_MAX_MEMORY_SIZE = 4194304;

    /** the size to read at one time */
    protected final int STORAGE_BLOCK_SIZE = 1030;

    // Messages used by the constraints dialog and or the error loggers.
       protected final String INSTRUMENT_DISABLED = OLoggerOSER.olmessageBundle.getString("disabled");


    /** the maximum programmable logging interval */
    protected static final int LOGGER_OSER_MAX_INTERVAL = 65535;

    /** the minimum programmable logging interval */
    protected static final int LOGGER_OSER_MIN_INTERVAL = 1;

    protected static final int LOGGER_OSER_MAX_DELAY = 0x7FFFFFFF;

    /** Return: the dead battery voltage value  */
    protected final double DEAD_BATTERY_VOLTAGE = 0.0;

    /** Return: the low battery voltage value  */
    protected final double LOW_BATTERY_VOLTAGE = 25.0;

    /** Return: the full battery voltage value */
    protected final double FULL_BATTERY_VOLTAGE = 100.0;



    protected final int SUB_READ_SUPPORTED   = 0; // 00	; Returns up to 7 bytes in 2-way pairs as SIS
    protected final int SUB_READ_RESET       = 1;      // 01	; Returns 1 byte from list
    protected final int SUB_EASYREAD_EEPROM      = 2;       // 02	; size#, msb@, LSB@, data#
    protected final int SUB_READ_CONFIGMEM	 = 3; // 03	; size, msb@, lsb@
    protected final int SUB_FETCH_EEPROM     = 4; // 04	; Returns 1,257 bytes
    protected final int SUB_READ_EEPROM	     = 5; // 05	; Read one page from internal EEPROM
    protected final int SUB_ERASE_BLOCK	     = 6;
    protected final int SUB_WRITE_CONFIGMEM	 = 7;    // 07	; size, msb@, lsb@ + data bytes.
    protected final int SUB_WRITE_EEPROM	 = 8;     // 08	; header type word only
    protected final int SUB_EXC_SWITCH       = 10; //  0A    ; Sets excitation power switches
    protected final int SUB_EXC_BIT          = 11;    // 0B   ; bit to turn on/off

    /** Label pad character, a 27 byte long user notes field is accomodated in serial launches */
    protected final char LABEL_PAD_CHARACTER = (char) 27;

    protected OReadout m_OReadout = null;  // the object used for reading out data
    protected OLaunch m_OLaunch = null;    // the object used for launching

    protected char m_chChannelMap = 0;



    protected byte[] m_byLoggerHeader;                         // all of the data contained in the tag list from the header.
    protected int m_iLoggerHeaderSize;                         //     "
    private int maxBlockIndex;

    protected boolean m_bSlowSerial;
    protected int m_iOserSDelay;
    protected int m_iOserCDelay;
    protected int m_iOserRetries;

    protected boolean m_bhasStateBattery; /*!< Does m_OLogger have a state battery? */
    protected int m_iLoggerProgram; /*!< value of Tag 04. Stores programming version */
    protected String m_strHardwareVersion; /*!< Hardware version of m_OLogger */
    protected String m_strFirmwareVersion; /*!< Firmware version of m_OLogger */
    protected int m_iLoggerCmdFinder; /*!< Holds t parameter. Low nybble gives Smart Sampling Mode */

    protected long m_lDataEndBits; /*!< Data EOF for table data via bits */


    protected int m_iSensorStart; /*!< Position of sensor list in table */
    protected int m_iUserAreaStart; /*!< Position of user area list in table */
    protected short m_shWrapCount; /*!< Number of times memory has rolled over */

    protected String m_strUserNotes; /*!< User Notes String */
    protected ArrayList m_strLocations = new ArrayList();

    /** instrument data. Used to hold the sensor array dynamically
        returned by an m_OLogger interface. */
    public ArrayList m_instrumentData;

    /** data cache.  for remote instruments only */
    public ODataCache m_dataCache;

    /**!
       List of External sensors for sensor identification.
     */
    protected static ResourceBundle olsensorlistBundle = ResourceBundle.getBundle("RalreVan/OLSensorList");

// added so that H-21s could be converted by readOut. note an instrument object is created from these below.
    public      String productPart = ""; /*!< Product part (accessory) number as a string */
    public      String productName = ""; /*!< Product Name as a string */
    public      String serialNum = ""; /*!< Serial number as a string */


/** Constructor
 *
 */
    public OLoggerOSER() { }

// Constructors

    public OLoggerOSER(OnsetSystem pAppl, ODevice pDevice) {
       super(pAppl,pDevice);
        m_iLastStatus = 0;
        m_iSensorStart = 0;
        setSampleSize(0);
        m_bStatusButton = false;
    }


// initObject routine. Should always be overloaded and which should always
// call this base class routine.

    @Override
    public void initObject(OnsetSystem pAppl, ODevice pDevice) {
        super.initObject(pAppl, pDevice);
        // The response object is replaced here because later commands read
        // m_objResponseData.m_byLoggerData and its length.
        m_objResponseData = new OResponseData();  // Change the Reponse Data Object to one that can handle responses
        m_iLastStatus = 0;
        m_iSensorStart = 0;
        setSampleSize(0);
        m_bStatusButton = false;
        
        /* Serial delays follow the saved slow/fast serial preference. */
        final Preferences preferences = Preferences.userNodeForPackage(Milebex.class);
        // The serial timing comes from the user preference saved under the Milebex package
        // node, and it defaults to fast timing.
        m_bSlowSerial = preferences.getBoolean("slow_serial",false);
        if (m_bSlowSerial) {
            m_iOserSDelay = SLOW_SDELAY;
            m_iOserCDelay = SLOW_CDELAY;
            m_iOserRetries = SLOW_RETRIES;
         } else {
            m_iOserSDelay = FAST_SDELAY;
            m_iOserCDelay = FAST_CDELAY;
            m_iOserRetries = FAST_RETRIES;
        }  
    }


/** Get list of supported externalSensors 
    *   @return     an array of external sensor ids
    */
    @Override
    public String[] getExternalSensors() {
       String[] sens = new String[2];
       sens[0] = "";
       sens[1] = "";
       return (sens);

    }

    @Override
    public OEEPROM getEEPROM() {
        OEEPROM nada = null;
        return (nada); };

 /**
     * Send the loggers data to the host.
     *
     * @param pDataStream the data stream to send the logger data to.
     * @return always true.
     */
 @Override
 public boolean constructSensorData(DataOutputStream pDataStream) {
        return true;
    }


/* Issue a command to clear all status bits on logger; not supported here.

   */


    @Override
    public boolean clearLoggerStatusBits() {
        return (false);
    }

    @Override
    public boolean realtimeRead(OMessenger pmsg, int divisor) {
          // Set Message's Percent complete to 0 and status code to failed,
          //  then return.
          pmsg.setTaskComplete();
          pmsg.setPercentComplete(0);
          pmsg.setErrorCode(3002);
          return false;
      }

@Override
public boolean blinkLogger() {
        /* Return false since m_OLogger led does not blink on s9 */
        return false;
    }

@Override
public boolean isEmpty() {
        /* OSERs are assumed to not be empty */
        return false;
    }

    @Override
    public boolean isAGroupHeading(int index) {
        return false;
    }

    @Override
    public String[] getCurrentEvents() {
        String[] retval = new String[2];
        retval[0] = "";
        retval[1] = "";
        return (retval);
    }

    @Override
    public String getEventDescription(int index) {
        return(olmessageBundle.getString("events.not.supported"));
    }

    @Override
    public String getEventProperty(int index) {
         return (getEventDescription(index));
    }

@Override
public boolean needsReadout() {
        return false;
    }



@Override
public boolean isHobotalkConnection() {
        return true;
}

@Override
public void closeLoggerConnection() {
        try {
            if (getOConnect() != null) {
                writeICommand();
                getOConnect().close();
            }
        } catch (Exception pEx) {
            getOnsetSystem().writeLoggingMessage("Exception thrown in closeLoggerConnection");
        }
 }

@Override
public void prepareLoggerForStatus() {
}

public abstract int getProgramNumber();



@Override
public boolean hasButton() {
        return true;
}

@Override
public boolean supportsTriggeredStart() {
        return true;
}

@Override
public boolean hasLED() {
        return true;
}

@Override
public boolean hasStateBattery() {
        return(m_bhasStateBattery);
}

@Override
public double getDeadBatteryVoltage() {
        return DEAD_BATTERY_VOLTAGE;
}

@Override
public double getLowBatteryVoltage() {
        return 0.0;
}

@Override
public double getFullBatteryVoltage() {
        return 0.0;
}

@Override
public byte[] signLoggerData() {
        // Data is signed only when the system's sign object is an OSignGenerate. In every other
        // case null is returned.
        if ((getOnsetSystem().getOSignObject() != null) && (getOnsetSystem().getOSignObject() instanceof OSignGenerate)) {
            return(getOnsetSystem().getOSignObject()
            .writeWrappedData(getDataSet().getLoggerImage().getLoggerData(),
                                                         getDataSet().getLoggerImage().getResponseLength(),
                                                         this));
        }
        return(null);
}

@Override
public boolean mustStopBeforeLaunchScreen() {
        return true;
}

@Override
public boolean hasCoupler() {
        return false;
}

@Override
public boolean isSigned() {
        return(false);
}

@Override
public boolean isIntact() {
        return(false);
}

@Override
public boolean hasEEPROM() {
        return(false);
}

@Override
public boolean isRunning() {
       /* Get the status from the logger or return false */
       try {
           // A failed status read counts as not running. Running means launched and not on hold,
           // on delay or waiting on a trigger.
           if (!readLoggerStatus()) {
               return(false);
           }
           if (isLaunched() && !isOnHold() && !isOnDelay() && !isOnTrigger()) {
               return(true);
           }
       } catch (Exception pEx) {
           return(false);
       }

        return(false);
}

@Override
public boolean isPowerFailed() {
        int iDelay = writeKCommand();
        // K command delay is treated as a power failure only when it is valid (-1 means no answer)
        // and at most 31536000 seconds, which is 365 days of 86400 seconds.
        if ((iDelay != -1) && (iDelay <= 31536000)) {
           return(true);
        } else {
           return(false);
        }
}

@Override
public boolean isODeviceCurrent() {
        try {
            // A reply of 0 to the idle command means the device is present and responding.
            if (writeIdleCommand() == 0) {
                return(true);
            }
        } catch (Exception pEx) {
            return(false);
        }
        return(false);
}


@Override
public double getMinimumStatusInterval() {
        return 2;
}

@Override
public int getBatteryState() {
        return getBatteryState(getBatteryVoltageLevel());
}

@Override
public int getBatteryState(double pVoltageLevel) {
        int returnVal = 1;
        byte bLevel;
        // Double.MIN_VALUE is the sentinel for an unreadable level, and it maps to state 4 before
        // any other check.
        if (pVoltageLevel == Double.MIN_VALUE) {
            return (4);
        }
        if (hasStateBattery()) {
            // A state battery reports a status code rather than a voltage, so the level is
            // narrowed to one signed byte. For example 0x82 is the byte -126.
            bLevel = (byte) pVoltageLevel;
            switch (bLevel) {
            case (byte)0x82: //-126 ->Low Power
                returnVal = 2;
                break;
            case (byte)0x83: //-125 ->No Prompt
            case (byte)0x84: //-124 ->Fast
            case (byte)0x87: //-121 ->Standard
            case (byte)0x88: //-120 ->Slow
               returnVal = 1;
               break;
            default:
               returnVal = 3;
            }
        } else {

            // With FULL_BATTERY_VOLTAGE of 100 this means 50 or more is state 1, 25 up to 50 is
            // state 2 (LOW_BATTERY_VOLTAGE), and anything below 25 is state 3.
            if (pVoltageLevel >= FULL_BATTERY_VOLTAGE / 2) {
                  returnVal = 1;
              } else if (pVoltageLevel >= LOW_BATTERY_VOLTAGE) {
                  returnVal = 2;
              } else {
                  returnVal = 3;
              }
        }
        return(returnVal);
}

public void setStateBattery(boolean pBoo) {
        m_bhasStateBattery = pBoo;
}

@Override
public int getMaxInterval() {
        return LOGGER_OSER_MAX_INTERVAL;
}

@Override
public int getMinimumLoggingInterval() {
        return LOGGER_OSER_MIN_INTERVAL;
}

@Override
public int getMaxDelay() {
        return LOGGER_OSER_MAX_DELAY;
}

@Override
public int getMaxMemorySize() {
        return LOGGER_OSER_MAX_MEMORY_SIZE;
}
@Override
public int getDatafilePtr() {
        // Should return the program file pointer
        loadCurrentEOFAddress();
        // The EOF is kept as a bit position, so dividing by 8 gives a byte address. For example
        // 8200 bits gives byte 1025.
        return (int) (m_lDataEndBits / 8 );
}

@Override
public int getCachedDatafilePtr() {
        return getDatafilePtr();
}

@Override
public double getPercentFull() {
        double dPercFull;
        // A logger that has wrapped at least once counts as full, and the EOF is not read in that
        // case.
        if (readWrapCountFromHeader() > 0) {
            return 1.0;
        }
        loadCurrentEOFAddress(); // Get EEPROM address of EOF.
        // The EOF bit is advanced by one byte (8 bits) before it is divided by the memory size in
        // bits. For example, with 1024 bytes of memory and an EOF at bit 8184, (8184+8)/8192 =
        // 1.0.
        dPercFull = ((m_lDataEndBits + 8) / (getMemorySize() * 8.0));
        return (dPercFull);
}

@Override
public boolean isLoggerFull() {
// Uses EOF bit to see if logger is full.
        if ((m_lDataEndBits < (getMemorySize() << 3))
          && (!getLaunchParameters().getWrapEnabled() || (getLaunchParameters().getWrapCount() <= 0))) {
        return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isLoggerFull(boolean pDebug) {
        return isLoggerFull();
    }

public short readWrapCountFromHeader() {
        short sWrapCount = 0;
        // The launch parameters tag is looked up in the cached header, so this reads no data from
        // the logger. A negative index means the tag is absent, and the wrap count then stays 0.
        int locationOfTags = getTagIndex(TAG_LAUNCH_PARAMS_DATA, m_byLoggerHeader, 4);
        if (locationOfTags >= 0) {
            // When the high bit of the length byte is set the tag header takes 3 bytes, otherwise
            // 2. The parameter block begins after it, and the offsets LP_* count from that point.
            if ((m_byLoggerHeader[locationOfTags + 1] & 0x80) > 0) {
                locationOfTags += 3;
            } else {
                locationOfTags += 2;
            }
            // The wrap count is the 2-byte field at LP_WRAP_COUNT_OFFSET (0x1a) within the launch
            // parameters.
            sWrapCount = (short) OLoggerUtilities.convertToInteger(m_byLoggerHeader,
                                                                          locationOfTags +
                                                                          LP_WRAP_COUNT_OFFSET,
                                                                          2);
        }
        return sWrapCount;
}


/**
 * This uses the same delay and retry selection as initObject, but it does not save the preference.
 */
public void setReadSpeed(boolean bSlow) {
         m_bSlowSerial = bSlow;
        if (m_bSlowSerial) {
           m_iOserSDelay = SLOW_SDELAY;
           m_iOserCDelay = SLOW_CDELAY;
           m_iOserRetries = SLOW_RETRIES;
        } else {
           m_iOserSDelay = FAST_SDELAY;
           m_iOserCDelay = FAST_CDELAY;
           m_iOserRetries = FAST_RETRIES;
       }

   }



 /**
     * Returns the current reading of a sensor.
     * Not supported by this class.
     * @return null
     */

    @Override
    public OParameters  getCurrentReading(int pi_sensornumber, boolean useOffsetDefault) {
        return(null);
    }

 @Override
 public OParameters  getCurrentReading(int pi_sensornumber, boolean useOffsetDefault, byte[] info) {
         return(getCurrentReading(pi_sensornumber,useOffsetDefault));
 }

    public boolean getProcessedReading(int raw, OMeasurementH21 sensor, boolean verifyChecksum) {

        int xferresult;
        int[] rawish;
        boolean retvalue;

        if (sensor == null) {
          return(false);
        }

             rawish = new int[1];
             rawish[0] = raw;

             // Xfer returning -1 marks a failed conversion. Any other value counts as success, and
             // the converted value is read back later through getXferResult.
             if ((xferresult = (int) sensor.Xfer(rawish)) != -1) {
                 retvalue = true;
             } else {
                 retvalue = false;
             }

   return(retvalue);
 }


    public OParameters  getSensorReading(int pi_sensornumber, boolean useOffsetDefault) {

        OParameters   th = new OParameters(1); // Create a sensor Parameters Object to format data for downloader

        int           rawvalue;
        OMeasurementH21  sensor;


        // Fill in generic parameters
        th.m_bReturnValue = false;

        // Sensor numbers are 1-based, so valid values are 1 to m_instrumentData.size(). Status
        // 2053 means the number is out of range.
        if ((pi_sensornumber <= 0) | (pi_sensornumber > m_instrumentData.size())) {
           th.m_iReturnStatusCode = 2053;
           return(th);
        }


        // A null entry is a disabled instrument. It is reported as a successful parameter with the
        // disabled text, not as an error.
        sensor = (OMeasurementH21) m_instrumentData.get(pi_sensornumber-1);
        if (sensor == null) { /// Array index is the sensor number - 1
            th.addParam(pi_sensornumber,INSTRUMENT_DISABLED,"","","","",true,0);
            return(th);
        }


/* A launched logger reports sensors whose excitation power has not warmed up yet as "Warming". */
            if (isLaunched()
           && sensor.supportsExcitationPower()
            && (sensor.getWarmUp() > 0)
            && (sensor.getExcitationReadyTime() > (Calendar.getInstance()).getTimeInMillis())
                ) {
                 th.addParam(pi_sensornumber,"Warming",sensor.getLongProp(),sensor.getLabel(),sensor.getCurrentUnit(),sensor.getSerialNumber(),true,sensor.hashCode());
                 getOnsetSystem().writeLoggingMessage("Sensor " + pi_sensornumber + "has not warmed up");
                 th.m_bReturnValue = true;
                 return (th);
            }

          // All of the housekeeping done, now time to talk to logger and get sensor results.
          rawvalue = getSensorReading(pi_sensornumber, sensor.getSampleBits());
          if (rawvalue == Integer.MIN_VALUE) {
            th.m_iReturnStatusCode = 2006;
            return(th);
          } else if (rawvalue == Integer.MAX_VALUE) {
             th.addParam(pi_sensornumber,"ERROR",sensor.getLongProp(),sensor.getLabel(),sensor.getCurrentUnit(),sensor.getSerialNumber(),true,sensor.hashCode());
             getOnsetSystem().writeLoggingMessage("Sensor " + pi_sensornumber + " was busy");
             th.m_bReturnValue = true;
             return (th);
          }

          // The third argument goes in as verifyChecksum, but getProcessedReading does not read
          // it.
          if (!getProcessedReading(rawvalue, sensor,useOffsetDefault )) {
              th.m_iReturnStatusCode = 2052;
              return(th);
          }

            // The pattern keeps two decimal places and handles negative values with their own
            // subpattern.
            DecimalFormat df = new DecimalFormat("####0.00;-####0.00");               // Display only 6 characters including 2 decimal places
            /* Put astring representation of current value in retval*/
          th.addParam(pi_sensornumber,df.format(sensor.getXferResult()),sensor.getLongProp(),sensor.getLabel(),sensor.getCurrentUnit(),sensor.getSerialNumber(),true,sensor.hashCode());

          th.m_bReturnValue = true;
         return (th);
   }

    public int getSensorReading(int pi_sensornumber, byte sampleBits) {
        int loopcount=25;
        int xferresult=0;
        // Call should check to see if parameter has invalid value.
        if ((pi_sensornumber > 15) || (pi_sensornumber <= 0) ){
            getOnsetSystem().writeLoggingMessage("sensor not inbounds");
            return (Integer.MIN_VALUE);
        }
        // The loop runs up to 25 tries with a 75 ms pause after each busy reply, so a sensor that
        // is always busy takes about 1.9 s before MAX_VALUE is returned.
        for (int i=0;i<loopcount;i++) {
            getOnsetSystem().writeLoggingMessage("getSensorReading: Getting measurement for instrument # " + pi_sensornumber + ", try # " + i);
            if ((writeCCommand((byte)pi_sensornumber)==0) && (m_objResponseData.getResponseLength()>0)) {
                // The first response byte must equal the expected sample bit count. The sample
                // itself starts at bit 8, right after that byte.
                if (m_objResponseData.m_byLoggerData[0] == sampleBits) {
                    try {
                        // If extraction throws, the exception is only logged and 0 is returned as
                        // the reading.
                        xferresult = (int) OSample.longGetXBitsWrap(m_objResponseData.m_byLoggerData,8,8,getMemorySize(),sampleBits);
                    } catch  (Exception pe) {
                        getOnsetSystem().writeLoggingMessage(Level.FINER,"Error when extracting sample data, message = " + pe.getMessage());
                    }
                    return(xferresult);
                } else if (m_objResponseData.m_byLoggerData[0] == 0) {   //instrumentfailed to return data, try again
                            try
                            {
                                Thread.sleep(75);
                            }
                            catch (Exception e)
                            {
                            System.out.println("Interrupted from sleep");
                            }
                } else {
                    return(Integer.MIN_VALUE);
                }
            } else {
                return(Integer.MIN_VALUE);
            }
        }
            return(Integer.MAX_VALUE);
        }

public void setUpChannels(boolean pRefreshView) {
        /* If a logger is launched, we need to read the header to get
        ** Sensor definitions */
        try {
            // A launched logger's sensor definitions come from the header, while an unlaunched
            // logger is queried directly. An OException is logged and setup continues.
            if (isLaunched()) {
                setUpChannelsFromHeader(pRefreshView);
            } else {
                setUpChannelsFromLogger(pRefreshView);
            }
        } catch (OException pEx) {
            getOnsetSystem().writeLoggingMessage("Exception thrown getting sensors, continuing anyway");
        }
    }

    // Class attributes
    //*****************************************************************

    /**
     * This method figures out the channel type given the part number and description
     * of a sensor
     *
     * @param pn - the part number
     * @param desc - the prop description of the sensor
     * @return the integer of the channel type
     */
    public int getChanType(String pn, String desc)
    {
        if (pn.startsWith("S-RTA"))
        {
            return 45;
        } else if (pn.startsWith("S-FS-CVI") || pn.startsWith("S-FS-TRMS") ||
                pn.startsWith("91-U30-CVI") || pn.startsWith("91-U30-TRMS"))
        {
            return 4;
        } else if (desc != null && desc.toUpperCase().indexOf("DEW") >= 0 ||
                desc != null && desc.toUpperCase().indexOf(
                olmessageBundle.getString("dew.point")) >= 0)
        {
            return 6;
        } else if (pn.startsWith("S-TMB") || pn.startsWith("S-THA") ||
                   pn.startsWith("S-THB") || pn.startsWith("S-TMA") ||
                   pn.startsWith("S-THC"))
        {
            // For these parts a null description is treated as temperature (1). Anything that is
            // neither temperature nor RH falls back to 4.
            if (desc == null || desc.toUpperCase().indexOf("TEMP") >= 0 ||
                    desc.toUpperCase().indexOf(
                    olmessageBundle.getString("temp")) >= 0)
            {
                return 1;
            } else if (desc.toUpperCase().indexOf("RH") >= 0 ||
                    desc.toUpperCase().indexOf(
                    olmessageBundle.getString("rh")) >= 0)
            {
                return 2;
            } else
            {
                return 4;
            }
        } else if (pn.startsWith("S-WS") || pn.startsWith("S-WC"))
        {
            // For wind parts a null description gives wind speed (16), not direction.
            if (desc != null && desc.toUpperCase().indexOf("DIRECT") >= 0 ||
                    desc != null && desc.toUpperCase().indexOf(
                    olsensorlistBundle.getString("wind.direction")) >= 0)
            {
                return 20;
            } else
            {
                return 16;
            }
        } else if (pn.contains("S-WDA"))
        {
            return 20;
        } else if (pn.startsWith("S-RGA") || pn.startsWith("S-RGB") ||
                pn.startsWith("S-RGC") || pn.startsWith("S-RGD") ||
                pn.startsWith("S-RGE") || pn.startsWith("S-RGF"))
        {
            return 17;
        } else if (pn.startsWith("S-BPA") | pn.startsWith("S-BPB"))
        {
            return 7;
        } else if (pn.startsWith("S-SMA") || pn.startsWith("S-SMB") ||
                pn.startsWith("S-SMC") || pn.startsWith("S-SMD"))
        {
            return 18;
        } else if (pn.startsWith("S-LIB"))
        {
            return 19;
        } else if (pn.startsWith("S-LWA"))
        {
            return 21;
        } else if (pn.startsWith("S-LIA"))
        {
            return 22;
        } else if (pn.startsWith("S-CIA"))
        {
            return 23;
        } else if (pn.startsWith("S-VIA"))
        {
            return 24;
        } else if (pn.startsWith("S-UCA") || pn.startsWith("S-UCB") || pn.startsWith("S-UCC") ||
                pn.startsWith("S-UCD"))
            return 15;
        else
        {
            // Part numbers that are not recognised default to type 4.
            return 4;
        }
    }

    // setup the channels for the GUI from the internal representation of
    // the channels
    @Override
    public int setUpChannelsFromLogger(boolean calculateDewPoint)
            throws OException
    {
        ArrayList origInstruments;
        OMeasurementH21 origMeasurement, thisInstrument;
        int chanIndex, j;
        OChannel newChannel;
        int tempIndex = -1;
        int rhIndex = -1;
        OMDewPoint_HWS hws;
        int dewChanIndex = 0;

        // The copy is taken before loadInstrumentObjects is called. This lets the excitation ready
        // times in the earlier list be carried over, below, to entries in m_instrumentData that
        // match on serial number and sub-sensor number.
        origInstruments = (ArrayList) m_instrumentData.clone();
        if (this.m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
        }

        getOnsetSystem().writeLoggingMessage("Setting Up Channels From Logger");
        if (isStatic() == false)
        { // make sure channels assigned if not static
            // A false result from getAssignedInstruments means the device status was not clean. It
            // is reported as error 2014 rather than as an empty logger.
            if (getAssignedInstruments() == false)
            {
                throw new OException(2, 2014, "");
            }
            // An empty channel map returns 0 before any channel is added, including the battery.
            // The collection has already been cleared at this point.
            if (m_chChannelMap == 0x00)
            {
                return 0;
            }
            // Now get the full list of instruments
            if (loadInstrumentObjects() == false)
            {
                throw new OException(2, 2056, "");
            }
            getOnsetSystem().writeLoggingMessage("Inside setUpChannelsFromLogger ---> chans = " +
                        (int) m_chChannelMap);

            // Turn the excitation bit on for sensors that need it.
            for (int i = 0; i < origInstruments.size(); i++)
            {
                origMeasurement = (OMeasurementH21) origInstruments.get(i);
                // Only instruments with a positive excitation ready time get the excitation
                // command. A failed command is logged but does not stop channel setup.
                if (origMeasurement.getExcitationReadyTime() > 0)
                {
                    if (writeConfiguratorCommand(origMeasurement.getSlotNumber(),
                            11, 1, new byte[]
                            {
                                1
                            }) != 0)
                    {
                        getOnsetSystem().writeLoggingMessage(
                                "Error -- could not turn on excitation bit");
                    }
                    for (j = 0; j < m_instrumentData.size(); j++)
                    {
                        thisInstrument = (OMeasurementH21) m_instrumentData.get(j);
                        // Matching needs both serial number and sub-sensor number, because several
                        // sub-sensors of one instrument share a serial number. Only the first
                        // match is updated.
                        if (thisInstrument.getSerialNumber().equals(
                                origMeasurement.getSerialNumber()) &&
                                thisInstrument.getSubSensorNumber() ==
                                    origMeasurement.getSubSensorNumber())
                        {
                            thisInstrument.setExcitationReadyTime(
                                    origMeasurement.getExcitationReadyTime());
                            break;
                        }
                    } // for (j = 0; j < m_instrumentData.size(); j++)
                } // if (origMeasurement.getExcitationReadyTime() > 0)
            } // for (int i = 0; i < origInstruments.size(); i++)
        } // if (isStatic() == false)

        for (chanIndex = 0; chanIndex < m_instrumentData.size(); chanIndex++)
        {
            if (m_instrumentData.get(chanIndex) != null)
            {
                // there was an instrument assigned to that channel
                thisInstrument =
                        (OMeasurementH21) m_instrumentData.get(chanIndex);
                newChannel = new OChannel(
                        thisInstrument.getSampleBits(),
                        0,
                        chanIndex + dewChanIndex,
                        this.getChanType(thisInstrument.getPartNumber(),
                        thisInstrument.getProp()), true, this);

                newChannel.setObjMeasurement(thisInstrument);
                newChannel.setLongDescription(thisInstrument.getLongProp());
                newChannel.setShortDescription(thisInstrument.getProp());
                newChannel.setSelected(true);
                newChannel.setOLogger(this);
                newChannel.setSensorInfoSupported(true);
                newChannel.setWarmUpTime(thisInstrument.
                        getCurrentWarmUpString());
                newChannel.setSensorPartNumber(thisInstrument.
                        getAttachedSensorPartNumber());
                newChannel.setUserConfigurationMin(thisInstrument.
                        getUserConfigLow());
                newChannel.setUserConfigurationMax(thisInstrument.
                        getUserConfigHigh());
                newChannel.setLabel(thisInstrument.getLabel());
                newChannel.setSerialNumber(thisInstrument.getSerialNumber());
                newChannel.setSubSensorNumber(thisInstrument.
                        getSubSensorNumber());
                newChannel.setPartNumber(thisInstrument.getPartNumber());

                newChannel.setNativeLow(thisInstrument.getNativeLow());
                newChannel.setNativeHigh(thisInstrument.getNativeHigh());
                newChannel.setNativeUnits(
                        thisInstrument.getNativeUnitString());

                getOnsetSystem().writeLoggingMessage(
                        "Inside setUpChannelsFromLogger ---> adding chan " +
                        newChannel.getLongDescription());
                m_objChannelCollection.add(newChannel);

                // Pair a temperature channel with the following RH channel of the
                // same instrument and add a derived dew point channel for them.
                if (calculateDewPoint == true)
                {
                    // A temperature channel is paired only with an RH channel that follows it and
                    // has the same serial number. The RH test runs first, so while a temperature
                    // is pending, a description containing both strings counts as RH.
                    if (tempIndex >= 0 &&
                            newChannel.getShortDescription().indexOf(olmessageBundle.getString("rh")) >=
                            0)
                    {
                        // Relative Humidity.
                        OMeasurementH21 tempInstrument =
                                (OMeasurementH21) m_instrumentData.get(tempIndex);
                        if (tempInstrument.getSerialNumber().equals(
                                thisInstrument.getSerialNumber()) == true)
                        {
                            rhIndex = chanIndex;
                        } else
                        {
                            // An RH channel from a different instrument cancels the pending
                            // temperature, so it is never paired later.
                            tempIndex = -1;
                        }
                    }
                    else if (newChannel.getShortDescription().indexOf(olmessageBundle.getString("temp")) >=
                            0)
                    {
                        tempIndex = chanIndex;
                        rhIndex = -1;
                    } else
                    { // if not temp or RH, reset these
                        tempIndex = -1;
                        rhIndex = -1;
                    }

                    if (tempIndex >= 0 && rhIndex >= 0)
                    {
                        OMeasurementH21 temp =
                                (OMeasurementH21) m_instrumentData.get(tempIndex);
                        OMeasurementH21 rh =
                                (OMeasurementH21) m_instrumentData.get(rhIndex);
                        hws = new OMDewPoint_HWS(temp, rh);
                        hws.setSerialNumber(temp.getSerialNumber());
                        hws.setPartNumber(temp.getPartNumber());

                        // The derived channel is not real (setReal(false)). It uses type 6, the
                        // same type getChanType gives dew point sensors. It reads its data from
                        // the two secondary indexes, which carry the same dewChanIndex shift as
                        // the real channels.
                        newChannel = new OChannel(temp.getSampleBits(),
                                0, 0,
                                6, true, this);
                        newChannel.setReal(false);
                        newChannel.addSecondaryChannelIndex(tempIndex +
                                dewChanIndex);
                        newChannel.addSecondaryChannelIndex(rhIndex +
                                dewChanIndex);
                        newChannel.setObjMeasurement(hws);
                        newChannel.setLongDescription(
                                newChannel.getMeasurementObj().getLongProp());
                        newChannel.setShortDescription(
                                newChannel.getMeasurementObj().getProp());
                        newChannel.setOLogger(this);
                        newChannel.setSensorInfoSupported(false);
                        newChannel.setWarmUpTime(
                                thisInstrument.getCurrentWarmUpString());
                        newChannel.setSensorPartNumber(
                                thisInstrument.getPartNumber());
                        newChannel.setUserConfigurationMin(
                                thisInstrument.getUserConfigLow());
                        newChannel.setUserConfigurationMax(
                                thisInstrument.getUserConfigHigh());
                        newChannel.setLabel(hws.getLabel());
                        newChannel.setSerialNumber(hws.getSerialNumber());
                        newChannel.setSubSensorNumber(
                                hws.getSubSensorNumber());
                        newChannel.setPartNumber(hws.getPartNumber());

                        newChannel.setNativeLow(hws.getNativeLow());
                        newChannel.setNativeHigh(hws.getNativeHigh());
                        newChannel.setNativeUnits(
                                hws.getNativeUnitString());

                        getOnsetSystem().writeLoggingMessage(
                                "Inside setUpChannelsFromLogger ---> adding chan " +
                                newChannel.getLongDescription());
                        m_objChannelCollection.add(newChannel);
                        // The pair is used once. Clearing both indexes and counting the dew
                        // channel keeps later channel indexes in step with the inserted channels.
                        tempIndex = -1;
                        rhIndex = -1;
                        dewChanIndex++;
                    } // if (tempIndex >= 0 && rhIndex >= 0)
                } // if (calculateDewPoint == true)
            } else // if (m_instrumentData.get(chanIndex) != null)
            {
                getOnsetSystem().writeLoggingMessage(
                        "Inside setUpChannelsFromLogger ---> instrument = null");
            }
        } // for (chanIndex = 0; chanIndex < m_instrumentData.size(); chanIndex++)

        // If launch parameters define logging the battery, add that as a channel
        if (getLaunchParameters().getLogBattery() == true && m_objChannelCollection.size() > 0)
        {
            if (getProductID() == 769)
            {
                if (getFirmwareVersionNumber() > 256)
                {
                    newChannel =
                            new OChannel(10, 0,
                            4,
                            5,
                            true, this);
                    newChannel.setObjMeasurement(
                            new OMVoltage_PipeBattery10());
                }else{
                    newChannel =
                            new OChannel(8, 0,
                            4,
                            5,
                            true, this);
                    newChannel.setObjMeasurement(
                            new OMVoltage_PipeBattery());
                }
            } // if (getProductID() == 769)
            else
            {
                newChannel =
                        new OChannel(8, 0,
                        4,
                        5,
                        true, this);
                newChannel.setObjMeasurement(new OMVoltage_FlexBattery());
            }
            newChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
                        newChannel.
                        getMeasurementObj(),
                        false, 5);
            newChannel.setLongDescription(
                    newChannel.getMeasurementObj().getLongProp());
            newChannel.setShortDescription(
                    newChannel.getMeasurementObj().getProp());
            newChannel.setLoggersBatteryChannel(true);
            m_objChannelCollection.add(newChannel);
        } // if (getLaunchParameters().getLogBattery() == true &&
        //  m_objChannelCollection.size() > 0)
        getLaunchParameters().setUpLaunchParamChannels();
        return (0);
    }

    /* setUpChannelsFromHeader sets up the measurement objects and channels
from the instrument blocks stored in the logger header.
*/
    public int setUpChannelsFromHeader(boolean calculateDewPoint)
            throws OException
    {
        getOnsetSystem().writeLoggingMessage("Setting Up Channels From Header");
        int readSize = 0;
        int dewChanIndex = 0;
        int chanIndex;
        OChannel newChannel;

        // convert the launch parameter block of the header to instrument(s)
        if (m_objChannelCollection.size() > 0)
        {
            m_objChannelCollection.clear();
            m_instrumentData.clear();
        }

        int logparmpos =
            this.getTagIndex(30, m_byLoggerHeader, 4);
        
        // The search starts at index 4, so any result below 4 means the launch parameter tag was
        // not found. The method then returns 0 with no channels.
        if (logparmpos < 4)
        {
            // didn't find it!
            getOnsetSystem().writeLoggingMessage("Didn't find TAG_LAUNCH_PARAMS_DATA tag in header");
            return (0);
        }

        int instrumentpos;

        // The same high-bit rule applies to the launch parameter tag's length byte. A two-byte
        // length moves the 3-byte instrument offset from logparmpos + 20 to logparmpos + 21.
        if ((m_byLoggerHeader[logparmpos + 1] & 0x80) > 0)// extended tag, skip over
            instrumentpos = logparmpos + 21;
        else
        {
            instrumentpos = logparmpos + 20;
        }
        // Three bytes are read at instrumentpos. With a 100-byte header, 97 is the last start that
        // fits.
        if (instrumentpos + 3 > m_byLoggerHeader.length)
        {
            getOnsetSystem().writeLoggingMessage("Instrument offset at " +
                    "" + instrumentpos + " lies outside header");
            return (0);
        }
        // offset of the first instrument block
        int postInstpostition = OLoggerUtilities.convertToInteger(m_byLoggerHeader, instrumentpos, 3);

        // The offset comes from the header itself, so it is range-checked, and it must point at an
        // instrument tag (39, shown as 0x27 in the log) before any parsing starts. Any failure
        // returns 0 with no channels.
        if (postInstpostition < 0 || postInstpostition >= m_byLoggerHeader.length ||
                m_byLoggerHeader[postInstpostition] != 39)
        {
            getOnsetSystem().writeLoggingMessage("Didn't find 0x27 at offset " +
                    "" + postInstpostition + " in header");
            return (0);

        }
        byte tagarray[];

        int nextpos = getTagIndex(39, m_byLoggerHeader, postInstpostition);
        // A slot number is given to each instrument tag in the order it is found, so the first
        // instrument is slot 1 even if tags are skipped around it.
        int slotNum = 1; // slot numbers start at 1
        String pn;
        String label;
        int storePos;
        int subpos;
        OMeasurementH21 thisInst = null;

        while (nextpos > 0)
        {

            if (m_byLoggerHeader[nextpos] == 39)
            { // there's an instrument
                readSize = getTagSize(nextpos, m_byLoggerHeader);
                // Tag sizes are read from the header, so each tag and sub-tag is bounds-checked
                // before it is copied. A tag that overruns raises error 2042.
                if (!isTagWithin(nextpos, readSize, m_byLoggerHeader))
                {
                    throw new OException(2, 2042, "");
                }

                tagarray = new byte[readSize];
                getTagData(nextpos, m_byLoggerHeader, tagarray);
                int tagsize;

                label = "";
                pn = "";
                subpos = getTagIndex(50, tagarray, 0);
                if (subpos >= 0)
                {
                    int pnsize = getTagSize(subpos, tagarray);
                    if (!isTagWithin(subpos, pnsize, tagarray))
                    {
                        throw new OException(2, 2042, "");
                    }
                    byte pnarray[] = new byte[tagsize = pnsize];
                    getTagData(subpos, tagarray, pnarray);
                    // The part number is decoded with the platform default charset, while the
                    // label uses ISO-8859-1.
                    pn = new String(pnarray);
                }
                storePos = getTagIndex(28, tagarray, 0);
                int textpos = 0;
                if (storePos >= 0)
                {
                    int labelsize = getTagSize(storePos, tagarray);
                    if (!isTagWithin(storePos, labelsize, tagarray))
                    {
                        throw new OException(2, 2042, "");
                    }
                    byte labelarray[] = new byte[tagsize = labelsize];
                    getTagData(storePos, tagarray, labelarray);

                    // The label runs up to the first NUL byte. If there is no NUL the label stays
                    // empty and textpos becomes 1, so the description search starts at byte 1.
                    for (int insti = 0; insti < tagsize; insti++)
                    {
                        if (labelarray[insti] == 0x00) // null terminator
                        {

                            try
                            {
                                label = new String(labelarray, 0, insti, "ISO-8859-1");
                                label = label.trim();
                            } catch (UnsupportedEncodingException ex)
                            {
                                label = new String(labelarray, 0, insti);
                                label = label.trim();
                            }
                            textpos = insti;
                            break;

                        }
                    } // end for (int insti = 0; insti < tagsize; insti++)
                    textpos++;
                    getOnsetSystem().writeLoggingMessage("SetupChannelsFromHeader: adding " + label);
                    // The sensor description is the text between the first and the second NUL.
                    for (int insti = textpos; insti < tagsize; insti++)
                    {
                        if (labelarray[insti] == 0x00) // null terminator
                        {

                            try
                            {
                                String sensdescrip =
                                        new String(labelarray, textpos, insti - textpos, "ISO-8859-1");
                                sensdescrip = sensdescrip.trim();
                            } catch (UnsupportedEncodingException ex)
                            {
                                String sensdescrip = new String(labelarray, textpos, insti - textpos);
                                sensdescrip = sensdescrip.trim();
                            }

                            break;
                        }
                    } // end for (int insti = textpos; insti < tagsize; insti++)
                } // if (storePos >= 0)
                // get the measurement type from the part number and label
                thisInst = getOMeasurementType(pn, label);
                thisInst.setSlotNumber(slotNum);
                ++slotNum;
                storePos = readInstrumentBlock(nextpos, thisInst, m_byLoggerHeader);
                // A result below 12 from readInstrumentBlock is treated as a malformed block,
                // error 2042.
                if (storePos < 12)
                {
                    throw new OException(2, 2042, "");
                }

                m_instrumentData.add(thisInst);
            } // if (m_byLoggerHeader[nextpos] == 39)
            // now get the next one
            if (nextpos + 1 >= m_byLoggerHeader.length)
            {
                break;
            }
            
            // The step past the current tag depends on the high bit of the byte after the tag
            // byte. When it is set the header uses one more byte, so readSize 10 advances nextpos
            // by 13 instead of 12.
            if ((m_byLoggerHeader[nextpos + 1] & 0x80) > 0)
            { // extended, so there's one more skipped
                nextpos += (readSize + 3);
            } else // one less
            {
                nextpos += (readSize + 2);
            }
            // A search that finds no further instrument tag returns a value of 0 or less, which
            // ends the loop.
            nextpos = getTagIndex(39, m_byLoggerHeader, nextpos);
        } // while (nextpos > 0)
        OMeasurementH21 instrument = null;
        int tempIndex = -1;
        int rhIndex = -1;
        OMDewPoint_HWS hws;
        for (chanIndex = 0; chanIndex < m_instrumentData.size(); chanIndex++)
        {
            if (m_instrumentData.get(chanIndex) != null)
            {
                // there was an instrument assigned to that channel
                instrument = (OMeasurementH21) m_instrumentData.get(chanIndex);
                newChannel = new OChannel(instrument.getSampleBits(),
                        0, chanIndex + dewChanIndex,
                        this.getChanType(instrument.getPartNumber(),
                        instrument.getProp()),
                        true, this);
                newChannel.setObjMeasurement(instrument);
                newChannel.setLongDescription(instrument.getLongProp());
                newChannel.setShortDescription(instrument.getProp());
                newChannel.setSelected(true);
                newChannel.setSensorInfoSupported(true);
                newChannel.setLabel(instrument.getLabel());
                newChannel.setSerialNumber(instrument.getSerialNumber());
                newChannel.setSubSensorNumber(instrument.getSubSensorNumber());
                newChannel.setPartNumber(instrument.getPartNumber());
                newChannel.setWarmUpTime(instrument.getCurrentWarmUpString());
                newChannel.setSensorPartNumber(instrument.getAttachedSensorPartNumber());
                newChannel.setUserConfigurationMin(instrument.getUserConfigLow());
                newChannel.setUserConfigurationMax(instrument.getUserConfigHigh());
                newChannel.setNativeLow(instrument.getNativeLow());
                newChannel.setNativeHigh(instrument.getNativeHigh());
                newChannel.setNativeUnits(instrument.getNativeUnitString());

                // This uses the same temperature/RH pairing rule as setUpChannelsFromLogger: RH
                // must follow a temperature with the same serial number. Here the channel is added
                // before the dew channel, so the dew channel again comes right after the RH.
                if (tempIndex >= 0 &&
                        newChannel.getShortDescription().indexOf(olmessageBundle.getString("rh")) >= 0)
                {
                    // Relative Humidity.
                    instrument =
                            (OMeasurementH21) m_instrumentData.get(tempIndex);
                    if (instrument.getSerialNumber().equals(
                            newChannel.getSerialNumber()) == true)
                    {
                        rhIndex = chanIndex;
                    } else
                    {
                        tempIndex = -1;
                    }
                }
                else if (newChannel.getShortDescription().indexOf(olmessageBundle.getString("temp")) >= 0)
                {
                    tempIndex = chanIndex;
                    rhIndex = -1;
                } else
                { // if not temp or RH, reset these
                    tempIndex = -1;
                    rhIndex = -1;
                }
                getOnsetSystem().writeLoggingMessage(
                        "setUpChannelsFromHeader ---> adding chan " +
                        newChannel.getShortDescription());
                m_objChannelCollection.add(newChannel);
                if (tempIndex >= 0 && rhIndex >= 0)
                {
                    OMeasurementH21 temp =
                            (OMeasurementH21) m_instrumentData.get(tempIndex);
                    OMeasurementH21 rh =
                            (OMeasurementH21) m_instrumentData.get(rhIndex);
                    hws = new OMDewPoint_HWS(temp, rh);
                    hws.setSerialNumber(temp.getSerialNumber());
                    hws.setPartNumber(temp.getPartNumber());
                    // This is the derived dew point channel. Its secondary indexes are shifted by
                    // the dew channels already inserted, so they match the real channel indexes.
                    newChannel = new OChannel(temp.getSampleBits(),
                            0, 0,
                            6, true, this);
                    newChannel.setReal(false);
                    newChannel.addSecondaryChannelIndex(tempIndex + dewChanIndex);
                    newChannel.addSecondaryChannelIndex(rhIndex + dewChanIndex);
                    newChannel.setObjMeasurement(hws);
                    newChannel.setLongDescription(
                            newChannel.getMeasurementObj().getLongProp());
                    newChannel.setShortDescription(
                            newChannel.getMeasurementObj().getProp());
                    newChannel.setSensorInfoSupported(false);
                    newChannel.setLabel(hws.getLabel());
                    newChannel.setSerialNumber(hws.getSerialNumber());
                    newChannel.setSubSensorNumber(hws.getSubSensorNumber());
                    newChannel.setPartNumber(hws.getPartNumber());
                    newChannel.setWarmUpTime(hws.getCurrentWarmUpString());
                    newChannel.setSensorPartNumber(
                            hws.getAttachedSensorPartNumber());
                    newChannel.setUserConfigurationMin(
                            hws.getUserConfigLow());
                    newChannel.setUserConfigurationMax(
                            hws.getUserConfigHigh());
                    newChannel.setNativeLow(hws.getNativeLow());
                    newChannel.setNativeHigh(hws.getNativeHigh());
                    newChannel.setNativeUnits(
                            hws.getNativeUnitString());
                    getOnsetSystem().writeLoggingMessage(
                            "setUpChannelsFromHeader ---> adding chan " +
                            newChannel.getShortDescription());

                    m_objChannelCollection.add(newChannel);
                    tempIndex = -1;
                    rhIndex = -1;
                    dewChanIndex++;
                } // if (tempIndex >= 0 && rhIndex >= 0)
            } // if (m_instrumentData.get(chanIndex) != null)
        } // for (chanIndex = 0; chanIndex < m_instrumentData.size(); chanIndex++)

        // If launch parameters define logging the battery, add that as a channel
        if (getLaunchParameters().getLogBattery() == true && m_objChannelCollection.size() > 0)
        {
                if (getProductID() == 769)
                {
                    if (getFirmwareVersionNumber() > 256)
                    {
                	newChannel =
                                new OChannel(10, 0,
                                4,
                                5,
                                true, this);
                        newChannel.setObjMeasurement(
                                new OMVoltage_PipeBattery10());
                    }else{
                     newChannel =
                                new OChannel(8, 0,
                                4,
                                5,
                                true, this);
                        newChannel.setObjMeasurement(
                                new OMVoltage_PipeBattery());
                       
                       }
                } // if (getProductID() == 769)
                else
                {
                    newChannel =
                            new OChannel(8, 0,
                            4,
                            5,
                            true, this);
                    newChannel.setObjMeasurement(new OMVoltage_FlexBattery());
                }
            // now set up the sensor choices.
            newChannel.getOSensorChoices().setUpInternalSensor("battery", "logger.battery.voltage.uc",
                            newChannel.
                            getMeasurementObj(), false, 5);
            newChannel.setLongDescription(newChannel.getMeasurementObj().
                    getLongProp());
            newChannel.setShortDescription(newChannel.getMeasurementObj().
                    getProp());
            newChannel.setLoggersBatteryChannel(true);
            m_objChannelCollection.add(newChannel);

        } // if (getLaunchParameters().getLogBattery() == true &&
        getOnsetSystem().writeLoggingMessage("setUpChannelsFromHeader: " + "found " + m_objChannelCollection.size() + " channels");
        getLaunchParameters().setUpLaunchParamChannels();

        return (0);
    } // setUpChannelsFromHeader

    // Check that a tag of the given size starting at pos fits inside data.
    private static boolean isTagWithin(int pos, int size, byte[] data)
    {
        // Written as size <= data.length - pos rather than pos + size <= data.length so that a
        // large size read from the header cannot overflow int and wrap to a negative sum that
        // would pass the check.
        return pos >= 0 && size >= 0 && size <= data.length - pos;
    }


    // Ask the logger for the map of assigned channels. The map is
    // read three times and the highest value is kept.
    protected boolean getAssignedInstruments()
    {
        char firstReading, secondReading, thirdReading;

        getOConnect().setLastStatus(0);
        setLastStatus(0);
        // Slots are reassigned only on a logger that is not launched, so a running deployment is
        // left as it is.
        if (this.isLaunched() == false)
        {
            this.writeRCommand(); // reassign slots

            getOnsetSystem().writeLoggingMessage("Reassigning slots");
        }
        m_chChannelMap = this.writeQCommand();
        getOnsetSystem().writeLoggingMessage("getAssignedInstruments: " +
                "Map First reading: " +
                "" + (int) m_chChannelMap);
        // wait between serial commands
        try
        {
            // Pause between serial commands. An interruption only shortens the wait.
            Thread.sleep(250);
        } catch (InterruptedException e)
        {
            System.out.println("Sleep interrupted");
        }
        secondReading = this.writeQCommand();
        getOnsetSystem().writeLoggingMessage("getAssignedInstruments: " +
                "Map Second reading: " +
                "" + (int) secondReading);
        try
        {
            Thread.sleep(250);
        } catch (InterruptedException e)
        {
            System.out.println("Sleep interrupted");
        }
        thirdReading = this.writeQCommand();
        getOnsetSystem().writeLoggingMessage("getAssignedInstruments: " +
                "Map Third reading: " +
                "" + (int) thirdReading);

        if (secondReading > m_chChannelMap)
        {
            m_chChannelMap = secondReading;
        }

        if (thirdReading > m_chChannelMap)
        {
            m_chChannelMap = thirdReading;
        }
        getOnsetSystem().writeLoggingMessage("OLoggerOSER: Channel map = " +
                (int) m_chChannelMap);

        // On any nonzero status the map is forced to 0x00, so callers never act on a map read
        // during a failed exchange.
        if (getLastStatus() == 0)
        {
            return true;
        } else
        {
            m_chChannelMap = 0x00;
            return false;
        }
    }
    
    /* loadInstrumentObjects
     * Reads the headers of all active channels and creates a measurement object for each of them.
     */
    protected boolean loadInstrumentObjects(){
        int numretries = 3;
        // Cycle through all channels and use the 'P' command to get header info for the active ones
        if(m_chChannelMap <= 0){
            return false;
        }//end if

        //re-initialize our sensor info variable so we don't keep getting multiple copies
        m_instrumentData.clear();
        
        //request header of sensor associated with channel i
        for(int i = 1; i <= 15; i++){
            if (isActiveChannel(i)){
                int returnStatus = this.writePCommand((byte)i);
                
                // The retry budget is shared by all channels and is only refilled by a non-empty
                // reply, so one flaky channel can use up the tries meant for the next one.
                if ((returnStatus == 0) && (this.m_objResponseData.getResponseLength() > 0)){
                    int tagIndex = 0;
                    int tagSize;
                    String partNum = "";
                    String chDescBuf = "";
                    //Get the part number and channel description
                    if(this.m_objResponseData.m_byLoggerData[0] == 0){
                        // the logger may not have finished acquiring the header information before it is
                        // requested; in that case it returns an empty buffer.
                        this.getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> logger returned length 0");
                        // Once the tries are used up on an empty buffer, the counter is refilled
                        // and the loop moves on, so this channel gets no measurement object and
                        // the method can still return true.
                        if(numretries == 0){
                            this.getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> retried, but failed");
                            // reset the number of retries so that we are set up properly if this is invoked again later
                            numretries = 3;
                        }else{
                            // have a couple of tries left, so lets try
                            this.getOnsetSystem().writeLoggingMessage("inside loadInstrumentObjects() -> retry " + numretries);
                            // sleep for 50 msec giving the logger time to catch up
                            try
                            {
                               Thread.sleep((long)50);
                            }
                            catch (Exception e)
                            {
                               System.out.println("Sleep interrupted");
                            }
                            // Decrementing i together with the loop's i++ asks the same channel
                            // again on the next pass.
                            i--;
                            numretries--;
                        }
                    }else{
                        // since we got some kind of return here, reset the # of retries
                        numretries = 3;

                        // Byte 1 must hold the 0x27 main tag; any other header aborts the load
                        // with status 2042 rather than skipping the channel.
                        if(this.m_objResponseData.m_byLoggerData[1] == 0x27){
                            //Build a temporary byte array for the main tag
                            byte[] tempByteArray;

                            tagSize = this.getTagSize(1,m_objResponseData.m_byLoggerData);
                            tempByteArray = new byte[tagSize];

                            this.getTagData(1,m_objResponseData.m_byLoggerData,tempByteArray);

                            tagIndex = this.getTagIndex(0x32, tempByteArray, 0);
                            if(tagIndex >= 0){
                                tagSize = this.getTagSize(tagIndex,tempByteArray);
                                byte[] tempTempByteArray = new byte[tagSize];
                                this.getTagData(tagIndex,tempByteArray,tempTempByteArray);
                                String canonicalPartNumber = new String(tempTempByteArray);
                                partNum = canonicalPartNumber;
                            }//endif

                            
                            tagIndex = this.getTagIndex(0x1C, tempByteArray, 0);
                            if(tagIndex >= 0){
                                tagSize = this.getTagSize(tagIndex,tempByteArray);
                                byte[] tempTempByteArray = new byte[tagSize];
                                this.getTagData(tagIndex,tempByteArray,tempTempByteArray);
                                // the description ends at the first zero byte
                                int nameEnd = 0;
                                int k = 0;
                                // If no zero byte is found, chDescBuf stays "" and nameEnd stays
                                // 0, so the name scan below starts at index 1.
                                while(k < tagSize){
                                    if(tempTempByteArray[k] == 0){
                                        try{
                                            chDescBuf = new String(tempTempByteArray,0,k,"ISO-8859-1");
                                            chDescBuf = chDescBuf.trim();
                                        }catch(UnsupportedEncodingException e){
                                            chDescBuf = new String(tempTempByteArray,0,k);
                                            chDescBuf = chDescBuf.trim();
                                        }
                                        nameEnd = k;
                                        break;
                                    }//endif
                                    k++;
                                }//end while k < len
                                // Step past the terminating zero; for "AB\0CH\0" nameEnd goes from
                                // 2 to 3, the first byte of the channel name.
                                nameEnd++;
                                this.getOnsetSystem().writeLoggingMessage("SetupChannelsFromHeader: adding " + chDescBuf);
                                // the channel name follows; it is read but not used
                                for(int m = nameEnd; m < tagSize; m++){
                                    if(tempTempByteArray[m] == 0){
                                        try{
                                            String strChannel = new String(tempTempByteArray,nameEnd,m-nameEnd,"ISO-8859-1");
                                            strChannel = strChannel.trim();
                                        }catch(UnsupportedEncodingException e){
                                            String strChannel = new String(tempTempByteArray,nameEnd,m-nameEnd);
                                            strChannel = strChannel.trim();
                                        }
                                        break;
                                    }//endif
                                }//end for
                            }//endif

                            // partNum and chDescBuf are still "" here when their tags are absent.
                            OMeasurementH21 objMeasurement = this.getOMeasurementType(partNum, chDescBuf);
                            objMeasurement.setSlotNumber(i);
                            int bytesRead = this.readInstrumentBlock(1, objMeasurement, this.m_objResponseData.m_byLoggerData );
                            // A block shorter than 12 bytes aborts the load with status 2042, and
                            // measurements already added for earlier channels remain in
                            // m_instrumentData.
                            if(bytesRead < 12){
                                this.m_iLastStatus = 2042;
                                return false;
                            }//endif

                            m_instrumentData.add(objMeasurement);
                        }else{
                            this.m_iLastStatus = 2042;
                            return false;
                        }//endif
                    }//endif
                }else{
                    // Unlike an empty buffer, a failed P command with no tries left aborts the
                    // whole load with status 2014.
                    if(numretries > 0){
                        this.getOnsetSystem().writeLoggingMessage("Error getting sensor header, so retrying");
                        --numretries;
                        --i;
                    }else{
                        //all retries are used up - communication with the logger has failed
                        this.getOnsetSystem().writeLoggingMessage("Error getting sensor header after retries, so fail");
                        this.m_iLastStatus = 2014;
                        return false;
                    }//end if
                }//endif
            }//endif - activechannel
        }//endfor
        return true;
    }//end loadInstrument
    
    /* isActiveChannel
     * Method to determine if a particular channel is active
     */
    protected boolean isActiveChannel(int iChNumber){
        // Only channels 1 to 15 exist; anything else counts as inactive.
        if((iChNumber <= 0) || (iChNumber > 15)){
            return false;
        //the channel map is a char with one bit for each sensor port, e.g.
        //if sensor 3 is active and sensor 7 is not active, the bit position 3
        //is a 1 and the bit position 7 is a 0
        }else{
            // Shift binds tighter than &, so this is (map >> n) & 1; for a map of 0x0088 only
            // channels 3 and 7 are active. Bit 0 is never tested.
            if((m_chChannelMap >> iChNumber &1) > 0){
                return true;
            }//endif
       }//endif
        return false;
    }//end isActiveChannel
    
    
    @Override
    public boolean isWrapSupported(){
        return true;
    }//end isWrapSupported()
    
    /**
     * Keeps m_strLocations ordered by serial, then by position; each entry is {serial, position,
     * part}. Always returns true.
     */
    public boolean updateLocations(String sensorPart, String sensorSerial, int sensorPosition) {
        
        if(this.m_strLocations.size() == 0){
            String[] s = {sensorSerial, Integer.toString(sensorPosition), sensorPart};
            this.m_strLocations.add(0, s);
            return true;
        }
        
        // Serial numbers and positions are compared as integers, so both must parse; a non-numeric
        // serial throws NumberFormatException once the list is non-empty.
        int intSerial = Integer.parseInt(sensorSerial);
        String[] s;
        
        for(int i = 0; i < this.m_strLocations.size(); i++){
            if(intSerial == Integer.parseInt(((String[])this.m_strLocations.get(i))[0])){
                for(int j = i ; j < this.m_strLocations.size(); j++){
                    // The scan runs into entries of larger serials; reaching one means the new
                    // position belongs just before it.
                    if(intSerial < Integer.parseInt(((String[])this.m_strLocations.get(j))[0])){
                        s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
                        this.m_strLocations.add(j, s);
                        return true;
                    }else if(sensorPosition == Integer.parseInt(((String[])this.m_strLocations.get(j))[1])){
                        if(sensorPart.equals("")){
                            this.m_strLocations.remove(j);
                        }else{
                            ((String[])this.m_strLocations.get(j))[2] = sensorPart;
                        }//endif
                        return true;
                    }else if(sensorPosition < Integer.parseInt(((String[])this.m_strLocations.get(j))[1])){
                        s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
                        this.m_strLocations.add(j, s);
                        return true;
                    }//endif
                }//end for j
                s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
                this.m_strLocations.add(this.m_strLocations.size(), s);
                return true;
            }else if(intSerial < Integer.parseInt(((String[])this.m_strLocations.get(i))[0])){
                s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
                this.m_strLocations.add(i, s);
                return true;
            }//endif
        }//end for i

        // A serial larger than every stored one is appended at the end.
        s = new String[]{sensorSerial, Integer.toString(sensorPosition), sensorPart};
        this.m_strLocations.add(this.m_strLocations.size(), s);
        return true;
    }//end updateLocations
    
    /* enumerateAvailableSensors - Creates and returns a list of all available OSensor objects
     * within the given instance of an O<Logger> object.
     * Parameters:
     *    ArrayList existingSensors: not used
    */
    public ArrayList enumerateAvailableSensors(ArrayList existingSensors){
        char chChannelMap = 0;
        char chFirstMap = 0;
        char chSecondMap = 0;
        char chThirdMap = 0;
        ArrayList<OSensor> sensorList = new ArrayList<OSensor>();
        OSensor tempSensor;
        int numretries = 5;
        
        // the result of the baud rate command is not checked
        this.writeBaudRateCommand(0);
        // check for error to handle case where serial communication times out.
        int returnStatus = this.writeRCommand();
        // On a failed R command the list is empty and m_iLastStatus is left unchanged.
        if ( returnStatus != 0){ 
            return new ArrayList<OSensor>();
        }
        
        chFirstMap = this.writeQCommand();
        
        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map First reading: " + (int)chFirstMap);
        
        // The pause spaces the three Q readings about 100 ms apart.
        try{
               Thread.sleep((long)100);
        }catch (InterruptedException e){
               System.out.println("Sleep Interrupted");
        }//end try

        chSecondMap = this.writeQCommand();
        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Second reading: " + (int)chSecondMap);
        
        try{
               Thread.sleep((long)100);
        }catch (InterruptedException e){
               System.out.println("Sleep Interrupted");
        }//end try

        chThirdMap = this.writeQCommand();
        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Map Third reading: " + (int)chThirdMap);

        // The largest of the three readings is taken as a number, not combined bitwise, so a bit
        // present only in a smaller reading is dropped; 0x0006 and 0x0008 give 0x0008.
        if(chSecondMap > chFirstMap){
            chFirstMap = chSecondMap;
        }//endif
        
        if(chThirdMap > chFirstMap){
            chFirstMap = chThirdMap;
        }//endif
        
        chChannelMap = chFirstMap;

        for(int i = 1; i < 16; i++){
            if ((chChannelMap >> i &1) > 0){
                //the channel map is a char with one bit for each sensor port, e.g.
                //if sensor 3 is active and sensor 7 is not active, the bit position 3
                //is 1 and the bit position 7 is 0
                 returnStatus = this.writePCommand((byte)i);
                if ((returnStatus == 0) && (this.m_objResponseData.getResponseLength() > 0)){
                    int tagSize;
                    byte[] tempByteArray;

                    //Get the part number and channel description
                    if(this.m_objResponseData.m_byLoggerData[0] == 0){
                        // Five tries are shared across all slots and refilled after each parsed
                        // channel; when they run out the slot is skipped, not failed.
                        if(numretries > 0){
                            this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: zero length header received, " + numretries + " retries left");
                            i--;
                            numretries--;
                        }else{
                            numretries = 5;
                        }//endif
                    }else{
                        tagSize = this.getTagSize(1,m_objResponseData.m_byLoggerData);
                        tempByteArray = new byte[tagSize];

                        this.getTagData(1,m_objResponseData.m_byLoggerData,tempByteArray);

                        tempSensor = this.parseBlockIntoSensor(tempByteArray);
                        //parsing will fail if we receive corrupted header data from the logger
                        if(tempSensor == null){
                            if(numretries > 0){    
                                this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error parsing block into sensor, " + numretries + " retries left");
                                --numretries;
                                --i;
                            }else{
                                this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Errors parsing block into sensor (retries exhausted), aborting");
                                numretries = 5;
                            }//end if
                        }else{
                            OSensorChannel tempChannel = this.parseBlockIntoSensorChannel(tempSensor, tempByteArray, true, i, 0, -1);
                            if(tempChannel == null){
                                if(numretries > 0){
                                    this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:" + 
                                                                            "Error parsing block into channel, retrying: " +
                                                                            numretries + " retries left");
                                    --numretries;
                                    --i;
                                }else{
                                    numretries = 5;
                                    // With no tries left, the slot is left out of the returned
                                    // list.
                                    this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors:" +
                                                                            "Invalid Channel, not a FlexSmart, so ignoring slot " + i);
                                }
                            }else{
                                numretries = 5;
                                tempSensor.addSensorChannel(tempChannel);
                                // Consecutive slots reporting the same serial and part number
                                // belong to one multi-channel sensor, so their channels are folded
                                // into the sensor already in the list; the match is only against
                                // the last entry.
                                if(sensorList.size() > 0 &&
                                   tempSensor.getSerialNumber().equals(sensorList.get(sensorList.size()-1).getSerialNumber()) &&
                                          tempSensor.getPartNumber().equals(sensorList.get(sensorList.size()-1).getPartNumber())){

                                    for(int j = 0; j < tempSensor.getChannels().size(); j++){
                                        OSensorChannel s = (OSensorChannel)tempSensor.getChannels().get(j);
                                        sensorList.get(sensorList.size()-1).addSensorChannel(s);
                                    }//end for
                                }else{
                                    sensorList.add(tempSensor);
                                }//endif
                            }//endif
                        }//endif
                    }//endif
                }else{
                    //receiving errored header data is not completely uncommon
                    //so keep trying for some reasonable number
                    if(numretries > 0){
                        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: Error getting sensor header, so retrying");
                        --i;
                        --numretries;
                    }else{
                        this.getOnsetSystem().writeLoggingMessage("enumerateAvailableSensors: P command failed five times");
                        numretries = 5;
                    }//end if
                }//endif
            }//endif
        }//endfor
        // Status is 0 even when slots were skipped after exhausting their retries.
        this.m_iLastStatus = 0;
        return sensorList;
    }//end enumerateAvailableSensors
    
    protected String sensorNameTranslator(String sensorname) {
        this.getOnsetSystem().writeLoggingMessage("In sensor name translator, Sensor Name: " + sensorname);
        // The key is compared with equals, so the match is exact and case-sensitive; a matching
        // key whose value is missing from the bundle throws MissingResourceException.
        for (Map.Entry me : (Set<Map.Entry>) sensorNameMap.entrySet()){
            if (me.getKey().equals(sensorname)){
                this.getOnsetSystem().writeLoggingMessage("Name matches key in hash, returning: " + olsensorlistBundle.getString((String) me.getValue() ));
                return olsensorlistBundle.getString((String) me.getValue());
            }
        }
        this.getOnsetSystem().writeLoggingMessage("Does not match senor name is hashmap, returning: " + sensorname);
        // Names without a mapping are returned unchanged.
        return sensorname;
    }
    
    protected OSensor parseBlockIntoSensor(byte[] block){
        int tagIndex = 0;
        int tagSize = 0;
        String partNum = null;
        String serialNum = null;
        String sensorDescription = null;

        int retval = -1;
        byte[] intBytes;
        byte[] tempArray;

        // Any exception while reading the tags is logged and turned into a null result, which
        // enumerateAvailableSensors treats as corrupted header data and retries.
        try{
            //Get the part number
            tagIndex = this.getTagIndex(0x32, block, 0);
            tagSize = this.getTagSize(tagIndex,block);
            tempArray = new byte[tagSize];
            this.getTagData(tagIndex,block,tempArray);
            partNum = new String(tempArray);

            //Get the serial number
            tagIndex = this.getTagIndex(0x01, block, 0);
            tagSize = this.getTagSize(tagIndex,block);
            intBytes = new byte[tagSize];
            this.getTagData(tagIndex,block,intBytes);
            retval = OLoggerUtilities.convertToInteger(intBytes,0,tagSize);
            serialNum = Integer.toString(retval);
            //Get the sensor type
            tagIndex = this.getTagIndex(0x33, block, 0);
            if(tagIndex >= 0){
                tagSize = this.getTagSize(tagIndex,block);
                tempArray = new byte[tagSize];
                this.getTagData(tagIndex, block, tempArray);
                sensorDescription = new String(tempArray);
            }else{
                sensorDescription = this.olmessageBundle.getString("unknown");
            }//endif

            // remove any portion of the sensor description beginning with a ":"
            int colonLoc = sensorDescription.indexOf(':');
            // "Temp:12 bit" becomes "Temp"; a description starting with a colon becomes "".
            if(colonLoc >= 0){
                sensorDescription = sensorDescription.substring(0, colonLoc);
            }//end if

            OSensor tempSensor = new OSensor(partNum,serialNum,sensorDescription);

            // Tag 80 is decimal here, unlike the hex tags above; its mere presence marks the
            // sensor as configurable.
            if(this.getTagIndex(80, block, 0) >= 0){
                tempSensor.setConfigurable(true);
            }//endif

            return tempSensor;
        }catch(Exception e){
            this.getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Tagged structure invalid...");
            this.getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Part Number = " + ((partNum == null) ? "error" : partNum));
            this.getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Serial Number = " + ((serialNum == null) ? "error" : serialNum));
            this.getOnsetSystem().writeLoggingMessage("parseBlockIntoSensor: Description = " + ((sensorDescription == null) ? "error" : sensorDescription));
            return null;
        }//end try
    }
    
	/**
	 * parseBlockIntoSensorChannel: builds a sensor channel from a sensor block.
	 */
	protected OSensorChannel parseBlockIntoSensorChannel(OSensor objSensor, byte[] byBlock, boolean bEnabled, int iPosition, int iLoggerID,
			   		                                     int iCode)
	{
		int			iIndex;
		int			iLen;
		int			iA;
		int			iB;

		int			iIndexOutputLabels;
		int			iLenOutputLabels;

		byte[]		byData;		// Temporary buffer for the internals of a tag

		int			iSampleSize=0;
		String		strProperty;
		double		dblMeasurementLow = 0.0;
		double		dblMeasurementHigh = 0.0;
		double		dblDisplayLow = 0.0;
		double		dblDisplayHigh = 0.0;
		int			iDecimal = -1;
		
		int			iSubsensorNumber = 1;
		String      strUnit;
		float		fltFwVersion = 1.0F;
		String		strLabel;
		
		int			iNativeUnits = -1;
		double		dblUserHigh = -1.0;
		double		dblUserLow = -1.0;
		int			iGain = -1;
		int			iWarmUp = -1;
		int			iSubWarmUp = -1;
		int			iPartNumberSelected = -1;
		
	
		try
		{
			getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensorChannel: Enumerating new channel for sensor S/N: " + objSensor.getSerialNumber());
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "parseBlockIntoSensorChannel: processing this sensor block");
			getOnsetSystem().writeLoggingMessage(Level.FINEST, "\n" + OSwingUtilities.byteArrayToString(byBlock, byBlock.length, 16));

			// -----DATA FORMAT-----
			// Determine data length/configuration
			iIndex = getTagIndex(32, byBlock, 0);
			// Tags 32, 28 and 37 are read without checking the index. If one is absent, the
			// failure lands in the catch below and the method returns null. Optional tags check
			// for an index of 0 or more.
			iLen = getTagSize(iIndex,byBlock);
			byData = new byte[iLen];
			getTagData(iIndex, byBlock, byData);
			iSampleSize = OLoggerUtilities.convertToInteger(byData, 0, iLen);

			// BEGIN:INITIAL OUTPUT TAG
			// ------OUTPUT NAMES-----
			iIndex = getTagIndex(28, byBlock, 0);
			iLen = getTagSize(iIndex,byBlock);
			byData = new byte[iLen];
			getTagData(iIndex, byBlock, byData);

			// ------OUTPUT NAME, UNIT, CALIBRATION-----
			// Determine location of specific fields in the block
			iIndexOutputLabels = 0;
			iLenOutputLabels = 0;
			for(iIndex=0;iIndex<iLen;iIndex++)
			{
				if( byData[iIndex] == 0 )
				{
					iIndexOutputLabels = iIndex;
					break;
				}
			}
			for(iIndex = iIndexOutputLabels+1;iIndex<iLen;iIndex++)
			{
				if( byData[iIndex] == 0 )
				{
					iLenOutputLabels = iIndex;
					break;
				}
			}
			
			// Determine the output labels
                        String locale_strProperty, locale_strUnit;
			try {
                                locale_strProperty = new String(byData,0,iIndexOutputLabels,"ISO-8859-1");
                                locale_strUnit = new String(byData,iIndexOutputLabels+1,iLenOutputLabels-iIndexOutputLabels-1,"ISO-8859-1");
			}
			catch ( UnsupportedEncodingException e) {
                                locale_strProperty = new String(byData,0,iIndexOutputLabels);
                                locale_strUnit = new String(byData,iIndexOutputLabels+1,iLenOutputLabels-iIndexOutputLabels-1);
			}
                        strProperty = locale_strProperty.trim();
                        strUnit = locale_strUnit.trim();

			strProperty = sensorNameTranslator(strProperty);
			
			// Determine the raw values at 0 and full scale
                        iIndexOutputLabels = iLenOutputLabels+1;
			// Each raw value is an IEEE float stored in 4 bytes, at 2 and 6 bytes past the start
			// of the calibration fields. Going through Float.toString keeps the short decimal
			// form, so 0.1F becomes 0.1 and not 0.10000000149.
			dblMeasurementLow = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData,iIndexOutputLabels+2, 4 ))).toString());
			dblMeasurementHigh = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData,iIndexOutputLabels+6, 4 ))).toString());

					
			getOnsetSystem().writeLoggingMessage("\tProperty: " + strProperty);
			getOnsetSystem().writeLoggingMessage("\tUnits: " + strUnit);
			getOnsetSystem().writeLoggingMessage("\tMeasured Low: " + Double.toString(dblMeasurementLow));
			getOnsetSystem().writeLoggingMessage("\tMeasured High: " + Double.toString(dblMeasurementHigh));
						
			
			// -----WORKING RANGES-----
			iIndex = getTagIndex(37, byBlock, 0);
			iLen = getTagSize(iIndex,byBlock);
			byData = new byte[iLen];
			getTagData(iIndex, byBlock, byData);

			dblDisplayLow = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData, 0, 4))).toString());
			dblDisplayHigh = Double.parseDouble(new Float(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData, 4, 4))).toString());

			getOnsetSystem().writeLoggingMessage("\tDisplay Low: " + Double.toString(dblDisplayLow));
			getOnsetSystem().writeLoggingMessage("\tDisplay High: " + Double.toString(dblDisplayHigh));

			// --------------------------------------------------------
			// Extended sensor channel information
			if((iIndex = getTagIndex(0x8134 , byBlock,0))>=0)
			{
				iLen = getTagSize(iIndex,byBlock);
				byData = new byte[iLen];
				getTagData(iIndex, byBlock, byData);

				iSubsensorNumber = OLoggerUtilities.convertToInteger(byData, 0, byData.length);
			}
			else
			{
				iSubsensorNumber = 1;
			}

			getOnsetSystem().writeLoggingMessage("\tSub-Sensor Number: " + iSubsensorNumber);
	
			if((iIndex = getTagIndex(41, byBlock, 0))>=0)
			{
				iLen = getTagSize(iIndex,byBlock);
				byData = new byte[iLen];
				getTagData(iIndex,byBlock, byData);
				// The high nibble is the major version. A low nibble under 10 is added as tenths,
				// otherwise as hundredths. For example 0x23 gives 2.3 and 0x2C gives 2 + 12/100 =
				// 2.12.
				fltFwVersion = (float)(((byData[0]>>4)&0x0F));
				
				if ((byData[0]&0x0F) < 10)
				{
					fltFwVersion += (float)(byData[0]&0x0F)/10.0F;
				}
				else
				{
					fltFwVersion += (float)(byData[0]&0x0F)/100.0F;
				}
			}
			else
			{
					fltFwVersion = 1.0F;
			}
				
			getOnsetSystem().writeLoggingMessage("\tFirmware Version: " + fltFwVersion);
			
			strLabel=getLabelForChannel(objSensor.getSerialNumber(), iSubsensorNumber);
			getOnsetSystem().writeLoggingMessage("\tLabel: " + strLabel);
		
			// --------------------------------------------------------
		
			// -----CONFIGURATION-----

			if((iIndex = getTagIndex(80, byBlock, 0))>=0)
			{
					iLen = getTagSize(iIndex,byBlock);
					byData = new byte[iLen];
					getTagData(iIndex,byBlock, byData);

					iNativeUnits = OLoggerUtilities.convertToInteger(byData, 0, 1);
					// Signed 16-bit values, so raw values of 0x8000 and above read as negative.
					iA = (short) OLoggerUtilities.convertToInteger(byData, 2, 2);			// Ascii Max
					iB = (short) OLoggerUtilities.convertToInteger(byData, 4, 2);			// Ascii Min
					dblUserHigh = Double.parseDouble(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData, 6, 4))));
					dblUserLow = Double.parseDouble(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(byData, 10, 4))));
					iGain = OLoggerUtilities.convertToInteger(byData, 17, 1);
					iDecimal = OLoggerUtilities.convertToInteger(byData, 18, 1);
					// Byte 21 holds the warm-up count, and 255 marks no warm-up. A negative
					// warm-up goes with a zero sub warm-up.
					iIndex = OLoggerUtilities.convertToInteger(byData, 21, 1);     // Warmup
						
					if(iIndex == 255)
					{
						iWarmUp = -1;
						iSubWarmUp = 0;
					}
					else
					{
						int iterator = OLoggerUtilities.convertToInteger(byData, 20, 1);     // Sub-Warmup

						// The sub warm-up byte counts 5-unit steps taken off 1000. For example
						// warm-up 3 with sub byte 40 gives 1000 - 200 = 800. That stores warm-up 2
						// and sub warm-up 800, borrowing one whole unit. A sub byte of 0 gives
						// 1000 and leaves the warm-up as read. A warm-up of 0 is never
						// decremented.
						iterator *= 5; 
                              
						iterator = 1000 - iterator; 

                        if( (iterator != 1000) && (iIndex > 0))
                              {
							iWarmUp = iIndex - 1;
							iSubWarmUp = iterator;
                        }
						else
						{
							iWarmUp = iIndex;
							iSubWarmUp = 0;
						}

					}
				
					iPartNumberSelected = OLoggerUtilities.convertToInteger(byData, 14, 1);

					getOnsetSystem().writeLoggingMessage("\t-----Configuration Block----");
					getOnsetSystem().writeLoggingMessage("\tNative Units: " + iNativeUnits);
					getOnsetSystem().writeLoggingMessage("\tUser Max: " + Double.toString(dblUserHigh));
					getOnsetSystem().writeLoggingMessage("\tUser Min: " + Double.toString(dblUserLow));
					getOnsetSystem().writeLoggingMessage("\tGain: " + iGain);				
					getOnsetSystem().writeLoggingMessage("\tDecimal Point: " + iDecimal);
					getOnsetSystem().writeLoggingMessage("\tASCII Max: " + iA);
					getOnsetSystem().writeLoggingMessage("\tASCII Min: " + iB);
					getOnsetSystem().writeLoggingMessage("\tSub Warm Up: " + iSubWarmUp);
					getOnsetSystem().writeLoggingMessage("\tWarm Up: " + iWarmUp);
					getOnsetSystem().writeLoggingMessage("\tOnset Part Index: " + iPartNumberSelected);
					getOnsetSystem().writeLoggingMessage("\tOnset Module Type: " + iCode);

			}
			else
			{
					getOnsetSystem().writeLoggingMessage("\tNo Configuration Present");	
			}
		
			// --------------------------------------------------------

					
			// CREATE THE CHANNEL
			OSensorChannel	objChannel = new OSensorChannel(objSensor, strProperty, strUnit, bEnabled, iPosition, iLoggerID, true);
			objChannel.setModuleType(iCode);
			objChannel.setSampleSize(iSampleSize);
			objChannel.setSubsensorNumber(iSubsensorNumber);
			objChannel.setFirmware(fltFwVersion);
			objChannel.setDecimal(iDecimal);
			objChannel.setMeasurementLow(dblMeasurementLow);
			objChannel.setMeasurementHigh(dblMeasurementHigh);
			objChannel.setDisplayLow(dblDisplayLow);
			objChannel.setDisplayHigh(dblDisplayHigh);
			objChannel.setUserLow(dblUserLow);
			objChannel.setUserHigh(dblUserHigh);
			
			// Only a stored 0 means native units. With no configuration block the value stays -1
			// and is treated as non-native.
			if (iNativeUnits == 0)
			{
				 objChannel.setNativeUnits(true);
			}
			else
			{
				 objChannel.setNativeUnits(false);
			}
						
			objChannel.setGain(iGain);
			objChannel.setWarmUp(iWarmUp);
			objChannel.setSubWarmUp(iSubWarmUp);
			
			// Add special module definition information
			addModuleDefInformation(objChannel);

			// This runs after the user limits and module definition data are set, since it works
			// from the values already on the channel.
			objChannel.calculateUserEnteredRaw();

			objChannel.setPartNumberSelected(iPartNumberSelected);

			objChannel.setLabel(getLabelForChannel(objChannel.getSerialNumber(),objChannel.getSubsensorNumber()));

			// The block length plus 3 bytes for configurable sensors, otherwise plus 2.
			objChannel.setSizeOfBlock(byBlock.length +
					                    (objSensor.isConfigurable() ? 3 : 2));

			getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");

			return objChannel;
		}
		catch(Exception e)
		{
			getOnsetSystem().writeLoggingMessage("parseBlockIntoSensorChannel: Error parsing channel");    
			e.printStackTrace();
			getOnsetSystem().writeLoggingMessage("-----------------------------------------------------------------");
		}

		return null;
	}
	
	/**
	 * Returns the stored label for the first entry whose serial number and sub-sensor number both
	 * match. The text is cut at the first escape character (27). Returns "" when nothing matches.
	 * A non-numeric sub-sensor entry throws NumberFormatException.
	 */
	public String getLabelForChannel(String strSerialNumber, int iSubsensorNumber)
	{
		StringBuffer buf;
                
		//If Locations exist and loaded
		if(m_strLocations != null)
		{
			// Loop through to locate the label... 
			for(int iCount=0;iCount<m_strLocations.size();iCount++)
			{
				if(strSerialNumber.equals(((String[])m_strLocations.get(iCount))[0]))
				{
					if( iSubsensorNumber == Integer.parseInt( ((String[])m_strLocations.get(iCount))[1] ) )
					{
						buf = new StringBuffer(((String[])m_strLocations.get(iCount))[2]);

						for(int iCount2=0;iCount2<buf.length();iCount2++)
						{
							if( buf.charAt(iCount2)== (char)27 ) // label ends at an escape character
							{
								return buf.substring(0,iCount2);
							}
						}

						return ((String[])m_strLocations.get(iCount))[2];
					}
				}
			}
		}

		return "";

	}    
	
    /**
     * A sensor header must start with tag 39, with the high bit set in its size byte. Its whole
     * header spans the tag size plus 3 bytes.
     */
    public boolean verifySensorHeader(byte[] block)
    {  
            int         index, len, head;
            
            if(block[0] != 39)
            {
                    return false;
            }
            if((block[1] & 0x80) == 0)
            {
                    return false;
            }
                    
            index = 0;
            
            head = getTagSize(0,block)+3;
            
            len = 3;
            
            index += len;
            
            // Walk the tags; each tag id and size takes one or two bytes
            while(index < head)
            {
                    int pos = index;

                    if((block[pos] & 0x80 )>0)
                    {
                            pos ++;
                    }
                    
                    pos ++;

                    if((block[pos] & 0x80 )>0)
                    {
                            pos ++;
                    }

                    pos ++;

                    index = pos + getTagSize(index,block);
            }

            if(index != head)
            {
                    return false;                    
            }
            
            return true;
    }

	/** 
	 * getOMeasurementType(sensorName, strMeasurement) - type based on sensor name
	 */
	public OMeasurementH21 getOMeasurementType(String strSensorName, String strMeasurement) {
		
		OMeasurementH21 objMeasurement = null;
		
		// Order matters: the first matching prefix wins. This branch returns at once, so H20 and
		// H14 temperature never reach later checks.
		if (strSensorName.startsWith("S-TMB")
			|| ( strSensorName.startsWith("H20") && strMeasurement.equals("Temperature") )
			|| ( strSensorName.startsWith("H14") && strMeasurement.equals("Temperature") ) ) {
			return new OMTemp12bit_HWS();
		}

		else if( strSensorName.startsWith("S-WSA") )
		{
			objMeasurement = new OMWindWSA_HWS();
		}
		else if( strSensorName.startsWith("S-WSB") )
		{
			objMeasurement = new OMWindWSB_HWS();
		}
		else if( strSensorName.startsWith("S-WDA") )
		{
			objMeasurement = new OMeasurementH21();
		}

		else if((strSensorName.startsWith("S-THA") || strSensorName.startsWith("S-TMA")) && strMeasurement.equals("Temperature") )
		{
			objMeasurement = new OMTemp8bit_HWS();
		}
		else if((( strSensorName.startsWith("S-THA") || strSensorName.startsWith("S-TMA")) && strMeasurement.equals("RH") ) ||
		        ( strSensorName.startsWith("H14") && strMeasurement.equals("RH") ))
		{
			objMeasurement = new OMRH_HWS();
		}

		else if(strSensorName.startsWith("S-RGA") ||
		        strSensorName.startsWith("S-RGB") ||
		        strSensorName.startsWith("S-RGC") ||
		        strSensorName.startsWith("S-RGD") ||
		        strSensorName.startsWith("S-RGE") ||
		        strSensorName.startsWith("S-RGF"))
			{
				objMeasurement = new OMRain_HWS();

				// S-RGA and S-RGB keep the default parameters of OMRain_HWS. Only C/E and D/F get
				// their own scale pairs.
				if( strSensorName.startsWith("S-RGC") ||
				    strSensorName.startsWith("S-RGE"))
				{
					objMeasurement.setParams(new double[] { 0.0, 1040.384});
				}
				else if ( strSensorName.startsWith("S-RGD") ||
				          strSensorName.startsWith("S-RGF"))
				{
					objMeasurement.setParams(new double[] { 0.0, 819.2 });
 				}

		}

		else if( strSensorName.startsWith("S-WC") )
		{
			// Wind direction on any S-WC sensor uses the generic measurement, whatever the letter
			// after S-WC.
			if( strMeasurement.equals("Wind Direction") )
			{
				objMeasurement = new OMeasurementH21();
			}
			else
			{
				if( strSensorName.startsWith("S-WCA") )
				{
					objMeasurement = new OMWindWCA_HWS();
				}
				else if( strSensorName.startsWith("S-WCB") )
				{
					objMeasurement = new OMWindWCB_HWS();
				}
				else if( strSensorName.startsWith("S-WCC") )
				{
					objMeasurement = new OMWindWCC_HWS();
				}
				else if( strSensorName.startsWith("S-WCD") )
				{
					objMeasurement = new OMWindWCD_HWS();
				}
				else if( strSensorName.startsWith("S-WCE") )
				{
					objMeasurement = new OMWindWCE_HWS();
				}
				else if( strSensorName.startsWith("S-WCF") )
				{
					objMeasurement = new OMWindWCF_HWS();
				}
				else if( strSensorName.startsWith("S-WCG") )
				{
					objMeasurement = new OMWindWCG_HWS();
				}
				else
				{
					objMeasurement = new OMeasurementH21();
				}
			}	
		}
		else if(strSensorName.startsWith("S-BPA") | strSensorName.startsWith("S-BPB"))
		{
			objMeasurement = new OMPressure_HWS();
		}
		else if( strSensorName.startsWith("S-THB") && strMeasurement.equals("Temperature") )
		{
			objMeasurement = new OMTemp12bit_HWS();
		}
		else if( strSensorName.startsWith("S-THB") && strMeasurement.equals("RH"))
		{
			objMeasurement = new OMRH_HWS();
		}
		else if( strSensorName.startsWith("S-THC") && strMeasurement.equals("Temperature") )
		{
			// S-THC temperature uses the 12-bit type with its working maximum capped at 75.0.
			objMeasurement = new OMTemp12bit_HWS();
			((OMTemp12bit_HWS)objMeasurement).setDblMaxWorkingReal(75.0);
		}
		else if( strSensorName.startsWith("S-THC") && strMeasurement.equals("RH"))
		{
			objMeasurement = new OMRH_HWS();
		}
		else if( strSensorName.startsWith("S-SMA")||
		         strSensorName.startsWith("S-SMB")||
			     strSensorName.startsWith("S-SMC") )
		{
			objMeasurement = new OMWaterContent_HWS();
		}
		else if( strSensorName.startsWith("S-SMD") )
		{
			objMeasurement = new OMWaterContent2_HWS();
		}
		else if( strSensorName.startsWith("S-LIB") )
		{
			objMeasurement = new OMSolarRad_HWS();
		}
		else if( strSensorName.startsWith("S-LIA") )
		{
			objMeasurement = new OMPAR_HWS();
		}
		else
		{
			objMeasurement = new OMeasurementH21();
		}

		return objMeasurement;
	}
    
	/**
	 * Hook for module specific definition information; does nothing here.
	 */
	public void addModuleDefInformation(OSensorChannel objChannel)
	{
	}

	/**
	 * Reads the battery percentage from the logger, retrying once on failure.
	 */
	@Override
	public double getBatteryVoltageLevel()
	{
		double				dReturn;

		// The first response byte is read as the battery percentage. On failure there is one more
		// try after a 100 ms pause.
		if(writeGCommand() == 0 && m_objResponseData.getResponseLength() > 0)
		{
			dReturn =  (double)(m_objResponseData.m_byLoggerData[0]);

			getOnsetSystem().writeLoggingMessage(	"Battery Percentage = " + dReturn);
			return dReturn;
		}

		// Retry once only
		getOnsetSystem().writeLoggingMessage(		"getBatteryVoltageLevel: First Battery command failed, trying one more time");

		try
		{
			Thread.sleep(100);
		}
		catch (Exception e)
		{
		}

		if(writeGCommand() == 0 && m_objResponseData.getResponseLength() > 0)
		{
			dReturn =  (double)(m_objResponseData.m_byLoggerData[0]);

			getOnsetSystem().writeLoggingMessage(	"Battery Percentage = " + dReturn);
			return dReturn;
		}

		getOnsetSystem().writeLoggingMessage("getBatteryVoltageLevel: Second Battery command also failed, returning error");
		// Double.MIN_VALUE is the smallest positive double, not a negative one.
		// getDisplayableBatteryLevel maps it to level 0.
		return Double.MIN_VALUE;
	}



	@Override
	public int getDisplayableBatteryLevel(double battLevel)
	{
		// Steps of 20 percent: 80 and up gives 4, and under 20 gives 0. For example 75 gives 3.
		if (battLevel >= 80)
			return 4;   
		else if ((battLevel >= 60) && (battLevel < 80))
			return 3;
		else if ((battLevel >= 40) && (battLevel < 60))
			return 2;
		else if ((battLevel >= 20) && (battLevel < 40))
			return 1;

		return 0;
	}
	
	/**
	 * Stores and returns this logger's charge level.
	 *  
    * @param b charge level
    * 
	 * @return level of charge 
	 */
	protected int computeBatteryCharge(byte b)
	{
		m_iBatteryState = b; //logger battery charge level
		return m_iBatteryState;
	}
	
	
	// byData comes in as the battery state
	 protected boolean convertBatteryState( byte byData)
	 {		
	 		// Bytes with the high bit set are state codes. Below 0x80 the byte is a charge
	 		// percentage. The cases are cast to byte because Java bytes are signed, so 0x80 is
	 		// -128.
	 		if ( (byData & 0xff) >= 0x80 ) {
		 		setStateBattery(true);
	
				switch (byData){		
					
					case (byte) 0x80:
						m_strBatteryState = olmessageBundle.getString("empty");
								break;
					case (byte) 0x81:
						m_strBatteryState = olmessageBundle.getString("poor");
							break;
					case (byte) 0x82:
						m_strBatteryState = olmessageBundle.getString("fair");
							break;
					case (byte) 0x83:
						m_strBatteryState = olmessageBundle.getString("good");
							break;
					case (byte) 0x84:
						m_strBatteryState = olmessageBundle.getString("full");
						break;
				  case (byte) 0x85:
						m_strBatteryState = olmessageBundle.getString("defctv");
					  break;
				  case (byte) 0x86:
						m_strBatteryState = olmessageBundle.getString("resrve");
					  break;
				  case (byte) 0x87:
						m_strBatteryState = olmessageBundle.getString("chrgng");
						break;
				  case (byte) 0x88:
						m_strBatteryState = olmessageBundle.getString("extrnl");
					  break;
				  case (byte) 0x89:
						m_strBatteryState = olmessageBundle.getString("unknwn");
					  break;					  
				  // Codes 0x8A to 0xFF have no name of their own.
				  default:
						m_strBatteryState = olmessageBundle.getString("undef");
						break;
				}
			}
			else {
					setStateBattery(false);
					m_strBatteryState = Integer.toString(computeBatteryCharge(byData))+ "%";
			} 
		return true;
	 }

	 /**
	  * Reads the battery level from the logger; the given data is not used.
	  * @param byData ignored
	  * @return battery level
	  */
	 @Override
	 public double getBatteryVoltageLevel(byte[] byData)
	 {	
	 	  return getBatteryVoltageLevel();
	 }
	
	 @Override
	 public double getBatteryPercentage()
	 {
		return getBatteryVoltageLevel();	 	
	 }
	 
	 /**
	  * getBatteryPercentage (Specific to serial)
	  * @param dBattery battery value
	  * @return the given battery value
	  */
	 @Override
	 public double getBatteryPercentage(double dBattery)
	 {
		return dBattery;
	 }
    
    
//---------------------------------------------------------------------------------
	@Override
	public boolean deleteLogger()
	//---------------------------------------------------------------------------------
	{
		// ----- DELETES -----
		// Cleanup OChannel(s)
		try
		{
			if(m_objChannelCollection != null)
			{
				for(int iCount=0;iCount<m_objChannelCollection.size();iCount++)
				{
					m_objChannelCollection.get(iCount).deleteCollections();
				}
				m_objChannelCollection.clear();
				m_objChannelCollection = null;
			}

			if(m_objDataSetCollection != null)
			{
				for(int iCount=0;iCount<m_objDataSetCollection.size();iCount++)
				{
					((ODataSet)m_objDataSetCollection.get(iCount)).deleteCollections();
				}
				m_objDataSetCollection.clear();
				m_objDataSetCollection = null;
			}

			if(m_objTagDataList != null)
			{
				m_objTagDataList.deleteCollection();
				m_objTagDataList = null;
			}

			m_objLaunchParams = null;
			m_objResponseData = null;

			if(getOConnect() != null)
			{
				writeICommand();
				getOConnect().close();
			}
		}
		catch(Exception e)
		{
		}
		return true;
	}

	
	
	/**
	 * readSerialNumber: 
     * 
	 *
	 * @return OParameters with the serial number string, <code>m_strLoggerSerialNumber</code>
	 */
	public OParameters readSerialNumber()
	{
		OParameters				objParams = new OParameters(1);
		int							iLen;

		objParams.m_bReturnValue = false;

		if(writeECommand(0,10) == 0)
		{
			// The reply must be exactly 10 bytes with byte 4 equal to 1. The serial number is then
			// the 4 bytes from offset 6, read as a long. A wrong length or flag gives code 2042.
			// No reply or a short reply gives 2014.
			if((iLen = m_objResponseData.getResponseLength()) >= 10)									// Minimum length is 10
			{
				if((iLen == 10) && (m_objResponseData.m_byLoggerData[4] == 1))
				{
					objParams.m_strLoggerSerialNumber = Long.toString(OLoggerUtilities.convertToLong(m_objResponseData.m_byLoggerData, 6, 4));
					objParams.m_bReturnValue = true;
				}
				else
				{
					objParams.m_iReturnStatusCode = 2042;
				}
			}
			else
			{
				objParams.m_iReturnStatusCode = 2014;
			}

		}
		else
		{
			objParams.m_iReturnStatusCode = 2014;
		}

		return objParams;
	}

	/**
	 * verifySerialNumber: reads the serial number of the logger and checks
	 * that it matches the serial number already known for this logger.
	 *       
	 * @return true if the serial numbers match
	 */	
	@Override
	public boolean verifySerialNumber()									// Verify (read) the logger serial number
	{
		OParameters					objParams = null;
	
		objParams  = readSerialNumber();
		// If the read fails, m_strLoggerSerialNumber is left as readSerialNumber set it, and it is
		// compared directly.
		if (objParams.m_strLoggerSerialNumber.equals(getSerialNumber())) {
			  return true;
		}
		log.debug("Can't verify serial number; expecting " + getSerialNumber());
		return false;
	}
	public int findTag(int tagid, byte[] data, int offset)
	{
		if (data == null)
		{
			return -1;
		}

		int dataLength = data.length;
		int tmpOffset = offset;
		while (tmpOffset < dataLength)
		{
			// Get the tag id and size
			int cid;
			int datasize = 1;
			int sizelen = 1;

			// A set top bit on the first byte marks a two-byte tag id. Otherwise the id is the
			// single signed byte.
			if ((data[tmpOffset] & 0x80) > 0)
			{
				// 2 byte index
				datasize = 2;
				if (tmpOffset + 1 >= dataLength)
				{
					return -1;
				}
				cid = OLoggerUtilities.convertToInteger(data, tmpOffset, 2);
			}
			else
			{
				cid = data[tmpOffset];
			}

			if (cid == tagid)
			{
				// The passed block starts with this index
				return tmpOffset;
			}

			// A zero id is padding and is stepped over one byte at a time, with no size field
			// read.
			if (cid == 0)
			{
				tmpOffset += 1;
				continue;
			}

			// get the data size
			short datsize;
			if (tmpOffset + datasize >= dataLength)
			{
				return -1;
			}
			if ((data[tmpOffset + datasize] & 0x80) > 0)
			{
				if (tmpOffset + datasize + 1 >= dataLength)
				{
					return -1;
				}
				// The datasize is two bytes, get the msb (without the
				// first bit)
				datsize = (short) ((data[tmpOffset + datasize] & 0x7f) << 8);
				// Retrieve the lsb
				datsize += (short) (0x00ff & (data[tmpOffset + datasize + 1]));
				sizelen = 2;
			}
			else
			{
				datsize = (short) data[tmpOffset + datasize];
			}

			// This data is not the passed begin index, if it has negative size,
			// the end of the header was reached
			if (datsize < 0)
			{
				return -1;
			}

			// Moves past the id bytes, the size bytes and the data. Because datasize is the id
			// width here, a 2-byte id with a 1-byte size and 5 data bytes advances 2+1+5 = 8.
			tmpOffset += datasize + sizelen + datsize;
		}

		return -1;
	}

	/**
	 * Copies the data of the tag at offset into datablock. Returns -1 for a bad offset or size.
	 */
	public int getTagData(int offset, byte[] header, byte[] datablock)
	{
		if (offset < 0 || offset >= header.length)
		{
			return -1;
		}

		int tagsize = getTagSize(offset, header);
		if (tagsize < 0)
		{
			return -1;
		}
		// Masked bytes are 0 or 0x80, so this test holds only when the top bit is set.
		if ((header[offset] & 0x80) > 1)
		{
			offset++;
		}
		if ((header[offset + 1] & 0x80) > 1)
		{
			offset += 2;
		}
		else
		{
			offset++;
		}
		offset++;

		// Copy the content of the tag at the given offset
		int copysize = tagsize;
		// At most datablock.length bytes are copied. The return value is the count actually
		// copied.
		if (copysize > datablock.length)
		{
			copysize = datablock.length;
		}

		try
		{
			for (int i = 0; i < copysize; ++i)
			{
				datablock[i] = header[offset + i];
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return copysize;
	}

	public int getTagIndex(int tagid, byte[] data, int offset)
	{
		if (data == null)
		{
			return -1;
		}

		// Walk the tags starting at the given offset
		int dataLength = data.length;
		int tmpOffset = offset;
		while (tmpOffset < dataLength)
		{
			// Get the tag id and size
			int cid;
			cid = data[tmpOffset];
			if (cid == tagid)
			{
				// This is the requested begin index
				return tmpOffset;
			}
			else if (cid == -1)
			{
				// End of the index region reached
				return -1;
			}
			// Find out where the next index is
			short size;
			if (cid == 0)
			{
				// Blank data, iterate
				tmpOffset += 1;
				continue;
			}
			else if ((cid & 0x80) > 0)
			{
				// This is already a 2 byte index, get the new index
				if (tmpOffset + 1 >= dataLength)
				{
					return -1;
				}
				if (OLoggerUtilities.convertToInteger(data, tmpOffset, 2) == tagid)
				{
					return tmpOffset;
				}
				else
				{
					// Read the next datasize byte
					if (tmpOffset + 2 >= dataLength)
					{
						return -1;
					}
					size = (short) data[tmpOffset + 2];
					if ((size & 0x80) > 0)
					{
						if (tmpOffset + 3 >= dataLength)
						{
							return -1;
						}
						// The datasize is two bytes, get the msb (without the
						// first bit)
						size = (short) (((size & 0x7f) << 8) + (0x00ff & (data[tmpOffset + 3])));
						// A two byte data size takes one more byte
						size = (short) (size + 1);
					}
				}
				// add 3, instead of size+2+1
				size = (short) (size + 3);
			}
			else
			{
				// The tag index is a single byte
				if (tmpOffset + 1 >= dataLength)
				{
					return -1;
				}
				size = (short) data[tmpOffset + 1];
				if ((size & 0x80) > 0)
				{
					if (tmpOffset + 2 >= dataLength)
					{
						return -1;
					}
					// The datasize is two bytes, get the msb (without the
					// first bit)
					size = (short) (((size & 0x7f) << 8) + (0x00ff & (data[tmpOffset + 2])));
					// A two byte data size takes one more byte
					size = (short) (size + 1);
				}
				// One id byte plus one size byte. A two-byte size already added its extra byte
				// above.
				size = (short) (size + 2);
			}

			// This data is not the passed begin index, if it has no positive size,
			// the end of the header was reached
			if (size <= 0)
			{
				return -1;
			}

			// Jump to the next data index
			tmpOffset += size;
		}

		return -1;
	}

	/**
	 * Returns the data length of the tag at tagIndex, reading the one- or two-byte size after its
	 * id. Returns -1 when out of range.
	 */
	public int getTagSize(int tagIndex, byte[] header)
	{
		// Check for invalid params
		if (header == null || tagIndex < 0 || tagIndex >= header.length)
		{
			return -1;
		}

		// The next byte contains the tag data size
		int next = tagIndex;
		if ((header[tagIndex] & 0x80) > 0)
		{
			next += 2;
		}
		else
		{
			++next;
		}

		if (next >= header.length)
		{
			// Invalid index
			return -1;
		}

		// Two bytes sizes
		if ((header[next] & 0x80) > 0)
		{
			if (next + 1 >= header.length)
			{
				// Invalid index
				return -1;
			}
			// We have 2 data size bytes, return the size
			return OLoggerUtilities.convertToInteger(header, next, 2) & 0x7fff;
		}
		// One byte size
		else
		{
			// Only reached when the top bit is clear, so the value is always 0..127.
			return header[next];
		}
	}

	// Get the number of bytes holding the tag data size
	public int getTagSizeSize(int tagIndex, byte[] header)
	{
		// Check for invalid params
		if (header == null || tagIndex < 0 || tagIndex + 1 >= header.length)
		{
			return -1;
		}

		// The next byte contains the tag data size
		if ((header[tagIndex + 1] & 0x80) > 0)
		{
			// We have 2 data size bytes
			return 2;
		}
		else
		// One byte size
		{
			return 1;
		}
	}

	@Override
	public void dumpHeaderToConsole()
	{

		getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("beginning.hws.header"));
		// First piece of displays starts at 0x04
		int offset = 0x04;

		// Read the logger object info
		String result = "";
		int tagid = 0;
		// The fixed logger object area runs from 0x04 and stops before 0x19B. An id of 0xFFFF also
		// ends the loop.
		while (offset < 0x19B && offset < m_byLoggerHeader.length && tagid != 0xFFFF)
		{
			int size = getTagSize(offset, m_byLoggerHeader);
			if (size < 0)
			{
				break;
			}
			byte[] data = new byte[size];
			getTagData(offset, m_byLoggerHeader, data);
			tagid = m_byLoggerHeader[offset] & 0xff;
			if (tagid > 0x80)
			{
				// the tag is two bytes
				tagid = OLoggerUtilities.convertToInteger(m_byLoggerHeader, offset, 2);
				// Makes offset point at the last id byte, so offset + 1 reads the size bytes.
				++offset;
			}
			// Retrieve the size of the size
			int datasize = 1;
			if ((m_byLoggerHeader[offset + 1] & 0x80) > 0)
			{
				datasize = 2;
			}
			result += tagDataToString(tagid, size, data);
			getOnsetSystem().getMilebexFrame().writeToConsole(result);
			result = "";
			// Skip to the next tag
			offset += 1 + datasize + size;
		}
		getOnsetSystem().getMilebexFrame().writeToConsole(olmessageBundle.getString("sensors"));
		tagid = 0;
		// Sensor tags are listed from m_iUserAreaStart until a 0xFFFF id or the header end.
		offset = m_iUserAreaStart;
		while (tagid != 0xFFFF && offset < m_byLoggerHeader.length)
		{
			tagid = m_byLoggerHeader[offset] & 0xff;
			if (tagid > 0x80)
			{
				if (offset + 1 >= m_byLoggerHeader.length)
				{
					break;
				}
				// the tag is two bytes
				tagid = OLoggerUtilities.convertToInteger(m_byLoggerHeader, offset, 2);
				++offset;
			}
			int size = getTagSize(offset, m_byLoggerHeader);
			if (size < 0)
			{
				break;
			}
			byte[] data = new byte[size];
			getTagData(offset, m_byLoggerHeader, data);
			// Retrieve the size of the size
			int datasize = 1;
			if ((m_byLoggerHeader[offset + 1] & 0x80) > 0)
			{
				datasize = 2;
			}
			result += tagDataToString(tagid, size, data);
			getOnsetSystem().getMilebexFrame().writeToConsole(result);
			result = "";
			// Skip to the next tag
			offset += 1 + datasize + size;
		}
	}

  /**
   *	Converts a tag into readable text.
   *
   *	@param tagValue the tag value
   *
   * @param tagSize the size of the tag data
   *
   *	@param tagData the data buffer
   *
   *	@return	String readable and formated with tag actual data value translated to string
   *
   */
  public String tagDataToString(int tagValue, int tagSize, byte[] tagData) {
    String outString = "";
	  String tagStr = Integer.toHexString(tagValue).toUpperCase();
	  if(tagStr.length()<2)
		  tagStr = "0"+tagStr;
	  tagStr = "0x" + tagStr;
      switch (tagValue) {
        case 0x01:
			  outString += "TAG_SERIAL" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 4);
          break;
        case 0x23:
			  outString += "TAG_CREATION_DATE" + "(" + tagStr + "): ";
          int creationDays = OLoggerUtilities.convertToInteger(tagData, 0, 2);
	        Calendar tempCal = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
	        tempCal.add(Calendar.DAY_OF_YEAR, creationDays);
			outString += OSwingUtilities.calendarToString("MMM dd, yyyy", tempCal);
          break;

        case 0x24:
			  outString += "TAG_MODIFICATION_DATE" + "(" + tagStr + "): ";
			  int modificationDays = OLoggerUtilities.convertToInteger(tagData, 0, 2);
			  tempCal = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
			  tempCal.add(Calendar.DAY_OF_YEAR, modificationDays);
			  outString += OSwingUtilities.calendarToString("MMM dd, yyyy", tempCal);
          break;

        case 0x06:
			  outString += "TAG_MEMORY_SIZE_K" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 2);
          break;

        case 0x0C:
			  outString += "TAG_DATA_START" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 3);
          break;

        case 0x25:
			  outString += "TAG_DESIGN_LIMITS" + "(" + tagStr + "): ";
	        outString += "\n\t LOW: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 0, 4)));
			  outString += "\n\t HIGH: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 4, 4)));
          break;

        case 0x16:
			  outString += "TAG_ROUNDING_VALUE" + "(" + tagStr + "): ";
	        outString += String.format("%f", Float.valueOf(OLoggerUtilities.convertToFloat(tagData, 0, tagSize)));
          break;

        case 0x18:
			  outString += "TAG_DESCRIPTION" + "(" + tagStr + "): ";
	        outString += (new String(tagData)).trim();
          break;

	    case 0x8109:
				outString += "TAG_USER_AREA_TEMPLATE" + "(" + tagStr + "):";
				outString += "USELESS DATA";
				break;

	    case 0x0B:
				outString += "TAG_USER_AREA_START" + "(" + tagStr + "): ";
				outString += OLoggerUtilities.convertToInteger(tagData, 0, 3);
          break;

	    case 0x05:
				outString += "TAG_SEQ_COMMAND_LIST" + "(" + tagStr + "): ";
				outString += "USELESS DATA";
				break;

	    case 0x8133:
				outString += "TAG_INTERFACE" + "(" + tagStr + "): ";
				outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
				break;

	    case 0x8134:
				outString += "TAG_SUBSENSOR_NUMBER" + "(" + tagStr + "): ";
				outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x8135:
				outString += "TAG_LOG_BATTERY" + "(" + tagStr + "): ";
				outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x0A:
			  outString += "TAG_LAUNCH_COUNT" + "(" + tagStr + "): ";
		    outString += OLoggerUtilities.convertToInteger(tagData, 0, 2);
          break;

        case 0x50:
          int configOffset = 0;
			  outString += "TAG_CONFIGURATION" + "(" + tagStr + "): ";
	        outString += "\n\t\t NATIVE MEASUREMENT: " + OLoggerUtilities.convertToInteger(tagData, 0, 1); 
			  outString += "\n\t\t TRANSFER SELECT: " + OLoggerUtilities.convertToInteger(tagData, 1, 1); 
			  outString += "\n\t\t MAX VALUE: " + OLoggerUtilities.convertToInteger(tagData, 2, 2); 
			  outString += "\n\t\t MIN VALUE: " + OLoggerUtilities.convertToInteger(tagData, 4, 2); 
			  outString += "\n\t\t USER MAX: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 6, 4))); 
			  outString += "\n\t\t USER MIN: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, 10, 4)));
			  outString += "\n\t\t ONSET PART INDEX: " + OLoggerUtilities.convertToInteger(tagData, 14, 1);  
			  outString += "\n\t\t OFFSET: " + OLoggerUtilities.convertToInteger(tagData, 15, 1);
			  outString += "\n\t\t GAIN: " + OLoggerUtilities.convertToInteger(tagData, 17, 1);
			  outString += "\n\t\t DECIMAL: " + OLoggerUtilities.convertToInteger(tagData, 18, 1);
			  outString += "\n\t\t LOCKOUT: " + OLoggerUtilities.convertToInteger(tagData, 19, 1);
			  outString += "\n\t\t SUB WARMUP: " + OLoggerUtilities.convertToInteger(tagData, 20, 1); 
			  outString += "\n\t\t WARMUP: " + OLoggerUtilities.convertToInteger(tagData, 21, 1);
			  configOffset = 22;
			  outString += "\n\t\t CAL FACTORS: ";
			  while(configOffset < 42)
			  {
				  String tempByteToHex = Integer.toHexString(tagData[configOffset] & 0xFF) + " ";
				  tempByteToHex = tempByteToHex.toUpperCase();
				  if(tempByteToHex.length()<3)
					 tempByteToHex = "0"+tempByteToHex;
				  outString += tempByteToHex;
				  configOffset++;
			  }
	        configOffset = 42;
	        outString += "\n\t\t DISPLAYABLE: ";
	        while(configOffset < 45)
	        {
		        String tempByteToHex = Integer.toHexString(tagData[configOffset] & 0xFF) + " ";
		        tempByteToHex = tempByteToHex.toUpperCase();
		        if(tempByteToHex.length()<3)
			          tempByteToHex = "0"+tempByteToHex;
		        outString += tempByteToHex;
		        configOffset++;
	        }
	        configOffset = 45;
	        outString += "\n\t\t MODIFIABLE: ";
	        while(configOffset < 48)
	        {
		        String tempByteToHex = Integer.toHexString(tagData[configOffset] & 0xFF) + " ";
		        tempByteToHex = tempByteToHex.toUpperCase();
		        if(tempByteToHex.length()<3)
			          tempByteToHex = "0"+tempByteToHex;
		        outString += tempByteToHex;
		        configOffset++;
	        }
          break;

	    case 0x1C:
        outString += "TAG_LXLITE_STREAM" + "(" + tagStr + "): ";
        boolean propertyString = true;

        int unitStart = 0;
        int position = 0; // how far the stream has been parsed; the fields after the strings start here

        for(; position < tagSize; position++)
        {
          if(0 == tagData[position])
          {
            if(!propertyString)
            {
              outString += "\n\t UNIT_STRING: " + new String(tagData, unitStart, position-unitStart);
              position++;
              break;
            }

            // If first data value then still is property field
            outString += "\n\t PROPERTY_STRING: " + new String(tagData, 0, position);
            propertyString = false;
            unitStart = position+1;
          }
        }

        outString += "\n\t Lx01_LINEAR: " + OLoggerUtilities.convertToInteger(tagData, position++, 1);
        outString += "\n\t PARAM_BYTES: " + OLoggerUtilities.convertToInteger(tagData, position++, 1);
        outString += "\n\t PARAM_O_MAP: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, position, 4)));
        position += 4;
        outString += "\n\t PARAM_1_MAP: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(tagData, position, 4)));
          break;

	    case 0x1D:
				outString += "TAG_LAUNCH_TEMPLATE" + "(" + tagStr + "):";
				outString += "USELESS DATA";
          break;

	    case 0x1E:
			  outString += "TAG_LAUNCH_PARAMS_DATA" + "(" + tagStr + "): ";
          // logger times count seconds from 2000-01-01, 946684800 is that instant in seconds from 1970
          double lpLoadTime = OLoggerUtilities.convertToInteger(tagData, 0, 4) + 946684800L;

          SimpleDateFormat launchDateFormat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
          short zoneInfo = (short) OLoggerUtilities.convertToInteger(tagData, 29, 4);
	        TimeZone currentTimeZone = TimeZone.getDefault();
	        currentTimeZone.setRawOffset(zoneInfo * 60 * 1000); // minutes to milliseconds
	        currentTimeZone.setID(OSwingUtilities.getCustomTimeZoneID(currentTimeZone, (long) lpLoadTime));

	        String tempTime = launchDateFormat.format(ULGHelp.DoubleToDateTime(lpLoadTime, currentTimeZone.getDisplayName()).getTime());

			  outString += "\n\tLP_LOAD_TIME: " + tempTime;

	        tempTime = launchDateFormat.format(ULGHelp.DoubleToDateTime(OLoggerUtilities.convertToInteger(tagData, 4, 4) + 946684800L, currentTimeZone.getDisplayName()).getTime());
			  outString += "\n\tLP_LAUNCH_TIME: " + tempTime;

	        tempTime = launchDateFormat.format(ULGHelp.DoubleToDateTime(OLoggerUtilities.convertToInteger(tagData, 8, 4) + 946684800L, currentTimeZone.getDisplayName()).getTime());
			  outString += "\n\tLP_LOGGING_TIME: " + tempTime;

			  outString += "\n\tLP_SAMPLE_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 12, 2);
			  outString += "\n\tLP_SUB_INTERVAL: " + OLoggerUtilities.convertToInteger(tagData, 14, 1);
			  outString += "\n\tLP_TRIGGERED_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 15, 1);
			  outString += "\n\tLP_WRAP_ENABLE: " + OLoggerUtilities.convertToInteger(tagData, 16, 1);
			  outString += "\n\tLP_BATTERY_TYPE: " + OLoggerUtilities.convertToInteger(tagData, 17, 1);
			  outString += "\n\tTAG_LP_SENSOR_START: " + OLoggerUtilities.convertToInteger(tagData, 18, 3);
			  outString += "\n\tTAG_DATA_END: " + OLoggerUtilities.convertToInteger(tagData, 22, 3);
			  outString += "\n\tWRAP_COUNT: " + OLoggerUtilities.convertToInteger(tagData, 26, 2);
			  outString += "\n\tTAG_LP_UNIT_DEG_DISPLAY: " + OLoggerUtilities.convertToInteger(tagData, 28, 1);

	        outString += "\n\tLP_ZONE_INFO: " + zoneInfo + " minutes from GMT";

	        String launchName = (new String(tagData, 33, 41));
	        int endOfLaunchName = launchName.indexOf(0x00);
	        if(endOfLaunchName >= 0) // Trim off NULLs
	        {
          launchName = launchName.substring(0, endOfLaunchName);
	        }

			  outString += "\n\tLP_LAUNCH_INFO: " + launchName;
          break;

	    case 0x04:		// shared with logger program command
        return ("TAG_PROGRAM" + "(" + tagStr + "): "+OLoggerUtilities.convertToInteger(tagData, 0, 1));
	    case 0x1F:
			  outString += "TAG_PROGRAM" + "(" + tagStr + "): ";
			  outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x34:
			  outString += "TAG_LP_USER_NOTES" + "(" + tagStr + "): ";
			  String userNotes = new String(tagData);
			  outString += userNotes;
          break;

	    case 0x26:
			  outString += "TAG_PRECONVERTER" + "(" + tagStr + "): ";
			  outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x20:
		    outString += "TAG_SAMPLE_BITS" + "(" + tagStr + "): ";
		    outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x27:
        
			  outString += "TAG_SENSOR" + "(" + tagStr + "): ";
			  int offset = 0;
			  // the sensor tag holds nested tags
			  while(offset < tagData.length)
			  {
				  tagSize = getTagSize(offset, tagData);
				  byte[] sensorTagData = new byte[tagSize];
				  getTagData(offset, tagData, sensorTagData);
				  if(((int)tagData[offset] & 0xFF) > 0x80)
				  {
					  tagValue = OLoggerUtilities.convertToInteger(tagData, offset, 2);
					  offset +=1;
				  }
				  else
					  tagValue = (int)tagData[offset] & 0xFF;
				  outString += "\n\t" + tagDataToString(tagValue, tagSize, sensorTagData);
				  if((tagData[offset + 1] & 0x80) > 0)
				  {
					  offset += tagSize + 3;
				  }
				  else
				  {
					  offset += tagSize + 2;
				  }
			  }
          break;
        
        case 0xFFFF:
			  outString += "TAG_END" + "(" + tagStr + ")";
          break;

        case 0x03:
			  outString += "TAG_BEHAVIOR" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

        case 0x02:
			  outString += "TAG_FIRMVERS" + "(" + tagStr + "): ";
          outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
          break;

	    case 0x28:
		    outString += "TAG_OBUS_BEHAVIOR" + "(" + tagStr + "): ";
		    outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		    break;

	    case 0x29:
		    outString += "TAG_OBUS_REVISION" + "(" + tagStr + "): ";
		    outString += OLoggerUtilities.convertToInteger(tagData, 0, 1);
		    break;

	    case 0x32:
			  outString += "TAG_PRODUCT_PART" + "(" + tagStr + "): ";
	        outString += (new String(tagData)).trim();
          break;

        case 0x33:
			  outString += "TAG_PRODUCT_NAME" + "(" + tagStr + "): ";
	        outString += (new String(tagData)).trim();
	        break;

		    case 0x8106:
			  outString += "TAG_LP_LOCATION" + "(" + tagStr + "): ";
			  int tmpOffset = 0;
			  // entries of serial (4 bytes), channel (1 byte) and a null terminated location
			  while(tmpOffset < tagData.length)
			  {
				  int sensorSerial = OLoggerUtilities.convertToInteger(tagData, tmpOffset, 4);
				  int sensorChannel = OLoggerUtilities.convertToInteger(tagData, tmpOffset + 4, 1);
				  int startLocation = tmpOffset + 5;
				  tmpOffset += 5;
				  while(tagData[tmpOffset] != 0)
					  tmpOffset++;

				  String tempLocation = new String(Arrays.copyOfRange(tagData, startLocation, tmpOffset));

				  tmpOffset++;
				  outString += "\n\t"+"Serial: " +sensorSerial +" Chan: " + sensorChannel + " Loc: "+tempLocation;
			  }
          break;
        default:
          outString += "UNKNOWN_TAG" + "(" + tagStr + "): ";
          for(int i = 0; i< tagData.length; i++)
          {
			  String tempByteToHex = Integer.toHexString(tagData[i] & 0xFF) + " ";
			  tempByteToHex = tempByteToHex.toUpperCase();
			  if(tempByteToHex.length()<3)
				  tempByteToHex = "0"+tempByteToHex;
			  outString += tempByteToHex;
          }
    }
    
    return outString;
  }


	protected boolean fillInLocationsCollection(ArrayList linkedLocations)
	{
		return false;
	}

  @Override
  public OTree generateHeaderTree(final byte[] byLoggerHeader)
  {
	  byte[] byProgramHeaderTemp;

	  if(null == byLoggerHeader)
    {
      byProgramHeaderTemp = m_byLoggerHeader;
    }
    else
    {
      byProgramHeaderTemp = byLoggerHeader;
    }

	  getOnsetSystem().writeLoggingMessage("generateHeaderTreee: processing " + byProgramHeaderTemp.length + " bytes");
	  // the first four bytes hold the header name
	  String logTypeName = new String(byProgramHeaderTemp, 0, 4);

	  DefaultMutableTreeNode firstNode = new DefaultMutableTreeNode(logTypeName);

	  int offset = 4;
	  int tagValue = 0;
    int tagSize = 0;
	  int offsetLimit = 0x19b;

	  while(offset < offsetLimit && tagValue != 0xFFFF)
	  {
		  tagSize = getTagSize(offset, byProgramHeaderTemp);
		  byte[] programTagData = new byte[tagSize];
		  getTagData(offset, byProgramHeaderTemp, programTagData);

		  tagValue = (int)byProgramHeaderTemp[offset] & 0xFF;
		  if(tagValue > 0x80) // two byte tag
		  {
			  tagValue = OLoggerUtilities.convertToInteger(byProgramHeaderTemp, offset, 2);
			  offset ++;
		  }
		  firstNode.add(tagDataToNode(tagValue, tagSize, programTagData));

      if((byProgramHeaderTemp[offset + 1] & 0x80) > 0)
      {
        offset += (tagSize + 3);// 3 header bytes when the high bit of the size byte is set
      }
      else
      {
        offset += (tagSize + 2);  // 2 header bytes otherwise
      }
	  }

	  offset = 0x19d;
	  tagValue = 0x0000;
	  while(tagValue != 0xFFFF && offset < byProgramHeaderTemp.length && offset < byProgramHeaderTemp.length)
	  {
		  tagValue = (int)byProgramHeaderTemp[offset] & 0xFF;
		  if(tagValue > 0x80) // two byte tag
		  {
			  tagValue = OLoggerUtilities.convertToInteger(byProgramHeaderTemp, offset, 2);
			  if(tagValue == 0xFFFF)
				  break;
			  offset ++;
		  }
		  tagSize = getTagSize(offset, byProgramHeaderTemp);
		  byte[] programTagData = new byte[tagSize];
		  getTagData(offset, byProgramHeaderTemp, programTagData);
	    firstNode.add(tagDataToNode(tagValue, tagSize, programTagData));

		  if((byProgramHeaderTemp[offset + 1] & 0x80) > 0)
	      {
	        offset += (tagSize + 3);// 3 header bytes when the high bit of the size byte is set
	      }
	      else
	      {
	        offset += (tagSize + 2);  // 2 header bytes otherwise
	      }
	  }

	  return new OTree(firstNode);
  }

    /**
     * Builds one tree node for a tag, labelled with its name and hex ID, plus its size and decoded
     * value as children. Each case reads fixed offsets, so data must be at least as long as those
     * offsets require. Tag 39 calls this method again for each sub-tag.
     */
    public DefaultMutableTreeNode tagDataToNode(int tagId, int size, byte[] data)
    {
        // Hex string of the tag ID, at least two digits
        String tagIDStr = Integer.toHexString(tagId).toUpperCase();
        // Pads one-digit IDs so labels always show at least two hex digits, e.g. tag 5 gives "05"
        // and tag 33076 gives "8134".
        if (tagIDStr.length() < 2)
        {
            tagIDStr = "0" + tagIDStr;
        }
        String tagIDStr2 = "0x" + tagIDStr;

        DefaultMutableTreeNode currentChild;
        String currentString;

        // Route request based on tagID
        switch (tagId)
        {
            case 65535:
            {
                // End tag, no data
                currentChild = new DefaultMutableTreeNode("TAG_END(" + tagIDStr2 + ")");
            }
            break;

            case 1:
            {
                // Serial number of logger, four bytes
                currentChild = new DefaultMutableTreeNode("TAG_SERIAL(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // The serial is decoded twice: once for display and once for serialNum, which
                // keeps the decimal form.
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 4))));
                serialNum = Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 4));
            }
            break;

            case 2:
            {

                // Firmware version, one byte
                currentChild = new DefaultMutableTreeNode("TAG_FIRMVERS(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 6:
            {

                // Memory size, two bytes
                currentChild = new DefaultMutableTreeNode("TAG_MEMORY_SIZE_K(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 2))));
            }
            break;

            case 32:
            {

                // Number of bits in sample, one byte
                currentChild = new DefaultMutableTreeNode("TAG_SAMPLE_BITS(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 35:
            {

                // Days since 1/1/2000, two bytes
                currentChild = new DefaultMutableTreeNode("TAG_CREATION_DATE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                int days = OLoggerUtilities.convertToInteger(data, 0x00, 2);
                // Day counts are added to 1 Jan 2000. Because 2000 is a leap year, 366 days gives
                // Jan 01, 2001. Only the date part is formatted.
                Calendar cal = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
                cal.add(Calendar.DAY_OF_YEAR, days);
                String daysString = OSwingUtilities.calendarToString("MMM dd, yyyy", cal);
                currentChild.add(new DefaultMutableTreeNode(daysString));
            }
            break;

            case 36:
            {

                // Modification date, same format as the creation date
                currentChild = new DefaultMutableTreeNode("TAG_MODIFICATION_DATE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                int days = OLoggerUtilities.convertToInteger(data, 0x00, 2);
                Calendar cal = getCalendarForDateTime(2000, 1, 1, 0, 0, 0);
                cal.add(Calendar.DAY_OF_YEAR, days);
                String daysString = OSwingUtilities.calendarToString("MMM dd, yyyy", cal);
                currentChild.add(new DefaultMutableTreeNode(daysString));
            }
            break;

            case 22:
            {
                // Rounding value, float
                currentChild = new DefaultMutableTreeNode("TAG_ROUNDING_VALUE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Unlike tag 37, the float is built from size bytes by convertToFloat.
                float calFloat = OLoggerUtilities.convertToFloat(data, 0, size);
                String calFloatStr = String.format("%f", calFloat);
                currentChild.add(new DefaultMutableTreeNode(calFloatStr));
            }
            break;

            case 37:
            {

                // Design limits for sensor, floats
                currentChild = new DefaultMutableTreeNode("TAG_DESIGN_LIMITS(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // LOW is the float at offset 0 and HIGH the float at offset 4, so 8 bytes are
                // required.
                currentChild.add(new DefaultMutableTreeNode("LOW: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, 0, 4)))));
                currentChild.add(new DefaultMutableTreeNode("HIGH: " + Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, 4, 4)))));
            }
            break;


            case 38:
            {

                // Preconverter, one byte
                currentChild = new DefaultMutableTreeNode("TAG_PRECONVERTER(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 4:
            {

                // Program, one byte
                currentChild = new DefaultMutableTreeNode("TAG_PROGRAM(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 28:
            {
                // Lx stream, variable bytes
                currentChild = new DefaultMutableTreeNode("TAG_LXLITE_STREAM(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Property name and unit are null-terminated strings
                boolean bIsPropertyName = true;
                int strStart = 0;
                int idxCurrent = 0;

                // Scans for NUL terminators. The first one ends the property name and the second
                // ends the unit. If no second NUL is found, idxCurrent ends at size.
                for (idxCurrent = 0; idxCurrent < size; ++idxCurrent)
                {
                    if (data[idxCurrent] == 0) //null
                    {
                        if (bIsPropertyName)
                        {
                            DefaultMutableTreeNode nodePropName = new DefaultMutableTreeNode("PROPERTY_STRING");
                            try
                            {
                                // ISO-8859-1 maps each byte to exactly one character. The default
                                // charset is used only if this throws.
                                currentString = new String(data, strStart, idxCurrent - strStart, "ISO-8859-1");
                            }
                            catch (Exception exep)
                            {
                                currentString = new String(data, strStart, idxCurrent - strStart);
                            }
                            // Only the property name goes through sensorNameTranslator. The unit
                            // is shown as stored.
                            nodePropName.add(new DefaultMutableTreeNode(sensorNameTranslator(currentString)));
                            currentChild.add(nodePropName);
                            bIsPropertyName = false;
                        }
                        else
                        {
                            DefaultMutableTreeNode nodeUnitName = new DefaultMutableTreeNode("UNIT_STRING");
                            try
                            {
                                currentString = new String(data, strStart, idxCurrent - strStart, "ISO-8859-1");
                            }
                            catch (Exception exep)
                            {
                                currentString = new String(data, strStart, idxCurrent - strStart);
                            }
                            nodeUnitName.add(new DefaultMutableTreeNode(currentString));
                            currentChild.add(nodeUnitName);
                            // Moves past the unit's NUL so the fixed fields start right after it.
                            // The break skips the strStart update, which is no longer needed.
                            idxCurrent++;
                            break;
                        }
                        // Mark end of string
                        strStart = idxCurrent + 1;
                    }
                }
                // After the strings come 10 fixed bytes: linear flag (1), parameter byte count
                // (1), then two four-byte floats.
                DefaultMutableTreeNode nodeLx01Linear = new DefaultMutableTreeNode("Lx01_LINEAR");
                nodeLx01Linear.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, idxCurrent, 1))));
                currentChild.add(nodeLx01Linear);
                ++idxCurrent;

                DefaultMutableTreeNode nodeParamBytes = new DefaultMutableTreeNode("PARAM_BYTES");
                nodeParamBytes.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, idxCurrent, 1))));
                currentChild.add(nodeParamBytes);
                ++idxCurrent;

                DefaultMutableTreeNode nodeOMap = new DefaultMutableTreeNode("PARAM_O_MAP");
                // The four bytes are reinterpreted as an IEEE float bit pattern, not converted
                // numerically. For example, 0x3F800000 reads as 1.0.
                nodeOMap.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, idxCurrent, 4)))));
                currentChild.add(nodeOMap);
                idxCurrent += 4;

                DefaultMutableTreeNode nodeOneMap = new DefaultMutableTreeNode("PARAM_1_MAP");
                nodeOneMap.add(new DefaultMutableTreeNode(Float.toString(Float.intBitsToFloat(OLoggerUtilities.convertToInteger(data, idxCurrent, 4)))));
                currentChild.add(nodeOneMap);
            }
            break;

            case 24:
            {

                // Description of file, text bytes
                currentChild = new DefaultMutableTreeNode("TAG_DESCRIPTION(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Decoded with the platform charset. trim drops leading and trailing characters at
                // or below space, including NUL padding.
                currentString = new String(data);
                currentString = currentString.trim();
                currentChild.add(new DefaultMutableTreeNode(currentString));
            }
            break;

            case 10:
            {

                // How many times this logger was launched
                currentChild = new DefaultMutableTreeNode("TAG_LAUNCH_COUNT(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 2))));
            }
            break;

            case 39:
            {
                // Sensor info, subtags
                currentChild = new DefaultMutableTreeNode("TAG_SENSOR(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                int subTagSize;
                int index = 0;
                // Walks the packed sub-tags in this tag's data. Each sub-tag is decoded by calling
                // this method again with its own ID, size and data copy.
                while (index < data.length)
                {
                    subTagSize = getTagSize(index, data);
                    byte[] subTagData = new byte[subTagSize];
                    getTagData(index, data, subTagData);
                    int subTagID = (data[index] & 0xFF);

                    // A first byte above 128 marks a two-byte ID. The ID is then read as two
                    // bytes, and index moves by one so that later offsets are measured from the
                    // second ID byte.
                    if (subTagID > 128)
                    {
                        subTagID = OLoggerUtilities.convertToInteger(data, index, 2);
                        ++index;
                    }

                    currentChild.add(tagDataToNode(subTagID, subTagSize, subTagData));
                    // One more header byte to skip when the high bit is set
                    if ((data[index+1] & 0x80) > 0)
                    {
                        index = index + subTagSize + 3;
                    }
                    else
                    {
                        index = index + subTagSize + 2;
                    }
                }
            }
            break;

            case 12:
            {
                // Start address of logged data, three bytes
                currentChild = new DefaultMutableTreeNode("TAG_DATA_START(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 3))));
            }
            break;

            case 11:
            {

                // Start address of the user area, three bytes
                currentChild = new DefaultMutableTreeNode("TAG_USER_AREA_START(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 3))));
            }
            break;

            case 80:
            {
                // Configuration info
                int val;
                currentChild = new DefaultMutableTreeNode("TAG_CONFIGURATION(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                val = OLoggerUtilities.convertToInteger(data, 0, 1);
                currentChild.add(new DefaultMutableTreeNode("NATIVE MEASUREMENT: " + val));
                val = OLoggerUtilities.convertToInteger(data, 1, 1);
                currentChild.add(new DefaultMutableTreeNode("TRANSFER SELECT: " + val));
                // MAX and MIN are two-byte integers, while USER MAX and USER MIN below are
                // four-byte float bit patterns.
                val = OLoggerUtilities.convertToInteger(data, 2, 2);
                currentChild.add(new DefaultMutableTreeNode("MAX VALUE: " + val));
                val = OLoggerUtilities.convertToInteger(data, 4, 2);
                currentChild.add(new DefaultMutableTreeNode("MIN VALUE: " + val));
                val = OLoggerUtilities.convertToInteger(data, 6, 4);
                float vf = Float.intBitsToFloat(val);
                currentChild.add(new DefaultMutableTreeNode("USER MAX: " + Float.toString(vf)));
                val = OLoggerUtilities.convertToInteger(data, 10, 4);
                vf = Float.intBitsToFloat(val);
                currentChild.add(new DefaultMutableTreeNode("USER MIN: " + Float.toString(vf)));

                val = OLoggerUtilities.convertToInteger(data, 14, 1);
                currentChild.add(new DefaultMutableTreeNode("ONSET PART INDEX: " + val));
                val = OLoggerUtilities.convertToInteger(data, 15, 1);
                currentChild.add(new DefaultMutableTreeNode("OFFSET: " + val));
                // Byte 16 is not shown. GAIN is read from offset 17.
                val = OLoggerUtilities.convertToInteger(data, 17, 1);
                currentChild.add(new DefaultMutableTreeNode("GAIN: " + val));
                val = OLoggerUtilities.convertToInteger(data, 18, 1);
                currentChild.add(new DefaultMutableTreeNode("DECIMAL: " + val));
                val = OLoggerUtilities.convertToInteger(data, 19, 1);
                currentChild.add(new DefaultMutableTreeNode("LOCKOUT: " + val));
                val = OLoggerUtilities.convertToInteger(data, 20, 1);
                currentChild.add(new DefaultMutableTreeNode("SUB WARMUP: " + val));
                val = OLoggerUtilities.convertToInteger(data, 21, 1);
                currentChild.add(new DefaultMutableTreeNode("WARMUP: " + val));

                String calFac = "CAL FACTORS: ";
                // Calibration factors are bytes 22 to 41 (20 bytes), shown as two-digit hex with a
                // trailing space, e.g. 0x0A gives "0A ". This case reads up to offset 47, so it
                // needs at least 48 bytes.
                for (int i = 22; i < 42; ++i)
                {
                    String s = (Integer.toHexString(data[i] & 0xFF) + " ").toUpperCase();
                    if (s.length() < 3)
                    {
                        s = "0" + s;
                    }

                    calFac = calFac + s;
                }
                currentChild.add(new DefaultMutableTreeNode(calFac));

                String displayStr = "DISPLAYABLE: ";
                for (int i = 42; i < 45; ++i)
                {
                    String s = (Integer.toHexString(data[i] & 0xFF) + " ").toUpperCase();
                    if (s.length() < 3)
                    {
                        s = "0" + s;
                    }

                    displayStr = displayStr + s;
                }
                currentChild.add(new DefaultMutableTreeNode(displayStr));

                String modfStr = "MODIFIABLE: ";
                for (int i = 45; i < 48; ++i)
                {
                    String s = (Integer.toHexString(data[i] & 0xFF) + " ").toUpperCase();
                    if (s.length() < 3)
                    {
                        s = "0" + s;
                    }

                    modfStr = modfStr + s;
                }
                currentChild.add(new DefaultMutableTreeNode(modfStr));
            }
            break;

            case 33076:
            {
                // Subsensor number, one byte
                currentChild = new DefaultMutableTreeNode("TAG_SUBSENSOR_NUMBER(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 3:
            {
                // Behavior, one byte
                currentChild = new DefaultMutableTreeNode("TAG_BEHAVIOR(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 40:
            {
                // OBus behavior
                currentChild = new DefaultMutableTreeNode("TAG_OBUS_BEHAVIOR(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 41:
            {
                // OBus revision
                currentChild = new DefaultMutableTreeNode("TAG_OBUS_REVISION(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 31:
            {
                // Launch template program block
                currentChild = new DefaultMutableTreeNode("TAG_PROGRAM(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 33033:
            {
                // Launch template User Area block
                currentChild = new DefaultMutableTreeNode("TAG_USER_AREA_TEMPLATE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // The body of this tag is not decoded. Only its size is shown.
                currentChild.add(new DefaultMutableTreeNode("USELESS DATA"));
            }
            break;

            case 51:
            {
                // Product name string
                currentChild = new DefaultMutableTreeNode("TAG_PRODUCT_NAME(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // The trimmed name is also stored in productName.
                currentString = new String(data).trim();
                currentChild.add(new DefaultMutableTreeNode(currentString));
                productName = currentString;
            }
            break;

            case 50:
            {
                // Product part number string
                currentChild = new DefaultMutableTreeNode("TAG_PRODUCT_PART(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // The trimmed part number is also stored in productPart.
                currentString = new String(data).trim();
                currentChild.add(new DefaultMutableTreeNode(currentString));
                productPart = currentString;
            }
            break;

            case 33075:
            {
                // Sensor interface type
                currentChild = new DefaultMutableTreeNode("TAG_INTERFACE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 33077:
            {
                // Logger battery
                currentChild = new DefaultMutableTreeNode("TAG_LOG_BATTERY(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 0, 1))));
            }
            break;

            case 29:
            {
                // Launch template block

                currentChild = new DefaultMutableTreeNode("TAG_LAUNCH_TEMPLATE(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode("USELESS DATA"));
            }
            break;

            case 30:
            {
                // Launch Params Info; times are seconds since 1/1/2000
                currentChild = new DefaultMutableTreeNode("TAG_LAUNCH_PARAMS_DATA(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Device times count seconds from 1 Jan 2000. Adding 946684800, the seconds from 1
                // Jan 1970 to 1 Jan 2000 UTC, turns them into Unix seconds. For example, a raw
                // value of 86400 gives 946771200, which is 2 Jan 2000.
                double time = OLoggerUtilities.convertToInteger(data, 0x00, 4) + 946684800L;
                SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(2);
                // The four-byte field is cut to its low 16 bits as a signed short, so zones west
                // of GMT come out negative. For example, low bits 0xFEC4 give -316 minutes. The
                // same cast is repeated for LP_ZONE_INFO so that both show the same number.
                short delta = (short) OLoggerUtilities.convertToInteger(data, 29, 4);
                TimeZone tz = TimeZone.getDefault();
                // Converts minutes to milliseconds. For example, -300 minutes gives -18,000,000
                // ms. This changes the TimeZone object returned by getDefault in place.
                tz.setRawOffset((delta * 60 * 1000));
                // The custom ID is computed after the raw offset is set, so it reflects the
                // logger's offset at the load time.
                String timeZoneID = OSwingUtilities.getCustomTimeZoneID(tz, (long) time);
                tz.setID(timeZoneID);
                // All three launch times below are formatted with this same zone and format, so
                // they stay comparable.
                String sDateTime = dateFormat.format(ULGHelp.DoubleToDateTime(time, tz.getDisplayName()).getTime());
                DefaultMutableTreeNode currentSubChild = new DefaultMutableTreeNode("LP_LOAD_TIME");
                currentSubChild.add(new DefaultMutableTreeNode(sDateTime));
                currentChild.add(currentSubChild);

                time = OLoggerUtilities.convertToInteger(data, 4, 4) + 946684800L;
                sDateTime = dateFormat.format(ULGHelp.DoubleToDateTime(time, tz.getDisplayName()).getTime());
                currentSubChild = new DefaultMutableTreeNode("LP_LAUNCH_TIME");
                currentSubChild.add(new DefaultMutableTreeNode(sDateTime));
                currentChild.add(currentSubChild);

                time = OLoggerUtilities.convertToInteger(data, 8, 4) + 946684800L;
                sDateTime = dateFormat.format(ULGHelp.DoubleToDateTime(time, tz.getDisplayName()).getTime());
                currentSubChild = new DefaultMutableTreeNode("LP_LOGGING_TIME");
                currentSubChild.add(new DefaultMutableTreeNode(sDateTime));
                currentChild.add(currentSubChild);

                currentSubChild = new DefaultMutableTreeNode("LP_SAMPLE_INTERVAL");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 12, 2))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("LP_SUB_INTERVAL");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 14, 1))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("LP_TRIGGERED_ENABLE");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 15, 1))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("LP_WRAP_ENABLE");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 16, 1))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("LP_BATTERY_TYPE");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 17, 1))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("TAG_LP_SENSOR_START");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 18, 3))));
                currentChild.add(currentSubChild);

                // Offset 21 and offset 25 are not shown. Each three-byte address is followed by
                // one byte that is skipped.
                currentSubChild = new DefaultMutableTreeNode("TAG_DATA_END");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 22, 3))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("WRAP_COUNT");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 26, 2))));
                currentChild.add(currentSubChild);
                currentSubChild = new DefaultMutableTreeNode("TAG_LP_UNIT_DEG_DISPLAY");
                currentSubChild.add(new DefaultMutableTreeNode(Integer.toString(OLoggerUtilities.convertToInteger(data, 28, 1))));
                currentChild.add(currentSubChild);

                currentSubChild = new DefaultMutableTreeNode("LP_ZONE_INFO");
                currentSubChild.add(new DefaultMutableTreeNode((short) OLoggerUtilities.convertToInteger(data, 29, 4) + " minutes from GMT"));
                currentChild.add(currentSubChild);

                // Launch info is the 41 bytes at offsets 33 to 73, decoded with the platform
                // charset. Data shorter than 74 bytes throws here.
                String sInfo = new String(data, 33, 41);
                // Text is cut at the first NUL. If there is no NUL, all 41 bytes are kept.
                int pos = sInfo.indexOf(0);
                if (pos >= 0)
                {
                    sInfo = sInfo.substring(0, pos);
                }

                DefaultMutableTreeNode launchNode = new DefaultMutableTreeNode("LP_LAUNCH_INFO");
                launchNode.add(new DefaultMutableTreeNode(sInfo));
                currentChild.add(launchNode);
            }
            break;


            case 33030:
            {
                // Sensor Location Info
                currentChild = new DefaultMutableTreeNode("TAG_LP_LOCATION(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                String sInfo;
                int serial;
                int channel;

                // The location string is variable in length
                int start;
                int stop;
                int index = 0;
                // Each location record is a four-byte serial, a one-byte channel, then a
                // NUL-terminated string. The next record starts after the NUL.
                while (index < data.length)
                {
                    serial = OLoggerUtilities.convertToInteger(data, index, 4);
                    channel = OLoggerUtilities.convertToInteger(data, index + 4, 1);
                    start = index + 5;
                    stop = start;
                    // Stops at the NUL, or at the end of data if no NUL is found. In that case the
                    // string runs to the end of data.
                    while (data[stop] != 0)//end of string, break
                    {
                        stop++;
                        if (stop >= data.length)//stop at end of data
                        {
                            break;
                        }
                    }

                    // Decoded with the platform charset. The NUL itself is excluded because
                    // copyOfRange's end is exclusive.
                    sInfo = new String(Arrays.copyOfRange(data, start, stop));
                    index = stop + 1;//adv index past null char

                    currentChild.add(new DefaultMutableTreeNode("Serial: " + serial + " Chan: " + channel + " Loc: " + sInfo));
                }
            }
            break;

            case 33147:
            {
                // Filter Info
                currentChild = new DefaultMutableTreeNode("TAG_LP_FILTERS_DATA(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                OLFilterParamsX filterParams;
                ArrayList filtItemList = new ArrayList();
                // The parser fills filtItemList. Null entries are skipped below, and an empty list
                // leaves only the size node.
                OLoggerUSB.parseFiltersTagData(data, filtItemList); //parse the tag data into filter data
                for (Iterator it = filtItemList.iterator(); it.hasNext();)
                {
                    filterParams = (OLFilterParamsX) it.next();
                    if (filterParams != null)
                    {
                        String ID = Integer.toHexString(tagId).toUpperCase();
                        String strIndent = "";

                        // Sub-tag IDs here are printed in hex without the "0x" prefix used for
                        // top-level tags.
                        DefaultMutableTreeNode currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_RAW_SERIES" + "(" + Integer.toHexString(0x8871).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + filterParams.getRawSeries().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + filterParams.getRawSeries()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_SERIAL" + "(" + Integer.toHexString(0x8872).toUpperCase() + ")");
                        // Sizes of 4 and 2 are the fixed field widths, not measured from the data.
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 4));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Integer.toString(filterParams.getSerialNumber())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_SUB_SERIAL" + "(" + Integer.toHexString(0x8873).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 4));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Integer.toString(filterParams.getSubSerialNumber())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_SOURCE" + "(" + Integer.toHexString(0x8874).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + filterParams.getChannelSource().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + filterParams.getChannelSource()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_PROPERTY" + "(" + Integer.toHexString(0x8875).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + filterParams.getPropertyName().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + filterParams.getPropertyName()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_SERIES_NAME" + "(" + Integer.toHexString(0x8876).toUpperCase() + ")");
                        // The series name size is its byte length in the platform charset, while
                        // raw series and source use character length. These differ for non-ASCII
                        // text.
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + filterParams.getResultantSeries().getBytes().length));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + filterParams.getResultantSeries()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_TYPE" + "(" + Integer.toHexString(0x8877).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 4));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Integer.toString(filterParams.getFilterType())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_MULTIPLIER" + "(" + Integer.toHexString(0x8878).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 2));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Short.toString(filterParams.getMultiplier())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_BASE_INTERVAL" + "(" + Integer.toHexString(0x8879).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 4));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Integer.toString(filterParams.getEnumeratedInterval())));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_FILTER_START_DAY" + "(" + Integer.toHexString(0x88D4).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + 2));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + Short.toString(filterParams.getStartDay())));
                        currentChild.add(currentSubChild);
                    }
                }
            }
            break;

            case 33146:
            {
                // Data Assistant Info
                currentChild = new DefaultMutableTreeNode("TAG_LP_DA_DATA(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                OLDataAssistantParamsX daParams;
                ArrayList daItemList = new ArrayList();
                // Same pattern as the filter tag: the parser fills the list, nulls are skipped,
                // and each item expands to fixed sub-tags followed by one node per series name and
                // per parameter.
                OLoggerUSB.parseDATagData(data, daItemList); //parse the tag into daItems
                for (Iterator it = daItemList.iterator(); it.hasNext();)
                {
                    daParams = (OLDataAssistantParamsX) it.next();
                    if (daParams != null)
                    {
                        String ID = Integer.toHexString(tagId).toUpperCase();
                        String strIndent = "";

                        DefaultMutableTreeNode currentSubChild = new DefaultMutableTreeNode("TAG_DA_ID" + "(" + Integer.toHexString(0x8865).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getDA_ID().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getDA_ID()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_RAW_SERIES" + "(" + Integer.toHexString(0x8866).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getDARawSeries().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getDARawSeries()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_VERSION" + "(" + Integer.toHexString(0x8869).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getDA_Version().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getDA_Version()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_SERIAL" + "(" + Integer.toHexString(0x8867).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getSerialNumber().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getSerialNumber()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_SUB_SERIAL" + "(" + Integer.toHexString(0x8868).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getSubSerialNumber().length()));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getSubSerialNumber()));
                        currentChild.add(currentSubChild);

                        currentSubChild = new DefaultMutableTreeNode("TAG_DA_SERIES_NOTES" + "(" + Integer.toHexString(0x886C).toUpperCase() + ")");
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + daParams.getNewSeriesNotes().getBytes().length));
                        currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getNewSeriesNotes()));
                        currentChild.add(currentSubChild);

                        // A series name node is repeated for every name, all sharing the 0x886A
                        // label.
                        for (int i = 0; i < daParams.getNewSeriesName().size(); i++)
                        {
                            currentSubChild = new DefaultMutableTreeNode("TAG_DA_SERIES_NAME" + "(" + Integer.toHexString(0x886A).toUpperCase() + ")");
                            currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + ((String) daParams.getNewSeriesName().get(i)).getBytes().length));
                            currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getNewSeriesName().get(i)));
                            currentChild.add(currentSubChild);
                        }

                        for (int i = 0; i < daParams.getDA_Params().size(); i++)
                        {
                            currentSubChild = new DefaultMutableTreeNode("TAG_DA_PARAMS" + "(" + Integer.toHexString(0x886B).toUpperCase() + ")");
                            currentSubChild.add(new DefaultMutableTreeNode(strIndent + "Size: " + ((String) daParams.getDA_Params().get(i)).length()));
                            currentSubChild.add(new DefaultMutableTreeNode(strIndent + daParams.getDA_Params().get(i)));
                            currentChild.add(currentSubChild);
                        }
                    }
                }
            }
            break;

            case 52:
            {
                // User notes
                currentChild = new DefaultMutableTreeNode("TAG_LP_USER_NOTES(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Unlike the description, notes and user are not trimmed, so trailing NULs stay in
                // the text.
                String notes = new String(data);
                currentChild.add(new DefaultMutableTreeNode(notes));
            }
            break;

            case 66:
            {
                // Who launched the device
                currentChild = new DefaultMutableTreeNode("TAG_LP_LAUNCHING_USER(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                String user = new String(data);
                currentChild.add(new DefaultMutableTreeNode(user));
            }
            break;

            case 5:
            {
                // Sequence command list
                currentChild = new DefaultMutableTreeNode("TAG_SEQ_COMMAND_LIST(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                currentChild.add(new DefaultMutableTreeNode("USELESS DATA"));
            }
            break;

            default:
            {
                // Unknown tag, return information based on available data
                currentChild = new DefaultMutableTreeNode("UNKNOWN_TAG(" + tagIDStr2 + ")");
                currentChild.add(new DefaultMutableTreeNode("Size: " + size));
                // Append raw data to tree
                if (size > 0)
                {
                    // Build data string
                    String output = "";
                    for (int i = 0; i < data.length; ++i)
                    {
                        String s = (Integer.toHexString(data[i] & 0xFF) + " ").toUpperCase();
                        if (s.length() < 3)
                        {
                            s = "0" + s;
                        }

                        output = output + s;
                    }
                    // Add data to UNKNOWN tag node
                    currentChild.add(new DefaultMutableTreeNode(output));
                }
            }
        }
        return currentChild;
    }

    /**
     * Starts from the current moment, so fields not set here, such as milliseconds, keep their
     * current values. The month is 1-based here and converted to Calendar's 0-based MONTH.
     */
    public Calendar getCalendarForDateTime(int year, int mon, int day, int hour, int min, int second)
    {
        Calendar cal = Calendar.getInstance();
        //Set calendar date and time
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.HOUR, hour);
        // Calendar.MONTH counts from 0, so 1 means January.
        cal.set(Calendar.MONTH, mon - 1);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.YEAR, year);

        return cal;
    }

  /** Reads the tagged data of the logger header into this logger and its launch parameters.
   Missing tags are replaced with default values.
   */
  protected void extractHeaderData(){
    int pos = 0;
    getLaunchParameters().clearIntervals();

    // get product type
    // Get the actual string with the product tag
    if ((pos = getTagIndex(0x0032,m_byLoggerHeader,0x04)) >= 0){
      String strProduct;
      strProduct = new String(m_byLoggerHeader, pos + 2 , m_byLoggerHeader[pos+1]).trim();
      if (strProduct.startsWith("H22")) setProductID( (short)0x16 );//22
      else if(strProduct.startsWith("H21")) setProductID( (short)0x15 );//21
      else if(strProduct.startsWith("U30")) setProductID( (short)0x0301 );
      else if(strProduct.startsWith("H20")) setProductID ( (short) 0x0014);//20
      else if(strProduct.startsWith("H14")) setProductID( (short)0x0E );//14
      else setProductID( (short)0x00);
    }
  	else setProductID( (short)0x00);

    // get serial number
    if((pos = getTagIndex(1,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte[] b = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      long serial = OLoggerUtilities.convertToLong(b,0,len);
      String serialNumber = Long.toString(serial);
      setSerialNumber(serialNumber);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Serial: "+serialNumber);
    } else {
      // a missing serial number is replaced, not treated as an error
      String serialNumber = "123456789";
      setSerialNumber(serialNumber);
      getOnsetSystem().writeLoggingMessage("----->Serial Number not found! Replacing with: " +
         serialNumber);
    }

    // get behavior
    if((pos = getTagIndex(3,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte b[] = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      int behavior = OLoggerUtilities.convertToInteger(b,0,1);
      setDTFBehavior((short) behavior);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Behavior: "+getDTFBehavior());
    } else {
      setDTFBehavior((short) 0x0B);
      getOnsetSystem().writeLoggingMessage("----->Behavior not found! Replacing with: " +
         getDTFBehavior());
    }

    // get Logger Program
    if((pos = getTagIndex(4,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte b[] = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      m_iLoggerProgram = OLoggerUtilities.convertToInteger(b,0,1);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logger Program: "+m_iLoggerProgram);
    } else {
      m_iLoggerProgram = 3;
      getOnsetSystem().writeLoggingMessage("----->Logger Program not found! Replacing with: " +
         m_iLoggerProgram);
    }

    // get firmware version.
    if((pos = getTagIndex(2,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte[] b = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      int version = b[0];
      version = version << 8;
      setFirmwareVersionNumber( (short) version);
      try{
        getDevice().setVersionNumber(version);
      }
      catch (Exception e){
        log.error("Exception while trying to setVersionNumber on ODevice," + e.getMessage(), e);
      }
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Firmware Version: "
         + (version >> 8));
    } else {
      setFirmwareVersionNumber( (short)256);
      try{
        getDevice().setVersionNumber(256);
      }
      catch (Exception e){
        log.error("Exception while trying to setVersionNumber on ODevice," + e.getMessage(), e);
      }
      getOnsetSystem().writeLoggingMessage("----->Firmware Version not found! " +
         "Replacing with: 1");
    }

    // header revision, only logged
    if((pos = getTagIndex(31,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte[] b = new byte[len];
      int count = getTagData(pos,m_byLoggerHeader,b);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Header Revision: "
          + count);
    } else {
      getOnsetSystem().writeLoggingMessage("----->Header Version not found! " +
         "Replacing with: 0");
    }

    // get launch count.
    if ((pos = getTagIndex(10,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos,m_byLoggerHeader);
      byte[] b = new byte[len];
      getTagData(pos,m_byLoggerHeader,b);
      int count = OLoggerUtilities.convertToInteger(b,0,len);
      setDeploymentCount(count);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Launch Count: "+count);
    } else {
      setDeploymentCount(0);
      getOnsetSystem().writeLoggingMessage("----->Deployment Count not found! " +
         "Replacing with: 0");

    }

    int pos2 = 0;
    // launch parameters
    if((pos2 = getTagIndex(30,m_byLoggerHeader,4)) >= 0) {
      if(((int)m_byLoggerHeader[pos2+1]&0x80)>0) pos2+=3;
      else pos2+=2;
      // get Load date-time.
      long time = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2,4);
      time=(time+946684800L)*1000L; // 946684... is 01-01-2000 in seconds.

      Calendar dateLoad = Calendar.getInstance();
      dateLoad.setTime(new Date(time));
      SimpleDateFormat dateFormatter = new SimpleDateFormat();
      String loadTimeStr = dateFormatter.format(new Date(time));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Load Time: "+loadTimeStr);
      setCreationDate(dateLoad);

      String GMT_offset_minutes;
      String GMT_offset_hours;
      short timezone = (short)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+29,4);
      TimeZone logTz;

      int div = timezone/60;
      int mod = Math.abs(timezone%60);
      GMT_offset_hours = (div < 0) ? ""+div : "+"+div;
      GMT_offset_minutes = "" + mod;
      while(GMT_offset_minutes.length()<2)GMT_offset_minutes = "0"+GMT_offset_minutes;

      String zoneID = "GMT" + GMT_offset_hours + ":" + GMT_offset_minutes;
      logTz = TimeZone.getTimeZone(zoneID);

      // get Launch time.
      time = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+4,4);
      time=(time+946684800L)*1000L; // 946684... is 01-01-2000 in seconds.
      dateLoad = Calendar.getInstance();


      dateLoad.setTimeZone(logTz);
      dateLoad.setTime(new Date(time));
      getLaunchParameters().setLastLaunchTime(dateLoad);
      loadTimeStr = dateFormatter.format(new Date(time));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Launch Time: "+loadTimeStr);

      // get Logging start time
      time = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+8,4);
      time=(time+946684800L)*1000L; // 946684... is 01-01-2000 in seconds.
      Calendar dateLoggingStart = Calendar.getInstance();
      dateLoggingStart.setTimeZone(logTz);
      dateLoggingStart.setTime(new Date(time));
      int diff = (int)((dateLoggingStart.getTimeInMillis() - dateLoad.getTimeInMillis())/1000);
      getLaunchParameters().setDelay(diff);

      loadTimeStr = dateFormatter.format(new Date(time));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logging Time: "+loadTimeStr);

      // get Log Interval
      setLoggingInterval(OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+12,2));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Logging Interval: "
                                  + OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+12,2));

      // get Sub Interval
      getLaunchParameters().setSubInterval(OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+14,1));
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Sub Interval: "
                                  + OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+14,1));

      // get Use switch
      int useSwitch = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+15,1);
      if( useSwitch > 0){
         getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: true");
         getLaunchParameters().setLaunchType(2);
      }
      else {
         getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Triggered Enable: false");
         long delaySeconds = (dateLoggingStart.getTimeInMillis() - dateLoad.getTimeInMillis())/1000;
         getOnsetSystem().writeLoggingMessage("----->Delay in seconds: "+delaySeconds);
         // logging starting more than 123 s after the launch counts as a delayed launch
         if (dateLoggingStart.getTimeInMillis() > dateLoad.getTimeInMillis() +123000)
           getLaunchParameters().setLaunchType(3);
         else getLaunchParameters().setLaunchType(0);
      }

      // get Wrap enable
      int brakingOverride = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+16,1);
      if( brakingOverride > 0){
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: true");
        getLaunchParameters().setWrapEnabled(true);
      }
      else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Enable: false");
        getLaunchParameters().setWrapEnabled(false);
      }


      // get Battery type
      int batteryType = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+17,1);
      if( batteryType > 0){
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Lithium");
        m_bhasStateBattery = true;
      }
      else {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Battery Type: Alkaline");
        m_bhasStateBattery = false;
      }

      // get state section start
      m_iSensorStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+18,3);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Sensor Start: "
                                  +OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+18,3));

      m_lDataEndBits  = OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+22,3)<<3; // 24-bit byte address, in bits
      m_lDataEndBits += (long)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+22+3,1); // plus the bit offset
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Data End (bit address): "
                                  + m_lDataEndBits);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "------->Data End (byte address): "
                                  + m_lDataEndBits/8);

      // get Wrap Count
      short wrapCount = (short)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+26,2);
      getLaunchParameters().setWrapCount(wrapCount);

      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Wrap Count: "
                                  + (short)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+26,2));

      // get size of temperature values
      OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+28,1);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Unit Deg Display: "
                                  + OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+28,1));

      // get timezone offset (minutes)
      short olTimezone = (short)OLoggerUtilities.convertToInteger(m_byLoggerHeader,pos2+29,4);
      setStartTZOffset(olTimezone * 60);
      setTimeZoneOffsets();
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->TimeZone: "+olTimezone);

      // get description: NUL terminated, at most 161 bytes
      pos2 += 33;
      byte []descr = new byte[161];
      int descLength = 0;
      for (descLength = 0; descLength < 161 && pos2+descLength < m_byLoggerHeader.length
           && m_byLoggerHeader[pos2+descLength] != 0; descLength++){
        descr[descLength] = m_byLoggerHeader[pos2+descLength];
      }
      String description = new String(descr,0,descLength);
      setLaunchDescription(description);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Description: " + description);
    } else {
      setCreationDate(Calendar.getInstance());
      getLaunchParameters().setLastLaunchTime(Calendar.getInstance());
      getLaunchParameters().setDelay( 0);
      setLoggingInterval(5.0);
      getLaunchParameters().setSubInterval(0);
      getLaunchParameters().setWrapEnabled(false);
      m_bhasStateBattery = false;
      m_iSensorStart = m_iLoggerHeaderSize+1;
      m_lDataEndBits = 0;
      getLaunchParameters().setWrapCount( (short)0);
      setStartTZOffset(0);
      setTimeZoneOffsets();
      setLaunchDescription("Test");
      getOnsetSystem().writeLoggingMessage("----->Launch Parameters not found! " +
         "Replacing with default values");
    }

    // get the logger creator
    if ((pos = getTagIndex(24,m_byLoggerHeader,4)) >=0){
         int len = getTagSize(pos, m_byLoggerHeader);
         byte[] b = new byte[len];
         getTagData(pos, m_byLoggerHeader, b);
         String creator = new String(b);
         getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Creator: "+creator.trim());
       }
       else getOnsetSystem().writeLoggingMessage("----->Creator String not found! " +
	   "Replacing with Onset Computer Corporation");

    // Get the memory size
    if((pos = getTagIndex(6,m_byLoggerHeader,4)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       setMemorySize(OLoggerUtilities.convertToInteger(b,0, len)<<10);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Mem Size: "+getMemorySize());
       // Set the Last Block Number
       setLastBlockNumber(getMemorySize()/256);
       setMaxBlockNumber(getLastBlockNumber());
       setNativeMemorySize(getMemorySize());
    } else {
      getOnsetSystem().writeLoggingMessage("----->Memory Size not found! " +
         "Replacing with 512K");
    }

    // our interface information
    if ((pos = getTagIndex(0x8133,m_byLoggerHeader,4)) >= 0) {
      int len = getTagSize(pos, m_byLoggerHeader);
      byte[] b = new byte[len];
      getTagData(pos, m_byLoggerHeader, b);
      int theInterface = OLoggerUtilities.convertToInteger(b,0, 1);
      getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Interface: "+theInterface);
    } else {
         getOnsetSystem().writeLoggingMessage("----->Interface not found! " +
	      "Replacing with 3");
    }

    // Start of data
    if((pos = getTagIndex(12,m_byLoggerHeader,4)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       int startOfData = OLoggerUtilities.convertToInteger(b,0, 3);
       setStartOfData(startOfData);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Data Start: "+startOfData);
    } else {
       setStartOfData(0);
       getOnsetSystem().writeLoggingMessage("----->Start Of Data not found! " +
          "Replacing with 0");
    }

    // User Area start.
    if((pos = getTagIndex(11,m_byLoggerHeader,4)) >= 0) {      //USER_AREA_START_TAG = 11
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       m_iUserAreaStart = OLoggerUtilities.convertToInteger(b,0, 3);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->User Area Start: "+m_iUserAreaStart);
    } else {
       m_iUserAreaStart = m_iLoggerHeaderSize+1;
       getOnsetSystem().writeLoggingMessage("----->User Area Start not found! " +
          "Replacing with "+m_iUserAreaStart);
    }

    // Creation date, only logged.
    if((pos = getTagIndex(35,m_byLoggerHeader,4)) >= 0) {      // Creation date TAG = 35
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       int creationDate = OLoggerUtilities.convertToInteger(b,0, 2);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Creation Date: "+creationDate);
    } else {
       getOnsetSystem().writeLoggingMessage("----->Creation Date not found! " +
	      "Replacing with today");
    }

    // Get the product name
    String productName;
    if((pos = getTagIndex(51,m_byLoggerHeader,4)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       productName = new String(b);
       productName = productName.trim();
       setProductName(productName);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Product Name: "+productName);
    } else {
       setProductName(olmessageBundle.getString("corrupted.logger"));
       getOnsetSystem().writeLoggingMessage("----->Product Name not found, " +
	      "replacing with Corrupted Logger");
    }

    // Get the product part; it is only logged.

    if((pos = getTagIndex(50,m_byLoggerHeader,4)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       String tmpS = new String(b);
       getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Part Number: "+tmpS.trim());
    } else {
       getOnsetSystem().writeLoggingMessage("----->Product Part not found, replacing with NO-PART");
    }

    // Get the Location strings from the user area
    if((pos = getTagIndex(0x8106,m_byLoggerHeader,m_iLoggerHeaderSize+1)) >= 0) {
       int len = getTagSize(m_iUserAreaStart, m_byLoggerHeader);
       byte[] b = null;
       if(len > 0){
         b = new byte[len];
         getTagData(m_iUserAreaStart, m_byLoggerHeader, b);
         int channel = 0, type = 0;
         for (pos = 0; pos + 5 <= len; ) {
           channel = OLoggerUtilities.convertToInteger(b, pos, 4);
           if(channel ==0) break;
           pos += 4;
           type = OLoggerUtilities.convertToInteger(b, pos, 1);
           pos++;
           int from = pos;
           while(pos < len && b[pos]!=0) {
             pos++;
           }
           String title = new String(Arrays.copyOfRange(b, from, pos));
           pos++;
           getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Location: "
                                       + Integer.toString(channel)
                                       + " " + Integer.toString(type)
                                       + " " + title);
           String[] s = {Integer.toString(channel), Integer.toString(type), title};

           // add each channel and type only once, also when the header is read again
           boolean stringAlreadyExists = false;
           for (int i = 0; i < m_strLocations.size(); i++) {
             String sx[] = (String[]) m_strLocations.get(i);
             if (sx[0].equals(s[0]) && sx[1].equals(s[1])) stringAlreadyExists = true;
           }
           if (stringAlreadyExists == false)
             m_strLocations.add(s);
         }
       }
    }



    if((pos = getTagIndex(52,m_byLoggerHeader,m_iUserAreaStart)) >= 0) {         //DEPLOY_NOTES_TAG = 52
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);

       if (len != 1 || b[0] != 0x00){
         m_strUserNotes = new String(b);

         if (!m_strUserNotes.equals(""))m_strUserNotes = m_strUserNotes.substring(0,m_strUserNotes.length() - 1);
         m_strUserNotes = m_strUserNotes.replaceAll("\u0000","");
       }
       else m_strUserNotes = "";
    } else {
       m_strUserNotes = "";
    }
    getLaunchParameters().setDeployNotes(m_strUserNotes);
    getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Deployment Notes: "+ m_strUserNotes);


    if (isConfigurable()) {
      if((pos = getTagIndex( 0x8135,m_byLoggerHeader,4)) >= 0) {
         int len = getTagSize(pos, m_byLoggerHeader);
         byte [] b = new byte[len];
         getTagData(pos, m_byLoggerHeader, b);
         if(b[0]==(byte)0x01){
          getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Log Battery: true");
          getLaunchParameters().setLogBattery(true);
        }
        else {
          getOnsetSystem().writeLoggingMessage(Level.FINER, "----->Log Battery: false");
          getLaunchParameters().setLogBattery(false);
        }
      } else {
        getOnsetSystem().writeLoggingMessage("Log Battery not found, assuming false");
        getLaunchParameters().setLogBattery(false);
      }
    }

    if((pos = getTagIndex( 0x0042,m_byLoggerHeader,0x019D)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       String username = new String(b);
       setLaunchingUserName(username);
    } else {
       setLaunchingUserName("Unknown username");
    }



    // Parse the DA params tagged data into the launch parameters

    if((pos = getTagIndex( 0x817A,m_byLoggerHeader,0x019D)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       getOnsetSystem().writeLoggingMessage(Level.FINEST, "DA Params found in the logger header, size = " + len);

       getLaunchParameters().getDA_Params().clear();
       int ret;
       if((ret = OLoggerUSB.parseDATagData(b,getLaunchParameters().getDA_Params())) < 0){
	 getOnsetSystem().writeLoggingMessage("Error processing the DA tagged data, at position " + -ret);
       }else{
         getOnsetSystem().writeLoggingMessage(Level.FINEST,""+ret+" DA Params found in the logger header");

       }
    } else {
       getOnsetSystem().writeLoggingMessage(Level.FINEST, "No DA Params found in the logger header");
    }

    if((pos = getTagIndex( 0x817B,m_byLoggerHeader,0x019D)) >= 0) {
       int len = getTagSize(pos, m_byLoggerHeader);
       byte[] b = new byte[len];
       getTagData(pos, m_byLoggerHeader, b);
       getOnsetSystem().writeLoggingMessage(Level.FINEST, "Filter Params found in the logger header, size = " + len);
       getLaunchParameters().getFilter_Params().clear();
       int ret;
       if((ret = OLoggerUSB.parseFiltersTagData(b,getLaunchParameters().getFilter_Params())) < 0){
	 getOnsetSystem().writeLoggingMessage("Error processing the Filter tagged data, at position " + -ret);
       }else{
         getOnsetSystem().writeLoggingMessage(Level.FINEST,""+ret+" Filter Params found in the logger header");
       }
    } else {
       getOnsetSystem().writeLoggingMessage(Level.FINEST, "No Filter Params found in the logger header");
    }
  }

			
			
				
			/** 
			 * Reads one block from the logger with an "E" command.  On a failed
			 * read the BAUD rate is reduced and the read is retried while retries remain.
			 *
			 * @param iBlockOffset the index of the block to read
			 * @param params the number of tries
			 * @return the number of data bytes returned by the logger, 0 if the read failed, or -1 for an invalid block index.
			 */

			public int readLoggerBlock(int iBlockOffset, int params){
				int result = -1;
				if (iBlockOffset >= 0 && iBlockOffset <= this.maxBlockIndex){
					// The block index is shifted left by 8 to form a byte address, so blocks are
					// 256 bytes apart. For example, block 3 is read from address 768.
					if (writeECommand(iBlockOffset << 8, 0) == 0 && m_objResponseData.getResponseLength() > 0 ){
						result = m_objResponseData.getResponseLength();
					}else{
						// Recursion depth is bounded by params, which drops by one on each retry.
						// With params of 1 or less, a failed read returns 0 without retrying.
						if (params > 1){
							// there was an error in the read
							// reduce the BAUD rate and retry
							//
							if (getOConnect() instanceof OConnectOSER && ((OConnectOSER)getOConnect()).getSpeed() != 38400){
								writeBaudRateCommand(0);
							}							
							// then try again
							//
							result = readLoggerBlock(iBlockOffset, params - 1);
						} else result = 0;
					}
				}
				return result;
			}
			
			
			/**************************************/
			
			
			/** 
			 * Tokenizes a data buffer containing sensor configuration and
			 * calibration information.
			 *
			 * @param iOffset the offset of the instrument definition in the buffer.
			 * @param onsetMeasurement the measurement that receives the values.
			 * @param byBuffer a byte array with tagged tokens.
			 * @return the number of fields filled, -1 if the offset does not hold an instrument
			 *         definition, 0 for an illegal offset or missing engineering units.
			 */

			public int readInstrumentBlock(int iOffset, OMeasurementH21 onsetMeasurement, byte[] byBuffer){
				int iTokenLength = 0;
				int iIndex = 0;
				int iBlockIndex, foff;
				// temp fields for limit parsing
				byte[]  byTempField;
				float   value;
				String strTemp;
				int iCount=0;

				if (iOffset > 0 && iOffset < byBuffer.length - 1){
					if (byBuffer[iOffset] == 39){ // decode instrument definition	

						// first we need to locate the INDEX of the block in the buffer
						// where the sensor data is stored.  The metadata follows this
						// index.
						if ((byBuffer[iOffset+1] & 0x80) > 0){
							iOffset += 3;
						}else{
							iOffset += 2;
						}
						// serial number
						if ((iBlockIndex = getTagIndex(1, byBuffer, iOffset)) >= 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setSerialNumber(Integer.toString(OLoggerUtilities.convertToInteger(byTempField, 0, byTempField.length)));
							iCount++;
						}
						// part number
						if ((iBlockIndex = getTagIndex(50, byBuffer, iOffset)) >= 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setPartNumber(new String(byTempField));
							iCount++;
						}
						// sub-sensor number
						if ((iBlockIndex = getTagIndex(33076, byBuffer, iOffset)) >= 0){
							byTempField = new byte[1];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setSubSensorNumber(OLoggerUtilities.convertToInteger(byTempField, 0, byTempField.length));
						}else{
							onsetMeasurement.setSubSensorNumber(1); // if not present, default to 1!
						}
						String labelInfo = getLabelForChannel(onsetMeasurement.getSerialNumber(), onsetMeasurement.getSubSensorNumber()); 
						if (!labelInfo.equals("")){
							onsetMeasurement.setLabel(labelInfo);
						}
						// sample bits
						if ((iBlockIndex = getTagIndex(32, byBuffer, iOffset)) >= 0 && getTagSize(iBlockIndex, byBuffer) > 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setSampleBits(byTempField[0]);
							// Sample bits are added to the logger's running sample size. Calling
							// this twice for the same measurement counts its bits twice.
							this.setSampleSize(this.getSampleSize()+onsetMeasurement.getSampleBits());	
							iCount++;
						}
						// rounding value
						if ((iBlockIndex = getTagIndex(22, byBuffer, iOffset)) >= 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setRoundingValue(OLoggerUtilities.convertToFloat(byTempField, 0, byTempField.length));

							iCount++;
						}
						// pre-converter
						if ((iBlockIndex = getTagIndex(38, byBuffer, iOffset)) >= 0 && getTagSize(iBlockIndex, byBuffer) > 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData(iBlockIndex, byBuffer, byTempField);
							onsetMeasurement.setPreConverter(byTempField[0]);

							iCount++;
						}
						// engineering units
						if ((iBlockIndex = getTagIndex(28, byBuffer, iOffset)) >= 0){
							byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
							getTagData (iBlockIndex, byBuffer, byTempField); 
							boolean bShort = true;
							// the first string is the sensor name, the second the eng. units;
							// the transfer function and its parameters follow.

							int i;
							// A zero byte ends each string. The first string is the sensor name
							// and the second is the units. After the second terminator, i is
							// advanced past it and the loop stops, leaving i on the transfer
							// function byte.
							for (i = 0; i < byTempField.length; i++){
								if (byTempField[i] == 0){
									if (!bShort){
										try{
											strTemp = new String(byTempField, iIndex, i-iIndex, "ISO-8859-1");
										}catch (Exception e){
											strTemp = new String(byTempField, iIndex, i-iIndex);
										}
										strTemp = strTemp.trim();
										if (onsetMeasurement.getCurrentUnit().equals("")){
											onsetMeasurement.setUnit(strTemp);
										}
										iCount++;
										i++;
										break;
									}else{
										try{
											strTemp = sensorNameTranslator(new String(byTempField, 0, i, "ISO-8859-1"));
										}catch (Exception e){
											strTemp = new String(byTempField, iIndex, i-iIndex);
										}
										strTemp = strTemp.trim();
										if (onsetMeasurement.getLongProp().equals("")){
											onsetMeasurement.setLongProp(strTemp);
										}
										if (onsetMeasurement.getProp().equals("")){
											onsetMeasurement.setProp(strTemp);
										}
										iCount++;
										bShort = false;
										iIndex = i + 1;
									}
								}
							}
							// At least 10 bytes must remain: one transfer function byte, one
							// parameter count byte and two 4-byte parameters. Fields already set
							// on the measurement stay set when this returns 0.
							if (byTempField.length - i < 10){
								return 0; // incomplete engineering units
							}
							// transfer function
							onsetMeasurement.setXferFunction(byTempField[i++]);

							iCount++;
							// set up number of parameters
							onsetMeasurement.setParamSize(byTempField[i++]);
							iCount++;
							// first param
							byte[] temp = new byte[4];
							for (int ii = 0; ii < temp.length; ii ++){
								temp[ii] = byTempField[i++];
							}

							onsetMeasurement.setFirstParam(OLoggerUtilities.convertToInteger(temp, 0, temp.length));
							iCount++;
							// second param
							for (int ii = 0; ii < temp.length; ii ++){
								temp[ii] = byTempField[i++];
							}

							onsetMeasurement.setSecondParam(OLoggerUtilities.convertToInteger(temp, 0, temp.length));
							iCount++;

							// limit values
							if ((iBlockIndex = getTagIndex(37, byBuffer, iOffset)) >= 0 && getTagSize(iBlockIndex, byBuffer) >= 8){
								byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
								getTagData (iBlockIndex, byBuffer, byTempField); 

								// read the low limit value
								iIndex = 0;
								temp = new byte[4];
								for (int ii = 0; ii < temp.length; ii ++){
									temp[ii] = byTempField[iIndex++];
								}

								// The four bytes are taken as raw IEEE 754 float bits rather than
								// as an integer value.
								value = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(temp, 0, temp.length));
								// A float such as 0.1f widened directly to double becomes
								// 0.10000000149011612. Going through the string gives 0.1.
								strTemp = value + new String (""); // through the float's string form, so the double keeps its decimal digits

								onsetMeasurement.setLowLimit(Double.parseDouble(strTemp));

								iCount++;
								// read the high limit value from the next four bytes
								for (int ii = 0; ii < temp.length; ii ++){
									temp[ii] = byTempField[iIndex++];
								}

								value = Float.intBitsToFloat(OLoggerUtilities.convertToInteger(temp, 0, temp.length));
								strTemp = value + new String ("");
								onsetMeasurement.setHighLimit(Double.parseDouble(strTemp));

								iCount++;
							}
							// native units, warm-up and excitation power
							if ((iBlockIndex = getTagIndex(80, byBuffer, iOffset)) >= 0 && getTagSize(iBlockIndex, byBuffer) > 21){
								byTempField = new byte[getTagSize(iBlockIndex, byBuffer)];
								getTagData (iBlockIndex, byBuffer, byTempField);
								if (byTempField[0] == 1){
									onsetMeasurement.setNativeUnits(true);
								}else{
									onsetMeasurement.setNativeUnits(false);
								}
								foff = 21;
								onsetMeasurement.setWarmUp(byTempField[foff]);

								onsetMeasurement.setSupportsExcitationPower(true);
							}
							// Rounding patterns are calculated only when no display format exists
							// yet, so a format set earlier is kept.
							if (onsetMeasurement.getAllDisplayFormat() == null){
								onsetMeasurement.calculateRoundingPatterns();
							}
							iTokenLength = iCount;
						}else iTokenLength = 0; // no engineering units
					}else iTokenLength = -1; // not an instrument definition
				}else iTokenLength = 0; // illegal offset
				return iTokenLength;
			}
			
			
			
			
			
	
			/**
			 * Reads the logger header block by block into m_byLoggerHeader, up to the start of the data.
			 *
			 * @param iLen the number of header bytes cleared when a read fails
			 * @return true if the header was read
			 */
			public boolean readLoggerHeader(int iLen, boolean bForce){
				int iLen2=0, iStart = 0;
				int i, j, k;
				if (writeECommand(0, 0) != 0) return false;
				iLen2 = m_objResponseData.getResponseLength();
		
				// copy the logger header with format tags.
				if (!copyToLoggerHeader(0, iLen2)) return false;
		
				// the configuration property holds the start of the data
				i = getTagIndex(12, m_byLoggerHeader, 4);
				// The start of data is three bytes at i + 2, after the tag and length bytes. The
				// check i + 5 makes sure those bytes lie inside the header.
				if (i >= 0 && i + 5 <= m_byLoggerHeader.length){				
					iStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader, i + 2, 3);
					setStartOfData(iStart);
				}else setStartOfData(0);
		
				if (iStart == 0){
					// this logger does not support the Config Prop tag
					// so we attempt to find the start in the
					// instrument property.
					if ((i = getTagIndex(30, m_byLoggerHeader, 4)) >= 0 && i + 1 < m_byLoggerHeader.length){	
						// This follows the same length rule as the instrument definition: a set
						// high bit means the tag is followed by a two-byte length.
						if ((m_byLoggerHeader[i + 1] & 0x80) > 0) i += 3; else i += 2; // a set high bit marks a longer length field
						// The start of data is three bytes at offset 18 past the length field. The
						// check i + 21 makes sure all three are inside the header.
						if (i + 21 <= m_byLoggerHeader.length) iStart = OLoggerUtilities.convertToInteger(m_byLoggerHeader, i + 18, 3);
					}
					// we will abort further reading if the start of data is still 0
					if (iStart == 0) return false;
				}

				// For example, a start of 1000 gives j = 3 and k = 232. The first block was
				// already read above, so the loop reads two more, and the last read fetches the
				// 232-byte remainder.
				j = iStart / 256;							// number of segments to read
				k = iStart % 256;							// remainder
				i = iLen2;									// position of the next read
				// The speed is raised at most five times over the whole header read. The first two
				// attempts send rate 2 and the later ones send rate 1. This happens only when the
				// port is at 38400 and the logger is not marked slow.
				int iRetries = 5;
				for (int l = 1; l < j; l++){				// does not read the extra partial block
					if (getOConnect() instanceof OConnectOSER && ((OConnectOSER)getOConnect()).getSpeed() == 38400 && !m_bSlowSerial && iRetries > 0){
						// speed up the comport!
						if (iRetries > 3){
							writeBaudRateCommand(2);
						}else{
							writeBaudRateCommand(1);
						}
						iRetries--;
						getOnsetSystem().writeLoggingMessage("readLoggerHeader: Increasing COM speed, " + iRetries + " more tries");
					}
					// i advances by the length actually returned, not by 256, so a short response
					// shifts the next read address.
					if (writeECommand(i, 0) == 0){
						iLen2 = m_objResponseData.getResponseLength();
						if (!copyToLoggerHeader(i, iLen2)) return false;
						i+= iLen2;
					}else{
						getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400");
						writeBaudRateCommand(0);
						// try again...
						if (writeECommand(i, 0)!= 0){
							// The first iLen header bytes are zeroed so that a partly read header
							// is not used.
							for (int l2 = 0; l2 < iLen; l2++) m_byLoggerHeader[l2] = 0;
							return false;
						}else{
							iLen2 = m_objResponseData.getResponseLength();
							if (!copyToLoggerHeader(i, iLen2)) return false;
							i+= iLen2;
						}
					}
				}

				// read in the remaining fractional block

				if (writeECommand(i, k) == 0){
					iLen2 = m_objResponseData.getResponseLength();
					if (!copyToLoggerHeader(i, iLen2)) return false;
				}else{ // on failure slow down and retry; if that fails too, clear out the entries in the logger header
					getOnsetSystem().writeLoggingMessage("readLoggerHeader: Reducing speed to 38400(2)");
					writeBaudRateCommand(0);
					// try again...
					if (writeECommand(i, 0)!= 0){
						for (int l2 = 0; l2 < iLen; l2++) m_byLoggerHeader[l2] = 0;
						return false;
					}else{
						iLen2 = m_objResponseData.getResponseLength();
						if (!copyToLoggerHeader(i, iLen2)) return false;
					}
				}
				return true;			
			}

			/**
			 * Copies the last response into m_byLoggerHeader at the given position.
			 *
			 * @return false if the data does not fit into the header
			 */
			private boolean copyToLoggerHeader(int iPos, int iLen){
				// A response that would overrun either array is rejected rather than copied in
				// part.
				if (iPos < 0 || iLen < 0 || iLen > m_objResponseData.m_byLoggerData.length
						|| iLen > m_byLoggerHeader.length - iPos) return false;
				System.arraycopy(m_objResponseData.m_byLoggerData, 0, m_byLoggerHeader, iPos, iLen);
				return true;
			}
			

			
			/**
			 * Parses a readout from the given logger memory image.
			 *
			 */			
			@Override
			public boolean readoutLogger(byte[] byData, boolean bClearChannelCollection){
				boolean bResult = true;				
				ODataSet objDataSet;
				try{
					// Channels must be built from the header before the data set is created from
					// m_objChannelCollection.
					setUpChannelsFromHeader(bClearChannelCollection);
				}catch (OException e){
					getOnsetSystem().writeLoggingMessage("Exception thrown in setUpChannelsFromHeader");
					return false;
				}
				
				
				objDataSet = new ODataSet(m_objChannelCollection, this);
				objDataSet.m_loggerImage = new OResponseData(getMemorySize());

				
				Calendar launchTime = Calendar.getInstance();
				launchTime.setTimeZone(getLastLaunchTime().getTimeZone());
				launchTime.setTime(getLastLaunchTime().getTime());
				objDataSet.setLastLaunchTime(launchTime);
				// The first sample time is the last launch time plus the launch delay in seconds.
				// For example, a delay of 60 puts the first sample one minute after launch.
				launchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());
				objDataSet.setFirstSampleTime(launchTime);
				
				//setting up logger related parameters for the channel side
				setLoggerParameters(new OLoggerParameters(objDataSet, this));
				// Both collections are indexed by the same counter. The data set's channels must
				// match m_objChannelCollection in count and order.
				for (int iCounter = 0; iCounter < m_objChannelCollection.size(); iCounter++){
					m_objChannelCollection.get(iCounter).setFirstSampleTime(objDataSet.getFirstSampleTime());
					objDataSet.getChannels().get(iCounter).setLoggerParameters(getLoggerParameters());
				}
				objDataSet.setTZOffset(getTZOffset());
				objDataSet.setRawTZOffset(getRawTZOffset());

				
				//double check
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
				df.setTimeZone(launchTime.getTimeZone());
				getOnsetSystem().writeLoggingMessage("Starting time in local object= " + df.format(launchTime.getTime()));
				df.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
				getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + df.format(objDataSet.getLastLaunchTime().getTime()));
				df.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
				getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + df.format(objDataSet.getFirstSampleTime().getTime()));
				//double check end
				
				objDataSet.setInterval(getLoggingInterval());
				// The given image replaces the buffer allocated above, and the response length is
				// set to the image's full length.
				objDataSet.getLoggerImage().m_byLoggerData = byData;
				objDataSet.getLoggerImage().setResponseLength(byData.length);
				
				for (int iCounter = 0; iCounter < objDataSet.getChannels().size(); iCounter++){
					OChannel channel = objDataSet.getChannels().get(iCounter);
					channel.setIntervals(getIntervalCollection());
				}
				try{
					int sampleCount = parseSensorData(objDataSet, getMemorySize(), null);
					getOnsetSystem().writeLoggingMessage(Level.FINER, "Processed sample count = " + sampleCount);

				}catch (OException e){
					return false;
				}

				// Only the data set from this readout is kept; earlier ones are discarded.
				m_objDataSetCollection.clear();
				m_objDataSetCollection.add(objDataSet);
				return bResult;
			}

			@Override
			public boolean readoutLogger(OMessenger objMessenger, boolean bStop, boolean bClearChannelCollection){
				boolean bResult = true;
				ODataSet objDataSet;
				try {
					// The logger info is read before the channels are set up from the header.
					getLoggerInfo(null);
				} catch (OException e) {
					return false;
				}
				try{
					setUpChannelsFromHeader(bClearChannelCollection);
				}catch (OException e){
					getOnsetSystem().writeLoggingMessage("Exception thrown from setUpChannelsFromHeader, readout aborted.");
					objMessenger.setErrorCode(2015);
					objMessenger.setPercentComplete(0);
					objMessenger.setTaskComplete();       	
					return false;
				}
				objDataSet = new ODataSet(m_objChannelCollection, this);
				try{
					if (false) {
						// readLoggerStatus declares no OException; this keeps the handler below valid
						throw (OException) null;
					}
					readLoggerStatus();
				}catch (OException e){
					getOnsetSystem().writeLoggingMessage("Exception thrown from readLoggerStatus(), readout aborted.");
					objMessenger.setErrorCode(2014);
					objMessenger.setPercentComplete(0);
					objMessenger.setTaskComplete();       	
					return false;
				}

				
				// no readout while the logger is on hold, on trigger or on delay
				if (isOnHold() || isOnTrigger() || isOnDelay()){
					objMessenger.setErrorCode(2016);
					objMessenger.setPercentComplete(0);
					objMessenger.setTaskComplete();    
					return false;
				}

				if (bStop){
					
					
					// When stopping is requested and fails, the readout ends with error 2009.
					if (!stopLogger()){
						// we were unable to stop the logger
						objMessenger.setErrorCode(2009);
						objMessenger.setPercentComplete(0);
						objMessenger.setTaskComplete();
						return false;
					}
					// if we have stopped the logger, let's load the latest header
					if (!readLoggerHeader(412, false)){
						objMessenger.setErrorCode(2015);
						objMessenger.setPercentComplete(0);
						objMessenger.setTaskComplete();    
						return false;
					}
				}


				Calendar launchTime = Calendar.getInstance();
				launchTime.setTimeZone(getLastLaunchTime().getTimeZone());
				launchTime.setTime(getLastLaunchTime().getTime());
				objDataSet.setLastLaunchTime(launchTime);
				launchTime.add(Calendar.SECOND, getLaunchParameters().getDelay());
				objDataSet.setFirstSampleTime(launchTime);	
				//setting up logger related parameters for the channel side
				setLoggerParameters(new OLoggerParameters(objDataSet, this));
				for (int iCounter = 0; iCounter < m_objChannelCollection.size(); iCounter++){
					m_objChannelCollection.get(iCounter).setFirstSampleTime(objDataSet.getFirstSampleTime());
					objDataSet.getChannels().get(iCounter).setLoggerParameters(getLoggerParameters());
				}
				objDataSet.setTZOffset(getTZOffset());
				objDataSet.setRawTZOffset(getRawTZOffset());

				
				//double check
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
				df.setTimeZone(objDataSet.getLastLaunchTime().getTimeZone());
				getOnsetSystem().writeLoggingMessage("Starting time in ODataSet before parse= " + df.format(objDataSet.getLastLaunchTime().getTime()));
				df.setTimeZone(objDataSet.getFirstSampleTime().getTimeZone());
				getOnsetSystem().writeLoggingMessage("First sample time in ODataSet before parse= " + ULGHelp.formatSpecial(((SimpleDateFormat)df), objDataSet.getFirstSampleTime().getTime()));
				//double check end

				
				objDataSet.setInterval(getLoggingInterval());

				
				for (int iCounter = 0; iCounter < objDataSet.getChannels().size(); iCounter++){
					OChannel channel = objDataSet.getChannels().get(iCounter);
					channel.setIntervals(getIntervalCollection());
				}

				m_objDataSetCollection.clear();
				m_objDataSetCollection.add(objDataSet);

				// The download runs in OReadout after this returns. A true result means the
				// readout was started, not that it finished.
				m_OReadout = new OReadout(this, objMessenger, objDataSet, this);
				m_OReadout.start();
				return bResult;
			}
			
			
			


			@Override
			public boolean partialReadoutLogger(OMessenger objMessenger, OPartialReadoutInfo prInfo){
				// A failed status read is ignored, and the state checks below use whatever status
				// was held before.
				try{
					readLoggerStatus();
				}catch (Exception e){
				}
				
				
				// no readout while the logger is on hold, on trigger or on delay
				if (isOnHold() || isOnTrigger() || isOnDelay()){
					objMessenger.setErrorCode(2016);
					objMessenger.setPercentComplete(0);
					objMessenger.setTaskComplete();    
					return false;
				}

				// The partial readout runs on its own after start, and this returns true once it
				// has been started.
				OPartialReadout prObj = new OPartialReadout(this, objMessenger, this, prInfo);
				prObj.start();
				return true;
			}

	
			/**
			 * Returns the buffer holding the partially downloaded
			 * logger memory.
			 */
	
			public byte[] getPartialReadoutBuffer(){
				// The stored array itself is returned, so callers and the readout share one
				// buffer.
				return m_byPartialOffloadData;
			}

    // A parse method that attempts to work with wrapped data, and use
    // bit addresses as the base data concept, rather than byte pointers

    public int parseSensorData(ODataSet oD, int eofInHeader, OMessenger workerThread) throws OException {
        int iTotalSensorData = 0;
        int iNumberOfSamples = 0;
        OChannel[] allChannels;
        int iBitsPerSample = 0;
        int bitSize = 0;
        int starterPacket = 0;
        boolean bFlexBatteryFound = false;
        boolean bH21WithWarmUpFound = false;
        boolean bZeroValueForExcitationOff = false;
        ViewSampleDialog vsd = null;
        Color[] sampleColors = {Color.pink, Color.lightGray, Color.cyan,
        Color.yellow};
        ArrayList channelParseInformation = null;
        int[] parseChannelMap = null;
        Map sensorToSampleIndexMap = null;
        BigInteger lngSample = new BigInteger("0");
        int iActualChannelCount = -1;

        if (oD.getChannels().size() <= 0) {
            getOnsetSystem().writeLoggingMessage("This logger has no channels, and therefore no data to parse");
            return -1;
        }

        allChannels = new OChannel[oD.getChannels().size()];

        // get all channels...
        for (int i = 0; i < oD.getChannels().size(); i++) {
            allChannels[i] = oD.getChannels().get(i);
            if (allChannels[i].isEnabled())
                allChannels[i].setUsedInCalculation(true);
        }

        if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
            channelParseInformation = new ArrayList();
            parseChannelMap = new int[allChannels.length];
            sensorToSampleIndexMap = new HashMap();
        }

        for (int iChannelIndex = 0; iChannelIndex < allChannels.length; iChannelIndex++) {
            if (allChannels[iChannelIndex].isReal() && allChannels[iChannelIndex].isUsedInCalculation()) {
                iBitsPerSample += allChannels[iChannelIndex].getBitSize();

                // Only add to array if REAL channels are used
                if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
                    iActualChannelCount++;
                    OMeasurement measurement = allChannels[iChannelIndex].getMeasurementObj();
                    channelParseInformation.add(
                            new ChannelParseInformation(allChannels[iChannelIndex].getMeasurementObj().getClass().getName(),
                            allChannels[iChannelIndex].getShortDescription(),
                            allChannels[iChannelIndex].getBitSize(),
                            sampleColors[iActualChannelCount % 4],
                            0, 0.00D,
                            measurement.getUnitOptions()[measurement.getPrefSIUnitIndex()]));
                    // sampleNumber serial_subsensor
                    parseChannelMap[iChannelIndex] = iActualChannelCount;
                    sensorToSampleIndexMap.put((allChannels[iChannelIndex].getSerialNumber() + "_" +
                            allChannels[iChannelIndex].getSubSensorNumber()), iActualChannelCount);
                }
            } else {
                if (getOnsetSystem().getMilebexFrame().showSampleInformation())
                    parseChannelMap[iChannelIndex] = -1;
            }

            if ((allChannels[iChannelIndex].getMeasurementObj() instanceof OMVoltage_FlexBattery) == true)
                bFlexBatteryFound = true;
            if ((allChannels[iChannelIndex].getMeasurementObj() instanceof OMeasurementH21) == true) {
                OMeasurementH21 tempObj = (OMeasurementH21)allChannels[iChannelIndex].getMeasurementObj();
                if (tempObj.getWarmUp() > 0)
                    bH21WithWarmUpFound = true;
            }
        }

        setSampleSize(iBitsPerSample);

        // Memory size in bits; all positions below are bit addresses, not byte pointers.
        long bitsMemorySize = getMemorySize() << 3;

        int iSeconds = 0;
        try {
            if (iBitsPerSample > 0) {
                // Header EOF in bits divided by bits per sample gives the sample count. Times the
                // interval gives elapsed seconds. Example: 300 data bytes, 24 bits, 60 s interval
                // gives 2400 / 24 * 60 = 6000.
                iSeconds = (int)(((eofInHeader - getStartOfData()) << 3)
                        / iBitsPerSample * getLoggingInterval());
            } else {
                iSeconds = (int)(((eofInHeader - getStartOfData()) << 3) *
                        getLoggingInterval());
            }

            getOnsetSystem().writeLoggingMessage("Seconds running=" + iSeconds + " was calculated");
            getOnsetSystem().writeLoggingMessage("Start of data = " + getStartOfData() +
                    ", Memory size = " + super.getMemorySize());
            getOnsetSystem().writeLoggingMessage("Bits per sample = " + iBitsPerSample +
                    ",  Logging interval = " + getLoggingInterval());
        } catch (Exception except) {
            throw new OException(2, 2014, except.getMessage());
        }

        int iTotalSamplesInFile;
        if (getSampleSize() > 0)
            iTotalSamplesInFile = (int)(iSeconds / getLoggingInterval());
        else
            iTotalSamplesInFile = (int)(iSeconds / getLoggingInterval()
                    * (iBitsPerSample / 8));

        // A partial interval still counts as one more sample.
        if (iSeconds % getLoggingInterval() > 0)
            iTotalSamplesInFile++;

        // Give extra room if we miscalculated!
        int iGoodSize = Math.max((int)(iTotalSamplesInFile + iTotalSamplesInFile * 0.1d),
                iTotalSamplesInFile + 5);

        // Create the sample arrays for each channel
        for (int i = 0; i < allChannels.length; i++) {
            if (allChannels[i].isUsedInCalculation())
                allChannels[i].createDataArray(iGoodSize);
        }

        OLoggerOSER.ODataAddress odataHeaderEndPtr = this.getDatafilePtrFromHeader();
        if (odataHeaderEndPtr.iAddress != -1) {
            // The header EOF is a byte address plus bit offset, turned into one bit position. An
            // address of -1 leaves the previous value.
            this.m_lDataEndBits = odataHeaderEndPtr.iAddress << 3;
            this.m_lDataEndBits += (long) odataHeaderEndPtr.byBitOffset;
        }

        // Bit size of the first channel used in calculation
        for (int i = 0; i < allChannels.length; i++) {
            if (allChannels[i].isUsedInCalculation()) {
                bitSize = allChannels[i].getBitSize();
                break;
            }
        }

        // Bit position of the sample being parsed
        long maskDatafileEnd = -1;

        // Not wrapped: parsing starts at the start of data
        if (readWrapCountFromHeader() == 0)
            maskDatafileEnd = this.getStartOfData() << 3;

        if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
            ChannelParseInformation.setParseChannelMap(sensorToSampleIndexMap);
        }

        // Bit address of the first byte of the data area; the lower bound the wrapped-start search
        // steps back to.
        int iTrueStart = getStartOfData() << 3;

        // When wrapped, find the offset of the first whole sample after the start of data
        int Counts = 0;
        if (readWrapCountFromHeader() > 0) {
            getOnsetSystem().writeLoggingMessage("iBitsPerSample = " + iBitsPerSample);
            // When wrapped, the first whole sample after start of data does not begin at start of
            // data. Each pass over memory leaves (memory - start) * 8 mod bitsPerSample bits over,
            // times the wrap count. Example: 1000 data bytes, 24 bits per sample, wrap count 1
            // gives 8000 % 24 = 8, so Counts = 24 - 8 = 16. If the remainder is 0, Counts equals a
            // full sample.
            Counts = iBitsPerSample
                    - readWrapCountFromHeader() * ((getMemorySize() - getStartOfData()) << 3) % iBitsPerSample;
        }
        int iPreviousBitPosition = (getStartOfData() << 3) + Counts;

        // A sample of the first channel with all bits set marks the end of data
        int iEofMask = 1;
        // Builds a mask of bitSize low bits all set, e.g. bitSize 12 gives 0xFFF. A first-channel
        // value equal to this marks end of data.
        for (int i = 0; i < bitSize - 1; i++) {
            iEofMask = (iEofMask << 1) + 1;
        }

        // Search the data for the end of data marker
        while (iPreviousBitPosition < (getMemorySize() << 3)) {
            int sample;
            try {
                // Reads bitSize bits at a bit address and wraps reads that run past memory end
                // back to start of data. Any failure ends the scan and keeps the current end
                // value.
                sample = (int)OSample.longGetXBitsWrap(oD.getLoggerImage().getLoggerData(), iPreviousBitPosition,
                        getStartOfData(), getMemorySize(), (byte) bitSize);
            } catch (Exception e) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                break;
            }
            if (sample != iEofMask) {
                iPreviousBitPosition += iBitsPerSample;
                continue;
            }
            if (m_lDataEndBits != iPreviousBitPosition) {
                getOnsetSystem().writeLoggingMessage("EOF in header and EOF in data do not match, using data");
                m_lDataEndBits = iPreviousBitPosition;
            }
            break;
        }

        getOnsetSystem().writeLoggingMessage("---------->Data End Bits = " + m_lDataEndBits);

        // When wrapped, the oldest sample follows the end of data
        if (readWrapCountFromHeader() > 0) {
            long lDataEndLimit = m_lDataEndBits + bitSize;
            // Steps the end position back by whole samples to its phase within the first sample
            // past start of data.
            for (maskDatafileEnd = m_lDataEndBits; maskDatafileEnd >= iTrueStart + iBitsPerSample;
                    maskDatafileEnd -= (long) iBitsPerSample) {
                // step back to the first sample after the start of data
            }
            // If the space from that phase up to the end of memory lies past the data end, steps
            // back from memory end. It stops at the first sample starting after the end marker
            // plus one first-channel field. That sample is the oldest kept one.
            if (bitsMemorySize - (iBitsPerSample - maskDatafileEnd) > lDataEndLimit) {
                for (maskDatafileEnd = bitsMemorySize - (iBitsPerSample - (maskDatafileEnd - iTrueStart));
                        maskDatafileEnd - iBitsPerSample >= lDataEndLimit; maskDatafileEnd -= (long) iBitsPerSample) {
                    // step back from the end of memory to the first sample after the end of data
                }
            }
        }

        Calendar calCurrent = (Calendar)oD.getFirstSampleTime().clone();

        if (readWrapCountFromHeader() > 0) {
            // Move the first sample time forward by the time covered by the overwritten samples
            double tempo = super.getMemorySize() - getStartOfData();
            // Samples per full memory pass times earlier passes, plus samples from start of data
            // to the oldest sample. This counts overwritten samples, and times the interval gives
            // the seconds to move the first sample time forward.
            tempo = (tempo / (iBitsPerSample / 8.0));
            tempo = tempo * (readWrapCountFromHeader() - 1);
            tempo = tempo + (maskDatafileEnd / 8.0 - getStartOfData()) / (iBitsPerSample / 8.0);
            long ShiftBack = (long)((long)tempo * getLoggingInterval());
            int hours = (int)ShiftBack / 3600;
            // The remainder after whole hours is in seconds and is added as seconds despite the
            // name.
            int minutes = ((int)ShiftBack % 3600);
            Calendar cal = oD.getFirstSampleTime();
            cal.add(Calendar.HOUR, hours);
            cal.add(Calendar.SECOND, minutes);
            oD.setFirstSampleTime(cal);

            // Logger parameters are rebuilt so channels see the shifted first sample time.
            this.setLoggerParameters(new OLoggerParameters(oD, this));

            for (int iChannelIndex = 0; iChannelIndex < m_objChannelCollection.size(); iChannelIndex++) {
                m_objChannelCollection.get(iChannelIndex).setFirstSampleTime(oD.getFirstSampleTime());
                oD.getChannels().get(iChannelIndex).setLoggerParameters(getLoggerParameters());
            }

            // The default TimeZone object itself gets this offset and ID, which changes the
            // JVM-wide default instance.
            short shFinalRawOffset = (short)this.getRawTZOffset();

            TimeZone tz = TimeZone.getDefault();
            tz.setRawOffset(shFinalRawOffset);
            tz.setID(OSwingUtilities.getCustomTimeZoneID(cal));
            SimpleDateFormat df = OSwingUtilities.getDateFormat(2);
            String sTempString = df.format(
                    ULGHelp.DoubleToDateTime(cal.getTimeInMillis() / (long) 1000, tz.getDisplayName()).getTime());

            getOnsetSystem().writeLoggingMessage("New Time: " + sTempString);
        }

        calCurrent.setTimeZone(oD.getFirstSampleTime().getTimeZone());
        calCurrent.setTime(oD.getFirstSampleTime().getTime());
        calCurrent.set(Calendar.MILLISECOND, oD.getFirstSampleTime().get(Calendar.MILLISECOND));

        Calendar calSampleTime = (Calendar)oD.getFirstSampleTime().clone();

        calSampleTime.setTimeZone(oD.getFirstSampleTime().getTimeZone());
        calSampleTime.setTime(oD.getFirstSampleTime().getTime());

        calSampleTime.set(Calendar.MILLISECOND, oD.getFirstSampleTime().get(Calendar.MILLISECOND));

        DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        sdf.setTimeZone(calCurrent.getTimeZone());

        getOnsetSystem().writeLoggingMessage("First sample time in parser= " + sdf.format(calCurrent.getTime()));
        getOnsetSystem().writeLoggingMessage("Current EOF (bits) =" + m_lDataEndBits + ", Interval=" + getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Current bit=" + maskDatafileEnd + ", Bits per sample=" + iBitsPerSample);
        getOnsetSystem().writeLoggingMessage("Wrap Count=" + readWrapCountFromHeader());
        getOnsetSystem().writeLoggingMessage("Number of samples=" + iTotalSamplesInFile + ", Sample space allocation=" + iGoodSize);
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + bitSize);

        // Call begin on all channels to store the sample data in the OChannel
        for (int i = 0; i < allChannels.length; i++) {
            allChannels[i].getSensorData().begin();
            allChannels[i].getTimeData().begin();
        }

        if (getOnsetSystem().getMilebexFrame().showSampleInformation()) {
            vsd = new ViewSampleDialog(getOnsetSystem().getMilebexFrame());
        }

        // Main loop. starterPacket becomes 1 only when a channel read fails, which stops after the
        // current sample.
        while (starterPacket == 0) {
            if (workerThread != null && workerThread.getWorkerQuit()) {
                workerThread.setPercentComplete(0);
                workerThread.setTaskComplete();
                return -1;
            }

            // With no real channels there is nothing to step through, so parsing would never
            // advance.
            if (iBitsPerSample <= 0) {
                break;
            }

            int sample;
            try {
                // Get the first channel info for eof test
                sample = (int)OSample.longGetXBitsWrap(oD.getLoggerImage().getLoggerData(), (int)maskDatafileEnd,
                        getStartOfData(), getMemorySize(), (byte) bitSize);
            } catch (Exception e) {
                this.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                break;
            }

            int tempMask = 1;
            for (int j = 0; j < bitSize - 1; j++) {
                tempMask = (tempMask << 1) + 1;
            }

            if (sample == tempMask) //EOF
                break; // out of while loop

            iNumberOfSamples++;
            calSampleTime.setTime(calCurrent.getTime());

            getOnsetSystem().writeLoggingMessage(Level.FINEST, "Sample " + iNumberOfSamples
                    + " time = " + sdf.format(calCurrent.getTime()));

            long rawEx = 0;
            // Only element 0 is set here. The rest stay 0 until the secondary pass reuses the
            // array for up to 3 raw inputs.
            int[] fakeRawS = new int[3];//Assume Max of 3 for 2 Inputs + 1 Output
            for (int i = 0; i < 3; i++) fakeRawS[i] = 0;
            // Channels are packed from the end of the sample backwards. The last channel occupies
            // the final bits, and each channel's start is the remaining offset minus its size.
            int storedOffset = iBitsPerSample;
            // Channels are packed from the end of the sample backwards
            for (int i = allChannels.length; i > 0; i--) {
                if (allChannels[i - 1].isReal() && allChannels[i-1].isUsedInCalculation()) {
                    int channelBitSize = allChannels[i - 1].getBitSize();

                    try {
                        rawEx = OSample.longGetXBitsWrap(oD.getLoggerImage().getLoggerData(),
                                (int)(maskDatafileEnd + storedOffset - channelBitSize), this.getStartOfData(),
                                this.getMemorySize(), (byte) channelBitSize);
                    } catch (Exception e) {
                        this.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + e.getMessage());
                        starterPacket = 1;
                        break;
                    }

                    storedOffset -= channelBitSize;
                    fakeRawS[0] = (int)rawEx;
                    allChannels[i - 1].setTempRawValue(fakeRawS[0]);

                    if ((allChannels[i - 1].getMeasurementObj() instanceof OMVoltage_FlexBattery) == true) {
                        //If we found the Flex Voltage measurement in the same logger as the H21 with warmup
                        if (bFlexBatteryFound == true && bH21WithWarmUpFound == true) {
                            // Flex battery only matters with an H21 that has warm-up. A raw value
                            // of 61 or less logs one "Excitation Off" event per parse, at this
                            // sample's time.
                            if ((rawEx <= 61) && (bZeroValueForExcitationOff == false)) {
                                OEvent info = new OEvent(0);
                                info.setDescription("Excitation Off");
                                info.setEventType((byte)(0xFF - 0x01));
                                info.setTemporalOffset(0L);
                                info.setDateTime(calSampleTime);
                                oD.addEvent(info);
                                bZeroValueForExcitationOff = true;
                            }
                        }
                    }

                    long lOverflowMask = 1L;
                    for (int j = 0; j < channelBitSize - 1; j++) {
                        lOverflowMask = (lOverflowMask << 1) + 1L;
                    }

                    double dbAmp;
                    // A raw value of all ones minus one is the overflow count. It is stored as
                    // -888.88 instead of being converted.
                    if (rawEx == lOverflowMask - 1L) {
                        dbAmp = -888.88;//Protect against overflow counts
                    } else {
                        dbAmp = allChannels[i - 1].getObjMeasurement().Xfer(fakeRawS);
                    }

                    //After storing the value, write it out to the dialog
                    if (vsd != null) {
                        int channelIndex = ChannelParseInformation.getParseChannelMap(allChannels[i - 1].getSerialNumber()
                                + "_" + allChannels[i - 1].getSubSensorNumber());
                        if (channelIndex != -1) {
                            ((ChannelParseInformation)channelParseInformation.get(channelIndex)).update(fakeRawS[0], dbAmp);
                        }
                    }
                    try {
                        allChannels[i - 1].addSensorDataValue(dbAmp);
                    } catch (Exception except) {
                        getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                    }
                }
            }//end of parsing loop for i

            if (starterPacket == 0)
            {
                //Handle secondary transfer
                for (int i = 0; i < allChannels.length; i++) {
                    if (allChannels[i].getSecondaryChannelCount() > 0 && allChannels[i].isUsedInCalculation()) {
                        boolean bCalcError = false;
                        for (int k = 0; k < allChannels[i].getSecondaryChannelCount(); k++) {
                            // Secondary index k points into allChannels and fills fakeRawS[k].
                            // More than 3 secondaries would overrun the array.
                            OChannel tempChannel = allChannels[allChannels[i].getSecondaryChannelIndex(k)];

                            // a disabled secondary channel is only usable if it is used as single
                            if (!tempChannel.isEnabled() && !tempChannel.isUseAsSingle()) {
                                bCalcError = true;
                            } else {
                                fakeRawS[k] = tempChannel.getTempRawValue();
                            }
                        }

                        double dbAmp;
                        if (bCalcError) {
                            //indicates missing value
                            dbAmp = -888.88;
                        } else {
                            dbAmp = allChannels[i].getObjMeasurement().Xfer(fakeRawS);
                        }
                        try {
                            allChannels[i].addSensorDataValue(dbAmp);
                        } catch (Exception except) {
                            getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
                        }
                    }
                }

                int lastByte = oD.getLoggerImage().getLoggerData().length - 1;

                // Stop on the last sample of unwrapped data or when all expected samples are read
                if (maskDatafileEnd < (lastByte << 3) && maskDatafileEnd + iBitsPerSample >= (lastByte << 3) &&
                        readWrapCountFromHeader() == 0 || iNumberOfSamples >= iTotalSamplesInFile) {
                    break;
                }

                // Advance to the next sample, wrapping to the start of data
                if (maskDatafileEnd + iBitsPerSample < (getMemorySize() << 3)) {
                    maskDatafileEnd += (long) iBitsPerSample;
                } else {
                    // Wraps past memory end to start of data, carrying the bits that did not fit.
                    // Example: memory bit 8000, position 7990, 24 bits gives start*8 + 14.
                    maskDatafileEnd = (this.getStartOfData() << 3) + (iBitsPerSample - ((this.getMemorySize() << 3) -
                            maskDatafileEnd));
                }

                try {
                    if (vsd != null) {
                        BigInteger bigSample = OSample.bigGetXBits(oD.getLoggerImage().getLoggerData(),
                                (int)maskDatafileEnd, iBitsPerSample);
                        lngSample = new BigInteger(bigSample.toString());
                    }
                } catch (Exception e) {
                    lngSample = new BigInteger("0");
                    break;
                }

                if (vsd != null) {
                    StringBuilder sbBits = new StringBuilder(lngSample.toString(2));

                    // toString(2) drops leading zeros, so the display is padded back to the full
                    // sample width.
                    while (sbBits.length() < iBitsPerSample) {
                        sbBits.insert(0, "0");
                    }
                    //Set up and then determine based on sample and time count whether to show the dialog...
                    vsd.setUpDialog(getStartOfData(), sbBits.toString(), calCurrent, (int)maskDatafileEnd,
                            iNumberOfSamples, iBitsPerSample, channelParseInformation.size(), false);

                    if (vsd.shouldView(iNumberOfSamples, calCurrent)) {
                        vsd.addChannelInformation(channelParseInformation);
                        vsd.setVisible(true);
                        // Cancelling the dialog stops further sample display for this parse only.
                        if (!vsd.wasOKClicked()) {
                            vsd.dispose();
                            vsd = null;
                        }
                    }
                }
                // Time moves by the interval after each stored sample. After the loop it is one
                // interval past the last sample, so it is wound back before logging.
                calCurrent.add(Calendar.SECOND, (int)getLoggingInterval());
            }
        } //end whileStarterPacket

        // Complete the sample arrays so the statistics only use the true end of data
        for (int i = 0; i < allChannels.length; i++) {
            // complete() comes before statistics so only filled slots of the oversized arrays are
            // used.
            allChannels[i].getSensorData().complete();
            allChannels[i].getTimeData().complete();
        }

        if (readWrapCountFromHeader() == 0) {
            // Only unwrapped data has its leading counts stripped.
            stripFirstCountsDataFromParse(allChannels);
        }

        for (int i = 0; i < allChannels.length; i++) {
            if (allChannels[i].isUsedInCalculation()) {
                double[] fStats = OSwingUtilities.getStatistics(allChannels[i].getSensorData().getDataArray(),
                        allChannels[i].getSampleCount());
                allChannels[i].setChannelMin(fStats[0]);
                allChannels[i].setChannelMax(fStats[1]);
                allChannels[i].setAverage(fStats[2]);
                allChannels[i].setStdDev(fStats[3]);
            }
        }

        // go back to the time of the last sample
        calCurrent.add(Calendar.SECOND, -(int)getLoggingInterval());
        getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + sdf.format(calCurrent.getTime()));

        // Returns the samples read, or -1 when there are no channels or the worker quit.
        return iNumberOfSamples;
    }

    @Override
    public boolean startLogger(OLaunchParameters launchParams, OMessenger stateMessenger)
    	{
		m_OLaunch = new OLaunch(stateMessenger, launchParams, this);			
		m_OLaunch.start();
	
		return true;																			
		}

	@Override
	public boolean stopLogger()
		{
		m_iLastStatus = 0;
				
		// The instrument data is cleared and the connection closed only after the D command
		// succeeds. On failure the logger stays marked launched and 2014 is returned.
		if (writeDCommand() == 0)
			{
			m_bStatusLaunched = false;
			// Discard instrument data instance
			m_instrumentData.clear();
			
			writeICommand();			
			getOConnect().close();
			}
		else
			{
			m_iLastStatus = 2014;
			return false;
			}
		//end if
			
		return true;
		}
	
	// Reads the logger status.
	@Override
	public boolean readLoggerStatus()
		{
		if (writeOCommand() == 0)
			{
			int tagOffset;
			m_bStatusOnHold   = false;
			m_bStatusLaunched = false;
			m_bStatusButton   = false;
			m_bStatusDelay    = false;

			if (m_objResponseData.m_byLoggerData[0] == 0x0)			
				{m_bStatusOnHold = true;}
			if (m_objResponseData.m_byLoggerData[0] == 0x1)			
				{m_bStatusLaunched = true;}
			if (m_objResponseData.m_byLoggerData[0] == 0x3)
				{m_bStatusButton = true;}
			//end if
			
			if (m_objResponseData.m_byLoggerData[0] == 0x5)
				{m_bStatusDelay = true;}
			//end if

			if (m_bStatusOnHold)
				{
				int iLoggingDelay = 0;
				
				///  Locate Tag 30 in the header data.
				tagOffset = getTagIndex(0x1e, m_byLoggerHeader, 4);
				if (tagOffset != -1)
					{
					// Tag 30 has a one-byte length, or two bytes when bit 0x80 of the length byte
					// is set. The logging delay sits 24 bytes after the tag (25 with the long
					// form), giving tagOffset+24 or tagOffset+25. If the tag is missing, the fixed
					// offset 51 is used.
					int iSkipAmount = tagOffset + (((m_byLoggerHeader[tagOffset+1] & 0x80) > 0) ? 24 : 23);

					tagOffset = iSkipAmount + 1;
					}
				else
					{tagOffset = 51;}
	            //end if
				
				if (writeECommand(tagOffset, 3) == 0)
	                {
					int iCount = m_objResponseData.getResponseLength();
					if (iCount > 0)
						{
						iLoggingDelay = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 3);
						// A logger that reports on hold but has a nonzero delay counts as free
						// running, so on hold is cleared. A power failure clears it too.
						if (iLoggingDelay > 0)
							{m_bStatusOnHold = false;} 	// free running if there is a delay
						//end if
	                    }
					//end if
	                }
				//end if
				
				if (isPowerFailed())
					{m_bStatusOnHold = false;}								
				// end if
				}
			else
				{
				if (m_bStatusLaunched)
					{
					tagOffset = getTagIndex(0x1e, m_byLoggerHeader, 4);
 					if (tagOffset != -1)
						{
						// Same length-form rule as for the delay: the two-byte wrap count is read
						// at tagOffset+28 or tagOffset+29, or at 54 when tag 30 is missing.
						int iSkipAmount = tagOffset + (((m_byLoggerHeader[tagOffset+1] & 0x80) > 0) ? 28 : 27);

						tagOffset = iSkipAmount + 1;
						}
					else
						{tagOffset = 54;}
					//end if
						
					if (writeECommand(tagOffset, 2) == 0)
		                {
		                if (m_objResponseData.getResponseLength() > 0)
		                    {
							int iValue;
		    				iValue = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 2);
						    getLaunchParameters().setWrapCount(iValue);
		                    }
		                //end if
		                }
					//end if

					if (isPowerFailed())
						{m_bStatusOnHold = false;}								
					// end if
					
            	    }
				//end if
				}
			//end if

			return true;
			}
		
		m_iLastStatus = 2014;
		return false;
		}
	
   public static int getLoggerStatus(ODevice device, OnsetSystem onsetObj)
        {
        OConnectOSER 	proxy;
		OResponseData	response = new OResponseData();
				
		switch (OnsetSystem.getPlatform())
            {
            case 1: // Mac
                proxy = new OConnectMacOSER(response, onsetObj, device.getCommPort());
                break;

            case 3: // PC
                proxy = new OConnectPCOSER(response, onsetObj, device.getCommPort());
                break;

            default: 
                proxy = null;
            }
        //end switch
 
        if (proxy != null)
            {
            byte command[] = new byte[1];
       		command[0] = 79; // 'O'

            // Uses fixed timings of 2500, 500 and 5 retries, not the instance delays, because this
            // static call has no logger instance. The device state byte is mapped to return codes:
            // 0 to 1 (on hold), 1 to 2 (launched), 3 to 3 (button), 5 to 4 (delay), and anything
            // else, or a failure, to 0.
            if (proxy.transmitCommand(command, 2500, 500, 5))
                {
                switch (response.m_byLoggerData[0])
                    {
                    case 1:
                        return 2;
                     
                    case 5: 
                        return 4;
          
                    case 0: 
                        return 1;

                    case 3: 
                        return 3;     
                        
                    default:
                        return 0;
                    }
                //end switch
                }
            else
                {return 0;}
            //end if
            }
        else
            {return 0;}
        //end if
 	}
	
	protected boolean loadCurrentEOFAddress()
		{
		//do we have this instrument started
		if (m_bStatusLaunched)
			{
			ODataAddress dataFilePtr;
			
			//get the memory pointer
			dataFilePtr = getLoggerDatafilePtr();
			
			if (dataFilePtr.iAddress != -1)
				{
				// The byte address shifted left by 3, plus the bit offset, gives an absolute bit
				// position. Byte 100 at bit 5 becomes 805.
				m_lDataEndBits = dataFilePtr.iAddress;
				m_lDataEndBits <<= 3;
				m_lDataEndBits += dataFilePtr.byBitOffset;
				
				return true;
				}
			//end if
			}
		else
			{
			//not launched (probably on hold)
			ODataAddress dataFilePtr;
			
			// While delayed or on hold, the end pointer is left unchanged and false is returned.
			if (m_bStatusDelay || m_bStatusOnHold)
				{
					//in this case we'll do no file pointer update
					//because we don't know where the file pointer
					//is
				}
			else
				{
			if ((dataFilePtr = getDatafilePtrFromHeader()).iAddress != -1)
				{
							m_lDataEndBits = dataFilePtr.iAddress;
							m_lDataEndBits <<= 3;
							m_lDataEndBits += dataFilePtr.byBitOffset;
					
					return true;
					} // end if()
				} // end else
			} // end else
				
		return false;
		}

	// Reads the end of data pointer stored in tag 30 of the header.
	protected ODataAddress getDatafilePtrFromHeader()
		{
		ODataAddress address = new ODataAddress();
		int tagOffset;
		
		if ((tagOffset = getTagIndex(30, m_byLoggerHeader, 4)) >= 0)
			{
			// Like the other tag-30 helpers, a length byte with 0x80 set means a two-byte length.
			// If the tag is missing, the returned address keeps the iAddress sentinel that callers
			// test against -1.
			if ((m_byLoggerHeader[tagOffset + 1] & 0x80) > 0)
				{tagOffset += 3;}
			else
				{tagOffset += 2;}
			//end if
			
			address.iAddress    = OLoggerUtilities.convertToInteger(m_byLoggerHeader, tagOffset + 22, 3);
			address.byBitOffset = m_byLoggerHeader[tagOffset + 22 + 3];
			}
		//end if
		
		return address;
		}

	// Writes the end of data pointer into tag 30 of the header.
	protected boolean setDatafilePtrInHeader(ODataAddress address)
		{
		int tagOffset;
		
		if ((tagOffset = getTagIndex(30, m_byLoggerHeader, 4)) >= 0)
			{
			// The address is stored big-endian in three bytes, so only its low 24 bits survive.
			byte highByte = (byte) (address.iAddress >> 16);
			byte midByte  = (byte) (address.iAddress >> 8);
			byte lowByte  = (byte) address.iAddress;
			
			if ((m_byLoggerHeader[tagOffset + 1] & 0x80) > 0)
				{tagOffset += 3;}
			else
				{tagOffset += 2;}
			//end if
			
			m_byLoggerHeader[tagOffset + 22]     = highByte;
			m_byLoggerHeader[tagOffset + 22 + 1] = midByte;
			m_byLoggerHeader[tagOffset + 22 + 2] = lowByte;
			m_byLoggerHeader[tagOffset + 22 + 3] = address.byBitOffset;
			return true;
			}
		//end if
		
		return false;
		}

	// Reads the end of data pointer from the logger.
	protected ODataAddress getLoggerDatafilePtr()
		{
		ODataAddress address = new ODataAddress();
		
		if (writeMCommand() == 0)
			{
			byte[] addressBytes = new byte[3];
			for (int i = 0; i < 3; i++)
				{addressBytes[i] = m_objResponseData.m_byLoggerData[i];}
			
			address.iAddress    = OLoggerUtilities.convertToInteger(addressBytes, 0, 3);
			address.byBitOffset = m_objResponseData.m_byLoggerData[3];
			}
		//end if
		
		return address;
		}

	@Override
	public int[] getPrelaunchWarning(boolean[] warningFlags)
		{return new int[0];}

	// Get size of header
	@Override
	public int getPotentialHeaderSize()
		{return 4600;}

	// Writes the memory size as the end address into the cached tag 30 data.
	public boolean replaceEndAddrInCache(ODataCache cache)
		{
		int memorySize = getMemorySize();
		int tagOffset;
		
		if ((tagOffset = getTagIndex(30, m_byLoggerHeader, 4)) >= 0)
			{
			if ((m_byLoggerHeader[tagOffset + 1] & 0x80) > 0)
				{tagOffset += 3;}
			else
				{tagOffset += 2;}
			//end if
			
			cache.m_byDataBlocks[tagOffset + 22]     = (byte) (memorySize >> 16);
			cache.m_byDataBlocks[tagOffset + 22 + 1] = (byte) (memorySize >> 8);
			cache.m_byDataBlocks[tagOffset + 22 + 2] = (byte) memorySize;
			cache.m_byDataBlocks[tagOffset + 22 + 3] = 0;
			return true;
			}
		//end if
		
		return false;
		}

	// Copies the wrap count read from the logger into the cached tag 30 data.
	public boolean replaceWrapCountInCache(ODataCache cache)
		{
		int tagOffset;
		
		if ((tagOffset = getTagIndex(30, m_byLoggerHeader, 4)) >= 0)
			{
			if ((m_byLoggerHeader[tagOffset + 1] & 0x80) > 0)
				{tagOffset += 3;}
			else
				{tagOffset += 2;}
			//end if
			
			if (writeECommand(tagOffset + 26, 2) == 0)
				{
				cache.m_byDataBlocks[tagOffset + 26]     = m_objResponseData.m_byLoggerData[0];
				cache.m_byDataBlocks[tagOffset + 26 + 1] = m_objResponseData.m_byLoggerData[1];
				}
			//end if
			
			return true;
			}
		//end if
		
		return false;
		}

	public void cleanupCache()
		{m_dataCache = null;}

	public int writeIdleCommand()
		{
		byte[] btArray = {64}; // '@'

        if (!getOConnect().transmitCommand(btArray, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
			{
			m_iLastStatus = 2012;
			return m_iLastStatus;
			}
          
		return 0; // OK
		}

	// Reads the logger info and checks that the logger program matches the expected one.
	public int writeACommand(int expectedProgram)
		{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_INFO('A')");
		byte[] btArray = {65}; // 'A'

        // A reply shorter than five bytes counts as a failure and sets status 2014. A program
        // mismatch returns 2051 without setting m_iLastStatus.
        if (getOConnect().transmitCommand(btArray, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)
			&& m_objResponseData.getResponseLength() >= 5)
			{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command returned successfully");
			setDTFBehavior((short) m_objResponseData.m_byLoggerData[1]);
			m_iLoggerProgram = m_objResponseData.m_byLoggerData[2];
			setFirmwareVersionNumber((short) m_objResponseData.m_byLoggerData[3]);
			m_iLoggerCmdFinder = m_objResponseData.m_byLoggerData[4];
			
			if (m_iLoggerProgram != expectedProgram)
				{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: Logger Mismatch");
				return 2051;
				}
			//end if
			
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'A' Command: Loggers Match");
			return 0;
			}
		//end if
		
		getOnsetSystem().writeLoggingMessage("'A' Command Failed");
		m_iLastStatus = 2014;
		return m_iLastStatus;
		}

	/**
	 * Method called to parse logged data associated with instance.
	 *
	 * @param odataSet OData set to contain parsed data
	 * @param startTime Start of parse in milliseconds
	 * @param currentBit Start of parse as bit offset
	 * @param currentEndOfFile End of parse as byte offset
	 * @param msgObj Messenger object to convey current progress to caller
	 *
	 * @return Returns -1 if cancelled; otherwise, the number of samples decoded.
	 */
	public int parsePartialData(ODataSet odataSet, long startTime, int currentBit, int currentEndOfFile, OMessenger msgObj)
		{
		boolean				bAddOnChannelFlag;
		int 				addonIndex;
		int 				bitSize;
		int 				bitSize_firstChannel = 0;
		int 				bitsPerSample = 0;
		OChannel 			channel;
		OChannel[]		 	dataChannels;
		OChannel			dataChannel;
		double				datapoint;
		int					i;
		int					numberOfSamples;
		long 				overflowCondition;
		boolean				voltageFlag = false;
		int  				sampleSpace;
		OEvent				tempEntry;
		DateFormat 			timeFormatter;
		boolean 			warmUpExists = false;
		Calendar			sampleTime;

		// The first sample is stamped one interval after startTime.
		odataSet.getFirstSampleTime().setTimeInMillis(startTime + (long) getInterval() * 1000L);

		// Determine the number of channels to be used in the calculations
		int channelCount = odataSet.getChannels().size(); 
		
		// Initialize the array of current data channels enabled for use in calculating.
		dataChannels = new OChannel[channelCount];
		
		// Get the refrences to the data channels from the logger object
		for (i = 0; i < channelCount; i++)
			{
			dataChannel = odataSet.getChannels().get(i);
			dataChannels[i] = dataChannel;
			
			// Enabled channels take part in the calculation
			if (dataChannel.isEnabled())
				{dataChannel.setUsedInCalculation(true);} // end if

			if (dataChannel.isReal() && dataChannel.isUsedInCalculation())
				{bitsPerSample += dataChannel.getBitSize();}
				
			if (dataChannel.getMeasurementObj() instanceof OMVoltage_FlexBattery)
				{voltageFlag = true;}

			if ((dataChannel.getMeasurementObj() instanceof OMeasurementH21) &&
				(((OMeasurementH21) dataChannel.getMeasurementObj()).getWarmUp() > 0))
				{warmUpExists = true;}
			//end if
			
			} // end for()
		
		setSampleSize(bitsPerSample);
        
		// Estimated number of samples and the space allocated for them
		int iBitsPerSample;
		sampleSpace				= getMemorySize();
		// Available bits divided by the sample width give the estimated sample count. With
		// currentEndOfFile 1000, currentBit 0 and 16 bits per sample, 8000 / 16 = 500 samples.
		// This is an integer division, and it throws if no real channel is in use, because
		// bitsPerSample is then zero.
		iBitsPerSample			= (currentEndOfFile << 3)-currentBit;
		iBitsPerSample			= iBitsPerSample / bitsPerSample;
		// Adds 10% headroom to the estimate, with a floor of estimate + 5. An estimate of 500
		// gives 550, and an estimate of 20 gives 25 instead of 22.
		numberOfSamples			= (int)(iBitsPerSample+(iBitsPerSample * 0.1));

		if (numberOfSamples < iBitsPerSample + 5)
			{numberOfSamples = iBitsPerSample + 5;}

		// Ensure sample space is large enough.
		for (i = 0; i < channelCount; i++)
			{
			if (dataChannels[i].isUsedInCalculation())
				dataChannels[i].createDataArray(numberOfSamples);
			} // end for()
			
		OLoggerOSER.ODataAddress datafilePtr;
		datafilePtr = getDatafilePtrFromHeader();
		
		if (datafilePtr.iAddress != -1)
			{
		m_lDataEndBits = datafilePtr.iAddress;
			
        m_lDataEndBits <<= 3;
		m_lDataEndBits += datafilePtr.byBitOffset;
           }
		// end if()
             
		// Initial the first channel bit size unless another channel is initially disabled
		for (i = 0; i < channelCount; i++)
			{
			channel = dataChannels[i];

			if (channel.isUsedInCalculation())
				{bitSize_firstChannel = channel.getBitSize(); break;} // end if
			} // end for()

		// Overrides the end value taken from the header a few lines above, so the parse always
		// ends at currentEndOfFile. The header value is only kept for the log line that follows.
		m_lDataEndBits = currentEndOfFile << 3;
   
		getOnsetSystem().writeLoggingMessage("---------->Data End Bits = " + m_lDataEndBits);
	    long actualDataBits = m_lDataEndBits -currentBit;
		getOnsetSystem().writeLoggingMessage("---------->Actual data bits to be processed = " + actualDataBits);
	    Calendar myOwnTime = (Calendar)(odataSet.getFirstSampleTime().clone());
	    sampleTime = (Calendar)(odataSet.getFirstSampleTime().clone());

		timeFormatter = DateFormat.getDateTimeInstance (DateFormat.SHORT, 0);
		timeFormatter.setTimeZone(sampleTime.getTimeZone());

		getOnsetSystem().writeLoggingMessage("First sample time in parser= "+ timeFormatter.format(sampleTime.getTime()) );
		
        getOnsetSystem().writeLoggingMessage("Current EOF (bits) ="
            + Long.toString(m_lDataEndBits)
            + ", Interval="
            + Long.toString((long) getLoggingInterval()));

        getOnsetSystem().writeLoggingMessage("Current bit="
            + Integer.toString(currentBit)
            + ", Bits per sample="
            + Integer.toString(bitsPerSample));

        getOnsetSystem().writeLoggingMessage("Wrap Count="
            + Long.toString(readWrapCountFromHeader())); 
            
        getOnsetSystem().writeLoggingMessage("Estimated number of samples="
            + Integer.toString(iBitsPerSample)
            + ", Sample space allocation="
            + Integer.toString(numberOfSamples));
        
        getOnsetSystem().writeLoggingMessage("First Channel bit size=" + Integer.toString(bitSize_firstChannel));
        
        for (i = 0; i < channelCount; i++)
	       {
	        channel = dataChannels[i];
	        channel.getSensorData().begin();
	        channel.getTimeData().begin();
	       }
	        //EndFor:
        boolean bEOF = false;
        int lastEventType = 0;

			int count = 0;

		// loop until all data is read
		while (!bEOF)
		{
			// Cancel logger
            if (msgObj != null)
                if (msgObj.getWorkerQuit())
                    {
                    msgObj.setPercentComplete(0);
                    msgObj.setTaskComplete();
                    return -1;
                    }
                //end if
            //end if
								
			if (bitsPerSample <= 0)
				break;					

			// an all-ones value in the first channel marks the end of data
			if (currentBit + bitsPerSample <= m_lDataEndBits)
			{
				try {
					// Reads the first channel without wrapping, only to test for the end marker.
					// The per-channel reads below use the wrapping reader.
					overflowCondition = (int) OSample.longGetXBits( odataSet.getLoggerImage().getLoggerData(),
																	currentBit,
																	(byte) bitSize_firstChannel);
					
					int tmpValue = 1;
					
					// Builds a mask of bitSize_firstChannel ones. For a 12-bit channel this is
					// 4095. A first-channel value equal to the mask is the end-of-data marker.
					for (int iCount = 0; iCount < bitSize_firstChannel-1; iCount++)
						{
						tmpValue <<= 1;
						tmpValue++;
						}//end for
						
					if (overflowCondition == tmpValue) break;					
					}
				catch (Exception ex)
					{
					getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + ex.getMessage());
					break;
					}
				//end try() - catch()
				}
			else
				{
				getOnsetSystem().writeLoggingMessage("Detected end-of-data-bits condition prior to finding EOF - exiting loop");
				break;
				}
			//end if()

				count++;

                myOwnTime.setTime(sampleTime.getTime());
    
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Sample " + count + " time = " + timeFormatter.format(sampleTime.getTime()) );

				// read the data from each channel, last channel first
				int rawData[] = {0, 0, 0};
				int curbit =bitsPerSample;

			// Channels are taken from last to first. The first channel sits at the highest bit
			// offset of the sample: each read takes bitSize bits below curbit, which starts at the
			// sample width.
			for (int n=channelCount; n > 0; n--) 
			            { 
			                // check to see is channel is used  
			                channel = dataChannels[n-1];
			                if ( !channel.isReal() || !channel.isUsedInCalculation() ) 
			                continue; 
			                bitSize = channel.getBitSize();
			                long rawValue;
			                
			                try {
					rawValue = OSample.longGetXBitsWrap(odataSet.getLoggerImage().getLoggerData(),
																currentBit + curbit - bitSize,
																getStartOfData(),
																sampleSpace,
																(byte) bitSize);
				            }
				     catch (Exception ex)
					        {
						    getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message = " + ex.getMessage());
						    bEOF = true;
						    break;
					        }
				    //end try() - catch()
			                curbit = curbit - bitSize;
				rawData[0] = (int) rawValue;
				channel.setTempRawValue(rawData[0]);
				
				// Records a single excitation-off event at the first flex-battery reading of 0x3d
				// or less, and only when some H21 channel has a warm-up. lastEventType then stays
				// 1 for the rest of the parse, so the event is added once per call.
				if( (channel.getMeasurementObj() instanceof OMVoltage_FlexBattery) && voltageFlag && warmUpExists &&
					(rawValue <= 0x3d) && (lastEventType == 0))
				{
					tempEntry = new OEvent(0);
					tempEntry.setDescription(olmessageBundle.getString("excitation.off"));
					tempEntry.setEventType((byte) -2);

					tempEntry.setTemporalOffset(0);
					tempEntry.setDateTime(myOwnTime);
					odataSet.addEvent(tempEntry);

					lastEventType = 1;
				}
				
				// the largest value but one marks a missing reading
				long temp = 1;
				for (int iCount = 0; iCount < bitSize-1; iCount++)
					{
					temp <<= 1;
					temp++;
					}//end for
					
				// The all-ones value less one marks a missing reading. For 12 bits that is 4094,
				// and it is stored as -888.88 rather than converted.
				if (rawValue == temp - 1)
					datapoint = -888.88;
				else
					datapoint = channel.getObjMeasurement().Xfer(rawData);
				//end if
	
				if (datapoint == 398.664)
					{
					getOnsetSystem().writeLoggingMessage(Level.FINER, "*Error condition detected* when extracting sample data, value = " + datapoint);					
					}
				//end if
			
				try {
					channel.addSensorDataValue(datapoint);
				}
				catch (Exception ex)
				{
					getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");
				} // end catch()
				//end try() - catch()
				
			} // end for()

		if (bEOF)
			break;

			// Derived channels are computed after all raw reads of the sample. Each one uses the
			// raw values its secondary channels stored through setTempRawValue during this pass.
			// rawData holds three entries, so more than three secondaries would overflow it.
			for(int n=0; n < channelCount; n++)
			{
				channel	= dataChannels[n];
					if(channel.getSecondaryChannelCount() > 0)
					{
						if (!channel.isUsedInCalculation())
							continue;
              //end if
		
						bAddOnChannelFlag = false;
		
						if (channel.getSecondaryChannelCount() > 0)
							{
							for (addonIndex = 0; addonIndex < channel.getSecondaryChannelCount(); addonIndex++)
								{
								dataChannel = dataChannels[channel.getSecondaryChannelIndex(addonIndex)];
					        
								// A secondary that is disabled and not used as single makes the
								// derived value -888.88. Its raw value is skipped.
								if ( !dataChannel.isEnabled() && !dataChannel.isUseAsSingle())
									{bAddOnChannelFlag = true;}
								else
									{rawData[addonIndex] = dataChannel.getTempRawValue();}
				                }
		
						// Calculate correct data value.
						if (bAddOnChannelFlag)
						{datapoint = -888.88;}//Value indicating no data is available.
						else
							{datapoint = channel.getObjMeasurement().Xfer(rawData);}
		
						try {
							channel.addSensorDataValue(datapoint);
							}
						catch (Exception ex)
							{
							getOnsetSystem().writeLoggingMessage("Exception caught on adding data to array");	
							} // end catch()
							}
						//end if
						}
                    //end if
                }
			//endfor

			// stop at the end of the logger image when memory has not wrapped, or at the estimated sample count
			int lastByteIndex = odataSet.getLoggerImage().getLoggerData().length - 1;
			// Stops after the sample that reaches the last byte of the image, but only when the
			// wrap count in the header is zero; a wrapped memory keeps going past it. It also
			// stops once count reaches the estimated sample count, so the extra 10% of array space
			// is never filled by this loop.
			if (((currentBit < (lastByteIndex << 3)) && (currentBit + bitsPerSample >= (lastByteIndex << 3)) && (readWrapCountFromHeader() == 0))
				|| (count >= iBitsPerSample))
				break;

			// Check of a sample value Wrap should occur.
			if (currentBit + bitsPerSample < sampleSpace << 3)
				{currentBit+=bitsPerSample;}
			else
				{
				// Wraps the bit cursor back to the start of data and carries over the bits that
				// ran past the end of memory. With 8192 bytes of memory, so 65536 bits, a cursor
				// at 65530 and 12 bits per sample, the new cursor is startOfData*8 + 12 - (65536 -
				// 65530) = startOfData*8 + 6.
				currentBit = ((getStartOfData()) << 3) + (bitsPerSample - ((sampleSpace << 3) - currentBit));
				}
			// end if

				int intLogInt =    (int)  getLoggingInterval();
				sampleTime.add(Calendar.SECOND, intLogInt);

		    } // end while()
		    
		// Call complete to end the time and variable data arrays
		for (i = 0; i < channelCount; i++)
			{
	        channel = dataChannels[i];
	        channel.getSensorData().complete();
	        channel.getTimeData().complete();
	        }
	    //EndFor:
	  
	  // set up the channel statistics
        for (int s=0; s < channelCount; s++) 
            { 
            // check to see is channel is used  
            channel = dataChannels[s];
            if ( !channel.isUsedInCalculation() ) 
            continue; 
            
            double[] temparray2 = channel.getSensorData().getDataArray();
		    double[] stats = OSwingUtilities.getStatistics(temparray2, channel.getSampleCount());
            
            channel.setChannelMin(stats[0]);
            channel.setChannelMax(stats[1]);
            channel.setAverage(stats[2]);
            channel.setStdDev(stats[3]);
            }
        // end for
		
		sampleTime.add(Calendar.SECOND, -(int) getLoggingInterval());
		getOnsetSystem().writeLoggingMessage("Parsing complete - Ending sample time = " + timeFormatter.format(sampleTime.getTime()) );
		
		return count;
		}
  
    /**
     * Send the B command, write a block of the specified data. Only the
     * specified length of data is written.
     * 
     * @param iAddr Address (specifies block).
     * @param iLength Length of buffer to be written.
     * @param byData Data bytes to be written.
     * @return int Status of operation. 0 => success, non zero => failure
     */
    public int writeBCommand(long iAddr, int iLength, byte [] byData)
    {
        // The frame is the command byte, a 3-byte big-endian address, a 1-byte length and then
        // iLength data bytes.
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_WRITE_AT_ADDR('B'), addr = " + iAddr + ", length = " + iLength);
        
        // The buffer holds the full iLength data bytes, but only the low 8 bits of iLength go into
        // the length byte. byData must hold at least iLength bytes.
        byte [] byCommand = new byte[5 + iLength];
        
        byCommand[0] = 'B';
        // The address is sent as 24 bits, high byte first. For example, 0x012345 becomes 0x01,
        // 0x23, 0x45. Address bits above bit 23 are dropped.
        byCommand[1] = (byte)(iAddr >> 16);
        byCommand[2] = (byte)((iAddr >> 8) & 0xFF);
        byCommand[3] = (byte)(iAddr & 0xFF);
        byCommand[4] = (byte)iLength;
        
        for (int i = 0; i < iLength; i++)
            byCommand[i + 5] = byData[i];
        
        // Status 2012 marks a failed block write. Most other commands use 2014 for failure.
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'B' Command Failed");
            m_iLastStatus = 2012;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'B' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);    
    }
    
    /**
     * Send the C command, get a conversion from specified channel.
     * @param byChannel Channel number.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeCCommand(byte byChannel)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_CONVERSION('C')");
        
        byte [] byCommand = new byte[2];
        byCommand[0] = 'C';
        byCommand[1] = byChannel;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'C' Command Failed");
            m_iLastStatus = 2012;
            return(m_iLastStatus);
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'C' Command Successful");
        m_iLastStatus = 0;
        
        return(m_iLastStatus);
    }
    
    /**
     * Send the D command, stop logging.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeDCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_STOP_LOGGING('D')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'D';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'D' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'D' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the E command, read at address.
     * @param iArg Address to read from.
     * @param iLength Length.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    protected int writeECommand(int iArg, int iLength)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_READ_AT_ADDR('E'), address = " + iArg);
        
        // The frame has the same layout as the 'B' header: the command, a 24-bit big-endian
        // address and a 1-byte length. The (byte) casts keep only the low 8 bits of each shift.
        byte [] byCommand = new byte[5];
        
        byCommand[0] = 'E';
        byCommand[1] = (byte)(iArg >> 16);
        byCommand[2] = (byte)(iArg >> 8);
        byCommand[3] = (byte)(iArg);
        byCommand[4] = (byte)iLength;
        
        // A transmit that succeeds but returns no response bytes also counts as a failure, because
        // the caller needs the data that was read.
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) || (m_objResponseData.getResponseLength() <= 0))
        {   
            getOnsetSystem().writeLoggingMessage("'E' Command Failed");
            m_iLastStatus = 2012;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'E' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the F command, launch logging.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeFCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_LAUNCH('F')");
        
        byte [] byCommand = new byte[2];
        byCommand[0] = 'F';
        byCommand[1] = (byte)0x00;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'F' Command Failed");
            m_iLastStatus = 2008;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'F' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the G command, get battery voltage.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeGCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_BATTERY('G')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'G';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'G' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'G' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the H command, enter low power mode.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeHCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_LOW_POWER('H')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'H';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'H' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'H' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the I command, put logger to sleep
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    protected int writeICommand()
    {
        // The status is cleared first, so a closed connection returns 0 without sending anything.
        m_iLastStatus = 0;
        
        if (getOConnect().isOpen())
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TERMINATE_COMM('I')");
            
            byte [] byCommand = new byte[1];
            byCommand[0] = 'I';
            // This also prints to standard output, in addition to the logging system.
            System.out.println("Sending Sleep command");
            if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
            {   
                getOnsetSystem().writeLoggingMessage("'I' Command Failed");
                m_iLastStatus = 2014;
            }
            else 
                getOnsetSystem().writeLoggingMessage(Level.FINER, "'I' Command Successful");
        }
        
        return(m_iLastStatus);
    }
    
    /**
     * Send the J command, turn off write protect.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeJCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_WRITE_PROTECT_OFF('J')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'J';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'J' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'J' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the K command, get logger time. Returns number of seconds since Jan 1,
     * 2000. Command will return -1 on error.
     * 
     * @return int Seconds since Jan 1, 2000, or -1 on error.
     */
    protected int writeKCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_RTC('K')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'K';
        
        // At least 4 response bytes are needed, because the time is decoded from bytes 0 to 3.
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) || (m_objResponseData.getResponseLength() < 4))      
        {   
            getOnsetSystem().writeLoggingMessage("'K' Command Failed");
            m_iLastStatus = 2014;
            // This returns -1 instead of the status code, so callers must check for -1, or read
            // m_iLastStatus, to detect failure.
            return(-1);
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'K' Command Successful");
        m_iLastStatus = 0;

        return(OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 4));    
    }

    /**
     * Send the L command, set logger time. Set logger's time to secs since Jan 1, 2000.
     * 
     * @return int Status of operation: -1 = failed, # seconds since 1/1/2000 on success.
     */
    protected int writeLCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_SET_RTC('L')");
        
        byte [] byCommand = new byte[5];
        byCommand[0] = 'L';
        
        // Calculate seconds since Jan 1, 2000
        Calendar objCalendar = Calendar.getInstance();
        objCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The seconds count fits in an int until early 2038, when the cast overflows.
        int iSecondsSince1970 = (int)(objCalendar.getTimeInMillis() / 1000);
        
        // 946684800 seconds after the epoch is Jan 1, 2000, 00:00:00 GMT
        int iSecondsSinceY2K = iSecondsSince1970 - 946684800; 
        
        // The value is sent as 4 bytes, big-endian. For example, 0x12345678 becomes 0x12, 0x34,
        // 0x56, 0x78.
        byCommand[1] = (byte)(iSecondsSinceY2K >> 24);
        byCommand[2] = (byte)(iSecondsSinceY2K >> 16);
        byCommand[3] = (byte)(iSecondsSinceY2K >> 8);
        byCommand[4] = (byte)(iSecondsSinceY2K);
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'L' Command Failed");
            // 2061 is a failure status used only by this command.
            m_iLastStatus = 2061;
            return(-1);
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'L' Command Successful");
        m_iLastStatus = 0;
        
        // Pause after setting the clock
        try
            { Thread.sleep(2000); }
        catch (Exception e) {}
        
        // On success this returns the seconds value that was written to the logger, not 0.
        return(iSecondsSinceY2K);
    }

    /**
     * Send the M command, get data file pointer.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeMCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_DATAFILE_PTR('M')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'M';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'M' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'M' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the O command, get logger status.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeOCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_LOGGER_STATUS('O')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'O';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'O' Command Failed");
            m_iLastStatus = 2014;
    
            return(m_iLastStatus);
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'O' Command Successful");
        
        // Only response byte 0 is examined, and only for logging. m_iLastStatus is 0 for any
        // value, including ones not listed.
        switch (m_objResponseData.m_byLoggerData[0])
        {
            case 0:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is stopped");
                break;
            case 1:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is logging");
                break;
            case 3:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is waiting for trigger");
                break;
            case 5:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is delayed");
                break;
            default:
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Unknown status returned from logger");
                break;
        }
            
        m_iLastStatus = 0;
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the P command, get sensor header.
     * 
     * @param byChannel Channel number.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writePCommand(byte byChannel)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_SENSOR_HEADER('P'), sensor # " + byChannel);
        
        byte [] byCommand = new byte[2];
        byCommand[0] = 'P';
        byCommand[1] = byChannel;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'P' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'P' Command Successful");
            m_iLastStatus = 0;
        }
        
        return(m_iLastStatus);
    }
    
    /**
     * Send the Q command, get attached sensors.
     * 
     * @return char Attached sensor flags from the first two response bytes, or 0 on failure.
     */
    public char writeQCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ATTACHED_SENSORS('Q')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'Q';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'Q' Command Failed");
            m_iLastStatus = 2014;
            // A return of 0 on failure looks the same as "no sensors attached", so check
            // m_iLastStatus to tell them apart.
            return((char)0);
        }
         
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'Q' Command Successful");
        m_iLastStatus = 0;
        // Byte 0 is the high byte and byte 1 the low byte. The low byte is masked with 0xFF so a
        // value of 0x80 or more does not sign-extend. For example, 0x01, 0x80 gives 0x0180, not
        // 0xFF80. The char cast keeps only 16 bits.
        return((char)((m_objResponseData.m_byLoggerData[0] << 8) + (0xFF & m_objResponseData.m_byLoggerData[1])));    
    }

    /**
     * Send the R command, assign sensors.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeRCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ASSIGN_SENSORS('R')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'R';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'R' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'R' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the S command, get sensor error.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeSCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_SENSOR_ERROR('S')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'S';
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'S' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'S' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the T command, Test LED.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeTCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_LED('T')");
        
        byte [] byCommand = new byte[2];
        byCommand[0] = 'T';
        byCommand[1] = (byte)0xFF;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'T' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'T' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the V command, ASCII read of a channel.
     * @param iUartNumber Channel Uart#.
     * @return String Text read from the channel, or "ASCIIRD not supported" on failure.
     */
    public String writeVCommand(int iUartNumber)
    {  
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ASCII_READ('V')");
    
        byte [] byCommand = new byte[2];
        byCommand[0] = 'V';
        byCommand[1] = (byte)iUartNumber;
        
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) || (m_objResponseData.getResponseLength()) <= 0)
        {   
            getOnsetSystem().writeLoggingMessage("'V' Command Failed");
            // On failure this returns a fixed text and leaves m_iLastStatus unchanged.
            return("ASCIIRD not supported");
        }
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "'V' Command Successful");
        m_iLastStatus = 0;
        
        // First response byte holds the text length
        int iLength = (int) m_objResponseData.m_byLoggerData[0];
        // The text is the iLength bytes that follow the length byte, decoded with the platform
        // default charset.
        String sTemp = new String(m_objResponseData.m_byLoggerData, 1, iLength);
        
        getOnsetSystem().writeLoggingMessage("ASCII READ for Channel " + iUartNumber + " is : " + sTemp);
        
        return(sTemp);
    }
    
    /**
     * Send the _ command, set sensor excitation.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int write_Command(byte byTimeout)
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_SET_EXCITATION('_')");
        
        byte [] byCommand = new byte[2];
        byCommand[0] = '_';
        byCommand[1] = byTimeout;
        
        if (getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
        {   
            getOnsetSystem().writeLoggingMessage("'_' Command Failed");
            m_iLastStatus = 2012;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'_' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }

    /**
     * Send the ^ (caret) command. This is a generic interface to the 
     * configuration protocol.
     * 
     * @param iModuleSlot    Slot number
     * @param iSubCommand    Subcommand code
     * @param iSubCommandArgument    Subcommand argument
     * @param byArgumentData    Additional argument data for subcommand
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeConfiguratorCommand(int iModuleSlot, int iSubCommand, int iSubCommandArgument, byte [] byArgumentData)
    {
        byte [] byCommand = null;
        
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_CONFIG('^'): SubCommand: " + iSubCommand + ", Slot:" + iModuleSlot + ", Chan:" + iSubCommandArgument);
        
        // The frame is '^', the slot, a byte set per subcommand, the subcommand, and then any
        // argument bytes. The argument source depends on the subcommand: 3, 4 and 6 use
        // iSubCommandArgument, 10 and 11 use byArgumentData[0], 7 uses all of byArgumentData, and
        // 8 uses its first four bytes.
        switch (iSubCommand)
        {
            case 3:
            case 4:
            case 6:
                byCommand = new byte[5];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = 2;
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                byCommand[4] = (byte)iSubCommandArgument;    // Additional value
                break;
            case 10:
            case 11:
                byCommand = new byte[5];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = 2;
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                // byArgumentData must hold at least one byte here.
                byCommand[4] = byArgumentData[0];                    // Additional value
                break;
            case 7:
                // Byte 2 counts the subcommand byte plus the data bytes. For example, 3 data bytes
                // give a count of 4 and a 7-byte frame.
                byCommand = new byte[4 + byArgumentData.length];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = (byte)(1 + byArgumentData.length);
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                for (int i = 0; i < byArgumentData.length; i++)
                    byCommand[i + 4] = byArgumentData[i];
                break;
            case 8:
                byCommand = new byte[8];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = 6;
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                // byArgumentData must hold at least four bytes here.
                byCommand[4] = byArgumentData[0];
                byCommand[5] = byArgumentData[1];
                byCommand[6] = byArgumentData[2];
                byCommand[7] = byArgumentData[3];
                break;
            default:
                byCommand = new byte[4];
                byCommand[0] = '^';                     // Config character
                byCommand[1] = (byte)iModuleSlot;    // Module Slot
                byCommand[2] = 2;
                byCommand[3] = (byte)iSubCommand;    // Tell Module what to do
                break;
        }
        
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) || (m_objResponseData.getResponseLength() <= 0))
        {   
            getOnsetSystem().writeLoggingMessage("'^' Command Failed");
            m_iLastStatus = 2012;
        }
        else if (m_objResponseData.m_byLoggerData[0] <= 0)
        {
            getOnsetSystem().writeLoggingMessage("'^' Command problem -- Module returned " + "0" + ", subcommand " + iSubCommand);
            m_iLastStatus = 2012;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'^' Command Successful, returned " + m_objResponseData.getResponseLength() + " bytes");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the [ (bracket) command.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeBracketCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_READINGS('[')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = '[';
        
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) && (m_objResponseData.getResponseLength() > 0))
        {   
            getOnsetSystem().writeLoggingMessage("'[' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'[' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the f command.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writefCommand()
    {
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_READINGS2 ('f')");
        
        byte [] byCommand = new byte[1];
        byCommand[0] = 'f';
        
        if ((getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false) && (m_objResponseData.getResponseLength() > 0))
        {   
            getOnsetSystem().writeLoggingMessage("'f' Command Failed");
            m_iLastStatus = 2014;
        }
        else
        {
            getOnsetSystem().writeLoggingMessage(Level.FINER, "'f' Command Successful");
            m_iLastStatus = 0;
        }
    
        return(m_iLastStatus);
    }
    
    /**
     * Send the baud rate command.
     * @param iBaudRate Rate code: 1 => 57600, 2 => 115200, otherwise 38400.
     * @return int Status of operation. 0 => success, non zero => failure.
     */
    public int writeBaudRateCommand(int iBaudRate)
    {
        // On platform 1 nothing is sent, and m_iLastStatus keeps whatever value the previous
        // command left.
        if (OnsetSystem.getPlatform() == 1)
            getOnsetSystem().writeLoggingMessage("-->Baud Rate Command ignored (Windows only)");
        else
        {
	        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing Baud Rate Command(0x00), iDataRate = " + iBaudRate);
	        
	        byte [] byCommand = new byte[2];
	        byCommand[0] = 0x00;
	        byCommand[1] = (byte)iBaudRate;
	        
	        // This is sent with transmitCommCommand rather than transmitCommand. The cast requires
	        // the connection to be an OConnectOSER.
	        if (((OConnectOSER)getOConnect()).transmitCommCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) == false)
	        {
	           // On failure the connection is closed and its speed set back to 38400, so the next
	           // open uses the default rate.
	           getOConnect().close();
              ((OConnectOSER)getOConnect()).setSpeed(38400);
              getOnsetSystem().writeLoggingMessage("0x00 Command Failed, default speed: 38400");
	           m_iLastStatus = 2012;
	        }
	        else
	        {  
	            // The connection is closed before the speed changes, so the new rate only applies
	            // after the connection is reopened.
	            getOConnect().close();
	            switch (iBaudRate)
	            {
	              // Code 1 selects 57600, code 2 selects 115200, and any other code selects 38400.
	              // This must match the code sent in byCommand[1].
	              case 1:
	                 ((OConnectOSER)getOConnect()).setSpeed(57600);
	                 getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 57600");
	                 break;
	              case 2:
	                 ((OConnectOSER)getOConnect()).setSpeed(115200);
	                 getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 115200");
	                 break;
	              default:
                   ((OConnectOSER)getOConnect()).setSpeed(38400);
	                 getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 38400");
	                 break;
	            }
	            
	            getOnsetSystem().writeLoggingMessage(Level.FINER, "0x00 Command Successful");
	            m_iLastStatus = 0;
	        }
        }
        return(m_iLastStatus);
    }

	public int getMaxBlockNumber() {
		return maxBlockIndex;
	}

	public void setMaxBlockNumber(int maxBlockIndex) {
		this.maxBlockIndex = maxBlockIndex;
	}




public static class ODataAddress
{
  /**
   * Stays -1 until an address is assigned; byBitOffset is the bit position within that byte.
   */
  public int iAddress = -1;
  public byte byBitOffset = 0;

  public ODataAddress()
  {
  }

  public ODataAddress(OLoggerOSER objLogger)
  {
  }
}


public static class ODataCache
{
  public byte[] m_byDataBlocks;
  private int byteSize;
  private int blockCount;
  private int minBlock;
  private int maxBlock;
  private int[] blockMap;
  private OLoggerOSER logger;

  /**
   * One 256-byte block is reserved per record, plus one more and 16 spare, so 100 records give 117
   * blocks and a 29952-byte buffer.
   */
  public ODataCache(OLoggerOSER objLogger, int iTotalRecords)
  {
    this.logger = objLogger;

    this.blockCount = iTotalRecords + 1;
    this.blockCount += 16;
    this.byteSize = 0;
    this.m_byDataBlocks = new byte[this.blockCount << 8];
    this.blockMap = new int[this.blockCount];
  }

  public int getRecords()
  {
    return this.blockCount;
  }

  /**
   * Copies from the logger's current response buffer, not from byData, so the caller must have
   * just read this block into it.
   */
  public void addBlock(int iBlockAddress, byte[] byData, boolean lIgnoreCount)
  {
    int sourceOffset = 0;
    int blockLength = 256;
    // The block number shifted by 8 gives its byte offset: block 3 starts at byte 768.
    int offset = iBlockAddress << 8;

    System.arraycopy(this.logger.m_objResponseData.m_byLoggerData, sourceOffset, 
      this.m_byDataBlocks, offset, blockLength);

    this.blockMap[iBlockAddress] = iBlockAddress;

    // Blocks added with lIgnoreCount set are stored but not counted in getByteSize.
    if (!lIgnoreCount) {
      this.byteSize += 256;
    }
    // Both bounds start at 0, so minBlock only moves for negative addresses; because of the else,
    // the first block added can never raise maxBlock.
    if (iBlockAddress < this.minBlock)
      this.minBlock = iBlockAddress;
    else if (iBlockAddress > this.maxBlock)
      this.maxBlock = iBlockAddress;
  }

  public int getByteSize()
  {
    return this.byteSize;
  }

  /**
   * Scans all 256 bytes of the block for byValue; x has no effect on the search.
   */
  public boolean searchCache(int iBlockAddress, int x, byte byValue)
  {
    int offset = iBlockAddress << 8;

    for (int i = 0; i < 256; i++) {
      if (this.m_byDataBlocks[(offset++)] == byValue)
        return true;
    }
    return false;
  }

  /**
   * Checks only the min/max range, so a gap inside the range still counts as cached.
   */
  public boolean isInCache(int iBlockAddress) {
    return (iBlockAddress >= this.minBlock) && (iBlockAddress <= this.maxBlock);
  }

  /**
   * The map starts as zeros, so block 0 always reports as found, even before it is added.
   */
  public boolean findInCache(int iBlockAddress)
  {
    return this.blockMap[iBlockAddress] == iBlockAddress;
  }
}


/**
 * Reads the logger memory from the previously recorded EOF up to the current one, following a wrap
 * back to the start of data if needed, then locates the new EOF bit position and parses only the
 * new samples.
 */
public static class OPartialReadout extends Thread
{
  private OLoggerOSER logger;
  private OMessenger messenger;
  private int startByte;
  private int bitOffset;
  private OLogger.OPartialReadoutInfo readoutInfo;
  private OLoggerOSER serialLogger;

  protected OPartialReadout(OLoggerOSER objLogger, OMessenger objMessenger, OLoggerOSER objLoggerOSER, OLogger.OPartialReadoutInfo objInfo)
  {
    this.serialLogger = objLogger;
    this.logger = null;
    this.messenger = null;

    this.messenger = objMessenger;
    this.logger = objLoggerOSER;
    // The previous EOF is stored as a bit address; bit 8195 gives byte 1024 with bit offset 3.
    this.startByte = (int)(objInfo.getPreviousEOF() / 8L);
    this.bitOffset = (int)(objInfo.getPreviousEOF() % 8L);
    this.readoutInfo = objInfo;
  }

  @Override
  public void run()
  {
    String sResult = "";
    int iTotalBytesRead = 0;
    int iRetryCount = 0;
    int iLastPercentage = 0;
    int iBlockCount = 0;
    int iStopEOFAddress = -1;
    int iWrapBufferOffset = 0;
    boolean lWrapDetected = false;
    boolean lDone = false;

    try
    {
      this.logger.getLoggerInfo(null);
    }
    catch (OException e) {
      this.readoutInfo.setErrorCode(1);
      this.messenger.setErrorCode(1);
      this.messenger.setTaskComplete();
      return;
    }

    int iStartofData = this.logger.getStartOfData();

    this.logger.getOnsetSystem().writeLoggingMessage("Starting the partial readout, previous EOF bit address=" + this.readoutInfo.getPreviousEOF() + ", byte address=" + this.startByte + ", bit offset in EOF byte=" + this.bitOffset);

    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Wrap counts in objInfo: Previous=" + this.readoutInfo.getPreviousWrapCount() + ", New=" + this.readoutInfo.getNewWrapCount());

    // This code stays on the readout info unless a later check replaces it.
    this.readoutInfo.setErrorCode(2014);
    // A different deployment count means the logger was relaunched, so the old EOF no longer
    // refers to this data.
    if (this.readoutInfo.getPreviousDepCount() != this.logger.getDeploymentCount())
    {
      this.readoutInfo.setErrorCode(4018);
      this.messenger.setErrorCode(4018);
      this.messenger.setTaskComplete();
      return;
    }
    this.readoutInfo.setNewWrapCount(this.logger.getLaunchParameters().getWrapCount());
    if (this.logger.getLaunchParameters().getWrapCount() > this.readoutInfo.getPreviousWrapCount())
    {
      lWrapDetected = true;
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Wrap count from logger header=" + 0 + ", exceeds previous wrap count=" + this.readoutInfo.getPreviousWrapCount());

      // More than one wrap since the last readout means the old data was overwritten and cannot be
      // joined.
      if (this.logger.getLaunchParameters().getWrapCount() > this.readoutInfo.getPreviousWrapCount() + 1)
      {
        this.readoutInfo.setErrorCode(4019);
        this.messenger.setErrorCode(4019);
        this.messenger.setTaskComplete();
        return;
      }

      // A wrap with no previous EOF cannot be resolved against earlier data.
      if (this.readoutInfo.getPreviousEOF() == 0L)
      {
        this.readoutInfo.setErrorCode(2152);
        this.messenger.setErrorCode(2152);
        this.messenger.setTaskComplete();
        return;
      }
    }

    this.logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time=" + DateFormat.getDateTimeInstance(3, 0).format(Calendar.getInstance().getTime()));

    ODataSet objDataSet = null;
    int datafileptr;
    int iReadoutAddress;
    int iPreviousAddress;
    int iFirstDataBlockOffset;
    byte[] byImage;
    try
    {
      datafileptr = this.logger.getDatafilePtr();
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Current EOF ptr = " + datafileptr);

      // The EOF has not moved, so there is no new data.
      if (datafileptr == this.startByte)
      {
        this.readoutInfo.setErrorCode(1017);
        this.messenger.setErrorCode(1017);
        this.messenger.setTaskComplete();
        return;
      }
      int iBlocksToRead;
      // Start reading at the start of the 256-byte block holding the old EOF; byte 1030 gives
      // address 1024, iBlocksToRead 250 and iFirstDataBlockOffset 6.
      if (this.startByte % 256 > 0)
      {
        iReadoutAddress = this.startByte / 256 << 8;
        iBlocksToRead = 256 - this.startByte % 256;
      }
      else {
        iReadoutAddress = this.startByte;
        iBlocksToRead = 256;
      }
      iPreviousAddress = iReadoutAddress;
      iFirstDataBlockOffset = 256 - iBlocksToRead;
      int iBlockAddress = iReadoutAddress / 256;
      // Address of the last whole block in native memory.
      int maxAddress = this.logger.getNativeMemorySize() - 256;
      int iBytesToRead;
      if (lWrapDetected)
      {
        // After a wrap the total covers the tail up to the memory end plus the part from the start
        // of data to the EOF, with 64 bytes extra; it is used only for the progress percentage.
        iBytesToRead = this.logger.getMaxMemorySize() - iPreviousAddress + (datafileptr - iStartofData) + 64;
      }
      else
      {
        iBytesToRead = datafileptr - iReadoutAddress;
      }

      byImage = new byte[this.logger.getMaxMemorySize()];
      int iDestIndex = 0;

      // A failed read is logged and retried with no limit; only a quit request or an exception
      // ends the loop early.
      while (!lDone)
      {
        if (this.messenger.getWorkerQuit())
        {
          this.messenger.setErrorCode(4001);
          this.messenger.setPercentComplete(0);
          this.messenger.setTaskComplete();
          return;
        }

        if ((this.serialLogger.writeECommand(iReadoutAddress, 256) == 0) && (this.serialLogger.m_objResponseData.getResponseLength() > 0))
        {
          int iSize = this.serialLogger.m_objResponseData.getResponseLength();
          iTotalBytesRead += iSize;



          this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Read and copying " + iSize + " bytes from logger ");
          try
          {
            // Each block is appended at iDestIndex, so the buffer holds the blocks in read order,
            // not at their logger addresses.
            byImage = OSwingUtilities.arrayCopyAndGrow(this.serialLogger.m_objResponseData.m_byLoggerData, 0, byImage, iDestIndex, iSize);
          }
          catch (Exception e)
          {
            this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Array index out of bounds - Response Length: " + this.logger.m_byResponse.length + " Image Length: " + byImage.length + " Position: " + (iReadoutAddress - iPreviousAddress) + " Size: " + iSize);

            this.messenger.setErrorCode(1);
            this.messenger.setTaskComplete();
            return;
          }


          if ((this.logger.getOnsetSystem().getIntegerLogLevel() >= 3) && (iTotalBytesRead == 256))
          {
            this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Logging the data read from address=" + iReadoutAddress);

            sResult = OSwingUtilities.byteArrayToString(this.serialLogger.m_objResponseData.m_byLoggerData, iTotalBytesRead, 16);

            this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "First data block in partial read:\n" + sResult);
          }



          // The last block of memory was just read, so check whether the logger wrapped or the EOF
          // lies in this block.
          if (iReadoutAddress == maxAddress)
          {
            datafileptr = this.logger.getDatafilePtr();
            // A full buffer with the EOF outside this last block means the old position was
            // overwritten.
            if ((iDestIndex >= maxAddress) && ((datafileptr < iReadoutAddress) || (datafileptr > iReadoutAddress + 256)))
            {
              this.readoutInfo.setErrorCode(2154);
              this.messenger.setErrorCode(2154);
              this.messenger.setTaskComplete();
              return;
            }

            // A wrap found here, but not in the header, still counts as one more wrap.
            if ((lWrapDetected) || (datafileptr < maxAddress))
            {
              if (lWrapDetected == false)
              {
                this.readoutInfo.setNewWrapCount(this.readoutInfo.getPreviousWrapCount() + 1);
                lWrapDetected = true;
                this.logger.getOnsetSystem().writeLoggingMessage("Wrap detected while processing, updated wrap count to " + this.readoutInfo.getNewWrapCount());
              }

              // continue reading from the start of the data area
              iReadoutAddress = iStartofData;
              int iSODAddress = iStartofData;
              if (iReadoutAddress % 256 > 0)
              {
                iReadoutAddress = iReadoutAddress / 256 << 8;
                iBlocksToRead = 256 - iSODAddress % 256;
              }
              else {
                iBlocksToRead = 256;
              }
              // iWrapBufferOffset records where the data after the wrap begins in the buffer, so
              // the EOF offset can be turned back into a logger address.
              iDestIndex += iSize;
              iWrapBufferOffset = iDestIndex;
              iBlockCount++;

              if (this.serialLogger.writeECommand(iReadoutAddress, 256) == 0)
              {
                if (this.serialLogger.m_objResponseData.getResponseLength() > 0)
                {
                  // Only the bytes from the start of data onward are kept; with a start of data at
                  // 64, 192 bytes are kept, starting at index 64 of the response.
                  iSize = iBlocksToRead;
                  iTotalBytesRead += iBlocksToRead;

                  try
                  {
                    byImage = OSwingUtilities.arrayCopyAndGrow(this.serialLogger.m_objResponseData.m_byLoggerData, 256 - iBlocksToRead, byImage, iDestIndex, iBlocksToRead);
                  }
                  catch (Exception e)
                  {
                    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Array index out of bounds - Response Length: " + this.logger.m_byResponse.length + ", Image Length: " + byImage.length + ", Position: " + (iReadoutAddress - iPreviousAddress) + ", Size: " + iSize);

                    this.messenger.setErrorCode(1);
                    this.messenger.setTaskComplete();
                    return;
                  }

                  iReadoutAddress += 256;
                  // True when the EOF lies inside the block just read.
                  if ((datafileptr - 2 < iReadoutAddress) && (datafileptr > iReadoutAddress - 256))
                  {
                    lDone = true;
                    this.readoutInfo.setStopped(!this.logger.isRunning());
                    iStopEOFAddress = datafileptr;
                    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "EOF was caught on turn, as wrap was detected: EOF=" + datafileptr + ", Block address=" + (iReadoutAddress - 256));
                  }
                }
              }
            }
            else {
              lDone = true;
              this.readoutInfo.setStopped(!this.logger.isRunning());
              iStopEOFAddress = datafileptr;
            }
          }
          else {
            iReadoutAddress += iSize;

            datafileptr = this.logger.getDatafilePtr();
            this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "In Readout loop: Current EOF ptr = " + datafileptr);

            // When the EOF falls inside the block just read, stop; the address is moved back so it
            // names that block.
            if ((datafileptr < iReadoutAddress - 3) && (datafileptr > iReadoutAddress - 256))
            {
              lDone = true;
              this.readoutInfo.setStopped(!this.logger.isRunning());
              iStopEOFAddress = datafileptr;
              iReadoutAddress -= iSize;
            }
          }

          iDestIndex += iSize;
          iBlockCount++;
          double dbPercentage = (double)iTotalBytesRead / iBytesToRead * 100.0D;
          int iPercentage = (int)Math.round(dbPercentage);
          // Progress is reported only when the rounded percentage goes up.
          if (iPercentage <= iLastPercentage) continue;
          this.messenger.setPercentComplete(iPercentage);
          this.logger.getOnsetSystem().writeLoggingMessage(iPercentage + "% complete");
          iLastPercentage = iPercentage;
        }
        else
        {
          this.logger.getOnsetSystem().writeLoggingMessage(Level.SEVERE, "No data returned on READ (block) # = " + (iBlockAddress + iBlockCount) + ", retry # " + 
            ++iRetryCount);
        }
      }
    }
    catch (Exception e)
    {
      this.serialLogger.getOnsetSystem().writeLoggingMessage("Exception 1 caught");
      e.printStackTrace();
      this.messenger.setErrorCode(2013);
      this.messenger.setTaskComplete();
      return;
    }

    if (this.messenger.getWorkerQuit())
    {
      this.serialLogger.getOnsetSystem().writeLoggingMessage("Worker quit");
      this.messenger.setErrorCode(4001);
      this.messenger.setPercentComplete(0);
      this.messenger.setTaskComplete();
      return;
    }

    if (this.logger.getOnsetSystem().getIntegerLogLevel() >= 3)
    {
      this.serialLogger.getOnsetSystem().writeLoggingMessage("Readout complete: last data address read=" + iReadoutAddress + ", current EOF address=" + datafileptr + ", block count=" + iBlockCount);

      int iTempOffset = 0;
      byte[] byTemp = new byte[256];

      // Dump the last two blocks, but only when at least three blocks were read.
      if ((iTempOffset = iTotalBytesRead - 512) >= 256)
      {
        System.arraycopy(byImage, iTempOffset, byTemp, 0, 256);
        sResult = OSwingUtilities.byteArrayToString(byTemp, 256, 16);
        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Buffer address of this block=" + iTempOffset);

        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Second-to-last data block in partial read:\n" + sResult);
      }

      if (iTempOffset >= 0)
      {
        iTempOffset += 256;
        System.arraycopy(byImage, iTempOffset, byTemp, 0, 256);
        sResult = OSwingUtilities.byteArrayToString(byTemp, 256, 16);

        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Buffer address of this block=" + iTempOffset);

        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Last data block in partial read:\n" + sResult);
      }
    }

    this.logger.setUpChannels(true);


    OChannel objFirstChannel = null;
    int iBitsPerSample = 0;
    boolean lFirstChannelFound = false;
    // A sample is the sum of the bit widths of the enabled real channels, and the EOF test uses
    // the first such channel; with no such channel objFirstChannel stays null and the EOF loop
    // below fails.
    for (int i = 0; i < this.logger.getChannels().size(); i++)
    {
      OChannel objChannel = this.logger.getChannels().get(i);
      if ((objChannel.isEnabled()) && (objChannel.isReal()))
      {
        iBitsPerSample += objChannel.getBitSize();
        if (!lFirstChannelFound)
        {
          objFirstChannel = objChannel;
          lFirstChannelFound = true;
        }
      }
    }
    System.out.println("Bits/Sample:" + iBitsPerSample);

    // the EOF marker is all ones over the first channel's bit width
    int iEOFBits = 1;

    // A 12-bit channel gives 0xFFF.
    for (int i = 0; i < objFirstChannel.getBitSize() - 1; i++)
    {
      iEOFBits = (iEOFBits << 1) + 1;
    }
    this.readoutInfo.setEOFBitSize(objFirstChannel.getBitSize());
    System.out.println("---------------->EOF size: " + this.readoutInfo.getEOFBitSize());
    System.out.flush();

    long lSampleBitOffset = 0L;
    long lStickyBitOffset = 0L;
    // A start byte of 0 means a first readout, which begins at the start of data; otherwise it
    // begins at the old EOF's place in the first block read.
    if (this.startByte == 0)
      lStickyBitOffset = lSampleBitOffset = iStartofData << 3;
    else {
      lStickyBitOffset = lSampleBitOffset = (iFirstDataBlockOffset << 3) + this.bitOffset;
    }
    // Stop early enough that a full EOF-width field still fits inside the bytes read.
    long lEndCheck = (iTotalBytesRead << 3) - this.readoutInfo.getEOFBitSize();

    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Starting EOF search at logger start address=" + this.startByte + ", logger data bit offset=" + (lSampleBitOffset + (iPreviousAddress << 3)) + ", buffer bit offset=" + lSampleBitOffset + ", iBytesRead=" + iTotalBytesRead + ", bit limit address=" + lEndCheck + ", event flag size=" + this.readoutInfo.getEOFBitSize());


    boolean lEOFFound = false;
    long lLastOffset = lSampleBitOffset;

    // Steps one whole sample at a time, so an EOF marker is recognised only where it lines up with
    // a sample boundary.
    while (lSampleBitOffset <= lEndCheck)
    {
      int iEndCheck = 0;
      try
      {
        iEndCheck = (int)OSample.longGetXBits(byImage, (int)lSampleBitOffset, 
          (byte)objFirstChannel.getBitSize());
      }
      catch (Exception e)
      {
        this.serialLogger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Error when extracting sample data, message=" + e.getMessage());

        break;
      }

      lLastOffset = lSampleBitOffset;
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINE, "Current data bit offset=" + lSampleBitOffset + ", iEndCheck=" + Integer.toHexString(iEndCheck));

      if (iEndCheck == iEOFBits)
      {
        this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "---------------->Found EOF at: " + lSampleBitOffset);

        lEOFFound = true;
        break;
      }
      lSampleBitOffset += iBitsPerSample;
    }

    if (!lEOFFound)
    {
      // A missing EOF is accepted only when the logger stopped with its memory full.
      if ((!this.readoutInfo.isStopped()) || (iStopEOFAddress != this.logger.getNativeMemorySize()))
      {
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "ERROR - NO EOF FOUND IN PARTIAL READOUT DATA");
        sResult = OSwingUtilities.byteArrayToString(byImage, 256, 16);
        System.out.println("Bit offset: " + this.bitOffset);
        System.out.println("Start address: " + this.startByte);
        System.out.println("Previous EOF bit size: " + this.readoutInfo.getEOFBitSize());
        System.out.println("Data:\n" + sResult);
        System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        this.messenger.setErrorCode(1);
        this.messenger.setTaskComplete();
        return;
      }
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "No EOF was found, but memory was completely filled - continue processing...");

      // If the last sample checked reached the end of the data read, treat the end of native
      // memory as the new EOF.
      if (lEndCheck - lLastOffset < iBitsPerSample) {
        lSampleBitOffset = this.logger.getNativeMemorySize() << 3;
      }

    }
    else
    {
      this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "EOF was found - old EOF byte address=" + this.startByte + ", iEOFCurrentAddress=" + iStopEOFAddress + ", iSODAddress=" + iStartofData + ", lEOFBitOffset=" + lSampleBitOffset + ", iWrapBufferOffset=" + iWrapBufferOffset + ", old Bit offset=" + this.bitOffset + ", bit offset sticky=" + lStickyBitOffset);


      if (this.startByte != 0)
      {
        if (this.startByte > iStopEOFAddress)
        {
          // EOF lies in the part read after wrapping to the start of data
          lSampleBitOffset = (iStartofData << 3) + (lSampleBitOffset - (iWrapBufferOffset << 3));
        }
        else
        {
          // Converts the offset in the buffer back to a logger bit address by removing the start
          // offset in the first block and adding the old EOF address.
          lSampleBitOffset += (this.startByte << 3) + this.bitOffset - lStickyBitOffset;
        }
      }

    }

    int iByteAddress = (int)(lSampleBitOffset / 8L);
    this.logger.getOnsetSystem().writeLoggingMessage("New EOF bit address=" + lSampleBitOffset + ", byte address=" + iByteAddress + ", bit offset in EOF byte=" + lSampleBitOffset % 8L);

    this.readoutInfo.setNewEOF(lSampleBitOffset);
    SimpleDateFormat objDateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance();



    objDataSet = new ODataSet(this.logger.getChannels(), this.logger);
    objDataSet.m_loggerImage = new OResponseData(byImage.length);
    objDataSet.setInterval(this.logger.getInterval());
    objDataSet.setLastLaunchTime(this.logger.getLastLaunchTime());
    System.out.println("Last Launch:" + objDateFormat.format(this.logger.getLastLaunchTime().getTime()));

    Calendar firstSampleCalendar = (Calendar)this.logger.getLastLaunchTime().clone();
    if (this.readoutInfo.getPreviousEOF() != 0L)
    {
      // Continues one interval after the last sample already taken; the interval is truncated to
      // whole milliseconds.
      firstSampleCalendar.setTimeInMillis(this.readoutInfo.getLastSampleTime() + (int)(this.logger.getInterval() * 1000.0D));
    }
    else
    {
      // On a first readout the first sample comes after the launch delay, and field 14
      // (milliseconds) is then cleared.
      firstSampleCalendar.add(14, this.logger.getDelay() * 1000);
      firstSampleCalendar.clear(14);
    }
    System.out.println("First Sample:" + objDateFormat.format(firstSampleCalendar.getTime()));
    objDataSet.setFirstSampleTime(firstSampleCalendar);
    objDataSet.setTZOffset(this.logger.getTZOffset());
    objDataSet.setRawTZOffset(this.logger.getRawTZOffset());

    this.logger.setLoggerParameters(new OLogger.OLoggerParameters(objDataSet, this.logger));

    for (int i = 0; i < objDataSet.getChannels().size(); i++)
    {
      OChannel objChannel = objDataSet.getChannels().get(i);
      objChannel.setFirstSampleTime(firstSampleCalendar);
      objChannel.setLoggerParameters(this.logger.getLoggerParameters());
      objChannel.setIntervals(this.logger.getIntervalCollection());
    }

    if (this.logger.getDataSet() != null)
      this.logger.setDataSet(0, objDataSet);
    else {
      this.logger.addDataSet(objDataSet);
    }

    try {
      // Bytes from the old EOF to the new one, plus the EOF marker rounded up to whole bytes: a
      // 12-bit marker adds 2.
      int iSize = iByteAddress - this.startByte;
      if (lEOFFound)
      {
        iSize += this.readoutInfo.getEOFBitSize() / 8;
        if (this.readoutInfo.getEOFBitSize() % 8 > 0)
          iSize++;
      }
      // Copies every byte read, although the response length set below covers only the range up to
      // the EOF.
      System.arraycopy(byImage, 0, objDataSet.m_loggerImage.m_byLoggerData, 0, iTotalBytesRead);

      objDataSet.m_loggerImage.setResponseLength(iSize);
      objDataSet.m_loggerImage.setBeginDataBlockAddress(iPreviousAddress);
      objDataSet.m_loggerImage.setBlocksReadFromBegin(iTotalBytesRead / 256);
    }
    catch (Exception e) {
      this.serialLogger.getOnsetSystem().writeLoggingMessage("ERROR IN ARRAY COPY");
      this.messenger.setErrorCode(1);
      this.messenger.setTaskComplete();
      return;
    }
    if (this.startByte == 0)
    {
      try {
        this.logger.parseSensorData(objDataSet, iTotalBytesRead, this.messenger);
      }
      catch (Exception e) {
        this.serialLogger.getOnsetSystem().writeLoggingMessage("ERROR IN FULL PARSE");
        this.messenger.setErrorCode(1);
        this.messenger.setTaskComplete();
        return;
      }

    }
    else
    {
      try
      {
        // The parse starts at the bit of the old EOF within the buffer, the same offset as the EOF
        // search.
        this.serialLogger.parsePartialData(this.logger.getDataSet(), this.readoutInfo.getLastSampleTime(), (iFirstDataBlockOffset << 3) + this.bitOffset, iTotalBytesRead, 
          this.messenger);
      }
      catch (Exception e) {
        this.serialLogger.getOnsetSystem().writeLoggingMessage("ERROR IN PARTIAL PARSE");
        this.messenger.setErrorCode(1);
        // Unlike the other errors, this path does not return, so the sample count and completion
        // code below still run and overwrite error code 1.
        this.messenger.setTaskComplete();
      }
    }




    // The sample count comes from the first enabled channel only.
    int iSamples = 0;
    for (int i = 0; i < objDataSet.getChannels().size(); i++)
    {
      OChannel objChannel = objDataSet.getChannels().get(i);
      if (objChannel.isEnabled())
      {
        iSamples = objChannel.getSampleCount();
        break;
      }
    }
    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Number of samples=" + iSamples);

    this.readoutInfo.setLastSampleTime((long)(objDataSet.getFirstSampleTime().getTimeInMillis() + (iSamples - 1) * this.logger.getInterval() * 1000.0D));

    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "New Last Sample Time: " + objDateFormat.format(new Date(this.readoutInfo.getLastSampleTime())));

    this.logger.getOnsetSystem().writeLoggingMessage(Level.FINER, "Setting Task Complete");

    // 2153 tells the caller the logger has stopped even though the readout succeeded.
    if (this.readoutInfo.isStopped())
      this.messenger.setErrorCode(2153);
    else {
      this.messenger.setErrorCode(0);
    }
    this.messenger.setTaskComplete();
  }

  /**
   * The EOF pointer divided by 256 gives its block number.
   */
  public int getCurrentEOFBlock() {
    return this.serialLogger.getDatafilePtr() / 256;
  }
}


/** Downloads the current logger data set.
 *
 */
public static class OReadout extends Thread
{
	private OLogger logger = null;
	private OMessenger messenger = null;
	private ODataSet dataSet;
	private OLoggerOSER oser;
	
	/** Creates the readout object.
	 * 
	 * @param oser The serial logger implementation that performs the reads.
	 * @param messenger Receives the progress, the error code and the completion of the readout.
	 * @param dataSet The dataset that the download goes into.
	 * @param logger The logger that will be downloaded. 
	 */
	protected OReadout(OLoggerOSER oser, OMessenger messenger, ODataSet dataSet, OLogger logger)
	{
		this.oser = oser;
		this.messenger = messenger;
		this.dataSet = dataSet;
		this.logger = logger;
	}
	
	@Override
	public void run()
	{
		int iModifiedEOFAddr = 0;
		int iModifiedWrapCount = 0;
		// The buffer is sized for the largest download, 4 MB.
		OResponseData loggerImage = new OResponseData(0x400000);	//Download can be a max of 4M bytes or 16384 blocks
		
		messenger.setErrorCode(0);
		
		// Log start of Reading readout.
		Calendar calendar = Calendar.getInstance();
		DateFormat dateFormat =
			DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
		String timeStamp = dateFormat.format(calendar.getTime());			
		logger.getOnsetSystem().writeLoggingMessage("Start of readout - Current time = " + timeStamp);

		// Check cancel
		if (messenger.getWorkerQuit())
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}
		
		//Data already exists in the data set. Do not download.
		if (dataSet.getLoggerImage() != null)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(2077);
			messenger.setTaskComplete();
			return;
		}

		//Set the logger image.
		dataSet.m_loggerImage = new OResponseData(logger.getMemorySize());

		//A delayed, held or triggered logger cannot be downloaded
		if (oser.isOnDelay() || oser.isOnHold() || oser.isOnTrigger())
		{
			oser.m_iLastStatus = 2074;
			messenger.setErrorCode(oser.m_iLastStatus);
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}
		//A logger without channels has nothing to download
		if (logger.getChannels().size() == 0)
		{
			messenger.setErrorCode(2086);
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		// Check cancel
		if (messenger.getWorkerQuit())
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		try
		{
			// the calls below throw these without declaring them
			if (false) throw (OException) null;
			if (!oser.readLoggerStatus())
			{
				oser.m_iLastStatus = 2014;
				messenger.setErrorCode(oser.m_iLastStatus);
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}
		}
		catch (OException e)
		{
			oser.m_iLastStatus = 2014;
			messenger.setErrorCode(oser.m_iLastStatus);
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		//Progress is reported every iSampling_Interval blocks
		int iSampling_Interval = Math.round(4.0f);

		// Retrieve the logger datafile pointer (it gives the address where the data currently ends)
		oser.loadCurrentEOFAddress();

		if (oser.isRunning())
		{
			ODataAddress curEOFAddr = new ODataAddress(oser);
			// The data end is kept in bits. The byte address is bits/8 and the bit offset is
			// bits%8, which is stored into the header copy.
			int tempDataIdx = (int)oser.m_lDataEndBits/8;
			curEOFAddr.iAddress = tempDataIdx;
			tempDataIdx = (int)(oser.m_lDataEndBits % 8);
			curEOFAddr.byBitOffset = (byte)tempDataIdx;
			oser.setDatafilePtrInHeader(curEOFAddr);
		}

		// In case the current data pointer has not been updated after a power failure,
		// assume the whole memory is filled
		if (oser.isPowerFailed() && oser.m_lDataEndBits == 0L)
			oser.m_lDataEndBits = (long) (oser.getMemorySize() * 8);

		oser.getOnsetSystem().writeLoggingMessage("Current EOF address (bits) is " + oser.m_lDataEndBits);

		// Check cancel
		if (messenger.getWorkerQuit())
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		int iLastBlock = oser.getMemorySize()/256 -1;
		int iEndBlock;
		int iBlockIdx;
		if(oser.m_lDataEndBits == (long)(8*oser.getMemorySize()))
		{
			// Memory is exactly full: the end sits on a block boundary, so the last data block is
			// one before it. With 2048 bits per 256-byte block, 8192 bytes gives 65536/2048-1 =
			// 31.
			iBlockIdx = iEndBlock = (int)((oser.m_lDataEndBits/2048) -1);
		}
		else
		{
			iBlockIdx = iEndBlock = (int)(oser.m_lDataEndBits/2048);
		}

		int iIncBlockIdx;
		int iTotalBlocks;
		if (oser.isLoggerFull())
		{
			oser.m_lDataEndBits = (long)(8*oser.getMemorySize());
			// A full logger reads every block. The count is the last block index taken from the
			// memory size.
			iTotalBlocks = iIncBlockIdx = (int)((oser.m_lDataEndBits/2048) -1);
		}
		else
		{
			int iNextBlock = iBlockIdx+1;
			iIncBlockIdx = iNextBlock;
			iTotalBlocks = iNextBlock;
			// One block past the end is clamped to the last block, so reads stay inside memory.
			if(iNextBlock > iLastBlock)
			{
				iIncBlockIdx = iLastBlock;
				iTotalBlocks = iLastBlock;
			}
		}

		//Initialize the cache with the last block address
		oser.m_dataCache = new ODataCache(oser, iIncBlockIdx);

		// getStartOfData is shifted by 8 and then divided by 256. The header is read through this
		// block, so the first data block is cached too.
		int iStartBlock = (oser.getStartOfData() >> 8)/256;
		int iHeaderBlockCount = iStartBlock + 1;
		int iTotalBytes = 0;

		//Read the header blocks up to and including the first data block.
		int iBlocksRead;
		for (iBlocksRead = 0; iBlocksRead < iHeaderBlockCount; iBlocksRead++)
		{
			// Check cancel
			if (messenger.getWorkerQuit())
			{
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}

			//Get the logger response
			int iBytesRead = oser.readLoggerBlock(iBlocksRead,2);

			//One bad block read forces out of the readout. User can try again if they want.
			if (iBytesRead <= 0)
			{
				oser.cleanupCache();
				oser.m_iLastStatus = 2014;
				messenger.setErrorCode(oser.m_iLastStatus);
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}

			// First response - take the wrap count from the logger header.
			if (iBlocksRead == 0)
			{
				// The wrap count must be taken from block 0 before the polling loop compares
				// against it.
				oser.getLaunchParameters().setWrapCount(oser.readWrapCountFromHeader());
			}

			//Cache the page of data.
			oser.m_dataCache.addBlock(iBlocksRead,oser.m_objResponseData.m_byLoggerData,false);
			iTotalBytes += iBytesRead;
		}

		int iBlockToPoll = -1;
		int iNextBlockAfterPollBlock = -1;
		int iFoundEOF = 0;

		//If the logger is still recording
		if(oser.isRunning())
		{
			int iCurrentStartAddress = 0;
			short loopwrapCount = oser.readWrapCountFromHeader();
			// The logger keeps writing during the poll, so the end pointer is read up to 10 times.
			// The end counts as found only when the pointer stays in the block polled on the
			// previous pass.
			for (int iLoggerRunningLoopCtr = 0; iLoggerRunningLoopCtr < 10; iLoggerRunningLoopCtr++)
			{
				ODataAddress objEOFAddr = oser.getLoggerDatafilePtr();

				if (objEOFAddr.iAddress == -1)
				{
					oser.cleanupCache();
					oser.m_iLastStatus = oser.getLastStatus();
					if(oser.m_iLastStatus == 0)
						oser.m_iLastStatus = 2042;
					messenger.setErrorCode(oser.m_iLastStatus);
					messenger.setPercentComplete(0);
					messenger.setTaskComplete();
					return;
				}

				if (iLoggerRunningLoopCtr == 0)
				{
					iCurrentStartAddress = objEOFAddr.iAddress;
				}

				// Bytes 254 and 255 of a block are too close to its edge when samples come every 5
				// s or less. Waiting lets the pointer cross into the next block before that block
				// is read.
				if ((objEOFAddr.iAddress % 256) > 253 && logger.getLoggingInterval() <= 5.0)
				{
					try
					{
						logger.getOnsetSystem().writeLoggingMessage("---------->Sleeping 5 sec because close to edge of block");
						Thread.sleep(5000); //give the logger time to move past the block edge
					}
					catch(Exception ex) {}
				}
				else
				{	
					int iCachedBlockIndex = objEOFAddr.iAddress/256;

					// If the EOF is still in the block polled last time, the end of the data is found
					if (iCachedBlockIndex == iBlockToPoll)
					{
						// A pointer below the first address seen in this loop means writing
						// wrapped to the data start. The whole memory then counts as data, and the
						// wrap count in the image is rewritten later.
						if (objEOFAddr.iAddress < iCurrentStartAddress)	//It wrapped
						{
							oser.m_lDataEndBits = 8 * oser.getMemorySize();
							iModifiedWrapCount = 1;
						}

						if (oser.isLoggerFull())
						{
							// Once the logger is full or has wrapped, every block up to the last
							// one is read. Two are subtracted, which allows for the polled block
							// and the block after it, both already cached.
							iTotalBlocks = iLastBlock - (iBlocksRead -1) - 2;
							iIncBlockIdx = iLastBlock;
						}
						else if (iBlockToPoll == iStartBlock)
						{
							// A higher wrap count in the header than at the start of the loop
							// means the logger wrapped while being polled.
							if (loopwrapCount < oser.readWrapCountFromHeader())
							{
								iTotalBlocks = iLastBlock - (iBlocksRead -1) - 2;
								iIncBlockIdx = iLastBlock;
								iModifiedWrapCount = 1;
							}
							else
							{
								iTotalBlocks = iNextBlockAfterPollBlock - (iBlocksRead -1) - 2;
								iIncBlockIdx = iNextBlockAfterPollBlock;
							}
						}
						else if (iNextBlockAfterPollBlock == iStartBlock)
						{
							iTotalBlocks = iLastBlock - (iBlocksRead -1) - 2;
							iIncBlockIdx = iLastBlock;
						}
						else
						{
							iTotalBlocks = iNextBlockAfterPollBlock - (iBlocksRead -1) - 2;
							iIncBlockIdx = iNextBlockAfterPollBlock;
						}

						iFoundEOF = 1;
						iBlockIdx = iNextBlockAfterPollBlock;
						break;
					}

					if (iCachedBlockIndex < iBlockToPoll) // a wrap occurred
					{
						iModifiedWrapCount = 1;
					}

					//check if the address is still within the data acquisition buffer
					if (objEOFAddr.iAddress < oser.m_iLoggerHeaderSize || objEOFAddr.iAddress >= oser.getMemorySize())
					{ 
						iModifiedEOFAddr = 1;
						// the EOF address lies outside the data buffer, so no valid EOF was found
						iFoundEOF = 1;
						iBlockIdx = iEndBlock - 1;
						iTotalBlocks -= iBlocksRead - 1;
						break;
					}

					iBlockToPoll = iCachedBlockIndex;

					//Read the block that holds the EOF
					int iBytesRead = oser.readLoggerBlock(iBlockToPoll,2);
					if (iBytesRead <= 0)
					{
						oser.cleanupCache();
						oser.m_iLastStatus = 2014;
						messenger.setErrorCode(oser.m_iLastStatus);
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}

					// A block read again replaces its cached copy. Its bytes count toward
					// iTotalBytes only the first time.
					if (oser.m_dataCache.findInCache(iBlockToPoll))
					{
						oser.m_dataCache.addBlock(iBlockToPoll,oser.m_objResponseData.m_byLoggerData,true);
					}
					else
					{
						oser.m_dataCache.addBlock(iBlockToPoll,oser.m_objResponseData.m_byLoggerData,false);					
						iTotalBytes += oser.m_objResponseData.getResponseLength();
					}

					iNextBlockAfterPollBlock = iBlockToPoll + 1;

					//Wrap if needed
					if (iNextBlockAfterPollBlock > iLastBlock)
					{
						iNextBlockAfterPollBlock = iStartBlock;
					}

					//Read the block following the EOF block
					iBytesRead = oser.readLoggerBlock(iNextBlockAfterPollBlock,2);
					if (iBytesRead <= 0)
					{
						oser.cleanupCache();
						oser.m_iLastStatus = 2014;
						messenger.setErrorCode(oser.m_iLastStatus);
						messenger.setPercentComplete(0);
						messenger.setTaskComplete();
						return;
					}

					if (oser.m_dataCache.findInCache(iNextBlockAfterPollBlock))
					{
						oser.m_dataCache.addBlock(iNextBlockAfterPollBlock,oser.m_objResponseData.m_byLoggerData,true);
					}
					else
					{
						oser.m_dataCache.addBlock(iNextBlockAfterPollBlock,oser.m_objResponseData.m_byLoggerData,false);					
						iTotalBytes += oser.m_objResponseData.getResponseLength();
					}
				}//End check to make sure not reading too close to edge
			}//end for loop

			if (iFoundEOF == 0)
			{
				logger.getOnsetSystem().writeLoggingMessage("---------->Never Found EOF");
				oser.cleanupCache();
				oser.m_iLastStatus = 3001;
				messenger.setErrorCode(oser.m_iLastStatus);
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}
		}//end running check
		else
		{
			iBlockIdx = iEndBlock - 1;
		}

		//Read the remaining data blocks, wrapping back to the first data block
		long dTimeInML = Calendar.getInstance().getTimeInMillis();
		int iBaudRateAdjDownloadCount = 5;
		for (int iBlock = 0; iBlock <= iTotalBlocks; iBlock++)
		{
			// Check cancel
			if (messenger.getWorkerQuit())
			{
				messenger.setPercentComplete(0);
				messenger.setTaskComplete();
				return;
			}
				
			//Raise the COM speed for download
			if((oser.getOConnect() instanceof OConnectOSER) && ((OConnectOSER)oser.getOConnect()).getSpeed() == 38400
					&& iBaudRateAdjDownloadCount > 0 && !oser.m_bSlowSerial)
			{
				if(iBaudRateAdjDownloadCount > 3)
					oser.writeBaudRateCommand(2);
				else
					oser.writeBaudRateCommand(1);
				iBaudRateAdjDownloadCount--;
				logger.getOnsetSystem().writeLoggingMessage("Readout: Increasing COM speed, " + iBaudRateAdjDownloadCount + " more tries");
			}
			
			if(iBlock % iSampling_Interval == 0 && iBlock != 0)
			{
				int iBytesComplete = iBlock * 256;
				// The percentage is measured against the data end in bytes. 400 of 1600 bytes
				// gives 25. Values of 100 or more are not shown until the parse succeeds.
				long lPercentComplete = Math.round((double)iBytesComplete / (oser.m_lDataEndBits / 8) * 100.0);
				if(lPercentComplete < 100)
				{
					messenger.setPercentComplete((int)lPercentComplete);
					messenger.updateUIRead(iBytesComplete,(int)oser.m_lDataEndBits / 8);
				}
			}

			// Blocks are read in a circle: past iIncBlockIdx the index returns to the first data
			// block, so data that wrapped comes out in order.
			iBlockIdx++;
			if(iBlockIdx > iIncBlockIdx)
				iBlockIdx = iStartBlock;
			
			//Repeat until a full block of 256 bytes is read
			int iBytesRead;
			// Short reads are retried until a full 256-byte block arrives. A failed read (0 or
			// less) stops the readout.
			do{
				//Get the logger response
				iBytesRead =  oser.readLoggerBlock(iBlockIdx,2);
				if (iBytesRead <= 0)
				{
					oser.cleanupCache();
					oser.m_iLastStatus = 2014;
					messenger.setErrorCode(oser.m_iLastStatus);
					messenger.setPercentComplete(0);
					messenger.setTaskComplete();
					return;
				}
			}while(iBytesRead != 256);

			//Cache the page of data.
			if (oser.m_dataCache.findInCache(iBlockIdx))	//If already in the cache, need to replace
			{
				oser.m_dataCache.addBlock(iBlockIdx,oser.m_objResponseData.m_byLoggerData,true);
			}
			else
			{
				oser.m_dataCache.addBlock(iBlockIdx,oser.m_objResponseData.m_byLoggerData,false);					
				iTotalBytes += oser.m_objResponseData.getResponseLength();
			}
		}
		
		//Set the COM speed to default
		if(!oser.m_bSlowSerial)
		{
			logger.getOnsetSystem().writeLoggingMessage("Reducing COM speed");
			oser.writeBaudRateCommand(0);
		}
		
		//Calculate the total time
		dTimeInML = Calendar.getInstance().getTimeInMillis() - dTimeInML;
		dTimeInML = dTimeInML/1000;
		logger.getOnsetSystem().writeLoggingMessage("Total Readout time: " + dTimeInML + "seconds");

		// Check cancel
		if (messenger.getWorkerQuit())
		{
			messenger.setPercentComplete(0);
			messenger.setTaskComplete();
			return;
		}

		if (iModifiedEOFAddr != 0)
		{
			oser.replaceEndAddrInCache(oser.m_dataCache);
		}

		if (iModifiedWrapCount != 0)
		{
			oser.replaceWrapCountInCache(oser.m_dataCache);
		}
		
		loggerImage.m_byLoggerData = oser.m_dataCache.m_byDataBlocks;

		// Rounds the data end up past the block that holds it, then converts the block count to
		// bytes. 1000 bytes of data gives (3+2)<<8 = 1280. The result is capped at the memory
		// size.
		int iNewDataEndAddr = (int)(oser.m_lDataEndBits / 8 / 256 + 2) << 8;
		if(iNewDataEndAddr > oser.getMemorySize())
		{
			iNewDataEndAddr = oser.getMemorySize();
		}

		loggerImage.setResponseLength(iNewDataEndAddr);	//This will be the total of the full raw file size

		//Set the logger image
		dataSet.m_loggerImage = loggerImage;

		if (oser.isRunning())
		{
			// For a running logger, the end pointer just found goes into bytes 50–53 of the image.
			// Bytes 50–52 hold the byte address, high byte first, and byte 53 holds the bit
			// offset. This replaces the stale header value.
			byte[] byEvent = new byte[4];	//Data Endpointer
			byEvent[0] = (byte)(oser.m_lDataEndBits / 8 >> 16);
			byEvent[1] = (byte)((oser.m_lDataEndBits / 8 >> 8) & 0xFF);
			byEvent[2] = (byte)((oser.m_lDataEndBits / 8) & 0xFF);
			byEvent[3] = (byte)(oser.m_lDataEndBits % 8);

			dataSet.m_loggerImage.m_byLoggerData[50] = byEvent[0];
			dataSet.m_loggerImage.m_byLoggerData[51] = byEvent[1];
			dataSet.m_loggerImage.m_byLoggerData[52] = byEvent[2];
			dataSet.m_loggerImage.m_byLoggerData[53] = byEvent[3];
		}

		try
		{
			//Parse and convert the logger image data
			int iSampleCount = oser.parseSensorData(dataSet,iTotalBytes,messenger);

			logger.getOnsetSystem().writeLoggingMessage(Level.FINER,"Processed sample count = " + iSampleCount);
		}
		catch (OException e)
		{
			messenger.setPercentComplete(0);
			messenger.setErrorCode(e.getStatus());
			messenger.setTaskComplete();
			return;
		}

		oser.cleanupCache();
		// Cleanup and closing happen only after a successful parse. A parse failure returns with
		// the cache still set.
		oser.writeICommand();
		logger.getOConnect().close();

		messenger.setErrorCode(0);
		messenger.setPercentComplete(100);
		messenger.setTaskComplete();
	}
}

/**
 * Launches a serial logger on its own thread: stops it if it is logging, sets its clock, writes
 * the load, launch and logging times, the sample interval, the wrap setting and the description into
 * the launch parameters of its header, assigns the sensors and starts it. The messenger gets the progress
 * and, on failure, the logger's status code.
 */
public static class OLaunch extends Thread
{
	private final OMessenger messenger;
	private final OLaunchParameters params;
	private final OLoggerOSER logger;

	protected OLaunch(OMessenger messenger, OLaunchParameters params, OLoggerOSER logger)
	{
		this.messenger = messenger;
		this.params = params;
		this.logger = logger;
	}

	@Override
	public void run()
	{
		messenger.setPercentComplete(0);
		if (logger.isLaunched() && logger.writeDCommand() != 0) {
			fail();
			return;
		}
		if (logger.writeJCommand() != 0) {
			fail();
			return;
		}
		messenger.setPercentComplete(20);
		int now = logger.writeLCommand();
		if (now < 0) {
			fail();
			return;
		}
		messenger.setPercentComplete(40);
		int location = logger.m_byLoggerHeader == null ? -1 : logger.getTagIndex(TAG_LAUNCH_PARAMS_DATA, logger.m_byLoggerHeader, 4);
		if (location >= 0) {
			location += (logger.m_byLoggerHeader[location + 1] & 0x80) > 0 ? 3 : 2;
			int start = now + params.getDelay();
			// A command frame holds at most 15 data bytes: first the load, launch and logging
			// times, then the sample and sub-sample interval, the not-yet-triggered flag and the
			// wrap setting.
			byte[] times = java.nio.ByteBuffer.allocate(12).putInt(now).putInt(start).putInt(start).array();
			byte[] settings = java.nio.ByteBuffer.allocate(5).putShort((short) params.getLoggingInterval())
					.put((byte) 0).put((byte) 1).put((byte) (params.getWrapEnabled() ? 1 : 0)).array();
			if (logger.writeBCommand(location + LP_LOAD_TIME_OFFSET, times.length, times) != 0
					|| logger.writeBCommand(location + LP_SAMPLE_INTERVAL_OFFSET, settings.length, settings) != 0) {
				fail();
				return;
			}
			// The description follows, NUL-terminated and at most 161 bytes, as the header parser reads it.
			byte[] text = params.getLaunchDescription().getBytes();
			byte[] description = java.util.Arrays.copyOf(text, Math.min(text.length + 1, 161));
			if (!write(location + LP_LAUNCH_INFO_OFFSET, description)) {
				fail();
				return;
			}
		}
		// The sensor labels fill the room of the TAG_LP_LOCATION tag at the user area: per sensor
		// channel its serial number (4 bytes), channel (1 byte) and NUL-terminated label, as the
		// header parser reads them; the logger's channels without a label get a blank one.
		logger.setUpChannels(false);
		logger.fillInLocationsCollection(logger.getChannels());
		int labels = logger.getTagIndex(TAG_LP_LOCATION, logger.m_byLoggerHeader, logger.m_iUserAreaStart);
		if (labels >= 0) {
			java.io.ByteArrayOutputStream entries = new java.io.ByteArrayOutputStream();
			for (Object entry : logger.m_strLocations) {
				String[] label = (String[]) entry;
				entries.writeBytes(java.nio.ByteBuffer.allocate(5).putInt(Integer.parseInt(label[0])).put((byte) Integer.parseInt(label[1])).array());
				entries.writeBytes(label[2].getBytes());
				entries.write(0);
			}
			byte[] room = java.util.Arrays.copyOf(entries.toByteArray(), logger.getTagSize(labels, logger.m_byLoggerHeader));
			labels += (logger.m_byLoggerHeader[labels + 2] & 0x80) > 0 ? 4 : 3;
			if (!write(labels, room)) {
				fail();
				return;
			}
		}
		// a U30 station takes the alarms set in the launch window with its launch
		if (logger instanceof OLoggerUF769 && !((OLoggerUF769) logger).writeAlarmConfigurations()) {
			fail();
			return;
		}
		messenger.setPercentComplete(70);
		if (logger.writeRCommand() != 0 || logger.writeFCommand() != 0) {
			fail();
			return;
		}
		// the session ends ('I') and the port is closed, as after a readout, so it is free for the next job
		logger.closeLoggerConnection();
		messenger.setErrorCode(0);
		messenger.setPercentComplete(100);
		messenger.setTaskComplete();
	}

	/** Writes data at address in command frames of at most 15 data bytes; false when one fails. */
	private boolean write(int address, byte[] data)
	{
		for (int i = 0; i < data.length; i += 15) {
			int length = Math.min(15, data.length - i);
			if (logger.writeBCommand(address + i, length, java.util.Arrays.copyOfRange(data, i, i + length)) != 0) {
				return false;
			}
		}
		return true;
	}

	private void fail()
	{
		messenger.setErrorCode(logger.m_iLastStatus);
		messenger.setPercentComplete(0);
		messenger.setTaskComplete();
	}
}
}
