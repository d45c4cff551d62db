/*
 * Builds and runs a properties dialog for one plot axis. The constructors store the axis, view,
 * frame and command, then call initComponents, which copies the axis' name, location, bounds, tick
 * spacing, grid, hide and lock flags and color into Swing controls. For absolute-time axes it also
 * builds a subset-statistics tab with start and end pickers and a days/hours/minutes/seconds
 * duration editor. While the dialog is open, the listeners and the public setters keep start, end
 * and duration in step and switch which of them can be edited. applyUserData, the override of the
 * parent's hook, writes every control back to the axis, updates statistics across the view's
 * panes, refreshes the plot and may mark the command valid. The pickers, spinners and series range
 * are shared fields, so initComponents must have run before any getter or setter here is used.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGTimeAxis;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.ULGHelp;

import RalreVan.OnsetSystem;

import com.standbysoft.component.date.DateSelectionModel.SelectionMode;
import com.standbysoft.component.date.DefaultDateSelectionModel;
import com.standbysoft.component.date.swing.JDatePicker;
import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.plaf.basic.BasicDatePickerUI;
import com.standbysoft.component.date.swing.plaf.basic.DefaultMonthViewUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.wonderly.awt.Packer;

/**
 * Dialog used to format the properties for a pane\axis.
 */
public class AxisFormatDialog extends OPlotFormatDialog {

    /**
     * Loaded once when the class initializes and supplies every label text; the field initializers
     * below call getString while the dialog is being constructed, so a missing key throws
     * MissingResourceException there.
     */
    protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    /**
     * Edits the axis name; initComponents installs a size filter on its document before filling it
     * with the current name.
     */
    private JTextField nameField = new JTextField();
    private JRadioButton leftButton = new JRadioButton(uimessageBundle.getString("left"));
    private JRadioButton rightButton = new JRadioButton(uimessageBundle.getString("right"));
    private JRadioButton topButton = new JRadioButton(uimessageBundle.getString("top"));
    private JRadioButton bottomButton = new JRadioButton(uimessageBundle.getString("bottom"));
    /**
     * Makes the four location buttons mutually exclusive. If the axis reports a location outside
     * 0..3, no button is selected and applyUserData leaves the location as it was.
     */
    private ButtonGroup locationGroup = new ButtonGroup();

    /**
     * Created only for value axes and null for time axes, so applyUserData reads them only in its
     * LGValueAxis branch.
     */
    private JSpinner maxValueSpinner, minValueSpinner;
    /**
     * Bounds controls for absolute-time axes: each bound's date and its time of day are edited
     * separately and recombined in applyUserData.
     */
    private JDatePicker maxDatePicker, minDatePicker;
    private JSpinner maxTimeSpinner, minTimeSpinner;

    private JCheckBox gridCheckBox = new JCheckBox(uimessageBundle.getString("show.gridlines"));
    private JCheckBox hideCheckBox = new JCheckBox(uimessageBundle.getString("hide.axis"));
    private JCheckBox lockCheckBox = new JCheckBox(uimessageBundle.getString("lock.axis.scaling"));

    /**
     * Left package-private, unlike most fields, so other classes in the package can reach them.
     * initComponents registers AxisFormatEnableListener and AxisFormatInverseEnableListener on the
     * two tick buttons.
     */
    JRadioButton autoTickButton = new JRadioButton(uimessageBundle.getString("auto.calculate.tick.marks"));
    JRadioButton customTickButton = new JRadioButton(uimessageBundle.getString("custom.tick.marks"));
    private ButtonGroup tickGroup = new ButtonGroup();
    /**
     * Days part and time-of-day part of the time-axis tick spacing; applyUserData adds them into
     * one value in seconds.
     */
    JSpinner majorDaysSpinner, minorDaysSpinner;
    JSpinner majorTimeSpinner, minorTimeSpinner;
    /**
     * Value-axis tick spacing; their models allow zero or more.
     */
    JSpinner majorValueSpinner, minorValueSpinner;

    private JButton chooseButton = new JButton(uimessageBundle.getString("choose"));
    private JPanel colorPanel = new JPanel();
    /**
     * selectedColor stays null until a chooser returns a color. After that, colorChanged stays
     * true even if a later chooser is cancelled, because showColorChooser recomputes it from
     * selectedColor.
     */
    private Color selectedColor;
    private boolean colorChanged = false;

    // Used for picking a subset of the data
    private JDatePicker endDatePicker;
    /**
     * The start and end controls of the statistics subset, together with the duration spinners
     * below, are built only for LGAbsTimeAxis. For value axes they stay null, so the state setters
     * and value getters must not be called then.
     */
    private JDatePicker startDatePicker;
    private JSpinner endTimeSpinner;
    private JSpinner startTimeSpinner;
    /**
     * Normal ranges are days 0..365, hours 0..23, minutes 0..59 and seconds 0.0..59.99;
     * getDurationInMillis sums the four into milliseconds.
     */
    private OSpinner durationDaysSpinner;
    private OSpinner durationHoursSpinner;
    private OSpinner durationMinutesSpinner;
    private OSpinner durationSecondsSpinner;

    /**
     * Package-private like the tick controls. statsCheckBox turns subset statistics on, and the
     * anchor boxes choose which edge setOverallState keeps editable together with the duration.
     */
    JCheckBox statsCheckBox = new JCheckBox(uimessageBundle.getString("show.subset.statistics"));
    private JCheckBox statsBarsCheckBox = new JCheckBox(uimessageBundle.getString("show.times.duration"));
    JCheckBox anchorStartCheckBox = new JCheckBox(uimessageBundle.getString("anchor.start.point"));
    JCheckBox anchorEndCheckBox = new JCheckBox(uimessageBundle.getString("anchor.end.point"));
    /**
     * initComponents puts these four in one ButtonGroup so they are mutually exclusive.
     */
    private JRadioButton choiceRadioA = new JRadioButton();
    private JRadioButton choiceRadioB = new JRadioButton();
    private JRadioButton choiceRadioC = new JRadioButton();
    private JRadioButton choiceRadioD = new JRadioButton();

    /**
     * Icons placed at both ends of the duration row, scaled to half the width of the end time
     * spinner.
     */
    private JLabel startStatsIconLabel, endStatsIconLabel;

    /**
     * Sub-panels of the general settings. With tabs they sit in generalPanel as the first tab;
     * otherwise they go straight into the content pane.
     */
    private JPanel boundsPanel = new JPanel();
    private JPanel locationPanel = new JPanel();
    private JPanel tickPanel = new JPanel();
    private JPanel miscPanel = new JPanel();
    private JPanel generalPanel = new JPanel(new GridBagLayout());

    // For the statistics tab
    private JPanel statsPanel = new JPanel();
    /**
     * statsPacker lays out statsPanel, the second tab, through Packer's chained constraint calls.
     */
    private Packer statsPacker = new Packer(statsPanel);
    private JTabbedPane tabbedPane = new JTabbedPane();

    /**
     * Kept with its concrete type so that its m_OSystem can be used to report exceptions and log
     * messages.
     */
    private MilebexFrame frame2;
    private LGAxis axis;
    private LGView view;
    /**
     * When true, applyUserData changes the axis bounds without calling
     * view.UpdateSeriesToAxisBounds.
     */
    private boolean seriesUpdateSuppressed = false;
    /**
     * The series time range, filled in initComponents for time axes (a zero from the axis is
     * replaced by the current time). It limits the statistics date pickers and clamps the
     * statistics range in applyUserData.
     */
    private long seriesMinMillis;
    private long seriesMaxMillis;

    /**
     * Null when the constructor without a command is used; applyUserData then skips
     * markAsValidCommand and only logs at debug level.
     */
    private Command command = null;

    private static Logger logger = LogManager.getLogger(AxisFormatDialog.class);

    /**
     * Creates new form AxisFormatDialog.
     *
     * @param axis  the LGAxis object.
     * @param frame the MilebexFrame.
     * @param modal which modality type a dialog window belong to.
     */
    public AxisFormatDialog(LGAxis axis, LGView view, MilebexFrame frame, boolean modal, PlotControl plotManager,
                            boolean seriesUpdateSuppressed, Command command) {
        // axis, view and frame2 are assigned before initComponents runs, because building the
        // controls reads the axis and reports failures through frame2.
        super(uimessageBundle.getString("axis.properties"), frame, modal, plotManager, command);

        this.axis = axis;
        this.view = view;

        this.frame2 = frame;

        this.seriesUpdateSuppressed = seriesUpdateSuppressed;
        this.command = command;

        // Initialize components
        try {
            // Any exception while building the controls is reported through
            // OSwingUtilities.printStackTrace with the frame's system object, and the constructor
            // still returns normally with whatever was built up to the failure.
            initComponents();
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, frame2.m_OSystem);
        }
    }

    /**
     * Same as the other constructor except that no command is passed to the parent or kept here,
     * so applying never marks a command valid.
     */
    public AxisFormatDialog(LGAxis axis, LGView view, MilebexFrame frame, boolean modal, PlotControl plotManager, boolean seriesUpdateSuppressed) {
        super(uimessageBundle.getString("axis.properties"), frame, modal, plotManager, null);
        this.axis = axis;
        this.view = view;

        this.frame2 = frame;

        this.seriesUpdateSuppressed = seriesUpdateSuppressed;

        // Initialize components
        try {
            initComponents();
        } catch (Exception e) {
            OSwingUtilities.printStackTrace(e, frame2.m_OSystem);
        }
    }

    /**
     * Creates the required components.
     */
    @Override
    public void initComponents() {
        // Initialize components from parent
        super.initComponents();

        //
        // Set up names and fields
        //
        UIManager.put("MonthViewUI", DefaultMonthViewUI.class.getName());
        // UIManager entries are application-wide defaults. They are set before any date picker or
        // month view is created here, so components created afterwards resolve these UI class
        // names.
        UIManager.put("DatePickerUI", BasicDatePickerUI.class.getName());

        // label is added later either to generalPanel or to the content pane. Its text width sets
        // nameField's left inset, so the field starts just after the label in the same grid cell.
        JLabel label = new JLabel(uimessageBundle.getString("name"));
        label.setLabelFor(nameField);

        AbstractDocument d = (AbstractDocument) nameField.getDocument();
        // The filter is installed before setText, so the axis' current name also passes through
        // DocumentSizeFilter.
        d.setDocumentFilter(new DocumentSizeFilter(40));
        nameField.setText(axis.getName());

        // Set the alignment of text in the buttons
        leftButton.setVerticalTextPosition(AbstractButton.CENTER);
        leftButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        rightButton.setVerticalTextPosition(AbstractButton.CENTER);
        rightButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        topButton.setVerticalTextPosition(AbstractButton.CENTER);
        topButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        bottomButton.setVerticalTextPosition(AbstractButton.CENTER);
        bottomButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        // Put radio buttons in a group to make them mutually exclusive
        locationGroup.add(leftButton);
        locationGroup.add(rightButton);
        locationGroup.add(topButton);
        locationGroup.add(bottomButton);
        // Axis locations: 0 = top, 1 = left, 2 = bottom, 3 = right
        switch (axis.getLocation()) {
            // Uses the same 0..3 codes that applyUserData writes back. There is no default branch,
            // so any other code leaves the group with nothing selected.
            case 0:
                topButton.setSelected(true);
                break;
            case 1:
                leftButton.setSelected(true);
                break;
            case 2:
                bottomButton.setSelected(true);
                break;
            case 3:
                rightButton.setSelected(true);
                break;
        }

        //
        // Disallow rearranging axis positions
        //
        if (axis instanceof LGAbsTimeAxis) {
            // Time axes may only move between top and bottom, and value axes only between left and
            // right. Any other axis type keeps all four buttons enabled.
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
        } else if (axis instanceof LGValueAxis) {
            topButton.setEnabled(false);
            bottomButton.setEnabled(false);
        }

        //
        // Set up the location panel
        //
        locationPanel.setLayout(new GridBagLayout());
        // The caption size follows the radio buttons' font size so the border title matches them;
        // the other panel borders use the same source.
        locationPanel.setBorder(OSwingUtilities.createTitledBorder(uimessageBundle.getString("location"), Color.gray, topButton.getFont().getSize()));
        // top
        locationPanel.add(topButton, makeGridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
        // left
        locationPanel.add(leftButton, makeGridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
        // right
        locationPanel.add(rightButton, makeGridBagConstraints(2, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
        // bottom
        locationPanel.add(bottomButton, makeGridBagConstraints(1, 2, 1, 1,
                0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));

        //
        // Set up "fields" for min value field, max value field and bounds spacing text
        //
        boundsPanel.setLayout(new GridBagLayout());
        boundsPanel.setBorder(OSwingUtilities.createTitledBorder(uimessageBundle.getString("bounds"), Color.gray, topButton.getFont().getSize()));

        //Get bounds
        double[] bounds = new double[2];
        // GetRealBounds fills the array in place. Index 0 feeds the min row and index 1 the max
        // row in both branches below.
        axis.GetRealBounds(bounds);

        //
        // Bounds Panel
        //
        if (axis instanceof LGAbsTimeAxis) {

            String timezoneID;
            TimeZone timeZone;
            Date maxDate = new Date(); // Used by DatePickers
            Date minDate = new Date(); // Used by DatePickers
            Date maxTime = new Date(); // Used by spinners for time spinners
            Date minTime = new Date(); // Used for time spinners

            // Get the time zone
            timezoneID = ((LGAbsTimeAxis) axis).GetTimeZoneID();
            // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so every
            // conversion below then runs in GMT.
            timeZone = TimeZone.getTimeZone(timezoneID);

            // Convert the numeric bounds to Dates/Times
            long boundsValue;
            // Each bound goes through DoubleMillisToDateTime in the axis zone. The same instant
            // seeds both the date picker and the time spinner, and each of them shows only its own
            // part of it.
            boundsValue = ULGHelp.DoubleMillisToDateTime(bounds[1], timezoneID).getTimeInMillis();
            maxDate.setTime(boundsValue);
            boundsValue = ULGHelp.DoubleMillisToDateTime(bounds[0], timezoneID).getTimeInMillis();
            minDate.setTime(boundsValue);
            boundsValue = ULGHelp.DoubleMillisToDateTime(bounds[1], timezoneID).getTimeInMillis();
            maxTime.setTime(boundsValue);
            boundsValue = ULGHelp.DoubleMillisToDateTime(bounds[0], timezoneID).getTimeInMillis();
            minTime.setTime(boundsValue);

            // Convert the numeric bounds to Dates/Times
            boundsValue = ULGHelp.DoubleMillisToDateTime(bounds[1], timezoneID).getTimeInMillis();
            maxDate.setTime(boundsValue);
            boundsValue = ULGHelp.DoubleMillisToDateTime(bounds[0], timezoneID).getTimeInMillis();
            minDate.setTime(boundsValue);
            boundsValue = ULGHelp.DoubleMillisToDateTime(bounds[1], timezoneID).getTimeInMillis();
            maxTime.setTime(boundsValue);
            boundsValue = ULGHelp.DoubleMillisToDateTime(bounds[0], timezoneID).getTimeInMillis();
            minTime.setTime(boundsValue);

            //
            // Set up date spinners
            //
            SpinnerDateModel maxDateModel = new SpinnerDateModel();
            SpinnerDateModel minDateModel = new SpinnerDateModel();

            // The time spinners use SpinnerDateModel with no start or end limit; their values are
            // set only after the custom editors are installed.
            maxTimeSpinner = new JSpinner(maxDateModel);
            minTimeSpinner = new JSpinner(minDateModel);

            SimpleDateFormat dateFormatter = OSwingUtilities.getDateFormat(100);
            String userPattern = dateFormatter.toPattern();
            userPattern = OSwingUtilities.removeTimeZoneChars(userPattern);

            //
            // Set up date pickers
            //
            maxDatePicker = new JDatePicker(true) {
                // Overriding updateUI makes every look-and-feel refresh reinstall
                // NoStatusDatePickerUI instead of the default delegate; the min picker does the
                // same with DatePickerMonthViewUI.
                public void updateUI() {
                    setUI(new NoStatusDatePickerUI(this));
                }
            };

            maxDatePicker.setSelectedDate(maxDate);
            maxDatePicker.setTimeZone(timeZone);
            // Empty selection is turned off both on the picker and, below, on its own selection
            // model, which starts with the max bound's date as its single selected date.
            maxDatePicker.setEmptySelectionAllowed(false);
            maxDatePicker.setEmptySelectionText("");
            maxDatePicker.setLocale(Locale.getDefault());
            maxDatePicker.setDateFormat(3);
            JMonthView maxMonthView = maxDatePicker.getPopup().getMonthView();
            maxMonthView.setTitleBackground(new Color(122, 147, 218));
            DefaultDateSelectionModel maxDateSelectionModel = new DefaultDateSelectionModel();
            maxDateSelectionModel.setSelectionMode(SelectionMode.SINGLE);
            maxDateSelectionModel.setSelectedDates(new Date[]{maxDate});
            // If the model rejects this call, the exception only prints a stack trace and setup
            // continues without that setting.
            try {
                maxDateSelectionModel.setEmptySelectionAllowed(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The model is installed after its mode and selected date are set, so the picker
            // starts in single-selection mode on the bound's date.
            maxDatePicker.setDateSelectionModel(maxDateSelectionModel);
            maxMonthView.setWeekNumbersVisible(false);
            maxMonthView.setTodayButtonVisible(true);
            // The width is the rendered width of a fixed sample string in the picker's font, and
            // the height stays the preferred height. Setting the maximum equal to the preferred
            // size keeps the layout from stretching the picker.
            FontMetrics fm = maxDatePicker.getFontMetrics(maxDatePicker.getFont());
            int width = fm.stringWidth("00/00/0000000000000");
            Dimension size = maxDatePicker.getPreferredSize();
            maxDatePicker.setPreferredSize(new Dimension(width, size.height));
            maxDatePicker.setMaximumSize(new Dimension(width, size.height));

            // Setup custom renderer for special dates
            OnsetDateRenderer maxDateRenderer = new OnsetDateRenderer();
            maxMonthView.setDateRenderer(maxDateRenderer);

            minDatePicker = new JDatePicker(true) {
                public void updateUI() {
                    setUI(new DatePickerMonthViewUI(this));
                }//updateUI
            };
            minDatePicker.setSelectedDate(minDate);
            minDatePicker.setTimeZone(timeZone);
            minDatePicker.setEmptySelectionAllowed(false);
            minDatePicker.setEmptySelectionText("");
            minDatePicker.setLocale(Locale.getDefault());
            minDatePicker.setDateFormat(3);
            JMonthView minMonthView = minDatePicker.getPopup().getMonthView();
            minMonthView.setTitleBackground(new Color(122, 147, 218));
            DefaultDateSelectionModel minDateSelectionModel = new DefaultDateSelectionModel();
            minDateSelectionModel.setSelectionMode(SelectionMode.SINGLE);
            minDateSelectionModel.setSelectedDates(new Date[]{minDate});
            minDateSelectionModel.setEmptySelectionAllowed(false);
            minDatePicker.setDateSelectionModel(minDateSelectionModel);
            minMonthView.setWeekNumbersVisible(false);
            minMonthView.setTodayButtonVisible(true);
            fm = minDatePicker.getFontMetrics(minDatePicker.getFont());
            width = fm.stringWidth("00/00/0000000000000");
            size = minDatePicker.getPreferredSize();
            minDatePicker.setPreferredSize(new Dimension(width, size.height));
            minDatePicker.setMaximumSize(new Dimension(width, size.height));

            // Setup custom renderer for special dates
            OnsetDateRenderer minDateRenderer = new OnsetDateRenderer();
            minMonthView.setDateRenderer(minDateRenderer);

            // Format the time edit field
            SimpleDateFormat timeFormatter = OSwingUtilities.getDateFormat(104);
            String timePattern = timeFormatter.toPattern();
            char tzStartChar;
            tzStartChar = OSwingUtilities.getDateFormat(100).getDateFormatSymbols().getLocalPatternChars().charAt(17);
            tzStartChar = OSwingUtilities.getDateFormat(100).getDateFormatSymbols().getLocalPatternChars().charAt(17);
            userPattern = OSwingUtilities.removeTimeZoneChars(userPattern);
            // Time-zone letters are removed from the time pattern, and the editors' formats are
            // then given the axis zone, so the spinners show axis-local time without a zone
            // suffix.
            timePattern = OSwingUtilities.removeTimeZoneChars(timePattern);
            JSpinner.DateEditor maxSpinEditor = new JSpinner.DateEditor(maxTimeSpinner);
            JSpinner.DateEditor minSpinEditor = new JSpinner.DateEditor(minTimeSpinner);
            maxSpinEditor.getFormat().applyPattern(timePattern);
            minSpinEditor.getFormat().applyPattern(timePattern);
            maxSpinEditor.getFormat().setTimeZone(timeZone);
            minSpinEditor.getFormat().setTimeZone(timeZone);

            //set properties in maxTimeSpinner and set the corresponding value of the spinner
            maxTimeSpinner.setEditor(maxSpinEditor);
            // The editors are installed before the values are set, so the initial times are
            // already shown with the new pattern. HOUR becomes the field the arrows step until the
            // caret selects another field.
            minTimeSpinner.setEditor(minSpinEditor);

            ((SpinnerDateModel) maxTimeSpinner.getModel()).setCalendarField(Calendar.HOUR);
            ((SpinnerDateModel) maxTimeSpinner.getModel()).setValue(maxTime);

            ((SpinnerDateModel) minTimeSpinner.getModel()).setCalendarField(Calendar.HOUR);
            ((SpinnerDateModel) minTimeSpinner.getModel()).setValue(minTime);

            // Set the preferred width of spinner based on font metrics
            Dimension preferredSize;
            // Both time spinners get a size measured on the max spinner's font with one sample
            // string, used as both preferred and minimum size so the two line up.
            preferredSize = maxTimeSpinner.getPreferredSize();
            String sampleString = "00:00:00.000 AA0000";
            int fontSize = maxTimeSpinner.getFontMetrics(maxTimeSpinner.getFont()).stringWidth(sampleString);
            preferredSize.width = fontSize;
            maxTimeSpinner.setPreferredSize(preferredSize);
            maxTimeSpinner.setMinimumSize(preferredSize);
            minTimeSpinner.setPreferredSize(preferredSize);
            minTimeSpinner.setMinimumSize(preferredSize);

            // Put pickers and spinners in panel
            int row = 0;
            // Row 0 holds min and row 1 max. The max row has weighty 1.0 and north anchors, so
            // extra height collects below it and both rows stay at the top.
            boundsPanel.add(new JLabel(uimessageBundle.getString("min")), makeGridBagConstraints(0, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            boundsPanel.add(minDatePicker, makeGridBagConstraints(1, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            boundsPanel.add(minTimeSpinner, makeGridBagConstraints(2, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            row++;
            boundsPanel.add(new JLabel(uimessageBundle.getString("max")), makeGridBagConstraints(0, row, 1, 1,
                    0.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            boundsPanel.add(maxDatePicker, makeGridBagConstraints(1, row, 1, 1,
                    0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            boundsPanel.add(maxTimeSpinner, makeGridBagConstraints(2, row, 1, 1,
                    0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));

        } else if (axis instanceof LGValueAxis) {

            // Use spinners for 2 numeric fields
            SpinnerNumberModel minValueModel = new SpinnerNumberModel(bounds[0], Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
            // Unbounded models with step 1.0 start at the axis' current bounds. Their values are
            // Double, which is what applyUserData casts them to.
            minValueSpinner = new JSpinner(minValueModel);
            SpinnerNumberModel maxValueModel = new SpinnerNumberModel(bounds[1], Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
            maxValueSpinner = new JSpinner(maxValueModel);

            // Set the preferred width of spinner based on font metrics
            Dimension preferredSize;
            // The value spinners are sized to a ten-character sample in the spinner's font.
            preferredSize = maxValueSpinner.getPreferredSize();
            String sampleString = "0000000000";
            int fontSize = maxValueSpinner.getFontMetrics(maxValueSpinner.getFont()).stringWidth(sampleString);
            preferredSize.width = fontSize;
            maxValueSpinner.setPreferredSize(preferredSize);
            maxValueSpinner.setMinimumSize(preferredSize);
            minValueSpinner.setPreferredSize(preferredSize);
            minValueSpinner.setMinimumSize(preferredSize);

            // Put them in the panel
            int row = 0;
            boundsPanel.add(new JLabel(uimessageBundle.getString("min")), makeGridBagConstraints(0, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            // HORIZONTAL fill lets the value spinners widen with their column, unlike the
            // time-axis controls.
            boundsPanel.add(minValueSpinner, makeGridBagConstraints(1, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            row++;
            boundsPanel.add(new JLabel(uimessageBundle.getString("max")), makeGridBagConstraints(0, row, 1, 1,
                    0.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            boundsPanel.add(maxValueSpinner, makeGridBagConstraints(1, row, 1, 1,
                    0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));

        }

        //
        // Set up ticks radio buttons and major/minor field labels
        //
        autoTickButton.setVerticalTextPosition(AbstractButton.CENTER);
        autoTickButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        customTickButton.setVerticalTextPosition(AbstractButton.CENTER);
        customTickButton.setHorizontalTextPosition(AbstractButton.RIGHT);
        // Put radio buttons in a group to make them mutually exclusive
        tickGroup.add(autoTickButton);
        tickGroup.add(customTickButton);

        tickPanel.setLayout(new GridBagLayout());
        tickPanel.setBorder(OSwingUtilities.createTitledBorder(uimessageBundle.getString("tick.marks"), Color.gray, topButton.getFont().getSize())); //$NON-NLS-1$
        // The current mCustomTicksFlag chooses the initial radio button; applyUserData writes the
        // custom button's state back into that flag.
        if (axis.mCustomTicksFlag)
            customTickButton.setSelected(true);
        else
            autoTickButton.setSelected(true);
        // The listeners are added after the initial selection, so setting that selection does not
        // fire them.
        autoTickButton.addChangeListener(new AxisFormatEnableListener(this));
        customTickButton.addChangeListener(new AxisFormatInverseEnableListener(this));

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each tick radio button takes the
        // rest of its row.
        tickPanel.add(autoTickButton, makeGridBagConstraints(0, 0, 0, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
        tickPanel.add(customTickButton, makeGridBagConstraints(0, 1, 0, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
        tickPanel.add(new JLabel(uimessageBundle.getString("major")), makeGridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
        tickPanel.add(new JLabel(uimessageBundle.getString("minor")), makeGridBagConstraints(0, 3, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));

        //
        // Major/minor controls differ depending on time/value axis
        //
        if (axis instanceof LGAbsTimeAxis) {

            axis.GetRealBounds(bounds);

            //convert to time and date up here
            String timezoneID;
            TimeZone timeZone;
            Date majorDate = new Date();
            Date minorDate = new Date();

            // Get the time zone
            timezoneID = ((LGAbsTimeAxis) axis).GetTimeZoneID();
            timeZone = TimeZone.getTimeZone(timezoneID);

            // Tick values are kept in seconds: times 1000 gives the milliseconds
            // DoubleMillisToDateTime takes, and dividing by 86400 gives days.
            double majorTimeMillis = axis.mMajorTickValue * 1000.0;
            double minorTimeMillis = axis.mMinorTickValue * 1000.0;

            // Convert the numeric bounds to Dates/Times
            long boundsValue;
            // The time spinners below show only the time of day of these converted instants; whole
            // days go to the separate days spinners.
            boundsValue = ULGHelp.DoubleMillisToDateTime(majorTimeMillis, timezoneID).getTimeInMillis();
            majorDate.setTime(boundsValue);
            boundsValue = ULGHelp.DoubleMillisToDateTime(minorTimeMillis, timezoneID).getTimeInMillis();
            minorDate.setTime(boundsValue);

            // four spinners
            SpinnerNumberModel majorDays = new SpinnerNumberModel((int) (axis.mMajorTickValue / 86400.0), 0, Integer.MAX_VALUE, 1);
            SpinnerNumberModel minorDays = new SpinnerNumberModel((int) (axis.mMinorTickValue / 86400.0), 0, Integer.MAX_VALUE, 1);
            SpinnerDateModel majorTime = new SpinnerDateModel();
            SpinnerDateModel minorTime = new SpinnerDateModel();
            majorDaysSpinner = new JSpinner(majorDays);
            minorDaysSpinner = new JSpinner(minorDays);
            majorTimeSpinner = new JSpinner(majorTime);
            minorTimeSpinner = new JSpinner(minorTime);
            // The 24-hour pattern with milliseconds is passed to the editors in localized form.
            // Giving the editors the axis zone keeps the shown hours in line with the calendar
            // arithmetic in applyUserData.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH mm ss.SSS", Locale.getDefault());
            JSpinner.DateEditor majorEditor = new JSpinner.DateEditor(majorTimeSpinner, dateFormat.toLocalizedPattern());
            JSpinner.DateEditor minorEditor = new JSpinner.DateEditor(minorTimeSpinner, dateFormat.toLocalizedPattern());

            majorEditor.getFormat().setTimeZone(timeZone);
            minorEditor.getFormat().setTimeZone(timeZone);

            //set properties in majorspinner and set the corresponding value of the spinner.
            majorTimeSpinner.setEditor(majorEditor);
            minorTimeSpinner.setEditor(minorEditor);

            ((SpinnerDateModel) majorTimeSpinner.getModel()).setCalendarField(Calendar.HOUR);
            ((SpinnerDateModel) majorTimeSpinner.getModel()).setValue(majorDate);

            ((SpinnerDateModel) minorTimeSpinner.getModel()).setCalendarField(Calendar.HOUR);
            ((SpinnerDateModel) minorTimeSpinner.getModel()).setValue(minorDate);

            // Set the preferred width of spinner based on font metrics
            Dimension preferredSize;
            // Days spinners are sized for a ten-digit sample and time spinners for a longer
            // time-like sample; each size is applied as both preferred and minimum size.
            preferredSize = majorDaysSpinner.getPreferredSize();
            Dimension preferredTimeSize = majorTimeSpinner.getPreferredSize();
            String sampleString = "0000000000"; //$NON-NLS-1$
            String sampleTimeString = "00:00:000000000"; //$NON-NLS-1$
            int daysFontSize = majorDaysSpinner.getFontMetrics(majorDaysSpinner.getFont()).stringWidth(sampleString);
            int timeFontSize = majorTimeSpinner.getFontMetrics(majorTimeSpinner.getFont()).stringWidth(sampleTimeString);
            preferredSize.width = daysFontSize;
            preferredTimeSize.width = timeFontSize;
            majorDaysSpinner.setPreferredSize(preferredSize);
            majorDaysSpinner.setMinimumSize(preferredSize);
            minorDaysSpinner.setPreferredSize(preferredSize);
            minorDaysSpinner.setMinimumSize(preferredSize);
            majorTimeSpinner.setPreferredSize(preferredTimeSize);
            majorTimeSpinner.setMinimumSize(preferredTimeSize);
            minorTimeSpinner.setPreferredSize(preferredTimeSize);
            minorTimeSpinner.setMinimumSize(preferredTimeSize);

            // enable the four spinners only if this is a custom axis

            majorDaysSpinner.setEnabled(axis.mCustomTicksFlag);
            minorDaysSpinner.setEnabled(axis.mCustomTicksFlag);
            majorTimeSpinner.setEnabled(axis.mCustomTicksFlag);
            minorTimeSpinner.setEnabled(axis.mCustomTicksFlag);

            // try to add certain custom stuff
            tickPanel.add(majorDaysSpinner, makeGridBagConstraints(1, 2, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            // Time spinners take the rest of their rows (gridwidth 0). The labels in row 4 caption
            // the days column and the hours-minutes-seconds column.
            tickPanel.add(majorTimeSpinner, makeGridBagConstraints(2, 2, 0, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            tickPanel.add(minorDaysSpinner, makeGridBagConstraints(1, 3, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            tickPanel.add(minorTimeSpinner, makeGridBagConstraints(2, 3, 0, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            tickPanel.add(new JLabel(uimessageBundle.getString("days")), makeGridBagConstraints(1, 4, 1, 1,
                    0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0)); //$NON-NLS-1$
            tickPanel.add(new JLabel(uimessageBundle.getString("hr.min.sec")), makeGridBagConstraints(2, 4, 0, 1,
                    0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0)); //$NON-NLS-1$

        } else if (axis instanceof LGValueAxis) {

            // Use number spinners
            SpinnerNumberModel majorValue = new SpinnerNumberModel(axis.mMajorTickValue, 0, Double.POSITIVE_INFINITY, 1);
            SpinnerNumberModel minorValue = new SpinnerNumberModel(axis.mMinorTickValue, 0, Double.POSITIVE_INFINITY, 1);
            majorValueSpinner = new JSpinner(majorValue);
            minorValueSpinner = new JSpinner(minorValue);

            // Set the preferred width of spinner based on font metrics
            Dimension preferredSize;
            preferredSize = majorValueSpinner.getPreferredSize();
            String sampleString = "0000000000"; //$NON-NLS-1$
            int fontSize = majorValueSpinner.getFontMetrics(majorValueSpinner.getFont()).stringWidth(sampleString);
            preferredSize.width = fontSize;
            majorValueSpinner.setPreferredSize(preferredSize);
            majorValueSpinner.setMinimumSize(preferredSize);
            minorValueSpinner.setPreferredSize(preferredSize);
            minorValueSpinner.setMinimumSize(preferredSize);

            majorValueSpinner.setEnabled(axis.mCustomTicksFlag);
            minorValueSpinner.setEnabled(axis.mCustomTicksFlag);

            // Put them in the panel
            tickPanel.add(majorValueSpinner, makeGridBagConstraints(1, 2, 0, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
            tickPanel.add(minorValueSpinner, makeGridBagConstraints(1, 3, 0, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));

        }

        //
        // Set up miscellaneous checkboxes and color stuff
        //
        gridCheckBox.setVerticalTextPosition(AbstractButton.CENTER);
        gridCheckBox.setHorizontalTextPosition(AbstractButton.RIGHT);
        // Each checkbox starts from the axis' current grid, hidden or locked state; applyUserData
        // writes each one back.
        gridCheckBox.setSelected(axis.getGrid());

        hideCheckBox.setVerticalTextPosition(AbstractButton.CENTER);
        hideCheckBox.setHorizontalTextPosition(AbstractButton.RIGHT);
        hideCheckBox.setSelected(axis.mHidden);

        lockCheckBox.setVerticalTextPosition(AbstractButton.CENTER);
        lockCheckBox.setHorizontalTextPosition(AbstractButton.RIGHT);
        lockCheckBox.setSelected(axis.getLocked());

        // Set initial color of panel
        if (axis instanceof LGTimeAxis)
            colorPanel.setBackground(axis.getTimeAxisColor());
        else
            colorPanel.setBackground(axis.getPaneColor());
        // The swatch starts with the time-axis color for LGTimeAxis and the pane color otherwise.
        // It is a square as tall as the choose button.
        colorPanel.setBorder(new LineBorder(Color.gray, 1));
        colorPanel.setPreferredSize(new Dimension(chooseButton.getPreferredSize().height, chooseButton.getPreferredSize().height));
        // The choose button's listener is built around this dialog, whose showColorChooser records
        // the picked color and repaints the swatch.
        chooseButton.addActionListener(new AxisFormatColorListener(this));

        // The whole subset-statistics setup below runs only for absolute-time axes. Value axes
        // leave its pickers, spinners, icons and duration spinners null.
        if (axis instanceof LGAbsTimeAxis) {

            Date endDateModel = new Date(); // Used by DatePickers
            Date startDateModel = new Date(); // Used by DatePickers
            Date endDateTimeModel = new Date(); // Used by spinners for time spinners
            Date startDateTimeModel = new Date(); // Used for time spinners

            // Get the time zone
            String timezoneID = ((LGAbsTimeAxis) axis).GetTimeZoneID();
            TimeZone timeZone = TimeZone.getTimeZone(timezoneID);

            // Convert the numeric bounds to Dates/Times
            seriesMinMillis = ((LGAbsTimeAxis) axis).getSeriesMinTimeInMillis();
            seriesMaxMillis = ((LGAbsTimeAxis) axis).getSeriesMaxTimeInMillis();

            // A zero from either series getter is replaced with the current time. If both are
            // zero, the allowed range shrinks to the moment the dialog opened.
            if (seriesMinMillis == 0) {
                seriesMinMillis = System.currentTimeMillis();
            }
            if (seriesMaxMillis == 0) {
                seriesMaxMillis = System.currentTimeMillis();
            }

            long boundsValue;

            //
            // Initialize start/end values from the stats min/max if stats are on,
            // otherwise from the series time range.
            //
            if (axis.getStatsFlag() == true) {
                // With statistics on, the previously stored subset seeds start and end, so
                // reopening the dialog shows the last applied range instead of the whole series.
                boundsValue = ULGHelp.DoubleMillisToDateTime(axis.getMaxStats(), timezoneID).getTimeInMillis();
                endDateModel.setTime(boundsValue);
                boundsValue = ULGHelp.DoubleMillisToDateTime(axis.getMinStats(), timezoneID).getTimeInMillis();
                startDateModel.setTime(boundsValue);
                boundsValue = ULGHelp.DoubleMillisToDateTime(axis.getMaxStats(), timezoneID).getTimeInMillis();
                endDateTimeModel.setTime(boundsValue);
                boundsValue = ULGHelp.DoubleMillisToDateTime(axis.getMinStats(), timezoneID).getTimeInMillis();
                startDateTimeModel.setTime(boundsValue);
            } else {
                // Without stats, the date pickers and the time spinners below both use the series
                // bounds. The two parts are recombined later by getDateTimeValue.
                boundsValue = ULGHelp.DoubleMillisToDateTime(seriesMaxMillis, timezoneID).getTimeInMillis();
                endDateModel.setTime(boundsValue);
                boundsValue = ULGHelp.DoubleMillisToDateTime(seriesMinMillis, timezoneID).getTimeInMillis();
                startDateModel.setTime(boundsValue);

                boundsValue = ULGHelp.DoubleMillisToDateTime(seriesMaxMillis, timezoneID).getTimeInMillis();
                endDateTimeModel.setTime(boundsValue);
                boundsValue = ULGHelp.DoubleMillisToDateTime(seriesMinMillis, timezoneID).getTimeInMillis();
                startDateTimeModel.setTime(boundsValue);
            }

            // Set up date spinners
            SpinnerDateModel endDateModelSpinner = new SpinnerDateModel();
            SpinnerDateModel startDateModelSpinner = new SpinnerDateModel();
            // These limits come from the series range. They restrict which days the pickers
            // accept, not the time-of-day spinners.
            Date minAllowed = new Date(ULGHelp.DoubleMillisToDateTime(seriesMinMillis, timezoneID).getTimeInMillis());
            Date maxAllowed = new Date(ULGHelp.DoubleMillisToDateTime(seriesMaxMillis, timezoneID).getTimeInMillis());

            endTimeSpinner = new JSpinner(endDateModelSpinner);
            startTimeSpinner = new JSpinner(startDateModelSpinner);

            // The end picker installs NoStatusPickerUIStart and the start picker
            // NoStatusPickerUIEnd, and each reinstalls it on every updateUI call.
            endDatePicker = new JDatePicker(true) {
                public void updateUI() {
                    setUI(new NoStatusPickerUIStart(this));
                }
            };
            endDatePicker.setSelectedDate(endDateModel);
            endDatePicker.setTimeZone(timeZone);
            endDatePicker.setEmptySelectionAllowed(false);
            endDatePicker.setEmptySelectionText("");
            endDatePicker.setLocale(Locale.getDefault());
            endDatePicker.setDateFormat(3);
            JMonthView endMonthView = endDatePicker.getPopup().getMonthView();
            endMonthView.setTitleBackground(new Color(122, 147, 218));

            DefaultDateSelectionModel endDateSelectionModel = new DefaultDateSelectionModel();
            endDateSelectionModel.setSelectionMode(SelectionMode.SINGLE);
            // Both limits are set before the selected date is given to the model.
            endDateSelectionModel.setMaximumAllowed(maxAllowed);
            endDateSelectionModel.setMinimumAllowed(minAllowed);
            // The end picker's selection model receives the end date; in SINGLE
            // mode it holds only a single date.
            endDateSelectionModel.setSelectedDates(new Date[]{endDateModel});
            try {
                endDateSelectionModel.setEmptySelectionAllowed(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            endDatePicker.setDateSelectionModel(endDateSelectionModel);
            endMonthView.setWeekNumbersVisible(false);
            endMonthView.setTodayButtonVisible(true);
            FontMetrics fm = endDatePicker.getFontMetrics(endDatePicker.getFont());
            // The start picker below reuses endWidth, so both subset pickers get the same width.
            int endWidth = fm.stringWidth("00/00/0000000000");
            Dimension endSize = endDatePicker.getPreferredSize();
            endDatePicker.setPreferredSize(new Dimension(endWidth, endSize.height));
            endDatePicker.setMaximumSize(new Dimension(endWidth, endSize.height));

            // Setup custom renderer for special dates
            OnsetDateRenderer endDateRenderer = new OnsetDateRenderer();
            endMonthView.setDateRenderer(endDateRenderer);

            startDatePicker = new JDatePicker(true) {
                public void updateUI() {
                    setUI(new NoStatusPickerUIEnd(this));
                }//updateUI
            };
            startDatePicker.setSelectedDate(startDateModel);
            startDatePicker.setTimeZone(timeZone);
            startDatePicker.setEmptySelectionAllowed(false);
            startDatePicker.setEmptySelectionText("");
            startDatePicker.setLocale(Locale.getDefault());
            startDatePicker.setDateFormat(3);
            JMonthView startMonthView = startDatePicker.getPopup().getMonthView();
            startMonthView.setTitleBackground(new Color(122, 147, 218));
            DefaultDateSelectionModel startDateSelectionModel = new DefaultDateSelectionModel();
            startDateSelectionModel.setSelectionMode(SelectionMode.SINGLE);
            startDateSelectionModel.setMinimumAllowed(minAllowed);
            startDateSelectionModel.setMaximumAllowed(maxAllowed);
            startDateSelectionModel.setSelectedDates(new Date[]{startDateModel});
            try {
                startDateSelectionModel.setEmptySelectionAllowed(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startDatePicker.setDateSelectionModel(startDateSelectionModel);
            startMonthView.setWeekNumbersVisible(false);
            startMonthView.setTodayButtonVisible(true);
            fm = startDatePicker.getFontMetrics(startDatePicker.getFont());
            Dimension startSize = startDatePicker.getPreferredSize();
            startDatePicker.setPreferredSize(new Dimension(endWidth, startSize.height));
            startDatePicker.setMaximumSize(new Dimension(endWidth, startSize.height));

            // Setup custom renderer for special dates
            OnsetDateRenderer startDateRenderer = new OnsetDateRenderer();
            startMonthView.setDateRenderer(startDateRenderer);

            // Format the time edit field
            SimpleDateFormat timeFormatter = OSwingUtilities.getDateFormat(104);
            String timePattern = timeFormatter.toPattern();
            timePattern = OSwingUtilities.removeTimeZoneChars(timePattern);
            JSpinner.DateEditor maxSpinEditor = new JSpinner.DateEditor(endTimeSpinner);
            JSpinner.DateEditor minSpinEditor = new JSpinner.DateEditor(startTimeSpinner);
            maxSpinEditor.getFormat().applyPattern(timePattern);
            minSpinEditor.getFormat().applyPattern(timePattern);
            maxSpinEditor.getFormat().setTimeZone(timeZone);
            minSpinEditor.getFormat().setTimeZone(timeZone);

            //set properties in endTimeSpinner and set the corresponding value of the spinner
            endTimeSpinner.setEditor(maxSpinEditor);
            startTimeSpinner.setEditor(minSpinEditor);

            ((SpinnerDateModel) endTimeSpinner.getModel()).setCalendarField(Calendar.HOUR);
            ((SpinnerDateModel) endTimeSpinner.getModel()).setValue(endDateTimeModel);

            ((SpinnerDateModel) startTimeSpinner.getModel()).setCalendarField(Calendar.HOUR);
            ((SpinnerDateModel) startTimeSpinner.getModel()).setValue(startDateTimeModel);

            // Set the preferred width of spinner based on font metrics
            Dimension preferredSize;
            preferredSize = endTimeSpinner.getPreferredSize();
            String sampleString = "00:00:00.000 AA0000";
            int fontSize = endTimeSpinner.getFontMetrics(endTimeSpinner.getFont()).stringWidth(sampleString);
            preferredSize.width = fontSize;
            endTimeSpinner.setPreferredSize(preferredSize);
            endTimeSpinner.setMinimumSize(preferredSize);
            startTimeSpinner.setPreferredSize(preferredSize);
            startTimeSpinner.setMinimumSize(preferredSize);

            //Setup checkboxes for anchoring start and end points.
            anchorStartCheckBox.setSelected(false);
            // Anchors always start cleared, whatever was applied before.
            anchorEndCheckBox.setSelected(false);

            statsCheckBox.setSelected(axis.getStatsFlag());
            statsBarsCheckBox.setSelected(axis.getStatsShowBars());

            // The icon edge is half the time spinner's preferred width; both images are scaled to
            // that square with smooth scaling.
            int halfSizePreferred = preferredSize.width / 2;
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            // Both images are looked up by class-path name through the system class loader.
            URL iconUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/LeftStatsGraphic.png");
            Image imageData = toolkit.getImage(iconUrl);
            startStatsIconLabel = new JLabel();
            ImageIcon icon = new ImageIcon(imageData.getScaledInstance(halfSizePreferred, halfSizePreferred, Image.SCALE_SMOOTH));
            startStatsIconLabel.setIcon(icon);

            iconUrl = ClassLoader.getSystemResource("Milebex/Images/newschenkcons/RightStatsGraphic.png");
            imageData = toolkit.getImage(iconUrl);
            endStatsIconLabel = new JLabel();
            icon = new ImageIcon(imageData.getScaledInstance(halfSizePreferred, halfSizePreferred, Image.SCALE_SMOOTH));
            endStatsIconLabel.setIcon(icon);

            // Add a special duration panel for estimated start/end.

            Calendar startCalendar = getLeftValue();
            Calendar endCalendar = getRightValue();

            double duration;
            // Worked example: a span of 90061500 ms gives 1 day (86400000) with 3661500 left, then
            // 1 hour (3600000) with 61500 left, then 1 minute with 1500 left, so 1.5 seconds.
            duration = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();

            //Values for specifying a duration.
            int days = (int) (duration / 8.64E07);
            duration -= days * 8.64E07;

            int hours = (int) (duration / 3.6E06);
            duration -= hours * 3.6E06;

            int minutes = (int) (duration / 60000.0);
            duration -= minutes * 60000.0;

            double seconds = (duration / 1000.0);

            //Spinners for setting the number of days/hours/minutes/seconds in duration mode.
            SpinnerNumberModel durationDaysModel, durationHoursModel, durationMinutesModel;
            SpinnerNumberModel durationSecondsModel;

            durationDaysModel = null;
            try {
                // The days model allows 0..365. A negative span or one longer than 365 days makes
                // the constructor throw IllegalArgumentException, and the fallback model then
                // starts at 0 with Integer.MAX_VALUE as its limit.
                durationDaysModel = new SpinnerNumberModel(days, 0, 365, 1);
            } catch (IllegalArgumentException e) {
                frame2.m_OSystem.writeLoggingMessage("Hours spinner reverting to defaults.");
                durationDaysModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
            }
            durationDaysSpinner = new OSpinner((SpinnerModel) durationDaysModel);

            durationHoursModel = null;
            try {
                // After the day split, hours fall in 0..23 unless the span is negative, which is
                // when the fallback starting at 0 is used.
                durationHoursModel = new SpinnerNumberModel(hours, 0, 23, 1);
            } catch (IllegalArgumentException e) {
                frame2.m_OSystem.writeLoggingMessage("Hours spinner reverting to defaults.");
                durationHoursModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
            }
            durationHoursSpinner = new OSpinner((SpinnerModel) durationHoursModel);

            durationMinutesModel = null;
            try {
                // A negative span also gives negative minutes; the fallback starts at 0 within the
                // same 0..59 range.
                durationMinutesModel = new SpinnerNumberModel(minutes, 0, 59, 1);
            } catch (IllegalArgumentException e) {
                frame2.m_OSystem.writeLoggingMessage("Minutes spinner reverting to defaults.");
                durationMinutesModel = new SpinnerNumberModel(0, 0, 59, 1);
            }
            durationMinutesSpinner = new OSpinner((SpinnerModel) durationMinutesModel);

            // If hours, minutes and seconds are all zero, default the seconds to 1.
            if (hours <= 0 && minutes <= 0 && seconds <= 0) {
                // Days are not part of this test, so a span of exactly two days also starts with
                // one second in the seconds spinner.
                seconds = 1.0;
            }
            durationSecondsModel = null;
            try {
                // Seconds are capped at 59.99, so a remainder such as 59.995 s, or a negative one,
                // throws and falls back to 1.0.
                durationSecondsModel = new SpinnerNumberModel(seconds, 0.0, 59.99, 1.0);
            } catch (IllegalArgumentException e) {
                frame2.m_OSystem.writeLoggingMessage("Seconds spinner reverting to defaults.");
                durationSecondsModel = new SpinnerNumberModel((double) 1, 0.0, 59.99, 1.0);
            }
            durationSecondsSpinner = new OSpinner((SpinnerModel) durationSecondsModel);

            // Put radio buttons in a group to make them mutually exclusive
            ButtonGroup choiceGroup = new ButtonGroup();
            // A local ButtonGroup makes the four choice buttons mutually exclusive.
            choiceGroup.add(choiceRadioA);
            choiceGroup.add(choiceRadioB);
            choiceGroup.add(choiceRadioC);
            choiceGroup.add(choiceRadioD);

            //
            // Add listeners for stats controls
            //
            AxisOverallStateListener overallStateListener = new AxisOverallStateListener(this);
            // Listeners are attached only after every control holds its initial value, so the
            // setup above fires none of them. One AxisOverallStateListener instance is shared by
            // the stats and anchor checkboxes. The pickers are watched through property changes
            // and the time spinners through change events.
            statsCheckBox.addChangeListener(overallStateListener);
            anchorStartCheckBox.addChangeListener(overallStateListener);
            anchorEndCheckBox.addChangeListener(overallStateListener);

            // Add listener for start time change events
            startTimeSpinner.addChangeListener(new AxisValueModeListener(this));

            // Add listener for start date change events
            startDatePicker.addPropertyChangeListener(new RightValuePropertyListener(this));

            // Add listener for end time change events
            endTimeSpinner.addChangeListener(new LeftValueChangeListener(this));

            // Add listener for end date change events
            endDatePicker.addPropertyChangeListener(new LeftValuePropertyListener(this));

            // Add listener for SpinnerNumberModel change events
            AxisToggleChangeListener toggleChangeListener = new AxisToggleChangeListener(this);
            // A single AxisToggleChangeListener instance is shared by all four duration spinners.
            durationDaysSpinner.addChangeListener(toggleChangeListener);
            durationHoursSpinner.addChangeListener(toggleChangeListener);
            durationMinutesSpinner.addChangeListener(toggleChangeListener);
            durationSecondsSpinner.addChangeListener(toggleChangeListener);
        }

        // Put components in subpanels
        miscPanel.setLayout(new GridBagLayout());
        // Row layout of the misc panel: grid, hide and lock checkboxes, then the color label,
        // swatch and choose button in row 3.
        miscPanel.setBorder(OSwingUtilities.createTitledBorder(uimessageBundle.getString("misc"), Color.gray, topButton.getFont().getSize())); //$NON-NLS-1$
        miscPanel.add(gridCheckBox, makeGridBagConstraints(1, 0, 0, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
        miscPanel.add(hideCheckBox, makeGridBagConstraints(1, 1, 0, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
        miscPanel.add(lockCheckBox, makeGridBagConstraints(1, 2, 0, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
        miscPanel.add(new JLabel(uimessageBundle.getString("color")), makeGridBagConstraints(1, 3, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
        miscPanel.add(colorPanel, makeGridBagConstraints(2, 3, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment), 0, 0));
        miscPanel.add(chooseButton, makeGridBagConstraints(3, 3, 0, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));

        generalPanel.add(label, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(spacingBottom, spacingTop, defaultAlignment, defaultAlignment), 0, 0));
        // The field shares cell (0,0) with label and spans the row. Its left inset of 15 plus
        // defaultAlignment plus the label's text width places it just right of the label text.
        generalPanel.add(nameField, makeGridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(spacingBottom, 15 + defaultAlignment + label.getFontMetrics(label.getFont()).stringWidth(label.getText()), defaultAlignment, spacingLeft), 0, 0));
        // The general grid has two columns: location and bounds in row 1, ticks and misc in row 2,
        // under the name row.
        generalPanel.add(locationPanel, makeGridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(defaultAlignment, spacingTop, defaultAlignment, defaultAlignment), 0, 0));
        generalPanel.add(boundsPanel, makeGridBagConstraints(1, 1, GridBagConstraints.REMAINDER, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
        generalPanel.add(tickPanel, makeGridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(defaultAlignment, spacingTop, defaultAlignment, defaultAlignment), 0, 0));
        generalPanel.add(miscPanel, makeGridBagConstraints(1, 2, GridBagConstraints.REMAINDER, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));

        //
        // Add stuff to statistics panel
        //
        int row;
        // Tabs are used only for absolute-time axes when isLiteVersion() is false. Otherwise the
        // name and the four panels go straight into the content pane and no statistics tab is
        // shown, although the statistics controls for time axes were still built above.
        if ((axis instanceof LGAbsTimeAxis) && (!HOBOware.isLiteVersion())) {

            // Panel for controls dealing with duration
            JPanel durationPanel = new JPanel();
            Packer packer = new Packer(durationPanel);
            // Columns 0 through 9 of row 0 hold the start icon, the four spinner-and-unit-label
            // pairs and the end icon.
            packer.pack(startStatsIconLabel).gridx(0).inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);
            packer.pack(durationDaysSpinner).gridx(1).inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);

            packer.pack(new JLabel(uimessageBundle.getString("days"))).like(durationDaysSpinner).gridx(2);
            packer.pack(durationHoursSpinner).like(durationDaysSpinner).gridx(3);
            packer.pack(new JLabel(uimessageBundle.getString("hrs"))).like(durationDaysSpinner).gridx(4);
            packer.pack(durationMinutesSpinner).like(durationDaysSpinner).gridx(5);
            packer.pack(new JLabel(uimessageBundle.getString("mins"))).like(durationDaysSpinner).gridx(6);
            packer.pack(durationSecondsSpinner).like(durationDaysSpinner).gridx(7);
            packer.pack(new JLabel(uimessageBundle.getString("secs"))).like(durationDaysSpinner).gridx(8);
            packer.pack(endStatsIconLabel).like(durationDaysSpinner).gridx(9);

            String blankLabelL = uimessageBundle.getString("use.u2190.u2192.keys");
            JLabel usageLabelL = new JLabel(blankLabelL);

            KeyEvent.getKeyModifiersText(Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
            JLabel usageLabelR;
            // The second hint uses the command-key text when OnsetSystem.isMacintosh() is true and
            // the Ctrl text otherwise. Both hints sit in row 1, under the start icon and the end
            // icon.
            if (OnsetSystem.isMacintosh())
                usageLabelR = new JLabel(uimessageBundle.getString("use.u2318.u2190.u2192.keys"));
            else
                usageLabelR = new JLabel(uimessageBundle.getString("use.ctrl.u2190.u2192.keys"));

            packer.pack(usageLabelL).gridx(0).gridy(1).inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);
            packer.pack(usageLabelR).gridx(9).gridy(1).inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);

            // Panel for controls dealing with start/end
            JPanel startEndPanel = new JPanel();
            Packer startEndPacker = new Packer(startEndPanel);
            // Labels go in row 0, pickers and time spinners in row 1, and the two anchor
            // checkboxes, each spanning two columns, in row 2. The start time spinner gets an
            // extra inset of half its own width to separate the start group from the end group.
            startEndPacker.pack(new JLabel(uimessageBundle.getString("start.date"))).gridx(0).gridy(0).west().inset(defaultAlignment, spacingTop, defaultAlignment, defaultAlignment);
            startEndPacker.pack(new JLabel(uimessageBundle.getString("start.time"))).gridx(1).gridy(0).west().inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);
            startEndPacker.pack(new JLabel(uimessageBundle.getString("end.date"))).gridx(2).gridy(0).west().inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);
            startEndPacker.pack(new JLabel(uimessageBundle.getString("end.time"))).gridx(3).gridy(0).west().inset(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft);
            startEndPacker.pack(startDatePicker).gridx(0).gridy(1).west().inset(defaultAlignment, spacingTop, defaultAlignment, defaultAlignment);
            startEndPacker.pack(startTimeSpinner).gridx(1).gridy(1).west().inset(defaultAlignment, defaultAlignment, defaultAlignment, startTimeSpinner.getPreferredSize().width / 2);
            startEndPacker.pack(endDatePicker).gridx(2).gridy(1).west().inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);
            startEndPacker.pack(endTimeSpinner).gridx(3).gridy(1).west().inset(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft);
            startEndPacker.pack(anchorStartCheckBox).gridx(0).gridy(2).gridw(2).inset(defaultAlignment, spacingTop, defaultAlignment, defaultAlignment);
            startEndPacker.pack(anchorEndCheckBox).gridx(2).gridy(2).gridw(2).inset(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft);

            // Layout the stats panel
            row = 0;
            // Rows from top to bottom are the stats checkbox, bars checkbox, separator, start/end
            // panel, separator, duration heading and duration panel. The two panels take weighty
            // 1.0 and share any extra height.
            statsPacker.pack(statsCheckBox).gridx(0).gridy(row).west().remainx().inset(spacingBottom, spacingTop, defaultAlignment, spacingLeft);
            row++;
            statsPacker.pack(statsBarsCheckBox).gridx(0).gridy(row).west().remainx().inset(defaultAlignment, spacingTop, defaultAlignment, spacingLeft);
            row++;
            statsPacker.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(row).remainx().fillx().inset(defaultAlignment, spacingTop, defaultAlignment, spacingLeft);
            row++;
            statsPacker.pack(startEndPanel).gridx(0).gridy(row).north().remainx().weighty(1.0).inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);
            row++;
            statsPacker.pack(new JSeparator(SwingConstants.HORIZONTAL)).gridx(0).gridy(row).remainx().fillx().inset(defaultAlignment, spacingTop, defaultAlignment, spacingLeft);
            row++;
            statsPacker.pack(new JLabel(uimessageBundle.getString("duration"))).gridx(0).gridy(row).north().remainx().inset(defaultAlignment, defaultAlignment, defaultAlignment, defaultAlignment);
            row++;
            statsPacker.pack(durationPanel).gridx(0).gridy(row).north().remainx().weighty(1.0).inset(defaultAlignment, defaultAlignment, spacingRight, defaultAlignment);

            // Duration starts disabled; start/end follow the stats flag
            setDurationState(false);
            // For these controls this is what setOverallState(flag) would give with both anchors
            // cleared: start, end and both anchors follow the flag, and the duration stays off.
            setStartState(axis.getStatsFlag());
            setEndState(axis.getStatsFlag());
            anchorStartCheckBox.setEnabled(axis.getStatsFlag());
            anchorEndCheckBox.setEnabled(axis.getStatsFlag());

            // Add tabs to tab panel
            tabbedPane.addTab(uimessageBundle.getString("general"), generalPanel);
            tabbedPane.addTab(uimessageBundle.getString("subset.statistics"), statsPanel);
            // The general tab is shown first; setTabIndex can switch tabs afterwards.
            tabbedPane.setSelectedIndex(0);
        } else {
            // Flat layout: the same name row and panels as the general tab, placed in rows 0..2 of
            // the content pane.
            row = 0;
            getContentPane().add(label, makeGridBagConstraints(0, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(spacingBottom, spacingTop, defaultAlignment, defaultAlignment), 0, 0));
            getContentPane().add(nameField, makeGridBagConstraints(0, row, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(spacingBottom, 15 + defaultAlignment + label.getFontMetrics(label.getFont()).stringWidth(label.getText()), defaultAlignment, spacingLeft), 0, 0));
            row++;
            getContentPane().add(locationPanel, makeGridBagConstraints(0, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(defaultAlignment, spacingTop, defaultAlignment, defaultAlignment), 0, 0));
            getContentPane().add(boundsPanel, makeGridBagConstraints(1, row, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
            row++;
            getContentPane().add(tickPanel, makeGridBagConstraints(0, row, 1, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(defaultAlignment, spacingTop, defaultAlignment, defaultAlignment), 0, 0));
            getContentPane().add(miscPanel, makeGridBagConstraints(1, row, GridBagConstraints.REMAINDER, 1,
                    0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(defaultAlignment, defaultAlignment, defaultAlignment, spacingLeft), 0, 0));
        }

        // tabbedPane is added to the content pane at the current row in both layouts, with
        // buttonPanel from the parent dialog one row below it. In the flat layout the pane holds
        // no tabs.
        getContentPane().add(tabbedPane, makeGridBagConstraints(0, row, 0, 1,
                0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(spacingBottom, spacingTop, defaultAlignment, spacingLeft), 0, 0));
        row++;
        getContentPane().add(buttonPanel, makeGridBagConstraints(0, row, 0, 1,
                0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(defaultAlignment, defaultAlignment, spacingRight, spacingLeft), 0, 0));
    }

    /*===========================================================================*/
    /*============================== Public Methods =============================*/

    public LGAxis getAxis() {
        return axis;
    }

    /**
     * Show color chooser and set colorChanges to true if the returned Color is
     * not null.
     */
    public void showColorChooser() {
        Color choosedColor;
        // The chooser opens on the swatch's current color and returns null when cancelled.
        choosedColor = JColorChooser.showDialog(this, uimessageBundle.getString("choose.series.color"), colorPanel.getBackground());
        // On cancel, colorChanged becomes true only if an earlier call picked a color, so
        // cancelling a second chooser keeps the first choice in selectedColor and on the swatch.
        if (choosedColor != null) {
            colorChanged = true;
            selectedColor = choosedColor;
            colorPanel.setBackground(selectedColor);
        } else
            colorChanged = selectedColor != null;
    }

    /**
     * Sets the tab index.
     *
     * @param selected the tab index to be activated on startup.
     */
    public void setTabIndex(int selected) {
        // Indices at or beyond the tab count are ignored. In the flat layout the pane has no tabs,
        // so every non-negative index is ignored; negative values go straight to setSelectedIndex.
        if (selected >= tabbedPane.getTabCount()) {
            return;
        }
        tabbedPane.setSelectedIndex(selected);
    }

    /**
     * Sets the left date spinner to e.g., be unavailable when the left-edge's "Anchor start" checkbox is enabled.
     *
     * @param enabled true if this field is to be enabled and on state.
     */
    public void setStartState(boolean enabled) {
        // Uses the statistics controls, which exist only for absolute-time axes. For a value axis
        // this throws NullPointerException, and so do setEndState and setDurationState.
        startDatePicker.setEnabled(enabled);
        startTimeSpinner.setEnabled(enabled);
    }

    /**
     * Sets the right date spinner e.g., be unavailable when the left-edge's "Anchor end" checkbox is enabled.
     *
     * @param enabled true if this field is to be enabled and on state.
     */
    public void setEndState(boolean enabled) {
        endDatePicker.setEnabled(enabled);
        endTimeSpinner.setEnabled(enabled);
    }

    /**
     * Sets the duration panel enabled/disabled based on settings of checkboxes.
     *
     * @param enabled true if this field is to be enabled and on state.
     */
    public void setDurationState(boolean enabled) {
        durationDaysSpinner.setEnabled(enabled);
        durationHoursSpinner.setEnabled(enabled);
        durationMinutesSpinner.setEnabled(enabled);
        durationSecondsSpinner.setEnabled(enabled);
    }

    /**
     * Sets time spinners enabled/disabled based on the master statistics-on checkbox.
     *
     * @param enabled true if this field is to be enabled and on state.
     */
    public void setOverallState(boolean enabled) {
        // The bars checkbox follows only the master flag.
        statsBarsCheckBox.setEnabled(enabled);

        // With an anchor on start, start and duration stay editable and end is locked; with an
        // anchor on end, the reverse. With no anchor, start and end are editable and the duration
        // is locked. While one anchor is selected the other is disabled, and if both are selected
        // the start branch wins. With enabled false, all of these controls are disabled.
        if (enabled) {
            if (anchorStartCheckBox.isSelected()) {
                setStartState(true);
                setEndState(false);
                setDurationState(true);
                anchorStartCheckBox.setEnabled(true);
                anchorEndCheckBox.setEnabled(false);
            } else if (anchorEndCheckBox.isSelected()) {
                setStartState(false);
                setEndState(true);
                setDurationState(true);
                anchorStartCheckBox.setEnabled(false);
                anchorEndCheckBox.setEnabled(true);
            } else {
                setStartState(true);
                setEndState(true);
                setDurationState(false);
                anchorStartCheckBox.setEnabled(true);
                anchorEndCheckBox.setEnabled(true);
            }
        } else {
            setStartState(false);
            setEndState(false);
            setDurationState(false);
            anchorStartCheckBox.setEnabled(false);
            anchorEndCheckBox.setEnabled(false);
        }
    }

    /**
     * Get the Axis' time zone.
     *
     * @return The axis' time zone.
     */
    public TimeZone getAxisTimeZone() {
        TimeZone axisTimeZone;
        String timezoneID;
        // Casts to LGAbsTimeAxis, so it throws ClassCastException for value axes; an unknown zone
        // ID yields GMT.
        timezoneID = ((LGAbsTimeAxis) axis).GetTimeZoneID();
        axisTimeZone = TimeZone.getTimeZone(timezoneID);
        return axisTimeZone;
    }

    /**
     * Get start value set from the pickers and spinner, i.e., the left edge value; note that this is in same plane as axis!
     *
     * @return The Calendar for combined left-edge date and time values.
     */
    public Calendar getLeftValue() {
        // Start edge: the date of startDatePicker joined with the time of startTimeSpinner in the
        // axis zone.
        return getDateTimeValue(startDatePicker, startTimeSpinner);
    }

    /**
     * Get the end value set from the pickers and spinners, i.e., the right edge value; note that this is in the same plane as the axis!
     *
     * @return The Calendar for combined right-edge date and time values.
     */
    public Calendar getRightValue() {
        return getDateTimeValue(endDatePicker, endTimeSpinner);
    }

    /**
     * Combines the date of a picker with the time of a spinner in the axis' time zone.
     *
     * @param picker  the date picker.
     * @param spinner the time spinner.
     * @return the combined date and time.
     */
    private Calendar getDateTimeValue(JDatePicker picker, JSpinner spinner) {
        TimeZone timeZone = getAxisTimeZone();
        // The picker supplies only year, month and day, and the spinner only hour, minute, second
        // and millisecond, each read in the axis zone. Both hold full instants, so the remaining
        // fields of each are dropped. For example, a picker on day D and a spinner at 13:45:10.250
        // give D at 13:45:10.250 axis time.
        Date value = picker.getDateModel().getDate();
        Calendar date = Calendar.getInstance();
        date.setTimeZone(timeZone);
        date.setTime(value);

        SpinnerDateModel spinnerModel = (SpinnerDateModel) spinner.getModel();
        Date timeValue = spinnerModel.getDate();
        Calendar time = Calendar.getInstance();
        time.setTimeZone(timeZone);
        time.setTime(timeValue);

        Calendar dateTime = Calendar.getInstance();
        // The zone is set before the fields so that year through second are interpreted in the
        // axis zone. set(y, m, d, h, min, s) leaves milliseconds alone, so the spinner's
        // milliseconds are set separately afterwards.
        dateTime.set(Calendar.MILLISECOND, 0);
        dateTime.setTimeZone(timeZone);
        dateTime.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE),
                time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
        dateTime.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));

        return dateTime;
    }

    /**
     * Get the duration set in the duration spinners, in millis.
     *
     * @return duration from the duration spinners.
     */
    public long getDurationInMillis() {
        long durationInMillisValue = 0;
        // The casts expect Integer values from the days, hours and minutes models and a Double
        // from the seconds model, as initComponents builds them. Long multipliers keep large day
        // counts from overflowing int. Example: 1 day, 2 hours, 3 minutes and 4.5 seconds give
        // 86400000 + 7200000 + 180000 + 4500 = 93784500 ms; fractions of a millisecond are
        // truncated.
        int days = (Integer) durationDaysSpinner.getValue();
        durationInMillisValue += 86400000L * days;

        int hours = (Integer) durationHoursSpinner.getValue();
        durationInMillisValue += 3600000L * hours;

        int minutes = (Integer) durationMinutesSpinner.getValue();
        durationInMillisValue += 60000L * minutes;

        Double durationSeconds = (Double) durationSecondsSpinner.getValue();
        durationInMillisValue += (long) (durationSeconds * 1000.0);

        return durationInMillisValue;
    }

    /**
     * Set the duration values based on the start and end Calendar values (in millis); this should always be correct per user edits.
     */
    public void setDurationValues() {

        // Uses the same day, hour, minute and second split as initComponents, but without the
        // range fallbacks or the one-second default. A negative span yields negative parts, which
        // go to setValue as computed.
        double duration = getRightValue().getTimeInMillis() - getLeftValue().getTimeInMillis();
        int days = (int) (duration / 8.64E07);
        duration -= days * 8.64E07;

        int hours = (int) (duration / 3.6E06);
        duration -= hours * 3.6E06;

        int minutes = (int) (duration / 60000.0);
        duration -= minutes * 60000.0;

        double seconds = (duration / 1000.0);

        durationDaysSpinner.setValue(days);
        durationHoursSpinner.setValue(hours);
        durationMinutesSpinner.setValue(minutes);
        durationSecondsSpinner.setValue(seconds);
    }

    /**
     * Set the left-edge value (start) based on the duration field -- this could change when the user sets it to estimated end.
     */
    public void setLeftValue() {
        // End minus duration gives the new start. The same instant is written to the start picker
        // and the start time spinner, and getDateTimeValue later takes the date from one and the
        // time from the other.
        Calendar calendar = (Calendar) getRightValue().clone();
        ULGHelp.AddMillisecondsToCalendar(calendar, -1 * getDurationInMillis());

        startDatePicker.setSelectedDate(new Date(calendar.getTimeInMillis()));

        SpinnerDateModel spinnerModel = (SpinnerDateModel) startTimeSpinner.getModel();
        spinnerModel.setValue(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Set the right-edge value (end) based on the duration field -- this could change when the user sets it to estimated start.
     */
    public void setRightValue() {
        // Start plus duration gives the new end. For example, a duration of 1 day and 2 hours adds
        // 93600000 ms to the start before it is written to both end controls.
        Calendar calendar = (Calendar) getLeftValue().clone();
        ULGHelp.AddMillisecondsToCalendar(calendar, getDurationInMillis());

        endDatePicker.setSelectedDate(new Date(calendar.getTimeInMillis()));

        SpinnerDateModel spinnerModel = (SpinnerDateModel) endTimeSpinner.getModel();
        spinnerModel.setValue(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Writes an instant supplied by the caller to both start controls, the same way setLeftValue()
     * writes its computed one.
     */
    public void setLeftValue(Calendar calendar) {
        startDatePicker.setSelectedDate(new Date(calendar.getTimeInMillis()));

        SpinnerDateModel spinnerModel = ((SpinnerDateModel) startTimeSpinner.getModel());
        spinnerModel.setValue(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Writes an instant supplied by the caller to both end controls, mirroring
     * setLeftValue(Calendar).
     */
    public void setRightValue(Calendar calendar) {
        endDatePicker.setSelectedDate(new Date(calendar.getTimeInMillis()));

        SpinnerDateModel spinnerModel = ((SpinnerDateModel) endTimeSpinner.getModel());
        spinnerModel.setValue(new Date(calendar.getTimeInMillis()));
    }


    //======================================================================================
    //============================= applyUserData ==========================================

    @Override
    protected boolean applyUserData() {
        //
        // General tab
        //
        // Set name
        axis.setName(nameField.getText());

        // Set location: 0 = top, 2 = bottom, 1 = left, 3 = right
        if (topButton.isSelected()) {
            axis.setLocation(0);
        } else if (bottomButton.isSelected()) {
            axis.setLocation(2);
        } else if (leftButton.isSelected()) {
            axis.setLocation(1);
        } else if (rightButton.isSelected()) {
            axis.setLocation(3);
        }

        // Set min/max bounds
        double proposedMinimum = 0, proposedMaximum = 0;

        // The bounds are rebuilt from the min and max pickers and spinners with the same
        // date-plus-time recombination as getDateTimeValue, done inline on the bounds controls.
        if (axis instanceof LGAbsTimeAxis) {

            // Get proposed max/min times from dialog
            String timezoneID = ((LGAbsTimeAxis) axis).GetTimeZoneID();
            TimeZone timeZone = TimeZone.getTimeZone(timezoneID);

            Date dateOnly = maxDatePicker.getDateModel().getDate();
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTimeZone(timeZone);
            maxDate.setTime(dateOnly);
            dateOnly = minDatePicker.getDateModel().getDate();
            Calendar minDate = Calendar.getInstance();
            minDate.setTimeZone(timeZone);
            minDate.setTime(dateOnly);

            SpinnerDateModel maxSpinnerModel = (SpinnerDateModel) maxTimeSpinner.getModel();
            Date timeOnly = maxSpinnerModel.getDate();
            Calendar maxTime = Calendar.getInstance();
            maxTime.setTimeZone(timeZone);
            maxTime.setTime(timeOnly);

            SpinnerDateModel minSpinnerModel = (SpinnerDateModel) minTimeSpinner.getModel();
            timeOnly = minSpinnerModel.getDate();
            Calendar minTime = Calendar.getInstance();
            minTime.setTimeZone(timeZone);
            minTime.setTime(timeOnly);

            // Combine date and time
            Calendar newMaxDate = Calendar.getInstance();
            newMaxDate.set(Calendar.MILLISECOND, 0);
            newMaxDate.setTimeZone(timeZone);
            newMaxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE),
                    maxTime.get(Calendar.HOUR_OF_DAY), maxTime.get(Calendar.MINUTE), maxTime.get(Calendar.SECOND));
            newMaxDate.set(Calendar.MILLISECOND, maxTime.get(Calendar.MILLISECOND));
            Calendar newMinDate = Calendar.getInstance();
            newMinDate.set(Calendar.MILLISECOND, 0);
            // Looking the zone up again by the same ID gives the same zone as timeZone above.
            newMinDate.setTimeZone(TimeZone.getTimeZone(((LGAbsTimeAxis) axis).GetTimeZoneID()));
            newMinDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE),
                    minTime.get(Calendar.HOUR_OF_DAY), minTime.get(Calendar.MINUTE), minTime.get(Calendar.SECOND));
            newMinDate.set(Calendar.MILLISECOND, minTime.get(Calendar.MILLISECOND));

            // Convert to proposed bounds
            proposedMaximum = ULGHelp.DateTimeToDoubleMillis(newMaxDate, null);
            proposedMinimum = ULGHelp.DateTimeToDoubleMillis(newMinDate, null);
        } else if (axis instanceof LGValueAxis) {

            // Get proposed max/min bounds from dialog
            proposedMaximum = (Double) maxValueSpinner.getValue();
            proposedMinimum = (Double) minValueSpinner.getValue();
        }

        // Change bounds of axis
        axis.SetRealBounds(proposedMinimum, proposedMaximum);

        // Bounds are set first so UpdateSeriesToAxisBounds sees the new range; the flag given to
        // the constructor skips this update.
        if (!seriesUpdateSuppressed)
            view.UpdateSeriesToAxisBounds(axis);

        // Recalculate tick marks
        axis.mCustomTicksFlag = customTickButton.isSelected();
        // Spacing is read from the spinners only when custom ticks are selected; otherwise
        // mMajorTickValue and mMinorTickValue keep their previous values.
        if (axis.mCustomTicksFlag) {
            if (axis instanceof LGAbsTimeAxis) {
                String timezoneID = ((LGAbsTimeAxis) axis).GetTimeZoneID();
                TimeZone timeZone = TimeZone.getTimeZone(timezoneID);

                // The casts expect Integer day values and SpinnerDateModel times, as
                // initComponents builds them for time axes.
                int majorDays = (Integer) majorDaysSpinner.getValue();
                int minorDays = (Integer) minorDaysSpinner.getValue();
                Date majorTime = ((SpinnerDateModel) majorTimeSpinner.getModel()).getDate();
                Date minorTime = ((SpinnerDateModel) minorTimeSpinner.getModel()).getDate();

                Calendar majorCalendar = Calendar.getInstance();
                Calendar minorCalendar = Calendar.getInstance();
                majorCalendar.setTimeZone(timeZone);
                minorCalendar.setTimeZone(timeZone);
                majorCalendar.setTime(majorTime);
                minorCalendar.setTime(minorTime);

                // Only the time of day in the axis zone counts. Example: 1 day and 12:00:00.000
                // give 3600 * 12 = 43200 s plus 86400, so 129600 s, the 1.5 days that
                // initComponents split into the same two parts.
                double majorSeconds = 3600 * majorCalendar.get(Calendar.HOUR_OF_DAY) + 60 * majorCalendar.get(Calendar.MINUTE) + majorCalendar.get(Calendar.SECOND)
                        + (majorCalendar.get(Calendar.MILLISECOND) / 1000.0);
                double minorSeconds = 3600 * minorCalendar.get(Calendar.HOUR_OF_DAY) + 60 * minorCalendar.get(Calendar.MINUTE) + minorCalendar.get(Calendar.SECOND)
                        + (minorCalendar.get(Calendar.MILLISECOND) / 1000.0);

                axis.mMajorTickValue = (86400 * majorDays) + majorSeconds;
                axis.mMinorTickValue = (86400 * minorDays) + minorSeconds;
            } else if (axis instanceof LGValueAxis) {
                // Values from the non-negative double models become the new spacing directly.
                axis.mMajorTickValue = (Double) majorValueSpinner.getValue();
                axis.mMinorTickValue = (Double) minorValueSpinner.getValue();
            }
        }

        // Set other states
        axis.setGrid(gridCheckBox.isSelected());
        // Called after the axis' grid flag is written, so the view-wide call sees the new value.
        plotControl.plotManager.setGridStatesFromAxes(plotControl.plotViewState.view);

        axis.mHidden = hideCheckBox.isSelected();

        axis.setLocked(lockCheckBox.isSelected());
        // The color is applied once a chooser has returned a color; cancelling a later chooser
        // keeps it.
        if (colorChanged) {
            // LGTimeAxis gets the time-axis color and the pen color, LGValueAxis the pane color
            // and the pen color; any other type gets neither.
            if (axis instanceof LGTimeAxis) {
                axis.setTimeAxisColor(selectedColor);
                axis.setPenColor(selectedColor);
            } else if (axis instanceof LGValueAxis) {
                axis.setPaneColor(selectedColor);
                axis.setPenColor(selectedColor);
            }
        }

        // Starts true so that with statistics off the flag is still written as false, the plot
        // refreshed and the command validated.
        boolean showTheInfoPanel = true;

        //
        // Stats tab
        //
        if (statsCheckBox.isSelected()) {
            // Set stats bars
            axis.setStatsShowBars(statsBarsCheckBox.isSelected());

            // Turn off existing stats display
            ListIterator panes = plotControl.plotViewState.view.getPanes().listIterator();
            // Every absolute-time axis among the view's panes loses its temporary stats rectangle
            // and stats flag. When the flag is set again below, this axis is the only one with
            // statistics on.
            while (panes.hasNext()) {
                LGPane pane = (LGPane) panes.next();
                if (pane instanceof LGAbsTimeAxis) {
                    ((LGAbsTimeAxis) pane).mTempStatsRect = null;
                    ((LGAbsTimeAxis) pane).setStatsFlag(false);
                }
            }

            // Activate stats
            double leftValueMillis, rightValueMillis;

            // Start and end are read from the subset controls as double milliseconds in the axis
            // zone, then clamped to the series range saved in initComponents.
            leftValueMillis = ULGHelp.DateTimeToDoubleMillis(getLeftValue(), getAxisTimeZone());
            rightValueMillis = ULGHelp.DateTimeToDoubleMillis(getRightValue(), getAxisTimeZone());

            if (leftValueMillis < seriesMinMillis) {
                String timezoneID = ((LGAbsTimeAxis) axis).GetTimeZoneID();
                // Only the time spinner is moved to the series minimum; the start date picker
                // keeps its date, while leftValueMillis itself becomes seriesMinMillis.
                startTimeSpinner.getModel().setValue(new Date(ULGHelp.DoubleMillisToDateTime(seriesMinMillis, timezoneID).getTimeInMillis()));
                leftValueMillis = seriesMinMillis;
            }

            if (rightValueMillis > seriesMaxMillis) {
                String timezoneID = ((LGAbsTimeAxis) axis).GetTimeZoneID();
                // As with the start: only the end time spinner moves, and rightValueMillis becomes
                // seriesMaxMillis.
                endTimeSpinner.getModel().setValue(new Date(ULGHelp.DoubleMillisToDateTime(seriesMaxMillis, timezoneID).getTimeInMillis()));
                rightValueMillis = seriesMaxMillis;
            }

            // The clamped values are stored before the range check, so they are kept even when end
            // is not after start.
            axis.setMaxStats(rightValueMillis);
            axis.setMinStats(leftValueMillis);

            // An empty or reversed range, for example start equal to end, sets showTheInfoPanel to
            // false. The stats flag is then not written, the plot is not refreshed and the command
            // is not validated, while the panes' flags stay cleared from the loop above.
            if (rightValueMillis > leftValueMillis) {
                showTheInfoPanel = true;
                plotControl.plotManager.showStatsPane((LGAbsTimeAxis) axis);
            } else
                showTheInfoPanel = false;

        } // end (if statsCheckBox)

        // Always show the info panel to show updates if statsCheckBox is not checked
        if (showTheInfoPanel == true) {
            // Writes false when statistics are off, and true when they are on with a range that is
            // not empty.
            axis.setStatsFlag(statsCheckBox.isSelected());
            plotControl.REFRESH();
            // Set the command as 'valid'
            if (command != null) {
                markAsValidCommand();
            } else {
                logger.debug("Validating Command: command object is null; AxisFormatDialog was opened from within SeriesFormatDialog, no need for validating axis.");
            }
        }

        // Returns true on every path, including the empty or reversed statistics range.
        return true;
    }

    /*================================= markAsValidCommand =========================*/
    protected void markAsValidCommand() {
        // Marks the command valid for value axes and time axes; any other axis type leaves it
        // unchanged. command must be non-null, which applyUserData checks before calling.
        if (axis instanceof LGValueAxis) {
            command.setValid(true);
        }

        if (axis instanceof LGTimeAxis) {
            command.setValid(true);
        }
    }

}
