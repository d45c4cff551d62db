package Milebex;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Preferences dialog that also holds every application preference as a static field, so the values
 * exist before any dialog is built and are shared by all instances.
 */
public class PreferencesDialog extends AnimatedSheetDialog {
    /**
     * Both bundles load during class initialisation; if either is missing, the class fails to
     * initialise. They must stay above every static field that reads them (143, 212-215), because
     * static initialisers run in textual order.
     */
    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    MilebexFrame frame;
    OnsetSystem onsetSystem;
    public static String strUSER_DEF_FSA_PROPS = "";
    public static String strUSER_DEF_FSA_UNITS = "";
    static public final int iTEXT_IMP_DATE_FORMAT = 0, iTEXT_IMP_YEAR_FORMAT = 0, iTEXT_IMP_DATE_SEP_FOMAT = 0;
    static public final int iTEXT_IMP_TIME_FORMAT = 1;
    static public final int iTEXT_IMP_TIME_SEP_FOMAT = 0;

    public static String strPREF_REMOTE_PORT = "COM11";
    public static int iREMOTE_NUM_BLOCKS = 25;
    public static String strSETUP_ASSISTANT_RUN_VERSION = "";
    public static final int iCCC_CONVERSION_TECHNIQUE = 0; // 0=ENABLE_TEMPERATURE_COMPENSATION 1=ENABLE_QUADRATIC_CONDUCTIVITY
    public static final double dCCC_LINEAR_COMPENSATION_VALUE = (2.1d);
    public static final int iCCC_CALIBRATION_TECHNIQUE = 1; //	0=SINGLE_POINT_CALIBRATION 1=MULTI_POINT_CALIBRATION
    public static final boolean bCCC_BEGIN_LOG_CAL_SELECTION = true;
    public static final double dCCC_BEGIN_LOG_MEASURED_VALUE = 0.0d;
    public static final double dCCC_BEGIN_LOG_TEMPERATURE_VALUE = 0.0d;
    public static final boolean bCCC_END_LOG_CAL_SELECTION = true;
    public static final double dCCC_END_LOG_MEASURED_VALUE = 0.0d;
    public static final double dCCC_END_LOG_TEMPERATURE_VALUE = 0.0d;
    public static final boolean bCCC_ONLY_CAL_BETWEEN_POINTS = true;
    public static final String strCCC_USER_NOTES = "";
    public static final int iCCC_SELECTED_SERIES = 1; // compensated conductance
    public static final boolean bCCC_SELECT_OUTPUT_CONDUCTANCE = true;
    public static final boolean bCCC_SELECT_OUTPUT_SALINITY = true;
    public static final String strCCC_CONDUCTANCE_SERIES_NAME = "";
    public static final String strCCC_SALINITY_SERIES_NAME = "";
    public static final long lCCC_START_CAL_TIME = (-1);
    public static final long lCCC_END_CAL_TIME = (-1);
    public static final boolean bSHOW_BATT_CHAN = false;
    public static final boolean bBATT_CHAN_LAST = true;
    /**
     * This stores an ordinal, so reordering the SORT_ORDER constants changes which order this
     * default selects.
     */
    public static final int iSERIES_SORT_ORDER = DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal();
    /**
     * Ordinal again: reordering SORT_DIRECTION shifts this default.
     */
    public static final int iSERIES_SORT_DIRECTION = DisplaySeriesPanel.SORT_DIRECTION.ASCENDING.ordinal();

    public static final boolean bDERIVED_BELOW_SOURCE = false;
    public static final String strDATA_ENCODING = "utf-8";
    public static final int iDATA_ENCODING_INDEX_TMP = 1;

    public static final String strLK_KEY = "";
    public static final int iLK_TRIAL_COUNTER = 0;
    public static final String strLK_TRIAL_EXPIRATION = "";
    public static final String strLK_NO_REUSE_LIST = "";

    /**
     * This must stay above the directory fields. They read it through the class name, which
     * compiles even from a forward position, but they would then see null and build paths
     * containing the text "null".
     */
    private static String docsDirectory = OSwingUtilities.getDocsDirectoryName();

    /**
     * This builds home + separator + docs folder + separator + product folder + separator, e.g.
     * "/Users/u" + "/" + "Documents" + "/" + folder + "/". The trailing separator lets callers
     * append a file name directly.
     */
    public static String strDATA_DIRECTORY = System.getProperty("user.home") + System.getProperty("file.separator") + PreferencesDialog.docsDirectory + System.getProperty("file.separator") + Brand.PRODUCT_NAME_FOLDER + System.getProperty("file.separator");
    public static String strPROJ_DIRECTORY = System.getProperty("user.home") + System.getProperty("file.separator") + PreferencesDialog.docsDirectory + System.getProperty("file.separator") + Brand.PRODUCT_NAME_FOLDER + System.getProperty("file.separator");
    public static String strDETAILS_DIRECTORY = System.getProperty("user.home") + System.getProperty("file.separator") + PreferencesDialog.docsDirectory + System.getProperty("file.separator") + Brand.PRODUCT_NAME_FOLDER + System.getProperty("file.separator");
    public static String strXLS_DIRECTORY = System.getProperty("user.home") + System.getProperty("file.separator") + PreferencesDialog.docsDirectory + System.getProperty("file.separator") + Brand.PRODUCT_NAME_FOLDER + System.getProperty("file.separator");
    public static String strUSB_CONSOLE_DIRECTORY = System.getProperty("user.home") + System.getProperty("file.separator") + PreferencesDialog.docsDirectory + System.getProperty("file.separator") + Brand.PRODUCT_NAME_FOLDER + System.getProperty("file.separator");
    public static String strUSB_FWUPDATES_DIRECTORY = System.getProperty("user.home") + System.getProperty("file.separator") + PreferencesDialog.docsDirectory + System.getProperty("file.separator") + Brand.PRODUCT_NAME_FOLDER + System.getProperty("file.separator");
    /**
     * Unlike the other directory defaults, this one has no trailing separator.
     */
    public static String strSEARCH_DIRECTORY_1 = System.getProperty("user.home") + System.getProperty("file.separator") + PreferencesDialog.docsDirectory + System.getProperty("file.separator") + Brand.PRODUCT_NAME_FOLDER;
    public static String strSEARCH_DIRECTORY_2 = "";
    public static String strSEARCH_DIRECTORY_3 = "";
    public static String strSEARCH_DIRECTORY_4 = "";
    public static String strSEARCH_DIRECTORY_5 = "";
    public static String strSHUTTLE_ROOT = null;
    /**
     * This is computed once at class load from OnsetSystem and ends with a separator.
     */
    public static String strHCFG_DIRECTORY = OnsetSystem.getConfigurationFolderString() + System.getProperty("file.separator");
    /**
     * The last-used directories start at the bare home directory, with no trailing separator.
     */
    public static String strLAST_DIRECTORY = System.getProperty("user.home");
    public static String strPCLAST_DIRECTORY = System.getProperty("user.home");
    public static String strHEADER_EDITOR_DIRECTORY = System.getProperty("user.home") + System.getProperty("file.separator") + PreferencesDialog.docsDirectory + System.getProperty("file.separator") + Brand.PRODUCT_NAME_FOLDER + System.getProperty("file.separator");

    // preferences directory
    public static String strFILE_SEP = System.getProperty("file.separator");
    /**
     * This is final but built from non-final statics, so it is not a compile-time constant.
     * strFILE_SEP must be declared above it or it would read null.
     */
    public final static String strUserDocumentsDirectory = System.getProperty("user.home") + strFILE_SEP + PreferencesDialog.docsDirectory + strFILE_SEP;
    /**
     * This gives <documents>/<product folder>/Preferences/ with a trailing separator, and depends
     * on line 78 being initialised first.
     */
    public static String strPREFERENCES_DIRECTORY = strUserDocumentsDirectory + Brand.PRODUCT_NAME_FOLDER + strFILE_SEP + "Preferences" + strFILE_SEP;

    // hoboware options
    public static int iOPTIC_LOGGER_CORRUPT_DATA_DETECTED = 0;

    // application preferences
    public static int iUPDATE_CHECK_INTERVAL = 1;
    public static boolean bUPDATE_ALL_COMPONENTS = true;
    public static long lngLAST_UPDATE_TIME = 0;
    public static int iLAST_TAB = 0;
    public static boolean bSHOW_EVENTS = true;
    public static boolean bHIDE_DERIVED = true;
    public static boolean bSHOW_LIGHT_AND_OCC = true;
    public static boolean bDEV_TOOLS_ON_STARTUP = false;
    public static boolean bSN_AT_LAUNCH = false;
    public static boolean bSHUTTLE_TAGS = false;
    public static boolean bUSE_LABEL_IN_NAME = true;
    public static String strOPEN_PREF_NODES = "0.0.0";
    public static boolean bUSE_SAME_SERIES_COLOR = true;
    public static String strNETWORK_LOGGERS = "";
    public static int iNETWORK_TIMEOUT = 300;
    public static boolean bUSE_NETWORK_LOGGERS = false;
    public static boolean bSIGN_FILES = false;
    public static String strHOBOLINK_USERNAME = "";
    public static String strHOBOLINK_PASSWORD = "";
    public static boolean bHOBOLINK_REMEMBER = false;
    /**
     * The towing-time defaults use Celsius, kg/m³ for density and metres for the two depths.
     */
    public static double dTOWTIME_TEMPERATURE = 20.0d;                // in Degrees C
    public static double dTOWTIME_DENSITY = 1025d;
    public static double dTOWTIME_INT_CHANGE_DEPTH = 5d;            // "Depth where HOBO U20 Water Level Logger will change to Water Temp interval, in meters"
    public static double dTOWTIME_ALARM_DEPTH = 5d;                    // "Depth at which HOBO U20 Water Level Logger will alarm for High Water Temperature, in meters"
    /**
     * The BeltaRix interval defaults are in milliseconds: 60000 = 1 minute, 600000 = 10 minutes,
     * and 255000 = 255 seconds for the format timeout.
     */
    public static long lngBELTARIX_LOG_INT = 60000;                // Wireless BeltaRix Log Interval (deployment default) (Custom Dialog)
    public static boolean bBELTARIX_LOG_PRESET = true;                // Wireless BeltaRix Log Interval (deployment default) (Radio Button Selection)
    public static long lngBELTARIX_CONN_INT = 600000;            // Wireless BeltaRix Connect Interval (deployment default) (Custom Dialog)
    public static boolean bBELTARIX_CONN_PRESET = true;            // Wireless BeltaRix Connect Interval (deployment default) (Radio Button Selection)
    public static long lngBELTARIX_MISSING_INT = 600000;            // Wireless BeltaRix Missing Interval (deployment default) (Custom Dialog)
    public static boolean bBELTARIX_MISSING_PRESET = true;        // Wireless BeltaRix Missing Interval (deployment default) (Radio Button Selection)
    public static long lngBELTARIX_FORM_TIMEOUT = 255000;        // Wireless BeltaRix Format Timeout (deployment default) (Custom Dialog)
    public static boolean bBELTARIX_FORM_TIMEOUT_PRESET = true;    // Wireless BeltaRix Format Timeout (deployment default) (Radio Button Selection)
    public static boolean bBELTARIX_LAUNCH_AUTO = false;        // Whether or not to auto-launch a Wireless BeltaRix Configuration Assistant when a new BeltaRix is discovered
    public static boolean bBELTARIX_KEEP_CE_OPEN = true;        // For MacOS: Whether or not to keep the Configuration Assistant open
    public static boolean bBELTARIX_CE_ON_BOOT = false;            // For Windows: Makes Configuration Assistant open on start up
    public static String strBELTARIX_SMTP = "";                    // SMTP server name for outgoing email
    public static int iBELTARIX_SMTP_PORT = 25;                    // SMTP port number for outgoing email
    public static String strBELTARIX_FROM_ADDRESS = "";            // SMTP "from:" email address
    public static boolean bBELTARIX_REQUIRES_AUTH = false;        // SMTP "requires authentication" checkbox
    public static boolean bBELTARIX_SMTP_SSL = false;            // SMTP "connect with SSL" checkbox
    public static String strBELTARIX_EMAIL_USER = "";            // SMTP user name
    public static String strBELTARIX_EMAIL_PASSWORD = "";        // SMTP password
    public static String strBELTARIX_EMAIL_TEST = "";            // SMTP test email address
    public static boolean bBELTARIX_ADD_DEFAULTS = false;        // flag to add a set of default notifications for new devices
    public static String strBELTARIX_DEFAULT_ACTION1 = "", strBELTARIX_DEFAULT_RECIPIENT1 = "";
    public static int strBELTARIX_DEFAULT_CLEAR1 = 0;        // default first email action
    public static String strBELTARIX_DEFAULT_ACTION2 = "", strBELTARIX_DEFAULT_RECIPIENT2 = "";
    public static int strBELTARIX_DEFAULT_CLEAR2 = 0;        // default second email action
    public static String strBELTARIX_DEFAULT_ACTION3 = "", strBELTARIX_DEFAULT_RECIPIENT3 = "";
    public static int strBELTARIX_DEFAULT_CLEAR3 = 0;        // default third email action
    public static boolean bBELTARIX_DB_OVERRIDE = false;        // database restore override
    public static String strBELTARIX_DB_USER = "hoboware";        // database user name
    public static String strBELTARIX_DB_PASSWORD = "GWc1pZRDlwQ=";// database password
    public static boolean bBELTARIX_QB_RESTORE_ON_OPEN = false;    // database restore on open project
    /**
     * The dialog size and divider location start at -1, which is not a usable pixel size or
     * position.
     */
    public static int iBELTARIX_DIALOG_HEIGHT = -1;                // Beltarix dialog height pref
    public static int iBELTARIX_DIALOG_WIDTH = -1;                // Beltarix dialog width pref
    public static boolean bBELTARIX_USING_HOBONODES = false;    // Whether or not hobonodes have been found in the current project
    public static int iBELTARIX_DIVIDER_LOCATION = -1;            // most recent divider location in beltarix optics dialog
    /**
     * This reads hobonodedialogBundle, so it depends on line 13 having run first.
     */
    public static String strBELTARIX_DEFAULT_DEP_NAME = hobonodedialogBundle.getString("first.deployment");        // default name of the first deployment
    public static int iBELTARIX_LAST_TAB = 0;                    // last selected tab in the Beltarix Programming Dialog
    public static String strBELTARIX_COL_ORDER = "";            // order of fields in the Statistics table
    /**
     * -1 is not a valid column index.
     */
    public static int iBELTARIX_SORT_COL = -1;                    // sort column of the Statistics table
    public static boolean bBELTARIX_SORT_ORDER_UP = true;        // sort order of the Statistics table
    public static int iBELTARIX_PLOT_SENSOR_SORT_INDEX = 0;        // index of the last sensor type picked
    public static boolean bBELTARIX_PLOT_SENSOR_SORT_ORDER = true;  // order of sensors last selected from plot dialog
    public static int iBELTARIX_PLOT_MEAS_SORT_INDEX = 0;        // index of the last sensor channel type picked from Beltarix Plot dialog
    public static boolean bBELTARIX_PLOT_MEAS_SORT_ORDER = true; // order of sensor channels last selected from plot dialog
    public static int iBELTARIX_PLOT_TYPE_INDEX = 0;            // index of the last plot type selected from the Beltarix Plot dialog
    public static int iBELTARIX_PLOT_SPAN_INDEX = 0;            // index of the last plot line span index selected from the Beltarix Plot dialog
    public static String strBELTARIX_HIDDEN_COLUMNS = "";        // Comma delimited list of hidden columns in the Beltarix
    public static boolean bBELTARIX_ALARM_LOG_STATE = true;
    public static boolean bBELTARIX_ENABLE_ROW_FLASH = true;    // Turn off row flashing in the Beltarix manager table
    public static String strBELTARIX_ALARMS_HIDDEN_COLUMNS = "";// Comma delimited list of hidden columns in the Beltarix Dialog Alarm table
    public static String strBELTARIX_ALARMS_COL_ORDER = "";        // Comma delimited list of column order in the Beltarix Dialog Alarm table
    public static boolean bBELTARIX_SHOW_NEW_DEVICE_POPUP = true;// Show new device popup dialogs in the Beltarix manager
    public static boolean bBELTARIX_CHECK_WARNING_SHOWN = false;
    public static boolean bBELTARIX_DIALOG_MAXIMIZED = false; // Track the windowManager beltarix maximized state

    public static boolean bADD_ENABLE = false;            // Auto data Dump Enable / Disable
    /**
     * This is a five-field cron expression (minute hour day month weekday); "0 * * * *" fires at
     * minute 0 of every hour.
     */
    public static String strADD_CRON_STRING = "0 * * * *";    // Automatic Data Dump cron string. default: every hour.
    /**
     * The dump destination fields start as null rather than empty, so readers must handle null.
     */
    public static String strADD_QUERY_TO_RUN = null;        // Automatic Data Dump Query to run
    public static String strADD_EMAIL_ADDRESS = null;        // Automatic Data Dump Email address
    public static String strADD_FTP_SERVER = null;        // Automatic Data Dump Ftp server
    public static String strADD_FTP_PATH = null;            // Automatic Data Dump Ftp path
    public static String strADD_FTP_USERNAME = null;        // Automatic Data Dump Ftp username
    public static String strADD_FTP_PASSWORD = null;        // Automatic Data Dump Ftp password
    public static String strADD_LOCAL_FILE_LOCATION = null;// Automatic Data Dump File Storage Destination
    public static boolean bADD_OVERWRITE_FILE = false;    // Automatic Data Dump file overwrite
    public static boolean bADD_OVERWRITE_FTP = false;        // Automatic Data Dump ftp overwrite
    public static boolean bADD_EMAIL_ZIP_FILE = false;    // Automatic Data Dump Zip file to email
    public static boolean bADD_FTP_ZIP_FILE = false;        // Automatic Data Dump Zip file for upload
    public static boolean bADD_LOCAL_FILE_STORAGE_ENABLED = false;    // Automatic Data Dump Local File Storage Setting
    public static boolean bADD_EMAIL_ENABLED = false;    // Automatic Data Dump Email Setting
    public static boolean bADD_FTP_ENABLED = false;    // Automatic Data Dump Ftp Setting

    public static String strBELTARIX_SHARING_PANEL = "";// this is a comma delim string of the titles of the sections open in the Sharing panel of the Hobo Node Dialog
    public static int iEMAIL_SETTINGS_CONFIGURED = 0;    // How many times the email setup assistant has been loaded

    public static String strLOGGING_INTERVAL_CUSTOMS = "";
    public static String strFAST_LOGGING_INTERVAL_CUSTOMS = "";
    public static String strSAMPLING_INTERVAL_CUSTOMS = "";
    public static String strSTATISTICS_INTERVAL_CUSTOMS = "";
    public static String strSTATE_DESCRIPTION_CUSTOMS = "";
    public static String strRUNTIME_DESCRIPTION_CUSTOMS = "";
    public static String strEEPROMU24_CAL_FILE_PATH = "";

    // show / hide the warning about unzipping configs
    public static boolean bCHECK_CONFIG_FOLDER = true;

    public static boolean bMAC_DEFAULT_DIRECTORY_CHECK = true;

    // dissolved oxygen conversion settings
    public static boolean bUseAdjustmentForSalinity = true;
    public static boolean bUseSalinity = true;
    public static boolean bUseFixedSalinityOrConductanceValue = true;
    public static double dSalinityValue = 0.0d;
    public static int iSalinityUnits = 0;
    public static String strSalinityDatafilePath = "";
    public static boolean bUseBarometricPressure = true;
    public static boolean bUseFixedBarometricPressureValue = true;
    /**
     * 760 matches one standard atmosphere in mmHg; the same default is used for the starting,
     * ending and lab-calibration pressures.
     */
    public static double dBarometricDataValue = 760.0d;
    public static int iBarometricDataUnits = 0;
    public static String strBarometricDatafilePath = "";
    public static boolean bUseElevationCorrection = false;
    public static double dElevationValue = 0.0d;
    public static int iElevationUnits = 0;
    public static boolean bCreateDOConc = true;
    /**
     * The default series names and notes come from the bundle on line 12 and are fixed in that
     * bundle's locale when the class loads.
     */
    public static String strDOConcName = preferencesBundle.getString("do.adj.conc");
    public static boolean bCreateDOSat = true;
    public static String strDOSatName = preferencesBundle.getString("do.percent.sat");
    public static String strDOCUserNotes = preferencesBundle.getString("enter.user.notes.here");
    public static boolean bUseFieldCalibration = true;
    public static boolean bUseMeterOrTitrationMethod = true;
    public static boolean bUseStartingMeasurementTimes = true;
    public static double dStartingMeterOrTitrationValue = 0.0d;
    public static int iStartingBarometricPressureSource = 0;
    public static double dStartingBarometricPressureValue = 760.0d;
    public static int iStartingRefBarometricUnits = 0;
    public static boolean bUseEndingMeasurementTimes = true;
    public static double dEndingMeterOrTitrationValue = 0.0d;
    public static int iEndingBarometricPressureSource = 0;
    public static double dEndingBarometricPressureValue = 760.0d;
    public static int iEndingRefBarometricUnits = 0;
    public static boolean bOnlyReportDataBetweenSelectedPoints = false;
    /**
     * The calibration times start at -1, like the CCC constants on lines 41-42, which puts them
     * before any real epoch time.
     */
    public static long lDOCStartCalibrationTime = (-1);
    public static long lDOCEndCalibrationTime = (-1);
    public static double dLabCalBarometricValue = 760.0d;
    public static int iLabCalBarometricUnitsIndex = 0;
    public static double dLabCalElevationValue = 0.0d;
    public static int iLabCalElevationUnitsIndex = 0;
    public static boolean bLabCalUseElevation = false;

    // usage tracking states
    public static int iUsageTrackingUnknown = 0;
    public static int iUsageTrackingDisabled = 1;
    public static int iUsageTrackingEnabled = 2;
    public static final boolean bUSAGE_TRACKING_INTERNAL = false;
    public static final boolean bUSAGE_TRACKING_INTERNAL_NEW = false;

    // figure out timezone location
    public static boolean bUSE_DEFAULT_TIME_ZONE = false;
    public static double dDEFAULT_TIME_ZONE_OFFSET = 0.0d;
    /**
     * The zero offset on line 246 agrees with this GMT+00:00 ID; change both together.
     */
    public static String strDEFAULT_TIME_ZONE_ID = "GMT+00:00";

    /**
     * This constructor leaves m_ParentFrame untouched and only uses the frame for initDialog; the
     * other two constructors also set m_ParentFrame.
     */
    public PreferencesDialog(MilebexFrame frame) {
        // MessageFormat puts Brand.PRODUCT_NAME into the {0} slot of the bundle's title pattern.
        super(frame, MessageFormat.format(preferencesBundle.getString("0.preferences"), Brand.PRODUCT_NAME));
        initDialog(frame);
    }

    public PreferencesDialog(JFrame frame, MilebexFrame m_ParentFrame) {
        super(frame, MessageFormat.format(preferencesBundle.getString("0.preferences"), Brand.PRODUCT_NAME));
        // This is assigned before initDialog, so anything initPrefValues reads from m_ParentFrame
        // is already set.
        this.m_ParentFrame = m_ParentFrame;
        initDialog(m_ParentFrame);
    }

    public PreferencesDialog(JDialog dialog, MilebexFrame m_ParentFrame) {
        super(dialog, MessageFormat.format(preferencesBundle.getString("0.preferences"), Brand.PRODUCT_NAME));
        this.m_ParentFrame = m_ParentFrame;
        initDialog(m_ParentFrame);
    }

    // shared constructor setup: title, owning frame, logging and preference values
    private void initDialog(MilebexFrame milebexFrame) {
        // This sets the same formatted title the super constructor received, so all three
        // constructors end with an identical title.
        setTitle(MessageFormat.format(preferencesBundle.getString("0.preferences"), Brand.PRODUCT_NAME));
        this.frame = milebexFrame;
        // The frame must be non-null; a null frame throws a NullPointerException here, before any
        // logging.
        onsetSystem = milebexFrame.getOnsetSystem();
        onsetSystem.writeLoggingMessage("Constructor for PreferencesDialog");
        onsetSystem.writeLoggingMessage("On Mac: " + OnsetSystem.isMacintosh());
        // This runs last, so onsetSystem and frame are set before preference values are loaded.
        initPrefValues();
    }

}
