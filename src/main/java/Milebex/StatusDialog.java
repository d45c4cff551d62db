/*
 * Builds a Swing dialog that shows a connected logger's identity, launch settings, battery and
 * memory gauges, status text and a table of current channel readings. Each constructor runs
 * initComponents and then initializeStatusValues. initComponents blocks the parent frame and
 * builds the panels from resource-bundle text and the logger's capabilities.
 * initializeStatusValues reads a current-status snapshot from the logger and fills the labels and
 * reading rows. updateChannelValue and updateIntvl update readings after the rows exist: they keep
 * event totals in eventValues and bold the active interval, relying on the order in which rows
 * were added. Closing through OK, the window or checkExceptionAndClose saves the refresh spinner
 * value, unblocks the parent frame and disposes the dialog.
 */
package Milebex;

import Milebex.launch.BurstLoggingWindow;
import Milebex.view.Brand;

import RalreVan.ODevice;
import RalreVan.OException;
import RalreVan.OIntervalItem;
import RalreVan.OParameters;
import RalreVan.OThread;
import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger.OLoggerCurrentStatus;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.oserial.OLoggerSF22;
import RalreVan.logger.oserial.OLoggerUF769;
import RalreVan.logger.usb.u26.OLoggerUF297;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Shows the current status and readings of the connected logger.
  * @see ODialog
  */
public class StatusDialog extends ODialog
{

	/**
	 * Every visible text, tooltip and message pattern in the dialog comes from this bundle, so a
	 * missing key surfaces as a MissingResourceException wherever that string is looked up,
	 * including the button fields below, which read it while the object is being created.
	 */
	protected static ResourceBundle statusBundle = 
		ResourceBundle.getBundle("Milebex/Status");

	/**
	 * Log4j logger shared by the static sensor-cap check and the instance methods; it receives
	 * debug traces and errors rather than user-facing messages.
	 */
	protected static Logger log = LogManager.getLogger( StatusDialog.class );

	private JLabel manufacturerLabel = new JLabel();

	private JLabel serialNumberLabel = new JLabel();

	private JLabel serialNumberValue = new JLabel();

	private JLabel descriptionHeaderLabel = new JLabel();

	private    JLabel vendorLabel = new JLabel();
	private    JLabel descriptionValue = new JLabel();
	private    JLabel deviceLabel = new JLabel();
	private    JLabel descriptionLabel = new JLabel();
	private    JLabel launchDescriptionValue = new JLabel();	
	private    JLabel firmwareVersionLabel = new JLabel();
	private    JLabel firmwareVersionValue = new JLabel();

	private JLabel deploymentNumberLabel = new JLabel();

	private JLabel deploymentNumberValue = new JLabel();

	private JLabel currentStatusLabel = new JLabel();

	/**
	 * Package-visible, like several labels below, so classes in the same package can reach it;
	 * initComponents sizes it for two lines of roughly 25 'W' widths.
	 */
	JLabel currentStatusValue = new JLabel();

	private JLabel memoryUsedLabel = new JLabel();

	JLabel wrapWhenFullLabel = new JLabel();

	JLabel atMemoryFullLabel = new JLabel();

	JLabel wrapCountLabel = new JLabel();

	JLabel wrapCountValue = new JLabel();

	JLabel delayStartLabel = new JLabel();

	JLabel delayStartValue = new JLabel();

	JLabel lastLaunchLabel = new JLabel();

	JLabel lastLaunchValue = new JLabel();

	JLabel numberHeaderLabel = new JLabel();

	JLabel labelHeaderLabel = new JLabel();

	JLabel measurementHeaderLabel = new JLabel();

	JLabel valueHeaderLabel = new JLabel();

	JLabel unitsHeaderLabel = new JLabel();

	JLabel currentStatesLabel = new JLabel();

	JLabel currentStatesValue = new JLabel();

	private JLabel doCapExpiresLabel = new JLabel();

	JLabel doCapExpiresValue = new JLabel();

	private JLabel doCapStartedLabel = new JLabel();

	JLabel doCapStartedValue = new JLabel();

	private JLabel doCapManufacturedLabel = new JLabel();

	JLabel doCapManufacturedValue = new JLabel();

	private JLabel wifiSignalStrengthLabel = new JLabel();

	JLabel wifiSignalStrengthValue = new JLabel();

	private JLabel logIntervalLabel = new JLabel();

	JLabel logIntervalValue = new JLabel();

	JLabel sampleIntervalLabel = new JLabel();

	JLabel sampleIntervalValue = new JLabel();

	private JLabel placeholderLabel = new JLabel();

	private JLabel batteryStateLabel = new JLabel();

	private JPanel batteryLedPanel = new JPanel();

	/**
	 * Battery gauge slots; createLEDGauge with BATT_LED_TYPE fills only slot 0 and leaves the
	 * other three null, so the battery branch of setLEDLevel touches gauge[0] alone.
	 */
	JLabel[] batteryLeds = new JLabel[4];

	JLabel eventNoteLabel = new JLabel();

	// the main panel and its parts, which a device specific status window may lay out anew
	JPanel mainPanel;
	/**
	 * Set near the end of initComponents to the titled device-id and device-details boxes, the two
	 * boxes placed side by side on the upper row of mainPanel.
	 */
	JComponent headerLeftComponent, headerRightComponent;
	/**
	 * Second name for eventNoteLabel, the footnote under the readings table; both names refer to
	 * the same component.
	 */
	JLabel footerLabel = eventNoteLabel;

	private JPanel memoryGaugePanel = new JPanel();

	/**
	 * Ten boxes for the memory gauge; setLEDLevel fills box i while i is below the used fraction
	 * times ten and writes the text onto the last box.
	 */
	JLabel[] memoryLeds = new JLabel[10];

	private JLabel intervalHeaderLabel = new JLabel();

	private JLabel samplesHeaderLabel = new JLabel();

	private JLabel deviceImageLabel = new JLabel();

	private JLabel imsiLabel = new JLabel();

	private JLabel imsiValue = new JLabel();

	private JLabel imeiLabel = new JLabel();

	private JLabel imeiValue = new JLabel();

	private JButton helpButton = new JButton();

	JButton contactHobolinkButton = new JButton( statusBundle.getString("contact.hobolink"));

	JButton okButton = new JButton( statusBundle.getString("button_ok"));

	JPanel deviceIdPanel = new JPanel();

	JPanel deviceDetailsPanel = new JPanel();

	JPanel measurementPanel = new JPanel();

	JPanel readingsPanel = new JPanel();

	/**
	 * View is measurementPanel; initializeStatusValues later caps this pane's viewport against the
	 * screen size.
	 */
	JScrollPane measurementScrollPane = new JScrollPane(measurementPanel);

	private JPanel intervalPanel = new JPanel();

	private JScrollPane intervalScrollPane = new JScrollPane(intervalPanel);

	JLabel statusImageLabel = new JLabel();

	JPanel refreshPanel = new JPanel();

	/**
	 * Created in initRefreshPanel with a SpinnerNumberModel built from double arguments, which is
	 * why getRefreshIntvlPref and jSpinnerRefreshIntvlStateChanged can cast its value to Double.
	 */
	JSpinner refreshIntervalSpinner;

	/**
	 * Snapshot returned by createOLoggerCurrentStatus; it stays null when that call throws, and
	 * while it is null setLEDLevel asks the logger itself for the battery state.
	 */
	OLoggerCurrentStatus currentStatus = null;

	MilebexFrame parentFrame = null;

	OLogger logger = null;

	OnsetSystem onsetSystem = null;

	private ODevice device = null;

	/**
	 * Exception kept for checkExceptionAndClose, which shows its message when the dialog is left
	 * open instead of closing itself.
	 */
	Exception lastException = null;

	private boolean pendingFlag = false;

	/**
	 * Set true when closing begins, both in thisWindowClosing and when the status snapshot cannot
	 * be created.
	 */
	boolean closing = false;

	/**
	 * Refresh period in seconds; initRefreshIntervalValue supplies the start value, which seeds
	 * the spinner and the status snapshot, and the spinner handler keeps it current afterwards.
	 */
	double refreshInterval = 0;

	/**
	 * Two-decimal pattern for sub-second intervals, so 0.25 prints as 0.25 and 0.5 as 0.50, with
	 * the default locale's decimal separator.
	 */
	private static DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * Gauge images are loaded once for the class through the system class loader: a good/bad pair
	 * for state batteries, four quarter-level images for level codes 0 to 3, and a full image for
	 * other codes.
	 */
	private static Image batteryGoodImage =   Toolkit.getDefaultToolkit().getImage
		(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state good.png"));

	private static Image batteryBadImage =   Toolkit.getDefaultToolkit().getImage
		(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state bad.png"));

	private static Image batteryFullImage =   Toolkit.getDefaultToolkit().getImage
		(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 4_4.png"));

	private static Image battery0Of4Image =   Toolkit.getDefaultToolkit().getImage
		(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 0_4.png"));

	private static Image battery1Of4Image =   Toolkit.getDefaultToolkit().getImage
		(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 1_4.png"));

	private static Image battery2Of4Image =   Toolkit.getDefaultToolkit().getImage
		(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 2_4.png"));

	private static Image battery3Of4Image =   Toolkit.getDefaultToolkit().getImage
		(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/battery state 3_4.png"));

	/**
	 * Package-visible header images; initComponents starts statusImageLabel on flatlineImage.
	 */
	static Image statusImage = 
		Toolkit.getDefaultToolkit().getImage(
			ClassLoader.getSystemResource( "Milebex/Images/newschenkcons/status.png"));

	static Image flatlineImage = 
		Toolkit.getDefaultToolkit().getImage(
			ClassLoader.getSystemResource( "Milebex/Images/newschenkcons/FLATLINE.png"));

	/**
	 * Last argument passed to updateIntvl; -1 means no interval has been highlighted yet.
	 */
	int currentIntervalIndex = -1;

	/**
	 * Margins in pixels used in the Insets of nearly every grid cell; gap separates neighbouring
	 * cells and the four insets pad the outer edges.
	 */
	static int leftInset = 14;

	static int rightInset = 14;

	static int topInset = 14;

	static int bottomInset = 14;

	static int gap = 5;

	/**
	 * Gauge type code for the single-label battery gauge; createLEDGauge and the setLEDLevel
	 * variants treat any other value (initComponents passes 1) as the ten-box memory gauge.
	 */
	public static final int BATT_LED_TYPE = 0;

	/**
	 * The focus policy in place before initComponents installs its wrapper; the wrapper forwards
	 * its queries to this one.
	 */
	FocusTraversalPolicy focusPolicy;

	/**
	 * Thread started by startStatusLoop; the contact button handler calls queueItToDie on it and
	 * joins it.
	 */
	OThread statusThread;

	/**
	 * Foreground colors for state rows (type '10') and event rows (type '9'); updateChannelValue
	 * compares the label color to stateZeroColor by identity, so these fields must keep the same
	 * Color objects while rows are shown.
	 */
	private Color stateZeroColor;

	private Color stateOneColor;

	private Color eventColor;

	private Color defaultTextColor;

	// running event totals per channel row (null for non-event channels)
	ArrayList eventValues = new ArrayList<>();

	// set when opened from the launch dialog; readings are from the previous launch
	private boolean previousLaunch = false;

    /**
     * Builds the dialog owned by another dialog; when that owner is a LaunchDialog the readings
     * box title gets the previous-launch note. An exception from building or filling is printed,
     * the parent frame is unblocked and its cursor reset, and construction still goes on to the
     * default-button log line.
     */
    public StatusDialog( MilebexFrame parentFrame, JDialog previousLaunch, Boolean modal)
    {
        super( parentFrame, previousLaunch, modal.booleanValue());
        // Wait cursor on the parent until initComponents resets it as its final step.
        parentFrame.setCursor( new Cursor( Cursor.WAIT_CURSOR));
        this.parentFrame = parentFrame;
		logger = parentFrame.getOLogger();
		device = parentFrame.getODevice();
		onsetSystem = parentFrame.getOnsetSystem();

		// Must be set before initComponents, which reads this field when it builds the readings
		// title.
		if ( previousLaunch instanceof LaunchDialog)
			this.previousLaunch = true;

        try
        {
            initComponents(); 
			initializeStatusValues();
        }
        catch ( Exception e)
        {
			OSwingUtilities.printStackTrace( e, onsetSystem);
			parentFrame.setAllBlocked( false);
			parentFrame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
        }

		// The root pane's default button is set only at the end of initComponents. If
		// initialization throws before that point, no default button is logged.
		JButton defaultButton = getRootPane().getDefaultButton();
		onsetSystem.writeLoggingMessage( "Default Button: " + (defaultButton == null ? null : defaultButton.getText()));
	}

    /**
     * Builds the dialog owned directly by the frame, titled from the bundle, in the same order as
     * the other constructor; a failure here is printed and nothing more.
     */
    public StatusDialog( MilebexFrame parentFrame, Boolean modal)
    {
        super( parentFrame, statusBundle.getString("status.window.title"), modal.booleanValue());
        parentFrame.setCursor( new Cursor( Cursor.WAIT_CURSOR));
        this.parentFrame = parentFrame;
		logger = parentFrame.getOLogger();
		device = parentFrame.getODevice();
		onsetSystem = parentFrame.getOnsetSystem();

        try
        {
            initComponents(); 
			initializeStatusValues();
        }
        catch ( Exception e)
        {
			OSwingUtilities.printStackTrace( e, onsetSystem);
        }

		onsetSystem.writeLoggingMessage( "Default Button: "+getRootPane().getDefaultButton().getText());
	}

    /**
     * Builds the whole component tree in one pass: blocks the parent frame, sets bundle texts and
     * fonts, shows or hides rows by logger capability, lays out the device-id, device-details and
     * readings panels, fills the launch details, installs the default button and focus policy, and
     * resets the parent cursor. It reads logger, device, parentFrame and previousLaunch, so the
     * constructor sets those first.
     */
    public void initComponents() 
	{
		parentFrame.setAllBlocked(true);

		// Needed before initRefreshPanel further down, which starts the spinner model at this
		// value.
		refreshInterval = initRefreshIntervalValue();

        //Label for Device panel - Manufacturer
		this.manufacturerLabel.setVisible(true);
		this.manufacturerLabel.setText(statusBundle.getString("manufacturer"));
		this.manufacturerLabel.setLayout(null);
		// Labels in this method are enlarged one point above the look-and-feel default; the
		// reading headers use the default size in bold and the description header is three points
		// larger.
		this.manufacturerLabel.setFont(this.manufacturerLabel.getFont().deriveFont(this.manufacturerLabel.getFont().getSize()+1f));

        //Label for Device panel - Serial Number
		this.serialNumberLabel.setVisible(true);
		this.serialNumberLabel.setText(statusBundle.getString("serial.number"));
		this.serialNumberLabel.setLayout(null);
		this.serialNumberLabel.setFont(this.serialNumberLabel.getFont().deriveFont(this.serialNumberLabel.getFont().getSize()+1f));

        //Label for Device panel - Firmware Version
		this.firmwareVersionLabel.setVisible(true);
		this.firmwareVersionLabel.setText(statusBundle.getString("firmware.version"));
		this.firmwareVersionLabel.setFont(this.firmwareVersionLabel.getFont().deriveFont(this.firmwareVersionLabel.getFont().getSize()+1f));

        //Label for Device panel - IMSI
        if(!HOBOware.isLiteVersion() && logger.isCommServiceAvailable((byte) 1))
        {
            this.imsiLabel.setVisible(true);
            this.imsiLabel.setText(statusBundle.getString("device.imsi"));
            this.imsiLabel.setLayout(null);
            this.imsiLabel.setFont(this.imsiLabel.getFont().deriveFont(this.imsiLabel.getFont().getSize()+1f));

            this.imsiValue.setVisible(true);
            this.imsiValue.setText(statusBundle.getString("device.imsi.small"));
            this.imsiValue.setFont(this.imsiValue.getFont().deriveFont(this.imsiValue.getFont().getSize()+1f));
        
            //Label for Device panel - IMEI
            this.imeiLabel.setVisible(true);
            this.imeiLabel.setText(statusBundle.getString("device.imei"));
            this.imeiLabel.setLayout(null);
            this.imeiLabel.setFont(this.imeiLabel.getFont().deriveFont(this.imeiLabel.getFont().getSize()+1f));

            this.imeiValue.setVisible(true);
            this.imeiValue.setText(statusBundle.getString("device.imei.small"));
            this.imeiValue.setFont(this.imeiValue.getFont().deriveFont(this.imeiValue.getFont().getSize()+1f));        
        }

        //Label for Device Id panel - Description
		descriptionHeaderLabel.setVisible(true);
		descriptionHeaderLabel.setText(statusBundle.getString("description.long"));
		descriptionHeaderLabel.setLayout(null);
		descriptionHeaderLabel.setFont(descriptionHeaderLabel.getFont().deriveFont(descriptionHeaderLabel.getFont().getSize()+3f));

        //Label for Device id panel - VendorId
		this.vendorLabel.setVisible(true);
		this.vendorLabel.setText(statusBundle.getString("vendor.id.short"));
		this.vendorLabel.setLayout(null);
		this.vendorLabel.setFont(this.vendorLabel.getFont().deriveFont(this.vendorLabel.getFont().getSize()+1f));

        //Label for Device id panel - Device description
		this.descriptionValue.setVisible(true);
		this.descriptionValue.setText(statusBundle.getString("logger"));
		this.descriptionValue.setLayout(null);
		this.descriptionValue.setFont(this.descriptionValue.getFont().deriveFont(this.descriptionValue.getFont().getSize()+1f));

        //Label for Device id panel - "Device"
		this.deviceLabel.setVisible(true);
		this.deviceLabel.setText(statusBundle.getString("device"));
		this.deviceLabel.setLayout(null);
		this.deviceLabel.setFont(this.deviceLabel.getFont().deriveFont(this.deviceLabel.getFont().getSize()+1f));

        //Label for Device id panel - Serial number
		this.serialNumberValue.setVisible(true);
		this.serialNumberValue.setText(statusBundle.getString("sn"));
		this.serialNumberValue.setLayout(null);
		this.serialNumberValue.setFont(this.serialNumberValue.getFont().deriveFont(this.serialNumberValue.getFont().getSize()+1f));

        //Label for Device id panel - Firmware Version
		this.firmwareVersionValue.setVisible(true);
		this.firmwareVersionValue.setText( statusBundle.getString("fw"));
		this.firmwareVersionValue.setFont(this.firmwareVersionValue.getFont().deriveFont(this.firmwareVersionValue.getFont().getSize()+1f));

        //Label for Device Details panel - Deployment number
		this.deploymentNumberLabel.setVisible(true);
		this.deploymentNumberLabel.setText(statusBundle.getString("deploy.number"));
		this.deploymentNumberLabel.setLayout(null);
		this.deploymentNumberLabel.setFont(this.deploymentNumberLabel.getFont().deriveFont(this.deploymentNumberLabel.getFont().getSize()+1f));

        //Label for Device Details panel - Deployment number value
		this.deploymentNumberValue.setVisible(true);
		this.deploymentNumberValue.setText(statusBundle.getString("depl.short"));
		this.deploymentNumberValue.setLayout(null);
		this.deploymentNumberValue.setFont(this.deploymentNumberValue.getFont().deriveFont(this.deploymentNumberValue.getFont().getSize()+1f));

        //Label for Device Details panel - Current Status
		this.currentStatusLabel.setVisible(true);
		this.currentStatusLabel.setText(statusBundle.getString("current.status"));
		this.currentStatusLabel.setLayout(null);
		this.currentStatusLabel.setFont(this.currentStatusLabel.getFont().deriveFont(this.currentStatusLabel.getFont().getSize()+1f));

        //Label for Device Details panel - Current Status value
		this.currentStatusValue.setVisible(true);
		this.currentStatusValue.setLayout(null);
		this.currentStatusValue.setHorizontalAlignment(SwingConstants.LEFT);
		this.currentStatusValue.setVerticalAlignment(SwingConstants.TOP);
		this.currentStatusValue.setText("     ");
		this.currentStatusValue.setFont(this.currentStatusValue.getFont().deriveFont(this.currentStatusValue.getFont().getSize()+1f));
		// Width is 25 times the width of 'W' in the label font and height twice the one-line
		// preferred height (the shift by one doubles it), leaving room for a two-line status
		// message.
		this.currentStatusValue.setPreferredSize(new Dimension(currentStatusValue.getFontMetrics(currentStatusValue.getFont()).stringWidth("W")*25,(int)this.currentStatusValue.getPreferredSize().getHeight()<<1));

        // Label for Device Details panel - Memory Used
		this.memoryUsedLabel.setVisible(true );
		this.memoryUsedLabel.setText(statusBundle.getString("mem.used"));
		this.memoryUsedLabel.setLayout(null);
		this.memoryUsedLabel.setFont(this.memoryUsedLabel.getFont().deriveFont(this.memoryUsedLabel.getFont().getSize()+1f));

        //Label for Device Details panel - Wrap When Full state
		this.wrapWhenFullLabel.setVisible(logger.isWrapSupported());
		this.wrapWhenFullLabel.setText(statusBundle.getString("wrap.when.full"));
		this.wrapWhenFullLabel.setLayout(null);
		this.wrapWhenFullLabel.setFont(this.wrapWhenFullLabel.getFont().deriveFont(this.wrapWhenFullLabel.getFont().getSize()+1f));

        //Label for Device Details panel - At Memory Full State
		this.atMemoryFullLabel.setVisible(logger.isWrapSupported());
		this.atMemoryFullLabel.setText(statusBundle.getString("at.memory.full"));
		if(logger.getLaunchParameters().getWrapEnabled())
		{
			this.atMemoryFullLabel.setText(statusBundle.getString("never.wrapping"));
		}
		this.atMemoryFullLabel.setLayout(null);
		this.atMemoryFullLabel.setFont(this.atMemoryFullLabel.getFont().deriveFont(this.atMemoryFullLabel.getFont().getSize()+1f));

        // Wrap Count
		this.wrapCountLabel.setVisible(false);
		this.wrapCountLabel.setText(statusBundle.getString("wrap.count"));
		this.wrapCountLabel.setLayout(null);
		this.wrapCountLabel.setFont(this.wrapCountLabel.getFont().deriveFont(this.wrapCountLabel.getFont().getSize()+1f));

   		// Wrap Count Value
		this.wrapCountValue.setVisible(false);
		this.wrapCountValue.setText("0");
		this.wrapCountValue.setLayout(null);
		this.wrapCountValue.setFont(this.wrapCountValue.getFont().deriveFont(this.wrapCountValue.getFont().getSize()+1f));

        // Label for Device Details panel - Delayed Start state 
		this.delayStartLabel.setVisible(false); // only show when there is a delay active
		this.delayStartLabel.setText(statusBundle.getString("delay.start"));
		this.delayStartLabel.setLayout(null);
		this.delayStartLabel.setFont(this.delayStartLabel.getFont().deriveFont(this.delayStartLabel.getFont().getSize()+1f));

        // Label for Device Details panel - Delayed Start date
		this.delayStartValue.setVisible(false); // only show when there is a delay active
		this.delayStartValue.setText( statusBundle.getString("date"));
		this.delayStartValue.setLayout(null);
		this.delayStartValue.setFont(this.delayStartValue.getFont().deriveFont(this.delayStartValue.getFont().getSize()+1f));

        // Label for Device Details panel - Last Launch
		this.lastLaunchLabel.setVisible(true);
		this.lastLaunchLabel.setText(statusBundle.getString("last.launch"));
		this.lastLaunchLabel.setLayout(null);
		this.lastLaunchLabel.setFont(this.lastLaunchLabel.getFont().deriveFont(this.lastLaunchLabel.getFont().getSize()+1f));

        // Label for Device Details panel - Last Launch Value
		this.lastLaunchValue.setVisible(true);
		this.lastLaunchValue.setText(statusBundle.getString("date"));
		this.lastLaunchValue.setLayout(null);
		this.lastLaunchValue.setFont(this.lastLaunchValue.getFont().deriveFont(this.lastLaunchValue.getFont().getSize()+1f));

        //Label for Current Readings headers
		Font headerFont = numberHeaderLabel.getFont().deriveFont(Font.BOLD, numberHeaderLabel.getFont().getSize());

		this.numberHeaderLabel.setVisible(true);
		this.numberHeaderLabel.setText(statusBundle.getString("number"));
		this.numberHeaderLabel.setLayout(null);
		this.numberHeaderLabel.setFont(headerFont);

		this.labelHeaderLabel.setVisible(false);
		this.labelHeaderLabel.setVisible(true);
		this.labelHeaderLabel.setText(statusBundle.getString("label"));
		this.labelHeaderLabel.setLayout(null);
		this.labelHeaderLabel.setFont(headerFont); 

		this.measurementHeaderLabel.setVisible(true);
		this.measurementHeaderLabel.setText(statusBundle.getString("measurement"));
		this.measurementHeaderLabel.setLayout(null);
		this.measurementHeaderLabel.setFont(headerFont); 

		this.valueHeaderLabel.setVisible(true);
		this.valueHeaderLabel.setText(statusBundle.getString("value"));
		this.valueHeaderLabel.setLayout(null);
		this.valueHeaderLabel.setFont(headerFont); 
		
		this.unitsHeaderLabel.setVisible(true);
		this.unitsHeaderLabel.setText(statusBundle.getString("units"));
		this.unitsHeaderLabel.setLayout(null);
		this.unitsHeaderLabel.setFont(headerFont); 

        // Label for Device Details panel  - Current State
		this.currentStatesLabel.setVisible(true);
		this.currentStatesLabel.setText(statusBundle.getString("curr.states"));
		this.currentStatesLabel.setLayout(null);
		this.currentStatesLabel.setFont(this.currentStatesLabel.getFont().deriveFont(this.currentStatesLabel.getFont().getSize()+1f));

        // Label for Device Details panel  - Current State value
		this.currentStatesValue.setVisible(true);
		this.currentStatesValue.setHorizontalAlignment(
			javax.swing.SwingConstants.LEFT);
		this.currentStatesValue.setVerticalAlignment(
			javax.swing.SwingConstants.TOP);
		this.currentStatesValue.setText("     ");
		this.currentStatesValue.setLayout(null);
		this.currentStatesValue.setFont(this.currentStatesValue.getFont().deriveFont(this.currentStatesValue.getFont().getSize()+1f));
		this.currentStatesValue.setPreferredSize(new Dimension(currentStatesValue.getFontMetrics(currentStatesValue.getFont()).stringWidth("W")*25,(int)this.currentStatesValue.getPreferredSize().getHeight()<<1));

        // Wifi labels are prepared here; they are placed in the details panel only when bigLabel
        // is also true.
        if (!HOBOware.isLiteVersion() && logger.isCommServiceAvailable((byte) 3))
        {
            //Label for Device Details panel - Wifi signal strength
            this.wifiSignalStrengthLabel.setVisible(true);
            this.wifiSignalStrengthLabel.setText(statusBundle.getString("wifi.signal.strength"));
            this.wifiSignalStrengthLabel.setLayout(null);
            this.wifiSignalStrengthLabel.setFont(this.wifiSignalStrengthLabel.getFont().deriveFont(this.wifiSignalStrengthLabel.getFont().getSize()+1f));

            //Label for Device Details panel - Wifi signal strength - Value
            this.wifiSignalStrengthValue.setVisible(true);
            this.wifiSignalStrengthValue.setText("");
            this.wifiSignalStrengthValue.setFont(this.wifiSignalStrengthValue.getFont().deriveFont(this.wifiSignalStrengthValue.getFont().getSize()+1f));
        }

        //Label for Device id panel - Description
		this.descriptionLabel.setVisible( true);
		this.descriptionLabel.setText( statusBundle.getString("description.long"));
		this.descriptionLabel.setFont(this.descriptionLabel.getFont().deriveFont(this.descriptionLabel.getFont().getSize()+1f));

        //Label for Device id panel - Logger description value (for launch)
		this.launchDescriptionValue.setVisible( true);
		this.launchDescriptionValue.setText( "?");
		this.launchDescriptionValue.setFont(this.launchDescriptionValue.getFont().deriveFont(this.launchDescriptionValue.getFont().getSize()+1f));

		// More than one interval switches the details panel from a single interval row to a
		// scrolling table filled from the launch parameters.
		boolean singularInterval = true;
		if (logger.getIntervalCount()>1)
		{
			singularInterval = false;
		}

		String temp="";
		if(singularInterval)
			temp = statusBundle.getString("log.interval");
		else
			temp = statusBundle.getString("log.intervals");

        //Label for Device Details panel - Logging interval
		this.logIntervalLabel.setVisible(true);
		this.logIntervalLabel.setText( temp);
		this.logIntervalLabel.setFont(this.logIntervalLabel.getFont().deriveFont(this.logIntervalLabel.getFont().getSize()+1f));

        // Device Details panel - Logging interval - Value
		this.logIntervalValue.setVisible(true);
		this.logIntervalValue.setText( "0");

		// For loggers that support burst logging, a value label no taller than the burst icon is
		// made two pixels taller than that icon so the icon fits; the measured width is kept.
		if( logger.isEventBurstLoggingSupported()
			&& logIntervalValue.getPreferredSize().getHeight() 
				<= BurstLoggingWindow.burstEnabledIcon.getIconHeight())
		{
           	Dimension newHeight =  new Dimension(
												 (int) logIntervalValue.getPreferredSize().getWidth(), 
												 BurstLoggingWindow.burstEnabledIcon.getIconHeight()+2);
           	this.logIntervalValue.setPreferredSize( newHeight);
			log.debug( "Increased height of interval label to account for burst icon");
		}
		this.logIntervalValue.setFont(this.logIntervalValue.getFont().deriveFont(this.logIntervalValue.getFont().getSize()+1f));

        // Device Details panel - Sample interval label
		this.sampleIntervalLabel.setVisible( false);
		this.sampleIntervalLabel.setText( statusBundle.getString("sample.interval"));
		this.sampleIntervalLabel.setFont(this.sampleIntervalLabel.getFont().deriveFont(this.sampleIntervalLabel.getFont().getSize()+1f));

        // Device Details panel - Sample interval value
		this.sampleIntervalValue.setVisible( false);
		this.sampleIntervalValue.setText( "0");
		this.sampleIntervalValue.setFont(this.sampleIntervalValue.getFont().deriveFont(this.sampleIntervalValue.getFont().getSize()+1f));

        // Place holder
		this.placeholderLabel.setVisible(false);
		this.placeholderLabel.setText( statusBundle.getString("place.holder"));
		this.placeholderLabel.setFont(this.placeholderLabel.getFont().deriveFont(this.placeholderLabel.getFont().getSize()+1f));
		this.placeholderLabel.setForeground(Color.red);

        // The contact button starts hidden even where it is added to the button panel.
        contactHobolinkButton.setVisible( false);

		contactHobolinkButton.setToolTipText(MessageFormat.format(
			statusBundle.getString("close.and.contact.tt"),Brand.PRODUCT_NAME));

		okButton.setVisible( true);

		okButton.setToolTipText( 
			statusBundle.getString("close.status.tt"));

		if (!singularInterval){

			intervalHeaderLabel.setText(statusBundle.getString("interval"));
			intervalHeaderLabel.setVisible(true);
			intervalHeaderLabel.setFont(headerFont);
            // Fixes the interval column width to the width of '##: 00h 00m 00s' in the bold header
            // font, wide enough for a two-digit interval number with hours, minutes and seconds.
            FontMetrics fm = intervalHeaderLabel.getFontMetrics( intervalHeaderLabel.getFont());
            Dimension preferredSize = 
                new Dimension( fm.stringWidth("##: 00h 00m 00s"), 
                               intervalHeaderLabel.getPreferredSize().height);
    
            intervalHeaderLabel.setPreferredSize( preferredSize);

			samplesHeaderLabel.setText(statusBundle.getString("samples"));
			samplesHeaderLabel.setVisible(true);
			samplesHeaderLabel.setFont(headerFont);

			intervalPanel.setBorder(null);
			intervalPanel.setVisible(true);
			intervalPanel.setLayout(new GridBagLayout());
            intervalPanel.setBackground( Color.white);

			intervalScrollPane.setVerticalScrollBarPolicy( 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			intervalScrollPane.setHorizontalScrollBarPolicy( 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			intervalScrollPane.setVisible(true);
			intervalScrollPane.setAutoscrolls(true);
			intervalScrollPane.setBackground( Color.WHITE);
			intervalScrollPane.getViewport().setBackground( Color.WHITE);

		}
		
		// Starting colors read by initChannelValue and updateChannelValue: state '0' is black,
		// state '1' and event counts are dark green.
		stateZeroColor	= Color.BLACK;
		stateOneColor	= Color.GREEN.darker();
		eventColor		= Color.GREEN.darker();
		defaultTextColor= Color.BLACK;

		// Runs after refreshInterval is set, because the spinner model starts at that value.
		initRefreshPanel();

	    // On Mac the help button is an icon with rollover and pressed images and no border;
	    // elsewhere it is a text button.
	    if ( OnsetSystem.isMacintosh())
	    {
	    	helpButton.setText("");
	    	helpButton.setIcon( new ImageIcon( getToolkit().getImage(
	    		   ClassLoader.getSystemResource( MilebexFrame.HELP_PNG))));
	    	helpButton.setRolloverIcon( new ImageIcon( getToolkit().getImage(
	    		   ClassLoader.getSystemResource( MilebexFrame.HELP_HOVER_PNG))));
	    	helpButton.setPressedIcon( new ImageIcon( getToolkit().getImage(
	    		   ClassLoader.getSystemResource( MilebexFrame.HELP_PRESSED_PNG))));
	    	helpButton.setBorderPainted( false);
	    }
	    else
	    {
	    	helpButton.setText( statusBundle.getString("help"));
	    }

		helpButton.setToolTipText( 
				statusBundle.getString("help.tt"));
		helpButton.setVisible(true);

		//<Panels>
		readingsPanel.setVisible(true);
		readingsPanel.setLayout(new GridBagLayout());
		readingsPanel.setOpaque(true);

		deviceIdPanel.setOpaque(true);
		deviceIdPanel.setLayout(new GridBagLayout());

		deviceDetailsPanel.setOpaque(true);
		deviceDetailsPanel.setLayout(new GridBagLayout());

		measurementPanel.setBorder(null);
		measurementPanel.setVisible(true);
		measurementPanel.setLayout(new GridBagLayout());
		measurementPanel.setBackground(Color.white);

		measurementScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		measurementScrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		measurementScrollPane.setVisible(true);
		measurementScrollPane.setAutoscrolls(true);

		this.eventNoteLabel.setVisible(true);

        if (logger.hasStateBattery())
        {
            batteryStateLabel.setText( statusBundle.getString("batt.state"));
        }
        else
        {
			batteryStateLabel.setText( statusBundle.getString("batt.level"));
        }

        batteryStateLabel.setFont( batteryStateLabel.getFont().deriveFont(
            batteryStateLabel.getFont().getSize()+1f));

    statusImageLabel.setIcon( new ImageIcon( flatlineImage));

		// The battery gauge gets one label; the memory gauge, type 1, gets ten.
		createLEDGauge(
			batteryLeds,
			batteryLedPanel,
			BATT_LED_TYPE, 
            logger.hasStateBattery());
		createLEDGauge(memoryLeds, memoryGaugePanel, 1, false);
		getContentPane().setLayout(new GridBagLayout());

		// rowCount is pre-incremented before each new row, so the optional manufacturer row shifts
		// every later row of the device-id panel down by one.
		int rowCount = 0;
		deviceIdPanel.add(
			deviceImageLabel,
			makeGridBagConstraints(
				0, 0, 
				1, 1, 
                0.0, 0.0, 
				GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, 
				new Insets(topInset, leftInset, gap, gap), 
                0, 0));
		

		// Shares grid cell (0,0) with the device image; anchored to the cell's lower right with a
		// left inset of leftInset + gap + 40 = 59 pixels, the text sits beside the image rather
		// than over it.
		deviceIdPanel.add(
			deviceLabel,
			makeGridBagConstraints(
				0, 0, 
				1, 1, 
                0.0, 0.0, 
				GridBagConstraints.SOUTHEAST, 
                GridBagConstraints.NONE, 
				new Insets(topInset, leftInset + gap + 40, gap, gap), 
                0,0));

		deviceIdPanel.add(
			descriptionValue,
			makeGridBagConstraints(
                1, 0, 
                2, 1, 
                0.0, 0.0, 
                GridBagConstraints.SOUTHWEST, 
                GridBagConstraints.NONE, 
                new Insets(topInset, gap, gap, rightInset), 
                0, 0));

		// Manufacturer and vendor rows appear only when HOBOware.isBranded() is false.
		if(!HOBOware.isBranded())
		{
			deviceIdPanel.add(
				manufacturerLabel,
				makeGridBagConstraints(
					0, ++rowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.NORTHEAST, 
					GridBagConstraints.NONE, 
					new Insets(gap, leftInset, gap, gap), 
					0, 0));

			deviceIdPanel.add(
				vendorLabel,
				makeGridBagConstraints(
					1, rowCount,
					2, 1,
					0.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets( gap, gap, gap, rightInset), 
					0, 0));

		}

		deviceIdPanel.add(
			descriptionLabel,
			makeGridBagConstraints(
					0, ++rowCount, 
					1, 1, 
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets(gap, leftInset, gap, gap), 
					0,0));

		deviceIdPanel.add(
			launchDescriptionValue,
			makeGridBagConstraints(
					1, rowCount, 
					2, 1,
					0.0,0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets(gap, gap, gap, rightInset), 
					0,0));

		deviceIdPanel.add(
			serialNumberLabel,
			makeGridBagConstraints(0, ++rowCount, 
						   1, 1,
						   0.0, 0.0, 
						   GridBagConstraints.NORTHEAST, 
						   GridBagConstraints.NONE, 
						   new Insets( gap, leftInset, gap, gap), 
						   0,0));

		deviceIdPanel.add(
			serialNumberValue,
			makeGridBagConstraints(
					1, rowCount, 
					2, 1,
					0.0, 0.0, 
					GridBagConstraints.NORTHWEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets( gap, gap, gap, rightInset), 
					0,0));

		// bigLabel needs a non-lite build and service 5 on the logger; it decides whether the
		// IMSI/IMEI rows and the wifi rows can be added.
		boolean bigLabel = false;
		if (!HOBOware.isLiteVersion())
			bigLabel = logger.isServiceAvailable(5);

		// the firmware row takes the spare vertical space unless cellular rows follow
		double verticalLabelSpace = (bigLabel) ? 0 : 1;
		deviceIdPanel.add(
			firmwareVersionLabel,
			makeGridBagConstraints(
				0, ++rowCount, 
				1, 1, 
                0.0, verticalLabelSpace,
				GridBagConstraints.NORTHEAST, 
				GridBagConstraints.NONE, 
				new Insets(gap, leftInset, gap, gap), 
                0, 0));

		deviceIdPanel.add(
			firmwareVersionValue,
			makeGridBagConstraints(
					1, rowCount,
                    2, 1,
                    0.0, verticalLabelSpace,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(gap, gap, gap, rightInset), 0,
					0));

        if(bigLabel && logger.isCommServiceAvailable((byte) 1))
        {
            deviceIdPanel.add(
                imsiLabel,
                makeGridBagConstraints(0, ++rowCount, 
                               1, 1,
                               0.0, 0.0, 
                               GridBagConstraints.NORTHEAST, 
                               GridBagConstraints.NONE, 
                               new Insets( gap, leftInset, gap, gap), 
                               0,0));

            deviceIdPanel.add(
                imsiValue,
                makeGridBagConstraints(
                        1, rowCount, 
                        2, 1,
                        0.0, 0.0, 
                        GridBagConstraints.NORTHWEST, 
                        GridBagConstraints.HORIZONTAL, 
                        new Insets( gap, gap, gap, rightInset), 
                        0,0));

            // The IMEI row carries weighty 1 and the bottom inset, taking the spare height that
            // the firmware row gives up when bigLabel is true.
            deviceIdPanel.add(
                imeiLabel,
                makeGridBagConstraints(0, ++rowCount, 
                               1, 0,
                               0.0, 1, 
                               GridBagConstraints.NORTHEAST, 
                               GridBagConstraints.NONE, 
                               new Insets( gap, leftInset, bottomInset, gap), 
                               0,0));

            deviceIdPanel.add(
                imeiValue,
                makeGridBagConstraints(
                        1, rowCount, 
                        2, 0,
                        0.0, 1, 
                        GridBagConstraints.NORTHWEST, 
                        GridBagConstraints.HORIZONTAL, 
                        new Insets( gap, gap, bottomInset, rightInset), 
                        0,0));
        }

		// Hidden red placeholder row at the bottom of the device-id panel.
		deviceIdPanel.add(
			placeholderLabel,
			makeGridBagConstraints(
					0, ++rowCount, 
					1, 0,
					0.0, 0.0, 
					GridBagConstraints.NORTHEAST, 
					GridBagConstraints.NONE, 
					new Insets( gap, leftInset, gap, gap), 
				    0,0));

		// Details rows are numbered from 1 by pre-increment, in this order: battery, memory, wrap,
		// wrap count, last launch, delayed start, deployment, optional sensor-cap rows, intervals,
		// current status, current states and, when present, wifi.
		int deviceDetailsPanelRowCount = 0;
		deviceDetailsPanel.add(
			batteryStateLabel,
			makeGridBagConstraints(
					0, ++deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets(topInset, leftInset, gap, gap), 
				    0,0));

		deviceDetailsPanel.add(
			batteryLedPanel,
			makeGridBagConstraints(
					1, deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets(topInset, gap, gap, rightInset), 
				    0,0));			

		deviceDetailsPanel.add(
			memoryUsedLabel,
			makeGridBagConstraints(
                0, ++deviceDetailsPanelRowCount,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
				new Insets( gap, leftInset, gap, gap),
			    0,0));

		deviceDetailsPanel.add(
			memoryGaugePanel,
			makeGridBagConstraints(
				1, deviceDetailsPanelRowCount,
				1, 1,
                0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets( gap, gap, gap, rightInset), 
                0, 0));

		deviceDetailsPanel.add(
			wrapWhenFullLabel,
			makeGridBagConstraints(
					0, ++deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets( gap, leftInset, gap, gap), 
					0, 0));

		deviceDetailsPanel.add(
			atMemoryFullLabel,
			makeGridBagConstraints(
					1, deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets( gap, gap, gap, rightInset), 
					0, 0));

		deviceDetailsPanel.add(
			wrapCountLabel,
			makeGridBagConstraints(
					0, ++deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets( gap, leftInset, gap, gap), 
					0, 0));

		deviceDetailsPanel.add(
			wrapCountValue,
			makeGridBagConstraints(
					1, deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.NONE, 
					new Insets( gap, gap, gap, rightInset), 
					0, 0));

		deviceDetailsPanel.add(
			lastLaunchLabel,
			makeGridBagConstraints(
					0, ++deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets( gap, leftInset, gap, gap), 
					0, 0));

		deviceDetailsPanel.add(
			lastLaunchValue,
			makeGridBagConstraints(
					1, deviceDetailsPanelRowCount, 
					3, 1,
					0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets( gap, gap, gap, rightInset), 
					0, 0));

		// The delayed-start row stays hidden until initializeStatusValues finds a delay.
		deviceDetailsPanel.add(
			delayStartLabel,
			makeGridBagConstraints(
					0, ++deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets( gap, leftInset, gap, gap), 
					0, 0));

		deviceDetailsPanel.add(
			delayStartValue,
			makeGridBagConstraints(
					1, deviceDetailsPanelRowCount, 
					3, 1,
					0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets( gap, gap, gap, rightInset), 
					0, 0));

		deviceDetailsPanel.add(
			deploymentNumberLabel,
			makeGridBagConstraints(
					0, ++deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets( gap, leftInset, gap, gap), 
					0, 0));

		deviceDetailsPanel.add(
			deploymentNumberValue,
			makeGridBagConstraints(
					1, deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets( gap, gap, gap, rightInset), 
					0, 0));

		// Sensor-cap rows are added only for loggers reporting a sensor cap, with empty values at
		// first.
		if (logger.hasSensorCap())
		{
			doCapExpiresLabel.setText( statusBundle.getString("do.cap.expires"));
			doCapExpiresLabel.setLayout(null);
			doCapExpiresLabel.setFont( doCapExpiresLabel.getFont().deriveFont(
				doCapExpiresLabel.getFont().getSize()+1f));

			deviceDetailsPanel.add(
				doCapExpiresLabel,
				makeGridBagConstraints(
						0, ++deviceDetailsPanelRowCount, 
						1, 1,
						0.0, 0.0, 
						GridBagConstraints.NORTHEAST, 
						GridBagConstraints.NONE, 
						new Insets( gap, leftInset, gap, gap), 
						0, 0));

			doCapExpiresValue.setText("");
			doCapExpiresValue.setFont( doCapExpiresValue.getFont().deriveFont(
            doCapExpiresValue.getFont().getSize()+1f));
			doCapExpiresValue.setLayout(null);

			deviceDetailsPanel.add(
				doCapExpiresValue,
				makeGridBagConstraints(
						1, deviceDetailsPanelRowCount, 
						3, 1,
						0.0, 0.0, 
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets( gap, gap, gap, rightInset), 
						0, 0));

			doCapStartedLabel.setText( statusBundle.getString("do.cap.started"));
			doCapStartedLabel.setLayout(null);
			doCapStartedLabel.setFont( doCapStartedLabel.getFont().deriveFont(
				doCapStartedLabel.getFont().getSize()+1f));

			deviceDetailsPanel.add(
				doCapStartedLabel,
				makeGridBagConstraints(
						0, ++deviceDetailsPanelRowCount, 
						1, 1,
						0.0, 0.0, 
						GridBagConstraints.NORTHEAST, 
						GridBagConstraints.NONE, 
						new Insets( gap, leftInset, gap, gap), 
						0, 0));

			doCapStartedValue.setText("");
			doCapStartedValue.setFont( doCapStartedValue.getFont().deriveFont(
            doCapStartedValue.getFont().getSize()+1f));
			doCapStartedValue.setLayout(null);

			deviceDetailsPanel.add(
				doCapStartedValue,
				makeGridBagConstraints(
						1, deviceDetailsPanelRowCount, 
						3, 1,
						0.0, 0.0, 
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets( gap, gap, gap, rightInset), 
						0, 0));

			doCapManufacturedLabel.setText( statusBundle.getString("do.cap.manufactured"));
			doCapManufacturedLabel.setLayout(null);
			doCapManufacturedLabel.setFont( doCapManufacturedLabel.getFont().deriveFont(
				doCapManufacturedLabel.getFont().getSize()+1f));

			deviceDetailsPanel.add(
				doCapManufacturedLabel,
				makeGridBagConstraints(
						0, ++deviceDetailsPanelRowCount, 
						1, 1,
						0.0, 0.0, 
						GridBagConstraints.NORTHEAST, 
						GridBagConstraints.NONE, 
						new Insets( gap, leftInset, gap, gap), 
						0, 0));

			doCapManufacturedValue.setText("");
			doCapManufacturedValue.setFont( doCapManufacturedValue.getFont().deriveFont(
            doCapManufacturedValue.getFont().getSize()+1f));
			doCapManufacturedValue.setLayout(null);

			deviceDetailsPanel.add(
				doCapManufacturedValue,
				makeGridBagConstraints(
						1, deviceDetailsPanelRowCount, 
						3, 1,
						0.0, 0.0, 
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets( gap, gap, gap, rightInset), 
						0, 0));

		}

		deviceDetailsPanel.add(
			logIntervalLabel,
			makeGridBagConstraints(
					0, ++deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE, 
					new Insets( gap, leftInset, gap, gap), 
					0, 0));

		// Single interval: label and value share one row, with the hidden sample-interval row
		// below it.
		if (singularInterval)
		{

			deviceDetailsPanel.add(
				logIntervalLabel,
				makeGridBagConstraints(
						0, ++deviceDetailsPanelRowCount, 
						1, 1,
						0.0, 0.0, 
						GridBagConstraints.EAST, 
						GridBagConstraints.NONE, 
						new Insets( gap, leftInset, gap, gap), 
						0, 0));

			deviceDetailsPanel.add(
				logIntervalValue,
				makeGridBagConstraints(
						1, deviceDetailsPanelRowCount, 
						2, 1,
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets( gap, gap, gap, rightInset), 
						0, 0));

			deviceDetailsPanel.add(
				sampleIntervalLabel,
				makeGridBagConstraints(
						0, ++deviceDetailsPanelRowCount, 
						1, 1,
						0.0, 0.0, 
						GridBagConstraints.EAST, 
						GridBagConstraints.NONE, 
						new Insets( gap, leftInset, gap, gap), 
						0, 0));

			deviceDetailsPanel.add(
				sampleIntervalValue,
				makeGridBagConstraints(
						1, deviceDetailsPanelRowCount, 
						2, 1,
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets( gap, gap, gap, rightInset), 
						0, 0));


		}
		else
		{

			// Several intervals: the label is anchored to the top right so it lines up with the
			// first row of the interval table beside it.
			deviceDetailsPanel.add(
				logIntervalLabel,
				makeGridBagConstraints(
						0, ++deviceDetailsPanelRowCount, 
						1, 1,
						0.0, 0.0, 
						GridBagConstraints.NORTHEAST, 
						GridBagConstraints.NONE, 
						new Insets( gap, leftInset, gap, gap), 
						0, 0));

			// Header row 0 of the interval table; addInterval places interval i at row i + 1, and
			// updateIntvl counts on this header pair being components 0 and 1.
			intervalPanel.add(
				intervalHeaderLabel,
				makeGridBagConstraints(
						0, 0, 
						1, 1,
						1.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE, 
						new Insets( 0, gap, 0, gap), 
						0, 0));

			intervalPanel.add(
				samplesHeaderLabel,
				makeGridBagConstraints(
						1, 0, 
						1, 1,
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.NONE, 
						new Insets( 0, gap, 0, gap), 
						0, 0));


			deviceDetailsPanel.add(
				intervalScrollPane,
				makeGridBagConstraints(
						1, deviceDetailsPanelRowCount, 
						2, 1,
						0.0, 0.0, 
						GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets( gap, gap, gap, rightInset), 
						0, 0));
          

		}
    
		// Current status spans three columns so long status text can use the panel width.
		deviceDetailsPanel.add(
			currentStatusLabel,
			makeGridBagConstraints(
					0, ++deviceDetailsPanelRowCount, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.NORTHEAST, 
					GridBagConstraints.NONE, 
					new Insets( gap, leftInset, gap, gap), 
					0, 0));
					
		deviceDetailsPanel.add(
			currentStatusValue,
			makeGridBagConstraints(
					1, deviceDetailsPanelRowCount, 
					3, 1,
					0.0, 0.0, 
					GridBagConstraints.NORTHWEST, 
					GridBagConstraints.HORIZONTAL, 
					new Insets( gap, gap, gap, rightInset), 
					0, 0));

        //Add wifi signal strength value information to correct location on the Device Details panel
        if (bigLabel && logger.isCommServiceAvailable((byte) 3))
		{
             deviceDetailsPanel.add(
                    currentStatesLabel,
                    makeGridBagConstraints(
                            0, ++deviceDetailsPanelRowCount,
                            1, 1, 
                            0.0, 0.0,
                            GridBagConstraints.NORTHEAST,
                            GridBagConstraints.NONE,
                            new Insets( gap, leftInset, gap, gap),
                            0, 0));

            deviceDetailsPanel.add(
                    currentStatesValue,
                    makeGridBagConstraints(
                            1, deviceDetailsPanelRowCount, 
                            3, 1,
                            0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets( gap, gap, gap, rightInset),
                            0, 0));

            deviceDetailsPanel.add(
                    wifiSignalStrengthLabel,
                    makeGridBagConstraints(
                            0, ++deviceDetailsPanelRowCount,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.NORTHEAST,
                            GridBagConstraints.NONE,
                            new Insets( gap, leftInset, bottomInset, gap),
                            0, 0));
            deviceDetailsPanel.add(
                    wifiSignalStrengthValue,
                    makeGridBagConstraints(
                            1, deviceDetailsPanelRowCount,
                            2, 1,
                            0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets( gap, gap, bottomInset, rightInset),
                            0, 0));

		}
		else
		{
            // Without wifi the current-states row is the last one and carries the bottom inset;
            // with wifi that inset moves to the wifi row.
            deviceDetailsPanel.add(
                    currentStatesLabel,
                    makeGridBagConstraints(
                            0, ++deviceDetailsPanelRowCount,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.NORTHEAST,
                            GridBagConstraints.NONE,
                            new Insets( gap, leftInset, bottomInset, gap),
                            0, 0));
            deviceDetailsPanel.add(
                    currentStatesValue,
                    makeGridBagConstraints(
                            1, deviceDetailsPanelRowCount,
                            3, 1,
                            0.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets( gap, gap, bottomInset, rightInset),
                            0, 0));
		}

		// Reading header row 0; internal x paddings of 2, 60, 65 and 20 widen the number,
		// measurement, value and units columns beyond their header text, and the label column
		// comes last.
		measurementPanel.add(
				numberHeaderLabel,
				makeGridBagConstraints(0, 0,
					1, 1,
					0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
					new Insets( gap, gap, gap, gap),
                    2, 0));

		measurementPanel.add(
				measurementHeaderLabel,
				makeGridBagConstraints(1, 0,
					1, 1,
					0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
					new Insets( gap, gap, gap, gap),
                    60, 0));

		measurementPanel.add(
				valueHeaderLabel,
				makeGridBagConstraints(2, 0,
					1, 1,
					0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
					new Insets( gap, gap, gap, gap),
                    65, 0));

		measurementPanel.add(
				unitsHeaderLabel,
				makeGridBagConstraints(3, 0,
					1, 1,
					0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
					new Insets( gap, gap, gap, gap),
                    20, 0));

		measurementPanel.add(
				labelHeaderLabel,
				makeGridBagConstraints(4, 0,
					1, 1,
					0.0, 0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL,
					new Insets( gap, gap, gap, gap),
                    0, 0));

		// Readings box layout: status image and refresh controls on row 0, channel table on row 1,
		// event footnote on row 2.
		readingsPanel.add(
			statusImageLabel,
			makeGridBagConstraints(
					0, 0, 
					1, 1,
					0, 0, 
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, 
					new Insets(topInset, leftInset, 0, gap), 
					0, 0));

		readingsPanel.add(
			refreshPanel,
			makeGridBagConstraints(
					1, 0, 
					1, 1,
					0, 0, 
					GridBagConstraints.WEST,
					GridBagConstraints.NONE, 
					new Insets(topInset, gap, 0, 0 ), 
					0, 0));

		readingsPanel.add(
				measurementScrollPane,
				makeGridBagConstraints(
					0, 1, 
					0, 1, 
					0.0, 0.0,
					GridBagConstraints.CENTER, 
					GridBagConstraints.BOTH, 
					new Insets(gap, leftInset, bottomInset - 2, rightInset), 0, 0));


		readingsPanel.add(
				eventNoteLabel,
				makeGridBagConstraints(
					0, 2, 
					0, 1,
					0.0, 0.0,
					GridBagConstraints.CENTER, 
					GridBagConstraints.NONE, 
					new Insets( 0, gap, bottomInset - 2, gap), 0, 0));

		mainPanel = new JPanel();
		mainPanel.setLayout( new GridBagLayout());
		mainPanel.setBackground(Color.WHITE);

		mainPanel.setBorder(new LineBorder(Color.gray, 1));

		// Each panel is wrapped in a titled box; the device-id box takes the left of mainPanel's
		// upper row and the details box spans two columns to its right.
		JPanel deviceIdBox = OSwingUtilities.createTitledPanel( deviceIdPanel, statusBundle.getString("device.id"));
		headerLeftComponent = deviceIdBox;

		mainPanel.add(
			deviceIdBox,
			makeGridBagConstraints(
							0, 1, 
							1, 1,
							0.0, 0.0, 
							GridBagConstraints.WEST, 
							GridBagConstraints.BOTH, 
							new Insets( topInset, leftInset, gap, gap), 0, bottomInset));

		JPanel deviceDetailsBox = OSwingUtilities.createTitledPanel( deviceDetailsPanel, statusBundle.getString("device.details"));
		headerRightComponent = deviceDetailsBox;

		mainPanel.add(
			deviceDetailsBox,
			makeGridBagConstraints(
			1, 1,
			2, 1,
			0.0, 0.0, 
			GridBagConstraints.EAST, 
			GridBagConstraints.BOTH, 
			new Insets( topInset, gap, gap, rightInset), 0, bottomInset));

		// Reads the previousLaunch field set by the first constructor before this method runs.
		String readingsTitle = statusBundle.getString("curr.readings");
		if (previousLaunch)
			readingsTitle += "  " + statusBundle.getString("note.previous.launch");
		JPanel readingBox = OSwingUtilities.createTitledPanel( readingsPanel, readingsTitle);

		mainPanel.add(
			readingBox,
			makeGridBagConstraints(
				0, 2, 
				3, 1,
				0.0, 0.0, 
				GridBagConstraints.CENTER, 
				GridBagConstraints.BOTH, 
				new Insets( gap, leftInset, bottomInset, rightInset), 0, 0));

		// add the main panel to the dialog
		getContentPane().add(
			mainPanel,
			makeGridBagConstraints(
					0, 0, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0), 0, 0));

		// Button row: help on the left with weightx 1, which pushes the contact and OK buttons to
		// the right edge.
		JPanel buttonSubPanel = new JPanel();
		buttonSubPanel.setLayout( new GridBagLayout());

		buttonSubPanel.add(
			helpButton,
			makeGridBagConstraints(
					0, 0, 
					1, 1,
					1.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.VERTICAL, 
					new Insets( 0, 0, 0, gap), 0, 0));


		// The contact button is placed only when service 5 is available, and it still starts
		// hidden.
		if( logger.isServiceAvailable( 5))
		{
			buttonSubPanel.add(
				contactHobolinkButton,
				makeGridBagConstraints(
						1, 0, 
						1, 1,
						0.0, 0.0, 
						GridBagConstraints.EAST, 
						GridBagConstraints.NONE, 
						new Insets( 0, 0, 0 , gap), 0, 0));
		}

		buttonSubPanel.add(
				okButton,
				makeGridBagConstraints(
					2, 0, 
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.EAST, 
					GridBagConstraints.NONE,
					new Insets( 0, gap, 0, gap), 0, 0));

		// add the button panel below the main panel
		getContentPane().add(
			buttonSubPanel,
			makeGridBagConstraints(
					0, 1, 
					1, 1, 
                    0.0, 0.0, 
                    GridBagConstraints.CENTER, 
                    GridBagConstraints.BOTH, 
                    new Insets( gap, leftInset, rightInset, bottomInset), 0, 0));

		//-----------------------------------------------------------------
		// event listeners
		contactHobolinkButton.addActionListener( new StatusDialogContactHobolinkListener(this));
		okButton.addActionListener( new StatusDialogOkListener(this));
		helpButton.addActionListener( new StatusDialogHelpListener(this));

		this.addWindowListener(new StatusDialogWindowListener(this));
		// Not resizable, so the sizes fixed in this method (interval pane, status label, viewport
		// caps) decide the final layout.
		this.setResizable(false);

		String deploymentNumber = Integer.toString(logger.getDeploymentNumber());

		String vendorStr;
        int indexOfCorporation;
		// Splits a vendor name containing 'Corporation' onto two HTML lines. For 'Sample
		// Corporation' the index is 7, substring(0, 6) gives 'Sample' without the space, and the
		// label reads Sample, a line break, Corporation.
		if ( (indexOfCorporation = (vendorStr = device.getVendorName()).indexOf("Corporation"))
                  != -1)
		{
            // put "Corporation" on its own line
            StringBuffer formattedLabel = new StringBuffer( "<HTML><P ALIGN=\"LEFT\">");
            formattedLabel.append( vendorStr.substring(0, indexOfCorporation-1));
            formattedLabel.append( "<BR>");
            formattedLabel.append( vendorStr.substring( indexOfCorporation, vendorStr.length()));
			vendorStr = formattedLabel.toString();
		}

		String longDesc = device.getDescription();
		OLaunchParameters launchParameters = logger.getLaunchParameters();
		String launchDescription = launchParameters.getLaunchDescription();
		String lastLogInterval = formatLoggingInterval( launchParameters.getLoggingInterval());
		String serialNumber = device.getSerialNumber();
		String firmwareVersionString = LoggerUtilities.displayFirmwareAndHardwareVersion( logger);

		setTitle( statusBundle.getString("status"));
		descriptionValue.setText( longDesc);
		int lastProductId = device.getPID();
		deviceImageLabel.setIcon( MilebexFrame.getDeviceImage( lastProductId, longDesc, true));
		deploymentNumberValue.setText( deploymentNumber);
		launchDescriptionValue.setText( launchDescription);
		vendorLabel.setText( vendorStr);
		logIntervalValue.setText( lastLogInterval);
		serialNumberValue.setText( serialNumber);
		firmwareVersionValue.setText( firmwareVersionString);

		// The cast is reached only when comm service 1 is available; IMSI and IMEI are read only
		// after writeGetCGMInfoCommand returns true, otherwise the bundle placeholders set earlier
		// remain.
		if (!HOBOware.isLiteVersion() && logger.isCommServiceAvailable((byte) 1)
				&& ((OLoggerUF769) logger).writeGetCGMInfoCommand())
		{
			imsiValue.setText( ((OLoggerUF769) logger).getCellularIMSI());
			imeiValue.setText( ((OLoggerUF769) logger).getCellularIMEI());
		}

		// Fills the interval table row by row while keeping a running total of the fixed sample
		// counts.
		if (!singularInterval){
			int intervalCount = launchParameters.getIntervalCount();
			// Maximum samples memory can hold, from getMaxSamples; used to estimate the last
			// interval's count.
			long maxSamples = getMaxSamples( logger, launchParameters);
			int samplesSoFar = 0;
			boolean approximate = false;

			for (int i = 0; i < intervalCount; i++){
				OIntervalItem intervalItem = launchParameters.getIntervalItem( i);
				// The cast drops any fraction before formatting, so 90.7 seconds is formatted as
				// 90, that is 0 h 1 m 30 s.
				double seconds = (int) intervalItem.getLogIntervalSeconds();
				String intervalString;
				// Zero gives n.a, values between 0 and 1 two decimals, and others a numbered h/m/s
				// pattern, as in formatLoggingInterval; i + 1 + ': ' adds numerically first, so i
				// = 0 prints '1: '.
				if (seconds == 0.0)
				{
					intervalString = statusBundle.getString("n.a");
				}
				else if (seconds < 1.0 && seconds > 0.0)
				{
					intervalString = i + 1 + ": " + decimalFormat.format( seconds) + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_LC);
				}
				else
				{
					// For 3725 seconds in interval 2: hours 1, remainder 125, minutes 2, seconds
					// 125 - 120 = 5, filling the pattern with 2, 1, 2, 5.
					int hours = (int) (seconds / 3600.0);
					double remainder = seconds - hours * 3600;
					int minutes = (int) (remainder / 60.0);
					intervalString = MessageFormat.format( statusBundle.getString("0.1.h.2.m.3.s"), new Integer(i + 1),
							Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf((int) remainder - minutes * 60));
				}

				String samples = String.valueOf( intervalItem.getSamplesToTake());
				// the last interval runs until memory is full, so its sample count is estimated
				if (i == intervalCount - 1)
				{
					// Example: intervals of 100 and 200 samples followed by a last one, with
					// maxSamples 10837, show 10837 - 300 = 10537 for the last row, marked
					// approximate.
					samples = String.valueOf( maxSamples - samplesSoFar);
					approximate = true;
				}
				samplesSoFar += intervalItem.getSamplesToTake();
				addInterval( intervalPanel, i, intervalString, samples, approximate);
			}

			// show three rows and scroll the rest
			if (intervalCount > 2)
			{
				// Row height comes from component 0, the interval header label; three rows plus a
				// gap fit, and the width grows by the vertical scroll bar's width so the bar does
				// not cover the text.
				JLabel firstLabel = (JLabel) intervalPanel.getComponent(0);
				Dimension rowSize = new Dimension( firstLabel.getPreferredSize());
				intervalScrollPane.setPreferredSize( new Dimension(
						(int) intervalScrollPane.getPreferredSize().getWidth()
								+ intervalScrollPane.getVerticalScrollBar().getPreferredSize().width,
						rowSize.height * 3 + gap));
			}
        }

        // The OK button becomes the default button, so Enter closes the dialog; the constructors
        // log this button's text afterwards.
        okButton.setDefaultCapable( true);
        getRootPane().setDefaultButton( okButton);

		focusPolicy = getFocusTraversalPolicy();  
		// The replacement policy forwards every query to the saved policy, except the default
		// component of this dialog itself, which goes through the overridable
		// sdGetDefaultComponent.
		setFocusTraversalPolicy(new FocusTraversalPolicy()
		{
			StatusDialog dialog;

			{
				 dialog = StatusDialog.this;
			}

			public Component getComponentAfter(Container focusRoot,  Component focusComponent)
			{
				return dialog.focusPolicy.getComponentAfter( focusRoot, focusComponent);
			}  

			public Component getComponentBefore(Container  focusRoot, Component focusComponent)
			{
				return dialog.focusPolicy.getComponentBefore( focusRoot, focusComponent);
			}

			public Component getFirstComponent(Container focusRoot)
			{
				return dialog.focusPolicy.getFirstComponent( focusRoot);
			}

			public Component getLastComponent(Container focusRoot)
			{
				return dialog.focusPolicy.getLastComponent( focusRoot);
			}

			public Component getDefaultComponent(Container focusRoot)
			{
				// Component equality is identity here, so only this dialog itself is routed to
				// sdGetDefaultComponent; other focus cycle roots use the saved policy's default.
				if ( focusRoot.equals( dialog))
				{
					return dialog.sdGetDefaultComponent();
				}
				else
				{
					return dialog.focusPolicy.getDefaultComponent( focusRoot);
				}
			}  
		});  

		// Last step of a successful build; if an exception cuts the method short, the first
		// constructor's catch resets the cursor instead.
		parentFrame.setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
    }  

	/**
	 * Formats a duration in seconds: 0 gives the bundle's n.a text; values strictly between 0 and
	 * 1 print with two decimals and the seconds abbreviation; everything else is split into hours,
	 * minutes and seconds.
	 */
	public String formatLoggingInterval( double interval)
	{
		String formatted;
		if (interval == 0.0)
		{
			formatted = statusBundle.getString("n.a");
		}
		else if (interval < 1.0 && interval > 0.0)
		{
			formatted = decimalFormat.format( interval) + " " + UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_LC);
		}
		else
		{
			// For 3725.0: hours = 1, remainder = 125.0, minutes = 2, seconds = 125 - 120 = 5,
			// filling the 0.h.1.m.2.s pattern with 1, 2, 5. Negative input also lands in this
			// branch.
			int hours = (int) (interval / 3600.0);
			double remainder = interval - hours * 3600;
			int minutes = (int) (remainder / 60.0);
			formatted = MessageFormat.format( statusBundle.getString("0.h.1.m.2.s"), Integer.valueOf(hours),
					Integer.valueOf(minutes), Integer.valueOf((int) remainder - minutes * 60));
		}
		return formatted;
	}

	/**
	 * Reads a status snapshot from the logger and fills the changing parts: gauges, status text,
	 * delay and launch times, and one reading row per parameter entry. Channel views are sorted
	 * first by the user's preferences so the rows follow that order. The constructors call it
	 * once, right after initComponents.
	 */
	public void initializeStatusValues()
	{
		ArrayList channelViewCollection = logger.getChannelViewCollection();
		// Sort preferences: order and direction default to PreferencesDialog values, derived below
		// source to false and battery channel last to true.
		int sortOrder = parentFrame.getPreferences().getInt( "series_sort_order", PreferencesDialog.iSERIES_SORT_ORDER);
		int sortDirection = parentFrame.getPreferences().getInt( "series_sort_direction", PreferencesDialog.iSERIES_SORT_DIRECTION);
		boolean derivedBelowSource = parentFrame.getPreferences().getBoolean( "derived_below_source", false);
		boolean batteryChannelLast = parentFrame.getPreferences().getBoolean( "batt_chan_last", true);

		// restore the logger order first, then apply the user's order
		if (sortOrder != DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal())
		{
			LoggerUtilities.orderChannelViews( channelViewCollection,
					DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal(), null, Boolean.FALSE, batteryChannelLast);
		}
		LoggerUtilities.orderChannelViews( channelViewCollection, sortOrder, sortDirection, derivedBelowSource, batteryChannelLast);

		// If the status cannot be created, the dialog begins to close and the rest of the
		// setup is skipped.
		try
		{
			// The snapshot uses the frame's units preference and the current refresh interval; the
			// derived-below-source flag is read from preferences again.
			currentStatus = logger.createOLoggerCurrentStatus( parentFrame.getUnitsPreference(), refreshInterval,
					parentFrame.getPreferences().getBoolean("derived_below_source", false));
		}
		catch ( OException e)
		{
			onsetSystem.writeLoggingMessage( "Exception thrown by OLogger.createOLoggerCurrentStatus");
			OSwingUtilities.printStackTrace( e, onsetSystem);
			lastException = e;
			closing = true;
			checkExceptionAndClose();
			return;
		}

		if (logger.hasEventOrStateChannels())
		{
			OParameters parameters = currentStatus.getParameters();
			boolean hasEventChannel = false;
			// Looks for a row whose column 7 is '9', the type that addMeasurement and
			// updateChannelValue treat as an event count; one such row is enough to show the
			// footnote.
			for (int i = 0; parameters != null && i < parameters.m_vValueCollection.size(); i++)
			{
				if (parameters.getParamMember( i, 7).equals( "9"))
				{
					hasEventChannel = true;
					break;
				}
			}
			if (hasEventChannel)
			{
				// Footnote in 11-point text with 0.5 filled into the bundle message.
				eventNoteLabel.setFont( eventNoteLabel.getFont().deriveFont( 11.0F));
				eventNoteLabel.setText( MessageFormat.format( statusBundle.getString("indicates.event.count.for.window"),
						Double.valueOf(0.5)));
				eventNoteLabel.setVisible( true);
			}
		}

		// The battery gauge gets the snapshot voltage narrowed to float; the memory gauge gets the
		// used fraction, where 0.37 fills three boxes and reads 37 %.
		setLEDLevel( batteryLeds, (float) currentStatus.getBatteryVoltage(), BATT_LED_TYPE, getToolkit());
		setLEDLevel( memoryLeds, currentStatus.getPercentFull(), 1, getToolkit());

		OParameters parameters = currentStatus.getParameters();
		// A null parameter set is logged and leaves the readings table without rows, since numRows
		// becomes 0 below.
		if (parameters == null)
		{
			onsetSystem.writeLoggingMessage( "ERROR: OLoggerCurrentStatus.getParameters() returned null OParameters.");
		}
		else if (LoggerUtilities.requiresParametersSort( channelViewCollection, parameters.getValueCollection(), sortOrder,
				derivedBelowSource, batteryChannelLast))
		{
			onsetSystem.writeLoggingMessage( "We have PSDAs and are in a case where OParameters needs to be resorted!");
			LoggerUtilities.orderParameters( parameters, sortOrder, sortDirection, batteryChannelLast);
		}

		boolean launched = logger.isLaunched();
		boolean running = logger.isRunning();
		boolean full = currentStatus.isFull();
		boolean waitingForButton = false;
		boolean waitingForCoupler = false;
		// On trigger, a coupler takes precedence over a button; with neither, both flags stay
		// false.
		if (logger.isOnTrigger())
		{
			if (logger.hasCoupler())
				waitingForCoupler = true;
			else if (logger.hasButton())
				waitingForButton = true;
		}
		boolean delayed = logger.isOnDelay();
		boolean onHold = logger.isOnHold();

		String launchStatus = null;
		// launchStatus stays null unless the logger reports launched, so a logger that is running
		// but not launched shows the logging text alone.
		if (launched)
			launchStatus = augmentStatus( null, statusBundle.getString( "launched"));

		String eventMessage;
		// Running wins over every other condition and is the only case that includes the launched
		// text, joined as 'launched, logging'. Otherwise the first true of full, button, coupler,
		// delayed and on hold picks the text, with stopped as the fallback.
		if (running)
			eventMessage = augmentStatus( launchStatus, statusBundle.getString( "logging"));
		else if (full)
			eventMessage = statusBundle.getString("logger.full");
		else if (waitingForButton)
			eventMessage = statusBundle.getString("wait.button.start");
		else if (waitingForCoupler)
			eventMessage = statusBundle.getString("wait.coupler.start");
		else if (delayed)
			eventMessage = statusBundle.getString("wait.delayed.start");
		else if (onHold)
			eventMessage = statusBundle.getString("on.hold");
		else
			eventMessage = statusBundle.getString("logger.stopped");

		// The shared date format is cloned before its time zone is changed, so times appear in the
		// launch time's own zone without altering the shared instance.
		SimpleDateFormat dateFormat = (SimpleDateFormat) OSwingUtilities.getDateFormat(2).clone();
		Calendar lastLaunchTime = logger.getLastLaunchTime();
		dateFormat.setTimeZone( lastLaunchTime.getTimeZone());
		onsetSystem.writeLoggingMessage( "StatusDialog lastLaunchTime: " + dateFormat.format( lastLaunchTime.getTime()));
		logger.getRawTZOffset();
		logger.getTZOffset();

		// The launch time is formatted before the delay is added to the same Calendar; swapping
		// these steps would show the delayed start as the launch time. A 10:00:00 launch with a
		// 3600-second delay gives 11:00:00.
		String lastLaunch = dateFormat.format( lastLaunchTime.getTime());
		lastLaunchTime.add( Calendar.SECOND, logger.getLaunchParameters().getDelay());
		String delayEndTime = dateFormat.format( lastLaunchTime.getTime());

		if (!HOBOware.isLiteVersion() && logger.hasRelays())
		{
			// Appends the relay text: 0 from writeGetCurrentRelayStateCommand reads as open, any
			// other value as closed.
			eventMessage = eventMessage + statusBundle.getString("relay.is")
					+ (((OLoggerUF769) logger).writeGetCurrentRelayStateCommand() == 0
							? statusBundle.getString("open") : statusBundle.getString("closed"));
		}

		currentStatusValue.setToolTipText( eventMessage);
		currentStatusValue.setText( eventMessage);

		// && binds before ||, so the delayed-start row shows when the logger is on delay, or when
		// it is running and its delay exceeds 1.
		if (delayed || running && logger.getDelay() > 1)
		{
			delayStartLabel.setVisible( true);
			delayStartValue.setVisible( true);
			delayStartValue.setText( delayEndTime);
		}

		lastLaunchValue.setText( lastLaunch);

		// Each parameter entry becomes one reading row and the last one takes the spare height;
		// eventValues gets one entry per row in this same order, which updateChannelValue indexes
		// by row.
		int numRows = (parameters == null) ? 0 : parameters.m_vValueCollection.size();
		for (int i = 0; i < numRows; i++)
		{
			String value = parameters.getParamMember( i, 2);
			String label = parameters.getParamMember( i, 3);
			String units = parameters.getParamMember( i, 4);
			String highlight = parameters.getParamMember( i, 6);
			String digitCount = parameters.getParamMember( i, 1);
			String type = parameters.getParamMember( i, 7);
			String indicator = parameters.getParamMember( i, 10);
			addMeasurement( measurementPanel, i, label, value, units, highlight, digitCount, type,
					i == numRows - 1, indicator);
		}

		// limit the channel list to a quarter of the screen height and 90% of its width
		JViewport vp = measurementScrollPane.getViewport();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim;

		// Caps the channel list viewport at a quarter of the screen height: on a 1080-pixel screen
		// a pane preferring 400 pixels is limited to 270.
		if ((dim = measurementScrollPane.getPreferredSize()).getHeight() > screenSize.getHeight() * 0.25)
		{
			onsetSystem.writeLoggingMessage( "\nStatus Screen Sizing Params");
			onsetSystem.writeLoggingMessage( "Screen Height: " + screenSize.getHeight());
			onsetSystem.writeLoggingMessage( "Chan ScrollPane Height: " + dim.getHeight());

			vp.setPreferredSize( new Dimension( (int) dim.getWidth(),
			                                    (int) (screenSize.getHeight() * 0.25)));
			vp.setMaximumSize( new Dimension( (int) dim.getWidth(),
			                                  (int) (screenSize.getHeight() * 0.25)));
		}

		// The preferred size is read again after the height cap; on a 1920-pixel screen the width
		// limit is 1728 pixels.
		if ((dim = measurementScrollPane.getPreferredSize()).getWidth() > screenSize.getWidth() * 0.9)
		{
			onsetSystem.writeLoggingMessage( "\nStatus Screen Sizing Params");
			onsetSystem.writeLoggingMessage( "Screen Width: " + screenSize.getWidth());
			onsetSystem.writeLoggingMessage( "Chan ScrollPane Width: " + dim.getWidth());

			vp.setPreferredSize( new Dimension( (int) (screenSize.getWidth() * 0.9),
			                                    (int) dim.getHeight()));
			vp.setMaximumSize( new Dimension( (int) (screenSize.getWidth() * 0.9),
			                                  (int) dim.getHeight()));
		}
	}

	/**
	 * Default focus target for this dialog, asked by the focus policy wrapper; returns what the
	 * saved policy chooses, and a subclass can override it.
	 */
	protected Component sdGetDefaultComponent()
	{
		return focusPolicy.getDefaultComponent( StatusDialog.this);
	}  

	/**
	 * Starts StatusDialog$StatusLoop, built around this dialog, on a new OThread in the parent
	 * frame's thread group named 'Status Dialog Thread'; the thread is kept in statusThread for
	 * the contact handler.
	 */
	public void startStatusLoop()
	{
		statusThread = new OThread( parentFrame.getThreadGroup(), new StatusDialog$StatusLoop( this));
		statusThread.setName( "Status Dialog Thread");
		statusThread.start();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();
	}

	//ODialog extension
	//Will be called after event window closing.
	@Override
	public void thisWindowClosing( WindowEvent e)
	{
		// Closing order: mark closing, save the spinner value as the 'status_interval' preference
		// that initRefreshIntervalValue reads next time, unblock the parent frame, then dispose
		// and finalizeMe. The event is not read, so callers pass null.
		onsetSystem.writeLoggingMessage( "StatusDialog closing");
		closing = true;

		double statusIntervalSeconds = getRefreshIntvlPref();
		parentFrame.getPreferences().putDouble( "status_interval", statusIntervalSeconds);

		parentFrame.setAllBlocked( false);

		dispose();
		finalizeMe();
	}

    //ODialog override
	public void checkExceptionAndClose()
    {
		// The parent is unblocked first; when the dialog is not visible, for example before it has
		// been shown, that is all this method does.
		if (m_ParentFrame != null)
			m_ParentFrame.setAllBlocked( false);

        if (!isVisible())
		{
	        return;
		}

        // With 'close_status' true, the default, the dialog closes itself; otherwise the logger is
        // prepared, its connection closed, the dialog left open and lastException, when set, shown
        // in an error box.
        boolean noDeviceClose = parentFrame.getPreferences().getBoolean( "close_status", true);

		if (noDeviceClose)
		{
			thisWindowClosing ( null);
			return;
		}

		logger.prepareForStatusClose();

		logger.closeLoggerConnection();
		if(lastException != null)
		{
			JOptionPane.showMessageDialog(
				this, 
				lastException.getMessage(),
				"Error Checking Status",
				JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Puts gauge labels into ledPanel with a left-aligned FlowLayout and 2-pixel horizontal gaps;
	 * the battery type gets one label in gauge[0], any other type one label per array slot.
	 */
	public static void createLEDGauge(
		JLabel[] gauge, 
		JPanel ledPanel, 
		int batteryType, 
		boolean hasStateBattery)
    {

		ledPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 2, 0));
		if (batteryType == BATT_LED_TYPE)
		{
			gauge[0] = new JLabel();
			ledPanel.add(gauge[0]);
		}
		else
		{
			for (int i = 0; i < gauge.length; i++)
			{
				gauge[i] = new JLabel();
				ledPanel.add(gauge[i]);
			}
		}
    }

	/**
	 * Draws a gauge from the dialog's logger and snapshot. For the battery type, a state battery
	 * shows good when the state is 1 and bad for any other state; otherwise the logger's level
	 * code picks one of five images and the text shows a percentage. For other types value is a
	 * used fraction drawn as boxes and text.
	 */
	public void setLEDLevel(
		JLabel[] gauge, 
		double value, 
		int batteryType, 
		Toolkit toolkit)
    {
		// Loaded on each call; only the memory branch uses it.
		Image emptyBox =   toolkit.getImage	
			(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryEmpty.png"));   

		if (batteryType == BATT_LED_TYPE)
        {
            if (logger.hasStateBattery())
            {
                int batteryState = 0;

                // Prefers the snapshot's battery state and asks the logger when no snapshot exists
                // yet.
                if (currentStatus != null)
                    batteryState = currentStatus.getBatteryState();
                else
                    batteryState = logger.getBatteryState();

                if (batteryState == 1)
                {
        			gauge[0].setIcon(new ImageIcon(batteryGoodImage));
                    gauge[0].setForeground
                        (new Color(0, 128, 0));
                  gauge[0].setText(statusBundle.getString("html.good"));
                } else
                {
                  gauge[0].setIcon(new ImageIcon(batteryBadImage));
                  String bad = statusBundle.getString("bad");
                  gauge[0].setText(MessageFormat.format(statusBundle.getString("html.bad.or.good"), bad ));

                  gauge[0].setForeground(Color.RED);
                }
				gauge[0].setHorizontalAlignment( JLabel.RIGHT);
				gauge[0].setVerticalAlignment( JLabel.CENTER);
				gauge[0].setHorizontalTextPosition( JLabel.RIGHT);
				gauge[0].setVerticalTextPosition( JLabel.CENTER);
            }
            else
            {
				int levelCode = logger.getDisplayableBatteryLevel( value);


			  // Level codes 0 to 3 pick the matching quarter image; 4 and any code outside 0 to 3
			  // show the full image.
			  switch (levelCode)
				{
					case 0:
						gauge[0].setIcon(new ImageIcon(battery0Of4Image));
						break;
					case 1:
						gauge[0].setIcon(new ImageIcon(battery1Of4Image));
						break;
					case 2:
						gauge[0].setIcon(new ImageIcon(battery2Of4Image));
						break;
					case 3:
						gauge[0].setIcon(new ImageIcon(battery3Of4Image));
						break;
					default:
						gauge[0].setIcon(new ImageIcon(batteryFullImage));
						break;
				}

            	// OLoggerOSER loggers show the passed value itself as a truncated percent, so 87.9
            	// reads 87 %; others convert it through getBatteryPercentage(value).
            	if( logger instanceof OLoggerOSER)
                {
                    gauge[0].setText(Integer.toString((int)value) + " %");
                } else
                {
                    gauge[0].setText(Integer.toString((int)logger.
                        getBatteryPercentage( value)) +
                        " %");
                }

				gauge[0].setHorizontalAlignment( JLabel.RIGHT);
				gauge[0].setVerticalAlignment( JLabel.CENTER);
				gauge[0].setHorizontalTextPosition( JLabel.RIGHT);
				gauge[0].setVerticalTextPosition( JLabel.CENTER);
            }
        }
        else
        {
            Image box = toolkit.getImage(
                ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryFull.png"));

            // value is the used fraction: limit counts tenths and limit * 10 is the percent. For
            // 0.37 and a 65536-byte memory, limit = 3.7, total = 64, used = (int)(64 * 0.37) = 23,
            // and the text reads 23 of 64, the kb text and (37 %).
            double limit = value * 10.0;
        String memory = "" + (int) (limit * 10) + " %";
        try
        {
            // show the used and total memory in KB when the memory size is known
            if ( ( logger != null ) && ( logger.getMemorySize() > 0 ) )
            {
                int totalMemoryKB = (logger.getMemorySize())/1024 ;
                int usedMemoryKB = (int) (totalMemoryKB * value);
            	memory = usedMemoryKB + " of " + totalMemoryKB + " " + statusBundle.getString("kb")
            		+ " (" + (int) (limit * 10) + " %)";
            }
        }
        catch( Exception e )
        {
            // Any failure on the memory-size path falls back to the plain percentage text.
            memory = "" + (int) (limit * 10) + " %";
            log.debug( "Exception with new memory text - stick with original " + memory);
        }
        // The text sits on the last box, to its right.
        gauge[gauge.length - 1].setText(memory);
            gauge[gauge.length - 1].setHorizontalTextPosition( JLabel.RIGHT);
            gauge[gauge.length - 1].setVerticalTextPosition( JLabel.CENTER);

            // Box i is filled while i < (int) limit: 3.7 fills boxes 0 to 2 and leaves 3 to 9
            // empty; 1.0 or more fills all ten.
            for (int i = 0; i < gauge.length; i++)
            {
                if (i < (int)limit)
                    gauge[i].setIcon(new ImageIcon(box));
                else
                    gauge[i].setIcon(new ImageIcon(emptyBox));
            }
        }
    }

	/**
	 * Static variant callable without a dialog: the caller supplies the logger and battery state,
	 * the percentage comes from the logger's no-argument getBatteryPercentage, and the memory text
	 * shows only the percent.
	 */
	public static void setLEDLevel(
		JLabel[] gauge, 
		double value, 
		int batteryType, 
		Toolkit toolkit, 
		OLogger loggerStatus, 
		int batteryState)
    {
		boolean hasStateBattery = false;

		// A null logger is caught here and counts as having no state battery.
		try
		{
			hasStateBattery = loggerStatus.hasStateBattery();
		}
		catch( NullPointerException ex)
		{
		}

		if (batteryType == BATT_LED_TYPE)
        {
            if (hasStateBattery)
            {
                if (batteryState == 1)
                {
        			gauge[0].setIcon(new ImageIcon(batteryGoodImage));
                    gauge[0].setForeground
                        (new Color(0, 128, 0));
                  gauge[0].setText(statusBundle.getString("html.good"));
                } else
                {
                  gauge[0].setIcon(new ImageIcon(batteryBadImage));
                  String bad = statusBundle.getString("bad");
                  gauge[0].setText(MessageFormat.format(statusBundle.getString("html.bad.or.good"), bad ));
                  gauge[0].setForeground(Color.RED);
                }
				gauge[0].setHorizontalAlignment( JLabel.RIGHT);
				gauge[0].setVerticalAlignment( JLabel.CENTER);
				gauge[0].setHorizontalTextPosition( JLabel.RIGHT);
				gauge[0].setVerticalTextPosition( JLabel.CENTER);
            }
            else
            {
				int levelCode = loggerStatus.getDisplayableBatteryLevel( value);

				switch (levelCode)
				{
					case 0:
						gauge[0].setIcon(new ImageIcon(battery0Of4Image));
						break;
					case 1:
						gauge[0].setIcon(new ImageIcon(battery1Of4Image));
						break;
					case 2:
						gauge[0].setIcon(new ImageIcon(battery2Of4Image));
						break;
					case 3:
						gauge[0].setIcon(new ImageIcon(battery3Of4Image));
						break;
					default:
						gauge[0].setIcon(new ImageIcon(batteryFullImage));
						break;
				}

				if( loggerStatus instanceof OLoggerOSER)
                {
                    gauge[0].setText(Integer.toString((int)value) + " %");
                } else
                {
                    gauge[0].setText(Integer.toString((int)loggerStatus.
                        getBatteryPercentage()) +
                        " %");
                }

				gauge[0].setHorizontalAlignment( JLabel.RIGHT);
				gauge[0].setVerticalAlignment( JLabel.CENTER);
				gauge[0].setHorizontalTextPosition( JLabel.RIGHT);
				gauge[0].setVerticalTextPosition( JLabel.CENTER);

            }
        }
        else
        {
            Image box = toolkit.getImage(
                ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryFull.png"));
            Image emptyBox = toolkit.getImage(
				ClassLoader.getSystemResource( "Milebex/Images/newschenkcons/batteryEmpty.png"));
            // Same box rule as the instance method: 0.55 gives limit 5.5, text 55 %, and boxes 0
            // to 4 filled.
            double limit = value * 10.0;
            gauge[gauge.length - 1].setText(  "" + (int) (limit * 10) + " %");
            gauge[gauge.length - 1].setHorizontalTextPosition( JLabel.RIGHT);
            gauge[gauge.length - 1].setVerticalTextPosition( JLabel.CENTER);

            for (int i = 0; i < gauge.length; i++)
            {
                if (i < (int)limit)
                    gauge[i].setIcon(new ImageIcon(box));
                else
                    gauge[i].setIcon(new ImageIcon(emptyBox));
            }
        }
    }

    /**
     * Backup-battery counterpart of the static setLEDLevel: the same icons and box rule, fixed
     * English GOOD and BAD texts instead of bundle strings, and getBackupBatteryPercentage for
     * loggers other than OLoggerOSER.
     */
    public static void setBackupLEDLevel(
		JLabel[] gauge, 
		double value, 
		int batteryType, 
		Toolkit toolkit, 
		OLogger logger, 
		int batteryState)
    {
		boolean hasStateBattery = false;

		try{
			hasStateBattery = logger.hasStateBattery();
		}
		catch( NullPointerException ex){}

        if (batteryType == BATT_LED_TYPE)
        {
            if (hasStateBattery)
            {
                if (batteryState == 1)
                {
                    gauge[0].setIcon(new ImageIcon(batteryGoodImage));
                    gauge[0].setForeground
                        (new Color(0, 128, 0));
                  gauge[0].setText("<HTML><B>GOOD</B></HTML>");
                } else
                {
                  gauge[0].setIcon(new ImageIcon(batteryBadImage));
                  gauge[0].setText("<HTML><B>" + "BAD" + "</B></HTML>");
                  gauge[0].setForeground
                      (Color.RED);
                }
				gauge[0].setHorizontalAlignment( JLabel.RIGHT);
				gauge[0].setVerticalAlignment( JLabel.CENTER);
				gauge[0].setHorizontalTextPosition( JLabel.RIGHT);
				gauge[0].setVerticalTextPosition( JLabel.CENTER);
            }
            else
            {
				int levelCode = logger.getDisplayableBatteryLevel( value);

					switch (levelCode)
					{
						case 0:
							gauge[0].setIcon(new ImageIcon(battery0Of4Image));
							break;
						case 1:
							gauge[0].setIcon(new ImageIcon(battery1Of4Image));
							break;
						case 2:
							gauge[0].setIcon(new ImageIcon(battery2Of4Image));
							break;
						case 3:
							gauge[0].setIcon(new ImageIcon(battery3Of4Image));
							break;
						default:
							gauge[0].setIcon(new ImageIcon(batteryFullImage));
							break;
					}

            	if( logger instanceof OLoggerOSER)
                {
                    gauge[0].setText(Integer.toString((int)value) + " %");
                } else
                {
                    gauge[0].setText(Integer.toString((int)logger.
                        getBackupBatteryPercentage()) +
                        " %");
                }

				gauge[0].setHorizontalAlignment( JLabel.RIGHT);
				gauge[0].setVerticalAlignment( JLabel.CENTER);
				gauge[0].setHorizontalTextPosition( JLabel.RIGHT);
				gauge[0].setVerticalTextPosition( JLabel.CENTER);

            }
        }
        else
        {
            Image box = toolkit.getImage(
               ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryFull.png"));
            Image emptyBox = toolkit.getImage(
               ClassLoader.getSystemResource("Milebex/Images/newschenkcons/batteryEmpty.png"));
            double limit = value * 10.0;
            gauge[gauge.length - 1].setText(
                "" + (int) (limit * 10) + " %");
            gauge[gauge.length - 1].setHorizontalTextPosition( JLabel.RIGHT);
            gauge[gauge.length - 1].setVerticalTextPosition( JLabel.CENTER);

            for (int i = 0; i < gauge.length; i++)
            {
                if (i < (int)limit)
                    gauge[i].setIcon(new ImageIcon(box));
                else
                    gauge[i].setIcon(new ImageIcon(emptyBox));
            }
        }
    }

	//ODialog extension
	@Override
	public String getHelpID()
	{
		return "status_window_htm";
	}

	/**
	 * Relative help path joined with the platform file separator, for example
	 * PRODUCT_NAME_FOLDER/Device/status_window.htm on Unix-like systems.
	 */
	public String getHelpWebPage()
	{
		String slash= System.getProperty("file.separator");
		return Brand.PRODUCT_NAME_FOLDER + slash + "Device" +slash +  "status_window.htm";
	}

	//ODialog extension
	public String getCshIdentifier()
	{
		return "Status_Window";
	}

	//ODialog extension
	public synchronized boolean getDoneClicked()
	{
		return false;
	}
	
	/**
	 * Adds one interval row at grid row index + 1 below the header, interval text in column 0 and
	 * sample count in column 1. Rows must be added in index order so row index sits at components
	 * 2 * index + 2 and + 3, as updateIntvl expects.
	 */
	protected void addInterval( JPanel panel, int index, String interval, String samples, boolean approximate){
			JLabel intervalLabel = new JLabel(interval);
			JLabel samplesLabel  = new JLabel(samples);
			samplesLabel.setHorizontalAlignment( SwingConstants.CENTER);
			
			// An estimated count is drawn disabled with an explanatory tooltip; updateIntvl clears
			// tooltips only on enabled labels, so this one stays.
			if (approximate){
                samplesLabel.setEnabled(false);
	            samplesLabel.setToolTipText( statusBundle.getString("approximate.value.tt"));
			}
	
			panel.add(
				intervalLabel,
				makeGridBagConstraints(
					0, index + 1, // note add one to account for header
					1, 1,
					1.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, 
					new Insets( 0, gap, 0, 10), 0, 0));
	
			panel.add(
				samplesLabel,
				makeGridBagConstraints(
					1, index + 1, // note add one to account for header line
					1, 1,
					0.0, 0.0, 
					GridBagConstraints.WEST, 
					GridBagConstraints.BOTH, 
					new Insets( 0, gap, 0, 10), 0, 0));
	
		}

	/**
	 * Adds one reading row of five labels at grid row index + 1: number (index + 1), measurement
	 * label, value, units and indicator text. It also appends one eventValues entry, 0.0 for event
	 * rows and null for others, so each row must be added once and in index order.
	 */
	protected void addMeasurement( JPanel panel, 
								   int index, 
								   String label,
								   String value, 
								   String units, 
								   String highlight, 
								   String digitCount, 
								   String type, 
								   boolean last,
								   String indicator)
	{
	        JLabel number = null;
	        JLabel measurement = null;
	        JLabel numericalValue = null;
	        JLabel chunks = null;
	        JLabel dashedLine = null;

			// The last row gets weighty 1 so extra height collects below it and the rows stay at
			// the top.
			double bottomSpace = 0;
			if (last) bottomSpace = 1;
	
			number = new JLabel( Integer.toString(index+1));
			measurement = new JLabel( label);
			numericalValue = new JLabel( value);
			chunks = new JLabel();
			dashedLine = new JLabel();

			if ( indicator != null)
				dashedLine.setText( indicator);
			
			// State rows (type '10') show n.a in the units column.
			if (type.equals( "10"))
				chunks.setText(statusBundle.getString("n.a"));
			else {
	            chunks.setText( units);
			}
	
            // A Boolean made from a string is true only for 'true' in any letter case; anything
            // else, null included, greys the row.
            Boolean doHighlight = new Boolean( highlight);
			if (!doHighlight.booleanValue()){
				measurement.setForeground( Color.gray);
				numericalValue.setForeground( Color.gray);
				chunks.setForeground( Color.gray);
				dashedLine.setForeground( Color.gray);
			}

			// Runs after the grey colouring, so an event row with a count turns dark green, an
			// empty event row keeps the grey, and a state row whose units field is '0' or '1'
			// takes that state's color.
			initChannelValue( numericalValue, type, units);

			if ( type.equals( "9")){
				eventValues.add( Double.valueOf(0.0));
			}
			else {
				eventValues.add( null);
			}
	
			panel.add( number,
					   makeGridBagConstraints(
							  0, index + 1, // note add one to account for header
							  1, 1,
							  0.0, bottomSpace, 
							  GridBagConstraints.NORTHWEST, 
							  GridBagConstraints.HORIZONTAL, 
							  new Insets( gap, gap, gap, 10), 0, 0));
	
			panel.add( measurement,
					   makeGridBagConstraints(
							  1, index + 1, // note add one to account for header
							  1, 1,
							  0.0, bottomSpace, 
							  GridBagConstraints.NORTHWEST, 
							  GridBagConstraints.HORIZONTAL, 
							  new Insets( gap, gap, gap, 10), 0, 0));
	
			panel.add( numericalValue,
					   makeGridBagConstraints(
							  2, index + 1, // note add one to account for header
							  1, 1,
							  0.0, bottomSpace, 
							  GridBagConstraints.NORTHWEST, 
							  GridBagConstraints.HORIZONTAL, 
							  new Insets( gap, gap, gap, 10), 0, 0));
	
			panel.add( chunks,
					   makeGridBagConstraints(
							  3, index + 1, // note add one to account for header
							  1, 1,
							  0.0, bottomSpace, 
							  GridBagConstraints.NORTHWEST, 
							  GridBagConstraints.HORIZONTAL, 
							  new Insets( gap, gap, gap, 10), 0, 0));
	
	
			panel.add( dashedLine,
					   makeGridBagConstraints(
							 4, index + 1, // note add one to account for header
							 1, 1,
							 0.0, bottomSpace, 
							 GridBagConstraints.NORTHWEST, 
							 GridBagConstraints.HORIZONTAL, 
							 new Insets( gap, gap, gap, 10), 0, 0));
								  
		}
		
	
	/**
	 * Sets a value label's starting color. For state rows the third argument receives the units
	 * field from addMeasurement, and '0' or '1' picks the state color while other text leaves the
	 * color alone. For event rows, empty or n.a text keeps the current color and any other text
	 * turns dark green.
	 */
	protected void initChannelValue(JLabel number, String type, String state) {
		if (type.equals( "10")){
	        if (state.equals( "0")){
	            number.setForeground( stateZeroColor);				
	        }
	        else if (state.equals( "1")){
	            number.setForeground( stateOneColor);				
	        }
	
		}
		else if (type.equals( "9")){
			String eventString = number.getText();	
			defaultTextColor = number.getForeground();
			if (eventString.length() == 0 || eventString.equals(statusBundle.getString("n.a"))){
				number.setForeground( defaultTextColor);
			}	
			else {
		    	number.setForeground( eventColor);				
			}
		}
	}
	
	/**
	 * Works out the text for a new reading and adjusts the label color, returning the text without
	 * setting it on the label. For state rows a reading that differs from the current text flips
	 * the color between the two state colors, and the reading is returned as is. For event rows
	 * the reading is added to eventValues[index] and the total is returned with ' *'.
	 */
	protected String updateChannelValue(JLabel number, 
										String type, 
										int index, 
										String state) {
		double previousValue;

		if (type.equals( "10")){
			if (!number.getText().equals( state)){
				// must change state
	            if (number.getForeground() == stateZeroColor){
	                number.setForeground( stateOneColor);		
	            }
	            else {
	                number.setForeground( stateZeroColor);				
	            }			
			}
		}
		else if (type.equals( "9")){			
			try {
				// add the events of this interval to the running total
				if (state.length() == 0 || state.equals(statusBundle.getString("n.a"))){
					number.setForeground( Color.BLACK);
				}
				else {

					// Example: a total of 3.0 and reading '2' give 5.0, shown as '5 *'; reading
					// '1.5' on a total of 3.0 gives 4.5, shown as '4.5 *'.
					previousValue = ((Double) ( eventValues.get(index))).doubleValue();
					// try to parse as a double first (so we don't parse with locale)
					try
					{
						eventValues.set( index, previousValue + Double.parseDouble( state));
					}
					catch (NumberFormatException nfe)
					{
						// Fallback for locale-formatted text: in a locale with a comma decimal
						// separator, '2,5' fails parseDouble and parses here as 2.5. If both
						// parses fail the total stays as it was.
						try
						{
							eventValues.set( index, previousValue + 
								DecimalFormat.getInstance().parse(state).doubleValue());
						}
						catch (ParseException pe) {}
					}
					number.setForeground( eventColor);									

				}
	
				String pattern;
				
				// Whole totals print with no decimals (pattern ###0); others with at least one and
				// up to seven decimals.
				previousValue = ((Double) ( eventValues.get(index))).doubleValue();
				if ((previousValue % 1.0) == 0) {
					pattern = "###0"; 
				}
				else {
					pattern = "###0.0######"; 
				}
				
				log.debug( "Event value: " + previousValue);
				
				// An n.a reading is returned unchanged; an empty reading returns the unchanged
				// total with the asterisk.
				if (!state.equals(statusBundle.getString("n.a")))
				{
					state = new DecimalFormat(pattern).format( previousValue) + " *";
				}
			
			}
			catch (Exception e) {
				// Any failure is logged and whatever state holds at that point is returned.
				log.error( "Exception trying to update event value: " + e.getMessage(),e);
			}
		}
			
		return state;
	}

    /**
     * Builds the refresh row: a caption, a spinner from the logger's minimum interval up to 3600
     * seconds in 0.5-second steps, and a seconds label. refreshInterval must be set first, because
     * SpinnerNumberModel throws IllegalArgumentException when its starting value lies outside the
     * minimum and maximum.
     */
    protected void initRefreshPanel()
    {
		refreshPanel.setVisible( true);
		refreshPanel.setLayout( new GridBagLayout());
	
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(refreshInterval, 
																 logger.getMinimumStatusInterval(), 
																 3600.0, // one hour
																 0.5);
	
		refreshIntervalSpinner = new JSpinner( spinnerModel);

        // shorten the refresh interval spinner box
		java.awt.Dimension dim = refreshIntervalSpinner.getPreferredSize();
		// Width set to seven zeros in the spinner font, enough for values such as 3600.0; the
		// measured height is kept.
		dim.width=refreshIntervalSpinner.getFontMetrics(refreshIntervalSpinner.getFont()).stringWidth("0000000");
		refreshIntervalSpinner.setPreferredSize(dim);
		refreshIntervalSpinner.setMinimumSize(dim);
		
		refreshPanel.add( new JLabel( statusBundle.getString("screen.refresh.interval") + " "), 
				   makeGridBagConstraints(
					   0, 0,
					   1, 1, 
                       0.0, 0.0,
                       GridBagConstraints.WEST, 
                       GridBagConstraints.NONE, 
					   new Insets( 0, 0, 0, 0), 0, 0));		

		refreshPanel.add( refreshIntervalSpinner,	
				   makeGridBagConstraints(
					   1, 0,
					   1, 1, 
                       0.0, 0.0,
                       GridBagConstraints.WEST, 
                       GridBagConstraints.NONE, 
					   new Insets( 0, 0, 0, 0), 0, 0));		
	
		refreshPanel.add( new JLabel( statusBundle.getString("sec")),				   
				   makeGridBagConstraints(
					   2, 0, 
					   1, 1, 
                       0.0, 0.0,
                       GridBagConstraints.WEST, 
                       GridBagConstraints.NONE, 
					   new Insets( 0, 0, 0, 0), 0, 0));

		refreshIntervalSpinner.addChangeListener( new StatusDialogRefreshSpinnerListener(this));

    }
   
    /**
     * Starting refresh period in seconds. Loggers with event or state channels get 0.5 regardless
     * of preferences; others read 'status_interval' (default from PreferencesDialog) raised to the
     * logger's minimum, so a stored 1.0 with a minimum of 2.0 gives 2.0.
     */
    public double initRefreshIntervalValue()
	{
		Preferences prefs = parentFrame.getPreferences();
        double statusIntervalSeconds = 0.0;
        boolean eventOrStateChannels = logger.hasEventOrStateChannels();

        // event and state channels are refreshed every half second
        if( eventOrStateChannels )
        {
			return 0.5;

        } else
        {
            statusIntervalSeconds = prefs.getDouble( "status_interval", PreferencesDialog.dSTATUS_INTERVAL);
			statusIntervalSeconds = Math.max( statusIntervalSeconds, logger.getMinimumStatusInterval());
	    
		}
		return statusIntervalSeconds;
	}

	/**
	 * Current spinner value in seconds, saved as the preference when the dialog closes.
	 */
	public double getRefreshIntvlPref(){
		return ((Double) refreshIntervalSpinner.getValue()).doubleValue();
	}

	/**
	 * True when at least one channel in the launch parameters is real, enabled and of a type other
	 * than 9 or 10, the event and state row types used above; false when no channel qualifies or
	 * there are none.
	 */
	protected boolean hasIntervalChannel( OLaunchParameters lP) {
		
		int chanCount = lP.getNumberOfChannels();

		for (int i = 0; i < chanCount; i++){
			OChannel channel = lP.getChannel( i);
			int id = channel.getChannelTypeIdentifier();
			if (channel.isReal() && (id != 9) && (id != 10) && channel.isEnabled()){
				return true;
			}
		}

		return false;
	}
 	 	
	/**
	 * Joins status fragments with a comma and a space; a null start yields the addition alone, so
	 * 'A' then 'B' gives 'A, B'.
	 */
	protected String augmentStatus( String status, String addition) {
		
		if (status == null)	return addition;
		else return status + ", " + addition;

	}
	
	
	/**
	 * Bolds the active interval and scrolls when needed. Components 0 and 1 are the headers and
	 * row k adds its labels at 2k + 2 and 2k + 3, so an argument n bolds component 2n, the
	 * interval label of the n-th row counted from 1. With n = 2, component 4 turns bold with the
	 * current-interval tooltip and the other labels from component 2 on go plain.
	 */
	protected void updateIntvl( int interval){
		
		Component[] comp;
		this.currentIntervalIndex = interval;
		
		comp = this.intervalPanel.getComponents();
		for (int i = 2; i < comp.length; i++){
			if (i == (interval << 1)){
				comp[i].setFont( (comp[i].getFont().deriveFont(Font.BOLD)));
                ((JLabel)comp[i]).setToolTipText( statusBundle.getString("current.logging.interval.tt"));
			}
			else {
				comp[i].setFont( (comp[i].getFont()).deriveFont(Font.PLAIN));
	            // Tooltips are cleared only on enabled labels, so the disabled approximate count
	            // keeps its tooltip.
	            if (comp[i].isEnabled()) {
	                ((JLabel)comp[i]).setToolTipText( null);
				}

			}
		}
		
		// From n = 3 on, the viewport is moved to (2000, 2000) to bring the lower rows into view;
		// without a viewport parent a log line is written instead.
		if ((interval << 1) >= 6){
			if (this.intervalPanel.getParent() instanceof JViewport){
				
				JViewport vp = (JViewport) this.intervalPanel.getParent();	
	
				vp.setViewPosition( new Point( 2000, 2000));
				
				vp.repaint();					
			}
			else {
				this.parentFrame.getOnsetSystem().writeLoggingMessage( "No Viewport found");
			}
		}
	}

	/**
	 * Estimates how many samples fit in memory: bytes after the header divided by bytes per
	 * sample. Three 16-bit channels give 48 bits = 6 bytes; 65536 bytes minus a 512-byte header
	 * leave 65024, and 65024 / 6 truncates to 10837. Returns -1 when no enabled real channel
	 * contributes bits.
	 */
	protected long getMaxSamples(OLogger logger, OLaunchParameters lParams) {
		
		long maxSamples = -1;

		int sampleBitSize = getSampleBitSize(logger, lParams);

		if (sampleBitSize != 0){

			double sampleByteSize = (double) sampleBitSize/8.0;
			double availableBytes = logger.getMemorySize() - lParams.getHeaderSize();
			// A header larger than memory is logged; the division still runs and yields a negative
			// count.
			if (availableBytes < 0)	{
				onsetSystem.writeLoggingMessage( "m_OLogger.getMemorySize() = " + logger.getMemorySize());
				onsetSystem.writeLoggingMessage( "m_OLaunchParams.getHeaderSize() = " + lParams.getHeaderSize());
			}								  	
			maxSamples = (long) (availableBytes / sampleByteSize);
	
		}
		
		return maxSamples;

	}
	
	/**
	 * Bits per sample: the sum of getBitSize over channels that are both enabled and real; 0 when
	 * none qualify.
	 */
	protected int getSampleBitSize(OLogger logger, OLaunchParameters lParams) {

		int	sampleSizeBits = 0;
		OChannel anOChannel;
		lParams.getNumberOfChannels();

		ArrayList channelList = lParams.getChannels();

		for( ListIterator i = channelList.listIterator(); i.hasNext(); )
		{
			anOChannel = (OChannel)i.next();
			if (anOChannel.isEnabled() && anOChannel.isReal()){

				sampleSizeBits += anOChannel.getBitSize();
			}
		}

		return sampleSizeBits;

	}	

	/**
	 * After a yes in the confirmation, plays audio 4, calls queueItToDie on the status thread,
	 * waits at most 5 seconds for it with join, then polls once a second for as long as the device
	 * reports open, and finally calls loggerDevicePhoneHome.
	 */
	public void jButtonContactHobolinkActionPerformed(ActionEvent evt)
	{
		int j = JOptionPane.showConfirmDialog(
		    this,
			MessageFormat.format( 
                statusBundle.getString("confirm.end.hoboware.session"), 
                new Object[] {Brand.PRODUCT_NAME}),
			statusBundle.getString("are.you.sure"),
			JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE);
            
		if(j == JOptionPane.YES_OPTION)
		{
			MilebexFrame.playAudio( 4);
			statusThread.queueItToDie();
			Thread killTimer = new Thread();
			killTimer.stop();
			try{
				statusThread.join( 5000L);
			}catch ( Exception ie){
				onsetSystem.writeLoggingMessage( "Caught exception " + ie.getMessage() + " while waiting for Status thread to quit.");
			}

			// wait until the status loop has released the device
			while( logger.getOConnect().getODevice().isOpen())
			{
				try{
					Thread.sleep( 1000L);
				}catch ( Exception e ){}
			}

			logger.loggerDevicePhoneHome();
		}
	}

	/**
	 * OK closes through the same path as the window close button.
	 */
	public void jButtonOKActionPerformed(ActionEvent evt)
	{
		thisWindowClosing (null);
	}

	/**
	 * Opens web help with the relative page path and the context identifier.
	 */
	public void jButtonHelpActionPerformed(ActionEvent evt)
	{
		MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
	}

    /**
     * Keeps refreshInterval in step with the spinner; the cast holds because the model is
     * double-valued.
     */
    public void jSpinnerRefreshIntvlStateChanged(ChangeEvent evt)
    {
		refreshInterval = ((Double) refreshIntervalSpinner.getValue()).doubleValue();
    }

	/**
	 * For OLoggerSF22 loggers whose excitation is on, asks whether to turn it off. The first
	 * option sends command byte 0; a nonzero reply asks again, and a zero reply records excitation
	 * as off. The second option only logs, and closing the dialog does nothing.
	 */
	public void showExcitationOnWarning()
	{
		boolean excitationOn = false;

		if( logger instanceof OLoggerSF22)
			excitationOn = ((OLoggerSF22)logger).getExcitationState();
		else if( logger instanceof OLoggerSF22)
			excitationOn = ((OLoggerSF22)logger).getExcitationState();

		if( excitationOn)
		{
			String excitationOnMsg = statusBundle.getString("early.logger.disconnect");

			Object[] options = {
				statusBundle.getString("turn.off"), 
				statusBundle.getString("ignore")};

			// showOptionDialog returns the index of the chosen option, 0 or 1 here, or -1 when the
			// dialog is closed.
			int returnValue = JOptionPane.showOptionDialog(parentFrame, excitationOnMsg, statusBundle.getString("excitation.still.on"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

			switch( returnValue)
			{
				case 0:
					if( ((OLoggerOSER)logger).write_Command((byte) 0) != 0)
						showExcitationOnWarning();		 
					else
					{
						((OLoggerSF22)logger).setExcitationState( false);
						onsetSystem.writeLoggingMessage( "Turned off excitation");
					}
					break;
				case 1:
					onsetSystem.writeLoggingMessage( "Excitation warning ignored");
					break;
				default: break;
			
			}
		}
	}

	/**
	 * Empty in this class; a subclass for a particular device can override it to act on a
	 * parameter set.
	 */
	public void deviceSpecificUpdate(OParameters parameters){
		
		
	}

	/**
    *   This helper method will determine if the sensor cap for the currently connected logger is initialized
    *   If not, it will prompt the user whether they would like to initialize it.  If that is confirmed,
    *   the sensor cap will be initialized and the initialization results will be reported to the user.
    *
    *   @param logger The currently connected Logger object.
    *   @return If the sensor cap is not initialized and the user chooses to show the status dialog
    *           even though the sensor cap remains uninitialized, then this returns true, even though
    *           it was uninitialized.  If the sensor cap is initialized, then it also returns true.
    *           If the sensor cap is not initialized and the sensor cap initialization fails, then
    *           it returns false.  If the sensor cap is not initialized and the user elects to cancel
    *           showing the Status Dialog, then it returns false.  If communication with the sensor
    *           cap fails, it returns false.
    */
	public static boolean checkSensorCapInitializationForStatus( OLogger logger)
	{
        // Loggers other than OLoggerUF297 skip the check and reach the final true.
        if (logger instanceof OLoggerUF297 )
        {
			try
			{
               	// Check to see if the logger's status byte indicates that the DO sensor
               	// cap is Missing, Expired, or Uninitialized.
               	if ( ((OLoggerUF297)logger).readStatusBitsFromLogger() )
               	{
               		// Check for Cap Missing
               		if (((OLoggerUF297)logger).getStatusBit_CapMissing() )
					{
                        // Missing is checked before expired and uninitialized, so only the first
                        // matching condition is reported; missing and expired both return true,
                        // letting the status dialog open after the warning.
                        log.info( "The sensor cap is missing!");
						JOptionPane.showMessageDialog( null, 
						OSwingUtilities.reformatUIString(statusBundle.getString("the.do.sensor.cap.is.missing.status"), 80),
						statusBundle.getString("do.cap.missing"),
						JOptionPane.WARNING_MESSAGE);
						return true;
               		}

               		// Check for Cap Expired
               		if (((OLoggerUF297)logger).getStatusBit_CapExpired() )
               		{
                        log.info( "The sensor cap is expired!");
						JOptionPane.showMessageDialog( null, 
                            OSwingUtilities.reformatUIString(statusBundle.getString("the.do.sensor.cap.is.expired.status"), 80),
						statusBundle.getString("do.cap.expired"),
						JOptionPane.WARNING_MESSAGE);
						return true;
               		}
               		// Check for Cap Uninitialized
               		if (((OLoggerUF297)logger).getStatusBit_CapUninitialized() )
               		{
                        log.info( "The sensor cap is not initialized - check if started (registered) by checking if Start Time is valid");

                        // A valid start time leads straight to initializeSensorCap without asking,
                        // and its result decides the return value.
                        if (((OLoggerUF297)logger).isSensorCapStartTimeValid())
                        {
                            log.info( "Sensor cap is initialized but not registered. Register the cap by using the same method as initialization.");
                            if( ((OLoggerUF297)logger).initializeSensorCap() == true)
                            {
                                log.info("Sensor cap registered! Success");
                                return true;
                            }
                            else
                            {
                                log.error("Sensor cap registration - failed");
                                JOptionPane.showMessageDialog( null,
										statusBundle.getString("registration.of.the.sensor.cap.failed.please.check.the.sensor.cap"),
										statusBundle.getString("sensor.cap.registration.failure"), 
                                        JOptionPane.ERROR_MESSAGE );
                                return false;
                            }
                        }
                        else
                        {
                            // Prompt user to choose option
                            // Yes... = initialize sensor cap
                            // No, but still show status = send back to status without initializing the sensor cap
                            // Cancel showing Current Status = send back that we should not show the Status Dialog
                            String[] options =
                            {
								statusBundle.getString("yes.initialize.cap"),
								statusBundle.getString("no.but.show.status"),
								statusBundle.getString("cancel.showing.status"),
                            };

                            // With custom options, showOptionDialog returns the option index: 0
                            // matches YES_OPTION (initialize), 1 matches NO_OPTION (show anyway),
                            // and 2 or -1 for a closed dialog fall to the cancel branch.
                            int response =
                                JOptionPane.showOptionDialog( null, OSwingUtilities.reformatUIString(statusBundle.getString("the.sensor.cap.for.this.logger.is.uninitialized.status.dialog"), 80),
										statusBundle.getString("sensor.cap.uninitialized"),
                                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                                    null, options, options[0]);


                            // Initialize sensor cap and show information about result
                            if (response == JOptionPane.YES_OPTION)
                            {
                                // Initialize sensor cap
                                if( ((OLoggerUF297)logger).initializeSensorCap() == true)
                                {
                                    log.info("Sensor cap initialized! Success");
                                    return true;
                                }
                                else
                                {
                                    log.error("Sensor cap initialization - failed");
                                    JOptionPane.showMessageDialog( null,
										statusBundle.getString("initialization.of.the.sensor.cap.failed.please.check.the.sensor.cap"),
										statusBundle.getString("sensor.cap.initialization.failure"),
										JOptionPane.ERROR_MESSAGE);

                                    return false;
                                }
                            }
                            // Leave sensor cap uninitialized and continue to show current status
                            else if (response == JOptionPane.NO_OPTION)
                            {
                                log.info("The sensor cap is left uninitialized but user has chosen to show Status Dialog anyway");
                                return true;
                            }
                            // cancelled or closed, so do not show current status
							else
                            {
                                log.info( "User cancelled Status Dialog, returning");
                                return false;
                            }

                        }
               		}
               		else
               		{
                        log.info( "The sensor cap is initialized, continue");
                        return true; // We're good!
               		}

               	}
               	else
               	{
                   	log.error("Error occurred while checking to see if sensor cap is initialized");
                   	JOptionPane.showMessageDialog( null, 
                   		statusBundle.getString("an.error.occurred.while.attempting.communication.with.the.sensor.cap"),
						statusBundle.getString("sensor.cap.initialization.error"),
                   		JOptionPane.ERROR_MESSAGE);
                   	return false;
               	}
			}
			catch (OException e)
			{
               // Exceptions are reported with the same message as a failed status read and return
               // false.
               log.error("Exception occurred while checking to see if sensor cap is initialized" + " - " + e.getMessage());
               JOptionPane.showMessageDialog( null, 
				statusBundle.getString("an.error.occurred.while.attempting.communication.with.the.sensor.cap"),
				statusBundle.getString("sensor.cap.initialization.error"), 
					JOptionPane.ERROR_MESSAGE);
               return false;
			}
		}
		// Reached only for loggers that are not OLoggerUF297, since every path inside the check
		// returns.
		return true;
	}
    		
}
