/*
 * Models one entry of a tagged header: a tag code, a type id, a payload byte array, an explicit
 * size, an address and an optional link to another TagTable. The class constants list the type ids
 * (0x01 to 0x10) and the tag codes (mostly 0x88xx, with TAG_END at 0xffff) that callers pass in.
 * The only logic here derives tagDefaultSize from the tag and type. That value is set by every
 * constructor and by setClassType, and every other field is a plain stored value with no
 * validation.
 */
package RalreVan.logger.headertags;

public class TagTable {
    /**
     * Tag code, normally one of the TAG_ constants, but any int is accepted. Changing it through
     * setTagValue does not recompute tagDefaultSize.
     */
    private int tagValue;
    /**
     * Type id, normally one of the TYPEID constants. It picks the default width in
     * updateDefaultSize.
     */
    private int classType;
    /**
     * Explicit size, kept apart from tagDefaultSize and from data.length. Nothing here ties these
     * together. The first and third constructors leave it at the Java default of 0, and the second
     * sets 0 itself.
     */
    private int size;
    /**
     * Payload bytes, null until setData is called. The array is stored as passed, so later changes
     * by the caller show through getData.
     */
    private byte[] data;
    /**
     * Integer position supplied by the third constructor or by setAddress, otherwise 0. This class
     * never reads it itself.
     */
    private int address;
    /**
     * Optional link to another entry, allowing chains or nesting of TagTables. Two constructors
     * store null and the other stores the given reference. Nothing in this class follows the link.
     */
    private TagTable childReference;
    /**
     * Cached width in bytes for this tag and type, or -1 where no fixed width applies. It is only
     * written by updateDefaultSize, so it is current as of the last constructor or setClassType
     * call.
     */
    private int tagDefaultSize;

    /**
     * Type ids stored in classType. Only some of them have a fixed width in updateDefaultSize, and
     * the rest fall back to -1.
     */
    public static final int TYPEIDInt8         = 0x01;
    public static final int TYPEIDInt16        = 0x02;
    public static final int TYPEIDInt32        = 0x03;
    public static final int TYPEIDString       = 0x04;
    public static final int TYPEIDDateTime     = 0x05;
    public static final int TYPEIDBoolean      = 0x06;
    public static final int TYPEIDDouble       = 0x07;
    public static final int TYPEIDNAN          = 0x08;
    public static final int TYPEIDFloat32      = 0x09;
    public static final int TYPEIDByteStream   = 0x0a;

    /**
     * Further type ids. Int64, Float32x2 and Float64 get widths in updateDefaultSize.
     * NullTermString, DateOnly and Float32Array are not listed there, so they take the -1 default.
     */
    public static final int TYPEIDFloat64      = 0x0b;
    public static final int TYPEIDInt64        = 0x0c;
    public static final int TYPEIDNullTermString = 0x0d;
    public static final int TYPEIDFloat32x2    = 0x0e;
    public static final int TYPEIDDateOnly     = 0x0f;
    public static final int TYPEIDFloat32Array = 0x10;

    /**
     * Tag codes stored in tagValue. They are plain int constants, and the class does not check
     * that a tag is paired with any particular type id.
     */
    public static final int TAG_USB_VID         = 0x8801;
    public static final int TAG_USB_PID         = 0x8802;
    public static final int TAG_USB_VERSION     = 0x8803;
    public static final int TAG_USB_MFG         = 0x8804;
    public static final int TAG_USB_PRODUCT     = 0x8805;
    public static final int TAG_USB_SERIAL      = 0x8806;
    public static final int TAG_START_TIME      = 0x8807;
    public static final int TAG_INTERVAL        = 0x8808;
    public static final int TAG_DELAY           = 0x8809;
    public static final int TAG_DESCRIPTION     = 0x880a;
    public static final int TAG_ENABLED         = 0x880b;
    public static final int TAG_SELECTED        = 0x880c;
    public static final int TAG_START_OF_DATA   = 0x880d;
    public static final int TAG_LAUNCH_COUNT    = 0x880e;
    public static final int TAG_CREATION_DATE   = 0x880f;
    public static final int TAG_GROUP_START     = 0x8888;
    public static final int TAG_GROUP_END       = 0x8811;
    public static final int TAG_START_TZ_OFFSET = 0x8812;
    public static final int TAG_START_TZ_IS_DST = 0x8813;
    public static final int TAG_START_TZ_STRING = 0x8814;
    public static final int TAG_EVENT_CHANNEL   = 0x8815;
    public static final int TAG_CHANNEL         = 0x8816;
    public static final int TAG_GROUP_INDEX     = 0x8817;
    public static final int TAG_PROPERTY        = 0x8818;
    public static final int TAG_EVENT_VALUE     = 0x8819;
    public static final int TAG_ATTACHMENT      = 0x881a;
    public static final int TAG_DTF_BEHAVIOR    = 0x881b;
    public static final int TAG_DTF_VERSION     = 0x881c;
    public static final int TAG_END_OF_HEADER   = 0x881d;
    public static final int TAG_START_BATTERY   = 0x881e;
    public static final int TAG_DEVICE_SIZE     = 0x881f;
    public static final int TAG_ATTACHMENT_NAME = 0x8820;
    public static final int TAG_UNIT            = 0x8821;
    /**
     * The one tag that updateDefaultSize singles out. Any entry with this tag gets a default width
     * of 29, whatever its classType.
     */
    public static final int TAG_SHUTTLE_INFO    = 0x8822;
    public static final int TAG_LOCKOUT_LOW     = 0x8823;
    public static final int TAG_LOCKOUT_HIGH    = 0x8824;
    public static final int TAG_ALARM_HIGH      = 0x8825;
    public static final int TAG_ALARM_LOW       = 0x8826;
    public static final int TAG_ALARM_STYLE     = 0x8827;
    public static final int TAG_INTERVAL_GROUP  = 0x8828;
    public static final int TAG_POINTS          = 0x8829;
    public static final int TAG_OBJECT_ID       = 0x882a;
    public static final int TAG_ALARM_LOW_REAL  = 0x882b;
    public static final int TAG_ALARM_HIGH_REAL = 0x882c;
    public static final int TAG_ALARM_LOW_DISPLAY  = 0x882d;
    public static final int TAG_ALARM_HIGH_DISPLAY = 0x882e;

    /**
     * Codes resume at 0x8830 after a gap, and later blocks also skip values. Code that searches
     * for a tag by number should compare against these constants rather than assume the codes are
     * contiguous.
     */
    public static final int TAG_EEPROM          = 0x8830;
    public static final int TAG_CHANNEL_CALIB   = 0x8831;
    public static final int TAG_CRYSTAL_CALIB   = 0x8832;
    public static final int TAG_CALIBRATION_DATE     = 0x8833;
    public static final int TAG_LAUNCHER             = 0x8834;
    public static final int TAG_RELAUNCH_COMMANDS    = 0x8835;
    public static final int TAG_LINEAR_SCALE_X0      = 0x8836;
    public static final int TAG_LINEAR_SCALE_X1      = 0x8837;
    public static final int TAG_LINEAR_SCALE_Y0      = 0x8838;
    public static final int TAG_LINEAR_SCALE_Y1      = 0x8839;
    public static final int TAG_ROUNDING             = 0x883a;
    public static final int TAG_USERNAME             = 0x883b;

    public static final int TAG_OSER_READOUT_EVENT   = 0x8840;
    public static final int TAG_DATAFILE_POINTER     = 0x8841;
    public static final int TAG_DATAFILE_USED        = 0x8842;
    public static final int TAG_LOGGER_SERIAL        = 0x8843;
    public static final int TAG_SHUTTLE_CLOCK        = 0x8844;
    public static final int TAG_LOGGER_CLOCK         = 0x8845;

    public static final int TAG_LOGGER_BATTERY       = 0x8848;
    public static final int TAG_SHUTTLE_MAIN_BATT    = 0x8849;
    public static final int TAG_OSER_LAUNCH_EVENT    = 0x884a;
    public static final int TAG_OSER_STATUS_EVENT    = 0x884b;
    public static final int TAG_OSER_DATAFILE_POS    = 0x884c;
    public static final int TAG_OSER_LOGGER_MODE     = 0x884d;
    public static final int TAG_USB_READOUT_EVENT    = 0x884e;
    public static final int TAG_START_OF_INDEX       = 0x884f;
    public static final int TAG_SHUTTLE_BACKUP_BATT  = 0x8850;
    public static final int TAG_SHUTTLE_TEMP         = 0x8851;
    public static final int TAG_OSER_LOGGER_MODEL    = 0x8852;
    public static final int TAG_PREV_READOUT_TOTAL   = 0x8853;
    public static final int TAG_START_BACKUP_BATTERY = 0x8854;
    public static final int TAG_BANK_NUMBER          = 0x8855;
    public static final int TAG_LOGGER_STATUS        = 0x8856;
    public static final int TAG_LOGGER_READOUT_EVENT = 0x8857;
    public static final int TAG_ACCEL_CALIB          = 0x8858;

    public static final int TAG_GAIN                 = 0x8859;
    public static final int TAG_INTERVAL_DIVISOR     = 0x885a;
    public static final int TAG_PHASE_CALIB          = 0x885b;
    public static final int TAG_RELAY_NORMALLY_CLOSED = 0x885c;
    public static final int TAG_KEEP_RELAY_TRIPPED      = 0x885d;
    public static final int TAG_RELAY_ON_LOW_BATT       = 0x885e;
    public static final int TAG_DISPLAY_METRIC          = 0x885f;
    public static final int TAG_EEPROM_SERIAL_STRING    = 0x8860;
    public static final int TAG_SAMPLE_INTERVAL         = 0x8861;
    public static final int TAG_TRIGGER_THRESHOLD       = 0x8862;

    public static final int TAG_WRAP             = 0x8863;
    public static final int TAG_DA_DATA          = 0x8864;
    public static final int TAG_DA_ID            = 0x8865;
    public static final int TAG_DA_RAW_SERIES    = 0x8866;
    public static final int TAG_DA_SERIAL        = 0x8867;
    public static final int TAG_DA_SUB_SERIAL    = 0x8868;
    public static final int TAG_DA_VERSION       = 0x8869;
    public static final int TAG_DA_SERIES_NAME   = 0x886a;

    public static final int TAG_DA_PARAMS         = 0x886b;
    public static final int TAG_DA_SERIES_NOTES   = 0x886c;
    public static final int TAG_WATER_DENSITY     = 0x886d;
    public static final int TAG_WATER_TEMP        = 0x886e;
    public static final int TAG_TEMPERATURE_TRIM  = 0x886f;
    public static final int TAG_FILTER_DATA       = 0x8870;
    public static final int TAG_FILTER_RAW_SERIES = 0x8871;
    public static final int TAG_FILTER_SERIAL     = 0x8872;

    public static final int TAG_FILTER_SUB_SERIAL   = 0x8873;
    public static final int TAG_FILTER_SOURCE       = 0x8874;
    public static final int TAG_FILTER_PROPERTY     = 0x8875;
    public static final int TAG_FILTER_SERIES_NAME  = 0x8876;
    public static final int TAG_FILTER_TYPE         = 0x8877;
    public static final int TAG_FILTER_MULTIPLIER   = 0x8878;
    public static final int TAG_FILTER_BASE_INTERVAL= 0x8879;
    public static final int TAG_EEPROM_ID           = 0x887a;

    public static final int TAG_EEPROM_REV          = 0x887b;
    public static final int TAG_DEVICE_FW_ID        = 0x887c;
    public static final int TAG_DEVICE_FW_MINOR     = 0x887d;
    public static final int TAG_RESERVED            = 0x887e;
    public static final int TAG_START_OF_EEDATA     = 0x887f;

    public static final int TAG_CHANNEL_BITSIZE      = 0x8890;
    public static final int TAG_STOP_TIME            = 0x8891;
    public static final int TAG_STOP_BTN             = 0x8892;
    public static final int TAG_STEALTH_MODE         = 0x8893;
    public static final int TAG_PULSE_LOCKOUT        = 0x8894;
    public static final int TAG_CHANNEL_EVENT_NAME   = 0x8895;
    public static final int TAG_CHANNEL_OPEN_NAME    = 0x8896;
    public static final int TAG_CHANNEL_CLOSED_NAME  = 0x8897;
    public static final int TAG_CHANNEL_RUNTIME_NAME = 0x8898;
    public static final int TAG_CHANNEL_RUNTIME_UNITS = 0x8899;
    public static final int TAG_CHANNEL_UNITS_DESCRIPTION  = 0x889a;
    public static final int TAG_CHANNEL_DEVICE_TYPE        = 0x889b;
    public static final int TAG_CHANNEL_SCALING_SELECTOR   = 0x889c;
    public static final int TAG_LOCKOUT_TIME               = 0x889d;
    public static final int TAG_LOCKOUT_MAP                = 0x889e;
    public static final int TAG_MAX_PULSE_FREQUENCY        = 0x889f;

    public static final int TAG_BHW_VERSION                = 0x88a0;
    public static final int TAG_UNIT_SCALE_TEXT            = 0x88a1;
    public static final int TAG_LCD_TOU_MODE               = 0x88a2;
    public static final int TAG_STATE_POWER_SAVE_MODE      = 0x88a3;
    public static final int TAG_STATE_CALIBRATION_OPTION   = 0x88a4;
    public static final int TAG_LOCKOUT_TIME32             = 0x88a5;
    public static final int TAG_LCD_SCALE                  = 0x88a6;
    public static final int TAG_STEINHART_HART_A           = 0x88a7;
    public static final int TAG_STEINHART_HART_B           = 0x88a8;
    public static final int TAG_STEINHART_HART_C           = 0x88a9;
    public static final int TAG_STEINHART_HART_D           = 0x88aa;
    public static final int TAG_STEINHART_HART_OHMS        = 0x88ab;

    public static final int TAG_MIN_MAX_AVG_STDDEV         = 0x88b0;
    public static final int TAG_BTN_RESTART                = 0x88b1;
    public static final int TAG_ALARM_HYSTERESIS_MODE      = 0x88b2;
    public static final int TAG_MAINTAIN_ALARM_MODE        = 0x88b3;
    public static final int TAG_ALARM_BURST_MODE           = 0x88b4;
    public static final int TAG_CHANNEL_NAME               = 0x88b5;
    public static final int TAG_GROUP_NAME                 = 0x88b6;
    public static final int TAG_START_TYPE                 = 0x88b7;
    public static final int TAG_STOP_TYPE                  = 0x88b8;
    public static final int TAG_LOGGER_LOCATION_LAT        = 0x88b9;
    public static final int TAG_LOGGER_LOCATION_LONG       = 0x88ba;
    public static final int TAG_ADVERTISEMENT_INTERVAL     = 0x88bb;
    public static final int TAG_LOG_STATS_ONLY             = 0x88bc;
    public static final int TAG_INTERFACE_FW_VERSION       = 0x88bd;
    public static final int TAG_CHANNEL_STATISTICS         = 0x88be;
    public static final int TAG_CHANNEL_CAL_MULTIPLIER     = 0x88bf;
    public static final int TAG_CHANNEL_CAL_OFFSET         = 0x88c0;
    public static final int TAG_ALARM_CHIRP_PROPERTIES     = 0x88c1;
    public static final int TAG_USE_CO2_AUTO_CAL           = 0x88c2;
    public static final int TAG_USE_CO2_ALT_COMPENSATION   = 0x88c3;
    public static final int TAG_ALTITUDE_VALUE             = 0x88c4;
    public static final int TAG_ALTITUDE_UNITS_ENGLISH     = 0x88c5;
    public static final int TAG_USE_CO2_MANUAL_CAL         = 0x88c6;
    public static final int TAG_REF_WATER_LEVEL            = 0x88c7;
    public static final int TAG_REF_WATER_LEVEL_TIME       = 0x88c8;
    public static final int TAG_REM_SENSOR_SN              = 0x88c9;
    public static final int TAG_REM_SENSOR_FW_VERSION      = 0x88ca;
    public static final int TAG_REF_WATER_LEVEL_UNITS      = 0x88cb;
    public static final int TAG_WATER_DENSITY_UNITS        = 0x88cc;
    public static final int TAG_CALC_WATER_LEVEL           = 0x88cd;
    public static final int TAG_REM_SENSOR_PID             = 0x88ce;
    public static final int TAG_REM_SENSOR_CALIB_DATE      = 0x88cf;

    public static final int TAG_ALARM_HYSTERESIS_LOW       = 0x88d0;
    public static final int TAG_ALARM_HYSTERESIS_HIGH      = 0x88d1;
    public static final int TAG_USER_ID                    = 0x88d2;
    public static final int TAG_ACCOUNT_ID                 = 0x88d3;
    public static final int TAG_FILTER_START_DAY           = 0x88d4;
    public static final int TAG_POWERSAVE_BLE_MODE         = 0x88d5;
    public static final int TAG_CONFIGURING_WEBSERVICE_URL = 0x88d6;
    public static final int TAG_CONFIGURATION_ID           = 0x88d7;
    public static final int TAG_WATER_DETECT_BLE_MODE      = 0x88d8;
    public static final int TAG_PH_CAL_SLOPE               = 0x88d9;
    public static final int TAG_PH_CAL_OFFSET              = 0x88da;
    public static final int TAG_PH_CAL_DATE                = 0x88db;
    public static final int TAG_PH_CAL_BUFFERS             = 0x88dc;
    public static final int TAG_INCLUDE_LOCATION_IN_EVENTS = 0x88dd;
    public static final int TAG_GATEWAY_LOGGER             = 0x88de;

    public static final int TAG_CLOUD_CONFIG_INFO          = 0x88df;
    public static final int TAG_CONDUCTIVITY_CALIBRATION   = 0x88e0;
    public static final int TAG_CALIBRATION_POINTS         = 0x88e1;

    /**
     * Highest code in the table, 0xffff, separate from the 0x88xx range used by the other tags.
     */
    public static final int TAG_END                    = 0xffff;

    /**
     * Builds an entry with no child and no address. Size stays at the field default of 0, and the
     * default width is derived from tag and t. For example, (TAG_INTERVAL, TYPEIDInt32) gives
     * tagDefaultSize 4.
     */
    public TagTable(int tag, int t) {
        tagValue = tag;
        classType = t;
        // Storing null here means getChildReference returns null until a child is set.
        setChildReference(null);
        // Must run after tagValue and classType are assigned, because the width depends on both.
        // Called earlier, it would see the field defaults of 0 and store -1.
        updateDefaultSize();
    }

    /**
     * Builds an entry that points to ref as its child, which may be null. It sets size to 0
     * explicitly, which matches the default the other constructors rely on.
     */
    public TagTable(int tag, int t, TagTable ref) {
        tagValue = tag;
        classType = t;
        size = 0;
        setChildReference(ref);
        updateDefaultSize();
    }

    /**
     * Builds an entry with the given address and no child. The width is derived the same way as in
     * the other constructors.
     */
    public TagTable(int tag, int t, int addr) {
        tagValue = tag;
        classType = t;
        setAddress(addr);
        setChildReference(null);
        updateDefaultSize();
    }

    public int getClassType() {
        return classType;
    }

    /**
     * Changing the type recomputes the cached width. For example, switching an ordinary tag from
     * TYPEIDInt16 to TYPEIDDouble moves tagDefaultSize from 2 to 8. The same call also reapplies
     * the TAG_SHUTTLE_INFO check against the current tag.
     */
    public void setClassType(int classType) {
        this.classType = classType;
        updateDefaultSize();
    }

    public int getTagValue() {
        return tagValue;
    }

    /**
     * Only the field changes. tagDefaultSize keeps the value derived from the previous tag until
     * setClassType runs again, so moving to or from TAG_SHUTTLE_INFO leaves the old width in
     * place.
     */
    public void setTagValue(int tagValue) {
        this.tagValue = tagValue;
    }

    public int getSize() {
        return size;
    }

    /**
     * Stores the value as given. It is not checked against tagDefaultSize or against the length of
     * data.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Replaces the payload reference without touching size, so callers that need both to agree
     * must set each one.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public TagTable getChildReference() {
        return childReference;
    }

    /**
     * Any TagTable, or null, is accepted. Nothing stops an entry from being linked to itself, so
     * code that walks the links should watch for loops.
     */
    public void setChildReference(TagTable childReference) {
        this.childReference = childReference;
    }

    /**
     * Returns the cached width. A result of -1 means no fixed width is known for this type, and 0
     * comes from TYPEIDNAN.
     */
    public int getTagDefaultSize() {
        return tagDefaultSize;
    }

    /**
     * Chooses the width in two steps: first the tag override, then the type id. For example,
     * (TAG_SHUTTLE_INFO, TYPEIDInt8) gives 29 rather than 1, and (TAG_DESCRIPTION, TYPEIDString)
     * gives -1.
     */
    private void updateDefaultSize() {
        // The tag is checked before the type, so this override wins over every classType.
        if (tagValue == TAG_SHUTTLE_INFO) {
            tagDefaultSize = 29;
        } else {
            switch(classType) {
                case TYPEIDInt8: tagDefaultSize = 1; break;
                case TYPEIDInt16: tagDefaultSize = 2; break;
                case TYPEIDInt32: tagDefaultSize = 4; break;
                case TYPEIDInt64: tagDefaultSize = 8; break;
                // Strings have no fixed width here. The -1 tells callers to rely on an explicit
                // size or the data length instead.
                case TYPEIDString: tagDefaultSize = -1; break;
                // DateTime is given the same 8-byte width as Int64, Double and Float64.
                case TYPEIDDateTime: tagDefaultSize = 8; break;
                case TYPEIDBoolean: tagDefaultSize = 1; break;
                case TYPEIDDouble: tagDefaultSize = 8; break;
                // NAN is the only type listed with width 0, so it carries no payload bytes by
                // default.
                case TYPEIDNAN: tagDefaultSize = 0; break;
                case TYPEIDFloat32: tagDefaultSize = 4; break;
                // Float32x2 gets 8 bytes, which is twice the Float32 width.
                case TYPEIDFloat32x2: tagDefaultSize = 8; break;
                case TYPEIDFloat64: tagDefaultSize = 8; break;
                case TYPEIDByteStream: tagDefaultSize = -1; break;
                // Any id not listed falls here, including NullTermString, DateOnly, Float32Array
                // and 0 (the value an unset classType would have), so all of them report -1.
                default: tagDefaultSize = -1; break;
            }
        }
    }
}
