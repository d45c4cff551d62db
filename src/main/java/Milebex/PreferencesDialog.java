package Milebex;

import RalreVan.OnsetSystem;
import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreferencesDialog extends AnimatedSheetDialog {

    //Resource Bundle info
    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
    /**
     * Every bundle is loaded when the class initialises. If any of these base names cannot be
     * found, ResourceBundle.getBundle throws MissingResourceException and the class fails to load,
     * so a rename here must match the bundle files on the classpath.
     */
    protected static ResourceBundle channelsBundle = ResourceBundle.getBundle("Milebex/Channels");
    protected static ResourceBundle channelsFamiliesBundle = ResourceBundle.getBundle("Milebex/Channel_Families");
    protected static ResourceBundle channelsUnitTypesBundle  = ResourceBundle.getBundle("Milebex/Channel_UnitTypes");
    protected static ResourceBundle seriesFormatBundle  = ResourceBundle.getBundle("Milebex/SeriesFormat");
    protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    protected static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
    
    /**
     * Dialog panes
     */
    public static int PREF_PANE_INDEX = -1;
    /**
     * Pane indexes run from 0 to 6 in sidebar order. Because PREF_PANE_INDEX is -1, it never
     * matches a real pane. These fields are not final, so any class can reassign them; code that
     * compares against them sees the current value, not a constant.
     */
    public static int GENERAL_PANE_INDEX = 0;
    public static int COMMUNICATIONS_PANE_INDEX = 1;
    public static int PLOTTING_PANE_INDEX = 2;
    public static int PROCESSORS_PANE_INDEX = 3;
    public static int DISPLAY_PANE_INDEX = 4;
    public static int WARNINGS_PANE_INDEX = 5;
    public static int BELTARIX_PANE_INDEX = 6;

    /**
     * -1 lies outside every group index below, which all start at 0.
     */
    public static int NO_SELECTED_PREF = -1;

    /* General pane group indexes*/
    public static int GENERAL_PANE_LAUNCH_DEFAULTS = 0;
    /**
     * Group indexes count from 0 again inside each pane. The same number names different groups in
     * different panes, so for example 1 is EXPORT_SETTINGS here but SERIAL_PORTS under
     * communications. A group index only means something together with a pane index.
     */
    public static int GENERAL_PANE_EXPORT_SETTINGS = 1;
    public static int GENERAL_PANE_SELECTING_DEVICES = 2;
    public static int GENERAL_PANE_FILE_ASSOCIATIONS = 3;
    public static int GENERAL_PANE_STARTUP = 4;
    public static int GENERAL_PANE_SIGNING = 5;
    public static int GENERAL_PANE_ENCODING = 6;

    /* Communications pane group indexes */
    public static int COMMUNICATIONS_PANE_DEVICE_TYPES = 0; 
    /**
     * Communications groups, numbered from 0 within the communications pane.
     */
    public static int COMMUNICATIONS_PANE_SERIAL_PORTS = 1; 
    public static int COMMUNICATIONS_PANE_DEVICE_SPEEDS = 2; 
    public static int COMMUNICATIONS_PANE_OTHER_OPTIONS = 3; 
    public static int COMMUNICATIONS_PANE_TCP_PORTS = 4; 

    /* Plotting pane group indexes*/
    public static int PLOTTING_PANE_PLOT_SETUP = 0; 
    /**
     * Plotting groups 0 to 8, numbered within the plotting pane.
     */
    public static int PLOTTING_PANE_FONTS = 1; 
    public static int PLOTTING_PANE_LAYOUT = 2; 
    public static int PLOTTING_PANE_POINTS_TABLE = 3; 
    public static int PLOTTING_PANE_TIME_SAVING_OPTIONS = 4; 
    public static int PLOTTING_PANE_GRIDLINES = 5; 
    public static int PLOTTING_PANE_OTHER_OPTIONS = 6; 
    public static int PLOTTING_PANE_LINES = 7; 
    public static int PLOTTING_PANE_UNDO_REDO = 8; 
 
    /* Processors pane group indexes*/
    public static int PROCESSORS_PANE_DATA_POST_PROCESSORS = 0; 

    /* Display pane group indexes*/
    public static int DISPLAY_PANE_DEFAULT_UNITS = 0; 
    /**
     * Display groups, numbered within the display pane.
     */
    public static int DISPLAY_PANE_DATE_TIME = 1; 
    public static int DISPLAY_PANE_DEFAULT_TZ = 2; 
    public static int DISPLAY_PANE_NUMBER_SETTINGS = 3; 

    /* Warnings pane group indexes*/
    public static int WARNING_PANE_GENERAL = 0; 
    /**
     * Warnings groups, numbered within the warnings pane.
     */
    public static int WARNING_PANE_BEFORE_LAUNCH = 1; 
    public static int WARNING_PANE_AFTER_LAUNCH = 2; 

    /* Beltarix Manager pane group indexes*/
    public static int BELTARIX_PANE_GENERAL = 0;
    /**
     * Beltarix manager groups, numbered within the beltarix pane.
     */
    public static int BELTARIX_PANE_EMAIL = 1;
    public static int BELTARIX_PANE_ADVANCED = 2;
    public static int BELTARIX_PANE_DATABASE_LOCATION = 3;
    public static int BELTARIX_PANE_BELTARIX_VIEWER = 4;

    /**
     * Declared final, unlike the index fields above, so its value of -1 cannot be reassigned at
     * run time.
     */
    public static final int FAMILY_ID_CUSTOM = -1;

    // The application version.
    public static String PREF_DIALOG_VERSION = Milebex.getApplicationVersion();

    /* constants for the font sizes */

    public final static float CAPTION_SIZE = 11;

    /**
     * Fixed at compile time. Because the field is static final, code that reads it inlines the
     * value 3.
     */
    public final static int MAX_DEFAULT_ACTIONS = 3;

    /**
     * Shared scroll-wheel step for the dialog's scrolling areas. Changing it changes scrolling
     * speed everywhere it is used.
     */
    public final static int SCROLL_WHEEL_INCREMENT = 16;

    // JComboBox choices for negative number formats
    public final static int NEG_FORMAT_PREFIX = 0;
    public final static int NEG_FORMAT_SUFFIX = 1;
    public final static int NEG_FORMAT_PARENS = 2;

    /**
     * This is the instance of the frame that is used with this dialog
     */

    static Logger log = LogManager.getLogger(PreferencesDialog.class);
    MilebexFrame frame;
    OnsetSystem onsetSystem;

    boolean enabled = true;
    /**
     * Holds the background thread used for saving, if one has been started; it stays null until a
     * thread is assigned.
     */
    Thread saveThread;
    
    private JPanel buttonPane;
    private JPanel bottomPanel;
    /**
     * A raw ArrayList, so the compiler checks no element type. Code that reads elements back has
     * to cast them.
     */
    ArrayList entries = new ArrayList<>();
    private ArrayList communicationsList = new ArrayList<>();
    private ArrayList plottingList = new ArrayList<>();
    private ArrayList processorsList = new ArrayList<>();
    private ArrayList displayList = new ArrayList<>();
    private ArrayList showHideGroups2 = new ArrayList<>();
    private ArrayList beltarixList = new ArrayList<>();
    private ArrayList generalItems = new ArrayList<>();
    private ArrayList panes = new ArrayList<>();
    private ArrayList displayItems = new ArrayList<>();

    private JButton addButton;
    private JButton cancelButton;

    private JButton moveUpButton;
    private JButton moveDownButton;
    private JButton editButton;
    private JButton deleteButton;

    private JButton auxButton;
    JButton browseButton;

    private JPopupMenu contextMenu;
    private JPopupMenu recentMenu;

    JTextField presetNameField;
    private JLabel noteLabel;
    private JPanel contentPanel;
    private JPanel communicationsButton;
    private JPanel communicationsPanel;
    private JPanel dataAssistantsButton;
    private JPanel displayButton;
    private JPanel displayPanel;
    private JPanel beltarixButton;
    private JPanel exportPanel;


    /**
     * Raw list. Unlike the lists above, it is not built with the diamond operator.
     */
    ArrayList buttonPanels = new ArrayList();
    private ArrayList showHideGroups = new ArrayList<>();

    private int currentPaneIndex = 0;
    /**
     * Created during instance initialisation, so the "preferences" key must exist in the
     * Preferences bundle; otherwise getString throws MissingResourceException when the dialog is
     * constructed.
     */
    private JLabel preferencesLabel = new JLabel(preferencesBundle.getString("preferences"));
    private JLabel deviceLabel;
    private JLabel launchHintLabel;
    private JLabel exportHintLabel;
    private JLabel separatorHintLabel;
    private JLabel columnSeparatorLabel;
    private JLabel fileTypeLabel;
    JComboBox channelCombo;
    JComboBox exportTypeCombo;
    private JPanel fileTypePanel;
    private JButton defaultExportButton;
    JCheckBox includeLineNumberColumn;
    JCheckBox exportSettingsCheck;
    JCheckBox alwaysShowFractionalSeconds;
    JCheckBox fileAssociationsCheck;
    private JLabel dateFormatLabel;
    JComboBox dateFormatChoice;
    private JLabel dateSeparatorLabel;
    JComboBox dateSeparatorChoice;
    private JLabel dateSampleLabel;
    JTextField dateSampleField;
    private JPanel dateFormatPanel;
    private JLabel exportFormatLabel;
    JComboBox comboBox;
    private JLabel dateTimeNoteLabel;
    JCheckBox includeHeaderCheck;
    private JLabel columnHeaderLabel;
    JCheckBox includeLoggerSN;
    JCheckBox includeSensorSNorLabel;
    JCheckBox autoExportCheck;
    private JCheckBox includePlotDetails;
    JRadioButton autoExportMultiRadio;
    JRadioButton autoExportSingleRadio;
    private JCheckBox gridCheck;
    private JComboBox encodingChoice;
    private JLabel deviceOperationLabel;
    private JRadioButton showDevicesRadio;
    private JRadioButton showIfNoDeviceRadio;
    private JLabel fileTypeHintLabel;
    private JLabel hoboFileTypesLabel;
    private JLabel colorLabel;
    private JButton colorButton;
    private JButton fontButton;
    private JButton dtfMapButton;
    private JButton clearButton;
    private JLabel pointsLabel;
    private JComboBox pointsCombo;
    private JRadioButton notifyUpdatesRadio;
    private JRadioButton dashedRadio;
    private ButtonGroup ButtonGroup2;
    private JCheckBox markPointsCheck;

    private JLabel launchContentsLabel;
    JComboBox captionLocationChoice;
    private JLabel axisLabel;
    JComboBox RANGE_DIVISIONS_STORED_KEY;
    private JLabel deviceTypeLabel;
    private JRadioButton deviceOffRadio;
    private JRadioButton deviceFilterRadio;
    private JRadioButton deviceAllRadio;
    private JLabel serialSpeedLabel;
    private JCheckBox comPortsCheckBox;
    private JLabel ethernetHintLabel;
    private JLabel dayLabel;
    private JLabel hourLabel;
    JSlider RANGE_SUBDIVISIONS_STORED_KEY;
    JLabel intervalLabel;
    private ArrayList allCommPorts;
    private ArrayList enabledCommPorts;
    private ArrayList disabledCommPorts;
    ArrayList enabledPortCheckBoxes;
    private JButton deviceApplyButton;
    private JLabel presetLabel;
    private JCheckBox deviceDefaultCheckBox;
    ArrayList portCheckBoxes;
    private JLabel deviceNameLabel;
    private JLabel fontStyleLabel;
    private JLabel baudLabel;
    private JLabel fontTypeLabel;
    private JComboBox fontSizeCombo;
    private JComboBox fontStyleCombo;
    private JComboBox fontFamilyCombo;
    private JButton chooseFontColorButton;
    private OColoredPanel fontColorPanel;
    private JCheckBox dragSeriesCheck;
    private JCheckBox internalEventsCheck;
    private JCheckBox selectAllChannelsCheck;
    private JCheckBox autoDeselectCheck;
    private JCheckBox deriveFourLightOccupancyStateChannels;
    private JCheckBox markAllPointsCheck;
    private JCheckBox timeAxisLabelCheck;
    private JCheckBox enableHorizontalGridlines;
    private JCheckBox enableVerticalGridlines;
    private JCheckBox detailsPaneCheck;
    private JCheckBox pointsTableCheck;

    private JComboBox defaultActionCombo;
    private JComboBox launchScreen;
    private JLabel launchNameLabel;
    private JComboBox defaultLaunchName;
    private JComboBox autoPlotOnOpenCombo;
    private JComboBox autoSaveOnReadoutCombo;
    private JCheckBox processorEnableCheck;
    private JRadioButton processorOnRadio;
    private JRadioButton differentColorsRadio;
    private ButtonGroup colorButtonGroup;
    private JCheckBox labelsInLegendCheck;
    private JPanel processorPanel;
    private JLabel maxSensorsLabel;
    JCheckBox dateFormatCheck;
    JRadioButton limitObservationsRadio;
    JRadioButton unlimitedObservationsRadio;
    private JCheckBox observationPointsCheck;
    private JCheckBox observationLimitCheck;
    private ButtonGroup alarmRefRadioGroup;
    private JLabel maxObservationsLabel;
    JSpinner maxObservationsSpinner;
    private JSpinner groupSpinner;
    /**
     * Starts false for each new dialog instance.
     */
    boolean settingValues = false;
    JLabel lineFamilyLabel;
    JComboBox lineFamilyCombo;
    JLabel decimalLabel;
    JLabel lineStyleLabel;
    JLabel lineColorLabel;
    JComboBox lineWidthCombo;
    JComboBox lineStyleCombo;
    JButton chooseLineColorButton;
    OColoredPanel lineColorPanel;
    JCheckBox addLineRuleButton;
    JButton lineRuleButton;
    JPanel lineRulesPanel;
    private JScrollPane lineRulesScroll;
    private JLabel axisFamilyLabel;
    private JLabel afterLaunchLabel;
    private JLabel axisMinLabel;
    private JLabel axisMaxLabel;
    JCheckBox R_AXIS_MANUAL_KEY;
    private JSpinner axisMinSpinner;
    private JSpinner axisMaxSpinner;
    JComboBox RANGE_AXIS_UNITS_STORED_KEY;
    private JComboBox axisUnitCombo;
    private JButton addAxisRuleButton;
    private JPanel axisRulesPanel;
    private JScrollPane axisRulesScroll;
    private JLabel axisCustomLabel;
    JTextField nodeName;
    JTextField serialNum;
    JCheckBox modifyName;
    JRadioButton cumulative;
    private JLabel countModeLabel;
    JRadioButton resetOnLaunch;
    JSpinner batterySaver;
    ArrayList buttons2 = new ArrayList();
    private JLabel defaultUnitsLabel;
    private JComboBox defaultUnitsCombo;
    private JLabel dateTimeLabel;
    private JLabel dateOrderLabel;
    JComboBox dateOrderCombo;
    private JLabel displayDateSeparatorLabel;
    JComboBox displayDateSeparatorCombo;
    private JLabel timeFormatLabel;
    JComboBox timeFormatCombo;
    private JLabel yearFormatLabel;
    JComboBox yearFormatCombo;
    private JLabel displayDateSampleLabel;
    private JLabel displayTimeSampleLabel;
    JTextField displayDateSampleField;
    JTextField displayTimeSampleField;
    private JLabel timeZoneLabel;
    private JLabel timeZoneNoteLabel;
    JComboBox timeZoneCombo;
    private JLabel groupSeparatorLabel;
    JComboBox groupSeparatorCombo;
    JCheckBox decimalPlacesCheck;
    JSpinner decimalPlacesSpinner;
    JLabel decimalSeparatorLabel;
    JLabel negativeFormatLabel;
    JLabel numberSampleLabel;
    private JCheckBox askSaveCheck;
    private JCheckBox askStopCheck;
    JCheckBox closeStatusCheck;
    private JCheckBox launchWarningCheck;
    private JCheckBox readoutWarningCheck;
    JCheckBox showHprojVersionCheck;
    JCheckBox showPressureNeedsTempCheck;
    JCheckBox showRhNeedsTempCheck;
    JCheckBox showDelayInPastCheck;
    JCheckBox showDelayedStartPastCapExpirationCheck;
    JCheckBox showLoggingDurationPastCapExpirationCheck;
    JCheckBox showTrmsIntervalCheck;
    JCheckBox showLogExcitationCheck;
    JCheckBox showExcitationLowCheck;
    JCheckBox showLogBattHwsCheck;
    JCheckBox showAwaitingDelayCheck;
    JCheckBox showAwaitingTriggerCheck;
    JCheckBox showLoggerLoggingCheck;
    JCheckBox showNeedReadoutCheck;
    JCheckBox showEmailAuthNoUserNameCheck;
    private JRadioButton presetIntervalRadio;
    private JRadioButton customIntervalRadio;
    private JComboBox presetIntervalCombo;
    PreferencesDialog.JSpinnerPanel customIntervalSpinnerPanel;
    private JRadioButton presetTimeoutRadio;
    private JRadioButton customTimeoutRadio;
    private JComboBox presetTimeoutCombo;
    PreferencesDialog.JSpinnerPanel customTimeoutSpinnerPanel;
    private PresetsCustomPanel intervalPresetsPanel;
    private TimeSpinnerPanel intervalTimePanel;
    private PresetsCustomPanel timeoutPresetsPanel;
    private TimeSpinnerPanel timeoutTimePanel;
    private JCheckBox beltarixStartupCheck;
    private JCheckBox beltarixTrayCheck;
    private JCheckBox beltarixAlarmCheck;
    private JCheckBox beltarixLogCheck;
    /**
     * A LinkedHashMap keeps insertion order, so iterating over the settings returns them in the
     * order they were put in.
     */
    private Map settingsMap = new LinkedHashMap();
    private JLabel emailSectionLabel;
    private JLabel smtpServerLabel;
    JTextField smtpServerField;
    private JLabel smtpPortLabel;
    private JLabel senderLabel;
    JTextField senderField;
    private JButton sendTestEmailButton;
    JTextField smtpPortField;
    JCheckBox authenticationCheck;
    JTextField emailUserNameField;
    JPasswordField emailPasswordField;
    JCheckBox secureConnectionCheck;
    JTextField recipientField;
    private JButton emailDefaultsButton;
    private JLabel databaseLocationLabel;
    private JPanel databaseLocationPanel;
    private JCheckBox viewerEnableCheck;
    JCheckBox viewerAuthenticationCheck;
    JTextField viewerUserNameField;
    JPasswordField viewerPasswordField;
    /**
     * Starts false for each dialog instance.
     */
    boolean beltarixSettingsChanged = false;

    private SharingPanel sharingPanel;
    private DisplaySeriesPanel displaySeriesPanel;
    private ArrayList groupPanels;
    private boolean layoutDone;
    /**
     * Final, so every instance uses light gray and the value cannot be swapped later.
     */
    final Color separatorColor = Color.lightGray;
    /**
     * A neutral gray with red, green and blue all set to 221.
     */
    final Color panelBackground = new Color(221,221,221);
    private double scaleFactor;
    /**
     * Starting value of 1024 by 768, held until something assigns a different size.
     */
    private Dimension screenSize = new Dimension(1024,768);

    /**
     * Static, so all dialog instances share these five slots, and a write from one instance is
     * visible to the others.
     */
    private static String[] sampleStrings = new String[5];
    /**
     * Loaded through the system class loader, so the image path, spaces included, must resolve on
     * the system classpath. The getSystemResource call returns null when the file is not found
     * there.
     */
    ImageIcon downArrowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Down Arrow South.png")));
    ImageIcon rightArrowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Right Arrow East.png")));
    /**
     * Loaded once for each dialog instance, the same way as the arrow icons.
     */
    private ImageIcon requiresRestartIcon  = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/requiresRestart.png")));
    private ImageIcon hnmRequiresRestartIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/hnmRequiresRestart.png")));

    // Our user specific preferences
    protected Preferences m_UserPrefs;

    /**
     * Preference nodes held alongside m_UserPrefs. They are declared here but not created in this
     * class body.
     */
    protected Preferences m_GeneralNode;
    protected Preferences m_RecentFilesNode;
    protected Preferences m_LastStateNode;
    protected Preferences m_DirLocNode;
    protected Preferences m_LastLaunchNode;

    /**
     * Declared without a value, so it is null until assigned.
     */
    protected Preferences m_Dialogs;
    protected Preferences m_ChangeListenerNode;

    // Preference values
    protected boolean m_bUS_UNITS; 
    /**
     * Fields without an initialiser start at Java defaults (false, 0 or null) until values are
     * loaded into them.
     */
    protected boolean m_bGRID_ON;
    protected int m_iEXPORT_FILE_TYPE;
    protected boolean m_bEXPORT_EXCEL_TEXT;
    protected int m_iEXPORT_SEPARATOR;
    protected boolean m_bEXPORT_LINE_NBRS;
    protected boolean m_bINCLUDE_MILLISEC;
    protected boolean m_bEXPORT_PLOT_TITLE;
    protected boolean m_bEXPORT_NO_QUOTES;
    protected int m_iEXPORT_DATE_FORMAT; 
    protected int m_iEXPORT_DATE_SEPARATOR;
    protected int m_iEXPORT_TIME_FORMAT; 
    protected int m_iGROUP_SEPARATOR;
    protected int m_iDECIMAL_SEPARATOR;
    protected int m_iNEG_NUMBER_FORMAT;
    protected boolean m_bEXPORT_SPLIT_DATE_TIME;
    protected boolean m_bEXPORT_LOGGER_SN;
    protected boolean m_bEXPORT_SENSOR_SN;
    protected boolean m_bEXPORT_PLOT_DETAILS;
    protected boolean m_bAUTO_EXPORT;
    protected boolean m_bAUTO_EXPORT_SINGLE; 
    protected boolean m_bAUTO_EXPORT_MULTI;
    protected boolean m_bLABELS_IN_LEGEND; 
    protected boolean m_bEXPORT_ENABLE_MULTIFILE;
    protected int m_iYEAR_FORMAT; 
    protected int m_iTIME_FORMAT;
    protected int m_iDATE_FORMAT;
    protected int m_iDATE_SEPARATOR;
    protected int m_iLAUNCH_TYPE;
    protected int m_iDEFAULT_ACTION;
    protected int m_iLAUNCH_CONTENTS;
    protected boolean m_bUSE_CHANNEL_LABELS;
    protected int m_iSYMBOL_FORMAT;
    protected int m_iDEVICETYPE_SEL;
    protected String m_strCOMM_PORT;
    protected String m_strCOMM_PORT_DISABLED;
    protected String m_strCOMM_PORT_DISABLE;
    protected boolean m_bSLOW_SERIAL;
    protected boolean m_bPOINTS_CONNECTED;
    protected boolean m_bASK_SAVE;
    protected boolean m_bASK_STOP;
    protected boolean m_bCLOSE_STATUS;
    protected boolean m_bSHOW_DEVICES_IF_MULTIPLE;
    protected boolean m_bSHOW_SPLASH;
    protected boolean m_bRESCALE;
    protected boolean m_bSCROLL;
    protected boolean m_bSPEEDY_READ;
    protected String m_strRECENT;
    protected double m_dSTATUS_INTERVAL;
    protected double m_dSTATUS_INTERVAL_ACCEL;
    protected int m_iLAST_TOOL;
    protected double m_dSTATIC_TEMP;
    protected boolean m_bSTATIC_TEMP_UNITS;
    protected int m_iOPTIC_LOGGER_CORRUPT_DATA_DETECTED;
    protected int m_iUPDATE_CHECK_INTERVAL;
    protected boolean m_bUPDATE_ALL_COMPONENTS;
    protected long m_lngLAST_UPDATE_TIME;
    protected int m_iLAST_TAB;
    protected boolean m_bSHOW_EVENTS;
    protected boolean m_bHIDE_DERIVED; 
    protected boolean m_bLIGHT_AND_OCC;
    protected int m_iFONT_SIZE;
    protected int m_iFONT_STYLE;
    protected String m_FONT_TYPE;
    /**
     * Opaque white, with alpha 255.
     */
    protected Color m_FONT_Color  = new Color(255,255,255,255);
    /**
     * Rule lists start empty rather than null, so callers can iterate them before any rules are
     * loaded.
     */
    protected ArrayList m_LINE_RULES = new ArrayList();
    protected ArrayList m_AXIS_RULES = new ArrayList();
    protected boolean m_USE_LINE_RULES;
    protected boolean m_USE_AXIS_RULES;
    /**
     * Opaque blue, with alpha 255.
     */
    protected Color m_LINE_COLOR = new Color(0,0,255,255);
    protected boolean m_bSHOW_HPROJ_VERSION; 
    protected boolean m_bSHOW_PRESSURE_NEEDS_TEMP; 
    protected boolean m_bSHOW_RH_NEEDS_TEMP; 
    protected boolean m_bSHOW_DELAY_IN_PAST; 
    protected boolean m_bSHOW_DELAYED_START_PAST_SENSOR_CAP_EXPIRATION; 
    protected boolean m_bSHOW_LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION; 
    protected boolean m_bSHOW_TRMS_INTERVAL; 
    protected boolean m_bSHOW_LOG_EXCITATION;
    protected boolean m_bSHOW_EXCITATION_LOW;
    protected boolean m_bSHOW_LOG_BATT_HWS;
    protected boolean m_bSHOW_AWAITING_DELAY;
    protected boolean m_bSHOW_AWAITING_TRIGGER;
    protected boolean m_bSHOW_LOGGER_LOGGING;
    protected boolean m_bSHOW_NEED_READOUT;
    protected boolean m_bSHOW_BELTARIX_EMAIL_AUTH_NO_USERNAME;
    protected String m_strBLOCKED_PROCESSORS;
    protected boolean m_bTIME_AXIS_LABEL;
    protected boolean m_bSHOW_DETAILS_PANE;
    protected boolean m_bSHOW_POINTS_TABLE;
    protected boolean m_bSHOW_LAUNCH_SCREEN; 
    protected boolean m_bSN_AT_LAUNCH;
    protected boolean m_bAUTO_PLOT_ON_OPEN;
    protected boolean m_bAUTO_SAVE_ON_READOUT;
    protected int m_iPLOT_AFTER_READOUT;
    protected boolean m_bSELECT_ALL_CHANS; 
    protected boolean m_bMARK_ALL_POINTS; 
    protected boolean m_bENABLE_HORIZ_GRID; 
    protected boolean m_bENABLE_VERT_GRID; 
    protected boolean m_bUSE_LABEL_IN_NAME; 
    protected boolean m_bUSE_SAME_SERIES_COLOR; 
    protected boolean m_bRULE__CHECKED;
    protected int m_iTEXT_IMP_DATE_FORMAT; 
    protected int m_iTEXT_IMP_YEAR_FORMAT; 
    protected String m_strOPEN_PREF_NODES;
    protected String m_strNETWORK_LOGGERS;
    protected int m_iNETWORK_TIMEOUT;
    protected boolean m_bSIGN_FILES;
    protected String m_strHOBOLINK_USERNAME;
    protected String m_strHOBOLINK_PASSWORD;
    protected boolean m_bHOBOLINK_REMEMBER;
    protected int m_iMAX_SENSORS_TO_PLOT;
    protected boolean m_bENABLE_MONTH_VIEW;
    protected int m_iMAX_OBSERVATION_DAYS;
    protected boolean m_USE_UNDO_REDO;
    /**
     * Unlimited and limited are two separate booleans, so nothing in the field types stops both
     * from being true, or both false, at the same time.
     */
    protected boolean m_UNLIMITED_SIZE;
    protected boolean m_LIMITED_SIZE;
    protected int m_UNDO_REDO_SIZE;
}
