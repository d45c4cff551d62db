package Milebex.export;

import Milebex.HOBOware;
import Milebex.OPlotManager;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.export.TableModelColumn.DataTypes;

import Graphing.TimeUnionSeriesGroup;
import Graphing.ULGMarker;

import RalreVan.OIO;
import RalreVan.OnsetSystem;
import RalreVan.channel.IChannelColumnView;
import RalreVan.channel.OChannel;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PointsExportModelBuilder
{
	private static Logger log = LogManager.getLogger(PointsExportModelBuilder.class);

	/**
	 * Create a new builder for a points export data model.
	 * @param seriesGroup The data to export, as a SeriesGroup.
	 * @param columnIndices The indices of the columns we want to export.
	 * @param splitDateTime True if we're splitting date and time.
	 * @param listAllChannels All channels, used to look up channel numbers.
	 */
	public PointsExportModelBuilder(TimeUnionSeriesGroup seriesGroup, 
			int[] columnIndices, boolean splitDateTime, List listAllChannels)
	{
		this.seriesGroup = seriesGroup;
		this.columnIndices = columnIndices;
		this.splitDateTime = splitDateTime;
		this.listAllChannels = listAllChannels;
	}
	
	private TimeUnionSeriesGroup seriesGroup;
	private int[] columnIndices;
	private boolean splitDateTime;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	private List listAllChannels;

	/**
	 * Actually create the model.
	 */
	final TableModel createTableModel()
	{
		List allSeries = seriesGroup.getSeriesList();
		
		// Only the first series is read for its time zone, so an empty series list throws here and
		// all columns share that zone.
		String timeZoneId = ((IChannelColumnView)allSeries
				.get(0)).getSeriesTimeZoneId();
		
		log.debug("Building SeriesExportTableModel.");
	
		// Initialize the date / time formatter from preferences. 
		PointsExportModelBuilder builder;
		Preferences myPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		
		// Get the position of the year string
		int iYearFormat = myPrefs.getInt("year_format",  // key
				0); // default
			
		// Get the date format int
		int iDateFormat = myPrefs.getInt("export_date_format",
			0); // default
			
		// Get the date separation character
		int iDateSeparation = myPrefs.getInt(
			"export_date_separator",
			0); // default
		
		builder = this;
		// dateFormat and timeFormat are instance fields that buildColumns reads, so they must be
		// set before buildColumns runs below.
		builder.dateFormat = OSwingUtilities.getDateFormat(100);
		builder.dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		
		// The leading characters are added before the pattern is read back, so the preference
		// rewrite below sees them.
		OIO.addLeadingCharsToDateFormat(builder.dateFormat);
		
		// Get the date formatter
		String arrayDateFormat[] = new String[1];
		// The helper rewrites the pattern in place, which is why it travels in a one-element
		// array.
		arrayDateFormat[0] = builder.dateFormat.toLocalizedPattern();
		
		// Format the date string
		ULGMarker.formatTimeAndYearStrings(arrayDateFormat, iYearFormat, 
			1, iDateFormat, iDateSeparation);
		
		// Apply the new date format
		builder.dateFormat.applyLocalizedPattern(arrayDateFormat[0]);
			
		// Get the time format
		myPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		int iTimeFormat = myPrefs.getInt("export_time_format",
			0); // default
			
		builder = this;
		builder.timeFormat = OSwingUtilities.getDateFormat(101);
		builder.timeFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
			
		// Get the time format
		String arrayTimeFormat[] = new String[1];
		// Time-zone letters are stripped because the zone already appears in the column header.
		arrayTimeFormat[0] = (OSwingUtilities.removeTimeZoneChars(
			builder.timeFormat.toLocalizedPattern()));
			
		// Format the time string
		ULGMarker.formatTimeAndYearStrings(arrayTimeFormat, 0, 
			iTimeFormat, 0, 
			0);
			
		// Apply the new time format
		arrayTimeFormat[0] = arrayTimeFormat[0].trim();
		// The rewrite can leave stray spaces, which are trimmed before the pattern is applied.
		builder.timeFormat.applyLocalizedPattern(arrayTimeFormat[0]);
		
		return new SeriesExportTableModel(seriesGroup, buildColumns(allSeries, timeZoneId));
	}

	private List buildColumns(List allSeries, String timeZoneId)	{
		ArrayList<TableModelColumn> colList = new ArrayList<TableModelColumn>();
		
		Preferences PrefNode = 
			HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		boolean includeLineNumbers = PrefNode.getBoolean(
			"export_line_numbers", 
			true);
		boolean noExportQuotes = PrefNode.getBoolean(
				"export_without_quotes", 
				false);
		
		// create row hack to mimic view
		if (includeLineNumbers) {
			// The row-number column is always first and has no formatter.
			colList.add(new TableModelColumn(
					DataTypes.ROW_NUMBER, 
					OPlotManager.NUMBER_COLUMN_NAME, null));
		}
		
		// create date/time columns
		if (splitDateTime)
		{
			colList.add(new TableModelColumn(DataTypes.DATE, OPlotManager.DATE_COLUMN_NAME, 
					dateFormat));

			StringBuilder localizedTimeColumnName = new StringBuilder();			
			localizedTimeColumnName.append(OPlotManager.TIME_COLUMN_NAME);
			
			// The time-zone suffix is left out in the no-quotes mode because the comma it adds
			// would split the header into two fields.
			if (!noExportQuotes)
			{
				localizedTimeColumnName.append(", ");				
				localizedTimeColumnName.append(timeZoneId);
			}
			
			colList.add(new TableModelColumn(DataTypes.TIME, localizedTimeColumnName.toString(),
					timeFormat));
		}
		else
		{
			// Initialize a list to hold all date/time formatter for this column.
			ArrayList <SimpleDateFormat> dateTimeFormatList = 
				new ArrayList <SimpleDateFormat> ();

			// Load the list
			dateTimeFormatList.add(dateFormat);
			dateTimeFormatList.add(timeFormat);
	
			StringBuilder dateTimeColumnName = new StringBuilder();
			dateTimeColumnName.append(OPlotManager.DATE_COLUMN_NAME);
			dateTimeColumnName.append(' ');				
			dateTimeColumnName.append(OPlotManager.TIME_COLUMN_NAME);

			if (!noExportQuotes)
			{
				dateTimeColumnName.append(", ");				
				dateTimeColumnName.append(timeZoneId);
			}			
			
			// A combined column gets both formatters in date-then-time order and -1 because it
			// maps to no series.
			colList.add(new TableModelColumn(DataTypes.DATETIME, dateTimeColumnName.toString(), 
					dateTimeFormatList, -1));
			
		}
		
		// Used to keep track of channels numbers that have been processed.
		// This ensures that channel numbers are not duplicated in the Units
		// column if multiple series are created for each channel.
		Set<Integer> channelsProcessed = new HashSet<Integer>();
		
		// Each entry of columnIndices selects a series by position in allSeries, so out-of-range
		// indices throw.
		for (int i = 0; i < Array.getLength(columnIndices); i++)
		{
			TableModelColumn nextColumn  = null;
			IChannelColumnView series = (IChannelColumnView)allSeries
					.get(columnIndices[i]);
			
			log.info("Mapping logical column " + i + " to series column "
					+ columnIndices[i] + "; named " + series.getShortDescription());
			if (series.isTimeOnly())
			{
				// Time-only series become EVENT columns with an empty formatter list.
				nextColumn = new TableModelColumn(
					DataTypes.EVENT, 
					describeColumn(series, channelsProcessed),
					new ArrayList<NumberFormat>(), columnIndices[i]);
			}
			else {
				DataTypes nextType = DataTypes.NUMERIC;
				String name = describeColumn(series, channelsProcessed);
				
				//Get pattern strings from sensor
				String unformattedPatternf = series.getDisplayFormat();
				
				//Get the user preferences
				Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
				
				//Create a decimal format symbols to set the symbols
				DecimalFormatSymbols oDecimalFormatSymbols = 
					DecimalFormatSymbols.getInstance();
				
				// Set the decimal separator
				char character = (char)prefs
					.getInt("decimal_separator",
					46);		
				
				// The defaults 46 and 44 are the char codes of '.' and ','.
				oDecimalFormatSymbols.setDecimalSeparator(character);
				
				// Set the group separator
				character = (char)prefs
					.getInt("group_separator",
					44);		
						
				oDecimalFormatSymbols.setGroupingSeparator(character);
		
				// Get the negative numbers option
				int intSeparatedNegatives = prefs
					.getInt("negative_number_format",
					0);
				
				//Look for existing pattern separator
				int semicolonIndex = unformattedPatternf.indexOf(';');
				
				// Any negative subpattern from the sensor is dropped and rebuilt from the positive
				// one under the user's negative style. Example: "0.00;x" with style 2 becomes
				// "0.00;(0.00)".
				String strPositivePattern;
				
				//Separator found?
				if(semicolonIndex >= 0)
				{
					//Then get the positive subpattern
					strPositivePattern = unformattedPatternf.substring(
							0, semicolonIndex);
				}
				else
				{
					strPositivePattern = unformattedPatternf;
				} 
				
				//Put the existing pattern in a string buffer
				StringBuilder fSBUnformattedPatternf = 
					new StringBuilder(strPositivePattern);
				
				//Create a negative subpattern
				fSBUnformattedPatternf.append(';');
	
				// 0: leading minus, 2: parentheses
				if(intSeparatedNegatives == 0)
				{
					fSBUnformattedPatternf.append('-');
				}
				else
				{
					if(intSeparatedNegatives == 2)
					{
						fSBUnformattedPatternf.append('(');
					}
				}
				
				//Copy the formatting positive subpattern appending 
				//it to the negative subpattern
				fSBUnformattedPatternf.append(strPositivePattern);
				
				// 1: trailing minus, 2: parentheses
				if(intSeparatedNegatives == 1)
				{
					fSBUnformattedPatternf.append('-');
				}
				else
				{
					if(intSeparatedNegatives == 2)
					{
						fSBUnformattedPatternf.append(')');
					}
				}
				
				log.debug("Numeric format pattern for export: " + fSBUnformattedPatternf.toString());
				
				//Create a decimal formatter using the given pattern and symbol
				//set
				DecimalFormat oDecimalFormatter = new DecimalFormat(
					fSBUnformattedPatternf.toString(),
					oDecimalFormatSymbols);
	
				nextColumn = new TableModelColumn(nextType, name,
							oDecimalFormatter, columnIndices[i]);
			}
			colList.add(nextColumn);
		}
		
		return colList;
	}
		
	/**
	 * Describe a column in a way that's fit to be written to a file.
	 * 
	 * @param series Series which the column represents.
	 * @param channelsProcessed Channel numbers already written.
	 * @return A header string for this column.
	 */
	private String describeColumn(IChannelColumnView series,
			Set<Integer> channelsProcessed)
	{
		// Get preferences data
		Preferences myPrefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);

		// Check Exact Export
		boolean noExportQuotes = myPrefs.getBoolean("export_without_quotes", 
				false);
		
		// Get if we want to export the logger SN
        boolean exportLoggerSn = myPrefs.getBoolean("export_logger_sn",
        	true);
		
        // Get if we want to export the sensor SN
        boolean exportSensorSn = myPrefs.getBoolean("export_sensor_sn",
        	true);
        
		// Get if we want to use our user labels
		boolean useLabel = myPrefs.getBoolean("USE_LABEL_IN_NAME",
			PreferencesDialog.bUSE_LABEL_IN_NAME);
		
		// In export, use the short description.
		String description = series.getShortDescription();
		
		// Without quotes, commas would split the column name
		if (noExportQuotes)
			description = description.replace(',', ' ');
		
		// On Mac the superscript 2 and 3 are written as ^2 and ^3.
		if (OnsetSystem.isMacintosh())
		{
			// Replace the superscript square and cube characters.
			description = description.replaceAll("²", "^2");
			description = description.replaceAll("³", "^3");
		}
		
		StringBuilder nameBuffer = new StringBuilder(description);
		// In the no-quotes mode units go in parentheses, otherwise after a comma.
		if (series.getUnitName().length() > 0) {
			if (noExportQuotes)
				nameBuffer.append(" (");
			else
				nameBuffer.append(", ");
			
			nameBuffer.append(series.getUnitName());
			
			if (series.getCustomFormatter() != null)
			{
				nameBuffer.append(" (");
				nameBuffer.append(series.getNonformattedUnits());
				nameBuffer.append(")");
			}
			
			if (noExportQuotes)
				nameBuffer.append(")");
		}

		// Remember if we print logger or sensor SN to know
		// if we should add commas to the label
		boolean printLoggerSN = false;
		boolean printSensorSN = false;
		boolean printLabel = false;

		// Logger SN is written first if we export it, then sensor SN
		if (exportLoggerSn)
		{
			if (noExportQuotes)
				nameBuffer.append(" ");
			else
				nameBuffer.append(" (");

			nameBuffer.append("LGR S/N: ");
			nameBuffer.append(series.getDeviceSnListText());	
			printLoggerSN = true;
		}		
						
		// Add sensor SN
		String sensorSn;
		// A null or empty sensor SN writes no sensor field.
		if (exportSensorSn && (sensorSn = series.getSensorSn()) != null)
		{			
			if (sensorSn.length() > 0)
			{
				// Without quotes, a label replaces the sensor SN and a number
				// sign replaces SEN S/N.
				boolean logLabelInsteadOfSN = noExportQuotes && 
					useLabel && series.getUserLabel() != null && series.getUserLabel().length() > 0;
				
				if (!logLabelInsteadOfSN)
				{					
					// Add comma if there was a prior field, space if not
					if (printLoggerSN)
						nameBuffer.append(", ");
					else
					{
						if (noExportQuotes)
							nameBuffer.append(" ");
						else
							nameBuffer.append(" (");						
					}

					if (noExportQuotes)
						nameBuffer.append(" #");
					else
						nameBuffer.append("SEN S/N: ");
					
					nameBuffer.append(sensorSn);
					// printLoggerSN is reused as "a field has been written", so later fields get a
					// comma and the closing parenthesis is added.
					printLoggerSN = true;
					printSensorSN = true;
				}
			}
		}				
		
		// The user label is only written when sensor SNs are exported.
		if (exportSensorSn && useLabel || !useLabel && exportSensorSn)
		{
			// Include last but not least a user-applied label, if any
			if (series.getUserLabel() != null && series.getUserLabel().length() > 0)
			{
				// In the no-quotes mode the label is put in front of the whole name, not appended.
				if (noExportQuotes)
				{
					// We're printing a label; print ", " if needed; we only 
					// want to separate fields, not throw out extra ','s
					if (printLoggerSN)           			
						nameBuffer.append(", ");  		

					StringBuilder lblBuffer = new StringBuilder();
					
					lblBuffer.append(series.getUserLabel());
					lblBuffer.append(' ');
					lblBuffer.append(nameBuffer.toString());
					nameBuffer = lblBuffer;
				}
				else
				{
					// Add comma if there was a prior field, space if not
					if (printLoggerSN)
						nameBuffer.append(", ");
					else
						nameBuffer.append(" (");
	
					nameBuffer.append("LBL: ");
					nameBuffer.append(series.getUserLabel());
					printLoggerSN = true;
				}
				printLabel = true;
			}
		}
		
		// Append the channel number when neither sensor SN nor label was written.
		if (noExportQuotes && !printSensorSN && !printLabel && listAllChannels != null)
			appendChannelNumber(series.getChannelTypeIdentifier(), channelsProcessed, nameBuffer);

		// Closes the parenthesis opened before the first field in quoted mode.
		if (printLoggerSN && !noExportQuotes)
			nameBuffer.append(')');
		
		return nameBuffer.toString();
	}

	/* Appends channel number information to the header name if the underlying field has not already been appended 
	 * (i.e., the case of multiple serial numbers)
	 */
	private void appendChannelNumber(int chanTypeID, Set<Integer> channelsProcessed, StringBuilder nameBuffer) 
	{
		// Iterate through all channels until we find the channel that matches chanTypeID
		for (Object obj : listAllChannels)
		{
			OChannel chan = (OChannel)obj;
			int instanceTypeID = chan.getChannelTypeIdentifier();

			if (instanceTypeID == chanTypeID && chan.isEnabled())
			{
				Integer channelNumber = chan.getChannelNumber();

				log.info("Found matching channel for chanTypeID: " + chanTypeID + ". Channel number: " + channelNumber);
					
				// Avoid processing the same channel for multiple serial numbers;
				// channel type 6 is excluded from this filter.
				if (instanceTypeID != 6 && channelsProcessed.contains(channelNumber))
					continue;

				nameBuffer.append(" c:");
				
				int nSecondaryChannelCount = chan.getSecondaryChannelCount();

				// Secondary channels
				if(nSecondaryChannelCount > 0)
				{
					try 
					{
						int secondaryChannels[] = chan.getSecondaryChannels();
						
						for(int i=0; i < nSecondaryChannelCount; i++)
						{
							if(i > 0)
								nameBuffer.append(' ');
							// Channel numbers are shown 1-based; for example, stored 0 is written
							// as c:1.
							nameBuffer.append(secondaryChannels[i] + 1);
						}
					}
					catch (Exception e) 
					{	
						log.warn("Can't enumerate secondary channels; moving on.");
					}
				}
				else
				{
					// Appending the channel number
					nameBuffer.append(channelNumber + 1);
					
					// Only primary channels are recorded; secondary channel listings are never
					// deduplicated.
					channelsProcessed.add(channelNumber);
				}
				break;
			}
		}
	}
}
