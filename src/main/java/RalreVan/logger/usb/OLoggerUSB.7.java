package RalreVan.logger.usb;
import RalreVan.logger.OLogger;
import RalreVan.logger.headertags.OTagData;

/**
 * Base class for USB loggers that adds a readable name lookup for header tag IDs. Subclasses
 * inherit getTagName unchanged unless they override it.
 */
public abstract class OLoggerUSB extends OLogger {

    //**************************************************************************
   
    /**
     * getTagName
     * 
     * Returns the name of the tag in the given row, optionally followed by
     * its ID in hex.
     * 
     * @param rowData
     * @param showHex
     * @return the tag name, or "UNDEFINED_TAG" for an unknown ID
     */
    public String getTagName(OTagData rowData, Boolean showHex) {
        // Starts empty so that each case below can append its name. The text is then either
        // returned as it is or given the hex suffix.
        String desc = "";
        
        // Only IDs listed here get a name. Gaps in the sequence fall through to the default, for
        // example 0x8810, 0x882F, 0x883A, 0x8846 and 0x8852. A null rowData throws a
        // NullPointerException here, before any name is chosen.
        switch (rowData.getTagID()) {
            case 0x8801: //TAG_USB_VID
                desc += "TAG_USB_VID";
                break;
            case 0x8802: //TAG_USB_PID
                desc += "TAG_USB_PID";
                break;
            case 0x8803: //TAG_USB_VERSION
                desc += "TAG_USB_VERSION";
                break;
            case 0x8804: //TAG_USB_MFG
                desc += "TAG_USB_MFG";
                break;
            case 0x8805: //TAG_USB_PRODUCT
                desc += "TAG_USB_PRODUCT";
                break;
            case 0x8806: //TAG_USB_SERIAL
                desc += "TAG_USB_SERIAL";
                break;
            case 0x8807: //TAG_START_TIME
                desc += "TAG_START_TIME";
                break;
            case 0x8808: //TAG_INTERVAL
                desc += "TAG_INTERVAL";
               break;
            case 0x8809: //TAG_DELAY
                desc += "TAG_DELAY";
                break;
            case 0x880A: //TAG_DESCRIPTION 
                desc += "TAG_DESCRIPTION";
                break;
            case 0x880B: //TAG_ENABLED
                desc += "TAG_ENABLED";
                break;
            case 0x880C: //TAG_SELECTED
                desc += "TAG_SELECTED";
                break;
            case 0x880D: //TAG_START_OF_DATA
                desc += "TAG_START_OF_DATA";
                break;
            case 0x880E: //TAG_LAUNCH_COUNT
                desc += "TAG_LAUNCH_COUNT";
                break;
            case 0x880F: //TAG_CREATION_DATE
                desc += "TAG_CREATION_DATE";
                break;
            case 0x8811: //TAG_GROUP_END
                desc +=  "TAG_GROUP_END";
                break;
            case 0x8812: //TAG_START_TZ_OFFSET
                desc +=  "TAG_START_TZ_OFFSET";
                break;
            case 0x8813: //TAG_START_TZ_IS_DST
                desc +=  "TAG_START_TZ_IS_DST";
                break;
            case 0x8814: //TAG_START_TZ_STRING
                desc +=  "TAG_START_TZ_STRING";
                break;
            case 0x8815: //TAG_EVENT_CHANNEL
                desc +=  "TAG_EVENT_CHANNEL";
                break;
            case 0x8816: //TAG_CHANNEL
                desc +=  "TAG_CHANNEL";
                break;
            case 0x8817: //TAG_GROUP_INDEX
                desc +=  "TAG_GROUP_INDEX";
                break;
            case 0x8818: //TAG_PROPERTY
                desc +=  "TAG_PROPERTY";
                break;
            case 0x8819: //TAG_EVENT_VALUE
                desc +=  "TAG_EVENT_VALUE";
                break;
            case 0x881A: //TAG_ATTACHMENT
                desc +=  "TAG_ATTACHMENT";
                break;
            case 0x881B: //TAG_DTF_BEHAVIOR
                desc +=  "TAG_DTF_BEHAVIOR";
                break;
            case 0x881C: //TAG_DTF_VERSION
                desc +=  "TAG_DTF_VERSION";
                break;
            case 0x881D: //TAG_END_OF_HEADER
                desc +=  "TAG_END_OF_HEADER";
                break;
            case 0x881E: //TAG_START_BATTERY
                desc +=  "TAG_START_BATTERY";
                break;
            case 0x881F: //TAG_DEVICE_SIZE
                desc +=  "TAG_DEVICE_SIZE";
                break;
            case 0x8820: //TAG_ATTACHMENT_NAME
                desc +=  "TAG_ATTACHMENT_NAME";
                break;
            case 0x8821: //TAG_UNIT
                desc +=  "TAG_UNIT";
                break;
            case 0x8822: //TAG_SHUTTLE_INFO
                desc +=  "TAG_SHUTTLE_INFO";
                break;
            case 0x8823: //TAG_LOCKOUT_LOW
                desc +=  "TAG_LOCKOUT_LOW";
                break;
            case 0x8824: //TAG_LOCKOUT_HIGH
                desc +=  "TAG_LOCKOUT_HIGH";
                break;
            case 0x8825: //TAG_ALARM_HIGH
                desc +=  "TAG_ALARM_HIGH";
                break;
            case 0x8826: //TAG_ALARM_LOW
                desc +=  "TAG_ALARM_LOW";
                break;
            case 0x8827: //TAG_ALARM_STYLE
                desc +=  "TAG_ALARM_STYLE";
                break;
            case 0x8828: //TAG_INTERVAL_GROUP
                desc +=  "TAG_INTERVAL_GROUP";
                break;
            case 0x8829: //TAG_POINTS
                desc +=  "TAG_POINTS";
                break;
            case 0x882A: //TAG_OBJECT_ID
                desc +=  "TAG_OBJECT_ID";
                break;
            case 0x882B: //TAG_ALARM_LOW_REAL
                desc +=  "TAG_ALARM_LOW_REAL";
                break;
            case 0x882C: //TAG_ALARM_HIGH_REAL
                desc +=  "TAG_ALARM_HIGH_REAL";
                break;
            case 0x882D: //TAG_ALARM_LOW_DISPLAY
                desc +=  "TAG_ALARM_LOW_DISPLAY";
                break;
            case 0x882E: //TAG_ALARM_HIGH_DISPLAY
                desc +=  "TAG_ALARM_HIGH_DISPLAY";
                break;
            case 0x8830: //TAG_EEPROM
                desc +=  "TAG_EEPROM";
                break;
            case 0x8831: //TAG_CHANNEL_CALIB
                desc +=  "TAG_CHANNEL_CALIB";
                break;
            case 0x8832: //TAG_CRYSTAL_CALIB
                desc +=  "TAG_CRYSTAL_CALIB";
                break;
            case 0x8833: //TAG_CALIBRATION_DATE
                desc +=  "TAG_CALIBRATION_DATE";
                break;
            case 0x8834: //TAG_LAUNCHER
                desc +=  "TAG_LAUNCHER";
                break;  
            case 0x8835: //TAG_RELAUNCH_COMMANDS
                desc +=  "TAG_RELAUNCH_COMMANDS";
                break; 
            case 0x8836: //TAG_LINEAR_SCALE_X0
                desc +=  "TAG_LINEAR_SCALE_X0";
                break;   
            case 0x8837: //TAG_LINEAR_SCALE_X1
                desc +=  "TAG_LINEAR_SCALE_X1";
                break;   
            case 0x8838: //TAG_LINEAR_SCALE_Y0
                desc +=  "TAG_LINEAR_SCALE_Y0";
                break;   
            case 0x8839: //TAG_LINEAR_SCALE_Y1
                desc +=  "TAG_LINEAR_SCALE_Y1";
                break;   
            // From this case on, many names end in ": ". With showHex set, the suffix is appended
            // after that text, so 0x883B gives "TAG_USERNAME:  (0x883B)" with two spaces. Callers
            // that parse or compare the returned text must allow for both forms.
            case 0x883B: //TAG_USERNAME
                desc +=  "TAG_USERNAME: ";
                break;      
            case 0x8840: //TAG_OSER_READOUT_EVENT
                desc +=  "TAG_OSER_READOUT_EVENT";
                break;    
            case 0x8841: //TAG_DATAFILE_POINTER
                desc +=  "TAG_DATAFILE_POINTER";
                break;   
            case 0x8842: //TAG_DATAFILE_USED
                desc +=  "TAG_DATAFILE_USED";
                break;   
            case 0x8843: //TAG_LOGGER_SERIAL
                desc +=  "TAG_LOGGER_SERIAL";
                break;   
            case 0x8844: //TAG_SHUTTLE_CLOCK
                desc +=  "TAG_SHUTTLE_CLOCK";
                break;   
            case 0x8845: //TAG_LOGGER_CLOCK
                desc +=  "TAG_LOGGER_CLOCK";
                break; 
            case 0x8848: //TAG_LOGGER_BATTERY
                desc +=  "TAG_LOGGER_BATTERY";
                break;
            case 0x8849: //TAG_SHUTTLE_MAIN_BATT
                desc +=  "TAG_SHUTTLE_MAIN_BATT";
                break;  
            case 0x884E: //TAG_USB_READOUT_EVENT
                desc += "TAG_USB_READOUT_EVENT";
                break; 
            case 0x884F: //TAG_START_OF_INDEX
                desc += "TAG_START_OF_INDEX";
                break;
            case 0x8850: //TAG_SHUTTLE_BACKUP_BATT
                desc += "TAG_SHUTTLE_BACKUP_BATT";
                break;
            case 0x8851: //TAG_SHUTTLE_TEMP
                desc += "TAG_SHUTTLE_TEMP";
                break; 
            case 0x8853: //TAG_PREV_READOUT_TOTAL
                desc += "TAG_PREV_READOUT_TOTAL";
                break; 
            case 0x8854: //TAG_START_BACKUP_BATTERY
                desc += "TAG_START_BACKUP_BATTERY";
                break; 
            case 0x8858: //TAG_ACCEL_CALIB
                desc += "TAG_ACCEL_CALIB";
                break; 
            case 0x8859: //TAG_GAIN
                desc += "TAG_GAIN";
                break; 
            case 0x885A:  //TAG_INTERVAL_DIVISOR
                desc += "TAG_INTERVAL_DIVISOR";
                break; 
            case 0x885B: //TAG_PHASE_CALIB
                desc += "TAG_PHASE_CALIB";
                break; 
            case 0x885C: //TAG_RELAY_NORMALLY_CLOSED
                desc += "TAG_RELAY_NORMALLY_CLOSED: ";
                break; 
            case 0x885D: //TAG_KEEP_RELAY_TRIPPED
                desc += "TAG_KEEP_RELAY_TRIPPED: ";
                break; 
            case 0x885E: //TAG_RELAY_ON_LOW_BATT
                desc += "TAG_RELAY_ON_LOW_BATT: ";
                break; 
            case 0x885F: //TAG_DISPLAY_METRIC
                desc += "TAG_DISPLAY_METRIC: ";
                break; 
            case 0x8860: //TAG_EEPROM_SERIAL_STRING
                desc += "TAG_EEPROM_SERIAL_STRING: ";
                break; 
            case 0x8861: //TAG_SAMPLE_INTERVAL
                desc += "TAG_SAMPLE_INTERVAL: ";
                break;
            case 0x8862: //TAG_TRIGGER_THRESHOLD
                desc += "TAG_TRIGGER_THRESHOLD: ";
                break; 
            case 0x8863: //TAG_WRAP
                desc += "TAG_WRAP: ";
                break; 
            case 0x8864: //TAG_DA_DATA
                desc += "TAG_DA_DATA: ";
                break; 
            case 0x8865: //TAG_DA_ID
                desc += "TAG_DA_ID: ";
                break; 
            case 0x8866: //TAG_DA_RAW_SERIES
                desc += "TAG_DA_RAW_SERIES: ";
                break; 
            case 0x8867: //TAG_DA_SERIAL
                desc += "TAG_DA_SERIAL: ";
                break; 
            case 0x8868: //TAG_DA_SUB_SERIAL
                desc += "TAG_DA_SUB_SERIAL: ";
                break;
            case 0x8869: //TAG_DA_VERSION
                desc += "TAG_DA_VERSION: ";
                break; 
            case 0x886A: //TAG_DA_SERIES_NAME
                desc += "TAG_DA_SERIES_NAME: ";
                break; 
            case 0x886B: //TAG_DA_PARAMS
                desc += "TAG_DA_PARAMS: ";
                break; 
            case 0x886C: //TAG_DA_SERIES_NOTES
                desc += "TAG_DA_SERIES_NOTES: ";
                break; 
            case 0x886D: //TAG_WATER_DENSITY
                desc += "TAG_WATER_DENSITY: ";
                break; 
            case 0x886E: //TAG_WATER_TEMP
                desc += "TAG_WATER_TEMP: ";
                break; 
            case 0x886F: //TAG_TEMPERATURE_TRIM
                desc += "TAG_TEMPERATURE_TRIM: ";
                break;
            case 0x8870:  //TAG_FILTER_DATA
                desc += "TAG_FILTER_DATA: ";
                break;
            case 0x8871: //TAG_FILTER_RAW_SERIES
                desc += "TAG_FILTER_RAW_SERIES: ";
                break;
            case 0x8872: //TAG_FILTER_SERIAL
                desc += "TAG_FILTER_SERIAL: ";
                break;
            case 0x8873: //TAG_FILTER_SUB_SERIAL
                desc += "TAG_FILTER_SUB_SERIAL: ";
                break;
            case 0x8874: //TAG_FILTER_SOURCE
                desc += "TAG_FILTER_SOURCE: ";
                break;
            case 0x8875: //TAG_FILTER_PROPERTY
                desc += "TAG_FILTER_PROPERTY: ";
                break;
            case 0x8876: //TAG_FILTER_SERIES_NAME
                desc += "TAG_FILTER_SERIES_NAME: ";
                break;
            case 0x8877: //TAG_FILTER_TYPE
                desc += "TAG_FILTER_TYPE: ";
                break;
            case 0x8878: //TAG_FILTER_MULTIPLIER
                desc += "TAG_FILTER_MULTIPLIER: ";
                break;
            case 0x8879: //TAG_FILTER_BASE_INTERVAL
                desc += "TAG_FILTER_BASE_INTERVAL: ";
                break;
            case 0x887A: //TAG_EEPROM_ID
                desc += "TAG_EEPROM_ID";
                break;
            case 0x887B: //TAG_EEPROM_REV
                desc += "TAG_EEPROM_REV";
                break;
            case 0x887C: //TAG_DEVICE_FW_ID
                desc += "TAG_DEVICE_FW_ID";
                break;
            case 0x887D: //TAG_DEVICE_FW_MINOR
                desc += "TAG_DEVICE_FW_MINOR";
                break;
            // Both 0x887E and 0x887F return the same "TAG_RESERVED" text. The name alone cannot
            // tell them apart, but the hex suffix can.
            case 0x887E: //TAG_RESERVED
                desc += "TAG_RESERVED";
                break;
            // This case has no trailing name comment. Its only difference from 0x887E is the ID,
            // and both produce the same output.
            case 0x887F:
                desc += "TAG_RESERVED";
                break;
            // 0x8888 sits outside the otherwise ascending run of IDs. Its partner, TAG_GROUP_END,
            // is 0x8811, so a group start and end pair do not share an ID range.
            case 0x8888: //TAG_GROUP_START
                desc +=  "TAG_GROUP_START";
                break;
            case 0x8890: //TAG_CHANNEL_BITSIZE
                desc += "TAG_CHANNEL_BITSIZE: ";
                break;
            case 0x8891: //TAG_STOP_TIME
                desc += "TAG_STOP_TIME: ";
                break;
            case 0x8892: //TAG_STOP_BTN
                desc += "TAG_STOP_BTN: ";
                break;
            case 0x8893: //TAG_STEALTH_MODE
                desc += "TAG_STEALTH_MODE: ";
                break;
            case 0x8894: //TAG_PULSE_LOCKOUT
                desc += "TAG_PULSE_LOCKOUT: ";
                break;
            case 0x8895: //TAG_CHANNEL_EVENT_NAME
                desc += "TAG_CHANNEL_EVENT_NAME: ";
                break;
            case 0x8896: //TAG_CHANNEL_OPEN_NAME
                desc += "TAG_CHANNEL_OPEN_NAME: ";
                break;
            case 0x8897: //TAG_CHANNEL_CLOSED_NAME
                desc += "TAG_CHANNEL_CLOSED_NAME: ";
                break;
            case 0x8898: //TAG_CHANNEL_RUNTIME_NAME
                desc += "TAG_CHANNEL_RUNTIME_NAME: ";
                break;
            case 0x8899: //TAG_CHANNEL_RUNTIME_UNITS
                desc += "TAG_CHANNEL_RUNTIME_UNITS: ";
                break;
            case 0x889A: //TAG_CHANNEL_UNITS_DESCRIPTION
                desc += "TAG_CHANNEL_UNITS_DESCRIPTION: ";
                break;
            case 0x889B: //TAG_CHANNEL_DEVICE_TYPE
                desc += "TAG_CHANNEL_DEVICE_TYPE: ";
                break;
            case 0x889C: //TAG_CHANNEL_SCALING_SELECTOR
                desc += "TAG_CHANNEL_SCALING_SELECTOR: ";
                break;
            case 0x889D: //TAG_LOCKOUT_TIME
                desc += "TAG_LOCKOUT_TIME: ";
                break;
            case 0x889E: //TAG_LOCKOUT_MAP
                desc += "TAG_LOCKOUT_MAP: ";
                break;
            case 0x889F: //TAG_MAX_PULSE_FREQUENCY
                desc += "TAG_MAX_PULSE_FREQUENCY: ";
                break;
            case 0x88A0: //TAG_BHW_VERSION
                desc += "TAG_BHW_VERSION: ";
                break;
            case 0x88A1: //TAG_UNIT_SCALE_TEXT
                desc += "TAG_UNIT_SCALE_TEXT: ";
                break;
            case 0x88A2: //TAG_LCD_TOU_MODE
                desc += "TAG_LCD_TOU_MODE: ";
               break;
            case 0x88A3: //TAG_STATE_POWER_SAVE_MODE
                desc += "TAG_STATE_POWER_SAVE_MODE: ";
                break;
            case 0x88A4: //TAG_STATE_CALIBRATION_OPTION
                desc += "TAG_STATE_CALIBRATION_OPTION: ";
                break;
            case 0x88A5: //TAG_LOCKOUT_TIME32
                desc += "TAG_LOCKOUT_TIME32: ";
                break;
            case 0x88A6: //TAG_LCD_SCALE
                desc += "TAG_LCD_SCALE: ";
                break;
            // The five Steinhart-Hart names carry no ": " suffix, unlike the neighbouring entries.
            // The hex form for 0x88A7 is therefore "TAG_STEINHART_HART_A (0x88A7)" with a single
            // space.
            case 0x88A7: //TAG_STEINHART_HART_A
                desc += "TAG_STEINHART_HART_A";
                break;
            case 0x88A8: //TAG_STEINHART_HART_B
                desc += "TAG_STEINHART_HART_B";
                break;
            case 0x88A9: //TAG_STEINHART_HART_C
                desc += "TAG_STEINHART_HART_C";
                break;
            case 0x88AA: //TAG_STEINHART_HART_D
                desc += "TAG_STEINHART_HART_D";
                break;
            case 0x88AB: //TAG_STEINHART_HART_OHMS
                desc += "TAG_STEINHART_HART_OHMS";
                break;
            case 0x88B0: //TAG_MIN_MAX_AVG_STDDEV
                desc += "TAG_MIN_MAX_AVG_STDDEV: ";
                break;
            case 0x88B1: //TAG_BTN_RESTART
                desc += "TAG_BTN_RESTART: ";
                break;
            case 0x88B2: //TAG_ALARM_HYSTERESIS_MODE
                desc += "TAG_ALARM_HYSTERESIS_MODE: ";
                break;
            case 0x88B3: //TAG_MAINTAIN_ALARM_MODE
                desc += "TAG_MAINTAIN_ALARM_MODE: ";
                break;
            case 0x88B4: //TAG_ALARM_BURST_MODE
                desc += "TAG_ALARM_BURST_MODE: ";
                break;
            case 0x88B5: //TAG_CHANNEL_NAME
                desc += "TAG_CHANNEL_NAME: ";
                break;
            case 0x88B6: //TAG_GROUP_NAME
                desc += "TAG_GROUP_NAME: ";
                break;
            case 0x88B7: //TAG_START_TYPE
                desc += "TAG_START_TYPE: ";
                break;
            case 0x88B8: //TAG_STOP_TYPE
                desc += "TAG_STOP_TYPE: ";
                break;
            case 0x88B9: //TAG_LOGGER_LOCATION_LAT
                desc += "TAG_LOGGER_LOCATION_LAT: ";
                break;
            case 0x88BA: //TAG_LOGGER_LOCATION_LONG
                desc += "TAG_LOGGER_LOCATION_LONG: ";
                break;
            case 0x88BB: //TAG_ADVERTISEMENT_INTERVAL
                desc += "TAG_ADVERTISEMENT_INTERVAL: ";
                break;
            case 0x88BC: //TAG_LOG_STATS_ONLY
                desc += "TAG_LOG_STATS_ONLY: ";
                break;
            case 0x88BD: //TAG_INTERFACE_FW_VERSION
                desc += "TAG_INTERFACE_FW_VERSION: ";
                break;
            case 0x88BE: //TAG_CHANNEL_STATISTICS
                desc += "TAG_CHANNEL_STATISTICS: ";
                break;
            case 0x88BF: //TAG_CHANNEL_CAL_MULTIPLIER
                desc += "TAG_CHANNEL_CAL_MULTIPLIER: ";
                break;
            case 0x88C0: //TAG_CHANNEL_CAL_OFFSET
                desc += "TAG_CHANNEL_CAL_OFFSET: ";
                break;
            case 0x88C1: //TAG_ALARM_CHIRP_PROPERTIES
                desc += "TAG_ALARM_CHIRP_PROPERTIES: ";
                break;
            case 0x88C2: //TAG_USE_CO2_AUTO_CAL
                desc += "TAG_USE_CO2_AUTO_CAL: ";
                break;
            case 0x88C3: //TAG_USE_CO2_ALT_COMPENSATION
                desc += "TAG_USE_CO2_ALT_COMPENSATION: ";
                break;
            case 0x88C4: //TAG_ALTITUDE_VALUE
                desc += "TAG_ALTITUDE_VALUE: ";
                break;
            case 0x88C5: //TAG_ALTITUDE_UNITS_ENGLISH
                desc += "TAG_ALTITUDE_UNITS_ENGLISH: ";
                break;
            case 0x88C6: //TAG_USE_CO2_MANUAL_CAL
                desc += "TAG_USE_CO2_MANUAL_CAL: ";
                break;
            case 0x88C7: //TAG_REF_WATER_LEVEL
                desc += "TAG_REF_WATER_LEVEL: ";
                break;
            case 0x88C8: //TAG_REF_WATER_LEVEL_TIME
                desc += "TAG_REF_WATER_LEVEL_TIME: ";
                break;
            case 0x88C9: //TAG_REM_SENSOR_SN
                desc += "TAG_REM_SENSOR_SN: ";
                break;
            case 0x88CA: //TAG_REM_SENSOR_FW_VERSION
                desc += "TAG_REM_SENSOR_FW_VERSION: ";
                break;
            case 0x88CB: //TAG_REF_WATER_LEVEL_UNITS
                desc += "TAG_REF_WATER_LEVEL_UNITS: ";
                break;
            case 0x88CC: //TAG_WATER_DENSITY_UNITS
                desc += "TAG_WATER_DENSITY_UNITS: ";
                break;
            case 0x88CD: //TAG_CALC_WATER_LEVEL
                desc += "TAG_CALC_WATER_LEVEL: ";
                break;
            case 0x88CE: //TAG_REM_SENSOR_PID
                desc += "TAG_REM_SENSOR_PID: ";
                break;
            case 0x88CF: //TAG_REM_SENSOR_CALIB_DATE
                desc += "TAG_REM_SENSOR_CALIB_DATE: ";
                break;
            case 0x88D0: //TAG_ALARM_HYSTERESIS_LOW
                desc += "TAG_ALARM_HYSTERESIS_LOW: ";
                break;
            case 0x88D1: //TAG_ALARM_HYSTERESIS_HIGH
                desc += "TAG_ALARM_HYSTERESIS_HIGH: ";
                break;
            case 0x88D2: //TAG_USER_ID
                desc += "TAG_USER_ID: ";
                break;
            case 0x88D3: //TAG_ACCOUNT_ID
                desc += "TAG_ACCOUNT_ID: ";
                break;
            case 0x88D4: //TAG_FILTER_START_DAY
                desc += "TAG_FILTER_START_DAY: ";
                break;
            case 0x88D5: //TAG_POWERSAVE_BLE_MODE
                desc += "TAG_POWERSAVE_BLE_MODE: ";
                break;
            case 0x88D6: //TAG_CONFIGURING_WEBSERVICE_URL
                desc += "TAG_CONFIGURING_WEBSERVICE_URL: ";
                break;
            case 0x88D7: //TAG_CONFIGURATION_ID
                desc += "TAG_CONFIGURATION_ID: ";
                break;
            case 0x88D8: //TAG_WATER_DETECT_BLE_MODE
                desc += "TAG_WATER_DETECT_BLE_MODE: ";
                break;
            case 0x88D9: //TAG_PH_CAL_SLOPE
                desc += "TAG_PH_CAL_SLOPE: ";
                break;
            case 0x88DA: //TAG_PH_CAL_OFFSET
                desc += "TAG_PH_CAL_OFFSET: ";
                break;
            case 0x88DB: //TAG_PH_CAL_DATE
                desc += "TAG_PH_CAL_DATE: ";
                break;
            case 0x88DC: //TAG_PH_CAL_BUFFERS
                desc += "TAG_PH_CAL_BUFFERS: ";
                break;
            case 0x88DD: //TAG_INCLUDE_LOCATION_IN_EVENTS
                desc += "TAG_INCLUDE_LOCATION_IN_EVENTS: ";
                break;
            case 0x88DE: //TAG_GATEWAY_LOGGER
                desc += "TAG_GATEWAY_LOGGER: ";
                break;
            case 0x88DF: //TAG_CLOUD_CONFIG_INFO
                desc += "TAG_CLOUD_CONFIG_INFO: ";
                break;
            case 0x88E0: //TAG_CONDUCTIVITY_CALIBRATION
                desc += "TAG_CONDUCTIVITY_CALIBRATION: ";
                break;
            case 0x88E1: //TAG_CALIBRATION_POINTS
                desc += "TAG_CALIBRATION_POINTS: ";
                break;
                
            // 0xFFFF is the only ID outside the 0x88xx range that gets a name. Any other value,
            // including 0x0000, goes to the default.
            case 0xFFFF: //TAG_END
                desc += "TAG_END";
                break;     
            // This replaces desc rather than appending to it. Because desc is still empty at this
            // point, the result matches an append, and unknown IDs still receive the hex suffix
            // when asked. For example, 0x8810 with showHex true gives "UNDEFINED_TAG (0x8810)".
            default:
                desc = "UNDEFINED_TAG";
                break;
        }
        
        // Show hex ID
        if(showHex) desc += " (0x" + Integer.toHexString(rowData.getTagID()).toUpperCase() + ")";
        
        // The result is never empty: every path sets at least a tag name or "UNDEFINED_TAG". A
        // null showHex is auto-unboxed in the if test just above, so it throws a
        // NullPointerException instead of being treated as false. The hex text comes from
        // Integer.toHexString with no zero padding, upper-cased. For example, an ID of 0x880A
        // becomes "(0x880A)", and an ID of 0x1F would become "(0x1F)", not "(0x001F)".
        return desc;
    }
}
