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

public class BeltarixManagerDialog extends javax.swing.JFrame {
	
	/**
	 * Both bundles load when the class initializes, so a missing bundle throws
	 * MissingResourceException there and makes the whole class unusable, not just one dialog.
	 */
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	public static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	
	/**
	 * HOBOware.m_UserPrefs must already be set before any instance is created, because this
	 * initializer calls node() on it and a null would throw.
	 */
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	
	static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);
	
	/**
	 * A single static slot, so a second dialog would overwrite the reference held by the first.
	 */
	private static JFrame dialogFrame = null;
	
	private Deployments currentDeployment = null;
	JPopupMenu popupMenu = new JPopupMenu();
	MapViewerPanel mapViewerPanel = new MapViewerPanel();
	CreateNewDeploymentDialog createDeploymentDialog; 
	NetworkPathObserver dataHandler;
	private JComboBox comboBox;
	private JComboBox measSortCombo;
	private JToggleButton sensorSortOrderToggle = new JToggleButton();
	private JToggleButton measSortOrderToggle = new JToggleButton();
	private PillButtonGroup plotTypeGroup; 
	private PillButtonGroup plotSpanGroup; 
	ProgressSpinner progressSpinner; 
	
	boolean chartsVisible = false;
	boolean alarmsVisible = false;
	private boolean alertControlPersistence = false;
	boolean alertControlPending = false;
	
	public boolean networkFormInProgress = false;
	public boolean networkCancelInProgress = false;
	public int numDevicesBefore = 0;
	int caretPosition;
	
	List analogProducts;
	List pulseProducts;
	
	boolean facadesReady = false;
	
	List pendingList;
	/**
	 * These labels are read from the bundle during construction, so a missing key aborts building
	 * the dialog with MissingResourceException.
	 */
	final String searchLabel = hobonodedialogBundle.getString("search");
	final String newTagLabel = hobonodedialogBundle.getString("new.tag");
	
	private TablecellBalloonTip tableTip = null;

	/**
	 * Each renderer is fixed to one plot type when it is built, sensor here and measurement on the
	 * next line, and neither is changed after.
	 */
	private RealTimeChartRenderer sensorChartRenderer = new RealTimeChartRenderer(PLOT_TYPES.SENSOR);
	private RealTimeChartRenderer measChartRenderer = new RealTimeChartRenderer(PLOT_TYPES.MEASUREMENT);	
	JFreeChart sensorChart = null;
	JFreeChart measurementChart = null;
	
	public ObservationQueue observationQueue = null;
	public ObservationProcessor queueThread = null;
	public boolean bolPauseResumeState = true;
	public RealTimeCharts rtCharts = null;
	
	private List elementList = new ArrayList();
	private Observable ceObservable = null;
	private CEObserver ceObserver = null;
	private Timer ceMonitorTimer = null; 
	private Timer flashTimer = null;
	private TableFlasher tableFlasher;
	boolean editing = false;

	/**
	 * These are static, so every instance shares the last row and column under the mouse.
	 */
	public static int mouseInRow;
	public static int mouseInColumn;

	public SimpleDateFormat sdf = null;
	private String [] columnNames;
	public boolean bolPauseCEProcessing = false;
	
	private TablecellBalloonTip tagInfoTip = null;
	/**
	 * A raw list, so the compiler does not check what kind of entries it holds.
	 */
	public ArrayList hiddenColumns = new ArrayList<>();
	
	/**
	 * The plot span indices run from 0 to 3 with no gaps, so their order is the order of the spans
	 * they index.
	 */
	public static final int FOUR_HOUR_PLOT_INDEX = 0;
	public static final int DAY_PLOT_INDEX = 1;
	public static final int WEEK_PLOT_INDEX = 2;
	public static final int MONTH_PLOT_INDEX = 3;
	
	/**
	 * Created once when the class loads and shared by every instance, before any constructor runs.
	 */
	public static PersistenceFactory persistenceFactory = PersistenceFactory.getPersistenceFactory(1);
	public static RegisterDeploymentFacade deploymentFacade;
	/**
	 * These static counters are shared by all instances rather than kept per dialog.
	 */
	public static int m_NumberSensorsPlotted = 0;
	public static int m_MaxSensorsFailureValue = 0;
	public SensorConfigDialog m_SensorConfigDialog = null;
		
	/**
	 * The column indices run from 0 to 13 with no gaps, so inserting a column means shifting every
	 * later constant.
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
	 * This is the column count, one past the last index (BATT_COL is 13, so the count is 14), and
	 * not an index itself.
	 */
	public static final int NUM_COLS = 14;
	
	boolean addingDevice = false;
	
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
	
	
}
