/*
 * Main window of the device network manager: it loads the current deployment from the database,
 * lists its devices and sensors in deviceTable, draws real-time sensor and measurement plots in
 * two card tables, and hosts the map and alarms tabs. The constructor runs initComponents,
 * initialize and dataToForm in that order, then creates the charts, starts the thread that drains
 * observationQueue and starts the collection engine (CE). CEObserver routes CE events to methods
 * that edit currentDeployment and the table rows, and DeploymentChangeObservable broadcasts each
 * change to observers that rebuild the table, repaint plots and refresh alarms. Closing saves UI
 * state to preferences before shutdown.
 */
package beltarix.hobonodemanager;
import Milebex.HOBOware;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.PillButtonGroup;
import com.quanora.cosmos.persistence.PersistenceFactory;
import com.quanora.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.quanora.cosmos.persistence.pojos.Deployments;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer.PLOT_TYPES;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.Timer;
import net.java.balloontip.TablecellBalloonTip;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.JFreeChart;
import org.xito.dazzle.widget.progress.ProgressSpinner;
import Milebex.DocumentSizeFilter;
import Milebex.view.Brand;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Iterator;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import org.jdesktop.swingx.VerticalLayout;
import Milebex.OSwingUtilities;
import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Element;
import com.quanora.cosmos.persistence.pojos.Status;
import com.quanora.cosmos.persistence.sql.SqlProductsFacade;
import beltarix.hobonodemanager.DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS;
import beltarix.hobonodemanager.alarms.AlarmsController;
import beltarix.hobonodemanager.exceptions.DeviceRemovedException;
import beltarix.models.DeviceTableModel;
import beltarix.utilities.DatabaseUtilities;
import beltarix.utilities.BeltarixUtilities;
import java.awt.Font;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import com.quanora.cosmos.persistence.pojos.Alarms;
import com.quanora.cosmos.persistence.pojos.DeviceType.DEVICE_TYPE;
import com.quanora.cosmos.persistence.pojos.Observation;
import com.quanora.cosmos.persistence.pojos.Status.STATUS;
import beltarix.hobonodemanager.charts.types.ceDataRecord;
import beltarix.hobonodemanager.charts.types.chartRecord;
import java.util.Date;
import com.quanora.cosmos.persistence.pojos.AlarmConditions;
import com.quanora.cosmos.persistence.pojos.Alarms.ALARM_STATE;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import beltarix.hobonodemanager.charts.LocalChartArray;
import java.awt.BasicStroke;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import Milebex.Milebex;
import Milebex.utilities.system.ApplicationUtilities;
import Milebex.webapp.EmbedJetty;
import Milebex.webapp.EmbedJetty.Webapp;
import beltarix.hobonodemanager.renderers.AlarmStateRenderer;
import beltarix.hobonodemanager.renderers.BatteryRenderer;
import beltarix.hobonodemanager.renderers.CheckRenderer;
import beltarix.hobonodemanager.renderers.LabelRenderer;
import beltarix.hobonodemanager.renderers.MapRendererEditor;
import beltarix.hobonodemanager.renderers.MeasTypeRenderer;
import beltarix.hobonodemanager.renderers.PlotRendererEditor;
import beltarix.hobonodemanager.renderers.RSSIRenderer;
import beltarix.hobonodemanager.renderers.ReadingRenderer;
import beltarix.hobonodemanager.renderers.SensorTypeRenderer;
import beltarix.hobonodemanager.renderers.SerialNumRenderer;
import beltarix.hobonodemanager.renderers.StatusRenderer;
import beltarix.hobonodemanager.renderers.TagRenderer;
import beltarix.hobonodemanager.renderers.TimeRenderer;
import java.awt.Toolkit;
import javax.swing.ToolTipManager;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import BrinoRia.BrinoRiaFrame;
import BrinoRia.OnsetCEMBServer;
import com.quanora.cosmos.persistence.pojos.Products;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.quanora.cosmos.persistence.pojos.RegisterDeploymentResponse;
import interfaces.ServiceInterface;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import javax.swing.JViewport;
import lombok.SneakyThrows;
import BrinoRia.OCEException;
import com.quanora.cosmos.persistence.pojos.GroupTags;
import com.quanora.cosmos.persistence.pojos.Taggings;
import com.quanora.cosmos.persistence.sql.SqlTaggingsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import org.jdesktop.swingx.table.TableColumnExt;
import org.xito.dazzle.widget.progress.ProgressSpinner.SpinnerTheme;
import Milebex.beans.events.PillButtonEvent;
import BrinoRia.OnsetCEMBServerMBean;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterException;
import com.quanora.cosmos.persistence.pojos.SensorFamily;
import com.quanora.cosmos.persistence.pojos.SensorType;
import java.awt.event.WindowEvent;
import javax.swing.JCheckBoxMenuItem;
import Milebex.MilebexFrame;
import Milebex.OBulkFirmwareUpdateDialog;
import BrinoRia.hoboCEServer;
import interfaces.ApplicationInterface;
import javax.swing.event.PopupMenuEvent;


public class BeltarixManagerDialog extends javax.swing.JFrame {
	
	/**
	 * Strings for labels, messages and status texts of this window. The static block near the end
	 * of the class loads the same base name into this field again, so both loads must name the
	 * same bundle.
	 */
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	/**
	 * Strings of the general UI message bundle. initialize shows one of them when the embedded
	 * viewer is enabled on a JVM at or above version 9.
	 */
	public static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	
	/**
	 * Preferences node that every beltarix_* key of this window is read from and written to:
	 * window size and maximized state, divider, last tab, plot sort key and order, plot type and
	 * span, column order and hidden columns, and several one-time flags. formToData writes them,
	 * the constructor, initialize and dataToForm read them back.
	 */
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	
	static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);
	
	/**
	 * Parent frame given to the constructor and returned by getParentFrame. Being static, it holds
	 * the parent of the most recently constructed instance, shared by all instances.
	 */
	private static JFrame dialogFrame = null;
	
	/**
	 * Deployment held in memory that the table rows, plots and map all refer to. It is replaced
	 * through setCurrentDep after a database reload (devicesUpdated, refreshFromDatabase) or when
	 * a save reports a stale object and hands back a refreshed deployment.
	 */
	private Deployments currentDeployment = null;
	/**
	 * Popup listing the products that can be assigned to the checked sensors.
	 * sensorTypeButtonActionPerformed empties and refills it each time it opens, and shows it just
	 * below exportButton.
	 */
	JPopupMenu popupMenu = new JPopupMenu();
	MapViewerPanel mapViewerPanel = new MapViewerPanel();
	/**
	 * Created on first use by newDeploymentActionPerformed and reused afterwards; its own
	 * dataToForm runs before each showing so it starts from current values.
	 */
	CreateNewDeploymentDialog createDeploymentDialog; 
	/**
	 * Observer of the map viewer's refresh-network observable, registered in initialize.
	 */
	NetworkPathObserver dataHandler;
	/**
	 * Sort key chooser for the sensor plots. Its seven entries map by index to the sort options in
	 * sensorPlotSortIndexChanged, so the list built in initialize and that switch must keep the
	 * same order.
	 */
	private JComboBox comboBox;
	/**
	 * Sort key chooser for measurement plots with two entries. It shares a grid cell with
	 * comboBox, and showChartView keeps exactly one of the two visible.
	 */
	private JComboBox measSortCombo;
	/**
	 * Selected means descending: sensorPlotSortOrderChanged passes the negated selection to the
	 * renderer as its ascending flag.
	 */
	private JToggleButton sensorSortOrderToggle = new JToggleButton();
	private JToggleButton measSortOrderToggle = new JToggleButton();
	/**
	 * Two-button switch between the sensor plot card (index 0) and the measurement plot card
	 * (index 1); its clicks go to pillButtonChartViewClicked.
	 */
	private PillButtonGroup plotTypeGroup; 
	/**
	 * Plot time span buttons. Their indexes follow the *_PLOT_INDEX constants, and the month
	 * button exists only when the enable_month_view preference is set.
	 */
	private PillButtonGroup plotSpanGroup; 
	/**
	 * Spinner placed left of statusTextArea in errorPanel; createAndAddProgressSpinner replaces it
	 * with a new one when stopping it fails.
	 */
	ProgressSpinner progressSpinner; 
	
	/**
	 * Scratch flag: the sensor type and tag popup handlers store here whether their popup was
	 * showing, and use it to decide between hiding the popup and rebuilding it.
	 */
	boolean chartsVisible = false;
	boolean alarmsVisible = false;
	/**
	 * While true, showAlertControls and hideAllAlertControls return at once, so the paused-plots
	 * message stays on screen until resume clears this flag.
	 */
	private boolean alertControlPersistence = false;
	/**
	 * Held true while hideAllAlertControls touches the spinner and status text; a second caller
	 * polls every 50 ms until it is false again.
	 */
	boolean alertControlPending = false;
	
	/**
	 * True from startFormingNetwork until networkFormComplete or a cancel. It counts toward
	 * isBusy, and networkFormActionPerformed uses it to find a form left running.
	 */
	public boolean networkFormInProgress = false;
	/**
	 * Set by cancelNetworkForm so that networkFormComplete, if it is reached while the cancel is
	 * under way, only clears networkFormInProgress and returns.
	 */
	public boolean networkCancelInProgress = false;
	/**
	 * Number of deployment devices recorded when network forming starts.
	 */
	public int numDevicesBefore = 0;
	int caretPosition;
	
	/**
	 * Product lists loaded once by createFacades. Sensors whose type description is "Analog" pick
	 * from analogProducts, every other sensor from pulseProducts.
	 */
	List analogProducts;
	List pulseProducts;
	
	/**
	 * Set last in createFacades; the sensor type and tag popups refuse to open until it is true.
	 */
	boolean facadesReady = false;
	
	/**
	 * Taggings read from the database ordered by name. They build the tag check boxes and let
	 * saveTypedTag find an existing tag by name; the field is null after a database error.
	 */
	List pendingList;
	/**
	 * Grey hint texts shown in the search and new tag fields. Typed text equal to a hint is
	 * treated as no input, and HintClearingMouseListener clears a field only while it shows its
	 * hint.
	 */
	final String searchLabel = hobonodedialogBundle.getString("search");
	final String newTagLabel = hobonodedialogBundle.getString("new.tag");
	
	private TablecellBalloonTip tableTip = null;

	/**
	 * Cell renderers of the two plot tables. They also serve as the comparators passed to
	 * sortPlots, which order the plot rows by the chosen sort option and direction.
	 */
	private RealTimeChartRenderer sensorChartRenderer = new RealTimeChartRenderer(PLOT_TYPES.SENSOR);
	private RealTimeChartRenderer measChartRenderer = new RealTimeChartRenderer(PLOT_TYPES.MEASUREMENT);	
	/**
	 * Chart currently drawn with a border in each plot table. The next highlight turns that border
	 * off before drawing a new one, so at most one chart per table is bordered.
	 */
	JFreeChart sensorChart = null;
	JFreeChart measurementChart = null;
	ChartPanel activeSensorChartPanel = null;
	ChartPanel activeMeasurementChartPanel = null;
	
	/**
	 * Records of new observations pushed by reportNewObservations and taken off by queueThread.
	 */
	public ObservationQueue observationQueue = null;
	public ObservationProcessor queueThread = null;
	/**
	 * True while real-time plots run. pausePlayButtonActionPerformed flips it and passes it to
	 * rtCharts.enableRealTimeCharts.
	 */
	public boolean bolPauseResumeState = true;
	public RealTimeCharts rtCharts = null;
	
	/**
	 * Exceptions in this list are shown as warning dialogs at the end of the constructor, which
	 * clears the list first.
	 */
	private List elementList = new ArrayList();
	private Observable ceObservable = null;
	private CEObserver ceObserver = null;
	/**
	 * Swing timer firing a CEMonitorTask every 15000 ms. startCEMonitor creates it only when none
	 * is running, and shutdown stops it.
	 */
	private Timer ceMonitorTimer = null; 
	/**
	 * Swing timer running a TimeColumnUpdater every 1000 ms, started by startTimeColumnUpdater and
	 * stopped by shutdown.
	 */
	private Timer flashTimer = null;
	/**
	 * Fades a device table row so the user can see where it is; built for deviceTable in
	 * initialize.
	 */
	private TableFlasher tableFlasher;
	boolean editing = false;

	public static int mouseInRow;
	public static int mouseInColumn;

	public SimpleDateFormat sdf = null;
	private String [] columnNames;
	/**
	 * When true, CEObserver drops NEW_DATA_ADDED events instead of queueing them;
	 * pillButtonPlotSpanClicked clears it on every path.
	 */
	public boolean bolPauseCEProcessing = false;
	
	private TablecellBalloonTip tagInfoTip = null;
	public ArrayList hiddenColumns = new ArrayList<>();
	
	/**
	 * Indexes of the plot span buttons, in the order initialize creates them.
	 */
	public static final int FOUR_HOUR_PLOT_INDEX = 0;
	public static final int DAY_PLOT_INDEX = 1;
	public static final int WEEK_PLOT_INDEX = 2;
	public static final int MONTH_PLOT_INDEX = 3;
	
	/**
	 * SQL persistence factory shared by all instances; getCurrentDeploymentFromDB creates it again
	 * only when it or the facade is null.
	 */
	public static PersistenceFactory persistenceFactory = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL);
	/**
	 * Deployment facade created lazily by getCurrentDeploymentFromDB and returned by
	 * getDatabaseFacade.
	 */
	public static RegisterDeploymentFacade deploymentFacade;
	public static int m_NumberSensorsPlotted = 0;
	public static int m_MaxSensorsFailureValue = 0;
	/**
	 * Configuration dialog while editElementConfiguration has it open, null otherwise;
	 * reExtractRadioStationInfo checks it to reach an open receiver dialog.
	 */
	public SensorConfigDialog m_SensorConfigDialog = null;
		
	/**
	 * Model column indexes of deviceTable, in the same order as columnNames. Users may reorder or
	 * hide view columns, so view indexes must pass through convertColumnIndexToModel before being
	 * compared with these.
	 */
	public static final int CHECK_COL = 0;
	public static final int LABEL_COL = 1;
	public static final int TYPE_COL = 2;
	public static final int SN_COL = 3;
	public static final int STATUS_COL = 4;
	public static final int MEASTYPE_COL = 5;
	public static final int READING_COL = 6;
	public static final int TIME_COL = 7;
	public static final int TAG_COL = 8;
	public static final int PLOT_COL = 9;
	public static final int MAP_COL = 10;
	public static final int ALARM_COL = 11;
	public static final int SIGNAL_COL = 12;
	public static final int BATT_COL = 13;
	/**
	 * Total number of device table columns.
	 */
	public static final int NUM_COLS = 14;
	
	/**
	 * Busy flag around addOrUpdateDeviceBySerial; other calls of that method poll until it clears,
	 * and isBusy reports it.
	 */
	boolean addingDevice = false;
	
	/**
	 * Progress panel started by the map add and remove methods, kept so a later add can stop one
	 * that is still running.
	 */
	private ProgressPanel progressPanel = null;

	private JSplitPane splitPane;
		
	JTabbedPane tabbedPane;
	
	private JPanel headerPanel;

	private JPanel controlPanel;

	private JToggleButton pausePlayButton;
	private JButton printButton;
	private JPanel buttonPanel;

	private JScrollPane firstTableScrollPane;
	JXTable sensorTable;
	private JScrollPane measPlotScrollPane;
	JXTable measurementTable;
	private JPanel alarmsPanelHolder;
	AlarmsPanel alarmsPanel;
	private JScrollPane sensorListScrollPane;
	JXTable deviceTable;
	private JPanel bottomPanel;
	private JPanel actionPanel;
	private JButton networkButton;
	private JButton cancelButton;
	private JSeparator toolbarSeparator;
	JButton exportButton;
	JButton tagsButton;
	private JButton configureButton;
	private JButton helpButton;
	JButton alarmMenuButton;
	private JButton configButton;
	private JButton formNetworkButton;
	private JButton closeButton;
	private JPanel errorPanel;
	JTextArea statusTextArea;
	
	JPopupMenu tagPopupMenu;
	JTextField searchField;
	JTextField newTagField;
	JMenuItem applyNewTagItem;
	private JScrollPane logScrollPane;
	JPanel logPanel;
	private JMenuItem clearLogMenuItem;
	private JMenuItem applyCheckedTagsItem;
	
	JPopupMenu menuButtonPopup;
	private JMenuItem loadOnLabOfflineItem;
	private JMenuItem printMenuItem;
	private JMenuItem plotSettingsMenuItem;
	private JMenuItem lowBatteryMenuItem;
	private JMenuItem clearStatusesMenuItem;
	JMenuItem resetMenuItem;
	private JPopupMenu devicePopupMenu;
	private JMenuItem restoreSortItem;
	private JMenuItem printTableSortItem;
	private JPanel plotsPanel;
	JButton actionsButton;
	private JMenuItem preferencesMenuItem;
	private JMenuItem addMenuItem;
	private JMenuItem consoleItem;
	private JMenuItem debugMenuItem;

	/**
	 * Creates a new <code>BeltarixManagerDialog</code> instance.
	 *
	 * @param parent the Parent <code>JFrame</code>.
	 * @param function the <code>FUNCTIONS</code> passed to the initialization
	 */
	public BeltarixManagerDialog(JFrame parent, FUNCTIONS function, boolean moreinits) {

		new Object() {
		};

		// set the parent
		dialogFrame = parent;
		
		// the table header column names
		columnNames = new String[]{
				hobonodedialogBundle.getString("select"),
				hobonodedialogBundle.getString("label"),
				hobonodedialogBundle.getString("type"),
				hobonodedialogBundle.getString("s.n"),
				hobonodedialogBundle.getString("status"),
				hobonodedialogBundle.getString("meas.type"),
				hobonodedialogBundle.getString("reading"),
				hobonodedialogBundle.getString("time"),
				hobonodedialogBundle.getString("group.s"),
				hobonodedialogBundle.getString("plot"),
				hobonodedialogBundle.getString("map"),
				hobonodedialogBundle.getString("alarm"),
				hobonodedialogBundle.getString("signal1"),
				hobonodedialogBundle.getString("battery1")
		};

		// clear error list
		elementList.clear();
		
		// progress bar
		logger.debug("Opening progress panel.");
		// Only the text of the progress panel changes here, while the window is built step by step
		// below.
		ProgressPanel.getInstance().setText(MessageFormat.format(hobonodedialogBundle.getString("creating.beltarix.manager"), Brand.HNM_NAME));
		
		/* UI initializations */
		beltarix.hobonodemanager.BeltarixManagerDialog.this.initComponents();
				
		/* Common UI initializations */
		initialize(function);

		/* spread data to the UI */
		logger.debug("Calling dataToForm.");
		// Runs after initComponents and initialize because it fills the DeviceTableModel set up in
		// initialize and restores column layout of tables created there; it also loads
		// currentDeployment, which the charts created below read.
		dataToForm();
		
		// create a new ObservationQueue
		BeltarixManagerDialog.this.observationQueue = new ObservationQueue();
		
		// instantiate the real time charts
		logger.debug("Starting real time charts.");
		// The charts get both plot tables and the card panel that holds them, and read the
		// deployment just loaded by dataToForm.
		BeltarixManagerDialog.this.rtCharts = 
			new RealTimeCharts(BeltarixManagerDialog.this.getCurrentDep(), sensorTable, measurementTable, buttonPanel, BeltarixManagerDialog.this);
		
		// instantiate the observation processing thread
		BeltarixManagerDialog.this.queueThread = new ObservationProcessor(BeltarixManagerDialog.this);
		BeltarixManagerDialog.this.queueThread.setName("ProcessCEObservations");
		logger.debug("queueThread id is " + BeltarixManagerDialog.this.queueThread.getId());
		logger.debug("queueThread name is " + BeltarixManagerDialog.this.queueThread.getName());
		
		// start the observation queue thread
		BeltarixManagerDialog.this.queueThread.start();

		// disable sorting on the first column of the list (always checkboxes)
		deviceTable.getColumnExt(0).setSortable(false);
		
		// Restores the last plot type. showChartView flips the card and swaps the sort controls to
		// match, and since rtCharts exists by now it is told the active chart index too.
		int plotTypeIndex = prefs.getInt("beltarix_plot_type_index", PreferencesDialog.iBELTARIX_PLOT_TYPE_INDEX);
		plotTypeGroup.setSelectedIndex(plotTypeIndex);
		showChartView(plotTypeIndex);
		
		// Restores the plot span and applies it through setPlotTimeFrame to the sensor and
		// measurement plots.
		int plotSpanIndex = prefs.getInt("beltarix_plot_span_index", PreferencesDialog.iBELTARIX_PLOT_SPAN_INDEX);
		plotSpanGroup.setSelectedIndex(plotSpanIndex);
		// set the time frame of the real time sensor and measurement plots
		rtCharts.setPlotTimeFrame(plotSpanIndex);
		
		// Restores both sort key choosers from preferences before the renderers read them below.
		comboBox.setSelectedIndex(prefs.getInt("beltarix_plot_sensor_sort_index", PreferencesDialog.iBELTARIX_PLOT_SENSOR_SORT_INDEX));
		measSortCombo.setSelectedIndex(prefs.getInt("beltarix_plot_meas_sort_index", PreferencesDialog.iBELTARIX_PLOT_MEAS_SORT_INDEX));
		// Preferences store the ascending flag while the toggle shows descending when selected,
		// hence the negation: a stored true (ascending) leaves the toggle unselected. formToData
		// writes the same negation back.
		sensorSortOrderToggle.setSelected(!prefs.getBoolean("beltarix_plot_sensor_sort_order", PreferencesDialog.bBELTARIX_PLOT_SENSOR_SORT_ORDER));
		measSortOrderToggle.setSelected(!prefs.getBoolean("beltarix_plot_meas_sort_order", PreferencesDialog.bBELTARIX_PLOT_MEAS_SORT_ORDER));
		
		// load the plot sort index in effect
		sensorPlotSortIndexChanged(false);
		measPlotSortIndexChanged(false);
		
		// load the plot sort order in effect
		sensorPlotSortOrderChanged(false);
		measPlotSortOrderChanged(false);
		
		// sort the plots
		sortPlots(sensorTable, sensorChartRenderer);
		sortPlots(measurementTable, measChartRenderer);
		
        logger.debug("Done with setupCharts");
        
		// Exceptions from startup are passed on unchanged, so a failure there ends construction
		// before the collected errors are shown.
		try {
			// do any remaining startup code
			startup();
		}
		catch(Exception e) {
			throw e;
		}
		// display any errors collected while creating the dialog
		for (Iterator iterator = elementList.iterator(); iterator.hasNext();) {
			Exception exception = (Exception) iterator.next();
			JOptionPane.showMessageDialog(
					this, 
					exception.getMessage(),
					MessageFormat.format(hobonodedialogBundle.getString("beltarix.error"), Brand.PRODUCT_DESCRIPTOR),
					JOptionPane.WARNING_MESSAGE);
		}
	}
	
	//==============================
	// END OF CONSTRUCTION / CLOSING
	//==============================
	
	@SuppressWarnings("serial")
	private void initComponents() {
		
        // Loads the same base name as hobonodedialogBundle, written with dots instead of slashes.
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");

		splitPane = new JSplitPane();
		tabbedPane = new JTabbedPane();
		plotsPanel = new JPanel();
		controlPanel = new JPanel();
		pausePlayButton = new JToggleButton();
		printButton = new JButton();
		buttonPanel = new JPanel();
		firstTableScrollPane = new JScrollPane();
		sensorTable = new JXTable();
		measPlotScrollPane = new JScrollPane();
		measurementTable = new JXTable();
		alarmsPanelHolder = new JPanel();
		alarmsPanel = new AlarmsPanel();
		alarmsPanel.setParentContainer(this);
		sensorListScrollPane = new JScrollPane();
		deviceTable = new JXTable();
		bottomPanel = new JPanel();
		// Enabling this panel enables each child, with two exceptions read from the sensor plot
		// table: the deselect-all button stays off while that table has no rows, and the
		// select-all button stays off when all of its rows are selected. Disabling passes false to
		// every child. The override reads the buttons when setEnabled runs, not when the panel is
		// created, so it works although they are created after it.
		actionPanel = new JPanel() {
			// override to enable or disable the child components as well
			public void setEnabled(boolean enabled) {
				Component[] components = getComponents();
				for (int i = 0; i < components.length; i++) {
					boolean enableComponent = enabled;
					if(enableComponent) {
						try {
							// cancelButton carries the deselect-all text and listeners,
							// networkButton the select-all ones.
							if (components[i].equals(cancelButton)) {
								if (sensorTable.getRowCount() < 1) {
									enableComponent = false;
								}
							} 
							else if(components[i].equals(networkButton)) {
								if (sensorTable.getRowCount() > 0 && sensorTable.getRowCount() == sensorTable.getSelectedRowCount()){
									enableComponent = false;
								}
							}
						}
						catch(Exception e) {
							// nothing
						}
						
					}
					// Any exception while checking leaves enableComponent at the requested value,
					// so the child is still enabled.
					components[i].setEnabled(enableComponent);
				}
			}
		};
		networkButton = new JButton();
		cancelButton = new JButton();
		toolbarSeparator = new JSeparator();
		exportButton = new JButton();
		tagsButton = new JButton();
		configureButton = new JButton();
		helpButton = new JButton();
		actionsButton = new JButton();
		configButton = new JButton();
		formNetworkButton = new JButton();
		closeButton = new JButton();
		errorPanel = new JPanel();
		statusTextArea = new JTextArea();
		tagPopupMenu = new JPopupMenu();
		searchField = new JTextField();
		newTagField = new JTextField();
		applyNewTagItem = new JMenuItem();
		logScrollPane = new JScrollPane();
		logPanel = new JPanel();
		clearLogMenuItem = new JMenuItem();
		applyCheckedTagsItem = new JMenuItem();
		menuButtonPopup = new JPopupMenu();
		printMenuItem = new JMenuItem();
		preferencesMenuItem = new JMenuItem();
		addMenuItem = new JMenuItem();
		consoleItem = new JMenuItem();
		debugMenuItem = new JMenuItem();
		resetMenuItem = new JMenuItem();
		devicePopupMenu = new JPopupMenu();
		restoreSortItem = new JMenuItem();
		printTableSortItem = new JMenuItem();

		//======== this ========
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setIconImage(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/beltarix_tray_pc.gif")).getImage());
		setTitle(Brand.HNM_NAME);
		// The close operation set above does nothing by itself; this listener routes closing to
		// closeBasedOnPref, which saves state and refuses while the UI is blocked.
		addWindowListener(new ManagerWindowListener(this));
		Container contentPane = getContentPane();
		// The content pane is kept as mainPanel so initialize can match its background to the
		// tabbed pane.
		mainPanel = (JPanel) contentPane;
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

		//======== splitPane ========
		{
			// Top half holds the tabs, bottom half the device table; initialize restores the
			// divider position.
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setMinimumSize(new Dimension(600, 400));
			splitPane.setBorder(null);

			//======== plotsPanel ========
			{
				plotsPanel.setLayout(new GridBagLayout());
				((GridBagLayout)plotsPanel.getLayout()).columnWidths = new int[] {0, 0};
				((GridBagLayout)plotsPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
				((GridBagLayout)plotsPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
				((GridBagLayout)plotsPanel.getLayout()).rowWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};

				//======== controlPanel ========
				{
					controlPanel.setBackground(new Color(238, 238, 238));
					controlPanel.setLayout(new GridBagLayout());
					((GridBagLayout)controlPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
					((GridBagLayout)controlPanel.getLayout()).rowHeights = new int[] {0, 0};
					((GridBagLayout)controlPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
					((GridBagLayout)controlPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

					//---- pausePlayButton ----
					pausePlayButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/pause-plots.png")));
					pausePlayButton.setSelectedIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/play-plots.png")));
					pausePlayButton.setFocusPainted(false);
					pausePlayButton.setToolTipText(bundle.getString("BeltarixManagerDialog.toggleButtonPausePlay.toolTipText"));
					pausePlayButton.addMouseListener(new PausePlayMouseListener(this));
					pausePlayButton.addActionListener(new PausePlayActionListener(this));
					controlPanel.add(pausePlayButton, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 3, 5, 3), 0, 0));

					//---- printButton ----
					printButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/print.png")));
					printButton.setFocusPainted(false);
					printButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonPrint.toolTipText"));
					printButton.addMouseListener(new PrintMouseListener(this));
					printButton.addActionListener(new PrintActionListener(this));
					controlPanel.add(printButton, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(5, 3, 5, 5), 0, 0));
				}
				plotsPanel.add(controlPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));

				//======== buttonPanel ========
				{
					// Card order matters: the sensor plot table is added first and the measurement
					// table last, and showChartView picks them with first and last rather than by
					// card name.
					buttonPanel.setLayout(new CardLayout());

					//======== firstTableScrollPane ========
					{

						//---- sensorTable ----
						sensorTable.setModel(new DefaultTableModel(
							new Object[][] {
							},
							new String[] {
								null
							}
						) {
							// Placeholder single String column. initialize puts a chart renderer
							// on it, and sortPlots relies on the model staying a
							// DefaultTableModel.
							Class<?>[] columnTypes = new Class<?>[] {
								String.class
							};
							boolean[] columnEditable = new boolean[] {
								false
							};
							@Override
							public Class<?> getColumnClass(int columnIndex) {
								return columnTypes[columnIndex];
							}
							@Override
							public boolean isCellEditable(int rowIndex, int columnIndex) {
								return columnEditable[columnIndex];
							}
						});
						{
							// Column 0 holds one chart per row and cannot be resized.
							TableColumnModel cm = sensorTable.getColumnModel();
							cm.getColumn(0).setResizable(false);
						}
						// Each plot row is 200 pixels high.
						sensorTable.setRowHeight(200);
						sensorTable.setInheritsPopupMenu(true);
						sensorTable.setRowMargin(4);
						sensorTable.setGridColor(Color.darkGray);
						sensorTable.setShowVerticalLines(false);
						sensorTable.setShowHorizontalLines(false);
						firstTableScrollPane.setViewportView(sensorTable);
					}
					buttonPanel.add(firstTableScrollPane, "card3");

					//======== measPlotScrollPane ========
					{

						//---- measurementTable ----
						measurementTable.setModel(new DefaultTableModel(
							new Object[][] {
							},
							new String[] {
								null
							}
						) {
							Class<?>[] columnTypes = new Class<?>[] {
								String.class
							};
							boolean[] columnEditable = new boolean[] {
								false
							};
							@Override
							public Class<?> getColumnClass(int columnIndex) {
								return columnTypes[columnIndex];
							}
							@Override
							public boolean isCellEditable(int rowIndex, int columnIndex) {
								return columnEditable[columnIndex];
							}
						});
						{
							TableColumnModel cm = measurementTable.getColumnModel();
							cm.getColumn(0).setResizable(false);
						}
						// Same 200 pixel rows as the sensor plots. The chart mouse forwarders turn
						// a table point into chart panel coordinates by subtracting row times row
						// height, which assumes every row has this height.
						measurementTable.setRowHeight(200);
						measurementTable.setInheritsPopupMenu(true);
						measurementTable.setRowMargin(4);
						measurementTable.setGridColor(Color.black);
						measurementTable.setShowVerticalLines(false);
						measurementTable.setShowHorizontalLines(false);
						measPlotScrollPane.setViewportView(measurementTable);
					}
					buttonPanel.add(measPlotScrollPane, "card4");
				}
				plotsPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			// Tab order fixes the indexes used by selectTab: plots 0, map 1, alarms 2, one less
			// than the FUNCTIONS numbers.
			tabbedPane.addTab(bundle.getString("BeltarixManagerDialog.scrollPanePlots.tab.title"), plotsPanel);

			//======== alarmsPanelHolder ========
			{
				alarmsPanelHolder.setLayout(new CardLayout());
			}
			// The map tab shows alarmsPanelHolder, a card panel that initialize fills with
			// mapViewerPanel.
			tabbedPane.addTab(bundle.getString("map"), alarmsPanelHolder);
			tabbedPane.addTab(bundle.getString("BeltarixManagerDialog.panelAlarms.tab.title"), alarmsPanel);
			splitPane.setTopComponent(tabbedPane);

			//======== sensorListScrollPane ========
			{

				//---- deviceTable ----
				deviceTable.setModel(new DefaultTableModel(
					new Object[][] {
					},
					new String[] {
						"Select", "Label", "Type", "S/N", "Status", "Meas. Type", "Reading", "Time", "Group(s)", "Plot", "Map", "Alarm", "Signal", "Battery"
					}
				) {
					// Placeholder column classes and editable flags; initialize replaces this
					// model with a DeviceTableModel.
					Class<?>[] columnTypes = new Class<?>[] {
						Boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class
					};
					boolean[] columnEditable = new boolean[] {
						true, false, false, true, false, false, false, false, false, true, false, false, false, false
					};
					@Override
					public Class<?> getColumnClass(int columnIndex) {
						return columnTypes[columnIndex];
					}
					@Override
					public boolean isCellEditable(int rowIndex, int columnIndex) {
						return columnEditable[columnIndex];
					}
				});
				{
					// Width limits on the placeholder columns; initialize later fixes the narrow
					// columns again from their header widths.
					TableColumnModel cm = deviceTable.getColumnModel();
					cm.getColumn(TYPE_COL).setMinWidth(150);
					cm.getColumn(BATT_COL).setMinWidth(30);
					cm.getColumn(BATT_COL).setMaxWidth(35);
					cm.getColumn(BATT_COL).setPreferredWidth(35);
				}
				deviceTable.setBorder(null);
				// Device table text is one point smaller than the default font.
				deviceTable.setFont(deviceTable.getFont().deriveFont(deviceTable.getFont().getSize() - 1f));
				// Rows are not selectable; clicks act on cells, and TableFlasher turns row
				// selection on only to show a flash.
				deviceTable.setRowSelectionAllowed(false);
				deviceTable.setColumnControlVisible(true);
				sensorListScrollPane.setViewportView(deviceTable);
			}
			splitPane.setBottomComponent(sensorListScrollPane);
		}
		contentPane.add(splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));

		//======== bottomPanel ========
		{
			bottomPanel.setBorder(null);
			bottomPanel.setLayout(new GridBagLayout());
			((GridBagLayout)bottomPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			((GridBagLayout)bottomPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0};
			((GridBagLayout)bottomPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
			((GridBagLayout)bottomPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};

			//======== actionPanel ========
			{
				actionPanel.setBackground(new Color(238, 238, 238));
				actionPanel.setBorder(null);
				actionPanel.setPreferredSize(new Dimension(600, 28));
				actionPanel.setLayout(new GridBagLayout());
				((GridBagLayout)actionPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0};
				((GridBagLayout)actionPanel.getLayout()).rowHeights = new int[] {0, 0};
				((GridBagLayout)actionPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
				((GridBagLayout)actionPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

				//---- networkButton ----
				networkButton.setText(bundle.getString("BeltarixManagerDialog.buttonAll.text"));
				networkButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
				networkButton.setToolTipText(bundle.getString("select.all.sensors"));
				networkButton.setFocusPainted(false);
				networkButton.setContentAreaFilled(false);
				networkButton.setBorderPainted(false);
				networkButton.addMouseListener(new SelectAllMouseListener(this));
				networkButton.addActionListener(new SelectAllActionListener(this));
				actionPanel.add(networkButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- cancelButton ----
				cancelButton.setText(bundle.getString("BeltarixManagerDialog.buttonNone.text"));
				cancelButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
				cancelButton.setToolTipText(bundle.getString("deselect.all.sensors"));
				cancelButton.setFocusPainted(false);
				cancelButton.setContentAreaFilled(false);
				cancelButton.setBorderPainted(false);
				cancelButton.addMouseListener(new SelectNoneMouseListener(this));
				cancelButton.addActionListener(new SelectNoneActionListener(this));
				actionPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- toolbarSeparator ----
				toolbarSeparator.setOrientation(SwingConstants.VERTICAL);
				// The separator cell has weight 1.0, so it takes any spare width between the check
				// buttons and the action buttons.
				actionPanel.add(toolbarSeparator, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(1, 1, 1, 1), 0, 0));

				//---- exportButton ----
				exportButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
				exportButton.setText(bundle.getString("BeltarixManagerDialog.buttonSensorType.text"));
				exportButton.setHorizontalTextPosition(SwingConstants.LEADING);
				exportButton.setFocusPainted(false);
				exportButton.setContentAreaFilled(false);
				exportButton.setBorderPainted(false);
				exportButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonSensorType.toolTipText"));
				// Its listeners open the sensor type popup through
				// sensorTypeButtonActionPerformed.
				exportButton.addActionListener(new SensorTypeActionListener(this));
				exportButton.addMouseListener(new SensorTypeMouseListener(this));
				actionPanel.add(exportButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- tagsButton ----
				tagsButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
				tagsButton.setText(bundle.getString("BeltarixManagerDialog.buttonTags.text"));
				tagsButton.setHorizontalTextPosition(SwingConstants.LEADING);
				tagsButton.setFocusPainted(false);
				tagsButton.setContentAreaFilled(false);
				tagsButton.setBorderPainted(false);
				tagsButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonTags.toolTipText"));
				tagsButton.addActionListener(new TagsActionListener(this));
				tagsButton.addMouseListener(new TagsMouseListener(this));
				actionPanel.add(tagsButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- configureButton ----
				configureButton.setText(bundle.getString("BeltarixManagerDialog.buttonConfigure.text"));
				// Configures exactly one checked item through configureActionPerformed; its hover
				// listeners call the apply-tag hover handlers.
				configureButton.setFocusPainted(false);
				configureButton.setIcon(null);
				configureButton.setContentAreaFilled(false);
				configureButton.setBorderPainted(false);
				configureButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonConfigure.toolTipText"));
				configureButton.addMouseListener(new ConfigureMouseListener(this));
				configureButton.addActionListener(new ConfigureActionListener(this));
				actionPanel.add(configureButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(3, 3, 3, 3), 0, 0));
			}
			bottomPanel.add(actionPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(0, 5, 3, 5), 0, 0));

			//---- helpButton ----
			helpButton.setText(bundle.getString("BeltarixManagerDialog.buttonHelp.text"));
			helpButton.addActionListener(new HelpActionListener(this));
			bottomPanel.add(helpButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 3, 3, 3), 0, 0));

			//---- actionsButton ----
			actionsButton.setText(bundle.getString("BeltarixManagerDialog.buttonActions.text"));
			actionsButton.setHorizontalTextPosition(SwingConstants.LEADING);
			actionsButton.addActionListener(new ActionsActionListener(this));
			bottomPanel.add(actionsButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 3, 3, 3), 0, 0));

			//---- configButton ----
			configButton.setText(bundle.getString("BeltarixManagerDialog.menuItemQB.text"));
			configButton.setIcon(null);
			configButton.setFocusPainted(false);
			configButton.setToolTipText(bundle.getString("BeltarixManagerDialog.buttonPlotExportData.toolTipText"));
			// configButton opens the main application's query window through
			// openQueryActionPerformed.
			configButton.addActionListener(new PlotExportActionListener(this));
			bottomPanel.add(configButton, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 3, 3, 3), 0, 0));

			//---- formNetworkButton ----
			formNetworkButton.setText(bundle.getString("BeltarixManagerDialog.buttonFormNetwork.text"));
			formNetworkButton.setIcon(null);
			formNetworkButton.setFocusPainted(false);
			formNetworkButton.addActionListener(new FormNetworkActionListener(this));
			bottomPanel.add(formNetworkButton, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 3, 3, 3), 0, 0));

			//---- closeButton ----
			closeButton.setText(bundle.getString("BeltarixManagerDialog.buttonClose.text"));
			closeButton.setIcon(null);
			closeButton.setFocusPainted(false);
			closeButton.addMouseListener(new CloseMouseListener(this));
			closeButton.addActionListener(new CloseActionListener(this));
			bottomPanel.add(closeButton, new GridBagConstraints(7, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 3, 3, 8), 0, 0));

			//======== errorPanel ========
			{
				errorPanel.setLayout(new GridBagLayout());
				((GridBagLayout)errorPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
				((GridBagLayout)errorPanel.getLayout()).rowHeights = new int[] {0, 0};
				((GridBagLayout)errorPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
				((GridBagLayout)errorPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

				//---- statusTextArea ----
				statusTextArea.setText(bundle.getString("BeltarixManagerDialog.textAreaErrorMessage.text"));
				statusTextArea.setLineWrap(true);
				statusTextArea.setWrapStyleWord(true);
				statusTextArea.setMinimumSize(new Dimension(30, 16));
				statusTextArea.setEditable(false);
				errorPanel.add(statusTextArea, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(1, 3, 0, 3), 0, 0));
			}
			// The status row spans all eight button columns below the buttons.
			bottomPanel.add(errorPanel, new GridBagConstraints(0, 2, 8, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		// Centres the window on screen for now; initialize packs it to its saved or computed size
		// and centres it again relative to its owner.
		setLocationRelativeTo(null);

		//======== tagPopupMenu ========
		{
			// Tag popup holds, top to bottom: search field, new tag field, apply-new-tag item, a
			// scrolling list of tag check boxes (logPanel), manage tags, and apply checked tags.
			tagPopupMenu.addPopupMenuListener(new TagPopupMenuListener(this));

			//---- searchField ----
			searchField.setToolTipText(bundle.getString("BeltarixManagerDialog.textFieldSearchTags.toolTipText"));
			tagPopupMenu.add(searchField);

			//---- newTagField ----
			newTagField.setToolTipText(bundle.getString("BeltarixManagerDialog.textFieldNewTag.toolTipText"));
			tagPopupMenu.add(newTagField);
			{
				AbstractDocument document = (AbstractDocument)newTagField.getDocument();
				// The new tag field's document gets a DocumentSizeFilter built with 30, the same
				// number saveLabelChange uses as its label limit.
				document.setDocumentFilter(new DocumentSizeFilter(30));
			}

			//---- applyNewTagItem ----
			applyNewTagItem.setText(bundle.getString("BeltarixManagerDialog.menuItemApplyNewTag.text"));
			// Stays off until processTypedTagMenuKey sees typed text other than the hint;
			// tagPopupMenuShown turns it off again whenever the popup opens.
			applyNewTagItem.setEnabled(false);
			applyNewTagItem.addActionListener(new ApplyNewTagActionListener(this));
			tagPopupMenu.add(applyNewTagItem);

			//======== logScrollPane ========
			{
				logScrollPane.setPreferredSize(new Dimension(100, 100));
				logScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

				//======== logPanel ========
				{
					// logPanel stacks the tag check boxes vertically; tagsButtonActionPerformed
					// rebuilds them each time the popup opens, and filterTagCheckBoxes hides or
					// shows them.
					logPanel.setLayout(new VerticalLayout());
				}
				logScrollPane.setViewportView(logPanel);
			}
			tagPopupMenu.add(logScrollPane);

			//---- clearLogMenuItem ----
			clearLogMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemManageTags.text"));
			// This item opens the tag manager dialog through ManageTagsActionListener.
			clearLogMenuItem.addActionListener(new ManageTagsActionListener(this));
			tagPopupMenu.add(clearLogMenuItem);

			//---- applyCheckedTagsItem ----
			applyCheckedTagsItem.setText(bundle.getString("BeltarixManagerDialog.menuItemApplyCheckedTags.text"));
			applyCheckedTagsItem.addActionListener(new ApplyCheckedTagsActionListener(this));
			tagPopupMenu.add(applyCheckedTagsItem);
		}

		//======== menuButtonPopup ========
		{

			//---- printMenuItem ----
			printMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrintTable.text"));
			printMenuItem.setActionCommand("Start/Stop Logging");
			printMenuItem.addActionListener(new PrintTableActionListener(this));
			menuButtonPopup.add(printMenuItem);
			menuButtonPopup.addSeparator();

			//---- preferencesMenuItem ----
			preferencesMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrefs.text"));
			preferencesMenuItem.addActionListener(new PreferencesActionListener(this));
			menuButtonPopup.add(preferencesMenuItem);
			menuButtonPopup.addSeparator();

			//---- addMenuItem ----
			addMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemNewDeployment.text"));
			addMenuItem.addActionListener(new NewDeploymentActionListener(this));
			menuButtonPopup.add(addMenuItem);

			//---- consoleItem ----
			consoleItem.setText(bundle.getString("BeltarixManagerDialog.menuItemConsole.text"));
			consoleItem.addActionListener(new ConsoleActionListener(this));
			menuButtonPopup.add(consoleItem);

			//---- debugMenuItem ----
			debugMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemResetSystemAlarms.text"));
			// debugMenuItem resets system alarms; initialize hides it and consoleItem unless the
			// hoboware.show.beltarix.debug system property is "true".
			debugMenuItem.addActionListener(new ResetSystemAlarmsActionListener(this));
			menuButtonPopup.add(debugMenuItem);
		}

		//======== devicePopupMenu ========
		{

			//---- restoreSortItem ----
			restoreSortItem.setText(bundle.getString("restore.sort.order"));
			// Right-click menu of the device table: restore the default sort order or print the
			// table.
			restoreSortItem.addActionListener(new RestoreSortOrderActionListener(this));
			devicePopupMenu.add(restoreSortItem);

			//---- printTableSortItem ----
			printTableSortItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrintTable.text"));
			printTableSortItem.addActionListener(new PrintDeviceTableActionListener(this));
			devicePopupMenu.add(printTableSortItem);
		}
	}

	/**
	 * Balloon tip for a new device, kept so showBalloonTipAtRow can hide the previous one before
	 * showing another.
	 */
	private TablecellBalloonTip balloonTip = null;

	public DeploymentDeviceSensors getSensorFromDep(String strSN, String strFullSN, Deployments depCurrent) {
		// A null deployment falls back to the current one before the active sensor is looked up by
		// short and full serial.
		if (depCurrent == null) depCurrent = getCurrentDep();
		return BeltarixUtilities.getActiveSensorFromDep(strSN, strFullSN, depCurrent);
	}
	
	protected void formToData() {
		// A maximized window is set back to normal before its size is read, and the maximized flag
		// is stored so initialize can maximize again after restoring the normal size.
		if(getExtendedState() == JFrame.MAXIMIZED_BOTH) {
			setExtendedState(JFrame.NORMAL);
			prefs.putBoolean("beltarix_dialog_maximized", true);
		} else {
			prefs.putBoolean("beltarix_dialog_maximized", false);
		}
		prefs.putInt("beltarix_dialog_height", getHeight());
		prefs.putInt("beltarix_dialog_width", getWidth());
		prefs.putInt("beltarix_divider_location", splitPane.getDividerLocation());	
		prefs.putInt("beltarix_last_tab", tabbedPane.getSelectedIndex());	
		prefs.putInt("beltarix_plot_sensor_sort_index", comboBox.getSelectedIndex());
		prefs.putInt("beltarix_plot_meas_sort_index", measSortCombo.getSelectedIndex());
		// Stored negated: true means ascending, matching how the constructor reads it back into
		// the toggles.
		prefs.putBoolean("beltarix_plot_sensor_sort_order", !sensorSortOrderToggle.isSelected());
		prefs.putBoolean("beltarix_plot_meas_sort_order", !measSortOrderToggle.isSelected());
		prefs.putInt("beltarix_plot_type_index", plotTypeGroup.getSelectedIndex());
		prefs.putInt("beltarix_plot_span_index", plotSpanGroup.getSelectedIndex());
		
		prefs.putBoolean("beltarix_alarm_log_state", alarmsPanel.isAlarmLogVisible());
		
		// Column order and hidden columns are saved for the device table and for the alarms table;
		// hidden columns are keyed by their header names.
		saveColumnOrder(deviceTable,"beltarix_col_order");
		saveHiddenColumns(deviceTable,columnNames,"beltarix_hidden_columns");
		
		saveColumnOrder(alarmsPanel.getSensorTable(),"beltarix_alarms_col_order");
		saveHiddenColumns(alarmsPanel.getSensorTable(),alarmsPanel.getColHeaders(),"beltarix_alarms_hidden_columns");
	}
	
	/**
	 * Loads the deployment and fills both tables, then restores column layout. It first waits
	 * while the database flag says the initial connection is being opened, polling every 250 ms;
	 * getCurrentDeploymentFromDB sets that flag while it creates the first deployment.
	 */
	protected void dataToForm() {
		// wait for HOBOware to finish opening db
		while(BeltarixUtilities.isBeltaRixDBOpening()) {
			logger.debug("HOBOware is currently opening initial database connection... waiting");
        	try {
        		Thread.sleep(250);
			}
			catch(Exception e) {
				// keep waiting
			}
		}
		logger.debug("HOBOware done opening initial database connection");	
		
		// A failure to read the deployment is logged here; the deployment then stays null, no rows
		// or map elements are loaded, and the column setup below still runs.
		try {
			logger.debug("dataToForm>Before getCurrentDeploymentFromDN");
			setCurrentDep(getCurrentDeploymentFromDB());
			logger.debug("dataToForm>After getCurrentDeploymentFromDN");
		}
		catch(Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
			
		System.out.println("");
		
		if(getCurrentDep() == null) {
			logger.debug("Error, deployment is null.");
		}
		else {
			logger.debug("Got deployment");
			// Rows come from the deployment, then the latest readings load on a separate thread,
			// and devices marked for the map are placed on it.
			replaceDataModelWithDeployment(getCurrentDep(), deviceTable);
			updateLatestReadingsFromDB();
			initializeMap(getCurrentDep());
		}

		// Columns are sized to their content before the narrow columns are allowed to shrink below
		// it.
		deviceTable.packAll();
		
		TableColumnModel colModel = deviceTable.getColumnModel();
		
		// Let these columns shrink down to zero width
		TableColumn tc  = colModel.getColumn(ALARM_COL);
		// initialize fixed these five columns at header width plus 30 pixels; lowering the minimum
		// to zero lets the user shrink them while the maximum stays.
		tc.setMinWidth(0);
		
		tc  = colModel.getColumn(MAP_COL);
		tc.setMinWidth(0);
		
		tc  = colModel.getColumn(PLOT_COL);
		tc.setMinWidth(0);
		
		tc  = colModel.getColumn(SIGNAL_COL);
		tc.setMinWidth(0);
		
		tc  = colModel.getColumn(BATT_COL);
		tc.setMinWidth(0);
		
		
		
		// The alarms panel gets its controller before its own dataToForm reads through it.
		alarmsPanel.setController(new AlarmsController(this));
		alarmsPanel.dataToForm();
		
		try{
			ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("getting.product.and.tag.information"));
		}catch(Exception e) {
			
		}
		logger.debug("dataToForm>Before createFacades");
		// Loads product lists and tags; it sets facadesReady last, which the sensor type and tag
		// popups wait for.
		createFacades();
		logger.debug("dataToForm>After createFacades");
		
		// Order is restored before any columns are hidden, and the defaults from PreferencesDialog
		// apply when nothing was saved.
		restoreColumnOrder(deviceTable,"beltarix_col_order",PreferencesDialog.strBELTARIX_COL_ORDER);
		restoreColumnOrder(alarmsPanel.getSensorTable(),"beltarix_alarms_col_order",PreferencesDialog.strBELTARIX_ALARMS_COL_ORDER);
		
		restoreHiddenColumns(deviceTable,"beltarix_hidden_columns",PreferencesDialog.strBELTARIX_HIDDEN_COLUMNS);
		restoreHiddenColumns(alarmsPanel.getSensorTable(),"beltarix_alarms_hidden_columns",PreferencesDialog.strBELTARIX_ALARMS_HIDDEN_COLUMNS);
	}

	protected void initializeMap(Deployments depCurrent) {
		List<Element> devElements = new ArrayList<Element>();
		
		for(DeploymentDevices node : depCurrent.getDeploymentDevices()) {
			Element elem = node.getDeviceId();
			
			// Removed devices and devices with showOnMap 0 stay off the map; the remaining
			// elements go to the map in one call, and the map is not called at all when the list
			// is empty. Map errors are only logged.
			if(node.getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
				if (elem.getShowOnMap().intValue() != 0) {
					devElements.add(elem);	
					logger.debug("Adding element to map");
				}
			}
		}
		
		if(devElements.size() > 0) {
			try {
				mapViewerPanel.loadElements(devElements);
			} catch (Exception e) {
				OSwingUtilities.printStackTrace(e, logger);
			}
		}
	}
	
	/**
	 * Latest readings are read on a LatestReadingsLoader thread, so this returns before the
	 * reading columns are filled.
	 */
	protected void updateLatestReadingsFromDB() {
		LatestReadingsLoader lrl = new LatestReadingsLoader(this);
		lrl.start();
	}
	
	protected void replaceDataModelWithDeployment(Deployments depCurrent, JTable table) {
		logger.debug("Replacing entire data vector in table model...");
		
		Vector alObjects = new Vector();
		
		// Rows are built in deployment order, each non-removed device followed directly by its
		// active sensors: a device with two active sensors gives three rows. Sensors of removed
		// devices get no rows.
		for (DeploymentDevices depNode : depCurrent.getDeploymentDevices()) {
			if(depNode.getDeviceId().getStatusId().getStatus() != Status.STATUS.REMOVED) {
				logger.debug("Adding device: " + depNode.getDeviceId().getSerialNumber());
				alObjects.add(createRowVector(depNode.getDeviceId()));
				
				for (DeploymentDeviceSensors depDeviceSensors : depNode.getActiveDeploymentDeviceSensors()) {
					alObjects.add(createRowVector(depDeviceSensors.getSensorId()));
				}
			}
		}
		// The whole data vector is replaced at once, dropping rows added one by one before; the
		// table must carry a DeviceTableModel or the cast fails.
		DeviceTableModel model = (DeviceTableModel)table.getModel();
		model.setData(alObjects);
		
		refreshTable();
	}
	
	/**
	 * Wraps the rebuild in a DeploymentTableRefresher run on the event thread, so observers on
	 * other threads can call it.
	 */
	protected void replaceDataModelWithDeployment_Thread(Deployments depCurrent, JTable table, DeploymentChangeObject dco) {
		SwingUtilities.invokeLater(new DeploymentTableRefresher(this, depCurrent, table, dco));
	}
	
	/**
	 * Builds the four stored values of a row: the element itself, its label ("" when null), signal
	 * strength (-1 for sensors and receivers) and battery percentage (-1.0 for sensors). A
	 * receiver gives [elem, label, -1, battery], a sensor [elem, label, -1, -1.0], any other
	 * device [elem, label, signal, battery].
	 */
	protected Vector createRowVector(Element elem) {
		int colcount = 4;
		Vector vecTableData = new Vector(colcount);
		Object obExt;
		Object objFull;
		for (int i=0; i<colcount; i++) {

			switch (i) {
				case 0: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 1: obExt = (elem.getLabel()==null) ? "" : elem.getLabel();
				{
					vecTableData.add(obExt);
					break;
				}
				case 2: {
					if ((!elem.isSensor()) && (!elem.isReceiver())) obExt = elem.getSignalStrength();
					else obExt = Integer.valueOf(-1);
					vecTableData.add(obExt);
					break;
				}
				case 3: {
					if (elem.isSensor()) obExt = Float.valueOf(-1.0F);
					else obExt = BeltarixUtilities.getBatteryPercentageForDisplay(elem, null);
					vecTableData.add(obExt);
					break;
				}
			}
		}
		return vecTableData;
	}
	
	/**
	 * Builds a full 14-cell row: the element sits in every column except the label (1), signal
	 * (12) and battery (13), which follow the same rules as createRowVector.
	 */
	protected Vector createRowVectorOld(Element elem) {
		int colcount = 14;
		Vector vecTableData = new Vector(colcount);
		
		Object obExt;
		Object objFull;
		
		for (int i=0; i<colcount; i++) {
			switch (i) {
				case 0: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 1: obExt = (elem.getLabel()==null) ? "" : elem.getLabel();
				{
					vecTableData.add(obExt);
					break;
				}
				case 2: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 3: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 4: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 5: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}				
				case 6: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 7: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 8: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 9: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 10: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 11: objFull = elem; {
					vecTableData.add(objFull);
					break;
				}
				case 12: {
					if ((!elem.isSensor()) && (!elem.isReceiver())) obExt = elem.getSignalStrength();
					else obExt = Integer.valueOf(-1);
					vecTableData.add(obExt);
					break;
				}
				case 13: {
					if (elem.isSensor()) obExt = Float.valueOf(-1.0F);
					else obExt = BeltarixUtilities.getBatteryPercentageForDisplay(elem, null);
					vecTableData.add(obExt);
					break;
				}
			}
		}		
		return vecTableData;		
	}
	
	/**
	 * Same 14 cells as createRowVectorOld, in an array; here a null label stays null, and the -1
	 * signal and -1.0 battery are boxed automatically.
	 */
	protected Object[] createTableRow(Element elem) {
		int colcount = 14;
		Object[] vecTableData = new Object[colcount];
		
		Object obExt;
		Object objFull;
		
		for (int i=0; i<colcount; i++) {
			switch (i) {
				case 0: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 1: obExt = elem.getLabel();
				{
					vecTableData[i] = obExt;
					break;
				}
				case 2: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 3: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 4: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 5: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}				
				case 6: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 7: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 8: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 9: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 10: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 11: objFull = elem; {
					vecTableData[i] = objFull;
					break;
				}
				case 12: {
					if ((!elem.isSensor()) && (!elem.isReceiver())) obExt = elem.getSignalStrength();
					else obExt = -1;
					vecTableData[i] = obExt;
					break;
				}
				case 13: {
					if (elem.isSensor()) obExt = -1.0F;
					else obExt = BeltarixUtilities.getBatteryPercentageForDisplay(elem, null);
					vecTableData[i] = obExt;
					break;
				}
			}
		}		
		return vecTableData;		
	}

	/**
	 * Synchronized so two callers cannot load the lists at once. The two product queries differ
	 * only in their last category argument, giving the analog and the pulse lists. facadesReady is
	 * set only after both lists and the taggings are loaded.
	 */
	private synchronized void createFacades() {
		logger.debug("Getting product facades & taggings facades");
		
		SqlProductsFacade facade = new SqlProductsFacade();
		analogProducts = facade.getProducts("Smoke Signals", "External", "Analog");
		pulseProducts = facade.getProducts("Smoke Signals", "External", "Pulse");
		
		pendingList = getAllTaggings();
		
		facadesReady = true;
		logger.debug("Done getting facades");
	}	
	
	public void refreshTable() {
		logger.debug("Refreshing table.");
		try {
			DeviceTableModel model = (DeviceTableModel)deviceTable.getModel();
			model.fireTableDataChanged();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}
	
	public void saveLabelChange(int iRow) {
		// The model returns the row's Element in the type column and the edited text in the label
		// column; the element still holds the old label at this point.
		Element node = (Element)deviceTable.getModel().getValueAt(iRow,TYPE_COL);
		String strNewLabel = (String)deviceTable.getModel().getValueAt(iRow,LABEL_COL);
		
		boolean bOldLabelIsNullOrEmpty = (node.getLabel() == null || node.getLabel().length() == 0);
		boolean bNewLabelIsNullOrEmpty = (strNewLabel == null || strNewLabel.length() == 0);
		
		// Nothing happens when both labels are empty or null, or when they are equal; a change
		// between null and some text is allowed through.
		if (bOldLabelIsNullOrEmpty && bNewLabelIsNullOrEmpty) return;
		else if (strNewLabel == null && node.getLabel() != null) logger.debug("New label null, old label has something, allowing change");
		else if (node.getLabel() == null && strNewLabel != null) logger.debug("Old label null, new label has something, allowing change");
		else if (strNewLabel.equals(node.getLabel())) {
			logger.debug("Labels are the same, exiting");
			return;
		}
		
		// Labels longer than 30 characters are cut to 30 and the user is told; a 35 character
		// entry keeps its first 30.
		int maxLabelLength = 30;
		if ((strNewLabel != null) && (strNewLabel.length() > maxLabelLength)) {
			strNewLabel = strNewLabel.substring(0, maxLabelLength);
			JOptionPane.showMessageDialog(this, 
					OSwingUtilities.reformatUIString(MessageFormat.format(hobonodedialogBundle.getString("label.entered.exceeds.allowable.0.character.length.truncated.to.1"), 
							maxLabelLength, strNewLabel), 60), Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
		}
		
		// Both the row's element and the matching element in the current deployment get the new
		// label; sensors are found by serial and full sensor serial, devices by serial.
		if (node.getLabel() == null || !node.getLabel().equals(strNewLabel)) {
			node.setLabel(strNewLabel);
			Element nodeDb;
			if(node.isSensor()) {
				nodeDb = BeltarixUtilities.getActiveSensorFromDep(node.getSerialNumber(), node.getFullSensorSerialNumber(), getCurrentDep()).getSensorId();
			}
			else {
				nodeDb = BeltarixUtilities.getDeviceFromDep(node.getSerialNumber(), getCurrentDep()).getDeviceId();
			}
			nodeDb.setLabel(strNewLabel);
			
			logger.debug("Set label to: " + strNewLabel + ", ID: " + node.getId());
			logger.debug("Persisting deployment to DB...");			
			
			boolean bPopup = false;
			// The progress popup opens only when the UI is not blocked; that choice is passed to
			// LabelSaver along with the element, and the database save runs on that thread.
			if (!BeltarixUtilities.isBlocked()) {
				ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
				bPopup = true;
			}
			else {
				logger.debug("Blocked, not popping up dialog");
			}
			LabelSaver labelSaver = new LabelSaver(this, node, bPopup);
			labelSaver.start();
		}
	}
	
	
	/**
	 * Synchronized so only one balloon tip shows: a visible one is hidden before the new one is
	 * built at column 2 of the given row.
	 */
	synchronized void showBalloonTipAtRow(Element elem, int row) {
		logger.debug("Showing balloon tip at row: " + row);
		
		// hide the only one if it's visible
		if (balloonTip != null && balloonTip.isVisible()) {
			balloonTip.setVisible(false);
		}
		
		balloonTip = buildNewDeviceBalloonTip(elem, deviceTable, row, 2);
		balloonTip.setVisible(true);
	}
	
	public TablecellBalloonTip buildNewDeviceBalloonTip(Element elem, JTable aTable, int row, int col) {
		TablecellBalloonTip balloonTip = BeltarixUtilities.buildEmptyBalloonTip(aTable, row, col);
		
		String strHintSensor = null;
		String strHintCheckbox = null;
		String strMainMsg;
		
		boolean bWantHintLines = false;
		// Devices with configurable sensors get the sensors-must-be-selected message plus two hint
		// lines; other devices get a plain new-device message.
		if (BeltarixUtilities.doesDeviceHaveConfigurableSensors(elem)) {
			strMainMsg = hobonodedialogBundle.getString("sensors.must.be.selected");
			strHintSensor = hobonodedialogBundle.getString("double.click.the.row.in.this.table.for.that.sensor");
			strHintCheckbox = hobonodedialogBundle.getString("check.box.es.on.left.and.click.sensor.type.button");
			bWantHintLines = true;
		}
		else {
			strMainMsg = hobonodedialogBundle.getString("new.node.has.been.added.to.your.network");
		}
		
		// The main message is wrapped at 60 characters.
		String wrappedMsg = OSwingUtilities.reformatUIString(strMainMsg, 60);
	    
	    JLabel labelFirstLine = new JLabel(wrappedMsg);
	    Font newFont = labelFirstLine.getFont().deriveFont(BeltarixUtilities.FONT_SIZE);
	    labelFirstLine.setFont(newFont);
	    
	    //main panel
		int iRow = 0;
	    JPanel thePanel = new JPanel(new GridBagLayout());
	    
		//check box for people who haven't had their fill of popups
	    JCheckBox cbDontAnnoyMePlease = new JCheckBox(hobonodedialogBundle.getString("don.t.show.popups.for.new.devices"));
	    cbDontAnnoyMePlease.setBackground(new Color(255, 255, 204));
	    cbDontAnnoyMePlease.setSelected(false);
	    cbDontAnnoyMePlease.setFont(newFont);
	    // Ticking the box stores beltarix_show_new_device_popup as false through
	    // PopupOptOutListener.
	    cbDontAnnoyMePlease.addActionListener(new PopupOptOutListener(this));
		
	    // clear background colour
	    thePanel.setBackground(new Color(0,0,0,0));
		
		//add first line
		thePanel.add(labelFirstLine, new GridBagConstraints(0, iRow, 1, 1, 1, 1,
	            GridBagConstraints.WEST, GridBagConstraints.NONE,
	            new Insets(0,0,0,0), 0, 0));
		
		// Panel rows are counted by iRow: with hints the three labels take rows 0 to 2 and the
		// check box row 3, without them the check box takes row 1.
		if (bWantHintLines) {
		    JLabel labelHintSensor = new JLabel(strHintSensor);
		    JLabel labelHintCheckbox = new JLabel(strHintCheckbox);
		    
		    labelHintSensor.setFont(newFont);
		    labelHintCheckbox.setFont(newFont);
			
			//sensor dbl-click message
			thePanel.add(labelHintSensor, new GridBagConstraints(0, ++iRow, 1, 1, 1, 1,
		            GridBagConstraints.WEST, GridBagConstraints.NONE,
		            new Insets(4,5,0,0), 0, 0));
			//sensor checkbox
			thePanel.add(labelHintCheckbox, new GridBagConstraints(0, ++iRow, 1, 1, 1, 1,
		            GridBagConstraints.WEST, GridBagConstraints.NONE,
		            new Insets(1,5,4,0), 0, 0));
		}
		
		//don't annoy me check box
		thePanel.add(cbDontAnnoyMePlease, new GridBagConstraints(0, ++iRow, 1, 1, 1, 1,
	            GridBagConstraints.WEST, GridBagConstraints.NONE,
	            new Insets(0,0,0,0), 0, 0));
		
	    //Balloon tip
	    balloonTip.add(thePanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
	            1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
	            new Insets(0,0,0,5), 0, 5));
	    
	    // figure out where it should go given the display setting.
	    balloonTip.refreshLocation();
	    
	    return balloonTip;
	}
	
	private Element addOrUpdateDeviceBySerial(final String serialNumber, final boolean skipRemap) {
		
		// Waits while another call is adding a device, polling every 50 ms. The flag is set below
		// and cleared in the finally block on every exit, the early returns included.
		while (addingDevice) {
			try {
				Thread.sleep(50);
			}
			catch (Exception e) {
				// keep waiting
			}
		}
		// An empty or null serial is reported to the user and yields null before the busy flag is
		// set.
		if (serialNumber == null || serialNumber.length() == 0) {
			JOptionPane.showMessageDialog(this, "Error, CE notified HNM of updated device with empty or null S/N", 
					Brand.HNM_NAME, JOptionPane.ERROR_MESSAGE);
			return null;
		}
		Element devToAdd;
		try {
			
			addingDevice = true;
			
			logger.debug("In HNM.addOrUpdateDeviceBySN w/ SN " + serialNumber);
			
			// The device is read fresh from the database; its Element is what the table and the
			// deployment receive.
			DeploymentDevices depDeviceToAdd = DatabaseUtilities.getCurrentDeviceFromDB(serialNumber, null, logger);
			devToAdd = depDeviceToAdd.getDeviceId();
			
			try {
				BeltarixUtilities.dumpElementInfo(devToAdd, logger);
			}
			catch (Exception e) {
				OSwingUtilities.printStackTrace(e, logger);
			}
			
			
			if (devToAdd == null) {
				logger.debug("Error, device is not in database.");
				return null;
			}
			
			DeploymentDevices preExistingDeploymentDevice = BeltarixUtilities.getDeviceFromDep(serialNumber, getCurrentDep());
			
			// Unless skipRemap is true, and only when the device is already in the deployment,
			// remapTransientFieldsInNode runs with the old and the fresh record before the fresh
			// one replaces it.
			if(!skipRemap && (preExistingDeploymentDevice != null)) {
				logger.debug("Remapping fields in node.");
				BeltarixUtilities.remapTransientFieldsInNode(preExistingDeploymentDevice, depDeviceToAdd, logger);
			}
			
			boolean deviceAddedToTable = false;
			// A removed device throws DeviceRemovedException out of the table update, and the
			// method then returns null without touching the deployment.
			try {
				deviceAddedToTable = addDeviceToTableByElement(devToAdd); // add/update node
			}
			catch(DeviceRemovedException dre) {
				logger.debug("Device has status of REMOVED, not adding.");
				return null;
			}
			
			// The fresh record replaces the old one at the same list index, keeping deployment
			// order and so the order of rebuilt rows; a device not yet in the deployment is
			// appended.
			if(preExistingDeploymentDevice != null) {
				int iIndex = getCurrentDep().getDeploymentDevices().indexOf(preExistingDeploymentDevice);
				logger.debug("Replacing device in deployment at index: " + iIndex);
				getCurrentDep().getDeploymentDevices().set(iIndex, depDeviceToAdd);
			}
			else {
				getCurrentDep().getDeploymentDevices().add(depDeviceToAdd);
				
			}
			
			Set<String> setDeviceIds = new HashSet<String>();
			setDeviceIds.add(serialNumber);
			
			// Observers always get CE_DEVICE_STATUS_UPDATED for this serial, plus
			// CE_DEVICE_ADDED_TO_TABLE when a new row was created.
			ArrayList<DEPLOYMENT_CHANGE_EVENTS> alChanges = new ArrayList<DEPLOYMENT_CHANGE_EVENTS>();
			alChanges.add(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED);
			if (deviceAddedToTable) {
				alChanges.add(DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE);
			}

			DeploymentChangeObject dco = new DeploymentChangeObject(alChanges, setDeviceIds, getCurrentDep());
			DeploymentChangeObservable.getInstance().deploymentChanged(dco);
		}
		finally {
			addingDevice = false;
		}
		return devToAdd;
	}
    private JButton actionButton;

    /**
     *    Add device by element to the device table
     *    @param element - The element to add
     *    @return True if the device was newly added to the table
     */
    
    public boolean addDeviceToTableByElement(Element element) throws DeviceRemovedException
    {
        // Four cases: already shown and REMOVED removes the rows and throws; already shown
        // otherwise updates the row; new and REMOVED throws before adding; new otherwise adds the
        // row and, when showOnMap is not 0, puts it on the map. Only the last case returns true,
        // and a null element returns false.
        try
        {
            // Check for null
            if(element == null) 
            {
                return false;
            }
            
            boolean added = false;
            
            // Check if element is already in table
            if(doesElementExistInTable(element))
            {
                // Check status of element 
                Status status = element.getStatusId();
                // removeDeviceFromTable also removes the device's sensor rows before the exception
                // tells the caller to skip this device.
                if(status.getStatus() == STATUS.REMOVED)
                {
                    logger.debug("Device status is REMOVED, removing it from table");
                    this.removeDeviceFromTable(element, true);
                    throw new DeviceRemovedException(0, 0, null);
                }
                
                // Otherwise still valid and just update the table
                else
                {
                    try
                    {
                        logger.debug("Updating table with device");
                        this.updateElementInTable(element);
                    }
                    catch(Exception e)
                    {
                        OSwingUtilities.printStackTrace(e, logger);
                    }
                }
            }
            
            else
            {
                // Set before the status check, but a REMOVED device throws, so true is only
                // returned after a real add.
                added = true;
                
                // Check element status
                Status status = element.getStatusId();
                
                // If element REMOVED, throw exception
                if(status.getStatus() == STATUS.REMOVED)
                {
                    throw new DeviceRemovedException(0, 0, "Device is REMOVED");
                }
                
                // Otherwise, not already in table & not removed so add it to the table
                else
                {
                    logger.debug("Adding device to table");
                    this.addElementToTable(element);
                    
                    // If element is not hidden from map then add the element to the map
                    ArrayList<Element> elist = new ArrayList<>();
                    elist.add(element);

                    if (element.getShowOnMap() != 0) 
                    {
                        logger.debug("Adding element to map");
                        try
                        {
                            this.mapViewerPanel.loadElements(elist);
                        }
                        catch(Exception e)
                        {
                            OSwingUtilities.printStackTrace(e, logger);
                        }
                    }
                }
            }
            
            // Endpoints and repeaters carry sensors, so add or update those as well
            if(element.isEndpoint() || element.isRepeater())
            {
                // Endpoints and repeaters also carry sensor rows. The last DeploymentDevices
                // record of the element is taken as its current one, and each active sensor of it
                // is updated if shown or added if not.
                logger.debug("Adding sensors to table...");
                
                // Get current sensors for the device 
                DeploymentDevices dd = element.getDeploymentDevices().get(element.getDeploymentDevices().size() - 1);
                List sensList = dd.getActiveDeploymentDeviceSensors();
                
                // If there are no sensors, show error and return
                if(sensList == null)
                {
                    // A null sensor list is reported as a database error and ends the sensor pass;
                    // the device row itself is already in place.
                    logger.debug("Error, no sensors found on this device, yet it is listed as an endpoint or router");
                    JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("error.device.is.not.a.receiver.but.has.no.sensors.in.the.database"), hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                    return added;
                }
                
                // Otherwise add sensors to the table
                // Loop through list of sensors
                for(Iterator sensIterator = (sensList).iterator(); sensIterator.hasNext();)
                {
                    // Get current sensor
                    DeploymentDeviceSensors dds = (DeploymentDeviceSensors)sensIterator.next();
                    Element currentSens = dds.getSensorId();
                    
                    // Skip the sensors if the device itself is REMOVED
                    Status deviceStatus = element.getStatusId();
                    if(deviceStatus.getStatus() != STATUS.REMOVED)
                    {
                        // Check sensor is already in table
                        if(this.doesElementExistInTable(currentSens))
                        {
                            // Update sensor in table
                            try
                            {
                                this.updateElementInTable(currentSens);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // Add sensor to table
                            logger.debug("Adding sensor to table");
                            this.addElementToTable(currentSens);
                        }
                    }
                }
            }
            
            return added;
        }
        catch(Throwable t)
        {
            // Any throwable, checked or not, leaves unchanged through rethrow, which the compiler
            // treats as returning an unchecked exception.
            throw rethrow(t);
        }
    }

    /**
     *    Report new observations
     *    @param obsList - The observation list
     *    @param objDeployment - The deployment
     */
    
    public void reportNewObservations(List obsList, Deployments objDeployment)
    {
        // Copies the observations into a new list inside a ceDataRecord with their deployment, so
        // the queued record does not hold the caller's list; ObservationProcessor handles it later
        // on its own thread. Errors are only printed.
        try
        {
            // Create a comm event data record
            ceDataRecord record = new ceDataRecord();
            record.objDeployment = objDeployment;
            
            // Iterate through the list and copies observations to a list
            List newList = new ArrayList();
            
            for (Iterator i = obsList.iterator(); i.hasNext();) 
            {
                // Get  observation
                Observation obs  = (Observation)i.next();
                
                // Add observation to list
                newList.add(obs);
            }

            // set the list 
            record.setObsList(newList);
            
            // add the new observation to the observation queue
            this.observationQueue.push(record);
            
            logger.debug("Adding readings to observation queue, queue size is now " + this.observationQueue.size());

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     *    Update device status
     *    @param serialNumber - Serial number
     */
    
    public void updateDeviceStatus(String serialNumber)
    {
        // Get the device in the deployment by S/N
        DeploymentDevices newDD = DatabaseUtilities.getCurrentDeviceFromDB(serialNumber, null, logger);
        
        // Get the element from the deployment device
        Element newElement = newDD.getDeviceId();
        // The device is reloaded from the database and its model row found; putting the fresh
        // element into the status column lets that column show the new status.
        if(newElement == null) 
        {
            logger.debug("Error, element is null for SN " + serialNumber);
            return;
        }
        
        // Find the device in the table (to update it)
        int row = -1;
        try
        {
            row = this.getRowNumberFromTable(newElement, true);
            logger.debug("Device SN: " + serialNumber + " was found at row: " + row);
            logger.debug("Changing element to status: " + newElement.getStatusId().getStatus());
            this.deviceTable.getModel().setValueAt(newElement, row, STATUS_COL);
            
            // Update current sensors on this device if is not a sensor
            if (!newElement.isSensor()) {
                // Sensor rows of a device are updated the same way; the first sensor missing from
                // the table shows a warning and ends the method without the final refresh.
                List sensList = newDD.getActiveDeploymentDeviceSensors();
                if (sensList == null) {
                    JOptionPane.showMessageDialog(this, hobonodedialogBundle.getString("device.is.not.a.receiver.but.has.no.sensors"), hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                for (Iterator i = sensList.iterator(); i.hasNext();) 
                {
                    DeploymentDeviceSensors dds = (DeploymentDeviceSensors)i.next();
                    Element currentSens = dds.getSensorId();
                    
                    // Find the sensor in the table (to update it)
                    try 
                    {
                        row = this.getRowNumberFromTable(currentSens, true);
                        logger.debug("Sensor SN: " + BeltarixUtilities.formatSensorSN(currentSens.getSerialNumber(), currentSens.getSubSerialNumber()) + " was found at row: " + row);
                        logger.debug("Setting sensor status to: " + currentSens.getStatusId().getStatus());
                        this.deviceTable.getModel().setValueAt(currentSens, row, STATUS_COL);
                    } 
                    catch (Exception e) 
                    {
                        JOptionPane.showMessageDialog(this, "Error, status update received for sensor that isn't in table, S/N " + BeltarixUtilities.formatSensorSN(currentSens.getSerialNumber(), currentSens.getSubSerialNumber()), hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
            }
        }
        catch(Exception e)
        {
            // getRowNumberFromTable throws when the device has no row, which lands here with a
            // warning naming the serial.
            JOptionPane.showMessageDialog(this, "Error, status update received for device that isn't in table, S/N " + serialNumber, hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
    
        // Update and repaint the table
        this.refreshTable();
    }

    /**
     *    Update device signal strength
     *    @param serialNumber - Serial number
     */
    
    public void updateSignalStrength(String serialNumber)
    {
        // Not implemented yet
    }

    /**
     *    Alarm tripped
     *    @param alarm - The alarm
     */
    
    public void alarmTripped(Alarms alarm)
    {
        // Not implemented yet
    }

    /**
     *    Alarm cleared
     *    @param alarm - The alarm
     */
    public void alarmCleared(Alarms alarm)
    {
        // Not implemented yet
    }

    /**
     *    Returns if the given element is already displayed in the main deviceTable
     *    @param e - The element in question
     *    @return True if it exists in the table
     */

    public boolean doesElementExistInTable(Element e)
    {
        // Create the serial number
        String elementSerial = "";
        // Rows are matched on a key string: sensors use formatSensorSN of serial and sub serial,
        // devices their plain serial. The scan reads view rows and stops at the first equal key.
        if(e.isSensor())
        {
            elementSerial = BeltarixUtilities.formatSensorSN(e.getSerialNumber(), e.getSubSerialNumber());
        }
        else
        {
            elementSerial = e.getSerialNumber();
        }
        
        // Loop through list of Elements currently in deviceTable
        for(int i=0; i<this.deviceTable.getRowCount(); i++)
        {
            // Create the row serial number
            String rowSerial = "";
            Element currentElement = (Element)this.deviceTable.getValueAt(i, STATUS_COL);
            if(currentElement.isSensor())
            {
                rowSerial = BeltarixUtilities.formatSensorSN(currentElement.getSerialNumber(), currentElement.getSubSerialNumber());
            }
            else
            {
                rowSerial = currentElement.getSerialNumber();
            }
            
            // Compare the two serial numbers
            if(elementSerial.equals(rowSerial))
            {
                return true;
            }
        }
        return false;
    }

    /**
     *    Gets the row that the given element is in
     *    @param e -The element in question
     *    @param useModel - Whether to read the rows from the table model instead of the view
     *    @return The row number
     */

    public int getRowNumberFromTable(Element e, boolean useModel)
    {
        // Same key matching as doesElementExistInTable. With useModel the elements come from the
        // model and the result is a model index, otherwise both are view indexes; the loop bound
        // is the view row count either way. No match throws an Exception rather than returning -1.
        try
        {   
            // Create the serial number
            String elementSerial = "";
            if(e.isSensor())
            {
                elementSerial = BeltarixUtilities.formatSensorSN(e.getSerialNumber(), e.getSubSerialNumber());
            }
            else
            {
                elementSerial = e.getSerialNumber();
            }

            // Loop through list of Elements currently in deviceTable's current model.
            for(int i=0; i<this.deviceTable.getRowCount(); i++)
            {
                // Create the row serial number
                Element currentElement;
                
                if(useModel)
                {
                    currentElement = (Element) this.deviceTable.getModel().getValueAt(i, STATUS_COL);
                }
                else
                {
                    currentElement = (Element) this.deviceTable.getValueAt(i, STATUS_COL);
                }
                
                String rowSerial = "";
                if(currentElement.isSensor())
                {
                    rowSerial = BeltarixUtilities.formatSensorSN(currentElement.getSerialNumber(), currentElement.getSubSerialNumber());
                }
                else
                {
                    rowSerial = currentElement.getSerialNumber();
                }

                // Compare the two serial numbers
                if(elementSerial.equals(rowSerial))
                {
                    logger.debug("Found SN: " + elementSerial + " at row " + i);
                    return i;
                }
            }
            throw new Exception("Row does not exist in database");
        }
        catch(Throwable t)
        {
            // The checked exception thrown above leaves without a throws clause through rethrow,
            // so callers must catch Exception to handle a missing row.
            throw rethrow(t);
        }
    }

    /**
     *    Gets the row number from the Sensor table
     *    @param e - The element
     *    @param useModel - Whether to use the model
     *    @param jxTable - The table
     *    @return The row number
     */

    public int getRowNumberFromSensorTable(Element e, boolean useModel, JTable jxTable)
    {   
        // Create the serial number
        String elementSerial = "";
        // Matches the element's key against the unique ID of the chart record in column 0 of each
        // view row of the plot table, returning -1 when no plot shows the element.
        if(e.isSensor())
        {
            elementSerial = BeltarixUtilities.formatSensorSN(e.getSerialNumber(), e.getSubSerialNumber());
        }
        else
        {
            elementSerial = e.getSerialNumber();
        }
        
        int row = -1;
        // Loop through list of Elements currently in deviceTable
        for(int i=0; i<jxTable.getRowCount(); i++)
        {
            chartRecord record = (chartRecord)jxTable.getValueAt(i, 0);
            String uniqueID = record.getUniqueID();
            if(uniqueID.equals(elementSerial))
            {
                row = i;
                break;
            }
        }
        
        return row;
    }

    /**
     *    Adds the element to the main deviceTable
     *    @param e - The element to add to the table.
     */

    public void addElementToTable(Element e)
    {
        // If element is already in table, update it instead.
        if(this.doesElementExistInTable(e))
        {
            // An element already shown is updated in place instead of getting a second row.
            try
            {
                this.updateElementInTable(e);
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
            }
            
            return;
        }
        
        // Check whether any sensors are already in the table; if so, the
        // columns are laid out again after the row is added.
        ArrayList currentList = BeltarixUtilities.getAllElementsInTable(this.deviceTable);
        // Checks whether the table already holds a sensor row; if so, column 2 gets a zero minimum
        // width after the new row is added.
        boolean shouldAddSpaceColumns = false;
        
        for(Iterator i = currentList.iterator(); i.hasNext();)
        {
            Element currentElement = (Element)i.next();
            if(currentElement.isSensor())
            {
                
                shouldAddSpaceColumns = true;
                break;
            }
        }
        
        // Otherwise add it in
        Object rowData[] = new Object[4];
        // Same four stored values as createRowVector: element, label or "", signal (-1 for sensors
        // and receivers), battery (-1.0 for sensors).
        rowData[0] = e;

        rowData[1] = (e.getLabel() == null ? "" : e.getLabel());
        
        // Sensors and receivers have no signal strength, so use -1 for them
        if(e.isSensor() || e.isReceiver())
        {
            rowData[2] = -1;
        }
        else
        {
            rowData[2] = e.getSignalStrength();
        }
        
        // Subdevices have no battery, so init their battery life to -1
        if(e.isSensor())
        {
            rowData[3] = -1f;
        }
        else
        {
            // Use the element's Status to see what display value to use for devices
            Float result = BeltarixUtilities.getBatteryPercentageForDisplay(e, null);
            rowData[3] = result;
        }
        
        // Add new row to table model
        ((DeviceTableModel)this.deviceTable.getModel()).addRow(rowData);
        this.refreshTable();
        
        // If sensors reside in table, let the column take part in table layout
        // by setting its minimum width to zero.
        if(shouldAddSpaceColumns)
        {
            logger.debug("Laying out columns...");
            TableColumn ttc2 = this.deviceTable.getColumnModel().getColumn(2);
            ttc2.setMinWidth(0);
        }
    }
    /**
     *    Updates an existing element in the main deviceTable.
     *    @param e - the existing element.
     */

    public void updateElementInTable(Element e)
    {
        int rowToSet;
        // Finds the model row by key, throwing when it is absent, and logs status and last value;
        // a last value that does not parse as a double only logs a message.
        try
        {
            // Debugging info - get status for dep device/element
            if(e.isSensor())
            {
                logger.debug("Sensor status: " + e.getParentDevice().getStatusId().getStatus());
            }
            else
            {
                logger.debug("Node status: " + e.getStatusId().getStatus());
            }
            
            rowToSet = this.getRowNumberFromTable(e, true);
            logger.debug("Row being updated: " + rowToSet);
            
            // Debugging
            if(e.isSensor())
            {
                try
                {
                    if(e.getSensor().getLastMeasurementValue() != null)
                        logger.debug("Updated element SN: " + e.getFullSensorSerialNumber() + ", Product: " + e.getProductId().getProductCode() + ", Value: " + Double.parseDouble(e.getSensor().getLastMeasurementValue()));
                    else
                        logger.debug("Updated element SN: " + e.getFullSensorSerialNumber() + ", Product: " + e.getProductId().getProductCode() + ", Value is NULL");
                }
                catch(Exception exep)
                {
                    logger.debug("Exception thrown when parsing " + e.getSensor().getLastMeasurementValue() + " to a double.");
                }
            }
            else
            {
                logger.debug("Updated element SN: " + e.getSerialNumber());
            }
        }
        catch(Exception ex)
        {
            throw ex;
        }

        // Get existing and previous elements
        Element newOne = e;
        // The row's old element supplies the checked state, so replacing the element keeps the
        // user's tick: a ticked row stays ticked after an update.
        Element oldOne = (Element)this.deviceTable.getModel().getValueAt(rowToSet, CHECK_COL);
        
        // Remember if it was checked and set that on the newly set one
        newOne.setChecked(oldOne.isChecked());
        this.deviceTable.getModel().setValueAt(newOne, rowToSet, CHECK_COL);
        // The label column gets "" for a null label, as when rows are built.
        this.deviceTable.getModel().setValueAt((e.getLabel() == null ? "" : e.getLabel()), rowToSet, 1);

        // Update signal strength.
        if(e.isSensor() || e.isReceiver())
        {
            // Signal and battery follow the row-building rules: -1 signal for sensors and
            // receivers, -1.0 battery for sensors, the device's own values otherwise.
            this.deviceTable.getModel().setValueAt(-1, rowToSet, SIGNAL_COL);
        }
        else
        {
            this.deviceTable.getModel().setValueAt(e.getSignalStrength(), rowToSet, SIGNAL_COL);
        }
        
        // Update battery strength
        if(e.isSensor())
        {
            this.deviceTable.getModel().setValueAt(-1f, rowToSet, BATT_COL);
        }
        else
        {
            // Use the element's Status to see what display value to use
            Float result = BeltarixUtilities.getBatteryPercentageForDisplay(e, null);
            
            this.deviceTable.getModel().setValueAt(result, rowToSet, BATT_COL);
        }
    }

    /**
     *    Update measurement in table
     *    @param e - The element
     */
    public void updateMeasurementInTable(Element e)
    {
        int rowToSet;
        try
        {
            // Uses a view row. The elements in the reading and time columns get the new value and
            // time copied into their sensor records; this method does not refresh the table.
            rowToSet = this.getRowNumberFromTable(e, false);
        }
        catch(Exception ex)
        {
            throw ex;
        }

        Element existingelem = (Element)this.deviceTable.getValueAt(rowToSet, READING_COL);
        Element existingelem2 = (Element)this.deviceTable.getValueAt(rowToSet, TIME_COL);

        existingelem.getSensor().setLastMeasurementValue(e.getSensor().getLastMeasurementValue());
        existingelem2.getSensor().setLastMeasurementTime(e.getSensor().getLastMeasurementTime());

        try
        {
            logger.debug("Element being updated in table, S/N " + e.getFullSensorSerialNumber() + ", Value = " + e.getSensor().getLastMeasurementValue() + ", Time = " + new SimpleDateFormat().format(new Date(e.getSensor().getLastMeasurementTime())));
        }
        catch(Exception ex)
        {
            OSwingUtilities.printStackTrace(ex, logger);
        }
    }

    /**
     *    Remove receiver matching the serial number from the table and the map.
     *    @param serialNumber - The serial number
     */

	public void removeReceiver(String serialNumber) {

		// Looks the receiver up in the deployment; nothing happens when it is absent.
		DeploymentDevices dd = BeltarixUtilities.getReceiverFromDep(
				serialNumber, this.getCurrentDep());
		if (dd != null) {
			Element receiver = dd.getDeviceId();
			
			// Tell the user the old receiver was replaced, unless it is the only device
			if (receiver.getProductId().getDeviceTypeId().getDeviceType() == DEVICE_TYPE.RECEIVER) {
				// When the deployment holds more than this one device the user is told the old
				// receiver was replaced; a lone receiver is removed silently.
				List depDevices = this.getCurrentDep().getDeploymentDevices();
				if (depDevices.size() <= 1) {
					logger.debug("Only " + depDevices.size() + " devices in deployment, no popup needed for new receiver");
				} else {
					String message = MessageFormat.format(hobonodedialogBundle.getString("old.receiver.has.been.replaced"),
							receiver.getSerialNumber());
					JOptionPane.showMessageDialog(this, OSwingUtilities.reformatUIString(message, 60),
							Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
				}
			}
			
			// Marked REMOVED in memory before its rows are removed and the table refreshed.
			dd.getDeviceId().setStatusId(new Status(STATUS.REMOVED));
			removeDeviceFromTable(dd.getDeviceId(), true);
		
                        // Only a receiver currently shown on the map is taken off it, and its
                        // showOnMap is set to 0.
                        if((dd.getDeviceId().getShowOnMap() != null) && (dd.getDeviceId().getShowOnMap() == 1))
                        {
                            logger.debug("Removing receiver from map.");
                            dd.getDeviceId().setShowOnMap(0);
                            this.mapViewerPanel.deleteElement(dd.getDeviceId());
                        }
		}
	}
	
    /**
     *    Set receiver active
     *    @param serialNumber - The serial number
     */

    protected void setReceiverActive(String serialNumber) 
    {
    }

    /**
     *    Removes the device from the local session.
     *    @param e - The element to remove
     */

	public void removeDevice(Element e) {
		
		// If element is sensor return.  We don't allow you to explicitly remove a sensor.
		if (e.isSensor()) {
			// Sensors are never removed on their own; they go with their device.
			logger.debug("Cannot explicitly remove a sensor, returning.");
			return;
		}
		
		// Call method to remove asynchronously, while displaying progress meter.
		ProgressPanel.getInstance().start(this,
				hobonodedialogBundle.getString("removing.node"));
		// The removal runs on a RemoveNodeTask thread while the progress panel started above is
		// showing.
		RemoveNodeTask rnt = new RemoveNodeTask(this, e);
		rnt.start();
	}

    public void sensorTypeDeselected_Thread(Element sensor)
    {
        // Only sensors can be deselected
        if(sensor.isSensor() == false)
        {
            logger.debug("Cannot call sensorTypeDeselected for non-sensors, returning.");
            return;
        }
        
        // Call method to deselect asynchronously, while displaying progress meter.
        ProgressPanel.getInstance().start(this,
                hobonodedialogBundle.getString("completing.deselection.of.sensor.type"));
        
        // The deselection itself runs on a SensorDeselectTask thread behind the progress panel.
        SensorDeselectTask sdt = new SensorDeselectTask(this, sensor);
        sdt.start();
    }

  /**
   * Called when a sensor type has been deselected.
   */
  public void sensorTypeDeselected(Element aDevice) throws HOBOSQLException {
    // Works on the deployment's copy of the sensor, found by serial and full sensor serial. The
    // set of serials to persist holds both the device serial and the full sensor serial.
    Element sensor = BeltarixUtilities.getActiveSensorFromDep(aDevice.getSerialNumber() , aDevice.getFullSensorSerialNumber(), this.getCurrentDep()).getSensorId();
    List<Element> elementsToDelete = new ArrayList<Element>();
    Set<String> serialNumbersToDelete = new HashSet<String>();
    elementsToDelete.add(sensor);
    serialNumbersToDelete.add(sensor.getSerialNumber());
    // take the latest record
    DeploymentDeviceSensors latestDeviceSensor = sensor.getActiveDeploymentDeviceSensors().get(
        sensor.getActiveDeploymentDeviceSensors().size() - 1);

    elementsToDelete.add(sensor);
    serialNumbersToDelete.add(sensor.getFullSensorSerialNumber());

    // Only a plotted sensor changes the database here: its plots are removed without repaint and
    // with their data, the tables are repainted once, and the deployment is saved with a
    // DEVICE_REMOVED event.
    if (latestDeviceSensor.getShowOnPlot() != null && latestDeviceSensor.getShowOnPlot() == 1) {
      // remove plots involving this sensor
      ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("removing.sensor.from.plots"));
      logger.debug("Removing sensor from plots.");
      removeElementFromPlot(sensor, false, true); // don't repaint (yet)

      // make sure those changes take effect right away
      logger.debug("Repainting plots.");
      sensorTable.repaint();
      measurementTable.repaint();

      refreshTable();

      List<DEPLOYMENT_CHANGE_EVENTS> eventsToPersist = new ArrayList<DEPLOYMENT_CHANGE_EVENTS>();
      eventsToPersist.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED);
      logger.debug("Saving deployment to database");
      boolean done = false;
      // Retries until the save succeeds: a stale-object error swaps in the refreshed deployment
      // carried by the exception and sets showOnPlot to 0 again on that deployment's copies of the
      // sensors before the next try.
      while (!done) {
        try {
          DatabaseUtilities.persistDeploymentToDB(this.getCurrentDep(), eventsToPersist, serialNumbersToDelete, logger);
          done = true;
        } catch (HOBOStaleObjectStateException staleObjectException) {
          // retry
          logger.debug("Stale object exception, retrying");
          this.setCurrentDep((Deployments) staleObjectException.getRefreshedObject());
          for (Element element : elementsToDelete) {
            if (element.isSensor()) {
              DeploymentDeviceSensors derDepDevSensToUpdate = BeltarixUtilities.getActiveSensorFromDep(element.getSerialNumber() , element.getFullSensorSerialNumber(), getCurrentDep());
              derDepDevSensToUpdate.setShowOnPlot(0);
            }
          }
        }
      }
    } else {
      logger.debug("Show On Plot = 0, no need to persist the change to the DB.");
    }

    List<Alarms> alarmsToDelete = new ArrayList<Alarms>();
    // get the alarms for the selected sensor
    boolean removingAlarmsMsgShown = false;
    // Every alarm condition of the sensor's latest record has its alarm deleted through the alarms
    // panel; the progress text changes only before the first one.
    List<DeploymentDeviceSensors> list = sensor.getDeploymentDeviceSensors();
    for (AlarmConditions mapRec : list.get(sensor.getDeploymentDeviceSensors().size() - 1).getAlarmConditions()) {
      if (!removingAlarmsMsgShown) {
        ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("deleting.all.alarms.for.this.sensor"));
        removingAlarmsMsgShown = true;
      }
      alarmsToDelete.add(mapRec.getAlarmId());
      logger.debug("Adding alarm " + mapRec.getAlarmId() + " to be disabled");
      alarmsPanel.deleteSensorAlarm(mapRec.getAlarmId());
    }
  }

  /**
   * Remove an element from the device table, if present
   */
  protected void removeDeviceFromTable(Element aDevice, boolean repaint) {
    // Removes the device row, then one row per sensor record of the device, looking each row up
    // again because every removal shifts later rows. getRowNumberFromTable throws for a missing
    // row, so the first missing row ends the loop and is only logged.
    try {
      int row = getRowNumberFromTable(aDevice, true);
      if (row >= 0)
        ((DeviceTableModel) deviceTable.getModel()).removeRow(row);
      if (!aDevice.isSensor()) {
        for (DeploymentDeviceSensors deviceSensor : aDevice.getDeploymentDeviceSensors()) {
          Element sensor = deviceSensor.getSensorId();
          row = getRowNumberFromTable(sensor, true);
          if (row >= 0)
            ((DeviceTableModel) deviceTable.getModel()).removeRow(row);
        }
      }

    } catch (Exception e) {
      OSwingUtilities.printStackTrace(e, logger);
    }
    if (repaint)
      refreshTable();
  }

  /**
   * Remove all plots
   */
  protected void removeAllPlots(boolean repaint) {
    // get all active sensors of the current deployment
    try {
      // Each active sensor of the deployment is taken off both the sensor and the measurement
      // plots; null records and null sensors are skipped.
      ArrayList<DeploymentDeviceSensors> activeSensors = BeltarixUtilities.getAllActiveSensorFromDep(getCurrentDep());
      if (activeSensors != null) {
        for (DeploymentDeviceSensors deviceSensor : activeSensors) {
          if (deviceSensor != null) {
            Element sensor = deviceSensor.getSensorId();
            if (sensor != null) {
              rtCharts.removeSensorFromSensorPlots(sensor, sensorTable, repaint);
              rtCharts.removeSensorFromMeasurementPlots(sensor, measurementTable, repaint);
            }
          }
        }
      }
    } catch (Exception e) {
      logger.debug("Caught an exception in removeAllPlots, message is " + e.getMessage());
    } finally {
      // Whatever happens, no chart stays recorded as bordered.
      measurementChart = null;
      sensorChart = null;
    }
  }

  protected void addElementToPlot(Element aDevice, boolean repaint) {
    // When the charts report the sensor is not visible nothing else happens. Otherwise the plot is
    // highlighted, showOnPlot is set to 1 on both the given element's latest record and the
    // deployment's copy, and the plot row is scrolled into view.
    boolean elementVisible = rtCharts.addSensorToSensorPlots(aDevice, sensorTable, measurementTable, true);
    if (!elementVisible)
      return;
    locatePlotInTable(aDevice, sensorTable);
    aDevice.getDeploymentDeviceSensors().get(aDevice.getDeploymentDeviceSensors().size() - 1)
        .setShowOnPlot(1);
    // also update the record in the deployment
    Element sensor = BeltarixUtilities.getActiveSensorFromDep(aDevice.getSerialNumber() , aDevice.getFullSensorSerialNumber(), getCurrentDep()).getSensorId();
    sensor.getDeploymentDeviceSensors().get(sensor.getDeploymentDeviceSensors().size() - 1).setShowOnPlot(1);
    if (repaint) {
      sensorTable.repaint();
      measurementTable.repaint();
    }
    showAndFadePlotRow(aDevice, sensorTable);
  }

  protected void removeElementFromPlot(Element aDevice, boolean repaint, boolean removeData) {
    // Removes the sensor's plots of both kinds and sets showOnPlot to 0 on both copies of its
    // latest record; removeData goes to the chart calls as their third argument. Any exception is
    // swallowed.
    try {
      // first do with sensor plots
      rtCharts.removeSensorFromSensorPlots(aDevice, sensorTable, removeData);
      // now do the same with the measurement plots
      rtCharts.removeSensorFromMeasurementPlots(aDevice, measurementTable, removeData);
      // also update the record in the deployment
      aDevice.getDeploymentDeviceSensors().get(aDevice.getDeploymentDeviceSensors().size() - 1)
          .setShowOnPlot(0);
      Element sensor = BeltarixUtilities.getActiveSensorFromDep(aDevice.getSerialNumber() , aDevice.getFullSensorSerialNumber(), getCurrentDep()).getSensorId();
      sensor.getDeploymentDeviceSensors().get(sensor.getDeploymentDeviceSensors().size() - 1)
          .setShowOnPlot(0);
      if (repaint) {
        sensorTable.repaint();
        measurementTable.repaint();
      }
    } catch (Exception e) {
      // ignored
    }
  }

  public void locatePlotInTable(Element ele, JXTable table) {
    try {
      // The chart key is serial, a dash and sub serial, so serial 1234 with sub serial 2 is looked
      // up as "1234-2" among sensor charts; nothing happens while the chart array is empty.
      DeploymentDeviceSensors deviceSensor = ele.getDeploymentDeviceSensors().get(
          ele.getDeploymentDeviceSensors().size() - 1);
      int chartArraySize = LocalChartArray.getArraySize();

      Element sensor = deviceSensor.getSensorId();
      String serialNo = sensor.getSerialNumber();
      String subSerialNo = sensor.getSubSerialNumber();

      chartRecord jRecord;
      if (chartArraySize > 0) {
        jRecord = LocalChartArray.getChartRecord(serialNo + "-" + subSerialNo, "sensor");
        XYPlot sensorPlot = jRecord.getSensorPlot();
        if (sensorPlot != null) {
          if (jRecord.getChartPanel() != null) {
            // The table row whose chart record has the same unique ID gets a 2 pixel border in the
            // selection colour, replacing the border of the previous chart, and becomes the active
            // sensor chart with crosshairs and panning turned on.
            for (int i = 0; i < table.getRowCount(); i++) {
              chartRecord tableRec = (chartRecord) table.getValueAt(i, 0);
              if (tableRec.getUniqueID().equals(jRecord.getUniqueID())) {
                JFreeChart jChart = tableRec.getJChart();

                if (sensorChart != null)
                  sensorChart.setBorderVisible(false);

                if (jChart != null) {
                  jChart.setBorderVisible(true);
                  jChart.setBorderPaint(table.getSelectionForeground());
                  jChart.setBorderStroke(new BasicStroke(2.0f));
                  sensorChart = jChart;

                  ChartPanel chartPanel = jRecord.getChartPanel();
                  XYPlot plot = jChart.getXYPlot();
                  plot.getRenderer();

                  // put the sensor chart in the area designated for active sensors
                  rtCharts.setChartActiveSensorChart(jChart);
                  rtCharts.setActiveSensorChartPanel(jRecord.getChartPanel());

                  chartPanel.setEnabled(true);
                  plot.setRangeCrosshairVisible(true);
                  plot.setDomainCrosshairLockedOnData(true);
                  plot.setDomainCrosshairVisible(true);
                  plot.setDomainPannable(true);
                  plot.setRangePannable(true);
                }
                break;
              }
            } // end of row iteration
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void selectAlarm(Element selectedObject) {
    // get the alarm, if any, from the sensor
    selectTab(FUNCTIONS.ALARMS);
    // The element's alarm state decides. No state means a sensor with a selected type gets the
    // add-alarm form for its latest active record. Any state other than NOT_SUPPORTED selects the
    // first alarm subtab and state filter, narrows the combos to the sensor's measurement and
    // device, and opens its newest sensor alarm for editing.
    ALARM_STATE rc = BeltarixUtilities.getAlarmStateForElement(selectedObject);
    if (rc == null) {
      if (selectedObject.getProductId() != null && selectedObject.isSensor() && selectedObject.getProductId().isSensorTypeSelected()) {
        // sensor without an alarm: open the new alarm panel
        alarmsPanel.addAlarm(selectedObject.getActiveDeploymentDeviceSensors().get(
            selectedObject.getActiveDeploymentDeviceSensors().size() - 1));
      }
    } else if (rc != ALARM_STATE.NOT_SUPPORTED) { // Status is OK for this object!
      alarmsPanel.getTabbedPane().setSelectedIndex(0);
      alarmsPanel.getComboBoxAlarmStates().setSelectedIndex(0);
      DeploymentDeviceSensors ddsRec = selectedObject.getActiveDeploymentDeviceSensors().get(
          selectedObject.getActiveDeploymentDeviceSensors().size() - 1);
      JComboBox tempComboBox = alarmsPanel.getComboBoxMeasurements();
      tempComboBox.setSelectedItem(BeltarixUtilities.getMeasurementTypeForSensor(ddsRec));
      tempComboBox = alarmsPanel.getComboBoxDevices();
      tempComboBox.setSelectedItem(BeltarixUtilities.getLabelForDevice(ddsRec.getDeploymentDeviceId()));
      try {
        // method of getting the latest record
        List sensorAlarms = ddsRec.getAlarmConditions();
        // Newest is the alarm with the largest updatedAt among conditions whose alarm type is a
        // sensor type; ties keep the first one found.
        Alarms mostRecentAlarm = null;
        for (Object sensorAlarm : sensorAlarms) {
          AlarmConditions alarmConditions = (AlarmConditions) sensorAlarm;
          if (alarmConditions.getAlarmId().getAlarmTypeId().isSensor()) {
            if (mostRecentAlarm == null
                || alarmConditions.getAlarmId().getUpdatedAt() > mostRecentAlarm.getUpdatedAt()) {
              mostRecentAlarm = alarmConditions.getAlarmId();
            }
          }
        }
        if (mostRecentAlarm != null) {
          logger.info("Opening Edit window for alarm " + mostRecentAlarm.getId());
          alarmsPanel.editAlarm(mostRecentAlarm);
        } else { // mostRecentAlarm is null
          logger.debug("mostRecentAlarm is null - not opening Edit window");
        }
      } catch (Exception e) {
        logger.error("Exception on alarmclock clik to edit - " + e.getMessage());
        OSwingUtilities.printStackTrace(e, logger);
      }
    }
  }

  public boolean sensorWithMeasurementExists() {
    // True as soon as any active sensor's product has a sensor type selected; the alarms observer
    // uses it to enable the add-alarm button.
    List<DeploymentDevices> deploymentDevices = this.getCurrentDep().getDeploymentDevices();
    for (DeploymentDevices ddRecord : deploymentDevices) {
      List<DeploymentDeviceSensors> sensors = (ddRecord).getActiveDeploymentDeviceSensors();
      if (sensors.isEmpty()) System.out.println("sensorWithMeasurementExists: NO ACTIVE SENSORS");
      for (DeploymentDeviceSensors aRecord : sensors) {
        if ((aRecord).getProductId().isSensorTypeSelected()) {
          return true;
        }
      }
    }
    return false;
  }

  // //////////////////////////////////////////////////////////////////////////
  // Map functions
  // //////////////////////////////////////////////////////////////////////////

  /**
   * Add a device to the map
   */
  protected void addDeviceToMap(Element aDevice) {
    // Switches to the map tab and sleeps 400 ms on the calling thread before the click-to-place
    // progress starts.
    selectTab(FUNCTIONS.MAP);
    // wait briefly after switching tabs
    try {
      Thread.sleep(400);
    } catch (InterruptedException ignored) {}

    // create the background task, giving it the device to add and the current dialog instance
    MapAddDeviceTask addTask = new MapAddDeviceTask(this, aDevice);
    if (progressPanel != null) {
      if (progressPanel.isRunning()) {
        // Stops the previous progress panel rather than waiting on the event thread for it, which
        // its job may need in order to stop it.
        progressPanel.stop();
        try {
          Thread.sleep(1000);
        } catch (InterruptedException ignored) {}
      }
      try {
        Thread.sleep(400);
      } catch (InterruptedException ignored) {}
    }
    // The progress panel gets the MapAddDeviceTask with its text, and an AddDeviceToDbThread
    // starts right after; ElementChangeListener stores the placed device and re-enables the table
    // and tabs.
    ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("click.on.map.to.add.device"), addTask);
    progressPanel = ProgressPanel.getInstance();
    AddDeviceToDbThread addDeviceToDbThread = new AddDeviceToDbThread(this, aDevice);
    addDeviceToDbThread.start();
  }

  protected void removedDeviceFromMap(Element aDevice) {
    selectTab(FUNCTIONS.MAP);
    // wait briefly after switching tabs
    try {
      Thread.sleep(400);
    } catch (InterruptedException ignored) {}
    // The symbol leaves the map at once, and the database update runs on a
    // RemoveDeviceFromDbThread behind a saving progress panel.
    mapViewerPanel.deleteElement(aDevice);
    ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
    progressPanel = ProgressPanel.getInstance();
    RemoveDeviceFromDbThread removeDeviceFromDbThread = new RemoveDeviceFromDbThread(this, aDevice);
    removeDeviceFromDbThread.start();
  }

  private void selectTab(FUNCTIONS iTab) {
    // if null specified, default to the first tab
    if (iTab == null) {
      tabbedPane.setSelectedIndex(0);
    } else {
      logger.debug("Selecting tab: " + iTab + ", " + iTab.getInt());
      // PLOT, MAP and ALARMS map to tabs 0, 1 and 2 (getInt minus one); NONE reopens the tab saved
      // by formToData; null and any other value open tab 0.
      switch (iTab) {
      case PLOT:
      case MAP:
      case ALARMS:
        tabbedPane.setSelectedIndex(iTab.getInt() - 1);
        break;
      case NONE:
        int tabNumber = prefs.getInt("beltarix_last_tab", PreferencesDialog.iBELTARIX_LAST_TAB);
        tabbedPane.setSelectedIndex(tabNumber);
        break;
      default:
        tabbedPane.setSelectedIndex(0);
      }
    }
  }
  private JPanel mainPanel;

  // Sets up components, renderers, listeners and observers, then shows the requested tab
  private void initialize(FUNCTIONS whichTab) {

    // The embedded web server's viewer app runs only when hnv.enable is set; on a JVM at or above
    // version 9 the user is warned but startup continues. The API app also starts when the
    // hoboware.http.api system property is "on". With the preference off both apps are stopped.
    // Errors are only logged.
    try {

      EmbedJetty jetty = EmbedJetty.getInstance();

      Boolean enableBeltarixViewer = prefs.getBoolean("hnv.enable", false);
      if (enableBeltarixViewer) {

        if (ApplicationUtilities.isJvmAtOrAboveVersion("9")) {

          JOptionPane.showMessageDialog(null, uimessageBundle.getString("beltarix.viewer.cannot.yet.run.on.java.nine"));
        }

        if (!jetty.isRunning(Webapp.BELTARIX)) {
          ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("starting.web.server"));
          jetty.startWebapp(Webapp.BELTARIX);

          // Also start the HOBOapi if requested
          if (System.getProperty("hoboware.http.api", "off").equals("on")) {
            jetty.startWebapp(Webapp.HOBOAPI);
          }
        }
      } else {
        jetty.stopWebapp(Webapp.HOBOAPI);
        jetty.stopWebapp(Webapp.BELTARIX);
      }
    } catch (Exception ex) {
      logger.error(ex.getMessage());
      OSwingUtilities.printStackTrace(ex, logger);
    }

    try {
      ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("loading.images"));
    } catch (Exception ex) {
    }

    // Debug menu items are shown only when requested by system property
    if (!"true".equals(System.getProperty("hoboware.show.beltarix.debug"))) {
      consoleItem.setVisible(false);
      debugMenuItem.setVisible(false);
    }

    // The preferences item text gets the product descriptor filled into its message pattern.
    preferencesMenuItem.setText(MessageFormat.format(hobonodedialogBundle.getString("BeltarixManagerDialog.menuItemPrefs.text"), new Object[] {Brand.PRODUCT_DESCRIPTOR} ));

    // The real model replaces the placeholder here; renderers and comparators are set after this
    // line so they attach to the new columns.
    deviceTable.setModel(new DeviceTableModel(this));

    tableFlasher = new TableFlasher(this, deviceTable);

    // The map goes into the card panel shown by the map tab.
    alarmsPanelHolder.add(mapViewerPanel, "card1");

    // Add the progress spinner
    createAndAddProgressSpinner();

    statusTextArea.setText("");
    statusTextArea.setBackground(null);

    // Plot tables have one column drawn by the chart renderers, no header and striping; only the
    // sensor plot table is made sortable.
    sensorTable.getColumnModel().getColumn(0).setCellRenderer(sensorChartRenderer);
    sensorTable.setSortable(true);
    measurementTable.getColumnModel().getColumn(0).setCellRenderer(measChartRenderer);

    sensorTable.setTableHeader(null);
    measurementTable.setTableHeader(null);

    sensorTable.setHighlighters(HighlighterFactory.createSimpleStriping());
    sensorTable.setColumnSelectionAllowed(true);
    sensorTable.setRowSelectionAllowed(true);
    sensorTable.setEditable(true);

    // The selection foreground is also the border colour of a highlighted chart: blue for sensor
    // plots, black for measurement plots.
    sensorTable.setSelectionForeground(Color.blue);

    measurementTable.setColumnSelectionAllowed(true);
    measurementTable.setRowSelectionAllowed(true);
    measurementTable.setEditable(true);

    measurementTable.setSelectionForeground(Color.black);
    measurementTable.setHighlighters(HighlighterFactory.createSimpleStriping());

    plotTypeGroup = new PillButtonGroup(new String[] {hobonodedialogBundle.getString("sensor2"), hobonodedialogBundle.getString("measurement")}, 0);
    controlPanel.add(plotTypeGroup, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // enable_month_view is read from a different node than prefs: the General node, then its
    // change-listener child, under the user node of this package's main class.
    java.util.prefs.Preferences milebexPrefs = java.util.prefs.Preferences.userNodeForPackage(Milebex.class);
    java.util.prefs.Preferences generalPrefs = milebexPrefs.node("General");
    java.util.prefs.Preferences changeListenerPrefs = generalPrefs.node(PreferencesDialog.CHANGE_LISTENER);
    boolean enableMonth = changeListenerPrefs.getBoolean("enable_month_view", false);

    if (enableMonth) {

      plotSpanGroup = new PillButtonGroup(new String[] {hobonodedialogBundle.getString("4hr"),
                                                        hobonodedialogBundle.getString("day"),
                                                        hobonodedialogBundle.getString("week"),
                                                        hobonodedialogBundle.getString("month")}, 0);

    } else {
      plotSpanGroup = new PillButtonGroup(new String[] {hobonodedialogBundle.getString("4hr"),
                                                        hobonodedialogBundle.getString("day"),
                                                        hobonodedialogBundle.getString("week")}, 0);
    }

    
    controlPanel.add(plotSpanGroup, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    plotTypeGroup.addPillButtonListener(new ColorSetButtonListener(this));
    plotSpanGroup.addPillButtonListener(new ZoomSetButtonListener(this));

    ResourceBundle messageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

    JButton zoomInButton = new JButton();
    JButton zoomOutButton = new JButton();
    JButton revertButton = new JButton();
    JToggleButton pointsButton = new JToggleButton();

    zoomInButton.setToolTipText(messageBundle.getString("zoom.in.on.center.of.plot"));
    zoomInButton.setVisible(true);
    zoomInButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    zoomInButton.setHorizontalTextPosition(SwingConstants.CENTER);
    zoomInButton.setMargin(new Insets(2,0,2,0));

    zoomOutButton.setToolTipText(messageBundle.getString("zoom.out.on.center.of.plot"));
    zoomOutButton.setVisible(true);
    zoomOutButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    zoomOutButton.setHorizontalTextPosition(SwingConstants.CENTER);
    zoomOutButton.setMargin(new Insets(2,0,2,0));

    revertButton.setToolTipText(messageBundle.getString("show.plot.at.full.scale"));
    revertButton.setVisible(true);
    revertButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    revertButton.setHorizontalTextPosition(SwingConstants.CENTER);
    revertButton.setMargin(new Insets(2,0,2,0));

    pointsButton.setToolTipText(messageBundle.getString("on.off.point.markers"));
    pointsButton.setVisible(true);
    pointsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pointsButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pointsButton.setMargin(new Insets(2,0,2,0)); 

    // Point markers start on when mark_all_points is set.
    Boolean markAllPoints = prefs.getBoolean("mark_all_points", false);
    pointsButton.setSelected(markAllPoints);

    String baseDir = "/Milebex/Images/newschenkcons/";
    String iconDir = "/beltarix/hobonodemanager/icons/";

    java.net.URL url;
    
    // Plot toolbar icons are scaled to 20 by 20 pixels; the pause and play icons below to 18 by
    // 18.
    url = this.getClass().getResource(baseDir + "zoom in.png");
    zoomInButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

    url = this.getClass().getResource(baseDir + "zoom out.png");
    zoomOutButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

    url = this.getClass().getResource(baseDir + "restore plot.png");
    revertButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

    url = this.getClass().getResource(baseDir + "mark points.png");
    pointsButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

    url = this.getClass().getResource(iconDir + "print.png");
    printButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

    url = this.getClass().getResource(iconDir + "pause-plots.png");
    pausePlayButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(18, 18, java.awt.Image.SCALE_SMOOTH)));

    url = this.getClass().getResource(iconDir + "play-plots.png");
    pausePlayButton.setSelectedIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(18, 18, java.awt.Image.SCALE_SMOOTH)));

    // Seven sort keys in the index order that sensorPlotSortIndexChanged expects: label,
    // measurement type, serial, reading, time, alarm state, sensor type.
    String[] sensorColumnNames = {hobonodedialogBundle.getString("label.title"), hobonodedialogBundle.getString("meas.type"), hobonodedialogBundle.getString("s.n"), hobonodedialogBundle.getString("reading"), hobonodedialogBundle.getString("time"), hobonodedialogBundle.getString("alarm.state"), hobonodedialogBundle.getString("BeltarixManagerDialog.buttonSensorType.text")};

    comboBox = new JComboBox(sensorColumnNames);
    comboBox.setBackground(null);

    String[] measColumnNames = {hobonodedialogBundle.getString("meas.type"), hobonodedialogBundle.getString("time")};

    measSortCombo = new JComboBox(measColumnNames);
    measSortCombo.setBackground(null);
    // The measurement sort controls start hidden; showChartView swaps them with the sensor ones.
    measSortCombo.setVisible(false);
    measSortOrderToggle.setVisible(false);

    // Selected shows the down arrow (descending), unselected the up arrow (ascending).
    sensorSortOrderToggle.setSelectedIcon(new ImageIcon(getClass().getResource(baseDir + "Down Arrow South.png")));
    sensorSortOrderToggle.setIcon(new ImageIcon(getClass().getResource(baseDir + "Up Arrow North.png")));
    measSortOrderToggle.setSelectedIcon(new ImageIcon(getClass().getResource(baseDir + "Down Arrow South.png")));
    measSortOrderToggle.setIcon(new ImageIcon(getClass().getResource(baseDir + "Up Arrow North.png")));

    sensorSortOrderToggle.setToolTipText(hobonodedialogBundle.getString("toggle.ascending.and.decending.sort.order"));
    measSortOrderToggle.setToolTipText(hobonodedialogBundle.getString("toggle.ascending.and.decending.sort.order"));

    JLabel sortLabel = new JLabel(hobonodedialogBundle.getString("sort.plots.by"));
    // Top inset of the sort choosers: 8 pixels, or 5 when os.name contains "Windows".
    int topInset = 8;
    if (-1 != System.getProperty("os.name").indexOf("Windows")) {
      topInset = 5;
    }

    controlPanel.add(sortLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 2), 0, 0));
    controlPanel.add(comboBox, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(topInset, 2, 5, 1), 0, 0));
    // Both choosers share grid column 3 and both toggles column 4; only one of each pair is
    // visible at a time.
    controlPanel.add(measSortCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(topInset, 2, 5, 1), 0, 0));
    controlPanel.add(sensorSortOrderToggle, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));
    controlPanel.add(measSortOrderToggle, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));
    
    // The zoom-in cell has weight 1.0 and anchors east, so the spare width sits to its left and
    // the buttons from here on gather at the right edge.
    controlPanel.add(zoomInButton, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
    controlPanel.add(zoomOutButton, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
    controlPanel.add(revertButton, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
    controlPanel.add(pointsButton, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));

    zoomInButton.addActionListener(new ZoomInButtonListener(this));
    zoomOutButton.addActionListener(new ZoomOutButtonListener(this));
    revertButton.addActionListener(new RevertButtonListener(this));
    pointsButton.addActionListener(new TogglePointsListener(this));

    comboBox.addActionListener(new SensorPlotSortIndexListener(this));
    measSortCombo.addActionListener(new MeasPlotSortIndexListener(this));
    
    sensorSortOrderToggle.addActionListener(new SensorPlotSortOrderListener(this));
    measSortOrderToggle.addActionListener(new MeasPlotSortOrderListener(this));
    
    url = this.getClass().getResource(baseDir + "format plot.png");
    configureButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
    url = this.getClass().getResource(baseDir + "close.png");
    closeButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
    url = this.getClass().getResource(baseDir + "help.png");
    helpButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

    url = this.getClass().getResource(iconDir + "form network.png");
    formNetworkButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
    url = this.getClass().getResource(baseDir + "qb.png");
    configButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
    url = this.getClass().getResource(baseDir + "Down Arrow with Border.png");
    actionsButton.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
   
    url = this.getClass().getResource(iconDir + "print.png");
    printMenuItem.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
    url = this.getClass().getResource(baseDir + "pref-general.png");
    preferencesMenuItem.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));

    url = this.getClass().getResource(iconDir + "console.png");
    consoleItem.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
    
    url = this.getClass().getResource(iconDir + "add-medium-margin.png");
    addMenuItem.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(url).getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
    
    // Give the plot toolbar buttons square faces of the tallest button's height
    int buttonHeight = 0;
    // Square plot buttons: each side equals the tallest preferred height among the six, so heights
    // of 24 and 26 make every button 26 by 26.
    if (zoomInButton.getPreferredSize().height > 0)
      buttonHeight = zoomInButton.getPreferredSize().height;
    if (zoomOutButton.getPreferredSize().height > buttonHeight)
      buttonHeight = zoomOutButton.getPreferredSize().height;
    if (revertButton.getPreferredSize().height > buttonHeight)
      buttonHeight = revertButton.getPreferredSize().height;
    if (pointsButton.getPreferredSize().height > buttonHeight)
      buttonHeight = pointsButton.getPreferredSize().height;
    if (printButton.getPreferredSize().height > buttonHeight)
      buttonHeight = printButton.getPreferredSize().height;
    if (pausePlayButton.getPreferredSize().height > buttonHeight)
      buttonHeight = pausePlayButton.getPreferredSize().height;

    zoomInButton.setPreferredSize(new Dimension(buttonHeight, buttonHeight));
    zoomOutButton.setPreferredSize(new Dimension(buttonHeight, buttonHeight));
    revertButton.setPreferredSize(new Dimension(buttonHeight, buttonHeight));
    pointsButton.setPreferredSize(new Dimension(buttonHeight, buttonHeight));
    printButton.setPreferredSize(new Dimension(buttonHeight, buttonHeight));
    pausePlayButton.setPreferredSize(new Dimension(buttonHeight, buttonHeight));

    // The sort order toggles are squares as tall as the measurement chooser.
    int sortToggleHeight = measSortCombo.getPreferredSize().height;

    sensorSortOrderToggle.setPreferredSize(new Dimension(sortToggleHeight, sortToggleHeight));
    measSortOrderToggle.setPreferredSize(new Dimension(sortToggleHeight, sortToggleHeight));

    // For the action buttons
    int actionHeight = 0;
    // Close, actions and help buttons share the tallest of their preferred heights while keeping
    // their own widths.
    if (closeButton.getPreferredSize().height > 0)
      actionHeight = closeButton.getPreferredSize().height;
    if (actionsButton.getPreferredSize().height > actionHeight)
      actionHeight = actionsButton.getPreferredSize().height;
    if (actionsButton.getPreferredSize().height > actionHeight)
      actionHeight = actionsButton.getPreferredSize().height;
    if (helpButton.getPreferredSize().height > actionHeight)
      actionHeight = helpButton.getPreferredSize().height;

    closeButton.setPreferredSize(new Dimension(closeButton.getPreferredSize().width, actionHeight));
    actionsButton.setPreferredSize(new Dimension(actionsButton.getPreferredSize().width, actionHeight));
    actionsButton.setPreferredSize(new Dimension(actionsButton.getPreferredSize().width, actionHeight));
    helpButton.setPreferredSize(new Dimension(helpButton.getPreferredSize().width, actionHeight));

    // Size the action panel to fit its buttons
    int actionPanelWidth = 0;
    // Action panel width is the sum of its children's preferred widths plus their left and right
    // insets: 3 + 3 per button, 1 + 1 for the separator. Current, minimum and maximum size are all
    // fixed to the result.
    actionPanelWidth += networkButton.getPreferredSize().width + 6;
    actionPanelWidth += cancelButton.getPreferredSize().width + 6;
    actionPanelWidth += toolbarSeparator.getPreferredSize().width + 2;
    actionPanelWidth += exportButton.getPreferredSize().width + 6;
    actionPanelWidth += tagsButton.getPreferredSize().width + 6;
    actionPanelWidth += configureButton.getPreferredSize().width + 6;

    actionPanel.setPreferredSize(new Dimension(actionPanelWidth, actionPanel.getPreferredSize().height));
    actionPanel.setSize(actionPanel.getPreferredSize());
    actionPanel.setMinimumSize(actionPanel.getPreferredSize());
    actionPanel.setMaximumSize(actionPanel.getPreferredSize());

    sensorSortOrderToggle.setBorderPainted(false);
    sensorSortOrderToggle.setContentAreaFilled(false);
    sensorSortOrderToggle.setOpaque(false);

    measSortOrderToggle.setBorderPainted(false);
    measSortOrderToggle.setContentAreaFilled(false);
    measSortOrderToggle.setOpaque(false);

    zoomInButton.setBorderPainted(true);
    zoomInButton.setContentAreaFilled(true);
    zoomInButton.setOpaque(false);

    zoomOutButton.setBorderPainted(true);
    zoomOutButton.setContentAreaFilled(true);
    zoomOutButton.setOpaque(false);

    revertButton.setBorderPainted(true);
    revertButton.setContentAreaFilled(true);
    revertButton.setOpaque(false);
    
    pointsButton.setBorderPainted(true);
    pointsButton.setContentAreaFilled(true);
    pointsButton.setOpaque(false);

    pausePlayButton.setBorderPainted(true);
    pausePlayButton.setContentAreaFilled(true);
    pausePlayButton.setOpaque(false);

    printButton.setBorderPainted(true);
    printButton.setContentAreaFilled(true);
    printButton.setOpaque(false);

    // Match the panel's background to that of the tabbed pane
    mainPanel.setBackground(tabbedPane.getBackground());
    plotTypeGroup.setBackground(null);
    plotSpanGroup.setBackground(null);

    deviceTable.setGridColor(Color.white);
    deviceTable.setHighlighters(HighlighterFactory.createSimpleStriping());

    try {
      ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("setting.up.table"));
    } catch (Exception ex) {
    }

    // Each column gets its renderer here, and most of these renderers also act as the column's
    // sort comparator below.
    deviceTable.getColumnModel().getColumn(CHECK_COL).sizeWidthToFit();
    deviceTable.getColumnModel().getColumn(CHECK_COL).setCellRenderer(new CheckRenderer());
    LabelRenderer labelRenderer = new LabelRenderer();
    deviceTable.getColumnModel().getColumn(LABEL_COL).setCellRenderer(labelRenderer);
    SensorTypeRenderer sensorTypeRenderer = new SensorTypeRenderer();
    deviceTable.getColumnModel().getColumn(TYPE_COL).setCellRenderer(sensorTypeRenderer);
    SerialNumRenderer serialNumRenderer = new SerialNumRenderer();
    deviceTable.getColumnModel().getColumn(SN_COL).setCellRenderer(serialNumRenderer);
    StatusRenderer statusRenderer = new StatusRenderer();
    deviceTable.getColumnModel().getColumn(STATUS_COL).setCellRenderer(statusRenderer);
    TagRenderer tagRenderer = new TagRenderer();
    deviceTable.getColumnModel().getColumn(TAG_COL).setCellRenderer(tagRenderer);
    MeasTypeRenderer measTypeRenderer = new MeasTypeRenderer();
    deviceTable.getColumnModel().getColumn(MEASTYPE_COL).setCellRenderer(measTypeRenderer);
    ReadingRenderer readingRenderer = new ReadingRenderer(prefs);
    deviceTable.getColumnModel().getColumn(READING_COL).setCellRenderer(readingRenderer);
    TimeRenderer timeRenderer = new TimeRenderer();
    deviceTable.getColumnModel().getColumn(TIME_COL).setCellRenderer(timeRenderer);

    // Plot and map columns use editor objects that also serve as their comparators.
    PlotRendererEditor plotEditor = new PlotRendererEditor(PLOT_COL, this, logger);

    MapRendererEditor mapEditor = new MapRendererEditor(MAP_COL, this, logger);

    AlarmStateRenderer alarmStateRenderer = new AlarmStateRenderer(); 
    deviceTable.getColumnModel().getColumn(ALARM_COL).setCellRenderer(alarmStateRenderer);
    deviceTable.getColumnModel().getColumn(SIGNAL_COL).setCellRenderer(new RSSIRenderer());
    deviceTable.getColumnModel().getColumn(BATT_COL).setCellRenderer(new BatteryRenderer());

    deviceTable.getColumnExt(LABEL_COL).setComparator(labelRenderer);
    deviceTable.getColumnExt(ALARM_COL).setComparator(alarmStateRenderer);
    deviceTable.getColumnExt(READING_COL).setComparator(readingRenderer);
    deviceTable.getColumnExt(MEASTYPE_COL).setComparator(measTypeRenderer);
    deviceTable.getColumnExt(TYPE_COL).setComparator(sensorTypeRenderer);
    deviceTable.getColumnExt(SN_COL).setComparator(serialNumRenderer);
    deviceTable.getColumnExt(STATUS_COL).setComparator(statusRenderer);
    deviceTable.getColumnExt(TAG_COL).setComparator(tagRenderer);
    deviceTable.getColumnExt(TIME_COL).setComparator(timeRenderer);
    deviceTable.getColumnExt(PLOT_COL).setComparator(plotEditor);
    deviceTable.getColumnExt(MAP_COL).setComparator(mapEditor);

    // Fix the widths of the narrow columns to their header text plus a margin
    TableColumnModel columnModel = deviceTable.getColumnModel();
    JXTable table = deviceTable;
    int maxWidth;
    int adjustment = 30;
    // Width is the header text width in the table font plus 30 pixels, with minimum, maximum and
    // preferred all set to it; dataToForm later lowers the minimum to zero.
    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(ALARM_COL)) + adjustment;
    columnModel.getColumn(ALARM_COL).setPreferredWidth(maxWidth);
    columnModel.getColumn(ALARM_COL).setMaxWidth(maxWidth);
    columnModel.getColumn(ALARM_COL).setMinWidth(maxWidth);

    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(MAP_COL)) + adjustment;
    columnModel.getColumn(MAP_COL).setPreferredWidth(maxWidth);
    columnModel.getColumn(MAP_COL).setMaxWidth(maxWidth);
    columnModel.getColumn(MAP_COL).setMinWidth(maxWidth);

    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(PLOT_COL)) + adjustment;
    columnModel.getColumn(PLOT_COL).setPreferredWidth(maxWidth);
    columnModel.getColumn(PLOT_COL).setMaxWidth(maxWidth);
    columnModel.getColumn(PLOT_COL).setMinWidth(maxWidth);

    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(SIGNAL_COL)) + adjustment;
    columnModel.getColumn(SIGNAL_COL).setPreferredWidth(maxWidth);
    columnModel.getColumn(SIGNAL_COL).setMaxWidth(maxWidth);
    columnModel.getColumn(SIGNAL_COL).setMinWidth(maxWidth);

    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(BATT_COL)) + adjustment;
    columnModel.getColumn(BATT_COL).setPreferredWidth(maxWidth);
    columnModel.getColumn(BATT_COL).setMaxWidth(maxWidth);
    columnModel.getColumn(BATT_COL).setMinWidth(maxWidth);

    deviceTable.addMouseMotionListener(new TableMouseTracker(this));
    
    sensorTable.addKeyListener(new SensorChartEscapeListener(this));
    measurementTable.addKeyListener(new MeasurementChartEscapeListener(this));

    // Both plot tables share the same routing to the chart of the row under the mouse; the
    // handlers tell the tables apart by the event's source.
    sensorTable.addMouseListener(new SensorMouseListener(this));
    sensorTable.addMouseMotionListener(new SensorMouseMotionListener(this));
    measurementTable.addMouseListener(new MeasurementMouseListener(this));
    measurementTable.addMouseMotionListener(new MeasurementMouseMotionListener(this));
      
    // The delays are set on the shared ToolTipManager, so they hold for every component in the
    // application: 500 ms before a tip appears, 60 seconds before it hides.
    ToolTipManager ttm = ToolTipManager.sharedInstance();
    ttm.setInitialDelay(500);
    ttm.setDismissDelay(60000);

    int width = prefs.getInt("beltarix_dialog_width", PreferencesDialog.iBELTARIX_DIALOG_WIDTH);
    int height = prefs.getInt("beltarix_dialog_height", PreferencesDialog.iBELTARIX_DIALOG_HEIGHT);

    logger.debug("Last width, height: " + width + ", " + height);

    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    float factor;

    boolean restoredSize = false;  //flag indicating we were able to use stored dimensions for size

    // The saved size is used only when both values are not -1 and fit on the screen. Otherwise the
    // width is 95% of a screen narrower than 1050 pixels or 90% of a wider one, the height 85%, at
    // least 800 by 600; a 1920 by 1080 screen gives 1728 by 918.
    if ((-1 != width) && (-1 != height) && (width <= size.width) && (height <= size.height)) {

      restoredSize = true;
      logger.debug("Size being set based on last w, h of: " + width + ", " + height);
    } else {
      if (size.width < 1050) {
        factor = 0.95F;
      } else {
        factor = 0.9F;
      }
      width = (int) (factor * size.width);
      height = (int) (0.85F * size.height);

      // Minimum size of 800 x 600
      if (width < 800) {
        width = 800;
      }

      if (height < 600) {
        height = 600;
      }

      logger.debug("Size being set based on screen size...  w, h: " + width + ", " + height);
    }

    setPreferredSize(new Dimension(width, height));
    pack();

    setLocationRelativeTo(getOwner());

    setResizable(true);

    // The saved divider position is used only together with the saved size; a computed size starts
    // the split at half.
    if (restoredSize) {

      int divLocation = prefs.getInt("beltarix_divider_location", PreferencesDialog.iBELTARIX_DIVIDER_LOCATION);
      splitPane.setDividerLocation(divLocation);
    } else {
      splitPane.setDividerLocation(.5);
    }

    deviceTable.addMouseListener(new DeviceTableMouseListener(this));

    // Search field listeners
    searchField.addKeyListener(new SearchFieldKeyListener(this));
    searchField.addMouseListener(new SearchFieldMouseListener(this));

    // New tag field listeners
    newTagField.addKeyListener(new TagFieldKeyListener(this));
    newTagField.addMouseListener(new TagFieldMouseListener(this));

    // Observe element changes in the map viewer
    MapViewerPanel.ElementChangedObservable ceObservable = mapViewerPanel.getObservable();
    // Map changes go to ElementChangeListener, network path refreshes to dataHandler, and four
    // deployment observers plus one alarm observer follow; shutdown calls deleteObservers on both
    // shared observables.
    ceObservable.addObserver(new ElementChangeListener(this));

    dataHandler = new NetworkPathObserver(this, this);
    mapViewerPanel.getRefreshNetworkObservable().addObserver(dataHandler);

    DeploymentChangeObservable.getInstance()
        .addObserver(new DeploymentChangeObserver(this, this));
    DeploymentChangeObservable.getInstance()
        .addObserver(new DeploymentChangeObserverCharts(this, this));
    DeploymentChangeObservable.getInstance()
        .addObserver(new DeploymentChangeObserverAlarms(this, this));
    DeploymentChangeObservable.getInstance().addObserver(alarmsPanel.getNewDeviceObserver());
    AlarmChangeObservable.getInstance().addObserver(new AlarmChangeObserver(this, this));

    // The requested tab is selected only after every tab is filled, and maximizing comes last,
    // after the normal size has been set.
    selectTab(whichTab);

    if (prefs.getBoolean("beltarix_dialog_maximized", PreferencesDialog.bBELTARIX_DIALOG_MAXIMIZED)) {
      setExtendedState(JFrame.MAXIMIZED_BOTH);
    }
      
  }
	private JPanel contentPanel;

	/**
	 * Highlights the clicked sensor chart and flashes its row in the device table.
	 * Double clicks are ignored.
	 */
	private void handleChartRecordClick(chartRecord record, MouseEvent evt) {
		if (evt.getClickCount() > 1) return;
		if (record == null) return;
		final JFreeChart jChart = record.getJChart();
		if (sensorChart != null) sensorChart.setBorderVisible(false);
		highlightSensorChart(record, sensorTable);
		// The device table row of the clicked element is scrolled into view and flashed, when row
		// flashing is enabled in preferences.
		showAndFadeRow(record.getElement());
	}

	/**
	 * Draws a border around the record's chart and makes it the active sensor chart.
	 */
	private void highlightSensorChart(chartRecord record, JTable table) {
		try {
			if (record == null) return;
			JFreeChart jChart = record.getJChart();
			if(sensorChart!=null) sensorChart.setBorderVisible(false);
			if (jChart == null) return;
			jChart.setBorderVisible(true);
			jChart.setBorderPaint(table.getSelectionForeground());
			jChart.setBorderStroke(new BasicStroke(2.0f));
			sensorChart = jChart;
			ChartPanel chartPan = record.getChartPanel();
			// update real time charts global state for who is active:
			rtCharts.setChartActiveSensorChart(jChart);
			rtCharts.setActiveSensorChartPanel(record.getChartPanel());
			chartPan.setEnabled(true);
			table.repaint();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	/**
	 * Draws a border around the record's chart, makes it the active measurement chart
	 * and passes the mouse event on to its chart panel.
	 */
	private void handleMeasurementChartClick(chartRecord record, MouseEvent evt) {
		try {
			if (record == null) return;
			JFreeChart jChart = record.getJChart();
			if(measurementChart!=null) measurementChart.setBorderVisible(false);
			if (jChart == null) return;
			jChart.setBorderVisible(true);
			jChart.setBorderPaint(measurementTable.getSelectionForeground());
			jChart.setBorderStroke(new BasicStroke(2.0f));
			measurementChart = jChart;
			ChartPanel chartPan = record.getChartPanel();
			// update real time charts global state for who is active:
			rtCharts.setChartActiveMeasurementChart(jChart);
			rtCharts.setActiveMeasurementChartPanel(record.getChartPanel());
			// The event goes to the chart panel here; chartTableMouseClicked afterwards translates
			// the same event and passes it to the panel's mouseClicked.
			chartPan.dispatchEvent(evt);
			measurementTable.repaint();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}


	/**
	 * Expecting chart record in column 0.
	 *
	 */
	public void showAndFadePlotRow(Element deviceElem, JTable table) {
		// scrollToSensorRow returns -1 when row flashing is off or no plot shows the element, and
		// then no chart is highlighted either.
		int row = scrollToSensorRow(deviceElem, table);
		try {
			if(row!=-1) {
				highlightSensorChart((chartRecord)table.getValueAt(row, 0), table);
				table.repaint();
			}
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}  
	}	

	/**
	 * @param deviceElem
	 *            Must be one of the elements of the device table.
	 */
	public void showAndFadeRow(Element deviceElem) {
		// scrollToElementRow() returns -1 if the row shouldn't be flashed.
		int row = scrollToElementRow(deviceElem, deviceTable);
		if (row != -1) {
			tableFlasher.startFade(row, deviceTable);
		}
	}

	/**
	 * Scroll to the row in table with deviceElem in column 0 if it's not visible
	 * @param deviceElem Must be one of the elements of the device table.
	 */  
	private int scrollToElementRow(Element deviceElem, JTable table) {
		try {
			// Returns -1 without scrolling when the beltarix_enable_row_flash preference is off.
			boolean enableRowFlash = prefs.getBoolean(
					"beltarix_enable_row_flash", PreferencesDialog.bBELTARIX_ENABLE_ROW_FLASH);
			if (!enableRowFlash)
				return -1;

			// first index the elem row
			int row = getRowNumberFromTable(deviceElem, true);
			// The model row becomes a view row because sorting can reorder the view; an element
			// without a row throws and ends in the catch, returning -1.
			row = table.convertRowIndexToView(row);

			if (!(table.getParent() instanceof JViewport)) {
				logger.debug("No Viewport found");
				return -1; 

			}
			JViewport viewport = (JViewport)table.getParent();

			// The viewport is hidden while it scrolls and shown again after.
			viewport.setVisible(false);
			Rectangle view = viewport.getViewRect();
			// The target is the cell above the row, moved by half the spare view size away from
			// the view's centre line. With a 300 pixel view and 20 pixel rows the offset is (300 -
			// 20) / 2 = 140: a cell lower than 140 is pushed 140 further down, a higher one 140
			// up, and scrolling that rectangle into view leaves the row near the middle.
			Rectangle cell = table.getCellRect(row - 1, 0, true);

			cell.setLocation(cell.x - view.x, cell.y - view.y);
			int centerX = (view.width - cell.width) / 2;
			int centerY = (view.height - cell.height) / 2;

			if (cell.x < centerX) centerX = -centerX;
			if (cell.y < centerY) centerY = -centerY;
			cell.translate(centerX, centerY);

			viewport.scrollRectToVisible(cell);
			viewport.setVisible(true);

			return row;

		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
		return -1;
	}

	/**
	 * Scroll to the row in table with deviceElem in column 0 if it's not visible
	 * @param deviceElem Must be one of the elements of the device table.
	 */  
	private int scrollToSensorRow(Element deviceElem, JTable table) {
		try {
			boolean enableRowFlash = prefs.getBoolean(
					"beltarix_enable_row_flash", PreferencesDialog.bBELTARIX_ENABLE_ROW_FLASH);
			if (!enableRowFlash)
				return -1;
			// first index the elem row
			int row = getRowNumberFromSensorTable(deviceElem, true, table);
			// Plot rows come from chart records, so a sensor without a plot gives -1 here.
			if (row < 0) {
				logger.debug("There is no matching row to select in the plot table");
				return -1;
			}
			row = table.convertRowIndexToView(row);

			if (!(table.getParent() instanceof JViewport)) {
				logger.debug("No Viewport found");
				return -1; 
			}
			JViewport viewport = (JViewport)table.getParent();

			viewport.setVisible(false);
			viewport.setAutoscrolls(true);

			Rectangle view = viewport.getViewRect();
			// Same centring as scrollToElementRow, on the plot table.
			Rectangle cell = table.getCellRect(row - 1, 0, true);

			cell.setLocation(cell.x - view.x, cell.y - view.y);
			int centerX = (view.width - cell.width) / 2;
			int centerY = (view.height - cell.height) / 2;

			if (cell.x < centerX) centerX = -centerX;
			if (cell.y < centerY) centerY = -centerY;
			cell.translate(centerX, centerY);

			viewport.scrollRectToVisible(cell);
			viewport.setVisible(true);
			return row;

		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
		return -1;
	}

	public void deleteRowInPlotTable(int row, JTable plotTable) {
		try {
			// Negative rows are ignored and any failure is only logged.
			if (row >= 0) {
				DeviceTableModel model = (DeviceTableModel)plotTable.getModel();
				model.removeRow(row); 
			}
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	private void editElementConfiguration(Element element) {
		// Original intervals start at 0 and stay 0 for receivers or when the element cannot supply
		// them; they are compared with the edited values and handed to CENotifier.
		int loggingInterval = 0;
		int connectionInterval = 0;

		// Save the original parameters so that we can tell below which of them were changed.
		if (!element.isReceiver()) {
			// Get the logging interval. If there is no logging interval in the element,
			// fall back to 0 as the original value
			try {
				loggingInterval = element.getLoggingInterval();
			} catch (Exception e) {
				logger.debug("Exception getting logging interval from element, using 0 as original value");
			}
			// Get the connection interval. If there is no connection interval in the
			// element, fall back to 0 as the original value
			try {
				connectionInterval = element.getConnectionInterval();
			} catch (Exception e) {
				logger.debug("Exception getting connection interval from element, using 0 as original value");
			}
		}

		Products origProduct = element.getProductId();


		String origDescription = element.getLabel();

		// Only sensors get a product list, chosen by their type description: "Analog" uses
		// analogProducts, anything else pulseProducts.
		List products = null;
		if (element.isSensor()) {
			if (element.getProductId().getSensorTypeId().getDescription().equals("Analog")) {
				products = analogProducts;
			} else {
				products = pulseProducts;
			}
		}

		m_SensorConfigDialog = new SensorConfigDialog(this, prefs, element, products);
		// The results are read right after setVisible returns.
		m_SensorConfigDialog.setVisible(true);

		// A deleted device is removed through removeDevice's background task.
		if (m_SensorConfigDialog.isDeviceRemoved()) {
			// User deleted the device
			removeDevice(element);
			m_SensorConfigDialog = null;
		} else if (m_SensorConfigDialog.wereChangesMade()) {
			logger.debug("Changes made to configuration, notifying CE & updating element in table");
			Element newElement = m_SensorConfigDialog.getElement();

			// Update the Element in the device table
			refreshTable();
			try {
				updateElementInTable(newElement);
			} catch (Exception e) {
				OSwingUtilities.printStackTrace(e, logger);
			}
			if (origDescription != null 
					&& origDescription.equals(newElement.getLabel())) {
			}

			if (newElement.isReceiver()) {
				// Nothing is sent to the CE for a receiver
			} else {
				// The product counts as changed when its code differs or scaling was changed. A
				// new code with only the logging interval changed selects the
				// sensor-type-and-logging-interval message; an unchanged product with no interval
				// change falls to the connection interval message.
				boolean productIdChanged = !(origProduct.getProductCode().equals(newElement.getProductId().getProductCode()))
						|| m_SensorConfigDialog.wasScalingChanged();
				boolean scalingChanged = m_SensorConfigDialog.wasScalingChanged();
				boolean loggingIntervalChanged = loggingInterval != newElement.getLoggingInterval().intValue();
				boolean connectionIntervalChanged = connectionInterval != newElement.getConnectionInterval().intValue();

				String msg;
				if (productIdChanged) {
					// Set msg depending on whether connection interval, logging interval, or both changed 
					if (loggingIntervalChanged && connectionIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.sensor.type.logging.interval.connection.interval");
					} else if (loggingIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.sensor.type.logging.interval");
					} else if (connectionIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.sensor.type.connection.interval");
					} else {
						msg = hobonodedialogBundle.getString("sending.change.to.sensor.type");
					}
				} else {
					// Set msg depending on whether connection interval, logging interval, or both changed 
					if (loggingIntervalChanged && connectionIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.logging.and.connection.interval");
					} else if (loggingIntervalChanged) {
						msg = hobonodedialogBundle.getString("sending.change.to.logging.interval");
					} else {
						msg = hobonodedialogBundle.getString("sending.change.to.connection.interval");
					}
				}

				// Push the changed settings to the CE in the background
				CENotifier ceNotifier = new CENotifier(this, productIdChanged, scalingChanged, loggingIntervalChanged, connectionIntervalChanged, 
						loggingInterval, connectionInterval, newElement, (OnsetCEMBServer)Milebex.getServiceInterface()
						.getManagementObject());
				// The notifier gets the change flags, the original intervals, the edited element
				// and the CE management object, and runs in the background.
				ceNotifier.execute();

			}
			if (newElement.isSensor()) {
				// A sensor whose product had a type selected before and none now has its plots and
				// alarms removed on a background task.
				if (!newElement.getProductId().isSensorTypeSelected() && origProduct.isSensorTypeSelected()) {
					// User has deselected a sensor type - remove the plot
					sensorTypeDeselected_Thread(newElement);
				} 
			}
		}
		m_SensorConfigDialog = null;
	}

	// Restores the previous connection and logging intervals of a device
	private void rollbackIntervals(Element updatedElement, int connectionInterval, int loggingInterval) {
		logger.debug("Rolling back conn interval to: " + connectionInterval);
		logger.debug("Rolling back log interval to: " + loggingInterval);

		// Roll back changes in the local object and in the database
		Element deviceElem = BeltarixUtilities.getDeviceFromDep(
				updatedElement.getSerialNumber(), getCurrentDep()).getDeviceId();
		// Both old intervals are set on the deployment's device record, then persisted by
		// reflection: each setter name pairs with the value at the same list position, with an
		// INTERVALS_CHANGED event.
		deviceElem.setConnectionInterval(connectionInterval);
		deviceElem.setLoggingInterval(loggingInterval);

		List<String> methodNames = new ArrayList<String>();
		List<Integer> methodValues = new ArrayList<Integer>();
		methodNames.add("setConnectionInterval");
		methodValues.add(connectionInterval);
		methodNames.add("setLoggingInterval");
		methodValues.add(loggingInterval);

		DatabaseUtilities.persistToDBUsingReflection(deviceElem, getCurrentDep(), methodValues.toArray(new Integer[0]), 
				methodNames.toArray(new String[0]), DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
	}

	@SneakyThrows
	public Deployments getCurrentDeploymentFromDB() {
		Deployments realDep = null;

		try {
			// The factory and facade are created only when either is missing, so later calls reuse
			// them.
			if ((persistenceFactory == null) || (deploymentFacade == null)) {
				try {
					ProgressPanel.getInstance().setText(hobonodedialogBundle
							.getString("connecting.to.hoboware.database"));
				} catch (Exception e) {
				}
				// get persistence factory instance
				persistenceFactory = PersistenceFactory.getPersistenceFactory(PersistenceFactory.SQL);

				// init the deployment POJO driver 
				deploymentFacade = persistenceFactory.registerDeployment();
			}
			RegisterDeploymentRequest card = new RegisterDeploymentRequest();
			// Asks only for the current deployment; a non-empty error message in the response
			// becomes an exception.
			card.setCurrentOnly(true);
			RegisterDeploymentResponse response =
					deploymentFacade.registerDeployment(card);
			if ((response != null) && (response.getErrorMessage() != null) 
					&& (response.getErrorMessage().getMessage().length() > 0)) {
				throw new Exception(response.getErrorMessage().getMessage());
			}
			Deployments dep = response.getDeployment();
			// No current deployment yet: one is created with the default name from preferences,
			// the current time as activation, fixed notes and no devices. The database-opening
			// flag is held for the whole creation and cleared in finally, and dataToForm waits on
			// that flag.
			if (dep == null) {
				try {
					BeltarixUtilities.setBeltaRixDBOpening(true);
					try {
						ProgressPanel.getInstance().setText(hobonodedialogBundle
								.getString("initializing.settings.in.database"));
					} catch (Exception e) {
					}

					// first deployment not yet in the database, so create it
					logger.debug(
							"First deployment not in database, creating it now...");
					RegisterDeploymentRequest req = 
							new RegisterDeploymentRequest();

					Deployments newDep = new Deployments();
					newDep.setDescription(
							prefs.get("beltarix_default_dep_name",
									PreferencesDialog.strBELTARIX_DEFAULT_DEP_NAME));
					newDep.setActivateAt(Calendar.getInstance().getTimeInMillis());

					newDep.setNotes(hobonodedialogBundle.getString("some.deployment.notes"));
					newDep.setDeploymentDevices(new ArrayList<>());

					req.setDeployment(newDep);
					RegisterDeploymentResponse rsp = deploymentFacade.registerDeployment(req);
					if ((rsp != null) && (rsp.getErrorMessage() != null) 
							&& (rsp.getErrorMessage().getMessage().length() > 0)) {
						throw new Exception(rsp.getErrorMessage().getMessage());
					}
					BeltarixUtilities.dumpDeploymentInfo(rsp.getDeployment(), logger, null);
					realDep = rsp.getDeployment();
				} finally {
					BeltarixUtilities.setBeltaRixDBOpening(false);
				} 
			} else {
				BeltarixUtilities.dumpDeploymentInfo(dep, logger, null);
				realDep = dep;
			}
		} catch (Exception e) {
			// Every failure is logged, shown to the user and thrown on unchanged; @SneakyThrows
			// lets the checked Exception leave without a throws clause.
			OSwingUtilities.printStackTrace(e, logger);
			JOptionPane.showMessageDialog(this,
					hobonodedialogBundle.getString("error.getting.deployment.information.from.database")
					+ ":\n" + e.getMessage(),
					hobonodedialogBundle.getString("database.error"), JOptionPane.WARNING_MESSAGE);
			throw e;
		}
		return realDep;
	}

	protected void startup() {
		ProgressPanel.getInstance().setText(
				hobonodedialogBundle.getString("starting.device.communication"));
		// The status line shows that the receiver is being contacted, and the CE start continues
		// on StartupThread while this method returns at once.
		showAlertControls(Color.black, false, hobonodedialogBundle.getString("initializing.communication.with.receiver"));
		Thread startupThread = new StartupThread(this);
		logger.debug("In startup CE, thread is " + startupThread.getName());
		startupThread.start();

	}


	public void startCE() {
		boolean restarted = false;
		ServiceInterface serviceInterface = Milebex.getServiceInterface();
		// With no service interface yet, a new BrinoRiaFrame is created, started and stored. An
		// existing one is started only when not running, and restarted becomes true when it was
		// already running.
		if (serviceInterface == null) {
			// If it's null, create a new BrinoRiaFrame, save it, and start
			// up the BrinoRia
			serviceInterface = new BrinoRiaFrame();
			logger.debug("Before brinoRia.start");
			serviceInterface.start();
			Milebex.setServiceInterface(serviceInterface);
		} else {
			// It's not null, check its state and if it isn't running, restart it.
			if (!serviceInterface.isRunning()) {
				logger.debug("CE isn't running, restarting it.");
				serviceInterface.start();
			} else {
				logger.debug("CE is already running, no need to restart.");
				restarted = true;
			}
		}

		// CE events reach this dialog's observer, the alarms manager's observer when a manager
		// exists, and the alarms panel's observer; all are added only when the observable is not
		// null.
		ceObservable = Milebex.getServiceInterfaceNoWait().getCEObservable();
		// The observable may be null, so check for it before adding the observers.
		if (ceObservable != null) { 
			ceObserver = new CEObserver(this, this);
			ceObservable.addObserver(ceObserver);
			BeltarixAlarmsManager alarmsManager = Milebex.getBeltarixAlarmsManager();
			if (alarmsManager != null) {
				ceObservable.addObserver(alarmsManager.getAlarmsObserverInstance());
			}
			ceObservable.addObserver(alarmsPanel.getAlarmsObserver());
		}
		// If restarted, and there are any pending updates, then we want that notification to be 
		// re-posted in HNM.
		try {
			// When the CE was already running and firmware updates are pending,
			// firmwareActionReady is called again to re-post them; any failure is only logged.
			if (restarted) {
				int fwListSize = ((OnsetCEMBServer)serviceInterface.getManagementObject()).getCEServer().getOCEFirmwareUpdates().getFWUpdateList().size();
				if (fwListSize > 0) {
					logger.debug("Invoking firmwareActionReady notification on HNM re-start.");
					((OnsetCEMBServer)serviceInterface.getManagementObject()).getCEServer().
					getOCEFirmwareUpdates().firmwareActionReady();
				}
			}
		}
		catch (Exception e) {
			logger.debug("CE is already running, trying to access FW updates for Actions menu.");
		}
		startCEMonitor();
	}

	public void startCEMonitor() {
		// A new timer is made only when none exists or the old one stopped, so repeated calls
		// never run two monitors.
		if (ceMonitorTimer == null || !ceMonitorTimer.isRunning()) {
			logger.debug("Getting service interface.");
			ServiceInterface serviceInterface = Milebex.getServiceInterface();
			ceMonitorTimer = new Timer(15000, new CEMonitorTask(this, serviceInterface));

			logger.debug("Starting CE monitor timer");
			ceMonitorTimer.start();
		} else {
			logger.debug("CE monitor timer is already running, no need to start it.");
		}
	}

	public void startTimeColumnUpdater() {
		// Same single-timer rule for the once-a-second time column update.
		if ((flashTimer == null || !flashTimer.isRunning())) {
			flashTimer = new Timer(1000, new TimeColumnUpdater(this));
			logger.debug("Starting time column timer");
			flashTimer.start();
		} else {
			logger.debug("Time column timer is already running, no need to start it.");
		}
	}

	@SneakyThrows
	public void shutdown(boolean forceCeShutdown, boolean exitApplication) {
		// While the UI is blocked, shutdown throws instead; close catches this and asks the user
		// to try again.
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("Blocked, returning.");
			throw new Exception("Network blocked.");
		}

		String str = MessageFormat.format(
				hobonodedialogBundle.getString("shutting.down.beltarix.manager"), 
				Brand.HNM_NAME);
		ProgressPanel.getInstance().start(this, str);

		logger.debug("Shutting down BeltaRix Manager");
		logger.debug("Flag to force CE shutdown: " + forceCeShutdown);

		// Only the dialog's CE observer and the alarms panel's observer are removed from the CE
		// observable.
		if (ceObservable != null) {
			ceObservable.deleteObserver(ceObserver);
			ceObservable.deleteObserver(alarmsPanel.getAlarmsObserver());
		}

		// deleteObservers clears both shared observables entirely, not only the observers this
		// dialog added.
		DeploymentChangeObservable.getInstance().deleteObservers();
		AlarmChangeObservable.getInstance().deleteObservers();

		try {
			// The processor thread is stopped by clearing its processingThread field and
			// interrupting it.
			queueThread.processingThread = null;
			queueThread.interrupt();
		} catch (Exception ex) {
			OSwingUtilities.printStackTrace(ex, logger);
		}

		// Shutdown real-time charts and free up related resources
		removeAllPlots(false);
		rtCharts.shutdownPlots();

		// Plot tables are dropped after the charts shut down; the chart observer checks for null
		// before repainting.
		sensorTable = null;
		measurementTable = null;

		// Stop the embedded web apps
		try {
			EmbedJetty webService = EmbedJetty.getInstance();
			webService.stopWebapp(EmbedJetty.Webapp.HOBOAPI);
			webService.stopWebapp(EmbedJetty.Webapp.BELTARIX);
			webService.stopIfIdle(); // Also need to call this to stop the server	
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}

		if (ceMonitorTimer != null) {
			logger.debug("Stopping CE monitoring timer.");
			ceMonitorTimer.stop();
		}
		if (flashTimer != null) {
			logger.debug("Stopping time column update timer.");
			flashTimer.stop();
		}

		// The rest of shutdown runs on ShutdownThread, which receives forceCeShutdown and
		// exitApplication.
		ShutdownThread shutdownThread = new ShutdownThread(this, forceCeShutdown, exitApplication);
		shutdownThread.start();
	}	

	// Set all sensors in the table to checked or unchecked depending upon the
	// value of boolean "checked"; all other elements are unchecked
	private void setAllSensorsChecked(boolean checked) {
		for (int row=0; row < deviceTable.getRowCount(); row++) {
			// Reads each element through view column CHECK_COL; non-Element values are skipped.
			Object elem = deviceTable.getValueAt(row, CHECK_COL);
			if (elem instanceof Element) {
				if (((Element)elem).isSensor()) {
					((Element)elem).setChecked(checked);
				} else {
					((Element)elem).setChecked(false);
				}
			}
		}
		refreshTable();
	}

	private static boolean containsNonSensor(List<Element> elements) {
		// Null counts as containing no devices, and an empty list gives false too.
		if (elements == null) return false;
		for (Element e : elements) {
			if (!e.isSensor()) return true;
		}
		return false;
	}
    private JPanel footerPanel;
    
    /**
     * Gets a list of all the tags from the Database
     * 
     * @return List of taggings objects, or null on a database error
     */
    final List getAllTaggings()
    {
        logger.debug("Getting list of tags from database");
        SqlTaggingsFacade facade = new SqlTaggingsFacade();
        try
        {
            List taggingsOrderName = facade.getTaggingsOrderName();
            // Logs each tag name at debug level before returning the list.
            for (Taggings taggings : (List<Taggings>) taggingsOrderName)
                logger.debug("Database tag: " + taggings.getName());

            return taggingsOrderName;
        }
        catch (HOBOSQLException e)
        {
            OSwingUtilities.printStackTrace(e, logger);
            JOptionPane.showMessageDialog(this, hobonodedialogBundle
                .getString("error.getting.tags.from.the.database"), hobonodedialogBundle
                .getString("database.error"), JOptionPane.WARNING_MESSAGE);
            
            return null;
        }
    }
    
    /**
     * Applies a tag to all of the selected sensors in the array list
     * 
     * @param tags
     *            The tags to be applied
     * @param selectedElement
     *            sensors that the tag is to be applied to
     */
    void applyTag(GroupTags tags, ArrayList selectedElement)
    {
        logger.debug("Applying tag: " + tags.getTaggingId().getName());
        // Each sensor gets its own active group tag of the tagging: a group tag row holds one sensor.
        for (Iterator iterator = selectedElement.iterator(); iterator.hasNext();)
        {
            Element element = (Element) iterator.next();
            // Devices are skipped. Each sensor without an active tag of this name, compared
            // ignoring case, gets a new active GroupTags linking the tagging to its sensor record.
            // Nothing is written to the database here; callers start a persistence thread
            // afterwards.
            if (element.isSensor())
            {
                logger.debug("Tag being applied to sensor: "
                    + element.getFullSensorSerialNumber());
                DeploymentDeviceSensors sensor = element.getSensor();
                // A sensor without a tag list gets an empty one first.
                if (sensor.getGroupTags() == null)
                    sensor.setGroupTags(new ArrayList<GroupTags>());
                if (!hasTagOnSensor(tags, element))
                {
                    logger.debug("Setting tag \"" + tags.getTaggingId().getName()
                        + "\" to sensor "
                        + BeltarixUtilities.formatSensorSN(element.getSerialNumber(), 
                            element.getSubSerialNumber()));
                    GroupTags sensorTag = new GroupTags();
                    sensorTag.setTaggingId(tags.getTaggingId());
                    sensorTag.setIsActive(Integer.valueOf(1));
                    sensorTag.setDeploymentDeviceSensorId(sensor);
                    (sensor.getGroupTags()).add(sensorTag);
                }
                else
                    logger.debug("Not setting tag \"" + tags.getTaggingId().getName()
                        + "\" to sensor "
                        + BeltarixUtilities.formatSensorSN(element.getSerialNumber(), 
                            element.getSubSerialNumber()) + ", already exists.");
            }
        }

        // Every selected row is refreshed, devices included.
        for (Iterator iterator = selectedElement.iterator(); iterator.hasNext();)
        {
            Element element = (Element) iterator.next();
            try
            {
                updateElementInTable(element);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
        }

    }

    /**
     * Removes the tag from the list of sensors selected in the device list
     * 
     * @param tags
     *            The tag to be removed
     * @param selectedElement
     *            The list of sensors the tag is applied to
     */
    void removeTag(GroupTags tags, ArrayList selectedElement)
    {
        if (containsNonSensor(selectedElement))
        {
            JOptionPane.showMessageDialog(
                this,
                hobonodedialogBundle.getString("tags.can.only.be.applied.to.sensors.nplease.deselect.any.devices.from.the.list"),
                Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }
        // With several sensors the tag is removed only when every one carries it: of three sensors
        // with two tagged, all keep their tags. A single sensor loses it directly. An empty list
        // passes the all-tagged check with nothing to remove.
        if (selectedElement.size() != 1)
        {
            boolean allTagged = true;
            for (Iterator it = selectedElement.iterator(); it.hasNext();)
                if (!hasTagOnSensor(tags, (Element) it.next()))
                {
                    allTagged = false;
                    break;
                }

            if (allTagged)
            {
                for (Iterator it = selectedElement.iterator(); it.hasNext();)
                {
                    Element element = (Element) it.next();
                    BeltarixUtilities.removeTagFromSensor(element, tags);
                }

            }
        }
        else
        {
            BeltarixUtilities.removeTagFromSensor((Element) selectedElement.get(0), tags);
        }
        for (Iterator iterator = selectedElement.iterator(); iterator.hasNext();)
        {
            Element element = (Element) iterator.next();
            try
            {
                updateElementInTable(element);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
        }
    }

    private static boolean hasTagOnSensor(GroupTags groupTag, Element element)
    {
        // Compares by the tagging behind the group tag.
        return doesTagExistOnSensor(groupTag.getTaggingId(), element);
    }

    /**
     * Checks to see if the selected tag is active on the selected sensor
     * 
     * @param tagSelected
     *            The Tag to be checked for
     * @param element
     *            Sensors to look at the tags for
     * @return True if tag exists and is selected on the tag, false if not
     */
    public static boolean doesTagExistOnSensor(Taggings tagSelected, Element element)
    {
        // Assumes the element has a sensor; a sensor without a tag list has no tags.
        DeploymentDeviceSensors sensor = element.getSensor();
        List groupTags = sensor.getGroupTags();
        if (groupTags == null)
            return false;
        for (Iterator iterator = groupTags.iterator(); iterator.hasNext();)
        {
            GroupTags tagCurrent = (GroupTags) iterator.next();
            // Names match ignoring case, and only group tags with isActive 1 count.
            if (tagCurrent.getTaggingId().getName().equalsIgnoreCase(tagSelected.getName())
                && (tagCurrent.getIsActive()).intValue() == 1)
                return true;
        }

        return false;
    }

    /**
     * Sets the states of the buttons in bottom of the HNM according to what was
     * selected in the device table
     */
    public void setButtonStates()
    {
        ArrayList selectedElements = BeltarixUtilities.getSelectedElements(deviceTable);
        // Configure needs exactly one checked item; export and tags need at least one, all of them
        // sensors.
        configureButton.setEnabled(selectedElements.size() == 1);
        // No elements selected. Disable tag and export buttons.
        if (selectedElements.size() == 0)
        {
            exportButton.setEnabled(false);
            tagsButton.setEnabled(false);
            return;
        }
        // Non-sensor selected. Disable tag and export buttons.
        for (Iterator itNonSensor = selectedElements.iterator(); itNonSensor.hasNext();)
        {
            Element currentElement = (Element) itNonSensor.next();
            if (!currentElement.isSensor()) // At least one non-sensor
            {
                exportButton.setEnabled(false);
                tagsButton.setEnabled(false);
                return;
            }
        }
        // Must all be sensors. Enable tag and export buttons.
        exportButton.setEnabled(true);
        tagsButton.setEnabled(true);
    }

    /**
     * Shows the alert controls (icons and such) under the table for showing
     * that an action is taking place
     * 
     * @param foregroundColor
     *            A Color to set the text of the alert controls to, so that it
     *            contrasts with the panel background
     * @param hasChanged
     *            Fills in alert controls with the provided colorif set to true,
     *            plain if false
     * @param iconStatus
     *            Status to display
     */
    public void showAlertControls(Color foregroundColor, boolean hasChanged,
        String iconStatus)
    {
        if (alertControlPersistence)
            return;
        
        // Text, colour and spinner are applied on an AlertControlsThread.
        AlertControlsThread alertControlsThread = new AlertControlsThread(this, foregroundColor,
            iconStatus, hasChanged);
        alertControlsThread.start();
    }
    
    /**
     * Hides (makes invisible) all alert controls under the list
     */
    public void hideAllAlertControls()
    {
        if (alertControlPersistence)
            return;
        
        if (alertControlPending)
            logger.debug("alertControlPending flag set, spinning waiting for it to be unset.");
        // Waits, polling every 50 ms, for another call to leave the section below; the flag is
        // then set here and cleared in finally.
        while (alertControlPending)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                // ignored, keep waiting
            }
        }
        try
        {
            alertControlPending = true;
            if (progressSpinner != null && progressSpinner.isVisible())
                progressSpinner.stop();
            statusTextArea.setText("");
        }
        catch (NullPointerException e)
        {
            // A null pointer while stopping the spinner is answered by replacing the spinner with
            // a new one.
            logger.debug("Exception stopping progress spinner, removing & re-adding.");
            OSwingUtilities.printStackTrace(e, logger);
            createAndAddProgressSpinner();
        }
        finally
        {
            alertControlPending = false;
        }
    }
    
	/**
     * Removes the spinner if already there, creates a new one and adds it
     * to errorPanel.
     */
	protected void createAndAddProgressSpinner()
	{
		try
		{
			if (progressSpinner != null)
				errorPanel.remove(progressSpinner);
		}
		catch (Exception ex)
		{
			logger.debug("Exception trying to remove progress spinner");
			OSwingUtilities.printStackTrace(ex, logger);
		}
		// A copy of the default spinner theme at size 25, placed at grid column 0 left of the
		// status text in column 1.
		SpinnerTheme spinnerTheme = ProgressSpinner.defaultTheme.copy().setSize(25);
		progressSpinner = new ProgressSpinner(spinnerTheme);
		errorPanel.add(progressSpinner, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
		    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
	}

    /**
     * Synchronized setter of the flag that freezes the alert controls.
     */
    public synchronized void setAlertControlPersitence(boolean alertControlPersistenceTemp)
    {
        alertControlPersistence = alertControlPersistenceTemp;
    }
    
    /**
     * Shows the tutorial message once.
     * 
     * @return true if the message was shown, false if it had been shown before
     */
    final boolean showTutorialWarning()
    {
        // Shown only while beltarix_check_warning_shown is false, which is then stored as true so
        // the message never shows again for this user.
        if (!prefs.getBoolean("beltarix_check_warning_shown",
                    PreferencesDialog.bBELTARIX_CHECK_WARNING_SHOWN))
        {
            String tutorial = hobonodedialogBundle.getString("button.tutorial1");
            String sec2 = hobonodedialogBundle.getString("button.tutorial2");
            String startHnm1 = OSwingUtilities.reformatUIString(tutorial, 60);
            String startHnm2 = OSwingUtilities.reformatUIString(sec2, 60);
            JOptionPane.showMessageDialog(this, startHnm1 + "<p><p>" + startHnm2, Brand.HNM_NAME, 
                JOptionPane.INFORMATION_MESSAGE);
            prefs.putBoolean("beltarix_check_warning_shown", true);
            return true;
        }
        return false;
    }

    /**
     * Assigns the given product to the sensor.
     * 
     * @param newProduct
     * @param elementToChange
     * @return the element that now holds the product
     */
    Element assignProduct(Products newProduct, Element elementToChange)
    {
        // A sensor with no type selected yet gets the product in place. One that already has a
        // type is copied into a new sensor record for the change, the copy gets the product and
        // the row, and the copy is returned, so callers must use the returned element.
        if (!elementToChange.getProductId().isSensorTypeSelected())
        {
            elementToChange.setProductId(newProduct);
        }
        else
        {
            logger.debug("Creating new deployment device sensor and element for product change");
            elementToChange = BeltarixUtilities.copySensorForProductChange(elementToChange,
                getCurrentDep());
            elementToChange.setProductId(newProduct);

            try
            {
                updateElementInTable(elementToChange);
            }
            catch (Exception e)
            {
                OSwingUtilities.printStackTrace(e, logger);
            }
        }
        
        return elementToChange;
    }
    
    
    /**
     * Starts forming the network on all available nodes.
     */
    final void startFormingNetwork()
    {
        if (BeltarixUtilities.isBlocked())
        {
            logger.debug("Blocked, returning from startFormingNetwork.");
            return;
        }
        logger.debug("Form network started, disabling tabbed pane.");
        // Tabs are disabled, the device count recorded and the progress panel shown with a
        // FormNetworkProgressCallback before the blocked flag is set.
        tabbedPane.setEnabled(false);
        numDevicesBefore = getCurrentDep().getDeploymentDevices().size();
        FormNetworkProgressCallback formNetwork = new FormNetworkProgressCallback(this);
        logger.debug("Form network progress panel popping up and blocking flag being set true...");
        ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("forming.network"),
            formNetwork);
        BeltarixUtilities.setBlocked(true);
        networkFormInProgress = true;
        try
        {
            logger.debug("Calling startAllAvailableNodes on CE...");
            // The timeout preference is in milliseconds and goes to the CE in whole seconds by
            // integer division: 90500 becomes 90.
            if (!((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
                .startAllAvailableNodes(prefs.getLong("beltarix_form_timeout",
                    PreferencesDialog.lngBELTARIX_FORM_TIMEOUT) / 1000L))
            {
                // On a false return the tabbed pane, the blocked flag and the progress panel are
                // all reset here.
                networkFormInProgress = false;
                logger.debug("Error forming network, enabling tabbed pane.");
                tabbedPane.setEnabled(true);
                BeltarixUtilities.setBlocked(false);
                ProgressPanel.getInstance().stop();
                JOptionPane.showMessageDialog(this,
                    hobonodedialogBundle.getString("error.forming.network"),
                    MessageFormat.format(hobonodedialogBundle.getString("beltarix.error"), Brand.PRODUCT_DESCRIPTOR),
                    JOptionPane.ERROR_MESSAGE);
            }
        }
        catch (OCEException e)
        {
            // A CE exception undoes the same state as a false return and shows the CE's message.
            // On success the state stays until networkFormComplete or a cancel.
            networkFormInProgress = false;
            tabbedPane.setEnabled(true);
            BeltarixUtilities.setBlocked(false);
            ProgressPanel.getInstance().stop();
            JOptionPane.showMessageDialog(this, e.getExceptionMessage(), MessageFormat.format(hobonodedialogBundle.getString("beltarix.error"), Brand.PRODUCT_DESCRIPTOR),
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Finishes forming the network and re-enables the tabbed pane.
     */
    final void networkFormComplete()
    {
        // During a cancel this only clears the form flag; cancelNetworkForm clears its own flag
        // before calling here, so its call continues below.
        if (networkCancelInProgress)
        {
            networkFormInProgress = false;
            logger.debug("Network cancellation in process, returning from networkFormComplete.");
            return;
        }
        try
        {
            logger.debug("Network form has been stopped, enabling tabbed pane");
            // Follow-up work runs on NetworkFormCompleteThread, while the finally block resets
            // both flags, enables the tabs and clears the blocked flag right away.
            NetworkFormCompleteThread formCompleteThread = new NetworkFormCompleteThread(this);
            formCompleteThread.start();
        }
        finally
        {
            networkFormInProgress = false;
            networkCancelInProgress = false;
            tabbedPane.setEnabled(true);
            BeltarixUtilities.setBlocked(false);
        }
    }
    
    protected void cancelNetworkForm_Thread()
    {
        logger.debug("cancelNetworkForm_Thread called");
        // A cancel when no form is in progress returns at once.
        if (!networkFormInProgress)
        {
            logger.debug("Already canceled network form, returning.");
            return;
        }
        logger.debug("Network form in progress, ok to call cancelNetworkForm and change text in spinner...");
        ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("stopping.form.network"));
        // The progress panel's cancel is turned off, and the cancel itself runs on a
        // CancelNetworkFormThread.
        ProgressPanel.getInstance().setCancel(false);
        CancelNetworkFormThread cancelThread = new CancelNetworkFormThread(this);
        cancelThread.start();
    }
    
    protected void cancelNetworkForm()
    {
        networkCancelInProgress = true;
        networkFormInProgress = false;
        try
        {
            // A random number ties the before and after log lines of one cancel call together.
            int id = (int)(Math.random() * 10000);
            logger.debug("Calling cancelFormNetwork on serviceInterface, ID = " + id);
            ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject()).cancelFormNetwork();
            logger.debug("Return from cancelFormNetwork on serviceInterface, ID = " + id);
        }
        finally
        {
            // Both flags are cleared before networkFormComplete, so it takes its normal path and
            // restores the tabs and the blocked flag.
            logger.debug("In cancelNetworkForm, calling networkFormComplete");
            networkFormInProgress = false;
            networkCancelInProgress = false;
            this.networkFormComplete();
        }
    }
    
    private void saveColumnOrder(JXTable table, String key)
    {
        // Stores "view:model" pairs joined by commas over the view's columns: if model column 2 is
        // shown first of three, the value is "0:2,1:0,2:1".
        String tokens = "";
        int largestModel = table.getColumnCount() - 1;
        for (int j = 0; j < largestModel + 1; j++)
        {
            int i = table.convertColumnIndexToModel(j);
            tokens += j + ":" + i;
            if (j != largestModel)
                tokens += ",";
        }

        logger.debug("Tokens: " + tokens);
        prefs.put(key, tokens);
    }

    private static int[] getColumnOrder(JXTable table)
    {
        // Array position is the view index and the value the model index, read fresh on each call.
        int[] columnOrder = new int[table.getColumnCount()];
        String message = "Column Order: ";
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            int convertColumnIndexToModel = table.convertColumnIndexToModel(i);
            columnOrder[i] = convertColumnIndexToModel;
            message += " " + convertColumnIndexToModel;
        }
        logger.debug(message);
        return columnOrder;
    }

    private void restoreColumnOrder(JXTable table, String prefKey,
        String defaultOrder)
    {
        // An empty or missing value changes nothing.
        String tokens = prefs.get(prefKey, defaultOrder);
        if (tokens == null || tokens.equals(""))
            return;
        StringTokenizer st = new StringTokenizer(tokens, ",");
        // Tokens are applied in stored order: for each, the model column's current view position
        // is found and moved to the stored view index. From order 0,1,2, "0:2,1:0,2:1" moves
        // column 2 to the front and leaves the rest, giving 2,0,1. A model column not found stops
        // the restore at that token.
        while (st.hasMoreTokens())
        {
            String currentToken = st.nextToken();
            logger.debug("currentToken: " + currentToken);
            int colonIndex = currentToken.indexOf(":");
            String viewIndexString = currentToken.substring(0, colonIndex);
            String modelIndexString = currentToken.substring(colonIndex + 1, currentToken
                .length());
            int viewIndex = Integer.parseInt(viewIndexString);
            int modelIndex = Integer.parseInt(modelIndexString);
            logger.debug("p1: " + viewIndex + ", p2: " + modelIndex);
            int currentPosition = -1;
            int[] columnOrder = getColumnOrder(table);
            for (int i = 0; i < columnOrder.length; i++)
                if (columnOrder[i] == modelIndex)
                {
                    currentPosition = i;
                    logger.debug("Found " + modelIndex + " at position " + i);
                    break;
                }

            if (currentPosition == -1)
            {
                logger.debug("Error, currentPosition = -1");
                return;
            }
            logger.debug("Moving position: " + currentPosition + " to " + viewIndex);
            table.moveColumn(currentPosition, viewIndex);
        }
    }

    private void saveHiddenColumns(JXTable table, 
            String[] optionalColumnNames, String keyName)
    {
        // Looks each given header name up in the table and collects hidden ones as "name:name"
        // with the trailing colon removed; a name not found is logged and treated as visible.
        String hiddenColumns = "";
        for (String currentColumnName : optionalColumnNames)
        {
            boolean visible = true;
            try
            {
                TableColumnExt tColumnExt = table.getColumnExt(currentColumnName);
                visible = tColumnExt.isVisible();
            }
            catch (Exception ex)
            {
                OSwingUtilities.printStackTrace(ex, logger);
            }
            if (!visible)
                hiddenColumns += currentColumnName + ":";
        }
        if (hiddenColumns.length() > 0)
            hiddenColumns = hiddenColumns.substring(0, hiddenColumns.length() - 1);
        
        logger.debug("Hidden Columns: " + hiddenColumns);
        prefs.put(keyName, hiddenColumns);
    }

    private void restoreHiddenColumns(JXTable table, String keyName,
        String defaultValue)
    {
        String hiddenColumns = prefs.get(keyName, defaultValue);
        // Hides each name in the saved colon-separated list; an unknown name prints a stack trace
        // and the rest are still hidden.
        if (hiddenColumns != null && hiddenColumns.length() > 0)
        {
            logger.debug("Hidden Columns: " + hiddenColumns);
            StringTokenizer hiddenTokens = new StringTokenizer(hiddenColumns,
                ":");
            while (hiddenTokens.hasMoreTokens())
            {
                String currentColumnName = hiddenTokens.nextToken();
                try
                {
                    TableColumnExt tColumnExt = table.getColumnExt(currentColumnName);
                    tColumnExt.setVisible(false);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Update the sensor plot sort option based on the current index of the
     * combo box, and sort the plots if requested.
     * @param sortNow
     */
    public void sensorPlotSortIndexChanged(boolean sortNow)
    {
        int selPos = comboBox.getSelectedIndex();
        // Any index outside 0 to 6, such as -1 with nothing selected, leaves the option unchanged
        // and skips sorting.
        switch (selPos)
        {
            case 0: // Sensor label
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.LABEL);
                break;
            
            case 1:
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.MEAS_TYPE);
                break;
                
            case 2: // Device serial number
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.SN);
                break;
               
            case 3: // Current value
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.VALUE);
                break;
                
            case 4: // Last update time
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.TIME);
                break;
                
            case 5: // Active alarm
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.ALARM);
                break;
                
            case 6: // Sensor type
                sensorChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.SEN_TYPE);
                break;
                
            default:
                return; // Do nothing
        }
        if (sortNow)
            sortPlots(sensorTable, sensorChartRenderer);
    }
    
    /**
     * Update the measurement plot sort option based on the current index of
     * the combo box, and sort the plots if requested.
     * @param sortNow
     */
    public void measPlotSortIndexChanged(boolean sortNow)
    {
        // Index 0 sorts by measurement type, 1 by time; any other index returns without sorting.
        switch (measSortCombo.getSelectedIndex())
        {
            case 0: // Measurement Type
                measChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.MEAS_TYPE);
                break;
                
            case 1: // Last Update Time
                measChartRenderer.setSortOption(RealTimeChartRenderer.SORT_OPTIONS.TIME);
                break;
                
            default:
                return;
        }
        if (sortNow)
            sortPlots(measurementTable, measChartRenderer);
    }
    
    /**
     * Update the plot sort order.
     * @param sortNow
     */
    public void sensorPlotSortOrderChanged(boolean sortNow)
    {
        // Toggle selected means descending, so the renderer gets ascending = !selected.
        sensorChartRenderer.setAscending(!sensorSortOrderToggle.isSelected());
        if (sortNow)
            sortPlots(sensorTable, sensorChartRenderer);
    }
    
    /**
     * Update the plot sort order.
     * @param sortNow
     */
    public void measPlotSortOrderChanged(boolean sortNow)
    {
        measChartRenderer.setAscending(!measSortOrderToggle.isSelected());
        if (sortNow)
            sortPlots(measurementTable, measChartRenderer);
    }
    
    /**
     * This will sort the plot list given the current plot sort comparator.
     * It will also repaint the associated table.
     */
    public void sortPlots(JXTable table, Comparator plotSortComparator)
    {
        logger.debug("Sorting plots...");
        // Sorts the model's row vectors in place with the renderer as comparator and only
        // repaints; no table model event is fired.
        Vector dataVec = ((DefaultTableModel)table.getModel()).getDataVector();
        Collections.sort(dataVec, plotSortComparator);
        table.repaint();
    }
    
    /**
     * Returns the path of the help page for this dialog.
     */
    public String getHelpWebPage()
    {
        // Joins the product folder, "CSH" and the main help page with the platform's file
        // separator.
        String sep = System.getProperty("file.separator");
        return Brand.PRODUCT_NAME_FOLDER + sep + "CSH" + sep + "csh-hnm-main.htm";
    }

    public String getHelpCshIdentifier()
    {
        return "HNM_Main";
    }

    protected void tableClicked(MouseEvent event){
        // Ignored while the UI is blocked or while the map waits for a click to place a device.
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        // Check if add by mousee
        if (mapViewerPanel.getAddElementByClickingMode()){
            logger.debug("In clicking mode...");
            return;
        }
        
        // If it is a right mouse button, use the right-click menu
        if (event.getButton() == MouseEvent.BUTTON3){
             logger.debug("Showing popup menu...");
            devicePopupMenu.show(event.getComponent(), event.getX(), event.getY());
            return;
        } 
        
        logger.debug("Click count: "+ event.getClickCount());
         
        // Work out which column and row was clicked
        int row = deviceTable.getSelectedRow();
        // Selected row and column are view indexes; the column is turned into a model index to
        // decide what the click means.
        int col = deviceTable.getSelectedColumn();
        if ( ( row != -1 )&&( col != -1 )){
            int modelCol = deviceTable.convertColumnIndexToModel(col);
            String colName = deviceTable.getColumnName(col);
            logger.debug("Click column name: "+ colName);
            logger.debug("Clicked row, viewCol, modelCol: "+row+","+col+","+modelCol);
            if ( ( row != -1 )&&( col != -1 )&&( modelCol != -1 )){
                Element element = null;
                try{
                    // The cell value must be an Element; anything else logs its class and returns.
                    element = (Element)deviceTable.getValueAt(row, col);
                }catch(Exception ex){
                    logger.debug("Value at row is not an element, exiting mouseClicked: " + deviceTable.getValueAt(row, col).getClass().getName());
                    return;
                }
                // If the user clicked the alarm column
                if (modelCol == 11 ){
                    // Model column 11 (ALARM_COL) opens the alarm, 0 (CHECK_COL) toggles the tick,
                    // 10 and 9 (map and plot) end here, and any other column edits on a double
                    // click or shows the plot row on a single click.
                    logger.debug("Button clicked at row "+row);
                    selectAlarm(element);
                }else if(modelCol == 0){
                    // Selected cell for device table
                    element.setChecked(!element.isChecked());
                    refreshTable();
                }else if (modelCol == 10){
                    return;
                }else if (modelCol == 9){
                    return;
                }else{
                    // Do an edit with a mouse double-click, show the plot row with a single click
                    if (event.getClickCount() == 2){
                        logger.debug("Mouse double clicked on row "+row);
                        editElementConfiguration(element);
                    }else 
                        if (event.getClickCount() == 1){
                            logger.debug("Mouse single clicked on row "+row);
                            showAndFadePlotRow(element, this.sensorTable);
                    }
                }
            }else{
                logger.debug("Clicked table outside of filled in rows, ignoring click.");
            }
        }else{
            logger.debug("row,col = "+row+","+col+"... returning from tableClicked.");
            return;
        }
    }

    public void showHideMap(Element element){
        logger.debug("Map check box clicked.");
        // Ignored while the map waits for a click to place a device, and for sensor rows.
        if (mapViewerPanel.getAddElementByClickingMode()){
            logger.debug("getAddElementByClickingMode true, returning.");
            return;
        }
        if (element.isSensor()){
            logger.debug("Map column clicked, but not on device row.");
            return;
        }
        logger.debug("Map box checked, disabling table and tabbed pane.");
        // The table and tabs are disabled here and are not enabled again in this method.
        deviceTable.setEnabled(false);
        tabbedPane.setEnabled(false);
        if (!element.isSensor()){  // Are we on a device row?
            // Find the device of this node in the current deployment
            Deployments dep = getCurrentDep();
            // The row's element and the deployment's copy both get the new showOnMap value: 1
            // becomes 0 and the symbol is removed, any other value becomes 1 and the user places
            // the device.
            Element devElement = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dep).getDeviceId();
            if (element.getShowOnMap().intValue() == 1){
                element.setShowOnMap(0);
                devElement.setShowOnMap(0);
                logger.debug("Removing device from map.");
                // Remove the map symbol
                removedDeviceFromMap(element);
            }else{
                element.setShowOnMap(1);
                devElement.setShowOnMap(1);
                logger.debug("Adding device to map");
                addDeviceToMap(element);
            }
            // Refresh the table
            refreshTable();
            
        }
    }

    public void showHidePlot(Element element){
        logger.debug("entry to showHidePlot");
        // Only sensor rows have plots.
        if (!element.isSensor()){
            logger.debug("Plot column clicked, but not on sensor row.");
            return;
        }
        // Select the plot tab
        selectTab(FUNCTIONS.PLOT);
        // Now toggle
        boolean bolRemovePlot = false;
        logger.debug("before getting sensor");
        
        // The latest deployment device sensor record holds showOnPlot; a null value counts as not
        // plotted, so the click adds a plot.
        DeploymentDeviceSensors sensor =  element.getDeploymentDeviceSensors().get(element.getDeploymentDeviceSensors().size() - 1);
        try{
            logger.debug("before getting showOnPlot");
            bolRemovePlot = (sensor.getShowOnPlot().intValue() == 1)?true:false;
        }
        catch (NullPointerException ex)
        {
            bolRemovePlot = false;
        }
        if (bolRemovePlot)
        {
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("removing.plot"));
            removeElementFromPlot(element, true, true);
            
        }else{
            boolean bolReturn = false;
            logger.debug("before checkForMaximumPlots");
            // A new plot is added only when checkForMaximumPlots returns false; the
            // PlotToggleThread below runs in every case.
            if (!(bolReturn = rtCharts.checkForMaximumPlots(true))){
                ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("creating.plot"));
                logger.debug("before addElementToPlot");
                addElementToPlot(element, true);
            }
        }
        // Finish the toggle on a background thread
        PlotToggleThread pToggleThread = new PlotToggleThread(this, sensor, bolRemovePlot);
        Thread subThread = new Thread(pToggleThread);
        subThread.start();

    }
    
        
    protected void processTypedTagMenuKey(KeyEvent evt) {
        // If it's a match or not, either way enable the menuitem so the user can either save the tag or add or remove devices from it
        final char keyChar = evt.getKeyChar();
        // In keyTyped the field does not yet hold the typed character, so it is appended: "lab"
        // plus "s" is checked as "labs". The apply item is enabled for any non-empty text other
        // than the hint.
        JTextField tagField = (JTextField)evt.getComponent();
        String typedValue = tagField.getText() + keyChar;
        typedValue = typedValue.trim();
        applyNewTagItem.setEnabled(typedValue != null && typedValue.length() > 0 && !newTagLabel.equals(typedValue));
        // Enter saves the text; the Enter character appended above is removed by trim.
        if (keyChar == KeyEvent.VK_ENTER){
            saveTypedTag(typedValue);
        }
    }

    void saveTypedTag(String typedValue) {
        // Check if null, if it isn't, check if it is the newTagLabel
        if (typedValue == null || typedValue.length() == 0 || typedValue.equals(newTagLabel)){
            //  Exit quietly...
            return;
        }else{
            /*
             * Check for existence, first, in the pendingList
             */
            Iterator iPendingList = pendingList.iterator();
            // Existing tags are found by name ignoring case in pendingList; the first match is
            // applied through its first group tag and saved on a TagPersistenceThread behind a
            // progress panel.
            Taggings tag, existingTag;
            while (iPendingList.hasNext()){
                tag = existingTag = ((Taggings)iPendingList.next());
                if (tag.getName().equalsIgnoreCase(typedValue)){
                    // Tag exists, so continue on tagging the devices
                    logger.debug("Tag already exists, using that existing tag.");
                    // The first one in the list of group tags is the one to use, add the selected elements
                    applyTag(tag.getGroupTags().get(0), BeltarixUtilities.getSelectedElements(deviceTable));
                    // The progress monitor is sent to the thread to stop when finished
                    ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
                    TagPersistenceThread tagThread = new TagPersistenceThread(this, existingTag.getGroupTags().get(0));
                    tagThread.start();
                    return;
                }
            }
            // Tag does not exist
            tag = new Taggings();
            // A new tagging gets one group tag pointing back to it; applyTag then adds a group tag
            // per checked sensor, and the thread saves them.
            tag.setName(typedValue);
            // Tag now has a name.
            GroupTags groupTag = new GroupTags();
            groupTag.setTaggingId(tag);
            // Associate this new group tag to the tag
            ArrayList groupTagList = new ArrayList();
            groupTagList.add(groupTag);
            // This tag descriptor contains the devices for this new tag
            tag.setGroupTags(groupTagList);
            // Tag up the devices
            applyTag(groupTag, BeltarixUtilities.getSelectedElements(deviceTable));
            // Now save the tag to the database...
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("saving.to.database"));
            TagPersistenceThread tagThread = new TagPersistenceThread(this, groupTag);
            tagThread.start();
        }
        // Close the menu if no longer used
        tagPopupMenu.setVisible(false);
    }
    

    private void showChartView(int chartIndex){
        // Work out which card is selected
        final CardLayout cardLayout = (CardLayout)buttonPanel.getLayout();
        // Index 0 shows the first card (sensor plots), any other the last card (measurement
        // plots); rtCharts is told the index once it exists.
        if (chartIndex == 0){
            cardLayout.first(buttonPanel);
        }else{
            cardLayout.last(buttonPanel);
        }
        // Set the index
        if (rtCharts != null){
            rtCharts.setActiveChartIndex(chartIndex);
        }

        // Show the sort options for the sensor index, not the measurement index.
        comboBox.setVisible(chartIndex == 0);
        sensorSortOrderToggle.setVisible(chartIndex == 0);
        measSortCombo.setVisible(chartIndex!= 0);
        measSortOrderToggle.setVisible(chartIndex!= 0);
    }

    // Act like the window or panel is closed, but save the tableModelData
    public void closeBasedOnPref(){
        // When the preference says to keep the CE open, close gets false so the CE is not forced
        // down: a stored true gives close(false).
        close(!prefs.getBoolean("beltarix_ce_open", PreferencesDialog.bBELTARIX_KEEP_CE_OPEN));
    }

    // Act like the window or panel is closed, but save the tableModelData
    public void close(boolean bolWaitForCEThreadLock){
        // If blocked, do nothing
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
           return;
        }
        try{
            // Save the meta-data for the devices
            formToData();        
            // State is saved before shutdown; a blocked UI makes shutdown throw, and the user is
            // asked to wait and try again.
            shutdown(bolWaitForCEThreadLock, false);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
            JOptionPane.showMessageDialog(this, "Device communication pending, please wait a few seconds and try again.", Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
            return;
        }
    }

    public void jButtonZoomInActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
           return;
        }
        // Zoom works only when rtCharts exists and has at least one chart; zoom in passes BUTTON1
        // to the charts.
        if (this.rtCharts != null && rtCharts.getCountOfCharts() > 0){
            rtCharts.zoomIn(MouseEvent.BUTTON1);
        }
    }

   public void jButtonZoomOutActionPerformed(ActionEvent evt) {
       if (BeltarixUtilities.isBlocked()){
           logger.debug("DB Utilities blocked, returning.");
           return;
       }
        if (this.rtCharts != null && rtCharts.getCountOfCharts() > 0){
            rtCharts.zoomOut();
        }
    }

    public void jButtonRevertActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (this.rtCharts != null && rtCharts.getCountOfCharts() > 0){
            rtCharts.restorePlot();
        }
    }

    public void jButtonTogglePointsActionPerformed(ActionEvent evt) {
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (this.rtCharts != null && rtCharts.getCountOfCharts() > 0){
            rtCharts.togglePointsMarkers(false);
        }
    }

    // Printout the device table
   final void printDeviceTable(){
       if (BeltarixUtilities.isBlocked()){
           logger.debug("DB Utilities blocked, returning.");
           return;
       }
        try{
            // Prints the device table scaled to page width with a header from the bundle; printer
            // errors are only logged.
            deviceTable.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat(hobonodedialogBundle.getString("beltarix.device.table")), null);
        }
        catch(java.awt.print.PrinterException failure){
            OSwingUtilities.printStackTrace(failure, logger);
        }
    }


    public List getAnalogProducts()
    {
        return analogProducts;
    }

    public List getPulseProducts()
    {
        return pulseProducts;
    }

    public JTabbedPane getTabbedPane()
    {
        return tabbedPane;
    }

    public AlarmsPanel getAlarmsPanel(){
        return alarmsPanel;
    }


    public JXTable getTable()
    {
        return deviceTable;
    }

    public Deployments getCurrentDep() {return currentDeployment;}

    public void setCurrentDep(Deployments dep) {currentDeployment = dep;}

    public static RegisterDeploymentFacade getDatabaseFacade()
    {
        return deploymentFacade;
    }

   public Logger getLogWriter()
   {
       return logger;
   }

   public JFrame getParentFrame()
   {
       return dialogFrame;
   }

   public CENotifier createCENotifier(boolean bolFetchSystemConfig, boolean bolExternalCall, boolean bolTrickleLoad, boolean bolUpdateDeviceConfig, int ceMode, int sampleInterval, Element element, OnsetCEMBServerMBean ceRef)
   {
        return new CENotifier(this, bolFetchSystemConfig, bolExternalCall, bolTrickleLoad, bolUpdateDeviceConfig, ceMode, sampleInterval, element, ceRef);
   }

    // Scroll the device table so that the row above the given one sits in the middle of the view
    void scrollRowToCenter(int row, boolean flag){
        // isModelIndex is false, so row is used as a view index without conversion; the centring
        // is the same as in scrollToElementRow, aimed at the cell above row.
        boolean isModelIndex = false;
        if (isModelIndex){
            row = deviceTable.convertRowIndexToView(row);
        }
        JViewport viewport = (JViewport)deviceTable.getParent();
        Rectangle cellRect = deviceTable.getCellRect(row - 1, 0, true);
        Rectangle viewRect = viewport.getViewRect();
        cellRect.setLocation(cellRect.x - viewRect.x, cellRect.y - viewRect.y);
        int centerX = (viewRect.width - cellRect.width) / 2;
        int centerY = (viewRect.height - cellRect.height) / 2;
        if (cellRect.x < centerX){
            centerX = -centerX;
        }
        if (cellRect.y < centerY){
            centerY = -centerY;
        }
        cellRect.translate(centerX, centerY);
        viewport.scrollRectToVisible(cellRect);
    }

    // Ask the user whether to form the network now
    private void showFormNetworkRequest(){
        String requestText1 = MessageFormat.format(hobonodedialogBundle.getString("request.string1"), Brand.PRODUCT_DESCRIPTOR);
        String requestText2 = hobonodedialogBundle.getString("request.string2");
        String formatted1 = OSwingUtilities.reformatUIString(requestText1, 60);
        String formatted2 = OSwingUtilities.reformatUIString(requestText2, 60);
        String message = formatted1 + "<p><p>" + formatted2;
        Object[] options = {hobonodedialogBundle.getString("form.network.now"), hobonodedialogBundle.getString("not.yet")};
        ImageIcon icon = new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/zw-rcvr.png")).getScaledInstance(108, 90, java.awt.Image.SCALE_SMOOTH));
        // Option 0 is "form network now"; the other option or closing the dialog does nothing.
        int choice = JOptionPane.showOptionDialog(this, message, Brand.HNM_NAME, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, icon, options, options[0]);
        if (choice == 0){
            startFormingNetwork();
        }
    }

    void pillButtonChartViewClicked(PillButtonEvent event){
        if (BeltarixUtilities.isBlocked()){
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        int selectedIndex = event.getSelectedIndex();
        try{
            showChartView(selectedIndex);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    void pillButtonPlotSpanClicked(PillButtonEvent event){
        try{
            if (BeltarixUtilities.isBlocked()){
                logger.debug("DB Utilities blocked, returning from pillButtonPlotSpanClicked.");
                return;
            }
            int selectedIndex = event.getSelectedIndex();
            logger.debug("Before calling rtCharts.setPlotTimeFrame");
            // The CE pause flag is cleared on every path, the catch and finally included.
            bolPauseCEProcessing = false;
            rtCharts.setPlotTimeFrame(selectedIndex);
            logger.debug("After calling rtCharts.setPlotTimeFrame");
        }catch(Exception e){
            e.printStackTrace();
            bolPauseCEProcessing = false;
            return;
        }finally{
            bolPauseCEProcessing = false;
        }
    }

    // Pass a click on a chart table row on to the chart panel in that row
    private void chartTableMouseClicked(MouseEvent event){
        try{
            JXTable table = (JXTable)event.getComponent();
            // rowAtPoint gives -1 outside any row, and the click is then ignored.
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1){
                return;
            }
            chartRecord record = (chartRecord)table.getValueAt(row, 0);
            if (event.getButton() == MouseEvent.BUTTON1){
                if (table.equals(sensorTable)){
                    handleChartRecordClick(record, event);
                }else if (table.equals(measurementTable)){
                    handleMeasurementChartClick(record, event);
                }
                // Move the point into the chart panel's coordinates
                event.translatePoint(0, -row * table.getRowHeight());
                // With 200 pixel rows, a click at y 450 in row 2 is moved to y 50, its place
                // inside that row's chart panel.
                record.getChartPanel().mouseClicked(event);
                return;
            }
            if (event.getButton() == MouseEvent.BUTTON3){
                if (table.equals(sensorTable)){
                    handleChartRecordClick(record, event);
                }else if (table.equals(measurementTable)){
                    handleMeasurementChartClick(record, event);
                }
                // A right click highlights the chart and shows its panel's popup at the table
                // point, untranslated.
                JPopupMenu chartMenu = record.getChartPanel().getPopupMenu();
                chartMenu.show(table, event.getX(), event.getY());
            }
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void chartTableMousePressed(MouseEvent event){
        try{
            JXTable table = (JXTable)event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1){
                return;
            }
            // Same translation by row times row height as for clicks.
            event.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord)table.getValueAt(row, 0)).getChartPanel().mousePressed(event);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void chartTableMouseReleased(MouseEvent event){
        try{
            JXTable table = (JXTable)event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1){
                return;
            }
            event.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord)table.getValueAt(row, 0)).getChartPanel().mouseReleased(event);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void chartTableMouseExited(MouseEvent event){
        try{
            JXTable table = (JXTable)event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1){
                return;
            }
            event.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord)table.getValueAt(row, 0)).getChartPanel().mouseExited(event);
        }catch(Exception e){
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    static {
        // Loads the bundle again under the same base name as its field initializer.
        hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    }

    // Forwards the event to the chart panel of the row under the mouse, in that panel's coordinates.
    private void chartTableMouseEntered(MouseEvent event) {
        try {
            JXTable table = (JXTable) event.getComponent();
            int row = table.rowAtPoint(event.getPoint());
            if (row == -1) {
                return;
            }
            event.translatePoint(0, -row * table.getRowHeight());
            ((chartRecord) table.getValueAt(row, 0)).getChartPanel().mouseEntered(event);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        }
    }

    private void chartTableMouseDragged(MouseEvent event) {
        JXTable table = (JXTable) event.getComponent();
        int row = table.rowAtPoint(event.getPoint());
        if (row != -1) {
            ChartPanel chartPanel = ((chartRecord) table.getValueAt(row, 0)).getChartPanel();
            event.translatePoint(0, -row * table.getRowHeight());
            // Drags go to the chart panel under the current point after the same row translation.
            chartPanel.mouseDragged(event);
        }
    }

    // Shows only the tag check boxes whose label starts with the typed text.
    private void filterTagCheckBoxes(String text) {
        // Case-insensitive prefix match: filter "te" keeps "Temp" and hides "Attic"; an empty
        // filter shows every box.
        String filter = text.trim().toLowerCase();
        System.out.println("Text: " + filter);
        Component[] components = logPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component instanceof JCheckBox) {
                String label = ((JCheckBox) component).getText().toLowerCase();
                if (filter != null && !filter.equals("") && !label.startsWith(filter)) {
                    component.setVisible(false);
                } else {
                    component.setVisible(true);
                }
            }
        }
        // The caret is put back at its position after filtering.
        caretPosition = searchField.getCaretPosition();
        searchField.setCaretPosition(caretPosition);
        searchField.moveCaretPosition(caretPosition);
    }

    void persistAlarmConditionChanges(List elements, List previousElements) {
        // Pairs elements with previousElements by index, so both lists must line up and
        // previousElements must be at least as long.
        for (int i = 0; i < elements.size(); i++) {
            Element element = (Element) elements.get(i);
            Element previousElement = (Element) previousElements.get(i);
            logger.debug("Updating the alarm conditions for sensor " + element.getFullSensorSerialNumber());
            BeltarixUtilities.persistChangesToAlarmConditions(element, previousElement,
                    getAlarmsPanel().getController(), logger);
        }
    }

    void assignProductOnThread(Products products, ArrayList elements) {
        // Null or empty selections and a blocked UI do nothing.
        if (elements != null && elements.size() != 0) {
            if (BeltarixUtilities.isBlocked()) {
                logger.debug("Blocked, returning.");
                return;
            }
            // When the new product has a type selected, the user is warned once if any selected
            // sensor's latest active record has alarm conditions; the change goes ahead either
            // way.
            if (products.isSensorTypeSelected()) {
                // Warn when any selected sensor already has alarm conditions.
                boolean hasAlarms = false;
                for (Element element : (ArrayList<Element>) elements) {
                    if (!element.getActiveDeploymentDeviceSensors()
                            .get(element.getActiveDeploymentDeviceSensors().size() - 1).getAlarmConditions().isEmpty()) {
                        hasAlarms = true;
                        break;
                    }
                }
                if (hasAlarms) {
                    JOptionPane.showMessageDialog(this,
                            hobonodedialogBundle.getString("selected.sensors.alarms.change.sensor.type"),
                            Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                }
            }
            ProgressPanel.getInstance().start(this, hobonodedialogBundle.getString("setting.sensor.type"));
            // The product is applied on SensorTypeUpdateThread behind a progress panel.
            new SensorTypeUpdateThread(this, products, elements).start();
        }
    }

    void refreshFromDatabase() {
        // Reloads tags and the deployment, remaps transient fields between old and new deployment,
        // adopts the new one and rebuilds the rows; failures are logged and the table is refreshed
        // anyway.
        pendingList = getAllTaggings();
        try {
            Deployments currentDeploymentFromDB = getCurrentDeploymentFromDB();
            BeltarixUtilities.remapTransientFieldsInDeployment(getCurrentDep(), currentDeploymentFromDB, logger);
            setCurrentDep(currentDeploymentFromDB);
            replaceDataModelWithDeployment(getCurrentDep(), deviceTable);
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, logger);
        }
        refreshTable();
    }

    private void logDeploymentTags() {
        // Logs every tag of every active sensor at debug level.
        for (DeploymentDevices devices : (List<DeploymentDevices>) (List) getCurrentDep().getDeploymentDevices()) {
            Iterator iterator = devices.getActiveDeploymentDeviceSensors().iterator();
            while (iterator.hasNext()) {
                DeploymentDeviceSensors sensors = (DeploymentDeviceSensors) iterator.next();
                for (GroupTags tags : (List<GroupTags>) (List) sensors.getGroupTags()) {
                    logger.debug("\tTag: " + tags.getTaggingId().getName());
                }
            }
        }
    }

    private void formWindowClosing(WindowEvent event) {
        closeBasedOnPref();
    }

    private void pausePlayButtonMouseEntered(MouseEvent event) {}

    private void pausePlayButtonMouseExited(MouseEvent event) {}

    private void pausePlayButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (!bolPauseResumeState) {
            bolPauseResumeState = true;
        } else {
            bolPauseResumeState = false;
        }
        try {
            // Order matters: the paused message is shown before persistence is set, which would
            // otherwise suppress it, and on resume persistence is cleared before hiding, which it
            // would otherwise block.
            if (!bolPauseResumeState) {
                showAlertControls(Color.black, false,
                        hobonodedialogBundle.getString("real.time.plots.have.been.paused"));
                setAlertControlPersitence(true);
            } else {
                setAlertControlPersitence(false);
                hideAllAlertControls();
            }
        } catch (Exception e) {}
        // The charts receive the new running state.
        rtCharts.enableRealTimeCharts(bolPauseResumeState, true);
    }

    private void printButtonMouseEntered(MouseEvent event) {}

    private void printButtonMouseExited(MouseEvent event) {}

    private void printButtonActionPerformed(ActionEvent event) {
        try {
            // Chart printing errors are ignored.
            rtCharts.printCharts();
        } catch (Exception e) {
        }
    }

    private void checkAllButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void checkAllButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    private void checkAllButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        setAllSensorsChecked(true);
    }

    private void uncheckAllButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void uncheckAllButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    private void uncheckAllButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        setAllSensorsChecked(false);
    }

    // Toggles the popup listing the sensor types that can be applied to the selected sensors.
    private void sensorTypeButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (!isBusy()) {
            // A click while the popup is showing only hides it; otherwise the popup is rebuilt
            // from scratch.
            chartsVisible = popupMenu.isShowing();
            popupMenu.removeAll();
            if (!chartsVisible) {
                ArrayList selectedElements = BeltarixUtilities.getSelectedElements(deviceTable);
                boolean valid;
                if (selectedElements != null && selectedElements.size() != 0) {
                    valid = true;
                    for (Element element : (ArrayList<Element>) selectedElements) {
                        // Every checked item must be a sensor outside the INTERNAL family; the
                        // first that is not stops the check with a warning.
                        if (element.isSensor() && element.getProductId().getSensorFamilyId()
                                .getSensorFamily() != SensorFamily.SENSOR_FAMILY.INTERNAL) {
                            continue;
                        }
                        JOptionPane.showMessageDialog(this,
                                hobonodedialogBundle.getString("choose.only.external.sensors"), Brand.HNM_NAME,
                                JOptionPane.WARNING_MESSAGE);
                        valid = false;
                        break;
                    }
                    if (valid) {
                        // All checked sensors must share the first one's sensor type, or a warning
                        // is shown and no popup opens.
                        SensorType.SENSOR_TYPE sensorType = ((Element) selectedElements.get(0)).getProductId()
                                .getSensorTypeId().getSensorType();
                        for (Element element : (ArrayList<Element>) selectedElements) {
                            if (element.getProductId().getSensorTypeId().getSensorType() != sensorType) {
                                JOptionPane.showMessageDialog(this,
                                        hobonodedialogBundle.getString("all.sensors.must.have.same.type"),
                                        Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                                valid = false;
                                break;
                            }
                        }
                    }
                } else {
                    JOptionPane.showMessageDialog(this,
                            hobonodedialogBundle.getString("please.select.a.sensor.using.the.check.boxes.in.the.left.column.first"),
                            Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                    valid = false;
                }
                if (valid) {
                    ArrayList items = new ArrayList<>();
                    try {
                        // The popup is not shown while the product lists are still loading.
                        if (!facadesReady) {
                            logger.debug("Products haven't been created, exiting.");
                            return;
                        }
                        SensorType sensorTypeId = ((Element) selectedElements.get(0)).getProductId().getSensorTypeId();
                        List products;
                        if (sensorTypeId.getDescription().equals("Analog")) {
                            products = analogProducts;
                        } else {
                            products = pulseProducts;
                        }
                        for (Products product : (List<Products>) products) {
                            String label;
                            // Products with a type selected show code and name; a product without
                            // one shows as no sensor attached.
                            if (product.isSensorTypeSelected()) {
                                label = product.getProductCode() + ", " + product.getProduct();
                            } else {
                                label = hobonodedialogBundle.getString("no.sensor.attached");
                            }
                            JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, false);
                            item.setHorizontalTextPosition(SwingConstants.TRAILING);
                            // Scalable products get a scale icon, others an empty icon.
                            if (product.getIsScalable() != null && product.getIsScalable().intValue() == 1) {
                                item.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
                                        .getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Scale-Disabled.png"))));
                            } else {
                                item.setIcon(new ImageIcon(Toolkit.getDefaultToolkit()
                                        .getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/empty.png"))));
                            }
                            item.addActionListener(new ProductActionListener(this, product));
                            items.add(item);
                            popupMenu.add(item);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // Shown just below the button.
                    popupMenu.show(exportButton, 0, exportButton.getSize().height);
                }
            } else {
                popupMenu.setVisible(false);
            }
        }
    }

    private void sensorTypeButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void sensorTypeButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    // Toggles the tag popup; a tag is checked when every selected sensor carries it actively.
    private void tagsButtonActionPerformed(ActionEvent event) {
        if (BeltarixUtilities.isBlocked()) {
            logger.debug("DB Utilities blocked, returning.");
            return;
        }
        if (!isBusy()) {
            chartsVisible = tagPopupMenu.isShowing();
            if (!chartsVisible) {
                if (!facadesReady) {
                    logger.debug("Facades haven't been created, exiting.");
                    return;
                }
                ArrayList selectedElements = BeltarixUtilities.getSelectedElements(deviceTable);
                boolean valid;
                if (selectedElements != null && selectedElements.size() != 0) {
                    if (containsNonSensor(selectedElements)) {
                        JOptionPane.showMessageDialog(this,
                                hobonodedialogBundle.getString("tags.can.only.be.applied.to.sensors.nplease.deselect.any.devices.from.the.list"),
                                Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                        valid = false;
                    } else {
                        valid = true;
                    }
                } else {
                    JOptionPane.showMessageDialog(this,
                            hobonodedialogBundle.getString("please.select.a.sensor.using.the.check.boxes.in.the.left.column.first"),
                            Brand.HNM_NAME, JOptionPane.WARNING_MESSAGE);
                    valid = false;
                }
                if (valid) {
                    // Each opening resets both fields to their grey hints and disables the apply
                    // item.
                    searchField.setText(searchLabel);
                    newTagField.setText(newTagLabel);
                    System.out.println("Disabling apply new tag item");
                    applyNewTagItem.setEnabled(false);
                    searchField.setForeground(Color.gray);
                    newTagField.setForeground(Color.gray);
                    logPanel.removeAll();
                    // One box per known tag, ticked only when every checked sensor carries it
                    // actively under exactly that name: with two sensors of which one is tagged,
                    // the box is unticked.
                    for (Taggings taggings : (List<Taggings>) pendingList) {
                        boolean allTagged = true;
                        for (Element element : (ArrayList<Element>) selectedElements) {
                            List groupTags = element.getSensor().getGroupTags() == null ? Collections.emptyList() : element.getSensor().getGroupTags();
                            boolean tagged = false;
                            for (GroupTags tags : (List<GroupTags>) groupTags) {
                                String name = tags.getTaggingId().getName();
                                if (name.equals(taggings.getName()) && tags.getIsActive().intValue() == 1) {
                                    tagged = true;
                                    break;
                                }
                            }
                            if (!tagged) {
                                allTagged = false;
                                break;
                            }
                        }
                        JCheckBox box = new JCheckBox(taggings.getName(), allTagged);
                        logPanel.add(box);
                    }
                    tagPopupMenu.show(tagsButton, 0, tagsButton.getSize().height);
                    logPanel.repaint();
                }
            } else {
                tagPopupMenu.setVisible(false);
            }
        }
    }

    private void tagsButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void tagsButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }

    private void applyTagButtonMouseEntered(MouseEvent event) {
        OSwingUtilities.setButtonState(event, true);
    }

    private void applyTagButtonMouseExited(MouseEvent event) {
        OSwingUtilities.setButtonState(event, false);
    }
	List tagList;
	/**
	 * Hint text of the new tag field, compared with the typed text by newTagFieldActionPerformed.
	 */
	final String newTagText = BeltarixManagerDialog.hobonodedialogBundle.getString("new.tag");
	/**
	 * devicesUpdated waits while this is true and clears it when it ends.
	 */
	boolean devicesUpdateInProgress = false;
	private JToggleButton toggleButton;
	private JScrollPane tableScrollPane;
	JXTable table;
	JButton menuButton;
	JPopupMenu tagsPopup;
	JMenuItem popupMenuItem;
	JPanel tagCheckBoxPanel;

	static void configureActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		if (!dialog.isBusy()) {
			ArrayList selectedElements = BeltarixUtilities.getSelectedElements(dialog.deviceTable);
			boolean oneSelected;
			if (selectedElements != null && selectedElements.size() != 0) {
				// Exactly one checked item is required; message type 2 is the JOptionPane warning
				// type.
				if (selectedElements.size() > 1) {
					JOptionPane.showMessageDialog(dialog,
							hobonodedialogBundle.getString("please.select.only.one.item.to.configure"), Brand.HNM_NAME,
							2);
					oneSelected = false;
				} else {
					oneSelected = true;
				}
			} else {
				JOptionPane.showMessageDialog(dialog,
						hobonodedialogBundle.getString("please.select.a.device.or.sensor.in.the.table.first"),
						Brand.HNM_NAME, 2);
				oneSelected = false;
			}
			if (oneSelected) {
				dialog.editElementConfiguration((Element) selectedElements.get(0));
			}
		}
	}

	static void helpActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		try {
			// throws when running without a main application frame
			ApplicationInterface.useInstance().getMainApplication().getFrame();
			// Help opens on the main page with its context identifier.
			MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getHelpCshIdentifier());
		} catch (Exception e) {
			logger.debug("Testing code, doing nothing.");
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	static void menuButtonActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		// Shows the actions menu just below the actions button.
		dialog.menuButtonPopup.show(dialog.actionsButton, 0, dialog.actionsButton.getSize().height);
	}

	static void openQueryActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		try {
			// The main application's frame opens its query window with this dialog passed along;
			// without a main application the failure is only logged.
			ApplicationInterface.useInstance().getMainApplication().getFrame()
					.jMenuFileOpenQueryActionPerformed(null, dialog);
		} catch (Exception e) {
			logger.debug("Testing code, doing nothing.");
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	static void networkFormActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		logger.debug(new StringBuilder("Glasspane visible: ").append(dialog.getGlassPane().isVisible())
				.append(", networkFormInProgress: ").append(dialog.networkFormInProgress).toString());
		// A form flagged as running while the glass pane used by the progress panel is hidden is
		// cancelled first, after clearing the blocked flag, with a one second pause before a new
		// form starts.
		if (!dialog.getGlassPane().isVisible() && dialog.networkFormInProgress) {
			logger.debug("Progress panel invisible, but network form in progress, canceling exising form before starting a new one");
			BeltarixUtilities.setBlocked(false);
			logger.debug("Canceling network form due to network form already in progress.");
			dialog.cancelNetworkForm();
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
		}
		dialog.startFormingNetwork();
	}

	// nothing to do on this mouse event
	static void mousePressedHandler(BeltarixManagerDialog dialog, MouseEvent event) {
	}

	// nothing to do on this mouse event
	static void mouseReleasedHandler(BeltarixManagerDialog dialog, MouseEvent event) {
	}

	static void closeActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning.");
			return;
		}
		dialog.closeBasedOnPref();
	}

	static void tagPopupMenuShown(BeltarixManagerDialog dialog, PopupMenuEvent event) {
		// Every opening of the tag popup starts with the apply item off.
		dialog.applyNewTagItem.setEnabled(false);
	}

	static void newTagFieldActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		String text = dialog.newTagField.getText();
		// ignore the placeholder text
		if (!dialog.newTagText.equals(text)) {
			dialog.saveTypedTag(text);
		}
	}

	static void menuItemManageTagsActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("DB Utilities blocked, returning from menuItemManageTagsActionPerformed.");
			return;
		}
		// The tag manager works on pendingList and the current deployment.
		TagManagerDialog tagManager = new TagManagerDialog(dialog, dialog.pendingList, dialog.getCurrentDep());
		tagManager.setVisible(true);
		// Blocked is cleared after the manager closes; when it changed anything, the UI is blocked
		// again while RefreshThread reloads the table.
		BeltarixUtilities.setBlocked(false);
		if (tagManager.wereChangesMade()) {
			BeltarixUtilities.setBlocked(true);
			ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("updating.table"));
			RefreshThread updateThread = new RefreshThread(dialog);
			updateThread.start();
		}
	}

	static void applyTagsActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		GroupTags tags = null;
		JCheckBox box = null;
		Component[] components = dialog.logPanel.getComponents();
		int length = components.length;
		// Each check box is matched to a tagging of pendingList by exact name, whose first group
		// tag is applied to the checked items when ticked and removed when not.
		for (int index = 0; index < length; index++) {
			Component component = components[index];
			if (component instanceof JCheckBox) {
				box = (JCheckBox) component;
				String text = box.getText();
				for (Taggings taggings : (List<Taggings>) dialog.pendingList) {
					if (taggings.getName().equals(text)) {
						tags = taggings.getGroupTags().get(0);
						break;
					}
				}
				if (tags == null) {
					logger.debug(new StringBuilder("Error, did not find GroupTag for ").append(box.getText()).toString());
				} else {
					if (box.isSelected()) {
						logger.debug(new StringBuilder("Tag selected: ").append(text).toString());
						dialog.applyTag(tags, BeltarixUtilities.getSelectedElements(dialog.deviceTable));
						continue;
					}
					logger.debug(new StringBuilder("Tag NOT selected: ").append(text).toString());
					dialog.removeTag(tags, BeltarixUtilities.getSelectedElements(dialog.deviceTable));
				}
			}
		}
		ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("saving.to.database"));
		// The save thread gets the last box and group tag handled, and the popup closes.
		TagCheckboxPersistThread saveThread = new TagCheckboxPersistThread(dialog, box, tags);
		saveThread.start();
		dialog.tagPopupMenu.setVisible(false);
	}

	static void sharedMenuItemActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		dialog.printDeviceTable();
	}

	static void preferencesActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		// Opens preferences on the beltarix general pane. Without a main application frame the
		// lookup throws and nothing is shown.
		try {
			PreferencesDialog preferencesDialog = new PreferencesDialog(dialog,
					ApplicationInterface.useInstance().getMainApplication().getFrame());
			// Opens on the beltarix pane, general page.
			preferencesDialog.initComponents(PreferencesDialog.BELTARIX_PANE_INDEX,
					PreferencesDialog.BELTARIX_PANE_GENERAL);
			preferencesDialog.showWindow(false);
		} catch (Exception e) {
			logger.debug("Testing without an MilebexFrame, doing nothing.");
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

	static void newDeploymentActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		if (BeltarixUtilities.isBlocked()) {
			logger.debug("UI blocked, returning.");
			return;
		}
		// The dialog is built once and refilled before each showing.
		if (dialog.createDeploymentDialog == null) {
			dialog.createDeploymentDialog = new CreateNewDeploymentDialog(dialog, dialog.prefs);
		}
		dialog.createDeploymentDialog.dataToForm();
		dialog.createDeploymentDialog.setVisible(true);
	}

	static void commandConsoleActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		BeltarixCommandConsole console = new BeltarixCommandConsole(dialog);
		console.setVisible(true);
	}

	static void resetSystemAlarmsActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		// A yes/no question (option type 0) with a warning icon (2); only answer 0, yes, starts
		// the reset on SystemAlarmResetThread.
		int answer = JOptionPane.showOptionDialog(dialog,
				hobonodedialogBundle.getString("resetting.system.alarms.warning"), Brand.HNM_NAME, 0, 2, null, null,
				Integer.valueOf(1));
		if (answer == 0) {
			ProgressPanel.getInstance().start(dialog, hobonodedialogBundle.getString("resetting.system.alarms"));
			SystemAlarmResetThread resetThread = new SystemAlarmResetThread(dialog);
			resetThread.start();
			return;
		}
		logger.info("Reset of System Alarms cancelled.");
	}

	static void resetSortOrderActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		// Drops the user's column sort and refreshes.
		dialog.deviceTable.resetSortOrder();
		dialog.refreshTable();
	}

	static void sharedButtonActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		dialog.printDeviceTable();
	}

	static String changeConnectionInterval(BeltarixManagerDialog dialog, Element element, int oldLoggingInterval,
			int oldConnectionInterval, boolean rollbackAll) {
		logger.debug(new StringBuilder("Modifying connection interval on ").append(element.getSerialNumber()).toString());
		long currentTimeMillis = System.currentTimeMillis();
		// Asks the CE to apply the device's new connection interval and logs how many whole
		// seconds the call took.
		OnsetCEMBServerMBean.CMD_RESPONSE_CODE code = ((OnsetCEMBServer) Milebex.getServiceInterface()
				.getManagementObject()).connectionIntervalChanged(element.getSerialNumber(), element.getDeployment());
		logger.debug(new StringBuilder("Response from conn interval setting took: ")
				.append((System.currentTimeMillis() - currentTimeMillis) / 1000L).append(" seconds").toString());
		String message = null;
		// Success returns null. Timeout, failure and collision each pick their own message with
		// the serial; the collision message also gets the product name as its first argument.
		switch (code) {
			case CE_COMMAND_SUCCESS:
				return null;
			case CE_COMMAND_TIMEDOUT:
				message = MessageFormat.format(hobonodedialogBundle.getString("no.response.from.node.s.n.0"),
						element.getSerialNumber());
				break;
			case CE_COMMAND_FAILURE:
				message = MessageFormat.format(hobonodedialogBundle.getString("command.failed.on.node.s.n.0"),
						element.getSerialNumber());
				break;
			case CE_COMMAND_COLLISION:
				message = MessageFormat.format(
						hobonodedialogBundle.getString("still.waiting.for.response.from.node.s.n.0"),
						Brand.PRODUCT_NAME, element.getSerialNumber());
				break;
			default:
				break;
		}
		// On failure, rollbackAll restores both old intervals; otherwise only the connection
		// interval is set back and persisted by reflection with an INTERVALS_CHANGED event. The
		// user sees the message and a failure string is returned.
		if (rollbackAll) {
			dialog.rollbackIntervals(element, oldConnectionInterval, oldLoggingInterval);
		} else {
			logger.debug(new StringBuilder("Rolling back conn interval to: ").append(oldConnectionInterval).toString());
			Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dialog.getCurrentDep())
					.getDeviceId();
			device.setConnectionInterval(oldConnectionInterval);
			DatabaseUtilities.persistToDBUsingReflection(device, dialog.getCurrentDep(),
					new Integer[]{oldConnectionInterval}, new String[]{"setConnectionInterval"},
					DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
		}
		JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60), Brand.HNM_NAME, JOptionPane.ERROR_MESSAGE);
		return "setting logging and/or connection interval failed";
	}

	static String changeLoggingInterval(BeltarixManagerDialog dialog, Element element, int oldLoggingInterval,
			int oldConnectionInterval, boolean rollbackAll) {
		logger.debug(new StringBuilder("Modifying logging interval on ").append(element.getSerialNumber()).toString());
		long currentTimeMillis = System.currentTimeMillis();
		// Same flow as changeConnectionInterval for the logging interval: null on success,
		// otherwise roll back, tell the user and return the failure string.
		OnsetCEMBServerMBean.CMD_RESPONSE_CODE code = ((OnsetCEMBServer) Milebex.getServiceInterface()
				.getManagementObject()).loggingIntervalChanged(element.getSerialNumber(), element.getDeployment());
		logger.debug(new StringBuilder("Response from log interval setting took: ")
				.append((System.currentTimeMillis() - currentTimeMillis) / 1000L).append(" seconds").toString());
		String message = null;
		switch (code) {
			case CE_COMMAND_SUCCESS:
				return null;
			case CE_COMMAND_TIMEDOUT:
				message = MessageFormat.format(hobonodedialogBundle.getString("no.response.from.node.s.n.0"),
						element.getSerialNumber());
				break;
			case CE_COMMAND_FAILURE:
				message = MessageFormat.format(hobonodedialogBundle.getString("command.failed.on.node.s.n.0"),
						element.getSerialNumber());
				break;
			case CE_COMMAND_COLLISION:
				message = MessageFormat.format(
						hobonodedialogBundle.getString("still.waiting.for.response.from.node.s.n.0"),
						Brand.PRODUCT_NAME, element.getSerialNumber());
				break;
			default:
				break;
		}
		if (rollbackAll) {
			dialog.rollbackIntervals(element, oldConnectionInterval, oldLoggingInterval);
		} else {
			logger.debug(new StringBuilder("Rolling back log interval to: ").append(oldLoggingInterval).toString());
			Element device = BeltarixUtilities.getDeviceFromDep(element.getSerialNumber(), dialog.getCurrentDep())
					.getDeviceId();
			device.setLoggingInterval(oldLoggingInterval);
			DatabaseUtilities.persistToDBUsingReflection(device, dialog.getCurrentDep(),
					new Integer[]{oldLoggingInterval}, new String[]{"setLoggingInterval"},
					DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.INTERVALS_CHANGED, false, logger);
		}
		JOptionPane.showMessageDialog(dialog, OSwingUtilities.reformatUIString(message, 60), Brand.HNM_NAME, JOptionPane.ERROR_MESSAGE);
		return "setting logging and/or connection interval failed";
	}

	static void devicesUpdated(BeltarixManagerDialog dialog, HashSet changedSerialNumbers) {
		// wait until a running update has finished
		while (dialog.devicesUpdateInProgress) {
			try {
				Thread.sleep(50L);
			} catch (Exception e) {
			}
		}
		try {
			if (changedSerialNumbers != null) {
				logger.debug(new StringBuilder("devicesUpdates called with ").append(changedSerialNumbers.size())
						.append(" devices.").toString());
			} else {
				logger.debug("devicesUpdates called with NULL collection of changed SNs.");
			}
			long currentTimeMillis = System.currentTimeMillis();
			// The deployment is reloaded whole, transient fields remapped from the old one, and
			// the new one adopted, each step's time logged in milliseconds.
			Deployments currentDeploymentFromDB = dialog.getCurrentDeploymentFromDB();
			logger.debug(new StringBuilder("Getting current deployment from database took  ")
					.append(System.currentTimeMillis() - currentTimeMillis).append(" msec.").toString());
			long remapStartMillis = System.currentTimeMillis();
			BeltarixUtilities.remapTransientFieldsInDeployment(dialog.getCurrentDep(), currentDeploymentFromDB, logger);
			logger.debug(new StringBuilder("Remapping all transient fields in deployment took  ")
					.append(System.currentTimeMillis() - remapStartMillis).append(" msec.").toString());
			dialog.setCurrentDep(currentDeploymentFromDB);
			ArrayList events = new ArrayList<>();
			events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_STATUS_UPDATED);
			// The added-to-table event is checked only when exactly one serial number changed, and
			// only for a receiver of the deployment not yet shown in the table. Larger batches carry only the
			// status-updated event.
			if (changedSerialNumbers.size() == 1) {
				DeploymentDevices changed = BeltarixUtilities.getDeviceFromDep((String) changedSerialNumbers.toArray()[0],
						currentDeploymentFromDB);
				if (changed != null && !dialog.doesElementExistInTable(changed.getDeviceId()) && changed.getDeviceId().isReceiver()) {
					events.add(DeploymentChangeObject.DEPLOYMENT_CHANGE_EVENTS.CE_DEVICE_ADDED_TO_TABLE);
				}
			}
			logger.debug("Notifying observers of deployment change, in devicesUpdated.");
			// One change object carrying all serials goes to every deployment observer; a failure
			// is logged and the in-progress flag is cleared either way.
			DeploymentChangeObservable.getInstance()
					.deploymentChanged(new DeploymentChangeObject(events, changedSerialNumbers, dialog.getCurrentDep()));
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, logger);
		} finally {
			dialog.devicesUpdateInProgress = false;
		}
	}

	static Element lookupElement(BeltarixManagerDialog dialog, String serialNumber, boolean flag) {
		// Always searches model rows; flag is not passed on.
		return dialog.findElement(serialNumber, true);
	}

	static void menuItemUpdateFirmwareActionPerformed(BeltarixManagerDialog dialog, ActionEvent event) {
		logger.info("menuItemUpdateFirmwareActionPerformed invoked");
		try {
			hoboCEServer ceServer = ((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
					.getCEServer();
			// Leaves when the receiver connection is closed or no node updates are available;
			// otherwise opens the bulk update dialog.
			if (!ceServer.getOCEReceiver().isConnectionOpen()) {
				logger.info("menuItemUpdateFirmwareActionPerformed - Receiver not connected, leaving");
				return;
			}
			if (!((OnsetCEMBServer) Milebex.getServiceInterface().getManagementObject())
					.areNodeFirmwareUpdatesAvailable()) {
				logger.info("menuItemUpdateFirmwareActionPerformed - nothing to process, exiting");
				return;
			}
			OBulkFirmwareUpdateDialog updateDialog = new OBulkFirmwareUpdateDialog(dialog,
					"ZW Node Firmware Updates", true, ceServer);
			updateDialog.setVisible(true);
		} catch (Exception e) {
			logger.error(new StringBuilder("menuItemUpdateFirmwareActionPerformed - caught exception - ex = ")
					.append(e.getLocalizedMessage()).toString());
		}
	}

	// throws any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable leaves unchanged; callers write throw
		// rethrow(t), which lets T be inferred as RuntimeException and shows the compiler the call
		// never returns normally.
		throw (T) thrown;
	}
	
	

	/**
	 * @return true while the network is being formed or a device is being added, when actions on
	 * the table wait
	 */
	boolean isBusy() {
		return networkFormInProgress || networkCancelInProgress || addingDevice;
	}

	/**
	 * @param serialNumber serial number of a device, or of a sensor with its channel ("sn-2")
	 * @param useModel read the rows of the table model instead of the view
	 * @return the element of the table with this serial number, or null
	 */
	Element findElement(String serialNumber, boolean useModel) {
		// Row count and values come from the same source, model or view, so indexes never mix; the
		// element is read from CHECK_COL and matched by the sensor or device key.
		int rows = useModel ? deviceTable.getModel().getRowCount() : deviceTable.getRowCount();
		for (int i = 0; i < rows; i++) {
			Element e = (Element) (useModel ? deviceTable.getModel().getValueAt(i, CHECK_COL) : deviceTable.getValueAt(i, CHECK_COL));
			String serial = e.isSensor() ? BeltarixUtilities.formatSensorSN(e.getSerialNumber(), e.getSubSerialNumber())
					: e.getSerialNumber();
			if (serial.equals(serialNumber))
				return e;
		}
		return null;
	}

	/** Reads the radio channel of the new receiver again into the open receiver configuration. */
	void reExtractRadioStationInfo() {
		// Runs only while a receiver's configuration dialog is open, on a
		// RadioChannelRetrieveThread.
		if (m_SensorConfigDialog != null && m_SensorConfigDialog.getElement().isReceiver()) {
			logger.debug("Reading the radio channel of the new receiver");
			new RadioChannelRetrieveThread(m_SensorConfigDialog).start();
		}
	}

	/** The tabs the dialog opens on; NONE opens the tab shown last. */
	public enum FUNCTIONS {
		/**
		 * Numbers are 1-based tab positions; NONE is 0 and selectTab treats it as the last saved
		 * tab.
		 */
		NONE(0), PLOT(1), MAP(2), ALARMS(3);

		private final int tab;

		FUNCTIONS(int tab) {
			this.tab = tab;
		}

		/** @return the number of the tab, 1 for the first */
		public int getInt() {
			return tab;
		}
	}

	/** Fades the selection colour of a table row in and out, to show the user where a row is. */
	static class TableFlasher {
		int currentStep;
		/**
		 * A flash takes 20 steps; alphaStep is 255 / (20 / 2) = 25 with integer division.
		 */
		int totalSteps = 20;
		int alpha;
		int alphaStep;
		int row;
		Color flashColor;
		Timer timer;

		TableFlasher(BeltarixManagerDialog dialog, JTable table) {
			flashColor = table.getSelectionBackground();
			alphaStep = 255 / (totalSteps / 2);
			// Steps are driven by a 40 ms Swing timer whose listener holds this flasher, the
			// dialog and the table.
			timer = new Timer(40, new TableFlashListener(this, dialog, table));
		}

		/** Flashes the row (a view index) of the table. */
		void startFade(int rowToFlash, JTable table) {
			// A new flash stops any running one first, then row selection is turned on so the row
			// can show its colour, and a start thread begins the fade.
			timer.stop();
			row = rowToFlash;
			table.setRowSelectionAllowed(true);
			new TableFlasherStartThread(this).start();
		}
	}

	// -------------------------------------------------------------- listeners of the components

	static class ManagerWindowListener extends java.awt.event.WindowAdapter {
		private final BeltarixManagerDialog dialog;
		ManagerWindowListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		/**
		 * Window closing goes through closeBasedOnPref.
		 */
		@Override public void windowClosing(WindowEvent e) { dialog.formWindowClosing(e); }
	}

	static class PausePlayMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		PausePlayMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseEntered(MouseEvent e) { dialog.pausePlayButtonMouseEntered(e); }
		@Override public void mouseExited(MouseEvent e) { dialog.pausePlayButtonMouseExited(e); }
	}

	static class PausePlayActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		PausePlayActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { dialog.pausePlayButtonActionPerformed(e); }
	}

	static class PrintMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		PrintMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseEntered(MouseEvent e) { dialog.printButtonMouseEntered(e); }
		@Override public void mouseExited(MouseEvent e) { dialog.printButtonMouseExited(e); }
	}

	static class PrintActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		PrintActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { dialog.printButtonActionPerformed(e); }
	}

	static class SelectAllMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		SelectAllMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseEntered(MouseEvent e) { dialog.checkAllButtonMouseEntered(e); }
		@Override public void mouseExited(MouseEvent e) { dialog.checkAllButtonMouseExited(e); }
	}

	static class SelectAllActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		SelectAllActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { dialog.checkAllButtonActionPerformed(e); }
	}

	static class SelectNoneMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		SelectNoneMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseEntered(MouseEvent e) { dialog.uncheckAllButtonMouseEntered(e); }
		@Override public void mouseExited(MouseEvent e) { dialog.uncheckAllButtonMouseExited(e); }
	}

	static class SelectNoneActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		SelectNoneActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { dialog.uncheckAllButtonActionPerformed(e); }
	}

	static class SensorTypeActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		SensorTypeActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { dialog.sensorTypeButtonActionPerformed(e); }
	}

	static class SensorTypeMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		SensorTypeMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseEntered(MouseEvent e) { dialog.sensorTypeButtonMouseEntered(e); }
		@Override public void mouseExited(MouseEvent e) { dialog.sensorTypeButtonMouseExited(e); }
	}

	static class TagsActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		TagsActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { dialog.tagsButtonActionPerformed(e); }
	}

	static class TagsMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		TagsMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseEntered(MouseEvent e) { dialog.tagsButtonMouseEntered(e); }
		@Override public void mouseExited(MouseEvent e) { dialog.tagsButtonMouseExited(e); }
	}

	static class ConfigureMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		ConfigureMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		/**
		 * The configure button's hover handlers are the apply-tag ones, which set the same hover
		 * state as the others.
		 */
		@Override public void mouseEntered(MouseEvent e) { dialog.applyTagButtonMouseEntered(e); }
		@Override public void mouseExited(MouseEvent e) { dialog.applyTagButtonMouseExited(e); }
	}

	static class ConfigureActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		ConfigureActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { configureActionPerformed(dialog, e); }
	}

	static class HelpActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		HelpActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { helpActionPerformed(dialog, e); }
	}

	static class ActionsActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		ActionsActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { menuButtonActionPerformed(dialog, e); }
	}

	static class PlotExportActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		PlotExportActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { openQueryActionPerformed(dialog, e); }
	}

	static class FormNetworkActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		FormNetworkActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { networkFormActionPerformed(dialog, e); }
	}

	static class CloseMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		CloseMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		/**
		 * Press and release on the close button call handlers that do nothing.
		 */
		@Override public void mousePressed(MouseEvent e) { mousePressedHandler(dialog, e); }
		@Override public void mouseReleased(MouseEvent e) { mouseReleasedHandler(dialog, e); }
	}

	static class CloseActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		CloseActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { closeActionPerformed(dialog, e); }
	}

	static class TagPopupMenuListener implements javax.swing.event.PopupMenuListener {
		private final BeltarixManagerDialog dialog;
		TagPopupMenuListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void popupMenuWillBecomeVisible(PopupMenuEvent e) { tagPopupMenuShown(dialog, e); }
		@Override public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }
		@Override public void popupMenuCanceled(PopupMenuEvent e) { }
	}

	static class ApplyNewTagActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		ApplyNewTagActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { newTagFieldActionPerformed(dialog, e); }
	}

	static class ManageTagsActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		ManageTagsActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { menuItemManageTagsActionPerformed(dialog, e); }
	}

	static class ApplyCheckedTagsActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		ApplyCheckedTagsActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { applyTagsActionPerformed(dialog, e); }
	}

	static class PrintTableActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		PrintTableActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { sharedMenuItemActionPerformed(dialog, e); }
	}

	static class PrintDeviceTableActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		PrintDeviceTableActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { sharedButtonActionPerformed(dialog, e); }
	}

	static class PreferencesActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		PreferencesActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { preferencesActionPerformed(dialog, e); }
	}

	static class NewDeploymentActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		NewDeploymentActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { newDeploymentActionPerformed(dialog, e); }
	}

	static class ConsoleActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		ConsoleActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { commandConsoleActionPerformed(dialog, e); }
	}

	static class ResetSystemAlarmsActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		ResetSystemAlarmsActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { resetSystemAlarmsActionPerformed(dialog, e); }
	}

	static class RestoreSortOrderActionListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		RestoreSortOrderActionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) { resetSortOrderActionPerformed(dialog, e); }
	}

	/** Passes the mouse events of a plot table on to the chart of the row under the mouse. */
	static class SensorMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		SensorMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseClicked(MouseEvent e) { dialog.chartTableMouseClicked(e); }
		@Override public void mousePressed(MouseEvent e) { dialog.chartTableMousePressed(e); }
		@Override public void mouseReleased(MouseEvent e) { dialog.chartTableMouseReleased(e); }
		@Override public void mouseEntered(MouseEvent e) { dialog.chartTableMouseEntered(e); }
		@Override public void mouseExited(MouseEvent e) { dialog.chartTableMouseExited(e); }
	}

	/**
	 * Measurement plots use the same routing; the chart handlers tell the tables apart by the
	 * event source.
	 */
	static class MeasurementMouseListener extends SensorMouseListener {
		MeasurementMouseListener(BeltarixManagerDialog dialog) { super(dialog); }
	}

	static class SensorMouseMotionListener extends java.awt.event.MouseMotionAdapter {
		private final BeltarixManagerDialog dialog;
		SensorMouseMotionListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseDragged(MouseEvent e) { dialog.chartTableMouseDragged(e); }
	}

	static class MeasurementMouseMotionListener extends SensorMouseMotionListener {
		MeasurementMouseMotionListener(BeltarixManagerDialog dialog) { super(dialog); }
	}

	static class DeviceTableMouseListener extends java.awt.event.MouseAdapter {
		private final BeltarixManagerDialog dialog;
		DeviceTableMouseListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void mouseClicked(MouseEvent e) { dialog.tableClicked(e); }
	}

	/** Filters the tag check boxes by the text typed in the search field. */
	static class SearchFieldKeyListener extends java.awt.event.KeyAdapter {
		private final BeltarixManagerDialog dialog;
		SearchFieldKeyListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		/**
		 * keyReleased runs after the field's text includes the key, so the filter sees the full
		 * text.
		 */
		@Override public void keyReleased(KeyEvent e) { dialog.filterTagCheckBoxes(dialog.searchField.getText()); }
	}

	/** Clears the grey hint of a text field when the user clicks into it. */
	static class HintClearingMouseListener extends java.awt.event.MouseAdapter {
		private final JTextField field;
		private final String hint;
		HintClearingMouseListener(JTextField field, String hint) { this.field = field; this.hint = hint; }
		@Override public void mousePressed(MouseEvent e) {
			// Only the exact hint is cleared, so typed text survives a later click.
			if (hint.equals(field.getText())) {
				field.setText("");
				field.setForeground(Color.black);
			}
		}
	}

	static class SearchFieldMouseListener extends HintClearingMouseListener {
		SearchFieldMouseListener(BeltarixManagerDialog dialog) { super(dialog.searchField, dialog.searchLabel); }
	}

	static class TagFieldKeyListener extends java.awt.event.KeyAdapter {
		private final BeltarixManagerDialog dialog;
		TagFieldKeyListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void keyTyped(KeyEvent e) { dialog.processTypedTagMenuKey(e); }
	}

	static class TagFieldMouseListener extends HintClearingMouseListener {
		TagFieldMouseListener(BeltarixManagerDialog dialog) { super(dialog.newTagField, dialog.newTagLabel); }
	}

	/** Stores the choice not to be told of each new device again. */
	static class PopupOptOutListener implements java.awt.event.ActionListener {
		private final BeltarixManagerDialog dialog;
		PopupOptOutListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void actionPerformed(ActionEvent e) {
			// A ticked box stores false, turning new device popups off.
			dialog.prefs.putBoolean("beltarix_show_new_device_popup", !((JCheckBox) e.getSource()).isSelected());
		}
	}

	// -------------------------------------------------------------- observers

	/**
	 * Stores a device that was placed on the map, then gives the table and the tabs back to the
	 * user.
	 */
	static class ElementChangeListener implements java.util.Observer {
		private final BeltarixManagerDialog dialog;
		ElementChangeListener(BeltarixManagerDialog dialog) { this.dialog = dialog; }
		@Override public void update(Observable o, Object arg) {
			// The changed element arrives as the notification argument; its serial is saved with a
			// MAP_EVENT.
			Element element = (Element) arg;
			Set<String> serials = new HashSet<String>();
			serials.add(element.getSerialNumber());
			List<DEPLOYMENT_CHANGE_EVENTS> events = new ArrayList<DEPLOYMENT_CHANGE_EVENTS>();
			events.add(DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT);
			try {
				DatabaseUtilities.persistDeploymentToDB(dialog.getCurrentDep(), events, serials, logger);
			} catch (HOBOStaleObjectStateException e) {
				// A stale deployment is replaced by the refreshed one without retrying the save.
				logger.debug("Stale deployment while storing the map position of " + element.getSerialNumber());
				dialog.setCurrentDep((Deployments) e.getRefreshedObject());
			} finally {
				// Always closes the progress panel and enables the table and tabs that showHideMap
				// disabled.
				ProgressPanel.getInstance().stop();
				dialog.deviceTable.setEnabled(true);
				dialog.tabbedPane.setEnabled(true);
			}
		}
	}

	/** Rebuilds the device table when the deployment changes, and repaints it on new readings. */
	static class DeploymentChangeObserver implements java.util.Observer {
		private final BeltarixManagerDialog dialog;
		DeploymentChangeObserver(BeltarixManagerDialog dialog, BeltarixManagerDialog parent) { this.dialog = dialog; }
		@Override public void update(Observable o, Object arg) {
			DeploymentChangeObject dco = (DeploymentChangeObject) arg;
			// A change carrying only new observations or a map event only repaints; any other
			// change with a deployment rebuilds all rows from it on the event thread.
			if (dco.isSingleEvent() && (dco.getSingleEventType() == DEPLOYMENT_CHANGE_EVENTS.NEW_OBSERVATIONS_ADDED
					|| dco.getSingleEventType() == DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT)) {
				SwingUtilities.invokeLater(dialog::refreshTable);
			} else if (dco.getDeployment() != null) {
				dialog.replaceDataModelWithDeployment_Thread(dco.getDeployment(), dialog.deviceTable, dco);
			}
		}
	}

	/** Repaints the plots when sensors change their label, type or device. */
	static class DeploymentChangeObserverCharts implements java.util.Observer {
		private final BeltarixManagerDialog dialog;
		DeploymentChangeObserverCharts(BeltarixManagerDialog dialog, BeltarixManagerDialog parent) { this.dialog = dialog; }
		@Override public void update(Observable o, Object arg) {
			DeploymentChangeObject dco = (DeploymentChangeObject) arg;
			if (dco.contains(DEPLOYMENT_CHANGE_EVENTS.LABEL_CHANGED) || dco.contains(DEPLOYMENT_CHANGE_EVENTS.SENSOR_TYPE_CHANGED)
					|| dco.contains(DEPLOYMENT_CHANGE_EVENTS.DEVICE_REMOVED)) {
				SwingUtilities.invokeLater(() -> {
					// shutdown sets the plot tables to null, so a late event finds nothing to
					// repaint.
					if (dialog.sensorTable != null) {
						dialog.sensorTable.repaint();
						dialog.measurementTable.repaint();
					}
				});
			}
		}
	}

	/** Updates the alarms of changed sensors and devices, and whether alarms can be added. */
	static class DeploymentChangeObserverAlarms implements java.util.Observer {
		private final BeltarixManagerDialog dialog;
		DeploymentChangeObserverAlarms(BeltarixManagerDialog dialog, BeltarixManagerDialog parent) { this.dialog = dialog; }
		@Override public void update(Observable o, Object arg) {
			DeploymentChangeObject dco = (DeploymentChangeObject) arg;
			// Skipped when the change has no deployment or no serials, or contains new
			// observations or a map event.
			if (dco.getDeployment() == null || dco.getChangedSerialNumbers() == null
					|| dco.contains(DEPLOYMENT_CHANGE_EVENTS.NEW_OBSERVATIONS_ADDED) || dco.contains(DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT))
				return;
			SwingUtilities.invokeLater(() -> {
				dialog.alarmsPanel.refreshOnDeploymentChange(dco);
				// Add alarm stays enabled while any active sensor has a type selected.
				dialog.alarmsPanel.getButtonAddAlarm().setEnabled(dialog.sensorWithMeasurementExists());
			});
		}
	}

	/** Repaints the alarm states of the device table when alarms change. */
	static class AlarmChangeObserver implements java.util.Observer {
		private final BeltarixManagerDialog dialog;
		AlarmChangeObserver(BeltarixManagerDialog dialog, BeltarixManagerDialog parent) { this.dialog = dialog; }
		@Override public void update(Observable o, Object arg) { SwingUtilities.invokeLater(dialog::refreshTable); }
	}

	/** Takes the events of the collection engine to the table, the plots, the map and the status line. */
	static class CEObserver implements java.util.Observer {
		private final BeltarixManagerDialog dialog;
		CEObserver(BeltarixManagerDialog dialog, BeltarixManagerDialog parent) { this.dialog = dialog; }
		@Override public void update(Observable o, Object arg) {
			BrinoRiaFrame.CEObservableObject event = (BrinoRiaFrame.CEObservableObject) arg;
			logger.debug("CE event " + event.getEventType());
			// Events arrive on the thread that notifies the observable; cases that touch
			// components through invokeLater hop to the event thread, the others call straight
			// through.
			switch (event.getEventType()) {
			case NETWORK_FORM_COMPLETE:
				dialog.networkFormComplete();
				break;
			case NEW_DATA_ADDED:
				// New readings are dropped while bolPauseCEProcessing is set.
				if (!dialog.bolPauseCEProcessing)
					dialog.reportNewObservations(event.getObservations(), event.getDeployment());
				break;
			case DEVICE_UPDATED:
				// A set of serials is used when present, otherwise the single serial wrapped in a
				// set.
				devicesUpdated(dialog, event.getSerialNums() != null ? event.getSerialNums() : singleSerial(event.getSerialNum()));
				break;
			case DEVICE_ADDED:
			case RECEIVER_ARRIVED:
				// Arrivals of devices and receivers go through the add-or-update path with
				// remapping, then clear the status line.
				dialog.addOrUpdateDeviceBySerial(event.getSerialNum(), false);
				dialog.hideAllAlertControls();
				break;
			case DEVICE_REMOVED: {
				// The serial is looked up in the model: receivers go through removeReceiver, other
				// elements lose their rows and map symbol, and an unknown serial is ignored.
				Element element = dialog.findElement(event.getSerialNum(), true);
				if (element != null && element.isReceiver())
					SwingUtilities.invokeLater(() -> dialog.removeReceiver(event.getSerialNum()));
				else if (element != null)
					SwingUtilities.invokeLater(() -> {
						dialog.removeDeviceFromTable(element, true);
						dialog.mapViewerPanel.deleteElement(element);
					});
				break;
			}
			case RECEIVER_DEPARTED:
			case RECEIVER_FAILED_INIT:
				// A departed or failed receiver shows a red status message.
				dialog.showAlertControls(Color.red, true, hobonodedialogBundle.getString("receiver.not.connected"));
				break;
			case REPORT_ERROR:
				dialog.showAlertControls(Color.red, true, event.getErrorDescription());
				break;
			case CATCHUP_MODE_STARTED:
				dialog.showAlertControls(Color.black, false, hobonodedialogBundle.getString("catching.up.with.readings"));
				break;
			case CATCHUP_MODE_STOPPED:
				dialog.hideAllAlertControls();
				break;
			case NETWORK_PATH_UPDATED:
				// Network path changes are rebroadcast as a MAP_EVENT without serials, which the
				// table observer answers with a repaint and the alarms observer ignores.
				if (event.getDeployment() != null)
					DeploymentChangeObservable.getInstance().deploymentChanged(new DeploymentChangeObject(
							DEPLOYMENT_CHANGE_EVENTS.MAP_EVENT, null, event.getDeployment()));
				break;
			case ALARM_TRIPPED:
				dialog.alarmTripped(event.getAlarms());
				break;
			case APPLICATION_OPEN_REQUEST:
				// An open request shows the window and brings it to the front.
				SwingUtilities.invokeLater(() -> {
					dialog.setVisible(true);
					dialog.toFront();
				});
				break;
			default:
				break;
			}
		}

		private static HashSet singleSerial(String serial) {
			// A null serial gives a set holding null.
			HashSet serials = new HashSet();
			serials.add(serial);
			return serials;
		}
	}
}
