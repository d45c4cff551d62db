/*
 * Runs a modal wizard that recalibrates a connected logger's dissolved-oxygen gain and offset. Its
 * pages are a 100% saturation reading, a 0% saturation reading, and a finish page where the
 * resulting gain and offset can be edited, accepted or reset to factory values. The constructor
 * builds every panel, then calls initControls, loadFromLogger and showHundredSaturationStep to
 * enter step one. The current step is encoded in the three step toggle buttons, and the static
 * handlers branch on that state. Readings and derived values collect in the shared
 * CalibrationValues model until sendCalibrationToLogger writes them to the logger and clears the
 * model.
 */
package Milebex.labcalibration;

import Milebex.MilebexFrame;
import Milebex.FieldVerifier;
import Milebex.FieldVerifierMessage;
import Milebex.FieldVerifierNotify;
import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.OTitledPanel;
import Milebex.view.Brand;

import Graphing.ULGHelp;

import RalreVan.OParameters;
import RalreVan.OnsetSystem;
import RalreVan.logger.OLogger;
import RalreVan.logger.OLogger.OLoggerCurrentStatus;
import RalreVan.logger.usb.u26.OLoggerUF297;
import RalreVan.measurement.dissolvedoxygen.OMDissolvedOxygen_Concentration;
import RalreVan.measurement.temperature.OMTemp_U26;

import com.jgoodies.forms.factories.DefaultComponentFactory;

import beltarix.hobonodemanager.buttons.plaf.GradientButtonUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each FieldVerifier created in initControls is given this dialog as its notify target, and
 * warningMessage turns a reported failure into the text kept in warning. The handlers lower down
 * are static and take the dialog as a parameter, so the fields they touch are package-visible
 * rather than private.
 */
public class LabCalibrationDialog extends ODialog implements FieldVerifierNotify {

    // Bundle of resource strings for localization.
    static ResourceBundle labBundle = ResourceBundle.getBundle( "Milebex/LabCalibration" );
    /**
     * Generic UI phrases come from this second bundle: the blank-field, unreadable-number,
     * out-of-range, min and max words used by warningMessage, and the device-failure text shown by
     * the handlers.
     */
    static ResourceBundle messageBundle = ResourceBundle.getBundle( "Milebex/UIMessage" );
    static Logger log = LogManager.getLogger( LabCalibrationDialog.class );

    // preferences objects
    Preferences prefs;

    // The logger being calibrated
    OLogger logger;

    // Current status of the logger, reloaded for each reading
    OLoggerCurrentStatus loggerStatus;

    // Values collected and calculated during the calibration steps
    CalibrationValues model;

    // Message built by the last failed field verification, shown to the user when a value is rejected
    String warning;

    // Defaults for the barometric pressure and elevation inputs
    public static final double DEFAULT_BARO_VALUE = 760.0, DEFAULT_ELEVATION_VALUE = 0.0;

    /**
     * Index 0 of pressureUnits is the mm Hg entry and index 0 of elevationUnits is meters, so
     * these index defaults pair with the values above as 760 mm Hg and 0 m.
     */
    public static final int
            DEFAULT_BARO_UNITS_INDEX = 0,
            DEFAULT_ELEVATION_UNITS_INDEX = 0;

    // Choices for the units on a barometer (aka pressure)
    private String[] pressureUnits = {
            labBundle.getString( "mm.hg" ),
            labBundle.getString( "inches.mercury.short" ),
            labBundle.getString( "mbar" ),
            labBundle.getString( "kpa" ),
            labBundle.getString( "pa" ),
            labBundle.getString( "pounds.per.square.inch.short" )
    };

    /**
     * getBaroElevationMeters converts only when the selected entry equals the "ft" string; any
     * other selection is taken as meters as it stands.
     */
    private String[] elevationUnits = {
            labBundle.getString( "m" ),
            labBundle.getString( "ft" )
    };

    /**
     * Each factory uses one formatter for the default, display and edit roles, so a field looks
     * the same while being edited as when idle. getFormatterFactory picks one for the barometric
     * field by pressure unit. The elevation field uses the two-place factory, and the gain and
     * offset fields use the three-place one.
     */
    private DefaultFormatterFactory integerFormatterFactory,
            oneDecimalFormatterFactory, twoDecimalFormatterFactory, threeDecimalFormatterFactory, fourDecimalFormatterFactory;
    private JPanel contentPanel;
    private JScrollPane scrollPane;
    private JPanel scrollContentPanel;
    private OTitledPanel titledPanel;
    private JPanel loggerInfoPanel;
    private JLabel gainLabel;
    private JLabel gainValueLabel;
    private JLabel offsetLabel;
    private JLabel offsetValueLabel;
    private JLabel calDateLabel;
    private JLabel calDateValueLabel;
    private JPanel skipPanel;
    private JLabel skipLabel;
    private JButton skipButton;
    private JPanel stepButtonsPanel;
    /**
     * Step indicator toggles with an inverted convention: the button of the current step is
     * deselected and unfilled, and the other two are selected and filled.
     * takeReadingButtonActionPerformed, the back/next handlers and
     * backAtFinishButtonActionPerformed all read this state to decide which step they are in.
     */
    JToggleButton step1Button;
    JToggleButton step2Button;
    JToggleButton step3Button;
    private JPanel borderedPanel;
    private JPanel stepContentPanel;
    private JPanel baroPanel;
    private JLabel baroLabel;
    /**
     * Holds the barometric pressure in the unit chosen in baroUnitsCombo. Its committed value can
     * be a Double or a Long, depending on what the decimal formatter parsed, so every reader casts
     * with a Long fallback.
     */
    JFormattedTextField baroField;
    JComboBox baroUnitsCombo;
    private JPanel elevationPanel;
    /**
     * Elevation input is applied only while this box is both selected and enabled.
     * updateElevationEnabled mirrors its state onto the elevation field and units combo.
     */
    JCheckBox useElevationCheck;
    JFormattedTextField elevationField;
    JComboBox elevationUnitsCombo;
    private JPanel takeReadingPanel;
    private JLabel instructionsLabel;
    /**
     * Starts disabled. showHundredSaturationStep enables it once the pressure field has a value,
     * and the key-typed handler enables it on any keystroke in that field.
     */
    JButton takeReadingButton;
    private JComponent separator;
    private JPanel doPanel;
    private JLabel doFromLoggerLabel;
    /**
     * Shows the logger's current reading re-expressed with the model's gain and offset. It is
     * drawn in dark blue by initControls.
     */
    JLabel doFromLoggerValue;
    private JLabel doFromLoggerUnitsLabel;
    private JLabel doCalculatedLabel;
    JLabel doCalculatedValue;
    private JLabel doCalculatedUnitsLabel;
    private JLabel newGainLabel;
    /**
     * Read-only display of the gain computed by the last 100% reading. The 0% step hides it and
     * shows newOffsetValue instead.
     */
    JTextField newGainValue;
    private JLabel newOffsetLabel;
    JTextField newOffsetValue;
    private JPanel navPanel;
    private JButton backButton;
    /**
     * Enabled only after the current step has stored a reading, or, on entering step one, when the
     * model already has pending results.
     */
    JButton nextButton;
    private JButton skipNavButton;
    private JPanel bottomPanel;
    private JButton helpButton;
    private JButton closeButton;
    private JPanel finishPanel;
    private JPanel finishContentPanel;
    private JLabel calc100Label;
    private JLabel calc100Value;
    private JLabel calc100UnitsLabel;
    private JLabel fromLogger100Label;
    private JComponent separator100;
    private JLabel fromLogger100Value;
    private JLabel fromLogger100UnitsLabel;
    private JComponent separator0;
    private JLabel fromLogger0Label;
    private JLabel fromLogger0Value;
    private JLabel fromLogger0UnitsLabel;
    private JComponent separatorResults;
    private JLabel newGainAtFinishLabel;
    /**
     * Editable gain on the finish page, preloaded from the model's reading100.
     * acceptButtonActionPerformed compares it to the model to tell whether the user typed a new
     * value.
     */
    JFormattedTextField gainField;
    private JLabel newOffsetAtFinishLabel;
    /**
     * Editable offset on the finish page, preloaded from the model's reading0 and checked against
     * -1.0 to 1.0 by its verifier.
     */
    JFormattedTextField offsetField;
    private JPanel finishButtonsPanel;
    private JButton factoryResetButton;
    private JButton backAtFinishButton;
    private JButton acceptButton;

    /**
     * The lab calibration Dialog requires a connected logger
     *
     * @param owner  Must have a non-null owner
     * @param logger must be a connected logger in order for the calibration dialog to display
     */
    public LabCalibrationDialog( final MilebexFrame owner, final OLogger logger ) {

        // Modal, so the caller blocks until dispose. The empty title is replaced from the bundle
        // further down.
        super( owner, "", true );

        // Save a reference to our logger object
        this.logger = logger;

        // These defaults are used when the logger's channels cannot be queried. Channel 0 supplies
        // the concentration pattern and the decimal places, and channel 1 supplies the percent
        // pattern.
        String dissolvedOxygenPercentPattern = "##0.0#;-##0.0#";
        String dissolvedOxygenPattern = "###0.0##;-###0.0##";
        double significantDigits = 0.01;

        // Get the logger's value patterns
        try {
            // Assignments run in order, so a failure partway through, for example a logger with
            // only one channel, keeps the values already read from channel 0 and leaves the
            // remaining defaults. The exception is only logged.
            dissolvedOxygenPattern = logger.getChannels().get( 0 ).getValuePattern();
            significantDigits = logger.getChannels().get( 0 ).getMeasurementObj().getNumDecPlaces();
            dissolvedOxygenPercentPattern = logger.getChannels().get( 1 ).getValuePattern();

        } catch ( Exception e ) {
            log.error( "Exception trying to get DO value pattern", e );
        }

        // Create our calibration model
        model = new CalibrationValues( this, dissolvedOxygenPattern, significantDigits, dissolvedOxygenPercentPattern );

        // Get our user prefs object.
        prefs = HOBOware.m_UserPrefs.node( PreferencesDialog.GENERAL );

        // Create some value formats for the user
        NumberFormatter integerFormatter = new NumberFormatter( new DecimalFormat( "#,##0;-#,##0" ) );
        // As an example of these patterns, "#,##0.00" shows 1013.25 as "1,013.25" and 760 as
        // "760.00". The integer pattern shows 101325 as "101,325".
        integerFormatterFactory = new DefaultFormatterFactory( integerFormatter, integerFormatter, integerFormatter );

        NumberFormatter oneDecimalPlaceFormatter = new NumberFormatter( new DecimalFormat( "#,##0.0;-#,##0.0" ) );
        oneDecimalFormatterFactory = new DefaultFormatterFactory( oneDecimalPlaceFormatter, oneDecimalPlaceFormatter, oneDecimalPlaceFormatter );

        NumberFormatter twoDecimalPlaceFormatter = new NumberFormatter( new DecimalFormat( "#,##0.00;-#,##0.00" ) );
        twoDecimalFormatterFactory = new DefaultFormatterFactory( twoDecimalPlaceFormatter, twoDecimalPlaceFormatter, twoDecimalPlaceFormatter );

        NumberFormatter threeDecimalPlaceFormatter = new NumberFormatter( new DecimalFormat( "#,##0.000;-#,##0.000" ) );
        threeDecimalFormatterFactory = new DefaultFormatterFactory( threeDecimalPlaceFormatter, threeDecimalPlaceFormatter, threeDecimalPlaceFormatter );

        NumberFormatter fourDecimalPlaceFormatter = new NumberFormatter( new DecimalFormat( "#,##0.0000;-#,##0.0000" ) );
        fourDecimalFormatterFactory = new DefaultFormatterFactory( fourDecimalPlaceFormatter, fourDecimalPlaceFormatter, fourDecimalPlaceFormatter );


        //======== this ========
        LabCalibrationDialog thisDialog = this;
        ResourceBundle bundle = ResourceBundle.getBundle( "Milebex.LabCalibration" );
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        // All components are created before any layout, so the layout blocks below can
        // cross-reference any of them.
        thisDialog.contentPanel = new JPanel();
        thisDialog.scrollPane = new JScrollPane();
        thisDialog.scrollContentPanel = new JPanel();
        thisDialog.titledPanel = new OTitledPanel();
        thisDialog.loggerInfoPanel = new JPanel();
        thisDialog.gainLabel = new JLabel();
        thisDialog.gainValueLabel = new JLabel();
        thisDialog.offsetLabel = new JLabel();
        thisDialog.offsetValueLabel = new JLabel();
        thisDialog.calDateLabel = new JLabel();
        thisDialog.calDateValueLabel = new JLabel();
        thisDialog.skipPanel = new JPanel();
        thisDialog.skipLabel = new JLabel();
        thisDialog.skipButton = new JButton();
        thisDialog.stepButtonsPanel = new JPanel();
        thisDialog.step1Button = new JToggleButton();
        thisDialog.step2Button = new JToggleButton();
        thisDialog.step3Button = new JToggleButton();
        thisDialog.borderedPanel = new JPanel();
        thisDialog.stepContentPanel = new JPanel();
        thisDialog.baroPanel = new JPanel();
        thisDialog.baroLabel = new JLabel();
        thisDialog.baroField = new JFormattedTextField();
        thisDialog.baroUnitsCombo = new JComboBox();
        thisDialog.elevationPanel = new JPanel();
        thisDialog.useElevationCheck = new JCheckBox();
        thisDialog.elevationField = new JFormattedTextField();
        thisDialog.elevationUnitsCombo = new JComboBox();
        thisDialog.takeReadingPanel = new JPanel();
        thisDialog.instructionsLabel = new JLabel();
        thisDialog.takeReadingButton = new JButton();
        // Titled separator between the take-reading row and the results. The show...Step methods
        // look for a JLabel inside it to swap its heading between the 100% and 0% texts.
        thisDialog.separator = compFactory.createSeparator( bundle.getString( "separator1.text" ) );
        thisDialog.doPanel = new JPanel();
        thisDialog.doFromLoggerLabel = new JLabel();
        thisDialog.doFromLoggerValue = new JLabel();
        thisDialog.doFromLoggerUnitsLabel = new JLabel();
        thisDialog.doCalculatedLabel = new JLabel();
        thisDialog.doCalculatedValue = new JLabel();
        thisDialog.doCalculatedUnitsLabel = new JLabel();
        thisDialog.newGainLabel = new JLabel();
        thisDialog.newGainValue = new JTextField();
        thisDialog.newOffsetLabel = new JLabel();
        thisDialog.newOffsetValue = new JTextField();
        thisDialog.navPanel = new JPanel();
        thisDialog.backButton = new JButton();
        thisDialog.nextButton = new JButton();
        thisDialog.skipNavButton = new JButton();
        thisDialog.bottomPanel = new JPanel();
        thisDialog.helpButton = new JButton();
        thisDialog.closeButton = new JButton();
        thisDialog.finishPanel = new JPanel();
        thisDialog.finishContentPanel = new JPanel();
        thisDialog.calc100Label = new JLabel();
        thisDialog.calc100Value = new JLabel();
        thisDialog.calc100UnitsLabel = new JLabel();
        thisDialog.fromLogger100Label = new JLabel();
        // The finish page's first heading reuses the same bundle key as the step separator above.
        thisDialog.separator100 = compFactory.createSeparator( bundle.getString( "separator1.text" ) );
        thisDialog.fromLogger100Value = new JLabel();
        thisDialog.fromLogger100UnitsLabel = new JLabel();
        thisDialog.separator0 = compFactory.createSeparator( bundle.getString( "separator.0.percent" ) );
        thisDialog.fromLogger0Label = new JLabel();
        thisDialog.fromLogger0Value = new JLabel();
        thisDialog.fromLogger0UnitsLabel = new JLabel();
        thisDialog.separatorResults = compFactory.createSeparator( bundle.getString( "separator.results" ) );
        thisDialog.newGainAtFinishLabel = new JLabel();
        thisDialog.gainField = new JFormattedTextField();
        thisDialog.newOffsetAtFinishLabel = new JLabel();
        thisDialog.offsetField = new JFormattedTextField();
        thisDialog.finishButtonsPanel = new JPanel();
        thisDialog.factoryResetButton = new JButton();
        thisDialog.backAtFinishButton = new JButton();
        thisDialog.acceptButton = new JButton();

        //======== this ========
        thisDialog.setTitle( bundle.getString( "Laboratory Calibration" ) );
        // Clearing any explicit minimum lets the dialog's minimum follow the layout's computed
        // one.
        thisDialog.setMinimumSize( null );
        // Because initControls sets DO_NOTHING_ON_CLOSE, closing from the title bar does not
        // dispose the dialog by itself. The listener registered here receives that event.
        thisDialog.addWindowListener( new WindowClosingAdapter( this ) );
        Container thisDialogContentPane = thisDialog.getContentPane();
        // The content pane is a single cell. The real column and row have weight 1.0, and the
        // trailing 1.0E-4 column and row let that cell take nearly all spare space.
        thisDialogContentPane.setLayout( new GridBagLayout() );
        ((GridBagLayout)thisDialogContentPane.getLayout()).columnWidths = new int[]{
                0, 0
        };
        ((GridBagLayout)thisDialogContentPane.getLayout()).rowHeights = new int[]{
                0, 0
        };
        ((GridBagLayout)thisDialogContentPane.getLayout()).columnWeights = new double[]{
                1.0, 1.0E-4
        };
        ((GridBagLayout)thisDialogContentPane.getLayout()).rowWeights = new double[]{
                1.0, 1.0E-4
        };

        //======== contentPanel ========
        {
            // This empty border gives a 12-pixel margin on every side, inside the window edge.
            thisDialog.contentPanel.setBorder( new EmptyBorder( 12, 12, 12, 12 ) );
            thisDialog.contentPanel.setLayout( new GridBagLayout() );
            ((GridBagLayout)thisDialog.contentPanel.getLayout()).columnWidths = new int[]{
                    0, 0
            };
            ((GridBagLayout)thisDialog.contentPanel.getLayout()).rowHeights = new int[]{
                    0, 0, 0
            };
            ((GridBagLayout)thisDialog.contentPanel.getLayout()).columnWeights = new double[]{
                    1.0, 1.0E-4
            };
            ((GridBagLayout)thisDialog.contentPanel.getLayout()).rowWeights = new double[]{
                    1.0, 0.0, 1.0E-4
            };

            //======== scrollPane ========
            {
                // With no horizontal scroll bar, content is laid out to the viewport width and
                // scrolls only vertically when the dialog is shorter than its content.
                scrollPane.setHorizontalScrollBarPolicy( javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );

                //======== scrollContentPanel ========
                {
                    // White backdrop behind the wizard. The step button row and the step content
                    // panel are set non-opaque so this white shows through them.
                    thisDialog.scrollContentPanel.setBackground( Color.white );
                    thisDialog.scrollContentPanel.setLayout( new GridBagLayout() );
                    ((GridBagLayout)thisDialog.scrollContentPanel.getLayout()).columnWidths = new int[]{
                            0, 0
                    };
                    ((GridBagLayout)thisDialog.scrollContentPanel.getLayout()).rowHeights = new int[]{
                            0, 0, 0, 0, 0
                    };
                    ((GridBagLayout)thisDialog.scrollContentPanel.getLayout()).columnWeights = new double[]{
                            1.0, 1.0E-4
                    };
                    ((GridBagLayout)thisDialog.scrollContentPanel.getLayout()).rowWeights = new double[]{
                            0.0, 0.0, 0.0, 0.0, 1.0E-4
                    };

                    //======== titledPanel ========
                    {

                        //======== titledPanel.getContentPane() ========
                        {
                            // Two columns: the logger's current gain, offset and calibration date
                            // on the left, and the skip-to-finish prompt on the right.
                            Container oTitledPanel1ContentPane = thisDialog.titledPanel.getContentPane();
                            oTitledPanel1ContentPane.setLayout( new GridBagLayout() );
                            ((GridBagLayout)oTitledPanel1ContentPane.getLayout()).columnWidths = new int[]{
                                    0, 0, 0
                            };
                            ((GridBagLayout)oTitledPanel1ContentPane.getLayout()).rowHeights = new int[]{
                                    0, 0
                            };
                            ((GridBagLayout)oTitledPanel1ContentPane.getLayout()).columnWeights = new double[]{
                                    0.0, 0.0, 1.0E-4
                            };
                            ((GridBagLayout)oTitledPanel1ContentPane.getLayout()).rowWeights = new double[]{
                                    0.0, 1.0E-4
                            };

                            //======== loggerInfoPanel ========
                            {
                                thisDialog.loggerInfoPanel.setLayout( new GridBagLayout() );
                                ((GridBagLayout)thisDialog.loggerInfoPanel.getLayout()).columnWidths = new int[]{
                                        0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.loggerInfoPanel.getLayout()).rowHeights = new int[]{
                                        0, 0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.loggerInfoPanel.getLayout()).columnWeights = new double[]{
                                        0.0, 1.0, 1.0E-4
                                };
                                ((GridBagLayout)thisDialog.loggerInfoPanel.getLayout()).rowWeights = new double[]{
                                        0.0, 0.0, 0.0, 1.0E-4
                                };

                                //---- gainLabel ----
                                thisDialog.gainLabel.setText( bundle.getString( "labelLoggerGain.text" ) );
                                // Labels sit in column 0, anchored EAST so they line up against
                                // their values in column 1, which has the only horizontal weight.
                                thisDialog.loggerInfoPanel.add( thisDialog.gainLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 3, 3, 5, 5 ), 0, 0 ) );

                                //---- gainValueLabel ----
                                thisDialog.gainValueLabel.setText( "1.0" );
                                // loadFromLogger overwrites this "1.0" with the logger's gain when
                                // the logger is an OLoggerUF297; for any other logger it stays.
                                thisDialog.gainValueLabel.setBackground( null );
                                thisDialog.loggerInfoPanel.add( thisDialog.gainValueLabel, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 3, 3, 8, 3 ), 0, 0 ) );

                                //---- offsetLabel ----
                                thisDialog.offsetLabel.setText( bundle.getString( "labelLoggerOffset.text" ) );
                                thisDialog.loggerInfoPanel.add( thisDialog.offsetLabel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 0, 3, 8, 5 ), 0, 0 ) );

                                //---- offsetValueLabel ----
                                thisDialog.offsetValueLabel.setText( "0.0" );
                                // loadFromLogger replaces this "0.0" with the logger's offset for
                                // an OLoggerUF297 logger.
                                thisDialog.offsetValueLabel.setBackground( null );
                                thisDialog.loggerInfoPanel.add( thisDialog.offsetValueLabel, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 3, 8, 3 ), 0, 0 ) );

                                //---- calDateLabel ----
                                thisDialog.calDateLabel.setText( bundle.getString( "labelLoggerLabCalDate.text" ) );
                                thisDialog.loggerInfoPanel.add( thisDialog.calDateLabel, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 0, 3, 3, 5 ), 0, 0 ) );

                                //---- calDateValueLabel ----
                                thisDialog.calDateValueLabel.setText( "<none>" );
                                thisDialog.loggerInfoPanel.add( thisDialog.calDateValueLabel, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 3, 3, 3 ), 0, 0 ) );
                            }
                            // The info panel takes column 0 with a wider right inset, which
                            // separates it from the skip panel.
                            oTitledPanel1ContentPane.add( thisDialog.loggerInfoPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets( 8, 8, 8, 13 ), 0, 0 ) );

                            //======== skipPanel ========
                            {
                                // The skip prompt stacks a small label above its button.
                                // showFinishStep hides the whole panel, and both reading steps
                                // show it again.
                                thisDialog.skipPanel.setLayout( new GridBagLayout() );
                                ((GridBagLayout)thisDialog.skipPanel.getLayout()).columnWidths = new int[]{
                                        0, 0
                                };
                                ((GridBagLayout)thisDialog.skipPanel.getLayout()).rowHeights = new int[]{
                                        0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.skipPanel.getLayout()).columnWeights = new double[]{
                                        0.0, 1.0E-4
                                };
                                ((GridBagLayout)thisDialog.skipPanel.getLayout()).rowWeights = new double[]{
                                        0.0, 0.0, 1.0E-4
                                };

                                //---- skipLabel ----
                                thisDialog.skipLabel.setText( bundle.getString( "labelSkipToFinish.text" ) );
                                // The 11-point font makes the prompt visibly secondary to the
                                // logger info beside it.
                                thisDialog.skipLabel.setFont( new Font( "Lucida Grande", Font.PLAIN, 11 ) );
                                thisDialog.skipPanel.add( thisDialog.skipLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 3, 0, 5, 3 ), 0, 0 ) );

                                //---- skipButton ----
                                thisDialog.skipButton.setText( bundle.getString( "buttonSkipToFinish.text" ) );
                                // The skip button's action listener is built with this dialog so
                                // that the static handler it reaches can switch pages.
                                thisDialog.skipButton.addActionListener( new CalibrationOkListener( this ) );
                                thisDialog.skipPanel.add( thisDialog.skipButton, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 0, 0, 3, 3 ), 0, 0 ) );
                            }
                            // Anchored EAST in column 1, with no horizontal weight, so the skip
                            // prompt hugs the right edge of the titled panel.
                            oTitledPanel1ContentPane.add( thisDialog.skipPanel, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                    new Insets( 8, 0, 8, 8 ), 0, 0 ) );
                        }
                    }
                    // Row 0 of the white scroll content: the titled logger summary with 14-pixel
                    // margins.
                    thisDialog.scrollContentPanel.add( thisDialog.titledPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets( 14, 14, 14, 14 ), 0, 0 ) );

                    //======== stepButtonsPanel ========
                    {
                        // Non-opaque so the white scroll background shows between the segmented
                        // step buttons.
                        thisDialog.stepButtonsPanel.setOpaque( false );
                        thisDialog.stepButtonsPanel.setLayout( new GridBagLayout() );
                        ((GridBagLayout)thisDialog.stepButtonsPanel.getLayout()).columnWidths = new int[]{
                                0, 0, 0, 0
                        };
                        ((GridBagLayout)thisDialog.stepButtonsPanel.getLayout()).rowHeights = new int[]{
                                0, 0
                        };
                        ((GridBagLayout)thisDialog.stepButtonsPanel.getLayout()).columnWeights = new double[]{
                                0.0, 0.0, 0.0, 1.0E-4
                        };
                        ((GridBagLayout)thisDialog.stepButtonsPanel.getLayout()).rowWeights = new double[]{
                                0.0, 1.0E-4
                        };

                        //---- step1Button ----
                        thisDialog.step1Button.setText( bundle.getString( "step1Button.text" ) );
                        // Non-focusable, so clicking a step indicator does not pull keyboard focus
                        // out of the pressure field, and the indicators stay out of the tab order.
                        thisDialog.step1Button.setFocusable( false );
                        thisDialog.step1Button.addActionListener( new CalibrationCancelListener( this ) );
                        thisDialog.stepButtonsPanel.add( thisDialog.step1Button, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                        //---- step2Button ----
                        thisDialog.step2Button.setText( bundle.getString( "step2Button.text" ) );
                        // The selections set here for steps 2 and 3 are reapplied in initControls,
                        // which also clears step 1 to mark it current.
                        thisDialog.step2Button.setSelected( true );
                        thisDialog.step2Button.setFocusable( false );
                        thisDialog.step2Button.addActionListener( new CalibrationHelpListener( this ) );
                        thisDialog.stepButtonsPanel.add( thisDialog.step2Button, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                        //---- step3Button ----
                        thisDialog.step3Button.setText( bundle.getString( "step3Button.text" ) );
                        thisDialog.step3Button.setSelected( true );
                        thisDialog.step3Button.setFocusable( false );
                        thisDialog.step3Button.addActionListener( new CalibrationTabListener( this ) );
                        thisDialog.stepButtonsPanel.add( thisDialog.step3Button, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets( 0, 0, 0, 0 ), 0, 0 ) );
                    }
                    // The 11-pixel left inset is 3 pixels smaller than the bordered panel's, which
                    // lines the segmented buttons up with the border below.
                    thisDialog.scrollContentPanel.add( thisDialog.stepButtonsPanel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets( 0, 11, 0, 14 ), 0, 0 ) );

                    //======== borderedPanel ========
                    {
                        // Light gray border around whichever page is shown. After initControls,
                        // both the step content panel and the finish panel occupy this border's
                        // single cell.
                        thisDialog.borderedPanel.setBorder( new LineBorder( Color.lightGray ) );
                        // Clearing the minimum here lets the pinned minimum of the step panel, set
                        // at the end of the constructor, govern the bordered area instead.
                        thisDialog.borderedPanel.setMinimumSize( null );
                        thisDialog.borderedPanel.setLayout( new GridBagLayout() );
                        ((GridBagLayout)thisDialog.borderedPanel.getLayout()).columnWidths = new int[]{
                                0, 0
                        };
                        ((GridBagLayout)thisDialog.borderedPanel.getLayout()).rowHeights = new int[]{
                                0, 0
                        };
                        ((GridBagLayout)thisDialog.borderedPanel.getLayout()).columnWeights = new double[]{
                                1.0, 1.0E-4
                        };
                        ((GridBagLayout)thisDialog.borderedPanel.getLayout()).rowWeights = new double[]{
                                1.0, 1.0E-4
                        };

                        //======== stepContentPanel ========
                        {
                            thisDialog.stepContentPanel.setOpaque( false );
                            // Rows 0–4 hold the barometer, elevation, take-reading, separator and
                            // DO results. Row 5, the navigation row, carries the only vertical
                            // weight, so spare height collects there and its SOUTH-anchored
                            // buttons sit at the bottom.
                            thisDialog.stepContentPanel.setLayout( new GridBagLayout() );
                            ((GridBagLayout)thisDialog.stepContentPanel.getLayout()).columnWidths = new int[]{
                                    0, 0
                            };
                            ((GridBagLayout)thisDialog.stepContentPanel.getLayout()).rowHeights = new int[]{
                                    0, 0, 0, 0, 0, 0, 0
                            };
                            ((GridBagLayout)thisDialog.stepContentPanel.getLayout()).columnWeights = new double[]{
                                    1.0, 1.0E-4
                            };
                            ((GridBagLayout)thisDialog.stepContentPanel.getLayout()).rowWeights = new double[]{
                                    0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4
                            };

                            //======== baroPanel ========
                            {
                                // The pressure label, value field and units combo sit in one row
                                // with no weight, keeping them together at their natural widths.
                                thisDialog.baroPanel.setLayout( new GridBagLayout() );
                                ((GridBagLayout)thisDialog.baroPanel.getLayout()).columnWidths = new int[]{
                                        0, 0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.baroPanel.getLayout()).rowHeights = new int[]{
                                        0, 0
                                };
                                ((GridBagLayout)thisDialog.baroPanel.getLayout()).columnWeights = new double[]{
                                        0.0, 0.0, 0.0, 1.0E-4
                                };
                                ((GridBagLayout)thisDialog.baroPanel.getLayout()).rowWeights = new double[]{
                                        0.0, 1.0E-4
                                };

                                //---- baroLabel ----
                                thisDialog.baroLabel.setText( bundle.getString( "labelBaroValue.text" ) );
                                thisDialog.baroPanel.add( thisDialog.baroLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                                //---- baroField ----
                                thisDialog.baroField.setColumns( 8 );
                                // The key listener lets typing in an empty pressure field enable
                                // the take-reading button without waiting for focus loss.
                                thisDialog.baroField.addKeyListener( new CalibrationKeyListener( this ) );
                                // The focus listener selects the whole existing value on focus, so
                                // typing replaces rather than appends.
                                thisDialog.baroField.addFocusListener( new CalibrationFocusListener( this ) );
                                thisDialog.baroPanel.add( thisDialog.baroField, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 3, 0, 3 ), 0, 0 ) );

                                //---- baroUnitsCombo ----
                                thisDialog.baroUnitsCombo.addItemListener( new CalibrationModeListener( this ) );
                                thisDialog.baroPanel.add( thisDialog.baroUnitsCombo, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
                            }
                            thisDialog.stepContentPanel.add( thisDialog.baroPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets( 0, 0, 4, 0 ), 0, 0 ) );

                            //======== elevationPanel ========
                            {
                                thisDialog.elevationPanel.setLayout( new GridBagLayout() );
                                ((GridBagLayout)thisDialog.elevationPanel.getLayout()).columnWidths = new int[]{
                                        0, 0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.elevationPanel.getLayout()).rowHeights = new int[]{
                                        0, 0
                                };
                                ((GridBagLayout)thisDialog.elevationPanel.getLayout()).columnWeights = new double[]{
                                        0.0, 0.0, 0.0, 1.0E-4
                                };
                                ((GridBagLayout)thisDialog.elevationPanel.getLayout()).rowWeights = new double[]{
                                        0.0, 1.0E-4
                                };

                                //---- useElevationCheck ----
                                thisDialog.useElevationCheck.setText( bundle.getString( "checkboxBaroElevation.text" ) );
                                // Toggling the checkbox reaches updateElevationEnabled, which
                                // enables or disables the elevation field and its units combo
                                // together.
                                thisDialog.useElevationCheck.addActionListener( new CalibrationRefreshListener( this ) );
                                thisDialog.elevationPanel.add( thisDialog.useElevationCheck, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                                //---- elevationField ----
                                thisDialog.elevationField.setColumns( 6 );
                                // Disabled until the elevation checkbox is ticked.
                                // getBaroElevationMeters also checks the checkbox itself, so a
                                // leftover value is ignored while unticked.
                                thisDialog.elevationField.setEnabled( false );
                                thisDialog.elevationPanel.add( thisDialog.elevationField, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 0, 0, 3 ), 0, 0 ) );

                                //---- elevationUnitsCombo ----
                                thisDialog.elevationUnitsCombo.setEnabled( false );
                                // Elevation unit changes reach updateElevationFormat, which resets
                                // the min/max and tooltip but leaves the two-place format.
                                thisDialog.elevationUnitsCombo.addItemListener( new CalibrationItemListener( this ) );
                                thisDialog.elevationPanel.add( thisDialog.elevationUnitsCombo, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
                            }
                            thisDialog.stepContentPanel.add( thisDialog.elevationPanel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets( 0, 0, 4, 0 ), 0, 0 ) );

                            //======== takeReadingPanel ========
                            {
                                thisDialog.takeReadingPanel.setLayout( new GridBagLayout() );
                                ((GridBagLayout)thisDialog.takeReadingPanel.getLayout()).columnWidths = new int[]{
                                        0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.takeReadingPanel.getLayout()).rowHeights = new int[]{
                                        0, 0
                                };
                                ((GridBagLayout)thisDialog.takeReadingPanel.getLayout()).columnWeights = new double[]{
                                        0.0, 0.0, 1.0E-4
                                };
                                ((GridBagLayout)thisDialog.takeReadingPanel.getLayout()).rowWeights = new double[]{
                                        0.0, 1.0E-4
                                };

                                //---- instructionsLabel ----
                                thisDialog.instructionsLabel.setText( bundle.getString( "labelInstructions.text" ) );
                                // The instructions text is replaced per step with the 100% or 0%
                                // saturation prompt.
                                thisDialog.takeReadingPanel.add( thisDialog.instructionsLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 6, 0, 4, 0 ), 0, 0 ) );

                                //---- takeReadingButton ----
                                thisDialog.takeReadingButton.setText( bundle.getString( "buttonTakeReading.text" ) );
                                // Disabled at build time. showHundredSaturationStep enables it
                                // when the pressure field already holds a value, and
                                // showZeroSaturationStep always enables it.
                                thisDialog.takeReadingButton.setEnabled( false );
                                thisDialog.takeReadingButton.addActionListener( new CalibrationSaveListener( this ) );
                                // SOUTHEAST with NONE fill keeps the button at its natural size,
                                // aligned to the bottom of a possibly wrapped instruction label.
                                thisDialog.takeReadingPanel.add( thisDialog.takeReadingButton, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                                        new Insets( 0, 3, 0, 0 ), 0, 0 ) );
                            }
                            thisDialog.stepContentPanel.add( thisDialog.takeReadingPanel, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets( 0, 0, 0, 0 ), 0, 0 ) );
                            // A full-width separator with 8-pixel padding above and below divides
                            // the action row from the results grid.
                            thisDialog.stepContentPanel.add( thisDialog.separator, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets( 8, 0, 8, 0 ), 0, 0 ) );

                            //======== doPanel ========
                            {
                                thisDialog.doPanel.setLayout( new GridBagLayout() );
                                ((GridBagLayout)thisDialog.doPanel.getLayout()).columnWidths = new int[]{
                                        0, 0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.doPanel.getLayout()).rowHeights = new int[]{
                                        0, 0, 0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.doPanel.getLayout()).columnWeights = new double[]{
                                        0.0, 0.0, 0.0, 1.0E-4
                                };
                                ((GridBagLayout)thisDialog.doPanel.getLayout()).rowWeights = new double[]{
                                        0.0, 0.0, 0.0, 0.0, 1.0E-4
                                };

                                //---- doFromLoggerLabel ----
                                thisDialog.doFromLoggerLabel.setText( bundle.getString( "labelDOFromLogger.text" ) );
                                // Results grid: row 0 is the logger reading, row 1 the calculated
                                // 100% value, row 2 the new gain and row 3 the new offset. Each
                                // step shows only the rows that apply to it.
                                thisDialog.doPanel.add( thisDialog.doFromLoggerLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 4, 0, 0, 4 ), 0, 0 ) );

                                //---- doFromLoggerValue ----
                                thisDialog.doFromLoggerValue.setText( "###" );
                                // The "###" texts stay until a step method or a reading writes
                                // formatted model values into them.
                                thisDialog.doPanel.add( thisDialog.doFromLoggerValue, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 4, 3, 0, 4 ), 0, 0 ) );

                                //---- doFromLoggerUnitsLabel ----
                                thisDialog.doFromLoggerUnitsLabel.setText( bundle.getString( "labelDOFromLoggerUnits.text" ) );
                                thisDialog.doPanel.add( thisDialog.doFromLoggerUnitsLabel, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 4, 4, 0, 4 ), 0, 0 ) );

                                //---- doCalculatedLabel ----
                                thisDialog.doCalculatedLabel.setText( bundle.getString( "labelDOCalculated.text" ) );
                                thisDialog.doPanel.add( thisDialog.doCalculatedLabel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 4, 0, 0, 4 ), 0, 0 ) );

                                //---- doCalculatedValue ----
                                thisDialog.doCalculatedValue.setText( "###" );
                                thisDialog.doPanel.add( thisDialog.doCalculatedValue, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 4, 3, 0, 4 ), 0, 0 ) );

                                //---- doCalculatedUnitsLabel ----
                                thisDialog.doCalculatedUnitsLabel.setText( bundle.getString( "labelDOCalculatedUnits.text" ) );
                                thisDialog.doPanel.add( thisDialog.doCalculatedUnitsLabel, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 4, 4, 0, 4 ), 0, 0 ) );

                                //---- newGainLabel ----
                                thisDialog.newGainLabel.setText( bundle.getString( "labelNewGain.text" ) );
                                thisDialog.doPanel.add( thisDialog.newGainLabel, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 0, 0, 0, 4 ), 0, 0 ) );

                                //---- newGainValue ----
                                thisDialog.newGainValue.setText( "###" );
                                // Not editable and with no background, so it reads as a label
                                // while still allowing text selection.
                                thisDialog.newGainValue.setEditable( false );
                                thisDialog.newGainValue.setBackground( null );
                                thisDialog.newGainValue.setColumns( 4 );
                                thisDialog.doPanel.add( thisDialog.newGainValue, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 0, 0, 4 ), 0, 0 ) );

                                //---- newOffsetLabel ----
                                thisDialog.newOffsetLabel.setText( bundle.getString( "labelNewOffset.text" ) );
                                // Hidden in step one; showZeroSaturationStep reveals the offset
                                // row and hides the gain row.
                                thisDialog.newOffsetLabel.setVisible( false );
                                thisDialog.doPanel.add( thisDialog.newOffsetLabel, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                        new Insets( 0, 0, 0, 4 ), 0, 0 ) );

                                //---- newOffsetValue ----
                                thisDialog.newOffsetValue.setText( "###" );
                                thisDialog.newOffsetValue.setEditable( false );
                                thisDialog.newOffsetValue.setBackground( null );
                                thisDialog.newOffsetValue.setColumns( 4 );
                                thisDialog.newOffsetValue.setVisible( false );
                                thisDialog.doPanel.add( thisDialog.newOffsetValue, new GridBagConstraints( 1, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                        new Insets( 0, 0, 0, 4 ), 0, 0 ) );
                            }
                            thisDialog.stepContentPanel.add( thisDialog.doPanel, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                            //======== navPanel ========
                            {
                                thisDialog.navPanel.setLayout( new GridBagLayout() );
                                ((GridBagLayout)thisDialog.navPanel.getLayout()).columnWidths = new int[]{
                                        0, 0, 0, 0
                                };
                                ((GridBagLayout)thisDialog.navPanel.getLayout()).rowHeights = new int[]{
                                        0, 0
                                };
                                ((GridBagLayout)thisDialog.navPanel.getLayout()).columnWeights = new double[]{
                                        0.0, 0.0, 0.0, 1.0E-4
                                };
                                ((GridBagLayout)thisDialog.navPanel.getLayout()).rowWeights = new double[]{
                                        1.0, 1.0E-4
                                };

                                //---- backButton ----
                                thisDialog.backButton.setText( bundle.getString( "buttonBack.text" ) );
                                // Back is hidden on step one; the handler it reaches moves from
                                // step two to step one.
                                thisDialog.backButton.addActionListener( new CalibrationClearListener( this ) );
                                thisDialog.navPanel.add( thisDialog.backButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                                //---- nextButton ----
                                thisDialog.nextButton.setText( bundle.getString( "buttonNext.text" ) );
                                // Stays disabled until a reading succeeds on the current step.
                                thisDialog.nextButton.setEnabled( false );
                                thisDialog.nextButton.addActionListener( new CalibrationCopyListener( this ) );
                                thisDialog.navPanel.add( thisDialog.nextButton, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                                //---- skipNavButton ----
                                thisDialog.skipNavButton.setText( bundle.getString( "buttonSkip.text" ) );
                                // The skip button in the navigation row is shown only on step two,
                                // where it goes straight to the finish page.
                                thisDialog.skipNavButton.addActionListener( new CalibrationPasteListener( this ) );
                                thisDialog.navPanel.add( thisDialog.skipNavButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
                            }
                            // Anchored EAST with VERTICAL fill, so the navigation buttons sit at
                            // the right and are pushed down by the row's vertical weight.
                            thisDialog.stepContentPanel.add( thisDialog.navPanel, new GridBagConstraints( 0, 5, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                                    new Insets( 4, 0, 8, 0 ), 0, 0 ) );
                        }
                        thisDialog.borderedPanel.add( thisDialog.stepContentPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets( 8, 8, 0, 8 ), 0, 0 ) );
                    }
                    // The negative top inset of -3 draws the bordered panel 3 pixels up under the
                    // step buttons, so the segmented strip overlaps the border line.
                    thisDialog.scrollContentPanel.add( thisDialog.borderedPanel, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                            new Insets( -3, 14, 14, 14 ), 0, 0 ) );
                }
                // Everything above scrolls together; the bottom Help/Close row stays outside the
                // scroll pane.
                scrollPane.setViewportView( thisDialog.scrollContentPanel );
            }
            thisDialog.contentPanel.add( scrollPane, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets( 0, 0, 0, 0 ), 0, 0 ) );

            //======== bottomPanel ========
            {
                thisDialog.bottomPanel.setBorder( new EmptyBorder( 12, 0, 0, 0 ) );
                thisDialog.bottomPanel.setMinimumSize( null );
                thisDialog.bottomPanel.setPreferredSize( null );
                // Three columns: Help in column 0, an empty 80-pixel middle column with all the
                // horizontal weight, and Close in the 80-pixel column 2. Help stays at the left
                // and Close at the right.
                thisDialog.bottomPanel.setLayout( new GridBagLayout() );
                ((GridBagLayout)thisDialog.bottomPanel.getLayout()).columnWidths = new int[]{
                        0, 80, 80
                };
                ((GridBagLayout)thisDialog.bottomPanel.getLayout()).columnWeights = new double[]{
                        0.0, 1.0, 0.0
                };

                //---- helpButton ----
                thisDialog.helpButton.setText( bundle.getString( "helpButton.text" ) );
                // The help button's listener leads to the handler that opens the web help page
                // named by getHelpWebPage.
                thisDialog.helpButton.addActionListener( new CalibrationPrintListener( this ) );
                thisDialog.bottomPanel.add( thisDialog.helpButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                //---- closeButton ----
                thisDialog.closeButton.setText( bundle.getString( "Close" ) );
                // The close button's listener leads to the close handler, which asks before
                // discarding pending results.
                thisDialog.closeButton.addActionListener( new CalibrationResetListener( this ) );
                thisDialog.bottomPanel.add( thisDialog.closeButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            }
            thisDialog.contentPanel.add( thisDialog.bottomPanel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        }
        // The content panel fills the single weighted cell of the content pane.
        thisDialogContentPane.add( thisDialog.contentPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        // The dialog is centered on the owner using its size at this point; the later pack calls
        // resize it without recentering.
        thisDialog.setLocationRelativeTo( thisDialog.getOwner() );

        //======== finishPanel ========
        {
            // The finish page is built here but not attached yet. initControls adds it into the
            // bordered panel's cell and hides it.
            thisDialog.finishPanel.setLayout( new GridBagLayout() );
            ((GridBagLayout)thisDialog.finishPanel.getLayout()).columnWidths = new int[]{
                    0, 0
            };
            ((GridBagLayout)thisDialog.finishPanel.getLayout()).rowHeights = new int[]{
                    0, 0, 0
            };
            ((GridBagLayout)thisDialog.finishPanel.getLayout()).columnWeights = new double[]{
                    1.0, 1.0E-4
            };
            ((GridBagLayout)thisDialog.finishPanel.getLayout()).rowWeights = new double[]{
                    0.0, 0.0, 1.0E-4
            };

            //======== finishContentPanel ========
            {
                // Column 0 takes all the horizontal weight, so the EAST-anchored labels are pushed
                // toward the centered value and unit columns.
                thisDialog.finishContentPanel.setLayout( new GridBagLayout() );
                ((GridBagLayout)thisDialog.finishContentPanel.getLayout()).columnWidths = new int[]{
                        0, 0, 0, 0
                };
                ((GridBagLayout)thisDialog.finishContentPanel.getLayout()).rowHeights = new int[]{
                        0, 0, 0, 0, 0, 0, 0, 0, 0
                };
                ((GridBagLayout)thisDialog.finishContentPanel.getLayout()).columnWeights = new double[]{
                        1.0, 0.0, 0.0, 1.0E-4
                };
                ((GridBagLayout)thisDialog.finishContentPanel.getLayout()).rowWeights = new double[]{
                        0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4
                };

                //---- calc100Label ----
                thisDialog.calc100Label.setText( bundle.getString( "labelDOCalc100Percent.text" ) );
                // Rows are added out of order. The final layout is: 0 separator, 1 logger value at
                // 100%, 2 calculated value at 100%, 3 zero separator, 4 logger value at 0%, 5
                // results separator, 6 gain, 7 offset.
                thisDialog.finishContentPanel.add( thisDialog.calc100Label, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                        new Insets( 4, 0, 0, 4 ), 0, 0 ) );

                //---- calc100Value ----
                thisDialog.calc100Value.setText( "777.0" );
                // showFinishStep overwrites each "777.0" with model text before the page is shown.
                thisDialog.finishContentPanel.add( thisDialog.calc100Value, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 4, 0, 0, 4 ), 0, 0 ) );

                //---- calc100UnitsLabel ----
                thisDialog.calc100UnitsLabel.setText( bundle.getString( "labelDOCalc100PercentUnits.text" ) );
                thisDialog.finishContentPanel.add( thisDialog.calc100UnitsLabel, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                //---- fromLogger100Label ----
                thisDialog.fromLogger100Label.setText( bundle.getString( "labelDOFromLogger100Percent.text" ) );
                thisDialog.finishContentPanel.add( thisDialog.fromLogger100Label, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                        new Insets( 4, 0, 0, 4 ), 0, 0 ) );
                // Separators span all three columns so their lines run the full width.
                thisDialog.finishContentPanel.add( thisDialog.separator100, new GridBagConstraints( 0, 0, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 8, 0, 8, 0 ), 0, 0 ) );

                //---- fromLogger100Value ----
                thisDialog.fromLogger100Value.setText( "777.0" );
                thisDialog.finishContentPanel.add( thisDialog.fromLogger100Value, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 4, 0, 0, 4 ), 0, 0 ) );

                //---- fromLogger100UnitsLabel ----
                thisDialog.fromLogger100UnitsLabel.setText( bundle.getString( "labelDOFromLogger100PerecentUnits.text" ) );
                thisDialog.finishContentPanel.add( thisDialog.fromLogger100UnitsLabel, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
                thisDialog.finishContentPanel.add( thisDialog.separator0, new GridBagConstraints( 0, 3, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 8, 0, 8, 0 ), 0, 0 ) );

                //---- fromLogger0Label ----
                thisDialog.fromLogger0Label.setText( bundle.getString( "labelDOFromLogger0Percent.text" ) );
                thisDialog.finishContentPanel.add( thisDialog.fromLogger0Label, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                        new Insets( 4, 0, 0, 4 ), 0, 0 ) );

                //---- fromLogger0Value ----
                thisDialog.fromLogger0Value.setText( "777.0" );
                thisDialog.finishContentPanel.add( thisDialog.fromLogger0Value, new GridBagConstraints( 1, 4, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 4, 0, 0, 4 ), 0, 0 ) );

                //---- fromLogger0UnitsLabel ----
                thisDialog.fromLogger0UnitsLabel.setText( bundle.getString( "labelDOFromLogger0PercentUnits.text" ) );
                thisDialog.finishContentPanel.add( thisDialog.fromLogger0UnitsLabel, new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
                thisDialog.finishContentPanel.add( thisDialog.separatorResults, new GridBagConstraints( 0, 5, 3, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 8, 0, 8, 0 ), 0, 0 ) );

                //---- newGainAtFinishLabel ----
                thisDialog.newGainAtFinishLabel.setText( bundle.getString( "labelNewGainAtFinish.text" ) );
                thisDialog.finishContentPanel.add( thisDialog.newGainAtFinishLabel, new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                        new Insets( 0, 0, 0, 4 ), 0, 0 ) );

                //---- gainField ----
                thisDialog.gainField.setColumns( 6 );
                // The gain and offset fields span the value and unit columns, since they have no
                // unit label.
                thisDialog.finishContentPanel.add( thisDialog.gainField, new GridBagConstraints( 1, 6, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 4 ), 0, 0 ) );

                //---- newOffsetAtFinishLabel ----
                thisDialog.newOffsetAtFinishLabel.setText( bundle.getString( "labelNewOffsetAtFinish.text" ) );
                thisDialog.finishContentPanel.add( thisDialog.newOffsetAtFinishLabel, new GridBagConstraints( 0, 7, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                        new Insets( 0, 0, 0, 4 ), 0, 0 ) );

                //---- offsetField ----
                thisDialog.offsetField.setColumns( 6 );
                thisDialog.finishContentPanel.add( thisDialog.offsetField, new GridBagConstraints( 1, 7, 2, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 4 ), 0, 0 ) );
            }
            thisDialog.finishPanel.add( thisDialog.finishContentPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets( 0, 0, 0, 0 ), 0, 0 ) );

            //======== finishButtonsPanel ========
            {
                // Column 0 has the only weight, so Factory Reset sits at the left while Back and
                // Accept stay together at the right.
                thisDialog.finishButtonsPanel.setLayout( new GridBagLayout() );
                ((GridBagLayout)thisDialog.finishButtonsPanel.getLayout()).columnWidths = new int[]{
                        0, 0, 0, 0
                };
                ((GridBagLayout)thisDialog.finishButtonsPanel.getLayout()).rowHeights = new int[]{
                        0, 0
                };
                ((GridBagLayout)thisDialog.finishButtonsPanel.getLayout()).columnWeights = new double[]{
                        1.0, 0.0, 0.0, 1.0E-4
                };
                ((GridBagLayout)thisDialog.finishButtonsPanel.getLayout()).rowWeights = new double[]{
                        0.0, 1.0E-4
                };

                //---- factoryResetButton ----
                thisDialog.factoryResetButton.setText( bundle.getString( "buttonFactoryReset.text" ) );
                // The factory reset button's listener leads to the handler that confirms, then
                // writes gain 1.0 and offset 0.0.
                thisDialog.factoryResetButton.addActionListener( new CalibrationApplyListener( this ) );
                thisDialog.finishButtonsPanel.add( thisDialog.factoryResetButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                //---- backAtFinishButton ----
                thisDialog.backAtFinishButton.setText( bundle.getString( "buttonBackAtFinish.text" ) );
                // The back-at-finish button's listener leads to the handler that returns to step
                // two if a 100% reading exists, otherwise to step one.
                thisDialog.backAtFinishButton.addActionListener( new CalibrationUnitListener( this ) );
                thisDialog.finishButtonsPanel.add( thisDialog.backAtFinishButton, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );

                //---- acceptButton ----
                thisDialog.acceptButton.setText( bundle.getString( "buttonAccept.text" ) );
                // The accept button's listener leads to the handler that verifies any typed gain
                // or offset, writes them and saves the pressure/elevation preferences.
                thisDialog.acceptButton.addActionListener( new CalibrationRangeListener( this ) );
                thisDialog.finishButtonsPanel.add( thisDialog.acceptButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            }
            thisDialog.finishPanel.add( thisDialog.finishButtonsPanel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets( 4, 0, 8, 0 ), 0, 0 ) );
        }

        // Order matters. initControls installs verifiers and attaches the finish page,
        // loadFromLogger seeds the model and labels, and showHundredSaturationStep sets step-one
        // visibility before sizes are measured.
        initControls();
        loadFromLogger();
        // Now make sure that we are in the first step phase of getting a reading
        showHundredSaturationStep();
        // Make all the wizard panels the same size by calculating the SIZE of the lagest one
        stepContentPanel.setPreferredSize( stepContentPanel.getPreferredSize() );
        // The size is measured right after step one is laid out, which is the page with the most
        // rows visible. Pinning it as both preferred and minimum, and giving the same size to the
        // finish page, keeps the bordered area from resizing when pages swap.
        stepContentPanel.setMinimumSize( stepContentPanel.getPreferredSize() );
        finishPanel.setPreferredSize( stepContentPanel.getPreferredSize() );
        finishPanel.setMinimumSize( stepContentPanel.getPreferredSize() );
        // Preferred size of the main dialog
        this.pack();

        // This status object is what takeReadingButtonActionPerformed reloads for each reading. If
        // creating it fails, loggerStatus stays null while the dialog still opens after the
        // message.
        try {
            // Create our OLoggerCurrentStatus object to get the state of the logger.  This is used
            // in calculations that deal with DO.
            try {

                // The same "us_units" preference, defaulting to true, later decides whether the
                // temperature parsed from this status is converted from Fahrenheit to Celsius.
                loggerStatus = logger.createOLoggerCurrentStatus( prefs.getBoolean( "us_units", true ), 1.0, false );

            } catch ( Exception ex ) {
                log.error( "Exception thrown by OLogger.createOLoggerCurrentStatus", ex );
                // The exception is rethrown so the outer handler shows the user-facing
                // device-failure dialog after this inner log entry.
                throw ex;
            }
        } catch ( Exception e ) {
            log.error( "Exception from initLoggerCommunications" );
            JOptionPane.showMessageDialog( this, "Communication with your device has failed. Please check your device "
                    + "and try this step again.", "No Device Attached", JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Builds the message for a failed field verification and keeps it for display to the user.
     *
     * @param fieldMessage details of the failed verification
     */
    @Override
    public void warningMessage( final FieldVerifierMessage fieldMessage ) {
        // The message is built into a fresh buffer and assigned to warning only at the end, so
        // warning always holds exactly the last message built.
        final StringBuilder message = new StringBuilder( "" );
        // A default DecimalFormat prints the range bounds, for example 0.5 as "0.5" and -1.0 as
        // "-1".
        final DecimalFormat numberFormat = new DecimalFormat();

        // Determine message content
        switch ( fieldMessage.getWarningReason() ) {
            // Reason 1, blank field: the field label is lower-cased into the "the.0" pattern,
            // followed by the blank-field phrase and a prompt to enter a value.
            case 1:
                message.append( MessageFormat.format( labBundle.getString( "the.0" ),
                        fieldMessage.getLabel().toLowerCase() ) );
                message.append( " " + messageBundle.getString( "field.is.blank" ).toLowerCase() + ".\n" );
                message.append( labBundle.getString( "please.enter.a.value" ) );
                break;

            // Reason 2, unreadable number: the label goes into the "in error" pattern, followed by
            // the cannot-read phrase and a prompt to check the value.
            case 2:
                message.append( MessageFormat.format( labBundle.getString( "the.0.is.in.error" ),
                        fieldMessage.getLabel().toLowerCase() ) );
                message.append( messageBundle.getString( "cannot.read.number" ) + ".\n\n" );
                message.append( labBundle.getString( "please.check.your.value" ) );
                break;

            // Reason 3, out of range: the range prompt and the bounds are added only where a bound
            // was actually set on the verifier.
            case 3:
                message.append( MessageFormat.format( labBundle.getString( "the.0.is" ),
                        fieldMessage.getLabel().toLowerCase() ) );
                message.append( " " + messageBundle.getString( "out.of.range" ).toLowerCase() + ". " );
                // A bound counts as set unless it equals its sentinel: -Double.MIN_VALUE for the
                // minimum and Double.MAX_VALUE for the maximum. For the gain field, limited to 0.5
                // and 1.5, the message gets the range prompt, then "min 0.5" on one line and "max
                // 1.5".
                if ( fieldMessage.getRangeMinimum() != -Double.MIN_VALUE
                        || fieldMessage.getRangeMaximum() != Double.MAX_VALUE ) {
                    message.append( labBundle.getString( "enter.a.value.in.the.allowed.range" ) );
                }
                if ( fieldMessage.getRangeMinimum() != -Double.MIN_VALUE ) {
                    message.append( messageBundle.getString( "min" ) );
                    message.append( " " );
                    message.append( numberFormat.format( fieldMessage.getRangeMinimum() ) );
                    message.append( "\n" );
                }
                if ( fieldMessage.getRangeMaximum() != Double.MAX_VALUE ) {
                    message.append( messageBundle.getString( "max" ) );
                    message.append( " " );
                    message.append( numberFormat.format( fieldMessage.getRangeMaximum() ) );
                }
                break;

            // Any other reason code is reported with the label and the numeric code through the
            // "is.in.error.code.0" pattern.
            default:
                message.append( MessageFormat.format( labBundle.getString( "the.0" ),
                        fieldMessage.getLabel().toLowerCase() ) );
                message.append( MessageFormat.format( " " + labBundle.getString( "is.in.error.code.0" ),
                        fieldMessage.getWarningReason() ) );
                break;
        }

        log.debug( "Constructed validation warning message " + message.toString() );

        // Hold onto the message so it can be shown when the value is rejected
        warning = message.toString();
    }

    /**
     * Returns the path of the context help page for this dialog.
     *
     * @return The path to the web page for this CSH context relative to the bundle of the main application.
     */
    public String getHelpWebPage() {
        // Platform file separator
        final String FILE_SEPARATOR = System.getProperty( "file.separator" );
        // The help path is built with the platform separator, for example "<product
        // folder>/CSH/csh-lab-cal.htm" where the separator is "/".
        return Brand.PRODUCT_NAME_FOLDER + FILE_SEPARATOR + "CSH" + FILE_SEPARATOR + "csh-lab-cal.htm";
    }

    /**
     * The context-help identifier is passed to the help viewer together with getHelpWebPage.
     */
    public String getCshIdentifier() {
        return "Lab_Cal";
    }

    /**
     * Restores saved pressure and elevation settings, installs verifiers and their ranges, styles
     * the step strip and attaches the hidden finish page. Each verifier must be installed before
     * the update...Format call for its field, because those methods call getInputVerifier().verify
     * directly and would fail on a field without one.
     */
    private void initControls() {


        FieldVerifier baroFieldVerifier = new FieldVerifier( this );
        baroFieldVerifier.setLabel( labBundle.getString( "barometric.pressure" ) );
        // Installed before updateBaroFormat at the end of this block, which sets its limits and
        // runs it.
        baroField.setInputVerifier( baroFieldVerifier );

        // The last accepted pressure is restored from preferences, falling back to the
        // PreferencesDialog default when none was saved.
        baroField.setValue( prefs.getDouble( PreferencesDialog.DO_LAB_CAL_DIALOG_BARO_VALUE, PreferencesDialog.dLabCalBarometricValue ) );
        // updateBaroFormat replaces this factory right away with the one matching the restored
        // unit.
        baroField.setFormatterFactory( fourDecimalFormatterFactory );

        // Created here but installed on the elevation field only after the pressure setup, and in
        // any case before updateElevationFormat needs it.
        FieldVerifier elevationFieldVerifier = new FieldVerifier( this );
        elevationFieldVerifier.setLabel( labBundle.getString( "elevation" ) );

        baroUnitsCombo.setModel( new DefaultComboBoxModel( pressureUnits ) );
        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the
        // list, so the saved index must be between 0 and 5.
        baroUnitsCombo.setSelectedIndex( prefs.getInt( PreferencesDialog.DO_LAB_CAL_DIALOG_BARO_UNITS_INDEX, PreferencesDialog.iLabCalBarometricUnitsIndex ) );

        // Called explicitly so limits, tooltip and format match the restored unit whether or not
        // the selection above fired an item event.
        updateBaroFormat();

        elevationField.setInputVerifier( elevationFieldVerifier );
        elevationField.setValue( prefs.getDouble(
                PreferencesDialog.DO_LAB_CAL_DIALOG_ELEV_VALUE,
                PreferencesDialog.dLabCalElevationValue ) );

        // Elevation keeps this two-place format for both units; updateElevationFormat changes only
        // its range and tooltip.
        elevationField.setFormatterFactory( twoDecimalFormatterFactory );

        elevationUnitsCombo.setModel( new DefaultComboBoxModel( elevationUnits ) );

        // The saved elevation unit index must be 0 or 1, the length of elevationUnits.
        elevationUnitsCombo.setSelectedIndex( prefs.getInt( PreferencesDialog.DO_LAB_CAL_DIALOG_ELEV_UNITS_INDEX, PreferencesDialog.iLabCalElevationUnitsIndex ) );
        // The verifier installed above is required here, since this call runs verify on the field.
        updateElevationFormat();

        useElevationCheck.setSelected( prefs.getBoolean( PreferencesDialog.DO_LAB_CAL_DIALOG_USE_ELEVATION, PreferencesDialog.bLabCalUseElevation ) );
        // The field and units combo are enabled to match the restored checkbox state.
        updateElevationEnabled();

        // Bounds 0.5 to 1.5 match validateGain, so typed and computed gains pass the same test. A
        // typed 1.6 fails here, and warningMessage then lists min 0.5 and max 1.5.
        FieldVerifier gainFieldVerifier = new FieldVerifier( this );
        gainFieldVerifier.setMaximum( 1.5 );
        gainFieldVerifier.setMinimum( 0.5 );
        gainFieldVerifier.setLabel( labBundle.getString( "gain.adjustment" ) );
        gainField.setInputVerifier( gainFieldVerifier );
        // set the text but in the format according to the number of sig figs
        gainField.setValue( 1.0 );
        // Three places, so a gain such as 1.0237 displays as "1.024".
        gainField.setFormatterFactory( threeDecimalFormatterFactory );

        // Offset bounds -1.0 to 1.0 match validateOffset.
        FieldVerifier offsetFieldVerifier = new FieldVerifier( this );
        offsetFieldVerifier.setMaximum( 1.0 );
        offsetFieldVerifier.setMinimum( -1.0 );
        offsetFieldVerifier.setLabel( labBundle.getString( "offset.adjustment" ) );
        offsetField.setInputVerifier( offsetFieldVerifier );
        // set the text but in the format according to the number of sig figs
        offsetField.setValue( 0.0 );
        offsetField.setFormatterFactory( threeDecimalFormatterFactory );

        // The tooltips quote the same bounds the verifiers enforce, so the two must be changed
        // together.
        gainField.setToolTipText( MessageFormat.format( labBundle.getString( "gain.adjustment.value.must.be.between.0.and.1" ),
                0.5, 1.5 ) );
        offsetField.setToolTipText( MessageFormat.format( labBundle.getString( "offset.adjustment.value.must.be.between" ),
                -1.0, 1.0 ) );


        //Button flavor
        step1Button.setOpaque( false );
        // Step 1 starts as the current step: deselected and unfilled, unlike steps 2 and 3.
        step1Button.setSelected( false );
        step1Button.setContentAreaFilled( false );
        // Client properties naming each button's place in the strip (first, middle, last); the
        // gradient UI installed next draws the three as one segmented control.
        step1Button.putClientProperty( "JButton.segmentHorizontalPosition", "first" );
        step1Button.putClientProperty( "JButton.segmentVerticalPosition", "only" );
        step1Button.setUI( new GradientButtonUI() );

        step2Button.setOpaque( false );
        step2Button.setSelected( true );
        step2Button.setContentAreaFilled( true );
        step2Button.putClientProperty( "JButton.segmentHorizontalPosition", "middle" );
        step2Button.putClientProperty( "JButton.segmentVerticalPosition", "only" );
        step2Button.setUI( new GradientButtonUI() );

        step3Button.setOpaque( false );
        step3Button.setSelected( true );
        step3Button.setContentAreaFilled( true );
        step3Button.putClientProperty( "JButton.segmentHorizontalPosition", "last" );
        step3Button.putClientProperty( "JButton.segmentVerticalPosition", "only" );
        step3Button.setUI( new GradientButtonUI() );

        // Show the logger reading in dark blue
        doFromLoggerValue.setForeground( Color.BLUE.darker() );

        // Start with back and skip buttons not visible
        backButton.setVisible( false );
        // Back and skip appear only on step two; showZeroSaturationStep makes them visible.
        skipNavButton.setVisible( false );

        // Set up default buttons and keyboard behavior
        getRootPane().setDefaultButton( closeButton );
        // Enter triggers Close, and the window's close box is handled by the registered window
        // listener instead of disposing directly.
        setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );

        // On macOS, help is shown as an icon with hover handling and no border; elsewhere it is a
        // text button with a library message.
        if ( OnsetSystem.isMacintosh() ) {
            // On the Mac, show the help button as an icon
            helpButton.setText( "" );
            helpButton.addMouseListener( new HoverMouseAdapter() );
            helpButton.setIcon( new ImageIcon( this.getToolkit().getImage( ClassLoader.getSystemResource( MilebexFrame.HELP_PNG ) ) ) );
            helpButton.setBorderPainted( false );
        } else {
            // Elsewhere, show a text help button
            helpButton.setText( UIMessageLibrary.getMessage( 828 ) );
        }


        // Add the Finish Panel into the frame, but don't show it yet
        borderedPanel.add( finishPanel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 8, 8, 0, 8 ), 0, 0 ) );
        // The finish page now shares cell (0,0) of the bordered panel with the step content. Each
        // show...Step method leaves exactly one of the two visible.
        finishPanel.setVisible( false );

        // Packing here sizes the dialog for the newly attached but hidden finish page before the
        // constructor pins panel sizes.
        pack();
    }

    /**
     * Fills the titled panel header with device description and serial number. For OLoggerUF297
     * loggers it also reads the stored gain, offset and date into the model and labels.
     * sendCalibrationToLogger calls it again after writing, to show what the logger now holds.
     */
    private void loadFromLogger() {

        // Set the title text in the titled panel
        titledPanel.setTitleText( logger.getDevice().getDescription()
                + ", " + labBundle.getString( "s.n" ) + " " + logger.getSerialNumber() );

        // Other logger types get only the title, leaving the model's gain, offset and readings as
        // CalibrationValues created them.
        if ( logger instanceof OLoggerUF297 ) {
            // Get the gain and offset
            double gainReading = ((OLoggerUF297)logger).readCalibrationGainFromLogger();
            double offsetReading = ((OLoggerUF297)logger).readCalibrationOffsetFromLogger();
            // Load these into the model object
            model.setGain( gainReading );
            model.setOffset( offsetReading );
            // The readings are seeded with the logger's current values, so going straight to the
            // finish page and accepting writes the same gain and offset back. Those are also the
            // values the finish fields start from.
            model.setReading100( gainReading );
            model.setReading0( offsetReading );
            log.info( "Updated lab calibration model with values from logger, gain: " + model.getGain() + " offset: " + model.getOffset() );

            // Update or labels
            gainValueLabel.setText( model.gainText() );
            offsetValueLabel.setText( model.offsetText() );
            // Preload the finish step's gain and offset fields
            gainField.setValue( model.getReading100() );
            // The finish fields start equal to the model readings, so acceptButtonActionPerformed
            // sees no user edit unless one is typed.
            offsetField.setValue( model.getReading0() );

            // Read the cal date
            Calendar dateRead;
            // A null date from the logger means no lab calibration was recorded, and the label
            // shows "never".
            if ( (dateRead = ((OLoggerUF297)logger).readCalibrationDateFromLogger()) != null ) {
                calDateValueLabel.setText( OSwingUtilities.getDateFormat( 2 ).format( dateRead.getTime() ) );
            } else {
                calDateValueLabel.setText( labBundle.getString( "never" ) );
            }
        }
    }

    /**
     * Limits are applied only when the field's verifier is a FieldVerifier; any other verifier, or
     * none, is left unchanged.
     */
    private static void setFieldLimits( JFormattedTextField field, double min, double max ) {
        if ( field.getInputVerifier() instanceof FieldVerifier ) {
            ((FieldVerifier)field.getInputVerifier()).setMinimum( min );
            ((FieldVerifier)field.getInputVerifier()).setMaximum( max );
        }
    }

    /**
     * Pattern arguments are {0} the field name, {1} the minimum, {2} the unit, {3} the maximum and
     * {4} the unit again.
     */
    private static void setRangeTooltip( JComponent field, String fieldName, String unit, double min, double max ) {
        field.setToolTipText( MessageFormat.format( labBundle.getString( "0.value.must.be.between.1.2.and.3.4" ), fieldName, min, unit, max, unit ) );
    }

    /**
     * Inclusive range check: 0.5 and 1.5 pass, while 0.49 or 1.51 show an error with the value
     * formatted by the model, wrapped at 80 characters, and return false. Callers stop or flag the
     * value; nothing is stored here.
     */
    private boolean validateGain( Double gain ) {
        if ( (gain < 0.5) || (gain > 1.5) ) {
            JOptionPane.showMessageDialog( this,
                    OSwingUtilities.reformatUIString( MessageFormat.format( labBundle.getString( "the.new.gain.adjustment.value.0.is.outside.the.allowed.range" ),
                            model.formatValue( gain ), 0.5, 1.5 ), 80 ),
                    labBundle.getString( "invalid.gain.adjustment" ),
                    JOptionPane.ERROR_MESSAGE );
            return false;
        }
        return true;
    }

    /**
     * Same pattern as validateGain for the offset range -1.0 to 1.0 inclusive; for example 1.2 is
     * rejected with an error dialog and false.
     */
    boolean validateOffset( Double offset ) {
        if ( (offset < -1.0) || (offset > 1.0) ) {
            JOptionPane.showMessageDialog( this,
                    OSwingUtilities.reformatUIString( MessageFormat.format( labBundle.getString( "the.new.offset.adjustment.value.0.is.outside.the.allowed.range" ),
                            model.formatValue( offset ), -1.0, 1.0 ), 80 ),
                    labBundle.getString( "invalid.offset.adjustment" ),
                    JOptionPane.ERROR_MESSAGE );
            return false;
        }
        return true;
    }

    /**
     * Handles the dialog's closing event; with pending results the user is asked before closing.
     *
     * @param e The WindowEvent, or null to close without asking
     */
    @Override
    public void thisWindowClosing( final WindowEvent e ) {
        // Check to see if we have anything in the middle of a two step calibration, warn user if so.
        // Without an event the dialog is closed without asking.
        if ( e == null || !confirmDiscard() ) {
            // Dispose runs for the programmatic close (null event) and when confirmDiscard reports
            // the user did not ask to stay.
            dispose();
        }
    }

    /**
     * Returns true when the user chose to keep the dialog open, and false when nothing is pending
     * or the user chose to close. Callers dispose only on false.
     */
    boolean confirmDiscard() {
        if ( hasPendingResults() ) {
            String message = OSwingUtilities.reformatUIString( labBundle.getString( "pending.lab.calibration.results" ), 60 );
            String title = labBundle.getString( "lab.calibration.results.pending.warning" );
            String[] buttons = {
                    labBundle.getString( "close.lab.calibration" ),
                    labBundle.getString( "cancel" )
            };
            // The buttons are index 0 "close" and index 1 "cancel", with cancel as the default.
            // OK_OPTION is 0, so only the first button closes; cancel (1) and dismissing the
            // prompt (CLOSED_OPTION, -1) keep the dialog open.
            int choice = JOptionPane.showOptionDialog( this, message, title,
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, buttons, labBundle.getString( "cancel" ) );
            // Keep the dialog open, we don't want to flush everything
            if ( choice != JOptionPane.OK_OPTION ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Show the final step on our step list
     */
    void showFinishStep() {

        // Mark the final step as the current one
        step3Button.setSelected( false );
        step3Button.setContentAreaFilled( false );

        step1Button.setSelected( true );
        step1Button.setContentAreaFilled( true );

        step2Button.setSelected( true );
        step2Button.setContentAreaFilled( true );

        // Hide the step panel and the skip panel
        stepContentPanel.setVisible( false );
        skipPanel.setVisible( false );

        // Load labels with currently known reading results
        fromLogger100Value.setText( model.measuredText() );
        // The finish labels reuse model fields. The 100% logger value shows measured and the
        // calculated 100% value shows measuredRaw, both set by a step-one reading. The 0% value
        // shows corrected, set by a step-two reading.
        calc100Value.setText( model.measuredRawText() );
        fromLogger0Value.setText( model.correctedText() );

        // Show the finish panel and focus the accept button
        finishPanel.setVisible( true );
        // Focus moves to Accept so Enter on the finish page triggers it rather than the dialog's
        // default Close button.
        acceptButton.requestFocus();
    }

    /**
     * Switches the shared step panel to the 0% saturation page. It hides the pressure and
     * elevation inputs and the 100%-only rows, shows the offset row and the back/skip buttons, and
     * restores any earlier 0% result for someone returning from the finish page.
     */
    final void showZeroSaturationStep() {
        // Mark the second step as the current one
        step2Button.setSelected( false );
        step2Button.setContentAreaFilled( false );

        step1Button.setSelected( true );
        step1Button.setContentAreaFilled( true );

        step3Button.setSelected( true );
        step3Button.setContentAreaFilled( true );


        // Show the skip-to-finish panel
        skipPanel.setVisible( true );

        // Hide the baro pressure and the use elevation panels
        baroPanel.setVisible( false );
        elevationPanel.setVisible( false );

        // Tell the user to place the logger in a 0% saturated solution
        instructionsLabel.setText( labBundle.getString( "place.logger.in.0.saturated" ) );
        try {
            // The separator from DefaultComponentFactory is searched for a JLabel holding its
            // title. If changing it throws, the separator is hidden rather than left with the
            // wrong heading.
            if ( separator instanceof JPanel ) {
                for ( Component c : ((JPanel)separator).getComponents() ) {
                    if ( c instanceof JLabel ) {
                        ((JLabel)c).setText( labBundle.getString( "zero.saturation.results" ) );
                    }
                }
            }
        } catch ( Exception e ) {
            log.error( "Exception trying to update the titled separator for Step 2, hiding it", e );
            separator.setVisible( false );
        }
        // Might have been focus in Text box, tell them to press button (a little unobvious)
        takeReadingButton.requestFocus();

        // Label the logger reading for 0% saturation
        doFromLoggerLabel.setText( labBundle.getString( "do.conc.from.logger.at.0.saturation" ) );
        // Hide the two DO conc's that aren't about 0%
        doCalculatedLabel.setVisible( false );
        doCalculatedValue.setVisible( false );
        doCalculatedUnitsLabel.setVisible( false );

        // Hide the new gain as well
        newGainLabel.setVisible( false );
        newGainValue.setVisible( false );

        // Show the new offset here, not as editable, just show the calculated offset value
        newOffsetLabel.setVisible( true );
        newOffsetValue.setVisible( true );

        // Always enabled here, unlike step one, because this step takes no user inputs.
        takeReadingButton.setEnabled( true );
        takeReadingButton.setToolTipText( "" );

        backButton.setEnabled( true );
        skipNavButton.setEnabled( true );
        // Next stays disabled until a 0% reading has stored a corrected value in the model.
        nextButton.setEnabled( model.getCorrected() != null );
        backButton.setVisible( true );
        skipNavButton.setVisible( true );

        // Shows the corrected value from a previous 0% reading, if any, as the logger reading for
        // this step.
        doFromLoggerValue.setText( model.correctedText() );
        // We might be going backwards, so retrieve previously calculated value if user takes no action
        newOffsetValue.setText( (model.getCorrected() == null) ? model.placeholder : model.reading0Text() );

        stepContentPanel.setVisible( true );
        finishPanel.setVisible( false );
    }

    /**
     * Switches the shared step panel to the 100% saturation page: the pressure and elevation
     * inputs, the calculated 100% row and the new-gain row. Back and skip are hidden, and the
     * buttons are enabled according to the current inputs and model. Both the constructor and the
     * back handlers use it.
     */
    final void showHundredSaturationStep() {
        // Mark the first step as the current one
        step1Button.setSelected( false );
        step1Button.setContentAreaFilled( false );

        step2Button.setSelected( true );
        step2Button.setContentAreaFilled( true );

        step3Button.setSelected( true );
        step3Button.setContentAreaFilled( true );

        // SHOW the skip-to-finish panel
        skipPanel.setVisible( true );

        // SHOW the baro pressure and the use elevation panels
        baroPanel.setVisible( true );
        elevationPanel.setVisible( true );

        // SHOW the first Saturation (100%) prompt
        instructionsLabel.setText( labBundle.getString( "place.logger.in.100.saturated" ) );
        try {
            if ( separator instanceof JPanel ) {
                for ( Component c : ((JPanel)separator).getComponents() ) {
                    if ( c instanceof JLabel ) {
                        ((JLabel)c).setText( labBundle.getString( "separator1.text" ) );
                    }
                }
            }
        } catch ( Exception e ) {
            log.error( "Exception trying to update the titled separator for Step 1, hiding it", e );
            separator.setVisible( false );
        }

        doFromLoggerLabel.setText( labBundle.getString( "do.conc.from.logger.at.100.saturation" ) );

        // Enable the DO value calculated at 100% field area
        doCalculatedLabel.setText( labBundle.getString( "do.conc.calculated.at.100.saturation" ) );
        doCalculatedLabel.setVisible( true );
        doCalculatedValue.setVisible( true );
        doCalculatedUnitsLabel.setVisible( true );

        // Get the new gain calculation field ready to go
        newGainLabel.setVisible( true );
        newGainValue.setVisible( true );
        // Hide the new offset value, it's not calc'd in this step
        newOffsetLabel.setVisible( false );
        newOffsetValue.setVisible( false );
        // Disable the 'take reading' button until pressure is filled in
        takeReadingButton.setEnabled( baroField.getValue() != null );
        // The tooltip explains a disabled button by asking for a barometric pressure, and is
        // cleared when the button is enabled.
        takeReadingButton.setToolTipText( takeReadingButton.isEnabled() ? "" : labBundle.getString( "enter.a.value.for.barometric.pressure" ) );


        // Disable the 'next' button if no reading was taken yet
        nextButton.setEnabled( hasPendingResults() );

        // Pretty weird to push back when at Step 1
        backButton.setVisible( false );
        // Step one has no previous step and no separate skip button; the skip panel above serves
        // instead.
        skipNavButton.setVisible( false );

        // Load the currently known readings
        doFromLoggerValue.setText( model.measuredText() );
        // Earlier step-one results, if any, are restored so navigating back shows them instead of
        // the "###" defaults.
        doCalculatedValue.setText( model.measuredRawText() );
        // We might be going backwards, so retrieve previously calculated value if user takes no action
        newGainValue.setText( (model.getMeasured() == null) ? model.placeholder : model.reading100Text() );


        // Makes the step content visible and hides the finish page, which shares its cell.
        stepContentPanel.setVisible( true );
        finishPanel.setVisible( false );

        // Give the baroField that annoying focus dotted rectangle so they don't miss it.
        baroField.requestFocus();
    }

    /**
     * The call to actually update the logger with calibration values.  Updates UI to indicate success
     */
    final void sendCalibrationToLogger() {

        // Does nothing but warn when the device is gone. Otherwise every failure, including the
        // null check and a logger that is not an OLoggerUF297 (failing the cast), ends in the
        // catch below with an error dialog, leaving the model and page as they were.
        if ( logger.isODeviceCurrent() ) {
            try {

                // If we get here with null values in the model object, something went wrong, display an alert so
                // the program doesn't die on us
                if ( model.getReading100() == null || model.getReading0() == null ) {
                    // Thrown on purpose so the catch below reports it instead of the write
                    // proceeding with missing values.
                    throw new NullPointerException( "Gain or offset is null in model" );
                }

                // Error checking
                if ( model.getReading100().doubleValue() == 0.0 ) {
                    // A gain of exactly 0.0 is refused before writing, with the out-of-range
                    // message; no other range check happens on this path.
                    log.error( "The gain being sent to the logger is ZERO!" );
                    JOptionPane.showMessageDialog( this,
                            OSwingUtilities.reformatUIString( MessageFormat.format( labBundle.getString( "the.new.gain.adjustment.value.0.is.outside.the.allowed.range.zero" ),
                                    model.formatValue( model.getReading100().doubleValue() ), 0.5, 1.5 ), 80 ),
                            labBundle.getString( "invalid.gain.adjustment.value" ), JOptionPane.ERROR_MESSAGE );
                    return;
                }

                // Get the UTC time THIS SECOND for writing calibration date and time
                Calendar utcNowCal = Calendar.getInstance( TimeZone.getTimeZone( "GMT0" ) );
                // The formatter is set to GMT so the logged timestamp matches the UTC calendar
                // written to the logger.
                SimpleDateFormat sdfUTC = (SimpleDateFormat)SimpleDateFormat.getInstance();
                sdfUTC.setTimeZone( TimeZone.getTimeZone( "GMT0" ) );
                log.debug( "The UTC time right now is: " + sdfUTC.format( utcNowCal.getTime() ) );
                log.debug( "The local time right now is: " + OSwingUtilities.getDateFormat( 2 ).format( utcNowCal.getTime() ) );
                log.debug( "Sending gain to logger: " + model.getReading100().floatValue() );
                log.debug( "Sending offset to logger: " + model.getReading0().floatValue() );

                ((OLoggerUF297)logger).writeLabCalToLogger( utcNowCal, model.getReading100().floatValue(), model.getReading0().floatValue() );

                // CalibrationValues.clear resets the model, and loadFromLogger then reseeds its
                // gain, offset and both readings from the logger just written.
                CalibrationValues.clear( model );
                log.info( "Lab calibration model cleared" );

                // Update gain and offset displays
                loadFromLogger();

                // Show the finish step
                showFinishStep();

            } catch ( Exception e ) {
                // Exceptions from the write or from the reload are both reported with their
                // message appended to a generic error text.
                log.error( e.getMessage(), e );
                JOptionPane.showMessageDialog( this,
                        OSwingUtilities.reformatUIString( labBundle.getString( "an.error.has.occurred.please.try.again.details" ) + " " + e.getMessage(), 80 ),
                        labBundle.getString( "error" ),
                        JOptionPane.ERROR_MESSAGE );
            }
        } else {
            log.error( "Logger is no longer there, warn user" );
            JOptionPane.showMessageDialog( this, labBundle.getString( "communication.with.your.device.has.failed" ),
                    labBundle.getString( "no.device.attached" ), JOptionPane.ERROR_MESSAGE );
        }
    }

    /**
     * Returns elevation in meters only when the checkbox is selected and enabled; otherwise
     * returns 0.0. A null field value also gives 0.0. A value in feet is converted, for example
     * 1000 ft gives 304.8 m.
     */
    final double getBaroElevationMeters() {
        if ( useElevationCheck.isSelected() && useElevationCheck.isEnabled() ) {
            Double elevationDouble = 0.0;
            try {
                // The field's value can be a Long when the formatter parsed a whole number, which
                // makes this cast throw ClassCastException.
                elevationDouble = (Double)elevationField.getValue();
            } catch ( ClassCastException e ) {
                // Sometimes casting the uncommitted field value to a Double yields Long, so let's deal with it in a
                // less-than-intuitive manner
                if ( elevationField.getValue() instanceof Long ) {
                    // A Long such as 500 becomes 500.0. Any other type is only logged and leaves
                    // elevationDouble at 0.0.
                    elevationDouble = (double)(Long)elevationField.getValue();
                } else {
                    log.error( "Casting issue with baro elevation value: " + elevationField.getValue(), e );
                }
            }
            if ( elevationDouble == null ) {
                return 0.0;
            }
            // When using elevation, units are stored in a combo box, convert to meters if feet
            if ( ((String)elevationUnitsCombo.getSelectedItem()).equals( labBundle.getString( "ft" ) ) ) {
                // Compared against the bundle's "ft" string, so the combo entries and this check
                // must come from the same bundle key.
                return feetToMeters( elevationDouble );
            }
            // Otherwise, return the measurement as a double
            return elevationDouble;
        }
        // If using elevation hasn't been checked, return zero for barometric elevation
        return 0.0;
    }

    private boolean hasPendingResults() {
        // Simple - We have valid DO concentration values if not null
        if ( model.getMeasured() == null && model.getCorrected() == null ) {
            // Results are pending when either a 100% reading (measured) or a 0% reading
            // (corrected) exists; after only a step-one reading, this returns true.
            return false;
        }
        return true;
    }

    public static double getBaroPressureInAtm( Double baroValue, String pressureUnit ) {
        // Each unit string maps to a conversion helper by matching the bundle text shown in the
        // combo.
        if ( pressureUnit.equals( labBundle.getString( "mm.hg" ) ) ) {
            return OMDissolvedOxygen_Concentration.mmHgToAtm( baroValue );
        } else if ( pressureUnit.equals( labBundle.getString( "inches.mercury.short" ) ) ) {
            return OMDissolvedOxygen_Concentration.inHgToAtm( baroValue );
        } else if ( pressureUnit.equals( labBundle.getString( "mbar" ) ) ) {
            return OMDissolvedOxygen_Concentration.mbarToAtm( baroValue );
        } else if ( pressureUnit.equals( labBundle.getString( "kpa" ) ) ) {
            return OMDissolvedOxygen_Concentration.kPaToAtm( baroValue );
        } else if ( pressureUnit.equals( labBundle.getString( "pa" ) ) ) {
            return OMDissolvedOxygen_Concentration.paToAtm( baroValue );
        } else if ( pressureUnit.equals( labBundle.getString( "pounds.per.square.inch.short" ) ) ) {
            return OMDissolvedOxygen_Concentration.psiToAtm( baroValue );
        }
        // A unit that matches none of the six strings returns the value unchanged, treating it as
        // already in atmospheres.
        return baroValue;
    }


    private DefaultFormatterFactory getFormatterFactory( String unit ) {

        // Decimal places follow the unit's scale: mm Hg 2, in Hg 4, mbar 1, kPa 3, Pa 0, psi 4.
        // Any unmatched unit gets 4.
        if ( unit.equals( labBundle.getString( "mm.hg" ) ) ) {
            return twoDecimalFormatterFactory;
        } else if ( unit.equals( labBundle.getString( "inches.mercury.short" ) ) ) {
            return fourDecimalFormatterFactory;
        } else if ( unit.equals( labBundle.getString( "mbar" ) ) ) {
            return oneDecimalFormatterFactory;
        } else if ( unit.equals( labBundle.getString( "kpa" ) ) ) {
            return threeDecimalFormatterFactory;
        } else if ( unit.equals( labBundle.getString( "pa" ) ) ) {
            return integerFormatterFactory;
        } else if ( unit.equals( labBundle.getString( "pounds.per.square.inch.short" ) ) ) {
            return fourDecimalFormatterFactory;
        }
        return fourDecimalFormatterFactory;
    }

    /*
     * Ancillary methods
     */
    public static double feetToMeters( final double feet ) {
        // International foot, for example 1000 ft × 0.3048 = 304.8 m.
        return feet * 0.3048;
    }

    private static void toggleSelection( JToggleButton b ) {
        // Inverts the toggle's selected state.
        b.setSelected( !b.isSelected() );
    }

    final void updateElevationEnabled() {
        // Field and units combo always share the checkbox state, so elevation is editable only
        // while it is ticked.
        elevationField.setEnabled( useElevationCheck.isSelected() );
        elevationUnitsCombo.setEnabled( useElevationCheck.isSelected() );
    }

    final void updateBaroFormat() {
        // The range comes from OLoggerUF297 for the selected unit string, so limits always match
        // the unit shown.
        String pressureUnitStr = baroUnitsCombo.getSelectedItem().toString();
        double min = OLoggerUF297.getPressureMinimumFor( pressureUnitStr );
        double max = OLoggerUF297.getPressureMaximumFor( pressureUnitStr );

        // Limits are applied before the verify call below, so that check uses the new unit's
        // range.
        setFieldLimits( baroField, min, max );
        setRangeTooltip( baroField, labBundle.getString( "barometric.pressure" ), pressureUnitStr, min, max );
        // Changing the factory reformats the existing value, for example to two places for mm Hg
        // or none for Pa.
        baroField.setFormatterFactory( getFormatterFactory( (String)baroUnitsCombo.getSelectedItem() ) );

        // An out-of-range value after a unit change is only logged here; the value is kept and is
        // rejected later when a reading is taken.
        if ( !baroField.getInputVerifier().verify( baroField ) ) {
            log.info( "Baro value is invalid with current units choice" );
        }
    }

    final void updateElevationFormat() {
        // Same as updateBaroFormat but without a format change, since elevation keeps two decimal
        // places in both units.
        String elevationUnitStr = elevationUnitsCombo.getSelectedItem().toString();
        double min = OLoggerUF297.getElevationMinimumFor( elevationUnitStr );
        double max = OLoggerUF297.getElevationMaximumFor( elevationUnitStr );

        setFieldLimits( elevationField, min, max );
        setRangeTooltip( elevationField, labBundle.getString( "elevation" ), elevationUnitStr, min, max );

        // A failing value is only logged; takeReadingButtonActionPerformed rejects it later if
        // elevation is enabled.
        if ( !elevationField.getInputVerifier().verify( elevationField ) ) {
            log.info( "Elevation value is invalid with current units choice" );
        }
    }

    /*
     * Event handlers, called by the dialog's listener classes
     */
    static void skipToFinishButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // Jumps to the finish page regardless of which step is current or whether any reading was
        // taken.
        dialog.showFinishStep();
    }

    static void step1ButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // A JToggleButton has already flipped its selected state when its action fires; flipping
        // it again restores it. Clicking a step indicator therefore leaves the step state
        // unchanged.
        toggleSelection( (JToggleButton)event.getSource() );
    }

    static void step2ButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        toggleSelection( (JToggleButton)event.getSource() );
    }

    static void step3ButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        toggleSelection( (JToggleButton)event.getSource() );
    }

    static void baroFieldKeyTyped( LabCalibrationDialog dialog, KeyEvent event ) {
        // Any typed key enables the button and clears its hint, even one that leaves the field
        // empty; pressure is verified when the reading is taken.
        dialog.takeReadingButton.setEnabled( true );
        dialog.takeReadingButton.setToolTipText( "" );
    }

    static void baroFieldFocusGained( LabCalibrationDialog dialog, FocusEvent event ) {
        // Select the whole value so typing replaces it
        if ( dialog.baroField.getText() != null && !dialog.baroField.getText().isEmpty() ) {
            // Selecting from 0 to the text length highlights the whole value, so a new number
            // replaces it.
            dialog.baroField.setSelectionStart( 0 );
            dialog.baroField.setSelectionEnd( dialog.baroField.getText().length() );
        }
    }

    static void baroUnitsComboItemStateChanged( LabCalibrationDialog dialog, ItemEvent event ) {
        // Combo changes fire a DESELECTED and a SELECTED event; acting only on SELECTED runs the
        // update once per change.
        if ( event.getStateChange() == ItemEvent.SELECTED ) {
            dialog.updateBaroFormat();
        }
    }

    static void useElevationCheckActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // The elevation field and units combo follow the checkbox immediately.
        dialog.updateElevationEnabled();
    }

    static void elevationUnitsComboItemStateChanged( LabCalibrationDialog dialog, ItemEvent event ) {
        // Filtered to SELECTED events, like the pressure combo, so the range update runs once per
        // change.
        if ( event.getStateChange() == ItemEvent.SELECTED ) {
            dialog.updateElevationFormat();
        }
    }

    /**
     * Takes a reading from the logger for the current step (100% or 0% saturation) and calculates the new
     * gain and offset from it.
     */
    static void takeReadingButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // Takes a reading for the current step. On step one it computes the 100% saturation value
        // from temperature and pressure and derives a new gain and offset. On step two it
        // recomputes both from the stored 100% data and the new 0% reading. Each failure shows its
        // own dialog and leaves earlier model values in place.
        try {
            // The device is checked before anything else, so a disconnected logger only gets a
            // message.
            if ( !dialog.logger.isODeviceCurrent() ) {
                log.error( "Logger is no longer there, inform user" );
                JOptionPane.showMessageDialog( dialog,
                        OSwingUtilities.reformatUIString( messageBundle.getString( "communication.with.your.device.has.failed.re.open" ), 80 ),
                        labBundle.getString( "no.device.attached" ), JOptionPane.ERROR_MESSAGE );
                return;
            }
            // The sensor cap check may show its own prompt; a false result silently aborts the
            // reading.
            if ( !MilebexFrame.checkSensorCapForLabCalibration( dialog.logger, dialog ) ) {
                log.info( "Sensor cap check returned false, take reading aborted" );
                return;
            }
            log.info( "Sensor cap is in a state such that we can proceed..." );
            // Step one is current when its indicator is deselected.
            if ( !dialog.step1Button.isSelected() ) {
                // 100% saturation step
                if ( !dialog.baroField.getInputVerifier().verify( dialog.baroField ) ) {
                    // Verifying again here catches a typed value that never lost focus. The
                    // message shown is the one warningMessage built during this failed check.
                    JOptionPane.showMessageDialog( dialog, dialog.warning, labBundle.getString( "invalid.barometric.pressure.value" ),
                            JOptionPane.WARNING_MESSAGE );
                    return;
                }
                // Elevation is checked only while its field is enabled, matching
                // getBaroElevationMeters, which ignores it otherwise.
                if ( dialog.elevationField.isEnabled() && !dialog.elevationField.getInputVerifier().verify( dialog.elevationField ) ) {
                    JOptionPane.showMessageDialog( dialog, dialog.warning, labBundle.getString( "invalid.barometric.elevation.value" ),
                            JOptionPane.WARNING_MESSAGE );
                    return;
                }
                log.info( "Reloading the logger current status object..." );
                // A fresh status is loaded for each reading, so the parameters below reflect the
                // sensor at the moment of the click.
                dialog.loggerStatus.reload();
                OParameters parameters = dialog.loggerStatus.getParameters();
                Number doNumber = null;
                double doCalibrated;
                try {
                    // Member (0, 2) of the status parameters is parsed as the logger's calibrated
                    // concentration using the model's value format.
                    doNumber = dialog.model.getValueFormat().parse( parameters.getParamMember( 0, 2 ) );
                    // DecimalFormat.parse returns a Long when the text is a whole number, for
                    // example "8" gives Long 8, which makes this cast throw; the catch below
                    // converts it to 8.0.
                    doCalibrated = (Double)doNumber;
                } catch ( ClassCastException e ) {
                    // Only the Long case is handled; any other Number type is rethrown and reaches
                    // the generic error dialog.
                    if ( !(doNumber instanceof Long) ) {
                        throw e;
                    }
                    doCalibrated = ((Long)doNumber).doubleValue();
                } catch ( ParseException e ) {
                    log.error( "Exception trying to parse DOFWCAL value from logger", e );
                    // The parse failure is rethrown with user-facing text, which the
                    // ParseException handler at the end shows as the dialog message.
                    throw new ParseException( "Could not parse DO value. Please try again.", e.getErrorOffset() );
                }
                log.info( "DO FW CAL value is: " + doCalibrated );
                // The logger's own stored gain and offset are removed, giving the sensor's raw
                // reading.
                double doUncalibrated = LabCalibrationCalculator.uncalibrateValue( doCalibrated,
                        ((OLoggerUF297)dialog.logger).getCalibrationGain(),
                        ((OLoggerUF297)dialog.logger).getCalibrationOffset() );
                log.info( "DO FW UNCALIBRATED value is: " + doUncalibrated );
                // The raw reading is reapplied with the model's gain and offset, giving the value
                // displayed as the logger's reading.
                double doRecalibrated = LabCalibrationCalculator.calibrateValue( doUncalibrated, dialog.model.getGain(),
                        dialog.model.getOffset() );
                log.info( "DO FW RECALIBRATED from EEPROM value is: " + doRecalibrated );
                double temperatureC;
                try {
                    // Member (1, 2) is parsed as temperature with the model's unit format, using
                    // the same Long fallback as the concentration.
                    Number temperatureNumber = dialog.model.getUnitFormat().parse( parameters.getParamMember( 1, 2 ) );
                    try {
                        temperatureC = (Double)temperatureNumber;
                    } catch ( ClassCastException e ) {
                        if ( !(temperatureNumber instanceof Long) ) {
                            throw e;
                        }
                        temperatureC = ((Long)temperatureNumber).doubleValue();
                    }
                    // With the "us_units" preference (default true) the status reported
                    // Fahrenheit, so the value is converted to Celsius before the saturation
                    // calculation.
                    if ( dialog.prefs.getBoolean( "us_units", true ) ) {
                        temperatureC = OMTemp_U26.FtoC( temperatureC );
                    }
                    log.info( "TEMP C value is: " + temperatureC );
                } catch ( ParseException e ) {
                    log.error( "Exception trying to parse Temp value from logger", e );
                    throw new ParseException( "Could not parse Temperature value. Please try again.",
                            e.getErrorOffset() );
                }
                Number baroNumber = (Number)dialog.baroField.getValue();
                double baroValue;
                try {
                    // The pressure field's value gets the same Double-or-Long handling, for
                    // example a typed 760 committing as Long 760.
                    baroValue = (Double)baroNumber;
                } catch ( ClassCastException e ) {
                    if ( !(baroNumber instanceof Long) ) {
                        throw e;
                    }
                    baroValue = ((Long)baroNumber).doubleValue();
                }
                // The pressure is converted to atmospheres by matching the combo's unit text in
                // getBaroPressureInAtm.
                double baroPressureInAtm = getBaroPressureInAtm( baroValue, dialog.baroUnitsCombo.getSelectedItem().toString() );
                double elevationMeters = dialog.getBaroElevationMeters();
                log.info( "Baro Elevation (m) is: " + elevationMeters );
                // The elevation correction is subtracted from the pressure; with elevation
                // disabled it is computed for 0 m.
                double adjustedPressureInAtm = baroPressureInAtm - OMDissolvedOxygen_Concentration.calculateBarometricHeightAdjustment( elevationMeters );
                log.info( "Baro Pressure (atm) is: " + adjustedPressureInAtm );
                // The expected concentration at 100% saturation comes from temperature and
                // adjusted pressure; it is stored below as measuredRaw and shown as the calculated
                // value.
                double do100PercentSaturation = OMDissolvedOxygen_Concentration.calculateDO100PercentSaturation( temperatureC,
                        adjustedPressureInAtm, 1.0 );
                log.info( "DO 100 SAT: " + do100PercentSaturation );
                // The gain relates the expected 100% value to the raw 100% reading, also using any
                // earlier 0% result converted back to raw with the model's gain and offset, and
                // the model offset.
                Double gain = LabCalibrationCalculator.calculateGain( do100PercentSaturation, doUncalibrated,
                        LabCalibrationCalculator.uncalibrateValue( dialog.model.getCorrected(), dialog.model.getGain(), dialog.model.getOffset() ),
                        dialog.model.getOffset() );
                // validateGain has already shown the error; returning here leaves the model and
                // labels unchanged.
                if ( !dialog.validateGain( gain ) ) {
                    log.debug( "Gain validation failed, gain value: " + gain + "...returning" );
                    return;
                }
                // The gain is stored before the offset is validated, so a rejected offset still
                // leaves this new gain in the model.
                dialog.model.setReading100( gain.doubleValue() );
                log.info( "GAIN: " + gain );
                // The offset uses the new gain and starts from the previous reading0 when one
                // exists, falling back to the model offset read from the logger.
                Double offset = LabCalibrationCalculator.calculateOffset( LabCalibrationCalculator.uncalibrateValue( dialog.model.getCorrected(),
                        dialog.model.getGain(), dialog.model.getOffset() ), gain,
                        dialog.model.getReading0() == null ? dialog.model.getOffset() : dialog.model.getReading0() );
                // Rejection returns after validateOffset's dialog; the displays below are not
                // updated.
                if ( !dialog.validateOffset( offset ) ) {
                    log.debug( "Offset validation failed, offset value: " + offset + "...returning" );
                    return;
                }
                dialog.model.setReading0( offset.doubleValue() );
                log.info( "OFFSET: " + dialog.model.getReading0() );
                // The finish fields follow the new values, so Accept writes them unless the user
                // edits them.
                dialog.gainField.setValue( dialog.model.getReading100() );
                dialog.offsetField.setValue( dialog.model.getReading0() );
                // The displayed value is rounded with the model's maximum before formatting; the
                // unrounded recalibrated value is stored next.
                dialog.doFromLoggerValue.setText( dialog.model.getValueFormat().format( ULGHelp.roundTo( doRecalibrated, dialog.model.getMaxValue() ) ) );
                // measured and measuredRaw feed step two's gain calculation and the finish page
                // labels, and make hasPendingResults true.
                dialog.model.setMeasured( doRecalibrated );
                dialog.doCalculatedValue.setText( dialog.model.getValueFormat().format( do100PercentSaturation ) );
                dialog.model.setMeasuredRaw( do100PercentSaturation );
                dialog.newGainValue.setText( dialog.model.reading100Text() );
                // Next is enabled now that step one has a stored result.
                dialog.nextButton.setEnabled( true );
            } else {
                // Leaves the handler when neither step 1 nor step 2 is current, that is, on the
                // finish page.
                if ( dialog.step2Button.isSelected() ) {
                    return;
                }
                // 0% saturation step
                log.info( "Reloading the logger current status object..." );
                // Step two reloads the status and parses the concentration exactly as step one
                // does; temperature and pressure are not needed here.
                dialog.loggerStatus.reload();
                OParameters parameters = dialog.loggerStatus.getParameters();
                Number doNumber = null;
                double doCalibrated;
                try {
                    doNumber = dialog.model.getValueFormat().parse( parameters.getParamMember( 0, 2 ) );
                    doCalibrated = (Double)doNumber;
                } catch ( ClassCastException e ) {
                    if ( !(doNumber instanceof Long) ) {
                        throw e;
                    }
                    doCalibrated = ((Long)doNumber).doubleValue();
                } catch ( ParseException e ) {
                    log.error( "Exception trying to parse DOFWCAL value from logger", e );
                    throw new ParseException( "Could not parse DO value. Please try again.", e.getErrorOffset() );
                }
                log.info( "DO FW CAL value is: " + doCalibrated );
                double doUncalibrated = LabCalibrationCalculator.uncalibrateValue( doCalibrated,
                        ((OLoggerUF297)dialog.logger).getCalibrationGain(),
                        ((OLoggerUF297)dialog.logger).getCalibrationOffset() );
                log.info( "DO FW UNCALIBRATED value is: " + doUncalibrated );
                double doRecalibrated = LabCalibrationCalculator.calibrateValue( doUncalibrated, dialog.model.getGain(),
                        dialog.model.getOffset() );
                log.info( "DO FW RECALIBRATED from EEPROM value is: " + doRecalibrated );
                // Both values are checked before either is stored, so a 0% reading changes the
                // model only when gain and offset are both valid.
                boolean gainInvalid = false;
                boolean offsetInvalid = false;
                // The gain is recomputed from step one's stored expected value and its measured
                // value converted back to raw, plus the new raw 0% reading.
                Double gain = LabCalibrationCalculator.calculateGain( dialog.model.getMeasuredRaw(),
                        LabCalibrationCalculator.uncalibrateValue( dialog.model.getMeasured(), dialog.model.getGain(), dialog.model.getOffset() ),
                        doUncalibrated, dialog.model.getOffset() );
                // An invalid gain is flagged rather than returned, so the offset can still be
                // computed and checked, which may show a second error dialog.
                if ( !dialog.validateGain( gain ) ) {
                    log.debug( "Gain validation failed, gain value: " + gain );
                    gainInvalid = true;
                }
                // With the gain rejected, the offset is computed against the gain stored by step
                // one instead.
                Double offset = LabCalibrationCalculator.calculateOffset( doUncalibrated, gainInvalid ? dialog.model.getReading100() : gain,
                        dialog.model.getReading0() == null ? dialog.model.getOffset() : dialog.model.getReading0() );
                if ( !dialog.validateOffset( offset ) ) {
                    log.debug( "Offset validation failed, offset value: " + offset );
                    offsetInvalid = true;
                }
                // Only when both values pass are they stored, shown and allowed to advance;
                // otherwise the model keeps its previous reading100 and reading0.
                if ( !gainInvalid && !offsetInvalid ) {
                    dialog.model.setReading100( gain.doubleValue() );
                    log.info( "GAIN is: " + dialog.model.getReading100() );
                    dialog.model.setReading0( offset.doubleValue() );
                    log.info( "OFFSET is: " + dialog.model.getReading0() );
                    dialog.gainField.setValue( dialog.model.getReading100() );
                    dialog.offsetField.setValue( dialog.model.getReading0() );
                    dialog.doFromLoggerValue.setText( dialog.model.getValueFormat().format( ULGHelp.roundTo( doRecalibrated, dialog.model.getMaxValue() ) ) );
                    // corrected marks a completed 0% reading; it enables Next when returning to
                    // this step and appears on the finish page.
                    dialog.model.setCorrected( doRecalibrated );
                    dialog.newOffsetValue.setText( dialog.model.reading0Text() );
                    dialog.nextButton.setEnabled( true );
                    return;
                }
                // Reached only when at least one validation failed and its dialog has already been
                // shown.
                log.debug( "The gain and/or offset was invalid...returning" );
            }
        } catch ( ParseException e ) {
            // Shows the user-facing parse text set by the inner rethrows.
            log.error( e.getMessage(), e );
            JOptionPane.showMessageDialog( dialog, e.getMessage(), labBundle.getString( "parsing.values.error" ), JOptionPane.ERROR_MESSAGE );
        } catch ( IllegalArgumentException e ) {
            // Every IllegalArgumentException raised while taking the reading is reported with the
            // message about the 100% and 0% readings being the same.
            JOptionPane.showMessageDialog( dialog,
                    OSwingUtilities.reformatUIString( labBundle.getString( "the.do.conc.from.logger.at.100.saturation.is.the.same" ), 80 ),
                    labBundle.getString( "invalid.same.values" ), JOptionPane.WARNING_MESSAGE );
        } catch ( Exception e ) {
            // Anything else, such as a missing status object or a failed cast, is logged and
            // reported with its message appended.
            log.error( e.getMessage(), e );
            JOptionPane.showMessageDialog( dialog,
                    OSwingUtilities.reformatUIString( labBundle.getString( "an.error.has.occurred.please.try.again.details" ) + " "
                            + e.getMessage(), 80 ), labBundle.getString( "error" ), JOptionPane.ERROR_MESSAGE );
        }
    }

    static void backButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // Acts only when step two is current, returning to step one with its stored results.
        if ( !dialog.step2Button.isSelected() ) {
            dialog.showHundredSaturationStep();
        }
    }

    static void nextButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // From step one, Next goes to step two; from anywhere else it goes to the finish page.
        if ( !dialog.step1Button.isSelected() ) {
            dialog.showZeroSaturationStep();
            return;
        }
        dialog.showFinishStep();
    }

    static void skipNavButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // The navigation-row skip leads to the finish page.
        dialog.showFinishStep();
    }

    static void helpButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // Opens web help with the page path and context identifier defined above.
        MilebexFrame.showWebHelp( dialog.getHelpWebPage(), dialog.getCshIdentifier() );
    }

    static void closeButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // Asks only when results are pending. If the user confirms, or nothing is pending,
        // thisWindowClosing(null) disposes without asking again.
        if ( !dialog.confirmDiscard() ) {
            dialog.thisWindowClosing( null );
        }
    }

    /**
     * Checks the device and sensor cap, asks for confirmation, then writes gain 1.0 and offset 0.0
     * through sendCalibrationToLogger. Any exception is only logged.
     */
    static void factoryResetButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        try {
            if ( !dialog.logger.isODeviceCurrent() ) {
                log.error( "Logger is no longer there, inform user" );
                JOptionPane.showMessageDialog( dialog,
                        OSwingUtilities.reformatUIString( messageBundle.getString( "communication.with.your.device.has.failed.re.open" ), 80 ),
                        labBundle.getString( "no.device.attached" ), JOptionPane.ERROR_MESSAGE );
                return;
            }
            if ( !MilebexFrame.checkSensorCapForLabCalibration( dialog.logger, dialog ) ) {
                log.info( "Sensor cap check returned false, reset to defaults aborted" );
                return;
            }
            log.info( "Sensor cap is in a state such that we can proceed..." );
            // Index 0 is the "yes, reset" button. Cancel (1) and dismissing the prompt (-1) both
            // count as cancel.
            if ( JOptionPane.showOptionDialog( dialog,
                    MessageFormat.format( labBundle.getString( "html.this.will.reset.your.logger." ), 1.0, 0.0 ),
                    labBundle.getString( "reset.factory.defaults" ), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                    new String[]{ labBundle.getString( "yes.reset.to.factory.defaults" ), labBundle.getString( "cancel" ) },
                    labBundle.getString( "yes.reset.to.factory.defaults" ) ) != 0 ) {
                log.info( "User cancelled Reset to Factory defaults" );
                return;
            }
            // The model readings are overwritten, since sendCalibrationToLogger writes reading100
            // and reading0 as gain and offset.
            dialog.model.setReading100( 1.0 );
            dialog.model.setReading0( 0.0 );
            log.info( "Setting the logger's gain to " + dialog.model.getReading100() + " and offset to " + dialog.model.getReading0() );
            dialog.sendCalibrationToLogger();
        } catch ( Exception e ) {
            log.error( "Exception during factory reset calibration - " + e.getMessage(), e );
        }
    }

    static void backAtFinishButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        // Acts only when the finish page is current. It returns to step two if a 100% reading
        // exists, otherwise to step one.
        if ( !dialog.step3Button.isSelected() ) {
            if ( dialog.model.getMeasured() != null ) {
                log.info( "Back to Step 2..." );
                dialog.showZeroSaturationStep();
                return;
            }
            log.info( "Back to Step 1..." );
            dialog.showHundredSaturationStep();
        }
    }

    static void acceptButtonActionPerformed( LabCalibrationDialog dialog, ActionEvent event ) {
        try {
            // Same device and sensor cap checks as a reading; failing either returns before the
            // preferences below are saved.
            if ( !dialog.logger.isODeviceCurrent() ) {
                log.error( "Logger is no longer there, inform user" );
                JOptionPane.showMessageDialog( dialog,
                        OSwingUtilities.reformatUIString( messageBundle.getString( "communication.with.your.device.has.failed.re.open" ), 80 ),
                        labBundle.getString( "no.device.attached" ), JOptionPane.ERROR_MESSAGE );
                return;
            }
            if ( !MilebexFrame.checkSensorCapForLabCalibration( dialog.logger, dialog ) ) {
                log.info( "Sensor cap check returned false, take reading aborted" );
                return;
            }
            log.info( "Sensor cap is in a state such that we can proceed..." );
            // Double.equals matches only another Double with the same value. An unedited field
            // holding Double 1.0 matches a model value of 1.0. A field committed as Long 1 does
            // not match, so it is verified and stored as 1.0, which gives the same result.
            if ( !dialog.model.getReading100().equals( dialog.gainField.getValue() ) || !dialog.model.getReading0().equals( dialog.offsetField.getValue() ) ) {
                log.info( "The user has entered either a gain or offset" );
                // Each failed check shows the message warningMessage just built and returns before
                // anything is written.
                if ( !dialog.gainField.getInputVerifier().verify( dialog.gainField ) ) {
                    JOptionPane.showMessageDialog( dialog, dialog.warning, labBundle.getString( "invalid.gain.adjustment.value" ), JOptionPane.WARNING_MESSAGE );
                    return;
                }
                if ( !dialog.offsetField.getInputVerifier().verify( dialog.offsetField ) ) {
                    JOptionPane.showMessageDialog( dialog, dialog.warning, labBundle.getString( "invalid.offset.adjustment.value" ), JOptionPane.WARNING_MESSAGE );
                    return;
                }
                // The typed values are copied into the model with the same Long fallback as the
                // readings, so sendCalibrationToLogger writes what the user entered.
                Number gainNumber = (Number)dialog.gainField.getValue();
                try {
                    dialog.model.setReading100( ((Double)gainNumber).doubleValue() );
                } catch ( ClassCastException e ) {
                    if ( !(gainNumber instanceof Long) ) {
                        throw e;
                    }
                    dialog.model.setReading100( ((Long)gainNumber).doubleValue() );
                }
                Number offsetNumber = (Number)dialog.offsetField.getValue();
                try {
                    dialog.model.setReading0( ((Double)offsetNumber).doubleValue() );
                } catch ( ClassCastException e ) {
                    if ( !(offsetNumber instanceof Long) ) {
                        throw e;
                    }
                    dialog.model.setReading0( ((Long)offsetNumber).doubleValue() );
                }
            }
            // Writes the model's reading100 and reading0; on success the page is redrawn with the
            // values read back from the logger.
            dialog.sendCalibrationToLogger();
        } catch ( Exception e ) {
            // Exceptions here, including a null model reading in the comparison above, are only
            // logged, and the preference saving below still runs.
            log.error( "Exception during accept calibration - " + e.getMessage(), e );
        }
        // Preferences are saved after any write attempt that got past the early returns, whether
        // or not the write itself succeeded, since sendCalibrationToLogger reports its own errors.
        try {
            Number baroValue;
            // A null pressure leaves the saved value and unit untouched; value and unit index are
            // saved as a pair.
            if ( (baroValue = (Number)dialog.baroField.getValue()) != null ) {
                dialog.prefs.putDouble( PreferencesDialog.DO_LAB_CAL_DIALOG_BARO_VALUE, baroValue.doubleValue() );
                dialog.prefs.putInt( PreferencesDialog.DO_LAB_CAL_DIALOG_BARO_UNITS_INDEX, dialog.baroUnitsCombo.getSelectedIndex() );
            }
        } catch ( ClassCastException e ) {
            // Not a number, leave the stored preference unchanged
        }
        try {
            Number elevationValue;
            // Elevation value and unit are saved together, even while the checkbox is off.
            if ( (elevationValue = (Number)dialog.elevationField.getValue()) != null ) {
                dialog.prefs.putDouble( PreferencesDialog.DO_LAB_CAL_DIALOG_ELEV_VALUE, elevationValue.doubleValue() );
                dialog.prefs.putInt( PreferencesDialog.DO_LAB_CAL_DIALOG_ELEV_UNITS_INDEX, dialog.elevationUnitsCombo.getSelectedIndex() );
            }
        } catch ( ClassCastException e ) {
            // Not a number, leave the stored preference unchanged
        }
        // The checkbox state is saved whenever this point is reached, so the next dialog restores
        // it in initControls.
        dialog.prefs.putBoolean( PreferencesDialog.DO_LAB_CAL_DIALOG_USE_ELEVATION, dialog.useElevationCheck.isSelected() );
    }
}
