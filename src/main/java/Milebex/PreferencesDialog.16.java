package Milebex;

import Milebex.usage.UsageMonitor;
import Milebex.view.Brand;

import BrinoRia.OnsetCEMBServer;

import RalreVan.OnsetSystem;
import RalreVan.logger.oserial.OLoggerOSER;
import RalreVan.logger.usb.OLoggerUSB;
import com.quanora.cosmos.persistence.sql.util.StringEncrypter;
import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.TimeSpinnerPanel;
import beltarix.hobonodemanager.alarms.StaticAlarmActionPanel;
import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.prefs.Preferences;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PreferencesDialog extends AnimatedSheetDialog {

   static Logger log = LogManager.getLogger(PreferencesDialog.class);

   MilebexFrame frame;

   OnsetSystem onsetSystem;

   boolean firstShow = true;

   /** CSV separator combo. */
   JComboBox channelCombo;
   JComboBox exportTypeCombo;
   JCheckBox includeLineNumberColumn;
   JCheckBox exportSettingsCheck;
   JCheckBox alwaysShowFractionalSeconds;
   JCheckBox fileAssociationsCheck;
   JComboBox dateFormatChoice;
   JComboBox dateSeparatorChoice;
   JComboBox comboBox;
   JCheckBox includeHeaderCheck;
   JCheckBox includeLoggerSN;
   JCheckBox includeSensorSNorLabel;
   JCheckBox autoExportCheck;
   private JCheckBox includePlotDetails;
   JRadioButton autoExportMultiRadio;
   JRadioButton autoExportSingleRadio;

   /** Check box for signing files. */
   private JCheckBox gridCheck;
   private JComboBox encodingChoice;
   private JRadioButton showDevicesRadio;

   /** Update check interval combo. */
   private JComboBox pointsCombo;

   /** Radio button for updating all components. */
   private JRadioButton dashedRadio;

   /** Check box for usage tracking. */
   private JCheckBox markPointsCheck;

   /** Launch contents combo. */
   JComboBox gridStyleCombo;
   JComboBox launchTypeCombo;
   private JRadioButton deviceOffRadio;
   private JRadioButton deviceFilterRadio;
   private JCheckBox comPortsCheckBox;
   JSlider networkTimeoutSlider;
   ArrayList commPortBoxes;

   /** Check box for speedy reads. */
   private JCheckBox deviceDefaultCheckBox;

   /** Panels holding the network logger addresses. */
   ArrayList selectedDevices;
   private JComboBox fontSizeCombo;
   private JComboBox fontStyleCombo;
   private JComboBox fontFamilyCombo;

   /** Check box for scrolling. */
   private JCheckBox dragSeriesCheck;
   private JCheckBox internalEventsCheck;
   private JCheckBox selectAllChannelsCheck;
   private JCheckBox autoDeselectCheck;
   private JCheckBox deriveFourLightOccupancyStateChannels;
   private JCheckBox markAllPointsCheck;
   private JCheckBox timeAxisLabelCheck;
   private JCheckBox enableHorizontalGridlines;
   private JCheckBox enableVerticalGridlines;
   private JCheckBox detailsPaneCheck;
   private JCheckBox pointsTableCheck;
   private JComboBox plotAfterReadoutCombo;
   private JComboBox launchScreen;
   private JComboBox defaultLaunchName;
   private JComboBox autoPlotOnOpenCombo;
   private JComboBox autoSaveOnReadoutCombo;

   /** Check box for appending labels to plot series names. */
   private JCheckBox processorEnableCheck;

   /** Radio button for using the same color for series of one logger. */
   private JRadioButton processorOnRadio;
   private JCheckBox labelsInLegendCheck;
   JCheckBox alarmRefRangeBox;
   JRadioButton alarmPlotsEnabledRadio;
   JRadioButton alarmPlotsDisabledRadio;

   /** Check box for the month view. */
   private JCheckBox dateFormatCheck;
   private JCheckBox observationPointsCheck;

   /** Spinner for the maximum number of real-time plots. */
   JSpinner maxSensorsSpinner;

   /** Spinner for the maximum number of observation days. */
   private JSpinner groupSpinner;
   JCheckBox useLineRulesCheck;
   JCheckBox useAxisRulesCheck;
   JCheckBox enableUndoCheck;
   JRadioButton unlimitedSizeRadio;
   JRadioButton limitedSizeRadio;
   JSpinner undoSizeSpinner;

   /** Check boxes of the processors; unchecked ones are blocked. */
   ArrayList processorBoxes = new ArrayList();
   private JComboBox defaultUnitSystem;
   JComboBox yearFormatCombo;
   JComboBox timeFormatCombo;
   JComboBox dateFormatCombo;
   JComboBox dateSeparatorCombo;

   /** Check box for using the default time zone. */
   JCheckBox advancedCheck;

   /** Spinner for the default time zone offset. */
   JSpinner advancedSpinner;
   private JCheckBox channelLabelsCheckBox;

   /** Check box for showing the splash screen. */
   private JCheckBox beltarixDetailsCheck;
   JCheckBox askSaveCheck;
   private JCheckBox askStopCheck;
   private JCheckBox closeStatusCheck;

   // Check boxes for the dialog prompts
   JCheckBox dialog501Check;
   JCheckBox dialog416Check;
   JCheckBox autoPlotCheck;
   JCheckBox autoSaveCheck;
   JCheckBox delayInPastCheckBox;
   JCheckBox delayPastCapCheckBox;
   JCheckBox dialog938Check;
   JCheckBox dialog924Check;
   JCheckBox batteryDisabledCheckBox;
   JCheckBox batteryPowerTooLowCheckBox;
   JCheckBox batteryEnabledCheckBox;
   JCheckBox awaitingDelayCheckBox;
   JCheckBox awaitingTriggerCheckBox;
   JCheckBox dialog931Check;
   JCheckBox dialog919Check;

   JSpinnerPanel logIntervalPanel;

   JSpinnerPanel connIntervalPanel;

   /** Export ordering preference panel.
    */
   private JPanel exportPanel;

   /** Array containing the scroll panes for the tabs.
    */
   private ArrayList panes = new ArrayList();

   /** BeltaRix log interval combo.
    */
   private JComboBox logIntervalCombo;

   /** Radio button specifying use of log interval preset.
    */
   private JRadioButton logPresetRadio;

   /** BeltaRix connection interval combo.
    */
   private JComboBox connIntervalCombo;

   /** Radio button specifying use of connection interval preset.
    */
   private JRadioButton connPresetRadio;

   /** HOBOware Pro missing reading interval selection panel.
    */
   private PresetsCustomPanel missingPresetPanel;

   /** HOBOware Pro missing reading interval selection panel.
    */
   private TimeSpinnerPanel missingIntervalPanel;

   /** Form timeout selection panels.
    */
   private PresetsCustomPanel endPresetsPanel;
   private TimeSpinnerPanel endTimePanel;


   /** HOBOware Pro Check box to open the collection engine.
    */
   private JCheckBox ceOpenCheck;

   /** HOBOware Pro Check box to enable CE on Boot.
    */
   private JCheckBox ceOnBootCheck;

   /** HOBOware Pro: Check box to enable repeating row flash in table.
    */
   private JCheckBox repeatCheck;

   /** BeltaRix: Check box to show a popup when a new device appears.
    */
   private JCheckBox alarmCheck;

   /** Map linking interval presets to their values in milliseconds.
    */
   private Map channelColors = new LinkedHashMap();

   protected static ResourceBundle preferencesBundle =
      ResourceBundle.getBundle("Milebex/Preferences");

   /** Input field for SMTP server address.
    */
   JTextField emailAddressField;

   /** Input field for from address.
    */
   JTextField fromAddressField;

   /** Input field for test email addresses.
    */
   JTextField emailTestField;

   /** Check box for whether the mail server requires authentication. */
   JCheckBox authRequiredCheck;

   /** Input field for logged-in email account.
    */
   JTextField domainField;

   /** Input field for logged-in email password.
    */
   JPasswordField emailPasswordField;

   /** Check box for using SSL with the mail server. */
   JCheckBox autoLoginCheck;

   /** Input field for the SMTP port. */
   JTextField smtpPortField;

   /** Panel holding the default alarm action panels. */
   private JPanel accountPanel;
   private JCheckBox accountEnableCheck;

   JCheckBox dbOverrideCheck;
   JTextField dbUserField;
   JPasswordField dbPasswordField;
   boolean dbSettingsChanged = false;

   /** BeltaRix settings panel.
    */
   private SharingPanel sharingPanel;

   private DisplaySeriesPanel displaySeriesPanel;

   /** Keys of the default alarm actions.
    */
   private ArrayList defaultActionKeys;

   /** Whether BeltaRix data delivery is enabled.
    */
   private boolean changesApplied;

   /** Node for storing preferences.
    */
   protected Preferences m_GeneralNode;

   /** Node for storing dialog prompt preferences.
    */
   protected Preferences m_Dialogs;

   /** Preference node for font, plot and rule settings.
    */
   protected Preferences m_ChangeListenerNode;

   /** Group separator.
    */
   protected int m_iGROUP_SEPARATOR;

   /** Decimal separator.
    */
   protected int m_iDECIMAL_SEPARATOR;

   /** Format for negative numbers.
    */
   protected int m_iNEG_NUMBER_FORMAT;

   /** Selected font size.
    */
   protected int m_iFONT_SIZE;

   /** Selected font color.
    */
   protected Color m_FONT_Color = new Color(255,255,255,255);

   /** List of line rules.
    */
   protected ArrayList m_LINE_RULES = new ArrayList();

   /** List of axis rules.
    */
   protected ArrayList m_AXIS_RULES = new ArrayList();

    /** Whether "on boot" checkbox is enabled or disabled in HOBOware Pro settings.
    */
   protected boolean m_bBELTARIX_CE_ON_BOOT;

   /** Database user.
    */
   protected String m_strBELTARIX_DB_USER;

   /** Database password.
    */
   protected String m_strBELTARIX_DB_PASSWORD;

   /** Whether to repeatedly flash new rows in a table.
    */
   protected boolean m_bBELTARIX_ENABLE_ROW_FLASH;

   /** Whether to show a popup when a new device appears in HOBOware Pro.
    */
   protected boolean m_bBELTARIX_SHOW_NEW_DEVICE_POPUP;

   /** User preference for data file csv encoding */
   public static String DATA_ENCODING = "data_encoding";
   /** User preference for index of data file csv encoding combo box selection */
   public static String DATA_ENCODING_INDEX = "data_encoding_index";

   /** Stores values chosen in preferences in the preference nodes.
    *  @return false if a BeltaRix setting is rejected
    */
   protected boolean storeUserPrefs() {

      onsetSystem.writeLoggingMessage("storeUserPrefs - Default datafile dir: " +
        m_GeneralNode.get("data_directory",strDATA_DIRECTORY));

      int exportFileType;
      int exportSeparator;

      // Encoding
      String userEncoding;

      boolean lineNumbers;
      boolean plotTitle;
      boolean includeMillisec;
      boolean withoutQuotes;
      boolean splitDateTime;
      int exportDateFormatIndex;
      int exportDateSeparatorIndex;
      int exportTimeFormatIndex;
      boolean loggerSn;
      boolean sensorSn;
      boolean autoExport;
      boolean autoExportMulti;
      boolean autoExportSingle;
      boolean plotDetails;
      int groupSeparator;
      int decimalSeparator;
      boolean labelsInLegend;
      int negNumberFormat;
      int dateFormatIndex;
      int dateSeparatorIndex;
      int dateSeparator;
      int yearFormatIndex;
      int timeFormatIndex;
      boolean usUnits;
      int launchContentsIndex;
      int launchTypeIndex;

      boolean showBatteryChannel;
      boolean batteryChannelIsLast;
      boolean derivedBelowSource;
      int sortOrderInt;
      int sortDirectionInt;

      boolean askSave;
      boolean askStop;
      boolean closeStatus;
      boolean showDevices;
      boolean showSplash;
      boolean scroll;
      boolean speedyRead;
      int deviceType;
      boolean slowSerial;
      String commPort = "";
      String commPortDisable = "";
      String networkLoggers = "";
      int networkTimeout;
      int pointsIndex;
      boolean updateAllComponents;
      boolean showEvents;
      boolean hideDerived;
      boolean showLightAndOcc;
      int fontStyleIndex;
      String fontFamily;
      int fontSize;
      Color fontColor;
      boolean useChannelLabels;

      int lastTab = 0;

      boolean enableMonthView;
      boolean observationPoints;
      Object value1;
      boolean missingPreset;
      Object value2;
      long missingPresetValue;
      long missingIntervalValue;
      long oldMissingIntervalValue;
      boolean alarmsOnPlots;
      boolean alarmRefAsLine;
      boolean alarmRefAsInterval;

      // Undo Redo:
      boolean useUndoRedo;
      boolean unlimitedSize;
      boolean limitedSize;
      int undoRedoSize;

      String blockedProcessors;

      // BELTARIX
      long connIntervalValue;
      Object value3;
      Object value4;
      long formTimeoutValue;

      // Log interval longs
      long logIntervalValue;
      int readSpeed;

      String strSMTPPort;
      int iSMTPPort;

      // Units
      usUnits = true;
      if (defaultUnitSystem.getSelectedIndex() != 0) {
         usUnits = false;
      }

      // Export File Type
      switch (exportTypeCombo.getSelectedIndex()) {
         case 0:
            exportFileType = 0;
            break;
         case 1:
            exportFileType = 1;
            break;
         default:
            exportFileType = 0;
      }

      // CSV Separator
      switch (channelCombo.getSelectedIndex()) {
         case 0:
            exportSeparator = ',';
            break;
         case 1:
            exportSeparator = ';';
            break;
         case 2:
            exportSeparator = '\t';
            break;
         default:
            exportSeparator = 0;
      }

      // CSV Encoding
      switch (encodingChoice.getSelectedIndex()) {
         case 0:
            if (OnsetSystem.isMacintosh()) {
               userEncoding = "MacRoman";
            }
            else {
               userEncoding = "Cp1252";
            }
            break;
         case 1:
            userEncoding = "utf-8";
            break;
         default:
            userEncoding = "utf-8";
      }

      lineNumbers = includeLineNumberColumn.isSelected();
      plotTitle = this.exportSettingsCheck.isSelected();
      includeMillisec = alwaysShowFractionalSeconds.isSelected();
      withoutQuotes = fileAssociationsCheck.isSelected();
      splitDateTime = includeHeaderCheck.isSelected();

      // Date Format Combo box
      exportDateFormatIndex = dateFormatChoice.getSelectedIndex();

      // Date Format Separator
      exportDateSeparatorIndex = dateSeparatorChoice.getSelectedIndex();

      // Export Time Format
      exportTimeFormatIndex = comboBox.getSelectedIndex();

      // Include Logger Serial Number
      loggerSn = includeLoggerSN.isSelected();

      // Include Sensor Serial Number
      sensorSn = includeSensorSNorLabel.isSelected();

      // Auto Export Options
      autoExport = autoExportCheck.isSelected();
      autoExportMulti = autoExportMultiRadio.isSelected();
      autoExportSingle = autoExportSingleRadio.isSelected();

      // Include Plot Details:
      plotDetails = includePlotDetails.isSelected();

      // Number Group Separator
      groupSeparator = m_iGROUP_SEPARATOR;

      // Decimal separator
      decimalSeparator = m_iDECIMAL_SEPARATOR;

      // Negative number format
      negNumberFormat = m_iNEG_NUMBER_FORMAT;

      // Labels in plot legend
      labelsInLegend = labelsInLegendCheck.isSelected();

      dateFormatIndex = dateFormatCombo.getSelectedIndex();

      dateSeparatorIndex = dateSeparatorCombo.getSelectedIndex();
      switch(dateSeparatorIndex) {
         case 0:
            dateSeparator = '/';
            break;
         case 1:
            dateSeparator = '-';
            break;
         default:
            dateSeparator = '/';
            break;
      }
      yearFormatIndex = yearFormatCombo.getSelectedIndex();
      timeFormatIndex = timeFormatCombo.getSelectedIndex();

      launchContentsIndex = gridStyleCombo.getSelectedIndex();
      launchTypeIndex = launchTypeCombo.getSelectedIndex();

      useChannelLabels = this.channelLabelsCheckBox.isSelected();

      sortOrderInt = displaySeriesPanel.getSortOrderInt();

      sortDirectionInt = displaySeriesPanel.getSortDirectionInt();

      derivedBelowSource = displaySeriesPanel.getDerivedBelowSource();

      showBatteryChannel = displaySeriesPanel.getShowBatteryChannel();

      batteryChannelIsLast = displaySeriesPanel.getBatteryChannelIsLast();

      askSave = askSaveCheck.isSelected();
      askStop = askStopCheck.isSelected();
      closeStatus = closeStatusCheck.isSelected();
      showDevices = showDevicesRadio.isSelected();
      showSplash = beltarixDetailsCheck.isSelected();
      scroll = dragSeriesCheck.isSelected();
      speedyRead = deviceDefaultCheckBox.isSelected();

      if (deviceOffRadio.isSelected()) {
         deviceType = 1;
      }
      else {
         if (deviceFilterRadio.isSelected()) {
            deviceType = 2;
         }
         else {
            deviceType = 3;
         }
      }

      slowSerial = !comPortsCheckBox.isSelected();

      // Check which com ports were enabled or disabled
      JCheckBox temp;
      for (int i = 0; i < commPortBoxes.size(); i++) {
         temp = (JCheckBox)commPortBoxes.get(i);
         if (temp.isSelected()) {
            if (commPort.length() == 0) {
               commPort = commPort + temp.getText();
            }
            else {
               commPort = commPort + ";" + temp.getText();
            }
         }
         else {
            if (commPortDisable.length() == 0) {
               commPortDisable = commPortDisable + temp.getText();
            }
            else {
               commPortDisable = commPortDisable + ";" + temp.getText();
            }
         }
      }

      // Store list of enabled network loggers
      if (MilebexFrame.ENABLE_TCP) {
         PreferencesDialog.TCPAddressPanel temp2;
         for (int i = 0; i < selectedDevices.size(); i++) {
            temp2 = (PreferencesDialog.TCPAddressPanel)selectedDevices.get(i);
            temp2 = (PreferencesDialog.TCPAddressPanel)selectedDevices.get(i);
            String strAddress = temp2.addressField.getText();
            temp2 = (PreferencesDialog.TCPAddressPanel)selectedDevices.get(i);
            int iPort = ((Number)temp2.portSpinner.getValue()).intValue();
            networkLoggers = networkLoggers + strAddress + ":" + iPort + "|";
         }
      }

      networkTimeout = networkTimeoutSlider.getValue();

      // Auto Update Timing
      pointsIndex = pointsCombo.getSelectedIndex();

      // Do update all components?
      updateAllComponents = dashedRadio.isSelected();

      // Show events on plot
      showEvents = internalEventsCheck.isSelected();

      // Hide derived channels on deselect
      hideDerived = autoDeselectCheck.isSelected();

      // Show light and occupancy channels
      showLightAndOcc = deriveFourLightOccupancyStateChannels.isSelected();

      // Font Style
      fontStyleIndex = fontStyleCombo.getSelectedIndex();

      // Font Color
      fontColor = m_FONT_Color;

      // Font Type
      fontFamily = (String)fontFamilyCombo.getSelectedItem();

      // Font Size
      fontSize = ((Integer)fontSizeCombo.getSelectedItem()).intValue();

      for (int i = 0; i < panes.size(); i++) {
         if (((JScrollPane)panes.get(i)).isVisible()) {
            lastTab = i;
            break;
         }
      }

      // Units
      if (m_GeneralNode.getBoolean("us_units", true) != usUnits) {
         m_ParentFrame.setUnitIconExternally(usUnits);
      }

      // Plot Export Preferences
      m_GeneralNode.putInt("export_file_type", exportFileType);
      m_GeneralNode.putBoolean("export_excel_text", false);
      m_GeneralNode.putInt("export_separator", exportSeparator);
      m_GeneralNode.putBoolean("export_line_numbers", lineNumbers);
      m_GeneralNode.putBoolean("export_plot_title", plotTitle);
      m_GeneralNode.putBoolean("include_millsec", includeMillisec);
      m_GeneralNode.putBoolean("export_without_quotes", withoutQuotes);
      m_GeneralNode.putBoolean("export_split_date_time", splitDateTime);
      m_GeneralNode.putBoolean("export_logger_sn", loggerSn);
      m_GeneralNode.putBoolean("export_sensor_sn", sensorSn);
      m_GeneralNode.putInt("export_date_format", exportDateFormatIndex);
      m_GeneralNode.putInt("export_date_separator", exportDateSeparatorIndex);
      m_GeneralNode.putInt("export_time_format", exportTimeFormatIndex);

      // Number Preferences
      m_GeneralNode.putInt("group_separator", groupSeparator);
      log.trace("Storing GROUP_SEPARATOR as: " + groupSeparator);
      m_GeneralNode.putInt("decimal_separator", decimalSeparator);
      m_GeneralNode.putInt("negative_number_format", negNumberFormat);

      // Auto export preferences
      m_GeneralNode.putBoolean("auto_export", autoExport);
      m_GeneralNode.putBoolean("include_plot_details", plotDetails);
      m_GeneralNode.putBoolean("auto_export_multi", autoExportMulti);
      m_GeneralNode.putBoolean("auto_export_single", autoExportSingle);

      // Labels in Legend preference
      m_GeneralNode.putBoolean("LABELS_IN_LEGEND", labelsInLegend);

      // Use channel labels preference
      m_GeneralNode.putBoolean("use_channel_labels", useChannelLabels);

      // Data File Encoding
      m_GeneralNode.put(DATA_ENCODING, userEncoding);
      m_GeneralNode.putInt(DATA_ENCODING_INDEX,encodingChoice.getSelectedIndex());

      // Times and Dates Preferences
      m_GeneralNode.putInt("date_format", dateFormatIndex);
      m_GeneralNode.putInt("year_format", yearFormatIndex);
      m_GeneralNode.putInt("time_format", timeFormatIndex);
      m_GeneralNode.putInt("date_separator", dateSeparator);
      m_GeneralNode.putInt("launch_contents", launchContentsIndex);
      m_GeneralNode.putInt("launch_type", launchTypeIndex);
      m_GeneralNode.putBoolean("show_batt_chan", showBatteryChannel);
      m_GeneralNode.putBoolean("batt_chan_last", batteryChannelIsLast);
      m_GeneralNode.putInt("series_sort_order", sortOrderInt);
      m_GeneralNode.putInt("series_sort_direction", sortDirectionInt);
      m_GeneralNode.putBoolean("derived_below_source", derivedBelowSource);

      if (MilebexFrame.ENABLE_SERIAL) {

         // Tools Settings
         m_GeneralNode.putBoolean("slow_serial", slowSerial);
         m_GeneralNode.put("comm_port", commPort);
         m_GeneralNode.put("comm_port_disable", commPortDisable);
         m_GeneralNode.putInt("devicetype_sel", deviceType);
      }

      if (MilebexFrame.ENABLE_TCP) {
         m_GeneralNode.put("network_loggers", networkLoggers);
         m_GeneralNode.putInt("network_timeout", networkTimeout);
      }

      // Other Settings
      m_GeneralNode.putBoolean("ask_save", askSave);
      m_GeneralNode.putBoolean("ask_stop", askStop);
      m_GeneralNode.putBoolean("close_status", closeStatus);
      m_GeneralNode.putBoolean("show_devices", showDevices);
      m_GeneralNode.putBoolean("show_splash", showSplash);
      m_GeneralNode.putBoolean("scroll", scroll);
      m_GeneralNode.putBoolean("speedy_read", speedyRead);

      if (frame.getOLogger() != null && frame.getOLogger() instanceof OLoggerUSB &&
         OnsetSystem.getPlatform() == 3) {
         readSpeed = (speedyRead ? 3 : 4);
         ((OLoggerUSB)(frame.getOLogger())).setReadSpeed((byte)readSpeed);
         if (((OLoggerUSB)(frame.getOLogger())).getBaseStationPID() == 0xa04) {
            ((OLoggerUSB)(frame.getOLogger())).setReadSpeed((byte)4);
         }
      }
      else if (frame.getOLogger() != null && frame.getOLogger() instanceof OLoggerOSER) {
         ((OLoggerOSER)(frame.getOLogger())).setReadSpeed(slowSerial);
      }

      // Auto Update Preferences
      m_GeneralNode.putInt("update_check_interval", pointsIndex);
      m_GeneralNode.putBoolean("update_all_components", updateAllComponents);
      m_GeneralNode.putBoolean("show_events", showEvents);

      m_GeneralNode.putBoolean("hide_derived", hideDerived);
      m_GeneralNode.putBoolean("show_light_and_occ", showLightAndOcc);

      ExportPreferencePanel tempPanel = (ExportPreferencePanel)(exportPanel);
      JCheckBox tempCheckBox = (JCheckBox)(tempPanel.getEnabledCheckBox());

      // Export order preferences
      m_GeneralNode.putBoolean("use_export_ordering", tempCheckBox.isSelected());
      m_GeneralNode.put("export_ordering", tempPanel.getExportOrderPreference());

      // Font Preferences
      if (fontSize != m_iFONT_SIZE) {
         m_ChangeListenerNode.putInt("font_size", fontSize);
      }
      m_ChangeListenerNode.putInt("font_style", fontStyleIndex);
      m_ChangeListenerNode.putInt("font_color", fontColor.getRGB());
      m_ChangeListenerNode.put("font_type", fontFamily);

      // Maximum real time plots spinner value
      value1 = maxSensorsSpinner.getValue();

      int maxRealTimePlots = 20;
      try {
         maxRealTimePlots = Integer.parseInt(value1.toString());
      }
      catch (NumberFormatException ex) {
         OSwingUtilities.printStackTrace(ex, onsetSystem);
      }

      m_ChangeListenerNode.putInt("maximum_real_timePlots", maxRealTimePlots);

      // Maximum Number of Observation Days Preference
      value2 = groupSpinner.getValue();
      int maxObservationDays = 7;
      try {
         maxObservationDays = Integer.parseInt(value2.toString());
      }
      catch (NumberFormatException ex) {
         OSwingUtilities.printStackTrace(ex, onsetSystem);
      }

      m_ChangeListenerNode.putInt("maximum_number_of_observation_days", maxObservationDays);

      // Enable Month View Preference
      enableMonthView = dateFormatCheck.isSelected();
      m_ChangeListenerNode.putBoolean("enable_month_view", enableMonthView);

      // Display Observation points in real-time plots preference
      observationPoints = observationPointsCheck.isSelected();
      m_ChangeListenerNode.putBoolean("display.real.time.plots.observation.points", observationPoints);

      // Enable "Show alarm reference range on real-time plots" preference
      alarmsOnPlots = alarmRefRangeBox.isSelected();
      m_ChangeListenerNode.putBoolean("show.alarms.on.real.time.plots", alarmsOnPlots);

      // Show alarm reference point as line
      alarmRefAsLine = alarmPlotsEnabledRadio.isSelected();
      m_ChangeListenerNode.putBoolean("show.alarm.reference.point.as.line", alarmRefAsLine);

      alarmRefAsInterval = alarmPlotsDisabledRadio.isSelected();
      m_ChangeListenerNode.putBoolean("show.alarm.reference.point.as.interval", alarmRefAsInterval);

      // Line Rules
      String newLineRule;
      newLineRule = "";
      for (int i = 0; i < m_LINE_RULES.size(); i++) {
         newLineRule += Integer.toString(((OLineRule)m_LINE_RULES.get(i)).getSeriesType()) + ",";
         newLineRule += Integer.toString(((OLineRule)m_LINE_RULES.get(i)).getLineSize()) + ",";
         newLineRule += Integer.toString(((OLineRule)m_LINE_RULES.get(i)).getLineStyle()) + ",";
         newLineRule += Integer.toString(((OLineRule)m_LINE_RULES.get(i)).getLineColor().getRGB()) + ",";
         newLineRule += "|";
      }

      m_ChangeListenerNode.put("line_rules", newLineRule);
      m_ChangeListenerNode.putBoolean("use_lines_rules", useLineRulesCheck.isSelected());

      String newAxisRule;
      newAxisRule = "";
      for (int i = 0; i < m_AXIS_RULES.size(); i++) {
         newAxisRule += Integer.toString(((OAxisRule)m_AXIS_RULES.get(i)).getFamilyType()) + ",";
         newAxisRule += Integer.toString(((OAxisRule)m_AXIS_RULES.get(i)).getSeriesType()) + ",";
         newAxisRule += Double.toString(((OAxisRule)m_AXIS_RULES.get(i)).getBoundMin()) + ",";
         newAxisRule += Double.toString(((OAxisRule)m_AXIS_RULES.get(i)).getBoundMax()) + ",";
         newAxisRule += Integer.toString(((OAxisRule)m_AXIS_RULES.get(i)).getUnitIndex()) + ",";
         newAxisRule += ((OAxisRule)m_AXIS_RULES.get(i)).getCustomFamily() + ",";
         newAxisRule += ((OAxisRule)m_AXIS_RULES.get(i)).getCustomSeriesType() + ",";
         newAxisRule += ((OAxisRule)m_AXIS_RULES.get(i)).getCustomUnitType() + ",";
         newAxisRule += "|";
      }

      m_ChangeListenerNode.put("axis_rules", newAxisRule);
      m_ChangeListenerNode.putBoolean("use_axis_rules", useAxisRulesCheck.isSelected());

      // Undo Redo
      useUndoRedo = enableUndoCheck.isSelected();
      m_ChangeListenerNode.putBoolean("use_undo_redo", useUndoRedo);
      unlimitedSize = unlimitedSizeRadio.isSelected();
      m_ChangeListenerNode.putBoolean("Unlimited_Size", unlimitedSize);
      limitedSize = limitedSizeRadio.isSelected();
      m_ChangeListenerNode.putBoolean("Limited_Size", limitedSize);
      undoRedoSize = Integer.parseInt(undoSizeSpinner.getValue().toString());
      m_ChangeListenerNode.putInt("undo_redo_size", undoRedoSize);

      // Last Selected Tab preference
      m_GeneralNode.putInt("last_tab", lastTab);

      // Dialog prompt preferences
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 501,
         !dialog501Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 928,
         !autoPlotCheck.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 922,
         !autoSaveCheck.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 924,
         !dialog924Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 925,
         !batteryDisabledCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 926,
         !batteryPowerTooLowCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 927,
         !batteryEnabledCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 923,
         !delayInPastCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 937,
         !delayPastCapCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 938,
         !dialog938Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 912,
         !awaitingDelayCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 914,
         !awaitingTriggerCheckBox.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 931,
         !dialog931Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 919,
         !dialog919Check.isSelected());
      m_Dialogs.putBoolean(ODialog.SUPER_DLG_PREFIX + 416,
         !dialog416Check.isSelected());

      // Blocked processors are the unchecked ones
      blockedProcessors = "";
      JCheckBox processorBox;
      for (int i = 0; i < processorBoxes.size(); i++) {
         processorBox = (JCheckBox)processorBoxes.get(i);
         if (!processorBox.isSelected()) {
            blockedProcessors = blockedProcessors + processorBox.getText() + "|";
         }
      }
      m_GeneralNode.put("blocked_processors", blockedProcessors);

      // Plot Options
      m_GeneralNode.putBoolean("time_axis_label", timeAxisLabelCheck.isSelected());
      m_GeneralNode.putBoolean("show_details_pane", detailsPaneCheck.isSelected());
      m_GeneralNode.putBoolean("show_points_table", pointsTableCheck.isSelected());
      m_GeneralNode.putBoolean("show_launch_screen", launchScreen.getSelectedIndex() == 0);
      m_GeneralNode.putBoolean("sn_at_launch", defaultLaunchName.getSelectedIndex() == 1);
      m_GeneralNode.putBoolean("auto_plot_on_open", autoPlotOnOpenCombo.getSelectedIndex() == 1);
      m_GeneralNode.putBoolean("auto_save_on_readout", autoSaveOnReadoutCombo.getSelectedIndex() == 1);
      m_GeneralNode.putInt("plot_after_readout", plotAfterReadoutCombo.getSelectedIndex());
      m_GeneralNode.putBoolean("select_all_chans", selectAllChannelsCheck.isSelected());
      m_GeneralNode.putBoolean("mark_all_points", markAllPointsCheck.isSelected());
      m_GeneralNode.putBoolean("enable_horiz_grid", enableHorizontalGridlines.isSelected());
      m_GeneralNode.putBoolean("enable_vert_grid", enableVerticalGridlines.isSelected());
      m_GeneralNode.putBoolean("USE_LABEL_IN_NAME", processorEnableCheck.isSelected());
      m_GeneralNode.putBoolean("use_same_series_color", processorOnRadio.isSelected());

      // Tools Preferences
      if (Milebex.isLiteVersion()) {
         m_GeneralNode.putBoolean("sign_files", false);
      }
      else {
         m_GeneralNode.putBoolean("sign_files", gridCheck.isSelected());
         frame.infoLabel.setVisible(gridCheck.isSelected());
         frame.repaint();
      }

      // BeltaRix Log Interval
      if (HOBOware.isHNMEnabled()) {
         if (logPresetRadio.isSelected()) {
            value3 = logIntervalCombo.getSelectedItem();
            logIntervalValue = ((Long)channelColors.get(value3)).longValue();
         }
         else {
            // translate log interval into ms
            logIntervalValue = 1000L * this.logIntervalPanel.getInterval();

            // complain if they selected something below 1 min
            if (logIntervalValue < 60000) {
               JOptionPane.showMessageDialog(this,
                  MessageFormat.format(preferencesBundle.getString("logging.interval.1.minute.or.higher"),new Object[] {Brand.PRODUCT_DESCRIPTOR}),
                  preferencesBundle.getString("error"),
                  JOptionPane.WARNING_MESSAGE);
               return false;
            }
         }

         m_GeneralNode.putLong("beltarix_log_int", logIntervalValue);

         // BeltaRix Connection Interval
         if (connPresetRadio.isSelected()) {
            value4 = connIntervalCombo.getSelectedItem();
            connIntervalValue = ((Long)channelColors.get(value4)).longValue();
         }
         else {
            // translate connection interval into ms
            // complain if they selected something below 2 minutes
            connIntervalValue = 1000L * this.connIntervalPanel.getInterval();
            if (connIntervalValue < 120000) {
               JOptionPane.showMessageDialog(this,
                  MessageFormat.format(preferencesBundle.getString("connection.interval.2.minutes.or.higher"),new Object[] {Brand.PRODUCT_DESCRIPTOR}),
                  preferencesBundle.getString("error"),
                  JOptionPane.WARNING_MESSAGE);

               return false;
            }
         }


         if (logIntervalValue * 2 > connIntervalValue) {
            JOptionPane.showMessageDialog(this,
               preferencesBundle.getString("connection.interval.at.least.twice.as.long.as.logging.interval"),
               preferencesBundle.getString("error"),
               JOptionPane.WARNING_MESSAGE);
            return false;
         }

         // Is the user name blank?
         if (authRequiredCheck.isSelected()) {
            if (domainField.getText().isEmpty()) {
               // If the user wants to continue, we'll allow it
               String strMsg = UIMessageLibrary.getMessage(416);
               String title = UIMessageLibrary.getMessage(417);
               int iAnswer = ODialog.showSuperConfirmDialog(m_ParentFrame, strMsg, title,
               416, 0, 2);
               if (iAnswer != JOptionPane.OK_OPTION) {
                  return false;
               }
            }
         }

         try {
            sharingPanel.validateForm();
         }
         catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
               OSwingUtilities.reformatUIString(ex.getMessage(), 60),
               preferencesBundle.getString("error"),
               JOptionPane.WARNING_MESSAGE);

            return false;
         }


         m_GeneralNode.putBoolean("beltarix_log_preset", logPresetRadio.isSelected());
         m_GeneralNode.putBoolean("beltarix_conn_preset", connPresetRadio.isSelected());
         m_GeneralNode.putLong("beltarix_conn_int", connIntervalValue);

         // Form timeout
         boolean bEndPreset = this.endPresetsPanel.isPreset();
         m_GeneralNode.putBoolean("beltarix_form_timeout_preset", bEndPreset);

         if (bEndPreset) {
            formTimeoutValue = ((PresetsCustomPanel.PresetEntry)endPresetsPanel.getComboBoxPresets().getSelectedItem()).getValue().longValue();
         }
         else {
            formTimeoutValue = (long)(this.endTimePanel.getValueInSeconds() * 1000.0);
            if (formTimeoutValue == 255000) {
               // if they chose 255 seconds we allow it but change it internally to 256 seconds
               formTimeoutValue = 256000;
            }
         }

         m_GeneralNode.putLong("beltarix_form_timeout", formTimeoutValue);

         missingPreset = this.missingPresetPanel.isPreset();
         m_GeneralNode.putBoolean("beltarix_missing_preset", missingPreset);
         if (missingPreset) {
            missingPresetValue = ((PresetsCustomPanel.PresetEntry)missingPresetPanel.getComboBoxPresets().getSelectedItem()).getValue().longValue();
            missingIntervalValue = missingPresetValue;
         }
         else {
            missingIntervalValue = (long)(this.missingIntervalPanel.getValueInSeconds() * 1000.0);
         }

         oldMissingIntervalValue = m_GeneralNode.getLong("beltarix_missing_int", lngBELTARIX_MISSING_INT);
         m_GeneralNode.putLong("beltarix_missing_int", missingIntervalValue);

         if (oldMissingIntervalValue != missingIntervalValue && Milebex.getServiceInterface() != null) {
            // tell the collection engine that the missing interval changed
            try {
               OnsetCEMBServer server = (OnsetCEMBServer)(Milebex.getServiceInterface().getManagementObject());
               server.missingIntervalChanged(m_GeneralNode.getLong("beltarix_missing_int", lngBELTARIX_MISSING_INT));
            }
            catch (Exception ex) {
               onsetSystem.writeLoggingMessage("Notifying CE of Missing interval change failed: " + ex.getMessage());
            }
         }

         m_GeneralNode.putBoolean("beltarix_ce_open", ceOpenCheck.isSelected());

         // Enable CE on Boot
         m_bBELTARIX_CE_ON_BOOT = ceOnBootCheck.isSelected();
         m_GeneralNode.putBoolean("beltarix_ce_on_boot", m_bBELTARIX_CE_ON_BOOT);

         // Form Flash Preference
         m_bBELTARIX_ENABLE_ROW_FLASH = repeatCheck.isSelected();
         m_GeneralNode.putBoolean("beltarix_enable_row_flash", m_bBELTARIX_ENABLE_ROW_FLASH);

         m_bBELTARIX_SHOW_NEW_DEVICE_POPUP = alarmCheck.isSelected();
         m_GeneralNode.putBoolean("beltarix_show_new_device_popup", m_bBELTARIX_SHOW_NEW_DEVICE_POPUP);

         m_GeneralNode.put("beltarix_smtp", emailAddressField.getText());

         // An empty port field falls back to the default port
         strSMTPPort = smtpPortField.getText();
         iSMTPPort = strSMTPPort.isEmpty() ? iBELTARIX_SMTP_PORT : Integer.parseInt(strSMTPPort);
         m_GeneralNode.putInt("beltarix_smtp_port", iSMTPPort);

         m_GeneralNode.put("beltarix_from_address", fromAddressField.getText());
         m_GeneralNode.putBoolean("beltarix_smtp_ssl", this.autoLoginCheck.isSelected());
         m_GeneralNode.putBoolean("beltarix_requires_auth", authRequiredCheck.isSelected());
         m_GeneralNode.put("beltarix_email_user", domainField.getText());
         m_GeneralNode.put("beltarix_email_password", String.valueOf(emailPasswordField.getPassword()));
         m_GeneralNode.put("beltarix_email_test", new String(emailTestField.getText()));

         m_GeneralNode.putBoolean("beltarix_add_defaults",
            accountEnableCheck.isEnabled() && accountEnableCheck.isSelected());

         m_GeneralNode.put("beltarix_default_action1","");
         m_GeneralNode.put("beltarix_default_action2","");
         m_GeneralNode.put("beltarix_default_action3","");

         StaticAlarmActionPanel panel;
         Component[] components = this.accountPanel.getComponents();

         if (this.defaultActionKeys != null) {
            this.defaultActionKeys.clear();
         }
         else {
            this.defaultActionKeys = new ArrayList();
         }

         if (components.length > 0 && components[0] instanceof StaticAlarmActionPanel) {
               panel = (StaticAlarmActionPanel)components[0];
            panel.formToData();


            m_GeneralNode.put("beltarix_default_action1", StaticAlarmActionPanel.getKey(panel.getActionType()));
            m_GeneralNode.put("beltarix_default_recipient1", panel.getRecipient());
            m_GeneralNode.putInt("beltarix_default_clear1", panel.getClearMode());
            this.defaultActionKeys.add(StaticAlarmActionPanel.getKey(panel.getActionType()));
         }
         if (components.length > 1 && components[1] instanceof StaticAlarmActionPanel) {
               panel = (StaticAlarmActionPanel)components[1];

            panel.formToData();

            m_GeneralNode.put("beltarix_default_action2", StaticAlarmActionPanel.getKey(panel.getActionType()));
            m_GeneralNode.put("beltarix_default_recipient2", panel.getRecipient());
            m_GeneralNode.putInt("beltarix_default_clear2", panel.getClearMode());
            this.defaultActionKeys.add(StaticAlarmActionPanel.getKey(panel.getActionType()));
         }
         if (components.length > 2 && components[2] instanceof StaticAlarmActionPanel) {
               panel = (StaticAlarmActionPanel)components[2];

            panel.formToData();

            m_GeneralNode.put("beltarix_default_action3", StaticAlarmActionPanel.getKey(panel.getActionType()));
            m_GeneralNode.put("beltarix_default_recipient3", panel.getRecipient());
            m_GeneralNode.putInt("beltarix_default_clear3", panel.getClearMode());
            this.defaultActionKeys.add(StaticAlarmActionPanel.getKey(panel.getActionType()));
         }

         if (this.dbSettingsChanged) {
            boolean override = this.dbOverrideCheck.isSelected();
            m_GeneralNode.putBoolean("beltarix_sb_override", override);
            String tempUser;
            String tempPassword;

            if (override) {
               tempUser = this.dbUserField.getText();
               tempPassword = new String(this.dbPasswordField.getPassword());

               // try to encrypt the db password being stored into properties
               StringEncrypter encrypter;
               String DES_ENCRYPTION_SCHEME = "DES";
               String SECRET_KEY = "REPLACE_WITH_DB_ENCRYPTION_KEY";
               try {
                  encrypter = new StringEncrypter(DES_ENCRYPTION_SCHEME, SECRET_KEY);
                  tempPassword = encrypter.encrypt(tempPassword);
               }
               catch (StringEncrypter.EncryptionException ex) {
               }
            }
            else {
               tempUser = strBELTARIX_DB_USER;
               tempPassword = strBELTARIX_DB_PASSWORD;
            }

            // if the usernames are different, store new username; if not - leave it alone
            if (!m_strBELTARIX_DB_USER.equals(tempUser)) {
               try {
                  storeStringInPropsFile("db.user", tempUser,
                     onsetSystem, getClass());
               }
               catch (Exception ex) {
                  // this isn't a showstopper
                  OSwingUtilities.printStackTrace(ex, onsetSystem);

                  JOptionPane.showMessageDialog(this,
                     preferencesBundle.getString("error.storing.changed.value.for.database.user"),
                     preferencesBundle.getString("error"),
                     JOptionPane.WARNING_MESSAGE);
               }
            }

            // if the passwords are different, store new password; if not - leave it alone
            if (!m_strBELTARIX_DB_PASSWORD.equals(tempPassword)) {
               try {
                  storeStringInPropsFile("db.password", tempPassword,
                     onsetSystem, getClass());
               }
               catch (Exception ex) {
                  // this isn't a showstopper
                  OSwingUtilities.printStackTrace(ex, onsetSystem);

                  JOptionPane.showMessageDialog(this,
                     preferencesBundle.getString("error.storing.changed.value.for.database.password"),
                     preferencesBundle.getString("error"),
                     JOptionPane.WARNING_MESSAGE);
               }
            }
         }
         else {
            System.out.println("advance prefs have NOT changed");
         }

         Map data = sharingPanel.formToData();
         Object value;

         // populate the properties
         Set keys = data.keySet();
         for (Iterator it = keys.iterator(); it.hasNext(); ) {
            String key = (String)it.next();
            value = data.get(key);
            if (value instanceof Boolean) {
               m_GeneralNode.putBoolean(key, (Boolean)value);
            }
            else {
               m_GeneralNode.put(key, (String)value);
            }
         }

         sharingPanel.reactToPrefChanges();

         m_GeneralNode.putBoolean(USE_DEFAULT_TIME_ZONE,advancedCheck.isSelected());
         m_GeneralNode.putDouble(DEFAULT_TIME_ZONE_OFFSET,(Double)(advancedSpinner.getValue()));
         m_GeneralNode.put(DEFAULT_TIME_ZONE_ID,OSwingUtilities.getCustomTimeZoneID((Double)(advancedSpinner.getValue())));


         sharingPanel.isBeltaRixViewerEnabled();

         changesApplied = sharingPanel.isBeltaRixDataDeliveryEnabled();

         if (changesApplied) {
            sharingPanel.getDataDeliveryRate();
            sharingPanel.useDataDeliveryEmail();
            sharingPanel.useDataDeliveryFTP();
            sharingPanel.useDataDeliveryLocal();
         }
      }

      // initialize the usage tracking properties
      if (markPointsCheck.isSelected()) {
         m_GeneralNode.putInt("usage_tracking_enable_new", iUsageTrackingEnabled);
         UsageMonitor.startMonitor();
      }
      else {
         m_GeneralNode.putInt("usage_tracking_enable_new", iUsageTrackingDisabled);
         UsageMonitor.stopMonitor();
      }

      storeToolsPrefs();

      storeOpenPrefNodes();

      frame.applyUserPrefs(m_GeneralNode);

      return true;
   }
}
