package Milebex;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/************************************************************************
 * This dialog allows the user to set general and housekeeping preferences.
 *
 * The following package-protect string constants are used as keys for
 * map maintenance
 * <BR>  GENERAL identifies prefs common to all tools.
 * <BR>  RECENT is the key used for the recent file references.
 * <BR>  LAST_Xxx, map keys used to access to restore values
 * used in a particular module
 ************************************************************************/
public class PreferencesDialog extends AnimatedSheetDialog {

    /* ------------------- beltarix ------------------ */
    // beltarix tool preferences
    protected long m_lngBELTARIX_LOG_INT;
    /**
     * This flag is paired with m_lngBELTARIX_LOG_INT just above it, matching the BELTARIX_LOG_INT
     * and BELTARIX_LOG_PRESET keys. Like every field in this block it has no initializer, so it is
     * false until something assigns it.
     */
    protected boolean m_bBELTARIX_LOG_PRESET;
    /**
     * This long starts at 0 until assigned, and nothing in this class limits its range.
     */
    protected long m_lngBELTARIX_CONN_INT;
    /**
     * This flag is paired with m_lngBELTARIX_CONN_INT in the same way as the log preset flag. It
     * defaults to false.
     */
    protected boolean m_bBELTARIX_CONN_PRESET;
    /**
     * This long starts at 0 until assigned.
     */
    protected long m_lngBELTARIX_MISSING_INT;
    /**
     * This flag is paired with m_lngBELTARIX_MISSING_INT and defaults to false.
     */
    protected boolean m_bBELTARIX_MISSING_PRESET;
    /**
     * This long starts at 0 until assigned, and nothing here checks its range.
     */
    protected long m_lngBELTARIX_FORM_TIMEOUT;
    /**
     * This flag is paired with m_lngBELTARIX_FORM_TIMEOUT and defaults to false.
     */
    protected boolean m_bBELTARIX_FORM_TIMEOUT_PRESET;
    /**
     * This field matches the key BELTARIX_KEEP_CE_OPEN, whose stored name is "beltarix_ce_open"
     * rather than the constant's own name. It defaults to false.
     */
    protected boolean m_bBELTARIX_KEEP_CE_OPEN;
    protected boolean m_bBELTARIX_CE_ON_BOOT;
    /**
     * This String field and the ones below it are null until assigned, so readers must handle null
     * as well as the empty string.
     */
    protected String m_strBELTARIX_SMTP;
    protected String m_strBELTARIX_FROM_ADDRESS;
    protected String m_strBELTARIX_EMAIL_USER;
    /**
     * The value is held as a plain String field, the same as the other text settings in this
     * block.
     */
    protected String m_strBELTARIX_EMAIL_PASSWORD;
    protected String m_strBELTARIX_EMAIL_TEST;
    protected boolean m_bBELTARIX_ADD_DEFAULTS;
    /**
     * The three default slots share one layout: an action String, a recipient String and an int
     * clear value, each numbered 1 to 3. Each field matches the BELTARIX_DEFAULT_* key with the
     * same suffix.
     */
    protected String m_strBELTARIX_DEFAULT_ACTION1;
    protected String m_strBELTARIX_DEFAULT_RECIPIENT1;
    /**
     * This int starts at 0 until assigned, and nothing in this class checks its range.
     */
    protected int m_iBELTARIX_DEFAULT_CLEAR1;
    protected String m_strBELTARIX_DEFAULT_ACTION2;
    protected String m_strBELTARIX_DEFAULT_RECIPIENT2;
    /**
     * This int starts at 0 until assigned, like the clear value for slot 1.
     */
    protected int m_iBELTARIX_DEFAULT_CLEAR2;
    protected String m_strBELTARIX_DEFAULT_ACTION3;
    protected String m_strBELTARIX_DEFAULT_RECIPIENT3;
    /**
     * This int starts at 0 until assigned, like the clear values for slots 1 and 2.
     */
    protected int m_iBELTARIX_DEFAULT_CLEAR3;
    /**
     * This field matches the BELTARIX_SMTP_SSL key and defaults to false.
     */
    protected boolean m_bBELTARIX_SMTP_SSL;
    /**
     * This int starts at 0 until assigned, and nothing in this class limits it to a valid port
     * range.
     */
    protected int m_iBELTARIX_SMTP_PORT;
    /**
     * This field matches the BELTARIX_REQUIRES_AUTH key and defaults to false.
     */
    protected boolean m_bBELTARIX_REQUIRES_AUTH;
    /**
     * This flag has no key constant declared in this class, unlike the fields above it. It
     * defaults to false.
     */
    protected boolean m_bBELTARIX_DB_OVERRIDE;
    /**
     * This field is null until assigned, and no key constant for it is declared in this class.
     */
    protected String m_strBELTARIX_DB_USER;
    protected String m_strBELTARIX_DB_PASSWORD;
    /**
     * No key constant for this flag is declared in this class, and it defaults to false.
     */
    protected boolean m_bBELTARIX_QB_RESTORE_ON_OPEN;
    protected boolean m_bBELTARIX_ENABLE_ROW_FLASH;
    /**
     * This flag defaults to false until assigned.
     */
    protected boolean m_bBELTARIX_SHOW_NEW_DEVICE_POPUP;

    /** hobo-node sensors plot setting. */
    protected int m_iBeltaRixSensorsPlot = 0;

    /** control for display of tooltips on real time plots. */
    protected boolean m_bDISPLAY_REAL_TIME_PLOTS_TOOLTIPS;
    /** control for display of alarms on real time plots. */
    protected boolean m_bDISPLAY_ALARMS_REF_RANGE;
    /** control for display of alarms on real time plots as lines. */
    protected boolean m_bDISPLAY_ALARMS_REF_RANGE_AS_LINE;
    /** control for display of alarms on real time plots as intervals. */
    protected boolean m_bDISPLAY_ALARMS_REF_RANGE_AS_INTERVAL;

    /** used to show the battery channel. */
    protected boolean m_bSHOW_BATT_CHAN;
    /** used to place the battery channel last. */
    protected boolean m_bBATT_CHAN_LAST;
    /** used to restore preference value for series sorting. */
    protected int m_iSERIES_SORT_ORDER;
    /** used to restore preference value for series order direction. */
    protected int m_iSERIES_SORT_DIRECTION;
    /** control to place derived series below their source. */
    protected boolean m_bDERIVED_BELOW_SOURCE;
    /** used to restore preference value for export ordering choice. */
    protected boolean m_bUSE_EXPORT_ORDER;
    /** used to restore preference value for export ordering choice. */
    protected String m_strEXPORT_ORDER;
    /** used to select the data encoding. */
    protected int m_iDataEncoding = 0;
    /** attribute to save whether the default time zone is used. */
    protected boolean m_bUSE_DEFAULT_TIME_ZONE;
    /** attribute to save user preferred default time zone offset. */
    protected double m_dDEFAULT_TIME_ZONE_OFFSET;
    /** attribute to save user preferred default time zone ID. */
    protected String m_strDEFAULT_TIME_ZONE_ID;
    /** Constant to save and restore last folder used in a file open or save operation. */
    public static final String PC_LAST_DIRECTORY = "xls_directory";

    /**
     * Slot 0 holds -1 and every slot from 1 to 56 holds its own index, so columnIndexes[i] == i
     * for 1 <= i <= 56. Index 0 is the only one that maps to -1, and any index above 56 goes past
     * the end of the array. The final modifier fixes only the array reference; its entries can
     * still be reassigned.
     */
    final int[] columnIndexes = {-1,
                           1,2,3,4,5,6,7,8,9,10,
                           11,12,13,14,15,16,17,18,19,20,
                           21,22,23,24,25,26,27,28,29,30,
                           31,32,33,34,35,36,37,38,39,40,
                           41,42,43,44,45,46,47,48,49,50,
                           51,52,53,54,55,56};

    /**
     * This is a raw Set backed by a TreeSet, so every element must be comparable with every other
     * one. Elements iterate in sorted order, a duplicate add leaves the set unchanged, and adding
     * null under natural ordering throws NullPointerException.
     */
    private Set channelTypes = new TreeSet<>();

    // set was defined to have no duplicates.
    private Set selectedNameSet = new TreeSet<>();

    /**
     * This is a raw Map backed by a TreeMap, so keys must be mutually comparable and iterate in
     * sorted order. Putting an existing key replaces its value, and a null key under natural
     * ordering throws NullPointerException.
     */
    private Map familyChannelTypes = new TreeMap<>();

    // preferences header strings
    /** Constant that identifies preferences common to all tools. */
    public static String GENERAL = "General";

    /** Constant to save recent file and project references. */
    static String RECENT_FILES_NODE =         "RecentFiles";
    /** Constant to track last state. */
    static String LAST_STATE_NODE  =          "LastState";
    /** Constant to track last launch. */
    static String LAST_LAUNCH_NODE =          "LastLaunch";
    /** Constant to track dialogs. */
    static String DIALOGS_NODE     =          "Dialogs";

    /** Constant name of Node identifier in preferences map for license key information. */
    static String LICENSE_KEY_NODE =          "LicenseKey";

    /** use this constant to have each changeable preference have the name of a common
     * change listener. */
    public static String CHANGE_LISTENER = " ChangeListener";

    // Constants for selecting four or two digit year in dates
    /** Constant to indicate that two digits should be used for the year. */
    public static int TWO_DIGIT_YEAR = 0;
    /** Constant to indicate that four digits should be used for the year. */
    public static int FOUR_DIGIT_YEAR = 1;

    // Constants for selecting 12hr or 24hour time
    /** Useful constant denoting 12 hour time. */
    public static int TWELVE_HOUR_TIME = 0;
    /** Useful constant denoting 24 hour time. */
    public static int TWENTYFOUR_HOUR_TIME = 1;

    // various preference keys...
    /** Preference keys used as keys to hash maps. */
    public static final String US_UNITS = "us_units";
    /** Preference key used as keys to hash maps. */
    public static final String GRID_ON = "grid_on";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_FILE_TYPE = "export_file_type";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_EXCEL_TEXT = "export_excel_text";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_SEPARATOR = "export_separator";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_LINE_NBRS = "export_line_numbers";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_PLOT_TITLE = "export_plot_title";
    /** Preference key used as keys to hash maps. */
    public static final String INCLUDE_MILLISEC = "include_millsec";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_NO_QUOTES = "export_without_quotes";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_DATE_FORMAT = "export_date_format";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_DATE_SEPARATOR = "export_date_separator";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_TIME_FORMAT = "export_time_format";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_SPLIT_DATE_TIME = "export_split_date_time";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_LOGGER_SN = "export_logger_sn";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_SENSOR_SN = "export_sensor_sn";
    /** Preference key used as keys to hash maps. */
    public static final String EXPORT_ORDERING = "export_ordering";
    /** Preference key used as keys to hash maps. */
    public static final String USE_EXPORT_ORDERING = "use_export_ordering";
    /** Preference key used as keys to hash maps. */
    public static final String AUTO_EXPORT = "auto_export";
    /** Preference key used as keys to hash maps. */
    public static final String INCLUDE_PLOT_DETAILS = "include_plot_details";
    /** Preference key used as keys to hash maps. */
    public static final String AUTO_EXPORT_MULTI = "auto_export_multi";
    /** Preference key used as keys to hash maps. */
    public static final String AUTO_EXPORT_SINGLE = "auto_export_single";
    /** Preference key used as keys to hash maps. */
    public static final String LABELS_IN_LEGEND = "LABELS_IN_LEGEND";
    /** Preference key used as keys to hash maps. */
    public static final String GROUP_SEPARATOR = "group_separator";
    /** Preference key used as keys to hash maps. */
    public static final String DECIMAL_SEPARATOR = "decimal_separator";
    /** Preference key used as keys to hash maps. */
    public static final String NEGATIVE_NUMBER_FORMAT = "negative_number_format";
    /** Preference key used as keys to hash maps. */
    public static final String USE_CHANNEL_LABELS = "use_channel_labels";
    /** Preference key used as keys to hash maps. */
    public static final String YEAR_FORMAT = "year_format";
    /** Preference key used as keys to hash maps. */
    public static final String TIME_FORMAT = "time_format";
    /** Preference key used as keys to hash maps. */
    public static final String DATE_FORMAT = "date_format";
    /** Preference key used as keys to hash maps. */
    public static final String DATE_SEP = "date_separator";
    /** Preference key used as keys to hash maps. */
    public static final String SYMBOL_FORMAT = "symbol_format";
    /** Preference key used as keys to hash maps. */
    public static final String POINTS_CONNECTED = "points_connected";

    /** Preference key used as keys to hash maps. */
    public static final String ASK_SAVE = "ask_save";
     /** Preference key used as keys to hash maps. */
    public static final String DEFAULT_ACTION = "default_action";
     /** Preference key used as keys to hash maps. */
    public static final String LAUNCH_CONTENTS = "launch_contents";
     /** Preference key used as keys to hash maps. */
    public static final String LAUNCH_TYPE = "launch_type";
     /** Preference key used as keys to hash maps. */
    public static final String ASK_STOP = "ask_stop";
     /** Preference key used as keys to hash maps. */
    public static final String CLOSE_STATUS = "close_status";
    /** Preference key used as keys to hash maps. */
    public static final String SHOW_DEVICES_IF_MULTIPLE = "show_devices";
    /** Preference key used as keys to hash maps. */
    public static final String SHOW_SPLASH = "show_splash";
    /** Preference key used as keys to hash maps. */
    public static final String RESCALE = "rescale";
    /** Preference key used as keys to hash maps. */
    public static final String SCROLL = "scroll";

    /** Preference key used as keys to hash maps. */
    public static final String SPEEDY_READ = "speedy_read";
    /** Preference key used as keys to hash maps. */
    public static final String DEVICETYPE_SEL = "devicetype_sel";
    /** Preference key used as keys to hash maps. */
    public static final String COMM_PORT = "comm_port";
    /** Preference key used as keys to hash maps. */
    public static final String COMM_PORT_DISABLED= "comm_port_disabled";
    /** Preference key used as keys to hash maps. */
    public static final String COMM_PORT_DISABLE= "comm_port_disable";
    /** Preference key used as keys to hash maps. */
    public static final String SLOW_SERIAL = "slow_serial";
    /** Preference key used as keys to hash maps. */
    public static final String DATA_DIRECTORY = "data_directory";
    /** Preference key used as keys to hash maps. */
    public static final String SHUTTLE_ROOT = "shuttle_root";
    /** Preference key used as keys to hash maps. */
    public static final String PROJ_DIRECTORY = "proj_directory";
    /** Preference key used as keys to hash maps. */
    public static final String DETAILS_DIRECTORY = "details_directory";
    /** Preference key used as keys to hash maps. */
    public static final String XLS_DIRECTORY = "xls_directory";
    /** Preference key used as keys to hash maps. */
    public static final String LAST_DIRECTORY = "xls_directory";
    /** Preference key used as keys to hash maps. */
    public static final String SEARCH_DIRECTORY_1 = "search_directory_1";
    /** Preference key used as keys to hash maps. */
    public static final String SEARCH_DIRECTORY_2 = "search_directory_2";
    /** Preference key used as keys to hash maps. */
    public static final String SEARCH_DIRECTORY_3 = "search_directory_3";
    /** Preference key used as keys to hash maps. */
    public static final String SEARCH_DIRECTORY_4 = "search_directory_4";
    /** Preference key used as keys to hash maps. */
    public static final String SEARCH_DIRECTORY_5 = "search_directory_5";
    /** Preference key used as keys to hash maps. */
    public static final String HCFG_DIRECTORY = "hcfg_directory";
    /** Preference key used as keys to hash maps. */
    public static final String HCFG_DIRECTORY_CHECK = "hcfg_directory_check";
    /** Preference key used as keys to hash maps. */
    public static final String MAC_DEFAULT_DIRECTORY_CHECK = "mac_default_directory_check";
    /** Preference key used as keys to hash maps. */
    public static final String USB_CONSOLE_DIRECTORY = "usb_console_directory";
    /** Preference key used as keys to hash maps. */
    public static final String HEADER_EDITOR_DIRECTORY = "header_editor_directory";

    /** Preference key used as keys to hash maps. */
    public static final String RECENT = "recent";
    /** Preference key used as keys to hash maps. */
    public static final String STATUS_INTERVAL = "status_interval";
    /** Preference key used as keys to hash maps. */
    public static final String STATUS_INTERVAL_ACCEL = "status_interval_accel";

    /** Preference key used as keys to hash maps. */
    public static final String LAST_TOOL = "last_tool";
    /** Preference key used as keys to hash maps. */
    public static final String STATIC_TEMP = "static_temp";
    /** Preference key used as keys to hash maps. */
    public static final String STATIC_TEMP_UNITS = "static_temp_units";

    /** Preference key used as keys to hash maps. */
    public static final String FONT_SIZE = "font_size";
    /** Preference key used as keys to hash maps. */
    public static final String FONT_Type = "font_type";
    /** Preference key used as keys to hash maps. */
    public static final String FONT_Style = "font_style";
    /** Preference key used as keys to hash maps. */
    public static final String FONT_COLOR = "font_color";
    /** Preference key used as keys to hash maps. */
    public static final String Line_Rules = "line_rules";
    /** Preference key used as keys to hash maps. */
    public static final String Axis_Rules = "axis_rules";

    /** Preference key used as keys to hash maps. */
    public static final String Use_Line_Rules = "use_lines_rules";
    /** Preference key used as keys to hash maps. */
    public static final String Use_Axis_Rules = "use_axis_rules";
    /** Preference key used as keys to hash maps. */
    public static final String Use_Undo_Redo = "use_undo_redo";
    /** Preference key used as keys to hash maps. */
    public static final String Unlimited_Size = "Unlimited_Size";
    /** Preference key used as keys to hash maps. */
    public static final String Limited_Size = "Limited_Size";
    /** Preference key used as keys to hash maps. */
    public static final String Undo_Redo_Size = "undo_redo_size";

    /** Preference key used as keys to hash maps. */
    public static final String USB_FIRMWARE_UPDATES_DIRECTORY= "";
    /** Preference key used as keys to hash maps. */
    public static final String BLOCKED_PROCESSORS= "blocked_processors";

    /** Preference key used as keys to hash maps. */
    public static final String TIME_AXIS_LABEL = "time_axis_label";
    /** Preference key used as keys to hash maps. */
    public static final String SHOW_DETAILS_PANE = "show_details_pane";
    /** Preference key used as keys to hash maps. */
    public static final String SHOW_POINTS_TABLE = "show_points_table";
    /** Preference key used as keys to hash maps. */
    public static final String AUTO_PLOT_ON_OPEN = "auto_plot_on_open";
    /** Preference key used as keys to hash maps. */
    public static final String AUTO_SAVE_ON_READOUT = "auto_save_on_readout";
    /** Preference key used as keys to hash maps. */
    public static final String PLOT_AFTER_READOUT = "plot_after_readout";
    /** Preference key used as keys to hash maps. */
    public static final String SELECT_ALL_CHANS = "select_all_chans";
    /** Preference key used as keys to hash maps. */
    public static final String MARK_ALL_POINTS = "mark_all_points";
    /** Preference key used as keys to hash maps. */
    public static final String ENABLE_HORIZ_GRID = "enable_horiz_grid";
    /** Preference key used as keys to hash maps. */
    public static final String ENABLE_VERT_GRID = "enable_vert_grid";
    /** Preference key used as keys to hash maps. */
    public static final String USE_LABEL_IN_NAME = "USE_LABEL_IN_NAME";
    /** Preference key used as keys to hash maps. */
    public static final String SHOW_LAUNCH_SCREEN = "show_launch_screen";
    /** Preference key used as keys to hash maps. */
    public static final String OPEN_PREF_NODES = "open_pref_nodes";
    /** Preference key used as keys to hash maps. */
    public static final String USE_SAME_SERIES_COLOR = "use_same_series_color";

    /** Preference key used as keys to hash maps. */
    public static final String FRAME_X_LOCATION = "frame_x_location";
    /** Preference key used as keys to hash maps. */
    public static final String FRAME_Y_LOCATION = "frame_y_location";
    /** Preference key used as keys to hash maps. */
    public static final String FRAME_WIDTH= "frame_width";
    /** Preference key used as keys to hash maps. */
    public static final String FRAME_HEIGHT= "frame_height";

    /** Keys used to save network loggers settings. */
    public static final String NETWORK_LOGGERS= "network_loggers";
    /** Keys used to save network loggers settings. */
    public static final String NETWORK_TIMEOUT= "network_timeout";
    /** Keys used to save network loggers settings. */
    public static final String USE_NETWORK_LOGGERS= "use_network_loggers";

    /** Keys used to save sign files check box selection. */
    public static final String SIGN_FILES = "sign_files";

    /** Keys used to save HOBOlink options. */
    public static final String HOBOLINK_USERNAME = "hobolink_username";
    /** Keys used to save HOBOlink options. */
    public static final String HOBOLINK_PASSWORD = "hobolink_password";
    /** Keys used to save HOBOlink options. */
    public static final String HOBOLINK_REMEMBER = "hobolink_remember";

    /** The maximum number of real time plots. */
    public static final String MAXIMUM_NUMBER_REAL_TIME_PLOTS =  "maximum_real_timePlots";
    /** The maximum number of days to observe in a real time plot. */
    public static final String MAXIMUM_NUMBER_OF_OBSERVATION_DAYS =  "maximum_number_of_observation_days";

    /** display observation points in real time plots. */
    public static final String DISPLAY_REAL_TIME_PLOTS_OBSERVATION_POINTS =  "display.real.time.plots.observation.points";
    /** show alarms on real time plots. */
    public static final String DISPLAY_REAL_TIME_PLOTS_AlARM_REF =  "show.alarms.on.real.time.plots";
    /** show alarm reference point as line display. */
    public static final String DISPLAY_AlARM_REF_AS_LINE =  "show.alarm.reference.point.as.line";
    /** show alarm reference point as interval. */
    public static final String DISPLAY_AlARM_REF_AS_INTERVAL =  "show.alarm.reference.point.as.interval";

    /** header in preference map used to save or restore the display preference for a
     * time axis month view vs a date view. */
    public static final String ENABLE_MONTH_VIEW = "enable_month_view";

    /** key to save whether the frame is maximized. */
    public static final String FRAME_IS_MAXIMIZED = "frame_is_maximized";

    /** Constant for the Plot Merge Dialog identifies user's density calculation decision. */
    public static final String DENSITY_INDEX = "density_index";
    /** Constant for the Plot Merge Dialog identifies user's density value. */
    public static final String DENSITY_MANUAL = "density_manual";
    /** Constant for the Plot Merge Dialog identifies user's density units. */
    public static final String DENSITY_MANUAL_UNITS = "density_manual_units";
    /** Constant for the Plot Merge Dialog identifies user's barometric file name. */
    public static final String BARO_FILENAME = "baro_filename";
    /** Constant for the Plot Merge Dialog identifies user's barometric pressure value. */
    public static final String BARO_PRESS_MANUAL = "baro_press_manual";
    /** Constant for the Plot Merge Dialog identifies user's barometric pressure units. */
    public static final String BARO_PRESS_MANUAL_UNITS = "baro_press_manual_units";
    /** Constant for the Plot Merge Dialog identifies user's reference depth. */
    public static final String REF_DEPTH = "ref_depth";
    /** Constant for the Plot Merge Dialog identifies user's selected reference depth units. */
    public static final String REF_DEPTH_UNITS = "ref_depth_units";
    /** constant that indicates users desire to use reference data. */
    public static final String USE_REF_DEPTH = "use_ref_depth";
    /** constant that indicates users desire to use baro file. */
    public static final String USE_BARO_FILE = "use_baro_file";
    /** constant that indicates users desire to use a static barometric value. */
    public static final String USE_STATIC_BARO = "use_static_baro";
    /** constant for the selected reference time index. */
    public static final String REF_TIME_INDEX = "ref_time_index";
    /** constant to enable debugging on startup. */
    public static final String DEBUG_ON_STARTUP = "debug_on_startup";
    /** constant used to save user text notes. */
    public static final String BARO_USER_NOTES = "baro_user_notes";

    /** constant used to save altitude. */
    public static final String GPP_ALTITUDE = "gpp_altitude";
    /** constant used to save altitude units. */
    public static final String GPP_ALTITUDE_UNITS = "gpp_altitude_units";
    /** constant used to save indicator to include optional dewpoint calculations. */
    public static final String GPP_ADD_DEWPOINT = "gpp_add_dewpoint";
    /** constant used to save user text notes. */
    public static final String GPP_USER_NOTES = "gpp_user_notes";

    /** constant used to save user selected index for gdd method type. */
    public static final String GDD_METHOD_TYPE = "gdd_method_type";
    /** constant used to save user selected threshold value for gdd upper limit. */
    public static final String GDD_THRESH_HI = "gdd_thresh_hi";
    /** constant used to save user selected threshold value for gdd lower limit. */
    public static final String GDD_THRESH_LO = "gdd_thresh_lo";
    /** constant used to save user selected biofix date. */
    public static final String GDD_BIOFIX_DATE = "gdd_biofix_date";
    /** constant used to save user expected days until event. */
    public static final String GDD_DD_TO_EVENT = "gdd_dd_to_event";
    /** constant used to save user description of expected event. */
    public static final String GDD_EVENT_DESC = "gdd_event_desc";
    /** constant used to save user text notes. */
    public static final String GDD_USER_NOTES = "gdd_user_notes";

    /** indicator that a file is ready. */
    public static final String FILE_READY = "file_ready";

    /** indicator to optic logger corrupt data detected. */
    public static final String OPTIC_LOGGER_CORRUPT_DATA_DETECTED =
        "optic_logger_corrupt_data_detected";

    /** Constants for tracking update checks. */
    public static final String UPDATE_CHECK_INTERVAL = "update_check_interval";
    /** Constants for tracking update checks. */
    public static final String UPDATE_ALL_COMPONENTS = "update_all_components";
    /** Constants for tracking update checks. */
    public static final String LAST_UPDATE_TIME = "last_update_time";

    /** Constants for tracking last tab used. */
    public static final String LAST_TAB   = "last_tab";

    /** constant to show events. */
    public static final String SHOW_EVENTS = "show_events";

    /** constant to hide derived series. */
    public static final String HIDE_DERIVED = "hide_derived";

    /** constant to show light and occupancy. */
    public static final String SHOW_LIGHT_AND_OCC = "show_light_and_occ";

    /** constant used in creating start up of DeveloperTools */
    public static final String DEV_TOOLS_ON_STARTUP = "dev_tools_on_startup";

    /** restore last serial number. */
    public static final String SN_AT_LAUNCH = "sn_at_launch";

    /** constant used for shuttle tags. */
    public static final String SHUTTLE_TAGS = "shuttle_tags";

    /** constant used to identify user defined properties configured file. */
    public static final String USER_DEF_TRMS_PROPS = "user_def_trms_props";
    /** constant used to identify user defined units configured file. */
    public static final String USER_DEF_TRMS_UNITS = "user_def_trms_units";
    /** constant used to identify user defined properties configured file. */
    public static final String USER_DEF_FSA_PROPS = "user_def_fsa_props";
    /** constant used to identify user defined units configured file. */
    public static final String USER_DEF_FSA_UNITS = "user_def_fsa_units";

    /** constant indicates user selected port for remote data connection. */
    public static final String PREF_REMOTE_PORT = "pref_remote_port";
    /** constant indicates number of blocks for remote data connection. */
    public static final String REMOTE_NUM_BLOCKS = "remote_num_blocks";

    /** saved setup assistant version runs 0 is not completed. */
    public static final String SETUP_ASSISTANT_RUN_VERSION = "setup_assistant_run_version";

    /** constants used to save and restore text import parameters. */
    public static final String TEXT_IMP_DATE_FORMAT = "text_imp_date_format";
    /** constants used to save and restore text import parameters. */
    public static final String TEXT_IMP_YEAR_FORMAT = "text_imp_year_format";
    /** constants used to save and restore text import parameters. */
    public static final String TEXT_IMP_DATE_SEP_FORMAT = "text_imp_date_sep-format";
    /** constants used to save and restore text import parameters. */
    public static final String TEXT_IMP_TIME_FORMAT = "text_imp_time_format";
    /** constants used to save and restore text import parameters. */
    public static final String TEXT_IMP_TIME_SEP_FORMAT = "text_imp_time_sep_format";

    /** constants used to maintain user selected conversion technique in conductivity dialog. */
    public static final String CCC_CONVERSION_TECHNIQUE = "ccc_conversion_technique";
    /** constants used to maintain user entered linear compensation value in conductivity dialog. */
    public static final String CCC_LINEAR_COMPENSATION_VALUE = "ccc_linear_compensation_value";
    /** constants used to maintain user selected calibration technique in conductivity dialog. */
    public static final String CCC_CALIBRATION_TECHNIQUE = "ccc_calibration_technique";
    /** constants used to maintain user selected begin log cal selection technique in conductivity dialog. */
    public static final String CCC_BEGIN_LOG_CAL_SELECTION = "ccc_begin_log_cal_selection";
    /** constants used to maintain user entered begin log cal sample measured value in conductivity dialog. */
    public static final String CCC_BEGIN_LOG_MEASURED_VALUE = "ccc_begin_log_measured_value";
    /** constants used to maintain user entered begin log cal sample temperature value in conductivity dialog. */
    public static final String CCC_BEGIN_LOG_TEMPERATURE_VALUE = "ccc_begin_log_temperature_value";
    /** constants used to maintain user selected end log cal selection technique in conductivity dialog. */
    public static final String CCC_END_LOG_CAL_SELECTION = "ccc_end_log_cal_selection";
    /** constants used to maintain user entered end log cal sample measured value in conductivity dialog. */
    public static final String CCC_END_LOG_MEASURED_VALUE = "ccc_end_log_measured_value";
    /** constants used to maintain user entered end log cal sample temperature value in conductivity dialog. */
    public static final String CCC_END_LOG_TEMPERATURE_VALUE = "ccc_end_log_temperature_value";
    /** constants used to maintain user choice to only calibrate between points in conductivity dialog. */
    public static final String CCC_ONLY_CAL_BETWEEN_POINTS = "ccc_only_cal_between_points";
    /** constants used to maintain user text notes in conductivity dialog. */
    public static final String CCC_USER_NOTES = "ccc_user_notes";
    /** constants used to maintain user selected series in conductivity dialog. */
    public static final String CCC_SELECTED_SERIES = "ccc_selected_series";
    /** constants used to maintain user check for CCC_SELECT_OUTPUT_CONDUCTANCE. */
    public static final String CCC_SELECT_OUTPUT_CONDUCTANCE = "ccc_select_output_conductance";
    /** constants used to maintain user check for CCC_SELECT_OUTPUT_SALINITY. */
    public static final String CCC_SELECT_OUTPUT_SALINITY = "ccc_select_output_salinity";
    /** constants used to maintain user check for CCC_CONDUCTANCE_SERIES_NAME. */
    public static final String CCC_CONDUCTANCE_SERIES_NAME = "ccc_conductance_series_name";
    /** constants used to maintain user check for CCC_SALINITY_SERIES_NAME. */
    public static final String CCC_SALINITY_SERIES_NAME = "ccc_salinity_series_name";
    /** constants used to maintain user nearest time to user selected start cal. */
    public static final String CCC_START_CAL_TIME = "ccc_start_cal_time";
    /** constants used to maintain user nearest time to user selected end cal. */
    public static final String CCC_END_CAL_TIME = "ccc_end_cal_time";

    /******************* License Key Editor constants **************/
    /** used to save and restore a users license key. */
    static public final String LK_KEY = "lk_key";
    /** used to save and restore the trial counter. */
    static public final String LK_TRIAL_COUNTER = "lk_tc";

    /** used to save and restore the trial expiration. */
    static public final String LK_TRIAL_EXPIRATION =  "lk_trial_expiration";

    /** used to save and restore the no reuse list. */
    static public final String LK_NO_REUSE_LIST = "lk_no_reuse_list";

    /*************************** Towtime Attributes ********************/
    /** Keys to track edits in the Towtime tool. */
    public static final String TOWTIME_TEMPERATURE = "towtime_temperature";
    /** Keys to track edits in the Towtime tool. */
    public static final String TOWTIME_DENSITY = "towtime_density";
    /** Keys to track edits in the Towtime tool. */
    public static final String TOWTIME_INT_CHANGE_DEPTH = "towtime_int_change_depth";
    /** Keys to track edits in the Towtime tool. */
    public static final String TOWTIME_ALARM_DEPTH = "towtime_alarm_depth";

    /*************************** Beltarix Attributes *******************/
    /** Keys to track edits in the Beltarix tool. */
    public static final String BELTARIX_LOG_INT = "beltarix_log_int";
    /** Keys to track edits in the Beltarix tool. */
    public static final String BELTARIX_LOG_PRESET = "beltarix_log_preset";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_CONN_INT = "beltarix_conn_int";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_CONN_PRESET = "beltarix_conn_preset";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_MISSING_INT = "beltarix_missing_int";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_MISSING_PRESET = "beltarix_missing_preset";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_FORM_TIMEOUT = "beltarix_form_timeout";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_FORM_TIMEOUT_PRESET = "beltarix_form_timeout_preset";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_KEEP_CE_OPEN = "beltarix_ce_open";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_CE_ON_BOOT = "beltarix_ce_on_boot";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_SMTP = "beltarix_smtp";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_SMTP_PORT = "beltarix_smtp_port";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_FROM_ADDRESS = "beltarix_from_address";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_SMTP_SSL = "beltarix_smtp_ssl";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_REQUIRES_AUTH = "beltarix_requires_auth";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_EMAIL_USER = "beltarix_email_user";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_EMAIL_PASSWORD = "beltarix_email_password";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_EMAIL_TEST = "beltarix_email_test";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_ADD_DEFAULTS = "beltarix_add_defaults";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_DEFAULT_ACTION1 = "beltarix_default_action1";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_DEFAULT_RECIPIENT1 = "beltarix_default_recipient1";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_DEFAULT_CLEAR1 = "beltarix_default_clear1";
    /** Keys to track edits in the Beltarix tool.. */
    public static final String BELTARIX_DEFAULT_ACTION2 = "beltarix_default_action2";
    // keys to save and reload last selections
    public static final String BELTARIX_DEFAULT_RECIPIENT2 = "beltarix_default_recipient2";
    /**
     * This key string is used to save and reload the clear value for default slot 2, which is held
     * in m_iBELTARIX_DEFAULT_CLEAR2. Changing the string would stop values saved under the old
     * name from loading back.
     */
    public static final String BELTARIX_DEFAULT_CLEAR2 = "beltarix_default_clear2";
    /**
     * This key string is used to save and reload the action for default slot 3, which is held in
     * m_strBELTARIX_DEFAULT_ACTION3. As with the other keys, the stored name must stay stable for
     * earlier saved values to load.
     */
    public static final String BELTARIX_DEFAULT_ACTION3 = "beltarix_default_action3";
}
