/*
 * Shows a modal dialog that draws a pie chart of the on and off time totals of a chosen series
 * over a window set with date and time pickers. The constructor lays out the Swing controls, then
 * populateControls fills the series combo and draws the first chart. setupSeriesAndDates works out
 * the window and the totals for the selected item. okButtonActionPerformed re-checks the pickers
 * and recomputes totals through clipToPeriod and updateSeriesTotalsInRange, then redraws. Totals
 * are kept per series in adjustedSeriesByUUID, errors travel through hasError and errorMessage,
 * and occupancySelected is set in setupSeriesAndDates and read when charting. The icon buttons
 * reset the pickers, save a PNG, print, open help or close.
 */
package Milebex;

import Milebex.piecharts.PieChartListItem;
import Milebex.utilities.HoverMouseAdapter;
import Milebex.utilities.TimePicker;
import Milebex.view.Brand;

import Graphing.ULGHelp;

import java.awt.Font;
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
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.SpinnerDateModel;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;
import org.jdesktop.swingx.calendar.DateSelectionModel;
import org.jdesktop.swingx.plaf.basic.BasicDatePickerUI;
import org.jdesktop.swingx.plaf.basic.BasicMonthViewUI;
import org.jfree.chart.ChartUtilities;
import org.jfree.ui.ExtensionFileFilter;

public class PieChartDialog extends ODialog
{
	/**
	 * Message bundles and the logger are static, so every dialog instance shares them; labels,
	 * tooltips and error texts below are all looked up by key in these bundles.
	 */
	protected static ResourceBundle pieChartBundle = ResourceBundle.getBundle("Milebex.PieChart");
	protected static ResourceBundle uiMessageBundle = ResourceBundle.getBundle("Milebex.UIMessage");
	protected static ResourceBundle graphingBundle = ResourceBundle.getBundle("Graphing/Graphing");
	protected static Logger log = LogManager.getLogger(PieChartDialog.class);
	
	/**
	 * Raw list of the combo entries; populateControls casts each element to PieChartListItem, so
	 * any other element type throws ClassCastException there.
	 */
	private ArrayList seriesList;
	/**
	 * Every series the dialog can chart; findSeries searches it by UUID, and the occupancy paths
	 * loop over all of it.
	 */
	HOBOViewX.HOBOSeriesX[] series;
	/**
	 * Maps a series UUID to the series object whose on and off totals were last set by
	 * updateSeriesTotalsInRange; updatePieChart prefers entries here over a fresh findSeries
	 * lookup.
	 */
	HashMap adjustedSeriesByUUID = new HashMap();
	/**
	 * True while the selected combo entry is the light occupancy entry; setupSeriesAndDates sets
	 * it and the chart and OK paths branch on it.
	 */
	boolean occupancySelected = false;
	/**
	 * Set by combineDateAndTime and updateSeriesTotalsInRange on bad input, and read by
	 * okButtonActionPerformed, which clears it at the start of each run.
	 */
	boolean hasError = false;
	/**
	 * Text shown in errorLabel when hasError is set; each failing check overwrites it, so only the
	 * last message set survives.
	 */
	String errorMessage = "";
	MilebexFrame parentFrame = null;
	
	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel controlPanel;
	private javax.swing.JLabel seriesLabel;
	javax.swing.JComboBox seriesCombo;
	javax.swing.JLabel errorLabel;
	private javax.swing.JLabel startDateLabel;
	org.jdesktop.swingx.JXDatePicker startDatePicker;
	TimePicker startTimePicker;
	private javax.swing.JLabel endDateLabel;
	org.jdesktop.swingx.JXDatePicker endDatePicker;
	TimePicker endTimePicker;
	private javax.swing.JButton okButton;
	private javax.swing.JSeparator separator;
	private javax.swing.JPanel spacerPanel;
	private javax.swing.JPanel iconPanel;
	private javax.swing.JButton rescaleButton;
	private javax.swing.JButton saveButton;
	private javax.swing.JButton printButton;
	private javax.swing.JButton helpButton;
	private javax.swing.JButton closeButton;
	PieChartPanel chartPanel;
	
	/**
	 * Builds every component, places it in nested GridBagLayouts, packs and centres the dialog,
	 * and only then calls populateControls, which needs the combo, pickers and buttons to exist
	 * already.
	 */
	public PieChartDialog(MilebexFrame parentFrame, HOBOViewX.HOBOSeriesX[] series, ArrayList seriesList, boolean occupancySelected) 
	{
		super(parentFrame, pieChartBundle.getString("pieChartPanel.title"), true);
		this.parentFrame = parentFrame;
		this.series = series;
		this.seriesList = seriesList;
		this.occupancySelected = occupancySelected;
		
		// These UI defaults must be set before the date pickers are created below, because a Swing
		// component reads its UI delegate class from UIManager when it is built; the setting stays
		// in place for later pickers too.
		UIManager.put("MonthViewUI", BasicMonthViewUI.class.getName());
		UIManager.put("DatePickerUI", BasicDatePickerUI.class.getName());
		
		PieChartDialog p = this;
		// Loads the same bundle base name as pieChartBundle; the layout code reads its label texts
		// from this local reference.
		ResourceBundle g_MasterRB = ResourceBundle.getBundle("Milebex.PieChart"); //$NON-NLS-1$
		p.mainPanel = new javax.swing.JPanel();
		p.controlPanel = new javax.swing.JPanel();
		p.seriesLabel = new javax.swing.JLabel();
		p.seriesCombo = new javax.swing.JComboBox();
		p.errorLabel = new javax.swing.JLabel();
		p.startDateLabel = new javax.swing.JLabel();
		p.startDatePicker = new org.jdesktop.swingx.JXDatePicker();
		p.startTimePicker = new TimePicker();
		p.endDateLabel = new javax.swing.JLabel();
		p.endDatePicker = new org.jdesktop.swingx.JXDatePicker();
		p.endTimePicker = new TimePicker();
		p.okButton = new javax.swing.JButton();
		p.separator = new javax.swing.JSeparator();
		p.spacerPanel = new javax.swing.JPanel();
		p.iconPanel = new javax.swing.JPanel();
		p.rescaleButton = new javax.swing.JButton();
		p.saveButton = new javax.swing.JButton();
		p.printButton = new javax.swing.JButton();
		p.helpButton = new javax.swing.JButton();
		p.closeButton = new javax.swing.JButton();
		p.chartPanel = new PieChartPanel();

		// Replaces the plain modal flag passed to super, so the dialog blocks input to every other
		// window of the application, not just its owner.
		p.setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		p.setMinimumSize(new java.awt.Dimension(20, 20));
		java.awt.Container contentPane = p.getContentPane();
		// Each grid has one extra filler slot with a tiny weight; the row weight of 1.0 lets
		// mainPanel take the vertical slack of the content pane.
		contentPane.setLayout(new java.awt.GridBagLayout());
		((java.awt.GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
		((java.awt.GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0};
		((java.awt.GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
		((java.awt.GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};
		mainPanel.setBorder(new javax.swing.border.EmptyBorder(10, 20, 20, 20));
		mainPanel.setLayout(new java.awt.GridBagLayout());
		((java.awt.GridBagLayout)mainPanel.getLayout()).rowHeights = new int[] {0, 0, 0};
		((java.awt.GridBagLayout)mainPanel.getLayout()).rowWeights = new double[] {0.0, 1.0, 1.0E-4};
		controlPanel.setBorder(null);
		controlPanel.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
		controlPanel.setMaximumSize(new java.awt.Dimension(900, 900));
		controlPanel.setLayout(new java.awt.GridBagLayout());
		((java.awt.GridBagLayout)controlPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
		((java.awt.GridBagLayout)controlPanel.getLayout()).rowHeights = new int[] {0, 0, 0, 6, 0, 0, 0};
		((java.awt.GridBagLayout)controlPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0, 1.0E-4};
		((java.awt.GridBagLayout)controlPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};
		seriesLabel.setText(g_MasterRB.getString("label1.text"));
		seriesLabel.setMinimumSize(new java.awt.Dimension(100, 25));
		seriesLabel.setMaximumSize(new java.awt.Dimension(120, 25));
		seriesLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		// Column 0 holds the right-aligned labels, columns 1 and 2 the date and time pickers, and
		// column 3 the error text, the OK button and the icons.
		controlPanel.add(seriesLabel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		seriesCombo.setPreferredSize(new java.awt.Dimension(80, 27));
		seriesCombo.setMinimumSize(new java.awt.Dimension(70, 27));
		seriesCombo.addItemListener(new PieChartItemListener(p));
		controlPanel.add(seriesCombo, new java.awt.GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		errorLabel.setForeground(java.awt.Color.red);
		errorLabel.setBorder(new javax.swing.border.EmptyBorder(0, 0, 4, 0));
		// The error label spans rows 0 and 1 of column 3, so a message sits beside the series
		// combo and start pickers without shifting them.
		controlPanel.add(errorLabel, new java.awt.GridBagConstraints(3, 0, 1, 2, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 19, 2, 0), 0, 0));
		startDateLabel.setText(g_MasterRB.getString("start.date"));
		controlPanel.add(startDateLabel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		controlPanel.add(startDatePicker, new java.awt.GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		controlPanel.add(startTimePicker, new java.awt.GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		endDateLabel.setText(g_MasterRB.getString("end.date"));
		controlPanel.add(endDateLabel, new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		controlPanel.add(endDatePicker, new java.awt.GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		controlPanel.add(endTimePicker, new java.awt.GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.CENTER, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		okButton.setText(g_MasterRB.getString("okButton.text"));
		okButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		okButton.setMaximumSize(new java.awt.Dimension(100, 40));
		okButton.setMinimumSize(new java.awt.Dimension(75, 25));
		okButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		okButton.setAlignmentY(0.0F);
		okButton.setIcon(null);
		okButton.addActionListener(new PieChartActionListener(p));
		// The OK button sits at column 3, row 2, anchored to the lower left, level with the end
		// pickers.
		controlPanel.add(okButton, new java.awt.GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.SOUTHWEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 15, 2, 0), 3, 2));
		separator.setForeground(java.awt.Color.lightGray);
		separator.setPreferredSize(new java.awt.Dimension(0, 7));
		// The separator spans all four columns of row 3, which was given a fixed height of 6
		// pixels above.
		controlPanel.add(separator, new java.awt.GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, java.awt.GridBagConstraints.SOUTH, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 2, 0), 0, 0));
		spacerPanel.setOpaque(false);
		spacerPanel.setLayout(new java.awt.GridBagLayout());
		controlPanel.add(spacerPanel, new java.awt.GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 0, 2, 2), 0, 0));
		iconPanel.setBorder(null);
		iconPanel.setLayout(new java.awt.GridBagLayout());
		rescaleButton.setMargin(new java.awt.Insets(0, 2, 0, 0));
		rescaleButton.setMaximumSize(new java.awt.Dimension(40, 40));
		rescaleButton.setMinimumSize(new java.awt.Dimension(36, 36));
		rescaleButton.setPreferredSize(new java.awt.Dimension(36, 36));
		rescaleButton.addActionListener(new PieChartOptionListener(p));
		iconPanel.add(rescaleButton, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 2, 0), 0, 0));
		saveButton.setMargin(new java.awt.Insets(0, 2, 0, 0));
		saveButton.setMaximumSize(new java.awt.Dimension(40, 40));
		saveButton.setMinimumSize(new java.awt.Dimension(36, 36));
		saveButton.setPreferredSize(new java.awt.Dimension(36, 36));
		saveButton.addActionListener(new PieChartSaveListener(p));
		iconPanel.add(saveButton, new java.awt.GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 2, 0), 0, 0));
		printButton.setMargin(new java.awt.Insets(0, 1, 0, 0));
		printButton.setMaximumSize(new java.awt.Dimension(40, 40));
		printButton.setMinimumSize(new java.awt.Dimension(36, 36));
		printButton.setPreferredSize(new java.awt.Dimension(36, 36));
		printButton.addActionListener(new PieChartPrintListener(p));
		iconPanel.add(printButton, new java.awt.GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 2, 0), 0, 0));
		helpButton.setMargin(new java.awt.Insets(0, 1, 0, 0));
		helpButton.setMaximumSize(new java.awt.Dimension(40, 40));
		helpButton.setMinimumSize(new java.awt.Dimension(36, 36));
		helpButton.setPreferredSize(new java.awt.Dimension(36, 36));
		helpButton.addActionListener(new PieChartHelpListener(p));
		iconPanel.add(helpButton, new java.awt.GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 2, 0), 0, 0));
		closeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		closeButton.setMaximumSize(new java.awt.Dimension(40, 40));
		closeButton.setMinimumSize(new java.awt.Dimension(36, 36));
		closeButton.setPreferredSize(new java.awt.Dimension(36, 36));
		closeButton.addActionListener(new PieChartCloseListener(p));
		iconPanel.add(closeButton, new java.awt.GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 2, 0), 0, 0));
		// The icons run left to right as rescale, save, print, help and close, in the lower right
		// cell of the control grid.
		controlPanel.add(iconPanel, new java.awt.GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.EAST, java.awt.GridBagConstraints.VERTICAL, new java.awt.Insets(0, 0, 2, 0), 0, 0));
		// Controls take row 0 of mainPanel and the chart takes row 1, which carries the weight of
		// 1.0 and so gets any extra height.
		mainPanel.add(controlPanel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.SOUTH, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(2, 2, 2, 2), 0, 0));
		chartPanel.setTitle(g_MasterRB.getString("pieChartPanel.title"));
		chartPanel.setMaximumSize(new java.awt.Dimension(900, 900));
		chartPanel.setBorder(null);
		chartPanel.setMinimumSize(new java.awt.Dimension(680, 420));
		chartPanel.setLayout(new java.awt.GridBagLayout());
		((java.awt.GridBagLayout)chartPanel.getLayout()).columnWidths = new int[] {0, 0};
		((java.awt.GridBagLayout)chartPanel.getLayout()).rowHeights = new int[] {0, 0};
		((java.awt.GridBagLayout)chartPanel.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
		((java.awt.GridBagLayout)chartPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
		mainPanel.add(chartPanel, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTH, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(2, 2, 2, 2), 0, 0));
		contentPane.add(mainPanel, new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTH, java.awt.GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 0, 0, 0), 0, 0));

		// This first pack sizes the bare layout; populateControls packs again once icons and chart
		// content are in place.
		p.pack();
		p.setLocationRelativeTo(null);
		populateControls();
	}
	
	/**
	 * Fills the combo, draws the chart for the selected entry, then styles the icon buttons;
	 * seriesList must hold at least one item, because updatePieChart is handed the combo's
	 * selected item.
	 */
	private void populateControls()
	{
		seriesCombo.setSelectedItem(0);
		// Adding items and changing the selection can fire the listener registered on the combo,
		// so the series setup may already run while the combo is being filled.
		for(PieChartListItem item : (ArrayList<PieChartListItem>)seriesList)
		{
			seriesCombo.addItem(item);
			// Each entry whose label equals the light occupancy text becomes the selection; if
			// several match, the last one added stays selected.
			if(item.getLabel().equals(pieChartBundle.getString("light.occupancy")))
				seriesCombo.setSelectedItem(item);
		}
		
		updatePieChart((PieChartListItem)seriesCombo.getSelectedItem());
		
		// The one false flag used for opacity, border, focus and content fill, so each icon button
		// paints only its icon.
		boolean bTheBoolean = false;
		Font defaultFont = m_ParentFrame.helpMenu2.getFont();
		
		rescaleButton.setIcon(new ImageIcon(m_ParentFrame.restorePlotIcon));
		rescaleButton.setToolTipText(uiMessageBundle.getString("show.graph.at.full.scale"));
		rescaleButton.setVisible(true);
		rescaleButton.setOpaque(bTheBoolean);
		rescaleButton.setFont(defaultFont);
		rescaleButton.setMargin(new Insets(2,0,2,0));
		rescaleButton.setBorderPainted(bTheBoolean);
		rescaleButton.setFocusPainted(bTheBoolean);
		rescaleButton.setContentAreaFilled(bTheBoolean);
		rescaleButton.addMouseListener(new HoverMouseAdapter()); // custom - rollover effect
		
		printButton.setIcon(new ImageIcon(m_ParentFrame.printIcon));
		printButton.setToolTipText(pieChartBundle.getString("print.pie.chart"));
		printButton.setVisible(true);
		printButton.setOpaque(bTheBoolean);
		printButton.setFont(defaultFont);
		printButton.setMargin(new Insets(2,0,2,0));
		printButton.setBorderPainted(bTheBoolean);
		printButton.setFocusPainted(bTheBoolean);
		printButton.setContentAreaFilled(bTheBoolean);
		printButton.addMouseListener(new HoverMouseAdapter()); // custom - rollover effect
		
		helpButton.setIcon(new ImageIcon(m_ParentFrame.helpIcon));
		helpButton.setToolTipText(pieChartBundle.getString("pie.chart.help"));
		helpButton.setVisible(true);
		helpButton.setOpaque(bTheBoolean);
		helpButton.setFont(defaultFont);
		helpButton.setMargin(new Insets(2,0,2,0));
		helpButton.setBorderPainted(bTheBoolean);
		helpButton.setFocusPainted(bTheBoolean);
		helpButton.setContentAreaFilled(bTheBoolean);
		helpButton.addMouseListener(new HoverMouseAdapter()); // custom - rollover effect
		
		saveButton.setIcon(new ImageIcon(m_ParentFrame.saveIcon));
		saveButton.setToolTipText(pieChartBundle.getString("save.pie.chart"));
		saveButton.setVisible(true);
		saveButton.setOpaque(bTheBoolean);
		saveButton.setFont(defaultFont);
		saveButton.setMargin(new Insets(2,0,2,0));
		saveButton.setBorderPainted(bTheBoolean);
		saveButton.setFocusPainted(bTheBoolean);
		saveButton.setContentAreaFilled(bTheBoolean);
		saveButton.addMouseListener(new HoverMouseAdapter()); // custom - rollover effect
		
		closeButton.setIcon(new ImageIcon(m_ParentFrame.closeIcon));
		closeButton.setToolTipText(pieChartBundle.getString("close.pie.chart"));
		closeButton.setVisible(true);
		closeButton.setOpaque(bTheBoolean);
		closeButton.setFont(defaultFont);
		closeButton.setMargin(new Insets(2,0,2,0));
		closeButton.setBorderPainted(bTheBoolean);
		closeButton.setFocusPainted(bTheBoolean);
		closeButton.setContentAreaFilled(bTheBoolean);
		closeButton.addMouseListener(new HoverMouseAdapter()); // custom - rollover effect
		
		okButton.setFont(defaultFont);
		
		setResizable(false);
		pack();
	}
	
	/**
	 * Resolves the window for the selected entry and recomputes totals. The pickers are read
	 * first, which can set hasError on empty fields. The series span runs from its first to its
	 * last sample, and it is narrowed for occupancy.
	 */
	public void setupSeriesAndDates()
	{
		PieChartListItem item = (PieChartListItem)seriesCombo.getSelectedItem();
		HOBOViewX.HOBOSeriesX graphSeries = findSeries(item.getSeriesUUID());

		Calendar startCal = combineDateAndTime(startDatePicker, startTimePicker, graphSeries.getTimeZoneID());
		Calendar endCal = combineDateAndTime(endDatePicker, endTimePicker, graphSeries.getTimeZoneID());
		Calendar graphStartDate = getTimeAtIndex(graphSeries, 0);
		Calendar graphEndDate = getTimeAtIndex(graphSeries, graphSeries.getSeries().GetTimeData().length - 1);

		
		// For occupancy the span is cut to the overlap of all qualifying series. Example: series
		// starting at 1000 and 3000 and ending at 9000 and 8000 give a window of 3000 to 8000.
		if(item.getLabel().equals(pieChartBundle.getString("light.occupancy")))
		{
			occupancySelected = true;
			
			// loop through all series if light occupancy is selected, and get the max start date
			// and min end date to account for the span of derived series
			Date minStartDate = graphStartDate.getTime();
			Date maxEndDate = graphEndDate.getTime();
			for(int i = 0; i < series.length; i++)
			{
				HOBOViewX.HOBOSeriesX hoboSeries = series[i];
				// Only real, unpasted series with channel type identifier 10 take part in the
				// overlap; the others leave the window unchanged.
				if(hoboSeries.getSeries().getChannelTypeIdentifier() == 10
	    				&& OPlotManager.isSeriesReal(hoboSeries) && !hoboSeries.getPasted())
				{
					Calendar cal = getTimeAtIndex(hoboSeries, 0);
					if(cal.getTimeInMillis() > minStartDate.getTime())
						minStartDate = cal.getTime();
					
					cal = getTimeAtIndex(hoboSeries, hoboSeries.getSeries().GetTimeData().length - 1);
					if(cal.getTimeInMillis() < maxEndDate.getTime())
						maxEndDate = cal.getTime();
				}
			}
			
			// The pair only carries the two bounds back into the span calendars, which are moved
			// in place so the later range checks use the overlap.
			Date[] minMaxDates = new Date[2];
			minMaxDates[0] = minStartDate;
			minMaxDates[1] = maxEndDate;
			graphStartDate.setTimeInMillis(minMaxDates[0].getTime());
			graphEndDate.setTimeInMillis(minMaxDates[1].getTime());
		}
		else
			occupancySelected = false;
		
		// These flags record whether each picker value lies inside the span and is kept; otherwise
		// the matching span bound replaces it below.
		boolean userStartDateSet = false;
		boolean userEndDateSet = false;
		
		// if the start date is in between the series start and end dates, then
		// use that date as the start date, otherwise set it to the series start date
		if(startCal != null && startCal.getTimeInMillis() > graphStartDate.getTimeInMillis()
				&& startCal.getTimeInMillis() < graphEndDate.getTimeInMillis())
		{
			// A picker value exactly equal to a bound fails the strict test, but the fallback then
			// uses that same bound, so the result is unchanged.
			startCal.setTimeZone(TimeZone.getTimeZone(graphSeries.getTimeZoneID()));
			userStartDateSet = true;
		}
		
		// if the end date is in between the series start and end dates, then
		// use that date as the end date, otherwise set it to the series end date
		if(endCal != null && (endCal.getTimeInMillis() < graphEndDate.getTimeInMillis() &&
				endCal.getTimeInMillis() > graphStartDate.getTimeInMillis()))
		{
			endCal.setTimeZone(TimeZone.getTimeZone(graphSeries.getTimeZoneID()));
			userEndDateSet = true;
		}

		if(!userStartDateSet) // if start is null or not in range, then set it to the series min date
		{
			startCal = Calendar.getInstance();
			startCal.setTimeZone(TimeZone.getTimeZone(graphSeries.getTimeZoneID()));
			startCal.setTime(graphStartDate.getTime());
		}
		if(!userEndDateSet) // if end is null or not in range, then set it to the series max date
		{
			endCal = Calendar.getInstance();
			endCal.setTimeZone(TimeZone.getTimeZone(graphSeries.getTimeZoneID()));
			endCal.setTime(graphEndDate.getTime());
		}
		
		// The pickers show the resolved window, and their month views are limited to the span so
		// no day outside it can be chosen.
		setPickerBounds(startCal.getTime(), endCal.getTime(),
				graphStartDate.getTime(), graphEndDate.getTime(), graphSeries.getTimeZoneID());
		
		// For occupancy, each series passing the checks below is clipped to the shared span, not
		// to the picker values; otherwise only the selected series is totalled over its own full
		// span.
		if(occupancySelected)
		{
			for(int i = 0; i < series.length; i++)
			{
				HOBOViewX.HOBOSeriesX hoboSeries = series[i];
				// This condition is tested on each series in turn, so only matching series are
				// updated.
				if(hoboSeries.useDerivedAndReal() && hoboSeries.getDerived() && !hoboSeries.getPasted())
				{
					// The series' own first and last sample times go in as the range, and
					// updateSeriesTotalsInRange keeps the later start and the earlier end of this
					// pair and the span.
					updateSeriesTotalsInRange(hoboSeries, hoboSeries.getSeries().GetValueData(),
							hoboSeries.getSeries().GetTimeData(), getTimeAtIndex(hoboSeries, 0), 
							getTimeAtIndex(hoboSeries, hoboSeries.getSeries().GetTimeData().length - 1),
							graphStartDate.getTime(), graphEndDate.getTime());
				}
			}
		}
		else
			updateSeriesTotals(graphSeries, graphSeries.getSeries().GetValueData(),
					graphSeries.getSeries().GetTimeData(), getTimeAtIndex(graphSeries, 0), 
					getTimeAtIndex(graphSeries, graphSeries.getSeries().GetTimeData().length - 1));
	}
	
	/**
	 * Points both date pickers and both time spinners at the given dates in the series time zone,
	 * with the month views limited to minDate through maxDate. It is called after each setup, OK,
	 * failure and rescale.
	 */
	private void setPickerBounds(Date startDate, Date endDate, Date minDate, Date maxDate, String tzID)
	{
		// set up all controls
		TimeZone tz = TimeZone.getTimeZone(tzID);
		// The pattern from format 103, with its time zone characters stripped, becomes the text
		// pattern of both time spinners further down.
		SimpleDateFormat format = OSwingUtilities.getDateFormat(103);
		String pattern = OSwingUtilities.removeTimeZoneChars(format.toPattern()).trim();
		format.applyPattern(pattern);

		// SET START DATES UP
		startDatePicker.setTimeZone(tz);
		// The picker gets a new JFormattedTextField editor and format 100, and updateUI then
		// rebuilds its look so the new editor and bounds take effect.
		startDatePicker.setDate(startDate);
		JXMonthView monthView = startDatePicker.getMonthView();
		monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
		monthView.setLowerBound(minDate);
		monthView.setUpperBound(maxDate);
		monthView.setSelectionDate(startDate);
		startDatePicker.setEditor(new JFormattedTextField());
		startDatePicker.setFormats(new DateFormat[] { OSwingUtilities.getDateFormat(100) });
		startDatePicker.addActionListener(new DatePickerDefaultDateListener(this));
		startDatePicker.getEditor().setColumns(8);
		startDatePicker.updateUI();

		javax.swing.JSpinner.DateEditor timeEditor = (javax.swing.JSpinner.DateEditor)startTimePicker.getEditor();
		timeEditor.getFormat().setTimeZone(tz);
		timeEditor.getFormat().applyPattern(format.toPattern());
		SpinnerDateModel dateModel = (SpinnerDateModel)startTimePicker.getModel();
		// With the HOUR field, the spinner arrows step the time by one hour.
		dateModel.setCalendarField(Calendar.HOUR);
		dateModel.setValue(startDate); // set the time spinner's time

		// SET END DATES UP
		this.endDatePicker.setTimeZone(tz);
		endDatePicker.setDate(endDate);
		monthView = endDatePicker.getMonthView();
		monthView.setSelectionMode(DateSelectionModel.SelectionMode.SINGLE_SELECTION);
		monthView.setLowerBound(minDate);
		monthView.setUpperBound(maxDate);
		monthView.setSelectionDate(endDate);
		endDatePicker.setEditor(new JFormattedTextField());
		endDatePicker.setFormats(new DateFormat[] { OSwingUtilities.getDateFormat(100) });
		endDatePicker.addActionListener(new DatePickerDefaultDateListener(this));
		endDatePicker.getEditor().setColumns(8);
		endDatePicker.updateUI();

		timeEditor = (javax.swing.JSpinner.DateEditor)endTimePicker.getEditor();
		timeEditor.getFormat().setTimeZone(tz);
		timeEditor.getFormat().applyPattern(format.toPattern());
		dateModel = (SpinnerDateModel)endTimePicker.getModel();
		dateModel.setCalendarField(Calendar.HOUR);
		dateModel.setValue(endDate); // set the time spinner's time
	}

	/**
	 * Reads the time of the sample at the given index as double milliseconds and turns it into a
	 * Calendar in the series' time zone; callers pass 0 and length minus 1 to get the series span.
	 */
	static Calendar getTimeAtIndex(HOBOViewX.HOBOSeriesX series, int index)
	{
		double timeAtIndex = series.getSeries().GetTimeAtIndex(index);
		return ULGHelp.DoubleMillisToDateTime(timeAtIndex, series.getTimeZoneID());
	}

	/**
	 * Rebuilds the chart pieces for the selected entry. Totals come from the adjusted series in
	 * adjustedSeriesByUUID when present, else from the original found by UUID.
	 */
	private void updatePieChart(PieChartListItem selectedItem) 
	{
		chartPanel.resetPiePieces();
		HOBOViewX.HOBOSeriesX adjustedSeries = null;

		if((adjustedSeries = (HOBOViewX.HOBOSeriesX)adjustedSeriesByUUID.get(selectedItem.getSeriesUUID())) == null)
			adjustedSeries = findSeries(selectedItem.getSeriesUUID());
		
		// Only a derived, unpasted series with ID 10 can take the occupancy branch; any other
		// series always gets the two-piece on and off chart below.
		if(adjustedSeries.getID() == 10
				&& OPlotManager.isSeriesDerived(adjustedSeries) && !adjustedSeries.getPasted())
		{
			if(!occupancySelected) // No occupancy
			{
				// State name 1 labels the on-time piece and state name 0 the off-time piece.
				chartPanel.addPiePiece(adjustedSeries.getSeries().getStateNames()[1], adjustedSeries.getTotalOnTime());
				chartPanel.addPiePiece(adjustedSeries.getSeries().getStateNames()[0], adjustedSeries.getTotalOffTime());
			}
			else // Occupancy
			{
				// Occupancy draws one on-time piece per derived, unpasted series, labelled with
				// that series' state name 1, so the pie compares their on times rather than on
				// against off.
				for(int i = 0; i < series.length; i++)
				{
					HOBOViewX.HOBOSeriesX hoboSeries = series[i];
					if(adjustedSeriesByUUID.containsKey(hoboSeries.getSeries().seriesUUID))
						hoboSeries = (HOBOViewX.HOBOSeriesX)adjustedSeriesByUUID.get(hoboSeries.getSeries().seriesUUID);

					if(OPlotManager.isSeriesDerived(hoboSeries) && !hoboSeries.getPasted())
						chartPanel.addPiePiece(hoboSeries.getSeries().getStateNames()[1], hoboSeries.getTotalOnTime());
				}
			}
		}
		else
		{
			chartPanel.addPiePiece(adjustedSeries.getSeries().getStateNames()[1], adjustedSeries.getTotalOnTime());
			chartPanel.addPiePiece(adjustedSeries.getSeries().getStateNames()[0], adjustedSeries.getTotalOffTime());
		}

		// Removes the child at index 0 of chartPanel before drawing; Container.remove throws if
		// the panel has no child at that point.
		chartPanel.remove(0);
		chartPanel.draw(selectedItem.getLabel());
		pack();
	}

	/**
	 * Linear search by UUID that returns the first match, or null when none matches.
	 */
	private HOBOViewX.HOBOSeriesX findSeries(UUID uuid)
	{
		HOBOViewX.HOBOSeriesX found = null;
		boolean isMatch = false;
		for(int i = 0; i < series.length; i++)
		{
			found = series[i];
			if(found.getSeries().seriesUUID.equals(uuid))
			{
				isMatch = true;
				break;
			}
		}

		// The flag is needed because found still holds the last array element when the loop ends
		// with no match.
		if(isMatch)
			return found;

		return null;
	}

	/**
	 * Joins the year, month and day from the date picker with the hour, minute, second and
	 * millisecond from the time spinner, both read in the given time zone. Example: a date at
	 * midnight of day D and a spinner time of 14:30:15.250 give day D 14:30:15.250.
	 */
	final Calendar combineDateAndTime(JXDatePicker dateHandler, TimePicker timeHandler,
			String tzID)
	{
		TimeZone tz = TimeZone.getTimeZone(tzID);
		SpinnerDateModel timeModel = (SpinnerDateModel)timeHandler.getModel();
		Date dateComponent = dateHandler.getDate(); // get our date, and set it
		Date timeComponent = timeModel.getDate();
		
		// An empty date or time field sets hasError and the valid-date message and returns null,
		// leaving callers to check hasError.
		if(dateComponent == null || timeComponent == null)
		{
			hasError = true;
			errorMessage = pieChartBundle.getString("enter.valid.date");
			return null;
		}
		
		Calendar dateCal = Calendar.getInstance();
		dateCal.setTimeZone(tz);
		dateCal.setTime(dateComponent);

		Calendar timeCal = Calendar.getInstance();
		timeCal.setTimeZone(tz);
		timeCal.setTime(timeComponent);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(tz);
		calendar.set(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH),
				dateCal.get(Calendar.DATE), timeCal.get(Calendar.HOUR_OF_DAY), 
				timeCal.get(Calendar.MINUTE), timeCal.get(Calendar.SECOND));
		// The six-field set leaves the milliseconds of Calendar.getInstance's current time in
		// place, so they are set apart from the other fields.
		calendar.set(Calendar.MILLISECOND, timeCal.get(Calendar.MILLISECOND));

		return calendar;
	}

	/**
	 * Totals over the whole of start to end; the null bounds keep updateSeriesTotalsInRange from
	 * moving either calendar.
	 */
	private void updateSeriesTotals(HOBOViewX.HOBOSeriesX series, double[] values, double[] times, 
			Calendar start, Calendar end)
	{
		updateSeriesTotalsInRange(series, values, times, start, end, null, null);
	}
	
	/**
	 * Narrows the range to any given bounds, clips the samples to it, and stores the on and off
	 * totals on the series. The series is then filed in adjustedSeriesByUUID under its UUID.
	 * Non-null bounds move the passed calendars in place.
	 */
	private void updateSeriesTotalsInRange(HOBOViewX.HOBOSeriesX series, double[] values, double[] times, 
			Calendar graphStart, Calendar graphEnd, Date startDate, Date endDate)
	{
		// If the passed in start date is after the series' first date,
		// use it as the start of the period
		if(startDate != null && startDate.compareTo(graphStart.getTime()) > 0)
			graphStart.setTime(startDate);
		// If the passed in end date is before the series' last date,
		// use it as the end of the period
		if(endDate != null && endDate.compareTo(graphEnd.getTime()) < 0)
			graphEnd.setTime(endDate);
		
		// The clipped result holds times in row 0 and values in row 1, and the statistics call
		// takes values first, then times and the sample count.
		double[][] seriesInPeriod = clipToPeriod(values, times, graphStart, graphEnd, series.getTimeZoneID());
		if(seriesInPeriod != null)
		{
			double[] totals = OSwingUtilities.getOnOffStatistics(seriesInPeriod[1], seriesInPeriod[0], 
					seriesInPeriod[1].length, true);

			// Index 0 of the result is taken as on time and index 1 as off time.
			series.setTotalOnTime(totals[0]);
			series.setTotalOffTime(totals[1]);
			adjustedSeriesByUUID.put(series.getSeries().seriesUUID, series);
		}
		else
		{
			// A null clip result flags an error with the no-data message, and the series is left
			// out of the map.
			hasError = true;
			errorMessage = pieChartBundle.getString("no.data.for.time.period");
		}
	}

	/**
	 * Cuts the samples down to the window and adds edge samples so the result covers it fully. The
	 * first pass counts the in-range samples and finds the first and last index, assuming the
	 * times ascend so they form one block. Example: times 10, 20, 30, 40 with values 0, 1, 1, 0
	 * and a window of 15 to 35 give times 15, 20, 30, 35 with values 0, 1, 1, 1.
	 */
	private static double[][] clipToPeriod(double[] values, double[] hoboTimeValues, 
			Calendar startDateCalendar, Calendar endDateCalendar, String tzID)
	{
		TimeZone tz = TimeZone.getTimeZone(tzID);
		Date startDate = startDateCalendar.getTime();
		Date endDate = endDateCalendar.getTime();
		int startIndex = -1, endIndex = 0;
		int numSamplesInRange = 0;

		Date timeAsDate;
		Calendar timeAsCal;
		for(int i = 0; i < hoboTimeValues.length; i++)
		{
			timeAsCal = ULGHelp.DoubleMillisToDateTime(hoboTimeValues[i], tzID);
			timeAsDate = timeAsCal.getTime();

			if((timeAsDate.compareTo(startDate) >= 0) && (timeAsDate.compareTo(endDate) <= 0))
			{
				numSamplesInRange++;
				if(startIndex == -1) 
					startIndex = i;
				endIndex = i;
			}
		}

		// index of the sample just before the first one in range
		int previousIndex = (startIndex - 1 < 0 ? 0 : startIndex - 1);
		// numSamples starts as the in-range count and grows by one for each edge sample added.
		int numSamples = numSamplesInRange;
		if(numSamples > 0)
		{
			// Add boundary samples where the data doesn't reach the start or end of the period
			double[] timeRange, valuesInRange;
			int arrayStartOffset = 0;
			int copySourceStartIndex = startIndex;
			int copyLength = numSamplesInRange;

			// Check to create a value for the start of the period
			Calendar periodStartCal = null;
			double periodStartValue = 0.0;
			{
				Calendar adjacentCal = ULGHelp.DoubleMillisToDateTime(hoboTimeValues[startIndex], tzID);
				Date date = adjacentCal.getTime();
				if(date.compareTo(startDate) > 0)
				{
					periodStartCal = startDateCalendar;
					// The added start sample carries the value held just before the window, from
					// the sample before the first one inside it.
					periodStartValue = values[previousIndex];
					arrayStartOffset++;
					numSamples++;
				}
			}

			// Check to create a value for the end of the period
			Calendar periodEndCal = null;
			double periodEndValue = -1.0;
			{
				Calendar adjacentCal = ULGHelp.DoubleMillisToDateTime(hoboTimeValues[endIndex], tzID);
				Date date = adjacentCal.getTime();
				if(date.compareTo(endDate) < 0)
				{
					periodEndCal = endDateCalendar;
					// The added end sample repeats the last value inside the window, as the state
					// is taken to hold until the window ends.
					periodEndValue = values[endIndex];
					numSamples++;
				}
			}

			// Arrays are sized as the in-range count plus up to two edge slots, and the in-range
			// block is copied after the optional start slot.
			timeRange = new double[numSamples];
			valuesInRange = new double[numSamples];

			// Create the specified start value
			if(periodStartCal != null)
			{
				valuesInRange[0] = periodStartValue;
				timeRange[0] = ULGHelp.DateTimeToDoubleMillis(periodStartCal, tz);
			}

			// Create specified end value
			if(periodEndCal != null)
			{
				valuesInRange[numSamples - 1] = periodEndValue;
				timeRange[numSamples - 1] = ULGHelp.DateTimeToDoubleMillis(periodEndCal, tz);
			}

			// copy over "copyLength" values starting with "copySourceStartIndex"
			System.arraycopy(values, copySourceStartIndex, valuesInRange, arrayStartOffset, copyLength);
			System.arraycopy(hoboTimeValues, copySourceStartIndex, timeRange, arrayStartOffset, copyLength);

			double[][] resultArrays = new double[2][timeRange.length];
			resultArrays[0] = timeRange;
			resultArrays[1] = valuesInRange;

			return resultArrays;
		}
		else if(numSamples == 0)
		{
			// find the nearest values before/after
			int lowerBoundIndex = -1, upperBoundIndex = -1;
			// No sample lies inside the window, so the result is two points at the window ends,
			// each holding the value of the sample just before it. Example: times 10, 20, 30 with
			// values 0, 1, 0 and a window of 22 to 28 give values 1 and 1.
			double startValue, endValue;
			
			// lower bound
			for(int i = 0; i < hoboTimeValues.length; i++)
			{
				// Times here are converted through the series time zone, as in the loop above.
				Date date = ULGHelp.DoubleMillisToDateTime(hoboTimeValues[i], tzID).getTime();
				// When no sample is at or after the start, the index stays -1 and the clamp below
				// falls back to sample 0.
				if(date.compareTo(startDate) >= 0)
				{
					lowerBoundIndex = i;
					break;
				}
			}
			
			// take the value of the sample just before the start time
			startValue = values[(lowerBoundIndex - 1 < 0 ? 0 : lowerBoundIndex - 1)];
			
			// upper bound
			for(int i = 0; i < hoboTimeValues.length; i++)
			{
				Date date = ULGHelp.DoubleMillisToDateTime(hoboTimeValues[i], tzID).getTime();
				if(date.compareTo(endDate) >= 0)
				{
					upperBoundIndex = i;
					break;
				}
			}
			
			// take the value of the sample just before the end time
			endValue = values[(upperBoundIndex - 1 < 0 ? 0 : upperBoundIndex - 1)];
			
			// These two points use the window ends' epoch milliseconds as their times.
			double[] onOffTimes = new double[2];
			double[] onOffValues = new double[2];
			
			onOffValues[0] = startValue;
			onOffValues[1] = endValue;
			onOffTimes[0] = startDate.getTime();
			onOffTimes[1] = endDate.getTime();
			
			double[][] resultArrays = new double[2][2];
			resultArrays[0] = onOffTimes;
			resultArrays[1] = onOffValues;

			return resultArrays;
		}

		return null;
	}
	
	/**
	 * Asks for a PNG path, appends .png when missing, and writes the chart at the dialog's current
	 * width and height. The start directory comes from the xls_directory preference, falling back
	 * to the default when the stored path no longer exists. A cancelled chooser writes nothing,
	 * and an IOException goes to the caller.
	 */
	public void doSaveAs() throws IOException
	{
		JFileChooser fileChooser = new JFileChooser();

		// get last directory used
		String defaultDirectory = parentFrame.m_UserPrefs.get("xls_directory", 
				PreferencesDialog.strPCLAST_DIRECTORY);
		File file = new File(defaultDirectory);
		if(!file.exists())
			file = new File(PreferencesDialog.strPCLAST_DIRECTORY);

		fileChooser.setSelectedFile(new File(chartPanel.getTitle()));
		fileChooser.setCurrentDirectory(file);
		fileChooser.addChoosableFileFilter(new ExtensionFileFilter("PNG Image Files", ".png"));

		int returnVal = fileChooser.showSaveDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			String selectedFile = fileChooser.getSelectedFile().getPath();
			if(!selectedFile.endsWith(".png"))
				selectedFile += ".png";

			ChartUtilities.saveChartAsPNG(new File(selectedFile), chartPanel.getPieChart(), 
					this.getWidth(), this.getHeight());

			// If file directory is used, save it
			if(fileChooser.getCurrentDirectory().exists())
				parentFrame.m_UserPrefs.put("xls_directory", fileChooser.getCurrentDirectory().getPath());
		}
	}

	/**
	 * A selection change fires both DESELECTED for the old item and SELECTED for the new one, so
	 * acting only on SELECTED runs the setup once per change.
	 */
	void seriesComboItemStateChanged(ItemEvent e)
	{
		if(e.getStateChange() == ItemEvent.SELECTED)
			setupSeriesAndDates();
	}

	/**
	 * Checks the picker window against the series span, recomputes totals and redraws; any failure
	 * shows the message and a placeholder chart. The series map is replaced first so totals from
	 * an earlier run cannot appear.
	 */
	void okButtonActionPerformed(ActionEvent e)
	{
		PieChartListItem selectedItem = (PieChartListItem)seriesCombo.getSelectedItem();
		HOBOViewX.HOBOSeriesX graphSeries = findSeries(selectedItem.getSeriesUUID());
		hasError = false;

		Calendar startCal = combineDateAndTime(startDatePicker, startTimePicker, graphSeries.getTimeZoneID());
		Calendar endCal = combineDateAndTime(endDatePicker, endTimePicker, graphSeries.getTimeZoneID());
		Calendar graphStartDate = getTimeAtIndex(graphSeries, 0);
		Calendar graphEndDate = getTimeAtIndex(graphSeries, graphSeries.getSeries().GetTimeData().length - 1);
		adjustedSeriesByUUID = new HashMap();

		// Checks run in order and a later failure overwrites the message. Example: a start before
		// the series and after the end sets the start-before-end text, then the valid-date text,
		// which is what is shown.
		if(!hasError)
		{
			// validate the user's period against the series' span
			boolean isValid = true;
			errorLabel.setText("");
			if(startCal == null || endCal == null)
			{
				isValid = false;
				errorMessage = pieChartBundle.getString("enter.valid.date");
			}
			if(startCal.getTimeInMillis() > endCal.getTimeInMillis())
			{
				isValid = false;
				errorMessage = pieChartBundle.getString("start.date.before.end.date");
			}
			// Unlike setupSeriesAndDates, a value equal to the series' first or last time passes
			// here.
			if(startCal.getTimeInMillis() < graphStartDate.getTimeInMillis())
			{
				isValid = false;
				errorMessage = pieChartBundle.getString("enter.valid.date");
			}
			if(endCal.getTimeInMillis() > graphEndDate.getTimeInMillis())
			{
				isValid = false;
				errorMessage = pieChartBundle.getString("enter.valid.date");
			}

			if(isValid)
			{
				startCal.setTimeZone(TimeZone.getTimeZone(graphSeries.getTimeZoneID()));
				endCal.setTimeZone(TimeZone.getTimeZone(graphSeries.getTimeZoneID()));
				double[] values = graphSeries.getSeries().getValueData().getDataArray();
				double[] times = graphSeries.getSeries().getTimeData().getDataArray();

				// For occupancy, every derived, unpasted series with ID 10 is totalled over the
				// user's window, not over the overlap used in setupSeriesAndDates.
				if(OPlotManager.isSeriesDerived(graphSeries) && !graphSeries.getPasted())
				{
					if(occupancySelected)
					{
						for(int i = 0; i < series.length; i++)
						{
							HOBOViewX.HOBOSeriesX hoboSeries = series[i];
							if(hoboSeries.getID() == 10 && OPlotManager.isSeriesDerived(hoboSeries)
									&& !hoboSeries.getPasted())
							{
								updateSeriesTotals(hoboSeries, hoboSeries.getSeries().getValueData().getDataArray(),
										hoboSeries.getSeries().getTimeData().getDataArray(), startCal, endCal);
							}
						}
					}
					else
						updateSeriesTotals(graphSeries, values, times, startCal, endCal);
				}
				else
					updateSeriesTotals(graphSeries, values, times, startCal, endCal);

				// The chart is drawn before the pickers are reset to the checked window; a no-data
				// flag raised while totalling still swaps in the error chart at the end.
				updatePieChart(selectedItem);
				setPickerBounds(startCal.getTime(), endCal.getTime(),
						graphStartDate.getTime(), graphEndDate.getTime(), graphSeries.getTimeZoneID());
			}
			else
			{
				hasError = true;
				// On a failed check the pickers return to the full series span.
				setPickerBounds(graphStartDate.getTime(), graphEndDate.getTime(),
						graphStartDate.getTime(), graphEndDate.getTime(), graphSeries.getTimeZoneID());
			}
		}
		else
		{
			hasError = true;
			setPickerBounds(graphStartDate.getTime(), graphEndDate.getTime(),
					graphStartDate.getTime(), graphEndDate.getTime(), graphSeries.getTimeZoneID());
		}

		// The error chart is a single zero-sized piece titled with the no-data text, built the
		// same way updatePieChart builds a chart.
		if(hasError)
		{
			errorLabel.setText(errorMessage);
			chartPanel.resetPiePieces();
			chartPanel.addPiePiece(uiMessageBundle.getString("err"), 0.0);
			chartPanel.remove(0);
			chartPanel.draw(uiMessageBundle.getString("no.data"));
			pack();
		}
	}

	/**
	 * Resets the pickers to the full span of the selected series without recomputing the chart; a
	 * failure is only logged at debug level.
	 */
	void rescaleButtonActionPerformed(ActionEvent e)
	{
		try
		{
			HOBOViewX.HOBOSeriesX graphSeries = findSeries(((PieChartListItem)seriesCombo.getSelectedItem()).getSeriesUUID());
			Calendar graphStartDate = getTimeAtIndex(graphSeries, 0);
			Calendar graphEndDate = getTimeAtIndex(graphSeries, graphSeries.getSeries().GetTimeData().length - 1);
			setPickerBounds(graphStartDate.getTime(), graphEndDate.getTime(),
					graphStartDate.getTime(), graphEndDate.getTime(), graphSeries.getTimeZoneID());
		}
		catch(Exception ex)
		{
			log.debug("Exception thrown when rescaling PieChart, error is: " + ex.getMessage(), ex);
		}
	}

	/**
	 * A save failure is only logged at debug level, with no message shown.
	 */
	void saveButtonActionPerformed(ActionEvent e)
	{
		try
		{
			doSaveAs();
		}
		catch(IOException ex)
		{
			log.debug("Exception thrown when saving Pie Chart to disk: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Printing runs only when page setup returns true, then uses the frame's page format and a
	 * print dialog; a print failure is logged and shown in a warning box.
	 */
	void printButtonActionPerformed(ActionEvent e)
	{
		if(parentFrame.pageSetup())
		{
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			printerJob.setJobName(pieChartBundle.getString("print.pie.chart"));
			PageFormat pageFormat = parentFrame.m_PageFormat;
			printerJob.setPrintable(chartPanel.getChartPanel(), pageFormat);
			if(printerJob.printDialog())
			{
				try
				{
					printerJob.print();
				}
				catch(Exception ex)
				{
					log.debug("exception printing dialog: " + ex.getMessage(), ex);
					JOptionPane.showMessageDialog(this,
							MessageFormat.format(graphingBundle.getString("printing.exception.n.0"), ex.getMessage()),
							graphingBundle.getString("print.error"), JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

	/**
	 * The help path is built with the platform file separator; the second argument names the
	 * topic.
	 */
	void helpButtonActionPerformed(ActionEvent e)
	{
		String separator = System.getProperty("file.separator");
		MilebexFrame.showWebHelp(Brand.PRODUCT_NAME_FOLDER + separator + "CSH" + separator + "csh-pie-chart.htm",
				"Pie_Chart");
	}

	/**
	 * Closing goes through thisWindowClosing with no event, the same call used on window close.
	 */
	void closeButtonActionPerformed(ActionEvent e)
	{
		thisWindowClosing(null);
	}
}
