/*
 * Builds a dialog for editing one plotted series: its description and units, line and marker
 * styling, high and low alarm limits, the time and value axes it is drawn against, and its color.
 * The constructors fill the shared name tables and call initComponents, which reads every starting
 * value from the LGSeries and its HOBO series, lays out the panels and attaches listeners. While
 * the dialog is open, the alarm fields and the two-thumb slider keep each other in step through
 * propertyChange and stateChanged, and the axis combo handlers let the user set up one new axis of
 * each kind. applyUserData then writes the controls back to the series, swaps axes in the view and
 * refreshes the plot.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGTimeAxis;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.ULGHelp;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

import org.apache.logging.log4j.LogManager;

/**
 * Listens to its own alarm fields as a PropertyChangeListener and to the alarm slider as a
 * ChangeListener; the other controls get small listener objects that are handed this dialog.
 */
public class SeriesFormatDialog extends OPlotFormatDialog
  implements PropertyChangeListener,
  ChangeListener {
  /**
   * Every label, combo item name and message template in the dialog comes from this bundle, which
   * is loaded once for the class.
   */
  protected static ResourceBundle seriesFormatBundle = ResourceBundle.getBundle(
    "Milebex/SeriesFormat");
  private JTextField descriptionField = new JTextField();
  private JTextField unitsField = new JTextField();
  private JCheckBox connectPointsBox = new JCheckBox(seriesFormatBundle.getString(
    "connect.points"));
  JComboBox lineStyleBox = new JComboBox();
  JComboBox lineWidthBox = new JComboBox();
  JCheckBox connectAsStepsBox = new JCheckBox(seriesFormatBundle.getString(
    "connect.as.steps"));
  private JCheckBox markPointsBox = new JCheckBox(seriesFormatBundle.getString(
    "mark.points"));
  JComboBox pointTypeBox = new JComboBox();
  JComboBox pointSizeBox = new JComboBox();
  private JButton colorButton = new JButton(seriesFormatBundle.getString("choose"));
  private JPanel colorSwatch = new JPanel();
  /**
   * Color picked in showColorChooser; applyUserData writes it to the series only when colorChosen
   * is true.
   */
  private Color paneColor;
  private boolean colorChosen = false;
  private JComboBox timeAxisBox = new JComboBox();
  private JComboBox valueAxisBox = new JComboBox();
  /**
   * Axis objects kept in the same order as the entries of the matching combo, so a combo index
   * picks its axis; initComponents appends one more axis last, paired with the new-axis entry.
   */
  private ArrayList timeAxes = new ArrayList();
  private ArrayList valueAxes = new ArrayList();
  /**
   * Set once a new axis has been configured through the combo handler; while it is non-null,
   * choosing the last entry no longer opens the axis dialog.
   */
  private LGAbsTimeAxis newTimeAxis = null;
  private LGValueAxis newValueAxis = null;
  private JLabel enableAlarmsLabel = new JLabel();
  private JCheckBox highAlarmBox = new JCheckBox();
  private JCheckBox lowAlarmBox = new JCheckBox();
  JFormattedTextField highAlarmField = new JFormattedTextField(new NumberFormatter());
  JFormattedTextField lowAlarmField = new JFormattedTextField(new NumberFormatter());
  /**
   * Slider with two thumbs: index 0 follows the high alarm and index 1 the low alarm, both in
   * integer units scaled by decimalScale.
   */
  private OSlider alarmSlider = new OSlider(1);
  private JLabel maxLabel = new JLabel();
  private JLabel minLabel = new JLabel();
  private JPanel linesPanel = new JPanel();
  private JPanel pointsPanel = new JPanel();
  private JPanel alarmsPanel = new JPanel();
  private JPanel miscPanel = new JPanel();
  private LGSeries series;
  private HOBOViewX.HOBOSeriesX hoboSeries;
  private LGView view;
  private PlotControl plotControl3;
  /**
   * Combo index of the series' current axis, or -1 when it is not listed; applyUserData compares
   * the selection with it to detect a change and updates it after removals.
   */
  private int timeAxisIndex = -1;
  private int valueAxisIndex = -1;
  /**
   * Keeps applyUserData from adding the new axis pane to the view a second time when the dialog is
   * applied more than once.
   */
  private boolean timeAxisAdded = false;
  private boolean valueAxisAdded = false;
  /**
   * Channel bounds rounded to the value pattern's precision; they limit both alarm fields and the
   * slider.
   */
  private double channelMax = 0.0;
  private double channelMin = 0.0;
  /**
   * Power of ten for the value pattern's maximum fraction digits; it remains 0 unless the alarm
   * controls were built, and doubleToInt and intToDouble depend on it.
   */
  private int decimalScale = 0;
  /**
   * Shared by all instances and refilled from the bundle by each constructor; the combo position
   * of each name equals the style or marker code stored on the series.
   */
  private static String[] lineStyleNames = new String[5];
  private static String[] pointTypeNames = new String[12];
  /**
   * Marked valid at the end of a successful applyUserData; null when the five-argument constructor
   * is used.
   */
  private Command command = null;

  static {
    LogManager.getLogger(SeriesFormatDialog.class);
  }

    /**
     * Builds the dialog without a command. The name tables must be filled before initComponents,
     * which copies them into the combos; an exception from initComponents is reported through
     * owner.m_OSystem and leaves the dialog partly built.
     */
    public SeriesFormatDialog(LGSeries s, LGView v, MilebexFrame owner,
      boolean modal, PlotControl pc3) {
      super(seriesFormatBundle.getString("series.properties"), owner, modal, pc3, null);
        
      series = s;
      // The HOBO series supplies the description, channel range and value pattern, while the
      // LGSeries supplies styling, alarm settings and axes.
      hoboSeries = series.m_HOBOseries;
      view = v;
      plotControl3 = pc3;
      // Slots are filled by index rather than in order; slot 0 holds the dot style, so the combo
      // position matches mLineStyle directly.
      lineStyleNames[1] = seriesFormatBundle.getString("solid");
      lineStyleNames[2] = seriesFormatBundle.getString("dashed");
      lineStyleNames[3] = seriesFormatBundle.getString(
        "long.dash");
      lineStyleNames[4] = seriesFormatBundle.getString(
        "dash.dot");
      lineStyleNames[0] = seriesFormatBundle.getString("dot");
      pointTypeNames[0] = seriesFormatBundle.getString("oval");
      pointTypeNames[1] = seriesFormatBundle.getString(
        "rectangle");
      pointTypeNames[2] = seriesFormatBundle.getString(
        "diamond");
      pointTypeNames[3] = seriesFormatBundle.getString(
        "triangle");
      pointTypeNames[4] = seriesFormatBundle.getString(
        "inverse.triangle");
      pointTypeNames[5] = seriesFormatBundle.getString("x");
      pointTypeNames[6] = seriesFormatBundle.getString(
        "cross");
      pointTypeNames[7] = seriesFormatBundle.getString(
        "hollow.oval");
      pointTypeNames[8] = seriesFormatBundle.getString(
        "hollow.rectangle");
      pointTypeNames[9] = seriesFormatBundle.getString(
        "hollow.diamond");
      pointTypeNames[10] = seriesFormatBundle.getString(
        "hollow.triangle");
      pointTypeNames[11] = seriesFormatBundle.getString(
        "hollow.inverse.triangle");
      try {
        initComponents();
      }
      catch (Exception ex) {
        OSwingUtilities.printStackTrace(ex, owner.m_OSystem);
      }
    }

  /**
   * Same as the other constructor but also keeps command, which the superclass receives too and
   * applyUserData marks valid.
   */
  public SeriesFormatDialog(LGSeries s, LGView v, MilebexFrame owner,
    boolean modal, PlotControl pc3, Command command) {
    super(seriesFormatBundle.getString("series.properties"), owner, modal, pc3, command);
      
    series = s;
    hoboSeries = series.m_HOBOseries;
    view = v;
    plotControl3 = pc3; 
    this.command = command;
    lineStyleNames[1] = seriesFormatBundle.getString("solid");
    lineStyleNames[2] = seriesFormatBundle.getString("dashed");
    lineStyleNames[3] = seriesFormatBundle.getString(
      "long.dash");
    lineStyleNames[4] = seriesFormatBundle.getString(
      "dash.dot");
    lineStyleNames[0] = seriesFormatBundle.getString("dot");
    pointTypeNames[0] = seriesFormatBundle.getString("oval");
    pointTypeNames[1] = seriesFormatBundle.getString(
        "rectangle");
    pointTypeNames[2] = seriesFormatBundle.getString(
        "diamond");
    pointTypeNames[3] = seriesFormatBundle.getString(
        "triangle");
    pointTypeNames[4] = seriesFormatBundle.getString(
        "inverse.triangle");
    pointTypeNames[5] = seriesFormatBundle.getString("x");
    pointTypeNames[6] = seriesFormatBundle.getString(
        "cross");
    pointTypeNames[7] = seriesFormatBundle.getString(
        "hollow.oval");
    pointTypeNames[8] = seriesFormatBundle.getString(
        "hollow.rectangle");
    pointTypeNames[9] = seriesFormatBundle.getString(
        "hollow.diamond");
    pointTypeNames[10] = seriesFormatBundle.getString(
        "hollow.triangle");
    pointTypeNames[11] = seriesFormatBundle.getString(
        "hollow.inverse.triangle");
    try {
      initComponents();
    }
    catch (Exception ex) {
      OSwingUtilities.printStackTrace(ex, owner.m_OSystem);
    }
  }

  /**
   * Runs after the superclass has built its own parts, including buttonPanel, then fills four
   * titled panels from the series and adds them to the content pane row by row: name fields, lines
   * beside points, alarms beside misc, then buttons. The starting selections set here are the
   * baseline that applyUserData later compares against through timeAxisIndex and valueAxisIndex.
   */
  @Override
  public void initComponents() {
    
      super.initComponents();
      
    JLabel descriptionLabel = new JLabel(seriesFormatBundle.getString("description"));
    descriptionLabel.setLabelFor(descriptionField);
    JLabel unitsLabel = new JLabel(seriesFormatBundle.getString("units"));
    unitsLabel.setLabelFor(unitsField);

    AbstractDocument descriptionFieldDocument
      = (AbstractDocument) descriptionField.getDocument();
    descriptionFieldDocument.setDocumentFilter(new DocumentSizeFilter(40));

    AbstractDocument unitsFieldDocument = (AbstractDocument) unitsField.getDocument();
    unitsFieldDocument.setDocumentFilter(new DocumentSizeFilter(40));

    //Lines panel components
    descriptionField.setText(hoboSeries.getSDesc());
    unitsField.setText(series.getUnitName());
    connectPointsBox.setVerticalTextPosition(AbstractButton.CENTER);
    connectPointsBox.setHorizontalTextPosition(AbstractButton.RIGHT);
    // Lines start on only when the series has line drawing on and holds more than one point; with
    // one point or none the box starts off.
    connectPointsBox.setSelected(series.mLinesFlag && (series.GetNumPoints() > 1));
    connectPointsBox.addChangeListener(new SeriesFormatGroupToggleListener(this));

    lineStyleBox.addItem(lineStyleNames[0]);
    lineStyleBox.addItem(lineStyleNames[1]);
    lineStyleBox.addItem(lineStyleNames[2]);
    lineStyleBox.addItem(lineStyleNames[3]);
    lineStyleBox.addItem(lineStyleNames[4]);
    lineStyleBox.getFontMetrics(lineStyleBox.getFont());

    lineStyleBox.setSelectedIndex(series.mLineStyle);
    // Style, width and step controls start enabled only when the connect box starts selected.
    lineStyleBox.setEnabled(connectPointsBox.isSelected());
    // The combo's width comes from the long-dash name instead of from measuring every item.
    lineStyleBox.setPrototypeDisplayValue(lineStyleNames[3]);

    // Items are the strings "1" to "10", so the index is the width minus one: a width of 3.0
    // selects index 2.
    for (int i = 1; i < 11; ++i) {
      lineWidthBox.addItem(Integer.toString(i));
    }
    lineWidthBox.setSelectedIndex((int) series.mLineWidth - 1);
    lineWidthBox.setEnabled(connectPointsBox.isSelected());
    lineWidthBox.setPrototypeDisplayValue("10");

    connectAsStepsBox.setSelected(series.mStepFlag);
    connectAsStepsBox.setEnabled(connectPointsBox.isSelected());

    linesPanel.setLayout(new GridBagLayout());
    linesPanel.setBorder(OSwingUtilities.createTitledBorder(
      seriesFormatBundle.getString("lines"),
      Color.gray,
      markPointsBox.getFont().getSize()));

    linesPanel.add(connectPointsBox,
      makeGridBagConstraints(0, 0, 0, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    linesPanel.add(new JLabel(seriesFormatBundle.getString("style")),
      makeGridBagConstraints(0, 1, 1, 1, 0, 0,
      GridBagConstraints.EAST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    linesPanel.add(lineStyleBox,
      makeGridBagConstraints(1, 1, 0, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    linesPanel.add(new JLabel(seriesFormatBundle.getString("width")),
      makeGridBagConstraints(0, 2, 1, 1, 0, 0,
      GridBagConstraints.EAST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    linesPanel.add(lineWidthBox,
      makeGridBagConstraints(1, 2, 0, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    linesPanel.add(connectAsStepsBox,
      makeGridBagConstraints(0, 3, 0, 1, 0, 1,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));

    //Points panel components
    markPointsBox.setVerticalTextPosition(AbstractButton.CENTER);
    markPointsBox.setHorizontalTextPosition(AbstractButton.RIGHT);
    // Markers start on when the series shows points or holds exactly one point, so a one-point
    // series, whose connect box starts off, still starts with a marker.
    markPointsBox.setSelected(series.getShowPoints() 
      || (series.GetNumPoints() == 1));
    markPointsBox.addChangeListener(new SeriesFormatPairToggleListener(this));

    for (int i = 0; i < 12; ++i) {
      pointTypeBox.addItem(pointTypeNames[i]);
    }
    pointTypeBox.setSelectedIndex(series.mPointType);
    pointTypeBox.setEnabled(markPointsBox.isSelected());
    pointTypeBox.setPrototypeDisplayValue(pointTypeNames[11]);

    // Sizes "1" to "20"; the selected index is mPtRadius minus one.
    for (int i = 1; i < 21; ++i) {
      pointSizeBox.addItem(Integer.toString(i));
    }
    pointSizeBox.setSelectedIndex(series.mPtRadius - 1);
    pointSizeBox.setEnabled(markPointsBox.isSelected());
    pointSizeBox.setPrototypeDisplayValue("00");

    pointsPanel.setLayout(new GridBagLayout());
    pointsPanel.setBorder(OSwingUtilities.createTitledBorder(
      seriesFormatBundle.getString("points"),
      Color.gray,
      markPointsBox.getFont().getSize()));
    pointsPanel.add(markPointsBox,
      makeGridBagConstraints(0, 0, 0, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    pointsPanel.add(new JLabel(seriesFormatBundle.getString("marker")),
      makeGridBagConstraints(0, 1, 1, 1, 0, 0,
      GridBagConstraints.EAST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    pointsPanel.add(pointTypeBox,
      makeGridBagConstraints(1, 1, 0, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    pointsPanel.add(new JLabel(seriesFormatBundle.getString("point.size")),
      makeGridBagConstraints(0, 2, 1, 1, 0, 1,
      GridBagConstraints.EAST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    pointsPanel.add(pointSizeBox,
      makeGridBagConstraints(1, 2, 0, 1, 0, 1,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));

    //Enable alarms components
    if (series.GetSpecialCase(2)
      || series.GetSpecialCase(0)
      || series.GetSpecialCase(1)) {
      //don't display these bars
    }
    else {
      // The alarm controls are set up only when none of special cases 0, 1 and 2 holds; otherwise
      // they keep their default state and no listeners are attached to them.
      enableAlarmsLabel.setVisible(true);
      enableAlarmsLabel.setFont(enableAlarmsLabel.getFont().
        deriveFont(Font.BOLD));
      enableAlarmsLabel.setText(seriesFormatBundle.getString("enable.alarms"));

      highAlarmBox.setVisible(true);
      highAlarmBox.setText(seriesFormatBundle.getString("high.alarm"));

      lowAlarmBox.setVisible(true);
      lowAlarmBox.setText(seriesFormatBundle.getString("low.alarm"));

      highAlarmField.setColumns(5);
      lowAlarmField.setColumns(5);

      // Enter runs the check action: invalid text beeps and is selected for retyping, while valid
      // text is committed, which fires the value property change that moves the slider thumb.
      highAlarmField.getInputMap().put(KeyStroke.getKeyStroke(
        KeyEvent.VK_ENTER, 0), "check");
      highAlarmField.getActionMap().put("check",
        new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if (!highAlarmField.isEditValid()) { //The text is invalid.
            Toolkit.getDefaultToolkit().beep();
            highAlarmField.selectAll();
          }
          else
            try {
            highAlarmField.commitEdit();
          } catch (ParseException exc) {
          }
        }
      });

      // Same Enter handling for the low field.
      lowAlarmField.getInputMap().put(KeyStroke.getKeyStroke(
        KeyEvent.VK_ENTER, 0), "check");
      lowAlarmField.getActionMap().put("check",
        new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          if (!lowAlarmField.isEditValid()) { //The text is invalid.
            Toolkit.getDefaultToolkit().beep();
            lowAlarmField.selectAll();
          }
          else
            try {
            lowAlarmField.commitEdit();
          } catch (ParseException exc) {
          }
        }
      });

      // both alarm boxes get the wider box width and the text field height
      Dimension d = highAlarmField.getPreferredSize();
      Dimension highBoxSize = highAlarmBox.getPreferredSize();
      Dimension lowBoxSize = lowAlarmBox.getPreferredSize();
      int boxWidth = (lowBoxSize.width > highBoxSize.width) ? lowBoxSize.width : highBoxSize.width;
      highAlarmBox.setPreferredSize(new Dimension(boxWidth, d.height));
      lowAlarmBox.setPreferredSize(new Dimension(boxWidth, d.height));

      alarmSlider.setVisible(true);
      alarmSlider.setPaintTicks(true);
      alarmSlider.setPaintTrack(true);
      alarmSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);

      maxLabel.setVisible(true);
      maxLabel.setForeground(Color.RED);
      minLabel.setVisible(true);
      minLabel.setForeground(Color.BLUE);

      double minl = series.mAlarmLow; //starting alarm low
      double maxl = series.mAlarmHigh; //starting alarm high
      boolean hiAlarmIsEnabled = series.mHighAlarmsFlag;
      boolean lowAlarmIsEnabled = series.mLowAlarmsFlag;
      channelMax = hoboSeries.getChannelMax();
      channelMin = hoboSeries.getChannelMin();
      // A NaN limit means none is set, so the field and thumb start at the channel bound; a NaN
      // high with channel max 70 starts at 70.
      if (Double.isNaN(minl)) {
        minl = channelMin;
      }
      if (Double.isNaN(maxl)) {
        maxl = channelMax;
      }

      String valPatt = hoboSeries.getValPatt();
      DecimalFormat dfd = new DecimalFormat(valPatt); //decimal format
      // Formatting and then parsing rounds each bound to the pattern's precision, so the limits
      // match what the fields can show; with two fraction digits, 70.0049 becomes 70. A parse
      // failure leaves the raw bound.
      try {
        channelMax = dfd.parse(dfd.format(channelMax)).doubleValue();
        channelMin = dfd.parse(dfd.format(channelMin)).doubleValue();
      }
      catch (NumberFormatException | java.text.ParseException nfe) {
      }

      // Two maximum fraction digits give 100, so 23.456 maps to slider value 2346 and back to
      // 23.46.
      decimalScale = (int) Math.pow(10, dfd.getMaximumFractionDigits());

      NumberFormatter df;
      // The field's NumberFormatter now parses with the value pattern and rejects values outside
      // the rounded channel range, which makes isEditValid return false for them.
      df = (NumberFormatter) highAlarmField.getFormatter();
      df.setFormat(dfd);
      df.setMinimum(new Double(channelMin));
      df.setMaximum(new Double(channelMax));
      highAlarmField.setValue(new Double(maxl));

      // The low field gets its own DecimalFormat instance with the same pattern.
      dfd = new DecimalFormat(valPatt);
      df = (NumberFormatter) lowAlarmField.getFormatter();
      df.setFormat(dfd);
      df.setMinimum(new Double(channelMin));
      df.setMaximum(new Double(channelMax));
      lowAlarmField.setValue(new Double(minl));

      // Slider bounds and thumbs are scaled integers: channel -20 to 70 with scale 10 gives a
      // slider range of -200 to 700.
      alarmSlider.setMaximum(doubleToInt(channelMax));
      alarmSlider.setMinimum(doubleToInt(channelMin));
      alarmSlider.setValue(0, doubleToInt(maxl));
      alarmSlider.setValue(1, doubleToInt(minl));

      // Ticks split the range into fifths and tenths: a range of 90 with scale 10 gives major
      // spacing 180 and minor spacing 90, which is 18.0 and 9.0 in channel units.
      double range = channelMax - channelMin;
      alarmSlider.setMajorTickSpacing(doubleToInt(range / 5));
      alarmSlider.setMinorTickSpacing(doubleToInt(range / 10));

      maxLabel.setText(MessageFormat.format(seriesFormatBundle.getString("max.0"),
        dfd.format(channelMax)));
      minLabel.setText(MessageFormat.format(seriesFormatBundle.getString("min.0"),
        dfd.format(channelMin)));
      // The whole slider is enabled when either alarm is on; enabling each thumb below then
      // decides which thumb can move.
      if ((hiAlarmIsEnabled) || (lowAlarmIsEnabled)) {
        alarmSlider.setEnabled(true);
      }
      else {
        alarmSlider.setEnabled(false);
      }

      highAlarmBox.setSelected(hiAlarmIsEnabled);
      highAlarmField.setEnabled(hiAlarmIsEnabled);
      alarmSlider.setEnabled(0, hiAlarmIsEnabled);
      if (!hiAlarmIsEnabled) {
        // A disabled alarm shows an empty field; applyUserData reads the field only while its box
        // is selected.
        highAlarmField.setText("");
      }

      lowAlarmBox.setSelected(lowAlarmIsEnabled);
      lowAlarmField.setEnabled(lowAlarmIsEnabled);
      alarmSlider.setEnabled(1, lowAlarmIsEnabled);
      if (!lowAlarmIsEnabled) {
        lowAlarmField.setText("");
      }

      // Listeners are attached only after the starting values are set, so the setup above does not
      // run propertyChange or stateChanged.
      highAlarmField.addPropertyChangeListener(this);
      lowAlarmField.addPropertyChangeListener(this);
      alarmSlider.addChangeListener(this);

      alarmsPanel.setLayout(new GridBagLayout());
      alarmsPanel.setBorder(OSwingUtilities.createTitledBorder(
        seriesFormatBundle.getString("alarms"),
        Color.gray,
        markPointsBox.getFont().getSize()));

      // The slider takes column 3 across five rows, with the max label in the first row and the
      // min label in the fifth row of the column beside it, around the check boxes and fields.
      alarmsPanel.add(maxLabel,
        makeGridBagConstraints(2, 0, 1, 1, 0, 0,
        GridBagConstraints.NORTHEAST,
        GridBagConstraints.NONE,
        new Insets(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment),
        0, 0));

      alarmsPanel.add(alarmSlider,
        makeGridBagConstraints(3, 0, 1, 5, 0, 0,
        GridBagConstraints.NORTHEAST,
        GridBagConstraints.NONE,
        new Insets(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment),
        0, 0));

      alarmsPanel.add(enableAlarmsLabel,
        makeGridBagConstraints(0, 1, 2, 1, 0, 0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE,
        new Insets(defaultAlignment, spacingTop,
        defaultAlignment, defaultAlignment),
        0, 0));
      alarmsPanel.add(highAlarmBox,
        makeGridBagConstraints(0, 2, 2, 1, 0, 0,
        GridBagConstraints.NORTHEAST,
        GridBagConstraints.NONE,
        new Insets(defaultAlignment, spacingTop,
        defaultAlignment, 0),
        0, 0));
      alarmsPanel.add(highAlarmField,
        makeGridBagConstraints(2, 2, 1, 1, 0, 0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE,
        new Insets(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment),
        0, 0));

      alarmsPanel.add(lowAlarmBox,
        makeGridBagConstraints(0, 3, 2, 1, 0, 0,
        GridBagConstraints.NORTHEAST,
        GridBagConstraints.NONE,
        new Insets(defaultAlignment, spacingTop,
        defaultAlignment, 0),
        0, 0));
      alarmsPanel.add(lowAlarmField,
        makeGridBagConstraints(2, 3, 1, 1, 0, 0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE,
        new Insets(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment),
        0, 0));
      alarmsPanel.add(minLabel,
        makeGridBagConstraints(2, 4, 1, 1, 0, 0,
        GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE,
        new Insets(defaultAlignment, defaultAlignment,
        defaultAlignment, defaultAlignment),
        0, 0));

      highAlarmBox.addActionListener(new SeriesFormatHighListener(this));
      lowAlarmBox.addActionListener(new SeriesFormatLowListener(this));
    }

    // enable time axes from other plots

    LGTimeAxis axis = (LGTimeAxis) series.GetAxis(0);

    // Lists every time-axis pane in the view. Absolute time axes are listed only when their time
    // zone ID equals the series', and other time axes always; each listed axis is added to
    // timeAxes and to the combo together, which keeps their indexes aligned.
    for (int i = 0; i < view.GetNumPanes(); ++i) {
      LGPane pane = view.GetPaneAtIndex(i);
      LGTimeAxis timeAxis = null;

      if (pane instanceof LGTimeAxis) {
        timeAxis = (LGTimeAxis) pane;
      }

      if (timeAxis != null) {
        boolean isABSTimeAxis = (timeAxis instanceof LGAbsTimeAxis);
        if (!isABSTimeAxis ||
          ((LGAbsTimeAxis) timeAxis).GetTimeZoneID().equals(series.
          getTimeZoneID())) {
          timeAxes.add(timeAxis);
          // An unnamed axis is listed under a generic label.
          if (timeAxis.getName().equals("")) {
            timeAxisBox.addItem(seriesFormatBundle.getString("time.axis"));
          }
          else {
            timeAxisBox.addItem("\"" + timeAxis.getName() + "\"");
          }

          // Records where the series' own axis landed; if it was filtered out, timeAxisIndex stays
          // -1.
          if (timeAxis.equals(axis)) {
            timeAxisIndex = timeAxisBox.getItemCount() - 1;
          }
        }
      }
    }

    // The new-axis entry always comes last; selecting -1 leaves no entry selected when the current
    // axis was not listed.
    timeAxisBox.addItem(seriesFormatBundle.getString("new.time.axis"));
    timeAxisBox.setSelectedIndex(timeAxisIndex);

    // enable value axes from other plots
    LGValueAxis vaxis = (LGValueAxis) series.GetAxis(1);

    // Unlike time axes, value axes are listed only when they have a name that is not the event
    // axis name.
    for (int i = 0; i < view.GetNumPanes(); ++i) {
      LGPane pane = view.GetPaneAtIndex(i);
      LGValueAxis valAxis = null;

      if (pane instanceof LGValueAxis) {
        valAxis = (LGValueAxis) pane;
      }

      if (valAxis != null) {
        String vName = valAxis.getName();
        if (!vName.equals("") && !vName.equals(OPlotManager.EVENT_AXIS_NAME)) {
          valueAxes.add(valAxis);
          valueAxisBox.addItem("\"" + valAxis.getName() + "\"");
        }
        // Records the combo position when the pane is the series' value axis.
        if (valAxis.equals(vaxis)) {
          valueAxisIndex = valueAxisBox.getItemCount() - 1;
        }
      }
    }

    valueAxisBox.addItem(seriesFormatBundle.getString("new.value.axis"));
    valueAxisBox.setSelectedIndex(valueAxisIndex);

    // New axis objects are built from the series' current axes and given the same real bounds,
    // then appended last to each list, where they pair with the new-axis entries; the combo
    // handlers edit them and applyUserData adds one to the view if it is chosen.
    LGAbsTimeAxis copyTimeAxis
      = new LGAbsTimeAxis(series.GetAxis(0));
    LGValueAxis copyValueAxis
      = new LGValueAxis(series.GetAxis(1));

    double[] copyTimeBounds = new double[2];
    double[] copyValueBounds = new double[2];

    series.GetAxis(0).GetRealBounds(copyTimeBounds);
    series.GetAxis(1).GetRealBounds(copyValueBounds);
    copyTimeAxis.SetRealBounds(copyTimeBounds[0], copyTimeBounds[1]);
    copyValueAxis.SetRealBounds(copyValueBounds[0], copyValueBounds[1]);
    timeAxes.add(copyTimeAxis);
    valueAxes.add(copyValueAxis);

    // Item listeners are attached after the starting selections are made, so those selections do
    // not reach the handlers.
    timeAxisBox.addItemListener(new SeriesFormatTimeAxisListener(this));
    valueAxisBox.addItemListener(new SeriesFormatValueAxisListener(this));

    // The swatch starts with the series color and is a square as tall as the choose button.
    colorSwatch.setBackground(series.getPaneColor());
    colorSwatch.setBorder(new LineBorder(Color.gray, 1));
    colorSwatch.setPreferredSize(new Dimension(colorButton.getPreferredSize().height,
      colorButton.getPreferredSize().height));
    colorButton.addActionListener(new SeriesFormatColorListener(this));

    miscPanel.setLayout(new GridBagLayout());
    miscPanel.setBorder(OSwingUtilities.createTitledBorder(
      seriesFormatBundle.getString("misc"),
      Color.gray,
      markPointsBox.getFont().getSize()));
    miscPanel.add(new JLabel(seriesFormatBundle.getString("time.axis.")),
      makeGridBagConstraints(1, 0, 1, 1, 0, 0,
      GridBagConstraints.EAST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    miscPanel.add(timeAxisBox,
      makeGridBagConstraints(2, 0, 0, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, spacingLeft),
      0, 0));
    miscPanel.add(new JLabel(seriesFormatBundle.getString("value.axis")),
      makeGridBagConstraints(1, 1, 1, 1, 0, 0,
      GridBagConstraints.EAST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    miscPanel.add(valueAxisBox,
      makeGridBagConstraints(2, 1, 0, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, spacingLeft),
      0, 0));

    miscPanel.add(new JLabel(seriesFormatBundle.getString("color")),
      makeGridBagConstraints(1, 2, 1, 1, 0, 0,
      GridBagConstraints.NORTHEAST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));

    miscPanel.add(colorSwatch,
      makeGridBagConstraints(2, 2, 1, 1, 0, 1,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, defaultAlignment),
      0, 0));
    miscPanel.add(colorButton,
      makeGridBagConstraints(3, 2, 0, 1, 0, 1,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, spacingLeft),
      0, 0));

    // y counts content rows; each block below moves it to the next row.
    int y = 0;
    Container content = getContentPane();
    // Special cases 0 and 2 get only a description row. Label and field start in the same cell, so
    // the field's left inset puts it 15 pixels past the label's text width.
    if (series.GetSpecialCase(2)
      || series.GetSpecialCase(0)) {
      content.add(descriptionLabel,
        makeGridBagConstraints(0, y, 1, 1, 0, 0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(spacingBottom, spacingTop,
        defaultAlignment, defaultAlignment),
        0, 0));
      content.add(descriptionField,
        makeGridBagConstraints(0, y, 0, 1, 0, 0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(spacingBottom,
        (defaultAlignment + 15
        + descriptionLabel.getFontMetrics(descriptionLabel.
        getFont()).stringWidth(descriptionLabel.getText())),
        defaultAlignment,
        spacingLeft),
        0, 0));
    }
    else {
        // labelAlignmentPosition works out to the larger label width: widths 70 and 40 give (110 +
        // 30) / 2 = 70. Each label's left inset adds the gap, 0 and 30 here, so both labels end at
        // the same x, and both fields start 15 pixels past that point.
        int descLabelWidth = descriptionLabel.getFontMetrics(descriptionLabel.getFont()).
          stringWidth(descriptionLabel.getText());
        int unitsLabelWidth = unitsLabel.getFontMetrics(unitsLabel.getFont()).
          stringWidth(unitsLabel.getText());
        int labelAlignmentPosition = (descLabelWidth + unitsLabelWidth
          + Math.abs(descLabelWidth - unitsLabelWidth)) / 2;
        content.add(descriptionLabel,
          makeGridBagConstraints(0, y, 1, 1, 0, 0,
          GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets(spacingBottom,
          spacingTop + labelAlignmentPosition - descLabelWidth,
          defaultAlignment, defaultAlignment),
          0, 0));
        content.add(descriptionField,
          makeGridBagConstraints(0, y, 0, 1, 0, 0,
          GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets(spacingBottom,
          defaultAlignment + 15 + labelAlignmentPosition,
          defaultAlignment,
          spacingLeft),
          0, 0));
        y++;
        content.add(unitsLabel,
          makeGridBagConstraints(0, y, 1, 1, 0, 0,
          GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets(defaultAlignment,
          spacingTop + labelAlignmentPosition - unitsLabelWidth,
          defaultAlignment, defaultAlignment),
          0, 0));
        content.add(unitsField,
          makeGridBagConstraints(0, y, 0, 1, 0, 0,
          GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL,
          new Insets(defaultAlignment,
          defaultAlignment + 15 + labelAlignmentPosition,
          defaultAlignment,
          spacingLeft),
          0, 0));
    }

    y++;
    // Lines and points panels share the next row, with lines on the left.
    content.add(linesPanel,
      makeGridBagConstraints(0, y, 1, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.BOTH,
      new Insets(defaultAlignment, spacingTop,
      defaultAlignment, defaultAlignment),
      0, 0));

    content.add(pointsPanel,
      makeGridBagConstraints(1, y, 0, 1, 0, 0,
      GridBagConstraints.WEST,
      GridBagConstraints.BOTH,
      new Insets(defaultAlignment, defaultAlignment,
      defaultAlignment, spacingLeft),
      0, 0));

    y++;
    // xi becomes the misc panel's column: 1 when the alarms panel takes column 0, otherwise 0 with
    // the outer left inset spacingTop.
    int xi = -1;

    // no alarms panel for event series
    if (!series.GetSpecialCase(2)
      && !series.GetSpecialCase(0)) {
      xi++;
      content.add(alarmsPanel,
        makeGridBagConstraints(0, y, 1, 1, 0, 0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(defaultAlignment, spacingTop,
        defaultAlignment, defaultAlignment),
        0, 0));
    }
    xi++;
    content.add(miscPanel,
      makeGridBagConstraints(xi, y, (xi == 0) ? 0 : 0,
      1, 0, 0, GridBagConstraints.WEST,
      GridBagConstraints.BOTH,
      new Insets(defaultAlignment, // top
      (xi == 0) ? spacingTop : defaultAlignment, // left
      defaultAlignment, // bottom
      spacingLeft), // right
      0, 0));

    y++;
    // The superclass's button panel goes in the last row, anchored right, with insets 5 smaller
    // than the usual spacing.
    content.add(buttonPanel,
      makeGridBagConstraints(0, y, 0, 1, 0, 0, GridBagConstraints.EAST,
      GridBagConstraints.NONE,
      new Insets(defaultAlignment - 5, spacingTop - 5,
      spacingRight - 5, spacingLeft - 5),
      0, 0));
  }

  /**
   * Opens the color chooser with a new Color holding the series color's components. colorChosen is
   * set before the chooser opens, so a cancel still marks the color for apply; paneColor then
   * holds the unchanged color and applyUserData writes it back as is. Only a non-null result
   * replaces paneColor and repaints the swatch.
   */
  public void showColorChooser() {
    colorChosen = true;
    Color c = series.getPaneColor();
    paneColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());

    if ((c = JColorChooser.showDialog(this, seriesFormatBundle.getString("choose.series.color"),
      paneColor)) != null) {
      paneColor = c;
      colorSwatch.setBackground(paneColor);
    }
  }

  /**
   * Writes the controls back to the series in a fixed order: names and units, line and marker
   * settings, alarm flags and limits, axis changes, then color. An exception is printed and skips
   * the remaining writes, but the plot is still refreshed and true is returned.
   */
  @Override
  protected boolean applyUserData() {
    try {
      // Special cases 0 and 2 have no units row, so the unit name is cleared and only the
      // description is written.
      if (series.GetSpecialCase(2)
        || series.GetSpecialCase(0))
      {
        series.SetName(descriptionField.getText());
        series.setUnitName("");
        series.m_HOBOseries.setSDesc(descriptionField.getText());
      }
      else {
        series.SetName(descriptionField.getText());
        series.setUnitName(unitsField.getText());
        series.m_HOBOseries.setSDesc(descriptionField.getText());
        series.setUnitName(unitsField.getText());
      }

      // Style, width and step are written only while lines are on, so switching lines off keeps
      // the previous style on the series.
      series.mLinesFlag = connectPointsBox.isSelected();
      if (connectPointsBox.isSelected()) {
        series.mLineStyle = lineStyleBox.getSelectedIndex();
        // Index 2 becomes width 3.0, and below, size index 4 becomes radius 5.
        series.mLineWidth = lineWidthBox.getSelectedIndex() + 1.0F;
        series.mStepFlag = connectAsStepsBox.isSelected();
      }
      series.setShowPoints(markPointsBox.isSelected());
      if (markPointsBox.isSelected()) {
        series.mPointType = pointTypeBox.getSelectedIndex();
        series.mPtRadius = (short) (pointSizeBox.getSelectedIndex() + 1);
      }

      // Each flag is stored from its check box first; the limit is read only when the box is on,
      // so a disabled alarm keeps its previous limit.
      if ((series.mLowAlarmsFlag = lowAlarmBox.isSelected())) {
        series.mAlarmLow = (Double) lowAlarmField.getValue();
      }
      if ((series.mHighAlarmsFlag = highAlarmBox.isSelected())) {
        series.mAlarmHigh = (Double) highAlarmField.getValue();
      }

      int selIndex;
      // A change is found by comparing with timeAxisIndex. With timeAxes [A, B, new], the series
      // on A at 0 and the new entry chosen at 2, the new axis is added once, the series moves to
      // it, and if the view removes A, A's entry goes too, so selIndex drops to 1 and
      // timeAxisIndex becomes 1.
      if ((selIndex = timeAxisBox.getSelectedIndex()) != timeAxisIndex) {
        LGTimeAxis axis = (LGTimeAxis) timeAxes.get(selIndex);
        LGAxis oldAxis = series.GetAxis(0);
        // Only the last entry, the new axis, is added as a pane; the other entries came from panes
        // already in the view.
        if (selIndex == timeAxisBox.getItemCount() - 1 && !timeAxisAdded) {
          view.AddPane(axis);
          timeAxisAdded = true;
        }
        series.SetAxis(0, axis);
        // The view fits the series to the new axis bounds before the old axis is offered for
        // removal.
        view.UpdateSeriesToAxisBounds(series.GetAxis(0));
        // TryRemovePane's result decides whether the old axis leaves the list and combo; an old
        // axis that is not in timeAxes changes neither.
        if (view.TryRemovePane(oldAxis)) {
          int oldIndex = timeAxes.indexOf(oldAxis);
          if (oldIndex >= 0) {
            timeAxes.remove(oldIndex);
            timeAxisBox.removeItemAt(oldIndex);
            if (oldIndex < selIndex) {
              selIndex--;
            }
          }
        }
        timeAxisIndex = selIndex;
      }

      // Same steps for the value axis, using valueAxes, valueAxisAdded and valueAxisIndex.
      if ((selIndex = valueAxisBox.getSelectedIndex()) != valueAxisIndex) {
        LGValueAxis axis = (LGValueAxis) valueAxes.get(selIndex);
        LGAxis oldAxis = series.GetAxis(1);

        if (selIndex == valueAxisBox.getItemCount() - 1 && !valueAxisAdded) {
          view.AddPane(axis);
          valueAxisAdded = true;
        }

        series.SetAxis(1, axis);
        view.UpdateSeriesToAxisBounds(series.GetAxis(1));
        if (view.TryRemovePane(oldAxis)) {
          int oldIndex = valueAxes.indexOf(oldAxis);
          if (oldIndex >= 0) {
            valueAxes.remove(oldIndex);
            valueAxisBox.removeItemAt(oldIndex);
            if (oldIndex < selIndex) {
              selIndex--;
            }
          }
        }
        valueAxisIndex = selIndex;
      }

      // Grid states are rebuilt from the axes whenever this dialog has added a new axis pane.
      if (timeAxisAdded || valueAxisAdded) {
        plotControl.plotManager.setGridStatesFromAxes(plotControl.plotViewState.
          view);
      }

      if (colorChosen) {
        series.setPaneColor(paneColor);
        // The chosen color is also given to an axis only when this series is the only one using
        // it, so shared axes keep their own color.
        if (view.GetNumSeriesUsingAxis(series.GetAxis(1)) == 1) {
          series.GetAxis(1).setPaneColor(paneColor);
        }
        if (view.GetNumSeriesUsingAxis(series.GetAxis(0)) == 1) {
          series.GetAxis(0).setPaneColor(paneColor);
        }
      }

      // Reached only when every write above finished without an exception.
      if(command != null){
        command.setValid(true);
      }

    }
    catch (Exception err) {
      err.printStackTrace();
    }

    plotControl.REFRESH();
    return true;
  }

  /**
   * Takes a fifth of the range, passes it through ULGHelp.roundTo with 100, and converts the
   * result to slider units.
   */
  public int calculateMajorTickSpacing(double range) {
    return doubleToInt(ULGHelp.roundTo(range / 5, 100));
  }

  /**
   * Converts a channel value to slider units by multiplying by decimalScale and rounding to the
   * nearest int: with scale 100, -3.147 gives -315. With scale 0 every value maps to 0.
   */
  protected int doubleToInt(double v) {
    return (int) Math.round(v * (double) decimalScale);
  }

  /**
   * Reverse of doubleToInt: 2346 with scale 100 gives 23.46. With scale 0 the double division
   * gives infinity, or NaN for 0.
   */
  protected double intToDouble(int i) {
    return (double) i / (double) decimalScale;
  }

  /**
   * Acts only when the last entry is selected while no new time axis exists. The axis prepared at
   * the end of timeAxes takes the swatch color and is opened in an AxisFormatDialog with its apply
   * button hidden. On done, the resulting axis's name is inserted before the last entry and
   * selected, then the last entry is removed, so the combo again has as many entries as timeAxes;
   * otherwise the selection returns to timeAxisIndex.
   */
  public void jComboTimeAxisItemStateChanged(ItemEvent evt) {
    JComboBox comboBox = (JComboBox) evt.getSource();
    if (evt.getStateChange() == ItemEvent.SELECTED) {
      if (comboBox.getSelectedIndex() == comboBox.getItemCount() - 1 &&
        newTimeAxis == null) {
        LGAbsTimeAxis axis
          = (LGAbsTimeAxis) timeAxes.get(timeAxes.size() - 1);
        axis.setPaneColor(colorSwatch.getBackground());
        AxisFormatDialog dlg = new AxisFormatDialog(axis, view,
          plotControl3.plotManager.getParent(),
          true, plotControl3, true);
        dlg.applyButton.setVisible(false);
        dlg.showWindow(false);
        if (dlg.doneClicked) {
          newTimeAxis = (LGAbsTimeAxis) dlg.getAxis();
          comboBox.insertItemAt(MessageFormat.format(
            seriesFormatBundle.getString("new.axis.0"),
            newTimeAxis.getName()),
            comboBox.getItemCount() - 1);
          // Selecting the inserted entry fires this handler again, but that entry is not the last
          // one, so nothing further happens.
          comboBox.setSelectedIndex(comboBox.getItemCount() - 2);
          comboBox.removeItemAt(comboBox.getItemCount() - 1);
          pack();
        }
        else {
          comboBox.setSelectedIndex(timeAxisIndex);
        }
      }
    }
  }

  /**
   * Same flow as the time axis handler, using valueAxes, with newValueAxis as the guard and
   * valueAxisIndex as the fallback selection.
   */
  public void jComboValueAxisItemStateChanged(ItemEvent evt) {
    JComboBox comboBox = (JComboBox) evt.getSource();
    if (evt.getStateChange() == ItemEvent.SELECTED) {
      if (comboBox.getSelectedIndex() == comboBox.getItemCount() - 1 &&
        newValueAxis == null) {
        LGValueAxis axis
          = (LGValueAxis) valueAxes.get(valueAxes.size() - 1);
        axis.setPaneColor(colorSwatch.getBackground());
        AxisFormatDialog dlg = new AxisFormatDialog(axis, view,
          plotControl3.plotManager.getParent(),
          true, plotControl3, true);
        dlg.applyButton.setVisible(false);
        dlg.showWindow(false);
        if (dlg.doneClicked) {
          newValueAxis = (LGValueAxis) dlg.getAxis();
          comboBox.insertItemAt(MessageFormat.format(
            seriesFormatBundle.getString("new.axis.0"),
            newValueAxis.getName()),
            comboBox.getItemCount() - 1);
          comboBox.setSelectedIndex(comboBox.getItemCount() - 2);
          comboBox.removeItemAt(comboBox.getItemCount() - 1);
          pack();
        }
        else {
          comboBox.setSelectedIndex(valueAxisIndex);
        }
      }
    }
  }

  /**
   * Moves the matching slider thumb when an alarm field's value changes.
   */
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Only "value" events carrying a Number are used; the high field moves thumb 0 and the low
    // field moves thumb 1, each converted with doubleToInt. A source or value of another type
    // throws ClassCastException, which is ignored.
    String propName = e.getPropertyName();
    if ("value".equals(propName)) {

      try {
        JFormattedTextField source
          = (JFormattedTextField) e.getSource();

        Number value = (Number) e.getNewValue();
        if ((value != null) && (alarmSlider != null)) {

          if (source == highAlarmField) {
            alarmSlider.setValue(0, doubleToInt(value.doubleValue()));
          } else if (source == lowAlarmField) {
            alarmSlider.setValue(1, doubleToInt(value.doubleValue()));
          }
        }
      } catch (ClassCastException cce) {
      }
    }
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    // Copies both thumbs back into the enabled fields as channel values; with scale 100, thumb
    // value 2346 sets 23.46. Disabled fields keep their empty text. Setting a field value fires
    // propertyChange, which sets the thumb from that value.
    OSlider slider = (OSlider) e.getSource();
    double low = intToDouble(slider.getValue(1));
    double high = intToDouble(slider.getValue(0));
    if(lowAlarmField.isEnabled()){
      lowAlarmField.setValue(low);
    }
    if(highAlarmField.isEnabled()){
      highAlarmField.setValue(high);
    }
  }

  /** Invoked when high alarm box is engaged. */
  public void jCheckBoxHighActionPerformed(ActionEvent evt) {
    // Turning the alarm on refills the field from thumb 0, so a re-enabled alarm starts where the
    // thumb was left, and enables the whole slider if the low thumb is off. Turning it off
    // disables the whole slider only when the low thumb is off too, so the slider stays enabled
    // while either alarm is on.
    if (highAlarmBox.isSelected()) {
      highAlarmField.setEnabled(true);
      double high = intToDouble(alarmSlider.getValue(0));
      highAlarmField.setValue(high);
      alarmSlider.setEnabled(0, true);
      if (!alarmSlider.isEnabled(1)) {
        alarmSlider.setEnabled(true);
      }
    }
    else {
      highAlarmField.setEnabled(false);
      alarmSlider.setEnabled(0, false);
      if (!alarmSlider.isEnabled(1)) {
        alarmSlider.setEnabled(false);
      }
    }
    alarmSlider.repaint();
  }

  /** Invoked when low alarm box is engaged. */
  public void jCheckBoxLowActionPerformed(ActionEvent evt) {
    // Mirrors the high handler, using thumb 1 and the low field and checking thumb 0 before
    // changing the whole slider.
    if (lowAlarmBox.isSelected()) {
      lowAlarmField.setEnabled(true);
      double low = intToDouble(alarmSlider.getValue(1));
      lowAlarmField.setValue(low);
      alarmSlider.setEnabled(1, true);
      if (!alarmSlider.isEnabled(0)) {
        alarmSlider.setEnabled(true);
      }
    }
    else {
      lowAlarmField.setEnabled(false);
      alarmSlider.setEnabled(1, false);
      if (!alarmSlider.isEnabled(0)) {
        alarmSlider.setEnabled(false);
      }
    }
    alarmSlider.repaint();
  }
}
