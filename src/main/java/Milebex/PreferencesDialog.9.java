package Milebex;

import RalreVan.OnsetSystem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.TimeZone;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.NumberFormatter;

public class PreferencesDialog extends AnimatedSheetDialog
{
	protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
	protected static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");

	public static int DISPLAY_PANE_DEFAULT_UNITS = 0;
	public static int DISPLAY_PANE_DATE_TIME = 1;
	public static int DISPLAY_PANE_DEFAULT_TZ = 2;
	private ArrayList showHideGroups2 = new ArrayList();
	private JButton deleteButton;
	private ArrayList showHideGroups = new ArrayList();
	private JLabel fromLabel;
	private JComboBox defaultUnitSystem;
	private JLabel defaultUnitSystemLabel;
	private JLabel subjectLabel;
	JComboBox yearFormatCombo;
	private JLabel bodyLabel;
	JComboBox timeFormatCombo;
	private JLabel attachLabel;
	JComboBox dateFormatCombo;
	private JLabel databaseLabel;
	JComboBox dateSeparatorCombo;
	private JLabel databasePathLabel;
	private JLabel timeSampleLabel;
	JTextField databasePathField;
	JTextField timeSampleField;
	private JLabel otherFormatsLabel;

	JCheckBox advancedCheck;
	JSpinner advancedSpinner;
	JLabel advancedSpinnerLabel;
	JLabel intervalLabel;
	JLabel defaultTimeZoneInfoLabel;
	
	private DisplaySeriesPanel displaySeriesPanel;
	
	private double scaleFactor;
	
	private ImageIcon requiresRestartIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/requiresRestart.png")));
	private ImageIcon hnmRequiresRestartIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/hnmRequiresRestart.png")));

	protected boolean m_bUS_UNITS;
	protected int m_iYEAR_FORMAT;
	protected int m_iTIME_FORMAT;
	protected int m_iDATE_FORMAT;
	protected int m_iDATE_SEPARATOR;

	protected boolean m_bSHOW_BATT_CHAN;
	protected boolean m_bBATT_CHAN_LAST;
	protected int m_iSERIES_SORT_ORDER;
	protected int m_iSERIES_SORT_DIRECTION;
	protected boolean m_bDERIVED_BELOW_SOURCE;

	protected boolean m_bUSE_DEFAULT_TIME_ZONE;
	protected double m_dDEFAULT_TIME_ZONE_OFFSET;

	/**
	 * Only gridx and comp_ are honoured; the row is always 0, span and fill are fixed, and the
	 * gridy, gridwidth, gridheight and fill arguments are ignored.
	 */
	private static void addToGridColumn( JPanel panel_, JComponent comp_, int gridx, int gridy, int gridwidth, int gridheight, int fill)
	{
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = gridx;
		con.gridy = 0;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.weightx = 100;
		con.weighty = 100;
		con.insets = new Insets( 5, 5, 5, 5);   // top, left, bottom, right
		con.anchor = GridBagConstraints.EAST;
		con.fill = GridBagConstraints.NONE;
		panel_.add( comp_, con);
	}	// addToGridColumn



	public JScrollPane createDisplayPane( int displayPane )
	{
		/*--- Units ------------------------------------------------------*/

		fromLabel = new JLabel(preferencesBundle.getString("unit.system"));
		defaultUnitSystem = new JComboBox(new String[] {preferencesBundle.getString("us"), preferencesBundle.getString("si")});
		defaultUnitSystem.setPreferredSize(new Dimension(100,30));
		// Index 0 is the US entry and index 1 is SI, matching the order of the array above.
		int index = (m_bUS_UNITS ? 0 : 1);
		defaultUnitSystem.setSelectedIndex(index);
		defaultUnitSystem.setPrototypeDisplayValue("000");
		defaultUnitSystemLabel = new JLabel(preferencesBundle.getString("indicates.default.unit.system"));

		/*--- Date and Time Formats --------------------------------------*/

		subjectLabel = new JLabel(preferencesBundle.getString("year.format"));
		yearFormatCombo = new JComboBox(new String[] {preferencesBundle.getString("2.digit.year"), preferencesBundle.getString("4.digit.year")});
		// m_iYEAR_FORMAT is used directly as an index, so it must be 0 or 1; a value outside the
		// item range makes JComboBox throw IllegalArgumentException.
		yearFormatCombo.setSelectedIndex(m_iYEAR_FORMAT);

		bodyLabel = new JLabel(preferencesBundle.getString("time.format"));
		timeFormatCombo = new JComboBox(new String[] {preferencesBundle.getString("12.hour"), preferencesBundle.getString("24.hour")});
		// m_iTIME_FORMAT must be 0 or 1, as for the year format.
		timeFormatCombo.setSelectedIndex(m_iTIME_FORMAT);

		attachLabel = new JLabel(preferencesBundle.getString("date.format"));
		dateFormatCombo = new JComboBox(new String[] {preferencesBundle.getString("m.d.y"), preferencesBundle.getString("d.m.y"), preferencesBundle.getString("y.m.d")});
		// m_iDATE_FORMAT must be 0, 1 or 2, in the m.d.y, d.m.y, y.m.d order of the array.
		dateFormatCombo.setSelectedIndex(m_iDATE_FORMAT);

		databaseLabel = new JLabel(preferencesBundle.getString("date.separarator"));
		dateSeparatorCombo = new JComboBox(new String[] {preferencesBundle.getString("slash.separator"), preferencesBundle.getString("dash.separator")});
		// The stored separator is compared against character codes, not combo indexes; any value
		// other than '/' or '-' leaves the combo at its default first entry.
		switch (m_iDATE_SEPARATOR) {
			case '/': dateSeparatorCombo.setSelectedIndex(0); break;
			case '-': dateSeparatorCombo.setSelectedIndex(1); break;
		}

		PreferencesDialog.DateTimeActionListener dtActionListener = new DateTimeActionListener();
		yearFormatCombo.addActionListener(dtActionListener);
		timeFormatCombo.addActionListener(dtActionListener);
		dateFormatCombo.addActionListener(dtActionListener);
		dateSeparatorCombo.addActionListener(dtActionListener);

		databasePathLabel = new JLabel(preferencesBundle.getString("date.sample"));
		timeSampleLabel = new JLabel(preferencesBundle.getString("time.sample"));

		databasePathField = new JTextField(10);
		timeSampleField = new JTextField(20);

		// This label and field are built but never added to a panel, so the number sample is not
		// shown.
		new JLabel(preferencesBundle.getString("number.sample"));
		new JTextField(12);

		deleteButton = new JButton(preferencesBundle.getString("use.locale.all"));
		deleteButton.addActionListener(new LocaleFormatDefaultsListener(this));

		otherFormatsLabel = new JLabel(preferencesBundle.getString("other.formats.are.by.os"));
		String text400 = UIMessageLibrary.getMessage(400);
		String text4021 = UIMessageLibrary.getMessage(4021);

		if(OnsetSystem.isMacintosh())
		{
			otherFormatsLabel.setText(text400);
		}
		else
		{
			otherFormatsLabel.setText(text4021);
		}

		otherFormatsLabel.setFont(otherFormatsLabel.getFont().deriveFont(otherFormatsLabel.getFont().getSize() - 1f));

		// Selections are reapplied after the listeners were attached above, so each call fires
		// DateTimeActionListener for the current stored value.
		yearFormatCombo.setSelectedIndex(m_iYEAR_FORMAT);
		timeFormatCombo.setSelectedIndex(m_iTIME_FORMAT);
		dateFormatCombo.setSelectedIndex(m_iDATE_FORMAT);


		/*---------------------------------------------------------------*/

		JPanel panelDisplay = new JPanel();
		panelDisplay.setLayout( new GridBagLayout());
		panelDisplay.setBorder( OSwingUtilities.createTitledBorder( ""));
		panelDisplay.setBackground( Color.white );

		JPanel panelUnits = new JPanel();
		panelUnits.setBackground( Color.white );
		panelUnits.setLayout( new GridBagLayout());
		panelUnits.add( fromLabel, makeGridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		panelUnits.add( defaultUnitSystem, makeGridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,0), 0, 0));

		boolean hnmEnabled = HOBOware.isHNMEnabled();
		// Without HNM the restart icon takes the rest of the row and absorbs the spare width; with
		// HNM it takes one cell so the HNM icons can share column 2 below.
		panelUnits.add( new JLabel(requiresRestartIcon), makeGridBagConstraints(2, 0, hnmEnabled ? 1 : GridBagConstraints.REMAINDER, 1, hnmEnabled ? 0d : 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		panelUnits.add( defaultUnitSystemLabel, makeGridBagConstraints(1, 1, 0, 1, 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		JPanel panelFormat = new JPanel();
		panelFormat.setBackground( Color.white );
		panelFormat.setLayout( new GridBagLayout());
		panelFormat.add( attachLabel, makeGridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		// With HNM enabled the combos get no horizontal weight, so the restart icons in column 2
		// take the spare width and stay beside the combos.
		panelFormat.add( dateFormatCombo, makeGridBagConstraints(1, 0, 1, 1, hnmEnabled ? 0d : 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		if(hnmEnabled)
		{
			panelFormat.add( new JLabel(hnmRequiresRestartIcon), makeGridBagConstraints(2, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,0,PAD,PAD), 0, 0));
		}
		panelFormat.add( databaseLabel, makeGridBagConstraints(0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, (hnmEnabled ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE), new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		panelFormat.add( dateSeparatorCombo, makeGridBagConstraints(1, 1, 1, 1, hnmEnabled ? 0d : 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,0,PAD,PAD), 0, 0));
		if(hnmEnabled)
		{
			panelFormat.add( new JLabel(hnmRequiresRestartIcon), makeGridBagConstraints(2, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,0,PAD,PAD), 0, 0));
		}
		panelFormat.add( subjectLabel, makeGridBagConstraints(0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		panelFormat.add( yearFormatCombo, makeGridBagConstraints(1, 2, 1, 1, hnmEnabled ? 0d : 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		if(hnmEnabled)
		{
			panelFormat.add( new JLabel(hnmRequiresRestartIcon), makeGridBagConstraints(2, 2, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,0,PAD,PAD), 0, 0));
		}
		panelFormat.add( bodyLabel, makeGridBagConstraints(0, 3, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,LEFT,PAD,PAD), 0, 0));
		panelFormat.add( timeFormatCombo, makeGridBagConstraints(1, 3, 1, 1, hnmEnabled ? 0d : 1.0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		if(hnmEnabled)
		{
			panelFormat.add( new JLabel(hnmRequiresRestartIcon), makeGridBagConstraints(2, 3, 1, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,0,PAD,PAD), 0, 0));
		}
		// The sample label and field shift one column right when HNM is enabled, to make room for
		// the restart icons in column 2.
		panelFormat.add( databasePathLabel, makeGridBagConstraints(hnmEnabled ? 3 : 2, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		panelFormat.add( databasePathField, makeGridBagConstraints(hnmEnabled ? 4 : 3, 2, GridBagConstraints.REMAINDER, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		panelFormat.add( timeSampleLabel, makeGridBagConstraints(hnmEnabled ? 3 : 2, 3, GridBagConstraints.REMAINDER, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		panelFormat.add( timeSampleField, makeGridBagConstraints(hnmEnabled ? 4 : 3, 3, GridBagConstraints.REMAINDER, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		panelFormat.add( otherFormatsLabel, makeGridBagConstraints(1, 4, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		// This button sits on row 0 at column 4, so without HNM it shares that column with the
		// date sample field on row 2.
		panelFormat.add( deleteButton, makeGridBagConstraints(4, 0, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		/*--------------------------------------------------------------*/
		
		JPanel panelTimeZone = new JPanel();
		panelTimeZone.setBackground( Color.white );
		panelTimeZone.setLayout( new GridBagLayout());
		advancedSpinnerLabel = new JLabel();
		intervalLabel = new JLabel();
		
		advancedCheck = new JCheckBox(oplotBundle.getString("use.default.time.zone"), m_bUSE_DEFAULT_TIME_ZONE);
		panelTimeZone.add(advancedCheck, makeGridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP,LEFT,PAD,PAD), 0,0));
		
		double dInitialValue = m_dDEFAULT_TIME_ZONE_OFFSET;
		Box boxOffsetBox;
    	// panelAdvancedOptions is only another name for panelTimeZone; the offset box is added to
    	// the same panel as the check box.
    	JPanel panelAdvancedOptions = panelTimeZone;
		DecimalFormat format = new DecimalFormat("#0.00");
    
		PreferencesDialog.this.advancedSpinner = new JSpinner();    
		PreferencesDialog.this.advancedSpinnerLabel.setVisible(true);
		PreferencesDialog.this.advancedSpinnerLabel.setText
		(MessageFormat.format(oplotBundle.getString("offset.from.0"), UIMessageLibrary.getMessage(505)));
		PreferencesDialog.this.intervalLabel.setVisible(true);
		PreferencesDialog.this.intervalLabel.setText
		(MessageFormat.format(oplotBundle.getString("offset.instructions.0.1"), format.format(18.0), UIMessageLibrary.getMessage(505)));
		PreferencesDialog.this.advancedSpinner.setToolTipText
		(MessageFormat.format(oplotBundle.getString("enter.offset.from.0.here"), UIMessageLibrary.getMessage(505)));
		 
		// The cast holds for the editor a default JSpinner creates; it is taken before setModel
		// below, so the formatter changed here belongs to the editor in place before the model is
		// replaced.
		JSpinner.DefaultEditor defEditor = (JSpinner.DefaultEditor)PreferencesDialog.this.advancedSpinner.getEditor();
       
		JFormattedTextField ftf = defEditor.getTextField();
		Dimension d = PreferencesDialog.this.advancedSpinner.getPreferredSize();
		// Widens the spinner by 30 pixels so values such as -18.00 fit in the #0.00 format.
		d.setSize(d.getWidth() + 30, d.getHeight());
		PreferencesDialog.this.advancedSpinner.setPreferredSize(d);

		NumberFormatter formatter = (NumberFormatter)ftf.getFormatter();
		formatter.setFormat(format);
		PreferencesDialog.this.advancedSpinner.setVisible(true);
		// offset in hours, in half-hour steps
		PreferencesDialog.this.advancedSpinner.setModel
		(new SpinnerNumberModel(dInitialValue, -18.0, 18.0, 0.5));

		boxOffsetBox = Box.createHorizontalBox();
		boxOffsetBox.setName("boxOffsetBox");
		boxOffsetBox.setBackground(null);
		boxOffsetBox.add(PreferencesDialog.this.advancedSpinnerLabel);
		boxOffsetBox.add(Box.createHorizontalStrut(PAD));
		boxOffsetBox.add(PreferencesDialog.this.advancedSpinner);
		// PAD<<1 is twice PAD, so the gap before the instructions is twice the gap before the
		// spinner.
		boxOffsetBox.add(Box.createHorizontalStrut(PAD<<1));
		boxOffsetBox.add(PreferencesDialog.this.intervalLabel);
   
		panelAdvancedOptions.add(boxOffsetBox, makeGridBagConstraints(0,1,0,1,0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, RIGHT),0,0));


		// The returned array of zone IDs for the spinner's offset is discarded; the multiplication
		// converts hours to milliseconds, e.g. 5.5 hours gives 5.5 * 3600 * 1000 = 19,800,000 ms.
		TimeZone.getAvailableIDs((int)(((Double)advancedSpinner.getValue()).doubleValue() * 60.0 * 60.0 * 1000.0));
		
		defaultTimeZoneInfoLabel = new JLabel(oplotBundle.getString("default.time.zone.info")); 
		panelTimeZone.add(defaultTimeZoneInfoLabel, makeGridBagConstraints(0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(TOP,LEFT,PAD,PAD), 0,0));
		
		// The offset controls start enabled only when the default time zone is in use; the
		// listener added below changes them after that.
		advancedSpinner.setEnabled(advancedCheck.isSelected());
		advancedSpinnerLabel.setEnabled(advancedCheck.isSelected());
		intervalLabel.setEnabled(advancedCheck.isSelected());
		defaultTimeZoneInfoLabel.setEnabled(advancedCheck.isSelected());

		advancedCheck.addActionListener
		(new ComponentEnableListener(this));
		
		/*---------------------------------------------------------------*/

		displaySeriesPanel = new DisplaySeriesPanel();
		displaySeriesPanel.setShowBatteryChannel(m_bSHOW_BATT_CHAN);
		displaySeriesPanel.setBatteryChannelIsLast(m_bBATT_CHAN_LAST);
		displaySeriesPanel.setSortOrder(m_iSERIES_SORT_ORDER);
		displaySeriesPanel.setSortDirection(m_iSERIES_SORT_DIRECTION);
		displaySeriesPanel.setDerivedBelowSource(m_bDERIVED_BELOW_SOURCE);

		// All four sections share showHideGroups2; only the section chosen by displayPane starts
		// expanded, and the series section always starts collapsed.
		JPanel panel = createShowHidePanel(preferencesBundle.getString("default.unit.system"), panelUnits, showHideGroups2, displayPane == DISPLAY_PANE_DEFAULT_UNITS);
		panelDisplay.add( panel, makeGridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		panel = createShowHidePanel(preferencesBundle.getString("date.time"), panelFormat, showHideGroups2, displayPane == DISPLAY_PANE_DATE_TIME);
		panelDisplay.add( panel, makeGridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));
		panel = createShowHidePanel(preferencesBundle.getString("default.time.zone"), panelTimeZone, showHideGroups2, displayPane == DISPLAY_PANE_DEFAULT_TZ);
		panelDisplay.add( panel, makeGridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1d, 0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		panel = createShowHidePanel(preferencesBundle.getString("series"), displaySeriesPanel, showHideGroups2, false);
		panelDisplay.add( panel, makeGridBagConstraints(0, 3, GridBagConstraints.REMAINDER, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD,PAD,PAD,PAD), 0, 0));

		// Adds the list itself, not its members, so showHideGroups holds a nested list for this
		// pane.
		showHideGroups.add(showHideGroups2);

		JScrollPane scrollPane = new JScrollPane(panelDisplay);
		Dimension dimScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The width follows scaleFactor and the height is always half the screen, e.g. a 1920x1080
		// screen with scaleFactor 0.5 gives 960x540.
		scrollPane.setPreferredSize(new Dimension((int)(dimScreenSize.width*scaleFactor),(int)(dimScreenSize.height*0.5)));
		scrollPane.setMaximumSize(new Dimension((int)(dimScreenSize.width*scaleFactor),(int)(dimScreenSize.height*0.5)));
		// A step of 16 pixels per scroll click, as the default unit increment scrolls very slowly.
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);

		return( scrollPane);
	}	// createDisplayPane( )


}	// class PreferencesDialog extends AnimatedSheetDialog
