/*
 * Lets the user choose which channels (series) and event types of a data set to plot, with units,
 * a description and a time offset, and run processors that add derived channels first. After the
 * data-set constructor, initComponents must be called: it reads preferences, may apply a default
 * time zone, lays out rows in a GridBagLayout and fills the channel and event panels through
 * addMeasurement, keeping check boxes and unit selectors in lists indexed like the channels. The
 * plot button shifts the data set's time zones and packages the choices into OPlotParameters for
 * the caller. Pie-chart indicators follow checked pie-capable series through shared flags and
 * series keys.
 */
package Milebex;

import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;

import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.OEvent;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.logger.OLogger;
import RalreVan.measurement.OMeasurement;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OPlotDialog extends AnimatedSheetDialog {
	
	/**
	 * Source of every localized label, tooltip and message in the dialog; keys such as "all",
	 * "plot" and "offset.from.0" are looked up directly, so a missing key throws
	 * MissingResourceException while the dialog is being built.
	 */
	protected static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
	protected static ResourceBundle filtersLaunchDialogBundle = ResourceBundle.getBundle("Milebex.launch.FiltersLaunchDialog");
	protected static Logger log = LogManager.getLogger(OPlotDialog.class);

    private JButton allChannelsButton = new JButton();
    private JButton noChannelsButton = new JButton();
    private JButton allEventsButton = new JButton();
    private JButton noEventsButton = new JButton();
    JButton plotButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton helpButton = new JButton();
    private JLabel offsetLabel = new JLabel();
    JLabel offsetInstructionsLabel = new JLabel();
    /**
     * One decimal place, so 5.5 shows as 5.5 and 18 as 18.0; it is used for the offset
     * instructions and error text and handed to the spinner's number formatter.
     */
    private DecimalFormat offsetFormat = new DecimalFormat("#0.0");
    /**
     * Holds the chosen offset in hours; initComponents gives it a model from -18.0 to 18.0 in
     * steps of 0.5, and setGMTOffset reads its value as a Double.
     */
    private JSpinner offsetSpinner = new JSpinner();
    private JPanel channelPanel = new JPanel();
    /**
     * channelPanel is this pane's viewport view, which JButtonProcessActionPerformed relies on
     * when it reaches the viewport through channelPanel.getParent() to scroll.
     */
    private JScrollPane channelScrollPane = new JScrollPane(channelPanel);
    private JPanel eventPanel = new JPanel();
    private JScrollPane eventScrollPane = new JScrollPane(eventPanel);
    private JLabel seriesLabel = new JLabel();
    private JLabel seriesHeaderLabel = new JLabel();                          //SERIES
    private JLabel measurementLabel = new JLabel();  //MEASUREMENT
    private JLabel unitsLabel = new JLabel();
    private JLabel labelHeaderLabel = new JLabel();                  //LABEL
    private JLabel serialNumberLabel = new JLabel();
    private JLabel eventsLabel = new JLabel();
    private JLabel eventLabel = new JLabel();
    private JLabel eventTypeLabel = new JLabel();
    private JLabel eventUnitsLabel = new JLabel();

    private JLabel titleLabel = new JLabel();
    private JTextField titleField = new JTextField();

    /**
     * Package-visible, like the processor fields and the arrow icons below, because
     * OPlotDialog$ShowHideListener changes their icon and visibility directly.
     */
    JLabel showHideLabel = new JLabel();               //Show/Hide Processors
    private JLabel processorsLabel;
    private JList processorList;
    private DefaultListModel processorListModel;
    JScrollPane processorScrollPane = new JScrollPane();
    JButton processButton;
    JButton whatsThisButton;
    JButton loadButton;
    JButton manageButton;
    /**
     * OProcessor objects in the same order as the rows of processorListModel: the cell renderer,
     * the process action and the what's-this action all turn a list row index straight into an
     * index here, so every add or remove must touch both in step.
     */
    ArrayList processors;

    private MilebexFrame frame = null;
    private OnsetSystem onsetSystem = null;
    private ODataSet dataSet = null;
    private ODataSetSource dataSetSource;
    private OPlotParameters plotParameters = null;
    private Calendar firstSampleTime = null;
    /**
     * Offset of the data set in milliseconds, read once in initComponents after any default time
     * zone is applied; setGMTOffset measures the user's shift against it.
     */
    private int tzOffset = 0;

    /**
     * Both values are milliseconds. Example: spinner at -4.0 with tzOffset -18,000,000 gives
     * gmtOffset -14,400,000 and a shift of -14,400,000 - (-18,000,000) = 3,600,000; the getters
     * below truncate them to int.
     */
    private double userSelectedGMTShift = 0.0;
    private double gmtOffset = 0.0;
    private String title = null;
    /**
     * One check box per channel, stored at the channel's position in the data set's ordered
     * channel list, so index i of getSelectedChannels means channel i.
     */
    private ArrayList<JCheckBox> channelCheckBoxes = new ArrayList<JCheckBox>();
    /**
     * Parallel to channelCheckBoxes: a JComboBox when the channel offers several units, otherwise
     * a JLabel; getSelectedUnits maps a label to unit index 0.
     */
    private ArrayList unitSelectors = new ArrayList();
    /**
     * One check box per distinct event type, in the order the types first occur; allEventTypes
     * holds the matching full event type at each index.
     */
    private ArrayList<JCheckBox> eventCheckBoxes = new ArrayList<JCheckBox>();
    private ArrayList<Integer> allEventTypes = new ArrayList<Integer>();
    /**
     * Becomes true only in jButtonOKActionPerformed, just before plotParameters is built; cancel
     * and window close leave it false and plotParameters null.
     */
    private boolean okClicked = false;
    private boolean useUSUnits = false;
    /**
     * Read and flipped by OPlotDialog$ShowHideListener.doMouseClick; initComponents sets it from
     * whether any processor is available before its single doMouseClick call.
     */
    boolean collapsed; //State of processors section

    private boolean enableProcessors = false;
    private boolean showSerialNumber;

    // Pie chart indicator state
    private boolean hasFourSliceChannels = false;
    /**
     * Set by setMeasurementChecked whenever a channel type 10 series is checked or any series key
     * is listed, and set back to false only by updatePieIcons and initComponents when
     * checkedSeriesKeys is empty.
     */
    private boolean hasTwoSliceSelected = false;
    private boolean hasTwoSliceCapable = false;
    /**
     * fourSliceChecked follows a checked channel type 10, state type 4 series and
     * threeSliceChecked a state type 3 one; both true selects the four-slice indicator in
     * updatePieIcons.
     */
    private boolean fourSliceChecked = false;
    private boolean threeSliceChecked = false;
    private JLabel pieIndicator2Slice = new JLabel();
    private JLabel pieIndicator4Slice = new JLabel();
    // Series that can support pie series are tracked via serial number/subchannel
    private ArrayList<String> checkedSeriesKeys = new ArrayList<String>();

    //Used to override Default Time Zone
    private boolean useDefaultTimeZone;
    /**
     * Read from the general preferences in initComponents; when useDefaultTimeZone is true,
     * defaultTimeZoneId is handed to applyTimeZone and shown in the suggested-zone note.
     */
    private double defaultTimeZoneOffset;
    private String defaultTimeZoneId;

    /**
     * Loaded through the system class loader; OPlotDialog$ShowHideListener puts them on
     * showHideLabel, the down arrow while the section is shown and the right arrow while it is
     * hidden.
     */
    ImageIcon downArrowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Down Arrow South.png")));
    ImageIcon rightArrowIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Right Arrow East.png")));

    /**
     * Outer insets in pixels between the dialog edge and its rows; spacing is the gap between
     * neighbouring components and is doubled for some insets.
     */
    private static int marginLeft = 14;

    private static int marginRight = 14;

    private static int marginTop = 14;

    private static int marginBottom = 14;

    private static int spacing = 3;

    //To account for screenheight, see limitPanelHeights method
    private static int maxVisibleRows = 5;
    /**
     * Screens at or below this height keep the panes' natural height in limitPanelHeights;
     * JButtonProcessActionPerformed uses the same bound before growing the channel pane.
     */
    static int minScreenHeight = 700;

    /**
     * Sets only the title and the default button; frame, dataSet and dataSetSource stay null, and
     * initComponents needs all three.
     */
    public OPlotDialog(MilebexFrame _frame, String _title) {
        super(_frame, _title);
        getRootPane().setDefaultButton(plotButton);
    }

    /**
     * Takes the data set from the source once here; making plotButton the root pane's default
     * button lets Enter trigger a plot.
     */
    public OPlotDialog(MilebexFrame _frame, ODataSetSource _dataSetSource, String _plotDialogTitle, String _plotTitle, boolean _showSeriesLabels) {
        super(_frame, _plotDialogTitle);
        frame = _frame;
        onsetSystem = frame.getOnsetSystem();
        dataSetSource = _dataSetSource;
        dataSet = dataSetSource.getDataSet();
        title = _plotTitle;
        getRootPane().setDefaultButton(plotButton);
    }

    /**
     * Row height used to size the scroll panes: one and a half header-label heights plus spacing.
     * Example: a 16-pixel header gives round(24.0) + 3 = 27.
     */
    private int getRowHeight() {
        return Math.round(seriesHeaderLabel.getPreferredSize().height * 1.5f) + spacing;
    }

    /**
     * On screens taller than the minimum height, limit the channel and event panes to a number of visible rows.
     */
    private void limitPanelHeights() {
        // Caps the channel and event panes at maxVisibleRows rows, only on screens taller than
        // minScreenHeight. maxVisibleRows is static, so once a screen taller than 780 pixels
        // raises it to 8 it stays 8 for later dialogs. Example: on a 900-pixel screen with row
        // height 27 the cap is 216, so a pane wanting 400 pixels is cut to 216 and one wanting 150
        // is left alone.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (screenSize.height > minScreenHeight) {
            if (screenSize.height > 780) {
                maxVisibleRows = 8;
            }
            int maxHeight = getRowHeight() * maxVisibleRows;
            Dimension channelSize = channelScrollPane.getPreferredSize();
            Dimension eventSize = eventScrollPane.getPreferredSize();
            if (channelSize.height > maxHeight) {
                channelScrollPane.setPreferredSize(new Dimension(channelSize.width, maxHeight));
            }
            if (eventSize.height > maxHeight) {
                eventScrollPane.setPreferredSize(new Dimension(eventSize.width, maxHeight));
            }
        }
    }

    public void initComponents() {
        // Any throwable from building the dialog is caught at the end and rethrown unchanged
        // through sneakyThrow, so checked exceptions leave this method without a throws clause.
        try {
            this.useUSUnits = frame.getUnitsPreference();

            Preferences prefs;
            // Without a general preferences node the default-time-zone override stays off, and the
            // zone offset and ID fields keep their defaults.
            if ((prefs = HOBOware.getGeneralPrefsNode()) != null) {
                useDefaultTimeZone = prefs.getBoolean(PreferencesDialog.USE_DEFAULT_TIME_ZONE, PreferencesDialog.bUSE_DEFAULT_TIME_ZONE);
                defaultTimeZoneOffset = prefs.getDouble(PreferencesDialog.DEFAULT_TIME_ZONE_OFFSET, PreferencesDialog.dDEFAULT_TIME_ZONE_OFFSET);
                defaultTimeZoneId = prefs.get(PreferencesDialog.DEFAULT_TIME_ZONE_ID, PreferencesDialog.strDEFAULT_TIME_ZONE_ID);
            } else {
                useDefaultTimeZone = false;
            }

            addWindowFocusListener(new OPlotWindowFocusListener(this));

            String imagePath = "/beltarix/hobonodemanager/icons/";

            //TOP
            Insets buffer = new Insets(4, 8, 4, 8);
            // The all and none buttons for channels and events share one look: check-box icons
            // from class resources, localized text, left alignment and the same margin.
            allChannelsButton.setIcon(new ImageIcon(this.getClass().getResource(imagePath + "small-check-box-checked.png")));
            allChannelsButton.setSelectedIcon(null);
            allChannelsButton.setToolTipText(oplotBundle.getString("check.all.series.tt"));
            allChannelsButton.setContentAreaFilled(false);
            allChannelsButton.setText(oplotBundle.getString("all"));
            allChannelsButton.setHorizontalAlignment(SwingConstants.LEFT);
            allChannelsButton.setMargin(buffer);
            allChannelsButton.setFocusPainted(false);
            allChannelsButton.setBorderPainted(true);
            allChannelsButton.setContentAreaFilled(true);
            allChannelsButton.setOpaque(false);

            noChannelsButton.setIcon(new ImageIcon(this.getClass().getResource(imagePath + "small-check-box-unchecked.png")));
            noChannelsButton.setSelectedIcon(null);
            noChannelsButton.setToolTipText(oplotBundle.getString("uncheck.all.series.tt"));
            noChannelsButton.setText(oplotBundle.getString("none"));
            noChannelsButton.setHorizontalAlignment(SwingConstants.LEFT);
            noChannelsButton.setMargin(buffer);
            noChannelsButton.setFocusPainted(false);
            noChannelsButton.setBorderPainted(true);
            noChannelsButton.setContentAreaFilled(true);
            noChannelsButton.setOpaque(false);

            allEventsButton.setIcon(new ImageIcon(this.getClass().getResource(imagePath + "small-check-box-checked.png")));
            allEventsButton.setSelectedIcon(null);
            allEventsButton.setToolTipText(oplotBundle.getString("check.all.events.tt"));
            allEventsButton.setText(oplotBundle.getString("all"));
            allEventsButton.setHorizontalAlignment(SwingConstants.LEFT);
            allEventsButton.setMargin(buffer);
            allEventsButton.setFocusPainted(false);
            allEventsButton.setBorderPainted(true);
            allEventsButton.setContentAreaFilled(true);
            allEventsButton.setOpaque(false);

            noEventsButton.setIcon(new ImageIcon(this.getClass().getResource(imagePath + "small-check-box-unchecked.png")));
            noEventsButton.setSelectedIcon(null);
            noEventsButton.setToolTipText(oplotBundle.getString("uncheck.all.events.tt"));
            noEventsButton.setText(oplotBundle.getString("none"));
            noEventsButton.setHorizontalAlignment(SwingConstants.LEFT);
            noEventsButton.setMargin(buffer);
            noEventsButton.setFocusPainted(false);
            noEventsButton.setBorderPainted(true);
            noEventsButton.setContentAreaFilled(true);
            noEventsButton.setOpaque(false);

            offsetLabel.setVisible(true);
            offsetLabel.setText(MessageFormat.format(oplotBundle.getString("offset.from.0"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
            offsetInstructionsLabel.setVisible(true);
            // 18.0 matches the spinner's upper bound set below and is formatted with offsetFormat
            // for the instructions text.
            offsetInstructionsLabel.setText(MessageFormat.format(oplotBundle.getString("offset.instructions.0.1"), offsetFormat.format(18.0), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));

            offsetSpinner.setToolTipText(MessageFormat.format(oplotBundle.getString("enter.offset.from.0.here"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE)));
            // Reaches the spinner's formatter through its default editor; the casts assume the
            // default editor and a NumberFormatter.
            JSpinner.DefaultEditor ed = (JSpinner.DefaultEditor) offsetSpinner.getEditor();
            JFormattedTextField jftf = ed.getTextField();
            NumberFormatter nf = (NumberFormatter) jftf.getFormatter();
            nf.setFormat(offsetFormat);
            offsetSpinner.setVisible(true);

            // The default zone is applied before firstSampleTime and tzOffset are read, so the
            // spinner starts at that zone's raw offset rather than the data set's own.
            if (useDefaultTimeZone) {
                applyTimeZone(defaultTimeZoneId, dataSet);
            }

            firstSampleTime = dataSet.getFirstSampleTime();
            tzOffset = dataSet.getTZOffset();
            // Milliseconds to hours: -18,000,000 gives -5.0 and 19,800,000 gives 5.5.
            double initialOffset = tzOffset / (60 * 60 * 1000.0);

            // SpinnerNumberModel throws IllegalArgumentException if initialOffset lies outside
            // -18.0 to 18.0.
            offsetSpinner.setModel(new SpinnerNumberModel(initialOffset, -18.0, 18.0, 0.5));

            plotButton.setToolTipText(oplotBundle.getString("create.plot.tt"));
            plotButton.setVisible(true);
            plotButton.setText(oplotBundle.getString("plot"));
            cancelButton.setToolTipText(oplotBundle.getString("return.to.main.application.tt"));
            cancelButton.setVisible(true);
            cancelButton.setText(oplotBundle.getString("cancel"));
            // Gives the narrower of the plot and cancel buttons the other's preferred size, so
            // both are the same width.
            if (plotButton.getPreferredSize().getWidth() < cancelButton.getPreferredSize().getWidth()) {
                plotButton.setPreferredSize(cancelButton.getPreferredSize());
            } else {
                cancelButton.setPreferredSize(plotButton.getPreferredSize());
            }

            // When isMacintosh is true the help button shows only icons for its normal, hover and
            // pressed states, without a border; otherwise it is a text button.
            if (OnsetSystem.isMacintosh()) {
                helpButton.setText("");
                helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
                helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
                helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
                helpButton.setBorderPainted(false);
            } else {
                helpButton.setText(oplotBundle.getString("help"));
            }
            helpButton.setToolTipText(oplotBundle.getString("launch.help.tt"));
            helpButton.setVisible(true);

            // White panel backgrounds unless isMacintosh is true, where null makes each panel take
            // its parent's background; the header labels below copy whichever results.
            if (!OnsetSystem.isMacintosh()) {
                channelPanel.setBackground(Color.white);
                eventPanel.setBackground(Color.white);
            } else {
                channelPanel.setBackground(null);
                eventPanel.setBackground(null);
            }

            channelPanel.setVisible(true);
            channelPanel.setLayout(new GridBagLayout());

            seriesLabel.setVisible(true);
            seriesLabel.setText(oplotBundle.getString("select.series.to.plot"));
            seriesLabel.setBackground(channelPanel.getBackground());

            seriesHeaderLabel.setVisible(true);
            seriesHeaderLabel.setText(oplotBundle.getString("series")); //SERIES
            seriesHeaderLabel.setBackground(channelPanel.getBackground());
            seriesHeaderLabel.setFont(seriesHeaderLabel.getFont().deriveFont(Font.BOLD, seriesHeaderLabel.getFont().getSize() + 1f));

            measurementLabel.setVisible(true);
            measurementLabel.setText(oplotBundle.getString("measurement")); //MEASUREMENT    
            measurementLabel.setFont(measurementLabel.getFont().deriveFont(Font.BOLD, measurementLabel.getFont().getSize() + 1f));
            measurementLabel.setBackground(channelPanel.getBackground());

            unitsLabel.setVisible(true);
            unitsLabel.setText(oplotBundle.getString("units"));
            unitsLabel.setFont(unitsLabel.getFont().deriveFont(Font.BOLD, unitsLabel.getFont().getSize() + 1f));
            unitsLabel.setBackground(channelPanel.getBackground());

            labelHeaderLabel.setVisible(true);
            labelHeaderLabel.setText(oplotBundle.getString("label"));
            labelHeaderLabel.setBackground(channelPanel.getBackground());
            labelHeaderLabel.setFont(labelHeaderLabel.getFont().deriveFont(Font.BOLD, labelHeaderLabel.getFont().getSize() + 1f));

            serialNumberLabel.setVisible(true);
            serialNumberLabel.setText(oplotBundle.getString("serial.number.abbr"));
            serialNumberLabel.setBackground(channelPanel.getBackground());
            serialNumberLabel.setFont(serialNumberLabel.getFont().deriveFont(Font.BOLD, serialNumberLabel.getFont().getSize() + 1f));

            eventPanel.setVisible(true);
            eventPanel.setLayout(new GridBagLayout());

            eventsLabel.setVisible(true);
            eventsLabel.setText(oplotBundle.getString("select.internal.logger.events.to.plot"));

            eventLabel.setVisible(true);
            eventLabel.setText(oplotBundle.getString("event"));
            eventLabel.setFont(eventLabel.getFont().deriveFont(Font.BOLD, eventLabel.getFont().getSize() + 1f));

            eventTypeLabel.setVisible(true);
            eventTypeLabel.setText(oplotBundle.getString("event.type"));
            eventTypeLabel.setFont(eventTypeLabel.getFont().deriveFont(Font.BOLD, eventTypeLabel.getFont().getSize() + 1f));

            eventUnitsLabel.setVisible(true);
            eventUnitsLabel.setText(oplotBundle.getString("units"));
            eventUnitsLabel.setFont(eventUnitsLabel.getFont().deriveFont(Font.BOLD, eventUnitsLabel.getFont().getSize() + 1f));

            titleLabel.setVisible(true);
            titleLabel.setText(oplotBundle.getString("description"));

            // The vertical scroll bars are always shown and move 16 pixels per unit step;
            // horizontal bars appear only when rows are wider than the pane.
            channelScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            channelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            channelScrollPane.setVisible(true);
            channelScrollPane.setAutoscrolls(true);
            channelScrollPane.getVerticalScrollBar().setUnitIncrement(16);
            eventScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            eventScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            eventScrollPane.setVisible(true);
            eventScrollPane.setAutoscrolls(true);
            eventScrollPane.getVerticalScrollBar().setUnitIncrement(16);

            // Limit ScrollPane maximum size to half of the user's screen width, and 60% of the user's screen height
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension maxSize = new Dimension((int) (screenSize.width * 0.5), (int) (screenSize.height * 0.6));
            channelScrollPane.setMaximumSize(maxSize);
            eventScrollPane.setMaximumSize(maxSize);

            // Created inside the try below; the final doMouseClick call of this method goes
            // through this reference.
            OPlotDialog$ShowHideListener oShowHideListener = null;

            try {
                // processors must be set before getProcessorNames and displayProcessorList, which
                // both read it; an exception anywhere in this block is logged and building goes
                // on.
                processors = getAvailableProcessors(dataSet);
                String[] processorNames = this.getProcessorNames();

                // collapsed is the value doMouseClick reads at the end of this method: false shows
                // the processor section when there are processors, true hides it when there are
                // none.
                if (processors.size() > 0) { //if processors are present, do not hide it
                    collapsed = false;
                } else { //if no processor is available
                    collapsed = true;
                }

                showHideLabel.setBackground(Color.white);

                oShowHideListener = new OPlotDialog$ShowHideListener(this);
                showHideLabel.addMouseListener(oShowHideListener);

                processorsLabel = new JLabel(oplotBundle.getString("data.assistants"));

                // Builds a new JList and model and makes the list the scroll pane's view; it
                // selects row 0, which the button update below relies on.
                displayProcessorList(processorNames);

                //Configure buttons
                processButton = new JButton(oplotBundle.getString("process"));
                processButton.addActionListener(new ProcessButtonListener(this));

                whatsThisButton = new JButton(oplotBundle.getString("what.is.this"));
                whatsThisButton.addActionListener(new WhatsThisButtonListener(this));

                loadButton = new JButton(oplotBundle.getString("load"));
                loadButton.setToolTipText(oplotBundle.getString("install.data.assistants"));
                loadButton.addActionListener(new LoadButtonListener(this));

                manageButton = new JButton(oplotBundle.getString("manage"));
                manageButton.setToolTipText(oplotBundle.getString("go.to.DA.section.preferences"));
                manageButton.addActionListener(new ManageButtonListener(this));

                // With at least one processor, row 0 is selected and both buttons start enabled;
                // with none the selection stays -1 and they start disabled.
                updateProcessorButtons();

            } catch (Exception ex) {
                OSwingUtilities.printStackTrace(ex, onsetSystem);
            }

            // Channel headers take grid row 0; addMeasurement puts each channel at row index + 1
            // under them.
            addChannelHeaders();

            eventPanel.add(eventLabel, makeGridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));
            eventPanel.add(eventTypeLabel, makeGridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));
            eventPanel.add(eventUnitsLabel, makeGridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));
            JPanel jPanelEventsHeaderFill = new JPanel();
            if (!OnsetSystem.isMacintosh()) {
                jPanelEventsHeaderFill.setBackground(Color.white);
            } else {
                jPanelEventsHeaderFill.setBackground(null);
            }
            // A filler panel in column 3 with horizontal weight 1.0 takes the spare width, so the
            // three event header columns stay at the left.
            eventPanel.add(jPanelEventsHeaderFill, makeGridBagConstraints(3, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));

            // Running grid row of the content pane; each ++y below puts the next block on the
            // following row, so the order of these add calls is the order of rows on screen.
            int y = 0;

            Box jPanelTitle = Box.createHorizontalBox();  //title label and title field
            jPanelTitle.setName("boxTitlePanel");
            jPanelTitle.setBackground(null);
            jPanelTitle.add(titleLabel);
            jPanelTitle.add(Box.createHorizontalStrut(spacing));
            titleField.setColumns(20);  //WARNING: This changes (lengthens/shortens) the width of the dialogBox when plotted!
            jPanelTitle.add(titleField);

            // Limit the title text to 40 characters.
            AbstractDocument doc = (AbstractDocument) titleField.getDocument();

            doc.setDocumentFilter(new DocumentSizeFilter(40));

            getContentPane().add(jPanelTitle, makeGridBagConstraints(0, y, 0, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(marginTop, marginLeft, spacing, marginRight), 0, 0));
            getContentPane().add(seriesLabel, makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(2 * spacing, marginLeft, spacing, marginRight), 0, 0));

            Box jPanelChannelButtons = Box.createHorizontalBox();  //channel buttons plus the pie chart indicators
            jPanelChannelButtons.setName("boxChannelButtonPanel");
            jPanelChannelButtons.add(allChannelsButton);
            jPanelChannelButtons.add(Box.createHorizontalStrut(spacing));
            jPanelChannelButtons.add(noChannelsButton);
            jPanelChannelButtons.add(Box.createHorizontalGlue());

            Box jPanelPCIndicator = Box.createHorizontalBox();  //pie chart indicators
            jPanelPCIndicator.setName("boxPCIndicatorPanel");
            pieIndicator2Slice.setText("");
            pieIndicator2Slice.setToolTipText(oplotBundle.getString("piechart.2slice.tool.tip"));
            pieIndicator4Slice.setText("");
            pieIndicator4Slice.setToolTipText(oplotBundle.getString("piechart.4slice.tool.tip"));
            jPanelPCIndicator.add(Box.createHorizontalGlue());
            jPanelPCIndicator.add(pieIndicator2Slice);
            jPanelPCIndicator.add(Box.createHorizontalStrut(spacing));
            jPanelPCIndicator.add(pieIndicator4Slice);

            jPanelChannelButtons.add(jPanelPCIndicator);

            getContentPane().add(jPanelChannelButtons, makeGridBagConstraints(0, ++y, 0, 1, 1.0, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0, marginLeft, 0, marginRight), 0, 0));
            getContentPane().add(channelScrollPane, makeGridBagConstraints(0, ++y, 0, 1, 0.0, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(spacing, marginLeft, spacing, marginRight), 0, 0));
            getContentPane().add(eventsLabel, makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(2 * spacing, marginLeft, spacing, marginRight), 0, 0));

            Box jPanelEventButtons = Box.createHorizontalBox();
            jPanelEventButtons.setName("boxEventButtonPanel");
            jPanelEventButtons.add(allEventsButton);
            jPanelEventButtons.add(Box.createHorizontalStrut(spacing));
            jPanelEventButtons.add(noEventsButton);

            getContentPane().add(jPanelEventButtons, makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(0, marginLeft, 0, marginRight), 0, 0));
            getContentPane().add(eventScrollPane, makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, marginLeft, spacing, marginRight), 0, 0));

            Box jPanelOffsetBox = Box.createHorizontalBox();
            jPanelOffsetBox.setName("boxOffsetBox");
            jPanelOffsetBox.setBackground(null);
            
            jPanelOffsetBox.add(offsetLabel);
            jPanelOffsetBox.add(Box.createHorizontalStrut(spacing));
            jPanelOffsetBox.add(offsetSpinner);
            jPanelOffsetBox.add(Box.createHorizontalStrut(spacing << 1));
            jPanelOffsetBox.add(offsetInstructionsLabel);
            
            getContentPane().add(jPanelOffsetBox, makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, marginLeft, spacing, marginRight), 0, 0));

            // The suggested-zone note is added only when the default time zone was applied above,
            // and takes a row of its own.
            if (useDefaultTimeZone) {
                JLabel jLabelDefaultTimeZone = new JLabel(MessageFormat.format(oplotBundle.getString("suggested.offset.to.default.time.zone.0"), defaultTimeZoneId));
                jLabelDefaultTimeZone.setForeground(Color.blue.darker());
                getContentPane().add(jLabelDefaultTimeZone, makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, marginLeft, marginBottom, marginRight), 0, 0));
            }

            getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL), makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(spacing, marginLeft, spacing, marginRight), 0, 0));

            int jLabelProcessorsWidth = processorsLabel.getPreferredSize().width;
            int jScrollPaneProcessorsWidth = processorScrollPane.getPreferredSize().width;

            JPanel jPanelProcessTitlePanel = new JPanel();
            jPanelProcessTitlePanel.setName("jPanelProcessTitlePanel");
            jPanelProcessTitlePanel.setLayout(new FlowLayout(FlowLayout.LEFT));  //FlowLayout
            jPanelProcessTitlePanel.add(showHideLabel);
            jPanelProcessTitlePanel.add(processorsLabel);

            // Processor section: a title row with the process button to its right, then the list
            // spanning three rows in column 0 beside the what's-this, manage and load buttons
            // stacked in column 1.
            getContentPane().add(jPanelProcessTitlePanel, makeGridBagConstraints(0, ++y, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(0, marginLeft, spacing, marginRight), 0, 0));
            getContentPane().add(processButton, makeGridBagConstraints(1, y, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST,GridBagConstraints.HORIZONTAL,new Insets(1, spacing, spacing, marginRight), 0, 0));
            getContentPane().add(processorScrollPane, makeGridBagConstraints(0, ++y, 1, 3, 1.0, 0, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(spacing, marginLeft, spacing, 2 * spacing), 0, 0));
            getContentPane().add(whatsThisButton, makeGridBagConstraints(1, y, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,GridBagConstraints.HORIZONTAL,new Insets(1, spacing, 1, marginRight), 0, 0));
            getContentPane().add(manageButton, makeGridBagConstraints(1, ++y, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,GridBagConstraints.HORIZONTAL,new Insets(1, spacing, 1, marginRight), 0, 0));
            getContentPane().add(loadButton, makeGridBagConstraints(1, ++y, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,GridBagConstraints.HORIZONTAL,new Insets(1, spacing, spacing, marginRight), 0, 0));
            JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);

            getContentPane().add(separator, makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0, marginLeft, spacing, marginRight), 0, 0));

            if (processors.size() == 0) {
                showHideLabel.setIcon(rightArrowIcon);
            }

            Box jPanelActionButtonsBox = Box.createHorizontalBox();
            jPanelActionButtonsBox.setName("boxActionPanel");
            jPanelActionButtonsBox.add(helpButton);
            jPanelActionButtonsBox.add(Box.createHorizontalGlue());
            jPanelActionButtonsBox.add(cancelButton);
            jPanelActionButtonsBox.add(Box.createHorizontalStrut(spacing));
            jPanelActionButtonsBox.add(plotButton);

            getContentPane().add(jPanelActionButtonsBox, makeGridBagConstraints(0, ++y, 0, 1, 0, 0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(spacing, marginLeft, marginBottom, marginRight), 0, 0));

            allChannelsButton.addActionListener(new AllChannelsButtonListener(this));
            noChannelsButton.addActionListener(new NoChannelsButtonListener(this));
            allEventsButton.addActionListener(new AllEventsButtonListener(this));
            noEventsButton.addActionListener(new NoEventsButtonListener(this));
            plotButton.addActionListener(new PlotButtonListener(this));
            cancelButton.addActionListener(new CancelButtonListener(this));
            helpButton.addActionListener(new HelpButtonListener(this));

            addWindowListener(new OPlotWindowListener(this));
            // The dialog cannot be resized by the user; its size changes later only through pack
            // calls after processors or channels change.
            setResizable(false);

            titleLabel.setText(oplotBundle.getString("description"));
            // The plot title given to the constructor pre-fills the description field.
            titleField.setText(title);

            ODataSet oDataSet;

            // The data set is read again from the source; a null one throws, and the outer catch
            // passes that on to the caller.
            oDataSet = dataSetSource.getDataSet();
            if (oDataSet == null) {
                throw new Exception();
            }

            //Run all available processors with the Pre parameter check that they are compatible with the selected data set
            OProcessor objProc;

            // Runs before the channels are ordered and listed, so any series a processor adds here
            // appears in the channel panel; generatePreDataSeries is called only when
            // preLoadPreSetData returns a positive value.
            for (int y1 = 0; y1 < processors.size(); y1++) {

                objProc = (OProcessor) processors.get(y1);
                if (objProc != null) {

                    if (objProc.preLoadPreSetData(oDataSet) > 0) {
                        objProc.generatePreDataSeries(oDataSet);
                    }

                }

            }

            //Order channels based on users preference.
            LoggerUtilities.orderChannels(oDataSet.getChannels(), frame.getPreferences().getInt("series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER), frame.getPreferences().getInt("series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION), frame.getPreferences().getBoolean("derived_below_source", false), frame.getPreferences().getBoolean("batt_chan_last", true));

            // Ordering is done in place on the data set's list first, because each row and check
            // box takes its index from this order and getSelectedChannels reports in it.
            ArrayList<OChannel> oChannels = oDataSet.getChannels();

            // Follows isEnabled only; when no channel is enabled, the all and none channel buttons
            // are disabled below.
            boolean noGoodChannels = true; //true until an enabled channel is found

            boolean selectChannels;
            for (int i = 0; i < oChannels.size(); i++) {
                OChannel oChannel = oChannels.get(i);
                boolean channelAvailable;
                // When the logger's device reports isMXDevice and its launch parameters report
                // stats-only logging, a logger-filtered channel is offered and checked even if not
                // enabled. Otherwise a channel is offered only when enabled, and checked by
                // default only when it is also real and not logger-filtered.
                if (oDataSet.getLogger() != null && oDataSet.getLogger().getDevice() != null && oDataSet.getLogger().getLaunchParameters() != null && oDataSet.getLogger().getDevice().isMXDevice() && oDataSet.getLogger().getLaunchParameters().isStatsChannelsOnlyLogged() && oChannel.isChannelLoggerFiltered()) {
                    selectChannels = true;
                    channelAvailable = true;
                } else {
                    channelAvailable = oChannel.isEnabled();
                    selectChannels = channelAvailable && oChannel.isReal() && !oChannel.isChannelLoggerFiltered();
                }

                if (oChannel.isEnabled()) {
                    noGoodChannels = false;
                }

                //If the "select-all" preference is set true, then we are setting the selectChannels flag true.
                if (frame.getPreferences().getBoolean("select_all_chans", false)) {
                    // This may set selectChannels for an unavailable channel, but addMeasurement
                    // checks a box only when it is also available.
                    selectChannels = true;
                }

                //If the "hide_derived" preference is set true, derived parents are deselected
                //  and available derived channels are selected.
                if (frame.getPreferences().getBoolean("hide_derived", PreferencesDialog.bHIDE_DERIVED)) {
                    // Applied after the select-all preference, so hiding derived parents wins over
                    // selecting everything.
                    if (oChannel.isDerivedParent()) {
                        System.out.println("Derived parent, pref set to hide... hiding: " + oChannel.getLongDescription());
                        selectChannels = false;
                    }

                    // An available channel that is not real and is either a PSDA channel or a
                    // filter is checked here, even if the rules above left it unchecked.
                    if (channelAvailable && !(oChannel.isReal()) && (oChannel.isPSDAChannel() || oChannel.isFilter())) {
                        System.out.println("Derived channel, pref set to hide parent... showing this one: " + oChannel.getLongDescription());
                        selectChannels = true;
                    }
                }
                // product IDs whose channels support four slice pies
                if (!hasFourSliceChannels && ((oChannel.getLoggerParameters().getProductID() == 4131) || (oChannel.getLoggerParameters().getProductID() == 4099))) {
                    // Once true it stays true for this dialog and makes updatePieIcons set both
                    // the two-slice and the four-slice indicator.
                    hasFourSliceChannels = true;
                }

                // channel type 10 supports pie charts
                if (channelAvailable && (oChannel.getChannelTypeIdentifier() == 10)) {
                    // Lets updatePieIcons show a gray two-slice icon when such a series is
                    // available but none is checked.
                    hasTwoSliceCapable = true;
                }

                // Passing i keeps the row, check box and unit selector at the channel's position;
                // the preferred unit index follows the US or SI preference read at the start.
                addMeasurement(channelPanel,
                        channelCheckBoxes,
                        unitSelectors,
                        i,
                        selectChannels,
                        channelAvailable,
                        oChannel.getShortDescription(),
                        oChannel.getUnitOptions(),
                        (useUSUnits) ? oChannel.getPrefUSUnitIndex() : oChannel.getPrefSIUnitIndex(),
                        oChannel.getLabel(),
                        oChannel.getSerialNumber(),
                        (!oChannel.isReal()),
                        oChannel.getChannelTypeIdentifier(),
                        oChannel.getStateType(),
                        oChannel.getSubSensorNumber(),
                        oChannel.getChannelName());
            }

            //adjust pie indicators if series available, but none checked/selected
            if (checkedSeriesKeys.size() == 0) {
                hasTwoSliceSelected = false;
            }

            if (noGoodChannels) {
                allChannelsButton.setEnabled(false);
                noChannelsButton.setEnabled(false);
            }

            ArrayList<OEvent> oEvents = oDataSet.getEvents();

            if (oEvents.size() == 0) {
                allEventsButton.setEnabled(false);
                noEventsButton.setEnabled(false);
            }

            boolean selectEvents;

            // One row per distinct full event type. The first event always adds row 0 and records
            // its type, and the duplicate check then finds that type; each later event adds a row
            // at eventCheckBoxes.size() only when its type is new. Example: types 5, 7, 5, 9 give
            // rows for 5, 7 and 9 at indices 0, 1 and 2.
            for (int i = 0; i < oEvents.size(); i++) {

                OEvent oEvent = oEvents.get(i);
                int oEventType = oEvent.getFullEventType();
                selectEvents = true;
                //Serial numbers are not shown for events.
                String strSerialNumber = "";

                if (i == 0) {
                    // Event rows pass no unit list and no units; addMeasurement touches
                    // unitSelectors only when strUnits is non-null, so the null list is never
                    // read. Events are always available and are checked according to the
                    // show_events preference.
                    addMeasurement(eventPanel,
                            eventCheckBoxes,
                            null,
                            i,
                            frame.getPreferences().getBoolean("show_events", PreferencesDialog.bSHOW_EVENTS),
                            selectEvents,
                            oEvent.getDescription(),
                            null,
                            0,
                            false,
                            strSerialNumber);
                    allEventTypes.add(oEventType);
                }

                boolean duplicate = false;

                for (int z = 0; z < allEventTypes.size(); z++) {
                    Integer listEvent = allEventTypes.get(z);
                    // Comparing the Integer with the int unboxes it, so type values are compared
                    // rather than references.
                    if (listEvent == oEventType) {
                        duplicate = true;
                        break;
                    }
                }

                if (!duplicate) {

                    addMeasurement(eventPanel,
                            eventCheckBoxes,
                            null,
                            eventCheckBoxes.size(),
                            frame.getPreferences().getBoolean("show_events", PreferencesDialog.bSHOW_EVENTS),
                            selectEvents,
                            oEvent.getDescription(),
                            null,
                            0,
                            false,
                            strSerialNumber);

                    allEventTypes.add(oEventType);

                }

            }

            //Show a message in the event area when there are no events.
            if (oEvents.size() == 0) {
                allEventsButton.setEnabled(false);
                noEventsButton.setEnabled(false);
                JLabel noEvents = new JLabel(oplotBundle.getString("no.events"));
                noEvents.setName("labelNoEvents");
                // With no events, this label takes row 1 under the event headers in place of event
                // rows.
                eventPanel.add(noEvents, makeGridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(3, 3, 0, 10), 0, 0));
            }

            // Pins each pane's current computed size as an explicit preferred size, so later row
            // changes no longer resize it by themselves; JButtonProcessActionPerformed adds row
            // heights itself when channels are added.
            channelScrollPane.setPreferredSize(channelScrollPane.getPreferredSize());
            eventScrollPane.setPreferredSize(eventScrollPane.getPreferredSize());
            // The cap must come after the pinning above, because limitPanelHeights compares
            // against these preferred sizes.
            limitPanelHeights();

            // Applies the initial collapsed value, showing the processor section when processors
            // exist and hiding it otherwise, and flips collapsed as it does so.
            oShowHideListener.doMouseClick();

            // Component names
            allChannelsButton.setName("buttonAllChannel");
            noChannelsButton.setName("buttonNoChannel");
            allEventsButton.setName("buttonAllEvents");
            noEventsButton.setName("buttonNoEvents");
            plotButton.setName("buttonOK");
            cancelButton.setName("buttonCancel");
            helpButton.setName("buttonHelp");
            offsetLabel.setName("labelOffsetFrom");
            offsetInstructionsLabel.setName("labelOffsetInstructions");
            offsetSpinner.setName("jSpinnerOffsetFrom");
            channelPanel.setName("jPanelChannels");
            channelScrollPane.setName("jScrollPaneChannels");
            eventPanel.setName("jPaneEvents");
            eventScrollPane.setName("jScrollPaneEvents");
            seriesLabel.setName("labelSeriesToPlot");
            seriesHeaderLabel.setName("labelSeries");
            measurementLabel.setName("labelMeasurement");
            unitsLabel.setName("labelUnits");
            labelHeaderLabel.setName("labelLabel");
            serialNumberLabel.setName("labelSerialNumber");
            eventsLabel.setName("labelEventsToPlot");
            eventLabel.setName("labelEvent");
            eventTypeLabel.setName("labelEventType");
            eventUnitsLabel.setName("labelEventUnits");
            titleLabel.setName("labelTitle");
            titleField.setName("jTestTitle");
            showHideLabel.setName("labelShowHide");
            processorsLabel.setName("labelProcessors");
            processorList.setName("jListProcessors");
            processorScrollPane.setName("jScrollPaneProcessors");
            processButton.setName("buttonProcess");
            whatsThisButton.setName("buttonWhatsThis");
            loadButton.setName("buttonLoad");
            manageButton.setName("buttonManage");
            pieIndicator2Slice.setName("pieChartIndicator2Slice");
            pieIndicator4Slice.setName("pieChartIndicator4Slice");
        } catch (Throwable thrown) {
            // sneakyThrow itself throws the original throwable unchanged, checked or not; the
            // throw keyword in front only marks this branch as ending here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Logic to show or hide pie icons shown for two slice charts
     */
    private void updatePieIcons() {

        // In the lite version no pie indicator icon is set; addMeasurement also registers no pie
        // tracking there.
        if (HOBOware.isLiteVersion()) { // pies not available in lite version
            return;
        }

        // Starts from no pie and upgrades: a checked pie-capable series or either slice flag gives
        // the two-slice mode, and both slice flags together give the four-slice mode. Example:
        // only a state type 4 series checked gives TWO_SLICE_PIE; a state type 4 and a state type
        // 3 series both checked give FOUR_SLICE_PIE.
        OPlotDialog$PieState mode = OPlotDialog$PieState.NO_PIE;
        Image gray2Slice = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pie-chart-2slice-gray.png"));
        Image color2Slice = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pie-chart-2slice-color.png"));

        // setMeasurementChecked only ever sets hasTwoSliceSelected to true, so this is where it
        // returns to false once no series key is left.
        if (checkedSeriesKeys.size() == 0) {
            hasTwoSliceSelected = false;
        }

        // With four-slice channels both indicators get an icon, gray or coloured, in every mode;
        // without them only the two-slice indicator is touched, and it keeps its previous icon
        // when no pie-capable series is available.
        if (hasFourSliceChannels) {
            Image gray4Slice = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pie-chart-4slice-gray.png"));
            Image color4Slice = getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/pie-chart-4slice-color.png"));

            // do we have channels selected?
            if (hasTwoSliceSelected) {
                mode = OPlotDialog$PieState.TWO_SLICE_PIE;
            }
            if (fourSliceChecked || threeSliceChecked) {
                mode = OPlotDialog$PieState.TWO_SLICE_PIE;
            }
            if (fourSliceChecked && threeSliceChecked) {
                mode = OPlotDialog$PieState.FOUR_SLICE_PIE;
            }

            switch (mode) {
                case NO_PIE:
                    pieIndicator2Slice.setIcon(new ImageIcon(gray2Slice));
                    pieIndicator4Slice.setIcon(new ImageIcon(gray4Slice));
                    break;
                case TWO_SLICE_PIE:
                    pieIndicator2Slice.setIcon(new ImageIcon(color2Slice));
                    pieIndicator4Slice.setIcon(new ImageIcon(gray4Slice));
                    break;
                case FOUR_SLICE_PIE:
                    pieIndicator2Slice.setIcon(new ImageIcon(color2Slice));
                    pieIndicator4Slice.setIcon(new ImageIcon(color4Slice));
                    break;
                default:
                    break;
            }
        } else {
            if (hasTwoSliceSelected) {
                pieIndicator2Slice.setIcon(new ImageIcon(color2Slice));
            } else if (hasTwoSliceCapable) {
                pieIndicator2Slice.setIcon(new ImageIcon(gray2Slice));
            }
        }

    }

    @Override
    public void addNotify() {
        super.addNotify();
    }

    /**
     * Close the dialog on a window close
     *
     * @param e WindowEvent
     */
    @Override
    public void thisWindowClosing(WindowEvent e) {
        // Hides and disposes the dialog; the buttons call it with null, so the event is not read.
        setVisible(false);
        dispose();
    }

    /**
     * @return the help ID of this dialog
     */
    @Override
    public String getHelpID() {
        return "working_with_a_datafile_htm";
    }

    /**
     * @return the String that is the path to the help file
     */
    public String getHelpWebPage() {
        // Builds a relative help path with the platform file separator, ending in Graphs, then
        // plot_setup_window.htm.
        String fileSep = System.getProperty("file.separator");
        return Brand.PRODUCT_NAME_FOLDER + fileSep + "Graphs" + fileSep + "plot_setup_window.htm";
    }

    /**
     * @return the context sensitive help identifier
     */
    public String getCshIdentifier() {
        return "Plot_Setup";
    }

    /**
     * Get a boolean array that indicates whether each channel should be plotted.
     *
     * @return A boolean that indicates whether each channel should be added
     */
    public boolean[] getSelectedChannels() {
        // Reads the live check box states at call time; the array length is the number of channel
        // rows.
        boolean[] selectedChannels = new boolean[channelCheckBoxes.size()];
        for (int i = 0; i < channelCheckBoxes.size(); i++) {
            selectedChannels[i] = channelCheckBoxes.get(i).isSelected();
        }
        return selectedChannels;
    }

    /**
     * A JComboBox gives its selected index and a single-unit JLabel gives 0; for example a channel
     * offering two units with the second chosen reports 1.
     */
    public int[] getSelectedUnits() {
        int[] selectedUnits = new int[unitSelectors.size()];
        for (int i = 0; i < unitSelectors.size(); i++) {
            if (unitSelectors.get(i) instanceof JComboBox) {
                selectedUnits[i] = ((JComboBox) unitSelectors.get(i)).getSelectedIndex();
            } else {
                selectedUnits[i] = 0;
            }
        }
        return selectedUnits;
    }

    public ODataSet getDataSet() {
        return this.dataSet;
    }

    /**
     * Get a boolean array that indicates whether each event type should be plotted.
     *
     * @return A boolean that indicates whether events of this type should be added
     */
    public boolean[] getSelectedEventTypes() {
        // Index i matches the event type at index i of getAllEventTypes.
        boolean[] selectedEventTypes = new boolean[eventCheckBoxes.size()];
        for (int i = 0; i < eventCheckBoxes.size(); i++) {
            selectedEventTypes[i] = eventCheckBoxes.get(i).isSelected();
        }
        return selectedEventTypes;
    }

    /**
     * Truncates the millisecond value to int; the spinner limit of 18 hours is 64,800,000 ms, well
     * inside int range.
     */
    public int getGMTOffset() {
        return (int) this.gmtOffset;
    }

    public int getUserSelectedGMTShift() {
        return (int) this.userSelectedGMTShift;
    }

    public boolean setGMTOffset() {
        // Takes the spinner's hours, converts them to milliseconds and measures the shift from the
        // data set's own offset. Example: spinner 5.5 with tzOffset 18,000,000 gives gmtOffset
        // 19,800,000 and userSelectedGMTShift 1,800,000, so the zones below gain half an hour.
        double offset = (Double) offsetSpinner.getValue();
        gmtOffset = offset * (1000 * 60 * 60);
        userSelectedGMTShift = gmtOffset - tzOffset;
        Calendar lastLaunchTime = dataSet.getLastLaunchTime();
        TimeZone lastLaunchZone = lastLaunchTime.getTimeZone();
        TimeZone firstSampleTimeZone = firstSampleTime.getTimeZone();
        // The shift is added to the raw offsets of the zones taken from the last launch time and
        // the first sample time, and each zone gets an ID from
        // OSwingUtilities.getCustomTimeZoneID.
        int lastLaunchZoneRawOffset = lastLaunchZone.getRawOffset();
        int firstSampleTimeZoneRawOffset = firstSampleTimeZone.getRawOffset();
        lastLaunchZone.setRawOffset(lastLaunchZone.getRawOffset() + (int) userSelectedGMTShift);
        lastLaunchZone.setID(OSwingUtilities.getCustomTimeZoneID(lastLaunchTime));

        firstSampleTimeZone.setRawOffset(firstSampleTimeZoneRawOffset + (int) userSelectedGMTShift);
        firstSampleTimeZone.setID(OSwingUtilities.getCustomTimeZoneID(firstSampleTime));

        onsetSystem.writeLoggingMessage("New Raw Offset: " + "" + (firstSampleTimeZone.getRawOffset() / (1000.0 * 60.0 * 60.0)));

        // Only a non-zero shift pushes the adjusted zones back into the data set and onto every
        // channel's and event's calendars.
        if (userSelectedGMTShift != 0) {
            lastLaunchTime.setTimeZone(lastLaunchZone);
            firstSampleTime.setTimeZone(firstSampleTimeZone);
            dataSet.setLastLaunchTime(lastLaunchTime);
            dataSet.setFirstSampleTime(firstSampleTime);

            OChannel oFirstChannel;
            OChannel oChannel;
            OLogger.OLoggerParameters oParameters;
            Calendar channelDateCalendar, loggerParametersCalendar;
            Calendar sampleCal, lastLaunchCal, parametersLaunchCal;
            OEvent oEvent;
            ArrayList<OChannel> oChannels = this.dataSet.getChannels();

            // Needs at least one channel, since get(0) on an empty list throws
            // IndexOutOfBoundsException.
            oFirstChannel = oChannels.get(0);
            oParameters = oFirstChannel.getLoggerParameters();
            channelDateCalendar = oParameters.getCreationDate();
            // Calendar.getTime computes the instant from the current fields before the zone is
            // swapped, so setTimeZone keeps the same instant and later field reads show it in the
            // new zone.
            channelDateCalendar.getTime();
            channelDateCalendar.setTimeZone(lastLaunchZone);

            for (OChannel oChannelExt : oChannels) {
                oChannel = oChannelExt;
                oParameters = oChannel.getLoggerParameters();
                loggerParametersCalendar = oParameters.getCreationDate();
                loggerParametersCalendar.getTime();
                loggerParametersCalendar.setTimeZone(lastLaunchZone);

                loggerParametersCalendar = oParameters.getCalibrationDate();
                if (loggerParametersCalendar != null) {
                    loggerParametersCalendar.getTime();
                    loggerParametersCalendar.setTimeZone(lastLaunchZone);
                }

                // Sample times take the shifted first-sample zone; launch, creation and
                // calibration times take the shifted last-launch zone.
                sampleCal = oChannel.getFirstSampleTime();
                parametersLaunchCal = oParameters.getLaunchTime();
                lastLaunchCal = oParameters.getDataSet().getLastLaunchTime();

                sampleCal.setTimeZone(firstSampleTimeZone);
                parametersLaunchCal.setTimeZone(lastLaunchZone);
                lastLaunchCal.setTimeZone(lastLaunchZone);
            }

            ArrayList<OEvent> oEvents = this.dataSet.getEvents();
            for (OEvent oEventExt : oEvents) {
                oEvent = oEventExt;
                // Each event's date and time also take the shifted last-launch zone.
                channelDateCalendar = oEvent.getDateTime();

                channelDateCalendar.getTime();
                channelDateCalendar.setTimeZone(lastLaunchZone);

                if (channelDateCalendar != null) {
                    channelDateCalendar.getTime();
                    channelDateCalendar.setTimeZone(lastLaunchZone);
                }
            }
        }

        return true;
    }

    /**
     * Moves every time in the data set to the named zone and stores the zone's raw offset as both
     * offsets. TimeZone.getTimeZone falls back to GMT for an ID it does not know, giving offset 0.
     * Example: a zone with raw offset -5 h stores -18,000,000 in both; daylight saving is not
     * added, since only the raw offset is used.
     */
    private static void applyTimeZone(String timeZoneName, ODataSet dataSet) {

        TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
        dataSet.getLastLaunchTime().setTimeZone(timeZone);
        dataSet.getFirstSampleTime().setTimeZone(timeZone);
        int rawOffset = timeZone.getRawOffset();
        dataSet.setTZOffset(rawOffset);
        dataSet.setRawTZOffset(rawOffset);

        // Each channel's creation, calibration, launch and first sample calendars, and its logger
        // data set's last launch time, move to the same zone.
        for (OChannel oChannel : dataSet.getChannels()) {

            OLogger.OLoggerParameters oParameters = oChannel.getLoggerParameters();
            oParameters.getCreationDate().setTimeZone(timeZone);

            // The calibration date may be absent, so it is checked for null before its zone is
            // set.
            if (oParameters.getCalibrationDate() != null) {
                oParameters.getCalibrationDate().setTimeZone(timeZone);
            }

            oParameters.getLaunchTime().setTimeZone(timeZone);
            oParameters.getDataSet().getLastLaunchTime().setTimeZone(timeZone);
            oChannel.getFirstSampleTime().setTimeZone(timeZone);
        }

        for (OEvent oEventExt : (ArrayList<OEvent>) dataSet.getEvents()) {

            OEvent oEvent = oEventExt;
            oEvent.getDateTime().setTimeZone(timeZone);

        }
    }

    /**
     * Full event types parallel to the event check boxes, one per distinct type in first-seen
     * order.
     */
    public ArrayList getAllEventTypes() {
        return allEventTypes;
    }

    public boolean getOKClicked() {
        return okClicked;
    }

    /**
     * Null unless the plot button path built it.
     */
    public OPlotParameters getOPlotParameters() {
        return plotParameters;
    }

    /**
     * Adds the column headers to the channel panel.
     */
    private void addChannelHeaders() {
        // Headers take grid row 0; the serial number column appears only when showSerialNumber is
        // set, and rows check the same flag, so it must not change between building headers and
        // rows. Called again after channelPanel.removeAll when a processor adds channels.
        channelPanel.add(seriesHeaderLabel, makeGridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));
        channelPanel.add(measurementLabel, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));
        channelPanel.add(unitsLabel, makeGridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));
        channelPanel.add(labelHeaderLabel, makeGridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));
        if (showSerialNumber) {
            channelPanel.add(serialNumberLabel, makeGridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, spacing, 2 * spacing), 0, 0));
        }
    }

    /**
     * @param bSelected  A flag to indicate whether the measurement should be plotted
     * @param bAvailable A flag to indicate whether the data set has this measurement and perhaps
     *                   it can be enabled
     */
    protected void addMeasurement(JPanel panel,
            ArrayList checkboxPool,
            ArrayList unitSelectors,
            int index,
            boolean bSelected,
            boolean bAvailable,
            String strDescription,
            String[] strUnits,
            int iPrefUnits,
            boolean bCalculated,
            String strSensor) {
        // Short form for rows without label, serial number or pie data: channel and state types
        // are -1, so the row is never pie-capable and its series key is null.
        this.addMeasurement(panel,
                checkboxPool,
                unitSelectors,
                index,
                bSelected,
                bAvailable,
                strDescription,
                strUnits,
                iPrefUnits,
                null,
                null,
                bCalculated,
                -1,
                -1,
                0,
                strSensor);
    }

    /**
     * @param bSelected  A flag to indicate whether the measurement should be plotted
     * @param bAvailable A flag to indicate whether the data set has this measurement and perhaps
     *                   it can be enabled
     */
    protected void addMeasurement(JPanel panel,
            ArrayList checkboxPool,
            ArrayList unitSelectors,
            int index,
            boolean bSelected,
            boolean bAvailable,
            String strDescription,
            String[] strUnits,
            int iPrefUnits,
            String strLabel,
            String strIntNum,
            boolean bCalculated,
            String strSensor) {
        // Adds a label and serial number, but channel and state types stay -1, so rows built this
        // way, as in JButtonProcessActionPerformed, register no pie state.
        this.addMeasurement(panel,
                checkboxPool,
                unitSelectors,
                index,
                bSelected,
                bAvailable,
                strDescription,
                strUnits,
                iPrefUnits,
                strLabel,
                strIntNum,
                bCalculated,
                -1,
                -1,
                0,
                strSensor);
    }

    /**
     * @param bSelected  A flag to indicate whether the measurement should be plotted
     * @param bAvailable A flag to indicate whether the data set has this measurement and perhaps
     *                   it can be enabled
     */
    protected void addMeasurement(JPanel panel,
            ArrayList checkboxPool,
            ArrayList unitSelectors,
            int index,
            boolean bSelected,
            boolean bAvailable,
            String strDescription,
            String[] strUnits,
            int iPrefUnits,
            String strLabel,
            String strIntNum,
            boolean bCalculated,
            int channelType,
            int stateType,
            int subSensorNumber,
            String strSensor) {

        // Builds one row at grid row index + 1: numbered check box, description, unit selector or
        // unit label, label and, if enabled, serial number. The check box and unit selector are
        // inserted at index in the caller's lists, so rows must be added with indices 0, 1, 2 and
        // so on in order; an index beyond the list size throws IndexOutOfBoundsException. The box
        // text is the 1-based row number.
        JCheckBox jCheckBox = new JCheckBox(Integer.toString(index + 1), true);
        jCheckBox.setName("jCheckBoxState_" + Integer.toString(index + 1));
        // for series with identifiers, create a key to look for in the event of
        // a state change. This requires the channel type and state type.
        String seriesKey = null;
        // The series key is serial number, sub-sensor number and description joined as text, for
        // example serial "20", sub-sensor 1 and "Temp" give "201Temp"; rows without a serial
        // number get no key and are not listed in checkedSeriesKeys.
        if (strIntNum != null) {
            seriesKey = strIntNum + subSensorNumber + strDescription;
        }

        // Rows in the lite version get no pie listener and no pie state at all.
        if (!HOBOware.isLiteVersion()) {

            String finalSeriesKey = seriesKey;
            int finalStateType = stateType;
            int finalChannelType = channelType;
            // The listener is given this row's channel type, state type and key to report on each
            // check change.
            jCheckBox.addItemListener(
                    new SeriesCheckBoxListener(this, finalChannelType, finalStateType, finalSeriesKey));
            // Setup pie indicators for two-slice capable measurements
            setMeasurementChecked(channelType, stateType, false, seriesKey);

            // initialization; channel type 10 with state type 4 or 3
            if (bSelected) {
                // The row was just registered as unchecked through setMeasurementChecked, which
                // for a channel type 10 row clears its slice flag and drops its key; this block
                // sets them again when the row starts both checked and available.
                if (bAvailable) {
                    if (channelType == 10) {
                        if (stateType == 4) {
                            fourSliceChecked = true;
                        }
                        if (stateType == 3) {
                            threeSliceChecked = true;
                        }
                        addCheckedSeries(seriesKey);
                    }
                }
            }

            updatePieIcons();
        }

        // The box was created checked, so only a false value here changes its state and fires any
        // item listener added above.
        jCheckBox.setSelected(bAvailable && bSelected);
        jCheckBox.setEnabled(bAvailable);

        if (bAvailable) {
            jCheckBox.setToolTipText(MessageFormat.format(oplotBundle.getString("show.hide.0"), strDescription)); //Tooltip value
        } else {
            jCheckBox.setToolTipText(MessageFormat.format(oplotBundle.getString("0.was.not.logged"), strDescription)); //Tooltip value
        }
        jCheckBox.setBackground(panel.getBackground());

        JLabel jLabelDescription = new JLabel(strDescription);

        jLabelDescription.setName("labelDescription_" + Integer.toString(index + 1));
        jLabelDescription.setBackground(panel.getBackground());
        JComboBox jComboBoxUnit = new JComboBox();
        jComboBoxUnit.setName("labelUnits_" + Integer.toString(index + 1));
        jComboBoxUnit.setBackground(null);
        jComboBoxUnit.setEnabled(bAvailable);

        JLabel lblUnit = new JLabel();
        String strVeryLongUnits = "";

        // Font metrics of the combo box pick the widest unit string, which becomes the prototype
        // value so the combo is sized for its longest option; on equal widths the earlier unit is
        // kept.
        FontMetrics fm = jComboBoxUnit.getFontMetrics(jComboBoxUnit.getFont());
        
        if (strUnits != null) {
            // A single unit is shown as a plain label instead of a combo box.
            if (strUnits.length == 1) {
                lblUnit.setText(strUnits[0]);
                lblUnit.setName("labelUnits_" + Integer.toString(index + 1));
                strVeryLongUnits = strUnits[0];
            } else {
                for (int i = 0; i < strUnits.length; i++) {
                    jComboBoxUnit.addItem(strUnits[i]);
                    if (fm.stringWidth(strVeryLongUnits) < fm.stringWidth(strUnits[i])) {
                        strVeryLongUnits = strUnits[i];
                    }
                }
                // JComboBox.setSelectedIndex throws IllegalArgumentException unless iPrefUnits is
                // a valid index into strUnits.
                jComboBoxUnit.setSelectedIndex(iPrefUnits);
            }
        }

        jComboBoxUnit.setPrototypeDisplayValue(strVeryLongUnits);

        // Together with the next check, a non-empty strSensor always replaces the label; with a
        // null or empty strSensor a null label becomes strSensor and any other label is kept.
        // Example: label "Probe" with sensor "Temp 1" shows "Temp 1"; label "Probe" with sensor ""
        // shows "Probe".
        if (strLabel == null || (strLabel != null && strLabel.equals("") && strSensor != null && strSensor.length() > 0)) {
            strLabel = strSensor;
        }

        if (strLabel == null || (strLabel != null && !strLabel.equals("") && strSensor != null && strSensor.length() > 0)) {
            strLabel = strSensor;
        }

        JLabel jLabelLabel = new JLabel(strLabel);
        jLabelLabel.setName("labelSensor_" + Integer.toString(index + 1));
        jLabelLabel.setBackground(panel.getBackground());

        JLabel jLabelSerial = new JLabel(strIntNum);
        jLabelSerial.setName("LabelSerial_" + Integer.toString(index + 1));
        jLabelSerial.setBackground(panel.getBackground());

        // Derived rows use a darker blue with alpha lowered by 50, from 255 to 205, on the box,
        // description, unit label, label and serial number.
        if (bCalculated) {
            Color oColor = Color.blue.darker();
            oColor = oColor.darker();
            oColor = new Color(oColor.getRed(), oColor.getGreen(), oColor.getBlue(), oColor.getAlpha() - 50);
            jCheckBox.setForeground(oColor);
            jLabelDescription.setForeground(oColor);
            lblUnit.setForeground(oColor);
            jLabelLabel.setForeground(oColor);
            jLabelSerial.setForeground(oColor);
            jLabelDescription.setToolTipText(oplotBundle.getString("this.series.is.derived"));
        } else {
            jLabelDescription.setToolTipText(oplotBundle.getString("this.is.a.logged.series"));
        }

        // Columns 0 to 4 match addChannelHeaders: check box, description, units, label, serial
        // number.
        panel.add(jCheckBox, makeGridBagConstraints(0, index + 1, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, 0, 2 * spacing), 0, 0));
        panel.add(jLabelDescription, makeGridBagConstraints(1, index + 1, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, 0, 2 * spacing), 0, 0));

        // Unit selectors are stored only when strUnits is non-null, which lets event rows pass a
        // null list.
        if (strUnits != null) {
            if (strUnits.length > 1) {
                panel.add(jComboBoxUnit, makeGridBagConstraints(2, index + 1, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, 0, 2 * spacing), 0, 0));
                unitSelectors.add(index, jComboBoxUnit);
            } else {
                panel.add(lblUnit, makeGridBagConstraints(2, index + 1, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, 0, 2 * spacing), 0, 0));
                unitSelectors.add(index, lblUnit);
            }
        }

        panel.add(jLabelLabel, makeGridBagConstraints(3, index + 1, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, 0, 2 * spacing), 0, 0));
        if (showSerialNumber) {
            panel.add(jLabelSerial, makeGridBagConstraints(4, index + 1, 1, 1, 0, 0, GridBagConstraints.WEST,0, new Insets(spacing, 2 * spacing, 0, 2 * spacing), 0, 0));
        }
        checkboxPool.add(index, jCheckBox);
    }

    /**
     * Tracks which pie capable series are checked (channel type 10, state type 4 or 3).
     *
     * @param channelType
     * @param stateType
     * @param selected
     * @param seriesKey
     */
    final void setMeasurementChecked(int channelType, int stateType, boolean selected, String seriesKey) {

        // Keeps the pie flags and checkedSeriesKeys in step with one check change; only channel
        // type 10 rows change anything. State type 4 drives fourSliceChecked, state type 3 drives
        // threeSliceChecked, and other type 10 rows only the key list. Example: checking a type
        // 10, state 4 row sets fourSliceChecked and hasTwoSliceSelected and adds its key;
        // unchecking it clears fourSliceChecked and removes the key.
        if ((channelType == 10) && (stateType == 4)) {
            if (selected) {
                fourSliceChecked = true;
                hasTwoSliceSelected = true;
                addCheckedSeries(seriesKey);
            } else {
                fourSliceChecked = false;
                removeCheckedSeries(seriesKey);
            }
        } else if ((channelType == 10) && (stateType == 3)) {
            if (selected) {
                threeSliceChecked = true;
                hasTwoSliceSelected = true;
                addCheckedSeries(seriesKey);
            } else {
                threeSliceChecked = false;
                removeCheckedSeries(seriesKey);
            }
        } else if ((channelType == 10)) {
            if (selected) {
                hasTwoSliceSelected = true;
                addCheckedSeries(seriesKey);
            } else {
                removeCheckedSeries(seriesKey);
            }
        }

        // Any key still listed keeps hasTwoSliceSelected true; this method never sets it false,
        // which happens only in updatePieIcons and initComponents once the list is empty.
        if (checkedSeriesKeys.size() > 0) {
            hasTwoSliceSelected = true;
        }
    }

    /**
     *
     * @param seriesKey
     */
    private void addCheckedSeries(String seriesKey) {
        // Null keys, from rows without a serial number, are ignored, and a key is added only if it
        // is not already listed.
        if (seriesKey == null) {
            return;
        }
        if (!checkedSeriesKeys.contains(seriesKey)) {
            checkedSeriesKeys.add(seriesKey);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry; a null key is ignored.
     */
    private void removeCheckedSeries(String seriesKey) {
        if (seriesKey == null) {
            return;
        }
        checkedSeriesKeys.remove(seriesKey);

    }

    /**
     * @param checked A boolean to indicate whether the checkbox should be marked.
     */
    protected void setVectorChecked(boolean checked, ArrayList checkboxPool) {
        // Only enabled boxes change, so unavailable rows stay unchecked; each change fires that
        // box's item listeners.
        for (int i = 0; i < checkboxPool.size(); i++) {
            JCheckBox checkbox = (JCheckBox) checkboxPool.get(i);
            if (checkbox.isEnabled()) {
                checkbox.setSelected(checked);
            }
        }
        this.repaint();
    }

    /**
     *
     * @param dataSet
     * @return the processors that are not blocked and usable with the data set
     */
    protected ArrayList getAvailableProcessors(ODataSet dataSet) {

        // Returns an empty list unless the frame has a processor list and enableProcessors is
        // true. Otherwise every processor is initialised with the us_units preference (a failure
        // is logged and the processor still checked), skipped when its short description is
        // blocked, and kept only when isProcessorUsable accepts the data set, with PSDA mode
        // switched off.
        OProcessor objProcBean;
        ArrayList returnProcessors = new ArrayList(); // List of available processors
        ArrayList blockedList = new ArrayList();      // List of blocked processors
        String utilsBlockedProcessors;

        if (frame.m_oProcessorList != null && enableProcessors) {

            //Read the blocked processors from the preferences
            utilsBlockedProcessors = frame.getPreferences().get("blocked_processors", "");

            //Code to wrap the blocked processors string into an arraylist.
            StringTokenizer utilsTokenizer = new StringTokenizer(utilsBlockedProcessors, "|");

            // The blocked_processors preference holds short descriptions separated by "|", so
            // "A|B" gives the list [A, B] and an empty string gives none.
            while (utilsTokenizer.hasMoreTokens()) {

                blockedList.add(utilsTokenizer.nextToken());
            }

            for (int i = 0; i < frame.m_oProcessorList.size(); i++) {

                objProcBean = (OProcessor) frame.m_oProcessorList.get(i);

                onsetSystem.writeLoggingMessage("Initializing class " + objProcBean.getClass().toString());

                try {
                    onsetSystem.writeLoggingMessage("Preferences: " + frame.getPreferences().toString());
                    objProcBean.initObject(frame, frame.getPreferences().getBoolean("us_units", true));
                } catch (Exception e) {
                    onsetSystem.writeLoggingMessage(e.toString());
                    OSwingUtilities.printStackTrace(e, onsetSystem);
                }

                //Code to block/ignore the prohibited processors.
                boolean blocked = false;

                // Blocking is an exact, case-sensitive match on the short description.
                for (int j = 0; j < blockedList.size(); j++) {

                    if (((String) blockedList.get(j)).equals(objProcBean.getShortDescription())) {
                        blocked = true;
                        break;
                    }
                }

                if (!blocked) {

                    if (objProcBean.isProcessorUsable(dataSet)) {
                        frame.getOnsetSystem().writeLoggingMessage("OProcessor is usable");
                        objProcBean.setPSDAMode(false);
                        returnProcessors.add(objProcBean);
                    } else {
                        frame.getOnsetSystem().writeLoggingMessage("OProcessor is not usable");
                    }
                }

            }

        } else {
            frame.getOnsetSystem().writeLoggingMessage("No OProcessors detected, list is empty");
        }

        return returnProcessors;

    }

    /**
     *
     * @return the long descriptions of the available processors
     */
    public String[] getProcessorNames() {
        // Names follow the order of processors, so name i labels processor i in the list.
        OProcessor objProcBean;
        String[] processorNames = new String[processors.size()];
        String max = ""; // to find the longest name in the array

        for (int i = 0; i < processors.size(); i++) {
            objProcBean = (OProcessor) processors.get(i);
            String processorName = objProcBean.getLongDescription();
            processorNames[i] = processorName;
            if (processorName.length() > max.length()) {
                max = processorName;
            }
        }

        return processorNames;
    }

    /**
     *
     * @param names
     */
    public void displayProcessorList(String[] names) {
        // Replaces the list and its model on every call, so the list is rebuilt rather than
        // updated; the names must come from the current processors, because the visible row count
        // is taken from processors.size().
        processorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        processorScrollPane.getVerticalScrollBar().setUnitIncrement(16);

        int selectableRows;
        processorListModel = new DefaultListModel();
        processorList = new JList(processorListModel);

        for (int i = 0; i < names.length; i++) {
            processorListModel.addElement(names[i]);
        }

        // show between 3 and 8 rows
        if (processors.size() < 8) {
            // Visible rows are held between 3 and 8: 2 processors show 3 rows, 5 show 5, and 12
            // show 8 with scrolling.
            if (processors.size() > 3) {
                selectableRows = processors.size();
            } else {
                selectableRows = 3;
            }
        } else {
            selectableRows = 8;
        }

        processorList.setVisibleRowCount(selectableRows);
        processorList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Selecting row 0 is ignored on an empty model, leaving the selection at -1.
        processorList.setSelectedIndex(0);
        processorList.addMouseListener(new ProcessorListMouseListener(this));
        processorList.setCellRenderer(new OPlotDialog$OPListCellRenderer(this));

        processorScrollPane.setViewportView(processorList);
    }

    /**
     * Enables the process and what's-this buttons when a processor is selected
     */
    void updateProcessorButtons() {
        // Both buttons act on the selected row, so they are enabled only while a row is selected.
        if (processorList.getSelectedIndex() >= 0) {
            processButton.setEnabled(true);
            whatsThisButton.setEnabled(true);
        } else {
            processButton.setEnabled(false);
            whatsThisButton.setEnabled(false);
        }
    }
    
    /**
     * This function allows the user to browse for processors.  Processors will be loaded in the order they appear in the chooser.
     */
    protected void browseForProcessors() {
        // declare a file variable

        File file = null;
        // Installs a processor from a user-chosen jar: each top-level class entry is loaded from
        // the jar and built with its no-argument constructor, entries that fail to build are
        // skipped, and an OProcessor supported by this application version joins the frame's list,
        // is copied into the processors folder and, if usable with the data set, joins this
        // dialog's list. OMeasurement classes go to the frame's measurement list. Any exception
        // ends with an error sheet, and finding no processor ends with a notice.
        String name = null;
        boolean OProcessorFound = false;
        String parent;
        String[] ext = {"jar"};

        String jarDirectoryName = MilebexFrame.getAppFolderPath("Processors");

        if (OnsetSystem.isMacintosh()) {

            FileDialog chooser = new FileDialog(frame, oplotBundle.getString("select.jar.file"), FileDialog.LOAD);

            // Set the filetype filter
            chooser.setFilenameFilter(new HoboFilenameFilter(ext));
            // Display the dialog box.
            chooser.setVisible(true);

            // A null file name means the native dialog was cancelled.
            if (chooser.getFile() == null) {
                // a null selection was made, just return.
                return;
            }

            // Now get the file name from the dialog.
            file = new File(chooser.getDirectory() + chooser.getFile());
            name = chooser.getFile();

        } else {
            JFileChooser chooser = new JFileChooser();
            
            chooser.setFileFilter(new HoboFileFilter(ext, oplotBundle.getString("jar.files")));

            int returnVal = chooser.showOpenDialog(this);
            
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }            
            
            file = chooser.getSelectedFile();
            name = file.getName();

        }

        try {
            JarFile jarFile = new JarFile(file);

            Class cProcBean;
            Object objProcBean;

            for (Enumeration e = jarFile.entries(); e.hasMoreElements();) {

                JarEntry entry = (JarEntry) e.nextElement();

                String classname = entry.getName();

                // Only entries naming a class file and containing no "$", so no nested classes,
                // are tried.
                if (classname.indexOf(".class") != -1
                        && classname.indexOf("$") == -1) {

                    onsetSystem.writeLoggingMessage("Class Name: " + classname);

                    // The absolute file URI of the jar is used as the file URL.
                    parent = file.getAbsoluteFile().toURI().toString();

                    // Load the class from the jar
                    URL url = new URL("jar", "", parent + "!/");
                    // A new URLClassLoader over a jar: URL of the form file-URI plus "!/" is made
                    // for each entry.
                    URLClassLoader ucl = new URLClassLoader(new URL[]{url});
                    // Turns the entry path into a class name, for example "pkg/sub/Tool.class"
                    // becomes "pkg.sub.Tool".
                    String className = classname.replaceAll("/", ".").replaceAll(".class", "");
                    onsetSystem.writeLoggingMessage("Calling loadClass " + className);
                    cProcBean = ucl.loadClass(className);
                    onsetSystem.writeLoggingMessage("Calling newInstance on cProcBean " + cProcBean.toString());

                    try {
                        objProcBean = cProcBean.newInstance();
                    } catch (Exception ee) {
                        onsetSystem.writeLoggingMessage("Class " + cProcBean.toString() + " has no default constructor");
                        continue; // go to the top for the next entry in the JAR file
                    } catch (Error eee) {
                        onsetSystem.writeLoggingMessage("Class " + cProcBean.toString() + " newInstance threw an error");
                        continue; // go to the top for the next entry in the JAR file
                    }

                    if (objProcBean instanceof OProcessor) {

                        onsetSystem.writeLoggingMessage("objProcBean is an OProcessor");

                        // A processor that rejects the application version ends the whole install
                        // with an update notice.
                        if (((OProcessor) objProcBean).isSupported(Milebex.getApplicationVersionAsInt())) {
                            // Comparing the version of already existing OProcessor present in MilebexFrame 
                            String processorClass = "";
                            int statAddVersion, currentVersion;

                            // Reformat the OProcessor.getVersion() String to a number for the log; versions are compared part by part.
                            statAddVersion = Integer.parseInt(((OProcessor) objProcBean).getVersion().replace('.', 'z').replaceAll("z", ""));
                            // The version is reduced to its digits only for the log, so "1.2.3"
                            // becomes 123; the comparison itself uses compareVersions.
                            onsetSystem.writeLoggingMessage("installVersion = " + statAddVersion);

                            for (int j = 0; j < frame.m_oProcessorList.size(); j++) {
                                // Class name of the Processor present in the MilebexFrame
                                processorClass = frame.m_oProcessorList.get(j).getClass().getName();

                                // A match is any existing processor whose class name occurs within
                                // the new class name.
                                if (className.indexOf(processorClass) != -1) {  // a Processor of that name is found

                                    // Reformat the currently existing OProcessor.getVersion() String to number for the log.
                                    currentVersion = Integer.parseInt(((OProcessor) frame.m_oProcessorList.get(j)).getVersion().replace('.', 'z').replaceAll("z", ""));
                                    onsetSystem.writeLoggingMessage("currentVersion = " + currentVersion);

                                    // Only a strictly newer version replaces the old processor,
                                    // which is removed from the frame list and from this dialog's
                                    // processors and list model at the same index; an equal or
                                    // older one ends the install with a message.
                                    if (compareVersions(((OProcessor) objProcBean).getVersion(),
                                            ((OProcessor) frame.m_oProcessorList.get(j)).getVersion()) > 0) {  // installed OProcessor is of higher version compare to the current Processor in the list
                                        frame.m_oProcessorList.remove(j);
                                        onsetSystem.writeLoggingMessage("Removed Processor from MilebexFrame list");

                                        for (int k = 0; k < processors.size(); k++) {
                                            // remove from Processors as well
                                            processorClass = processors.get(k).getClass().getName();
                                            if (className.indexOf(processorClass) != -1) {  // a Processor of that name is found
                                                onsetSystem.writeLoggingMessage("About to remove from m_Processors");
                                                processors.remove(k);
                                                onsetSystem.writeLoggingMessage("About to remove from listModel");
                                                processorListModel.removeElementAt(k);
                                                onsetSystem.writeLoggingMessage("Removed Processor from m_Processors and listModel");
                                                break; // found the processor remove and reload now
                                            }
                                        }

                                        break;
                                    } else {
                                        this.showOKSheet(oplotBundle.getString("data.assistant.version.not.newer"), null);
                                        return;
                                    }
                                }
                            }

                            onsetSystem.writeLoggingMessage("Adding " + objProcBean.getClass().toString() + " to Processor list");
                            // The processor joins the frame's list whether or not it is usable
                            // with this data set; usability only decides whether it shows in this
                            // dialog.
                            frame.m_oProcessorList.add(objProcBean);
                            OProcessorFound = true;
                            OProcessor objProc = (OProcessor) objProcBean;

                            // Copy the jar into the processors folder, keeping a backup of an existing copy
                            try {
                                // The jar is copied under its own file name into the processors
                                // folder, and an existing copy is first renamed with a "_bak"
                                // suffix; a copy failure is logged and installation goes on.
                                String copiedFileName = jarDirectoryName + System.getProperty("file.separator") + name;
                                onsetSystem.writeLoggingMessage("New jarfile name: " + copiedFileName);
                                File copyDestination = new File(copiedFileName);

                                if (copyDestination.exists()) { // File already exists, make a backup
                                    copyDestination.renameTo(new File(jarDirectoryName + System.getProperty("file.separator") + name + "_bak"));
                                    copyDestination = new File(copiedFileName);
                                }

                                FileChannel source = new FileInputStream(file).getChannel();
                                FileChannel destination = new FileOutputStream(copyDestination).getChannel();
                                source.transferTo(0, source.size(), destination);
                                source.close();
                                destination.close();
                            } catch (Exception ex) {
                                OSwingUtilities.printStackTrace(ex, frame.getOnsetSystem());
                            }

                            objProc.initObject(frame, frame.getPreferences().getBoolean("us_units", true));
                            if (objProc.isProcessorUsable(dataSet)) {
                                processors.add(objProcBean);
                                processorListModel.addElement(objProc.getLongDescription());
                                // Scrolls the viewport down and selects the new last row so the
                                // added processor is visible and selected, then refreshes the
                                // buttons and the dialog size.
                                JViewport viewport = processorScrollPane.getViewport();
                                Rectangle rect = viewport.getBounds();
                                Point pt = new Point((int) rect.getX(), (int) (rect.getY() + rect.getHeight()));
                                viewport.setViewPosition(viewport.toViewCoordinates(pt));
                                processorList.getCellRenderer();
                                processorList.setSelectedIndex(processorListModel.getSize() - 1);
                                updateProcessorButtons();
                                this.pack();
                                this.repaint();
                            } else {
                                String showMsgNotUsable = MessageFormat.format(oplotBundle.getString("assistant.loaded.in.0.but.unavailable"), Brand.PRODUCT_NAME);
                                onsetSystem.writeLoggingMessage("Newly loaded OProcessor is not usable with this dataset");
                                this.showOKSheet(OSwingUtilities.reformatUIString(showMsgNotUsable, 40), null);
                            }
                        } else {
                            onsetSystem.writeLoggingMessage("OProcessor version issue, " + objProcBean.getClass().toString() + " ignored");
                            String showMsgOld = MessageFormat.format(oplotBundle.getString("file.incompatible.with.0.update.1"), Brand.PRODUCT_NAME, Brand.PRODUCT_NAME);
                            this.showOKSheet(showMsgOld, null);
                            return;  // no use looping through the remaining elements of the JAR file
                        }
                    } else if (objProcBean instanceof OMeasurement) {
                        frame.m_oMeasurementList.add(objProcBean);
                    }
                }
            }
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, frame.getOnsetSystem());
            this.showOKSheet(oplotBundle.getString("error.opening.selected.jar.file"), null);
            return;
        }

        if (OProcessorFound == false) {
            this.showOKSheet(oplotBundle.getString("jar.file.does.not.contain.data.assistant"), null);
        }
    }

    /** Compares two dotted versions part by part as integers, e.g. "2.0" is newer than "1.2.3". */
    static int compareVersions(String a, String b) {
        // Missing or empty parts count as 0, so "1.0" equals "1" and "1.10" is newer than "1.9"; a
        // non-numeric part throws NumberFormatException.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length && pa[i].length() > 0 ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length && pb[i].length() > 0 ? Integer.parseInt(pb[i]) : 0;
            if (va != vb)
                return va < vb ? -1 : 1;
        }
        return 0;
    }

    public int loadParameterSets(String dir) {
        return 0;
    }

    /**
     * @param show
     */
    public void setShowSerialNumber(boolean show) {
        // Must be set before initComponents, because headers and rows read it as they are laid
        // out.
        this.showSerialNumber = show;
    }

    /**
     * @return boolean
     */
    public boolean isShowSerialNumber() {
        return showSerialNumber;
    }

    /**
     *
     * @param enableProcessor
     */
    public void setEnableProcessors(boolean enableProcessor) {
        // Must be set before initComponents: getAvailableProcessors returns an empty list while it
        // is false.
        enableProcessors = enableProcessor;
    }

    public boolean getEnableProcessors() {
        return enableProcessors;
    }

    /**
     * 
     * @param evn 
     */
    public void jButtonAllChannelsActionPerformed(ActionEvent evn) {
        // Like every action handler below, this returns at once while the inherited blocked flag
        // is true; otherwise it checks every enabled channel box.
        if (blocked) {
            return;
        }
        setVectorChecked(true, this.channelCheckBoxes);
    }

    /**
     * 
     * @param evn 
     */
    public void jButtonNoChannelsActionPerformed(ActionEvent evn) {
        // After unchecking every enabled box, checkedSeriesKeys is replaced by an empty list, so
        // updatePieIcons then sets hasTwoSliceSelected to false.
        if (blocked) {
            return;
        }
        setVectorChecked(false, this.channelCheckBoxes);
        checkedSeriesKeys = new ArrayList<String>();
        updatePieIcons();
    }

    /**
     * 
     * @param evn 
     */
    public void jButtonAllEventsActionPerformed(ActionEvent evn) {
        if (blocked) {
            return;
        }
        // Besides checking every enabled event box, this adds a key of serial number plus
        // sub-sensor number for each enabled channel type 10 channel, then refreshes the pie
        // indicators; a failure while reading channels is only logged.
        setVectorChecked(true, this.eventCheckBoxes);
        // Secondary checked list includes all available serial numbers if two slice series
        // are available.
        try {
            ODataSet oDataSet;
            ArrayList<OChannel> oChannels;

            oDataSet = dataSetSource.getDataSet();
            oChannels = oDataSet.getChannels();

            for (OChannel oChannel : oChannels) {
                String seriesKey = oChannel.getSerialNumber() + oChannel.getSubSensorNumber();

                if (!oChannel.isEnabled()) { // ignore channels that not available
                    continue;
                }

                if (oChannel.getChannelTypeIdentifier() == 10) {
                    checkedSeriesKeys.add(seriesKey);
                }
            }
        } catch (Exception e) {
            onsetSystem.writeLoggingMessage("Failure in addChannelsToCheckedList " + e.getMessage());
        }
        updatePieIcons();

    }

    /**
     * 
     * @param evn 
     */
    public void jButtonNoEventsActionPerformed(ActionEvent evn) {
        // Unchecks the enabled event boxes; nothing else changes.
        if (blocked) {
            return;
        }
        setVectorChecked(false, this.eventCheckBoxes);
    }

    /**
     * 
     * @param evn 
     */
    public void jButtonCancelActionPerformed(ActionEvent evn) {

        // Makes the frame's plot container visible again and closes without building plot
        // parameters, so okClicked stays false.
        if (blocked) {
            return;
        }
        frame.getPlotManager().setPlotContainerVisible(true);
        this.thisWindowClosing(null);
    }

    /**
     * Refuses to plot when neither a channel nor an event type is checked and asks the user
     * instead; otherwise applies the time offset, sets okClicked and builds the OPlotParameters
     * the caller reads, then closes.
     */
    public void jButtonOKActionPerformed() {

        if (blocked) {
            return;
        }

        boolean[] remarkAboutNoChannelsOrEvent;

        // Channels are scanned first; events are scanned only when no channel is checked.
        remarkAboutNoChannelsOrEvent = getSelectedChannels();
        boolean[] unchecked = getSelectedEventTypes();
        int[] selectedUnits = getSelectedUnits();

        boolean blank = true;

        for (int i = 0; i < remarkAboutNoChannelsOrEvent.length; i++) {
            if (remarkAboutNoChannelsOrEvent[i]) {
                blank = false;
                break;
            }
        }

        if (blank) {
            for (int j = 0; j < unchecked.length; j++) {
                if (unchecked[j]) {
                    blank = false;
                    break;
                }
            }
        }

        if (blank) {
            String nochange = oplotBundle.getString("no.plot.no.channels.nor.events");
            Object[] options = {oplotBundle.getString("yes"), oplotBundle.getString("no.do.not.generate.plot")};

            int result = JOptionPane.showOptionDialog(this,
                    nochange,
                    oplotBundle.getString("nothing.to.plot"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    options[0]);

            // Option 0 keeps the dialog open for another choice; option 1, the second button, and
            // any other result, including -1 when the option dialog is closed, close the dialog
            // with no parameters.
            switch (result) {
                case 0: // yes, help us and stay in this window
                    return;
                case 1: // no, or close
                    plotParameters = null;
                    thisWindowClosing(null);
                    return;
                case 2: // no, or close
                    plotParameters = null;
                    thisWindowClosing(null);
                    return;
                default:
                    plotParameters = null;
                    thisWindowClosing(null);
                    return;
            }
        } else if (!setGMTOffset()) {  //load offset
            offsetLabel.setForeground(Color.red);

            offsetSpinner.setBackground(Color.red);
            JOptionPane.showMessageDialog(this, MessageFormat.format(oplotBundle.getString("please.enter.valid.field.for.offset.from.0"), UIMessageLibrary.getMessage(UIMessageLibrary.REFERENCE_TIME_ZONE), offsetFormat.format(13.0)), oplotBundle.getString("invalid.field"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        okClicked = true;

        // Selections are read again from the live controls; shift and offset pass as int
        // milliseconds, and the description text becomes the plot title.
        plotParameters = new OPlotParameters(okClicked, getSelectedChannels(), getSelectedEventTypes(), getSelectedUnits(), getUserSelectedGMTShift(), getGMTOffset(), getAllEventTypes());

        plotParameters.setTitle(titleField.getText());

        this.thisWindowClosing(null);
    }

    /**
     * 
     * @param evn 
     */
    public void jButtonHelpActionPerformed(ActionEvent evn) {

        if (blocked) {
            return;
        }

        // Opens the help page from getHelpWebPage with the context identifier from
        // getCshIdentifier.
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());

    }

    /**
     * Runs the selected processor and rebuilds the channel list.
     */
    public void JButtonProcessActionPerformed(ActionEvent evn) {

        // Runs the selected processor against this dialog and, on success, rebuilds the channel
        // rows from the reordered channel list, keeping earlier check and unit choices for
        // channels already listed; new channels start checked. A processor that throws only gets a
        // log line, and nothing is rebuilt.
        if (blocked) {
            return;
        }

        int index = processorList.getSelectedIndex();

        if (index != -1) {

            OProcessor objProc = (OProcessor) processors.get(index);

            // Channel count before processing; comparing it with the count afterwards tells
            // whether the processor added channels.
            int originalChanelCount = dataSet.getChannels().size();

            // Generate the Copy of the List of the OChannels
            ArrayList currentChannels = new ArrayList();
            // Snapshot of the channel list before processing; rows are later matched to it with
            // indexOf, which uses equals.
            Iterator currentIterator = dataSet.getChannels().iterator();

            while (currentIterator.hasNext()) {
                currentChannels.add((OChannel) currentIterator.next());
            }

            boolean processSuccess = false;
            boolean processorCalled = false;

            try {	//Usage monitoring - record processor usage by type.

                // Usage tracking matches the processor's short description against strings from
                // the processors bundle; other processors are not tracked.
                if (objProc.getShortDescription().equals(LoggerUtilities.processorsBundle.getString("ccc"))) {
                    UsageMonitor.trackCategorizedFeature("PlotDialog", "ProcessConductivity");
                } else if (objProc.getShortDescription().equals(LoggerUtilities.processorsBundle.getString("bca"))) {
                    UsageMonitor.trackCategorizedFeature("PlotDialog", "ProcessDepthConversion");
                } else if (objProc.getShortDescription().equals(LoggerUtilities.processorsBundle.getString("doc"))) {
                    UsageMonitor.trackCategorizedFeature("PlotDialog", "ProcessDissolvedOxygen");
                } else if (objProc.getShortDescription().equals(LoggerUtilities.processorsBundle.getString("kwh.assistant"))) {
                    UsageMonitor.trackCategorizedFeature("PlotDialog", "ProcessEnergy");
                } else if (objProc.getShortDescription().equals(LoggerUtilities.processorsBundle.getString("gdd"))) {
                    UsageMonitor.trackCategorizedFeature("PlotDialog", "ProcessGrowingDegreeDays");
                } else if (objProc.getShortDescription().equals(LoggerUtilities.processorsBundle.getString("gppa"))) {
                    UsageMonitor.trackCategorizedFeature("PlotDialog", "ProcessGrainsPerPound");
                } else if (objProc.getShortDescription().equals(LoggerUtilities.processorsBundle.getString("lsa"))) {
                    UsageMonitor.trackCategorizedFeature("PlotDialog", "ProcessLinearScaling");
                } else if (objProc.getShortDescription().equals(LoggerUtilities.processorsBundle.getString("psa"))) {
                    UsageMonitor.trackCategorizedFeature("PlotDialog", "ProcessPulseLinearScaling");
                }

                // process receives this dialog; only a true result without an exception leads to
                // the rebuild below.
                processSuccess = objProc.process(this, "");
                processorCalled = true;
            } catch (Exception ee) {
                onsetSystem.writeLoggingMessage("processor failed to process the selected series");
            }

            int currentChanelCount = dataSet.getChannels().size();

            if (processSuccess && processorCalled) {

                //Order channels based on users preference.
                LoggerUtilities.orderChannels(dataSet.getChannels(), frame.getPreferences().getInt("series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER), frame.getPreferences().getInt("series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION), frame.getPreferences().getBoolean("derived_below_source", false), frame.getPreferences().getBoolean("batt_chan_last", true));
                ArrayList<OChannel> oChannels = dataSet.getChannels();
                // removeAll drops the headers too, so they are added back before the rows.
                channelPanel.removeAll();
                addChannelHeaders();

                OChannel oChannel;
                ArrayList<JCheckBox> newCheckboxArray = new ArrayList<JCheckBox>();
                ArrayList newUnitSelectors = new ArrayList();

                for (OChannel oChannelExt : oChannels) {
                    oChannel = oChannelExt;

                    // -1 for a channel the processor added, which then starts checked with its
                    // preferred unit; an existing channel keeps the check state of its old row.
                    int index1 = currentChannels.indexOf(oChannel);

                    boolean selectChanProcess = true;
                    boolean enabled = oChannel.isEnabled();

                    if (index1 >= 0) {
                        selectChanProcess = channelCheckBoxes.get(index1).isSelected();
                    }

                    // The old unit choice is reused only when the old row had a combo box at that
                    // index; otherwise the US or SI preferred unit index is used.
                    addMeasurement(channelPanel,
                            newCheckboxArray,
                            newUnitSelectors,
                            oChannels.indexOf(oChannel),
                            selectChanProcess,
                            enabled,
                            oChannel.getShortDescription(),
                            oChannel.getUnitOptions(),
                            ((index1 >= 0) && (unitSelectors.size() > index1) && (unitSelectors.get(index1) instanceof JComboBox)) ? ((JComboBox) unitSelectors.get(index1)).getSelectedIndex() : (useUSUnits) ? oChannel.getPrefUSUnitIndex() : oChannel.getPrefSIUnitIndex(),
                            oChannel.getLabel(),
                            oChannel.getSerialNumber(),
                            (!oChannel.isReal()),
                            oChannel.getChannelName());  //strSensor

                }

                // The new lists replace the old ones only after every row is built, since the loop
                // reads the old check boxes and unit selectors by old index.
                channelCheckBoxes = newCheckboxArray;
                unitSelectors = newUnitSelectors;

                if (originalChanelCount < currentChanelCount) {
                    // isSmallScreen is true when the screen is taller than minScreenHeight. The
                    // channel pane's pinned height then grows by one row height per added channel,
                    // so 2 new channels at 27 pixels add 54, before limitPanelHeights caps it
                    // again.
                    boolean isSmallScreen = ((Toolkit.getDefaultToolkit().getScreenSize().height > minScreenHeight) ? true : false);

                    if (isSmallScreen) {
                        Dimension channelScrollPaneDimension = channelScrollPane.getPreferredSize();
                        channelScrollPaneDimension.height = channelScrollPaneDimension.height + (getRowHeight() * (currentChanelCount - originalChanelCount));
                        channelScrollPane.setPreferredSize(channelScrollPaneDimension);
                        this.limitPanelHeights();
                        pack();
                        OSwingUtilities.centerWindow(this);
                    }

                    if (!(channelPanel.getParent() instanceof JViewport)) {
                        frame.getOnsetSystem().writeLoggingMessage("No Viewport found");
                        return;
                    }

                    JViewport viewport = (JViewport) channelPanel.getParent();

                    // Moves the view far down and to the right, toward the end of the channel
                    // rows.
                    viewport.setViewPosition(new Point(2000, 2000));

                    this.pack();
                    this.repaint();
                }

                // Disposes any progress dialog the frame has open and clears the frame's reference
                // to it.
                if (frame.m_ProgressDialog != null) {
                    frame.m_ProgressDialog.dispose();
                    frame.m_ProgressDialog = null;

                }

            }
        }

    }

    /**
     * Shows the description of the selected processor.
     */
    public void JButtonWhatsThisActionPerformed(ActionEvent evn) {

        // Shows the selected processor's description and icon in a sheet; with no selection
        // nothing happens.
        if (blocked) {
            return;
        }

        int index = processorList.getSelectedIndex();

        if (index != -1) {
            OProcessor objProc = (OProcessor) processors.get(index);
            String descrip = objProc.getDescription();
            this.showOKSheet(descrip, objProc.getIcon());
        }

    }

    /**
     * Lets the user browse for a Data Assistant (JAR) to install. On Windows this requires
     * elevated permissions; otherwise a warning is shown.
     */
    public void JButtonBrowseActionPerformed(ActionEvent evn) {

        // When isWindoze is true, installing needs elevated permissions; without them a warning is
        // shown and no file chooser opens.
        if (blocked) {
            return;
        }

        if (OnsetSystem.isWindoze()) {
            if (!OnsetSystem.hasElevatedPermissions()) {
                JOptionPane.showMessageDialog(null, MessageFormat.format(oplotBundle.getString("no.permission.to.install"), Brand.PRODUCT_NAME), oplotBundle.getString("no.permission.to.install.title"), JOptionPane.WARNING_MESSAGE);
                return;
            }
        }

        this.browseForProcessors();
    }

    public void jButtonManageActionPerformed(ActionEvent evn) {
        if (blocked) {
            return;
        }
        // Opens the preferences at the processors pane, then reloads the available processors,
        // rebuilds the list, refreshes the buttons and repacks.
        PreferencesDialog oPrefs = new PreferencesDialog(frame);
        oPrefs.initComponents(PreferencesDialog.PROCESSORS_PANE_INDEX, PreferencesDialog.PROCESSORS_PANE_DATA_POST_PROCESSORS);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        oPrefs.showWindow(false);

        try {
            this.processors = getAvailableProcessors(dataSet);
            this.displayProcessorList(getProcessorNames());
            updateProcessorButtons();
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, onsetSystem);
        }
        this.pack();
    }

    /**
     * Updates the pie chart state when a series check box is checked or unchecked.
     */
    static void seriesCheckBoxItemStateChanged(OPlotDialog dialog, ItemEvent event, int channelType, int stateType, String seriesKey) {
        // Maps SELECTED to a checked series and DESELECTED to an unchecked one in
        // setMeasurementChecked, then refreshes the icons after either change.
        if (event.getStateChange() == ItemEvent.SELECTED) {
            dialog.setMeasurementChecked(channelType, stateType, true, seriesKey);
        }
        if (event.getStateChange() == ItemEvent.DESELECTED) {
            dialog.setMeasurementChecked(channelType, stateType, false, seriesKey);
        }
        dialog.updatePieIcons();
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it checks nothing and the original throwable, checked or
        // not, is thrown as is; at the call site T is inferred as RuntimeException, so no throws
        // clause is needed.
        throw (T) thrown;
    }
}
