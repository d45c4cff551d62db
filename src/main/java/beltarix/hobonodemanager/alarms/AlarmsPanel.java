/*
 * Builds a Swing panel with two tabs and a collapsible log below them: a sortable, filterable
 * table of sensor-level alarms, a fixed set of system alarms (missed connection, heartbeat, low
 * battery), and a table of alarm log entries. The constructor lays out and configures both tables;
 * setController and setParentContainer must then be called before dataToForm, which loads the
 * reference lists, log rows, sensor alarms and system alarms through the AlarmsController. User
 * actions either open an AlarmEditorDialog and read its result once setVisible returns, or start
 * helper threads that save through the controller and post table changes back with
 * SwingUtilities.invokeLater tasks. Most columns of a sensor row hold the Alarms object itself, so
 * renderers, comparators and row lookups all read the same shared object. After saves, static
 * notify methods ask the service's management object to recheck its alarm configuration and fire
 * AlarmChangeObject events through AlarmChangeObservable.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.view.Brand;

import BrinoRia.OnsetCEMBServer;

import com.quanora.cosmos.persistence.pojos.AlarmActionTypes;
import com.quanora.cosmos.persistence.pojos.AlarmActions;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.AlarmLogs;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.quanora.cosmos.persistence.sql.util.DateTimeHelper;

import beltarix.hobonodemanager.AlarmChangeObject;
import beltarix.hobonodemanager.AlarmChangeObject.ALARM_CHANGE_EVENTS;
import beltarix.hobonodemanager.AlarmChangeObservable;
import beltarix.hobonodemanager.DeploymentChangeObject;
import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.hobonodemanager.BeltarixManagerDialog;
import beltarix.hobonodemanager.alarms.renderers.AlarmLogTimeRenderer;
import beltarix.hobonodemanager.alarms.renderers.AlarmStateFilterRenderer;
import beltarix.hobonodemanager.alarms.renderers.NodeTypeListCellRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmCheckRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmDeviceLabelRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmEditRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmLabelRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmLimitRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmMeasTypeRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmModifierRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmRemoveRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmStateRenderer;
import beltarix.hobonodemanager.alarms.renderers.SensorAlarmToggleRenderer;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * The panel for BeltaRix alarms
 *
 */
public class AlarmsPanel extends JPanel {

    // Preferences --------------------------------------------------------------------------------
    protected static ResourceBundle resourceBundle = java.util.ResourceBundle.getBundle("Milebex/BeltarixManager"); // NOI18N
    // preferences key
    protected static Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    // Log4j
    protected static org.apache.logging.log4j.Logger logger = org.apache.logging.log4j.LogManager.getLogger(AlarmsPanel.class);
    // Data ---------------------------------------------------------------------------------------
    // shared list of sound files
    private static java.util.ArrayList soundFiles;
    // the height of each row in the table
    private static int rowHeight = 25;
    /**
     * Localized header strings built in the constructor. Their order matches the column constants
     * below, so a header's array index is also its model column index.
     */
    private String colHeaders[];
    /**
     * Typed as JFrame, but several handlers cast it to BeltarixManagerDialog (getTable,
     * getCurrentDep, sensorWithMeasurementExists), so it has to be filled through
     * setParentContainer. It is also the owner of every editor dialog and progress panel started
     * here.
     */
    public JFrame parentContainer;
    /**
     * Has to be set with setController before dataToForm, which calls index on it straight away.
     * Every database read and write in this panel goes through it.
     */
    AlarmsController controller;
    // system alarms
    Alarms heartbeatAlarm;
    /**
     * The missed-connection system alarm shown on the system tab. updateAlarmDisplay sets it, and
     * it is replaced after each edit or save because controller.update returns the saved object.
     */
    Alarms missingAlarm;
    /**
     * The battery system alarms, which share one row on the system tab. The first element supplies
     * the threshold and node type shown there, while enable, edit and reset apply to every element
     * of the list.
     */
    List batteryAlarms;
    /**
     * Both observers are created in the constructor with this panel and exposed only through
     * getters, so whatever registers them has to call getAlarmsObserver and getNewDeviceObserver.
     */
    private AlarmEventObserver alarmsObserver;
    private DeploymentChangeObserverNewDevice newDeviceObserver;
    // lock passed to the alarm editor dialogs for saving alarms
    Object saveLock = new Object();
    // reference data
    private static List alarmTypes;
    /**
     * Static reference lists loaded by dataToForm. validateDefaultActions and dataToAlarmAction
     * search alarmActionTypes by key, so both need dataToForm to have run at least once.
     */
    private static List alarmActionTypes;
    private static List alarmConditionModifiers;
    // mouse tracking
    public static int mouseInRow;
    /**
     * Public and static, so one pair of values is shared by every instance of the panel. Nothing
     * in this class writes them.
     */
    public static int mouseInColumn;
    // max alarm log limit per alarm for dislay
    public static final int PER_ALARM_LOG_LIMIT = 50;
    /**
     * Holds one icon per state: 0 tripped, 1 untripped, 2 inactive. The static block fills it
     * once, and getIcon maps a state to these entries so every renderer and label reuses the same
     * scaled images.
     */
    private static Icon[] stateIcons = new Icon[3];

    // resourcebundle used by the beltarix dialog
    protected static ResourceBundle hobonodedialogBundle = java.util.ResourceBundle.getBundle("Milebex/BeltarixManager"); // NOI18N

    // system alarm types
    public static final int HEARTBEAT = 0;
    /**
     * Public codes for the two timed system alarms. No code in this class reads them;
     * updateAlarmDisplay tells the alarms apart with isHeartbeat and isMissing instead.
     */
    public static final int MISSED_CONNECTION = 1;
    // sensor alarm table columns
    public static final int CHECK_COL = 0;
    /**
     * Sensor table columns as model indices. addAlarmRow, updateObjectsInTable, the renderer setup
     * and the header array all rely on this order, so it must change in all of them together.
     */
    public static final int STATUS_COL = 1;
    public static final int DEVICE_LABEL_COL = 2;
    public static final int LABEL_COL = 3;
    public static final int MEASUREMENT_COL = 4;
    public static final int MODIFIER_COL = 5;
    public static final int LIMITS_COL = 6;
    public static final int ON_OFF_COL = 7;
    public static final int EDIT_COL = 8;
    public static final int REMOVE_COL = 9;
    // alarm log table columns
    public static final int TIME_COL = 0;
    /**
     * Log table model indices. DELETE_COL holds the AlarmLogs object itself, which
     * alarmLogsToForm, deleteAlarmLogsOnAlarm and the click handler read back to identify the
     * entry.
     */
    public static final int REASON_COL = 1;
    public static final int DELETE_COL = 2;

    static {
        // Static initializers run in textual order, so logger already exists when createIcon runs
        // here. If an image fails to load, createIcon returns null and that slot stays empty.
        stateIcons[0] = createIcon(ALARM_STATE.TRIPPED);
        stateIcons[1] = createIcon(ALARM_STATE.UNTRIPPED);
        stateIcons[2] = createIcon(ALARM_STATE.INACTIVE);
    }

    /**
     * Constructor
     */
    public AlarmsPanel() {

        // initComponents has to come first, because every statement below works on components it
        // creates.
        initComponents();

        // set up image buttons
        selectAllButton.setBorderPainted(false);
        // Removing the border, focus ring, fill and opacity lets these buttons and check boxes
        // draw only their icon and text over the panel background.
        selectAllButton.setFocusPainted(false);
        selectAllButton.setContentAreaFilled(false);
        selectAllButton.setOpaque(false);
        selectNoneButton.setBorderPainted(false);
        selectNoneButton.setFocusPainted(false);
        selectNoneButton.setContentAreaFilled(false);
        selectNoneButton.setOpaque(false);
        removeButton.setBorderPainted(false);
        removeButton.setFocusPainted(false);
        removeButton.setContentAreaFilled(false);
        removeButton.setOpaque(false);
        copyButton.setBorderPainted(false);
        copyButton.setFocusPainted(false);
        copyButton.setContentAreaFilled(false);
        copyButton.setOpaque(false);
        moreActionsButton.setBorderPainted(false);
        moreActionsButton.setFocusPainted(false);
        moreActionsButton.setContentAreaFilled(false);
        moreActionsButton.setOpaque(false);
        toggleLogButton.setBorderPainted(false);
        toggleLogButton.setFocusPainted(false);
        toggleLogButton.setContentAreaFilled(false);
        toggleLogButton.setOpaque(false);
        editMissedConnectionButton.setBorderPainted(false);
        editMissedConnectionButton.setFocusPainted(false);
        editMissedConnectionButton.setContentAreaFilled(false);
        editMissedConnectionButton.setOpaque(false);
        editHeartbeatButton.setBorderPainted(false);
        editHeartbeatButton.setFocusPainted(false);
        editHeartbeatButton.setContentAreaFilled(false);
        editHeartbeatButton.setOpaque(false);
        missingEnableCheck.setBorderPainted(false);
        missingEnableCheck.setFocusPainted(false);
        missingEnableCheck.setContentAreaFilled(false);
        missingEnableCheck.setOpaque(false);
        heartbeatEnableCheck.setBorderPainted(false);
        heartbeatEnableCheck.setFocusPainted(false);
        heartbeatEnableCheck.setContentAreaFilled(false);
        heartbeatEnableCheck.setOpaque(false);
        batteryEnableCheck.setBorderPainted(false);
        batteryEnableCheck.setFocusPainted(false);
        batteryEnableCheck.setContentAreaFilled(false);
        batteryEnableCheck.setOpaque(false);
        editBatteryButton.setBorderPainted(false);
        editBatteryButton.setFocusPainted(false);
        editBatteryButton.setContentAreaFilled(false);
        editBatteryButton.setOpaque(false);
        // Both strings take the brand name as a MessageFormat argument. initComponents set them
        // from the raw bundle text without substitution, so they are formatted again here.
        addAlarmButton.setToolTipText(java.text.MessageFormat.format(resourceBundle.getString("AlarmsPanel.buttonAddAlarm.toolTipText"), new java.lang.Object[]{Brand.HNM_NAME}));
        copyToSelectedMenuItem.setText(java.text.MessageFormat.format(resourceBundle.getString("AlarmsPanel.menuItemCopyToSelected.text"), new java.lang.Object[]{Brand.HNM_NAME}));

        // resize the sensor select buttons panel
        int buttonBarWidth = 0;
        // The bar width is the sum of each button's preferred width plus 8 px, and the separator's
        // width plus 4 px. For example, five 60 px buttons and a 2 px separator give 5 × 68 + 6 =
        // 346 px.
        buttonBarWidth += selectAllButton.getPreferredSize().width + 8;
        buttonBarWidth += selectNoneButton.getPreferredSize().width + 8;
        buttonBarWidth += buttonSeparator.getPreferredSize().width + 4;
        buttonBarWidth += removeButton.getPreferredSize().width + 8;
        buttonBarWidth += copyButton.getPreferredSize().width + 8;
        buttonBarWidth += moreActionsButton.getPreferredSize().width + 8;
        // Setting preferred, current, minimum and maximum size to the same value stops
        // GridBagLayout from stretching or squeezing the button bar.
        sensorButtonBar.setPreferredSize(new Dimension(buttonBarWidth, sensorButtonBar.getPreferredSize().height));
        sensorButtonBar.setSize(sensorButtonBar.getPreferredSize());
        sensorButtonBar.setMinimumSize(sensorButtonBar.getPreferredSize());
        sensorButtonBar.setMaximumSize(sensorButtonBar.getPreferredSize());

        // size the edit buttons so they are all the same size
        // check boxes
        double valueHeaderLabelWidth = valueHeaderLabel.getPreferredSize().getWidth();
        double missingEnableCheckWidth = missingEnableCheck.getPreferredSize().getWidth();

        // The value header and all three enable check boxes take the larger of the header's and
        // the check box's preferred widths. For example, a 40 px header and a 35 px check give 40
        // px for all four, so the system rows line up under the header.
        missingEnableCheck.setPreferredSize(new Dimension((int) Math.max(valueHeaderLabelWidth, missingEnableCheckWidth),
                (int) missingEnableCheck.getPreferredSize().getHeight()));
        heartbeatEnableCheck.setPreferredSize(new Dimension((int) Math.max(valueHeaderLabelWidth, missingEnableCheckWidth),
                (int) heartbeatEnableCheck.getPreferredSize().getHeight()));
        batteryEnableCheck.setPreferredSize(new Dimension((int) Math.max(valueHeaderLabelWidth, missingEnableCheckWidth),
                (int) batteryEnableCheck.getPreferredSize().getHeight()));
        valueHeaderLabel.setPreferredSize(new Dimension((int) Math.max(valueHeaderLabelWidth, missingEnableCheckWidth),
                (int) valueHeaderLabel.getPreferredSize().getHeight()));
        // edit buttons
        double statusHeaderLabelWidth = statusHeaderLabel.getPreferredSize().getWidth();
        double editMissedConnectionButtonWidth = editMissedConnectionButton.getPreferredSize().getWidth();

        // Same equalizing for the status header and the three edit buttons: each takes max(status
        // header width, edit button width), so the edit column lines up across the missing,
        // heartbeat and battery rows.
        editMissedConnectionButton.setPreferredSize(new Dimension((int) Math.max(statusHeaderLabelWidth, editMissedConnectionButtonWidth),
                (int) editMissedConnectionButton.getPreferredSize().getHeight()));
        editHeartbeatButton.setPreferredSize(new Dimension((int) Math.max(statusHeaderLabelWidth, editMissedConnectionButtonWidth),
                (int) editHeartbeatButton.getPreferredSize().getHeight()));
        editBatteryButton.setPreferredSize(new Dimension((int) Math.max(statusHeaderLabelWidth, editMissedConnectionButtonWidth),
                (int) editBatteryButton.getPreferredSize().getHeight()));
        statusHeaderLabel.setPreferredSize(new Dimension((int) Math.max(statusHeaderLabelWidth, editMissedConnectionButtonWidth),
                (int) statusHeaderLabel.getPreferredSize().getHeight()));

        // Set up sensor panel table columns -------------------------------------------------------
        // Set up table column headers
        colHeaders = new String[]{resourceBundle.getString("select"),
                    resourceBundle.getString("status"),
                    resourceBundle.getString("label.device"),
                    resourceBundle.getString("label.sensor"),
                    resourceBundle.getString("meas.type"),
                    resourceBundle.getString("direction"),
                    resourceBundle.getString("limit.s"),
                    resourceBundle.getString("AlarmsPanel.menuItemEnable.text"),
                    resourceBundle.getString("AlarmsPanel.label4.text"),
                    resourceBundle.getString("AlarmsPanel.buttonRemove.text")};
        ((javax.swing.table.DefaultTableModel) sensorTable.getModel()).setColumnIdentifiers(colHeaders);

        // set up log panel table columns
        String logColHeaders[] = new String[]{resourceBundle.getString("time"),
                    resourceBundle.getString("reason"),
                    resourceBundle.getString("AlarmsPanel.buttonRemove.text")};
        ((javax.swing.table.DefaultTableModel) alarmLogTable.getModel()).setColumnIdentifiers(logColHeaders);

        // set up renderers, widths and sorting
        sensorTable.setHighlighters(HighlighterFactory.createSimpleStriping());
        // Both tables get alternating row stripes. The headers set on the models just above
        // replace the placeholder names given in initComponents.
        alarmLogTable.setHighlighters(HighlighterFactory.createSimpleStriping());

        // checkbox column used for alarm selection
        sensorTable.getColumnModel().getColumn(CHECK_COL).sizeWidthToFit();
        // make this column can't be sorted
        sensorTable.getColumnExt(CHECK_COL).setSortable(false);
        // The check column cannot be sorted, because its cells are Alarms objects whose only
        // meaningful value is the transient checked flag.
        final SensorAlarmCheckRenderer checkRenderer = new SensorAlarmCheckRenderer();
        sensorTable.getColumnModel().getColumn(CHECK_COL).setCellRenderer(checkRenderer);

        // state column shows the alarm state
        SensorAlarmStateRenderer stateRenderer = new SensorAlarmStateRenderer();
        // This renderer is also registered as the STATUS_COL comparator further down, so sorting
        // and display use the same idea of state order.
        sensorTable.getColumnModel().getColumn(STATUS_COL).setCellRenderer(stateRenderer);

        // device label column shows the device label
        sensorTable.getColumnModel().getColumn(DEVICE_LABEL_COL).setCellRenderer(new SensorAlarmDeviceLabelRenderer());

        // sensor label column shows the sensor measurement and label
        SensorAlarmLabelRenderer sensorLabelRenderer = new SensorAlarmLabelRenderer();
        sensorTable.getColumnModel().getColumn(LABEL_COL).setCellRenderer(sensorLabelRenderer);

        // measurement type column shows the measurement type of the sensor
        sensorTable.getColumnModel().getColumn(MEASUREMENT_COL).setCellRenderer(new SensorAlarmMeasTypeRenderer());

        // modifier column shows the modifier for the sensor alarm
        SensorAlarmModifierRenderer modifierRenderer = new SensorAlarmModifierRenderer();
        sensorTable.getColumnModel().getColumn(MODIFIER_COL).setCellRenderer(modifierRenderer);

        // limit column shows the set limits
        SensorAlarmLimitRenderer alarmLimitRenderer = new SensorAlarmLimitRenderer(prefs);
        // The limit renderer gets the preferences node, so how limits are formatted depends on the
        // stored user preferences. It is also used as the comparator for the limits column.
        sensorTable.getColumnModel().getColumn(LIMITS_COL).setCellRenderer(alarmLimitRenderer);

        // enable alarm column is a toggle button
        SensorAlarmToggleRenderer alarmToggleRenderer = new SensorAlarmToggleRenderer();
        // sizeWidthToFit is overridden later by the fixed preferred and maximum widths computed
        // from the header text.
        sensorTable.getColumnModel().getColumn(ON_OFF_COL).sizeWidthToFit();
        sensorTable.getColumnModel().getColumn(ON_OFF_COL).setCellRenderer(alarmToggleRenderer);

        // edit alarm column is a button
        sensorTable.getColumnExt(EDIT_COL).setSortable(false);
        // The edit and remove columns only host button-like renderers, so they are not sortable.
        // Clicks on them are interpreted in sensorTableMouseClicked, not by cell editors.
        sensorTable.getColumnModel().getColumn(EDIT_COL).setCellRenderer(new SensorAlarmEditRenderer());
        sensorTable.getColumnModel().getColumn(EDIT_COL).sizeWidthToFit();

        // remove alarm column is a button
        sensorTable.getColumnExt(REMOVE_COL).setSortable(false);
        sensorTable.getColumnModel().getColumn(REMOVE_COL).setCellRenderer(new SensorAlarmRemoveRenderer());
        sensorTable.getColumnModel().getColumn(REMOVE_COL).sizeWidthToFit();

        // set sort comparators
        sensorTable.getColumnExt(STATUS_COL).setComparator(stateRenderer);
        // These columns hold the whole Alarms object, so the default comparison would not order
        // them meaningfully. Each renderer doubles as a Comparator that sorts on the value it
        // displays.
        sensorTable.getColumnExt(LIMITS_COL).setComparator(alarmLimitRenderer);
        sensorTable.getColumnExt(MODIFIER_COL).setComparator(modifierRenderer);
        sensorTable.getColumnExt(ON_OFF_COL).setComparator(alarmToggleRenderer);
        sensorTable.getColumnExt(LABEL_COL).setComparator(sensorLabelRenderer);

        // Set up log panel table renderers --------------------------------------------------------
        alarmLogTable.getColumnModel().getColumn(TIME_COL).setCellRenderer(new AlarmLogTimeRenderer());
        // remove entry column is a button
        alarmLogTable.getColumnExt(DELETE_COL).setSortable(false);
        // The log delete column reuses the sensor table's remove renderer, so both tables show the
        // same delete control.
        alarmLogTable.getColumnModel().getColumn(DELETE_COL).setCellRenderer(new SensorAlarmRemoveRenderer());


        // Fix column widths -----------------------------------------------------------------------
        TableColumnModel columnModel = sensorTable.getColumnModel();
        // Each narrow control column is as wide as its header text plus 30 px, and that width is
        // also its maximum so it never grows. For example, a 40 px header gives a 70 px column.
        int width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(CHECK_COL)) + 30;
        columnModel.getColumn(CHECK_COL).setPreferredWidth(width);
        columnModel.getColumn(CHECK_COL).setMaxWidth(width);

        // The status column gets another 10 px on top of the usual padding, for example 50 px of
        // header text gives 90 px.
        width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(STATUS_COL)) + 30 + 10;
        columnModel.getColumn(STATUS_COL).setPreferredWidth(width);
        columnModel.getColumn(STATUS_COL).setMaxWidth(width);

        width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(ON_OFF_COL)) + 30;
        columnModel.getColumn(ON_OFF_COL).setPreferredWidth(width);
        columnModel.getColumn(ON_OFF_COL).setMaxWidth(width);

        width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(EDIT_COL)) + 30;
        columnModel.getColumn(EDIT_COL).setPreferredWidth(width);
        columnModel.getColumn(EDIT_COL).setMaxWidth(width);

        width = sensorTable.getFontMetrics(sensorTable.getFont()).stringWidth(sensorTable.getModel().getColumnName(REMOVE_COL)) + 30;
        columnModel.getColumn(REMOVE_COL).setPreferredWidth(width);
        columnModel.getColumn(REMOVE_COL).setMaxWidth(width);

        columnModel = alarmLogTable.getColumnModel();
        // Same header-plus-30 px rule for the log table's delete column.
        width = alarmLogTable.getFontMetrics(alarmLogTable.getFont()).stringWidth(alarmLogTable.getModel().getColumnName(DELETE_COL)) + 30;
        columnModel.getColumn(DELETE_COL).setPreferredWidth(width);
        columnModel.getColumn(DELETE_COL).setMaxWidth(width);


        // Other table stuff -----------------------------------------------------------------------

        // Set table color
        sensorTable.setGridColor(Color.white);
        // Pre-sort the table by status
        TableRowSorter tableSorter = new TableRowSorter(sensorTable.getModel());
        // Replaces the table's sorter with a plain TableRowSorter pre-sorted ascending on model
        // column 1 (STATUS_COL). applyFilters later casts the row sorter back to TableRowSorter,
        // so this must stay a TableRowSorter.
        ArrayList sortKeys = new ArrayList();
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        tableSorter.setSortKeys(sortKeys);
        sensorTable.setRowSorter(tableSorter);

        // Log panel

        // Set table color
        alarmLogTable.setGridColor(Color.white);
        // Set row height
        alarmLogTable.setRowHeight(rowHeight);

        // Set Font Size to Match HOBOware App setting
        float fontSize = BeltarixUtilities.FONT_SIZE;
        // The log table font follows the shared size constant in BeltarixUtilities, while the
        // sensor table keeps the fixed font set in initComponents.
        alarmLogTable.setFont(alarmLogTable.getFont().deriveFont(fontSize));
        // Pre-sort the table by time (descending)
        TableRowSorter logTableSorter = new TableRowSorter(alarmLogTable.getModel());
        // Column 0 is TIME_COL, and its cells are Calendar objects, so a descending sort puts the
        // newest log entries first.
        ArrayList timeSortKeys = new ArrayList();
        timeSortKeys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
        logTableSorter.setSortKeys(timeSortKeys);
        alarmLogTable.setRowSorter(logTableSorter);

        // Add mouse listeners to the tables
        sensorTable.addMouseListener(new AlarmsPanelClickListener(this));
        // Each listener and tracker receives this panel, so it can call back into the panel's
        // methods.
        sensorTable.addMouseMotionListener(new AlarmsTableMouseTracker(this));
        alarmLogTable.addMouseListener(new AlarmsPanelDoubleClickListener(this));
        alarmLogTable.addMouseMotionListener(new AlarmLogTableMouseTracker(this));


        // OBSERVERS -------------------------------------------------------------------------------
        // add observer for changes in alarms
        alarmsObserver = new AlarmEventObserver(this, this);
        // observer for newly discovered devices
        newDeviceObserver = new DeploymentChangeObserverNewDevice(this);

    }

    public String[] getColHeaders() {
        return colHeaders;
    }

    public JXTable getSensorTable() {
        return sensorTable;
    }

    /**
     * The sound file list is static, so it is shared by every instance. It stays null until
     * setSoundFilesInstance is called.
     */
    public static java.util.ArrayList getSoundFilesInstance() {
        return soundFiles;
    }

    public static void setSoundFilesInstance(java.util.ArrayList soundFilesInstance) {
        soundFiles = soundFilesInstance;
    }

    /**
     * The parameter is the concrete dialog type even though the field is a JFrame. The casts
     * elsewhere rely on this setter being the only way the field is filled.
     */
    public void setParentContainer(BeltarixManagerDialog container) {
        this.parentContainer = container;
    }

    public static org.apache.logging.log4j.Logger getLogger() {
        return logger;
    }

    public AlarmsController getController() {
        return controller;
    }

    public void setController(AlarmsController controller) {
        this.controller = controller;
    }

    public AlarmEventObserver getAlarmsObserver() {
        return alarmsObserver;
    }

    public DeploymentChangeObserverNewDevice getNewDeviceObserver() {
        return newDeviceObserver;
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    public JButton getEditMissedConnectionButton() {
        return editMissedConnectionButton;
    }

    public JButton getEditHeartbeatButton() {
        return editHeartbeatButton;
    }

    public JComboBox getComboBoxAlarmStates() {
        return comboBoxAlarmStates;
    }

    public JComboBox getComboBoxMeasurements() {
        return comboBoxMeasurements;
    }

    public JComboBox getComboBoxDevices() {
        return comboBoxDevices;
    }

    public JButton getButtonAddAlarm() {
        return addAlarmButton;
    }

    public static List getAlarmActionTypes() {
        return alarmActionTypes;
    }

    public static List getAlarmConditionModifiers() {
        return alarmConditionModifiers;
    }

    public static List getAlarmTypes() {
        return alarmTypes;
    }

    /**
     * Reports the current visibility, which only toggleLogVisibility changes.
     */
    public boolean isAlarmLogVisible() {
        return alarmLogPanel.isVisible();
    }

    public JLabel getLabelMissingValue() {
        return missingValueLabel;
    }

    /**
     * The same lock object is passed to every AlarmEditorDialog this panel opens, so saves from
     * different editors can synchronize on one monitor.
     */
    public Object getSaveLockObject() {
        return saveLock;
    }

    /**
     * Initialize GUI components with appropriate data
     */
    public void dataToForm() {

        // load alarm reference data
        alarmTypes = DatabaseUtilities.getAlarmTypes();
        // The three lists are static, so each call to dataToForm replaces them for every instance
        // of the panel.
        alarmActionTypes = DatabaseUtilities.getAlarmActionTypes();
        alarmConditionModifiers = DatabaseUtilities.getAlarmConditionModifiers();

        // populate alarm logs table for this deployment
        alarmLogsToForm(null);

        // decide if the alarm log panel should be visible based on the stored preference
        boolean prefsLogVisible = prefs.getBoolean("beltarix_alarm_log_state", PreferencesDialog.bBELTARIX_ALARM_LOG_STATE);
        if (alarmLogPanel.isVisible() != prefsLogVisible) {
            toggleLogVisibility();
        }

        // populate sensor alarm table from database
        HashMap pairs = new HashMap();
        // A map whose "sensor" key is TRUE asks controller.index for sensor-level alarms. The same
        // map is cleared and reused further down with the "system" key.
        pairs.put("sensor", Boolean.TRUE); // sensor level alarms only
        List alarms = controller.index(pairs);
        // add sensor alarms to the table
        if (alarms != null && !alarms.isEmpty()) {
            // Each loaded alarm is appended as a new row. The table is not cleared first, so this
            // relies on dataToForm running against an empty table.
            for (Object obj : alarms) {
                Alarms alarm = (Alarms) obj;
                addAlarmRow(alarm);
            }
        }
        // select all button enabled only if the table has rows
        updateSelectionButtons();
        // Select all and select none depend only on whether rows exist, while
        // updateSelectionButtons enables remove, copy and more actions only when at least one
        // alarm is checked.
        selectAllButton.setEnabled(sensorTable.getRowCount() > 0);
        selectNoneButton.setEnabled(sensorTable.getRowCount() > 0);

        // set up the filter dropdowns for these alarms
        // alarm status filter uses a renderer
        comboBoxAlarmStates.setRenderer(new AlarmStateFilterRenderer());
        // alarm status options
        DefaultComboBoxModel statusModel = (DefaultComboBoxModel) comboBoxAlarmStates.getModel();
        // The combo model gets the localized "all" string followed by three ALARM_STATE values.
        // applyFilters treats the "all" string as a wildcard and casts every other item to
        // ALARM_STATE. Elements are appended, not replaced.
        statusModel.addElement(resourceBundle.getString("all"));
        statusModel.addElement(ALARM_STATE.TRIPPED);
        statusModel.addElement(ALARM_STATE.UNTRIPPED);
        statusModel.addElement(ALARM_STATE.INACTIVE);
        // refreshSensorAlarms, called next, receives the already-loaded list, so no second query
        // is made. A null first argument would make it query the database again.
        comboBoxAlarmStates.setSelectedIndex(0);

        // re-populate the dynamic filters (measurement type and device dropdowns)
        refreshSensorAlarms(alarms, null, null);

        // populate system alarms (including battery alarms if they exist)
        pairs.clear();
        pairs.put("system", Boolean.TRUE); // system level alarms
        // System alarms are loaded with the "system" key. The loop below sits in a try block, so
        // an exception part way through skips the remaining alarms and only prints a stack trace.
        List systemAlarms = controller.index(pairs);

        // refresh the battery system alarm
        List batteryAlarms = new ArrayList();
        // The local list shadows the batteryAlarms field. refreshBatteryAlarm copies it into the
        // field.
        try {
            for (Object obj : systemAlarms) {
                Alarms alarm = (Alarms) obj;

                // Heartbeat and missing alarms go straight to their labels. Every other system
                // alarm is collected as a battery alarm.
                if (alarm.getAlarmTypeId().isHeartbeat() || alarm.getAlarmTypeId().isMissing()) {
                    updateAlarmDisplay(alarm);
                } else {
                    batteryAlarms.add(alarm);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With no battery alarms, the whole battery row is hidden rather than shown empty.
        if (batteryAlarms.size() > 0) {
            logger.info("Found " + batteryAlarms.size() + " battery alarms");
            refreshBatteryAlarm(batteryAlarms);
        } else {
            batteryPanel.setVisible(false);
        }

        // ensure the add alarm button is enabled if a sensor with a measurement exists
        addAlarmButton.setEnabled(((BeltarixManagerDialog) parentContainer).sensorWithMeasurementExists());
        logger.debug("ADD SENSOR ALARM BUTTON enabled: " + addAlarmButton.isEnabled() + " from data to form");
        // only available if a default action is defined
        String defaultAction1 = prefs.get("beltarix_default_action1", PreferencesDialog.strBELTARIX_DEFAULT_ACTION1);
        // Only the first default-action preference is checked here. A null or empty value disables
        // "apply default actions", even if the second or third slot is set.
        applyDefaultActionsMenuItem.setEnabled(defaultAction1 != null && !defaultAction1.isEmpty());
    }

    /**
     * Add an Alarm to a SensorInstance and to the table
     *
     * @param sensor the sensor for the new alarm, or null
     */
    public void addAlarm(DeploymentDeviceSensors sensor) {

        // check if the UI is blocked
        if (BeltarixUtilities.isBlocked()) {
            // The shared blocked flag means another operation owns the UI. The method returns
            // before any alarm is created.
            logger.info("Blocked, returning from buttonAddAlarmActionPerformed.");
            return;
        }

        // create a new alarm (dont' bother saving it yet)
        Alarms newAlarm = controller.create();

        // if a sensor is given, set the sensor for this new alarm
        if (sensor != null) {
            // The sensor and its device are set together, so the editor opens on the chosen sensor
            // and the alarm's device matches that sensor's device.
            newAlarm.getAlarmCondition().setDeploymentDeviceSensorId(sensor);
            newAlarm.setDeploymentDeviceId(sensor.getDeploymentDeviceId());
            logger.info("Add alarm for selected sensor: " + sensor.getSensorId().getFullSensorSerialNumber());
        }

        // open alarm editor dialog
        AlarmEditorDialog addDialog = new AlarmEditorDialog(parentContainer, newAlarm, null, controller, resourceBundle.getString("AlarmsPanel.buttonAddAlarm.text"), saveLock);
        addDialog.setLocationRelativeTo(parentContainer);
        addDialog.setVisible(true);

        // if dialog is OK'd, add the new alarm to the table
        if (!addDialog.isCancelled()) {
            // The one-element list feeds refreshSensorAlarms' "added" argument. Because the base
            // list passed there is null, it reloads from the database and also appends this alarm,
            // so the new device and measurement type appear in the filters.
            Alarms alarm = addDialog.getAlarm();

            // add alarm row to table
            List list = new ArrayList();
            list.add(alarm);
            addAlarmRow(addDialog.getAlarm());
            // make sure selection buttons are enabled
            selectAllButton.setEnabled(sensorTable.getRowCount() > 0);
            selectNoneButton.setEnabled(sensorTable.getRowCount() > 0);
            // re-populate the dynamic filters
            refreshSensorAlarms(null, list, null);

            // notify the server of the new added alarm (checkAlarmConfigOnNode)
            Thread thread = new Thread(new NotifyAlarmCreatedThread(this, alarm));
            // The server is notified on a separate thread, so the event thread is not held up by
            // the call to the management object.
            thread.start();
        }
    }

    /**
     * Refresh the alarm logs table for the current deployment
     *
     * @param alarm
     */
    public void alarmLogsToForm(Alarms alarm) {

        // if alarm is null refresh all alarms
        logger.debug("Refreshing the alarm logs table for alarm " + (alarm != null ? alarm.getId() : null));
        // A null alarm means a full reload from the database. A non-null alarm replaces only that
        // alarm's rows, using the log list held in the alarm itself.
        boolean refreshAll = (alarm == null);

        // get alarm logs for this alarm (or all)
        List alarmLogs;
        if (refreshAll) {
            logger.debug("Getting all alarm logs from database");
            // The full reload reads every alarm log the controller returns for the current
            // deployment.
            alarmLogs = controller.indexAlarmLogs();
            logger.debug("Back from getting all alarm logs from database");
        } else {
            logger.debug("Grab alarm logs from this alarm");
            // use alarm log set in alarm
            alarmLogs = alarm.getAlarmLogs();
            // The alarm's own log list is sorted in place, because the copy loop below walks from
            // the end of the list and must meet the entries in comparator order.
            logger.debug("Done grabbing alarm logs from this alarm");

            // sort the alarm logs on time
            Collections.sort(alarmLogs, new AlarmLogTimeComparator(this));
            logger.debug("Done ordering alarm logs on createdAt");
        }

        // toggle the log panel when there are no logs at all
        if (refreshAll && (alarmLogs == null || alarmLogs.isEmpty())) {
            // On a full reload with no logs, the visibility is flipped, whatever it was.
            // dataToForm then compares the result with the stored preference.
            toggleLogVisibility();
        }

        // remove all rows from table
        int rowCount = alarmLogTable.getRowCount();
        logger.debug("Start removing alarm log table entries");
        // Removing row 0 repeatedly, rowCount times, empties the model no matter how the view is
        // sorted.
        if (refreshAll) {
            for (int i = 0; i < rowCount; i++) {
                ((DefaultTableModel) alarmLogTable.getModel()).removeRow(0);
            }
        } else { // just for this alarm
            // then only remove rows for this alarm
            int realRowCount = rowCount;
            // Shrinking realRowCount and stepping i back keeps the index on the row that moved up.
            // For rows [A, B, A] when refreshing A: i=0 removes A and i returns to 0; B stays at
            // row 0; i=1 removes the second A; the count drops to 1 and the loop ends.
            for (int i = 0; i < realRowCount; i++) {
                // rows are shifting up as they disappear from this alarm so this shuffles the contents up
                AlarmLogs al = (AlarmLogs) ((DefaultTableModel) alarmLogTable.getModel()).getValueAt(i, DELETE_COL);
                if (al.getAlarmId().getId().intValue() == alarm.getId().intValue()) {
                    ((DefaultTableModel) alarmLogTable.getModel()).removeRow(i);
                    i--;
                    realRowCount--;
                }
            }
        }
        logger.debug("Done removing alarm log table entries");

        // add all alarm logs back into the table
        logger.debug("Start repopulating alarm logs table");

        int numLogsAdded = 0;
        // The walk starts at the last element and runs min(size, 50) times. For 80 logs it reads
        // indices 79 down to 30. Inactive entries still use up one of those iterations, so fewer
        // than 50 rows may appear.
        int startIndex = alarmLogs == null ? -1 : alarmLogs.size() - 1;
        int stopIndex = alarmLogs == null ? 0 : Math.min(alarmLogs.size(), PER_ALARM_LOG_LIMIT);
        // add alarm log rows to table
        if (alarmLogs != null && alarmLogs.size() > 0) {
            for (int i = 0; i < stopIndex; i++) {
                try {
                    AlarmLogs log = (AlarmLogs) alarmLogs.get(startIndex--);
                    // An isActive value of 0 marks a log that was deleted. It is skipped, not
                    // shown.
                    if (log.getIsActive().intValue() > 0) {
                        addLogRow(log);
                        numLogsAdded++;
                    }  // otherwise, it was deleted so don't add it to the table
                } catch (Exception ex) {
                    // A bad entry is logged and skipped, and the loop goes on with the next index.
                    logger.error("Exception adding alarm logs to table - " + ex.getMessage());
                    OSwingUtilities.printStackTrace(ex, logger);
                }
            }
            logger.debug(numLogsAdded + " logs displayed for this alarm");
        }
        logger.debug("Done repopulating alarm logs table");

        // show the log panel if logs were added, otherwise just resize it
        if (rowCount < alarmLogTable.getRowCount() && !alarmLogPanel.isVisible()) {
            toggleLogVisibility();
        } else {
            resizeAlarmLogPanel();
        }

        // update clear log button
        clearLogButton.setEnabled(alarmLogTable.getRowCount() > 0);

        logger.debug("Done with alarmLogsToForm method");
    }

    /*
     * Resize the alarm log panel in accordance with its current state
     */

    final void resizeAlarmLogPanel() {

        // show 3 extra rows in the log
        int rows = alarmLogTable.getRowCount();
        // Height is (rows, at least 1, plus 3) × 25 px, capped at a quarter of this panel's
        // height. For example, 10 rows give 325 px, cut to 250 px in a 1000 px panel. An empty log
        // asks for 4 × 25 = 100 px.
        if (rows == 0) {
            rows++; // default height
        }
        rows += 3;
        // Before the panel is laid out, getSize is zero, so the cap and therefore the height are
        // 0. formComponentResized recomputes the height once the panel gets a real size.
        int max = (int) (getSize().getHeight() * .25);
        int preferredHeight = rows * rowHeight;
        int height = Math.min(preferredHeight, max);

        // resize the log scroll panel
        alarmLogPanel.setMinimumSize(new Dimension((int) alarmLogPanel.getPreferredSize().getWidth(), alarmLogPanel.isVisible()
                ? height : 0));
        // Minimum, maximum and preferred heights are all set to the same value, or to 0 when
        // hidden, so GridBagLayout gives the log exactly this height. The width is kept from the
        // current preferred width.
        alarmLogPanel.setMaximumSize(new Dimension((int) alarmLogPanel.getPreferredSize().getWidth(), alarmLogPanel.isVisible()
                ? height : 0));
        alarmLogPanel.setPreferredSize(new Dimension((int) alarmLogPanel.getPreferredSize().getWidth(), alarmLogPanel.isVisible()
                ? height : 0));

    }

    /*
     * format a large number of milliseconds as hours, minutes, seconds, and
     * milliseconds
     *
     * @returns a string representation for the given parameters
     *
     * @param interval the interval to consider
     *
     * @param hours whether to show the hours field
     *
     * @param minutes whether to show the minutes field
     *
     * @param seconds whether to show the seconds field
     *
     * @param millis whether to show the milliseconds
     *
     * @param strict if true, display only non zero fields
     */

    public static String formatInterval(float interval, boolean hours, boolean minutes, boolean seconds, boolean millis, boolean strict) {

        // The float is truncated to whole milliseconds, and the list is read as hours, minutes,
        // seconds and milliseconds. For example, 5,400,000 with hours and minutes in strict mode
        // gives "1 hour 30 minutes " (callers trim it), while 3,600,000 gives "1 hour ".
        List intervals = BeltarixUtilities.parseMilliseconds((long) interval);
        String result = "";
        try {
            long hrs = ((Long) intervals.get(0)).longValue();
            long mins = ((Long) intervals.get(1)).longValue();
            long secs = ((Long) intervals.get(2)).longValue();
            long ms = ((Long) intervals.get(3)).longValue();
            // Only a count of exactly 1 uses the singular key, so 0 and 2 both use the plural
            // form. Each field except milliseconds ends with a space.
            if (hours && (!strict || hrs != 0)) {
                if (hrs == 1) {
                    result += hrs + " " + resourceBundle.getString("hour") + " ";
                } else {
                    result += hrs + " " + resourceBundle.getString("hours") + " ";
                }
            }
            if (minutes && (!strict || mins != 0)) {
                if (mins == 1) {
                    result += mins + " " + resourceBundle.getString("minute") + " ";
                } else {
                    result += mins + " " + resourceBundle.getString("minutes") + " ";
                }
            }
            if (seconds && (!strict || secs != 0)) {
                if (secs == 1) {
                    result += secs + " " + resourceBundle.getString("second") + " ";
                } else {
                    result += secs + " " + resourceBundle.getString("seconds") + " ";
                }
            }
            if (millis && (!strict || ms != 0)) {
                if (ms == 1) {
                    result += ms + " " + resourceBundle.getString("millisecond");
                } else {
                    result += ms + " " + resourceBundle.getString("milliseconds");
                }
            }
        } catch (Exception e) {
            // Any failure, such as a short list or an element that is not a Long, returns null
            // instead of partial text.
            logger.error("Error formatting interval for: " + interval);
            return null;
        }
        return result;
    }

    /*
     * Based on the provided list (elements added or removed) update the data
     * displayed in the measurement types combo box and the deployment device
     * combo box
     */
    void refreshSensorAlarms(List addOrRemove, List added, List removed) {
        // addOrRemove is the base list, and null means the sensor alarms are reloaded from the
        // database. added and removed are then merged into that base list, so a list passed in by
        // the caller is changed in place.
        List alarms = null;

        if (addOrRemove == null) {
            HashMap pairs = new HashMap();
            pairs.put("sensor", Boolean.TRUE); // sensor level alarms only
            alarms = controller.index(pairs);
            // If the query returns null, both filter combos are left as they were.
            if (alarms == null) {
                return;
            }
            logger.debug("Retrieved " + alarms.size() + " sensor alarms from the database");
        } else {
            alarms = addOrRemove;
        }

        if (added != null) {
            alarms.addAll(added);
        }
        if (removed != null) {
            // Removal matches on alarm id and removes only the first match. The break is needed
            // because continuing to iterate after remove would throw
            // ConcurrentModificationException.
            for (Object removedObj : removed) {
                Alarms removedAlarm = (Alarms) removedObj;

                for (Object obj : alarms) {
                    Alarms alarm = (Alarms) obj;
                    if (alarm.getId().intValue() == removedAlarm.getId().intValue()) {
                        alarms.remove(alarm);
                        break;
                    }
                }
            }
        }

        // measurement types
        // get current selection of measurement types
        String selectedMeasurement = (String) comboBoxMeasurements.getSelectedItem();
        DefaultComboBoxModel measurementTypesModel = (DefaultComboBoxModel) comboBoxMeasurements.getModel();
        // Both combo models are rebuilt with their localized "all" entry first, which applyFilters
        // recognizes as the wildcard. Adding the first element also selects it, so the item
        // listeners may run applyFilters during the rebuild.
        measurementTypesModel.removeAllElements();
        measurementTypesModel.addElement(resourceBundle.getString("all.measurement.types"));

        // get current selection of device labels
        String selectedDevice = (String) comboBoxDevices.getSelectedItem();
        DefaultComboBoxModel deviceLabelModel = (DefaultComboBoxModel) comboBoxDevices.getModel();
        deviceLabelModel.removeAllElements();
        deviceLabelModel.addElement(resourceBundle.getString("all.my.nodes"));

        // add each alarm to its appropriate list
        List deviceIds = new ArrayList();
        List measurementTypes = new ArrayList();
        for (Object obj : alarms) {
            Alarms alarm = (Alarms) obj;

            // device label
            DeploymentDevices device = alarm.getDeploymentDeviceId();
            // Device ids remove duplicates. The label comes from the same getLabelForDevice call
            // that fills DEVICE_LABEL_COL, because the device filter must match cell text exactly.
            if (!deviceIds.contains(device.getId())) {
                deviceIds.add(device.getId());
                deviceLabelModel.addElement(BeltarixUtilities.getLabelForDevice(device));
                logger.debug("populateDynameFilters: Added device " + BeltarixUtilities.getLabelForDevice(device));
            }

            // measurement types
            AlarmConditions condition = alarm.getAlarmConditions().get(0);
            String measType = BeltarixUtilities.getMeasurementTypeForSensor(condition.getDeploymentDeviceSensorId());
            if (!measurementTypes.contains(measType)) {
                measurementTypes.add(measType);
                measurementTypesModel.addElement(measType);
                logger.debug("populateDynameFilters: Added measurement " + measType);
            }
        }
        // attempt to maintain current selections
        if (selectedMeasurement == null) {
            comboBoxMeasurements.setSelectedIndex(0);
        } else {
            comboBoxMeasurements.setSelectedItem(selectedMeasurement);
        }
        if (selectedDevice == null) {
            comboBoxDevices.setSelectedIndex(0);
        } else {
            comboBoxDevices.setSelectedItem(selectedDevice);
        }
    }

    /*
     * apply one or more filters based on the values selected in the dynamic filters
     */
    final void applyFilters() {

        // get the selected filter values
        Object alarmState = comboBoxAlarmStates.getSelectedItem();
        String measurementType = (String) comboBoxMeasurements.getSelectedItem();
        String deviceLabel = (String) comboBoxDevices.getSelectedItem();

        // add the active filters
        TableRowSorter tableSorter = (TableRowSorter) sensorTable.getRowSorter();
        // Up to three filters are built and combined with andFilter, so a row must pass the state,
        // measurement and device filters together.
        List filters = new ArrayList(3);
        if (alarmState != null) {
            // The regex filter reads model columns, so the fixed model index is used.
            // This keeps filtering correct after the user reorders or hides columns.
            int index = STATUS_COL;

            // "All" becomes ".*", which matches every row. Any other state is anchored to its
            // toString, which is how the state cell reads to the regex filter; for example,
            // TRIPPED gives "^TRIPPED$".
            String alarmStateFilter = (alarmState.equals(resourceBundle.getString("all")))
                    ? ".*"
                    : "^" + ((ALARM_STATE) alarmState).toString() + "$";
            RowFilter alarmStateRowFilter = RowFilter.regexFilter(alarmStateFilter, (index));
            filters.add(alarmStateRowFilter);
        }

        if (measurementType != null) {
            int index = MEASUREMENT_COL;
            // Pattern.quote makes labels that contain regex characters, such as "Node (1)", match
            // literally inside the anchors "^" and "$".
            String quotedMeasurementType = Pattern.quote(measurementType);
            String measurementTypeFilter = (measurementType.equals(resourceBundle.getString("all.measurement.types")))
                    ? ".*"
                    : "^" + quotedMeasurementType + "$";
            RowFilter measurementRowFilter = RowFilter.regexFilter(measurementTypeFilter, (index));
            filters.add(measurementRowFilter);
        }

        if (deviceLabel != null) {
            int index = DEVICE_LABEL_COL;
            String quotedDeviceLabel = Pattern.quote(deviceLabel);
            String deviceLabelFilter = (deviceLabel.equals(resourceBundle.getString("all.my.nodes")))
                    ? ".*"
                    : "^" + quotedDeviceLabel + "$";
            RowFilter deviceLabelRowFilter = RowFilter.regexFilter(deviceLabelFilter, (index));
            filters.add(deviceLabelRowFilter);
        }
        // If all three combos have no selection, the list stays empty and the previous row filter
        // stays in place.
        if (filters.size() > 0) {
            RowFilter combinedFilter = RowFilter.andFilter(filters);
            tableSorter.setRowFilter(combinedFilter);
            sensorTable.setRowSorter(tableSorter);
        }
    }

    /**
     * Refresh the table on deployment change
     *
     * @param dco
     */
    public void refreshOnDeploymentChange(DeploymentChangeObject dco) {
        // assemble alarms
        final ArrayList alarmsToUpdate = new ArrayList();
        // A change of intervals is only logged here and causes no extra work.
        if (dco.contains(DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED)) {
            logger.debug("INTERVALS CHANGED EVENT!");
        }
        // A serial with a '-' after its first character is a sensor serial, and the text before
        // the first '-' is its device serial; for example, "ABC123-2" gives device "ABC123".
        // Anything else, including a serial that starts with '-', is treated as a device.
        for (final Object obj : dco.getChangedSerialNumbers()) {
            final String sn = (String) obj;
            if (sn.indexOf('-') > 0) {
                // this is a sensor change
                final String hexSN = sn.substring(0, sn.indexOf('-'));
                final DeploymentDeviceSensors sensor = BeltarixUtilities.getActiveSensorFromDep(hexSN, sn, dco.getDeployment());
                if (sensor != null) {
                    // Each alarm condition on the changed sensor contributes the alarm it belongs
                    // to.
                    if (sensor.getAlarmConditions() != null) {
                        for (final Object alarmCondition : sensor.getAlarmConditions()) {
                            final AlarmConditions condition = (AlarmConditions) alarmCondition;
                            alarmsToUpdate.add(condition.getAlarmId());
                        }
                    }
                } else {
                    logger.error("Error, no matched active sensor found in deployment in DeploymentChangeObject for SN: " + sn);
                }
            } else {
                // device change - collect the sensor level alarms of the device
                final DeploymentDevices device = BeltarixUtilities.getDeviceFromDep(sn, dco.getDeployment());
                // Receivers are skipped, and only alarms whose type is sensor level are collected
                // from the device.
                if (device.getAlarms() != null && !device.getDeviceId().isReceiver()) {
                    for (final Object alarmObj : device.getAlarms()) {
                        final Alarms alarm = (Alarms) alarmObj;
                        if (alarm.getAlarmTypeId().getSensorLevel().intValue() > 0) {
                            alarmsToUpdate.add(alarm);
                        }
                    }
                }
            }
        }

        // update each Alarm
        for (final Object alarmObj : alarmsToUpdate) {
            final Alarms alarm = (Alarms) alarmObj;
            logger.debug("UPDATING ROW FOR ALARM " + alarm.getId() + " " + alarm.getDescription());
            // update the table data for this alarm
            try {
                // getRowNumberFromTableModel throws IllegalArgumentException when no row has this
                // alarm's id. That exception leads to the add-row branch below.
                final int row = getRowNumberFromTableModel(alarm);
                // keep the checkbox status so it doesn't change from a refresh
                boolean checked = ((Alarms) sensorTable.getModel().getValueAt(row, AlarmsPanel.CHECK_COL)).isChecked();
                alarm.setChecked(checked);
                // Table changes are posted to the event thread, because this method does not
                // require being called on it.
                SwingUtilities.invokeLater(new UpdateAlarmRowTask(this, alarm));
            } catch (IllegalArgumentException e) {
                logger.error("Could not find Alarms object in table to update");
                // create the missing alarm row if its device status is not removed
                if (alarm.getDeploymentDeviceId().getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
                    // A missing row is created only when the alarm's device has not been removed,
                    // so alarms of removed devices do not come back into the table.
                    SwingUtilities.invokeLater(new AddAlarmToTableTask(this, alarm));
                }
            } catch (Exception e) {
                logger.error("Update failed! Exception updating table on refresh - " + e.getMessage());
            }
        }

        // reassign the TableSorter
        SwingUtilities.invokeLater(new AlarmsPanelRefreshTask(this));

        // handle implications of changing the measurement type and deleting alarms
        if (dco.contains(DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED)
                || dco.contains(DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED)
                || dco.contains(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED)) {
            // Only these three events can change whether a sensor with a measurement exists, so
            // the add button is rechecked only for them.
            addAlarmButton.setEnabled(((BeltarixManagerDialog) parentContainer).sensorWithMeasurementExists());
        }
        logger.debug("ADD SENSOR ALARM BUTTON enabled: " + addAlarmButton.isEnabled() + " from deployment refresh");
    }

    /*
     * Notify the sensor table model that the data in the table has changed
     * forcing it to be repainted
     */
    final void fireAlarmTableChanged() {
        // Renderers read fields from the shared Alarms objects, so changing an alarm does not
        // notify the table by itself. This call forces a repaint and lets the sorter and filter
        // run again.
        try {
            ((DefaultTableModel) sensorTable.getModel()).fireTableDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Notify the alarm log table model that the data in the table has changed
     * forcing it to be repainted
     */
    final void fireAlarmLogTableChanged() {
        try {
            ((DefaultTableModel) alarmLogTable.getModel()).fireTableDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to update an alarm for display
     *
     * @param alarm
     */
    void updateAlarmDisplay(Alarms alarm) {
        // The heartbeat's high limit holds the interval in milliseconds, shown as hours and
        // minutes with zero fields dropped; for example, 7,200,000 shows "2 hours". Its low limit
        // holds the start time as milliseconds since midnight.
        if (alarm.getAlarmTypeId().isHeartbeat()) {
            // heartbeat
            heartbeatAlarm = alarm;
            // format this interval based on the number of milliseconds it represents
            heartbeatIntervalLabel.setText(formatInterval((float) alarm.getAlarmConditions().get(0).getHighLimit(), true, true, false, false, true).trim());
            SimpleDateFormat dtFormat = OSwingUtilities.getDateFormat(OSwingUtilities.SHORT_TIME);
            Float heartbeatStart = heartbeatAlarm.getAlarmCondition().getLowLimit();
            // Without a start time, the label shows "--:--" instead of a time.
            if (heartbeatStart == null) {
                heartbeatStartLabel.setText("--:--");
            } else {
                // milliseconds since midnight represent heart beat start time
                long milliCount = heartbeatStart.longValue();
                // hours
                long hours = milliCount / (60 * 60 * 1000L);
                // minutes
                milliCount -= (hours * 60 * 60 * 1000L);
                // Example: 30,600,000 ms gives hours = 8 with 1,800,000 left over, then minutes =
                // 30, so the label shows today's 08:30. Seconds in the value are ignored.
                long minutes = milliCount / (60 * 1000);

                // suppress date part which is not of interest
                Calendar calendar = Calendar.getInstance();
                // Only hour and minute are set on today's date. The short-time format hides the
                // date and seconds.
                calendar.set(Calendar.HOUR_OF_DAY, (int) hours);
                calendar.set(Calendar.MINUTE, (int) minutes);

                String startTime = dtFormat.format(calendar.getTime());
                heartbeatStartLabel.setText(startTime);
            }
            // enable check for heartbeat
            heartbeatEnableCheck.setSelected(heartbeatAlarm.getIsActive().intValue() > 0);
            // The tooltip describes what a click will do: an active alarm shows the "off" text,
            // and an inactive one the "on" text.
            heartbeatEnableCheck.setToolTipText(heartbeatAlarm.getIsActive().intValue() > 0
                    ? hobonodedialogBundle.getString("AlarmsPanel.off.toolTipText") : hobonodedialogBundle.getString("AlarmsPanel.on.toolTipText"));
            // set the icon for the heartbeat state
            heartbeatIconLabel.setIcon(AlarmsPanel.getIcon(alarm.getAlarmState()));
            heartbeatIconLabel.setToolTipText(alarm.getAlarmState().toString());
        } else if (alarm.getAlarmTypeId().isMissing()) {
            missingAlarm = alarm;
            // missing alarm
            // enable check for missed connection checkbox
            missingEnableCheck.setSelected(missingAlarm.getIsActive().intValue() > 0);
            missingEnableCheck.setToolTipText(missingAlarm.getIsActive().intValue() > 0
                    ? hobonodedialogBundle.getString("AlarmsPanel.off.toolTipText") : hobonodedialogBundle.getString("AlarmsPanel.on.toolTipText"));
            // set the icon for the missing alarm state
            missingIconLabel.setIcon(AlarmsPanel.getIcon(alarm.getAlarmState()));
            missingIconLabel.setToolTipText(alarm.getAlarmState().toString());
            // The missing interval shown comes from preferences, not from the alarm's condition.
            long missingInt = prefs.getLong("beltarix_missing_int", PreferencesDialog.lngBELTARIX_MISSING_INT);
            // format this interval based on the number of milliseconds it represents
            missingValueLabel.setText(formatInterval((float) missingInt, true, true, true, false, true).trim());
        } else if (alarm.getAlarmTypeId().isBattery()) {
            // Battery alarms are a list and are displayed by refreshBatteryAlarm, so a single
            // battery alarm passed here is only logged.
            logger.error("refreshBatterySystemAlarm should be called for the battery alarm");
        }
    }

    /**
     * Populate the battery system alarm panel
     *
     * @param batteryAlarms
     */
    void refreshBatteryAlarm(List batteryAlarms) {
        // The list object passed in is stored as it is, so later changes made through this field
        // also change the caller's list.
        this.batteryAlarms = batteryAlarms;
        if (this.batteryAlarms.size() > 0) {
            try {
                // show the battery panel
                batteryPanel.setVisible(true);
                // refresh label status
                boolean endpointAlarmNodesOnly = ((Alarms) batteryAlarms.get(0)).getAlarmCondition().isBatteryAlarmNodesOnly();
                batteryNodeTypeLabel.setIcon(AlarmsPanel.getBatteryNodeTypeIcon(endpointAlarmNodesOnly));
                batteryNodeTypeLabel.setText(endpointAlarmNodesOnly ? resourceBundle.getString("node1") : resourceBundle.getString("node.or.router"));
                // display the low battery threshold
                DecimalFormat df = new DecimalFormat("###");
                // The "###" pattern formats the low limit as a whole number before the percent
                // sign; for example, 25.0 shows "25%".
                batteryThresholdLabel.setText(df.format(((Alarms) batteryAlarms.get(0)).getAlarmCondition().getLowLimit()) + "%");
                // The controller combines the states of the whole list into one. The check box is
                // ticked only for TRIPPED or UNTRIPPED, so INACTIVE and NOT_SUPPORTED leave it
                // unticked.
                ALARM_STATE batAlarmState = controller.getBatteryAlarmState(batteryAlarms);
                boolean batEnabled = (batAlarmState == ALARM_STATE.TRIPPED || batAlarmState == ALARM_STATE.UNTRIPPED);
                batteryEnableCheck.setSelected(batEnabled);
                batteryEnableCheck.setToolTipText(batEnabled
                        ? hobonodedialogBundle.getString("AlarmsPanel.off.toolTipText") : hobonodedialogBundle.getString("AlarmsPanel.on.toolTipText"));
                // set the icon for the battery alarm state
                batteryIconLabel.setIcon(AlarmsPanel.getIcon(batAlarmState));
                // getIcon returns null for NOT_SUPPORTED, in which case the label shows no icon.
                batteryIconLabel.setToolTipText(batAlarmState.toString());
            } catch (Exception e) {
                logger.error("Exception while populating battery system alarm - " + e.getMessage());
                OSwingUtilities.printStackTrace(e, logger);
            }
        } else {
            batteryPanel.setVisible(false);
        }
    }

    /**
     * Add an alarm row to the table
     *
     * @param alarm
     */
    void addAlarmRow(Alarms alarm) {
        // Most columns hold the Alarms object. STATUS holds a snapshot of the state, and
        // DEVICE_LABEL and MEASUREMENT hold the display strings the regex filters match on, so
        // these three must be rewritten whenever the alarm changes (see updateObjectsInTable).
        Object[] row = new Object[sensorTable.getModel().getColumnCount()];

        for (int i = 0; i < row.length; i++) {
            switch (i) {
                case CHECK_COL:
                    row[i] = alarm;
                    break;
                case STATUS_COL:
                    row[i] = alarm.getAlarmState();
                    break;
                case DEVICE_LABEL_COL:
                    row[i] = BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId());
                    break;
                case LABEL_COL: // sensor label
                    row[i] = alarm;
                    break;
                case MEASUREMENT_COL:
                    row[i] = BeltarixUtilities.getMeasurementTypeForSensor(alarm.getAlarmCondition().getDeploymentDeviceSensorId());
                    break;
                case MODIFIER_COL:
                    row[i] = alarm;
                    break;
                case LIMITS_COL:
                    row[i] = alarm;
                    break;
                case ON_OFF_COL:
                    row[i] = alarm;
                    break;
                case EDIT_COL:
                    row[i] = alarm;
                    break;
                case REMOVE_COL:
                    row[i] = alarm;
                    break;
            }
        }
        ((DefaultTableModel) sensorTable.getModel()).addRow(row);
        // Adding a row through DefaultTableModel already notifies the table. The extra full-data
        // event also makes renderers reread every shared Alarms object.
        fireAlarmTableChanged();
    }

    /**
     * Remove an Alarm from the table
     */
    public void removeAlarmFromTable(Alarms alarm) {
        int row = 0;
        try {
            // The row index is a model index and is used directly with the model. If no row
            // matches, the failure is only logged.
            row = getRowNumberFromTableModel(alarm);
            ((DefaultTableModel) sensorTable.getModel()).removeRow(row);
        } catch (Exception e) {
            logger.error("Unable to remove alarm from table " + e.getMessage());
        }
    }

    /**
     * Update a modified alarm in the table
     */
    public void updateObjectsInTable(Alarms alarm) {

        int row = 0;
        try {
            // If the alarm is not in the table, there is nothing to update, and the method returns
            // after logging.
            row = getRowNumberFromTableModel(alarm);
        } catch (IllegalArgumentException e) {
            logger.error("Could not find Alarms object in table to update");
            return;
        }

        try {
            // Every column is rewritten with the new object, including the three derived values,
            // so the filters and sorter see the edited device label, measurement type and state.
            sensorTable.getModel().setValueAt(alarm, row, CHECK_COL);
            sensorTable.getModel().setValueAt(alarm, row, LABEL_COL);
            sensorTable.getModel().setValueAt(alarm, row, MODIFIER_COL);
            sensorTable.getModel().setValueAt(alarm, row, LIMITS_COL);
            sensorTable.getModel().setValueAt(alarm, row, ON_OFF_COL);
            sensorTable.getModel().setValueAt(alarm, row, EDIT_COL);
            sensorTable.getModel().setValueAt(alarm, row, REMOVE_COL);
            sensorTable.getModel().setValueAt(alarm.getAlarmState(), row, STATUS_COL);
            sensorTable.getModel().setValueAt(BeltarixUtilities.getLabelForDevice(alarm.getDeploymentDeviceId()), row, DEVICE_LABEL_COL);
            sensorTable.getModel().setValueAt(BeltarixUtilities.getMeasurementTypeForSensor(alarm.getAlarmCondition().getDeploymentDeviceSensorId()), row, MEASUREMENT_COL);
        } catch (Exception ex) {
            logger.error("Exception while updating row " + row + ", row count is " + sensorTable.getRowCount() + " - " + ex.getMessage());
        }
    }

    /**
     * Helper method to resolve a row's number from its Alarm id
     */
    public int getRowNumberFromTableModel(Alarms alarm) {
        // get the original object's id
        Integer id = alarm.getId();
        // compare on the alarm id
        for (int i = 0; i < sensorTable.getModel().getRowCount(); i++) {
            // Rows are matched by alarm id on EDIT_COL in model coordinates, so another instance
            // of the same alarm still matches. The result is a model row, valid for model calls
            // but not for view methods.
            Alarms rowAlarm = (Alarms) sensorTable.getModel().getValueAt(i, EDIT_COL);
            if (id.equals(rowAlarm.getId())) {
                return i;
            }
        }
        throw new IllegalArgumentException("Row with alarm id " + id + " does not exist in the table");
    }

    /**
     * Add an alarm log row to the table
     *
     * @param alarmLog
     */
    private void addLogRow(AlarmLogs alarmLog) {
        Object[] row = new Object[alarmLogTable.getModel().getColumnCount()];
        for (int i = 0; i < row.length; i++) {
            switch (i) {
                case TIME_COL:
                    // The log's alarmAt epoch milliseconds are wrapped in a Calendar. The time
                    // renderer displays it, and the descending time sort compares the Calendars.
                    Calendar logCal = Calendar.getInstance();
                    logCal.setTimeInMillis(alarmLog.getAlarmAt());
                    row[i] = logCal;
                    break;
                case REASON_COL:
                    row[i] = alarmLog.getAlarmReason();
                    break;
                case DELETE_COL:
                    // The log object is stored in the delete column, so clicks and deletions can
                    // retrieve the exact entry.
                    row[i] = alarmLog;
                    break;
            }
        }
        ((DefaultTableModel) alarmLogTable.getModel()).addRow(row);
        fireAlarmLogTableChanged();
    }

    /**
     * Edit (and optionally activate) the heartbeat alarm
     *
     * @param shouldActivate
     */
    private void editHeartbeat(boolean shouldActivate) {

        // enable heartbeat if it isn't already
        if (shouldActivate) {
            // The alarm is activated before the editor opens, so the user edits an enabled alarm.
            // On cancel, the else branch below undoes this.
            heartbeatAlarm.setIsActive(1);
        }

        // open alarm editor dialog for the heartbeat alarm
        AlarmEditorDialog addDialog = new AlarmEditorDialog(parentContainer, heartbeatAlarm, null, controller, resourceBundle.getString("edit.heartbeat"), saveLock);
        addDialog.setLocationRelativeTo(parentContainer);
        addDialog.setVisible(true);

        // if dialog is OK'd, update heartbeat
        if (!addDialog.isCancelled()) {
            // notify the CE of the edit if required
            if (addDialog.isRequiresNotify()) {
                // The CE is notified only when the dialog reports that the edit needs it. The
                // display updates either way.
                notifyCEOfAlarmEdit(addDialog.getAlarm(), null);
            }

            heartbeatAlarm = addDialog.getAlarm();
            // display the new heartbeat
            updateAlarmDisplay(heartbeatAlarm);

        } else if (shouldActivate) { // CANCEL pressed and heartbeat was temporarily enabled for this edit only
            // disable heartbeat
            heartbeatAlarm.setIsActive(0);
            // clear out the actions in case some were defined in the dialog
            heartbeatAlarm.getAlarmActions().clear();
            // On cancel after a temporary activation, only the in-memory alarm is reset: it is
            // made inactive and its actions are cleared, with no save.
            updateAlarmDisplay(heartbeatAlarm);
        }
    }

    /**
     * Edit (and optionally activate) the missing device alarm
     *
     * @param shouldActivate
     */
    private void editMissingAlarm(boolean shouldActivate) {

        // enable missing if is isn't already
        if (shouldActivate) {
            missingAlarm.setIsActive(1);
        }

        // open alarm editor dialog for the missed connection alarm
        AlarmEditorDialog addDialog = new AlarmEditorDialog(parentContainer, missingAlarm, null, controller, resourceBundle.getString("edit.missing.device"), saveLock);
        addDialog.setLocationRelativeTo(parentContainer);
        addDialog.setVisible(true);

        // if dialog is OK'd, update missing device alarm
        if (!addDialog.isCancelled()) {
            // Unlike the heartbeat path, the CE is notified on every accepted edit of the missing
            // alarm.
            notifyCEOfAlarmEdit(addDialog.getAlarm(), null);
            missingAlarm = addDialog.getAlarm();
            updateAlarmDisplay(missingAlarm);
        } else if (shouldActivate) { // CANCEL pressed and the alarm was temporarily enabled for this edit only
            // disable the missing alarm
            missingAlarm.setIsActive(0);
            // clear out the actions in case some were defined in the dialog
            missingAlarm.getAlarmActions().clear();
            updateAlarmDisplay(missingAlarm);
        }
    }

    /*
     * Reset the missing node alarm to an untripped state
     */
    public void resetMissingAlarm() {
        // retry the save until it succeeds or fails for good
        boolean bDone = false;
        // Optimistic-save retry. On a stale-object error, the refreshed copy from the exception
        // replaces the alarm and the loop applies the reset again. The loop ends on success, on a
        // null refresh, or after showing a database error.
        while (bDone == false) {
            // Each pass clears the device, untrips the alarm and stamps the current time as
            // cleared. These fields are set again inside the loop because a refreshed copy would
            // not carry them.
            missingAlarm.setDeploymentDeviceId(null);
            missingAlarm.setIsTripped(0);
            missingAlarm.setClearedAt(Calendar.getInstance().getTimeInMillis());

            try {
                // update returns the saved object, which becomes the field before the display is
                // refreshed.
                missingAlarm = controller.update(missingAlarm);
                bDone = true;
                updateAlarmDisplay(missingAlarm);
            } catch (HOBOStaleObjectStateException e) {
                logger.info("STALE OBJECT EXCEPTION IN CE MISSING NODE ALARM TRIP");
                // The refreshed object carries the current database state. The loop goes round
                // again and reapplies the reset fields to it.
                missingAlarm = (Alarms) e.getRefreshedObject();
                if (missingAlarm == null) {
                    logger.error("Refreshed object from stale exception is null, don't retry save");
                    bDone = true;
                } else {
                    // loop again
                }
            } catch (HOBOSQLException e) {
                logger.error("Popping up database error.");
                String message = java.text.MessageFormat.format(resourceBundle.getString("error.saving.deployment.to.the.database.0"),
                        new Object[]{" (" + e.getCode() + ") \"" + e.getMessage() + ".\"  Please try the operation again."}); // NOI18N
                JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(message, 80), resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE); // NOI18N
                bDone = true;
            }
        }
    }

    /**
     * Show or hide the alarm log panel
     */
    final void toggleLogVisibility() {
        // Visibility is read before the flip at the end. The clear button becomes visible exactly
        // when the log is about to open, and the arrow points right when it is about to close.
        clearLogButton.setVisible(!alarmLogPanel.isVisible());
        // there must be some logs to clear
        clearLogButton.setEnabled(alarmLogTable.getRowCount() > 0);
        toggleLogButton.setIcon(alarmLogPanel.isVisible()
                ? new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Right Arrow East.png"))
                : new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        // The flip comes after the button and icon updates, so all three read the old visibility
        // consistently.
        alarmLogPanel.setVisible(!alarmLogPanel.isVisible());
        // resize the alarm log panel
        resizeAlarmLogPanel();
    }

    /**
     * Check that the default recipient is valid if the default action
     * sends a message - else throw an exception specifying that the recipient is
     * invalid
     */
    static String validateDefaultActions() throws Exception {
        // service uses key, UI uses localized string
        String defaultAction1 = prefs.get("beltarix_default_action1", PreferencesDialog.strBELTARIX_DEFAULT_ACTION1);
        // The same check runs for all three default slots. An empty or null slot is skipped. A
        // slot whose key maps to a message action type has its matching recipient validated, and
        // any exception from validateAddress goes to the caller.
        String key = StaticAlarmActionPanel.getUpdatedKey(defaultAction1);

        // check default recipients - throws exception if it's invalid
        if (defaultAction1 != null && !defaultAction1.isEmpty()) {
            for (Object obj : alarmActionTypes) {
                AlarmActionTypes actionType = (AlarmActionTypes) obj;
                // Action types are compared by key, the converted value, not by the localized
                // preference text.
                if (actionType.getAlarmActionType().equals(key) && actionType.getIsMessage().intValue() > 0) {
                    try {
                        String recipient = prefs.get("beltarix_default_recipient1", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT1);
                        BeltarixUtilities.validateAddress(recipient);
                    } catch (Exception exc) {
                        throw exc;
                    }
                }
            }
        }

        // The variable is reused for slot 2, whose recipient comes from the second preference key.
        defaultAction1 = prefs.get("beltarix_default_action2", PreferencesDialog.strBELTARIX_DEFAULT_ACTION2);
        key = StaticAlarmActionPanel.getUpdatedKey(defaultAction1);
        // check default recipients - throws exception if it's invalid
        if (defaultAction1 != null && !defaultAction1.isEmpty()) {
            for (Object obj : alarmActionTypes) {
                AlarmActionTypes actionType = (AlarmActionTypes) obj;
                if (actionType.getAlarmActionType().equals(key) && actionType.getIsMessage().intValue() > 0) {
                    try {
                        String recipient = prefs.get("beltarix_default_recipient2", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT2);
                        BeltarixUtilities.validateAddress(recipient);
                    } catch (Exception exc) {
                        throw exc;
                    }
                }
            }
        }

        // Slot 3, checked with the third recipient preference.
        defaultAction1 = prefs.get("beltarix_default_action3", PreferencesDialog.strBELTARIX_DEFAULT_ACTION3);
        key = StaticAlarmActionPanel.getUpdatedKey(defaultAction1);
        // check default recipients - throws exception if it's invalid
        if (defaultAction1 != null && !defaultAction1.isEmpty()) {
            for (Object obj : alarmActionTypes) {
                AlarmActionTypes actionType = (AlarmActionTypes) obj;
                if (actionType.getAlarmActionType().equals(key) && actionType.getIsMessage().intValue() > 0) {
                    try {
                        String recipient = prefs.get("beltarix_default_recipient3", PreferencesDialog.strBELTARIX_DEFAULT_RECIPIENT3);
                        BeltarixUtilities.validateAddress(recipient);
                    } catch (Exception exc) {
                        throw exc;
                    }
                }
            }
        }

        // The method only signals through exceptions. A normal return always gives null.
        return null;
    }

    /*
     * @return True if there are one or more active (non-removed) nodes in the
     * deployment
     */
    final boolean hasActiveNodes() {
        boolean activeNodes = false;
        // Receivers and removed devices do not count. The loop stops at the first device that
        // qualifies.
        for (Object obj : controller.getCurrentDeployment().getDeploymentDevices()) {
            DeploymentDevices device = (DeploymentDevices) obj;
            if (!device.getDeviceId().isReceiver() && device.getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
                activeNodes = true;
                break;
            }
        }
        // When no device qualifies, the warning dialog is shown here, so callers only need to
        // return.
        if (!activeNodes) {
            String message = resourceBundle.getString("at.least.one.node");
            // display a message
            JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(message, 80), resourceBundle.getString("edit.low.battery"), JOptionPane.WARNING_MESSAGE); // NOI18N
            return false;
        }
        return true;
    }

    /**
     * Edit (and optionally activate) the battery alarm
     *
     * @param shouldActivate
     */
    private void editBatteryAlarm(boolean shouldActivate) {

        // active nodes are required to edit a battery alarm
        if (!hasActiveNodes()) {
            // uncheck the battery enable box
            if (shouldActivate) {
                // The battery check box the user just ticked is unticked again, because editing is
                // refused.
                batteryEnableCheck.setSelected(false);
            }
            return;
        }

        // enable battery if it isn't already
        if (shouldActivate) {
            // Every battery alarm is activated, because the group is enabled and disabled as one.
            for (Object obj : batteryAlarms) {
                Alarms alarm = (Alarms) obj;
                alarm.setIsActive(1);
            }
        }

        // open alarm editor dialog for the battery alarm
        AlarmEditorDialog addDialog = new AlarmEditorDialog(parentContainer, (Alarms) batteryAlarms.get(0), batteryAlarms, controller, resourceBundle.getString("edit.low.battery"), saveLock);
        addDialog.setLocationRelativeTo(parentContainer);
        addDialog.setVisible(true);

        // if dialog is OK'd, update battery alarm
        if (!addDialog.isCancelled()) {
            // The dialog's list replaces the field, so the saved objects are the ones kept and
            // displayed.
            batteryAlarms = addDialog.getAlarms();
            // notify the CE of the edit if required
            if (addDialog.isRequiresNotify()) {
                notifyBatteryEdited(batteryAlarms);
            }

            refreshBatteryAlarm(batteryAlarms);
        } else if (shouldActivate) { // CANCEL pressed and battery alarm was temporarily enabled for this edit only
            // On cancel after a temporary activation, every battery alarm is made inactive and its
            // actions are cleared, in memory only.
            for (Object obj : batteryAlarms) {
                // disable battery, clear actions
                Alarms alarm = (Alarms) obj;
                alarm.setIsActive(0);
                alarm.getAlarmActions().clear();
            }
            // update the display
            refreshBatteryAlarm(batteryAlarms);
        }
    }

    /**
     * Creates every GUI field in this order: the sensor tab, the system tab, the log panel, then
     * the two popup menus. Handlers are attached as anonymous listeners that forward to the
     * private methods below.
     */
    private void initComponents() {

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex.BeltarixManager"); // NOI18N

        tabbedPane = new javax.swing.JTabbedPane();
        sensorPanel = new javax.swing.JPanel();
        addAlarmPanel = new javax.swing.JPanel();
        addAlarmButton = new javax.swing.JButton();
        filterPanel = new javax.swing.JPanel();
        alarmStateLabel = new javax.swing.JLabel();
        comboBoxAlarmStates = new javax.swing.JComboBox<>();
        measurementLabel = new javax.swing.JLabel();
        comboBoxMeasurements = new javax.swing.JComboBox<>();
        deviceLabel = new javax.swing.JLabel();
        comboBoxDevices = new javax.swing.JComboBox<>();
        sensorScrollPane = new javax.swing.JScrollPane();
        sensorTable = new org.jdesktop.swingx.JXTable();
        sensorButtonsPanel = new javax.swing.JPanel();
        // The button bar is a custom panel that receives this panel, instead of a plain JPanel.
        sensorButtonBar = new SensorButtonBarPanel(this);
        selectAllButton = new javax.swing.JButton();
        selectNoneButton = new javax.swing.JButton();
        buttonSeparator = new javax.swing.JSeparator();
        removeButton = new javax.swing.JButton();
        copyButton = new javax.swing.JButton();
        moreActionsButton = new javax.swing.JButton();
        spacerPanel = new javax.swing.JPanel(null);
        systemTabPanel = new javax.swing.JPanel();
        systemContentPanel = new javax.swing.JPanel();
        systemHeaderPanel = new javax.swing.JPanel();
        systemHeaderNameLabel = new javax.swing.JLabel();
        systemHeaderSpacer = new javax.swing.JPanel(null);
        valueHeaderLabel = new javax.swing.JLabel();
        statusHeaderLabel = new javax.swing.JLabel();
        missingPanel = new javax.swing.JPanel();
        missingIconLabel = new javax.swing.JLabel();
        missingLabel = new javax.swing.JLabel();
        missingInfoLabel = new javax.swing.JLabel();
        missingValueLabel = new javax.swing.JLabel();
        missingEnableCheck = new javax.swing.JCheckBox();
        editMissedConnectionButton = new javax.swing.JButton();
        // The three edit buttons share one image scaled to 20 × 20 px.
        editMissedConnectionButton.setIcon(new ImageIcon(this.getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
        heartbeatPanel = new javax.swing.JPanel();
        heartbeatIconLabel = new javax.swing.JLabel();
        heartbeatLabel = new javax.swing.JLabel();
        heartbeatInfoLabel = new javax.swing.JLabel();
        heartbeatIntervalLabel = new javax.swing.JLabel();
        heartbeatDetailLabel = new javax.swing.JLabel();
        heartbeatStartLabel = new javax.swing.JLabel();
        heartbeatEnableCheck = new javax.swing.JCheckBox();
        editHeartbeatButton = new javax.swing.JButton();
        editHeartbeatButton.setIcon(new ImageIcon(this.getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
        batteryPanel = new javax.swing.JPanel();
        batteryIconLabel = new javax.swing.JLabel();
        batteryLabel = new javax.swing.JLabel();
        batteryInfoLabel = new javax.swing.JLabel();
        batteryThresholdLabel = new javax.swing.JLabel();
        batteryUnitLabel = new javax.swing.JLabel();
        batteryNodeTypeLabel = new javax.swing.JLabel();
        batteryEnableCheck = new javax.swing.JCheckBox();
        editBatteryButton = new javax.swing.JButton();
        editBatteryButton.setIcon(new ImageIcon(this.getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/format plot.png")).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
        logPanel = new javax.swing.JPanel();
        logButtonPanel = new javax.swing.JPanel();
        toggleLogButton = new javax.swing.JButton();
        clearLogButton = new javax.swing.JButton();
        logButtonSpacer = new javax.swing.JPanel(null);
        alarmLogPanel = new javax.swing.JPanel();
        alarmLogScrollPane = new javax.swing.JScrollPane();
        alarmLogTable = new org.jdesktop.swingx.JXTable();
        sensorPopupMenu = new javax.swing.JPopupMenu();
        enableMenuItem = new javax.swing.JMenuItem();
        disableMenuItem = new javax.swing.JMenuItem();
        applyDefaultActionsMenuItem = new javax.swing.JMenuItem();
        copyPopupMenu = new javax.swing.JPopupMenu();
        copyToSelectedMenuItem = new javax.swing.JMenuItem();
        copyToTypeMenuItem = new javax.swing.JMenuItem();
        copyToTypeLabelMenuItem = new javax.swing.JMenuItem();

        // Resizing the panel recomputes the log height, because resizeAlarmLogPanel caps it at a
        // quarter of this panel's height.
        addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        // Row 0, holding the tabs, gets all extra vertical space, while row 1, holding the log,
        // keeps the size resizeAlarmLogPanel sets. The trailing 1.0E-4 weights belong to the
        // layout's padding row and column.
        setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) getLayout()).columnWidths = new int[]{0, 0};
        ((java.awt.GridBagLayout) getLayout()).rowHeights = new int[]{0, 0, 0};
        ((java.awt.GridBagLayout) getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((java.awt.GridBagLayout) getLayout()).rowWeights = new double[]{1.0, 0.0, 1.0E-4};
        tabbedPane.setBorder(null);

        sensorPanel.setBorder(null);
        sensorPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) sensorPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((java.awt.GridBagLayout) sensorPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0};
        ((java.awt.GridBagLayout) sensorPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((java.awt.GridBagLayout) sensorPanel.getLayout()).rowWeights = new double[]{0.0, 1.0, 0.0, 1.0E-4};
        addAlarmPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) addAlarmPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((java.awt.GridBagLayout) addAlarmPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) addAlarmPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 1.0E-4};
        ((java.awt.GridBagLayout) addAlarmPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        addAlarmButton.setText(bundle.getString("AlarmsPanel.buttonAddAlarm.text")); // NOI18N
        addAlarmButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/add-small.png")));
        addAlarmButton.setMargin(new java.awt.Insets(3, 6, 3, 6));
        addAlarmButton.setToolTipText(bundle.getString("AlarmsPanel.buttonAddAlarm.toolTipText")); // NOI18N
        // Each button forwards to a private handler, and most of those handlers check the shared
        // blocked flag first.
        addAlarmButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonAddAlarmActionPerformed(evt);
            }
        });
        addAlarmPanel.add(addAlarmButton, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(5, 0, 5, 5), 0, 0));

        filterPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) filterPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout) filterPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) filterPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
        ((java.awt.GridBagLayout) filterPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        alarmStateLabel.setText(bundle.getString("AlarmsPanel.label6.text")); // NOI18N
        filterPanel.add(alarmStateLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 8, 0, 5), 0, 0));

        // Each combo calls applyFilters only for SELECTED events. A change of selection also fires
        // a DESELECTED event for the old item, so one change causes only one filter pass.
        comboBoxAlarmStates.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                comboBoxAlarmStatesItemStateChanged(evt);
            }
        });
        filterPanel.add(comboBoxAlarmStates, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        measurementLabel.setText(bundle.getString("AlarmsPanel.label8.text")); // NOI18N
        filterPanel.add(measurementLabel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        comboBoxMeasurements.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                comboBoxMeasurementsItemStateChanged(evt);
            }
        });
        filterPanel.add(comboBoxMeasurements, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        deviceLabel.setText(bundle.getString("AlarmsPanel.label9.text")); // NOI18N
        filterPanel.add(deviceLabel, new java.awt.GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        comboBoxDevices.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                comboBoxDevicesItemStateChanged(evt);
            }
        });
        filterPanel.add(comboBoxDevices, new java.awt.GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        addAlarmPanel.add(filterPanel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        sensorPanel.add(addAlarmPanel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 2, 0), 0, 0));

        // These header names are placeholders, replaced by the localized headers in the
        // constructor. The null first header belongs to the checkbox column.
        sensorTable.setModel(new SensorTableModel(this,
                new Object[][]{
                },
                new String[]{
                    null, "Status", "Label (Device)", "Label (Sensor)", "Meas. Type", "Direction", "Limit(s)", "Enable", "Edit", "Delete"
                }));
        javax.swing.table.TableColumnModel colModel = sensorTable.getColumnModel();

        // These widths and this row height are provisional. The constructor later sets fixed
        // widths for the check and control columns.
        colModel.getColumn(CHECK_COL).setMaxWidth(30);
        colModel.getColumn(CHECK_COL).setPreferredWidth(30); // make the checkbox column wide enough
        sensorTable.setRowHeight(30);

        sensorTable.setBorder(null);
        // Cells are not editable. Clicks are interpreted by the mouse listener in
        // sensorTableMouseClicked instead.
        sensorTable.setEditable(false);
        sensorTable.setFont(new java.awt.Font("Lucida Grande", 0, 11)); // NOI18N
        // The column control lets users hide and reorder columns, which is why the click handler
        // converts view indices to model indices.
        sensorTable.setColumnControlVisible(true);
        sensorScrollPane.setViewportView(sensorTable);

        sensorPanel.add(sensorScrollPane, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 2, 0), 0, 0));

        sensorButtonsPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) sensorButtonsPanel.getLayout()).columnWidths = new int[]{0, 0, 0};
        ((java.awt.GridBagLayout) sensorButtonsPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) sensorButtonsPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 1.0E-4};
        ((java.awt.GridBagLayout) sensorButtonsPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        sensorButtonBar.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) sensorButtonBar.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout) sensorButtonBar.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) sensorButtonBar.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
        ((java.awt.GridBagLayout) sensorButtonBar.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        selectAllButton.setText(bundle.getString("AlarmsPanel.buttonSelectAll.text")); // NOI18N
        selectAllButton.setBorderPainted(false);
        selectAllButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
        selectAllButton.setMargin(new java.awt.Insets(3, 2, 3, 2));
        selectAllButton.setToolTipText(bundle.getString("AlarmsPanel.buttonSelectAll.toolTipText")); // NOI18N
        selectAllButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectAllActionPerformed(evt);
            }
        });
        selectAllButton.addMouseListener(new HoverMouseAdapter());
        // The five buttons take equal 0.2 horizontal weights. The constructor pins the bar to its
        // summed width anyway.
        sensorButtonBar.add(selectAllButton, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(3, 0, 3, 0), 0, 0));

        selectNoneButton.setText(bundle.getString("AlarmsPanel.buttonSelectNone.text")); // NOI18N
        selectNoneButton.setBorderPainted(false);
        selectNoneButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
        selectNoneButton.setMargin(new java.awt.Insets(3, 2, 3, 2));
        selectNoneButton.setToolTipText(bundle.getString("AlarmsPanel.buttonSelectNone.toolTipText")); // NOI18N
        selectNoneButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectNoneActionPerformed(evt);
            }
        });
        selectNoneButton.addMouseListener(new HoverMouseAdapter());
        sensorButtonBar.add(selectNoneButton, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(3, 0, 3, 0), 0, 0));

        buttonSeparator.setOrientation(javax.swing.SwingConstants.VERTICAL);
        sensorButtonBar.add(buttonSeparator, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(1, 1, 1, 1), 0, 0));

        removeButton.setText(bundle.getString("AlarmsPanel.buttonRemove.text")); // NOI18N
        removeButton.setBorderPainted(false);
        removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete-small.png")));
        removeButton.setMargin(new java.awt.Insets(3, 2, 3, 2));
        removeButton.setToolTipText(bundle.getString("AlarmsPanel.buttonRemove.toolTipText")); // NOI18N
        removeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });
        removeButton.addMouseListener(new HoverMouseAdapter());
        sensorButtonBar.add(removeButton, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.2, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(3, 0, 3, 0), 0, 0));

        copyButton.setText(bundle.getString("AlarmsPanel.buttonCopy.text")); // NOI18N
        copyButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        copyButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        copyButton.setBorderPainted(false);
        copyButton.setMargin(new java.awt.Insets(3, 2, 3, 2));
        copyButton.setToolTipText(bundle.getString("AlarmsPanel.buttonCopy.toolTipText")); // NOI18N
        copyButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });
        copyButton.addMouseListener(new HoverMouseAdapter());
        sensorButtonBar.add(copyButton, new java.awt.GridBagConstraints(4, 0, 1, 1, 0.2, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(3, 0, 3, 0), 0, 0));

        moreActionsButton.setText(bundle.getString("AlarmsPanel.buttonMoreActions.text")); // NOI18N
        moreActionsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        moreActionsButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        moreActionsButton.setBorderPainted(false);
        moreActionsButton.setMargin(new java.awt.Insets(3, 2, 3, 2));
        moreActionsButton.setToolTipText(bundle.getString("AlarmsPanel.buttonMoreActions.toolTipText")); // NOI18N
        moreActionsButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moreActionsButtonActionPerformed(evt);
            }
        });
        moreActionsButton.addMouseListener(new HoverMouseAdapter());
        sensorButtonBar.add(moreActionsButton, new java.awt.GridBagConstraints(5, 0, 1, 1, 0.2, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(3, 0, 3, 0), 0, 0));

        sensorButtonsPanel.add(sensorButtonBar, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        sensorButtonsPanel.add(spacerPanel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        sensorPanel.add(sensorButtonsPanel, new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // The sensor tab is added first and the system tab second, so getTabbedPane sees them in
        // that order.
        tabbedPane.addTab(bundle.getString("AlarmsPanel.jPanelSensorValueAlarms.tab.title"), new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/sensor-small.png")), sensorPanel, bundle.getString("AlarmsPanel.jPanelSensorValueAlarms.tab.toolTipText")); // NOI18N

        systemTabPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) systemTabPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((java.awt.GridBagLayout) systemTabPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((java.awt.GridBagLayout) systemTabPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((java.awt.GridBagLayout) systemTabPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 1.0E-4};
        systemContentPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) systemContentPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((java.awt.GridBagLayout) systemContentPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout) systemContentPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((java.awt.GridBagLayout) systemContentPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0E-4};
        systemHeaderPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) systemHeaderPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout) systemHeaderPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) systemHeaderPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((java.awt.GridBagLayout) systemHeaderPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        systemHeaderNameLabel.setText(bundle.getString("AlarmsPanel.label1.text")); // NOI18N
        systemHeaderNameLabel.setFont(new java.awt.Font("Lucida Grande", 0, 11)); // NOI18N
        systemHeaderNameLabel.setOpaque(true);
        systemHeaderPanel.add(systemHeaderNameLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 3, 0, 0), 0, 0));

        systemHeaderPanel.add(systemHeaderSpacer, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        valueHeaderLabel.setText(bundle.getString("AlarmsPanel.label3.text")); // NOI18N
        valueHeaderLabel.setFont(new java.awt.Font("Lucida Grande", 0, 11)); // NOI18N
        valueHeaderLabel.setOpaque(true);
        valueHeaderLabel.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        systemHeaderPanel.add(valueHeaderLabel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 3, 0, 3), 0, 0));

        statusHeaderLabel.setText(bundle.getString("AlarmsPanel.label4.text")); // NOI18N
        statusHeaderLabel.setFont(new java.awt.Font("Lucida Grande", 0, 11)); // NOI18N
        statusHeaderLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        statusHeaderLabel.setOpaque(true);
        systemHeaderPanel.add(statusHeaderLabel, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 3, 0, 3), 0, 0));

        systemContentPanel.add(systemHeaderPanel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        // The system rows alternate background colours: missing is white, heartbeat is light blue
        // and battery is white.
        missingPanel.setBackground(java.awt.Color.white);
        missingPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) missingPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout) missingPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) missingPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((java.awt.GridBagLayout) missingPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        // This starting icon is replaced by updateAlarmDisplay once the alarm is loaded.
        missingIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped.png")));
        missingIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        missingIconLabel.setPreferredSize(new java.awt.Dimension(33, 16));
        missingIconLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        missingPanel.add(missingIconLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 2, 0, 2), 0, 0));

        missingLabel.setText(bundle.getString("AlarmsPanel.label2.text")); // NOI18N
        missingLabel.setFont(new java.awt.Font("Lucida Grande", 0, 14)); // NOI18N
        missingLabel.setToolTipText(java.text.MessageFormat.format(bundle.getString("AlarmsPanel.label2.toolTipText"), new java.lang.Object[]{Brand.PRODUCT_NAME})); // NOI18N
        missingPanel.add(missingLabel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        missingInfoLabel.setText(bundle.getString("AlarmsPanel.label7.text")); // NOI18N
        missingInfoLabel.setToolTipText(java.text.MessageFormat.format(bundle.getString("AlarmsPanel.label7.toolTipText"), new java.lang.Object[]{Brand.PRODUCT_NAME})); // NOI18N
        missingPanel.add(missingInfoLabel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        missingValueLabel.setText(bundle.getString("AlarmsPanel.labelMissingValue.text")); // NOI18N
        missingValueLabel.setToolTipText(java.text.MessageFormat.format(bundle.getString("AlarmsPanel.labelMissingValue.toolTipText"), new java.lang.Object[]{Brand.PRODUCT_NAME})); // NOI18N
        missingValueLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        missingPanel.add(missingValueLabel, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        // The check box starts ticked until dataToForm sets it from the alarm's active flag.
        missingEnableCheck.setSelected(true);
        missingEnableCheck.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        missingEnableCheck.setPreferredSize(new java.awt.Dimension(35, 23));
        missingEnableCheck.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                missingEnableCheckActionPerformed(evt);
            }
        });
        missingPanel.add(missingEnableCheck, new java.awt.GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        editMissedConnectionButton.setBorderPainted(false);
        editMissedConnectionButton.setToolTipText(bundle.getString("AlarmsPanel.jButtonEditMissedConnection.toolTipText")); // NOI18N
        editMissedConnectionButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        editMissedConnectionButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editMissedConnectionActionPerformed(evt);
            }
        });
        editMissedConnectionButton.addMouseListener(new HoverMouseAdapter());
        missingPanel.add(editMissedConnectionButton, new java.awt.GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        systemContentPanel.add(missingPanel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        heartbeatPanel.setBackground(new java.awt.Color(237, 243, 254));
        heartbeatPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) heartbeatPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout) heartbeatPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) heartbeatPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((java.awt.GridBagLayout) heartbeatPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        heartbeatIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped.png")));
        heartbeatIconLabel.setPreferredSize(new java.awt.Dimension(33, 16));
        heartbeatIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        heartbeatIconLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        heartbeatPanel.add(heartbeatIconLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 2, 0, 2), 0, 0));

        heartbeatLabel.setText(bundle.getString("AlarmsPanel.jLabelHeartbeat.text")); // NOI18N
        heartbeatLabel.setFont(new java.awt.Font("Lucida Grande", 0, 14)); // NOI18N
        heartbeatLabel.setIconTextGap(0);
        heartbeatPanel.add(heartbeatLabel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        heartbeatInfoLabel.setText(bundle.getString("AlarmsPanel.label10.text")); // NOI18N
        heartbeatPanel.add(heartbeatInfoLabel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        heartbeatIntervalLabel.setText(bundle.getString("AlarmsPanel.jLabelHeartbeatInterval.text")); // NOI18N
        heartbeatIntervalLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        heartbeatPanel.add(heartbeatIntervalLabel, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        heartbeatDetailLabel.setText(bundle.getString("AlarmsPanel.label11.text")); // NOI18N
        heartbeatPanel.add(heartbeatDetailLabel, new java.awt.GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        heartbeatStartLabel.setText(bundle.getString("AlarmsPanel.labelHeartbeatStartAt.text")); // NOI18N
        heartbeatStartLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        heartbeatPanel.add(heartbeatStartLabel, new java.awt.GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        heartbeatEnableCheck.setPreferredSize(new java.awt.Dimension(35, 23));
        heartbeatEnableCheck.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        heartbeatEnableCheck.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                heartbeatEnableCheckActionPerformed(evt);
            }
        });
        heartbeatPanel.add(heartbeatEnableCheck, new java.awt.GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        editHeartbeatButton.setBorderPainted(false);
        editHeartbeatButton.setToolTipText(bundle.getString("AlarmsPanel.jButtonEditHeartbeat.toolTipText")); // NOI18N
        editHeartbeatButton.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        editHeartbeatButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editHeartbeatActionPerformed(evt);
            }
        });
        editHeartbeatButton.addMouseListener(new HoverMouseAdapter());
        heartbeatPanel.add(editHeartbeatButton, new java.awt.GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        systemContentPanel.add(heartbeatPanel, new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        batteryPanel.setBackground(java.awt.Color.white);
        batteryPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) batteryPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ((java.awt.GridBagLayout) batteryPanel.getLayout()).rowHeights = new int[]{28, 0};
        ((java.awt.GridBagLayout) batteryPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0E-4};
        ((java.awt.GridBagLayout) batteryPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        batteryIconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped.png")));
        batteryIconLabel.setPreferredSize(new java.awt.Dimension(33, 16));
        batteryIconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        batteryIconLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        batteryPanel.add(batteryIconLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 2, 0, 2), 0, 0));

        batteryLabel.setText(bundle.getString("AlarmsPanel.labelLowBattery.text")); // NOI18N
        batteryLabel.setFont(new java.awt.Font("Lucida Grande", 0, 14)); // NOI18N
        batteryPanel.add(batteryLabel, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        batteryInfoLabel.setText(bundle.getString("AlarmsPanel.label12.text")); // NOI18N
        batteryPanel.add(batteryInfoLabel, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        batteryThresholdLabel.setText(bundle.getString("AlarmsPanel.labelBatteryThreshold.text")); // NOI18N
        batteryThresholdLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        batteryPanel.add(batteryThresholdLabel, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        batteryUnitLabel.setText(bundle.getString("AlarmsPanel.label14.text")); // NOI18N
        batteryPanel.add(batteryUnitLabel, new java.awt.GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        batteryNodeTypeLabel.setText(bundle.getString("AlarmsPanel.labelNodeRouter.text")); // NOI18N
        batteryNodeTypeLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13)); // NOI18N
        batteryPanel.add(batteryNodeTypeLabel, new java.awt.GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 5, 0, 0), 0, 0));

        batteryEnableCheck.setPreferredSize(new java.awt.Dimension(35, 23));
        batteryEnableCheck.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                batteryEnableCheckActionPerformed(evt);
            }
        });
        // The check box sits in column 7, after the empty column 6, whose 1.0 weight takes the
        // extra width.
        batteryPanel.add(batteryEnableCheck, new java.awt.GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // The battery edit button uses the heartbeat edit button's tooltip key.
        editBatteryButton.setToolTipText(bundle.getString("AlarmsPanel.jButtonEditHeartbeat.toolTipText")); // NOI18N
        editBatteryButton.setBorderPainted(false);
        editBatteryButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editBatteryButtonActionPerformed(evt);
            }
        });
        editBatteryButton.addMouseListener(new HoverMouseAdapter());
        batteryPanel.add(editBatteryButton, new java.awt.GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        systemContentPanel.add(batteryPanel, new java.awt.GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        systemTabPanel.add(systemContentPanel, new java.awt.GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        tabbedPane.addTab(bundle.getString("AlarmsPanel.jPanelSystemAlarms.tab.title"), new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/smoke-signals-receiver-small.png")), systemTabPanel, bundle.getString("AlarmsPanel.jPanelSystemAlarms.tab.toolTipText")); // NOI18N

        add(tabbedPane, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // This preferred size is the log area's starting size before resizeAlarmLogPanel sizes its
        // inner panel.
        logPanel.setPreferredSize(new java.awt.Dimension(196, 300));
        logPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) logPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((java.awt.GridBagLayout) logPanel.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((java.awt.GridBagLayout) logPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((java.awt.GridBagLayout) logPanel.getLayout()).rowWeights = new double[]{0.0, 1.0, 1.0E-4};
        logButtonPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) logButtonPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0};
        ((java.awt.GridBagLayout) logButtonPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) logButtonPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 1.0, 1.0E-4};
        ((java.awt.GridBagLayout) logButtonPanel.getLayout()).rowWeights = new double[]{0.0, 1.0E-4};
        toggleLogButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
        toggleLogButton.setText(bundle.getString("AlarmsPanel.buttonToggleLog.text")); // NOI18N
        toggleLogButton.setBorderPainted(false);
        toggleLogButton.setFont(new java.awt.Font("Lucida Grande", 0, 12)); // NOI18N
        toggleLogButton.setToolTipText(bundle.getString("AlarmsPanel.buttonToggleLog.toolTipText")); // NOI18N
        toggleLogButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleLogButtonActionPerformed(evt);
            }
        });
        logButtonPanel.add(toggleLogButton, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        clearLogButton.setText(bundle.getString("AlarmsPanel.buttonClearLog.text")); // NOI18N
        clearLogButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete-small.png")));
        clearLogButton.setMargin(new java.awt.Insets(3, 6, 3, 6));
        clearLogButton.setToolTipText(bundle.getString("AlarmsPanel.buttonClearLog.toolTipText")); // NOI18N
        clearLogButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearLogButtonActionPerformed(evt);
            }
        });
        logButtonPanel.add(clearLogButton, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 5), 0, 0));

        logButtonPanel.add(logButtonSpacer, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        logPanel.add(logButtonPanel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTH, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        alarmLogPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) alarmLogPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((java.awt.GridBagLayout) alarmLogPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((java.awt.GridBagLayout) alarmLogPanel.getLayout()).columnWeights = new double[]{1.0, 1.0E-4};
        ((java.awt.GridBagLayout) alarmLogPanel.getLayout()).rowWeights = new double[]{1.0, 1.0E-4};
        // The scroll pane's preferred size is only the starting size, because resizeAlarmLogPanel
        // sizes the enclosing alarmLogPanel.
        alarmLogScrollPane.setPreferredSize(new java.awt.Dimension(43, 180));
        // The log model is a custom AlarmLogTableModel that receives this panel. The constructor
        // replaces these headers with localized ones.
        alarmLogTable.setModel(new AlarmLogTableModel(this,
                new Object[][]{
                },
                new String[]{
                    "Time", "Reason", "Delete"
                }));
        alarmLogScrollPane.setViewportView(alarmLogTable);

        alarmLogPanel.add(alarmLogScrollPane, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        logPanel.add(alarmLogPanel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 8, 5, 8), 0, 0));

        add(logPanel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));

        // Enable, disable and apply-defaults act on the checked alarms, not on the table's row
        // selection.
        enableMenuItem.setText(bundle.getString("AlarmsPanel.menuItemEnable.text")); // NOI18N
        enableMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                enableMenuItemActionPerformed(evt);
            }
        });
        sensorPopupMenu.add(enableMenuItem);

        disableMenuItem.setText(bundle.getString("AlarmsPanel.menuItemDisable.text")); // NOI18N
        disableMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                disableMenuItemActionPerformed(evt);
            }
        });
        sensorPopupMenu.add(disableMenuItem);

        applyDefaultActionsMenuItem.setText(bundle.getString("AlarmsPanel.menuItemApplyDefaultActions.text")); // NOI18N
        applyDefaultActionsMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyDefaultActionsMenuItemActionPerformed(evt);
            }
        });
        sensorPopupMenu.add(applyDefaultActionsMenuItem);

        copyToSelectedMenuItem.setText(bundle.getString("AlarmsPanel.menuItemCopyToSelected.text")); // NOI18N
        copyToSelectedMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToSelectedMenuItemActionPerformed(evt);
            }
        });
        // The separator divides "copy to selected sensors" from the two "copy by type" entries.
        copyPopupMenu.add(copyToSelectedMenuItem);
        copyPopupMenu.addSeparator();

        copyToTypeMenuItem.setText(bundle.getString("AlarmsPanel.menuItemCopyToType.text")); // NOI18N
        copyToTypeMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToTypeMenuItemActionPerformed(evt);
            }
        });
        copyPopupMenu.add(copyToTypeMenuItem);

        copyToTypeLabelMenuItem.setText(bundle.getString("AlarmsPanel.menuItemCopyToTypeLabel.text")); // NOI18N
        copyToTypeLabelMenuItem.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToTypeLabelMenuItemActionPerformed(evt);
            }
        });
        copyPopupMenu.add(copyToTypeLabelMenuItem);
    }

    /**
     * Enable or disable the missed connection alarm
     *
     * @param evt
     */
    private void missingEnableCheckActionPerformed(java.awt.event.ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            logger.info("Blocked, returning from jButtonMissedConnectionActionPerformed");
            return;
        }
        // An alarm with no actions is not toggled directly. The editor opens with the alarm
        // already activated, and cancelling there reverts it.
        if (missingAlarm.getAlarmActions().size() == 0) {
            // no actions yet - open the editor for this alarm
            editMissingAlarm(true);
            return;
        }
        // The progress panel is started before the background thread that saves the toggle is
        // launched.
        ProgressPanel.getInstance().start(parentContainer,
                ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmsPanel.busySaveText"));
        // save in background
        ToggleMissingDeviceAlarmThread toggleThread = new ToggleMissingDeviceAlarmThread(this);
        toggleThread.start();
    }

    /**
     * Edit the missed connection alarm
     *
     * @param evt
     */
    private void editMissedConnectionActionPerformed(java.awt.event.ActionEvent evt) {
        editMissingAlarm(false);
    }

    /**
     * Enable or disable the heartbeat alarm
     *
     * @param evt
     */
    private void heartbeatEnableCheckActionPerformed(java.awt.event.ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            logger.info("Blocked, returning from jButtonHeartbeatActionPerformed.");
            return;
        }
        if (heartbeatAlarm.getAlarmActions().size() == 0) {
            // no actions yet - open the editor for this alarm
            editHeartbeat(true);
            return;
        }
        ProgressPanel.getInstance().start(parentContainer,
                ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmsPanel.busySaveText"));
        // save in background
        ToggleHeartbeatAlarmThread toggleThread = new ToggleHeartbeatAlarmThread(this);
        toggleThread.start();
    }

    /**
     * Edit the heartbeat alarm
     *
     * @param evt
     */
    private void editHeartbeatActionPerformed(java.awt.event.ActionEvent evt) {
        editHeartbeat(false);
    }

    /**
     * Enable or disable the battery life threshold alarm
     *
     * @param evt
     */
    private void batteryEnableCheckActionPerformed(java.awt.event.ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            logger.info("Blocked, returning from buttonBatteryActionPerformed");
            return;
        }
        try {
            // The blocked flag is set at the start. Only the early-return and exception paths
            // clear it in this method; the thread path leaves it set.
            BeltarixUtilities.setBlocked(true);
            // The first battery alarm stands for the group. An empty list throws here, which the
            // catch logs, and the catch also clears the blocked flag.
            Alarms alarm = (Alarms) batteryAlarms.get(0);
            if (alarm.getAlarmActions().size() == 0) {
                // no actions yet - open the editor for the battery alarms
                editBatteryAlarm(true);
                BeltarixUtilities.setBlocked(false);
                return;
            }
            if (!hasActiveNodes()) {
                BeltarixUtilities.setBlocked(false);
                return;
            }
            ProgressPanel.getInstance().start(parentContainer,
                    ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmsPanel.busySaveText"));
            // save in background
            BatteryAlarmToggler toggleThread = new BatteryAlarmToggler(this, alarm);
            toggleThread.start();
        } catch (Exception e) {
            logger.error("Exception during Low Battery alarm toggle - " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
            BeltarixUtilities.setBlocked(false);
        }
    }

    /**
     * Edit the battery alarm
     *
     * @param evt
     */
    private void editBatteryButtonActionPerformed(java.awt.event.ActionEvent evt) {
        editBatteryAlarm(false);
    }


    /**
     * Resize the alarm log panel when the panel is resized
     * @param evt
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        resizeAlarmLogPanel();
    }

    /**
     * Display the alarm configuration dialog, using the first checked sensor of the main table
     * @param evt
     */
    private void buttonAddAlarmActionPerformed(java.awt.event.ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            logger.info("Blocked, returning from buttonAddAlarmActionPerformed.");
            return;
        }
        DeploymentDeviceSensors sensor = null;
        JXTable table = ((BeltarixManagerDialog) parentContainer).getTable();
        // The first checked row of the main dialog's table that is a sensor with a selected sensor
        // type supplies the sensor. If none is checked, the editor opens with no sensor.
        for (int i = 0; i < table.getRowCount(); i++) {
            Object obj = table.getValueAt(i, BeltarixManagerDialog.CHECK_COL);
            if (obj instanceof Element) {
                Element element = (Element) obj;
                if (element.isChecked() && element.isSensor() && element.getProductId().isSensorTypeSelected()) {
                    // The last element of the element's active deployment sensors is used as its
                    // current sensor.
                    sensor = element.getActiveDeploymentDeviceSensors()
                            .get(element.getActiveDeploymentDeviceSensors().size() - 1);
                    break;
                }
            }
        }
        addAlarm(sensor);
    }

    private void comboBoxAlarmStatesItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            applyFilters();
        }
    }

    private void comboBoxMeasurementsItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            applyFilters();
        }
    }

    private void comboBoxDevicesItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
            applyFilters();
        }
    }

    private void clearLogButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()) {
            logger.info("Blocked, returning from buttonAddAlarmActionPerformed.");
            return;
        }

        // show confirmation dialog
        String[] options = {resourceBundle.getString("AlarmsPanel.buttonClearLog.text"),
            resourceBundle.getString("cancel")};
        // Index 0 is the first option, "clear log". Cancel returns 1 and closing the dialog
        // returns -1, so both leave the logs alone.
        int deleteQuery = JOptionPane.showOptionDialog(this, resourceBundle.getString("are.you.sure.delete.all.the.alarm.log"),
                Brand.HNM_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        if (deleteQuery == 0) {
            ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("deleting.sensor.alarm.logs"));
            // delete the logs in background
            DeleteAlarmLogsThread clearThread = new DeleteAlarmLogsThread(this);
            clearThread.start();
        }
    }

    private void toggleLogButtonActionPerformed(java.awt.event.ActionEvent evt) {
        toggleLogVisibility();
    }

    private void selectAllActionPerformed(java.awt.event.ActionEvent evt) {
        setAllChecked(true);
    }

    private void selectNoneActionPerformed(java.awt.event.ActionEvent evt) {
        setAllChecked(false);
    }

    // Handlers the AlarmsPanel*ActionListener classes forward to. "Yes" checks alarms,
    // "yes/no" flips their check; "all" means every row, "selected" the selected rows.
    final void buttonYesAllAction(ActionEvent evt) {
        // Checks every visible row.
        setAllChecked(true);
    }

    final void buttonYesNoAllAction(ActionEvent evt) {
        // The rows are all checked unless every visible row is already checked. For example, 3 of
        // 5 checked checks all five, while 5 of 5 unchecks them all.
        setAllChecked(getSelectedAlarms(sensorTable).size() < sensorTable.getRowCount());
    }

    final void buttonYesSelectedAction(ActionEvent evt) {
        // Applies only to rows in the table's current selection.
        setSelectedRowsChecked(true);
    }

    final void buttonYesNoSelectedAction(ActionEvent evt) {
        // Null means each selected row's check is flipped instead of set.
        setSelectedRowsChecked(null);
    }

    /* Checks (or, for null, flips the check of) the alarms in the selected sensor table rows */
    private void setSelectedRowsChecked(Boolean isChecked) {
        // getSelectedRows gives view rows, so hidden or filtered rows are not touched.
        for (int row : sensorTable.getSelectedRows()) {
            Object obj = sensorTable.getValueAt(row, CHECK_COL);
            if (obj instanceof Alarms) {
                Alarms alarm = (Alarms) obj;
                // A null argument flips the current flag. Otherwise the flag is set to the given
                // value.
                alarm.setChecked(isChecked == null ? !alarm.isChecked() : isChecked);
            }
        }
        fireAlarmTableChanged();
        updateSelectionButtons();
    }

    /* Stores the value of the sensor table's open cell editor into its cell */
    final void setSensorTableCellValue(ActionEvent evt) {
        // stopCellEditing commits the editor's value into the cell and closes the editor.
        if (sensorTable.isEditing()) {
            sensorTable.getCellEditor().stopCellEditing();
        }
    }

    /* Stores the value of the alarm log table's open cell editor into its cell */
    final void setAlarmLogTableCellValue(ActionEvent evt) {
        if (alarmLogTable.isEditing()) {
            alarmLogTable.getCellEditor().stopCellEditing();
        }
    }

    /* Repaints the alarm log rows for the next step of their highlight */
    final void setAlarmLogTableCellHighlightStage(ActionEvent evt) {
        // A full data-changed event makes every log row repaint.
        fireAlarmLogTableChanged();
    }

    /* Repaints the alarm log so that its time cells show against the current time */
    final void setCurrentTimeInResponseCell(ActionEvent evt) {
        fireAlarmLogTableChanged();
    }

    /**
     * Goes through the same confirmation and background delete as the clear-log button.
     */
    final void deleteAlarmLogs(ActionEvent evt) {
        clearLogButtonActionPerformed(evt);
    }

    /**
     * Remove selected alarms from the table and database
     */
    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {

        // show confirmation dialog
        String[] options = {hobonodedialogBundle.getString("AlarmsPanel.buttonRemove.text"),
            hobonodedialogBundle.getString("SystemAlarmEditorDialog.cancelButton.text")};
        // Index 0 is "remove". The background thread deletes the alarms that are checked at the
        // time it runs.
        int deleteQuery = JOptionPane.showOptionDialog(this, resourceBundle.getString("confirm.delete.selected.alarms"),
                Brand.HNM_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        if (deleteQuery == 0) {
            ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("deleting.sensor.alarms"));
            // run the delete in a background thread
            DeleteCheckedAlarmsThread deleteThread = new DeleteCheckedAlarmsThread(this);
            deleteThread.start();
        }
    }

    private void copyButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The popup opens directly below the button, at y equal to the button's height.
        copyPopupMenu.show(copyButton, 0, copyButton.getSize().height);
    }

    private void moreActionsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        sensorPopupMenu.show(moreActionsButton, 0, moreActionsButton.getSize().height);
    }

    private void enableMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // Enables the checked alarms on a background thread, with CE notification.
        toggleAlarms(getSelectedAlarms(sensorTable), true, true, true);
    }

    private void disableMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        toggleAlarms(getSelectedAlarms(sensorTable), false, true, true);
    }

    private void applyDefaultActionsMenuItemActionPerformed(final ActionEvent evt) {

        // the default recipients must be valid
        try {
            // Validation runs before the confirmation, so no save starts while a default recipient
            // is invalid. The exception's message is shown in the warning.
            validateDefaultActions();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
                    MessageFormat.format(resourceBundle.getString("invalid.default.alarm.actions"), e.getMessage(), Brand.HNM_NAME),
                    Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }

        // show confirmation dialog
        String[] options = {resourceBundle.getString("apply.default.actions"), resourceBundle.getString("cancel")};
        int applyQuery = JOptionPane.showOptionDialog(this, resourceBundle.getString("apply.default.alarm.actions.confirm"),
                Brand.HNM_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        if (applyQuery == 0) {
            ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("applying.default.actions"));
            // save in background
            ApplyAlarmActionsThread defaultThread = new ApplyAlarmActionsThread(this);
            defaultThread.start();
        }
    }

    private void copyToSelectedMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
        // gather the checked sensors of the main table
        ArrayList sensors = new ArrayList();
        // Uses the same rule as the add button, but collects every qualifying checked sensor
        // rather than only the first.
        JXTable table = ((BeltarixManagerDialog) parentContainer).getTable();
        for (int i = 0; i < table.getRowCount(); i++) {
            Object obj = table.getValueAt(i, BeltarixManagerDialog.CHECK_COL);
            if (obj instanceof Element && ((Element) obj).isSensor()
                    && ((Element) obj).getProductId().isSensorTypeSelected()
                    && ((Element) obj).isChecked()) {
                Element element = (Element) obj;
                sensors.add(element.getActiveDeploymentDeviceSensors()
                        .get(element.getActiveDeploymentDeviceSensors().size() - 1));
            }
        }

        // refuse to copy to an empty selection
        if (sensors.isEmpty()) {
            // With no qualifying checked sensor, a warning is shown and no copy thread starts.
            JOptionPane.showMessageDialog(parentContainer,
                    MessageFormat.format(resourceBundle.getString("to.copy.the.selected.alarms"), Brand.HNM_NAME),
                    Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }

        ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("copying.selected.alarm"));
        CopyAlarmsThread copyThread = new CopyAlarmsThread(this, sensors);
        copyThread.start();
    }

    private void copyToTypeMenuItemActionPerformed(java.awt.event.ActionEvent evt) {

        // gather the sensors of all active nodes
        List deploymentDevices = ((BeltarixManagerDialog) parentContainer).getCurrentDep().getDeploymentDevices();
        ArrayList sensors = new ArrayList();
        // Collects every active sensor with a selected sensor type on devices that are neither
        // receivers nor removed. Matching on measurement type happens later, in
        // copyAlarmsToSensors.
        for (Object obj : deploymentDevices) {
            DeploymentDevices device = (DeploymentDevices) obj;
            if (!device.getDeviceId().isReceiver() && device.getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
                for (Object sensorObj : device.getActiveDeploymentDeviceSensors()) {
                    DeploymentDeviceSensors sensor = (DeploymentDeviceSensors) sensorObj;
                    if (sensor.getSensorId().getProductId().isSensorTypeSelected()) {
                        sensors.add(sensor);
                    }
                }
            }
        }

        // With no candidate sensors at all, a warning is shown instead of starting the thread.
        if (sensors.isEmpty()) {
            JOptionPane.showMessageDialog(parentContainer,
                    resourceBundle.getString("copied.no.sensors.available"), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }

        ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("copying.selected.alarm"));
        CopyToTypeAlarmsThread copyThread = new CopyToTypeAlarmsThread(this, sensors);
        copyThread.start();
    }

    /*
     * Copy alarms to sensors of the same measurement type and label
     */
    private void copyToTypeLabelMenuItemActionPerformed(java.awt.event.ActionEvent evt) {

        // gather the sensors of all active nodes
        List deploymentDevices = ((BeltarixManagerDialog) parentContainer).getCurrentDep().getDeploymentDevices();
        ArrayList sensors = new ArrayList();
        // Builds the same candidate list as copy-to-type. Only the thread class started below
        // differs.
        for (Object obj : deploymentDevices) {
            DeploymentDevices device = (DeploymentDevices) obj;
            if (!device.getDeviceId().isReceiver() && device.getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
                for (Object sensorObj : device.getActiveDeploymentDeviceSensors()) {
                    DeploymentDeviceSensors sensor = (DeploymentDeviceSensors) sensorObj;
                    if (sensor.getSensorId().getProductId().isSensorTypeSelected()) {
                        sensors.add(sensor);
                    }
                }
            }
        }

        if (sensors.isEmpty()) {
            JOptionPane.showMessageDialog(parentContainer,
                    resourceBundle.getString("copied.no.sensors.available"), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }

        ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("copying.selected.alarm"));
        CopyToTypeLabelAlarmsThread copyThread = new CopyToTypeLabelAlarmsThread(this, sensors);
        copyThread.start();
    }

    /*
     * Handle a click in the sensor alarm table: select, toggle, edit or delete the alarm
     */
    void sensorTableMouseClicked(MouseEvent evt) {
        // A click outside every cell clears the selection at the end of the method.
        Point point = new Point(evt.getX(), evt.getY());
        if (sensorTable.rowAtPoint(point) >= 0 && sensorTable.columnAtPoint(point) >= 0) {
            // The selected row and column are used instead of the click point. The table updates
            // its selection when the mouse is pressed, before the click arrives.
            int viewRow = sensorTable.getSelectedRow();
            int viewCol = sensorTable.getSelectedColumn();
            int modelRow = sensorTable.convertRowIndexToModel(viewRow);
            int modelCol = sensorTable.convertColumnIndexToModel(viewCol);
            String columnName = sensorTable.getColumnName(viewCol);
            logger.debug("Click column name: " + columnName);
            logger.debug("Clicked viewRow, viewCol, modelRow, modelCol: " + viewRow + "," + viewCol + "," + modelRow + "," + modelCol);
            Alarms alarm;
            try {
                // Only columns that hold the Alarms object pass this cast. Any other column falls
                // back to EDIT_COL, converted to its view position, which always holds the alarm.
                alarm = (Alarms) sensorTable.getValueAt(viewRow, viewCol);
            } catch (Exception e) {
                logger.info("Value at row is not an element, use Edit col value: "
                        + sensorTable.getValueAt(viewRow, viewCol).getClass().getName());
                try {
                    alarm = (Alarms) sensorTable.getValueAt(viewRow, sensorTable.convertColumnIndexToView(EDIT_COL));
                } catch (Exception e1) {
                    logger.info("Value at row is not an element, exiting mouseClick: "
                            + sensorTable.getValueAt(viewRow, sensorTable.convertColumnIndexToView(EDIT_COL)).getClass().getName());
                    return;
                }
            }
            // A single click acts only on the check, remove and on/off columns. A double click
            // anywhere, or a single click on the edit column, opens the editor. The first click of
            // a double click on the check column has already flipped the check.
            if (evt.getClickCount() != 2 && modelCol != EDIT_COL) {
                if (modelCol == CHECK_COL) {
                    alarm.setChecked(!alarm.isChecked());
                    fireAlarmTableChanged();
                    updateSelectionButtons();
                    return;
                }
                if (modelCol == REMOVE_COL) {
                    String[] options = {hobonodedialogBundle.getString("AlarmsPanel.buttonRemove.text"),
                        hobonodedialogBundle.getString("SystemAlarmEditorDialog.cancelButton.text")};
                    if (JOptionPane.showOptionDialog(this, hobonodedialogBundle.getString("confirm.delete.sensor.alarm"),
                            Brand.HNM_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]) == 0) {
                        ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("deleting.sensor.alarm"));
                        DeleteAlarmThread deleteThread = new DeleteAlarmThread(this, alarm);
                        deleteThread.start();
                    }
                    return;
                }
                if (modelCol == ON_OFF_COL) {
                    ArrayList list = new ArrayList();
                    list.add(alarm);
                    // Clicking the on/off cell inverts the alarm's state: isActive 0 enables it,
                    // and anything else disables it.
                    toggleAlarms(list, alarm.getIsActive().intValue() == 0, true, true);
                }
                return;
            }
            // double click or edit column
            editAlarm(alarm);
            return;
        }
        sensorTable.clearSelection();
    }

    /*
     * Handle a click in the alarm log table: delete the clicked log entry
     */
    void alarmLogTableMouseClicked(MouseEvent evt) {
        // A click outside every cell clears the log table's selection.
        Point point = new Point(evt.getX(), evt.getY());
        if (alarmLogTable.rowAtPoint(point) >= 0 && alarmLogTable.columnAtPoint(point) >= 0) {
            int viewRow = alarmLogTable.getSelectedRow();
            int viewCol = alarmLogTable.getSelectedColumn();
            int modelRow = alarmLogTable.convertRowIndexToModel(viewRow);
            int modelCol = alarmLogTable.convertColumnIndexToModel(viewCol);
            String columnName = alarmLogTable.getColumnName(viewCol);
            logger.debug("Click column name: " + columnName);
            logger.debug("Clicked row, viewCol, modelCol: " + viewRow + "," + viewCol + "," + modelCol);
            AlarmLogs alarmLog;
            try {
                // Only DELETE_COL holds an AlarmLogs object. A click on the time or reason cell
                // fails the cast and is ignored.
                alarmLog = (AlarmLogs) alarmLogTable.getValueAt(viewRow, viewCol);
                logger.debug("Log at row: " + viewRow + " modelRow: " + modelRow + " " + alarmLog.getAlarmReason());
            } catch (Exception e) {
                logger.debug("Value at row is not an AlarmLog, just return");
                return;
            }
            // A single log entry is deleted without confirmation. The model row is passed on so
            // the thread can remove that row afterwards.
            if (modelCol == DELETE_COL) {
                ProgressPanel.getInstance().start(parentContainer, resourceBundle.getString("deleting.sensor.alarm.logs"));
                AlarmLogDeleteThread deleteThread = new AlarmLogDeleteThread(this, alarmLog, modelRow);
                deleteThread.start();
            }
            return;
        }
        alarmLogTable.clearSelection();
    }

    /*
     * Set all checkboxes based on isChecked
     */
    final void setAllChecked(boolean isChecked) {

        // loop over the table
        for (int i = 0; i < sensorTable.getRowCount(); i++) {
            // Only rows visible through the current filter are set, so filtered-out alarms keep
            // their flag.
            Object obj = sensorTable.getValueAt(i, CHECK_COL);
            if (obj instanceof Alarms) {
                Alarms alarm = (Alarms) obj;
                alarm.setChecked(isChecked);
            }
        }

        // repaint and update toolbar buttons
        fireAlarmTableChanged();
        updateSelectionButtons();
    }

    /*
     * Enable or disable the selection dependent buttons based on the checked alarms
     */
    final void updateSelectionButtons() {
        // gather checked rows
        final List list = getSelectedAlarms(sensorTable);
        // Remove, copy and more actions all need at least one checked alarm.
        removeButton.setEnabled(list.size() > 0);
        copyButton.setEnabled(list.size() > 0);
        moreActionsButton.setEnabled(list.size() > 0);
    }

    /*
     * @param table
     * @return get a list of alarms selected in the table
     */
    public static ArrayList getSelectedAlarms(JXTable table) {
        // gather checked rows into a list
        ArrayList list = new ArrayList();
        for (int i = 0; i < table.getRowCount(); i++) {
            // The method is static and works on any table it is given. It reads CHECK_COL over the
            // visible rows, so hidden rows are never returned.
            Object obj = table.getValueAt(i, CHECK_COL);
            if (obj instanceof Alarms) {
                Alarms alarm = (Alarms) obj;
                if (alarm.isChecked()) {
                    list.add(alarm);
                }
            }
        }
        return list;
    }

    public static Icon getIcon(ALARM_STATE state) {
        Icon img = null;
        // NOT_SUPPORTED falls through with a null icon. The three other states return the shared
        // icons built by the static block.
        switch (state) {
            case TRIPPED:
                img = stateIcons[0];
                break;
            case UNTRIPPED:
                img = stateIcons[1];
                break;
            case INACTIVE:
                img = stateIcons[2];
                break;
            case NOT_SUPPORTED:
                break;
        }
        return img;
    }

    /**
     * Create the icon displayed for an alarm state
     */
    public static Icon createIcon(ALARM_STATE state) {
        String path = "/beltarix/hobonodemanager/icons/";
        int width = 16;
        switch (state) {
            case TRIPPED:
                // The tripped icon is 27 px wide and the others 16 px, all 16 px high.
                width = 27;
                path += "alarms-tripped.png";
                break;
            case UNTRIPPED:
                path += "alarms-active.png";
                break;
            case INACTIVE:
                path += "alarms-disabled.png";
                break;
            case NOT_SUPPORTED:
                return null;
        }
        try {
            // Because the path is absolute, the resource is found relative to the class path root,
            // even though it is looked up through the state's enum class.
            return new ImageIcon(Toolkit.getDefaultToolkit().getImage(state.getClass().getResource(path)).getScaledInstance(width, 16, Image.SCALE_SMOOTH));
        } catch (Exception e) {
            logger.error("Error getting icon for alarm status. Returning null...");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param endpointAlarmNodesOnly
     * @return Generate the battery type icon depending on the grouped together
     * node types
     */
    public static ImageIcon getBatteryNodeTypeIcon(boolean endpointAlarmNodesOnly) {
        // Both icons are loaded on every call. True returns the endpoint-only icon, and false the
        // repeater-and-endpoint icon.
        ImageIcon repeaterIcon = new ImageIcon(NodeTypeListCellRenderer.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-repeater-and-endpoint-small.png"));
        ImageIcon endpointIcon = new ImageIcon(NodeTypeListCellRenderer.class.getClassLoader().getResource("beltarix/hobonodemanager/icons/smoke-signals-endpoint-small.png"));

        if (endpointAlarmNodesOnly) {
            return endpointIcon;
        } else {
            return repeaterIcon;
        }
    }

    /**
     * Display the alarm config dialog for a specific sensor alarm
     */
    public void editAlarm(final Alarms alarm) {
        // open alarm editor dialog
        AlarmEditorDialog editDialog = new AlarmEditorDialog(parentContainer, alarm, null, controller, resourceBundle.getString("edit.sensor.alarm"), saveLock);
        // The alarm from the row is edited directly. isCancelled and getAlarm are read once
        // setVisible returns.
        editDialog.setLocationRelativeTo(parentContainer);
        editDialog.setVisible(true);

        // if dialog is OK'd, update the alarm in the table
        if (!editDialog.isCancelled()) {

            Alarms localAlarm = editDialog.getAlarm();
            List added = new ArrayList();
            added.add(localAlarm);

            // The filter combos are reloaded from the database plus the edited alarm, so a changed
            // device or measurement type appears in them.
            refreshSensorAlarms(null, added, null);
            // ensure the row data is updated for the button components to work
            updateObjectsInTable(localAlarm);
            // ensure the renderers are refreshed from the changed data
            fireAlarmTableChanged();

            if (editDialog.isRequiresNotify()) {
                // notify in background, passing the previous sensor
                DeploymentDeviceSensors oldSensor = editDialog.getPreviousSensorSelection();
                // The notification runs on a separate thread and receives the previously selected
                // sensor, so the old sensor's node is also told of the change.
                SensorAlarmUpdateThread updateThread = new SensorAlarmUpdateThread(this, localAlarm, oldSensor);
                updateThread.start();
            }
        }
    }

    /**
     * Helper method to delete all AlarmLogs for the provided Alarms object
     */
    public boolean deleteAlarmLogsOnAlarm(Alarms alarm) {
        boolean deletedLogs = false;
        // Deletes matching entries from the database only. Their rows stay until the table is
        // refreshed. Each failure is logged, and the result is true if at least one entry was
        // deleted.
        for (int i = 0; i < alarmLogTable.getRowCount(); i++) {
            try {
                AlarmLogs al = (AlarmLogs) alarmLogTable.getValueAt(i, DELETE_COL);
                if (al.getAlarmId().getId().equals(alarm.getId())) {
                    controller.destroyAlarmLog(al);
                    deletedLogs = true;
                }
            } catch (Exception e) {
                logger.error("Exception while trying to delete alarm log on alarm " + e.getMessage());
            }
        }
        return deletedLogs;
    }

    /**
     * Delete the alarmLog for a single alarm log entry
     */
    public void deleteAlarmLog(AlarmLogs alarmLog, int row) throws HOBOSQLException {
        // delete from the database
        controller.destroyAlarmLog(alarmLog);
        // The database delete comes first. If it throws, the table row stays. Otherwise the row is
        // removed on the event thread.
        SwingUtilities.invokeLater(new RemoveAlarmLogRowTask(this, row, alarmLog));
    }

    /**
     * Delete a sensor alarm from the table and database
     */
    public void deleteSensorAlarm(Alarms alarm) throws HOBOSQLException {

        // The log count is read before the alarm is destroyed, then passed to the row-removal
        // task.
        int numLogsDeleted = alarm.getAlarmLogs().size();
        logger.debug("Alarm to delete " + alarm.getId() + " has " + numLogsDeleted + " alarm log entries");

        // remove from the database
        controller.destroy(alarm, null);
        // notify the server of the changes
        AlarmsPanel.notifyAlarmRemoved(alarm);

        // remove from table and repaint
        ArrayList list = new ArrayList();
        list.add(alarm);
        // The database delete and server notification run on the calling thread, and the table
        // change is posted to the event thread.
        SwingUtilities.invokeLater(new RemoveAlarmRowTask(this, alarm, numLogsDeleted, list));
    }

    /**
     * Delete a battery alarm from the table and database
     */
    public void deleteBatteryAlarm(Alarms alarm) throws HOBOSQLException {

        // don't remove the last battery alarm - just clear and disable it
        if (batteryAlarms.size() > 1) {
            // With more than one battery alarm, this one is deleted outright.
            logger.info("Found " + batteryAlarms.size() + " battery alarms");

            int numLogsDeleted = alarm.getAlarmLogs().size();
            logger.debug("Battery Alarm to delete " + alarm.getId() + " has " + numLogsDeleted + " alarm log entries");

            // remove from the database
            controller.destroy(alarm, null);
            List deletedList = new ArrayList();
            deletedList.add(alarm);
            notifyBatteryRemoved(deletedList);

            // remove from table and repaint
            List list = new ArrayList();
            list.add(alarm);
            SwingUtilities.invokeLater(new RemoveAlarmFromListTask(this, numLogsDeleted, alarm));
        } else { // reset the last alarm
            // The last battery alarm is never deleted. It is deactivated, untripped and saved
            // instead, so the battery row keeps an alarm to show.
            logger.info("Don't delete the only battery alarm - just clear and disable it");
            // disable the alarm
            alarm.setIsActive(0);
            alarm.setIsTripped(0);
            // update returns the saved object. The list is rebuilt around it so the panel holds
            // the current version.
            Alarms newAlarm = controller.update(alarm);
            batteryAlarms.clear();
            batteryAlarms.add(newAlarm);
            notifyBatteryRemoved(batteryAlarms);
            SwingUtilities.invokeLater(new RefreshAlarmListTask(this));
        }
    }

    /**
     * Reset the system alarms in the database and UI
     */
    public void resetSystemAlarms() {

        logger.info("About to delete all system alarms...");
        try { // encompasses the entire operation

            // Battery alarms are collected before the destroy call, so their removal can still be
            // reported afterwards.
            List batteryAlarms = new ArrayList();
            // get all battery alarms before deleting so their removal can be notified
            for (Object obj : controller.getCurrentDeployment().getDeploymentDevices()) {
                DeploymentDevices device = (DeploymentDevices) obj;
                Alarms battery = AlarmsController.getBatteryAlarm(device);
                if (battery != null) {
                    batteryAlarms.add(battery);
                }
            }

            logger.info("Found " + batteryAlarms.size() + " battery alarms in " + "the current deployment");

            // Every system alarm is deleted, the default set is recreated, and the server is asked
            // to recheck heartbeat, missing and battery configuration. The UI is then reloaded the
            // same way dataToForm does.
            controller.destroySystemAlarms();
            logger.info("ALL system alarms deleted!");

            // notify the battery alarms deleted
            notifyBatteryRemoved(batteryAlarms);

            logger.info("Recreate the default system alarms");
            // refresh the db
            controller.createSystemAlarms();
            // refresh CE
            logger.debug("Notifying CE of change to heartbeat");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnHeartbeat();
            logger.debug("Notifying CE of change to missing node");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnMissing();
            logger.debug("Notifying CE of change to battery");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnBattery();

            logger.info("Refreshing the UI");
            // load system alarms from the database
            HashMap pairs = new HashMap();
            pairs.put("system", Boolean.TRUE); // system level alarms
            List systemAlarms = controller.index(pairs);
            // refresh the battery system alarm
            List newBatteryAlarms = new ArrayList();
            for (Object obj : systemAlarms) {
                Alarms alarm = (Alarms) obj;
                if (alarm.getAlarmTypeId().isHeartbeat() || alarm.getAlarmTypeId().isMissing()) {
                    updateAlarmDisplay(alarm);
                } else {
                    newBatteryAlarms.add(alarm);
                }
            }

            if (newBatteryAlarms.size() > 0) {
                logger.info("Found " + newBatteryAlarms.size() + " battery alarms");
                refreshBatteryAlarm(newBatteryAlarms);
            } else {
                batteryPanel.setVisible(false);
            }
        } catch (Exception ex) {
            logger.error("Exception while resetting system alarms - " + ex.getMessage());
            // Logged here and then thrown on to the caller.
            throw ex;
        }
    }

    /**
     * Toggle a set of Alarms on or off
     */
    public void toggleAlarms(List list, boolean enable, boolean requiresNotify, boolean spawnThreads) {
        // With spawnThreads, the work runs on a background thread under a progress panel.
        // Otherwise toggleAlarmList runs on the calling thread.
        if (spawnThreads) {
            ProgressPanel.getInstance().start(this.parentContainer, resourceBundle.getString("updating.sensor.alarms"));
            LoadAlarmsThread loadThread = new LoadAlarmsThread(this, list, enable, requiresNotify);
            loadThread.start();
        } else {
            toggleAlarmList(list, enable, requiresNotify);
        }
    }

    void toggleAlarmList(List list, boolean enable, boolean requiresNotify) {

        // For each alarm, the save is retried after stale-object errors the same way
        // resetMissingAlarm does, and the checked flag is carried onto each new object.
        for (Object obj : list) {
            Alarms alarm = (Alarms) obj;
            // retry the save until it succeeds or fails for good
            boolean bDone = false;
            while (bDone == false) {
                // Each attempt sets the active flag, untrips the alarm, resets the hysteresis
                // count to 0 and stamps createdAt with the current Unix time from DateTimeHelper.
                alarm.setIsActive(enable ? 1 : 0);
                alarm.setIsTripped(0);
                alarm.getAlarmCondition().setHysteresisCount(0);
                alarm.setCreatedAt(DateTimeHelper.getUnixTime());
                try {
                    // The checked flag is read before the save, because update returns a new
                    // object and the flag is then copied onto it.
                    boolean selected = alarm.isChecked();
                    alarm = controller.update(alarm);
                    bDone = true;
                    // keep the checked status of the original alarm
                    alarm.setChecked(selected);
                    if (requiresNotify) {
                        notifyCEOfAlarmEdit(alarm, null);
                        // The row is updated only when notification was requested.
                        // fireAlarmTableChanged at the end still repaints every row.
                        SwingUtilities.invokeLater(new UpdateAlarmRowTask(this, alarm));
                    }
                } catch (HOBOStaleObjectStateException e) {
                    logger.info("STALE OBJECT EXCEPTION IN TOGGLE SENSOR ALARMS");
                    // Keeps the checked flag of the stale object, so the refreshed copy can
                    // receive it before the retry.
                    boolean selected = alarm.isChecked();
                    alarm = (Alarms) e.getRefreshedObject();
                    if (alarm == null) {
                        logger.error("Refreshed object from stale exception is null, don't retry save");
                        bDone = true;
                    } else {
                        // keep the checked status of the original alarm
                        alarm.setChecked(selected);
                        // loop again
                    }
                } catch (HOBOSQLException e) {
                    logger.error("Popping up database error.");
                    String message = java.text.MessageFormat.format(resourceBundle.getString("error.saving.deployment.to.the.database.0"),
                            new Object[]{" (" + e.getCode() + ") \"" + e.getMessage() + ".\"  Please try the operation again."}); // NOI18N
                    JOptionPane.showMessageDialog(null, OSwingUtilities.reformatUIString(message, 80), resourceBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE); // NOI18N
                    bDone = true;
                }
            }
        }
        // ensure the renderers are refreshed from the changed data
        fireAlarmTableChanged();
    }

    /**
     * @param alarm
     * notify CE of a deleted alarm
     */
    private static void notifyAlarmRemoved(Alarms alarm) {
        // For sensor alarms, the server rechecks the sensor's node. The deleted condition and
        // alarm are then removed by id from the in-memory sensor and device lists, and a DELETED
        // event is fired.
        if (alarm.getAlarmTypeId().isSensor()) {
            // sensor remove
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnNode(alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSerialLookupId());
            // remove the deleted alarm from the model
            DeploymentDeviceSensors sensor = alarm.getAlarmCondition().getDeploymentDeviceSensorId();
            // get the matching instance of this AlarmCondition
            AlarmConditions match = null;
            // Conditions are matched by id. If none matches, remove is called with null.
            for (Object obj : sensor.getAlarmConditions()) {
                AlarmConditions ac = (AlarmConditions) obj;
                if (ac.getId().equals(alarm.getAlarmCondition().getId())) {
                    logger.debug("Found alarm condition that was deleted");
                    match = ac;
                    break;
                }
            }
            sensor.getAlarmConditions().remove(match);

            // The alarm is matched by id among the device's alarms, in the same way as the
            // condition above.
            Alarms alarmMatch = null;
            for (Object obj : sensor.getDeploymentDeviceId().getAlarms()) {
                Alarms a = (Alarms) obj;
                if (a.getId().equals(alarm.getId())) {
                    logger.debug("Found alarm that was deleted");
                    alarmMatch = a;
                    break;
                }
            }
            sensor.getDeploymentDeviceId().getAlarms().remove(alarmMatch);

            AlarmChangeObject sco = new AlarmChangeObject(ALARM_CHANGE_EVENTS.DELETED, sensor, alarm);
            // fire the alarm change
            AlarmChangeObservable.getInstance().alarmChanged(sco);
        } else if (alarm.getAlarmTypeId().isBattery()) {
            logger.error("Should be calling notifyAlarmRemovedBattery!");
        }

        // nothing to do for heartbeat or missing
    }

    /**
     * @param alarm Notify CE of an altered sensor alarm
     */
    public static void notifyCEOfAlarmEdit(Alarms alarm, DeploymentDeviceSensors oldSensor) {
        logger.debug("NOTIFYING CE OF ALARM EDIT");

        try {
            if (alarm.getAlarmTypeId().isSensor()) {
                // if a previous sensor was selected, notify it of the removal

                if (oldSensor != null) {
                    // When the alarm moved from another sensor, the old node is rechecked and the
                    // condition is removed from the old sensor. The alarm leaves the old device's
                    // list only if the device differs, and a DELETED event without an alarm is
                    // fired for the old sensor.
                    try {
                        ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnNode(oldSensor.getSerialLookupId());
                        // compare on the ids, not the objects
                        AlarmConditions match = null;
                        for (Object obj : oldSensor.getAlarmConditions()) {
                            AlarmConditions ac = (AlarmConditions) obj;
                            if (ac.getId().intValue() == alarm.getAlarmCondition().getId().intValue()) {
                                match = ac;
                                break;
                            }
                        }
                        oldSensor.getAlarmConditions().remove(match);
                        // Devices are compared by id. When both sensors belong to one device, the
                        // alarm stays in that device's list.
                        if (oldSensor.getDeploymentDeviceId().getId().intValue() != alarm.getDeploymentDeviceId().getId().intValue()) {
                            // remove the alarm from the deployment device old alarm list
                            Alarms alarmMatch = null;
                            for (Object obj : oldSensor.getDeploymentDeviceId().getAlarms()) {
                                Alarms a = (Alarms) obj;
                                if (a.getId().intValue() == alarm.getId().intValue()) {
                                    alarmMatch = a;
                                    break;
                                }
                            }
                            if (alarmMatch != null) {
                                oldSensor.getDeploymentDeviceId().getAlarms().remove(alarmMatch);
                            }
                        }
                        AlarmChangeObject sco = new AlarmChangeObject(ALARM_CHANGE_EVENTS.DELETED, oldSensor);
                        AlarmChangeObservable.getInstance().alarmChanged(sco);
                    } catch (Exception ex) {
                        logger.error("Exception notifying CE of previous sensor selection for sensor alarm (ID: " + alarm.getId());
                        OSwingUtilities.printStackTrace(ex, logger);
                    }
                }

                // notify the CE of an edited alarm
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnNode(alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSerialLookupId());
                // After any old sensor is handled, the alarm's current sensor node is rechecked
                // and an EDITED event is fired. Heartbeat and missing alarms only trigger their
                // own server rechecks.
                AlarmChangeObject sco = new AlarmChangeObject(ALARM_CHANGE_EVENTS.EDITED, alarm.getAlarmCondition().getDeploymentDeviceSensorId(), alarm);
                AlarmChangeObservable.getInstance().alarmChanged(sco);
            } else if (alarm.getAlarmTypeId().isHeartbeat()) {
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnHeartbeat();
            } else if (alarm.getAlarmTypeId().isMissing()) {
                ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnMissing();
            }
        } catch (Exception e) {
            // Any failure, including one from the server call, is logged and not rethrown, so
            // callers go on as if the notification had succeeded.
            logger.error("Exception notifying CE for alarm (ID: " + alarm.getId());
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * @param alarm battery alarms that were edited
     * notify CE of a change to battery alarms
     */
    private static void notifyBatteryEdited(List alarm) {
        try {
            logger.debug("NOTIFY CE OF BATTERY ALARM EDIT");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnBattery();
            // After one server recheck for all battery alarms, one EDITED event with a null sensor
            // is fired per alarm.
            for (Object obj : alarm) {
                Alarms a = (Alarms) obj;
                logger.debug("NOTIFY HNM OF BATTERY ALARM EDIT for " + (a.getDeploymentDeviceId() == null ? "null" : a.getDeploymentDeviceId().getDeviceId().getSerialNumber()));
                AlarmChangeObject sco = new AlarmChangeObject(ALARM_CHANGE_EVENTS.EDITED, null, a);
                AlarmChangeObservable.getInstance().alarmChanged(sco);
            }
        } catch (Exception e) {
            logger.error("Exception in notifyAlarmEditedBattery - " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * @param alarms battery alarms that were removed
     * notify CE of removed battery alarms
     */
    private static void notifyBatteryRemoved(List alarms) {
        try {
            logger.debug("NOTIFY CE OF BATTERY ALARM REMOVE");
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnBattery();
            // After one server recheck, one DELETED event with a null sensor is fired per removed
            // battery alarm.
            for (Object obj : alarms) {
                Alarms alarm = (Alarms) obj;
                logger.debug("NOTIFY HNM OF BATTERY ALARM REMOVE for " + alarm.getDeploymentDeviceId().getDeviceId().getSerialNumber());
                AlarmChangeObject sco = new AlarmChangeObject(ALARM_CHANGE_EVENTS.DELETED, null, alarm);
                AlarmChangeObservable.getInstance().alarmChanged(sco);
            }
        } catch (Exception e) {
            logger.error("Exception in notifyAlarmRemovedBattery - " + e.getMessage());
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    /**
     * @param actionString
     * @param recipientString
     * @param clearBool
     * @param alarmAction AlarmAction generation
     */
    public static void dataToAlarmAction(String actionString, String recipientString, int clearBool, AlarmActions alarmAction) {
        // The action type is looked up by key. If several types match, the last one wins, and with
        // no match the action's type is left unchanged.
        for (Object obj : alarmActionTypes) {
            AlarmActionTypes action = (AlarmActionTypes) obj;
            if (action.getAlarmActionType().equals(actionString)) {
                alarmAction.setAlarmActionTypeId(action);
            }
        }
        // The recipient and act-on-clear value are set whether or not a type was found.
        alarmAction.setRecipient(recipientString);
        alarmAction.setActOnClear(clearBool);
    }

    /*
     * Notify the CE and the HNM of a newly created sensor alarm
     */
    void notifyAlarmCreated(Alarms alarm) {
        ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).checkAlarmConfigOnNode(alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSerialLookupId());
        // The server rechecks the new alarm's node, then a CREATED event names the sensor and
        // alarm.
        AlarmChangeObject sco = new AlarmChangeObject(ALARM_CHANGE_EVENTS.CREATED, alarm.getAlarmCondition().getDeploymentDeviceSensorId(), alarm);
        AlarmChangeObservable.getInstance().alarmChanged(sco);
    }

    /*
     * Copy each alarm to every sensor with the same measurement type
     *
     * @param alarms the alarms to copy
     * @param sensors the target sensors
     * @param noMatchMessage message shown when nothing was copied
     * @param checkGroups if true, copy only to sensors sharing the alarm sensor's active groups
     * @param allowSelfCopy if true, also copy to the alarm's own sensor
     */
    void copyAlarmsToSensors(List alarms, List sensors, String noMatchMessage, boolean checkGroups, boolean allowSelfCopy) throws HOBOSQLException {
        // Every alarm is tried against every sensor. For example, 2 alarms and 3 sensors give at
        // most 6 copies.
        int numCopied = 0;
        for (Object alarmObj : alarms) {
            Alarms alarm = (Alarms) alarmObj;
            for (Object sensorObj : sensors) {
                DeploymentDeviceSensors sensor = (DeploymentDeviceSensors) sensorObj;
                String targetMeasType = BeltarixUtilities.getMeasurementTypeForSensor(sensor);
                String sourceMeasType = BeltarixUtilities.getMeasurementTypeForSensor(alarm.getAlarmCondition().getDeploymentDeviceSensorId());
                // A target is skipped when it is the alarm's own sensor, compared by full serial
                // number and unless allowSelfCopy is set, or when its measurement type differs
                // from the source's.
                if ((!allowSelfCopy && sensor.getSensorId().getFullSensorSerialNumber()
                        .equals(alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber()))
                        || !targetMeasType.equals(sourceMeasType)) {
                    logger.debug("Skipping over copy, self copy or meas types do not match for "
                            + alarm.getAlarmCondition().getDeploymentDeviceSensorId().getSensorId().getFullSensorSerialNumber()
                            + " " + sourceMeasType + " to " + sensor.getSensorId().getFullSensorSerialNumber() + " " + targetMeasType);
                    continue;
                }
                // With checkGroups, every active group tag of the source sensor must also be
                // active on the target. For example, source {1,2} against target {1,2,3} passes,
                // while against target {1} it fails.
                if (checkGroups) {
                    List sourceTags = alarm.getAlarmCondition().getDeploymentDeviceSensorId().getGroupTags();
                    List targetTags = sensor.getGroupTags();
                    // every active group of the source sensor must be active on the target sensor
                    boolean groupsMatch = false;
                    // groupsMatch becomes true after each active source tag that is found, and
                    // false with a break on the first one missing. A source whose tags are all
                    // inactive leaves it false.
                    for (Object tagObj : sourceTags) {
                        GroupTags sourceTag = (GroupTags) tagObj;
                        if (sourceTag.getIsActive().intValue() == 1) {
                            boolean found = false;
                            for (Object targetObj : targetTags) {
                                GroupTags targetTag = (GroupTags) targetObj;
                                if (targetTag.getIsActive().intValue() == 1
                                        && targetTag.getTaggingId().getId().equals(sourceTag.getTaggingId().getId())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                groupsMatch = false;
                                break;
                            }
                            groupsMatch = true;
                        }
                    }
                    // A source with no tags always passes. A source with tags passes only when
                    // groupsMatch ended true, so sources whose tags are all inactive are skipped.
                    if (!sourceTags.isEmpty() && !groupsMatch) {
                        logger.info("Groups do not match skip copy on " + sensor.getSensorId().getFullSensorSerialNumber());
                        continue;
                    }
                    logger.info("Allow copy to " + sensor.getSensorId().getFullSensorSerialNumber());
                }
                logger.info("Found a match between sensor and alarm ... copying to sensor " + sensor.getSensorId().getFullSensorSerialNumber());
                // The copy is given the target's device and sensor, then saved, and its row is
                // added on the event thread.
                Alarms copy = controller.copy(alarm, null);
                copy.setDeploymentDeviceId(sensor.getDeploymentDeviceId());
                copy.getAlarmCondition().setDeploymentDeviceSensorId(sensor);
                Alarms savedCopy = controller.update(copy);
                ArrayList added = new ArrayList();
                added.add(savedCopy);
                SwingUtilities.invokeLater(new AddCopiedAlarmTask(this, savedCopy, added));
                numCopied++;
            }
        }
        // When nothing was copied, the caller's message is shown as a warning.
        if (numCopied == 0) {
            JOptionPane.showMessageDialog(parentContainer, noMatchMessage, Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }
        logger.debug("Copied " + numCopied + "alarms");
    }

    // Variables declaration - do not modify
    private javax.swing.JButton addAlarmButton;
    private javax.swing.JPanel addAlarmPanel;
    private javax.swing.JPanel alarmLogPanel;
    org.jdesktop.swingx.JXTable alarmLogTable;
    private javax.swing.JScrollPane alarmLogScrollPane;
    private javax.swing.JMenuItem applyDefaultActionsMenuItem;
    javax.swing.JCheckBox batteryEnableCheck;
    private javax.swing.JButton editBatteryButton;
    private javax.swing.JLabel batteryUnitLabel;
    javax.swing.JLabel batteryIconLabel;
    private javax.swing.JLabel batteryLabel;
    private javax.swing.JLabel batteryNodeTypeLabel;
    private javax.swing.JPanel batteryPanel;
    private javax.swing.JLabel batteryInfoLabel;
    private javax.swing.JLabel batteryThresholdLabel;
    private javax.swing.JSeparator buttonSeparator;
    javax.swing.JButton copyButton;
    private javax.swing.JMenuItem copyToSelectedMenuItem;
    private javax.swing.JMenuItem copyToTypeLabelMenuItem;
    private javax.swing.JMenuItem copyToTypeMenuItem;
    javax.swing.JPopupMenu copyPopupMenu;
    javax.swing.JButton clearLogButton;
    private javax.swing.JComboBox comboBoxMeasurements;
    private javax.swing.JComboBox comboBoxAlarmStates;
    private javax.swing.JComboBox comboBoxDevices;
    private javax.swing.JMenuItem disableMenuItem;
    private javax.swing.JLabel deviceLabel;
    private javax.swing.JMenuItem enableMenuItem;
    private javax.swing.JLabel heartbeatDetailLabel;
    javax.swing.JCheckBox heartbeatEnableCheck;
    private javax.swing.JButton editHeartbeatButton;
    javax.swing.JLabel heartbeatIconLabel;
    private javax.swing.JLabel heartbeatInfoLabel;
    private javax.swing.JLabel heartbeatIntervalLabel;
    private javax.swing.JLabel heartbeatLabel;
    private javax.swing.JPanel heartbeatPanel;
    private javax.swing.JLabel heartbeatStartLabel;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JLabel alarmStateLabel;
    private javax.swing.JLabel measurementLabel;
    javax.swing.JCheckBox missingEnableCheck;
    private javax.swing.JButton editMissedConnectionButton;
    javax.swing.JLabel missingIconLabel;
    private javax.swing.JLabel missingInfoLabel;
    private javax.swing.JLabel missingLabel;
    private javax.swing.JPanel missingPanel;
    private javax.swing.JLabel missingValueLabel;
    javax.swing.JButton moreActionsButton;
    javax.swing.JPopupMenu sensorPopupMenu;
    private javax.swing.JButton removeButton;
    javax.swing.JButton selectAllButton;
    javax.swing.JButton selectNoneButton;
    private javax.swing.JButton toggleLogButton;
    private javax.swing.JLabel statusHeaderLabel;
    private javax.swing.JPanel sensorButtonBar;
    private javax.swing.JPanel sensorButtonsPanel;
    private javax.swing.JScrollPane sensorScrollPane;
    org.jdesktop.swingx.JXTable sensorTable;
    private javax.swing.JPanel sensorPanel;
    private javax.swing.JPanel logButtonPanel;
    private javax.swing.JPanel logButtonSpacer;
    private javax.swing.JPanel logPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JPanel spacerPanel;
    private javax.swing.JPanel systemContentPanel;
    private javax.swing.JLabel systemHeaderNameLabel;
    private javax.swing.JPanel systemHeaderPanel;
    private javax.swing.JPanel systemHeaderSpacer;
    private javax.swing.JPanel systemTabPanel;
    private javax.swing.JLabel valueHeaderLabel;
    // End of variables declaration

}
