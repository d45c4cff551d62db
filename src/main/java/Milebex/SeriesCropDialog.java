/*
 * Builds and runs a dialog for choosing which series of a plot pane to crop and the start and end
 * date-time of the crop. The constructor wraps each LGSeries pane in a CropSeries entry and keeps
 * the time axis; initComponents then builds one checkbox row per entry, plus date pickers and time
 * spinners seeded from the axis bounds, and wires the buttons to listener objects. On crop,
 * applyCrop merges each picker with its spinner through combineDateAndTime, clamps the result to
 * the data bounds, and writes startDateTime, endDateTime, m_SeriesToCrop and m_bOKClicked before
 * disposing the dialog, so callers read those public fields after it closes. Checkbox i in
 * checkBoxVector always stands for CropSeries entry i.
 */
package Milebex;

import Milebex.view.Brand;

import Graphing.LGAbsTimeAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.ULGHelp;

import RalreVan.OnsetSystem;

import com.standbysoft.component.date.DateSelectionModel;
import com.standbysoft.component.date.DefaultDateSelectionModel;
import com.standbysoft.component.date.swing.JDatePicker;
import com.standbysoft.component.date.swing.JMonthView;
import com.standbysoft.component.date.swing.plaf.basic.BasicDatePickerUI;
import com.standbysoft.component.date.swing.plaf.basic.DefaultMonthViewUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.wonderly.awt.Packer;

public class SeriesCropDialog extends ODialog {
    
    /**
     * Localized strings for every label, tooltip and message in the dialog; a missing key throws
     * when the dialog is built.
     */
    protected static ResourceBundle seriesCropBundle = ResourceBundle.getBundle("Milebex/SeriesCrop");
    private MilebexFrame parent_frame = null;
    /**
     * Supplies the real bounds, time zone ID and optional stats bounds used to seed and clamp the
     * crop range.
     */
    private LGAbsTimeAxis TheTimeAxis = null;
    /**
     * Holds one CropSeries wrapper per LGSeries pane, in pane order; applyCrop indexes it with the
     * same index as checkBoxVector.
     */
    private ArrayList CropSeries = new ArrayList(); // The series of the pane that can be cropped
    /**
     * When non-null, only the row whose series equals this one starts checked; when null, every
     * row starts checked.
     */
    private LGSeries sidebarSeries = null;
    private JButton jButtonAllChannels       = new JButton();
    private JButton jButtonNoChannels        = new JButton();
    private JPanel seriesPanel      = new JPanel();
    private JScrollPane scrollPane = new JScrollPane(seriesPanel);
    private JLabel selectSeriesLabel  = new JLabel();
    private JLabel seriesLabel  = new JLabel();
    private JLabel measurementLabel  = new JLabel();
    private JLabel unitsLabel  = new JLabel();
    private JLabel labelLabel  = new JLabel();
    private JLabel serialNumberLabel  = new JLabel();
    private String[] seriesNames;
    /**
     * LGSeries panes of the top-most plot's view, gathered in initComponents.
     */
    private ArrayList plotViewSeries = new ArrayList();
    /**
     * One JCheckBox per CropSeries entry, inserted at the entry's index by addSeries.
     */
    private ArrayList checkBoxVector = new ArrayList();
    private ArrayList matchingSeries = new ArrayList();
    /**
     * While true, the All and None buttons leave the checkboxes unchanged.
     */
    public boolean blocked = false;
    /**
     * Read only while initComponents lays out rows; because the constructor runs initComponents,
     * changing this afterwards does not alter an already built dialog.
     */
    private boolean showSerialNumber = true;
    private JButton jButtonReset = new JButton();
    private JButton jButtonCancel = new JButton();
    private JButton jButtonHelp = new JButton();
    private JDatePicker jDateMaxisA;
    private JDatePicker jDateMinisB;
    private JSpinner jSpinnerMaxTime;
    private JSpinner jSpinnerMinTime;
    
    /**
     * Data bounds in milliseconds taken from the axis in initComponents, with zero replaced by the
     * current time; applyCrop clamps the chosen range to them.
     */
    private double min;
    private double max;
    /**
     * Set to true only when applyCrop accepts the range, just before dispose; stays false on
     * Cancel or on a rejected range.
     */
    public boolean m_bOKClicked = false;
    /**
     * Both times are set only by a successful applyCrop, as double milliseconds produced by
     * ULGHelp.DateTimeToDoubleMillis in the axis time zone.
     */
    public double startDateTime;//stores time in milliseconds
    public double endDateTime;
    /**
     * Receives the CropSeries wrappers (not the bare LGSeries) whose checkboxes are enabled and
     * selected when the crop is accepted.
     */
    public ArrayList m_SeriesToCrop = new ArrayList();
    
    
    /**
     * Static, so raising it to 10 on a tall screen also affects every later dialog in the same
     * run.
     */
    private static int visibleRowCount = 5; // The preferred visible row count of the scrollpane in seriesPanel
    /**
     * With a 1080-pixel-high screen this allows about 324 pixels before the scroll pane is
     * shortened.
     */
    private static double screenHeightFraction = 0.3; // The allowed fraction of the screen height that the scrollpane can take
    
    public SeriesCropDialog(MilebexFrame parent, LGPane panetocrop, boolean modal, LGAbsTimeAxis tim, LGSeries justThisSeries) {
        super(parent, seriesCropBundle.getString("crop.series"), modal);
        
        parent_frame = parent;
        
        TheTimeAxis = tim;
        // The pane is cast to LGView to reach its child panes; only the LGSeries children become
        // croppable entries, each keeping its index j in the view.
        ArrayList v = ((LGView)panetocrop).getPanes();
        
        
        for (int j = 0; j < v.size(); j++){
            Object obj = v.get(j);
            if (obj instanceof LGSeries){
                CropSeries series = new CropSeries(this, j, (LGSeries)v.get(j));
                CropSeries.add(series);
            }
        }
        
        // Stored before initComponents runs, since the row loop there reads it to decide which
        // rows start checked.
        sidebarSeries = justThisSeries;
        
        
        // register the UI delegates (MonthViewUI and DatePickerUI)
        UIManager.put("MonthViewUI", DefaultMonthViewUI.class.getName());
        // Registered globally before initComponents constructs the date pickers, so their month
        // views pick up these delegates.
        UIManager.put("DatePickerUI", BasicDatePickerUI.class.getName());
        
        
        // A failure while building, packing or centering is only reported through the system's
        // stack-trace helper; the dialog object still exists afterwards.
        try{
            initComponents();
            pack();
            OSwingUtilities.centerWindow(this);
        }catch(Exception ex){
            OSwingUtilities.printStackTrace(ex, parent_frame.m_OSystem);
        }
    }
    
    /**
     * Builds every component from the state the constructor stored, so it must run after
     * CropSeries, TheTimeAxis and sidebarSeries are set; it also sets min and max, which applyCrop
     * depends on.
     */
    public void initComponents (){
        //Here we create the array of strings
        //that will contain all the names of the series
        seriesNames = new String[CropSeries.size()];
        for (int i = 0; i < CropSeries.size(); i++){
            LGSeries thisSeries = ((CropSeries)CropSeries.get(i)).getSeries();
            
            // Display name is the series name, with ": " and the location appended when a location
            // string is present; for name "Temp" and location "Shelf" this gives "Temp: Shelf".
            seriesNames[i] = thisSeries.getName();
            
            //check if location is not null or empty
            if (thisSeries.getLocationString() != null
                    && !thisSeries.getLocationString().isEmpty()) {
                seriesNames[i] = seriesNames[i].concat(": ");
                seriesNames[i] = seriesNames[i].concat(thisSeries.getLocationString());
            }
        }
        
        //Here we create the list of charts
        //that will contain all the series in the plot window for toggling purposes
        for (int i = 0; i < m_ParentFrame.getPlotManager().getTopMostPlot().plotViewState.view.getPanes().size(); i++){
            if (m_ParentFrame.getPlotManager().getTopMostPlot().plotViewState.view.getPanes().get(i)
                    instanceof LGSeries){
                plotViewSeries.add(m_ParentFrame.getPlotManager().getTopMostPlot().plotViewState.view.getPanes().get(i));
            }
        }
        
        m_ParentFrame.getUnitsPreference();
        
        String imgLocation4 = "/beltarix/hobonodemanager/icons/";
        ImageIcon icon4 = new ImageIcon(getClass().getResource(imgLocation4 + "small-check-box-checked.png" ));
        jButtonAllChannels.setIcon( icon4 );
        jButtonAllChannels.setSelectedIcon(null);
        jButtonAllChannels.setToolTipText(seriesCropBundle.getString("check.all.series.tt"));
        jButtonAllChannels.setText(seriesCropBundle.getString("all"));
        jButtonAllChannels.setHorizontalAlignment(SwingConstants.LEFT);
        jButtonAllChannels.setFocusPainted(false);
        jButtonAllChannels.setBorderPainted(true);
        jButtonAllChannels.setContentAreaFilled(true);
        jButtonAllChannels.setOpaque(false);
        
        ImageIcon icon5 = new ImageIcon(getClass().getResource(imgLocation4 + "small-check-box-unchecked.png" ));
        jButtonNoChannels.setIcon( icon5 );
        jButtonNoChannels.setSelectedIcon(null);
        jButtonNoChannels.setToolTipText(seriesCropBundle.getString("uncheck.all.series.tt"));
        jButtonNoChannels.setText(seriesCropBundle.getString("none"));
        jButtonNoChannels.setHorizontalAlignment(SwingConstants.LEFT);
        jButtonNoChannels.setFocusPainted(false);
        jButtonNoChannels.setBorderPainted(true);
        jButtonNoChannels.setContentAreaFilled(true);
        jButtonNoChannels.setOpaque(false);
        
        // The row panel is white everywhere except on Macintosh, where a null background lets the
        // panel take its default look.
        if (!OnsetSystem.isMacintosh()) {
            seriesPanel.setBackground(Color.white);
        } else {
            seriesPanel.setBackground(null);
        }
        seriesPanel.setVisible(true);
        GridBagLayout gridBag = new GridBagLayout();
        seriesPanel.setLayout(gridBag);
        
        selectSeriesLabel.setVisible(true);
        selectSeriesLabel.setText(seriesCropBundle.getString("select.series.to.crop"));
        selectSeriesLabel.setBackground(seriesPanel.getBackground());
        
        seriesLabel.setVisible(true);
        seriesLabel.setText(seriesCropBundle.getString("series"));
        seriesLabel.setBackground(seriesPanel.getBackground());
        seriesLabel.setFont(seriesLabel.getFont().deriveFont(Font.BOLD, seriesLabel.getFont().getSize() + 1.0f));
        
        measurementLabel.setVisible(true);
        measurementLabel.setText(seriesCropBundle.getString("measurement"));
        
        measurementLabel.setFont(measurementLabel.getFont().deriveFont(Font.BOLD, measurementLabel.getFont().getSize()+ 1.0f));
        measurementLabel.setBackground(seriesPanel.getBackground());
        
        unitsLabel.setVisible(true);
        unitsLabel.setText(seriesCropBundle.getString("units"));
        
        unitsLabel.setFont(unitsLabel.getFont().deriveFont(Font.BOLD, unitsLabel.getFont().getSize()+ 1.0f));
        unitsLabel.setBackground(seriesPanel.getBackground());
        
        labelLabel.setVisible(true);
        labelLabel.setText(seriesCropBundle.getString("label"));
        labelLabel.setBackground(seriesPanel.getBackground());
        labelLabel.setFont(labelLabel.getFont().deriveFont(Font.BOLD, labelLabel.getFont().getSize() + 1.0f));
        
        serialNumberLabel.setVisible(true);
        serialNumberLabel.setText(seriesCropBundle.getString("serial.number.abbr"));
        serialNumberLabel.setBackground(seriesPanel.getBackground());
        serialNumberLabel.setFont(serialNumberLabel.getFont().deriveFont(Font.BOLD, serialNumberLabel.getFont().getSize() + 1.0f));
        
        // Scroll bars show only when the rows overflow; the maximum size caps the pane at 90% of
        // the screen in each direction.
        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVisible(true);
        scrollPane.setAutoscrolls(true);
        
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension maxPaneDimension = new Dimension(
                (int) (0.9 * screenSize.width),
                (int)(0.9 * screenSize.height));
        scrollPane.setMaximumSize(maxPaneDimension);
        
        jButtonReset.setToolTipText(seriesCropBundle.getString("crop.plot.tt"));
        jButtonReset.setVisible(true);
        jButtonReset.setText(seriesCropBundle.getString("crop"));
        
        jButtonCancel.setToolTipText(seriesCropBundle.getString("return.to.main.application.tt"));
        jButtonCancel.setVisible(true);
        jButtonCancel.setText(seriesCropBundle.getString("cancel"));
        
        // Gives both buttons the preferred size of the wider one, so Cancel and Crop line up at
        // equal width whatever the translated text.
        if (jButtonReset.getPreferredSize().getWidth() < jButtonCancel.getPreferredSize().getWidth()) {
            jButtonReset.setPreferredSize(jButtonCancel.getPreferredSize());
        } else {
            jButtonCancel.setPreferredSize(jButtonReset.getPreferredSize());
        }
        
        // On Macintosh the Help button shows only the icon set (normal, rollover, pressed) without
        // a border; elsewhere it shows localized text.
        if (OnsetSystem.isMacintosh()) {
            jButtonHelp.setText("");
            jButtonHelp.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            jButtonHelp.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            jButtonHelp.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            jButtonHelp.setBorderPainted(false);
        } else {
            jButtonHelp.setText(seriesCropBundle.getString("help"));
        }
        jButtonHelp.setToolTipText(seriesCropBundle.getString("launch.help.tt"));
        jButtonHelp.setVisible(true);
        
        // Four Date holders: the two date ones seed the pickers and their allowed range, the two
        // time ones seed the spinners.
        Date maxDate = new Date();
        Date minDate = new Date();
        
        Date maxDateTime = new Date();
        Date minDateTime = new Date();
        
        double[] minmax = new double[2];
        // GetRealBounds fills minmax with the axis lower and upper bounds in milliseconds; a zero
        // bound is taken as unset and replaced by the current time.
        TheTimeAxis.GetRealBounds(minmax);
        String timeZone = TheTimeAxis.GetTimeZoneID ();
        TimeZone currentTimeZone = TimeZone.getTimeZone(timeZone);

        min = minmax[0];
        max = minmax[1];
        
        if (min == 0)
            min = System.currentTimeMillis();
        
        if (max == 0)
            max = System.currentTimeMillis();
        
        // With the stats flag set, pickers and spinners start at the stats bounds rather than at
        // min and max, but applyCrop still clamps against min and max.
        if (TheTimeAxis.getStatsFlag()){
            maxDate.setTime(ULGHelp.DoubleMillisToDateTime(TheTimeAxis.getMaxStats(), timeZone).getTimeInMillis());
            minDate.setTime(ULGHelp.DoubleMillisToDateTime(TheTimeAxis.getMinStats(), timeZone).getTimeInMillis());
            //The same for Max time
            maxDateTime.setTime(ULGHelp.DoubleMillisToDateTime(TheTimeAxis.getMaxStats(), timeZone).getTimeInMillis());
            minDateTime.setTime(ULGHelp.DoubleMillisToDateTime(TheTimeAxis.getMinStats(), timeZone).getTimeInMillis());
        }
        else{
            maxDate.setTime(ULGHelp.DoubleMillisToDateTime(max, timeZone).getTimeInMillis());
            minDate.setTime(ULGHelp.DoubleMillisToDateTime(min, timeZone).getTimeInMillis());
            //The same for Max time
            maxDateTime.setTime(ULGHelp.DoubleMillisToDateTime(max, timeZone).getTimeInMillis());
            minDateTime.setTime(ULGHelp.DoubleMillisToDateTime(min, timeZone).getTimeInMillis());
        }
        //check variables
        System.out.println ("Max Date: " + maxDate.toString());
        System.out.println ("Min Date: " + minDate.toString());
        
        SpinnerDateModel SpinnerMaxTimeModel = new SpinnerDateModel();
        SpinnerDateModel SpinnerMinTimeModel= new SpinnerDateModel();
        
        // Spinners start with plain SpinnerDateModels; their editors, time zone and step field are
        // set further down once the format is known.
        jSpinnerMaxTime = new javax.swing.JSpinner(SpinnerMaxTimeModel);
        jSpinnerMinTime = new javax.swing.JSpinner(SpinnerMinTimeModel);
        
        
        // create the date picker for the end date
        jDateMaxisA = new JDatePicker(true) {
            // override the default UI
            @Override
            public void updateUI() {
                setUI(new ODatePickerUI(this));
            }
        };
        jDateMaxisA.setSelectedDate(maxDate);
        // The picker uses the axis time zone, so the day it shows matches the day
        // combineDateAndTime extracts in that same zone.
        jDateMaxisA.setTimeZone(currentTimeZone);
        jDateMaxisA.setEmptySelectionAllowed(false);
        jDateMaxisA.setEmptySelectionText("");
        jDateMaxisA.setLocale(Locale.getDefault());
        jDateMaxisA.setDateFormat(SimpleDateFormat.SHORT);
        JMonthView monthView = jDateMaxisA.getPopup().getMonthView();
        monthView.setTitleBackground(new Color(122,147,218));
        // create and switch the DateSelectionModel
        DefaultDateSelectionModel model = new DefaultDateSelectionModel();
        model.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
        model.setMinimumAllowed(minDate); // set the minimum date
        model.setMaximumAllowed(maxDate); // set the maximum date
        model.setSelectedDates(new Date[] { maxDate}); // set the selection
        try {
            model.setEmptySelectionAllowed(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        jDateMaxisA.setDateSelectionModel(model); // set as datepicker
        
        monthView.setWeekNumbersVisible(false);
        monthView.setTodayButtonVisible(true);
        
        FontMetrics fm = jDateMaxisA.getFontMetrics(jDateMaxisA.getFont());
        // The width of a fixed sample string sets the preferred and maximum width of both date
        // pickers, so the two fields are the same size.
        int iMaxDateA = fm.stringWidth("00/00/0000000000");
        
        Dimension size = jDateMaxisA.getPreferredSize();
        jDateMaxisA.setPreferredSize(new Dimension(iMaxDateA, size.height));
        jDateMaxisA.setMaximumSize(new Dimension(iMaxDateA, size.height));
        
        // Start-date picker, built like the end-date picker but with OStartDatePickerUI and
        // starting on minDate; it uses the same allowed range and the same width.
        monthView.setDateRenderer(new OnsetDateRenderer());
        
        // create the date picker for the start date
        jDateMinisB = new JDatePicker(true) {
            // override the default UI
            @Override
            public void updateUI() {
                setUI(new OStartDatePickerUI(this));
            }
        };
        jDateMinisB.setSelectedDate(minDate);
        jDateMinisB.setTimeZone(currentTimeZone);
        jDateMinisB.setEmptySelectionAllowed(false);
        jDateMinisB.setEmptySelectionText("");
        jDateMinisB.setLocale(Locale.getDefault());
        jDateMinisB.setDateFormat(SimpleDateFormat.SHORT);
        JMonthView monthView2 = jDateMinisB.getPopup().getMonthView();
        monthView2.setTitleBackground(new Color(122,147,218));
        // create and switch the DateSelectionModel
        DefaultDateSelectionModel model2 = new DefaultDateSelectionModel();
        model2.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE);
        model2.setMinimumAllowed(minDate); // set the minimum date
        model2.setMaximumAllowed(maxDate); // set the maximum date
        model2.setSelectedDates(new Date[] { minDate}); // set the selection
        model2.setEmptySelectionAllowed(false);
        
        jDateMinisB.setDateSelectionModel(model2); // set as datepicker
        
        monthView2.setWeekNumbersVisible(false);
        monthView2.setTodayButtonVisible(true);
        
        jDateMinisB.getFontMetrics(jDateMinisB.getFont());
        
        Dimension size2 = jDateMinisB.getPreferredSize();
        jDateMinisB.setPreferredSize(new Dimension(iMaxDateA, size2.height));
        jDateMinisB.setMaximumSize(new Dimension(iMaxDateA, size2.height));
        
        monthView2.setDateRenderer(new OnsetDateRenderer());
        
        // Both time spinners display the time pattern from OSwingUtilities.getDateFormat with
        // time-zone letters removed, formatted in the axis time zone.
        String sFormat = OSwingUtilities.getDateFormat(104).toPattern();
        sFormat = OSwingUtilities.removeTimeZoneChars(sFormat);
        JSpinner.DateEditor maxTimeEditor = new JSpinner.DateEditor(jSpinnerMaxTime);
        JSpinner.DateEditor minTimeEditor = new JSpinner.DateEditor(jSpinnerMinTime);
        maxTimeEditor.getFormat().applyPattern(sFormat);
        minTimeEditor.getFormat().applyPattern(sFormat);
        maxTimeEditor.getFormat().setTimeZone(currentTimeZone);
        minTimeEditor.getFormat().setTimeZone(currentTimeZone);
        jSpinnerMaxTime.setEditor(maxTimeEditor);
        jSpinnerMinTime.setEditor(minTimeEditor);
        SpinnerDateModel SpinnerMaxTimeModel2 = (SpinnerDateModel) jSpinnerMaxTime.getModel();
        // With HOUR as the calendar field, the spinner arrows step the time by one hour.
        SpinnerMaxTimeModel2.setCalendarField(Calendar.HOUR);
        SpinnerMaxTimeModel2.setValue(maxDateTime);
        SpinnerDateModel SpinnerMinTimeModel2 = (SpinnerDateModel) jSpinnerMinTime.getModel();
        SpinnerMinTimeModel2.setCalendarField(Calendar.HOUR);
        SpinnerMinTimeModel2.setValue(minDateTime);
        // Both spinners take the width of a sample time string, so any time in that pattern fits
        // without clipping.
        Dimension dim = jSpinnerMaxTime.getPreferredSize();
        FontMetrics metricsofDatechooser = jSpinnerMaxTime.getFontMetrics(jSpinnerMaxTime.getFont());
        int pWidth = metricsofDatechooser.stringWidth("00:00:00.000 AA0000");
        dim.width = pWidth;
        jSpinnerMaxTime.setPreferredSize(dim);
        jSpinnerMaxTime.setMinimumSize(dim);
        
        jSpinnerMinTime.setPreferredSize(dim);
        jSpinnerMinTime.setMinimumSize(dim);
        
        if (OnsetSystem.isMacintosh()) {
            jButtonHelp.setText("");
            jButtonHelp.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            jButtonHelp.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            jButtonHelp.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            jButtonHelp.setBorderPainted(false);
        }
        
        // The date and time panel is a 4-by-2 grid: labels on row 0, then start date, start time,
        // end date and end time on row 1.
        JPanel tempPanel = new JPanel();
        Packer packer = new Packer(tempPanel);
        
        packer.pack(new JLabel(seriesCropBundle.getString("start.date"))).gridx(0).gridy(0).west().inset(PAD, LEFT, PAD, PAD);
        packer.pack(new JLabel(seriesCropBundle.getString("start.time"))).gridx(1).gridy(0).west().inset(PAD, PAD, PAD, PAD);
        packer.pack(new JLabel(seriesCropBundle.getString("end.date"))).gridx(2).gridy(0).west().inset(PAD, PAD, PAD, PAD);
        packer.pack(new JLabel(seriesCropBundle.getString("end.time"))).gridx(3).gridy(0).west().inset(PAD, PAD, PAD, RIGHT);
        packer.pack(jDateMinisB).gridx(0).gridy(1).west().inset(PAD, LEFT, PAD, PAD);
        // The extra right inset of half the spinner width sets the start pair apart from the end
        // pair.
        packer.pack(jSpinnerMinTime).gridx(1).gridy(1).west().inset(PAD, PAD, PAD, jSpinnerMinTime.getPreferredSize().width/2);
        packer.pack(jDateMaxisA).gridx(2).gridy(1).west().inset(PAD, PAD, PAD, PAD);
        packer.pack(jSpinnerMaxTime).gridx(3).gridy(1).west().inset(PAD, PAD, PAD, RIGHT);
        
        // Header row 0 of the series grid; the serial-number column appears only when
        // showSerialNumber is true, matching the rows addSeries adds.
        seriesPanel.add(seriesLabel, makeGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        seriesPanel.add(measurementLabel, makeGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        seriesPanel.add(unitsLabel, makeGridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        seriesPanel.add(labelLabel, makeGridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        if (showSerialNumber)
            seriesPanel.add(serialNumberLabel, makeGridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        
        // Counts the rows added; it rises in step with i, so each checkbox lands at the same index
        // as its CropSeries entry.
        int lpc = 0;
        for (int i = 0; i < CropSeries.size(); i++){
            HOBOViewX.HOBOSeriesX thisSeries = ((CropSeries)CropSeries.get(i)).getSeries().m_HOBOseries;
            // A row starts checked when no single series was given, or when it is exactly the
            // given series.
            boolean shent = false;
            if (sidebarSeries == null){
                shent = true;
            }
            else if (sidebarSeries.equals(((CropSeries)CropSeries.get(i)).getSeries())){
                shent = true;
            }  
            else{
                shent = false;
            }
            
            // Collects the plot view series whose HOBO series ID equals this row's; the list is
            // cleared at the end of each pass.
            for (int j = 0; j < plotViewSeries.size(); j++){
                if (((LGSeries)plotViewSeries.get(j)).m_HOBOseries.getID() ==
                        thisSeries.getID())
                    matchingSeries.add((LGSeries)plotViewSeries.get(j));
            }
            
            String name = seriesNames[i];
            String unitName = ((CropSeries)CropSeries.get(i)).getSeries().getUnitName();
            
            // Label column: empty when there is no label or the label list is empty, the "from
            // multiple series" text when the list holds more than one entry, otherwise the single
            // label.
            String label = "";
            if (thisSeries.getLabel() != null && thisSeries.getLabelArray() != null){
                if (thisSeries.getLabelArray ().size() != 0){
                    if (thisSeries.getLabelArray().size() > 1)
                        label = seriesCropBundle.getString("from.multiple.series");
                    else
                        label = thisSeries.getLabel ();
                }
            }
            // Serial-number column follows the same rule as the label, but falls back to the "no
            // serial number" text instead of empty.
            String serialNumber = seriesCropBundle.getString("no.sn");
            if (thisSeries.getSN() != null && thisSeries.getSNArray() != null){
                if (thisSeries.getSNArray().size() != 0){
                    if (thisSeries.getSNArray().size() > 1)
                        serialNumber = seriesCropBundle.getString("from.multiple.series");
                    else
                        serialNumber = thisSeries.getSN();
                }
            }
            
            boolean enabled = true;
            // Passes row counter lpc and i + 1 as offsets; addSeries places this row at grid row
            // lpc + 1 + i + 1, which for i = 0 is row 2 and for i = 1 is row 4.
            addSeries(seriesPanel, checkBoxVector, lpc, (i + 1), shent, enabled, name, unitName, label, serialNumber);
            lpc++;
            matchingSeries.clear();
        }
        
        // Content-pane rows: 0 prompt label, 2 All/None buttons, 3 series scroll pane, 4
        // separator, 5 date/time panel, 6 separator, 7 Help, Cancel and Crop buttons.
        getContentPane().add(selectSeriesLabel, makeGridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, LEFT, PAD, RIGHT), 0, 0));
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(jButtonAllChannels);
        buttonBox.add(Box.createHorizontalStrut(PAD));
        buttonBox.add(jButtonNoChannels);
        getContentPane().add(buttonBox, makeGridBagConstraints(0, 2, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
        getContentPane().add(scrollPane, makeGridBagConstraints(0, 3, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        
        getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL), makeGridBagConstraints(0, 4, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));

        // The start and end date/time selection
        getContentPane().add(tempPanel, makeGridBagConstraints(0, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP, PAD, PAD, PAD), 0, 0));
        getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL), makeGridBagConstraints(0, 6, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(PAD, LEFT, PAD, RIGHT), 0, 0));
        Box buttonBox2 = Box.createHorizontalBox();
        buttonBox2.add(jButtonHelp);
        buttonBox2.add(Box.createHorizontalGlue());
        buttonBox2.add(jButtonCancel);
        buttonBox2.add(Box.createHorizontalStrut(PAD));
        buttonBox2.add(jButtonReset);
        getContentPane().add(buttonBox2, makeGridBagConstraints(0, 7, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, LEFT, BOTTOM, RIGHT), 0, 0));

        // Set the height of the scrollpane vertically scrollable area
        final Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Shortens the series list only on screens taller than 700 pixels, and only when its
        // preferred height exceeds 30% of the screen height.
        if (scrnSize.height > 700){
            // Height of one row, taken from the header label plus one PAD.
            int pWeightSeries2 = seriesLabel.getPreferredSize().height + PAD; // Height of one series row
            int maxGraphicHeightOfScrollPane2 = (int)  ((scrnSize.height * screenHeightFraction));
            Dimension maxScrollPaneHeight = scrollPane.getPreferredSize();
            if (scrnSize.height > 780) // The series list should be a little bigger for larger resolutions
                visibleRowCount = 10;
            // When the limit is exceeded the pane shows visibleRowCount rows; with a 20-pixel row
            // and 10 rows that is 200 pixels, and the rest scrolls.
            if(maxScrollPaneHeight.height > maxGraphicHeightOfScrollPane2)
                scrollPane.setPreferredSize(new Dimension(maxScrollPaneHeight.width, pWeightSeries2 * visibleRowCount));
        }

        // Each listener receives this dialog; Crop is jButtonReset, whose listener gets the dialog
        // that holds applyCrop.
        jButtonAllChannels.addActionListener(new SeriesCropAllChannelsListener(this));
        jButtonNoChannels.addActionListener(new SeriesCropNoChannelsListener (this));
        jButtonHelp.addActionListener(new SeriesCropHelpListener (this));
        jButtonCancel.addActionListener(new SeriesCropCancelListener (this));

        jButtonReset.addActionListener(new SeriesCropResetListener (this));

        java.awt.Image icon = null;
        // The window icon is the lite or full tray image, depending on Milebex.isLiteVersion().
        if ( Milebex.isLiteVersion() )
            icon = getToolkit().getImage(ClassLoader.getSystemResource(
                    "Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
        else
            icon = getToolkit().getImage(ClassLoader.getSystemResource(
                    "Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
        setIconImage(icon);
    }
    
    public void setShowSerialNumber(boolean showSerialNumber) {
        this.showSerialNumber =  showSerialNumber;
    }
    
    public boolean isShowSerialNumber() {
        return showSerialNumber;
    }
    
    /**
     * Enables or disables the start date picker and start time spinner together.
     */
    public void setStartState(boolean enable){
        jDateMinisB.setEnabled(enable);
        jSpinnerMinTime.setEnabled(enable);
    }
    
    /**
     * Enables or disables the end date picker and end time spinner together.
     */
    public void setEndState(boolean enable){
        jDateMaxisA.setEnabled(enable);
        jSpinnerMaxTime.setEnabled(enable);
    }
    
    /**
     * Writes one instant into both start controls: the picker takes its day and the spinner its
     * time of day, which combineDateAndTime later joins again.
     */
    public void setLeftValue(Calendar val) {
        
        jDateMinisB.setSelectedDate(new Date(val.getTimeInMillis()));
        
        SpinnerDateModel SpinnerStartTimeModel2 = (SpinnerDateModel) jSpinnerMinTime.getModel();
        
        SpinnerStartTimeModel2.setValue(new Date(val.getTimeInMillis()));
    }
    
    /**
     * Start of the range: the start picker's date with the start spinner's time, in the axis time
     * zone.
     */
    public Calendar getLeftValue(){
        return combineDateAndTime(jDateMinisB, jSpinnerMinTime);
    }
    
    public Calendar getRightValue(){
        return combineDateAndTime(jDateMaxisA, jSpinnerMaxTime);
    }
    
    /**
     * Built fresh from the axis time-zone ID on each call, so it follows any change to the axis
     * zone.
     */
    public TimeZone getAxisTimeZone(){
        return TimeZone.getTimeZone(TheTimeAxis.GetTimeZoneID());
    }
    
    /*
     * Take a JDatePicker and JSpinner and return a calendar
     */
    
    private Calendar combineDateAndTime(JDatePicker datePicker, JSpinner timeSpinner){
        TimeZone timeZone = getAxisTimeZone();
        //Take the date from the date picker
        Date dateSelected = datePicker.getDateModel().getDate();
        Calendar dateCal = Calendar.getInstance();
        // Setting the zone before setTime makes the later get calls return the fields as seen in
        // the axis zone rather than the default zone.
        dateCal.setTimeZone(timeZone);
        dateCal.setTime(dateSelected);
        
        //Take the time from the spinner
        SpinnerDateModel spinnerDateModel = (SpinnerDateModel)timeSpinner.getModel();
        Date timeSelected = spinnerDateModel.getDate();
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTimeZone(timeZone);
        timeCal.setTime(timeSelected);
        
        //Now integrate both date and time
        Calendar fullDateTime = Calendar.getInstance();
        fullDateTime.set(Calendar.MILLISECOND, 0);
        fullDateTime.setTimeZone(timeZone);
        fullDateTime.setTime(dateCal.getTime());
        // HOUR_OF_DAY is read from the spinner, so an afternoon time such as 14 stays 14 and is
        // not turned into 2.
        fullDateTime.set(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal.get(Calendar.DAY_OF_MONTH),timeCal.get(Calendar.HOUR_OF_DAY),timeCal.get(Calendar.MINUTE),timeCal.get(Calendar.SECOND));
        // Milliseconds are set separately, since set with six arguments leaves the millisecond
        // field unchanged.
        fullDateTime.set(Calendar.MILLISECOND, timeCal.get(Calendar.MILLISECOND));
        
        
        return fullDateTime;
    }
    
    /**
     * Checks every enabled row unless the dialog is blocked.
     */
    public void jButtonAllChannelsActionPerformed(ActionEvent evt) {
        if (blocked == false)
            setVectorChecked(true, checkBoxVector);
    }
    /**
     * Unchecks every enabled row unless the dialog is blocked.
     */
    public void jButtonNoChannelsActionPerformed(ActionEvent evt) {
        if (blocked == false)
            setVectorChecked(false, checkBoxVector);
    }
    
    /**
     * Accepts the chosen range and the checked series; on a bad range it warns and returns,
     * leaving the dialog open and every output field untouched.
     */
    final void applyCrop(){
        //Get the times
        double start = ULGHelp.DateTimeToDoubleMillis(getLeftValue(), getAxisTimeZone());
        double end = ULGHelp.DateTimeToDoubleMillis(getRightValue(), getAxisTimeZone());
        
        // Clamp the selection to the bounds of the data
        if (start < min){
            TheTimeAxis.GetTimeZoneID();
            jSpinnerMinTime.getModel().setValue(new Date(ULGHelp.DoubleMillisToDateTime(min, getAxisTimeZone().getID()).getTimeInMillis()));
            start = min;
        }
        // Likewise an end after max becomes max, and the end spinner is moved to the time of max.
        if (end > max){
            jSpinnerMaxTime.getModel().setValue(new Date(ULGHelp.DoubleMillisToDateTime(max, getAxisTimeZone().getID()).getTimeInMillis()));
            end = max;
        }
        
        //The start must be before the end, otherwise show a message
        if (start >= end){
            JOptionPane.showMessageDialog(this, seriesCropBundle.getString("start.date.and.time.should.be.less.than.end.date.and.time"), seriesCropBundle.getString("unable.to.crop.series"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        //Make sure we set the values
        startDateTime = start;
        endDateTime = end;
        
        // Index i of checkBoxVector maps to CropSeries entry i, so the wrapper added is the one
        // for that row; disabled rows are skipped even if checked.
        for (int i=0;i<checkBoxVector.size();i++){
            if ((((JCheckBox)checkBoxVector.get(i))).isEnabled()){
                if ((((JCheckBox)checkBoxVector.get(i))).isSelected()){
                    m_SeriesToCrop.add(CropSeries.get(i));
                }
            }
        }
        m_bOKClicked = true;
        // Disposing closes the dialog; the caller then reads m_bOKClicked and the crop fields.
        this.dispose();
    }
    
    /**
     * Only enabled boxes change; disabled boxes keep their state whatever the requested value.
     */
    protected void setVectorChecked(boolean state, ArrayList vec){
        
        for (int i=0;i<vec.size();i++){
            JCheckBox chk = (JCheckBox)vec.get(i);
            if (chk.isEnabled()){
                chk.setSelected(state);
            }
        }
        repaint();
    }
    
    /**
     * Builds a relative help path from the product folder, a CSH folder and the crop page, joined
     * with the platform file separator.
     */
    public String getHelpWebPage(){
        String systemc = System.getProperty("file.separator");
        return Brand.PRODUCT_NAME_FOLDER + systemc+"CSH"+systemc+"csh-crop.htm";
    }
    
    /**
     * Fixed context-help identifier for this dialog.
     */
    public String getCshIdentifier(){
        return "Crop_Series";
    }
    /**
     * Adds one checkbox row to parentPanel and inserts its checkbox into vec at vecoffset; the row
     * is placed at grid row vecoffset + 1 + seriesOffset, and the checkbox text is vecoffset + 1,
     * so the first row reads "1".
     */
    protected void addSeries(JPanel parentPanel, 
            ArrayList vec, 
            int vecoffset, 
            int seriesOffset, 
            boolean checked, 
            boolean enabled, 
            String name, 
            String axis, 
            String label, 
            String labelWithSerial){
        
        JCheckBox cb = new JCheckBox(Integer.toString(vecoffset + 1), true);
        // A row starts selected only when it is both enabled and checked; a disabled row always
        // starts cleared.
        cb.setSelected(enabled && checked);
        cb.setEnabled(enabled);
        // The tooltip is filled with the series name through MessageFormat: a show/hide hint for
        // enabled rows, a "was not logged" note for disabled ones.
        if (enabled) {
            cb.setToolTipText(MessageFormat.format(seriesCropBundle.getString("show.hide.0"), name));
        }
        else {
            cb.setToolTipText(MessageFormat.format(seriesCropBundle.getString("0.was.not.logged"), name));
        }
        cb.setBackground(parentPanel.getBackground());

        // The labels take the parent panel's background color
        
        JLabel nameLabel = new JLabel(name);
        nameLabel.setBackground(parentPanel.getBackground());
        
        JLabel labelLabel = new JLabel(label);
        labelLabel.setBackground(parentPanel.getBackground());
        
        JLabel labelSerialColumn = new JLabel(labelWithSerial);
        labelSerialColumn.setBackground(parentPanel.getBackground());
        
        JLabel axisLabel = new JLabel(axis);
        axisLabel.setBackground(parentPanel.getBackground());
        
        // Columns are checkbox, name, units, label and, when showSerialNumber is true, serial
        // number; they follow the header columns placed in initComponents.
        parentPanel.add(cb, makeGridBagConstraints(0, vecoffset + 1 + seriesOffset, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        parentPanel.add(nameLabel, makeGridBagConstraints(1, vecoffset + 1 + seriesOffset, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        parentPanel.add(axisLabel, makeGridBagConstraints(2, vecoffset + 1 + seriesOffset, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        parentPanel.add(labelLabel, makeGridBagConstraints(3, vecoffset + 1 + seriesOffset, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        if (showSerialNumber)
            parentPanel.add(labelSerialColumn, makeGridBagConstraints(4, vecoffset + 1 + seriesOffset, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, 2 * PAD, PAD, 2 * PAD), 0, 0));
        // Inserting at vecoffset rather than appending keeps a checkbox's index equal to its row's
        // CropSeries index only while rows are added in order from zero.
        vec.add(vecoffset, cb);
    }
    
}
