package beltarix.hobonodemanager;

import Milebex.Milebex_2;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.ProgressPanel;
import Milebex.beans.PillButtonGroup;
import Milebex.utilities.system.ApplicationUtilities;
import Milebex.view.Brand;
import Milebex.webapp.EmbedJetty;
import Milebex.webapp.EmbedJetty.Webapp;
import beltarix.hobonodemanager.alarms.AlarmsPanel;
import beltarix.hobonodemanager.renderers.AlarmStateRenderer;
import beltarix.hobonodemanager.renderers.BatteryRenderer;
import beltarix.hobonodemanager.renderers.CheckRenderer;
import beltarix.hobonodemanager.renderers.LabelRenderer;
import beltarix.hobonodemanager.renderers.MapRendererEditor;
import beltarix.hobonodemanager.renderers.MeasTypeRenderer;
import beltarix.hobonodemanager.renderers.PlotRendererEditor;
import beltarix.hobonodemanager.renderers.RSSIRenderer;
import beltarix.hobonodemanager.renderers.ReadingRenderer;
import beltarix.hobonodemanager.renderers.RealTimeChartRenderer;
import beltarix.hobonodemanager.renderers.SensorTypeRenderer;
import beltarix.hobonodemanager.renderers.SerialNumRenderer;
import beltarix.hobonodemanager.renderers.StatusRenderer;
import beltarix.hobonodemanager.renderers.TagRenderer;
import beltarix.hobonodemanager.renderers.TimeRenderer;
import beltarix.models.DeviceTableModel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.table.TableColumnModel;

import net.java.balloontip.TablecellBalloonTip;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jfree.chart.JFreeChart;
import org.xito.dazzle.widget.progress.ProgressSpinner;

/**
 * Main window for the wireless sensor network manager. It shows a device table, sensor and
 * measurement plot tables and a map/alarms panel. Most behaviour lives in separate listener and
 * observer classes, which receive this frame and read its package-visible fields.
 */
public class BeltarixManagerDialog extends javax.swing.JFrame {

  protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

  public static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

  protected Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

  static Logger logger = LogManager.getLogger(BeltarixManagerDialog.class);


  JPopupMenu popupMenu = new JPopupMenu();

  MapViewerPanel mapViewerPanel = new MapViewerPanel();

  NetworkPathObserver dataHandler;

  private JComboBox comboBox;     // Sort key for the sensor plots
  private JComboBox measSortCombo;     // Sort key for the measurement plots

  private JToggleButton sensorSortOrderToggle = new JToggleButton(); //Button to get ascending or decending plot order
  private JToggleButton measSortOrderToggle = new JToggleButton(); //Button to get ascending or decending plot order

  private PillButtonGroup plotTypeGroup;   // Group of buttons for switching plot set
  private PillButtonGroup plotSpanGroup;  // Buttons for choosing the plot time span

  ProgressSpinner progressSpinner;

  private boolean alertControlPersistence = false;

  boolean alertControlPending = false;

  int caretPosition;

  List analogProducts;
  List pulseProducts;

  boolean facadesReady = false;

  List pendingList;

  final String searchLabel = hobonodedialogBundle.getString("search");
  final String newTagLabel = hobonodedialogBundle.getString("new.tag");

  private TablecellBalloonTip tableTip = null;

  private RealTimeChartRenderer sensorChartRenderer = new RealTimeChartRenderer(RealTimeChartRenderer.PLOT_TYPES.SENSOR);
  private RealTimeChartRenderer measChartRenderer = new RealTimeChartRenderer(RealTimeChartRenderer.PLOT_TYPES.MEASUREMENT);

  JFreeChart sensorChart = null;
  JFreeChart measurementChart = null;

  private java.util.List elementList = new ArrayList();

  private Observable ceObservable = null;

  private CEObserver ceObserver = null;

  private Timer ceMonitorTimer = null;
  private Timer flashTimer = null;
  private TableFlasher tableFlasher;
  boolean editing = false;

  private TablecellBalloonTip balloonTip = null;

  boolean addingDevice = false;

  private JSplitPane splitPane;
  JTabbedPane tabbedPane;
  private JPanel mainPanel;
  private JPanel controlPanel;
  private JToggleButton pausePlayButton;
  private JButton printButton;
  JXTable sensorTable;
  JXTable measurementTable;
  private JPanel alarmsPanelHolder;
  AlarmsPanel alarmsPanel;
  JXTable deviceTable;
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
  JTextArea statusTextArea;
  JTextField searchField;
  JTextField newTagField;
  private JMenuItem printMenuItem;
  private JMenuItem preferencesMenuItem;
  private JMenuItem addMenuItem;
  private JMenuItem consoleItem;
  private JMenuItem debugMenuItem;

  // Sets up components, renderers, listeners and observers, then shows the requested tab
  private void initialize(FUNCTIONS whichTab) {

    // Failures while starting or stopping the embedded web server are logged, and dialog setup
    // carries on.
    try {

      EmbedJetty jetty = EmbedJetty.getInstance();

      Boolean enableBeltarixViewer = prefs.getBoolean("hnv.enable", false);
      if (enableBeltarixViewer) {

        if (ApplicationUtilities.isJvmAtOrAboveVersion("9")) {

          JOptionPane.showMessageDialog(null, uimessageBundle.getString("beltarix.viewer.cannot.yet.run.on.java.nine"));
        }

        // The API webapp is considered only when the viewer webapp is not already running, and
        // only if the system property hoboware.http.api is "on". When the viewer is disabled, both
        // webapps are stopped.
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

    // A failure to update the progress text is ignored so that it cannot stop initialization.
    try {
      ProgressPanel.getInstance().setText(hobonodedialogBundle.getString("loading.images"));
    } catch (Exception ex) {
    }

    // Debug menu items are shown only when requested by system property
    if (!"true".equals(System.getProperty("hoboware.show.beltarix.debug"))) {
      consoleItem.setVisible(false);
      debugMenuItem.setVisible(false);
    }

    preferencesMenuItem.setText(MessageFormat.format(hobonodedialogBundle.getString("BeltarixManagerDialog.menuItemPrefs.text"), new Object[] {Brand.PRODUCT_DESCRIPTOR} ));

    // The model is installed before any renderer is set, because replacing the model rebuilds the
    // column model and would drop renderers set earlier.
    deviceTable.setModel(new DeviceTableModel(this));

    // The flasher is created after the model is set, so it works on the populated device table.
    tableFlasher = new TableFlasher(this, deviceTable);

    alarmsPanelHolder.add(mapViewerPanel, "card1");

    // Add the progress spinner
    createAndAddProgressSpinner();

    statusTextArea.setText("");
    statusTextArea.setBackground(null);

    // Each plot table draws its whole row as a chart in column 0, using the renderer matching its
    // plot type.
    sensorTable.getColumnModel().getColumn(0).setCellRenderer(sensorChartRenderer);
    sensorTable.setSortable(true);
    measurementTable.getColumnModel().getColumn(0).setCellRenderer(measChartRenderer);

    // Removing the headers leaves only the stacked charts visible.
    sensorTable.setTableHeader(null);
    measurementTable.setTableHeader(null);

    sensorTable.setHighlighters(HighlighterFactory.createSimpleStriping());
    sensorTable.setColumnSelectionAllowed(true);
    sensorTable.setRowSelectionAllowed(true);
    sensorTable.setEditable(true);

    sensorTable.setSelectionForeground(Color.blue);

    measurementTable.setColumnSelectionAllowed(true);
    measurementTable.setRowSelectionAllowed(true);
    measurementTable.setEditable(true);

    measurementTable.setSelectionForeground(Color.black);
    measurementTable.setHighlighters(HighlighterFactory.createSimpleStriping());

    // The plot type group starts on index 0 (sensor). That is why the measurement sort combo and
    // its toggle are hidden below.
    plotTypeGroup = new PillButtonGroup(new String[] {hobonodedialogBundle.getString("sensor2"), hobonodedialogBundle.getString("measurement")}, 0);
    controlPanel.add(plotTypeGroup, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    java.util.prefs.Preferences milebexPrefs = java.util.prefs.Preferences.userNodeForPackage(Milebex_2.class);
    java.util.prefs.Preferences generalPrefs = milebexPrefs.node("General");
    java.util.prefs.Preferences changeListenerPrefs = generalPrefs.node(PreferencesDialog.CHANGE_LISTENER);
    boolean enableMonth = changeListenerPrefs.getBoolean("enable_month_view", false);

    // The month span is read from the change-listener preferences node, not from the general node
    // held in prefs. Without it, the span group has only three buttons.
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

    plotTypeGroup.addPillButtonListener(new ManagerPillButtonListener1(this));
    plotSpanGroup.addPillButtonListener(new ManagerPillButtonListener2(this));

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

    // The point-marker toggle starts in the state last saved in preferences.
    Boolean markAllPoints = prefs.getBoolean("mark_all_points", false);
    pointsButton.setSelected(markAllPoints);

    String baseDir = "/Milebex/Images/newschenkcons/";
    String iconDir = "/beltarix/hobonodemanager/icons/";

    java.net.URL url;
    
    url = this.getClass().getResource(baseDir + "zoom in.png");
    // Icons are scaled to 20x20. The pause/play icons below use 18x18.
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

    String[] sensorColumnNames = {hobonodedialogBundle.getString("label.title"), hobonodedialogBundle.getString("meas.type"), hobonodedialogBundle.getString("s.n"), hobonodedialogBundle.getString("reading"), hobonodedialogBundle.getString("time"), hobonodedialogBundle.getString("alarm.state"), hobonodedialogBundle.getString("BeltarixManagerDialog.buttonSensorType.text")};

    comboBox = new JComboBox(sensorColumnNames);
    comboBox.setBackground(null);

    String[] measColumnNames = {hobonodedialogBundle.getString("meas.type"), hobonodedialogBundle.getString("time")};

    measSortCombo = new JComboBox(measColumnNames);
    measSortCombo.setBackground(null);
    // The measurement sort combo shares grid cell (3,0) with the sensor combo, and the two sort
    // toggles share cell (4,0). Only one of each pair is meant to be visible, depending on the
    // selected plot type.
    measSortCombo.setVisible(false);
    measSortOrderToggle.setVisible(false);

    // When selected, the toggle shows the down arrow; otherwise it shows the up arrow.
    sensorSortOrderToggle.setSelectedIcon(new ImageIcon(getClass().getResource(baseDir + "Down Arrow South.png")));
    sensorSortOrderToggle.setIcon(new ImageIcon(getClass().getResource(baseDir + "Up Arrow North.png")));
    measSortOrderToggle.setSelectedIcon(new ImageIcon(getClass().getResource(baseDir + "Down Arrow South.png")));
    measSortOrderToggle.setIcon(new ImageIcon(getClass().getResource(baseDir + "Up Arrow North.png")));

    sensorSortOrderToggle.setToolTipText(hobonodedialogBundle.getString("toggle.ascending.and.decending.sort.order"));
    measSortOrderToggle.setToolTipText(hobonodedialogBundle.getString("toggle.ascending.and.decending.sort.order"));

    JLabel sortLabel = new JLabel(hobonodedialogBundle.getString("sort.plots.by"));
    int topInset = 8;
    // The top inset is 5 px on Windows and 8 px elsewhere, to line the combo up with the label
    // beside it.
    if (-1 != System.getProperty("os.name").indexOf("Windows")) {
      topInset = 5;
    }

    controlPanel.add(sortLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 2), 0, 0));
    controlPanel.add(comboBox, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(topInset, 2, 5, 1), 0, 0));
    controlPanel.add(measSortCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(topInset, 2, 5, 1), 0, 0));
    controlPanel.add(sensorSortOrderToggle, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));
    controlPanel.add(measSortOrderToggle, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));
    
    // Only the zoom-in button has a horizontal weight of 1.0. It absorbs the extra width and
    // pushes the plot tool buttons to the right.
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

    // The sort toggles are squared to the combo's height so they line up with it in the same row.
    int sortToggleHeight = measSortCombo.getPreferredSize().height;

    sensorSortOrderToggle.setPreferredSize(new Dimension(sortToggleHeight, sortToggleHeight));
    measSortOrderToggle.setPreferredSize(new Dimension(sortToggleHeight, sortToggleHeight));

    // For the action buttons
    int actionHeight = 0;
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

    deviceTable.getColumnModel().getColumn(0).sizeWidthToFit();
    // Column indices here must match the column order of DeviceTableModel. Column 8 (tags) is
    // assigned before 5 to 7, but each index is set only once.
    deviceTable.getColumnModel().getColumn(0).setCellRenderer(new CheckRenderer());
    LabelRenderer labelRenderer = new LabelRenderer();
    deviceTable.getColumnModel().getColumn(1).setCellRenderer(labelRenderer);
    SensorTypeRenderer sensorTypeRenderer = new SensorTypeRenderer();
    deviceTable.getColumnModel().getColumn(2).setCellRenderer(sensorTypeRenderer);
    SerialNumRenderer serialNumRenderer = new SerialNumRenderer();
    deviceTable.getColumnModel().getColumn(3).setCellRenderer(serialNumRenderer);
    StatusRenderer statusRenderer = new StatusRenderer();
    deviceTable.getColumnModel().getColumn(4).setCellRenderer(statusRenderer);
    TagRenderer tagRenderer = new TagRenderer();
    deviceTable.getColumnModel().getColumn(8).setCellRenderer(tagRenderer);
    MeasTypeRenderer measTypeRenderer = new MeasTypeRenderer();
    deviceTable.getColumnModel().getColumn(5).setCellRenderer(measTypeRenderer);
    ReadingRenderer readingRenderer = new ReadingRenderer(prefs);
    deviceTable.getColumnModel().getColumn(6).setCellRenderer(readingRenderer);
    TimeRenderer timeRenderer = new TimeRenderer();
    deviceTable.getColumnModel().getColumn(7).setCellRenderer(timeRenderer);

    // The plot and map editors are given their column numbers, 9 and 10. Here they are used only
    // as comparators for those columns.
    PlotRendererEditor plotEditor = new PlotRendererEditor(9, this, logger);

    MapRendererEditor mapEditor = new MapRendererEditor(10, this, logger);

    AlarmStateRenderer alarmStateRenderer = new AlarmStateRenderer(); 
    deviceTable.getColumnModel().getColumn(11).setCellRenderer(alarmStateRenderer);
    deviceTable.getColumnModel().getColumn(12).setCellRenderer(new RSSIRenderer());
    deviceTable.getColumnModel().getColumn(13).setCellRenderer(new BatteryRenderer());

    // The same renderer objects serve as column comparators, so sorting follows the value the
    // renderer displays rather than the raw model object.
    deviceTable.getColumnExt(1).setComparator(labelRenderer);
    deviceTable.getColumnExt(11).setComparator(alarmStateRenderer);
    deviceTable.getColumnExt(6).setComparator(readingRenderer);
    deviceTable.getColumnExt(5).setComparator(measTypeRenderer);
    deviceTable.getColumnExt(2).setComparator(sensorTypeRenderer);
    deviceTable.getColumnExt(3).setComparator(serialNumRenderer);
    deviceTable.getColumnExt(4).setComparator(statusRenderer);
    deviceTable.getColumnExt(8).setComparator(tagRenderer);
    deviceTable.getColumnExt(7).setComparator(timeRenderer);
    deviceTable.getColumnExt(9).setComparator(plotEditor);
    deviceTable.getColumnExt(10).setComparator(mapEditor);

    // Fix the widths of the narrow columns to their header text plus a margin
    TableColumnModel columnModel = deviceTable.getColumnModel();
    JXTable table = deviceTable;
    int maxWidth;
    int adjustment = 30;
    // Each narrow column is fixed to its header text width plus 30 px, with min, max and preferred
    // all equal, so the user cannot resize it. For example, a 60 px header becomes a 90 px column.
    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(11)) + adjustment;
    columnModel.getColumn(11).setPreferredWidth(maxWidth);
    columnModel.getColumn(11).setMaxWidth(maxWidth);
    columnModel.getColumn(11).setMinWidth(maxWidth);

    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(10)) + adjustment;
    columnModel.getColumn(10).setPreferredWidth(maxWidth);
    columnModel.getColumn(10).setMaxWidth(maxWidth);
    columnModel.getColumn(10).setMinWidth(maxWidth);

    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(9)) + adjustment;
    columnModel.getColumn(9).setPreferredWidth(maxWidth);
    columnModel.getColumn(9).setMaxWidth(maxWidth);
    columnModel.getColumn(9).setMinWidth(maxWidth);

    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(12)) + adjustment;
    columnModel.getColumn(12).setPreferredWidth(maxWidth);
    columnModel.getColumn(12).setMaxWidth(maxWidth);
    columnModel.getColumn(12).setMinWidth(maxWidth);

    maxWidth = table.getFontMetrics(table.getFont()).stringWidth(table.getModel().getColumnName(13)) + adjustment;
    columnModel.getColumn(13).setPreferredWidth(maxWidth);
    columnModel.getColumn(13).setMaxWidth(maxWidth);
    columnModel.getColumn(13).setMinWidth(maxWidth);

    deviceTable.addMouseMotionListener(new TableMouseTracker(this));
    
    sensorTable.addKeyListener(new SensorChartEscapeListener(this));
    measurementTable.addKeyListener(new MeasurementChartEscapeListener(this));

    sensorTable.addMouseListener(new SensorMouseListener(this));
    sensorTable.addMouseMotionListener(new SensorMouseMotionListener(this));
    measurementTable.addMouseListener(new MeasurementMouseListener(this));
    measurementTable.addMouseMotionListener(new MeasurementMouseMotionListener(this));
      
    // ToolTipManager is shared, so these delays apply to every tooltip in the application, not
    // just this window.
    ToolTipManager ttm = ToolTipManager.sharedInstance();
    ttm.setInitialDelay(500);
    ttm.setDismissDelay(60000);

    int width = prefs.getInt("beltarix_dialog_width", PreferencesDialog.iBELTARIX_DIALOG_WIDTH);
    int height = prefs.getInt("beltarix_dialog_height", PreferencesDialog.iBELTARIX_DIALOG_HEIGHT);

    logger.debug("Last width, height: " + width + ", " + height);

    Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
    float factor;

    boolean restoredSize = false;  //flag indicating we were able to use stored dimensions for size

    // The stored size is reused only when both values were actually saved (neither is the -1
    // marker) and it still fits on the current screen. This stops a size saved on a larger monitor
    // from opening off-screen.
    if ((-1 != width) && (-1 != height) && (width <= size.width) && (height <= size.height)) {

      restoredSize = true;
      logger.debug("Size being set based on last w, h of: " + width + ", " + height);
    } else {
      // Screens narrower than 1050 px get a slightly larger share of the width. For example,
      // 1024x768 gives 972x652, and 1920x1080 gives 1728x918.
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

    // The preferred size must be set before pack(), or pack() would size the frame from its
    // contents instead.
    setPreferredSize(new Dimension(width, height));
    pack();

    // Centring is done after pack() so it uses the final frame size.
    setLocationRelativeTo(getOwner());

    setResizable(true);

    // The saved divider position is only meaningful for the saved window size. A freshly computed
    // size splits the pane in half instead.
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
    ceObservable.addObserver(new ElementChangeListener(this));

    // The network-path observer is kept in dataHandler and is triggered by the map viewer's
    // refresh-network observable.
    dataHandler = new NetworkPathObserver(this, this);
    mapViewerPanel.getRefreshNetworkObservable().addObserver(dataHandler);

    // The deployment-change observers for the table, the charts and the alarms are registered on
    // one shared observable.
    DeploymentChangeObservable.getInstance()
        .addObserver(new DeploymentChangeObserver(this, this));
    DeploymentChangeObservable.getInstance()
        .addObserver(new DeploymentChangeObserverCharts(this, this));
    DeploymentChangeObservable.getInstance()
        .addObserver(new DeploymentChangeObserverAlarms(this, this));
    DeploymentChangeObservable.getInstance().addObserver(alarmsPanel.getNewDeviceObserver());
    AlarmChangeObservable.getInstance().addObserver(new AlarmChangeObserver(this, this));

    // The requested tab is selected only after all observers and listeners are in place.
    selectTab(whichTab);

    // Maximizing is applied last, after the normal size, location and divider are set. Those then
    // serve as the bounds used when the user un-maximizes.
    if (prefs.getBoolean("beltarix_dialog_maximized", PreferencesDialog.bBELTARIX_DIALOG_MAXIMIZED)) {
      setExtendedState(JFrame.MAXIMIZED_BOTH);
    }
      
  }
}
