package Milebex.export;

import Milebex.OPlotManager;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.SeriesGroupTableModel;

import Graphing.TimeUnionSeriesGroup;

import RalreVan.channel.IChannelColumnView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PointsModelBuilder
{
	private static Logger log = LogManager.getLogger(PointsModelBuilder.class);

	// Create a new model builder to generate a TableModel for the PointsTable.
	public PointsModelBuilder(ArrayList plottedSeries, int[] seriesGroup, 
							boolean splitDateTime, Preferences preferences)
	{
		// Every plotted series must be an IChannelColumnView or the cast throws.
		views = new ArrayList(plottedSeries.size());
		for (int i = 0; i < plottedSeries.size(); i++)
			views.add((IChannelColumnView)plottedSeries.get(i));
		
		groupIndexes = seriesGroup;
		this.splitDateTime = splitDateTime;
		this.preferences = preferences;
	}
	
	private ArrayList views;
	private int[] groupIndexes;
	private boolean splitDateTime;
	private Preferences preferences;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	
	/**
	 * Do the actual work of building the model.
	 *   
	 * @param manager When calling this method, pass the containing OPlotManager.
	 * 			Otherwise, the timeColumnName will not be updated properly.
	 */
	public TableModel buildFor(OPlotManager manager) {
		log.debug("Building points model");
		
		// Create a time union series group with the appropriate cache frequency,
		// and put all the current series in it.
		TimeUnionSeriesGroup seriesGroup = createSeriesGroup();
		
		IChannelColumnView sensor;
		String strPattern;
		
		// Use the first series' timezone for all calculations.
		sensor = (IChannelColumnView) views.get(0);
	
		String timeZoneId = sensor.getSeriesTimeZoneId();		
		
		// Date formatter
		PointsModelBuilder builder = this;
		builder.dateFormat = OSwingUtilities.getDateFormat(100);
		
		// Default time formatter
		builder.timeFormat = OSwingUtilities.getDateFormat(2);
		
		// Split date and time use a different time format
		if(splitDateTime)
			builder.timeFormat = OSwingUtilities.getDateFormat(101);
		
		log
				.trace("OPlotManager:createPointsModel - timeFormatter contains "
						+ builder.timeFormat.toPattern()
						+ ", before call to removeTimeZoneCharacters");
		
		// Zone letters are removed because the zone is shown in the time column header.
		strPattern = OSwingUtilities.removeTimeZoneChars(
				builder.timeFormat.toPattern()).trim();

		log
				.trace("OPlotManager:createPointsModel - strPattern contains "
						+ strPattern + ", before call to applyLocalizedPattern");
		
			builder.timeFormat.applyPattern(strPattern);
			
		builder.timeFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));		
		builder.dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));		
		
		SeriesGroupTableModel model = new SeriesGroupTableModel(seriesGroup);
		model.setTimeFormatter(timeFormat);
		model.setDateFormatter(dateFormat);
		model.setChannelFormatters(createChannelFormatters());
		model.setColumnNames(createColumnNames(timeZoneId, manager));
		return model;
	}

	/**
	 * Create a series group holding all the views, using the cache
	 * frequency from the system properties.
	 * 
	 * @return The new series group.
	 */
	private TimeUnionSeriesGroup createSeriesGroup()
	{
		TimeUnionSeriesGroup seriesGroup;
		String strCFreq = System.getProperty("hoboware.PointsTable.CacheFrequency");
		int cacheFrequency = 0;
		
		try {
			// A missing property gives null and Integer.valueOf(null) throws
			// NumberFormatException, which is caught, so the default still applies.
			cacheFrequency = (Integer.valueOf(strCFreq));
		}
		catch (NumberFormatException e) {
			log.warn("hoboware.PointsTable.CacheFrequency not an int; using default value");
		}
		
		// Default: cache every 10 rows
		if (cacheFrequency <= 0)
			cacheFrequency = 10;

		seriesGroup = new TimeUnionSeriesGroup(cacheFrequency);
		seriesGroup.AddAllSeries(views);
		log.debug("Created points model series group with cache frequency of " + cacheFrequency);

		return seriesGroup;
	}

	/**
	 * Create the formatters for the columns from the series' channels
	 * @return An array of NumberFormats to use for the columns in the Points tab.
	 */
	private NumberFormat[] createChannelFormatters()
	{
		IChannelColumnView sensor;
		NumberFormat[] channelFormatters = new NumberFormat[views.size()]; 
		for (int i = 0; i < views.size(); i++)
		{
			sensor = (IChannelColumnView) views.get(i);
			if (sensor.isTimeOnly())
			{
				// Time-only series have no number formatter; the entry stays null.
				channelFormatters[i] = null;
			} 
			else 
			{
				// A custom formatter from the sensor takes priority over its display pattern.
				if (sensor.getCustomFormatter() != null)
				{
					channelFormatters[i] = sensor.getCustomFormatter();
				}
				else
				{
					channelFormatters[i] = new DecimalFormat(sensor.getDisplayFormat());
				}
			}
		}
		return channelFormatters;
	}
	
	/**
	 * Create column names from the series channels.
	 * @param timeZoneId 	Name of the time zone
	 * @return Array of names
	 */
	private String[] createColumnNames(String timeZoneId, OPlotManager manager)
	{
		IChannelColumnView sensor;
		// Two leading slots hold the row number and time columns, so series i goes to slot i+2.
		String[] columnNames = new String[views.size()+2];
		columnNames[0] = OPlotManager.NUMBER_COLUMN_NAME;
		columnNames[1] = OPlotManager.TIME_COLUMN_NAME 
				+ ", " + timeZoneId;
		// The manager is told the time column name so its header matches this model.
		if (manager != null)
			manager.setTimeColumnName(columnNames[1]);

		for (int i = 0; i < views.size(); i++) {
			sensor = (IChannelColumnView) views.get(i);
			// Get if we want to use user labels
			final boolean useLabels = preferences.getBoolean(
			   "USE_LABEL_IN_NAME",
			   PreferencesDialog.bUSE_LABEL_IN_NAME);
			
			StringBuilder buf;
			if (sensor.getShortDescription() == null)
			{
				buf = new StringBuilder("Unnamed");
			} 
			else
			{
				buf = new StringBuilder(sensor.getShortDescription());
			}
			
			if (sensor.getUnitName().length() > 0)
			{
				buf.append(", ");
				buf.append(sensor.getUnitName());
				
				// column header name - append the custom formatter
				if(sensor.getCustomFormatter() != null){
					buf.append(" (" + sensor.getCustomFormatter().toString() + ")");
				}
				if (useLabels && sensor.getUserLabel() != null &&
					 sensor.getUserLabel().length() > 0)
				{
					// The label is set off with a non-breaking space so it stays on one line with
					// the name.
					buf.append("\u00A0(");  // non-breaking space
					buf.append(sensor.getUserLabel());
					buf.append(')');
				}
			} 
			else
			{
				if (useLabels && sensor.getUserLabel() != null &&
					 sensor.getUserLabel().length() > 0)
				{
					buf.append("\u00A0(");  // non-breaking space
					buf.append(sensor.getUserLabel());
					buf.append(')');
				}
			}
			
			columnNames[i+2] = buf.toString();
			
			// groupIndexes is filled as an output, so it must have at least as many slots as there
			// are views.
			if (groupIndexes != null)
				groupIndexes[i] = sensor.getGroupIndex();
		}
		
		return columnNames;
	}
}
