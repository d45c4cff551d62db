package Milebex;
import Milebex.view.Brand;

import RalreVan.OnsetSystem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.wonderly.awt.Packer;

/**
 * Preferences sheet. createGeneralPane builds the General pane from the m_ fields, so those fields
 * must be loaded before it is called.
 */
public class PreferencesDialog extends AnimatedSheetDialog {

     protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
     /**
      * Indices of the collapsible sections in the General pane. createGeneralPane receives one of
      * them as initialTab, and only the section whose index matches is created expanded.
      */
     public static int GENERAL_PANE_LAUNCH_DEFAULTS = 0;
     public static int GENERAL_PANE_EXPORT_SETTINGS = 1;
     public static int GENERAL_PANE_SELECTING_DEVICES = 2;
     public static int GENERAL_PANE_FILE_ASSOCIATIONS = 3;
     public static int GENERAL_PANE_STARTUP = 4;
     public static int GENERAL_PANE_SIGNING = 5;
     public static int GENERAL_PANE_ENCODING = 6;

     static Logger log = LogManager.getLogger(PreferencesDialog.class);

     MilebexFrame frame;

     /**
      * Collects the show/hide sections created in createGeneralPane. The whole list is added to
      * showHideGroups as a single group.
      */
     private ArrayList communicationsList = new ArrayList<>();

     private JPanel jExportPanel;
     private ArrayList showHideGroups = new ArrayList<>();

     private JLabel jLabelDevice;
     private JLabel jLabelddHint;
     private JLabel jLabelcYHint;
     private JLabel jLabeldcHint;
     private JLabel jLabelColumnSeparator;
     private JLabel jLabelFileType;
     JComboBox jComboChannel;
     JComboBox jComboExputType;
     private JPanel jPanelFileType;

     private JButton jDefaultButton;

     JCheckBox jIncludeLineNbrColumn;
     JCheckBox jExportSettingsCheck;
     JCheckBox jIncludeMilliseconds;
     JCheckBox jNoQuotesCheck;

     private JLabel jDateFormatLabel;
     JComboBox jDateFormatCombo;
     private JLabel jDateSeparatorLabel;
     JComboBox jDateSeparatorCombo;
     private JLabel jDateSampleLabel;
     JTextField jDateSampleField;
     private JPanel jDateFormatPanel;
     private JLabel jTimeFormatLabel;
     JComboBox jTimeFormatCombo;
     private JLabel jHintLabel;
     JCheckBox jSplitCheck;
     private JLabel jColumnHeaderLabel;
     JCheckBox jLoggerSerialNumberCheck;
     JCheckBox jSensorSerialNumberCheck;
     JCheckBox jAutoExportCheck;
     private JCheckBox jIncludePlotDetailsCheckBox;
     JRadioButton jSaveMultipleRadio;
     JRadioButton jSaveSingleRadio;
     private JCheckBox jGridCheck;
     private JComboBox jDataEncoding;
     private JLabel jLabel21;
     private JRadioButton jDeviceSelectionOff;
     private JRadioButton jDeviceSelectionOn;
     private JLabel jHintLabel2;
     private JLabel jHintLabel3;
     private JLabel jLabelColor;
     private JButton jButtonColor;
     private JButton jButtonFont;
     private JButton jButtonDTFMap;
     private JButton jButtonDTFClear;
     private JLabel jLabelPoint;
     private JComboBox jComboPoints;
     private JRadioButton jNotifyUpdatesRadio;
     private JRadioButton jRadioDashed;
     private ButtonGroup lineStyleGrp;
     private JCheckBox jSendMetricsCheck;
     private JLabel jLabelLaunchContents;
     JComboBox jLaunchContentsCombo;
     private JLabel jLabelAxis;
     JComboBox jStartDefaultCombo;
     private JComboBox jPlotAfterReadoutCombo;
     private JComboBox jHandDefaultCombo;
     private JLabel jLabel6;
     private JComboBox jLogSNLabelCombo;
     private JComboBox jPlotOnOpenCombo;
     private JComboBox jSaveOnReadoutCombo;
     JCheckBox jCheckAlarmsRefRange;
     JRadioButton jAlarmRefPointsEnable;
     JRadioButton jAlarmRefPointsDisable;
     private JCheckBox jCheckDateRTP;
     private JCheckBox jCheckOP;
     private ButtonGroup alarmRefGrp;
     private JLabel jLabel10;
     JComboBox jComboNumberFormat;
     private JLabel jLabel3OTF;
     JComboBox jCB3OTF;
     private JCheckBox jUsePreviousLabelsCheck;
     private JCheckBox jShowSplashCheck;
     private JCheckBox jAskStopCheck;
     /**
      * Fraction of the screen width used for the preferred and maximum width of the general scroll
      * pane. A value of 0 collapses the width to 0.
      */
     private double scaleFactor;

     protected Preferences m_GeneralNode;
     protected int m_iEXPORT_FILE_TYPE;
     protected int m_iEXPORT_SEPARATOR;
     protected boolean m_bEXPORT_LINE_NBRS;
     protected boolean m_bINCLUDE_MILLISEC;
     protected boolean m_bEXPORT_PLOT_TITLE;
     protected boolean m_bEXPORT_NO_QUOTES;
     protected int m_iEXPORT_DATE_FORMAT;
     protected int m_iEXPORT_DATE_SEPARATOR;
     protected int m_iEXPORT_TIME_FORMAT;
     protected int m_iGROUP_SEPARATOR;
     protected int m_iDECIMAL_SEPARATOR;
     protected int m_iNEG_NUMBER_FORMAT;
     protected boolean m_bEXPORT_SPLIT_DATE_TIME;
     protected boolean m_bEXPORT_LOGGER_SN;
     protected boolean m_bEXPORT_SENSOR_SN;
     protected boolean m_bEXPORT_PLOT_DETAILS;
     protected boolean m_bAUTO_EXPORT;
     protected boolean m_bAUTO_EXPORT_SINGLE;
     protected boolean m_bAUTO_EXPORT_MULTI;
     protected int m_iLAUNCH_TYPE;
     protected int m_iLAUNCH_CONTENTS;
     protected boolean m_bASK_STOP;
     protected boolean m_bSHOW_DEVICES_IF_MULTIPLE;
     protected boolean m_bSHOW_SPLASH;
     protected int m_iUPDATE_CHECK_INTERVAL;
     protected boolean m_bUPDATE_ALL_COMPONENTS;
     protected boolean m_bSHOW_LAUNCH_SCREEN;
     protected boolean m_bSN_AT_LAUNCH;
     protected boolean m_bAUTO_PLOT_ON_OPEN;
     protected boolean m_bAUTO_SAVE_ON_READOUT;
     protected int m_iPLOT_AFTER_READOUT;
     protected boolean m_bSIGN_FILES;
     protected boolean m_bDISPLAY_REAL_TIME_PLOTS_TOOLTIPS;
     protected boolean m_bDISPLAY_ALARMS_REF_RANGE;
     /**
      * Index into the encoding combo. 0 is the platform default entry and 1 is UTF-8.
      */
     protected int m_iDataEncoding = 0;

     /**
      * Builds every control of the General pane from the current m_ fields, wires the listeners
      * and returns the pane inside a scroll pane. Controls are created and given their values
      * first. updateComponents() runs before any layout happens, so it sees fully built controls.
      */
     public JScrollPane createGeneralPane(int initialTab) {
          jLabelDevice = new JLabel();
          jUsePreviousLabelsCheck = new JCheckBox();
          jUsePreviousLabelsCheck.setText(preferencesBundle.getString("use.previous.sensor.labels"));
          jLabelAxis = new JLabel(preferencesBundle.getString("default.launch.type"));
          jStartDefaultCombo = new JComboBox();
          // Only entries 0 to 4 of LAUNCH_TYPES are added. m_iLAUNCH_TYPE must fall in 0..4, or
          // setSelectedIndex throws.
          jStartDefaultCombo.addItem(LAUNCH_TYPES[0]);
          jStartDefaultCombo.addItem(LAUNCH_TYPES[1]);
          jStartDefaultCombo.addItem(LAUNCH_TYPES[2]);
          jStartDefaultCombo.addItem(LAUNCH_TYPES[3]);
          jStartDefaultCombo.addItem(LAUNCH_TYPES[4]);

          jStartDefaultCombo.setSelectedIndex(m_iLAUNCH_TYPE);
          jLabelLaunchContents = new JLabel(preferencesBundle.getString("fill.launch.window.with.contents.of"));
          jLaunchContentsCombo = new JComboBox();
          jLaunchContentsCombo.addItem(LAUNCH_SCREEN_CONTENTS_OPTION[0]);
          jLaunchContentsCombo.addItem(LAUNCH_SCREEN_CONTENTS_OPTION[1]);
          // This listener is added before the initial selection is set. It therefore fires for
          // that programmatic selection as well.
          jLaunchContentsCombo.addActionListener(new PreferencesLaunchTypeListener(this));
          jLaunchContentsCombo.setSelectedIndex(m_iLAUNCH_CONTENTS);
          jLabelddHint = new JLabel(preferencesBundle.getString("this.will.save.it"));
          jLabelColumnSeparator = new JLabel(preferencesBundle.getString("export.table.data.column.separator"));
          jLabelFileType = new JLabel(preferencesBundle.getString("export.file.type"));
          // The order of these entries must match the indices used in the separator switch below:
          // comma is 0, semicolon is 1 and tab is 2.
          String[] separatorList = new String[] {
            UIMessageLibrary.getMessage(407),
            preferencesBundle.getString("semicolon"),
            preferencesBundle.getString("tab")};
          String[] exportList = new String[] {preferencesBundle.getString("file.type.csv"),
            preferencesBundle.getString("file.type.xlsx")};
          jComboChannel = new JComboBox(separatorList);
          jComboExputType = new JComboBox(exportList);
          jPanelFileType = new JPanel();
          // The combo holds only two entries. Any stored type of 2 or higher is clamped to 1
          // (XLSX), which keeps setSelectedIndex in range. Negative values are not clamped.
          if (m_iEXPORT_FILE_TYPE >= 2) {
            // only the CSV and XLSX types are offered here
            m_iEXPORT_FILE_TYPE = 1;
          }
          jComboExputType.setSelectedIndex(m_iEXPORT_FILE_TYPE);

          // CSV separator
          if (m_iEXPORT_FILE_TYPE == 0) {
            jComboChannel.setEnabled(true);
          } else {
            jComboChannel.setEnabled(false);
          }
          // m_iEXPORT_SEPARATOR holds the separator character code, not a combo index. For
          // example, ';' maps to index 1. Any other character leaves the combo at its default
          // first entry.
          switch (m_iEXPORT_SEPARATOR) {
            case '\t':
              jComboChannel.setSelectedIndex(2);
              break;
            case ',':
              jComboChannel.setSelectedIndex(0);
              break;
            case ';':
              jComboChannel.setSelectedIndex(1);
              break;
            default:
              break;
          }

          jIncludeLineNbrColumn = new JCheckBox();
          jIncludeLineNbrColumn.setText(preferencesBundle.getString("include.line.numbers"));
          jIncludeLineNbrColumn.setBackground(null);
          jIncludeLineNbrColumn.setSelected(m_bEXPORT_LINE_NBRS);

          jExportSettingsCheck = new JCheckBox();
          jExportSettingsCheck.setText(preferencesBundle.getString("include.plot.title.in.header"));
          jExportSettingsCheck.setBackground(null);
          jExportSettingsCheck.setSelected(m_bEXPORT_PLOT_TITLE);

          jIncludeMilliseconds = new JCheckBox();
          jIncludeMilliseconds.setText(preferencesBundle.getString("always.show.fractionalseconds"));
          jIncludeMilliseconds.setBackground(null);
          jIncludeMilliseconds.setSelected(m_bINCLUDE_MILLISEC);
          jNoQuotesCheck = new JCheckBox();
          jNoQuotesCheck.setText(preferencesBundle.getString("no.quotes.or.commas"));
          jNoQuotesCheck.setBackground(null);
          jNoQuotesCheck.setSelected(m_bEXPORT_NO_QUOTES);

          jDateFormatLabel = new JLabel(preferencesBundle.getString("date.format"));
          String[] formatList = new String[] {preferencesBundle.getString("m.d.y"), preferencesBundle.getString("d.m.y"),
                                              preferencesBundle.getString("y.m.d")};
          jDateFormatCombo = new JComboBox(formatList);
          // The index must be in 0..2. Selecting here, before the listener is attached, avoids
          // firing it during setup.
          jDateFormatCombo.setSelectedIndex(
              m_iEXPORT_DATE_FORMAT);
          DateFormatActionListener listener = new DateFormatActionListener
                                                          (this);
          jDateFormatCombo.addActionListener(listener);

          jDateSeparatorLabel = new JLabel(preferencesBundle.getString("date.separarator"));
          String[] separatorDates = new String[] {preferencesBundle.getString("slash.separator"),
                                     preferencesBundle.getString("dash.separator")};
          jDateSeparatorCombo = new JComboBox(separatorDates);
          jDateSeparatorCombo.setSelectedIndex(m_iEXPORT_DATE_SEPARATOR);
          jDateSeparatorCombo.addActionListener(listener);

          jDateSampleLabel = new JLabel();
          jDateSampleLabel.setText(preferencesBundle.getString("date.sample"));
          jDateSampleField = new JTextField(8);
          // This reselects the same index after the listener has been attached. Only a change of
          // index fires an ActionEvent.
          jDateFormatCombo.setSelectedIndex(m_iEXPORT_DATE_FORMAT);
          jDateFormatPanel = new JPanel();

          jTimeFormatLabel = new JLabel(preferencesBundle.getString("time.format"));
          String[] timeFormats = new String[] {preferencesBundle.getString("12.hour"),
                              preferencesBundle.getString("24.hour")};
          jTimeFormatCombo = new JComboBox(timeFormats);
          jTimeFormatCombo.setSelectedIndex(m_iEXPORT_TIME_FORMAT);

          jHintLabel = new JLabel();
          jHintLabel.setText(UIMessageLibrary.getMessage(414));
          jHintLabel.setBackground(null);

          jSplitCheck = new JCheckBox();
          jSplitCheck.setText(UIMessageLibrary.getMessage(415));
          jSplitCheck.setBackground(null);
          jSplitCheck.setSelected(m_bEXPORT_SPLIT_DATE_TIME);

          jColumnHeaderLabel = new JLabel(preferencesBundle.getString("include.in.column.header"));

          jLoggerSerialNumberCheck = new JCheckBox(preferencesBundle.getString("logger.serial.number"));
          jLoggerSerialNumberCheck.setBackground(null);
          jSensorSerialNumberCheck = new JCheckBox(preferencesBundle.getString("sensor.serial.number"));
          jSensorSerialNumberCheck.setBackground(null);
          jLoggerSerialNumberCheck.setSelected(m_bEXPORT_LOGGER_SN);
          jSensorSerialNumberCheck.setSelected(m_bEXPORT_SENSOR_SN);
          jAutoExportCheck = new JCheckBox(preferencesBundle.getString("auto.export.table.data"));
          jIncludePlotDetailsCheckBox = new
              JCheckBox(preferencesBundle.getString("include.plot.details"));
          jAutoExportCheck.setBackground(null);
          jAutoExportCheck.setSelected(m_bAUTO_EXPORT);
          jAutoExportCheck.setVerticalTextPosition(AbstractButton.TOP);
          jIncludePlotDetailsCheckBox.setBackground(null);
          jIncludePlotDetailsCheckBox.setSelected(m_bEXPORT_PLOT_DETAILS);
          jIncludePlotDetailsCheckBox.setVerticalTextPosition(AbstractButton.
              TOP);
          // saveGroup makes the single-file and multi-file choices exclusive. Both radios follow
          // the auto-export check for their enabled state.
          ButtonGroup saveGroup = new ButtonGroup();
          jSaveMultipleRadio = new JRadioButton(preferencesBundle.getString("show.multi.file.export.dialog"));
          jSaveMultipleRadio.setBackground(null);
          jSaveMultipleRadio.setSelected(m_bAUTO_EXPORT_MULTI);
          // The enabled state is taken once, from the checkbox's initial value. Later toggles must
          // be handled elsewhere.
          jSaveMultipleRadio.setEnabled(jAutoExportCheck.isSelected());
          saveGroup.add(jSaveMultipleRadio);
          jSaveSingleRadio = new JRadioButton(preferencesBundle.getString("save.as.single.file"));
          jSaveSingleRadio.setBackground(null);
          jSaveSingleRadio.setSelected(m_bAUTO_EXPORT_SINGLE);
          jSaveSingleRadio.setEnabled(jAutoExportCheck.isSelected());
          jSaveSingleRadio.setVerticalTextPosition(AbstractButton.TOP);

          jAlarmRefPointsEnable = new JRadioButton(preferencesBundle.getString("show.alarm.reference.point.as.line"));
          jAlarmRefPointsDisable = new JRadioButton(preferencesBundle.getString("show.alarm.reference.point.as.interval"));
          jCheckAlarmsRefRange = new JCheckBox(preferencesBundle.getString("show.alarms.on.real.time.plots"));
          jCheckDateRTP = new JCheckBox(preferencesBundle.getString("enable.month.view.in.real.time.plots"));
          jCheckOP = new JCheckBox(preferencesBundle.getString("display.real.time.plots.observation.points"));
          jCheckOP.setSelected(m_bDISPLAY_REAL_TIME_PLOTS_TOOLTIPS);
          jCheckAlarmsRefRange.setSelected(m_bDISPLAY_ALARMS_REF_RANGE);
          alarmRefGrp = new ButtonGroup();
          alarmRefGrp.add(jAlarmRefPointsEnable);
          alarmRefGrp.add(jAlarmRefPointsDisable);
          // Both radios are in alarmRefGrp, so only one can end up selected. If both flags are
          // true, the later call wins.
          jAlarmRefPointsEnable.setSelected(m_bDISPLAY_ALARMS_REF_RANGE_AS_LINE);
          jAlarmRefPointsDisable.setSelected(m_bDISPLAY_ALARMS_REF_RANGE_AS_INTERVAL);
          saveGroup.add(jSaveSingleRadio);

          // 21 CFR Part 11 file signing
          jGridCheck = new JCheckBox(preferencesBundle.getString("enable.secure.mode"));
          jGridCheck.setBackground( null);
          jGridCheck.setSelected( m_bSIGN_FILES);

          // On platforms other than 1 and 3, the first encoding entry keeps this value.
          String defaultEncodingName = "";
          switch( OnsetSystem.getPlatform()) {
          case 1: // Mac OS X
            defaultEncodingName = preferencesBundle.getString("os.x.default");
            break;

          case 3: // Windows
            defaultEncodingName = preferencesBundle.getString("windows.default");
            break;

          default:
            break;
          }

          // Index 0 is the platform default and index 1 is UTF-8. m_iDataEncoding must be 0 or 1.
          String[] encodingNames = new String[] {
            defaultEncodingName, "UTF-8"
          };
          jDataEncoding = new JComboBox( encodingNames);
          jDataEncoding.setBackground( null);

          // set the combo box to reflect current encoding
          jDataEncoding.setSelectedIndex( m_iDataEncoding);

          jLabel21 = new JLabel(preferencesBundle.getString("on.any.device.operation"));
          jDeviceSelectionOff =
              new JRadioButton(preferencesBundle.getString("show.select.device.window"));
          jDeviceSelectionOff.setBackground(null);
          jDeviceSelectionOff.setVerticalTextPosition(AbstractButton.TOP);
          jDeviceSelectionOn =
              new JRadioButton(preferencesBundle.getString("show.only.if.no.device.selected"));
          jDeviceSelectionOn.setBackground(null);
          jDeviceSelectionOn.setVerticalTextPosition(AbstractButton.TOP);
          ButtonGroup deviceButtonGroup = new ButtonGroup();
          deviceButtonGroup.add(jDeviceSelectionOff);
          deviceButtonGroup.add(jDeviceSelectionOn);
          // The "Off" radio is selected when m_bSHOW_DEVICES_IF_MULTIPLE is true. The names are
          // reversed relative to the flag, so keep this mapping as written.
          if (m_bSHOW_DEVICES_IF_MULTIPLE) {
            jDeviceSelectionOff.setSelected(true);
          } else {
            jDeviceSelectionOn.setSelected(true);
          }

          jHintLabel2 = new JLabel(preferencesBundle.getString("click.buttons.to.change.file.type"));
          jHintLabel3 = new JLabel(preferencesBundle.getString("hobo.file.types"));
          jLabelColor = new JLabel(preferencesBundle.getString("dtf.file.type"));
          jButtonColor = new JButton(preferencesBundle.getString("map"));
          jButtonColor.setBackground(null);
          jButtonFont = new JButton(preferencesBundle.getString("unmap"));
          jButtonFont.setBackground(null);
          jButtonDTFMap = new JButton(preferencesBundle.getString("map"));
          jButtonDTFMap.setBackground(null);
          jButtonDTFClear = new JButton(preferencesBundle.getString("unmap"));
          jButtonDTFClear.setBackground(null);
          // jButtonColor and jButtonFont are the map and unmap buttons for the first file-type
          // row. jButtonDTFMap and jButtonDTFClear serve the DTF row.
          jButtonColor.addActionListener(new PreferencesFileAssocListener(this));
          jButtonFont.addActionListener(new
                                        PreferencesFileUnassocListener(this));
          jButtonDTFMap.addActionListener(new FileAssocButtonListener(this));
          jButtonDTFClear.addActionListener(new FileUnassocButtonListener(this));

          jShowSplashCheck =
              new JCheckBox(preferencesBundle.getString("show.splash.screen.on.startup"));
          jShowSplashCheck.setBackground(null);
          jShowSplashCheck.setSelected(m_bSHOW_SPLASH);

          jLabelPoint = new JLabel(MessageFormat.format(preferencesBundle.
              getString("check.for.0.updates"),
              new
              Object[]
              {
              Brand.PRODUCT_NAME}));
          jComboPoints = new JComboBox(UPDATE_CHECKS);
          jComboPoints.setSelectedIndex(m_iUPDATE_CHECK_INTERVAL);

          jRadioDashed = new JRadioButton(MessageFormat.format(
              preferencesBundle.getString("notify.me.of.new.0.add.on"),
              new
              Object[]
              {
              Brand.PRODUCT_NAME}));
          jNotifyUpdatesRadio = new JRadioButton(MessageFormat.format(preferencesBundle.
              getString("notify.me.of.updates"),
              new
              Object[] {Brand.PRODUCT_NAME}));

          // lineStyleGrp groups the two update-notification radios. jRadioDashed corresponds to
          // m_bUPDATE_ALL_COMPONENTS being true.
          lineStyleGrp = new ButtonGroup();
          lineStyleGrp.add(jRadioDashed);
          lineStyleGrp.add(jNotifyUpdatesRadio);
          if (m_bUPDATE_ALL_COMPONENTS) {
            jRadioDashed.setSelected(true);
          } else {
            jNotifyUpdatesRadio.setSelected(true);
          }
          jHandDefaultCombo = new JComboBox(SHOW_LAUNCH_OPTIONS);
          // Index 0 is the combo's default. Index 1 is selected only when the launch screen is
          // off.
          if (!m_bSHOW_LAUNCH_SCREEN) {
            jHandDefaultCombo.setSelectedIndex(1);
          }
          jHandDefaultCombo.addActionListener(new PreferencesUpdateComponentsListener(this));
          // jLaunchContentsCombo ends up with two action listeners. The first was added above,
          // before its initial selection.
          jLaunchContentsCombo.addActionListener(new PreferencesLaunchTypeUpdateComponentsListener(this));
          jStartDefaultCombo.addActionListener(new PreferencesUpdateComponentsListenerE(this));
          jUsePreviousLabelsCheck.addActionListener(new PreferencesUpdateComponentsListenerF(this));
          jPlotAfterReadoutCombo = new JComboBox(PLOT_ON_READOUT);
          jPlotAfterReadoutCombo.setSelectedIndex(m_iPLOT_AFTER_READOUT);
          jPlotOnOpenCombo = new JComboBox(PLOT_ON_OPEN);
          // These are boolean preferences shown as two-entry combos. false is index 0 and true is
          // index 1.
          if (m_bAUTO_PLOT_ON_OPEN) {
            jPlotOnOpenCombo.setSelectedIndex(1);
          }
          jSaveOnReadoutCombo = new JComboBox(SAVE_ON_READOUT);
          if (m_bAUTO_SAVE_ON_READOUT) {
            jSaveOnReadoutCombo.setSelectedIndex(1);
          }
          jLogSNLabelCombo = new JComboBox(LOGGER_SN_LAUNCH_DESCRIPTION);
          jLabel6 = new JLabel(preferencesBundle.getString("logger.launch.description"));
          if (m_bSN_AT_LAUNCH) {
            jLogSNLabelCombo.setSelectedIndex(1);
          }
          jLabelcYHint = new JLabel(preferencesBundle.getString("this.prevents.data.assistants"));
          jLabeldcHint = new JLabel(preferencesBundle.getString("this.prevents.data.assistants"));
          jAskStopCheck = new JCheckBox(preferencesBundle.getString("ask.to.stop.logging"));
          jAskStopCheck.setSelected(m_bASK_STOP);
          jAskStopCheck.setBackground(null);
          jAskStopCheck.setVerticalTextPosition(AbstractButton.TOP);
          // These listeners are attached after the initial selections, so setup does not trigger
          // them.
          jSaveOnReadoutCombo.addActionListener(new SaveOnReadoutListener(this));
          jPlotOnOpenCombo.addActionListener(new PlotOnOpenListener(this));
          jPlotAfterReadoutCombo.addActionListener(new PlotAfterReadoutListener(this));

          // setup for datatable export number formatting
          jLabel10 = new JLabel(preferencesBundle.getString("number.format"));
          // The order of these entries must match the indices chosen in the switch below. For
          // example, "1.234,56" is index 2.
          jComboNumberFormat = new JComboBox( new String[] {"1,234.56", "1 234,56", "1.234,56", "1.234 56"});

          // The combo index is recovered from the stored group separator character. A '.' group
          // separator is split by the decimal separator: a space gives "1.234 56" at index 3, and
          // anything else gives index 2. Unknown separators fall back to index 0.
          switch (m_iGROUP_SEPARATOR) {
            case ' ':
                this.jComboNumberFormat.setSelectedIndex(1);
                log.trace("Set jComboNumberFormat to SPACE_SEPARATOR");
                break;
            case ',':
                this.jComboNumberFormat.setSelectedIndex(0);
                log.trace("Set jComboNumberFormat to COMMA_SEPARATOR");
                break;
            case '.':
                if (m_iDECIMAL_SEPARATOR != ' ') {
                    this.jComboNumberFormat.setSelectedIndex(2);
                } else {
                    this.jComboNumberFormat.setSelectedIndex(3);
                }
                log.trace("Set jComboNumberFormat to DOT_SEPARATOR");
                break;
            default:
                this.jComboNumberFormat.setSelectedIndex( 0);
                log.trace("Set jComboNumberFormat to default separator");
                break;
        }
        log.trace("Export group separator m_iGROUP_SEPARATOR: " + m_iGROUP_SEPARATOR);
          // A single listener serves both the number-format and the negative-format combos.
          NumberFormatActionListener numFormatListener = new
              NumberFormatActionListener(this);
          this.jComboNumberFormat.addActionListener(numFormatListener);
          this.jLabel3OTF = new JLabel(preferencesBundle.getString("negative.numbers"));
          this.jCB3OTF = new JComboBox(new String[] {"-123", "123-",
                                       "(123)"});
          // The index must be 0..2, matching "-123", "123-" and "(123)".
          this.jCB3OTF.setSelectedIndex(m_iNEG_NUMBER_FORMAT);
          this.jCB3OTF.addActionListener(numFormatListener);
          new JLabel(preferencesBundle.getString("number.sample"));
          new JTextField(12);

          this.jDefaultButton = new JButton(preferencesBundle.getString("default.boxcar.export.settings"));
          this.jDefaultButton.addActionListener(new ResetDefaultsListener(this));
          // This runs after all controls exist and before layout, so enabled states are consistent
          // when the pane first shows.
          updateComponents();

          JPanel generalPanel = new JPanel();
          generalPanel.setLayout(new GridBagLayout());
          generalPanel.setBackground(Color.white);

          JPanel launchPanel = new JPanel();
          launchPanel.setBackground(Color.white);
          launchPanel.setLayout(new GridBagLayout());
          JLabel jlabel = new JLabel(preferencesBundle.getString("when.launching"));
          launchPanel.add(jlabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jHandDefaultCombo, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          launchPanel.add(jLabelDevice, makeGridBagConstraints(2,0,1,3,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jLabelLaunchContents, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jLaunchContentsCombo, makeGridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          launchPanel.add(jUsePreviousLabelsCheck, makeGridBagConstraints(1,2,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          launchPanel.add(jLabelAxis, makeGridBagConstraints(0,3,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jStartDefaultCombo, makeGridBagConstraints(1,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          launchPanel.add(jLabel6, makeGridBagConstraints(0,4,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          launchPanel.add(jLogSNLabelCombo, makeGridBagConstraints(1,4,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));

          JPanel readoutPanel = new JPanel();
          readoutPanel.setBackground(Color.white);
          readoutPanel.setLayout(new GridBagLayout());
          JLabel jlabel2 = new JLabel(preferencesBundle.getString("when.saving.datafile"));
          readoutPanel.add(jlabel2, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          readoutPanel.add(jSaveOnReadoutCombo, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          readoutPanel.add(jLabelddHint, makeGridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          JLabel jlabel16 = new JLabel(preferencesBundle.getString("when.plotting"));
          readoutPanel.add(jlabel16, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          readoutPanel.add(jPlotAfterReadoutCombo, makeGridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          // branding
          if (!Milebex_2.isLiteVersion()) {
            readoutPanel.add(jLabelcYHint, makeGridBagConstraints(2,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          }
          // A gridwidth of 0 is GridBagConstraints.RELATIVE, so the check runs up to the last
          // column of its row.
          readoutPanel.add(jAskStopCheck, makeGridBagConstraints(0,2,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          JPanel openPanel = new JPanel();
          openPanel.setBackground(Color.white);
          openPanel.setLayout(new GridBagLayout());
          JLabel jlabel3 = new JLabel(preferencesBundle.getString("when.opening.a.datafile"));
          openPanel.add(jlabel3, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          openPanel.add(jPlotOnOpenCombo, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(PAD,PAD,PAD,PAD),0,0));
          openPanel.add(jLabeldcHint, makeGridBagConstraints(2,0,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          JPanel signingPanel = new JPanel();
          signingPanel.setBackground(Color.white);
          signingPanel.setLayout(new GridBagLayout());

          JPanel signCheckPanel = new JPanel();
          signCheckPanel.setBackground(Color.white);
          signCheckPanel.setLayout(new GridBagLayout());
          // 21 CFR Part 11
          JLabel jlabel234 = new JLabel();
          jlabel234.setText(preferencesBundle.getString("21.cfr.part.11"));
          Font smallFont = jlabel234.getFont();
          // The caption is drawn one point smaller than the label's default font.
          smallFont = smallFont.deriveFont((float) (jlabel234.getFont().getSize()-1));
          jlabel234.setFont(smallFont);
          jlabel234.setForeground(Color.darkGray);

          signCheckPanel.add(jGridCheck, makeGridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
          signCheckPanel.add(jlabel234, makeGridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD+2, PAD, PAD, PAD), 0, 0));

          JLabel cfrLockIcon = new JLabel();
          // The lock icon is scaled to one line of text height, so it lines up with the caption.
          // The image is loaded through the system class loader.
          int offset = cfrLockIcon.getFontMetrics(cfrLockIcon.getFont()).getHeight();

          Toolkit toolkit = Toolkit.getDefaultToolkit();
          Image image = toolkit.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/lock.png"));
          image = image.getScaledInstance(offset, offset, Image.SCALE_SMOOTH);

          cfrLockIcon.setIcon(new ImageIcon(image));

          JLabel cfrTextArea = new JLabel(MessageFormat.format(preferencesBundle.getString("0.will.add.a.digital.sign"), new Object[]{ HOBOware.getApplicationName(), "hsec", "dsec" }));

          signingPanel.add(signCheckPanel, makeGridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
          signingPanel.add(cfrLockIcon, makeGridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
          signingPanel.add(cfrTextArea, makeGridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, RIGHT), 0, 0));

          JPanel encodingPanel = new JPanel();
          encodingPanel.setBackground(Color.white);
          encodingPanel.setLayout(new GridBagLayout());
          JLabel encodingComment1 = new JLabel(preferencesBundle.getString("note.when.changing.your.data.encoding"));
          JLabel encodingComment2 = new JLabel(preferencesBundle.getString("changes.will.only.affect"));
          encodingPanel.add(encodingComment2, makeGridBagConstraints(0,0,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          encodingPanel.add(jDataEncoding, makeGridBagConstraints(0,1,2,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          encodingPanel.add(encodingComment1, makeGridBagConstraints(1,2,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          // Branding
          JPanel recPanel = null;
          // recPanel stays null when branded. It is used below only under the same condition.
          if (!HOBOware.isBranded()) {
              recPanel = new JPanel();
              recPanel.setBackground(Color.white);
              recPanel.setLayout(new GridBagLayout());
              JLabel jRecommendationLabel = new JLabel();
              jRecommendationLabel.setText(MessageFormat.format(preferencesBundle.getString("if.selected.0.sends.usage.metrics"), new Object[] {Brand.PRODUCT_NAME}));
              jSendMetricsCheck = new JCheckBox(MessageFormat.format(preferencesBundle.getString("send.metrics.to.0"), new Object[]{Brand.COMPANY_SHORT_NAME}));
              jSendMetricsCheck.setBackground(null);
              // The box is checked only when the stored value equals iUsageTrackingEnabled. A
              // missing key reads as iUsageTrackingUnknown and so stays unchecked.
              jSendMetricsCheck.setSelected( m_GeneralNode.getInt("usage_tracking_enable_new", iUsageTrackingUnknown) == iUsageTrackingEnabled);
              recPanel.add(jRecommendationLabel, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
              recPanel.add(jSendMetricsCheck, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          }
          // export settings
          JPanel defaultPanel = new JPanel();
          defaultPanel.setBackground(Color.white);
          defaultPanel.setLayout( new GridBagLayout());
          if (!HOBOware.isBranded()) {
            defaultPanel.add(jDefaultButton, makeGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD+2,PAD),0,0));
          }
          defaultPanel.add(jLabelFileType, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          // The file-type combo is placed inside its own panel, which then occupies column 1 of
          // row 1.
          new Packer(jPanelFileType).pack(jComboExputType).gridw(1).gridx(0).gridy(0).west().inset(PAD,PAD,PAD,PAD);

          defaultPanel.add(jPanelFileType, makeGridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,0,PAD,PAD),0,0));

          defaultPanel.add(jLabelColumnSeparator, makeGridBagConstraints(0,2,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          //ComboBox
          defaultPanel.add(jComboChannel, makeGridBagConstraints(1,2,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          defaultPanel.add(jIncludeLineNbrColumn, makeGridBagConstraints(1,3,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          defaultPanel.add(jExportSettingsCheck, makeGridBagConstraints(1,4,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          defaultPanel.add(jIncludeMilliseconds, makeGridBagConstraints(1,5,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          defaultPanel.add(jSplitCheck, makeGridBagConstraints(1,6,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,PAD+2,0),0,0));
          defaultPanel.add(jColumnHeaderLabel, makeGridBagConstraints(0,7,1,1,0,0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(PAD+2,LEFT,PAD,PAD),0,0));
          defaultPanel.add(jNoQuotesCheck, makeGridBagConstraints(1,7,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD+2,0,0,0),0,0));
          defaultPanel.add(jLoggerSerialNumberCheck, makeGridBagConstraints(1,8,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
          defaultPanel.add(jSensorSerialNumberCheck, makeGridBagConstraints(1,9,1,1,1,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,new Insets(0,0,PAD+3,0),0,0));

          defaultPanel.add(jDateFormatLabel, makeGridBagConstraints(0,10,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,0,0),0,0));
          Packer datePacker = new Packer(jDateFormatPanel);
          datePacker.pack(jDateFormatCombo).gridw(1).gridx(0).gridy(0).west().inset(PAD,PAD,PAD,PAD);
          datePacker.pack(jDateSampleLabel).gridw(1).gridx(1).gridy(0).west().inset(PAD,PAD,PAD,PAD);
          datePacker.pack(jDateSampleField).gridw(1).gridx(2).gridy(0).west().inset(PAD,PAD,PAD,PAD);
          defaultPanel.add(jDateFormatPanel, makeGridBagConstraints(1,10,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,0,PAD+1,PAD),0,0));
          defaultPanel.add(jDateSeparatorLabel, makeGridBagConstraints(0,11,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,0,0),0,0));
          //ComboBox
          defaultPanel.add(jDateSeparatorCombo, makeGridBagConstraints(1,11,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,0),0,0));

          defaultPanel.add(jTimeFormatLabel, makeGridBagConstraints(0,12,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,0,0),0,0));
          //ComboBox
          defaultPanel.add(jTimeFormatCombo, makeGridBagConstraints(1,12,1,1,0,0,GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,0),0,0));

          defaultPanel.add(jLabel10, makeGridBagConstraints(0,13,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          defaultPanel.add(jComboNumberFormat, makeGridBagConstraints(1,13,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));

          defaultPanel.add(jLabel3OTF, makeGridBagConstraints(0,14,1,1,0,0,GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          defaultPanel.add(jCB3OTF, makeGridBagConstraints(1,14,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));

          defaultPanel.add(jAutoExportCheck, makeGridBagConstraints(0,15,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD+2,LEFT,PAD,PAD),0,0));
          // LEFT<<1 doubles the left inset, indenting the radios under the auto-export check.
          defaultPanel.add(jSaveSingleRadio, makeGridBagConstraints(0,16,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,LEFT<<1,PAD,PAD),0,0));
          defaultPanel.add(jSaveMultipleRadio, makeGridBagConstraints(0,17,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,LEFT<<1,PAD,PAD),0,0));
          defaultPanel.add(jIncludePlotDetailsCheckBox, makeGridBagConstraints(0,18,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD+2,LEFT,PAD,PAD),0,0));

          jExportPanel = new ExportPreferencePanel( frame);
          // The sensor chooser is filled right after the panel is created, before it is added.
          populateChannelTypes( ((ExportPreferencePanel)(jExportPanel)).getSensorChooser());
          defaultPanel.add(jExportPanel, makeGridBagConstraints(0,19,0,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD+2,LEFT,PAD,PAD),0,0));
          // This listener is attached only after the initial file type has been set and the
          // separator state has been derived from it.
          jComboExputType.addActionListener( new ExportTypeComboListener(this));

          JPanel deviceSelectionPanel = new JPanel();
          deviceSelectionPanel.setBackground(Color.white);
          deviceSelectionPanel.setLayout(new GridBagLayout());
          deviceSelectionPanel.add(jLabel21, makeGridBagConstraints(0,0,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          deviceSelectionPanel.add(jDeviceSelectionOff, makeGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          deviceSelectionPanel.add(jDeviceSelectionOn, makeGridBagConstraints(1,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));

          JPanel extensionPanel = new JPanel();
          extensionPanel.setBackground(Color.white);
          extensionPanel.setLayout(new GridBagLayout());
          extensionPanel.add(jHintLabel2, makeGridBagConstraints(0,0,1,2,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));
          extensionPanel.add(jHintLabel3, makeGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.VERTICAL,new Insets(PAD,LEFT,PAD,PAD),0,0));

          extensionPanel.add(jButtonColor, makeGridBagConstraints(2,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          extensionPanel.add(jButtonFont, makeGridBagConstraints(3,0,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          if (MilebexFrame.ENABLE_SERIAL) {
              extensionPanel.add(jLabelColor, makeGridBagConstraints(1,1,1,1,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.VERTICAL,new Insets(PAD,LEFT,PAD,PAD),0,0));
              extensionPanel.add(jButtonDTFMap, makeGridBagConstraints(2,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
              extensionPanel.add(jButtonDTFClear, makeGridBagConstraints(3,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          }

          //Updates Panel
          JPanel updatesPanel = new JPanel();
          updatesPanel.setBackground(Color.white);
          updatesPanel.setLayout(new GridBagLayout());
          // gridy1 increases only for the rows actually added, so hidden rows leave no gaps.
          int gridy1 = 0;
          updatesPanel.add(jShowSplashCheck, makeGridBagConstraints(0,gridy1,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(PAD,LEFT,PAD,PAD),0,0));

          if (!HOBOware.isBranded()) {
              updatesPanel.add(jLabelPoint, makeGridBagConstraints(0, ++gridy1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT + PAD, PAD, PAD), 0, 0));
              updatesPanel.add(jComboPoints, makeGridBagConstraints(1, gridy1, 1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,PAD,PAD,PAD),0,0));
          }
          if (!HOBOware.isLiteVersion() && !HOBOware.isBranded()) {
            JLabel updateLabel = new JLabel(MessageFormat.format(preferencesBundle.getString("when.checking.for.0.updates"), new Object[] {Brand.PRODUCT_NAME}));
            updatesPanel.add(updateLabel, makeGridBagConstraints(0, ++gridy1, 0,1,1, 0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD, LEFT + PAD, PAD, PAD), 0,0));
            updatesPanel.add(jRadioDashed, makeGridBagConstraints(0,++gridy1, 0, 1, 1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT<<1,PAD,PAD),0,0));
            updatesPanel.add(jNotifyUpdatesRadio, makeGridBagConstraints(0,++gridy1, 0, 1, 1,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(PAD,LEFT<<1,PAD,PAD),0,0));
          }

          // varyingRow starts at 0 and is pre-incremented, so the first section sits in row 1.
          // Skipped sections leave no empty rows.
          int varyingRow = 0;
          JPanel panel;
          if (!Milebex_2.isLiteVersion()) {
            panel = createShowHidePanel(preferencesBundle.getString("launch.time.saving.options"), launchPanel, communicationsList,initialTab == GENERAL_PANE_LAUNCH_DEFAULTS);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

            // The readout and open-file sections also open expanded only for
            // GENERAL_PANE_LAUNCH_DEFAULTS, together with the launch section.
            panel = createShowHidePanel(preferencesBundle.getString("readout.time.saving.options"), readoutPanel, communicationsList,initialTab == GENERAL_PANE_LAUNCH_DEFAULTS);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

            panel = createShowHidePanel(preferencesBundle.getString("open.file.time.saving.options"), openPanel, communicationsList,initialTab == GENERAL_PANE_LAUNCH_DEFAULTS);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));
          }

          panel = createShowHidePanel(preferencesBundle.getString("export.settings"), defaultPanel, communicationsList,initialTab == GENERAL_PANE_EXPORT_SETTINGS);
          generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

          panel = createShowHidePanel(preferencesBundle.getString("selecting.devices"), deviceSelectionPanel, communicationsList,initialTab == GENERAL_PANE_SELECTING_DEVICES);
          generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

          // do not show this section under OS X
          if (! OnsetSystem.isMacintosh()) {
            panel = createShowHidePanel(preferencesBundle.getString("file.associations"), extensionPanel, communicationsList,initialTab == GENERAL_PANE_FILE_ASSOCIATIONS);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));
          }
          panel = createShowHidePanel(preferencesBundle.getString("startup"), updatesPanel, communicationsList,initialTab == GENERAL_PANE_STARTUP);
          generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

          // 21 CFR Part 11
          if (!Milebex_2.isLiteVersion()) {
            panel = createShowHidePanel(preferencesBundle.getString("data.verification"), signingPanel, communicationsList,initialTab == GENERAL_PANE_SIGNING);
            generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));
          }

          panel = createShowHidePanel(preferencesBundle.getString("data.encoding"), encodingPanel, communicationsList,initialTab == GENERAL_PANE_ENCODING);
          generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));

          if (!HOBOware.isBranded()) {
              // This section opens expanded together with the encoding section, since both test
              // GENERAL_PANE_ENCODING. It is the only section with weighty 1, so it takes up the
              // leftover vertical space.
              panel = createShowHidePanel(preferencesBundle.getString("send.metrics.title"), recPanel, communicationsList,initialTab == GENERAL_PANE_ENCODING);
              generalPanel.add(panel, makeGridBagConstraints(0, ++varyingRow, 0,1,1,1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD),0,0));
          }

          generalPanel.setBorder(OSwingUtilities.createTitledBorder((""))) ;

          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
          // All sections built here form one group in showHideGroups.
          showHideGroups.add( communicationsList);

          JScrollPane scrollPane = new JScrollPane(generalPanel);
          // The width comes from scaleFactor and the height from half the screen. For example, a
          // 1920x1080 screen with scaleFactor 0.5 gives 960x540.
          scrollPane.setPreferredSize( new Dimension( (int)(screenSize.width *
              scaleFactor), (int)(screenSize.height * 0.5)));
          scrollPane.setMaximumSize( new Dimension( (int)(screenSize.width *
              scaleFactor), (int)(screenSize.height * 0.5)));
          // The wheel and arrow step is 16 pixels, instead of the small default.
          scrollPane.getVerticalScrollBar().setUnitIncrement( 16);
          return scrollPane;
     }

}
