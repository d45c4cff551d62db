/*
 * Maps integer status codes to user-facing text through the one static method getMessage. The
 * codes fall into blocks of a thousand: warnings in the 1000s, errors in the 2000s, critical
 * errors in the 3000s and advisories in the 4000s, with 0 and 1 set apart for success and general
 * failure. getMessage switches on a code and returns one of three things: a fixed English literal,
 * a string read from the OLMessage resource bundle, or a bundle pattern filled by MessageFormat
 * with Brand names. The bundle is loaded once, when the class initializes, and every call shares
 * it.
 */
package RalreVan;

import Milebex.HOBOware;
import Milebex.view.Brand;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * OMessageLibrary.java: constant definitions for all messages from RalreVan, plus functions
 * to convert those codes into actual English language message strings.
 */
public class OMessageLibrary {
 
 // note: all the RalreVan resource bundles are consolidated into OLMessage
 protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");
 
 /**
  * Severity levels rise from 1 (advisory) to 4 (quit) and form a scale separate from the status
  * codes. getMessage never reads them, so SEVERITY_ADVISORY sharing the value 1 with
  * STATUS_GENERAL_FAILURE causes no clash in its switch.
  */
 public static final int         SEVERITY_QUIT          = 4;
 public static final int         SEVERITY_NO_LOGGER     = 3;
 public static final int         SEVERITY_WARNING       = 2;
 public static final int         SEVERITY_ADVISORY      = 1;
 
 /**
  * STATUS_SUCCESS (0) and STATUS_GENERAL_FAILURE (1) lie below every base, so they can never equal
  * a category code. 0 is also the error code an OMessenger starts with before any process calls
  * setErrorCode.
  */
 public static final int         STATUS_SUCCESS         = 0;
 public static final int         STATUS_GENERAL_FAILURE = 1;
 /**
  * STATUS_CODE_BASE and WARNINGS_BASE are both 1000. A warning such as WARNINGS_BASE+6 therefore
  * equals STATUS_CODE_BASE+6, 1006, so either name marks the start of the same range.
  */
 public static final int         STATUS_CODE_BASE       = 1000;
 public static final int         WARNINGS_BASE          = 1000;
 /**
  * Each category owns one block of a thousand: errors 2000-2999, critical errors 3000-3999 and
  * advisories 4000-4999. The thousands digit of a code thus names its category; for example,
  * OUT_OF_MEMORY is 3009, and 3009 / 1000 = 3, the critical block.
  */
 public static final int         ERROR_BASE             = 2000;
 public static final int         CRITICAL_BASE          = 3000;
 public static final int         ADVISORY_BASE          = 4000;
 
 /**
  * STATUS_CODE_MAX is the top of the advisory block (4000 + 999). The advisory codes defined below
  * reach only 4021.
  */
 public static final int         STATUS_CODE_MAX        = 4999;
 
 
 // ALL CONSTANTS REPRESENTING MESSAGES BETWEEN THIS LIBRARY
 // AND CALLERS ARE DEFINED HERE AS INTEGERS.
 //
 // Warnings/advisories are STATUS_CODE_BASE+1 to STATUS_CODE_BASE+999
 //  Numbers code is 4 digits, with interpretations:
 // 
 //  WARNINGS BASE
 public static final int    UPLOAD_HC0_FILES_NOT_UPLOADED = WARNINGS_BASE+1;
 /**
  * Resolves to 1002. Every constant in this block is WARNINGS_BASE plus an offset, so an offset
  * must stay below 1000 for the code to remain a warning.
  */
 public static final int    READOUT_INTERRUPTED           = WARNINGS_BASE+2; // if user clicks cancel during readout
 public static final int    COULD_NOT_CONTRUCT_DEFAULT_HEADER = WARNINGS_BASE+3; // advisory: no hc0 header for HOBOlink 
 /**
  * READOUT_WITH_STOP (1004) and READOUT_WITHOUT_STOP (1005) describe the two readout choices,
  * stopping the logger first or not. getMessage returns matching literal texts for them.
  */
 public static final int    READOUT_WITH_STOP             = WARNINGS_BASE+4; 
 public static final int    READOUT_WITHOUT_STOP          = WARNINGS_BASE+5; 
 /**
  * A warning-block code does not always report a problem: 1006 here and SETAPN_SUCCESSFUL (1021)
  * both describe outcomes that succeeded.
  */
 public static final int    READOUT_SUCCESSFUL            = WARNINGS_BASE+6; 
 public static final int    NO_DEVICES_ATTACHED           = WARNINGS_BASE+7; 
 /**
  * Resolves to 1009. The EEPROM codes 1009 to 1011 form a group; 1011 is the only warning whose
  * text comes back with unfilled placeholders.
  */
 public static final int    EEPROM_DATA_INVALID           = WARNINGS_BASE+9; // get this while trying to reconcile eeprom & ...
                                                                             // internal flash - generally caliibration data error
 public static final int    COULD_NOT_READ_EEPROM_DATA    = WARNINGS_BASE+10; // same situation: trying to help reconcile
 public static final int    INVALID_EEPROM_CHECKSUM       = WARNINGS_BASE+11; 
 public static final int    COULD_NOT_SELECT_SHUTTLE_BANK = WARNINGS_BASE+12; 
 public static final int    COULD_NOT_READ_FROM_SHUTTLE   = WARNINGS_BASE+13; 
 public static final int    NO_SHUTTLES_ATTACHED          = WARNINGS_BASE+14;
 public static final int    DATA_FILE_IS_NOT_SIGNED       = WARNINGS_BASE+15;
 /**
  * 1016. Its getMessage text is the bundle's general message for a text-file parsing error, not
  * wording about a column header.
  */
 public static final int    UNKNOWN_COLUMN_HEADER         = WARNINGS_BASE+16;
 public static final int    LOGGER_NO_NEW_DATA            = WARNINGS_BASE+17;
 /**
  * 1018 reports more than one memory wrap since the last readout, and 1019 reports a memory that
  * has completely filled. These are two distinct conditions with separate texts.
  */
 public static final int    LOGGER_WRAP_OCCURRED_LOST_DATA  = WARNINGS_BASE+18;
 public static final int    LOGGER_MEMORY_IS_FILLED         = WARNINGS_BASE+19;
 public static final int    FIRMWARE_UPDATE_FAILED          = WARNINGS_BASE+20;
 /**
  * 1021 is the highest warning code in use.
  */
 public static final int    SETAPN_SUCCESSFUL               = WARNINGS_BASE+21;
 //
 // ERRORS
 public static final int    LAUNCH_COULD_NOT_START_LOGGER   = ERROR_BASE+2; // failure to enable the device
 /**
  * 2003. Error offsets are not contiguous, so a new code has to be checked against all existing
  * values before use.
  */
 public static final int    LAUNCH_LOGGER_NOT_STOPPED       = ERROR_BASE+3; 
 public static final int    STOP_LOGGER_NOT_LOGGING         = ERROR_BASE+4; // logger is already stopped 
 public static final int    GENERAL_COULD_NOT_CONNECT_TO_LOGGER = ERROR_BASE+5; // general connection errors, any phase
 public static final int    INVALID_BITS_PER_SAMPLE_SIZE  = ERROR_BASE+6;
 public static final int    COULD_NOT_UPDATE_LOGGER_LOGGING_TIME = ERROR_BASE+7;
 public static final int    COULD_NOT_LAUNCH_LOGGER       = ERROR_BASE+8; 
 public static final int    COULD_NOT_STOP_LOGGER         = ERROR_BASE+9; // also for errors on HOLD  
 public static final int    COULD_NOT_ACCESS_LOGGERS_RTC  = ERROR_BASE+10; 
 public static final int    COULD_NOT_OPEN_LOGGER         = ERROR_BASE+11;
 public static final int    COULD_NOT_WRITE_TO_LOGGER     = ERROR_BASE+12; // I/O error 
 public static final int    COULD_NOT_READ_FROM_LOGGER    = ERROR_BASE+13; // I/O error
 public static final int    COULD_NOT_COMMUNICATE_WITH_LOGGER = ERROR_BASE+14; // I/O error
 public static final int    COULD_NOT_READ_LOGGER_HEADER  = ERROR_BASE+15; 
 public static final int    COULD_NOT_READOUT_ON_HOLD     = ERROR_BASE+16;
 public static final int    COULD_NOT_CREATE_TEMP_FILE    = ERROR_BASE+17;
 /**
  * 2018. Its text says no data points or events were found, so it reports an empty parse result,
  * not malformed input.
  */
 public static final int    PARSING_ERROR                 = ERROR_BASE+18;
 
 /**
  * Offsets jump from 18 to 42 here. The values serve only as identifiers, but they must all
  * differ, because getMessage uses them as case labels and duplicate case labels in a switch do
  * not compile.
  */
 public static final int    INVALID_DATA_READ_FROM_LOGGER   = ERROR_BASE+42;
 public static final int    INVALID_LOGGER_HEADER_CONTENTS  = ERROR_BASE+43;
 public static final int    INVALID_SHUTTLE_FLAGS           = ERROR_BASE+44;
 public static final int    INVALID_SHUTTLE_INFO_VERSION    = ERROR_BASE+45;
    // could not open the serial port, specifics in the exception text
 public static final int    COULD_NOT_OPEN_PORT             = ERROR_BASE+46;
    // could not open socket
 public static final int    COULD_NOT_OPEN_SOCKET           = ERROR_BASE+47;
 /**
  * 2048, a readout failure while reading data from the device. It is distinct from 2013,
  * COULD_NOT_READ_FROM_LOGGER, which has its own bundle text.
  */
 public static final int    ERROR_ON_LOGGER_READ            = ERROR_BASE+48;
 public static final int    READ_PAST_END_OF_FILE           = ERROR_BASE+49;  // looking for data too old, it has been wrapped
 public static final int    LOGGER_ALREADY_RUNNING          = ERROR_BASE+50;
 /**
  * 2051. Its text says the attached logger differs from the type selected, which sets it apart
  * from the serial-number check at 2065.
  */
 public static final int    LOGGER_TYPE_MISMATCH            = ERROR_BASE+51;
 public static final int    COULD_NOT_CONVERT_SAMPLE        = ERROR_BASE+52;
 public static final int    INVALID_INSTRUMENT_NUMBER       = ERROR_BASE+53;
   // thrown by instr assignment func in dev select dialog, or in read of assigned instruments 
 public static final int    COULD_NOT_ASSIGN_INSTRUMENTS    = ERROR_BASE+54;
 public static final int    FAILED_TO_READ_INSTRUMENT       = ERROR_BASE+55;
 public static final int    COULD_NOT_READ_SENSOR_BLOCK     = ERROR_BASE+56; // thrown by GetAllSensors() - in hc2
 //
 // filter test for host-implemented filtering after readout completed
 public static final int    FAILED_INCOMING_DATA_FILTER     = ERROR_BASE+59; 
 /**
  * 2060 and INSUFFICIENT_MEMORY_FOR_HEADER (2066) both report a shortage, for readout data and for
  * the header. The first returns a literal, while the second reads its text from the bundle.
  */
 public static final int    INSUFFICIENT_MEMORY_FOR_DATA    = ERROR_BASE+60;
 public static final int    FAILURE_TO_SET_LOGGER_CLOCK     = ERROR_BASE+61;
 public static final int    FAILURE_ON_CHANNEL_MAP          = ERROR_BASE+62;
 public static final int    LAUNCH_LOGGER_ON_BUTTON_START   = ERROR_BASE+63; // logger launch issue on button starts, from library gui code
 public static final int    ATTEMPT_TO_READ_PAST_EOF        = ERROR_BASE+64;
   // launch validation: the serial number reflecting the logger 
   // in the browser table, does not match the device now connected (browser not updated)
 public static final int    LOGGER_SERIAL_NUMBER_MISMATCH   = ERROR_BASE+65;
 public static final int    INSUFFICIENT_MEMORY_FOR_HEADER  = ERROR_BASE+66;
 public static final int    ACTIVE_BLUETOOTH_SESSION_DETECTED = ERROR_BASE+67;
 
 /**
  * 2073 and 2074 refuse current readings and readout depending on the logger's state. They carry
  * separate texts.
  */
 public static final int    CURRENT_READINGS_NOT_ALLOWED = ERROR_BASE+73;
 public static final int    READOUT_NOT_AVAILABLE        = ERROR_BASE+74;
 public static final int    ERROR_SIZE_ON_LOGGER_READOUT = ERROR_BASE+76;
 public static final int    READOUT_MEMORY_ALREADY_ALLOCATED = ERROR_BASE+77;
   // specific mod for hc2, logger can't handle the offset value
 public static final int    INVALID_EVENT_INTERVAL_OFFSET = ERROR_BASE+78;
   // specific mod for hc2, logger launch refused, but error on a specific channel ID 
   // (error is incomplete setup for a channel)
   // user should use RightClick, "Edit device config".  Errant channel may not be listed, make
   // sure all checked on editor before procceeding.
 public static final int    LOGGER_LAUNCHED_WITH_ERROR      = ERROR_BASE+79; 
 public static final int    FAILED_CRC_TEST                 = ERROR_BASE+80;
 public static final int    COULD_NOT_OBTAIN_BATTERY_CONDITION  = ERROR_BASE+81;
 public static final int    COULD_NOT_OBTAIN_LOGGER_STATUS      = ERROR_BASE+82;
 /**
  * 2083, whose text comes from the bundle, so it follows the bundle's locale.
  */
 public static final int    COULD_NOT_IDENTIFY_LOGGER       = ERROR_BASE+83; 
 // disable channel
 public static final int    COULD_NOT_DISABLE_CHANNEL       = ERROR_BASE+84;
 // validate logger status ID that failed, show in reponse dialog box
 public static final int    SENSOR_CONFIG_VALIDATION_FAILED           = ERROR_BASE+85;
 // Fatal to attempting to readout: no channels are logged at all, so no data has been collected
 public static final int    NO_CHANNELS_LOGGED_FOR_READOUT                    = ERROR_BASE+86;
 // HC2 readout specific
 public static final int    LAUNCH_PROGRESS_WINDOW_CLOSED                     = ERROR_BASE+87;
 /**
  * 2088 to 2090 are protocol-level failures: the reply was not an OSER packet, the logger did not
  * understand the command, or no reply came before the timeout.
  */
 public static final int    NO_PACKET_FOUND                                   = ERROR_BASE+88;
 public static final int    LOGGER_DID_NOT_UNDERSTAND                         = ERROR_BASE+89;
 public static final int    LOGGER_DID_NOT_RESPOND                            = ERROR_BASE+90;
 public static final int    COULD_NOT_WRITE_TO_DATAFILE                       = ERROR_BASE+91;
 public static final int    INVALID_HEADER_ON_LOGGER_LAUNCH                   = ERROR_BASE+92;
 /**
  * 2093 is the error twin of the advisory FAILURE_TO_FIND_EOF (4015). Both cover a missing
  * end-of-data marker, but this one's text says the readout cannot continue, while the advisory's
  * says it continues.
  */
 public static final int    FAILURE_TO_FIND_EOF_2                             = ERROR_BASE+93;   // (far) end-of-data marker
 
 /**
  * 2100 to 2102 all format a bundle pattern with Brand.COMPANY_NAME as the only argument, {0}.
  */
 public static final int    ERROR_WRITING_FIRMWARE          = ERROR_BASE+100;
 public static final int    ERROR_VERIFYING_FIRMWARE        = ERROR_BASE+101;
 public static final int    ERROR_INVALID_FIRMWARE_FILE     = ERROR_BASE+102;
 public static final int    SHUTTLE_ERROR_READING_FILE      = ERROR_BASE+103;
 public static final int    EEPROM_READ_ERROR_ON_LAUNCH     = ERROR_BASE+104;
 /**
  * 2150 and 2151 cover signed data files. A file with no signature at all is the warning
  * DATA_FILE_IS_NOT_SIGNED (1015), not an error.
  */
 public static final int    DATA_FILE_SIGNATURE_VERSION_PROBLEM = ERROR_BASE+150;
 public static final int    DATA_FILE_SIGNATURE_IS_CORRUPT      = ERROR_BASE+151;
   // logger wrapped before first readout occurred: some data nuked
 public static final int    ERROR_LOGGER_WRAPPED_BEFORE_READ    = ERROR_BASE+152;
   // end of data (in memory page/block) found, but logger is not running - why?
 public static final int    LOGGER_STOPPED_NOT_RUNNING          = ERROR_BASE+153;
 /**
  * 2154 to 2156 all have cases in getMessage. 2156 reads a user-oriented text from the bundle,
  * while the others use literals.
  */
 public static final int    DATA_TO_READ_EXCEEDS_LOGGER_MEM_SIZE = ERROR_BASE+154;
 public static final int    INVALID_HT_COMMAND_RESPONSE     = ERROR_BASE+155;
 public static final int    WRAP_SOD_ADDRESS_INVALID        = ERROR_BASE+156;
 /**
  * 2200, the largest error code defined.
  */
 public static final int    PERSISTENCE_RETRIEVAL_ERROR = ERROR_BASE+200;
 
 //
 // CRITICAL ERRORS
 // Critical, could require shut down or restart; severe enough to stop an attempted action
 public static final int     COULD_NOT_CATCH_EOF           = CRITICAL_BASE+1;
 // general catchall for invoking something not implemented:
 // system/library/dependancy does not support, or not implemented on this platform ...
 public static final int     FEATURE_NOT_IMPLEMENTED       = CRITICAL_BASE+2;
 /**
  * Critical codes run contiguously from 3001 to 3010.
  */
 public static final int     COULD_NOT_INSTANTIATE_LOGGER_OBJECT  = CRITICAL_BASE+3;
 public static final int     COULD_NOT_INSTANTIATE_CLASS_OBJECT   = CRITICAL_BASE+4;
 public static final int    COULD_NOT_INSTANTIATE_MEASURE_OBJECT  = CRITICAL_BASE+5;
 public static final int    LOGGER_HAS_BAD_BATTERY                = CRITICAL_BASE+6;
 /**
  * 3007. Its getMessage text spans two lines, split by an embedded newline.
  */
 public static final int    MISSING_HID_KERNEL_EXTENSION          = CRITICAL_BASE+7;
 //
 public static final int     INVALID_LOGGER_DATA_FILE      = CRITICAL_BASE+8;
 //
 public static final int    OUT_OF_MEMORY                  = CRITICAL_BASE+9;
 // disconnection-related ... if a device stops polling, is removed, or is missing for
 // any reason, notice coming from HIDListener is the device is missing.
 // could be: it may have been unplugged, the set up McHost has crashed, etc.
 public static final int    LOGGER_GONE_MISSING            = CRITICAL_BASE+10;
 // ADVISORY CODES
 // NOTE:  ADVISORY STATUS CODES (WARNINGS) MUST ALSO BE MAPPED INSIDE OSendStatus!
 public static final int    USER_CANCELLED_ACTION       = ADVISORY_BASE+1;
 /**
  * 4014. Advisory offsets jump from 1 to 14.
  */
 public static final int    RETRIEVING_HEADER_DATA      = ADVISORY_BASE+14;
  // hc2 dictionary values
 public static final int    FAILURE_TO_FIND_EOF         = ADVISORY_BASE+15;
 /**
  * 4016 describes much the same case as the critical FEATURE_NOT_IMPLEMENTED (3002). The value
  * alone chooses the category and which text is returned.
  */
 public static final int    NOT_IMPLEMENTED             = ADVISORY_BASE+16;
 /**
  * 4017 carries no message at all: getMessage returns Brand.COMPANY_NAME for it as is.
  */
 public static final int    MANUFACTURER_NAME           = ADVISORY_BASE+17;
 /**
  * 4018 and 4019 fall in the advisory range despite the ERROR_ prefix in their names. The numeric
  * value, not the name, sets the category.
  */
 public static final int    ERROR_LOGGER_HAS_BEEN_RELAUNCHED = ADVISORY_BASE+18;
 public static final int    ERROR_TOO_LONG_BETWEEN_READOUTS  = ADVISORY_BASE+19;
   // specific case in log header, for almost-but-not-quite-hc2-capable loggers
 public static final int    ERROR_DELAY_VALUE_IN_SHUTTLE_INFO  = ADVISORY_BASE+20;
 /**
  * 4021, the highest advisory code in use.
  */
 public static final int    TEMP_CHAN_DISABLED_SET_TO_TEN  = ADVISORY_BASE+21;
 
 //
 
 /**
  *  getMessage: constructs the actual message for the status code
  * 
  * @param idx  - the index into the error set
  * @return the error message as a string
  */
 public static String getMessage(int idx) {
     
     // Each case ends in a return, so no case falls through into the next. Any int with no
     // matching case goes to default, whether negative, in a gap between offsets, or above
     // STATUS_CODE_MAX.
     switch(idx) {
         //
         //  WARNINGS
         //  
         case STATUS_SUCCESS:
             return "Success";
         case STATUS_GENERAL_FAILURE:
             return "General Failure";
         // Literal cases such as this one return English text whatever the locale. Only the cases
         // that call olmessageBundle follow the locale the bundle was loaded for.
         case READOUT_INTERRUPTED:
             return "Logger readout was interrupted";
         case COULD_NOT_CONTRUCT_DEFAULT_HEADER:
             return "Could not construct the default logger header";                              
         case READOUT_WITH_STOP:
             return "Readout, stop logger first";
         case READOUT_WITHOUT_STOP:
             return "Readout, without stopping logger first";
         case READOUT_SUCCESSFUL:
             return "Readout completed successfully";
         case NO_DEVICES_ATTACHED:
             // MessageFormat fills {0} with Brand.PRODUCT_NAME and {1} with
             // Brand.COMPANY_SHORT_NAME. If the pattern lacks a placeholder, that argument is
             // simply unused. getString throws MissingResourceException when the key is not in the
             // bundle.
             return MessageFormat.format(olmessageBundle.getString("no.0.supported.devices.attached"),
                     Brand.PRODUCT_NAME, 
                     Brand.COMPANY_SHORT_NAME);
         case EEPROM_DATA_INVALID:
             return "The EEPROM data is invalid";
         case COULD_NOT_READ_EEPROM_DATA:
             return "Could not read EEPROM data from the logger";
         case INVALID_EEPROM_CHECKSUM:
             // params: value read, calculated value
             return "Error! Checksum failed on EEPROM read! - read value = {0} - calculated value = {1}";
         case COULD_NOT_SELECT_SHUTTLE_BANK:
             return "Could not select the target bank in the Shuttle.";
         case COULD_NOT_READ_FROM_SHUTTLE:
             return "Could not read data from the Shuttle";
         case NO_SHUTTLES_ATTACHED:
             // Same two arguments as 1007, with {0} Brand.PRODUCT_NAME and {1}
             // Brand.COMPANY_SHORT_NAME, applied to the shuttle pattern.
             return MessageFormat.format(olmessageBundle.getString("no.0.supported.shuttles.attached"),
                     Brand.PRODUCT_NAME,
                     Brand.COMPANY_SHORT_NAME); 
         case DATA_FILE_IS_NOT_SIGNED:
             // Plain concatenation with Brand.PRODUCT_NAME, with no bundle lookup, so this text is
             // not localized.
             return "This data file has not been digitally signed by " + Brand.PRODUCT_NAME;
         case UNKNOWN_COLUMN_HEADER:
             // Returned as stored in the bundle, without MessageFormat, so any quote or brace in
             // that text reaches the caller unchanged.
             return olmessageBundle.getString("an.error.occurred.while.parsing.text.file");
         case LOGGER_NO_NEW_DATA:
             return "The logger has accumulated no new data";
         case LOGGER_WRAP_OCCURRED_LOST_DATA:
             return "More than one wrap occurred since last readout - some data is not recoverable";        
         case LOGGER_MEMORY_IS_FILLED:
             return "The logger's memory has completely filled";
         case FIRMWARE_UPDATE_FAILED:
             // 1020 and 1021 both read their text straight from the bundle, unformatted.
             return olmessageBundle.getString("firmware.update.failed");
         case SETAPN_SUCCESSFUL:
            return olmessageBundle.getString("set.apn.success");
         //
         // ERRORS 
         // 
         case LAUNCH_COULD_NOT_START_LOGGER:
             return "Launch - could not start logger";
         case LAUNCH_LOGGER_NOT_STOPPED:
             return "Launch - logger is not stopped";
         case STOP_LOGGER_NOT_LOGGING:
             return "Stop logger - logger is not logging";
         case GENERAL_COULD_NOT_CONNECT_TO_LOGGER:
             return olmessageBundle.getString("could.not.connect.to.logger"); // full error text is in subsequent exception
         case INVALID_BITS_PER_SAMPLE_SIZE:
             return "Current reading - Invalid sample size bits";
         case COULD_NOT_UPDATE_LOGGER_LOGGING_TIME:
             return "Could not re-set logger start time";
         case COULD_NOT_LAUNCH_LOGGER:
             return "Could not launch the logger";
         case COULD_NOT_STOP_LOGGER:
             return "Could not stop the logger";
         case COULD_NOT_ACCESS_LOGGERS_RTC:
             return "Could not access the logger's RTC";
         case COULD_NOT_OPEN_LOGGER:
             // also parameterized with message from exception's message
             return olmessageBundle.getString("could.not.open.the.logger");
         case COULD_NOT_WRITE_TO_LOGGER:
             return "Could not write data to the device";
         case COULD_NOT_READ_FROM_LOGGER:
             // 2013 through 2016 read their texts from the bundle, while 2012 just above is a
             // fixed literal.
             return olmessageBundle.getString("could.not.read.data.from.the.device");
         case COULD_NOT_COMMUNICATE_WITH_LOGGER:
             return olmessageBundle.getString("could.not.communicate.with.the.device");
         case COULD_NOT_READ_LOGGER_HEADER:
             return olmessageBundle.getString("could.not.read.the.logger.header");
         case COULD_NOT_READOUT_ON_HOLD:
             return olmessageBundle.getString("could.not.readout.on.hold");
         case COULD_NOT_CREATE_TEMP_FILE:
             return "Could not create a temporary file to hold the logger image file";                                                                                                            
         case PARSING_ERROR:
             return "No data points or events were found in the file.";
         case INVALID_DATA_READ_FROM_LOGGER:
             return "Invalid data read from device";
         case INVALID_LOGGER_HEADER_CONTENTS:
             return "The logger header data is not valid tagged data structure";
         case INVALID_SHUTTLE_FLAGS:
             return "Invalid data returned from GETFLAGS command to shuttle";
         case INVALID_SHUTTLE_INFO_VERSION:
             // Three arguments: {0} and {1} both receive Brand.PRODUCT_NAME and {2} receives
             // Brand.COMPANY_NAME, so the pattern can name the product twice.
             return MessageFormat.format(olmessageBundle.getString("this.version.of.0.cannot.interpret.this.data"),
                     Brand.PRODUCT_NAME,
                     Brand.PRODUCT_NAME,
                     Brand.COMPANY_NAME);
         case COULD_NOT_OPEN_PORT:
             // The port failure reads its text from the bundle, while the socket failure below
             // returns a literal.
             return olmessageBundle.getString("could.not.open.serial.port");
         case COULD_NOT_OPEN_SOCKET:
             return "Could not open socket";
         case ERROR_ON_LOGGER_READ:
             return "Error reading out data from device";
         case LOGGER_ALREADY_RUNNING:
             return "Logger is already running - could not launch";
         case LOGGER_TYPE_MISMATCH:
             return "Logger attached does not match logger type selected";
         case COULD_NOT_CONVERT_SAMPLE:
             return "Could not convert raw data value to finished value";
         case INVALID_INSTRUMENT_NUMBER:
             return "Invalid instrument # on call for current reading";
         case FAILED_TO_READ_INSTRUMENT:
             return "Could not read selected instrument";
         case FAILED_INCOMING_DATA_FILTER:
             return "Incoming data failed filter test";
         case INSUFFICIENT_MEMORY_FOR_DATA:
             return "Insufficient memory available for readout";
         case FAILURE_TO_SET_LOGGER_CLOCK:
             return "Failure on setting logger's internal clock";
         case FAILURE_ON_CHANNEL_MAP:
             return "Failure on retrieval of channel map from logger";
         case LOGGER_SERIAL_NUMBER_MISMATCH:
             // 2065 reports the launch as aborted because the selected logger is no longer the one
             // connected.
             return "The selected logger is no longer connnected.  Launch was aborted.";
         case INSUFFICIENT_MEMORY_FOR_HEADER:
             return olmessageBundle.getString("header.exceeded.space");
         case ACTIVE_BLUETOOTH_SESSION_DETECTED:
             return olmessageBundle.getString("active.bluetooth.session");
         case CURRENT_READINGS_NOT_ALLOWED:
             return "Current readings not allowed in this logger state";
         case READOUT_NOT_AVAILABLE:
             return "Readout not available in this logger state";
         case ERROR_SIZE_ON_LOGGER_READOUT:
             return "Size error reading out the logger";
         case READOUT_MEMORY_ALREADY_ALLOCATED:
             return "Readout memory cannot be re-allocated";
         case INVALID_EVENT_INTERVAL_OFFSET:
             return "Readout failed - Event interval offset was invalid";
         case LOGGER_LAUNCHED_WITH_ERROR:
             // 2079 returns the bundle's text about a launch with an incomplete setup.
             return olmessageBundle.getString("logger.launched.with.incomplete.setup");
         case FAILED_CRC_TEST:
             return "CRC calculation on message exchange failed";
         case COULD_NOT_OBTAIN_BATTERY_CONDITION:
             return "Could not obtain the battery condition from logger";
         case COULD_NOT_OBTAIN_LOGGER_STATUS:
             return "Could not obtain the status from logger";
         case COULD_NOT_IDENTIFY_LOGGER:
             return olmessageBundle.getString("could.not.identify.the.logger.device");
         case COULD_NOT_DISABLE_CHANNEL:
             // The embedded newline breaks the text after "at least", leaving a trailing space at
             // the end of the first line.
             return "This channel cannot be disabled. There must be at least "
             + "\none channel enabled on each module.";
         case SENSOR_CONFIG_VALIDATION_FAILED:
             return "Verification of sensor configuration failed.  Try again";
         case NO_CHANNELS_LOGGED_FOR_READOUT:
             // 2086 and 2087 read their texts from the bundle.
             return olmessageBundle.getString("no.chans.logged.for.readout");
         case LAUNCH_PROGRESS_WINDOW_CLOSED:
             return olmessageBundle.getString("launch.progress.window.closed");
         case NO_PACKET_FOUND:
             return "The response was not an OSER packet";
         case LOGGER_DID_NOT_UNDERSTAND:
             return "The Logger did not understand the command";
         case LOGGER_DID_NOT_RESPOND:
             return "The Logger did not respond before timeout";
         case COULD_NOT_WRITE_TO_DATAFILE:
             return "Could not write data to logger file on permanent storage";  // logger dependant
         case INVALID_HEADER_ON_LOGGER_LAUNCH:
             return "Logger launch failed, could not establish valid header";
         case FAILURE_TO_FIND_EOF_2:
             return "No end-of-data detected - cannot continue with readout"; // fatal with hc2
         case ERROR_WRITING_FIRMWARE:
             // Each firmware case formats its own bundle key with the company name as {0}, so the
             // three messages can differ in wording while sharing the argument.
             return MessageFormat.format(olmessageBundle.getString("error.writing.firmware"), Brand.COMPANY_NAME);
         case ERROR_VERIFYING_FIRMWARE: 
             return MessageFormat.format(olmessageBundle.getString("error.verifying.firmware"), Brand.COMPANY_NAME);
         case ERROR_INVALID_FIRMWARE_FILE:
             return MessageFormat.format(olmessageBundle.getString("error.invalid.firmware"), Brand.COMPANY_NAME);
         case SHUTTLE_ERROR_READING_FILE:
             return olmessageBundle.getString("shuttle.error.reading.file");
         case EEPROM_READ_ERROR_ON_LAUNCH:
             // 2104 uses the same one-argument pattern as the firmware errors, with
             // Brand.COMPANY_NAME as {0}, for its own key.
             return MessageFormat.format(olmessageBundle.getString("eeprom.read.error.on.launch"), Brand.COMPANY_NAME);
         case DATA_FILE_SIGNATURE_VERSION_PROBLEM:
             // Concatenates Brand.PRODUCT_NAME into an English literal, like 1015, instead of
             // using a bundle pattern.
             return "The version of this signed data file is not supported by this version of " + Brand.PRODUCT_NAME;
         case DATA_FILE_SIGNATURE_IS_CORRUPT:
             // 2151 is a fixed literal, whereas 2150 above names the product.
             return "The digital signature generated for this data file indicates that the integrity of the file has been compromised"; 
         case ERROR_LOGGER_WRAPPED_BEFORE_READ:
             return "The logger data wrapped before the first readout occurred";
         case LOGGER_STOPPED_NOT_RUNNING:
             return "The logger is not running, has been stopped";
         case DATA_TO_READ_EXCEEDS_LOGGER_MEM_SIZE:
             return "The volume of data to be read from the device exceeds the memory size of that device";
         case INVALID_HT_COMMAND_RESPONSE:
             return "Error - invalid HT command response to a HT command";
         // wrap SOD address - more clearly put as a user message
         case WRAP_SOD_ADDRESS_INVALID:
             // 2156 reads its text from the bundle under the SOD.address.incorrect key.
             return olmessageBundle.getString("SOD.address.incorrect");
         // thrown by persistent store
         case PERSISTENCE_RETRIEVAL_ERROR:
             return "Persistent storage failed to return data.";
         // 
         //   
         // CRITICAL ERRORS
         //
         case COULD_NOT_INSTANTIATE_CLASS_OBJECT:
             // Case order need not follow numeric order: 3004 is listed before 3001 here, because
             // the switch matches by value alone.
             return "Could not create a Class object for dynamic loading";
         case COULD_NOT_CATCH_EOF:
             return "Readout Error - Could not isolate the data EOF";
         case FEATURE_NOT_IMPLEMENTED:
             return "The selected feature is not yet implemented";
         case COULD_NOT_INSTANTIATE_LOGGER_OBJECT:
             // Builds the base sentence from the bundle with Brand.PRODUCT_NAME as {0}. Only when
             // isBranded() is false does it append a space and a second bundle sentence, filled
             // with Brand.PRODUCT_NAME as {0} and Brand.COMPANY_NAME as {1}; otherwise the base
             // sentence is returned alone.
             String logType = MessageFormat.format(olmessageBundle.getString("logger.type.not.supported"), Brand.PRODUCT_NAME);
             if (!HOBOware.isBranded()) {
                 logType += " " + MessageFormat.format(olmessageBundle.getString("logger.type.not.supported2"), 
                      Brand.PRODUCT_NAME, Brand.COMPANY_NAME);    
             }
             return logType;
         case COULD_NOT_INSTANTIATE_MEASURE_OBJECT:                                      
             return "Could not load the necessary measurement object class";
         case LOGGER_HAS_BAD_BATTERY:
             return "The selected logger has a bad battery";
         case MISSING_HID_KERNEL_EXTENSION:
             // The embedded newline puts the support sentence, which names Brand.COMPANY_NAME, on
             // a second line.
             return "Mac USB HID driver stripping data - kernel extension required. \n"
             + "Contact Technical Support at " +Brand.COMPANY_NAME + ".";
         case INVALID_LOGGER_DATA_FILE:
             return "The data file provided is not a valid logger data file";
         case OUT_OF_MEMORY:
             return "Insufficient memory is available for the attempted activity";
         case LOGGER_GONE_MISSING:
             return "The logger has apparently disconnected from the bus";
         //
         // ADVISORY MESSAGES (in the 4000 range)
         //
         case RETRIEVING_HEADER_DATA:
             // 4014's text ends in an ellipsis, describing work in progress rather than a failure.
             return "Retrieving header data...";
         case FAILURE_TO_FIND_EOF:
             // Advisory 4015 says the readout goes on without an end-of-data marker, while error
             // 2093 says it cannot continue.
             return "No end-of-data detected - continuing with readout";
         case NOT_IMPLEMENTED:
             return "This feature or service not implemented";
         case MANUFACTURER_NAME:
             // Code 4017 yields only the company name, with no other wording.
             return Brand.COMPANY_NAME;
         case ERROR_LOGGER_HAS_BEEN_RELAUNCHED:
             // 4018 says a logger relaunched between readouts stops partial readouts, and 4019
             // reports data lost to a wrap after too long between readouts.
             return "Logger has been relaunched between readouts, partial readouts cannot continue";
         case ERROR_TOO_LONG_BETWEEN_READOUTS:
             // lost data nototification for C dictionary logger
             return "Too much time has elapsed between readouts, and the data has wrapped - some data is "
             + "no longer available to append in this readout";
         case ERROR_DELAY_VALUE_IN_SHUTTLE_INFO:
             // 4020 reports a shuttle-info delay larger than the interval.
             return "Error - the delay value from the SHUTTLE_INFO tag is greater than the interval";
         case TEMP_CHAN_DISABLED_SET_TO_TEN:
         	return "Temperature channel is disabled, setting the hard-coded raw temp value of 10\u00b0 C, ";
         default:
             // Every int without a case returns this text. That includes codes declared above that
             // have no case, such as UPLOAD_HC0_FILES_NOT_UPLOADED (1001), READ_PAST_END_OF_FILE
             // (2049), COULD_NOT_READ_SENSOR_BLOCK (2056), ATTEMPT_TO_READ_PAST_EOF (2064) and
             // USER_CANCELLED_ACTION (4001).
             return "Undefined error code/message";
     }
 }
 
}
