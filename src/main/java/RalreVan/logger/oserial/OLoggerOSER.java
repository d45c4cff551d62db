package RalreVan.logger.oserial;

import Milebex.Milebex_2;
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

/**
 * <p>Title:       	        Logger Serial (OSER) Interface Class</p>
 * <p>Description: 	        Base class for loggers that use the serial (OSER) interface.
 *                          It formats and interprets the buffers used by OSER devices.
 * </p>
 */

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
    private static final HashMap sensorNameMap = new HashMap() { };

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
        final Preferences preferences = Preferences.userNodeForPackage(Milebex_2.class);
        // The serial timing comes from the user preference saved under the Milebex_2 package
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


}
