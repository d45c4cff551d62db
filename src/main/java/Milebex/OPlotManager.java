/*
 * Manages every open plot of the main frame. Builders hand finished plot controls to
 * addPlotControl, which files each control, its split pane and its internal frame at one shared
 * index in parallel lists, and records the plot's data set id in the static selectedIndexMap. The
 * plot is then placed in the desktop pane as a tab or as a tiled internal frame, according to the
 * configuration chosen with setPlotConfiguration. The focused index, read from the selected tab or
 * the selected frame, drives the details tree, the subset statistics pane, the points table and
 * pie chart readiness, and each of these walks a fixed nesting of split panes per plot. Plot views
 * are saved and loaded as XML, and helper methods derive filtered channels and light occupancy
 * series from logged data.
 */
package Milebex;
import Milebex.Command.Command;
import Milebex.Command.CrosshairCommand;
import Graphing.AppletGraphLinker;
import Graphing.DesktopGraphLinker;
import Graphing.GraphLinker;
import Graphing.LGAbsTimeAxis;
import Graphing.LGLabel;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.PlotControl;
import Graphing.ULGMarker;
import RalreVan.ODataSet;
import RalreVan.OnsetSystem;
import java.awt.Component;
import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.prefs.Preferences;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.event.InternalFrameEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import Data.PerFileEhCache;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Iterator;
import java.util.ListIterator;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import Milebex.Command.PaneFormatCommand;
import Milebex.builders.ChannelDetailsNodeBuilder;
import Milebex.builders.ProjectPlotControlBuilder;
import Milebex.piecharts.PieChartListItem;
import Graphing.LGAxis;
import Graphing.LGValueAxis;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Enumeration;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import Graphing.ULGHelp;
import RalreVan.channel.OChannel;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.tree.TreeSelectionModel;
import Milebex.Command.AddRemoveSeriesCommand;
import Milebex.Command.CommandManager;
import Graphing.LGView;
import Graphing.SeriesGroup;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import Data.IData;
import Data.IDataAbstractFactory;
import Data.IDataFactory;
import RalreVan.OIntervalItem;
import RalreVan.measurement.OMeasurement;
import Milebex.builders.PlotControlBuilder;
import Milebex.launch.LaunchPanelSensors;
import RalreVan.ODataSetSource;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLFilterParams;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.measurement.light.OMLightsOffOccupied;
import RalreVan.measurement.light.OMLightsOffUnoccupied;
import RalreVan.measurement.light.OMLightsOnOccupied;
import RalreVan.measurement.light.OMLightsOnUnoccupied;
import Milebex.export.PointsModelBuilder;
import Graphing.LGLegend;
import Graphing.LGTitle;
import Graphing.SeriesChannel;
import RalreVan.OEvent;
import RalreVan.OException;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4101;
import RalreVan.measurement.OMAirVelocity;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import Milebex.Command.MergeCropSeriesCommand;
import Milebex.builders.AppendPlotControlBuilder;
import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * One instance serves the main frame. Most calls work on the focused plot index, so the lists
 * filled by addPlotControl must stay in step when plots are added or closed: plotControls, panes
 * and frames are registered there, and seriesArrays is appended by setupPieChartData.
 */
public class OPlotManager {
	// A GraphLinker instance, used to communicate, and draw effects on, plots
	// either in a desktop or applet window
	private GraphLinker graphLinker;

	// Time column name
	private String timeColumnName;

	// Plot preset configurations
	public final static int TABBED = 0, TILE_HORIZ = 1, TILE_VERT = 2;

	// String resources

	static public ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
	static public ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
	protected static ResourceBundle filtersLaunchDialogBundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
	protected static ResourceBundle pieChartBundle = java.util.ResourceBundle.getBundle("Milebex.PieChart");

	private static Logger logger = LogManager.getLogger(OPlotManager.class);

	/**
	 * Stored selection string for each plot index
	 */
	public static Map selectedIndexMap = new HashMap();

	/**
	 * Static, so it is shared by all instances. closeTopMostPlot releases and removes each
	 * PerFileEhCache entry whose file id equals the closed plot's data set id; listeners of other
	 * kinds are left in place.
	 */
	public static List listeners = new ArrayList();

	// Hands the stored selection for the given plot index to a new thread
	private void loadPlotForIndex(int toIndex, boolean updateHeader) {
		// Keys are plot indexes stored as autoboxed Integers, and values are the data set ids put
		// in by addPlotControl. With no entry there is nothing to announce, so no thread is
		// started.
		String tree = (String) selectedIndexMap.get(toIndex);
		if (null == tree) {
			return;
		}
		// The notifier runs on a thread of its own, so this method returns at once and the event
		// thread is not held up by the work tied to the id.
		IndexChangeNotifier indexChangeNotifier = new IndexChangeNotifier(OPlotManager.this, tree);
		Thread thread = new Thread(indexChangeNotifier);
		thread.start();
	}

	/**
	 * The last crosshair command built by selectPointInGraph; each click in the points table
	 * replaces it.
	 */
	private CrosshairCommand crosshairCommand = null;

	/**
	 * Drives the stats pane open and collapse animations. Each call to showStatsPane or
	 * hideStatsPane overwrites it with a new timer that fires every millisecond.
	 */
	Timer refreshTimer;

	/**
	 * A list of JSplitPanes contained in this container, one for each plot.
	 */
	private ArrayList panes = new ArrayList();

	/**
	 * Internal frames, one per plot, at the same index as in plotControls and panes. In tiled mode
	 * getFocusedIndex returns the position of the selected frame in this list.
	 */
	private ArrayList frames = new ArrayList();

	/**
	 * The master list. getNumberOfPlots is its size, and index i here is plot i in panes, frames
	 * and seriesArrays.
	 */
	private ArrayList plotControls = new ArrayList();

	/**
	 * Read only by cleanupPlotMemory, which expects a JPanel at the plot's index.
	 */
	private ArrayList hiddenPlots = new ArrayList();

	private ArrayList plotPanels = new ArrayList();

	private ArrayList dataSets = new ArrayList();

	/**
	 * Read by getPlotToPrint for page flag 1, and by cleanupPlotMemory, which expects the table's
	 * model to be a DefaultTableModel.
	 */
	private ArrayList dataTables = new ArrayList();

	/**
	 * Per-plot arrays of series wrappers used for pie charts. setupPieChartData appends one when
	 * the focused plot has none and replaces it otherwise; removeVectorElements drops the entry of
	 * a closed plot.
	 */
	private ArrayList seriesArrays;

	private JScrollPane scrollPane = null;

	/**
	 * Holds the tab pane in tabbed mode, or the internal frames in tiled mode. Its size at
	 * construction sets PLOT_HEIGHT and PLOT_WIDTH.
	 */
	JDesktopPane desktopPane = null;

	public MilebexFrame m_Parent = null;

	/**
	 * Set by computePieChartEnabled, together with the enabled state and tooltip of the frame's
	 * helpButton.
	 */
	private boolean pieChartEnabled = false;
	/**
	 * Selection list items built by setupPieChartData: one for the whole light occupancy group
	 * when it exists, then one per state series.
	 */
	ArrayList pieChartItems;
	/**
	 * True only after setupPieChartData has found or built exactly four light occupancy series.
	 */
	private boolean allow4SlicePie = false;
	int pendingCount = 0;

	/** A collection of Series that have been copied. */
	public ArrayList m_copiedSeries = new ArrayList();
	/** Icon for use with the desktopPane */
	private Image frameIcon = null;

	/**
	 * The plot configuration: TABBED, TILE_HORIZ or TILE_VERT, or -1 until setPlotConfiguration
	 * runs. At -1, initializePlotContainers sets no layout and addPlotToWindow falls into its
	 * default case, so a plot added at that point is not placed in any container.
	 */
	private int defaultIndex = -1;

	/**
	 * The tab pane used in TABBED mode. addPlotToWindow, setPlotConfiguration and closeTopMostPlot
	 * keep its tabs in the same order as panes, so the selected tab index is a plot index.
	 */
	private JTabbedPane plotTabs;

	/**
	 * The last tab index seen by jTabbedPanePlotsStateChanged. It starts at 0 (the value of
	 * TABBED), so the first tab becoming selected is not treated as a change.
	 */
	private int selectedTab = TABBED;

	/**
	 * Read by getJarFileLocation, which needs it to be set.
	 */
	public JApplet m_Applet = null;

	/**
	 * Indicates whether the plot container is too small to fit all of the
	 * plots.
	 */
	protected boolean m_containerIsSmall = false;

	/**
	 * Taken from the parent frame in the constructor. It is passed to the points model builder and
	 * read for the scroll setting in selectPointInGraph.
	 */
	protected Preferences m_UserPrefs;

	protected OnsetSystem m_OSystem;

	public int numOfLogers = 0;

	/**
	 * Page and view codes. getPlotToPrint uses the same values: 0 gives the plot panel and 1 gives
	 * the points table.
	 */
	public static final int PLOT_ONLY = 0;
	public static final int POINTS_ONLY = 1;
	public static final int DETAILS_ONLY = 2;
	public static final int PLOT_DETAILS_POINTS = 3;
	public static final int PLOT_DETAILS = 4;
	public static final int POINTS_AND_DETAILS = 5;
	public static final int MAX_PLOTS = 6;

	/**
	 * Localized names, looked up once when the class loads. constructPointsTable and
	 * selectPointInGraph find the row number column by matching NUMBER_COLUMN_NAME against header
	 * text.
	 */
	public static final String EVENT_AXIS_NAME = oplotBundle.getString("event");
	public static final String TIME_COLUMN_NAME = oplotBundle.getString("time");
	public static final String NUMBER_COLUMN_NAME = oplotBundle.getString("#");
	public static final String DATE_COLUMN_NAME = oplotBundle.getString("date");
	public static final String UNKNOWN_STRING = oplotBundle.getString("unknown");

	/**
	 * The tree's position among the details panel's children. createDetailsPanel adds the expand
	 * button, the collapse button and then the tree, so the tree is child 2.
	 */
	public static int TREE_INDEX = 2;

	/**
	 * The points table has two columns (row number and time) before the series, so series column i
	 * is table column i + 2.
	 */
	public static final int SERIES_COLUMN_OFFSET = 2;

	public static final boolean DEFAULT_VERT_GRID = true, DEFAULT_HORIZ_GRID = false;
	/**
	 * The localized form of a date pattern with hundredths of a second, built with the default
	 * locale when the class loads.
	 */
	public static final String MILLISECS_PATTERN = (new SimpleDateFormat("M/d/yy hh:mm:ss:SS a", Locale.getDefault())).toLocalizedPattern();

	public static final String LOGGER_INFO_BUNDLE_ID = "logger.info";
	protected static final int HEADER_COLUMNS = 2;
	protected static final double DIVIDER = 0.2;
	/**
	 * TAB, TAB_HEIGHT, PLOT_HEIGHT and PLOT_WIDTH are static but are set by every constructor from
	 * its desktop pane, so all instances see the sizes of the last one built. resizePanel uses
	 * PLOT_HEIGHT as internal padding when it enlarges the plot container.
	 */
	protected static double TAB;
	protected static int TAB_HEIGHT;
	protected static int PLOT_HEIGHT;
	protected static int PLOT_WIDTH;
	protected static double SCREEN_RES_CONVERSION = 1.0;
	protected static int LEGEND_PAD = 8;
	public static final String NULL_STR = "";
	/**
	 * Maps a week start setting to a Calendar day-of-week value for filterChannel. Entries 1 to 7
	 * give Calendar.SUNDAY (1) through Calendar.SATURDAY (7), and entry 0 also gives Sunday.
	 */
	private static int codeSequence[] = new int[] {1, 1, 2, 3, 4, 5, 6, 7};

	/**
	 * Takes the system object, the preferences and the toolkit from aParent, so the parent must
	 * already be set up. The desktop pane must already have its size, because PLOT_HEIGHT,
	 * PLOT_WIDTH and TAB_HEIGHT are computed from it here.
	 */
	public OPlotManager(MilebexFrame aParent, JScrollPane scrollPane, JDesktopPane desktopPane) {
		super();
		// Initialize plot arrays
		new ArrayList();
		seriesArrays = new ArrayList();
		this.scrollPane = null;

		this.desktopPane = null;
		m_Parent = null;
		pieChartEnabled = false;
		allow4SlicePie = false;
		pendingCount = 0;
		m_copiedSeries = new ArrayList();
		frameIcon = null;
		selectedTab = TABBED;
		timeColumnName = null;
		Executors.newFixedThreadPool(1);

		// Only whether the system property is present matters; its value is not read.
		graphLinker = System.getProperty("HOBOware.inDesktop") != null ? new DesktopGraphLinker() : new AppletGraphLinker();

		this.m_OSystem = aParent.getOnsetSystem();
		m_OSystem.writeLoggingMessage("Got OnsetSystem");
		m_OSystem.writeLoggingMessage("Getting parent...");
		this.m_Parent = aParent;
		m_OSystem.writeLoggingMessage("Getting scrollpane...");
		this.scrollPane = scrollPane;
		m_OSystem.writeLoggingMessage("Getting desktoppane...");
		this.desktopPane = desktopPane;
		m_OSystem.writeLoggingMessage("Getting OLogger...");
		try {
			m_OSystem.writeLoggingMessage("Retrieving Prefs from MilebexFrame");
			this.m_UserPrefs = aParent.getPreferences();
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}
		m_OSystem.writeLoggingMessage("Inside OPlotManager constructor");
		defaultIndex = -1;

		// Sizes are read once, before any plot is laid out. For a desktop pane 600 pixels tall,
		// TAB_HEIGHT becomes (int)(0.2 * 600) = 120.
		PLOT_HEIGHT = this.desktopPane.getHeight();
		PLOT_WIDTH = this.desktopPane.getWidth();
		TAB = 0.2;
		TAB_HEIGHT = (int) (TAB * PLOT_HEIGHT);
		m_OSystem.writeLoggingMessage("PLOT_HEIGHT: " + PLOT_HEIGHT);
		m_OSystem.writeLoggingMessage("PLOT_WIDTH: " + PLOT_WIDTH);

		// Used to set the icon...
		try {
			// The icon is loaded through the AWT toolkit. If loading throws, the error is logged
			// and frameIcon stays null, and createInternalFrame then sets no frame icon.
			frameIcon = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/PlotFrameIcon.png"));
			m_OSystem.writeLoggingMessage("Got plot frame image.");
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}

		// Create the tabbed pane for the plots
		plotTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
		// Mouse clicks on the tab strip go to TabButtonListener, while selection changes go to the
		// change listener that initializePlotContainers adds.
		plotTabs.addMouseListener(new TabButtonListener());

		// With defaultIndex still -1, no desktop layout is set here. addPlotToWindow calls
		// initializePlotContainers again when it resets the containers for a configuration.
		initializePlotContainers();

		// At this point, set up some patterns...
		if (!ULGMarker.areLocalPatterns()) {
			ULGMarker.generateLocalPatterns();
		}
	}

	public OnsetSystem getOnsetSystem() {
		return this.m_OSystem;
	}

	public MilebexFrame getParent() {
		return m_Parent;
	}

	public boolean isAllow4SlicePie() {
		return allow4SlicePie;
	}

	/**
	 * Writes straight to the frame's status label without switching threads.
	 */
	public void updateLabelText(String str) {
		getParent().jLabelStatus.setText(str);
	}

	public void selectPlotTool(int toolCode) {
		getParent().selectPlotTool(toolCode);
	}

	public SimpleDateFormat getDateFormat(int axisPosition) {
		return OSwingUtilities.getDateFormat(axisPosition);
	}

	public SeriesFilterDialog createFilterDialog(LGSeries ls, boolean showAll) {
		return new SeriesFilterDialog(m_Parent, ls, showAll);
	}

	public SeriesCropDialog createCropDialog(final LGPane pane, final boolean isRightAxis, final LGAbsTimeAxis time_axis, final LGSeries sr) {
		return new SeriesCropDialog(m_Parent, pane, isRightAxis, time_axis, sr);
	}

	public LabelFormatDialog createLabelDialog(final boolean statistic, final PlotControl baseController,
			final LGLabel label_to_modify, final Command undo_command) {
		return new LabelFormatDialog(m_Parent, statistic, baseController, label_to_modify, undo_command);
	}

	public String getTimeColumnName() {
		return timeColumnName;
	}

	public void setTimeColumnName(String timeColumnName) {
		this.timeColumnName = timeColumnName;
	}

	public JDesktopPane getDesktopPane() {
		return this.desktopPane;
	}

	public JTabbedPane getTabbedPanePlots() {
		return this.plotTabs;
	}

	public boolean isApplet() {
		return GraphLinker.IS_APPLET;
	}

	public String getJarFileLocation() {
		return m_Applet.getParameter("aurora_jarfile_location");
	}

	protected void addSplitPane(JSplitPane splitPane) {
		this.panes.add(splitPane);
	}

	public JSplitPane getSplitPane(int index) {
		JSplitPane pane = null;
		try {
			pane = (JSplitPane) panes.get(index);
		} catch (java.lang.ArrayIndexOutOfBoundsException ae) {
			return null;
		}
		return pane;
	}

	public ArrayList getPanes() {
		return this.panes;
	}

	protected void addFrame(JInternalFrame frame) {
		this.frames.add(frame);
	}

	public JInternalFrame getFrame(int index) {
		JInternalFrame f = null;
		try {
			f = (JInternalFrame) frames.get(index);
		} catch (java.lang.ArrayIndexOutOfBoundsException ae) {
			return null;
		}
		return f;
	}

	public ArrayList getFrames() {
		return this.frames;
	}

	protected void addPlotControl(PlotControl pc) {
		this.plotControls.add(pc);
	}

	/**
	 * Logs an out-of-range index, including the -1 that getFocusedIndex returns when nothing is
	 * focused, and returns null.
	 */
	public PlotControl getPlotControl(int index) {
		PlotControl pc = null;
		try {
			pc = (PlotControl) this.plotControls.get(index);
		} catch (java.lang.IndexOutOfBoundsException e) {
			m_OSystem.writeLoggingMessage("Failed trying to retrieve plot # " + index);
			OSwingUtilities.printStackTrace(e, m_OSystem);
			pc = null;
		}
		return pc;
	}

	/**
	 * Catches any failure, such as an index of -1 or one past the end, and only logs it. The
	 * caller therefore sees no exception, even when nothing was removed.
	 */
	public void removeCollectionItem(ArrayList al, int index) {
		try {
			al.remove(index);
		} catch (Exception e) {
			m_OSystem.writeLoggingMessage("Error: No element " + index + " in collection");
		}
	}

	protected void addPlotPanel(OPanel panel) {
		this.plotPanels.add(panel);
	}

	public OPanel getPlotPanel(int index) {
		OPanel panel = null;
		try {
			panel = (OPanel) plotPanels.get(index);
		} catch (java.lang.IndexOutOfBoundsException e) {
			OSwingUtilities.printStackTrace(e, m_OSystem);
			return null;
		}
		return panel;
	}

	public int getToolCode() {
		return m_Parent.getToolCode();
	}

	/**
	 * Walks exactly three levels: panels inside aPanel, panels inside those, and check boxes
	 * directly inside the innermost panels. Check boxes at any other depth are not changed.
	 */
	public void setCheckBoxState(javax.swing.JPanel aPanel, boolean aState) {
		Component components[] = aPanel.getComponents();
		for (int i = 0; i < aPanel.getComponentCount(); i++) {
			if (components[i] instanceof javax.swing.JPanel) {
				javax.swing.JPanel panel;
				panel = (javax.swing.JPanel) components[i];
				Component panelComponents[] = panel.getComponents();
				for (int j = 0; j < panel.getComponentCount(); j++) {
					if (panelComponents[j] instanceof javax.swing.JPanel) {
						javax.swing.JPanel innerPanel = (javax.swing.JPanel) panelComponents[j];
						Component innerComponents[] = innerPanel.getComponents();
						for (int k = 0; k < innerPanel.getComponentCount(); k++) {
							if (innerComponents[k] instanceof javax.swing.JCheckBox) {
								innerComponents[k].setVisible(aState);
							}
						}
					}
				}
			}
		}

	}

	public ArrayList getPlots() {
		return this.plotControls;
	}

	protected void addDataSet(ODataSet ods) {
		this.dataSets.add(ods);
	}

	public ODataSet getDataSet(int index) {
		ODataSet ods = null;
		try {
			ods = (ODataSet) dataSets.get(index);
		} catch (java.lang.ArrayIndexOutOfBoundsException ae) {
			return null;
		}
		return ods;
	}

	public ArrayList getDataSets() {
		return this.dataSets;
	}

	protected void addDataTable(JTable table) {
		this.dataTables.add(table);
	}

	public JTable getDataTable(int index) {
		JTable table = null;
		try {
			table = (JTable) dataTables.get(index);
		} catch (java.lang.ArrayIndexOutOfBoundsException ae) {
			return null;
		}
		return table;
	}

	public ArrayList getDataTables() {
		return this.dataTables;
	}

	/**
	 * The lock on the preferences object is held only while the field is read.
	 */
	public Preferences getPreferences() {
		synchronized (m_UserPrefs) {
			return m_UserPrefs;
		}
	}

	public void setPlotContainerVisible(boolean aState) {
		// Intentionally does nothing
	}

	/**
	 * Shows every direct child of the desktop pane (the tab pane or the internal frames), then
	 * repaints once.
	 */
	public void showPlotContainer() {
		Component panes[] = this.desktopPane.getComponents();
		for (int i = 0; i < panes.length; i++) {
			panes[i].setVisible(true);
		}
		this.desktopPane.repaint();
	}

	public void hidePlotContainer() {
		Component panes[] = this.desktopPane.getComponents();
		for (int i = 0; i < panes.length; i++) {
			panes[i].setVisible(false);
		}
		this.desktopPane.repaint();
	}

	/**
	 * Unlike showPlotContainer, this changes only internal frames, not the tab pane.
	 */
	public void setInternalFramesVisible(boolean aState) {
		javax.swing.JInternalFrame[] frames = this.desktopPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].setVisible(aState);
		}
	}

	/**
	 * With no plots yet, the choice is only stored and takes effect when plots arrive. Otherwise
	 * the focused index is read before rebuilding, because rebuilding changes the selection, and
	 * it is restored afterwards.
	 */
	public void setPlotConfiguration(int aConfig) {
		int activeIndex;
		if (this.getNumberOfPlots() <= 0) {
			m_OSystem.writeLoggingMessage("No plots yet... plot config set to: " + aConfig);
			this.defaultIndex = aConfig;
			return;
		}
		setPlotContainerVisible(false);
		activeIndex = getFocusedIndex();
		m_OSystem.writeLoggingMessage("Setting plot configuration to: " + aConfig);
		this.defaultIndex = aConfig;
		// Tabbed mode adds every split pane again as a tab, in list order, so tab i is again plot
		// i.
		if (this.defaultIndex == TABBED) {
			for (int i = 0; i < panes.size(); i++) {
				addPlotToWindow(this.getPlotControl(i).getPlotDescription(), (JSplitPane) (panes.get(i)), false);
			}
		} else if (this.defaultIndex == TILE_HORIZ || this.defaultIndex == TILE_VERT) {
			if (this.getNumberOfPlots() > 0) {
				// Tiled modes lay out all frames with one call where newPlot is false; the title
				// and pane arguments are not read on that path.
				this.addPlotToWindow(null, null, false);
			}
		}
		if (activeIndex != -1) {
			// setFocusedIndex counts from 1, so 1 is added to the 0-based index read above.
			this.setFocusedIndex(activeIndex + 1);
		}
		computePieChartEnabled();
		setPlotContainerVisible(true);
	}

	/**
	 * Tabbed mode gives the desktop a horizontal BoxLayout so the tab pane fills it. Tiled modes
	 * use no layout manager, because addPlotToWindow places each internal frame itself with
	 * setLocation and a packed size.
	 */
	protected void initializePlotContainers() {
		m_OSystem.writeLoggingMessage("Initializing plot containers");
		// Set the tabbed pane items visible & opaque
		this.plotTabs.setVisible(true);
		this.plotTabs.setOpaque(false);
		if (this.defaultIndex == TABBED) {
			this.desktopPane.setLayout(new BoxLayout(this.desktopPane, BoxLayout.X_AXIS));
		} else if (this.defaultIndex == TILE_HORIZ) {
			this.desktopPane.setLayout(null);
		} else if (this.defaultIndex == TILE_VERT) {
			this.desktopPane.setLayout(null);
		}
		// And now, try to add a change listener to the PLOT tab...
		this.plotTabs.addChangeListener(new PlotManagerTabChangeListener(this));
	}

	/**
	 * Runs on every change event of the tab pane, including those caused by adding and removing
	 * tabs. It acts only when the selected index differs from selectedTab. By then getFocusedIndex
	 * already returns the newly selected tab, so the grid buttons and the marked points button are
	 * synced from that plot. Pie chart state is then recomputed, and the plot's stored data set id
	 * is passed to loadPlotForIndex.
	 */
	protected void jTabbedPanePlotsStateChanged(javax.swing.event.ChangeEvent evt) {
		JTabbedPane tabbedPane = null;
		try {
			tabbedPane = (JTabbedPane) (evt.getSource());
			m_OSystem.writeLoggingMessage("m_jTabbedPanePlots state changed...");
			m_OSystem.writeLoggingMessage("# Tabs = " + tabbedPane.getTabCount());
			// With no tabs left, the event came from clearing the pane and there is no plot to
			// sync.
			if (tabbedPane.getTabCount() <= 0) {
				return;
			}
			if (this.selectedTab != tabbedPane.getSelectedIndex()) {
				if (this.getFocusedIndex() >= 0) {
					setGridStatesFromAxes(this.getPlotControl(this.getFocusedIndex()).plotViewState.view);
					getParent().setMarkPointsButton(getParent().getMarkedPointsState());
				}
				this.selectedTab = tabbedPane.getSelectedIndex();
				computePieChartEnabled();
				loadPlotForIndex(getFocusedIndex(), true);
			}
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}
	}

	/**
	 * Called when a tiled frame becomes active. It redraws the first plot whose container is that
	 * frame, announces the data set id of the focused plot, syncs the grid buttons from its axes
	 * and refreshes the undo and redo controls.
	 */
	protected void jInternalFrameActivated(InternalFrameEvent evt) {
		JInternalFrame frame = evt.getInternalFrame();
		// Refresh the plot whose container is this frame
		PlotControl pc;
		for (int i = 0; i < getNumberOfPlots(); i++) {
			pc = getPlotControl(i);
			if (pc.getPlotContainer().equals(frame)) {
				pc.REFRESH();
				break;
			}
		}
		loadPlotForIndex(getFocusedIndex(), true);

		// Update the grid button selected status based on the current view
		setGridStatesFromAxes((getPlotControl(getFocusedIndex()).plotViewState.view));
		m_Parent.refreshUndoRedoControls(false);
	}

	/**
	 * Clears only the desktop pane's children. The parallel plot lists and the tab pane's tabs
	 * stay as they are.
	 */
	protected void removeAllPlots() {
		m_OSystem.writeLoggingMessage("Removing all components from plot container");
		desktopPane.removeAll();
		desktopPane.repaint();

	}

	public void createPrintablePlot(OPanel oldPanel) {
		// Does nothing
	}

    /**
     * Places plots in the desktop pane for the current configuration. With newPlot true, only the
     * last plot (index getNumberOfPlots() - 1) is placed. With newPlot false, every plot is laid
     * out again, which is how setPlotConfiguration rearranges them. Internal frames stay hidden
     * while they are sized and are shown at the end, with the last frame selected.
     */
    protected void addPlotToWindow(String title, JSplitPane splitPlotSummary, boolean newPlot) {

        PlotControl plotControl;

        int numberOfPlots = this.getNumberOfPlots();
        if (defaultIndex == 1 || defaultIndex == 2) {
            setInternalFramesVisible(false);
        }

        JScrollPane plotScrollPane = this.m_Parent.getPlotScrollPane();
        JScrollBar vBar = plotScrollPane.getVerticalScrollBar();
        JScrollBar hBar = plotScrollPane.getHorizontalScrollBar();
        // The area to fill is the parent's scroll pane minus each scroll bar's thickness plus 5
        // pixels. Example: a 1000 by 600 scroll pane with 15 pixel bars leaves 1000 - 20 = 980 by
        // 600 - 20 = 580.
        int vBarWidth = ((int) vBar.getPreferredSize().getWidth()) + 5;
        int hBarWidth = ((int) hBar.getPreferredSize().getHeight()) + 5;
        m_OSystem.writeLoggingMessage("vBarWidth = " + vBarWidth);
        m_OSystem.writeLoggingMessage("hBarWidth = " + hBarWidth);
        int scrollPaneWidth = plotScrollPane.getWidth() - vBarWidth;
        int scrollPaneHeight = plotScrollPane.getHeight() - hBarWidth;

        // A new plot gets its details and points dividers set, for its own index only, before it
        // is placed.
        if (newPlot == true) {
            setPlotInfoState(this.getNumberOfPlots() - 1, newPlot, 5);
        }

        // row and col persist across loop iterations, so the grid layouts can walk their cells
        // left to right and then top to bottom.
        int row = 0, col = 0, plotIndex = -1;
        switch (defaultIndex) {
            case 0:
                String frameConfig = "tabbed";
                m_OSystem.writeLoggingMessage("Adding plot in " + frameConfig + " config");
                // get the plot control from the list of controls based on the index
                if (newPlot == true) {
                    // splitPlotSummary must be one of the registered panes, because its position
                    // in panes is the plot index. An unregistered pane ends the call with nothing
                    // added.
                    ArrayList plots = this.getPanes();
                    for (int i = 0; i < plots.size(); i++) {
                        if (splitPlotSummary.equals((JSplitPane) plots.get(i))) {
                            plotIndex = i;
                            break;
                        }
                    }

                    if (plotIndex == -1) {
                        m_OSystem.writeLoggingMessage("Error getting plotIndex: " + plotIndex);
                        return;
                    }

                    plotControl = this.getPlotControl(plotIndex);
                    // give the plot control the plot container
                    plotControl.setPlotContainer(this.plotTabs);
                }

                m_Parent.setReady();

                // Reset the plot containers while the tabbed pane holds no tabs yet
                if (plotTabs.getTabCount() == 0) {
                    // This is the first tab. The desktop may still hold internal frames from a
                    // tiled layout, so it is emptied, given the tabbed layout and then given the
                    // tab pane as its only child.
                    m_OSystem.writeLoggingMessage("JTabbedPane has no tabs yet.");
                    initializePlotContainers();
                    m_OSystem.writeLoggingMessage("Removing all components from plot container");
                    desktopPane.removeAll();
                    try {
                        desktopPane.add(plotTabs);
                    } catch (Exception e) {
                        m_OSystem.writeLoggingMessage("Exception thrown trying to add tabbed pane to desktop pane, not critical, moving on...");
                    }
                    plotTabs.removeAll();
                }

                try {
                    m_OSystem.writeLoggingMessage("Adding tab: " + title);

                    m_OSystem.writeLoggingMessage("Before... # Tabs = " + plotTabs.getTabCount());
                    // Tabs are appended at the end, which keeps the new tab's position equal to
                    // its index in panes.
                    plotTabs.addTab(title, m_Parent.logoIcon, splitPlotSummary);
                    m_OSystem.writeLoggingMessage("After... # Tabs = " + plotTabs.getTabCount());
                            
                } catch (ArrayIndexOutOfBoundsException e) {
                    m_OSystem.writeLoggingMessage("Exception... # Tabs = " + plotTabs.getTabCount());
                    OSwingUtilities.printStackTrace(e, m_OSystem);
                }

                break;
            case 1:
                frameConfig = "horizontal";
                m_OSystem.writeLoggingMessage("Adding plot in " + frameConfig + " config");
                // A full relayout empties the desktop first; a new plot is added beside the frames
                // already there.
                if (newPlot == false) {
                    initializePlotContainers();
                    m_OSystem.writeLoggingMessage("Removing all components from plot container");
                    desktopPane.removeAll();
                }
                m_OSystem.writeLoggingMessage("Adding " + numberOfPlots + " " + "JInternalFrames");
                JInternalFrame jif;
                for (int i = 0; i < numberOfPlots; i++) {
                    // Setting i to the last index makes the loop run once, for the new plot only,
                    // and then exit.
                    if (newPlot == true) {
                        i = numberOfPlots - 1;
                    }
                    // get the plot control from the list of controls based on the index
                    plotControl = this.getPlotControl(i);
                    // get the internal frame from the list of frames based on the index
                    jif = (JInternalFrame) frames.get(i);
                    // Hide JInternalFrame while resizing and repositioning
                    jif.setVisible(false);
                    // set the title of the internal frame
                    jif.setTitle(plotControl.getPlotDescription());
                    // give the plot control the internal frame container
                    plotControl.setPlotContainer(jif);
                    Dimension preferredSize;
                    int x, y;
                    if (newPlot == true) {
                        // Size new window to 80% of the visible area, centered
                        preferredSize = new Dimension((int) (scrollPaneWidth * .8), (int) (scrollPaneHeight * .8));
                        // Centering example: a 980 by 580 area gives a 784 by 464 frame placed at
                        // (98, 58).
                        x = (int) ((scrollPaneWidth - preferredSize.getWidth()) / 2);
                        y = (int) ((scrollPaneHeight - preferredSize.getHeight()) / 2);
                    } else {
                        // Stack the plots one below the other
                        if (numberOfPlots < 6) {
                            // Example with 3 plots in a 980 by 580 area: each frame is 980 by 193,
                            // at y = 2, 195 and 388.
                            preferredSize = new Dimension(scrollPaneWidth, scrollPaneHeight / numberOfPlots);
                            x = 2;
                            y = 2 + i * (scrollPaneHeight / numberOfPlots);
                            m_Parent.setReady();
                        } else {
                            // Grid layout for six or more plots: the number of columns is
                            // floor(sqrt(n)) and the number of rows is rounded up. Example with 7
                            // plots in 980 by 580: div = 2 and rows = 7 / 2 = 3, plus one for the
                            // remainder, gives 4. Each frame is 490 by 145, with x = 2 or 492. The
                            // tiling limit status message is sent once for each frame placed this
                            // way.
                            int div = (int) Math.sqrt(numberOfPlots);
                            // Calculate rows
                            int rows = numberOfPlots / div;
                            if ((numberOfPlots % div) > 0) {
                                rows++;
                            }
                            // Calculate column width and row height
                            int colWidth = scrollPaneWidth / div;
                            int rowHeight = scrollPaneHeight / rows;

                            // Calculate JInternalFrame size
                            preferredSize = new Dimension(colWidth, rowHeight);

                            // Calculate position, then advance to the next grid cell
                            x = 2 + col * colWidth;
                            y = 2 + row * rowHeight;
                            col++;
                            if (col >= div) {
                                col = 0;
                                row++;
                            }
                            // Notify user that they've hit their limit
                            m_Parent.updateStatusCallback(oplotBundle.getString("exceeded.horizontal.tiling.limit"));
                        }
                    }
                    jif.setPreferredSize(preferredSize);
                    jif.setLocation(x, y);
                    // The split pane moves into this frame's content pane, and Swing takes it out
                    // of any earlier parent such as the tab pane.
                    jif.getContentPane().add((JSplitPane) panes.get(i));
                    jif.setVisible(true);
                    // pack after setPreferredSize makes the frame take exactly the computed size.
                    desktopPane.add(jif);
                    jif.pack();
                }
                break;
            case 2:
                frameConfig = "vertical";
                m_OSystem.writeLoggingMessage("Adding plot in " + frameConfig + " config");
                if (newPlot == false) {
                    initializePlotContainers();
                    m_OSystem.writeLoggingMessage("Removing all components from plot container");
                    desktopPane.removeAll();
                }
                m_OSystem.writeLoggingMessage("Adding " + numberOfPlots + " JInternalFrames");
                // Vertical tiling loops over frames.size() rather than the plot count; the two are
                // equal while the lists are kept in step.
                for (int i = 0; i < frames.size(); i++) {
                    if (newPlot == true) {
                        i = numberOfPlots - 1;
                    }
                    // get the plot control from the list of controls based on the index
                    plotControl = this.getPlotControl(i);
                    // get the internal frame from the list of frames based on the index
                    jif = (JInternalFrame) frames.get(i);
                    // Hide JInternalFrame while resizing and repositioning
                    jif.setVisible(false);
                    // set the title of the internal frame
                    jif.setTitle(plotControl.getPlotDescription());
                    // give the plot control the internal frame container
                    plotControl.setPlotContainer(jif);
                    Dimension preferredSize;
                    int x, y;
                    if (newPlot == true) {
                        // Size new window to 80% of the visible area, centered
                        preferredSize = new Dimension((int) (scrollPaneWidth * .8), (int) (scrollPaneHeight * .8));
                        x = (int) ((scrollPaneWidth - preferredSize.getWidth()) / 2);
                        y = (int) ((scrollPaneHeight - preferredSize.getHeight()) / 2);
                    } else {
                        // Place the plots side by side
                        if (numberOfPlots < 6) {
                            // Example with 3 plots in a 980 by 580 area: each frame is 326 by 580,
                            // at x = 2, 328 and 654.
                            preferredSize = new Dimension(scrollPaneWidth / numberOfPlots, scrollPaneHeight);
                            x = 2 + i * (scrollPaneWidth / numberOfPlots);
                            y = 2;
                            m_Parent.setReady();
                        } else {
                            // The same grid as in horizontal tiling: floor(sqrt(n)) columns and a
                            // rounded-up number of rows.
                            int compare = (int) Math.sqrt(numberOfPlots);
                            // Calculate rows
                            int rows = numberOfPlots / compare;
                            if ((numberOfPlots % compare) > 0) {
                                rows++;
                            }
                            // Calculate column width and row height
                            int colWidth = scrollPaneWidth / compare;
                            int rowHeight = scrollPaneHeight / rows;

                            // Calculate JInternalFrame size
                            preferredSize = new Dimension(colWidth, rowHeight);

                            // Calculate position, then advance to the next grid cell
                            x = 2 + col * colWidth;
                            y = 2 + row * rowHeight;
                            col++;
                            if (col >= compare) {
                                col = 0;
                                row++;
                            }
                            // Notify user that they've hit their limit
                            m_Parent.updateStatusCallback(oplotBundle.getString("exceeded.vertical.tiling.limit"));
                        }
                    }
                    jif.setPreferredSize(preferredSize);
                    jif.setLocation(x, y);
                    jif.getContentPane().add((JSplitPane) panes.get(i));
                    jif.setVisible(true);
                    desktopPane.add(jif);
                    jif.pack();
                }
                break;
            default:
                break;
        }

        // Plot-dependent controls are enabled when the first plot arrives.
        if (newPlot && getNumberOfPlots() == 1) {
            m_Parent.setPlotsAvailable(true);
        }
        if (newPlot == false) {
            // After a full relayout, every plot's dividers are set again because the container
            // sizes have changed.
            setPlotInfoState(-1, newPlot, 5);
        }
        if (defaultIndex == 1 || defaultIndex == 2) {
            setInternalFramesVisible(true);
            // Selecting a frame is what makes getFocusedIndex report that plot in tiled mode.
            JInternalFrame[] jifArray = desktopPane.getAllFrames();
            try {
                // Select the last frame added
                jifArray[jifArray.length - 1].setSelected(true);
            } catch (PropertyVetoException e) {
                m_OSystem.writeLoggingMessage("Could not set InternalFrame selected");
                OSwingUtilities.printStackTrace(e, m_OSystem);
            }
        }
        desktopPane.repaint();
        m_OSystem.writeLoggingMessage("Done with addPlotToWindow");

    }
    
    public boolean isPieChartEnabled() {
        return pieChartEnabled;
    }
    
    public void setPieChartEnabled(boolean pieChartEnabled) {
        this.pieChartEnabled = pieChartEnabled;
    }
    
    
    /**
     * Overwrites the focused plot's entry, so seriesArrays must already have an entry at that
     * index.
     */
    protected void replaceHoboSeriesArray(HOBOViewX.HOBOSeriesX [] array) {
        // Array shares same index as plotControl
        int selIndex = getFocusedIndex();
        seriesArrays.set(selIndex, array);
    }
    
    /**
     * Appends, so the array lands at the right index only when the focused plot is the newest one,
     * as it is when addPlotControl calls setupPieChartData.
     */
    protected void addHoboSeriesArray(HOBOViewX.HOBOSeriesX [] array) {
        // Array shares same index as plotControl
        seriesArrays.add(array);
    }
    
    /**
     * Returns null for an empty list, for -1 (nothing focused) and for an index past the end.
     * setupPieChartData uses the null to choose between adding and replacing.
     */
    public HOBOViewX.HOBOSeriesX [] getHoboSeriesArray(int selIndex) {
        if ((seriesArrays == null) || (seriesArrays.size() == 0) || (selIndex == -1)) {
            return null;
        }
        if (selIndex >= seriesArrays.size()) {
            return null;
        }
        return (HOBOViewX.HOBOSeriesX[])seriesArrays.get(selIndex);
    }

    public int getNumberOfPlots() {
        return this.plotControls.size();
    }
    
    /**
     * Returns null when there are no plots or none is focused, and the focused plot otherwise.
     */
    public PlotControl getTopMostPlot() {
        if (getNumberOfPlots() == 0) {
            return null;
        }
        int topIndex = getFocusedIndex();
        if (topIndex == -1) {
            return null;
        }
        return this.getPlotControl(topIndex);
    }
    
    public HOBOViewX.HOBOSeriesX [] getTopMostHoboSeriesArray() {
        if (getNumberOfPlots() == 0) {
            return null;
        }
        int topIndex = getFocusedIndex();
        if (topIndex == -1) {
            return null;
        }
        return getHoboSeriesArray(topIndex);
    }
    
    /**
     * Flag 0 gives the focused plot's panel and flag 1 its points table; 2 to 4 and any other
     * value give null.
     */
    public Component getPlotToPrint(int pageFlag) {
        
        int selIndex = getFocusedIndex();
        
        switch (pageFlag) {
            case 0:
                return getPlotPanel(selIndex);
            case 1:
                return getDataTable(selIndex);
            case 2:
                return null;
            case 3:
                return null;
            case 4:
                return null;
            }
        return null;
    }
    
    /**
     * Tabbed mode returns the selected tab index, which is -1 with no tabs. Tiled mode returns the
     * position in frames of the first selected frame, or -1 with a log line when no frame is
     * selected. Most plot lookups use this value, so once no frame is selected they find no plot.
     */
    public int getFocusedIndex() {
        
        if (defaultIndex == 0) {
            // Tabbed case
            return plotTabs.getSelectedIndex();
        } else {
            // Other possibilities
            int selIndex = -1;
            ArrayList allFrames = getFrames();
            for (ListIterator iter = allFrames.listIterator(); iter.hasNext(); ) {
                JInternalFrame jif = (JInternalFrame)iter.next();
                if (jif.isSelected()) {
                    // After next(), previousIndex is the index of the element just returned.
                    selIndex = iter.previousIndex();
                    break;
                }
            }
            
            m_OSystem.writeLoggingMessage("Focused index: " + selIndex);
            if (selIndex == -1) {
                m_OSystem.writeLoggingMessage("No focus owner found for tiled configuration");
            }
            return selIndex;
        }
    }
    
    /**
     * Takes a 1-based plot number, where 1 is the first plot; callers pass getNumberOfPlots() to
     * focus the newest plot. In tiled mode the frame is brought to the front and selected, and a
     * veto of the selection is only logged.
     */
    protected void setFocusedIndex(int selIndex) {
        
        m_OSystem.writeLoggingMessage("Focusing on index: " + selIndex);
        if (defaultIndex == 0) {
            // Tabbed case
            try {
                plotTabs.setSelectedIndex(selIndex - 1);
            } catch (IndexOutOfBoundsException e) {
                OSwingUtilities.printStackTrace(e, m_OSystem);
            }
        } else if ((defaultIndex == 1) || (defaultIndex == 2)) {
            JInternalFrame jif = (JInternalFrame)frames.get(selIndex - 1);
            m_OSystem.writeLoggingMessage("Moving " + jif.getTitle() + " to front");
            jif.toFront();
            try {
                jif.setSelected(true);
            } catch (PropertyVetoException e) {
                OSwingUtilities.printStackTrace(e, m_OSystem);
            }
        }
        m_Parent.refreshUndoRedoControls(false);
        computePieChartEnabled();
        m_OSystem.writeLoggingMessage("-> Done setting focus to index: " + selIndex);
    }

    /**
     * Removes the plot's entry from plotControls, panes, frames and seriesArrays. dataSets,
     * dataTables, plotPanels and hiddenPlots are not changed. removeCollectionItem catches its own
     * exceptions, so this returns true unless logging itself throws.
     */
    protected boolean removeVectorElements(int selIndex) {
        // Removes all elements from every collection relating to a plot displayed
        // at a given index
        try {
            removeCollectionItem(plotControls, selIndex);
            removeCollectionItem(panes, selIndex);
            removeCollectionItem(frames, selIndex);
            removeCollectionItem(seriesArrays, selIndex);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    
    /**
     * Closes the focused plot. Unless skipSave is set, the user is first offered a save, and
     * cancelling stops the close. The method then removes the tab or frame and the plot's list
     * entries, shifts the index map down so later plots keep their ids, and releases caches tied
     * to the closed data set. When no plots remain, the frame's controls are updated.
     */
    public void closeTopMostPlot(boolean gc, boolean skipSave) {
        
        // If we don't have plot data saved, allow it to be saved now
        if (!skipSave) {
            boolean userCancelled;
            
            // Platform code 3 uses the save method named for Windows; every other code uses the
            // generic one.
            switch (OnsetSystem.getPlatform()) {
                case 3:
                    userCancelled = m_Parent.saveHoboFileIfNeededWindows(false);
                    break;
                case 1:
                default:
                    userCancelled = m_Parent.saveHoboFileIfNeeded(false);
            }
            if (userCancelled) {
                return;
            }
        }
        int topIndex = -1;

        if (defaultIndex == 0) {
            // Tabbed case
            topIndex = plotTabs.getSelectedIndex();
            m_OSystem.writeLoggingMessage("Top tab index = " + topIndex);
            if (topIndex >= 0) {
                m_OSystem.writeLoggingMessage("Removing tab index " + topIndex);
                plotTabs.removeTabAt(topIndex);
                // Hiding and showing the tab pane again forces it to lay itself out after the
                // removal.
                plotTabs.setVisible(false);
                plotTabs.setVisible(true);
                // after removing an item need to set the tab selected
                if (plotTabs.getTabCount() > 0) {
                    // The last remaining tab becomes selected, which fires the change listener and
                    // focuses that plot.
                    plotTabs.setSelectedIndex(plotTabs.getTabCount() - 1);
                }
            }
        } else if ((defaultIndex == 1) || (defaultIndex == 2)) {
            // Other possibilities
            topIndex = getFocusedIndex();

            m_OSystem.writeLoggingMessage("topIndex: " + topIndex);
            if (topIndex < 0) {
                // No plot found error
                m_OSystem.writeLoggingMessage("Error getting top index: " + topIndex);
                return;
            }
            // The frame is only disposed here; it stays in frames until removeVectorElements runs
            // below.
            JInternalFrame jif = (JInternalFrame) frames.get(topIndex);
            m_OSystem.writeLoggingMessage("Removing one JInternalFrame from m_DesktopPane");
            jif.dispose();
        }
        boolean allRemoved;
        allRemoved = removeVectorElements(topIndex);

        // update the selected index map
        int mapSize= selectedIndexMap.size();
        // fileId is the closed plot's data set id and selects the caches to release below. Shift
        // example: the map {0: a, 1: b, 2: c} with topIndex 0 has size 3; key 0 is removed, 1
        // moves to 0 and 2 moves to 1, leaving {0: b, 1: c}.
        String fileId = (String)selectedIndexMap.get(topIndex);
        selectedIndexMap.remove(topIndex);
        for (int i = topIndex + 1; i < mapSize; i++) {
            String stringValue = (String) selectedIndexMap.get(i);
            selectedIndexMap.remove(i);
            selectedIndexMap.put(i - 1, stringValue);
        }
        // An explicit iterator allows matched caches to be removed while the list is walked.
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            PropertyChangeListener listener = (PropertyChangeListener)iter.next();
            if (listener instanceof PerFileEhCache) {
                PerFileEhCache cache = (PerFileEhCache)listener;
                if (fileId.equals(cache.getFileId())) {
                    cache.release();
                    iter.remove();
                }
            }
        }

        // In tiled mode, focus moves to the last plot. setFocusedIndex counts from 1, so the plot
        // count names the last plot.
        if ((defaultIndex == 1) || (defaultIndex == 2)) {
            // Other possibilities
            if (getNumberOfPlots() != 0) {
                setFocusedIndex(getNumberOfPlots());
            }
        }
        if (allRemoved) {
            if (getNumberOfPlots() == 0) {
                // With all plots gone, both containers are emptied, so the next plot starts from
                // the first-tab setup in addPlotToWindow.
                m_OSystem.writeLoggingMessage("Removing all tabs from m_jTabbedPanePlots");
                plotTabs.removeAll();
                m_OSystem.writeLoggingMessage("Removing all components from m_DesktopPane");
                desktopPane.removeAll();
            }
        }

        if (getNumberOfPlots() == 0) {
            m_Parent.setPlotsAvailable(false);
            m_Parent.refreshUndoRedoControls(true);
        }
        if (gc == true) {
            m_OSystem.writeLoggingMessage("Performing GC");
            // Run the garbage collection later on the event thread
            SwingUtilities.invokeLater(new GcRunner(this));
        }
        computePieChartEnabled();
    }

    /**
     * Sets the dividers of a plot's points split (the outer pane) and of its details split (the
     * outer pane's bottom component) from the plot's show flags. selIndex -1 handles every plot;
     * any other value handles only that plot. ssFlag 1 skips the details part and 2 skips the
     * points part. Any other value, such as the 5 used by addPlotToWindow, does both.
     */
    public void setPlotInfoState(int selIndex, boolean newPlot, int ssFlag) {

        JSplitPane splitPlotSummary;
        PlotControl plotControl;
        JSplitPane lastPane;
        int size = getNumberOfPlots();
        int height;
        int width;
        int div;

        m_OSystem.writeLoggingMessage("Found " + size + " plots");
        for (int i = 0; i < size; i++) {

            if (selIndex != -1) {
                // Forcing i to selIndex, together with the break at the end, makes the loop body
                // run once for the chosen plot.
                i = selIndex;
            }

            // get the plot control from the list of controls based on the index
            plotControl = this.getPlotControl(i);

            splitPlotSummary = this.getSplitPane(i);
            // The bottom component is the split pane that holds the details
            lastPane = (JSplitPane) splitPlotSummary.getBottomComponent();
            // The newest plot of a fresh addition gets its own centered frame, so it skips the
            // per-plot divisions below.
            boolean lastPlot = false;
            if ((newPlot == true) && (i == (size - 1))) {
                lastPlot = true;
            }

            switch (ssFlag) {
                case 1:
                    break;
                default:
                    if (plotControl.getShowDetails()) {
                        m_OSystem.writeLoggingMessage("Showing Details");
                        // Details divider = parent width / div. div starts at 5, is multiplied by
                        // the plot count for vertical tiling with fewer than 6 plots, and by
                        // floor(sqrt(count)) in any tiled mode with 6 or more. Example: a width of
                        // 1200 gives 240 when tabbed; with 3 vertical tiles div = 15 and the
                        // divider sits at 80.
                        int half = (int) Math.sqrt(size);
                        div = 5;
                        if ((defaultIndex == 2) && (lastPlot == false) && (size < 6)) {
                            div *= size;
                        }
                        if ((defaultIndex != 0) && (size >= 6) && (lastPlot == false)) {
                            div *= half;
                        }
                        width = m_Parent.getWidth();
                        height = 0;
                        if (div != 0) {
                            height = width / div;
                        }
                        lastPane.setDividerLocation(height);
                        lastPane.setResizeWeight(0.2);
                    } else {
                        m_OSystem.writeLoggingMessage("Hiding Details");
                        lastPane.setDividerLocation(0.0);
                        lastPane.setResizeWeight(0.0);
                    }
            }

            switch (ssFlag) {
                case 2:
                    break;
                default:
                    if (plotControl.getShowPoints()) {
                        m_OSystem.writeLoggingMessage("Showing Points");
                        // Points divider = parent height / div. div starts at 6, is multiplied by
                        // the count for horizontal tiling with fewer than 6 plots, and by
                        // floor(sqrt(count)) for 6 or more tiled plots. Example: a height of 900
                        // gives 150 when tabbed; with 3 horizontal tiles div = 18 and the divider
                        // sits at 50.
                        int half = (int) Math.sqrt(size);
                        div = 6;
                        if ((defaultIndex == 1) && (lastPlot == false) && (size < 6)) {
                            div *= size;
                        }
                        if ((defaultIndex != 0) && (size >= 6) && (lastPlot == false)) {
                            div *= half;
                        }
                        height = m_Parent.getHeight();
                        width = 0;
                        if (div != 0) {
                            width = height / div;
                        }
                        splitPlotSummary.setDividerLocation(width);
                        splitPlotSummary.setResizeWeight(0.2);
                    } else {
                        m_OSystem.writeLoggingMessage("Hiding Points");
                        splitPlotSummary.setDividerLocation(0.);
                        splitPlotSummary.setResizeWeight(0.0);
                    }
            }
            splitPlotSummary.repaint();
            lastPane.repaint();
            
            if (selIndex != -1) {
                // Value known/selected, no more processing required
                break;
            }
        }
    }

    /**
     * Builds a default project file name from the plot's title and asks the user for a path until
     * replacing any existing file there is approved. It then writes the view, remembers the
     * directory, adds the file to the recent list and marks the plot clean. Cancelling the dialog
     * returns without writing anything.
     */
    public void savePlotToXML(PlotControl pc) {
        
        String fileSeparator = System.getProperty("file.separator");
        
        String fileName, dirName, trimmed, filePath, saveDir;
        Preferences prefs = m_Parent.getPreferences();
        boolean okToReplace;

        int index;
        File projFile, pfTmp;
        int i;

        String strOrigFileName = pc.getPlotDescription();
        fileName = strOrigFileName.trim();
        // Make a default file name for the plot format save file,
        // based on the descriptive title for the plot.
        if (fileName == null) {
            // use a generic name for no name
            fileName = "Plot_Data";
        }

        // need to make sure the fileName has no leading/trailing white space
        // for the replace all to work correctly
        fileName = fileName.trim();
        if (fileName.length() == 0) {
            // use a generic name for no name
            fileName = "Plot_Data";
        }

        // need to remove any spaces in the plot name
        fileName = fileName.trim();
        // Example: the title "My Plot" becomes "My_Plot", which becomes "My_Plot.hproj" below.
        fileName = fileName.replaceAll(" ", "_");
        for (i = 0; i < MilebexFrame.FILE_EXTS.length; i++) {
            // Strip the data file extensions, in lower and upper case
            fileName = fileName.replaceAll("." + MilebexFrame.FILE_EXTS[i], "");
            fileName = fileName.replaceAll("." + 
                    MilebexFrame.FILE_EXTS[i].toUpperCase(), "");
        }
        
        // Make sure we don't save with a wildcard character
        if (fileName.indexOf("*") >= 0) {
            fileName = fileName.replace('*', ' ');
            fileName = fileName.trim();
        }
        
        // append the project extension
        if (fileName.indexOf(".hproj") == -1) {
            fileName = fileName + ".hproj";
        }

        // Make a default output path for the plot format save file,
        // based on the last project directory.
        dirName = prefs.get("proj_directory",
                PreferencesDialog.strPROJ_DIRECTORY);
        
        // check if a file with the same name already exists. if so, increment number
        projFile = new File(dirName + fileName);

        // dirName is joined to the name without a separator; the directory this method stores
        // always ends with one. If the default name is taken, numbered names are tried,
        // My_Plot_0.hproj, My_Plot_1.hproj and so on, until one is free.
        if (projFile.exists()) {
            // name the file with unique iterator to avoid filename mayhem
            index = 0;
            trimmed = fileName.replaceAll(".hproj", "");

            do {
                fileName = trimmed + "_" + Integer.toString(index++) + ".hproj";
            } while (new File(dirName + fileName).exists());
        }
        
        okToReplace = false;
        pfTmp = null;
        
        // Loops until replaceExistingFile approves the chosen path. A null path from the dialog
        // means the user cancelled or closed it.
        do {
            filePath = OSwingUtilities.saveFile(m_Parent, dirName, fileName, "hproj", false, false);
            
            // Return if user clicked "Cancel" button
            if (filePath == null) {
                // The dialog has been destroyed by the user clicking cancel or close
                return;
            }
            // saveDir is the chosen directory without its trailing separator; one is added back
            // before it is stored.
            saveDir = filePath.substring(0, filePath.lastIndexOf(fileSeparator));
            // okToReplace is passed to replaceExistingFile. It is set on platform 3, and also
            // whenever the extension had to be appended to the chosen path.
            if (OnsetSystem.getPlatform() == 3) {
                // Windows: confirm replacement here
                okToReplace = true;
            }
            try {
                if (filePath.indexOf(".hproj") == -1) {
                    okToReplace = true;
                    filePath = filePath + ".hproj";
                }
                pfTmp = new File(filePath);
            } catch (NullPointerException e) {
                OSwingUtilities.printStackTrace(e, m_OSystem);
            }
            
            // Check for an existing file and issue a warning
            if (OSwingUtilities.replaceExistingFile(pfTmp, okToReplace)) {
                break;
            }
        } while(true);
        
        m_Parent.getOnsetSystem().writeLoggingMessage("Saving plot format info to: " + filePath);


        // if the file can be written
        if (savePlotToXML(pc, filePath)) {
            // This is for saving the last path used for saving projects
            if (saveDir.substring(saveDir.length() - 1, saveDir.length()).equals(
                    fileSeparator) == false) {
                // append the file separator to the path, to ensure we don't lose the last
                // char of a directory name
                saveDir += fileSeparator;
            }
            // The stored directory ends with a separator, so the next default path built by
            // concatenation is valid.
            prefs.put("proj_directory", saveDir);
            m_Parent.addRecentFile(filePath);

            // The current state is saved, so the plot is no longer dirty
            pc.setDirtyPlot(false);

        }

    }

    /*
     * ============================= Load/Save Interface ============================
     */

    /**
     * Save the top visible plot to an xml format file.
     */
    public void saveTopPlotToXML() {
        // Nothing is saved when no plot is focused, because getPlotControl returns null for -1.
        PlotControl control;
        if ((control = this.getPlotControl(getFocusedIndex())) == null) {
            return;
        }
        savePlotToXML(control);
    }

    /**
     * Save the given plot to an xml format file.
     * 
     * @param pc
     *            a reference to the PlotControl representing the plot to save.
     * @param fileName
     *            the name of the file to write.
     */
    protected boolean savePlotToXML(PlotControl pc, String fileName) {
        // XMLEncoder passes its own write errors to its exception listener instead of throwing
        // them, so true means only that the file could be opened. Only a file that cannot be
        // opened is reported to the user and gives false.
        HOBOViewX plotView = pc.createHOBOViewX();
        FileOutputStream ostream;
        try {
            ostream = new FileOutputStream(new File(fileName));
            m_Parent.getOnsetSystem().writeLoggingMessage("Saved plot format info to: " + fileName);
            XMLEncoder encoder;
            encoder = new XMLEncoder(ostream);
            encoder.writeObject(plotView);
            encoder.close();
        } catch (FileNotFoundException fnfe) {
            OSwingUtilities.printStackTrace(fnfe, m_OSystem);
            m_OSystem.writeLoggingMessage("Failed to write " + fileName);
            JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE), OPlotManager.oplotBundle.getString("write.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Restore a plot layout from a saved xml file.
     * 
     * @param fileName
     *            the name of the xml file.
     */
    public ProjectPlotControlBuilder restoreTopPlotFromXML(String fileName) {
        // No plot control is passed. A NullPointerException from the restore is logged and the
        // result is null.
        ProjectPlotControlBuilder control = null;
        try {
            control = restorePlotFromXML(null, fileName);
        } catch (java.lang.NullPointerException e) {
            OSwingUtilities.printStackTrace(e, m_OSystem);
        }
        return control;
    }

    /**
     * Restore a plot layout from an xml file.
     * 
     * @param pc
     *            a reference to the PlotControl representing the plot to restore.
     * @param fileName
     *            the name of the xml file.
     */
    protected ProjectPlotControlBuilder restorePlotFromXML(PlotControl pc, String fileName) {
        // Returns a builder for the saved plot, or null after showing a message. The message cases
        // are a missing file, a file that does not decode, a first series without a sample count,
        // and a save format newer than this build. Older formats load after a warning.
        File inFile = null;
        FileInputStream istream;
        XMLDecoder decoder;
        try {
            inFile = new File(fileName);
            istream = new FileInputStream(inFile);
            HOBOViewX plotView = null;
            Object decoded;
            try {
                decoder = SavedXMLFiles.decoder(istream);
                // Backwards compatibility magic happens here - older hob files
                // will have a serialized hoboview object, newer ones will have a
                // serialized hoboviewx object.
                if ((decoded = decoder.readObject()) instanceof HOBOView) {
                    HOBOView pv = (HOBOView) decoded;
                    plotView = convertToHOBOViewX(pv);
                } else {
                    plotView = (HOBOViewX) decoded;
                }
                decoder.close();
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(UIMessageLibrary.HVIEW_FORMAT_ERROR), oplotBundle.getString("file.format.error"),
                        JOptionPane.ERROR_MESSAGE);
                OSwingUtilities.printStackTrace(e, m_OSystem);
                return null;
            }
            // Each series is tied to the view's id. Format version 8 and later sets the
            // derived-and-real flag to true; older versions set it to false.
            for (HOBOViewX.HOBOSeriesX s : plotView.getSeries()) {
                s.getSeries().dataSetId = plotView.id;
                // would this be necessary if we didn't save this info??
                // maybe we can test if we need to set this or not.
                if (plotView.getVersion() >= 8) {
                    s.setUseDerivedAndReal(Boolean.TRUE);
                } else {
                    s.setUseDerivedAndReal(Boolean.FALSE);
                }
            }

            // A first series without a sample count gets the same format error as a file that does
            // not decode.
            if (plotView.getSeries().length > 0 && plotView.getSeries()[0].getSamplesN() == null) {
                JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(UIMessageLibrary.HVIEW_FORMAT_ERROR), oplotBundle.getString("file.format.error"),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }

            // If the version mismatches, warn that the user may miss certain
            // features. Otherwise, if it's too new, show the warning and return.
            if (plotView.getVersion() < Milebex.SAVE_FORMAT_VERSION) {
                String msg = UIMessageLibrary.getMessage(UIMessageLibrary.SAVE_FORMAT_VERSION_WARNING);
                ODialog.showSuperMessageDialog(m_Parent, OPlotManager.oplotBundle.getString("file.format.warning"), msg,
                        501, JOptionPane.WARNING_MESSAGE);
            }
            if (plotView.getVersion() > Milebex.SAVE_FORMAT_VERSION) {
                String msg = UIMessageLibrary.getMessage(UIMessageLibrary.SAVE_FORMAT_VERSION_HIGH_WARNING);

                ODialog.showSuperMessageDialog(m_Parent, OPlotManager.oplotBundle.getString("file.format.warning"), msg,
                        501, JOptionPane.WARNING_MESSAGE);
                return null;
            }
            ProjectPlotControlBuilder builder;
            // applyHOBOView builds the builder from the view and the file's name.
            if ((builder = applyHOBOView(pc, plotView, inFile)) != null) {
                return builder;
            }
            JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(UIMessageLibrary.HVIEW_FORMAT_ERROR), oplotBundle.getString("file.format.error"),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        } catch (java.io.FileNotFoundException fnfe) {
            String errorMessage = MessageFormat.format(oplotBundle.getString("could.not.open.0.file.not.exist"), fileName);
            JOptionPane.showMessageDialog(m_Parent, errorMessage, oplotBundle.getString("open.file.error"), JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /*
     * Method to convert from a serialized HOBOView to a
     * HOBOViewX
     */
    public HOBOViewX convertToHOBOViewX(HOBOView top) {
        // Wraps each old series and each old axis in the current types. An axis counts as a time
        // axis when any series names its index as its X axis, and only those axes become absolute
        // time axes, with second values scaled to milliseconds.
        m_Parent.m_OSystem.writeLoggingMessage("In convertToHOBOViewX");
        HOBOViewX ret = new HOBOViewX(top);
        HOBOView$HOBOSeries[] series = top.getSeries();
        HOBOViewX.HOBOSeriesX tempS[] = new HOBOViewX.HOBOSeriesX[series.length];
        for (int i = 0; i < series.length; i++) {
            tempS[i] = new HOBOViewX.HOBOSeriesX(series[i]);
        }
        ret.setSeries(tempS);
        HOBOView.HOBOAxis[] axes = top.getAxes();
        LGAxis[] tempA = new LGAxis[axes.length];
        for (int i = 0; i < axes.length; i++) {
            boolean isXA = false;
            for (int j = 0; j < tempS.length; j++) {
                if (tempS[j].getXAxis() == i) {
                    isXA = true;
                    break;
                }
            }
            tempA[i] = convertAxis(axes[i], isXA);
        }
        ret.setAxes(tempA);
        m_Parent.m_OSystem.writeLoggingMessage("Exiting convertToHOBOViewX");
        return ret;
    }

    /*
     * Method to convert from a HOBOView HOBOAxis to an LGAxis.
     */
    public LGAxis convertAxis(HOBOView.HOBOAxis ha, boolean isXAxis) {
        // Ticks: whichever of the integer and the floating tick field is nonzero is used. When
        // both are zero, or both are nonzero, the tick stays at the 0 set above. Example: a time
        // axis with integer major tick 60 and floating major tick 0 gets a major tick of 60000 ms.
        LGAxis ret = null;
        if (isXAxis) {
            ret = new LGAbsTimeAxis();
        } else {
            ret = new LGValueAxis();
        }
        ret.setLocation(ha.getLocn());
        ret.setName(ha.getLabel());
        if (isXAxis) {
            ret.SetRealBounds(ha.getBndsMin() * 1000.0, ha.getBndsMax() * 1000.0);
        } else {
            ret.SetRealBounds(ha.getBndsMin(), ha.getBndsMax());
        }
        ret.setCustomTicks(ha.getTckType());
        ret.setMajorTick(0);
        ret.setMinorTick(0);

        long major = ha.getTckMjr();
        long minor = ha.getTckMnr();
        double doubleMajor = ha.getDblTckMjr();
        double doubleMinor = ha.getDblTckMnr();

        // time axes are converted from seconds to milliseconds
        if (isXAxis) {
            major *= 1000L;
            minor *= 1000L;
            doubleMajor *= 1e3;
            doubleMinor *= 1e3;
        }
        if (major == 0 && doubleMajor != 0) {
            double mj = doubleMajor;
            ret.setMajorTick(mj);
        } else if (major != 0 && doubleMajor == 0) {
            double mj = (double) major;
            ret.setMajorTick(mj);
        }

        if (minor == 0 && doubleMinor != 0) {
            double mn = doubleMinor;
            ret.setMinorTick(mn);
        } else if (minor != 0 && doubleMinor == 0) {
            double mn = (double) minor;
            ret.setMinorTick(mn);
        }

        ret.setPaneColor(ha.getColor());
        ret.setGrid(ha.getGrid());
        ret.setHidden(ha.getHide());
        ret.setCrosshair(ha.getXHairTag());
        ret.setLocked(ha.getLock());
        return ret;
    }

    public ProjectPlotControlBuilder applyHOBOView(PlotControl pc, HOBOViewX pv) {
        return applyHOBOView(pc, pv, null);
    }

    /**
     * Given a HOBOViewX, create a builder for the plot described therein.
     * 
     * @param pc
     *            a reference to the PlotControl based on the plot that will receive
     *            this plot data.
     * @param pv
     *            a reference to the HOBOViewX object
     * @param inFile
     *            the file the view was read from, or null
     */
    public ProjectPlotControlBuilder applyHOBOView(PlotControl pc, HOBOViewX pv, File inFile) {

        String inputFileName = null;
        if (inFile != null) {
            inputFileName = inFile.getName();
        }

        // The builder is made from the view and the file's name, which is null when no file is
        // given.
        return new ProjectPlotControlBuilder(pv, inputFileName, null, 0, false);

    }

    // refresh the details tree with the provided series.
    public void refreshDetailsTree(ArrayList series) {
        refreshDetailsTree(series, getFocusedIndex());
    }

    /**
     * The first series' time zone is used for the whole tree. An empty list changes nothing.
     */
    public void refreshDetailsTree(ArrayList series, int index) {
        OTree tree = getDetailsPaneTree(index);
        LGSeries one;
        ChannelDetailsNodeBuilder cdnb;
        if (series.size() > 0) {
            one = (LGSeries) series.get(0);
            cdnb = new ChannelDetailsNodeBuilder(this, one.getTimeZoneID());
            cdnb.refreshDetailsTree(tree, series);
        }
    }

    // update the details tree for the provided series.
    public void updateDetailsTree(ArrayList series, int s, LGSeries one) {
        OTree tree = getDetailsPaneTree(s);
        LGSeries templgs;
        ChannelDetailsNodeBuilder cdnb;
        if (series.size() > 0) {
            templgs = (LGSeries) series.get(0);
            cdnb = new ChannelDetailsNodeBuilder(this, templgs.getTimeZoneID());
            cdnb.updateDetailsTree(tree, series, one);
        }
    }

    public JTree regenerateDetailsNodes(ArrayList arrSeriesList) {
        return regenerateDetailsNodes(arrSeriesList, getFocusedIndex());
    }

    /**
     * Rebuilds the details panel of plot pos and swaps it into the plot's split panes. The divider
     * position and the old renderer, with its list of hidden rows, are kept. Returns the new tree.
     */
    public JTree regenerateDetailsNodes(ArrayList arrSeriesList, int pos) {
        PlotControl pc = getPlotControl(pos);
        ArrayList detailsSeries = new ArrayList();

        int colids[] = pc.getColumnIds();

        // A list as long as the column ids is treated as the full series list and reordered by
        // column id. Example: column ids [2, 0, 1] with three series give the details order
        // list[2], list[0], list[1]. Ids past the end of the list and null entries are skipped
        // with a warning.
        if (arrSeriesList.size() == Array.getLength(colids)) {
            // arrSeriesList is probably a list of most of the series from the
            // samples panel sampleCtrl
            // i.e. all channels (for calc channel & limit calcs)
            logger.debug("Regenerating details nodes");
            for (int i = 0; i < Array.getLength(colids); i++) {
                if (colids[i] < arrSeriesList.size()) {
                    LGSeries one = (LGSeries) arrSeriesList.get(colids[i]);
                    if (one != null) { // may not be an error (ie event or
                                       // unplottable series)
                        detailsSeries.add(one);
                    } else {
                        logger.warn("ColIds[" + i + "] = " + colids[i] + " is null");
                    }
                } else {
                    logger.warn("ColIds[" + i + "] = " + colids[i] + " too large for series list");
                }
            }
        } else {
            // arrSeriesList is a list of selections from the series tree in
            // samples panel
            // ie selected series (manual channel/limit calc)
            for (int i = 0; i < arrSeriesList.size(); i++) {
                LGSeries temp = (LGSeries) arrSeriesList.get(i);
                detailsSeries.add(temp);
            }
        }

        JSplitPane jSplitPaneHorizontal = getSplitPane(pos);
        JSplitPane jSplitPaneVertical = (JSplitPane) jSplitPaneHorizontal.getBottomComponent();
        //Keep the custom renderer so that it doesn't get scrapped and disappear
        //when we reconstruct our split pane.
        DetailsRenderer cr = null;
        if (this.getDetailsPaneTree(pos) != null && this.getDetailsPaneTree(pos).getCellRenderer() != null) {
            cr = (DetailsRenderer) this.getDetailsPaneTree(pos).getCellRenderer();
        }
        JPanel jpDetails;
        jpDetails = createDetailsPanel(detailsSeries);
        JScrollPane jSDetailsPanelScrollPane = new JScrollPane(jpDetails);
        jSDetailsPanelScrollPane.setMinimumSize(new Dimension(0, 0));
        int dividerLocation;
        // @todo what if user has closed details tree but opens stats tree?
        // (stats pane won't change)
        if (isShowingStatsPane(pos)) {
            JSplitPane topSplitPane;
            topSplitPane = (JSplitPane) jSplitPaneVertical.getLeftComponent();
            dividerLocation = topSplitPane.getDividerLocation();
            topSplitPane.setTopComponent(jSDetailsPanelScrollPane);
            topSplitPane.setDividerLocation(dividerLocation);
            topSplitPane.repaint();
        } else {
            dividerLocation = jSplitPaneVertical.getDividerLocation();
            jSplitPaneVertical.setLeftComponent(jSDetailsPanelScrollPane);
            jSplitPaneVertical.setDividerLocation(dividerLocation);
            jSplitPaneVertical.repaint();
        }
        JTree retVal = null;
        try {
            // Child 2 of the new panel is the tree, as TREE_INDEX records.
            retVal = (JTree) jpDetails.getComponent(OPlotManager.TREE_INDEX);
        } catch (ClassCastException cce) {
            OSwingUtilities.printStackTrace(cce, m_Parent.m_OSystem);
        }

        // The reused renderer still holds the hidden rows, so hidden series stay grayed in the new
        // tree.
        if (cr != null) {
            retVal.setCellRenderer(cr);
        }

        return retVal;
    }

    public OTree getDetailsPaneTree() {
        return this.getDetailsPaneTree(getFocusedIndex());
    }

    /**
     * Walks a fixed nesting: the outer split, its right (bottom) split, and, with stats shown, one
     * more split whose left part holds the details. It then goes through the scroll pane, the
     * viewport and the panel to the panel's child 2. Any change to how these panes are built must
     * keep this path.
     */
    public OTree getDetailsPaneTree(int i) {
        if (isShowingStatsPane(i)) { // follows a hard-coded component path
            ArrayList pns = this.getPanes();
            JSplitPane b = (JSplitPane) pns.get(i);
            JSplitPane c = (JSplitPane) b.getRightComponent();
            JSplitPane d = (JSplitPane) c.getLeftComponent();
            JScrollPane e = (JScrollPane) d.getLeftComponent();
            JViewport f = (JViewport) e.getComponent(0);
            JPanel g = (JPanel) f.getComponent(0);
            return (OTree) g.getComponent(2);
        } else {
            ArrayList s = this.getPanes();
            JSplitPane b = (JSplitPane) s.get(i);
            JSplitPane c = (JSplitPane) b.getRightComponent();
            JScrollPane e = (JScrollPane) c.getLeftComponent();
            JViewport f = (JViewport) e.getComponent(0);
            JPanel g = (JPanel) f.getComponent(0);
            return (OTree) g.getComponent(2);
        }
    }

    /*
     * ===========================================================
     * Hidden series indices, kept by the details tree's DetailsRenderer.
     */
    public void addHiddenSeries(OTree detailsTree, Integer hiddenIndex) {
        // Hidden state lives in the tree's renderer, keyed by the 1-based top-level row.
        OPlotManager.DetailsRenderer dr = (DetailsRenderer) detailsTree.getCellRenderer();
        dr.addHiddenIndex(hiddenIndex);
    }

    public void removeHiddenSeries(OTree detailsTree, Integer hiddenIndex) {
        OPlotManager.DetailsRenderer dr = (DetailsRenderer) detailsTree.getCellRenderer();
        dr.removeHiddenIndex(hiddenIndex);
    }

    /**
     * Keeps hidden rows pointing at the same series after a series row is removed or inserted at
     * index. REMOVE example: hidden [2, 5] with index 3 gives [2, 4]; a hidden entry equal to the
     * removed index is dropped first. ADD example: hidden [2, 5] with index 3 gives [2, 6];
     * entries equal to index stay as they are.
     */
    public void realignHiddenSeriesIndices(OTree detailsTree, Integer index, DetailsRendererActions toDo) {
        OPlotManager.DetailsRenderer dr = (DetailsRenderer) detailsTree.getCellRenderer();
        DetailsRendererActions action = toDo;
        Integer i = index;
        DetailsRenderer dr_i = dr;
        if (action == DetailsRendererActions.REMOVE) {
            if (dr_i.hiddenIndices.contains(i)) {
                dr_i.removeHiddenIndex(i);
            }
            for (int j = 0; j < dr_i.hiddenIndices.size(); j++) {
                if (i.compareTo((Integer) dr_i.hiddenIndices.get(j)) < 0) {
                    dr_i.hiddenIndices.set(j, new Integer(((Integer) (dr_i.hiddenIndices.get(j))).intValue() - 1));
                }
            }
            return;
        }
        if (action == DetailsRendererActions.ADD) {
            for (int j = 0; j < dr_i.hiddenIndices.size(); j++) {
                if (i.compareTo((Integer) dr_i.hiddenIndices.get(j)) < 0) {
                    dr_i.hiddenIndices.set(j, new Integer(((Integer) dr_i.hiddenIndices.get(j)).intValue() + 1));
                }
            }
            return;
        }
    }

    // Shows the stats pane of the given plot for its first time axis that has
    // stats turned on.
    public void regenerateStatsPane(PlotControl theTopPlot) {
        // The plot's position in the plot list is its pane index; a plot not in the list leaves
        // the index equal to the list size. Only the first time axis with its stats flag set is
        // shown.
        int paneIndex = 0;
        ListIterator li = getPlots().listIterator();
        while (li.hasNext()) {
            if (li.next().equals(theTopPlot)) {
                break;
            } else {
                paneIndex++;
            }
        }
        li = theTopPlot.plotViewState.view.getPanes().listIterator();
        while (li.hasNext()) {
            LGPane p = (LGPane) li.next();
            if (p instanceof LGAbsTimeAxis) {
                LGAbsTimeAxis a = (LGAbsTimeAxis) p;
                if (a.getStatsFlag() == true) {
                    showStatsPane(a, paneIndex);
                    break;
                }
            }
        }
    }

    /**
     * Shows the stats pane for the given time axis in the focused plot.
     */
    public void showStatsPane(LGAbsTimeAxis axis) {
        showStatsPane(axis, getFocusedIndex());
    }

    /**
     * Does nothing in the lite version. If the pane is already shown, its tree is rebuilt for the
     * axis's stats range, and rows that were expanded are expanded again by matching node text.
     * Otherwise the details are wrapped in a new vertical split with the stats below, and the
     * divider is animated up from the bottom.
     */
    public void showStatsPane(LGAbsTimeAxis axis, int plotNo) {
        if (HOBOware.isLiteVersion() == true) {
            return;
        }
        double fp_min = axis.getMinStats();
        double fp_max = axis.getMaxStats();
        JSplitPane jSplitPaneShowing = getSplitPane(plotNo);
        JSplitPane statsHolder = (JSplitPane) jSplitPaneShowing.getBottomComponent();
        Component returnMyDetailsToMeSir = statsHolder.getLeftComponent();
        if (isShowingStatsPane(plotNo)) {
            // Remember which nodes are expanded, then re-expand them in the
            // rebuilt tree when we're done.
            JPanel temp = (JPanel) ((JScrollPane) ((JSplitPane) returnMyDetailsToMeSir).getBottomComponent()).getViewport().getView();
            OTree statsTree = null;
            int index = 0;
            while (index < temp.getComponents().length) {
                if (temp.getComponent(index) instanceof OTree) {
                    statsTree = (OTree) temp.getComponent(index);
                    break;
                }
                index++;
            }
            // Expanded paths are taken under the row at the tree's top left corner, before the old
            // tree is discarded.
            Enumeration statsEnumen = statsTree.getExpandedDescendants(statsTree.getPathForLocation(0, 0));
            JScrollPane newStatsScroller = new JScrollPane(createStatsNodes(axis, fp_min, fp_max, plotNo));
            int divLoc = ((JSplitPane) returnMyDetailsToMeSir).getDividerLocation();
            ((JSplitPane) returnMyDetailsToMeSir).setBottomComponent(newStatsScroller);
            ((JSplitPane) returnMyDetailsToMeSir).setDividerLocation(divLoc);
            temp = (JPanel) newStatsScroller.getViewport().getView();
            for (int i = 0; i < temp.getComponents().length; i++) {
                if (temp.getComponent(i) instanceof OTree) {
                    statsTree = (OTree) temp.getComponent(i);
                    break;
                }
            }
            // Paths are matched by node text, because the new tree's nodes are new objects. Only
            // the first node in preorder with equal text is expanded, so a title repeated under
            // several series expands only the first one.
            while (statsEnumen.hasMoreElements()) {
                TreePath victim = (TreePath) statsEnumen.nextElement();
                Object[] fElements = victim.getPath();
                if (fElements.length > 0) {
                    DefaultMutableTreeNode expNode = (DefaultMutableTreeNode) fElements[fElements.length - 1];
                    TreeModel dtm = statsTree.getModel();
                    DefaultMutableTreeNode md_root = (DefaultMutableTreeNode) dtm.getRoot();
                    Enumeration preorderEnumu = md_root.preorderEnumeration();
                    while (preorderEnumu.hasMoreElements()) {
                        DefaultMutableTreeNode teleNode = (DefaultMutableTreeNode) preorderEnumu.nextElement();
                        String tele_uu = expNode.toString();
                        String temp_uu = teleNode.toString();
                        if (tele_uu.equals(temp_uu)) {
                            TreePath telePath = new TreePath(teleNode.getPath());
                            statsTree.expandPath(telePath);
                            break;
                        }
                    }
                }
            }
            return;
        } else {
            JSplitPane topSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
            JScrollPane bottomStatsSplit = new JScrollPane(createStatsNodes(axis, fp_min, fp_max, plotNo));
            bottomStatsSplit.setVisible(true);
            bottomStatsSplit.setVisible(true);
            int currLoc = statsHolder.getDividerLocation();
            // Target position of the details/stats divider. Example: a holder 600 high, a right
            // inset of 0, a 5 pixel divider and a current holder divider of 200 give 600 - 0 - 5 -
            // 200 = 395. The larger of the current divider and 150 is subtracted.
            int topMax = statsHolder.getSize().height - topSplitPane.getInsets().right - topSplitPane.getDividerSize()
                    - Math.max(currLoc, 150);
            topSplitPane.setBorder(null);
            topSplitPane.setTopComponent(returnMyDetailsToMeSir);
            topSplitPane.setBottomComponent(bottomStatsSplit);
            // Starting the divider at the full height keeps the stats hidden until the animation
            // moves it up.
            topSplitPane.setDividerLocation(statsHolder.getSize().height);
            statsHolder.setLeftComponent(topSplitPane);
            statsHolder.setDividerLocation(currLoc);
            // animate the divider into place when the holder is already laid out
            if (statsHolder.getSize().height != 0) {
                // A holder of zero height has not been laid out yet, so in that case the final
                // divider position is set at once instead of animating.
                refreshTimer = new Timer(1, new StatsPaneAnimator(this, topMax, topSplitPane, statsHolder, bottomStatsSplit));
                refreshTimer.start();
            } else {
                topSplitPane.setDividerLocation(topMax);
            }
            return;
        }
    }

    /**
     * Fits the stats button row to the holder's divider location minus a visible scroll bar and 4
     * pixels. Example: a divider at 300 with a 15 pixel bar gives 281. The button row is child 0
     * of the panel that createStatsNodes returns.
     */
    protected void resizeStatsButtons() {
        JSplitPane jSplitPaneShowing = getSplitPane(getFocusedIndex());
        JSplitPane statsHolder = (JSplitPane) jSplitPaneShowing.getBottomComponent();
        JSplitPane details_stats = (JSplitPane) statsHolder.getLeftComponent();
        JScrollPane statsPane = (JScrollPane) details_stats.getBottomComponent();
        JScrollBar statsScroller = statsPane.getVerticalScrollBar();
        JPanel bigDaddy = (JPanel) statsPane.getViewport().getView();
        JPanel btnPanel = (JPanel) bigDaddy.getComponent(0);
        int wBar = 0;
        if (statsScroller.isVisible()) {
            wBar = statsScroller.getSize().width;
        }
        // Set the width of the stats button panel.
        int divLoc = statsHolder.getDividerLocation();
        Dimension ohRorschach = new Dimension(divLoc - wBar - 4, btnPanel.getPreferredSize().height);
        btnPanel.setPreferredSize(ohRorschach);
        btnPanel.setSize(ohRorschach);
    }

    /**
     * Pull up full period stats properties dialog box.
     */
    public void showStatsProperties(LGAxis theTimeAx) {
        // Command type 1 is passed to the format command. Only a valid command marks the plot
        // dirty and goes onto the plot's undo stack.
        String newTitle = MessageFormat.format(commandNameBundle.getString("edit.0.properties"), commandNameBundle.getString("time.axis"));
        PaneFormatCommand pfc = new PaneFormatCommand(newTitle, theTimeAx, getTopMostPlot().plotViewState.view, this);
        pfc.setPlotControl(getTopMostPlot());
        pfc.setCommandType(1);
        pfc.execute();
        if (pfc.isValid()) {
            getTopMostPlot().setDirtyPlot(true);
            getTopMostPlot().getCommandManager().add(pfc);
        }
    }
	/**
	 * Hides the subset statistics pane.
	 */
	public void hideStatsPane()
	{
		// Animates the nested split away through StatsPaneCollapseListener, which is given the
		// current height, the details component to put back and the holder's divider location.
		// Nothing happens when stats are not shown.
		JSplitPane sp = getSplitPane(getFocusedIndex());
		JSplitPane bottomSP = (JSplitPane)sp.getBottomComponent();
		Component comp = bottomSP.getLeftComponent();

		if (isShowingStatsPane(getFocusedIndex()))
		{
			int height = comp.getSize().height;
			refreshTimer = new Timer(1, new StatsPaneCollapseListener
				(this, height, (JSplitPane)comp, bottomSP,
				 ((JSplitPane)comp).getTopComponent(),
				 bottomSP.getDividerLocation()));
			refreshTimer.start();
		}
	}

	/**
	 * Indicates whether or not the statistics pane is visible
	 * @return <code>true</code> if it is visible <code>false</code> otherwise.
	 */
	public boolean isShowingStatsPane()
	{
		return isShowingStatsPane(getFocusedIndex());
	}

	/**
	 * Returns whether or not the subset stats pane is visible
	 * @param tab a <code>tabindex</code>
	 *
	 * @return set stats pane visibility
	 */
	public boolean isShowingStatsPane(int tab)
	{
		// showStatsPane replaces the left side of the bottom split with a nested split, so a split
		// in that place means the stats are shown.
		JSplitPane rightSP =
			getSplitPane(tab);

		JSplitPane bottomSP =
			(JSplitPane)rightSP.getBottomComponent();

		return (bottomSP.getLeftComponent() instanceof JSplitPane);
	}

	/**
	 * Creates the TreeView for the subset statistics pane.
	 *
	 * @param selectedAxis   A reference to the <code>{@link Graphing.LGAbsTimeAxis}</code> user has now selected.
	 * @param minX           start of the selected range
	 * @param maxX           end of the selected range
	 * @param tab            a <code>tabindex</code>
	 *
	 * @return the {@link javax.swing.JPanel} containing the statistics for a range of selected data.
	 */
	public JPanel createStatsNodes(LGAbsTimeAxis selectedAxis, double minX,
								   double maxX, int tab)
	{
		// Builds the subset statistics panel for one time axis. A header node gives the range's
		// start, end and duration. Then comes one node per series on that axis without special
		// case 2, holding its sample count and statistics chosen by series type. A row of expand,
		// collapse, properties and close buttons sits above the tree.
		PlotControl pc = getPlotControl(tab);

		DefaultMutableTreeNode node_0, node_1, node_output;
		// All graph entities in the view
		ArrayList listEntities = pc.plotViewState.view.getPanes();

		// Series on the selected axis, marker series included
		ArrayList listPossibleSeries = new ArrayList();
		// This array holds series
		ArrayList listSeries = new ArrayList();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(oplotBundle.getString("subset.statistics"));

		// The formatter's time zone is set to the axis zone for the range times, and then changed
		// for each series in the loop.
		SimpleDateFormat sdf = OSwingUtilities.getDateFormat(2);
		Preferences p = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		int year_format = p.getInt("year_format", 0);
		int time_format = p.getInt("time_format", 0);

		HOBOViewX.HOBOSeriesX hoboSeries = null;
		double[] valData = null;
		double[] timeData = null;
		int startIndex = -1;
		int stopIndex = -1;

		// Get only series from total view
		for (int i = 0; i < listEntities.size(); i++)
		{
			// Only series whose axis 0 is this exact axis object belong to the subset.
			if (listEntities.get(i) instanceof LGSeries)
			{
				if (selectedAxis == ((LGSeries)listEntities.get(i)).GetAxis(0))
				{
					listPossibleSeries.add(listEntities.get(i));
				}
			}
		}

		// Skip marker series
		for (int i = 0; i < listPossibleSeries.size(); i++)
		{
			// Series with special case 2 are left out; createDetailsPanel treats the same flag as
			// marking an event series.
			if (!((LGSeries)listPossibleSeries.get(i)).GetSpecialCase(2))
				listSeries.add(listPossibleSeries.get(i));
		}

		LGSeries hoboS;
		boolean bIsLabelsOn;

		root.setAllowsChildren(true);

		String axisName = selectedAxis.getName();
		// An unnamed axis is labelled with the localized word for time.
		if (axisName.equals(""))
		{
			axisName = oplotBundle.getString("time");
		}
		node_output = new DefaultMutableTreeNode
			(MessageFormat.format(oplotBundle.getString("axis.0"),
					axisName));
		node_output.setAllowsChildren(true);

		Calendar startTime = ULGHelp.DoubleMillisToDateTime(minX, selectedAxis.GetTimeZoneID());
		Calendar endTime = ULGHelp.DoubleMillisToDateTime(maxX, selectedAxis.GetTimeZoneID());
		Calendar difference = Calendar.getInstance();

		difference.setTimeInMillis(endTime.getTimeInMillis() - startTime.getTimeInMillis());

		SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss.SS", Locale.getDefault());
		formatter2.setTimeZone(TimeZone.getTimeZone("GMT"));

		sdf.setTimeZone(TimeZone.getTimeZone(selectedAxis.GetTimeZoneID()));

		node_1 = new DefaultMutableTreeNode(
			MessageFormat.format(oplotBundle.getString("start.time.0"),
				ULGHelp.formatSpecial(sdf, startTime.getTime())));
		node_output.add(node_1);

		node_1 = new DefaultMutableTreeNode(
			MessageFormat.format(oplotBundle.getString("end.time.0"),
				ULGHelp.formatSpecial(sdf, endTime.getTime())));
		node_output.add(node_1);

		node_1 = new DefaultMutableTreeNode(
			MessageFormat.format(oplotBundle.getString("duration.0"),
				ULGMarker.getElapsedTimeString(maxX - minX)));
		node_output.add(node_1);

		root.add(node_output);


		node_output = null;
		for (int i = 0; i < listSeries.size(); i++)
		{
			hoboS = ((LGSeries)listSeries.get(i));
			hoboSeries = hoboS.m_HOBOseries;
			startIndex = -1;
			stopIndex = -1;

			sdf.setTimeZone(TimeZone.getTimeZone(hoboSeries.getTimeZoneID()));

			// Title choice: description, unit and label when labels are on and both exist;
			// otherwise description and unit; otherwise description and label; otherwise the
			// description alone.
			bIsLabelsOn = m_Parent.getPreferences().getBoolean("USE_LABEL_IN_NAME",
				PreferencesDialog.bUSE_LABEL_IN_NAME);

			// If label is on and there is a label
			if (bIsLabelsOn && hoboSeries.getLabel() != null &&
				hoboSeries.getLabel().length() > 0 &&
				hoboS.getUnitName().length() > 0)
				node_output = new DefaultMutableTreeNode(
					MessageFormat.format(oplotBundle.getString("series.0.1.2"),
						hoboSeries.getSDesc(), hoboS.getUnitName(),
						hoboSeries.getLabel()));
			else if (hoboS.getUnitName().length() > 0)
			{
				node_output = new DefaultMutableTreeNode(
					MessageFormat.format(oplotBundle.getString("series.0.1"),
						hoboSeries.getSDesc(), hoboS.getUnitName()));
			}
			else if (bIsLabelsOn && hoboSeries.getLabel() != null &&
				hoboSeries.getLabel().length() > 0)
			{
				node_output = new DefaultMutableTreeNode(
					MessageFormat.format(oplotBundle.getString("series.0.1.labels.only"),
						hoboSeries.getSDesc(), hoboSeries.getLabel()));
			}
			else
				node_output = new DefaultMutableTreeNode(
					MessageFormat.format(oplotBundle.getString("series.0"),
						hoboSeries.getSDesc()));

			node_output.setAllowsChildren(true);

			timeData = hoboS.GetTimeData();
			DecimalFormat df = new DecimalFormat(hoboSeries.getValPatt());

			// Range search over sorted sample times. Example: times [0, 10, 20, 30] with minX 5
			// and maxX 20 give start 1 and stop 2, an exact end match; with maxX 25 the loop stops
			// at 30 and sets stop to 2. If no sample is at or after minX, start is 0 and stop is
			// -1, an empty range. If no sample lies past maxX, stop is the last index.
			for (int k = 0; k < timeData.length; k++)
			{

				if (minX <= timeData[k] && startIndex == -1)
				{
					startIndex = k;
				}

				if (maxX == timeData[k])
				{
					stopIndex = k;
					break;
				}
				if (maxX < timeData[k])
				{
					stopIndex = k - 1;
					break;
				}
			}

			if (startIndex == -1)
			{
				startIndex = 0;
				stopIndex = -1;
			}
			else if (stopIndex < 0)
			{
				stopIndex = timeData.length - 1;
			}

			// Copies the values in range. An empty range gives a zero-length array, and the series
			// then gets only its sample count node.
			valData = new double[(stopIndex - startIndex) + 1];
			System.arraycopy(hoboS.GetValueData(), startIndex, valData, 0, valData.length);

			node_0 = new DefaultMutableTreeNode(
				MessageFormat.format(oplotBundle.getString("samples.0"), new Integer(valData.length)));

			node_output.add(node_0);

			if (valData.length > 0)
			{
				System.out.println("Series: " + hoboSeries.getSDesc() +" Type: "+ hoboSeries.getID());

				// For special case 1, accumulation = entries * (second value - first value). The
				// series' first and last samples are not counted as entries. Example: 5 values
				// starting at index 0 and ending before the last sample give 4 entries.
				if (hoboS.GetSpecialCase(1))
				{
					int listCount = valData.length;
					int entryCount = 0;
					double interval = listCount > 1 ? valData[1] - valData[0] : 0.0;
					String unitName = hoboS.GetUnitOptions()[hoboS.getCurrentUnitIndex()];

					entryCount = (startIndex == 0) ? listCount - 1 : listCount;
					entryCount = (stopIndex == (timeData.length - 1)) ? entryCount - 1 : entryCount;

					node_0 = new DefaultMutableTreeNode
						(MessageFormat.format(oplotBundle.getString("accumulation.0.1"),
							df.format(entryCount * interval), unitName));

					node_output.add(node_0);
				}
				else if (hoboSeries.getID() == 15 || hoboSeries.getID() == 17)
				{
					// For these two series types, the accumulation is the plain sum of the values
					// in range.
					double total = 0.0;
					String unitName = hoboS.GetUnitOptions()[hoboS.getCurrentUnitIndex()];

					for(int k = 0; k < valData.length;k++)
						total = total + valData[k];

					node_0 = new DefaultMutableTreeNode
						(MessageFormat.format(oplotBundle.getString("accumulation.0.1"),
							df.format(total), unitName));

					node_output.add(node_0);
				}
				else if (hoboSeries.getID() == 10)
				{
					// Prepare to do state stats
					double[] oldTimeData = timeData;
					// For state series, the range limits are added as end points so that time
					// between a limit and the nearest sample counts. The leading value is the
					// opposite of the first sample's state, and the trailing value repeats the
					// last state. Example: values [1, 0] at times [10, 20] with range 0 to 30
					// become values [0, 1, 0, 0] at times [0, 10, 20, 30].
					timeData = new double[(stopIndex - startIndex) + 1];
					System.arraycopy(oldTimeData, startIndex, timeData, 0, timeData.length);

					double[] valDataPlusEnds = new double[valData.length + 2];
					double[] timeDataPlusEnds = new double[timeData.length + 2];

					// Pad both ends with the range limits
					if (valData[0] == 0)
						valDataPlusEnds[0] = 1;
					else
						valDataPlusEnds[0] = 0;

					valDataPlusEnds[valDataPlusEnds.length - 1] = valData[valData.length - 1];
					timeDataPlusEnds[0] = minX;
					timeDataPlusEnds[timeDataPlusEnds.length - 1] = maxX;

					System.arraycopy(valData, 0, valDataPlusEnds, 1, valData.length);
					System.arraycopy(timeData, 0, timeDataPlusEnds, 1, timeData.length);
					valData = valDataPlusEnds;
					timeData = timeDataPlusEnds;

					// Result order as used below: total time on, total time off, percent on,
					// percent off, transitions to on, transitions to off. The times are passed to
					// secondsToHMS.
					double[] stats = OSwingUtilities.getOnOffStatistics(valData, timeData);

					String on;
					String off;
					Locale loc = Locale.getDefault();
					// In French locales a space is added after each state name, before the colon.
					if (loc.getLanguage().toUpperCase().contains("FR"))
					{
						// French state names get a trailing space
						on = hoboSeries.getSeries().getStateNames()[1] + " ";
						off = hoboSeries.getSeries().getStateNames()[0] + " ";
					}
					else
					{
						on = hoboSeries.getSeries().getStateNames()[1];
						off = hoboSeries.getSeries().getStateNames()[0];
					}

					String nodeText = String.format("%s %s: %s",
						oplotBundle.getString("total.time"), on,
						OSwingUtilities.secondsToHMS(stats[0], false));
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
					nodeText = String.format("%s %s: %s",
						oplotBundle.getString("total.time"), off,
						OSwingUtilities.secondsToHMS(stats[1], false));
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
					nodeText = String.format("%s %s: %.2f",
						oplotBundle.getString("percent.time"), on, stats[2]);
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
					nodeText = String.format("%s %s: %.2f",
						oplotBundle.getString("percent.time"), off, stats[3]);
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);

					nodeText = String.format("%s %s: %d",
						oplotBundle.getString("number.of.transitions.to"), on,
						(long)stats[4]);
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
					nodeText = String.format("%s %s: %d",
						oplotBundle.getString("number.of.transitions.to"), off,
						(long)stats[5]);
					node_0 = new DefaultMutableTreeNode(nodeText);
					node_output.add(node_0);
				}
				else if (hoboSeries.getID() != 10 && hoboSeries.getID() != 9 &&
					hoboSeries.getID() != 46 && hoboSeries.getID() != 47)
				{
					// Result order as used here: minimum, maximum, average, standard deviation.
					double[] stats = OSwingUtilities.getStatistics(valData);

					// Print different values for the time runtime
					if (hoboSeries.getID() == 45 && hoboSeries.getRuntimeUnits() == OChannel.ERUNTIME_UNITS.ERUNTIME_UNIT_TIME)
					{
						// Series with id 45 in time runtime units show maximum, minimum and
						// average through secondsToHMS instead of the value pattern; the average
						// call passes true.
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("max.0"),
							OSwingUtilities.secondsToHMS(stats[1], false)));
						node_output.add(node_0);
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("min.0"),
							OSwingUtilities.secondsToHMS(stats[0], false)));
						node_output.add(node_0);
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("avg.0"),
							OSwingUtilities.secondsToHMS(stats[2], true)));
						node_output.add(node_0);
					}
					else
					{
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("max.0"),
							df.format(stats[1])));
						node_output.add(node_0);
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("min.0"),
							df.format(stats[0])));
						node_output.add(node_0);
						node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("avg.0"),
							df.format(stats[2])));
						node_output.add(node_0);
					}
					node_0 = new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("std.dev.0"),
						df.format(stats[3])));
					node_output.add(node_0);
				}
			}

			root.add(node_output);
		}

		// Get images for JTree icons
		Image seriesImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Series.png"));
		// Icons are fetched from the toolkit on every call and are not cached between panels.
		Image eventImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Event.png"));
		Image detailsInfoImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details info.png"));
		Image loggerInfoImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/logger info.png"));
		Image deployInfoImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/deploy info.png"));
		Image statsInfoImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/stats info.png"));
		Image customInfoImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/details custom info.png"));
		Image channelImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/channel.png"));
		Image lockImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock-small.png"));

		OTree tree = new OTree(root);
		tree.getSelectionModel().setSelectionMode
			(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The renderer takes the icons in its own parameter order, which is not the order the images are loaded in.
		// Only the lock icon is scaled, to 13 by 13.
		tree.setCellRenderer(new DetailsRenderer(
			new ImageIcon(eventImage), new ImageIcon(seriesImage),
			new ImageIcon(loggerInfoImage), new ImageIcon(deployInfoImage),
			new ImageIcon(statsInfoImage), new ImageIcon(detailsInfoImage),
			new ImageIcon(customInfoImage), new ImageIcon(channelImage),
			new ImageIcon(lockImage.getScaledInstance(13, 13, Image.SCALE_SMOOTH))));
		tree.putClientProperty("JTree.lineStyle", "Angled");

		// don't constrain row height
		tree.setRowHeight(-1);
		JPanel holderPanel = new JPanel(new GridBagLayout());

		JButton expandButton = new JButton(oplotBundle.getString("expand.all"));
		JButton collapseButton = new JButton(oplotBundle.getString("collapse.all"));
		JButton propertiesButton = new JButton();
		JButton closeButton = new JButton();

		expandButton.setVisible(true);
		expandButton.setBackground(null);
		expandButton.setMargin(new Insets(2, 4, 2, 4));
		collapseButton.setVisible(true);
		collapseButton.setBackground(null);
		collapseButton.setMargin(new Insets(2, 4, 2, 4));

		// Resize buttons evenly
		if (expandButton.getPreferredSize().width >
			collapseButton.getPreferredSize().width)
		{
			// Both text buttons take the larger of their two preferred sizes, so they line up.
			collapseButton.setPreferredSize(expandButton.getPreferredSize());
		}
		else
			expandButton.setPreferredSize(collapseButton.getPreferredSize());

		propertiesButton.setVisible(true);
		propertiesButton.setBackground(null);
		propertiesButton.setMargin(new Insets(2, 2, 2, 2));
		propertiesButton.setToolTipText
			(oplotBundle.getString("properties.tt"));

		closeButton.setVisible(true);
		closeButton.setBackground(null);
		closeButton.setMargin(new Insets(2, 2, 2, 2));
		closeButton.setToolTipText
			(oplotBundle.getString("close.tt"));

		// Font height of the properties button sets the icon size
		int height = propertiesButton.getFontMetrics
			(propertiesButton.getFont()).getHeight();

		Image propertiesImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource
			("Milebex/Images/newschenkcons/format plot mini.png"));
		propertiesImage = propertiesImage.getScaledInstance
			(height, height, Image.SCALE_SMOOTH);
		Image closeImage = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource
			("Milebex/Images/newschenkcons/close.png"));
		closeImage = closeImage.getScaledInstance
			(height, height, Image.SCALE_SMOOTH);
		propertiesButton.setIcon(new ImageIcon(propertiesImage));
		closeButton.setIcon(new ImageIcon(closeImage));

		// Add action listeners to buttons
		expandButton.addActionListener(new ExpandAllDetailsListener(this));
		collapseButton.addActionListener(new CollapseAllDetailsListener(this));
		propertiesButton.addActionListener
			(new AxisPropertiesListener(this, selectedAxis));

		closeButton.addActionListener(new RemoveStatsListener(this));

		holderPanel.setBackground(Color.WHITE);
		holderPanel.setVisible(true);

		holderPanel.add(expandButton, createGridBagConstraints
			(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 3), 0, 0));
		holderPanel.add(collapseButton, createGridBagConstraints
			(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 0, 0, 0), 0, 0));
		holderPanel.add(propertiesButton, createGridBagConstraints
			(2, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(3, 3, 0, 3), 0, 0));
		holderPanel.add(closeButton, createGridBagConstraints
			(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(3, 0, 0, 0), 0, 0));

		// The button row is 3 pixels narrower than the focused plot's holder divider location.
		JSplitPane rightSP =
			getSplitPane(getFocusedIndex());

		JSplitPane bottomSP =
			(JSplitPane)rightSP.getBottomComponent();

		holderPanel.setPreferredSize(new Dimension(bottomSP.getDividerLocation() - 3,
			expandButton.getPreferredSize().height + 6));

		// The outer panel has the button row on top and the tree below it, and the tree takes all
		// extra space.
		JPanel holderPanel2 = new JPanel(new GridBagLayout());
		holderPanel2.setBackground(Color.WHITE);
		holderPanel2.setVisible(true);
		holderPanel2.add(holderPanel, createGridBagConstraints
			(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		holderPanel2.add(tree, createGridBagConstraints
			(0, 1, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
				1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 3, 0, 0), 0, 0));
		return holderPanel2;
	}

	/**
	 * Computes whether or not the pie chart button should be enabled.
	 */
	public void computePieChartEnabled()
	{
		// Without a series array for the focused plot, pie charts are disabled.
		HOBOViewX.HOBOSeriesX[] topMostHoboSeries = getTopMostHoboSeriesArray();
		if (topMostHoboSeries != null)
			computePieChartEnabled(topMostHoboSeries);
		else
		{
			m_Parent.helpButton.setEnabled(false);
			m_Parent.helpButton.
				setToolTipText(m_Parent.uimessageBundle.getString("pie.charts.unavailable.tip"));
		}
	} // end computePieChartEnabled() method definition

	/**
	 *  Computes whether or not the pie chart button should be enabled given the channels on the current chart.
	 *
	 * @param channelArray  the series on the current chart.
	 */
	public void computePieChartEnabled(HOBOViewX.HOBOSeriesX[] channelArray)
	{
		// Determine if we currently have a state change series.
		boolean stateChange = false;
		// A state change series is recognized by channel type 10, the type the prefilter code also
		// requires for state sources.
		for (HOBOViewX.HOBOSeriesX hosx: channelArray)
		{
			if (hosx.getSeries().getChannelTypeIdentifier() == 10)
			{
				stateChange = true;
				break;
			}
		}

		// The property must be exactly the string true; any other value counts as off.
		boolean pieChartsEnabled = "true".equals(System.getProperty("hoboware.enable.piecharts"));

		// Without a state change series, in the lite version, or when the system property
		// is not set, pie charts are disabled.
		if ((!stateChange) || HOBOware.isLiteVersion() || (!pieChartsEnabled))
		{
			pieChartEnabled = false;
			m_Parent.helpButton.setEnabled(false);
			m_Parent.helpButton.
				setToolTipText(m_Parent.uimessageBundle.getString("pie.charts.unavailable.tip"));
			return;
		}
		else
		{
			pieChartEnabled = true;
			m_Parent.helpButton.setEnabled(true);
			m_Parent.helpButton.
				setToolTipText(m_Parent.uimessageBundle.getString("pie.chart.button.tip"));
			return;
		}
	}
    Timer timer;
    private ArrayList itemList = new ArrayList<>();

    /**
     * Builds the details tree for the given series in list order, with an expand and a collapse
     * button above it. Top-level node i is series i, which is the order DetailsRenderer and the
     * selection and popup handlers rely on when they look up details series by row.
     */
    public JPanel createDetailsPanel(ArrayList list) {
        ArrayList seriesList = list;
        OPlotManager manager = this;
        DefaultMutableTreeNode node;
        (node = new DefaultMutableTreeNode(oplotBundle.getString("details"))).setAllowsChildren(true);
        logger.debug("Adding each series to details tree");
        for (LGSeries series : (ArrayList<LGSeries>) seriesList) {
            LGSeries currentSeries;
            HOBOViewX.HOBOSeriesX m_HOBOseries = (currentSeries = series).m_HOBOseries;
            boolean z = currentSeries.GetSpecialCase(2);
            logger.debug(new StringBuilder("Adding series: ").append(m_HOBOseries.getSDesc()).toString());
            ChannelDetailsNodeBuilder builder = new ChannelDetailsNodeBuilder(manager, m_HOBOseries.getTimeZoneID());
            DefaultMutableTreeNode seriesNode;
            // Event series (special case 2) get logger, deployment and stats nodes only. Channels
            // get sensor and device nodes, from network queries or from the logger, and then stats
            // and minor nodes.
            if (z) {
                // event series
                seriesNode = builder.createEventTextNode(currentSeries);
                builder.addLoggerDeviceInfoNode(currentSeries, seriesNode);
                builder.addDeploymentInfoNode(currentSeries, seriesNode);
                builder.addStatsNode(currentSeries, seriesNode);
            } else {
                seriesNode = builder.createChannelTextNode(currentSeries);
                if (m_HOBOseries.getChannelDisplayMode() == ChannelDisplayModes.NETWORK) {
                    builder.addQuerySensorInfoNode(currentSeries, seriesNode);
                    builder.addQueryDeviceInfoNode(currentSeries, seriesNode);
                } else {
                    builder.addLoggerSensorInfoNode(currentSeries, seriesNode);
                    builder.addLoggerDeviceInfoNode(currentSeries, seriesNode);
                    builder.addDeploymentInfoNode(currentSeries, seriesNode);
                    builder.addRemoteSensorNode(currentSeries, seriesNode);
                    builder.addCalibrationNode(currentSeries, seriesNode);
                }
                builder.addStatsNode(currentSeries, seriesNode);
                builder.addMinorNodes(currentSeries, seriesNode);
            }
            seriesNode.setAllowsChildren(true);
            node.add(seriesNode);
        }
        DefaultMutableTreeNode rootNode = node;
        Image seriesImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/Iconset/Series.png"));
        Image eventImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/Iconset/Event.png"));
        Image seriesHiddenImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/Iconset/SeriesHidden.png"));
        Image eventHiddenImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/Iconset/EventHidden.png"));
        Image detailsInfoImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/details info.png"));
        Image loggerInfoImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/logger info.png"));
        Image deployInfoImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/deploy info.png"));
        Image statsInfoImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/stats info.png"));
        Image customInfoImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/details custom info.png"));
        Image channelImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/channel.png"));
        Image lockImage = m_Parent.getToolkit()
                .getImage(ClassLoader.getSystemResource("Milebex/Images/newiconset/lock-small.png"));
        logger.debug("Creating JPanel for plot details");
        JPanel panel = new JPanel();
        JButton expandAllButton = new JButton(oplotBundle.getString("expand.all"));
        JButton collapseAllButton = new JButton(oplotBundle.getString("collapse.all"));
        expandAllButton.setVisible(true);
        expandAllButton.setBackground(null);
        expandAllButton.setMargin(new Insets(2, 4, 2, 4));
        collapseAllButton.setVisible(true);
        collapseAllButton.setBackground(null);
        collapseAllButton.setMargin(new Insets(2, 4, 2, 4));
        // give both buttons the width of the wider one
        if (expandAllButton.getPreferredSize().width > collapseAllButton.getPreferredSize().width) {
            collapseAllButton.setPreferredSize(expandAllButton.getPreferredSize());
        } else {
            expandAllButton.setPreferredSize(collapseAllButton.getPreferredSize());
        }
        expandAllButton.addActionListener(new DetailsExpandAllListener(this));
        collapseAllButton.addActionListener(new DetailsCollapseAllListener(this));
        panel.setVisible(true);
        panel.setBackground(Color.WHITE);
        panel.setLayout(new GridBagLayout());
        OTree tree;
        (tree = new OTree(rootNode)).getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // This renderer has the manager and the hidden icons, so it can gray hidden series and
        // tell event rows from channel rows.
        tree.setCellRenderer(new DetailsRenderer(this, new ImageIcon(eventImage), new ImageIcon(eventHiddenImage),
                new ImageIcon(seriesImage), new ImageIcon(seriesHiddenImage), new ImageIcon(loggerInfoImage), new ImageIcon(deployInfoImage),
                new ImageIcon(statsInfoImage), new ImageIcon(detailsInfoImage), new ImageIcon(customInfoImage), new ImageIcon(channelImage),
                new ImageIcon(lockImage.getScaledInstance(13, 13, Image.SCALE_SMOOTH))));
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setRowHeight(-1);
        tree.addTreeSelectionListener(new DetailsSelectionListener(this));
        tree.addMouseListener(new DetailsMouseListener(this));
        // Anchor 17 is GridBagConstraints.WEST and fill 1 is BOTH. The tree's gridwidth and
        // gridheight of 0 mean REMAINDER, so it spans the rest of the panel; it is added third, as
        // TREE_INDEX expects.
        panel.add(expandAllButton, ODialog.makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(3, 3, 0, 3), 0, 0));
        panel.add(collapseAllButton, ODialog.makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(3, 0, 0, 0), 0, 0));
        panel.add(tree, ODialog.makeGridBagConstraints(0, 1, 0, 0, 1.0, 1.0, 17, 1, new Insets(0, 3, 0, 0), 0, 0));
        return panel;
    }

    /**
     * Acts only on top-level rows. The row index selects the details series, and that series is
     * selected in the points table and in the plot only while it is plotted, so hidden series
     * cannot be selected. When modifier 4 is active the series is passed to GlobalSelect,
     * otherwise null is passed. The series is then flagged as selected and the plot is redrawn.
     */
    protected void onDetailsSelection(JTree tree, TreePath path) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        DefaultMutableTreeNode lastPathComponent;
        DefaultMutableTreeNode parent;
        // only top-level series nodes select a series
        if ((parent = (DefaultMutableTreeNode) (lastPathComponent = (DefaultMutableTreeNode) path.getLastPathComponent())
                .getParent()) != null && lastPathComponent.getParent().equals(root)) {
            PlotControl topMostPlot;
            LGView view;
            ArrayList allDetailsSeries = (view = (topMostPlot = getTopMostPlot()).plotViewState.view)
                    .GetDetailsSeriesGroup().getAllDetailsSeries();
            ArrayList allSeries = view.GetSeriesGroup().getAllSeries();
            LGSeries series = (LGSeries) allDetailsSeries.get(root.getIndex(lastPathComponent));
            topMostPlot.getColumnIds();
            if (allSeries.contains(series) && allDetailsSeries.contains(series)) {
                topMostPlot.plotViewState.doSelectionInPoints(series);
                if (topMostPlot.plotViewState.Modifier(4)) {
                    view.GlobalSelect(series, false);
                } else {
                    view.GlobalSelect(null, false);
                }
                series.SetSelectedFlag(true);
                topMostPlot.REFRESH();
            }
        }
    }

    /**
     * A right click on a top-level row opens a menu with: hide or show that series; show all
     * hidden series when more than one is hidden; and delete, for plotted series only. The row
     * number handed to the listeners is the node index + 1, the 1-based row DetailsRenderer uses
     * for hidden state.
     */
    protected void doMouseRightClicked(JTree tree, MouseEvent event) {
        if (SwingUtilities.isRightMouseButton(event)) {
            OTree tree1 = (OTree) tree;
            MouseEvent event1 = event;
            TreePath pathForLocation = tree.getPathForLocation(event.getX(), event.getY());
            if (pathForLocation == null) {
                return;
            }
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            DefaultMutableTreeNode lastPathComponent;
            DefaultMutableTreeNode parent;
            if ((parent = (DefaultMutableTreeNode) (lastPathComponent = (DefaultMutableTreeNode) pathForLocation.getLastPathComponent())
                    .getParent()) != null && lastPathComponent.getParent().equals(root)) {
                PlotControl topMostPlot;
                LGView view;
                ArrayList allDetailsSeries = (view = (topMostPlot = getTopMostPlot()).plotViewState.view)
                        .GetDetailsSeriesGroup().getAllDetailsSeries();
                // offer "show all hidden" only when more than one series is hidden
                int i = 0;
                // Hidden count = details series minus plotted series. Example: 5 details series
                // and 3 plotted give 2, so the show-all item appears.
                if (allDetailsSeries.size() - view.GetSeriesGroup().getAllSeries().size() > 1) {
                    i = 1;
                }
                LGSeries series = (LGSeries) allDetailsSeries.get(root.getIndex(lastPathComponent));
                DetailsRenderer cellRenderer = (DetailsRenderer) tree.getCellRenderer();
                Integer integer = new Integer(root.getIndex(lastPathComponent) + 1);
                JPopupMenu menu = new JPopupMenu();
                ArrayList allSeries = view.GetSeriesGroup().getAllSeries();
                JMenuItem item = null;
                JMenuItem visibilityItem;
                if (allSeries.contains(series)) {
                    (visibilityItem = new JMenuItem(commandNameBundle.getString("hide.series")))
                            .setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
                    visibilityItem.addActionListener(new DetailsHideSeriesListener(this, series, cellRenderer, integer, tree1, event1));
                } else {
                    (visibilityItem = new JMenuItem(commandNameBundle.getString("show.series")))
                            .setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
                    visibilityItem.addActionListener(new DetailsShowSeriesListener(this, series, cellRenderer, integer, tree1, event1));
                }
                menu.add(visibilityItem);
                if (i != 0) {
                    JMenuItem showAllHiddenItem;
                    (showAllHiddenItem = new JMenuItem(commandNameBundle.getString("show.all.hidden.series")))
                            .setToolTipText(commandNameBundle.getString("hold.shift.to.prevent.plot.rescaling"));
                    showAllHiddenItem.addActionListener(new DetailsShowAllHiddenListener(this, cellRenderer, tree1, event1));
                    menu.add(showAllHiddenItem);
                }
                if (allSeries.contains(series)) {
                    (item = new JMenuItem(commandNameBundle.getString("delete.series")))
                            .addActionListener(new DetailsDeleteSeriesListener(this, series));
                }
                if (item != null) {
                    menu.add(item);
                }
                menu.show(tree, event.getX(), event.getY());
            }
        }
    }

    /**
     * Plots again every details series that is not plotted, each through its own add/remove
     * command of type 5. For each valid command it clears the series' hidden mark, adds the
     * command to a new CommandManager for the parent frame and clears any tree selection. The view
     * is unioned and redrawn only when at least one command succeeded.
     */
    public void showAllHiddenSeries() {
        PlotControl topMostPlot;
        LGView view;
        ArrayList allSeries = (view = (topMostPlot = getTopMostPlot()).plotViewState.view).GetSeriesGroup()
                .getAllSeries();
        ArrayList allDetailsSeries = view.GetDetailsSeriesGroup().getAllDetailsSeries();
        JTree detailsPaneTree;
        DetailsRenderer cellRenderer = (DetailsRenderer) (detailsPaneTree = getDetailsPaneTree())
                .getCellRenderer();
        int i = 0;
        for (LGSeries series : (ArrayList<LGSeries>) allDetailsSeries) {
            if (!allSeries.contains(series)) {
                String string = commandNameBundle.getString("show.series");
                AddRemoveSeriesCommand command;
                (command = new AddRemoveSeriesCommand(string, series, topMostPlot, 5)).execute();
                if (command.isValid()) {
                    cellRenderer.markRowShown(new Integer(allDetailsSeries.indexOf(series) + 1));
                    CommandManager manager;
                    (manager = new CommandManager(m_Parent)).add(command);
                    if (!detailsPaneTree.getSelectionModel().isSelectionEmpty()) {
                        detailsPaneTree.getSelectionModel().clearSelection();
                        series.SetSelectedFlag(false);
                    }
                    i = 1;
                }
            }
        }
        if (i != 0) {
            view.UnionAll();
            topMostPlot.REFRESH();
        }
    }

    /**
     * Resets the focused view's details lists to what is plotted now. The details pane list
     * becomes a copy of the pane list, and a new details group with the same name holds every
     * plotted series. Series that were only in the details lists drop out of them.
     */
    public void forceSeriesLists() {
        LGView view = getTopMostPlot().plotViewState.view;
        ArrayList list = new ArrayList<>();
        for (LGPane pane : (ArrayList<LGPane>) view.getPanes()) {
            list.add(pane);
        }
        view.SetDetailsPaneList(list);
        SeriesGroup group;
        (group = new SeriesGroup()).SetName(view.GetSeriesGroup().GetName());
        for (LGSeries series : (ArrayList<LGSeries>) view.GetSeriesGroup().getAllSeries()) {
            group.AddDetailsSeries(series);
        }
        view.SetDetailsSeriesGroup(group);
    }

    /**
     * Finds the tree beside the clicked button and expands every node whose children are all
     * leaves. Expanding a path also expands its ancestors, so every branch opens down to its
     * leaves.
     */
    protected void jButtonExpandAllDetailsActionPerformed(ActionEvent event) {
        try {
            JPanel parent = (JPanel) ((JComponent) event.getSource()).getParent();
            JTree tree = null;
            for (int i = 0; i < parent.getComponents().length; i++) {
                if (parent.getComponent(i) instanceof JTree) {
                    tree = (JTree) parent.getComponent(i);
                    break;
                }
            }
            TreeModel model;
            DefaultMutableTreeNode root;
            Enumeration enumeration = (root = (DefaultMutableTreeNode) (model = tree.getModel()).getRoot())
                    .preorderEnumeration();
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode node;
                // expand nodes whose children are all leaves
                if ((node = (DefaultMutableTreeNode) enumeration.nextElement()).getLeafCount() == node.getChildCount()) {
                    tree.expandPath(new TreePath(node.getPath()));
                }
            }
            return;
        } catch (ClassCastException e) {
            return;
        }
    }

    /**
     * Postorder visits children before their parents, so inner branches collapse first. The root
     * stays expanded, so the series rows remain visible.
     */
    protected void jButtonCollapseAllDetailsActionPerformed(ActionEvent event) {
        try {
            JPanel parent = (JPanel) ((JComponent) event.getSource()).getParent();
            JTree tree = null;
            for (int i = 0; i < parent.getComponents().length; i++) {
                if (parent.getComponent(i) instanceof JTree) {
                    tree = (JTree) parent.getComponent(i);
                    break;
                }
            }
            TreeModel model;
            DefaultMutableTreeNode root;
            Enumeration enumeration = (root = (DefaultMutableTreeNode) (model = tree.getModel()).getRoot())
                    .postorderEnumeration();
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode node;
                if (!(node = (DefaultMutableTreeNode) enumeration.nextElement()).isLeaf() && !node.equals(root)) {
                    tree.collapsePath(new TreePath(node.getPath()));
                }
            }
            return;
        } catch (ClassCastException e) {
            return;
        }
    }

    /**
     * z true shrinks the plot container once, tracked by m_containerIsSmall, by adding the scroll
     * pane back with no internal height padding. z false adds it back with PLOT_HEIGHT as vertical
     * internal padding. Anchor 10 is GridBagConstraints.CENTER and fill 1 is BOTH.
     */
    protected void resizePanel(boolean z) {
        if (z) {
            m_OSystem.writeLoggingMessage("Trying to resize plot container smaller");
            if (!m_containerIsSmall) {
                m_OSystem.writeLoggingMessage("Container is BIG, shrinking container size to: 0");
                m_Parent.getContentPane().remove(scrollPane);
                m_Parent.getContentPane().add(scrollPane, ODialog.makeGridBagConstraints(0, 2, 25, 1, 0.0, 0.0, 10, 1, new Insets(10, 0, 10, 0), 0, 0));
                m_containerIsSmall = true;
                return;
            }
        } else {
            m_OSystem.writeLoggingMessage(new StringBuilder("Container is SMALL, increasing container size to:")
                    .append(PLOT_HEIGHT).toString());
            m_Parent.getContentPane().remove(scrollPane);
            m_Parent.getContentPane().add(scrollPane, ODialog.makeGridBagConstraints(0, 2, 25, 1, 0.0, 0.0, 10, 1, new Insets(10, 0, 10, 0), 0, PLOT_HEIGHT));
            m_containerIsSmall = false;
        }
    }
    
    /**
     * Builds a derived channel by splitting channel into consecutive time windows of channelValue
     * units and applying channelFunc to each window: 0 max, 1 min, 2 average, 3 and 4 percent on
     * and off, 5 and 6 time on and off in seconds, 7 changes, 8 drops to zero, 9 rises from zero,
     * 10 sum, 11 sample count. Returns null when the channel has no samples. The result copies
     * calibration and logger settings from the source and carries one interval of the window
     * length in seconds.
     */
    public static OChannel filterChannel(OChannel channel, int channelUnit, int channelFunc, short channelValue, String unitsString, short channelStartsOn) {	
	double length = 0;
	OChannel filterChannel = null;	
	String idChannel = channel.getDataSetId();
	int index = 0;	
	IDataFactory dt = IDataAbstractFactory.getFactory();
	dt.setId(idChannel);
	double startTimeMilli = 0;
	
	// Identify the unit (0 day, 1 hour, 2 minute, 3 second, 4 month, 5 week)
	switch(channelUnit) {
	    // Window length in seconds. Example: unit 1 (hour) with value 2 gives 7200 s. Months have
	    // no fixed length, so -1 serves as a marker and the real lengths come from calendar steps
	    // below. An unknown unit leaves the length at 0.
	    case 0:
		length = 60 * 60 * 24 * (double)channelValue; 
		break;
	    case 5:
		length = 60 * 60 * 24 * 7 * (double)channelValue; 
		break;
	    case 1:
		length = 60 * 60 * (double)channelValue;
		break;
	    case 2:
		length = 60 * (double)channelValue;
		break;
	    case 3:
		length = (double)channelValue;
		break;
	    case 4:
		// monthly lengths are taken from the calendar
		length = -1;
		break;
	}
	
	// intervalSeconds keeps the length in seconds for the interval item and for choosing the
	// alignment; from the next line on, window lengths are in milliseconds.
	double intervalSeconds = length;
	// Transform to milliseconds
	length = length * 1000;
	
	if (channel.getDataSampleCount() == 0) {
	    return filterChannel;
	}
	
	Calendar cal1Month = null;
	int dayStartsOn = -1;
	// Channel samples
	double[] channelTimes = null;
	OChannel sourceChannel = channel;
	// Interval channels
	if(sourceChannel.getIntervalCount() <= 0) {
	    // Sample times are offsets from the first sample time. With a single logging interval used
	    // for time and at most one start time, they are rebuilt as i * 1000 * interval, so 10 s
	    // logging gives 0, 10000, 20000 ms; otherwise the stored time array is used.
	    channelTimes = sourceChannel.getTimeArray();
	} else {
	    if (sourceChannel.hasSingleLoggerInterval() && sourceChannel.isUsingIntervalForTime()
		&& (sourceChannel.getStartTimes() == null || sourceChannel.getStartTimes().size() <= 1)) {
		logger.debug("Pre-filters: Generate the time array from the interval of the source channel");
		channelTimes = new double[sourceChannel.getDataSampleCount()];
		for(int i = 0; i < sourceChannel.getDataSampleCount(); i++) {
		    channelTimes[i] = i * 1000.0 * sourceChannel.getLoggingInterval();
	    	}
	    } else {
		logger.debug("Pre-filters: Use the time array from the source channel");
		channelTimes = sourceChannel.getTimeArray();
	    }
	}
        double[] channelTds = channelTimes;

        double[] chnnelData = channel.getSensorData().getDataArray();
        Calendar firstSampleTime = channel.getFirstSampleTime();
        TimeZone fileTimeZone = firstSampleTime.getTimeZone();
        startTimeMilli = firstSampleTime.getTimeInMillis();
        // The first element of DateTimePartSec's result is multiplied by 1000 to set the calendar
        // in milliseconds.
        double[] time = ULGMarker.DateTimePartSec(startTimeMilli + channelTds[0]);

        double firstPointTime = time[0];

        Calendar startFirstPoint = Calendar.getInstance();
        startFirstPoint.setTimeZone(fileTimeZone);
        startFirstPoint.setTimeInMillis((long) firstPointTime * 1000);
        Calendar firstPoint = (Calendar) startFirstPoint.clone();
	// Month windows: with start day 0 they begin at the first sample's date and time. Otherwise
	// they begin at midnight on the start day, clamped to the month's last day, and one month
	// earlier when the first sample falls before that day. cal1Month marks the end of the first
	// window.
	if (channelUnit == 4) {
	    if (channelStartsOn == 0) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), startFirstPoint
				.get(Calendar.HOUR_OF_DAY), startFirstPoint.get(Calendar.MINUTE),
			startFirstPoint.get(Calendar.SECOND));
		dayStartsOn = firstPoint.get(Calendar.DAY_OF_MONTH);
	    } else {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		short start = channelStartsOn;
		// startPeriod is the same object as firstPoint, so these set calls move firstPoint.
		Calendar startPeriod = firstPoint;
		int days = startPeriod.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (days < start) {
		    startPeriod.set(Calendar.DAY_OF_MONTH, days);
		    // forces the calendar fields to be recomputed
		    startPeriod.get(Calendar.DAY_OF_MONTH);
		} else {
		    startPeriod.set(Calendar.DAY_OF_MONTH, channelStartsOn);
		    startPeriod.get(Calendar.DAY_OF_MONTH);
		}
		dayStartsOn = channelStartsOn;
		if (startFirstPoint.get(Calendar.DAY_OF_MONTH) < channelStartsOn) {
		    addMonthsAndSetDay(firstPoint, -1, channelStartsOn);
		}
	    }
            cal1Month = (Calendar) firstPoint.clone();
            addMonthsAndSetDay(cal1Month, channelValue, dayStartsOn);
	} else if (channelUnit == 5) {
	    // Week windows: start day 0 keeps the first sample's time. Otherwise they begin at
	    // midnight on the weekday given by codeSequence, moved back a week if that lies after the
	    // first sample. Example: start day 2 (Monday) with a Wednesday first sample gives the
	    // Monday before it.
	    if (channelStartsOn == 0) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), 
			startFirstPoint.get(java.util.Calendar.MONTH),
			 startFirstPoint.get(Calendar.DAY_OF_MONTH),
			  startFirstPoint.get(Calendar.HOUR_OF_DAY), 
			   startFirstPoint.get(Calendar.MINUTE),
			    startFirstPoint.get(Calendar.SECOND));
		firstPoint.set(Calendar.DAY_OF_WEEK, startFirstPoint.get(Calendar.DAY_OF_WEEK));
	    } else {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		firstPoint.set(Calendar.DAY_OF_WEEK, codeSequence[channelStartsOn]);
                if (firstPoint.after(startFirstPoint)) {
                    firstPoint.add(Calendar.DAY_OF_YEAR, -7);
                }
	    }
	} else {
	    // Other windows are aligned down to a multiple of channelValue in their own unit.
	    // Examples: days with value 5 move the 17th to the 16th, since ((17 - 1) / 5) * 5 + 1 =
	    // 16; hours with value 2 move 13:xx to 12:00; minutes with value 15 move 14:37 to 14:30.
	    if (intervalSeconds >= 86400) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			(((startFirstPoint.get(Calendar.DAY_OF_MONTH) - 1) / (int)channelValue) * (int)channelValue) + 1, 0, 0, 0);
	    } else if (intervalSeconds >= 3600) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), startFirstPoint.get(Calendar.HOUR_OF_DAY)
			        - (startFirstPoint.get(Calendar.HOUR_OF_DAY) % (int)channelValue), 0, 0);
	    } else if (intervalSeconds >= 60) {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
			startFirstPoint.get(Calendar.DAY_OF_MONTH), startFirstPoint.get(Calendar.HOUR_OF_DAY),
			startFirstPoint.get(Calendar.MINUTE) - (startFirstPoint.get(Calendar.MINUTE) % (int)channelValue), 0);
	    } else {
		firstPoint.set(startFirstPoint.get(Calendar.YEAR), startFirstPoint.get(Calendar.MONTH),
				startFirstPoint.get(Calendar.DAY_OF_MONTH), startFirstPoint.get(Calendar.HOUR_OF_DAY),
				startFirstPoint.get(Calendar.MINUTE), startFirstPoint.get(Calendar.SECOND) - (startFirstPoint.get(Calendar.SECOND) % (int)channelValue));
	    }
	}

	double currentFirstTime = firstPoint.getTimeInMillis();
	int i = 0;
	int count = 0;
	// The first pass only counts windows, so the output buffers can be sized. For months, each
	// window's length is worked out from the calendar step.
	if (channelUnit == 4) {
	    double endPoint = ULGHelp.DateTimeToDoubleMillis(cal1Month, null);
	    length = endPoint - currentFirstTime;
	}
	while (i < channel.getDataSampleCount()) {
	    // A window holds samples before currentFirstTime + length; a sample's absolute time is its
	    // offset plus startTimeMilli.
	    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
		i++;
	    }
            currentFirstTime += length;
            if (channelUnit == 4) {
        	double nextMiliSec = addMonthsAndSetDay(cal1Month, channelValue, dayStartsOn);
		length = nextMiliSec - currentFirstTime;
	    }
	    count++;
	}	
        IData timeDataDT = dt.getInstance(count);
        IData channelDataDT = dt.getInstance(count);

	i = 0;
	index = 0;
	currentFirstTime = firstPoint.getTimeInMillis();
	Calendar subTemp = (Calendar) firstPoint.clone();
        // subTemp repeats the month steps that cal1Month took in the counting pass, starting again
        // from firstPoint.
        addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
        timeDataDT.begin();
        channelDataDT.begin();

	switch (channelFunc) {
	    // Max, min and average emit a point only for windows that hold samples, so empty windows
	    // leave no point. index counts the points emitted.
	    case 0: // maximum
		while (i < channel.getDataSampleCount()) {
		    double max = chnnelData[i];
		    boolean found = false;
		    if (channelUnit == 4) {
			double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
			if (max < chnnelData[i])
			    max = chnnelData[i];
			i++;
			found = true;
		    }		
                    if (found) {
			channelDataDT.set(index, max);
			timeDataDT.set(index, currentFirstTime);
			index++;
		    } 
		    currentFirstTime += length;
		    if (channelUnit == 4) {
                        double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			length = nextMiliSec - currentFirstTime;
		    }
		}		
		break;
	    case 1: // minimum
		while (i < channel.getDataSampleCount()) {
		    double min = chnnelData[i];
		    boolean found = false;
		    if (channelUnit == 4) {
                        double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
			if (min > chnnelData[i])
			    min = chnnelData[i];
			i++;
			found = true;
		    }
		    if (found) {
			channelDataDT.set(index, min);
			timeDataDT.set(index, currentFirstTime);
			index++;
		    } 
		    currentFirstTime += length;
		    if (channelUnit == 4) {
                        double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			length = nextMiliSec - currentFirstTime;
		    } 
		}
		break;
	    case 2: // average
		while (i < channel.getDataSampleCount()) {
		    double frameVolume = 0.0;
		    int numSamples = 0;
		    boolean found = false;
		    if (channelUnit == 4) {
                        double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
			frameVolume += chnnelData[i];
			numSamples++;
			i++;
			found = true;
		    } 
                    if (found) {
			if (numSamples != 0) {
			    channelDataDT.set(index, frameVolume / numSamples);
			} else {
			    channelDataDT.set(index, 0);
			}
			timeDataDT.set(index, currentFirstTime);
			index++;
		    }
		    currentFirstTime += length;
		    if (channelUnit == 4) {
                        double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			length = nextMiliSec - currentFirstTime;
		    }
		}				
		break;
	    case 3: // percent on
	    case 4: // percent off
	    case 5: // time on
	    case 6: { // time off
		// Time-based functions add, for each sample, the overlap of the span from the previous
		// sample with the window, counted as on when the previous value is nonzero. Example:
		// window 0 to 60 s with samples at 0 (on), 30 (off) and 60 gives on 30000 ms, off 30000 ms
		// and percent on 50. The sample at 60 is not passed over, so the next window starts from
		// it.
		double timeOn = 0;
		double timeOut = 0;
		while (i < channel.getDataSampleCount()) {
		    if (channelUnit == 4) {
			double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    if ((i > 0)) {
			if ((chnnelData[i - 1] != 0)) {
			    timeOn = timeOn + (Math.min(channelTds[i] + startTimeMilli, currentFirstTime + length) - Math.max(channelTds[i - 1]
					    + startTimeMilli, currentFirstTime));
			} 
			if ((chnnelData[i - 1] == 0)) {
			    timeOut = timeOut + (Math.min(channelTds[i] + startTimeMilli, currentFirstTime + length) - Math.max(channelTds[i - 1]
					    + startTimeMilli, currentFirstTime));
			}
		    }
                    double lastPoint = currentFirstTime + length;
		    // A window closes at the last sample, or when the current sample is at or past the
		    // window's end. Its start time is stored as the point's time.
		    if (i == channel.getDataSampleCount() - 1 || channelTds[i] + startTimeMilli >= currentFirstTime + length) {
			switch (channelFunc) {
			    case 3:
				if (timeOn + timeOut != 0) {
				    channelDataDT.set(index, (timeOn / (timeOn + timeOut)) * 100);
				} else {
				    channelDataDT.set(index, 0);
				}
				break;
			    case 4:
				if (timeOn + timeOut != 0) {
				    channelDataDT.set(index, (timeOut / (timeOn + timeOut)) * 100);
				} else {
				    channelDataDT.set(index, 0);
				}
				break;
			    case 5:
				channelDataDT.set(index, (timeOn / 1000));
				break;
			    case 6:
				channelDataDT.set(index, timeOut / 1000);
				break;
			}
			timeDataDT.set(index, currentFirstTime);
			currentFirstTime += length;
			if (channelUnit == 4) {
                            double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			    length = nextMiliSec - currentFirstTime;
			}

                        index++;
			timeOn = 0;
			timeOut = 0;
		    }
		    if ((channelTds[i] + startTimeMilli < lastPoint)) {
			i++;
		    }
		}		
		break;
	    }
	    case 7: // changes
	    case 8: // drops to zero
	    case 9: // rises from zero
	    case 10: // sum
	    case 11: // samples
		// Counting functions emit a point for every window, including empty windows with value 0.
		while (i < channel.getDataSampleCount()) {
		    double frameVolume = 0;
		    if (channelUnit == 4) {
			double endPoint = ULGHelp.DateTimeToDoubleMillis(subTemp, null);
			length = endPoint - currentFirstTime;
		    }
		    while (i < channel.getDataSampleCount() && channelTds[i] + startTimeMilli < currentFirstTime + length) {
			switch (channelFunc) {
			    case 7:
				if ((i != 0) && (chnnelData[i - 1] != chnnelData[i])) {
				    frameVolume = frameVolume + 1;
				}
				break;
			    case 8:
				if ((i != 0) && (chnnelData[i - 1] != 0) && (chnnelData[i] == 0)) {
				    frameVolume = frameVolume + 1;
				}
				break;
			    case 9:
				if ((i != 0) && (chnnelData[i - 1] == 0) && (chnnelData[i] != 0)) {
				    frameVolume = frameVolume + 1;
				}
				break;
			    case 10:
				// channel type 9 sums the increments between samples
				if (channel.getChannelTypeIdentifier() == 9 && i != 0) {
				    frameVolume = frameVolume + (chnnelData[i] - chnnelData[i - 1]);
				} else {
				    frameVolume += chnnelData[i];
				}
				break;
			    case 11:
				frameVolume = frameVolume + 1;
				break;
			}
			i++;
		    }
		    channelDataDT.set(index, frameVolume);
		    timeDataDT.set(index, currentFirstTime);
		    currentFirstTime += length;
		    if (channelUnit == 4) {
                        double nextMiliSec = addMonthsAndSetDay(subTemp, channelValue, dayStartsOn);
			length = nextMiliSec - currentFirstTime;
		    }
		    index++;
		}
		break;
	}
        // Every emitted value is rounded to a step of 0.0000001.
        for (int j = 0; j < index; j++) {
            channelDataDT.set(j, ULGHelp.roundTo(channelDataDT.get(j), 0.0000001));
        }
	timeDataDT.complete();
	channelDataDT.complete();
	filterChannel = new OChannel(channel.getDataSetId());

	filterChannel.setChannelTypeIdentifier(channel.getChannelTypeIdentifier());
	// Sources of type 10 become type 46 and keep their high and low descriptions; sources of type
	// 9 become type 47.
	if (channel.getChannelTypeIdentifier() == 10) {
	    filterChannel.setChannelTypeIdentifier(46);
	    filterChannel.setChannelHighDescription(channel.getChannelHighDescription());
	    filterChannel.setChannelLowDescription(channel.getChannelLowDescription());
	} else if (filterChannel.getChannelTypeIdentifier() == 9) {
	    filterChannel.setChannelTypeIdentifier(47);
	}
        int n = index;
        IData channelData = channelDataDT;
        IData timeData = timeDataDT;
        // The buffers were sized by the window count, which can exceed the points emitted by max,
        // min and average, so both arrays are cut to index entries.
        double[] copyTime = new double[n];
        double[] copyData = new double[n];
        // ajust the size of the time array to be the same data array
        System.arraycopy(timeData.getDataArray(), 0, copyTime, 0, n);
        // ajust the size of the chanel data array
        System.arraycopy(channelData.getDataArray(), 0, copyData, 0, n);
        timeData.setDataArray(copyTime);
        channelData.setDataArray(copyData);
	
	// set the "DOCalGain" for filter channel
	filterChannel.setDOCalGain(channel.getDOCalGain());
	// set the "DOCalOffset" for filter channel
	filterChannel.setDOCalOffset(channel.getDOCalOffset());
	// set the "DOCalDate" for filter channel
	filterChannel.setDOCalDate(channel.getDOCalDate());
	// set the "rangeSelection" for filter channel
	filterChannel.setRangeSelection(channel.getRangeSelection());
	// indicates the channel is a filter channel
	filterChannel.setIsFilter(true);	
	filterChannel.setLongDescription(unitsString);
	filterChannel.setShortDescription(unitsString);
        // fill data
        filterChannel.addSensorData(channelData, index);
	// initialize's the filter channel with the time array
	filterChannel.setTimeArray(timeData.getDataArray());
	// indicates the channel is a non-real channel
	filterChannel.setReal(false);
	// indicates the channel is enable
	filterChannel.setEnabled(true);
	filterChannel.setSelected(true);	
	// set the filter channel start time
	Calendar firstTime = Calendar.getInstance();
	firstTime.setTimeZone(fileTimeZone);
	firstTime.setTimeInMillis((long) timeData.getDataArray()[0]);
	filterChannel.setFirstSampleTime(firstTime);
	filterChannel.setDataSampleCount(timeData.length());		
        filterChannel.setOLogger(channel.getOLogger());
	filterChannel.setLoggerParameters(channel.getLoggerParameters());
	filterChannel.setPhysicalChannelNumber(channel.getPhysicalChannelNumber());
	// this channel is not a real channel
	filterChannel.setObjectId(null);
	// a single interval of the filter length in seconds
	ArrayList<OIntervalItem> filterOlines = new ArrayList<>(1);
	OIntervalItem filterInterval = new OIntervalItem(intervalSeconds, -1);
	filterOlines.add(filterInterval);
	filterChannel.setIntervals(filterOlines);

	// Units: percent for functions 3 and 4, the localized time description for 5 and 6, and a
	// whole-number count format for 7, 8, 9 and 11. Sum and any other function copy the source
	// measurement, keeping the event units for type 9 sources.
	switch (channelFunc) {
	    case 3:
	    case 4: {
		// create a OMeasurement object
		String newUnits = "%";
		OMeasurement filterMeasurement = new OMeasurement(unitsString, unitsString, newUnits);

		filterMeasurement.setUnit(newUnits);
		filterChannel.setObjMeasurement(filterMeasurement);
		filterChannel.setEventUnits(newUnits);
		break;
	    }
	    case 5:
	    case 6: {
		// get the time unit for the recording in the language in use
		String newUnits = oplotBundle.getString("time.description");
		OMeasurement filterMeasurement = new OMeasurement(unitsString, unitsString, newUnits);

		filterMeasurement.setUnit(newUnits);
		filterChannel.setObjMeasurement(filterMeasurement);
		filterChannel.setEventUnits(newUnits);
		break;
	    }
	    case 7:
	    case 8:
	    case 9:
	    case 11: {
		// create a OMeasurement object
		String newUnits = "#";
		OMeasurement filterMeasurement = new OMeasurement(unitsString, unitsString, newUnits);

		filterMeasurement.setUnit(newUnits);
		filterMeasurement.setDisplayFormat("#,##0;-#,##0");
		filterMeasurement.setNumDecPlaces(0);
		filterChannel.setObjMeasurement(filterMeasurement);
		filterChannel.setEventUnits(newUnits);
		break;
	    }
	    case 10:
	    default: {
		// clone the selected channel's OMeasurement instance
		filterChannel.setObjMeasurement((OMeasurement) (channel.getObjMeasurement().clone()));
		filterChannel.getObjMeasurement().setWorkingRangeIndex(channel.getMeasurementObj().getWorkingRangeIndex());
		filterChannel.getObjMeasurement().setLongProp(unitsString);
		filterChannel.getObjMeasurement().setProp(unitsString);
		if (channel.getChannelTypeIdentifier() == 9) {
		    filterChannel.setEventUnits(channel.getEventUnits());
		    filterChannel.getObjMeasurement().setUnit(channel.getEventUnits());
		}
	    }
	}
	// Min, max, average and standard deviation are stored on the result for every source type
	// except 10 and 9.
	if ((channel.getChannelTypeIdentifier() != 10)
		&& (channel.getChannelTypeIdentifier() != 9)) {
	    double[] stats = OSwingUtilities.getStatistics(channelData.getDataArray());
	    filterChannel.setChannelMin(stats[0]); // set min
	    filterChannel.setChannelMax(stats[1]); // set max
	    filterChannel.setAverage(stats[2]); // set avg
	    filterChannel.setStdDev(stats[3]); // set stdDev
	}
	return filterChannel;
    }

    // Advances the calendar by the given months, moves it to the given day when
    // that month has it, and returns the resulting time in milliseconds.
    private static double addMonthsAndSetDay(Calendar cal1Month, int channelValue, int dayStartsOn) {
	cal1Month.add(Calendar.MONTH, channelValue);
	// Example with dayStartsOn 31: Jan 31 plus one month gives Feb 28 (29 in leap years), which
	// stays because February has no 31st; the next step gives Mar 28, which is moved to Mar 31.
	if ((cal1Month.get(Calendar.DATE) != dayStartsOn) && (dayStartsOn <= cal1Month.getActualMaximum(Calendar.DATE))) {
	    cal1Month.set(Calendar.DATE, dayStartsOn);
	    // forces the calendar fields to be recomputed
	    cal1Month.get(Calendar.DATE);
	}
	return ULGHelp.DateTimeToDoubleMillis(cal1Month, null);
    }
    private int savedIndex;
    private static int[] indexTable = {1, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Rebuilds the filtered series a logger was launched with. For each filter parameter it finds
     * the first matching channel, derives a filtered channel with filterChannel and attaches a
     * text description of the filter. The new channels are appended to the data set only after
     * every parameter has been handled.
     */
    private void addPreFilteredChannels(ODataSet p_dataSet) {
        OChannel channel = null;
        int foundMatch = 0;

        if (p_dataSet == null) {
            System.out.println("DataSet is null");
        }

        // A logger without launch parameters or filter parameters gets nothing added.
        if (p_dataSet.getLogger() != null && p_dataSet.getLogger().getLaunchParameters() != null
                && p_dataSet.getLogger().getLaunchParameters().getFilter_Params() != null) {
            ArrayList<OLFilterParamsX> filterParams = p_dataSet.getLogger().getLaunchParameters().getFilter_Params();
            
            ArrayList<OChannel> newChannels = new ArrayList();

			// remove any derived channels
            ArrayList channels = LaunchDialog.removeDerivedChannels(p_dataSet.getChannels());

			// remove the logged statistics channels
			channels = LaunchPanelSensors.removeLoggedStatisticsChannels(channels);
            
			//iterate all prefiltered channels information to determine which of these should be 
			// allowed or disallowed
            for (OLFilterParamsX filterParam : filterParams) {
                OLFilterParamsX filterParams2 = filterParam;
                int serialNumber = filterParams2.getSerialNumber();
                int subSerialNumber = filterParams2.getSubSerialNumber();
                
                ObjectId objectId = filterParams2.getObjectId();
				// property name of the filtered channel (value not used)
                filterParams2.getPropertyName();
				
				// iterate the remaining channels
                for (int ci = 0; ci < channels.size(); ci++) {
                    channel = (OChannel) channels.get(ci);

					// if the serial number is null, we cannot match to the current filter
                    if (channel.getSerialNumber() != null) {
                        // Channels without a serial number cannot be matched to a filter and are
                        // skipped.
                        int channelSerialNumber = Integer.parseInt(channel.getSerialNumber());
                        int channelSubSerialNumber = 0;
                        // The sub number compared is the sub sensor number for loggers where isHWS
                        // is true, and the physical channel number otherwise.
                        if (p_dataSet.getLogger().isHWS()) {
                            channelSubSerialNumber = channel.getSubSensorNumber();
                        } else {
                            channelSubSerialNumber = channel.getPhysicalChannelNumber();
                        }

						// channel descriptor
                        String channelDesc = null;

						// auxiliary channels combine the measurement name with the channel description
                        if (channel.getChannelTypeIdentifier() == 45) {
                            channelDesc = channel.getMeasurementObj().getLongProp() + " " + channel.getChannelHighDescription();
                        } else {
                            channelDesc = channel.getMeasurementObj().getLongProp();
                        }

                                         
						// is there a match between the filter object and channel object?
                        if (channel.getObjectId() != null && !channel.getObjectId().get().isEmpty()
                                && objectId != null && !objectId.get().isEmpty()
                                && OnsetSystem.doObjectIdsMatch(channel.getObjectId(), objectId)) {
                            // Object ids decide the match when both sides have non-empty ones.
                            // Otherwise serial number and sub number must both match and the
                            // channel must be real.
                            foundMatch = 1;
                        } else if ((channel.getObjectId() == null || channel.getObjectId().get().isEmpty()
                                || objectId == null || objectId.get().isEmpty()) && channelSerialNumber == serialNumber
                                && channelSubSerialNumber == subSerialNumber && channel.isReal()) {
                            foundMatch = 1;
                        } else {
                            foundMatch = 0;
                        }
                        
                        if (foundMatch == 1) {
                            
							// runtime sources use the channel two positions later; state and event
							// sources require the channel to still be of that type
						    boolean skipChannel = false;
                            // For runtime sources, the channel two places later in the full
                            // channel list is filtered instead; when there is none, nothing is
                            // built for this match.
                            if (filterParams2.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.runtime"))) {
								// find the channel in the data set; the corresponding channel is
								// assumed to be two positions later
                                for (int i = 0; i < p_dataSet.getChannels().size(); i++) {
                                    if (channel == p_dataSet.getChannels().get(i)) {
                                        if (i + 2 < p_dataSet.getChannels().size()) {
                                            channel = p_dataSet.getChannels().get(i + 2);
                                            break;
                                        } else {
                                            channel = null;
                                        }

                                        break;
                                    }
                                }
                            } 
                            if (channel != null) {
                                if (filterParams2.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.state"))) {
                                    m_OSystem.writeLoggingMessage("Pre-filtered series was originally on a state channel");
                                    if (channel.getChannelTypeIdentifier() != 10) {
                                        skipChannel = true;
                                        m_OSystem.writeLoggingMessage("Do not show this pre-filtered series as the source channel is no longer a state channel");
                                    }
                                }

                                if (filterParams2.getChannelSource().equals(filtersLaunchDialogBundle.getString("channel.source.event"))) {
                                    m_OSystem.writeLoggingMessage("Pre-filtered series was originally on an event channel");
                                    if (channel.getChannelTypeIdentifier() != 9) {
                                        skipChannel = true;
                                        m_OSystem.writeLoggingMessage("Do not show this pre-filtered series as the source channel is no longer an event channel");
                                    }
                                }

                                if (!skipChannel) {
                                    OChannel newChannel;
                                    newChannel = filterChannel(channel, filterParams2.getEnumeratedInterval(),
                                            filterParams2.getFilterType(), filterParams2.getMultiplier(),
                                            filterParams2.getResultantSeries(), filterParams2.getStartDay());
                                    if (newChannel != null) {
                                        // Custom info lines: a heading, the filter type, the
                                        // interval, and the original series. The interval uses the
                                        // plural unit name when the multiplier is above 1, so 2
                                        // gives "2" followed by the plural of the unit.
                                        ArrayList stringsArray = new ArrayList();
                                        stringsArray.add(oplotBundle.getString("filter.parameters"));
                                        String temp = oplotBundle.getString("filter.type.0");
                                        String filterString = OLFilterParams.filterTypeString(filterParams2.getFilterType());
                                        temp = MessageFormat.format(temp, filterString);
                                        stringsArray.add(temp);
                                        temp = oplotBundle.getString("filter.interval.0");
                                     
                                        if (filterParams2.getMultiplier() > 1) {
                                            temp = MessageFormat.format(temp, Short.toString(filterParams2.getMultiplier()) + " " + OLFilterParams.intervalPluralString(filterParams2.getEnumeratedInterval()));
                                        } else {
                                            temp = MessageFormat.format(temp, Short.toString(filterParams2.getMultiplier()) + " " + OLFilterParams.intervalString(filterParams2.getEnumeratedInterval()));
                                        }
                                        
                                        stringsArray.add(temp);
                                        temp = oplotBundle.getString("original.series.0");
                                        temp = MessageFormat.format(temp, filterParams2.getRawSeries());
                                        stringsArray.add(temp);

                                        String[] strToAdd = new String[stringsArray.size()];
                                        for (int i = 0; i < stringsArray.size(); i++) {
                                            strToAdd[i] = (String) stringsArray.get(i);
                                        }

                                        
                                        newChannel.setCustomInfo(strToAdd);
										// add the new filtered channel to the list of channels created
                                        newChannels.add(newChannel);
                                        // The source is flagged as a derived parent, and the
                                        // search for this parameter stops at the first channel
                                        // built.
                                        channel.setIsDerivedParent(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

			// add the filtered channels to the data set
            for (OChannel newChannel : newChannels) {
                p_dataSet.addChannelObject(newChannel);
            }

        }
    }

    
     /** Setup the appropriate data to generate a pie chart */
    public void setupPieChartData() {
        // Collects the pie chart inputs of the focused plot into a series array stored at its
        // index, and builds the items for the selection list. There is one item for the light
        // occupancy group when four such series are available, then one per listed state series.
        HOBOViewX.HOBOSeriesX[] seriesArray = getHoboSeriesArray(getFocusedIndex());
        boolean create = seriesArray == null;

        PlotControl topPlot = getTopMostPlot();
        
        LGView view;
        view = topPlot.plotViewState.view;
        ArrayList allSeries = view.GetSeriesGroup().getAllSeries();
        
        pieChartItems = new ArrayList();
        // Room for every plotted series plus the four light occupancy series; the array is trimmed
        // to the filled length below.
        HOBOViewX.HOBOSeriesX[] seriesArray2 = new HOBOViewX.HOBOSeriesX[allSeries.size() + 4];
        int j = 0;
        int i = 0;
        LGSeries tempLGSeries;
        ArrayList lightOccSeries;
        boolean foundLightOcc = false;
        allow4SlicePie = false;

		// do we have all of the appropriate light occupancy series to proceed?
        lightOccSeries = getLightOccupancySeries(allSeries);

		// if so, allow the four slice pie to be produced
        if (lightOccSeries != null) {
            allow4SlicePie = true;
        }
        if (lightOccSeries != null) {

            Iterator it1 = lightOccSeries.iterator();
            while (it1.hasNext()) {
                HOBOViewX.HOBOSeriesX curHSeries = (HOBOViewX.HOBOSeriesX) it1.next();
                if (foundLightOcc == false) {
					// a single list item stands for all light occupancy series
                    pieChartItems.add(new PieChartListItem(curHSeries.getSeries().seriesUUID, i++, pieChartBundle.getString("light.occupancy")));
                    foundLightOcc = true;
                }
                seriesArray2[j] = curHSeries;
                j++;
            }
        }

        for (Object allSery : allSeries) {
            tempLGSeries = (LGSeries) allSery;

            HOBOViewX.HOBOSeriesX aTemp;
            aTemp = new HOBOViewX.HOBOSeriesX(tempLGSeries.m_HOBOseries);
            if (aTemp.useDerivedAndReal()) {
                switch (aTemp.getID()) {
                    case 10:
                        // For series whose product id has this prefix, non-derived ones are always
                        // listed. Derived ones are listed when no light occupancy group exists, or
                        // when they were pasted.
                        if (aTemp.getProdID().startsWith("HOBO UX90-005")) {   //look if UX90-005 is derived data
                            boolean derived = isSeriesDerived(aTemp);

                            if (!derived) {
                                pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                                seriesArray2[j] = aTemp;
                                j++;
                            } else if (lightOccSeries != null) {
                                if (!aTemp.getPasted()) {
                                    continue;
                                }
                                pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                                seriesArray2[j] = aTemp;
                                j++;
                            } else {
                                pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                                seriesArray2[j] = aTemp;
                                j++;
                            }
                        } else {
                            pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                            seriesArray2[j] = aTemp;
                            j++;
                        }
                        break;
                    default:
                        break;
                    }
            } else {

                switch (aTemp.getID()) {
                    case 10:
                        pieChartItems.add(new PieChartListItem(tempLGSeries.seriesUUID, i++, aTemp.getSDesc()));
                        seriesArray2[j] = aTemp;
                        j++;
                        break;
                    default:
                        break;
                    }
            }
        }

		//if our total filled array is too large, create smaller array of exact length to avoid nulls
        if (j < seriesArray2.length) {
            HOBOViewX.HOBOSeriesX[] shortArray = null;
            shortArray = new HOBOViewX.HOBOSeriesX[j];

            System.arraycopy(seriesArray2, 0, shortArray, 0, j);
            seriesArray2 = shortArray;
        }
        
		//create or replace the plot series objects as needed 
        if (create) {
            // create is true when the focused plot had no array yet, as for the newest plot during
            // addPlotControl.
            addHoboSeriesArray(seriesArray2);
        } else {
            replaceHoboSeriesArray(seriesArray2);
        }

        computePieChartEnabled(seriesArray2);
    }

    /**
     * Returns four light occupancy series, or null. Derived state series with the product prefix
     * are used as they are when exactly four exist. Otherwise, when exactly two real, unpasted
     * such series exist, the four are built from them with buildLightOccupancySeries and taken in
     * key order 5 to 8.
     */
    private ArrayList getLightOccupancySeries(ArrayList allSeries) {
        ArrayList derivedSeries = null;

        ArrayList realSeries;
        int realCount;

        derivedSeries = new ArrayList();
        realSeries = new ArrayList();
        realCount = 0;
        for (Object allSery : allSeries) {
            LGSeries tempLGSeries = (LGSeries) allSery;
            HOBOViewX.HOBOSeriesX hoboSeries = null;
            hoboSeries = new HOBOViewX.HOBOSeriesX(tempLGSeries.m_HOBOseries);
            if (hoboSeries.useDerivedAndReal()) {
                switch (hoboSeries.getID()) {
                    case 10:
                        if (hoboSeries.getProdID().startsWith("HOBO UX90-005")) {
                            if (isSeriesDerived(hoboSeries)) {
                                derivedSeries.add(hoboSeries);
                            }

                            if (hoboSeries.getReal()) {
                                if (!hoboSeries.getPasted()) {
                                    realSeries.add(hoboSeries);
                                }
                            }

                            break;
                        }
                        break;
                    }
            }
        }
        
        if (realSeries.size() == 2) {
            realCount = 2;
        }

		// if we do not have 4 slices, we need to create them from the two real slices
        if (derivedSeries.size() != 4) {
            derivedSeries = new ArrayList();

            HashMap lightsOnOff;
            if (realCount == 2) {
                lightsOnOff = buildLightOccupancySeries((HOBOViewX.HOBOSeriesX) realSeries.get(0), (HOBOViewX.HOBOSeriesX) realSeries.get(1));
                derivedSeries.add(lightsOnOff.get(5));
                derivedSeries.add(lightsOnOff.get(6));
                derivedSeries.add(lightsOnOff.get(7));
                derivedSeries.add(lightsOnOff.get(8));
            }
        }

		// did we not have sufficient stats available?
        if (derivedSeries.size() != 4) {
            derivedSeries = null;
        }

        return derivedSeries;
    }

    /**
     * The flags are Boolean objects and may be null; null counts as false.
     */
    public static boolean isSeriesDerived(HOBOViewX.HOBOSeriesX hoboSeries) {
        if (hoboSeries.useDerivedAndReal() && hoboSeries.getDerived() != null && hoboSeries.getDerived()) {
            return true;
        }
        
        return false;
    }

    public static boolean isSeriesReal(HOBOViewX.HOBOSeriesX hoboSeries) {
        if (hoboSeries.useDerivedAndReal() && hoboSeries.getReal() != null && hoboSeries.getReal()) {
            return true;
        }

        return false;
    }

    /**
     * Merges two state series by time into four 0/1 series: key 5 is on-occupied, 6 on-unoccupied,
     * 7 off-occupied and 8 off-unoccupied. series1 supplies the first state (y) and series2 the
     * second (y1). Any failure is printed, and the map then holds only the entries put before it.
     */
    public HashMap buildLightOccupancySeries(HOBOViewX.HOBOSeriesX series1, HOBOViewX.HOBOSeriesX series2) {
        HashMap resultSeries = new HashMap();

        try {
            HOBOViewX.HOBOSeriesX lightsOnOccSeries = new HOBOViewX.HOBOSeriesX();
            HOBOViewX.HOBOSeriesX lightsOnUnoccSeries = new HOBOViewX.HOBOSeriesX();
            HOBOViewX.HOBOSeriesX lightsOffOccSeries = new HOBOViewX.HOBOSeriesX();
            HOBOViewX.HOBOSeriesX lightsOffUnoccSeries = new HOBOViewX.HOBOSeriesX();

            double[] x1Values = series1.getSeries().GetTimeData();
            double[] x2Values = series2.getSeries().GetTimeData();
            double[] y1Values = series1.getSeries().GetValueData();
            double[] y2Values = series2.getSeries().GetValueData();

            int maxLen = x1Values.length + x2Values.length;

            double[] xResults = new double[maxLen];
            double[] onOccYResults = new double[maxLen];
            double[] onUnoccYResults = new double[maxLen];
            double[] offOccYResults = new double[maxLen];
            double[] offUnoccYResults = new double[maxLen];

            int i = 0;
            int j = 0;
            int k = 0;

            double x = 0;
            double y = 0;
            double y1 = 0;

            // Two-pointer merge: the earlier time advances its own series and updates that series'
            // state, and equal times advance both. Example: series1 times [0, 10] with values [1,
            // 0] and series2 times [5] with values [1]. Time 0 gives y 1, y1 0 (on-unoccupied);
            // time 5 gives y 1, y1 1 (on-occupied); then the loop ends because series2 is used up.
            for (x = 0, y = 0, y1 = 0; k < maxLen && j < x2Values.length && i < x1Values.length; k++) {
				// If the second time < first time
                if (x2Values[j] < x1Values[i]) {
                    x = x2Values[j];
                    y1 = y2Values[j];
                    j++;
					// If the first time < second time
                } else if (x1Values[i] < x2Values[j]) {
                    x = x1Values[i];
                    y = y1Values[i];
                    i++;
					// If the first time == second time
                } else if (x1Values[i] == x2Values[j]) {
                    x = x1Values[i];
                    y1 = y2Values[j];
                    y = y1Values[i];
                    i++;
                    j++;
                }
                xResults[k] = x;
                onOccYResults[k] = (y == 1 && y1 == 1) ? 1 : 0;
                onUnoccYResults[k] = (y == 1 && y1 == 0) ? 1 : 0;
                offOccYResults[k] = (y == 0 && y1 == 1) ? 1 : 0;
                offUnoccYResults[k] = (y == 0 && y1 == 0) ? 1 : 0;
            }
			// Now what we have left is part of only one file, not both
            if (i < x1Values.length) {
                // Times left in one series are appended with the flags of the last merged state.
                for (int curIdx = i; curIdx < x1Values.length; curIdx++) {
                    xResults[k] = x1Values[curIdx];
                    onOccYResults[k] = (y == 1 && y1 == 1) ? 1 : 0;
                    onUnoccYResults[k] = (y == 1 && y1 == 0) ? 1 : 0;
                    offOccYResults[k] = (y == 0 && y1 == 1) ? 1 : 0;
                    offUnoccYResults[k] = (y == 0 && y1 == 0) ? 1 : 0;
                    k++;
                }
            } else {
                for (int curIdx = j; curIdx < x2Values.length; curIdx++) {
                    xResults[k] = x2Values[curIdx];
                    onOccYResults[k] = (y == 1 && y1 == 1) ? 1 : 0;
                    onUnoccYResults[k] = (y == 1 && y1 == 0) ? 1 : 0;
                    offOccYResults[k] = (y == 0 && y1 == 1) ? 1 : 0;
                    offUnoccYResults[k] = (y == 0 && y1 == 0) ? 1 : 0;
                    k++;
                }
            }
			// Trim the preallocated arrays to the filled length
            double[] tmp = xResults;
            // The arrays were sized for both lengths combined, and k is the number of entries
            // filled.
            xResults = new double[k];
            System.arraycopy(tmp, 0, xResults, 0, k);

            tmp = onOccYResults;
            onOccYResults = new double[k];
            System.arraycopy(tmp, 0, onOccYResults, 0, k);
            
            tmp = onUnoccYResults;
            onUnoccYResults = new double[k];
            System.arraycopy(tmp, 0, onUnoccYResults, 0, k);
            
            tmp = offOccYResults;
            offOccYResults = new double[k];
            System.arraycopy(tmp, 0, offOccYResults, 0, k);
            
            tmp = offUnoccYResults;
            offUnoccYResults = new double[k];
            System.arraycopy(tmp, 0, offUnoccYResults, 0, k);

			//  At this point x,y1,y2 arrays should be filled and of the same size.
            lightsOnOccSeries = configureLightOccupancySeries(lightsOnOccSeries, series1, onOccYResults, 5, xResults);
            lightsOnUnoccSeries = configureLightOccupancySeries(lightsOnUnoccSeries, series1, onUnoccYResults, 6, xResults);
            lightsOffOccSeries = configureLightOccupancySeries(lightsOffOccSeries, series1, offOccYResults, 7, xResults);
            lightsOffUnoccSeries = configureLightOccupancySeries(lightsOffUnoccSeries, series1, offUnoccYResults, 8, xResults);
            resultSeries.put(5, lightsOnOccSeries);
            resultSeries.put(6, lightsOnUnoccSeries);
            resultSeries.put(7, lightsOffOccSeries);
            resultSeries.put(8, lightsOffUnoccSeries);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return resultSeries;
    }

    /**
     * Fills series as a derived, non-real state series of type 10 that shares firstSeries' data
     * set, product id and time zone. measuredCode 5 to 8 selects the measurement, and the state
     * names are built from it: index 1 for true and index 0 for false.
     */
    private static HOBOViewX.HOBOSeriesX configureLightOccupancySeries(HOBOViewX.HOBOSeriesX series, HOBOViewX.HOBOSeriesX firstSeries, double[] yArray, int measuredCode, double[] xArray) {
        ResourceBundle bundle = ResourceBundle.getBundle("RalreVan/OLMessage");

        String omName = "";
        
        IDataFactory factory = IDataAbstractFactory.getFactory();
        factory.setId(firstSeries.getSeries().dataSetId);
        
        IData xDataArray = factory.getInstance(xArray.length);
        xDataArray.setDataArray(xArray);
        
        OMeasurement measurement = new OMLightsOnOccupied();
        switch (measuredCode) {
            case 5:
                measurement = new OMLightsOnOccupied();

                break;
            case 6:
                measurement = new OMLightsOnUnoccupied();

                break;
            case 7:
                measurement = new OMLightsOffOccupied();

                break;
            case 8:
                measurement = new OMLightsOffUnoccupied();

                break;
            default:
                break;
        }
        omName = measurement.getLongProp();

        series.setOMName(omName);
        series.setDerived(true);
        series.setReal(false);
        series.setUseDerivedAndReal(true);
        series.addProdID(firstSeries.getProdID());

        IData yDataArray = factory.getInstance(yArray.length);
        yDataArray.setDataArray(yArray);
        series.setID(10);
        series.setSeries(new LGSeries());
        series.getSeries().m_HOBOseries = series;
        series.getSeries().setChannelTypeIdentifier(10);
        series.getSeries().dataSetId = firstSeries.getSeries().dataSetId;
        series.getSeries().SetValueData(yDataArray);
        series.getSeries().SetTimeData(xDataArray);
        series.setTimeZoneID(firstSeries.getTimeZoneID());

        String[] labels = new String[2];
        labels[1] = MessageFormat.format(bundle.getString("0.true"), measurement.getProp());
        labels[0] = MessageFormat.format(bundle.getString("0.false"), measurement.getProp());
        series.getSeries().setStateNames(labels);

        return series;
    }

    /**
     * Prefiltered channels are added to the data set before the dialog reads its channels. With
     * p_forceOk, the dialog's OK handler runs without the window being shown. Any exception shows
     * its message and gives null.
     */
    public OPlotParameters displayPlotDialog(ODataSetSource p_dataSetSource, String p_title, boolean p_forceOk, boolean showSerialNumber,
            boolean enableProcessors) {
        OPlotParameters params = null;
        OPlotDialog plotDialog = null;
        
        try {
			
            m_OSystem.writeLoggingMessage("Initializing plot dialog");

            m_OSystem.writeLoggingMessage("Setting up PreFiltered Channels");
            addPreFilteredChannels(p_dataSetSource.getDataSet());
            m_OSystem.writeLoggingMessage("Reordering Channels based upon preferences.");
            plotDialog = new OPlotDialog(m_Parent, p_dataSetSource, oplotBundle.getString("plot.setup"), p_title, true);
            plotDialog.setShowSerialNumber(showSerialNumber);
            plotDialog.setEnableProcessors(enableProcessors);
            plotDialog.initComponents();

            if (p_forceOk == false) {
                plotDialog.showWindow(false);
            } else {
                plotDialog.jButtonOKActionPerformed();
            }

            params = plotDialog.getOPlotParameters();
        } catch (Exception e) {
            String finalString = oplotBundle.getString("error.from.plot.dialog.0");
            String errorMsg = e.getMessage();
            finalString = MessageFormat.format(finalString, errorMsg);
            JOptionPane.showMessageDialog(m_Parent, finalString, oplotBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
            OSwingUtilities.printStackTrace(e, m_Parent.m_OSystem);
            params = null;
        }
        return params;
    }

    /**
     * Project builders already carry their plot, so only data set builders get prefiltered
     * channels added.
     */
    public OPlotParameters displayMergeDialog(ArrayList p_plotbuilders, String[] separatedFileList) {
        OPlotParameters params = null;
        OMergeDialog mergeDialog = null;
        
        try {
			
            m_OSystem.writeLoggingMessage("Initializing plot dialog");

			
            for (int i = 0; i < p_plotbuilders.size(); i++) {
                if (!(p_plotbuilders.get(i) instanceof ProjectPlotControlBuilder)) {
                    PlotControlBuilder pcb = (PlotControlBuilder) p_plotbuilders.get(i);
                    ODataSet dataSet = pcb.getDataSet();
                    m_OSystem.writeLoggingMessage("Setting up PreFiltered Channels");
                    addPreFilteredChannels(dataSet);
                } else {
                    m_OSystem.writeLoggingMessage("File is a Project, no need for prefilters");
                }
            }
            mergeDialog = new OMergeDialog(m_Parent, p_plotbuilders, oplotBundle.getString("merge.plot.setup"), true, separatedFileList);
            mergeDialog.initComponents();
            mergeDialog.showWindow(false);
            params = mergeDialog.getOPlotParameters();
        } catch (Exception e) {

            String finalString = oplotBundle.getString("error.from.plot.dialog.0");
            String errorMsg = e.getMessage();
            finalString = MessageFormat.format(finalString, errorMsg);
            JOptionPane.showMessageDialog(m_Parent, finalString, oplotBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
            OSwingUtilities.printStackTrace(e, m_Parent.m_OSystem);
            params = null;
        }
        return params;
    }

    /**
     * Reacts to the undesirable case when no channels or events are selected in
     * the Plot dialog.
     *
     * @param numChannels The number of VISIBLE channels selected in the plot
     * dialog.
     * @param numEvents The number of visible Events selected in thePlot dialog.
     * @return true if the function reacted to this case. False if free to
     * continue.
     */
    public boolean reactToNoChansOrEventsSelected(int numChannels, int numEvents) {
        // When nothing is selected, it sleeps 250 ms on the calling thread, shows the warning and
        // stops the progress display.
        if ((numChannels == 0) && (numEvents == 0)) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ex) {
            }
            
            String message = oplotBundle.getString("cant.generate.plot");
            JOptionPane.showMessageDialog(m_Parent, message, oplotBundle.getString("no.plot.data"), JOptionPane.WARNING_MESSAGE);
            m_Parent.killProgress(true);
            setPlotContainerVisible(true);                 
            return true;
        }
        return false;        
    }

	/**
	 * visFlag and idList are parallel: entry j is an event type id and whether that type is shown.
	 * Example: ids [3, 7] with flags [true, false] and events of types 3, 3 and 7 give 2. An id
	 * listed twice with both flags set counts each matching event twice.
	 */
	public int getTotalEventCount(ArrayList eventsList, boolean[] visFlag, ArrayList idList)
	{
		int rtnCount = 0;
		for (int i = 0; i < eventsList.size(); i++)
		{
			int type = ((OEvent) eventsList.get(i)).getFullEventType();
			for (int j = 0; j < visFlag.length; j++)
			{
				if (type == ((Integer) idList.get(j)).intValue() && visFlag[j])
					rtnCount++;
			}
		}
		return rtnCount;
	}

	public JSplitPane createTopSplitPane(JScrollPane tableSP, JSplitPane psp)
	{
		return new TopSplitPane(this, JSplitPane.VERTICAL_SPLIT, tableSP, psp);
	}

	public JInternalFrame createInternalFrame(String title, JSplitPane pane)
	{
		// The four true arguments make the frame resizable, closable, maximizable and iconifiable.
		JInternalFrame rtnFr = new JInternalFrame(title, true, true, true, true);
		if (frameIcon != null)
		{
			rtnFr.setFrameIcon(new ImageIcon(frameIcon));
		}
		rtnFr.getContentPane().add(pane);
		rtnFr.show();
		rtnFr.addInternalFrameListener(new OPlotFrameListener(this));
		return rtnFr;
	}

	public void cleanupPlotMemory(PlotControl plotControl, int index)
	{
		try {
			//remove data from points tables
			JTable table = (JTable) dataTables.get(index);
			DefaultTableModel dtm = (DefaultTableModel) table.getModel();
			// Rows are removed from the last one down, so the indexes of rows not yet removed stay
			// valid.
			for (int i = dtm.getRowCount() - 1; i >= 0; i--)
				dtm.removeRow(i);
			table.removeAll();
			JPanel pc = (JPanel) hiddenPlots.get(index);
			pc.removeAll();
			plotControl.removeAll();
			System.gc();
		} catch (NullPointerException e) {
			OSwingUtilities.printStackTrace(e, m_Parent.getOnsetSystem());
		}
	}
	
	/**
	 * Styles an event series as dark gray points without lines or steps, with radius 4, then picks
	 * the point shape, and for some types red or green, from the event type. Type 14 picks by sub
	 * event type: unknown sub types get shape 5, and any name containing Alarm is drawn in a
	 * darker red.
	 */
	public static void formatNamedEvent(LGSeries s)
	{
		s.setPaneColor(Color.darkGray);
		s.setShowPoints(true);
		s.mLinesFlag = false;
		s.mPtRadius = 4;
		s.mStepFlag = false;
		System.out.println("Series event code: " + s.getEventType());
		// point shapes and colors keyed by event type
		switch (s.getEventType()) {
			case 0:
				s.mPointType = 3;
				break;
			case 1:
				s.mPointType = 4;
				break;
			case 2:
				s.mPointType = 0;
				break;
			case 3:
				s.mPointType = 7;
				break;
			case 4:
				s.mPointType = 1;
				s.setPaneColor(Color.red);
				break;
			case 5:
				s.mPointType = 8;
				s.setPaneColor(Color.green);
				break;
			case 6:
				s.mPointType = 2;
				break;
			case 14:
				// extended event: shape keyed by sub event type
				switch (s.getSubEventType()) {
					case 0:
						s.mPointType = 2;
						break;
					case 1:
						s.mPointType = 0;
						break;
					case 2:
						s.mPointType = 7;
						break;
					case 3:
						s.mPointType = 3;
						break;
					case 4:
						s.mPointType = 4;
						break;
					case 5:
						s.mPointType = 1;
						s.setPaneColor(Color.red);
						break;
					case 6:
						s.mPointType = 8;
						s.setPaneColor(Color.green);
						break;
					case 32:
						s.mPointType = 11;
						break;
					case 33:
						s.mPointType = 11;
						break;
					case 34:
						s.mPointType = 4;
						s.setPaneColor(Color.red);
						break;
					case 38:
						s.mPointType = 1;
						s.setPaneColor(Color.red);
						break;
					case 39:
						s.mPointType = 8;
						s.setPaneColor(Color.green);
						break;
					default:
						s.mPointType = 5;
						break;
				}
				if (s.getName() != null && s.getName().indexOf("Alarm") != -1) {
					s.setPaneColor(Color.red.darker());
				}
				break;
			case 15:
				s.mPointType = 5;
				break;
			default:
				break;
		}
	}//end formatNamedEvent
	
	/**
	 * Copies the frame's grid toggles to the view: the vertical grid onto every time axis, and the
	 * horizontal grid onto every value axis that is not hidden.
	 */
	public void setAxesFromGridStates(LGView vw)
	{
		boolean gv = getParent().getVerticalGridState();
		boolean gh = getParent().getHorizontalGridState();
		for (int i=0;i<vw.GetNumPanes();i++)
		{
			if (vw.GetPaneAtIndex(i) instanceof LGAbsTimeAxis)
			{
				LGAbsTimeAxis abs = (LGAbsTimeAxis)vw.GetPaneAtIndex(i);
				if (abs != null)
				{
					abs.setGrid(gv);
				}
			}
			if (vw.GetPaneAtIndex(i) instanceof LGValueAxis)
			{
				if (!((LGValueAxis)vw.GetPaneAtIndex(i)).mHidden)
				{
					LGValueAxis val = (LGValueAxis)vw.GetPaneAtIndex(i);
					if (val != null)
					{
						val.setGrid(gh);
					}
				}
			}
		}
	}// end setAxesFromGridStates
	
	/**
	 * The reverse direction: a button is on only if every axis of its kind has its grid on.
	 * Checking a kind stops at its first axis without a grid, and the scan ends once both kinds
	 * have met one. Example: time axes with grids on, off, on give vertical off. When there is no
	 * axis of a kind, its button is off.
	 */
	public void setGridStatesFromAxes(LGView vw)
	{
		boolean gv = false;
		boolean gh = false;
		boolean exitv = false;
		boolean exith = false;
		for (int i=0;i<vw.GetNumPanes()&&(!exitv||!exith);i++)
		{
			if (vw.GetPaneAtIndex(i) instanceof LGAbsTimeAxis)
			{
				LGAbsTimeAxis abs = (LGAbsTimeAxis)vw.GetPaneAtIndex(i);
				if (abs != null && !exitv)
				{
					if (abs.getGrid())
					{
						gv = true;
					}
					else
					{
						gv = false;
						exitv = true;
					}
				}
			}
			if (vw.GetPaneAtIndex(i) instanceof LGValueAxis)
			{
				if (!((LGValueAxis)vw.GetPaneAtIndex(i)).mHidden)
				{
					LGValueAxis val = (LGValueAxis)vw.GetPaneAtIndex(i);	
					if (val != null && !exith)
					{					
						if (val.getGrid())
						{
							gh = true;
						}
						else
						{
							gh = false;
							exith = true;
						}
					}
				}
			}
		}
		getParent().setGridButtonVert(gv);
		getParent().setGridButtonHoriz(gh);
	}// end setGridStatesFromAxes
	
	
	/**
	 * Opens the format dialog for the clicked element; nothing opens in applet mode. A series
	 * dialog is shown inside its own branch so the series name before and after can be compared;
	 * all other dialogs are shown at the end.
	 */
	public void PlotPropertiesDialog(LGPane pane, LGView vw, Command cmd)
	{
		if (GraphLinker.IS_APPLET) {
			return;
		}
		PlotControl pc = getTopMostPlot();
		boolean shownFlag = false;
		OPlotFormatDialog dlg = null;
		if (pane instanceof LGView)
			dlg = new ViewFormatDialog((LGView) pane, getParent(), true, pc, cmd);
		else if(pane instanceof LGLegend)
			dlg = new LegendFormatDialog((LGLegend)pane, getParent(), true, pc, cmd);
		else if (pane instanceof LGSeries) {
			String ptName = "";
			String seriesUnitName = ((LGSeries)pane).getUnitName();
			boolean unitNamesEnabled = true;
			if (seriesUnitName == null || seriesUnitName.length() == 0)
				unitNamesEnabled = false;
			if (unitNamesEnabled == false)
				ptName = ((LGSeries)pane).getName();
			else 
			{
				ptName = ((LGSeries)pane).getName() + ", " + ((LGSeries)pane).getUnitName();
			}
			ptName = ptName.trim();
			String sName = ptName;
			dlg = new SeriesFormatDialog((LGSeries) pane, vw, getParent(), true, pc, cmd);
			dlg.showWindow(false);
			shownFlag = true;
			if (unitNamesEnabled == false)
				ptName = ((LGSeries)pane).getName();
			else
			{
				ptName = ((LGSeries)pane).getName() + ", " + ((LGSeries)pane).getUnitName();
			}
			ptName = ptName.trim();
			// On a rename, the series' points table column gets the new title. The column ids give
			// its position, offset by the two leading columns. If the header found there does not
			// hold the old name, the columns are searched by name instead. The details tree is
			// then rebuilt with the new name.
			if (!ptName.equals(sName))
			{
				logger.info("Changing series name to: " + ptName);
				int grpIdx = ((LGSeries) pane).GetGroupIndex();
				int[] cIds = getTopMostPlot().getColumnIds();
				for (int i = 0; i < cIds.length; i++)
				{
					if (cIds[i] == grpIdx)
					{
						TableColumn col = null;
						JTable table = pc.getTable();
						TableColumnModel cm = table.getTableHeader().getColumnModel();
						String headerValue;
						try
						{ 
							// A column position beyond the table ends the rename with no change.
							headerValue = (String) cm.getColumn(i + 2).getHeaderValue();
						}
						catch (ArrayIndexOutOfBoundsException ex)
						{
							break;
						}						
						if (!headerValue.equals(sName))
						{
							for (int j=2;j<table.getColumnCount();j++)
							{
								if (table.getColumnName(j).equals(sName))
								{
									col = cm.getColumn(j);
									break;
								}
							}
						}
						else
						{
							col = cm.getColumn(i + 2);
						}
						col.setHeaderValue(ptName);
						regenerateDetailsNodes(getTopMostPlot().plotViewState.view.GetSeriesGroup().getAllSeries());
						m_Parent.repaint();
						break;
					}
				}
			}
			
		} else if (pane instanceof LGLabel) {
			dlg = new LabelFormatDialog(getParent(), true, getTopMostPlot(), (LGLabel) pane, cmd);
		} else if (pane instanceof LGAxis) {
			dlg = new AxisFormatDialog((LGAxis)pane, vw, getParent(), true, getTopMostPlot(), false, cmd);
		} else if (pane instanceof LGTitle) {
			dlg = new TitleFormatDialog((LGTitle)pane, getParent(), true, getTopMostPlot(), cmd);
		}
		if (dlg != null)
		{
			if (!shownFlag)
				dlg.showWindow(false);
		}
	}//end PlotPropertiesDialog
	
	
	/**
	 * Moves a series to time zone tz. The first sample, launch, header and (when set) calibration
	 * times are passed through a calendar switched to tz, and the zone and the user offset are
	 * stored. Every value of channel 0 is then shifted by the change in the first sample time, and
	 * the bounds are recalculated.
	 */
	public void reBuildSeriesForTZ(LGSeries ts, String tz, int offset)
	{
		TimeZone tzid = TimeZone.getTimeZone(tz);
		double[] vd = ts.GetChannel((short)0).getDataArray();
		double firstTime = ts.m_HOBOseries.getFstSampleTime();
		Calendar fstmsc = ULGHelp.DoubleMillisToDateTime(ts.m_HOBOseries.getFstSampleTime(), ts.getTimeZoneID());
		fstmsc.setTimeZone(tzid);
		double newFirstTime = ULGHelp.DateTimeToDoubleMillis(fstmsc, null);
		ts.m_HOBOseries.setFstSampleTime(newFirstTime);
		
		Calendar glmsc = ULGHelp.DoubleMillisToDateTime(ts.m_HOBOseries.getLnchTime(), ts.getTimeZoneID());
		glmsc.setTimeZone(tzid);
		ts.m_HOBOseries.setLnchTime(ULGHelp.DateTimeToDoubleMillis(glmsc, null));

		Calendar ghmsc = ULGHelp.DoubleMillisToDateTime(ts.m_HOBOseries.getHdrDate(), ts.getTimeZoneID());
		ghmsc.setTimeZone(tzid);
		ts.m_HOBOseries.addHdrDate(ULGHelp.DateTimeToDoubleMillis(ghmsc, null));

		if (ts.m_HOBOseries.getCalDate() != 0.0)
		{
			Calendar cdmsc = ULGHelp.DoubleMillisToDateTime(ts.m_HOBOseries.getCalDate(), ts.getTimeZoneID());
			cdmsc.setTimeZone(tzid);
			ts.m_HOBOseries.addCalDate(ULGHelp.DateTimeToDoubleMillis(cdmsc, null));
		}
		ts.m_HOBOseries.setTimeZoneID(tz);
		ts.m_HOBOseries.setGMTMinsUser(offset);
		double diff = newFirstTime - firstTime;
		int rc = ts.m_HOBOseries.getTotalSamples();
		SeriesChannel chan = ts.GetChannel((short)0);
		for (int j = 0; j < rc; j++)
		{
			chan.SetValueAtIndex(j, vd[j] + diff);
		}	
		ts.CalcBaseBounds();
	}//ends reBuildSeriesForTZ
	
	
	/**
	 * Converts a series to unit newUnitIdx through a measurement instance built from the series.
	 * Event series, types 10 and 9, and linear-scaled series are left alone. Data, stored min, max
	 * and average, alarm levels, channel limits and the display pattern are converted, and the
	 * standard deviation is recomputed from the converted data. The series then moves to an axis
	 * named after the new unit: one from manualSeries is reused if found, else a new one is made.
	 * The old axis is removed if the view allows it.
	 */
	public void changeUnitsInSeries(LGSeries ser, int newUnitIdx, LGView view, ArrayList manualSeries)
	{
	HOBOViewX.HOBOSeriesX hs;
	if (!(((hs = ser.m_HOBOseries).getEvent()) || ((ser.m_HOBOseries).getID() == 10) || ((ser.m_HOBOseries).getID() == 9) || (ser.m_HOBOseries.getLinScaleEnable())))
	{
		IData dataToConvert = ser.getValueData();
		double[] nd = dataToConvert.getDataArray();
		double[] convertedData = new double[nd.length];
		try {
			OMeasurement cm = m_OSystem.createMeasurementInstance(hs.getOMName(), hs.getSDesc(), hs.getSDesc(),  ser.getUnitName(), hs.getValPatt(), ser.getCurrentUnitIndex());
			// A full raw scale is set for one logger type and for 16-bit series, except series
			// with id 5. Air velocity measurements get a different full scale from the others.
			if (m_OSystem.getMilebexFrame() != null && m_OSystem.getMilebexFrame().getOLogger() != null && m_OSystem.getMilebexFrame().getOLogger() instanceof OLoggerUF4101 && hs.getID() != 5)
			{
				if (cm instanceof OMAirVelocity)
					cm.setFullRaw(52428);
				else
					cm.setFullRaw(65535);
			}
			else if (hs.is16Bit() && hs.getID() != 5)
			{
				if (cm instanceof OMAirVelocity)
					cm.setFullRaw(52428);
				else
					cm.setFullRaw(65535);
			}
			
			
			for (int j = 0; j < nd.length; j++)
				convertedData[j] = cm.convertTo(nd[j], newUnitIdx);
			//set hslp values
			double hslp0 = hs.getMin();
			double hslp1 = hs.getMax();
			double hslp2 = hs.getAvg();
			double cnvMin = cm.convertTo(hslp0, newUnitIdx);
			double cnvMax = cm.convertTo(hslp1, newUnitIdx);
			double cnvAvg = cm.convertTo(hslp2, newUnitIdx);
			double hslp3 = OSwingUtilities.getStatistics(convertedData, hs.getTotalSamples())[3];
			hs.setMin(cnvMin);
			hs.setMax(cnvMax);
			hs.setAvg(cnvAvg);
			hs.setStdDev(hslp3);
			if (hs.getAlHiEnLaunch())
			{
				double v = hs.getAlHiLaunch();
				double nv = cm.convertTo(v, newUnitIdx);
				hs.setAlHiLaunch(nv);
			}
			
			if (hs.getAlLoEnLaunch())
			{
				double v = hs.getAlLoLaunch();
				double nv = cm.convertTo(v, newUnitIdx);
				hs.setAlLoLaunch(nv);
			}

			if (ser.mHighAlarmsFlag)
			{
				double v = ser.mAlarmHigh;
				double nv = cm.convertTo(v, newUnitIdx);
				ser.mAlarmHigh = nv;
			}
			
			if (ser.mLowAlarmsFlag)
			{
				double v = ser.mAlarmLow;
				double nv = cm.convertTo(v, newUnitIdx);
				ser.mAlarmLow = nv;
			}
			
			double v = hs.getChannelMin();
			double nv = cm.convertTo(v, newUnitIdx);
			hs.setChannelMin(nv);
			v = hs.getChannelMax();
			nv = cm.convertTo(v, newUnitIdx);
			hs.setChannelMax(nv);

			hs.setValPatt(cm.getDisplayFormat(newUnitIdx));
			if (m_OSystem.getMilebexFrame() != null && m_OSystem.getMilebexFrame().getOLogger() != null && m_OSystem.getMilebexFrame().getOLogger() instanceof OLoggerUF4101 && hs.getID() != 5)
			{
				hs.set16Bit(true);
			}


			cm.setUnitIndex(newUnitIdx);
			m_Parent.getOnsetSystem().writeLoggingMessage("Unit Name: " + cm.getCurrentUnit());
			// A null unit name leaves the axis unchanged; the data and the unit index are still
			// updated below.
			if (cm.getCurrentUnit() != null)
			{
				ser.setCurrentUnitIndex(cm.getUnitIndex());
				ser.setUnitName(null);
				ser.setUnitName(cm.getCurrentUnit());
				LGAxis oAxis = ser.GetAxis(1);
				boolean foundAxis = false;
				// reuse an existing axis that already shows the new unit
				for (int i=0;i<manualSeries.size();i++)
				{
					LGSeries ls = (LGSeries)manualSeries.get(i);
					ser.applyLineRules();
					if (ls.GetAxis(1).getName().equals(cm.getCurrentUnit()))
					{
						ser.SetAxis(1, ls.GetAxis(1));
						ser.setPaneColor(ls.GetAxis(1).getPaneColor());
						foundAxis = true;
						break;
					}
				}
				if (!foundAxis)
				{
					LGValueAxis a = new LGValueAxis(ser.GetAxis(1));
					a.setName(cm.getCurrentUnit());
					view.AddPane(a);
					ser.SetAxis(1, a);
				}
				view.UpdateSeriesToAxisBounds(ser.GetAxis(1));
				view.TryRemovePane(oAxis);
				setGridStatesFromAxes(view);
			}
			m_Parent.getOnsetSystem().writeLoggingMessage("New series name: " + ser.getName());
			dataToConvert.setDataArray(convertedData);
			ser.setCurrentUnitIndex(newUnitIdx);
			ser.CalcBaseBounds();
			return;
		} catch (Exception e) { // the OException of createMeasurementInstance is thrown undeclared
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}
	}
}//ends changeUnitsInSeries


	public JTable regeneratePointsTable(ArrayList data, PlotControl plotControl)
	{
		return regeneratePointsTable(data, plotControl, getFocusedIndex());
	}

	/**
	 * Regenerates the points table and places it in the split pane of the entry at the
	 * given index, keeping the divider location.
	 */
	public JTable regeneratePointsTable(ArrayList data, PlotControl plotControl, int indexOfEntry)
	{
		logger.debug("Regenerating points table");
		
		JSplitPane tableSplitPane = getSplitPane(indexOfEntry);
		JTable rtnTable = null;
		try {
			// The column ids are reset to a zero-filled array with one slot per data entry before
			// the table is built from them.
			plotControl.setColumnIds(new int[data.size()]);
			rtnTable = createPointsTable(data, plotControl.getColumnIds(), false);
			reorderPointsTableForDisplay(rtnTable);
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}
		// The new table goes into the split's own scroll pane, so the split keeps its layout and
		// leaves the divider where the user put it, also when the pane is resized meanwhile.
		((JScrollPane) tableSplitPane.getTopComponent()).setViewportView(rtnTable);
		tableSplitPane.repaint();
		// The model must be a SeriesGroupTableModel; the plot keeps its series group and the new
		// table.
		plotControl.setTableSeriesGroup(((SeriesGroupTableModel) rtnTable.getModel()).getSeriesGroup());
		plotControl.setTable(rtnTable);
		return rtnTable;
	}
	
	/**
	 * Creates a points table based off of the data set specified by data, and giving existing columns
	 * the ids specified by exColIds.
	 * @param data the ArrayList containing entries that contain the data to be displayed in the table.
	 * @param exColIds the existing column ids for the entries in data.
	 * @return a new JTable containing the data specified by the parameter data.
	 */
	public JTable createPointsTable(ArrayList data, int[] exColIds, boolean pfFlag)
	{
		logger.debug("Creating points table");

		ArrayList dataList = new ArrayList();
		// The data is copied, so the model builder works on its own list.
		dataList.addAll(data);
		TableModel tableModel = createPointsModel(dataList, exColIds, pfFlag);
		JTable nextTable;
		
		Calendar startTime = Calendar.getInstance();
		nextTable = constructPointsTable(tableModel);
		nextTable.addMouseListener(new PointsTableMouseListener(this));
		nextTable.addKeyListener(new PointsTableKeyListener(this));
		nextTable.getColumnModel().addColumnModelListener(new PointsColumnModelListener(this));
		Calendar endTime = Calendar.getInstance();
		long diff = endTime.getTimeInMillis() - startTime.getTimeInMillis();
		
		logger.debug("Formatting JTable took: " + (diff / 1000.0) + " seconds");
		return nextTable;
	}
	
	/**
	 * Generates a model for use with the points table that can display multiple data sets
	 * in the columns.
	 * 
	 * @param data the list of data that contains all of the data to be displayed
	 * @param exColIds the existing column ids
	 * @return a new model for use in a JTable
	 */
	public TableModel createPointsModel(ArrayList data, int[] exColIds, boolean pfFlag) {
		PointsModelBuilder builder = new PointsModelBuilder(data, exColIds, pfFlag, m_UserPrefs);
		return builder.buildFor(this);
	}

  /**
   * Turns on grid lines and selection, disables column reordering, and sizes columns from text
   * widths. The row number column fits the digits of the row count plus 18 pixels, and the time
   * column fits the first row's time text plus 15. Each series column fits its header plus 20 (80
   * for the last column) and gets right-aligned cells. Example: 12345 rows size the number column
   * to the width of "12345" plus 18.
   */
  protected JTable constructPointsTable(TableModel model) {

    JTable table = new JTable(model) {
      protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
      }

      protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
      }

    };

    table.setShowGrid(true);
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(true);
    table.setGridColor(Color.lightGray);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setColumnSelectionAllowed(true);
    table.setRowSelectionAllowed(true);

    // Add a cell renderer to right justify numbers
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    renderer.setHorizontalAlignment(JLabel.RIGHT);

    JTableHeader header = table.getTableHeader();
    // Users cannot drag columns; reorderPointsTableForDisplay sets the column order in code.
    header.setReorderingAllowed(false);

    TableColumnModel columnModel = table.getColumnModel();

    FontMetrics metrics = table.getFontMetrics(table.getFont());
    String pointsStr = Integer.toString(model.getRowCount());
    TableColumn column;
    int pad = 20;
    for (int i = 0; i < model.getColumnCount(); ++i) {
      column = columnModel.getColumn(i);
      if ( column.getHeaderValue().toString().equals(NUMBER_COLUMN_NAME)) {
        column.setPreferredWidth(metrics.stringWidth(pointsStr) + 18);
      }
      else if ( column.getHeaderValue().toString().equals(timeColumnName)) {
        try {
          // If row 0 does not exist, the index error is logged and the column keeps its default
          // width.
          String sampleMin = (String)model.getValueAt(0, i);
          column.setPreferredWidth(metrics.stringWidth(sampleMin) + 15);
        }
        catch (ArrayIndexOutOfBoundsException ex) {
          OSwingUtilities.printStackTrace(ex, m_OSystem);
        }
      }
      else {
        if (i == model.getColumnCount() - 1)
          pad = 80;
        column.setPreferredWidth(metrics.stringWidth(model.getColumnName(i)) +
                                 pad);
        column.setCellRenderer(renderer);
      }
    }

    return table;
  }

  /**
   * Moves points table columns so that normal series come first, in the focused plot's column id
   * order, followed by special (event) series. A table column is the series position + 2, for the
   * number and time columns. The first and last series of each group go straight to their group's
   * first or last slot; the others are moved from where the column ids place them. Returns at once
   * when there is no plot.
   */
  public void reorderPointsTableForDisplay(JTable pointsTable) {
    PlotControl topPlot = getTopMostPlot();
    if (topPlot == null) {
      return;
    }
    logger.info("Reordering points table columns");
    ArrayList seriesList = topPlot.plotViewState.view.GetSeriesGroup().
                           getAllSeries();
    ArrayList normalSeries = new ArrayList();
    ArrayList specialSeries = new ArrayList();
    for (int i = 0; i < seriesList.size(); i++) {
      LGSeries tmpSeries = (LGSeries)seriesList.get(i);
      if (tmpSeries.GetSpecialCase(2)) {
        specialSeries.add(tmpSeries);
      }
      else {
        normalSeries.add(tmpSeries);
      }
    }

    // Normal series take display slots 0 to count - 1, and special series start at
    // normalDisplayIndex.
    int normalDisplayIndex = normalSeries.size();
    if (normalSeries.size() > 0) {
      int inputIndex = ( (LGSeries)normalSeries.get(0)).GetGroupIndex();
      int tempOutputIndex = ( (LGSeries)normalSeries.get(normalSeries.size() - 1)).GetGroupIndex();
      int[] seriesOrder;

      ListIterator iterator = normalSeries.listIterator();
      while (iterator.hasNext()) {
        LGSeries tempSeries = (LGSeries)iterator.next();

        int i = iterator.nextIndex() - 1;
        seriesOrder = topPlot.getColumnIds();
        if (i >= Array.getLength(seriesOrder)) {
          logger.warn("Series index i: " + i + " > colIds length");
          break;
        }
        if (seriesOrder[i] != tempSeries.GetGroupIndex()) {
          logger.debug("Moving column colIds[" + i + "] = " + seriesOrder[i]);
          logger.debug("for Series named: " + tempSeries.getName());
          if (pointsTable == null) {
            return;
          }
          if (seriesOrder[i] == inputIndex) {
            pointsTable.moveColumn(i + 2, 2);
          }
          else if (seriesOrder[i] == tempOutputIndex) {
            pointsTable.moveColumn(i + 2, normalDisplayIndex - 1 + 2);
          }
          else {
            pointsTable.moveColumn(getSeriesColumnIndex(tempSeries.
                GetGroupIndex(), seriesOrder) + 2, i + 2);
          }
        }
      }
    }
    if (specialSeries.size() > 0) {
      int specialInputIndex = ( (LGSeries)specialSeries.get(0)).GetGroupIndex();
      int specialTempOutputIndex = ( (LGSeries)specialSeries.get(specialSeries.size() - 1)).
          GetGroupIndex();
      int[] seriesOrder;
      int specialDisplayIndex = normalDisplayIndex;

      ListIterator iterator = specialSeries.listIterator();
      while (iterator.hasNext()) {
        LGSeries tempSeries = (LGSeries)iterator.next();

        int i = iterator.nextIndex() - 1 + specialDisplayIndex;
        seriesOrder = topPlot.getColumnIds();
        if (i >= Array.getLength(seriesOrder)) {
          logger.warn("Series index i: " + i + " > colIds length");
          break;
        }
        if (seriesOrder[i] != tempSeries.GetGroupIndex()) {
          logger.debug("Moving column colIds[" + i + "] = " + seriesOrder[i]);
          logger.debug("for Series named: " + tempSeries.getName());
          if (pointsTable == null) {
            return;
          }
          if (seriesOrder[i] == specialInputIndex) {
            pointsTable.moveColumn(i + 2, specialDisplayIndex + 2);
          }
          else if (seriesOrder[i] == specialTempOutputIndex) {
            pointsTable.moveColumn(i + 2, seriesOrder.length - 1 + 2);
          }
          else {
            pointsTable.moveColumn(getSeriesColumnIndex(tempSeries.
                GetGroupIndex(), seriesOrder) + 2, i + 2);
          }
        }
      }
    }
  }

  /**
   * Returns 0 when groupIndex is not in seriesOrder, which moves the first series column.
   */
  protected int getSeriesColumnIndex(int groupIndex, int[] seriesOrder) {
    for (int j = 0; j < seriesOrder.length; j++) {
      if (seriesOrder[j] == groupIndex) {
        return j;
      }
    }
    return 0;
  }

  public boolean addPlotControl(PlotControlBuilder builder) {
    ArrayList list = new ArrayList();
    list.add(builder);
    return addPlotControl(list,false, null,null);
  }

  public boolean addPlotControl(PlotControlBuilder builder, boolean
      isBoombox, MergeCropSeriesCommand mscc, MilebexFrame
                                frame, boolean undoAppend) {
    ArrayList list = new ArrayList();
    list.add(builder);
    return addPlotControl(list,isBoombox, mscc, frame);
  }

  /**
   * Code 1 carries the suspected shift interval and gives an HTML message of two paragraphs, each
   * wrapped at 80 characters. Any other code gives a single plain line without the interval.
   */
  public static String getTimeShiftMessage(ODataSet.TimeShiftDataInfo tsiData) {
    String s = new String("");
    switch(tsiData.getCode()) {
    case 1:
        double timeShiftInterval = ((Double)(tsiData.getInformation())).doubleValue();
        s += "<HTML>" +
                OSwingUtilities.reformatUIString(
                MessageFormat.format(oplotBundle.
                                     getString("hoboware.has.detected.a.possible.issue.in.this.ux100.data"),
                                     Brand.PRODUCT_NAME,
                                     OSwingUtilities.intervalDisplayText(timeShiftInterval, false)), 80, true) +
                "<br><br>" +
            OSwingUtilities.reformatUIString(MessageFormat.format(oplotBundle.
                getString("time.accuracy.review"),Brand.COMPANY_SHORT_NAME), 80, true) +
                "</HTML>";
        return s;
    default:
      s += "" + OSwingUtilities.reformatUIString(MessageFormat.format(oplotBundle.
          getString("hoboware.has.detected.a.possible.issue"),Brand.PRODUCT_NAME) + " " +
            MessageFormat.format(oplotBundle.
                                 getString("time.accuracy.review"),Brand.COMPANY_SHORT_NAME), 80);
    }
    return s;
  }

  /**
   * Builds and registers each plot in order. Append builders also get the merge command and the
   * frame; other builders build with isBoombox only. A failed build returns false at once, and
   * plots from earlier builders stay. For a normal plot the order matters: lists, the map entry at
   * count - 1, placement, focus on the newest plot, pie chart data for its index, crosshair and
   * stats from a saved view, column reorder, then a redraw. With isBoombox, the built data set is
   * attached to the focused plot instead.
   */
  public boolean addPlotControl(ArrayList buildersList, boolean
      isBoombox, MergeCropSeriesCommand mscc, MilebexFrame
                                frame) {
    PlotControl pc;
    PlotControlBuilder controlBuilder;
    for(int k = 0 ; k < buildersList.size(); k++) {
      controlBuilder = (PlotControlBuilder)buildersList.get(k);

      // A suspected time shift only produces a warning; the build goes on.
      if(controlBuilder.getDataSet()!=null && controlBuilder.getDataSet().getTimeShiftInData() != null) {
        OPlotManager.logger.info("Detected Time Shift Data in the ODataset!");
        try {
          JOptionPane.showMessageDialog(frame,getTimeShiftMessage(controlBuilder.getDataSet().getTimeShiftInData()),
                                      oplotBundle.getString("possible.time.shift.in.data"),
                                      JOptionPane.WARNING_MESSAGE,null);
        }
        catch(Exception e) {
          OPlotManager.logger.error("Exception trying to report Time Shift Data from the ODataSet",e);
        }
      }

    if (controlBuilder instanceof AppendPlotControlBuilder) {
      AppendPlotControlBuilder appendBuilder = (AppendPlotControlBuilder)
          controlBuilder;
      boolean successfulBuild = appendBuilder.
          buildFor(this,isBoombox, mscc, frame);
      if (!successfulBuild) {
        return false;
      }
    }
    else {
      boolean successfulBuild = controlBuilder.buildFor(this,isBoombox);
      if (!successfulBuild) {
        return false;
      }
    }

    if (!isBoombox) {
      pc = controlBuilder.getPlotControl();
      addPlotControl(pc);
      addSplitPane(controlBuilder.getSplitPaneParent());
      addFrame(controlBuilder.getInternalFrame());
      pc.setPlotDescription(controlBuilder.getPlotDesc());
      pc.setTable(controlBuilder.getTablePoints());
      // Without a saved view, the axes are unioned to fit all the data.
      if (controlBuilder.getHoboView() == null) {
        pc.plotViewState.view.UnionAll();
      }
      pc.setVisible(true);
      pc.updateAxis(LGSeries.USE_AXIS_RULES, LGSeries.AXIS_RULES,m_OSystem);
      if (getPreferences().
          getBoolean("use_same_series_color",
                     PreferencesDialog.bUSE_SAME_SERIES_COLOR)) {
        pc.updateLines(LGSeries.USE_SAME_SERIES_COLOR,
                       LGSeries.USE_LINE_RULES, LGSeries.LINE_RULES);
      }
      int plotCount = getNumberOfPlots();
      String channelSetName;
      // The map value is the saved view's id for projects and the first channel's data set id
      // otherwise; loadPlotForIndex and closeTopMostPlot read it.
      if (controlBuilder.getDataSet() == null) {
        channelSetName = controlBuilder.getHoboView().id;
      }
      else {
        OChannel pChannel = controlBuilder.getDataSet().
                                              getChannels().get(0);
        channelSetName = pChannel.getDataSetId();
        pc.setDataSet(controlBuilder.getDataSet());
      }

      // plotCount already includes the new plot, so count - 1 is its index, and
      // setFocusedIndex(plotCount) below focuses it, because that method counts from 1.
      selectedIndexMap.put(plotCount - 1, channelSetName);
      addPlotToWindow(controlBuilder.getPlotDesc(),
                      controlBuilder.getSplitPaneParent(), true);
      setPlotContainerVisible(true);
      setFocusedIndex(plotCount);
      setupPieChartData();
      if (!desktopPane.isVisible()) {
        desktopPane.setVisible(true);
      }

      if ( (defaultIndex == 0) && !plotTabs.isVisible()) {
        plotTabs.setVisible(true);
      }
      if (controlBuilder.getHoboView() != null) {
        if (controlBuilder.getHoboView().getXHair() != 0) {
          m_OSystem.writeLoggingMessage("Setting XHair pending...");
          pc.plotViewState.SetXHairPending(controlBuilder.getHoboView().
                                           getXHair());
        }
        regenerateStatsPane(pc);
      }

      reorderPointsTableForDisplay(controlBuilder.getTablePoints());
      pc.REFRESH();

      m_Parent.killProgress(true);

      pc.handleKeyEvent(getToolCode(), 0);
      m_OSystem.writeLoggingMessage("Done with addPlot");
    }
    else {
      if (controlBuilder.getDataSet() != null) {
        pc = getTopMostPlot();
        pc.setDataSet(controlBuilder.getDataSet());
      }
    }
   }
    return true;
  }

  /**
   * Returns the column ids after one entry moves from src to dest, both counted after
   * numSpecialSeries leading columns. A forward move shifts the entries in between to the left,
   * and a backward move shifts them to the right. Example: ids [10, 11, 12, 13] with no special
   * series give [10, 12, 13, 11] for src 1 and dest 3, and [10, 13, 11, 12] for src 3 and dest 1.
   */
  protected static int[] updateColumnIds(int src, int dest, int numSpecialSeries, int[] columnIds) {
      int[] newColumnIds = new int[columnIds.length];
      int a = src - numSpecialSeries;
      int b = dest - numSpecialSeries;
      boolean offset = false;
      if (a < b) {
        for (int index = 0; index < columnIds.length; index++) {
          if (index == b) {
            offset = false;
            newColumnIds[index] = columnIds[a];
          }
          else {
            if (index == a) {
              offset = true;
            }
            if (offset) {
              newColumnIds[index] = columnIds[index + 1];
            }
            else {
              newColumnIds[index] = columnIds[index];
            }
          }
        }
      }
      else if (a > b) {
        for (int index = 0; index < columnIds.length; index++) {
          if (index == b) {
            offset = true;
            newColumnIds[index] = columnIds[a];
          }
          else {
            if (offset) {
              newColumnIds[index] = columnIds[index - 1];
            }
            else {
              newColumnIds[index] = columnIds[index];
            }
            if (index == a) {
              offset = false;
            }
          }
        }
      }
      return newColumnIds;
    }

  /**
   * Adds an invisible 5-point label before and after the bold label as spacers; the label's
   * minimum height is its preferred height plus 12.
   */
  protected void addLegendLabel(String labelText, OPanel legend) {
      JLabel label = new JLabel(labelText);
      label.setFont(label.getFont()
                    .deriveFont(Font.BOLD, label.getFont().getSize()));
      Dimension size = label.getPreferredSize();
      label.setMinimumSize(new Dimension(size.width, size.height + 12));
      label.setVerticalTextPosition(SwingConstants.CENTER);
      JLabel checkspace = new JLabel(oplotBundle.getString("junk"));
      checkspace.setFont(new Font("Application", Font.PLAIN, 5));
      checkspace.setVisible(false);
      JLabel spacer = new JLabel(oplotBundle.getString("junk"));
      spacer.setFont(new Font("Application", Font.PLAIN, 5));
      spacer.setVisible(false);
      legend.add(checkspace);
      legend.add(label);
      legend.add(spacer);
    }

    /**
     * A channel counts as displayed when the first check box in the label's panel is selected. No
     * check box, or a parent that is not a JPanel, gives false.
     */
    protected boolean isChannelDisplayed(JLabel channelLabel) {
      try {
        JPanel panel = (JPanel)channelLabel.getParent();
        Component[] items = panel.getComponents();
        for(int k = 0; k < items.length;k++ ) {
          if(items[k] instanceof JCheckBox ) {
            return ((JCheckBox)items[k]).isSelected();
          }
        }
        return false;
      }catch(java.lang.ClassCastException e) {
        OSwingUtilities.printStackTrace(e,m_OSystem);
        return false;
      }
    }

  /**
   * Handles a click in the points table. Clicks on the number or time column and on empty cells
   * are ignored. The row's time text is converted to milliseconds in the series' time zone. If the
   * scroll preference is on, the time and value axes are recentered when the point lies outside
   * them. A crosshair is then placed through an undoable command.
   */
  protected void selectPointInGraph(InputEvent event) {
    JTable table = (JTable)event.getComponent();
    int row = table.getSelectedRow();
    int col = table.getSelectedColumn();
    if (col == -1) {
      return;
    }
    TableColumnModel columnModel = table.getTableHeader().getColumnModel();
    TableColumn column = columnModel.getColumn(col);
    String headerValue = (String) column.getHeaderValue();
    int timeColumn = 1;
    int pointsColumn = 0;
    boolean foundTimeColumn = false;
    boolean foundPointsColumn = false;
    // The number and time columns are found by header substring; when not found, they default to
    // columns 0 and 1.
    for (int i = 0; i < table.getColumnCount(); ++i) {
      if(foundTimeColumn && foundPointsColumn ) break;
      if (!foundTimeColumn) {
        if (table.getColumnName(i).indexOf(timeColumnName) != -1) {
          timeColumn = i;
          foundTimeColumn = true;
        }
      }
      if (!foundPointsColumn) {
        if (table.getColumnName(i).indexOf(NUMBER_COLUMN_NAME) != -1) {
          pointsColumn = i;
          foundPointsColumn = true;
        }
      }
    }
    int index = getFocusedIndex();
    PlotControl pc = (PlotControl)plotControls.get(index);

    String value;
    try {
      value = (String)table.getValueAt(row, col);
      if(col == timeColumn || col == pointsColumn || value.equals("") || value == null || value.equals("")) {
        return;
      }
    }catch(Exception e ) {
      return;
    }

    String timeString = (String) table.getValueAt(row, timeColumn);
    String valueString = (String) table.getValueAt(row, col);
    // Table column col holds the series whose column id is at position col - 2.
    int seriesIndex = pc.getColumnIds()[col - 2];
    TimeZone gmt = TimeZone.getTimeZone(pc.plotViewState.view.getTimeZoneID(seriesIndex));
    SimpleDateFormat inputdf = OSwingUtilities.getDateFormat(2);
    String pattern = inputdf.toPattern();
    // Time zone letters are removed from the pattern because the zone is set on the format
    // directly.
    pattern = OSwingUtilities.removeTimeZoneChars(pattern);
    pattern = pattern.trim();
    inputdf.applyLocalizedPattern(pattern);
    inputdf.setTimeZone(gmt);
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(gmt);
    cal.setTime(ULGHelp.parseSpecial(inputdf,timeString));
    double x = ULGHelp.DateTimeToDoubleMillis(cal, null);

    if(m_UserPrefs.getBoolean("scroll",true) ) {
      ListIterator iterator;
        ArrayList items = pc.plotViewState.view.getPanes();
        iterator = items.listIterator();
        while (iterator.hasNext()) {
          LGPane pane = (LGPane) iterator.next();
          if (pane instanceof LGAbsTimeAxis) {
            LGAbsTimeAxis xAxis = (LGAbsTimeAxis) pane;
            double[] bounds = new double[2];
            xAxis.GetRealBounds(bounds);
            if (x < bounds[1] && x > bounds[0]) {
              m_OSystem.writeLoggingMessage("Inside of plot at x = " + x);
            }
            else {
              m_OSystem.writeLoggingMessage("Outside of plot... rescaling");
              // Recentering keeps the span: bounds [100, 200] with x = 250 give a half span of 50
              // and new bounds [200, 300].
              double newbound = Math.abs(bounds[1] - bounds[0]) * .5;
              xAxis.SetRealBounds( (x - newbound), (x + newbound));
              pc.plotViewState.view.UpdateSeriesToAxisBounds(xAxis);
            }
          }
          else if (pane instanceof LGSeries) {
            LGSeries tmpSeries = (LGSeries) pane;
            String uName = tmpSeries.getName() + ", " + tmpSeries.getUnitName();

            // The value axis used is that of the series whose "name, unit" text equals the clicked
            // column's header.
            if (uName.equals(headerValue)) {
              LGValueAxis yAxis = (LGValueAxis) tmpSeries.GetAxis(1);
              double[] yBounds = new double[2];
              yAxis.GetRealBounds(yBounds);
              DecimalFormat df;
              df = new DecimalFormat(
                  tmpSeries.m_HOBOseries.getValPatt());

              try {
                double yValue = df.parse(valueString).doubleValue();
                if (yValue < yBounds[1] && yValue > yBounds[0]) {
                  m_OSystem.writeLoggingMessage("Inside of plot at y = " + yValue);
                }
                else {
                  m_OSystem.writeLoggingMessage("Outside of plot... rescaling");
                  double newbound = Math.abs(yBounds[1] - yBounds[0]) * .5;
                  yAxis.SetRealBounds( (yValue - newbound), (yValue + newbound));
                  pc.plotViewState.view.UpdateSeriesToAxisBounds(yAxis);
                }
              }
              catch (ParseException ex) {
              }
            }
          }
        }
    }
    String crossHairName = commandNameBundle.getString("table.crosshair");
    crosshairCommand = new CrosshairCommand(crossHairName, pc.plotViewState);
    // Command type 3 is passed to the crosshair command. Only a valid command marks the plot dirty
    // and goes onto the undo stack.
    crosshairCommand.setCommandType(3);
    crosshairCommand.setSeriesIndex(seriesIndex);
    crosshairCommand.setMarkedTime(x);
    crosshairCommand.execute();
    if (crosshairCommand.isValid()) {
      pc.setDirtyPlot(true);
      pc.getCommandManager().add(crosshairCommand);
    }
    pc.REFRESH();
  }

  public int getPlotConfig() {
    return this.defaultIndex;
  }

  // ipadx is always set to 0, whatever is passed in.
  private static GridBagConstraints createGridBagConstraints(int gridx,
                                                             int gridy,
                                                             int gridwidth,
                                                             int gridheight,
                                                             double weightx,
                                                             double weighty,
                                                             int anchor,
                                                             int fill,
                                                             Insets insets,
                                                             int ipadx,
                                                             int ipady) {
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.gridx = gridx;
    constraints.gridy = gridy;

    constraints.gridwidth = gridwidth;
    constraints.gridheight = gridheight;

    constraints.weightx = weightx;
    constraints.weighty = weighty;

    constraints.anchor = anchor;
    constraints.fill = fill;

    constraints.insets = insets;

    constraints.ipadx = 0;
    constraints.ipady = ipady;

    return constraints;
  }

  // Tells the user that memory ran out, stops usage tracking and closes the application.
  private void shutDownOutOfMemory() {
    JOptionPane.showMessageDialog(m_Parent,
        MessageFormat.format(oplotBundle.getString("run.out.of.memory.0.closing"), Brand.PRODUCT_NAME),
        oplotBundle.getString("out.of.memory"), JOptionPane.ERROR_MESSAGE);
    UsageMonitor.trackCategorizedFeature("ExceptionShutDown", "OutOfMemory");
    UsageMonitor.stopMonitor();
    m_Parent.exitApplication();
  }

  /** Where a series' details come from: a logger data file or a network query. */
  public enum ChannelDisplayModes { LOGGER, NETWORK }

  /** A series node added to, or removed from, a details tree; hidden rows after it shift by one. */
  public enum DetailsRendererActions { ADD, REMOVE }

  /**
   * Renderer of the details and statistics trees. Top-level nodes are series (or events); their
   * rows, counted from 1 after the root, are shown with the hidden icon and gray text while the
   * series is hidden from the plot. Lower nodes get the icon of the kind of information they hold.
   */
  public static class DetailsRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
    /**
     * 1-based top-level row numbers of hidden series, stored as Integer objects so that
     * List.remove(Object) removes them by value.
     */
    ArrayList hiddenIndices = new ArrayList();
    private OPlotManager manager;
    private javax.swing.Icon eventIcon, eventHiddenIcon, seriesIcon, seriesHiddenIcon, loggerInfoIcon,
        deployInfoIcon, statsInfoIcon, detailsInfoIcon, customInfoIcon, channelIcon, lockIcon;

    /** For the statistics tree, which shows no hidden series. */
    public DetailsRenderer(javax.swing.Icon event, javax.swing.Icon series, javax.swing.Icon loggerInfo,
        javax.swing.Icon deployInfo, javax.swing.Icon statsInfo, javax.swing.Icon detailsInfo,
        javax.swing.Icon customInfo, javax.swing.Icon channel, javax.swing.Icon lock) {
      // With no manager, isEvent always returns false, so every top-level row gets the series
      // icon. Hidden rows use the normal icons, because the same icons are passed for the hidden
      // ones.
      this(null, event, event, series, series, loggerInfo, deployInfo, statsInfo, detailsInfo, customInfo, channel, lock);
    }

    public DetailsRenderer(OPlotManager manager, javax.swing.Icon event, javax.swing.Icon eventHidden,
        javax.swing.Icon series, javax.swing.Icon seriesHidden, javax.swing.Icon loggerInfo,
        javax.swing.Icon deployInfo, javax.swing.Icon statsInfo, javax.swing.Icon detailsInfo,
        javax.swing.Icon customInfo, javax.swing.Icon channel, javax.swing.Icon lock) {
      this.manager = manager;
      eventIcon = event;
      eventHiddenIcon = eventHidden;
      seriesIcon = series;
      seriesHiddenIcon = seriesHidden;
      loggerInfoIcon = loggerInfo;
      deployInfoIcon = deployInfo;
      statsInfoIcon = statsInfo;
      detailsInfoIcon = detailsInfo;
      customInfoIcon = customInfo;
      channelIcon = channel;
      lockIcon = lock;
    }

    /**
     * Adding a row that is already hidden changes nothing.
     */
    public void addHiddenIndex(Integer row) {
      if (!hiddenIndices.contains(row)) {
        hiddenIndices.add(row);
      }
    }

    public void removeHiddenIndex(Integer row) {
      hiddenIndices.remove(row);
    }

    public void markRowHidden(Integer row) {
      addHiddenIndex(row);
    }

    public void markRowShown(Integer row) {
      removeHiddenIndex(row);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      // For top-level rows, the hidden check uses the node's index + 1, matching the 1-based rows
      // stored by the popup handlers.
      if (node.getLevel() == 1) {
        int index = node.getParent().getIndex(node);
        boolean hidden = hiddenIndices.contains(new Integer(index + 1));
        if (isEvent(index)) {
          setIcon(hidden ? eventHiddenIcon : eventIcon);
        } else {
          setIcon(hidden ? seriesHiddenIcon : seriesIcon);
        }
        if (hidden) {
          // The gray text applies only to hidden rows; the superclass call above sets the normal
          // color again for each row it renders.
          setForeground(Color.gray);
        }
      } else if (node.getLevel() > 1) {
        setIcon(infoIcon(String.valueOf(node.getUserObject()), node.isLeaf()));
      }
      return this;
    }

    // Top-level node i of the details tree stands for details series i of the topmost plot.
    private boolean isEvent(int index) {
      if (manager == null || manager.getTopMostPlot() == null) {
        return false;
      }
      ArrayList details = manager.getTopMostPlot().plotViewState.view.GetDetailsSeriesGroup().getAllDetailsSeries();
      return index < details.size() && ((LGSeries) details.get(index)).GetSpecialCase(2);
    }

    // The group nodes are told apart by their titles from the details node builder.
    private javax.swing.Icon infoIcon(String text, boolean leaf) {
      if (text.equals(oplotBundle.getString("sensors")) || text.equals(oplotBundle.getString("sensor.info"))) {
        return channelIcon;
      }
      if (text.equals(oplotBundle.getString("devices")) || text.equals(oplotBundle.getString("device.info"))) {
        return loggerInfoIcon;
      }
      if (text.equals(oplotBundle.getString("deployment.info"))) {
        return deployInfoIcon;
      }
      if (text.equals(oplotBundle.getString("series.statistics"))) {
        return statsInfoIcon;
      }
      if (text.equals(oplotBundle.getString("data.verification"))) {
        return lockIcon;
      }
      return leaf ? detailsInfoIcon : customInfoIcon;
    }
  }
}
