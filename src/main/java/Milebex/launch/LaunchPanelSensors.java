/*
 * Builds and drives the sensors page of the logger launch dialog: one SensorPanel row per
 * displayed channel view, a column of action buttons whose captions carry live counts, and an LCD
 * settings strip. dataToForm fills the rows either directly from the logger's ordered channel
 * views or, for OLoggerOSER loggers, through a background enumeration task; addSensorViews creates
 * each row, its settings panels, its sample-template slot and the exclusive or dependent links
 * between rows. validateForm rejects conflicting lockout times and out-of-range thermocouple
 * alarms, and formToData copies row state back into the channels and launch parameters. Three
 * singleton observables carry change events; the constructor registers the observers and
 * panelClosing must remove them. Channel enable flags, sensor ids, type ids and measurements are
 * snapshotted at construction so rollbackStateOfChannels can undo edits when the launch is
 * cancelled.
 */
package Milebex.launch;

import Milebex.AlarmsDialog;
import Milebex.AlarmsU30Dialog;
import Milebex.MilebexFrame;
import Milebex.DisplaySeriesPanel;
import Milebex.HOBOware;
import Milebex.HWSConfiguratorDialog;
import Milebex.LoggerUtilities;
import Milebex.OPsdaDialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.view.Brand;

import RalreVan.OMessageLibrary;
import RalreVan.OParameters;
import RalreVan.OSelectableRange;
import RalreVan.OSensorChannel;
import RalreVan.OnsetSystem;
import RalreVan.channel.ChannelGroup;
import RalreVan.channel.OChannel;
import RalreVan.channel.OChannelView;
import RalreVan.channel.ObjectId;
import RalreVan.launchparamaters.OLDataAssistantParamsX;
import RalreVan.launchparamaters.OLFilterParamsX;
import RalreVan.launchparamaters.OLaunchParameters;
import RalreVan.logger.OLogger;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.oserial.OLoggerSF22;
import RalreVan.logger.oserial.OLoggerUF769;
import RalreVan.logger.usb.wrap.phoenix.OLoggerUSBPhoenix;
import RalreVan.logger.usb.wrap.phoenix.mx.OLoggerUF9219;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4101;
import RalreVan.logger.usb.wrap.phoenix.ux120.OLoggerUF4102;
import RalreVan.measurement.OMeasurement;
import RalreVan.measurement.h21.AlarmItem;
import RalreVan.measurement.temperature.OMTemp_Thermocouple;
import RalreVan.sensor.ILaunchSensorView;
import RalreVan.sensor.OExternalSensor;
import RalreVan.sensor.OSensorChoices;

import interfaces.ApplicationInterface;
import interfaces.SensorListInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;

/**
 * Many fields and helpers are package-visible; the observer, task and listener objects created
 * here all receive this instance in their constructors.
 */
public class LaunchPanelSensors extends LaunchPanel {
        
    /**
     * Rows in display order, as a raw ArrayList cast to ArrayList<SensorPanel> at each use.
     * reloadSensors assigns a new list instead of clearing this one, so a reference obtained
     * earlier through getSensorPanels keeps the old rows.
     */
    ArrayList sensorPanels = new ArrayList();
    ArrayList extraList;
    
    /**
     * One ButtonGroup per EXCLUSIVE channel group, built in addSensorViews from the rows' logging
     * radio buttons, so selecting one row's button deselects the other rows in that group.
     */
    private ArrayList exclusiveGroups = new ArrayList();

    /**
     * These observer instances are registered with the three singleton observables in the
     * constructor and the same instances are passed to deleteObserver in panelClosing, so the
     * references must not be replaced while the panel is open.
     */
    private LaunchPanelSensors$SensorChangeObserver sensorChangeObserver;
    private LaunchPanelSensors$LoggingIntervalChangeObserver loggingIntervalObserver;
    /**
     * Logging status action text. It starts as the localized none string and is compared with
     * equals against the localized burst string to gate alarm and burst support per row, so both
     * sides must come from the same bundle.
     */
    String statusAction = launchMessages.getString("none");
    private LaunchPanelSensors$StatusActionObserver statusActionObserver;    
    /**
     * Set to true by panelClosing once the observers have been detached.
     */
    boolean closed = false;
    
    /**
     * addSensorViews writes one sample-template member per processed display index, and formToData
     * reads each enabled row's member back to get the channel bit width.
     */
    final LoggerMemoryModel memoryModel;
    
    /**
     * refreshSensors appends one entry per burst-capable row, null when that row is not logging,
     * so the positions follow the row order.
     */
    BurstLoggingWindowModel burstModel;
    
    /**
     * The LCD unit fields accept at most this many characters: both share a document filter built
     * with this limit, and setLCDPulseUnits truncates to it.
     */
    public static final int LCD_UNITS_MAX_CHARS = 3; 
    /**
     * Fallback texts for the event and pulse LCD unit fields, used when a field is left blank; the
     * kWh text replaces units parsed from parameters for kwh data assistants.
     */
    public static final String LCD_UNITS_EVENT_DEFAULT = "UTS";
    public static final String LCD_UNITS_PULSE_DEFAULT = "CTS";
    public static final String LCD_UNITS_KWH_DEFAULT = "KWH";
    
    //Flag that keeps track of if lockout has been set
    boolean lockoutEnabled = false;
    
    // Preload the launch resource bundle
    static
    {
        ResourceBundle.getBundle("Milebex/Launch");
    }
    
    // User preferences, general node
    static final Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);     
    
    /**
     * Two bundles: UIMessage for dialog, tooltip and button text, Launch for row and LCD text;
     * statusAction and the LCD mode combo items are compared against strings from launchMessages.
     */
    static ResourceBundle uiMessages = ResourceBundle.getBundle("Milebex/UIMessage");
    static ResourceBundle launchMessages = ResourceBundle.getBundle("Milebex.Launch");
    /**
     * Base captions; updateButtonText appends a count to these, so the buttons' current text must
     * never be used as the base.
     */
    private String kwhButtonText = uiMessages.getString("kwh");
    private String scalingButtonText = uiMessages.getString("scaling2");
    private String filtersButtonText = uiMessages.getString("filters");
    private String alarmsButtonText = launchMessages.getString("buttonAlarms.text");
    
    /**
     * Expected logging state of the first four rows in power meter mode: rows 1 to 3 logging, row
     * 4 off. Indexed by row position in sensorPanels.
     */
    static final boolean powerMeterLogging[] = { true, true, true, false };
    /**
     * Mode the first three rows must have in power meter mode; there is no fourth entry, and
     * sensorModeComboActionPerformed gives row 4 a null mode.
     */
    static final OExternalSensor.SENSOR_TYPE powerMeterModes[] = 
        { OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_TYPE.PULSE_TYPE, OExternalSensor.SENSOR_TYPE.PULSE_TYPE };
    /**
     * Sensor identifier required on rows 1 to 3 in power meter mode, compared with
     * OExternalSensor.getIdentifier(); parallel with PM_CHAN_RANGES, so both arrays must keep the
     * same length.
     */
    public static final byte[] PM_CHAN_SIDS = { (byte)0xAC, (byte)0xAB, (byte)0xAD };
    /**
     * Range selection index expected for the sensor at the same position of PM_CHAN_SIDS;
     * isPowerMeterMode checks it and sensorModeComboActionPerformed writes it into the chosen
     * sensor.
     */
    public static final byte[] PM_CHAN_RANGES = { (byte)0x0, (byte)0x0, (byte)0x1 };

    /**
     * Parallel snapshot lists filled by saveChannelState, one entry per launch-parameter channel
     * in the same order; rollbackStateOfChannels reads entry i of each for channel i, so they must
     * be cleared and filled together.
     */
    private ArrayList savedChannels = new ArrayList(); 
    private ArrayList savedEnabled = new ArrayList();
    private ArrayList savedSensorIds = new ArrayList();
    private ArrayList savedTypeIds = new ArrayList();
    private ArrayList savedMeasurements = new ArrayList();
    private ArrayList savedExtras = new ArrayList();
    
    private JPanel selectorPanel;
    private JLabel sensorsLabel;
    JComboBox modeCombo;
    private JLabel statisticsLabel;
    private JScrollPane sensorScrollPane;
    private JPanel sensorListPanel;
    private JPanel progressPanel;
    private JLabel progressLabel;
    private JProgressBar progressBar;
    private JPanel buttonPanel;
    JButton refreshButton;
    JButton alarmsButton;
    JButton dataAssistButton;
    JButton scalingButton;
    JButton filtersButton;
    JButton advancedButton;
    JButton co2Button;
    private JPanel lcdPanel;
    private JLabel lcdLabel;    
    private JPanel lcdStatePanel;
    private JLabel lcdModeLabel;
    private JComboBox lcdModeCombo;
    private JPanel lcdEventPanel;
    private JLabel lcdEventLabel;
    JTextField lcdEventUnits;
    private JPanel lcdPulsePanel;    
    private JLabel lcdPulsePrefixLabel;
    private JComboBox lcdPulseCombo;
    private JLabel lcdPulseSuffixLabel;
    private JTextField lcdPulseUnits;


    /**
     * Builds the fixed layout first, then the dynamic parts: observers, icons, equal button
     * widths, the LCD sub-panels and their text filters. No sensor rows are created here;
     * dataToForm does that. The channel snapshot is taken last, before any user edit can reach the
     * channels.
     */
    public LaunchPanelSensors( JDialog dialog, OLogger logger, 
                               final LoggerMemoryModel memoryModel, BurstLoggingWindowModel burstModel ) 
    {
        super(dialog, logger);
        this.memoryModel = memoryModel;
        this.burstModel = burstModel;

        // Same bundle as launchMessages; used only for the static captions set while building the
        // layout.
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch"); 

        selectorPanel = new JPanel();
        sensorsLabel = new JLabel();
        modeCombo = new JComboBox();
        statisticsLabel = new JLabel();
        sensorScrollPane = new JScrollPane();
        sensorListPanel = new JPanel();
        progressPanel = new JPanel();
        progressLabel = new JLabel();
        progressBar = new JProgressBar();
        buttonPanel = new JPanel();
        refreshButton = new JButton();
        alarmsButton = new JButton();
        dataAssistButton = new JButton();
        scalingButton = new JButton();
        filtersButton = new JButton();
        advancedButton = new JButton();
        co2Button = new JButton();
        lcdPanel = new JPanel();
        lcdLabel = new JLabel();
        lcdStatePanel = new JPanel();
        lcdModeLabel = new JLabel();
        lcdModeCombo = new JComboBox();
        lcdEventPanel = new JPanel();
        lcdEventLabel = new JLabel();
        lcdEventUnits = new JTextField();
        lcdPulsePanel = new JPanel();
        lcdPulsePrefixLabel = new JLabel();
        lcdPulseCombo = new JComboBox();
        lcdPulseSuffixLabel = new JLabel();
        lcdPulseUnits = new JTextField();

        //======== this ========
        setLayout(new GridBagLayout());
        ((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0};
        ((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0, 0};
        ((GridBagLayout)getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
        ((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};

        //======== selectorPanel ========
        {
            selectorPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)selectorPanel.getLayout()).columnWidths = new int[] {0, 0, 109, 0, 0};
            ((GridBagLayout)selectorPanel.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)selectorPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0, 0.0, 1.0E-4};
            ((GridBagLayout)selectorPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

            //---- sensorsLabel ----
            sensorsLabel.setText(bundle.getString("labelSensors.text"));
            sensorsLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
            selectorPanel.add(sensorsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(8, 8, 3, 7), 0, 0));

            //---- modeCombo ----
            modeCombo.setBackground(null);
            modeCombo.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    sensorModeComboActionPerformed(evt);
                }
            });
            selectorPanel.add(modeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(8, 2, 3, 13), 0, 0));

            //---- statisticsLabel ----
            statisticsLabel.setText(bundle.getString("statistics.selection"));
            selectorPanel.add(statisticsLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                new Insets(8, 2, 3, 43), 0, 0));
        }
        add(selectorPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 5), 0, 0));

        //======== sensorScrollPane ========
        {
            // The vertical bar is always present, so the width left for rows does not change when
            // the list starts to scroll; there is never a horizontal bar, so rows must fit the
            // viewport width.
            sensorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            sensorScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

            //======== sensorListPanel ========
            {
                sensorListPanel.setBackground(Color.white);
                sensorListPanel.setLayout(new GridBagLayout());
                ((GridBagLayout)sensorListPanel.getLayout()).columnWidths = new int[] {0, 0};
                ((GridBagLayout)sensorListPanel.getLayout()).rowHeights = new int[] {0, 0};
                ((GridBagLayout)sensorListPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
                ((GridBagLayout)sensorListPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                //======== progressPanel ========
                {
                    progressPanel.setBackground(Color.white);
                    progressPanel.setLayout(new GridBagLayout());
                    ((GridBagLayout)progressPanel.getLayout()).columnWidths = new int[] {0, 0};
                    ((GridBagLayout)progressPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
                    ((GridBagLayout)progressPanel.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
                    ((GridBagLayout)progressPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

                    //---- progressLabel ----
                    progressLabel.setText(bundle.getString("finding.attached.ext.chans"));
                    progressLabel.setHorizontalAlignment(SwingConstants.CENTER);
                    // Label and bar each take half of the extra height, anchored south and north
                    // respectively, so together they sit in the vertical middle of the list area.
                    progressPanel.add(progressLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5,
                        GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));

                    //---- progressBar ----
                    progressBar.setIndeterminate(true);
                    progressPanel.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.5,
                        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 0, 0), 0, 0));
                }
                // The progress panel sits in grid row 0, the same cell the first sensor row later
                // takes; showSensorProgressBar keeps only one of them visible.
                sensorListPanel.add(progressPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(8, 8, 8, 8), 0, 0));
            }
            sensorScrollPane.setViewportView(sensorListPanel);
        }
        // The row list fills column 0 of grid row 1, the only column with weight; the button
        // column sits beside it in column 1 and the LCD strip in row 2 spans both.
        add(sensorScrollPane, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 8, 8, 5), 0, 0));

        //======== buttonPanel ========
        {
            buttonPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {0, 0};
            ((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
            ((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
            ((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

            //---- refreshButton ----
            refreshButton.setText(bundle.getString("buttonRefresh.text"));
            refreshButton.setMargin(new Insets(2, 2, 2, 2));
            refreshButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonRefreshActionPerformed(evt);
                }
            });
            buttonPanel.add(refreshButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

            //---- alarmsButton ----
            alarmsButton.setText(bundle.getString("buttonAlarms.text"));
            alarmsButton.setMargin(new Insets(2, 2, 2, 2));
            alarmsButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonAlarmsActionPerformed(evt);
                }
            });
            buttonPanel.add(alarmsButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

            //---- dataAssistButton ----
            dataAssistButton.setText(bundle.getString("buttonDataAssist.text"));
            dataAssistButton.setMargin(new Insets(2, 2, 2, 2));
            dataAssistButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonDataAssistActionPerformed(evt);
                }
            });
            buttonPanel.add(dataAssistButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

            //---- scalingButton ----
            scalingButton.setText(bundle.getString("buttonScaling.text"));
            scalingButton.setMargin(new Insets(2, 2, 2, 2));
            scalingButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonScalingActionPerformed(evt);
                }
            });
            buttonPanel.add(scalingButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

            //---- filtersButton ----
            filtersButton.setText(bundle.getString("buttonFilters.text"));
            filtersButton.setMargin(new Insets(2, 2, 2, 2));
            filtersButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonFiltersActionPerformed(evt);
                }
            });
            buttonPanel.add(filtersButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

            //---- advancedButton ----
            advancedButton.setText(bundle.getString("buttonAdvanced.text"));
            advancedButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonAdvancedActionPerformed(evt);
                }
            });
            buttonPanel.add(advancedButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
                
            //---- co2Button ----
            co2Button.setText(bundle.getString("buttonCO2Sensor.text"));
            co2Button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    buttonCO2SensorActionPerformed(evt);
                }
            });
            buttonPanel.add(co2Button, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));                
        }
        // Buttons stack in rows 0 to 6 of their own grid; the trailing weighted row pushes them to
        // the top.
        add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 0, 8, 8), 0, 0));

        //======== lcdPanel ========
        {
            lcdPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)lcdPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
            ((GridBagLayout)lcdPanel.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)lcdPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
            ((GridBagLayout)lcdPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

            //---- lcdLabel ----
            lcdLabel.setText(bundle.getString("labelLCD.text"));
            lcdPanel.add(lcdLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

            //======== lcdStatePanel ========
            {
                lcdStatePanel.setLayout(new GridBagLayout());
                ((GridBagLayout)lcdStatePanel.getLayout()).columnWidths = new int[] {0, 0, 0};
                ((GridBagLayout)lcdStatePanel.getLayout()).rowHeights = new int[] {0, 0};
                ((GridBagLayout)lcdStatePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
                ((GridBagLayout)lcdStatePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

                //---- lcdModeLabel ----
                lcdModeLabel.setText(bundle.getString("labelRuntimeLCDMode1.text_2"));
                lcdStatePanel.add(lcdModeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 5, 0, 0), 0, 0));

                //---- lcdModeCombo ----
                lcdStatePanel.add(lcdModeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(0, 3, 0, 0), 0, 0));
            }
            lcdPanel.add(lcdStatePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        }
        // refreshSensors decides visibility: the strip is shown only when the logger has an LCD
        // and some row offers a runtime, state, event or pulse type.
        add(lcdPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 8, 8, 8), 0, 0));

        //---- lcdEventPanel ----
        {
            lcdEventPanel.setLayout(new GridBagLayout());
            ((GridBagLayout)lcdEventPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
            ((GridBagLayout)lcdEventPanel.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)lcdEventPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
            ((GridBagLayout)lcdEventPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

            //---- lcdEventLabel ----
            lcdEventLabel.setText(bundle.getString("labelLCDEvent.text"));
            lcdEventPanel.add(lcdEventLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 3), 0, 0));

            //---- lcdEventUnits ----
            lcdEventUnits.setColumns(5);
            lcdEventUnits.setToolTipText(bundle.getString("lcd.units.tooltip"));
            lcdEventPanel.add(lcdEventUnits, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        }

        //--- Pulse ---
        {
            //---- lcdPulsePanel ----
            lcdPulsePanel.setLayout(new GridBagLayout());
            ((GridBagLayout)lcdPulsePanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
            ((GridBagLayout)lcdPulsePanel.getLayout()).rowHeights = new int[] {0, 0};
            ((GridBagLayout)lcdPulsePanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0E-4};
            ((GridBagLayout)lcdPulsePanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};

            //---- lcdPulsePrefixLabel ----
            lcdPulsePrefixLabel.setText(bundle.getString("labelLCDPulsePrefix.text"));
            lcdPulsePanel.add(lcdPulsePrefixLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 3), 0, 0));

            //---- lcdPulseCombo ----
            lcdPulseCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evt) {
                    lcdPulseComboItemStateChanged(evt);
                }
            });
            lcdPulsePanel.add(lcdPulseCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 3, 0, 0), 0, 0));

            //---- lcdPulseSuffixLabel ----
            lcdPulseSuffixLabel.setText(bundle.getString("labelLCDPulseSuffix.text"));
            lcdPulsePanel.add(lcdPulseSuffixLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 3, 0, 3), 0, 0));

            //---- lcdPulseUnits ----
            lcdPulseUnits.setColumns(5);
            lcdPulseUnits.setToolTipText(bundle.getString("lcd.units.tooltip"));
            lcdPulsePanel.add(lcdPulseUnits, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 3), 0, 0));
        }
        
        // Hides the progress panel; no rows exist yet, so the row loop inside has nothing to show.
        showSensorProgressBar( false, "" ); 
            
        // From here until panelClosing the singleton observables notify this panel through its
        // observers.
        sensorChangeObserver = new LaunchPanelSensors$SensorChangeObserver(this);
        SensorChangeObservable.getInstance().addObserver( sensorChangeObserver ); 
        loggingIntervalObserver = new LaunchPanelSensors$LoggingIntervalChangeObserver(this);
        LoggingIntervalChangeObservable.getInstance().addObserver( loggingIntervalObserver );
        statusActionObserver = new LaunchPanelSensors$StatusActionObserver(this);
        StatusActionObservable.getInstance().addObserver( statusActionObserver );
        // Index 0 is manual setup and index 1 the power meter preset;
        // sensorModeComboActionPerformed and addSensorViews rely on these positions.
        modeCombo.setModel( new javax.swing.DefaultComboBoxModel(new String[] { launchMessages.getString("manually"), launchMessages.getString("for.onset.power.meter") }) );
        // Icons are loaded from the classpath and scaled to 16 by 16 pixels; they must be set
        // before equalizeButtonWidths measures the buttons.
        refreshButton.setIcon(new ImageIcon(getToolkit().getImage(this.getClass().getResource("/beltarix/hobonodemanager/icons/Refresh.gif")).getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH)));
        alarmsButton.setIcon(new ImageIcon(getToolkit().getImage(this.getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped-square.png")).getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH)));
        filtersButton.setIcon(new ImageIcon(getToolkit().getImage(this.getClass().getResource("/Milebex/Images/newschenkcons/filter.png")).getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH)));
        dataAssistButton.setIcon(new ImageIcon(getToolkit().getImage(this.getClass().getResource("/Processors/images/Power4.png")).getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH)));
        scalingButton.setIcon(new ImageIcon(getToolkit().getImage(this.getClass().getResource("/Processors/images/LinScaleCommon.png")).getScaledInstance(16, 16, java.awt.Image.SCALE_SMOOTH)));
        // The advanced and CO2 buttons get a blank image scaled to 1 by 16 pixels, so they carry
        // an icon of the same height as the others with almost no added width.
        advancedButton.setIcon(new ImageIcon(getToolkit().getImage(this.getClass().getResource("/Processors/images/empty.png")).getScaledInstance(1, 16, java.awt.Image.SCALE_SMOOTH)));
        co2Button.setIcon(new ImageIcon(getToolkit().getImage(this.getClass().getResource("/Processors/images/empty.png")).getScaledInstance(1, 16, java.awt.Image.SCALE_SMOOTH)));
        // Runs after captions and icons are in place because it measures preferred widths.
        equalizeButtonWidths();        
        
        lcdLabel.setIcon(new javax.swing.ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/lcd.png")).getScaledInstance(20, 20, Image.SCALE_SMOOTH))); // NOI18N            
        // Event and pulse sub-panels share grid cell (1,0) with lcdStatePanel; updateLcdPanel
        // leaves exactly one of the three visible so they are not painted over each other.
        lcdPanel.add(lcdEventPanel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); // LCD - event channel
        lcdPanel.add(lcdPulsePanel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); // LCD - Pulse Channel   
        
        AbstractDocument lcdEventDocument = (AbstractDocument) lcdEventUnits.getDocument();
        AbstractDocument lcdPulseDocument = (AbstractDocument) lcdPulseUnits.getDocument();
        // One filter instance serves both unit fields, constructed with LCD_UNITS_MAX_CHARS.
        LaunchPanelSensors$UppercaseDocumentFilter filter = new LaunchPanelSensors$UppercaseDocumentFilter(this, LCD_UNITS_MAX_CHARS);
        //use the same filter for both
        lcdEventDocument.setDocumentFilter(filter);
        lcdPulseDocument.setDocumentFilter(filter);
        
        //Listener to not allow blank entries in the first box of the LCD
        lcdEventUnits.addFocusListener(new NoBlankTextFocusAdapter(LCD_UNITS_EVENT_DEFAULT));        
        lcdPulseUnits.addFocusListener(new NoBlankTextFocusAdapter(LCD_UNITS_PULSE_DEFAULT));
        
        //Set text to default values
        lcdEventUnits.setText(LCD_UNITS_EVENT_DEFAULT);
        // The defaults are set after the filter is installed, so they pass through it:
        // JTextField.setText replaces the document content, which goes through the DocumentFilter.
        lcdPulseUnits.setText(LCD_UNITS_PULSE_DEFAULT);   
        
        // UF4102 loggers get a different caption for the sensors label.
        if ( this.logger instanceof OLoggerUF4102 )
        {
            ResourceBundle res = ResourceBundle.getBundle("Milebex.Launch"); 
            sensorsLabel.setText( res.getString("labelSensorPlugLoad.text") );             
        }
        
        // Snapshot taken before the user changes anything; rollbackStateOfChannels restores from
        // it.
        saveChannelState();
    }

    @Override
    public void setDefaultFocus() 
    {
    }
    
    /**
     * Switches the list area between progress display and sensor rows: true shows the progress
     * panel with the given text and hides every row, false does the reverse.
     */
    public void showSensorProgressBar( boolean show, String text )
    {
        progressLabel.setText( text );
        progressPanel.setVisible( show );
        
        // Show or hide the sensor panels as appropriate
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            sensPan.setVisible( !show );
        }
    }    
    
    /**
     * Throws IllegalStateException with a localized message for the first problem found and
     * returns normally otherwise. Rows that are not logging are skipped entirely, both for their
     * own validation and for the lockout and alarm checks.
     */
    @Override
    public void validateForm() 
    {
        //find the first occurence of a populated lockout
        int firstLockout = 0;
        int firstLockoutIndex = 0;
        
        int additionalLockout = 0;
        int additonalLockoutIndex = 0;

        //loop through the sensor panels
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            SensorSettingsPanel setPanel = sensPan.getSettingsPanel();

            // Each logging row's settings panel validates its own fields first and may throw
            // before the checks below run.
            if ( sensPan.getLoggingEnabled() )
                setPanel.validateForm();
            
            //If this sensor is not enabled, do nothing.
            if ( !sensPan.getLoggingEnabled() ) continue;
            
            int lockout = 0;    //0==off
            OExternalSensor selSensor = sensPan.getSettingsPanel().getSelectedSensor();

            // External panels take the sensor's own lockout time unless its identifier is -88; for
            // -88 the launch-parameter lockout counts, and only when the row's details enable
            // lockout.
            if ( setPanel instanceof ExternalSensorPanel ) 
            {
                //If msensor is not lockout sensor, check present lockout as sensor lockout
                if ( selSensor != null && selSensor.getIdentifier() != -88 && selSensor.getLockoutTime() > 0) 
                    lockout = selSensor.getLockoutTime();

                //If msensor is lockout sensor, check to see if there is a lockout 
                if ( selSensor!= null && selSensor.getIdentifier() == -88 && setPanel.getSensorDetails().isLockoutEnabled() ) 
                    lockout = launchParams.getLockoutMilliseconds();
              
                //Check each sensor to ensure that its alarm threshold is within the accepted working range
                if ( selSensor !=null && selSensor.getChannelType() == OExternalSensor.SENSOR_TYPE.THERMOCOUPLE_TYPE)
                {
                    // The thermocouple alarm range check is skipped while event burst logging is
                    // selected.
                    if(launchParams.isEventBurstLoggingSelected())
                    {
                        //this check does not happen for event burst logging
                    }
                    else
                    {
                        // workingRange[0] is the low end and workingRange[1] the high end for this
                        // thermocouple type.
                        double[] workingRange = OMTemp_Thermocouple.getSensorWorkingRange(selSensor.getSETSENSType());

                        //Loop through all of the alarm channels
                        for(Object tableEntriesObject:launchParams.getAlarmChannelList())
                        {
                            //cast to an oChannel
                            OChannel tableEntries = (OChannel) tableEntriesObject;    

                            //Ensure that the alarm channel is matched to the sensor pannel
                            if(tableEntries.getObjectId().get().equals(sensPan.getSourceSensor().getObjectId().get()))
                            {
                                // Only the alarm channel with this row's ObjectId is tested; an
                                // enabled low or high threshold below workingRange[0] or above
                                // workingRange[1] fails. For example, with a working range of -200
                                // to 1250, an enabled high alarm at 1300 throws.
                                if( 
                                        //Check the low to see if it is out of bounds
                                        (tableEntries.isLowAlarmEnabled() && tableEntries.getAlarmLow() < workingRange[0] && tableEntries.getAlarmLow() != Double.NaN) 
                                        || (tableEntries.isLowAlarmEnabled() && tableEntries.getAlarmLow() > workingRange[1] && tableEntries.getAlarmLow() != Double.NaN) 

                                        //Check the high to see if it is out of bounds
                                        || (tableEntries.isHighAlarmEnabled() && tableEntries.getAlarmHigh() < workingRange[0] && tableEntries.getAlarmHigh() != Double.NaN) 
                                        || (tableEntries.isHighAlarmEnabled() && tableEntries.getAlarmHigh() > workingRange[1] && tableEntries.getAlarmHigh() != Double.NaN)
                                    )
                                {
                                    //Error message to alert the user that one of the out-of-bounds alarms was tripped.
                                    String message = MessageFormat.format(uiMessages.getString("alarms.sensor.changed.warning"), new Object[]{});
                                    throw new IllegalStateException(message);
                                } 
                            }
                        }
                    } 
                }
                
            } 
            else if ( setPanel instanceof EventSensorPanel )
            {
                // Check if this Event sensor has lockout and if another sensor has lockout
                if ( selSensor!= null && selSensor.getIdentifier() == -81 && setPanel.getSensorDetails().isLockoutEnabled() ) 
                    lockout = lockoutEnabled? launchParams.getLockoutMilliseconds() : selSensor.getLockoutTime();
            }

            // Lockout conflict rule: the first nonzero lockout is remembered with its row's
            // display index; a later row with a different nonzero value is recorded and ends the
            // scan, while equal values pass. Example: row 2 at 500 and row 4 at 1000 give the
            // message arguments 2, 500, 4, 1000.
            if ( lockout > 0 )
            {
                if ( firstLockout == 0 ) {
                    firstLockout = lockout;
                    firstLockoutIndex = sensPan.getDisplayIndex();
                } else {
                    if ( lockout != firstLockout ) {
                        additionalLockout = lockout;
                        additonalLockoutIndex = sensPan.getDisplayIndex();
                        break;
                    }
                }
            }
        }
        
        // Display indices start at 1, so a positive index means a second, different lockout was
        // found.
        if ( additonalLockoutIndex > 0 )
        {
            String message = MessageFormat.format(uiMessages.getString("lockout.conflict.4"), 
                    firstLockoutIndex, firstLockout, additonalLockoutIndex, additionalLockout );
            
            throw new IllegalStateException( message ); 
        }
    }

    @Override
    public void dataToForm() 
    {
        // Rebuilds the row controls from the logger, starting the enumeration at panel index 0.
        refreshSensors(0);
    }

    /**
     * Sets button visibility and counts, fills the rows (in the background for OLoggerOSER
     * loggers, directly otherwise), then decides the Data Assistant, scaling, CO2 and LCD controls
     * from the rows present at that moment. startPanelIndex reaches only the background task.
     */
    private void refreshSensors( int startPanelIndex )
    {
        refreshButton.setVisible( logger.isHWS() ); 
        alarmsButton.setVisible( logger.isAlarmSupported() );        
        
        // Update the labels for each of these from the current selections
        updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.KWH, getNumKWHSeries() );
        // Counts come from the launch parameters, so the captions are correct before any row
        // exists.
        updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.SCALING, getNumScaledSeries() );
        updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.FILTERS, getNumFilteredSeries() );
        updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.ALARMS, getNumAlarms() );
        filtersButton.setVisible(true);
        advancedButton.setVisible( canUseAdvancedButton() );
        // OLoggerOSER loggers enumerate their sensors over the connection; every button is
        // disabled here, and addSensorViews sets them again from the row state once rows exist.
        if( logger instanceof OLoggerOSER ) 
        {
            log.info("OSER logger - set up sensors list...");
            refreshButton.setEnabled(false);
            advancedButton.setEnabled(false);
            scalingButton.setEnabled(false);
            filtersButton.setEnabled(false);
            alarmsButton.setEnabled(false);
            dataAssistButton.setEnabled(false);
            co2Button.setEnabled(false);
            
            // The connected logger must report the same serial number as the one being launched;
            // if the read fails or differs, the user is told, the list shows a reconnect message
            // with only refresh enabled, and the method returns before the control updates further
            // down.
            OParameters params = ((OLoggerOSER)logger).readSerialNumber(); 
            if (!params.m_bReturnValue || ((logger.getSerialNumber()).compareTo(params.getLoggerSerialNumber()) != 0))
            {
                String errormsg = UIMessageLibrary.getMessage( 151, logger.getSerialNumber() );
                JOptionPane.showMessageDialog( this, errormsg );
                String m = MessageFormat.format(launchMessages.getString("please.reconnect.logger.with.sn.0"), logger.getSerialNumber() );
                showSensorProgressBar( true, m ); 
                refreshButton.setEnabled(true);
                return;
            }
            
            // The progress text mentions alarms only for loggers that support them.
            String message = logger.isAlarmSupported() ? launchMessages.getString("finding.attached.ext.chans.alarms") : launchMessages.getString("finding.attached.ext.chans");
            showSensorProgressBar( true, message);             

            // get the statuses of the channels before refreshing the sensors
            SensorChangeObservable.getInstance().sensorChanged( new SensorChangeObject( SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_REFRESH, null ) );
            // Refresh is asynchronous
            Thread th = new Thread( new SensorEnumerationTask(this,startPanelIndex) );            
            // The task runs on its own thread and this method continues at once, so the code after
            // this branch may see the rows as they stand when the thread starts rather than the
            // rows the task adds.
            th.start();   
        } 
        else 
        {
            // Other loggers: channel views are sorted in the default logger order, with the
            // battery channel last when the batt_chan_last preference (default true) is set, and
            // then turned into rows on this thread.
            ArrayList channelViewCollection = logger.getLaunchParameters().getChannelViewCollection();
            int sortType = DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal();
            LoggerUtilities.orderChannelViews( channelViewCollection, sortType, null, Boolean.FALSE,
                                               prefs.getBoolean( "batt_chan_last", true ) );
            
            ArrayList<ILaunchSensorView> alSensors = new ArrayList<ILaunchSensorView>();
            for( OChannelView channelView : (ArrayList<OChannelView>)channelViewCollection )
            {
                alSensors.add( channelView.getChanOrSensor() );
            }

            addSensorViews( alSensors );

            // For burst-capable loggers each row whose source supports event burst adds one
            // burst-model entry: details built with the row for OExternalSensor selections,
            // without it otherwise, or null when the row is not logging.
            if(logger.isEventBurstLoggingSupported())
            {
                //Add the required data to the burstModel
                for ( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
                {
                    if(sensorPanel.getSourceSensor().isEventBurstLoggingSupported())
                    {
                        if(sensorPanel.getSettingsPanel().getSelectedSensor() instanceof OExternalSensor)
                        {
                            burstModel.getBurstLoggingSensors().add(  sensorPanel.getLoggingEnabled()?
                                new AlarmAndBurstSensorDetails( sensorPanel.getSettingsPanel().getSelectedSensor().getSETSENSType(),
                                                                (OChannel)sensorPanel.getSourceSensor(), sensorPanel): null ); 
                        }
                        else
                        {
                            burstModel.getBurstLoggingSensors().add( sensorPanel.getLoggingEnabled() ?
                                new AlarmAndBurstSensorDetails( sensorPanel.getSettingsPanel().getSelectedSensor().getSETSENSType(),
                                                                (OChannel)sensorPanel.getSourceSensor() ) : null );
                        }  
                    }
                }
            }
        }
        
        // Only display Data Assistant button for loggers that support it
        if ( (logger.isHWS()) ||
            ((logger.isUX120()) && (logger.canUseDataAssistantLaunchButton())) ||
            ((logger.isUX90()) && (isScalingAvailable())) )
        {
            // Shown for HWS loggers, for UX120 loggers that allow the Data Assistant button and
            // for UX90 loggers where scaling is available; the Lite check below can still hide it.
            dataAssistButton.setVisible(true);
        } 
        else
        {
            dataAssistButton.setVisible(false);
        }
        scalingButton.setVisible( isScalingAvailable() );
        
        // The Lite version hides the data assistant button
        if(HOBOware.isLiteVersion())
        {
            dataAssistButton.setVisible(false);
        }
        
        // Find out if we have to show the LCD panel
        boolean foundLCD = false;
        // The strip is needed only if the logger has an LCD and some row offers a runtime, state,
        // event or pulse type; the break leaves only the inner loop, so later rows are still
        // visited but cannot change the result.
        if ( logger.hasLCD() ) 
        {
            for ( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
            {
                for( OExternalSensor.SENSOR_TYPE type : sensorPanel.getSourceSensor().getChannelSensorTypes() )
                {
                    if ( type == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE || type == OExternalSensor.SENSOR_TYPE.STATE_TYPE ||
                         type == OExternalSensor.SENSOR_TYPE.EVENT_TYPE || type == OExternalSensor.SENSOR_TYPE.PULSE_TYPE ) 
                    {
                        foundLCD = true;                    
                        break;
                    }                
                }
            }
        }
       
        // The CO2 button exists only for UF9219 loggers and is enabled when an MX device has a
        // logging row with channel type identifier 27.
        if (logger instanceof OLoggerUF9219)
        {
            this.co2Button.setVisible(true);
            this.co2Button.setEnabled( canUseCo2Button() );
        }
        else
        {
            this.co2Button.setVisible(false);
        }
        
        lcdPanel.setVisible( foundLCD );

        if ( foundLCD ) 
        {
            // Default the bottom padding differently if its positioned just under the sensor scroll pane due to visibility 
            try {
                // GridBagLayout.getConstraints returns a copy, so the new insets take effect only
                // through setConstraints. Both bottom gaps shrink from 8 to 4 pixels while the LCD
                // strip sits below them.
                GridBagConstraints scrollPaneConstraints = ((GridBagLayout) getLayout()).getConstraints(sensorScrollPane);
                GridBagConstraints buttonPanelConstraints = ((GridBagLayout) getLayout()).getConstraints(buttonPanel);                    
                scrollPaneConstraints.insets.bottom = 4;
                buttonPanelConstraints.insets.bottom = 4;
                ((GridBagLayout)getLayout()).setConstraints(sensorScrollPane, scrollPaneConstraints);
                ((GridBagLayout)getLayout()).setConstraints(buttonPanel, buttonPanelConstraints);
                log.debug("Modified bottom padding for sensors and buttons since we have an LCD panel visible");
            } catch ( Exception exe ) {
                // continue
                log.debug("Exception while modifying bottom padding, continue...", exe);
            }    
            
            // Index 0 is time on and index 1 percent on; formToData and restoreLcdUnits treat
            // these indices as LCD time-of-use modes 0 and 1.
            String[] comboModels = new String[] { 
                launchMessages.getString("time.on"),
                launchMessages.getString("percent.on") };
            DefaultComboBoxModel dcbm = new DefaultComboBoxModel(comboModels);
            lcdModeCombo.setModel(dcbm);

            // The first logging row decides the LCD settings; with no logging row the strip is
            // shown disabled in its state layout.
            SensorPanel activeSensorPanel = null;
            // Find the first sensor with logging enabled
            for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
            {
                if ( !sensPan.getLoggingEnabled() ) continue;
                activeSensorPanel = sensPan;
                break;
            }

            updateLcdPanel( activeSensorPanel );

            if ( activeSensorPanel != null ) 
            {
                if ( activeSensorPanel.getSelectedMode() == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE ||
                     activeSensorPanel.getSelectedMode() == OExternalSensor.SENSOR_TYPE.STATE_TYPE ) 
                {        
                    // State and runtime rows restore the mode combo: a stored time-of-use mode of
                    // 1 selects index 1, any other value index 0. Other rows restore their stored
                    // LCD units and scale.
                    restoreLcdUnits( activeSensorPanel, Integer.valueOf(activeSensorPanel.getSourceSensor().getLCDTimeOfUseMode() == 1 ? 1 : 0), null, "", -1);
                } 
                else
                { 
                    restoreLcdUnits( activeSensorPanel, activeSensorPanel.getSourceSensor().getLCDUnits(), activeSensorPanel.getSourceSensor().getLCDScale(),"", -1);
                }
            }
        } // foundLCD
    }

 
    /**
     * Compute the best width that can accommodate the button text/labels in the widest button
     */
    private void equalizeButtonWidths()
    {
        // Get the maximum width of all of these various available buttons
        int maxWidth = 0;
        // All seven buttons get one size; only visible buttons count toward the width, but hidden
        // ones are resized too so they match when shown later.
        ArrayList<JButton> buttonList = new ArrayList();
        buttonList.add(alarmsButton);
        buttonList.add(dataAssistButton);
        buttonList.add(filtersButton);
        buttonList.add(advancedButton);        
        buttonList.add(scalingButton);  
        buttonList.add(refreshButton);
        buttonList.add(co2Button);
        
        
        for (JButton button : buttonList)
        {
            if (button.isVisible() && (button.getPreferredSize().width > maxWidth))
            {
                maxWidth = button.getPreferredSize().width;
            }
        }
        
        // Leave room for an item count in the button text
        String text  = "1000";
        // Extra room for a four-digit count, measured in the filter button's font. Example: a
        // widest button of 90 pixels and a measured 28 pixels for 1000 give every button a
        // preferred and minimum width of 118.
        FontMetrics fm = filtersButton.getFontMetrics( filtersButton.getFont() );
        int width = maxWidth + fm.stringWidth( text );
        int height = filtersButton.getPreferredSize().height;
        Dimension preferredSize = new Dimension(width, height);
        
        for (JButton button : buttonList)
        {
            button.setPreferredSize(preferredSize);
            button.setMinimumSize(preferredSize);
        }
    }
    
    /**
     * Creates one row per displayed sensor view in list order, then builds the cross-row state:
     * channel-group links, observer notifications, aligned label widths, row colors, the trailing
     * spacer, button states and, for HWS loggers, the viewport height. Rows are appended, so a
     * rerun relies on reloadSensors having emptied sensorPanels and the sample template first.
     */
    void addSensorViews( ArrayList a_sensors )
    {
        // index is the 1-based display index given to each created row and the sample-template
        // slot it fills; iTotalViews counts every view, hidden ones included, and appears only in
        // the error log.
        int index = 1;
        int iTotalViews = 0;
        
        LoggerSampleTemplate sampleTemplate = memoryModel.getSampleTemplate();
        boolean hasInvalidConfigurations = false;
        
        // If the show battery channel is false, then the user does not want to see the battery channel. It will not be available in alarms either
        boolean bShowBattery = prefs.getBoolean( "show_batt_chan", false );
        // show_batt_chan defaults to false, and MX devices never show the battery channel whatever
        // the preference says.
        if ( logger.getDevice().isMXDevice() ) bShowBattery = false;
        
        for ( ILaunchSensorView sensor : (ArrayList<ILaunchSensorView>)a_sensors )
        {            
            // channel type 5 is the battery channel
            if ( sensor.getChannelTypeIdentifier() == 5 && !bShowBattery ) 
            {
                log.info( "User has hidden the battery channel" );
                sensor.setEnabled( false );
                // On configurable HWS loggers, hiding the battery channel also turns battery
                // logging off in the launch parameters.
                if ( logger.isHWS() &&
                     logger.isConfigurable() )
                {                    
                    logger.getLaunchParameters().setLogBattery( false );
                }
                ++iTotalViews; // Increment the total number of views based on the number of available sensors (even though not visible)
                continue; // skip here
            }

            // A hidden battery channel and any view that is not displayed are skipped before index
            // is used, so they take no display index, row or sample-template slot.
            if ( !sensor.isDisplayed() )
            {
                ++iTotalViews;
                continue;
            }

            try
            {
                // Final copies for use in the try block; the row keeps thisIndex as its display
                // index.
                final int thisIndex = index;
                final ILaunchSensorView mySensor = sensor;

                SensorPanel sensorPanel = new SensorPanel( mySensor, thisIndex );

                // Needed in several places below
                sensorPanel.setLoggingEnabled(mySensor.isEnabled() || mySensor.isFoundEnabled());

                String prefixLabel = null;
                // For the four listed product IDs, physical channels 0 and 1 get an internal or
                // external prefix; for the two others, a light or occupancy prefix. All other
                // channels and products get a null prefix.
                int pid = logger.getDevice().getPID();
                if ( pid == 0x1107 || pid == 0x1127 || pid == 0x1109 || pid == 0x1129 )
                {
                    if ( mySensor.getPhysicalChannelNumber() == 0 )
                    {
                        prefixLabel = launchMessages.getString("internal") + " ";
                    }
                    else if ( mySensor.getPhysicalChannelNumber() == 1 )
                    {
                        prefixLabel = launchMessages.getString("external") + " ";
                    }
                }
                else if ( pid == 0x1003 || pid == 0x1023 )
                {
                    if ( mySensor.getPhysicalChannelNumber() == 0 )
                    {
                        prefixLabel = launchMessages.getString("light") + " ";
                    }
                    else if ( mySensor.getPhysicalChannelNumber() == 1 )
                    {
                        prefixLabel = launchMessages.getString("occupancy") + " ";
                    }                        
                }
                
                    
                sensorPanel.setCustomPrefix(prefixLabel);
                // isAlarmSupported returns a Boolean that may be null, which counts as not
                // supported.
                sensorPanel.setAlarmsSupported( 
                    mySensor.isAlarmSupported() != null ? mySensor.isAlarmSupported().booleanValue() : false );
                sensorPanel.setBurstSupported( mySensor.isEventBurstLoggingSupported() );
                sensorPanel.setLCDChannelUnitsSupported(mySensor.isLCDChannelUnitsSupported());
                // Get the channel units from the Measurement to properly get the si and us units
                if (mySensor.isLCDChannelUnitsSupported())
                {
                    // The row's source is cast to OChannel here, so LCD channel units require an
                    // OChannel source.
                    OChannel channel = (OChannel) sensorPanel.getSourceSensor();

                    boolean isUSUnit = prefs.getBoolean( "us_units", true );
                    if (isUSUnit)
                    {
                        mySensor.getUnitOptions();
                        mySensor.getPrefUSUnitIndex();
                    }
                    else
                    {
                        mySensor.getUnitOptions();
                        mySensor.getPrefSIUnitIndex();
                    }
                    OMeasurement measure = channel.getMeasurementObj();
                    
                    // SI and US abbreviations of the measurement's preferred units, e.g. a unit
                    // option of kPa gives KPA; they are compared with the stored LCD units below.
                    String siUnitsEntry = abbreviateUnits(measure.getUnitOptions()[measure.getPrefSIUnitIndex()]);
                    String usUnitsEntry = abbreviateUnits(measure.getUnitOptions()[measure.getPrefUSUnitIndex()]);
                    String manUnitsEntry = channel.getLCDUnits();
                    String daUnits = "";
      
                    // For external scalable sensors, the data assistant units are the text before
                    // the first pipe in the first parameter string of a matching data assistant;
                    // when several match, the last one wins because the loop does not stop.
                    if (channel.isExternal())
                    {
                        OExternalSensor extSensor = channel.getOSensorChoices().getExternalSensors()[channel.getSensorTableIndex()];
                        
                        if (extSensor.isScalable()) // has DA
                        {
                            ArrayList<OLDataAssistantParamsX> alParams = getLaunchParams().getDA_Params();
                            for( OLDataAssistantParamsX params : alParams )
                            {
                                boolean paramMatch = LoggerUtilities.isDataAssistantChannelMatch(channel, params, false);

                                if (paramMatch)
                                {
                                    Collection<String> all = (Collection<String>) params.getDA_Params();
                                    StringTokenizer toks = new StringTokenizer(all.iterator().next(), "|");
                                    daUnits = toks.nextToken();
                                }
                            }
                        }
                    }
                    
                    // Stored units equal to either abbreviation are replaced by the one for the
                    // current us_units preference (default true), so a change of preference shows
                    // the matching system; otherwise data assistant units are kept, and anything
                    // else is a manual entry kept as is. Example: stored KPA with the US
                    // preference gives the US abbreviation.
                    if ((manUnitsEntry.equals(siUnitsEntry) || manUnitsEntry.equals(usUnitsEntry))) {
                        sensorPanel.setLCDChannelUnits(isUSUnit ? usUnitsEntry : siUnitsEntry);
                    }     
                    else if (manUnitsEntry.equals(daUnits))
                    {
                        sensorPanel.setLCDChannelUnits(daUnits);
                    }
                    // Units entry does not find match
                    else 
                    {
                        sensorPanel.setLCDChannelUnits(manUnitsEntry);
                    }
                }
                
                log.info( "Adding sensor "+mySensor.getSensorDescription()+" to list, display index: "+thisIndex );

                sensorPanel.setChannelNameVisible(false);
                if (!logger.showChannelLabels())
                {
                    sensorPanel.setChannelNameVisible(false);
                }
                
                
                if (mySensor.getChannelSensorTypes() != null) 
                {
                    log.info("This sensor has additional sensor info...");
                    
                    // Several sensor modes give the row a mode combo and one settings panel per
                    // type, created in the same loop, so combo item i and settings panel i always
                    // describe the same type; later code selects panels by combo index.
                    if ( LoggerUtilities.hasMultipleSensorModes( mySensor.getChannelSensorTypes() ) )
                    {       
                        DefaultComboBoxModel choices = new DefaultComboBoxModel();
                        
                        for( OExternalSensor.SENSOR_TYPE type : mySensor.getChannelSensorTypes() ) 
                        {
                            choices.addElement( type );
                            log.debug( "Added mode "+type.toString() );
                            // Each type's panel starts with the first sensor the sensor list
                            // offers for that type.
                            createSettingsPanel( sensorPanel, mySensor.getChannelMode(), type, SensorListInterface.useInstance().getSensorList(type)[0] );
                        }
                        
                        sensorPanel.getModesComboBox().setModel(choices);
                        sensorPanel.getModesComboBox().setSelectedIndex(0);
                        // Mode 0 stays active unless a previously assigned sensor selects another
                        // mode below.
                        sensorPanel.setSettingsPanel( (SensorSettingsPanel)sensorPanel.getSettingsPanels().get(0) );
                        sensorPanel.getModesComboBox().setVisible( true );
                    }
                    else // only 1 choice
                    {
                        // Single mode: no combo, and the panel gets the first sensor from the
                        // view's list of possible sensors.
                        sensorPanel.getModesComboBox().setVisible(false);
                        createSettingsPanel( sensorPanel, mySensor.getChannelMode(), mySensor.getChannelSensorTypes()[0],
                                (OExternalSensor) mySensor.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_POSSIBILITIES).get(0) );
                    }
                }
                else // legacy/none
                {
                    // A settings panel is still needed so the row height can be sized from its contents
                    sensorPanel.getModesComboBox().setVisible(false);
                    // Views without sensor types get a SerialSensorPanel when they are a parent or
                    // child, otherwise a StaticSensorPanel.
                    if (mySensor.isChild() || mySensor.isParent())
                    {
                        sensorPanel.addSettingsPanel( new SerialSensorPanel() );
                    }
                    else
                    {
                        sensorPanel.addSettingsPanel( new StaticSensorPanel() );
                    }
                }
               
                // Finishing depends on the kind of the single settings panel: serial, static and
                // plug-load rows are set up directly, every other row goes through the
                // assigned-sensor restore below.
                if ( sensorPanel.getSettingsPanels().size() == 1 &&
                     sensorPanel.getSettingsPanels().get(0) instanceof SerialSensorPanel ) 
                {
                    SerialSensorPanel serPan = (SerialSensorPanel)sensorPanel.getSettingsPanels().get(0);

                    serPan.setDescription( mySensor.getSensorDescription() );
                    if (mySensor.isChild())
                    {
                        serPan.setLabel(mySensor.getLabel());
                        serPan.getLabelTextField().addFocusListener(new LabelFocusLostListener(this));
                    }
                    serPan.getEditButton().setVisible(mySensor.isEditable());
                    if (mySensor.isEditable()) serPan.getEditButton().addActionListener(
                        new SensorPanelButtonListener(this) );
                    serPan.setParent(mySensor.isParent());
                    serPan.setChild(mySensor.isChild());
                    sensorPanel.setParent(mySensor.isParent());
                    sensorPanel.setChild(mySensor.isChild());
                    // The enabled control is shown only for child sensors; the logging checkbox is
                    // enabled only for editable sensors, with a tooltip saying which case applies.
                    sensorPanel.setEnabledVisible(mySensor.isChild());
                    sensorPanel.getLoggingCheckbox().setEnabled(mySensor.isEditable());
                    sensorPanel.getLoggingCheckbox().setToolTipText(mySensor.isEditable() ?
                            launchMessages.getString("enable.disable.logging.for.this.sensor") :
                                launchMessages.getString("logging.cannot.be.disabled.on.this.sensor") );
                    // The row's default logging listener is replaced by one bound to this panel.
                    sensorPanel.replaceLoggingActionListener(new SensorPanelCheckBoxListener(this));
                    sensorPanel.setIndexVisible(false);
                    sensorPanel.setSettingsPanel( serPan );                
                }
                else if ( sensorPanel.getSettingsPanels().size() == 1 &&
                          sensorPanel.getSettingsPanels().get(0) instanceof StaticSensorPanel )
                {
                    StaticSensorPanel statPan = (StaticSensorPanel)sensorPanel.getSettingsPanels().get(0);
                    statPan.setDescription( mySensor.getSensorDescription() );
                    // On configurable loggers the battery channel (type 5) hides its row index.
                    if(logger.isConfigurable() && mySensor.getChannelTypeIdentifier() == 5)
                    {
                        sensorPanel.setIndexVisible(false);
                    }
                    sensorPanel.setSettingsPanel( statPan );
                    statPan.setSensorLabel(mySensor.getChannelName());
                    if (mySensor.isLoggersBatteryChannel())
                    {
                        statPan.setChannelLabelVisible(false);
                        sensorPanel.setChannelNameVisible(false);
                    }
                }
                else if ( sensorPanel.getSettingsPanels().size() == 1 &&
                          sensorPanel.getSettingsPanels().get(0) instanceof PlugLoadSensorPanel )
                {
                    PlugLoadSensorPanel plugPanel = (PlugLoadSensorPanel)sensorPanel.getSettingsPanels().get(0);
                    plugPanel.setDescription( mySensor.getSensorDescription() );
                    // Statistics checkboxes start from the channel's stored maximum, minimum and
                    // average flags, and only when the channel supports statistics.
                    if (sensorPanel.getSourceSensor().isStatisticsSupported()) 
                    {
                        plugPanel.setCheckBoxStatMaxSelected(sensorPanel.getSourceSensor().isStatisticsMaximum());
                        plugPanel.setCheckBoxStatMinSelected(sensorPanel.getSourceSensor().isStatisticsMinimum());
                        plugPanel.setCheckBoxStatAvgSelected(sensorPanel.getSourceSensor().isStatisticsAverage());
                    }
                    
                    if(logger.isConfigurable() && mySensor.getChannelTypeIdentifier() == 5)
                    {
                        sensorPanel.setIndexVisible(false);
                    }
                    
                    sensorPanel.setSettingsPanel( plugPanel );
                    plugPanel.setSensorLabel(mySensor.getChannelName());
                    if (mySensor.isLoggersBatteryChannel())
                    {
                        plugPanel.setChannelLabelVisible(false);
                        sensorPanel.setChannelNameVisible(false);
                    }
                }
                else
                {
                    // A view with no possible sensors produces an error dialog, but the row is
                    // still created.
                    if (mySensor.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_POSSIBILITIES).isEmpty())
                    {
                        JOptionPane.showMessageDialog(this, "This logger has an " + mySensor.getChannelMode().toString() +
                                                            " channel at index: " + mySensor.getChannelNumber() + ", with no associated sensors!",
                                                            "Under Development", JOptionPane.ERROR_MESSAGE);
                    }
                    // A previously assigned sensor restores the row: the combo is set to its
                    // channel type and the settings panel at the same index becomes active,
                    // relying on the combo and panel order built above.
                    if (mySensor.getSensorList(OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).size() > 0) // We have a previous selection
                    {
                        OExternalSensor prevSensor = (OExternalSensor)(mySensor.getSensorList(
                                OSensorChoices.SENSOR_CHOICE_OPTIONS.SENSOR_ASSIGNED).get(0));
                                                                           
                        log.info("Found a previously selected OExternalSensor! " + prevSensor.getNameFromBundle());
                        
                        // Sensors with a selectable range are cloned so the selected range is kept per panel
                        if (prevSensor.getSelectableRange() != null)
                        {
                            prevSensor = (OExternalSensor) prevSensor.clone();
                        } 

                        if (sensorPanel.getModesComboBox().isVisible())
                        {
                            sensorPanel.getModesComboBox().setSelectedItem( prevSensor.getChannelType() );
                            sensorPanel.setSettingsPanel( 
                                (SensorSettingsPanel)sensorPanel.getSettingsPanels().get(sensorPanel.getModesComboBox().getSelectedIndex()) );
                        }
                        else
                        {                            
                            sensorPanel.setSettingsPanel( (SensorSettingsPanel)sensorPanel.getSettingsPanels().get(0) );
                        }                          
                        // Each case casts the active settings panel to the class
                        // createSettingsPanel made for that type, then copies the stored names,
                        // descriptions and options into it.
                        switch ( prevSensor.getChannelType() ) {
                        
                            case STATE_TYPE : 
                                
                                StateSensorPanel stateSPanel = (StateSensorPanel)sensorPanel.getSettingsPanel();
                            
                                stateSPanel.setStateName( mySensor.getSensorDescription() );
                                stateSPanel.setOpenAndClosedDescription(mySensor.getChannelLowDescription()+"/"+mySensor.getChannelHighDescription());
                                stateSPanel.setSensorLabel( mySensor.getChannelName() );

                                break;
                            
                            case RUNTIME_TYPE : 
                                
                                StateSensorPanel runtimeSPanel = (StateSensorPanel)sensorPanel.getSettingsPanel();
                                
                                runtimeSPanel.setStateName( mySensor.getSensorDescription() );
                                runtimeSPanel.setOpenAndClosedDescription(mySensor.getChannelLowDescription()+"/"+mySensor.getChannelHighDescription());
                                runtimeSPanel.setSensorLabel( mySensor.getChannelName() );
                                
                                break;
                            
                               
                            case EVENT_TYPE : 
                            
                                EventSensorPanel eventSPanel = (EventSensorPanel)sensorPanel.getSettingsPanel();
                            
                                eventSPanel.setEventName( mySensor.getSensorDescription() );
                                eventSPanel.setIncrement( mySensor.getEventStepValue() );
                                eventSPanel.setUnit( mySensor.getEventUnits() );
                                // A restored event lockout also sets the panel-wide lockoutEnabled
                                // flag, which validateForm and formToData read.
                                eventSPanel.getSensorDetails().setLockoutEnabled( mySensor.isLockoutEnabled() );
                                if(mySensor.isLockoutEnabled()) lockoutEnabled = true;
                                eventSPanel.setSensorLabel( mySensor.getChannelName() );
                                
                                break;
                                
                            case ANALOG_TYPE : // fallthough, treat same as pulse/thermo
                            case PULSE_TYPE :
                            case THERMOCOUPLE_TYPE:

                                ExternalSensorPanel externalSPanel = (ExternalSensorPanel)sensorPanel.getSettingsPanel();                                

                                // Hardware sensors that have selectable analog ranges
                                log.debug( "The range selection index is: "+ mySensor.getRangeSelection() );
                                // A stored range selection of 0 or more is applied to the cloned
                                // sensor's selectable range and, when present, its display range;
                                // a negative selection leaves the sensor's own.
                                if ((mySensor.getRangeSelection() >= 0) && 
                                    (prevSensor.getSelectableRange() != null) )
                                {
                                    prevSensor.getSelectableRange().setRangeSelection(mySensor.getRangeSelection());
                                    // ensure the DisplayRange is set if the sensor supports a range
                                    if (prevSensor.getDisplayRange() != null) {
                                        prevSensor.getDisplayRange().setRangeSelection( mySensor.getRangeSelection() );                                        
                                    }
                                    
                                    log.debug( "The range selection index in the OExternalSensor is: "+ prevSensor.getSelectableRange().getRangeSelection() );
                                }
                                
                                externalSPanel.setSensorLabel( mySensor.getChannelName() );
                                externalSPanel.setSelectedSensor(prevSensor);

                                // retrieve max freq (if pulse sensor) 
                                if ( prevSensor.getIdentifier() == -88 ) 
                                {
                                    AdvancedSensorDetails sensDetails = externalSPanel.getSensorDetails(); 
                                    // For identifier -88, a stored maximum pulse frequency above
                                    // the logger's maximum, or exactly 51.0, is replaced by the
                                    // logger's default when that is positive, otherwise by the
                                    // logger maximum. Example: logger maximum 10, default 4:
                                    // stored 51 or 12 give 4, stored 8 stays 8. The logger is cast
                                    // to OLoggerUSBPhoenix; any exception while building the row
                                    // is logged by the catch below.
                                    if ( mySensor.getMaxPulseFrequency() > ((OLoggerUSBPhoenix)logger).getMaxPulseFrequency() ||
                                         mySensor.getMaxPulseFrequency() == 51.0F ) 
                                    {
                                        if ( ((OLoggerUSBPhoenix)logger).getDefaultPulseFrequency() > 0 ) 
                                        {
                                            sensDetails.setMaxPulseFrequency(((OLoggerUSBPhoenix)logger).getDefaultPulseFrequency());
                                        }
                                        else
                                        {
                                            sensDetails.setMaxPulseFrequency(((OLoggerUSBPhoenix)logger).getMaxPulseFrequency());
                                        }
                                    }
                                    else
                                    {
                                        sensDetails.setMaxPulseFrequency(mySensor.getMaxPulseFrequency());
                                    }
                                 
                                    // Get lockout (if pulse sensor)
                                    sensDetails.setLockoutEnabled(mySensor.isLockoutEnabled());
                                    if(mySensor.isLockoutEnabled())
                                    {
                                        lockoutEnabled = true;
                                    }
                                }

                                break;

                            default: 
                            {
                                log.debug( "Found a sensor whose case is not handled! Sensor has source: " + prevSensor.getChannelType() );
                            }
                        } // switch

                    }// if
                    
                }

                sensorPanel.setSensorEnabled(mySensor.isEnabled() || mySensor.isFoundEnabled());
                if(mySensor.isLoggersBatteryChannel())
                {
                    sensorPanel.setChannelNameVisible(false);
                }
                // Pins the mode combo's minimum size to its preferred size so the layout cannot
                // shrink it.
                sensorPanel.getModesComboBox().setMinimumSize( sensorPanel.getModesComboBox().getPreferredSize() );


    /* Take care of formatting for the panel, applied to all sensor panels (SensorPanel) */

                // Remember the width of the widest sensor settings panel for consistent sizing
                int sensorSettingsPanelWidth = 0;
                // Set the height of the sensor settings panel to the tallest of its settings panels
                int sensorSettingsPanelHeight = (int)sensorPanel.getPreferredSize().getHeight();

                // Custom get the sensor settings panel size
                for( JPanel panel : (ArrayList<JPanel>) sensorPanel.getSettingsPanels() )
                {
                    if ( panel instanceof StateSensorPanel )
                    {
                        // State panels report a potential size, which is used instead of their
                        // current preferred size.
                        sensorSettingsPanelWidth = Math.max(sensorSettingsPanelWidth, ((StateSensorPanel)panel).getPotentialWidth());
                        sensorSettingsPanelHeight = Math.max(sensorSettingsPanelHeight, ((StateSensorPanel)panel).getPotentialHeight());
                    }
                    else
                    {
                        sensorSettingsPanelHeight = (int)Math.max(( sensorSettingsPanelHeight ), panel.getPreferredSize().getHeight());
                        sensorSettingsPanelWidth = (int)Math.max(sensorSettingsPanelWidth, panel.getPreferredSize().getWidth());
                    }
                }                    

                log.debug( "Setting sensor settings panel at row: " + (thisIndex) + " to w: " + sensorSettingsPanelWidth +" h: "+sensorSettingsPanelHeight );
                // Every settings panel of the row is sized to the widest of them plus one pixel
                // and the tallest, and the row to that height, so switching modes does not change
                // the row's size.
                sensorPanel.getSettingsPanel().setPreferredSize( new Dimension(sensorSettingsPanelWidth+1, sensorSettingsPanelHeight) );                

                sensorPanel.setPreferredSize( new Dimension((int)sensorPanel.getPreferredSize().getWidth(), sensorSettingsPanelHeight) );

    /* End section for formatting of panel */                  

                sensorPanels.add(sensorPanel);
                // Grid row r holds display index r+1; ipady 4 adds four pixels to each row's
                // height, matched by the plus 4 in the HWS viewport calculation.
                sensorListPanel.add(sensorPanel, new GridBagConstraints(0, thisIndex-1, 1, 1, 1.0, 0.0, 
                                  GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                  new Insets(0, 0, 0, 0), 0, 4));
            } // try
            catch ( Exception exe )
            {
                // A failure while building one row is logged and the loop continues; the code
                // after the try still runs, so that view keeps its display index and
                // sample-template slot without a row.
                log.error( "Exception trying to add "+sensor.getSensorDescription()+" sensor at channel index: "+iTotalViews+", continuing", exe );
            }
            
            // Invalid views are collected into a single warning shown after the loop.
            if (!sensor.isValid())
            {
                hasInvalidConfigurations = true;
            }            
            
            // MX devices fill the template slot when the view is enabled or found enabled, other
            // loggers only when it is enabled; every other slot is set to null.
            if (logger.getDevice().isMXDevice())
            {               
                if (sensor.isEnabled() || sensor.isFoundEnabled())
                {
                    sampleTemplate.setMember(index, memoryModel.createMember(logger, sensor));
                } 
                else
                {
                    sampleTemplate.setMember(index, null);
                }
            } 
            else // UX/HWS
            {
                if( sensor.isEnabled() )
                {
                    sampleTemplate.setMember(index, memoryModel.createMember(logger, sensor));
                } 
                else
                {
                    sampleTemplate.setMember(index, null);
                }

            }                   
            index += 1;
            iTotalViews++; // Increment the total number of views based on the number of available sensors (even though not visible)
        } // for
        
        if (hasInvalidConfigurations)
        {
            JOptionPane.showMessageDialog( this, MessageFormat.format(uiMessages.getString("select.config.errors.found"), Brand.COMPANY_NAME), 
                                           uiMessages.getString("invalid.configurations.found"), 
                                           JOptionPane.WARNING_MESSAGE );
        }

        // Make exclusive and dependent sensor groups
        if ( logger.getChannelGroup() != null && !logger.getChannelGroup().isEmpty() )
        {            
            // Channel groups are linked after all rows exist: EXCLUSIVE groups become button
            // groups, DEPENDENT groups with a primary channel become two-way dependency lists.
            Iterator iter = logger.getChannelGroup().iterator();
            
            for ( ; iter.hasNext(); )
            {
                ChannelGroup cg = (ChannelGroup)iter.next();
                
                // Set the list of exclusive sensors
                if ( cg.getRelationship().equals( ChannelGroup.RELATIONSHIP.EXCLUSIVE ) )
                {
                    ButtonGroup excGroup = new ButtonGroup();
                    exclusiveGroups.add( excGroup );                    
                    log.debug( "Setting up exclusive sensor group..." );
                    
                    for ( ILaunchSensorView sensorInGrp : (ArrayList<ILaunchSensorView>) cg.getChannelList() )
                    {
                        for ( SensorPanel sensorPan : (ArrayList<SensorPanel>)sensorPanels ) 
                        {
                            // Rows are matched to group members with equals on the source view.
                            if ( !sensorPan.getSourceSensor().equals( sensorInGrp ) ) continue;
                            
                            log.debug( "Setting "+sensorInGrp.getSensorDescription()+" as exclusive");
                            excGroup.add( sensorPan.getLoggingRadioButton() );                            
                            sensorPan.setExclusive( true );                            
                        }
                    }
                }
                else if ( cg.getRelationship().equals( ChannelGroup.RELATIONSHIP.DEPENDENT ) )
                {
                    if ( cg.getPrimaryChannel() != null ) 
                    {
                        log.debug("WE HAVE A DEPENDENT RELATIONSHIP with a PRIMARY!");
                        // findPanel returns null when no row has the given view.
                        SensorPanel primary = findPanel( cg.getPrimaryChannel() );

                        for ( ILaunchSensorView sensorInGrp : (ArrayList<ILaunchSensorView>) cg.getChannelList() )
                        {                            
                            SensorPanel dependent = findPanel( sensorInGrp );
                            
                            // the relationship is made in both ways
                            primary.getTheseSensorsDependOnMe().add( dependent );                                
                            log.debug( "Setting "+sensorInGrp.getSensorDescription()+" as dependent on "+cg.getPrimaryChannel().getSensorDescription() );
                            // sensorPan is currently dependent on primary
                            dependent.getDependsOnTheseSensors().add( primary );
                            dependent.getLoggingCheckbox().setToolTipText( MessageFormat.format( 
                                launchMessages.getString("to.log.data.for.this.sensor"), primary.getSourceSensor().getSensorDescription()) );      
                        }
                        
                        // Dependency locks are recomputed for every row each time a dependent
                        // group has been linked.
                        updateAllDependencies();
                    }
                    else
                    {
                        log.debug("WE HAVE A MUTUALLY DEPENDENT RELATIONSHIP, unsupported");
                    }
                }                
            }
            
            log.debug( "There were "+exclusiveGroups+" exclusive sensor groups created" );
        }

        // Observers learn whether any logging row is synchronous and whether any logging
        // non-battery row supports burst or statistics.
        SensorChangeObservable.getInstance()
                .sensorChanged(new SensorChangeObject( SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_SYNCHRONOUS, this.hasSynchronousSensors() ) );
        
        SensorChangeObservable.getInstance()
                .sensorChanged(new SensorChangeObject( SensorChangeObject.SENSOR_CHANGE_EVENTS.HAS_NONBATTERY, this.hasBurstOrStatisticsSensor() ) ); 

        // Give the description labels and label fields of the serial, static and plug load panels a consistent width
        int staticPanelFormatDescriptionWidth = 0;
        // Start values for a maximum and a minimum search: the widest description and the
        // narrowest label field over visible static and plug-load labels and child serial rows.
        // Every such row then gets exactly these widths; descriptions of 120 and 150 pixels with
        // fields of 80 and 100 give 150 and 80.
        int staticPanelFormatFieldWidth = Integer.MAX_VALUE;
        
        // For the set of sensors, find the widest description and the narrowest label field
        for ( SensorPanel sensor: (ArrayList<SensorPanel>)sensorPanels)
        {
            if ( sensor.getSettingsPanel() instanceof SerialSensorPanel )
            {
                ILaunchSensorView sensorViewObject = sensor.getSourceSensor();
                if ( sensorViewObject.isChild())
                {
                    staticPanelFormatDescriptionWidth = Math.max(staticPanelFormatDescriptionWidth, 
                                                (int)((SerialSensorPanel)sensor.getSettingsPanel()).getDescriptionValueLabel().getPreferredSize().getWidth() );
                    staticPanelFormatFieldWidth = 
                        Math.min(staticPanelFormatFieldWidth, (int)((SerialSensorPanel)sensor.getSettingsPanel()).getLabelTextField().getPreferredSize().getWidth());
                }
            } else if (sensor.getSettingsPanel() instanceof StaticSensorPanel) {
                if ( ((StaticSensorPanel)sensor.getSettingsPanel()).getLabelField().isVisible()) {
                    staticPanelFormatDescriptionWidth = Math.max( staticPanelFormatDescriptionWidth, 
                                                (int)((StaticSensorPanel)sensor.getSettingsPanel()).getStaticDescriptionLabel().getPreferredSize().getWidth() );
                    staticPanelFormatFieldWidth = 
                        Math.min( staticPanelFormatFieldWidth, (int)((StaticSensorPanel)sensor.getSettingsPanel()).getLabelTextField().getPreferredSize().getWidth());
                }
            } else if ( sensor.getSettingsPanel() instanceof PlugLoadSensorPanel) {
                if ( sensor.getSettingsPanel().getLabelField().isVisible()) {
                    staticPanelFormatDescriptionWidth = Math.max( staticPanelFormatDescriptionWidth, 
                                                (int)((PlugLoadSensorPanel)sensor.getSettingsPanel()).getStaticDescriptionLabel().getPreferredSize().getWidth() );
                    staticPanelFormatFieldWidth = 
                        Math.min( staticPanelFormatFieldWidth, (int)((PlugLoadSensorPanel)sensor.getSettingsPanel()).getLabelTextField().getPreferredSize().getWidth());
                }                
            }
        }
        
        // Applies the two widths as minimum and preferred size, and as maximum for the field,
        // keeping each component's own preferred height.
        for ( SensorPanel sensor: (ArrayList<SensorPanel>)sensorPanels)
        {
            if ( sensor.getSettingsPanel() instanceof SerialSensorPanel )
            {
                ILaunchSensorView sensorViewObject = sensor.getSourceSensor();
                if ( sensorViewObject.isChild())
                {
                    int desiredHeight = (int)((SerialSensorPanel)sensor.getSettingsPanel()).getDescriptionValueLabel().getPreferredSize().getHeight(); 
                    ((SerialSensorPanel)sensor.getSettingsPanel()).getDescriptionValueLabel().setMinimumSize( new Dimension(staticPanelFormatDescriptionWidth, desiredHeight ) );
                    ((SerialSensorPanel)sensor.getSettingsPanel()).getDescriptionValueLabel().setPreferredSize( new Dimension(staticPanelFormatDescriptionWidth, desiredHeight ) );
                    log.debug("Setting sensor description to "+staticPanelFormatDescriptionWidth+ " width");
                    // Input fields for static/behavior/labels
                    JTextField tfield = ((SerialSensorPanel)sensor.getSettingsPanel()).getLabelTextField();
                    desiredHeight = (int)tfield.getPreferredSize().getHeight(); 
                    tfield.setMinimumSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    tfield.setPreferredSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    tfield.setMaximumSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    log.debug("Setting sensor label to "+staticPanelFormatFieldWidth+ " width");
                }
            } else if (sensor.getSettingsPanel() instanceof StaticSensorPanel) {
                if ( ((StaticSensorPanel)sensor.getSettingsPanel()).getLabelField().isVisible()) {
                    // Value for the description
                    int desiredHeight = (int)((StaticSensorPanel)sensor.getSettingsPanel()).getStaticDescriptionLabel().getPreferredSize().getHeight(); 
                    ((StaticSensorPanel)sensor.getSettingsPanel()).getStaticDescriptionLabel().setMinimumSize( new Dimension(staticPanelFormatDescriptionWidth, desiredHeight ) );
                    ((StaticSensorPanel)sensor.getSettingsPanel()).getStaticDescriptionLabel().setPreferredSize( new Dimension(staticPanelFormatDescriptionWidth, desiredHeight ) );
                    log.debug("Setting sensor description to "+staticPanelFormatDescriptionWidth+ " width");
                    // Input fields for static/behavior/labels
                    JTextField tfield = ((StaticSensorPanel)sensor.getSettingsPanel()).getLabelTextField();
                    desiredHeight = (int)tfield.getPreferredSize().getHeight(); 
                    tfield.setMinimumSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    tfield.setPreferredSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    tfield.setMaximumSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    log.debug("Setting sensor label to "+staticPanelFormatFieldWidth+ " width");                        
                }
            } else if ( sensor.getSettingsPanel() instanceof PlugLoadSensorPanel ) {     
                // Only format if visible
                if ( sensor.getSettingsPanel().getLabelField().isVisible()) {
                    // Value for the description
                    int desiredHeight = 0;
                    desiredHeight = (int)((PlugLoadSensorPanel)sensor.getSettingsPanel()).getStaticDescriptionLabel().getPreferredSize().getHeight(); 
                    ((PlugLoadSensorPanel)sensor.getSettingsPanel()).getStaticDescriptionLabel().setMinimumSize( new Dimension(staticPanelFormatDescriptionWidth, desiredHeight ) );
                    ((PlugLoadSensorPanel)sensor.getSettingsPanel()).getStaticDescriptionLabel().setPreferredSize( new Dimension(staticPanelFormatDescriptionWidth, desiredHeight ) );
                    log.debug("Setting sensor description to "+staticPanelFormatDescriptionWidth+ " width");
                    // Input fields for static/behavior/labels
                    JTextField tfield = ((PlugLoadSensorPanel)sensor.getSettingsPanel()).getLabelTextField();
                    desiredHeight = (int)tfield.getPreferredSize().getHeight(); 
                    tfield.setMinimumSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    tfield.setPreferredSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    tfield.setMaximumSize( new Dimension(staticPanelFormatFieldWidth, desiredHeight) );
                    log.debug("Setting sensor label to "+staticPanelFormatFieldWidth+ " width");          
                }
            } 
        }  
        
        // Apply row colors
        applyRowColors();

        JLabel spacingIcon = new JLabel();
        // The spacer copies the background of the last component in the list: the last row added,
        // or the progress panel when there are no rows.
        spacingIcon.setBackground( sensorListPanel.getComponent(sensorListPanel.getComponentCount()-1).getBackground() );
        spacingIcon.setOpaque(true);
        // The count is read before the add; the progress panel plus N rows make N+1 components, so
        // the spacer lands on grid row N, just after the last row. Its weighty of 1.0 takes all
        // remaining height so the rows stay at the top.
        sensorListPanel.add( spacingIcon, new GridBagConstraints(
                0, sensorListPanel.getComponentCount()-1, 1, 1, 1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0 )  );
        
        // The mode combo appears only for loggers that support E50B2. Selecting index 1 fires the
        // combo's action listener, which returns at once because isPowerMeterMode is already true;
        // index 0 does nothing there.
        if ( !logger.supportsE50B2() ) 
        {
            modeCombo.setVisible( false );
        }
        else if ( isPowerMeterMode() )
        {
            modeCombo.setSelectedIndex(1);
        } 
        else
        {
            modeCombo.setSelectedIndex(0);
        }
        
        if ( logger instanceof OLoggerUF4102 )
        {
            statisticsLabel.setVisible(true);            
        } else {
            statisticsLabel.setVisible(false);
        }
        
        // Button enablement follows from the rows just built; each setter also refreshes the
        // caption count and tooltip.
        setAdvancedEnabled( needsAdvancedButton() );
        setCo2Enabled( hasEnabledCo2Channel() );
        updateScalingButton( hasPowerMeterSensor(), hasAnalogCableSensor() );
        setDataAssistantEnabled( hasUcaSensor() );
        // The Lite version disables and hides the data assistant button
        if(HOBOware.isLiteVersion())
        {
            setDataAssistantEnabled(false);
            dataAssistButton.setVisible(false);
        }
        setFiltersEnabled( hasLoggedSensor() );
        setAlarmsEnabled( hasSelectedAlarmSensor() );
        
        updateBurstState();
        
        // Refresh is enabled exactly when it is visible, which refreshSensors limits to HWS
        // loggers.
        refreshButton.setEnabled(refreshButton.isVisible());
        
        if ( logger.isHWS() ) 
        {
            // Determine the height of the sensor list such that the list does not extend past 
            // roughly 1/3 of the screen height
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // The list may use at most 32 percent of the screen height and no more than the screen
            // height minus the rest of the parent window; rows are added while they fit, each
            // counted with 4 pixels of padding. Example: a 1080 pixel screen gives 345.6, and if
            // the second limit is not smaller, seven rows of 40 pixels fit for a viewport of 308.
            double yLimit = screenSize.getHeight()*0.32;
            yLimit = Math.min( yLimit, (screenSize.getHeight() - (getParentWindow().getPreferredSize().getHeight()-getPreferredSize().getHeight())) );
            int viewPortHeight = 0;
            for( SensorPanel sensor : (ArrayList<SensorPanel>)sensorPanels )
            {
                if ( viewPortHeight + sensor.getPreferredSize().getHeight() > yLimit ) break;
                viewPortHeight += sensor.getPreferredSize().getHeight() + 4;                    
            }
            log.debug( "Setting sensors list viewport height to: "+viewPortHeight );
            // Set the values and make bounds for the sensor list
            sensorScrollPane.getViewport().setPreferredSize( new Dimension((int)sensorListPanel.getPreferredSize().getWidth(),viewPortHeight) );
        }        
    }
    
    /**
     * Linear search with equals on the source view; returns the first match or null.
     */
    private SensorPanel findPanel( ILaunchSensorView sensor )
    {
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            if ( !sensPan.getSourceSensor().equals( sensor ) ) continue;
            return sensPan;
        }
        return null;
    }
    
    /**
     * True only when the first four rows match the power meter preset: logging states, modes of
     * rows 1 to 3, and the identifier and range selection of the sensors on rows 1 to 3. Expects
     * at least four rows; a ClassCastException from a row whose settings panel is not an
     * ExternalSensorPanel is logged and gives false.
     */
    final boolean isPowerMeterMode()
    {
        try
        {
            for( int i=0; i<4; i++ ) 
            {
                boolean isLogging = ((SensorPanel)sensorPanels.get(i)).getLoggingEnabled();
                
                if ( powerMeterLogging[i] != isLogging ) 
                {
                    log.debug( "Logging state mismatch on channel "+i+", returning false.");
                    return false;
                }
            }

            for( int i=0; i<3; i++ ) 
            {
                OExternalSensor.SENSOR_TYPE curSensType = (OExternalSensor.SENSOR_TYPE)((SensorPanel)sensorPanels.get(i)).
                        getModesComboBox().getSelectedItem();

                if ( powerMeterModes[i] != curSensType ) 
                {
                    log.debug( "Channel mode mismatch on channel "+i+", returning false.");
                    return false;
                }
            }

            for( int i=0; i<PM_CHAN_SIDS.length; i++ ) 
            {
                OExternalSensor selSens = ((ExternalSensorPanel)((SensorPanel)sensorPanels.get(i)).
                       getSettingsPanel()).getSelectedSensor();

                if ( selSens == null ) 
                {
                    log.debug( "Null sensor on channel "+i+", returning false.");
                    return false;
                }
                if ( selSens.getSelectableRange() == null ) 
                {
                    log.debug( "Null selectable range object on channel "+i+", returning false.");
                    return false;
                }
                // Identifiers are compared with the signed byte values of PM_CHAN_SIDS, and range
                // selections with PM_CHAN_RANGES at the same position.
                if ( PM_CHAN_SIDS[i] != selSens.getIdentifier() || 
                       PM_CHAN_RANGES[i] != selSens.getSelectableRange().getRangeSelection() ) 
                {
                    log.debug( "SID or Range mismatch on channel "+i+", returning false.");
                    return false;
                }
            }
            return true;
        }
        catch ( ClassCastException npe )
        {
            log.error( npe );
            return false;
        }
    }

    /**
     * Writes the rows back into the channels and launch parameters. OLoggerOSER loggers store only
     * battery logging and sensor locations and return; other loggers go through lockout, per-row
     * channel settings, ranges of disabled rows, filter and data assistant ObjectIds, and finally
     * drop logger-filtered channels from the launch channel list.
     */
    @Override
    public void formToData()
    {
        if (logger instanceof OLoggerOSER) 
        {
            // On configurable loggers the battery row's (type 5) checkbox becomes the battery
            // logging flag.
            if(logger.isConfigurable())
            {
                // Persist the battery setting according to user selections
                for ( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
                {
                    if(sensorPanel.getSourceSensor().getChannelTypeIdentifier() == 5)
                    {
                        logger.getLaunchParameters().setLogBattery(sensorPanel.getLoggingEnabled());
                        log.debug("Set the internal battery logging to " + (
                                sensorPanel.getLoggingEnabled() ? "enabled" : "disabled"));
                    }
                    sensorPanel.setChannelNameVisible(false);
                }
            }
            //Save the locations
            for( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
            {     
                // Each serial sensor channel's label is sent to the logger's location list and
                // copied onto the channel.
                if (sensorPanel.getSourceSensor() instanceof OSensorChannel) 
                {
                    OSensorChannel channel = (OSensorChannel)sensorPanel.getSourceSensor();
                    ((OLoggerOSER)logger).updateLocations(sensorPanel.getLabel(), channel.getSerialNumber(),channel.getSubsensorNumber());
                    channel.setLabel(sensorPanel.getLabel());
                }
            }
            // Returns before the ObjectId assignment and channel filtering done for other loggers.
            return;
        }

        // First pass sets the launch-wide lockout time. Event panels copy their sensor's lockout
        // time when lockout is on and lockoutEnabled is off; an external sensor other than -88
        // with a positive lockout time copies its time and ends this pass with break, so later
        // rows are not visited here.
        for( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
        {
            // Sensor is not enabled, and won't save any extra data
            if ( !sensorPanel.getLoggingEnabled() ) continue;

            SensorSettingsPanel setPanel = sensorPanel.getSettingsPanel();
            OExternalSensor selSensor = setPanel.getSelectedSensor();

            log.debug("formToData, selected Sensor is: "+(selSensor != null ? selSensor.getDisplayTypeFromBundle() : null));

            //Save lockout time if lockout is set to true
            if(!(setPanel instanceof ExternalSensorPanel))
            {
               if(setPanel instanceof EventSensorPanel)
               {
                   if ( selSensor!=null && setPanel.getSensorDetails().isLockoutEnabled()
                       && !lockoutEnabled)  logger.getLaunchParameters().setLockoutMilliseconds( selSensor.getLockoutTime() );
               }
               else
               {
                   sensorPanel.setChannelNameVisible(false);
               }
            }
            else
            {
                sensorPanel.setChannelNameVisible(true);                 
                
                //Check Lockout time
                if (selSensor != null && selSensor.getIdentifier() != -88 && selSensor.getLockoutTime() > 0) 
                { 
                    logger.getLaunchParameters().setLockoutMilliseconds( selSensor.getLockoutTime() );
                    break;
                }
            }
        }
   
        // Numbers the non-runtime state rows 1, 2, 3 in row order for the event channel slots.
        int stateCount = 1;

        //Save the enabled state of all of the sensors   
        for( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
        {
            OChannel channel = (OChannel)sensorPanel.getSourceSensor();
            OLaunchParameters.OEventChannels eventChannels = logger.getLaunchParameters().getEventChannels();
            
            // Every row's channel gets its enabled flag, logging or not; the rest of the pass
            // applies only to enabled channels.
            channel.setEnabled( sensorPanel.getLoggingEnabled() );
            log.debug("Channel "+channel.getSensorDescription()+" has logging: " + 
                (sensorPanel.getLoggingEnabled() ? "enabled" : "disabled") );

            if ( !channel.isEnabled() ) continue;

            SensorSettingsPanel setPanel = sensorPanel.getSettingsPanel();
            
            // The row label first becomes channel name and label; the state, event, external,
            // static and plug-load branches then overwrite both with their settings panel's label.
            String label = sensorPanel.getLabel();
            channel.setChannelName(label);
            channel.setLabel(label);
            
            sensorPanel.setChannelNameVisible(false);
                    
            if (setPanel instanceof StateSensorPanel )
            {
                StateSensorPanel sPanel = 
                    (StateSensorPanel)sensorPanel.getSettingsPanel();

                channel.setEventOrStateName( sPanel.getStateName() );
                channel.setChannelLowDescription( sPanel.getOpenDescription() );
                channel.setChannelHighDescription( sPanel.getClosedDescription() );
               
                //Save the changed type identifier
                channel.setChannelTypeIdentifier(sPanel.getSelectedSensor().getOChannelType());

                //Save the Device ID, which will be used by HWS to identify the sensor
                channel.setSensorDeviceID(sPanel.getSelectedSensor().getIdentifier());

                //Block the unnecessary lockout commands from being passed into HWS
                channel.setLockoutEnabled(false);
                
                // With the LCD strip visible, index 0 maps to time-of-use mode 0 and any other
                // index to 1; the assignment further down sets the mode again and is the value
                // that remains.
                if(lcdPanel.isVisible())
                {
                    if ( lcdModeCombo.getSelectedIndex() == 0 )
                    { 
                        channel.setLCDTimeOfUseMode((byte) 0);
                    } else {
                        channel.setLCDTimeOfUseMode((byte) 1);
                    }
                }
                // Runtime sensors have no event channel entry
                if (!sPanel.isRuntime()) 
                {
                    int index = stateCount++;
                    
                    // Switch for process based on specific order of the Event names
                    if(logger.getDevice().getPID() == 280)
                    {
                        // Product 280 maps states 1, 2 and 3 to the State1/Line1 through
                        // State3/Line3 slots, and a fourth state row writes nothing; other
                        // products always write slot 1, so with several state rows the last one
                        // wins.
                        switch(index)
                        {
                        case 1:
                            // State 1 = Line 1, etc
                            eventChannels.setState1Name( sPanel.getStateName() );
                            eventChannels.setLine1Close( sPanel.getClosedDescription() );
                            eventChannels.setLine1Open( sPanel.getOpenDescription() );
                            break;
                        case 2:
                            eventChannels.setState2Name( sPanel.getStateName() );
                            eventChannels.setLine2Close( sPanel.getClosedDescription() );
                            eventChannels.setLine2Open( sPanel.getOpenDescription() );
                            break;
                        case 3:
                            eventChannels.setState3Name( sPanel.getStateName() );
                            eventChannels.setLine3Close( sPanel.getClosedDescription() );
                            eventChannels.setLine3Open( sPanel.getOpenDescription() );
                            break;
                        } // switch
                    }
                    else
                    {
                        eventChannels.setState1Name( sPanel.getStateName() );
                        eventChannels.setLine1Open( sPanel.getOpenDescription() );
                        eventChannels.setLine1Close( sPanel.getClosedDescription() );
                    }
                }

                // Save the calibration setting
                AdvancedSensorDetails sensDetails = setPanel.getSensorDetails(); 
                // The calibration mode comes from the row's advanced details.
                channel.setStateCalibration( sensDetails.getCalibrationMode() );
                log.debug( "Setting calibrate mode to: "+(sensDetails.getCalibrationMode() == OChannel.STATE_CALIBRATION.MANUAL_HIGH ? 
                    "high threshold" :  "low threshold") );
                    
                if (sPanel.isCustom()) sPanel.addRecentCustomDescriptions();
                channel.setLCDScale(1);
                // Mode 1 only when the combo is visible, has a selection and that selection is the
                // percent-on text; time on, no selection or a hidden combo give 0. Items are
                // compared by their localized text.
                channel.setLCDTimeOfUseMode( (lcdModeCombo.isVisible() && 
                                              lcdModeCombo.getSelectedIndex() != -1) &&
                                             !((String)lcdModeCombo.getSelectedItem()).equals( launchMessages.getString("time.on") ) ? 
                            (((String)lcdModeCombo.getSelectedItem()).equals(launchMessages.getString("percent.on")) ? (byte)1 : (byte)0) : (byte)0 );
                
                 label = sPanel.getSensorLabel();              
                 channel.setChannelName(label);
                 channel.setLabel(label);               
            } // if
            else if (setPanel instanceof EventSensorPanel ) 
            {
                EventSensorPanel esPanel = (EventSensorPanel)sensorPanel.getSettingsPanel();

                channel.setEventOrStateName( esPanel.getEventName() );
                channel.setEventStepValue( esPanel.getIncrement().doubleValue() );
                channel.setEventUnits( esPanel.getUnit() );

                eventChannels.setEventName(esPanel.getEventName());
                // Event values and units are added rather than set, so each enabled event row
                // appends its own entry in row order.
                eventChannels.addEventValue(esPanel.getIncrement().doubleValue());                
                eventChannels.addEventUnits(esPanel.getUnit());
                
                //Save the changed type identifier
                channel.setChannelTypeIdentifier(esPanel.getSelectedSensor().getOChannelType());
                
                //Save the Device ID, which will be used in HWS to identify the sensor
                channel.setSensorDeviceID(esPanel.getSelectedSensor().getIdentifier());
               
                //Save the value for the lockout
                AdvancedSensorDetails sensDetails = setPanel.getSensorDetails();
                // When the details enable lockout, the stored time is the launch-parameter value
                // set in the first pass; otherwise 0.
                channel.setLockoutEnabled( sensDetails.isLockoutEnabled() );
                channel.setLockoutMilliseconds( sensDetails.isLockoutEnabled()?
                        logger.getLaunchParameters().getLockoutMilliseconds() : 0 );            
                                               
                channel.setLCDUnits(lcdEventUnits.getText());
                // The LCD scale equals the event increment, e.g. an increment of 0.01 gives a
                // scale of 0.01.
                channel.setLCDScale((float) esPanel.getIncrement().doubleValue());
                channel.setLCDTimeOfUseMode((byte) 0);
                         
                 label = esPanel.getSensorLabel();              
                 channel.setChannelName(label);
                 channel.setLabel(label);
            } // else if 
            else if (setPanel instanceof ExternalSensorPanel ) 
            {
                OExternalSensor selectedSensor = ((ExternalSensorPanel)setPanel).getSelectedSensor();

                ExternalSensorPanel esPanel = (ExternalSensorPanel)sensorPanel.getSettingsPanel();

                //Save the changed type identifier
                channel.setChannelTypeIdentifier(selectedSensor.getOChannelType());

                //Save the Device ID, which will be used in HWS to identify the sensor
                channel.setSensorDeviceID(selectedSensor.getIdentifier());

                label = esPanel.getSensorLabel();              
                channel.setChannelName(label);
                channel.setLabel(label);
                
                // UF4101 loggers also put the sensor's measurement class onto the channel.
                if ( logger instanceof OLoggerUF4101) 
                {
                    channel.setMeasurementObj( selectedSensor.getMeasurementClass() ); 
                }
                
                // Sensors with a selectable range
                 if (selectedSensor.getSelectableRange() != null)
                 {
                     // The range selection goes to the channel and to the alarm channel with the
                     // same ObjectId, so the alarm list matches the chosen range.
                     channel.setRangeSelection(selectedSensor.getSelectableRange().getRangeSelection());
                     log.debug("Setting the range selection to index: " + channel.getRangeSelection());
                     // Set the range on the matching alarm channel
                     for(Object tableEntriesObject:launchParams.getAlarmChannelList())
                     {
                         //cast to an oChannel
                         OChannel tableEntries = (OChannel) tableEntriesObject;                                

                         if(tableEntries.getObjectId().get().equals(channel.getObjectId().get()))
                         {
                             tableEntries.setRangeSelection(channel.getRangeSelection());
                             break;
                         }
                     }                                        
                 }

                //Verify if the sensor is a pulse sensor (where we may have to save the lockout and the max pulse frequency
                if (selectedSensor.getIdentifier() == -88)
                {
                    // Identifier -88: lockout comes from the details, and the maximum pulse
                    // frequency follows the same limit rule used when the row was restored, with
                    // the logger default or maximum replacing a value above the maximum or equal
                    // to 51.0.
                    AdvancedSensorDetails sensDetails = ((ExternalSensorPanel)setPanel).getSensorDetails();
                    
                    channel.setLockoutEnabled( sensDetails.isLockoutEnabled() );
                    channel.setLockoutMilliseconds( sensDetails.isLockoutEnabled()?
                            logger.getLaunchParameters().getLockoutMilliseconds() : 0 );
                    
                    // Use the max freq. from the Pulse Frequency Dialog if it is in acceptable range
                    if ( (float)sensDetails.getMaxPulseFrequency() > ((OLoggerUSBPhoenix)logger).getMaxPulseFrequency() || 
                         sensDetails.getMaxPulseFrequency() == 51.0 ) 
                    {
                        if (((OLoggerUSBPhoenix)logger).getDefaultPulseFrequency() > 0) 
                        {
                            channel.setMaxPulseFrequency(((OLoggerUSBPhoenix)logger).getDefaultPulseFrequency());
                        }
                        else
                        {
                            channel.setMaxPulseFrequency(((OLoggerUSBPhoenix)logger).getMaxPulseFrequency());
                        }
                    }
                    else
                    {
                        channel.setMaxPulseFrequency((float)sensDetails.getMaxPulseFrequency());
                    }
                }
                else //The save is for other sensors
                {
                    // Other sensors: lockout is on when the sensor has a positive lockout time,
                    // but the stored time is the launch-parameter value; the pulse frequency comes
                    // from the sensor.
                    boolean lockoutEnabled = selectedSensor.getLockoutTime() > 0 ? true : false;
                    channel.setLockoutEnabled( lockoutEnabled );
                    // Use the default lockout time as set in the HW Dialog
                    channel.setLockoutMilliseconds( 
                        lockoutEnabled ? logger.getLaunchParameters().getLockoutMilliseconds() : 0 );

                    channel.setMaxPulseFrequency((float)selectedSensor.getFrequency());
                 
                }

                //Save the abbreviated units for the sensor for use on the LCD
                if (channel.isLCDChannelUnitsSupported())
                {
                   // Channels with per-channel LCD units keep the row's own units; others take the
                   // shared pulse unit field.
                   channel.setLCDUnits(sensorPanel.getLCDChannelUnits());
                }
                else
                {
                   channel.setLCDUnits(lcdPulseUnits.getText());
                } 
                
                // Scale from computeLcdScale; these sensors always store time-of-use mode 0.
                channel.setLCDScale(computeLcdScale(selectedSensor));
                channel.setLCDTimeOfUseMode((byte) 0);
            } // Else if
            else if (setPanel instanceof StaticSensorPanel)
            {               
                StaticSensorPanel esPanel = (StaticSensorPanel)sensorPanel.getSettingsPanel();
                
                channel.setLockoutEnabled(false);
                
                label = esPanel.getSensorLabel();              
                channel.setChannelName(label);
                channel.setLabel(label);                
            }
            else if (setPanel instanceof PlugLoadSensorPanel)
            {           
                PlugLoadSensorPanel esPanel = (PlugLoadSensorPanel)sensorPanel.getSettingsPanel();
                
                channel.setLockoutEnabled(false);
                
                label = esPanel.getSensorLabel();              
                channel.setChannelName(label);
                channel.setLabel(label);  
               
            }


          // Store the bit width of this channel's sample
          channel.setBitSize(memoryModel.getSampleTemplate().getMember( sensorPanel.getDisplayIndex() ).getBitWidth( memoryModel.getUsageSegment(0) ));
          // The bit width stored above comes from the sample-template member at this row's display
          // index for usage segment 0, so every enabled row needs a member there, which
          // addSensorViews creates for enabled views.
          log.debug("Set bitwidth to "+channel.getBitSize()+" for display index "+sensorPanel.getDisplayIndex()
                +", channel # "+channel.getChannelNumber()+", channel object Id "+channel.getObjectId());
          
          // Statistics flags are written only for channels that support statistics.
          if ( channel.isStatisticsSupported() )
          {
              channel.setStatisticsMaximum( sensorPanel.isStatisticsMaximumSelected() );
              channel.setStatisticsMinimum( sensorPanel.isStatisticsMinimumSelected() );
              channel.setStatisticsAverage( sensorPanel.isStatisticsAverageSelected() );
          }

        } // for

        // Disabled channels still keep the range selection of their sensor
        for( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
        {
            OChannel channel = (OChannel)sensorPanel.getSourceSensor();

            // Disabled rows: only UF4101 external sensors with a selectable range store their
            // range selection on the channel.
            if ( channel.isEnabled() ) continue;
            
            SensorSettingsPanel setPanel = sensorPanel.getSettingsPanel();
            if(setPanel instanceof ExternalSensorPanel )
            {
                OExternalSensor selectedSensor = ((ExternalSensorPanel)setPanel).getSelectedSensor();
                if ( (logger instanceof OLoggerUF4101) && (selectedSensor.getSelectableRange() != null))
                {
                   channel.setRangeSelection(selectedSensor.getSelectableRange().getRangeSelection());
                }
            }
        }
              
        // Filters and data assistants lacking an ObjectId are bound to rows before the channel
        // list is filtered.
        assignFilterObjectIds(launchParams.getFilter_Params());

        assignDaObjectIds(launchParams.getDA_Params());
        
        // The launch channel list is replaced by a copy without logger-filtered channels.
        launchParams.setChannels(removeLoggedStatisticsChannels(launchParams.getChannels()));
        return;
    }
    
    // Associates pre-filters without an ObjectId with the sensor on the matching physical channel
    private void assignFilterObjectIds( ArrayList daParams )
    {
        for( Object oParams : daParams )
        {
            OLFilterParamsX fParams = (OLFilterParamsX) oParams;
            // HWS loggers leave filters untouched; for others, a filter without an ObjectId gets
            // the ObjectId of the first row whose physical channel number equals the filter's sub
            // serial number, and keeps none when no row matches.
            if ( !logger.isHWS() && fParams.getObjectId() == null )
            {
                log.debug( "We need to update the ObjectId for pre-filter "+fParams.getResultantSeries() );

                SensorPanel data[] = (SensorPanel[])sensorPanels.toArray( new SensorPanel[0] );

                //loop thru the channels
                for ( int i=0;i < data.length; i++ )
                {
                    if ( data[i].getSourceSensor().getPhysicalChannelNumber() == (fParams.getSubSerialNumber()) )
                    {
                        fParams.setObjectId( data[i].getSourceSensor().getObjectId() );
                        log.debug( "Updated pre-filter to ObjectId for "+data[i].getSourceSensor().getSensorDescription() );
                        break;
                    }
                }
            }
        }
    }
    
    // Associates data assistants without an ObjectId with the sensor on the matching physical channel
    private void assignDaObjectIds( ArrayList daParams )
    {
        for( Object oParams : daParams )
        {
            OLDataAssistantParamsX lsaParams = (OLDataAssistantParamsX)oParams;
            // Same matching as for filters; the sub serial number goes through Integer.valueOf and
            // is unboxed for the comparison.
            if ( !logger.isHWS() && lsaParams.getObjectId() == null )
            {
                log.debug( "We need to update the ObjectId for PSDA "+lsaParams.getGeneratedSeriesName() );                

                SensorPanel data[] = (SensorPanel[])sensorPanels.toArray( new SensorPanel[0] );

                //loop thru the channels
                for ( int i=0;i < data.length; i++ )
                {
                    if ( data[i].getSourceSensor().getPhysicalChannelNumber() == Integer.valueOf(lsaParams.getSubSerialNumber()) )
                    {
                        lsaParams.setObjectId( data[i].getSourceSensor().getObjectId() );
                        log.debug( "Updated PSDA to ObjectId for "+data[i].getSourceSensor().getSensorDescription() );
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Returns a new list holding, in order, the input channels that are not logger-filtered; the
     * input list is not changed.
     */
    public static ArrayList removeLoggedStatisticsChannels( ArrayList channels )
    {
        ArrayList loadList = new ArrayList();
        for( Object oChan : channels )
        {
            OChannel chan = (OChannel)oChan;
            if( !chan.isChannelLoggerFiltered() )
            {
                loadList.add(chan);
            }
        }
        log.debug( "Channel collection has "+loadList.size()+" entries that are not logged filter" );
        return loadList;
    }
    
    /**
     * LCD scale for an external sensor: the selected entry of its range table when it has one;
     * otherwise a data assistant's scale when the pulse combo or a single data assistant applies;
     * otherwise 1.
     */
    private float computeLcdScale(OExternalSensor sensor)
    {
        OSelectableRange selectableRange = sensor.getSelectableRange();
        OExternalSensor.SENSOR_TYPE type = sensor.getChannelType();
        int  actType = sensor.getSETSENSType();
        int ident = sensor.getIdentifier();

        if (selectableRange != null && selectableRange.getRange() != null)
        {
            // Example: a range table of 10, 100 and 1000 with selection 1 gives 100.
            return (float)selectableRange.getRange()[selectableRange.getRangeSelection()];
        } 
        // Non multi source handled by DA or unscaled
        else 
        {
            // Multi
            if (lcdPulseCombo.isVisible() && lcdPulseCombo.getSelectedIndex() != -1)
            {
                // With the pulse combo showing a selection, its item's scale is used only when
                // there is more than one energy kWh or scaling data assistant; with one or none
                // the result falls through to 1.
                if (((getNumKWHSeriesWithEnergy() + getNumScaledSeries()) > 1))
                {
                    LaunchPanelSensors$DataAssistantComboBoxItem it = (LaunchPanelSensors$DataAssistantComboBoxItem) lcdPulseCombo.getSelectedItem();
                    return it.getScaleValue();
                }
            }
            else
            {
                // Single source pulse channel has DA                  
                if (sensor.getOChannelType() == 15)
                {
                    // Without the combo, a sensor whose OChannel type is 15 uses the scale of the
                    // single qualifying data assistant.
                    if(((getNumKWHSeriesWithEnergy() + getNumScaledSeries()) == 1) )
                    {
                        OLDataAssistantParamsX params = null;
                        for( Object oParams : logger.getLaunchParameters().getDA_Params() )
                        {                            
                            OLDataAssistantParamsX lsaParams = (OLDataAssistantParamsX)oParams;                         
                            // Picks the first entry that is a kWh with energy or not kWh at all;
                            // plain kwh entries without energy are skipped.
                            if (kWhWithEnergy(lsaParams))
                            {
                                params = lsaParams;
                                break;
                            }
                            else if (lsaParams.getDA_ID().equals("kwh")) continue;
                            params = lsaParams;
                            break;                            
                        }
                        if (params != null ) 
                        {
                            return (float)LoggerUtilities.getScaleFromDAParams( (String)params.getDA_Params().get(0), params.getDA_ID() );
                        }                                                
                    }
                }
            }
        }
        return 1;
    }

    /**
     * Refresh the row colors according to the current order of the collection
     */
    private void applyRowColors()
    {
        // Two alternating colors, white and light blue. Child rows never pick a color and keep the
        // one from the row before them, so they share their parent's color.
        int visibleRowCount = 1;
        Color rowColor = Color.white;
        for( SensorPanel sensorPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            // Parent rows, and every row of a configurable logger, alternate by a running count
            // starting at 1: white, blue, white. Other rows alternate by display index: index 1
            // white, index 2 blue.
            if ( !sensorPan.isChild() )
            {
                // Shared logger--increment the starting row even if not displayed to keep mapping with the logger
                if ( sensorPan.isParent() || logger.isConfigurable() )
                {
                    // let repaint flow down this direction to the children
                    rowColor = (visibleRowCount%2==0) ? (new Color(237, 243, 254)):Color.WHITE;
                    visibleRowCount++;
                }
                else
                {
                    // Same row color for internal and external channels
                    rowColor = (sensorPan.getDisplayIndex()%2==0) ? (new Color(237, 243, 254)):Color.WHITE;
                }
            }
            // The row, its active settings panel, its indicator panel and all its settings panels
            // get the color, so switching modes keeps it.
            sensorPan.setBackground(rowColor);
            sensorPan.getSettingsPanel().setBackground(rowColor);
            sensorPan.getPanelIndicators().setBackground(rowColor);
            for( JPanel settingsPan : (ArrayList<JPanel>)sensorPan.getSettingsPanels() )
            {
                settingsPan.setBackground(rowColor);
            }
        }        
    }
    
    /**
     * Shows the LCD sub-panel for the given row's mode and fills the pulse units and combo. A null
     * or non-logging row, or a mode other than runtime, state, event or pulse, disables the mode
     * controls and leaves only the state layout visible.
     */
    void updateLcdPanel( SensorPanel activeSensorPanel )
    {
        boolean enableLcd = false;
        if ( activeSensorPanel != null && activeSensorPanel.getLoggingEnabled() )
        {
            OExternalSensor.SENSOR_TYPE  mode = activeSensorPanel.getSelectedMode();
            enableLcd = mode == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE ||
                        mode == OExternalSensor.SENSOR_TYPE.STATE_TYPE ||
                        mode == OExternalSensor.SENSOR_TYPE.EVENT_TYPE ||
                        mode == OExternalSensor.SENSOR_TYPE.PULSE_TYPE;            
        }
        lcdModeLabel.setEnabled(enableLcd);
        lcdModeCombo.setEnabled(enableLcd);

        if ( !enableLcd ) 
        {
            lcdStatePanel.setVisible( true );
            lcdEventPanel.setVisible(false);
            lcdPulsePanel.setVisible( false );  
            log.debug( "There is not an enabled sensor that supports the LCD, set to State/Runtime settings and disable" );
            return;
        } 

        // Exactly one sub-panel stays visible because the mode is one of the four checked above.
        lcdStatePanel.setVisible( 
            activeSensorPanel.getSelectedMode() == OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE ||
            activeSensorPanel.getSelectedMode() == OExternalSensor.SENSOR_TYPE.STATE_TYPE ); 
        lcdEventPanel.setVisible(
            activeSensorPanel.getSelectedMode() == OExternalSensor.SENSOR_TYPE.EVENT_TYPE );
        lcdPulsePanel.setVisible(
            activeSensorPanel.getSelectedMode() == OExternalSensor.SENSOR_TYPE.PULSE_TYPE );         

        switch ( activeSensorPanel.getSelectedMode() )
        {
            // The event sub-panel needs nothing beyond its visibility.
            case EVENT_TYPE:    // Event handled above                   
                return;
            case PULSE_TYPE:
                OExternalSensor selectedSensor = activeSensorPanel.getSettingsPanel().getSelectedSensor();
                // A pulse row without a selected sensor hides the combo and disables the unit
                // field.
                if (selectedSensor == null)
                {
                    lcdPulseCombo.setVisible(false);
                    lcdPulseSuffixLabel.setText(launchMessages.getString("units"));
                    lcdPulseUnits.setEnabled( false );                    
                    return;
                }
                else
                {                   
                    // chkScaled counts energy kWh and scaling data assistants. With identifier
                    // -88, more than one fills a combo with them, exactly one sets its units
                    // directly; none, or another identifier, uses the measurement's current unit.
                    int chkScaled = getNumKWHSeriesWithEnergy() + getNumScaledSeries();
                    lcdPulseCombo.setVisible( selectedSensor.getIdentifier() == -88 && chkScaled > 1);
                    lcdPulseCombo.setEnabled( selectedSensor.getIdentifier() == -88 && chkScaled > 1);
                    lcdPulseSuffixLabel.setText(selectedSensor.getIdentifier() == -88 && chkScaled > 1? launchMessages.getString("with.units") : launchMessages.getString("units"));
                    lcdPulseUnits.setEnabled( true );                    
                    if (selectedSensor.getIdentifier() == -88 && chkScaled > 0)
                    {                        
                        DefaultComboBoxModel model;
                        if (chkScaled > 1) 
                        {
                            model = (DefaultComboBoxModel) lcdPulseCombo.getModel();
                            // The combo is rebuilt from scratch on each call, so an earlier choice
                            // must be reapplied afterwards through restoreLcdUnits.
                            model.removeAllElements();   
                            for(Object daParamsObject:logger.getLaunchParameters().getDA_Params())
                            {                            
                                OLDataAssistantParamsX lsaParams = (OLDataAssistantParamsX)daParamsObject;
                                // kwh assistants without energy are not offered; kwh entries show
                                // KWH, others the units and scale parsed from their first
                                // parameter string.
                                if (("kwh".equals(lsaParams.getDA_ID()) && !kWhWithEnergy(lsaParams))) continue;

                                String description = LoggerUtilities.getDescriptionforDA(lsaParams);
                                String units = ("kwh".equals(lsaParams.getDA_ID()) ? LCD_UNITS_KWH_DEFAULT : LoggerUtilities.getUnitsFromDAParams( (String)lsaParams.getDA_Params().get(0) ) );
                                Float scale = Double.valueOf(LoggerUtilities.getScaleFromDAParams( (String)lsaParams.getDA_Params().get(0), lsaParams.getDA_ID())).floatValue();
                                model.addElement(new LaunchPanelSensors$DataAssistantComboBoxItem( this, description, units, scale));                                                                                                     
                            }                                                    
                            // The first item is selected and its units written, replacing the
                            // field's text.
                            lcdPulseCombo.setSelectedIndex( 0 );
                            setLCDPulseUnits( ((LaunchPanelSensors$DataAssistantComboBoxItem)lcdPulseCombo.getSelectedItem()).getUnits());
                        }
                        else
                        {
                            String newUnits = null;
                            OLDataAssistantParamsX params = null;
                            for(Object daParamsObject:logger.getLaunchParameters().getDA_Params())
                            {                            
                                OLDataAssistantParamsX lsaParams = (OLDataAssistantParamsX)daParamsObject;
                                // Same choice as computeLcdScale, the first energy kWh or non-kWh
                                // entry; when none qualifies newUnits stays null and
                                // setLCDPulseUnits writes CTS.
                                if (kWhWithEnergy(lsaParams))
                                {
                                    params = lsaParams;
                                    break;
                                }
                                else if (lsaParams.getDA_ID().equals("kwh")) continue;
                                params = lsaParams;
                                break;                            
                            }
                            if (params != null ) 
                            {
                                newUnits = "kwh".equals(params.getDA_ID()) ? LCD_UNITS_KWH_DEFAULT : LoggerUtilities.getUnitsFromDAParams( (String)params.getDA_Params().get(0) );                                    
                            }
                            
                            setLCDPulseUnits(newUnits);
                          
                        }                        
                    }
                    else
                    {                                                                    
                        String currLcd = selectedSensor.getOMeasurement().getCurrentUnit();
                        setLCDPulseUnits(currLcd);
                    }
                }
                break;            
            case STATE_TYPE:
            case RUNTIME_TYPE:
                // We have two choices, do the combo box items
                if ( lcdModeCombo.getItemCount() > 0 )
                {
                    lcdModeCombo.setSelectedIndex(0);
                }
                break;
        } // switch
    }    
    
    /**
     * Reapplies earlier LCD choices after updateLcdPanel reset them. oUnits is an Integer combo
     * index for state and runtime rows and a unit text otherwise; scale, description and index
     * identify a pulse combo item. Null or empty units leave the field as updateLcdPanel set it.
     */
    private void restoreLcdUnits( SensorPanel selPanel, Object oUnits, Float scale, String description, int index )
    {
        switch ( selPanel.getSelectedMode() )
        {
            case STATE_TYPE:
            case RUNTIME_TYPE:
                log.debug( "Updating the LCD units choice to "+oUnits+" for State/Runtime panel" );
                // An Integer selects that mode index; any other value is ignored.
                if ( oUnits != null && oUnits instanceof Integer ) 
                {
                    lcdModeCombo.setSelectedIndex( ((Integer)oUnits).intValue() );
                }
                break;
            case EVENT_TYPE:
                // We could be rolling back from one sensor type to another, so use the event
                // field to get a new value
                log.debug( "Updating the LCD units to "+oUnits+"for Event panel" );
                if ( oUnits != null ) 
                {
                    lcdEventUnits.setText( oUnits.toString() );
                }
                break;
            case PULSE_TYPE:
                OExternalSensor selectedSensor = selPanel.getSettingsPanel().getSelectedSensor();
                if (selectedSensor != null)
                {
                    int chkScaled = getNumKWHSeriesWithEnergy() + getNumScaledSeries();
                    if (selectedSensor.getIdentifier() == -88 && chkScaled > 0)
                    {
                        // With several data assistants the item is found by exact scale first,
                        // then by description, then by the saved index; when none applies the
                        // units go onto the current selection. Units are written into the item and
                        // the field, so the item listener shows them again when that item is
                        // reselected.
                        if (chkScaled > 1) 
                        {
                            boolean found = false;
                            // Restore based on the scale
                            if (scale != null)
                            {
                                for ( int i=0; i<lcdPulseCombo.getItemCount(); i++ )
                                {
                                    LaunchPanelSensors$DataAssistantComboBoxItem daItem = (LaunchPanelSensors$DataAssistantComboBoxItem)lcdPulseCombo.getItemAt( i );
                                    // Float.equals compares exact float values, so only an item
                                    // built from the same float scale matches.
                                    if (Float.valueOf(daItem.getScaleValue()).equals(scale))
                                    {
                                        lcdPulseCombo.setSelectedItem( daItem );
                                        // Set the units that were being cached prior to the scalar change
                                        if (oUnits != null && !oUnits.toString().isEmpty())
                                        {
                                            daItem.setUnits(oUnits.toString());
                                            setLCDPulseUnits(oUnits.toString());
                                        }
                                        found = true;
                                        log.debug( "Restored previous DA match with matching scale "+daItem.getScaleValue() );
                                        break;
                                    }
                                }
                            }
                            // Restore based on the name, save
                            if (!found && description != null && !description.isEmpty())
                            {
                                for ( int i=0; i<lcdPulseCombo.getItemCount(); i++ )
                                {
                                    LaunchPanelSensors$DataAssistantComboBoxItem daItem = (LaunchPanelSensors$DataAssistantComboBoxItem)lcdPulseCombo.getItemAt( i );
                                    if (daItem.getDescription().equals(description))
                                    {
                                        lcdPulseCombo.setSelectedItem( daItem );
                                        // Set the units that were being cached prior to the scalar change
                                        if (oUnits != null && !oUnits.toString().isEmpty())
                                        {
                                            daItem.setUnits(oUnits.toString());
                                            setLCDPulseUnits(oUnits.toString());
                                        }
                                        found =true;
                                        log.debug( "Restored previous DA match with matching name "+daItem.getDescription() );
                                        break;
                                    }
                                }
                            
                            }
                            // Restore based on the selected index from the combo box
                            if (!found)
                            {
                                // The Array List was properly ordered so sync the order
                                if (index >= 0 && index < lcdPulseCombo.getItemCount())
                                {
                                    // The saved index is used only when it lies between 0 and the
                                    // current item count.
                                    lcdPulseCombo.setSelectedIndex( index );
                                    if (oUnits != null && !oUnits.toString().isEmpty())
                                    {
                                        ((LaunchPanelSensors$DataAssistantComboBoxItem)lcdPulseCombo.getItemAt(index)).setUnits(oUnits.toString());
                                        setLCDPulseUnits(oUnits.toString());
                                    }
                                    log.debug( "Restored previous DA match by index "+index );
                                }
                                else 
                                {
                                    if (oUnits != null && !oUnits.toString().isEmpty())
                                    {
                                        ((LaunchPanelSensors$DataAssistantComboBoxItem)lcdPulseCombo.getSelectedItem()).setUnits(oUnits.toString());
                                        setLCDPulseUnits(oUnits.toString());
                                    }
                                }
                                
                            }
                        }
                        else
                        {
                            // A single data assistant, or a sensor other than -88, only gets the
                            // units text.
                            if (oUnits != null && !oUnits.toString().isEmpty())
                            {
                                setLCDPulseUnits(oUnits.toString());
                            }
                        }
                    }
                    else
                    {
                        if (oUnits != null && !oUnits.toString().isEmpty())
                        {
                            setLCDPulseUnits(oUnits.toString());
                        }
                    }
                }
                
                break;
        }
    }
   
    /**
     * Puts at most three characters of newValue into the pulse unit field; null or empty leaves
     * CTS. Example: Gallons becomes Gal, kWh stays whole.
     */
    public void setLCDPulseUnits(String newValue)
    {
        lcdPulseUnits.setText("CTS");
        if (newValue != null && !newValue.isEmpty())
        {
            // The LCD shows at most LCD_UNITS_MAX_CHARS characters
            if (newValue.length() > LCD_UNITS_MAX_CHARS)
            {
                newValue = newValue.substring(0,LCD_UNITS_MAX_CHARS);
            }
            lcdPulseUnits.setText(newValue);
        }
    }
        
    /**
     * Detaches the three observers so the singleton observables stop notifying them, then marks
     * the panel closed.
     */
    @Override
    public void panelClosing() 
    {
        SensorChangeObservable.getInstance().deleteObserver( sensorChangeObserver );
        LoggingIntervalChangeObservable.getInstance().deleteObserver( loggingIntervalObserver );
        StatusActionObservable.getInstance().deleteObserver( statusActionObserver );
        closed = true;
    }

    @Override
    public String getTitle() 
    {
        return launchMessages.getString("sensors.panel.title");
    }

    /**
     * Returns the live list, not a copy; reloadSensors swaps in a new list, so callers should
     * fetch it again after a refresh.
     */
    public ArrayList getSensorPanels() 
    {
        return sensorPanels;
    }
    
    /**
     * Counts data assistants whose id is lsa or psa, the scaled series shown on the scaling
     * button.
     */
    public int getNumScaledSeries()
    {
        ArrayList daParamList = logger.getLaunchParameters().getDA_Params();
        int iCount = 0;
        for( Object oParams : daParamList )
        {
            OLDataAssistantParamsX params = (OLDataAssistantParamsX) oParams;            
            if ( "lsa".equals(params.getDA_ID()) ||
                 "psa".equals(params.getDA_ID()) )
            {
                ++iCount;
            }
        } 
        return iCount;
    }
    
    /**
     * Counts every kwh data assistant, with or without energy.
     */
    public int getNumKWHSeries()
    {
        ArrayList daParamList = logger.getLaunchParameters().getDA_Params();

        int iCount = 0;
        for( Object oParams : daParamList )
        {
            OLDataAssistantParamsX params = (OLDataAssistantParamsX) oParams;
            if ( "kwh".equals(params.getDA_ID()) )
            {
                ++iCount;
            }
        }
        return iCount;    
    }
    
    /**
     * Counts the kwh entries for which kWhWithEnergy holds; the LCD code adds this to
     * getNumScaledSeries.
     */
    public int getNumKWHSeriesWithEnergy()
    {
        ArrayList daParamList = logger.getLaunchParameters().getDA_Params();

        int iCount = 0;
        for( Object oParams : daParamList )
        {
            OLDataAssistantParamsX params = (OLDataAssistantParamsX) oParams;
            if ( kWhWithEnergy(params) )
            {
                ++iCount;
            }
        }
        return iCount;    
    }
    
    /**
     * True for a kwh data assistant whose parameters enable energy; any exception while reading
     * them is logged and gives false.
     */
    public boolean kWhWithEnergy(OLDataAssistantParamsX params) 
    {
        // Energy calculations are flagged inside the DA params
        try
        {
           if (("kwh".equals(params.getDA_ID()) &&
                LoggerUtilities.isEnergyEnabled(params)))                         
           {
               return true;
           }
        }
        catch(Exception ex)
        {
            log.error("Exception checking DA params for Energy series, return false - "+ex.getMessage());
        }
        return false;
    }
    
    public int getNumFilteredSeries()
    {
        return logger.getLaunchParameters().getFilter_Params().size();
    }
    
    /**
     * Counts enabled high and low alarms on logging rows' alarm channels, plus one for the low
     * battery alarm when the logger reports alarm types and it is on, plus enabled UF769 alarm
     * items that have a sensor. Example: one row with high and low, one with high only and the
     * battery alarm give 4. An exception is logged and the count reached so far returned.
     */
    public int getNumAlarms()
    {
        int iCount = 0;
        try
        {
            for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
            {        
                if ( !sensPan.getLoggingEnabled() ) continue;

                OChannel chan = OnsetSystem.findChannel( logger.getLaunchParameters().getAlarmChannelList(), sensPan.getSourceSensor().getObjectId() );
                if ( chan == null ) continue;    

                if ( chan.isHighAlarmEnabled() ) ++iCount;
                if ( chan.isLowAlarmEnabled() ) ++iCount;
            }  

            if (logger.getAlarmTypesSupported() != null) 
            {
                if (logger.getLaunchParameters().getLowBatteryAlarms()) iCount++;
            }
            
            if ( logger instanceof OLoggerUF769)
            {
                Vector<AlarmItem> vect = ((OLoggerUF769)logger).getAlarmList();
                if (vect != null) {
                    for (AlarmItem item : vect) {   
                        // The channel has to exist for a valid alarm count.
                        if(item.getAlarmEnabled() > 0 && item.getAlarmSensor() != null) iCount++; 
                    }
                }
            }
        }
        catch ( Exception exe )
        {
            log.error( "Exception occurred when attempting to count alarms. Returning...", exe );
        }

        return iCount;          
    }

    private void updateAlarmIcons()
    {
        try
        {
            for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
            {        
                OChannel chan = OnsetSystem.findChannel( logger.getLaunchParameters().getAlarmChannelList(), sensPan.getSourceSensor().getObjectId() );
                if ( chan != null )
                {
                    boolean alarmEnabled = (chan.isHighAlarmEnabled() || chan.isLowAlarmEnabled());
                    // A row shows alarms as enabled only while it logs and its alarm channel has a
                    // high or low alarm; rows without an alarm channel keep their state.
                    sensPan.setAlarmsEnabled( sensPan.getLoggingEnabled() && alarmEnabled );
                }
    
                // Loggers with logging modes do not support alarms while burst is selected
                if ( LaunchPanelLogging.hasLoggingModes(logger) ) 
                {
                    // On loggers with logging modes, alarm-capable rows lose alarm support while
                    // the status action is burst and regain it otherwise.
                    if ( sensPan.getSourceSensor().isAlarmSupported() != null &&  sensPan.getSourceSensor().isAlarmSupported() )
                    {
                        sensPan.setAlarmsSupported( !statusAction.equals(launchMessages.getString("burst")));
                    }
                }
            } 
        }
        catch ( Exception exe )
        {
            log.error( "Exception occurred when attempting to update sensor alarm icons. Returning...", exe );
        }
    }  
    
    /**
     * Burst indicator per row: enabled when the row logs, event burst is selected and its source
     * has a high or low alarm; supported only while the status action is burst and the source
     * supports burst. Loggers without event burst mark every row unsupported.
     */
    final void updateBurstState() 
    {
        try 
        {
            for (SensorPanel sensPan : (ArrayList<SensorPanel>) sensorPanels) 
            {
                ILaunchSensorView chan = sensPan.getSourceSensor();

                if (logger.isEventBurstLoggingSupported()) {
                    boolean burstState = launchParams.isEventBurstLoggingSelected() && (chan.isHighAlarmEnabled() || chan.isLowAlarmEnabled());
                    sensPan.setBurstEnabled(sensPan.getLoggingEnabled() && burstState);
                    sensPan.setBurstSupported(sensPan.getSourceSensor().isEventBurstLoggingSupported() && statusAction.equals(launchMessages.getString("burst")));
                } 
                else 
                {
                    sensPan.setBurstSupported(Boolean.FALSE);
                }
            }
        } 
        catch (Exception exe) 
        {
            log.error("Exception occurred when attempting to update sensor alarm icons. Returning...", exe);
        }
    }
    
    /**
     * Applies dependency locks from one row: while sensPan logs, each row in its depends-on list
     * is forced to log, its checkbox locked, and an ENABLE_CHANGED event sent for it. When sensPan
     * stops logging, such a row stays locked only if another row in its depended-on-by list still
     * logs; otherwise its checkbox is freed and its tooltip cleared.
     */
    static void updateDependents( SensorPanel sensPan )
    {
        // Handle dependencies
        if ( sensPan.getDependsOnTheseSensors() != null & !sensPan.getDependsOnTheseSensors().isEmpty() )
        {                       
            for ( Object oPanel : sensPan.getDependsOnTheseSensors() )
            {
                SensorPanel dependentPanel = (SensorPanel) oPanel;
                if ( sensPan.getLoggingEnabled() )
                { // we are logging
                    dependentPanel.setLoggingEnabled( true );
                    dependentPanel.getLoggingCheckbox().setEnabled(false);
                    dependentPanel.getLoggingCheckbox().setToolTipText(MessageFormat.format( launchMessages.getString("this.sensor.must.be.logged"),
                    sensPan.getSourceSensor().getSensorDescription() ));
                    SensorChangeObject.SensorState senState = new SensorChangeObject.SensorState();
                    senState.isEnabled = true;
                    senState.sensorType = dependentPanel.getSelectedMode();
                    senState.sensorPanel = dependentPanel;
                    SensorChangeObject changeObj = new SensorChangeObject( SensorChangeObject.SENSOR_CHANGE_EVENTS.ENABLE_CHANGED, senState );
                    SensorChangeObservable.getInstance().sensorChanged( changeObj );
                }
                else if ( (!sensPan.getLoggingEnabled()) )
                {

                    boolean isRequired = false;
                    String requiredSensorDesc = null;
                    for ( Object oTheSensDepend : dependentPanel.getTheseSensorsDependOnMe() )
                    {
                        SensorPanel theSensDependPanel = (SensorPanel)oTheSensDepend;

                        if ( !theSensDependPanel.equals(sensPan) && theSensDependPanel.getLoggingEnabled() ) 
                        {
                            isRequired = true;
                            requiredSensorDesc = theSensDependPanel.getSourceSensor().getSensorDescription();
                            break; // at least one is required
                        }
                    }
                    dependentPanel.getLoggingCheckbox().setEnabled( !isRequired );
                    dependentPanel.getLoggingCheckbox().setToolTipText( isRequired ?
                        MessageFormat.format( launchMessages.getString("this.sensor.must.be.logged"), requiredSensorDesc ) : "" ); 
                }
                
                log.debug( "Updated "+dependentPanel.getSourceSensor().getSensorDescription()+" since it is REQUIRED by "+
                    sensPan.getSourceSensor().getSensorDescription() );
            }                        
        }        
    }
        
    /**
     * Runs updateDependents for every row so the locks reflect all logging states.
     */
    private void updateAllDependencies()
    {
        log.debug( "Updating dependencies for all sensor panels..." );
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {                
            updateDependents( sensPan );
        }  
    }
    
    /**
     * True when any logging row is synchronous: a selected mode other than state or event, or,
     * with no mode, a child serial row or a static or plug-load battery row (type 5). A logging
     * state or event row counts as nothing because the else branches are not reached when a mode
     * is set.
     */
    final boolean hasSynchronousSensors()
    {
        int count = 0;
        for( SensorPanel sensor : (ArrayList<SensorPanel>)sensorPanels )
        {
            if( sensor.getLoggingEnabled() && sensor.getSelectedMode() != null )
            {
                boolean synchronous = false;
                if( !sensor.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.STATE_TYPE) )
                {
                    if( !sensor.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.EVENT_TYPE) )
                    {
                        synchronous = true;                       
                    }
                }
                if( synchronous )
                {
                    count++;
                }        
            }
            else if ( sensor.getLoggingEnabled() && sensor.isChild() &&
                      sensor.getSettingsPanel() instanceof SerialSensorPanel )
            {
                count++;
            }
            else if ( sensor.getLoggingEnabled() && ( sensor.getSettingsPanel() instanceof StaticSensorPanel ) &&
                      (sensor.getSourceSensor().getChannelTypeIdentifier() == 5) )
            {
                count++;
            }
            else if( sensor.getLoggingEnabled() && sensor.getSettingsPanel() instanceof PlugLoadSensorPanel &&
                    (sensor.getSourceSensor().getChannelTypeIdentifier() == 5) )
            {
                count++;
            }             
        }
        
        if( count > 0 )
        {
            return true;
        }
        return false;
    }
    
    /**
     * True when a logging row other than the battery channel (type 5) supports event burst or
     * statistics.
     */
    final boolean hasBurstOrStatisticsSensor()
    {
        boolean retVal = false;
        for( SensorPanel sensor : (ArrayList<SensorPanel>)sensorPanels )
        {
            if (sensor.getLoggingEnabled()&&
                 ( sensor.getSourceSensor().getChannelTypeIdentifier() != 5 ))
            {
                if(sensor.getSourceSensor().isEventBurstLoggingSupported() || sensor.getSourceSensor().isStatisticsSupported())
                {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }
    
    /**
     * Whether there is a logged sensor that supports alarms
     * @return 
     */
    final boolean hasSelectedAlarmSensor()
    {
        // HWS loggers: any logging non-parent row when the logger supports alarms. Others: any
        // logging row whose source supports alarms, except on loggers with logging modes while the
        // status action is burst. An exception is logged and the count reached so far decides.
        int count = 0;

        try
        {
            for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
            {                
                if( !sensPan.getLoggingEnabled() ) continue;
                if ( (logger.isHWS() && logger.isAlarmSupported() && !sensPan.isParent()) ||
                     !logger.isHWS() && (sensPan.getSourceSensor().isAlarmSupported() != null && sensPan.getSourceSensor().isAlarmSupported() &&
                       (!LaunchPanelLogging.hasLoggingModes(logger) || LaunchPanelLogging.hasLoggingModes(logger) && !statusAction.equals(launchMessages.getString("burst")))) 
                   )
                {
                    ++count;
                }
            } 
        }
        catch (Exception exe )
        {
            log.error( "Exception in hasSelectedAlarmSensor, message: "+exe.getMessage() );
            OSwingUtilities.printStackTrace( exe, log );
        }
        
        if ( count > 0 ) return true;
        return false;
    }
    
    /**
     * True at the first row that will log data: a logging child serial row, or a logging row with
     * a selected sensor and either a hidden mode combo or a selected mode. On HWS loggers
     * battery-type sensors do not count.
     */
    final boolean hasLoggedSensor()
    {
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            SensorSettingsPanel setPanel = sensPan.getSettingsPanel();    
            if ( setPanel instanceof SerialSensorPanel )
            {
                // Loggers that are children
                ILaunchSensorView sensor = sensPan.getSourceSensor();
                if ( sensor == null ) continue;
                if ( sensor.isChild() && sensPan.getLoggingEnabled() )
                {
                    return true;
                }
            }
            else
            {
                if( sensPan.getSettingsPanel().getSelectedSensor() == null )
                {
                    continue;
                }
                if ( logger.isHWS() && (sensPan.getSettingsPanel().getSelectedSensor().getChannelType().equals(OExternalSensor.SENSOR_TYPE.BATTERY_TYPE))) continue;
                if( sensPan.getLoggingEnabled() )
                {
                    if( !sensPan.getModesComboBox().isVisible() || sensPan.getSelectedMode() != null )
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }
    
    /**
     * Whether the advanced button is shown
     */
    private boolean canUseAdvancedButton()
    {
        // Only UX120 and UX90 loggers, and only when the logger allows the advanced button.
        if ( !logger.isUX120() && !logger.isUX90() )
        {
            return false;
        }
        else if (!logger.canUseAdvancedLaunchButton())
        {
            return false;
        }
        return true;
    }
    
    /**
     * True on MX devices with a logging row whose channel type identifier is 27.
     */
    private boolean canUseCo2Button()
    {
        if ( !(logger.getDevice().isMXDevice()) ) return false;
        
        // Look to see if there is a CO2 Channel
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            if( sensPan.getLoggingEnabled() && 
                sensPan.getSourceSensor().getChannelTypeIdentifier() == 27 )
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Whether to enable the advanced button: there is a logged pulse sensor, an event sensor
     * with lockout, a runtime/state sensor or a sensor with manual calibration.
     */
    final boolean needsAdvancedButton()
    {
        // Enabled when any logging row has a sensor accepted by hasPowerMeterSensor, an event
        // sensor with identifier -81, a runtime or state sensor of state type 3, or manual
        // calibration support.
        if ( !hasPowerMeterSensor() && !hasEventLockoutSensor() && !hasRuntimeStateSensor() && !hasManualCalibrationSensor() ) 
        {
            return false;
        }
        return true;
    }
    
    /**
     * Does the logger contain a logged CO2 channel
     */
    final boolean hasEnabledCo2Channel() 
    {
        // Same rule as canUseCo2Button: an MX device with a logging row of channel type identifier
        // 27.
        if ( !(logger.getDevice().isMXDevice()) ) return false;
        
        // Look to see if there is a CO2 Channel
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            if( sensPan.getLoggingEnabled() && 
                sensPan.getSourceSensor().getChannelTypeIdentifier() == 27 )
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Any logging row whose source supports manual calibration.
     */
    private boolean hasManualCalibrationSensor()
    {
        for ( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels ) 
        {
            if( sensorPanel.getLoggingEnabled() && 
                    sensorPanel.getSourceSensor() != null && 
                    sensorPanel.getSourceSensor().supportsManualCalibration() ) 
            {
                return true;
            }            
        }
        return false;
    }
    
    /**
     * Logging event rows with an EventSensorPanel whose selected sensor has identifier -81.
     */
    private boolean hasEventLockoutSensor()
    {
        // Only check for enabled event sensor panels
        for ( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels ) 
        {
            if ( sensorPanel.getLoggingEnabled() &&
                 sensorPanel.getSelectedMode() != null && 
                 sensorPanel.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.EVENT_TYPE) &&
                 sensorPanel.getSettingsPanel() instanceof EventSensorPanel ) 
            {
                EventSensorPanel eventPanel = (EventSensorPanel)sensorPanel.getSettingsPanel();
                if ( eventPanel.getSelectedSensor() != null &&
                     eventPanel.getSelectedSensor().getIdentifier() == -81 ) 
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    final boolean hasPowerMeterSensor()
    {
        // OLoggerOSER: a logging child serial row whose part number maps to channel type 15. Other
        // loggers: a logging pulse row with an ExternalSensorPanel whose selected sensor has
        // identifier -88.
        if( logger instanceof OLoggerOSER )
        {
            for( SensorPanel sensor : (ArrayList<SensorPanel>)sensorPanels )
            {
                SensorSettingsPanel settingsPanel = sensor.getSettingsPanel();
                if( ( settingsPanel instanceof SerialSensorPanel ) && ((SerialSensorPanel)settingsPanel).isChild() )
                {
                    String partNumber = sensor.getSourceSensor().getPartNumber();
                    if( sensor.getLoggingEnabled() && ((OLoggerOSER)logger).getChanType( partNumber, null ) == 15 )
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            for( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
            {
                if ( sensorPanel.getLoggingEnabled() && 
                       sensorPanel.getSelectedMode() != null &&
                       sensorPanel.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.PULSE_TYPE) &&
                       sensorPanel.getSettingsPanel() instanceof ExternalSensorPanel ) 
                {
                    ExternalSensorPanel extPanel = (ExternalSensorPanel)sensorPanel.getSettingsPanel();

                    if(extPanel.getSelectedSensor() == null) continue;

                    // pulse sensor is supported
                    if ( extPanel.getSelectedSensor().getIdentifier() == -88 ) 
                    {
                        return true;
                    }
                }
            }       
        }
        return false;
    }
    
    /**
     * Other loggers reuse hasPowerMeterSensor; OLoggerOSER loggers instead look for a child serial
     * row whose part number contains S-UCA or S-UCC, whether it logs or not.
     */
    final boolean hasUcaSensor()
    {
        boolean retval = hasPowerMeterSensor();
        
        if( logger instanceof OLoggerOSER )
        {
            retval = false;
            for( SensorPanel sensor : (ArrayList<SensorPanel>)sensorPanels )
            {
                SensorSettingsPanel settingsPanel = sensor.getSettingsPanel();
                if( ( settingsPanel instanceof SerialSensorPanel ) && ((SerialSensorPanel)settingsPanel).isChild() )
                {
                    String partNumber = sensor.getSourceSensor().getPartNumber();
                    if(partNumber.indexOf("S-UCA") != -1 || partNumber.indexOf("S-UCC") != -1)
                    {
                        retval = true;
                        break;
                    }
                }
            }
        }
        
    
        return retval;
    }
    
    final boolean hasAnalogCableSensor()
    {        
        if ( logger instanceof OLoggerOSER )
        {
            // Channel types, from the part number, that count for OLoggerOSER loggers; only
            // logging child serial rows are checked.
            int[] ids = {23, 24, 21, 18, 4};

            for( SensorPanel sensor : (ArrayList<SensorPanel>)sensorPanels )
            {
                SensorSettingsPanel settingsPanel = sensor.getSettingsPanel();
                if( ( settingsPanel instanceof SerialSensorPanel ) && ((SerialSensorPanel)settingsPanel).isChild() )
                {
                    
                    if( sensor.getLoggingEnabled())
                    {
                        String partNumber = sensor.getSourceSensor().getPartNumber();
                        int cid = ((OLoggerOSER)logger).getChanType( partNumber, null );
                        
                        for (int id:ids) 
                        {
                            if (cid == id) return true;
                        }
                    }
                }
            }
        }
        else
        {
            for( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
            {
                if ( sensorPanel.getLoggingEnabled() && 
                       sensorPanel.getSelectedMode() != null &&
                       sensorPanel.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.ANALOG_TYPE) &&
                       sensorPanel.getSettingsPanel() instanceof ExternalSensorPanel ) 
                {
                    ExternalSensorPanel extPanel = (ExternalSensorPanel)sensorPanel.getSettingsPanel(); 

                    if(extPanel.getSelectedSensor() == null) continue;

                    // Other loggers: a logging analog row whose sensor name, upper-cased, contains
                    // one of these cable names.
                    String sensorName = extPanel.getSelectedSensor().getNameFromBundle().toUpperCase();

                    if( sensorName.indexOf("CABLE-2.5-STEREO") != -1 ||
                        sensorName.indexOf("CABLE-ADAP5") != -1 ||
                        sensorName.indexOf("CABLE-ADAP10") != -1 ||
                        sensorName.indexOf("CABLE-ADAP24") != -1 ||
                        sensorName.indexOf("CABLE-4-20MA") != -1)
                    {
                        return true;
                    } 
                }
            } 
        }
        return false;
    }
    
    /**
     * An enabled button has no tooltip; a disabled one shows the reason.
     */
    void setAdvancedEnabled( boolean enabled )
    {
        advancedButton.setEnabled( enabled );
        advancedButton.setToolTipText( enabled ? null : uiMessages.getString("disabled.advanced.button") );
    }
    
    void setCo2Enabled( boolean enabled) {
        co2Button.setEnabled(enabled);
        co2Button.setToolTipText( enabled ? null : uiMessages.getString("disabled.co2.sensor.button"));
    }
    
    /**
     * Scaling is enabled for a power meter or analog cable sensor; the caption shows a count only
     * while enabled.
     */
    void updateScalingButton( boolean hasPowerMeterMode, boolean hasAnalogCable )
    {
        scalingButton.setEnabled( hasPowerMeterMode || hasAnalogCable );
        updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.SCALING, scalingButton.isEnabled() ? getNumScaledSeries() : 0 );
    }
    
    void setDataAssistantEnabled( boolean enabled )
    {
        dataAssistButton.setEnabled( enabled );
        // A disabled button shows its caption without a count.
        updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.KWH, dataAssistButton.isEnabled() ? getNumKWHSeries() : 0 );
    }
    
    final void setFiltersEnabled( boolean enabled )
    {
        filtersButton.setEnabled( enabled );
        updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.FILTERS, filtersButton.isEnabled() ? getNumFilteredSeries() : 0 );
    }
    
    /**
     * Also refreshes each row's alarm icon, so it must run after the rows exist.
     */
    final void setAlarmsEnabled( boolean enabled )
    {
        alarmsButton.setEnabled( enabled );
        updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.ALARMS, alarmsButton.isEnabled() ? getNumAlarms() : 0 );     
        
        updateAlarmIcons();
    }
    
    /**
     * Builds the caption from the base text: a count of 3 gives the base text followed by (3) and
     * an ellipsis, a count of 0 just the base text and an ellipsis. The tooltip is then updated
     * with the same count.
     */
    private void updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS state, int itemCount )
    {
        JButton button;
        String buttonText;
        switch (state)
        {
            case SCALING:
                button = scalingButton;
                buttonText = scalingButtonText;
                break;
            case KWH: 
                button = dataAssistButton;
                buttonText = kwhButtonText;
                break;
            case FILTERS:
                button = filtersButton;
                buttonText = filtersButtonText;
                break;
            case ALARMS:
                button = alarmsButton;
                buttonText = alarmsButtonText;
                break;
                
            default:
                return;
        }
        
        if ( itemCount > 0 ) 
        {
            button.setText( buttonText+" ("+itemCount+") ..." );   
        } 
        else
        {
            button.setText( buttonText+"..." );               
        }
        
        updateButtonTooltip( state, itemCount );
    }
    
    /**
     * Disabled buttons show the reason, with a separate alarms text for loggers with logging
     * modes; enabled buttons with a count show the count, a space and the description; otherwise
     * the tooltip is removed.
     */
    private void updateButtonTooltip( LaunchPanelSensors$DYNAMIC_BUTTONS state, int itemCount )
    {
        JButton button; 
        String soloTt;        
        String disabledTt;
        switch( state )
        {
            case SCALING:
                button = scalingButton;
                soloTt = uiMessages.getString("currently.configured.scaled.series");
                disabledTt = uiMessages.getString("disable.scaling.button");
                break;
            case KWH: 
                button = dataAssistButton;
                soloTt = uiMessages.getString("currently.configured.kwh.series");
                disabledTt = uiMessages.getString("kwh.assistant.available.when");
                break;
            case FILTERS: 
                button = filtersButton;
                soloTt = uiMessages.getString("currently.configured.filtered.series");
                disabledTt = uiMessages.getString("disable.filters.button");                
                break;
            case ALARMS: 
                button = alarmsButton;
                soloTt = uiMessages.getString("currently.enabled.alarms");
                if( LaunchPanelLogging.hasLoggingModes(logger) )
                {
                    disabledTt = uiMessages.getString("disable.alarms.button.for.mode");                    
                }
                else
                {
                    disabledTt = uiMessages.getString("disable.alarms.button");
                }
                break;
                
            default:
                return;
        }
        
        if( !button.isEnabled() )
        {
            button.setToolTipText(disabledTt);
        }
        else if ( itemCount > 0 )
        {
            button.setToolTipText(itemCount+" "+soloTt);
        }
        else
        {
            button.setToolTipText(null);
        }                
    }
    
    /**
     * Thermocouple loggers never offer scaling. UX120 and OLoggerOSER loggers do, except UF4102;
     * any other logger does only if some row has an ExternalSensorPanel among its settings panels.
     */
    private boolean isScalingAvailable()
    {
        if (logger.isThermocouple()) return false;

        boolean retval = true;
        if ( !logger.isUX120() && !(logger instanceof OLoggerOSER) )
        {
            retval = false;
            for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
            {
                for( SensorSettingsPanel panel : (ArrayList<SensorSettingsPanel>) sensPan.getSettingsPanels() )
                {
                    if ( panel instanceof ExternalSensorPanel )
                    {
                        retval = true;
                        break;
                    }
                }
            } 
        } // UX120
        else
        {
            if ( logger instanceof OLoggerUF4102 )
            {
                retval = false;
            }
        }
        return retval;
    }
    
    private boolean hasRuntimeStateSensor()
    {
        for( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {   
            if ( !sensPan.getLoggingEnabled() ) continue;  
            if ( sensPan.getSelectedMode() == null ) continue;
            
            if ( sensPan.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE) ||
                 sensPan.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.STATE_TYPE) )
            {                
                // Only runtime or state rows whose source has state type 3 count.
                if ( sensPan.getSourceSensor() != null && sensPan.getSourceSensor().getStateType() == 3 )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Abbreviate a units and make uppercase if appropriate
     * @param units
     * @return 
     */
    private static String abbreviateUnits( String units )
    {        
        // Keeps letters, digits and hyphens, then takes up to the first three characters in upper
        // case: kPa gives KPA, m/s gives MS, lux gives LUX.
        String strippedValue = units.replaceAll( "[^a-zA-Z0-9\\-]+", "" );
        if (strippedValue.length() < 3) 
        {
            return strippedValue.toUpperCase();
        }
        return strippedValue.substring( 0, 3 ).toUpperCase();
    }  

    /**
     * Creates the settings panel for one sensor type, adds it to the row's settings panels and
     * returns it, or returns null for a type not handled. The call order sets the panels' order in
     * the row, which must match the mode combo. extSensor is applied here only to state, runtime,
     * event, internal analog and battery panels.
     */
    private SensorSettingsPanel createSettingsPanel( SensorPanel sensPan, 
        OExternalSensor.CHANNEL_MODE channelMode, final OExternalSensor.SENSOR_TYPE type, OExternalSensor extSensor ) 
    {
        String stateName = null;
        String openDescription = null;
        String closedDescription = null;

        // A source with user-configurable names or descriptions supplies them; missing or empty
        // values fall back to localized defaults numbered with the row's display index.
        if (sensPan.getSourceSensor() != null)
        {
            if (LoggerUtilities.hasUserConfigurableName(sensPan.getSourceSensor())) stateName = sensPan.getSourceSensor().getSensorDescription();
            if (LoggerUtilities.hasUserConfigurableDescriptions(sensPan.getSourceSensor()))
            {
                openDescription = sensPan.getSourceSensor().getChannelLowDescription(); 
                closedDescription = sensPan.getSourceSensor().getChannelHighDescription();
            }
        }
        switch ( type ) 
        {
            case STATE_TYPE:
                
                if(stateName == null || stateName.isEmpty()) stateName = MessageFormat.format(
                    launchMessages.getString("state.name.default"), sensPan.getDisplayIndex() );

                if(openDescription == null || openDescription.isEmpty()) openDescription = 
                        launchMessages.getString("state.open.default");
                
                if(closedDescription == null || closedDescription.isEmpty()) closedDescription = 
                        launchMessages.getString("state.closed.default");
                    
                StateSensorPanel statePanel = new StateSensorPanel( stateName, openDescription, 
                    closedDescription, false );
                
                log.debug( "Set the state external sensor" );
                // State and event rows lock their logging checkbox when the logger cannot disable
                // such channels.
                sensPan.getLoggingCheckbox().setEnabled(logger.canDisableStateEventChannels());
                sensPan.getLoggingCheckbox().setToolTipText(logger.canDisableStateEventChannels() ?
                            launchMessages.getString("enable.disable.logging.for.this.sensor") :
                                launchMessages.getString("logging.cannot.be.disabled.on.this.sensor") );
                statePanel.setSelectedSensor( extSensor );
                if (sensPan.getSourceSensor() != null)
                {
                    if (sensPan.getSourceSensor().supportsManualCalibration())
                    {
                        // The calibration mode is copied only for sources that support manual
                        // calibration; the state type always is.
                        statePanel.getSensorDetails().setCalibrationMode(sensPan.getSourceSensor().getStateCalibration());
                    }
                    statePanel.getSensorDetails().setStateType(sensPan.getSourceSensor().getStateType());    
                }                
                sensPan.addSettingsPanel( statePanel );
                return statePanel;
               
            case RUNTIME_TYPE:
                
                if(stateName == null || stateName.isEmpty()) stateName = MessageFormat.format(
                    launchMessages.getString("runtime.name.default"), sensPan.getDisplayIndex() );

                if(openDescription == null || openDescription.isEmpty()) openDescription = 
                        launchMessages.getString("runtime.off.default");
                
                if(closedDescription == null || closedDescription.isEmpty()) closedDescription = 
                        launchMessages.getString("runtime.on.default");
                
                // Same as the state panel but flagged as runtime, with runtime texts; the logging
                // checkbox is not changed.
                StateSensorPanel runtimePanel = new StateSensorPanel( stateName, openDescription, closedDescription, true );
                
                log.debug( "Set the runtime external sensor at position: " + 0 );
                runtimePanel.setSelectedSensor( extSensor );
                if (sensPan.getSourceSensor() != null)
                {
                    if (sensPan.getSourceSensor().supportsManualCalibration())
                    {
                        runtimePanel.getSensorDetails().setCalibrationMode(sensPan.getSourceSensor().getStateCalibration());
                    }
                    runtimePanel.getSensorDetails().setStateType(sensPan.getSourceSensor().getStateType());
                }
                sensPan.addSettingsPanel( runtimePanel );
                return runtimePanel;
               
            case EVENT_TYPE:

                if(stateName == null || stateName.isEmpty()) stateName = MessageFormat.format(
                        launchMessages.getString("event.name.default"), sensPan.getDisplayIndex() );
                
                EventSensorPanel eventPanel = new EventSensorPanel(stateName, launchMessages.getString("units.default"));
                sensPan.getLoggingCheckbox().setEnabled(logger.canDisableStateEventChannels());
                sensPan.getLoggingCheckbox().setToolTipText(logger.canDisableStateEventChannels() ?
                            launchMessages.getString("enable.disable.logging.for.this.sensor") :
                                launchMessages.getString("logging.cannot.be.disabled.on.this.sensor") );
                eventPanel.setSelectedSensor( extSensor );
                // Follow changes of the event units for the LCD
                if(logger.hasLCD()) eventPanel.getUnitTextField().getDocument().addDocumentListener(new UnitTextDocumentListener(this,eventPanel));
                
                sensPan.addSettingsPanel( eventPanel );
                return eventPanel;           
                
            case PULSE_TYPE:

                ExternalSensorPanel pulsePanel = new ExternalSensorPanel( type );
                sensPan.addSettingsPanel( pulsePanel );
                return pulsePanel;
                
            case ANALOG_TYPE:
                
                SensorSettingsPanel apulsePanel;

                // Internal analog channels become plug-load panels on UF4102 loggers, with
                // statistics checkboxes when supported, and static panels elsewhere; external
                // analog channels get the same panel type as pulse.
                if ( channelMode.equals( OExternalSensor.CHANNEL_MODE.INTERNAL_CHANNEL ) )
                {
                    if (logger instanceof OLoggerUF4102)
                    {
                        apulsePanel = new PlugLoadSensorPanel( );
                        ((PlugLoadSensorPanel)apulsePanel).setParentSensorPanel(sensPan);

                        if (sensPan.getSourceSensor().isStatisticsSupported())
                        {
                            ((PlugLoadSensorPanel)apulsePanel).setCheckBoxesVisible(true);
                        } else {
                            ((PlugLoadSensorPanel)apulsePanel).setCheckBoxesVisible(false);
                        }
                        apulsePanel.setSelectedSensor( extSensor );
                        sensPan.addSettingsPanel( apulsePanel );
                    } else {
                        apulsePanel = new StaticSensorPanel( );
                        apulsePanel.setSelectedSensor( extSensor );
                        sensPan.addSettingsPanel( apulsePanel );                    
                    }
                }
                else // make analog look like pulse
                {
                    apulsePanel = new ExternalSensorPanel( type );
                    sensPan.addSettingsPanel( apulsePanel );
                }
                return apulsePanel;
            case THERMOCOUPLE_TYPE:

                ExternalSensorPanel thermoPanel;
                // The thermocouple panel gets the logger's list of supported types when it has
                // one.
                if(logger.getThermocoupleTypesSupported() != null) 
                    thermoPanel = new ExternalSensorPanel(type, true, logger.getThermocoupleTypesSupported());
                else thermoPanel = new ExternalSensorPanel(type);
                sensPan.addSettingsPanel(thermoPanel);
                return thermoPanel;
                
            case BATTERY_TYPE:
                
                StaticSensorPanel batteryPanel = new StaticSensorPanel();
                batteryPanel.setSelectedSensor( extSensor );
                sensPan.addSettingsPanel(batteryPanel);
                return batteryPanel;
        } // switch
        log.debug( "Trying to create a sensor settings panel of unknown type: "+type );
        return null;
    }
    
    /**
     * Opens the data assistant dialog in the given mode, then refreshes the scaling and kWh counts
     * and the LCD units. Any exception is logged and ends the method.
     */
    private void openDataAssistant( OPsdaDialog.DIALOG_MODES mode )
    {
        try
        {
            // Non-HWS loggers first copy row selections into the channels, so the dialog works on
            // the current sensors.
            if ( !logger.isHWS() ) formToChannels();
                  
            this.setCursor(new Cursor( Cursor.WAIT_CURSOR ));
            
            OPsdaDialog dialog = new OPsdaDialog( ApplicationInterface.useInstance().getMainApplication().getFrame(), 
                this, uiMessages.getString("data.assistants"), true);
            
            dialog.initComponents();
            
            this.setCursor(new Cursor( Cursor.DEFAULT_CURSOR ));
            
            if( dialog.isDialogReady())
            {
                dialog.setDialogMode(mode);
                dialog.showWindow(false);
            }
            
            updateButtonText(LaunchPanelSensors$DYNAMIC_BUTTONS.SCALING, getNumScaledSeries() );
            updateButtonText(LaunchPanelSensors$DYNAMIC_BUTTONS.KWH, getNumKWHSeries() );  
            if (logger.hasLCD())
            {
                // Without per-channel LCD units, the pulse choice is saved, the strip rebuilt for
                // the first logging row, and the saved units, scale, description and index
                // reapplied; CTS is passed as empty so the default is not taken as a user choice.
                if (!hasLcdChannels(logger))
                {
                    // Save previous units, used pulse since there may be no current units for it
                    String unitsLCD = lcdPulseUnits.getText();
                    LaunchPanelSensors$DataAssistantComboBoxItem daItem = (LaunchPanelSensors$DataAssistantComboBoxItem)lcdPulseCombo.getSelectedItem();
                    int index =  lcdPulseCombo.getSelectedIndex();
                    
                    SensorPanel active = null;
                    for( SensorPanel panel : (ArrayList<SensorPanel>)sensorPanels )
                    {
                        if ( panel.getLoggingEnabled() )
                        {
                            active = panel;
                            break;
                        }
                    }
                    updateLcdPanel( active );   
                    restoreLcdUnits( active, unitsLCD.equals(LCD_UNITS_PULSE_DEFAULT) ? "": unitsLCD, daItem != null ? daItem.getScaleValue(): null, daItem != null ? daItem.getDescription(): "", index);                    
                }
                else // lcd channel
                {
                    // With per-channel LCD units, each data assistant's units (text before the
                    // first pipe of its first parameter string) go to the rows with its ObjectId
                    // and a scalable selected sensor.
                    for ( Iterator iter = launchParams.getDA_Params().iterator(); iter.hasNext(); )
                    {
                        OLDataAssistantParamsX params = (OLDataAssistantParamsX) iter.next();
                        ObjectId id = params.getObjectId();
                        String lcdUnit;
                        Collection<String> all = (Collection<String>) params.getDA_Params();
                        StringTokenizer toks = new StringTokenizer(all.iterator().next(), "|");
                        lcdUnit = toks.nextToken();

                        for( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
                        {
                            if( sensPan.getSourceSensor().getObjectId().equals(id) 
                                    && sensPan.getSettingsPanel().getSelectedSensor().isScalable()  ) 
                            {
                                sensPan.setLCDChannelUnits(lcdUnit);
                            }
                        }
                    }
                }
            }

        }
        catch ( final Exception ex )
        {
           log.error("Caught exception in data assistants button action: ", ex);
        }
    }

    /**
     * True if any of the logger's channels supports per-channel LCD units.
     */
    private static boolean hasLcdChannels( OLogger logger )
    {
        for (OChannel channel : logger.getChannels())
        {
            if (channel.isLCDChannelUnitsSupported())  
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Snapshots enabled flag, sensor device id, channel type id and measurement of each
     * launch-parameter channel, keeping references to the channel objects themselves. An exception
     * is logged and leaves the lists partly filled.
     */
    private void saveChannelState()
    {
        savedChannels.clear();
        savedEnabled.clear();
        savedSensorIds.clear();
        savedTypeIds.clear();
        savedMeasurements.clear();
        savedExtras.clear();
        
        try
        {
            ArrayList cnnls = logger.getLaunchParameters().getChannels();
            for ( Iterator iter = cnnls.iterator(); iter.hasNext(); )
            {   
                OChannel channel = (OChannel)iter.next();
                
                savedChannels.add(channel);
                savedEnabled.add(new Boolean(channel.isEnabled()));
                savedSensorIds.add(new Byte(channel.getSensorDeviceID()));
                savedTypeIds.add(new Integer(channel.getChannelTypeIdentifier()));
                savedMeasurements.add(channel.getMeasurementObj());
                                
            } // for
        }
        catch ( final Exception ex )
        {
           log.error(ex);
        }
    }
    
    /**
     * Writes the snapshot back into the same channel objects in order; fields outside the snapshot
     * are not restored. An exception is logged and stops the restore at that channel.
     */
    public void rollbackStateOfChannels()
    {
        log.debug("Reverting state of the channel collection upon a launch dialog cancel");
      
        int index = 0;
        
        try 
        {
            for ( Iterator iter = savedChannels.iterator(); iter.hasNext(); )
            {   
                OChannel channel = (OChannel)iter.next();

                channel.setEnabled(((Boolean)(savedEnabled.get(index))).booleanValue());
                channel.setSensorDeviceID(((Byte)(savedSensorIds.get(index))).byteValue());
                channel.setChannelTypeIdentifier(((Integer)(savedTypeIds.get(index))).intValue());
                channel.setMeasurementObj((OMeasurement)(savedMeasurements.get(index)));
                index += 1;
            }            
        }
        catch (Exception ex)
        {
            log.error(ex);
        }        
    }
    
    /**
     * Copies each row's logging flag and, when a sensor is selected, its device id, measurement
     * and channel type into the source channel; a lighter form of formToData run before the filter
     * and data assistant dialogs.
     */
    public void formToChannels()
    {
        for(int i = 0; i < sensorPanels.size(); i++)
        {

            SensorPanel sensorPanel = (SensorPanel)sensorPanels.get( i );
            OChannel channel = (OChannel)sensorPanel.getSourceSensor();

            channel.setEnabled(sensorPanel.getLoggingEnabled());
            
            if (sensorPanel.getSettingsPanel() != null)
            {
                OExternalSensor extSensor = sensorPanel.getSettingsPanel().getSelectedSensor();

                if (extSensor != null)
                {
                    channel.setSensorDeviceID(extSensor.getIdentifier());
                    channel.setObjMeasurement(extSensor.getOMeasurement());
                    channel.setChannelTypeIdentifier(extSensor.getOChannelType());
                }
                else
                {
                	log.debug("Sensor is null at index " + i);
                }
            }
            else
            {
            	log.debug("SensorPanel is null at index " + i);
            }                                    	
       }
    }
    
    /**
     * Rebuilds the list from the logger: disables every button, keeps the battery logging choice
     * on configurable loggers, removes the rows and spacer, replaces sensorPanels, empties the
     * sample template and runs refreshSensors.
     */
    private void reloadSensors( int startPanelIndex )
    {
        log.info("Refreshing sensors...");
        
        refreshButton.setEnabled(false);
        advancedButton.setEnabled(false);
        scalingButton.setEnabled(false);
        filtersButton.setEnabled(false);
        alarmsButton.setEnabled(false);
        dataAssistButton.setEnabled(false);
        co2Button.setEnabled(false);
        
        // Persist the battery setting according to user selections
        if ( logger.isConfigurable() )
        {
            try  
            {
                for ( SensorPanel sensorPanel : (ArrayList<SensorPanel>)sensorPanels )
                {
                    if(sensorPanel.getSourceSensor().getChannelTypeIdentifier() == 5)
                    {
                        logger.getLaunchParameters().setLogBattery(sensorPanel.getLoggingEnabled());
                        log.debug("Set the internal battery logging to " + (
                            sensorPanel.getLoggingEnabled() ? "enabled" : "disabled" ) );
                    }
                }
            }  catch ( Exception exe )
            {
                log.error( "Exception trying to persist battery channel state: ", exe );
            }
        }
        int countRemoved = 0;
        // getComponents returns an array, so removing components inside the loop does not disturb
        // the iteration; the progress panel is neither a SensorPanel nor a JLabel and stays.
        for ( Component comp : sensorListPanel.getComponents() )
        {
            if ( comp instanceof SensorPanel || comp instanceof JLabel )
            {
                comp.setVisible( false );
                sensorListPanel.remove( comp );
                ++countRemoved;
            }
        }
        // The count includes the one spacer label, hence the minus one.
        log.info( "Removed "+(countRemoved-1)+" SensorPanels (and 1 spacer) from the list" );
        sensorPanels = new ArrayList(); // clear out the model we are using
        log.info( "Reset the SensorPanels list" );   
        // Emptied so addSensorViews can fill the template slots again from index 1.
        memoryModel.getSampleTemplate().removeAllMembers();   
        log.info( "Cleared memory model's sample template" );   
        refreshSensors( startPanelIndex );
    }
    
    // Saves the edited label of a serial sensor and recalculates its metadata size
    void updateSensorLocation( SensorPanel sensorPanel )
    {
        // Only for OLoggerOSER loggers with OSensorChannel sources: the label goes to the logger's
        // location list, and the template member at the row's display index gets a recomputed
        // metadata size.
        OSensorChannel channel = (OSensorChannel)sensorPanel.getSourceSensor();
        ((OLoggerOSER)logger).updateLocations(sensorPanel.getLabel(), channel.getSerialNumber(), channel.getSubsensorNumber());
        channel.setLabel(sensorPanel.getLabel());
        SampleTemplateMember member = memoryModel.getSampleTemplate().getMember(sensorPanel.getDisplayIndex());
        member.setMetadataSize(((OSERLoggerMemoryModel)memoryModel).calcMetadataSize(channel));
    }
    
    // Opens the configurator for a serial sensor and reloads the list unless it was cancelled
    void editSensor( SensorPanel sensorPanel )
    {
        OSensorChannel channel = (OSensorChannel)sensorPanel.getSourceSensor();
        // Copy of the parent's channel list; the loop removes the edited channel and all before it
        // from the front. Example: with c0, c1, c2, c3 and c1 edited, the removal runs twice and
        // leaves c2, c3 for the configurator.
        ArrayList channels = new ArrayList(channel.getParentSensor().getChannels());
        for ( Iterator iter = channels.iterator(); iter.hasNext(); )
        {
            OSensorChannel otherChannel = (OSensorChannel)iter.next();
            if ( otherChannel.getChannelNum() != channel.getChannelNum() ) continue;
            for ( int i = channels.indexOf(otherChannel); i >= 0; i-- )
            {
                channels.remove(0);
            }
            break;
        }
        MilebexFrame frame = ApplicationInterface.useInstance().getMainApplication().getFrame();
        HWSConfiguratorDialog dialog = new HWSConfiguratorDialog(frame, getParentWindow(), true, channel, channels);
        // Only a confirmed configurator triggers a full reload.
        if ( !dialog.isCancelled() )
        {
            reloadSensors(0);
        }
    }
    
    // Toggles the enabled state of a serial sensor on the logger, rolling back the checkbox on failure
    void toggleSensorEnabled( SensorPanel sensorPanel )
    {
        // Non-editable channels only get an error. Only OLoggerSF22 and OLoggerUF769 loggers can
        // change the state; any other logger keeps the initial result code and takes the error
        // path. A non-zero result reverts the checkbox; success reloads the list with start index
        // 200.
        OSensorChannel channel = (OSensorChannel)sensorPanel.getSourceSensor();
        if ( !channel.isEditable() )
        {
            JOptionPane.showMessageDialog(this, UIMessageLibrary.getMessage(1056),
                    UIMessageLibrary.getMessage(1055), JOptionPane.ERROR_MESSAGE);
            return;
        }
        int result = 1058;
        if ( logger instanceof OLoggerSF22 )
        {
            result = ((OLoggerSF22)logger).setSensorChannelEnabled(channel, !channel.isEnabled());
        }
        else if ( logger instanceof OLoggerUF769 )
        {
            result = ((OLoggerUF769)logger).setSensorChannelEnabled(channel, !channel.isEnabled());
        }
        if ( result != 0 )
        {
            JOptionPane.showMessageDialog(this, OMessageLibrary.getMessage(result), uiMessages.getString("enable.disable.error"),
                    JOptionPane.ERROR_MESSAGE);
            log.error( "Toggling enabled state failed, result: "+result+" . Roll back" );
            sensorPanel.getLoggingCheckbox().setSelected(!sensorPanel.getLoggingCheckbox().isSelected());
            return;
        }
        reloadSensors(200);
    }
    
    void sensorModeComboActionPerformed( ActionEvent evt )
    {
        // Only selecting index 1 acts; selecting index 0 leaves the rows as they are.
        if ( modeCombo.getSelectedIndex() == 1 )
        {
            if ( isPowerMeterMode() )
            {
                log.debug( "The UI already is in Power Meter Mode, skipping" );
                return;
            }
            log.debug( "Setting state of UI to Power Meter Mode..." );
            OExternalSensor[] pulseSensors = SensorListInterface.useInstance()
                    .getSensorList(OExternalSensor.SENSOR_TYPE.PULSE_TYPE);
            try
            {
                // BEFORE_CHANGING_ITEMS and AFTER_CHANGING_ITEMS bracket the batch of row changes;
                // the finally block sends the second even when the loop fails.
                SensorChangeObject changeObj = new SensorChangeObject( SensorChangeObject.SENSOR_CHANGE_EVENTS.BEFORE_CHANGING_ITEMS, null );
                SensorChangeObservable.getInstance().sensorChanged( changeObj );
                // Rows 1 to 3 get the pulse sensor whose identifier matches PM_CHAN_SIDS, with
                // PM_CHAN_RANGES written into its selectable and display range; candidates without
                // a selectable range are passed over. Row 4 gets logging off, no mode and no
                // sensor.
                for ( int i = 0; i < 4; i++ )
                {
                    log.debug( "Looking for sensor panel "+i );
                    SensorPanel sensPan = (SensorPanel)sensorPanels.get(i);
                    log.debug( "Found sensor panel" );
                    OExternalSensor pmSensor = null;
                    if ( i < PM_CHAN_SIDS.length )
                    {
                        for ( OExternalSensor candidate : pulseSensors )
                        {
                            if ( candidate.getSelectableRange() == null )
                            {
                                log.debug( "Null selectable range, continuing to next external sensor type." );
                            }
                            else if ( candidate.getIdentifier() == PM_CHAN_SIDS[i] )
                            {
                                candidate.getSelectableRange().setRangeSelection(PM_CHAN_RANGES[i]);
                                if ( candidate.getDisplayRange() != null )
                                {
                                    candidate.getDisplayRange().setRangeSelection(PM_CHAN_RANGES[i]);
                                }
                                pmSensor = candidate;
                                log.debug( "Found sensor: "+candidate.getNameFromBundle() );
                                break;
                            }
                        }
                        // When no candidate matches, that row is left unchanged and the loop goes
                        // on.
                        if ( pmSensor == null )
                        {
                            log.error( "External sensor not found; SID "+PM_CHAN_SIDS[i] );
                            continue;
                        }
                    }
                    log.debug( "Setting pulse selections for panel index "+i );
                    sensPan.setPulseSelections( powerMeterLogging[i], i < 3 ? powerMeterModes[i] : null, pmSensor );
                }
            }
            catch ( Exception exe )
            {
                log.error( "Exception while setting to Power Meter mode", exe );
                return;
            }
            finally
            {
                SensorChangeObject changeObj = new SensorChangeObject( SensorChangeObject.SENSOR_CHANGE_EVENTS.AFTER_CHANGING_ITEMS, null );
                SensorChangeObservable.getInstance().sensorChanged( changeObj );
            }
        }
    }
    
    void buttonRefreshActionPerformed( ActionEvent evt )
    {
        reloadSensors(0);
    }
    
    /**
     * HWS loggers use the U30 alarm dialog with the logging interval of usage segment 0. Others:
     * each logging row with an alarm channel first copies its selected external sensor into the
     * source channel, then a cloned alarm channel goes to AlarmsDialog.
     */
    void buttonAlarmsActionPerformed( ActionEvent evt )
    {
        if ( logger.isHWS() )
        {
            setCursor(new Cursor( Cursor.WAIT_CURSOR ));
            AlarmsU30Dialog u30Dialog = new AlarmsU30Dialog( ApplicationInterface.useInstance().getMainApplication().getFrame(),
                    memoryModel.getUsageSegment(0).getLoggingInterval() );
            setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
            u30Dialog.setVisible(true);
            setAlarmsEnabled( hasSelectedAlarmSensor() );
            return;
        }
        ArrayList alarmChannelList = logger.getLaunchParameters().getAlarmChannelList();
        ArrayList alarmDetails = new ArrayList();
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            log.debug( "buttonAlarmsActionPerformed for sensor: "+sensPan.getSourceSensor().getSensorDescription() );
            if ( !sensPan.getLoggingEnabled() ) continue;
            OChannel alarmChannel = OnsetSystem.findChannel( alarmChannelList, sensPan.getSourceSensor().getObjectId() );
            if ( alarmChannel == null ) continue;
            
            OChannel channel = (OChannel)sensPan.getSourceSensor();
            alarmChannel.setLCDChannelUnitsSupported(channel.isLCDChannelUnitsSupported());
            if ( channel.isExternal() && sensPan.getSettingsPanel() != null
                    && sensPan.getSettingsPanel().getSelectedSensor() instanceof OExternalSensor )
            {
                OExternalSensor selSensor = sensPan.getSettingsPanel().getSelectedSensor();
                // Range selections strictly between 0 and the table length are kept; 0, negative
                // or out-of-range values store 0.
                if ( selSensor.getSelectableRange() != null
                        && selSensor.getSelectableRange().getRangeSelection() > 0
                        && selSensor.getSelectableRange().getRangeSelection() < selSensor.getSelectableRange().getRange().length )
                {
                    channel.setRangeSelection(selSensor.getSelectableRange().getRangeSelection());
                }
                else
                {
                    channel.setRangeSelection((byte)0);
                }
                if ( selSensor.getDisplayRange() != null )
                {
                    channel.setMeasurementDisplayLimits(selSensor.getDisplayRange());
                }
                channel.setObjMeasurement(selSensor.getMeasurementClass());
                channel.setLongDescription(selSensor.getMeasurementClass().getLongProp());
                channel.setShortDescription(selSensor.getMeasurementClass().getProp());
                channel.setSensorDeviceID(selSensor.getIdentifier());
                channel.setChannelTypeIdentifier(selSensor.getOChannelType());
                if ( selSensor.getSelectableRange() != null )
                {
                    double[] limits = new double[2];
                    byte rangeSelection = selSensor.getSelectableRange().getRangeSelection();
                    // The measurement's alarm limits become the low and high range values at the
                    // selected index.
                    limits[0] = selSensor.getMeasurementClass().getSelectableRange().getLowRange()[rangeSelection];
                    limits[1] = selSensor.getMeasurementClass().getSelectableRange().getRange()[rangeSelection];
                    selSensor.getMeasurementClass().setParams(limits);
                    if ( selSensor.getDisplayRange() != null )
                    {
                        alarmChannel.setMeasurementDisplayLimits(selSensor.getDisplayRange());
                        selSensor.getMeasurementClass().setDisplaySelectableRange(selSensor.getDisplayRange());
                    }
                }
                else if ( selSensor.getDisplayRange() != null )
                {
                    alarmChannel.setMeasurementDisplayLimits(selSensor.getDisplayRange());
                    selSensor.getMeasurementClass().setDisplaySelectableRange(selSensor.getDisplayRange());
                }
                channel.setLCDUnits(sensPan.getLCDChannelUnits());
            }
            byte setsensType = sensPan.getSettingsPanel().getSelectedSensor().getSETSENSType();
            String sensorLabel = sensPan.getSettingsPanel().getSensorLabel();
            AlarmAndBurstSensorDetails details;
            if ( sensPan.getSettingsPanel().getSelectedSensor() instanceof OExternalSensor )
            {
                // The dialog edits clones, so the alarm list changes only on OK, when each edited
                // clone replaces the entry with the same ObjectId.
                details = new AlarmAndBurstSensorDetails(setsensType, (OChannel)alarmChannel.clone(), sensPan);
            }
            else
            {
                details = new AlarmAndBurstSensorDetails(setsensType, (OChannel)alarmChannel.clone());
            }
            details.setChannelLabel(sensorLabel);
            alarmDetails.add(details);
        }
        AlarmsDialog dialog = new AlarmsDialog( ApplicationInterface.useInstance().getMainApplication().getFrame(), memoryModel, true,
                alarmDetails );
        dialog.showWindow(false);
        if ( dialog.isOKClicked() )
        {
            try
            {
                for ( AlarmAndBurstSensorDetails details : (ArrayList<AlarmAndBurstSensorDetails>)alarmDetails )
                {
                    OChannel editedChannel = details.getAlarmChannel();
                    OChannel existingChannel = OnsetSystem.findChannel( alarmChannelList, editedChannel.getObjectId() );
                    if ( existingChannel != null )
                    {
                        alarmChannelList.set(alarmChannelList.indexOf(existingChannel), editedChannel);
                    }
                }
            }
            catch ( Exception exe )
            {
                log.error( "An error occurred while updating the U-series alarms: "+exe.getMessage(), exe );
            }
            setAlarmsEnabled( hasSelectedAlarmSensor() );
        }
    }
    
    void buttonDataAssistActionPerformed( ActionEvent evt )
    {
        openDataAssistant( OPsdaDialog.DIALOG_MODES.KWH );
    }
    
    void buttonScalingActionPerformed( ActionEvent evt )
    {
        openDataAssistant( OPsdaDialog.DIALOG_MODES.SCALING );
    }
    
    void buttonFiltersActionPerformed( ActionEvent evt )
    {
        try
        {
            // Non-HWS rows are copied into the channels first; after the dialog closes, the filter
            // list it returns replaces the launch-parameter list.
            if ( !logger.isHWS() ) formToChannels();
            setCursor(new Cursor( Cursor.WAIT_CURSOR ));
            FiltersLaunchDialog dialog = new FiltersLaunchDialog( ApplicationInterface.useInstance().getMainApplication().getFrame(),
                    uiMessages.getString("filter.series.title"), sensorPanels );
            dialog.setExistingFilters( logger.getLaunchParameters().getFilter_Params() );
            setCursor(new Cursor( Cursor.DEFAULT_CURSOR ));
            dialog.setVisible(true);
            logger.getLaunchParameters().setFilter_Params( dialog.getFilterParams() );
            updateButtonText( LaunchPanelSensors$DYNAMIC_BUTTONS.FILTERS, getNumFilteredSeries() );
        }
        catch ( Exception exe )
        {
            log.error( exe );
        }
    }
    
    void buttonAdvancedActionPerformed( ActionEvent evt )
    {
        // Details are keyed by display index, so the TreeMap hands them to the dialog in row
        // order. A logging pulse, event, qualifying runtime or state, or manual-calibration row is
        // included when it has a selected sensor, pulse rows only with identifier -88.
        TreeMap detailsMap = new TreeMap();
        for ( SensorPanel sensPan : (ArrayList<SensorPanel>)sensorPanels )
        {
            boolean isPulse = sensPan.getSelectedMode() == OExternalSensor.SENSOR_TYPE.PULSE_TYPE;
            boolean isEvent = sensPan.getSelectedMode() == OExternalSensor.SENSOR_TYPE.EVENT_TYPE;
            boolean isRuntimeState = sensPan.getLoggingEnabled() && sensPan.getSelectedMode() != null
                    && (sensPan.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.RUNTIME_TYPE)
                    || sensPan.getSelectedMode().equals(OExternalSensor.SENSOR_TYPE.STATE_TYPE))
                    && sensPan.getSourceSensor() != null && sensPan.getSourceSensor().getStateType() == 3;
            boolean supportsManualCalibration = sensPan.getSourceSensor().supportsManualCalibration();
            String label = sensPan.getSourceSensor().getLabel();
            if ( sensPan.getLoggingEnabled() && (isPulse || isEvent || isRuntimeState || supportsManualCalibration) )
            {
                SensorSettingsPanel setPanel = sensPan.getSettingsPanel();
                AdvancedSensorDetails sensDetails = setPanel.getSensorDetails();
                if ( sensDetails != null )
                {
                    sensDetails.setSensorLabel(label);
                }
                if ( setPanel != null && setPanel.getSelectedSensor() != null )
                {
                    OExternalSensor selSensor = setPanel.getSelectedSensor();
                    // Only pulse sensors with a configurable pulse setup are shown
                    if ( isPulse && selSensor.getIdentifier() != -88 ) continue;
                    detailsMap.put(sensPan.getDisplayIndex(), setPanel.getSensorDetails());
                    log.debug( "Added AdvancedSensorDetails to map "+setPanel.getSensorDetails() );
                }
            }
        }
        // Stays -1 for loggers other than OLoggerUSBPhoenix.
        int maxPulseFrequency = -1;
        int defaultPulseFrequency = -1;
        if ( logger instanceof OLoggerUSBPhoenix )
        {
            maxPulseFrequency = ((OLoggerUSBPhoenix)logger).getMaxPulseFrequency();
            defaultPulseFrequency = ((OLoggerUSBPhoenix)logger).getDefaultPulseFrequency();
        }
        try
        {
            AdvancedLaunchDialog dialog = new AdvancedLaunchDialog( parentWindow, logger.getLaunchParameters(), detailsMap, memoryModel,
                    maxPulseFrequency, defaultPulseFrequency );
            dialog.showWindow(false);
            // After a save, lockoutEnabled becomes true if any included row has lockout enabled
            // and false otherwise; without a save it keeps its value.
            if ( dialog.wasSaved() )
            {
                boolean foundLockout = false;
                for ( AdvancedSensorDetails details : (Collection<AdvancedSensorDetails>)detailsMap.values() )
                {
                    if ( details.isLockoutEnabled() )
                    {
                        lockoutEnabled = true;
                        foundLockout = true;
                        break;
                    }
                }
                if ( !foundLockout )
                {
                    lockoutEnabled = false;
                }
            }
            // Observers get GENERIC_PULSE_CONFIG whether or not the dialog saved.
            SensorChangeObject changeObj = new SensorChangeObject( SensorChangeObject.SENSOR_CHANGE_EVENTS.GENERIC_PULSE_CONFIG, null );
            SensorChangeObservable.getInstance().sensorChanged( changeObj );
        }
        catch ( Exception exe )
        {
            log.error( exe.getMessage(), exe );
        }
    }
    
    void buttonCO2SensorActionPerformed( ActionEvent evt )
    {
        CarbonDioxideLaunchDialog dialog = new CarbonDioxideLaunchDialog( parentWindow, logger.getLaunchParameters() );
        dialog.setVisible(true);
        // Only a saved dialog changes the CO2 calibration and altitude settings.
        if ( dialog.wasSaved() )
        {
            logger.getLaunchParameters().setUseCO2AutoCalibration( dialog.useCO2AutoCalibration() );
            logger.getLaunchParameters().setUseCO2ManualCalibration( dialog.useCO2ManualCalibration() );
            logger.getLaunchParameters().setUseCO2AltitudeCompensation( dialog.useCO2AltitudeCompensation() );
            logger.getLaunchParameters().setCO2AltitudeCompensationValue( dialog.getCO2AltitudeCompensationValue() );
            logger.getLaunchParameters().setCO2AltitudeCompensationUnits( dialog.isCO2AltitudeCompensationUnitsEnglish() );
        }
    }
    
    void lcdPulseComboItemStateChanged( ItemEvent evt )
    {
        // JComboBox reports both the deselected and the selected item; only the selection copies
        // the item's units into the field.
        if ( evt.getStateChange() == ItemEvent.SELECTED )
        {
            setLCDPulseUnits( ((LaunchPanelSensors$DataAssistantComboBoxItem)evt.getItem()).getUnits() );
        }
    }

}
