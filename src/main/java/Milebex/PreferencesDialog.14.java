package Milebex;

import Milebex.usage.UsageMonitor;
import java.awt.Color;
import java.awt.Font;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;

/**
 * Holds the preference controls and the font and series-ordering values that the usage report
 * reads. Many field names do not match the setting they are reported under, so the category and
 * key strings in RegisterUsageStatistics are the guide to what each control means.
 */
public class PreferencesDialog extends AnimatedSheetDialog
										{
	private JPanel exportPanel;
	// combo boxes
	JComboBox channelCombo, exportTypeCombo,  dateFormatChoice, dateSeparatorChoice;
	JComboBox comboBox;
	JCheckBox includeHeaderCheck, includeLoggerSN, includeSensorSNorLabel, autoExportCheck;
	private JCheckBox includePlotDetails;
	JRadioButton autoExportMultiRadio, autoExportSingleRadio;
	private JCheckBox gridCheck;
	JComboBox gridStyleCombo;
	JComboBox launchTypeCombo;
	JComboBox advancedCombo;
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
	private JComboBox plotOnReadoutCombo;
	private JComboBox launchScreen;
	private JComboBox defaultLaunchName;
	private JComboBox autoPlotOnOpenCombo;
	private JComboBox autoSaveOnReadoutCombo;
	private JCheckBox processorEnableCheck;
	private JRadioButton processorOnRadio;
	private JRadioButton differentColorsRadio;
	private JCheckBox labelsInLegendCheck;
	JCheckBox useLineRulesCheck;
	JCheckBox useAxisRulesCheck;
	JCheckBox enableUndoCheck;
	JRadioButton undoUnlimitedRadio;
	JSpinner undoSizeSpinner;
	JCheckBox fileAssociationsCheck;
	JCheckBox exportSettingsCheck;
	private JComboBox defaultUnitSystem;
	JCheckBox  alwaysShowFractionalSeconds;
	JCheckBox includeLineNumberColumn;
	JComboBox yearFormatCombo;
	JComboBox timeFormatCombo;
	JComboBox dateFormatCombo;
	JComboBox dateSeparatorCombo;
	JComboBox advancedOptionCombo;
	private JCheckBox channelLabelsCheckBox;
	private JCheckBox askStopCheck;
	
	// common internal variables
	protected int m_iFONT_SIZE;
	protected int m_iFONT_STYLE;
	protected String m_FONT_TYPE;
	protected Color m_FONT_Color = new Color(255,255,255,255);
	protected boolean m_bSHOW_BATT_CHAN;
	protected boolean m_bBATT_CHAN_LAST;
	protected int m_iSERIES_SORT_ORDER;
	protected int m_iSERIES_SORT_DIRECTION;
	protected boolean m_bDERIVED_BELOW_SOURCE;
	
	/**
	 * Sends one usage event per preference, grouped by preferences page, from the current state of
	 * the controls. Every control and the font type must already exist, since none is checked for
	 * null. Selections are read as indexes, so reordering any combo box's items changes what gets
	 * reported unless the matching cases here change too.
	 */
	protected void RegisterUsageStatistics()
	{
		// Index 0 counts as showing the launch screen, and any other index, including -1 for no
		// selection, counts as launching automatically.
		if( launchScreen.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchScreen", "LaunchShowLaunchScreen" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchScreen", "LaunchAutomatically" );
		
		// gridStyleCombo is reported as the launch-screen fill choice, not as a grid style. Index
		// 0 means fill with current values.
		if( gridStyleCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchScreenFill", "LaunchFillWithCurrent" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchScreenFill", "LaunchFillWithPrevious" );
		
		// channelLabelsCheckBox is reported as the setting that reuses the previous label at
		// launch.
		if( channelLabelsCheckBox.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchPreviousLabel", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchPreviousLabel", "No" );
		
		// The indexes 0 to 4 must follow the item order of launchTypeCombo. Any other index,
		// including -1, is reported as Unknown.
		switch( launchTypeCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "LastLaunch" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "Now" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "AtInterval" );
				break;
			case 3:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "Delayed" );
				break;
			case 4:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "Triggered" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "LaunchType", "Unknown" );
				break;
				
		}
		// Only index 0 counts as the description, and every other index is reported as serial
		// number.
		if( defaultLaunchName.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "DefaultLaunchName", "Description" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralLaunchTSO", "DefaultLaunchName", "SerialNumber" );
		
		// Only index 0 shows the save dialog, and every other index is reported as auto-save.
		if( autoSaveOnReadoutCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "SaveFile", "ShowSaveDialog" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "SaveFile", "AutoSave" );
		
		
		// Three readout plot choices, with any other index reported as Unknown.
		switch( plotOnReadoutCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "PlotFile", "ShowPlotSetup" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "PlotFile", "AutoPlot" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "PlotFile", "DoNotPlot" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "PlotFile", "Unknown" );
				break;
		}
		if( askStopCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "AskToStopLogger", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralReadoutTSO", "AskToStopLogger", "No" );
		
		// This reuses the PlotFile key under the open-file category, so it stays separate from the
		// readout setting above.
		if( autoPlotOnOpenCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralOpenFileTSO", "PlotFile", "ShowPlotSetup" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralOpenFileTSO", "PlotFile", "AutoPlot" );
		
		// The test is on index 1, not 0. Index 1 is reported as Text, and every other index,
		// including 0 and -1, is reported as Excel.
		if( exportTypeCombo.getSelectedIndex()==1 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "FileType", "Text" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "FileType", "Excel" );
		
		// channelCombo is reported as the column separator for exported data.
		switch( channelCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DataColumnSeparator", "Comma" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DataColumnSeparator", "Semicolon" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DataColumnSeparator", "Tab" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DataColumnSeparator", "Unknown" );
				break;
		}

		if( includeLineNumberColumn.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeLineNumberColumn", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeLineNumberColumn", "No" );

		// exportSettingsCheck is reported as including the plot title.
		if( exportSettingsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludePlotTitle", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludePlotTitle", "No" );

		if( alwaysShowFractionalSeconds.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AlwaysShowFractionalSeconds", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AlwaysShowFractionalSeconds", "No" );
	
		// includeHeaderCheck is reported as using separate date and time columns.
		if( includeHeaderCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "SeparateDateTimeColumns", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "SeparateDateTimeColumns", "No" );
		
		// fileAssociationsCheck is reported as the plain-text header style with no quotes or
		// commas and with properties in parentheses.
		if( fileAssociationsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NoQuotesCommasHeadingsPropsInParens", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NoQuotesCommasHeadingsPropsInParens", "No" );
		
		if( includeLoggerSN.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeLoggerSN", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeLoggerSN", "No" );
		
		if( includeSensorSNorLabel.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeSensorSNorLabel", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludeSensorSNorLabel", "No" );
		
		// Export date order; the display date order further down uses its own combo with the same
		// three cases.
		switch( dateFormatChoice.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateFormat", "MonthDayYear" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateFormat", "DayMonthYear" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateFormat", "YearMonthDay" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateFormat", "Unknown" );
				break;
		}

		if( dateSeparatorChoice.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateSeparator", "Slash" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "DateSeparator", "Dash" );
		
		// comboBox is reported as the export time format, where index 0 means a 12-hour clock.
		if( comboBox.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "TimeFormat", "12Hr" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "TimeFormat", "24Hr" );
		
		// advancedCombo is reported as the format for positive numbers, with four thousands and
		// decimal separator pairs.
		switch( advancedCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "ThouCommaDecimalPoint" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "ThouSpaceDecimalComma" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "ThouPointDecimalComma" );
				break;
			case 3:	
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "ThouPointDecimalSpace" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "PosNumberFormat", "Unknown" );
				break;
		}
		
		// advancedOptionCombo is reported as the format for negative numbers.
		switch( advancedOptionCombo.getSelectedIndex() )
		{
			case 0:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NegNumberFormat", "MinusPreNumber" );
				break;
			case 1:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NegNumberFormat", "MinusPostNumber" );
				break;
			case 2:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NegNumberFormat", "NumberInParens" );
				break;
			default:
				UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "NegNumberFormat", "Unknown" );
				break;
		}
		
		// The mode is reported only when auto-export is on. If neither radio button is selected,
		// the mode is reported as Unknown.
		if( autoExportCheck.isSelected() )
		{
			UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportTableData", "Yes" );
			if( autoExportSingleRadio.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportMode", "BypassDialogSaveSingle" );
			else if( autoExportMultiRadio.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportMode", "ShowDialog" );
			else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportMode", "Unknown" );
		}
		else	UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "AutoExportTableData", "No" );
		
		if( includePlotDetails.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludePlotDetails", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "IncludePlotDetails", "No" );
		
		
		// The field is typed as JPanel, so this casts it to ExportPreferencePanel. Any other panel
		// type throws ClassCastException.
		if( ((ExportPreferencePanel)exportPanel).getEnabledCheckBox().isSelected() )
		{
            UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "UseExportRules", "Yes" );
			// Each rule string produces its own event, in array order, so a rule that appears
			// twice is counted twice. A null entry is reported as Unknown rather than passed on.
			for( String s:((ExportPreferencePanel)exportPanel).getExportOrderPreferenceStringArray() )
			{
				if( s==null )
				{
					UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "ExportRule", "Unknown" );
				}
				else
				{
					UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "ExportRule", s );
				}
			}
		}
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralExport", "UseExportRules", "No" );
		
		// gridCheck is reported as the secure-data setting, not as a grid option.
		if( gridCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefGeneralSecureData", "SecureNode", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefGeneralSecureData", "SecureNode", "No" );
		
		UsageMonitor.trackCategorizedFeatureValue("PrefPlottingFont", "Size", m_iFONT_SIZE);
		// Spaces become underscores and the name is lowercased, so "Times New Roman" is reported
		// as "times_new_roman". A null m_FONT_TYPE throws here.
		UsageMonitor.trackCategorizedFeatureText("PrefPlottingFont", "Type", m_FONT_TYPE.replaceAll(" ", "_").toLowerCase() );
		// The match is exact, so Font.BOLD|Font.ITALIC (3) falls to StyleUnknown.
		switch(m_iFONT_STYLE)
		{
		case Font.PLAIN:
			UsageMonitor.trackCategorizedFeature("PrefPlottingFont", "StylePlain");	
			break;
		case Font.BOLD:
			UsageMonitor.trackCategorizedFeature("PrefPlottingFont", "StyleBold");
			break;
		case Font.ITALIC:
			UsageMonitor.trackCategorizedFeature("PrefPlottingFont", "StyleItalic");
			break;
		default:
			UsageMonitor.trackCategorizedFeature("PrefPlottingFont", "StyleUnknown");
			break;
		}
		// getRGB packs ARGB into a signed int, so the default opaque white is reported as
		// 0xFFFFFFFF, which is -1.
		UsageMonitor.trackCategorizedFeatureValue("PrefPlottingFont", "Color", m_FONT_Color.getRGB());
		
		// processorOnRadio is reported as using the same color for every series, and
		// differentColorsRadio as one color per series.
		if( processorOnRadio.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLine", "ColorMode", "UseSameColorForSeries" );
		else if( differentColorsRadio.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLine", "ColorMode", "UseDifferentColorForSeries" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingLine", "ColorMode", "Unknown" );
	
		// The line-rules key uses the PrefPlottingLines category, while the color mode above uses
		// PrefPlottingLine, so the two land in separate categories.
		if( useLineRulesCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLines", "UseLineRules", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingLines", "UseLineRules", "No" );
		
		if( useAxisRulesCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingValueAxis", "UseAxisRules", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingValueAxis", "UseAxisRules", "No" );
		
		if( detailsPaneCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLayout", "ShowDetailsPane", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingLayout", "ShowDetailsPane", "No" );

		if( pointsTableCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingLayout", "ShowPointsTable", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingLayout", "ShowPointsTable", "No" );
		
		// processorEnableCheck is reported as using the sensor label in the points table and
		// details pane.
		if( processorEnableCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPointsTableDetailsPane", "UseSensorLabel", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPointsTableDetailsPane", "UseSensorLabel", "No" );
	
		if( dragSeriesCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPointsTableDetailsPane", "DragSeriesToPointOutsideRange", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPointsTableDetailsPane", "DragSeriesToPointOutsideRange", "No" );
		
		if( enableHorizontalGridlines.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingGridLines", "EnableHorizontalGridlines", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingGridLines", "EnableHorizontalGridlines", "No" );	
		
		if( enableVerticalGridlines.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingGridLines", "EnableVerticalGridlines", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingGridLines", "EnableVerticalGridlines", "No" );	
		
		if( selectAllChannelsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectAllDataSeries", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectAllDataSeries", "No" );

		if( internalEventsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectInternalEvents", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectInternalEvents", "No" );
		
		// autoDeselectCheck is reported as selecting the filter series instead of its source.
		if( autoDeselectCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectDAFilterInsteadofSource", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "SelectDAFilterInsteadofSource", "No" );

		if( deriveFourLightOccupancyStateChannels.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "DeriveFourLightOccupancyStateChannels", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingPlotSetup", "DeriveFourLightOccupancyStateChannels", "No" );

		if( markAllPointsCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "MarkAllPoints", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "MarkAllPoints", "No" );
		
		if( timeAxisLabelCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "LabelTimeAxis", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "LabelTimeAxis", "No" );
		
		if( labelsInLegendCheck.isSelected() )UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "UseSensorLabelsInLegend", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingOtherOptions", "UseSensorLabelsInLegend", "No" );
		
		// The undo limit is reported only when undo is enabled and the unlimited option is not
		// selected.
		if( enableUndoCheck.isSelected() )
		{
			UsageMonitor.trackCategorizedFeatureText("PrefPlottingUndoRedo", "EnableUndoRedo", "Yes" );
			// The undo size goes under PrefPlottingUnDo, which is a different category from
			// PrefPlottingUndoRedo. The spinner value is converted to text and parsed, so a value
			// that is not an integer, such as "5.0", makes parseInt throw NumberFormatException.
			if( undoUnlimitedRadio.isSelected() )UsageMonitor.trackCategorizedFeature("PrefPlottingUnDo", "Unlimited" );
			else UsageMonitor.trackCategorizedFeatureValue("PrefPlottingUnDo", "Limited", Integer.parseInt(undoSizeSpinner.getValue().toString()) );
		}
		else UsageMonitor.trackCategorizedFeatureText("PrefPlottingUndoRedo", "EnableUndoRedo", "No" );
		

		// Index 0 is US and every other index is SI.
		if( defaultUnitSystem.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplayUnits", "DefaultUnitSystem", "US" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplayUnits", "DefaultUnitSystem", "SI" );
		
		switch( dateFormatCombo.getSelectedIndex() )
		{
		case 0:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateFormat", "MonthDayYear" );
			break;
		case 1:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateFormat", "DayMonthYear" );
			break;
		case 2:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateFormat", "YearMonthDay" );
			break;
		default:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateFormat", "Unknown" );
			break;	
		}
		
		if( dateSeparatorCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateSeparator", "Slash" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplayDate", "DateSeparator", "Dash" );
		
		// Index 0 is a two-digit year, and every other index is a four-digit year.
		if( yearFormatCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplayYear", "YearFormat", "TwoDigit" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplayYear", "YearFormat", "FourDigit" );
		
		if( timeFormatCombo.getSelectedIndex()==0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplayTime", "TimeFormat", "12Hr" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplayTime", "TimeFormat", "24Hr" );
		
		// sort order: 0 logger default, 1 enabled series, 2 label, 3 measurement; direction 0 is ascending
		switch(m_iSERIES_SORT_ORDER)
		{
		// Only the label and measurement orders have a direction. Logger default and
		// enabled-series ignore m_iSERIES_SORT_DIRECTION.
		case 0:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "LoggerDefault" );
			break;
		case 1:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "EnabledSeries" );
			break;
		case 2:
			// Any nonzero direction is reported as descending.
			if( m_iSERIES_SORT_DIRECTION == 0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "LabelAscending" );
			else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "LabelDescending" );
			break;
		case 3:
			if( m_iSERIES_SORT_DIRECTION == 0 )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "MeasurementAscending" );
			else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "MeasurementDescending" );
			break;
		default:
			UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "SortOrder", "Unknown" );
			break;
		}
		
		if( m_bDERIVED_BELOW_SOURCE )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "DerivedBelowSource", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "DerivedBelowSource", "No" );
		
		// These battery series flags come from the protected fields, not from controls, so they
		// report whatever values were last stored there.
		if( m_bSHOW_BATT_CHAN )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "BatteryLoggedShowLogOption", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "BatteryLoggedShowLogOption", "No" );
		
		if( m_bBATT_CHAN_LAST )UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "BatteryOrderInLastPosition", "Yes" );
		else UsageMonitor.trackCategorizedFeatureText("PrefDisplaySeries", "BatteryOrderInLastPosition", "No" );
	}
}
