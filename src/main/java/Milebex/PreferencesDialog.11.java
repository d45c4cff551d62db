package Milebex;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel;
import beltarix.hobonodemanager.alarms.StaticAlarmActionPanel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Preferences sheet for the BeltaRix manager. createBeltarixPane builds every section from the m_*
 * fields, so those fields must be loaded before it runs.
 */
public class PreferencesDialog extends AnimatedSheetDialog {

    /**
     * Values passed as nTabNumber to createBeltarixPane. Each one picks the section that starts
     * open, and only an exact match opens a section.
     */
    public static int BELTARIX_PANE_GENERAL = 0;               // General
    public static int BELTARIX_PANE_EMAIL = 1;                 // Email
    public static int BELTARIX_PANE_ADVANCED = 2;              // Advanced
    public static int BELTARIX_PANE_DATABASE_LOCATION = 3;     // Database Location
    public static int BELTARIX_PANE_BELTARIX_VIEWER = 4;       // Viewer

    static Logger log = LogManager.getLogger(PreferencesDialog.class);

    /**
     * Every visible string comes from this bundle. A missing key makes getString throw
     * MissingResourceException while the pane is being built.
     */
    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
    MilebexFrame frame;
    OnsetSystem onsetSystem;
    boolean enabled = true;
    private double scaleFactor;

    JCheckBox authRequiredCheck;
    JPasswordField emailPasswordField;
    JTextField emailAddressField, domainField, smtpPortField, fromAddressField;
    JCheckBox autoLoginCheck;
    private JPanel accountPanel;
    JTextField emailTestField;
    private JLabel smtpCaptionLabel;
    private JLabel maxSensorsLabel;
    JSpinner maxSensorsSpinner;
    private JCheckBox dateFormatCheck;

    JCheckBox alarmRefRangeBox;
    JRadioButton alarmPlotsEnabledRadio;
    JRadioButton alarmPlotsDisabledRadio;

    /**
     * Creates the BeltaRix preferences pane with its collapsible sections.
     *
     * @param nTabNumber the section that is opened initially
     * @return the scroll pane holding all sections
     */
    @SuppressWarnings("unused")
	public JScrollPane createBeltarixPane(int nTabNumber) {

        JPanel panelContainer = new JPanel();
        panelContainer.setBorder(OSwingUtilities.createTitledBorder(""));
        panelContainer.setBackground(Color.white);
        panelContainer.setLayout(new GridBagLayout());

        //panes
        logPresetRadio = new JRadioButton("");
        chartViewRadio = new JRadioButton("");
        connPresetRadio = new JRadioButton("");
        connPresetNo = new JRadioButton("");
        ButtonGroup groupLoggingInterval = new ButtonGroup();
        ButtonGroup groupConnInterval = new ButtonGroup();
        groupLoggingInterval.add(logPresetRadio);
        groupLoggingInterval.add(chartViewRadio);
        groupConnInterval.add(connPresetRadio);
        groupConnInterval.add(connPresetNo);

        // split the intervals into hours, minutes and seconds
        int intlhours = (int)(m_lngBELTARIX_LOG_INT / 3600000.0),
            logRemainder = (int) m_lngBELTARIX_LOG_INT % 3600000,
            intlmins = (int)(logRemainder / 60000.0),
            intlsecs = (logRemainder - intlmins * 60000) / 1000,
            conhours = (int)(m_lngBELTARIX_CONN_INT / 3600000.0),
            connRemainder = (int) m_lngBELTARIX_CONN_INT % 3600000,
            conmins = (int)(connRemainder / 60000.0),
            consecs = (connRemainder - conmins * 60000) / 1000;

        // The hours, minutes and seconds above come from whole milliseconds. For example, 5400000
        // ms gives 1 h, a remainder of 1800000, then 30 min and 0 s. Anything under a second is
        // dropped.
        logIntervalCombo = new JComboBox();
        logIntervalCombo.removeAllItems();
        connIntervalCombo = new JComboBox();
        connIntervalCombo.removeAllItems();
        // channelColors is a LinkedHashMap, so the combo lists labels in insertion order. Keys are
        // the labels and values are Long milliseconds.
        for (Iterator iterator = channelColors.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry e = (Map.Entry) iterator.next();
            logIntervalCombo.addItem(e.getKey());
        }
        String objTest = null;
        // Looks up the label whose value equals the stored log interval. The first match wins. If
        // nothing matches, objTest stays null and the first item is selected below.
        for (Iterator iterator1 = channelColors.entrySet().iterator(); iterator1.hasNext(); ) {
            Object objTest1 = (Map.Entry) iterator1.next();
            if (((Long) ((java.util.Map.Entry) (objTest1)).getValue()).longValue() == m_lngBELTARIX_LOG_INT) {
                objTest = (String) ((java.util.Map.Entry) (objTest1)).getKey();
                break;
            }
        }

        // The 60000 ms entry is left out of the connection combo, so the connection interval
        // cannot be picked as one minute from the presets.
        for (Iterator iterator2 = channelColors.entrySet().iterator(); iterator2.hasNext(); ) {
            Map.Entry e = (Map.Entry) iterator2.next();
            if (((Long) e.getValue()).longValue() != 60000l) {
                connIntervalCombo.addItem(e.getKey());
            }
        }
        String objTest2 = null;
        // This search runs over the whole map, including the 60000 ms entry that the connection
        // combo leaves out.
        for (Iterator iterator3 = channelColors.entrySet().iterator(); iterator3.hasNext(); ) {
            Object objTest3 = (Map.Entry) iterator3.next();
            if (((Long) ((java.util.Map.Entry) (objTest3)).getValue()).longValue() == m_lngBELTARIX_CONN_INT) {
                objTest2 = (String) ((java.util.Map.Entry) (objTest3)).getKey();

                break;
            }
        }

        // When there is no matching preset, the first combo entry is shown instead of nothing.
        if (objTest==null) {
            logIntervalCombo.setSelectedIndex(0);
        } else {
            logIntervalCombo.setSelectedItem(objTest);
        }
        if (objTest2==null) {
            connIntervalCombo.setSelectedIndex(0);
        } else {
            connIntervalCombo.setSelectedItem(objTest2);
        }
        // The spinner panels start from the split stored values. Their models are replaced just
        // below, and those models set the allowed ranges.
        logIntervalPanel = new JSpinnerPanel();
        connIntervalPanel = new JSpinnerPanel();
        logIntervalPanel.initComponents(intlhours, intlmins, intlsecs);
        connIntervalPanel.initComponents(conhours, conmins, consecs);


        //defaults
        logPresetRadio.setSelected(m_bBELTARIX_LOG_PRESET);
        chartViewRadio.setSelected(!m_bBELTARIX_LOG_PRESET);
        connPresetRadio.setSelected(m_bBELTARIX_CONN_PRESET);
        connPresetNo.setSelected(!m_bBELTARIX_CONN_PRESET);

        // SpinnerNumberModel throws IllegalArgumentException when the value lies outside min..max.
        // Logging hours are limited to 0-6 and connection hours to 0-12. After the first bad
        // value, the later models in this block are not set.
        try {
            logIntervalPanel.getHourSpinner().setModel(new SpinnerNumberModel(intlhours, 0, 6, 1));
            logIntervalPanel.getMinSpinner().setModel(new SpinnerNumberModel(intlmins, 0, 59, 1));
            logIntervalPanel.getSecSpinner().setModel(new SpinnerNumberModel(intlsecs, 0, 59, 1));

            connIntervalPanel.getHourSpinner().setModel(new SpinnerNumberModel(conhours, 0, 12, 1));
            connIntervalPanel.getMinSpinner().setModel(new SpinnerNumberModel(conmins, 0, 59, 1));
            connIntervalPanel.getSecSpinner().setModel(new SpinnerNumberModel(consecs, 0, 59, 1));
        } catch (IllegalArgumentException ex) {
            frame.getOnsetSystem().writeLoggingMessage("Invalid value for interval.");
            OSwingUtilities.printStackTrace(ex, onsetSystem);
        }
        // The cast to DefaultEditor needs the spinner's default editor. Setting the model above
        // keeps a default editor in place. The listener watches the hour text field, not the
        // spinner model.
        JFormattedTextField loggingHourField = ((JFormattedTextField) ((javax.swing.JSpinner.DefaultEditor) logIntervalPanel.getHourSpinner().getEditor()).getTextField());
        loggingHourField.addPropertyChangeListener(new LoggingHourListener(this));

        JFormattedTextField connectionHourField = ((JFormattedTextField) ((javax.swing.JSpinner.DefaultEditor) connIntervalPanel.getHourSpinner().getEditor()).getTextField());
        connectionHourField.addPropertyChangeListener(new ConnHourListener(this));

        // preset/custom radio listeners

        PresetRadioListener listenerPush = new PresetRadioListener(this);
        // One listener serves both radio groups. It tells them apart by source.
        logPresetRadio.addActionListener(listenerPush);
        chartViewRadio.addActionListener(listenerPush);
        connPresetRadio.addActionListener(listenerPush);
        connPresetNo.addActionListener(listenerPush);

        // Runs after the radios are set from the stored flags, so the enabled states match the
        // saved preset and custom choice.
        updateControlStates();

        // General, Timeout Settings

        endPresetsPanel = new PresetsCustomPanel();
        endTimePanel = new TimeSpinnerPanel();

        endPresetsPanel.getComboBoxPresets().removeAllItems();
        // Values are milliseconds, such as 300000 for 5 minutes. The "no timeout" entry uses
        // 255000, which the code below treats as a marker value.
        PresetsCustomPanel.PresetEntry timeoutPresets[] = {
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("1.minute"), 60000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("2.minutes"), 120000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("3.minutes"), 180000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("4.minutes"), 240000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("5.minutes"), 300000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("10.minutes"), 600000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("15.minutes"), 900000l),
                                                 endPresetsPanel.new PresetEntry(preferencesBundle.getString("no.timeout"), 255000l)
                                             };
        endPresetsPanel.setPresets(new DefaultComboBoxModel(timeoutPresets));
        endPresetsPanel.getComboBoxPresets().setOpaque(true);

        // The panel is created again here, so the instance built above is thrown away. Only this
        // one is configured and attached.
        endTimePanel = new TimeSpinnerPanel();
        endTimePanel.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
        endTimePanel.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
        endTimePanel.setHSpacerVisible(true);
        endTimePanel.setLabelsMode(true);
        endPresetsPanel.setPanelCustom(endTimePanel);

        int min, secs;
        // A stored 255000 means "no timeout", so the spinners get the default instead. The default
        // is also 255000, giving 4 min 15 s. Otherwise 300000 becomes 5 min 0 s.
        if (m_lngBELTARIX_FORM_TIMEOUT != 255000l) {
            min = (int)(m_lngBELTARIX_FORM_TIMEOUT / 60000l);
            secs = (int)(m_lngBELTARIX_FORM_TIMEOUT % 60000l / 1000l);
        } else {
            min = (int)(lngBELTARIX_FORM_TIMEOUT / 60000l);
            secs = (int)(lngBELTARIX_FORM_TIMEOUT % 60000l / 1000l);
        }

        // Selects the first preset ahead of time, so it stays selected when no preset equals the
        // stored timeout.
        endPresetsPanel.getComboBoxPresets().setSelectedIndex(0);

        // Minutes may be 0-30. A stored value outside that range falls back to the default minutes
        // from the catch block.
        try {
            ((JSpinner) endTimePanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(min, 0, 30, 1));
            ((JSpinner) endTimePanel.getSpinner(TimeSpinnerPanel.TimeElement.SECONDS)).setModel(new SpinnerNumberModel(secs, 0, 59, 1));
        } catch (IllegalArgumentException ex) {
            // bad stored value
            frame.getOnsetSystem().writeLoggingMessage("Invalid value for beltarix form network timeout. Resetting.");
            ((JSpinner) endTimePanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(lngBELTARIX_FORM_TIMEOUT / 60000L, 0, 30d, 1d));
        }

        // The bound 8 is the length of timeoutPresets. Change it if presets are added or removed.
        // Matching compares exact milliseconds.
        for (int i = 0; i < 8; i++) {
            PresetsCustomPanel.PresetEntry p = timeoutPresets[i];
            if (p.getValue().longValue() == m_lngBELTARIX_FORM_TIMEOUT)
                endPresetsPanel.getComboBoxPresets().setSelectedItem(p);
        }
        // The stored flag chooses between the preset combo and the custom spinners.
        endPresetsPanel.setMode(m_bBELTARIX_FORM_TIMEOUT_PRESET);

        //missing interval

        missingPresetPanel = new PresetsCustomPanel();
        missingIntervalPanel = new TimeSpinnerPanel();

        missingPresetPanel.getComboBoxPresets().removeAllItems();
        PresetsCustomPanel.PresetEntry missingPresets[] = {
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("10.minutes"), 600000l),
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("20.minutes"), 1200000l),
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("30.minutes"), 1800000l),
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("60.minutes"), 3600000l),
                missingPresetPanel.new PresetEntry(preferencesBundle.getString("90.minutes"), 5400000l),
            };

        missingPresetPanel.setPresets(new DefaultComboBoxModel(missingPresets));
        missingPresetPanel.getComboBoxPresets().setOpaque(true);

        // This also replaces the panel built above. Only this instance is configured and attached.
        missingIntervalPanel = new TimeSpinnerPanel();
        missingIntervalPanel.setElementVisible(TimeSpinnerPanel.TimeElement.DAYS, false);
        missingIntervalPanel.setElementVisible(TimeSpinnerPanel.TimeElement.SECONDS, false);
        missingIntervalPanel.setElementVisible(TimeSpinnerPanel.TimeElement.HOURS, false);
        missingIntervalPanel.setHSpacerVisible(true);
        missingIntervalPanel.setLabelsMode(true);

        missingPresetPanel.setPanelCustom(missingIntervalPanel);

        // Whole minutes only. For example, 1800000 ms gives 30. Seconds and hours are hidden for
        // this interval.
        min = (int)(m_lngBELTARIX_MISSING_INT / 60000d);
        missingPresetPanel.getComboBoxPresets().setSelectedIndex(0);

        // Minutes run from 10 to 90 in steps of 5. A stored value outside that range throws and
        // resets to the 10-minute default.
        try {
            ((JSpinner) missingIntervalPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(min, 10, 90, 5));
        } catch (IllegalArgumentException ex) {
            // bad stored value
            frame.getOnsetSystem().writeLoggingMessage("Invalid value for beltarix MISSING interval. Resetting.");
            ((JSpinner) missingIntervalPanel.getSpinner(TimeSpinnerPanel.TimeElement.MINUTES)).setModel(new SpinnerNumberModel(lngBELTARIX_MISSING_INT /60000L, 10.0, 90.0, 5.0));
        }

        // The bound 5 is the length of missingPresets. Keep the two in step.
        for (int j = 0; j < 5; j++) {
            PresetsCustomPanel.PresetEntry p2 = missingPresets[j];
            if (p2.getValue().longValue() == m_lngBELTARIX_MISSING_INT)
                missingPresetPanel.getComboBoxPresets().setSelectedItem(p2);
        }
        missingPresetPanel.setMode(m_bBELTARIX_MISSING_PRESET);

        // force width of the combo boxes
        missingPresetPanel.getComboBoxPresets().setPreferredSize(endPresetsPanel.getComboBoxPresets().getPreferredSize());
        logIntervalCombo.setPreferredSize(endPresetsPanel.getComboBoxPresets().getPreferredSize());
        connIntervalCombo.setPreferredSize(endPresetsPanel.getComboBoxPresets().getPreferredSize());
        // The hours spinner of missingIntervalPanel is hidden but still supplies the preferred
        // width to copy.
        logIntervalPanel.getHourSpinner().setPreferredSize(missingIntervalPanel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getPreferredSize());
        connIntervalPanel.getHourSpinner().setPreferredSize(missingIntervalPanel.getSpinner(TimeSpinnerPanel.TimeElement.HOURS).getPreferredSize());
        // create beltarix preferences components

        // General OPTIONS
        ceOpenCheck = new JCheckBox(MessageFormat.format(preferencesBundle.getString("when.the.beltarix.manager.is.closed.keep.device.communication.running"), Brand.HNM_NAME));
        ceOnBootCheck = new JCheckBox(MessageFormat.format(preferencesBundle.getString("start.device.communication.automatically"), Brand.HNM_NAME, Brand.PRODUCT_NAME));
        repeatCheck = new JCheckBox(preferencesBundle.getString("highlight.row.in.table"));
        alarmCheck = new JCheckBox(preferencesBundle.getString("show.popups.in.device.table"));

        ceOpenCheck.setSelected(m_bBELTARIX_KEEP_CE_OPEN);
        ceOnBootCheck.setSelected(m_bBELTARIX_CE_ON_BOOT);
        repeatCheck.setSelected(m_bBELTARIX_ENABLE_ROW_FLASH);
        alarmCheck.setSelected(m_bBELTARIX_SHOW_NEW_DEVICE_POPUP);

        // Email settings

        channelLabel = new JLabel();
        channelLabel.setText(preferencesBundle.getString("smtp.settings"));

        smtpCaptionLabel = new JLabel();
        smtpCaptionLabel.setFont(smtpCaptionLabel.getFont().deriveFont(11.0f));
        smtpCaptionLabel.setText(preferencesBundle.getString("smtp.caption"));
        smtpCaptionLabel.setForeground(Color.darkGray);

        emailAddressField = new JTextField();
        emailAddressField.setColumns(20);
        emailAddressField.setText(m_strBELTARIX_SMTP);

        fromAddressLabel = new JLabel();
        fromAddressLabel.setText(preferencesBundle.getString("from.address"));

        fromAddressField = new JTextField();
        fromAddressField.setColumns(20);
        fromAddressField.setText(m_strBELTARIX_FROM_ADDRESS);

        fromAddressCaptionLabel = new JLabel();
        fromAddressCaptionLabel.setFont(fromAddressCaptionLabel.getFont().deriveFont(11.0f));
        fromAddressCaptionLabel.setForeground(Color.darkGray);
        fromAddressCaptionLabel.setText(preferencesBundle.getString("originating.from.address"));

        loginButton = new JButton();
        loginButton.setText(preferencesBundle.getString("smtp.test"));

        autoLoginCheck = new JCheckBox();
        autoLoginCheck.setText(preferencesBundle.getString("smtp.ssl"));
        autoLoginCheck.setSelected(m_bBELTARIX_SMTP_SSL);

        smtpPortField = new JTextField();
        smtpPortField.setColumns(4);
        // The int port is boxed to get its decimal text. For example, 25 becomes "25".
        smtpPortField.setText(((Integer) m_iBELTARIX_SMTP_PORT).toString());

        authRequiredCheck = new JCheckBox();
        authRequiredCheck.setText(preferencesBundle.getString("smtp.authentication"));
        authRequiredCheck.setSelected(m_bBELTARIX_REQUIRES_AUTH);

        domainField = new JTextField();
        domainField.setColumns(15);
        domainField.setText(m_strBELTARIX_EMAIL_USER);
        // The username and password are editable only while authentication is checked.
        // SmtpAuthListener keeps this in sync afterwards.
        domainField.setEnabled(authRequiredCheck.isSelected());

        emailPasswordField = new JPasswordField();
        emailPasswordField.setColumns(15);
        emailPasswordField.setText(m_strBELTARIX_EMAIL_PASSWORD);
        emailPasswordField.setEnabled(authRequiredCheck.isSelected());

        emailTestField = new JTextField();
        emailTestField.setColumns(20);
        emailTestField.setText(m_strBELTARIX_EMAIL_TEST);

        // One focus listener is shared by the server, from-address and port fields.
        SmtpFocusListener listenerFocus = new SmtpFocusListener(this);
        emailAddressField.addFocusListener(listenerFocus);
        fromAddressField.addFocusListener(listenerFocus);
        smtpPortField.addFocusListener(listenerFocus);
        loginButton.addActionListener(new SmtpTestListener(this));
        authRequiredCheck.addActionListener(new SmtpAuthListener(this));

        defaultActionsLabel = new JLabel();
        defaultActionsLabel.setForeground(Color.darkGray);
        defaultActionsLabel.setFont(defaultActionsLabel.getFont().deriveFont(11.0f));
        defaultActionsLabel.setText(preferencesBundle.getString("default.actions.caption"));

        accountEnableCheck = new JCheckBox();
        accountEnableCheck.setText(preferencesBundle.getString("add.all.defaults"));
        accountEnableCheck.setSelected(m_bBELTARIX_ADD_DEFAULTS);
        // "Add all defaults" can be used only when a first default action is stored.
        accountEnableCheck.setEnabled(m_strBELTARIX_DEFAULT_ACTION1!=null && !m_strBELTARIX_DEFAULT_ACTION1.isEmpty());

        addActionButton = new JButton();
        addActionButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/add-small.png")));
        addActionButton.setText(preferencesBundle.getString("add.default.action"));
        addActionButton.setToolTipText(preferencesBundle.getString("default.action.tooltip"));
        addActionButton.setMargin(new Insets(3, 3, 3, 3));
        accountPanel = new JPanel();
        accountPanel.setLayout(new GridBagLayout());

        addActionButton.addActionListener(new  AddDefaultActionListener(this));

        // Restores up to three stored default actions in slot order, skipping null or empty slots.
        // One exception stops the remaining slots and is logged.
        try {
            if (m_strBELTARIX_DEFAULT_ACTION1!=null && !m_strBELTARIX_DEFAULT_ACTION1.isEmpty())
                addActionPanel(StaticAlarmActionPanel.getValue(m_strBELTARIX_DEFAULT_ACTION1), m_strBELTARIX_DEFAULT_RECIPIENT1, m_iBELTARIX_DEFAULT_CLEAR1, false);
            if ((m_strBELTARIX_DEFAULT_ACTION2!=null && !m_strBELTARIX_DEFAULT_ACTION2.isEmpty()))
                addActionPanel(StaticAlarmActionPanel.getValue(m_strBELTARIX_DEFAULT_ACTION2), m_strBELTARIX_DEFAULT_RECIPIENT2, m_iBELTARIX_DEFAULT_CLEAR2, false);
            if (m_strBELTARIX_DEFAULT_ACTION3!=null && !m_strBELTARIX_DEFAULT_ACTION3.isEmpty())
                addActionPanel(StaticAlarmActionPanel.getValue(m_strBELTARIX_DEFAULT_ACTION3), m_strBELTARIX_DEFAULT_RECIPIENT3, m_iBELTARIX_DEFAULT_CLEAR3, false);
        } catch (Exception e) {
            log.error("Exception while loading Default Alarm Actions from Preferences - "+e.getMessage());
            OSwingUtilities.printStackTrace(e,log);
        }


        // Database settings
        dbOverrideCheck = new JCheckBox(preferencesBundle.getString("override.defaults"), m_bBELTARIX_DB_OVERRIDE);
        dbOverrideCheck.setHorizontalTextPosition(SwingConstants.RIGHT);
        OverrideDefaultsListener oListener = new OverrideDefaultsListener(this);
        dbOverrideCheck.addActionListener(oListener);
        dbUserField = new JTextField(m_strBELTARIX_DB_USER);
        dbUserField.setColumns(15);
        // The credential fields follow the override checkbox. OverrideDefaultsListener updates
        // them later.
        dbUserField.setEnabled(dbOverrideCheck.isSelected());
        dbPasswordField = new JPasswordField(m_strBELTARIX_DB_PASSWORD);
        dbPasswordField.setColumns(15);
        dbPasswordField.setEnabled(dbOverrideCheck.isSelected());

        // One mouse listener watches the checkbox and both credential fields.
        DbOverrideMouseListener listenerMouse = new DbOverrideMouseListener(this);
        dbOverrideCheck.addMouseListener(listenerMouse);
        dbUserField.addMouseListener(listenerMouse);
        dbPasswordField.addMouseListener(listenerMouse);

        // GENERAL SETTINGS

        JPanel panelGeneral = new JPanel();
        panelGeneral.setBackground(Color.white);
        panelGeneral.setLayout(new GridBagLayout());

        // Column headers over the preset column (gridx 2) and the custom column (gridx 4).
        JLabel[] labels = {new JLabel(preferencesBundle.getString("presets")),
                              new JLabel(preferencesBundle.getString("custom"))
                          };

        //set label font
        labels[0].setFont(labels[0].getFont().deriveFont(Font.BOLD));
        labels[1].setFont(labels[1].getFont().deriveFont(Font.BOLD));

        // panel components

        panelGeneral.add(labels[0],         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.CENTER, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                  // ipady
        panelGeneral.add(labels[1],         //component
                         makeGridBagConstraints(   // gridbag constraints
                             4,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.CENTER, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(new JLabel(preferencesBundle.getString("default.logging.interval")),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(logPresetRadio,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(logIntervalCombo,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        // 2 * PAD on the left separates the custom radio from the preset combo.
        panelGeneral.add(chartViewRadio,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             3,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, 2 * PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(logIntervalPanel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             4,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady


        panelGeneral.add(new JLabel(preferencesBundle.getString("default.connection.interval")),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(connPresetRadio,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(connIntervalCombo,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(connPresetNo,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             3,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, 2 * PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(connIntervalPanel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             4,                   // gridx
                             2,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady

        panelGeneral.add(new JLabel(preferencesBundle.getString("timeout.when.forming.network")),                         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             3,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                  // ipady
        // gridwidth 5 lets the preset/custom panel span columns 1-5 under both headers.
        panelGeneral.add(endPresetsPanel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             3,                   // gridy
                             5,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                  // ipady
        panelGeneral.add(new JLabel(preferencesBundle.getString("default.missing.interval")),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             4,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.EAST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(missingPresetPanel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             4,                   // gridy
                             5,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, 0), // insets
                             0,                   // ipadx
                             0));                 // ipady
        // horizontal spacer
        panelGeneral.add(new JSeparator(JSeparator.HORIZONTAL),            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             5,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.CENTER, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady
        // gridwidth 0 is GridBagConstraints.REMAINDER, so each checkbox takes the rest of its row.
        panelGeneral.add(ceOpenCheck,            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             6,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(ceOnBootCheck,            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             7,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(repeatCheck,            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             8,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady
        panelGeneral.add(alarmCheck,            //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             9,                   // gridy
                             0,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, RIGHT), // insets
                             0,                   // ipadx
                             0));                 // ipady

//  ADVANCED TAB

        // create component panels
        JPanel alarmPanel = new JPanel(), emailPanel = new JPanel(), smtpPanel = new JPanel(), advancedPanel = new JPanel(), channelPanel = new JPanel(), authPanel = new JPanel(), panComm = new JPanel(), actionsPanel = new JPanel(), actionsWrapPanel = new JPanel();

        advancedPanel.setLayout(new GridBagLayout());
        advancedPanel.setBackground(Color.red);

        alarmPanel.setBackground(Color.white);
        alarmPanel.setLayout(new GridBagLayout());

        emailPanel.setBackground(Color.white);
        emailPanel.setLayout(new GridBagLayout());

        channelPanel.setBackground(Color.white);
        channelPanel.setLayout(new GridBagLayout());

        smtpPanel.setBackground(Color.white);
        smtpPanel.setLayout(new GridBagLayout());

        authPanel.setBackground(Color.white);
        authPanel.setLayout(new GridBagLayout());

        panComm.setBackground(Color.white);
        panComm.setLayout(new GridBagLayout());

        actionsPanel.setBackground(Color.white);
        actionsPanel.setLayout(new GridBagLayout());

        actionsWrapPanel.setBackground(Color.white);
        actionsWrapPanel.setLayout(new GridBagLayout());

        // panel components
        channelPanel.add(channelLabel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.SOUTHWEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, LEFT, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        channelPanel.add(smtpCaptionLabel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.SOUTHWEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, 0, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        channelPanel.add(new JLabel(":"),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.SOUTHWEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, 0, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        authPanel.add(new JLabel(preferencesBundle.getString("smtp.username")),         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.EAST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        authPanel.add(domainField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          1,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        authPanel.add(new JLabel(preferencesBundle.getString("smtp.password")),         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          1,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.EAST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        authPanel.add(emailPasswordField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          1,                   // gridx
                          1,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(new JLabel(preferencesBundle.getString("smtp.server")),         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(emailAddressField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          1,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(new JLabel(preferencesBundle.getString("port.number")),         //component
                      makeGridBagConstraints(   // gridbag constraints
                          2,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(smtpPortField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          3,                   // gridx
                          0,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(autoLoginCheck,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          1,                   // gridy
                          4,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(authRequiredCheck,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          2,                   // gridy
                          4,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(authPanel,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          3,                   // gridy
                          4,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, LEFT, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(fromAddressLabel,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          0,                   // gridx
                          4,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.EAST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(fromAddressField,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          1,                   // gridx
                          4,                   // gridy
                          1,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        smtpPanel.add(fromAddressCaptionLabel,         //component
                      makeGridBagConstraints(   // gridbag constraints
                          2,                   // gridx
                          4,                   // gridy
                          2,                   // gridwidth
                          1,                   // gridheight
                          0,                   // weightx
                          0,                   // weighty
                          GridBagConstraints.WEST, // anchor
                          GridBagConstraints.NONE, // fill
                          new Insets(PAD, PAD, PAD, PAD), // insets
                          0,                   // ipadx
                          0));                 // ipady
        panComm.add(new JLabel(preferencesBundle.getString("test.email")),         //component
                    makeGridBagConstraints(   // gridbag constraints
                        0,                   // gridx
                        1,                   // gridy
                        1,                   // gridwidth
                        1,                   // gridheight
                        0,                   // weightx
                        0,                   // weighty
                        GridBagConstraints.WEST, // anchor
                        GridBagConstraints.NONE, // fill
                        new Insets(PAD, LEFT, PAD, PAD), // insets
                        0,                   // ipadx
                        0));                 // ipady
        panComm.add(emailTestField,         //component
                    makeGridBagConstraints(   // gridbag constraints
                        1,                   // gridx
                        1,                   // gridy
                        1,                   // gridwidth
                        1,                   // gridheight
                        0,                   // weightx
                        0,                   // weighty
                        GridBagConstraints.WEST, // anchor
                        GridBagConstraints.NONE, // fill
                        new Insets(PAD, PAD, PAD, PAD), // insets
                        0,                   // ipadx
                        0));                 // ipady
        panComm.add(loginButton,         //component
                    makeGridBagConstraints(   // gridbag constraints
                        2,                   // gridx
                        1,                   // gridy
                        1,                   // gridwidth
                        1,                   // gridheight
                        0,                   // weightx
                        0,                   // weighty
                        GridBagConstraints.WEST, // anchor
                        GridBagConstraints.NONE, // fill
                        new Insets(PAD, PAD, PAD, PAD), // insets
                        0,                   // ipadx
                        0));                 // ipady
        // Combine everything
        emailPanel.add(channelPanel,         //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           0,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0 ,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, PAD, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                  // ipady
        emailPanel.add(smtpPanel, //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           1,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        emailPanel.add(panComm,
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           2,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        // ALARM PANEL
        actionsPanel.add(new JLabel(preferencesBundle.getString("default.alarm.actions")),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        actionsPanel.add(defaultActionsLabel,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        // The colon label takes the extra width (weightx 1.0, horizontal fill), which keeps the
        // caption beside it packed left.
        actionsPanel.add(new JLabel(":"),         //component
                         makeGridBagConstraints(   // gridbag constraints
                             2,                   // gridx
                             0,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             1.0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.HORIZONTAL, // fill
                             new Insets(PAD, 0, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        actionsPanel.add(addActionButton,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             0,                   // gridx
                             1,                   // gridy
                             1,                   // gridwidth
                             1,                   // gridheight
                             0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.NONE, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady
        actionsPanel.add(accountEnableCheck,         //component
                         makeGridBagConstraints(   // gridbag constraints
                             1,                   // gridx
                             1,                   // gridy
                             2,                   // gridwidth
                             1,                   // gridheight
                             1.0,                   // weightx
                             0,                   // weighty
                             GridBagConstraints.WEST, // anchor
                             GridBagConstraints.HORIZONTAL, // fill
                             new Insets(PAD, PAD, PAD, PAD), // insets
                             0,                   // ipadx
                             0));                 // ipady

        // add components
        actionsWrapPanel.add(actionsPanel,
                             makeGridBagConstraints(   // gridbag constraints
                                 0,                   // gridx
                                 0,                   // gridy
                                 1,                   // gridwidth
                                 1,                   // gridheight
                                 1.0,                   // weightx
                                 0,                   // weighty
                                 GridBagConstraints.WEST, // anchor
                                 GridBagConstraints.BOTH, // fill
                                 new Insets(PAD, PAD, PAD, PAD), // insets
                                 0,                   // ipadx
                                 0));                  // ipady
        // Panels added by addActionPanel go into accountPanel, which sits below the header row.
        actionsWrapPanel.add(accountPanel,
                             makeGridBagConstraints(   // gridbag constraints
                                 0,                   // gridx
                                 1,                   // gridy
                                 1,                   // gridwidth
                                 1,                   // gridheight
                                 0,                   // weightx
                                 0,                   // weighty
                                 GridBagConstraints.WEST, // anchor
                                 GridBagConstraints.BOTH, // fill
                                 new Insets(PAD, PAD, PAD, PAD), // insets
                                 0,                   // ipadx
                                 0));                  // ipady

        alarmPanel.add(emailPanel,         //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           0,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.BOTH, // fill
                           new Insets(PAD, PAD, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        // The color is set again further down, which has no further effect.
        JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);
        separator.setForeground(Color.gray);
        alarmPanel.add(separator,            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           1,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.HORIZONTAL, // fill
                           new Insets(PAD, PAD, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        alarmPanel.add(actionsWrapPanel,         //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           2,                   // gridy
                           1,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.BOTH, // fill
                           new Insets(PAD, PAD, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                  // ipady

        // Advanced OPTIONS
        // MAX SENSORS
        JPanel panelMaxSensors = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
        // maxSensorsLabel, maxSensorsSpinner, dateFormatCheck, maxObservationsLabel, groupSpinner,
        // alarmRefRangeBox and the plot radios are not created in this method. They must be
        // non-null before it runs.
        panelMaxSensors.add(maxSensorsLabel);
        panelMaxSensors.add(maxSensorsSpinner);
        advancedPanel.add(panelMaxSensors,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              0,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.BOTH, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        // The restart icon is added after the panel is placed. FlowLayout still appends it to the
        // right of the spinner.
        panelMaxSensors.add(new JLabel(hnmRequiresRestartIcon));
        // MONTH VIEW
        JPanel panelDateFormat = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
        panelDateFormat.add(dateFormatCheck);
        advancedPanel.add(panelDateFormat,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              1,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.HORIZONTAL, // fill
                              new Insets(PAD, 0, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDateFormat.add(new JLabel(hnmRequiresRestartIcon));
        //MAX OBSERVATIONS
        JPanel panelMaxObs = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
        panelMaxObs.add(maxObservationsLabel);
        panelMaxObs.add(groupSpinner);
        advancedPanel.add(panelMaxObs,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              2,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.BOTH, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady

        //PLOTS
        JPanel panelPlots = new JPanel(new GridBagLayout());
        // PAD << 2 is PAD * 4, and LEFT << 1 below is LEFT * 2. The radios are indented under the
        // checkbox.
        panelPlots.add(alarmRefRangeBox,            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           0,                   // gridy
                           0,                   // gridwidth
                           1,                   // gridheight
                           1,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT, PAD, PAD << 2), // insets
                           0,                   // ipadx
                           0));                 // ipady
        // The icon shares cell 0,0 with the checkbox. EAST anchoring and the LEFT * 3 inset push
        // it to the right side.
        panelPlots.add(new JLabel(hnmRequiresRestartIcon),            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           0,                   // gridy
                           0,                   // gridwidth
                           1,                   // gridheight
                           0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.EAST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT * 3, PAD, 0), // insets
                           0,                   // ipadx
                           0));                 // ipady
        panelPlots.add(alarmPlotsEnabledRadio,            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           1,                   // gridy
                           0,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT << 1, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        panelPlots.add(alarmPlotsDisabledRadio,            //component
                       makeGridBagConstraints(   // gridbag constraints
                           0,                   // gridx
                           2,                   // gridy
                           0,                   // gridwidth
                           1,                   // gridheight
                           1.0,                   // weightx
                           0,                   // weighty
                           GridBagConstraints.WEST, // anchor
                           GridBagConstraints.NONE, // fill
                           new Insets(PAD, LEFT << 1, PAD, PAD), // insets
                           0,                   // ipadx
                           0));                 // ipady
        advancedPanel.add(panelPlots,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              3,                   // gridy
                              0,                   // gridwidth
                              1,                   // gridheight
                              1.0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.SOUTHWEST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                  // ipady
        // With reference-range display off, both plot radios are cleared and disabled.
        // RefRangeListener handles later toggles.
        if (!m_bDISPLAY_ALARMS_REF_RANGE){
            alarmPlotsEnabledRadio.setSelected(false);
            alarmPlotsEnabledRadio.setEnabled(false);
            alarmPlotsDisabledRadio.setEnabled(false);
            alarmPlotsDisabledRadio.setSelected(false);
        }
        dateFormatCheck.setSelected(m_bENABLE_MONTH_VIEW);

        RefRangeListener listenerRef = new RefRangeListener(this);
        alarmRefRangeBox.addActionListener((java.awt.event.ActionListener) listenerRef);

        // Alarms panel
        separator.setForeground(Color.gray);


//Database Pane

        JPanel panelDatabase = new JPanel();
        panelDatabase.setBackground(Color.white);
        panelDatabase.setLayout(new GridBagLayout());

// database panel components
        panelDatabase.add(dbOverrideCheck,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              0,                   // gridy
                              0,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, LEFT, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDatabase.add(new JLabel(preferencesBundle.getString("database.username")),         //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              1,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.EAST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, 3 * LEFT, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDatabase.add(dbUserField,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              1,                   // gridx
                              1,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDatabase.add(new JLabel(preferencesBundle.getString("database.password")),         //component
                          makeGridBagConstraints(   // gridbag constraints
                              0,                   // gridx
                              2,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.EAST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, 3 * LEFT, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady
        panelDatabase.add(dbPasswordField,            //component
                          makeGridBagConstraints(   // gridbag constraints
                              1,                   // gridx
                              2,                   // gridy
                              1,                   // gridwidth
                              1,                   // gridheight
                              0,                   // weightx
                              0,                   // weighty
                              GridBagConstraints.WEST, // anchor
                              GridBagConstraints.NONE, // fill
                              new Insets(PAD, PAD, PAD, PAD), // insets
                              0,                   // ipadx
                              0));                 // ipady

       
        // Storage
        final DataStoragePanel dataStorage = new DataStoragePanel();

        // Sharing
        sharingPanel = new SharingPanel();

        // Add in component panels
        JPanel panelNmGeneral = createShowHidePanel(preferencesBundle.getString("general"), panelGeneral, generalItems, nTabNumber == BELTARIX_PANE_GENERAL);
        panelContainer.add(panelNmGeneral,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               0,                   // gridy
                               0,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               0.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady

        // This "alarms" section holds the email, SMTP and default-action panels and opens for
        // BELTARIX_PANE_EMAIL.
        JPanel panelNmEmail = createShowHidePanel(preferencesBundle.getString("alarms"), alarmPanel,generalItems, nTabNumber == BELTARIX_PANE_EMAIL);
        panelContainer.add(panelNmEmail,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               1,                   // gridy
                               0,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               1.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady

        JPanel panelNmAdvanced = createShowHidePanel(preferencesBundle.getString("real.time.plots"), advancedPanel,generalItems,nTabNumber == BELTARIX_PANE_ADVANCED);
        panelContainer.add(panelNmAdvanced,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               2,                   // gridy
                               0,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               1.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady
        JPanel panelDataStorage = createShowHidePanel(preferencesBundle.getString("data.storage.header"),dataStorage,generalItems,nTabNumber == BELTARIX_PANE_DATABASE_LOCATION);
        panelContainer.add(panelDataStorage,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               3,                   // gridy
                               1,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               1.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady
        JPanel panelNmDatabase = createShowHidePanel(preferencesBundle.getString("sharing.header"),sharingPanel,generalItems,nTabNumber == BELTARIX_PANE_BELTARIX_VIEWER);
        // weighty 500 far outweighs the other sections. Nearly all spare height goes to the last
        // row, so the earlier sections stay packed at the top.
        panelContainer.add(panelNmDatabase,            //component
                           makeGridBagConstraints(   // gridbag constraints
                               0,                   // gridx
                               4,                   // gridy
                               1,                   // gridwidth
                               1,                   // gridheight
                               1.0,                   // weightx
                               500.0,                   // weighty
                               GridBagConstraints.NORTHWEST, // anchor
                               GridBagConstraints.HORIZONTAL, // fill
                               new Insets(PAD, PAD, PAD, PAD), // insets
                               0,                   // ipadx
                               0));                 // ipady

        // Registers the group only after all its sections have been created.
        showHideGroups.add(generalItems);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        JScrollPane bigPanelScrollPane = new JScrollPane(panelContainer);
        // Width is the screen width times scaleFactor, and height is half the screen. For example,
        // 1920x1080 with a factor of 0.5 gives 960x540. An unset factor of 0 gives zero width.
        bigPanelScrollPane.setPreferredSize(new Dimension((int) (screenSize.width * scaleFactor), (int) (screenSize.height * 0.5)));
        bigPanelScrollPane.setMaximumSize(new Dimension((int) (screenSize.width * scaleFactor), (int) (screenSize.height * 0.5)));
        // 16 pixels per scroll step, since the default unit increment makes wheel scrolling very
        // slow.
        bigPanelScrollPane.getVerticalScrollBar().setUnitIncrement(16);
        return bigPanelScrollPane;
    }

    private ArrayList generalItems = new ArrayList();
    private ArrayList showHideGroups = new ArrayList();
    private JCheckBox ceOpenCheck, ceOnBootCheck, repeatCheck,alarmCheck;
    /**
     * Maps interval labels to Long milliseconds. LinkedHashMap keeps the order in which the combos
     * list them.
     */
    private Map channelColors = new LinkedHashMap();
    private JComboBox connIntervalCombo, logIntervalCombo;
    private JLabel channelLabel;
    private JRadioButton connPresetRadio, logPresetRadio, connPresetNo, chartViewRadio;
    // interval panels for beltarix
    JSpinnerPanel connIntervalPanel, logIntervalPanel;
    private PresetsCustomPanel endPresetsPanel;
    private PresetsCustomPanel missingPresetPanel;
    private TimeSpinnerPanel endTimePanel;
    private TimeSpinnerPanel missingIntervalPanel;
    private JCheckBox accountEnableCheck;
    private JLabel defaultActionsLabel, fromAddressCaptionLabel, fromAddressLabel;
    JCheckBox dbOverrideCheck;
    JTextField dbUserField;
    JPasswordField dbPasswordField;

    private JButton addActionButton, loginButton;
    private SharingPanel sharingPanel;

    private JLabel maxObservationsLabel;

    private JSpinner groupSpinner;

    protected boolean m_bENABLE_MONTH_VIEW;
    protected long m_lngBELTARIX_LOG_INT;
    protected boolean m_bBELTARIX_LOG_PRESET;
    protected long m_lngBELTARIX_CONN_INT;
    protected boolean m_bBELTARIX_CONN_PRESET;
    protected long m_lngBELTARIX_MISSING_INT;
    protected boolean m_bBELTARIX_MISSING_PRESET;
    protected long m_lngBELTARIX_FORM_TIMEOUT;
    protected boolean m_bBELTARIX_FORM_TIMEOUT_PRESET;
    protected boolean m_bBELTARIX_KEEP_CE_OPEN;
    protected boolean m_bBELTARIX_CE_ON_BOOT;
    protected String m_strBELTARIX_SMTP;
    protected String m_strBELTARIX_FROM_ADDRESS;
    protected String m_strBELTARIX_EMAIL_USER;
    protected String m_strBELTARIX_EMAIL_PASSWORD;
    protected String m_strBELTARIX_EMAIL_TEST;
    protected boolean m_bBELTARIX_ADD_DEFAULTS;
    protected String  m_strBELTARIX_DEFAULT_ACTION1;
    protected String  m_strBELTARIX_DEFAULT_RECIPIENT1;
    protected int     m_iBELTARIX_DEFAULT_CLEAR1;
    protected String  m_strBELTARIX_DEFAULT_ACTION2;
    protected String  m_strBELTARIX_DEFAULT_RECIPIENT2;
    protected int     m_iBELTARIX_DEFAULT_CLEAR2;
    protected String  m_strBELTARIX_DEFAULT_ACTION3;
    protected String  m_strBELTARIX_DEFAULT_RECIPIENT3;
    protected int     m_iBELTARIX_DEFAULT_CLEAR3;
    protected boolean m_bBELTARIX_SMTP_SSL;
    protected int m_iBELTARIX_SMTP_PORT;
    protected boolean m_bBELTARIX_REQUIRES_AUTH;
    protected boolean m_bBELTARIX_DB_OVERRIDE;
    protected String m_strBELTARIX_DB_USER;
    protected String m_strBELTARIX_DB_PASSWORD;
    protected boolean m_bBELTARIX_ENABLE_ROW_FLASH;
    protected boolean m_bBELTARIX_SHOW_NEW_DEVICE_POPUP;

    protected boolean m_bDISPLAY_ALARMS_REF_RANGE;

    // defaults
    public static long lngBELTARIX_MISSING_INT = 10*60*1000; //10 minutes
    /**
     * 255000 ms = 4 * 60000 + 15000. It is also the value of the "no timeout" preset.
     */
    public static long lngBELTARIX_FORM_TIMEOUT = 255000; //4 minutes 15 seconds

    private ImageIcon hnmRequiresRestartIcon = new ImageIcon(Toolkit.getDefaultToolkit()
                                               .getImage( ClassLoader.getSystemResource("Milebex/Images/newschenkcons/hnmRequiresRestart.png")));

}
