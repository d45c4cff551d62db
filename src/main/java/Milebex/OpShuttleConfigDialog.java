/*
 * Swing dialog that manages the data shuttle held by the parent frame. It shows device details,
 * battery gauges and the clock offset, lists each stored bank as a row, and lets the user offload
 * checked banks, save the offloaded files, delete banks, resync the clock or relaunch. The
 * constructor captures the shuttle, initComponents lays out the dialog and starts a background
 * header read, and displayShuttleBanks fills the rows indexed by bankComponents. A readout gathers
 * files and bank details in matching order and swaps in a save panel indexed the same way. Shared
 * flags coordinate the readout thread, deferred closing and a 90-second keep-alive timer.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.ODevice;
import RalreVan.OIO;
import RalreVan.OMessageLibrary;
import RalreVan.OMessenger;
import RalreVan.OnsetSystem;
import RalreVan.logger.shuttle.OLoggerUF516;
import RalreVan.logger.shuttle.OShuttle;
import RalreVan.measurement.voltage.OMVoltage_StdBattery;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.wonderly.awt.Packer;

/**
 * Most work is done by the package-visible static helpers near the end, which take the dialog as a
 * parameter and read and write its package-visible fields directly; the private fields are touched
 * only by the instance methods.
 */
public class OpShuttleConfigDialog extends ODialog
{

    /**
     * Log4j logger, used here only for the save-folder choice; progress and keep-alive messages go
     * through onsetSystem.writeLoggingMessage instead.
     */
    protected static Logger logger = LogManager.getLogger(OpShuttleConfigDialog.class);
    /**
     * Loaded once in the static block at the bottom of the class, so every getString call assumes
     * the bundle is present; a missing key makes getString throw MissingResourceException while
     * the dialog is being built.
     */
    protected static ResourceBundle opShuttleConfigBundle;
    /**
     * Status strings built in the static block; most carry a leading and trailing space, and
     * deleteCheckedBanks and setBanksSelectedByStatus compare row labels against them by text, so
     * the padding is part of the value.
     */
    final static String offloadedText;
    final static String notOffloadedText;
    final static String cancelOffloadText;
    static String finishedText;
    private static String emptyBankText;
    final static String errorOnOffloadText;
    /**
     * Shown in the status column of checked rows while a readout is pending; unlike most status
     * strings it has no padding spaces.
     */
    static String awaitingOffloadText;
    /**
     * Readout button label; kept in a field so cancelReadout and readoutCheckedBanks can put it
     * back after the button shows the cancel text.
     */
    static String offloadCheckedText;
    /**
     * Colour for offloaded rows and for the check-all buttons that act on previously offloaded
     * rows on waterproof shuttles.
     */
    static Color applicationColor;
    /**
     * Red darkened twice; marks rows not yet offloaded and the check buttons that act on new
     * files.
     */
    private static Color offloadedWarningColor;
    private JPanel deviceDetailsPanel;
    private JPanel filesPanel;
    private JPanel filesListPanel;
    private JPanel buttonPanel;
    private JPanel mainBatteryGaugePanel;
    private JPanel mainBatteryPanel;
    private JPanel backupBatteryGaugePanel;
    private JPanel backupBatteryPanel;
    private JPanel clockPanel;
    /**
     * One GridBag panel per block of 505 display rows, paired with the Packer at the same index in
     * bankPackers; panel 0 also holds the column headers at grid row 0, so both lists must keep
     * the same length and order.
     */
    ArrayList bankPanels;
    ArrayList bankPackers;
    JScrollPane filesScrollPane;
    private JButton closeButton;
    private JButton helpButton;
    JButton checkAllButton;
    private JButton uncheckAllButton;
    JButton checkAllNewButton;
    private JButton uncheckAllNewButton;
    JButton readoutButton;
    private JButton deleteButton;
    JButton launchButton;
    private JButton syncClockButton;
    /**
     * The focus policy the dialog had before initComponents installed ShuttleFocusTraversalPolicy;
     * sdGetDefaultComponent still asks it for the default component.
     */
    FocusTraversalPolicy focusPolicy;
    JCheckBox deleteWhenOffloadedBox;
    private JLabel deviceDescriptionLabel;
    private JLabel serialNumberLabel;
    private JLabel firmwareVersionLabel;
    JLabel mainBatteryVoltageLabel;
    JLabel mainBatteryStateLabel;
    private JLabel backupBatteryVoltageLabel;
    private JLabel backupBatteryStateLabel;
    private JLabel lastLaunchLabel;
    private JLabel deviceIconLabel;
    /**
     * Four LED labels filled by StatusDialog; the first one's text is moved into the voltage label
     * and then blanked.
     */
    JLabel[] mainLedLabels;
    private JLabel[] backupLedLabels;
    private JLabel readingHeadersLabel;
    private JLabel readoutStatusLabel;
    /**
     * Shows how far the shuttle clock is behind or ahead of the computer, or that it could not be
     * read.
     */
    JLabel clockDifferenceLabel;
    private SimpleDateFormat headerDateFormat;
    SimpleDateFormat dateFormat;
    /**
     * Clock icon painted beside the clock labels; its image is set once in createClockPanel(true).
     */
    ClockIcon shuttleClockIcon;
    JLabel computerClockLabel;
    private JLabel statusColumnLabel;
    /**
     * Clock images scaled to the height of two clock label rows; both stay null until
     * createClockPanel runs with flag true.
     */
    ImageIcon clockIconNormal;
    ImageIcon clockIconRed;
    /**
     * A single progress bar that readoutCheckedBanks moves into the status cell of the bank being
     * read and removes afterwards.
     */
    JProgressBar readoutProgressBar;
    /**
     * Counts banks, its maximum being bankCount at layout time; it sits in the placeholder view
     * shown before the bank list arrives.
     */
    JProgressBar saveProgressBar;
    /**
     * Root folder under which a readout folder is proposed; saveFiles compares the user's choice
     * with saveDirectory to decide which root to remember.
     */
    String shuttleRoot;
    String saveDirectory;
    /**
     * "ShuttleReadout" plus a date and zone segment; saveFiles looks for this text inside the
     * chosen folder to recover the root part of the path.
     */
    String readoutFolderName;
    /**
     * Row components by kind and bank index: [0] check box, [1] status label, [2] logger type or
     * status text, [3] serial or file number, [4] launch description or bad-header text, [5]
     * launch time, [6] file size, [7] background stripe. Empty banks fill only kinds 0 to 2 and 7,
     * so code reading kinds 3 to 6 must expect null.
     */
    JComponent bankComponents[][];
    private Dimension buttonSize;
    MilebexFrame parentFrame;
    OnsetSystem onsetSystem;
    /**
     * Null if the frame's logger is not an OShuttle, because the constructor swallows the
     * ClassCastException.
     */
    OShuttle shuttle;
    private ODevice device;
    /**
     * Progress channel for the bank currently being read; replaced for each bank, and
     * cancelReadout asks it to quit.
     */
    OMessenger messenger;
    boolean readoutStarted;
    /**
     * True from startReadout until the readout loop finishes or cancelReadout runs; closeDialog
     * and setStatusText check it.
     */
    boolean readoutInProgress;
    /**
     * True while the save panel is shown; closeSafely defers closing while it is set and
     * closeAfterSaveIfNeeded clears it.
     */
    boolean saving;
    /**
     * Set when a close was requested during saving; closeAfterSaveIfNeeded performs the close and
     * resets it.
     */
    private boolean closePending;
    /**
     * Set by cancelReadout and polled by the readout loop at the start of each bank, which clears
     * it again when it stops.
     */
    boolean readoutCancelled;
    /**
     * Set once by closeDialog; stops displayShuttleBanks mid-list and keeps a cancelled readout
     * from restarting keep-alive.
     */
    boolean dialogClosed;
    private JButton saveCheckedButton;
    JButton checkAllSaveButton;
    private JButton uncheckAllSaveButton;
    private JButton chooseFolderButton;
    private JButton cancelSaveButton;
    private JPanel saveFilesPanel;
    /**
     * Save-list pages, split every 505 rows the same way as bankPanels, with matching Packers in
     * savePackers.
     */
    private ArrayList savePanels;
    private ArrayList savePackers;
    private JPanel banksPanel;
    private Packer banksPacker;
    private JPanel savePanelHolder;
    private Packer savePacker;
    private JScrollPane saveScrollPane;
    JTextField saveFolderField;
    private JCheckBox openFolderBox;
    private Timer refreshTimer;
    /**
     * Save rows by kind and save index: [0] check box, [1] serial label, [2] description label,
     * [3] file name field. The save index is also the index into sourceFiles and selectedBanks.
     */
    JComponent saveComponents[][];
    /**
     * Bank list from the shuttle; its index equals the column in bankComponents, which saveFiles
     * relies on when it finds a bank by identity.
     */
    ArrayList banks;
    /**
     * Banks read out without error, in readout order, so entry n belongs to sourceFiles entry n
     * and save row n.
     */
    ArrayList selectedBanks;
    /**
     * Files returned by readoutBank, parallel to selectedBanks; saveFiles renames each checked one
     * into the save folder.
     */
    ArrayList sourceFiles;
    /**
     * One proposed or typed file name per save row; isNameTaken searches it case-insensitively so
     * two rows never get the same name.
     */
    ArrayList savedNames;
    /**
     * Status texts and colours captured at the start of a readout, one per bank, which
     * restoreLabels puts back after a cancel or a cancelled save.
     */
    String originalLabelTexts[];
    /**
     * Folder text taken from saveFolderField when saving starts; finishSaving opens it if
     * requested.
     */
    String saveFolder;
    Color originalLabelColors[];
    int saveFileCount;
    /**
     * Index of the bank the readout loop is on; setStatusText only refreshes rows after it.
     */
    int currentBankRow;
    /**
     * Shuttle clock in epoch milliseconds, or -1 when it could not be read.
     */
    private long shuttleClockMillis;
    private static int defaultRowLimit;
    /**
     * Number of bank rows; lowered to the bank list's size when the shuttle's file count disagrees
     * with it.
     */
    int bankCount;
    /**
     * Swing timer for the keep-alive; null whenever stopped, so startKeepAlive builds a fresh one.
     */
    private Timer keepAliveTimer;
    /**
     * Set after the one-hour limit or a low battery; startKeepAlive then returns without starting
     * the timer.
     */
    boolean keepAliveDisabled;
    /**
     * Time the dialog was constructed; keepAlive compares the current time against it.
     */
    long dialogOpenedMillis;
    /**
     * 0x36ee80 is 3,600,000 ms, the one hour after which keepAlive stops and reports that one hour
     * has elapsed.
     */
    public static final long MAX_KEEPALIVE = 0x36ee80L;
    /**
     * Values of shuttleType; 0 is also the field default, used when the logger cast fails.
     */
    public static final int SHUTTLE_TYPE_H2O = 0;
    public static final int SHUTTLE_TYPE_SUPER = 1;
    /**
     * Computer minus shuttle clock in whole seconds: positive means the shuttle is behind; its
     * magnitude is compared with getMaxClockSyncSeconds to lock the sync button.
     */
    int clockDifferenceSeconds;
    int shuttleType;

    //*******************************************************************************************************
    //*
    //* Method: OpShuttleConfigDialog::OpShuttleConfigDialog(MilebexFrame, String, boolean)
    //* Purpose: Creates the dialog for the shuttle attached to the given frame
    //*
    //*******************************************************************************************************
    public OpShuttleConfigDialog(MilebexFrame appleseedframe, String s, boolean flag)
    {
        // The field defaults are assigned here in order after the super call; widgets are only
        // created, not laid out, so initComponents must run before the dialog is used because it
        // sets focusPolicy, refreshTimer and all listeners.
        super(appleseedframe, s, flag);
        deviceDetailsPanel = new JPanel(new GridBagLayout());
        filesPanel = new JPanel(new GridBagLayout());
        filesListPanel = new JPanel();
        buttonPanel = new JPanel(new GridBagLayout());
        mainBatteryGaugePanel = new JPanel();
        mainBatteryPanel = new JPanel(new GridBagLayout());
        backupBatteryGaugePanel = new JPanel();
        backupBatteryPanel = new JPanel(new GridBagLayout());
        clockPanel = new JPanel(new GridBagLayout());
        bankPanels = new ArrayList(1);
        bankPackers = new ArrayList(1);
        filesScrollPane = new JScrollPane(filesListPanel);
        closeButton = new JButton(opShuttleConfigBundle.getString("close"));
        helpButton = new JButton(opShuttleConfigBundle.getString("help"));
        checkAllButton = new JButton(opShuttleConfigBundle.getString("check.all"));
        uncheckAllButton = new JButton(opShuttleConfigBundle.getString("uncheck.all"));
        // Same captions as checkAllButton and uncheckAllButton; initComponents tells them apart by
        // colour and by placing them on the "new files" row.
        checkAllNewButton = new JButton(opShuttleConfigBundle.getString("check.all"));
        uncheckAllNewButton = new JButton(opShuttleConfigBundle.getString("uncheck.all"));
        readoutButton = new JButton(offloadCheckedText);
        deleteButton = new JButton(opShuttleConfigBundle.getString("delete.checked"));
        launchButton = new JButton(opShuttleConfigBundle.getString("launch.shuttle"));
        syncClockButton = new JButton(opShuttleConfigBundle.getString("sync.shuttle.clock"));
        deleteWhenOffloadedBox = new JCheckBox(opShuttleConfigBundle.getString("delete.when.offloaded"));
        deviceDescriptionLabel = new JLabel();
        serialNumberLabel = new JLabel();
        firmwareVersionLabel = new JLabel();
        mainBatteryVoltageLabel = new JLabel();
        mainBatteryStateLabel = new JLabel();
        backupBatteryVoltageLabel = new JLabel();
        backupBatteryStateLabel = new JLabel();
        lastLaunchLabel = new JLabel();
        deviceIconLabel = new JLabel();
        // Four LEDs per gauge, matching what StatusDialog.createLEDGauge fills in.
        mainLedLabels = new JLabel[4];
        backupLedLabels = new JLabel[4];
        readingHeadersLabel = new JLabel(opShuttleConfigBundle.getString("reading.headers.of.each.file"));
        readoutStatusLabel = new JLabel();
        clockDifferenceLabel = new JLabel();
        shuttleClockIcon = new ClockIcon();
        computerClockLabel = new JLabel();
        statusColumnLabel = new JLabel(opShuttleConfigBundle.getString("status"));
        clockIconNormal = null;
        clockIconRed = null;
        readoutProgressBar = new JProgressBar();
        saveProgressBar = new JProgressBar();
        shuttleRoot = null;
        saveDirectory = null;
        readoutFolderName = null;
        buttonSize = null;
        parentFrame = null;
        onsetSystem = null;
        shuttle = null;
        device = null;
        messenger = null;
        readoutStarted = false;
        readoutInProgress = false;
        saving = false;
        closePending = false;
        readoutCancelled = false;
        dialogClosed = false;
        saveFilesPanel = new JPanel();
        savePanels = new ArrayList(1);
        savePackers = new ArrayList(1);
        banksPanel = new JPanel(new GridBagLayout());
        banksPacker = new Packer(banksPanel);
        savePanelHolder = new JPanel(new GridBagLayout());
        savePacker = new Packer(savePanelHolder);
        saveFolderField = new JTextField();
        openFolderBox = new JCheckBox();
        saveFolder = null;
        clockDifferenceSeconds = 0;
        currentBankRow = 0;
        // -1 marks the shuttle clock as not yet read.
        shuttleClockMillis = -1L;
        parentFrame = appleseedframe;
        onsetSystem = appleseedframe.getOnsetSystem();
        // A logger that is not an OShuttle raises ClassCastException, which is ignored: shuttle
        // stays null, shuttleType stays 0 and the title passed in is kept.
        try {
            shuttle = (OShuttle)appleseedframe.getOLogger();
            // keepAliveTimer is still null here, so this only logs and clears the shuttle's
            // keep-alive flag, starting the dialog from a known inactive state.
            stopKeepAlive();
            // Only OLoggerUF516 counts as the waterproof type; every other OShuttle is treated as
            // the U type, which alone uses the keep-alive.
            if (shuttle instanceof OLoggerUF516) {
                shuttleType = SHUTTLE_TYPE_H2O;
                setTitle(opShuttleConfigBundle.getString("waterproof.shuttle.mngmt"));
            } else {
                shuttleType = SHUTTLE_TYPE_SUPER;
                setTitle(opShuttleConfigBundle.getString("u.shuttle.management"));
            }
        }
        catch(ClassCastException _ex) { }
        device = appleseedframe.getODevice();
        // Patterns are chosen by code numbers inside OSwingUtilities; initComponents strips their
        // time-zone characters before use.
        headerDateFormat = OSwingUtilities.getDateFormat(101);
        dateFormat = OSwingUtilities.getDateFormat(0);
        // Start of the one-hour keep-alive window checked in keepAlive.
        dialogOpenedMillis = Calendar.getInstance().getTimeInMillis();
    }

    //*******************************************************************************************************
    //*
    //* Method: initComponents(void)
    //* Purpose: Initializes the management dialog and all relevant information pertaining to it
    //*******************************************************************************************************
    public void initComponents()
    {
        // Content pane gets three GridBag rows: details, file list (later swapped with the save
        // panel) and buttons.
        getContentPane().setLayout(new GridBagLayout());
        // Clearing both lists and adding one fresh panel and Packer keeps them paired and leaves
        // exactly one page for the headers.
        bankPanels.removeAll(bankPanels);
        bankPackers.removeAll(bankPackers);
        JPanel jpanel = new JPanel(new GridBagLayout());
        Packer packer = new Packer(jpanel);
        bankPanels.add(jpanel);
        bankPackers.add(packer);

        // adjust the time format appropriately
        String timeFormat = OSwingUtilities.removeTimeZoneChars(headerDateFormat.toPattern());
        // Zone characters are removed because each time this dialog shows gets
        // OSwingUtilities.getCustomTimeZoneID appended separately, which would otherwise repeat
        // the zone.
        headerDateFormat.applyPattern(timeFormat);

        String s = OSwingUtilities.removeTimeZoneChars(dateFormat.toPattern());
        dateFormat.applyPattern(s);
        // 2 is SwingConstants.LEFT: the caption is drawn to the left of the box.
        deleteWhenOffloadedBox.setHorizontalTextPosition(2);
        deviceDetailsPanel.setBorder(OSwingUtilities.createTitledBorder(opShuttleConfigBundle.getString("device.details"), Color.gray));
        filesPanel.setBorder(OSwingUtilities.createTitledBorder(opShuttleConfigBundle.getString("files.on.shuttle"), Color.gray));
        ((JPanel)bankPanels.get(0)).setBackground(Color.white);
        checkAllNewButton.setForeground(offloadedWarningColor);
        uncheckAllNewButton.setForeground(offloadedWarningColor);
        syncClockButton.setToolTipText(opShuttleConfigBundle.getString("resets.the.shuttle.clock"));
        launchButton.setToolTipText(opShuttleConfigBundle.getString("writes.shuttle.header"));
        deleteButton.setToolTipText(opShuttleConfigBundle.getString("delete.checked.files"));
        readoutButton.setToolTipText(opShuttleConfigBundle.getString("readout.checked.files"));
        closeButton.setToolTipText(opShuttleConfigBundle.getString("close.this.window"));
        // The readout button's size becomes the shared button size; on waterproof shuttles delete,
        // launch and close copy it.
        buttonSize = readoutButton.getPreferredSize();
        // Outside US locales the width grows by one pixel per character of the caption, e.g. 120
        // px with a 15-character caption becomes 135 px.
        if(!Locale.getDefault().getCountry().contains("US"))
            buttonSize.setSize(buttonSize.getWidth() + (double)readoutButton.getText().length(), buttonSize.getHeight());
        readoutButton.setPreferredSize(buttonSize);
        // Readout and launch stay off until displayShuttleBanks calls setControlsEnabled(true)
        // after the bank list is shown.
        readoutButton.setEnabled(false);
        launchButton.setEnabled(false);
        // Read here so the component grid has a column count before the header read replaces it.
        bankCount = shuttle.getNumFilesInShuttle();
        initializeComponentCollection();

        // set the main battery status and voltage label
        String batteryStateString = "";
        // Same dark red for every state; states other than 2 to 4 leave the text empty, so nothing
        // red is shown.
        Color batteryStateColor = Color.red.darker();
        // 2, 3 and 4 map to the low, very low and bad battery messages by resource key.
        switch(shuttle.getBatteryState()) {
        case 2: // '\002'
            batteryStateString = opShuttleConfigBundle.getString("replace.low.battery");
            break;

        case 3: // '\003'
            batteryStateString = opShuttleConfigBundle.getString("replace.very.low.battery");
            break;

        case 4: // '\004'
            batteryStateString = opShuttleConfigBundle.getString("replace.bad.battery");
            break;
        }
        mainBatteryStateLabel.setText(batteryStateString);
        mainBatteryStateLabel.setForeground(batteryStateColor);

        // calculate the battery voltage level
        double batteryVoltage = shuttle.getBatteryVoltageLevel();
        // The voltage pattern comes from the standard battery measurement's first display format,
        // so the digits match elsewhere.
        DecimalFormat voltageFormat = new DecimalFormat((new OMVoltage_StdBattery()).getDisplayFormat(0));
        // Builds the four-LED gauge into its panel, then lights it from the voltage and battery
        // state.
        StatusDialog.createLEDGauge(mainLedLabels, mainBatteryGaugePanel, 0, false);
        StatusDialog.setLEDLevel(mainLedLabels, batteryVoltage, 0, getToolkit(), shuttle, shuttle.getBatteryState());
        // "0.1.volts" gets {0} = the text StatusDialog left on the first LED and {1} = the
        // formatted voltage; the LED text is then cleared so it shows only once.
        mainBatteryVoltageLabel.setText(MessageFormat.format(opShuttleConfigBundle.getString("0.1.volts"), mainLedLabels[0].getText(), voltageFormat.format(batteryVoltage)));
        mainLedLabels[0].setText("");
        // Anchor 10 is CENTER and fill 0 is NONE; the state label sits in the next column with
        // twice the padding.
        mainBatteryPanel.add(mainBatteryVoltageLabel, makeGridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, PAD, 0, 0), 0, 0));
        mainBatteryPanel.add(mainBatteryStateLabel, makeGridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, PAD * 2, 0, 0), 0, 0));

        // if the shuttle has a backup battery then we must configure the state of it now
        if(shuttle.hasBackupBattery()) {
            // Mirrors the main battery block, reusing its colour and format; batteryVoltage now
            // holds the backup voltage.
            String backupBatteryStateString = "";
            switch(shuttle.getBackupBatteryState()) {
            case 2: // '\002'
                backupBatteryStateString = opShuttleConfigBundle.getString("replace.low.battery");
                break;

            case 3: // '\003'
                backupBatteryStateString = opShuttleConfigBundle.getString("replace.very.low.battery");
                break;

            case 4: // '\004'
                backupBatteryStateString = opShuttleConfigBundle.getString("replace.bad.battery");
                break;
            }
            backupBatteryStateLabel.setText(backupBatteryStateString);
            backupBatteryStateLabel.setForeground(batteryStateColor);
            batteryVoltage = shuttle.getBackupBatteryVoltageLevel();
            StatusDialog.createLEDGauge(backupLedLabels, backupBatteryGaugePanel, 0, false);
            StatusDialog.setBackupLEDLevel(backupLedLabels, batteryVoltage, 0, getToolkit(), shuttle, shuttle.getBackupBatteryState());
            backupBatteryVoltageLabel.setText(MessageFormat.format(opShuttleConfigBundle.getString("0.1.volts"), backupLedLabels[0].getText(), voltageFormat.format(batteryVoltage)));
            backupLedLabels[0].setText("");
            backupBatteryPanel.add(backupBatteryVoltageLabel, makeGridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, PAD, 0, 0), 0, 0));
            backupBatteryPanel.add(backupBatteryStateLabel, makeGridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 0, new Insets(0, PAD * 2, 0, 0), 0, 0));
        }
        // Flag true builds the clock panel layout and icons; later refreshes pass false and only
        // update texts.
        createClockPanel(true);
        deviceIconLabel.setIcon(MilebexFrame.getDeviceImage(device.getPID(), device.getDescription(), true));
        deviceDescriptionLabel.setText(shuttle.getDevice().getDescription());
        // Description and serial come from the shuttle's own device, while the icon above uses the
        // device stored by the constructor.
        serialNumberLabel.setText(shuttle.getDevice().getSerialNumber());

        // set up the device and firmware info depending on what shuttle was plugged in
        if(shuttle.getDevice().getDescription().contains("U-DTW"))
            firmwareVersionLabel.setText(OSwingUtilities.parse3PartFWVersion((short)shuttle.getDevice().getVersionNumber()));
        else
            firmwareVersionLabel.setText(OSwingUtilities.parseFWVersion((short)shuttle.getDevice().getVersionNumber(), OSwingUtilities.ECONVERSION_RADIX.EHEXADECIMAL));
        // The last launch time is formatted without zone and then gets the zone id of its own
        // Calendar appended.
        Calendar calendar = shuttle.getLastLaunchTime();
        lastLaunchLabel.setText(dateFormat.format(new Date(calendar.getTimeInMillis())) + OSwingUtilities.getCustomTimeZoneID(calendar));
        // k is the current grid row; each ++k opens a new row, and the device icon in column 0
        // spans the remaining rows.
        int k = 0;
        Packer deviceDetailsPacker = new Packer(deviceDetailsPanel);
        deviceDetailsPacker.pack(new JLabel(opShuttleConfigBundle.getString("device.type"))).gridx(1).gridy(++k).northeast().inset(PAD, PAD, PAD, PAD);
        deviceDetailsPacker.pack(deviceDescriptionLabel).gridx(2).gridy(k).remainx().northwest().inset(PAD, PAD, PAD, PAD);
        deviceDetailsPacker.pack(deviceIconLabel).gridx(0).gridy(k).remainy().northwest().inset(PAD, LEFT, PAD, PAD);
        deviceDetailsPacker.pack(new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.SERIAL_NUMBER_LABEL))).gridx(1).gridy(++k).east().inset(PAD, LEFT, PAD, PAD);
        deviceDetailsPacker.pack(serialNumberLabel).gridx(2).gridy(k).remainx().west().inset(PAD, PAD, PAD, PAD);
        deviceDetailsPacker.pack(new JLabel(opShuttleConfigBundle.getString("firmware.version"))).gridx(1).gridy(++k).east().inset(PAD, PAD, PAD, PAD);
        deviceDetailsPacker.pack(firmwareVersionLabel).gridx(2).gridy(k).remainx().west().inset(PAD, PAD, PAD, PAD);
        JLabel jlabel = new JLabel(opShuttleConfigBundle.getString("battery.level"));
        deviceDetailsPacker.pack(jlabel).gridx(1).gridy(++k).east().inset(PAD, PAD, PAD, PAD);
        deviceDetailsPacker.pack(mainBatteryGaugePanel).gridx(2).gridy(k).west().inset(PAD, PAD, PAD, PAD);
        // Shares the gauge's cell and is pushed right by the gauge's preferred width, so gauge and
        // voltage text appear side by side.
        deviceDetailsPacker.pack(mainBatteryPanel).gridx(2).gridy(k).remainx().west().inset(PAD, PAD + mainBatteryGaugePanel.getPreferredSize().width, PAD, PAD);

        // add the backup battery rows
        if(shuttle.hasBackupBattery()) {
            // With a backup battery the first label is renamed for the main cell; like() copies
            // the earlier constraints so only gridy changes.
            jlabel.setText(opShuttleConfigBundle.getString("main.batt.level.aa"));
            deviceDetailsPacker.pack(new JLabel(opShuttleConfigBundle.getString("clock.batt.level.cr1225"))).like(jlabel).gridx(1).gridy(++k);
            deviceDetailsPacker.pack(backupBatteryGaugePanel).like(mainBatteryGaugePanel).gridx(2).gridy(k);
            deviceDetailsPacker.pack(backupBatteryPanel).like(mainBatteryPanel).gridx(2).gridy(k);
        }
        deviceDetailsPacker.pack(new JLabel(opShuttleConfigBundle.getString("last.launched"))).gridx(1).gridy(++k).east().inset(PAD, PAD, PAD, PAD);
        deviceDetailsPacker.pack(lastLaunchLabel).gridx(2).gridy(k).remainx().west().inset(PAD, PAD, PAD, PAD);
        deviceDetailsPacker.pack(new JLabel(opShuttleConfigBundle.getString("computer.clock"))).gridx(1).gridy(++k).northeast().inset(PAD, PAD, PAD, PAD);
        // The clock panel spans two rows so it covers both the computer-clock and shuttle-clock
        // caption rows.
        deviceDetailsPacker.pack(clockPanel).gridx(2).gridy(k).gridh(2).northwest().inset(0, PAD, PAD, PAD);
        deviceDetailsPacker.pack(new JLabel(opShuttleConfigBundle.getString("shuttle.clock"))).gridx(1).gridy(++k).northeast().inset(PAD, PAD, PAD, PAD);
        // --k puts the sync button back on the computer-clock row in column 3, taking the
        // remaining width.
        deviceDetailsPacker.pack(syncClockButton).gridx(3).gridy(--k).remainx().remainy().weightx(1D).west().inset(0, PAD, PAD, PAD);

        // grab the banks from the shuttle
        getAndShowShuttleBanks();
        // The header read started just above runs on its own thread, so the rest of this layout is
        // built while it is still running.
        Packer filesPacker = new Packer(filesPanel);
        JLabel filesLabel = new JLabel();

        // add the text label and scroll panel that shows the list of shuttle banks
        filesPacker.pack(filesScrollPane).gridx(0).gridy(0).remainx().west().inset(PAD, PAD, PAD, PAD);
        // Row 1 caption is "all files" or "previously offloaded" depending on shuttle type below.
        filesPacker.pack(filesLabel).gridx(0).gridy(1).east().inset(PAD, PAD, PAD, PAD);
        filesPacker.pack(checkAllButton).gridx(1).gridy(1).inset(PAD, PAD, PAD, PAD);

        // initialize the labels and other components depending on what shuttle we have plugged in
        if(shuttleType == SHUTTLE_TYPE_SUPER) {

            // U shuttle related components
            filesLabel.setText(opShuttleConfigBundle.getString("all.files"));
            // U shuttles have no delete button and a single check row; the bold status label takes
            // the rest of row 1.
            deleteButton.setVisible(false);
            checkAllButton.setForeground(Color.black);
            uncheckAllButton.setForeground(Color.black);
            readoutStatusLabel.setFont(readoutStatusLabel.getFont().deriveFont(1));
            filesPacker.pack(uncheckAllButton).gridx(2).gridy(1).west().inset(PAD, PAD, PAD, PAD);
            filesPacker.pack(readoutStatusLabel).gridx(3).gridy(1).west().weightx(1D).remainx().inset(PAD, PAD, PAD, PAD);
        } else {

            // H2O shuttle related components
            filesLabel.setText(opShuttleConfigBundle.getString("previously.offloaded.files"));
            // Waterproof shuttles get two check rows: row 1 acts on offloaded rows in the
            // application colour, row 2 on new rows in the warning colour.
            deleteButton.setVisible(true);
            checkAllButton.setForeground(applicationColor);
            uncheckAllButton.setForeground(applicationColor);
            filesPacker.pack(uncheckAllButton).gridx(2).gridy(1).weightx(1D).west().inset(PAD, PAD, PAD, PAD);
            filesPacker.pack(new JLabel(opShuttleConfigBundle.getString("new.files.not.offloaded"))).gridx(0).gridy(2).east().inset(PAD, PAD, PAD, PAD);
            filesPacker.pack(checkAllNewButton).gridx(1).gridy(2).inset(PAD, PAD, PAD, PAD);
            filesPacker.pack(uncheckAllNewButton).gridx(2).gridy(2).weightx(1D).west().inset(PAD, PAD, PAD, PAD);
        }
        JViewport jviewport = filesScrollPane.getViewport();
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // List height is 30% of the screen, or 20% under 800 px; e.g. 1920×1080 gives 1344×324,
        // 1366×768 gives 956×153.
        double d = 0.29999999999999998D;
        if(dimension.height < 800)
            d = 0.20000000000000001D;
        jviewport.setPreferredSize(new Dimension((int)(dimension.getWidth() * 0.69999999999999996D), (int)(dimension.getHeight() * d)));
        jviewport.setMaximumSize(new Dimension((int)(dimension.getWidth() * 0.69999999999999996D), (int)(dimension.getHeight() * d)));
        // The save progress bar is 30% of the screen width.
        saveProgressBar.setPreferredSize(new Dimension((int)(dimension.getWidth() * 0.29999999999999999D), saveProgressBar.getPreferredSize().height));
        filesListPanel.setBackground(Color.white);
        Packer filesListPacker = new Packer(filesListPanel);
        // Until the bank list is ready the scroll pane shows this placeholder with the progress
        // bar and the "reading headers" text.
        filesListPacker.pack(saveProgressBar).gridx(0).gridy(0).inset(PAD, PAD, PAD, PAD);
        filesListPacker.pack(readingHeadersLabel).gridx(0).gridy(1).inset(PAD, PAD, PAD, PAD);
        Dimension progressBarSize;
        (progressBarSize = statusColumnLabel.getPreferredSize()).setSize(progressBarSize.width << 1, progressBarSize.height);
        // Width is twice the status header's preferred width (<< 1), e.g. 60 px becomes 120 px;
        // min, max and preferred are pinned so the row does not resize when the bar is swapped in.
        readoutProgressBar.setPreferredSize(progressBarSize);
        readoutProgressBar.setMaximumSize(progressBarSize);
        readoutProgressBar.setMinimumSize(progressBarSize);
        readoutProgressBar.setIndeterminate(false);
        readoutProgressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
        readoutProgressBar.setBackground(Color.gray);
        readoutProgressBar.setMinimum(0);
        readoutProgressBar.setMaximum(100);
        // Both bars start at 0, the save bar's minimum.
        readoutProgressBar.setValue(saveProgressBar.getMinimum());
        readoutProgressBar.setStringPainted(true);
        // A null string makes the bar paint its percentage.
        readoutProgressBar.setString(null);
        saveProgressBar.setIndeterminate(false);
        saveProgressBar.setForeground(MilebexFrame.PROGRESS_COLOR);
        saveProgressBar.setBackground(Color.gray);
        saveProgressBar.setMinimum(0);
        // Maximum is the bank count read at layout time, so one step per bank.
        saveProgressBar.setMaximum(bankCount);
        saveProgressBar.setValue(saveProgressBar.getMinimum());
        saveProgressBar.setStringPainted(true);

        // creates the buttons and the button panel
        Packer buttonPacker = new Packer(buttonPanel);
        // U shuttles use one button row; waterproof shuttles put delete and launch above and the
        // checkbox, readout and close below.
        if(shuttleType == SHUTTLE_TYPE_SUPER) {
            buttonPacker.pack(helpButton).gridx(0).gridy(0).west().inset(PAD, PAD, PAD, PAD);
            buttonPacker.pack(readoutButton).gridx(1).gridy(0).weightx(1D).east().inset(PAD, PAD, PAD, PAD);
            buttonPacker.pack(launchButton).gridx(2).gridy(0).east().inset(PAD, PAD, PAD, PAD);
            buttonPacker.pack(closeButton).gridx(3).gridy(0).east().inset(PAD, PAD, PAD, PAD);
        } else {
            deleteButton.setPreferredSize(readoutButton.getPreferredSize());
            launchButton.setPreferredSize(readoutButton.getPreferredSize());
            closeButton.setPreferredSize(launchButton.getPreferredSize());
            buttonPacker.pack(deleteButton).gridx(2).gridy(0).east().inset(PAD, PAD, PAD, PAD);
            buttonPacker.pack(launchButton).gridx(3).gridy(0).east().inset(PAD, PAD, PAD, PAD);
            buttonPacker.pack(helpButton).gridx(0).gridy(1).west().inset(PAD, PAD, PAD, PAD);
            buttonPacker.pack(deleteWhenOffloadedBox).gridx(1).gridy(1).weightx(1D).east().inset(PAD, PAD, PAD, PAD);
            buttonPacker.pack(readoutButton).gridx(2).gridy(1).east().inset(PAD, PAD, PAD, PAD);
            buttonPacker.pack(closeButton).gridx(3).gridy(1).east().inset(PAD, PAD, PAD, PAD);
        }
        // All check and action buttons stay off until displayShuttleBanks enables them.
        checkAllButton.setEnabled(false);
        uncheckAllButton.setEnabled(false);
        checkAllNewButton.setEnabled(false);
        uncheckAllNewButton.setEnabled(false);
        setControlsEnabled(false);

        // finally add all the components to the content pane
        getContentPane().add(deviceDetailsPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(TOP, LEFT, PAD, RIGHT), 0, 0));
        // Anchor 17 is WEST and fill 2 is HORIZONTAL; the file panel uses cell (0,1), the same
        // cell the save panel later takes.
        getContentPane().add(filesPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        getContentPane().add(buttonPanel, makeGridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));

        // set up all the action listeners
        addWindowListener(new ShuttleDialogWindowListener(this));
        // Each listener gets the dialog itself so it can reach the fields and static helpers.
        checkAllButton.addActionListener(new CheckAllListener(this));
        uncheckAllButton.addActionListener(new UncheckAllListener(this));
        checkAllNewButton.addActionListener(new CheckAllNewListener(this));
        uncheckAllNewButton.addActionListener(new UncheckAllNewListener(this));
        closeButton.addActionListener(new CloseListener(this));
        ReadoutListener readoutListener = new ReadoutListener(this);
        readoutButton.addActionListener(readoutListener);
        deleteButton.addActionListener(new DeleteListener(this));
        launchButton.addActionListener(new LaunchListener(this));
        syncClockButton.addActionListener(new SyncClockListener(this));
        helpButton.addActionListener(e -> showHelp(this, e));

        // configure the default component that will have initial focus
        readoutButton.setDefaultCapable(true);
        // Enter activates the readout button.
        getRootPane().setDefaultButton(readoutButton);
        // The current policy is saved before replacement so sdGetDefaultComponent can still ask
        // it.
        focusPolicy = getFocusTraversalPolicy();
        setFocusTraversalPolicy(new ShuttleFocusTraversalPolicy(this, this));
        // Fires every 500 ms until closeDialog stops it.
        refreshTimer = new Timer(500, new RefreshTimerListener(this));
        refreshTimer.start();
    }

    //*******************************************************************************************************
    //*
    //* Method: sdGetDefaultComponent(void)
    //* Purpose: Returns the default component that will have initial focus
    //* Returns: Component
    //*
    //*******************************************************************************************************
    protected Component sdGetDefaultComponent() {
        // Depends on focusPolicy, which is null until initComponents runs.
        return focusPolicy.getDefaultComponent(this);
    }

    //*******************************************************************************************************
    //*
    //* Method: addNotify(void)
    //* Purpose: Adds notifications of events to the dialog
    //*
    //*******************************************************************************************************
    @Override
    public void addNotify()
    {
        super.addNotify();
    }

    //*******************************************************************************************************
    //*
    //* Method: thisWindowClosing(WindowEvent windowevent)
    //* Purpose: Cleanly closes the dialog
    //* Parameter: windowevent - the closing event of the window
    //*
    //*******************************************************************************************************
    @Override
    public void thisWindowClosing(WindowEvent windowevent)
    {
        // Closes at once even while saving; closeSafely is the path that waits for a save to end.
        closeDialog();
    }

    //*******************************************************************************************************
    //*
    //* Method: closeDialog(void)
    //* Purpose: Stops the keep alive, cancels a running readout and closes the dialog
    //*
    //*******************************************************************************************************
    final void closeDialog()
    {
        // Keep-alive is stopped first so no timer tick reaches the shuttle while the dialog is
        // going away.
        stopKeepAlive();
        // Set before cancelling so a running bank display or readout sees the dialog as closed.
        dialogClosed = true;
        if(readoutInProgress)
            cancelReadout();
        refreshTimer.stop();
        // Unblocks the parent frame, which is kept blocked while this dialog is open.
        parentFrame.setAllBlocked(false);
        setVisible(false);
        dispose();
    }

    //*******************************************************************************************************
    //*
    //* Method: closeSafely(void)
    //* Purpose: Closes the dialog, or defers the close until saving is finished
    //*
    //*******************************************************************************************************
    public void closeSafely()
    {
        // While saving, the close is only recorded; closeAfterSaveIfNeeded performs it when the
        // save ends.
        if(saving)
        {
            closePending = true;
            return;
        }
        // 201 is WindowEvent.WINDOW_CLOSING, routed to closeDialog.
        thisWindowClosing(new WindowEvent(this, 201));
        onsetSystem.writeLoggingMessage("OpShuttleDialog is killed in closeSafely");
        finalizeMe();
    }

    //*******************************************************************************************************
    //*
    //* Method: closeAfterSaveIfNeeded(void)
    //* Purpose: Closes the dialog if a close was requested while saving
    //*
    //*******************************************************************************************************
    protected void closeAfterSaveIfNeeded()
    {
        // saving is cleared on every call, even when no close is pending.
        saving = false;
        // The visibility check skips a second close when finishSaving already closed the dialog.
        if(closePending && isVisible())
        {
            thisWindowClosing(new WindowEvent(this, 201));
            onsetSystem.writeLoggingMessage("OpShuttleDialog is killed in closeAfterSaveIfNeeded");
            String s = opShuttleConfigBundle.getString("shuttle.mngmt.unavailable");
            // Type 1 is INFORMATION_MESSAGE.
            JOptionPane.showMessageDialog(parentFrame, s, opShuttleConfigBundle.getString("shuttle.unplugged"), 1);
            finalizeMe();
            closePending = false;
        }
    }

    //*******************************************************************************************************
    //*
    //* Method: getHelpWebPage(void)
    //* Purpose: Returns the path of the help page for this dialog
    //*
    //*******************************************************************************************************
    public String getHelpWebPage()
    {
        String s = System.getProperty("file.separator");
        // For example "<product folder>/CSH/csh-u-shuttle.htm", using the platform separator.
        return Brand.PRODUCT_NAME_FOLDER + s + "CSH" + s + "csh-u-shuttle.htm";
    }

    //*******************************************************************************************************
    //*
    //* Method: getCshIdentifier(void)
    //* Purpose: Returns the context-sensitive help identifier of this dialog
    //*
    //*******************************************************************************************************
    public String getCshIdentifier()
    {
        return "Shuttle";
    }

    //*******************************************************************************************************
    //*
    //* Method: initializeComponentCollection(void)
    //* Purpose: Creates an empty table for the components of each bank row
    //*
    //*******************************************************************************************************
    protected void initializeComponentCollection()
    {
        // Eight kinds by bankCount columns; with bankCount 0 every loop over bankComponents[0]
        // does nothing.
        bankComponents = new JComponent[8][bankCount];
        for(int row=0; row<bankComponents.length; row++)
            for(int col=0; col<bankComponents[0].length; col++)
                bankComponents[row][col] = null;
    }

    //*******************************************************************************************************
    //*
    //* Method: createClockPanel(boolean flag)
    //* Purpose: Creates the clock panel showing the shuttle clock and the computer time
    //*
    //*******************************************************************************************************
    protected void createClockPanel(boolean flag)
    {
        try {
            // A missing shuttle clock shows up as a NullPointerException and is recorded as -1.
            shuttleClockMillis = shuttle.getShuttleClock().getTimeInMillis();
        }
        catch(NullPointerException _ex) {
            shuttleClockMillis = -1L;
        }
        Calendar calendar = Calendar.getInstance();
        computerClockLabel.setText(dateFormat.format(calendar.getTime()) + OSwingUtilities.getCustomTimeZoneID(calendar));
        if(shuttleClockMillis != -1L)
        {
            // Offsets within ±1 s become 0 and larger ones move one second toward zero: 90.4 s
            // gives 89.4, stored as 89.
            double d = (calendar.getTimeInMillis() - shuttleClockMillis) / 1000D;
            if(d <= 1.0D && d >= -1D)
                d = 0.0D;
            if(d > 1.0D)
                d--;
            if(d < -1D)
                d++;
            clockDifferenceSeconds = (int)d;
            DecimalFormat decimalformat = new DecimalFormat("##0");
            // 0xe10 is 3600; Java division and remainder keep the sign, e.g. 89 s gives 0 h, 1
            // min, 29 s, and -3724 s gives -1 h, -2 min, -4 s, so Math.abs is applied when
            // formatting.
            int i = clockDifferenceSeconds / 0xe10;
            int l;
            int j = (l = clockDifferenceSeconds % 3600) / 60;
            int k = l % 60;
            String s;
            // Under a minute only seconds are shown, under an hour minutes and seconds, otherwise
            // hours, minutes and seconds.
            if(Math.abs(clockDifferenceSeconds) < 60)
                s = MessageFormat.format(opShuttleConfigBundle.getString("0.sec"), decimalformat.format(Math.abs(k)));
            else
            if(Math.abs(clockDifferenceSeconds) < 0xe10)
                s = MessageFormat.format(opShuttleConfigBundle.getString("0.min.1.sec"), decimalformat.format(Math.abs(j)), decimalformat.format(Math.abs(k)));
            else
                s = MessageFormat.format(opShuttleConfigBundle.getString("0.hr.1.min.2.sec"), decimalformat.format(Math.abs(i)), decimalformat.format(Math.abs(j)), decimalformat.format(Math.abs(k)));
            // Positive means the computer is ahead, so the shuttle is behind.
            if(clockDifferenceSeconds > 0)
                clockDifferenceLabel.setText(MessageFormat.format(opShuttleConfigBundle.getString("behind.computer.by.0"), s));
            else
            if(clockDifferenceSeconds < 0)
                clockDifferenceLabel.setText(MessageFormat.format(opShuttleConfigBundle.getString("ahead.of.computer.by.0"), s));
            else
                clockDifferenceLabel.setText(opShuttleConfigBundle.getString("matches.computer"));
            // An offset above the shuttle's maximum sync range disables the sync button;
            // setControlsEnabled keeps it disabled for the same reason.
            if(Math.abs(clockDifferenceSeconds) > shuttle.getMaxClockSyncSeconds())
                syncClockButton.setEnabled(false);
        } else {
            // A failed read shows "unable to read" and leaves clockDifferenceSeconds unchanged.
            clockDifferenceLabel.setText(" " + opShuttleConfigBundle.getString("unable.to.read") + " ");
        }
        if(flag)
        {
            // With flag true the panel, icons and layout are built; flag false only refreshes
            // texts.
            Packer packer = new Packer(clockPanel);
            packer.pack(computerClockLabel).gridx(1).gridy(0).west().inset(PAD, 0, PAD, PAD);
            packer.pack(clockDifferenceLabel).like(computerClockLabel).gridy(1);
            // Icon size is two label heights plus two paddings, e.g. 16 px and PAD 4 give 40 px.
            int clockIconSize = 2 * computerClockLabel.getPreferredSize().height + 2 * PAD;
            // 4 is Image.SCALE_SMOOTH; the images are loaded from the class path.
            clockIconNormal = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/shuttle clock.png")).getScaledInstance(clockIconSize, clockIconSize, 4));
            clockIconRed = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/shuttle clock red.png")).getScaledInstance(clockIconSize, clockIconSize, 4));
            shuttleClockIcon.setIcon(clockIconNormal);
            // The icon's time is set from the computer clock, not the shuttle clock.
            shuttleClockIcon.setTime(Calendar.getInstance());
            packer.pack(shuttleClockIcon).gridx(2).gridy(0).remainy().southwest().inset(PAD, PAD, PAD, PAD);
        }
        repaint();
    }

    //*******************************************************************************************************
    //*
    //* Method: displayColumnHeaders(void)
    //* Purpose: Displays the column headers for the shuttle management page
    //*
    //*******************************************************************************************************
    public void displayColumnHeaders()
    {
        String s;
        if(shuttleType == SHUTTLE_TYPE_SUPER)
            s = awaitingOffloadText;
        else
            s = notOffloadedText;
        // The status column is fixed to the width of the longest status text for this shuttle
        // type, so it does not jump when texts change.
        int k = statusColumnLabel.getFontMetrics(statusColumnLabel.getFont()).stringWidth(s);
        statusColumnLabel.setPreferredSize(new Dimension(k + statusColumnLabel.getInsets().left + statusColumnLabel.getInsets().right, statusColumnLabel.getPreferredSize().height));
        // 10 is SwingConstants.LEADING; 1 in deriveFont is Font.BOLD.
        statusColumnLabel.setHorizontalAlignment(10);
        statusColumnLabel.setFont(statusColumnLabel.getFont().deriveFont(1));
        Packer packer;
        (packer = (Packer)bankPackers.get(0)).pack(statusColumnLabel).gridx(1).gridy(0).west().inset(PAD, LEFT, BOTTOM, RIGHT);
        JLabel loggerTypeHeader;
        (loggerTypeHeader = new JLabel(opShuttleConfigBundle.getString("logger.type"))).setFont(loggerTypeHeader.getFont().deriveFont(1));
        packer.pack(loggerTypeHeader).gridx(2).gridy(0).west().inset(PAD, LEFT, BOTTOM, RIGHT);
        JLabel serialNumberHeader;
        (serialNumberHeader = new JLabel(opShuttleConfigBundle.getString("serial.no"))).setFont(serialNumberHeader.getFont().deriveFont(1));
        packer.pack(serialNumberHeader).gridx(3).gridy(0).west().inset(PAD, LEFT, BOTTOM, RIGHT);
        JLabel launchDescriptionHeader;
        (launchDescriptionHeader = new JLabel(opShuttleConfigBundle.getString("launch.desc"))).setFont(launchDescriptionHeader.getFont().deriveFont(1));
        packer.pack(launchDescriptionHeader).gridx(4).gridy(0).west().inset(PAD, LEFT, BOTTOM, RIGHT);
        JLabel launchTimeHeader;
        (launchTimeHeader = new JLabel(opShuttleConfigBundle.getString("launch.time"))).setFont(launchTimeHeader.getFont().deriveFont(1));
        packer.pack(launchTimeHeader).gridx(5).gridy(0).west().inset(PAD, LEFT, BOTTOM, PAD);
        JLabel fileSizeHeader;
        (fileSizeHeader = new JLabel(opShuttleConfigBundle.getString("file.size"))).setFont(fileSizeHeader.getFont().deriveFont(1));
        // Header columns 1 to 6 match the columns addBankRow uses; only the last one takes extra
        // width.
        packer.pack(fileSizeHeader).gridx(6).gridy(0).west().weightx(1D).inset(PAD, LEFT, BOTTOM, PAD);
    }

    //*******************************************************************************************************
    //*
    //* Method: getAndShowShuttleBanks(void)
    //* Purpose: Gets the banks from the shuttle and displays them on the shuttle management page
    //*
    //*******************************************************************************************************
    public void getAndShowShuttleBanks()
    {
        Thread thread;
        (thread = new Thread(new ShuttleBankHeaderReader(this))).setName("getAndShowShuttleBanks");
        thread.start();
    }

    //*******************************************************************************************************
    //*
    //* Method: displayShuttleBanks(void)
    //* Purpose: Displays all the banks on the shuttle
    //*
    //*******************************************************************************************************
    public void displayShuttleBanks()
    {
        onsetSystem.writeLoggingMessage("Getting shuttle banks...");
        banks = shuttle.getShuttleBanks();
        // If the count disagrees with the list, the list size wins so rows and banks stay
        // index-aligned.
        bankCount = shuttle.getNumFilesInShuttle();
        if(banks.size() != bankCount)
        {
            onsetSystem.writeLoggingMessage("Error, bank size mismatch, setting m_iNumBanks to " + banks.size());
            bankCount = banks.size();
        }
        // 9.5367431640625E-7 is 1/1,048,576, turning bytes into megabytes.
        double headerMegabytes = (double)shuttle.getSizeOfHeader() * 9.5367431640625E-007D;
        String freeMegabytes = new DecimalFormat("0.00").format(shuttle.getAvailableMemoryMB());
        // Used space is total minus free minus header, e.g. 64 MB total, 60.50 free and 1 MB
        // header give 2.50; replaceAll drops any minus sign.
        String usedMegabytes = new DecimalFormat("0.00").format(((double)shuttle.getMemorySize() * 9.5367431640625E-007D - shuttle.getAvailableMemoryMB()) - headerMegabytes);
        usedMegabytes = usedMegabytes.replaceAll("-", "");
        String freeText = MessageFormat.format(opShuttleConfigBundle.getString("0.mb.free"), freeMegabytes);
        String usedText = MessageFormat.format(opShuttleConfigBundle.getString("0.mb.used"), usedMegabytes);
        String memoryText = usedText + ", " + freeText;
        if(shuttleType == SHUTTLE_TYPE_H2O)
        {
            // Waterproof shuttles show banks used of total (used plus empty) with free space
            // instead.
            memoryText = MessageFormat.format(opShuttleConfigBundle.getString("0.of.1.banks.used.2"), new Integer(shuttle.getNumberOfBanks()), new Integer(shuttle.getNumberOfBanks() + shuttle.getNumberOfEmptyBanks()), freeText);
        }
        filesPanel.setBorder(OSwingUtilities.createTitledBorder(MessageFormat.format(opShuttleConfigBundle.getString("files.on.shuttle.0"), memoryText), Color.gray));
        // The grid is rebuilt for the new bankCount and every page cleared before rows are added
        // again.
        initializeComponentCollection();
        for(int i1 = 0; i1 < bankPanels.size(); i1++)
            ((JPanel)bankPanels.get(i1)).removeAll();
        displayColumnHeaders();
        int i = 0;
        for(ListIterator iterator = banks.listIterator(); iterator.hasNext(); i++)
        {
            // A closed dialog ends the loop at once, leaving controls disabled and keep-alive
            // stopped.
            if(dialogClosed)
                return;
            onsetSystem.writeLoggingMessage("Parsing header bank " + i);
            OShuttle.OShuttleBank oshuttlebank;
            boolean readOut = (oshuttlebank = (OShuttle.OShuttleBank)iterator.next()).hasBeenReadout();
            boolean hasError = oshuttlebank.hasBankError();
            boolean isEmpty = oshuttlebank.isBankEmpty();
            int j;
            // Priority is error, then empty, then read out, then new: 3, 0, 1, 2.
            if(hasError)
                j = 3;
            else
            if(isEmpty)
                j = 0;
            else
            if(readOut)
                j = 1;
            else
                j = 2;
            // A failing row is logged and the loop continues, so one bad bank does not hide the
            // rest.
            try
            {
                onsetSystem.writeLoggingMessage("Adding shuttle file entry " + i + ", " + oshuttlebank.getDeviceName());
                // Only the last row gets the filler that pushes rows to the top.
                boolean isLastBank = i == banks.size() - 1;
                switch(j)
                {
                    case 0: // '\0'
                        addBankRow(i, j, emptyBankText, null, null, null, 0, isLastBank);
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                        Calendar lastLaunchTime;
                        Date date = new Date((lastLaunchTime = oshuttlebank.getCalLastLaunchTime()).getTimeInMillis());
                        int k = oshuttlebank.getEndOfFile();
                        addBankRow(i, j, oshuttlebank.getDeviceName(), oshuttlebank.getSerialNumber(), oshuttlebank.getLaunchDescription(), dateFormat.format(date) + OSwingUtilities.getCustomTimeZoneID(lastLaunchTime), k, isLastBank);
                        break;

                    case 3: // '\003'
                        // Bad banks show the file number in the serial column and bad-header text
                        // in the description column.
                        addBankRow(i, j, errorOnOffloadText, MessageFormat.format(opShuttleConfigBundle.getString("file.number.0"), Integer.valueOf(oshuttlebank.getFileIDNumber())), MessageFormat.format(opShuttleConfigBundle.getString("bad.header.0"), Integer.valueOf(oshuttlebank.getFileIDNumber())), null, 0, isLastBank);
                        break;
                }
            }
            catch(Exception exception)
            {
                OSwingUtilities.printStackTrace(exception, onsetSystem);
            }
        }

        // With no banks the first page shows one bold message two points larger; "shuttle
        // launched" appears once after a launch, then the flag is reset.
        if(banks.size() == 0)
        {
            for(int j1 = 0; j1 < bankPanels.size(); j1++)
                ((JPanel)bankPanels.get(j1)).removeAll();

            JLabel jlabel;
            (jlabel = new JLabel()).setText(opShuttleConfigBundle.getString("no.files.available"));
            if(parentFrame.isLaunchRunning)
            {
                jlabel.setText(opShuttleConfigBundle.getString("shuttle.launched"));
                parentFrame.isLaunchRunning = false;
            }
            JPanel jpanel = new JPanel();
            jlabel.setFont(jlabel.getFont().deriveFont(1, jlabel.getFont().getSize() + 2));
            jlabel.setBackground(Color.white);
            jpanel.setBackground(Color.white);
            ((Packer)bankPackers.get(0)).pack(jlabel).gridx(0).gridy(0).inset(0, 0, 0, 0);
        }
        // Controls and check buttons are enabled only here, once the list is complete.
        setControlsEnabled(true);
        checkAllButton.setEnabled(true);
        uncheckAllButton.setEnabled(true);
        checkAllNewButton.setEnabled(true);
        uncheckAllNewButton.setEnabled(true);
        try
        {
            // Above 505 banks all pages are stacked in banksPanel; otherwise only page 0 is shown.
            if(bankCount > 505)
            {
                banksPanel.removeAll();
                for(int l = 0; l < bankPanels.size(); l++)
                    banksPacker.pack((JPanel)bankPanels.get(l)).gridx(0).gridy(l).west().weightx(1D).inset(0, 0, 0, 0);

                filesScrollPane.setViewportView(banksPanel);
            } else {
                filesScrollPane.setViewportView((JPanel)bankPanels.get(0));
            }
        }
        catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception)
        {
            arrayindexoutofboundsexception.printStackTrace();
        }
        // Then the status text is set, the dialog resized to fit, and keep-alive resumed.
        setReadoutText();
        pack();
        startKeepAlive();
    }

    //*******************************************************************************************************
    //*
    //* Method: addBankRow(int row, int status, String elementName, String serialNumber, String launchDescription, String launchTime, int fileSize, boolean addClosingPanel)
    //* Purpose: Adds a set of data representing a single bank on the shuttle being managed
    //* Parameters: row - index of the bank
    //*             status - bank status number
    //*             elementName - logger type, or the status text of an empty or bad bank
    //*             serialNumber - serial number, or the file number of a bad bank
    //*             launchDescription - launch description, or the bad header text of a bad bank
    //*             launchTime - launch time to be added to the row
    //*             fileSize - size of the file in bytes
    //*             addClosingPanel - whether this is the last row
    //*
    //*******************************************************************************************************
    private void addBankRow(int row, int status, String elementName, String serialNumber, String launchDescription, String launchTime, int fileSize, boolean addClosingPanel)
    {
        // row becomes 1-based because grid row 0 of page 0 holds the headers.
        row++;
        // Bank index 0 becomes row 1 on page 0 at gridy 1; index 504 becomes row 505 on page 1 at
        // gridy 0.
        int panelIndex = row / 505;
        JPanel bankPanel = null;
        Packer packer = null;
        // A missing page throws and a new one is appended, so rows must arrive in increasing
        // order.
        try {
            bankPanel = (JPanel)bankPanels.get(panelIndex);
            packer = (Packer)bankPackers.get(panelIndex);
        }
        catch(Exception _ex)
        {
            bankPanel = new JPanel(new GridBagLayout());
            packer = new Packer(bankPanel);
            bankPanels.add(bankPanel);
            bankPackers.add(packer);
        }
        // Clears any components left at this index from an earlier row before new ones are stored.
        for(int indexOfComponent = 0; indexOfComponent < bankComponents.length; indexOfComponent++)
        {
            try
            {
                JComponent jcomponent;
                if((jcomponent = bankComponents[indexOfComponent][row - 1]) != null)
                    bankPanel.remove(jcomponent);
            }
            catch(ArrayIndexOutOfBoundsException arrayindexoutofboundsexception)
            {
                arrayindexoutofboundsexception.printStackTrace();
            }
            bankComponents[indexOfComponent][row - 1] = null;
        }

        JCheckBox jcheckbox;
        (jcheckbox = new JCheckBox(Integer.toString(row) + "    ")).setHorizontalTextPosition(2);
        // New rows start unchecked; status 2 checks them below and status 0 disables them.
        jcheckbox.setSelected(false);
        jcheckbox.setBackground(null);
        jcheckbox.addActionListener(new BankCheckBoxListener(this, row - 1));
        JButton jbutton = new JButton(opShuttleConfigBundle.getString("initialize.bank"));
        String statusText = null;
        Color color = null;
        // Size in KB with two decimals, e.g. 2048 bytes gives "2.00".
        String fileSizeText = MessageFormat.format(opShuttleConfigBundle.getString("0.kb"), new DecimalFormat("0.00").format((double)fileSize / 1024D));
        switch(status)
        {
            case 0: // '\0'
                statusText = " --- ";
                color = Color.black;
                break;

            // U shuttles show " --- " for both read and unread banks; their offload state is shown
            // in readoutStatusLabel.
            case 1: // '\001'
                if(shuttleType == SHUTTLE_TYPE_SUPER)
                {
                    statusText = " --- ";
                    color = Color.black;
                } else {
                    statusText = offloadedText;
                    color = applicationColor;
                }
                break;

            case 2: // '\002'
                jcheckbox.setSelected(true);
                if(shuttleType == SHUTTLE_TYPE_SUPER)
                {
                    statusText = " --- ";
                    color = Color.black;
                } else {
                    statusText = notOffloadedText;
                    color = offloadedWarningColor;
                }
                break;

            case 3: // '\003'
                statusText = errorOnOffloadText;
                color = Color.black;
                break;
        }
        JLabel statusLabel;
        (statusLabel = new JLabel(statusText)).setForeground(color);
        JLabel elementLabel = new JLabel(elementName);
        // Row within its page, e.g. row 506 gives gridy 1 on page 1.
        int x = row - panelIndex * 505;
        packer.pack(jcheckbox).gridx(0).gridy(x).east().inset(0, PAD, 0, PAD);
        packer.pack(statusLabel).gridx(1).gridy(x).west().inset(0, LEFT, 0, RIGHT);
        packer.pack(elementLabel).gridx(2).gridy(x).west().inset(0, LEFT, 0, PAD);
        bankComponents[0][row - 1] = jcheckbox;
        bankComponents[1][row - 1] = statusLabel;
        bankComponents[2][row - 1] = elementLabel;
        switch(status)
        {
            // Empty banks cannot be checked.
            case 0: // '\0'
                jcheckbox.setSelected(false);
                jcheckbox.setEnabled(false);
                break;

            case 1: // '\001'
            case 2: // '\002'
                JLabel serialLabel = new JLabel(serialNumber);
                JLabel launchDescriptionLabel = new JLabel(launchDescription);
                JLabel launchTimeLabel = new JLabel(launchTime);
                JLabel fileSizeLabel = new JLabel(fileSizeText);
                packer.pack(serialLabel).gridx(3).gridy(x).west().inset(0, LEFT, 0, RIGHT);
                packer.pack(launchDescriptionLabel).gridx(4).gridy(x).west().inset(0, LEFT, 0, RIGHT);
                packer.pack(launchTimeLabel).gridx(5).gridy(x).west().inset(0, LEFT, 0, PAD);
                packer.pack(fileSizeLabel).gridx(6).gridy(x).weightx(1D).west().inset(0, LEFT, 0, PAD);
                bankComponents[3][row - 1] = serialLabel;
                bankComponents[4][row - 1] = launchDescriptionLabel;
                bankComponents[5][row - 1] = launchTimeLabel;
                bankComponents[6][row - 1] = fileSizeLabel;
                break;

            case 3: // '\003'
                JLabel fileNumberLabel = new JLabel(serialNumber);
                JLabel badHeaderLabel = new JLabel(launchDescription);
                packer.pack(fileNumberLabel).gridx(3).gridy(x).west().inset(0, LEFT, 0, RIGHT);
                packer.pack(badHeaderLabel).gridx(4).gridy(x).west().inset(0, LEFT, 0, RIGHT);
                bankComponents[3][row - 1] = fileNumberLabel;
                bankComponents[4][row - 1] = badHeaderLabel;
                break;
        }
        JPanel stripePanel = new JPanel();
        // Row parity picks the stripe colour, so colours alternate from row to row.
        if(row % 2 == 0)
        {
            jcheckbox.setBackground(MilebexFrame.ODD_COLOR);
            stripePanel.setBackground(MilebexFrame.ODD_COLOR);
            jbutton.setBackground(MilebexFrame.ODD_COLOR);
        } else {
            jcheckbox.setBackground(MilebexFrame.EVEN_COLOR);
            stripePanel.setBackground(MilebexFrame.EVEN_COLOR);
            jbutton.setBackground(MilebexFrame.EVEN_COLOR);
        }
        stripePanel.setPreferredSize(new Dimension(stripePanel.getPreferredSize().width, jcheckbox.getPreferredSize().height));
        // Added last so it is lowest in Swing's z-order and painted beneath the row's labels.
        packer.pack(stripePanel).gridx(0).gridy(x).remainx().west().fillx().inset(0, 0, 0, 0);
        bankComponents[7][row - 1] = stripePanel;
        if(addClosingPanel)
        {
            JPanel fillerPanel;
            (fillerPanel = new JPanel()).setBackground(Color.white);
            // Filler with weighty 1 takes the spare height so rows stay at the top.
            packer.pack(fillerPanel).gridx(0).gridy(x + 1).weighty(1D).north().inset(0, 0, 0, 0);
        }
        bankPanel.repaint();
    }

    //*******************************************************************************************************
    //*
    //* Method: addSaveRow(int i, String serialNumberString, String launchDescription, boolean isLastRow)
    //* Purpose: Adds a row to be saved into the filelist panel
    //* Parameters: i - index of the row to be added to the panel
    //*             serialNumberString - serial number text to be added to the row
    //*             launchDescription - launch description to be added to the row and used for the file name
    //*             isLastRow - whether this is the last row
    //* Returns: the file name proposed for the row
    //*
    //*******************************************************************************************************
    private String addSaveRow(int i, String serialNumberString, String launchDescription, boolean isLastRow)
    {
        // Same 1-based paging as addBankRow, with 505 rows per page.
        i++;
        int j = i / 505;
        JPanel jpanel;
        try
        {
            jpanel = (JPanel)savePanels.get(j);
            // The packer is fetched only to throw for a missing page, so the catch appends a fresh
            // panel and packer.
            savePackers.get(j);
        }
        catch(Exception _ex)
        {
            jpanel = new JPanel(new GridBagLayout());
            Packer packer = new Packer(jpanel);
            savePanels.add(jpanel);
            savePackers.add(packer);
            jpanel.setBackground(Color.white);
        }
        JCheckBox jcheckbox;
        (jcheckbox = new JCheckBox(Integer.toString(i) + "    ")).setHorizontalTextPosition(2);
        // Every offloaded file starts checked for saving.
        jcheckbox.setSelected(true);
        jcheckbox.setBackground(jpanel.getBackground());
        JLabel serialLabel = new JLabel(serialNumberString);
        JLabel launchDescriptionLabel = new JLabel(launchDescription);
        // Index i-1 selects the matching entry in selectedBanks; the folder is the data_directory
        // preference.
        String newFileName = uniqueFileName(i - 1, launchDescription, parentFrame.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY));
        JTextField jtextfield = new JTextField(newFileName);
        // j now holds the grid row within the page.
        j = i - j * 505;
        // Anchor 13 is EAST; 17 is WEST; the name field alone has weight 1 and fill HORIZONTAL.
        jpanel.add(jcheckbox, makeGridBagConstraints(0, j, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(PAD, PAD, PAD, RIGHT), 0, 0));
        jpanel.add(serialLabel, makeGridBagConstraints(1, j, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        jpanel.add(launchDescriptionLabel, makeGridBagConstraints(2, j, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        jpanel.add(jtextfield, makeGridBagConstraints(3, j, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
        if(isLastRow)
        {
            JPanel fillerPanel;
            (fillerPanel = new JPanel()).setBackground(Color.white);
            jpanel.add(fillerPanel, makeGridBagConstraints(0, j + 1, 1, 1, 0.0D, 1.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
        }
        JPanel stripePanel = new JPanel();
        if(i % 2 == 0)
        {
            jcheckbox.setBackground(MilebexFrame.ODD_COLOR);
            stripePanel.setBackground(MilebexFrame.ODD_COLOR);
        } else {
            jcheckbox.setBackground(MilebexFrame.EVEN_COLOR);
            stripePanel.setBackground(MilebexFrame.EVEN_COLOR);
        }
        // Gridwidth 0 is REMAINDER and fill 1 is BOTH; added last so it paints beneath the row.
        jpanel.add(stripePanel, makeGridBagConstraints(0, j, 0, 1, 0.0D, 0.0D, 17, 1, new Insets(0, 0, 0, 0), 0, 0));
        saveComponents[0][i - 1] = jcheckbox;
        saveComponents[1][i - 1] = serialLabel;
        saveComponents[2][i - 1] = launchDescriptionLabel;
        saveComponents[3][i - 1] = jtextfield;
        return newFileName;
    }

    //*******************************************************************************************************
    //*
    //* Method: setStatusText(int i)
    //* Purpose: Sets the current status text that will describe the file list element
    //*
    //*******************************************************************************************************
    protected void setStatusText(int i)
    {
        // Only U shuttles update here, and only for rows after the current one during a readout.
        if(shuttleType == SHUTTLE_TYPE_SUPER)
        {
            JCheckBox jcheckbox = (JCheckBox)bankComponents[0][i];
            JLabel jlabel = (JLabel)bankComponents[1][i];
            if(readoutInProgress && i > currentBankRow)
            {
                if(jcheckbox.isSelected())
                    jlabel.setText(awaitingOffloadText);
                else
                    jlabel.setText(" --- ");
                System.out.println("Repainting...");
                jlabel.repaint();
            }
        }
    }

    //*******************************************************************************************************
    //*
    //* Method: setReadoutText(void)
    //* Purpose: Sets the label stating whether or not the files have been offloaded
    //*
    //*******************************************************************************************************
    protected void setReadoutText()
    {
        boolean flag;
        flag = shuttle.hasBeenReadout();
        // With no files the status text is cleared.
        if(shuttle.getNumFilesInShuttle() == 0)
        {
            readoutStatusLabel.setText("");
            return;
        }
        if(flag)
            readoutStatusLabel.setText(MessageFormat.format(opShuttleConfigBundle.getString("files.offloaded.by.0"), Brand.PRODUCT_NAME));
        else
            readoutStatusLabel.setText(MessageFormat.format(opShuttleConfigBundle.getString("files.not.offloaded.by.0"), Brand.PRODUCT_NAME));
    }

    //*******************************************************************************************************
    //*
    //* Method: uniqueFileName(int i, String fileName, String folder)
    //* Purpose: Returns a unique name for the file being saved to the system
    //*
    //*******************************************************************************************************
    private String uniqueFileName(int i, String fileName, String folder)
    {
        Object extension;
        OShuttle.OShuttleBank oshuttlebank = (OShuttle.OShuttleBank)selectedBanks.get(i);
        // HOBO-type banks use the frame's HOBO extension; all other types use dtf.
        if(oshuttlebank.getLoggerType() == OShuttle.HOBO_TYPE)
            extension = MilebexFrame.HOBO_EXT;
        else
            extension = "dtf";
        if(fileName.indexOf("." + ((String) (extension))) != -1)
            fileName = fileName.replaceAll("." + ((String) (extension)), "");
        String defaultName = opShuttleConfigBundle.getString("datafile");
        if(fileName == null)
            fileName = defaultName;
        // A blank name, after trimming, becomes the bundle's default data file name.
        if((fileName = fileName.trim()).length() == 0)
            fileName = defaultName;
        if(OSwingUtilities.hasIllegalChars(fileName))
            fileName = OSwingUtilities.removeIllegalChars(fileName);
        // The extension is added back after cleaning, so "Site A" becomes "Site A.dtf".
        if(fileName.indexOf("." + ((String) (extension))) == -1)
            fileName = fileName + "." + ((String) (extension));
        File file;
        // folder and name are concatenated directly, so the folder must end with a separator.
        if(!(file = new File(folder + fileName)).exists() && !isNameTaken(fileName))
        {
            return fileName;
        }
        // Numbers start at 0: if "Site A.dtf" exists, the next tries are "Site A_0.dtf", "Site
        // A_1.dtf" and so on.
        int j = 0;
        String baseName = fileName.replaceAll("." + ((String) (extension)), "");
        String numberedName;
        do
        {
            numberedName = baseName + "_" + Integer.toString(j++) + "." + ((String) (extension));
        } while((file = new File(folder + numberedName)).exists() || isNameTaken(numberedName));
        return numberedName;
    }

    //*******************************************************************************************************
    //*
    //* Method: isNameTaken(String s)
    //* Purpose: Returns whether or not a file with the given name has been previously selected
    //* Parameter: s - String which may have been used to name another file
    //* Returns: boolean stating whether or not a file with the given name has been previously selected
    //*
    //*******************************************************************************************************
    private boolean isNameTaken(String s)
    {
        // Case-insensitive, so "DATA.dtf" counts as taken when "data.dtf" is in the list.
        for(int i = 0; i < savedNames.size(); i++)
            if(s.equalsIgnoreCase((String)savedNames.get(i)))
                return true;
        return false;
    }

    //*******************************************************************************************************
    //*
    //* Method: showOffloadedFiles(ArrayList offloadedFiles, ArrayList launchDescriptions, ArrayList serialNumbers)
    //* Purpose: Replaces the file list with the panel for saving the offloaded files
    //* Parameters: offloadedFiles - the offloaded files
    //*             launchDescriptions - the launch descriptions of the files
    //*             serialNumbers - the serial numbers of the files
    //*
    //*******************************************************************************************************
    private void showOffloadedFiles(ArrayList offloadedFiles, ArrayList launchDescriptions, ArrayList serialNumbers)
    {
        // While saving, closeSafely only records the request.
        saving = true;
        savedNames = new ArrayList();
        sourceFiles = offloadedFiles;
        saveFileCount = sourceFiles.size();
        // One column per offloaded file, parallel to sourceFiles.
        saveComponents = new JComponent[4][saveFileCount];
        // Main actions stay off while the save panel is shown.
        setControlsEnabled(false);
        repaint();
        if(!OnsetSystem.isMacintosh())
            openFolderBox.setText(opShuttleConfigBundle.getString("open.folder.in.explorer"));
        else
            openFolderBox.setText(opShuttleConfigBundle.getString("open.folder.in.finder"));
        savePanels.removeAll(savePanels);
        savePackers.removeAll(savePackers);
        JPanel jpanel = new JPanel(new GridBagLayout());
        Packer packer = new Packer(jpanel);
        savePanels.add(jpanel);
        savePackers.add(packer);
        // A new scroll pane each time, so a previous save list is not reused.
        saveScrollPane = new JScrollPane(jpanel);
        jpanel.setBackground(Color.white);
        saveFilesPanel.removeAll();
        jpanel.removeAll();
        // Save buttons are created anew each time, so their listeners are attached only once.
        chooseFolderButton = new JButton(opShuttleConfigBundle.getString("choose"));
        checkAllSaveButton = new JButton(opShuttleConfigBundle.getString("check.all"));
        uncheckAllSaveButton = new JButton(opShuttleConfigBundle.getString("uncheck.all"));
        saveCheckedButton = new JButton(opShuttleConfigBundle.getString("save.checked"));
        cancelSaveButton = new JButton(opShuttleConfigBundle.getString("cancel.save"));
        saveFilesPanel.setBorder(OSwingUtilities.createTitledBorder(opShuttleConfigBundle.getString("files.offloaded"), Color.gray));
        checkAllSaveButton.setBackground(null);
        uncheckAllSaveButton.setBackground(null);
        for(int i = 0; i < saveComponents.length; i++)
            for(int j = 0; j < saveComponents[0].length; j++)
                saveComponents[i][j] = null;

        String shuttleRoot = null;
        // The root comes from shuttle_root, then data_directory, then the default data directory,
        // whichever trims to non-null first.
        String rootPreference = parentFrame.getPreferences().get("shuttle_root", PreferencesDialog.strSHUTTLE_ROOT);
        if((shuttleRoot = OSwingUtilities.trimDirectory(rootPreference)) == null)
        {
            rootPreference = parentFrame.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
            if((shuttleRoot = OSwingUtilities.trimDirectory(rootPreference)) == null)
                shuttleRoot = PreferencesDialog.strDATA_DIRECTORY;
        }
        logger.debug("Initial shuttle root: " + shuttleRoot);
        String fileSeparator;
        // A trailing separator is added so the readout folder name can be appended directly.
        if(!shuttleRoot.endsWith(fileSeparator = System.getProperty("file.separator")))
            shuttleRoot = shuttleRoot + fileSeparator;
        Calendar calendar = Calendar.getInstance();
        String timeZoneId = OSwingUtilities.getCustomTimeZoneID(calendar);
        // Colons in the zone id are replaced so it can be part of a folder name.
        timeZoneId = timeZoneId.replace(":", "_");
        String dateText = OSwingUtilities.getDateFormat(3).format(calendar.getTime());
        String safeDateText = OSwingUtilities.replaceTimeChars(dateText, '_');
        safeDateText = safeDateText.replaceAll(" ", "_");
        // Time characters and spaces become underscores, the text after the last underscore is
        // dropped, and the zone id takes its place.
        dateText = safeDateText.substring(0, safeDateText.lastIndexOf("_") + 1);
        dateText = dateText + timeZoneId;
        // e.g. "ShuttleReadout" + "A_B_" + zone; the name is kept so saveFiles can find it inside
        // an edited path.
        readoutFolderName = "ShuttleReadout" + dateText;
        String saveFolderPath = shuttleRoot + readoutFolderName;
        logger.debug("Initial shuttle save dir: " + saveFolderPath);
        this.shuttleRoot = shuttleRoot;
        saveDirectory = saveFolderPath;
        // saveDirectory keeps the proposal so saveFiles can tell whether the user changed it.
        saveFolderField.setText(saveFolderPath);
        JLabel saveHeader;
        (saveHeader = new JLabel(opShuttleConfigBundle.getString("save"))).setFont(saveHeader.getFont().deriveFont(1));
        JLabel serialNumberHeader;
        (serialNumberHeader = new JLabel(opShuttleConfigBundle.getString("serial.no"))).setFont(serialNumberHeader.getFont().deriveFont(1));
        JLabel launchDescriptionHeader;
        (launchDescriptionHeader = new JLabel(opShuttleConfigBundle.getString("launch.description"))).setFont(launchDescriptionHeader.getFont().deriveFont(1));
        JLabel fileNameHeader;
        (fileNameHeader = new JLabel(opShuttleConfigBundle.getString("datafile.name"))).setFont(fileNameHeader.getFont().deriveFont(1));
        JPanel headerPanel;
        (headerPanel = (JPanel)savePanels.get(0)).add(saveHeader, makeGridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));
        headerPanel.add(serialNumberHeader, makeGridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));
        headerPanel.add(launchDescriptionHeader, makeGridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));
        headerPanel.add(fileNameHeader, makeGridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));
        // Each proposed name is recorded before the next row, so later rows avoid earlier ones.
        for(int k = 0; k < launchDescriptions.size(); k++)
        {
            String launchDescription = (String)launchDescriptions.get(k);
            String serialNumber = (String)serialNumbers.get(k);
            String s = null;
            if(k == launchDescriptions.size() - 1)
                s = addSaveRow(k, serialNumber, launchDescription, true);
            else
                s = addSaveRow(k, serialNumber, launchDescription, false);
            savedNames.add(s);
        }

        JLabel saveFolderLabel = new JLabel(opShuttleConfigBundle.getString("save.folder"));
        Packer saveFilesPacker = new Packer(saveFilesPanel);
        saveFilesPacker.pack(saveFolderLabel).gridx(0).gridy(0).west().inset(PAD, PAD, PAD, PAD);
        // The field shares row 0 with its caption and is indented past it.
        saveFilesPacker.pack(saveFolderField).gridx(0).gridy(0).gridw(3).west().fillx().inset(PAD, PAD + saveFolderLabel.getPreferredSize().width + PAD, PAD, PAD);
        saveFilesPacker.pack(chooseFolderButton).gridx(3).gridy(0).east().inset(PAD, PAD, PAD, PAD);
        saveFilesPacker.pack(openFolderBox).gridx(1).gridy(1).remainx().west().inset(PAD, PAD, PAD, PAD);
        saveFilesPacker.pack(saveScrollPane).gridx(0).gridy(2).remainx().northwest().fillx().inset(PAD, PAD, PAD, PAD);
        saveFilesPacker.pack(checkAllSaveButton).gridx(0).gridy(3).northwest().inset(PAD, PAD, PAD, PAD);
        saveFilesPacker.pack(uncheckAllSaveButton).gridx(1).gridy(3).weightx(1D).weighty(1D).northwest().inset(PAD, PAD, PAD, PAD);
        saveFilesPacker.pack(cancelSaveButton).gridx(2).gridy(3).weighty(1D).northeast().inset(PAD, PAD, PAD, PAD);
        saveFilesPacker.pack(saveCheckedButton).gridx(3).gridy(3).weighty(1D).northeast().inset(PAD, PAD, PAD, PAD);
        checkAllSaveButton.setPreferredSize(uncheckAllSaveButton.getPreferredSize());
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // The save list is capped at 30% of screen height.
        int l = (int)(dimension.getHeight() * 0.29999999999999999D);
        JViewport jviewport = saveScrollPane.getViewport();
        Dimension savePreferredSize;
        if((savePreferredSize = saveScrollPane.getPreferredSize()).getHeight() > (double)l)
            jviewport.setPreferredSize(new Dimension((int)savePreferredSize.getWidth(), (int)(dimension.getHeight() * 0.29999999999999999D)));
        Dimension filesSize = filesScrollPane.getPreferredSize();
        Dimension saveSize;
        // The save list is shrunk by the rows around it so the save panel fits where the file list
        // was; U shuttles also subtract the button row and four paddings.
        if(shuttleType == SHUTTLE_TYPE_SUPER)
            saveSize = new Dimension(filesSize.width, filesSize.height - openFolderBox.getPreferredSize().height - cancelSaveButton.getPreferredSize().height - 4 * PAD);
        else
            saveSize = new Dimension(filesSize.width, filesSize.height - openFolderBox.getPreferredSize().height - 2 * PAD);
        saveFilesPanel.setPreferredSize(filesPanel.getPreferredSize());
        saveFilesPanel.setMinimumSize(filesPanel.getPreferredSize());
        saveScrollPane.setPreferredSize(saveSize);
        saveScrollPane.setMinimumSize(saveSize);
        // The file list is swapped out and the save panel takes its cell.
        getContentPane().remove(filesPanel);
        getContentPane().add(saveFilesPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        try
        {
            // Above 505 files every save page is stacked in one holder panel.
            if(saveFileCount > 505)
            {
                savePanelHolder.removeAll();
                for(int i1 = 0; i1 < savePanels.size(); i1++)
                    savePacker.pack((JPanel)savePanels.get(i1)).gridx(0).gridy(i1).west().weightx(1D).inset(0, 0, 0, 0);

                saveScrollPane.setViewportView(savePanelHolder);
            }
        }
        catch(ArrayIndexOutOfBoundsException _ex)
        {
            _ex.printStackTrace();
        }

        // set up all the action listeners for the new components
        chooseFolderButton.addActionListener(new ChooseFolderListener(this));
        checkAllSaveButton.addActionListener(new CheckAllSaveListener(this));
        uncheckAllSaveButton.addActionListener(new UncheckAllSaveListener(this));
        saveCheckedButton.addActionListener(new SaveCheckedListener(this));
        cancelSaveButton.addActionListener(new CancelSaveListener(this));
        repaint();
        // Keep-alive resumes, since the readout stopped it.
        startKeepAlive();
    }

    //*******************************************************************************************************
    //*
    //* Method: cancelReadout(void)
    //* Purpose: Cancels the shuttle readout process
    //*
    //*******************************************************************************************************
    final void cancelReadout()
    {
        // Checked by the readout loop before each bank.
        readoutCancelled = true;
        if(messenger != null)
            messenger.setWorkerQuit();
        onsetSystem.writeLoggingMessage("Readout canceled.");
        try {
            // Pauses 200 ms on the calling thread before the button and flag are reset.
            Thread.sleep(200L);
        }
        catch(InterruptedException _ex) {}
        readoutButton.setText(offloadCheckedText);
        readoutInProgress = false;
    }

    //*******************************************************************************************************
    //*
    //* Method: finishSaving(boolean saved)
    //* Purpose: Restores the file list after saving and optionally opens the save folder
    //* Parameter: saved - boolean stating whether or not the files were saved
    //*
    //*******************************************************************************************************
    private void finishSaving(boolean saved)
    {
        // The save panel is swapped back out for the file list in the same cell.
        getContentPane().remove(saveFilesPanel);
        getContentPane().add(filesPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        // Without a save, status labels return to their pre-readout texts.
        if(!saved)
            restoreLabels();
        setControlsEnabled(true);
        repaint();
        // The folder is opened only after a save with the box checked, and the dialog then closes.
        if(saved && openFolderBox.isSelected())
            try
            {
                // the folder is passed as a separate argument so that it is never parsed as a command
                if(OnsetSystem.isMacintosh())
                {
                    // The folder is passed as the shell's $1 positional argument.
                    String as[] = new String[5];
                    as[0] = "bash";
                    as[1] = "-c";
                    as[2] = "unset CFProcessPath; open \"$1\"";
                    as[3] = "bash";
                    as[4] = saveFolder;
                    Runtime.getRuntime().exec(as);
                } else {
                    String as[] = new String[2];
                    as[0] = "explorer.exe";
                    as[1] = saveFolder;
                    Runtime.getRuntime().exec(as);
                }
                closeDialog();
            }
            catch(IOException ioexception)
            {
                OSwingUtilities.printStackTrace(ioexception, onsetSystem);
            }
        // Always runs last, clearing saving and performing any pending close.
        closeAfterSaveIfNeeded();
    }

    //*******************************************************************************************************
    //*
    //* Method: checkForExistingFiles(String s)
    //* Purpose: Checks for existing files in the shuttle save path and asks whether to overwrite them
    //* Parameter: s - The shuttle save path - used as a directory to check for files
    //* Returns: boolean stating whether or not the saving may go on
    //*
    //*******************************************************************************************************
    protected boolean checkForExistingFiles(String s)
    {
        // Highlights from an earlier check are cleared first.
        for(int i = 0; i < saveFileCount; i++)
            saveComponents[3][i].setBackground(null);

        repaint();
        boolean flag = false;
        int j = 0;
        do
        {
            if(j >= saveFileCount)
                break;
            // Only checked rows are tested; each name whose file exists in the folder is turned
            // yellow.
            if(((JCheckBox)saveComponents[0][j]).isSelected())
            {
                String fileName = ((JTextField)saveComponents[3][j]).getText();
                File file;
                if((file = new File(s + File.separator + fileName)).exists())
                {
                    flag = true;
                    saveComponents[3][j].setBackground(Color.yellow);
                }
            }
            j++;
        } while(true);
        if(flag)
        {
            repaint();
            String message = opShuttleConfigBundle.getString("overwrite.or.change.the.filenames");
            String title = opShuttleConfigBundle.getString("overwrite.files");
            // Options are Cancel (0) and Overwrite (1); closing the box returns -1.
            switch(JOptionPane.showOptionDialog(this, message, title, 0, 2, null, new String[] {
        opShuttleConfigBundle.getString(opShuttleConfigBundle.getString("cancel.")), opShuttleConfigBundle.getString("overwrite")
    }, opShuttleConfigBundle.getString("overwrite"))) {
                // Cancel or closing leaves the yellow highlights so the user can rename.
                case -1:
                    return false;

                case 0: // '\0'
                    return false;
            }
            // Overwrite clears the highlights and lets saving go on.
            for(int i1 = 0; i1 < saveFileCount; i1++)
                saveComponents[3][i1].setBackground(null);

            repaint();
        }
        return true;
    }

    //*******************************************************************************************************
    //*
    //* Method: setControlsEnabled(boolean flag)
    //* Purpose: Sets all the primary buttons enabled or disabled
    //* Parameter: flag - boolean stating whether or not the buttons should be enabled or not
    //*
    //*******************************************************************************************************
    private void setControlsEnabled(boolean flag)
    {
        // Applies one flag to all main actions, but the two checks below keep readout and sync off
        // when their conditions fail.
        deleteWhenOffloadedBox.setEnabled(flag);
        deleteButton.setEnabled(flag);
        launchButton.setEnabled(flag);
        syncClockButton.setEnabled(flag);
        // Readout stays off while the shuttle holds no files.
        if(shuttle.getNumFilesInShuttle() == 0)
            readoutButton.setEnabled(false);
        else
            readoutButton.setEnabled(flag);
        if(Math.abs(clockDifferenceSeconds) > shuttle.getMaxClockSyncSeconds())
            syncClockButton.setEnabled(false);
    }

    // restores the status labels saved before the readout
    final void restoreLabels()
    {
        // Precondition: readoutCheckedBanks filled both arrays for the current bankCount.
        for(int i = 0; i < bankCount; i++)
        {
            JLabel jlabel;
            (jlabel = (JLabel)bankComponents[1][i]).setText(originalLabelTexts[i]);
            jlabel.setForeground(originalLabelColors[i]);
        }
    }

    // deletes the bank at the given index from the shuttle
    private void deleteBank(int i)
    {
        OShuttle.OShuttleBank oshuttlebank;
        (oshuttlebank = (OShuttle.OShuttleBank)banks.get(i)).markHasError(false);
        shuttle.deleteBank(oshuttlebank);
    }

    //*******************************************************************************************************
    //*
    //* Method: startKeepAlive(void)
    //* Purpose: Starts the shuttle's keep alive timer process
    //*
    //*******************************************************************************************************
    final void startKeepAlive()
    {
        // Waterproof shuttles skip keep-alive.
        if(shuttleType == SHUTTLE_TYPE_H2O)
        {
            parentFrame.getOnsetSystem().writeLoggingMessage("Skipping keep alive for water shuttle");
            return;
        }
        // Once disabled by the hour limit or a low battery, it is not restarted.
        if(keepAliveDisabled)
        {
            parentFrame.getOnsetSystem().writeLoggingMessage("Keep Alive disabled");
            return;
        }
        try
        {
            // If the timer was never created this throws NullPointerException, which is ignored so
            // a first start goes ahead.
            if(keepAliveTimer.isRunning() && shuttle.isKeepAliveActive())
            {
                parentFrame.getOnsetSystem().writeLoggingMessage("STARTING AN ALREADY RUNNING KEEP ALIVE");
                return;
            }
        }
        catch(NullPointerException _ex) { }
        // The shuttle flag is set before the timer starts; keepAlive checks it on each tick.
        shuttle.setKeepAliveActive(true);
        // A fresh timer each start, firing every 90 s.
        keepAliveTimer = new Timer(90000, new KeepAliveListener(this));
        String s = OSwingUtilities.getDateFormat(3).format(Calendar.getInstance().getTime());
        parentFrame.getOnsetSystem().writeLoggingMessage("Keep Alive started! " + s);
        keepAliveTimer.start();
    }

    //*******************************************************************************************************
    //*
    //* Method: stopKeepAlive(void)
    //* Purpose: Stops the keep alive timer
    //*
    //*******************************************************************************************************
    final void stopKeepAlive()
    {
        parentFrame.getOnsetSystem().writeLoggingMessage("STOPPING KEEP ALIVE");
        // A null timer means it is already stopped, but the shuttle flag is still cleared.
        if(keepAliveTimer != null)
        {
            parentFrame.getOnsetSystem().writeLoggingMessage("STOPPING KEEP ALIVE THREAD");
            keepAliveTimer.stop();
            keepAliveTimer = null;
        }
        shuttle.setKeepAliveActive(false);
    }

    //*******************************************************************************************************
    //*
    //* Method: setAllBanksSelected(OpShuttleConfigDialog dialog, boolean flag)
    //* Purpose: Checks or unchecks every bank in the file list
    //*
    //*******************************************************************************************************
    static void setAllBanksSelected(OpShuttleConfigDialog dialog, boolean flag)
    {
        // Also sets disabled boxes of empty rows.
        for(int i = 0; i < dialog.bankComponents[0].length; i++)
            ((JCheckBox)dialog.bankComponents[0][i]).setSelected(flag);
    }

    //*******************************************************************************************************
    //*
    //* Method: setBanksSelectedByStatus(OpShuttleConfigDialog dialog, boolean flag, String s)
    //* Purpose: Checks or unchecks every bank whose status text matches the given text
    //*
    //*******************************************************************************************************
    static void setBanksSelectedByStatus(OpShuttleConfigDialog dialog, boolean flag, String s)
    {
        for(int i = 0; i < dialog.bankComponents[0].length; i++)
        {
            JLabel jlabel;
            // Matches by case-insensitive text, so the argument must include the same padding as
            // the status strings.
            if((jlabel = (JLabel)dialog.bankComponents[1][i]) != null && jlabel.getText().equalsIgnoreCase(s))
                ((JCheckBox)dialog.bankComponents[0][i]).setSelected(flag);
        }
    }

    //*******************************************************************************************************
    //*
    //* Method: userWantsToSave(OpShuttleConfigDialog dialog)
    //* Purpose: Asks whether the offloaded files should be saved before cancelling
    //* Returns: true unless the user chose not to save
    //*
    //*******************************************************************************************************
    static boolean userWantsToSave(OpShuttleConfigDialog dialog)
    {
        // True for Save (0) or a closed box (-1); false only for Don't Save.
        return JOptionPane.showOptionDialog(dialog, opShuttleConfigBundle.getString("sure.not.to.save.files.first"), opShuttleConfigBundle.getString("cancel.save?"), 0, 2, null, new String[] {
            opShuttleConfigBundle.getString("save"), opShuttleConfigBundle.getString("don.t.save")
        }, opShuttleConfigBundle.getString("save")) <= 0;
    }

    //*******************************************************************************************************
    //*
    //* Method: requestCancelReadout(OpShuttleConfigDialog dialog, boolean flag)
    //* Purpose: Cancels the running readout
    //*
    //*******************************************************************************************************
    static void requestCancelReadout(OpShuttleConfigDialog dialog, boolean flag)
    {
        // The flag argument is ignored.
        dialog.cancelReadout();
    }

    //*******************************************************************************************************
    //*
    //* Method: startReadout(OpShuttleConfigDialog dialog)
    //* Purpose: Starts reading out the checked banks on a separate thread
    //*
    //*******************************************************************************************************
    static void startReadout(OpShuttleConfigDialog dialog)
    {
        // Flags are set before the thread starts so the UI sees the readout at once.
        dialog.readoutStarted = true;
        dialog.readoutInProgress = true;
        dialog.currentBankRow = 0;
        Thread thread;
        (thread = new Thread(new ReadoutRunnable(dialog))).setName("doReadout");
        thread.start();
    }

    //*******************************************************************************************************
    //*
    //* Method: deleteCheckedBanks(OpShuttleConfigDialog dialog)
    //* Purpose: Deletes the checked banks from the shuttle after asking the user
    //*
    //*******************************************************************************************************
    static void deleteCheckedBanks(OpShuttleConfigDialog dialog)
    {
        // Nothing checked shows an error and stops.
        boolean anySelected = false;
        for(int i = 0; i < dialog.bankCount; i++)
        {
            if(((JCheckBox)dialog.bankComponents[0][i]).isSelected())
            {
                anySelected = true;
                break;
            }
        }
        if(!anySelected)
        {
            JOptionPane.showMessageDialog(dialog, UIMessageLibrary.getMessage(UIMessageLibrary.NO_SHUTTLE_FILES_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SHUTTLE_ERROR), 1);
            return;
        }
        // Any checked row showing the not-offloaded text leads to a stronger warning; only
        // waterproof rows use that text.
        boolean notOffloadedSelected = false;
        for(int i = 0; i < dialog.bankCount; i++)
        {
            if(((JCheckBox)dialog.bankComponents[0][i]).isSelected() && ((JLabel)dialog.bankComponents[1][i]).getText().equals(notOffloadedText))
            {
                notOffloadedSelected = true;
                break;
            }
        }
        String s;
        if(notOffloadedSelected)
            s = opShuttleConfigBundle.getString("sure.to.delete.the.banks");
        else
            s = opShuttleConfigBundle.getString("want.to.delete.the.banks");
        // 0 is YES_OPTION.
        if(JOptionPane.showConfirmDialog(dialog, s, Brand.PRODUCT_NAME, 0, 2) == 0)
        {
            // Descending order keeps lower indexes valid if a deletion removes entries from banks.
            for(int i = dialog.bankCount - 1; i >= 0; i--)
                if(((JCheckBox)dialog.bankComponents[0][i]).isSelected())
                    dialog.deleteBank(i);
            // The list is rebuilt from the shuttle after deletion.
            dialog.shuttle.cleanUpFileCollection();
            dialog.displayShuttleBanks();
        }
    }

    //*******************************************************************************************************
    //*
    //* Method: launchShuttle(OpShuttleConfigDialog dialog)
    //* Purpose: Initializes the shuttle after asking the user and reopens the shuttle dialog
    //*
    //*******************************************************************************************************
    static void launchShuttle(OpShuttleConfigDialog dialog)
    {
        String s = null;
        int choice = 0;
        boolean hasUnreadFiles = false;
        // Waterproof shuttles check each bank; U shuttles use the shuttle-wide readout flag.
        if(dialog.shuttleType != 1)
        {
            for(ListIterator iterator = dialog.banks.listIterator(); iterator.hasNext();)
            {
                if(!((OShuttle.OShuttleBank)iterator.next()).hasBeenReadout())
                {
                    hasUnreadFiles = true;
                    break;
                }
            }
        } else
        if(!dialog.shuttle.hasBeenReadout())
            hasUnreadFiles = true;
        // An empty shuttle gets no prompt and choice stays 0, so it launches directly.
        if(hasUnreadFiles && dialog.shuttle.getNumFilesInShuttle() > 0)
            s = opShuttleConfigBundle.getString("some.files.are.not.readout");
        else
        if(dialog.shuttle.getNumFilesInShuttle() > 0)
            s = opShuttleConfigBundle.getString("sure.to.launch.the.shuttle");
        if(s != null)
            choice = JOptionPane.showConfirmDialog(dialog, s, Brand.PRODUCT_NAME, 0, 2);
        if(choice == 0)
        {
            try
            {
                // Keep-alive stops before initialization and a new logger instance is stored in
                // the frame.
                dialog.stopKeepAlive();
                dialog.shuttle.initializeShuttle();
                dialog.shuttle = (OShuttle)dialog.onsetSystem.createLoggerInstance(dialog.shuttle.getDevice(), null);
                dialog.parentFrame.m_OLogger = dialog.shuttle;
                // This dialog closes and a new one is opened with the launch flag set for its
                // empty-list message.
                dialog.closeDialog();
                dialog.parentFrame.isLaunchRunning = true;
                dialog.parentFrame.showShuttleDialog(6);
                dialog.startKeepAlive();
            }
            catch(Exception exception)
            {
                OSwingUtilities.printStackTrace(exception, dialog.onsetSystem);
            }
        }
    }

    //*******************************************************************************************************
    //*
    //* Method: syncShuttleClock(OpShuttleConfigDialog dialog)
    //* Purpose: Sets the shuttle clock to the computer time
    //*
    //*******************************************************************************************************
    static void syncShuttleClock(OpShuttleConfigDialog dialog)
    {
        // Bracketing stops the keep-alive timer while the clock is written.
        dialog.stopKeepAlive();
        dialog.shuttle.setShuttleClock(Calendar.getInstance());
        // Flag false only refreshes the clock texts.
        dialog.createClockPanel(false);
        dialog.startKeepAlive();
    }

    //*******************************************************************************************************
    //*
    //* Method: showHelp(OpShuttleConfigDialog dialog, ActionEvent actionevent)
    //* Purpose: Shows the help page of the dialog
    //*
    //*******************************************************************************************************
    static void showHelp(OpShuttleConfigDialog dialog, ActionEvent actionevent)
    {
        MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getCshIdentifier());
    }

    //*******************************************************************************************************
    //*
    //* Method: readoutCheckedBanks(OpShuttleConfigDialog dialog)
    //* Purpose: Reads out every checked bank and then shows the panel for saving the files
    //*
    //*******************************************************************************************************
    static void readoutCheckedBanks(OpShuttleConfigDialog dialog)
    {
        boolean cancelled = false;
        ArrayList files = new ArrayList();
        ArrayList descriptions = new ArrayList();
        ArrayList serialNumbers = new ArrayList();
        // Status texts and colours are captured before any change so restoreLabels can put them
        // back.
        dialog.originalLabelTexts = new String[dialog.bankCount];
        dialog.originalLabelColors = new Color[dialog.bankCount];
        for(int i = 0; i < dialog.bankCount; i++)
        {
            dialog.originalLabelTexts[i] = ((JLabel)dialog.bankComponents[1][i]).getText();
            dialog.originalLabelColors[i] = ((JLabel)dialog.bankComponents[1][i]).getForeground();
        }
        Dimension dimension = dialog.readoutButton.getPreferredSize();
        // The readout button now cancels; its size is recomputed for the new caption.
        dialog.readoutButton.setText(cancelOffloadText);
        dialog.readoutButton.setToolTipText(opShuttleConfigBundle.getString("cancel.readout.from.the.shuttle"));
        System.out.println(Locale.getDefault().getCountry());
        if(!Locale.getDefault().getCountry().contains("US"))
            dimension.setSize(dimension.getWidth() + (double)dialog.readoutButton.getText().length(), dimension.getHeight());
        dialog.readoutButton.setPreferredSize(dimension);
        // Any button in column 3 is disabled during the readout.
        for(int i = 0; i < dialog.bankComponents[0].length; i++)
        {
            JComponent jcomponent;
            if((jcomponent = dialog.bankComponents[3][i]) instanceof JButton)
                jcomponent.setEnabled(false);
            // U shuttles mark each checked row as awaiting offload.
            if(dialog.shuttleType == SHUTTLE_TYPE_SUPER && ((JCheckBox)dialog.bankComponents[0][i]).isSelected())
                ((JLabel)dialog.bankComponents[1][i]).setText(awaitingOffloadText);
        }
        dialog.selectedBanks = new ArrayList();
        // Keep-alive stops for the whole readout.
        dialog.stopKeepAlive();
        for(int i = 0; i < dialog.bankCount; i++)
        {
            dialog.currentBankRow = i;
            // Cancellation takes effect between banks; the flag is cleared once seen.
            if(dialog.readoutCancelled)
            {
                cancelled = true;
                dialog.readoutCancelled = false;
                break;
            }
            JCheckBox jcheckbox;
            if(!(jcheckbox = (JCheckBox)dialog.bankComponents[0][i]).isSelected())
                continue;
            // Same paging as addBankRow, so bank index i maps to page (i+1)/505.
            int panelIndex = (i + 1) / 505;
            int row = i + 1 - panelIndex * 505;
            JPanel jpanel = (JPanel)dialog.bankPanels.get(panelIndex);
            Packer packer = (Packer)dialog.bankPackers.get(panelIndex);
            JLabel jlabel = (JLabel)dialog.bankComponents[1][i];

            // scroll the row being read out into view
            JViewport jviewport = dialog.filesScrollPane.getViewport();
            // On stacked pages the page's offset is added to the label's position.
            Point point;
            if(dialog.bankCount <= 505)
            {
                point = jviewport.toViewCoordinates(jlabel.getLocation());
            } else {
                Point panelPoint = jviewport.toViewCoordinates(jpanel.getLocation());
                Point labelPoint = jviewport.toViewCoordinates(jlabel.getLocation());
                point = new Point(labelPoint.x, panelPoint.y + labelPoint.y);
            }
            Point bottomPoint = jviewport.toViewCoordinates(new Point(point.x, point.y + jlabel.getHeight()));
            Rectangle rectangle;
            // Scrolls only when the row's top or bottom lies outside the view.
            if(!(rectangle = jviewport.getViewRect()).contains(point) || !rectangle.contains(bottomPoint))
            {
                point.setLocation(0, point.y);
                jviewport.setViewPosition(point);
            }

            // show the progress bar in place of the status label
            jlabel.setVisible(false);
            // The shared bar replaces the status label; the stripe is re-added after it so it
            // stays painted beneath.
            dialog.readoutProgressBar.setVisible(true);
            dialog.readoutProgressBar.requestFocus();
            jpanel.add(dialog.readoutProgressBar, makeGridBagConstraints(1, row, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, LEFT, 0, RIGHT), 0, 0));
            JPanel stripePanel = (JPanel)dialog.bankComponents[7][i];
            jpanel.remove(stripePanel);
            packer.pack(stripePanel).gridx(0).gridy(row).remainx().west().fillx().inset(0, 0, 0, 0);
            dialog.readoutProgressBar.repaint();
            dialog.repaint();
            OShuttle.OShuttleBank oshuttlebank = (OShuttle.OShuttleBank)dialog.banks.get(i);
            // Empty banks are marked finished without reading.
            String s = finishedText;
            if(!oshuttlebank.isBankEmpty())
            {
                dialog.onsetSystem.writeLoggingMessage("Reading out bank " + oshuttlebank.getFileIDNumber());
                dialog.messenger = new OMessenger(new JLabel());
                File file = dialog.shuttle.readoutBank(oshuttlebank, dialog.messenger);
                try
                {
                    // Polls every 200 ms until the task completes, showing any positive
                    // percentage.
                    while(!dialog.messenger.getTaskComplete())
                    {
                        Thread.sleep(200L);
                        int percentComplete;
                        if((percentComplete = dialog.messenger.getPercentComplete()) > 0)
                            dialog.readoutProgressBar.setValue(percentComplete);
                    }
                }
                catch(Exception _ex) { }
                dialog.onsetSystem.writeLoggingMessage("Done reading out bank " + oshuttlebank.getFileIDNumber());
                int errorCode;
                // A non-zero error code waits 1.5 s, then offers Retry or Continue if the dialog
                // is visible.
                if((errorCode = dialog.messenger.getErrorCode()) != 0)
                {
                    try {
                        Thread.sleep(1500L);
                    }
                    catch(Exception _ex) { }
                    if(dialog.isVisible())
                    {
                        String message = OMessageLibrary.getMessage(errorCode);
                        Object options[] = {
                            opShuttleConfigBundle.getString("retry.file"), opShuttleConfigBundle.getString("continue.to.next.file")
                        };
                        int choice = JOptionPane.showOptionDialog(dialog, message, opShuttleConfigBundle.getString("shuttle.readout.error"), -1, 0, null, options, options[1]);
                        // The status text becomes "error"; Retry decrements i so the same bank is
                        // read again, and Continue moves on.
                        s = opShuttleConfigBundle.getString("error");
                        // read the same bank again
                        if(choice == 0)
                            i--;
                    }
                } else {
                    // Files, descriptions, serials and selectedBanks grow together, giving the
                    // save rows their indexes.
                    files.add(file);
                    descriptions.add(((JLabel)dialog.bankComponents[4][i]).getText());
                    serialNumbers.add(((JLabel)dialog.bankComponents[3][i]).getText());
                    // Unchecked after success so it is not read twice.
                    jcheckbox.setSelected(false);
                    dialog.selectedBanks.add(oshuttlebank);
                }
            }
            // The bar is reset and removed and the status label returns with its final text.
            dialog.readoutProgressBar.setVisible(false);
            dialog.readoutProgressBar.setValue(0);
            jpanel.remove(dialog.readoutProgressBar);
            jlabel.setText(s);
            jlabel.setForeground(Color.black);
            jlabel.setVisible(true);
            dialog.repaint();
        }
        // The second test catches a cancel that came after the last loop check.
        if(!cancelled && !dialog.readoutCancelled)
        {
            if(files.size() > 0)
            {
                // 3 is WAIT_CURSOR while the save panel is built; 0 restores the default.
                dialog.setCursor(new Cursor(3));
                dialog.showOffloadedFiles(files, descriptions, serialNumbers);
                dialog.setCursor(new Cursor(0));
            } else {
                JOptionPane.showMessageDialog(dialog, UIMessageLibrary.getMessage(UIMessageLibrary.NO_SHUTTLE_FILES_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SHUTTLE_ERROR), 1);
                dialog.startKeepAlive();
            }
        } else {
            // After a cancel the old labels return, and keep-alive resumes unless the dialog
            // closed.
            dialog.restoreLabels();
            if(!dialog.dialogClosed)
                dialog.startKeepAlive();
        }
        // The button, tooltip and flag are reset in every case.
        dialog.readoutButton.setText(offloadCheckedText);
        dialog.readoutButton.setToolTipText(opShuttleConfigBundle.getString("readout.checked.files"));
        dialog.readoutInProgress = false;
        for(int i = 0; i < dialog.bankComponents[0].length; i++)
        {
            JComponent jcomponent;
            if((jcomponent = dialog.bankComponents[3][i]) instanceof JButton)
                jcomponent.setEnabled(true);
        }
    }

    //*******************************************************************************************************
    //*
    //* Method: chooseSaveFolder(OpShuttleConfigDialog dialog, String s)
    //* Purpose: Lets the user choose the folder the offloaded files are saved to
    //*
    //*******************************************************************************************************
    static void chooseSaveFolder(OpShuttleConfigDialog dialog, String s)
    {
        String title = opShuttleConfigBundle.getString("shuttle.files.location");
        String dataDirectory = dialog.parentFrame.getPreferences().get("data_directory", PreferencesDialog.strDATA_DIRECTORY);
        String folder;
        // The chooser starts in data_directory; null means nothing was chosen and the field stays
        // unchanged.
        if((folder = OSwingUtilities.showDirectoryChooser(dataDirectory, logger, title, opShuttleConfigBundle.getString("select"), dialog)) != null)
        {
            dialog.saveFolderField.setText(folder);
            return;
        }
        logger.debug("No directory selected.");
    }

    //*******************************************************************************************************
    //*
    //* Method: setAllSaveFilesSelected(OpShuttleConfigDialog dialog, boolean flag)
    //* Purpose: Checks or unchecks every offloaded file in the save list
    //*
    //*******************************************************************************************************
    static void setAllSaveFilesSelected(OpShuttleConfigDialog dialog, boolean flag)
    {
        // Uses saveFileCount, so it reaches every save row.
        for(int i = 0; i < dialog.saveFileCount; i++)
            ((JCheckBox)dialog.saveComponents[0][i]).setSelected(flag);
    }

    //*******************************************************************************************************
    //*
    //* Method: saveFiles(OpShuttleConfigDialog dialog)
    //* Purpose: Saves the checked offloaded files into the chosen folder and marks their banks as read out
    //*
    //*******************************************************************************************************
    static void saveFiles(OpShuttleConfigDialog dialog)
    {
        // Status labels return to their pre-readout texts; successful saves update them below.
        dialog.restoreLabels();
        dialog.saveFolder = dialog.saveFolderField.getText();
        File file;
        // An existing file with the folder's name stops the save.
        if((file = new File(dialog.saveFolder)).exists() && !file.isDirectory())
        {
            JOptionPane.showMessageDialog(dialog, MessageFormat.format(opShuttleConfigBundle.getString("specify.another.save.folder"), dialog.saveFolder), opShuttleConfigBundle.getString("save.folder.error"), 0);
            return;
        }
        if(!file.isDirectory())
        {
            // If mkdirs fails, the path is created one level at a time to find where it fails.
            if(!file.mkdirs())
            {
                // create the folder one level at a time to find the level that fails
                String s = "";
                // On Mac the leading separator is kept, since StringTokenizer drops it from an
                // absolute path.
                if(OnsetSystem.isMacintosh())
                    s = System.getProperty("file.separator");
                StringTokenizer stringtokenizer = new StringTokenizer(dialog.saveFolder, System.getProperty("file.separator"));
                while(stringtokenizer.hasMoreTokens())
                {
                    // e.g. "/Users/x/Out" gives "/Users/", then "/Users/x/", then "/Users/x/Out/".
                    s = s + stringtokenizer.nextToken() + System.getProperty("file.separator");
                    File levelFile;
                    if((levelFile = new File(s)).exists() && !levelFile.isDirectory())
                    {
                        JOptionPane.showMessageDialog(dialog, MessageFormat.format(opShuttleConfigBundle.getString("specify.another.location"), s), opShuttleConfigBundle.getString("save.folder.error"), 0);
                        return;
                    }
                    if(!levelFile.exists() && !levelFile.mkdir())
                    {
                        dialog.onsetSystem.writeLoggingMessage("saveFiles: Error creating " + dialog.saveFolder);
                        int choice = JOptionPane.showOptionDialog(dialog, MessageFormat.format(opShuttleConfigBundle.getString("specify.new.save.folder.or.cancel"), dialog.saveFolder, Brand.PRODUCT_NAME), opShuttleConfigBundle.getString("error.creating.folder"), 0, 0, null, new String[] {
                            opShuttleConfigBundle.getString("cancel"), opShuttleConfigBundle.getString("new.folder")
                        }, opShuttleConfigBundle.getString("new.directory"));
                        // Cancel (0) leaves the save panel; any other choice returns so the user
                        // can edit the folder.
                        if(choice == 0)
                            dialog.finishSaving(false);
                        return;
                    }
                }
            } else {
                dialog.onsetSystem.writeLoggingMessage("saveFiles: Successfully created " + dialog.saveFolder);
            }
        }

        // remember the chosen folder for the next readout
        String folder = dialog.saveFolder;
        // The proposal keeps shuttleRoot; an edited path keeps the text before the readout folder
        // name, or the whole path if absent.
        try
        {
            String root;
            if(folder.equals(dialog.saveDirectory))
            {
                root = dialog.shuttleRoot;
            } else {
                int index;
                if((index = folder.indexOf(dialog.readoutFolderName)) == -1)
                    root = folder;
                else
                    root = folder.substring(0, index);
            }
            String s = System.getProperty("file.separator");
            if(!root.endsWith(s))
                root = root + s;
            logger.debug("Saving SHUTTLE_ROOT as: " + root);
            // Both preferences are stored; a failure is only logged and saving goes on.
            dialog.parentFrame.getPreferences().put("shuttle_root", root);
            logger.debug("Saving DATA_DIRECTORY as: " + folder);
            dialog.parentFrame.getPreferences().put("data_directory", folder);
        }
        catch(Exception exception)
        {
            logger.error("Exception thrown when remembering the shuttle save directory: ", exception);
        }
        // Rebuilt from every field, checked or not, so the uniqueness checks see the user's edits.
        dialog.savedNames.clear();
        for(int i = 0; i < dialog.saveFileCount; i++)
            dialog.savedNames.add(((JTextField)dialog.saveComponents[3][i]).getText());

        // Existing files may stop the save before anything is renamed.
        if(!dialog.checkForExistingFiles(dialog.saveFolder))
            return;
        boolean success = true;
        int renamedCount = 0;
        String changes = "";
        int checkedCount = 0;
        OIO oio = new OIO(dialog.parentFrame.getOnsetSystem());
        for(int i = 0; i < dialog.saveFileCount; i++)
        {
            if(!((JCheckBox)dialog.saveComponents[0][i]).isSelected())
                continue;
            checkedCount++;
            String fileName = ((JTextField)dialog.saveComponents[3][i]).getText();
            // The row's own name is removed first so it does not collide with itself, then
            // reinserted at the same index.
            dialog.savedNames.remove(i);
            String uniqueName;
            if(!(uniqueName = dialog.uniqueFileName(i, fileName, dialog.saveFolder)).equals(fileName))
            {
                renamedCount++;
                if(fileName == null || fileName.length() == 0)
                    fileName = opShuttleConfigBundle.getString("blank");
                // changes is passed as {0}, so each rename appends to the accumulated text.
                changes = MessageFormat.format(opShuttleConfigBundle.getString("0.file.1.2.changed.to.3"), changes, new Integer(i + 1), fileName, uniqueName);
            }
            dialog.savedNames.add(i, uniqueName);
            File sourceFile;
            // A null source file is skipped and its bank is not marked.
            if((sourceFile = (File)dialog.sourceFiles.get(i)) == null)
                continue;
            File targetFile = new File(dialog.saveFolder + File.separator + uniqueName);
            try
            {
                // A false result is turned into an exception so the catch reports it.
                if(!oio.rename(targetFile, sourceFile))
                    throw new Exception();
                OShuttle.OShuttleBank oshuttlebank = (OShuttle.OShuttleBank)dialog.selectedBanks.get(i);
                dialog.shuttle.setBankReadOut(oshuttlebank);
                int index = -1;
                // The bank is found by identity to reach its row.
                for(int j = 0; j < dialog.banks.size(); j++)
                {
                    if(dialog.banks.get(j) == oshuttlebank)
                    {
                        index = j;
                        break;
                    }
                }
                if(index != -1)
                {
                    JLabel jlabel = (JLabel)dialog.bankComponents[1][index];
                    // With the delete box checked the bank is removed; otherwise its label shows
                    // the offloaded state for its type.
                    if(dialog.deleteWhenOffloadedBox.isSelected())
                    {
                        dialog.deleteBank(index);
                    } else
                    if(dialog.shuttleType == SHUTTLE_TYPE_SUPER)
                    {
                        jlabel.setText(" --- ");
                        jlabel.setForeground(Color.black);
                    } else {
                        jlabel.setText(offloadedText);
                        jlabel.setForeground(applicationColor);
                    }
                }
            }
            catch(Exception exception)
            {
                dialog.onsetSystem.writeLoggingMessage("saveFiles: Could not create file: " + sourceFile.getAbsolutePath());
                JOptionPane.showMessageDialog(dialog, MessageFormat.format(opShuttleConfigBundle.getString("0.1.to.2"), UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE), sourceFile.getAbsolutePath(), targetFile.getAbsolutePath()), UIMessageLibrary.getMessage(UIMessageLibrary.SHUTTLE_ERROR), 0);
                // A failed rename is reported and the loop moves on.
                success = false;
            }
        }

        dialog.shuttle.cleanUpFileCollection();
        // On U shuttles the shuttle-wide flag is set only when every bank is read out, with
        // keep-alive stopped around it.
        if(dialog.shuttleType == SHUTTLE_TYPE_SUPER)
        {
            boolean allReadout = true;
            for(ListIterator iterator = dialog.banks.listIterator(); iterator.hasNext();)
            {
                if(!((OShuttle.OShuttleBank)iterator.next()).hasBeenReadout())
                {
                    allReadout = false;
                    break;
                }
            }
            if(allReadout)
            {
                dialog.stopKeepAlive();
                dialog.shuttle.setBeenReadout();
                dialog.startKeepAlive();
            }
        }
        // The list is rebuilt from the shuttle, which also restarts keep-alive.
        dialog.displayShuttleBanks();
        // With nothing checked the save panel stays and saving stays true.
        if(checkedCount == 0)
        {
            JOptionPane.showMessageDialog(dialog, UIMessageLibrary.getMessage(UIMessageLibrary.NO_SHUTTLE_FILES_SELECTED), UIMessageLibrary.getMessage(UIMessageLibrary.SHUTTLE_ERROR), 1);
            return;
        }
        if(renamedCount > 0)
            JOptionPane.showMessageDialog(dialog, MessageFormat.format(opShuttleConfigBundle.getString("filenames.were.changed.to.0"), HOBOware.getHOBOExtension(), changes), Brand.PRODUCT_NAME, 1);
        // Success closes the save panel; otherwise the panel stays and only the close check runs.
        if(success)
        {
            dialog.finishSaving(true);
            return;
        }
        dialog.closeAfterSaveIfNeeded();
    }

    //*******************************************************************************************************
    //*
    //* Method: cancelSave(OpShuttleConfigDialog dialog, boolean flag)
    //* Purpose: Leaves the save panel without saving
    //*
    //*******************************************************************************************************
    static void cancelSave(OpShuttleConfigDialog dialog, boolean flag)
    {
        // The flag argument is ignored.
        dialog.finishSaving(false);
    }

    //*******************************************************************************************************
    //*
    //* Method: keepAlive(OpShuttleConfigDialog dialog)
    //* Purpose: Keeps the shuttle awake, updates the battery display and stops after an hour or on a low battery
    //*
    //*******************************************************************************************************
    static void keepAlive(OpShuttleConfigDialog dialog)
    {
        // A tick after the shuttle flag was cleared only logs.
        if(!dialog.shuttle.isKeepAliveActive())
        {
            dialog.parentFrame.getOnsetSystem().writeLoggingMessage("!!!!!! KEEP ALIVE CALLED, BUT THREAD NOT ACTIVE !!!!!!");
            return;
        }
        try
        {
            // After one hour keep-alive stops for good and a warning names the product.
            if(Calendar.getInstance().getTimeInMillis() - dialog.dialogOpenedMillis > MAX_KEEPALIVE)
            {
                dialog.stopKeepAlive();
                dialog.parentFrame.getOnsetSystem().writeLoggingMessage("1 hour elapsed, keepAlive stopping");
                String s = MessageFormat.format(opShuttleConfigBundle.getString("0.to.turn.off.the.shuttle"), Brand.PRODUCT_NAME);
                dialog.keepAliveDisabled = true;
                JOptionPane.showMessageDialog(dialog.parentFrame, s, opShuttleConfigBundle.getString("shuttle.timeout.re.enabled"), 2);
                return;
            }
            double batteryVoltage;
            // The read is synchronized on the dialog.
            synchronized(dialog)
            {
                batteryVoltage = dialog.shuttle.getBatteryVoltageLevel(null);
            }
            dialog.parentFrame.getOnsetSystem().writeLoggingMessage("Battery Voltage = " + batteryVoltage);
            // A voltage of 0 is treated as an unplugged shuttle and stops silently.
            if(batteryVoltage == 0.0D)
            {
                dialog.parentFrame.getOnsetSystem().writeLoggingMessage("Shuttle unplugged");
                dialog.stopKeepAlive();
                return;
            }

            // update the main battery status and voltage label
            String batteryStateString = "";
            Color batteryStateColor = Color.red.darker();
            // Same state-to-message mapping as initComponents, but using the fresh voltage.
            switch(dialog.shuttle.getBatteryState(batteryVoltage)) {
            case 2: // '\002'
                batteryStateString = opShuttleConfigBundle.getString("replace.low.battery");
                break;

            case 3: // '\003'
                batteryStateString = opShuttleConfigBundle.getString("replace.very.low.battery");
                break;

            case 4: // '\004'
                batteryStateString = opShuttleConfigBundle.getString("replace.bad.battery");
                break;
            }
            dialog.mainBatteryStateLabel.setText(batteryStateString);
            dialog.mainBatteryStateLabel.setForeground(batteryStateColor);
            DecimalFormat voltageFormat = new DecimalFormat((new OMVoltage_StdBattery()).getDisplayFormat(0));
            StatusDialog.setLEDLevel(dialog.mainLedLabels, batteryVoltage, 0, dialog.getToolkit(), dialog.shuttle, dialog.shuttle.getBatteryState());
            dialog.mainBatteryVoltageLabel.setText(MessageFormat.format(opShuttleConfigBundle.getString("0.1.volts"), dialog.mainLedLabels[0].getText(), voltageFormat.format(batteryVoltage)));
            dialog.mainLedLabels[0].setText("");
            dialog.repaint();
            // Below the shuttle's low-battery level keep-alive stops for good and a warning is
            // shown.
            if(batteryVoltage < dialog.shuttle.getLowBatteryVoltage())
            {
                dialog.stopKeepAlive();
                String timeText = OSwingUtilities.getDateFormat(3).format(Calendar.getInstance().getTime());
                dialog.parentFrame.getOnsetSystem().writeLoggingMessage("Keep Alive automatically stopped due to low battery! " + timeText);
                String message = opShuttleConfigBundle.getString("seek.a.battery.replacement");
                dialog.keepAliveDisabled = true;
                JOptionPane.showMessageDialog(dialog.parentFrame, message, opShuttleConfigBundle.getString("low.battery"), 2);
            }
        }
        catch(Exception exception)
        {
            dialog.parentFrame.getOnsetSystem().writeLoggingMessage("!!!!!! KEEP ALIVE COMMAND FAILED !!!!!!");
        }
    }

    static 
    {
        // Runs at class load, before any constructor reads the bundle or these strings.
        opShuttleConfigBundle = ResourceBundle.getBundle("Milebex/OpShuttleConfig");
        // Padding spaces are added here; they are part of the text compared against status labels.
        offloadedText = " " + opShuttleConfigBundle.getString("offloaded") + " ";
        notOffloadedText = " " + opShuttleConfigBundle.getString("not.offloaded") + " ";
        offloadCheckedText = opShuttleConfigBundle.getString("offload.checked");
        cancelOffloadText = opShuttleConfigBundle.getString("cancel.offload");
        finishedText = " " + opShuttleConfigBundle.getString("finished") + " ";
        emptyBankText = " " + opShuttleConfigBundle.getString("empty.bank") + " ";
        errorOnOffloadText = " " + opShuttleConfigBundle.getString("error.on.offload") + " ";
        new StringBuilder(" ").append(opShuttleConfigBundle.getString("corrupt.file")).append(" ");
        awaitingOffloadText = opShuttleConfigBundle.getString("awaiting.offload");
        applicationColor = Milebex.getApplicationColor();
        // Red darkened twice for rows not yet offloaded.
        offloadedWarningColor = Color.red.darker().darker();
        defaultRowLimit = 10;
    }
}
