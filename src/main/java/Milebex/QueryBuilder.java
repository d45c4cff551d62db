/*
 * Runs a dialog in which the user picks deployments, then devices (nodes), then sensors and a time
 * range, and hands the result to the caller through getSelectedDeploymentDeviceSensors,
 * getTemporalFilter and the plot and export flags. The constructor only builds widgets;
 * setupQueryBuilderComponents must run next to load deployments through QueryHelper, fill the four
 * tables and attach listeners. The sensorEntries array, with a selected flag on each entry, is the
 * shared state from which the sensor and series tables are rebuilt whenever a selection changes.
 * Sample counts are started on a background thread, and whole queries are written to and read back
 * from XML files.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import com.quanora.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.quanora.cosmos.persistence.pojos.DeploymentDevices;
import com.quanora.cosmos.persistence.pojos.Deployments;
import com.quanora.cosmos.persistence.pojos.GetObservationRequest;
import com.quanora.cosmos.persistence.pojos.Taggings;
import com.quanora.cosmos.persistence.pojos.TemporalFilter;
import com.quanora.cosmos.persistence.pojos.TimePeriod;
import com.quanora.cosmos.persistence.sql.SqlTaggingsFacade;
import com.quanora.cosmos.persistence.sql.exceptions.HOBOSQLException;

import beltarix.utilities.QueryHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * Widgets and selection state both live in fields of this dialog. Several fields and handler
 * methods are package-visible, and every listener object created during setup is constructed with
 * this dialog as its argument.
 */
public class QueryBuilder extends ODialog {

    static Logger logger = LogManager.getLogger(QueryBuilder.class);

    /**
     * The four tables form a chain: the checked rows of deploymentsTable decide which devices
     * refreshDevicesTable lists, the checked devices decide which sensors refreshSensorsTable
     * lists, and seriesTable shows every sensor entry whose selected flag is set. All four stay
     * null until setupQueryBuilderComponents creates them, so nothing that reads them may run
     * before setup.
     */
    JXTable deploymentsTable;
    JXTable devicesTable;
    JXTable sensorsTable;
    JXTable seriesTable;

    /**
     * Becomes true only when setup finds at least one deployment. It stays false on an empty
     * deployment list or when setup throws, and callers read it through isDatabaseAccessOK.
     */
    private boolean databaseAccessOk = false;
    /**
     * Set as the very last step of setupQueryBuilderComponents, after the tables are refreshed;
     * every early return in setup leaves it false.
     */
    private boolean initialized = false;

    /**
     * Whether sample counts are computed at all. Setup replaces this default from a properties
     * setting. When false, the total labels and the count columns are hidden, and every call to
     * updateSampleCounts in this class is guarded by this flag, so no count is ever started.
     */
    private boolean updateSampleCount = true;

    /**
     * Supplies nearly all text for this dialog. The preset combo items taken from it also act as
     * keys: their text is what onPresetChanged passes to QueryHelper and what saveQuery stores as
     * the time mode for a later restore.
     */
    protected static ResourceBundle qbDialogBundle = ResourceBundle.getBundle("Milebex.QueryBuilderDialog");
    /**
     * Second bundle, used in this class only for the default time zone status text.
     */
    protected static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");
    
    /**
     * Outcome flags that the caller reads through getPlotClicked and getExportClicked after the
     * dialog is disposed, to learn which button closed it. Both stay false after a cancel and
     * after leaving through the empty-series confirmation.
     */
    private boolean plotClicked = false;
    private boolean exportClicked = false;

    /**
     * Owner frame; its Preferences node is read by applyPrefs and written by storePrefs.
     */
    private MilebexFrame milebexFrame;
    /**
     * Shown in seriesScroll in place of seriesTable while no sensor entry is selected;
     * refreshSeriesTable swaps the two views. It is created in setup only when at least one
     * deployment exists.
     */
    private JLabel placeholderLabel;

    /**
     * Match-any or match-all tag filtering used by refreshSensorsTable. saveQuery writes it as 1
     * for match-any and 2 for match-all, and a restore turns any other stored number into
     * match-any.
     */
    private TagsHandling tagsHandling;

    /**
     * When true, refreshSensorsTable lists only sensors that pass the tag filter; when false, tags
     * are ignored when listing sensors.
     */
    boolean useTags;
    /**
     * Set by loadDevicesAndSensors when no sensor entry carries a tag. Once set, it overrides any
     * useTags value that a restore or a configuration call would otherwise apply.
     */
    private boolean noTagsAvailable;
    
    /**
     * Shown in the title and stored as the saved name. The bundle's untitled text marks a query
     * that has no name yet; onSaveButton then offers no item for saving over an existing name.
     */
    String queryName;
    /**
     * Set by markModified whenever a control changes, and cleared when a configuration is applied
     * or the query is saved under a name. saveQuery can write it into the XML, so a restored last
     * state can come back marked as modified.
     */
    boolean modified;
    
    /**
     * Loads deployments and saved queries and shows the message dialogs. getSampleCount also
     * stores its request and response on this helper's goRequest and goResponse fields, so each
     * count replaces the one before it there.
     */
    QueryHelper queryHelper = new QueryHelper();

    /**
     * Read from preferences by applyPrefs. When true, setup reloads the .QB_Last_State file, which
     * onPlot and onExport write while the use-as-default box is checked.
     */
    private boolean restoreOnOpen;

    /**
     * Deployments read from the database and sorted once during setup; loadDevicesAndSensors walks
     * this list to build the key arrays and the sensor entries.
     */
    private List deployments = null;
    /**
     * One entry per sensor whose product's sensor type is selected, in deployment and device
     * order. An entry's index matches its key in sensorKeys, tagsText takes an index into this
     * array, and the entry's selected flag alone decides whether it belongs in the series table or
     * may appear in the sensors table.
     */
    QuerySensorEntry[] sensorEntries;

    /**
     * Key arrays built once by loadDevicesAndSensors from selector text. Restores compare saved
     * keys against them to report missing items, and refreshDevicesTable lists only devices whose
     * key appears in deviceKeys.
     */
    private String[] tagNames;
    private String[] sensorKeys;
    private String[] deviceKeys;
    private String[] deploymentKeys;
    /**
     * Tag names chosen in the tags popup; refreshSensorsTable filters with them while useTags is
     * set. Restores and configuration calls assign the array they are given directly.
     */
    String[] selectedTags;
    /**
     * Sensor keys from the last restored query; used only to report which of them are missing from
     * sensorKeys.
     */
    private String[] selectedSensorKeys;
    /**
     * Decides which device rows refreshDevicesTable checks when it rebuilds the devices table.
     * Checks made in the table since this array was last set are lost on a rebuild unless
     * updateSelectedDeviceKeys has copied them here first.
     */
    String[] selectedDeviceKeys;
    private String[] selectedDeploymentKeys;
    /**
     * dataStart and dataEnd bound all of the data: the earliest activation and the latest end
     * among the deployments, where a deployment still running counts as ending at the moment setup
     * ran. Restored and configured times outside this span are clamped to it.
     */
    private Date dataStart;
    Date dataEnd;
    /**
     * The chosen range handed to getTemporalFilter and used for sample counts. Setup first makes
     * them the very same Date objects as dataStart and dataEnd; the handlers then replace them
     * from the spinners or from the selected preset.
     */
    Date startTime;
    Date endTime;

    /**
     * Kept so that code setting a spinner value can remove the listener first and add it back
     * afterwards, keeping the listener from seeing that change.
     */
    private ChangeListener startTimeListener;
    private ChangeListener endTimeListener;
	Dimension dialogSize;
	Dimension dialogMinSize;

    /**
     * groupsPopupShown, savePopupShown and restorePopupShown let a second click on a popup button
     * hide the popup instead of showing it again.
     */
    boolean groupsPopupShown = false;
    boolean groupsPopupPending = false;
    boolean savePopupShown = false;
    boolean restoreOnceFlag = false;
    boolean restorePopupShown = false;
    boolean saveOnceFlag = false;

    /**
     * countRunning and countPending are read and written only through synchronized accessors;
     * updateSampleCounts turns a request made while a count is running into the pending flag.
     */
    private boolean countRunning = false;
    private boolean countPending = false;
    /**
     * Set by onPlot, onExport and onCancel just before the dialog is disposed, and read through
     * isClosing.
     */
    private boolean closing = false;
    /**
     * Set to true around the loops that check or uncheck a whole column of boxes at once, and
     * reset before the refresh calls that follow those loops.
     */
    boolean selectionUpdating = false;

    /**
     * Pattern for every date shown in the dialog, built in setup from the short date format with
     * the time zone field removed.
     */
    String datePattern;
    /**
     * From preferences. When true, every formatter and spinner editor uses defaultZoneId instead
     * of the default zone, and the status labels name that zone.
     */
    boolean useDefaultZone;
    String defaultZoneId;
    
	/**
	 * Static, so it is shared by every instance. It is set in the constructor and cleared when the
	 * dialog closes through plot, export or cancel, or through clearRunning.
	 */
	private static boolean running;

    /**
     * Comparators for table columns whose cells hold text or boxed values. seriesCountComparator
     * serves the series table's count column; the sensors table builds its own instance of the
     * same class.
     */
    private Comparator dateComparator = new DeploymentTimeComparator(this);
    private Comparator seriesCountComparator = new UpdatingAwareComparator(this);
    private Comparator textComparator = new SensorKeyComparator(this);
    private Comparator numberComparator = new NumericStringComparator(this);

	/**
	 * Synchronized on the class, like clearRunning.
	 */
	public static synchronized boolean isRunning() {
		return running;
	}
	
	public static synchronized void clearRunning() {
		running = false;
	}

    /**
     * Builds the widgets only. Tables, data and listeners are added by
     * setupQueryBuilderComponents, which has to run before any method that reads the tables, since
     * the four table fields are null until then.
     */
    public QueryBuilder(MilebexFrame frame) {
        super(frame, qbDialogBundle.getString("query.builder"), true);
		running = true;
        milebexFrame = frame;
        logger.info("In the constructor, calling initComponents");
        initComponents();
        logger.info("In the constructor, returned from initComponents");
    }
    
    /**
     * Sizes the dialog, applies preferences and locale rules to the date widgets, wires the
     * listeners, builds the four table models, loads deployments, devices, sensors and tags, and
     * then may restore the last saved state. Without deployments it stops after table setup with
     * databaseAccessOk and initialized both false; any exception is logged and ends it the same
     * way.
     */
    public void setupQueryBuilderComponents() 
    {        	
    	try {
	        logger.info("Calling initQueryBuilderComponents");
	        {        
	        	// Alias for this; every dialog.x below is the same field as x.
	        	QueryBuilder dialog = this;
	        	logger.info("initQueryBuilderComponents()");
	        	logger.info("calling applyPrefs()");
	            //SetDialogSize
	            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	            // The preferred size is 80 percent of the screen in each direction, so a 1920 by
	            // 1080 screen gives 1536 by 864. pack then replaces the 900 by 680 size set in
	            // initComponents.
	            int dialogWidth  = (int)(0.80f * screenSize.width);
	            int dialogHeight = (int)(0.80f * screenSize.height);
	
	            dialog.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
	            dialog.pack();
	            dialog.setLocationRelativeTo(dialog.getOwner());
	
	            // Must run before the zone settings below are read: it sets useDefaultZone,
	            // defaultZoneId and restoreOnOpen.
	            dialog.applyPrefs();
	
	            // Only the exact, case-sensitive text on enables counting; any other value turns
	            // it off. The comparison against a new String compares text, so it behaves the
	            // same as comparing with a literal.
	            String sampleCountSetting = PreferencesDialog.getStringFromPropsFile("hoboware.query.update.sample.count", "on", dialog.getClass()); 
	
	            if(sampleCountSetting.equals(new String("on")))
	            {
	                dialog.updateSampleCount = true;
	            }
	            else
	            {
	                dialog.updateSampleCount = false;
	            }
	            // Without counting, the total line is hidden; the count columns of both sensor
	            // tables are hidden further down for the same reason.
	            dialog.totalSamplesLabel.setVisible(dialog.updateSampleCount);
	            dialog.totalSamplesValue.setVisible(dialog.updateSampleCount);
	
	            //Setup preset list
	            dialog.presetCombo.addItem(qbDialogBundle.getString("all.data"));
	            // The item order here is the order shown to the user; each item's text is also
	            // what getPresetStartTime receives and what a saved query stores, so a restore can
	            // select it again by equal text.
	            dialog.presetCombo.addItem(qbDialogBundle.getString("past.hour"));
	            dialog.presetCombo.addItem(qbDialogBundle.getString("past.12.hours"));
	            dialog.presetCombo.addItem(qbDialogBundle.getString("since.midnight"));
	            dialog.presetCombo.addItem(qbDialogBundle.getString("past.day"));
	            dialog.presetCombo.addItem(qbDialogBundle.getString("past.week"));
	            dialog.presetCombo.addItem(qbDialogBundle.getString("past.month"));
	            dialog.presetCombo.addItem(qbDialogBundle.getString("year.to.date"));
	            dialog.presetCombo.addItem(qbDialogBundle.getString("past.year"));
	
	            //Set date pattern and time zone labels
	            if(dialog.useDefaultZone)
	            {
	                // With a default zone, the short pattern is taken from a format set to that
	                // zone, and the three status labels name the zone. The custom and preset
	                // status labels are shown and enabled only for the radio that is selected.
	                SimpleDateFormat dateFormat = OSwingUtilities.getDateFormat(SimpleDateFormat.SHORT);
	                dateFormat.setTimeZone(TimeZone.getTimeZone(dialog.defaultZoneId));
	                dialog.datePattern = dateFormat.toPattern();
	                dialog.deploymentsStatusLabel.setText(MessageFormat.format(launchBundle.getString("default.time.zone.0"), dialog.defaultZoneId));
	                dialog.deploymentsStatusLabel.setForeground(Color.blue.darker());
	                dialog.deploymentsStatusLabel.setVisible(true);
	                dialog.deploymentsStatusLabel.setEnabled(true);
	
	                dialog.customStatusLabel.setText(MessageFormat.format(launchBundle.getString("default.time.zone.0"), dialog.defaultZoneId));
	                dialog.customStatusLabel.setForeground(Color.blue.darker());
	                dialog.customStatusLabel.setVisible(dialog.customRadio.isSelected());
	                dialog.customStatusLabel.setEnabled(dialog.customRadio.isSelected());
	
	                dialog.presetStatusLabel.setText(MessageFormat.format(launchBundle.getString("default.time.zone.0"), dialog.defaultZoneId));
	                dialog.presetStatusLabel.setForeground(Color.blue.darker());
	                dialog.presetStatusLabel.setVisible(dialog.presetRadio.isSelected());
	                dialog.presetStatusLabel.setEnabled(dialog.presetRadio.isSelected());
	            }
	            else
	            {
	                // Without a default zone the localized short pattern is used and all three
	                // status labels stay hidden and disabled.
	                dialog.datePattern = ( OSwingUtilities.getDateFormat(SimpleDateFormat.SHORT).toLocalizedPattern() );
	                dialog.deploymentsStatusLabel.setVisible(false);
	                dialog.deploymentsStatusLabel.setEnabled(false);
	
	                dialog.customStatusLabel.setVisible(false);
	                dialog.customStatusLabel.setEnabled(false);
	                dialog.presetStatusLabel.setVisible(false);
	                dialog.presetStatusLabel.setEnabled(false);
	            }
	
	            //Apply locale specific pattern.
	            Locale defaultLocale = Locale.getDefault();
	            // Strips the zone field from the pattern: for the Taiwan Chinese locale the text
	            // removed is " [z]", for every other locale it is " z". A pattern such as h:mm a z
	            // thus becomes h:mm a; a pattern without that text is left unchanged.
	            if ( (defaultLocale.getLanguage().equals(new Locale("zh","TW").getLanguage())) &&
	            		( defaultLocale.getCountry().equals(new Locale("zh","TW").getCountry())) )
	            {
	            	dialog.datePattern = dialog.datePattern.replace(" [z]", "");
	            }
	            else
	            {
	            	dialog.datePattern = dialog.datePattern.replace(" z", "");
	            }
	            // The editor's format receives the zone before the pattern is applied. setEditor
	            // runs again after the pattern, so both branches end with the patterned editor
	            // installed on the spinner.
	            JSpinner.DateEditor startEditor = new JSpinner.DateEditor(dialog.startSpinner);
	
	            if(dialog.useDefaultZone)
	            {
	                startEditor.getFormat().setTimeZone(TimeZone.getTimeZone(dialog.defaultZoneId));
	                dialog.startSpinner.setEditor(startEditor);
	            }
	            startEditor.getFormat().applyLocalizedPattern(dialog.datePattern);
	            dialog.startSpinner.setEditor(startEditor);
	
	            JSpinner.DateEditor endEditor = new JSpinner.DateEditor(dialog.endSpinner);
	
	            if(dialog.useDefaultZone)
	            {
	                endEditor.getFormat().setTimeZone(TimeZone.getTimeZone(dialog.defaultZoneId));
	                dialog.endSpinner.setEditor(endEditor);
	            }
	            endEditor.getFormat().applyLocalizedPattern(dialog.datePattern);
	            dialog.endSpinner.setEditor(endEditor);
	
	            // Installs a DocumentSizeFilter built with 40 on the save name field's document.
	            AbstractDocument doc = (AbstractDocument)dialog.saveNameField.getDocument();
	            doc.setDocumentFilter(new DocumentSizeFilter(40));
	
	            logger.info("Setting up component listeners");
	            //Add listeners
	            dialog.customRadio.addActionListener(new QueryBuilderResetListener(dialog));
	            dialog.presetRadio.addActionListener(new ApplyQueryListener(dialog));
	            dialog.presetCombo.addActionListener(new ResetQueryListener(dialog));
	            dialog.plotButton.addActionListener(new PlotButtonListener(dialog));
	            dialog.exportButton.addActionListener(new ExportButtonListener(dialog));
	            dialog.cancelButton.addActionListener(new CancelButtonListener(dialog));
	            dialog.saveButton.addMouseListener(new SaveButtonMouseListener(dialog));
	            dialog.savePopup.addPopupMenuListener(new SavePopupListener(dialog));
	            dialog.restoreButton.addMouseListener(new RestoreButtonMouseListener(dialog));
	            dialog.restorePopup.addPopupMenuListener(new RestorePopupListener(dialog));
	            dialog.tagsButton.addMouseListener(new TagsButtonMouseListener(dialog));
	            dialog.tagsPopup.addPopupMenuListener(new TagsPopupListener(dialog));
	            dialog.helpButton.addActionListener(new HelpButtonListener(dialog));
	            dialog.tagsOkItem.addActionListener(new TagsOkListener(dialog));
	            dialog.tagsCancelItem.addActionListener(new TagsCancelListener(dialog));
	
	            dialog.saveNameField.addKeyListener(new SaveNameKeyListener(dialog));
	            dialog.saveNameField.addFocusListener(new SaveNameFocusListener(dialog));
	            dialog.tagSearchField.addKeyListener(new TagSearchKeyListener(dialog));
	            dialog.tagSearchField.addFocusListener(new SearchFieldFocusListener(dialog));
	
	            dialog.allDeploymentsButton.addActionListener(new QueryBuilderRefreshListener(dialog));
	            dialog.noDeploymentsButton.addActionListener(new QueryBuilderClearListener(dialog));
	            dialog.allDevicesButton.addActionListener(new QueryBuilderSaveListener(dialog));
	            dialog.noDevicesButton.addActionListener(new QueryBuilderLoadListener(dialog));
	            dialog.addAllButton.addActionListener(new QueryBuilderDeleteListener(dialog));
	            dialog.removeAllButton.addActionListener(new QueryBuilderRunListener(dialog));
	
	            // On a Mac the help button loses its text and shows separate normal, rollover and
	            // pressed icons from system resources, at a fixed 25 by 23 size with no painted
	            // border.
	            if(OnsetSystem.isMacintosh())
	            {
	                logger.info("Set up special help button for Mac");
	                dialog.helpButton.setText("");
	                dialog.helpButton.setIcon(new ImageIcon(dialog.getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
	                dialog.helpButton.setRolloverIcon(new ImageIcon(dialog.getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
	                dialog.helpButton.setPressedIcon(new ImageIcon(dialog.getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
	                dialog.helpButton.setBorderPainted(false);
	                dialog.helpButton.setPreferredSize(new Dimension(25,23));
	                dialog.helpButton.setMinimumSize(new Dimension(25,23));
	            }
	            dialog.useTagsCheckbox.addActionListener(new QueryBuilderEventListener(dialog));
	
	            logger.info("Setting up table models");
	            //The Deployments Table
	            {
	            	logger.info("initializeDeploymentsTable");
	
	                // Deployments model columns: 0 check box, 1 id as text, 2 label, 3 and 4
	                // formatted start and end, 5 and 6 start and end as Long milliseconds, 7 the
	                // Deployments object. Columns 5 to 7 are hidden by zero widths but remain in
	                // the model, where the code reads them by these indexes.
	                dialog.deploymentsTable = new DeploymentsTable(dialog);
	                dialog.deploymentsTable.setSortable(true);
	
	                DeploymentsTableModel dTableModel = new DeploymentsTableModel();
	
	                dTableModel.setColumnIdentifiers(new Object[] {
	                        "",
	                        qbDialogBundle.getString("depl.number"),
	                        qbDialogBundle.getString("label"),
	                        qbDialogBundle.getString("start.time"),
	                        qbDialogBundle.getString("end.time"),
	                        "Start time value",
	                        "End time value",
	                        "Deployment object"
	                });
	
	                dialog.deploymentsTable.setModel(dTableModel);
	
	                dialog.deploymentsTable.setCellSelectionEnabled(false);
	                // A fixed narrow check box column of 30 to 35 pixels that the user cannot
	                // resize.
	                dialog.deploymentsTable.getColumnModel().getColumn(0).setMinWidth(30);
	                dialog.deploymentsTable.getColumnModel().getColumn(0).setMaxWidth(35);
	                dialog.deploymentsTable.getColumnModel().getColumn(0).setPreferredWidth(35);
	                dialog.deploymentsTable.getColumnModel().getColumn(0).setResizable(false);
	
	                dialog.deploymentsTable.getColumnModel().getColumn(1).setMinWidth(60);
	                // The width is 65 plus the header's character count, not its pixel width; a
	                // six-character header gives 71.
	                dialog.deploymentsTable.getColumnModel().getColumn(1).setMaxWidth(65 + dTableModel.getColumnName(1).length());
	                dialog.deploymentsTable.getColumnModel().getColumn(1).setPreferredWidth(65 + dTableModel.getColumnName(1).length());
	                // The check box column cannot be sorted.
	                dialog.deploymentsTable.getColumnExt(0).setSortable(false);
	
	                // Hide the Start and End time columns (in milliseconds)
	                dialog.deploymentsTable.getColumnModel().getColumn(5).setMinWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(5).setMaxWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(5).setPreferredWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(5).setResizable(false);
	
	                dialog.deploymentsTable.getColumnModel().getColumn(6).setMinWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(6).setMaxWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(6).setPreferredWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(6).setResizable(false);
	
	                // Hide the Deployment column (It contains the Deployment object)
	                dialog.deploymentsTable.getColumnModel().getColumn(7).setMinWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(7).setMaxWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(7).setPreferredWidth(0);
	                dialog.deploymentsTable.getColumnModel().getColumn(7).setResizable(false);
	
	                // Set the ToolTips for the columns
	                dialog.deploymentsTable.getColumnExt(0).setToolTipText(qbDialogBundle.getString("check.to.show.devices.for.this.deployment"));
	                dialog.deploymentsTable.getColumnExt(1).setToolTipText(qbDialogBundle.getString("number.used.in.depl.column.for.nodes.and.node.sensors"));
	                dialog.deploymentsTable.getColumnExt(2).setToolTipText(qbDialogBundle.getString("label.you.added.for.this.deployment"));
	                dialog.deploymentsTable.getColumnExt(3).setToolTipText(qbDialogBundle.getString("start.time.of.this.deployment"));
	                dialog.deploymentsTable.getColumnExt(4).setToolTipText(qbDialogBundle.getString("end.time.of.this.deployment"));
	
	                // Columns 3 and 4 hold formatted strings and column 1 holds the id as a
	                // String, so each gets a comparator object in place of plain text order, under
	                // which "10" would sort before "9".
	                dialog.deploymentsTable.getColumnExt(3).setComparator(dialog.dateComparator);
	                dialog.deploymentsTable.getColumnExt(4).setComparator(dialog.dateComparator);
	                dialog.deploymentsTable.getColumnExt(1).setComparator(dialog.numberComparator);
	
	                // No grid lines, no row selection and no focus; the user works with this table
	                // only through its check box column.
	                dialog.deploymentsTable.setShowHorizontalLines(false);
	                dialog.deploymentsTable.setShowVerticalLines(false);
	                dialog.deploymentsTable.setRowSelectionAllowed(false);
	                dialog.deploymentsTable.setFocusable(false);
	
	                dialog.deploymentsScroll.setViewportView(dialog.deploymentsTable);
	
	                // Rows are added only later in this method, so this model listener also
	                // receives the addRow events of the initial load.
	                dTableModel.addTableModelListener(new TableEditListener(dialog));
	            }
	
	            //The Devices Table
	            {
	            	logger.info("initializeDevicesTable");
	
	                dialog.devicesTable = new DevicesTable(dialog);
	                dialog.devicesTable.setSortable(true);
	                
	                // Devices model columns: 0 check box, 1 label, 2 serial number, 3 deployment
	                // id, 4 the DeploymentDevices object, hidden by zero width but read by index
	                // 4.
	                DevicesTableModel dTableModel = new DevicesTableModel();
	
	                dTableModel.setColumnIdentifiers(new Object[] {
	                        "",
	                        qbDialogBundle.getString("label"),
	                        qbDialogBundle.getString("serial.number"),
	                        qbDialogBundle.getString("depl.number"),
	                        "Device object"
	                });
	
	                dialog.devicesTable.setModel(dTableModel);
	
	                dialog.devicesTable.setCellSelectionEnabled(false);
	                dialog.devicesTable.getColumnModel().getColumn(0).setMinWidth(30);
	                dialog.devicesTable.getColumnModel().getColumn(0).setMaxWidth(35);
	                dialog.devicesTable.getColumnModel().getColumn(0).setPreferredWidth(35);
	                dialog.devicesTable.getColumnModel().getColumn(0).setResizable(false);
	
	                dialog.devicesTable.getColumnModel().getColumn(3).setMinWidth(60);
	                dialog.devicesTable.getColumnModel().getColumn(3).setMaxWidth(65 + dTableModel.getColumnName(3).length());
	                dialog.devicesTable.getColumnModel().getColumn(3).setPreferredWidth(65 + dTableModel.getColumnName(3).length());
	                dialog.devicesTable.getColumnExt(0).setSortable(false);
	
	                // Hide the Device column (it contains the Device object)
	                dialog.devicesTable.getColumnModel().getColumn(4).setMinWidth(0);
	                dialog.devicesTable.getColumnModel().getColumn(4).setMaxWidth(0);
	                dialog.devicesTable.getColumnModel().getColumn(4).setPreferredWidth(0);
	                dialog.devicesTable.getColumnModel().getColumn(4).setResizable(false);
	
	                // Set the ToolTips for the columns
	                dialog.devicesTable.getColumnExt(0).setToolTipText(qbDialogBundle.getString("check.to.show.sensors.for.this.device"));
	                dialog.devicesTable.getColumnExt(1).setToolTipText(qbDialogBundle.getString("label.you.added.for.this.device"));
	                dialog.devicesTable.getColumnExt(2).setToolTipText(qbDialogBundle.getString("serial.number.for.this.device"));
	                dialog.devicesTable.getColumnExt(3).setToolTipText(qbDialogBundle.getString("this.node.contained.is.in.the.deployment.with.this.number"));
	
	                // The deployment id and serial number columns hold text and both use the same
	                // comparator object as the deployments table's id column.
	                dialog.devicesTable.getColumnExt(3).setComparator(dialog.numberComparator);
	                dialog.devicesTable.getColumnExt(2).setComparator(dialog.numberComparator);
	
	                dialog.devicesTable.setShowHorizontalLines(false);
	                dialog.devicesTable.setShowVerticalLines(false);
	                dialog.devicesTable.setRowSelectionAllowed(false);
	                dialog.devicesTable.setFocusable(false);
	
	                dialog.devicesScroll.setViewportView(dialog.devicesTable);
	                // Starts empty, so refreshDevicesTable finds no device to check until one is
	                // chosen or restored.
	                dialog.selectedDeviceKeys = new String[0];
	
	                // loadDevicesAndSensors adds device rows after this point, so this listener
	                // also sees those rows arrive.
	                dTableModel.addTableModelListener(new TableRenameListener(dialog));
	            }
	
	            //Sensors Table
	            {
	                logger.info("initializeSensorsTable");
	                dialog.sensorsTable = new SensorsTable(dialog);
	                dialog.sensorsTable.setSortable(true);
	
	                // Sensors model columns: 0 arrow icon, 1 label, 2 sensor key, 3 deployment id,
	                // 4 measurement type, 5 tags, 6 sample count text, 7 creation time as Long, 8
	                // active flag, 9 a sensor object column. Code finds the row of a sensor by the
	                // pair of columns 2 and 7.
	                SensorsTableModel sTableModel = new SensorsTableModel();
	
	                sTableModel.setColumnIdentifiers(new Object[] {
	                        "",
	                        qbDialogBundle.getString("label"),
	                        qbDialogBundle.getString("serial.number"),
	                        qbDialogBundle.getString("depl.number"),
	                        qbDialogBundle.getString("measurement.type"),
	                        qbDialogBundle.getString("tag.s"),
	                        qbDialogBundle.getString("number.of.samples"),
	                        "Created",
	                        "Active",
	                        "Sensor object"
	                });
	
	                dialog.sensorsTable.setModel(sTableModel);
	
	                dialog.sensorsTable.getColumnModel().getColumn(0).setMinWidth(30);
	                dialog.sensorsTable.getColumnModel().getColumn(0).setMaxWidth(35);
	                dialog.sensorsTable.getColumnModel().getColumn(0).setPreferredWidth(35);
	                dialog.sensorsTable.getColumnModel().getColumn(0).setResizable(false);
	
	                dialog.sensorsTable.getColumnModel().getColumn(3).setMinWidth(60);
	                dialog.sensorsTable.getColumnModel().getColumn(3).setMaxWidth(65 + sTableModel.getColumnName(3).length());
	                dialog.sensorsTable.getColumnModel().getColumn(3).setPreferredWidth(65 + sTableModel.getColumnName(3).length());
	                // The icon column is not sortable; the remaining columns sort with default
	                // order unless a comparator is set below.
	                dialog.sensorsTable.getColumnExt(0).setSortable(false);

	                // Hide the sample count column when sample counts are not updated
	                if (!dialog.updateSampleCount) {
	                    dialog.sensorsTable.getColumnModel().getColumn(6).setMinWidth(0);
	                    dialog.sensorsTable.getColumnModel().getColumn(6).setMaxWidth(0);
	                    dialog.sensorsTable.getColumnModel().getColumn(6).setPreferredWidth(0);
	                    dialog.sensorsTable.getColumnModel().getColumn(6).setResizable(false);
	                }
	
	                // Hide the Created and Active and Sensor columns
	                dialog.sensorsTable.getColumnModel().getColumn(7).setMinWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(7).setMaxWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(7).setPreferredWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(7).setResizable(false);
	
	                dialog.sensorsTable.getColumnModel().getColumn(8).setMinWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(8).setMaxWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(8).setPreferredWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(8).setResizable(false);
	
	                dialog.sensorsTable.getColumnModel().getColumn(9).setMinWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(9).setMaxWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(9).setPreferredWidth(0);
	                dialog.sensorsTable.getColumnModel().getColumn(9).setResizable(false);
	
	                // Set the ToolTips for the columns
	                dialog.sensorsTable.getColumnExt(0).setToolTipText(qbDialogBundle.getString("click.icons.to.move.sensor.to.lower.table"));
	                dialog.sensorsTable.getColumnExt(1).setToolTipText(qbDialogBundle.getString("label.you.added.for.this.sensor"));
	                dialog.sensorsTable.getColumnExt(2).setToolTipText(qbDialogBundle.getString("serial.number.of.device.followed.by.sub.serial.number.for.sensor"));
	                dialog.sensorsTable.getColumnExt(3).setToolTipText(qbDialogBundle.getString("this.node.sensor.is.associated.with.the.deployment.with.this.number"));
	                dialog.sensorsTable.getColumnExt(4).setToolTipText(qbDialogBundle.getString("the.default.measurement.type.for.this.sensor"));
	                dialog.sensorsTable.getColumnExt(5).setToolTipText(qbDialogBundle.getString("tags.you.associated.with.this.sensor"));
	                dialog.sensorsTable.getColumnExt(6).setToolTipText(qbDialogBundle.getString("number.of.samples.recorded.for.each.sensor.based.on.selected.time.range"));
	
	                // The count column holds text that can be a number or an in-progress marker,
	                // and gets its own UpdatingAwareComparator; column 2 uses textComparator and
	                // column 3 the numeric one.
	                UpdatingAwareComparator sampleCountComparator = new UpdatingAwareComparator(dialog);
	
	                dialog.sensorsTable.getColumnExt(6).setComparator(sampleCountComparator);
	                dialog.sensorsTable.getColumnExt(3).setComparator(dialog.numberComparator);
	                dialog.sensorsTable.getColumnExt(2).setComparator(dialog.textComparator);
	
	                dialog.sensorsTable.setShowHorizontalLines(false);
	                dialog.sensorsTable.setShowVerticalLines(false);
	                dialog.sensorsTable.setRowSelectionAllowed(false);
	                dialog.sensorsTable.setFocusable(false);
	
	                dialog.sensorsScroll.setViewportView(dialog.sensorsTable);
	
	                // Clicks on the sensors table go to SensorCheckOnClickListener, which is given
	                // this dialog.
	                dialog.sensorsTable.addMouseListener(new SensorCheckOnClickListener(dialog));
	            }
	
	            //Series Table
	            {
	            	logger.info("initializeSeriesTable");
	
	                dialog.seriesTable = new SeriesTable(dialog);
	                dialog.seriesTable.setSortable(true);
	
	                // Series model columns match the sensors model from 0 through 8, without the
	                // sensor object column, so the same indexes 2 and 7 identify a sensor's row in
	                // both tables.
	                SeriesTableModel sTableModel = new SeriesTableModel();
	
	                sTableModel.setColumnIdentifiers(new Object[] {
	                        "",
	                        qbDialogBundle.getString("label"),
	                        qbDialogBundle.getString("serial.number"),
	                        qbDialogBundle.getString("depl.number"),
	                        qbDialogBundle.getString("measurement.type"),
	                        qbDialogBundle.getString("tag.s"),
	                        qbDialogBundle.getString("number.of.samples"),
	                        "Created",
	                        "Active"
	                });
	
	                dialog.seriesTable.setModel(sTableModel);
	
	                dialog.seriesTable.getColumnModel().getColumn(0).setMinWidth(30);
	                dialog.seriesTable.getColumnModel().getColumn(0).setMaxWidth(35);
	                dialog.seriesTable.getColumnModel().getColumn(0).setPreferredWidth(35);
	                dialog.seriesTable.getColumnModel().getColumn(0).setResizable(false);
	
	                dialog.seriesTable.getColumnModel().getColumn(3).setMinWidth(60);
	                dialog.seriesTable.getColumnModel().getColumn(3).setMaxWidth(65 + sTableModel.getColumnName(3).length());
	                dialog.seriesTable.getColumnModel().getColumn(3).setPreferredWidth(65 + sTableModel.getColumnName(3).length());

	                // Hide the sample count column when sample counts are not updated
	                if (!dialog.updateSampleCount) {
	                    dialog.seriesTable.getColumnModel().getColumn(6).setMinWidth(0);
	                    dialog.seriesTable.getColumnModel().getColumn(6).setMaxWidth(0);
	                    dialog.seriesTable.getColumnModel().getColumn(6).setPreferredWidth(0);
	                    dialog.seriesTable.getColumnModel().getColumn(6).setResizable(false);
	                }
	
	                // Hide the Created column
	                dialog.seriesTable.getColumnModel().getColumn(7).setMinWidth(0);
	                dialog.seriesTable.getColumnModel().getColumn(7).setMaxWidth(0);
	                dialog.seriesTable.getColumnModel().getColumn(7).setPreferredWidth(0);
	                dialog.seriesTable.getColumnModel().getColumn(7).setResizable(false);
	                dialog.seriesTable.getColumnExt(0).setSortable(false);
	
	                // Hide the Active column
	                dialog.seriesTable.getColumnModel().getColumn(8).setMinWidth(0);
	                dialog.seriesTable.getColumnModel().getColumn(8).setMaxWidth(0);
	                dialog.seriesTable.getColumnModel().getColumn(8).setPreferredWidth(0);
	                dialog.seriesTable.getColumnModel().getColumn(8).setResizable(false);
	
	                // Sorting matches the sensors table: counts through seriesCountComparator,
	                // deployment id numerically, key as text.
	                dialog.seriesTable.getColumnExt(6).setComparator( dialog.seriesCountComparator);
	                dialog.seriesTable.getColumnExt(3).setComparator(dialog.numberComparator);
	                dialog.seriesTable.getColumnExt(2).setComparator(dialog.textComparator);
	
	                // Set the ToolTips for the columns
	                dialog.seriesTable.getColumnExt(0).setToolTipText(qbDialogBundle.getString("click.icons.to.remove.sensor.from.this.table"));
	                dialog.seriesTable.getColumnExt(1).setToolTipText(qbDialogBundle.getString("label.you.added.for.this.sensor"));
	                dialog.seriesTable.getColumnExt(2).setToolTipText(qbDialogBundle.getString("serial.number.of.device.followed.by.sub.serial.number.for.sensor"));
	                dialog.seriesTable.getColumnExt(3).setToolTipText(qbDialogBundle.getString("this.node.sensor.is.associated.with.the.deployment.with.this.number"));
	                dialog.seriesTable.getColumnExt(4).setToolTipText(qbDialogBundle.getString("the.default.measurement.type.for.this.sensor"));
	                dialog.seriesTable.getColumnExt(5).setToolTipText(qbDialogBundle.getString("tags.you.associated.with.this.sensor"));
	                dialog.seriesTable.getColumnExt(6).setToolTipText(qbDialogBundle.getString("number.of.samples.recorded.for.each.sensor.based.on.selected.time.range"));
	
	                dialog.seriesTable.setShowHorizontalLines(false);
	                dialog.seriesTable.setShowVerticalLines(false);
	                dialog.seriesTable.setRowSelectionAllowed(false);
	                dialog.seriesTable.setFocusable(false);
	
	                // Clicks on the series table go to SensorCheckOffClickListener, which is given
	                // this dialog.
	                dialog.seriesTable.addMouseListener(new SensorCheckOffClickListener(dialog));
	            }
	            
	            // Tag filtering starts off with the tags button disabled; a restore, a
	            // configuration call or the use-tags box can turn it on.
	            dialog.useTags = false;
	            dialog.tagsButton.setEnabled(dialog.useTags);
	            
	            dialog.tagsHandling = TagsHandling.Match_Any_Tag;
	
	            dialog.setResizable(true);
	            
	            // The restore button is enabled only when the saved query directory lists at least
	            // one file accepted by SavedQueryFilter.
	            dialog.restoreButton.setEnabled(dialog.hasSavedQueries());
	
	            logger.info("Call getCurrentDeployment()");
	            // An empty list skips all loading and leaves databaseAccessOk false, which ends
	            // this method early below.
	            dialog.deployments = dialog.queryHelper.getDeploymentList(false);
	            if (dialog.deployments.size() > 0) {
	                DeploymentsTableModel dTableModel = (DeploymentsTableModel)dialog.deploymentsTable.getModel();
	
	                // Sorted once with DeploymentExpiryComparator; the table keeps this order, and
	                // the fallback in selectDeployments checks model row 0 of it.
	                DeploymentExpiryComparator comparator = new DeploymentExpiryComparator(dialog);
	                Collections.sort(dialog.deployments, comparator);
	
	                Iterator iterator = dialog.deployments.iterator();
	                while (iterator.hasNext()) {
	                    Deployments deployment = (Deployments)iterator.next();
	                    String label = deployment.getDescription();
	                    deployment.getNotes();
	                    Long activateAt = deployment.getActivateAt();
	                    Long expireAt = deployment.getExpireAt();
	
	                    Date startingTime = new Date(activateAt.longValue());
	                    Date endingTime;
	                    // A null expireAt marks a deployment that has not ended; its end is taken
	                    // as the current time.
	                    if (expireAt != null) {
	                        endingTime = new Date(expireAt.longValue());
	                    }
	                    else {
	                        endingTime = new Date();
	                    }
	                    // A new formatter for each row gets the chosen zone, if any, and then the
	                    // dialog's pattern, so both times appear in the same zone as the spinners.
	                    SimpleDateFormat formatter = new SimpleDateFormat();
	                    if (dialog.useDefaultZone) formatter.setTimeZone(TimeZone.getTimeZone(dialog.defaultZoneId));
	                    formatter.applyLocalizedPattern(dialog.datePattern);
	                    String formattedStartingTime = formatter.format(startingTime);
	                    String formattedEndingTime = formatter.format(endingTime);
	
	                    // Ended deployments start unchecked and keep their stored expireAt in
	                    // column 6.
	                    if (expireAt != null) {
	                        dTableModel.addRow(new Object[] {
	                                false,
	                                Integer.toString(deployment.getId()),
	                                label,
	                                formattedStartingTime,
	                                formattedEndingTime,
	                                activateAt,
	                                expireAt,
	                                deployment,
	                        });
	                    }
	                    else {
	                        // Active deployments end now and are selected by default
	                        Long activeDeploymentsEndTime = endingTime.getTime();
	                        dTableModel.addRow(new Object[] {
	                                true,
	                                Integer.toString(deployment.getId()),
	                                label,
	                                formattedStartingTime,
	                                formattedEndingTime,
	                                activateAt,
	                                activeDeploymentsEndTime,
	                                deployment,
	                        });
	                    }
	                }
	                // The minimum of column 5 and the maximum of column 6 over all rows become the
	                // data span. Example: rows with starts 500 and 1000 and ends 4000 and 9000
	                // give dataStart 500 and dataEnd 9000. Row 0 seeds both values, so the loop's
	                // first pass compares it with itself.
	                Long earliestTime =  (Long)dTableModel.getValueAt(0,5);
	                Long latestTime = (Long)dTableModel.getValueAt(0,6);
	                for (int i = 0; i < dTableModel.getRowCount(); i++) {
	                    if ((Long)dTableModel.getValueAt(i,5) < earliestTime) {
	                        earliestTime = (Long)dTableModel.getValueAt(i,5);
	                    }
	                    if ((Long)dTableModel.getValueAt(i,6) > latestTime) {
	                        latestTime = (Long)dTableModel.getValueAt(i,6);
	                    }
	                }
	                dialog.dataStart = new Date(earliestTime.longValue());
	                dialog.dataEnd = new Date(latestTime.longValue());
	                // startTime and endTime begin as the very same Date objects as dataStart and
	                // dataEnd.
	                dialog.startTime = dialog.dataStart;
	                dialog.endTime = dialog.dataEnd;
	
	                // Needs the sorted deployment list and the devices model; it fills
	                // deploymentKeys, deviceKeys, sensorKeys and sensorEntries, which everything
	                // after this line relies on.
	                dialog.loadDevicesAndSensors();
	
	                // Tag names come from the tag table, are sorted again by name here, and none
	                // starts selected. With no tags at all the use-tags box is unchecked and
	                // disabled, which loadDevicesAndSensors also does when no sensor carries a
	                // tag.
	                List tags = dialog.loadTags();
	                dialog.tagNames = new String[tags.size()];
	                int i = 0;
	                for ( Object entry : tags) {
	                    Taggings tag = (Taggings) entry;
	                    dialog.tagNames[i++] = tag.getName();
	                }
	
					Arrays.sort(dialog.tagNames);
	                dialog.selectedTags = new String[0];
	
	                if(tags.size() <= 0)
	                {
	                    dialog.useTagsCheckbox.setSelected(false);
	                    dialog.useTagsCheckbox.setEnabled(false);
	                }
					String[] names;
	                int nameCount = (names = dialog.tagNames).length;
	
	                // One unchecked box per tag name. tagsListPanel starts with a preferred height
	                // of 0 and grows by each box's preferred height so the scroll pane can reach
	                // every box: three boxes of 23 pixels give a height of 69.
	                for(int index = 0; index < nameCount; ++index) 
	                {
	                    String tagName = names[index];
	                    JCheckBox tag;
	                    (tag = new JCheckBox(tagName)).setSelected(false);
	                    tag.setOpaque(false);
	                    int prefHeight = dialog.tagsListPanel.getPreferredSize().height+tag.getPreferredSize().height;
	                    dialog.tagsListPanel.setPreferredSize(new Dimension(dialog.tagsListPanel.getPreferredSize().width, prefHeight));
	                    dialog.tagsListPanel.add(tag);
	                }
	
	                // The spinners receive the full data span before their listeners are attached
	                // below, so these first values reach no listener.
	                SpinnerDateModel startModel = (SpinnerDateModel)dialog.startSpinner.getModel();
	                startModel.setValue(dialog.dataStart);
	                SpinnerDateModel endModel = (SpinnerDateModel)dialog.endSpinner.getModel();
	                endModel.setValue(dialog.dataEnd);
	
	                dialog.startTimeListener = new QueryBuilderSliderListener(dialog);
	                dialog.endTimeListener = new QueryBuilderSpinnerListener(dialog);
	                dialog.startSpinner.addChangeListener(dialog.startTimeListener);
	                dialog.endSpinner.addChangeListener(dialog.endTimeListener);
	
	                // The preset labels start out showing the full data span, formatted with the
	                // same zone and pattern as the table.
	                SimpleDateFormat formatter = new SimpleDateFormat();
	                if (dialog.useDefaultZone) formatter.setTimeZone(TimeZone.getTimeZone(dialog.defaultZoneId));
	                formatter.applyLocalizedPattern(dialog.datePattern);
	                dialog.presetStartValue.setText(formatter.format(dialog.dataStart));
	                dialog.presetEndValue.setText(formatter.format(dialog.dataEnd));
	
	                // Placeholder text shown in the series area until a sensor is selected.
	                dialog.placeholderLabel = new JLabel(qbDialogBundle.getString("include.sensors.here.to.plot.or.export"));
	
	                dialog.placeholderLabel.setFont(new Font("Lucida Grande", Font.BOLD, 22));
	                dialog.placeholderLabel.setForeground(Color.GRAY);
	                dialog.placeholderLabel.setHorizontalAlignment(SwingConstants.CENTER);
	
	                dialog.seriesScroll.setViewportView(dialog.placeholderLabel);
	
	                dialog.databaseAccessOk = true;
	            }
	            else {
	                dialog.databaseAccessOk = false;

	                logger.error("No deployments were found in the database");

	            }

	            logger.info("Returned from initQueryBuilderComponents");
	            // databaseAccessOk is the same field that dialog.databaseAccessOk set above.
	            if (!databaseAccessOk) {
	                logger.error("Error getting database access, return early from setupQueryBuilderComponents()");
	                return;
	            }
	        }
    	}

    	catch (Exception e)
    	{
    		// Any exception during the setup above is logged and ends the method with initialized
    		// still false.
    		logger.error("Failure in initQueryBuilderComponents");
    		e.printStackTrace();
    		return;
    	}
    	
    	// Defaults for a fresh query; restoreQuery below may replace both.
    	queryName = qbDialogBundle.getString("untitled");
    	modified = false;
    	
    	// Restores the state saved at the last plot or export when the preference asks for it;
    	// setup has already returned when the deployment list is empty.
    	if (restoreOnOpen && deployments.size() > 0) {
	    	logger.info("Restoring previous settings");
	    	
	    	try {
	    		restoreQuery(".QB_Last_State");
	    	}
	    	
	    	catch (FileNotFoundException e) {
	    		logger.error("Failure restoring state of previous dialog settings");
	    		e.printStackTrace();
	    		ProgressPanel.getInstance().stop();
	    		return;
	    	}
	    }
	  	
	    // The title is set after any restore so it shows the restored name.
	    setTitle(qbDialogBundle.getString("query.builder") + " - " + queryName);

	    // A restored modified flag marks the title again.
	    if (modified) {
    		markModified();
    	}

	    // Brings the tags button text, its tooltip and the use-tags box in line with the state set
	    // above.
	    updateGroupsDisplay();
	    
        if (updateSampleCount) {
            updateSampleCounts();
        }
        
        addAllButton.setEnabled(sensorsTable.getRowCount() > 0);
        removeAllButton.setEnabled(seriesTable.getRowCount() > 0);
        
	    {
	    	deploymentsTable.setHighlighters(new Highlighter[] {HighlighterFactory.createSimpleStriping()});
	    	devicesTable.setHighlighters(new Highlighter[] {HighlighterFactory.createSimpleStriping()});
	    	sensorsTable.setHighlighters(new Highlighter[] {HighlighterFactory.createSimpleStriping()});
	    	seriesTable.setHighlighters(new Highlighter[] {HighlighterFactory.createSimpleStriping()});
	    }
        
        // Rebuilds in chain order: devices from checked deployments, sensors from checked devices,
        // series from selected entries; each step reads what the step before it wrote.
        refreshDevicesTable();
        refreshSensorsTable((SensorSelector)null);
        refreshSeriesTable((SensorSelector)null);

        // Set last, so isInitialized reports true only once the tables hold their rows.
        initialized = true;
	    logger.info("Done with setupQueryBuilderComponents");
    }

    /**
     * Creates every widget and lays them out with GridBagLayout; no data is loaded and no listener
     * attached. A vertical split puts deployments above a horizontal split whose left side holds
     * devices and the time range and whose right side is another vertical split of sensors over
     * the series table.
     */
    private void initComponents() 
    {
    	// The same bundle as qbDialogBundle, loaded again as a local.
    	ResourceBundle bundle = ResourceBundle.getBundle("Milebex.QueryBuilderDialog");
    	buttonPanel = new JPanel();
    	restoreButton = new JButton();
    	saveButton = new JButton();
    	topSplitPane = new JSplitPane();
    	deploymentsOuterPanel = new JPanel();
    	deploymentsPanel = new JPanel();
    	deploymentsLabel = new JLabel();
    	allDeploymentsButton = new JButton();
    	noDeploymentsButton = new JButton();
    	deploymentsStatusLabel = new JLabel();
    	deploymentsScroll = new JScrollPane();
    	rightPanel = new JPanel();
    	mainSplitPane = new JSplitPane();
    	topLeftPanel = new JPanel();
    	nodesPanel = new JPanel();
    	nodesLabel = new JLabel();
    	allDevicesButton = new JButton();
    	noDevicesButton = new JButton();
    	devicesScroll = new JScrollPane();
    	timeRangePanel = new JPanel();
    	timeRangeLabel = new JLabel();
    	timeRangeInner = new JPanel();
    	customRadio = new JRadioButton();
    	customStatusLabel = new JLabel();
    	startTimeLabel = new JLabel();
    	startSpinner = new JSpinner();
    	endTimeLabel = new JLabel();
    	endSpinner = new JSpinner();
    	presetRadio = new JRadioButton();
    	presetStatusLabel = new JLabel();
    	presetCombo = new JComboBox<>();
    	presetStartLabel = new JLabel();
    	presetStartValue = new JLabel();
    	presetEndLabel = new JLabel();
    	presetEndValue = new JLabel();
    	bottomSplitPane = new JSplitPane();
    	sensorsPanel = new JPanel();
    	sensorsLabel = new JLabel();
    	tagsButton = new JButton();
    	addAllButton = new JButton();
    	useTagsCheckbox = new JCheckBox();
    	sensorsScroll = new JScrollPane();
    	seriesPanel = new JPanel();
    	seriesLabel = new JLabel();
    	removeAllButton = new JButton();
    	totalSamplesLabel = new JLabel();
    	totalSamplesValue = new JLabel();
    	seriesScroll = new JScrollPane();
    	buttonBar = new JPanel();
    	helpButton = new JButton();
    	useAsDefaultCheckbox = new JCheckBox();
    	cancelButton = new JButton();
    	exportButton = new JButton();
    	plotButton = new JButton();
    	restorePopup = new JPopupMenu();
    	savePopup = new JPopupMenu();
    	saveNameField = new JTextField();
    	tagsPopup = new JPopupMenu();
    	tagSearchField = new JTextField();
    	tagScroll = new JScrollPane();
    	tagsListPanel = new JPanel();
    	matchAnyRadio = new JRadioButton();
    	matchAllRadio = new JRadioButton();
    	tagsOkItem = new JMenuItem();
    	tagsCancelItem = new JMenuItem();

	    //======== this ========
	    {
	    	Container contentPane = getContentPane();
	        // Three rows: saved-query buttons on top, the split panes in the middle taking all
	        // extra height, and the button bar at the bottom.
	        contentPane.setLayout(new GridBagLayout());
	        ((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {380, 0};
	        ((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {42, 554, 31, 0};
	        ((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
	        ((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {0.0, 1.0, 0.0, 1.0E-4};

	        //======== buttonPanel ========
	        {
	            // Restore and save buttons side by side; only the second column takes extra width.
	            buttonPanel.setLayout(new GridBagLayout());
	            ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {105, 166, 0};
	            ((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {39, 0};
	            ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
	            ((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

	            //---- restoreButton ----
	            restoreButton.setText(bundle.getString("restore.query"));
	            // Restore, save and tags buttons show a down-arrow icon after their text, as each
	            // opens a popup.
	            restoreButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
	            restoreButton.setHorizontalTextPosition(SwingConstants.LEADING);
	            restoreButton.setToolTipText(bundle.getString("select.dialog.settings.to.load"));
	            restoreButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
	            buttonPanel.add(restoreButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, 5), 0, 0));

	            //---- saveButton ----
	            saveButton.setText(bundle.getString("save.query"));
	            saveButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
	            saveButton.setHorizontalTextPosition(SwingConstants.LEADING);
	            saveButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
	            saveButton.setToolTipText(bundle.getString("save.settings.for.controls.in.this.window"));
	            buttonPanel.add(saveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 8, 0, 0), 0, 0));
	        }
	        contentPane.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	            new Insets(10, 14, 5, 14), 0, 0));


	        //======== topSplitPane ========
	        {
	            topSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
	            // The deployments pane receives 30 percent of any extra height when the window
	            // grows.
	            topSplitPane.setResizeWeight(0.3);

	            //======== deploymentsOuterPanel ========
	            {
	            	// Minimum and preferred heights of 150 and 170 keep the deployments area
	            	// visible when the split moves.
	            	deploymentsOuterPanel.setMinimumSize(new Dimension(521, 150));
	            	deploymentsOuterPanel.setPreferredSize(new Dimension(521, 170));
	            	deploymentsOuterPanel.setLayout(new GridBagLayout());
	                ((GridBagLayout)deploymentsOuterPanel.getLayout()).columnWidths = new int[] {107, 0};
	                ((GridBagLayout)deploymentsOuterPanel.getLayout()).rowHeights = new int[] {32, 0};
	                ((GridBagLayout)deploymentsOuterPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
	                ((GridBagLayout)deploymentsOuterPanel.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};

	                //======== deploymentsPanel ========
	                {
	                	deploymentsPanel.setBorder(LineBorder.createBlackLineBorder());
	                	deploymentsPanel.setMinimumSize(new Dimension(493, 150));
	                	deploymentsPanel.setPreferredSize(new Dimension(493, 170));
	                	deploymentsPanel.setLayout(new GridBagLayout());
	                    ((GridBagLayout)deploymentsPanel.getLayout()).columnWidths = new int[] {45, 72, 0, 0};
	                    ((GridBagLayout)deploymentsPanel.getLayout()).rowHeights = new int[] {31, 21, 117, 0};
	                    ((GridBagLayout)deploymentsPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};
	                    ((GridBagLayout)deploymentsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};

	                    //---- deploymentsLabel ----
	                    deploymentsLabel.setText(bundle.getString("deployments"));
	                    deploymentsLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
	                    deploymentsLabel.setToolTipText(bundle.getString("deployment.table.title.tooltip"));
	                    deploymentsPanel.add(deploymentsLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
	                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                        new Insets(6, 6, 5, 0), 0, 0));

	                    //---- allDeploymentsButton ----
	                    allDeploymentsButton.setText(bundle.getString("all"));
	                    allDeploymentsButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
	                    allDeploymentsButton.setHorizontalAlignment(SwingConstants.LEFT);
	                    allDeploymentsButton.setMargin(new Insets(2, 2, 2, 2));
	                    allDeploymentsButton.setHorizontalTextPosition(SwingConstants.RIGHT);
	                    allDeploymentsButton.setFocusPainted(false);
	                    allDeploymentsButton.setOpaque(false);
	                    allDeploymentsButton.setToolTipText(bundle.getString("select.all.deployments"));
	                    allDeploymentsButton.setSelectedIcon(null);
	                    deploymentsPanel.add(allDeploymentsButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.WEST, GridBagConstraints.NONE,
	                        new Insets(0, 8, 5, 5), 0, 0));

	                    //---- noDeploymentsButton ----
	                    noDeploymentsButton.setText(bundle.getString("none"));
	                    noDeploymentsButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
	                    noDeploymentsButton.setMargin(new Insets(2, 2, 2, 2));
	                    noDeploymentsButton.setHorizontalAlignment(SwingConstants.LEFT);
	                    noDeploymentsButton.setFocusPainted(false);
	                    noDeploymentsButton.setHorizontalTextPosition(SwingConstants.RIGHT);
	                    noDeploymentsButton.setToolTipText(bundle.getString("deselect.all.deployments"));
	                    noDeploymentsButton.setSelectedIcon(null);
	                    deploymentsPanel.add(noDeploymentsButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.WEST, GridBagConstraints.NONE,
	                        new Insets(0, 5, 5, 5), 0, 0));

	                    //---- deploymentsStatusLabel ----
	                    deploymentsStatusLabel.setText("text");
	                    deploymentsPanel.add(deploymentsStatusLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
	                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                        new Insets(0, 0, 5, 0), 0, 0));

	                    //======== deploymentsScroll =======
	                    {
	                    	// The vertical scroll bar is always shown, so the column widths do not
	                    	// shift when rows are added.
	                    	deploymentsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	                    	deploymentsScroll.setMinimumSize(new Dimension(23, 80));
	                    	deploymentsScroll.setPreferredSize(new Dimension(29, 90));
	                    }
	                    deploymentsPanel.add(deploymentsScroll, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
	                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                        new Insets(0, 0, 0, 0), 0, 0));
	                }
	                deploymentsOuterPanel.add(deploymentsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                    new Insets(5, 14, 5, 14), 0, 0));
	            }
	            // Deployments go on top of the outer split; everything else goes below it.
	            topSplitPane.setTopComponent(deploymentsOuterPanel);

	            //======== rightPanel ========
	            {
	            	rightPanel.setMinimumSize(new Dimension(469, 385));
	            	rightPanel.setLayout(new GridBagLayout());
	            	((GridBagLayout)rightPanel.getLayout()).columnWidths = new int[] {0, 0};
	            	((GridBagLayout)rightPanel.getLayout()).rowHeights = new int[] {395, 0};
	            	((GridBagLayout)rightPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
	            	((GridBagLayout)rightPanel.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};

	                //======== mainSplitPane ========
	                {
	                	// Starts with a 300-pixel divider and shares extra width equally between
	                	// its two sides, redrawing continuously while dragged.
	                	mainSplitPane.setDividerLocation(300);
	                	mainSplitPane.setResizeWeight(0.5);
	                	mainSplitPane.setForeground(Color.black);
	                	mainSplitPane.setContinuousLayout(true);
	                	mainSplitPane.setBorder(LineBorder.createBlackLineBorder());
	                	mainSplitPane.setPreferredSize(new Dimension(809, 452));

	                    //======== topLeftPanel ========
	                    {
	                    	topLeftPanel.setBorder(null);
	                    	topLeftPanel.setMinimumSize(new Dimension(284, 215));
	                    	topLeftPanel.setLayout(new GridBagLayout());
	                        ((GridBagLayout)topLeftPanel.getLayout()).columnWidths = new int[] {0, 0};
	                        ((GridBagLayout)topLeftPanel.getLayout()).rowHeights = new int[] {189, 223, 0};
	                        ((GridBagLayout)topLeftPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
	                        ((GridBagLayout)topLeftPanel.getLayout()).rowWeights = new double[] {1.0, 0.0, 1.0E-4};

	                        //======== nodesPanel ========
	                        {
	                        	nodesPanel.setBorder(null);
	                        	nodesPanel.setMinimumSize(new Dimension(240, 115));
	                        	nodesPanel.setPreferredSize(new Dimension(240, 125));
	                        	nodesPanel.setLayout(new GridBagLayout());
	                            ((GridBagLayout)nodesPanel.getLayout()).columnWidths = new int[] {45, 68, 42, 0};
	                            ((GridBagLayout)nodesPanel.getLayout()).rowHeights = new int[] {27, 24, 89, 0};
	                            ((GridBagLayout)nodesPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};
	                            ((GridBagLayout)nodesPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};

	                            //---- nodesLabel ----
	                            nodesLabel.setText(bundle.getString("nodes"));
	                            nodesLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
	                            nodesLabel.setToolTipText(bundle.getString("any.device.with.sensors.is.called.a.node"));
	                            nodesPanel.add(nodesLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
	                                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
	                                new Insets(6, 6, 5, 0), 0, 0));

	                            //---- allDevicesButton ----
	                            allDevicesButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-checked.png")));
	                            allDevicesButton.setSelectedIcon(null);
	                            allDevicesButton.setToolTipText(bundle.getString("select.all.devices"));
	                            allDevicesButton.setText(bundle.getString("all"));
	                            allDevicesButton.setHorizontalAlignment(SwingConstants.LEFT);
	                            allDevicesButton.setFocusPainted(false);
	                            allDevicesButton.setHorizontalTextPosition(SwingConstants.RIGHT);
	                            allDevicesButton.setMargin(new Insets(2, 2, 2, 2));
	                            allDevicesButton.setOpaque(false);
	                            nodesPanel.add(allDevicesButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                new Insets(0, 8, 5, 5), 0, 0));

	                            //---- noDevicesButton ----
	                            noDevicesButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/small-check-box-unchecked.png")));
	                            noDevicesButton.setToolTipText(bundle.getString("deselect.all.devices"));
	                            noDevicesButton.setText(bundle.getString("none"));
	                            noDevicesButton.setHorizontalAlignment(SwingConstants.LEFT);
	                            noDevicesButton.setHorizontalTextPosition(SwingConstants.RIGHT);
	                            noDevicesButton.setFocusPainted(false);
	                            noDevicesButton.setMargin(new Insets(2, 2, 2, 2));
	                            noDevicesButton.setSelectedIcon(null);
	                            nodesPanel.add(noDevicesButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                new Insets(0, 5, 5, 5), 0, 0));

	                            //======== devicesScroll =======
	                            {
	                            	// As with the deployments table, the scroll bar is always
	                            	// shown.
	                            	devicesScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	                            }
	                            nodesPanel.add(devicesScroll, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
	                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                new Insets(0, 0, 0, 0), 0, 0));
	                        }
	                        topLeftPanel.add(nodesPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                            new Insets(0, 0, 5, 0), 0, 0));

	                        //======== timeRangePanel =======
	                        {
	                        	timeRangePanel.setBorder(null);
	                        	timeRangePanel.setLayout(new GridBagLayout());
	                            ((GridBagLayout)timeRangePanel.getLayout()).columnWidths = new int[] {0, 0};
	                            ((GridBagLayout)timeRangePanel.getLayout()).rowHeights = new int[] {24, 207, 0};
	                            ((GridBagLayout)timeRangePanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
	                            ((GridBagLayout)timeRangePanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

	                            //---- timeRangeLabel ----
	                            timeRangeLabel.setText(bundle.getString("time.range"));
	                            timeRangeLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
	                            timeRangeLabel.setToolTipText(bundle.getString("time.range.title"));
	                            timeRangePanel.add(timeRangeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
	                                new Insets(0, 6, 5, 0), 0, 0));

	                            //======== timeRangeInner ========
	                            {
	                            	timeRangeInner.setBorder(null);
	                            	timeRangeInner.setMinimumSize(new Dimension(270, 151));
	                            	timeRangeInner.setPreferredSize(new Dimension(280, 153));
	                            	timeRangeInner.setLayout(new GridBagLayout());
	                                ((GridBagLayout)timeRangeInner.getLayout()).columnWidths = new int[] {18, 57, 205, 0};
	                                ((GridBagLayout)timeRangeInner.getLayout()).rowHeights = new int[] {23, 24, 21, 13, 21, 20, 15, 16, 0};
	                                ((GridBagLayout)timeRangeInner.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};
	                                ((GridBagLayout)timeRangeInner.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

	                                //---- customRadio ----
	                                customRadio.setText(bundle.getString("custom"));
	                                // Custom is the starting time mode, which is why the preset
	                                // combo and its labels start out disabled.
	                                customRadio.setSelected(true);
	                                customRadio.setToolTipText(bundle.getString("set.start.time.and.end.time.manually"));
	                                customRadio.setMaximumSize(new Dimension(81, 22));
	                                customRadio.setMinimumSize(new Dimension(81, 22));
	                                customRadio.setPreferredSize(new Dimension(81, 22));
	                                timeRangeInner.add(customRadio, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
	                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                    new Insets(0, 0, 5, 5), 0, 0));

	                                //---- customStatusLabel ----
	                                customStatusLabel.setText("text");
	                                timeRangeInner.add(customStatusLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                    new Insets(0, 0, 5, 0), 0, 0));

	                                //---- startTimeLabel ----
	                                startTimeLabel.setText(bundle.getString("start.time"));
	                                startTimeLabel.setToolTipText(bundle.getString("start.time.tooltip"));
	                                timeRangeInner.add(startTimeLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                                    new Insets(0, 0, 5, 5), 0, 0));

	                                //---- startSpinner ----
	                                startSpinner.setModel(new SpinnerDateModel(new Date(1237150800000L), null, null, Calendar.DATE));
	                                // The model has no bounds and steps by day; setup replaces its
	                                // starting date with the data start.
	                                startSpinner.setMinimumSize(new Dimension(190, 23));
	                                startSpinner.setPreferredSize(new Dimension(190, 23));
	                                startSpinner.setToolTipText(bundle.getString("select.individual.fields.then.use.arrows.to.increment.or.decrement"));
	                                timeRangeInner.add(startSpinner, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                    new Insets(0, 0, 5, 0), 0, 0));

	                                //---- endTimeLabel ----
	                                endTimeLabel.setText(bundle.getString("end.time"));
	                                endTimeLabel.setToolTipText(bundle.getString("end.time.tool.tip"));
	                                timeRangeInner.add(endTimeLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                                    new Insets(0, 0, 5, 5), 0, 0));

	                                //---- endSpinner ----
	                                endSpinner.setModel(new SpinnerDateModel(new Date(1246024800000L), null, null, Calendar.DATE));
	                                endSpinner.setMinimumSize(new Dimension(190, 23));
	                                endSpinner.setPreferredSize(new Dimension(190, 23));
	                                endSpinner.setToolTipText(bundle.getString("select.individual.fields.then.use.arrows.to.increment.or.decrement"));
	                                timeRangeInner.add(endSpinner, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                    new Insets(0, 0, 5, 0), 0, 0));

	                                //---- presetRadio ----
	                                presetRadio.setText(bundle.getString("preset"));
	                                presetRadio.setToolTipText(bundle.getString("select.a.preset.time.range.from.the.list"));
	                                presetRadio.setMaximumSize(new Dimension(70, 22));
	                                presetRadio.setMinimumSize(new Dimension(70, 22));
	                                presetRadio.setPreferredSize(new Dimension(70, 22));
	                                timeRangeInner.add(presetRadio, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
	                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                    new Insets(0, 0, 5, 5), 0, 0));

	                                //---- presetStatusLabel ----
	                                presetStatusLabel.setText("text");
	                                timeRangeInner.add(presetStatusLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                    new Insets(0, 0, 5, 0), 0, 0));

	                                //---- presetCombo ----
	                                presetCombo.setEnabled(false);
	                                // Disabled with the other preset controls until the preset
	                                // radio is chosen.
	                                presetCombo.setPreferredSize(new Dimension(180, 22));
	                                presetCombo.setMinimumSize(new Dimension(180, 22));
	                                presetCombo.setToolTipText(bundle.getString("preset.combobox.tootip"));
	                                timeRangeInner.add(presetCombo, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
	                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                    new Insets(0, 0, 5, 0), 0, 0));

	                                //---- presetStartLabel ----
	                                presetStartLabel.setText(bundle.getString("start.time"));
	                                presetStartLabel.setEnabled(false);
	                                presetStartLabel.setToolTipText(bundle.getString("start.time.tooltip"));
	                                timeRangeInner.add(presetStartLabel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                    new Insets(0, 0, 5, 5), 0, 0));

	                                //---- presetStartValue ----
	                                presetStartValue.setText(" ");
	                                presetStartValue.setMaximumSize(new Dimension(180, 23));
	                                presetStartValue.setMinimumSize(new Dimension(170, 16));
	                                presetStartValue.setPreferredSize(new Dimension(170, 16));
	                                presetStartValue.setEnabled(false);
	                                presetStartValue.setToolTipText(bundle.getString("preset.start.time.value.tooltip"));
	                                timeRangeInner.add(presetStartValue, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                                    new Insets(0, 0, 5, 0), 0, 0));

	                                //---- presetEndLabel ----
	                                presetEndLabel.setText(bundle.getString("end.time"));
	                                presetEndLabel.setEnabled(false);
	                                presetEndLabel.setToolTipText(bundle.getString("end.time.tool.tip"));
	                                timeRangeInner.add(presetEndLabel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                    new Insets(0, 0, 0, 5), 0, 0));

	                                //---- presetEndValue ----
	                                presetEndValue.setText(" ");
	                                presetEndValue.setMaximumSize(new Dimension(180, 23));
	                                presetEndValue.setMinimumSize(new Dimension(170, 16));
	                                presetEndValue.setPreferredSize(new Dimension(170, 16));
	                                presetEndValue.setEnabled(false);
	                                presetEndValue.setToolTipText(bundle.getString("preset.end.time.value.tootip"));
	                                timeRangeInner.add(presetEndValue, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
	                                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                                    new Insets(0, 0, 0, 0), 0, 0));
	                            }
	                            timeRangePanel.add(timeRangeInner, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                new Insets(7, 7, 7, 7), 0, 0));
	                        }
	                        topLeftPanel.add(timeRangePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                            new Insets(0, 0, 0, 0), 0, 0));
	                    }
	                    // Devices and the time range form the left side of the main split.
	                    mainSplitPane.setLeftComponent(topLeftPanel);

	                    //======== bottomSplitPane ========
	                    {
	                    	bottomSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
	                    	bottomSplitPane.setDividerLocation(218);
	                    	bottomSplitPane.setBorder(null);
	                    	bottomSplitPane.setResizeWeight(0.5);
	                    	bottomSplitPane.setContinuousLayout(true);
	                    	// Sensors and the series table share extra height equally, with the
	                    	// divider starting at 218 pixels.
	                    	bottomSplitPane.setPreferredSize(new Dimension(508, 500));
	                    	bottomSplitPane.setMinimumSize(new Dimension(104, 200));

	                        //======== sensorsPanel ========
	                        {
	                        	sensorsPanel.setBorder(null);
	                        	sensorsPanel.setPreferredSize(new Dimension(467, 125));
	                        	sensorsPanel.setMinimumSize(new Dimension(104, 125));
	                        	sensorsPanel.setLayout(new GridBagLayout());
	                            ((GridBagLayout)sensorsPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
	                            ((GridBagLayout)sensorsPanel.getLayout()).rowHeights = new int[] {29, 0, 108, 0};
	                            ((GridBagLayout)sensorsPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
	                            ((GridBagLayout)sensorsPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};

	                            //---- sensorsLabel ----
	                            sensorsLabel.setText(bundle.getString("node.sensor"));
	                            sensorsLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
	                            sensorsLabel.setToolTipText(bundle.getString("sensors.attached.to.wireless.nodes"));
	                            sensorsPanel.add(sensorsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
	                                new Insets(6, 6, 5, 5), 0, 0));

	                            //---- tagsButton ----
	                            tagsButton.setText(bundle.getString("match.any.tag"));
	                            tagsButton.setIcon(new ImageIcon(getClass().getResource("/Milebex/Images/newschenkcons/Down Arrow South.png")));
	                            tagsButton.setHorizontalTextPosition(SwingConstants.LEADING);
	                            tagsButton.setToolTipText(bundle.getString("select.tags.to.filter.sensors.list"));
	                            tagsButton.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
	                            sensorsPanel.add(tagsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
	                                new Insets(6, 0, 5, 6), 0, 0));

	                            //---- addAllButton ----
	                            addAllButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/DownArrow-17.png")));
	                            addAllButton.setToolTipText(bundle.getString("add.all.sensors.to.lower.table"));
	                            addAllButton.setOpaque(false);
	                            addAllButton.setFocusPainted(false);
	                            addAllButton.setText(bundle.getString("add.all.sensors"));
	                            addAllButton.setHorizontalAlignment(SwingConstants.LEFT);
	                            addAllButton.setMargin(new Insets(4, 2, 4, 2));
	                            sensorsPanel.add(addAllButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                new Insets(0, 8, 5, 5), 0, 0));

	                            //---- useTagsCheckbox ----
	                            useTagsCheckbox.setText(bundle.getString("use.tags.to.filter.sensors"));
	                            useTagsCheckbox.setToolTipText(bundle.getString("use.groups.tool.tip"));
	                            sensorsPanel.add(useTagsCheckbox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.EAST, GridBagConstraints.NONE,
	                                new Insets(0, 0, 5, 8), 0, 0));

	                            //======== sensorsScroll =======
	                            {
	                            	sensorsScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	                            }
	                            sensorsPanel.add(sensorsScroll, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
	                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                new Insets(0, 0, 0, 0), 0, 0));
	                        }
	                        bottomSplitPane.setTopComponent(sensorsPanel);

	                        //======== seriesPanel ========
	                        {
	                        	seriesPanel.setBorder(null);
	                        	seriesPanel.setMinimumSize(new Dimension(104, 125));
	                        	seriesPanel.setPreferredSize(new Dimension(467, 125));
	                        	seriesPanel.setLayout(new GridBagLayout());
	                            ((GridBagLayout)seriesPanel.getLayout()).columnWidths = new int[] {282, 117, 100, 0};
	                            ((GridBagLayout)seriesPanel.getLayout()).rowHeights = new int[] {27, 0, 91, 0};
	                            ((GridBagLayout)seriesPanel.getLayout()).columnWeights = new double[] {1.0, 1.0, 1.0, 1.0E-4};
	                            ((GridBagLayout)seriesPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0, 1.0E-4};

	                            //---- seriesLabel ----
	                            seriesLabel.setText(bundle.getString("sensors.to.be.exported.or.plotted"));
	                            seriesLabel.setFont(new Font("Lucida Grande", Font.BOLD, 12));
	                            seriesLabel.setToolTipText(bundle.getString("sensors.to.plot.export.table.tooltip"));
	                            seriesPanel.add(seriesLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
	                                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
	                                new Insets(0, 6, 5, 0), 0, 0));

	                            //---- removeAllButton ----
	                            removeAllButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/UpArrow-17.png")));
	                            removeAllButton.setToolTipText(bundle.getString("remove.all.sensors.from.this.table"));
	                            removeAllButton.setOpaque(false);
	                            removeAllButton.setFocusPainted(false);
	                            removeAllButton.setHorizontalAlignment(SwingConstants.LEFT);
	                            removeAllButton.setText(bundle.getString("remove.all.sensors"));
	                            removeAllButton.setMargin(new Insets(4, 2, 4, 2));
	                            seriesPanel.add(removeAllButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                                new Insets(0, 8, 5, 5), 0, 0));

	                            //---- totalSamplesLabel ----
	                            totalSamplesLabel.setText(bundle.getString("total.samples.for.selected.sensors"));
	                            totalSamplesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	                            seriesPanel.add(totalSamplesLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                new Insets(0, 0, 5, 5), 0, 0));

	                            //---- totalSamplesValue ----
	                            totalSamplesValue.setText("0");
	                            totalSamplesValue.setHorizontalAlignment(SwingConstants.LEFT);
	                            totalSamplesValue.setToolTipText(bundle.getString("total.of.samples.for.all.sensors.in.the.list.below"));
	                            seriesPanel.add(totalSamplesValue, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
	                                GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
	                                new Insets(0, 0, 5, 0), 0, 0));

	                            //======== seriesScroll =======
	                            {
	                            	seriesScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	                            }
	                            seriesPanel.add(seriesScroll, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
	                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                                new Insets(0, 0, 0, 0), 0, 0));
	                        }
	                        bottomSplitPane.setBottomComponent(seriesPanel);
	                    }
	                    // The sensors-over-series split forms the right side of the main split.
	                    mainSplitPane.setRightComponent(bottomSplitPane);
	                }
	                rightPanel.add(mainSplitPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	                    new Insets(0, 14, 5, 14), 0, 0));
	            }
	            topSplitPane.setBottomComponent(rightPanel);
	        }
	        contentPane.add(topSplitPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	            new Insets(0, 0, 5, 0), 0, 0));

	        //======== buttonBar ========
	        {
	            buttonBar.setLayout(new GridBagLayout());
	            ((GridBagLayout)buttonBar.getLayout()).columnWidths = new int[] {121, 433, 114, 109, 14, 0};
	            ((GridBagLayout)buttonBar.getLayout()).rowHeights = new int[] {9, 0};
	            ((GridBagLayout)buttonBar.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 0.0, 1.0E-4};
	            ((GridBagLayout)buttonBar.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

	            //---- helpButton ----
	            helpButton.setText(bundle.getString("help"));
	            helpButton.setMaximumSize(new Dimension(90, 23));
	            helpButton.setMinimumSize(new Dimension(90, 23));
	            helpButton.setPreferredSize(new Dimension(90, 23));
	            buttonBar.add(helpButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, 5), 0, 0));

	            //---- useAsDefaultCheckbox ----
	            useAsDefaultCheckbox.setText(bundle.getString("use.these.settings.as.window.default"));
	            useAsDefaultCheckbox.setToolTipText(bundle.getString("checkBoxUseSettingsAsDefault.toolTipText"));
	            buttonBar.add(useAsDefaultCheckbox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, 5), 0, 0));

	            //---- cancelButton ----
	            cancelButton.setText(bundle.getString("cancel"));
	            cancelButton.setMaximumSize(new Dimension(90, 23));
	            cancelButton.setMinimumSize(new Dimension(90, 23));
	            cancelButton.setPreferredSize(new Dimension(90, 23));
	            buttonBar.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                new Insets(0, 0, 0, 5), 0, 0));

	            //---- exportButton ----
	            exportButton.setText(bundle.getString("export"));
	            exportButton.setMaximumSize(new Dimension(90, 23));
	            exportButton.setMinimumSize(new Dimension(90, 23));
	            exportButton.setPreferredSize(new Dimension(90, 23));
	            exportButton.setToolTipText(bundle.getString("export.selected.sensors.to.text.file"));
	            // Plot and export stay disabled until refreshSeriesTable finds at least one row.
	            exportButton.setEnabled(false);
	            buttonBar.add(exportButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	                new Insets(0, 0, 0, 5), 0, 0));

	            //---- plotButton ----
	            plotButton.setText(bundle.getString("plot"));
	            plotButton.setMaximumSize(new Dimension(90, 23));
	            plotButton.setMinimumSize(new Dimension(90, 23));
	            plotButton.setPreferredSize(new Dimension(90, 23));
	            plotButton.setToolTipText(bundle.getString("plot.selected.sensors"));
	            plotButton.setEnabled(false);
	            buttonBar.add(plotButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.EAST, GridBagConstraints.NONE,
	                new Insets(0, 0, 0, 0), 0, 0));
	        }
	        contentPane.add(buttonBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
	            new Insets(5, 14, 10, 14), 0, 0));

		    // This size is replaced when setup sets the preferred size and packs the dialog.
		    setSize(900, 680);
			setLocationRelativeTo(getOwner());
	    }

		//======== restorePopup ========
		{
			restorePopup.setBorder(new LineBorder(Color.black, 1, true));
		}

		//======== savePopup ========
		{
			savePopup.setBorder(new LineBorder(Color.black, 1, true));

			//---- saveNameField ----
			saveNameField.setBackground(Color.white);
			// saveNameField is the first item of the save popup; onSaveButton keeps index 0 and
			// removes everything after it.
			saveNameField.setText(bundle.getString("new.saved.query"));
			saveNameField.setToolTipText(bundle.getString("enter.name.for.saved.dialog.settings"));
			savePopup.add(saveNameField);

			savePopup.addSeparator();
		}

		//======== tagsPopup ========
		{
			tagsPopup.setBackground(UIManager.getColor("Button.highlight"));
			tagsPopup.setAlignmentX(0.47f);
			tagsPopup.setBorder(new LineBorder(Color.black, 1, true));

			//---- tagSearchField ----
			tagSearchField.setToolTipText(bundle.getString("start.typing.to.search.for.existing.tags"));
			// The same bundle text that onGroupsButton puts back each time the popup opens.
			tagSearchField.setText(bundle.getString("tag.search.text"));
			tagSearchField.setMinimumSize(new Dimension(14, 25));
			tagSearchField.setPreferredSize(new Dimension(131, 25));
			tagSearchField.setMaximumSize(new Dimension(1317, 25));
			tagsPopup.add(tagSearchField);

			//======== tagScroll ========
			{
				tagScroll.setBackground(UIManager.getColor("Button.highlight"));
				tagScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				tagScroll.setPreferredSize(new Dimension(100, 100));

				//======== tagsListPanel ========
				{
					tagsListPanel.setMinimumSize(new Dimension(0, 0));
					// A 0 by 0 preferred size that setup grows by one check box height per tag.
					tagsListPanel.setPreferredSize(new Dimension(0, 0));
					tagsListPanel.setBackground(UIManager.getColor("Button.highlight"));
					// VerticalLayout stacks the tag boxes one per line.
					tagsListPanel.setLayout(new VerticalLayout());
				}
				tagScroll.setViewportView(tagsListPanel);
			}
			tagsPopup.add(tagScroll);

			//---- matchAnyRadio ----
			matchAnyRadio.setText(bundle.getString("match.any.selected.tag"));
			matchAnyRadio.setSelected(true);
			matchAnyRadio.setBackground(UIManager.getColor("Button.highlight"));
			matchAnyRadio.setToolTipText(bundle.getString("a.sensor.tag.may.match.any.selected.tag.to.be.listed"));
			tagsPopup.add(matchAnyRadio);

			//---- matchAllRadio ----
			matchAllRadio.setText(bundle.getString("match.all.selected.tags"));
			matchAllRadio.setBackground(UIManager.getColor("Button.highlight"));
			matchAllRadio.setToolTipText(bundle.getString("a.sensor.tag.must.match.all.selected.tags.to.be.listed"));
			tagsPopup.add(matchAllRadio);
			tagsPopup.addSeparator();

			//---- tagsOkItem ----
			tagsOkItem.setText(bundle.getString("ok"));
			tagsOkItem.setBackground(UIManager.getColor("Button.highlight"));
			tagsOkItem.setToolTipText(bundle.getString("update.tags.settings"));
			tagsOkItem.setHorizontalAlignment(SwingConstants.LEFT);
			tagsPopup.add(tagsOkItem);

			//---- tagsCancelItem ----
			tagsCancelItem.setText(bundle.getString("cancel"));
			tagsCancelItem.setBackground(UIManager.getColor("Button.highlight"));
			tagsCancelItem.setToolTipText(bundle.getString("do.not.change.tags.settings"));
			tagsCancelItem.setHorizontalAlignment(SwingConstants.LEFT);
			tagsPopup.add(tagsCancelItem);
		}

		// Each group makes its pair of radios mutually exclusive: time mode in one, tag matching
		// in the other.
		ButtonGroup timeRangeModeGroup = new ButtonGroup();
		timeRangeModeGroup.add(customRadio);
		timeRangeModeGroup.add(presetRadio);

		ButtonGroup tagsHandlingGroup = new ButtonGroup();
		tagsHandlingGroup.add(matchAnyRadio);
		tagsHandlingGroup.add(matchAllRadio);

    }
    private JPanel buttonPanel;
    JButton restoreButton;
    JButton saveButton;
    private JSplitPane topSplitPane;
    private JPanel deploymentsOuterPanel;
    private JPanel deploymentsPanel;
    private JLabel deploymentsLabel;
    private JButton allDeploymentsButton;
    private JButton noDeploymentsButton;
    private JLabel deploymentsStatusLabel;
    private JScrollPane deploymentsScroll;
    private JPanel rightPanel;
    private JSplitPane mainSplitPane;
    private JPanel topLeftPanel;
    private JPanel nodesPanel;
    private JLabel nodesLabel;
    private JButton allDevicesButton;
    private JButton noDevicesButton;
    private JScrollPane devicesScroll;
    private JPanel timeRangePanel;
    private JLabel timeRangeLabel;
    private JPanel timeRangeInner;
    private JRadioButton customRadio;
    private JLabel customStatusLabel;
    private JLabel startTimeLabel;
    JSpinner startSpinner;
    private JLabel endTimeLabel;
    JSpinner endSpinner;
    private JRadioButton presetRadio;
    private JLabel presetStatusLabel;
    private JComboBox presetCombo;
    private JLabel presetStartLabel;
    private JLabel presetStartValue;
    private JLabel presetEndLabel;
    private JLabel presetEndValue;
    private JSplitPane bottomSplitPane;
    private JPanel sensorsPanel;
    private JLabel sensorsLabel;
    JButton tagsButton;
    private JButton addAllButton;
    private JCheckBox useTagsCheckbox;
    private JScrollPane sensorsScroll;
    private JPanel seriesPanel;
    private JLabel seriesLabel;
    private JButton removeAllButton;
    private JLabel totalSamplesLabel;
    private JLabel totalSamplesValue;
    private JScrollPane seriesScroll;
    private JPanel buttonBar;
    private JButton helpButton;
    private JCheckBox useAsDefaultCheckbox;
    private JButton cancelButton;
    private JButton exportButton;
    private JButton plotButton;
    JPopupMenu restorePopup;
    private JPopupMenu savePopup;
    JTextField saveNameField;
    private JPopupMenu tagsPopup;
    JTextField tagSearchField;
    private JScrollPane tagScroll;
    JPanel tagsListPanel;
    private JRadioButton matchAnyRadio;
    private JRadioButton matchAllRadio;
    private JMenuItem tagsOkItem;
    private JMenuItem tagsCancelItem;

    /**
     * Returns the sensor objects of selected entries, skipping any whose note is exactly "0", the
     * text shown in the sample count column. Notes still in progress or empty are kept. Example:
     * three selected entries with notes 120, 0 and the updating text give two sensors.
     */
    public List getSelectedDeploymentDeviceSensors() {
		List selectedDeploymentDeviceSensors = new ArrayList();
		QuerySensorEntry[] entries;
        int entryCount = (entries = sensorEntries).length;

        for(int index = 0; index < entryCount; ++index) {
            QuerySensorEntry sensorEntry = entries[index];
            if(sensorEntry.selected && !sensorEntry.getNote().equals("0")) {
                selectedDeploymentDeviceSensors.add(sensorEntry.sensor);
            }
        }

        return selectedDeploymentDeviceSensors;
	}

    public TemporalFilter getTemporalFilter() {
		TemporalFilter temporalFilter = new TemporalFilter();
		// The filter covers the current startTime and endTime; the Date objects are passed on as
		// they are.
		temporalFilter.setOperator("During");

		TimePeriod timePeriod = new TimePeriod();
		timePeriod.setStart(startTime);
		timePeriod.setEnd(endTime);

		temporalFilter.setTime(timePeriod);

		return temporalFilter;
    }

    public boolean getExportClicked() {
        return exportClicked;
    }

    public boolean getPlotClicked() {
        return plotClicked;
    }

    /**
     * Synchronized for readers on other threads; setup assigns the field directly.
     */
    public synchronized boolean isInitialized() {
        return initialized;
    }

	// Accessor for the databaseAccessOk field
	public synchronized boolean isDatabaseAccessOK() {
		return databaseAccessOk;
    }

	/**
	 * Apply a query configuration supplied by the caller to the controls of this dialog
     */
	public boolean setQueryBuilderConfiguration(String name, String[] selectedDeviceSelectors, DeploymentDeviceSensors[] sensors ,String[] selectedTags, Date startTime, Date endTime, TagsHandling tagsHandling, boolean useTags) {
		// Applies an external configuration in a fixed order: name and title, devices, tags,
		// sensors, then the custom time range and tag settings. Each list is checked against the
		// known keys, and each mismatch or clamped time adds a paragraph to one HTML warning shown
		// at the end. Devices are matched only among rows the devices table already lists. It
		// always returns false.
		StringBuffer requestBuffer = new StringBuffer("<html>");
		boolean warnings = false;

		if ((name == null) || name.equals("")) {
			// A null or empty name becomes the untitled text.
			name = qbDialogBundle.getString("untitled");
		}

		if (OSwingUtilities.hasIllegalChars(name)) {
			name = OSwingUtilities.removeIllegalChars(name);
		}
		// Illegal characters are removed first, then leading and trailing dots and spaces.
		queryName = QueryBuilder.sanitizeName(name);

		setTitle(qbDialogBundle.getString("query.builder") + " - " + queryName);

		selectDevices(selectedDeviceSelectors);

		// findMissingItems returns the requested device keys absent from deviceKeys; a single one
		// adds the warning.
		List missingItems = findMissingItems(selectedDeviceSelectors, deviceKeys);
		if (missingItems.size() > 0) {
			warnings = true;
			requestBuffer.append(qbDialogBundle.getString("some.selected.devices.in.the.restored.settings.do.not.exist"));
			requestBuffer.append("<p>");
		}

        // The caller's array is stored as it is.
        this.selectedTags = selectedTags;

		missingItems = findMissingItems(this.selectedTags, tagNames);
		if (missingItems.size() > 0) {
			warnings = true;
			requestBuffer.append(qbDialogBundle.getString("some.selected.tags.in.the.restored.settings.do.not.exist"));
			requestBuffer.append("<p>");
		}
        selectSensors(sensors);

		// Each requested sensor object is turned into key text by sensorKey before the comparison.
		missingItems = findMissingSensors(sensors, sensorKeys);
		if (missingItems.size() > 0) {
			warnings = true;
			requestBuffer.append(qbDialogBundle.getString("some.selected.sensors.in.the.restored.settings.do.not.exist"));
			requestBuffer.append("<p>");
		}

		// Custom mode is forced, so the enable and visibility updates below leave the preset
		// controls disabled.
		customRadio.setSelected(true);

	  	//Update enabled components
		startSpinner.setEnabled(customRadio.isSelected());
		endSpinner.setEnabled(customRadio.isSelected());

		startTimeLabel.setEnabled(customRadio.isSelected());
		endTimeLabel.setEnabled(customRadio.isSelected());

	    presetCombo.setEnabled(presetRadio.isSelected());

	    presetStartLabel.setEnabled(presetRadio.isSelected());
	    presetStartValue.setEnabled(presetRadio.isSelected());
	    presetEndLabel.setEnabled(presetRadio.isSelected());
	    presetEndValue.setEnabled(presetRadio.isSelected());

		//Update visibility of the time zone labels
		if(useDefaultZone)
		{
			customStatusLabel.setVisible(customRadio.isSelected());
			customStatusLabel.setEnabled(customRadio.isSelected());
			presetStatusLabel.setVisible(presetRadio.isSelected());
			presetStatusLabel.setEnabled(presetRadio.isSelected());
		}
		else
		{
			customStatusLabel.setVisible(false);
			customStatusLabel.setEnabled(false);
			presetStatusLabel.setVisible(false);
			presetStatusLabel.setEnabled(false);
		}

		// Set the start time
		Date saveStart;
		// A null start means the data start. A start before the data start is clamped with a
		// warning: with dataStart 1000, a requested 500 becomes 1000.
		if (startTime != null) {
			saveStart = startTime;
			// Check to see if the start time is before the start of the data
			if (saveStart.before(dataStart)) {
				saveStart = dataStart;
				warnings = true;
				requestBuffer.append(qbDialogBundle.getString("the.start.time.of.the.restored.settings.was.outside.the.range.of.the.database"));
				requestBuffer.append("<p>");
			}
		}
		else {
			saveStart = dataStart;
		}

		// Removing the listener before setValue and adding it back after keeps the change from
		// reaching it; startTime is assigned directly instead.
		if (startTimeListener != null) {
			startSpinner.removeChangeListener(startTimeListener);
		}
		SpinnerDateModel startModel = (SpinnerDateModel)startSpinner.getModel();

		startModel.setValue(saveStart);
		this.startTime = saveStart;
		startSpinner.addChangeListener(startTimeListener);

		// Set the end time
		Date saveEnd;
		// A null end means the data end. An end after the data end, or before the chosen start,
		// becomes dataEnd with a warning: with start 2000 and dataEnd 9000, an end of 1500 becomes
		// 9000.
		if (endTime != null) {
			saveEnd = endTime;
			if (saveEnd.after(dataEnd)) { // If the end is after the end of the data, set it back to max
				saveEnd = dataEnd;
				warnings = true;
				requestBuffer.append(qbDialogBundle.getString("the.end.time.of.the.restored.settings.was.outside.the.range.of.the.database"));
				requestBuffer.append("<p>");
			}
			else if (saveEnd.before(saveStart)) {
				saveEnd = dataEnd;
				warnings = true;
				requestBuffer.append(qbDialogBundle.getString("the.end.time.of.the.restored.settings.was.earlier.than.the.start.time"));
				requestBuffer.append("<p>");
			}
		}
		else {
			saveEnd = dataEnd;
		}

		if (endTimeListener != null) {
			endSpinner.removeChangeListener(endTimeListener);
		}
		SpinnerDateModel endModel = (SpinnerDateModel)endSpinner.getModel();
		endModel.setValue(saveEnd);
		this.endTime = saveEnd;
		endSpinner.addChangeListener(endTimeListener);

		//Set tags
		if(tagsHandling != null) {
			// A null tagsHandling turns tag filtering off whatever useTags says.
			this.useTags = useTags;
			tagsButton.setEnabled(this.useTags);
			this.tagsHandling = tagsHandling;
		}
		else {
			this.useTags = false;
			tagsButton.setEnabled(this.useTags);
			this.tagsHandling = TagsHandling.Match_Any_Tag;
		}
		// Override all of the above if there are no tags
		if(noTagsAvailable) {
			// With no tags in the data, filtering is always off.
			this.useTags = false;
			tagsButton.setEnabled(this.useTags);
			this.tagsHandling = TagsHandling.Match_Any_Tag;
		}

		// A freshly applied configuration counts as unmodified.
		modified = false;

		// If we have any warnings, display in a dialog
		if (warnings == true) {
			requestBuffer.append("</html>");
			queryHelper.showWarningDialog(requestBuffer.toString(), this);
		}

		updateGroupsDisplay();

		// Counting runs on another thread; this call only starts it or marks it pending.
		if (updateSampleCount) updateSampleCounts();	//Start thread to calculate the sensor counts

		return false;
	}

	/**
	 * Load the list of tags from the database
	 *
	 */
	private List loadTags() {
		// Returns the taggings ordered by name. On a database error it logs, shows an error dialog
		// and returns null.
		SqlTaggingsFacade sqlTaggingsFacade = new SqlTaggingsFacade();
		try {
			return sqlTaggingsFacade.getTaggingsOrderName();
		} catch (HOBOSQLException e) {
			logger.error("Error in getDatabaseTags - " + e.getMessage());
			e.printStackTrace();
			queryHelper.showErrorDialog(qbDialogBundle.getString("error.getting.tags.from.the.database"), this);
			return null;
		}
	}

	/**
	 * Builds the key arrays and sensor entries in two passes. Only sensors whose product's sensor
	 * type is selected count, and a device counts only with at least one such sensor. The first
	 * pass sizes the arrays exactly and the second fills them, so both passes must keep the same
	 * filter. Example: one device with three selected-type sensors and one other, beside a device
	 * with none, gives one device key and three entries.
	 */
	private void loadDevicesAndSensors() {
		logger.info("Using Deployment object to get device and sensor data");

		// First loop through to determine how many devices and sensors there are going to be
		DevicesTableModel devicesTableModel = (DevicesTableModel)devicesTable.getModel();
		boolean noTagsFound = true;
		int deviceCount = 0;
		int totalDeviceSensorCount = 0;
		for ( Object obj: deployments) {
			Deployments deployment = (Deployments)obj;
			List deploymentDevicesList = deployment.getDeploymentDevices();
			int numDevices = deploymentDevicesList.size();
			if(numDevices > 0) {
				for (Object deploymentDevicesObject : deployment.getDeploymentDevices()) {
					DeploymentDevices deploymentDevices = (DeploymentDevices)deploymentDevicesObject;
					int sensorTypeSensorCountDeviceTemp = 0;
					for (Object devicesObject : deploymentDevices.getDeploymentDeviceSensors()) {
						DeploymentDeviceSensors deploymentDeviceSensors = (DeploymentDeviceSensors)devicesObject;
						boolean isSensorTypeSelected = deploymentDeviceSensors.getSensorId().getProductId().isSensorTypeSelected();
						if (isSensorTypeSelected) {
							totalDeviceSensorCount = totalDeviceSensorCount + 1;
							sensorTypeSensorCountDeviceTemp = sensorTypeSensorCountDeviceTemp + 1;
						}
					}
					if (sensorTypeSensorCountDeviceTemp > 0) deviceCount = deviceCount + 1;
				}
			}
		}

		// deploymentKeys takes every deployment, including those without a usable device.
		deploymentKeys = new String[deployments.size()];
		deviceKeys = new String[deviceCount];
		sensorEntries = new QuerySensorEntry[totalDeviceSensorCount];
		sensorKeys = new String[totalDeviceSensorCount];

		int depCounter = 0;
		int devCounter = 0;
		int senCounter = 0;

		for (Object object : deployments) {
			Deployments deployment = (Deployments)object;

			deploymentKeys[depCounter++] = new DeploymentSelector(this, deployment).toString();

            // With no usable sensor anywhere, the device walk is skipped entirely.
            if(totalDeviceSensorCount>0)
            {
				List deviceList = deployment.getDeploymentDevices();

				for ( Object deviceListObject: deviceList) {
					DeploymentDevices deploymentDevices = (DeploymentDevices)deviceListObject;
					int sensorsSelected = 0;

					for (Object devicesObject : deploymentDevices.getDeploymentDeviceSensors()) {

						DeploymentDeviceSensors deploymentDeviceSensors = (DeploymentDeviceSensors)devicesObject;
						// Only sensors whose type is selected are used
						boolean isSensorTypeSelected = deploymentDeviceSensors.getSensorId().getProductId().isSensorTypeSelected();
						if(isSensorTypeSelected) {
							// senCounter keeps sensorEntries and sensorKeys aligned index by
							// index.
							sensorEntries[senCounter] = new QuerySensorEntry(this, deploymentDeviceSensors);
							SensorSelector sensorSelector = new SensorSelector(this, sensorEntries[senCounter].sensorKey, sensorEntries[senCounter].createdAt);
                            sensorKeys[senCounter] = sensorSelector.toString();

                            //Check to see if any of the sensors has tags
		                    if(sensorEntries[senCounter].groupTags.length>0)
		                    {
			                    // A single tagged sensor is enough to allow tag filtering.
			                    noTagsFound = false;
		                    }
							senCounter++;
							sensorsSelected++;
						}
					}

   	                // Only devices with usable sensors get a key and a table row. The row starts
   	                // unchecked, and refreshDevicesTable clears and rebuilds the table later in
   	                // setup.
   	                if(sensorsSelected > 0) 
   	                {
						String deviceLabel = deploymentDevices.getLabel();
						String deviceSerialNo = deploymentDevices.getDeviceId().getSerialNumber();
						String deploymentNo = Integer.toString(deployment.getId());
						deviceKeys[devCounter++] = new DeviceSelector(this, deploymentDevices).toString();
						devicesTableModel.addRow(new Object[] {
							false,
							deviceLabel,
							deviceSerialNo,
							deploymentNo,
							deploymentDevices});
					}
				}
			}
		}
		// With zero usable sensors both arrays end up with length zero.
		if(totalDeviceSensorCount == 0)
		{
			sensorEntries = new QuerySensorEntry[0];
			sensorKeys = new String[0];
		}
		// Without any tagged sensor the use-tags box is unchecked and disabled and filtering is
		// turned off; noTagsAvailable then overrides later restores and configuration calls.
		if(noTagsFound)
		{
			useTagsCheckbox.setSelected(false);
			useTagsCheckbox.setEnabled(false);
			useTags = false;
			noTagsAvailable = true;
		}
		else
		{
			useTagsCheckbox.setEnabled(true);
			noTagsAvailable = false;
		}
    }

	/**
	 * Enables the spinners or the preset controls according to the selected radio, shows the zone
	 * labels when a default zone is used, then takes startTime and endTime from the spinner values
	 * and starts a count.
	 */
	final void onTimeModeChanged() {
		startSpinner.setEnabled(customRadio.isSelected());
		endSpinner.setEnabled(customRadio.isSelected());

		startTimeLabel.setEnabled(customRadio.isSelected());
		endTimeLabel.setEnabled(customRadio.isSelected());

		presetCombo.setEnabled(presetRadio.isSelected());

		presetStartLabel.setEnabled(presetRadio.isSelected());
		presetStartValue.setEnabled(presetRadio.isSelected());
		presetEndLabel.setEnabled(presetRadio.isSelected());
		presetEndValue.setEnabled(presetRadio.isSelected());

		if(useDefaultZone)
		{
			customStatusLabel.setVisible(customRadio.isSelected());
			customStatusLabel.setEnabled(customRadio.isSelected());
			presetStatusLabel.setVisible(presetRadio.isSelected());
			presetStatusLabel.setEnabled(presetRadio.isSelected());
		}
		else
		{
			customStatusLabel.setVisible(false);
			customStatusLabel.setEnabled(false);
			presetStatusLabel.setVisible(false);
			presetStatusLabel.setEnabled(false);
		}

		startTime = (Date) startSpinner.getModel().getValue();
		endTime = (Date) endSpinner.getModel().getValue();
		if(updateSampleCount) updateSampleCounts();
	}

	// Reset label values when mode changed

	final void onModeChanged() {
		// The same control updates as onTimeModeChanged, but the range then comes from
		// onPresetChanged rather than from the spinners.
		startSpinner.setEnabled(customRadio.isSelected());
		endSpinner.setEnabled(customRadio.isSelected());

		startTimeLabel.setEnabled(customRadio.isSelected());
		endTimeLabel.setEnabled(customRadio.isSelected());

		presetCombo.setEnabled(presetRadio.isSelected());

		presetStartLabel.setEnabled(presetRadio.isSelected());
		presetStartValue.setEnabled(presetRadio.isSelected());
		presetEndLabel.setEnabled(presetRadio.isSelected());
		presetEndValue.setEnabled(presetRadio.isSelected());

		if(useDefaultZone)
		{
			customStatusLabel.setVisible(customRadio.isSelected());
			customStatusLabel.setEnabled(customRadio.isSelected());
			presetStatusLabel.setVisible(presetRadio.isSelected());
			presetStatusLabel.setEnabled(presetRadio.isSelected());
		}
		else
		{
			customStatusLabel.setVisible(false);
			customStatusLabel.setEnabled(false);
			presetStatusLabel.setVisible(false);
			presetStatusLabel.setEnabled(false);
		}

		onPresetChanged();
	}

	/**
	 * The start comes from the selected preset text and the data span through QueryHelper; the end
	 * is always dataEnd. Both are shown in the preset labels, replace startTime and endTime, and
	 * mark the query modified.
	 */
	final void onPresetChanged() {
		logger.info("Preset Time Range combobox changed");
		QueryHelper helper = new QueryHelper();
		String selectedPreset = (String) presetCombo.getSelectedItem();
		Date presetStartTime = helper.getPresetStartTime(selectedPreset, dataStart, dataEnd);

		SimpleDateFormat formatter = new SimpleDateFormat();
		if(useDefaultZone) formatter.setTimeZone(TimeZone.getTimeZone(defaultZoneId));
		formatter.applyLocalizedPattern(datePattern);
		String formattedPresetStartTime = formatter.format(presetStartTime);
		String formattedPresetEndTime = formatter.format(dataEnd);

		presetStartValue.setText(formattedPresetStartTime);
		presetEndValue.setText(formattedPresetEndTime);

		startTime = presetStartTime;
		endTime = dataEnd;
		markModified();

		if(updateSampleCount) updateSampleCounts();
	}

	/**
	 * With no series rows, asks whether to leave: answer 0 closes with plotClicked false, any
	 * other answer keeps the dialog open. Otherwise plotClicked is set, the last state is saved
	 * when the use-as-default box is checked, preferences are stored, and the dialog closes even
	 * when that saving failed.
	 */
	final void onPlot() {
		logger.info("Plot button was pressed");

		if (seriesTable.getRowCount() == 0) {
			StringBuffer requestBuffer = new StringBuffer(qbDialogBundle.getString("no.sensors.were.selected.to.plot.r.n"));
			requestBuffer.append(qbDialogBundle.getString("are.you.sure.you.want.to.exit"));

			int response = queryHelper.showConfirmationDialog(requestBuffer.toString(), this);
			if(response==0)
			{
				plotClicked = false;
				running = false;
				setClosing(true);
				dispose();
			}
			return;
		}
		plotClicked = true;
		try
		{
		    // saveQuery reports its own failures through its result; the catch here handles
		    // exceptions from storePrefs and anything else thrown.
		    if(useAsDefaultCheckbox.isSelected()) saveQuery(".QB_Last_State", true);
		    storePrefs();	//Store whether or not we want to use this dialog's settings as defaults for open
		} catch(Exception e) {
			logger.error("Error in buttonPlot handler calling saveStateOfDialog() or storePrefs() - " + e.getMessage());
			e.printStackTrace();
			queryHelper.showErrorDialog(qbDialogBundle.getString("error.saving.the.settings.of.this.dialog"), this);
		}
		// running and closing change before dispose, on every path that closes the dialog.
		running = false;
		setClosing(true);
	  	dispose();
	}

	/**
	 * The same flow as onPlot, with exportClicked in place of plotClicked.
	 */
	final void onExport() {
	    logger.info("Export button was pressed");

		if (seriesTable.getRowCount() == 0) {
			StringBuffer requestBuffer = new StringBuffer(qbDialogBundle.getString("no.sensors.were.selected.to.export.r.n"));
			requestBuffer.append(qbDialogBundle.getString("are.you.sure.you.want.to.exit"));
			int response = queryHelper.showConfirmationDialog(requestBuffer.toString(), this);
			if(response==0)
			{
			    exportClicked = false;
		  	    running = false;
				setClosing(true);
		  		dispose();
			}
			return;
		}
		exportClicked = true;

		try
		{
		    if(useAsDefaultCheckbox.isSelected()) saveQuery(".QB_Last_State", true);
		    storePrefs();	//Store whether or not we want to use this dialog's settings as defaults for open
		} catch(Exception e) {
			logger.error("Error in buttonExport handler calling saveStateOfDialog() or storePrefs() - " + e.getMessage());
			e.printStackTrace();
			queryHelper.showErrorDialog(qbDialogBundle.getString("error.saving.the.settings.of.this.dialog"), this);
		}
	    running = false;
		setClosing(true);
	  	dispose();
	}

	/**
	 * Clears both outcome flags, so the caller sees neither a plot nor an export.
	 */
	final void onCancel() {
		plotClicked = false;
		exportClicked = false;
		running = false;
		setClosing(true);
	  	dispose();
	}

	/**
	 * Rebuilds the save popup on each click: everything after the name field is removed, the field
	 * text is reset, and a query that already has a name gets a separator and an item with that
	 * name for saving over it. A second click while the popup shows hides it.
	 */
	final void onSaveButton() {
		if (saveButton.isEnabled()) {
			logger.info("Save Query button clicked");

			//Remove all JMenuItems except the saveNameField
			while (savePopup.getComponentCount() > 1) {
				savePopup.remove(1);
			}

			saveNameField.setText(qbDialogBundle.getString("new.saved.query"));

			if (!queryName.equals(qbDialogBundle.getString("untitled"))) {
				savePopup.addSeparator();

				// A menu item with no action command set reports its text, so the handler can read
				// queryName from the event, as saveQueryFromMenu does.
				JMenuItem savedQueryItem = new JMenuItem(queryName);
			    savedQueryItem.addActionListener(new QueryBuilderActionListener(this));
			    savePopup.add(savedQueryItem);
			}

			if (!savePopupShown) {
				savePopupShown = true;
				// Shown just below the save button, in buttonPanel coordinates.
				savePopup.show(buttonPanel, saveButton.getX(), saveButton.getY() + saveButton.getHeight());
			}
			else {
				savePopupShown = false;
				savePopup.setVisible(false);
			}
		}
	}

	/**
	 * Rebuilds the restore popup from the saved query list, one row per name with a load button
	 * and a delete button. Every name button gets the width of the widest name, so the delete
	 * buttons line up in a column.
	 */
	final void onRestoreButton() {
		if (restoreButton.isEnabled()) {
			logger.info("Restore (Load) button clicked");
			//Remove all entries
			while (restorePopup.getComponentCount() > 0) {
				restorePopup.remove(0);
			}

			String[] savedQueryList = queryHelper.getSavedQueryList();
			JButton temp;
			int fontSize, width = 0;
			for (final String savedName: savedQueryList) {
				temp = new JButton(savedName);
				// Each name's width in pixels in the button font, measured with a context that has
				// no transform, no antialiasing and no fractional metrics; only the largest is
				// kept.
				fontSize = (int)temp.getFont().getStringBounds(savedName, new FontRenderContext(null, false, false)).getWidth();
				if (fontSize > width) width = fontSize;
			}
			for (String savedName: savedQueryList) {
			    JPanel selectionPanel = new JPanel();
			    selectionPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

			    JButton deleteButton = new JButton(new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/delete-small.png")));
			    deleteButton.setPreferredSize(new Dimension(20, 20));
			    deleteButton.setMinimumSize(new Dimension(20, 20));
			    deleteButton.setMaximumSize(new Dimension(20, 20));
			    deleteButton.setBorderPainted(false);
			    deleteButton.setContentAreaFilled(false);
			    deleteButton.setMargin(new Insets(2, 2, 2, 2));
			    // The delete button carries the saved name in its action command for
			    // deleteSavedQuery to read.
			    deleteButton.setActionCommand(savedName);
			    deleteButton.setToolTipText(qbDialogBundle.getString("click.to.remove"));
			    deleteButton.addActionListener(new PopupMenuItemActionListener(this));

				// This button has no action command set, so events report its text, the saved
				// name, which loadSavedQuery reads.
				JButton savedQueryItem = new JButton(savedName);
			    savedQueryItem.setPreferredSize(new Dimension(width + 5, 20));
			    savedQueryItem.setMinimumSize(new Dimension(width + 5, 20));
			    savedQueryItem.setMaximumSize(new Dimension(width + 5, 20));
			    savedQueryItem.setHorizontalAlignment(SwingConstants.LEFT);
			    savedQueryItem.setHorizontalTextPosition(SwingConstants.LEFT);

			    savedQueryItem.setBorder(null);
			    savedQueryItem.setBorderPainted(false);
			    savedQueryItem.setContentAreaFilled(false);
			    savedQueryItem.setOpaque(true);
			    savedQueryItem.setMargin(new Insets(2, 2, 2, 2));
			    savedQueryItem.setToolTipText(qbDialogBundle.getString("click.to.load.these.settings.for.the.window"));
			    savedQueryItem.addActionListener(new PopupHideActionListener(this));
			    savedQueryItem.addMouseListener(new HoverHighlightListener(this));

			    // Example: a widest name of 80 pixels gives 85-pixel name buttons and rows of 85
			    // plus 20 plus 15, that is 120 pixels.
			    selectionPanel.setPreferredSize(new Dimension(width + 5 + 20 + 15, 27));
			    selectionPanel.setMinimumSize(new Dimension(width + 5 + 20 + 15, 27));
			    selectionPanel.setMaximumSize(new Dimension(width + 5 + 20 + 15, 27));
			    selectionPanel.setLayout(new FlowLayout());

			    selectionPanel.add(savedQueryItem);
			    selectionPanel.add(deleteButton);

			    restorePopup.add(selectionPanel);
			}
			if (!restorePopupShown) {
				restorePopupShown = true;
				restorePopup.show(buttonPanel, restoreButton.getX(), restoreButton.getY() + restoreButton.getHeight());
			}
			else {
				restorePopupShown = false;
				restorePopup.setVisible(false);
			}
		}
	}

	final void onHelp() {
		logger.info("Help button clicked");
		String prefix = System.getProperty("file.separator");
		// The help path joins its parts with the platform's file separator.
		MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + prefix + "CSH" + prefix + "csh-plot-export.htm", "Plot");
	}

	/**
	 * Before showing, each tag box is checked exactly when its text appears in selectedTags, the
	 * match radio follows tagsHandling with match-any for anything but match-all, and the search
	 * text is reset, so edits left from a cancelled popup are discarded.
	 */
	final void onGroupsButton() {
	    if (tagsButton.isEnabled()) {
			logger.info("Groups button clicked");

			for (Component component: tagsListPanel.getComponents()) {
				if (component instanceof JCheckBox) {
					JCheckBox group = (JCheckBox)component;
					group.setSelected(false);

					if (selectedTags != null) {
						for (String selectedTag: selectedTags) {
							if (selectedTag.equals(group.getText())) {
								group.setSelected(true);
								break;
							}
						}
					}
				}
			}

			if (tagsHandling == TagsHandling.Match_Any_Tag) matchAnyRadio.setSelected(true);
			else if (tagsHandling == TagsHandling.Match_All_Tags) matchAllRadio.setSelected(true);
			else matchAnyRadio.setSelected(true);

			useTagsCheckbox.setSelected(useTags);
			tagsButton.setEnabled(useTags);

			tagSearchField.setText(qbDialogBundle.getString("tag.search.text"));

			if (!groupsPopupShown) {
				groupsPopupShown = true;
				tagsPopup.show(sensorsPanel, tagsButton.getX(), tagsButton.getY() + tagsButton.getHeight());
			}
			else {
				groupsPopupShown = false;
				tagsPopup.setVisible(false);
			}
	    }
	}

	/**
	 * Collects the checked tags in two passes, counting and then filling, so the array has no
	 * empty slots; boxes hidden by a search still count when checked. Match-all applies only when
	 * its radio is the selected one. The sensor and series tables are then rebuilt.
	 */
	final void onGroupsOk() {
		logger.info("OK button in Groups popup clicked");

		tagsPopup.setVisible(false);

		QueryBuilder dialog = this;
		logger.info("Setting selected Groups");
	    int count = 0;
	    for (Component component: dialog.tagsListPanel.getComponents()) {
			if (component instanceof JCheckBox) {
		    	JCheckBox tag = (JCheckBox)component;
		    	if (tag.isSelected()) count++;
		    }
	    }

	    String[] tags = new String[count];
	    count = 0;
	    for (Component component: dialog.tagsListPanel.getComponents()) {
			if (component instanceof JCheckBox) {
		    	JCheckBox tag = (JCheckBox)component;
		    	if (tag.isSelected()) tags[count++] = tag.getText();
		    }
	    }

	    dialog.selectedTags = tags;
		if (!matchAnyRadio.isSelected() && matchAllRadio.isSelected()) tagsHandling = TagsHandling.Match_All_Tags;
		else tagsHandling = TagsHandling.Match_Any_Tag;
		refreshSensorsTable((SensorSelector)null);
		refreshSeriesTable((SensorSelector)null);
	}

	final void onGroupsCancel() {
		logger.info("Cancel button in Groups popup clicked");

	    // Only hides the popup; onGroupsButton resets the boxes from selectedTags the next time it
	    // opens.
	    tagsPopup.setVisible(false);
	}

	/**
	 * Enter saves under the typed name after cleaning it. An empty field shows an error and
	 * reopens the popup. Without a saved query directory nothing is written. An existing file
	 * other than the last state needs confirmation, where answers 1 and -1 cancel. The save runs
	 * on DelayedRefreshThread under a progress panel.
	 */
	final void onSaveNameKey(KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();

		if (keyCode == KeyEvent.VK_ENTER) {
			if (saveNameField.getText().length() == 0) {
				queryHelper.showErrorDialog(qbDialogBundle.getString("save.name.cannot.be.empty"), this);
				saveNameField.setText(qbDialogBundle.getString("new.saved.query"));
				savePopup.setVisible(true);
				return;
			}
			savePopup.setVisible(false);

			String name = saveNameField.getText();

			if (OSwingUtilities.hasIllegalChars(name)) {
				name = OSwingUtilities.removeIllegalChars(name);
			}

			// Example: " .trip." becomes "trip".
			name = QueryBuilder.sanitizeName(name);

			if (queryHelper.getSavedQueryDirectory() == null) {
                queryHelper.showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.saving.query.0"), name), this);
				return;
			}

			// QUERY_DIRECTORY plus the name plus .xml, the same path saveQuery writes.
			String queryPath = QueryHelper.QUERY_DIRECTORY + name + ".xml";

			boolean exists = new File(queryPath).exists();

			if (exists == true && !name.equals(".QB_Last_State")) {
				int answer;
			    answer = queryHelper.showConfirmationDialog(MessageFormat.format(qbDialogBundle.getString("0.exists.r.ndo.you.want.to.overwrite.it"), name), this);

				if (answer == 1 || answer == -1)
					return;
			}

			ProgressPanel.getInstance().start(this, MessageFormat.format(qbDialogBundle.getString("saving.0"), name));

			DelayedRefreshThread thread = new DelayedRefreshThread(this, name);
			thread.start();
		}
	}

	/**
	 * A start at or after the end moves to one minute before the end; otherwise a start before the
	 * data moves to dataStart. Example: end 10:00 and start 10:05 give 09:59. The spinner's value
	 * after any change becomes startTime, and a count is started.
	 */
	final void onCustomStartChanged() {
		logger.info("Custom Start Time changed");
		markModified();
		Date customStart = (Date) startSpinner.getModel().getValue();
		Date customEnd = (Date) endSpinner.getModel().getValue();
		Date changedDate = null;

	    if (customStart.after(customEnd) || customStart.equals(customEnd)) {
	    	Calendar calendar = Calendar.getInstance();
			calendar.setTime(customEnd);

			// Start one minute before the end
			calendar.add(Calendar.MINUTE, -1);

			// Obtain calendar's new date
			changedDate = calendar.getTime();
	    }
	    else if (customStart.before(dataStart)) {
	    	changedDate = dataStart;
	    }

	    if (changedDate != null) {
	    	startSpinner.getModel().setValue(changedDate);
	    }

	    startTime = (Date) startSpinner.getModel().getValue();

	    if (updateSampleCount) updateSampleCounts();
	}

	/**
	 * An end at or before the start moves to one minute after the start; otherwise an end past the
	 * data moves to dataEnd. Example: start 10:00 and end 09:50 give 10:01. The spinner's value
	 * after any change becomes endTime.
	 */
	final void onCustomEndChanged() {
		logger.info("Custom End Time changed");
		markModified();

		Date customStart = (Date) startSpinner.getModel().getValue();
		Date customEnd = (Date) endSpinner.getModel().getValue();
		Date changedDate = null;

	    if (customEnd.before(customStart) || customEnd.equals(customStart)) {
	    	Calendar calendar = Calendar.getInstance();
			calendar.setTime(customStart);

			// End one minute after the start
			calendar.add(Calendar.MINUTE, 1);

			// Obtain calendar's new date
			changedDate = calendar.getTime();
	    }
	    else if (customEnd.after(dataEnd)) {
	    	changedDate = dataEnd;
	    }

	    if (changedDate != null) {
	    	endSpinner.getModel().setValue(changedDate);
	    }

	    endTime = (Date) endSpinner.getModel().getValue();

	    if (updateSampleCount) updateSampleCounts();
	}

    /**
     * Checks every deployment row and rebuilds the table chain. The devices table keeps only the
     * checks listed in selectedDeviceKeys, since refreshDevicesTable rebuilds its rows from that
     * array.
     */
    final void selectAllDeployments() {
		logger.info("Select all deployments clicked");
	    selectionUpdating = true;

	    for (int i = 0; i < deploymentsTable.getModel().getRowCount(); i++) {
	    	deploymentsTable.getModel().setValueAt(true,  i,  0);
	    }

	    selectionUpdating = false;
	    refreshDevicesTable();
	    refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	    markModified();
	}

	/**
	 * Clears every deployment box, which empties the devices table and so the sensors table; the
	 * series table still lists every selected entry.
	 */
	final void selectNoDeployments() {
		logger.info("Select no deployments clicked");
	    selectionUpdating = true;

	    for (int i = 0; i < deploymentsTable.getModel().getRowCount(); i++) {
	    	deploymentsTable.getModel().setValueAt(false,  i,  0);
	    }

	    selectionUpdating = false;
	    refreshDevicesTable();
	    refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	    markModified();
	}

	/**
	 * Checks every device row and rebuilds the sensor and series tables. The devices table itself
	 * is not rebuilt, so its checks stay as set, and selectedDeviceKeys is left unchanged.
	 */
	final void selectAllDevices() {
		logger.info("Select all devices clicked");
	    selectionUpdating = true;

	    for (int i = 0; i < devicesTable.getModel().getRowCount(); i++) {
	    	devicesTable.getModel().setValueAt(true,  i,  0);
	    }

	    selectionUpdating = false;
	    refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	    markModified();
	}

	final void selectNoDevices() {
		logger.info("Select no devices clicked");
	    selectionUpdating = true;

	    for (int i = 0; i < devicesTable.getModel().getRowCount(); i++) {
	    	devicesTable.getModel().setValueAt(false,  i,  0);
	    }

	    selectionUpdating = false;
	    refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	    markModified();
	}

	/**
	 * Selects each unselected entry that currently has a row in the sensors table, matched by key
	 * in column 2 and creation time in column 7, so entries hidden by the tag filter or by an
	 * unchecked device stay unselected. View rows are converted to model rows because the table
	 * may be sorted.
	 */
	final void addAllSensors() {
		logger.info("Add all sensors clicked");

	    for (QuerySensorEntry sensorEntry: sensorEntries) {
	    	if (!sensorEntry.selected) {
	    		for (int i = 0; i < sensorsTable.getRowCount(); i++) {
	    			int modelRowNumber = sensorsTable.convertRowIndexToModel(i);
	    			String tableSensorKey = (String)sensorsTable.getModel().getValueAt(modelRowNumber, 2);	//Index of 2 is the sensor name
	    			Long tableSensorCreatedAt = (Long)sensorsTable.getModel().getValueAt(modelRowNumber, 7);
	    			if (sensorEntry.sensorKey.equals(tableSensorKey)) {
	    				if (sensorEntry.createdAt.equals(tableSensorCreatedAt)) {
	    					sensorEntry.selected = true;
	    					break;
	    				}
	    			}
	    		}
	    	}
	    }

	    refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	    markModified();
	}

	/**
	 * Clears the selected flag of each selected entry that has a row in the series table, matched
	 * the same way through columns 2 and 7.
	 */
	final void removeAllSensors() {
		logger.info("Remove all sensors clicked");

	    for (QuerySensorEntry sensorEntry: sensorEntries) {
	    	if (sensorEntry.selected) {
	    		for (int i = 0; i < seriesTable.getRowCount(); i++) {
	    			int modelRowNumber = seriesTable.convertRowIndexToModel(i);
	    			String seriesSensorKey = (String)seriesTable.getModel().getValueAt(modelRowNumber, 2);	//Index of 2 is the sensor name
	    			Long seriesSensorCreatedAt = (Long)seriesTable.getModel().getValueAt(modelRowNumber, 7);
	    			if (sensorEntry.sensorKey.equals(seriesSensorKey)) {
	    				if (sensorEntry.createdAt.equals(seriesSensorCreatedAt)) {
	    					sensorEntry.selected = false;
	    					break;
	    				}
	    			}
	    		}
	    	}
	    }

	    refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	    markModified();
	}

    /**
     * Writes the settings as a SaveQuery bean through XMLEncoder. With saveModifiedFlag false the
     * file records an unmodified query. Custom mode stores None and no custom times; preset mode
     * stores the item text and the spinner values as custom times. A missing directory shows a
     * dialog and returns the error result; other failures are logged and return it too. Success
     * re-checks the restore button.
     */
    private SaveResults saveQuery(String name, boolean saveModifiedFlag) {
    	if(queryHelper.getSavedQueryDirectory() == null) {
            queryHelper.showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.saving.query.0"), name), this);
		    return SaveResults.Query_Save_Error;
	    }

    	String queryPath = QueryHelper.QUERY_DIRECTORY + name + ".xml";

		try
	    {
		    XMLEncoder e = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(queryPath)));
	    	QueryBuilder dialog = this;
		    SaveQuery sq = new SaveQuery();

		    sq.setSavedName(dialog.queryName);

		    if(saveModifiedFlag==true) {
		    	sq.setModified(dialog.modified);
		    }
		    else {
		    	sq.setModified(false);
		    }

		    sq.setSelectedDeployments(dialog.getSelectedDeploymentSelectors());
		    sq.setSelectedDevices(dialog.getSelectedDeviceSelectors());
		    sq.setSelectedTags(dialog.selectedTags);
		    sq.setSelectedSensors(dialog.getSelectedSensorSelectors());

		    if (dialog.customRadio.isSelected()) {
		    	sq.setTimeMode("None");
		    }
		    else {
		    	sq.setTimeMode((String) dialog.presetCombo.getSelectedItem());
		    	sq.setCustomStartTime((Date) dialog.startSpinner.getModel().getValue());
		    	sq.setCustomEndTime((Date) dialog.endSpinner.getModel().getValue());
		    }

			sq.setStartTime(dialog.startTime);
			sq.setEndTime(dialog.endTime);

			sq.setUseTags(dialog.useTags);
			dialog.tagsButton.setEnabled(dialog.useTags);
			// 1 = match any tag, 2 = match all tags
			int tagMethod = 1;
			// Tag method is written as 1 for match-any and 2 for match-all; any other value writes
			// 1.
			if (dialog.tagsHandling != TagsHandling.Match_Any_Tag) {
			    if (dialog.tagsHandling == TagsHandling.Match_All_Tags) tagMethod = 2;
			}
			sq.setTagMethod(tagMethod);
			e.writeObject(sq);
			// close flushes the buffered stream; the file is complete only after this call.
			e.close();

		} catch(Exception e){
	    	logger.error("Error in saveStateOfDialog - " + e.getMessage());
			e.printStackTrace();
			return SaveResults.Query_Save_Error;
		}

		restoreButton.setEnabled(hasSavedQueries());

		return SaveResults.Query_Save_Success;
	}

    /**
     * Reads the named file through encodeSavedQuery and applies it. A missing file is only logged.
     * For the last-state file, tags no longer in the database are dropped first so they raise no
     * warning. Any other exception shows an error dialog.
     */
    void restoreQuery(String name) throws FileNotFoundException {
		SaveQuery sq = null;

	    try  {
            try {
			    sq = queryHelper.encodeSavedQuery(name);
		    } catch(FileNotFoundException e) {
		    	logger.error("File not found: " + name);
		    	return;
		    }

            if(name.equals(".QB_Last_State")) {
            	logger.info("Removing any missing tags");
            	removeMissingTags(sq);
            }
            logger.info("Calling restoreSavedQuery()");
		    restoreSavedQuery2(sq);

	    } catch(Exception e){
	    	logger.error("Error in restoreStateOfDialog - " + e.getMessage());
	    	e.printStackTrace();
            queryHelper.showErrorDialog(qbDialogBundle.getString("error.loading.saved.settings"), this);
	    }
	}

	/**
	 * Keeps only the saved tags present in tagNames, in their saved order, with a counting pass
	 * and a filling pass. Example: saved a, b and c with a and c in the database give a and c.
	 */
	private void removeMissingTags(SaveQuery sq) {
		String[] tagSet = sq.getSelectedTags();
		int count = 0;
		for (String tag: tagSet) {
			for (String name: tagNames) {
				if (tag.equals(name)) {
					count++;
					break;
				}
			}
		}

		String[] newTagSet = new String[count];
		count = 0;
		for (String tag: tagSet) {
			for (String name: tagNames) {
				if (tag.equals(name)) {
					newTagSet[count++] = tag;
					break;
				}
			}
		}

		sq.setSelectedTags(newTagSet);
	}

    /**
     * Strips leading and trailing dots and spaces, keeping inner ones: " .my query. " becomes "my
     * query".
     */
    private static String sanitizeName(String name) {
	    /* Remove all beginning periods and spaces */
	    while ((name.charAt(0) == '.') || (name.charAt(0) == ' ')) {
	    	name = name.substring(1);
	    }
	    /* Remove all ending periods and spaces */
	    while ((name.charAt(name.length() - 1) == '.') || (name.charAt(name.length() - 1) == ' ')) {
	    	name = name.substring(0, name.length() - 1);
	    }

		return name;
	}

	/**
	 * Applies a saved query in the order the tables depend on: deployments first, since selecting
	 * them rebuilds the devices table; then devices, whose keys refreshDeviceSelectors completes;
	 * tags; sensors; the time mode; tag settings. Each list is compared with the database keys;
	 * missing items are logged at debug level and collected into one HTML warning.
	 */
	private void restoreSavedQuery2(SaveQuery sq) {
		StringBuffer requestBuffer = new StringBuffer("<html>");
		boolean warnings = false;

		logger.info("In restoreSavedQuery(), getting query name");
		queryName = sq.getSavedName();
		logger.debug("Restoring query named: " + queryName);

		// Restore previously selected deployments
		logger.info("In restoreSavedQuery(), getting selected Deployments");
		// selectDeployments checks only the first row when the saved list is null or empty.
		selectedDeploymentKeys = sq.getSelectedDeployments();
		selectDeployments(selectedDeploymentKeys);

		List missingItems = findMissingItems(selectedDeploymentKeys, deploymentKeys);
		if (missingItems.size() > 0) {
			warnings = true;
			requestBuffer.append(qbDialogBundle.getString("some.selected.deployments.in.the.restored.settings.do.not.exist"));
			requestBuffer.append("<p>");

			logger.debug("Deployments in database: ");
			for (String item: deploymentKeys) {
				logger.debug(item);
			}
			logger.debug("Selected Deployments: ");
			for (String item: selectedDeploymentKeys) {
				logger.debug(item);
			}
			logger.debug("Missing Deployments:");
			for (String item: (List<String>) missingItems) {
				logger.debug(item);
			}
		}

		// Restore previously selected devices
		logger.info("In restoreSavedQuery(), getting selected Nodes (Devices)");
		selectedDeviceKeys = sq.getSelectedDevices();

		// Old device keys without an activation time are rewritten with dataStart before matching
		// and before the missing check.
		refreshDeviceSelectors();

		selectDevices(selectedDeviceKeys);

		missingItems = findMissingItems(selectedDeviceKeys, deviceKeys);
		if (missingItems.size() > 0) {
			warnings = true;
			requestBuffer.append(qbDialogBundle.getString("some.selected.devices.in.the.restored.settings.do.not.exist"));
			requestBuffer.append("<p>");

			logger.debug("Nodes (Devices) in database: ");
			for (String item: deviceKeys) {
				logger.debug(item);
			}
			logger.debug("Selected Nodes (Devices): ");
			for (String item: selectedDeviceKeys) {
				logger.debug(item);
			}
			logger.debug("Missing Nodes (Devices):");
			for (String item: (List<String>) missingItems) {
				logger.debug(item);
			}
		}

		// Restore previously selected Groups
		logger.info("In restoreSavedQuery(), getting selected tags");
		selectedTags = sq.getSelectedTags();

		missingItems = findMissingItems(selectedTags, tagNames);
		if (missingItems.size() > 0) {
			warnings = true;
			requestBuffer.append(qbDialogBundle.getString("some.selected.tags.in.the.restored.settings.do.not.exist"));
			requestBuffer.append("<p>");

			logger.debug("Groups (Tags) in database: ");
			for (String item: tagNames) {
				logger.debug(item);
			}
			logger.debug("Selected Groups (Tags): ");
			for (String item: selectedTags) {
				logger.debug(item);
			}
			logger.debug("Missing Groups(Tags):");
			for (String item: (List<String>) missingItems) {
				logger.debug(item);
			}
		}

		// Restore previously selected Sensors
		logger.info("In restoreSavedQuery(), getting selected Sensors");
		// Restored tags are already in selectedTags when selectSensorsByName rebuilds the tables.
		selectedSensorKeys = sq.getSelectedSensors();
		selectSensorsByName(sq.getSelectedSensors());

		missingItems = findMissingItems(selectedSensorKeys, sensorKeys);
		if (missingItems.size() > 0) {
			warnings = true;
			requestBuffer.append(qbDialogBundle.getString("some.selected.sensors.in.the.restored.settings.do.not.exist"));
			requestBuffer.append("<p>");

			logger.debug("Sensors in database: ");
			for (String item: sensorKeys) {
				logger.debug(item);
			}
			logger.debug("Selected Sensors: ");
			for (String item: selectedSensorKeys) {
				logger.debug(item);
			}
			logger.debug("Missing Sensors:");
			for (String item: (List<String>) missingItems) {
				logger.debug(item);
			}
		}

		// Restore time range
		logger.info("In restoreSavedQuery(), getting time range mode");
		String timeMode = sq.getTimeMode();
		// None is the custom-mode marker written by saveQuery; any other text is taken as a preset
		// item.
		if (timeMode.equals("None")) {
			logger.info("In restoreSavedQuery(), time range mode is Custom Time Range");
			
			customRadio.setSelected(true);
		  	//Update enabled components
			startSpinner.setEnabled(customRadio.isSelected());
			endSpinner.setEnabled(customRadio.isSelected());
	
			startTimeLabel.setEnabled(customRadio.isSelected());
			endTimeLabel.setEnabled(customRadio.isSelected());
	
		    presetCombo.setEnabled(presetRadio.isSelected());
	
		    presetStartLabel.setEnabled(presetRadio.isSelected());
		    presetStartValue.setEnabled(presetRadio.isSelected());
		    presetEndLabel.setEnabled(presetRadio.isSelected());
		    presetEndValue.setEnabled(presetRadio.isSelected());
	
			//Update visibility of the time zone labels
			if(useDefaultZone)
			{
				customStatusLabel.setVisible(customRadio.isSelected());
				customStatusLabel.setEnabled(customRadio.isSelected());
				presetStatusLabel.setVisible(presetRadio.isSelected());
				presetStatusLabel.setEnabled(presetRadio.isSelected());
			}
			else
			{
				customStatusLabel.setVisible(false);
				customStatusLabel.setEnabled(false);
				presetStatusLabel.setVisible(false);
				presetStatusLabel.setEnabled(false);
			}

			Date newStart, newEnd;

			// Set the start time
			logger.info("In restoreSavedQuery(), getting saved start time");
			// A saved start before dataStart becomes dataStart with a warning; the field is set
			// first, then the spinner with its listener removed.
			Date saveStartTime = sq.getStartTime();

			// Check to see if the saved start time is before the start of the data
			if (saveStartTime.before(dataStart) == true) {
				newStart = dataStart;
				warnings = true;
				requestBuffer.append(qbDialogBundle.getString("the.start.time.of.the.restored.settings.was.outside.the.range.of.the.database"));
				requestBuffer.append("<p>");
			}
			else {
				newStart = saveStartTime;
			}

			logger.info("In restoreSavedQuery(), setting start time");
			startTime = newStart;
			if (startTimeListener != null) {
				startSpinner.removeChangeListener(startTimeListener);
			}
			SpinnerDateModel startModel = (SpinnerDateModel)startSpinner.getModel();
			startModel.setValue(startTime);
			startSpinner.addChangeListener(startTimeListener);

			// Set the end time
			logger.info("In restoreSavedQuery(), getting saved end time");
			// A saved end after dataEnd, or before the start just set, becomes dataEnd with a
			// warning: with start 2000 and dataEnd 9000, a saved end of 1500 becomes 9000.
			Date saveEndTime = sq.getEndTime();
			if (saveEndTime.after(dataEnd) == true) { // If the saved end is after the end of the data, set it back to max
				newEnd = dataEnd;
				warnings = true;
				requestBuffer.append(qbDialogBundle.getString("the.end.time.of.the.restored.settings.was.outside.the.range.of.the.database"));
				requestBuffer.append("<p>");
			}
			else if (saveEndTime.before(startTime) == true) {
				newEnd = dataEnd;
				warnings = true;
				requestBuffer.append(qbDialogBundle.getString("the.end.time.of.the.restored.settings.was.earlier.than.the.start.time"));
				requestBuffer.append("<p>");
			}
			else {
				newEnd = saveEndTime;
			}

			logger.info("In restoreSavedQuery(), setting saved end time");
			endTime = newEnd;
			if (endTimeListener != null) {
				endSpinner.removeChangeListener(endTimeListener);
			}
			SpinnerDateModel endModel = (SpinnerDateModel)endSpinner.getModel();
			endModel.setValue(endTime);
			endSpinner.addChangeListener(endTimeListener);

			logger.info("In restoreSavedQuery(), call calculating all sample counts");
			// Only the custom branch starts a count here.
			if (updateSampleCount) updateSampleCounts();
		}
		else {	// Set up Preset Time Range
			logger.info("In restoreSavedQuery(), time range mode is Preset Time Range");
			presetRadio.setSelected(true);
			// The stored text selects the equal combo item; when no item is equal, the combo's
			// selection stays as it was.
			presetCombo.setSelectedItem(timeMode);
			
			//Update enabled components
			startSpinner.setEnabled(customRadio.isSelected());
			endSpinner.setEnabled(customRadio.isSelected());

			startTimeLabel.setEnabled(customRadio.isSelected());
			endTimeLabel.setEnabled(customRadio.isSelected());

		    presetCombo.setEnabled(presetRadio.isSelected());

		    presetStartLabel.setEnabled(presetRadio.isSelected());
		    presetStartValue.setEnabled(presetRadio.isSelected());
		    presetEndLabel.setEnabled(presetRadio.isSelected());
		    presetEndValue.setEnabled(presetRadio.isSelected());

			//Update visibility of the time zone labels
			if(useDefaultZone)
			{
				customStatusLabel.setVisible(customRadio.isSelected());
				customStatusLabel.setEnabled(customRadio.isSelected());
				presetStatusLabel.setVisible(presetRadio.isSelected());
				presetStatusLabel.setEnabled(presetRadio.isSelected());
			}
			else
			{
				customStatusLabel.setVisible(false);
				customStatusLabel.setEnabled(false);
				presetStatusLabel.setVisible(false);
				presetStatusLabel.setEnabled(false);
			}

			// Restore the Custom Time Range start/end values
			logger.info("In restoreSavedQuery(), getting Custom Time Range start time even though disabled");
			// The disabled custom range is restored too, clamped to the data span without a
			// warning; a missing value falls back to the span's edge. These values change neither
			// startTime nor endTime.
			Date presetStartTime = sq.getCustomStartTime();

			if(presetStartTime != null) { //Set custom start time from saved value
				if (presetStartTime.before(dataStart) == true) {
					presetStartTime = dataStart;
				}

				if (startTimeListener != null) {
					startSpinner.removeChangeListener(startTimeListener);
				}

				SpinnerDateModel startModel = (SpinnerDateModel)startSpinner.getModel();
				startModel.setValue(presetStartTime);

				startSpinner.addChangeListener(startTimeListener);
			}
			else { //Set custom start time to data start
				if (startTimeListener != null) {
					startSpinner.removeChangeListener(startTimeListener);
				}

				SpinnerDateModel startModel = (SpinnerDateModel)startSpinner.getModel();
				startModel.setValue(dataStart);

				startSpinner.addChangeListener(startTimeListener);
			}

			logger.info("In restoreSavedQuery(), getting Custom Time Range end time even though disabled");
			Date customEndTime = sq.getCustomEndTime();

			if(customEndTime != null) { //Set custom end time from saved value
				if (customEndTime.after(dataEnd) == true) {
					customEndTime = dataEnd;
				}
			else if (customEndTime.before(startTime) == true) {
					customEndTime = dataEnd;
				}

				if (endTimeListener != null) {
					endSpinner.removeChangeListener(endTimeListener);
				}

				SpinnerDateModel endModel = (SpinnerDateModel)endSpinner.getModel();
				endModel.setValue(customEndTime);

				endSpinner.addChangeListener(endTimeListener);
			}
			else { //Set custom end time to data end
				if (endTimeListener != null) {
					endSpinner.removeChangeListener(endTimeListener);
				}

				SpinnerDateModel endModel = (SpinnerDateModel)endSpinner.getModel();
				endModel.setValue(dataEnd);

				endSpinner.addChangeListener(endTimeListener);
			}
   		}

		// Restore tags
		logger.info("In restoreSavedQuery(), getting tags enable/disable");
		// useTags comes from the file and is forced off when the saved tag list is empty, after
		// pruning for the last-state file. updateGroupsDisplay at the end sets the tags button's
		// enabled state again from the final value.
		useTags = sq.getUseTags();
		tagsButton.setEnabled(useTags);
        // If all selected tags no longer exist, we can't have use tags enabled
        if (selectedTags.length == 0) {
        	useTags = false;
        }

		logger.info("In restoreSavedQuery(), getting tags match method");
		int tagMethod = sq.getTagMethod();
		if (tagMethod == 1) tagsHandling = TagsHandling.Match_Any_Tag;
		else if (tagMethod == 2) tagsHandling = TagsHandling.Match_All_Tags;
		else tagsHandling = TagsHandling.Match_Any_Tag;

		logger.info("In restoreSavedQuery(), getting whether settings modified");
		// The saved modified flag is restored; setup marks the title again when it is true.
		modified = sq.getModified();

		//Override these if there are no tags in the database
		if(noTagsAvailable) {
            logger.info("In restoreSavedQuery(), no tags available, disabling");
			useTags = false;
			tagsButton.setEnabled(useTags);
			tagsHandling = TagsHandling.Match_Any_Tag;
		}

		// If we have any warnings, display in a dialog
		if (warnings == true) {
			logger.info("In restoreSavedQuery(), warnings dialog being displayed");
			requestBuffer.append("</html>");
			queryHelper.showWarningDialog(requestBuffer.toString(), this);
		}

		logger.info("In restoreSavedQuery(), updating tags display");
		updateGroupsDisplay();
    }

	/**
	 * Rewrites in place each selected device key whose selector has no deployment activation time,
	 * rebuilding it from the serial number and dataStart.
	 */
	private void refreshDeviceSelectors() {
		for (int i = 0; i < selectedDeviceKeys.length; i++) {
			DeviceSelector selector = new DeviceSelector(this, selectedDeviceKeys[i]);

			// Keys without a deployment activation time get the start of the data
			if (selector.getDeploymentActivateAt() == null) {
				selector = new DeviceSelector(this, selector.getSerialNumber(), dataStart);
				selectedDeviceKeys[i] = selector.toString();
			}
		}
	}

	/**
	 * Returns the items of the first array that do not occur in the second. A null first array
	 * gives an empty list; a null second array returns every item. Example: A and B checked
	 * against B and C give A.
	 */
	private static List findMissingItems(String[] haystack, String[] needles) {
		List missingItems = new ArrayList();

		if (haystack != null) {
			for (String item: haystack) {
				boolean found = false;

				if (needles != null) {
					for (String needle: needles) {
						if (item.equals(needle)) {
							found = true;
							break;
						}
					}
				}

				if (found == false) {
					missingItems.add(item);
				}
			}
		}

		return missingItems;
	}

	/**
	 * Like findMissingItems, with each sensor first turned into key text by sensorKey; the missing
	 * keys are returned as that text.
	 */
	private List findMissingSensors(DeploymentDeviceSensors[] haystack, String[] needles) {
		List missingItems = new ArrayList();

		if (haystack != null) {
			for (DeploymentDeviceSensors item: haystack) {
				String itemString = sensorKey(item);
				boolean found = false;

				if (needles != null) {
					for (String needle: needles) {
						if (itemString.equals(needle)) {
							found = true;
							break;
						}
					}
				}

				if (found == false) {
					missingItems.add(itemString);
				}
			}
		}

		return missingItems;
	}

    /**
     * Counts and then fills, so the array holds exactly one key per checked device row, built from
     * the DeploymentDevices object in hidden column 4.
     */
    private String[] getSelectedDeviceSelectors() {
    	int selectedCount = 0;

    	DevicesTableModel devicesTableModel = (DevicesTableModel)devicesTable.getModel();
        for (int i = 0; i < devicesTable.getRowCount(); i++) {
        	if ((Boolean)devicesTableModel.getValueAt(i, 0)) {
        		selectedCount++;
        	}
        }

        int count = 0;
        String[] deviceKeys = new String[selectedCount];
        for (int i = 0; i < devicesTable.getRowCount(); i++) {
        	if ((Boolean)devicesTableModel.getValueAt(i, 0)) {
        		DeviceSelector selector = new DeviceSelector(this, (DeploymentDevices)devicesTableModel.getValueAt(i, 4));
        		deviceKeys[count++] = selector.toString();
        	}
        }

        return deviceKeys;
    }

    /**
     * One key per series row, built from the key in column 2 and the creation time in column 7;
     * every series row is a selected entry.
     */
    private String[] getSelectedSensorSelectors() {
		String[] sensorKeys = new String[seriesTable.getRowCount()];

	    SeriesTableModel seriesTableModel = (SeriesTableModel)seriesTable.getModel();
	    for (int i = 0; i < seriesTable.getRowCount(); i++) {
			SensorSelector selector = new SensorSelector(this, (String)seriesTableModel.getValueAt(i, 2), (Long)seriesTableModel.getValueAt(i, 7));
			sensorKeys[i] = selector.toString();
		}

	    return sensorKeys;
	}

	/**
	 * Counts and then fills, one key per checked deployment row, built from the Deployments object
	 * in hidden column 7.
	 */
	private String[] getSelectedDeploymentSelectors() {
		int selectedCount = 0;

    	DeploymentsTableModel dTableModel = (DeploymentsTableModel)deploymentsTable.getModel();
        for (int i = 0; i < deploymentsTable.getRowCount(); i++) {
        	if ((Boolean)dTableModel.getValueAt(i, 0)) {
        		selectedCount++;
        	}
        }

        int count = 0;
        String[] deploymentKeys = new String[selectedCount];
        for (int i = 0; i < deploymentsTable.getRowCount(); i++) {
        	if ((Boolean)dTableModel.getValueAt(i, 0)) {
        		DeploymentSelector selector = new DeploymentSelector(this, (Deployments)dTableModel.getValueAt(i, 7));
        		deploymentKeys[count++] = selector.toString();
        	}
        }

        return deploymentKeys;
    }

    /**
     * Update the selections in the Deployment table
     * @param selectedDeploymentKeys
     */
    private void selectDeployments(String[] selectedDeploymentKeys) {
		// Null or an empty array checks only model row 0, the first deployment in setup's sort
		// order. Otherwise each row is unchecked and then checked when its key is listed, so
		// duplicate keys do no harm. The table chain is rebuilt afterwards.
		selectionUpdating = true;

		if (selectedDeploymentKeys != null) {
			if (selectedDeploymentKeys.length == 0) { // If no deployments were selected, then set the first one selected
				logger.info("No deployments are selected, select first deployment");
                DeploymentsTableModel deploymentModel = (DeploymentsTableModel)deploymentsTable.getModel();

				for (int i = 0; i < deploymentsTable.getRowCount(); i++) {
					if (i == 0) {
						deploymentModel.setValueAt(true, i, 0);
					}
					else {
						deploymentModel.setValueAt(false, i, 0);
					}
				}
			}
			else { // One or more deployments were selected
				logger.info("Setting selected deployments");
                DeploymentsTableModel deploymentModel = (DeploymentsTableModel)deploymentsTable.getModel();

				for (int i = 0; i < deploymentsTable.getRowCount(); i++) {
					String key = new DeploymentSelector(this, (Deployments)deploymentModel.getValueAt(i, 7)).toString();
					deploymentModel.setValueAt(false, i, 0); // First deselect all rows
					for (String selectedDeploymentKey : selectedDeploymentKeys) {
						if (key.equals(selectedDeploymentKey)) { // If this row's key is found in the selectedDeploymentKeys, then select it
							deploymentModel.setValueAt(true, i, 0);
						}
					}
				}
			}
		}
		else { // No deployments were selected, so set the first one to be selected
			logger.info("No deployments are selected, select first deployment");
            DeploymentsTableModel deploymentModel = (DeploymentsTableModel)deploymentsTable.getModel();

			for (int i = 0; i < deploymentsTable.getRowCount(); i++) {
				if (i == 0) {
					deploymentModel.setValueAt(true, i, 0);
				}
				else {
					deploymentModel.setValueAt(false, i, 0);
				}
			}
		}

		selectionUpdating = false;

		refreshDevicesTable();
		refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	}

    /**
     * Update the selections in the Devices table
     * @param selectedDeviceKeys
     */
    private void selectDevices(String[] selectedDeviceKeys) {
		// A key lacking the <:> separator is completed with the start milliseconds in column 5 of
		// deployments row 0 before the comparison. Only rows the devices table already lists can
		// be checked, and selectedDeviceKeys is not changed.
		selectionUpdating = true;

		if (selectedDeviceKeys != null) { //An empty array is a set list of no items
			logger.info("Setting selected nodes");
		    DevicesTableModel deviceModel = (DevicesTableModel)devicesTable.getModel();

		    for (int i = 0; i < devicesTable.getRowCount(); i++) {
				String key = new DeviceSelector(this, (DeploymentDevices)deviceModel.getValueAt(i, 4)).toString();
				deviceModel.setValueAt(false, i, 0); // First deselect all rows
				for (String selectedDeviceKey : selectedDeviceKeys) {
					// Keys without a delimiter are completed with the first deployment's start time
					if(selectedDeviceKey.indexOf("<:>") == -1) {
		                DeploymentsTableModel deploymentModel = (DeploymentsTableModel)deploymentsTable.getModel();
						DeviceSelector deviceSelector = new DeviceSelector(this, selectedDeviceKey, (Long)deploymentModel.getValueAt(0, 5));
						selectedDeviceKey = deviceSelector.toString();
					}

					if (key.equals(selectedDeviceKey)) { // If this row's key is found in the selectedDeviceKeys, then select it
						deviceModel.setValueAt(true, i, 0);
					}

				}
			}
		}
		else { // No devices were selected, so clear all
			logger.info("No nodes are selected, clear all");
		    DevicesTableModel deviceModel = (DevicesTableModel)devicesTable.getModel();
			for (int i = 0; i < devicesTable.getRowCount(); i++) {
			    deviceModel.setValueAt(false, i, 0);
			}
		}

		selectionUpdating = false;

	    refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	}

    /**
     * Clears every entry's selected flag and sets it again for entries whose selector text is
     * listed; null clears them all. Both sensor tables are rebuilt from the new flags.
     */
    private void selectSensorsByName(String[] selectedSensorKeys) {
		logger.info("Setting selected sensors");

	 	if(sensorEntries != null) {
		    for (QuerySensorEntry sensorEntry: sensorEntries) {
		    	sensorEntry.selected = false;
			    if (selectedSensorKeys != null) {
				    for (String key: selectedSensorKeys) {
				    	SensorSelector selector = new SensorSelector(this, sensorEntry.sensorKey, sensorEntry.createdAt);
				    	if (selector.toString().equals(key)) {
				    		sensorEntry.selected = true;
				    		break;
				    	}
				    }
			    }
		    }
	 	}
		refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	}

    /**
     * Like selectSensorsByName, but each requested sensor is turned into text by sensorKey, so a
     * match needs the SensorSelector text to equal exactly that form.
     */
    private void selectSensors(DeploymentDeviceSensors[] selectedSensorKeys) {
		logger.info("Setting selected sensors");

	 	if(sensorEntries != null) {
		    for (QuerySensorEntry sensorEntry: sensorEntries) {
		    	sensorEntry.selected = false;
			    if (selectedSensorKeys != null) {
				    for (DeploymentDeviceSensors key: selectedSensorKeys) {
				    	SensorSelector selector = new SensorSelector(this, sensorEntry.sensorKey, sensorEntry.createdAt);
				    	if (selector.toString().equals(sensorKey(key))) {
				    		sensorEntry.selected = true;
				    		break;
				    	}
				    }
			    }
		    }
	 	}

		refreshSensorsTable((SensorSelector)null);
	    refreshSeriesTable((SensorSelector)null);
	}

    /**
     * Serial number, a hyphen, sub serial number, the <:> separator and the creation milliseconds:
     * serial 123, sub 4 and time 1000 give 123-4<:>1000.
     */
    private static String sensorKey(DeploymentDeviceSensors sensor) {
		return sensor.getSensorId().getSerialNumber() + "-" + sensor.getSensorId().getSubSerialNumber() + "<:>" + Long.toString(sensor.getCreatedAt());
	}

	/**
	 * row is an index into sensorEntries, not a table row; the tags are joined with a comma and a
	 * space.
	 */
	private String tagsText(int row) {
		String[] rowTags = sensorEntries[row].groupTags;
	    return joinStrings(rowTags, ", ");
	}

	/**
	 * Bold HTML with one tag per line; null or an empty array gives the bundle's no-tags text. The
	 * lines come from the selectedTags field, which is also what updateGroupsDisplay passes in.
	 */
	private String tagsToolTip(String[] selectedTags) {
	    StringBuilder tempToolTip = new StringBuilder();
	    tempToolTip.append("<html><b>");

	    if (selectedTags == null) {
	    	tempToolTip.append(qbDialogBundle.getString("no.selected.tags"));
	    }
	    else if (selectedTags.length > 0) {
	        tempToolTip.append(joinStrings(this.selectedTags, "<br>"));
	    }
	    else {
	    	tempToolTip.append(qbDialogBundle.getString("no.selected.tags"));
	    }

	    tempToolTip.append("</b></html>");
	    return tempToolTip.toString();
	}

	/**
	 * Puts the joiner between items: a, b and c with ", " give "a, b, c"; null gives an empty
	 * string.
	 */
	private static String joinStrings(String[] strings, String joiner) {
		StringBuilder buffer = new StringBuilder();

		if (strings != null) {
		    for (String string: strings) {
		    	if (buffer.length() == 0) {
		    		buffer.append(string);
		    	}
		    	else {
		    		buffer.append(joiner);
		    		buffer.append(string);
		    	}
		    }
		}

	    return buffer.toString();
	}

	/**
	 * The button reads match-all only for Match_All_Tags; the tooltip lists the selected tags; the
	 * box and the button follow useTags.
	 */
	final void updateGroupsDisplay() {
		logger.info("Update Groups displays");
		if (tagsHandling != TagsHandling.Match_Any_Tag && tagsHandling == TagsHandling.Match_All_Tags) {
			tagsButton.setText(qbDialogBundle.getString("match.all.tags"));
		}
		else {
			tagsButton.setText(qbDialogBundle.getString("match.any.tag"));
		}
		tagsButton.setToolTipText(tagsToolTip(selectedTags));
		useTagsCheckbox.setSelected(useTags);
		tagsButton.setEnabled(useTags);
	}

	/**
	 * Clears and rebuilds the devices table from the checked deployments. A device is listed only
	 * when its key is in deviceKeys, so devices without usable sensors never appear, and it is
	 * checked only when its key is in selectedDeviceKeys. Each comparison builds a new
	 * DeviceSelector.
	 */
	final synchronized void refreshDevicesTable() {
		DeploymentsTableModel deploymentsModel = (DeploymentsTableModel)deploymentsTable.getModel();
		DevicesTableModel devicesModel = (DevicesTableModel)devicesTable.getModel();

		//Clear out all rows
		while (devicesModel.getRowCount() > 0) {
			devicesModel.removeRow(0);
		}

		for (int i = 0; i < deploymentsModel.getRowCount(); i++) {
			if ((Boolean)deploymentsModel.getValueAt(i, 0)) {
				Deployments deployment = (Deployments)deploymentsModel.getValueAt(i, 7);
				for ( Object deviceObject: deployment.getDeploymentDevices()) {
					DeploymentDevices deploymentDevice = (DeploymentDevices)deviceObject;
	            	boolean contained = false;
					for (String deviceKey: deviceKeys) {
						if ((new DeviceSelector(this, deploymentDevice).toString()).equals(deviceKey)) { // If the selector is in the device list
							contained = true;
							break;
						}
					}
					if (contained) {
						String deviceLabel = deploymentDevice.getLabel();
						String deviceSerialNo = deploymentDevice.getDeviceId().getSerialNumber();
						String deploymentNo = Integer.toString(deployment.getId());
						// Test all of the selected keys and see if one of them matches the current key
    	                boolean selected = false;
						if (selectedDeviceKeys != null) {
	    	    		    for (String deviceKey : selectedDeviceKeys) {
	    		               	if (deviceKey.equals(new DeviceSelector(this, deploymentDevice).toString())) {
	    		           		   selected = true;
	    		           		   break;
			    		    	}
	    	          		}
	                	}
                 		devicesModel.addRow(new Object[] { selected, deviceLabel, deviceSerialNo, deploymentNo, deploymentDevice });
					}
                }
			}
		}
	}

	/**
	 * With a null selector, rebuilds the sensors table from the checked devices: an entry is
	 * listed when its deviceLabel equals the device's selector text, it is not selected and, with
	 * useTags on, it passes the tag filter. With a selector, only the count cell of that sensor's
	 * row is rewritten from its entry's note.
	 */
	synchronized void refreshSensorsTable(SensorSelector updatingSelector) {
		SensorsTableModel sensorsModel = (SensorsTableModel)sensorsTable.getModel();

		if (updatingSelector == null) { // If we are not just updating the sample count, but rather updating the entire sensorsTable
	        logger.info("Update number of items in sensors table");
	        DevicesTableModel devicesModel = (DevicesTableModel)devicesTable.getModel();
	        int oldRowCount = sensorsModel.getRowCount();

			//Clear out all rows
			while (sensorsModel.getRowCount() > 0) {
				sensorsModel.removeRow(0);
			}

			for (int i = 0; i < devicesModel.getRowCount(); i++) {
				if ((Boolean)devicesModel.getValueAt(i, 0)) {
					for (int j = 0; j < sensorEntries.length; j++) {

						String deviceKey2 = new DeviceSelector(this, (DeploymentDevices)devicesModel.getValueAt(i, 4)).toString();
						QuerySensorEntry sensorEntry = sensorEntries[j];

						if (deviceKey2.equals(sensorEntry.deviceLabel)) { // If the sensor belongs to this device
							String[] tags = sensorEntry.groupTags;
							boolean selected = sensorEntry.selected;
							//Only add sensors to the table that are not in the selected list
							if (!selected) {
								// Without tag filtering every unselected entry of the device is
								// listed.
								if (!useTags) {
									ImageIcon iconAccept = new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/DownArrow-15.png"));
									sensorsModel.addRow(new Object[] {
											iconAccept,
											sensorEntry.label,
											sensorEntry.sensorKey,
											Integer.toString(sensorEntry.deployment.getId()),
											sensorEntry.measurementType,
											tagsText(j),
											sensorEntries[j].getNote(),
											sensorEntry.createdAt,
											sensorEntry.active
										});
								}
								else { // Use Tags option was selected, so do some processing
									boolean matchFound = false;
									
									// Match-any lists an entry sharing at least one tag with
									// selectedTags: tags x and y against selected y and z match. A
									// null or empty selectedTags matches nothing here.
									if (tagsHandling == TagsHandling.Match_Any_Tag) {
										if (selectedTags != null) {
											top:
												for (String rowTag: tags) {
													for (String selectedTag: selectedTags) {
														if (rowTag.equals(selectedTag)) {
															matchFound = true;
															break top;
														}
													}
												}
										}

										if (matchFound) {
											ImageIcon iconAccept = new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/DownArrow-15.png"));
											sensorsModel.addRow(new Object[] {
													iconAccept,
													sensorEntry.label,
													sensorEntry.sensorKey,
													Integer.toString(sensorEntry.deployment.getId()),
													sensorEntry.measurementType,
													tagsText(j),
													sensorEntries[j].getNote(),
													sensorEntry.createdAt,
													sensorEntry.active
												});
										}
									}
									else if (tagsHandling == TagsHandling.Match_All_Tags) {
										// Match-all counts down once for each selected tag the
										// entry has and lists it at zero: tags x, y and z pass
										// against selected x and z and fail against x and w. An
										// empty selectedTags reaches zero at once, so every entry
										// passes; null lets none pass.
										if (selectedTags != null) {
											int matchCount = selectedTags.length;
											for (String selectedTag: selectedTags) {
												boolean found = false;
												for (String rowTag: tags) {
													if (rowTag.equals(selectedTag)) {
														found = true;
														break;
													}
												}
												if (found) {
													matchCount--;
												}
											}
											if (matchCount == 0) {
												matchFound = true;
											}
										}
										if (matchFound) {
											ImageIcon iconAccept = new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/DownArrow-15.png"));
											sensorsModel.addRow(new Object[] {
													iconAccept,
													sensorEntry.label,
													sensorEntry.sensorKey,
													Integer.toString(sensorEntry.deployment.getId()),
													sensorEntry.measurementType,
													tagsText(j),
													sensorEntries[j].getNote(),
													sensorEntry.createdAt,
													sensorEntry.active
												});
										}
									}
								}
							}
						}
					}
				}
			}

			// The add-all button follows whether any row is listed.
			addAllButton.setEnabled(sensorsModel.getRowCount() > 0);

			// Scrolls only when the rebuild added rows, showing the newest at the bottom.
			if(sensorsModel.getRowCount() > oldRowCount) {
				scrollToLastRow(sensorsTable);
			}
		}
		else { // Else we are just updating number of samples for one of the rows in the Sensors table
	        logger.info("Update number of samples in sensors table - #rows = " + sensorsModel.getRowCount());
			for (int i = 0; i < sensorsModel.getRowCount(); i++) {
                // Values are read from the table model, so reordered columns and sorted rows still
                // read the key and creation time of model row i.
                String tableSensorKey = (String)sensorsTable.getModel().getValueAt(i, 2);	//Index of 2 is the sensor name
                Long tableSensorCreatedAt = (Long)sensorsTable.getModel().getValueAt(i, 7);	//Index of 7 is the created time millis

                // The row must match the selector on both the key and the creation time before its
                // count cell is rewritten.
                if (updatingSelector.getSerialNumber().equals(tableSensorKey) && updatingSelector.getCreatedAtLong().equals(tableSensorCreatedAt)) {
	    			for (QuerySensorEntry sensorEntry: sensorEntries) {
	    				if (sensorEntry.sensorKey.equals(tableSensorKey)) {
		    	 			if (sensorEntry.createdAt.equals(tableSensorCreatedAt)) {
		    	 				sensorsModel.setValueAt(sensorEntry.getNote(), i, 6);
    	    					break;
		    	 			}
	    				}
	    			}
                }
			}
		}
	}

	/**
	 * Scrolls the enclosing viewport to the last row's cell; an empty table is left alone. The
	 * table's parent must be a JViewport, which holds while the table is its scroll pane's view;
	 * refreshSeriesTable installs seriesTable as the view before it can scroll it.
	 */
	private void scrollToLastRow(JXTable table) {
	    int lastRowIndex = table.getRowCount() - 1;

	    if(lastRowIndex >= 0) {
		    Rectangle rect = getBounds();
		    rect.x = 0;
		    rect.y = 0;

		    Rectangle rect2 = table.getCellRect(lastRowIndex, 0, true);
		    ((JViewport)table.getParent()).scrollRectToVisible(rect2);

		    Rectangle rect3 = table.getCellRect(lastRowIndex, 0, true);
		    ((JViewport)table.getParent()).scrollRectToVisible(rect3);
	    }
	}

	/**
	 * With a null selector, rebuilds the series table from every selected entry, whatever the
	 * device checks or tags, sums their counts into the total label, enables remove, plot and
	 * export when rows exist, and shows the placeholder when none do. With a selector, only that
	 * sensor's count cell is rewritten and the total stays as it was.
	 */
	synchronized void refreshSeriesTable(SensorSelector updatingSelector) {
	    logger.info("Update table of sensors to be plotted or exported");
		SeriesTableModel seriesModel = (SeriesTableModel)seriesTable.getModel();
		long sampleTotal = 0;

	    if (updatingSelector == null) {
	        int oldRowCount = seriesModel.getRowCount();

			//Clear out all rows
			while (seriesModel.getRowCount() > 0) {
				seriesModel.removeRow(0);
			}

            String note;
			for (int i = 0; i < sensorEntries.length; i++) {
				if(sensorEntries[i].selected) {
					ImageIcon iconRemove = new ImageIcon(this.getClass().getResource("/beltarix/hobonodemanager/icons/UpArrow-15.png"));
					seriesModel.addRow(new Object[] {
							iconRemove,
							sensorEntries[i].label,
							sensorEntries[i].sensorKey,
							Integer.toString(sensorEntries[i].deployment.getId()),
							sensorEntries[i].measurementType,
							tagsText(i),
							sensorEntries[i].getNote(),
							sensorEntries[i].createdAt
					});
                    note = sensorEntries[i].getNote();
                    // Notes showing the updating text, or empty, add nothing; the rest are parsed
                    // as integers: notes 120, updating and 30 give 150.
                    if(!note.equals(qbDialogBundle.getString("updating")) && !note.equals("")) {
                    	sampleTotal = sampleTotal + Integer.valueOf(sensorEntries[i].getNote()).intValue();    //Update sample count for the series table
                    }
				}
			}

			setSampleTotal(Long.toString(sampleTotal));
			boolean hasSensors = seriesModel.getRowCount() > 0;
		    removeAllButton.setEnabled(hasSensors);
		    plotButton.setEnabled(hasSensors);
			exportButton.setEnabled(hasSensors);

			if (hasSensors) {
				seriesScroll.setViewportView(seriesTable);
			}
			else {
				seriesScroll.setViewportView(placeholderLabel);
			}

			if(seriesModel.getRowCount() > oldRowCount) {
				scrollToLastRow(seriesTable);
			}
		}
		else {
			logger.info("Update number of samples in sensors table - #rows = " + seriesModel.getRowCount());
			for (int i = 0; i < seriesModel.getRowCount(); i++) {
				String tableSensorKey = (String)seriesTable.getModel().getValueAt(i, 2);    //Index of 2 is the sensor name
				Long tableSensorCreatedAt = (Long)seriesTable.getModel().getValueAt(i, 7);    //Index of 7 is the created time millis

				if (updatingSelector.getSerialNumber().equals(tableSensorKey) && updatingSelector.getCreatedAtLong().equals(tableSensorCreatedAt)) {
					for (QuerySensorEntry sensorEntry: sensorEntries) {
						if (sensorEntry.sensorKey.equals(tableSensorKey)) {
							if (sensorEntry.createdAt.equals(tableSensorCreatedAt)) {
								 seriesModel.setValueAt(sensorEntry.getNote(), i, 6);
								 if(!sensorEntry.getNote().equals(qbDialogBundle.getString("updating"))) {
                                    Long.valueOf(sensorEntry.getNote()).longValue();
                                 }
								 break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a SensorUpdateThread unless countRunning is set, in which case the request is only
	 * recorded as pending. This method never sets countRunning itself; only setCountRunning does.
	 */
	private synchronized void updateSampleCounts() {
	    if (isCountRunning()) {
	        setCountPending(true);
	        return;
	    }

	    SensorUpdateThread updateThread = new SensorUpdateThread(this);
	    updateThread.start();
	}

	synchronized void setCountPending(boolean state) {
		countPending = state;
	}

	final synchronized boolean isCountPending() {
		return countPending;
	}

	synchronized void setCountRunning(boolean state) {
		countRunning = state;
	}

	private synchronized boolean isCountRunning() {
		return countRunning;
	}

	private synchronized void setClosing(boolean state) {
		closing = state;
	}

	final synchronized boolean isClosing() {
		return closing;
	}

	/**
	 * Writes the total into its label; synchronized like the other accessors shared with the
	 * counting thread.
	 */
	synchronized void setSampleTotal(String total) {
		totalSamplesValue.setText(total);
	}

	/**
	 * True only when QueryHelper reports a saved query directory and that directory lists at least
	 * one file accepted by SavedQueryFilter.
	 */
	final boolean hasSavedQueries() {
	    File fileDirectory = queryHelper.getSavedQueryDirectory();
	    boolean hasSaveds = false;
        String[] fileList = null;

	    if (fileDirectory != null) {
	    	fileList = fileDirectory.list(new SavedQueryFilter(this));
	    	if (fileList.length > 0) {
	    		hasSaveds = true;
	    	}
	    }

	    return hasSaveds;
	}

	/**
	 * Reads the restore-on-open flag, mirrored into the use-as-default box, and the two zone
	 * settings, with defaults from PreferencesDialog constants.
	 */
	public void applyPrefs() {
		Preferences prefs = milebexFrame.getPreferences();

	    restoreOnOpen = prefs.getBoolean("beltarix_qb_restore_on_open", PreferencesDialog.bBELTARIX_QB_RESTORE_ON_OPEN);
	    useAsDefaultCheckbox.setSelected(restoreOnOpen);
	    useDefaultZone = prefs.getBoolean(PreferencesDialog.USE_DEFAULT_TIME_ZONE, PreferencesDialog.bUSE_DEFAULT_TIME_ZONE);
	    defaultZoneId = prefs.get(PreferencesDialog.DEFAULT_TIME_ZONE_ID, PreferencesDialog.strDEFAULT_TIME_ZONE_ID);
	}

	/**
	 * Stores only the use-as-default box state, as the restore-on-open flag.
	 */
	public void storePrefs() {
		Preferences prefs = milebexFrame.getPreferences();

		restoreOnOpen = useAsDefaultCheckbox.isSelected();
	    prefs.putBoolean("beltarix_qb_restore_on_open", restoreOnOpen);
	}

    /**
     * Appends the modified indicator to the title only once; later calls find the title already
     * ending with it and just set the flag.
     */
    final void markModified() {
    	if (!getTitle().endsWith(qbDialogBundle.getString("modified.settings.indicator"))) {
        	setTitle(getTitle() + qbDialogBundle.getString("modified.settings.indicator"));
        }
	    modified = true;
	}

	// Show only the tag check boxes whose text starts with the search text
	void filterTagList(String searchText) {
		// A case-insensitive prefix filter: after trimming, te shows Temp and Teal and hides
		// Humidity, and empty text shows every box. The caret is then set and moved to the same
		// place, which leaves no text selected.
		String prefix = searchText.trim().toLowerCase();
		Component[] components = tagsListPanel.getComponents();
		for (Component component: components) {
			if (component instanceof JCheckBox) {
				String tagText = ((JCheckBox)component).getText().toLowerCase();
				if (prefix != null && !prefix.equals("") && !tagText.startsWith(prefix)) {
					component.setVisible(false);
				}
				else {
					component.setVisible(true);
				}
			}
		}
		int caretPosition = tagSearchField.getCaretPosition();
		tagSearchField.setCaretPosition(caretPosition);
		tagSearchField.moveCaretPosition(caretPosition);
	}

	/**
	 * useTags follows the box that fired the event. Turning it on with no tag chosen shows an HTML
	 * warning naming the sensors table and the tags button's current text. In every case the
	 * tables are rebuilt and the query is marked modified.
	 */
	void onUseTagsToggled(ActionEvent event) {
		useTags = ((JCheckBox)event.getSource()).isSelected();
		tagsButton.setEnabled(useTags);
		if (useTags && selectedTags.length == 0) {
			StringBuffer warningBuffer = new StringBuffer(qbDialogBundle.getString("no.groups.are.selected"));
			warningBuffer.append(qbDialogBundle.getString("node.sensor"));
			warningBuffer.append(qbDialogBundle.getString("table.br.br.select.groups.by.clicking.the"));
			warningBuffer.append(tagsButton.getText());
			warningBuffer.append(qbDialogBundle.getString("button.html"));
			queryHelper.showWarningDialog(warningBuffer.toString(), this);
		}
		refreshSensorsTable((SensorSelector)null);
		refreshSeriesTable((SensorSelector)null);
		markModified();
	}

	// Set the spinners to the earliest start and latest end of the selected deployments
	private void setSpinnersToSelectedDeployments() {
		Date earliestStart = null;
		Date latestEnd = null;
		DeploymentsTableModel dTableModel = (DeploymentsTableModel)deploymentsTable.getModel();
		for (int i = 0; i < deploymentsTable.getRowCount(); i++) {
			if ((Boolean)dTableModel.getValueAt(i, 0)) {
				if (earliestStart == null) {
					earliestStart = new Date(((Long)dTableModel.getValueAt(i, 5)).longValue());
				}
				else if (earliestStart.after(new Date(((Long)dTableModel.getValueAt(i, 5)).longValue()))) {
					earliestStart = new Date(((Long)dTableModel.getValueAt(i, 5)).longValue());
				}
				if (latestEnd == null) {
					latestEnd = new Date(((Long)dTableModel.getValueAt(i, 6)).longValue());
				}
				else {
					Long endValue = (Long)dTableModel.getValueAt(i, 6);
					if (latestEnd.before(new Date(endValue.longValue()))) {
						latestEnd = new Date(((Long)dTableModel.getValueAt(i, 6)).longValue());
					}
				}
			}
		}
		if (earliestStart != null) {
			startSpinner.getModel().setValue(earliestStart);
		}
		if (latestEnd != null) {
			endSpinner.getModel().setValue(latestEnd);
		}
	}

	/**
	 * Replaces selectedDeviceKeys with the keys of the checked device rows, counted first so the
	 * array has no empty slots. refreshDevicesTable restores checks from this array, so it has to
	 * be current before that table is rebuilt.
	 */
	void updateSelectedDeviceKeys() {
		DevicesTableModel devicesTableModel = (DevicesTableModel)devicesTable.getModel();
		int selectedCount = 0;
		for (int i = 0; i < devicesTable.getRowCount(); i++) {
			if ((Boolean)devicesTableModel.getValueAt(i, 0)) {
				selectedCount++;
			}
		}
		selectedDeviceKeys = new String[selectedCount];
		int count = 0;
		for (int i = 0; i < devicesTable.getRowCount(); i++) {
			if ((Boolean)devicesTableModel.getValueAt(i, 0)) {
				selectedDeviceKeys[count++] = new DeviceSelector(this, (DeploymentDevices)devicesTableModel.getValueAt(i, 4)).toString();
			}
		}
	}

	/**
	 * Builds an HTML status tooltip for the entry with this key and creation time. Entries in a
	 * running deployment use their own end time (endAt); others use the deployment's expiry.
	 */
	private String getSensorToolTip(String sensorKey, Long createdAt) {
		StringBuffer toolTip = new StringBuffer();
		for (QuerySensorEntry sensorEntry: sensorEntries) {
			if (sensorEntry.sensorKey.equals(sensorKey)) {
				if (sensorEntry.createdAt.equals(createdAt)) {
					Deployments deployment = sensorEntry.deployment;
					String description = deployment.getDescription();
					if (deployment.getExpireAt() == null) {
						if (sensorEntry.active) {
							toolTip.append(qbDialogBundle.getString("active") + " (" + description + ")<p>");
						}
						else {
							toolTip.append(qbDialogBundle.getString("inactive") + " (" + description + ")<p>");
						}
						Date createdDate = new Date(sensorEntry.createdAt.longValue());
						SimpleDateFormat formatter = new SimpleDateFormat();
						if (useDefaultZone) formatter.setTimeZone(TimeZone.getTimeZone(defaultZoneId));
						formatter.applyLocalizedPattern(datePattern);
						Date closedDate = new Date(sensorEntry.endAt.longValue());
						toolTip.append(qbDialogBundle.getString("created.at"));
						toolTip.append(" ");
						toolTip.append(formatter.format(createdDate));
						if (!sensorEntry.active) {
							toolTip.append("<p>");
							toolTip.append(qbDialogBundle.getString("closed.at"));
							toolTip.append(" ");
							toolTip.append(formatter.format(closedDate));
						}
						toolTip.append("</html>");
						break;
					}
					toolTip.append(qbDialogBundle.getString("inactive") + " (" + description + ")<p>");
					Date createdDate = new Date(sensorEntry.createdAt.longValue());
					SimpleDateFormat formatter = new SimpleDateFormat();
					if (useDefaultZone) formatter.setTimeZone(TimeZone.getTimeZone(defaultZoneId));
					formatter.applyLocalizedPattern(datePattern);
					Date closedDate = new Date(deployment.getExpireAt().longValue());
					toolTip.append(qbDialogBundle.getString("created.at"));
					toolTip.append(" ");
					toolTip.append(formatter.format(createdDate));
					toolTip.append("<p>");
					toolTip.append(qbDialogBundle.getString("closed.at"));
					toolTip.append(" ");
					toolTip.append(formatter.format(closedDate));
					break;
				}
			}
		}
		return toolTip.toString();
	}

	/**
	 * Sets the name and clears modified before writing, so the file records the new name as
	 * unmodified. On an error a dialog is shown and the title left alone; otherwise the title
	 * shows the name without the modified indicator.
	 */
	void saveNamedQuery(String name) {
		try {
			modified = false;
			queryName = name;
			SaveResults results = saveQuery(name, false);
			if (results == SaveResults.Query_Save_Error) {
				queryHelper.showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.saving.query.0"), name), this);
				return;
			}
			if (results == SaveResults.Query_Save_Canceled) {
				return;
			}
		} catch (Exception e) {
			logger.error("Error in saveQuery - " + e.getMessage());
			e.printStackTrace();
			queryHelper.showErrorDialog(MessageFormat.format(qbDialogBundle.getString("error.saving.query.0"), name), this);
			return;
		}
		setTitle(qbDialogBundle.getString("query.builder") + " - " + name);
		queryName = name;
		modified = false;
	}

	/**
	 * The action command holds the saved name; the file is deleted only when it exists and the
	 * confirmation returns 0.
	 */
	void deleteSavedQuery(ActionEvent event) {
		String savedName = event.getActionCommand();
		String queryPath = QueryHelper.QUERY_DIRECTORY + savedName + ".xml";
		File file = new File(queryPath);
		if (file.exists()
				&& queryHelper.showConfirmationDialog(MessageFormat.format(qbDialogBundle.getString("are.you.sure.you.want.to.delete.0"), savedName), this) == 0) {
			file.delete();
		}
	}

	/**
	 * Loading runs on SavedQueryLoadThread under a progress panel; the name comes from the event's
	 * action command.
	 */
	void loadSavedQuery(ActionEvent event) {
		String savedName = event.getActionCommand();
		ProgressPanel.getInstance().start(this, MessageFormat.format(qbDialogBundle.getString("loading.0"), savedName));
		SavedQueryLoadThread thread = new SavedQueryLoadThread(this, savedName);
		thread.start();
	}

	/**
	 * Saving over the current name runs on SavedQuerySaveThread under a progress panel; the name
	 * comes from the menu item's action command.
	 */
	void saveQueryFromMenu(ActionEvent event) {
		String savedName = event.getActionCommand();
		ProgressPanel.getInstance().start(this, MessageFormat.format(qbDialogBundle.getString("saving.0"), event.getActionCommand()));
		SavedQuerySaveThread thread = new SavedQuerySaveThread(this, savedName);
		thread.start();
	}

	// Ask the database for the number of samples of one sensor in the given time range
	int getSampleCount(String sensorId, Date start, Date end) {
		// Counts the observations of one sensor in the range by sending a count-only During
		// request through QueryHelper's facade. The start must be strictly before the end; equal
		// or reversed times log an error and return 0. The request and response remain on the
		// helper's shared fields afterwards.
		logger.debug("Getting count of samples for " + sensorId);
		if (start.before(end)) {
			queryHelper.goRequest = new GetObservationRequest();
			queryHelper.goRequest.setDeploymentDeviceSensorIds(new ArrayList<>());
			queryHelper.goRequest.getDeploymentDeviceSensorIds().add(sensorId);
			TemporalFilter temporalFilter = new TemporalFilter();
			temporalFilter.setOperator("During");
			TimePeriod timePeriod = new TimePeriod();
			timePeriod.setStart(start);
			timePeriod.setEnd(end);
			temporalFilter.setTime(timePeriod);
			queryHelper.goRequest.setTimePeriod(temporalFilter);
			queryHelper.goRequest.setCountOnly(Boolean.TRUE);
			queryHelper.goResponse = queryHelper.goFacade.getObservation(queryHelper.goRequest);
			Integer observationCount = queryHelper.goResponse.getObservationCount();
			logger.debug("Count for " + sensorId + " = " + observationCount.toString());
			return observationCount;
		}
		logger.error("Start Time for " + sensorId + " not before End Time");
		return 0;
	}
}
