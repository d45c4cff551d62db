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

// *******************************************
// ********* class OPlotManager ************
// *******************************************
//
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

	public static List listeners = new ArrayList();

	// Hands the stored selection for the given plot index to a new thread
	private void loadPlotForIndex(int toIndex, boolean updateHeader) {
		// The map is keyed by Integer through autoboxing, so the index passed here must match the
		// boxed key exactly; an index with no stored selection, including -1 from an unfocused
		// state, returns without starting a thread.
		String tree = (String) selectedIndexMap.get(toIndex);
		if (null == tree) {
			return;
		}
		// Each call starts a new unpooled thread, so rapid tab or frame changes can run several
		// notifiers at once with no ordering between them.
		IndexChangeNotifier indexChangeNotifier = new IndexChangeNotifier(OPlotManager.this, tree);
		Thread thread = new Thread(indexChangeNotifier);
		thread.start();
	}

	private CrosshairCommand crosshairCommand = null;

	Timer refreshTimer;

	/**
	 * A list of JSplitPanes contained in this container, one for each plot.
	 */
	private ArrayList panes = new ArrayList();

	private ArrayList frames = new ArrayList();

	private ArrayList plotControls = new ArrayList();

	private ArrayList hiddenPlots = new ArrayList();

	private ArrayList plotPanels = new ArrayList();

	private ArrayList dataSets = new ArrayList();

	private ArrayList dataTables = new ArrayList();

	private ArrayList seriesArrays;

	private JScrollPane scrollPane = null;

	JDesktopPane desktopPane = null;

	public MilebexFrame m_Parent = null;

	private boolean pieChartEnabled = false;
	ArrayList pieChartItems;
	private boolean allow4SlicePie = false;
	int pendingCount = 0;

	/** A collection of Series that have been copied. */
	public ArrayList m_copiedSeries = new ArrayList();
	/** Icon for use with the desktopPane */
	private Image frameIcon = null;

	private int defaultIndex = -1;

	private JTabbedPane plotTabs;

	private int selectedTab = TABBED;

	public JApplet m_Applet = null;

	/**
	 * Indicates whether the plot container is too small to fit all of the
	 * plots.
	 */
	protected boolean m_containerIsSmall = false;

	protected Preferences m_UserPrefs;

	protected OnsetSystem m_OSystem;

	public int numOfLogers = 0;

	public static final int PLOT_ONLY = 0;
	public static final int POINTS_ONLY = 1;
	public static final int DETAILS_ONLY = 2;
	public static final int PLOT_DETAILS_POINTS = 3;
	public static final int PLOT_DETAILS = 4;
	public static final int POINTS_AND_DETAILS = 5;
	public static final int MAX_PLOTS = 6;

	public static final String EVENT_AXIS_NAME = oplotBundle.getString("event");
	public static final String TIME_COLUMN_NAME = oplotBundle.getString("time");
	public static final String NUMBER_COLUMN_NAME = oplotBundle.getString("#");
	public static final String DATE_COLUMN_NAME = oplotBundle.getString("date");
	public static final String UNKNOWN_STRING = oplotBundle.getString("unknown");

	public static int TREE_INDEX = 2;

	public static final int SERIES_COLUMN_OFFSET = 2;

	public static final boolean DEFAULT_VERT_GRID = true, DEFAULT_HORIZ_GRID = false;
	public static final String MILLISECS_PATTERN = (new SimpleDateFormat("M/d/yy hh:mm:ss:SS a", Locale.getDefault())).toLocalizedPattern();

	public static final String LOGGER_INFO_BUNDLE_ID = "logger.info";
	protected static final int HEADER_COLUMNS = 2;
	protected static final double DIVIDER = 0.2;
	protected static double TAB;
	protected static int TAB_HEIGHT;
	protected static int PLOT_HEIGHT;
	protected static int PLOT_WIDTH;
	protected static double SCREEN_RES_CONVERSION = 1.0;
	protected static int LEGEND_PAD = 8;
	public static final String NULL_STR = "";
	private static int codeSequence[] = new int[] {1, 1, 2, 3, 4, 5, 6, 7};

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

		// The desktop linker is chosen whenever the system property is present with any value;
		// only its absence selects the applet linker.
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

		// Plot sizes are read from the desktop pane at construction time and stored in static
		// fields, so every instance shares the values of the most recently built manager; a pane
		// not yet laid out yields 0 here.
		PLOT_HEIGHT = this.desktopPane.getHeight();
		PLOT_WIDTH = this.desktopPane.getWidth();
		TAB = 0.2;
		// The tab height is a fixed fraction of the plot height, truncated toward zero; for
		// example, a 500 pixel pane gives (int) (0.2 * 500) = 100.
		TAB_HEIGHT = (int) (TAB * PLOT_HEIGHT);
		m_OSystem.writeLoggingMessage("PLOT_HEIGHT: " + PLOT_HEIGHT);
		m_OSystem.writeLoggingMessage("PLOT_WIDTH: " + PLOT_WIDTH);

		// Used to set the icon...
		try {
			frameIcon = m_Parent.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/PlotFrameIcon.png"));
			m_OSystem.writeLoggingMessage("Got plot frame image.");
		} catch (Exception e) {
			OSwingUtilities.printStackTrace(e, m_OSystem);
		}

		// Create the tabbed pane for the plots
		plotTabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
		plotTabs.addMouseListener(new TabButtonListener());

		// This must run after plotTabs is created, because it configures the tabs and attaches the
		// change listener to them.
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
			// ArrayList.get signals a bad index with IndexOutOfBoundsException, which this catch
			// does not cover, so an out of range index propagates instead of returning null.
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

	public PlotControl getPlotControl(int index) {
		PlotControl pc = null;
		try {
			// Unlike the other indexed getters, this one catches IndexOutOfBoundsException, so any
			// out of range index, including -1, logs and returns null.
			pc = (PlotControl) this.plotControls.get(index);
		} catch (java.lang.IndexOutOfBoundsException e) {
			m_OSystem.writeLoggingMessage("Failed trying to retrieve plot # " + index);
			OSwingUtilities.printStackTrace(e, m_OSystem);
			pc = null;
		}
		// Callers that chain on the result, such as the grid update after a frame activation, fail
		// with a NullPointerException when no plot is focused.
		return pc;
	}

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
	 * Only check boxes nested exactly two panel levels below aPanel are toggled; check boxes at
	 * any other depth are left unchanged.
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

	public Preferences getPreferences() {
		// Locking on the preferences object only guards the read of the reference; if preferences
		// failed to load in the constructor, this throws NullPointerException.
		synchronized (m_UserPrefs) {
			return m_UserPrefs;
		}
	}

	public void setPlotContainerVisible(boolean aState) {
		// Intentionally does nothing
	}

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

	public void setInternalFramesVisible(boolean aState) {
		javax.swing.JInternalFrame[] frames = this.desktopPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			frames[i].setVisible(aState);
		}
	}

	public void setPlotConfiguration(int aConfig) {
		int activeIndex;
		// With no plots yet, the configuration is only recorded so that later layout uses it;
		// nothing is rearranged.
		if (this.getNumberOfPlots() <= 0) {
			m_OSystem.writeLoggingMessage("No plots yet... plot config set to: " + aConfig);
			this.defaultIndex = aConfig;
			return;
		}
		setPlotContainerVisible(false);
		activeIndex = getFocusedIndex();
		m_OSystem.writeLoggingMessage("Setting plot configuration to: " + aConfig);
		this.defaultIndex = aConfig;
		if (this.defaultIndex == TABBED) {
			for (int i = 0; i < panes.size(); i++) {
				// In tabbed mode each split pane is re-added with its plot's description; this
				// relies on panes and plotControls holding the same number of entries in the same
				// order.
				addPlotToWindow(this.getPlotControl(i).getPlotDescription(), (JSplitPane) (panes.get(i)), false);
			}
		} else if (this.defaultIndex == TILE_HORIZ || this.defaultIndex == TILE_VERT) {
			if (this.getNumberOfPlots() > 0) {
				// Tiled modes pass null for both title and pane, so addPlotToWindow is expected to
				// lay out every plot at once.
				this.addPlotToWindow(null, null, false);
			}
		}
		if (activeIndex != -1) {
			// The focus is restored one position past the index read before the rearrangement; an
			// unfocused state (-1) skips this step.
			this.setFocusedIndex(activeIndex + 1);
		}
		computePieChartEnabled();
		setPlotContainerVisible(true);
	}

	protected void initializePlotContainers() {
		m_OSystem.writeLoggingMessage("Initializing plot containers");
		// Set the tabbed pane items visible & opaque
		this.plotTabs.setVisible(true);
		this.plotTabs.setOpaque(false);
		// The layout here depends on defaultIndex, which the constructor sets to -1, so during
		// construction none of these branches matches and the pane keeps its existing layout.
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

	protected void jTabbedPanePlotsStateChanged(javax.swing.event.ChangeEvent evt) {
		JTabbedPane tabbedPane = null;
		try {
			tabbedPane = (JTabbedPane) (evt.getSource());
			m_OSystem.writeLoggingMessage("m_jTabbedPanePlots state changed...");
			m_OSystem.writeLoggingMessage("# Tabs = " + tabbedPane.getTabCount());
			// An empty tab set, for example while all plots are being removed, exits before any
			// plot lookup.
			if (tabbedPane.getTabCount() <= 0) {
				return;
			}
			// The grid and mark-point states are saved from the previously focused plot before
			// selectedTab is updated, so the old view's state is captured rather than the new one.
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

	protected void jInternalFrameActivated(InternalFrameEvent evt) {
		JInternalFrame frame = evt.getInternalFrame();
		// Refresh the plot whose container is this frame
		PlotControl pc;
		for (int i = 0; i < getNumberOfPlots(); i++) {
			pc = getPlotControl(i);
			// Only the first plot whose container is the activated frame is refreshed.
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

	protected void removeAllPlots() {
		m_OSystem.writeLoggingMessage("Removing all components from plot container");
		// Only the Swing components are removed; the plot, pane, frame and data lists keep their
		// entries.
		desktopPane.removeAll();
		desktopPane.repaint();

	}

	public void createPrintablePlot(OPanel oldPanel) {
		// Does nothing
	}
}
