package beltarix.hobonodemanager;

import Milebex.DocumentSizeFilter;
import Milebex.HOBOware;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.PillButtonGroup;
import Milebex.view.Brand;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.charts.RealTimeCharts;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.VerticalLayout;
import org.xito.dazzle.widget.progress.ProgressSpinner;

public class BeltarixManagerDialog extends JFrame {

	// dialog bundle
	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	// access to the general user preferences node
	protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
	
    // the logger for this class
    static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);
	
	private static JFrame dialogFrame = null;
	
	JPopupMenu popupMenu = new JPopupMenu();
	
	/** sensor plot sort combo box */
	private JComboBox comboBox;
	/** measurement plot sort combo box */
	private JComboBox measSortCombo;
	private JToggleButton sensorSortOrderToggle = new JToggleButton();
	private JToggleButton measSortOrderToggle = new JToggleButton();
	
	/* group of plot type buttons */
	private PillButtonGroup plotTypeGroup;
	/* group of plot time span buttons */
	private PillButtonGroup plotSpanGroup;
	/* progress spinner */
	ProgressSpinner progressSpinner;
	
	// ============================
	// REAL TIME CHART DATA / DATA
	// ============================
	
	/** renderer used to sort the sensor plots */
	private RealTimeChartRenderer sensorChartRenderer = new RealTimeChartRenderer(RealTimeChartRenderer.PLOT_TYPES.SENSOR);
	
	/** renderer used to sort the measurement plots */
	private RealTimeChartRenderer measChartRenderer = new RealTimeChartRenderer(RealTimeChartRenderer.PLOT_TYPES.MEASUREMENT);

	/** the observation queue */
	public ObservationQueue observationQueue = null;
	
	/** thread which processes real time chart observations **/
	public ObservationProcessor queueThread = null;
	public RealTimeCharts rtCharts = null;
	
	// CLASS VARIABLES
	/** errors collected while creating the dialog */
	private List elementList = new ArrayList();
	private String[] columnNames;
	
	/**
	 *  Member components declarations.
	 */
	private JSplitPane splitPane;
	JTabbedPane tabbedPane;
	private JPanel plotsPanel;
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
	JButton actionsButton;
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
	private JMenuItem printMenuItem;
	private JMenuItem preferencesMenuItem;
	private JMenuItem addMenuItem;
	private JMenuItem consoleItem;
	private JMenuItem debugMenuItem;
	JMenuItem resetMenuItem;
	private JPopupMenu devicePopupMenu;
	private JMenuItem restoreSortItem;
	private JMenuItem printTableSortItem;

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
		// The progress panel text is set before the components are built, so it is visible while
		// construction runs.
		ProgressPanel.getInstance().setText(MessageFormat.format(hobonodedialogBundle.getString("creating.beltarix.manager"), Brand.HNM_NAME));
		
		/* UI initializations */
		beltarix.hobonodemanager.BeltarixManagerDialog.this.initComponents();
				
		/* Common UI initializations */
		initialize(function);

		/* spread data to the UI */
		logger.debug("Calling dataToForm.");
		// Data is spread to the form after initialize, which gets the requested function, so the
		// components and their setup exist first.
		dataToForm();
		
		// create a new ObservationQueue
		BeltarixManagerDialog.this.observationQueue = new ObservationQueue();
		
		// instantiate the real time charts
		logger.debug("Starting real time charts.");
		// The charts are built after initComponents and dataToForm, because they take the sensor
		// table, measurement table and card panel created there.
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
		
		// The saved plot type index selects the pill button and the matching chart card; the
		// preference default is used when nothing is stored.
		int plotTypeIndex = prefs.getInt("beltarix_plot_type_index", PreferencesDialog.iBELTARIX_PLOT_TYPE_INDEX);
		plotTypeGroup.setSelectedIndex(plotTypeIndex);
		showChartView(plotTypeIndex);
		
		// The saved time span index is applied to both the pill group and the real time charts, so
		// the two agree from the start.
		int plotSpanIndex = prefs.getInt("beltarix_plot_span_index", PreferencesDialog.iBELTARIX_PLOT_SPAN_INDEX);
		plotSpanGroup.setSelectedIndex(plotSpanIndex);
		// set the time frame of the real time sensor and measurement plots
		rtCharts.setPlotTimeFrame(plotSpanIndex);
		
		// These preference indexes are applied straight to the combo boxes; an index outside the
		// range of combo entries makes setSelectedIndex throw.
		comboBox.setSelectedIndex(prefs.getInt("beltarix_plot_sensor_sort_index", PreferencesDialog.iBELTARIX_PLOT_SENSOR_SORT_INDEX));
		measSortCombo.setSelectedIndex(prefs.getInt("beltarix_plot_meas_sort_index", PreferencesDialog.iBELTARIX_PLOT_MEAS_SORT_INDEX));
		// The toggles hold the inverse of the stored sort order flag, so a stored true leaves the
		// toggle unselected.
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
        
		// An exception from startup is rethrown unchanged, so the constructor fails and the
		// collected errors below are not shown.
		try {
			// do any remaining startup code
			startup();
		}
		catch(Exception e) {
			throw e;
		}
		// display any errors collected while creating the dialog
		for (Iterator iterator = elementList.iterator(); iterator.hasNext();) {
			// Each entry must be an Exception, because the cast fails on any other type.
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
		actionPanel = new JPanel() {
			// override to enable or disable the child components as well
			public void setEnabled(boolean enabled) {
				// Enabling is passed down to every child; disabling always disables each child,
				// while enabling can be vetoed per button by the rules below.
				Component[] components = getComponents();
				for (int i = 0; i < components.length; i++) {
					boolean enableComponent = enabled;
					if(enableComponent) {
						// Any exception while reading the table row counts is swallowed, and the
						// child then takes the requested enabled state unchanged.
						try {
							if (components[i].equals(cancelButton)) {
								// The select-none button stays disabled while the sensor plot
								// table has no rows, so it is only enabled when at least one row
								// exists.
								if (sensorTable.getRowCount() < 1) {
									enableComponent = false;
								}
							} 
							else if(components[i].equals(networkButton)) {
								// The select-all button stays disabled when every row of the
								// sensor plot table is already selected; an empty table (zero
								// rows) does not count as fully selected.
								if (sensorTable.getRowCount() > 0 && sensorTable.getRowCount() == sensorTable.getSelectedRowCount()){
									enableComponent = false;
								}
							}
						}
						catch(Exception e) {
							// nothing
						}
						
					}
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
		// The icon resource must be on the classpath; if it is missing, getResource returns null
		// and creating the ImageIcon fails.
		setIconImage(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/beltarix_tray_pc.gif")).getImage());
		setTitle(Brand.HNM_NAME);
		addWindowListener(new ManagerWindowListener(this));
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());
		((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0, 0, 0};
		((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
		((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

		//======== splitPane ========
		{
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// The split pane keeps at least 600 by 400 pixels, with the plot tabs on top and the
			// device list below.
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
					// The pause and print buttons sit in grid columns 9 and 10, after nine empty
					// columns, which pushes them to the right edge.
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
					// The card names card3 and card4 are the keys used to switch between the
					// sensor plot table and the measurement plot table.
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
							// The plot tables have a single, unnamed, read-only String column,
							// with one chart per row.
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
							TableColumnModel cm = sensorTable.getColumnModel();
							cm.getColumn(0).setResizable(false);
						}
						// Each plot row is 200 pixels high; setRowHeightEnabled lets a row take
						// its own height.
						sensorTable.setRowHeight(200);
						sensorTable.setRowHeightEnabled(true);
						sensorTable.setInheritsPopupMenu(true);
						sensorTable.setRowMargin(4);
						sensorTable.setGridColor(Color.darkGray);
						sensorTable.setShowVerticalLines(false);
						sensorTable.setShowHorizontalLines(false);
						firstTableScrollPane.setViewportView(sensorTable);
					}
					// The sensor plot scroll pane is registered under card3.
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
						measurementTable.setRowHeight(200);
						measurementTable.setRowHeightEnabled(true);
						measurementTable.setInheritsPopupMenu(true);
						measurementTable.setRowMargin(4);
						measurementTable.setGridColor(Color.black);
						measurementTable.setShowVerticalLines(false);
						measurementTable.setShowHorizontalLines(false);
						measPlotScrollPane.setViewportView(measurementTable);
					}
					// The measurement plot scroll pane is registered under card4.
					buttonPanel.add(measPlotScrollPane, "card4");
				}
				plotsPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
			}
			tabbedPane.addTab(bundle.getString("BeltarixManagerDialog.scrollPanePlots.tab.title"), plotsPanel);

			//======== alarmsPanelHolder ========
			{
				alarmsPanelHolder.setLayout(new CardLayout());
			}
			// The map tab gets its own card-layout holder, which starts empty.
			tabbedPane.addTab(bundle.getString("map"), alarmsPanelHolder);
			tabbedPane.addTab(bundle.getString("BeltarixManagerDialog.panelAlarms.tab.title"), alarmsPanel);
			splitPane.setTopComponent(tabbedPane);

			//======== sensorListScrollPane ========
			{

				//---- deviceTable ----
				deviceTable.setRowHeightEnabled(true);
				deviceTable.setModel(new DefaultTableModel(
					new Object[][] {
					},
					new String[] {
						"Select", "Label", "Type", "S/N", "Status", "Meas. Type", "Reading", "Time", "Group(s)", "Plot", "Map", "Alarm", "Signal", "Battery"
					}
				) {
					// Select is the only Boolean column, so it is drawn as a checkbox.
					Class<?>[] columnTypes = new Class<?>[] {
						Boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class
					};
					// Only Select, S/N and Plot (indexes 0, 3 and 9) can be edited.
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
					TableColumnModel cm = deviceTable.getColumnModel();
					// Type, at index 2, is at least 150 pixels wide, and Battery, at index 13, is
					// fixed between 30 and 35 pixels.
					cm.getColumn(2).setMinWidth(150);
					cm.getColumn(13).setMinWidth(30);
					cm.getColumn(13).setMaxWidth(35);
					cm.getColumn(13).setPreferredWidth(35);
				}
				deviceTable.setBorder(null);
				// The device table font is one point smaller than the table's default font.
				deviceTable.setFont(deviceTable.getFont().deriveFont(deviceTable.getFont().getSize() - 1f));
				// Whole-row selection is turned off, so only the Select checkboxes mark rows.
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
				// Only the separator takes horizontal weight, so the export and tags buttons are
				// pushed to the right end of the action panel.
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
			// Only the help button has horizontal weight in the bottom row, so it and every button
			// after it sit at the right.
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
			// The error panel spans 8 columns on row 2, the full width of the bottom panel.
			bottomPanel.add(errorPanel, new GridBagConstraints(0, 2, 8, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		}
		contentPane.add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		// Passing null to setLocationRelativeTo centers the frame on the screen.
		setLocationRelativeTo(null);

		//======== tagPopupMenu ========
		{
			tagPopupMenu.addPopupMenuListener(new TagPopupMenuListener(this));

			//---- searchField ----
			searchField.setToolTipText(bundle.getString("BeltarixManagerDialog.textFieldSearchTags.toolTipText"));
			tagPopupMenu.add(searchField);

			//---- newTagField ----
			newTagField.setToolTipText(bundle.getString("BeltarixManagerDialog.textFieldNewTag.toolTipText"));
			tagPopupMenu.add(newTagField);
			{
				AbstractDocument document = (AbstractDocument)newTagField.getDocument();
				// New tag names are held to 30 characters by the document filter.
				document.setDocumentFilter(new DocumentSizeFilter(30));
			}

			//---- applyNewTagItem ----
			applyNewTagItem.setText(bundle.getString("BeltarixManagerDialog.menuItemApplyNewTag.text"));
			// Apply new tag starts disabled and is enabled elsewhere.
			applyNewTagItem.setEnabled(false);
			applyNewTagItem.addActionListener(new ApplyNewTagActionListener(this));
			tagPopupMenu.add(applyNewTagItem);

			//======== logScrollPane ========
			{
				logScrollPane.setPreferredSize(new Dimension(100, 100));
				// The vertical scroll bar of the tag list is always shown, even when the list
				// fits.
				logScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

				//======== logPanel ========
				{
					logPanel.setLayout(new VerticalLayout());
				}
				logScrollPane.setViewportView(logPanel);
			}
			tagPopupMenu.add(logScrollPane);

			//---- clearLogMenuItem ----
			clearLogMenuItem.setText(bundle.getString("BeltarixManagerDialog.menuItemManageTags.text"));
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
			// The action command string is set here, but the action is handled by
			// PrintTableActionListener, which is added next.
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
			debugMenuItem.addActionListener(new ResetSystemAlarmsActionListener(this));
			menuButtonPopup.add(debugMenuItem);
		}

		//======== devicePopupMenu ========
		{

			//---- restoreSortItem ----
			restoreSortItem.setText(bundle.getString("restore.sort.order"));
			restoreSortItem.addActionListener(new RestoreSortOrderActionListener(this));
			devicePopupMenu.add(restoreSortItem);

			//---- printTableSortItem ----
			printTableSortItem.setText(bundle.getString("BeltarixManagerDialog.menuItemPrintTable.text"));
			printTableSortItem.addActionListener(new PrintDeviceTableActionListener(this));
			devicePopupMenu.add(printTableSortItem);
		}
	}
}
