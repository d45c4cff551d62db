package Milebex;

import Graphing.LGPane;
import Graphing.LGTimeAxis;
import Graphing.PlotControl;

import RalreVan.OnsetSystem;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

/**
 * Preferences sheet dialog; createPlottingPane builds the plotting pane's controls from the m_
 * fields below, and the listeners it registers receive this dialog.
 */
public class PreferencesDialog extends AnimatedSheetDialog 
{

	MilebexFrame frame;

	OnsetSystem onsetSystem;
	
	boolean enabled = true;

	ArrayList entries = new ArrayList();

	
	private ArrayList processorsList = new ArrayList();
	
	private ArrayList showHideGroups = new ArrayList();

	JComboBox comboBox;

	/**************************************************************************/
	// plotting pane fields
	private JLabel deviceNameLabel;
	private JLabel fontStyleLabel;
	private JLabel baudLabel;
	private JLabel fontTypeLabel;
	
	private JComboBox fontSizeCombo;
	private JComboBox fontStyleCombo;
	private JComboBox fontFamilyCombo;
    private JButton chooseFontColorButton;
    private OColoredPanel fontColorPanel;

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
	private JCheckBox processorEnableCheck;
    private JRadioButton processorOnRadio;
    private JRadioButton differentColorsRadio;
    private ButtonGroup colorButtonGroup;
    private JCheckBox labelsInLegendCheck;
	private JLabel maxSensorsLabel;
	private JLabel maxObservationsLabel;
	JRadioButton alarmPlotsEnabledRadio;
	JRadioButton alarmPlotsDisabledRadio;
	JSpinner maxSensorsSpinner;
	private JSpinner groupSpinner;


	/**************************************************************************/
	// plot line rule entries
	JLabel seriesTypeLabel;
	JComboBox channelTypeCombo;
	JLabel decimalLabel;
	JLabel lineStyleLabel;
	JLabel lineColorLabel;
	JComboBox lineSizeCombo;
	JComboBox lineStyleCombo;
    JButton chooseLineColorButton;
    
    OColoredPanel lineColorPanel;

	JCheckBox useLineRulesCheck;
	JButton addLineRuleButton;

	/**************************************************************************/
	// y axis panel
	JPanel lineRulesPanel;
	private JScrollPane lineRulesScroll;
	private JLabel axisFamilyLabel;
	private JLabel afterLaunchLabel;
	private JLabel axisMinLabel;
	private JLabel axisMaxLabel;
	JCheckBox useAxisRulesCheck;

	private JSpinner axisMinSpinner;
	private JSpinner axisMaxSpinner;
	JComboBox axisFamilyCombo;
	private JComboBox axisUnitCombo;
	private JButton addAxisRuleButton;
	private JPanel axisRulesPanel;
	private JScrollPane axisRulesScroll;
	private JLabel axisCustomLabel;
	JTextField customFamilyField;
	JTextField axisLabelField;
	
	/**************************************************************************/
	// undo / redo panel
	JCheckBox enableUndoCheck;
	JRadioButton unlimitedRadio;
	private JLabel undoSizeLabel;
	JRadioButton limitedSizeRadio;
	JSpinner undoSizeSpinner;

	private double scaleFactor;
			
	/**************************************************************************/
	// series line style names and the restart marker icons
	private static String[] seriesStyleNames = new String[5];
	
	private ImageIcon requiresRestartIcon = new ImageIcon(Toolkit.getDefaultToolkit()
			.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/requiresRestart.png")));
	private ImageIcon hnmRequiresRestartIcon = new ImageIcon(Toolkit.getDefaultToolkit()
			.getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/hnmRequiresRestart.png")));
	
	/**************************************************************************/
	// plotting pane stuff
	protected boolean m_bLABELS_IN_LEGEND;

	protected boolean m_bSCROLL ; 
	protected boolean m_bSHOW_EVENTS ;  
	protected boolean m_bHIDE_DERIVED ; 
	protected boolean m_bLIGHT_AND_OCC ; 
	protected int m_iFONT_SIZE ;
	protected int m_iFONT_STYLE ;
	protected String m_FONT_TYPE ;
	protected Color m_FONT_Color = new Color(255, 255, 255, 255);
        
	/**
	 * Line rules shown in lineRulesPanel; when this is empty, the line-rules scroll bar is
	 * disabled.
	 */
	protected ArrayList m_LINE_RULES = new ArrayList();;
	protected ArrayList m_AXIS_RULES = new ArrayList();
	
	protected boolean m_USE_LINE_RULES;
	protected boolean m_USE_AXIS_RULES;
	/**
	 * Starting colour for the line-rule swatch: opaque blue until a colour is chosen.
	 */
	protected Color m_LINE_COLOR = new Color(0, 0, 255, 255);;
 
	protected boolean m_bTIME_AXIS_LABEL;
	protected boolean m_bSHOW_DETAILS_PANE;
	protected boolean m_bSHOW_POINTS_TABLE;
	protected boolean m_bSELECT_ALL_CHANS;
	protected boolean m_bMARK_ALL_POINTS;
	protected boolean m_bENABLE_HORIZ_GRID;
	protected boolean m_bENABLE_VERT_GRID;
	protected boolean m_bUSE_LABEL_IN_NAME;
	protected boolean m_bUSE_SAME_SERIES_COLOR;
	protected int m_iMAX_SENSORS_TO_PLOT;
	protected int m_iMAX_OBSERVATION_DAYS ;
	protected boolean m_USE_UNDO_REDO;

	/**************************************************************************/
	// resource bundles
    protected static ResourceBundle preferencesBundle = ResourceBundle.getBundle("Milebex/Preferences");
    protected static ResourceBundle channelsFamiliesBundle = ResourceBundle.getBundle("Milebex/Channel_Families");
    protected static ResourceBundle channelsUnitTypesBundle = ResourceBundle.getBundle("Milebex/Channel_UnitTypes");
    
    protected static ResourceBundle seriesFormatBundle = ResourceBundle.getBundle("Milebex/SeriesFormat");
    
	/**************************************************************************/
	// sub-pane codes for createPlottingPane

    public static int PLOTTING_PANE_PLOT_SETUP = 0;
    public static int PLOTTING_PANE_FONTS = 1;
    public static int PLOTTING_PANE_LAYOUT = 2;
    public static int PLOTTING_PANE_POINTS_TABLE = 3;
    public static int PLOTTING_PANE_GRIDLINES = 5;
    public static int PLOTTING_PANE_OTHER_OPTIONS = 6;
    public static int PLOTTING_PANE_LINES = 7;
    public static int PLOTTING_PANE_UNDO_REDO = 8;

	/**************************************************************************/

	/**
	 * Creates the plotting preferences pane.
	 * @param selectedPane the sub-pane to show expanded
	 */
	public JScrollPane createPlottingPane(int selectedPane) 
	{
		JPanel plottingPanel = new JPanel();
		
        plottingPanel.setBorder(OSwingUtilities.createTitledBorder(""));
        plottingPanel.setBackground(Color.white);
		plottingPanel.setLayout(new GridBagLayout());

        // The saved family, style and size are combined into one Font so the combos below can
        // preselect from it.
        Font font = new Font(m_FONT_TYPE, m_iFONT_STYLE, m_iFONT_SIZE);

		deviceNameLabel = new JLabel(preferencesBundle.getString("font.size.for.plots"));
		fontStyleLabel = new JLabel(preferencesBundle.getString("font.style.for.plots"));
		baudLabel = new JLabel(preferencesBundle.getString("font.color.for.plots"));
		fontTypeLabel = new JLabel(preferencesBundle.getString("font.type.for.plots"));
		fontColorPanel = new OColoredPanel();

		fontSizeCombo = new JComboBox();
		fontStyleCombo = new JComboBox();
		fontFamilyCombo = new JComboBox();
		
		chooseFontColorButton = new JButton(preferencesBundle.getString("choose"));
		
		// The loop bound of 6 must match this array's length.
		int[] fontSizes = {8, 9, 10, 11, 12, 14};
		for (int ii = 0; ii < 6; ii++)
		{
			fontSizeCombo.addItem(new Integer(fontSizes[ii]));
		}
		// If the saved size is not in the list, setSelectedItem leaves the selection unchanged.
		fontSizeCombo.setSelectedItem(new Integer(font.getSize()));
		
		// The combo order plain, bold, italic matches Font.PLAIN=0, BOLD=1 and ITALIC=2, so
		// font.getStyle() can serve directly as the index.
		String[] fontStyles = {preferencesBundle.getString("plain"), preferencesBundle.getString("bold"), preferencesBundle.getString("italic")};
		for (int ii = 0; ii < 3; ii++)
		{
			fontStyleCombo.addItem(fontStyles[ii]);
		}
		fontStyleCombo.setSelectedIndex(new Integer(font.getStyle()));
		
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String fontNames[] = graphicsEnvironment.getAvailableFontFamilyNames();
       
        // This replaces the empty combo created above with one listing the installed font
        // families.
        fontFamilyCombo = new JComboBox(fontNames);

		String fontName = font.getFamily();
		
		frame.getOnsetSystem().writeLoggingMessage("Title Font Name: " + font.getName());
		frame.getOnsetSystem().writeLoggingMessage("Title Font Family Name: " + font.getFamily());

		boolean bIsFound = false; 
		// The saved family name is lower-cased and used as the matches() pattern against each
		// lower-cased installed name; the first hit is selected.
		for (int ii=0; ii<fontNames.length; ii++)
		{
			if (fontNames[ii].toLowerCase().matches(fontName.toLowerCase()))
			{
				frame.getOnsetSystem().writeLoggingMessage("Font found in family list...");
				bIsFound = true;
				fontFamilyCombo.setSelectedIndex(ii);
				break;
			}
		}
		if (!bIsFound)
		{	// fall back to the first family and log the available ones
			frame.getOnsetSystem().writeLoggingMessage("Font family not found in family list...");
			fontFamilyCombo.setSelectedIndex(0);
			for (int iLupe=0; iLupe<fontNames.length; iLupe++)
			{
				frame.getOnsetSystem().writeLoggingMessage(fontNames[iLupe]);
			}
		}

		// take the font color from the time axis of the topmost plot
		if (frame.getPlotManager() != null) {
			PlotControl topMostPlot = frame.getPlotManager().getTopMostPlot();
			if (topMostPlot != null){
				ListIterator paneItr = topMostPlot.plotViewState.view.getPanes().listIterator();
				while (paneItr.hasNext()) {
					LGPane pane = (LGPane)paneItr.next();
					if (pane instanceof LGTimeAxis)
			    	{
						m_FONT_Color = pane.getTimeAxisColor();
					}
				}
			}else {
				m_FONT_Color = Color.BLACK;
			}
		}
		else {
			m_FONT_Color = Color.BLACK;
		}
		fontColorPanel.setColor(m_FONT_Color);
		// The swatch is a square with the Choose button's height as its side.
		fontColorPanel.setPreferredSize(new Dimension(chooseFontColorButton.getPreferredSize().height, chooseFontColorButton.getPreferredSize().height));
		chooseFontColorButton.addActionListener(new FontColorChooserListener(this));

		//PLOT Line / Axis formatting
		seriesTypeLabel = new JLabel(preferencesBundle.getString("series.type") + ':');
		decimalLabel  = new JLabel(preferencesBundle.getString("line.size") + ':');
		lineStyleLabel = new JLabel(preferencesBundle.getString("line.style") + ':');
		lineColorLabel= new JLabel(preferencesBundle.getString("line.color") + ':');
		useLineRulesCheck = new JCheckBox(preferencesBundle.getString("use.rules"));
		useLineRulesCheck.setName("checkBoxLines");
		lineColorPanel = new OColoredPanel();
		lineSizeCombo = new JComboBox();
		lineStyleCombo = new JComboBox();
		channelTypeCombo = new JComboBox();
		chooseLineColorButton =  new JButton(preferencesBundle.getString("choose"));
		addLineRuleButton = new JButton(preferencesBundle.getString("add.rule"));
		
		axisFamilyCombo = new JComboBox();
		axisUnitCombo = new JComboBox();
		axisFamilyLabel  = new JLabel(preferencesBundle.getString("family.type") + ':');
		afterLaunchLabel  = new JLabel(preferencesBundle.getString("bound.min") + ':');
		axisMinLabel = new JLabel(preferencesBundle.getString("bound.max") + ':');
		axisMaxLabel = new JLabel(preferencesBundle.getString("axis.unit.type") + ':');
		useAxisRulesCheck = new JCheckBox(preferencesBundle.getString("use.rules"));
		useAxisRulesCheck.setName("checkBoxY-Axis");
		addAxisRuleButton = new JButton(preferencesBundle.getString("add.rule"));
		axisCustomLabel = new JLabel(preferencesBundle.getString("series.type") + ':');
		customFamilyField = new JTextField(8);
		AbstractDocument doc = (AbstractDocument)customFamilyField.getDocument();
		// The custom family name is limited to 20 characters and the axis label to 10, both
		// enforced by the document filter.
		doc.setDocumentFilter(new MaxLengthDocumentFilter(this, 20));
		
        axisLabelField = new JTextField(6);
		AbstractDocument axisDoc = (AbstractDocument)axisLabelField.getDocument();
		axisDoc.setDocumentFilter(new MaxLengthDocumentFilter(this, 10));
		// The min and max spinners start at 10 and 100 and allow -10,000,000 to 10,000,000 in 0.1
		// steps.
		double[] minMax = new double[2];
		minMax[0] = 10;
		minMax[1] = 100;
		SpinnerModel minModel = 
				new SpinnerNumberModel(minMax[0], //initial value
				                       -10000000, //min
									    10000000, //max
				                       .1);     //step

		axisMinSpinner = new JSpinner(minModel);
		SpinnerModel maxModel = 
				new SpinnerNumberModel(minMax[1], //initial value
				                       -10000000, //min
									    10000000, //max
				                       .1);     //step

		axisMaxSpinner = new JSpinner(maxModel);
		Dimension dim = axisMaxSpinner.getPreferredSize();
		FontMetrics fm = axisMaxSpinner.getFontMetrics(axisMaxSpinner.getFont());

		// The width is taken from ten zeros in the spinner font, so the axis spinners stay wide
		// enough for seven-digit values plus sign and decimals. Height is kept from the preferred
		// size.
		dim.width = fm.stringWidth("0000000000");
		axisMaxSpinner.setPreferredSize(dim);
		axisMaxSpinner.setMinimumSize(dim);
		axisMinSpinner.setPreferredSize(dim);
		axisMinSpinner.setMinimumSize(dim);
		
		// A saved value of zero or less falls back to 20. The spinner range is 1 to 100, so a
		// saved value above 100 lies outside its bounds.
		if (m_iMAX_SENSORS_TO_PLOT <= 0)
		{
			m_iMAX_SENSORS_TO_PLOT = 20;
		}
				
		int[] value = new int[2];
		value[0] = m_iMAX_SENSORS_TO_PLOT;
		value[1] = 100;

		SpinnerModel spinnerModel = 
			new SpinnerNumberModel(value[0], //initial value
				                   1,    //min
								   100,     //max
								   1);     //step

		maxSensorsSpinner = new JSpinner(spinnerModel);
        // The starting spinner value is recorded here; for an Integer, hashCode() is the int value
        // itself, so 20 is stored as 20.
        BeltarixManagerDialog.m_MaxSensorsFailureValue = maxSensorsSpinner.getValue().hashCode();

		ChangeListener changeListener = new SensorMaxChangeListener(this);
		maxSensorsSpinner.addChangeListener(changeListener);

		// Observation days default to 7 when unset or not positive; the spinner allows 1 to 31.
		if (m_iMAX_OBSERVATION_DAYS <= 0)
		{
			m_iMAX_OBSERVATION_DAYS = 7;
		}

		int[] groupValue = new int[2];
		groupValue[0] = m_iMAX_OBSERVATION_DAYS;
		groupValue[1] = 31;
		SpinnerModel groupModel = 
			new SpinnerNumberModel(groupValue[0], //initial value
				                   1,    //min
									31,     //max
								   1);     //step

		groupSpinner = new JSpinner(groupModel);
		
		// populate family and unit data structures
		// read the families from the bundle, then the channel types and units of each one
		int famsInFile = Integer.parseInt(channelsFamiliesBundle.getString("number.of.family.types"));
		// If family key n is missing, the loop stops early. Any other error also stops it, so
		// later families are skipped.
		for(int ii = 1; ii <= famsInFile; ii++)
		{
			try 
			{
				String key = Integer.toString(ii);
				String newFamily = channelsFamiliesBundle.getString(key);
				
				ChannelFamilyValue man = new ChannelFamilyValue(ii, newFamily);
				
				// read channel types from the bundle until a key is missing
				try
				{
					int j = 0;
					// This loop ends only by an exception. A MissingResourceException marks the
					// end of the list, so a gap such as 0, 1, 3 stops at 1. A non-numeric value
					// also ends it, and the types read so far are kept.
					while (true)
					{
						String jj = ii + ".chan.types." + Integer.toString(j);
						man.addChannelType(Integer.parseInt(channelsFamiliesBundle.getString(jj)));
						
						j++;
					}

				}
				catch(Exception e2)
				{
					if(e2 instanceof MissingResourceException)
					{
						onsetSystem.writeLoggingMessage("Finished Reading '" + man + "' channel types from bundle; break to read channel unit types");
					}
					else
					{
						onsetSystem.writeLoggingMessage("Error while reading channel family types!");
					}
				}
				
				// The family is added even when it has no channel types.
				selectedNameSet.add(man);

				// read channel units from the bundle until a key is missing
				ArrayList units = new ArrayList();
				try
				{
					int j = 0;
					// This also ends only by exception; units are stored at index j in key order,
					// so index = j.
					while (true)
					{
						String jj = ii + "." + Integer.toString(j);
						units.add(j, channelsUnitTypesBundle.getString(jj));
						
						j++;
					}

				}
				catch(Exception e2)
				{
					if(e2 instanceof MissingResourceException)
					{
						onsetSystem.writeLoggingMessage("Finished Reading '" + man + "' unit types from bundle; break to read next channel family type");
					}
					else
					{
						onsetSystem.writeLoggingMessage("Error while reading channel unit types!");
					}
				}
				
				familyChannelTypes.put(man, units);
			}
			catch(MissingResourceException e)
			{
				onsetSystem.writeLoggingMessage("Finished Reading families from bundle; break to continue.");
				break;
			}
			catch(Exception e)
			{
				onsetSystem.writeLoggingMessage("Error while reading channel families!");
				break;
			}
		}
		
		// add the family stored under key -1, which has no unit types
		String key = Integer.toString(-1);
		String newFamily = channelsFamiliesBundle.getString(key);
		ChannelFamilyValue man = new ChannelFamilyValue(-1, newFamily);
		selectedNameSet.add(man);
		ArrayList units = new ArrayList(); 
		familyChannelTypes.put(man, units);
		
		for(Iterator i = channelTypes.iterator(); i.hasNext(); ) 
		{
			ChannelTypeValue myType = (ChannelTypeValue) i.next();
			channelTypeCombo.addItem(myType);
		}
		for(Iterator i = selectedNameSet.iterator(); i.hasNext(); ) 
		{
			ChannelFamilyValue myType = (ChannelFamilyValue) i.next();
			axisFamilyCombo.addItem(myType);
		}
		// line rules panel: a header row plus one row per channel type
		lineRulesPanel = new JPanel(new GridLayout(channelTypes.size() + 1, 1, 1, 1));
		// All line-rule widgets are enabled only in same-colour mode, because line rules apply
		// only when every series shares a colour.
		lineRulesPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		lineRulesPanel.setBorder(new LineBorder(Color.GRAY, 0));
		JLabel label3 = null, label2 = null, label1 = null, label0 = null;
		JPanel lineRulesTicklePanel = new JPanel(new GridLayout(1, 5));
		lineRulesTicklePanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		lineRulesTicklePanel.setOpaque(false);
		//	make labels
		label0 = new JLabel("   " + preferencesBundle.getString("series.type"));
		label0.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		label1 = new JLabel(preferencesBundle.getString("line.size"));
		label1.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		label2 = new JLabel(preferencesBundle.getString("line.style"));
		label2.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		label3 = new JLabel(preferencesBundle.getString("line.color"));
		label3.setEnabled(m_bUSE_SAME_SERIES_COLOR);
		
		lineRulesTicklePanel.add(label0);
		lineRulesTicklePanel.add(label1);
		lineRulesTicklePanel.add(label2);
		lineRulesTicklePanel.add(label3);
		lineRulesTicklePanel.add(new JLabel(" "));
		lineRulesTicklePanel.setBorder(BorderFactory.createEmptyBorder(11, 0, 8, 1));

        lineRulesPanel.add(lineRulesTicklePanel);
        // The vertical bar is always present so the layout does not shift as rules are added.
        lineRulesScroll = new JScrollPane(lineRulesPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        lineRulesScroll.setEnabled(m_bUSE_SAME_SERIES_COLOR);
        lineRulesScroll.setPreferredSize(new Dimension(200, 100));
        lineRulesScroll.setMinimumSize(new Dimension(200, 100));
        lineRulesScroll.getViewport().add(lineRulesPanel);
		
		// axis rules panel: a header row plus one row per family
		axisRulesPanel = new JPanel(new GridLayout(selectedNameSet.size() + 1, 1, 1, 1));
		axisRulesPanel.setBorder(new LineBorder(Color.GRAY, 0));
		//	make labels
		JPanel axisRulesTicklePanel = new JPanel(new GridLayout(1, 5));
		label0 = new JLabel("   " + preferencesBundle.getString("family.type") + " ");
		label1 = new JLabel(preferencesBundle.getString("bound.min"));
		label2 = new JLabel(preferencesBundle.getString("bound.max"));
		label3 = new JLabel(preferencesBundle.getString("axis.unit.type"));
		axisRulesTicklePanel.setOpaque(false);
		axisRulesTicklePanel.add(label0);
		axisRulesTicklePanel.add(label1);
    	axisRulesTicklePanel.add(label2);
    	axisRulesTicklePanel.add(label3);
    	JLabel lineSpacer = new JLabel(" ");
    	axisRulesTicklePanel.add(lineSpacer);
		axisRulesTicklePanel.setBorder(BorderFactory.createEmptyBorder(11, 0, 8, 1));
        axisRulesPanel.add(axisRulesTicklePanel);

        axisRulesScroll = new JScrollPane(axisRulesPanel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        axisRulesScroll.setPreferredSize(new Dimension(200, 100));
        axisRulesScroll.setMinimumSize(new Dimension(200, 100));
        axisRulesScroll.getViewport().add(axisRulesPanel);

		// In different-colour mode, the check box text gets a padded note from "enabled.comment"
		// appended.
		if(!m_bUSE_SAME_SERIES_COLOR){
			String nr = "      ";
			String caution = preferencesBundle.getString("enabled.comment");
			caution = nr.concat(caution);
			useLineRulesCheck.setText(preferencesBundle.getString("use.rules").concat(caution));
		}
		
		// Line rules count as in use only when the same-colour mode is also on.
		useLineRulesCheck.setSelected(m_USE_LINE_RULES && m_bUSE_SAME_SERIES_COLOR);
		useAxisRulesCheck.setSelected(m_USE_AXIS_RULES);
        int[] uiIntervalArrayLocal = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
            
        // Line sizes run from 1 to 10; the loop bound must match the array length.
        for (int ii = 0; ii < 10; ii++)
        {
        	lineSizeCombo.addItem(new Integer(uiIntervalArrayLocal[ii]));
        }

		seriesStyleNames[1] = seriesFormatBundle.getString("solid");
		seriesStyleNames[2] = seriesFormatBundle.getString("dashed");
		seriesStyleNames[3] = seriesFormatBundle.getString("long.dash");
		seriesStyleNames[4] = seriesFormatBundle.getString("dash.dot");
		seriesStyleNames[0] = seriesFormatBundle.getString("dot");
		
		lineStyleCombo.addItem(seriesStyleNames[0]);	
		lineStyleCombo.addItem(seriesStyleNames[1]);	
		lineStyleCombo.addItem(seriesStyleNames[2]);
		lineStyleCombo.addItem(seriesStyleNames[3]);
		lineStyleCombo.addItem(seriesStyleNames[4]);
		// The prototype fixes the combo width to the "long.dash" text, so widths do not change
		// between locales.
		lineStyleCombo.setPrototypeDisplayValue(seriesStyleNames[3]);
        
		lineColorPanel.setColor(this.m_LINE_COLOR);
		lineColorPanel.setPreferredSize(new Dimension(chooseLineColorButton.getPreferredSize().height, chooseLineColorButton.getPreferredSize().height));
		chooseLineColorButton.addActionListener(new LineColorChooserListener(this));

		addLineRuleButton.addActionListener(new ChannelRuleAddListener(this));
		addAxisRuleButton.addActionListener(new AxisRuleAddListener(this));
		axisFamilyCombo.addActionListener(new PreferencesChannelFamilyListener(this));

    	// The saved rules must be bound after the combos and panels above exist.
    	bindLineRules();
    	bindAxisRules();
        
		enableUndoCheck = new JCheckBox(preferencesBundle.getString("enable.undo.redo"));
		enableUndoCheck.setSelected(m_USE_UNDO_REDO);
		unlimitedRadio = new JRadioButton(preferencesBundle.getString("unlimited.undoable.actions"));
		unlimitedRadio.setSelected(m_UNLIMITED_SIZE);
		undoSizeLabel = new JLabel(preferencesBundle.getString("number.of.undo-able.actions"));
		limitedSizeRadio = new JRadioButton();
		// The two radios share undoGroup, so at most one stays selected.
		limitedSizeRadio.setSelected(m_LIMITED_SIZE);

		ButtonGroup undoGroup = new ButtonGroup();
		undoGroup.add(limitedSizeRadio);
		undoGroup.add(unlimitedRadio);

		// The initial value must lie within 1 to 50 for the spinner model.
		SpinnerModel undoSizeModel = new SpinnerNumberModel(m_UNDO_REDO_SIZE, //initial value
                                      1, //min
                                      50, //max
                              		  1);     //step

		undoSizeSpinner = new JSpinner(undoSizeModel);
		dim = undoSizeSpinner.getPreferredSize();
		fm = undoSizeSpinner.getFontMetrics(undoSizeSpinner.getFont());

		// Eight zeros in the spinner font set the width of the undo spinner.
		dim.width = fm.stringWidth("00000000");
		undoSizeSpinner.setPreferredSize(dim);
		undoSizeSpinner.setMinimumSize(dim);
    dragSeriesCheck = new JCheckBox(preferencesBundle.getString("drag.series.to.the.value"));
    dragSeriesCheck.setSelected(m_bSCROLL);
    dragSeriesCheck.setBackground(null);
    selectAllChannelsCheck = new JCheckBox(preferencesBundle.getString("select.all.data.series"));
    selectAllChannelsCheck.setSelected(m_bSELECT_ALL_CHANS);
    selectAllChannelsCheck.setBackground(null);
    internalEventsCheck = new JCheckBox(preferencesBundle.getString("select.internal.events"));
    internalEventsCheck.setSelected(m_bSHOW_EVENTS);
    internalEventsCheck.setBackground(null);
    autoDeselectCheck= new JCheckBox(preferencesBundle.getString("automatically.deselect.pre.defined.series"));
    autoDeselectCheck.setSelected(m_bHIDE_DERIVED);
    autoDeselectCheck.setBackground(null);
    deriveFourLightOccupancyStateChannels= new JCheckBox(preferencesBundle.getString("light.and.occupancy.enabled"));
    deriveFourLightOccupancyStateChannels.setSelected(m_bLIGHT_AND_OCC);
    deriveFourLightOccupancyStateChannels.setBackground(null);

    markAllPointsCheck = new JCheckBox(preferencesBundle.getString("mark.all.points.when.plotting"));
    markAllPointsCheck.setBackground(null);
    markAllPointsCheck.setSelected(m_bMARK_ALL_POINTS);

    enableHorizontalGridlines = new JCheckBox(preferencesBundle.getString("enable.horizontal.gridlines"));
    enableHorizontalGridlines.setBackground(null);
    enableHorizontalGridlines.setSelected(m_bENABLE_HORIZ_GRID);
    enableVerticalGridlines = new JCheckBox(preferencesBundle.getString("enable.vertical.gridlines"));
    enableVerticalGridlines.setBackground(null);
    enableVerticalGridlines.setSelected(m_bENABLE_VERT_GRID);

    timeAxisLabelCheck = new JCheckBox(preferencesBundle.getString("label.the.time.axis"));
    timeAxisLabelCheck.setBackground(null);
    timeAxisLabelCheck.setSelected(m_bTIME_AXIS_LABEL);
    
    processorEnableCheck = new JCheckBox(preferencesBundle.getString("use.sensor.label"));
    processorEnableCheck.setSelected(m_bUSE_LABEL_IN_NAME);

    maxSensorsLabel = new JLabel(preferencesBundle.getString("maximum.number.of.sensors"));
    maxObservationsLabel = new JLabel(preferencesBundle.getString("maximum.number.of.observations"));

    // These two labels are created but not kept or added to any panel.
    new JLabel(preferencesBundle.getString("display.alarm.points.as.single.line"));
    new JLabel(preferencesBundle.getString("show.alarm.references.on.plots"));
    
    detailsPaneCheck = new JCheckBox(preferencesBundle.getString("show.the.details.pane"));
    detailsPaneCheck.setSelected(m_bSHOW_DETAILS_PANE);

    pointsTableCheck = new JCheckBox(preferencesBundle.getString("show.the.points.table"));
    pointsTableCheck.setSelected(m_bSHOW_POINTS_TABLE);

    labelsInLegendCheck = new JCheckBox(preferencesBundle.getString("use.sensor.labels"));
    labelsInLegendCheck.setBackground(null);
    labelsInLegendCheck.setSelected(m_bLABELS_IN_LEGEND);

    processorOnRadio = new JRadioButton(preferencesBundle.getString("use.same.color.for.each.series"));
    processorOnRadio.setVerticalTextPosition(SwingConstants.TOP);
    differentColorsRadio = new JRadioButton(preferencesBundle.getString("use.different.colors"));
    differentColorsRadio.setVerticalTextPosition(SwingConstants.TOP);

    
    colorButtonGroup = new ButtonGroup();
    colorButtonGroup.add(processorOnRadio);
    colorButtonGroup.add(differentColorsRadio);
    processorOnRadio.setSelected(m_bUSE_SAME_SERIES_COLOR);
    differentColorsRadio.setSelected(!m_bUSE_SAME_SERIES_COLOR);
    processorOnRadio.addActionListener(new PreferencesEnableListener(this));
    differentColorsRadio.addActionListener(new PreferencesDisableListener(this));

    useLineRulesCheck.addActionListener(new PreferencesLinkCheckListener(this));
    useAxisRulesCheck.addActionListener(new PreferencesAxisRulesCheckListener(this));
    enableUndoCheck.addActionListener(new PreferencesUndoCheckListener(this));
    unlimitedRadio.addActionListener(new PreferencesUnlimitedCheckListener(this));
    limitedSizeRadio.addActionListener(new SelectedStateListener(this));

     	
    JPanel fontsPanel = new JPanel();
		fontsPanel.setBackground(Color.white);
		fontsPanel.setLayout(new GridBagLayout());

		fontsPanel.add(deviceNameLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		fontsPanel.add(fontSizeCombo, makeGridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
		
		// The font family, style and colour rows are added only in the full version, and only when
		// the system property "hoboware.enable.graphing.preferences" is exactly "true". The Lines
		// and Y Axis sections below use the same test.
		if (!Milebex_2.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))){
			fontsPanel.add(fontTypeLabel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
			fontsPanel.add(fontFamilyCombo, makeGridBagConstraints(1, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
			fontsPanel.add(fontStyleLabel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
			fontsPanel.add(fontStyleCombo, makeGridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));

			fontsPanel.add(baudLabel, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
			fontsPanel.add(fontColorPanel, makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
			fontsPanel.add(chooseFontColorButton, makeGridBagConstraints(2, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(PAD, PAD, PAD, PAD), 0, 0));
		}
      
	    JPanel linesPanel = new JPanel();
	    JPanel yaxisPanel = new JPanel();
	    
			if (!Milebex_2.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))){
			    linesPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    linesPanel.setBackground(Color.white);
			    linesPanel.setLayout(new BorderLayout());
		
			    JPanel lineRulesStuffPanel = new JPanel();
			    JPanel lineRulesTickyPanel = new JPanel();
				JPanel processorInfoLabelPanel = new JPanel();

			    lineRulesStuffPanel.setBackground(Color.white);
			    lineRulesStuffPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineRulesTickyPanel.setBackground(Color.white);
			    lineRulesTickyPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
				processorInfoLabelPanel.setBackground(Color.white);
				processorInfoLabelPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
				processorInfoLabelPanel.setLayout(new BorderLayout());


			    JPanel LabelRulesInstructPanel = new JPanel();
			    JLabel labelInstructLabel = null;
			    
				labelInstructLabel = new JLabel(preferencesBundle.getString("when.plotting.multiple.series"));

	
				LabelRulesInstructPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
				LabelRulesInstructPanel.add(labelInstructLabel);
    		    JLabel restartLabel = null;
    		    restartLabel = new JLabel(requiresRestartIcon);
    		    LabelRulesInstructPanel.add(restartLabel);
	
			    useLineRulesCheck.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    seriesTypeLabel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    channelTypeCombo.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    decimalLabel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineSizeCombo.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineStyleLabel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineStyleCombo.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineColorLabel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    lineColorPanel.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    chooseLineColorButton.setEnabled(m_bUSE_SAME_SERIES_COLOR);
			    addLineRuleButton.setEnabled(m_bUSE_SAME_SERIES_COLOR);

				// set the combo boxes to the first one listed.
				ChannelTypeValue currentType = (ChannelTypeValue) channelTypes.iterator().next();
				channelTypeCombo.setSelectedItem(currentType);
			    ChannelFamilyValue currentFamily = (ChannelFamilyValue) selectedNameSet.iterator().next();
				axisFamilyCombo.setSelectedItem(currentFamily);
				// The custom family field starts disabled, and the unit combo is filled for the
				// first family.
				setCustomFieldsEnabled(false);
				loadFamilyItems(currentFamily);

			    lineRulesStuffPanel.add(seriesTypeLabel);
			    lineRulesStuffPanel.add(channelTypeCombo);
			    lineRulesStuffPanel.add(decimalLabel);
			    lineRulesStuffPanel.add(lineSizeCombo);
			    lineRulesStuffPanel.add(lineStyleLabel);
			    lineRulesStuffPanel.add(lineStyleCombo);
			    lineRulesStuffPanel.add(lineColorLabel);
			    lineRulesStuffPanel.add(lineColorPanel);
			    lineRulesStuffPanel.add(chooseLineColorButton);
			    lineRulesStuffPanel.add(addLineRuleButton);

			    lineRulesTickyPanel.add(processorOnRadio);
			    lineRulesTickyPanel.add(differentColorsRadio);
	
			    processorInfoLabelPanel.add(LabelRulesInstructPanel, BorderLayout.BEFORE_FIRST_LINE);
			    processorInfoLabelPanel.add(lineRulesTickyPanel, BorderLayout.BEFORE_LINE_BEGINS);
			    // With HNM enabled, a second restart icon is shown next to the rules check box.
			    if (HOBOware.isHNMEnabled()){
				    JPanel LabelRulesHNMPanel = new JPanel();
				    LabelRulesHNMPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
					LabelRulesHNMPanel.add(useLineRulesCheck);
	    		    JLabel hnmLabel = null;
	    		    hnmLabel = new JLabel(hnmRequiresRestartIcon);
	    		    LabelRulesHNMPanel.add(hnmLabel);
					processorInfoLabelPanel.add(LabelRulesHNMPanel, BorderLayout.AFTER_LAST_LINE);
			    }
			    else{
					processorInfoLabelPanel.add(useLineRulesCheck, BorderLayout.AFTER_LAST_LINE);
			    }
			    linesPanel.add(lineRulesStuffPanel);
			    linesPanel.add(processorInfoLabelPanel, BorderLayout.BEFORE_FIRST_LINE);
			    linesPanel.add(lineRulesScroll, BorderLayout.AFTER_LAST_LINE);
	
	            yaxisPanel.setBackground(Color.white);
	            yaxisPanel.setLayout(new BorderLayout());
	            JPanel axisRulesStuffPanel = new JPanel();
				axisRulesStuffPanel.setBackground(Color.white);
				yaxisPanel.add(useAxisRulesCheck, BorderLayout.NORTH);

			    axisRulesStuffPanel.add(axisFamilyLabel);
			    axisRulesStuffPanel.add(axisFamilyCombo);
				axisRulesStuffPanel.add(axisCustomLabel);
			    axisRulesStuffPanel.add(customFamilyField);
			    axisRulesStuffPanel.add(afterLaunchLabel);
			    axisRulesStuffPanel.add(axisMinSpinner);
			    axisRulesStuffPanel.add(axisMinLabel);
			    axisRulesStuffPanel.add(axisMaxSpinner);
			    axisRulesStuffPanel.add(axisMaxLabel);
				axisRulesStuffPanel.add(axisUnitCombo);
				axisRulesStuffPanel.add(axisLabelField);
			    axisRulesStuffPanel.add(addAxisRuleButton);

				yaxisPanel.add(axisRulesStuffPanel, BorderLayout.WEST);
				yaxisPanel.add(axisRulesScroll, BorderLayout.SOUTH);
				axisRulesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				lineRulesScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

					// Enable states follow the check boxes as just set, so the panes open
					// consistent with the saved flags.
					setAxisRulesEnabled(useAxisRulesCheck.isSelected());
					setLineRulesEnabled(Boolean.valueOf(useLineRulesCheck.isSelected()));
				// The scroll bars stay disabled while there are no rules to scroll.
				if (m_LINE_RULES.isEmpty())
				{
					lineRulesScroll.getVerticalScrollBar().setEnabled(false);
				}
				if (m_AXIS_RULES.isEmpty())
				{
					axisRulesScroll.getVerticalScrollBar().setEnabled(false);
				}

		}


        // sensor label and drag series panel
        JPanel processorPanel = new JPanel();
		processorPanel.setBackground(Color.white);
		processorPanel.setLayout(new GridBagLayout());
		
		JPanel processorLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		processorLabelPanel.add(processorEnableCheck);
		JLabel restartLabel = null;
		restartLabel = new JLabel(requiresRestartIcon);
		processorLabelPanel.add(restartLabel);
		
		processorPanel.add(processorLabelPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		processorPanel.add(dragSeriesCheck, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		
		JPanel plotSetupPanel = new JPanel();
		plotSetupPanel.setBackground(Color.white);
		plotSetupPanel.setLayout(new GridBagLayout());

		plotSetupPanel.add(selectAllChannelsCheck, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		plotSetupPanel.add(internalEventsCheck, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		plotSetupPanel.add(autoDeselectCheck, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		plotSetupPanel.add(deriveFourLightOccupancyStateChannels, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));

		JPanel gridlinesPanel = new JPanel();
		gridlinesPanel.setBackground(Color.white);
		gridlinesPanel.setLayout(new GridBagLayout());

		JPanel horizPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
		horizPanel.add(enableHorizontalGridlines);
	    restartLabel = new JLabel(requiresRestartIcon);
	    horizPanel.add(restartLabel);
		if (HOBOware.isHNMEnabled()){
		    restartLabel = new JLabel(hnmRequiresRestartIcon);
		    horizPanel.add(restartLabel);
		}

		JPanel vertPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
		vertPanel.add(enableVerticalGridlines);
		restartLabel = new JLabel(requiresRestartIcon);
		vertPanel.add(restartLabel);
		if (HOBOware.isHNMEnabled()){
			restartLabel= new JLabel(hnmRequiresRestartIcon);
			vertPanel.add(restartLabel);
			}

		gridlinesPanel.add(horizPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		gridlinesPanel.add(vertPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
      
        JPanel otherOptionsPanel = new JPanel();
        otherOptionsPanel.setBackground(Color.white);
        otherOptionsPanel.setLayout(new GridBagLayout());

		JPanel markAllPointsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		markAllPointsPanel.add(markAllPointsCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		markAllPointsPanel.add(restartLabel);
		JPanel spacerPanel = new JPanel();
		spacerPanel.setPreferredSize(new Dimension(2, 2));
		markAllPointsPanel.add(spacerPanel);
		if (HOBOware.isHNMEnabled()){
		    restartLabel = new JLabel(hnmRequiresRestartIcon);
		    markAllPointsPanel.add(restartLabel);
		    }

		JPanel timeAxisLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		timeAxisLabelPanel.add(timeAxisLabelCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		timeAxisLabelPanel.add(restartLabel);
		
		JPanel processorLabelsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		processorLabelsPanel.add(labelsInLegendCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		processorLabelsPanel.add(restartLabel);
		
		otherOptionsPanel.add(markAllPointsPanel, makeGridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		otherOptionsPanel.add(timeAxisLabelPanel, makeGridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		otherOptionsPanel.add(processorLabelsPanel, makeGridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		
		JPanel layoutPanel = new JPanel();
		JPanel detailsCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		JPanel pointsTableCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		layoutPanel.setBackground(Color.white);
		layoutPanel.setLayout(new GridBagLayout());
		
		detailsCheckPanel.add(detailsPaneCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		detailsCheckPanel.add(restartLabel);
		
		pointsTableCheckPanel.add(pointsTableCheck);
		restartLabel= new JLabel(requiresRestartIcon);
		pointsTableCheckPanel.add(restartLabel);

		layoutPanel.add(detailsCheckPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));
		layoutPanel.add(pointsTableCheckPanel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(PAD, LEFT, PAD, PAD), 0, 0));

		
		// undo panel
	        JPanel bottomPanel = new JPanel();
	        bottomPanel.setBackground(Color.white);
	        bottomPanel.setLayout(new BorderLayout());
	        
	        JPanel undoPanel = new JPanel();
			undoPanel.setBackground(Color.white);
			undoPanel.setLayout(new BorderLayout());
	        
	        undoPanel.add(enableUndoCheck, BorderLayout.NORTH);
			JPanel undoRadioPanel = new JPanel();
	        undoRadioPanel.setLayout(new GridBagLayout());

	        addToGridColumn(undoRadioPanel, undoSizeLabel, 0, 0, 1, 1, GridBagConstraints.EAST);
	        addToGridColumn(undoRadioPanel, limitedSizeRadio, 1, 0, 1, 1, GridBagConstraints.EAST);
	        addToGridColumn(undoRadioPanel, undoSizeSpinner, 2, 0, 1, 1, GridBagConstraints.EAST);
	        addToGridColumn(undoRadioPanel, unlimitedRadio, 3, 0, 1, 1, GridBagConstraints.EAST);
			
			bottomPanel.add(undoPanel, BorderLayout.NORTH);
			bottomPanel.add(undoRadioPanel, BorderLayout.SOUTH);
			// Called after the undo controls exist, so their enable state matches the saved undo
			// settings.
			updateSizeLimitControls();

		// add the sub-panes to the plotting panel
			
			JPanel fontPanelHolder = createShowHidePanel(preferencesBundle.getString("fonts"), fontsPanel, this.processorsList, (selectedPane == PLOTTING_PANE_FONTS));
			// Each section goes into its own GridBag row (0 to 8). All sections are added to
			// processorsList, which is registered below as a single show/hide group.
			plottingPanel.add(fontPanelHolder, makeGridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
		    
			if (!Milebex_2.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))){
			    JPanel linesPanelHolder = createShowHidePanel(preferencesBundle.getString("lines"), linesPanel, this.processorsList, (selectedPane == PLOTTING_PANE_LINES));
		        plottingPanel.add(linesPanelHolder, makeGridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
			}
			if (!Milebex_2.isLiteVersion() && "true".equals(System.getProperty("hoboware.enable.graphing.preferences"))){
			    JPanel yAxisPanelHolder = createShowHidePanel(preferencesBundle.getString("yaxis"), yaxisPanel, this.processorsList, (selectedPane == PLOTTING_PANE_LINES));
		        plottingPanel.add(yAxisPanelHolder, makeGridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
			}

			JPanel layoutPanelHolder = createShowHidePanel(preferencesBundle.getString("layout"), layoutPanel, this.processorsList, (selectedPane == PLOTTING_PANE_LAYOUT));
			plottingPanel.add(layoutPanelHolder, makeGridBagConstraints(0, 3, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

	        JPanel processorPanelHolder = createShowHidePanel(preferencesBundle.getString("points.table.details.pane"), processorPanel, this.processorsList, (selectedPane == PLOTTING_PANE_POINTS_TABLE));
	        plottingPanel.add(processorPanelHolder, makeGridBagConstraints(0, 4, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
	        
	        JPanel gridlinesPanelHolder = createShowHidePanel(preferencesBundle.getString("gridlines"), gridlinesPanel, this.processorsList, (selectedPane == PLOTTING_PANE_GRIDLINES));
	        plottingPanel.add(gridlinesPanelHolder, makeGridBagConstraints(0, 5, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

	        JPanel plotSetupPanelHolder = createShowHidePanel(preferencesBundle.getString("plot.setup"), plotSetupPanel, this.processorsList, (selectedPane == PLOTTING_PANE_PLOT_SETUP));
	        plottingPanel.add(plotSetupPanelHolder, makeGridBagConstraints(0, 6, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
	        
	        JPanel otherOptionsPanelHolder = createShowHidePanel(preferencesBundle.getString("other.options"), otherOptionsPanel, this.processorsList, (selectedPane == PLOTTING_PANE_OTHER_OPTIONS));
	        plottingPanel.add(otherOptionsPanelHolder, makeGridBagConstraints(0, 7, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));
	        
			JPanel BottomPanelHolder = createShowHidePanel(preferencesBundle.getString("undo.redo.preferences"), bottomPanel, this.processorsList, (selectedPane == PLOTTING_PANE_UNDO_REDO));
	        // Only the last section has a vertical weight of 1.0, so spare height collects at the
	        // bottom.
	        plottingPanel.add(BottomPanelHolder, makeGridBagConstraints(0, 8, GridBagConstraints.REMAINDER, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(PAD, PAD, PAD, PAD), 0, 0));

	        alarmPlotsEnabledRadio.addActionListener(new AlarmPlotsRadioListener(this));
	        alarmPlotsDisabledRadio.addActionListener(new AlarmPlotsRadioAltListener(this));

	       	this.showHideGroups.add(this.processorsList);

	       	JScrollPane jsp = new JScrollPane(plottingPanel);
	       	Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	       	// The width is the screen width times scaleFactor, and the height is half the screen.
	       	// For example, on a 1920x1080 screen with scaleFactor 0.5, the pane is 960x540.
	       	jsp.setPreferredSize(new Dimension((int)(screenDim.width * scaleFactor), (int)(screenDim.height * 0.5)));
	       	jsp.setMaximumSize(new Dimension((int)(screenDim.width * scaleFactor), (int)(screenDim.height * 0.5)));
	       	jsp.getVerticalScrollBar().setUnitIncrement(16);
	       	
            return jsp;
	}

}
