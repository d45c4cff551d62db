/*
 * Shows one sensor channel of a connected logger and lets the user edit how its raw readings are
 * scaled: property, units, native mode, part number, raw low and high with their scaled values,
 * and excitation warm-up. The constructor runs setUpComponents, which builds the combos and fills
 * them from the channel through initializeFields, then lays everything out. The channel field is
 * the shared state: getUserSelections copies the controls into it, configureSensor sends it, save
 * writes it as XML, and load replaces it. After a successful send, each channel left in
 * pendingChannels can be configured in a new dialog.
 */
package Milebex;

import Milebex.view.Brand;

import Graphing.ULGHelp;

import RalreVan.OSensorChannel;
import RalreVan.OnsetSystem;
import RalreVan.PartNumberValue;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerSF22;
import RalreVan.logger.oserial.OLoggerUF769;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.text.NumberFormatter;

public class HWSConfiguratorDialog extends ODialog
{
    /**
     * Loaded once in the static block. If the bundle is missing, ResourceBundle throws
     * MissingResourceException and the class cannot initialise.
     */
    protected static ResourceBundle hwsConfigBundle;
    static
    {
        hwsConfigBundle = ResourceBundle.getBundle("Milebex/HWSConfigurator");
    }
    /**
     * Largest whole-second warm-up. Larger stored values are labelled invalid here and open the
     * excitation dialog as off.
     */
    protected static final int WARM_UP_TIME_MAX = 250;
	
    HWSConfiguratorDialog thisDialog = this;
    /**
     * Its runtime type selects which configureChannel call sends the channel, and it supplies
     * logging to the preference helpers.
     */
    OLogger logger;
	
	MilebexFrame        frame;
	/**
	 * Kept so the dialog opened for the next pending channel gets the same owner.
	 */
	private JDialog owner;
	
    /**
     * Replaced when a configuration is loaded, so code should read this field each time rather
     * than hold an earlier reference.
     */
    OSensorChannel channel;
    boolean cancelled = false;
    int propertyIndex = 0;
    int unitsIndex = 0;
    private JLabel    descriptionCaptionLabel   = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_PRODUCT));
    private JLabel    descriptionLabel          = new JLabel();
    private JLabel    firmwareCaptionLabel      = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_FIRMWARE_VERSION));
    private JLabel    firmwareLabel             = new JLabel();
    private JLabel    serialCaptionLabel        = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SERIAL_NUMBER));
    private JLabel    serialLabel               = new JLabel();
    private JLabel    subsensorCaptionLabel     = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CHANNEL_NUMBER));
    private JLabel    subsensorLabel            = new JLabel();
    private JLabel    propertyCaptionLabel      = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_MEASURED_PROPERTY));
    JComboBox         propertyCombo             = new JComboBox();
    JComboBox         unitsCombo                = new JComboBox();
    private JLabel    measurementUnitsCaptionLabel = new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_MEASURED_UNITS));
    private JLabel partNumberCaptionLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_ONSET_PART_NUMBER));
    JComboBox partNumberCombo=new JComboBox();
    private JButton excitationButton=new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EXCITATION_POWER));
    private JLabel excitationCaptionLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EXCITATION_POWER_CURRENTLY));
    private JLabel excitationPowerLabel=new JLabel();
    private JLabel measurementTypeLabel=new JLabel();
    JComboBox nativeModeCombo=new JComboBox();
    /**
     * The last entry stays last, because findAndSelectInComboBox inserts new names just before it.
     */
    private String[] propertyNames = {hwsConfigBundle.getString("voltage"),
                                      hwsConfigBundle.getString("current"),
                                      hwsConfigBundle.getString("custom")
                                     };
    /**
     * Same layout as propertyNames: built-in units first and the custom entry last.
     */
    private String[] unitNames={hwsConfigBundle.getString("v"),
                                hwsConfigBundle.getString("mv"),
                                hwsConfigBundle.getString("a"),
                                hwsConfigBundle.getString("ma"),
                                hwsConfigBundle.getString("custom")
                               };
    private JLabel customPropertyLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_TRANSFER_FUNCTION));
    private JComboBox customPropertyCombo=new JComboBox();
    private JLabel lowCaptionLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_RAW));
    private JLabel unitsCaptionLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SCALED));
    private JLabel nativeUnitCaptionLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_UNITS));
    JLabel nativeUnitLabel=new JLabel();
    JLabel measurementUnitLabel=new JLabel();
    private JLabel nativeLowCaptionLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_VALUE1));
    OSpinner          nativeLowSpinner          = new OSpinner();
    private JLabel nativeLowUnitLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EQUALS));
    private JLabel nativeHighCaptionLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_VALUE2));
    OSpinner          nativeHighSpinner         = new OSpinner();
    private JLabel nativeHighUnitLabel=new JLabel(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EQUALS));
    private JFormattedTextField measurementLowField=new JFormattedTextField(new NumberFormatter());
    private JFormattedTextField measurementHighField=new JFormattedTextField(new NumberFormatter());

    // Lower button panel
    private JButton helpButton   = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_BUTTON));
    private JButton cancelButton = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CANCEL_BUTTON));
    private JButton saveButton   = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SAVE_BUTTON));
    private JButton loadButton   = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_BUTTON));
    private JButton okButton     = new JButton(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SEND_BUTTON));

    // Panels
    private JPanel sensorInfoPanel   = new JPanel();
    private JPanel channelPanel      = new JPanel();
    private JPanel lowerButtonPanel  = new JPanel();
    /**
     * Replaced in the constructor by the caller's list, which is not copied; configureSensor takes
     * entries off its front.
     */
    private ArrayList pendingChannels=new ArrayList();

    
    public HWSConfiguratorDialog(MilebexFrame frame, JDialog owner, boolean modal, OSensorChannel channel, ArrayList channelsToConfigure)
    {
    	super(frame, owner, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_MODULE_TITLE), modal);
        
        this.channel = channel;
        this.frame = frame;
        this.owner = owner;

    	frame.getPreferences();
    	
    	logger = frame.getOLogger();
        
        // The list is shared, so removals made by configureSensor are visible to whoever passed it
        // in.
        pendingChannels = channelsToConfigure;
        
        // setUpComponents replaces several combo and label fields with new objects, so it must run
        // before those fields are added to the panels below. If it throws, the error is printed
        // and the layout still goes ahead.
        try {
          setUpComponents();
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, frame.m_OSystem);
        }
        
        // Add everything in
        sensorInfoPanel.add(descriptionCaptionLabel , makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( PAD << 1, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(descriptionLabel        , makeGridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD << 1, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(firmwareCaptionLabel    , makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(firmwareLabel           , makeGridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(serialCaptionLabel      , makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(serialLabel             , makeGridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(subsensorCaptionLabel   , makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(subsensorLabel          , makeGridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(partNumberCaptionLabel  , makeGridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(partNumberCombo         , makeGridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST   , GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(propertyCaptionLabel    , makeGridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(propertyCombo           , makeGridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST   , GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(excitationCaptionLabel  , makeGridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST   , GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(excitationPowerLabel    , makeGridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST   , GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(excitationButton        , makeGridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        sensorInfoPanel.add(measurementTypeLabel    , makeGridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST   , GridBagConstraints.NONE, new Insets( PAD, PAD, PAD << 1, PAD), 0, 0));
        sensorInfoPanel.add(nativeModeCombo         , makeGridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST   , GridBagConstraints.NONE, new Insets( PAD, PAD, PAD << 1, PAD), 0, 0));

        // Scaling panel: raw values sit in column 1 and scaled values in column 3, so each row
        // reads as raw equals scaled for the low point (row 3) and the high point (row 4).
        channelPanel.add(customPropertyLabel        , makeGridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( PAD << 1, PAD, PAD, PAD), 0, 0));
        channelPanel.add(customPropertyCombo        , makeGridBagConstraints(2, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD << 1, PAD, PAD, PAD), 0, 0));
        channelPanel.add(lowCaptionLabel            , makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        channelPanel.add(unitsCaptionLabel          , makeGridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        channelPanel.add(nativeUnitCaptionLabel     , makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        channelPanel.add(nativeUnitLabel            , makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        channelPanel.add(unitsCombo                 , makeGridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        channelPanel.add(nativeLowCaptionLabel      , makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD ), 0, 0));
        channelPanel.add(nativeLowSpinner           , makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( PAD, PAD, PAD, PAD), 0, 0));
        channelPanel.add(nativeLowUnitLabel         , makeGridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( PAD, PAD, PAD, PAD ), 0, 0));
        channelPanel.add(measurementLowField        , makeGridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
        channelPanel.add(nativeHighCaptionLabel     , makeGridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD,PAD ,PAD << 1, PAD), 0, 0));
        channelPanel.add(nativeHighSpinner          , makeGridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD ,PAD << 1, PAD), 0, 0));
        channelPanel.add(nativeHighUnitLabel        , makeGridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD,PAD << 1, PAD), 0, 0));
        channelPanel.add(measurementHighField       , makeGridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD << 1, PAD), 0, 0));

        JPanel baseInfoPanel=new JPanel();
        baseInfoPanel.setLayout(new GridBagLayout());
        baseInfoPanel.setBackground(Color.WHITE);

        baseInfoPanel.setBorder(new LineBorder(Color.gray, 1));
        baseInfoPanel.add(OSwingUtilities.createTitledPanel(sensorInfoPanel, hwsConfigBundle.getString("sensor.information")), makeGridBagConstraints(0, 0, 5, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(TOP, LEFT, 0, RIGHT), 0, 0));
        baseInfoPanel.add(OSwingUtilities.createTitledPanel(channelPanel, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SCALING_PARAMS)), makeGridBagConstraints(0, 1, 5, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( TOP, LEFT, BOTTOM, RIGHT), 0, 0));

        lowerButtonPanel.setLayout(new GridBagLayout());
        lowerButtonPanel.add(helpButton, makeGridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, PAD), 0, 0));
        lowerButtonPanel.add(cancelButton, makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, PAD, 0, PAD), 0, 0));
        lowerButtonPanel.add(loadButton, makeGridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, PAD, 0, PAD), 0, 0));
        lowerButtonPanel.add(saveButton, makeGridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, PAD, 0, PAD), 0, 0));
        lowerButtonPanel.add(okButton, makeGridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, PAD, 0, 0), 0, 0));
        // The information panel takes all extra space, while the button row keeps its height at
        // the bottom.
        getContentPane().add(baseInfoPanel, makeGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(lowerButtonPanel, makeGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2 * PAD, LEFT, BOTTOM, RIGHT), 0, 0));
        showWindow(false);
    }

    private void setUpComponents()
    {
        getContentPane().setLayout(new GridBagLayout());
        // Assign layouts
        sensorInfoPanel.setLayout(new GridBagLayout());
        channelPanel.setLayout(new GridBagLayout());
        sensorInfoPanel.setOpaque(true);
        channelPanel.setOpaque(true);
        // Main panel labels
        lowCaptionLabel.setFont(lowCaptionLabel.getFont().deriveFont(Font.BOLD));
        unitsCaptionLabel.setFont(unitsCaptionLabel.getFont().deriveFont(Font.BOLD));
        nativeLowUnitLabel.setFont(nativeLowUnitLabel.getFont().deriveFont(Font.BOLD));
        nativeHighUnitLabel.setFont(nativeHighUnitLabel.getFont().deriveFont(Font.BOLD));
        measurementLowField.setColumns(10);
        measurementHighField.setColumns(10);
        // Set default for custom
        customPropertyLabel.setVisible(false);
        customPropertyCombo.setVisible(false);
        ArrayList pnv;
        // Without a part list, the part controls are hidden. From then on,
        // partNumberCombo.isVisible() is the test for whether a part list exists, here, in
        // getUserSelections and in initializeFields.
        if((pnv=channel.getPartNumberValues())!=null && pnv.size()!=0)
        {
            // The new combo is visible by default, which is what later marks the part list as
            // present.
            partNumberCombo=new JComboBox(pnv.toArray());
        }
        else
        {
            partNumberCombo.setVisible(false);
            partNumberCaptionLabel.setVisible(false);
        }

        // Set the channel description
        descriptionLabel.setText(channel.getParentSensor().getDescription());
        // Set the firmware version of the channel
        firmwareLabel.setText(Float.toString(channel.getFirmware()));
        // Set the serial number of the channel
        serialLabel.setText(channel.getSerialNumber());
        // Set the Subsensor number of the channel
        subsensorLabel.setText(Integer.toString(channel.getSubsensorNumber()));
        // Fill properties combo and units combo with appropriate values
        propertyCombo = new JComboBox(propertyNames);
        // Each user-defined property from the preferences is selected or inserted before the last
        // entry, so propertyIndex ends on the last one. Example: the three built-in entries plus a
        // stored "|Flow|" give Flow at index 2, with custom moved to 3.
        String[] names = getUserDefinedProperties();
        for (int i = 0; i < names.length; i++)
        {
            if(names[i]!=null && !names.equals(""))
            {
                findAndSelectInComboBox(propertyCombo, names[i]);
            }
            propertyIndex = propertyCombo.getSelectedIndex();
        }
        // Same for units. With five built-in entries, a single stored unit goes to index 4 and
        // unitsIndex becomes 4.
        unitsCombo = new JComboBox(unitNames);
        names = getUserDefinedUnits();
        for (int i = 0; i < names.length; i++)
        {
            if(names[i]!=null && !names.equals(""))
            {
                findAndSelectInComboBox(unitsCombo, names[i]);
            }
            unitsIndex = unitsCombo.getSelectedIndex();
        }
        // Size the units combo to fit the unit names
        FontMetrics fm = unitsCombo.getFontMetrics(unitsCombo.getFont());

        // The preferred width is that of twelve W characters in the combo's font, and the combo
        // keeps its own preferred height.
        int  unitswidth = fm.stringWidth( "WWWWWWWWWWWW");
        unitsCombo.setPreferredSize(new Dimension(unitswidth, unitsCombo.getPreferredSize().height));
        // Fill native mode option
        nativeModeCombo = new JComboBox(channel.getNativeModeOptions());
        nativeUnitLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // With more than one option, the caption becomes a new label object, created here before
        // the constructor adds it to the panel. Otherwise the original label and the combo are
        // hidden.
        if(channel.getNativeUnitOptions().length>1)
        {
            measurementTypeLabel = new JLabel(hwsConfigBundle.getString("measurement.type"));
            nativeUnitLabel.setText(channel.getNativeUnitOptions()[0]);
            nativeModeCombo.addActionListener(new ConfiguratorUnitLabelListener(this));
        }
        else
        {
            measurementTypeLabel.setVisible(false);
            nativeModeCombo.setVisible(false);
            nativeUnitLabel.setText(channel.getNativeUnitOptions()[0]);
        }
        // Runs after the combos exist, because it selects items in them. It also runs before the
        // listeners below are attached, so the values it sets do not trigger those listeners. The
        // native mode listener attached above is the exception.
        initializeFields(channel);


        helpButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.HELP_TOOLTIP));
        // On the Macintosh branch the help button shows only icons for normal, rollover and
        // pressed states, without a border.
        if (OnsetSystem.isMacintosh())
        {
        	helpButton.setText("");
        	helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
        	helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
        	helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
        	helpButton.setBorderPainted(false);
        }

        cancelButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CANCEL_BUTTON_TIP));
        saveButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SAVE_BUTTON_TIP));
        loadButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_BUTTON_TIP));
        okButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SEND_BUTTON_TIP));
        excitationButton.setToolTipText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_EXCITATION_BUTTON_TIP));
        // Add the listeners
        nativeLowSpinner.addChangeListener(new ConfiguratorRawSpinnerColorListener(this));
        nativeHighSpinner.addChangeListener(new ConfiguratorRawSpinnerColorResetListener(this));
        propertyCombo.addActionListener(new ConfiguratorPartComboListener(this));
        unitsCombo.addActionListener(new ConfiguratorUnitComboListener(this));
        // A hidden part combo gets no listener.
        if(partNumberCombo.isVisible())
        {
            partNumberCombo.addActionListener(new ConfiguratorPartNumberListener(this));
        }
        // Bottom row buttons
        okButton.addActionListener(new ConfiguratorOkListener(this));
        cancelButton.addActionListener(new ConfiguratorCancelListener(this));
        saveButton.addActionListener(new ConfiguratorSaveListener(this));
        loadButton.addActionListener(new ConfiguratorLoadListener(this));
        excitationButton.addActionListener(new ExcitationPowerOpenListener(this));
        helpButton.addActionListener(new ConfiguratorHelpListener(this));
        addWindowListener(new ConfiguratorWindowCloseListener(this));
        // Pressing Enter acts on the send button.
        getRootPane().setDefaultButton(okButton);

    }
    // Method that updates fields when part number combo is selected
    public void updateFieldsWithPart(PartNumberValue part)
    {
        // Make spinner white
        setColorOfRawSpinners(Color.white);
        // Set property
        if(!part.getProperty().equals(""))
        {
            // A part either fixes a value or leaves the control free. Free is marked by an empty
            // string for property and units, -1 for native mode and warm-up, and
            // Float.NEGATIVE_INFINITY for the four limits. Fixed mode, limits and warm-up also
            // disable their control, while property and units are only selected.
            findAndSelectInComboBox(propertyCombo, part.getProperty());
        }
        else
        {
            propertyCombo.setEnabled(true);
        }
        // Set units
        if(!part.getMeasurementUnits().equals(""))
        {
            findAndSelectInComboBox(unitsCombo, part.getMeasurementUnits());
        }
        else
        {
            unitsCombo.setEnabled(true);
        }
        // Set native units
        if(part.getNativeUnits()!=-1)
        {
            // The part's native units value is used directly as the mode combo index.
            nativeModeCombo.setSelectedIndex(part.getNativeUnits());
            nativeModeCombo.setEnabled(false);
        }
        else
        {
            nativeModeCombo.setEnabled(true);
        }
        // Set native low
        double roundedDouble=0;
        if(part.getNativeLow()!=Float.NEGATIVE_INFINITY)
        {
            // Raw limits are rounded with ULGHelp.roundTo at a 0.1 step, the same step as the raw
            // spinners.
            roundedDouble=ULGHelp.roundTo(part.getNativeLow(),.1);
            nativeLowSpinner.setValue(new Double(roundedDouble));
            nativeLowSpinner.setEnabled(false);
        }
        else
        {
            nativeLowSpinner.setEnabled(true);
        }
        // Set native high
        if(part.getNativeHigh()!=Float.NEGATIVE_INFINITY)
        {
            roundedDouble=ULGHelp.roundTo(part.getNativeHigh(),.1);
            nativeHighSpinner.setValue(new Double(roundedDouble));
            nativeHighSpinner.setEnabled(false);
        }
        else
        {
            nativeHighSpinner.setEnabled(true);
        }
        // Set measured low
        if(part.getMeasurementLow()!=Float.NEGATIVE_INFINITY)
        {
            // Float.toString then parseDouble keeps the decimal the float prints as: 0.1f becomes
            // 0.1, where direct widening would give 0.10000000149011612.
            measurementLowField.setValue(new Double(Double.parseDouble(Float.toString(part.getMeasurementLow()))));
            measurementLowField.setEnabled(false);
        }
        else
        {
            measurementLowField.setEnabled(true);
        }
        // Set measured high
        if(part.getMeasurementHigh()!=Float.NEGATIVE_INFINITY)
        {
            measurementHighField.setValue(new Double(Double.parseDouble(Float.toString(part.getMeasurementHigh()))));
            measurementHighField.setEnabled(false);
        }
        else
        {
            measurementHighField.setEnabled(true);
        }
        // Set warm up time
        if(part.getWarmUp()!=-1)
        {
            // Only whole seconds come from the part, and subWarmUp keeps the channel's value.
            // Example: a part value of 5 with an existing 250 ms shows 5.25.
            channel.setWarmUp(part.getWarmUp());
            setCurrentExcitationPowerLabel(channel.getWarmUp(), channel.getSubWarmUp());
            excitationButton.setEnabled(false);
        }
        else
        {
            excitationButton.setEnabled(true);
        }
    }
	
    /**
     * Copies the controls into the channel, makes sure the configuration folder exists, asks for a
     * file name and writes the channel as XML. Nothing at all happens while either raw spinner
     * holds a bad value.
     */
    public void jButtonSaveActionPerformed(ActionEvent e)
    {
        // Check to see if the spinner has the correct value in it, if not don't get or save
        if(!(nativeLowSpinner.getBadSpinnerValue()) && !(nativeHighSpinner.getBadSpinnerValue()))
        {
            // The channel is updated before the file dialog opens, so it holds the on-screen
            // values even if saving is then cancelled.
            getUserSelections(); // Get user-selected info
	
            // Get the preferences
            Preferences prefs = frame.getPreferences();
            String hcfgDirectoryCheck;
            if(OnsetSystem.isWindoze())
            {
                // Check once whether the configuration directory is still the old default; if so, reset it to the current default.
                if(prefs.getBoolean("hcfg_directory_check", PreferencesDialog.bCHECK_CONFIG_FOLDER) == true)
                {
                    prefs.putBoolean("hcfg_directory_check", false);
                    hcfgDirectoryCheck = prefs.get("hcfg_directory", PreferencesDialog.strHCFG_DIRECTORY);
                    if(hcfgDirectoryCheck.equals(OWinFoldersJna.getUserDocumentsFolder() + File.separator + Brand.PRODUCT_NAME_FOLDER + File.separator + "Configs"))
                    {
                        prefs.put("hcfg_directory", PreferencesDialog.strHCFG_DIRECTORY);
                    }
                }
            }
            hcfgDirectoryCheck = prefs.get("hcfg_directory", PreferencesDialog.strHCFG_DIRECTORY);
            File folderToCheck = new File (hcfgDirectoryCheck);
            if(!folderToCheck.exists())
            {
                // mkdir creates only the last element of the path.
                folderToCheck.mkdir();
            }
            File file;
            // saveFile returns null when the user cancels or declines to replace an existing file,
            // and then nothing is written.
            if((file = saveFile(this, hwsConfigBundle.getString("save.configuration"), hwsConfigBundle.getString("configuration"), new StringBuffer(hcfgDirectoryCheck), "hcfg")) !=null)
            {
                try
                {
                    FileOutputStream fos = new FileOutputStream(file);
                    frame.getOnsetSystem().writeLoggingMessage("Saved configuration to: " + file.toString());
                    // XMLEncoder writes the channel through its bean properties, and close flushes
                    // the document and closes the file stream.
                    XMLEncoder encoder = new XMLEncoder(fos);
                    encoder.writeObject(channel);
                    encoder.close();
                }
                catch(FileNotFoundException ex)
                {
                    // Only a failure to open the file is reported here; the message shown is the
                    // exception's own text.
                    frame.getOnsetSystem().writeLoggingMessage("Could not save configuration to: " + file.toString());
                    JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), hwsConfigBundle.getString("save.configuration"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        else
        {
            m_ParentFrame.getOnsetSystem().writeLoggingMessage("Bad spinner value, not closing");
        }
    }
    public void jButtonLoadActionPerformed(ActionEvent e)
    {
        // The load dialog is built as modal, and its confirmed and selectedChannel fields are read
        // once showWindow returns.
        LoadConfigurationDialog dlg = new LoadConfigurationDialog(frame, this, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_CONFIGURATION), true, channel);
        // An exception anywhere in this block is caught and dropped, so the dialog is left as it
        // was when the failing step was reached.
        try
        {
            dlg.initComponents();
            dlg.showWindow(true);
            if(!(dlg.confirmed))
            {
                // Bail, the user pressed cancel or closed the window
                return;
            }
	    
            OSensorChannel configuration = dlg.selectedChannel;
	    
            if(configuration == null)
            {
                javax.swing.JOptionPane.showMessageDialog(null, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_FAILED), UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_LOAD_FAILED_TITLE), javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }
	    
            // Set the current configuration with the contents of the configuration we are loading
            configuration.setNativeCurrentUnit(channel.getNativeCurrentUnit());
            configuration.setNativeVoltageUnit(channel.getNativeVoltageUnit());

            // Set the gains of the loaded configuration to the values in the old one
            configuration.m_GainCurLow  = channel.m_GainCurLow;
            configuration.m_GainCurHigh = channel.m_GainCurHigh;
            configuration.m_GainVolLow  = channel.m_GainVolLow;
            configuration.m_GainVolHigh = channel.m_GainVolHigh;
            // Set the part list of the loaded module = old one
            configuration.m_OnsetPartValues = channel.m_OnsetPartValues;
            // Select the last part by default, where the module has a part list
            if (configuration.m_OnsetPartValues != null)
                configuration.setPartNumberSelected(configuration.m_OnsetPartValues.size()-1);
            configuration.setSlotNum(channel.getSlotNum());
            configuration.setChannelNum(channel.getChannelNum());
            // From here on, every method and listener sees the loaded channel through this field.
            channel = configuration;
            // The fields are filled from the loaded configuration after it replaces channel.
            initializeFields(configuration);

            // Clear the spinner error state
            nativeLowSpinner.setBadSpinnerValue(false);
            nativeHighSpinner.setBadSpinnerValue(false);
        }
        catch(Exception ex)
        {
        }
    }
    /**
     * @param color The color to apply to the spinners
     */
    public void setColorOfRawSpinners(Color color)
    {
        // The colour goes on each spinner's editor text field. configureSensor uses red to mark an
        // inverted raw range, and updateFieldsWithPart resets it to white.
        JSpinner.DefaultEditor tmpEditor1=(JSpinner.DefaultEditor)nativeLowSpinner.getEditor();
        tmpEditor1.getTextField().setBackground(color);
        JSpinner.DefaultEditor tmpEditor2=(JSpinner.DefaultEditor)nativeHighSpinner.getEditor();
        tmpEditor2.getTextField().setBackground(color);
    }
    // Saves the configuration changes back to the sensor
    public void configureSensor()
    {
        // For a configurable channel, the controls are copied first, so the check tests what is on
        // screen. For any other channel, getUserSelections changes nothing and the stored values
        // are tested.
        getUserSelections();
        // Example: raw low 5 with raw high 2 turns both spinners red, shows an error and returns
        // with the dialog still open.
        if (channel.getNativeLow() > channel.getNativeHigh()) {
            setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	    
            // Set spinner's colors to red
            setColorOfRawSpinners(Color.red);
	    
            JOptionPane.showMessageDialog(frame, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_INVERTED_RAWS), UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_INVERTED_RAWS_TITLE), JOptionPane.ERROR_MESSAGE);
            return;
        }
        nativeLowSpinner.setBackground(Color.white);
        nativeHighSpinner.setBackground(Color.white); 
        if(channel.isConfigurable())
        {
            setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
            // -1 means failure. It also stays -1 when the logger is neither of the two supported
            // types, which leads to the error message.
            int err=-1;
            if (logger instanceof OLoggerSF22)
            {
                err=((OLoggerSF22)logger).configureChannel(channel);
            }
            else if(logger instanceof OLoggerUF769)
                err=((OLoggerUF769)logger).configureChannel(channel);
			
            if(err!=-1)
            {
                setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                // Example: with two channels pending, answering yes closes this dialog and opens
                // one for the first of them, which receives the same list, now holding one entry.
                if(pendingChannels.size()>0)
                {
                    String msg=UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SUCCESS_MORE);
                    int res = JOptionPane.showConfirmDialog(frame, msg,
                                                            UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SUCCESS_TITLE), JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE);
                    if(res!=JOptionPane.YES_OPTION)
                    {
                        setVisible(false); // Hide
                        dispose(); // remove listeners and free resources
                    }
                    else // Yes
                    {
                        setVisible(false); // Hide
                        dispose(); // remove listeners and free resources
                        // Open the dialog for the next pending channel
                        OSensorChannel channel = (OSensorChannel)pendingChannels.get(0);
                        pendingChannels.remove(0);
                        new HWSConfiguratorDialog(frame, owner, true, channel, pendingChannels);
                    }
                }
                else
                {
                    String msg=UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SUCCESS_DONE);
                    JOptionPane.showMessageDialog(frame, msg, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_SUCCESS_TITLE),JOptionPane.INFORMATION_MESSAGE);
                    setVisible(false); // Hide
                    dispose(); // remove listeners and free resources
                }
            }
            else
            {
                setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
                String msg=UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_ERROR);
                JOptionPane.showMessageDialog(frame, msg, UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_ERROR_TITLE),JOptionPane.ERROR_MESSAGE);
            }
        }
        else
        {
            // A channel that is not configurable is never sent; the dialog simply closes.
            setVisible(false); // Hide
            dispose(); // remove listeners and free resources
        }
    }
    public boolean isCancelled()
    {
        return cancelled;
    }
    /**
     * Does nothing unless the channel is configurable. Callers rely on it to refresh the channel
     * before saving or sending.
     */
    public void getUserSelections()
    {
        if(channel.isConfigurable())
        {
            // The casts need Double values: initializeFields and updateFieldsWithPart store
            // Doubles, and the formatter then keeps that class for edited text.
            channel.setMeasurementLow(((Double)measurementLowField.getValue()).doubleValue());
            channel.setMeasurementHigh(((Double)measurementHighField.getValue()).doubleValue());

            // The scaled low and high also become the user and display range.
            channel.setUserLow(((Double)measurementLowField.getValue()).doubleValue());
            channel.setUserHigh(((Double)measurementHighField.getValue()).doubleValue());
            channel.setDisplayLow(((Double)measurementLowField.getValue()).doubleValue());
            channel.setDisplayHigh(((Double)measurementHighField.getValue()).doubleValue());

            channel.setNativeLow(((Double)nativeLowSpinner.getValue()).doubleValue());
            channel.setNativeHigh(((Double)nativeHighSpinner.getValue()).doubleValue());
            channel.setProperty(propertyCombo.getSelectedItem().toString());
            channel.setMeasurementUnits(unitsCombo.getSelectedItem().toString());
            // Stores the part's own index rather than the combo position; without a part list, 255
            // is stored.
            if(partNumberCombo.isVisible())
            {
                PartNumberValue pnv=(PartNumberValue)partNumberCombo.getSelectedItem();
                channel.setPartNumberSelected(pnv.getPartIndex());
            }
            else
            {
                channel.setPartNumberSelected(255);
            }
            // Index 0 means native units true and any other index means false, matching the
            // selection made in initializeFields.
            if(nativeModeCombo.getSelectedIndex()==0)
            {
                channel.setNativeUnits(true);
            }
            else
            {
                channel.setNativeUnits(false);
            }
            // Called last so it works from all the limits, units and mode set above.
            channel.calculateAdjustedMeasuredValues();
        }
    }
	
    /**
     * Builds a default file name, lets the user pick a location in the platform's file dialog, and
     * returns the file or null. The chosen directory, ending in a separator, is written back into
     * location.
     */
    public File saveFile(JDialog parent, String title, String strTitle, StringBuffer location, String strFilter)
    {
        String name;
        // A null or blank title falls back to "Config".
        if (strTitle == null)
            strTitle = "Config";
        else
        {
            strTitle=strTitle.trim();
            if (strTitle.length() == 0)
                strTitle = "Config";
        }
        // Example: "My Config" becomes "My Config.hcfg" and then "My_Config.hcfg". A title that
        // already contains ".hcfg" is not extended.
        String fileFilter="."+strFilter;
        if ((strTitle).indexOf(fileFilter) == -1)
            strTitle += "." + strFilter;
        strTitle=strTitle.trim();
        name = strTitle.replaceAll(" ", "_");
        File file=null;
        int count = 0;
        boolean bappendeed = false;
        // If the name is taken, numbered names are tried from 0 up (My_Config_0.hcfg,
        // My_Config_1.hcfg and so on) until one does not exist.
        if ((file = new File(location + name)).exists())
        {
            count = 0;
            String cleanname = name.replaceAll("."+strFilter, "");
            do
            {
                name = cleanname+"_" + Integer.toString(count++)+"." + strFilter;
            }
            while ((file = new File(location + name)).exists());
        }
		
        String directory;
        if (OnsetSystem.isMacintosh())
        {
            // The Macintosh branch uses the AWT FileDialog, where a null file name means the user
            // cancelled.
            FileDialog fileDialog = new FileDialog(frame, title, FileDialog.SAVE);
            fileDialog.setFilenameFilter(new HoboFilenameFilter(null));
            fileDialog.setDirectory(location.toString());
            fileDialog.setFile(name);    
            fileDialog.setVisible(true);
            try
            {
                name = fileDialog.getFile();
                if (name == null)
                    return null;
            }
            catch (NullPointerException npe) {}
            directory = fileDialog.getDirectory();
        }
        else
        {
            // Other systems use JFileChooser. Cancel returns null, and the directory is given a
            // trailing separator.
            JFileChooser fileChooser = new JFileChooser(location.toString());
            // Added a format to the choose from a file window
            fileChooser.setFileFilter(new HoboFileFilter(new String[]{strFilter}, MessageFormat.format(hwsConfigBundle.getString("0.files"), new Object[]{"."+strFilter})));
            fileChooser.setSelectedFile(new File(name));
            if (fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
                return null;
            directory = fileChooser.getCurrentDirectory().toString() + System.getProperty("file.separator");
            name = fileChooser.getName(fileChooser.getSelectedFile());
            bappendeed = true;
        }
        // The extension is added when the name lacks it anywhere, e.g. "test" becomes "test.hcfg",
        // and that is recorded in bappendeed.
        if (name.indexOf(strFilter) == -1)
        {
            bappendeed = true;
            name += "." + strFilter;
        }
        file=new File(directory + name);
        // replaceExistingFile is told whether the extension was appended. A false result means no
        // file is returned.
        if (!(OSwingUtilities.replaceExistingFile(file, bappendeed)))
            return null;
        String strTok = System.getProperty("file.separator");
        // Adds a trailing separator if missing, then replaces the caller's buffer contents with
        // the directory.
        if (!directory.substring(directory.length() - 1, directory.length()).equals(strTok))
            directory = directory + strTok;
        // Get the directory we're saving in so it can be saved to prefs later
        location.delete(0, location.length());
        location.append(directory);
        return file;
    }
    /**
     * Loads every control from the given channel: raw spinners, property and units, excitation
     * label, scaled fields and native mode. Last comes the part number, whose fixed values
     * override the rest.
     */
    public void initializeFields(OSensorChannel channel)
    {
        SpinnerNumberModel model1;
        SpinnerNumberModel model2;

        double max = channel.getGainMax(channel.getNativeUnits()); // if false=current if true=voltage

        try
        {
            // SpinnerNumberModel throws IllegalArgumentException when the value lies outside min
            // and max. Example: native low 12 against a maximum of 10 falls back to a spinner
            // starting at 0 with the native high as its top.
            model1 = new SpinnerNumberModel(channel.getNativeLow(), 0, max, .1d);
        }
        catch (IllegalArgumentException iae)
        {
           model1 = new SpinnerNumberModel(0, 0, channel.getNativeHigh(), .1d);
        }
	
        try
        {
            // Same fallback for the high spinner: it starts at 0, with the native high as the
            // maximum.
            model2 = new SpinnerNumberModel(channel.getNativeHigh(), 0, max, .1d);
        }
        catch(IllegalArgumentException iae)
        {
            model2 = new SpinnerNumberModel(0, 0, channel.getNativeHigh(), .1d);
        }

        nativeLowSpinner.setModel(model1);
        nativeHighSpinner.setModel(model2);
	
        // The verifiers are added after setModel, so they attach to the editors of the new models.
        nativeLowSpinner.addVerifier();
        nativeHighSpinner.addVerifier();
	
        JSpinner.DefaultEditor tmpEditor1=(JSpinner.DefaultEditor)nativeLowSpinner.getEditor();
        JFormattedTextField tmpText1=tmpEditor1.getTextField();
        NumberFormatter nf = (NumberFormatter)tmpText1.getFormatter();
        // Up to five decimals with no trailing zeros: 4.0 shows as "4" and 1.234567 as "1.23457".
        nf.setFormat(new DecimalFormat("0.#####"));
        tmpText1.setColumns(8);
        tmpText1.setText(nf.getFormat().format(nativeLowSpinner.getValue()));
        JSpinner.DefaultEditor tmpEditor2=(JSpinner.DefaultEditor)nativeHighSpinner.getEditor();
        JFormattedTextField tmpText2=tmpEditor2.getTextField();
        nf = (NumberFormatter)tmpText2.getFormatter();
        nf.setFormat(new DecimalFormat("0.#####"));
        tmpText2.setColumns(8);
        tmpText2.setText(nf.getFormat().format(nativeHighSpinner.getValue()));
        // A name the channel holds that the combo lacks is inserted before the last entry and
        // selected.
        findAndSelectInComboBox(propertyCombo, channel.getProperty());
        findAndSelectInComboBox(unitsCombo, channel.getMeasurementUnits());
        setCurrentExcitationPowerLabel(channel.getWarmUp(), channel.getSubWarmUp());
	
        // Module type 2 hides all three excitation controls.
        if(channel.getModuleType()==2)
        {
            excitationButton.setVisible(false);
            excitationPowerLabel.setVisible(false);
            excitationCaptionLabel.setVisible(false);
        }
        measurementUnitLabel.setText("<HTML><P ALIGN=\"CENTER\">" + channel.getMeasurementUnits());
        // Scaled values show up to ten decimals with grouping, e.g. 1234.5 as "1,234.5". The
        // formatter accepts values from -999,999,999 to 999,999,999.
        DecimalFormat f = new DecimalFormat("#,###,##0.##########");
        nf = (NumberFormatter)measurementLowField.getFormatter();
        nf.setFormat(f);
        nf.setMinimum(-9.99999999E08);
        nf.setMaximum(9.99999999E08);
        measurementLowField.setValue(new Double(channel.getUserLow()));
        nf = (NumberFormatter)measurementHighField.getFormatter();
        nf.setFormat(f);
        nf.setMinimum(-9.99999999E08);
        nf.setMaximum(9.99999999E08);
        measurementHighField.setValue(new Double(channel.getUserHigh()));
        // Native units true selects the first mode and false the last, and the unit label takes
        // the option text at the same index.
        if(channel.getNativeUnits())
        {
            nativeModeCombo.setSelectedIndex(0);
            nativeUnitLabel.setText(channel.getNativeUnitOptions()[nativeModeCombo.getSelectedIndex()]);
        }
        else
        {
            nativeModeCombo.setSelectedIndex(nativeModeCombo.getItemCount()-1);
            nativeUnitLabel.setText(channel.getNativeUnitOptions()[nativeModeCombo.getSelectedIndex()]);
        }
        if(partNumberCombo.isVisible())
        {
            // The part is matched by its part index, falling back to the last item.
            // updateFieldsWithPart then overrides the values set above with the part's fixed ones.
            boolean bselected=false;
            for(int i=0;i<partNumberCombo.getItemCount();i++)
            {
                PartNumberValue pnv=(PartNumberValue)partNumberCombo.getItemAt(i);
                if(pnv.getPartIndex()==channel.getPartNumberSelected())
                {
                    partNumberCombo.setSelectedItem(pnv);
                    bselected=true;
                    break;
                }
            }
            if(!bselected)
            {
                partNumberCombo.setSelectedIndex(partNumberCombo.getItemCount()-1);
            }
            updateFieldsWithPart((PartNumberValue)partNumberCombo.getSelectedItem());
        }
    }
    /**
     * Every match is selected in turn, so the last match wins. With no match, the string is
     * inserted before the last item and selected: items A, B, Custom become A, B, psi, Custom.
     * Items are cast to String, so this suits only string combos.
     */
    public void findAndSelectInComboBox(JComboBox comboToLookIn, String stringToFind)
    {
        boolean found = false;
        for (int i = 0; i < comboToLookIn.getItemCount(); i++)
        {
            if (((String)comboToLookIn.getItemAt(i)).equals(stringToFind))
            {
                found = true;
                comboToLookIn.setSelectedIndex(i);
            }
        }
        if(!found)
        {
            comboToLookIn.insertItemAt(stringToFind,comboToLookIn.getItemCount()-1);
            comboToLookIn.setSelectedItem(stringToFind);
        }
    }
    // This sets the label that holds the text about the current warm up time
    public void setCurrentExcitationPowerLabel(int time, int subTime)
    {
        // Turn off excitation
        if(time == 0 && subTime == 0)
        {
            // The checks run in order, so 0 and 0 means off, and -1 means continuous whatever the
            // milliseconds.
            excitationPowerLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CURRENTLY_NO_EXCITATION));
        }
        // Warm up excitation all the time
        else if(time == -1)
        {
            excitationPowerLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CURRENTLY_CONTINUOUS));
        }
        // Messed up value
        else if(time > WARM_UP_TIME_MAX)
        {
            excitationPowerLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CURRENTLY_INVALID));
        }
        // Normal good value
        else
        {
            DecimalFormat dec=new DecimalFormat("##0.###");
            // Example: 12 and 500 show "12.5", and 0 and 250 show "0.25"; "##0.###" drops trailing
            // zeros.
            String strWarmUp = dec.format((double)time + ((double)subTime / 1000));
	    
            excitationPowerLabel.setText(UIMessageLibrary.getMessage(UIMessageLibrary.CONFIG_CURRENTLY_WARM_UP, strWarmUp));
        }
    }
	
    /**
     * Appends a name to a pipe-delimited list in the preferences. Module types 2 and 4 share one
     * key and types 1 and 3 another; any other type only logs.
     */
    public void addPropertyToModuleDef(String newPropertyName)
    {
        // If a new property name has been specified,
        // add it to the preferences file
        Preferences prefs = frame.getPreferences();
        String oldProperties;
        // Module types 2 and 4 use the TRMS list, 1 and 3 the FSA list
        if(channel.getModuleType()==2 || channel.getModuleType()==4)
        {
            logger.getOnsetSystem().writeLoggingMessage("Adding property: " + newPropertyName + " to TRMS list");
            oldProperties = prefs.get("user_def_trms_props", PreferencesDialog.strUSER_DEF_TRMS_PROPS);
            if(oldProperties.length() == 0)
            {
                // An empty list becomes "|Flow|", and later names are appended with a trailing
                // pipe, giving "|Flow|Level|".
                oldProperties += "|"+newPropertyName+"|";
            }
            else
            {
                // The pipe-wrapped search skips a name that is already present, so each name is
                // stored once.
                if(oldProperties.indexOf("|" + newPropertyName + "|") < 0) // Verify that the property name hasn't already been added
                {
                    oldProperties += newPropertyName + "|";
                }
            }
        }
        else if(channel.getModuleType()==1 || channel.getModuleType()==3)
        {
            logger.getOnsetSystem().writeLoggingMessage("Adding property: " + newPropertyName + " to FSA list");
            oldProperties = prefs.get("user_def_fsa_props", PreferencesDialog.strUSER_DEF_FSA_PROPS);
            if(oldProperties.length() == 0)
            {
                oldProperties += "|"+newPropertyName+"|";
            }
            else
            {
                if(oldProperties.indexOf("|" + newPropertyName + "|") < 0) // Verify that the property name hasn't already been added
                {
                    oldProperties += newPropertyName + "|";
                }
            }
        }
        else
        {
            logger.getOnsetSystem().writeLoggingMessage("Cannot add property, unknown module");
            return;
        }
	
        // Only module types 1 to 4 reach this point, so the else branch writes the list for types
        // 1 and 3.
        if(channel.getModuleType()==2 || channel.getModuleType()==4)
        {
            prefs.put("user_def_trms_props", oldProperties);
        }
        else
        {
            prefs.put("user_def_fsa_props", oldProperties);
        }
    }
    /**
     * Splits the stored list on pipes. StringTokenizer skips empty pieces, so "|Flow|Level|" gives
     * Flow and Level, an empty string gives an empty array, and so does an unknown module type.
     */
    public String[] getUserDefinedProperties()
    {
        Preferences prefs = frame.getPreferences();
        String oldProperties;
        if(channel.getModuleType()==2 || channel.getModuleType()==4)
        {
            logger.getOnsetSystem().writeLoggingMessage("Find user def properties for TRMS");
            oldProperties = prefs.get("user_def_trms_props", PreferencesDialog.strUSER_DEF_TRMS_PROPS);
        }
        else if(channel.getModuleType()==1 || channel.getModuleType()==3)
        {
            logger.getOnsetSystem().writeLoggingMessage("Find user def properties for FSA");
            oldProperties = prefs.get("user_def_fsa_props", PreferencesDialog.strUSER_DEF_FSA_PROPS);
        }else
        {
            logger.getOnsetSystem().writeLoggingMessage("Cannot find properties, unknown module");
            return new String[0];
        }
        StringTokenizer st = new StringTokenizer(oldProperties, "|");
        int length=st.countTokens();
        String[] stringArray= new String[length];
        int index=0;
        while (st.hasMoreTokens())
        {
            String name=st.nextToken();
            stringArray[index]= name;
            index++;
        }
        return stringArray;
    }
    /**
     * Same scheme as addPropertyToModuleDef, with separate preference keys for units.
     */
    public void addUnitToModuleDef(String newUnit)
    {
        // If a new unit name has been specified,
        // add it to the preferences file
        Preferences prefs = frame.getPreferences();
        String oldUnits;
        if(channel.getModuleType()==2 || channel.getModuleType()==4)
        {
            logger.getOnsetSystem().writeLoggingMessage("Adding units: " + newUnit + " to TRMS list");
            oldUnits = prefs.get("user_def_trms_units", PreferencesDialog.strUSER_DEF_TRMS_UNITS);
            if(oldUnits.length() == 0)
            {
                oldUnits += "|"+newUnit+"|";
            }
            else
            {
                if(oldUnits.indexOf("|" + newUnit + "|") < 0) // Verify that the unit name hasn't already been added
                {
                    oldUnits += newUnit + "|";
                }
            }
        }
        else if(channel.getModuleType()==1 || channel.getModuleType()==3)
        {
            logger.getOnsetSystem().writeLoggingMessage("Adding units: " + newUnit + " to FSA list");
            oldUnits = prefs.get("user_def_fsa_units", PreferencesDialog.strUSER_DEF_FSA_UNITS);
            if(oldUnits.length() == 0)
            {
                oldUnits += "|"+newUnit+"|";
            }
            else
            {
                if(oldUnits.indexOf("|" + newUnit + "|") < 0) // Verify that the unit name hasn't already been added
                {
                    oldUnits += newUnit + "|";
                }
            }
        }
        else
        {
            logger.getOnsetSystem().writeLoggingMessage("Cannot add units, unknown module");
            return;
        }
		
        if(channel.getModuleType()==2 || channel.getModuleType()==4)
        {
            prefs.put("user_def_trms_units", oldUnits);
        }
        else
        {
            prefs.put("user_def_fsa_units", oldUnits);
        }
    }
    /**
     * Same splitting as getUserDefinedProperties, applied to the unit lists.
     */
    public String[] getUserDefinedUnits()
    {
        Preferences prefs = frame.getPreferences();
        String oldUnits;
        if(channel.getModuleType()==2 || channel.getModuleType()==4)
        {
            logger.getOnsetSystem().writeLoggingMessage("Find user def properties for TRMS");
            oldUnits = prefs.get("user_def_trms_units", PreferencesDialog.strUSER_DEF_TRMS_UNITS);
        }
        else if(channel.getModuleType()==1 || channel.getModuleType()==3)
        {
            logger.getOnsetSystem().writeLoggingMessage("Find user def properties for FSA");
            oldUnits = prefs.get("user_def_fsa_units", PreferencesDialog.strUSER_DEF_FSA_UNITS);
        }else
        {
            logger.getOnsetSystem().writeLoggingMessage("Cannot find properties, unknown module");
            return new String[0];
        }
        StringTokenizer st = new StringTokenizer(oldUnits, "|");
        int length=st.countTokens();
        String[] stringArray= new String[length];
        int index=0;
        while (st.hasMoreTokens())
        {
            String name=st.nextToken();
            stringArray[index]= name;
            index++;
        }
        return stringArray;
    }

    public String getHelpWebPage()
    {
        // Builds a relative help path with the platform's separator: the brand folder, then CSH,
        // then the channel page.
        String separator = System.getProperty("file.separator");
        return Brand.PRODUCT_NAME_FOLDER + separator + "CSH" + separator + "csh-configure-channel.htm";
    }

    public String getCshIdentifier()
    {
        // Fixed context identifier passed to showWebHelp together with the page.
        return "Config_Channel";
    }

    public void jButtonHelpActionPerformed(ActionEvent e)
    {
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
    }
}
