/*
 * Shows a modal dialog with a pie chart of on and off time for one state series over a period the
 * user picks, or, in occupancy mode, one slice per qualifying series. The constructor builds the
 * controls and fills the series combo box; each selection resets the date and time pickers to the
 * series' range and recomputes totals. The OK button validates the period, clips each series to
 * it, stores on/off totals on the series objects and redraws the chart. Totals just computed are
 * kept in seriesCache under each series UUID, and updatePieChart reads them from there. The
 * hasError flag and errorMessage are shared by combineDateAndTime, loadSeriesStatisticsInRange and
 * the OK handler, which shows the message above a placeholder chart.
 */
package Milebex.piecharts;

import Milebex.MilebexFrame;
import Milebex.HOBOViewX;
import Milebex.ODialog;
import Milebex.OPlotManager;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.TimePicker;
import Milebex.view.Brand;

import Graphing.ULGHelp;

import RalreVan.channel.OChannel;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.DateSelectionModel;
import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;
import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;
import org.jfree.chart.ChartUtilities;
import org.jfree.ui.ExtensionFileFilter;

/**
 * The listener objects created in initComponents each call back into one of the package-private
 * handler methods at the end of this class. The inherited m_ParentFrame supplies fonts and icons,
 * and thisWindowClosing closes the dialog.
 */
public class PieChartDialog extends ODialog {

    /**
     * These bundles are loaded once, when the class initializes. Every label, tooltip and message
     * comes from them, so a missing key throws MissingResourceException at the point of use.
     */
    protected static ResourceBundle pieChartBundle = ResourceBundle.getBundle("Milebex/PieChart");
    protected static ResourceBundle uiMessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
    protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");
    protected static Logger log = LogManager.getLogger(PieChartDialog.class);

    /**
     * Combo box entries supplied by the caller. refreshControls casts each element to
     * PieChartListItem, so any other element type fails there with ClassCastException.
     */
    private ArrayList listItems;
    /**
     * Every series handed in by the caller. findSeries scans it linearly by UUID, and the
     * occupancy paths loop over all of it.
     */
    HOBOViewX.HOBOSeriesX[] series;
    /**
     * Maps a series UUID to the series object whose on/off totals were computed most recently.
     * okButtonActionPerformed replaces it with an empty map before recalculating, and
     * updatePieChart prefers these entries over the plain array.
     */
    HashMap seriesCache = new HashMap();

    /**
     * Set from the constructor argument, then recomputed in setupSeriesAndDates from the selected
     * item's label. When true, the chart shows one on-time slice per qualifying series instead of
     * an on/off pair for one series.
     */
    boolean occupancyMode = false;
    /**
     * Set by combineDateAndTime and loadSeriesStatisticsInRange. Only okButtonActionPerformed
     * clears it, and only that method shows errorMessage in errorLabel.
     */
    boolean hasError = false;
    String errorMessage = ""; // Store any error messages to display

    /**
     * Kept separately from the inherited frame reference; used for the save-directory preference,
     * page setup and page format.
     */
    MilebexFrame parentFrame = null; // Used for preferences and print support

    private JPanel dialogPane;
    private JPanel headerPanel;
    private JLabel seriesLabel;
    JComboBox seriesComboBox;
    JLabel errorLabel;
    private JLabel startDateLabel;
    JXDatePicker startDatePicker;
    TimePicker startTimePicker;
    private JLabel endDateLabel;
    JXDatePicker endDatePicker;
    TimePicker endTimePicker;
    private JButton okButton;
    private JSeparator separator;
    private JPanel spacerPanel;
    private JPanel buttonPanel;
    private JButton rescaleButton;
    private JButton saveButton;
    private JButton printButton;
    private JButton helpButton;
    private JButton closeButton;
    /**
     * Holds the chart itself. Slices are added through addPiePiece and rendered by draw; the save
     * and print handlers read the finished chart back from it.
     */
    PieChartPanel pieChartPanel;

    /**
     * Creates new pie chart dialog
     */
    public PieChartDialog(MilebexFrame parentFrame, HOBOViewX.HOBOSeriesX[] series, ArrayList anyActiveSeries, boolean inOccupancyMode) {
        // The third argument makes the dialog modal; initComponents widens this to
        // APPLICATION_MODAL.
        super(parentFrame, pieChartBundle.getString("pieChartPanel.title"), true);
        this.parentFrame = parentFrame;
        this.series = series;
        this.listItems = anyActiveSeries;
        this.occupancyMode = inOccupancyMode;

        // Use the basic SwingX UI delegates for the month view and date pickers
        UIManager.put("MonthViewUI", BasicMonthViewUI.class.getName());
        UIManager.put("DatePickerUI", BasicDatePickerUI.class.getName());

        // The components must exist before refreshControls fills the combo box. Filling it fires
        // the selection listener, which reads the pickers, so this order is required.
        initComponents();
        refreshControls();
    }

    /**
     * Creates every component and places it with GridBagLayout. The header holds the series row,
     * two rows of date and time pickers with the OK button beside them, a separator and a row of
     * icon buttons; the chart panel sits below the header. Each button gets a listener object
     * bound to this dialog. Icons, tooltips and fonts are applied afterwards in refreshControls.
     */
    private void initComponents() {
        // This is the same bundle that pieChartBundle holds.
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex/PieChart");
        dialogPane = new JPanel();
        headerPanel = new JPanel();
        seriesLabel = new JLabel();
        seriesComboBox = new JComboBox<>();
        errorLabel = new JLabel();
        startDateLabel = new JLabel();
        startDatePicker = new JXDatePicker();
        startTimePicker = new TimePicker();
        endDateLabel = new JLabel();
        endDatePicker = new JXDatePicker();
        endTimePicker = new TimePicker();
        okButton = new JButton();
        separator = new JSeparator();
        spacerPanel = new JPanel();
        buttonPanel = new JPanel();
        rescaleButton = new JButton();
        saveButton = new JButton();
        printButton = new JButton();
        helpButton = new JButton();
        closeButton = new JButton();
        pieChartPanel = new PieChartPanel();

        // Blocks input to every other window of the application while the dialog is showing.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setMinimumSize(new Dimension(20, 20));
        Container contentPane = getContentPane();
        // Each layout declares one more column and row than the components occupy. The last entry
        // of each weight array describes that empty trailing slot.
        contentPane.setLayout(new GridBagLayout());
        ((GridBagLayout) contentPane.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) contentPane.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) contentPane.getLayout()).columnWeights = new double[]{0.0, 0.0001};
        ((GridBagLayout) contentPane.getLayout()).rowWeights = new double[]{1.0, 0.0001};

        dialogPane.setBorder(new EmptyBorder(10, 20, 20, 20));
        dialogPane.setLayout(new GridBagLayout());
        ((GridBagLayout) dialogPane.getLayout()).rowHeights = new int[]{0, 0, 0};
        ((GridBagLayout) dialogPane.getLayout()).rowWeights = new double[]{0.0, 1.0, 0.0001};

        headerPanel.setBorder(null);
        headerPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        headerPanel.setMaximumSize(new Dimension(900, 900));
        // Four used columns (label, date picker, time picker, then error text, OK button and icon
        // row) and six used rows. Row 3 has a fixed height of 6 pixels and holds the separator.
        // Column 3 carries weight 1.0, so it takes any extra width.
        headerPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) headerPanel.getLayout()).columnWidths = new int[]{0, 0, 0, 0, 0};
        ((GridBagLayout) headerPanel.getLayout()).rowHeights = new int[]{0, 0, 0, 6, 0, 0, 0};
        ((GridBagLayout) headerPanel.getLayout()).columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0001};
        ((GridBagLayout) headerPanel.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0001};

        seriesLabel.setText(bundle.getString("label1.text"));
        seriesLabel.setMinimumSize(new Dimension(100, 25));
        seriesLabel.setMaximumSize(new Dimension(120, 25));
        seriesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        headerPanel.add(seriesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 2), 0, 0));

        seriesComboBox.setPreferredSize(new Dimension(80, 27));
        seriesComboBox.setMinimumSize(new Dimension(70, 27));
        // Selection changes reach seriesComboBoxItemStateChanged through this listener. The
        // listener is registered before refreshControls adds items, so adding items already
        // triggers it.
        seriesComboBox.addItemListener(new PieChartItemListener(this));
        headerPanel.add(seriesComboBox, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 2), 0, 0));

        errorLabel.setForeground(Color.red);
        errorLabel.setBorder(new EmptyBorder(0, 0, 4, 0));
        // Spans rows 0 and 1 of column 3, so an error message appears to the right of the series
        // row and the start row. The red foreground marks it as an error.
        headerPanel.add(errorLabel, new GridBagConstraints(3, 0, 1, 2, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 19, 2, 0), 0, 0));

        startDateLabel.setText(bundle.getString("start.date"));
        headerPanel.add(startDateLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 2), 0, 0));
        headerPanel.add(startDatePicker, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 2), 0, 0));
        headerPanel.add(startTimePicker, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 2, 2), 0, 0));

        endDateLabel.setText(bundle.getString("end.date"));
        headerPanel.add(endDateLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));
        headerPanel.add(endDatePicker, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 2), 0, 0));
        headerPanel.add(endTimePicker, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 2), 0, 0));

        okButton.setText(bundle.getString("okButton.text"));
        okButton.setMargin(new Insets(0, 0, 0, 0));
        okButton.setMaximumSize(new Dimension(100, 40));
        okButton.setMinimumSize(new Dimension(75, 25));
        okButton.setHorizontalTextPosition(SwingConstants.CENTER);
        okButton.setAlignmentY(0.0F);
        okButton.setIcon(null);
        // A press reaches okButtonActionPerformed, which validates the typed period and recomputes
        // the chart.
        okButton.addActionListener(new PieChartOkButtonListener(this));
        // Column 3, row 2 places the button to the right of the end time picker, anchored at the
        // bottom left with extra internal padding.
        headerPanel.add(okButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 2, 0), 3, 2));

        separator.setForeground(Color.lightGray);
        separator.setPreferredSize(new Dimension(0, 7));
        // Spans all four used columns in the fixed-height row 3 and divides the period inputs from
        // the icon buttons.
        headerPanel.add(separator, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

        spacerPanel.setOpaque(false);
        spacerPanel.setLayout(new GridBagLayout());
        // An empty, transparent panel in column 2 of row 4 that keeps that cell occupied.
        headerPanel.add(spacerPanel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));

        buttonPanel.setBorder(null);
        buttonPanel.setLayout(new GridBagLayout());

        rescaleButton.setMargin(new Insets(0, 2, 0, 0));
        rescaleButton.setMaximumSize(new Dimension(40, 40));
        rescaleButton.setMinimumSize(new Dimension(36, 36));
        rescaleButton.setPreferredSize(new Dimension(36, 36));
        rescaleButton.addActionListener(new PieChartRescaleButtonListener(this));
        // The five icon buttons sit left to right in one row at columns 0 to 4. Each has a fixed
        // preferred size of 36 by 36 pixels and its own listener class.
        buttonPanel.add(rescaleButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 0), 0, 0));

        saveButton.setMargin(new Insets(0, 2, 0, 0));
        saveButton.setMaximumSize(new Dimension(40, 40));
        saveButton.setMinimumSize(new Dimension(36, 36));
        saveButton.setPreferredSize(new Dimension(36, 36));
        saveButton.addActionListener(new PieChartSaveButtonListener(this));
        buttonPanel.add(saveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 0), 0, 0));

        printButton.setMargin(new Insets(0, 1, 0, 0));
        printButton.setMaximumSize(new Dimension(40, 40));
        printButton.setMinimumSize(new Dimension(36, 36));
        printButton.setPreferredSize(new Dimension(36, 36));
        printButton.addActionListener(new PieChartPrintButtonListener(this));
        buttonPanel.add(printButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 0), 0, 0));

        helpButton.setMargin(new Insets(0, 1, 0, 0));
        helpButton.setMaximumSize(new Dimension(40, 40));
        helpButton.setMinimumSize(new Dimension(36, 36));
        helpButton.setPreferredSize(new Dimension(36, 36));
        helpButton.addActionListener(new PieChartHelpButtonListener(this));
        buttonPanel.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 0), 0, 0));

        closeButton.setMargin(new Insets(0, 0, 0, 0));
        closeButton.setMaximumSize(new Dimension(40, 40));
        closeButton.setMinimumSize(new Dimension(36, 36));
        closeButton.setPreferredSize(new Dimension(36, 36));
        closeButton.addActionListener(new PieChartCloseButtonListener(this));
        buttonPanel.add(closeButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 0), 0, 0));

        // The button row goes in column 3 of row 4, anchored to the east, so it lines up under the
        // error and OK column.
        headerPanel.add(buttonPanel, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 2, 0), 0, 0));
        // Header and chart are stacked in dialogPane rows 0 and 1. Row 1 has weight 1.0, so the
        // chart row takes any extra height.
        dialogPane.add(headerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        pieChartPanel.setTitle(bundle.getString("pieChartPanel.title"));
        pieChartPanel.setMaximumSize(new Dimension(900, 900));
        pieChartPanel.setBorder(null);
        // The minimum size of 680 by 420 pixels keeps the chart readable when the dialog is
        // packed.
        pieChartPanel.setMinimumSize(new Dimension(680, 420));
        pieChartPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) pieChartPanel.getLayout()).columnWidths = new int[]{0, 0};
        ((GridBagLayout) pieChartPanel.getLayout()).rowHeights = new int[]{0, 0};
        ((GridBagLayout) pieChartPanel.getLayout()).columnWeights = new double[]{0.0, 0.0001};
        ((GridBagLayout) pieChartPanel.getLayout()).rowWeights = new double[]{0.0, 0.0001};
        // Placed in row 1 under the header and stretched horizontally only.
        dialogPane.add(pieChartPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        contentPane.add(dialogPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // pack sizes the dialog to its preferred layout, and setLocationRelativeTo(null) centers
        // it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Fills the combo box from listItems and selects the entry whose label matches the
     * light.occupancy text. It then draws the chart for the selection, styles the five icon
     * buttons and locks the dialog size. It runs once, from the constructor, after initComponents.
     */
    private void refreshControls() {
        // Fill the combo box with the list items and preselect the light occupancy item
        seriesComboBox.setSelectedItem(0);

        for (Object e : listItems) {
            PieChartListItem l = (PieChartListItem) e;
            // With nothing selected, adding the first item to the empty model selects it and fires
            // SELECTED, so setupSeriesAndDates runs here. At that point the pickers are still
            // empty: combineDateAndTime returns null, and the full series range is used.
            seriesComboBox.addItem(l);
            // Matching compares displayed label text with the localized bundle string. Each match
            // is selected and fires the listener again, so when several items match, the last one
            // stays selected.
            if (l.getLabel().equals(pieChartBundle.getString("light.occupancy"))) {
                seriesComboBox.setSelectedItem(l);
            }
        }
        // listItems must hold at least one item. Otherwise nothing is selected, the cast yields
        // null, and updatePieChart fails on item.getSeriesUUID().
        updatePieChart((PieChartListItem) this.seriesComboBox.getSelectedItem());

        // The parent frame's help font is applied to all five icon buttons and to the OK button.
        Font f = this.m_ParentFrame.getHelpFont();
        // Each icon button gets an image from the parent frame, a localized tooltip, and no
        // border, focus ring or filled background. A HoverMouseAdapter is added to each as a mouse
        // listener.
        this.rescaleButton.setIcon(new ImageIcon(this.m_ParentFrame.getImage("RESTOREPLOT")));
        this.rescaleButton.setToolTipText(uiMessageBundle.getString("show.graph.at.full.scale"));
        this.rescaleButton.setVisible(true);
        this.rescaleButton.setOpaque(false);
        this.rescaleButton.setFont(f);
        this.rescaleButton.setMargin(new Insets(2, 0, 2, 0));
        this.rescaleButton.setBorderPainted(false);
        this.rescaleButton.setFocusPainted(false);
        this.rescaleButton.setContentAreaFilled(false);
        this.rescaleButton.addMouseListener(new HoverMouseAdapter());

        this.printButton.setIcon(new ImageIcon(this.m_ParentFrame.getImage("PRINT")));
        this.printButton.setToolTipText(pieChartBundle.getString("print.pie.chart"));
        this.printButton.setVisible(true);
        this.printButton.setOpaque(false);
        this.printButton.setFont(f);
        this.printButton.setMargin(new Insets(2, 0, 2, 0));
        this.printButton.setBorderPainted(false);
        this.printButton.setFocusPainted(false);
        this.printButton.setContentAreaFilled(false);
        this.printButton.addMouseListener(new HoverMouseAdapter());

        this.helpButton.setIcon(new ImageIcon(this.m_ParentFrame.getImage("HELP")));
        this.helpButton.setToolTipText(pieChartBundle.getString("pie.chart.help"));
        this.helpButton.setVisible(true);
        this.helpButton.setOpaque(false);
        this.helpButton.setFont(f);
        this.helpButton.setMargin(new Insets(2, 0, 2, 0));
        this.helpButton.setBorderPainted(false);
        this.helpButton.setFocusPainted(false);
        this.helpButton.setContentAreaFilled(false);
        this.helpButton.addMouseListener(new HoverMouseAdapter());

        this.saveButton.setIcon(new ImageIcon(this.m_ParentFrame.getImage("SAVE")));
        this.saveButton.setToolTipText(pieChartBundle.getString("save.pie.chart"));
        this.saveButton.setVisible(true);
        this.saveButton.setOpaque(false);
        this.saveButton.setFont(f);
        this.saveButton.setMargin(new Insets(2, 0, 2, 0));
        this.saveButton.setBorderPainted(false);
        this.saveButton.setFocusPainted(false);
        this.saveButton.setContentAreaFilled(false);
        this.saveButton.addMouseListener(new HoverMouseAdapter());

        this.closeButton.setIcon(new ImageIcon(this.m_ParentFrame.getImage("CLOSE")));
        this.closeButton.setToolTipText(pieChartBundle.getString("close.pie.chart"));
        this.closeButton.setVisible(true);
        this.closeButton.setOpaque(false);
        this.closeButton.setFont(f);
        this.closeButton.setMargin(new Insets(2, 0, 2, 0));
        this.closeButton.setBorderPainted(false);
        this.closeButton.setFocusPainted(false);
        this.closeButton.setContentAreaFilled(false);
        this.closeButton.addMouseListener(new HoverMouseAdapter());

        this.okButton.setFont(f);

        // Packing again takes in the size changes from the new icons and fonts. The dialog then
        // cannot be resized, so it keeps the packed layout.
        this.setResizable(false);
        this.pack();
    }

    /**
     * Runs on every SELECTED event. It reads the current picker values as the requested period,
     * works out the selectable range for the chosen item, and keeps a requested end only when it
     * lies strictly inside that range. It then resets the pickers and computes on/off totals over
     * whole series, not over the requested period.
     */
    public void setupSeriesAndDates() {
        // After the user changes the item, the series and then the min/max dates
        // change.
        PieChartListItem pieItem = (PieChartListItem) this.seriesComboBox.getSelectedItem();
        // Assumes the item's UUID belongs to one of the series. findSeries returns null otherwise,
        // and the calls that follow dereference the result.
        UUID uuid = pieItem.getSeriesUUID();

        HOBOViewX.HOBOSeriesX series = this.findSeries(uuid);

        // On the first fill the pickers are empty, so both values are null. combineDateAndTime
        // then also sets hasError and errorMessage, and this method leaves them set.
        Calendar newStartDate = this.combineDateAndTime(this.startDatePicker, this.startTimePicker, series.getTimeZoneID());
        Calendar newEndDate = this.combineDateAndTime(this.endDatePicker, this.endTimePicker, series.getTimeZoneID());

        // Range of the selected series: first and last timestamp
        Calendar minDate = getTimeAtIndexCalendar(series, 0);
        // Both bounds are Calendars in the series time zone, built from the first and last stored
        // timestamps. This needs at least one sample; with none, the last index would be -1.
        Calendar maxDate = getTimeAtIndexCalendar(series, series.getSeries().GetTimeData().length - 1);

        // Occupancy mode is chosen by comparing the item's label with the localized bundle text,
        // not by a flag stored on the item.
        if (pieItem.getLabel().equals(pieChartBundle.getString("light.occupancy"))) {
            // For occupancy mode, narrow the date range to the period covered by every
            // real, unpasted series of channel type 10.
            this.occupancyMode = true;
            Date start = minDate.getTime();
            Date end = maxDate.getTime();
            // An anonymous class holds the loop so that both narrowed bounds can come back as one
            // array. The result is the latest first timestamp and the earliest last timestamp,
            // starting from the selected series' range. Example: selected range hours 0 to 120,
            // series A 0 to 100, series B 20 to 120 gives 20 to 100.
            Date[] range = new Object() {

                public Date[] processAll(HOBOViewX.HOBOSeriesX[] series, Date minDate, Date maxDate) {
                    for (int i = 0; i < series.length; i++) {

                        HOBOViewX.HOBOSeriesX currentSeries = series[i];

                        // Only series whose channel type equals OChannel.CHAN_TYPE_STATE and which
                        // OPlotManager reports as real take part. Pasted series are skipped.
                        if (currentSeries.getSeries().getChannelTypeIdentifier() == OChannel.CHAN_TYPE_STATE
                                && OPlotManager.isSeriesReal(currentSeries)) {
                            if (currentSeries.getPasted()) {
                                continue;
                            }
                            Calendar currentMinDate = getTimeAtIndexCalendar(currentSeries, 0);
                            if (currentMinDate.getTimeInMillis() > minDate.getTime()) {
                                minDate = currentMinDate.getTime();
                            }
                            Calendar currentMaxDate = getTimeAtIndexCalendar(currentSeries, currentSeries.getSeries().GetTimeData().length - 1);

                            if (currentMaxDate.getTimeInMillis() < maxDate.getTime()) {
                                maxDate = currentMaxDate.getTime();
                            }
                        }
                    }
                    return new Date[]{minDate, maxDate};
                }
            }.processAll(this.series, start, end);
            // Writes the narrowed range back into the Calendars, so the picker bounds and the
            // statistics below both use it.
            minDate.setTimeInMillis(range[0].getTime());
            maxDate.setTimeInMillis(range[1].getTime());
        } else {
            this.occupancyMode = false;
        }

        // Before configuring the date pickers, handle selection configuration
        boolean startDateOk = false;
        boolean endDateOk = false;

        // A requested start counts only when it lies strictly between the range ends; a value
        // equal to either end falls back to minDate. Example: with range hours 20 to 100, a start
        // of 30 is kept, while 20 or 110 becomes 20.
        if (newStartDate != null && newStartDate.getTimeInMillis() > minDate.getTimeInMillis()
                && newStartDate.getTimeInMillis() < maxDate.getTimeInMillis()) {
            newStartDate.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
            startDateOk = true;
        }

        // The end follows the same strict rule: with range hours 20 to 100, an end of 90 is kept,
        // while 100 or 10 becomes 100.
        if (newEndDate != null && newEndDate.getTimeInMillis() < maxDate.getTimeInMillis()
                && newEndDate.getTimeInMillis() > minDate.getTimeInMillis()) {
            newEndDate.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
            endDateOk = true;
        }

        // If the new start date or the new end date is not OK,
        // set the date picker to the min and max dates by default.
        if (startDateOk == false) {
            // A fresh Calendar in the series time zone, set to the first instant of the range.
            newStartDate = Calendar.getInstance();
            newStartDate.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
            newStartDate.setTime(minDate.getTime());
        }

        if (endDateOk == false) {
            newEndDate = Calendar.getInstance();
            newEndDate.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
            newEndDate.setTime(maxDate.getTime());
        }

        // Sets both pickers to the chosen start and end and limits their month views to the range.
        configureDatePickers(newStartDate.getTime(), newEndDate.getTime(), minDate.getTime(), maxDate.getTime(), series.getTimeZoneID());

        // In occupancy mode, totals are computed for every series that uses derived and real data,
        // is derived and is not pasted. Each is taken over its own first-to-last span, capped to
        // the narrowed range. In single mode only the selected series is computed, over its whole
        // span.
        if (this.occupancyMode) {
            // Get on/off values for all series -- uses series stored within dialog
            for (int i = 0; i < this.series.length; i++) {
                HOBOViewX.HOBOSeriesX currentSeries = this.series[i];

                if (currentSeries.useDerivedAndReal() && currentSeries.getDerived() && !currentSeries.getPasted()) {
                    // Each result is stored on the series and put in seriesCache, where
                    // updatePieChart finds it.
                    loadSeriesStatisticsInRange(currentSeries,
                            currentSeries.getSeries().GetValueData(),
                            currentSeries.getSeries().GetTimeData(),
                            getTimeAtIndexCalendar(currentSeries, 0),
                            getTimeAtIndexCalendar(currentSeries, currentSeries.getSeries().GetTimeData().length - 1),
                            minDate.getTime(), maxDate.getTime());
                }

            }
        } else {
            // The whole series is used here, not the picker values, so totals after a selection
            // change cover the full recording.
            this.loadSeriesStatistics(series, series.getSeries().GetValueData(),
                    series.getSeries().GetTimeData(),
                    getTimeAtIndexCalendar(series, 0),
                    getTimeAtIndexCalendar(series, series.getSeries().GetTimeData().length - 1));
        }

    }

    /**
     * Applies the series time zone and allowed range to both date pickers and both time spinners,
     * then sets their values. Called after a selection change, after every OK press, and by the
     * rescale button. Each call installs a new editor and a new PieChartDatePickerListener on each
     * date picker.
     */
    private void configureDatePickers(Date newStartDate, Date newEndDate, Date minDate, Date maxDate, String timeZoneID) {
        TimeZone timezone = TimeZone.getTimeZone(timeZoneID);
        // sdf only supplies a pattern string. It is passed through removeTimeZoneChars, trimmed
        // and reapplied, then copied into the two spinner editors below.
        SimpleDateFormat sdf = OSwingUtilities.getDateFormat(103);
        String pattern = OSwingUtilities.removeTimeZoneChars(sdf.toPattern()).trim();
        sdf.applyPattern(pattern);

        // Start date configuration
        startDatePicker.setTimeZone(timezone);
        startDatePicker.setDate(newStartDate);
        JXMonthView monthView = startDatePicker.getMonthView();
        monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
        // The month view's lower and upper bounds limit which days can be picked to the allowed
        // range.
        monthView.setLowerBound(minDate);
        monthView.setUpperBound(maxDate);
        monthView.setSelectionDate(newStartDate);
        // A new text field replaces the previous editor on each call. setFormats controls how the
        // chosen date is shown, and updateUI rebuilds the picker around the new editor.
        startDatePicker.setEditor(new JFormattedTextField());
        startDatePicker.setFormats(new DateFormat[]{OSwingUtilities.getDateFormat(100)});
        startDatePicker.addActionListener(new PieChartDatePickerListener(this));
        startDatePicker.getEditor().setColumns(8);
        startDatePicker.updateUI();

        // The cast requires TimePicker's editor to be a JSpinner.DateEditor. Its format gets the
        // series time zone, so the displayed clock time matches the zone used by the date picker.
        JSpinner.DateEditor editor = (JSpinner.DateEditor) startTimePicker.getEditor();
        editor.getFormat().setTimeZone(timezone);
        editor.getFormat().applyPattern(sdf.toPattern());

        SpinnerDateModel dateModel = (SpinnerDateModel) startTimePicker.getModel();
        // The spinner arrows step the value by one hour.
        dateModel.setCalendarField(Calendar.HOUR);
        // Holds the same instant as the date picker. combineDateAndTime later takes only the clock
        // fields from this value and the day from the date picker.
        dateModel.setValue(newStartDate);

        // End date configuration
        endDatePicker.setTimeZone(timezone);
        // The end picker and end spinner go through the same steps as the start ones, with
        // newEndDate as their value.
        endDatePicker.setDate(newEndDate);
        monthView = endDatePicker.getMonthView();
        monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
        monthView.setLowerBound(minDate);
        monthView.setUpperBound(maxDate);
        monthView.setSelectionDate(newEndDate);
        endDatePicker.setEditor(new JFormattedTextField());
        endDatePicker.setFormats(new DateFormat[]{OSwingUtilities.getDateFormat(100)});
        endDatePicker.addActionListener(new PieChartDatePickerListener(this));
        endDatePicker.getEditor().setColumns(8);
        endDatePicker.updateUI();

        JSpinner.DateEditor endEditor = (JSpinner.DateEditor) this.endTimePicker.getEditor();
        endEditor.getFormat().setTimeZone(timezone);
        endEditor.getFormat().applyPattern(sdf.toPattern());

        SpinnerDateModel endDateModel = (SpinnerDateModel) this.endTimePicker.getModel();
        endDateModel.setCalendarField(Calendar.HOUR);
        endDateModel.setValue(newEndDate);

    }

    /**
     * Converts the i-th stored timestamp, held as double milliseconds, into a Calendar in the
     * series' time zone. Every first-sample and last-sample lookup in the dialog goes through
     * here.
     */
    static Calendar getTimeAtIndexCalendar(HOBOViewX.HOBOSeriesX series, int i) {
        return ULGHelp.DoubleMillisToDateTime(
                series.getSeries().GetTimeAtIndex(i),
                series.getTimeZoneID());
    }

    /**
     * Rebuilds the slices from totals stored on series objects, preferring the seriesCache entry
     * for the item's UUID. In occupancy mode, each derived, unpasted series adds one slice with
     * its on time, named by state name 1. Otherwise the series adds state name 1 with its on time
     * and state name 0 with its off time.
     */
    private void updatePieChart(PieChartListItem item) {
        // Clears the slices from the previous chart before new ones are added.
        this.pieChartPanel.resetPiePieces();

        HOBOViewX.HOBOSeriesX series = (HOBOViewX.HOBOSeriesX) this.seriesCache.get(item.getSeriesUUID());
        if (series == null) {
            series = this.findSeries(item.getSeriesUUID());
        }
        // Per-series occupancy slices are drawn only when occupancyMode is set and the item's
        // series has ID 10, is derived and is not pasted. Every other case ends in the same on/off
        // pair as the inner else.
        if (series.getID() == 10
                && OPlotManager.isSeriesDerived(series) && !series.getPasted()) {
            if (this.occupancyMode) {
                for (int i = 0; i < this.series.length; i++) {
                    HOBOViewX.HOBOSeriesX currentSeries = this.series[i];
                    // If the current series is cached, use the cached side of the object
                    if (this.seriesCache.containsKey(currentSeries.getSeries().seriesUUID)) {
                        currentSeries = (HOBOViewX.HOBOSeriesX) this.seriesCache.get(currentSeries.getSeries().seriesUUID);
                    }
                    if (OPlotManager.isSeriesDerived(currentSeries)) {
                        if (currentSeries.getPasted()) {
                            continue;
                        }
                        // State name index 1 labels the on slice and index 0 the off slice,
                        // matching getTotalOnTime and getTotalOffTime.
                        this.pieChartPanel.addPiePiece(
                                currentSeries.getSeries().getStateNames()[1],
                                currentSeries.getTotalOnTime());
                    }
                }
            } else {
                this.pieChartPanel.addPiePiece(
                        series.getSeries().getStateNames()[1],
                        series.getTotalOnTime());
                this.pieChartPanel.addPiePiece(
                        series.getSeries().getStateNames()[0],
                        series.getTotalOffTime());
            }

        } else { // Otherwise show the series' on and off times
            this.pieChartPanel.addPiePiece(series.getSeries().getStateNames()[1], series.getTotalOnTime());
            this.pieChartPanel.addPiePiece(series.getSeries().getStateNames()[0], series.getTotalOffTime());
        }
        // Removes the panel's first child component; draw then renders the chart with the item's
        // label as its title, and pack resizes the dialog to fit.
        this.pieChartPanel.remove(0);
        this.pieChartPanel.draw(item.getLabel());
        this.pack();
    }

    /**
     * Finds the requested series
     *
     * @param uuid UUID of the requested series
     * @return The series, or null if the series was not found
     */
    private HOBOViewX.HOBOSeriesX findSeries(UUID uuid) {
        // A linear scan where the first UUID match wins. If no series matches, or uuid is null,
        // the method returns null.
        boolean found = false;
        HOBOViewX.HOBOSeriesX currentSeries = null;
        for (int i = 0; i < this.series.length; i++) {
            currentSeries = this.series[i];
            if (currentSeries.getSeries().seriesUUID.equals(uuid)) {
                found = true;
                break;
            } else {
                currentSeries = null;
            }
        }
        if (found) {
            return currentSeries;
        } else {
            return null;
        }
    }

    /**
     * Given a JXDatePicker and TimePicker,
     * builds a new Calendar object representing both entities
     *
     * @param dPicker
     * @param tPicker
     * @param tZone
     * @return Calendar object with date and time set, or null if the
     * combination is invalid (i.e., the date is not selected)
     */
    final Calendar combineDateAndTime(JXDatePicker dPicker, TimePicker tPicker, String tZone) {
        TimeZone tz = TimeZone.getTimeZone(tZone);
        SpinnerDateModel dateModel = (SpinnerDateModel) tPicker.getModel();
        Date dPart = dPicker.getDate();
        Date tPart = dateModel.getDate();
        Calendar newTime = null;

        // When either part is missing, the error is flagged for okButtonActionPerformed to show
        // and null is returned.
        if (dPart == null || tPart == null) {
            hasError = true;
            errorMessage = pieChartBundle.getString("enter.valid.date");
            return null;
        }

        // Both parts are read in the target zone: year, month and day come from the date picker,
        // and hour, minute, second and millisecond from the spinner. Example: a date part on day 5
        // and a spinner value reading 14:30:15 give day 5 at 14:30:15 in tZone, whatever day the
        // spinner value itself falls on.
        Calendar dCal = Calendar.getInstance();
        dCal.setTimeZone(tz);
        dCal.setTime(dPart);
        Calendar tCal = Calendar.getInstance();
        tCal.setTimeZone(tz);
        tCal.setTime(tPart);

        // getInstance starts at the current time, so set() overwrites every field except
        // MILLISECOND. The next line sets that field; without it, the result would carry the
        // current millisecond.
        newTime = Calendar.getInstance();
        newTime.setTimeZone(tz);
        newTime.set(dCal.get(Calendar.YEAR), dCal.get(Calendar.MONTH),
                dCal.get(Calendar.DATE),
                tCal.get(Calendar.HOUR_OF_DAY), tCal.get(Calendar.MINUTE), tCal.get(Calendar.SECOND));
        newTime.set(Calendar.MILLISECOND, tCal.get(Calendar.MILLISECOND));

        return newTime;
    }

    /**
     * Computes totals over startTime to endTime with no extra cap.
     */
    private void loadSeriesStatistics(HOBOViewX.HOBOSeriesX series, double[] seriesValues, double[] seriesTimes, Calendar startTime, Calendar endTime) {
        this.loadSeriesStatisticsInRange(series, seriesValues, seriesTimes, startTime, endTime, null, null);
    }

    /**
     * Caps the period to minTime and maxTime when they are given, and clips the series to it. It
     * then runs getOnOffStatistics on the clipped values and times and stores the totals on the
     * series object and in seriesCache. The cap changes the passed Calendars in place, so the
     * caller's objects move too.
     */
    private void loadSeriesStatisticsInRange(HOBOViewX.HOBOSeriesX series, double[] seriesValues, double[] seriesTimes,
            Calendar startTime, Calendar endTime, Date minTime, Date maxTime) {
        // Caps range of start and endTimes based on min and max dates, where minDate and maxDate are not null.
        if (minTime != null) {
            // Example: a startTime at hour 0 with minTime at hour 20 moves startTime to hour 20,
            // while a startTime at hour 30 stays. endTime is lowered to maxTime the same way.
            if (minTime.compareTo(startTime.getTime()) > 0) {
                startTime.setTime(minTime);
            }
        }
        if (maxTime != null) {
            if (maxTime.compareTo(endTime.getTime()) < 0) {
                endTime.setTime(maxTime);
            }
        }

        // Clip the series to the requested period and calculate on/off times from it
        double newSeriesValues[][];
        if ((newSeriesValues = clipSeriesToPeriod(seriesValues, seriesTimes, startTime, endTime, series.getTimeZoneID())) != null) {
            // The arguments are the clipped values (row 1), the clipped times (row 0) and the
            // point count, with the last flag set to true. Element 0 of the result is stored as on
            // time and element 1 as off time.
            double[] onoff = OSwingUtilities.getOnOffStatistics(
                    newSeriesValues[1], newSeriesValues[0],
                    newSeriesValues[1].length, true);

            series.setTotalOnTime(onoff[0]);
            series.setTotalOffTime(onoff[1]);
            // Stored under the series UUID, so updatePieChart reads this object rather than a
            // stale one.
            this.seriesCache.put(series.getSeries().seriesUUID, series);
        } else {
            this.hasError = true;
            this.errorMessage = pieChartBundle.getString("no.data.for.time.period");
        }
    }

    /*
     * Clips the series to the requested period.
     * Handles the case where the first point does not have a timestamp at the
     * start date/time, or where the last point does not have a timestamp at the
     * end date/time.
     */
    private static double[][] clipSeriesToPeriod(double[] seriesValues, double[] seriesTimes,
            Calendar requestedStartTime, Calendar requestedEndTime,
            String timeZoneID) {
        // tz is used to convert the added boundary Calendars back into double milliseconds.
        TimeZone tz = TimeZone.getTimeZone(timeZoneID);

        double[][] newSeries = null;
        Date requestedStart = requestedStartTime.getTime();
        Date requestedEnd = requestedEndTime.getTime();
        Calendar currentTime = null;
        // startIndex stays -1 until a timestamp falls inside the period. endIndex tracks the last
        // such index, and currentTimeCount counts the matches.
        int startIndex = -1;
        int endIndex = 0;
        int currentTimeCount = 0;

        for (int i = 0; i < seriesTimes.length; i++) {
            Date currentDate;
            currentTime = ULGHelp.DoubleMillisToDateTime(seriesTimes[i], timeZoneID);
            currentDate = currentTime.getTime();
            // Both ends are inclusive. Example: with times 0, 10, 20 and 30 and a request from 5
            // to 25, indices 1 and 2 match, giving startIndex 1, endIndex 2 and a count of 2.
            if (currentDate.compareTo(requestedStart) >= 0
                    && currentDate.compareTo(requestedEnd) <= 0) {

                if (startIndex == -1) {
                    startIndex = i;
                }
                endIndex = i;
                currentTimeCount++;
            }
        }

        // Get the previous point -- might be needed if the requested time occurred before the
        // first point.
        int previousIndex = startIndex - 1 < 0 ? 0 : startIndex - 1;
        // previousIndex is the sample just before the first match, or 0 when startIndex is 0 or
        // -1. Its value stands for the state at the requested start when that start falls between
        // samples; in the example, startIndex 1 gives previousIndex 0.
        double pointBeforeStart = 0;
        double pointAfterEnd = 0;
        Calendar pointBeforeStartCal = null;
        Calendar pointAfterEndCal = null;

        // When at least one sample lies inside the period, each requested end that no sample sits
        // on exactly is added as an extra point, and the array grows by one for each.
        if (currentTimeCount > 0) {
            // Check to see if need new first element
            boolean requestedStartTimeNotIncluded = false;
            boolean requestedEndTimeNotIncluded = false;
            Calendar firstCal = ULGHelp.DoubleMillisToDateTime(seriesTimes[startIndex], timeZoneID);
            // The first inside sample comes after the requested start, so a point at the start is
            // prepended, carrying the previous sample's value. Example: a request from 5 over
            // times 0, 10, 20, 30 puts sample 0's value at time 5.
            if (firstCal.getTime().compareTo(requestedStart) > 0) {
                requestedStartTimeNotIncluded = true;
                pointBeforeStartCal = requestedStartTime;
                pointBeforeStart = seriesValues[previousIndex];
                currentTimeCount++;
            }
            Calendar lastCal = ULGHelp.DoubleMillisToDateTime(seriesTimes[endIndex], timeZoneID);
            // The last inside sample comes before the requested end, so a point at the end is
            // appended, carrying the last inside value so the final state lasts to the end.
            // Continuing the example, sample 20's value goes at time 25, giving times 5, 10, 20,
            // 25.
            if (lastCal.getTime().compareTo(requestedEnd) < 0) {
                requestedEndTimeNotIncluded = true;
                pointAfterEndCal = requestedEndTime;
                pointAfterEnd = seriesValues[endIndex];

                currentTimeCount++;
            }
            double[] shorterTimes = new double[currentTimeCount];
            double[] shorterValues = new double[currentTimeCount];

            // The requested start and end times become the first and last points
            // when they are not part of the series itself
            int maxIndex = currentTimeCount - 1;
            if (requestedStartTimeNotIncluded) {
                shorterValues[0] = pointBeforeStart;
                shorterTimes[0] = ULGHelp.DateTimeToDoubleMillis(pointBeforeStartCal, tz);
            }
            if (requestedEndTimeNotIncluded) {
                shorterValues[maxIndex] = pointAfterEnd;
                shorterTimes[maxIndex] = ULGHelp.DateTimeToDoubleMillis(pointAfterEndCal, tz);
            }

            // Copies the inside samples into the slots between the added boundary points. The
            // length is the total minus the added ends: in the example, 4 - 1 - 1 = 2 samples go
            // into indices 1 and 2.
            System.arraycopy(seriesValues,
                    startIndex, // Start at this index
                    shorterValues,
                    requestedStartTimeNotIncluded ? 1 : 0, // if requested start time was not included, this index will be used instead
                    currentTimeCount - (requestedStartTimeNotIncluded ? 1 : 0) - (requestedEndTimeNotIncluded ? 1 : 0) // only the points within the period
                    );

            System.arraycopy(seriesTimes,
                    startIndex, // Start at this index
                    shorterTimes,
                    requestedStartTimeNotIncluded ? 1 : 0, // if requested start time was not included, this index will be used instead
                    currentTimeCount - (requestedStartTimeNotIncluded ? 1 : 0) - (requestedEndTimeNotIncluded ? 1 : 0) // only the points within the period
                    );
            // Row 0 holds times and row 1 values. The two inner arrays allocated here are replaced
            // by the shorter arrays.
            newSeries = new double[2][shorterTimes.length];
            newSeries[0] = shorterTimes;
            newSeries[1] = shorterValues;

        } else if (currentTimeCount == 0) {
            // Find location of first and last--then grab one item before
            int firstStartIndex = -1;
            // No sample falls in the period, so the result is two points at the requested start
            // and end. Each takes the value of the sample just before the first timestamp at or
            // after that time. Example: with times 0, 10, 20, 30 and a request from 12 to 18, both
            // searches stop at index 2, so both values come from sample 1 at time 10.
            int lastStartIndex = -1;
            double firstValue, lastValue;
            for (int i = 0; i < seriesTimes.length; i++) {
                // Here timestamps are read through the series time zone, as in the loop above.
                Date currentDate = ULGHelp.DoubleMillisToDateTime(seriesTimes[i], timeZoneID).getTime();
                if (currentDate.compareTo(requestedStart) >= 0) {
                    firstStartIndex = i;
                    break;
                }
            }
            // Index 0 is used when the very first sample is already at or after the requested
            // start, or when no sample reaches it.
            firstStartIndex = firstStartIndex - 1 >= 0 ? firstStartIndex - 1 : 0;
            firstValue = seriesValues[firstStartIndex];

            for (int i = 0; i < seriesTimes.length; i++) {
                Date currentDate = ULGHelp.DoubleMillisToDateTime(seriesTimes[i], timeZoneID).getTime();
                if (currentDate.compareTo(requestedEnd) >= 0) {
                    lastStartIndex = i;
                    break;
                }
            }
            // The end value follows the same rule as the start value, using the requested end as
            // the threshold.
            lastStartIndex = lastStartIndex - 1 >= 0 ? lastStartIndex - 1 : 0;
            lastValue = seriesValues[lastStartIndex];
            double[] shorterTimes = new double[2];
            double[] shorterValues = new double[2];

            shorterValues[0] = firstValue;
            shorterValues[1] = lastValue;

            // The boundary times are the Calendars' epoch milliseconds, read straight from the
            // Date objects.
            shorterTimes[0] = requestedStartTime.getTime().getTime();
            shorterTimes[1] = requestedEndTime.getTime().getTime();
            newSeries = new double[2][2];
            newSeries[0] = shorterTimes;
            newSeries[1] = shorterValues;
        }
        return newSeries;
    }

    /**
     * Saves image as PNG image.
     */
    public void doSaveAs() throws IOException {
        JFileChooser chooser = new JFileChooser();
        // Starts in the directory stored under the xls_directory preference. If no value is
        // stored, or the stored path does not exist on disk, it uses
        // PreferencesDialog.strPCLAST_DIRECTORY.
        String directoryPath = this.parentFrame.getPreferences().get("xls_directory", PreferencesDialog.strPCLAST_DIRECTORY);
        File currentDirectory = new File(directoryPath);

        if (!currentDirectory.exists()) {
            currentDirectory = new File(PreferencesDialog.strPCLAST_DIRECTORY);
        }
        // The chart title is offered as the default file name.
        File fileToSave = new File(this.pieChartPanel.getTitle());
        chooser.setSelectedFile(fileToSave);
        chooser.setCurrentDirectory(currentDirectory);
        chooser.addChoosableFileFilter(new ExtensionFileFilter("PNG Image Files", ".png"));
        int retVal = chooser.showSaveDialog(this);

        if (retVal == JFileChooser.APPROVE_OPTION) {
            String fileName = chooser.getSelectedFile().getPath();
            // The check is case-sensitive, so a name ending in .PNG gets a second extension.
            if (fileName.endsWith(".png") == false) {
                fileName += ".png";
            }

            File f = new File(fileName);
            // The image takes the dialog's current width and height, not the chart panel's.
            ChartUtilities.saveChartAsPNG(f,
                    this.pieChartPanel.getPieChart(),
                    this.getWidth(), this.getHeight());

            // Remembers the chosen directory for the next save, but only when it still exists.
            if (chooser.getCurrentDirectory().exists()) {
                this.parentFrame.getPreferences().put("xls_directory", chooser.getCurrentDirectory().getPath());
            }
        }

    }

    /**
     * Each change fires DESELECTED for the old item and SELECTED for the new one. Reacting to
     * SELECTED alone makes the reset run once per change.
     */
    void seriesComboBoxItemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            setupSeriesAndDates();
        }
    }

    /**
     * Reads the requested period and validates it against the selected series' full range. On
     * success it computes totals, redraws the chart and keeps the period in the pickers. On any
     * failure it shows errorMessage, resets the pickers to the full range and draws a placeholder
     * chart.
     */
    void okButtonActionPerformed(ActionEvent e) {
        PieChartListItem selectedItem = (PieChartListItem) this.seriesComboBox.getSelectedItem();
        HOBOViewX.HOBOSeriesX series = this.findSeries(selectedItem.getSeriesUUID());
        // Cleared before combineDateAndTime runs, so only errors from this press are counted.
        this.hasError = false;
        Calendar startTime = this.combineDateAndTime(this.startDatePicker, this.startTimePicker, series.getTimeZoneID());
        Calendar endTime = this.combineDateAndTime(this.endDatePicker, this.endTimePicker, series.getTimeZoneID());
        Calendar minDate = getTimeAtIndexCalendar(series, 0);
        Calendar maxDate = getTimeAtIndexCalendar(series, series.getSeries().GetTimeData().length - 1);
        // A fresh cache, so updatePieChart sees only totals computed by this press.
        this.seriesCache = new HashMap();

        if (!this.hasError) {
            // Validate the requested period against the series range
            boolean datesValid = true;
            this.errorLabel.setText("");
            // Each failing check overwrites errorMessage, so the last failure's text is the one
            // shown. Example: a start that is both after the end and before the first sample shows
            // enter.valid.date.
            if (startTime == null || endTime == null) {
                datesValid = false;
                this.errorMessage = pieChartBundle.getString("enter.valid.date");
            }
            if (startTime.getTimeInMillis() > endTime.getTimeInMillis()) {
                datesValid = false;
                this.errorMessage = pieChartBundle.getString("start.date.before.end.date");
            }
            // Both bounds are inclusive and come from the selected series' own first and last
            // samples, not from the narrowed occupancy range.
            if (startTime.getTimeInMillis() < minDate.getTimeInMillis()) {
                datesValid = false;
                this.errorMessage = pieChartBundle.getString("enter.valid.date");
            }
            if (endTime.getTimeInMillis() > maxDate.getTimeInMillis()) {
                datesValid = false;
                this.errorMessage = pieChartBundle.getString("enter.valid.date");
            }

            if (datesValid) {
                startTime.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
                endTime.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
                double[] seriesValues = series.getSeries().getValueData().getDataArray();
                double[] seriesTimes = series.getSeries().getTimeData().getDataArray();
                // In occupancy mode with a derived, unpasted selection, totals are computed for
                // every series that has ID 10, is derived and is not pasted. Otherwise only the
                // selected series is computed.
                if (OPlotManager.isSeriesDerived(series) && !series.getPasted()) {
                    if (this.occupancyMode) {
                        for (int i = 0; i < this.series.length; i++) {
                            HOBOViewX.HOBOSeriesX currentSeries = this.series[i];
                            if (currentSeries.getID() == 10 && OPlotManager.isSeriesDerived(currentSeries)
                                    && !currentSeries.getPasted()) {
                                // All these series share the same startTime and endTime objects.
                                // No cap is passed, so the period is used exactly as validated.
                                this.loadSeriesStatistics(currentSeries,
                                        currentSeries.getSeries().getValueData().getDataArray(),
                                        currentSeries.getSeries().getTimeData().getDataArray(),
                                        startTime, endTime);
                            }
                        }
                    } else {
                        this.loadSeriesStatistics(series, seriesValues, seriesTimes, startTime, endTime);
                    }
                } else {
                    this.loadSeriesStatistics(series, seriesValues, seriesTimes, startTime, endTime);
                }
                // The chart is redrawn first, then the pickers are set to the validated period,
                // with the series range as their bounds.
                this.updatePieChart(selectedItem);
                this.configureDatePickers(startTime.getTime(), endTime.getTime(), minDate.getTime(), maxDate.getTime(),
                        series.getTimeZoneID());
            } else {
                this.hasError = true;
                this.configureDatePickers(minDate.getTime(), maxDate.getTime(), minDate.getTime(), maxDate.getTime(),
                        series.getTimeZoneID());
            }
        } else {
            this.hasError = true;
            this.configureDatePickers(minDate.getTime(), maxDate.getTime(), minDate.getTime(), maxDate.getTime(),
                    series.getTimeZoneID());
        }

        // A single zero-sized slice labeled with the err text, under the no.data title, shows that
        // nothing could be computed.
        if (this.hasError) {
            this.errorLabel.setText(this.errorMessage);
            this.pieChartPanel.resetPiePieces();
            this.pieChartPanel.addPiePiece(uiMessageBundle.getString("err"), 0.0);
            this.pieChartPanel.remove(0);
            this.pieChartPanel.draw(uiMessageBundle.getString("no.data"));
            this.pack();
        }
    }

    /**
     * Resets the pickers to the selected series' full range without recomputing totals or
     * redrawing. Any exception, such as one caused by an empty selection, is only logged at debug
     * level.
     */
    void rescaleButtonActionPerformed(ActionEvent e) {
        try {
            HOBOViewX.HOBOSeriesX series = this.findSeries(((PieChartListItem) this.seriesComboBox.getSelectedItem()).getSeriesUUID());
            Calendar minDate = getTimeAtIndexCalendar(series, 0);
            Calendar maxDate = getTimeAtIndexCalendar(series, series.getSeries().GetTimeData().length - 1);
            this.configureDatePickers(minDate.getTime(), maxDate.getTime(), minDate.getTime(), maxDate.getTime(),
                    series.getTimeZoneID());
        } catch (Exception ex) {
            log.debug("Exception thrown when rescaling PieChart, error is: " + ex.getMessage(), ex);
        }
    }

    /**
     * Errors while writing the file are logged at debug level only; no message is shown to the
     * user.
     */
    void saveButtonActionPerformed(ActionEvent e) {
        try {
            this.doSaveAs();
        } catch (IOException ex) {
            log.debug("Exception thrown when saving Pie Chart to disk: " + ex.getMessage(), ex);
        }
    }

    /**
     * Printing goes ahead only when the parent frame's pageSetup returns true and the user
     * confirms the print dialog. The chart panel's ChartPanel is printed with the frame's page
     * format, and any failure is logged and shown in a warning dialog.
     */
    void printButtonActionPerformed(ActionEvent e) {
        if (this.parentFrame.pageSetup()) {
            PrinterJob printerJob = PrinterJob.getPrinterJob();
            printerJob.setJobName(pieChartBundle.getString("print.pie.chart"));
            PageFormat pageFormat = this.parentFrame.getPageFormat();
            printerJob.setPrintable(this.pieChartPanel.getChartPanel(), pageFormat);
            if (printerJob.printDialog()) {
                try {
                    printerJob.print();
                } catch (Exception ex) {
                    log.debug("exception printing dialog: " + ex.getMessage(), ex);
                    JOptionPane.showMessageDialog(this,
                            MessageFormat.format(graphingBundle.getString("printing.exception.n.0"), ex.getMessage()),
                            graphingBundle.getString("print.error"), JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

    /**
     * Builds a relative help path from the product folder with the platform file separator and
     * opens it under the Pie_Chart key.
     */
    void helpButtonActionPerformed(ActionEvent e) {
        String separator = System.getProperty("file.separator");
        MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + separator + "CSH" + separator + "csh-pie-chart.htm",
                "Pie_Chart");
    }

    /**
     * Hands off to the inherited window-closing routine, with null in place of a window event.
     */
    void closeButtonActionPerformed(ActionEvent e) {
        this.thisWindowClosing(null);
    }

}
