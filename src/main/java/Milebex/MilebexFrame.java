/*
 * Main application window: it builds the menu bar, the two tool bars and the status bar, routes
 * menu and button actions to its handler methods, and keeps their enabled state in step with the
 * top plot and the blocked flag. Most device work starts in selectDevice, which blocks the window
 * and lets SelectDeviceDialog pick a device. Control then returns in deviceSelectedCallback, which
 * opens the launch, readout, status, stop or shuttle windows. Long jobs such as opening files,
 * printing, refreshing plots and offloads run on threads in workerThreads, and status bar updates
 * reach the event thread through runOnEventThread. Preference nodes hold the units, grids, recent
 * files and window geometry; they are read when the frame is built and written on quit. Processor
 * and tool plug-ins are loaded from jar files before the menus are built, because the Tools menu
 * is made from the loaded tool list.
 */
package Milebex;

import Milebex.Command.CommandManager;
import Milebex.Command.ToggleCommand;
import Milebex.Command.ToggleCommandForMarkers;
import Milebex.Command.ChangeSeriesUnitsCommand;
import Milebex.Command.Command;
import Milebex.Command.ViewScaleCommand;
import Milebex.builders.LoggerPlotControlBuilder;
import Milebex.datafilegenerator.LargeDatafileGenerator;
import Milebex.eeprom.EEPROMDialog;
import Milebex.export.PointsTableExporter;
import Milebex.labcalibration.LabCalibrationDialog;
import Milebex.processors.MenuDepthConversion;
import Milebex.searchfiles.SearchDatafiles;
import Milebex.techsupport.DateTimeDelayUtility;
import Milebex.techsupport.ShuttleProblemHelper;
import Milebex.techsupport.TagDisplayEdit;
import Milebex.techsupport.USBHeaderUtility;
import Milebex.techsupport.USBStartTimeDelayUpdate;
import Milebex.techsupport.headertagedit.TagEditBase;
import Milebex.textimport.TextImportWizardDialog;
import Milebex.usage.UsageMonitor;
import Milebex.utilities.devtools.ContinuousReadout;
import Milebex.utilities.devtools.ExerciseU26Calibration;
import Milebex.view.Brand;
import Milebex.webapp.EmbedJetty;

import Processors.OProcessorDepthConversion;

import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.PlotControl;

import RalreVan.DeviceChangeObject;
import RalreVan.DeviceChangeObservable;
import RalreVan.ODevice;
import RalreVan.OIO;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.USBObservable;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerUF770;
import RalreVan.logger.shuttle.OLoggerUF512;
import RalreVan.logger.shuttle.OShuttle;
import RalreVan.logger.usb.u26.OLoggerUF297;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The main window: a desktop pane holding the plot windows, the tool bar, the status bar and the
 * menus whose items the listener classes route to the jMenu... and jButton... handlers below.
 * It owns the connection to the device library (OnsetSystem), the currently selected device and
 * logger, the plot manager and the loaded data assistants (processors) and tools.
 */
public class MilebexFrame extends JFrame {

    public static Logger logger = LogManager.getLogger(MilebexFrame.class);
    /** Logger that thread dumps (OSwingUtilities.displayThreadData) are written to. */
    public static final Logger T = LogManager.getLogger(MilebexFrame.class.getName() + ".Threads");

    /**
     * Bundles are loaded once, when the class initializes; a missing bundle makes class
     * initialization fail with a MissingResourceException, so the frame cannot be built at all.
     */
    public static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    public static ResourceBundle oswingBundle = ResourceBundle.getBundle("Milebex/OSwingUtilities");
    public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
    public static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    protected static ResourceBundle statusBundle = ResourceBundle.getBundle("Milebex/Status");

    /**
     * Also the HELP entry of IMAGE_PATHS, so getImage("HELP") loads this same resource for
     * helpIcon.
     */
    public static final String HELP_PNG = "Milebex/Images/newschenkcons/help.png";
    public static final String HELP_HOVER_PNG = "Milebex/Images/newschenkcons/help-hover.png";
    public static final String HELP_PRESSED_PNG = "Milebex/Images/newschenkcons/help-pressed.png";

    // Feature switches; the debug and dev tools menus flip the last five at run time.
    public static boolean ENABLE_SERIAL = true;
    /**
     * Written by jMenuDevToolsEnableTCPActionPerformed from its check box; the field is static, so
     * the switch is shared by every user of the class, not held per frame.
     */
    public static boolean ENABLE_TCP = false;
    public static boolean ENABLE_ASCII_MODE = false;
    public static boolean ENABLE_RAW_PRESSURE = false;
    public static boolean ENABLE_RAW_MEASUREMENT_MODE = false;
    public static boolean ENABLE_BOGUS_VALUES_MODE = false;

    /**
     * Paints the status bar progress bar created in createStatusToolBar.
     */
    public static final Color PROGRESS_COLOR = new Color(51, 102, 204);
    public static final Color ODD_COLOR = Color.white;
    public static final Color EVEN_COLOR = new Color(237, 243, 254);

    /** Extension of the data files this build writes: "hob" when branded, "hobo" otherwise. */
    public static final String HOBO_EXT = HOBOware.getHOBOExtension();
    /** Data file extensions that are stripped from file names when they become plot names. */
    public static final String[] FILE_EXTS = { "hobo", "hob", "dtf", "hsec", "dsec", "hproj", "hgpb" };
    public static final String UPDATE_UX_FIRMWARE_TEXT = Brand.UPDATE_UX_FIRMWARE_TEXT;

    // Select device dialog types, as SelectDeviceDialog and AutoSelectDevice hand them back
    // through deviceSelectedCallback. The default action on plug uses these plus 10.
    public static final int LAUNCH_LOGGER = 0;
    public static final int READOUT_LOGGER = 1;
    public static final int STATUS_LOGGER = 2;
    public static final int STOP_LOGGER = 3;
    public static final int EEPROM_DIALOG = 4;
    public static final int SELECT_ONLY = 5;
    public static final int MANAGE_SHUTTLE = 6;
    /**
     * EEPROM_DIALOG and the negative codes have no case in deviceSelectedCallback's switch; there
     * they reach the default branch, which unblocks the window and shows Ready.
     */
    public static final int FORCE_OFFLOAD_USB = -2;
    public static final int UPDATE_FIRMWARE = -3;
    public static final int UX_FIRMWARE_EXERCISE = -4;
    /**
     * A stored default action maps to its radio item as action - 10 + 1: 10 (launch) selects item
     * 1, 12 (status) selects item 3, and anything below 10, including the -1 default, selects item
     * 0, None.
     */
    public static final int DEFAULT_ACTION_OFFSET = 10;

    // Plot tool codes handed to PlotControl.SetPlotTool
    public static final int TOOL_ARROW = 'A';
    /**
     * Stored as character codes, so TOOL_ARROW is 65; selectPlotTool translates them into the
     * plots' own tool numbers before handing them on.
     */
    public static final int TOOL_CROSSHAIR = 'C';
    public static final int TOOL_HAND = 'H';
    public static final int TOOL_ZOOM = 'Z';
    public static final int TOOL_STATS = 'S';

    // Device library, selected device and plots
    public OnsetSystem m_OSystem = null;
    /**
     * Set by setDeviceAndLogger and set back to null after a shuttle offload, a firmware update
     * and the developer detach; many handlers test m_OLogger for null before using it.
     */
    public ODevice m_ODevice = null;
    public OLogger m_OLogger = null;
    /**
     * Stays null until createPlotManager runs, so topPlot and the menu state methods treat a null
     * manager the same as a manager holding no plots.
     */
    public OPlotManager m_PlotManager = null;

    // Preference nodes: general settings, "don't show again" flags and the nodes that fire
    // PreferenceChangeHandler
    public Preferences m_UserPrefs = null;
    public Preferences m_DialogPrefs = null;
    public Preferences m_ChangeListenerNode = null;
    /**
     * Taken from HOBOware.getUserPreferences() rather than from the general node that the other
     * three nodes come from.
     */
    private Preferences m_RecentFilesNode = null;

    /**
     * Filled by PrinterSetupTask, which the constructor starts on its own thread; page setup,
     * printing and preview run that task inline while the job is still null.
     */
    public PageFormat m_PageFormat = null;
    public PrinterJob m_PrinterJob = null;
    /**
     * Non-null while the plots refresh after a preferences change; applyUserPrefs starts no second
     * refresh while this is set.
     */
    public JDialog m_ProgressDialog = null;

    /**
     * Raw lists: measurements and processors come from loadProcessors, tools from loadTools, and
     * recentFilesList holds path strings, newest first, up to MAX_RECENT_FILES.
     */
    public ArrayList m_oMeasurementList = new ArrayList();
    public ArrayList m_oProcessorList = new ArrayList();
    public ArrayList m_oToolList = new ArrayList();
    public ArrayList recentFilesList = new ArrayList();
    public static final int MAX_RECENT_FILES = 10;

    /** Serializes device change handling (DevicesChangedTask). */
    public final Object m_lockObject = new Object();

    /**
     * True while a setAllBlocked(true) is in force; openFiles, selectDevice and
     * defaultActionOnPlug return at once while it is set. It is written inside setAllBlocked's
     * runnable, so a call from a worker thread changes it only once the event thread runs that
     * runnable.
     */
    public boolean m_bBlockAll = false;
    public boolean m_bManufLaunch = false;
    /**
     * jMenuRelaySelected sets this when the default relay state was read and is normally open, and
     * enables the two default relay items from it.
     */
    public boolean busy = false;
    /**
     * Set by openLoggerConnection only when it had to open the connection itself, so the caller
     * knows to close it again afterwards and leaves an already open connection alone.
     */
    public boolean connectionOpenedByMenu = false;
    /**
     * jMenuRelaySelected sets this when the current relay state command returns a non-zero value.
     */
    public boolean confirmCloseEnabled = false;
    public boolean isLaunchRunning = false;
    public boolean blockEventHeaderVisible = false;
    public boolean eventInformationVisible = false;
    /**
     * A Boolean object rather than a primitive; the USB console item opens no new console while it
     * equals Boolean.TRUE.
     */
    public Boolean USBConsoleIsActive = Boolean.FALSE;

    public BeltarixManagerDialog beltarixManagerDialog = null;

    /**
     * Set by getStaticTemp whenever the user was asked for a constant temperature.
     */
    private boolean staticTempUsed = false;
    private int untitledPlots = 0;
    /**
     * The plot tool last chosen with selectPlotTool; it starts as the arrow tool, matching the
     * arrow button that createButtonToolBars selects.
     */
    private int toolCode = TOOL_ARROW;
    private int deviceCount = 0;
    private boolean migrationContinue = false;
    private Exception migrationException = null;
    /**
     * Created on first use by the Debug menu and made again once the earlier window has been
     * disposed; writeToConsole echoes text only while it is displayable.
     */
    private DebugConsole debugConsole = null;
    private ThreadGroup workerThreads = new ThreadGroup("Milebex workers");
    /**
     * One instance per frame, so a second continuous readout request can see that the first is
     * still running and return.
     */
    private ContinuousReadout continuousReadout = new ContinuousReadout();

    // Window contents
    public JDesktopPane desktopPane;
    private JScrollPane plotScrollPane;
    private JToolBar buttonToolBar, plotToolBar;
    public JToolBar statusToolBar;
    public JLabel jLabelStatus;
    public JLabel deviceLabel2;
    public JLabel infoLabel;
    private JLabel receiverLabel;
    public JProgressBar m_bar;

    // Images that dialogs borrow from the frame
    public Icon logoIcon;
    /**
     * All the images are loaded once in the constructor through getImage, which falls back to a
     * blank 16 by 16 image when a resource is missing, so these fields are not left null.
     */
    public Image restorePlotIcon;
    public Image printIcon;
    public Image helpIcon;
    public Image saveIcon;
    public Image closeIcon;

    // Tool bar
    private JButton openButton, saveButton, printButton, launchButton, readoutButton, statusButton,
            stopButton, selectDeviceButton, zoomInButton, zoomOutButton, fullScaleButton, plotFormatButton,
            convertButton, filterButton, excelButton, deletePlotButton, undoButton, redoButton, tabbedButton, tileHorizButton,
            tileVertButton, showHelpButton;
    /** Opens the pie chart dialog; enabled by the plot manager when the top plot allows a pie chart. */
    public JButton helpButton;
    /** Adds a graph label to the selected series. */
    public JButton markerButton;
    /**
     * Each toggle mirrors a check box item of the View menu; the setJToggle... methods set both,
     * so the button and the menu item agree.
     */
    public JToggleButton jToggleGridVert, jToggleGridHoriz, jToggleMarkPoints;
    /**
     * One ButtonGroup holds these five toggles: areaToolButton is the arrow tool, toggleButton the
     * crosshair, crossToggle the hand, arrowToggle the zoom and selectToolButton the stats tool,
     * as createButtonToolBars labels them.
     */
    public JToggleButton areaToolButton, toggleButton, crossToggle, arrowToggle, selectToolButton;
    /** Drop-down buttons: device type, units, undo history and redo history. */
    public JToggleButton devTypeButton, saveAsButton;
    /**
     * Open a popup of the last ten commands in showHistoryPopup; they are toggle buttons, but each
     * click deselects them again at once.
     */
    private JToggleButton undoTypeButton, redoTypeButton;
    /**
     * Both popups are shown above their buttons, because the buttons sit in the status bar at the
     * bottom of the window.
     */
    private JPopupMenu devTypePopup, unitsPopup;

    // Menus
    private JMenuBar menuBar;
    private JMenu jMenuFile, jMenuEdit, jMenuView, jMenuDevice, jMenuTools, jMenuWindow, jMenuHelp;
    private JMenu recentFilesMenu, jMenuUtilities, jMenuFirmware, jMenuRelay, jMenuU30Address, jMenuU30APN;
    private JMenu jMenuDefaultAction;
    public JMenu debugMenu;
    public JMenu jMenuDevTools;
    public JMenu helpMenu2;
    public JMenuItem clearRecentMenuItem, minimizeMenuItem, sendDefaultsToEepromMenuItem, fitMenuItem,
            detachMenuItem;
    /** File menu item that opens the query builder; enabled when the database exists. */
    public JMenuItem aboutMenuItem;
    /** Help menu item that runs the garbage collector and shows the memory in use. */
    public JMenuItem helpMenuItem;
    /** File menu item that saves the top plot's data file; enabled while it is unsaved. */
    public JMenuItem exportMenuItem;
    public JMenuItem exportPointsMenuItem;
    private JMenuItem hideRestoreMenuItem, undoMenuItem, redoMenuItem, closeMenuItem, closeAllMenuItem, savePlotMenuItem,
            printMenuItem, printPreviewMenuItem, printPointsMenuItem, printDetailsMenuItem, exportDetailsMenuItem,
            convertMenuItem, bcaMenuItem, zoomInMenuItem, zoomOutMenuItem, fullScaleMenuItem,
            plotFormatMenuItem, tabbedMenuItem, tileHorizMenuItem, tileVertMenuItem, forceOffloadShuttleItem,
            forceOffloadHwsItem, setHostAddressItem, setApnItem, configureAlarmsItem;
    private JMenuItem launchMenuItem, readoutMenuItem, statusMenuItem, stopMenuItem, manageShuttleMenuItem,
            configuratorMenuItem, updateFirmwareMenuItem, forceOffloadUsbItem;
    private JCheckBoxMenuItem jMenuViewDetails, jMenuViewPoints, jMenuViewGridVert, jMenuViewGridHoriz,
            jMenuViewMarkPoints, enableLoggingMenuItem, enableTcpMenuItem, enableApnMenuItem;
    public JCheckBoxMenuItem checkBoxItemA, checkBoxItemB, checkBoxItemZ, bogusValuesModeItem, checkBoxMenuItem,
            gridCheckBox, gridCheckBox2, enableManufacturerLaunchCheckBox;
    private JRadioButtonMenuItem usUnitsMenuItem, siUnitsMenuItem, usbMenuItem, serMenuItem, usbAndSerMenuItem;
    /**
     * Radio items in the order none, launch, readout, status; the stored default action picks one
     * by subtracting the offset, as in applyUserPrefs.
     */
    private JRadioButtonMenuItem[] defaultActionItems;
    /**
     * Runs parallel to m_oToolList: item i starts tool i, and jMenuToolsActionPerformed finds that
     * index with indexOf. It starts as an empty array, so a lookup made before the Tools menu
     * exists finds nothing.
     */
    private JMenuItem[] toolMenuItems = new JMenuItem[0];

    /**
     * Builds the main window: preferences, the device library, the menus, tool bar, plot desktop
     * and status bar, the user's processors and tools, and the listeners that keep them in step.
     */
    public MilebexFrame() {
        super();
        logger.info("Constructing MilebexFrame");
        // The preference nodes are read first, because loadProcessors, createFileMenu and
        // createDevToolsMenu all read m_UserPrefs.
        m_UserPrefs = HOBOware.getGeneralPrefsNode();
        m_DialogPrefs = m_UserPrefs.node(PreferencesDialog.DIALOGS_NODE);
        m_ChangeListenerNode = m_UserPrefs.node(PreferencesDialog.CHANGE_LISTENER);
        m_RecentFilesNode = HOBOware.getUserPreferences().node(PreferencesDialog.RECENT_FILES_NODE);

        // The device library is made before loadProcessors, which logs through m_OSystem, and
        // before applyUserPrefs reads its log level.
        m_OSystem = new OnsetSystem();
        m_OSystem.setMilebexFrame(this);

        setTitle(HOBOware.getFullApplicationNameForTitleBar());
        setIconImage(getImage("LOGO"));
        // A click on the close box does nothing by itself; only the window listeners added below,
        // such as WindowCloseListener, can act on the request.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Scaled to 16 by 16 pixels for use as a small icon.
        logoIcon = new ImageIcon(getImage("LOGO").getScaledInstance(16, 16, Image.SCALE_SMOOTH));
        restorePlotIcon = getImage("RESTOREPLOT");
        printIcon = getImage("PRINT");
        helpIcon = getImage("HELP");
        saveIcon = getImage("SAVE");
        closeIcon = getImage("CLOSE");

        // Order matters: the tools must be loaded before initComponents, because createToolsMenu
        // sizes toolMenuItems from m_oToolList, and the processors before any dialog looks them
        // up.
        loadRecentFiles();
        loadProcessors();
        loadTools();
        initComponents();

        addWindowListener(new WindowCloseListener(this));
        addComponentListener(new FrameResizeListener(this));
        PreferenceChangeHandler graphPrefs = new PreferenceChangeHandler(this);
        // Registered on the change listener node, so a later put to that node, such as an undo
        // setting or a font preference, reaches the handler.
        m_ChangeListenerNode.addPreferenceChangeListener(graphPrefs);
        // The plot fonts, line rules and axis rules saved earlier apply from the start
        for (String key : new String[] { "font_size", "line_rules", "axis_rules" }) {
            // Each call gets a synthetic event with a null new value and calls the handler
            // directly on this thread, not through the preferences event dispatch.
            graphPrefs.preferenceChange(new java.util.prefs.PreferenceChangeEvent(m_ChangeListenerNode, key, null));
        }
        // Plug and unplug notifications are passed on to devicesHaveChanged, which starts one
        // thread per change, so the notifying thread is not held up.
        DeviceChangeObservable.getInstance().addObserver((observable, arg) -> devicesHaveChanged((DeviceChangeObject) arg));
        USBObservable.getInstance().addObserver(new USBObserver(this));

        // Looking up the printer can be slow, so it runs on its own thread; until it finishes,
        // m_PrinterJob may still be null, which the print paths check.
        new Thread(new PrinterSetupTask(this), "Printer Setup Thread").start();
        // applyUserPrefs needs the menus and status bar that initComponents built, so it must come
        // after it.
        applyUserPrefs(m_UserPrefs);
        updateDeviceCount(m_OSystem.getDeviceCount());
        // Unblocking also recomputes the plot-dependent states (no plot is open yet) and sets the
        // debug and developer menus visible only when they are enabled.
        setAllBlocked(false);
        setReady();
    }

    /**
     * Lays out the tool bar (row 0), the plot desktop (row 2, the cell OPlotManager.resizePanel
     * re-adds it to) and the status bar (row 3), and builds the menu bar.
     */
    protected void initComponents() {
        // The backdrop desktop pane holds the plot windows and is wrapped in plotScrollPane, which
        // is what takes the grid row.
        desktopPane = new MilebexFrame$BackdropDesktopPane(this);
        desktopPane.setPreferredSize(new Dimension(900, 560));
        plotScrollPane = new JScrollPane(desktopPane);
        plotScrollPane.setBorder(null);

        buttonToolBar = new JToolBar();
        plotToolBar = new JToolBar();
        createButtonToolBars();
        statusToolBar = createStatusToolBar();

        // All four rows span 25 columns, and only the plot row has a vertical weight of 1.0, so
        // resizing the frame grows just the plot area.
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(buttonToolBar, ODialog.makeGridBagConstraints(0, 0, 25, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(plotToolBar, ODialog.makeGridBagConstraints(0, 1, 25, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(plotScrollPane, ODialog.makeGridBagConstraints(0, 2, 25, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(statusToolBar, ODialog.makeGridBagConstraints(0, 3, 25, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The debug and developer menus are always added to the bar; createDebugMenu and
        // createDevToolsMenu decide whether they show.
        menuBar = new JMenuBar();
        menuBar.add(createFileMenu());
        menuBar.add(createEditMenu());
        menuBar.add(createViewMenu());
        menuBar.add(createDeviceMenu());
        menuBar.add(createToolsMenu());
        menuBar.add(createWindowMenu());
        menuBar.add(createHelpMenu());
        menuBar.add(createDebugMenu());
        menuBar.add(createDevToolsMenu());
        setJMenuBar(menuBar);

        // Hidden switches for the debug and developer menus
        getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK), "debugMenu");
        // The input map binds the key stroke to a name and the action map binds that name to the
        // action, and both are needed for the shortcut to fire. WHEN_IN_FOCUSED_WINDOW makes it
        // work wherever focus is inside the frame; Ctrl+Shift+Alt+T below is bound the same way.
        getRootPane().getActionMap().put("debugMenu", new MilebexFrame$DebugMenuButtonClicked(this, null));
        getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK | KeyEvent.ALT_DOWN_MASK), "devToolsMenu");
        getRootPane().getActionMap().put("devToolsMenu", new MilebexFrame$DevToolsMenuButtonClicked(this, null));

        // Everything that needs a plot or a command history starts disabled, since no plot is open
        // yet.
        setUndoEnabled(false);
        setRedoEnabled(false);
        setPlotsAvailable(false);
    }

    /** Row 0: files, devices and undo; row 1: the plot tools. */
    private void createButtonToolBars() {
        // One local variable serves both bars: buttons go to buttonToolBar until it is switched to
        // plotToolBar partway through.
        JToolBar bar = buttonToolBar;
        bar.setFloatable(false);
        plotToolBar.setFloatable(false);
        openButton = toolButton(new JButton(), "open", new OpenButtonListener(this));
        saveButton = toolButton(new JButton(), "save", new SaveButtonListener(this));
        printButton = toolButton(new JButton(), "print", new PrintButtonListener(this));
        bar.add(openButton);
        bar.add(saveButton);
        bar.add(printButton);
        bar.addSeparator();
        launchButton = toolButton(new JButton(), "launch", new LaunchButtonListener(this));
        readoutButton = toolButton(new JButton(), "readout", new ReadoutButtonListener(this));
        statusButton = toolButton(new JButton(), "status", new StatusButtonListener(this));
        stopButton = toolButton(new JButton(), "stop", new StopButtonListener(this));
        selectDeviceButton = toolButton(new JButton(), "select.device", new SelectDevMouseListener(this));
        bar.add(launchButton);
        bar.add(readoutButton);
        bar.add(statusButton);
        bar.add(stopButton);
        bar.add(selectDeviceButton);
        bar.addSeparator();
        undoButton = toolButton(new JButton(), "undo", new ButtonBarUndoListener(this));
        undoTypeButton = toolButton(new JToggleButton(), "undo.history", new UndoTypeButtonListener(this));
        redoButton = toolButton(new JButton(), "redo", new ButtonBarRedoListener(this));
        redoTypeButton = toolButton(new JToggleButton(), "redo.history", new RedoTypeButtonListener(this));
        bar.add(undoButton);
        bar.add(undoTypeButton);
        bar.add(redoButton);
        bar.add(redoTypeButton);
        bar = plotToolBar;
        zoomInButton = toolButton(new JButton(), "zoom.in", new ZoomInButtonListener(this));
        zoomOutButton = toolButton(new JButton(), "zoom.out", new ZoomOutButtonListener(this));
        fullScaleButton = toolButton(new JButton(), "full.scale", new ViewFullScaleButtonListener(this));
        bar.add(zoomInButton);
        bar.add(zoomOutButton);
        bar.add(fullScaleButton);
        ToolSelectButtonListener toolSelect = new ToolSelectButtonListener(this);
        // The ButtonGroup allows one tool to be selected at a time; the arrow tool is selected
        // here to match the starting value of toolCode.
        ButtonGroup tools = new ButtonGroup();
        areaToolButton = toolButton(new JToggleButton(), "tool.arrow", toolSelect);
        toggleButton = toolButton(new JToggleButton(), "tool.crosshair", toolSelect);
        crossToggle = toolButton(new JToggleButton(), "tool.hand", toolSelect);
        arrowToggle = toolButton(new JToggleButton(), "tool.zoom", toolSelect);
        selectToolButton = toolButton(new JToggleButton(), "tool.stats", toolSelect);
        for (JToggleButton b : new JToggleButton[] { areaToolButton, toggleButton, crossToggle, arrowToggle, selectToolButton }) {
            tools.add(b);
            bar.add(b);
        }
        areaToolButton.setSelected(true);
        bar.addSeparator();
        jToggleGridVert = toolButton(new JToggleButton(), "grid.vertical", new ToggleVerticalGridlinesListener(this));
        jToggleGridHoriz = toolButton(new JToggleButton(), "grid.horizontal", new ToggleHorizontalGridlinesListener(this));
        jToggleMarkPoints = toolButton(new JToggleButton(), "mark.points", new ToggleMarkPointsListener(this));
        markerButton = toolButton(new JButton(), "add.label", new AddGraphLabelButtonListener(this));
        // The marker button also gets a mouse listener for rollover, on top of its action
        // listener.
        markerButton.addMouseListener(new RolloverMouseAdapter(this));
        bar.add(jToggleGridVert);
        bar.add(jToggleGridHoriz);
        bar.add(jToggleMarkPoints);
        bar.add(markerButton);
        bar.addSeparator();
        plotFormatButton = toolButton(new JButton(), "graph.properties", new GraphPropertiesButtonListener(this));
        convertButton = toolButton(new JButton(), "convert.units", new ConvertUnitsButtonListener(this));
        filterButton = toolButton(new JButton(), "filter.series", new EditFilterSeriesListener(this));
        excelButton = toolButton(new JButton(), "export", new ExcelButtonListener(this));
        helpButton = toolButton(new JButton(), "pie.chart", new PieChartButtonListener(this));
        deletePlotButton = toolButton(new JButton(), "close.plot", new DeletePlotButtonListener(this));
        bar.add(plotFormatButton);
        bar.add(convertButton);
        bar.add(filterButton);
        bar.add(excelButton);
        bar.add(helpButton);
        bar.add(deletePlotButton);
        bar.addSeparator();
        tabbedButton = toolButton(new JButton(), "tabbed", new TabbedButtonListener(this));
        tileHorizButton = toolButton(new JButton(), "tile.horizontally", new TileHorizontalButtonListener(this));
        tileVertButton = toolButton(new JButton(), "tile.vertically", new TileVerticalButtonListener(this));
        bar.add(tabbedButton);
        bar.add(tileHorizButton);
        bar.add(tileVertButton);
        bar.addSeparator();
        showHelpButton = toolButton(new JButton(), "help", new ShowHelpListener(this));
        bar.add(showHelpButton);
    }

    private JToolBar createStatusToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.setMargin(new Insets(2, 4, 2, 4));
        // FlowLayout replaces the tool bar's default layout, so the items line up from the left
        // with 6 pixel gaps.
        bar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 6, 0));

        devTypeButton = toolButton(new JToggleButton(), "device.type", new DevTypeButtonListener(this));
        devTypePopup = new JPopupMenu();
        // The three device type items share a ButtonGroup, so one of them is checked at a time;
        // applyUserPrefs checks the stored one.
        ButtonGroup types = new ButtonGroup();
        usbMenuItem = new JRadioButtonMenuItem(uimessageBundle.getString("menu.device.type.usb"));
        serMenuItem = new JRadioButtonMenuItem(uimessageBundle.getString("menu.device.type.serial"));
        usbAndSerMenuItem = new JRadioButtonMenuItem(uimessageBundle.getString("menu.device.type.usb.and.serial"));
        usbMenuItem.addActionListener(new UsbMenuItemListener(this));
        serMenuItem.addActionListener(new SerMenuItemListener(this));
        usbAndSerMenuItem.addActionListener(new FrameActionForwarderThree(this));
        for (JRadioButtonMenuItem item : new JRadioButtonMenuItem[] { usbMenuItem, serMenuItem, usbAndSerMenuItem }) {
            types.add(item);
            devTypePopup.add(item);
        }
        devTypePopup.addPopupMenuListener(new EditMenuPopupListener(this));
        deviceLabel2 = new JLabel();
        deviceLabel2.addComponentListener(new ForegroundVisibilityListener(this, Color.blue.darker()));

        // saveAsButton is the units button; setUnitIconExternally sets its text to US or SI.
        saveAsButton = toolButton(new JToggleButton(), "units", new UnitsButtonListener(this));
        unitsPopup = new JPopupMenu();
        ButtonGroup units = new ButtonGroup();
        usUnitsMenuItem = new JRadioButtonMenuItem(uimessageBundle.getString("menu.view.units.us"));
        siUnitsMenuItem = new JRadioButtonMenuItem(uimessageBundle.getString("menu.view.units.si"));
        usUnitsMenuItem.addActionListener(new USUnitsMenuListener(this));
        siUnitsMenuItem.addActionListener(new SIUnitsMenuListener(this));
        units.add(usUnitsMenuItem);
        units.add(siUnitsMenuItem);
        unitsPopup.add(usUnitsMenuItem);
        unitsPopup.add(siUnitsMenuItem);
        unitsPopup.addPopupMenuListener(new EditMenuPopupListener(this));

        // Shows the secure data text with a lock icon; applyUserPrefs shows or hides it from the
        // sign_files preference.
        infoLabel = new JLabel(uimessageBundle.getString("status.secure.data"));
        infoLabel.setIcon(new ImageIcon(getImage("LOCK").getScaledInstance(16, 16, Image.SCALE_SMOOTH)));
        receiverLabel = new JLabel();
        // A single space rather than empty text keeps the label's height in the bar; killProgress
        // clears it back to a space for the same reason.
        jLabelStatus = new JLabel(" ");
        m_bar = new JProgressBar();
        m_bar.setForeground(PROGRESS_COLOR);
        m_bar.setPreferredSize(new Dimension(120, 14));

        bar.add(devTypeButton);
        bar.add(deviceLabel2);
        bar.addSeparator();
        bar.add(saveAsButton);
        bar.add(infoLabel);
        bar.add(receiverLabel);
        bar.addSeparator();
        bar.add(m_bar);
        bar.add(jLabelStatus);
        return bar;
    }

    /** Gives a tool bar button its label and tool tip from the UI bundle, and its listener. */
    private <B extends AbstractButton> B toolButton(B button, String key, ActionListener listener) {
        // The keys are "button." + key and "button." + key + ".tip", so "open" needs button.open
        // and button.open.tip; a missing key throws a MissingResourceException while the frame is
        // built.
        button.setText(uimessageBundle.getString("button." + key));
        button.setToolTipText(uimessageBundle.getString("button." + key + ".tip"));
        // Not focusable, so clicking a tool button leaves keyboard focus in the plot or field that
        // had it.
        button.setFocusable(false);
        button.setMargin(new Insets(2, 2, 2, 2));
        if (listener != null) {
            button.addActionListener(listener);
        }
        return button;
    }

    /** Makes a menu item with its text from the UI bundle and the given listener. */
    private <I extends JMenuItem> I menuItem(JMenu menu, I item, String key, ActionListener listener) {
        // The item is added to the menu before it is returned, so callers keep the result only
        // when they need the reference later.
        item.setText(uimessageBundle.getString(key));
        if (listener != null) {
            item.addActionListener(listener);
        }
        menu.add(item);
        return item;
    }

    private JMenu createFileMenu() {
        jMenuFile = new JMenu(uimessageBundle.getString("menu.file"));
        JMenuItem open = menuItem(jMenuFile, new JMenuItem(), "menu.file.open", new FileOpenListener(this));
        // getMenuShortcutKeyMaskEx gives Ctrl on Windows and Linux and Command on macOS, so each
        // shortcut follows the platform.
        open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        menuItem(jMenuFile, new JMenuItem(), "menu.file.open.and.append", new OpenAndAppendMenuListener(this));
        menuItem(jMenuFile, new JMenuItem(), "menu.file.open.project", new OpenPlotListener(this));
        menuItem(jMenuFile, new JMenuItem(), "menu.file.import.text", new FileTextImportListener(this));
        aboutMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.query.builder", new OpenQueryListener(this));
        // The query builder item shows only when HOBOware.isHNMEnabled() is true.
        aboutMenuItem.setVisible(HOBOware.isHNMEnabled());
        // Web data extraction opens its dialog inline through a lambda instead of a listener
        // class.
        JMenuItem hobolink = menuItem(jMenuFile, new JMenuItem(), "menu.file.extract.web.data", e -> {
            ObservationServiceDialog dialog = new ObservationServiceDialog(this, true);
            dialog.showWindow(false);
        });
        hobolink.setVisible(Brand.INCLUDE_HOBOLINK);
        // The recent files items are built later by fillRecentFilesMenu; clearRecentMenuItem is
        // made here but that method is what adds it to the menu.
        recentFilesMenu = new JMenu(uimessageBundle.getString("menu.file.recent"));
        jMenuFile.add(recentFilesMenu);
        clearRecentMenuItem = new JMenuItem(uimessageBundle.getString("menu.file.recent.clear"));
        clearRecentMenuItem.addActionListener(e -> clearRecentFiles());
        jMenuFile.addSeparator();
        closeMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.close", new FileCloseListener(this));
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        closeAllMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.close.all", new CloseAllListener(this));
        exportMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.save.datafile", new SaveHoboMenuListener(this));
        exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        savePlotMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.save.project", new SavePlotListener(this));
        jMenuFile.addSeparator();
        exportPointsMenuItem = menuItem(jMenuFile, new JMenuItem(), "export.points.as.excel.text", new FileExportExcelListener(this));
        // export_file_type 0 keeps the text export label and any other value switches to the 2007
        // label; applyUserPrefs makes the same choice again whenever preferences are applied.
        if (m_UserPrefs.getInt("export_file_type", 0) != 0) {
            exportPointsMenuItem.setText(uimessageBundle.getString("export.points.as.excel.2007"));
        }
        exportDetailsMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.export.details", new ExportDetailsMenuListener(this));
        jMenuFile.addSeparator();
        menuItem(jMenuFile, new JMenuItem(), "menu.file.page.setup", new PageSetupListener(this));
        printPreviewMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.print.preview", new PrintPreviewListener(this));
        printMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.print", new PrintMenuListener(this));
        printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        printPointsMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.print.points", new PrintPointsListener(this));
        printDetailsMenuItem = menuItem(jMenuFile, new JMenuItem(), "menu.file.print.details", new PrintDetailsListener(this));
        jMenuFile.addSeparator();
        menuItem(jMenuFile, new JMenuItem(), "menu.file.preferences", new PreferencesMenuListener(this));
        jMenuFile.addSeparator();
        JMenuItem quit = menuItem(jMenuFile, new JMenuItem(), "menu.file.quit", new QuitMenuListener(this));
        quit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        // Three listeners run when the File menu opens; updateEnabledItems is the frame method
        // that sets its plot-dependent items.
        jMenuFile.addMenuListener(new FileMenuListener(this));
        jMenuFile.addMenuListener(new TempFileMenuListener(this));
        jMenuFile.addMenuListener(new FrameMenuEnabledItemsListener(this));
        return jMenuFile;
    }

    private JMenu createEditMenu() {
        jMenuEdit = new JMenu(uimessageBundle.getString("menu.edit"));
        undoMenuItem = menuItem(jMenuEdit, new JMenuItem(), "menu.edit.undo", new EditMenuUndoListener(this));
        // Undo and redo keep their shortcuts even while disabled; a disabled menu item does not
        // fire its accelerator.
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        redoMenuItem = menuItem(jMenuEdit, new JMenuItem(), "menu.edit.redo", new EditMenuRedoListener(this));
        redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.undo.history", new MoreOptionUndoButtonListener(this));
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.redo.history", new MoreOptionRedoButtonListener(this));
        jMenuEdit.addSeparator();
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.copy.graph", new CopyGraphToClipboardListener(this));
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.copy.series", new CopySeriesMenuListener(this));
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.paste.series", new PasteSeriesMenuListener(this));
        jMenuEdit.addSeparator();
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.add.label", new EditAddGraphLabelListener(this));
        convertMenuItem = menuItem(jMenuEdit, new JMenuItem(), "menu.edit.convert.units", new EditConvertUnitsListener(this));
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.filter.series", new EditMenuFilterSeriesListener(this));
        hideRestoreMenuItem = menuItem(jMenuEdit, new JMenuItem(), "menu.edit.hide.restore", new EditHideRestoreListener(this));
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.restore.all", new EditRestoreAllListener(this));
        menuItem(jMenuEdit, new JMenuItem(), "menu.edit.remove.series", new EditRemoveSeriesListener(this));
        jMenuEdit.addSeparator();
        // The data assistants submenu is a JMenu, so setEditMenuState, which walks the Edit menu
        // items, enables or disables it along with the others.
        JMenu assistants = new JMenu(uimessageBundle.getString("menu.edit.data.assistants"));
        jMenuEdit.add(assistants);
        bcaMenuItem = menuItem(assistants, new JMenuItem(), "menu.edit.data.assistant.bca", new DataAssistantBCAListener(this));
        jMenuEdit.addMenuListener(new EditMenuStateListener(this));
        return jMenuEdit;
    }

    private JMenu createViewMenu() {
        jMenuView = new JMenu(uimessageBundle.getString("menu.view"));
        zoomInMenuItem = menuItem(jMenuView, new JMenuItem(), "menu.view.zoom.in", new ZoomInListener(this));
        zoomOutMenuItem = menuItem(jMenuView, new JMenuItem(), "menu.view.zoom.out", new ZoomOutListener(this));
        fullScaleMenuItem = menuItem(jMenuView, new JMenuItem(), "menu.view.full.scale", new ViewFullScaleListener(this));
        jMenuView.addSeparator();
        jMenuViewGridVert = menuItem(jMenuView, new JCheckBoxMenuItem(), "menu.view.grid.vertical", new VerticalGridlinesListener(this));
        jMenuViewGridHoriz = menuItem(jMenuView, new JCheckBoxMenuItem(), "menu.view.grid.horizontal", new HorizontalGridlinesListener(this));
        jMenuViewMarkPoints = menuItem(jMenuView, new JCheckBoxMenuItem(), "menu.view.mark.points", new ViewMarkPointsListener(this));
        menuItem(jMenuView, new JMenuItem(), "menu.view.show.title", new ShowTitleListener(this));
        menuItem(jMenuView, new JMenuItem(), "menu.view.show.legend", new ShowLegendListener(this));
        jMenuView.addSeparator();
        menuItem(jMenuView, new JMenuItem(), "menu.view.bring.to.front", new BringSeriesToFrontListener(this));
        menuItem(jMenuView, new JMenuItem(), "menu.view.send.to.back", new SendSeriesToBackListener(this));
        menuItem(jMenuView, new JMenuItem(), "menu.view.select.none", new SelectNoneListener(this));
        menuItem(jMenuView, new JMenuItem(), "menu.view.remove.crosshair", new RemoveCrosshairListener(this));
        menuItem(jMenuView, new JMenuItem(), "menu.view.remove.stats", new RemoveSubsetStatsListener(this));
        jMenuView.addSeparator();
        // The details and points items use item listeners rather than action listeners, so
        // setSelected calls from applyUserPrefs or setViewMenuState also fire them; toggleInfoPane
        // returns early when the state already matches the plot.
        jMenuViewDetails = menuItem(jMenuView, new JCheckBoxMenuItem(), "menu.view.details.pane", null);
        jMenuViewDetails.addItemListener(new DetailsPaneItemListener(this));
        jMenuViewPoints = menuItem(jMenuView, new JCheckBoxMenuItem(), "menu.view.points.table", null);
        jMenuViewPoints.addItemListener(new PointsTableItemListener(this));
        jMenuView.addSeparator();
        plotFormatMenuItem = menuItem(jMenuView, new JMenuItem(), "menu.view.graph.properties", new GraphPropertiesListener(this));
        JMenu unitsMenu = new JMenu(uimessageBundle.getString("menu.view.units"));
        jMenuView.add(unitsMenu);
        // The View menu's unit items are plain items, unlike the radio items in the status bar
        // popup, and they call the same listeners.
        menuItem(unitsMenu, new JMenuItem(), "menu.view.units.us", new USUnitsMenuListener(this));
        menuItem(unitsMenu, new JMenuItem(), "menu.view.units.si", new SIUnitsMenuListener(this));
        jMenuView.addMenuListener(new ViewMenuStateListener(this));
        return jMenuView;
    }

    private JMenu createDeviceMenu() {
        jMenuDevice = new JMenu(uimessageBundle.getString("menu.device"));
        launchMenuItem = menuItem(jMenuDevice, new JMenuItem(), "menu.device.launch", new LoggerLaunchListener(this));
        launchMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        readoutMenuItem = menuItem(jMenuDevice, new JMenuItem(), "menu.device.readout", new LoggerReadoutListener(this));
        readoutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        statusMenuItem = menuItem(jMenuDevice, new JMenuItem(), "menu.device.status", new LoggerStatusListener(this));
        statusMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
        stopMenuItem = menuItem(jMenuDevice, new JMenuItem(), "menu.device.stop", new LoggerStopLoggingListener(this));
        jMenuDevice.addSeparator();
        menuItem(jMenuDevice, new JMenuItem(), "menu.device.select", new LoggerSelectDeviceListener(this));
        manageShuttleMenuItem = menuItem(jMenuDevice, new JMenuItem(), "menu.device.manage.shuttle", new LoggerManageShuttleListener(this));
        configuratorMenuItem = menuItem(jMenuDevice, new JMenuItem(), "menu.device.configure.sensors", new LoggerConfiguratorListener(this));
        jMenuDefaultAction = new JMenu(uimessageBundle.getString("menu.device.default.action"));
        jMenuDevice.add(jMenuDefaultAction);
        ButtonGroup actions = new ButtonGroup();
        // The array order (none, launch, readout, status) is what the stored action's offset
        // arithmetic indexes into.
        defaultActionItems = new JRadioButtonMenuItem[] {
            menuItem(jMenuDefaultAction, new JRadioButtonMenuItem(), "menu.device.default.action.none", new DefaultActionNoneListener(this)),
            menuItem(jMenuDefaultAction, new JRadioButtonMenuItem(), "menu.device.default.action.launch", new DefaultActionLaunchListener(this)),
            menuItem(jMenuDefaultAction, new JRadioButtonMenuItem(), "menu.device.default.action.readout", new DefaultActionReadoutListener(this)),
            menuItem(jMenuDefaultAction, new JRadioButtonMenuItem(), "menu.device.default.action.status", new DefaultActionStatusListener(this)) };
        for (JRadioButtonMenuItem item : defaultActionItems) {
            actions.add(item);
        }
        jMenuDevice.addSeparator();
        jMenuUtilities = new JMenu(uimessageBundle.getString("menu.device.utilities"));
        jMenuDevice.add(jMenuUtilities);
        forceOffloadUsbItem = menuItem(jMenuUtilities, new JMenuItem(), "menu.device.force.offload.usb", new ForceOffloadUSBListener(this));
        forceOffloadShuttleItem = menuItem(jMenuUtilities, new JMenuItem(), "menu.device.force.offload.shuttle", new ForceOffloadShuttleListener(this));
        forceOffloadHwsItem = menuItem(jMenuUtilities, new JMenuItem(), "menu.device.force.offload.hws", new ForceOffloadHWSListener(this));
        jMenuFirmware = new JMenu(uimessageBundle.getString("menu.device.firmware"));
        jMenuDevice.add(jMenuFirmware);
        updateFirmwareMenuItem = menuItem(jMenuFirmware, new JMenuItem(), "menu.device.update.firmware", new UXMXFirmwareListener(this));
        menuItem(jMenuFirmware, new JMenuItem(), "menu.device.shuttle.firmware", new ShuttleFirmwareListener(this));
        jMenuFirmware.addMenuListener(new FirmwareMenuEnabledItemsListener(this));
        jMenuRelay = new JMenu(uimessageBundle.getString("menu.device.relay"));
        jMenuDevice.add(jMenuRelay);
        menuItem(jMenuRelay, new JMenuItem(), "menu.device.relay.default.open", new OpenDefaultRelayListener(this));
        menuItem(jMenuRelay, new JMenuItem(), "menu.device.relay.default.closed", new CloseDefaultRelayListener(this));
        menuItem(jMenuRelay, new JMenuItem(), "menu.device.relay.toggle", new ToggleRelayStateListener(this));
        menuItem(jMenuRelay, new JMenuItem(), "menu.device.relay.toggle.confirm", new ToggleRelayStateAltListener(this));
        jMenuRelay.addMenuListener(new RelayMenuListener(this));
        jMenuU30Address = new JMenu(uimessageBundle.getString("menu.device.u30"));
        jMenuDevice.add(jMenuU30Address);
        setHostAddressItem = menuItem(jMenuU30Address, new JMenuItem(), "menu.device.u30.host.address", new SetHostAddressListener(this));
        configureAlarmsItem = menuItem(jMenuU30Address, new JMenuItem(), "menu.device.u30.alarms", new ConfigureU30AlarmsListener(this));
        menuItem(jMenuU30Address, new JMenuItem(), "menu.device.u30.refresh", new FrameActionForwarderOne(this));
        menuItem(jMenuU30Address, new JMenuItem(), "menu.device.u30.firmware", new FrameActionForwarderTwo(this));
        jMenuU30Address.addMenuListener(new SetAddressMenuListener(this));
        jMenuU30APN = new JMenu(uimessageBundle.getString("menu.device.u30.apn"));
        // The APN submenu is nested inside the U30 menu, not placed directly in the Device menu.
        jMenuU30Address.add(jMenuU30APN);
        setApnItem = menuItem(jMenuU30APN, new JMenuItem(), "menu.device.u30.apn.set", new SetAPNListener(this));
        jMenuU30APN.addMenuListener(new ManageAPNMenuListener(this));
        // The network manager item exists only when HNM is enabled at the time the menu is built.
        if (HOBOware.isHNMEnabled()) {
            jMenuDevice.addSeparator();
            JMenuItem hnm = new JMenuItem(MessageFormat.format(uimessageBundle.getString("menu.device.manage.network.0"), Brand.HNM_NAME));
            hnm.addActionListener(new ManageBeltarixNetworkListener(this));
            jMenuDevice.add(hnm);
        }
        jMenuDevice.addMenuListener(new LoggerMenuListener(this));
        return jMenuDevice;
    }

    private JMenu createToolsMenu() {
        jMenuTools = new JMenu(uimessageBundle.getString("menu.tools"));
        // Built from m_oToolList, so loadTools must run first; item i and tool i share an index,
        // which setToolsMenuIndex also records on the tool.
        toolMenuItems = new JMenuItem[m_oToolList.size()];
        for (int i = 0; i < m_oToolList.size(); i++) {
            OTool tool = (OTool) m_oToolList.get(i);
            Object toolMenu = tool.getToolsMenu();
            // A tool whose getToolsMenu returns a String uses it as the item text; any other
            // value, null included, falls back to the tool name.
            toolMenuItems[i] = new JMenuItem(toolMenu instanceof String ? (String) toolMenu : tool.getToolName(), tool.getToolsIcon());
            toolMenuItems[i].addActionListener(new ToolsMenuListener(this));
            tool.setToolsMenuIndex(i);
            jMenuTools.add(toolMenuItems[i]);
        }
        // With no tools the menu holds a single disabled placeholder, so it never opens empty.
        if (m_oToolList.isEmpty()) {
            JMenuItem none = new JMenuItem(uimessageBundle.getString("menu.tools.none"));
            none.setEnabled(false);
            jMenuTools.add(none);
        }
        return jMenuTools;
    }

    private JMenu createWindowMenu() {
        jMenuWindow = new JMenu(uimessageBundle.getString("menu.window"));
        tabbedMenuItem = menuItem(jMenuWindow, new JMenuItem(), "menu.window.tabbed", new WindowTabbedListener(this));
        tileHorizMenuItem = menuItem(jMenuWindow, new JMenuItem(), "menu.window.tile.horizontally", new TileHorizontalListener(this));
        tileVertMenuItem = menuItem(jMenuWindow, new JMenuItem(), "menu.window.tile.vertically", new TileVerticalListener(this));
        jMenuWindow.addMenuListener(new WindowMenuStateListener(this));
        return jMenuWindow;
    }

    private JMenu createHelpMenu() {
        jMenuHelp = new JMenu(uimessageBundle.getString("menu.help"));
        // helpMenu2 is the same menu object as jMenuHelp; getHelpFont reads its font.
        helpMenu2 = jMenuHelp;
        menuItem(jMenuHelp, new JMenuItem(), "menu.help.help", new HelpListener(this))
                .setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        jMenuHelp.addSeparator();
        // The update check item is left out of branded builds.
        if (!HOBOware.isBranded()) {
            menuItem(jMenuHelp, new JMenuItem(), "menu.help.check.updates", new HelpCheckForUpdatesListener(this));
        }
        menuItem(jMenuHelp, new JMenuItem(), "menu.help.license.key", new ManageLicenseKeyListener(this));
        menuItem(jMenuHelp, new JMenuItem(), "menu.help.tech.support", new HelpTechSupportListener(this));
        enableLoggingMenuItem = menuItem(jMenuHelp, new JCheckBoxMenuItem(), "menu.help.enable.logging", new HelpToggleLoggingListener(this));
        helpMenuItem = menuItem(jMenuHelp, new JMenuItem(), "menu.help.memory", new GcActionListener(this));
        jMenuHelp.addMenuListener(new MemoryMenuListener(this));
        jMenuHelp.addSeparator();
        JMenuItem about = new JMenuItem(MessageFormat.format(uimessageBundle.getString("menu.help.about.0"), Brand.PRODUCT_NAME));
        about.addActionListener(new AboutListener(this));
        jMenuHelp.add(about);
        return jMenuHelp;
    }

    private JMenu createDebugMenu() {
        debugMenu = new JMenu(uimessageBundle.getString("menu.debug"));
        menuItem(debugMenu, new JMenuItem(), "menu.debug.console", new DebugConsoleListener(this));
        menuItem(debugMenu, new JMenuItem(), "menu.debug.eeprom", new DebugEEPROMListener(this));
        menuItem(debugMenu, new JMenuItem(), "menu.debug.load.u30.header", new DebugLoadU30HeaderAction(this));
        menuItem(debugMenu, new JMenuItem(), "menu.debug.optic.corrupt.count", new DebugOpticCorruptReadoutCountListener(this));
        debugMenu.addSeparator();
        checkBoxItemA = menuItem(debugMenu, new JCheckBoxMenuItem(), "menu.debug.ascii.mode", new AsciiModeListener(this));
        checkBoxItemB = menuItem(debugMenu, new JCheckBoxMenuItem(), "menu.debug.raw.pressure", new RawPressureListener(this));
        checkBoxItemZ = menuItem(debugMenu, new JCheckBoxMenuItem(), "menu.debug.raw.measurement", new RawMeasurementModeListener(this));
        bogusValuesModeItem = menuItem(debugMenu, new JCheckBoxMenuItem(), "menu.debug.bogus.values", new BogusValuesModeListener(this));
        checkBoxMenuItem = menuItem(debugMenu, new JCheckBoxMenuItem(), "menu.debug.event.information", new ToggleSelectionListener(this));
        gridCheckBox = menuItem(debugMenu, new JCheckBoxMenuItem(), "menu.debug.sample.information", new GridCheckBoxListener(this));
        enableManufacturerLaunchCheckBox = menuItem(debugMenu, new JCheckBoxMenuItem(), "menu.debug.manufacturer.launch", new ManufLaunchListener(this));
        debugMenu.addSeparator();
        menuItem(debugMenu, new JMenuItem(), "menu.debug.hide", new MenuToggleListener(this));
        // Shown only when the DebugMenu system property equals "on" in any letter case. Visibility
        // and enabled state are set together because setAllBlocked later sets the visibility from
        // the enabled flag.
        boolean show = "on".equalsIgnoreCase(System.getProperty("DebugMenu", "off"));
        debugMenu.setVisible(show);
        debugMenu.setEnabled(show);
        return debugMenu;
    }

    private JMenu createDevToolsMenu() {
        jMenuDevTools = new JMenu(uimessageBundle.getString("menu.devtools"));
        JMenu consoles = new JMenu(uimessageBundle.getString("menu.devtools.consoles"));
        jMenuDevTools.add(consoles);
        menuItem(consoles, new JMenuItem(), "menu.devtools.usb.console", new USBConsoleListener(this));
        menuItem(consoles, new JMenuItem(), "menu.devtools.oser.console", new OSERConsoleListener(this));
        menuItem(consoles, new JMenuItem(), "menu.devtools.tcp.console", new TCPConsoleListener(this));
        menuItem(consoles, new JMenuItem(), "menu.devtools.ht.console", new HTConsoleListener(this));
        JMenu headers = new JMenu(uimessageBundle.getString("menu.devtools.headers"));
        jMenuDevTools.add(headers);
        menuItem(headers, new JMenuItem(), "menu.devtools.show.header", new ShowHeaderListener(this));
        menuItem(headers, new JMenuItem(), "menu.devtools.tag.editor", new HoboTagEditorListener(this));
        menuItem(headers, new JMenuItem(), "menu.devtools.tag.viewer", new HoboTagViewerListener(this));
        menuItem(headers, new JMenuItem(), "menu.devtools.wipe.shuttle.header", new WipeShuttleHeaderListener(this));
        menuItem(headers, new JMenuItem(), "menu.devtools.shuttle.helper", new HoboShuttleHelperListener(this));
        menuItem(headers, new JMenuItem(), "menu.devtools.shuttle.fixer", new HoboShuttleFixerListener(this));
        menuItem(headers, new JMenuItem(), "menu.devtools.date.time.delay", new DateTimeDelayUtilityListener(this));
        JMenu tests = new JMenu(uimessageBundle.getString("menu.devtools.tests"));
        jMenuDevTools.add(tests);
        menuItem(tests, new JMenuItem(), "menu.devtools.test", new DevToolsTestListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.test.continuous.readout", new DevToolsTestContinuousReadoutListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.test.new.panel", new DevToolsTestNewPanelListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.test.remote", new DevToolsTestRemoteListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.exercise.u26.calibration", new ExerciseCalibrationStepsListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.exercise.ux.firmware", new ExerciseFirmwareUpdateListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.accel.calibration", new AccelCalListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.datafile.generator", new DatafileGeneratorListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.text.import", new DevToolsTextImportDialogListener(this));
        menuItem(tests, new JMenuItem(), "menu.devtools.find.datafiles", new FindDatafilesListener(this));
        JMenu folders = new JMenu(uimessageBundle.getString("menu.devtools.folders"));
        jMenuDevTools.add(folders);
        menuItem(folders, new JMenuItem(), "menu.devtools.open.logs", new OpenLogsFolderListener(this));
        menuItem(folders, new JMenuItem(), "menu.devtools.open.settings", new OpenSettingsFolderListener(this));
        menuItem(folders, new JMenuItem(), "menu.devtools.open.config.samples", new OpenConfigSamplesFolderListener(this));
        menuItem(folders, new JMenuItem(), "menu.devtools.paths", new DevToolsPathsListener(this));
        jMenuDevTools.addSeparator();
        enableTcpMenuItem = menuItem(jMenuDevTools, new JCheckBoxMenuItem(), "menu.devtools.enable.tcp", new EnableTCPListener(this));
        enableApnMenuItem = menuItem(jMenuDevTools, new JCheckBoxMenuItem(), "menu.devtools.enable.apn", new EnableAPNListener(this));
        menuItem(jMenuDevTools, new JMenuItem(), "menu.devtools.toggle.secure.label", new DevToolsToggleListener(this));
        jMenuDevTools.addSeparator();
        minimizeMenuItem = menuItem(jMenuDevTools, new JMenuItem(), "menu.devtools.minimize", e -> setExtendedState(JFrame.ICONIFIED));
        fitMenuItem = menuItem(jMenuDevTools, new JMenuItem(), "menu.devtools.fit", e -> pack());
        detachMenuItem = menuItem(jMenuDevTools, new JMenuItem(), "menu.devtools.detach", e -> detachTopPlot());
        // Sends defaults to EEPROM by running the EEPROM device selection, the same handler the
        // Debug menu uses.
        sendDefaultsToEepromMenuItem = menuItem(jMenuDevTools, new JMenuItem(), "menu.devtools.defaults.to.eeprom", e -> jMenuDebugEEPROMActionPerformed(e));
        gridCheckBox2 = menuItem(jMenuDevTools, new JCheckBoxMenuItem(), "menu.devtools.show.on.startup", new DevToolsStartupListener(this));
        // Restored from the dev_tools_on_startup preference.
        gridCheckBox2.setSelected(m_UserPrefs.getBoolean("dev_tools_on_startup", false));
        menuItem(jMenuDevTools, new JMenuItem(), "menu.devtools.hide", new DevToolsMenuToggleAction(this));
        // Shown when the DevToolsMenu property is exactly "true" or the show-on-startup box is
        // checked.
        boolean show = "true".equals(System.getProperty("DevToolsMenu")) || gridCheckBox2.isSelected();
        jMenuDevTools.setVisible(show);
        jMenuDevTools.setEnabled(show);
        return jMenuDevTools;
    }

    // ==================================================================================
    // Accessors and shared state
    // ==================================================================================

    /** The general preferences node, which also holds the directories the file dialogs use. */
    public Preferences getPreferences() {
        return m_UserPrefs;
    }

    public OnsetSystem getOnsetSystem() {
        return m_OSystem;
    }

    public OLogger getOLogger() {
        return m_OLogger;
    }

    public ODevice getODevice() {
        return m_ODevice;
    }

    public OPlotManager getPlotManager() {
        return m_PlotManager;
    }

    public JScrollPane getPlotScrollPane() {
        return plotScrollPane;
    }

    /** The group that device worker threads (readout, status, offload) are started in. */
    public ThreadGroup getThreadGroup() {
        return workerThreads;
    }

    public BeltarixManagerDialog getBeltarixManagerDialog() {
        return beltarixManagerDialog;
    }

    /** True for US units, false for SI. */
    public boolean getUnitsPreference() {
        return m_UserPrefs.getBoolean("us_units", true);
    }

    public ArrayList getProcessorList() {
        return m_oProcessorList;
    }

    public ArrayList getToolList() {
        return m_oToolList;
    }

    public boolean isStaticTempUsed() {
        return staticTempUsed;
    }

    public void setStaticTempUsed(boolean used) {
        staticTempUsed = used;
    }

    /** Debug menu switch: show the raw sample information while parsing logger data. */
    public boolean showSampleInformation() {
        return blockEventHeaderVisible;
    }

    /** Debug menu switch: show the raw event information while parsing logger data. */
    public boolean showEventInformation() {
        return eventInformationVisible;
    }

    public void setMigrationContinue(boolean proceed) {
        migrationContinue = proceed;
    }

    public void setMigrationException(Exception e) {
        migrationException = e;
        // Stores, logs and reports the failure; the dialog is modal, so the caller waits until the
        // user dismisses it.
        logger.error("Database migration failed", e);
        JOptionPane.showMessageDialog(this, e.getMessage(), hobonodedialogBundle.getString("database.error"),
                JOptionPane.ERROR_MESSAGE);
    }

    /** Echoes a line into the debug console, if one is open. */
    public void writeToConsole(String text) {
        // isDisplayable turns false once the console window has been disposed, so text is dropped
        // after the user closes it.
        if (debugConsole != null && debugConsole.isDisplayable()) {
            debugConsole.addEntry(text);
        }
    }

    public int getNumberOfUntitledPlots() {
        return untitledPlots;
    }

    /** Counts one more untitled plot, used to name readouts that were not saved. */
    public void setNumberOfUntitledPlots() {
        untitledPlots++;
    }

    public void setSaveHoboFileEnabled(boolean enabled) {
        // The File menu item and the tool bar Save button always change together.
        exportMenuItem.setEnabled(enabled);
        saveButton.setEnabled(enabled);
    }

    // ==================================================================================
    // Busy state, progress and status line
    // ==================================================================================

    /**
     * Blocks or unblocks the menus and tool bars while a long job runs; the wait cursor shows
     * while blocked.
     */
    public void setAllBlocked(boolean blocked) {
        // Built as a runnable so worker threads may call this method: on the event thread it runs
        // at once, otherwise later through invokeLater, and m_bBlockAll changes only when it runs.
        Runnable r = () -> {
            m_bBlockAll = blocked;
            // The menus and components of the whole frame are switched wholesale, which is why the
            // plot-dependent states are recomputed after unblocking.
            OSwingUtilities.setMenusState(this, !blocked);
            OSwingUtilities.setComponentsState(this, !blocked);
            setCursor(Cursor.getPredefinedCursor(blocked ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
            if (!blocked) {
                // unblocking enabled every tool bar button: put back the states that depend on the plots
                debugMenu.setVisible(debugMenu.isEnabled());
                jMenuDevTools.setVisible(jMenuDevTools.isEnabled());
                PlotControl top = topPlot();
                // Close, print, zoom and the other plot items come back only when a plot is open.
                setPlotsAvailable(top != null);
                // Save stays enabled only while the top plot still has an unsaved temp file.
                setSaveHoboFileEnabled(top != null && top.getTempFileName() != null);
                refreshUndoRedoControls(false);
                if (top != null) {
                    // The pie chart button depends on the top plot's series, so the plot manager
                    // recomputes it.
                    m_PlotManager.computePieChartEnabled();
                }
            }
        };
        runOnEventThread(r);
    }

    /** Shows a message in the status bar with the progress bar running. */
    public void showProgress(String message, boolean indeterminate) {
        // Runs through runOnEventThread, so worker threads may report progress as well.
        runOnEventThread(() -> {
            jLabelStatus.setText(message);
            m_bar.setIndeterminate(indeterminate);
            m_bar.setVisible(true);
        });
    }

    public void showProgressWorker(String message) {
        showProgress(message, true);
    }

    /** Stops the status bar progress; clearing also empties the status line. */
    public void killProgress(boolean clear) {
        // Hiding the bar also clears its indeterminate animation; the text stays unless clear is
        // true.
        runOnEventThread(() -> {
            m_bar.setIndeterminate(false);
            m_bar.setVisible(false);
            if (clear) {
                jLabelStatus.setText(" ");
            }
        });
    }

    public void setReady() {
        // killProgress(false) keeps the text and the second runnable then sets Ready; both go
        // through runOnEventThread, and invokeLater keeps their order when they are called from a
        // worker thread.
        killProgress(false);
        runOnEventThread(() -> jLabelStatus.setText(uimessageBundle.getString("status.ready")));
    }

    public void updateStatusCallback(String message) {
        runOnEventThread(() -> jLabelStatus.setText(message));
    }

    public void updateDeviceCallback(String description) {
        runOnEventThread(() -> deviceLabel2.setText(description));
    }

    public void updateDeviceCount(int count) {
        // The count is stored on the calling thread and the tool tip is set later on the event
        // thread; with 3 devices the tool tip is status.devices.attached.0 formatted with 3.
        deviceCount = count;
        runOnEventThread(() -> devTypeButton.setToolTipText(MessageFormat.format(
                uimessageBundle.getString("status.devices.attached.0"), Integer.valueOf(count))));
    }

    public void setReceiverIconStatus(boolean on) {
        // Empty text, not a hidden label, when the receiver is off.
        runOnEventThread(() -> receiverLabel.setText(on ? uimessageBundle.getString("status.receiver.connected") : ""));
    }

    /**
     * Swing components must be used on the event dispatch thread; running inline when already on
     * it keeps calls from event handlers synchronous, so their effect is visible to the next line.
     */
    private static void runOnEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    // ==================================================================================
    // Menu and button states
    // ==================================================================================

    /** Enables the items that need at least one open plot. */
    public void setPlotsAvailable(boolean available) {
        // One flag sets all of these items and buttons; each acts on the top plot.
        JMenuItem[] items = { closeMenuItem, closeAllMenuItem, savePlotMenuItem, printMenuItem, printPreviewMenuItem,
            printPointsMenuItem, printDetailsMenuItem, exportPointsMenuItem, exportDetailsMenuItem, convertMenuItem,
            zoomInMenuItem, zoomOutMenuItem, fullScaleMenuItem, plotFormatMenuItem, tabbedMenuItem, tileHorizMenuItem,
            tileVertMenuItem, bcaMenuItem };
        for (JMenuItem item : items) {
            item.setEnabled(available);
        }
        AbstractButton[] buttons = { printButton, zoomInButton, zoomOutButton, fullScaleButton, plotFormatButton,
            convertButton, filterButton, excelButton, deletePlotButton, jToggleGridVert, jToggleGridHoriz, jToggleMarkPoints,
            markerButton, areaToolButton, toggleButton, crossToggle, arrowToggle, selectToolButton, tabbedButton,
            tileHorizButton, tileVertButton };
        for (AbstractButton button : buttons) {
            button.setEnabled(available);
        }
        // Enabling does not turn on the pie chart or Save Data File; those depend on the top plot
        // and are set by setAllBlocked, updateEnabledItems and computePieChartEnabled.
        if (!available) {
            helpButton.setEnabled(false);
            setSaveHoboFileEnabled(false);
        }
    }

    public void setUndoEnabled(boolean enabled) {
        undoMenuItem.setEnabled(enabled);
        undoButton.setEnabled(enabled);
        undoTypeButton.setEnabled(enabled);
    }

    public void setRedoEnabled(boolean enabled) {
        redoMenuItem.setEnabled(enabled);
        redoButton.setEnabled(enabled);
        redoTypeButton.setEnabled(enabled);
    }

    /** Sets undo and redo from the top plot's command stacks; clearing disables both. */
    public void refreshUndoRedoControls(boolean clear) {
        PlotControl top = topPlot();
        // A clear request, no plot or no command manager all disable both controls.
        if (clear || top == null || top.getCommandManager() == null) {
            setUndoEnabled(false);
            setRedoEnabled(false);
            return;
        }
        CommandManager manager = top.getCommandManager();
        // Use_Undo_Redo can switch both off even when the stacks hold commands; with two commands
        // to undo and an empty redo stack, undo is enabled and redo is not.
        setUndoEnabled(isUndoRedoEnabled() && !manager.getUndoStack().isEmpty());
        setRedoEnabled(isUndoRedoEnabled() && !manager.getRedoStack().isEmpty());
    }

    public boolean isUndoRedoEnabled() {
        // These settings are read from the change listener node, the node that
        // PreferenceChangeHandler listens to.
        return m_ChangeListenerNode.getBoolean(PreferencesDialog.Use_Undo_Redo, true);
    }

    public int getUndoRedoSize() {
        return m_ChangeListenerNode.getInt(PreferencesDialog.Undo_Redo_Size, PreferencesDialog.bUndoRedoSize);
    }

    public boolean isUndoRedoUnlimited() {
        return m_ChangeListenerNode.getBoolean(PreferencesDialog.Unlimited_Size, false);
    }

    public void setEditMenuState() {
        boolean plots = topPlot() != null;
        // Every item except undo and redo follows the plot flag; getItem returns null for
        // separators, which the null check skips.
        for (int i = 0; i < jMenuEdit.getItemCount(); i++) {
            JMenuItem item = jMenuEdit.getItem(i);
            if (item != null && item != undoMenuItem && item != redoMenuItem) {
                item.setEnabled(plots);
            }
        }
        // hide/restore works on the series chosen in the details pane
        hideRestoreMenuItem.setEnabled(plots && m_PlotManager.getDetailsPaneTree() != null
                && m_PlotManager.getDetailsPaneTree().getSelectionPath() != null);
        refreshUndoRedoControls(false);
    }

    public void setViewMenuState() {
        PlotControl top = topPlot();
        for (int i = 0; i < jMenuView.getItemCount(); i++) {
            JMenuItem item = jMenuView.getItem(i);
            // Submenus such as Units are skipped, so they stay enabled even with no plot open.
            if (item != null && !(item instanceof JMenu)) {
                item.setEnabled(top != null);
            }
        }
        // The check items copy the tool bar toggles, which hold the current grid and marker state.
        jMenuViewGridVert.setSelected(jToggleGridVert.isSelected());
        jMenuViewGridHoriz.setSelected(jToggleGridHoriz.isSelected());
        jMenuViewMarkPoints.setSelected(jToggleMarkPoints.isSelected());
        // setSelected fires the item listeners, but toggleInfoPane then finds the item equal to
        // the plot's state and makes no command; with no plot the items keep the state
        // applyUserPrefs gave them.
        if (top != null) {
            jMenuViewDetails.setSelected(top.getShowDetails());
            jMenuViewPoints.setSelected(top.getShowPoints());
        }
    }

    public void setWindowMenuState() {
        boolean plots = topPlot() != null;
        tabbedMenuItem.setEnabled(plots);
        tileHorizMenuItem.setEnabled(plots);
        tileVertMenuItem.setEnabled(plots);
    }

    /** File menu: items that depend on an open plot. */
    public void updateEnabledItems() {
        setPlotsAvailable(topPlot() != null);
        PlotControl top = topPlot();
        setSaveHoboFileEnabled(top != null && top.getTempFileName() != null);
        // Disabled while the list is empty; fillRecentFilesMenu enables the menu again when it
        // rebuilds it.
        recentFilesMenu.setEnabled(!recentFilesList.isEmpty());
    }

    /** Firmware menu: updates need no selected logger, the shuttle update needs a shuttle. */
    public void updateFWEnabledItems() {
        updateFirmwareMenuItem.setEnabled(!m_bBlockAll);
        // The item is visible when the hoboware.enable.firmwareupdates property is exactly "true"
        // or the build is not branded.
        boolean firmwareUpdates = "true".equals(System.getProperty("hoboware.enable.firmwareupdates"))
                || !HOBOware.isBranded();
        updateFirmwareMenuItem.setVisible(firmwareUpdates);
    }

    public JCheckBoxMenuItem getJMenuViewDetails() {
        return jMenuViewDetails;
    }

    public JCheckBoxMenuItem getJMenuViewPoints() {
        return jMenuViewPoints;
    }

    public boolean getVerticalGridState() {
        return jToggleGridVert.isSelected();
    }

    public boolean getHorizontalGridState() {
        return jToggleGridHoriz.isSelected();
    }

    public void setGridButtonVert(boolean on) {
        setJToggleGridVert(on);
    }

    public void setGridButtonHoriz(boolean on) {
        setJToggleGridHoriz(on);
    }

    /**
     * JToggleButton.setSelected fires no action event, so setting the state here does not create a
     * ToggleCommand; the same holds for the other setJToggle... methods.
     */
    public void setJToggleGridVert(boolean on) {
        jToggleGridVert.setSelected(on);
        jMenuViewGridVert.setSelected(on);
    }

    public void setJToggleGridHoriz(boolean on) {
        jToggleGridHoriz.setSelected(on);
        jMenuViewGridHoriz.setSelected(on);
    }

    public boolean getMarkedPointsState() {
        return jToggleMarkPoints.isSelected();
    }

    public void setMarkPointsButton(boolean on) {
        setJToggleMarkPoints(on);
    }

    public void setJToggleMarkPoints(boolean on) {
        jToggleMarkPoints.setSelected(on);
        jMenuViewMarkPoints.setSelected(on);
    }

    public int getToolCode() {
        return toolCode;
    }

    /** Makes the given tool (TOOL_ARROW, ...) the current one in every plot. */
    public void selectPlotTool(int code) {
        toolCode = code;
        // Any code other than crosshair, hand, zoom or stats selects the arrow button;
        // selectPlotTool('Z') selects arrowToggle and sends tool 0 to the plots.
        AbstractButton button = code == TOOL_CROSSHAIR ? toggleButton : code == TOOL_HAND ? crossToggle
                : code == TOOL_ZOOM ? arrowToggle : code == TOOL_STATS ? selectToolButton : areaToolButton;
        button.setSelected(true);
        // the plots number their tools 0 zoom, 1 hand, 2 crosshair, 3 pointer, 5 stats
        int tool = code == TOOL_ZOOM ? 0 : code == TOOL_HAND ? 1 : code == TOOL_CROSSHAIR ? 2 : code == TOOL_STATS ? 5 : 3;
        if (m_PlotManager != null) {
            // Every open plot gets the tool, not only the top one; without a plot manager only the
            // button changes.
            for (Object plot : m_PlotManager.getPlots()) {
                ((PlotControl) plot).SetPlotTool(tool);
            }
        }
    }

    /** Keeps the units chosen elsewhere (Preferences, Setup Assistant) and shows them on the units button and in its menu. */
    public void setUnitIconExternally(boolean usUnits) {
        // Writes the preference as well as the display, so callers need not save the units
        // themselves.
        m_UserPrefs.putBoolean("us_units", usUnits);
        saveAsButton.setText(uimessageBundle.getString(usUnits ? "button.units.us" : "button.units.si"));
        usUnitsMenuItem.setSelected(usUnits);
        siUnitsMenuItem.setSelected(!usUnits);
    }

    /** Re-reads the units preference; a change made elsewhere is also reported in the status line. */
    public void updateUnitIcon(boolean report) {
        setUnitIconExternally(getUnitsPreference());
        if (report) {
            // The preference is read again after it was written, so the report shows the value
            // that was stored.
            updateStatusCallback(uimessageBundle.getString(getUnitsPreference() ? "status.units.us" : "status.units.si"));
        }
    }

    private PlotControl topPlot() {
        // Null both before the plot manager exists and when it holds no plots, so callers need
        // only one null check.
        if (m_PlotManager == null || m_PlotManager.getNumberOfPlots() <= 0) {
            return null;
        }
        return m_PlotManager.getTopMostPlot();
    }

    // ==================================================================================
    // Preferences
    // ==================================================================================

    /**
     * Applies the general preferences to the window: date formats, units, grid and marker
     * defaults, default action, device type and the secure data indicator.
     */
    public void applyUserPrefs(Preferences prefs) {
        // Accepts the general node or its parent: a node whose path does not end with GENERAL is
        // replaced by its GENERAL child.
        if (!prefs.absolutePath().endsWith(PreferencesDialog.GENERAL)) {
            prefs = prefs.node(PreferencesDialog.GENERAL);
        }
        // The date formats are changed first, before the refresh below regenerates the plots'
        // tables with them.
        OSwingUtilities.modifyDateFormats(prefs);
        setUnitIconExternally(prefs.getBoolean("us_units", true));
        setJToggleGridVert(prefs.getBoolean("enable_vert_grid", true));
        setJToggleGridHoriz(prefs.getBoolean("enable_horiz_grid", false));
        setJToggleMarkPoints(prefs.getBoolean("mark_all_points", false));
        if (topPlot() == null) {
            // with plots open the menu follows the top plot (setViewMenuState)
            jMenuViewDetails.setSelected(prefs.getBoolean("show_details_pane", PreferencesDialog.bSHOW_DETAILS_PANE));
            jMenuViewPoints.setSelected(prefs.getBoolean("show_points_table", PreferencesDialog.bSHOW_POINTS_TABLE));
        }
        // The secure data indicator shows only when files are signed.
        infoLabel.setVisible(prefs.getBoolean("sign_files", PreferencesDialog.bSIGN_FILES));
        exportPointsMenuItem.setText(uimessageBundle.getString(prefs.getInt("export_file_type", 0) == 0
                ? "export.points.as.excel.text" : "export.points.as.excel.2007"));
        // -1 (no stored action) is below 10 and selects None; a stored 12 selects item 12 - 10 + 1
        // = 3, Status.
        int action = prefs.getInt(PreferencesDialog.DEFAULT_ACTION, -1);
        defaultActionItems[action < DEFAULT_ACTION_OFFSET ? 0 : action - DEFAULT_ACTION_OFFSET + 1].setSelected(true);
        // devicetype_sel 1 means USB, 2 serial, and any other value, 3 by default, means both; the
        // button text follows the same three cases.
        int deviceType = prefs.getInt("devicetype_sel", 3);
        (deviceType == 1 ? usbMenuItem : deviceType == 2 ? serMenuItem : usbAndSerMenuItem).setSelected(true);
        devTypeButton.setText(uimessageBundle.getString(deviceType == 1 ? "menu.device.type.usb"
                : deviceType == 2 ? "menu.device.type.serial" : "menu.device.type.usb.and.serial"));
        // Checked when the system's current log level is at least the ENABLE_LOGGING level.
        enableLoggingMenuItem.setSelected(m_OSystem.getIntegerLogLevel() >= Integer.parseInt(Milebex.ENABLE_LOGGING));
        repaint();
        if (topPlot() != null && m_ProgressDialog == null) {
            // Date formats and units may have changed: regenerate the plots' tables and details
            m_ProgressDialog = OSwingUtilities.showGenericProgressDialog(this, false, uimessageBundle.getString("refreshing.plots"),
                    uimessageBundle.getString("refreshing.plots"));
            // The refresh runs in workerThreads with the progress dialog shown; while
            // m_ProgressDialog is set, no second refresh is started.
            new Thread(workerThreads, new RefreshPlotsTask(this), "Refresh Plots Thread").start();
        }
    }

    /** Called after preferences were loaded from a file: the window and plots pick them up. */
    public void handlePreferences2() {
        // Recent files are read again as well, because a preferences file can replace them too.
        applyUserPrefs(m_UserPrefs);
        loadRecentFiles();
    }

    public void updateDefaultActionPref(int action) {
        // Stored first, then the radio item is picked with the same offset arithmetic as
        // applyUserPrefs.
        m_UserPrefs.putInt(PreferencesDialog.DEFAULT_ACTION, action);
        defaultActionItems[action < DEFAULT_ACTION_OFFSET ? 0 : action - DEFAULT_ACTION_OFFSET + 1].setSelected(true);
    }

    private void storeWindowPrefs() {
        // A bit test, because the extended state combines flags; the geometry is saved only for a
        // normal window, so a maximized frame does not overwrite the restored size.
        boolean maximized = (getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
        m_UserPrefs.putBoolean("frame_is_maximized", maximized);
        if (!maximized) {
            m_UserPrefs.putDouble("frame_x_location", getLocation().getX());
            m_UserPrefs.putDouble("frame_y_location", getLocation().getY());
            m_UserPrefs.putInt("frame_width", getWidth());
            m_UserPrefs.putInt("frame_height", getHeight());
        }
        if (m_PlotManager != null) {
            // The layout is saved only when a plot manager exists; setPlotConfiguration also
            // stores it whenever the user changes it.
            m_UserPrefs.putInt("plot_configuration", m_PlotManager.getPlotConfig());
        }
    }

    // ==================================================================================
    // Recent files
    // ==================================================================================

    /** Recent files are kept as one '|' separated string in the RecentFiles node. */
    private void loadRecentFiles() {
        recentFilesList.clear();
        // The separator char becomes a one-character delimiter string, and StringTokenizer skips
        // empty tokens, so "a||b" gives two entries.
        StringTokenizer tokens = new StringTokenizer(m_RecentFilesNode.get(PreferencesDialog.RECENT, PreferencesDialog.strRECENT),
                String.valueOf(PreferencesDialog.pipeSeparator));
        // Reading stops at MAX_RECENT_FILES even when more paths are stored.
        while (tokens.hasMoreTokens() && recentFilesList.size() < MAX_RECENT_FILES) {
            recentFilesList.add(tokens.nextToken());
        }
    }

    private void storeRecentFiles() {
        // The separator goes only between entries, so the stored string never begins or ends with
        // one.
        StringBuilder sb = new StringBuilder();
        for (Object path : recentFilesList) {
            if (sb.length() > 0) {
                sb.append(PreferencesDialog.pipeSeparator);
            }
            sb.append(path);
        }
        m_RecentFilesNode.put(PreferencesDialog.RECENT, sb.toString());
    }

    /** Puts the path at the top of the recent files, dropping the oldest past the limit. */
    public void addRecentFile(String path) {
        // Removing first keeps a path from appearing twice: reopening the third file moves it to
        // the front and the list keeps its length.
        recentFilesList.remove(path);
        recentFilesList.add(0, path);
        // Trims from the end, so with 10 files a new one pushes the oldest out.
        while (recentFilesList.size() > MAX_RECENT_FILES) {
            recentFilesList.remove(recentFilesList.size() - 1);
        }
        // Saved at once, not only on quit, so the list survives a crash.
        storeRecentFiles();
    }

    public String getRecentFileAt(int index) {
        // Null for an index past the end; a negative index makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return index < recentFilesList.size() ? (String) recentFilesList.get(index) : null;
    }

    /** Rebuilds the Open Recent menu from the list; files that no longer exist are left out. */
    public void fillRecentFilesMenu() {
        recentFilesMenu.removeAll();
        int shown = 0;
        for (Object entry : recentFilesList) {
            String path = (String) entry;
            // Missing files are skipped here but kept in the list, so they show again if the file
            // comes back.
            if (!new File(path).exists()) {
                continue;
            }
            // The numbers count only shown items, so when the first path is missing the second
            // file is labeled 1.
            JMenuItem item = new JMenuItem((++shown) + " " + new File(path).getName());
            item.setToolTipText(path);
            item.addActionListener(new RecentFileOpenListener(this, path));
            recentFilesMenu.add(item);
        }
        recentFilesMenu.addSeparator();
        recentFilesMenu.add(clearRecentMenuItem);
        // Clear follows the list, not the number of items shown, so it stays enabled even when
        // every file is missing.
        clearRecentMenuItem.setEnabled(!recentFilesList.isEmpty());
        // The menu is enabled even when only the separator and Clear are in it.
        recentFilesMenu.setEnabled(true);
    }

    private void clearRecentFiles() {
        // Cleared in memory, saved, then the menu is rebuilt so it shows the empty list at once.
        recentFilesList.clear();
        storeRecentFiles();
        fillRecentFilesMenu();
    }

    // ==================================================================================
    // Processors (data assistants), measurements and tools
    // ==================================================================================

    /**
     * Loads the built-in data assistant and every OProcessor and OMeasurement class found in the
     * jar files of the Processors folder. Newer jars are read first, so an older copy of a class
     * already loaded is skipped; processors the user blocked in the setup assistant stay out.
     */
    protected void loadProcessors() {
        m_oProcessorList.clear();
        m_oMeasurementList.clear();
        // The built-in depth conversion goes in first, so a jar copy of the same class is dropped
        // by addProcessor's name check.
        addProcessor(new OProcessorDepthConversion());
        File folder = new File(getAppFolderPath("Processors"));
        // listFiles returns null when the Processors folder is missing or cannot be read; then
        // only the built-in processor is loaded.
        File[] jars = folder.listFiles(new JarFileFilter(this));
        if (jars != null) {
            Arrays.sort(jars, new ReverseFileComparator(this));
            for (File jar : jars) {
                loadProcessorJar(jar);
            }
        }
        // Sorting happens after every jar has loaded, so the list order does not depend on the jar
        // order.
        m_oProcessorList.sort(new ProcessorComparator(this));
        logger.info("Loaded " + m_oProcessorList.size() + " processors and " + m_oMeasurementList.size() + " measurements");
    }

    private void loadProcessorJar(File jar) {
        // The jar is opened only to list its entries; classes are loaded through a URLClassLoader
        // whose parent is this class's loader, so plug-ins can see the application classes.
        try (JarFile jarFile = new JarFile(jar)) {
            java.net.URLClassLoader loader = new java.net.URLClassLoader(new URL[] { jar.toURI().toURL() },
                    getClass().getClassLoader());
            for (JarEntry entry : java.util.Collections.list(jarFile.entries())) {
                String name = entry.getName();
                // Nested and anonymous classes, whose names contain $, are skipped, so only
                // top-level classes become candidates.
                if (!name.endsWith(".class") || name.indexOf('$') != -1) {
                    continue;
                }
                try {
                    // Strips ".class" (6 characters) and turns path separators into dots:
                    // a/b/Foo.class becomes a.b.Foo.
                    Class candidate = loader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
                    // Interfaces carry the abstract modifier too, so they are skipped along with
                    // abstract classes.
                    if (java.lang.reflect.Modifier.isAbstract(candidate.getModifiers())) {
                        continue;
                    }
                    if (OProcessor.class.isAssignableFrom(candidate)) {
                        // Needs a no-argument constructor that can be called; otherwise the
                        // exception is caught below and only that class is skipped.
                        addProcessor((OProcessor) candidate.getDeclaredConstructor().newInstance());
                    } else if (RalreVan.measurement.OMeasurement.class.isAssignableFrom(candidate)) {
                        m_oMeasurementList.add(candidate.getDeclaredConstructor().newInstance());
                    }
                } catch (Exception | LinkageError e) {
                    m_OSystem.writeLoggingMessage("Skipping " + name + " in " + jar.getName() + ": " + e);
                }
            }
        } catch (Exception e) {
            // A jar that cannot be opened or read is logged and skipped; loading goes on with the
            // next jar.
            m_OSystem.writeLoggingMessage("Could not read processor jar " + jar + ": " + e.getMessage());
        }
    }

    private void addProcessor(OProcessor processor) {
        // Duplicates are judged by class name, not by class identity: the same name from two jars
        // counts as one, and the first loaded wins.
        for (Object loaded : m_oProcessorList) {
            if (loaded.getClass().getName().equals(processor.getClass().getName())) {
                return;
            }
        }
        // A processor that does not support this application version is logged and left out.
        if (!processor.isSupported(Milebex.getApplicationVersionAsInt())) {
            m_OSystem.writeLoggingMessage("OProcessor version issue, " + processor.getClass() + " ignored");
            return;
        }
        // initObject runs before the blocked check, so a blocked processor is initialized and then
        // dropped.
        processor.initObject(this, getUnitsPreference());
        // blocked_processors holds short descriptions separated by '|'; with "A|B" stored, a
        // processor whose short description is B is left out.
        String blocked = m_UserPrefs.get("blocked_processors", "");
        if (processor.getShortDescription() != null
                && Arrays.asList(blocked.split("\\|")).contains(processor.getShortDescription())) {
            return;
        }
        m_oProcessorList.add(processor);
    }

    /**
     * Returns a new instance of the loaded processor whose query name matches the data
     * assistant id, or null if none is loaded.
     */
    public OProcessor searchProcessorList(String daId) {
        for (Object entry : m_oProcessorList) {
            OProcessor processor = (OProcessor) entry;
            // A null id never matches, so it returns null.
            if (daId != null && daId.equals(processor.getQUERY_NAME())) {
                try {
                    // A fresh instance per call, so the caller's changes do not touch the listed
                    // processor; it is initialized with the current units.
                    OProcessor copy = processor.getClass().getDeclaredConstructor().newInstance();
                    copy.initObject(this, getUnitsPreference());
                    return copy;
                } catch (Exception e) {
                    // A failed instantiation is logged and reported as not found.
                    OSwingUtilities.printStackTrace(e, m_OSystem);
                    return null;
                }
            }
        }
        return null;
    }

    /** Loads the tool plug-ins (jar files in the Tools folder) that validate for this version. */
    protected void loadTools() {
        m_oToolList.clear();
        File[] jars = new File(getAppFolderPath("Tools")).listFiles(new JarFileFilter(this));
        if (jars == null) {
            return;
        }
        // Sorted by path, which fixes both the Tools menu order and the order of the dialog
        // ranges.
        Arrays.sort(jars);
        for (File jar : jars) {
            OTool tool = OTool.createAndValidateTool(jar, this);
            if (tool != null) {
                // Each accepted tool gets its own block of dialog indices: the first starts at
                // 1000, the second at 1000 + SUPER_DIALOG_RANGE, and so on; counting only accepted
                // tools keeps the blocks next to each other.
                tool.setSuperDlgStartIndex(1000 + m_oToolList.size() * OTool.SUPER_DIALOG_RANGE);
                tool.setParentFrame(this);
                m_oToolList.add(tool);
            }
        }
    }

    // ==================================================================================
    // Plots and files
    // ==================================================================================

    /** Creates the plot manager for the desktop pane the first time a plot is needed. */
    public void createPlotManager() {
        if (m_PlotManager == null) {
            // Made only once, starting with the saved plot configuration.
            m_PlotManager = new OPlotManager(this, plotScrollPane, desktopPane);
            m_PlotManager.setPlotConfiguration(m_UserPrefs.getInt("plot_configuration", 0));
        }
    }

    /**
     * Opens a file without asking, as a file handed over on the command line or by the
     * operating system: mode 0 data file, 3 text, 4 project.
     */
    public void handleOpenFilePC(String path, int mode) {
        m_OSystem.writeLoggingMessage("handleOpenFilePC " + path + " mode " + mode);
        openHoboFile(path, mode);
    }

    /**
     * Opens files on a worker thread. A null path lets the user choose; mode 0 data files,
     * 2 CSV, 3 text, 4 project, 6 data file or project, 7 graph builder.
     */
    public void openHoboFile(String path, int mode) {
        openFiles(path, mode, false, null);
    }

    private void openFiles(String path, int mode, boolean append, String dialogKey) {
        // Nothing opens while the window is blocked.
        if (m_bBlockAll) {
            return;
        }
        // The plot manager must exist before the worker adds a plot.
        createPlotManager();
        if (path != null) {
            // Only a given path is checked here; with a null path the worker lets the user choose.
            if (!new File(path).exists()) {
                JOptionPane.showMessageDialog(this, MessageFormat.format(uimessageBundle.getString("could.not.open.0"), path),
                        uimessageBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The lower-cased text after the last dot; with no dot, lastIndexOf gives -1 and the
            // whole path is used.
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            // Mode 6 is settled by the extension: x.hproj opens as a project (4) and anything else
            // as a data file (0); with a null path, 6 goes to the worker unchanged.
            if (mode == 6) {
                mode = "hproj".equals(ext) ? 4 : 0;
            }
        }
        // Opening runs on a worker in workerThreads, so reading large files does not freeze the
        // window.
        Thread worker = new Thread(workerThreads, new MilebexFrame$AppendHoboFileWorker(this, this, path, mode, append, dialogKey));
        worker.setName("Open File Thread");
        worker.start();
    }

    public void jMenuFileOpenActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "OpenDatafile");
        openFiles(null, 6, false, null);
    }

    public void jButtonOpenActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "Open");
        openFiles(null, 6, false, null);
    }

    public void jMenuFileOpenAndAppendActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "OpenAndAppend");
        // Appending needs an open plot to append to.
        if (topPlot() == null) {
            JOptionPane.showMessageDialog(this, uimessageBundle.getString("open.a.plot.first"));
            return;
        }
        openFiles(null, 0, true, null);
    }

    public void jMenuFileOpenPlotActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "OpenProject");
        openFiles(null, 4, false, null);
    }

    public void jMenuFileTextImportActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "ImportText");
        openFiles(null, 3, false, null);
    }

    /**
     * Opens the query builder over the collected wireless data; the builder runs on its own
     * thread and plots or exports the chosen sensors. A query builder already open is kept.
     */
    public void jMenuFileOpenQueryActionPerformed(ActionEvent evt, java.awt.Component parent) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "QueryBuilder");
        // Returns at once while a query builder runs, so a second one cannot start.
        if (QueryBuilder.isRunning()) {
            return;
        }
        // The progress panel starts before the builder is made, so it shows while the builder
        // thread starts up.
        ProgressPanel.getInstance().start(this, uimessageBundle.getString("opening.query.builder"));
        QueryBuilder builder = new QueryBuilder(this);
        new QueryBuilderThread(this, builder).start();
    }

    /** Plots the sensors chosen in the query builder, reading them on a background worker. */
    public static void startPlotQuery(MilebexFrame frame, List sensors, com.quanora.cosmos.persistence.pojos.TemporalFilter filter) {
        ProgressPanel.getInstance().start(frame, uimessageBundle.getString("querying.database"));
        // The progress panel starts before the worker executes, so it is visible for the whole
        // query.
        new PlotQueryWorker(frame, sensors, filter).execute();
    }

    public void jMenuFileSaveHOBOActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "SaveDatafile");
        saveTopDatafile();
    }

    public void jButtonSaveActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "Save");
        saveTopDatafile();
    }

    /**
     * Saves the top plot's unsaved readout (its temp file) as a data file. Returns false when
     * the user chose not to save.
     */
    private boolean saveTopDatafile() {
        PlotControl top = topPlot();
        // With nothing to save it reports success, so the caller carries on.
        if (top == null || top.getTempFileName() == null) {
            return true;
        }
        // renameTempFile returns the saved file name, or null when the user cancelled.
        String saved = OSwingUtilities.renameTempFile(top.getTempFileName(), this, top.getPlotTitle(), false);
        if (saved == null) {
            return false;
        }
        // Clearing the temp file name marks the plot as saved, which disables Save and stops
        // askToSave from asking again.
        top.setTempFileName(null);
        top.setHoboFileSaved();
        setSaveHoboFileEnabled(false);
        jLabelStatus.setText(MessageFormat.format(uimessageBundle.getString("file.saved.0"), saved));
        return true;
    }

    /**
     * Before the top plot closes: offers to save its unsaved readout. Returns true when the user
     * cancelled, so the plot stays open.
     */
    public boolean saveHoboFileIfNeeded(boolean quitting) {
        // The buttons are Don't Save, Cancel and Save, with Save at index 2 and Don't Save at 0,
        // so Cancel at index 1 returns true and keeps the plot.
        return askToSave(quitting, new Object[] { uimessageBundle.getString("don.t.save"),
            uimessageBundle.getString("cancel"), uimessageBundle.getString("save") }, 2, 0);
    }

    /** The Windows form of saveHoboFileIfNeeded, with the buttons in Windows order. */
    public boolean saveHoboFileIfNeededWindows(boolean quitting) {
        return askToSave(quitting, new Object[] { uimessageBundle.getString("save"),
            uimessageBundle.getString("don.t.save"), uimessageBundle.getString("cancel") }, 0, 1);
    }

    private boolean askToSave(boolean quitting, Object[] options, int saveIndex, int dontSaveIndex) {
        PlotControl top = topPlot();
        // No question is asked when nothing is unsaved or the ask_save preference is off; false
        // lets the close go on.
        if (top == null || top.getTempFileName() == null || !m_UserPrefs.getBoolean("ask_save", true)) {
            return false;
        }
        String message = MessageFormat.format(uimessageBundle.getString(quitting ? "save.0.before.quitting" : "save.0.before.closing"),
                top.getPlotTitle());
        int choice = JOptionPane.showOptionDialog(this, message, uimessageBundle.getString("save.datafile"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[saveIndex]);
        // After Save the plot stays open only when the save itself was cancelled.
        if (choice == saveIndex) {
            return !saveTopDatafile();
        }
        // Any answer other than Don't Save keeps the plot: Cancel, or closing the dialog, which
        // returns CLOSED_OPTION (-1).
        return choice != dontSaveIndex;
    }

    public void jMenuFileSavePlotActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "SaveProject");
        if (topPlot() != null) {
            // Nothing is saved without an open plot.
            m_PlotManager.saveTopPlotToXML();
        }
    }

    public void jMenuFileCloseActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "Close");
        closeTopPlot();
    }

    public void jButtonDeletePlotActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "ClosePlot");
        closeTopPlot();
    }

    private void closeTopPlot() {
        if (topPlot() != null) {
            m_PlotManager.closeTopMostPlot(true, false);
            // The undo and redo controls are refreshed for whichever plot is now on top.
            refreshUndoRedoControls(false);
        }
    }

    /** Closes every plot; stops at the first one whose unsaved data the user wants to keep. */
    public void jMenuFileCloseAllActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "CloseAll");
        closeAllPlots();
    }

    private boolean closeAllPlots() {
        while (topPlot() != null) {
            // Progress is measured by the plot count: a close that leaves it unchanged means that
            // plot stayed open, and returning false stops the loop and tells closeWindow not to
            // quit.
            int before = m_PlotManager.getNumberOfPlots();
            m_PlotManager.closeTopMostPlot(false, false);
            if (m_PlotManager.getNumberOfPlots() == before) {
                return false;
            }
        }
        // Garbage collection is queued on the event thread only after every plot is closed.
        SwingUtilities.invokeLater(new GarbageCollectTask(this));
        return true;
    }

    public void jMenuFileExportasExcelActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "ExportTableData");
        exportTopPlot(null, false);
    }

    public void jButtonExcelActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "ExportTableData");
        exportTopPlot(null, false);
    }

    /** Exports the top plot's points without asking, named after the data file just saved. */
    public void exportPoints(String dataFilePath) {
        // The prefix is the data file's name as stripHoboExtension returns it; with a null path
        // the plot title is used instead.
        exportTopPlot(dataFilePath == null ? null : PointsTableExporter.stripHoboExtension(new File(dataFilePath).getName()), true);
    }

    private void exportTopPlot(String filePrefix, boolean automatic) {
        PlotControl top = topPlot();
        // A plot without a points table has nothing to export.
        if (top == null || top.getTable() == null) {
            return;
        }
        SeriesGroupTableModel model = (SeriesGroupTableModel) top.getTable().getModel();
        // The title has its illegal characters removed, so it can serve as a file name.
        String prefix = filePrefix != null ? filePrefix : OSwingUtilities.removeIllegalChars(top.getPlotTitle());
        // the exporter maps every table column (the leading # and time columns too) to its model column
        int[] columnMap = new int[top.getTable().getColumnCount()];
        for (int i = 0; i < columnMap.length; i++) {
            // convertColumnIndexToModel undoes any reordering the user made by dragging headers:
            // if the first two view columns were swapped, columnMap[0] is 1 and columnMap[1] is 0.
            columnMap[i] = top.getTable().convertColumnIndexToModel(i);
        }
        new PointsTableExporter(model, columnMap, prefix, automatic, top.getPlotTitle(), null, m_UserPrefs).exportFor(this);
    }

    /** Writes the top plot's details tree to a text file. */
    public void jMenuFileExportDetailsActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "ExportDetails");
        if (topPlot() == null) {
            return;
        }
        // The details tree of the focused plot is written, which the plot manager picks by its
        // focused index.
        OTree tree = m_PlotManager.getDetailsPaneTree(m_PlotManager.getFocusedIndex());
        String dir = m_UserPrefs.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY);
        String name = OSwingUtilities.removeIllegalChars(topPlot().getPlotTitle()) + "_details.txt";
        // saveFile returns null when the user cancels, which skips the write.
        String path = OSwingUtilities.saveFile(this, dir, name, "txt", false, true);
        // The status line changes only when writeTree reports success; export_non_utf and
        // data_encoding set the file's encoding as the writer reads them.
        if (tree != null && path != null && tree.writeTree(new File(path),
                m_UserPrefs.getBoolean("export_non_utf", false), m_UserPrefs.get("data_encoding", "UTF-8"))) {
            jLabelStatus.setText(MessageFormat.format(uimessageBundle.getString("file.saved.0"), new File(path).getName()));
        }
    }

    /** Lets the user change the page format; returns false if the page dialog was cancelled. */
    public boolean pageSetup() {
        // Runs the printer setup inline when the background setup has not finished.
        if (m_PrinterJob == null) {
            new PrinterSetupTask(this).run();
        }
        PageFormat chosen = m_PrinterJob.pageDialog(m_PageFormat);
        // PrinterJob.pageDialog returns the same object it was given when the user cancels and a
        // new one on OK, so the identity test detects a cancel.
        if (chosen == m_PageFormat) {
            return false;
        }
        m_PageFormat = chosen;
        return true;
    }

    public PageFormat getPageFormat() {
        return m_PageFormat;
    }

    public void jMenuFilePageSetupActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "PageSetup");
        pageSetup();
    }

    public void jMenuFilePrintActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "Print");
        printTopPlot();
    }

    public void jButtonPrintActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "Print");
        printTopPlot();
    }

    private void printTopPlot() {
        PlotControl top = topPlot();
        if (top == null) {
            return;
        }
        if (m_PrinterJob == null) {
            // The printer setup runs inline when it is still missing, so m_PrinterJob can be used
            // below.
            new PrinterSetupTask(this).run();
        }
        // The job name is the plot title, which the print queue shows.
        m_PrinterJob.setJobName(top.getPlotTitle());
        // The window stays blocked while the print thread runs.
        setAllBlocked(true);
        new Thread(workerThreads, new PlotPrintTask(this, top), "Print Plot Thread").start();
    }

    public void jMenuFilePrintPreviewActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "PrintPreview");
        PlotControl top = topPlot();
        if (top == null) {
            return;
        }
        if (m_PrinterJob == null) {
            new PrinterSetupTask(this).run();
        }
        // The preview is made with the current page format, which may still be the default from
        // the printer setup.
        PrintPreviewDialog preview = new PrintPreviewDialog(this, top, m_PageFormat);
        preview.setVisible(true);
    }

    public void jMenuFilePrintPointsActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "PrintPoints");
        if (topPlot() == null || topPlot().getTable() == null) {
            return;
        }
        // Blocked while PrintPointsTask prints on its own thread.
        setAllBlocked(true);
        new Thread(workerThreads, new PrintPointsTask(this), "Print Points Thread").start();
    }

    /** Prints the top plot's points table (called by PrintPointsTask off the event thread). */
    public void printPoints() {
        PlotControl top = topPlot();
        if (top == null || top.getTable() == null) {
            return;
        }
        try {
            // FIT_WIDTH scales the table to the page width; the title is the header pattern, and
            // page.0 is the footer, where {0} becomes the page number.
            top.getTable().print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(top.getPlotTitle()),
                    new MessageFormat(uimessageBundle.getString("page.0")));
        } catch (PrinterException | RuntimeException e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
            JOptionPane.showMessageDialog(this, MessageFormat.format(uimessageBundle.getString("printing.points.failed.0"), e.getMessage()),
                    uimessageBundle.getString("print.error"), JOptionPane.WARNING_MESSAGE);
        }
    }

    public void jMenuFilePrintDetailsActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "PrintDetails");
        if (topPlot() == null) {
            return;
        }
        OTree tree = m_PlotManager.getDetailsPaneTree(m_PlotManager.getFocusedIndex());
        if (tree != null) {
            setAllBlocked(true);
            // The tree is printed on its own thread with the window blocked.
            new Thread(workerThreads, new TreePrintTask(this, tree, this), "Print Details Thread").start();
        }
    }

    public void jMenuFilePreferencesActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "Preferences");
        PreferencesDialog dialog = new PreferencesDialog(this);
        // The dialog opens on the tab the user last used.
        dialog.initComponents(m_UserPrefs.getInt("last_tab", PreferencesDialog.iLAST_TAB), -1);
        dialog.showWindow(false);
    }

    public void jMenuFileQuitActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("FileMenu", "Quit");
        closeWindow();
    }

    /**
     * Opens a header tag editor on a data file chosen in the given folder. Returns false when
     * the file could not be read.
     */
    public boolean OpenHeaderTagEditor(String folder) {
        JFileChooser chooser = new JFileChooser(folder);
        chooser.setFileFilter(new HoboFileFilter(HOBOware.getHOBOExtensions(), uimessageBundle.getString("hobo.files")));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            // A cancelled chooser counts as success, so the caller shows no error.
            return true;
        }
        File file = chooser.getSelectedFile();
        try {
            // The whole file is read into memory before the editor parses its header.
            byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
            TagEditBase editor = new TagEditBase(this);
            // The folder is passed with a trailing separator, as the editor takes it.
            editor.setOriginalFilePath(file.getParent() + File.separator, file);
            editor.loadHeaderInTextArea(data);
            editor.setVisible(true);
            return true;
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
            return false;
        }
    }

    // ==================================================================================
    // Edit menu
    // ==================================================================================

    public void jMenuEditUndoActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("EditMenu", "Undo");
        undoSteps(1);
    }

    public void jMenuEditRedoActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("EditMenu", "Redo");
        redoSteps(1);
    }

    /** An entry of the undo history: undoes every command down to and including that one. */
    public void jMenuItemUndoActionPerformed(ActionEvent evt) {
        undoSteps(historyDepth(evt));
    }

    /** An entry of the redo history: redoes every command down to and including that one. */
    public void jMenuItemRedoActionPerformed(ActionEvent evt) {
        redoSteps(historyDepth(evt));
    }

    private static int historyDepth(ActionEvent evt) {
        // The history popup stores the depth on each item; items without it count as one step, and
        // the source must be a Swing component or the cast fails.
        Object depth = ((javax.swing.JComponent) evt.getSource()).getClientProperty("depth");
        return depth instanceof Integer ? (Integer) depth : 1;
    }

    private void undoSteps(int steps) {
        PlotControl top = topPlot();
        if (top == null) {
            return;
        }
        // Stops early when the stack empties, so asking for more steps than there are commands
        // undoes all of them: 5 steps with 3 commands undoes 3.
        for (int i = 0; i < steps && !top.getCommandManager().getUndoStack().isEmpty(); i++) {
            top.getCommandManager().undo();
        }
        // The plot is marked dirty and repainted after the loop, whether or not anything was
        // undone.
        top.setDirtyPlot(true);
        top.REFRESH();
        refreshUndoRedoControls(false);
    }

    private void redoSteps(int steps) {
        PlotControl top = topPlot();
        if (top == null) {
            return;
        }
        // Like undoSteps: stops when the redo stack empties, then marks the plot dirty and
        // repaints it.
        for (int i = 0; i < steps && !top.getCommandManager().getRedoStack().isEmpty(); i++) {
            top.getCommandManager().redo();
        }
        top.setDirtyPlot(true);
        top.REFRESH();
        refreshUndoRedoControls(false);
    }

    public void jButtonUndoTypeActionPerformed(ActionEvent evt) {
        showHistoryPopup(undoTypeButton, true);
    }

    public void jButtonRedoTypeActionPerformed(ActionEvent evt) {
        showHistoryPopup(redoTypeButton, false);
    }

    /** The most recent commands under the undo or redo button; "More..." lists them all. */
    private void showHistoryPopup(JToggleButton button, boolean undo) {
        PlotControl top = topPlot();
        // The toggle is deselected at once, so it acts as a plain button that opens the popup.
        button.setSelected(false);
        if (top == null) {
            return;
        }
        LinkedList stack = undo ? top.getCommandManager().getUndoStack() : top.getCommandManager().getRedoStack();
        JPopupMenu popup = new JPopupMenu();
        // At most ten items; item i gets depth i + 1, so choosing the third item undoes or redoes
        // three commands.
        for (int i = 0; i < stack.size() && i < 10; i++) {
            JMenuItem item = new JMenuItem(((Command) stack.get(i)).getCommandName());
            item.putClientProperty("depth", Integer.valueOf(i + 1));
            item.addActionListener(undo ? new UndoMenuListener(this) : new MenuRedoListener(this));
            popup.add(item);
        }
        if (stack.size() > 10) {
            popup.addSeparator();
            // menuItem needs a menu to add the item to, so a throwaway JMenu takes it; popup.add
            // then moves the item into the popup, since a Swing component has only one parent.
            popup.add(menuItem(new JMenu(), new JMenuItem(), "menu.edit.more",
                    undo ? new MoreOptionUndoListener(this) : new MoreOptionRedoListener(this)));
        }
        // The popup opens just below the button.
        popup.show(button, 0, button.getHeight());
    }

    public void moreOptionPressedUndo(ActionEvent evt) {
        chooseFromHistory(true);
    }

    public void moreOptionPressedRedo(ActionEvent evt) {
        chooseFromHistory(false);
    }

    /** Lists the whole undo or redo history and goes back or forward to the chosen command. */
    private void chooseFromHistory(boolean undo) {
        PlotControl top = topPlot();
        if (top == null) {
            return;
        }
        LinkedList stack = undo ? top.getCommandManager().getUndoStack() : top.getCommandManager().getRedoStack();
        if (stack.isEmpty()) {
            return;
        }
        // The names are numbered so equal command names stay apart and indexOf finds the chosen
        // one.
        String[] names = new String[stack.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (i + 1) + ". " + ((Command) stack.get(i)).getCommandName();
        }
        Object choice = JOptionPane.showInputDialog(this, uimessageBundle.getString(undo ? "undo.to" : "redo.to"),
                uimessageBundle.getString(undo ? "menu.edit.undo.history" : "menu.edit.redo.history"),
                JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
        if (choice != null) {
            // indexOf gives the position of the choice: the entry starting "3." is at index 2, so
            // 3 steps are taken.
            int steps = Arrays.asList(names).indexOf(choice) + 1;
            if (undo) {
                undoSteps(steps);
            } else {
                redoSteps(steps);
            }
        }
    }

    /**
     * Lets the user pick the units of each series of the top plot; each changed series is
     * converted by an undoable ChangeSeriesUnitsCommand.
     */
    public void jButtonConvertActionPerformed(ActionEvent evt) {
        PlotControl top = topPlot();
        if (top == null) {
            return;
        }
        String description = commandNameBundle.getString("convert.series.units");
        ViewScaleCommand accepted = new ViewScaleCommand(description, top, 0);
        OConversionDialog dialog = new OConversionDialog(this, top, uimessageBundle.getString("convert.units"), true, accepted);
        dialog.initComponents();
        dialog.showWindow(false);
        // Nothing changes unless OK was clicked.
        if (!dialog.getOKClicked()) {
            return;
        }
        int[] selected = dialog.getSelectedUnits();
        LGView view = top.plotViewState.view;
        ArrayList<LGSeries> series = view.GetSeriesGroup().getAllSeries();
        int row = 0;
        // The loop runs over a copy, so commands that change the series group cannot disturb it.
        for (LGSeries s : new ArrayList<LGSeries>(series)) {
            // Event series are skipped without counting a row, so selected[] has one entry per
            // non-event series, in series order.
            if (s.m_HOBOseries.getEvent()) {
                continue;
            }
            String[] units = s.GetUnitOptions();
            // Only series with more than one unit, a row in the selection and a different choice
            // are converted: selected[1] = 2 with a current unit index of 0 converts the second
            // non-event series to units[2].
            if (units != null && units.length > 1 && row < selected.length && selected[row] != s.getCurrentUnitIndex()) {
                ChangeSeriesUnitsCommand command = new ChangeSeriesUnitsCommand(description, m_PlotManager, view, s, units[selected[row]]);
                command.execute();
                // Only valid commands enter the history and mark the plot dirty; an invalid one
                // was still executed.
                if (command.isValid()) {
                    top.setDirtyPlot(true);
                    top.getCommandManager().add(command);
                }
            }
            row++;
        }
        top.REFRESH();
        refreshUndoRedoControls(false);
    }

    /**
     * Runs the barometric compensation data assistant on the top plot's data set and replots
     * it through the plot setup, which lists the new water level series.
     */
    public void jMenuEditDataAssistantBCAActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("EditMenu", "DataAssistantBCA");
        PlotControl top = topPlot();
        if (top == null) {
            return;
        }
        MenuDepthConversion assistant = new MenuDepthConversion(this);
        assistant.initObject(this, getUnitsPreference());
        try {
            // process returns true when it changed the data set; the same data set is then plotted
            // again as a new plot.
            if (assistant.process(top.getDataSet())) {
                m_PlotManager.addPlotControl(new LoggerPlotControlBuilder(top.getDataSet(),
                        top.getPlotDescription(), top.getTempFileName(), 0, false));
            }
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
            JOptionPane.showMessageDialog(this, e.getMessage(), uimessageBundle.getString("err"), JOptionPane.ERROR_MESSAGE);
        }
    }

    // ==================================================================================
    // View menu and plot tool bar
    // ==================================================================================

    public void jButtonZoomInActionPerformed(ActionEvent evt) {
        if (topPlot() != null) {
            topPlot().zoomIn();
            // The undo and redo controls are refreshed after zooming, as after other changes to
            // the top plot.
            refreshUndoRedoControls(false);
        }
    }

    public void jButtonZoomOutActionPerformed(ActionEvent evt) {
        if (topPlot() != null) {
            topPlot().zoomOut();
            refreshUndoRedoControls(false);
        }
    }

    /** View Full Scale: every series back to its whole extent. */
    public void jButtonRevertActionPerformed(ActionEvent evt) {
        if (topPlot() != null) {
            topPlot().RestorePlot();
        }
    }

    /** The grid tool bar toggles: an undoable ToggleCommand on the top plot. */
    public void jToggleGridActionPerformed(ActionEvent evt) {
        // Both the tool bar toggles and, through doClick, the View menu items arrive here; the
        // source tells which grid changed.
        boolean vertical = evt.getSource() == jToggleGridVert;
        // The menu items are copied from the toggles before the plot check, so they agree even
        // with no plot open.
        jMenuViewGridVert.setSelected(jToggleGridVert.isSelected());
        jMenuViewGridHoriz.setSelected(jToggleGridHoriz.isSelected());
        PlotControl top = topPlot();
        if (top == null) {
            return;
        }
        boolean on = vertical ? jToggleGridVert.isSelected() : jToggleGridHoriz.isSelected();
        ToggleCommand command = new ToggleCommand(commandNameBundle.getString(vertical ? "toggle.vertical.grid"
                : "toggle.horizontal.grid"), top.plotViewState.view, on, this,
                vertical ? ToggleCommand.COMMAND_TYPE_VERTICAL : ToggleCommand.COMMAND_TYPE_HORIZANTAL);
        command.execute();
        // Only a valid command marks the plot dirty and enters the history; the plot is repainted
        // either way.
        if (command.isValid()) {
            top.setDirtyPlot(true);
            top.getCommandManager().add(command);
        }
        top.REFRESH();
        refreshUndoRedoControls(false);
    }

    /** The gridline items of the View menu work through their tool bar toggles. */
    public void jMenuViewGridActionPerformed(ActionEvent evt) {
        JToggleButton toggle = evt.getSource() == jMenuViewGridVert ? jToggleGridVert : jToggleGridHoriz;
        UsageMonitor.trackCategorizedFeature("ViewMenu", toggle == jToggleGridVert ? "VerticalGridlines" : "HorizontalGridlines");
        // The check item has already flipped itself; doClick flips the toggle and fires its
        // action, and the grid handler then copies the toggle's state back to the item.
        toggle.doClick();
    }

    /** Marks the points of every series of the top plot, as the toggle says (undoable). */
    public void jToggleMarkPointsActionPerformed(ActionEvent evt) {
        jMenuViewMarkPoints.setSelected(jToggleMarkPoints.isSelected());
        PlotControl top = topPlot();
        if (top != null) {
            ToggleCommandForMarkers command = new ToggleCommandForMarkers(commandNameBundle.getString("toggle.point.markers"),
                    top.plotViewState.view, jToggleMarkPoints.isSelected(), this, ToggleCommandForMarkers.COMMAND_TYPE_POINTS);
            // Unlike the grid toggles, the marker command is recorded and the plot marked dirty
            // without an isValid check.
            command.execute();
            top.setDirtyPlot(true);
            top.getCommandManager().add(command);
            top.REFRESH();
            refreshUndoRedoControls(false);
        }
    }

    public void jMenuViewDetailsItemStateChanged(ItemEvent evt) {
        toggleInfoPane(ToggleCommand.COMMAND_TYPE_DETAILS_PANE, "toggle.details.pane");
    }

    public void jMenuViewPointsItemStateChanged(ItemEvent evt) {
        toggleInfoPane(ToggleCommand.COMMAND_TYPE_POINTS_TABLE, "toggle.points.table");
    }

    private void toggleInfoPane(int type, String nameKey) {
        PlotControl top = topPlot();
        // With no plot, shown equals selected and the method returns; with a plot, a command is
        // made only when the item differs from what the plot shows.
        boolean selected = type == ToggleCommand.COMMAND_TYPE_DETAILS_PANE ? jMenuViewDetails.isSelected() : jMenuViewPoints.isSelected();
        boolean shown = top == null ? selected : type == ToggleCommand.COMMAND_TYPE_DETAILS_PANE ? top.getShowDetails() : top.getShowPoints();
        if (top == null || selected == shown) {
            return;
        }
        ToggleCommand command = new ToggleCommand(commandNameBundle.getString(nameKey), top.plotViewState.view, selected, this, type);
        command.execute();
        if (command.isValid()) {
            // A valid command goes into the history, but the plot is not marked dirty, unlike the
            // grid and marker commands.
            top.getCommandManager().add(command);
        }
        refreshUndoRedoControls(false);
    }

    /** Opens the graph properties dialog of the top plot. */
    public void jButtonPlotFormatActionPerformed(ActionEvent evt) {
        PlotControl top = topPlot();
        if (top != null) {
            // The undo controls are refreshed afterwards, since the properties dialog can change
            // the plot.
            top.openDialogs();
            refreshUndoRedoControls(false);
        }
    }

    public void jButtonPieChartActionPerformed(ActionEvent evt) {
        // Nothing opens unless the plot manager has enabled the pie chart for the top plot.
        if (topPlot() == null || !m_PlotManager.isPieChartEnabled()) {
            return;
        }
        // The pie data is set up before the dialog reads the series and pie items.
        m_PlotManager.setupPieChartData();
        PieChartDialog dialog = new PieChartDialog(this, m_PlotManager.getTopMostHoboSeriesArray(),
                m_PlotManager.pieChartItems, m_PlotManager.isAllow4SlicePie());
        OSwingUtilities.centerWindow(dialog);
        dialog.setVisible(true);
    }

    /** The units button shows the US / SI menu. */
    public void jButtonUnitsActionPerformed(ActionEvent evt) {
        // A negative y places the popup above the button, because the button sits in the status
        // bar at the bottom of the window.
        unitsPopup.show(saveAsButton, 0, -unitsPopup.getPreferredSize().height);
    }

    public void jMenuItemUSUnitsActionPerformed(ActionEvent evt) {
        setUnitsPreference(true);
    }

    public void jMenuItemSIUnitsActionPerformed(ActionEvent evt) {
        setUnitsPreference(false);
    }

    /** Units for new plots, readouts and launches; open plots keep theirs until converted. */
    private void setUnitsPreference(boolean usUnits) {
        UsageMonitor.trackCategorizedFeatureText("ViewMenu", "Units", usUnits ? "US" : "SI");
        // Open plots are left as they are; only the preference and the units button change.
        m_UserPrefs.putBoolean("us_units", usUnits);
        updateUnitIcon(true);
    }

    // ==================================================================================
    // Window menu
    // ==================================================================================

    public void jMenuWindowTabbedActionPerformed(ActionEvent evt) {
        setPlotConfiguration(0);
    }

    public void jMenuWindowTileHorizontallyActionPerformed(ActionEvent evt) {
        setPlotConfiguration(1);
    }

    public void jMenuWindowTileVerticallyActionPerformed(ActionEvent evt) {
        setPlotConfiguration(2);
    }

    public void jButtonTabbedActionPerformed(ActionEvent evt) {
        setPlotConfiguration(0);
    }

    public void jButtonTileHorizActionPerformed(ActionEvent evt) {
        setPlotConfiguration(1);
    }

    public void jButtonTileVertActionPerformed(ActionEvent evt) {
        setPlotConfiguration(2);
    }

    /** 0 tabbed, 1 tiled horizontally, 2 tiled vertically. */
    private void setPlotConfiguration(int config) {
        // Saved even without a plot manager, so the first manager created later starts with it.
        m_UserPrefs.putInt("plot_configuration", config);
        if (m_PlotManager != null) {
            m_PlotManager.setPlotConfiguration(config);
        }
    }

    // ==================================================================================
    // Devices
    // ==================================================================================

    /**
     * Asks the user for a device (or takes the only one attached) and hands it back through
     * deviceSelectedCallback, or to the firmware, EEPROM and offload handlers, by dialog type.
     */
    private void selectDevice(int type, int displayMode, String explanation) {
        if (m_bBlockAll) {
            return;
        }
        // Blocking first keeps other actions out while devices are checked; the finally block
        // unblocks again once the modal dialog is gone.
        setAllBlocked(true);
        showProgress(uimessageBundle.getString("status.checking.for.devices"), true);
        try {
            SelectDeviceDialog dialog = new SelectDeviceDialog(this, type, true);
            // The display mode decides which devices the dialog lists: all devices, or all but
            // shuttles.
            dialog.setDisplayMode(displayMode);
            dialog.initComponents();
            if (explanation != null) {
                dialog.setExplanation(explanation);
            }
            // Ready is shown before the dialog, so the status bar is idle while the user chooses.
            setReady();
            // initComponents picks a single attached device by itself without laying out the dialog
            if (dialog.isDisplayable()) {
                OSwingUtilities.centerWindow(dialog);
                dialog.setVisible(true);
            }
        } catch (Exception e) {
            setReady();
            OSwingUtilities.printStackTrace(e, m_OSystem);
            // OException messages are shown as they are; any other exception is reported as no
            // devices found.
            JOptionPane.showMessageDialog(this, e instanceof RalreVan.OException ? e.getMessage()
                    : uimessageBundle.getString("no.devices.found"), uimessageBundle.getString("select.device"),
                    JOptionPane.WARNING_MESSAGE);
        } finally {
            // the dialogs are modal, so the job the selection was made for has ended here
            setAllBlocked(false);
        }
    }

    /** Prompts for a logger and waits until it is selected (-1: no action afterwards). */
    public void selectLogger(int type) {
        // selectDevice returns only after the modal dialog has closed, so m_OLogger is set, or
        // still null, when this returns; callers test it right afterwards.
        selectDevice(type, SelectDeviceDialog.ALL_DEVICES, null);
    }

    /**
     * Makes the device the current one and connects to its logger. Returns false when the
     * logger could not be read.
     */
    public boolean setDeviceAndLogger(ODevice device) {
        // The old logger is dropped first, so after a failure m_OLogger is null while m_ODevice
        // still names the device.
        m_ODevice = device;
        m_OLogger = null;
        try {
            m_OLogger = m_OSystem.createLoggerInstance(device, null);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
            JOptionPane.showMessageDialog(this, e.getMessage(), uimessageBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
        }
        if (m_OLogger == null) {
            updateDeviceCallback(uimessageBundle.getString("no.device.selected"));
            return false;
        }
        // The status bar shows the device description and serial number, formatted through
        // device.0.sn.1.
        updateDeviceCallback(MessageFormat.format(uimessageBundle.getString("device.0.sn.1"),
                device.getDescription(), device.getSerialNumber()));
        return true;
    }

    /** Checks that the selected logger can be worked with: supported, and warns of a low battery. */
    public boolean testVariousConditions() {
        if (m_ODevice == null || m_OLogger == null) {
            return false;
        }
        // An unsupported device stops here; a low battery below only warns and still returns true.
        if (!m_ODevice.isSupported()) {
            JOptionPane.showMessageDialog(this, MessageFormat.format(uimessageBundle.getString("device.0.not.supported"),
                    m_ODevice.getDescription()), uimessageBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (m_ODevice.isBadBattery()) {
            JOptionPane.showMessageDialog(this, uimessageBundle.getString("logger.battery.low"),
                    uimessageBundle.getString("logger.error"), JOptionPane.WARNING_MESSAGE);
        }
        return true;
    }

    public String getCurrentSerialNumber() {
        return m_ODevice == null ? null : m_ODevice.getSerialNumber();
    }

    /** Called once a device was selected: runs the job the selection was made for. */
    public void deviceSelectedCallback(int type) {
        // Default-action codes arrive offset by 10, so 11 becomes READOUT_LOGGER, 1; plain codes
        // pass unchanged.
        if (type >= DEFAULT_ACTION_OFFSET) {
            type -= DEFAULT_ACTION_OFFSET;
        }
        // With no logger nothing runs and the window is unblocked.
        if (m_OLogger == null) {
            setAllBlocked(false);
            return;
        }
        // SELECT_ONLY skips these special windows, so selecting an RX3000 station or a shuttle
        // only makes it the current device.
        if (m_OLogger instanceof OLoggerUF770 && type != SELECT_ONLY) {
            // an RX3000 station is launched, read out and checked in its own manager
            showRx3000Manager();
            return;
        }
        if (m_OLogger instanceof OShuttle && type != SELECT_ONLY) {
            // a shuttle is launched and read out in its own dialog
            showShuttleDialog(type);
            return;
        }
        switch (type) {
            case LAUNCH_LOGGER:
                showLaunchDialog();
                break;
            case READOUT_LOGGER:
                showReadoutDialog(false);
                break;
            case STATUS_LOGGER:
                showStatusDialog();
                break;
            case STOP_LOGGER:
                stopLogger();
                break;
            case MANAGE_SHUTTLE:
                // a logger chosen in the shuttle list
                JOptionPane.showMessageDialog(this, uimessageBundle.getString("select.shuttle"),
                        uimessageBundle.getString("menu.device.manage.shuttle"), JOptionPane.WARNING_MESSAGE);
            // MANAGE_SHUTTLE has no break and runs on into default, so after its warning the
            // window is also unblocked; SELECT_ONLY, EEPROM_DIALOG and the negative codes land
            // here directly.
            default:
                setAllBlocked(false);
                setReady();
        }
    }

    /** Serves the RX3000 manager web application locally and opens it for the selected station. */
    private void showRx3000Manager() {
        // The progress panel shows while the manager starts on its worker thread.
        ProgressPanel.getInstance().start(this, uimessageBundle.getString("rx3000.manager"));
        Rx3000ManagerDialog dialog = new Rx3000ManagerDialog((OLoggerUF770) m_OLogger, this);
        // The local web server and the dialog are handed to RX3000StartTask, which runs in
        // workerThreads.
        new Thread(workerThreads, new RX3000StartTask(this, EmbedJetty.getInstance(), dialog), "RX3000 Manager Thread").start();
    }

    private void showLaunchDialog() {
        // The plot manager is made before the window opens, so a plot can be added from it.
        createPlotManager();
        LaunchDialog dialog = new LaunchDialog(this, true);
        dialog.initComponents();
        dialog.showWindow(false);
    }

    private void showReadoutDialog(boolean stopLogger) {
        createPlotManager();
        ReadoutDialog dialog = new ReadoutDialog(this, true, stopLogger, false);
        dialog.initComponents();
        dialog.showWindow(false);
    }

    private void showStatusDialog() {
        // When the logger's sensor cap check fails, the window is unblocked and no status is
        // shown.
        if (!StatusDialog.checkSensorCapInitializationForStatus(m_OLogger)) {
            setAllBlocked(false);
            return;
        }
        // the window reads some values while it is set up, so the logger's connection is opened first, as the launch window has it
        openLoggerConnection();
        // DialogFactory picks the status window for the logger's type; null means it has none.
        StatusDialog dialog = DialogFactory.createStatusDialog(this, m_OLogger, true);
        if (dialog == null) {
            setAllBlocked(false);
            JOptionPane.showMessageDialog(this, uimessageBundle.getString("status.not.available"),
                    uimessageBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Blocking set the wait cursor, which the normal cursor replaces before the modal window
        // opens.
        setCursor(Cursor.getDefaultCursor());
        // The loop starts before showWindow, which blocks until the modal window closes;
        // afterwards join waits for the loop thread to end.
        dialog.startStatusLoop();
        dialog.showWindow(false);
        // the modal window has closed: the loop releases the logger when it ends
        try {
            dialog.statusThread.join();
        } catch (InterruptedException e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
        }
    }

    /**
     * Opens the status window of the current logger over the given window (the launch window)
     * and starts its refresh loop; null when no status window can be made for the logger.
     */
    public StatusDialog getLoggerStatus(JDialog owner, boolean modal) {
        // No loop is started and nothing is shown when the factory returns null.
        StatusDialog dialog = DialogFactory.createStatusDialog(this, m_OLogger, owner, modal);
        if (dialog != null) {
            dialog.startStatusLoop();
            dialog.showWindow(false);
        }
        return dialog;
    }

    /** Stops the logger (after asking, as the preference says) and reads out its data. */
    private void stopLogger() {
        // With the ask_stop preference off, the logger is stopped without a question.
        if (m_UserPrefs.getBoolean("ask_stop", true)) {
            int answer = JOptionPane.showConfirmDialog(this, MessageFormat.format(uimessageBundle.getString("stop.logger.0"),
                    m_ODevice.getDescription()), uimessageBundle.getString("menu.device.stop"), JOptionPane.OK_CANCEL_OPTION);
            // Cancel unblocks the window and leaves the logger running.
            if (answer != JOptionPane.OK_OPTION) {
                setAllBlocked(false);
                return;
            }
        }
        // The readout window gets its stop flag set, so it stops the logger as part of reading it
        // out.
        showReadoutDialog(true);
    }

    /** Shows the shuttle management dialog for the selected shuttle. */
    public void showShuttleDialog(int type) {
        OpShuttleConfigDialog dialog = new OpShuttleConfigDialog(this, uimessageBundle.getString("menu.device.manage.shuttle"), true);
        // initComponents runs before the waiting thread starts, so the task finds the dialog
        // built.
        dialog.initComponents();
        // the action when plugged in clicks Launch or Readout once the shuttle's files are read
        if (type == LAUNCH_LOGGER) {
            // The task starts before showWindow, because showWindow does not return while the
            // modal dialog is open; the task then runs alongside it.
            new Thread(workerThreads, new LaunchWhenReadyTask(this, dialog), "Launch When Ready Thread").start();
        } else if (type == READOUT_LOGGER) {
            new Thread(workerThreads, new ReadoutWhenReadyTask(this, dialog), "Readout When Ready Thread").start();
        }
        dialog.showWindow(false);
    }

    public void showEEPROMDialog(ODevice device) {
        // The EEPROM window opens only when a logger could be made for the device; the window is
        // unblocked either way.
        if (setDeviceAndLogger(device)) {
            EEPROMDialog dialog = new EEPROMDialog(this, m_OLogger);
            dialog.setVisible(true);
        }
        setAllBlocked(false);
    }

    /** Reads the whole memory of a USB logger that cannot be read out normally, or of a shuttle. */
    public void forceOffloadUSBLogger(ODevice device) {
        // Shuttles take the bulk readout path instead of the readout window.
        if (device.isShuttle()) {
            forceOffloadShuttle(device);
            return;
        }
        // Only the device is set here; the readout window is told the device directly and forced
        // into a full offload.
        m_ODevice = device;
        createPlotManager();
        ReadoutDialog dialog = new ReadoutDialog(this, true, false, true);
        dialog.setODevice(device);
        dialog.initComponents();
        dialog.showWindow(false);
    }

    /**
     * Reads the whole memory of a shuttle with its bulk readout, the progress in the status bar,
     * and saves the file it hands back as the forced offload of a USB logger is saved.
     */
    private void forceOffloadShuttle(ODevice device) {
        if (!setDeviceAndLogger(device)) {
            return;
        }
        OMessenger messenger = new OMessenger(jLabelStatus, m_bar);
        // A one-element array lets bulkReadout hand back the file it wrote; the lambda below reads
        // files[0] once the messenger reports completion.
        File[] files = new File[1];
        ((OLoggerUF512) m_OLogger).bulkReadout(messenger, files);
        whenComplete(messenger, uimessageBundle.getString("menu.device.force.offload.shuttle"), () -> {
            String folder = m_UserPrefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
            // The suggested name comes from findUniqueFilename, so it does not overwrite an
            // earlier ForceOffload file in the data folder.
            String name = files[0] == null ? null : OSwingUtilities.saveFile(this, folder,
                    OSwingUtilities.findUniqueFilename(folder, "ForceOffload." + HOBO_EXT), HOBO_EXT, false, false);
            // No file means the offload failed, no chosen name means the user cancelled, and null
            // means the file can be copied.
            String message = files[0] == null ? "error.on.full.logger.offload" : name == null ? "user.cancelled.saving.offload" : null;
            try {
                if (message == null) {
                    // REPLACE_EXISTING lets the copy overwrite a file the user picked in the save
                    // dialog.
                    Files.copy(files[0].toPath(), new File(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, m_OSystem);
                message = "error.on.full.logger.offload";
            }
            if (message != null) {
                JOptionPane.showMessageDialog(this, ReadoutDialog.readoutBundle.getString(message));
            }
            // The shuttle is released after the offload, so the next action selects a device
            // again.
            m_OLogger = null;
            m_ODevice = null;
        });
    }

    /** Firmware update of a USB logger ("U-DT-" devices). */
    public void updateUSBFirmware(ODevice device) {
        updateUSBUXFirmware(device, false, UPDATE_FIRMWARE);
    }

    /**
     * Runs the firmware updater for the device; installing (the developer exercise) also resets
     * the device afterwards so it boots the new firmware.
     */
    public void updateUSBUXFirmware(ODevice device, boolean install, int type) {
        // A device whose logger cannot be made unblocks the window and stops here.
        if (!setDeviceAndLogger(device)) {
            setAllBlocked(false);
            return;
        }
        String info = MessageFormat.format(uimessageBundle.getString("device.0.sn.1"), device.getDescription(), device.getSerialNumber());
        UXFirmwareUpdater updater = new UXFirmwareUpdater(this, m_OLogger, info);
        // The updater looks for updates for this device before it is shown, so it opens with the
        // result.
        updater.checkForUpdates(info, device, null);
        updater.pack();
        OSwingUtilities.centerWindow(updater);
        updater.setVisible(true);
        // Installing is the developer exercise path: the logger is reset so it boots the new
        // firmware, instead of the writer being run.
        if (install && !updater.isM_bCanceled()) {
            OMessenger messenger = new OMessenger(jLabelStatus);
            showProgress(Brand.RESET_UX_LOGGER_TEXT, true);
            new MilebexFrame$ResetUXLogger(this, messenger, m_OSystem).start();
            // A 500 ms Swing timer polls the messenger and stops itself once the reset reports
            // completion; the timer fires on the event thread, so setReady runs there.
            new Timer(500, e -> {
                if (messenger.getTaskComplete()) {
                    ((Timer) e.getSource()).stop();
                    setReady();
                }
            }).start();
        } else if (!updater.isM_bCanceled()) {
            writeFirmware(updater);
        }
        // The device is released as soon as the writer or reset has started; writeFirmware keeps
        // its own local copy of the logger.
        m_OLogger = null;
        m_ODevice = null;
        updateDeviceCallback(uimessageBundle.getString("no.device.selected"));
        setAllBlocked(false);
    }

    /**
     * Runs the device's own firmware writer on the file chosen in the updater, the progress in the
     * status bar, and shows the message of its result code; a device without a writer is sent
     * nothing.
     */
    private void writeFirmware(UXFirmwareUpdater updater) {
        // Copied to a local because the caller clears m_OLogger right after this returns, while
        // the completion lambda still needs the logger.
        OLogger logger = m_OLogger;
        String path = updater.getSelectedFilePath(), title = updater.getTitle();
        OMessenger messenger = new OMessenger(jLabelStatus, m_bar);
        Thread writer;
        // Besides the logger type, the file chosen in the updater must pass testSelectedFile, or
        // nothing is written.
        if (!(logger instanceof OLoggerUF512 || logger instanceof OLoggerUSBPhoenix) || !updater.testSelectedFile(path)) {
            return;
        } else if (logger instanceof OLoggerUF512) {
            // The UF512 writer gets the file's bytes, read through OIO; the Phoenix writer below
            // is given the path instead.
            writer = new OLoggerUF512.OFirmware((OLoggerUF512) logger, messenger, new OIO(m_OSystem).read(path));
        } else if (updater.isValidUpdate()) {
            writer = new OLoggerUSBPhoenix.OFirmware((OLoggerUSBPhoenix) logger, messenger, null, m_OSystem, path, m_ODevice, false);
        } else {
            // An invalid update is reported with the updater's reason, and nothing is written.
            JOptionPane.showMessageDialog(this, updater.getFailureReason(), title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        writer.start();
        whenComplete(messenger, title, () -> {
            // The writer's result code, read only once the task reports completion.
            int code = messenger.getErrorCode();
            // the UX/MX writer reports 0 once its library ran; its update status says whether the update took
            if (code == 0 && logger instanceof OLoggerUSBPhoenix && !((OLoggerUSBPhoenix) logger).getLoggerUpdateStatus()) {
                code = OMessageLibrary.FIRMWARE_UPDATE_FAILED;
            }
            // Code 0 is reported as information and any other code as an error, with the library's
            // text for that code.
            JOptionPane.showMessageDialog(this, OMessageLibrary.getMessage(code), title,
                    code == 0 ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
        });
    }

    /**
     * Shows the progress bar with the text, once the device selection has readied the status bar,
     * until the messenger's task is complete; then readies the status bar and runs done.
     */
    private void whenComplete(OMessenger messenger, String text, Runnable done) {
        // invokeLater queues the progress display behind work already waiting on the event thread,
        // such as the Ready set by the device selection.
        SwingUtilities.invokeLater(() -> showProgress(text, false));
        // Polls every 500 ms; on completion the timer stops, the status bar shows Ready, and done
        // runs on the event thread.
        new Timer(500, e -> {
            if (messenger.getTaskComplete()) {
                ((Timer) e.getSource()).stop();
                setReady();
                done.run();
            }
        }).start();
    }

    /** Device plugged in or removed; handled off the event thread by DevicesChangedTask. */
    private void devicesHaveChanged(DeviceChangeObject change) {
        // Any event type other than 0 is passed as true; the device id is passed as text along
        // with the device count.
        Thread task = new Thread(new DevicesChangedTask(this, String.valueOf(change.getDeviceID()),
                change.getEventType() != 0, change.getDeviceCount()), "Devices Changed Thread");
        task.start();
    }

    /** Runs the default action (launch, readout, status) when a logger is plugged in. */
    public void defaultActionOnPlug(boolean plugged) {
        int action = m_UserPrefs.getInt(PreferencesDialog.DEFAULT_ACTION, -1);
        // Only stored actions of 10 or more run; -1 and other values below 10 do nothing, nor does
        // an unplug or a blocked window.
        if (!plugged || action < DEFAULT_ACTION_OFFSET || m_bBlockAll) {
            return;
        }
        // Queued on the event thread with its offset of 10 kept, which deviceSelectedCallback
        // takes off again.
        SwingUtilities.invokeLater(() -> selectDevice(action, SelectDeviceDialog.ALL_DEVICES, null));
    }

    public void jMenuLoggerLaunchActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "Launch");
        // Launch, readout, status and stop list every device except shuttles; selecting and
        // managing a shuttle list all devices.
        selectDevice(LAUNCH_LOGGER, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jButtonLaunchActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "Launch");
        selectDevice(LAUNCH_LOGGER, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jMenuLoggerReadoutActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "Readout");
        selectDevice(READOUT_LOGGER, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jButtonReadoutActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "Readout");
        selectDevice(READOUT_LOGGER, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jMenuLoggerStatusActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "Status");
        selectDevice(STATUS_LOGGER, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jButtonStatusActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "Status");
        selectDevice(STATUS_LOGGER, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jMenuLoggerStopLoggingActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "Stop");
        selectDevice(STOP_LOGGER, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jButtonStopActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "Stop");
        selectDevice(STOP_LOGGER, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jMenuLoggerSelectDeviceActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "SelectDevice");
        selectDevice(SELECT_ONLY, SelectDeviceDialog.ALL_DEVICES, null);
    }

    public void jButtonSelectDevMouseClicked(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("ButtonBar", "SelectDevice");
        selectDevice(SELECT_ONLY, SelectDeviceDialog.ALL_DEVICES, null);
    }

    public void jMenuLoggerManageShuttleActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "ManageShuttle");
        selectDevice(MANAGE_SHUTTLE, SelectDeviceDialog.ALL_DEVICES, uimessageBundle.getString("select.shuttle"));
    }

    /** Configures the sensors of the selected station logger. */
    public void jMenuLoggerConfiguratorActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "ConfigureSensors");
        // With no logger the user picks one first; selectLogger returns only after that choice is
        // made.
        if (m_OLogger == null) {
            selectLogger(SELECT_ONLY);
        }
        // Only a station logger, for which isHWS is true, can have its sensors configured.
        if (m_OLogger == null || !m_OLogger.isHWS()) {
            JOptionPane.showMessageDialog(this, uimessageBundle.getString("select.station.logger.first"));
            return;
        }
        SelectSensorDialog dialog = new SelectSensorDialog(this, true, false);
        dialog.showWindow(false);
    }

    public void jMenuLoggerUtilitiesForceOffloadUSBActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "ForceOffloadUSB");
        selectDevice(FORCE_OFFLOAD_USB, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jMenuLoggerUtilitiesForceOffloadShuttleActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "ForceOffloadShuttle");
        // Uses the USB force-offload type with every device listed; forceOffloadUSBLogger then
        // sends shuttles on to forceOffloadShuttle.
        selectDevice(FORCE_OFFLOAD_USB, SelectDeviceDialog.ALL_DEVICES, uimessageBundle.getString("select.shuttle"));
    }

    /** Reads the whole memory of the weather station on the serial port. */
    public void jMenuLoggerUtilitiesHWSForceOffloadActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("DeviceMenu", "ForceOffloadHWS");
        // The weather station offload runs in its own progress dialog, with no device selection.
        new ForceOffloadProgressDialog(this, true).initComponents();
    }

    public void jMenuLoggerUtilitiesUpdateFirmwareActionPerformed(ActionEvent evt) {
        selectDevice(UPDATE_FIRMWARE, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jMenuHelpShuttleFirmwareActionPerformed(ActionEvent evt) {
        // The shuttle firmware item uses the same type as the USB update but lists every device
        // and asks for a shuttle.
        selectDevice(UPDATE_FIRMWARE, SelectDeviceDialog.ALL_DEVICES, uimessageBundle.getString("select.shuttle"));
    }

    /** The Device menu opens: the U30 items only show for a selected U30, not for one read from a file. */
    public void jMenuLoggerActionSelected(MenuEvent evt) {
        boolean device = m_OLogger != null && m_OLogger.getOConnect() != null;
        // An OLoggerSF22 is left out even when it also passes the OLoggerUF769 test.
        boolean u30 = device && m_OLogger instanceof RalreVan.logger.oserial.OLoggerUF769 && !(m_OLogger instanceof RalreVan.logger.oserial.OLoggerSF22);
        jMenuU30Address.setVisible(u30);
        // The relay menu shows only for a connected logger that has relays.
        jMenuRelay.setVisible(device && m_OLogger.hasRelays());
        forceOffloadHwsItem.setVisible(ENABLE_SERIAL);
        // Launch, readout, status and stop are enabled only while the window is not blocked.
        boolean idle = !m_bBlockAll;
        for (JMenuItem item : new JMenuItem[] { launchMenuItem, readoutMenuItem, statusMenuItem, stopMenuItem }) {
            item.setEnabled(idle);
        }
    }

    /** The relay menu opens: read the default state of the logger's relay (opening the connection). */
    public void jMenuRelaySelected(MenuEvent evt) {
        // Opening the connection may fail; the items then keep their earlier state.
        if (m_OLogger == null || !openLoggerConnection()) {
            return;
        }
        // busy is true only when the read succeeded and the default is normally open; then Default
        // Open (item 0) is disabled and Default Closed (item 1) enabled.
        busy = m_OLogger.writeGetDefaultRelayStateCommand() && m_OLogger.isDefaultRelayNormallyOpen();
        confirmCloseEnabled = m_OLogger.writeGetCurrentRelayStateCommand() != 0;
        jMenuRelay.getItem(0).setEnabled(!busy);
        jMenuRelay.getItem(1).setEnabled(busy);
    }

    public void jMenuU30SetAddressSelected(MenuEvent evt) {
        // The host address item shows only when the hoboware.enable.sethostip property is exactly
        // "true".
        setHostAddressItem.setVisible("true".equals(System.getProperty("hoboware.enable.sethostip")));
        configureAlarmsItem.setEnabled(m_OLogger instanceof RalreVan.logger.oserial.OLoggerUF769);
    }

    public void jMenuManageU30SetAPN(MenuEvent evt) {
        boolean enabled = "true".equals(System.getProperty("hoboware.enable.setapn"));
        // The connection is opened only when the property is set and a logger exists, because &&
        // stops at the first false.
        setApnItem.setEnabled(enabled && m_OLogger != null && openLoggerConnection());
    }

    /** Opens the logger's connection if it is closed; the menu action closes it again. */
    private boolean openLoggerConnection() {
        // Reset first, so a connection that was already open is never closed by the caller.
        connectionOpenedByMenu = false;
        // Needs m_OLogger and its connection object to be non-null.
        if (!m_OLogger.getOConnect().isDeviceOpen()) {
            if (!m_OLogger.getOConnect().open()) {
                return false;
            }
            connectionOpenedByMenu = true;
        }
        return true;
    }

    /**
     * Opens the alarm settings of the selected U30 station: its sensors and the alarm definitions
     * it holds are read first, and the definitions are written back to it when the window closes.
     */
    public void configureU30Alarms(ActionEvent evt) {
        if (!(m_OLogger instanceof RalreVan.logger.oserial.OLoggerUF769) || !openLoggerConnection()) {
            return;
        }
        RalreVan.logger.oserial.OLoggerUF769 station = (RalreVan.logger.oserial.OLoggerUF769) m_OLogger;
        try {
            // Reads the logger's channels first; the alarm definitions are then read for those
            // channels.
            station.readAlarmConfigurations(station.getChannelsFromLogger());
        } catch (RalreVan.OException e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
            // A connection this menu opened is closed again before the error is shown.
            if (connectionOpenedByMenu) {
                m_OLogger.getOConnect().close();
                connectionOpenedByMenu = false;
            }
            JOptionPane.showMessageDialog(this, e.getMessage(), uimessageBundle.getString("logger.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog gets the logger's logging interval from its launch parameters.
        AlarmsU30Dialog dialog = new AlarmsU30Dialog(this, m_OLogger.getLaunchParameters().getLoggingInterval());
        dialog.showWindow(false);
        // Written back after the dialog closes, whatever the user did in it.
        station.writeAlarmConfigurations();
        if (connectionOpenedByMenu) {
            m_OLogger.getOConnect().close();
            connectionOpenedByMenu = false;
        }
    }

    /** Reads the selected logger again, so the frame holds its current header and settings. */
    public void setLoggerData(ActionEvent evt) {
        if (m_ODevice != null) {
            // Re-creating the logger reads its header again; with no device nothing happens.
            setDeviceAndLogger(m_ODevice);
        }
    }

    /** Shows the firmware version of the selected logger. */
    public void getFirmwareWLAN(ActionEvent evt) {
        if (m_OLogger != null) {
            // The description shown in the title assumes m_ODevice is set together with m_OLogger.
            JOptionPane.showMessageDialog(this, MessageFormat.format(uimessageBundle.getString("firmware.version.0"),
                    m_OLogger.getFirmwareVersionString()), m_ODevice.getDescription(), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** Device type radio items: USB only, serial only, or both (this one). */
    public void changeRadioMode() {
        setDeviceType(3);
    }

    public void jMenuItemUsbActionPerformed(ActionEvent evt) {
        setDeviceType(1);
    }

    public void jMenuItemSerActionPerformed(ActionEvent evt) {
        setDeviceType(2);
    }

    private void setDeviceType(int type) {
        // applyUserPrefs updates the radio items and button text from the stored value, then the
        // device count is read again.
        m_UserPrefs.putInt("devicetype_sel", type);
        applyUserPrefs(m_UserPrefs);
        updateDeviceCount(m_OSystem.getDeviceCount());
    }

    /** The device type button shows the USB / serial menu. */
    public void jButtonDevTypeActionPerformed(ActionEvent evt) {
        // Shown above the button, like the units popup.
        devTypePopup.show(devTypeButton, 0, -devTypePopup.getPreferredSize().height);
    }

    /** Opens the network manager on its own thread after the user agreed to add it. */
    public void startBeltaRixManager(BeltarixManagerDialog.FUNCTIONS function) {
        // Records that the network nodes are in use before the manager starts.
        m_UserPrefs.putBoolean("hoboware.using.hobonodes", true);
        ProgressPanel.getInstance().start(this, MessageFormat.format(uimessageBundle.getString("starting.0"), Brand.HNM_NAME));
        // The manager starts on its own thread while the progress panel shows.
        new BeltarixManagerThread(this, function).start();
    }

    /** Shows the network manager dialog, building it the first time. */
    public void startBeltaRixManagerDialog(BeltarixManagerDialog.FUNCTIONS function) {
        try {
            // A disposed dialog is built again, while a hidden one is reused.
            if (beltarixManagerDialog == null || !beltarixManagerDialog.isDisplayable()) {
                beltarixManagerDialog = new BeltarixManagerDialog(this, function, true);
            }
            // The progress panel stops before the dialog is shown.
            ProgressPanel.getInstance().stop();
            beltarixManagerDialog.setVisible(true);
            beltarixManagerDialog.toFront();
        } catch (Exception e) {
            ProgressPanel.getInstance().stop();
            OSwingUtilities.printStackTrace(e, m_OSystem);
        }
    }

    // ==================================================================================
    // Tools and Help menus
    // ==================================================================================

    /** Starts the tool plug-in whose Tools menu item was chosen. */
    public void jMenuToolsActionPerformed(ActionEvent evt) {
        // The index is found by object identity in the item array and is the tool's index in
        // m_oToolList.
        int index = Arrays.asList(toolMenuItems).indexOf(evt.getSource());
        if (index < 0) {
            return;
        }
        OTool tool = (OTool) m_oToolList.get(index);
        UsageMonitor.trackCategorizedFeatureText("ToolsMenu", "Tool", tool.getToolName());
        // The tool gets the frame, the device library and the general preferences; false means it
        // could not start.
        if (!tool.loadTool(new Object[] { this, m_OSystem, m_UserPrefs })) {
            JOptionPane.showMessageDialog(this, MessageFormat.format(uimessageBundle.getString("could.not.start.tool.0"),
                    tool.getToolName()), uimessageBundle.getString("err"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void jMenuHelpHelpActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("HelpMenu", "Help");
        showMainHelp();
    }

    public void jButtonHelpActionPerformed(ActionEvent evt) {
        showMainHelp();
    }

    private void showMainHelp() {
        // The system file separator is used here, and showWebHelp turns it into '/' when it builds
        // a web address.
        String sep = System.getProperty("file.separator");
        showWebHelp(Brand.PRODUCT_NAME_FOLDER + sep + "index.htm", null);
    }

    /** The about box is the splash window, which a click dismisses. */
    public void jMenuHelpAboutActionPerformed(ActionEvent evt) {
        UsageMonitor.trackCategorizedFeature("HelpMenu", "About");
        // The about box is the splash window, opened here over the frame.
        SplashWindow.splash(this, true);
    }

    public void jMenuHelpCheckforUpdatesActionPerformed(ActionEvent evt) {
        // Runs off the event thread; the last check time is stored only when checkForUpdates
        // returns true.
        new Thread(() -> {
            if (new WebUpdater().checkForUpdates(this, m_UserPrefs)) {
                m_UserPrefs.putLong("last_update_check", System.currentTimeMillis());
            }
        }, "Update Check Thread").start();
    }

    /**
     * Schedules the background update check when the user's check interval (daily, weekly,
     * monthly) has passed since the last one.
     */
    public void initUpdateCheck() {
        int interval = m_UserPrefs.getInt(PreferencesDialog.UPDATE_CHECK_INTERVAL, PreferencesDialog.iUPDATE_CHECK_INTERVAL);
        // A day is 86,400,000 ms; WEEKLY is 7 days, and any interval other than DAILY, WEEKLY or
        // NEVER counts as 30 days.
        long day = 24L * 60 * 60 * 1000;
        long period = interval == PreferencesDialog.DAILY ? day : interval == PreferencesDialog.WEEKLY ? 7 * day : 30 * day;
        long last = m_UserPrefs.getLong("last_update_check", 0L);
        // A missing last check (0) makes the first start check at once; with WEEKLY and the last
        // check 8 days ago, a check starts.
        if (interval != PreferencesDialog.NEVER && System.currentTimeMillis() - last >= period) {
            new OQueryForUpdate(new WebUpdater()).start();
        }
    }

    /** Reports the result of the background update check (tokens separated by '&'). */
    public void displayUpdateCheckMessage(String response) {
        // The check time is stored whatever the response says.
        m_UserPrefs.putLong("last_update_check", System.currentTimeMillis());
        String[] tokens = response.split("&");
        // Fewer than three tokens, or both the first two "false", means nothing to report; for
        // "true&false&page" the user is asked and the third token is opened.
        if (tokens.length < 3 || ("false".equals(tokens[0]) && "false".equals(tokens[1]))) {
            return;
        }
        // The question runs on the event thread, because the update check reports from its own
        // thread.
        SwingUtilities.invokeLater(() -> {
            int answer = JOptionPane.showConfirmDialog(this, MessageFormat.format(uimessageBundle.getString("updates.available.for.0"),
                    Brand.PRODUCT_NAME), uimessageBundle.getString("update.check"), JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                launchBrowser(tokens[2]);
            }
        });
    }

    public void jMenuHelpManageLicenseKeyActionPerformed(ActionEvent evt) {
        LicenseKeyDialog dialog = new LicenseKeyDialog(this);
        dialog.initComponents();
        dialog.showWindow(false);
        // The title is set again because it can depend on the license.
        setTitle(HOBOware.getFullApplicationNameForTitleBar());
    }

    /** Collects the log files and sends them with the user's request to technical support. */
    public void jMenuHelpTSRActionPerformed(ActionEvent evt) {
        // The support dialog is modal, so this returns once it closes.
        LogSenderDialog dialog = new LogSenderDialog(this);
        dialog.setVisible(true);
    }

    /** Switches detailed logging on (level 4) or back to the default level. */
    public void jMenuHelpEnableLoggingActionPerformed(ActionEvent evt) {
        String level = enableLoggingMenuItem.isSelected() ? Milebex.ENABLE_LOGGING : Milebex.DEFAULT_LOG_LEVEL;
        // Both the system property and the console's level are set, so the change takes effect at
        // once.
        System.setProperty("hoboware.LogLevel", level);
        DebugConsole.setLoggingLevel(Integer.parseInt(level), m_OSystem);
        m_OSystem.writeLoggingMessage("Logging level set to " + level);
    }

    /** First start of this version: the setup assistant walks through units, devices and assistants. */
    public void runSetupAssistant() {
        String version = Milebex.getApplicationVersion();
        // Runs once per application version: the version is stored before the assistant opens, so
        // closing it early does not bring it back next time.
        if (version.equals(m_UserPrefs.get(PreferencesDialog.SETUP_ASSISTANT_RUN_VERSION, PreferencesDialog.strSETUP_ASSISTANT_RUN_VERSION))) {
            return;
        }
        m_UserPrefs.put(PreferencesDialog.SETUP_ASSISTANT_RUN_VERSION, version);
        SetupAssistant assistant = new SetupAssistant(this, MessageFormat.format(uimessageBundle.getString("setup.assistant.0"),
                Brand.PRODUCT_NAME), true);
        assistant.setVisible(true);
        // The assistant may have changed units and device settings, which are applied to the
        // window here.
        applyUserPrefs(m_UserPrefs);
    }

    // ==================================================================================
    // Debug menu
    // ==================================================================================

    public void jMenuDebugConsoleActionPerformed(ActionEvent evt) {
        // One console at a time; a disposed console is replaced.
        if (debugConsole == null || !debugConsole.isDisplayable()) {
            debugConsole = new DebugConsole(this, false);
        }
        debugConsole.showWindow();
    }

    public void jMenuDebugEEPROMActionPerformed(ActionEvent evt) {
        // Selects a device for the EEPROM window, listing every device.
        selectDevice(EEPROM_DIALOG, SelectDeviceDialog.ALL_DEVICES, null);
    }

    /** Opens a saved U30 data file so its header is read the way a readout reads it. */
    public void jMenuDebugLoadU30HeaderActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(m_UserPrefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY));
        chooser.setFileFilter(new HoboFileFilter(new String[] { "dtf", "dsec" }, uimessageBundle.getString("u30.files")));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Opened as a data file (mode 0), the same path a readout's file takes.
            openHoboFile(chooser.getSelectedFile().getAbsolutePath(), 0);
        }
    }

    /** Shows how often corrupt optic readouts were detected, and lets the count be reset. */
    public void jMenuDebugOpticCorruptReadoutCountActionPerformed(ActionEvent evt) {
        int count = m_UserPrefs.getInt("optic_logger_corrupt_data_detected", PreferencesDialog.iOPTIC_LOGGER_CORRUPT_DATA_DETECTED);
        int answer = JOptionPane.showConfirmDialog(this, MessageFormat.format(uimessageBundle.getString("optic.corrupt.readouts.0"),
                Integer.valueOf(count)), uimessageBundle.getString("menu.debug.optic.corrupt.count"), JOptionPane.YES_NO_OPTION);
        // Yes resets the counter to 0.
        if (answer == JOptionPane.YES_OPTION) {
            m_UserPrefs.putInt("optic_logger_corrupt_data_detected", 0);
        }
    }

    // ==================================================================================
    // Developer tools menu
    // ==================================================================================

    public void jMenuDevToolsUSBConsoleActionPerformed(ActionEvent evt) {
        // Boolean.TRUE.equals is false for null as well as for FALSE, so a null flag allows a
        // console.
        if (Boolean.TRUE.equals(USBConsoleIsActive)) {
            return;
        }
        new USBCommandConsole(this, false).showWindow();
    }

    public void jMenuDevToolsOSERConsoleActionPerformed(ActionEvent evt) {
        new OSERCommandConsole(this, false).showWindow();
    }

    public void jMenuDevToolsTCPConsoleActionPerformed(ActionEvent evt) {
        new TCPCommandConsole(this, false).showWindow();
    }

    public void jMenuDevToolsHTConsoleActionPerformed(ActionEvent evt) {
        new HTCommandConsole(this, false).showWindow();
    }

    public void jMenuDevToolsShowHeaderActionPerformed(ActionEvent evt) {
        ShowHeaderDialog dialog = new ShowHeaderDialog(this, uimessageBundle.getString("menu.devtools.show.header"), false);
        dialog.initComponents();
        dialog.showWindow(false);
    }

    public void jMenuDevToolsAccelCalActionPerformed(ActionEvent evt) {
        XLCalDialog dialog = new XLCalDialog(this, true);
        // the dialog checks the selected logger as it is built and stays hidden unless it has an accelerometer
        if (m_OLogger instanceof RalreVan.logger.usb.OLoggerUSB && (m_OLogger.getProductID() == 340 || m_OLogger.getProductID() == 341)) {
            dialog.showWindow(false);
        }
    }

    public void jMenuExerciseU26CalibrationStepsActionPerformed(ActionEvent evt) {
        // The calibration exercise runs only when the chosen logger is an OLoggerUF297.
        selectLogger(SELECT_ONLY);
        if (m_OLogger instanceof OLoggerUF297) {
            new ExerciseU26Calibration().go(this, m_OLogger);
        }
    }

    public void jMenuExerciseUXFwUpdateActionPerformed(ActionEvent evt) {
        selectDevice(UX_FIRMWARE_EXERCISE, SelectDeviceDialog.NO_SHUTTLES, null);
    }

    public void jMenuDevToolsDatafileGeneratorActionPerformed(ActionEvent evt) {
        new LargeDatafileGenerator(this).setVisible(true);
    }

    public void jMenuDevToolsTextImportDialogActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(m_UserPrefs.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY));
        chooser.setFileFilter(new HoboFileFilter(new String[] { "txt", "csv" }, uimessageBundle.getString("txt.files")));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // Errors from building the wizard are shown as file open errors.
            TextImportWizardDialog wizard = new TextImportWizardDialog(this, uimessageBundle.getString("menu.devtools.text.import"),
                    chooser.getSelectedFile(), true);
            wizard.initComponents();
            wizard.showWindow(false);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
            JOptionPane.showMessageDialog(this, e.getMessage(), uimessageBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void jMenuDevToolsFindDatafilesFromLoggerTypeActionPerformed(ActionEvent evt) {
        new SearchDatafiles(this, uimessageBundle.getString("menu.devtools.find.datafiles"), false).setVisible(true);
    }

    public void jMenuDevToolsOpenLogsFolderActionPerformed(ActionEvent evt) {
        openFolder(OnsetSystem.getLogFileFolderString());
    }

    public void jMenuDevToolsOpenSettingsFolderActionPerformed(ActionEvent evt) {
        openFolder(new File(OnsetSystem.getHOBOwarePropertiesFullPathString()).getParent());
    }

    public void jMenuDevToolsOpenConfigSamplesFWFolderActionPerformed(ActionEvent evt) {
        openFolder(OnsetSystem.getPublicFilesFolderString());
    }

    private void openFolder(String folder) {
        try {
            // Desktop.open fails when the platform has no desktop support or the folder does not
            // exist; the folder and the error are then shown.
            Desktop.getDesktop().open(new File(folder));
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, folder + "\n" + e.getMessage(), uimessageBundle.getString("err"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Lists the folders and files the program reads and writes. */
    public void jMenuDevToolsPathsActionPerformed(ActionEvent evt) {
        // Lists the device library's folders with the processor and data folders in one message.
        String text = "app.properties: " + OnsetSystem.getHOBOwarePropertiesFullPathString()
                + "\nlogs: " + OnsetSystem.getLogFileFolderString()
                + "\npublic files: " + OnsetSystem.getPublicFilesFolderString()
                + "\nconfigurations: " + OnsetSystem.getConfigurationFolderString()
                + "\nfirmware updates: " + OnsetSystem.getFWUpdatesFolderString()
                + "\nsensor list: " + OnsetSystem.getOnsetSensorListFullPathString()
                + "\nprocessors: " + getAppFolderPath("Processors")
                + "\ndata: " + m_UserPrefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
        JOptionPane.showMessageDialog(this, text, uimessageBundle.getString("menu.devtools.paths"), JOptionPane.INFORMATION_MESSAGE);
    }

    public void jMenuDevToolsEnableTCPActionPerformed(ActionEvent evt) {
        // The field is static, so the switch holds for the whole program.
        ENABLE_TCP = enableTcpMenuItem.isSelected();
    }

    public void jMenuDevToolsEnableSettingAPNActionPerformed(ActionEvent evt) {
        // jMenuManageU30SetAPN reads this property back when the APN menu opens.
        System.setProperty("hoboware.enable.setapn", String.valueOf(enableApnMenuItem.isSelected()));
    }

    /** Shows or hides the secure data indicator of the status bar. */
    public void jMenuDevToolsToggleVisibilityActionPerformed(ActionEvent evt) {
        infoLabel.setVisible(!infoLabel.isVisible());
    }

    /** Checks the selected logger's connection with a status read. */
    public void jMenuDevToolsTestActionPerformed(ActionEvent evt) {
        selectDevice(STATUS_LOGGER, SelectDeviceDialog.ALL_DEVICES, null);
    }

    /** Reads out the selected logger over and over until a readout fails. */
    public void jMenuDevToolsTestContinuousReadoutActionPerformed(ActionEvent evt) {
        // A second request while one runs is ignored.
        if (continuousReadout.isInContinuousReadout()) {
            return;
        }
        selectLogger(SELECT_ONLY);
        if (m_OLogger != null) {
            continuousReadout.go(this);
        }
    }

    /** Shows the slider panel test dialog for the first channel of the top plot's data set. */
    public void jMenuDevToolsTestNewPanelActionPerformed(ActionEvent evt) {
        PlotControl top = topPlot();
        // The test needs an open plot whose data set has at least one channel.
        if (top == null || top.getDataSet() == null || top.getDataSet().getChannels().isEmpty()) {
            JOptionPane.showMessageDialog(this, uimessageBundle.getString("open.a.plot.first"));
            return;
        }
        TestSliderPanelDialog dialog = new TestSliderPanelDialog(this, uimessageBundle.getString("menu.devtools.test.new.panel"), true);
        dialog.initComponents(top.getDataSet().getChannels().get(0));
        dialog.showWindow(false);
    }

    public void jMenuDevToolsTestRemoteActionPerformed(ActionEvent evt) {
        new RemoteConnectionDialog(this, false);
    }

    /** Clears the header of the selected shuttle so it starts empty. */
    public void jMenuDevToolsWipeShuttleHeaderActionPerformed(ActionEvent evt) {
        // selectLogger returns after the modal choice; anything but a shuttle stops here.
        selectLogger(SELECT_ONLY);
        if (!(m_OLogger instanceof RalreVan.logger.shuttle.OShuttle)) {
            return;
        }
        int answer = JOptionPane.showConfirmDialog(this, uimessageBundle.getString("wipe.shuttle.header.confirm"),
                uimessageBundle.getString("menu.devtools.wipe.shuttle.header"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (answer == JOptionPane.OK_OPTION) {
            try {
                ((RalreVan.logger.shuttle.OShuttle) m_OLogger).initializeShuttle();
                setDeviceAndLogger(m_ODevice);
            } catch (Exception e) {
                OSwingUtilities.printStackTrace(e, m_OSystem);
                JOptionPane.showMessageDialog(this, e.getMessage(), uimessageBundle.getString("err"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void jMenuHOBOTagEditorActionPerformed(ActionEvent evt) {
        if (!OpenHeaderTagEditor(m_UserPrefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY))) {
            JOptionPane.showMessageDialog(this, uimessageBundle.getString("could.not.open.header"), uimessageBundle.getString("open.file.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Steps through the header tags of a data file, one tag at a time, with Previous and Next. */
    public void jMenuHOBOTagViewerActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser(m_UserPrefs.get("data_directory", PreferencesDialog.strDATA_DIRECTORY));
        chooser.setFileFilter(new HoboFileFilter(HOBOware.getHOBOExtensions(), uimessageBundle.getString("hobo.files")));
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            byte[] data = java.nio.file.Files.readAllBytes(chooser.getSelectedFile().toPath());
            RalreVan.logger.headertags.OTagDataList tags = new RalreVan.logger.headertags.OTagDataList(data, 4);
            // the origin "HOBO" bytes at address 0 are shown first, then the tags that follow them
            RalreVan.logger.headertags.OTagData origin = new RalreVan.logger.headertags.OTagData(USBHeaderUtility.TAG_USB_HOBO, 4, Arrays.copyOf(data, 4));
            origin.setTagAddress(0);
            TagDisplayEdit viewer = new TagDisplayEdit(this, java.util.TimeZone.getDefault(), 0);
            // One tag is shown per pass; the loop ends when neither Next nor Previous was clicked,
            // or when the list returns no further tag.
            for (RalreVan.logger.headertags.OTagData tag = origin; tag != null; ) {
                if (tag == origin) {
                    viewer.ShowHOBO(tag);
                } else {
                    viewer.ShowTag(tag);
                }
                viewer.pack();
                viewer.setLocationRelativeTo(this);
                viewer.setVisible(true);
                if (viewer.wasNextClicked()) {
                    // From the origin, Next jumps to the tag at address 4; after that it takes the
                    // next tag in the list.
                    tag = tag == origin ? tags.extractTagAtIndex(4) : tags.extractNextTagNew();
                } else if (viewer.wasPreviousClicked()) {
                    int address = viewer.popPreviousTagIndex();
                    // Previous pops the address of the tag shown before; address 0 means the
                    // origin, which is not in the list.
                    tag = address == 0 ? origin : tags.extractTagAtIndex(address);
                } else {
                    tag = null;
                }
            }
            // The viewer is disposed once, after the loop ends.
            viewer.dispose();
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
            JOptionPane.showMessageDialog(this, uimessageBundle.getString("could.not.open.header"), uimessageBundle.getString("open.file.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void jMenuHOBOShuttleHelperActionPerformed(ActionEvent evt) {
        ShuttleProblemHelper helper = new ShuttleProblemHelper(this);
        helper.pack();
        helper.setLocationRelativeTo(this);
        helper.setVisible(true);
    }

    public void jMenuHOBOShuttleFixerActionPerformed(ActionEvent evt) {
        USBStartTimeDelayUpdate fixer = new USBStartTimeDelayUpdate(this);
        fixer.pack();
        fixer.setLocationRelativeTo(this);
        fixer.setVisible(true);
    }

    public void jMenuDateTimeDelayUtilityActionPerformed(ActionEvent evt) {
        DateTimeDelayUtility utility = new DateTimeDelayUtility(this);
        utility.pack();
        utility.setLocationRelativeTo(this);
        utility.setVisible(true);
    }

    /** Developer "detach": forgets the selected device and logger without closing anything. */
    private void detachTopPlot() {
        // Forgets the selection without closing its connection, so the next device action asks
        // again.
        m_OLogger = null;
        m_ODevice = null;
        updateDeviceCallback(uimessageBundle.getString("no.device.selected"));
    }

    // ==================================================================================
    // Closing
    // ==================================================================================

    /**
     * Quits: offers to save unsaved readouts, stores the window and recent files, then shuts the
     * collection engine service (if running) and the device library down and exits.
     */
    public void closeWindow() {
        // closeAllPlots returns false when a plot stays open, which cancels quitting.
        if (m_PlotManager != null && !closeAllPlots()) {
            return;
        }
        // The window and recent files are stored before any shutdown path starts.
        storeWindowPrefs();
        storeRecentFiles();
        if (beltarixManagerDialog != null && beltarixManagerDialog.isVisible()) {
            // the network manager stays open; the program ends (or leaves the collection engine
            // running) once it is closed
            boolean keepEngine = m_UserPrefs.getBoolean("beltarix_ce_open", PreferencesDialog.bBELTARIX_KEEP_CE_OPEN);
            // The thread gets the inverse of the beltarix_ce_open preference along with a message
            // naming the network manager.
            new ExitOrShutdownThread(this, !keepEngine, MessageFormat.format(uimessageBundle.getString("engine.keeps.running.0"),
                    Brand.HNM_NAME)).start();
            return;
        }
        // With a service interface the shutdown thread takes over, and exitApplication is not
        // called here.
        if (Milebex.getServiceInterface() != null) {
            ProgressPanel.getInstance().start(this, uimessageBundle.getString("shutting.down"));
            new ServiceShutdownThread(this).start();
            return;
        }
        exitApplication();
    }

    /** Stops the device library, closes the window and ends the program. */
    public void exitApplication() {
        m_OSystem.writeLoggingMessage("Exiting application");
        // The device library stops before the window is disposed; System.exit then ends the
        // program, so nothing runs after it.
        m_OSystem.shutdownOnsetSystem();
        hideAndDispose();
        System.exit(0);
    }

    public void hideAndDispose() {
        setVisible(false);
        dispose();
    }

    // ==================================================================================
    // Static helpers
    // ==================================================================================

    /** The path of a file or folder in the program's folder (the working directory). */
    public static String getAppFolderPath(String name) {
        // Plain concatenation, so Milebex.getAppFolderPath must end with a separator for "Tools"
        // to land inside the folder.
        return Milebex.getAppFolderPath(MilebexFrame.class) + name;
    }

    /**
     * Opens a help page. Pages are relative paths under the product's help folder; they are
     * opened from the local Help folder when installed, otherwise from the company web site.
     */
    public static void showWebHelp(String page) {
        showWebHelp(page, null);
    }

    public static void showWebHelp(String page, String cshIdentifier) {
        if (page == null) {
            return;
        }
        File local = new File(getAppFolderPath("Help"), page);
        String url;
        // A local help file is used when it exists, as a file URI.
        if (local.exists()) {
            url = local.toURI().toString();
        } else {
            // The web form joins COMPANY_URL, a slash if it lacks one, "help/", and the page with
            // file separators turned into '/': on Windows the page Prod\index.htm becomes
            // help/Prod/index.htm.
            url = Brand.COMPANY_URL + (Brand.COMPANY_URL.endsWith("/") ? "" : "/") + "help/" + page.replace(File.separatorChar, '/');
        }
        // A context id becomes the URL fragment, after '#'.
        if (cshIdentifier != null) {
            url += "#" + cshIdentifier;
        }
        launchBrowser(url);
    }

    /** Opens the address in the system's browser. */
    public static void launchBrowser(String url) {
        logger.debug("Opening " + url);
        try {
            // Desktop browsing is preferred; without it, Windows uses rundll32, macOS uses open,
            // and other systems use xdg-open.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else if (OnsetSystem.isWindoze()) {
                new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url).start();
            } else {
                new ProcessBuilder(OnsetSystem.isMacintosh() ? "open" : "xdg-open", url).start();
            }
        } catch (Exception e) {
            // Failures are logged and shown with a null parent, so the message appears centered on
            // the screen.
            logger.error("Could not open " + url, e);
            JOptionPane.showMessageDialog(null, MessageFormat.format(uimessageBundle.getString("could.not.open.browser.0"), url));
        }
    }

    /**
     * Plays a short signal: n beeps of a tone whose pitch rises with n (4 ends a remote
     * session). Without a sound device the system beep is used.
     */
    public static void playAudio(int n) {
        try {
            // 8000 Hz, 8-bit, signed, mono; the byte order does not matter for 8-bit samples.
            AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
            SourceDataLine line = AudioSystem.getSourceDataLine(format);
            line.open(format);
            line.start();
            // 1200 samples at 8000 Hz is 0.15 s of tone; the 400 zero samples written after each
            // beep give 0.05 s of silence.
            byte[] tone = new byte[1200];
            // At least one beep, even for n of 0 or less.
            for (int beep = 0; beep < Math.max(1, n); beep++) {
                for (int i = 0; i < tone.length; i++) {
                    // The pitch is 440 + 110n Hz, so n = 2 gives 660 Hz; an amplitude of 100 stays
                    // inside the 127 a signed byte allows.
                    tone[i] = (byte) (Math.sin(2 * Math.PI * i * (440 + 110 * n) / 8000.0) * 100);
                }
                line.write(tone, 0, tone.length);
                line.write(new byte[400], 0, 400);
            }
            // drain waits until the tones have played before the line closes.
            line.drain();
            line.close();
        } catch (Exception e) {
            // Any audio failure falls back to the system beep.
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /** Mac OS X with Java 1.4.2 printed plots transparent; they are printed opaque there. */
    public static boolean isOSXAnd142() {
        return OnsetSystem.isMacintosh() && System.getProperty("java.version").startsWith("1.4.2");
    }

    /**
     * Asks for the constant temperature to use for a channel that depends on a temperature
     * channel that was not logged (2 RH, 7 pressure, 37 conductivity), and returns it in
     * degrees C. It waits for a readout dialog, if one is open, and remembers that a static
     * temperature was used.
     */
    public static float getStaticTemp(MilebexFrame frame, int channelType) {
        // Without a frame no dialog is shown, and the stored static_temp preference is returned.
        if (frame == null) {
            return (float) HOBOware.getGeneralPrefsNode().getDouble("static_temp", PreferencesDialog.dSTATIC_TEMP);
        }
        JDialog readout = null;
        // If several readout windows are displayable, the last one found becomes the owner.
        for (Window w : frame.getOwnedWindows()) {
            if (w instanceof ReadoutDialog && w.isDisplayable()) {
                readout = (JDialog) w;
            }
        }
        StaticTempDialog dialog = readout != null ? new StaticTempDialog(frame, readout, true, channelType)
                : new StaticTempDialog(frame, true, channelType);
        dialog.initComponents();
        // showWindow's value is cast to float and returned in degrees C.
        float temp = (float) dialog.showWindow();
        frame.setStaticTempUsed(true);
        return temp;
    }

    /**
     * Lab calibration of a dissolved oxygen logger needs its sensor cap: a missing cap stops
     * the calibration, an expired one is reported, and an uninitialized one is initialized.
     */
    public static boolean checkSensorCapForLabCalibration(OLogger logger, LabCalibrationDialog dialog) {
        // Loggers other than OLoggerUF297 need no cap check and pass.
        if (!(logger instanceof OLoggerUF297)) {
            return true;
        }
        OLoggerUF297 doLogger = (OLoggerUF297) logger;
        try {
            // Failing to read the status bits stops the calibration without a message.
            if (!doLogger.readStatusBitsFromLogger()) {
                return false;
            }
            if (doLogger.getStatusBit_CapMissing()) {
                JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(statusBundle.getString("the.do.sensor.cap.is.missing.status"), 80),
                        statusBundle.getString("do.cap.missing"), JOptionPane.WARNING_MESSAGE);
                return false;
            }
            // An expired cap only warns; the calibration may go on.
            if (doLogger.getStatusBit_CapExpired()) {
                JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(statusBundle.getString("the.do.sensor.cap.is.expired.status"), 80),
                        statusBundle.getString("do.cap.expired"), JOptionPane.WARNING_MESSAGE);
            }
            // Initialization is tried only for an uninitialized cap, and its failure stops the
            // calibration.
            if (doLogger.getStatusBit_CapUninitialized() && !doLogger.initializeSensorCap()) {
                JOptionPane.showMessageDialog(dialog, statusBundle.getString("registration.of.the.sensor.cap.failed.please.check.the.sensor.cap"),
                        statusBundle.getString("sensor.cap.registration.failure"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return true;
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger.getOnsetSystem());
            return false;
        }
    }

    /**
     * The picture of a device for the device lists: Milebex/Images/Devices/&lt;product id&gt;.png,
     * else the product logo; 48 pixels large, 24 small.
     */
    public static Icon getDeviceImage(int productId, String description, boolean large) {
        int size = large ? 48 : 24;
        // The system class loader looks the image up by product id: product 123 looks for
        // Milebex/Images/Devices/123.png.
        URL url = ClassLoader.getSystemResource("Milebex/Images/Devices/" + productId + ".png");
        if (url == null) {
            // The fallback is the first IMAGE_PATHS entry, the LOGO image.
            url = ClassLoader.getSystemResource(IMAGE_PATHS[0][1]);
        }
        // When neither resource is found, a transparent blank image of the requested size is used.
        Image image = url == null ? new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB) : Toolkit.getDefaultToolkit().getImage(url);
        ImageIcon icon = new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
        // The description is stored on the icon for its accessible description.
        icon.setDescription(description);
        return icon;
    }

    /**
     * Name and resource pairs that getImage searches in order; getDeviceImage uses the first,
     * LOGO, as its fallback.
     */
    private static final String[][] IMAGE_PATHS = {
        { "LOGO", "Milebex/Images/HOBOworld_Icons/HOBOwarePro.png" },
        { "RESTOREPLOT", "Milebex/Images/newschenkcons/restore-plot.png" },
        { "PRINT", "Milebex/Images/newschenkcons/print.png" },
        { "HELP", HELP_PNG },
        { "SAVE", "Milebex/Images/newschenkcons/save.png" },
        { "CLOSE", "Milebex/Images/newschenkcons/close.png" },
        { "LOCK", "Milebex/Images/newschenkcons/lock.png" } };

    /** One of the frame's images by name (LOGO, RESTOREPLOT, PRINT, HELP, SAVE, CLOSE, LOCK). */
    public Image getImage(String name) {
        for (String[] entry : IMAGE_PATHS) {
            if (entry[0].equals(name)) {
                // getSystemResource uses the system class loader, so the images must be on the
                // application class path.
                URL url = ClassLoader.getSystemResource(entry[1]);
                if (url != null) {
                    return getToolkit().getImage(url);
                }
            }
        }
        // Unknown names and missing resources both end here with a blank 16 by 16 image, so
        // callers never get null.
        logger.warn("No image for " + name);
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }

    /** The font of the help menu, which dialogs borrow for their small buttons. */
    public Font getHelpFont() {
        return helpMenu2.getFont();
    }
}
