package Milebex;

import Milebex.utilities.OTitledPanel;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import RalreVan.logger.oserial.OLoggerUF769;
import RalreVan.measurement.h21.AlarmItem;
import RalreVan.measurement.h21.OMeasurementH21;
import RalreVan.measurement.h21.SensorItem;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

//===== ALARMS U30 EDITOR DIALOG CLASS ========================================
public class AlarmsU30EditDialog extends ODialog
        implements java.beans.PropertyChangeListener, javax.swing.event.ChangeListener {

    /**
     * Shared bundle for the title, error messages, combo entries and duration unit words;
     * initComponents loads a second bundle by another base name for the fixed labels and button
     * texts.
     */
    protected static ResourceBundle alarmsu30editdialogBundle = ResourceBundle.getBundle("Appleseed/AlarmsU30EditDialog");
    /**
     * keep track of the state of the editing session
     */
    boolean confirmed = false;
    /**
     * associated parent frame
     */
    private MilebexFrame frame;
    /**
     * alarm instance to edit with dialog
     */
    private AlarmItem alarm;
    /**
     * logger object
     */
    private OLoggerUF769 logger;
    /**
     * sensor object of the alarm
     */
    private OMeasurementH21 measurement;
    /**
     * Copied from the measurement during setup; false means the raw scale runs opposite to
     * displayed values, so check types and limits are swapped between what the dialog shows and
     * what the alarm stores.
     */
    private boolean xferPositive;
    /**
     * The alarm values and working-range bounds, all in the display unit chosen by useUSUnits;
     * maxReading and minReading are rounded to the display format and serve as clamp bounds and as
     * the values of an unchecked side.
     */
    private double highAlarmValue,  lowAlarmValue,  maxReading,  minReading;
    /**
     * Raw equivalents of maxReading and minReading, taken from revXfer; both slider conversions
     * clamp to them, and for an inverted transfer highRawLimit is the numerically smaller one.
     */
    private int highRawLimit,  lowRawLimit;
    /**
     * number formatter for textfields
     */
    private DecimalFormat format;
    /**
     * True when the frame prefers US units, so that display values must be converted to SI before
     * revXfer and back after Xfer.
     */
    private boolean useUSUnits;
    private int prefUSUnitIndex,  prefSIUnitIndex;
    /**
     * Guard for propertyChange and stateChanged; false from the constructor until the end of
     * initComponents.
     */
    private boolean initialized;
    /**
     * Passed to getDuration, which treats it as seconds between samples.
     */
    private double samplePeriod;
    private javax.swing.JPanel contentPanel;
    private OTitledPanel alarmPanel;
    private javax.swing.JLabel maxLabel;
    private javax.swing.JLabel currentReadingLabel;
    private javax.swing.JCheckBox highAlarmCheckBox;
    private javax.swing.JFormattedTextField highAlarmField;
    private javax.swing.JLabel samplesLabel;
    /**
     * Slider with two thumbs: index 0 carries the high alarm and index 1 the low alarm, in slider
     * units produced by sensorRawToSliderValue.
     */
    private OSlider slider;
    private javax.swing.JSpinner samplesSpinner;
    private javax.swing.JLabel durationLabel;
    private javax.swing.JCheckBox lowAlarmCheckBox;
    private javax.swing.JFormattedTextField lowAlarmField;
    private javax.swing.JLabel durationBeforeLabel;
    private javax.swing.JLabel minLabel;
    private OTitledPanel relayPanel;
    private javax.swing.JComboBox relayCombo;
    /**
     * Offered only while the Activate entry is selected, and read by save only when it is visible.
     */
    private javax.swing.JCheckBox clearCheckBox;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton helpButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    /**
     * Creates new form AlarmsU30EditDialog
     */
    public AlarmsU30EditDialog(MilebexFrame parent,
            JDialog owner,
            boolean modal,
            AlarmItem alarm,
            SensorItem sensor,
            double samplePeriod) {
        // The title comes from the shared bundle; the modal flag is passed on here, but
        // initComponents later calls setModal(true).
        super(parent, owner, alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Title"), modal);
        this.frame = parent;
        this.alarm = alarm;
        // The frame's logger must be an OLoggerUF769, or this cast throws ClassCastException;
        // setup reads the current raw reading from it.
        this.logger = (OLoggerUF769) this.frame.getOLogger();

        // Set false before initComponents so the listeners registered there skip the value changes
        // that setup makes.
        initialized = false;
        // The sensor must be non-null here, but the measurement it returns may be null;
        // initComponents then skips all field setup.
        this.measurement = sensor.getMeasurementObject();
        this.samplePeriod = samplePeriod;

        // Builds and fills every component, so the fields, slider and format exist once the
        // constructor returns.
        initComponents();
        // some components can't be initialized in the initComponent routine
        AlarmsU30EditDialog self = this;
        self.alarmPanel.setTitleText(alarmsu30editdialogBundle.getString("SystemAlarmEditorDialog.jPanelAlarm.border"));
        self.relayPanel.setTitleText(alarmsu30editdialogBundle.getString("alarm.action"));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    public void initComponents() {
        // Separate bundle used only for the fixed texts of labels, check boxes and buttons in the
        // layout below.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex.AlarmsU30EditDialog");
        contentPanel = new javax.swing.JPanel();
        alarmPanel = new OTitledPanel();
        maxLabel = new javax.swing.JLabel();
        currentReadingLabel = new javax.swing.JLabel();
        highAlarmCheckBox = new javax.swing.JCheckBox();
        highAlarmField = new javax.swing.JFormattedTextField();
        samplesLabel = new javax.swing.JLabel();
        slider = new OSlider();
        samplesSpinner = new javax.swing.JSpinner();
        durationLabel = new javax.swing.JLabel();
        lowAlarmCheckBox = new javax.swing.JCheckBox();
        lowAlarmField = new javax.swing.JFormattedTextField();
        durationBeforeLabel = new javax.swing.JLabel();
        minLabel = new javax.swing.JLabel();
        relayPanel = new OTitledPanel();
        relayCombo = new javax.swing.JComboBox();
        clearCheckBox = new javax.swing.JCheckBox();
        buttonPanel = new javax.swing.JPanel();
        helpButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();

        // Makes the dialog modal whatever modal argument was given to the constructor.
        setModal(true);
        setResizable(false);
        java.awt.GridBagConstraints gridBagConstraints1;

        java.awt.Container contentPane1 = getContentPane();
        contentPane1.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) contentPane1.getLayout()).columnWidths = new int[]{467};
        ((java.awt.GridBagLayout) contentPane1.getLayout()).rowHeights = new int[]{222, 50, 0};
        ((java.awt.GridBagLayout) contentPane1.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0001};
        contentPanel.setBackground(java.awt.Color.white);
        contentPanel.setBorder(new javax.swing.border.LineBorder(java.awt.Color.darkGray));
        contentPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) contentPanel.getLayout()).columnWidths = new int[]{612};
        ((java.awt.GridBagLayout) contentPanel.getLayout()).rowHeights = new int[]{222, 0, 0, 0};
        ((java.awt.GridBagLayout) contentPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0001};
        java.awt.Container alarmPanelContentPane = alarmPanel.getContentPane();
        alarmPanelContentPane.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) alarmPanelContentPane.getLayout()).columnWidths = new int[]{86, 89, 49, 80, 196, 0};
        ((java.awt.GridBagLayout) alarmPanelContentPane.getLayout()).rowHeights = new int[]{0, 0, 36, 42, 44, 37};
        ((java.awt.GridBagLayout) alarmPanelContentPane.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0001};
        // The max, min, current-reading and duration texts set in the layout are replaced in setup
        // when both alarm and measurement exist.
        maxLabel.setText("Max: 158.02 F");
        maxLabel.setForeground(java.awt.Color.red);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.insets = new java.awt.Insets(8, 0, 5, 5);
        alarmPanelContentPane.add(maxLabel, gridBagConstraints1);

        currentReadingLabel.setText("Current reading: 72.06 F");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(8, 0, 5, 0);
        alarmPanelContentPane.add(currentReadingLabel, gridBagConstraints1);

        highAlarmCheckBox.setText(bundle.getString("AlarmsU30EditDialog.High.Alarm"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 8, 5, 5);
        alarmPanelContentPane.add(highAlarmCheckBox, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 5);
        alarmPanelContentPane.add(highAlarmField, gridBagConstraints1);

        samplesLabel.setText(bundle.getString("AlarmsU30EditDialog.Number.Of.Samples.Logged"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 8);
        alarmPanelContentPane.add(samplesLabel, gridBagConstraints1);

        // The slider spans all six rows of column 2, between the value fields and the sample-count
        // column.
        slider.setOrientation(javax.swing.JSlider.VERTICAL);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        alarmPanelContentPane.add(slider, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 5);
        alarmPanelContentPane.add(samplesSpinner, gridBagConstraints1);

        durationLabel.setText("00 Hr 00 Min 00 Sec");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 8);
        alarmPanelContentPane.add(durationLabel, gridBagConstraints1);

        lowAlarmCheckBox.setText(bundle.getString("AlarmsU30EditDialog.Low.Alarm"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 8, 5, 5);
        alarmPanelContentPane.add(lowAlarmCheckBox, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 5);
        alarmPanelContentPane.add(lowAlarmField, gridBagConstraints1);

        durationBeforeLabel.setText(bundle.getString("AlarmsU30EditDialog.Duration.before.alarm"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 5, 8);
        alarmPanelContentPane.add(durationBeforeLabel, gridBagConstraints1);

        minLabel.setText("Min: -3.96 F");
        minLabel.setForeground(java.awt.Color.blue);
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 8, 5);
        alarmPanelContentPane.add(minLabel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(14, 14, 14, 14);
        contentPanel.add(alarmPanel, gridBagConstraints1);

        java.awt.Container relayPanelContentPane = relayPanel.getContentPane();
        relayPanelContentPane.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) relayPanelContentPane.getLayout()).columnWidths = new int[]{163, 172, 0};
        ((java.awt.GridBagLayout) relayPanelContentPane.getLayout()).rowHeights = new int[]{49};
        ((java.awt.GridBagLayout) relayPanelContentPane.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0001};
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.insets = new java.awt.Insets(8, 8, 8, 5);
        relayPanelContentPane.add(relayCombo, gridBagConstraints1);

        clearCheckBox.setText(bundle.getString("AlarmsU30EditDialog.Deactivate.on.Alarm.Clear"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(8, 0, 8, 8);
        relayPanelContentPane.add(clearCheckBox, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(0, 14, 14, 14);
        contentPanel.add(relayPanel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        contentPane1.add(contentPanel, gridBagConstraints1);

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        ((java.awt.GridBagLayout) buttonPanel.getLayout()).columnWidths = new int[]{18, 268, 29, 3};
        ((java.awt.GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[]{0.0, 1.0, 0.0, 0.0};
        helpButton.setText(bundle.getString("AlarmsU30EditDialog.Help"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        buttonPanel.add(helpButton, gridBagConstraints1);

        cancelButton.setText(bundle.getString("AlarmsU30EditDialog.Cancel"));
        cancelButton.setSelectedIcon(null);
        cancelButton.setToolTipText(bundle.getString("AlarmsU30EditDialog.jButtonCancel.toolTipText"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
        buttonPanel.add(cancelButton, gridBagConstraints1);

        okButton.setText(bundle.getString("AlarmsU30EditDialog.OK"));
        okButton.setToolTipText(bundle.getString("AlarmsU30EditDialog.jButtonOK.toolTipText"));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        buttonPanel.add(okButton, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new java.awt.Insets(6, 8, 8, 8);
        contentPane1.add(buttonPanel, gridBagConstraints1);

        // Packing first gives the dialog its size, so setLocationRelativeTo can center it on the
        // owner.
        pack();
        setLocationRelativeTo(getOwner());
        slider.setEnabled(true);
        slider.setVisible(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        // Thumb moves reach stateChanged on this dialog, which is a no-op until initialized is
        // set.
        slider.addChangeListener(this);

        // Only the "value" property is watched, so propertyChange runs when an edit is committed
        // or setValue is called, not on each keystroke.
        highAlarmField.addPropertyChangeListener("value", this);
        lowAlarmField.addPropertyChangeListener("value", this);

        // add listeners for the action buttons
        helpButton.addActionListener(new AlarmsU30EditDialogHelpListener(this));
        // Cancel, OK and the relay combo use helper listener classes that take this dialog.
        cancelButton.addActionListener(new AlarmsU30EditDialogCancelListener(this));
        okButton.addActionListener(new AlarmsU30EditDialogActionListener(this));
        // add listeners for internal components
        highAlarmCheckBox.addActionListener(new AlarmsU30EditDialogHighAlarmListener(this));
        lowAlarmCheckBox.addActionListener(new AlarmsU30EditDialogLowAlarmListener(this));
        samplesSpinner.addChangeListener(new AlarmsU30EditDialogSamplesChangeListener(this));
        relayCombo.addActionListener(new AlarmsU30EditDialogUpdateListener(this));

        // reset the items in the relay combo box
        relayCombo.setModel(new javax.swing.DefaultComboBoxModel(
                new String[]{alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Activate.relay"),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Deactivate.relay"),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Pulse.relay")}));

        // deal with special mac stuff 
        if (OnsetSystem.isMacintosh()) {
            // On Macintosh the help button shows images for the normal, rollover and pressed
            // states instead of text, loaded through the system class loader.
            helpButton.setText("");
            helpButton.setIcon(new ImageIcon(
                    getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);
        }

        // [[ this section sets up the fields of the dialog ]]
        if (alarm == null || measurement == null) {
            // A null alarm shows no message; a valid alarm without a measurement shows an error.
            // In both cases the fields keep their initial texts and no formatter is installed.
            if (alarm != null && alarm.isValid()) {
                JOptionPane.showMessageDialog(this,
                        alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.error.finding.channel.for.this.alarm"));
            }
        } else {
            // Chooses the preferred US or SI unit index and makes it the measurement's current
            // unit, so getCurrentUnit and the working range use the display unit.
            useUSUnits = frame.getUnitsPreference();
            prefUSUnitIndex = measurement.getPrefUSUnitIndex();
            prefSIUnitIndex = measurement.getPrefSIUnitIndex();
            //==
            measurement.setUnitIndex((useUSUnits ? prefUSUnitIndex : prefSIUnitIndex));
            //==

            xferPositive = measurement.isXferPositive();

            // device alarm
            if (!alarm.isValid()) {
                // A not-yet-valid alarm takes its slot and serial number from the measurement and
                // is marked enabled with the current unit preference.
                alarm.setSlotNumber(measurement.getSlotNumber());
                alarm.setSerialNumber(Integer.valueOf(measurement.getSerialNumber()));
                alarm.setAlarmEnabled(1);
                alarm.setUseUSUnits(useUSUnits);
            }
            // Index 0 holds the lower and index 1 the upper bound of the working range.
            double[] workingRange = measurement.getSensorWorkingRange();

            String digits = measurement.getCurrentDisplayFormat();

            // One formatter factory is shared by both fields, so each parses and shows values with
            // the measurement's display pattern.
            format = new DecimalFormat(digits);
            DefaultFormatterFactory dff = new DefaultFormatterFactory(new NumberFormatter(format));
            highAlarmField.setFormatterFactory(dff);
            lowAlarmField.setFormatterFactory(dff);

            try {
                // Formatting and then parsing rounds to the display precision; with a pattern such
                // as 0.00, 158.0249 becomes "158.02" and then 158.02.
                maxReading = format.parse(format.format(workingRange[1])).doubleValue();
                minReading = format.parse(format.format(workingRange[0])).doubleValue();
                double maxSI = maxReading;
                double minSI = minReading;
                if (useUSUnits) {
                    // revXfer is fed SI values throughout this class, so US bounds are converted
                    // first; convertTo is called with the source unit set as current, and the
                    // previous index is restored after.
                    int origIndex = measurement.getUnitIndex();
                    measurement.setUnitIndex(prefUSUnitIndex);
                    minSI = measurement.convertTo(minReading, measurement.getPrefSIUnitIndex());
                    maxSI = measurement.convertTo(maxReading, measurement.getPrefSIUnitIndex());
                    measurement.setUnitIndex(origIndex);
                }

                // These raw limits define the slider range and the clamps in both slider
                // conversions.
                highRawLimit = measurement.revXfer(maxSI);
                lowRawLimit = measurement.revXfer(minSI);
            } catch (ParseException e) {
            }

            maxLabel.setText(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Max") + " " + format.format(maxReading) + " " + measurement.getCurrentUnit());
            minLabel.setText(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Min") + " " + format.format(minReading) + " " + measurement.getCurrentUnit());

            int[] readings = new int[1];
            // Xfer takes an int array, so the single raw reading sits in a one-element array that
            // is reused below for the limits.
            readings[0] = logger.getCurrentRawReading(alarm.getSlotNumber(), measurement.getSampleBits());

            // Xfer yields SI; for US display the SI unit is made current so convertTo can go to
            // the US index.
            double latestSI = measurement.Xfer(readings);
            double latest = latestSI;
            if (useUSUnits) {
                int origIndex = measurement.getUnitIndex();
                measurement.setUnitIndex(prefSIUnitIndex);
                latest = measurement.convertTo(latestSI, prefUSUnitIndex);
                measurement.setUnitIndex(origIndex);
            }
            currentReadingLabel.setText(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Current.reading") + " " + format.format(latest) + " " + measurement.getCurrentUnit());

            // check type: 1 = high alarm, 2 = low alarm, 3 = high and low alarm
            int checkType = alarm.getCheckType();
            int highLimit = alarm.getHighLimit();
            int lowLimit = alarm.getLowLimit();
            // With an inverted transfer the stored high and low meanings are swapped to match the
            // display. A stored high-only alarm becomes a low-only display whose low limit is the
            // stored high limit; high-and-low keeps its type but exchanges the two limits. save
            // applies the reverse swap, so values round-trip.
            if (checkType == 1 && !xferPositive) {
                checkType = 2;
                lowLimit = highLimit;
                highLimit = lowRawLimit;
            } else if (checkType == 2 && !xferPositive) {
                checkType = 1;
                highLimit = lowLimit;
                lowLimit = highRawLimit;
            } else if (checkType == 3 && !xferPositive) {
                int limit = highLimit;
                highLimit = lowLimit;
                lowLimit = limit;
            }

            // Each enabled side gets its raw limit turned into a display value; an unchecked side
            // takes the working-range bound, so the clamps in propertyChange always have a bound
            // to compare with.
            switch (checkType) {
                case 3:
                    readings[0] = highLimit;
                    highAlarmValue = measurement.Xfer(readings);
                    if (useUSUnits) {
                        highAlarmValue = convertSItoUS(highAlarmValue);
                    }

                    highAlarmField.setEnabled(true);
                    lowAlarmField.setEnabled(true);
                    highAlarmCheckBox.setSelected(true);
                    lowAlarmCheckBox.setSelected(true);

                    readings[0] = lowLimit;
                    lowAlarmValue = measurement.Xfer(readings);
                    if (useUSUnits) {
                        lowAlarmValue = convertSItoUS(lowAlarmValue);
                    }
                    break;
                case 1:
                    readings[0] = highLimit;
                    highAlarmValue = measurement.Xfer(readings);
                    if (useUSUnits) {
                        highAlarmValue = convertSItoUS(highAlarmValue);
                    }

                    highAlarmField.setEnabled(true);
                    lowAlarmField.setEnabled(false);
                    highAlarmCheckBox.setSelected(true);
                    lowAlarmCheckBox.setSelected(false);

                    lowAlarmValue = minReading;
                    break;
                case 2:
                    readings[0] = lowLimit;
                    lowAlarmValue = measurement.Xfer(readings);
                    if (useUSUnits) {
                        lowAlarmValue = convertSItoUS(lowAlarmValue);
                    }

                    highAlarmField.setEnabled(false);
                    lowAlarmField.setEnabled(true);
                    highAlarmCheckBox.setSelected(false);
                    lowAlarmCheckBox.setSelected(true);

                    highAlarmValue = maxReading;
                    break;
                default:
                    highAlarmValue = maxReading;
                    lowAlarmValue = minReading;
                    highAlarmCheckBox.setSelected(false);
                    lowAlarmCheckBox.setSelected(false);
                    highAlarmField.setEnabled(false);
                    lowAlarmField.setEnabled(false);
                    break;
            }

            // These setValue calls fire "value" changes that propertyChange ignores, because
            // initialized is still false.
            highAlarmField.setValue(highAlarmValue);
            lowAlarmField.setValue(lowAlarmValue);

            Integer hysteresis = alarm.getHysteresisCount();
            Integer min = 1;
            Integer max = 255;
            Integer step = 1;

            // Holds the count within the spinner's range of 1 to 255: a stored 0 becomes 1 and 300
            // becomes 255.
            if (hysteresis <= 0) {
                hysteresis = 1;
            } else if (hysteresis > 255) {
                hysteresis = 255;
            }

            SpinnerNumberModel model = new SpinnerNumberModel(hysteresis, min, max, step);
            samplesSpinner.setModel(model);
            durationLabel.setText(getDuration(samplePeriod, hysteresis.intValue()));
            // For a positive transfer the slider range is the raw range itself; for an inverted
            // one it runs from 0 to lowRawLimit minus highRawLimit.
            slider.setMaximum(sensorRawToSliderValue(highRawLimit));
            slider.setMinimum(sensorRawToSliderValue(lowRawLimit));

            // set the values for the minor scale on the slider
            double minorSpacing = sensorRawToSliderValue(highRawLimit) - sensorRawToSliderValue(lowRawLimit);
            minorSpacing /= 10.0;

            slider.setMinorTickSpacing((int) minorSpacing);

            // set up the actions
            // a relay action can be "set" as a relay activate (0x100), deactivate (0x200), or pulse (0x10)
            if ((alarm.getSetActionCode() & 0x100) != 0) {
                // Bits are tested as activate, then deactivate, then pulse, so the first match
                // wins; with none set the combo keeps the first entry of its new model.
                relayCombo.setSelectedItem(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Activate.relay"));
                clearCheckBox.setVisible(true);
                clearCheckBox.setEnabled(true);
                // the clear action can deactivate the relay
                if ((alarm.getClearActionCode() & 0x200) != 0) {
                    clearCheckBox.setSelected(true);
                } else {
                    clearCheckBox.setSelected(false);
                }
            } else if ((alarm.getSetActionCode() & 0x200) != 0) {
                relayCombo.setSelectedItem(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Deactivate.relay"));
                clearCheckBox.setVisible(false);
            } else if ((alarm.getSetActionCode() & 0x10) != 0) {
                relayCombo.setSelectedItem(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Pulse.relay"));
                clearCheckBox.setVisible(false);
            }

            // now go ahead and make sure that the slider range matches up with the working range
            if (highAlarmCheckBox.isSelected()) {
                // An enabled thumb is placed at the alarm value converted to SI and then to raw; a
                // disabled high thumb is parked at the slider maximum and a disabled low thumb at
                // the minimum.
                slider.setEnabled(0, true);
                double userValue = useUSUnits ? convertUStoSI(highAlarmValue) : highAlarmValue;
                slider.setValue(0, sensorRawToSliderValue(measurement.revXfer(userValue)));
            } else {
                slider.setEnabled(0, false);
                slider.setValue(0, slider.getMaximum());
            }

            if (lowAlarmCheckBox.isSelected()) {
                slider.setEnabled(1, true);
                double userValue = useUSUnits ? convertUStoSI(lowAlarmValue) : lowAlarmValue;
                slider.setValue(1, sensorRawToSliderValue(measurement.revXfer(userValue)));
            } else {
                slider.setEnabled(1, false);
                slider.setValue(1, slider.getMinimum());
            }
            slider.repaint();
        }

        initialized = true;
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" Helper Methods  ">
    /**
     * Helper method to convert a value from US units to SI units
     */
    protected double convertUStoSI(double temp) {

        // convertTo is called with the US index made current, targeting the preferred SI index;
        // the measurement's previous unit index is restored so other code keeps seeing the display
        // unit.
        int origIndex = measurement.getUnitIndex();
        measurement.setUnitIndex(prefUSUnitIndex);
        double tempC = measurement.convertTo(temp, measurement.getPrefSIUnitIndex());
        measurement.setUnitIndex(origIndex);
        return tempC;
    }

    /**
     * Helper method to convert a value from SI units to US units
     */
    protected double convertSItoUS(double temp) {
        // Mirror of convertUStoSI: the SI index is made current, the value is converted to the
        // preferred US index, and the previous index is restored.
        int origIndex = measurement.getUnitIndex();
        measurement.setUnitIndex(prefSIUnitIndex);

        double tempF = measurement.convertTo(temp, measurement.getPrefUSUnitIndex());
        measurement.setUnitIndex(origIndex);
        return tempF;
    }

    /**
     * Converts a raw sensor reading to a slider value.
     */
    protected int sensorRawToSliderValue(int reading) {
        //- inverse display of positive definition
        if (xferPositive) {
            // Positive transfer: the slider value is the raw value clamped to the raw limits; with
            // limits 100 and 4000, raw 4500 gives 4000 and raw 50 gives 100.
            if (reading > this.highRawLimit) {
                reading = this.highRawLimit;
            } else if (reading < this.lowRawLimit) {
                reading = this.lowRawLimit;
            }
        } else {
            //- if xferPositive is false, positive is inverted.
            if (reading < this.highRawLimit) {
                // Inverted transfer: the slider value is lowRawLimit minus raw, so larger
                // displayed values sit higher. With highRawLimit 200 and lowRawLimit 3800, raw
                // 1000 gives 2800, raw 150 gives the maximum 3600, and raw 3900 gives 0.
                reading = this.lowRawLimit - this.highRawLimit;
            } else if (reading > this.lowRawLimit) {
                reading = 0;
            } else {
                reading = this.lowRawLimit - reading;
            }
        }
        return reading;
    }

    /**
     * Converts a slider value back to a raw sensor reading.
     */
    protected int sliderValueToSensorRaw(int reading) {
        // Positive transfer: the identity clamped to the raw limits, matching
        // sensorRawToSliderValue.
        if (xferPositive) {
            if (reading > this.highRawLimit) {
                reading = this.highRawLimit;
            } else if (reading < lowRawLimit) {
                reading = lowRawLimit;
            }
        } else {
            //- (see sensorRawToSliderValue method)
            int reverseHighLimit = lowRawLimit - this.highRawLimit;
            // Inverted transfer: raw is lowRawLimit minus the slider value, so with limits 200 and
            // 3800, slider 2800 gives raw 1000; values above 3600 give highRawLimit and values
            // below 0 give lowRawLimit.
            if (reading > reverseHighLimit) {
                reading = this.highRawLimit;
            } else if (reading < 0) { 
                reading = lowRawLimit;
            } else {
                reading = lowRawLimit - reading;
            }
        }

        return reading;
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" Listener Methods ">
    /**
     * listener handler for changes made in the high and low alarm fields.
     */
    @Override
    public void propertyChange(java.beans.PropertyChangeEvent event) {
        char[] comma = new char[1];
        comma[0] = format.getDecimalFormatSymbols().getGroupingSeparator();
        String commaString = new String(comma);

        // Setup-time setValue calls arrive here before initialized is true and are ignored.
        if (!initialized) {
            return; // don't listen
        }
        Object source = event.getSource();
        if (source == null) {
            return;
        }
        double temp;
        // Edits take effect only while the matching check box is selected; changes to a disabled
        // field are ignored.
        if (source == this.highAlarmField && highAlarmCheckBox.isSelected()) {
            NumberFormat nfmt = NumberFormat.getNumberInstance();
            ParsePosition pp = new ParsePosition(0);

            try {
                // An emptied field falls back to the top of the working range.
                if (highAlarmField.getText().length() == 0) {
                    temp = this.maxReading;
                } else {
                    try {
                        // The number formatter can produce either a Double or a Long (for whole
                        // numbers), so both are accepted.
                        temp = ((Double) highAlarmField.getValue()).doubleValue();
                    } catch (ClassCastException cce) {
                        temp = ((Long) highAlarmField.getValue()).doubleValue();
                    }
                }
                highAlarmValue = temp;

            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(this, new String(alarmsu30editdialogBundle.getString("error.converting.high.alarm.value")),
                        new String(alarmsu30editdialogBundle.getString("conversion.error")),
                        JOptionPane.ERROR_MESSAGE
                        );
                // If converting throws NumberFormatException, the user is told and the field goes
                // back to the last accepted value.
                highAlarmField.setValue(highAlarmValue);
            }
            // The high value is clamped to stay at most maxReading and at least the low value:
            // with max 158.02 and low 20, entering 200 gives 158.02 and entering 10 gives 20.
            if (this.highAlarmValue > this.maxReading) {
                this.highAlarmValue = this.maxReading;
            } else if (this.highAlarmValue < lowAlarmValue) {
                highAlarmValue = lowAlarmValue;
            }
            // A second "value" event from this setValue finds the value already inside the bounds
            // and sets the same value again.
            highAlarmField.setValue(highAlarmValue);
            if (!useUSUnits) {
                // The high thumb follows the clamped value, converted to SI when needed and then
                // to raw and slider units.
                slider.setValue(0, sensorRawToSliderValue(measurement.revXfer(highAlarmValue)));
            } else {
                slider.setValue(0, sensorRawToSliderValue(measurement.revXfer(convertUStoSI(highAlarmValue))));
            }
        } else if (source == lowAlarmField && lowAlarmCheckBox.isSelected()) {
            try {
                if (lowAlarmField.getText().length() == 0) {
                    // An emptied field falls back to the bottom of the working range.
                    temp = this.minReading;
                } else {
                    try {
                        temp = ((Double) lowAlarmField.getValue()).doubleValue();
                    } catch (ClassCastException cce) {
                        temp = ((Long) lowAlarmField.getValue()).doubleValue();
                    }
                }

                lowAlarmValue = temp;
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(this, new String(alarmsu30editdialogBundle.getString("error.converting.low.alarm.value")),
                        new String(alarmsu30editdialogBundle.getString("conversion.error")),
                        JOptionPane.ERROR_MESSAGE
                        );
                lowAlarmField.setValue(lowAlarmValue);
            }
            // The low value is clamped to stay at least minReading and at most the high value:
            // with min -3.96 and high 50, entering -10 gives -3.96 and entering 60 gives 50.
            if (this.lowAlarmValue < this.minReading) {
                this.lowAlarmValue = this.minReading;
            } else if (this.lowAlarmValue > this.highAlarmValue) {
                this.lowAlarmValue = highAlarmValue;
            }
            lowAlarmField.setValue(lowAlarmValue);
            if (useUSUnits) {
                // The low thumb follows the clamped value through the same SI, raw and slider
                // conversion as the high thumb.
                slider.setValue(1, sensorRawToSliderValue(measurement.revXfer(convertUStoSI(lowAlarmValue))));
            } else {
                slider.setValue(1, sensorRawToSliderValue(measurement.revXfer(lowAlarmValue)));
            }
        }
    }

    /**
     * Updates the text fields when the slider is changed.
     */
    @Override
    public void stateChanged(javax.swing.event.ChangeEvent event) {
        // The slider is the only ChangeListener source registered on this dialog, so the cast
        // below always gets an OSlider.
        if (!initialized) {
            return; // initializing ... don't listen
        }
        OSlider slider = (OSlider) event.getSource();

        int[] reading = new int[1];
        // this is the internal raw value to calculate from
        double highAlarmReading = 0.0;
        double lowAlarmReading = 0.0;

        // Each selected thumb is mapped back to raw and through Xfer to an SI value; an unchecked
        // side uses a working-range bound, which is never written because only selected fields are
        // updated.
        if (highAlarmCheckBox.isSelected()) {
            reading[0] = sliderValueToSensorRaw(slider.getValue(0));
            highAlarmReading = measurement.Xfer(reading);
        } else {
            highAlarmReading = maxReading;
        }
        if (lowAlarmCheckBox.isSelected()) {
            reading[0] = sliderValueToSensorRaw(slider.getValue(1));
            lowAlarmReading = measurement.Xfer(reading);
        } else {
            lowAlarmReading = minReading;
        }

        // Both values go from SI to the preferred US unit, with the SI index set as current for
        // each conversion and the previous index restored afterwards.
        if (useUSUnits) {
            int origIndex = measurement.getUnitIndex();
            measurement.setUnitIndex(prefSIUnitIndex);
            lowAlarmReading = measurement.convertTo(lowAlarmReading, measurement.getPrefUSUnitIndex());
            measurement.setUnitIndex(prefSIUnitIndex);
            highAlarmReading = measurement.convertTo(highAlarmReading, measurement.getPrefUSUnitIndex());
            measurement.setUnitIndex(origIndex);

        }
        // round to the display format
        try {
            // Rounds to the display precision, so the fields show values such as 72.06 rather than
            // the full result of the raw-to-value transfer.
            lowAlarmReading = format.parse(format.format(lowAlarmReading)).doubleValue();
            highAlarmReading = format.parse(format.format(highAlarmReading)).doubleValue();
        } catch (ParseException e) {
        }

        //- update only if selected
        if (lowAlarmCheckBox.isSelected()) {
            // Writing a field fires propertyChange on this dialog, which clamps the value and sets
            // the thumb again from the clamped result.
            lowAlarmField.setValue(lowAlarmReading);
        }
        if (highAlarmCheckBox.isSelected()) {
            highAlarmField.setValue(highAlarmReading);
        }
    }

    /**
     * Formats the time covered by the given number of samples.
     */
    protected String getDuration(double period, int count) {

        // Two-digit pattern, so 4 hours shows as "04".
        DecimalFormat df = new DecimalFormat("00");

        // The span is period times count minus one: a period of 60 and a count of 5 gives 240
        // seconds, which is 0 days, 00 hours, 04 minutes and 00 seconds; a count of 1 gives zero.
        double timeInSeconds = period * (double) (count - 1);
        double time = timeInSeconds;
        // Days, hours and minutes are taken off in turn; 104400 seconds gives 1 day, leaving 18000
        // seconds, which is 5 hours.
        long days = (long) (time / (24.0 * 3600.0));
        time -= days * 24 * 3600;
        long hours = (long) (time / 3600.0);
        time -= hours * 3600;
        long minutes = (long) (time / 60.0);
        time -= minutes * 60;
        double seconds = time;

        String ds;
        // Exactly one day and more than one day use separate bundle patterns, with the day count
        // as argument 0 and hours, minutes and seconds as arguments 1 to 6.
        if (days == 1) {
            ds = MessageFormat.format(
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.0.day.1.2.3.4.5.6"),
                    new Long(days),
                    df.format(hours),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.hr.uc"),
                    df.format(minutes),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.min.uc"),
                    df.format((int) Math.floor(seconds)),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.sec.uc"));
        } else if (days > 1) {
            ds = MessageFormat.format(
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.0.days.1.2.3.4.5.6"),
                    new Long(days),
                    df.format(hours),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.hr.uc"),
                    df.format(minutes),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.min.uc"),
                    df.format((int) Math.floor(seconds)),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.sec.uc"));
        } else {
            // Under one day no day part is shown, and seconds are floored to a whole number before
            // formatting.
            ds = MessageFormat.format(
                    "{0} {1} {2} {3} {4} {5}",
                    df.format(hours),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.hr.uc"),
                    df.format(minutes),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.min.uc"),
                    df.format((int) Math.floor(seconds)),
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.sec.uc"));
        }

        return ds;
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" Action Methods ">
    /**
     * enables/disables widgets for the respective value
     * fields based on the state of the check box value and
     * samples to log.
     */
    public void jCheckBoxHighAlarmhActionPerformed(java.awt.event.ActionEvent e) {
        // The whole slider is disabled when neither alarm is checked; otherwise it is enabled and
        // each thumb is set on its own below.
        if (!highAlarmCheckBox.isSelected() && !lowAlarmCheckBox.isSelected()) {
            slider.setEnabled(false);
        } else {
            slider.setEnabled(true);
        }

        if (highAlarmCheckBox.isSelected() == true) {
            highAlarmField.setEnabled(true);
            slider.setEnabled(0, true);
            // The thumb is placed from the stored highAlarmValue, the last accepted value, not
            // from the field text, and only when the field is not empty.
            if (highAlarmField.getText().length() != 0) {
                if (useUSUnits) {
                    slider.setValue(0, sensorRawToSliderValue(measurement.revXfer(convertUStoSI(highAlarmValue))));
                } else {
                    slider.setValue(0, sensorRawToSliderValue(measurement.revXfer(highAlarmValue)));
                }
            }
        } else {
            // Unchecking disables the field and the high thumb but keeps highAlarmValue, so
            // checking again restores the same position.
            highAlarmField.setEnabled(false);
            slider.setEnabled(0, false);
        }
        slider.repaint();
    }

    /**
     * enables/disables widgets for the respective value
     * fields based on the state of the check box value and
     * samples to log.
     */
    public void jCheckBoxLowAlarmActionPerformed(java.awt.event.ActionEvent e) {
        // The same rule as the high check box: the slider is disabled only when both boxes are
        // unchecked.
        if (!highAlarmCheckBox.isSelected() && !lowAlarmCheckBox.isSelected()) {
            slider.setEnabled(false);
        } else {
            slider.setEnabled(true);
        }

        if (lowAlarmCheckBox.isSelected() == true) {
            lowAlarmField.setEnabled(true);
            slider.setEnabled(1, true);
            // The thumb is placed from the stored lowAlarmValue, and only when the field is not
            // empty.
            if (lowAlarmField.getText().length() != 0) {
                if (useUSUnits) {
                    slider.setValue(1, sensorRawToSliderValue(measurement.revXfer(convertUStoSI(lowAlarmValue))));
                } else {
                    slider.setValue(1, sensorRawToSliderValue(measurement.revXfer(lowAlarmValue)));
                }
            }
        } else {
            // Unchecking disables the field and the low thumb but keeps lowAlarmValue.
            lowAlarmField.setEnabled(false);
            slider.setEnabled(1, false);
        }
        slider.repaint();
    }

    /**
     * listener to calculate and update the label to display
     * the duration of time in days, hours, minutes, and seconds
     * before a channel alarm is set off
     */
    public void jSpinnerNumberSamplesStateChanged(javax.swing.event.ChangeEvent e) {
//get the model of the spinner
        javax.swing.SpinnerNumberModel model = (javax.swing.SpinnerNumberModel) samplesSpinner.getModel();
        // The model is held within 1 to 255 before the value is read.
        if (model.getNumber().intValue() <= 0) {
            model.setValue(1);
        }
        if (model.getNumber().intValue() > 255) {
            model.setValue(255);
        }

// get the current number of samples
        Integer samples = (Integer) samplesSpinner.getValue();
        // A further guard so getDuration never gets a count below 1.
        if (samples.intValue() <= 0) {
            samples = 1;
        }

        // The label shows the time covered by this many samples at samplePeriod seconds each, as
        // computed by getDuration.
        durationLabel.setText(getDuration(samplePeriod, samples.intValue()));
    }

    /**
     * Validates the entered values and stores them in the alarm.
     */
    final void save() {
        char[] comma = new char[1];
        comma[0] = format.getDecimalFormatSymbols().getGroupingSeparator();
        String commaString = new String(comma);
        // check type: 1 = high alarm, 2 = low alarm, 3 = high and low alarm
        int checkType;
        int hiLimit = 0;
        int loLimit = 0;

        // The check type comes from the two check boxes; if neither is checked the user is told
        // and save returns, leaving confirmed false and the dialog open.
        if (highAlarmCheckBox.isSelected() && lowAlarmCheckBox.isSelected()) {
            checkType = 3;
        } else if (highAlarmCheckBox.isSelected() && !lowAlarmCheckBox.isSelected()) {
            checkType = 1;
        } else if (!highAlarmCheckBox.isSelected() && lowAlarmCheckBox.isSelected()) {
            checkType = 2;
        } else {
            JOptionPane.showMessageDialog(this,
                    alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Neither.High.Alarm.nor.Low.Alarm.selected"));
            return;
        }

        if (highAlarmCheckBox.isSelected()) {
            // A checked side with an empty field stops the save before anything is written to the
            // alarm.
            if (highAlarmField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this,
                        alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.High.Alarm.selected.but.no.value"));
                return;
            } else {
                try {
                    double value = 0;
                    try {
                        // Accepts a Double or Long value as in propertyChange, and converts to SI
                        // first when US units are shown, because revXfer takes SI.
                        value = ((Double) highAlarmField.getValue()).doubleValue();
                    } catch (ClassCastException cce) {
                        value = ((Long) highAlarmField.getValue()).doubleValue();
                    }
                    if (useUSUnits) {
                        hiLimit = measurement.revXfer(convertUStoSI(value));
                    } else {
                        hiLimit = measurement.revXfer(value);
                    }

                } catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(this, new String(alarmsu30editdialogBundle.getString("error.converting.high.alarm.value")),
                            new String(alarmsu30editdialogBundle.getString("conversion.error")),
                            JOptionPane.ERROR_MESSAGE
                            );
                    // On a conversion failure the field goes back to the last accepted value and
                    // nothing is saved.
                    highAlarmField.setValue(highAlarmValue);
                    return;
                }
            }
        }

        if (lowAlarmCheckBox.isSelected()) {
            if (lowAlarmField.getText().length() == 0) {
                JOptionPane.showMessageDialog(this,
                        alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Low.Alarm.selected.but.no.value"));
                return;
            } else {
                try {
                    double value = 0;
                    try {
                        // Same Double or Long handling and SI conversion as for the high value.
                        value = ((Double) lowAlarmField.getValue()).doubleValue();
                    } catch (ClassCastException cce) {
                        value = ((Long) lowAlarmField.getValue()).doubleValue();
                    }

                    if (useUSUnits) {
                        loLimit = measurement.revXfer(convertUStoSI(value));
                    } else {
                        loLimit = measurement.revXfer(value);
                    }

                } catch (NumberFormatException nfe) {
                    JOptionPane.showMessageDialog(this, new String(alarmsu30editdialogBundle.getString("error.converting.low.alarm.value")),
                            new String(alarmsu30editdialogBundle.getString("conversion.error")),
                            JOptionPane.ERROR_MESSAGE
                            );
                    lowAlarmField.setValue(lowAlarmValue);
                    return;
                }
            }
        }

        // The spinner is held within 1 to 255, so the value fits in the short that the alarm
        // takes.
        alarm.setHysteresisCount((short) ((Integer) samplesSpinner.getValue()).intValue());

        // save the selected relay action type in the alarm object
        // (0x100 = activate, 0x200 = deactivate, 0x10 = pulse)
        String sResult = (String) relayCombo.getSelectedItem();
        // The selection is matched against the same bundle strings used to build the combo model,
        // so both must come from the same bundle.
        if (sResult.equals(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Activate.relay"))) {
            alarm.setSetActionCodes(0x100);

            // Deactivate on clear is stored only when the check box is both visible and selected;
            // otherwise the clear code is 0.
            if (clearCheckBox.isVisible() && clearCheckBox.isSelected()) {
                alarm.setClearActionCodes(0x200);
            } else {
                alarm.setClearActionCodes(0);
            }
        } else if (sResult.equals(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Deactivate.relay"))) {
            alarm.setSetActionCodes(0x200);
            alarm.setClearActionCodes(0);
        } else if (sResult.equals(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Pulse.relay"))) {
            alarm.setSetActionCodes(0x10);
            alarm.setClearActionCodes(0);
        } else {
            // Any other selection clears both action codes.
            alarm.setSetActionCodes(0);
            alarm.setClearActionCodes(0);
        }

        // for a non-positive transfer function the high and low limits are swapped
        if (measurement.isXferPositive()) {

            // Only the limits of checked sides are written; an unchecked side keeps whatever limit
            // the alarm already had.
            alarm.setCheckType(checkType);
            if (highAlarmCheckBox.isSelected()) {
                alarm.setHighLimit(hiLimit);
            }
            if (lowAlarmCheckBox.isSelected()) {
                alarm.setLowLimit(loLimit);
            }
        } else {
            // For an inverted transfer the display sides map to the opposite stored sides: a
            // high-only display is stored as type 2 with the high field's raw value as the low
            // limit, reversing the swap done in initComponents.
            if (checkType == 1) {
                checkType = 2;
            } else if (checkType == 2) {
                checkType = 1;
            }

            alarm.setCheckType(checkType);
            if (highAlarmCheckBox.isSelected()) {
                alarm.setLowLimit(hiLimit);
            }
            if (lowAlarmCheckBox.isSelected()) {
                alarm.setHighLimit(loLimit);
            }
        }
        // The alarm is marked valid only after every check has passed.
        alarm.setIsValid(true);

        // confirmed is set only here, just before the dialog is disposed.
        confirmed = true;
        dispose();
    }

    /**
     * Updates the clear action check box, based on the
     * currently selected action item.  The clear action check box
     * is only available for the Activate selection.
     */
    final void updateClearOption() {
        String sResult = (String) relayCombo.getSelectedItem();

        // The clear option is visible and enabled only for the Activate entry; any other entry
        // hides and disables it.
        if (sResult.equals(alarmsu30editdialogBundle.getString("AlarmsU30EditDialog.Activate.relay"))) {
            clearCheckBox.setVisible(true);
            clearCheckBox.setEnabled(true);
        } else {
            clearCheckBox.setVisible(false);
            clearCheckBox.setEnabled(false);
        }
    }

    /**
     * Returns the path of the help page for alarms.
     */
    public String getHelpWebPage() {
        // Builds a relative path with the platform separator, such as
        // folder/CSH/csh-alarms-pointer.htm where "/" is the separator.
        String s = System.getProperty("file.separator");

        return Brand.PRODUCT_NAME_FOLDER +
                s + "CSH" + s + "csh-alarms-pointer.htm";
    }

    /**
     * method to provide context sensitive help string
     */
    public String getCshIdentifier() {
        // Fixed context-help identifier for this dialog.
        return "Alarms_Generic";
    }

    // </editor-fold>
}
