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
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import Milebex.view.Brand;
import java.text.MessageFormat;
import javax.swing.JDialog;
import javax.swing.JFrame;
import Milebex.usage.UsageMonitor;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.AbstractButton;
import org.wonderly.awt.Packer;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;
import Graphing.LGPane;
import Graphing.LGTimeAxis;
import Graphing.PlotControl;
import beltarix.hobonodemanager.BeltarixManagerDialog;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.util.ListIterator;
import java.util.MissingResourceException;
import javax.swing.BorderFactory;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;
import java.util.TimeZone;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;
import beltarix.hobonodemanager.alarms.StaticAlarmActionPanel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JSeparator;
import java.beans.PropertyChangeEvent;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import java.util.HashSet;
import javax.swing.JColorChooser;
import BrinoRia.OnsetCEMBServer;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.usb.OLoggerUSB;
import com.quanora.cosmos.persistence.sql.util.StringEncrypter;
import java.util.prefs.BackingStoreException;
import MilebexLite.MilebexLite;
import Milebex.utilities.system.HobowareProperties;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import javax.swing.JList;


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
    private JButton helpButton;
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
    JButton addLineRuleButton;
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
    PreferencesDialog$JSpinnerPanel customIntervalSpinnerPanel;
    private JRadioButton presetTimeoutRadio;
    private JRadioButton customTimeoutRadio;
    private JComboBox presetTimeoutCombo;
    PreferencesDialog$JSpinnerPanel customTimeoutSpinnerPanel;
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
    public static final String BELTARIX_DEFAULT_ACTION3 = "beltarix_default_action3"; // NOI18N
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
	public static final boolean bSHOW_DETAILS_PANE = ! Milebex.isLiteVersion();

	/**
	 * Points table is to be shown.
	 */
	public static final boolean bSHOW_POINTS_TABLE = ! Milebex.isLiteVersion();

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

    public void initComponents(int requestedPane, int requestedRow) {

        // Maps each localized interval label to its length in milliseconds. The LinkedHashMap
        // keeps insertion order, shortest first. Example: "2.hours" gives 1000*60*120 = 7,200,000
        // ms. The L suffix makes each product a long. If two bundle strings are identical, the
        // later put overwrites the earlier value but keeps the earlier position.
        channelColors.put(preferencesBundle.getString("1.minute"), 1000 * 60L);
        channelColors.put(preferencesBundle.getString("2.minutes"), 1000 * 60 * 2L);
        channelColors.put(preferencesBundle.getString("3.minutes"), 1000 * 60 * 3L);
        channelColors.put(preferencesBundle.getString("4.minutes"), 1000 * 60 * 4L);
        channelColors.put(preferencesBundle.getString("5.minutes"), 1000 * 60 * 5L);
        channelColors.put(preferencesBundle.getString("10.minutes"), 1000 * 60 * 10L);
        channelColors.put(preferencesBundle.getString("20.minutes"), 1000 * 60 * 20L);
        channelColors.put(preferencesBundle.getString("30.minutes"), 1000 * 60 * 30L);
        channelColors.put(preferencesBundle.getString("1.hour"), 1000 * 60 * 60L);
        channelColors.put(preferencesBundle.getString("2.hours"), 1000 * 60 * 120L);

        onsetSystem.writeLoggingMessage("PreferencesDialog.initComponents");




        addButton = new JButton(preferencesBundle.getString("ok"));
        cancelButton = new JButton(preferencesBundle.getString("cancel"));
        moveUpButton = new JButton(preferencesBundle.getString("restore.defaults"));
        moveDownButton = new JButton(preferencesBundle.getString("setup.assistant"));
        helpButton = new JButton(preferencesBundle.getString("help"));

        // On Macintosh the Help button shows only an icon with rollover and pressed variants. Its
        // text is cleared, and the tooltip set below carries the meaning.
        if (OnsetSystem.isMacintosh()) {
            helpButton.setText("");
            helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);

        }

        moveDownButton.setToolTipText(MessageFormat.format(preferencesBundle.getString("run.the.0.setup.assistant"), new Object[]{Brand.PRODUCT_NAME}));

        moveUpButton.setToolTipText(MessageFormat.format(preferencesBundle.getString("return.all.0.preferences"), new Object[]{Brand.PRODUCT_NAME}));
        cancelButton.setToolTipText(preferencesBundle.getString("close.without.saving"));
        addButton.setToolTipText(preferencesBundle.getString("close.preferences"));
        helpButton.setToolTipText(preferencesBundle.getString("preferences.help"));


        String savePrefsPrefName = preferencesBundle.getString("untitled");

        browseButton = new JButton();
        auxButton = new JButton();
        contextMenu = new JPopupMenu();
        recentMenu = new JPopupMenu();
        presetNameField = new JTextField();
        noteLabel = new JLabel(preferencesBundle.getString("preferences.note"));
        browseButton.setText(preferencesBundle.getString("load.preferences"));
        browseButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        browseButton.setHorizontalTextPosition(SwingConstants.LEADING);
        browseButton.setToolTipText(preferencesBundle.getString("load.preferences.from.configuration.file"));
        browseButton.setEnabled(hasSavedPreferences());
        
        auxButton.setText(preferencesBundle.getString("save.preferences"));
        auxButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        auxButton.setHorizontalTextPosition(SwingConstants.LEADING);
        auxButton.setToolTipText(preferencesBundle.getString("save.preferences.to.configuration.file"));
        auxButton.setEnabled(true);

        presetNameField.setBackground(Color.white);
        presetNameField.setText(preferencesBundle.getString("new.saved.preferences"));
        presetNameField.setToolTipText(preferencesBundle.getString("enter.name.for.saved.dialog.settings"));
        presetNameField.setHorizontalAlignment(SwingConstants.CENTER);
         
        AbstractDocument nameDoc = (AbstractDocument)presetNameField.getDocument();
        // Limits the saved-preferences name to 25 characters as it is typed or pasted.
        nameDoc.setDocumentFilter(new MaxLengthDocumentFilter(this,25));
        
        recentMenu.addSeparator();
        recentMenu.add(presetNameField);

        auxButton.addActionListener(new PreferencesSaveListener(this));
        
        browseButton.addActionListener(new PreferencesLoadListener(this));
        
        presetNameField.addKeyListener(new KeyPressListener(this));
        presetNameField.addFocusListener(new PreferencesSavedNameFocusListener(this));



        moveDownButton.addActionListener(new SetupAssistantButtonListener(this));
        addButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelListener(this));
        moveUpButton.addActionListener(new RestoreDefaultsListener(this));
        helpButton.addActionListener(new PreferencesHelpListener(this));

        buttonPane = createButtonPane();
        bottomPanel = createTitlePane();
        // The scale factor is 0.8 only when the screen is exactly 1024x768, and 0.7 otherwise.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        if (screen.getSize().equals(preferredSize.getSize()))
            this.scaleFactor = 0.8;
        else
            this.scaleFactor = 0.7;
        JScrollPane sp = new JScrollPane(buttonPane);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The sidebar height is half the screen height plus the title pane's height. Example: a
        // 1080-pixel screen with a 30-pixel title gives 540 + 30 = 570. The maximum size is set to
        // the same value so the layout cannot grow it further.
        sp.setPreferredSize(new Dimension(sp.getPreferredSize().width, (int) (screen.height*.5)+bottomPanel.getPreferredSize().height));
        sp.setMaximumSize(new Dimension(sp.getPreferredSize().width, (int) (screen.height*.5)+bottomPanel.getPreferredSize().height));

        getContentPane().setLayout(new GridBagLayout());
        
        // The saved-preferences controls are added only for the full version, and only when the
        // system property is exactly "true".
        if (!Milebex.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))) {
            JPanel savedPrefsPane = new JPanel();
            savedPrefsPane.add(browseButton);
            savedPrefsPane.add(auxButton);
            savedPrefsPane.add(noteLabel);
            getContentPane().add(savedPrefsPane,
                                 makeGridBagConstraints(1, 0, 0, 1, 0,
                                                        0, GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(TOP, PAD, PAD, PAD), 0,
                                                        0));
        }
        
        // The sidebar is the only component with a vertical weight (1.0), so it takes any extra
        // height.
        getContentPane().add(sp,
                             makeGridBagConstraints(0, 1, 1, 2, 0, 1.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.VERTICAL, new Insets(PAD, LEFT, BOTTOM, PAD), 0,
        0));

        getContentPane().add(bottomPanel,
                             makeGridBagConstraints(1, 1, 0, 1, 1, 0,
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(PAD, PAD, PAD, RIGHT), 0,
                                                    0));

        // Fills the channel-type set from columnIndexes[1] through columnIndexes[56]; index 0 is
        // skipped. Each index must have a string key in the Channels bundle, or getString throws
        // MissingResourceException. channelTypes is a TreeSet, so ChannelTypeValue must be
        // comparable, and entries that compare equal are dropped.
        for (int i = 1; i < 57; i++) {
            int aChannelType = columnIndexes[i];
            String description = channelsBundle.getString(Integer.toString(columnIndexes[i]));
            ChannelTypeValue ct = new ChannelTypeValue(aChannelType, description);
            channelTypes.add(ct);
        }

        // Each create*Pane call gets requestedRow only for the pane that was requested, and -1 for
        // every other pane.
        addPreferencePane(createGeneralPane(requestedPane == GENERAL_PANE_INDEX ?
                                            requestedRow : -1), preferencesBundle.getString("general"));
        addPreferencePane(createCommPane(requestedPane == COMMUNICATIONS_PANE_INDEX ?
                                         requestedRow : -1), preferencesBundle.getString("communications"));
        addPreferencePane(createPlottingPane(requestedPane == PLOTTING_PANE_INDEX ?
                                             requestedRow : -1), preferencesBundle.getString("plotting"));
        addPreferencePane(createProcessorsPane(requestedPane == PROCESSORS_PANE_INDEX ?
                                               requestedRow : -1), preferencesBundle.getString("data.assistants"));
        addPreferencePane(createDisplayPane(requestedPane == DISPLAY_PANE_INDEX ?
                                            requestedRow : -1), preferencesBundle.getString("display"));
        addPreferencePane(createWarningPane(requestedPane == WARNINGS_PANE_INDEX ?
                                            requestedRow : -1), preferencesBundle.getString("warnings"));

        // The BeltaRix pane, and its button in createButtonPane, are both created only under the
        // same HNM check. This keeps the two lists the same length.
        if (HOBOware.isHNMEnabled()) {
          addPreferencePane(createBeltarixPane(requestedPane == BELTARIX_PANE_INDEX ?
                                               requestedRow : -1), preferencesBundle.getString("beltarix"));
        }
        getContentPane().add(helpButton,
                             makeGridBagConstraints(0, 3, 1, 2, 1, 0,
                                                    GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, LEFT, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0,
                                                    0));

        JLabel takesEffectLabel = new JLabel(preferencesBundle.getString("takes.effect.on.next.plotted.file"), requiresRestartIcon, SwingConstants.LEFT);

        getContentPane().add(takesEffectLabel,
                             makeGridBagConstraints(1, 3, 1, 1, 1, 0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0, 0));

        getContentPane().add(moveDownButton,
                             makeGridBagConstraints(2, 3, 1, 1, 0, 0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0,
                                                    0));

        getContentPane().add(moveUpButton,
                             makeGridBagConstraints(5, 3, 1, 1, 0, 0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0,
                                                    0));

        getContentPane().add(cancelButton,
                             makeGridBagConstraints(6, 3, 1, 1, 0, 0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, PAD), 0,
                                                    0));

        getContentPane().add(addButton,
                             makeGridBagConstraints(7, 3, 1, 1, 0, 0,
                                                    GridBagConstraints.EAST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(PAD, PAD, HOBOware.isHNMEnabled() ? 0 : BOTTOM, RIGHT), 0,
                                                    0));
        JLabel takesEffectLabel2 = new JLabel(MessageFormat.format(preferencesBundle.getString("beltarix.manager.takes.effect.on.restart"), new Object[]{Brand.HNM_NAME}), hnmRequiresRestartIcon, SwingConstants.LEFT);
        getContentPane().add(takesEffectLabel2,
                makeGridBagConstraints(1, 4, 0, 1, 1, 0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, PAD, BOTTOM, PAD), 0, 0));

        // The HNM restart label is always added to the layout and is only hidden when HNM is
        // disabled.
        if (!HOBOware.isHNMEnabled()) takesEffectLabel2.setVisible(false);

        addToolsPrefs();


        // An empty label with vertical weight 1 sits below the last button. It takes up the
        // leftover space so the buttons stay packed at the top. Its gridy is the button count, the
        // first free row.
        buttonPane.add(new JLabel(),
                       makeGridBagConstraints(0, buttonPanels.size(), 1, 1, 0, 1,
                       GridBagConstraints.NORTH,
                       GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));

        // Picks the pane to show first. An explicit request (requestedPane >= 0) wins over the
        // remembered m_iLAST_TAB. Either value falls back to 0 if it is past the last pane, which
        // can happen when the BeltaRix pane is absent. Example: with HNM disabled there are 6
        // panes, so a request for 6 opens General.
        int index = m_iLAST_TAB;
        if (requestedPane >= 0) {
            index = requestedPane;
            if (requestedPane >= buttonPanels.size()) {
                index = 0;
            }
        } else {
            if (m_iLAST_TAB >= buttonPanels.size()) {
                index = 0;
            }
        }
        // openBasedOnPref runs before selectButton, so the selection made here is the one applied
        // last.
        openBasedOnPref();
        selectButton((JPanel) buttonPanels.get(index));
        
        // Pressing Enter in the dialog triggers the OK button (addButton).
        getRootPane().setDefaultButton(addButton);

        Image mainImage = null;
        if (Milebex.isLiteVersion()) {
            mainImage = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
        } else {
          mainImage = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
        }
        setIconImage(mainImage);
        channelLabelsCheckBox.setSelected(m_bUSE_CHANNEL_LABELS);
        UsageMonitor.trackCategorizedFeature("Preferences", "Open");  // log this event for statistics

    }


    public JPanel createButtonPane() {
        JPanel buttonPanel = new JPanel();

        contentPanel = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-general.png"))), preferencesBundle.getString("general"));
        communicationsButton = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-comm.png"))), preferencesBundle.getString("communications"));
        communicationsPanel = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-plotting.png"))), preferencesBundle.getString("plotting"));
        dataAssistantsButton = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/DA2.png"))), preferencesBundle.getString("data.assistants"));
        displayButton = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-display.png"))), preferencesBundle.getString("display"));
        displayPanel = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-warning.png"))), preferencesBundle.getString("warnings"));

        if (HOBOware.isHNMEnabled()) {
            beltarixButton = createPanelButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pref-beltarix.png"))), preferencesBundle.getString("beltarix"));
        }

        // The order of buttonPanels must match the order of the addPreferencePane calls in
        // initComponents and the *_PANE_INDEX constants. selectButton uses a button's position
        // here to choose which entry of panes and displayItems to show.
        buttonPanels.add(contentPanel);
        buttonPanels.add(communicationsButton);
        buttonPanels.add(communicationsPanel);
        buttonPanels.add(dataAssistantsButton);
        buttonPanels.add(displayButton);
        buttonPanels.add(displayPanel);
        if (HOBOware.isHNMEnabled()) {
            buttonPanels.add(beltarixButton);
        }


        // currentPaneIndex is set to the pane count here (6 or 7), not to a valid index.
        currentPaneIndex = buttonPanels.size();

        buttonPanel.setLayout(new GridBagLayout());

        buttonPanel.add(contentPanel,
                makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(communicationsButton,
                makeGridBagConstraints(0, 1, 1, 1, 0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(communicationsPanel,
                makeGridBagConstraints(0, 2, 1, 1, 0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(dataAssistantsButton,
                makeGridBagConstraints(0, 3, 1, 1, 0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(displayButton,
                makeGridBagConstraints(0, 4, 1, 1, 0, 0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        buttonPanel.add(displayPanel,
                makeGridBagConstraints(0, 5, 1, 1, 0, 0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));

        if (HOBOware.isHNMEnabled()) {
            buttonPanel.add(beltarixButton,
                    makeGridBagConstraints(0, 6, 1, 1, 0, 0,
                            GridBagConstraints.CENTER,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 0, PAD, 0), 0, 0));
        }


        buttonPanel.setBackground(Color.white);
        buttonPanel.setBorder(OSwingUtilities.createTitledBorder(""));

        return buttonPanel;
    }

    /**
     * Highlights the given sidebar button and shows only the pane and title at the same index. If
     * panel is not in buttonPanels, index stays 0, so the General pane and title are shown while
     * no button is highlighted. Every entry of buttonPanels must be a JPanel, and every entry of
     * panes a JScrollPane, or the casts throw.
     */
    public void selectButton(Component panel) {
        int index = 0;

        for (int i = 0; i < buttonPanels.size(); i++) {
            Component pan = (Component) buttonPanels.get(i);

            if (panel == buttonPanels.get(i)) {
                pan.setBackground(disabledColor);
                ((JPanel) pan).setBorder(OSwingUtilities.createTitledBorder("", Color.black));
                index = i;
            } else {
                // Only buttons currently in the selected colour are reset to white, so any other
                // custom background is left alone.
                if (pan.getBackground().equals(disabledColor))
                    pan.setBackground(Color.white);
                ((JPanel) pan).setBorder(OSwingUtilities.createTitledBorder("", Color.white));
            }
        }

        // This border replaces the black one set in the loop above for the selected button.
        panel.requestFocus();
        ((JPanel) panel).setBorder(OSwingUtilities.createTitledBorder(""));

        for (int i = 0; i < panes.size(); i++) {
            if (i == index)
                ((JScrollPane) panes.get(i)).setVisible(true);
            else
                ((JScrollPane) panes.get(i)).setVisible(false);
        }

        // displayItems must have at least as many entries as buttonPanels, or this get throws
        // IndexOutOfBoundsException.
        preferencesLabel.setText((String) displayItems.get(index));
        repaint();
    }

    /**
     * Builds the header that shows the current pane's title in bold, two points larger than the
     * default font.
     */
    public JPanel createTitlePane() {
        JPanel labelPanel = new JPanel();

        preferencesLabel.setFont(preferencesLabel.getFont().deriveFont(Font.BOLD,
                preferencesLabel.getFont().getSize()+2.0F));
        labelPanel.add(preferencesLabel);
        labelPanel.setBorder(OSwingUtilities.createTitledBorder(""));

        return labelPanel;
    }
    private JCheckBox channelLabelsCheckBox;
    private Map channelColors = new LinkedHashMap();
    final Color disabledColor = Color.lightGray;

    private Dimension preferredSize = new Dimension(1024,768);

     private JPanel jExportPanel;

     private JLabel jLabelDevice;
     private JLabel jLabelddHint;
     private JLabel jLabelcYHint;
     private JLabel jLabeldcHint;
     private JLabel jLabelColumnSeparator;
     private JLabel jLabelFileType;
     JComboBox jComboChannel;
     JComboBox jComboExputType;
     private JPanel jPanelFileType;

     private JButton jDefaultButton;

     JCheckBox jIncludeLineNbrColumn;
     JCheckBox jExportSettingsCheck;
     JCheckBox jIncludeMilliseconds;
     JCheckBox jNoQuotesCheck;

     private JLabel jDateFormatLabel;
     JComboBox jDateFormatCombo;
     private JLabel jDateSeparatorLabel;
     JComboBox jDateSeparatorCombo;
     private JLabel jDateSampleLabel;
     JTextField jDateSampleField;
     private JPanel jDateFormatPanel;
     private JLabel jTimeFormatLabel;
     JComboBox jTimeFormatCombo;
     private JLabel jHintLabel;
     JCheckBox jSplitCheck;
     private JLabel jColumnHeaderLabel;
     JCheckBox jLoggerSerialNumberCheck;
     JCheckBox jSensorSerialNumberCheck;
     JCheckBox jAutoExportCheck;
     private JCheckBox jIncludePlotDetailsCheckBox;
     JRadioButton jSaveMultipleRadio;
     JRadioButton jSaveSingleRadio;
     private JCheckBox jGridCheck;
     private JComboBox jDataEncoding;
     private JLabel jLabel21;
     private JRadioButton jDeviceSelectionOff;
     private JRadioButton jDeviceSelectionOn;
     private JLabel jHintLabel2;
     private JLabel jHintLabel3;
     private JLabel jLabelColor;
     private JButton jButtonColor;
     private JButton jButtonFont;
     private JButton jButtonDTFMap;
     private JButton jButtonDTFClear;
     private JLabel jLabelPoint;
     private JComboBox jComboPoints;
     private JRadioButton jNotifyUpdatesRadio;
     private JRadioButton jRadioDashed;
     private ButtonGroup lineStyleGrp;
     private JCheckBox jSendMetricsCheck;
     private JLabel jLabelLaunchContents;
     JComboBox jLaunchContentsCombo;
     private JLabel jLabelAxis;
     JComboBox jStartDefaultCombo;
     private JComboBox jPlotAfterReadoutCombo;
     private JComboBox jHandDefaultCombo;
     private JLabel jLabel6;
     private JComboBox jLogSNLabelCombo;
     private JComboBox jPlotOnOpenCombo;
     private JComboBox jSaveOnReadoutCombo;
     JCheckBox jCheckAlarmsRefRange;
     JRadioButton jAlarmRefPointsEnable;
     JRadioButton jAlarmRefPointsDisable;
     private JCheckBox jCheckDateRTP;
     private JCheckBox jCheckOP;
     private ButtonGroup alarmRefGrp;
     private JLabel jLabel10;
     JComboBox jComboNumberFormat;
     private JLabel jLabel3OTF;
     JComboBox jCB3OTF;
     private JCheckBox jUsePreviousLabelsCheck;
     private JCheckBox jShowSplashCheck;
     private JCheckBox jAskStopCheck;

     /**
      * Builds every control of the General pane from the current m_ fields, wires the listeners
      * and returns the pane inside a scroll pane. Controls are created and given their values
      * first. updateComponents() runs before any layout happens, so it sees fully built controls.
      */
     public JScrollPane createGeneralPane(int initialTab) {
          jLabelDevice = new JLabel();
          channelLabelsCheckBox = jUsePreviousLabelsCheck = new JCheckBox();
          jUsePreviousLabelsCheck.setText(preferencesBundle.getString("use.previous.sensor.labels"));
          jLabelAxis = new JLabel(preferencesBundle.getString("default.launch.type"));
          jStartDefaultCombo = new JComboBox();
          // Only entries 0 to 4 of LAUNCH_TYPES are added. m_iLAUNCH_TYPE must fall in 0..4, or
          // setSelectedIndex throws.
          jStartDefaultCombo.addItem(LAUNCH_TYPES[0]);
          jStartDefaultCombo.addItem(LAUNCH_TYPES[1]);
          jStartDefaultCombo.addItem(LAUNCH_TYPES[2]);
          jStartDefaultCombo.addItem(LAUNCH_TYPES[3]);
          jStartDefaultCombo.addItem(LAUNCH_TYPES[4]);

          jStartDefaultCombo.setSelectedIndex(m_iLAUNCH_TYPE);
          launchContentsLabel = jLabelLaunchContents = new JLabel(preferencesBundle.getString("fill.launch.window.with.contents.of"));
          jLaunchContentsCombo = new JComboBox();
          jLaunchContentsCombo.addItem(LAUNCH_SCREEN_CONTENTS_OPTION[0]);
          jLaunchContentsCombo.addItem(LAUNCH_SCREEN_CONTENTS_OPTION[1]);
          // This listener is added before the initial selection is set. It therefore fires for
          // that programmatic selection as well.
          jLaunchContentsCombo.addActionListener(new PreferencesLaunchTypeListener(this));
          jLaunchContentsCombo.setSelectedIndex(m_iLAUNCH_CONTENTS);
          autoSaveHintLabel = jLabelddHint = new JLabel(preferencesBundle.getString("this.will.save.it"));
          jLabelColumnSeparator = new JLabel(preferencesBundle.getString("export.table.data.column.separator"));
          jLabelFileType = new JLabel(preferencesBundle.getString("export.file.type"));
          // The order of these entries must match the indices used in the separator switch below:
          // comma is 0, semicolon is 1 and tab is 2.
          String[] separatorList = new String[] {
            UIMessageLibrary.getMessage(UIMessageLibrary.COMMA_SEPARATOR),
            preferencesBundle.getString("semicolon"),
            preferencesBundle.getString("tab")};
          String[] exportList = new String[] {preferencesBundle.getString("file.type.csv"),
            preferencesBundle.getString("file.type.xlsx")};
          channelCombo = jComboChannel = new JComboBox(separatorList);
          exportTypeCombo = jComboExputType = new JComboBox(exportList);
          jPanelFileType = new JPanel();
          // The combo holds only two entries. Any stored type of 2 or higher is clamped to 1
          // (XLSX), which keeps setSelectedIndex in range. Negative values are not clamped.
          if (m_iEXPORT_FILE_TYPE >= 2) {
            // only the CSV and XLSX types are offered here
            m_iEXPORT_FILE_TYPE = 1;
          }
          jComboExputType.setSelectedIndex(m_iEXPORT_FILE_TYPE);

          // CSV separator
          if (m_iEXPORT_FILE_TYPE == 0) {
            jComboChannel.setEnabled(true);
          } else {
            jComboChannel.setEnabled(false);
          }
          // m_iEXPORT_SEPARATOR holds the separator character code, not a combo index. For
          // example, ';' maps to index 1. Any other character leaves the combo at its default
          // first entry.
          switch (m_iEXPORT_SEPARATOR) {
            case '\t':
              jComboChannel.setSelectedIndex(2);
              break;
            case ',':
              jComboChannel.setSelectedIndex(0);
              break;
            case ';':
              jComboChannel.setSelectedIndex(1);
              break;
            default:
              break;
          }

          includeLineNumberColumn = jIncludeLineNbrColumn = new JCheckBox();
          jIncludeLineNbrColumn.setText(preferencesBundle.getString("include.line.numbers"));
          jIncludeLineNbrColumn.setBackground(null);
          jIncludeLineNbrColumn.setSelected(m_bEXPORT_LINE_NBRS);

          exportSettingsCheck = jExportSettingsCheck = new JCheckBox();
          jExportSettingsCheck.setText(preferencesBundle.getString("include.plot.title.in.header"));
          jExportSettingsCheck.setBackground(null);
          jExportSettingsCheck.setSelected(m_bEXPORT_PLOT_TITLE);

          alwaysShowFractionalSeconds = jIncludeMilliseconds = new JCheckBox();
          jIncludeMilliseconds.setText(preferencesBundle.getString("always.show.fractionalseconds"));
          jIncludeMilliseconds.setBackground(null);
          jIncludeMilliseconds.setSelected(m_bINCLUDE_MILLISEC);
          fileAssociationsCheck = jNoQuotesCheck = new JCheckBox();
          jNoQuotesCheck.setText(preferencesBundle.getString("no.quotes.or.commas"));
          jNoQuotesCheck.setBackground(null);
          jNoQuotesCheck.setSelected(m_bEXPORT_NO_QUOTES);

          jDateFormatLabel = new JLabel(preferencesBundle.getString("date.format"));
          String[] formatList = new String[] {preferencesBundle.getString("m.d.y"), preferencesBundle.getString("d.m.y"),
                                              preferencesBundle.getString("y.m.d")};
          dateFormatChoice = jDateFormatCombo = new JComboBox(formatList);
          // The index must be in 0..2. Selecting here, before the listener is attached, avoids
          // firing it during setup.
          jDateFormatCombo.setSelectedIndex(
              m_iEXPORT_DATE_FORMAT);
          PreferencesDialog$DateFormatActionListener listener = new PreferencesDialog$DateFormatActionListener
                                                          (this);
          jDateFormatCombo.addActionListener(listener);

          jDateSeparatorLabel = new JLabel(preferencesBundle.getString("date.separarator"));
          String[] separatorDates = new String[] {preferencesBundle.getString("slash.separator"),
                                     preferencesBundle.getString("dash.separator")};
          dateSeparatorChoice = jDateSeparatorCombo = new JComboBox(separatorDates);
          jDateSeparatorCombo.setSelectedIndex(m_iEXPORT_DATE_SEPARATOR);
          jDateSeparatorCombo.addActionListener(listener);

          jDateSampleLabel = new JLabel();
          jDateSampleLabel.setText(preferencesBundle.getString("date.sample"));
          jDateSampleField = new JTextField(8);
          // This reselects the same index after the listener has been attached. Only a change of
          // index fires an ActionEvent.
          jDateFormatCombo.setSelectedIndex(m_iEXPORT_DATE_FORMAT);
          jDateFormatPanel = new JPanel();

          jTimeFormatLabel = new JLabel(preferencesBundle.getString("time.format"));
          String[] timeFormats = new String[] {preferencesBundle.getString("12.hour"),
                              preferencesBundle.getString("24.hour")};
          comboBox = jTimeFormatCombo = new JComboBox(timeFormats);
          jTimeFormatCombo.setSelectedIndex(m_iEXPORT_TIME_FORMAT);

          jHintLabel = new JLabel();
          jHintLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.EXPORT_SPLIT_DATE_TIME_DESC));
          jHintLabel.setBackground(null);

          includeHeaderCheck = jSplitCheck = new JCheckBox();
          jSplitCheck.setText(UIMessageLibrary.getMessage(UIMessageLibrary.EXPORT_SPLIT_DATE_TIME));
          jSplitCheck.setBackground(null);
          jSplitCheck.setSelected(m_bEXPORT_SPLIT_DATE_TIME);

          jColumnHeaderLabel = new JLabel(preferencesBundle.getString("include.in.column.header"));

          includeLoggerSN = jLoggerSerialNumberCheck = new JCheckBox(preferencesBundle.getString("logger.serial.number"));
          jLoggerSerialNumberCheck.setBackground(null);
          includeSensorSNorLabel = jSensorSerialNumberCheck = new JCheckBox(preferencesBundle.getString("sensor.serial.number"));
          jSensorSerialNumberCheck.setBackground(null);
          jLoggerSerialNumberCheck.setSelected(m_bEXPORT_LOGGER_SN);
          jSensorSerialNumberCheck.setSelected(m_bEXPORT_SENSOR_SN);
          autoExportCheck = jAutoExportCheck = new JCheckBox(preferencesBundle.getString("auto.export.table.data"));
          includePlotDetails = jIncludePlotDetailsCheckBox = new
              JCheckBox(preferencesBundle.getString("include.plot.details"));
          jAutoExportCheck.setBackground(null);
          jAutoExportCheck.setSelected(m_bAUTO_EXPORT);
          jAutoExportCheck.setVerticalTextPosition(AbstractButton.TOP);
          jIncludePlotDetailsCheckBox.setBackground(null);
          jIncludePlotDetailsCheckBox.setSelected(m_bEXPORT_PLOT_DETAILS);
          jIncludePlotDetailsCheckBox.setVerticalTextPosition(AbstractButton.
              TOP);
          // saveGroup makes the single-file and multi-file choices exclusive. Both radios follow
          // the auto-export check for their enabled state.
          ButtonGroup saveGroup = new ButtonGroup();
          autoExportMultiRadio = jSaveMultipleRadio = new JRadioButton(preferencesBundle.getString("show.multi.file.export.dialog"));
          jSaveMultipleRadio.setBackground(null);
          jSaveMultipleRadio.setSelected(m_bAUTO_EXPORT_MULTI);
          // The enabled state is taken once, from the checkbox's initial value. Later toggles must
          // be handled elsewhere.
          jSaveMultipleRadio.setEnabled(jAutoExportCheck.isSelected());
          saveGroup.add(jSaveMultipleRadio);
          autoExportSingleRadio = jSaveSingleRadio = new JRadioButton(preferencesBundle.getString("save.as.single.file"));
          jSaveSingleRadio.setBackground(null);
          jSaveSingleRadio.setSelected(m_bAUTO_EXPORT_SINGLE);
          jSaveSingleRadio.setEnabled(jAutoExportCheck.isSelected());
          jSaveSingleRadio.setVerticalTextPosition(AbstractButton.TOP);

          alarmPlotsEnabledRadio = jAlarmRefPointsEnable = new JRadioButton(preferencesBundle.getString("show.alarm.reference.point.as.line"));
          alarmPlotsDisabledRadio = jAlarmRefPointsDisable = new JRadioButton(preferencesBundle.getString("show.alarm.reference.point.as.interval"));
          alarmRefRangeBox = jCheckAlarmsRefRange = new JCheckBox(preferencesBundle.getString("show.alarms.on.real.time.plots"));
          dateFormatCheck = jCheckDateRTP = new JCheckBox(preferencesBundle.getString("enable.month.view.in.real.time.plots"));
          jCheckOP = new JCheckBox(preferencesBundle.getString("display.real.time.plots.observation.points"));
          jCheckOP.setSelected(m_bDISPLAY_REAL_TIME_PLOTS_TOOLTIPS);
          jCheckAlarmsRefRange.setSelected(m_bDISPLAY_ALARMS_REF_RANGE);
          alarmRefGrp = new ButtonGroup();
          alarmRefGrp.add(jAlarmRefPointsEnable);
          alarmRefGrp.add(jAlarmRefPointsDisable);
          // Both radios are in alarmRefGrp, so only one can end up selected. If both flags are
          // true, the later call wins.
          jAlarmRefPointsEnable.setSelected(m_bDISPLAY_ALARMS_REF_RANGE_AS_LINE);
          jAlarmRefPointsDisable.setSelected(m_bDISPLAY_ALARMS_REF_RANGE_AS_INTERVAL);
          saveGroup.add(jSaveSingleRadio);

          // 21 CFR Part 11 file signing
          gridCheck = jGridCheck = new JCheckBox(preferencesBundle.getString("enable.secure.mode"));
          jGridCheck.setBackground( null);
          jGridCheck.setSelected( m_bSIGN_FILES);

          // On platforms other than 1 and 3, the first encoding entry keeps this value.
          String defaultEncodingName = "";
          switch( OnsetSystem.getPlatform()) {
          case 1: // Mac OS X
            defaultEncodingName = preferencesBundle.getString("os.x.default");
            break;

          case 3: // Windows
            defaultEncodingName = preferencesBundle.getString("windows.default");
            break;

          default:
            break;
          }

          // Index 0 is the platform default and index 1 is UTF-8. m_iDataEncoding must be 0 or 1.
          String[] encodingNames = new String[] {
            defaultEncodingName, "UTF-8"
          };
          encodingChoice = jDataEncoding = new JComboBox( encodingNames);
          jDataEncoding.setBackground( null);

          // set the combo box to reflect current encoding
          jDataEncoding.setSelectedIndex( m_iDataEncoding);

          jLabel21 = new JLabel(preferencesBundle.getString("on.any.device.operation"));
          jDeviceSelectionOff =
              new JRadioButton(preferencesBundle.getString("show.select.device.window"));
          jDeviceSelectionOff.setBackground(null);
          jDeviceSelectionOff.setVerticalTextPosition(AbstractButton.TOP);
          jDeviceSelectionOn =
              new JRadioButton(preferencesBundle.getString("show.only.if.no.device.selected"));
          jDeviceSelectionOn.setBackground(null);
          jDeviceSelectionOn.setVerticalTextPosition(AbstractButton.TOP);
          ButtonGroup deviceButtonGroup = new ButtonGroup();
          deviceButtonGroup.add(jDeviceSelectionOff);
          deviceButtonGroup.add(jDeviceSelectionOn);
          // The "Off" radio is selected when m_bSHOW_DEVICES_IF_MULTIPLE is true. The names are
          // reversed relative to the flag, so keep this mapping as written.
          if (m_bSHOW_DEVICES_IF_MULTIPLE) {
            jDeviceSelectionOff.setSelected(true);
          } else {
            jDeviceSelectionOn.setSelected(true);
          }

          jHintLabel2 = new JLabel(preferencesBundle.getString("click.buttons.to.change.file.type"));
          jHintLabel3 = new JLabel(preferencesBundle.getString("hobo.file.types"));
          jLabelColor = new JLabel(preferencesBundle.getString("dtf.file.type"));
          jButtonColor = new JButton(preferencesBundle.getString("map"));
          jButtonColor.setBackground(null);
          jButtonFont = new JButton(preferencesBundle.getString("unmap"));
          jButtonFont.setBackground(null);
          jButtonDTFMap = new JButton(preferencesBundle.getString("map"));
          jButtonDTFMap.setBackground(null);
          jButtonDTFClear = new JButton(preferencesBundle.getString("unmap"));
          jButtonDTFClear.setBackground(null);
          // jButtonColor and jButtonFont are the map and unmap buttons for the first file-type
          // row. jButtonDTFMap and jButtonDTFClear serve the DTF row.
          jButtonColor.addActionListener(new PreferencesFileAssocListener(this));
          jButtonFont.addActionListener(new
                                        PreferencesFileUnassocListener(this));
          jButtonDTFMap.addActionListener(new FileAssocButtonListener(this));
          jButtonDTFClear.addActionListener(new FileUnassocButtonListener(this));

          jShowSplashCheck =
              new JCheckBox(preferencesBundle.getString("show.splash.screen.on.startup"));
          jShowSplashCheck.setBackground(null);
          jShowSplashCheck.setSelected(m_bSHOW_SPLASH);

          jLabelPoint = new JLabel(MessageFormat.format(preferencesBundle.
              getString("check.for.0.updates"),
              new
              Object[]
              {
              Brand.PRODUCT_NAME}));
          jComboPoints = new JComboBox(UPDATE_CHECKS);
          jComboPoints.setSelectedIndex(m_iUPDATE_CHECK_INTERVAL);

          jRadioDashed = new JRadioButton(MessageFormat.format(
              preferencesBundle.getString("notify.me.of.new.0.add.on"),
              new
              Object[]
              {
              Brand.PRODUCT_NAME}));
          jNotifyUpdatesRadio = new JRadioButton(MessageFormat.format(preferencesBundle.
              getString("notify.me.of.updates"),
              new
              Object[] {Brand.PRODUCT_NAME}));

          // lineStyleGrp groups the two update-notification radios. jRadioDashed corresponds to
          // m_bUPDATE_ALL_COMPONENTS being true.
          lineStyleGrp = new ButtonGroup();
          lineStyleGrp.add(jRadioDashed);
          lineStyleGrp.add(jNotifyUpdatesRadio);
          if (m_bUPDATE_ALL_COMPONENTS) {
            jRadioDashed.setSelected(true);
          } else {
            jNotifyUpdatesRadio.setSelected(true);
          }
          launchScreen = jHandDefaultCombo = new JComboBox(SHOW_LAUNCH_OPTIONS);
          // Index 0 is the combo's default. Index 1 is selected only when the launch screen is
          // off.
          if (!m_bSHOW_LAUNCH_SCREEN) {
            jHandDefaultCombo.setSelectedIndex(1);
          }
          jHandDefaultCombo.addActionListener(new PreferencesUpdateComponentsListener(this));
          // jLaunchContentsCombo ends up with two action listeners. The first was added above,
          // before its initial selection.
          jLaunchContentsCombo.addActionListener(new PreferencesLaunchTypeUpdateComponentsListener(this));
          jStartDefaultCombo.addActionListener(new PreferencesUpdateComponentsListenerE(this));
          jUsePreviousLabelsCheck.addActionListener(new PreferencesUpdateComponentsListenerF(this));
          jPlotAfterReadoutCombo = new JComboBox(PLOT_ON_READOUT);
          jPlotAfterReadoutCombo.setSelectedIndex(m_iPLOT_AFTER_READOUT);
          autoPlotOnOpenCombo = jPlotOnOpenCombo = new JComboBox(PLOT_ON_OPEN);
          // These are boolean preferences shown as two-entry combos. false is index 0 and true is
          // index 1.
          if (m_bAUTO_PLOT_ON_OPEN) {
            jPlotOnOpenCombo.setSelectedIndex(1);
          }
          autoSaveOnReadoutCombo = jSaveOnReadoutCombo = new JComboBox(SAVE_ON_READOUT);
          if (m_bAUTO_SAVE_ON_READOUT) {
            jSaveOnReadoutCombo.setSelectedIndex(1);
          }
          defaultLaunchName = jLogSNLabelCombo = new JComboBox(LOGGER_SN_LAUNCH_DESCRIPTION);
          jLabel6 = new JLabel(preferencesBundle.getString("logger.launch.description"));
          if (m_bSN_AT_LAUNCH) {
            jLogSNLabelCombo.setSelectedIndex(1);
          }
          optionalNoteLabel = jLabelcYHint = new JLabel(preferencesBundle.getString("this.prevents.data.assistants"));
          autoPlotHintLabel = jLabeldcHint = new JLabel(preferencesBundle.getString("this.prevents.data.assistants"));
          askStopCheck = jAskStopCheck = new JCheckBox(preferencesBundle.getString("ask.to.stop.logging"));
          jAskStopCheck.setSelected(m_bASK_STOP);
          jAskStopCheck.setBackground(null);
          jAskStopCheck.setVerticalTextPosition(AbstractButton.TOP);
          // These listeners are attached after the initial selections, so setup does not trigger
          // them.
          jSaveOnReadoutCombo.addActionListener(new SaveOnReadoutListener(this));
          jPlotOnOpenCombo.addActionListener(new PlotOnOpenListener(this));
          jPlotAfterReadoutCombo.addActionListener(new PlotAfterReadoutListener(this));

          // setup for datatable export number formatting
          jLabel10 = new JLabel(preferencesBundle.getString("number.format"));
          // The order of these entries must match the indices chosen in the switch below. For
          // example, "1.234,56" is index 2.
          advancedCombo = jComboNumberFormat = new JComboBox( new String[] {"1,234.56", "1 234,56", "1.234,56", "1.234 56"});

          // The combo index is recovered from the stored group separator character. A '.' group
          // separator is split by the decimal separator: a space gives "1.234 56" at index 3, and
          // anything else gives index 2. Unknown separators fall back to index 0.
          switch (m_iGROUP_SEPARATOR) {
            case ' ':
                this.jComboNumberFormat.setSelectedIndex(1);
                log.trace("Set jComboNumberFormat to SPACE_SEPARATOR");
                break;
            case ',':
                this.jComboNumberFormat.setSelectedIndex(0);
                log.trace("Set jComboNumberFormat to COMMA_SEPARATOR");
                break;
            case '.':
                if (m_iDECIMAL_SEPARATOR != ' ') {
                    this.jComboNumberFormat.setSelectedIndex(2);
                } else {
                    this.jComboNumberFormat.setSelectedIndex(3);
                }
                log.trace("Set jComboNumberFormat to DOT_SEPARATOR");
                break;
            default:
                this.jComboNumberFormat.setSelectedIndex( 0);
                log.trace("Set jComboNumberFormat to default separator");
                break;
        }
        log.trace("Export group separator m_iGROUP_SEPARATOR: " + m_iGROUP_SEPARATOR);
          // A single listener serves both the number-format and the negative-format combos.
          PreferencesDialog$NumberFormatActionListener numFormatListener = new
              PreferencesDialog$NumberFormatActionListener(this);
          this.jComboNumberFormat.addActionListener(numFormatListener);
          this.jLabel3OTF = new JLabel(preferencesBundle.getString("negative.numbers"));
          advancedOptionCombo = this.jCB3OTF = new JComboBox(new String[] {"-123", "123-",
                                       "(123)"});
          // The index must be 0..2, matching "-123", "123-" and "(123)".
          this.jCB3OTF.setSelectedIndex(m_iNEG_NUMBER_FORMAT);
          this.jCB3OTF.addActionListener(numFormatListener);
          new JLabel(preferencesBundle.getString("number.sample"));
          new JTextField(12);

          this.jDefaultButton = new JButton(preferencesBundle.getString("default.boxcar.export.settings"));
          this.jDefaultButton.addActionListener(new ResetDefaultsListener(this));
          // This runs after all controls exist and before layout, so enabled states are consistent
          // when the pane first shows.
          updateComponents();

          JPanel generalPanel = new JPanel();
          generalPanel.setLayout(new GridBagLayout());
          generalPanel.setBackground(Color.white);

          JPanel launchPanel = new JPanel();
          launchPanel.setBackground(Color.white);
          launchPanel.setLayout(new GridBagLayout());
          JLabel jlabel = new JLabel(preferencesBundle.getString("when.launching"));
          launchPanel.add(jlabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jHandDefaultCombo, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          launchPanel.add(jLabelDevice, makeGridBagConstraints(2,0,1,3,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jLabelLaunchContents, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jLaunchContentsCombo, makeGridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          launchPanel.add(jUsePreviousLabelsCheck, makeGridBagConstraints(1,2,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          launchPanel.add(jLabelAxis, makeGridBagConstraints(0,3,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jStartDefaultCombo, makeGridBagConstraints(1,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          launchPanel.add(jLabel6, makeGridBagConstraints(0,4,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jLogSNLabelCombo, makeGridBagConstraints(1,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));

          JPanel readoutPanel = new JPanel();
          readoutPanel.setBackground(Color.white);
          readoutPanel.setLayout(new GridBagLayout());
          JLabel whenSavingLabel = new JLabel(preferencesBundle.getString("when.saving.datafile"));
          readoutPanel.add(whenSavingLabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          readoutPanel.add(jSaveOnReadoutCombo, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          readoutPanel.add(jLabelddHint, makeGridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          JLabel whenPlottingLabel = new JLabel(preferencesBundle.getString("when.plotting"));
          readoutPanel.add(whenPlottingLabel, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          readoutPanel.add(jPlotAfterReadoutCombo, makeGridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          // branding
          if (!Milebex.isLiteVersion()) {
            readoutPanel.add(jLabelcYHint, makeGridBagConstraints(2,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          }
          // A gridwidth of 0 is GridBagConstraints.RELATIVE, so the check runs up to the last
          // column of its row.
          readoutPanel.add(jAskStopCheck, makeGridBagConstraints(0,2,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          JPanel openPanel = new JPanel();
          openPanel.setBackground(Color.white);
          openPanel.setLayout(new GridBagLayout());
          JLabel whenOpeningLabel = new JLabel(preferencesBundle.getString("when.opening.a.datafile"));
          openPanel.add(whenOpeningLabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          openPanel.add(jPlotOnOpenCombo, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          openPanel.add(jLabeldcHint, makeGridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          JPanel signingPanel = new JPanel();
          signingPanel.setBackground(Color.white);
          signingPanel.setLayout(new GridBagLayout());

          JPanel signCheckPanel = new JPanel();
          signCheckPanel.setBackground(Color.white);
          signCheckPanel.setLayout(new GridBagLayout());
          // 21 CFR Part 11
          JLabel cfrPart11Label = new JLabel();
          cfrPart11Label.setText(preferencesBundle.getString("21.cfr.part.11"));
          Font smallFont = cfrPart11Label.getFont();
          // The caption is drawn one point smaller than the label's default font.
          smallFont = smallFont.deriveFont((float) (cfrPart11Label.getFont().getSize()-1));
          cfrPart11Label.setFont(smallFont);
          cfrPart11Label.setForeground(Color.darkGray);

          signCheckPanel.add(jGridCheck, makeGridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
          signCheckPanel.add(cfrPart11Label, makeGridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD+2, PAD, PAD, PAD), 0, 0));

          JLabel cfrLockIcon = new JLabel();
          // The lock icon is scaled to one line of text height, so it lines up with the caption.
          // The image is loaded through the system class loader.
          int offset = cfrLockIcon.getFontMetrics(cfrLockIcon.getFont()).getHeight();

          Toolkit toolkit = Toolkit.getDefaultToolkit();
          Image image = toolkit.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock.png"));
          image = image.getScaledInstance(offset, offset, Image.SCALE_SMOOTH);

          cfrLockIcon.setIcon(new ImageIcon(image));

          JLabel cfrTextArea = new JLabel(MessageFormat.format(preferencesBundle.getString("0.will.add.a.digital.sign"), new Object[]{ HOBOware.getApplicationName(), "hsec", "dsec" }));

          signingPanel.add(signCheckPanel, makeGridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
          signingPanel.add(cfrLockIcon, makeGridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
          signingPanel.add(cfrTextArea, makeGridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, RIGHT), 0, 0));

          JPanel encodingPanel = new JPanel();
          encodingPanel.setBackground(Color.white);
          encodingPanel.setLayout(new GridBagLayout());
          JLabel encodingComment1 = new JLabel(preferencesBundle.getString("note.when.changing.your.data.encoding"));
          JLabel encodingComment2 = new JLabel(preferencesBundle.getString("changes.will.only.affect"));
          encodingPanel.add(encodingComment2, makeGridBagConstraints(0,0,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          encodingPanel.add(jDataEncoding, makeGridBagConstraints(0,1,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          encodingPanel.add(encodingComment1, makeGridBagConstraints(1,2,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          jSendMetricsCheck = new JCheckBox(MessageFormat.format(preferencesBundle.getString("send.metrics.to.0"), new Object[]{Brand.COMPANY_SHORT_NAME}));
          jSendMetricsCheck.setBackground(null);
          // The box is checked only when the stored value equals iUsageTrackingEnabled. A
          // missing key reads as iUsageTrackingUnknown and so stays unchecked.
          jSendMetricsCheck.setSelected( m_GeneralNode.getInt("usage_tracking_enable_new", iUsageTrackingUnknown) == iUsageTrackingEnabled);
          // Branding
          JPanel recPanel = null;
          // recPanel stays null when branded. It is used below only under the same condition.
          if (!HOBOware.isBranded()) {
              recPanel = new JPanel();
              recPanel.setBackground(Color.white);
              recPanel.setLayout(new GridBagLayout());
              JLabel jRecommendationLabel = new JLabel();
              jRecommendationLabel.setText(MessageFormat.format(preferencesBundle.getString("if.selected.0.sends.usage.metrics"), new Object[] {Brand.PRODUCT_NAME}));
              recPanel.add(jRecommendationLabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
              recPanel.add(jSendMetricsCheck, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          }
          // export settings
          JPanel defaultPanel = new JPanel();
          defaultPanel.setBackground(Color.white);
          defaultPanel.setLayout( new GridBagLayout());
          if (!HOBOware.isBranded()) {
            defaultPanel.add(jDefaultButton, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD+2,PAD),0,0));
          }
          defaultPanel.add(jLabelFileType, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          // The file-type combo is placed inside its own panel, which then occupies column 1 of
          // row 1.
          new Packer(jPanelFileType).pack(jComboExputType).gridw(1).gridx(0).gridy(0).west().inset(PAD,PAD,PAD,PAD);

          defaultPanel.add(jPanelFileType, makeGridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,0,PAD,PAD),0,0));

          defaultPanel.add(jLabelColumnSeparator, makeGridBagConstraints(0,2,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          //ComboBox
          defaultPanel.add(jComboChannel, makeGridBagConstraints(1,2,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          defaultPanel.add(jIncludeLineNbrColumn, makeGridBagConstraints(1,3,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          defaultPanel.add(jExportSettingsCheck, makeGridBagConstraints(1,4,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          defaultPanel.add(jIncludeMilliseconds, makeGridBagConstraints(1,5,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          defaultPanel.add(jSplitCheck, makeGridBagConstraints(1,6,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,PAD+2,0),0,0));
          defaultPanel.add(jColumnHeaderLabel, makeGridBagConstraints(0,7,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(PAD+2,LEFT,PAD,PAD),0,0));
          defaultPanel.add(jNoQuotesCheck, makeGridBagConstraints(1,7,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD+2,0,0,0),0,0));
          defaultPanel.add(jLoggerSerialNumberCheck, makeGridBagConstraints(1,8,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          defaultPanel.add(jSensorSerialNumberCheck, makeGridBagConstraints(1,9,1,1,1,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(0,0,PAD+3,0),0,0));

          defaultPanel.add(jDateFormatLabel, makeGridBagConstraints(0,10,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,0,0),0,0));
          Packer datePacker = new Packer(jDateFormatPanel);
          datePacker.pack(jDateFormatCombo).gridw(1).gridx(0).gridy(0).west().inset(PAD,PAD,PAD,PAD);
          datePacker.pack(jDateSampleLabel).gridw(1).gridx(1).gridy(0).west().inset(PAD,PAD,PAD,PAD);
          datePacker.pack(jDateSampleField).gridw(1).gridx(2).gridy(0).west().inset(PAD,PAD,PAD,PAD);
          defaultPanel.add(jDateFormatPanel, makeGridBagConstraints(1,10,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,0,PAD+1,PAD),0,0));
          defaultPanel.add(jDateSeparatorLabel, makeGridBagConstraints(0,11,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,0,0),0,0));
          //ComboBox
          defaultPanel.add(jDateSeparatorCombo, makeGridBagConstraints(1,11,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,0),0,0));

          defaultPanel.add(jTimeFormatLabel, makeGridBagConstraints(0,12,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,0,0),0,0));
          //ComboBox
          defaultPanel.add(jTimeFormatCombo, makeGridBagConstraints(1,12,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,0),0,0));

          defaultPanel.add(jLabel10, makeGridBagConstraints(0,13,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          defaultPanel.add(jComboNumberFormat, makeGridBagConstraints(1,13,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));

          defaultPanel.add(jLabel3OTF, makeGridBagConstraints(0,14,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          defaultPanel.add(jCB3OTF, makeGridBagConstraints(1,14,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));

          defaultPanel.add(jAutoExportCheck, makeGridBagConstraints(0,15,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD+2,LEFT,PAD,PAD),0,0));
          // LEFT<<1 doubles the left inset, indenting the radios under the auto-export check.
          defaultPanel.add(jSaveSingleRadio, makeGridBagConstraints(0,16,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,LEFT<<1,PAD,PAD),0,0));
          defaultPanel.add(jSaveMultipleRadio, makeGridBagConstraints(0,17,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,LEFT<<1,PAD,PAD),0,0));
          defaultPanel.add(jIncludePlotDetailsCheckBox, makeGridBagConstraints(0,18,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD+2,LEFT,PAD,PAD),0,0));

          exportPanel = jExportPanel = new ExportPreferencePanel( frame);
          // The sensor chooser is filled right after the panel is created, before it is added.
          populateChannelTypes( ((ExportPreferencePanel)(jExportPanel)).getSensorChooser());
          defaultPanel.add(jExportPanel, makeGridBagConstraints(0,19,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD+2,LEFT,PAD,PAD),0,0));
          // This listener is attached only after the initial file type has been set and the
          // separator state has been derived from it.
          jComboExputType.addActionListener( new ExportTypeComboListener(this));

          JPanel deviceSelectionPanel = new JPanel();
          deviceSelectionPanel.setBackground(Color.white);
          deviceSelectionPanel.setLayout(new GridBagLayout());
          deviceSelectionPanel.add(jLabel21, makeGridBagConstraints(0,0,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          deviceSelectionPanel.add(jDeviceSelectionOff, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          deviceSelectionPanel.add(jDeviceSelectionOn, makeGridBagConstraints(1,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));

          JPanel extensionPanel = new JPanel();
          extensionPanel.setBackground(Color.white);
          extensionPanel.setLayout(new GridBagLayout());
          extensionPanel.add(jHintLabel2, makeGridBagConstraints(0,0,1,2,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          extensionPanel.add(jHintLabel3, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.VERTICAL,new Insets(PAD,LEFT,PAD,PAD),0,0));

          extensionPanel.add(jButtonColor, makeGridBagConstraints(2,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          extensionPanel.add(jButtonFont, makeGridBagConstraints(3,0,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          if (MilebexFrame.ENABLE_SERIAL) {
              extensionPanel.add(jLabelColor, makeGridBagConstraints(1,1,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.VERTICAL,new Insets(PAD,LEFT,PAD,PAD),0,0));
              extensionPanel.add(jButtonDTFMap, makeGridBagConstraints(2,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
              extensionPanel.add(jButtonDTFClear, makeGridBagConstraints(3,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          }

          //Updates Panel
          JPanel updatesPanel = new JPanel();
          updatesPanel.setBackground(Color.white);
          updatesPanel.setLayout(new GridBagLayout());
          // gridy1 increases only for the rows actually added, so hidden rows leave no gaps.
          int gridy1 = 0;
          updatesPanel.add(jShowSplashCheck, makeGridBagConstraints(0,gridy1,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          if (!HOBOware.isBranded()) {
              updatesPanel.add(jLabelPoint, makeGridBagConstraints(0, ++gridy1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT + PAD, PAD, PAD), 0, 0));
              updatesPanel.add(jComboPoints, makeGridBagConstraints(1, gridy1, 1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          }
          if (!HOBOware.isLiteVersion() && !HOBOware.isBranded()) {
            JLabel updateLabel = new JLabel(MessageFormat.format(preferencesBundle.getString("when.checking.for.0.updates"), new Object[] {Brand.PRODUCT_NAME}));
            updatesPanel.add(updateLabel, makeGridBagConstraints(0, ++gridy1, 0,1,1, 0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD, LEFT + PAD, PAD, PAD), 0,0));
            updatesPanel.add(jRadioDashed, makeGridBagConstraints(0,++gridy1, 0, 1, 1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT<<1,PAD,PAD),0,0));
            updatesPanel.add(jNotifyUpdatesRadio, makeGridBagConstraints(0,++gridy1, 0, 1, 1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT<<1,PAD,PAD),0,0));
          }

          // varyingRow starts at 0 and is pre-incremented, so the first section sits in row 1.
          // Skipped sections leave no empty rows.
          int varyingRow = 0;
          JPanel panel;
          if (!Milebex.isLiteVersion()) {
            panel = createShowHidePanel(preferencesBundle.getString("launch.time.saving.options"), launchPanel, communicationsList,initialTab == GENERAL_PANE_LAUNCH_DEFAULTS);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

            // The readout and open-file sections also open expanded only for
            // GENERAL_PANE_LAUNCH_DEFAULTS, together with the launch section.
            panel = createShowHidePanel(preferencesBundle.getString("readout.time.saving.options"), readoutPanel, communicationsList,initialTab == GENERAL_PANE_LAUNCH_DEFAULTS);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

            panel = createShowHidePanel(preferencesBundle.getString("open.file.time.saving.options"), openPanel, communicationsList,initialTab == GENERAL_PANE_LAUNCH_DEFAULTS);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));
          }

          panel = createShowHidePanel(preferencesBundle.getString("export.settings"), defaultPanel, communicationsList,initialTab == GENERAL_PANE_EXPORT_SETTINGS);
          generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

          panel = createShowHidePanel(preferencesBundle.getString("selecting.devices"), deviceSelectionPanel, communicationsList,initialTab == GENERAL_PANE_SELECTING_DEVICES);
          generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

          // do not show this section under OS X
          if (! OnsetSystem.isMacintosh()) {
            panel = createShowHidePanel(preferencesBundle.getString("file.associations"), extensionPanel, communicationsList,initialTab == GENERAL_PANE_FILE_ASSOCIATIONS);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));
          }
          panel = createShowHidePanel(preferencesBundle.getString("startup"), updatesPanel, communicationsList,initialTab == GENERAL_PANE_STARTUP);
          generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

          // 21 CFR Part 11
          if (!Milebex.isLiteVersion()) {
            panel = createShowHidePanel(preferencesBundle.getString("data.verification"), signingPanel, communicationsList,initialTab == GENERAL_PANE_SIGNING);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));
          }

          panel = createShowHidePanel(preferencesBundle.getString("data.encoding"), encodingPanel, communicationsList,initialTab == GENERAL_PANE_ENCODING);
          generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

          if (!HOBOware.isBranded()) {
              // This section opens expanded together with the encoding section, since both test
              // GENERAL_PANE_ENCODING. It is the only section with weighty 1, so it takes up the
              // leftover vertical space.
              panel = createShowHidePanel(preferencesBundle.getString("send.metrics.title"), recPanel, communicationsList,initialTab == GENERAL_PANE_ENCODING);
              generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));
          }

          generalPanel.setBorder(OSwingUtilities.createTitledBorder((""))) ;

          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          // All sections built here form one group in showHideGroups.
          showHideGroups.add( communicationsList);

          JScrollPane scrollPane = new JScrollPane(generalPanel);
          // The width comes from scaleFactor and the height from half the screen. For example, a
          // 1920x1080 screen with scaleFactor 0.5 gives 960x540.
          scrollPane.setPreferredSize( new Dimension( (int)(screenSize.width *
              scaleFactor), (int)(screenSize.height * 0.5)));
          scrollPane.setMaximumSize( new Dimension( (int)(screenSize.width *
              scaleFactor), (int)(screenSize.height * 0.5)));
          // The wheel and arrow step is 16 pixels, instead of the small default.
          scrollPane.getVerticalScrollBar().setUnitIncrement( 16);
          return scrollPane;
     }

    public void jComboExportTypeActionPerformed(ActionEvent event)
        {
        // Index 1 of the export type combo disables the channel choice. Every other index enables
        // it.
        if(exportTypeCombo.getSelectedIndex()==1)
            {
            channelCombo.setEnabled(false);
            }
        else
            {
            channelCombo.setEnabled(true);
            }

        }

    public JScrollPane createCommPane(int panelindex) 
        {
        JPanel returnpanel = new JPanel();
        returnpanel.setBorder(OSwingUtilities.createTitledBorder(""));
        returnpanel.setBackground(Color.white);
        returnpanel.setLayout(new GridBagLayout());



        deviceTypeLabel = new JLabel(
            preferencesBundle.getString("select.device.type"));
        deviceTypeLabel.setVerticalAlignment(SwingConstants.CENTER);
        deviceTypeLabel.setVerticalTextPosition(SwingConstants.CENTER);

        deviceOffRadio = new JRadioButton(preferencesBundle.getString("usb.devices.only"));
        deviceOffRadio.setBackground(null);

        deviceFilterRadio = new JRadioButton(preferencesBundle.getString("serial.devices.only"));
        deviceFilterRadio.setBackground(null);

        deviceAllRadio = new JRadioButton(preferencesBundle.getString("usb.and.serial.devices"));
        deviceAllRadio.setBackground(null);


        ButtonGroup deviceRadioGroup = new ButtonGroup();
        deviceRadioGroup.add(deviceOffRadio);
        deviceRadioGroup.add(deviceFilterRadio);
        deviceRadioGroup.add(deviceAllRadio);

        serialSpeedLabel = new JLabel(preferencesBundle.getString("serial.port.speed"));
        comPortsCheckBox = slowSerialCheckBox = new JCheckBox(
            preferencesBundle.getString("fast.serial.enabled"));
        slowSerialCheckBox.setBackground(null);

        ethernetLabel = new JLabel(
            preferencesBundle.getString("uncheck.if.using.ethernet"));
        ethernetLabel.setBackground(null);

	tcpLabel = new JLabel(
                preferencesBundle.getString("network.timeout"));
	tcpLabel.setBackground(null);

	// The slider spans 300 to 15000 ms. m_iNETWORK_TIMEOUT must lie inside that range, or the
	// JSlider constructor throws IllegalArgumentException.
	networkTimeoutSlider = new JSlider(JSlider.HORIZONTAL, 300, 15000, m_iNETWORK_TIMEOUT);
	networkTimeoutSlider.setBackground(null);
    	sliderValueLabel = new JLabel(MessageFormat.format(preferencesBundle.getString("0.ms"), new Object[] { Integer.valueOf(m_iNETWORK_TIMEOUT) }));
    	networkTimeoutSlider.addChangeListener(new NetworkTimeoutListener(this));


        dayLabel = new JLabel(
            preferencesBundle.getString("serial.port.s.to.use"));
        dayLabel.setVerticalAlignment(SwingConstants.CENTER);
        dayLabel.setVerticalTextPosition(SwingConstants.CENTER);
        dayLabel.setVerticalAlignment(SwingConstants.CENTER);
        dayLabel.setVerticalTextPosition(SwingConstants.CENTER);

        commPortBoxes = new ArrayList();

        deviceApplyButton = new JButton(preferencesBundle.getString("select.all"));
        deviceApplyButton.addActionListener(new SelectAllListener(this));
        presetLabel = new JLabel(preferencesBundle.getString("usb.logger.readout"));

        deviceDefaultCheckBox = new JCheckBox(
            preferencesBundle.getString("fast.readout.enabled"));
        deviceDefaultCheckBox.setBackground(null);
        deviceDefaultCheckBox.setSelected(m_bSPEEDY_READ);

	
	// 1 selects USB only, 2 selects serial only, and any other value falls back to both.
	if(m_iDEVICETYPE_SEL == 1)
          deviceOffRadio.setSelected(true);
	else if(m_iDEVICETYPE_SEL == 2)
          deviceFilterRadio.setSelected(true);
	else
          deviceAllRadio.setSelected(true);



        try 
	    {
            // The checkbox reads "fast serial", so it shows the inverse of m_bSLOW_SERIAL.
            slowSerialCheckBox.setSelected(!m_bSLOW_SERIAL);
            onsetSystem.writeLoggingMessage("Pref Dialog: Looking for COM ports...");
            allCommPorts = onsetSystem.getAllCommPorts();

            enabledCommPorts = new ArrayList();
            disabledCommPorts = new ArrayList();

            // Comparison against the localized "all" string. m_strCOMM_PORT must be non-null
            // before this dialog is built.
            if (m_strCOMM_PORT.equals(preferencesBundle.getString("all"))) 
		{
                for (int i = 0; i < allCommPorts.size(); i++) 
		    {
                    enabledCommPorts.add(allCommPorts.get(i));
		    }
	    	} 
	    else 
		{
                StringTokenizer enabledStringTokenizer = new StringTokenizer(m_strCOMM_PORT, ";");
                while (enabledStringTokenizer.hasMoreTokens()) 
		    {
                    enabledCommPorts.add(enabledStringTokenizer.nextToken());
		    }
                }

            // disabledCommPorts initially should have all known comm ports on the
            // machine, then we should subtract out all of those from above
            // this can still get screwed up if the use installs a new COM port on the machine. Oh well . .
            if (m_strCOMM_PORT_DISABLE != null) 
		{
                StringTokenizer disabledStringTokenizer = new StringTokenizer(m_strCOMM_PORT_DISABLE, ";");
                while(disabledStringTokenizer.hasMoreTokens()) 
		    {
                    disabledCommPorts.add(disabledStringTokenizer.nextToken());
		    }
                }
            else 
		{
                // prefs say we've never been initialized on this machine, so use defaults
                for (Iterator it = allCommPorts.iterator(); it.hasNext();) 
		    {
                    disabledCommPorts.add(it.next());
		    }

                for (Iterator it = allCommPorts.iterator(); it.hasNext();) 
		    {
                    String portname = (String)it.next();

                    if (enabledCommPorts.contains(portname)) 
			{
                        disabledCommPorts.remove(portname);
			}
		    }
                    }

	    // Builds the union of installed, enabled and disabled port names with no duplicates. Ports
	    // remembered in the preferences but not installed still pass through the loop below.
	    ArrayList theListOfAllPorts = new ArrayList();
            for (Iterator it = allCommPorts.iterator(); it.hasNext();) 
		{
		String portname = (String)it.next();
		theListOfAllPorts.add(portname);
		}
            for (Iterator it = enabledCommPorts.iterator(); it.hasNext();) 
		{
		String portname = (String)it.next();
		if (!theListOfAllPorts.contains(portname)) 
		    {
		    theListOfAllPorts.add(portname);
		    }
		}
            for (Iterator it = disabledCommPorts.iterator(); it.hasNext();) 
		{
		String portname = (String)it.next();
		if (!theListOfAllPorts.contains(portname)) 
		    {
		    theListOfAllPorts.add(portname);
		    }
		}

            // Platform 3 sorts with PortNameComparator. Every other platform uses the natural
            // String order.
            if (OnsetSystem.getPlatform() == 3)
		{
		Collections.sort(theListOfAllPorts, new PortNameComparator(this));
		}
	    else
		{
		Collections.sort(theListOfAllPorts);
		}

            for (Iterator it = theListOfAllPorts.iterator(); it.hasNext();) 
		{
		String portname = (String)it.next();
		JCheckBox check = new JCheckBox(portname);
		// A port counts as selected unless it appears in the disabled list, so a port found in
		// neither list starts checked.
		boolean actuallyInstalled = allCommPorts.contains(portname);
		boolean enabled = !disabledCommPorts.contains(portname);
			
		check.setEnabled(actuallyInstalled);
		check.setSelected(enabled);
		// Only installed ports get a box in commPortBoxes. The boxes for uninstalled names are
		// created and then dropped, so they never reach the panel.
		if (actuallyInstalled) 
		    {
		    commPortBoxes.add(check);
		    }
		}
	} 
	catch (Exception exception) 
	    {
            frame.getOnsetSystem().writeLoggingMessage("ERROR: Could not obtain COMM ports");
	    }


        // Runs after the radio selection is restored and before the listeners are attached, so
        // restoring the selection fires no listener.
        deviceRadioButtonStateChanged();

        deviceOffRadio.addActionListener(new DeviceOffListener(this));
        deviceFilterRadio.addActionListener(new DeviceFilterListener(this));
        deviceAllRadio.addActionListener(new DeviceAllListener(this));
        // autoExportCheck must already exist when this method runs, because it is not created
        // here.
        autoExportCheck.addActionListener(new AutoExportListener(this));

        closeStatusCheck = new JCheckBox(
            preferencesBundle.getString("close.the.status.window"));
        closeStatusCheck.setBackground(null);
        closeStatusCheck.setSelected(m_bCLOSE_STATUS);
        closeStatusCheck.setVerticalTextPosition(SwingConstants.TOP);

	// now popuplate the ethernet ports
	if (MilebexFrame.ENABLE_TCP) 
	    {
            String availullist = m_strNETWORK_LOGGERS;

            StringTokenizer availstringtokenizer = new StringTokenizer(availullist, "|");
            selectedDevices = new ArrayList();

            if (availstringtokenizer.hasMoreTokens()) 
		{
                while(availstringtokenizer.hasMoreTokens()) 
		    {
                    String curtoken = availstringtokenizer.nextToken();
                    if (curtoken.indexOf(":") >= 0) 
			{
                        String ip = curtoken.substring(0, curtoken.indexOf(":"));

                        DecimalFormat whole = new DecimalFormat("###");
                        // If the port text does not parse, the port stays 1.
                        int portnum = 1;
                        try 
			    {
                            Number number = whole.parse(curtoken.substring(curtoken.indexOf(":") + 1));
                            portnum = number.intValue();
			    } 
			catch (ParseException pe) 
			    {
                            pe.printStackTrace();
			    }

                        PreferencesDialog$TCPAddressPanel blah = new PreferencesDialog$TCPAddressPanel(this, ip, portnum);
                        selectedDevices.add(blah);
			}
		    }
		}
	    }

        JPanel locPanel = new JPanel();
        locPanel.setBackground(Color.white);
        locPanel.setLayout(new GridBagLayout());
        locPanel.add(deviceTypeLabel, makeGridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(PAD, LEFT, 0, PAD), 0, 0));
        int gridy = 0;
        locPanel.add(deviceOffRadio, makeGridBagConstraints(1, gridy++, 1, 1, 1, 0,  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, 0, PAD), 0, 0));
        locPanel.add(deviceFilterRadio, makeGridBagConstraints(1, gridy++, 1, 1, 1, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, PAD, 0, PAD), 0, 0));
        locPanel.add(deviceAllRadio, makeGridBagConstraints(1, gridy++, 1, 1, 1, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, PAD, 0, PAD), 0, 0));


        JPanel locComPorts = new JPanel();
        locComPorts.setBackground(Color.white);
        locComPorts.setLayout(new GridBagLayout());
        // Starting at -1 with pre-increment puts the button on row 0 and dayLabel on row 1. The
        // post-increment loop then places the first checkbox on row 1 beside the label.
        gridy = -1;
        locComPorts.add(deviceApplyButton, makeGridBagConstraints(0, ++gridy, 1, 1, 0, 0,  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, 0, PAD), 0, 0));
        locComPorts.add(dayLabel, makeGridBagConstraints(0, ++gridy, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, 0, PAD), 0, 0));

        for (Iterator it = commPortBoxes.iterator(); it.hasNext(); ) 
	    {
            JCheckBox checkbox = (JCheckBox)it.next();
            locComPorts.add(checkbox, makeGridBagConstraints(1, gridy++, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, PAD, 0, PAD), 0, 0));
	    }

	// With no installed ports, the message takes the next free row and "select all" is disabled.
	if (commPortBoxes.size() == 0) 
	    {
	    JLabel label = new JLabel(preferencesBundle.getString("no.ports.found"));
	    locComPorts.add(label, makeGridBagConstraints(1, gridy, GridBagConstraints.REMAINDER, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, 0, PAD), 0, 0));
	    deviceApplyButton.setEnabled(false);
	    }


        // processorPanel must exist before layoutTCPAddress, which fills it from selectedDevices.
        if(MilebexFrame.ENABLE_TCP) 
	    {
            processorPanel = new JPanel();
            layoutTCPAddress();
            }


        JPanel locOtherOptions = new JPanel();
        locOtherOptions.setBackground(Color.white);
        locOtherOptions.setLayout(new GridBagLayout());
        locOtherOptions.add(closeStatusCheck, makeGridBagConstraints(0, 1, 1, 1, 0, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));


        JPanel locDeviceSpeeds = new JPanel();
        locDeviceSpeeds.setBackground(Color.white);
        locDeviceSpeeds.setLayout(new GridBagLayout());

	gridy = -1;

if(MilebexFrame.ENABLE_SERIAL)
    {
        locDeviceSpeeds.add(serialSpeedLabel, makeGridBagConstraints(0, ++gridy, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, 0, PAD), 0, 0));
        locDeviceSpeeds.add(slowSerialCheckBox, makeGridBagConstraints(1, gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, 0, PAD), 0, 0));
        locDeviceSpeeds.add(ethernetLabel, makeGridBagConstraints(1, ++gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, PAD, PAD, PAD), 0, 0));
    	}

        locDeviceSpeeds.add(presetLabel, makeGridBagConstraints(0, ++gridy, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
        locDeviceSpeeds.add(deviceDefaultCheckBox, makeGridBagConstraints(1, gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));

if(MilebexFrame.ENABLE_TCP) 
    {
        locDeviceSpeeds.add(tcpLabel, makeGridBagConstraints(0, ++gridy, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
        locDeviceSpeeds.add(networkTimeoutSlider, makeGridBagConstraints(1, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        locDeviceSpeeds.add(sliderValueLabel, makeGridBagConstraints(2, gridy, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    	}

        gridy = -1;

// gridy is reset so the outer panel's sections stack from row 0. The sections that appear depend
// on the ENABLE_SERIAL and ENABLE_TCP flags.
if(MilebexFrame.ENABLE_SERIAL)
    {
        // Only the section whose constant equals panelindex receives true. All sections register
        // with the shared invisibleComponents list.
        JPanel locDeviceTypes = createShowHidePanel(preferencesBundle.getString("device.types"), locPanel, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_DEVICE_TYPES));
        returnpanel.add(locDeviceTypes, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

        JPanel locPortsPanel = createShowHidePanel(preferencesBundle.getString("serial.ports"), locComPorts, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_SERIAL_PORTS));
        returnpanel.add(locPortsPanel, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    	}

if(MilebexFrame.ENABLE_TCP) 
    {
        JPanel locEthernetPanel = createShowHidePanel(preferencesBundle.getString("networked.devices"), processorPanel, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_TCP_PORTS));
        returnpanel.add(locEthernetPanel, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
    	}

        JPanel locDevicespeedsPanel = createShowHidePanel(preferencesBundle.getString("device.speeds"), locDeviceSpeeds, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_DEVICE_SPEEDS));
        returnpanel.add(locDevicespeedsPanel, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

        JPanel locOtherOptionsPanel = createShowHidePanel(preferencesBundle.getString("other.options"), locOtherOptions, invisibleComponents, (panelindex == COMMUNICATIONS_PANE_OTHER_OPTIONS));
        // Only this last section has vertical weight 1.0, so it takes any extra height and the
        // sections above stay packed at the top.
        returnpanel.add(locOtherOptionsPanel, makeGridBagConstraints(0, ++gridy, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));


        invisibleComponentGroups.add(invisibleComponents);

	Dimension lsize = Toolkit.getDefaultToolkit().getScreenSize();

        JScrollPane scroll = new JScrollPane(returnpanel);
        // Width is the screen width times scaleFactor, and height is half the screen. For example,
        // 1920x1080 with a scaleFactor of 0.5 gives 960x540.
        scroll.setPreferredSize(new Dimension((int)(lsize.width * scaleFactor), (int)(lsize.height * .5)));
        scroll.setMaximumSize(new Dimension((int)(lsize.width * scaleFactor), (int)(lsize.height * .5)));
        scroll.getVerticalScrollBar().setUnitIncrement(16);
        return scroll;
        }

    /**
     * Static so callers can get the disabled ports without building the dialog. It uses the same
     * ";"-separated format and "all" sentinel as createCommPane.
     */
    public static ArrayList getDisabledCommPorts(OnsetSystem onset, 
        Preferences pf)
        {
        ArrayList all = onset.getAllCommPorts();
        ArrayList enabled = new ArrayList();
        ArrayList disabled = new ArrayList();

        String en = pf.get("comm_port", "");
        // dis is null only when the key has never been written, because the default passed here is
        // null. An empty stored string is not null, so it yields an empty disabled list.
        String dis = pf.get("comm_port_disable", strDEFAULT_COM_PORT_DISABLE);
 
        // The "all" sentinel is the localized bundle string, not a fixed literal. It returns an
        // empty list straight away, so nothing is written back to the preferences in this case.
        if (en.equals(preferencesBundle.getString("all")))
            {
            return disabled;
            // nothing is disabled
            }
        else
            {
            StringTokenizer enTokenizer = new StringTokenizer(en, ";");
            
            while( enTokenizer.hasMoreTokens()) 
		{
                enabled.add(enTokenizer.nextToken());
		}
            }
 
        if (dis != null)
            {
            StringTokenizer disTokenizer = new StringTokenizer(dis, ";");
            
            while( disTokenizer.hasMoreTokens()) 
		{
                disabled.add(disTokenizer.nextToken());
		}
            }
        else
            {
            Iterator localIterator;
 
            // prefs say we've never been initialized on this machine, so use defaults
            for (localIterator = all.iterator(); localIterator.hasNext(); )
                {
                disabled.add(localIterator.next());
                }
 
            for (localIterator = all.iterator(); localIterator.hasNext(); )
                {
                String name = (String)localIterator.next();
 
                if(enabled.contains(name)) 
                    {
                    disabled.remove(name);
                    }
                }
 
            // Joins the disabled names with ";", so ["COM1","COM3"] becomes "COM1;COM3". An empty
            // list stores "".
            StringBuffer buf = new StringBuffer("");
            for (localIterator = disabled.iterator(); localIterator.hasNext(); )
                {
                String token = (String)localIterator.next();
                if (buf.length() == 0) 
                    {
                    buf.append(token);
                    } 
                else 
                    {
                    buf.append(";");
                    buf.append(token);
                    }
                }
 
            // Once this is stored, the key is no longer null, so later calls take the tokenizing
            // branch and the defaults are computed only once per preferences node.
            pf.put("comm_port_disable", buf.toString());
            }
 
        return disabled;
        }

        /**
         * Rebuilds the network panel from scratch, so it can run again after addresses change. The
         * add button sits on row 0 and device u sits on row u + 1.
         */
        public void layoutTCPAddress() 
            {
            // Clearing first keeps repeated calls from adding duplicate rows.
            processorPanel.removeAll();
            processorPanel.setBackground(Color.white);
            processorPanel.setLayout(new GridBagLayout());
 
            JButton addButton = new JButton(preferencesBundle.getString("add.location"));
            addButton.addActionListener(new AddTcpAddressListener(this));
            processorPanel.add(addButton, makeGridBagConstraints(0, 0, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
 
            for (int u = 0; u < selectedDevices.size(); u++) 
                {
                JPanel addrPanel = (JPanel)selectedDevices.get(u);
                processorPanel.add(addrPanel, makeGridBagConstraints(0, u + 1, 0, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
                }
 
            // Packs after the rows change so the dialog resizes to fit them. The background is
            // then applied to every child, including the new address panels.
            pack();
 
            setEntirePanelBackground(processorPanel, new Color(230,241,255));
            }


    private ArrayList invisibleComponents = new ArrayList();
    private ArrayList invisibleComponentGroups = new ArrayList();
    JComboBox gridStyleCombo;
    private JCheckBox slowSerialCheckBox;

    private JLabel ethernetLabel;
    private JLabel tcpLabel;
    JSlider networkTimeoutSlider;
    JLabel sliderValueLabel;
    ArrayList<JCheckBox> commPortBoxes;
    ArrayList selectedDevices;
	JRadioButton alarmPlotsEnabledRadio;
	JRadioButton alarmPlotsDisabledRadio;
	JSpinner maxSensorsSpinner;
	// set by the maximum sensors spinner listener
	boolean previewShown = false;


	/**************************************************************************/
	// plot line rule entries
	JLabel seriesTypeLabel;
	JComboBox channelTypeCombo;
	JComboBox lineSizeCombo;

	JCheckBox useLineRulesCheck;
	JCheckBox useAxisRulesCheck;
	JComboBox axisFamilyCombo;
	JTextField customFamilyField;
	JTextField axisLabelField;
	
	/**************************************************************************/
	// undo / redo panel
	JCheckBox enableUndoCheck;
	JRadioButton unlimitedRadio;
	private JLabel undoSizeLabel;
	JRadioButton limitedSizeRadio;
	JSpinner undoSizeSpinner;
			
	/**************************************************************************/
	// series line style names and the restart marker icons
	private static String[] seriesStyleNames = new String[5];;

	/**************************************************************************/

	/**
	 * Creates the plotting preferences pane.
	 * @param selectedPane the sub-pane to show expanded
	 */
	public JScrollPane createPlottingPane(int selectedPane) 
	{
		JPanel plottingPanel = new JPanel();
		
        plottingPanel.setBorder(OSwingUtilities.createTitledBorder(""));
        plottingPanel.setBackground(Color.white);
		plottingPanel.setLayout(new GridBagLayout());

        // The saved family, style and size are combined into one Font so the combos below can
        // preselect from it.
        Font font = new Font(m_FONT_TYPE, m_iFONT_STYLE, m_iFONT_SIZE);

		deviceNameLabel = new JLabel(preferencesBundle.getString("font.size.for.plots"));
		fontStyleLabel = new JLabel(preferencesBundle.getString("font.style.for.plots"));
		baudLabel = new JLabel(preferencesBundle.getString("font.color.for.plots"));
		fontTypeLabel = new JLabel(preferencesBundle.getString("font.type.for.plots"));
		fontColorPanel = new OColoredPanel();

		fontSizeCombo = new JComboBox();
		fontStyleCombo = new JComboBox();
		fontFamilyCombo = new JComboBox();
		
		chooseFontColorButton = new JButton(preferencesBundle.getString("choose"));
		
		// The loop bound of 6 must match this array's length.
		int[] fontSizes = {8, 9, 10, 11, 12, 14};
		for (int ii = 0; ii < 6; ii++)
		{
			fontSizeCombo.addItem(new Integer(fontSizes[ii]));
		}
		// If the saved size is not in the list, setSelectedItem leaves the selection unchanged.
		fontSizeCombo.setSelectedItem(new Integer(font.getSize()));
		
		// The combo order plain, bold, italic matches Font.PLAIN=0, BOLD=1 and ITALIC=2, so
		// font.getStyle() can serve directly as the index.
		String[] fontStyles = {preferencesBundle.getString("plain"), preferencesBundle.getString("bold"), preferencesBundle.getString("italic")};
		for (int ii = 0; ii < 3; ii++)
		{
			fontStyleCombo.addItem(fontStyles[ii]);
		}
		fontStyleCombo.setSelectedIndex(new Integer(font.getStyle()));
		
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String fontNames[] = graphicsEnvironment.getAvailableFontFamilyNames();
       
        // This replaces the empty combo created above with one listing the installed font
        // families.
        fontFamilyCombo = new JComboBox(fontNames);

		String fontName = font.getFamily();
		
		frame.getOnsetSystem().writeLoggingMessage("Title Font Name: " + font.getName());
		frame.getOnsetSystem().writeLoggingMessage("Title Font Family Name: " + font.getFamily());

		boolean bIsFound = false; 
		// The saved family name is compared literally with each installed name, ignoring case;
		// the first hit is selected.
		for (int ii=0; ii<fontNames.length; ii++)
		{
			if (fontNames[ii].equalsIgnoreCase(fontName))
			{
				frame.getOnsetSystem().writeLoggingMessage("Font found in family list...");
				bIsFound = true;
				fontFamilyCombo.setSelectedIndex(ii);
				break;
			}
		}
		if (!bIsFound)
		{	// fall back to the first family and log the available ones
			frame.getOnsetSystem().writeLoggingMessage("Font family not found in family list...");
			fontFamilyCombo.setSelectedIndex(0);
			for (int iLupe=0; iLupe<fontNames.length; iLupe++)
			{
				frame.getOnsetSystem().writeLoggingMessage(fontNames[iLupe]);
			}
		}

		// take the font color from the time axis of the topmost plot
		if (frame.getPlotManager() != null) {
			PlotControl topMostPlot = frame.getPlotManager().getTopMostPlot();
			if (topMostPlot != null){
				ListIterator paneItr = topMostPlot.plotViewState.view.getPanes().listIterator();
				while (paneItr.hasNext()) {
					LGPane pane = (LGPane)paneItr.next();
					if (pane instanceof LGTimeAxis)
			    	{
						m_FONT_Color = pane.getTimeAxisColor();
					}
				}
			}else {
				m_FONT_Color = Color.BLACK;
			}
		}
		else {
			m_FONT_Color = Color.BLACK;
		}
		fontColorPanel.setColor(m_FONT_Color);
		// The swatch is a square with the Choose button's height as its side.
		fontColorPanel.setPreferredSize(new Dimension(chooseFontColorButton.getPreferredSize().height, chooseFontColorButton.getPreferredSize().height));
		chooseFontColorButton.addActionListener(new FontColorChooserListener(this));

		//PLOT Line / Axis formatting
		channelTypeLabel = seriesTypeLabel = new JLabel(preferencesBundle.getString("series.type") + ':');
		decimalLabel  = new JLabel(preferencesBundle.getString("line.size") + ':');
		lineStyleLabel = new JLabel(preferencesBundle.getString("line.style") + ':');
		lineColorLabel= new JLabel(preferencesBundle.getString("line.color") + ':');
		useLineRulesCheck = new JCheckBox(preferencesBundle.getString("use.rules"));
		useLineRulesCheck.setName("checkBoxLines");
		lineColorPanel = new OColoredPanel();
		decimalCombo = lineSizeCombo = new JComboBox();
		lineStyleCombo = new JComboBox();
		channelTypeCombo = new JComboBox();
		chooseLineColorButton =  new JButton(preferencesBundle.getString("choose"));
		addLineRuleButton = new JButton(preferencesBundle.getString("add.rule"));
		
		axisFamilyCombo = new JComboBox();
		axisUnitCombo = new JComboBox();
		axisFamilyLabel  = new JLabel(preferencesBundle.getString("family.type") + ':');
		afterLaunchLabel  = new JLabel(preferencesBundle.getString("bound.min") + ':');
		axisMinLabel = new JLabel(preferencesBundle.getString("bound.max") + ':');
		axisMaxLabel = new JLabel(preferencesBundle.getString("axis.unit.type") + ':');
		useAxisRulesCheck = new JCheckBox(preferencesBundle.getString("use.rules"));
		useAxisRulesCheck.setName("checkBoxY-Axis");
		addAxisRuleButton = new JButton(preferencesBundle.getString("add.rule"));
		axisCustomLabel = new JLabel(preferencesBundle.getString("series.type") + ':');
		customFamilyField = new JTextField(8);
		AbstractDocument doc = (AbstractDocument)customFamilyField.getDocument();
		// The custom family name is limited to 20 characters and the axis label to 10, both
		// enforced by the document filter.
		doc.setDocumentFilter(new MaxLengthDocumentFilter(this, 20));
		
        axisLabelField = new JTextField(6);
		AbstractDocument axisDoc = (AbstractDocument)axisLabelField.getDocument();
		axisDoc.setDocumentFilter(new MaxLengthDocumentFilter(this, 10));
		// The min and max spinners start at 10 and 100 and allow -10,000,000 to 10,000,000 in 0.1
		// steps.
		double[] minMax = new double[2];
		minMax[0] = 10;
		minMax[1] = 100;
		SpinnerModel minModel = 
				new SpinnerNumberModel(minMax[0], //initial value
				                       -10000000, //min
									    10000000, //max
				                       .1);     //step

		axisMinSpinner = new JSpinner(minModel);
		SpinnerModel maxModel = 
				new SpinnerNumberModel(minMax[1], //initial value
				                       -10000000, //min
									    10000000, //max
				                       .1);     //step

		axisMaxSpinner = new JSpinner(maxModel);
		Dimension dim = axisMaxSpinner.getPreferredSize();
		FontMetrics fm = axisMaxSpinner.getFontMetrics(axisMaxSpinner.getFont());

		// The width is taken from ten zeros in the spinner font, so the axis spinners stay wide
		// enough for seven-digit values plus sign and decimals. Height is kept from the preferred
		// size.
		dim.width = fm.stringWidth("0000000000");
		axisMaxSpinner.setPreferredSize(dim);
		axisMaxSpinner.setMinimumSize(dim);
		axisMinSpinner.setPreferredSize(dim);
		axisMinSpinner.setMinimumSize(dim);
		
		// A saved value of zero or less falls back to 20. The spinner range is 1 to 100, so a
		// saved value above 100 lies outside its bounds.
		if (m_iMAX_SENSORS_TO_PLOT <= 0)
		{
			m_iMAX_SENSORS_TO_PLOT = 20;
		}
				
		int[] value = new int[2];
		value[0] = m_iMAX_SENSORS_TO_PLOT;
		value[1] = 100;

		SpinnerModel spinnerModel = 
			new SpinnerNumberModel(value[0], //initial value
				                   1,    //min
								   100,     //max
								   1);     //step

		maxSensorsSpinner = new JSpinner(spinnerModel);
        // The starting spinner value is recorded here; for an Integer, hashCode() is the int value
        // itself, so 20 is stored as 20.
        BeltarixManagerDialog.m_MaxSensorsFailureValue = maxSensorsSpinner.getValue().hashCode();

		ChangeListener changeListener = new SensorMaxChangeListener(this);
		maxSensorsSpinner.addChangeListener(changeListener);

		// Observation days default to 7 when unset or not positive; the spinner allows 1 to 31.
		if (m_iMAX_OBSERVATION_DAYS <= 0)
		{
			m_iMAX_OBSERVATION_DAYS = 7;
		}

		int[] groupValue = new int[2];
		groupValue[0] = m_iMAX_OBSERVATION_DAYS;
		groupValue[1] = 31;
		SpinnerModel groupModel = 
			new SpinnerNumberModel(groupValue[0], //initial value
				                   1,    //min
									31,     //max
								   1);     //step

		groupSpinner = new JSpinner(groupModel);
		
		// populate family and unit data structures
		// read the families from the bundle, then the channel types and units of each one
		int famsInFile = Integer.parseInt(channelsFamiliesBundle.getString("number.of.family.types"));
		// If family key n is missing, the loop stops early. Any other error also stops it, so
		// later families are skipped.
		for(int ii = 1; ii <= famsInFile; ii++)
		{
			try 
			{
				String key = Integer.toString(ii);
				String newFamily = channelsFamiliesBundle.getString(key);
				
				ChannelFamilyValue man = new ChannelFamilyValue(ii, newFamily);
				
				// read channel types from the bundle until a key is missing
				try
				{
					int j = 0;
					// This loop ends only by an exception. A MissingResourceException marks the
					// end of the list, so a gap such as 0, 1, 3 stops at 1. A non-numeric value
					// also ends it, and the types read so far are kept.
					while (true)
					{
						String jj = ii + ".chan.types." + Integer.toString(j);
						man.addChannelType(Integer.parseInt(channelsFamiliesBundle.getString(jj)));
						
						j++;
					}

				}
				catch(Exception e2)
				{
					if(e2 instanceof MissingResourceException)
					{
						onsetSystem.writeLoggingMessage("Finished Reading '" + man + "' channel types from bundle; break to read channel unit types");
					}
					else
					{
						onsetSystem.writeLoggingMessage("Error while reading channel family types!");
					}
				}
				
				// The family is added even when it has no channel types.
				selectedNameSet.add(man);

				// read channel units from the bundle until a key is missing
				ArrayList units = new ArrayList();
				try
				{
					int j = 0;
					// This also ends only by exception; units are stored at index j in key order,
					// so index = j.
					while (true)
					{
						String jj = ii + "." + Integer.toString(j);
						units.add(j, channelsUnitTypesBundle.getString(jj));
						
						j++;
					}

				}
				catch(Exception e2)
				{
					if(e2 instanceof MissingResourceException)
					{
						onsetSystem.writeLoggingMessage("Finished Reading '" + man + "' unit types from bundle; break to read next channel family type");
					}
					else
					{
						onsetSystem.writeLoggingMessage("Error while reading channel unit types!");
					}
				}
				
				familyChannelTypes.put(man, units);
			}
			catch(MissingResourceException e)
			{
				onsetSystem.writeLoggingMessage("Finished Reading families from bundle; break to continue.");
				break;
			}
			catch(Exception e)
			{
				onsetSystem.writeLoggingMessage("Error while reading channel families!");
				break;
			}
		}
		
		// add the family stored under key -1, which has no unit types
		String key = Integer.toString(-1);
		String newFamily = channelsFamiliesBundle.getString(key);
		ChannelFamilyValue man = new ChannelFamilyValue(-1, newFamily);
		selectedNameSet.add(man);
		ArrayList units = new ArrayList(); 
		familyChannelTypes.put(man, units);
		
		for(Iterator i = channelTypes.iterator(); i.hasNext(); ) 
		{
			ChannelTypeValue myType = (ChannelTypeValue) i.next();
			channelTypeCombo.addItem(myType);
		}
		for(Iterator i = selectedNameSet.iterator(); i.hasNext(); ) 
		{
			ChannelFamilyValue myType = (ChannelFamilyValue) i.next();
			axisFamilyCombo.addItem(myType);
		}
		// line rules panel: a header row plus one row per channel type
		lineRulesPanel = new JPanel(new GridLayout(channelTypes.size() + 1, 1, 1, 1));
		// All line-rule widgets are enabled only in same-colour mode, because line rules apply
		// only when every series shares a colour.
		lineRulesPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		lineRulesPanel.setBorder(new LineBorder(Color.GRAY, 0));
		JLabel label3 = null, label2 = null, label1 = null, label0 = null;
		JPanel lineRulesTicklePanel = new JPanel(new GridLayout(1, 5));
		lineRulesTicklePanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		lineRulesTicklePanel.setOpaque(false);
		//	make labels
		label0 = new JLabel("   " + preferencesBundle.getString("series.type"));
		label0.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		label1 = new JLabel(preferencesBundle.getString("line.size"));
		label1.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		label2 = new JLabel(preferencesBundle.getString("line.style"));
		label2.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		label3 = new JLabel(preferencesBundle.getString("line.color"));
		label3.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		
		lineRulesTicklePanel.add(label0);
		lineRulesTicklePanel.add(label1);
		lineRulesTicklePanel.add(label2);
		lineRulesTicklePanel.add(label3);
		lineRulesTicklePanel.add(new JLabel(" "));
		lineRulesTicklePanel.setBorder(BorderFactory.createEmptyBorder(11, 0, 8, 1));

        lineRulesPanel.add(lineRulesTicklePanel);
        // The vertical bar is always present so the layout does not shift as rules are added.
        lineRulesScroll = new JScrollPane(lineRulesPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        lineRulesScroll.setEnabled(m_bUSE_SAME_SERIES_COLOR);
        lineRulesScroll.setPreferredSize(new Dimension(200, 100));
        lineRulesScroll.setMinimumSize(new Dimension(200, 100));
        lineRulesScroll.getViewport().add(lineRulesPanel);
		
		// axis rules panel: a header row plus one row per family
		axisRulesPanel = new JPanel(new GridLayout(selectedNameSet.size() + 1, 1, 1, 1));
		axisRulesPanel.setBorder(new LineBorder(Color.GRAY, 0));
		//	make labels
		JPanel axisRulesTicklePanel = new JPanel(new GridLayout(1, 5));
		label0 = new JLabel("   " + preferencesBundle.getString("family.type") + " ");
		label1 = new JLabel(preferencesBundle.getString("bound.min"));
		label2 = new JLabel(preferencesBundle.getString("bound.max"));
		label3 = new JLabel(preferencesBundle.getString("axis.unit.type"));
		axisRulesTicklePanel.setOpaque(false);
		axisRulesTicklePanel.add(label0);
		axisRulesTicklePanel.add(label1);
    	axisRulesTicklePanel.add(label2);
    	axisRulesTicklePanel.add(label3);
    	JLabel lineSpacer = new JLabel(" ");
    	axisRulesTicklePanel.add(lineSpacer);
		axisRulesTicklePanel.setBorder(BorderFactory.createEmptyBorder(11, 0, 8, 1));
        axisRulesPanel.add(axisRulesTicklePanel);

        axisRulesScroll = new JScrollPane(axisRulesPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        axisRulesScroll.setPreferredSize(new Dimension(200, 100));
        axisRulesScroll.setMinimumSize(new Dimension(200, 100));
        axisRulesScroll.getViewport().add(axisRulesPanel);

		// In different-colour mode, the check box text gets a padded note from "enabled.comment"
		// appended.
		if(!m_bUSE_SAME_SERIES_COLOR){
			String nr = "      ";
			String caution = preferencesBundle.getString("enabled.comment");
			caution = nr.concat(caution);
			useLineRulesCheck.setText(preferencesBundle.getString("use.rules").concat(caution));
		}
		
		// Line rules count as in use only when the same-colour mode is also on.
		useLineRulesCheck.setSelected(m_USE_LINE_RULES && m_bUSE_SAME_SERIES_COLOR);
		useAxisRulesCheck.setSelected(m_USE_AXIS_RULES);
        int[] uiIntervalArrayLocal = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
            
        // Line sizes run from 1 to 10; the loop bound must match the array length.
        for (int ii = 0; ii < 10; ii++)
        {
        	lineSizeCombo.addItem(new Integer(uiIntervalArrayLocal[ii]));
        }

		seriesStyleNames[1] = seriesFormatBundle.getString("solid");
		seriesStyleNames[2] = seriesFormatBundle.getString("dashed");
		seriesStyleNames[3] = seriesFormatBundle.getString("long.dash");
		seriesStyleNames[4] = seriesFormatBundle.getString("dash.dot");
		seriesStyleNames[0] = seriesFormatBundle.getString("dot");
		
		lineStyleCombo.addItem(seriesStyleNames[0]);	
		lineStyleCombo.addItem(seriesStyleNames[1]);	
		lineStyleCombo.addItem(seriesStyleNames[2]);
		lineStyleCombo.addItem(seriesStyleNames[3]);
		lineStyleCombo.addItem(seriesStyleNames[4]);
		// The prototype fixes the combo width to the "long.dash" text, so widths do not change
		// between locales.
		lineStyleCombo.setPrototypeDisplayValue(seriesStyleNames[3]);
        
		lineColorPanel.setColor(this.m_LINE_COLOR);
		lineColorPanel.setPreferredSize(new Dimension(chooseLineColorButton.getPreferredSize().height, chooseLineColorButton.getPreferredSize().height));
		chooseLineColorButton.addActionListener(new LineColorChooserListener(this));

		addLineRuleButton.addActionListener(new ChannelRuleAddListener(this));
		addAxisRuleButton.addActionListener(new AxisRuleAddListener(this));
		axisFamilyCombo.addActionListener(new PreferencesChannelFamilyListener(this));

    	// The saved rules must be bound after the combos and panels above exist.
    	bindLineRules();
    	bindAxisRules();
        
		enableUndoCheck = new JCheckBox(preferencesBundle.getString("enable.undo.redo"));
		enableUndoCheck.setSelected(m_USE_UNDO_REDO);
		unlimitedRadio = new JRadioButton(preferencesBundle.getString("unlimited.undoable.actions"));
		unlimitedRadio.setSelected(m_UNLIMITED_SIZE);
		undoSizeLabel = new JLabel(preferencesBundle.getString("number.of.undo-able.actions"));
		limitedSizeRadio = new JRadioButton();
		// The two radios share undoGroup, so at most one stays selected.
		limitedSizeRadio.setSelected(m_LIMITED_SIZE);

		ButtonGroup undoGroup = new ButtonGroup();
		undoGroup.add(limitedSizeRadio);
		undoGroup.add(unlimitedRadio);

		// The initial value must lie within 1 to 50 for the spinner model.
		SpinnerModel undoSizeModel = new SpinnerNumberModel(m_UNDO_REDO_SIZE, //initial value
                                      1, //min
                                      50, //max
                              		  1);     //step

		undoSizeSpinner = new JSpinner(undoSizeModel);
		dim = undoSizeSpinner.getPreferredSize();
		fm = undoSizeSpinner.getFontMetrics(undoSizeSpinner.getFont());

		// Eight zeros in the spinner font set the width of the undo spinner.
		dim.width = fm.stringWidth("00000000");
		undoSizeSpinner.setPreferredSize(dim);
		undoSizeSpinner.setMinimumSize(dim);
    dragSeriesCheck = new JCheckBox(preferencesBundle.getString("drag.series.to.the.value"));
    dragSeriesCheck.setSelected(m_bSCROLL);
    dragSeriesCheck.setBackground(null);
    selectAllChannelsCheck = new JCheckBox(preferencesBundle.getString("select.all.data.series"));
    selectAllChannelsCheck.setSelected(m_bSELECT_ALL_CHANS);
    selectAllChannelsCheck.setBackground(null);
    internalEventsCheck = new JCheckBox(preferencesBundle.getString("select.internal.events"));
    internalEventsCheck.setSelected(m_bSHOW_EVENTS);
    internalEventsCheck.setBackground(null);
    autoDeselectCheck= new JCheckBox(preferencesBundle.getString("automatically.deselect.pre.defined.series"));
    autoDeselectCheck.setSelected(m_bHIDE_DERIVED);
    autoDeselectCheck.setBackground(null);
    deriveFourLightOccupancyStateChannels= new JCheckBox(preferencesBundle.getString("light.and.occupancy.enabled"));
    deriveFourLightOccupancyStateChannels.setSelected(m_bLIGHT_AND_OCC);
    deriveFourLightOccupancyStateChannels.setBackground(null);

    markAllPointsCheck = new JCheckBox(preferencesBundle.getString("mark.all.points.when.plotting"));
    markAllPointsCheck.setBackground(null);
    markAllPointsCheck.setSelected(m_bMARK_ALL_POINTS);

    enableHorizontalGridlines = new JCheckBox(preferencesBundle.getString("enable.horizontal.gridlines"));
    enableHorizontalGridlines.setBackground(null);
    enableHorizontalGridlines.setSelected(m_bENABLE_HORIZ_GRID);
    enableVerticalGridlines = new JCheckBox(preferencesBundle.getString("enable.vertical.gridlines"));
    enableVerticalGridlines.setBackground(null);
    enableVerticalGridlines.setSelected(m_bENABLE_VERT_GRID);

    timeAxisLabelCheck = new JCheckBox(preferencesBundle.getString("label.the.time.axis"));
    timeAxisLabelCheck.setBackground(null);
    timeAxisLabelCheck.setSelected(m_bTIME_AXIS_LABEL);
    
    processorEnableCheck = new JCheckBox(preferencesBundle.getString("use.sensor.label"));
    processorEnableCheck.setSelected(m_bUSE_LABEL_IN_NAME);

    maxSensorsLabel = new JLabel(preferencesBundle.getString("maximum.number.of.sensors"));
    maxObservationsLabel = new JLabel(preferencesBundle.getString("maximum.number.of.observations"));

    // These two labels are created but not kept or added to any panel.
    new JLabel(preferencesBundle.getString("display.alarm.points.as.single.line"));
    new JLabel(preferencesBundle.getString("show.alarm.references.on.plots"));
    
    detailsPaneCheck = new JCheckBox(preferencesBundle.getString("show.the.details.pane"));
    detailsPaneCheck.setSelected(m_bSHOW_DETAILS_PANE);

    pointsTableCheck = new JCheckBox(preferencesBundle.getString("show.the.points.table"));
    pointsTableCheck.setSelected(m_bSHOW_POINTS_TABLE);

    labelsInLegendCheck = new JCheckBox(preferencesBundle.getString("use.sensor.labels"));
    labelsInLegendCheck.setBackground(null);
    labelsInLegendCheck.setSelected(m_bLABELS_IN_LEGEND);

    processorOnRadio = new JRadioButton(preferencesBundle.getString("use.same.color.for.each.series"));
    processorOnRadio.setVerticalTextPosition(SwingConstants.TOP);
    differentColorsRadio = new JRadioButton(preferencesBundle.getString("use.different.colors"));
    differentColorsRadio.setVerticalTextPosition(SwingConstants.TOP);

    
    colorButtonGroup = new ButtonGroup();
    colorButtonGroup.add(processorOnRadio);
    colorButtonGroup.add(differentColorsRadio);
    processorOnRadio.setSelected(m_bUSE_SAME_SERIES_COLOR);
    differentColorsRadio.setSelected(!m_bUSE_SAME_SERIES_COLOR);
    processorOnRadio.addActionListener(new PreferencesEnableListener(this));
    differentColorsRadio.addActionListener(new PreferencesDisableListener(this));

    useLineRulesCheck.addActionListener(new PreferencesLinkCheckListener(this));
    useAxisRulesCheck.addActionListener(new PreferencesAxisRulesCheckListener(this));
    enableUndoCheck.addActionListener(new PreferencesUndoCheckListener(this));
    unlimitedRadio.addActionListener(new PreferencesUnlimitedCheckListener(this));
    limitedSizeRadio.addActionListener(new SelectedStateListener(this));

     	
    JPanel fontsPanel = new JPanel();
		fontsPanel.setBackground(Color.white);
		fontsPanel.setLayout(new GridBagLayout());

		fontsPanel.add(deviceNameLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		fontsPanel.add(fontSizeCombo, makeGridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
		
		// The font family, style and colour rows are added only in the full version, and only when
		// the system property "hoboware.enable.graphing.preferences" is exactly "true". The Lines
		// and Y Axis sections below use the same test.
		if (!Milebex.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))){
			fontsPanel.add(fontTypeLabel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
			fontsPanel.add(fontFamilyCombo, makeGridBagConstraints(1, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
			fontsPanel.add(fontStyleLabel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
			fontsPanel.add(fontStyleCombo, makeGridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));

			fontsPanel.add(baudLabel, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
			fontsPanel.add(fontColorPanel, makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
			fontsPanel.add(chooseFontColorButton, makeGridBagConstraints(2, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
		}
      
	    JPanel linesPanel = new JPanel();
	    JPanel yaxisPanel = new JPanel();
	    
			if (!Milebex.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))){
			    linesPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    linesPanel.setBackground(Color.white);
			    linesPanel.setLayout(new BorderLayout());
		
			    JPanel lineRulesStuffPanel = new JPanel();
			    JPanel lineRulesTickyPanel = new JPanel();
				JPanel processorInfoLabelPanel = new JPanel();

			    lineRulesStuffPanel.setBackground(Color.white);
			    lineRulesStuffPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineRulesTickyPanel.setBackground(Color.white);
			    lineRulesTickyPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
				processorInfoLabelPanel.setBackground(Color.white);
				processorInfoLabelPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
				processorInfoLabelPanel.setLayout(new BorderLayout());


			    JPanel LabelRulesInstructPanel = new JPanel();
			    JLabel labelInstructLabel = null;
			    
				labelInstructLabel = new JLabel(preferencesBundle.getString("when.plotting.multiple.series"));

	
				LabelRulesInstructPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
				LabelRulesInstructPanel.add(labelInstructLabel);
    		    JLabel restartLabel = null;
    		    restartLabel = new JLabel(requiresRestartIcon);
    		    LabelRulesInstructPanel.add(restartLabel);
	
			    useLineRulesCheck.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    seriesTypeLabel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    channelTypeCombo.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    decimalLabel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineSizeCombo.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineStyleLabel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineStyleCombo.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineColorLabel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineColorPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    chooseLineColorButton.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    addLineRuleButton.setEnabled(m_bUSE_SAME_SERIES_COLOR);

				// set the combo boxes to the first one listed.
				ChannelTypeValue currentType = (ChannelTypeValue) channelTypes.iterator().next();
				channelTypeCombo.setSelectedItem(currentType);
			    ChannelFamilyValue currentFamily = (ChannelFamilyValue) selectedNameSet.iterator().next();
				axisFamilyCombo.setSelectedItem(currentFamily);
				// The custom family field starts disabled, and the unit combo is filled for the
				// first family.
				setCustomFieldsEnabled(false);
				loadFamilyItems(currentFamily);

			    lineRulesStuffPanel.add(seriesTypeLabel);
			    lineRulesStuffPanel.add(channelTypeCombo);
			    lineRulesStuffPanel.add(decimalLabel);
			    lineRulesStuffPanel.add(lineSizeCombo);
			    lineRulesStuffPanel.add(lineStyleLabel);
			    lineRulesStuffPanel.add(lineStyleCombo);
			    lineRulesStuffPanel.add(lineColorLabel);
			    lineRulesStuffPanel.add(lineColorPanel);
			    lineRulesStuffPanel.add(chooseLineColorButton);
			    lineRulesStuffPanel.add(addLineRuleButton);

			    lineRulesTickyPanel.add(processorOnRadio);
			    lineRulesTickyPanel.add(differentColorsRadio);
	
			    processorInfoLabelPanel.add(LabelRulesInstructPanel, BorderLayout.BEFORE_FIRST_LINE);
			    processorInfoLabelPanel.add(lineRulesTickyPanel, BorderLayout.BEFORE_LINE_BEGINS);
			    // With HNM enabled, a second restart icon is shown next to the rules check box.
			    if (HOBOware.isHNMEnabled()){
				    JPanel LabelRulesHNMPanel = new JPanel();
				    LabelRulesHNMPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
					LabelRulesHNMPanel.add(useLineRulesCheck);
	    		    JLabel hnmLabel = null;
	    		    hnmLabel = new JLabel(hnmRequiresRestartIcon);
	    		    LabelRulesHNMPanel.add(hnmLabel);
					processorInfoLabelPanel.add(LabelRulesHNMPanel, BorderLayout.AFTER_LAST_LINE);
			    }
			    else{
					processorInfoLabelPanel.add(useLineRulesCheck, BorderLayout.AFTER_LAST_LINE);
			    }
			    linesPanel.add(lineRulesStuffPanel);
			    linesPanel.add(processorInfoLabelPanel, BorderLayout.BEFORE_FIRST_LINE);
			    linesPanel.add(lineRulesScroll, BorderLayout.AFTER_LAST_LINE);
	
	            yaxisPanel.setBackground(Color.white);
	            yaxisPanel.setLayout(new BorderLayout());
	            JPanel axisRulesStuffPanel = new JPanel();
				axisRulesStuffPanel.setBackground(Color.white);
				yaxisPanel.add(useAxisRulesCheck, BorderLayout.NORTH);

			    axisRulesStuffPanel.add(axisFamilyLabel);
			    axisRulesStuffPanel.add(axisFamilyCombo);
				axisRulesStuffPanel.add(axisCustomLabel);
			    axisRulesStuffPanel.add(customFamilyField);
			    axisRulesStuffPanel.add(afterLaunchLabel);
			    axisRulesStuffPanel.add(axisMinSpinner);
			    axisRulesStuffPanel.add(axisMinLabel);
			    axisRulesStuffPanel.add(axisMaxSpinner);
			    axisRulesStuffPanel.add(axisMaxLabel);
				axisRulesStuffPanel.add(axisUnitCombo);
				axisRulesStuffPanel.add(axisLabelField);
			    axisRulesStuffPanel.add(addAxisRuleButton);

				yaxisPanel.add(axisRulesStuffPanel, BorderLayout.WEST);
				yaxisPanel.add(axisRulesScroll, BorderLayout.SOUTH);
				axisRulesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				lineRulesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

					// Enable states follow the check boxes as just set, so the panes open
					// consistent with the saved flags.
					setAxisRulesEnabled(useAxisRulesCheck.isSelected());
					setLineRulesEnabled(Boolean.valueOf(useLineRulesCheck.isSelected()));
				// The scroll bars stay disabled while there are no rules to scroll.
				if (m_LINE_RULES.isEmpty())
				{
					lineRulesScroll.getVerticalScrollBar().setEnabled(false);
				}
				if (m_AXIS_RULES.isEmpty())
				{
					axisRulesScroll.getVerticalScrollBar().setEnabled(false);
				}

		}


        // sensor label and drag series panel
        JPanel processorPanel = new JPanel();
		processorPanel.setBackground(Color.white);
		processorPanel.setLayout(new GridBagLayout());
		
		JPanel processorLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		processorLabelPanel.add(processorEnableCheck);
		JLabel restartLabel = null;
		restartLabel = new JLabel(requiresRestartIcon);
		processorLabelPanel.add(restartLabel);
		
		processorPanel.add(processorLabelPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		processorPanel.add(dragSeriesCheck, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		
		JPanel plotSetupPanel = new JPanel();
		plotSetupPanel.setBackground(Color.white);
		plotSetupPanel.setLayout(new GridBagLayout());

		plotSetupPanel.add(selectAllChannelsCheck, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		plotSetupPanel.add(internalEventsCheck, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		plotSetupPanel.add(autoDeselectCheck, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		plotSetupPanel.add(deriveFourLightOccupancyStateChannels, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));

		JPanel gridlinesPanel = new JPanel();
		gridlinesPanel.setBackground(Color.white);
		gridlinesPanel.setLayout(new GridBagLayout());

		JPanel horizPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
		horizPanel.add(enableHorizontalGridlines);
	    restartLabel = new JLabel(requiresRestartIcon);
	    horizPanel.add(restartLabel);
		if (HOBOware.isHNMEnabled()){
		    restartLabel = new JLabel(hnmRequiresRestartIcon);
		    horizPanel.add(restartLabel);
		}

		JPanel vertPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
		vertPanel.add(enableVerticalGridlines);
		restartLabel = new JLabel(requiresRestartIcon);
		vertPanel.add(restartLabel);
		if (HOBOware.isHNMEnabled()){
			restartLabel= new JLabel(hnmRequiresRestartIcon);
			vertPanel.add(restartLabel);
			}

		gridlinesPanel.add(horizPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		gridlinesPanel.add(vertPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
      
        JPanel otherOptionsPanel = new JPanel();
        otherOptionsPanel.setBackground(Color.white);
        otherOptionsPanel.setLayout(new GridBagLayout());

		JPanel markAllPointsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		markAllPointsPanel.add(markAllPointsCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		markAllPointsPanel.add(restartLabel);
		JPanel spacerPanel = new JPanel();
		spacerPanel.setPreferredSize(new Dimension(2, 2));
		markAllPointsPanel.add(spacerPanel);
		if (HOBOware.isHNMEnabled()){
		    restartLabel = new JLabel(hnmRequiresRestartIcon);
		    markAllPointsPanel.add(restartLabel);
		    }

		JPanel timeAxisLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		timeAxisLabelPanel.add(timeAxisLabelCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		timeAxisLabelPanel.add(restartLabel);
		
		JPanel processorLabelsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		processorLabelsPanel.add(labelsInLegendCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		processorLabelsPanel.add(restartLabel);
		
		otherOptionsPanel.add(markAllPointsPanel, makeGridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		otherOptionsPanel.add(timeAxisLabelPanel, makeGridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		otherOptionsPanel.add(processorLabelsPanel, makeGridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		
		JPanel layoutPanel = new JPanel();
		JPanel detailsCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		JPanel pointsTableCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		layoutPanel.setBackground(Color.white);
		layoutPanel.setLayout(new GridBagLayout());
		
		detailsCheckPanel.add(detailsPaneCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		detailsCheckPanel.add(restartLabel);
		
		pointsTableCheckPanel.add(pointsTableCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		pointsTableCheckPanel.add(restartLabel);

		layoutPanel.add(detailsCheckPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		layoutPanel.add(pointsTableCheckPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));

		
		// undo panel
	        JPanel bottomPanel = new JPanel();
	        bottomPanel.setBackground(Color.white);
	        bottomPanel.setLayout(new BorderLayout());
	        
	        JPanel undoPanel = new JPanel();
			undoPanel.setBackground(Color.white);
			undoPanel.setLayout(new BorderLayout());
	        
	        undoPanel.add(enableUndoCheck, BorderLayout.NORTH);
			JPanel undoRadioPanel = new JPanel();
	        undoRadioPanel.setLayout(new GridBagLayout());

	        addToGridColumn(undoRadioPanel, undoSizeLabel, 0, 0, 1, 1, GridBagConstraints.EAST);
	        addToGridColumn(undoRadioPanel, limitedSizeRadio, 1, 0, 1, 1, GridBagConstraints.EAST);
	        addToGridColumn(undoRadioPanel, undoSizeSpinner, 2, 0, 1, 1, GridBagConstraints.EAST);
	        addToGridColumn(undoRadioPanel, unlimitedRadio, 3, 0, 1, 1, GridBagConstraints.EAST);
			
			bottomPanel.add(undoPanel, BorderLayout.NORTH);
			bottomPanel.add(undoRadioPanel, BorderLayout.SOUTH);
			// Called after the undo controls exist, so their enable state matches the saved undo
			// settings.
			updateSizeLimitControls();

		// add the sub-panes to the plotting panel
			
			JPanel fontPanelHolder = createShowHidePanel(preferencesBundle.getString("fonts"), fontsPanel, this.processorsList, (selectedPane == PLOTTING_PANE_FONTS));
			// Each section goes into its own GridBag row (0 to 8). All sections are added to
			// processorsList, which is registered below as a single show/hide group.
			plottingPanel.add(fontPanelHolder, makeGridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
		    
			if (!Milebex.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))){
			    JPanel linesPanelHolder = createShowHidePanel(preferencesBundle.getString("lines"), linesPanel, this.processorsList, (selectedPane == PLOTTING_PANE_LINES));
		        plottingPanel.add(linesPanelHolder, makeGridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
			}
			if (!Milebex.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))){
			    JPanel yAxisPanelHolder = createShowHidePanel(preferencesBundle.getString("yaxis"), yaxisPanel, this.processorsList, (selectedPane == PLOTTING_PANE_LINES));
		        plottingPanel.add(yAxisPanelHolder, makeGridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
			}

			JPanel layoutPanelHolder = createShowHidePanel(preferencesBundle.getString("layout"), layoutPanel, this.processorsList, (selectedPane == PLOTTING_PANE_LAYOUT));
			plottingPanel.add(layoutPanelHolder, makeGridBagConstraints(0, 3, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

	        JPanel processorPanelHolder = createShowHidePanel(preferencesBundle.getString("points.table.details.pane"), processorPanel, this.processorsList, (selectedPane == PLOTTING_PANE_POINTS_TABLE));
	        plottingPanel.add(processorPanelHolder, makeGridBagConstraints(0, 4, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
	        
	        JPanel gridlinesPanelHolder = createShowHidePanel(preferencesBundle.getString("gridlines"), gridlinesPanel, this.processorsList, (selectedPane == PLOTTING_PANE_GRIDLINES));
	        plottingPanel.add(gridlinesPanelHolder, makeGridBagConstraints(0, 5, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

	        JPanel plotSetupPanelHolder = createShowHidePanel(preferencesBundle.getString("plot.setup"), plotSetupPanel, this.processorsList, (selectedPane == PLOTTING_PANE_PLOT_SETUP));
	        plottingPanel.add(plotSetupPanelHolder, makeGridBagConstraints(0, 6, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
	        
	        JPanel otherOptionsPanelHolder = createShowHidePanel(preferencesBundle.getString("other.options"), otherOptionsPanel, this.processorsList, (selectedPane == PLOTTING_PANE_OTHER_OPTIONS));
	        plottingPanel.add(otherOptionsPanelHolder, makeGridBagConstraints(0, 7, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
	        
			JPanel BottomPanelHolder = createShowHidePanel(preferencesBundle.getString("undo.redo.preferences"), bottomPanel, this.processorsList, (selectedPane == PLOTTING_PANE_UNDO_REDO));
	        // Only the last section has a vertical weight of 1.0, so spare height collects at the
	        // bottom.
	        plottingPanel.add(BottomPanelHolder, makeGridBagConstraints(0, 8, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

	        alarmPlotsEnabledRadio.addActionListener(new AlarmPlotsRadioListener(this));
	        alarmPlotsDisabledRadio.addActionListener(new AlarmPlotsRadioAltListener(this));

	       	this.showHideGroups.add(this.processorsList);

	       	JScrollPane jsp = new JScrollPane(plottingPanel);
	       	Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	       	// The width is the screen width times scaleFactor, and the height is half the screen.
	       	// For example, on a 1920x1080 screen with scaleFactor 0.5, the pane is 960x540.
	       	jsp.setPreferredSize(new Dimension((int)(screenDim.width * scaleFactor), (int)(screenDim.height * 0.5)));
	       	jsp.setMaximumSize(new Dimension((int)(screenDim.width * scaleFactor), (int)(screenDim.height * 0.5)));
	       	jsp.getVerticalScrollBar().setUnitIncrement(16);
	       	
            return jsp;
	}
	private JLabel fromLabel;
	private JComboBox defaultUnitSystem;
	private JLabel defaultUnitSystemLabel;
	private JLabel subjectLabel;
	private JLabel bodyLabel;
	private JLabel attachLabel;
	JComboBox dateFormatCombo;
	private JLabel databaseLabel;
	JComboBox dateSeparatorCombo;
	private JLabel databasePathLabel;
	private JLabel timeSampleLabel;
	JTextField databasePathField;
	JTextField timeSampleField;
	private JLabel otherFormatsLabel;

	JCheckBox advancedCheck;
	JSpinner advancedSpinner;
	JLabel advancedSpinnerLabel;
	JLabel defaultTimeZoneInfoLabel;

	/**
	 * Only gridx and comp_ are honoured; the row is always 0, span and fill are fixed, and the
	 * gridy, gridwidth, gridheight and fill arguments are ignored.
	 */
	private static void addToGridColumn( JPanel panel_, JComponent comp_, int gridx, int gridy, int gridwidth, int gridheight, int fill)
	{
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = gridx;
		con.gridy = 0;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.weightx = 100;
		con.weighty = 100;
		con.insets = new Insets( 5, 5, 5, 5);   // top, left, bottom, right
		con.anchor = GridBagConstraints.EAST;
		con.fill = GridBagConstraints.NONE;
		panel_.add( comp_, con);
	}	// addToGridColumn



	public JScrollPane createDisplayPane( int displayPane )
	{
		/*--- Units ------------------------------------------------------*/

		fromLabel = new JLabel(preferencesBundle.getString("unit.system"));
		defaultUnitSystem = new JComboBox(new String[] {preferencesBundle.getString("us"), preferencesBundle.getString("si")});
		defaultUnitSystem.setPreferredSize(new Dimension(100,30));
		// Index 0 is the US entry and index 1 is SI, matching the order of the array above.
		int index = (m_bUS_UNITS ? 0 : 1);
		defaultUnitSystem.setSelectedIndex(index);
		defaultUnitSystem.setPrototypeDisplayValue("000");
		defaultUnitSystemLabel = new JLabel(preferencesBundle.getString("indicates.default.unit.system"));

		/*--- Date and Time Formats --------------------------------------*/

		subjectLabel = new JLabel(preferencesBundle.getString("year.format"));
		yearFormatCombo = new JComboBox(new String[] {preferencesBundle.getString("2.digit.year"), preferencesBundle.getString("4.digit.year")});
		// m_iYEAR_FORMAT is used directly as an index, so it must be 0 or 1; a value outside the
		// item range makes JComboBox throw IllegalArgumentException.
		yearFormatCombo.setSelectedIndex(m_iYEAR_FORMAT);

		bodyLabel = new JLabel(preferencesBundle.getString("time.format"));
		timeFormatCombo = new JComboBox(new String[] {preferencesBundle.getString("12.hour"), preferencesBundle.getString("24.hour")});
		// m_iTIME_FORMAT must be 0 or 1, as for the year format.
		timeFormatCombo.setSelectedIndex(m_iTIME_FORMAT);

		attachLabel = new JLabel(preferencesBundle.getString("date.format"));
		dateFormatCombo = new JComboBox(new String[] {preferencesBundle.getString("m.d.y"), preferencesBundle.getString("d.m.y"), preferencesBundle.getString("y.m.d")});
		// m_iDATE_FORMAT must be 0, 1 or 2, in the m.d.y, d.m.y, y.m.d order of the array.
		dateFormatCombo.setSelectedIndex(m_iDATE_FORMAT);

		databaseLabel = new JLabel(preferencesBundle.getString("date.separarator"));
		dateSeparatorCombo = new JComboBox(new String[] {preferencesBundle.getString("slash.separator"), preferencesBundle.getString("dash.separator")});
		// The stored separator is compared against character codes, not combo indexes; any value
		// other than '/' or '-' leaves the combo at its default first entry.
		switch (m_iDATE_SEPARATOR) {
			case '/': dateSeparatorCombo.setSelectedIndex(0); break;
			case '-': dateSeparatorCombo.setSelectedIndex(1); break;
		}

		PreferencesDialog$DateTimeActionListener dtActionListener = new PreferencesDialog$DateTimeActionListener(this);
		yearFormatCombo.addActionListener(dtActionListener);
		timeFormatCombo.addActionListener(dtActionListener);
		dateFormatCombo.addActionListener(dtActionListener);
		dateSeparatorCombo.addActionListener(dtActionListener);

		databasePathLabel = new JLabel(preferencesBundle.getString("date.sample"));
		timeSampleLabel = new JLabel(preferencesBundle.getString("time.sample"));

		databasePathField = new JTextField(10);
		timeSampleField = new JTextField(20);

		// This label and field are built but never added to a panel, so the number sample is not
		// shown.
		new JLabel(preferencesBundle.getString("number.sample"));
		new JTextField(12);

		deleteButton = new JButton(preferencesBundle.getString("use.locale.all"));
		deleteButton.addActionListener(new LocaleFormatDefaultsListener(this));

		otherFormatsLabel = new JLabel(preferencesBundle.getString("other.formats.are.by.os"));
		String text400 = UIMessageLibrary.getMessage(UIMessageLibrary.DATE_TIME_MAC);
		String text4021 = UIMessageLibrary.getMessage(UIMessageLibrary.DATE_TIME_PC);

		if(OnsetSystem.isMacintosh())
		{
			otherFormatsLabel.setText(text400);
		}
		else
		{
			otherFormatsLabel.setText(text4021);
		}

		otherFormatsLabel.setFont(otherFormatsLabel.getFont().deriveFont(otherFormatsLabel.getFont().getSize() - 1f));

		// Selections are reapplied after the listeners were attached above, so each call fires
		// DateTimeActionListener for the current stored value.
		yearFormatCombo.setSelectedIndex(m_iYEAR_FORMAT);
		timeFormatCombo.setSelectedIndex(m_iTIME_FORMAT);
		dateFormatCombo.setSelectedIndex(m_iDATE_FORMAT);


		/*---------------------------------------------------------------*/

		JPanel panelDisplay = new JPanel();
		panelDisplay.setLayout( new GridBagLayout());
		panelDisplay.setBorder( OSwingUtilities.createTitledBorder( ""));
		panelDisplay.setBackground( Color.white );

		JPanel panelUnits = new JPanel();
		panelUnits.setBackground( Color.white );
		panelUnits.setLayout( new GridBagLayout());
		panelUnits.add( fromLabel, makeGridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		panelUnits.add( defaultUnitSystem, makeGridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,0), 0, 0));

		boolean hnmEnabled = HOBOware.isHNMEnabled();
		// Without HNM the restart icon takes the rest of the row and absorbs the spare width; with
		// HNM it takes one cell so the HNM icons can share column 2 below.
		panelUnits.add( new JLabel(requiresRestartIcon), makeGridBagConstraints(2, 0, hnmEnabled ? 1 : GridBagConstraints.REMAINDER, 1, hnmEnabled ? 0d : 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		panelUnits.add( defaultUnitSystemLabel, makeGridBagConstraints(1, 1, 0, 1, 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		JPanel panelFormat = new JPanel();
		panelFormat.setBackground( Color.white );
		panelFormat.setLayout( new GridBagLayout());
		panelFormat.add( attachLabel, makeGridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		// With HNM enabled the combos get no horizontal weight, so the restart icons in column 2
		// take the spare width and stay beside the combos.
		panelFormat.add( dateFormatCombo, makeGridBagConstraints(1, 0, 1, 1, hnmEnabled ? 0d : 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		if(hnmEnabled)
		{
			panelFormat.add( new JLabel(hnmRequiresRestartIcon), makeGridBagConstraints(2, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,0,PAD,PAD), 0, 0));
		}
		panelFormat.add( databaseLabel, makeGridBagConstraints(0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, (hnmEnabled ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE), new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		panelFormat.add( dateSeparatorCombo, makeGridBagConstraints(1, 1, 1, 1, hnmEnabled ? 0d : 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,0,PAD,PAD), 0, 0));
		if(hnmEnabled)
		{
			panelFormat.add( new JLabel(hnmRequiresRestartIcon), makeGridBagConstraints(2, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,0,PAD,PAD), 0, 0));
		}
		panelFormat.add( subjectLabel, makeGridBagConstraints(0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		panelFormat.add( yearFormatCombo, makeGridBagConstraints(1, 2, 1, 1, hnmEnabled ? 0d : 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		if(hnmEnabled)
		{
			panelFormat.add( new JLabel(hnmRequiresRestartIcon), makeGridBagConstraints(2, 2, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,0,PAD,PAD), 0, 0));
		}
		panelFormat.add( bodyLabel, makeGridBagConstraints(0, 3, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		panelFormat.add( timeFormatCombo, makeGridBagConstraints(1, 3, 1, 1, hnmEnabled ? 0d : 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		if(hnmEnabled)
		{
			panelFormat.add( new JLabel(hnmRequiresRestartIcon), makeGridBagConstraints(2, 3, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,0,PAD,PAD), 0, 0));
		}
		// The sample label and field shift one column right when HNM is enabled, to make room for
		// the restart icons in column 2.
		panelFormat.add( databasePathLabel, makeGridBagConstraints(hnmEnabled ? 3 : 2, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		panelFormat.add( databasePathField, makeGridBagConstraints(hnmEnabled ? 4 : 3, 2, GridBagConstraints.REMAINDER, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		panelFormat.add( timeSampleLabel, makeGridBagConstraints(hnmEnabled ? 3 : 2, 3, GridBagConstraints.REMAINDER, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		panelFormat.add( timeSampleField, makeGridBagConstraints(hnmEnabled ? 4 : 3, 3, GridBagConstraints.REMAINDER, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		panelFormat.add( otherFormatsLabel, makeGridBagConstraints(1, 4, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		// This button sits on row 0 at column 4, so without HNM it shares that column with the
		// date sample field on row 2.
		panelFormat.add( deleteButton, makeGridBagConstraints(4, 0, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		/*--------------------------------------------------------------*/
		
		JPanel panelTimeZone = new JPanel();
		panelTimeZone.setBackground( Color.white );
		panelTimeZone.setLayout( new GridBagLayout());
		advancedSpinnerLabel = new JLabel();
		intervalLabel = new JLabel();
		
		advancedCheck = new JCheckBox(oplotBundle.getString("use.default.time.zone"), m_bUSE_DEFAULT_TIME_ZONE);
		panelTimeZone.add(advancedCheck, makeGridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP,LEFT,PAD,PAD), 0,0));
		
		double dInitialValue = m_dDEFAULT_TIME_ZONE_OFFSET;
		Box boxOffsetBox;
    	// panelAdvancedOptions is only another name for panelTimeZone; the offset box is added to
    	// the same panel as the check box.
    	JPanel panelAdvancedOptions = panelTimeZone;
		DecimalFormat format = new DecimalFormat("#0.00");
    
		PreferencesDialog.this.advancedSpinner = new JSpinner();    
		PreferencesDialog.this.advancedSpinnerLabel.setVisible(true);
		PreferencesDialog.this.advancedSpinnerLabel.setText
		(MessageFormat.format(oplotBundle.getString("offset.from.0"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
		PreferencesDialog.this.intervalLabel.setVisible(true);
		PreferencesDialog.this.intervalLabel.setText
		(MessageFormat.format(oplotBundle.getString("offset.instructions.0.1"), format.format(18.0), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
		PreferencesDialog.this.advancedSpinner.setToolTipText
		(MessageFormat.format(oplotBundle.getString("enter.offset.from.0.here"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
		 
		// The cast holds for the editor a default JSpinner creates; it is taken before setModel
		// below, so the formatter changed here belongs to the editor in place before the model is
		// replaced.
		JSpinner.DefaultEditor defEditor = (JSpinner.DefaultEditor)PreferencesDialog.this.advancedSpinner.getEditor();
       
		JFormattedTextField ftf = defEditor.getTextField();
		Dimension d = PreferencesDialog.this.advancedSpinner.getPreferredSize();
		// Widens the spinner by 30 pixels so values such as -18.00 fit in the #0.00 format.
		d.setSize(d.getWidth() + 30, d.getHeight());
		PreferencesDialog.this.advancedSpinner.setPreferredSize(d);

		NumberFormatter formatter = (NumberFormatter)ftf.getFormatter();
		formatter.setFormat(format);
		PreferencesDialog.this.advancedSpinner.setVisible(true);
		// offset in hours, in half-hour steps
		PreferencesDialog.this.advancedSpinner.setModel
		(new SpinnerNumberModel(dInitialValue, -18.0, 18.0, 0.5));

		boxOffsetBox = Box.createHorizontalBox();
		boxOffsetBox.setName("boxOffsetBox");
		boxOffsetBox.setBackground(null);
		boxOffsetBox.add(PreferencesDialog.this.advancedSpinnerLabel);
		boxOffsetBox.add(Box.createHorizontalStrut(PAD));
		boxOffsetBox.add(PreferencesDialog.this.advancedSpinner);
		// PAD<<1 is twice PAD, so the gap before the instructions is twice the gap before the
		// spinner.
		boxOffsetBox.add(Box.createHorizontalStrut(PAD<<1));
		boxOffsetBox.add(PreferencesDialog.this.intervalLabel);
   
		panelAdvancedOptions.add(boxOffsetBox, makeGridBagConstraints(0,1,0,1,0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, RIGHT),0,0));


		// The returned array of zone IDs for the spinner's offset is discarded; the multiplication
		// converts hours to milliseconds, e.g. 5.5 hours gives 5.5 * 3600 * 1000 = 19,800,000 ms.
		TimeZone.getAvailableIDs((int)(((Double)advancedSpinner.getValue()).doubleValue() * 60.0 * 60.0 * 1000.0));
		
		defaultTimeZoneInfoLabel = new JLabel(oplotBundle.getString("default.time.zone.info")); 
		panelTimeZone.add(defaultTimeZoneInfoLabel, makeGridBagConstraints(0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP,LEFT,PAD,PAD), 0,0));
		
		// The offset controls start enabled only when the default time zone is in use; the
		// listener added below changes them after that.
		advancedSpinner.setEnabled(advancedCheck.isSelected());
		advancedSpinnerLabel.setEnabled(advancedCheck.isSelected());
		intervalLabel.setEnabled(advancedCheck.isSelected());
		defaultTimeZoneInfoLabel.setEnabled(advancedCheck.isSelected());

		advancedCheck.addActionListener
		(new ComponentEnableListener(this));
		
		/*---------------------------------------------------------------*/

		displaySeriesPanel = new DisplaySeriesPanel();
		displaySeriesPanel.setShowBatteryChannel(m_bSHOW_BATT_CHAN);
		displaySeriesPanel.setBatteryChannelIsLast(m_bBATT_CHAN_LAST);
		displaySeriesPanel.setSortOrder(m_iSERIES_SORT_ORDER);
		displaySeriesPanel.setSortDirection(m_iSERIES_SORT_DIRECTION);
		displaySeriesPanel.setDerivedBelowSource(m_bDERIVED_BELOW_SOURCE);

		// All four sections share showHideGroups2; only the section chosen by displayPane starts
		// expanded, and the series section always starts collapsed.
		JPanel panel = createShowHidePanel(preferencesBundle.getString("default.unit.system"), panelUnits, showHideGroups2, displayPane == DISPLAY_PANE_DEFAULT_UNITS);
		panelDisplay.add( panel, makeGridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		panel = createShowHidePanel(preferencesBundle.getString("date.time"), panelFormat, showHideGroups2, displayPane == DISPLAY_PANE_DATE_TIME);
		panelDisplay.add( panel, makeGridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		panel = createShowHidePanel(preferencesBundle.getString("default.time.zone"), panelTimeZone, showHideGroups2, displayPane == DISPLAY_PANE_DEFAULT_TZ);
		panelDisplay.add( panel, makeGridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		panel = createShowHidePanel(preferencesBundle.getString("series"), displaySeriesPanel, showHideGroups2, false);
		panelDisplay.add( panel, makeGridBagConstraints(0, 3, GridBagConstraints.REMAINDER, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		// Adds the list itself, not its members, so showHideGroups holds a nested list for this
		// pane.
		showHideGroups.add(showHideGroups2);

		JScrollPane scrollPane = new JScrollPane(panelDisplay);
		Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The width follows scaleFactor and the height is always half the screen, e.g. a 1920x1080
		// screen with scaleFactor 0.5 gives 960x540.
		scrollPane.setPreferredSize(new Dimension((int)(dimScreenSize.width*scaleFactor),(int)(dimScreenSize.height*0.5)));
		scrollPane.setMaximumSize(new Dimension((int)(dimScreenSize.width*scaleFactor),(int)(dimScreenSize.height*0.5)));
		// A step of 16 pixels per scroll click, as the default unit increment scrolls very slowly.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);

		return( scrollPane);
	}	//contains displayLists
    ArrayList<JCheckBox> emailRecipients = new ArrayList();

    //Create a scroll pane listing the data processors, each with a help button and a show/hide checkbox.
    public JScrollPane createProcessorsPane( int iProcessorsPane )
    {
        JPanel panel = new JPanel();
        panel.setBorder( OSwingUtilities.createTitledBorder( "" ) );
        panel.setBackground( Color.white );
        panel.setLayout( new GridBagLayout()  );

        emailRecipients = new ArrayList();
        ArrayList al = new ArrayList();
        // m_strBLOCKED_PROCESSORS must not be null, since StringTokenizer rejects null. It holds
        // display names separated by "|", and empty tokens are skipped, so "A||B" gives two names.
        StringTokenizer st = new StringTokenizer( m_strBLOCKED_PROCESSORS, "|" );
        while( st.hasMoreTokens()  )
            al.add( st.nextToken() );
        
        JButton selectAllCheckBoxes = new JButton( preferencesBundle.getString( "show.all" ) );
        JButton deselectAllCheckBoxes = new JButton( preferencesBundle.getString( "hide.all" ) );
        SelectAllCheckBoxesListener allListener = new SelectAllCheckBoxesListener( this );
        DeselectAllCheckBoxesListener noneListener = new DeselectAllCheckBoxesListener( this );
        selectAllCheckBoxes.addActionListener( allListener );
        deselectAllCheckBoxes.addActionListener( noneListener );

        JPanel buttons = new JPanel();
        buttons.setBackground( Color.white );
        buttons.setLayout( new GridBagLayout() );
        // y starts at -1 so that the first ++y places the buttons on row 0. Each processor row
        // then increments it further.
        int y = -1;
        buttons.add( selectAllCheckBoxes, makeGridBagConstraints( 0, ++y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( PAD, LEFT, PAD, PAD ), 0, 0 ) );
        buttons.add( deselectAllCheckBoxes, makeGridBagConstraints( 1, y, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(  PAD, PAD, PAD, PAD ), 0, 0 ) );

        JLabel timeHeader = new JLabel( preferencesBundle.getString( "show.the.data.assistants" ) );
        buttons.add( timeHeader, makeGridBagConstraints( 0, ++y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(  PAD, LEFT, PAD, PAD ), 0, 0 ) );

        boolean bnNoDataAssistantsFound = true;
        if( frame.m_oProcessorList.size() > 0 )
        {
            bnNoDataAssistantsFound = false;
            for( int i = 0; i < frame.m_oProcessorList.size(); i++ )  //Loop over all processors.
            {
                OProcessor oProcessor = ( OProcessor )frame.m_oProcessorList.get( i );

                // Initialise each processor first, so that its description, help listener and icon
                // are read after initObject.
                oProcessor.initObject( frame, false );
                String displayName = oProcessor.getShortDescription();
                JCheckBox checkBox = new JCheckBox( displayName );

                JButton help = new JButton( preferencesBundle.getString( "?" ) );
                help.addActionListener( oProcessor.getWhatsThisListener( this ) );
                // The processor icon is scaled to 16x16 so every help button has the same size;
                // a processor without an icon leaves the button without one.
                if( oProcessor.getIcon() != null )
                    help.setIcon( new ImageIcon( oProcessor.getIcon().getImage().getScaledInstance( 16, 16, Image.SCALE_SMOOTH ) ) );
                help.setBackground( null );


                Dimension dimension = help.getPreferredSize();
                // Buttons wider than 1.45 times their height get a smaller margin. For example,
                // 30x20 (ratio 1.5) is shrunk, while 29x20 (ratio exactly 1.45) is not.
                if( ( ( ( double )dimension.width ) / ( ( double )dimension.height ) ) > 1.45 )  //Shrink the margin of wide buttons.
                    help.setMargin(  new Insets( 2, 3, 2, 3 ) );

                help.setHorizontalTextPosition( AbstractButton.CENTER );
                help.setVerticalTextPosition( AbstractButton.CENTER );
                help.setVerticalAlignment( AbstractButton.CENTER );
                help.setHorizontalAlignment( AbstractButton.CENTER );

                JPanel newPanel = new JPanel();
                newPanel.setLayout( new GridBagLayout() );

                checkBox.setSelected( true );

                // A processor starts unchecked when its short description exactly matches any
                // blocked name, case included. Duplicate blocked names have no further effect.
                for( int j = 0; j < al.size(); j++ )  //Loop over all blocked processors.
                    if( ( ( String )al.get( j ) ).equals( displayName ) )
                        checkBox.setSelected( false );
                // emailRecipients is rebuilt on every call and holds one checkbox per processor,
                // in m_oProcessorList order.
                emailRecipients.add( checkBox );

                newPanel.add( help, makeGridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD, LEFT, 0, PAD ), 0, 0 ));
                newPanel.add( checkBox, makeGridBagConstraints( 1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD, PAD, 0, RIGHT ), 0, 0 ));
                buttons.add( newPanel, makeGridBagConstraints( 0, ++y, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, LEFT, 0, RIGHT  ), 0, 0 ) );
            }
        }

        if( bnNoDataAssistantsFound ){
            JLabel label = new JLabel( preferencesBundle.getString( "no.data.assistants.found" ) );
            // Row 2 is the first free row, because the show/hide buttons take row 0 and the header
            // takes row 1.
            buttons.add( label, makeGridBagConstraints( 0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(  PAD, LEFT, PAD, RIGHT ), 0, 0 ) );
        }

        // Only the PROCESSORS_PANE_DATA_POST_PROCESSORS pane id (0) passes true here. Every other
        // id passes false.
        JPanel showHideForm = createShowHidePanel( preferencesBundle.getString( "data.assistants" ), buttons, displayList, ( iProcessorsPane == PROCESSORS_PANE_DATA_POST_PROCESSORS ) );
        panel.add( showHideForm, makeGridBagConstraints( 0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( PAD, PAD, PAD, PAD ), 0, 0 ) );

        showHideGroups.add( displayList );
        JScrollPane scroller = new JScrollPane( panel );
        Dimension scroll = Toolkit.getDefaultToolkit().getScreenSize();
        // The pane is sized from the screen: the width is scaled by scaleFactor and the height is
        // half the screen. For example, a 1920x1080 screen with scaleFactor 0.5 gives 960x540.
        scroller.setPreferredSize( new Dimension( ( int )( scroll.width * scaleFactor ), ( int )( scroll.height * .50 ) ) );
        scroller.setMaximumSize( new Dimension( ( int )( scroll.width * scaleFactor ), ( int )( scroll.height * .50 ) ) );
        // Scroll 16 pixels per wheel or arrow step, so a long list of processors does not crawl.
        scroller.getVerticalScrollBar().setUnitIncrement( 16 );
        return scroller;
    }

    JCheckBox authRequiredCheck;
    JTextField fromAddressField;
    JCheckBox autoLoginCheck;
    private JPanel accountPanel;
    JTextField emailTestField;
    private JLabel smtpCaptionLabel;

    JCheckBox alarmRefRangeBox;

    /**
     * Creates the BeltaRix preferences pane with its collapsible sections.
     *
     * @param nTabNumber the section that is opened initially
     * @return the scroll pane holding all sections
     */
    @SuppressWarnings("unused")
	public JScrollPane createBeltarixPane(int nTabNumber) {

        JPanel panelContainer = new JPanel();
        panelContainer.setBorder(OSwingUtilities.createTitledBorder(""));
        panelContainer.setBackground(Color.white);
        panelContainer.setLayout(new GridBagLayout());

        //panes
        logPresetRadio = new JRadioButton("");
        chartViewRadio = new JRadioButton("");
        connPresetRadio = new JRadioButton("");
        connPresetNo = new JRadioButton("");
        ButtonGroup groupLoggingInterval = new ButtonGroup();
        ButtonGroup groupConnInterval = new ButtonGroup();
        groupLoggingInterval.add(logPresetRadio);
        groupLoggingInterval.add(chartViewRadio);
        groupConnInterval.add(connPresetRadio);
        groupConnInterval.add(connPresetNo);

        // split the intervals into hours, minutes and seconds
        int intlhours = (int)(m_lngBELTARIX_LOG_INT / 3600000.0),
            logRemainder = (int) m_lngBELTARIX_LOG_INT % 3600000,
            intlmins = (int)(logRemainder / 60000.0),
            intlsecs = (logRemainder - intlmins * 60000) / 1000,
            conhours = (int)(m_lngBELTARIX_CONN_INT / 3600000.0),
            connRemainder = (int) m_lngBELTARIX_CONN_INT % 3600000,
            conmins = (int)(connRemainder / 60000.0),
            consecs = (connRemainder - conmins * 60000) / 1000;

        // The hours, minutes and seconds above come from whole milliseconds. For example, 5400000
        // ms gives 1 h, a remainder of 1800000, then 30 min and 0 s. Anything under a second is
        // dropped.
        logIntervalCombo = new JComboBox();
        logIntervalCombo.removeAllItems();
        connIntervalCombo = new JComboBox();
        connIntervalCombo.removeAllItems();
        // channelColors is a LinkedHashMap, so the combo lists labels in insertion order. Keys are
        // the labels and values are Long milliseconds.
        for (Iterator iterator = channelColors.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry e = (Map.Entry) iterator.next();
            logIntervalCombo.addItem(e.getKey());
        }
        String logIntervalKey = null;
        // Looks up the label whose value equals the stored log interval. The first match wins. If
        // nothing matches, logIntervalKey stays null and the first item is selected below.
        for (Iterator iterator1 = channelColors.entrySet().iterator(); iterator1.hasNext(); ) {
            Object logEntry = (Map.Entry) iterator1.next();
            if (((Long) ((java.util.Map.Entry) (logEntry)).getValue()).longValue() == m_lngBELTARIX_LOG_INT) {
                logIntervalKey = (String) ((java.util.Map.Entry) (logEntry)).getKey();
                break;
            }
        }

        // The 60000 ms entry is left out of the connection combo, so the connection interval
        // cannot be picked as one minute from the presets.
        for (Iterator iterator2 = channelColors.entrySet().iterator(); iterator2.hasNext(); ) {
            Map.Entry e = (Map.Entry) iterator2.next();
            if (((Long) e.getValue()).longValue() != 60000l) {
                connIntervalCombo.addItem(e.getKey());
            }
        }
        String connIntervalKey = null;
        // This search runs over the whole map, including the 60000 ms entry that the connection
        // combo leaves out.
        for (Iterator iterator3 = channelColors.entrySet().iterator(); iterator3.hasNext(); ) {
            Object connEntry = (Map.Entry) iterator3.next();
            if (((Long) ((java.util.Map.Entry) (connEntry)).getValue()).longValue() == m_lngBELTARIX_CONN_INT) {
                connIntervalKey = (String) ((java.util.Map.Entry) (connEntry)).getKey();

                break;
            }
        }

        // When there is no matching preset, the first combo entry is shown instead of nothing.
        if (logIntervalKey==null) {
            logIntervalCombo.setSelectedIndex(0);
        } else {
            logIntervalCombo.setSelectedItem(logIntervalKey);
        }
        if (connIntervalKey==null) {
            connIntervalCombo.setSelectedIndex(0);
        } else {
            connIntervalCombo.setSelectedItem(connIntervalKey);
        }
        // The spinner panels start from the split stored values. Their models are replaced just
        // below, and those models set the allowed ranges.
        logIntervalPanel = new PreferencesDialog$JSpinnerPanel(this);
        connIntervalPanel = new PreferencesDialog$JSpinnerPanel(this);
        logIntervalPanel.initComponents(intlhours, intlmins, intlsecs);
        connIntervalPanel.initComponents(conhours, conmins, consecs);


        //defaults
        logPresetRadio.setSelected(m_bBELTARIX_LOG_PRESET);
        chartViewRadio.setSelected(!m_bBELTARIX_LOG_PRESET);
        connPresetRadio.setSelected(m_bBELTARIX_CONN_PRESET);
        connPresetNo.setSelected(!m_bBELTARIX_CONN_PRESET);

        // SpinnerNumberModel throws IllegalArgumentException when the value lies outside min..max.
        // Logging hours are limited to 0-6 and connection hours to 0-12. After the first bad
        // value, the later models in this block are not set.
        try {
            logIntervalPanel.getHourSpinner().setModel(new SpinnerNumberModel(intlhours, 0, 6, 1));
            logIntervalPanel.getMinSpinner().setModel(new SpinnerNumberModel(intlmins, 0, 59, 1));
            logIntervalPanel.getSecSpinner().setModel(new SpinnerNumberModel(intlsecs, 0, 59, 1));

            connIntervalPanel.getHourSpinner().setModel(new SpinnerNumberModel(conhours, 0, 12, 1));
            connIntervalPanel.getMinSpinner().setModel(new SpinnerNumberModel(conmins, 0, 59, 1));
            connIntervalPanel.getSecSpinner().setModel(new SpinnerNumberModel(consecs, 0, 59, 1));
        } catch (IllegalArgumentException ex) {
            frame.getOnsetSystem().writeLoggingMessage("Invalid value for interval.");
            OSwingUtilities.printStackTrace(ex, onsetSystem);
        }
        // The cast to DefaultEditor needs the spinner's default editor. Setting the model above
        // keeps a default editor in place. The listener watches the hour text field, not the
        // spinner model.
        JFormattedTextField loggingHourField = ((javax.swing.JSpinner.DefaultEditor) logIntervalPanel.getHourSpinner().getEditor()).getTextField();
        loggingHourField.addPropertyChangeListener(new LoggingHourListener(this));

        JFormattedTextField connectionHourField = ((javax.swing.JSpinner.DefaultEditor) connIntervalPanel.getHourSpinner().getEditor()).getTextField();
        connectionHourField.addPropertyChangeListener(new ConnHourListener(this));

        // preset/custom radio listeners

        PresetRadioListener listenerPush = new PresetRadioListener(this);
        // One listener serves both radio groups. It tells them apart by source.
        logPresetRadio.addActionListener(listenerPush);
        chartViewRadio.addActionListener(listenerPush);
        connPresetRadio.addActionListener(listenerPush);
        connPresetNo.addActionListener(listenerPush);

        // Runs after the radios are set from the stored flags, so the enabled states match the
        // saved preset and custom choice.
        updateControlStates();

        // General, Timeout Settings

        endPresetsPanel = new PresetsCustomPanel();
        endTimePanel = new TimeSpinnerPanel();

        endPresetsPanel.getComboBoxPresets().removeAllItems();
        // Values are milliseconds, such as 300000 for 5 minutes. The "no timeout" entry uses
        // 255000, which the code below treats as a marker value.
        PresetsCustomPanel.PresetEntry timeoutPresets[] = {
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("1.minute"), 60000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("2.minutes"), 120000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("3.minutes"), 180000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("4.minutes"), 240000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("5.minutes"), 300000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("10.minutes"), 600000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("15.minutes"), 900000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("no.timeout"), 255000l)
                                             };
        endPresetsPanel.setPresets(new DefaultComboBoxModel(timeoutPresets));
        endPresetsPanel.getComboBoxPresets().setOpaque(true);

        // The panel is created again here, so the instance built above is thrown away. Only this
        // one is configured and attached.
        endTimePanel = new TimeSpinnerPanel();
        endTimePanel.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
        endTimePanel.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
        endTimePanel.setHSpacerVisible(true);
        endTimePanel.setLabelsMode(true);
        endPresetsPanel.setPanelCustom(endTimePanel);

        int min, secs;
        // A stored 255000 means "no timeout", so the spinners get the default instead. The default
        // is also 255000, giving 4 min 15 s. Otherwise 300000 becomes 5 min 0 s.
        if (m_lngBELTARIX_FORM_TIMEOUT != 255000l) {
            min = (int)(m_lngBELTARIX_FORM_TIMEOUT / 60000l);
            secs = (int)(m_lngBELTARIX_FORM_TIMEOUT % 60000l / 1000l);
        } else {
            min = (int)(lngBELTARIX_FORM_TIMEOUT / 60000l);
            secs = (int)(lngBELTARIX_FORM_TIMEOUT % 60000l / 1000l);
        }

        // Selects the first preset ahead of time, so it stays selected when no preset equals the
        // stored timeout.
        endPresetsPanel.getComboBoxPresets().setSelectedIndex(0);

        // Minutes may be 0-30. A stored value outside that range falls back to the default minutes
        // from the catch block.
        try {
            endTimePanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setModel(new SpinnerNumberModel(min, 0, 30, 1));
            endTimePanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS).setModel(new SpinnerNumberModel(secs, 0, 59, 1));
        } catch (IllegalArgumentException ex) {
            // bad stored value
            frame.getOnsetSystem().writeLoggingMessage("Invalid value for beltarix form network timeout. Resetting.");
            endTimePanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setModel(new SpinnerNumberModel(lngBELTARIX_FORM_TIMEOUT / 60000L, 0, 30d, 1d));
        }

        // The bound 8 is the length of timeoutPresets. Change it if presets are added or removed.
        // Matching compares exact milliseconds.
        for (int i = 0; i < 8; i++) {
            PresetsCustomPanel.PresetEntry p = timeoutPresets[i];
            if (p.getValue().longValue() == m_lngBELTARIX_FORM_TIMEOUT)
                endPresetsPanel.getComboBoxPresets().setSelectedItem(p);
        }
        // The stored flag chooses between the preset combo and the custom spinners.
        endPresetsPanel.setMode(m_bBELTARIX_FORM_TIMEOUT_PRESET);

        //missing interval

        missingPresetPanel = new PresetsCustomPanel();
        missingIntervalPanel = new TimeSpinnerPanel();

        missingPresetPanel.getComboBoxPresets().removeAllItems();
        PresetsCustomPanel.PresetEntry missingPresets[] = {
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("10.minutes"), 600000l),
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("20.minutes"), 1200000l),
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("30.minutes"), 1800000l),
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("60.minutes"), 3600000l),
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("90.minutes"), 5400000l),
            };

        missingPresetPanel.setPresets(new DefaultComboBoxModel(missingPresets));
        missingPresetPanel.getComboBoxPresets().setOpaque(true);

        // This also replaces the panel built above. Only this instance is configured and attached.
        missingIntervalPanel = new TimeSpinnerPanel();
        missingIntervalPanel.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
        missingIntervalPanel.setElementVisible(TimeSpinnerPanel.TimeElement.SECONDS, false);
        missingIntervalPanel.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
        missingIntervalPanel.setHSpacerVisible(true);
        missingIntervalPanel.setLabelsMode(true);

        missingPresetPanel.setPanelCustom(missingIntervalPanel);

        // Whole minutes only. For example, 1800000 ms gives 30. Seconds and hours are hidden for
        // this interval.
        min = (int)(m_lngBELTARIX_MISSING_INT / 60000d);
        missingPresetPanel.getComboBoxPresets().setSelectedIndex(0);

        // Minutes run from 10 to 90 in steps of 5. A stored value outside that range throws and
        // resets to the 10-minute default.
        try {
            missingIntervalPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setModel(new SpinnerNumberModel(min, 10, 90, 5));
        } catch (IllegalArgumentException ex) {
            // bad stored value
            frame.getOnsetSystem().writeLoggingMessage("Invalid value for beltarix MISSING interval. Resetting.");
            missingIntervalPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES).setModel(new SpinnerNumberModel(lngBELTARIX_MISSING_INT /60000L, 10.0, 90.0, 5.0));
        }

        // The bound 5 is the length of missingPresets. Keep the two in step.
        for (int j = 0; j < 5; j++) {
            PresetsCustomPanel.PresetEntry presetEntry = missingPresets[j];
            if (presetEntry.getValue().longValue() == m_lngBELTARIX_MISSING_INT)
                missingPresetPanel.getComboBoxPresets().setSelectedItem(presetEntry);
        }
        missingPresetPanel.setMode(m_bBELTARIX_MISSING_PRESET);

        // force width of the combo boxes
        missingPresetPanel.getComboBoxPresets().setPreferredSize(endPresetsPanel.getComboBoxPresets().getPreferredSize());
        logIntervalCombo.setPreferredSize(endPresetsPanel.getComboBoxPresets().getPreferredSize());
        connIntervalCombo.setPreferredSize(endPresetsPanel.getComboBoxPresets().getPreferredSize());
        // The hours spinner of missingIntervalPanel is hidden but still supplies the preferred
        // width to copy.
        logIntervalPanel.getHourSpinner().setPreferredSize(missingIntervalPanel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getPreferredSize());
        connIntervalPanel.getHourSpinner().setPreferredSize(missingIntervalPanel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getPreferredSize());
        // create beltarix preferences components

        // General OPTIONS
        ceOpenCheck = new JCheckBox(MessageFormat.format(preferencesBundle.getString("when.the.beltarix.manager.is.closed.keep.device.communication.running"), Brand.HNM_NAME));
        ceOnBootCheck = new JCheckBox(MessageFormat.format(preferencesBundle.getString("start.device.communication.automatically"), Brand.HNM_NAME, Brand.PRODUCT_NAME));
        repeatCheck = new JCheckBox(preferencesBundle.getString("highlight.row.in.table"));
        alarmCheck = new JCheckBox(preferencesBundle.getString("show.popups.in.device.table"));

        ceOpenCheck.setSelected(m_bBELTARIX_KEEP_CE_OPEN);
        ceOnBootCheck.setSelected(m_bBELTARIX_CE_ON_BOOT);
        repeatCheck.setSelected(m_bBELTARIX_ENABLE_ROW_FLASH);
        alarmCheck.setSelected(m_bBELTARIX_SHOW_NEW_DEVICE_POPUP);

        // Email settings

        channelLabel = new JLabel();
        channelLabel.setText(preferencesBundle.getString("smtp.settings"));

        smtpCaptionLabel = new JLabel();
        smtpCaptionLabel.setFont(smtpCaptionLabel.getFont().deriveFont(11.0f));
        smtpCaptionLabel.setText(preferencesBundle.getString("smtp.caption"));
        smtpCaptionLabel.setForeground(Color.darkGray);

        emailAddressField = new JTextField();
        emailAddressField.setColumns(20);
        emailAddressField.setText(m_strBELTARIX_SMTP);

        fromAddressLabel = new JLabel();
        fromAddressLabel.setText(preferencesBundle.getString("from.address"));

        fromAddressField = new JTextField();
        fromAddressField.setColumns(20);
        fromAddressField.setText(m_strBELTARIX_FROM_ADDRESS);

        fromAddressCaptionLabel = new JLabel();
        fromAddressCaptionLabel.setFont(fromAddressCaptionLabel.getFont().deriveFont(11.0f));
        fromAddressCaptionLabel.setForeground(Color.darkGray);
        fromAddressCaptionLabel.setText(preferencesBundle.getString("originating.from.address"));

        loginButton = new JButton();
        loginButton.setText(preferencesBundle.getString("smtp.test"));

        autoLoginCheck = new JCheckBox();
        autoLoginCheck.setText(preferencesBundle.getString("smtp.ssl"));
        autoLoginCheck.setSelected(m_bBELTARIX_SMTP_SSL);

        smtpPortField = new JTextField();
        smtpPortField.setColumns(4);
        // The int port is boxed to get its decimal text. For example, 25 becomes "25".
        smtpPortField.setText(((Integer) m_iBELTARIX_SMTP_PORT).toString());

        authRequiredCheck = new JCheckBox();
        authRequiredCheck.setText(preferencesBundle.getString("smtp.authentication"));
        authRequiredCheck.setSelected(m_bBELTARIX_REQUIRES_AUTH);

        domainField = new JTextField();
        domainField.setColumns(15);
        domainField.setText(m_strBELTARIX_EMAIL_USER);
        // The username and password are editable only while authentication is checked.
        // SmtpAuthListener keeps this in sync afterwards.
        domainField.setEnabled(authRequiredCheck.isSelected());

        emailPasswordField = new JPasswordField();
        emailPasswordField.setColumns(15);
        emailPasswordField.setText(m_strBELTARIX_EMAIL_PASSWORD);
        emailPasswordField.setEnabled(authRequiredCheck.isSelected());

        emailTestField = new JTextField();
        emailTestField.setColumns(20);
        emailTestField.setText(m_strBELTARIX_EMAIL_TEST);

        // One focus listener is shared by the server, from-address and port fields.
        SmtpFocusListener listenerFocus = new SmtpFocusListener(this);
        emailAddressField.addFocusListener(listenerFocus);
        fromAddressField.addFocusListener(listenerFocus);
        smtpPortField.addFocusListener(listenerFocus);
        loginButton.addActionListener(new SmtpTestListener(this));
        authRequiredCheck.addActionListener(new SmtpAuthListener(this));

        defaultActionsLabel = new JLabel();
        defaultActionsLabel.setForeground(Color.darkGray);
        defaultActionsLabel.setFont(defaultActionsLabel.getFont().deriveFont(11.0f));
        defaultActionsLabel.setText(preferencesBundle.getString("default.actions.caption"));

        accountEnableCheck = new JCheckBox();
        accountEnableCheck.setText(preferencesBundle.getString("add.all.defaults"));
        accountEnableCheck.setSelected(m_bBELTARIX_ADD_DEFAULTS);
        // "Add all defaults" can be used only when a first default action is stored.
        accountEnableCheck.setEnabled(m_strBELTARIX_DEFAULT_ACTION1!=null && !m_strBELTARIX_DEFAULT_ACTION1.isEmpty());

        addActionButton = new JButton();
        addActionButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/add-small.png")));
        addActionButton.setText(preferencesBundle.getString("add.default.action"));
        addActionButton.setToolTipText(preferencesBundle.getString("default.action.tooltip"));
        addActionButton.setMargin(new Insets(3, 3, 3, 3));
        accountPanel = new JPanel();
        accountPanel.setLayout(new GridBagLayout());

        addActionButton.addActionListener(new  AddDefaultActionListener(this));

        // Restores up to three stored default actions in slot order, skipping null or empty slots.
        // One exception stops the remaining slots and is logged.
        try {
            if (m_strBELTARIX_DEFAULT_ACTION1!=null && !m_strBELTARIX_DEFAULT_ACTION1.isEmpty())
                addActionPanel(StaticAlarmActionPanel.getValue(m_strBELTARIX_DEFAULT_ACTION1), m_strBELTARIX_DEFAULT_RECIPIENT1, m_iBELTARIX_DEFAULT_CLEAR1, false);
            if ((m_strBELTARIX_DEFAULT_ACTION2!=null && !m_strBELTARIX_DEFAULT_ACTION2.isEmpty()))
                addActionPanel(StaticAlarmActionPanel.getValue(m_strBELTARIX_DEFAULT_ACTION2), m_strBELTARIX_DEFAULT_RECIPIENT2, m_iBELTARIX_DEFAULT_CLEAR2, false);
            if (m_strBELTARIX_DEFAULT_ACTION3!=null && !m_strBELTARIX_DEFAULT_ACTION3.isEmpty())
                addActionPanel(StaticAlarmActionPanel.getValue(m_strBELTARIX_DEFAULT_ACTION3), m_strBELTARIX_DEFAULT_RECIPIENT3, m_iBELTARIX_DEFAULT_CLEAR3, false);
        } catch (Exception e) {
            log.error("Exception while loading Default Alarm Actions from Preferences - "+e.getMessage());
            OSwingUtilities.printStackTrace(e,log);
        }


        // Database settings
        dbOverrideCheck = new JCheckBox(preferencesBundle.getString("override.defaults"), m_bBELTARIX_DB_OVERRIDE);
        dbOverrideCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        OverrideDefaultsListener oListener = new OverrideDefaultsListener(this);
        dbOverrideCheck.addActionListener(oListener);
        dbUserField = new JTextField(m_strBELTARIX_DB_USER);
        dbUserField.setColumns(15);
        // The credential fields follow the override checkbox. OverrideDefaultsListener updates
        // them later.
        dbUserField.setEnabled(dbOverrideCheck.isSelected());
        dbPasswordField = new JPasswordField(m_strBELTARIX_DB_PASSWORD);
        dbPasswordField.setColumns(15);
        dbPasswordField.setEnabled(dbOverrideCheck.isSelected());

        // One mouse listener watches the checkbox and both credential fields.
        DbOverrideMouseListener listenerMouse = new DbOverrideMouseListener(this);
        dbOverrideCheck.addMouseListener(listenerMouse);
        dbUserField.addMouseListener(listenerMouse);
        dbPasswordField.addMouseListener(listenerMouse);

        // GENERAL SETTINGS

        JPanel panelGeneral = new JPanel();
        panelGeneral.setBackground(Color.white);
        panelGeneral.setLayout(new GridBagLayout());

        // Column headers over the preset column (gridx 2) and the custom column (gridx 4).
        JLabel[] labels = {new JLabel(preferencesBundle.getString("presets")),
                              new JLabel(preferencesBundle.getString("custom"))
                          };

        //set label font
        labels[0].setFont(labels[0].getFont().deriveFont(Font.BOLD));
        labels[1].setFont(labels[1].getFont().deriveFont(Font.BOLD));

        // panel components

        panelGeneral.add(labels[0],         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.CENTER, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                  // ipady
        panelGeneral.add(labels[1],         //component
                         makeGridBagConstraints(   // gridbag constraints
                             4,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.CENTER, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(new JLabel(preferencesBundle.getString("default.logging.interval")),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(logPresetRadio,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(logIntervalCombo,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        // 2 * PAD on the left separates the custom radio from the preset combo.
        panelGeneral.add(chartViewRadio,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             3,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, 2 * PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(logIntervalPanel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             4,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady


        panelGeneral.add(new JLabel(preferencesBundle.getString("default.connection.interval")),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(connPresetRadio,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(connIntervalCombo,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(connPresetNo,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             3,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, 2 * PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(connIntervalPanel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             4,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady

        panelGeneral.add(new JLabel(preferencesBundle.getString("timeout.when.forming.network")),                         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             3,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                  // ipady
        // gridwidth 5 lets the preset/custom panel span columns 1-5 under both headers.
        panelGeneral.add(endPresetsPanel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             3,                   // gridy
                             5,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                  // ipady
        panelGeneral.add(new JLabel(preferencesBundle.getString("default.missing.interval")),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             4,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(missingPresetPanel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             4,                   // gridy
                             5,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        // horizontal spacer
        panelGeneral.add(new JSeparator(JSeparator.HORIZONTAL),            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             5,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.CENTER, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady
        // gridwidth 0 is GridBagConstraints.REMAINDER, so each checkbox takes the rest of its row.
        panelGeneral.add(ceOpenCheck,            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             6,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(ceOnBootCheck,            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             7,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(repeatCheck,            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             8,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(alarmCheck,            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             9,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady

//  ADVANCED TAB

        // create component panels
        JPanel alarmPanel = new JPanel(), emailPanel = new JPanel(), smtpPanel = new JPanel(), advancedPanel = new JPanel(), channelPanel = new JPanel(), authPanel = new JPanel(), panComm = new JPanel(), actionsPanel = new JPanel(), actionsWrapPanel = new JPanel();

        advancedPanel.setLayout(new GridBagLayout());
        advancedPanel.setBackground(Color.red);

        alarmPanel.setBackground(Color.white);
        alarmPanel.setLayout(new GridBagLayout());

        emailPanel.setBackground(Color.white);
        emailPanel.setLayout(new GridBagLayout());

        channelPanel.setBackground(Color.white);
        channelPanel.setLayout(new GridBagLayout());

        smtpPanel.setBackground(Color.white);
        smtpPanel.setLayout(new GridBagLayout());

        authPanel.setBackground(Color.white);
        authPanel.setLayout(new GridBagLayout());

        panComm.setBackground(Color.white);
        panComm.setLayout(new GridBagLayout());

        actionsPanel.setBackground(Color.white);
        actionsPanel.setLayout(new GridBagLayout());

        actionsWrapPanel.setBackground(Color.white);
        actionsWrapPanel.setLayout(new GridBagLayout());

        // panel components
        channelPanel.add(channelLabel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.SOUTHWEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        channelPanel.add(smtpCaptionLabel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.SOUTHWEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, 0, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        channelPanel.add(new JLabel(":"),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.SOUTHWEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, 0, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        authPanel.add(new JLabel(preferencesBundle.getString("smtp.username")),         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.EAST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        authPanel.add(domainField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          1,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        authPanel.add(new JLabel(preferencesBundle.getString("smtp.password")),         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          1,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.EAST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        authPanel.add(emailPasswordField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          1,                   // gridx
                          1,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(new JLabel(preferencesBundle.getString("smtp.server")),         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(emailAddressField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          1,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(new JLabel(preferencesBundle.getString("port.number")),         //component
                      makeGridBagConstraints(   // gridbag constraints
                          2,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(smtpPortField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          3,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(autoLoginCheck,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          1,                   // gridy
                          4,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(authRequiredCheck,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          2,                   // gridy
                          4,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(authPanel,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          3,                   // gridy
                          4,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(fromAddressLabel,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          4,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.EAST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(fromAddressField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          1,                   // gridx
                          4,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(fromAddressCaptionLabel,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          2,                   // gridx
                          4,                   // gridy
                          2,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        panComm.add(new JLabel(preferencesBundle.getString("test.email")),         //component
                    makeGridBagConstraints(   // gridbag constraints
                        0,                   // gridx
                        1,                   // gridy
                        1,                   // gridwidth
                        1,                   // gridheight
                        0,                   // weightx
                        0,                   // weighty
                        GridBagConstraints.WEST, // anchor
                        GridBagConstraints.NONE, // fill
                        new Insets(PAD, LEFT, PAD, PAD), // insets
                        0,                   // ipadx
                        0));                 // ipady
        panComm.add(emailTestField,         //component
                    makeGridBagConstraints(   // gridbag constraints
                        1,                   // gridx
                        1,                   // gridy
                        1,                   // gridwidth
                        1,                   // gridheight
                        0,                   // weightx
                        0,                   // weighty
                        GridBagConstraints.WEST, // anchor
                        GridBagConstraints.NONE, // fill
                        new Insets(PAD, PAD, PAD, PAD), // insets
                        0,                   // ipadx
                        0));                 // ipady
        panComm.add(loginButton,         //component
                    makeGridBagConstraints(   // gridbag constraints
                        2,                   // gridx
                        1,                   // gridy
                        1,                   // gridwidth
                        1,                   // gridheight
                        0,                   // weightx
                        0,                   // weighty
                        GridBagConstraints.WEST, // anchor
                        GridBagConstraints.NONE, // fill
                        new Insets(PAD, PAD, PAD, PAD), // insets
                        0,                   // ipadx
                        0));                 // ipady
        // Combine everything
        emailPanel.add(channelPanel,         //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           0,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0 ,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, PAD, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                  // ipady
        emailPanel.add(smtpPanel, //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           1,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        emailPanel.add(panComm,
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           2,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        // ALARM PANEL
        actionsPanel.add(new JLabel(preferencesBundle.getString("default.alarm.actions")),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        actionsPanel.add(defaultActionsLabel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        // The colon label takes the extra width (weightx 1.0, horizontal fill), which keeps the
        // caption beside it packed left.
        actionsPanel.add(new JLabel(":"),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             1.0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.HORIZONTAL, // fill
                             new Insets(PAD, 0, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        actionsPanel.add(addActionButton,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        actionsPanel.add(accountEnableCheck,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             1,                   // gridy
                             2,                   // gridwidth
                             1,                   // gridheight
                             1.0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.HORIZONTAL, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady

        // add components
        actionsWrapPanel.add(actionsPanel,
                             makeGridBagConstraints(   // gridbag constraints
                                 0,                   // gridx
                                 0,                   // gridy
                                 1,                   // gridwidth
                                 1,                   // gridheight
                                 1.0,                   // weightx
                                 0,                   // weighty
                                 GridBagConstraints.WEST, // anchor
                                 GridBagConstraints.BOTH, // fill
                                 new Insets(PAD, PAD, PAD, PAD), // insets
                                 0,                   // ipadx
                                 0));                  // ipady
        // Panels added by addActionPanel go into accountPanel, which sits below the header row.
        actionsWrapPanel.add(accountPanel,
                             makeGridBagConstraints(   // gridbag constraints
                                 0,                   // gridx
                                 1,                   // gridy
                                 1,                   // gridwidth
                                 1,                   // gridheight
                                 0,                   // weightx
                                 0,                   // weighty
                                 GridBagConstraints.WEST, // anchor
                                 GridBagConstraints.BOTH, // fill
                                 new Insets(PAD, PAD, PAD, PAD), // insets
                                 0,                   // ipadx
                                 0));                  // ipady

        alarmPanel.add(emailPanel,         //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           0,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.BOTH, // fill
                           new Insets(PAD, PAD, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        // The color is set again further down, which has no further effect.
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        separator.setForeground(Color.gray);
        alarmPanel.add(separator,            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           1,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.HORIZONTAL, // fill
                           new Insets(PAD, PAD, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        alarmPanel.add(actionsWrapPanel,         //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           2,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.BOTH, // fill
                           new Insets(PAD, PAD, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                  // ipady

        // Advanced OPTIONS
        // MAX SENSORS
        JPanel panelMaxSensors = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
        // maxSensorsLabel, maxSensorsSpinner, dateFormatCheck, maxObservationsLabel, groupSpinner,
        // alarmRefRangeBox and the plot radios are not created in this method. They must be
        // non-null before it runs.
        panelMaxSensors.add(maxSensorsLabel);
        panelMaxSensors.add(maxSensorsSpinner);
        advancedPanel.add(panelMaxSensors,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              0,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.BOTH, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        // The restart icon is added after the panel is placed. FlowLayout still appends it to the
        // right of the spinner.
        panelMaxSensors.add(new JLabel(hnmRequiresRestartIcon));
        // MONTH VIEW
        JPanel panelDateFormat = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
        panelDateFormat.add(dateFormatCheck);
        advancedPanel.add(panelDateFormat,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              1,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.HORIZONTAL, // fill
                              new Insets(PAD, 0, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDateFormat.add(new JLabel(hnmRequiresRestartIcon));
        //MAX OBSERVATIONS
        JPanel panelMaxObs = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
        panelMaxObs.add(maxObservationsLabel);
        panelMaxObs.add(groupSpinner);
        advancedPanel.add(panelMaxObs,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              2,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.BOTH, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady

        //PLOTS
        JPanel panelPlots = new JPanel(new GridBagLayout());
        // PAD << 2 is PAD * 4, and LEFT << 1 below is LEFT * 2. The radios are indented under the
        // checkbox.
        panelPlots.add(alarmRefRangeBox,            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           0,                   // gridy
                           0,                   // gridwidth
                           1,                   // gridheight
                           1,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT, PAD, PAD << 2), // insets
                           0,                   // ipadx
                           0));                 // ipady
        // The icon shares cell 0,0 with the checkbox. EAST anchoring and the LEFT * 3 inset push
        // it to the right side.
        panelPlots.add(new JLabel(hnmRequiresRestartIcon),            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           0,                   // gridy
                           0,                   // gridwidth
                           1,                   // gridheight
                           0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.EAST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT * 3, PAD, 0), // insets
                           0,                   // ipadx
                           0));                 // ipady
        panelPlots.add(alarmPlotsEnabledRadio,            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           1,                   // gridy
                           0,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT << 1, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        panelPlots.add(alarmPlotsDisabledRadio,            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           2,                   // gridy
                           0,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT << 1, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        advancedPanel.add(panelPlots,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              3,                   // gridy
                              0,                   // gridwidth
                              1,                   // gridheight
                              1.0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.SOUTHWEST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                  // ipady
        // With reference-range display off, both plot radios are cleared and disabled.
        // RefRangeListener handles later toggles.
        if (!m_bDISPLAY_ALARMS_REF_RANGE){
            alarmPlotsEnabledRadio.setSelected(false);
            alarmPlotsEnabledRadio.setEnabled(false);
            alarmPlotsDisabledRadio.setEnabled(false);
            alarmPlotsDisabledRadio.setSelected(false);
        }
        dateFormatCheck.setSelected(m_bENABLE_MONTH_VIEW);

        RefRangeListener listenerRef = new RefRangeListener(this);
        alarmRefRangeBox.addActionListener((java.awt.event.ActionListener) listenerRef);

        // Alarms panel
        separator.setForeground(Color.gray);


//Database Pane

        JPanel panelDatabase = new JPanel();
        panelDatabase.setBackground(Color.white);
        panelDatabase.setLayout(new GridBagLayout());

// database panel components
        panelDatabase.add(dbOverrideCheck,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              0,                   // gridy
                              0,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, LEFT, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDatabase.add(new JLabel(preferencesBundle.getString("database.username")),         //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              1,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.EAST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, 3 * LEFT, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDatabase.add(dbUserField,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              1,                   // gridx
                              1,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDatabase.add(new JLabel(preferencesBundle.getString("database.password")),         //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              2,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.EAST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, 3 * LEFT, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDatabase.add(dbPasswordField,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              1,                   // gridx
                              2,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady

       
        // Storage
        final DataStoragePanel dataStorage = new DataStoragePanel();

        // Sharing
        sharingPanel = new SharingPanel();

        // Add in component panels
        JPanel panelNmGeneral = createShowHidePanel(preferencesBundle.getString("general"), panelGeneral, generalItems, nTabNumber == BELTARIX_PANE_GENERAL);
        panelContainer.add(panelNmGeneral,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               0,                   // gridy
                               0,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               0.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady

        // This "alarms" section holds the email, SMTP and default-action panels and opens for
        // BELTARIX_PANE_EMAIL.
        JPanel panelNmEmail = createShowHidePanel(preferencesBundle.getString("alarms"), alarmPanel,generalItems, nTabNumber == BELTARIX_PANE_EMAIL);
        panelContainer.add(panelNmEmail,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               1,                   // gridy
                               0,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               1.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady

        JPanel panelNmAdvanced = createShowHidePanel(preferencesBundle.getString("real.time.plots"), advancedPanel,generalItems,nTabNumber == BELTARIX_PANE_ADVANCED);
        panelContainer.add(panelNmAdvanced,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               2,                   // gridy
                               0,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               1.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady
        JPanel panelDataStorage = createShowHidePanel(preferencesBundle.getString("data.storage.header"),dataStorage,generalItems,nTabNumber == BELTARIX_PANE_DATABASE_LOCATION);
        panelContainer.add(panelDataStorage,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               3,                   // gridy
                               1,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               1.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady
        JPanel panelNmDatabase = createShowHidePanel(preferencesBundle.getString("sharing.header"),sharingPanel,generalItems,nTabNumber == BELTARIX_PANE_BELTARIX_VIEWER);
        // weighty 500 far outweighs the other sections. Nearly all spare height goes to the last
        // row, so the earlier sections stay packed at the top.
        panelContainer.add(panelNmDatabase,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               4,                   // gridy
                               1,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               500.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady

        // Registers the group only after all its sections have been created.
        showHideGroups.add(generalItems);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        JScrollPane bigPanelScrollPane = new JScrollPane(panelContainer);
        // Width is the screen width times scaleFactor, and height is half the screen. For example,
        // 1920x1080 with a factor of 0.5 gives 960x540. An unset factor of 0 gives zero width.
        bigPanelScrollPane.setPreferredSize(new Dimension((int) (screenSize.width * scaleFactor), (int) (screenSize.height * 0.5)));
        bigPanelScrollPane.setMaximumSize(new Dimension((int) (screenSize.width * scaleFactor), (int) (screenSize.height * 0.5)));
        // 16 pixels per scroll step, since the default unit increment makes wheel scrolling very
        // slow.
        bigPanelScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        return bigPanelScrollPane;
    }
    private JCheckBox alarmCheck;
    private JComboBox connIntervalCombo, logIntervalCombo;
    private JLabel channelLabel;
    private JRadioButton connPresetNo, chartViewRadio;
    // interval panels for beltarix
    PreferencesDialog$JSpinnerPanel connIntervalPanel, logIntervalPanel;
    private PresetsCustomPanel endPresetsPanel;
    private PresetsCustomPanel missingPresetPanel;
    private TimeSpinnerPanel endTimePanel;
    private TimeSpinnerPanel missingIntervalPanel;
    private JCheckBox accountEnableCheck;
    private JLabel defaultActionsLabel, fromAddressCaptionLabel, fromAddressLabel;
    JCheckBox dbOverrideCheck;
    JTextField dbUserField;
    JPasswordField dbPasswordField;

    private JButton addActionButton, loginButton;
    JCheckBox dialog501Check;
    JCheckBox dialog416Check;
    JCheckBox autoPlotCheck;
    JCheckBox autoSaveCheck;
    JCheckBox delayInPastCheckBox;
    JCheckBox delayPastCapCheckBox;
    JCheckBox dialog938Check;
    JCheckBox dialog924Check;
    JCheckBox batteryDisabledCheckBox;
    JCheckBox batteryPowerTooLowCheckBox;
    JCheckBox batteryEnabledCheckBox;
    JCheckBox awaitingDelayCheckBox;
    JCheckBox awaitingTriggerCheckBox;
    JCheckBox dialog931Check;
    JCheckBox dialog919Check;

    // This method handles the HMS spinners for several different fields.
    public void jSpinnerValueChanged(PropertyChangeEvent changeEvent,
                                     int maxHour, int maxMin, int maxSec,
                                     PreferencesDialog$JSpinnerPanel panel) {

        // These casts assume the spinners use integer number models. A model holding a different
        // Number type would throw ClassCastException here.
        int currentHour = (Integer)panel.getHourSpinner().getValue(),
            currentMin = (Integer)panel.getMinSpinner().getValue(),
            currentSec = (Integer)panel.getSecSpinner().getValue();

        // The models are changed in place. A new minimum or maximum therefore applies to the next
        // spin as well as to the value set below.
        SpinnerNumberModel minModel = (SpinnerNumberModel)panel.getMinSpinner().getModel();
        SpinnerNumberModel secModel = (SpinnerNumberModel)panel.getSecSpinner().getModel();

        // Runs after any of the three spinners changes. At or past maxHour, minutes and seconds
        // are pinned to 0 and their maximums drop to 0, so an hours-only limit cannot be passed.
        // For example, with maxHour 24, the value 24:00:00 is reachable but 24:00:01 is not.
        if (currentHour >= maxHour){

            /* If we're on the maximum hour, cap minutes and seconds at 0 so that the
            values don't creep over the limit. */

            minModel.setMaximum(0);
            secModel.setMaximum(0);
            panel.getMinSpinner().setValue(0);
            panel.getSecSpinner().setValue(0);

            // Likewise, if we're on the maximum minute, cap seconds at 0.
            if (currentMin >= maxMin){

                // This inner branch only runs when the hour is already at its maximum. Minutes and
                // seconds were zeroed just above, so these calls repeat that state and have no
                // effect of their own.
                panel.getMinSpinner().setValue(0);
                secModel.setMaximum(0);

                // And if we've reached the number of seconds allowed, reset the seconds.
                if (currentSec >= maxSec){

                    panel.getSecSpinner().setValue(0);
                }
            }

        } else {

            // Otherwise, allow the minutes and seconds to go to 59 again.
            minModel.setMaximum(59);
            // Lowering the hour below maxHour restores the full 0..59 range that the branch above
            // narrowed to 0.
            secModel.setMaximum(59);
        }

        // Catch when the seconds go to 0 as well as the minutes
        if (currentHour == 0 && currentMin == 0){

            // Set the minimum seconds model at 1
            secModel.setMinimum(1);

            /* Since seconds currently equals 0 and the minimum it can be is 1,
            instantly set the seconds spinner to 1 */
            if (currentSec == 0)
            panel.getSecSpinner().setValue(1);

        } else {

            // Otherwise set the seconds minimum back to 0.
            secModel.setMinimum(0);
        }
    }

    /**
     * <p>Adds an Action panel to the Recovery Actions pane.</p>
     * @param type Type of action.
     * @param recipient Recipient of the action.
     * @param clearType Clear mode of the action.
     * @param refreshPane <code>true</code> repacks the dialog to enclose the panel.
     */
    final void addActionPanel(String type, String recipient, int clearType, boolean refreshPane) {

        // Create a new StaticAlarmActionPanel.
        StaticAlarmActionPanel actionPanel = new StaticAlarmActionPanel(this, null);

        // Assign the component's base type.
        actionPanel.setActionType(type);
        actionPanel.setRecipient(recipient);
        actionPanel.setClearMode(clearType);

        // This populates the combo boxes and check boxes of the panel with the
        // predefined data.
        actionPanel.dataToForm();

        actionPanel.setBorder(new LineBorder(Color.darkGray, 1));
        actionPanel.setBackground(Color.white);

        // If we've already begun adding components to accountPanel, then reset its
        // layout and re-add all the components to ensure the new component is properly
        // connected with it.
        int componentCount = accountPanel.getComponentCount();

        // GridBagLayout places components by the constraints given when each was added. The
        // existing panels are removed and re-added with rows 0..n-1, so a gap left by
        // removeActionPanel is closed before the new panel takes row n.
        if (componentCount > 0){

            // Rebuild the panel layout.
            Component[] componentArray = accountPanel.getComponents();

            accountPanel.removeAll();

            for (int i = 0; i < componentArray.length; i++){

                // Each remaining panel gets row i, which matches its index. This keeps the new
                // panel's row, componentCount, directly below the last one.
                accountPanel.add(componentArray[i],
                                 this.makeGridBagConstraints(0, i, 1, 1, 1.0, 0,
                                                             GridBagConstraints.WEST,
                                                             GridBagConstraints.BOTH,
                                                             new Insets(PAD,PAD,PAD,PAD),
                                                             0,0));
            }
        }

        // Add a new StaticAlarmActionPanel to accountPanel.
        accountPanel.add(actionPanel,
                         this.makeGridBagConstraints(0, componentCount, 1, 1, 1.0, 0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.BOTH,
                                                     new Insets(PAD,PAD,PAD,PAD),
                                                     0, 0));

        // This is the number of action panels after the add. Three is the cap. This method does
        // not refuse a fourth, so callers must honour the disabled button.
        componentCount = componentCount + 1;

        // We've reached the maximum number of recovery actions, so disable the
        // "Add Action..." button.
        if (componentCount == 3){

            // The limit here is an exact match with 3, while removeActionPanel uses "< 3". Keep
            // both in step if the cap changes.
            addActionButton.setEnabled(false);
        }
        
        // Adding any action makes the enable check usable again. removeActionPanel turns it off
        // once the last action is gone.
        accountEnableCheck.setEnabled(true);

        // refreshPane repacks the dialog when a new StaticAlarmActionPanel is added.
        if (refreshPane)
            this.pack();
    }

    /**
     * <p>Removes an Action panel from the Recovery Actions pane.</p>
     * @param parentPanel The panel to remove from accountPanel.
     */
    public void removeActionPanel(JPanel parentPanel){

        // Simply remove this component from the panel container.
        accountPanel.remove(parentPanel);

        // Re-enable the "Add Action..." button if we've removed a component and now
        // total less than three panels.
        addActionButton.setEnabled(accountPanel.getComponentCount() < 3);
        
        // With no actions left, the enable box is cleared and locked, so an empty action list
        // cannot be left switched on.
        if (accountPanel.getComponentCount() == 0) {
            
            accountEnableCheck.setSelected(false);
            accountEnableCheck.setEnabled(false);
        }
    }

    private void populateChannelTypes(JComboBox comboDefaultChannel) {

        // channelTypes is a TreeSet, so items are added in their sorted order and duplicates are
        // already gone. This unchecked cast needs every element to be a ChannelTypeValue.
        for (ChannelTypeValue currentObj : (Set<ChannelTypeValue>) channelTypes) {

            try {
                comboDefaultChannel.addItem(currentObj);
            }
            catch (Exception e) {

                // A failed add is only logged, and the loop continues with the remaining types.
                // The combo may therefore end up missing entries.
                System.err.println("Exception: " + e.getMessage());
            }
        }
    }

    /**
     * <p>Updates the enabled states of the interval combo boxes and spinner panels
     * from the selection of <i>chartViewRadio</i> and <i>connPresetNo</i>.</p>
     */
    final void updateControlStates() {

        // Each combo and its spinner panel are opposites: the preset combo is active when the
        // radio is not selected, and the custom hour/min/sec spinners and labels are active when
        // it is. Call this after either radio changes so that only one source of the interval can
        // be edited.
        logIntervalCombo.setEnabled(!chartViewRadio.isSelected());
        logIntervalPanel.getHourSpinner().setEnabled(chartViewRadio.isSelected());
        logIntervalPanel.getMinSpinner().setEnabled(chartViewRadio.isSelected());
        logIntervalPanel.getSecSpinner().setEnabled(chartViewRadio.isSelected());
        
        logIntervalPanel.getHourLabel().setEnabled(chartViewRadio.isSelected());
        logIntervalPanel.getMinLabel().setEnabled(chartViewRadio.isSelected());
        logIntervalPanel.getSecLabel().setEnabled(chartViewRadio.isSelected());
        
        // This is the same opposite pairing for the connection interval, driven by connPresetNo.
        connIntervalCombo.setEnabled(!connPresetNo.isSelected());
        connIntervalPanel.getHourSpinner().setEnabled(connPresetNo.isSelected());
        connIntervalPanel.getMinSpinner().setEnabled(connPresetNo.isSelected());
        connIntervalPanel.getSecSpinner().setEnabled(connPresetNo.isSelected());
        
        connIntervalPanel.getHourLabel().setEnabled(connPresetNo.isSelected());
        connIntervalPanel.getMinLabel().setEnabled(connPresetNo.isSelected());
        connIntervalPanel.getSecLabel().setEnabled(connPresetNo.isSelected());
    }

    /**
     * <p>Creates the Warning pane that includes panels for general, pre-launch, and
     * post-launch warnings.
     * @param pane An integer that represents the requested warning pane.
     * @return A formatted, checkbox-filled scroller. 
     * Warning Panes:
     * <ul>
     *  <li>{@link #WARNING_PANE_GENERAL}
     *  <li>{@link #WARNING_PANE_BEFORE_LAUNCH}
     *  <li>{@link #WARNING_PANE_AFTER_LAUNCH}
     * </ul>
     */
    public JScrollPane createWarningPane(int pane) {

        JPanel warningsPanel = new JPanel();
        warningsPanel.setBorder(OSwingUtilities.createTitledBorder(""));
        warningsPanel.setBackground(Color.white);
        warningsPanel.setLayout(new GridBagLayout());

        JButton generalSelectAll = new
            JButton(preferencesBundle.getString("select.all"));
        JButton generalSelectNone = new
            JButton(preferencesBundle.getString("select.none"));
        JButton preLaunchSelectAll = new
            JButton(preferencesBundle.getString("select.all"));
        JButton preLaunchSelectNone = new
            JButton(preferencesBundle.getString("select.none"));
        JButton postLaunchSelectAll = new
            JButton(preferencesBundle.getString("select.all"));
        JButton postLaunchSelectNone = new
            JButton(preferencesBundle.getString("select.none"));

        // Each group has its own select-all and select-none buttons. The listeners receive this
        // dialog so they can change the check-box fields that are assigned below.
        generalSelectAll.addActionListener(new SelectAllGeneralListener(this));
        generalSelectNone.addActionListener(new SelectNoneGeneralListener(this));
        preLaunchSelectAll.addActionListener(new SelectAllBeforeLaunchListener(this));
        preLaunchSelectNone.addActionListener(new SelectNoneBeforeLaunchListener(this));
        postLaunchSelectAll.addActionListener(new SelectAllAfterLaunchListener(this));
        postLaunchSelectNone.addActionListener(new SelectNoneAfterLaunchListener(this));

        JLabel generalLabel = new JLabel(preferencesBundle.getString("prompt.me.if"));

        // These check boxes are fields, and they are recreated on every call. Building the pane
        // again replaces the instances that the listeners and any save code read.
        askSaveCheck = new JCheckBox(
                        preferencesBundle.getString("there.is.any.unsaved.data"));
        // A null background lets the panel's white background show through behind this box.
        askSaveCheck.setBackground(null);
        askSaveCheck.setSelected(m_bASK_SAVE);
        askSaveCheck.setVerticalTextPosition(AbstractButton.TOP);

        dialog501Check = new JCheckBox(
                         MessageFormat.format(
                         preferencesBundle.getString("file.by.different.version.of.0"),
                         new Object[] {Brand.PRODUCT_NAME}));
        dialog501Check.setSelected(m_bSHOW_HPROJ_VERSION);

        dialog416Check = new JCheckBox(
                         preferencesBundle.getString("data.node.authorization.selected.with.no.username"));
        dialog416Check.setSelected(m_bSHOW_BELTARIX_EMAIL_AUTH_NO_USERNAME);

        JLabel preLaunchLabel = new JLabel(
                                    preferencesBundle.getString("prompt.me.if"));

        awaitingDelayCheckBox = new JCheckBox(
                                    preferencesBundle.getString("logger.waiting.for.delayed.start"));
        awaitingDelayCheckBox.setSelected(m_bSHOW_AWAITING_DELAY);

        awaitingTriggerCheckBox = new JCheckBox(
                                    preferencesBundle.getString("logger.waiting.for.triggered.start"));
        awaitingTriggerCheckBox.setSelected(m_bSHOW_AWAITING_TRIGGER);
        dialog931Check = new JCheckBox(
                                    preferencesBundle.getString("the.logger.is.currently.logging.station.loggers.only"));
        dialog931Check.setSelected(m_bSHOW_LOGGER_LOGGING);

        dialog919Check = new JCheckBox(
                         MessageFormat.format(
                         preferencesBundle.getString("logger.needs.to.be.readout.0"),
                         new Object[] {MilebexFrame.ENABLE_SERIAL ?
                         preferencesBundle.getString("usb.devices.only1") : ""}));
        dialog919Check.setSelected(m_bSHOW_NEED_READOUT);

        JLabel postLaunchLabel = new JLabel(preferencesBundle.getString("prompt.me.if"));

        // These field names do not match their text. The pressure/temperature warning is
        // autoPlotCheck, and the RH warning is autoSaveCheck.
        autoPlotCheck = new JCheckBox(preferencesBundle.getString("temperature.channel.disabled"));
        autoPlotCheck.setSelected(m_bSHOW_PRESSURE_NEEDS_TEMP);
        autoSaveCheck = new JCheckBox(preferencesBundle.getString("temp.channel.required.to.log.rh"));
        autoSaveCheck.setSelected(m_bSHOW_RH_NEEDS_TEMP);

        delayInPastCheckBox = new JCheckBox(preferencesBundle.getString("the.delay.time.is.in.the.past"));
        delayInPastCheckBox.setSelected(m_bSHOW_DELAY_IN_PAST);

        delayPastCapCheckBox = new JCheckBox(preferencesBundle.getString("delay.time.past.sensor.cap.expiration"));
        delayPastCapCheckBox.setSelected(m_bSHOW_DELAYED_START_PAST_SENSOR_CAP_EXPIRATION);

        dialog938Check =
            new JCheckBox(preferencesBundle.getString("logging.duration.extend.past.sensor.cap.expiration"));
        dialog938Check.setSelected(m_bSHOW_LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION);

        dialog924Check = new JCheckBox(preferencesBundle.getString("logging.interval.is.too.small"));
        dialog924Check.setSelected(m_bSHOW_TRMS_INTERVAL);
        batteryDisabledCheckBox = new JCheckBox(preferencesBundle.getString("battery.channel.is.disabled"));
        batteryDisabledCheckBox.setSelected(m_bSHOW_LOG_EXCITATION);
        batteryPowerTooLowCheckBox = new JCheckBox(preferencesBundle.getString("logger.battery.power.is.too.low"));
        batteryPowerTooLowCheckBox.setSelected(m_bSHOW_EXCITATION_LOW);
        batteryEnabledCheckBox = new JCheckBox(
                                     preferencesBundle.getString("battery.channel.is.enabled"));
        batteryEnabledCheckBox.setSelected(m_bSHOW_LOG_BATT_HWS);

        // Add buttons and titles to panel
        JPanel generalPanel = new JPanel();
        generalPanel.setBackground(Color.white);
        generalPanel.setLayout(new GridBagLayout());
        generalPanel.add(generalSelectAll, this.makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                                                                      GridBagConstraints.NORTHWEST,
                                                                      GridBagConstraints.NONE,
                                                                      new Insets(PAD,LEFT,PAD,PAD), 0,0));

        // gridwidth 0 is GridBagConstraints.RELATIVE, so each item is next to last in its row or
        // column. Weight 1.0 on the second button takes up the spare width, which keeps both
        // buttons packed to the left.
        generalPanel.add(generalSelectNone, this.makeGridBagConstraints(1, 0, 0, 1, 1.0, 0,
                                                                        GridBagConstraints.NORTHWEST,
                                                                        GridBagConstraints.NONE,
                                                                        new Insets(PAD,0,PAD,PAD), 0,0));

        generalPanel.add(generalLabel, this.makeGridBagConstraints(0, 1, 0, 1, 1.0, 0,
                                                                   GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(PAD,LEFT,PAD,PAD), 0,0));

        generalPanel.add(askSaveCheck, this.makeGridBagConstraints(0, 2, 0, 1, 1.0, 0,
                                                                   GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.NONE,
                                                                   new Insets(PAD,LEFT,PAD,PAD), 0,0));

        generalPanel.add(dialog501Check, this.makeGridBagConstraints(0, 3, 0, 1, 1.0, 0,
                                                                     GridBagConstraints.NORTHWEST,
                                                                     GridBagConstraints.NONE,
                                                                     new Insets(PAD,LEFT,PAD,PAD), 0,0));

        generalPanel.add(dialog416Check, this.makeGridBagConstraints(0, 4, 0, 1, 1.0, 0,
                                                                     GridBagConstraints.NORTHWEST,
                                                                     GridBagConstraints.NONE,
                                                                     new Insets(PAD,LEFT,PAD,PAD), 0,0));

        JPanel preLaunchPanel = new JPanel();
        preLaunchPanel.setBackground(Color.white);
        preLaunchPanel.setLayout(new GridBagLayout());

        preLaunchPanel.add(preLaunchSelectAll,
                           this.makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(PAD, LEFT, PAD, PAD), 0,0));

        preLaunchPanel.add(preLaunchSelectNone, this.makeGridBagConstraints(1, 0, 0, 1, 1.0, 0,
                                                                            GridBagConstraints.NORTHWEST,
                                                                            GridBagConstraints.NONE,
                                                                            new Insets(PAD,0,PAD,PAD), 0,0));

        preLaunchPanel.add(preLaunchLabel, this.makeGridBagConstraints(0, 1, 0, 1, 1.0, 0,
                                                                       GridBagConstraints.NORTHWEST,
                                                                       GridBagConstraints.NONE,
                                                                       new Insets(PAD,LEFT,PAD,PAD), 0,0));

        preLaunchPanel.add(awaitingDelayCheckBox, this.makeGridBagConstraints(0, 2, 0, 1, 1.0, 0,
                                                                              GridBagConstraints.NORTHWEST,
                                                                              GridBagConstraints.NONE,
                                                                              new Insets(PAD,LEFT,PAD,PAD), 0,0));

        preLaunchPanel.add(awaitingTriggerCheckBox, this.makeGridBagConstraints(0, 3, 0, 1, 1.0, 0,
                                                                                GridBagConstraints.NORTHWEST,
                                                                                GridBagConstraints.NONE,
                                                                                new Insets(PAD,LEFT,PAD,PAD), 0,0));

        preLaunchPanel.add(dialog931Check, this.makeGridBagConstraints(0, 4, 0, 1, 1.0, 0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(PAD,LEFT,PAD,PAD), 0,0));
        // The last item gets weighty 1.0 and takes up the spare height, so the rows stay packed at
        // the top.
        preLaunchPanel.add(dialog919Check, this.makeGridBagConstraints(0, 5, 0, 1, 1.0, 1.0,
                                                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                                       new Insets(PAD,LEFT,PAD,PAD), 0,0));

        JPanel postLaunchPanel = new JPanel();
        postLaunchPanel.setBackground(Color.white);
        postLaunchPanel.setLayout(new GridBagLayout());

        // The post-launch rows depend on flags, so rows are numbered with ++panelRow instead of
        // being fixed. Row 1 holds the label. After that, every added box takes the next free row
        // with no gaps.
        int panelRow = 0;
        postLaunchPanel.add(postLaunchSelectAll, this.makeGridBagConstraints(0, 0, 1, 1, 0, 0,
                                                                             GridBagConstraints.NORTHWEST,
                                                                             GridBagConstraints.NONE,
                                                                             new Insets(PAD,LEFT,PAD,PAD), 0,0));

        postLaunchPanel.add(postLaunchSelectNone, this.makeGridBagConstraints(1, 0, 0, 1, 1.0, 0,
                                                                              GridBagConstraints.NORTHWEST,
                                                                              GridBagConstraints.NONE,
                                                                              new Insets(PAD,0,PAD,PAD), 0,0));
        panelRow++;

        postLaunchPanel.add(postLaunchLabel, this.makeGridBagConstraints(0, 1, 0, 1, 1.0, 0,
                                                                         GridBagConstraints.NORTHWEST,
                                                                         GridBagConstraints.NONE,
                                                                         new Insets(PAD,LEFT,PAD,PAD), 0,0));

        // Branded editions leave out the temperature channel warnings.
        if (!HOBOware.isBranded()) {

            postLaunchPanel.add(autoPlotCheck, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                                           GridBagConstraints.NORTHWEST,
                                                                           GridBagConstraints.NONE,
                                                                           new Insets(PAD,LEFT,PAD,PAD), 0,0));

            postLaunchPanel.add(autoSaveCheck, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                                           GridBagConstraints.NORTHWEST,
                                                                           GridBagConstraints.NONE,
                                                                           new Insets(PAD,LEFT,PAD,PAD), 0,0));
        }

        postLaunchPanel.add(delayInPastCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                                             GridBagConstraints.NORTHWEST,
                                                                             GridBagConstraints.NONE,
                                                                             new Insets(PAD,LEFT,PAD,PAD), 0,0));
        postLaunchPanel.add(delayPastCapCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                  GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(PAD,LEFT,PAD,PAD), 0,0));

        postLaunchPanel.add(dialog938Check, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                            GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.NONE,
                                            new Insets(PAD,LEFT,PAD,PAD), 0,0));
        // These four boxes are only shown when serial support is on. When it is off, they are
        // still created and hold their saved values, but they never appear.
        if (MilebexFrame.ENABLE_SERIAL) {

            postLaunchPanel.add(dialog924Check, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.NONE,
                                                new Insets(PAD,LEFT,PAD,PAD), 0,0));

            postLaunchPanel.add(batteryDisabledCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(PAD,LEFT,PAD,PAD), 0,0));

            postLaunchPanel.add(batteryPowerTooLowCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                            GridBagConstraints.NORTHWEST,
                                                            GridBagConstraints.NONE,
                                                            new Insets(PAD,LEFT,PAD,PAD), 0,0));

            postLaunchPanel.add(batteryEnabledCheckBox, this.makeGridBagConstraints(0, ++panelRow, 0, 1, 1.0, 0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.NONE,
                                                        new Insets(PAD,LEFT,PAD,PAD), 0,0));
        }

        // Create show/hide panels for the warning groups
        JPanel generalWarningPanel =
            createShowHidePanel(
                preferencesBundle.getString("general"),
                generalPanel, beltarixList, (pane == WARNING_PANE_GENERAL));
        warningsPanel.add(generalWarningPanel, this.makeGridBagConstraints(0, 0, 1, 1, 1.0, 0,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.HORIZONTAL,
                          new Insets(PAD,PAD,PAD,PAD), 0, 0));

        JPanel preLaunchWarningPanel =
            createShowHidePanel(
                preferencesBundle.getString("warnings.before.launch.screen"),
                preLaunchPanel, beltarixList, (pane == WARNING_PANE_BEFORE_LAUNCH));
        warningsPanel.add(preLaunchWarningPanel, this.makeGridBagConstraints(0, 1, 1, 1, 1.0, 0,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.HORIZONTAL,
                          new Insets(PAD,PAD,PAD,PAD), 0, 0));

        JPanel postLaunchWarningPanel =
            createShowHidePanel(
                preferencesBundle.getString("warnings.after.launch.screen"),
                postLaunchPanel, beltarixList, (pane == WARNING_PANE_AFTER_LAUNCH));

        // The last group takes all the spare height, so the groups above it stay at their natural
        // size.
        warningsPanel.add(postLaunchWarningPanel, this.makeGridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                          GridBagConstraints.NORTHWEST,
                          GridBagConstraints.HORIZONTAL,
                          new Insets(PAD,PAD,PAD,PAD), 0, 0));

        // The same list object is added once per call. Calling this more than once puts duplicate
        // references into showHideGroups.
        showHideGroups.add(beltarixList);

        // Calculate the size of the pane and return
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        JScrollPane returnedPane = new JScrollPane(warningsPanel);

        // The width follows scaleFactor, and the height is half the screen. For example, on a
        // 1920x1080 screen with scaleFactor 0.5, the pane is 960x540. The preferred and maximum
        // sizes are set the same, so the pane does not grow past this.
        returnedPane.setPreferredSize(new Dimension(
                                      (int)(screenDimension.width * scaleFactor),
                                      ((int)(screenDimension.height * .5))));

        returnedPane.setMaximumSize(new Dimension(
                                      (int)(screenDimension.width * scaleFactor),
                                      ((int)(screenDimension.height * .5))));
        // A 16-pixel step makes the mouse wheel and arrow keys scroll by about one row instead of
        // the default 1 pixel.
        returnedPane.getVerticalScrollBar().setUnitIncrement(16);

        return returnedPane;
    }

  public JPanel createPanelButton(ImageIcon img, String title) {
    JPanel panel = new JPanel();
    panel.setBackground(Color.white);
    panel.setBorder(OSwingUtilities.createTitledBorder("", Color.white));
    panel.setFocusable(true);
    panel.addMouseListener(new PanelMouseListener(this));
    panel.addFocusListener(new PanelFocusListener(this));
    panel.addKeyListener(new PanelKeyListener(this));
    panel.setLayout(new GridBagLayout());
    JLabel icon = new JLabel();
    icon.setIcon(
        new ImageIcon(img.getImage().getScaledInstance(32, 32, Image.SCALE_SMOOTH)));
    JLabel label = new JLabel("<HTML><B>" + title);
    panel.add(icon, makeGridBagConstraints(0,0, 1,1 ,0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD) , 0,0));
    panel.add(label, makeGridBagConstraints(0,1, 1,1 ,0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, PAD, PAD, PAD) , 0,0));
    return panel;
  }

  public JPanel createShowHidePanel(
      String label,
      JPanel shower,
      ArrayList showed) {
    return createShowHidePanel(label, shower, showed, false);
  }

  public JPanel createShowHidePanel(
      String label,
      JPanel shower,
      ArrayList showed,
      boolean holdoff) {
    return new PreferencesDialog$ShowHidePanel(this, label, shower, showed, holdoff);
  }


  // all pages of the Preferences dialog are added as scroll panes
  public void addPreferencePane(JScrollPane scroller, String label) {
    getContentPane().add(scroller,
                         makeGridBagConstraints(1, 2, 0, 1, 1, 0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(PAD, PAD, PAD, RIGHT), 0, 0));
    // keep lists of the panes and their individual titles
    displayItems.add(label);
    panes.add(scroller);
  }


  protected void addButtonToPane(JPanel panel) {
    buttonPanels.add(panel);
    int row = buttonPanels.size() - 1;
    buttonPane.add(panel,
                   makeGridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, PAD, 0), 0, 0));
  }


  final void handleSaveNameKey(KeyEvent e) {
    int key = e.getKeyCode();
    if (key == KeyEvent.VK_ENTER) {
      // check for empty string
      if (presetNameField.getText().length() == 0) {
        String theMessage = preferencesBundle.getString("save.name.cannot.be.empty");
        String theTitle = preferencesBundle.getString("empty.string");
        JOptionPane.showMessageDialog(this, theMessage, theTitle, JOptionPane.ERROR_MESSAGE);
        presetNameField.setText(preferencesBundle.getString("new.saved.preferences"));
        recentMenu.setVisible(true);
      } else {
        recentMenu.setVisible(false);
        String name = presetNameField.getText();
        if (OSwingUtilities.hasIllegalChars(name)) {
          name = OSwingUtilities.removeIllegalChars(name);
        }
        // Illegal characters are removed before trimming, so a name made only of illegal
        // characters, dots or spaces becomes empty and charAt(0) then throws; only the empty raw
        // field is rejected above.
        while (name.charAt(0) == '.' || name.charAt(0) == ' ') {
          name = name.substring(1);
        }
        // Leading and trailing dots and spaces are stripped so that "name.xml" built from this
        // name has no stray dot before the extension and no edge whitespace.
        while (name.charAt(name.length() - 1) == '.' ||
               name.charAt(name.length() - 1) == ' ') {
          name = name.substring(0, name.length() - 1);
        }

        String message = MessageFormat.format(preferencesBundle.getString("saving.0"), name);
        ProgressPanel.getInstance().start(this, message);
        // Saving runs on its own thread after the progress panel starts, so the event thread stays
        // free while the preferences are written.
        new SavePreferencesThread(this, name).start();
      }
    }
  }


  final void populateLoadMenu() {
    while (contextMenu.getComponentCount() > 0) {
      contextMenu.remove(0);
    }

    String[] names = listPreferenceNames();
    for (String name : names) {
      JMenuItem mi = new JMenuItem(name);
      // modify preferred size property of component so that all context menu rows
      // will be rendered as the same width
      Dimension minSize = mi.getPreferredSize();
      // The minimum row width spans the browse button, two paddings and the aux button, e.g. 80 +
      // PAD + PAD + 24; rows narrower than that are widened so every menu row lines up.
      minSize.setSize(browseButton.getWidth() + PAD + PAD + auxButton.getWidth(), browseButton.getHeight());
      Dimension prefSize = mi.getPreferredSize();
      // Only narrower rows are widened; a name longer than the minimum keeps its own preferred
      // width.
      if (prefSize.width < minSize.width) {
        mi.setPreferredSize(minSize);
      }
      mi.addActionListener(new LoadPresetItemListener(this));
      contextMenu.add(mi);
    }
    // The menu opens just below the browse button, at its height.
    contextMenu.show(browseButton, 0, browseButton.getHeight());
  }


  // return the names of the saved preference files without their extensions
  private String[] listPreferenceNames() {
    String[] names = null;
    File prefsDir = getPreferencesDirectory();
    if (prefsDir != null) {
      FilenameFilter xmlFilesOnly = new PresetFileFilter(this);
      names = prefsDir.list(xmlFilesOnly);
      // File.list returns null when the directory cannot be read, which would throw here; an empty
      // directory gives a zero-length array and no names.
      for (int i = 0; i < names.length; i++) {
        // Only the last dot is cut, so "field.trip.xml" lists as "field.trip".
        int dotLoc = names[i].lastIndexOf('.');
        if (dotLoc != -1) {
          names[i] = names[i].substring(0, dotLoc);
        }
      }
    }
    // Null is returned when there is no preferences directory, and callers that loop over the
    // result throw in that case.
    return names;
  }

  private File getPreferencesDirectory() {
    File myDocument = new File(strUserDocumentsDirectory);
    if (myDocument.exists()) {
      File prefsDirectory = new File(strPREFERENCES_DIRECTORY);
      if (!prefsDirectory.isDirectory()) {
        // create the Preferences directory
        boolean madeDir = prefsDirectory.mkdirs();
        if (!madeDir) {
          String theMsg = MessageFormat.format(preferencesBundle.getString("error.creating.directory.r.n.0"), strPREFERENCES_DIRECTORY);
          JOptionPane.showMessageDialog(this, theMsg);
          return null;
        } else {
          prefsDirectory = new File(strPREFERENCES_DIRECTORY);
          if (!prefsDirectory.isDirectory()) {
            return null;
          }
        }
      }
      // now we know that the Preferences directory exists
      return prefsDirectory;
    }
    // no user documents folder
    return null;
  }


  final boolean hasSavedPreferences() {
    boolean hasOne = false;
    // check to see if the save directory exists
    File prefsDirectory = getPreferencesDirectory();
    if (prefsDirectory != null) {
      // if so, list the saved preference files in that directory
      ExistingPresetFilter xmlFilesOnly = new ExistingPresetFilter(this);
      String[] entries = prefsDirectory.list(xmlFilesOnly);
      // if the number of files in that directory is greater than zero
      // return a positive condition
      if (entries.length > 0) {
        hasOne = true;
      }
    }
    return hasOne;
  }


  protected void jButtonSavePreferences_actionPerformed(ActionEvent e) {
    while (recentMenu.getComponentCount() > 0) {
      recentMenu.remove(0);
    }

    String[] names = listPreferenceNames();
    for (String name : names) {
      JMenuItem mi = new JMenuItem(name);
      // modify preferred size property of component so that all context menu rows
      // will be rendered as the same width
      Dimension minSize = mi.getPreferredSize();
      minSize.setSize(browseButton.getWidth() + PAD + PAD + auxButton.getWidth(), browseButton.getHeight());
      Dimension prefSize = mi.getPreferredSize();
      if (prefSize.width < minSize.width) {
        mi.setPreferredSize(minSize);
      }
      mi.addActionListener(new ModifierClickListener(this));
      recentMenu.add(mi);
    }
    recentMenu.addSeparator();
    presetNameField.setText(preferencesBundle.getString("new.saved.preferences"));

    AbstractDocument doc = (AbstractDocument)presetNameField.getDocument();
    // The preset name is capped at 25 characters by the document filter while it is typed.
    doc.setDocumentFilter(new MaxLengthDocumentFilter(this, 25));

    recentMenu.add(presetNameField);
    // The menu is placed at the aux button's height below the browse button, with the name field
    // as its last row after the separator.
    recentMenu.show(browseButton, 0, auxButton.getHeight());
  }


  // return false if the user declined to overwrite an existing file,
  // and true once the preferences have been exported
  boolean saveNamedPreferences(String name) {
    boolean exit = false;
    String theMsg;
    String theTitle;
    // A preset is always stored as "<name>.xml" in the preferences directory, the form
    // listPreferenceNames strips back off.
    String filePath = strPREFERENCES_DIRECTORY + name + ".xml";
    // check to see if the current prefs name already exists
    File prefs = new File(filePath);
    if (prefs.exists()) {
      // if so, have the user confirm the overwrite operation
      theMsg = MessageFormat.format(preferencesBundle.getString("0.exists.r.ndo.you.want.to.overwrite.it"), name);
      theTitle = preferencesBundle.getString("confirmation");
      int ret = JOptionPane.showConfirmDialog(this, theMsg, theTitle, JOptionPane.YES_NO_OPTION);
      // if the choice was NO, do not proceed further
      if (ret != JOptionPane.YES_OPTION) {
        return exit;
      }
    }
    // True is returned once the export is attempted, even if the export itself fails and is only
    // logged.
    exit = true;
    // save the preferences
    exportPreferencesTo(prefs);
    return exit;
  }


  private void exportPreferencesTo(File therePrefs) {
    try {
      // Current settings are stored first so the exported subtree holds what the dialog shows now.
      storeUserPrefs();
      FileOutputStream fos = new FileOutputStream(therePrefs);
      m_UserPrefs.exportSubtree(fos);
      // An exception during export skips close, and the failure is only logged, not shown to the
      // user.
      fos.close();
    } catch (Exception e) {
      onsetSystem.writeLoggingMessage(preferencesBundle.getString("file.not.saved"));
    }
  }


  protected void jButtonOKActionPerformed(ActionEvent e) {
    // While the dialog is blocked, every button handler returns without acting.
    if (blocked) { return; }
    // The spinner value's hashCode is used as the count; for an Integer value that is the int
    // itself.
    int maxSensors = maxSensorsSpinner.getValue().hashCode();
    String exceedMessage = preferencesBundle.getString("current.sensor.plots.will.exceed.new.maximum");
    int rate = BeltarixManagerDialog.m_NumberSensorsPlotted;
    // When more sensors are already plotted than the new maximum allows, the dialog stays open and
    // the spinner is reset instead of saving.
    if (rate > maxSensors) {
      JFrame f = new JFrame("");
      JOptionPane.showMessageDialog(f, exceedMessage, preferencesBundle.getString("maximum.number.of.sensors"), JOptionPane.ERROR_MESSAGE);
      maxSensorsSpinner.setValue(BeltarixManagerDialog.m_MaxSensorsFailureValue);
      return;
    }

    // Index 0 of the export type selects the plain Excel text label; any other index selects the
    // 2007 label.
    if (exportTypeCombo.getSelectedIndex() == 0) {
      frame.exportPointsMenuItem.setText(uimessageBundle.getString("export.points.as.excel.text"));
    } else {
      frame.exportPointsMenuItem.setText(uimessageBundle.getString("export.points.as.excel.2007"));
    }
    // Usage statistics are registered and the dialog closes only when storing preferences
    // succeeds.
    if (storeUserPrefs()) {
      RegisterUsageStatistics();
      thisWindowClosing(null);
    }
  }


  protected void jButtonCancelActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    thisWindowClosing(null);
  }


  protected void jButtonRestoreDefaultsActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    // ask the user before restoring the defaults
    int result = JOptionPane.showConfirmDialog(this, preferencesBundle.getString("sure.to.restore.all.preferences"), preferencesBundle.getString("restore.preferences.defaults"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    // A short pause before acting lets the confirm dialog clear from the screen.
    try {
      // sleep to allow the confirm dialog a bit of time to clear.
      Thread.sleep(200);
    } catch (InterruptedException e1) {
    
    }
    if (result == JOptionPane.YES_OPTION) {
      restoreDefaultPrefs();
      thisWindowClosing(null);
    }
  }


  protected void jButtonHelpActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    if (frame.m_oToolList == null) {
      MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
      return;
    }
    int index = 0;
    // The first visible pane is taken as the current one; if none is visible, index stays 0.
    for (int i = 0; i < panes.size(); i++) {
      JScrollPane pane = (JScrollPane)panes.get(i);
      if (pane != null && pane.isVisible()) {
        index = i;
        break;
      }
    }
    // Panes before currentPaneIndex belong to the dialog itself, not to a tool, so they get
    // general web help.
    if (index >= currentPaneIndex) {
      frame.getOnsetSystem().writeLoggingMessage("Show Help for Tool at list index " + (index - currentPaneIndex));
      // currentPaneIndex is the offset from a pane's index to its tool's index in the frame's tool
      // list, e.g. pane 5 with offset 3 maps to tool 2.
      index -= currentPaneIndex;
      // A mapped index outside the tool list falls back to general web help.
      if (index < 0 || frame.m_oToolList.size() <= index) {
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
        return;
      }
      OTool tool = (OTool)frame.m_oToolList.get(index);
      if (tool != null) {
        tool.showPreferencesHelp();
      }
    } else {
      MilebexFrame.showWebHelp(getHelpWebPage(),
                                 getCshIdentifier());
    }
  }


  protected void jButtonSetupAssistantActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    // The preferences sheet is closed before the setup assistant is shown.
    thisWindowClosing(null);
    SetupAssistant assistant =
        new SetupAssistant(frame, MessageFormat.format(
                           preferencesBundle.getString("0.setup.assistant"),
                           Brand.PRODUCT_NAME), true);
    assistant.setVisible(true);
  }

  protected void jButtonFileAssocHOBOActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    onsetSystem.writeLoggingMessage("Inside jButtonFileAssocHOBOActionPerformed");
    String msg = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_ASSOC_PROMPT_HOBO);
    String caption = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_ASSOC_TITLE_HOBO);
    String errMsg = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_ASSOC_ERROR);
    RegistryKey hobo, theRegKey;

    onsetSystem.writeLoggingMessage("Showing confirm dialog");
    int retVal = JOptionPane.showConfirmDialog(this, msg, caption, JOptionPane.YES_NO_OPTION);
    onsetSystem.writeLoggingMessage("Done with confirm dialog... retVal: " + retVal);
    if (retVal != JOptionPane.YES_OPTION) {
      return;
    }

    onsetSystem.writeLoggingMessage("Creating RegistryKey and Value");
    // The OnsetHOBOFile class key must already exist; if it cannot be opened, no extension is
    // associated with it.
    try {
      onsetSystem.writeLoggingMessage("openSubKey");
      hobo = Registry.HKEY_CLASSES_ROOT.openSubKey("OnsetHOBOFile");
      hobo.closeKey();
    } catch (RegistryException reg) {
      onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\OnsetHOBOFile");
      JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    String[] data = {".hobo", ".hob"};
    // Each extension is handled on its own, so a failure on one shows an error and the loop goes
    // on to the next.
    for (int i = 0; i < data.length; i++) {
      try {
        onsetSystem.writeLoggingMessage("openSubKey in loop: " + i);
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data[i], 4);
        // Setting the extension key's default value to the class name is what ties the extension
        // to that file class.
        theRegKey.setValue("", new RegStringValue(theRegKey, "", "OnsetHOBOFile"));
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
    // Project extensions are associated only when the OnsetProjFile class key can be opened; the
    // HOBO extensions set above stay set either way.
    try {
      onsetSystem.writeLoggingMessage("openSubKey for proj files");
      hobo = Registry.HKEY_CLASSES_ROOT.openSubKey("OnsetProjFile");
      hobo.closeKey();
    } catch (RegistryException reg) {
      onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\OnsetProjFile");
      JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    String[] projectExtensions = {".hproj", ".hpr"};

    for (int i = 0; i < projectExtensions.length; i++) {
      try {
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(projectExtensions[i], 4);
        theRegKey.setValue("", new RegStringValue(theRegKey, "", "OnsetProjFile"));
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + projectExtensions[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }


  protected void jButtonFileUnAssocHOBOActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    RegistryKey theRegKey;
    String msg = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_UNASSOC_PROMPT_HOBO);
    String caption = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_UNASSOC_TITLE_HOBO);
    String errMsg = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_ASSOC_ERROR);

    onsetSystem.writeLoggingMessage("Showing confirm dialog");
    int retVal = JOptionPane.showConfirmDialog(this, msg, caption, JOptionPane.YES_NO_OPTION);
    onsetSystem.writeLoggingMessage("Done with confirm dialog... retVal: " + retVal);
    if (retVal != JOptionPane.YES_OPTION) {
      return;
    }

    onsetSystem.writeLoggingMessage("Removing RegistryKeys for HOBO files");
    String[] data = {".hobo", ".hob", ".hproj", ".hpr"};
    for (int i = 0; i < data.length; i++) {
      try {
        onsetSystem.writeLoggingMessage("openSubKey in loop: " + i);
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data[i], 4);
        // Unassociating writes an empty default value rather than deleting the extension key.
        RegStringValue val = new RegStringValue(theRegKey, "", "");
        onsetSystem.writeLoggingMessage("Setting value: " + val.getData());
        theRegKey.setValue("", val);
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }


  protected void jButtonFileAssocDTFActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    onsetSystem.writeLoggingMessage("Inside jButtonFileAssocActionPerformed");
    String msg = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_ASSOC_PROMPT_DTF);
    String caption = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_ASSOC_TITLE_DTF);
    String errMsg = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_ASSOC_ERROR);
    RegistryKey hobo, theRegKey;

    onsetSystem.writeLoggingMessage("Showing confirm dialog");
    int retVal = JOptionPane.showConfirmDialog(this, msg, caption, JOptionPane.YES_NO_OPTION);
    onsetSystem.writeLoggingMessage("Done with confirm dialog... retVal: " + retVal);
    if (retVal != JOptionPane.YES_OPTION) {
      return;
    }

    onsetSystem.writeLoggingMessage("Creating RegistryKey and Value");
    try {
      onsetSystem.writeLoggingMessage("openSubKey");
      // The OnsetDTFFile class key must already exist before .dtf is pointed at it.
      hobo = Registry.HKEY_CLASSES_ROOT.openSubKey("OnsetDTFFile");
      hobo.closeKey();
    } catch (RegistryException reg) {
      onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\OnsetDTFFile");
      JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    String[] data = {".dtf"};
    for (int i = 0; i < data.length; i++) {
      try {
        onsetSystem.writeLoggingMessage("openSubKey in loop: " + i);
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data[i], 4);
        theRegKey.setValue("", new RegStringValue(theRegKey, "", "OnsetDTFFile"));
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }


  protected void jButtonFileUnAssocDTFActionPerformed(ActionEvent e) {
    if (blocked) { return; }
    onsetSystem.writeLoggingMessage("Inside jButtonFileAssocActionPerformed");
    String msg = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_UNASSOC_PROMPT_DTF);
    String caption = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_UNASSOC_TITLE_DTF);
    String errMsg = UIMessageLibrary.getMessage(UIMessageLibrary.FILE_ASSOC_ERROR);
    RegistryKey theRegKey;

    onsetSystem.writeLoggingMessage("Showing confirm dialog");
    int retVal = JOptionPane.showConfirmDialog(this, msg, caption, JOptionPane.YES_NO_OPTION);
    onsetSystem.writeLoggingMessage("Done with confirm dialog... retVal: " + retVal);
    if (retVal != JOptionPane.YES_OPTION) {
      return;
    }

    onsetSystem.writeLoggingMessage("Removing RegistryKeys for DTF files");
    String[] data = {".dtf"};
    for (int i = 0; i < data.length; i++) {
      try {
        onsetSystem.writeLoggingMessage("openSubKey in loop: " + i);
        theRegKey = Registry.HKEY_CLASSES_ROOT.openSubKey(data[i], 4);
        // The .dtf default value is emptied instead of removing the key, matching the HOBO
        // unassociation.
        RegStringValue val = new RegStringValue(theRegKey, "", "");
        theRegKey.setValue("", val);
        theRegKey.closeKey();
      } catch (RegistryException reg) {
        onsetSystem.writeLoggingMessage("Exception accessing HKEY_CLASSES_ROOT\\" + data[i]);
        JOptionPane.showMessageDialog(this, errMsg, preferencesBundle.getString("error"), JOptionPane.WARNING_MESSAGE);
      }
    }
  }
	JComboBox launchTypeCombo;
	JComboBox advancedCombo;
	private JComboBox plotOnReadoutCombo;
	JComboBox advancedOptionCombo;
	
	/**
	 * Sends one usage event per preference, grouped by preferences page, from the current state of
	 * the controls. Every control and the font type must already exist, since none is checked for
	 * null. Selections are read as indexes, so reordering any combo box's items changes what gets
	 * reported unless the matching cases here change too.
	 */
	protected void RegisterUsageStatistics()
	{
		// Index 0 counts as showing the launch screen, and any other index, including -1 for no
		// selection, counts as launching automatically.
		if( launchScreen.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchScreen", "LaunchShowLaunchScreen" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchScreen", "LaunchAutomatically" );
		
		// The launch-screen fill choice: index 0 means fill with current values.
		if( jLaunchContentsCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchScreenFill", "LaunchFillWithCurrent" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchScreenFill", "LaunchFillWithPrevious" );
		
		// channelLabelsCheckBox is reported as the setting that reuses the previous label at
		// launch.
		if( channelLabelsCheckBox.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchPreviousLabel", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchPreviousLabel", "No" );
		
		// The indexes 0 to 4 must follow the item order of jStartDefaultCombo. Any other index,
		// including -1, is reported as Unknown.
		switch( jStartDefaultCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "LastLaunch" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "Now" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "AtInterval" );
				break;
			case 3:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "Delayed" );
				break;
			case 4:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "Triggered" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "Unknown" );
				break;
				
		}
		// Only index 0 counts as the description, and every other index is reported as serial
		// number.
		if( defaultLaunchName.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "DefaultLaunchName", "Description" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "DefaultLaunchName", "SerialNumber" );
		
		// Only index 0 shows the save dialog, and every other index is reported as auto-save.
		if( autoSaveOnReadoutCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "SaveFile", "ShowSaveDialog" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "SaveFile", "AutoSave" );
		
		
		// Three readout plot choices, with any other index reported as Unknown.
		switch( jPlotAfterReadoutCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "PlotFile", "ShowPlotSetup" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "PlotFile", "AutoPlot" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "PlotFile", "DoNotPlot" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "PlotFile", "Unknown" );
				break;
		}
		if( askStopCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "AskToStopLogger", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "AskToStopLogger", "No" );
		
		// This reuses the PlotFile key under the open-file category, so it stays separate from the
		// readout setting above.
		if( autoPlotOnOpenCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralOpenFileTSO", "PlotFile", "ShowPlotSetup" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralOpenFileTSO", "PlotFile", "AutoPlot" );
		
		// The test is on index 1, not 0. Index 1 is reported as Text, and every other index,
		// including 0 and -1, is reported as Excel.
		if( exportTypeCombo.getSelectedIndex()==1 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "FileType", "Text" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "FileType", "Excel" );
		
		// channelCombo is reported as the column separator for exported data.
		switch( channelCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DataColumnSeparator", "Comma" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DataColumnSeparator", "Semicolon" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DataColumnSeparator", "Tab" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DataColumnSeparator", "Unknown" );
				break;
		}

		if( includeLineNumberColumn.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeLineNumberColumn", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeLineNumberColumn", "No" );

		// exportSettingsCheck is reported as including the plot title.
		if( exportSettingsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludePlotTitle", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludePlotTitle", "No" );

		if( alwaysShowFractionalSeconds.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AlwaysShowFractionalSeconds", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AlwaysShowFractionalSeconds", "No" );
	
		// includeHeaderCheck is reported as using separate date and time columns.
		if( includeHeaderCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "SeparateDateTimeColumns", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "SeparateDateTimeColumns", "No" );
		
		// fileAssociationsCheck is reported as the plain-text header style with no quotes or
		// commas and with properties in parentheses.
		if( fileAssociationsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NoQuotesCommasHeadingsPropsInParens", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NoQuotesCommasHeadingsPropsInParens", "No" );
		
		if( includeLoggerSN.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeLoggerSN", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeLoggerSN", "No" );
		
		if( includeSensorSNorLabel.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeSensorSNorLabel", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeSensorSNorLabel", "No" );
		
		// Export date order; the display date order further down uses its own combo with the same
		// three cases.
		switch( dateFormatChoice.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateFormat", "MonthDayYear" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateFormat", "DayMonthYear" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateFormat", "YearMonthDay" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateFormat", "Unknown" );
				break;
		}

		if( dateSeparatorChoice.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateSeparator", "Slash" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateSeparator", "Dash" );
		
		// comboBox is reported as the export time format, where index 0 means a 12-hour clock.
		if( comboBox.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "TimeFormat", "12Hr" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "TimeFormat", "24Hr" );
		
		// advancedCombo is reported as the format for positive numbers, with four thousands and
		// decimal separator pairs.
		switch( advancedCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "ThouCommaDecimalPoint" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "ThouSpaceDecimalComma" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "ThouPointDecimalComma" );
				break;
			case 3:	
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "ThouPointDecimalSpace" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "Unknown" );
				break;
		}
		
		// advancedOptionCombo is reported as the format for negative numbers.
		switch( advancedOptionCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NegNumberFormat", "MinusPreNumber" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NegNumberFormat", "MinusPostNumber" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NegNumberFormat", "NumberInParens" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NegNumberFormat", "Unknown" );
				break;
		}
		
		// The mode is reported only when auto-export is on. If neither radio button is selected,
		// the mode is reported as Unknown.
		if( autoExportCheck.isSelected() )
		{
			UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportTableData", "Yes" );
			if( autoExportSingleRadio.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportMode", "BypassDialogSaveSingle" );
			else if( autoExportMultiRadio.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportMode", "ShowDialog" );
			else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportMode", "Unknown" );
		}
		else	UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportTableData", "No" );
		
		if( includePlotDetails.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludePlotDetails", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludePlotDetails", "No" );
		
		
		// The field is typed as JPanel, so this casts it to ExportPreferencePanel. Any other panel
		// type throws ClassCastException.
		if( ((ExportPreferencePanel)exportPanel).getEnabledCheckBox().isSelected() )
		{
            UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "UseExportRules", "Yes" );
			// Each rule string produces its own event, in array order, so a rule that appears
			// twice is counted twice. A null entry is reported as Unknown rather than passed on.
			for( String s:((ExportPreferencePanel)exportPanel).getExportOrderPreferenceStringArray() )
			{
				if( s==null )
				{
					UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "ExportRule", "Unknown" );
				}
				else
				{
					UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "ExportRule", s );
				}
			}
		}
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "UseExportRules", "No" );
		
		// gridCheck is reported as the secure-data setting, not as a grid option.
		if( gridCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralSecureData", "SecureNode", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralSecureData", "SecureNode", "No" );
		
		UsageMonitor.trackCategorizedFeatureValue("PrefPlottingFont", "Size", m_iFONT_SIZE);
		// Spaces become underscores and the name is lowercased, so "Times New Roman" is reported
		// as "times_new_roman". A null m_FONT_TYPE throws here.
		UsageMonitor.trackCategorizedFeatureText("PrefPlottingFont", "Type", m_FONT_TYPE.replaceAll(" ", "_").toLowerCase() );
		// The match is exact, so Font.BOLD|Font.ITALIC (3) falls to StyleUnknown.
		switch(m_iFONT_STYLE)
		{
		case Font.PLAIN:
			UsageMonitor.trackCategorizedFeature("PrefPlottingFont", "StylePlain");	
			break;
		case Font.BOLD:
			UsageMonitor.trackCategorizedFeature("PrefPlottingFont", "StyleBold");
			break;
		case Font.ITALIC:
			UsageMonitor.trackCategorizedFeature("PrefPlottingFont", "StyleItalic");
			break;
		default:
			UsageMonitor.trackCategorizedFeature("PrefPlottingFont", "StyleUnknown");
			break;
		}
		// getRGB packs ARGB into a signed int, so the default opaque white is reported as
		// 0xFFFFFFFF, which is -1.
		UsageMonitor.trackCategorizedFeatureValue("PrefPlottingFont", "Color", m_FONT_Color.getRGB());
		
		// processorOnRadio is reported as using the same color for every series, and
		// differentColorsRadio as one color per series.
		if( processorOnRadio.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLine", "ColorMode", "UseSameColorForSeries" );
		else if( differentColorsRadio.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLine", "ColorMode", "UseDifferentColorForSeries" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingLine", "ColorMode", "Unknown" );
	
		// The line-rules key uses the PrefPlottingLines category, while the color mode above uses
		// PrefPlottingLine, so the two land in separate categories.
		if( useLineRulesCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLines", "UseLineRules", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingLines", "UseLineRules", "No" );
		
		if( useAxisRulesCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingValueAxis", "UseAxisRules", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingValueAxis", "UseAxisRules", "No" );
		
		if( detailsPaneCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLayout", "ShowDetailsPane", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingLayout", "ShowDetailsPane", "No" );

		if( pointsTableCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLayout", "ShowPointsTable", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingLayout", "ShowPointsTable", "No" );
		
		// processorEnableCheck is reported as using the sensor label in the points table and
		// details pane.
		if( processorEnableCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPointsTableDetailsPane", "UseSensorLabel", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPointsTableDetailsPane", "UseSensorLabel", "No" );
	
		if( dragSeriesCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPointsTableDetailsPane", "DragSeriesToPointOutsideRange", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPointsTableDetailsPane", "DragSeriesToPointOutsideRange", "No" );
		
		if( enableHorizontalGridlines.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingGridLines", "EnableHorizontalGridlines", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingGridLines", "EnableHorizontalGridlines", "No" );	
		
		if( enableVerticalGridlines.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingGridLines", "EnableVerticalGridlines", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingGridLines", "EnableVerticalGridlines", "No" );	
		
		if( selectAllChannelsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectAllDataSeries", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectAllDataSeries", "No" );

		if( internalEventsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectInternalEvents", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectInternalEvents", "No" );
		
		// autoDeselectCheck is reported as selecting the filter series instead of its source.
		if( autoDeselectCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectDAFilterInsteadofSource", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectDAFilterInsteadofSource", "No" );

		if( deriveFourLightOccupancyStateChannels.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "DeriveFourLightOccupancyStateChannels", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "DeriveFourLightOccupancyStateChannels", "No" );

		if( markAllPointsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "MarkAllPoints", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "MarkAllPoints", "No" );
		
		if( timeAxisLabelCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "LabelTimeAxis", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "LabelTimeAxis", "No" );
		
		if( labelsInLegendCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "UseSensorLabelsInLegend", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "UseSensorLabelsInLegend", "No" );
		
		// The undo limit is reported only when undo is enabled and the unlimited option is not
		// selected.
		if( enableUndoCheck.isSelected() )
		{
			UsageMonitor.trackCategorizedFeatureText("PrefPlottingUndoRedo", "EnableUndoRedo", "Yes" );
			// The undo size goes under PrefPlottingUnDo, which is a different category from
			// PrefPlottingUndoRedo. The spinner value is converted to text and parsed, so a value
			// that is not an integer, such as "5.0", makes parseInt throw NumberFormatException.
			if( unlimitedRadio.isSelected() )UsageMonitor.trackCategorizedFeature("PrefPlottingUnDo", "Unlimited" );
			else UsageMonitor.trackCategorizedFeatureValue("PrefPlottingUnDo", "Limited", Integer.parseInt(undoSizeSpinner.getValue().toString()) );
		}
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingUndoRedo", "EnableUndoRedo", "No" );
		

		// Index 0 is US and every other index is SI.
		if( defaultUnitSystem.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplayUnits", "DefaultUnitSystem", "US" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplayUnits", "DefaultUnitSystem", "SI" );
		
		switch( dateFormatCombo.getSelectedIndex() )
		{
		case 0:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateFormat", "MonthDayYear" );
			break;
		case 1:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateFormat", "DayMonthYear" );
			break;
		case 2:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateFormat", "YearMonthDay" );
			break;
		default:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateFormat", "Unknown" );
			break;	
		}
		
		if( dateSeparatorCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateSeparator", "Slash" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateSeparator", "Dash" );
		
		// Index 0 is a two-digit year, and every other index is a four-digit year.
		if( yearFormatCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplayYear", "YearFormat", "TwoDigit" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplayYear", "YearFormat", "FourDigit" );
		
		if( timeFormatCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplayTime", "TimeFormat", "12Hr" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplayTime", "TimeFormat", "24Hr" );
		
		// sort order: 0 logger default, 1 enabled series, 2 label, 3 measurement; direction 0 is ascending
		switch(m_iSERIES_SORT_ORDER)
		{
		// Only the label and measurement orders have a direction. Logger default and
		// enabled-series ignore m_iSERIES_SORT_DIRECTION.
		case 0:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "LoggerDefault" );
			break;
		case 1:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "EnabledSeries" );
			break;
		case 2:
			// Any nonzero direction is reported as descending.
			if( m_iSERIES_SORT_DIRECTION == 0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "LabelAscending" );
			else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "LabelDescending" );
			break;
		case 3:
			if( m_iSERIES_SORT_DIRECTION == 0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "MeasurementAscending" );
			else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "MeasurementDescending" );
			break;
		default:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "Unknown" );
			break;
		}
		
		if( m_bDERIVED_BELOW_SOURCE )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "DerivedBelowSource", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "DerivedBelowSource", "No" );
		
		// These battery series flags come from the protected fields, not from controls, so they
		// report whatever values were last stored there.
		if( m_bSHOW_BATT_CHAN )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "BatteryLoggedShowLogOption", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "BatteryLoggedShowLogOption", "No" );
		
		if( m_bBATT_CHAN_LAST )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "BatteryOrderInLastPosition", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "BatteryOrderInLastPosition", "No" );
	}

    JLabel channelTypeLabel;

    public void showFontColorChooser()
    {
        //Set up the dialog that the button brings up.
        Color newColor;
        // A null result means the chooser was cancelled, so the current color is kept.
        if ((newColor = JColorChooser.showDialog(this,
            uimessageBundle.getString("choose.color"),
            m_FONT_Color)) != null)
        {
            m_FONT_Color = newColor;
            fontColorPanel.setColor(newColor);
        }
    }

    public void showLineColorChooser()
    {
        //Set up the dialog that the button brings up.
        Color newColor;
        // Cancelling returns null and leaves m_LINE_COLOR and the panel unchanged.
        if ((newColor = JColorChooser.showDialog(this,
            uimessageBundle.getString("choose.series.color"),
            m_LINE_COLOR)) != null)
        {
            m_LINE_COLOR = newColor;
            lineColorPanel.setColor(newColor);
        }
    }

    /**
     * Adds a line rule built from the current size, style and color controls. It refuses with a
     * message, returning false, if a rule for seriesType already exists, so there is at most one
     * rule per series type.
     */
    public boolean addRuleToLinesRules(
        int seriesType)
    {
        OLineRule rule;
        int i;
        for (i = 0; i < m_LINE_RULES.size(); i++)
        {
            rule = (OLineRule) m_LINE_RULES.get(i);
            if (rule.getSeriesType() == seriesType)
            {
                //Rule already exists so exit.
                JOptionPane.showMessageDialog(this,
                    preferencesBundle.getString("rule.already.exists.for.thi.series"));
                return false;
            }
        }
        // decode the selected line size combo box
        int lineSize = ((Integer) lineSizeCombo.getSelectedItem()).intValue();
        Color lineColor = lineColorPanel.getColor();
        // The style is stored as the combo index, and bindLineRules restores it with
        // setSelectedIndex.
        int lineStyle = lineStyleCombo.getSelectedIndex();
        rule = new OLineRule(seriesType,
            lineSize, lineStyle, lineColor);
        // Add the rule
        m_LINE_RULES.add(rule);

        // The scroll bar is forced visible once a rule exists. deleteLineRule disables it again
        // when the list becomes empty.
        lineRulesScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        lineRulesScroll.getVerticalScrollBar().setEnabled(true);
        return true;
    }

    /**
     * Adds an axis rule for the chosen family. A family id of -1 means a custom family, typed by
     * name and unit label. Duplicates are rejected with a message and false is returned.
     * Duplicates are compared by family and unit text, case-insensitively, between custom and
     * built-in rules, and by family id between two built-in rules.
     */
    public boolean addRuleToAxisRules(
        ChannelFamilyValue item)
    {

        int familyType = item.getFamilyId();
        String customFamily = customFamilyField.getText();
        String customUnitType = axisLabelField.getText();

        OAxisRule rule;
        int i;
        for (i = 0; i < m_AXIS_RULES.size(); i++)
        {
            rule = (OAxisRule) m_AXIS_RULES.get(i);

            // The new rule is custom. Each existing rule is turned into family and unit text,
            // either its own custom strings or the bundle entries, so the comparison is
            // text-based.
            if (familyType == -1)
            {
                String tempFamily;
                String tempLabel;

                if (rule.getFamilyType() == -1)
                {
                    tempFamily = rule.getCustomFamily();
                    tempLabel = rule.getCustomUnitType();
                }
                else
                {
                    tempFamily = channelsFamiliesBundle.getString(Integer.toString(rule.getFamilyType()));
                    // Unit-type bundle keys have the form "<familyId>.<unitIndex>". Example:
                    // family 3 with unit 1 gives the key "3.1".
                    tempLabel = channelsUnitTypesBundle.getString(Integer.toString(rule.getFamilyType())
                        + "." + Integer.toString(rule.getUnitIndex()));
                }

                if (tempFamily.equalsIgnoreCase(customFamily)
                    && tempLabel.equalsIgnoreCase(customUnitType))
                {
                    //Rule already exists for this Family so exit.
                    JOptionPane.showMessageDialog(this,
                        preferencesBundle.getString("rule.already.exists.for.this.series.family"));
                    return false;
                }
            }
            else
            {
                if (rule.getFamilyType() == -1)
                {
                    String tempFamily = rule.getCustomFamily();
                    String tempLabel = rule.getCustomUnitType();

                    // This overwrites customFamily and customUnitType with the bundle text of the
                    // selected built-in family and unit. The comparison is against the stored
                    // custom rule's text.
                    customFamily = channelsFamiliesBundle.getString(Integer.toString(familyType));
                    int unitIndex = axisUnitCombo.getSelectedIndex();
                    customUnitType =
                        channelsUnitTypesBundle.getString(Integer.toString(familyType)
                        + "."
                        + Integer.toString(unitIndex));

                    if (tempFamily.equalsIgnoreCase(customFamily)
                        && tempLabel.equalsIgnoreCase(customUnitType))
                    {
                        //Rule already exists for this Family so exit.
                        JOptionPane.showMessageDialog(this,
                            preferencesBundle.getString("rule.already.exists.for.this.series.family"));
                        return false;
                    }

                }
                else
                {
                    if (rule.getFamilyType() == familyType)
                    {
                        //Rule already exists for this Family so exit.
                        JOptionPane.showMessageDialog(this,
                            preferencesBundle.getString("rule.already.exists.for.this.series.family"));
                        return false;
                    }
                }
            }
        }
        //Add Axis Rule
        if (familyType == -1)
        {
            String tempFamily;
            String tempLabel;

            tempFamily = customFamilyField.getText();
            tempLabel = axisLabelField.getText();
            String customSeriesType = customFamilyField.getText();

            // Spinner values are parsed through their string form. A min greater than max is not
            // rejected here.
            double min = (new Double(axisMinSpinner.getValue().toString())).doubleValue();
            double max = (new Double(axisMaxSpinner.getValue().toString())).doubleValue();
            rule = new OAxisRule(-1, tempFamily, customSeriesType, min, max, tempLabel);
            m_AXIS_RULES.add(rule);
        }
        else
        {
            // A built-in family gets one rule per channel type it contains. An empty type list
            // adds no rule, but true is still returned.
            int famId = item.getFamilyId();
            ArrayList channelTypes = item.getChannelTypes();
            for (int i2 = 0; i2 < channelTypes.size(); i2++)
            {
                int seriesType = ((Integer) channelTypes.get(i2)).intValue();
                double min = (new Double(axisMinSpinner.getValue().toString())).doubleValue();
                double max = (new Double(axisMaxSpinner.getValue().toString())).doubleValue();
                ArrayList array;
                int unitTypeIndex = -1;
                // familyChannelTypes must hold an entry for this item, or this throws. The unit
                // index stays -1 when the family has no unit entries.
                if ((array = (ArrayList) familyChannelTypes.get(item)).size() > 0)
                {
                    unitTypeIndex = axisUnitCombo.getSelectedIndex();
                }
                rule = new OAxisRule(famId, seriesType, min, max, unitTypeIndex);
                m_AXIS_RULES.add(rule);
            }

        }

        axisRulesScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        axisRulesScroll.getVerticalScrollBar().setEnabled(true);
        return true;
    }

    /**
     * Takes a Boolean that must be non-null, since it is unboxed on every use.
     */
    void setLineRulesEnabled(Boolean enable)
    {
        lineRulesPanel.setEnabled(enable.booleanValue());
        setComponentsEnabled(lineRulesPanel.getComponents(),
            enable.booleanValue());
        lineRulesPanel.revalidate();

        channelTypeLabel.setEnabled(enable.booleanValue());
        channelTypeCombo.setEnabled(enable.booleanValue());
        decimalLabel.setEnabled(enable.booleanValue());
        lineSizeCombo.setEnabled(enable.booleanValue());
        lineStyleLabel.setEnabled(enable.booleanValue());
        lineStyleCombo.setEnabled(enable.booleanValue());
        lineColorLabel.setEnabled(enable.booleanValue());
        lineColorPanel.setEnabled(enable.booleanValue());
        chooseLineColorButton.setEnabled(enable.booleanValue());
        addLineRuleButton.setEnabled(enable.booleanValue());
        if (!enable.booleanValue())
        {
            lineRulesScroll.getVerticalScrollBar().setEnabled(false);
        }
        else
        {
            lineRulesScroll.getVerticalScrollBar().setEnabled(true);
        }

        useLineRulesCheck.revalidate();
        channelTypeLabel.revalidate();
        channelTypeCombo.revalidate();
        decimalLabel.revalidate();
        lineSizeCombo.revalidate();
        lineStyleLabel.revalidate();
        lineStyleCombo.revalidate();
        lineColorLabel.revalidate();
        lineColorPanel.revalidate();
        chooseLineColorButton.revalidate();
        addLineRuleButton.revalidate();
    }

    final void setAxisRulesEnabled(Boolean enable)
    {
        axisRulesPanel.setEnabled(enable.booleanValue());
        setComponentsEnabled(axisRulesPanel.getComponents(),
            enable.booleanValue());
        axisRulesPanel.revalidate();

        axisFamilyLabel.setEnabled(enable.booleanValue());
        axisFamilyCombo.setEnabled(enable.booleanValue());
        axisCustomLabel.setEnabled(enable.booleanValue());
        customFamilyField.setEnabled(enable.booleanValue());
        afterLaunchLabel.setEnabled(enable.booleanValue());
        axisMinSpinner.setEnabled(enable.booleanValue());
        axisMinLabel.setEnabled(enable.booleanValue());
        axisMaxSpinner.setEnabled(enable.booleanValue());
        axisMaxLabel.setEnabled(enable.booleanValue());
        axisUnitCombo.setEnabled(enable.booleanValue());
        axisLabelField.setEnabled(enable.booleanValue());
        addAxisRuleButton.setEnabled(enable.booleanValue());
        axisRulesScroll.setEnabled(enable.booleanValue());
        axisRulesScroll.getVerticalScrollBar().setEnabled(enable.booleanValue());

        axisFamilyLabel.revalidate();
        axisFamilyCombo.revalidate();
        axisCustomLabel.revalidate();
        customFamilyField.revalidate();
        afterLaunchLabel.revalidate();
        axisMinSpinner.revalidate();
        axisMinLabel.revalidate();
        axisMaxSpinner.revalidate();
        axisMaxLabel.revalidate();
        axisUnitCombo.revalidate();
        axisLabelField.revalidate();
        addAxisRuleButton.revalidate();
        axisRulesScroll.revalidate();
    }

    /**
     * Enables the size radios and spinner only while undo is enabled. The radio selections come
     * from the stored "Unlimited_Size" and "Limited_Size" preferences, with defaults false and
     * true, not from the current buttons.
     */
    private void updateSizeLimitControls()
    {
        boolean enableUndo = enableUndoCheck.isSelected();
        boolean unlimited = unlimitedRadio.isSelected();
        boolean limited = limitedSizeRadio.isSelected();
        unlimited = m_ChangeListenerNode.getBoolean("Unlimited_Size", false);
        limited = m_ChangeListenerNode.getBoolean("Limited_Size", true);

        if (enableUndo)
        {
            unlimitedRadio.setEnabled(true);
            limitedSizeRadio.setEnabled(true);
            undoSizeSpinner.setEnabled(true);
            unlimitedRadio.revalidate();
            limitedSizeRadio.revalidate();
            undoSizeSpinner.revalidate();
        }
        else
        {
            unlimitedRadio.setEnabled(false);
            limitedSizeRadio.setEnabled(false);
            undoSizeSpinner.setEnabled(false);
            unlimitedRadio.revalidate();
            limitedSizeRadio.revalidate();
            undoSizeSpinner.revalidate();
        }

        // With undo off, both radios are cleared, but the final two lines reselect them from the
        // stored values.
        if (!enableUndo)
        {
            if (unlimited)
            {
                unlimitedRadio.setSelected(false);
                unlimitedRadio.revalidate();
            }
            if (limited)
            {
                limitedSizeRadio.setSelected(false);
                limitedSizeRadio.revalidate();
            }
        }
        else if (enableUndo && unlimited && !limited)
        {
            undoSizeSpinner.setEnabled(false);
            undoSizeSpinner.revalidate();
        }
        else if (enableUndo && !unlimited && limited)
        {
            undoSizeSpinner.setEnabled(true);
            undoSizeSpinner.revalidate();
        }
        unlimitedRadio.setSelected(unlimited);
        limitedSizeRadio.setSelected(limited);
    }

    /**
     * Recursively sets the enabled state on the given components and all their descendants.
     * Children that are not JComponents are skipped, along with their subtrees.
     */
    final void setComponentsEnabled(Component[] comp, boolean flag)
    {
        JComponent c;
        for (int i = 0; i < comp.length; i++)
        {
            if (comp[i] != null && comp[i] instanceof JComponent)
            {
                c = (JComponent) comp[i];
                c.setEnabled(flag);
                setComponentsEnabled(c.getComponents(), flag);
                c.revalidate();
            }
        }
    }

    /**
     * Appends a display row holding the channel, size, style, color and a delete button, taken
     * from the current control values. The flag sets the enabled state of the row's widgets.
     */
    public void addLineRuleRow(boolean bUseSeriesColor)
    {
        JLabel channelLabel;
        JPanel rulesRowPanel;
        JPanel colorsubPanel;
        JLabel lineSizeLabel;
        JLabel lineStyleString;

        rulesRowPanel = new JPanel(new GridLayout(1, 5));
        rulesRowPanel.setOpaque(false);
        rulesRowPanel.setEnabled(bUseSeriesColor);

        JButton deleteButton = new JButton(preferencesBundle.getString("delete"));
        deleteButton.setEnabled(bUseSeriesColor);
        // The action command is the index this row will occupy in lineRulesPanel, which is the
        // current child count. deleteLineRule relies on this value matching the row's position.
        deleteButton.setActionCommand(Integer.toString(lineRulesPanel.getComponents().length));
        deleteButton.addActionListener(
            new DeleteLineRuleListener(this));
        JPanel deletePanel = new JPanel();
        deletePanel.setName("deletePanel");
        deletePanel.setOpaque(false);
        deletePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 1, 1));
        deletePanel.add(deleteButton, 0);

        colorsubPanel = new JPanel();
        colorsubPanel.setLayout(new GridLayout(1, 1));
        colorsubPanel.setOpaque(false);
        colorsubPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 8, 1));

        OColoredPanel cpanel = new OColoredPanel();
        cpanel.setEnabled(bUseSeriesColor);
        Color color = lineColorPanel.getColor();
        cpanel.setColor(color);
        colorsubPanel.add(cpanel);
        String itemStr = channelTypeCombo.getSelectedItem().toString();
        channelLabel = new JLabel("   " + itemStr);
        channelLabel.setEnabled(bUseSeriesColor);
        lineSizeLabel = new JLabel(lineSizeCombo.getSelectedItem().toString());
        lineSizeLabel.setEnabled(bUseSeriesColor);
        lineStyleString = new JLabel(lineStyleCombo.getSelectedItem().toString());
        lineStyleString.setEnabled(bUseSeriesColor);

        rulesRowPanel.add(channelLabel);
        rulesRowPanel.add(lineSizeLabel);
        rulesRowPanel.add(lineStyleString);
        rulesRowPanel.add(colorsubPanel);
        rulesRowPanel.add(deletePanel);
        lineRulesPanel.add(rulesRowPanel);
        lineRulesPanel.revalidate();
    }

    public void addAxisRuleRow(boolean bCustomRule)
    {
        JLabel familyLabel;
        JPanel rulesRowPanel;
        JPanel deletePanel;

        rulesRowPanel = new JPanel(new GridLayout(1, 5));
        rulesRowPanel.setOpaque(false);

        JButton deleteButton = new JButton(preferencesBundle.getString("delete"));
        // The action command is the index this row will get in axisRulesPanel. deleteAxisRule
        // decrements it for later rows when an earlier row is removed.
        deleteButton.setActionCommand(Integer.toString(axisRulesPanel.getComponents().length));

        deleteButton.addActionListener(
            new DeleteAxisRuleListener(this));
        deletePanel = new JPanel();
        deletePanel.setOpaque(false);
        deletePanel.add(deleteButton);
        deletePanel.setName("deletePanel");

        double minValue = (new Double(axisMinSpinner.getValue().toString())).doubleValue();
        double maxValue = (new Double(axisMaxSpinner.getValue().toString())).doubleValue();
        String fullName = " ";
        String itemStr;

        if (bCustomRule)
        {
            itemStr = customFamilyField.getText();
            fullName = " " + axisLabelField.getText();
        }
        else
        {
            itemStr = axisFamilyCombo.getSelectedItem().toString();

            // When no unit is selected, the label column shows a single space.
            if (axisUnitCombo.getSelectedItem() != null)
            {
                fullName = axisUnitCombo.getSelectedItem().toString();
            }
        }

        familyLabel = new JLabel("   " + itemStr);
        JLabel minLabel = new JLabel(Double.toString(minValue));
        JLabel maxLabel = new JLabel(Double.toString(maxValue));
        JLabel labelLabel = new JLabel(fullName);

        rulesRowPanel.add(familyLabel);
        rulesRowPanel.add(minLabel);
        rulesRowPanel.add(maxLabel);
        rulesRowPanel.add(labelLabel);
        rulesRowPanel.add(deletePanel);

        axisRulesPanel.add(rulesRowPanel);
        axisRulesPanel.revalidate();
        //Reset spinners
        axisMinSpinner.setValue(new Double(10.00));
        axisMaxSpinner.setValue(new Double(100.00));

    }

    /**
     * Row indices are positions in lineRulesPanel, and m_LINE_RULES is removed at ruleRow - 1, so
     * one panel child is expected to come before the first rule row. Example: a delete command of
     * "3" removes the panel child at index 3 and the list entry at index 2.
     */
    public void deleteLineRule(int ruleRow)
    {
        // The following for loop is to cache and re-label the
        // delete buttons for all subsequent rules
        for (int pcnt = ruleRow + 1; pcnt < lineRulesPanel.getComponentCount(); pcnt++)
        {
            JPanel p = (JPanel) lineRulesPanel.getComponent(pcnt);
            Component cc = p.getComponent(p.getComponentCount() - 1);

            // Only rows whose last child is named "deletePanel" carry a delete button. Other
            // children are skipped and keep their position.
            if ((cc.getName() != null) && cc.getName().equals("deletePanel"))
            {
                JPanel delPanel = (JPanel) p.getComponent(p.getComponentCount() - 1);
                JButton delButton = (JButton) delPanel.getComponent(0);
                String strRuleRow = delButton.getActionCommand();
                int intRuleRow =
                    (Integer.parseInt(strRuleRow));
                intRuleRow--;
                delButton.setActionCommand(Integer.toString(intRuleRow));
            }
        }

        //Delete Ruleas from m_LINE_RULES
        m_LINE_RULES.remove(ruleRow - 1);
        //Delete rule from lineRulesPanel
        lineRulesPanel.remove(ruleRow);
        lineRulesPanel.revalidate();
        lineRulesPanel.repaint();
        if (m_LINE_RULES.isEmpty())
        {
            lineRulesScroll.getVerticalScrollBar().setEnabled(false);
        }
    }

    /**
     * Same indexing as deleteLineRule. axisRuleRow is a position in axisRulesPanel, and the
     * matching m_AXIS_RULES entry is at axisRuleRow - 1. One rule row per list entry must hold, or
     * later deletes remove the wrong entry.
     */
    public void deleteAxisRule(int axisRuleRow)
    {
        // The following for loop is to cache and re-label the
        // delete buttons for all subsequent rules
        for (int pcnt = axisRuleRow + 1; pcnt < axisRulesPanel.getComponentCount(); pcnt++)
        {
            JPanel p = (JPanel) axisRulesPanel.getComponent(pcnt);
            Component cc = p.getComponent(p.getComponentCount() - 1);

            if ((cc.getName() != null) && cc.getName().equals("deletePanel"))
            {
                JPanel delPanel = (JPanel) p.getComponent(p.getComponentCount() - 1);
                JButton delButton = (JButton) delPanel.getComponent(0);
                String strRuleRow = delButton.getActionCommand();
                int intRuleRow =
                    (Integer.parseInt(strRuleRow));
                intRuleRow--;
                delButton.setActionCommand(Integer.toString(intRuleRow));
            }
        }

        //Delete Ruleas from m_AXIS_RULES
        m_AXIS_RULES.remove(axisRuleRow - 1);
        //Delete rule from AxisRulesPanel
        axisRulesPanel.remove(axisRuleRow);
        axisRulesPanel.revalidate();
        axisRulesPanel.repaint();
        if (m_AXIS_RULES.isEmpty())
        {
            axisRulesScroll.getVerticalScrollBar().setEnabled(false);
        }
    }

    /**
     * Rebuilds the rule rows by pushing each stored rule back through the editing controls and
     * then calling addLineRuleRow. This leaves the controls showing the last rule's values and
     * sets m_LINE_COLOR to it.
     */
    public void bindLineRules()
    {
        int index;
        for (index = 0; index < m_LINE_RULES.size(); index++)
        {
            int seriesType = ((OLineRule) m_LINE_RULES.
                get(index)).getSeriesType();
            int lineLWidth = ((OLineRule) m_LINE_RULES.
                get(index)).getLineSize();

            int lineStyle = ((OLineRule) m_LINE_RULES.
                get(index)).getLineStyle();
            Color lineColor = ((OLineRule) m_LINE_RULES.get(index)).getLineColor();
            int s_type = seriesType;
            String name =
                channelsBundle.getString(Integer.toString(seriesType));
            ChannelTypeValue item =
                new ChannelTypeValue(s_type, name);

            // Selection only takes effect if the combo finds an equal ChannelTypeValue, which
            // depends on that class's equals.
            channelTypeCombo.setSelectedItem(item);
            lineSizeCombo.setSelectedItem(lineLWidth);
            lineStyleCombo.setSelectedIndex(Integer.valueOf(lineStyle));

            lineColorPanel.setColor(lineColor);
            m_LINE_COLOR = lineColor;

            addLineRuleRow(m_bUSE_SAME_SERIES_COLOR);
        }
    }

    /**
     * Rebuilds axis rule rows through the editing controls. Built-in families get one row per
     * family, even though addRuleToAxisRules stored one rule per channel type. Later rules of the
     * same family are logged and skipped.
     */
    public void bindAxisRules()
    {
        int index;
        Double bMin = Double.valueOf(0.0);
        Double bMax = Double.valueOf(0.0);
        String name;

        Set familyTypes = new HashSet();
        for (index = 0; index < m_AXIS_RULES.size(); index++)
        {
            int familyType = ((OAxisRule) m_AXIS_RULES.
                get(index)).getFamilyType();

            if (familyType == -1)
            {
                String customFamily = ((OAxisRule) m_AXIS_RULES.
                    get(index)).getCustomFamily();
                String customSeriesType = ((OAxisRule) m_AXIS_RULES.
                    get(index)).getCustomSeriesType();
                String customUnitType = ((OAxisRule) m_AXIS_RULES.
                    get(index)).getCustomUnitType();
                bMin = ((OAxisRule) m_AXIS_RULES.get(index)).getBoundMin();
                bMax = ((OAxisRule) m_AXIS_RULES.get(index)).getBoundMax();

                int fType = familyType;
                // Custom rules use family type -1, so the bundle must contain a "-1" key, or
                // getString throws.
                name = channelsFamiliesBundle.getString(Integer.toString(familyType));
                ChannelFamilyValue item =
                    new ChannelFamilyValue(fType, name);

                axisFamilyCombo.setSelectedItem(item);
                customFamilyField.setText(customSeriesType);
                axisLabelField.setText(customUnitType);

                axisMinSpinner.setValue(bMin);
                axisMaxSpinner.setValue(bMax);
                //Add Axis Rule Row(s)
                addAxisRuleRow(true);
            }
            else
            {
                // Only the first stored rule of a family supplies its bounds and unit for the
                // displayed row.
                if (familyTypes.contains(familyType))
                {
                    this.onsetSystem.writeLoggingMessage("Family Type Already Inserted!");
                }
                else
                {
                    int seriesType = ((OAxisRule) m_AXIS_RULES.
                        get(index)).getSeriesType();
                    bMin = ((OAxisRule) m_AXIS_RULES.get(index)).getBoundMin();
                    bMax = ((OAxisRule) m_AXIS_RULES.get(index)).getBoundMax();

                    int unitTypeIndex = ((OAxisRule) m_AXIS_RULES.
                        get(index)).getUnitIndex();
                    int fType = familyType;

                    name = channelsFamiliesBundle.getString(Integer.toString(familyType));
                    ChannelFamilyValue item =
                        new ChannelFamilyValue(fType, name);
                    // The family's unit items are loaded before selection so that the saved unit
                    // index can be applied to axisUnitCombo.
                    loadFamilyItems(item);
                    axisFamilyCombo.setSelectedItem(item);
                    axisMinSpinner.setValue(bMin);
                    axisMaxSpinner.setValue(bMax);

                    // A unit index of -1 means the family had no units when the rule was added, so
                    // the unit combo is left as it is.
                    if (unitTypeIndex != -1)
                    {
                        axisUnitCombo.setSelectedIndex(unitTypeIndex);
                    }
                    //Add Axis Rules
                    addAxisRuleRow(false);
                    familyTypes.add(familyType);
                }
            }
        }
    }
    //Interface interaction methods

    protected void deviceRadioButtonStateChanged()
    {
        JCheckBox temp;
        if (deviceOffRadio.isSelected())
        {
            comPortsCheckBox.setEnabled(false);
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = commPortBoxes.get(comCount);
                temp.setEnabled(false);
            }
            deviceApplyButton.setEnabled(false);
            comPortsCheckBox.setForeground(new Color(161, 161, 146));
            deviceDefaultCheckBox.setEnabled(true);
        }
        else if (deviceFilterRadio.isSelected())
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = commPortBoxes.get(comCount);
                String portName = temp.getText();

                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
            if (commPortBoxes.size() > 0)
            {
                deviceApplyButton.setEnabled(true);
            }
            deviceDefaultCheckBox.setEnabled(false);
            comPortsCheckBox.setEnabled(true);
            comPortsCheckBox.setForeground(Color.black);
        }
        else
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = commPortBoxes.get(comCount);
                String portName = temp.getText();

                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
            if (commPortBoxes.size() > 0)
            {
                deviceApplyButton.setEnabled(true);
            }
            comPortsCheckBox.setEnabled(true);
            comPortsCheckBox.setForeground(Color.black);
            deviceDefaultCheckBox.setEnabled(true);
        }
    }

    /**
     * index records the first selected box and state records whether a second one is selected.
     * Every branch re-enables boxes by their presence in allCommPorts, and only while Filter or
     * All is selected.
     */
    public void updateComPorts()
    {
        int index = -1;
        boolean state = false;
        JCheckBox temp;
        for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
        {
            temp = commPortBoxes.get(comCount);
            if (temp.isSelected() && index == -1)
            {
                index = comCount;
            }
            else if (temp.isSelected())
            {
                state = true;
            }
        }
        if (state && (deviceFilterRadio.isSelected() || deviceAllRadio.isSelected()))
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = commPortBoxes.get(comCount);
                String portName = temp.getText();

                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
        }
        else if (!state && index >= 0 && (deviceFilterRadio.isSelected() || deviceAllRadio.isSelected()))
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = commPortBoxes.get(comCount);
                String portName = temp.getText();

                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
        }
        else if (!state && commPortBoxes.size() > 0 && (deviceFilterRadio.isSelected() || deviceAllRadio.isSelected()))
        {
            for (int comCount = 0; comCount < commPortBoxes.size(); comCount++)
            {
                temp = commPortBoxes.get(comCount);
                String portName = temp.getText();
                if (allCommPorts.contains(portName))
                {
                    temp.setEnabled(true);
                }
                else
                {
                    temp.setEnabled(false);
                }
            }
        }
    }

    protected void alarmPlotsRadioButtonStateChanged()
    {
        if (alarmPlotsEnabledRadio.isSelected())
        {
        }
        else if (alarmPlotsDisabledRadio.isSelected())
        {
        }
    }

    //Help callback method
    public String getHelpWebPage()
    {
        // Builds a relative path using the platform file separator. Example on Unix:
        // "<app>/CSH/csh-preferences.htm".
        String dirSep = System.getProperty("file.separator");
        String csh_path = HOBOware.getApplicationName() + dirSep + "CSH" + dirSep + "csh-preferences.htm";
        return (csh_path);
    }

    //Help callback method.
    public String getCshIdentifier()
    {
        return "Preferences";
    }

   boolean firstShow = true;
   private JComboBox plotAfterReadoutCombo;

   /** Check boxes of the processors; unchecked ones are blocked. */
   ArrayList processorBoxes = new ArrayList();

   /** Check box for showing the splash screen. */
   private JCheckBox beltarixDetailsCheck;

   /** Radio button specifying use of log interval preset.
    */
   private JRadioButton logPresetRadio;

   /** Radio button specifying use of connection interval preset.
    */
   private JRadioButton connPresetRadio;


   /** HOBOware Pro Check box to open the collection engine.
    */
   private JCheckBox ceOpenCheck;

   /** HOBOware Pro Check box to enable CE on Boot.
    */
   private JCheckBox ceOnBootCheck;

   /** HOBOware Pro: Check box to enable repeating row flash in table.
    */
   private JCheckBox repeatCheck;

   /** Input field for SMTP server address.
    */
   JTextField emailAddressField;

   /** Input field for logged-in email account.
    */
   JTextField domainField;
   boolean dbSettingsChanged = false;

   /** Keys of the default alarm actions.
    */
   private ArrayList defaultActionKeys;

   /** Whether BeltaRix data delivery is enabled.
    */
   private boolean changesApplied;

   /** Stores values chosen in preferences in the preference nodes.
    *  @return false if a BeltaRix setting is rejected
    */
   protected boolean storeUserPrefs() {

      onsetSystem.writeLoggingMessage("storeUserPrefs - Default datafile dir: " +
        m_GeneralNode.get("data_directory",strDATA_DIRECTORY));

      int exportFileType;
      int exportSeparator;

      // Encoding
      String userEncoding;

      boolean lineNumbers;
      boolean plotTitle;
      boolean includeMillisec;
      boolean withoutQuotes;
      boolean splitDateTime;
      int exportDateFormatIndex;
      int exportDateSeparatorIndex;
      int exportTimeFormatIndex;
      boolean loggerSn;
      boolean sensorSn;
      boolean autoExport;
      boolean autoExportMulti;
      boolean autoExportSingle;
      boolean plotDetails;
      int groupSeparator;
      int decimalSeparator;
      boolean labelsInLegend;
      int negNumberFormat;
      int dateFormatIndex;
      int dateSeparatorIndex;
      int dateSeparator;
      int yearFormatIndex;
      int timeFormatIndex;
      boolean usUnits;
      int launchContentsIndex;
      int launchTypeIndex;

      boolean showBatteryChannel;
      boolean batteryChannelIsLast;
      boolean derivedBelowSource;
      int sortOrderInt;
      int sortDirectionInt;

      boolean askSave;
      boolean askStop;
      boolean closeStatus;
      boolean showDevices;
      boolean showSplash;
      boolean scroll;
      boolean speedyRead;
      int deviceType;
      boolean slowSerial;
      String commPort = "";
      String commPortDisable = "";
      String networkLoggers = "";
      int networkTimeout;
      int pointsIndex;
      boolean updateAllComponents;
      boolean showEvents;
      boolean hideDerived;
      boolean showLightAndOcc;
      int fontStyleIndex;
      String fontFamily;
      int fontSize;
      Color fontColor;
      boolean useChannelLabels;

      int lastTab = 0;

      boolean enableMonthView;
      boolean observationPoints;
      Object maxSensorsValue;
      boolean missingPreset;
      Object maxObservationDaysValue;
      long missingPresetValue;
      long missingIntervalValue;
      long oldMissingIntervalValue;
      boolean alarmsOnPlots;
      boolean alarmRefAsLine;
      boolean alarmRefAsInterval;

      // Undo Redo:
      boolean useUndoRedo;
      boolean unlimitedSize;
      boolean limitedSize;
      int undoRedoSize;

      String blockedProcessors;

      // BELTARIX
      long connIntervalValue;
      Object logIntervalItem;
      Object connIntervalItem;
      long formTimeoutValue;

      // Log interval longs
      long logIntervalValue;
      int readSpeed;

      String strSMTPPort;
      int iSMTPPort;

      // Units
      usUnits = true;
      if (defaultUnitSystem.getSelectedIndex() != 0) {
         usUnits = false;
      }

      // Export File Type
      switch (exportTypeCombo.getSelectedIndex()) {
         case 0:
            exportFileType = 0;
            break;
         case 1:
            exportFileType = 1;
            break;
         default:
            exportFileType = 0;
      }

      // CSV Separator
      switch (channelCombo.getSelectedIndex()) {
         case 0:
            exportSeparator = ',';
            break;
         case 1:
            exportSeparator = ';';
            break;
         case 2:
            exportSeparator = '\t';
            break;
         default:
            exportSeparator = 0;
      }

      // CSV Encoding
      switch (encodingChoice.getSelectedIndex()) {
         case 0:
            if (OnsetSystem.isMacintosh()) {
               userEncoding = "MacRoman";
            }
            else {
               userEncoding = "Cp1252";
            }
            break;
         case 1:
            userEncoding = "utf-8";
            break;
         default:
            userEncoding = "utf-8";
      }

      lineNumbers = includeLineNumberColumn.isSelected();
      plotTitle = this.exportSettingsCheck.isSelected();
      includeMillisec = alwaysShowFractionalSeconds.isSelected();
      withoutQuotes = fileAssociationsCheck.isSelected();
      splitDateTime = includeHeaderCheck.isSelected();

      // Date Format Combo box
      exportDateFormatIndex = dateFormatChoice.getSelectedIndex();

      // Date Format Separator
      exportDateSeparatorIndex = dateSeparatorChoice.getSelectedIndex();

      // Export Time Format
      exportTimeFormatIndex = comboBox.getSelectedIndex();

      // Include Logger Serial Number
      loggerSn = includeLoggerSN.isSelected();

      // Include Sensor Serial Number
      sensorSn = includeSensorSNorLabel.isSelected();

      // Auto Export Options
      autoExport = autoExportCheck.isSelected();
      autoExportMulti = autoExportMultiRadio.isSelected();
      autoExportSingle = autoExportSingleRadio.isSelected();

      // Include Plot Details:
      plotDetails = includePlotDetails.isSelected();

      // Number Group Separator
      groupSeparator = m_iGROUP_SEPARATOR;

      // Decimal separator
      decimalSeparator = m_iDECIMAL_SEPARATOR;

      // Negative number format
      negNumberFormat = m_iNEG_NUMBER_FORMAT;

      // Labels in plot legend
      labelsInLegend = labelsInLegendCheck.isSelected();

      dateFormatIndex = dateFormatCombo.getSelectedIndex();

      dateSeparatorIndex = dateSeparatorCombo.getSelectedIndex();
      switch(dateSeparatorIndex) {
         case 0:
            dateSeparator = '/';
            break;
         case 1:
            dateSeparator = '-';
            break;
         default:
            dateSeparator = '/';
            break;
      }
      yearFormatIndex = yearFormatCombo.getSelectedIndex();
      timeFormatIndex = timeFormatCombo.getSelectedIndex();

      launchContentsIndex = jLaunchContentsCombo.getSelectedIndex();
      launchTypeIndex = jStartDefaultCombo.getSelectedIndex();

      useChannelLabels = this.channelLabelsCheckBox.isSelected();

      sortOrderInt = displaySeriesPanel.getSortOrderInt();

      sortDirectionInt = displaySeriesPanel.getSortDirectionInt();

      derivedBelowSource = displaySeriesPanel.getDerivedBelowSource();

      showBatteryChannel = displaySeriesPanel.getShowBatteryChannel();

      batteryChannelIsLast = displaySeriesPanel.getBatteryChannelIsLast();

      askSave = askSaveCheck.isSelected();
      askStop = askStopCheck.isSelected();
      closeStatus = closeStatusCheck.isSelected();
      showDevices = jDeviceSelectionOff.isSelected();
      showSplash = jShowSplashCheck.isSelected();
      scroll = dragSeriesCheck.isSelected();
      speedyRead = deviceDefaultCheckBox.isSelected();

      if (deviceOffRadio.isSelected()) {
         deviceType = 1;
      }
      else {
         if (deviceFilterRadio.isSelected()) {
            deviceType = 2;
         }
         else {
            deviceType = 3;
         }
      }

      slowSerial = !comPortsCheckBox.isSelected();

      // Check which com ports were enabled or disabled
      JCheckBox temp;
      for (int i = 0; i < commPortBoxes.size(); i++) {
         temp = commPortBoxes.get(i);
         if (temp.isSelected()) {
            if (commPort.length() == 0) {
               commPort = commPort + temp.getText();
            }
            else {
               commPort = commPort + ";" + temp.getText();
            }
         }
         else {
            if (commPortDisable.length() == 0) {
               commPortDisable = commPortDisable + temp.getText();
            }
            else {
               commPortDisable = commPortDisable + ";" + temp.getText();
            }
         }
      }

      // Store list of enabled network loggers
      if (MilebexFrame.ENABLE_TCP) {
         PreferencesDialog$TCPAddressPanel temp2;
         for (int i = 0; i < selectedDevices.size(); i++) {
            temp2 = (PreferencesDialog$TCPAddressPanel)selectedDevices.get(i);
            temp2 = (PreferencesDialog$TCPAddressPanel)selectedDevices.get(i);
            String strAddress = temp2.addressField.getText();
            temp2 = (PreferencesDialog$TCPAddressPanel)selectedDevices.get(i);
            int iPort = ((Number)temp2.portSpinner.getValue()).intValue();
            networkLoggers = networkLoggers + strAddress + ":" + iPort + "|";
         }
      }

      networkTimeout = networkTimeoutSlider.getValue();

      // Auto Update Timing
      pointsIndex = jComboPoints.getSelectedIndex();

      // Do update all components?
      updateAllComponents = jRadioDashed.isSelected();

      // Show events on plot
      showEvents = internalEventsCheck.isSelected();

      // Hide derived channels on deselect
      hideDerived = autoDeselectCheck.isSelected();

      // Show light and occupancy channels
      showLightAndOcc = deriveFourLightOccupancyStateChannels.isSelected();

      // Font Style
      fontStyleIndex = fontStyleCombo.getSelectedIndex();

      // Font Color
      fontColor = m_FONT_Color;

      // Font Type
      fontFamily = (String)fontFamilyCombo.getSelectedItem();

      // Font Size
      fontSize = ((Integer)fontSizeCombo.getSelectedItem()).intValue();

      for (int i = 0; i < panes.size(); i++) {
         if (((JScrollPane)panes.get(i)).isVisible()) {
            lastTab = i;
            break;
         }
      }

      // Units
      if (m_GeneralNode.getBoolean("us_units", true) != usUnits) {
         m_ParentFrame.setUnitIconExternally(usUnits);
      }

      // Plot Export Preferences
      m_GeneralNode.putInt("export_file_type", exportFileType);
      m_GeneralNode.putBoolean("export_excel_text", false);
      m_GeneralNode.putInt("export_separator", exportSeparator);
      m_GeneralNode.putBoolean("export_line_numbers", lineNumbers);
      m_GeneralNode.putBoolean("export_plot_title", plotTitle);
      m_GeneralNode.putBoolean("include_millsec", includeMillisec);
      m_GeneralNode.putBoolean("export_without_quotes", withoutQuotes);
      m_GeneralNode.putBoolean("export_split_date_time", splitDateTime);
      m_GeneralNode.putBoolean("export_logger_sn", loggerSn);
      m_GeneralNode.putBoolean("export_sensor_sn", sensorSn);
      m_GeneralNode.putInt("export_date_format", exportDateFormatIndex);
      m_GeneralNode.putInt("export_date_separator", exportDateSeparatorIndex);
      m_GeneralNode.putInt("export_time_format", exportTimeFormatIndex);

      // Number Preferences
      m_GeneralNode.putInt("group_separator", groupSeparator);
      log.trace("Storing GROUP_SEPARATOR as: " + groupSeparator);
      m_GeneralNode.putInt("decimal_separator", decimalSeparator);
      m_GeneralNode.putInt("negative_number_format", negNumberFormat);

      // Auto export preferences
      m_GeneralNode.putBoolean("auto_export", autoExport);
      m_GeneralNode.putBoolean("include_plot_details", plotDetails);
      m_GeneralNode.putBoolean("auto_export_multi", autoExportMulti);
      m_GeneralNode.putBoolean("auto_export_single", autoExportSingle);

      // Labels in Legend preference
      m_GeneralNode.putBoolean("LABELS_IN_LEGEND", labelsInLegend);

      // Use channel labels preference
      m_GeneralNode.putBoolean("use_channel_labels", useChannelLabels);

      // Data File Encoding
      m_GeneralNode.put(DATA_ENCODING, userEncoding);
      m_GeneralNode.putInt(DATA_ENCODING_INDEX,encodingChoice.getSelectedIndex());

      // Times and Dates Preferences
      m_GeneralNode.putInt("date_format", dateFormatIndex);
      m_GeneralNode.putInt("year_format", yearFormatIndex);
      m_GeneralNode.putInt("time_format", timeFormatIndex);
      m_GeneralNode.putInt("date_separator", dateSeparator);
      m_GeneralNode.putInt("launch_contents", launchContentsIndex);
      m_GeneralNode.putInt("launch_type", launchTypeIndex);
      m_GeneralNode.putBoolean("show_batt_chan", showBatteryChannel);
      m_GeneralNode.putBoolean("batt_chan_last", batteryChannelIsLast);
      m_GeneralNode.putInt("series_sort_order", sortOrderInt);
      m_GeneralNode.putInt("series_sort_direction", sortDirectionInt);
      m_GeneralNode.putBoolean("derived_below_source", derivedBelowSource);

      if (MilebexFrame.ENABLE_SERIAL) {

         // Tools Settings
         m_GeneralNode.putBoolean("slow_serial", slowSerial);
         m_GeneralNode.put("comm_port", commPort);
         m_GeneralNode.put("comm_port_disable", commPortDisable);
         m_GeneralNode.putInt("devicetype_sel", deviceType);
      }

      if (MilebexFrame.ENABLE_TCP) {
         m_GeneralNode.put("network_loggers", networkLoggers);
         m_GeneralNode.putInt("network_timeout", networkTimeout);
      }

      // Other Settings
      m_GeneralNode.putBoolean("ask_save", askSave);
      m_GeneralNode.putBoolean("ask_stop", askStop);
      m_GeneralNode.putBoolean("close_status", closeStatus);
      m_GeneralNode.putBoolean("show_devices", showDevices);
      m_GeneralNode.putBoolean("show_splash", showSplash);
      m_GeneralNode.putBoolean("scroll", scroll);
      m_GeneralNode.putBoolean("speedy_read", speedyRead);

      if (frame.getOLogger() != null && frame.getOLogger() instanceof OLoggerUSB &&
         OnsetSystem.getPlatform() == 3) {
         readSpeed = (speedyRead ? 3 : 4);
         ((OLoggerUSB)(frame.getOLogger())).setReadSpeed((byte)readSpeed);
         if (((OLoggerUSB)(frame.getOLogger())).getBaseStationPID() == 0xa04) {
            ((OLoggerUSB)(frame.getOLogger())).setReadSpeed((byte)4);
         }
      }
      else if (frame.getOLogger() != null && frame.getOLogger() instanceof OLoggerOSER) {
         ((OLoggerOSER)(frame.getOLogger())).setReadSpeed(slowSerial);
      }

      // Auto Update Preferences
      m_GeneralNode.putInt("update_check_interval", pointsIndex);
      m_GeneralNode.putBoolean("update_all_components", updateAllComponents);
      m_GeneralNode.putBoolean("show_events", showEvents);

      m_GeneralNode.putBoolean("hide_derived", hideDerived);
      m_GeneralNode.putBoolean("show_light_and_occ", showLightAndOcc);

      ExportPreferencePanel tempPanel = (ExportPreferencePanel)(exportPanel);
      JCheckBox tempCheckBox = tempPanel.getEnabledCheckBox();

      // Export order preferences
      m_GeneralNode.putBoolean("use_export_ordering", tempCheckBox.isSelected());
      m_GeneralNode.put("export_ordering", tempPanel.getExportOrderPreference());

      // Font Preferences
      if (fontSize != m_iFONT_SIZE) {
         m_ChangeListenerNode.putInt("font_size", fontSize);
      }
      m_ChangeListenerNode.putInt("font_style", fontStyleIndex);
      m_ChangeListenerNode.putInt("font_color", fontColor.getRGB());
      m_ChangeListenerNode.put("font_type", fontFamily);

      // Maximum real time plots spinner value
      maxSensorsValue = maxSensorsSpinner.getValue();

      int maxRealTimePlots = 20;
      try {
         maxRealTimePlots = Integer.parseInt(maxSensorsValue.toString());
      }
      catch (NumberFormatException ex) {
         OSwingUtilities.printStackTrace(ex, onsetSystem);
      }

      m_ChangeListenerNode.putInt("maximum_real_timePlots", maxRealTimePlots);

      // Maximum Number of Observation Days Preference
      maxObservationDaysValue = groupSpinner.getValue();
      int maxObservationDays = 7;
      try {
         maxObservationDays = Integer.parseInt(maxObservationDaysValue.toString());
      }
      catch (NumberFormatException ex) {
         OSwingUtilities.printStackTrace(ex, onsetSystem);
      }

      m_ChangeListenerNode.putInt("maximum_number_of_observation_days", maxObservationDays);

      // Enable Month View Preference
      enableMonthView = dateFormatCheck.isSelected();
      m_ChangeListenerNode.putBoolean("enable_month_view", enableMonthView);

      // Display Observation points in real-time plots preference
      observationPoints = jCheckOP.isSelected();
      m_ChangeListenerNode.putBoolean("display.real.time.plots.observation.points", observationPoints);

      // Enable "Show alarm reference range on real-time plots" preference
      alarmsOnPlots = alarmRefRangeBox.isSelected();
      m_ChangeListenerNode.putBoolean("show.alarms.on.real.time.plots", alarmsOnPlots);

      // Show alarm reference point as line
      alarmRefAsLine = alarmPlotsEnabledRadio.isSelected();
      m_ChangeListenerNode.putBoolean("show.alarm.reference.point.as.line", alarmRefAsLine);

      alarmRefAsInterval = alarmPlotsDisabledRadio.isSelected();
      m_ChangeListenerNode.putBoolean("show.alarm.reference.point.as.interval", alarmRefAsInterval);

      // Line Rules
      String newLineRule;
      newLineRule = "";
      for (int i = 0; i < m_LINE_RULES.size(); i++) {
         newLineRule += Integer.toString(((OLineRule)m_LINE_RULES.get(i)).getSeriesType()) + ",";
         newLineRule += Integer.toString(((OLineRule)m_LINE_RULES.get(i)).getLineSize()) + ",";
         newLineRule += Integer.toString(((OLineRule)m_LINE_RULES.get(i)).getLineStyle()) + ",";
         newLineRule += Integer.toString(((OLineRule)m_LINE_RULES.get(i)).getLineColor().getRGB()) + ",";
         newLineRule += "|";
      }

      m_ChangeListenerNode.put("line_rules", newLineRule);
      m_ChangeListenerNode.putBoolean("use_lines_rules", useLineRulesCheck.isSelected());

      String newAxisRule;
      newAxisRule = "";
      for (int i = 0; i < m_AXIS_RULES.size(); i++) {
         newAxisRule += Integer.toString(((OAxisRule)m_AXIS_RULES.get(i)).getFamilyType()) + ",";
         newAxisRule += Integer.toString(((OAxisRule)m_AXIS_RULES.get(i)).getSeriesType()) + ",";
         newAxisRule += Double.toString(((OAxisRule)m_AXIS_RULES.get(i)).getBoundMin()) + ",";
         newAxisRule += Double.toString(((OAxisRule)m_AXIS_RULES.get(i)).getBoundMax()) + ",";
         newAxisRule += Integer.toString(((OAxisRule)m_AXIS_RULES.get(i)).getUnitIndex()) + ",";
         newAxisRule += ((OAxisRule)m_AXIS_RULES.get(i)).getCustomFamily() + ",";
         newAxisRule += ((OAxisRule)m_AXIS_RULES.get(i)).getCustomSeriesType() + ",";
         newAxisRule += ((OAxisRule)m_AXIS_RULES.get(i)).getCustomUnitType() + ",";
         newAxisRule += "|";
      }

      m_ChangeListenerNode.put("axis_rules", newAxisRule);
      m_ChangeListenerNode.putBoolean("use_axis_rules", useAxisRulesCheck.isSelected());

      // Undo Redo
      useUndoRedo = enableUndoCheck.isSelected();
      m_ChangeListenerNode.putBoolean("use_undo_redo", useUndoRedo);
      unlimitedSize = unlimitedRadio.isSelected();
      m_ChangeListenerNode.putBoolean("Unlimited_Size", unlimitedSize);
      limitedSize = limitedSizeRadio.isSelected();
      m_ChangeListenerNode.putBoolean("Limited_Size", limitedSize);
      undoRedoSize = Integer.parseInt(undoSizeSpinner.getValue().toString());
      m_ChangeListenerNode.putInt("undo_redo_size", undoRedoSize);

      // Last Selected Tab preference
      m_GeneralNode.putInt("last_tab", lastTab);

      // Dialog prompt preferences
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 501,
         !dialog501Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 928,
         !autoPlotCheck.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 922,
         !autoSaveCheck.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 924,
         !dialog924Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 925,
         !batteryDisabledCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 926,
         !batteryPowerTooLowCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 927,
         !batteryEnabledCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 923,
         !delayInPastCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 937,
         !delayPastCapCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 938,
         !dialog938Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 912,
         !awaitingDelayCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 914,
         !awaitingTriggerCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 931,
         !dialog931Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 919,
         !dialog919Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 416,
         !dialog416Check.isSelected());

      // Blocked processors are the unchecked ones
      blockedProcessors = "";
      JCheckBox processorBox;
      for (int i = 0; i < processorBoxes.size(); i++) {
         processorBox = (JCheckBox)processorBoxes.get(i);
         if (!processorBox.isSelected()) {
            blockedProcessors = blockedProcessors + processorBox.getText() + "|";
         }
      }
      m_GeneralNode.put("blocked_processors", blockedProcessors);

      // Plot Options
      m_GeneralNode.putBoolean("time_axis_label", timeAxisLabelCheck.isSelected());
      m_GeneralNode.putBoolean("show_details_pane", detailsPaneCheck.isSelected());
      m_GeneralNode.putBoolean("show_points_table", pointsTableCheck.isSelected());
      m_GeneralNode.putBoolean("show_launch_screen", launchScreen.getSelectedIndex() == 0);
      m_GeneralNode.putBoolean("sn_at_launch", defaultLaunchName.getSelectedIndex() == 1);
      m_GeneralNode.putBoolean("auto_plot_on_open", autoPlotOnOpenCombo.getSelectedIndex() == 1);
      m_GeneralNode.putBoolean("auto_save_on_readout", autoSaveOnReadoutCombo.getSelectedIndex() == 1);
      m_GeneralNode.putInt("plot_after_readout", jPlotAfterReadoutCombo.getSelectedIndex());
      m_GeneralNode.putBoolean("select_all_chans", selectAllChannelsCheck.isSelected());
      m_GeneralNode.putBoolean("mark_all_points", markAllPointsCheck.isSelected());
      m_GeneralNode.putBoolean("enable_horiz_grid", enableHorizontalGridlines.isSelected());
      m_GeneralNode.putBoolean("enable_vert_grid", enableVerticalGridlines.isSelected());
      m_GeneralNode.putBoolean("USE_LABEL_IN_NAME", processorEnableCheck.isSelected());
      m_GeneralNode.putBoolean("use_same_series_color", processorOnRadio.isSelected());

      // Tools Preferences
      if (Milebex.isLiteVersion()) {
         m_GeneralNode.putBoolean("sign_files", false);
      }
      else {
         m_GeneralNode.putBoolean("sign_files", gridCheck.isSelected());
         frame.infoLabel.setVisible(gridCheck.isSelected());
         frame.repaint();
      }

      // BeltaRix Log Interval
      if (HOBOware.isHNMEnabled()) {
         if (logPresetRadio.isSelected()) {
            logIntervalItem = logIntervalCombo.getSelectedItem();
            logIntervalValue = ((Long)channelColors.get(logIntervalItem)).longValue();
         }
         else {
            // translate log interval into ms
            logIntervalValue = 1000L * this.logIntervalPanel.getInterval();

            // complain if they selected something below 1 min
            if (logIntervalValue < 60000) {
               JOptionPane.showMessageDialog(this,
                  MessageFormat.format(preferencesBundle.getString("logging.interval.1.minute.or.higher"),new Object[] {Brand.PRODUCT_DESCRIPTOR}),
                  preferencesBundle.getString("error"),
                  JOptionPane.WARNING_MESSAGE);
               return false;
            }
         }

         m_GeneralNode.putLong("beltarix_log_int", logIntervalValue);

         // BeltaRix Connection Interval
         if (connPresetRadio.isSelected()) {
            connIntervalItem = connIntervalCombo.getSelectedItem();
            connIntervalValue = ((Long)channelColors.get(connIntervalItem)).longValue();
         }
         else {
            // translate connection interval into ms
            // complain if they selected something below 2 minutes
            connIntervalValue = 1000L * this.connIntervalPanel.getInterval();
            if (connIntervalValue < 120000) {
               JOptionPane.showMessageDialog(this,
                  MessageFormat.format(preferencesBundle.getString("connection.interval.2.minutes.or.higher"),new Object[] {Brand.PRODUCT_DESCRIPTOR}),
                  preferencesBundle.getString("error"),
                  JOptionPane.WARNING_MESSAGE);

               return false;
            }
         }


         if (logIntervalValue * 2 > connIntervalValue) {
            JOptionPane.showMessageDialog(this,
               preferencesBundle.getString("connection.interval.at.least.twice.as.long.as.logging.interval"),
               preferencesBundle.getString("error"),
               JOptionPane.WARNING_MESSAGE);
            return false;
         }

         // Is the user name blank?
         if (authRequiredCheck.isSelected()) {
            if (domainField.getText().isEmpty()) {
               // If the user wants to continue, we'll allow it
               String strMsg = UIMessageLibrary.getMessage(UIMessageLibrary.BELTARIX_EMAIL_AUTHORIZATION_SETTING);
               String title = UIMessageLibrary.getMessage(UIMessageLibrary.BELTARIX_EMAIL_AUTHORIZATION_SETTING_TITLE);
               int iAnswer = ODialog.showSuperConfirmDialog(m_ParentFrame, strMsg, title,
               416, 0, 2);
               if (iAnswer != JOptionPane.OK_OPTION) {
                  return false;
               }
            }
         }

         try {
            sharingPanel.validateForm();
         }
         catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
               OSwingUtilities.reformatUIString(ex.getMessage(), 60),
               preferencesBundle.getString("error"),
               JOptionPane.WARNING_MESSAGE);

            return false;
         }


         m_GeneralNode.putBoolean("beltarix_log_preset", logPresetRadio.isSelected());
         m_GeneralNode.putBoolean("beltarix_conn_preset", connPresetRadio.isSelected());
         m_GeneralNode.putLong("beltarix_conn_int", connIntervalValue);

         // Form timeout
         boolean bEndPreset = this.endPresetsPanel.isPreset();
         m_GeneralNode.putBoolean("beltarix_form_timeout_preset", bEndPreset);

         if (bEndPreset) {
            formTimeoutValue = ((PresetsCustomPanel.PresetEntry)endPresetsPanel.getComboBoxPresets().getSelectedItem()).getValue().longValue();
         }
         else {
            formTimeoutValue = (long)(this.endTimePanel.getValueInSeconds() * 1000.0);
            if (formTimeoutValue == 255000) {
               // if they chose 255 seconds we allow it but change it internally to 256 seconds
               formTimeoutValue = 256000;
            }
         }

         m_GeneralNode.putLong("beltarix_form_timeout", formTimeoutValue);

         missingPreset = this.missingPresetPanel.isPreset();
         m_GeneralNode.putBoolean("beltarix_missing_preset", missingPreset);
         if (missingPreset) {
            missingPresetValue = ((PresetsCustomPanel.PresetEntry)missingPresetPanel.getComboBoxPresets().getSelectedItem()).getValue().longValue();
            missingIntervalValue = missingPresetValue;
         }
         else {
            missingIntervalValue = (long)(this.missingIntervalPanel.getValueInSeconds() * 1000.0);
         }

         oldMissingIntervalValue = m_GeneralNode.getLong("beltarix_missing_int", lngBELTARIX_MISSING_INT);
         m_GeneralNode.putLong("beltarix_missing_int", missingIntervalValue);

         if (oldMissingIntervalValue != missingIntervalValue && Milebex.getServiceInterface() != null) {
            // tell the collection engine that the missing interval changed
            try {
               OnsetCEMBServer server = (OnsetCEMBServer)(Milebex.getServiceInterface().getManagementObject());
               server.missingIntervalChanged(m_GeneralNode.getLong("beltarix_missing_int", lngBELTARIX_MISSING_INT));
            }
            catch (Exception ex) {
               onsetSystem.writeLoggingMessage("Notifying CE of Missing interval change failed: " + ex.getMessage());
            }
         }

         m_GeneralNode.putBoolean("beltarix_ce_open", ceOpenCheck.isSelected());

         // Enable CE on Boot
         m_bBELTARIX_CE_ON_BOOT = ceOnBootCheck.isSelected();
         m_GeneralNode.putBoolean("beltarix_ce_on_boot", m_bBELTARIX_CE_ON_BOOT);

         // Form Flash Preference
         m_bBELTARIX_ENABLE_ROW_FLASH = repeatCheck.isSelected();
         m_GeneralNode.putBoolean("beltarix_enable_row_flash", m_bBELTARIX_ENABLE_ROW_FLASH);

         m_bBELTARIX_SHOW_NEW_DEVICE_POPUP = alarmCheck.isSelected();
         m_GeneralNode.putBoolean("beltarix_show_new_device_popup", m_bBELTARIX_SHOW_NEW_DEVICE_POPUP);

         m_GeneralNode.put("beltarix_smtp", emailAddressField.getText());

         // An empty port field falls back to the default port
         strSMTPPort = smtpPortField.getText();
         iSMTPPort = strSMTPPort.isEmpty() ? iBELTARIX_SMTP_PORT : Integer.parseInt(strSMTPPort);
         m_GeneralNode.putInt("beltarix_smtp_port", iSMTPPort);

         m_GeneralNode.put("beltarix_from_address", fromAddressField.getText());
         m_GeneralNode.putBoolean("beltarix_smtp_ssl", this.autoLoginCheck.isSelected());
         m_GeneralNode.putBoolean("beltarix_requires_auth", authRequiredCheck.isSelected());
         m_GeneralNode.put("beltarix_email_user", domainField.getText());
         m_GeneralNode.put("beltarix_email_password", String.valueOf(emailPasswordField.getPassword()));
         m_GeneralNode.put("beltarix_email_test", new String(emailTestField.getText()));

         m_GeneralNode.putBoolean("beltarix_add_defaults",
            accountEnableCheck.isEnabled() && accountEnableCheck.isSelected());

         m_GeneralNode.put("beltarix_default_action1","");
         m_GeneralNode.put("beltarix_default_action2","");
         m_GeneralNode.put("beltarix_default_action3","");

         StaticAlarmActionPanel panel;
         Component[] components = this.accountPanel.getComponents();

         if (this.defaultActionKeys != null) {
            this.defaultActionKeys.clear();
         }
         else {
            this.defaultActionKeys = new ArrayList();
         }

         if (components.length > 0 && components[0] instanceof StaticAlarmActionPanel) {
               panel = (StaticAlarmActionPanel)components[0];
            panel.formToData();


            m_GeneralNode.put("beltarix_default_action1", StaticAlarmActionPanel.getKey(panel.getActionType()));
            m_GeneralNode.put("beltarix_default_recipient1", panel.getRecipient());
            m_GeneralNode.putInt("beltarix_default_clear1", panel.getClearMode());
            this.defaultActionKeys.add(StaticAlarmActionPanel.getKey(panel.getActionType()));
         }
         if (components.length > 1 && components[1] instanceof StaticAlarmActionPanel) {
               panel = (StaticAlarmActionPanel)components[1];

            panel.formToData();

            m_GeneralNode.put("beltarix_default_action2", StaticAlarmActionPanel.getKey(panel.getActionType()));
            m_GeneralNode.put("beltarix_default_recipient2", panel.getRecipient());
            m_GeneralNode.putInt("beltarix_default_clear2", panel.getClearMode());
            this.defaultActionKeys.add(StaticAlarmActionPanel.getKey(panel.getActionType()));
         }
         if (components.length > 2 && components[2] instanceof StaticAlarmActionPanel) {
               panel = (StaticAlarmActionPanel)components[2];

            panel.formToData();

            m_GeneralNode.put("beltarix_default_action3", StaticAlarmActionPanel.getKey(panel.getActionType()));
            m_GeneralNode.put("beltarix_default_recipient3", panel.getRecipient());
            m_GeneralNode.putInt("beltarix_default_clear3", panel.getClearMode());
            this.defaultActionKeys.add(StaticAlarmActionPanel.getKey(panel.getActionType()));
         }

         if (this.dbSettingsChanged) {
            boolean override = this.dbOverrideCheck.isSelected();
            m_GeneralNode.putBoolean("beltarix_sb_override", override);
            String tempUser;
            String tempPassword;

            if (override) {
               tempUser = this.dbUserField.getText();
               tempPassword = new String(this.dbPasswordField.getPassword());

               // try to encrypt the db password being stored into properties
               StringEncrypter encrypter;
               String DES_ENCRYPTION_SCHEME = "DES";
               String SECRET_KEY = "REPLACE_WITH_DB_ENCRYPTION_KEY";
               try {
                  encrypter = new StringEncrypter(DES_ENCRYPTION_SCHEME, SECRET_KEY);
                  tempPassword = encrypter.encrypt(tempPassword);
               }
               catch (StringEncrypter.EncryptionException ex) {
               }
            }
            else {
               tempUser = strBELTARIX_DB_USER;
               tempPassword = strBELTARIX_DB_PASSWORD;
            }

            // if the usernames are different, store new username; if not - leave it alone
            if (!m_strBELTARIX_DB_USER.equals(tempUser)) {
               try {
                  storeStringInPropsFile("db.user", tempUser,
                     onsetSystem, getClass());
               }
               catch (Exception ex) {
                  // this isn't a showstopper
                  OSwingUtilities.printStackTrace(ex, onsetSystem);

                  JOptionPane.showMessageDialog(this,
                     preferencesBundle.getString("error.storing.changed.value.for.database.user"),
                     preferencesBundle.getString("error"),
                     JOptionPane.WARNING_MESSAGE);
               }
            }

            // if the passwords are different, store new password; if not - leave it alone
            if (!m_strBELTARIX_DB_PASSWORD.equals(tempPassword)) {
               try {
                  storeStringInPropsFile("db.password", tempPassword,
                     onsetSystem, getClass());
               }
               catch (Exception ex) {
                  // this isn't a showstopper
                  OSwingUtilities.printStackTrace(ex, onsetSystem);

                  JOptionPane.showMessageDialog(this,
                     preferencesBundle.getString("error.storing.changed.value.for.database.password"),
                     preferencesBundle.getString("error"),
                     JOptionPane.WARNING_MESSAGE);
               }
            }
         }
         else {
            System.out.println("advance prefs have NOT changed");
         }

         Map data = sharingPanel.formToData();
         Object value;

         // populate the properties
         Set keys = data.keySet();
         for (Iterator it = keys.iterator(); it.hasNext(); ) {
            String key = (String)it.next();
            value = data.get(key);
            if (value instanceof Boolean) {
               m_GeneralNode.putBoolean(key, (Boolean)value);
            }
            else {
               m_GeneralNode.put(key, (String)value);
            }
         }

         sharingPanel.reactToPrefChanges();

         m_GeneralNode.putBoolean(USE_DEFAULT_TIME_ZONE,advancedCheck.isSelected());
         m_GeneralNode.putDouble(DEFAULT_TIME_ZONE_OFFSET,(Double)(advancedSpinner.getValue()));
         m_GeneralNode.put(DEFAULT_TIME_ZONE_ID,OSwingUtilities.getCustomTimeZoneID((Double)(advancedSpinner.getValue())));


         sharingPanel.isBeltaRixViewerEnabled();

         changesApplied = sharingPanel.isBeltaRixDataDeliveryEnabled();

         if (changesApplied) {
            sharingPanel.getDataDeliveryRate();
            sharingPanel.useDataDeliveryEmail();
            sharingPanel.useDataDeliveryFTP();
            sharingPanel.useDataDeliveryLocal();
         }
      }

      // initialize the usage tracking properties
      if (jSendMetricsCheck.isSelected()) {
         m_GeneralNode.putInt("usage_tracking_enable_new", iUsageTrackingEnabled);
         UsageMonitor.startMonitor();
      }
      else {
         m_GeneralNode.putInt("usage_tracking_enable_new", iUsageTrackingDisabled);
         UsageMonitor.stopMonitor();
      }

      storeToolsPrefs();

      storeOpenPrefNodes();

      frame.applyUserPrefs(m_GeneralNode);

      return true;
   }

    
    /**
     * Clears every preference node, then each tool's and processor's own prefs, and only then
     * reapplies prefs to the frame so it sees the emptied values. A BackingStoreException or
     * IllegalStateException stops at the node that failed, leaving the rest uncleared and nothing
     * reapplied.
     */
    protected void restoreDefaultPrefs() {
	try {
	    //clear Milebex's preferences
	    m_GeneralNode.clear();
	    m_LastLaunchNode.clear();
	    m_Dialogs.clear();
	    m_ChangeListenerNode.clear();
	    clearToolsPrefs();
	    clearProcessorPrefs();
	    // After the clears the key is absent, so this passes the fallback true and the unit icon
	    // is reset to US units.
	    m_ParentFrame.setUnitIconExternally(m_GeneralNode.getBoolean("us_units", true));
	    frame.applyUserPrefs(frame.getPreferences());
	    onsetSystem.writeLoggingMessage("Restored default prefs");
	}
	catch (BackingStoreException ex) {
	    OSwingUtilities.printStackTrace(ex, onsetSystem);
	}
	catch (IllegalStateException ex) {
	    OSwingUtilities.printStackTrace(ex, onsetSystem);
	}
    }
    
        
    /**
     * Calls OTool.getPreferencesPanel for each tool and adds a preference pane
     * for every tool that returns a panel.
     */
    protected void addToolsPrefs() {
	
	// A null tool list means there are no panes to add, so the method returns quietly; store and
	// clear below do the same.
	ArrayList m_oToolList;
        
	if ((m_oToolList = frame.m_oToolList) == null)
	    return;

	JPanel curPanel;
	ImageIcon icon;
        OTool tool;
        ListIterator iterator = m_oToolList.listIterator();
      	while (iterator.hasNext()) {
            tool = (OTool)iterator.next();
            curPanel = tool.getPreferencesPanel(this);
            if (curPanel == null) {
                continue;
            }
            
            // Uses the large icon when present and otherwise the small one; a tool with neither
            // throws a NullPointerException at the scaling below.
            icon = (ImageIcon)tool.getToolsIconLg();
            if (icon == null)
            {
                icon = (ImageIcon)tool.getToolsIcon();
            }
            addButtonToPane(createPanelButton(new ImageIcon(icon.getImage().getScaledInstance(32 , 32, java.awt.Image.SCALE_SMOOTH)),
            tool.getPreferencesTitle()));
            
            JScrollPane panelScroller = new JScrollPane(curPanel);
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // Width follows scaleFactor and height is half the screen, so on a 1920x1080 screen
            // with scaleFactor 0.5 each pane is at most 960x540 and scrolls beyond that.
            panelScroller.setPreferredSize(new Dimension((int) (screen.width * scaleFactor), 
                    (int) (screen.height * 0.50)));
            panelScroller.setMaximumSize(new Dimension((int) (screen.width * scaleFactor), 
                    (int) (screen.height * 0.50)));
            
            // Scrolls 16 pixels per wheel step.
            panelScroller.getVerticalScrollBar().setUnitIncrement(16);
            addPreferencePane(panelScroller, tool.getPreferencesTitle());
        }

    }
    
    
    /**
     * Calls OTool.storePreferences for each tool.
     */
    protected void storeToolsPrefs() {
	
	ArrayList m_oToolList;

	if ((m_oToolList = frame.m_oToolList) == null)
	    return;

	OTool tool;
        ListIterator iterator = m_oToolList.listIterator();
      	while (iterator.hasNext()) 
        {
            tool = (OTool)iterator.next();
            tool.storePreferences();
        }
        
    }
       
    /**
     * Calls OTool.clearPreferences for each tool.
     */
    protected void clearToolsPrefs() {
	
	ArrayList m_oToolList;

	if ((m_oToolList = frame.m_oToolList) == null)
	    return;

	OTool tool;
        ListIterator iterator = m_oToolList.listIterator();
      	while (iterator.hasNext()) 
        {
            tool = (OTool)iterator.next();
            tool.clearPreferences();
        }
        
    }
    
    
    /**
     * Make sure to clean up the processors as well, most notably this means clearing 
     * their preferences nodes. 
     */
    protected void clearProcessorPrefs()
    {
        
        ArrayList m_oProcessorList;
	if ((m_oProcessorList = frame.m_oProcessorList) == null)
	    return;       
        // Any exception from a processor ends the loop and is swallowed, so processors after it
        // keep their preferences.
        try{
            ListIterator iterator = m_oProcessorList.listIterator();
            OProcessor processor;
            while (iterator.hasNext()) 
            {
                processor = (OProcessor)iterator.next();
                processor.clearPreferences();
            }      
        }
        catch(Exception e)
        {
            
        }
        
        
    }

	
	 /**
	  * Loads every stored preference into the fields below. Any key that is missing falls back to
	  * the default passed with it, so a fresh install never fails on an absent key. A malformed
	  * rule string in the change-listener node throws from here and stops all later reads.
	  * onsetSystem must be set before this runs because it is called partway through.
	  */
	 public void initPrefValues()
        {
        // The lite and full editions root their preferences at different package nodes, so each
        // keeps an independent settings tree.
        if (HOBOware.isLiteVersion())
            m_UserPrefs = Preferences.userNodeForPackage(MilebexLite.class);
        else
            m_UserPrefs = Preferences.userNodeForPackage(Milebex.class);

        // Last-launch, dialog and change-listener nodes are nested under General. Recent files sit
        // directly under the package node.
        m_GeneralNode = m_UserPrefs.node(GENERAL);
		    m_RecentFilesNode = m_UserPrefs.node(RECENT_FILES_NODE);
        m_LastLaunchNode = m_GeneralNode.node(LAST_LAUNCH_NODE);
        m_Dialogs = m_GeneralNode.node(DIALOGS_NODE);
        m_ChangeListenerNode = m_GeneralNode.node(CHANGE_LISTENER);

		    // Stored as an int index. The default comes from iLAST_TAB, not from a literal.
		    m_iLAST_TAB = m_GeneralNode.getInt("last_tab", iLAST_TAB);
		    m_bUS_UNITS = m_GeneralNode.getBoolean("us_units", true);
		    m_bEXPORT_LINE_NBRS = m_GeneralNode.getBoolean("export_line_numbers", true);
		    m_bEXPORT_PLOT_TITLE = m_GeneralNode.getBoolean("export_plot_title", true);
		    m_bINCLUDE_MILLISEC = m_GeneralNode.getBoolean("include_millsec", false);
		    m_bEXPORT_NO_QUOTES = m_GeneralNode.getBoolean("export_without_quotes", false);
		    m_iEXPORT_FILE_TYPE = m_GeneralNode.getInt("export_file_type", 0);
		    m_bEXPORT_EXCEL_TEXT = false;	     // THIS EFFECTIVELY TURNS THIS FEATURE OFF
		    // Separator values are stored as int codes rather than strings. This default matches
		    // the group separator default.
		    m_iEXPORT_SEPARATOR = m_GeneralNode.getInt("export_separator", 44);
		    m_bEXPORT_SPLIT_DATE_TIME = m_GeneralNode.getBoolean("export_split_date_time", false);
		    m_iEXPORT_DATE_FORMAT = m_GeneralNode.getInt("export_date_format", 0);
		    m_iEXPORT_DATE_SEPARATOR = m_GeneralNode.getInt("export_date_separator", 0);
		    m_iEXPORT_TIME_FORMAT = m_GeneralNode.getInt("export_time_format", 0);
		    m_bEXPORT_LOGGER_SN = m_GeneralNode.getBoolean("export_logger_sn", true);
		    m_bEXPORT_SENSOR_SN = m_GeneralNode.getBoolean("export_sensor_sn", true);
		    m_bEXPORT_PLOT_DETAILS = m_GeneralNode.getBoolean("include_plot_details", false);
		    m_bAUTO_EXPORT = m_GeneralNode.getBoolean("auto_export", false);
		    m_bAUTO_EXPORT_SINGLE = m_GeneralNode.getBoolean("auto_export_single", true);
		    m_bAUTO_EXPORT_MULTI = m_GeneralNode.getBoolean("auto_export_multi", false);
		    m_bLABELS_IN_LEGEND = m_GeneralNode.getBoolean("LABELS_IN_LEGEND", true);
		    m_iGROUP_SEPARATOR = m_GeneralNode.getInt("group_separator", 44);
		    // Trace only. It records the group separator as read, which helps when export output
		    // uses an unexpected separator.
		    log.trace("Retrieving m_iGROUP_SEPARATOR as: " + m_iGROUP_SEPARATOR);
				 
		    // Stored as an int code, like the group separator.
		    m_iDECIMAL_SEPARATOR = m_GeneralNode.getInt("decimal_separator", 46);
		    m_iNEG_NUMBER_FORMAT = m_GeneralNode.getInt("negative_number_format", 0);
		    m_iYEAR_FORMAT = m_GeneralNode.getInt("year_format", 0);
		    m_iTIME_FORMAT = m_GeneralNode.getInt("time_format", 0);
		    m_iDATE_FORMAT = m_GeneralNode.getInt("date_format", 0);
		    m_iDATE_SEPARATOR = m_GeneralNode.getInt("date_separator", 47);
		    m_iSYMBOL_FORMAT = m_GeneralNode.getInt("symbol_format", 0);
		    m_iLAUNCH_TYPE = m_GeneralNode.getInt("launch_type", 0);
		    m_iLAUNCH_CONTENTS = m_GeneralNode.getInt("launch_contents", 0);
		    m_bUSE_CHANNEL_LABELS = m_GeneralNode.getBoolean("use_channel_labels", false);
		    m_bSHOW_BATT_CHAN = m_GeneralNode.getBoolean("show_batt_chan", false);
		    m_bBATT_CHAN_LAST = m_GeneralNode.getBoolean("batt_chan_last", true);
		    m_iSERIES_SORT_ORDER = m_GeneralNode.getInt("series_sort_order", iSERIES_SORT_ORDER);
		    m_iSERIES_SORT_DIRECTION = m_GeneralNode.getInt("series_sort_direction", iSERIES_SORT_DIRECTION);
		    m_bDERIVED_BELOW_SOURCE = m_GeneralNode.getBoolean("derived_below_source", false);
		    // Serial settings are read only when serial support is enabled. Otherwise these fields
		    // keep whatever value they already hold, which for a new instance is null for the port
		    // strings and 0/false for the rest.
		    if (MilebexFrame.ENABLE_SERIAL)
        {
			  m_iDEVICETYPE_SEL = m_GeneralNode.getInt("devicetype_sel", 3);
			  m_strCOMM_PORT = m_GeneralNode.get("comm_port", "");
			  m_bSLOW_SERIAL = m_GeneralNode.getBoolean("slow_serial", false);
			  m_strCOMM_PORT_DISABLE = m_GeneralNode.get("comm_port_disable", strDEFAULT_COM_PORT_DISABLE);
        }
		
		    m_bPOINTS_CONNECTED = m_GeneralNode.getBoolean("points_connected", true);
		    m_bASK_SAVE = m_GeneralNode.getBoolean("ask_save", true);
		    m_bASK_STOP = m_GeneralNode.getBoolean("ask_stop", true);
		    m_bCLOSE_STATUS = m_GeneralNode.getBoolean("close_status", true);
		    m_bSHOW_DEVICES_IF_MULTIPLE = m_GeneralNode.getBoolean("show_devices", true);
		    m_bSHOW_SPLASH = m_GeneralNode.getBoolean("show_splash", true);
		    m_bRESCALE = m_GeneralNode.getBoolean("rescale", true);
		    m_bSCROLL = m_GeneralNode.getBoolean("scroll", true);
		    m_dSTATUS_INTERVAL = m_GeneralNode.getDouble("status_interval", dSTATUS_INTERVAL);
		    m_dSTATUS_INTERVAL_ACCEL = m_GeneralNode.getDouble("status_interval_accel", dSTATUS_INTERVAL_ACCEL);
		    m_iOPTIC_LOGGER_CORRUPT_DATA_DETECTED = m_GeneralNode.getInt("optic_logger_corrupt_data_detected", iOPTIC_LOGGER_CORRUPT_DATA_DETECTED);
		    m_iUPDATE_CHECK_INTERVAL = m_GeneralNode.getInt("update_check_interval", iUPDATE_CHECK_INTERVAL);
		    m_bUPDATE_ALL_COMPONENTS = m_GeneralNode.getBoolean("update_all_components", bUPDATE_ALL_COMPONENTS);
		    m_bSHOW_EVENTS = m_GeneralNode.getBoolean("show_events", bSHOW_EVENTS);
		    m_bHIDE_DERIVED = m_GeneralNode.getBoolean("hide_derived", bHIDE_DERIVED);
		    m_bLIGHT_AND_OCC = m_GeneralNode.getBoolean("show_light_and_occ", bSHOW_LIGHT_AND_OCC);
		    // Font, rule and undo settings live in the change-listener node, not in General. A key
		    // moved between nodes must be moved in the writer too, or it silently reverts to its
		    // default.
		    m_iFONT_SIZE = m_ChangeListenerNode.getInt("font_size", 9);
		    m_iFONT_STYLE = m_ChangeListenerNode.getInt("font_style", 0);
		    m_FONT_TYPE = m_ChangeListenerNode.get("font_type", FONT_TYPE);
		    // Default 0x000000 is black. As with the rules, only the RGB bits of the stored int
		    // are used and alpha is always 255.
		    m_FONT_Color = new Color(m_ChangeListenerNode.getInt("font_color", 0x000000));
        // Rules are stored as '|'-separated records of comma-separated fields
        String s = "\\|";
		    m_USE_LINE_RULES = m_ChangeListenerNode.getBoolean("use_lines_rules", false);

		    // Each line-rule record needs exactly the first four comma fields: three ints, then a
		    // colour int. For example "1,2,3,255|" gives one rule with colour value 255. A record
		    // with fewer than four fields throws ArrayIndexOutOfBoundsException, and a non-numeric
		    // field throws NumberFormatException. Either one aborts the rest of this method.
		    if (!m_ChangeListenerNode.get("line_rules", "").equals(""))
        {
			  String[] sa = m_ChangeListenerNode.get("line_rules", "").split(s);
			 
			  for (int i = 0; i < sa.length; i++)
        {
				 // Empty records are skipped, so a trailing or doubled '|' is harmless.
				 if (!sa[i].toString().equals(""))
            {
				    String[] rule = sa[i].toString().split(",");
				
				    m_LINE_RULES.add(new OLineRule(Integer.parseInt(rule[0].toString()),
				  	 Integer.parseInt(rule[1].toString()),
				    Integer.parseInt(rule[2].toString()), new Color(Integer.parseInt(rule[3].toString()))));
            }
			  }	
        }
			
    	m_USE_AXIS_RULES = m_ChangeListenerNode.getBoolean("use_axis_rules", false);
		    if (!m_ChangeListenerNode.get("axis_rules", "").equals(""))
        {
			  String[] sa = m_ChangeListenerNode.get("axis_rules", "").split(s);
			 
			  for (int i = 0; i < sa.length; i++)
        {
				 if (!sa[i].toString().equals(""))
            {
				    String[] rule = sa[i].toString().split(",");
				    
				    // Axis rules come in two shapes. Eight fields carry three colour strings. Five
				    // fields get empty colour strings. Records with any other field count are
				    // dropped silently, but a bad number in a 5- or 8-field record still throws.
				    if (rule.length == 8)
            {
             // For example "0,1,-10.5,40,6" is axis 0, series 1, range -10.5 to 40, with 6 ticks.
             int iAxis = Integer.parseInt(rule[0]);
             int iSeries = Integer.parseInt(rule[1]);
             double dLower = Double.parseDouble(rule[2]);
             double dUpper = Double.parseDouble(rule[3]);
             int iNumberOfTicks = Integer.parseInt(rule[4]);
				     String strLowerColor = rule[5];
             String strUpperColor = rule[6];
             String strFontColor = rule[7];
				
            	m_AXIS_RULES.add(new OAxisRule( iAxis, iSeries, dLower, dUpper, iNumberOfTicks, strLowerColor,strUpperColor, strFontColor));
            }
				    else if (rule.length == 5)
            {
             int iAxis = Integer.parseInt(rule[0]);
             int iSeries = Integer.parseInt(rule[1]);
             double dLower = Double.parseDouble(rule[2]);
             double dUpper = Double.parseDouble(rule[3]);
             int iNumberOfTicks = Integer.parseInt(rule[4]);
             
				     m_AXIS_RULES.add(new OAxisRule(iAxis, iSeries, dLower, dUpper, iNumberOfTicks, "", "", ""));
            }
          }
        }
			
			
        }
        m_USE_UNDO_REDO = m_ChangeListenerNode.getBoolean("use_undo_redo", true);
        m_UNLIMITED_SIZE = m_ChangeListenerNode.getBoolean("Unlimited_Size", false);
        // Unlimited and limited size are separate keys with their own defaults. Nothing here
        // forces exactly one of them true.
        m_LIMITED_SIZE = m_ChangeListenerNode.getBoolean("Limited_Size", true);
        // Default of 20 applies only when no undo_redo_size key is stored.
        m_UNDO_REDO_SIZE = m_ChangeListenerNode.getInt("undo_redo_size", 20);

		    m_bSIGN_FILES = m_GeneralNode.getBoolean("sign_files", bSIGN_FILES);

      // The same key is used on every platform, but the default differs between Macintosh and
      // other systems. A stored value therefore wins regardless of OS.
      if ( OnsetSystem.isMacintosh() )
        m_bSPEEDY_READ = m_bSPEEDY_READ = m_GeneralNode.getBoolean("speedy_read", bSPEEDY_READ_MAC);
      else
        m_bSPEEDY_READ = m_GeneralNode.getBoolean("speedy_read", bSPEEDY_READ_PC);

		    // Everything above has been read by this point. The recent-files, dialog and later
		    // values are still pending.
		    onsetSystem.writeLoggingMessage("Done retrieving preferences...");
    
		    // Recent files are kept as one string under the "recent" key in their own node.
		    m_strRECENT = m_RecentFilesNode.get("recent", strRECENT);
        
		    // Dialog Node
        m_bSHOW_HPROJ_VERSION = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 501, false);
		    m_bSHOW_PRESSURE_NEEDS_TEMP = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 928, false);    
		    m_bSHOW_RH_NEEDS_TEMP = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 922, false);       
		    m_bSHOW_DELAY_IN_PAST = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 923, false);   
		    m_bSHOW_DELAYED_START_PAST_SENSOR_CAP_EXPIRATION = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 937, false);             
		    m_bSHOW_LOGGING_DURATION_PAST_SENSOR_CAP_EXPIRATION = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 938, false);             
		    m_bSHOW_TRMS_INTERVAL = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 924, false);       
		    m_bSHOW_LOG_EXCITATION = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 925, false);   
		    m_bSHOW_EXCITATION_LOW = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 926, false);   
		    m_bSHOW_LOG_BATT_HWS = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 927, false);  
		    m_bSHOW_AWAITING_DELAY = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 912, false);
		    m_bSHOW_AWAITING_TRIGGER = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 914, false);
		    m_bSHOW_LOGGER_LOGGING = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 931, false); 
		    m_bSHOW_NEED_READOUT = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 919, false);      
		    // Read outside the HNM block below, so this flag is set even when that block is
		    // skipped.
		    m_bSHOW_BELTARIX_EMAIL_AUTH_NO_USERNAME = !m_Dialogs.getBoolean(ODialog.SUPER_DLG_PREFIX + 416, false);   
        
        
		    // Empty string means no processors are blocked.
		    m_strBLOCKED_PROCESSORS = m_GeneralNode.get("blocked_processors", "");
		
		    m_bTIME_AXIS_LABEL = m_GeneralNode.getBoolean("time_axis_label", false);
		    m_bSHOW_DETAILS_PANE = m_GeneralNode.getBoolean("show_details_pane", bSHOW_DETAILS_PANE);
		    m_bSHOW_POINTS_TABLE = m_GeneralNode.getBoolean("show_points_table", bSHOW_POINTS_TABLE);
		    // Empty by default. It is only paired with m_bUSE_EXPORT_ORDER, which defaults to
		    // false.
		    m_strEXPORT_ORDER = m_GeneralNode.get("export_ordering", "");
		    m_bUSE_EXPORT_ORDER = m_GeneralNode.getBoolean("use_export_ordering", false);
		    m_bSHOW_LAUNCH_SCREEN = m_GeneralNode.getBoolean("show_launch_screen", true);
		    m_bSN_AT_LAUNCH = m_GeneralNode.getBoolean("sn_at_launch", bSN_AT_LAUNCH);
		    m_bAUTO_PLOT_ON_OPEN = m_GeneralNode.getBoolean("auto_plot_on_open", false);
		    m_bAUTO_SAVE_ON_READOUT = m_GeneralNode.getBoolean("auto_save_on_readout", false);
		    m_iPLOT_AFTER_READOUT = m_GeneralNode.getInt("plot_after_readout", 0);
		    m_bSELECT_ALL_CHANS = m_GeneralNode.getBoolean("select_all_chans", false);
		    m_bMARK_ALL_POINTS = m_GeneralNode.getBoolean("mark_all_points", false);
		    m_bENABLE_HORIZ_GRID = m_GeneralNode.getBoolean("enable_horiz_grid", false);
		    m_bENABLE_VERT_GRID = m_GeneralNode.getBoolean("enable_vert_grid", true);
		    m_bUSE_LABEL_IN_NAME = m_GeneralNode.getBoolean("USE_LABEL_IN_NAME", bUSE_LABEL_IN_NAME);
        m_bUSE_SAME_SERIES_COLOR = m_GeneralNode.getBoolean("use_same_series_color", bUSE_SAME_SERIES_COLOR);
        m_strNETWORK_LOGGERS = m_GeneralNode.get("network_loggers", strNETWORK_LOGGERS);
        m_iNETWORK_TIMEOUT = m_GeneralNode.getInt("network_timeout", iNETWORK_TIMEOUT);
        m_strOPEN_PREF_NODES = m_GeneralNode.get("open_pref_nodes", strOPEN_PREF_NODES);
		
        m_strHOBOLINK_USERNAME = m_GeneralNode.get("hobolink_username", strHOBOLINK_USERNAME);
        m_strHOBOLINK_PASSWORD = m_GeneralNode.get("hobolink_password", strHOBOLINK_PASSWORD);
        m_bHOBOLINK_REMEMBER = m_GeneralNode.getBoolean("hobolink_remember", bHOBOLINK_REMEMBER);

      // The key name comes from DATA_ENCODING_INDEX. It is stored as an index with default 1.
      m_iDataEncoding = m_GeneralNode.getInt(DATA_ENCODING_INDEX, 1);
      
      // These network settings, the database credentials and the real-time plot options load only
      // when HNM is enabled. Otherwise the fields keep their previous values.
      if (HOBOware.isHNMEnabled())
      {
      m_lngBELTARIX_LOG_INT = m_GeneralNode.getLong("beltarix_log_int", lngBELTARIX_LOG_INT);
      m_bBELTARIX_LOG_PRESET = m_GeneralNode.getBoolean("beltarix_log_preset", bBELTARIX_LOG_PRESET);
      m_lngBELTARIX_CONN_INT = m_GeneralNode.getLong("beltarix_conn_int", lngBELTARIX_CONN_INT);
      m_bBELTARIX_CONN_PRESET = m_GeneralNode.getBoolean("beltarix_conn_preset", bBELTARIX_CONN_PRESET);
      m_lngBELTARIX_FORM_TIMEOUT = m_GeneralNode.getLong("beltarix_form_timeout", lngBELTARIX_FORM_TIMEOUT);
      m_bBELTARIX_FORM_TIMEOUT_PRESET = m_GeneralNode.getBoolean("beltarix_form_timeout_preset", bBELTARIX_FORM_TIMEOUT_PRESET);
      m_lngBELTARIX_MISSING_INT = m_GeneralNode.getLong("beltarix_missing_int", lngBELTARIX_MISSING_INT);
      m_bBELTARIX_MISSING_PRESET = m_GeneralNode.getBoolean("beltarix_missing_preset", bBELTARIX_MISSING_PRESET);
      m_bBELTARIX_KEEP_CE_OPEN = m_GeneralNode.getBoolean("beltarix_ce_open", bBELTARIX_KEEP_CE_OPEN);
      m_bBELTARIX_CE_ON_BOOT = m_GeneralNode.getBoolean("beltarix_ce_on_boot", bBELTARIX_CE_ON_BOOT);
      
      m_strBELTARIX_SMTP = m_GeneralNode.get("beltarix_smtp", strBELTARIX_SMTP);
      m_iBELTARIX_SMTP_PORT = m_GeneralNode.getInt("beltarix_smtp_port", iBELTARIX_SMTP_PORT);
      m_strBELTARIX_FROM_ADDRESS = m_GeneralNode.get("beltarix_from_address", strBELTARIX_FROM_ADDRESS);
      m_bBELTARIX_SMTP_SSL = m_GeneralNode.getBoolean("beltarix_smtp_ssl", bBELTARIX_SMTP_SSL);
      m_bBELTARIX_REQUIRES_AUTH = m_GeneralNode.getBoolean("beltarix_requires_auth", bBELTARIX_REQUIRES_AUTH);
      m_strBELTARIX_EMAIL_USER = m_GeneralNode.get("beltarix_email_user", strBELTARIX_EMAIL_USER);
      m_strBELTARIX_EMAIL_PASSWORD = m_GeneralNode.get("beltarix_email_password", strBELTARIX_EMAIL_PASSWORD);
      m_strBELTARIX_EMAIL_TEST = m_GeneralNode.get("beltarix_email_test", strBELTARIX_EMAIL_TEST);
      m_bBELTARIX_ADD_DEFAULTS = m_GeneralNode.getBoolean("beltarix_add_defaults", bBELTARIX_ADD_DEFAULTS);
      m_strBELTARIX_DEFAULT_ACTION1 = m_GeneralNode.get("beltarix_default_action1", strBELTARIX_DEFAULT_ACTION1);
      m_strBELTARIX_DEFAULT_RECIPIENT1 = m_GeneralNode.get("beltarix_default_recipient1", strBELTARIX_DEFAULT_RECIPIENT1);
      m_iBELTARIX_DEFAULT_CLEAR1 = m_GeneralNode.getInt("beltarix_default_clear1", strBELTARIX_DEFAULT_CLEAR1);
      m_strBELTARIX_DEFAULT_ACTION2 = m_GeneralNode.get("beltarix_default_action2", strBELTARIX_DEFAULT_ACTION2);
      m_strBELTARIX_DEFAULT_RECIPIENT2 = m_GeneralNode.get("beltarix_default_recipient2", strBELTARIX_DEFAULT_RECIPIENT2);
      m_iBELTARIX_DEFAULT_CLEAR2 = m_GeneralNode.getInt("beltarix_default_clear2", strBELTARIX_DEFAULT_CLEAR2);
      m_strBELTARIX_DEFAULT_ACTION3 = m_GeneralNode.get("beltarix_default_action3", strBELTARIX_DEFAULT_ACTION3);
      m_strBELTARIX_DEFAULT_RECIPIENT3 = m_GeneralNode.get("beltarix_default_recipient3", strBELTARIX_DEFAULT_RECIPIENT3);
      m_iBELTARIX_DEFAULT_CLEAR3 = m_GeneralNode.getInt("beltarix_default_clear3", strBELTARIX_DEFAULT_CLEAR3);
      m_bBELTARIX_DB_OVERRIDE = m_GeneralNode.getBoolean("beltarix_sb_override", bBELTARIX_DB_OVERRIDE);
      // Database credentials come from a properties file looked up relative to this class, not
      // from the Preferences tree. Changing them in the preference store has no effect here.
      m_strBELTARIX_DB_USER = getStringFromPropsFile("db.user", strBELTARIX_DB_USER, this.getClass());
      m_strBELTARIX_DB_PASSWORD = getStringFromPropsFile("db.password", strBELTARIX_DB_PASSWORD, this.getClass());
      m_bBELTARIX_QB_RESTORE_ON_OPEN = m_GeneralNode.getBoolean("beltarix_qb_restore_on_open", bBELTARIX_QB_RESTORE_ON_OPEN);
      m_bBELTARIX_ENABLE_ROW_FLASH = m_GeneralNode.getBoolean("beltarix_enable_row_flash", bBELTARIX_ENABLE_ROW_FLASH);
      m_bBELTARIX_SHOW_NEW_DEVICE_POPUP = m_GeneralNode.getBoolean("beltarix_show_new_device_popup", bBELTARIX_SHOW_NEW_DEVICE_POPUP);

      // Real-time plot limits are in the change-listener node like the font settings, with
      // defaults of 20 sensors and 7 days.
      m_iMAX_SENSORS_TO_PLOT = m_ChangeListenerNode.getInt("maximum_real_timePlots", 20);
      m_iMAX_OBSERVATION_DAYS = m_ChangeListenerNode.getInt("maximum_number_of_observation_days", 7);
      m_bENABLE_MONTH_VIEW = m_ChangeListenerNode.getBoolean("enable_month_view", false);

      m_bDISPLAY_REAL_TIME_PLOTS_TOOLTIPS = m_ChangeListenerNode.getBoolean("display.real.time.plots.observation.points", false);
      m_bDISPLAY_ALARMS_REF_RANGE = m_ChangeListenerNode.getBoolean("show.alarms.on.real.time.plots", false);
      m_bDISPLAY_ALARMS_REF_RANGE_AS_LINE = m_ChangeListenerNode.getBoolean("show.alarm.reference.point.as.line", false);
      m_bDISPLAY_ALARMS_REF_RANGE_AS_INTERVAL = m_ChangeListenerNode.getBoolean("show.alarm.reference.point.as.interval", false);
      }
        // Time-zone settings are read on every path, independent of the HNM and serial switches.
        m_bUSE_DEFAULT_TIME_ZONE = m_GeneralNode.getBoolean(USE_DEFAULT_TIME_ZONE, bUSE_DEFAULT_TIME_ZONE);
        m_dDEFAULT_TIME_ZONE_OFFSET = m_GeneralNode.getDouble(DEFAULT_TIME_ZONE_OFFSET, dDEFAULT_TIME_ZONE_OFFSET);
        m_strDEFAULT_TIME_ZONE_ID = m_GeneralNode.get(DEFAULT_TIME_ZONE_ID, strDEFAULT_TIME_ZONE_ID);

        }
    private JLabel autoSaveHintLabel;
    private JLabel optionalNoteLabel;
    private JLabel autoPlotHintLabel;
    private JComboBox optionalNoteCombo;

    JComboBox decimalCombo;

    /**
     * Gets the value of the given key from the HOBOware properties file.
     *
     * @param strKey key to look up
     * @param strDefaultValue value returned when the key is missing
     * @param c not used
     * @return the stored value, or the default value
     */
    public static String getStringFromPropsFile(String strKey, String strDefaultValue, Class c) {
        // A missing or unreadable properties file is thrown to the caller as a RuntimeException
        // and is not treated as empty. The default value applies only when the file loads but
        // lacks the key.
        FileInputStream instream = null;
        Properties props = new Properties(); // empty props
        try {
            HobowareProperties hoboProps = new HobowareProperties();
            String propsFileName = hoboProps.getHOBOwarePropertiesFullPathString();
            log.info("Props file: " + propsFileName);
            instream = new FileInputStream(propsFileName);
            props.load(instream);
            // The stream is closed here and again in finally. A second close on a FileInputStream
            // has no effect.
            instream.close();

        } catch (FileNotFoundException fNFE) {
            throw new RuntimeException("Configuration Error: " + fNFE.getMessage() + fNFE);

        } catch (IOException ioe) {
            throw new RuntimeException("Configuration Error: " + ioe.getMessage() + ioe);

        } finally {
            try {
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException ioe2) {
                log.error("Could not close the properties file stream");
            }
        }
        String strValue = props.getProperty(strKey);
        if (strValue == null) strValue = strDefaultValue;
        return strValue;
    }

    /**
     * Rewrites every line of the HOBOware properties file that contains the given key
     * with the given key/value pair, going through a temporary and a backup file.
     *
     * @param strKey key to store
     * @param strValue value to store
     * @param onsetSystem system used for logging
     * @param c not used
     */
    public static void storeStringInPropsFile(String strKey, String strValue, OnsetSystem onsetSystem, Class c) {
        try {
            HobowareProperties hoboProps = new HobowareProperties();
            String propsFileName = hoboProps.getHOBOwarePropertiesFullPathString();
            onsetSystem.writeLoggingMessage("Props file: " + propsFileName);
            File propsFile = new File(propsFileName);
            onsetSystem.writeLoggingMessage("Props file (from File object): " + propsFile.getAbsolutePath());
            File tmpFile = new File(propsFileName + ".tmp");
            tmpFile.setReadable(true, false);
            tmpFile.setWritable(true, false);
            onsetSystem.writeLoggingMessage("Temp file: " + tmpFile.getAbsolutePath());
            File bakFile = new File(propsFileName + ".bak");
            bakFile.setReadable(true, false);
            bakFile.setWritable(true, false);
            onsetSystem.writeLoggingMessage("Bak file: " + bakFile.getAbsolutePath());
            
            // The original file is read in full into the .tmp file before anything is renamed, so
            // the original stays in place until the copy is complete.
            FileReader fr = new FileReader(propsFileName);
            BufferedReader br = new BufferedReader(fr);
            PrintWriter pw = new PrintWriter(new FileWriter(tmpFile));
            String nextLine = "";
            // Any line that merely contains strKey anywhere, comments and other keys included, is
            // replaced whole by "key + delimiter + value". If no line contains the key, the file
            // is copied unchanged and the key is never added.
            while ((nextLine = br.readLine()) != null)
            {

                if (nextLine.indexOf(strKey) != -1)
                {
                    pw.println(strKey + Milebex.PROPERTIES_DELIMITER + strValue);
                }
                else
                {
                    pw.println(nextLine);
                }
                pw.flush();
            }
            pw.close();
            br.close();
            fr.close();
            // The swap runs in this order: original to .bak, then .tmp to original, then .bak
            // deleted. At every step one complete copy of the properties exists under some name.
            // If the first rename fails, the original is untouched and only the temp file is
            // removed.
            if (!propsFile.renameTo(bakFile))
            {
                String error = "Error renaming propsFile to backup file.";
                onsetSystem.writeLoggingMessage(error);
                //try to delete the .tmp file
                if(! tmpFile.delete())
                {
                    onsetSystem.writeLoggingMessage("Error deleting temp file when cleaning up.");

                }
                throw new Exception(error);
            }
            // If the temp file cannot take the original name, the backup is renamed back. When
            // that also fails, the user is asked to restore the .bak file by hand, because no file
            // exists under the original name at that point.
            if (!tmpFile.renameTo(propsFile))
            {
                String error = "Error renaming tmp propsFile to original name, attempting to restore original file...";
                onsetSystem.writeLoggingMessage(error);
                //try to restore the original file from the backup
                if(! bakFile.renameTo(propsFile))
                {
                    onsetSystem.writeLoggingMessage("Error renaming bakfile to props file when cleaning up, popping up error to user.");
                    JOptionPane.showMessageDialog(
                                null,
                                OSwingUtilities.reformatUIString("A problem occured writing to HOBOware's properties file.  Please close "
                                 + "HOBOware, rename " + propsFileName + ".bak to " + propsFileName + " and restart HOBOware.", 60),
                                Brand.PRODUCT_NAME + " Error",
                                JOptionPane.ERROR_MESSAGE);

                }
                throw new Exception(error);
            }
            // A leftover .bak file counts as a failure even though the new properties are already
            // in place. This keeps the next run's rename to .bak from running into an existing
            // file.
            if (!bakFile.delete())
            {
                String error = "Error deleting backup propsFile.";
                onsetSystem.writeLoggingMessage(error);
                throw new Exception(error);

            }
        }
        catch (Throwable thrown)
        {
            // passes every failure on to the caller unchanged, checked ones included
            throw sneakyThrow(thrown);
        }
    }

    void loadFamilyItems(ChannelFamilyValue family) {
        axisUnitCombo.removeAllItems();
        // An unknown family or one with no channel types hides the axis unit controls completely.
        // They are not just disabled.
        ArrayList options = (ArrayList) familyChannelTypes.get(family);
        if (options == null || options.size() == 0) {
            axisMaxLabel.setEnabled(false);
            axisMaxLabel.setVisible(false);
            axisUnitCombo.setEnabled(false);
            axisUnitCombo.setVisible(false);
            return;
        }
        axisMaxLabel.setEnabled(true);
        axisMaxLabel.setVisible(true);
        axisUnitCombo.setEnabled(true);
        axisUnitCombo.setVisible(true);
        String s;
        for (int i = 0; i < options.size(); i++) {
            // Each item is padded with one space on each side, so code that reads the selection
            // back gets the padded text.
            s = " " + ((String) options.get(i)) + " ";
            axisUnitCombo.addItem(s);
        }
    }

    /**
     * The custom fields and the unit combo are mutually exclusive. Turning the custom fields on
     * hides the combo, and both text fields are cleared in either direction.
     */
    void setCustomFieldsEnabled(boolean enabled) {
        axisUnitCombo.setEnabled(!enabled);
        axisUnitCombo.setVisible(!enabled);
        axisCustomLabel.setEnabled(enabled);
        axisCustomLabel.setVisible(enabled);
        customFamilyField.setEnabled(enabled);
        customFamilyField.setVisible(enabled);
        customFamilyField.setText("");
        axisLabelField.setEnabled(enabled);
        axisLabelField.setVisible(enabled);
        axisLabelField.setText("");
    }

    /**
     * Recursively sets the background color of the component and the components inside it.
     * Text fields, lists and alarm action panels get white; combo boxes are not recursed into.
     *
     * @param component to customize
     * @param   color to set background color in component.
     */
    public void setEntirePanelBackground(java.awt.Component component, Color color) {
        // White fields are not recursed into, and neither are combo boxes. Only other containers
        // pass the color down to their children.
        if (component instanceof javax.swing.JTextField || component instanceof StaticAlarmActionPanel
            || component instanceof javax.swing.JList) {
            component.setBackground(Color.white);
        } else if (component instanceof JComboBox) {
            // Add no customization for this component
            if (OnsetSystem.isMacintosh()) {
                // but set it to the default background color on Mac
                component.setBackground(null);
            }
        } else {
            component.setBackground(color);
            if (component instanceof Container) {
                Container container = (Container) component;
                for (int i = 0; i < container.getComponents().length; i++) {
                    setEntirePanelBackground(container.getComponents()[i], color);
                }
            }
        }
    }

    public void updateComponents() {

        // Set the text of the launch contents label from the launch screen choice

        if (launchScreen.getSelectedIndex() == 1) {
            launchContentsLabel.setText(preferencesBundle.getString("launch.with.contents.of"));
        } else {
            launchContentsLabel.setText(preferencesBundle.getString("fill.launch.window.with.contents.of"));
        }

        // Specify the visibility of the auto-save on readout hint
        // based on the selection in its corresponding combo box.

        if (autoSaveOnReadoutCombo.getSelectedIndex() == 0) {
            autoSaveHintLabel.setVisible(false);
        } else {
            autoSaveHintLabel.setVisible(true);
        }

        // With the second grid style choice, reset the launch type to its first entry
        // and allow the channel labels check box.

        if (jLaunchContentsCombo.getSelectedIndex() == 1) {
            jStartDefaultCombo.setSelectedItem(LAUNCH_TYPES[0]);
            channelLabelsCheckBox.setEnabled(true);
        } else {
            channelLabelsCheckBox.setEnabled(false);
        }

        if (autoPlotOnOpenCombo.getSelectedIndex() > 0) {
            autoPlotHintLabel.setVisible(true);
        } else {
            autoPlotHintLabel.setVisible(false);
        }

        if (jPlotAfterReadoutCombo.getSelectedIndex() == 1) {
            optionalNoteLabel.setVisible(true);
        } else {
            optionalNoteLabel.setVisible(false);
        }

        launchContentsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        launchContentsLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        launchContentsLabel.setVerticalAlignment(SwingConstants.CENTER);
        launchContentsLabel.setVerticalTextPosition(SwingConstants.CENTER);

        // The preferred width is always the width of the longer "fill" text, whichever text is
        // shown, so the layout does not shift when the launch screen choice changes.
        FontMetrics metrics = launchContentsLabel.getFontMetrics(launchContentsLabel.getFont());
        int stringWidth = metrics.stringWidth(preferencesBundle.getString("fill.launch.window.with.contents.of"));
        launchContentsLabel.setPreferredSize(new Dimension(stringWidth, launchContentsLabel.getPreferredSize().height));

        boolean bShowLauncherWindow = launchScreen.getSelectedIndex() == 0;
        boolean bShowCurrentLoggerData = jLaunchContentsCombo.getSelectedIndex() == 0;

        // The description is built inside-out. Each MessageFormat wraps the previous text as {0},
        // so the innermost phrase is applied first and the launch type phrase ends up outermost.
        String tag = preferencesBundle.getString("note.when.launch.is.initiated");
        String label;
        if (bShowLauncherWindow) {
            label = MessageFormat.format(preferencesBundle.getString("0.launch.window.shown"), tag);
        } else {
            label = MessageFormat.format(preferencesBundle.getString("0.logger.will.be.automatically.launched"), tag);
        }

        if (bShowCurrentLoggerData) {
            label = MessageFormat.format(preferencesBundle.getString("0.contents.of.current.logger"), label);
        } else {
            label = MessageFormat.format(preferencesBundle.getString("0.contents.of.previous.launch.used"), label);
        }

        if (bShowLauncherWindow && bShowCurrentLoggerData) {
            label = MessageFormat.format(preferencesBundle.getString("0.and.will.default.to"), label);
        }

        if (!bShowLauncherWindow && bShowCurrentLoggerData) {
            label = MessageFormat.format(preferencesBundle.getString("0.with"), label);
        }

        // The launch type is named only when the current logger's contents are used.

        if (bShowCurrentLoggerData) {
            // Indexes outside 0 to 4, including -1 for no selection, add no launch type phrase.
            switch (jStartDefaultCombo.getSelectedIndex()) {
                case 0:
                    label = MessageFormat.format(preferencesBundle.getString("0.the.previous.launch.type"), label);
                    break;
                case 1:
                    label = MessageFormat.format(preferencesBundle.getString("0.an.immediate.start"), label);
                    break;
                case 2:
                    label = MessageFormat.format(preferencesBundle.getString("0.an.interval.start"), label);
                    break;
                case 3:
                    label = MessageFormat.format(preferencesBundle.getString("0.delayed.start.at.the.next.hour"), label);
                    break;
                case 4:
                    label = MessageFormat.format(preferencesBundle.getString("0.a.triggered.start"), label);
                    break;
                default:
                    break;
            }
        }

        // The text is wrapped at 40 columns, and pack() then resizes the dialog to fit the new
        // label height.
        label = OSwingUtilities.reformatUIString(label, 40);
        jLabelDevice.setText(label);

        pack();
        repaint();
    }

    public void openBasedOnPref() {

        // The stored string has the form "version|flag|flag|...", with one "true" or "false" per
        // PreferencesDialog$ShowHidePanel in entries order, as written by storeOpenPrefNodes. Flags are applied only
        // when the version matches the running version, because a different build may have a
        // different panel order.
        StringTokenizer st = new StringTokenizer(m_strOPEN_PREF_NODES, "|");
        String prefVersion = "";

        if (st.hasMoreTokens())
            prefVersion = st.nextToken();

        if (prefVersion.equals(PREF_DIALOG_VERSION)) {

            for (int i = 0; i < entries.size(); i++) {
                // Non-panel entries consume no token, which matches the writer skipping them as
                // well. Extra tokens are ignored, and missing tokens leave the remaining panels as
                // they are.
                if (st.hasMoreTokens()) {
                    if (entries.get(i) instanceof PreferencesDialog$ShowHidePanel) {
                        PreferencesDialog$ShowHidePanel temppanel = (PreferencesDialog$ShowHidePanel) entries.get(i);
                        // A panel that is already open stays open. Its token is still consumed so
                        // the following panels keep their positions.
                        if (!temppanel.isOpen())
                            temppanel.setOpen(st.nextToken().equals("true"));
                        else
                            st.nextToken();
                    }
                }
            }
        }
    }

    public void storeOpenPrefNodes() {
        // Example: three panels, where only the second is open, are stored as version +
        // "|false|true|false|".
        String entry = Milebex.getApplicationVersion() + "|";
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) instanceof PreferencesDialog$ShowHidePanel) {
                PreferencesDialog$ShowHidePanel temppanel = (PreferencesDialog$ShowHidePanel) entries.get(i);
                entry = entry + (temppanel.isOpen() ? "true" : "false") + "|";
            }
        }
        m_GeneralNode.put("open_pref_nodes", entry);
    }

    static void showFillAllFieldsMessage(PreferencesDialog dialog) {
        JOptionPane.showMessageDialog(dialog, preferencesBundle.getString("you.must.fill.all.fields"));
    }

    /**
     * The check box text gets the explanatory comment appended only while the section is disabled.
     * The final call re-applies the per-rule state from the check box after the section-wide
     * enable.
     */
    static void setRulesSectionEnabled(PreferencesDialog dialog, boolean sectionEnabled) {
        dialog.lineRulesPanel.setEnabled(sectionEnabled);
        dialog.setComponentsEnabled(dialog.lineRulesPanel.getComponents(), sectionEnabled);
        dialog.lineRulesPanel.revalidate();
        if (sectionEnabled) {
            dialog.useLineRulesCheck.setText(preferencesBundle.getString("use.rules"));
        } else {
            String comment = "      ".concat(preferencesBundle.getString("enabled.comment"));
            dialog.useLineRulesCheck.setText(preferencesBundle.getString("use.rules").concat(comment));
        }
        dialog.useLineRulesCheck.setEnabled(sectionEnabled);
        dialog.channelTypeLabel.setEnabled(sectionEnabled);
        dialog.channelTypeCombo.setEnabled(sectionEnabled);
        dialog.decimalLabel.setEnabled(sectionEnabled);
        dialog.decimalCombo.setEnabled(sectionEnabled);
        dialog.lineStyleLabel.setEnabled(sectionEnabled);
        dialog.lineStyleCombo.setEnabled(sectionEnabled);
        dialog.lineColorLabel.setEnabled(sectionEnabled);
        dialog.lineColorPanel.setEnabled(sectionEnabled);
        dialog.chooseLineColorButton.setEnabled(sectionEnabled);
        dialog.addLineRuleButton.setEnabled(sectionEnabled);
        dialog.channelTypeLabel.revalidate();
        dialog.channelTypeCombo.revalidate();
        dialog.decimalLabel.revalidate();
        dialog.decimalCombo.revalidate();
        dialog.lineStyleLabel.revalidate();
        dialog.lineStyleCombo.revalidate();
        dialog.lineColorLabel.revalidate();
        dialog.lineColorPanel.revalidate();
        dialog.chooseLineColorButton.revalidate();
        dialog.addLineRuleButton.revalidate();
        dialog.setLineRulesEnabled(Boolean.valueOf(dialog.useLineRulesCheck.isSelected()));
    }

    static void setUndoSizeOptionsEnabled(PreferencesDialog dialog, boolean optionsEnabled) {
        dialog.unlimitedRadio.setEnabled(optionsEnabled);
        dialog.limitedSizeRadio.setEnabled(optionsEnabled);
        dialog.undoSizeSpinner.setEnabled(optionsEnabled);
        // the spinner is only usable with a limited size
        if (dialog.unlimitedRadio.isSelected() && optionsEnabled) {
            dialog.undoSizeSpinner.setEnabled(false);
        }
        if (dialog.limitedSizeRadio.isSelected() && optionsEnabled) {
            dialog.undoSizeSpinner.setEnabled(true);
        }
        dialog.unlimitedRadio.revalidate();
        dialog.limitedSizeRadio.revalidate();
        dialog.undoSizeSpinner.revalidate();
    }

    static void setUndoSizeSpinnerDisabled(PreferencesDialog dialog, boolean spinnerDisabled) {
        dialog.undoSizeSpinner.setEnabled(!spinnerDisabled);
        dialog.undoSizeSpinner.revalidate();
    }

    static void setUndoSizeSpinnerEnabled(PreferencesDialog dialog, boolean spinnerEnabled) {
        dialog.undoSizeSpinner.setEnabled(spinnerEnabled);
        dialog.undoSizeSpinner.revalidate();
    }

    static void sendTestEmail(PreferencesDialog dialog) {
        // Authentication with an empty domain asks for confirmation first. Any answer other than 0
        // aborts the send before the progress panel starts.
        if (dialog.authRequiredCheck.isSelected() && dialog.domainField.getText().isEmpty()) {
            String message = UIMessageLibrary.getMessage(UIMessageLibrary.BELTARIX_EMAIL_AUTHORIZATION_SETTING);
            int answer = ODialog.showSuperConfirmDialog(dialog.m_ParentFrame, message,
                    UIMessageLibrary.getMessage(UIMessageLibrary.BELTARIX_EMAIL_AUTHORIZATION_SETTING_TITLE), 416, 0, 2);
            if (answer != 0) {
                return;
            }
        }
        TestEmailCancelHandler cancelHandler = new TestEmailCancelHandler(dialog);
        ProgressPanel.getInstance().start(dialog, preferencesBundle.getString("sending.test.email"), cancelHandler);
        // The email thread is stored in saveThread so cancelTestEmail can interrupt it. Cancel
        // assumes a send has been started, since saveThread is otherwise null.
        dialog.saveThread = new TestEmailThread(dialog, dialog);
        dialog.saveThread.start();
    }

    static void cancelTestEmail(PreferencesDialog dialog) {
        log.debug("Canceled Send Test Email");
        dialog.saveThread.interrupt();
        ProgressPanel.getInstance().stop();
    }

    static void deletePreferencesFile(PreferencesDialog dialog, ActionEvent event) {
        String name = event.getActionCommand();
        // The action command is used as the file name without its .xml extension. Deletion happens
        // only when the file exists and the user answers Yes.
        String path = strPREFERENCES_DIRECTORY + name + ".xml";
        File file = new File(path);
        if (file.exists() && JOptionPane.showConfirmDialog(dialog,
                MessageFormat.format(preferencesBundle.getString("are.you.sure.you.want.to.delete.0"), name),
                preferencesBundle.getString("confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            file.delete();
        }
    }

    static void loadPreferencesFromAction(PreferencesDialog dialog, ActionEvent event) {
        String name = event.getActionCommand();
        ProgressPanel.getInstance()
                .start(dialog, MessageFormat.format(preferencesBundle.getString("loading.0"), name));
        LoadPreferencesThread loader = new LoadPreferencesThread(dialog, name);
        loader.start();
    }

    static void loadPreferencesFile(PreferencesDialog dialog, String name) {
        try {
            String path = strPREFERENCES_DIRECTORY + name + ".xml";
            File file = new File(path);
            try {
                FileInputStream stream = new FileInputStream(file);
                // m_UserPrefs is cleared before the import, so a failed import leaves it null
                // rather than pointing at the old node.
                dialog.m_UserPrefs = null;
                Preferences.importPreferences(stream);
                // The imported values are read from the package node of the running edition, Lite
                // or full.
                if (HOBOware.isLiteVersion()) {
                    dialog.m_UserPrefs = Preferences.userNodeForPackage(MilebexLite.class);
                } else {
                    dialog.m_UserPrefs = Preferences.userNodeForPackage(Milebex.class);
                }
                dialog.frame.applyUserPrefs(dialog.m_UserPrefs);
                dialog.onsetSystem.writeLoggingMessage("Load prefs");
                // The dialog is closed before the frame handles the new preferences.
                dialog.thisWindowClosing(null);
                dialog.frame.handlePreferences2();
            } catch (FileNotFoundException e) {
                // a missing file goes to the caller
                throw e;
            } catch (Exception e) {
                dialog.onsetSystem.writeLoggingMessage(preferencesBundle.getString("file.not.loaded"));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void savePreferencesFromAction(PreferencesDialog dialog, ActionEvent event) {
        String saving = preferencesBundle.getString("saving");
        String name = event.getActionCommand();
        ProgressPanel.getInstance().start(dialog, saving + " " + event.getActionCommand());
        SavePreferencesThread saver = new SavePreferencesThread(dialog, name);
        saver.start();
    }

    // Throws the given throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A series type shown in the line rule and export order combos: its channel id and its name
     * from the Channels bundle. Types sort by name; a combo finds an equal entry by id.
     */
    public static class ChannelTypeValue implements Comparable {
        private int channelId;
        private String channelType;

        ChannelTypeValue(int channelId, String channelType) {
            this.channelId = channelId;
            this.channelType = channelType;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getChannelType() {
            return channelType;
        }

        public int compareTo(Object o) {
            ChannelTypeValue other = (ChannelTypeValue) o;
            int byName = channelType.compareTo(other.channelType);
            return byName != 0 ? byName : Integer.compare(channelId, other.channelId);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ChannelTypeValue && ((ChannelTypeValue) o).channelId == channelId;
        }

        @Override
        public int hashCode() {
            return channelId;
        }

        @Override
        public String toString() {
            return channelType;
        }
    }

    /**
     * A channel family shown in the axis rule combo: its id (-1 for a custom family), its name
     * from the ChannelsFamilies bundle and the series types it holds. Families sort by name; a
     * combo or the family map finds an equal entry by id.
     */
    public static class ChannelFamilyValue implements Comparable {
        private int familyId;
        private String familyName;
        private ArrayList channelTypes = new ArrayList();

        ChannelFamilyValue(int familyId, String familyName) {
            this.familyId = familyId;
            this.familyName = familyName;
        }

        public int getFamilyId() {
            return familyId;
        }

        void addChannelType(int channelType) {
            channelTypes.add(Integer.valueOf(channelType));
        }

        public ArrayList getChannelTypes() {
            return channelTypes;
        }

        public int compareTo(Object o) {
            ChannelFamilyValue other = (ChannelFamilyValue) o;
            if (familyId == other.familyId) {
                return 0;
            }
            int byName = familyName.compareTo(other.familyName);
            return byName != 0 ? byName : Integer.compare(familyId, other.familyId);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ChannelFamilyValue && ((ChannelFamilyValue) o).familyId == familyId;
        }

        @Override
        public int hashCode() {
            return familyId;
        }

        @Override
        public String toString() {
            return familyName;
        }
    }
}
