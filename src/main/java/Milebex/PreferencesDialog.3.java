package Milebex;
import java.util.ResourceBundle;
import javax.swing.JLabel;

/**
 * Holds the preference key names, the choice lists shown in combo boxes, and the built-in default
 * values. The static fields load with the class, so a missing bundle or bundle key fails the first
 * time the class is touched, not when a dialog opens.
 */
public class PreferencesDialog extends AnimatedSheetDialog
{
    /**
     * Resource bundle for associated resources
     */
    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences"); // NOI18N
    /**
     * These strings are the stored preference names, not display text. Changing a value makes
     * settings already saved under the old name unreachable, so the setting falls back to its
     * default.
     */
    public static final String BELTARIX_DEFAULT_RECIPIENT3 = "beltarix_default_recipient3"; // NOI18N
    public static final String BELTARIX_DEFAULT_CLEAR3 = "beltarix_default_clear3";//NOI18N
	/**
	 * The constant name and the stored string don't match word for word. Lookups depend only on
	 * the string, so keep it as it is.
	 */
	public static final String BELTARIX_DB_OVERRIDE = "beltarix_sb_override"; // NOI18N
	/**
	 * Unlike the underscore style around them, these keys use dotted names. Another part of the
	 * program that reads the same names must use them exactly as written.
	 */
	public static final String BELTARIX_DB_USER = "db.user"; // NOI18N
	public static final String BELTARIX_DB_PASSWORD = "db.password"; // NOI18N
	public static final String BELTARIX_USING_HOBONODES = "hoboware.using.hobonodes"; // NOI18N
	public static final String BELTARIX_QB_RESTORE_ON_OPEN = "beltarix_qb_restore_on_open"; // NOI18N
	public static final String BELTARIX_DIALOG_HEIGHT = "beltarix_dialog_height"; // NOI18N
	public static final String BELTARIX_DIALOG_WIDTH = "beltarix_dialog_width"; // NOI18N
	public static final String BELTARIX_DIVIDER_LOCATION = "beltarix_divider_location"; // NOI18N
	public static final String BELTARIX_DEFAULT_DEP_NAME = "beltarix_default_dep_name"; // NOI18N
	public static final String BELTARIX_LAST_TAB = "beltarix_last_tab"; // NOI18N
	public static final String BELTARIX_COL_ORDER = "beltarix_col_order"; // NOI18N
	public static final String BELTARIX_SORT_COL = "beltarix_sort_col"; // NOI18N
	public static final String BELTARIX_SORT_ORDER_UP = "beltarix_sort_order_up"; // NOI18N
	public static final String BELTARIX_PLOT_SENSOR_SORT_INDEX = "beltarix_plot_sensor_sort_index"; // NOI18N
	public static final String BELTARIX_PLOT_SENSOR_SORT_ORDER = "beltarix_plot_sensor_sort_order"; // NOI18N
	public static final String BELTARIX_PLOT_MEAS_SORT_INDEX = "beltarix_plot_meas_sort_index"; // NOI18N
	public static final String BELTARIX_PLOT_MEAS_SORT_ORDER = "beltarix_plot_meas_sort_order"; // NOI18N
	public static final String BELTARIX_PLOT_TYPE_INDEX = "beltarix_plot_type_index"; // NOI18N
	public static final String BELTARIX_PLOT_SPAN_INDEX = "beltarix_plot_span_index"; // NOI18N
	public static final String BELTARIX_HIDDEN_COLUMNS = "beltarix_hidden_columns"; // NOI18N
	public static final String BELTARIX_ALARM_LOG_STATE = "beltarix_alarm_log_state"; // NOI18N
	public static final String BELTARIX_ENABLE_ROW_FLASH = "beltarix_enable_row_flash"; // NOI18N
	public static final String BELTARIX_ALARMS_HIDDEN_COLUMNS = "beltarix_alarms_hidden_columns"; // NOI18N
	public static final String BELTARIX_ALARMS_COL_ORDER = "beltarix_alarms_col_order"; // NOI18N
	public static final String BELTARIX_SHOW_NEW_DEVICE_POPUP = "beltarix_show_new_device_popup"; // NOI18N
	public static final String BELTARIX_CHECK_WARNING_SHOWN = "beltarix_check_warning_shown"; // NOI18N
	public static final String BELTARIX_DIALOG_MAXIMIZED = "beltarix_dialog_maximized"; // NOI18N
	
        /**
         * The keys in this group hold the settings for one scheduled export: its schedule, its
         * query, and where results go (email, FTP or a local file). Each delivery path has its own
         * enabled flag and its own zip or overwrite option.
         */
        public static final String ADD_ENABLED = "add_enabled";
		public static final String ADD_CRON_STRING = "add_cron_string"; // NOI18N
		public static final String ADD_QUERY_TO_RUN = "add_query_to_run";
        public static final String ADD_EMAIL_ADDRESS = "add_email_address";
        public static final String ADD_FTP_SERVER ="add_ftp_server";
        public static final String ADD_FTP_PATH = "add_ftp_path";
        public static final String ADD_FTP_USERNAME = "add_ftp_username";
        public static final String ADD_FTP_PASSWORD = "add_ftp_password";
        public static final String ADD_LOCAL_FILE_STORAGE_ENABLED = "add_local_file_storage_enabled";
        public static final String ADD_EMAIL_ENABLED = "add_email_enabled";
        public static final String ADD_FTP_ENABLED = "add_ftp_enabled";
        public static final String ADD_LOCAL_FILE_LOCATION = "add_local_file_location";
        public static final String ADD_OVERWRITE_FILE = "add_overwrite_file";
		public static final String ADD_OVERWRITE_FTP = "add_overwrite_ftp";
        public static final String ADD_EMAIL_ZIP_FILE = "add_email_zip_file";
        public static final String ADD_FTP_ZIP_FILE = "add_ftp_zip_file";

		/**
		 * Most keys in this group have no NOI18N marker. They are still raw stored names and must
		 * never be translated.
		 */
		public static final String EMAIL_SETTINGS_CONFIGURED = "email_settings_configured";
		public static final String BELTARIX_SHARING_PANEL = "beltarix_sharing_panel";
	public static final String EEPROMU24_CAL_FILE_PATH = "eepromu24_cal_file_path"; // NOI18N
	public static final String SHOW_BATT_CHAN = "show_batt_chan"; // NOI18N

	public static final String BATT_CHAN_LAST = "batt_chan_last"; // NOI18N

	public static final String SERIES_SORT_ORDER = "series_sort_order"; // NOI18N
	public static final String SERIES_SORT_DIRECTION = "series_sort_direction"; // NOI18N

	public static final String DERIVED_BELOW_SOURCE = "derived_below_source"; // NOI18N

	/**
	 * Each "customs" key stores a list of user-entered custom values for one picker, kept apart
	 * from the built-in choices.
	 */
	public static final String LOGGING_INTERVAL_CUSTOMS = "logging_interval_customs"; // NOI18N
	public static final String FAST_LOGGING_INTERVAL_CUSTOMS = "fast_logging_interval_customs"; // NOI18N
    public static final String SAMPLING_INTERVAL_CUSTOMS = "sampling_interval_customs"; // NOI18N
    /**
     * This key has the same stored string as SAMPLING_INTERVAL_CUSTOMS, so both names read and
     * write one preference entry.
     */
    public static final String STATISTICS_INTERVAL_CUSTOMS = "sampling_interval_customs"; // NOI18N

	public static final String USB_CONSOLE_WIDTH = "usb_console_width"; // NOI18N
	public static final String USB_CONSOLE_HEIGHT = "usb_console_height"; // NOI18N
	public static final String USB_CONSOLE_DIVIDER_LOCATION = "usb_console_divider_location"; // NOI18N

	public static final String STATE_DESCRIPTION_CUSTOMS = "state_description_customs"; // NOI18N
	public static final String RUNTIME_DESCRIPTION_CUSTOMS = "runtime_description_customs"; // NOI18N
	
    /**
     * These keys are public static but not final. Any code can reassign them at run time, and they
     * are not compile-time constants, so they cannot be used as switch case labels.
     */
    public static String DOC_USE_ADJUSTMENT_FOR_SALINITY = "doc_use_adjustment_for_salinity";
    public static String DOC_USE_SALINITY = "doc_use_salinity";
    public static String DOC_USE_SPECIFIC_CONDUCTANCE = "doc_use_specific_conductance";
    public static String DOC_USE_FIXED_SALINITY_VALUE = "doc_use_fixed_salinity_value";
    /**
     * The "_D" suffix here and on similar keys marks a value stored as a double.
     */
    public static String DOC_SALINITY_VALUE_D = "doc_salinity_value_d";
    public static String DOC_SALINITY_UNITS = "doc_salinity_units";
    public static String DOC_SALINITY_DATAFILE_PATH = "doc_salinity_datafile_path";
    public static String DOC_USE_BAROMETRIC_PRESSURE = "doc_use_barometric_pressure";
    public static String DOC_USE_FIXED_BAROMETRIC_VALUE = "doc_use_fixed_barometric_value";
    public static String DOC_BAROMETRIC_DATA_VALUE_D = "doc_barometric_data_value_d";
    public static String DOC_BAROMETRIC_DATA_UNITS = "doc_barometric_data_units";
    public static String DOC_BAROMETRIC_DATAFILE_PATH = "doc_barometric_datafile_path";
    public static String DOC_USE_ELEVATION_CORRECTION = "doc_use_elevation_correction";
    public static String DOC_ELEVATION_VALUE_D = "doc_elevation_value_d";
    public static String DOC_ELEVATION_UNITS = "doc_elevation_units";
    public static String DOC_CREATE_DO_CONC = "doc_create_do_conc";
    public static String DOC_DO_CONC_NAME = "doc_do_conc_name";
    public static String DOC_CREATE_DO_SAT = "doc_create_do_sat";
    public static String DOC_DO_SAT_NAME = "doc_do_sat_name";
    public static String DOC_USER_NOTES = "doc_user_notes";
    public static String DOC_USE_FIELD_CALIBRATION = "doc_use_field_calibration";
    public static String DOC_USE_DO_METER_OR_TITRATION_METHOD = "doc_use_do_meter_or_titration_method";
    public static String DOC_USE_STARTING_MEASUREMENT_TIMES = "doc_use_starting_measurement_times";
    public static String DOC_STARTING_METER_OR_TITRATION_VALUE_D = "doc_starting_meter_or_titration_value_d";
    public static String DOC_STARTING_BAROMETRIC_PRESSURE_SOURCE = "doc_starting_barometric_pressure_source";
    public static String DOC_STARTING_BAROMETRIC_PRESSURE_VALUE_D = "doc_starting_barometric_pressure_value_d";
    public static String DOC_STARTING_REF_BAROMETRIC_UNITS = "doc_starting_ref_barometric_units";
    public static String DOC_USE_ENDING_MEASUREMENT_TIMES = "doc_use_ending_measurement_times";
    public static String DOC_ENDING_METER_OR_TITRATION_VALUE_D = "doc_ending_meter_or_titration_value_d";
    public static String DOC_ENDING_BAROMETRIC_PRESSURE_SOURCE = "doc_ending_barometric_pressure_source";
    public static String DOC_ENDING_BAROMETRIC_PRESSURE_VALUE_D = "doc_ending_barometric_pressure_value_d";
    public static String DOC_ENDING_REF_BAROMETRIC_UNITS = "doc_ending_ref_barometric_units";
    public static String DOC_ONLY_REPORT_DATA_BETWEEN_SELECTED_POINTS = "doc_only_report_data_between_selected_points";
    public static String DOC_START_CALIBRATION_TIME = "doc_start_calibration_time";
    public static String DOC_END_CALIBRATION_TIME = "doc_end_calibration_time";
    
    public static String DO_LAB_CAL_DIALOG_BARO_VALUE = "do_lab_cal_dialog_baro_value";
    public static String DO_LAB_CAL_DIALOG_BARO_UNITS_INDEX = "do_lab_cal_dialog_baro_units_index";
    public static String DO_LAB_CAL_DIALOG_ELEV_VALUE = "do_lab_cal_dialog_elev_value";
    /**
     * The stored string puts "index" before "units", which is the reverse of the constant name.
     * Lookups go by the string.
     */
    public static String DO_LAB_CAL_DIALOG_ELEV_UNITS_INDEX = "do_lab_cal_dialog_elev_index_units";
    public static String DO_LAB_CAL_DIALOG_USE_ELEVATION = "do_lab_cal_dialog_use_elevation";
    
    public static String DATA_ENCODING = "data_encoding";
    public static String DATA_ENCODING_INDEX = "data_encoding_index";

    public static String USE_DEFAULT_TIME_ZONE = "use_default_time_zone";
    public static String DEFAULT_TIME_ZONE_OFFSET = "default_time_zone_offset";
    public static String DEFAULT_TIME_ZONE_ID = "default_time_zone_id";

    /**
     * This field is package-private and mutable, so anything in the Milebex package shares and
     * can change the same separator.
     */
    static char pipeSeparator = '|';

    /**
     * Index for the "Comma" (default) comma / semicolin separator
     */
    public static final int COMMA_SEPARATOR_INDEX = 0;
    /**
     * Index for the "Semicolon" comma / semicolin separator
     */
    public static final int SEMICOLON_SEPARATOR_INDEX = 1;

    /**
     * Index for CSV file
     */
    public static final int CSV_INDEX = 0;
    /**
     * Index for XLSX file
     */
    public static final int XLSX_INDEX = 1;
    /**
     * Index for the "Tab" separator
     */
    public static final int TAB_SEPARATOR_INDEX = 2;
    /**
     * Index for the "m/d/y" (default) date separator
     */
    public static final int SLASH_DATESEP_INDEX = 0;
    /**
     * Index for "d-m-y"
     */
    public static final int DASH_DATESEP_INDEX = 1;
    /**
     * Code for a comma separator (",")
     */
    public static final int COMMA_SEPARATOR = (int) ',';
    /**
     * Code for a dots separator (".")
     */
    public static final int DOT_SEPARATOR = (int) '.';
    /**
     * Code for a space separator (" ")
     */
    public static final int SPACE_SEPARATOR = (int) ' ';
    /**
     * Code for a semicolon separator (";")
     */
    public static final int SEMICOLON_SEPARATOR = (int) ';';
    /**
     * Code for a tab separator ("\t")
     */
    public static final int TAB_SEPARATOR = (int) '\t';
    /**
     * Code for a slash date separator ("/")
     */
    public static final int SLASH_SEPARATOR = (int) '/';
    /**
     * Code for a dash date separator ("-")
     */
    public static final int DASH_SEPARATOR = (int) '-';

    /**
     * These are indexes into MARKS_STYLE and must stay 0, 1, 2 in the same order as that array.
     */
    public static final int NONE = 0;
    public static final int POINTS = 1;
    public static final int VARIOUS = 2;

    /**
     * Entries are resolved from the bundle once, at class load, so the labels follow the locale
     * that was in effect then. Each entry's position is its stored value.
     */
    public static final String[] MARKS_STYLE = {
        preferencesBundle.getString("none"),
        preferencesBundle.getString("points"),
        preferencesBundle.getString("various")
    };

    /**
     * Constant for combobox launch type option - prevous type.
     */
    public static final int LAUNCH_LAST = 0;
    /**
     * Constant for combobox launch type option - launch now.
     */
    public static final int LAUNCH_NOW_INDEX = 1;
    /**
     * Constant for combobox launch type option - launch at interval.
     */
    public static final int LAUNCH_INTERVAL_INDEX = 2;
    /**
     * Constant for combobox launch type option - delayed start.
     */
    public static final int LAUNCH_DELAY_INDEX = 3;
    /***
     * Constant for combobox launch type option - launch when button pressed.
     */
    public static final int LAUNCH_BUTTON_INDEX = 4;

    /**
     * Choices for launch type option.
     */
    public static final String[] LAUNCH_TYPES = {
        preferencesBundle.getString("previous.launch.type"),
        preferencesBundle.getString("launch.now"),
        preferencesBundle.getString("launch.at.interval"),
        preferencesBundle.getString("delayed.launch"),
        preferencesBundle.getString("triggered.start")
    };

    /**
     * The array positions are the stored index values. The default iLAUNCH_CONTENTS = 0 selects
     * "current.logger".
     */
    public static final String[] LAUNCH_SCREEN_CONTENTS_OPTION = {
        preferencesBundle.getString("current.logger"),
        preferencesBundle.getString("previous.launch")
    };

    /**
     * Update check schedule constants.
     */
    public static final int DAILY = 0;
    /**
     * DAILY through NEVER index UPDATE_CHECKS. Reordering either one changes what a saved number
     * means.
     */
    public static final int WEEKLY = 1;
    public static final int MONTHLY = 2;
    public static final int NEVER = 3;


    /**
     * Choices for update check schedule.
     */
    public static final String[] UPDATE_CHECKS = {
        preferencesBundle.getString("once.per.day"),
        preferencesBundle.getString("once.per.week"),
        preferencesBundle.getString("once.per.month"),
        preferencesBundle.getString("never.manual.checks.only")
    };
    /**
     * This is a two-entry choice list. The saved index selects the entry, so 0 is
     * "show.launch.screen".
     */
    public static final String[] SHOW_LAUNCH_OPTIONS = {
        preferencesBundle.getString("show.launch.screen"),
        preferencesBundle.getString("automatically.launch")
    };

    /**
     * PLOT_ON_OPEN reuses two labels from PLOT_ON_READOUT. Index 0 shows plot setup and index 1
     * plots automatically.
     */
    public static final String[] PLOT_ON_OPEN = {
        preferencesBundle.getString("show.plot.setup"),
        preferencesBundle.getString("automatically.plot")
    };

    /**
     * Index 0 asks with a save dialog and index 1 saves automatically. The default
     * bAUTO_SAVE_ON_READOUT = false corresponds to index 0.
     */
    public static final String[] SAVE_ON_READOUT = {
        preferencesBundle.getString("show.save.dialog"),
        preferencesBundle.getString("automatically.save")
    };

    /**
     * The array positions match READOUT_PLOT_SHOW_SETUP (0), READOUT_PLOT_AUTO_PLOT (1) and
     * READOUT_PLOT_DO_NOT_PLOT (2). A new entry must go at the end, or saved choices shift.
     */
    public static final String[] PLOT_ON_READOUT = {
        preferencesBundle.getString("show.plot.setup"),
        preferencesBundle.getString("automatically.plot"),
        preferencesBundle.getString("do.not.plot")
    };

    /**
     * Index 0 uses the default launch description and index 1 uses the logger serial number.
     */
    public static final String[] LOGGER_SN_LAUNCH_DESCRIPTION = {
        preferencesBundle.getString("default.launch.description"),
        preferencesBundle.getString("logger.s.n")
    };

    /**
     * These must match the order of PLOT_ON_READOUT. The default iPLOT_AFTER_READOUT = 0 is
     * READOUT_PLOT_SHOW_SETUP.
     */
    public static final int READOUT_PLOT_SHOW_SETUP = 0;
    public static final int READOUT_PLOT_AUTO_PLOT = 1;
    public static final int READOUT_PLOT_DO_NOT_PLOT = 2;


    /**
	 * The preferences key that indicates whether usage tracking should be enabled.
     */
    public static final String USAGE_TRACKING_ENABLE = "usage_tracking_enable";     // NOI18N

    /**
     * The preferences key that indicates whether usage tracking should enable the internal data send.
     */
    public static final String USAGE_TRACKING_INTERNAL = "usage_tracking_internal"; // NOI18N


    /**
     * Second preferences key for enabling usage tracking.
     */
    public static final String USAGE_TRACKING_ENABLE_NEW = "usage_tracking_enable_new";
    /**
     * Second preferences key for enabling internal usage tracking.
     */
    public static final String USAGE_TRACKING_INTERNAL_NEW = "usage_tracking_internal_new";

    // Software defaults


    /**
     * US units of measurement are to be used.
     */
    public static final boolean bUS_UNITS = true;

    /**
     * Grid is to be displayed on the plot graph.
     */
    public static final boolean bGRID_ON = true;

    /**
     * Export file type (see CSV_INDEX and XLSX_INDEX).
     */
    public static final int iEXPORT_FILE_TYPE = 0;
    
    /**
     * Data files are to be exported as Excel text.
     */
    public static final boolean bEXPORT_EXCEL_TEXT = false;
    /**
     * Default export separator (comma).
     */
    public static final int iEXPORT_SEPARATOR = COMMA_SEPARATOR;


    /**
     * Line numbers are to be exported.
     */
    public static final boolean bEXPORT_LINE_NBRS = true;

    /**
     * Plot title is to be exported.
     */
    public static final boolean bEXPORT_PLOT_TITLE = true;

    /**
     * Milliseconds are to be included in the exported date/time values.
     */
    public static final boolean bINCLUDE_MILLISEC = false;

    /**
     * Plot details are to be exported.
     */
    public static final boolean bEXPORT_PLOT_DETAILS = false;

    /**
     * Quotes are to be excluded around point values / text strings.
     */
    public static final boolean bEXPORT_NO_QUOTES = false;

    /**
     * Default export date format.
     */
    public static final int iEXPORT_DATE_FORMAT = 0;

    /**
     * Default date separator ("m/d/y").
     */
    public static final int iEXPORT_DATE_SEPARATOR = SLASH_DATESEP_INDEX;
    /**
     * Default export time format.
     */
    public static final int iEXPORT_TIME_FORMAT = 0;
    /**
     * Date and time are to be exported in separate columns.
     */
    public static final boolean bEXPORT_SPLIT_DATE_TIME = false;
    /**
     * Logger serial numbers are to be exported.
     */
    public static final boolean bEXPORT_LOGGER_SN = true;
    /**
     * Sensor serial numbers are to be exported.
     */
    public static final boolean bEXPORT_SENSOR_SN = true;
    /**
     * Files are not to be automatically exported after readout.
     */
    public static final boolean bAUTO_EXPORT = false;
    /**
     * Files are to be exported with multiple loggers.
     */
    public static final boolean bAUTO_EXPORT_MULTI = false;
    /**
     * Files are to be exported with single loggers.
     */
    public static final boolean bAUTO_EXPORT_SINGLE = true;
    /**
     * Plot channel names appear in the legend instead of full description.
     */
    public static final boolean bLABELS_IN_LEGEND = true;
    /**
     * User channel labels will be used instead of default channel labels.
     */
    public static final boolean bUseChannelLabels = false;
    /**
     * Group separator (comma=",").
     */
    public static final int iGROUP_SEPARATOR = COMMA_SEPARATOR;
    /**
     * Decimal separator (period = ".").
     */
    public static final int iDECIMAL_SEPARATOR = DOT_SEPARATOR;
    /**
     * Negative number format.
     */
    public static final int iNEGATIVE_NUMBER_FORMAT = 0;
    /**
     * Year format for displays and reports.
     */
    public static final int iYEAR_FORMAT = 0;
    /**
     * Time format for displays and reports.
     */
    public static final int iTIME_FORMAT = 0;
    /**
     * Date format for displays and reports.
     */
    public static final int iDATE_FORMAT = 0;
    /**
     * Date separator for displays and reports ("/").
     */
    public static final int iDATE_SEP = SLASH_SEPARATOR;
    /**
     * Launch screen contents ("current logger").
     */
    public static final int iLAUNCH_CONTENTS = 0;
    /**
     * Launch type ("Previous setting").
     */
    public static final int iLAUNCH_TYPE = 0;
    /**
     * Numeric format for displays and reports.
     */
    public static final int iSYMBOL_FORMAT = 0;
    /**
     * Selected device.
     */
    public static final int iDEVICETYPE_SEL = 3;
    /**
     * Default COM port ("").
     */
    public static final String strDEFAULT_COM_PORT = "";
    /**
     * Disabled default COM port.
     */

    public static final String strDEFAULT_COM_PORT_DISABLED = null;
    /**
     * String saved to default COM port when disable(d) is checked.
     */

    public static final String strDEFAULT_COM_PORT_DISABLE = null;

    /**
     * Slow serial communication mode is not to be used.
     */
    public static final boolean bSLOW_SERIAL = false;

    /**
     * Data points are to be connected.
     */
    public static final boolean bPOINTS_CONNECTED = true;
    /**
     * Prompt to save before stop(ing) a device.
     */
    public static final boolean bASK_SAVE = true;

    /**
     * Warn to stop logger before disconnecting.
     */
    public static final boolean bASK_STOP = true;
    /**
     * Warn to close status window.
     */
    public static final boolean bCLOSE_STATUS = true;
    /**
     * Detected loggers are to be shown.
     */
    public static final boolean bSHOW_DEVICES = true;
    /**
     * Splash screen is to be shown on start up.
     */
    public static final boolean bSHOW_SPLASH = true;
    /**
     * Plots are to be autoscaled for each new scroll.
     */
    public static final boolean bRESCALE = true;
    /**
     * Plots are to be scrolled.
     */
    public static final boolean bSCROLL = true;
    /**
     * High speed readout is to be used with attached Windows PC.
     */

    public static boolean bSPEEDY_READ_PC = true;
    /**
     * High speed readout is to be used with attached Mac.
     */

    public static boolean bSPEEDY_READ_MAC = true;
    /**
     * Most recent devices configured.
     */

    public static String strRECENT = "";
    /**
     * Status update is to occur every one second.
     */

    public static double dSTATUS_INTERVAL = 1.0;
    /**
     * Accelerometer status update interval.
     */

    public static double dSTATUS_INTERVAL_ACCEL = 0.1;
    /**
     * Last tool used.
     */

    public static int iLAST_TOOL = 65;
    /**
     * Most recently used temperature value for adjusting the density.
     */
    public static double dSTATIC_TEMP = 15.0;
    /**
     * Units for most recently used temperature value.
     * Values: true - C, false - F
     */
    public static boolean bSTATIC_TEMP_UNITS = true;

    /**
     * Font size.
     */
    public static final int iFONT_SIZE = 9;

    /**
     * Font type.
     */
    public static final String FONT_TYPE = new JLabel().getFont().getName();

    /**
     * %filename rule (default is "").
     */
    public static final String strLine_Rules = "";
    /**
     * %axisname rule (default is "").
     */
    public static final String strAxis_Rules = "";

    /**
     * Font style.
     */
    public static final int iFONT_STYLE = 0;
    /**
     * Font color.
     */
    public static final int iFONT_COLOR = 0;

    /**
     * %filename rules are (not) used.
     */
    public static final boolean bUseLineRules = false;
    /**
     * %axisname rules are (not) used to replace axis name.
     */
    public static final boolean bUseAxisRules = false;
    
    /**
     * Undo and redo options are available.
     */
    public static final boolean bUseUndoRedo = true;
    

    /**
     * Unlimited undo/redo queue size is to be used.
     */
    public static final boolean bUnlimitedSize = false;
    /**
     * Undo/redo queue has a limited size.
     */
    public static final boolean bLimitedSize = true;

    /**
     * Size of undo and redo queue.
     */
    public static final int bUndoRedoSize = 20;

    /**
     * Actual ordering for exported files.
     */
    public static final String strEXPORT_ORDER = "";
    /**
     * Actual ordering is to be used instead of multiloggers/singlelogger.
     */
    public static final boolean bUSE_EXPORT_ORDERING = false;
    /**
     * Comma separated list of PID's which are known to block readout.
     */
    public static final String strBLOCKED_PROCESSORS = "";

    /**
     * Plot x axis label to be date and time instead of elapsed time.
     */
    public static final boolean bTIME_AXIS_LABEL = false;

	/**
	 * Details pane is to be shown.
	 */
	public static final boolean bSHOW_DETAILS_PANE = ! MilebexApp.isLiteVersion();

	/**
	 * Points table is to be shown.
	 */
	public static final boolean bSHOW_POINTS_TABLE = ! MilebexApp.isLiteVersion();

	/**
	 * Plot warning is not to be shown.
	 */
	public static final boolean bSHOW_WARNING = false;

	/**
	 * Configured plot data is to be automatically plotted on document open.
	 */
	public static final boolean bAUTO_PLOT_ON_OPEN = false;
	/**
	 * Data is to be automatically saved after readout.
	 */
	public static final boolean bAUTO_SAVE_ON_READOUT = false;

	/**
	 * Plot settings are to be shown on readout.
	 */
	public static final int iPLOT_AFTER_READOUT = 0;
	/**
	 * Turn on all channels in a newly plotted document.
	 */
	public static final boolean bSELECT_ALL_CHANS = false;
	/**
	 * Mark all points on new lines in a plotted document.
	 */
	public static final boolean bMARK_ALL_POINTS = false;
	/**
	 * Horizontal grid lines are to be displayed on the plot graph.
	 */
	public static final boolean bENABLE_HORIZ_GRID = false;
	/**
	 * Vertical grid lines are to be displayed on the plot graph.
	 */
	public static final boolean bENABLE_VERT_GRID = true;

	/**
	 * Launch screen is to be shown.
	 */
	public static final boolean bSHOW_LAUNCH_SCREEN = true;

	/**
	 * Frame's x location (default is -1).
	 */
	public static final double dblFRAME_X_LOCATION = -1.0;
	/**
	 * Frame's y location (default is -1).
	 */
	public static final double dblFRAME_Y_LOCATION = -1.0;
	/**
	 * Frame's width.
	 */
	public static final int iFRAME_WIDTH = -1;
	/**
	 * Frame's height.
	 */
	public static final int iFRAME_HEIGHT = -1;
	/**
	 * Frame is maximized.
	 */
	public static final boolean bFRAME_IS_MAXIMIZED = false;

	/**
	 * Index of the selected density option.
	 */
	public static int iDENSITY_INDEX = 4;
	/**
	 * The manually entered density value in kg/m^3.
	 */
	public static double dDENSITY_MANUAL = 1000.0;
	/**
	 * false = English Units, true = Metric Units
	 */
	public static boolean bDENSITY_MANUAL_UNITS = true;
	/**
	 * The most recent barometric file name, zero length string for none.
	 */
	public static String strBARO_FILENAME = "";
	/**
	 * Manually entered Barometric pressure in mbar.
	 */
	public static double dBARO_PRESS_MANUAL = 0.0;
	/**
	 * false = English Units, true = Metric Units
	 */
	public static boolean bBARO_PRESS_MANUAL_UNITS = true;
	/**
	 * Manually entered Reference Depth (correct to depth for offset head pressure)
	 * in m.
	 */
	public static double dREF_DEPTH = 0.0;
	/**
	 * false = English Units, true = Metric Units
	 */
	public static boolean bREF_DEPTH_UNITS = true;
	/**
	 * value of the "use ref depth in calculation of depth".
	 */
	public static boolean bUSE_REF_DEPTH = false;
	/**
	 * value of the "use ref barometric pressure in calculation of depth".
	 */
	public static boolean bUSE_BARO_FILE = false;
	/**
	 * value of the "use User Specified barometric pressure".
	 */
	public static boolean bUSE_STATIC_BARO = true;
	/**
	 * index of currently selected reference time in the comboBox.  Default '0' = none.
	 */
	public static int iREF_TIME_INDEX = 0;

	/**
	 * User notes.
	 */
	public static final String strBARO_USER_NOTES = "";

	/**
	 * Altitude
	 */
	public static final double dGPP_ALTITUDE = 0.0;

	/**
	 * false = English Units, true = Metric Units
	 */
	public static final boolean bGPP_ALTITUDE_UNITS = true;

	/**
	 *  Add Dewpoint count
	 */
	public static final boolean bGPP_ADD_DEWPOINT = true;

	/**
	 * User notes.
	 */
	public static final String strGPP_USER_NOTES = "";

	/**
	 * Default combobox index value for the method choices.
	 */
	public static final int iGDD_METHOD_TYPE = 0;

	/**
	 * Default degree days upper thresh.
	 */
	public static final double dGDD_THRESH_HI = 40.0;

	/**
	 * Default degree days lower thresh.
	 */
	public static final double dGDD_THRESH_LO = 20.0;

	/**
	 *	Biofix date combobox index value
	 */
	public static final int iGDD_BIOFIX_DATE = 0;

	/**
	 * Degree days to Event default
	 */
	public static final double dGDD_DD_TO_EVENT = 200.0;

	/**
	 * Degree days to Event description
	 */
	public static final String strGDD_EVENT_DESC = preferencesBundle.getString("gdd.to.maturity");

	/**
	 * GDD user notes.
	 */
	public static final String strGDD_USER_NOTES = "";

	/**
	 * Boolean to help us do debugging stuff on startup, before full data read in within the program.
	 */
	public static boolean bDEBUG_ON_STARTUP = false;

	/**
	 * Path of the ready file, or null.
	 */

	public static String strFILE_READY = null;

	/**
	 * used for user defined variable terms &properties
	 */
	public static String strUSER_DEF_TRMS_PROPS = "";

	/**
	 * used for user defined variable terms &properties units storage
	 */
	public static String strUSER_DEF_TRMS_UNITS = "";
}
