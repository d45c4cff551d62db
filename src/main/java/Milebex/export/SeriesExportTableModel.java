package Milebex.export;

import Milebex.HOBOware;
import Milebex.OPlotManager;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import Graphing.TimeUnionSeriesGroup;
import Graphing.ULGHelp;

import RalreVan.channel.IChannelColumnView;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.table.AbstractTableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The table model provided to export worker. It's responsible for returning the data
 * being exported based on the lovely TableModelColumn objects.
 */
public class SeriesExportTableModel extends AbstractTableModel
{
    /** The series we're exporting from */
    private TimeUnionSeriesGroup seriesGroup;

    /** The set of columns we expose in this model */
    private TableModelColumn[] columns;

    /**
     * Takes a List of TableModelColumn; any other element type fails in the array conversion with
     * an ArrayStoreException.
     */
    public SeriesExportTableModel(TimeUnionSeriesGroup tuSeries, List col)
    {
        // Save our group
        this.seriesGroup = tuSeries;
        columns = (TableModelColumn[])col.toArray(new TableModelColumn[col.size()]);
    }

    /**
     * The logger is created under PointsExportModelBuilder's name, so messages from this class
     * show in the log under that class.
     */
    private static Logger logger = LogManager.getLogger(PointsExportModelBuilder.class);

    /**
     * Returns display strings built with each column's formatters; getNumericValueAt returns typed
     * values instead.
     */
    @Override
    public Object getValueAt(int row, int col)
    {
        // If it's the row #, done- bye bye!
        IChannelColumnView channelColumnView;

        TableModelColumn.DataTypes type = columns[col].getDataType();

        if (type == TableModelColumn.DataTypes.ROW_NUMBER)
        {
            // Row numbers start at 1 for display.
            return Integer.toString(row + 1);
        }
        if (type == TableModelColumn.DataTypes.TIME)
        {
            return formatTime((SimpleDateFormat)columns[col].getFirstFormatter(),
                seriesGroup.GetTimeAtIndex(row));
        }
        if (type == TableModelColumn.DataTypes.DATE)
        {
            return formatDate((SimpleDateFormat)columns[col].getFirstFormatter(),
                seriesGroup.GetTimeAtIndex(row));
        }
        if (type == TableModelColumn.DataTypes.DATETIME)
        {
            // Build up a nice formatted date + time representation of this point
            StringBuilder sb = new StringBuilder();

            // DATETIME columns need two formatters: index 0 for the date, index 1 for the time.
            TableModelColumn tmc = columns[col];

            // Add in the date portion (first formatter), then the time portion (second formatter)
            sb.append(formatDate((SimpleDateFormat)tmc.getFormatters().get(0),
                seriesGroup.GetTimeAtIndex(row)));
            sb.append(' ');
            sb.append(formatTime((SimpleDateFormat)tmc.getFormatters().get(1),
                seriesGroup.GetTimeAtIndex(row)));

            // All done
            return sb.toString();
        }
        if (type == TableModelColumn.DataTypes.EVENT)
        {
            // Get the event value, which is either a placeholder for "no point" or
            // an ACTUAL event point.
            double value = this.seriesGroup.GetValueAtIndex(row,
                (short)(columns[col].getSeriesIndex()));
            // Double.MIN_VALUE marks a row with no point for this series, so the cell is left
            // empty.
            if (value == Double.MIN_VALUE)
            {
                return "";
            }

            // See if we have an entry in the extra data array...
            int index = columns[col].getSeriesIndex();
            // Extra event data is found by an exact time match between the row time and the
            // series' time array; with no match the generic "logged" text is used.
            if (((IChannelColumnView)this.seriesGroup.getSeriesList().get(index)).isDataEvent())
            {
                channelColumnView = (IChannelColumnView)this.seriesGroup.getSeriesList().get(index);

                // Grab the extra data from this lovely event...
                double[] extra = channelColumnView.getTimeArray();
                double timeAtRow = this.seriesGroup.GetTimeAtIndex(row);

                // Find time that matches
                for (int i = 0; i < extra.length; ++i)
                {
                    if (extra[i] == timeAtRow)
                    {
                        // Found a match, so return the lovely extra data...
                        return channelColumnView.getExtraDataAtIndex(i);
                    }
                }
            }

            // No matching extra data, so just report that the event was logged
            return OPlotManager.oplotBundle.getString("logged");
        }
        if (type == TableModelColumn.DataTypes.NUMERIC)
        {
            double value = this.seriesGroup.GetValueAtIndex(row,
                (short)(columns[col].getSeriesIndex()));
            if (value == Double.MIN_VALUE)
            {
                return "";
            }
            return columns[col].getFirstFormatter().format(value);
        }

        // uh-oh, we didn't know what to do
        logger.debug("Unknown data type: " + type);
        // An unknown type gives a null cell value.
        return null;
    }

    /**
     * This function will return Strings when the table displays strings. Also, when the table displays numbers,
     * it will return numbers.  This function provides floatinging point precision and does not round the numbers to
     * any specified amount of places like the other getValueAt() function does.
     * @param row row of the number we want
     * @param col column of the number we want
     * @return Number if the current row and column is a number or Integer format type, will return a string if it is an event Type
     */
    public ExportDataReturn getNumericValueAt(int row, int col)
    {
        IChannelColumnView channelColumnView;

        TableModelColumn.DataTypes type = columns[col].getDataType();

        if (type == TableModelColumn.DataTypes.ROW_NUMBER)
        {
            // The row number is an integer
            return new ExportDataReturn(ExportDataReturn.DataTypes.INTEGER, Integer.valueOf(row + 1));
        }
        if (type == TableModelColumn.DataTypes.TIME)
        {
            // Time is exported as a date
            TimeZone tz = TimeZone.getDefault();
            // Uses the zone offset at the current moment, not at the point's own time, so points
            // on the other side of a DST change get the present offset.
            double offsetHours = tz.getOffset(new Date().getTime()) / 1000.0 / 60.0 / 60.0; // Current time's offset in hours
            // Get the timezone appropriate for the specified time
            String fullyQualifiedTz = OSwingUtilities.getCustomTimeZoneID(offsetHours);
            tz = TimeZone.getTimeZone(fullyQualifiedTz);
            Date theDate = ULGHelp.DoubleMillisToDateTime(seriesGroup.GetTimeAtIndex(row), tz.getID()).getTime();
            return new ExportDataReturn(ExportDataReturn.DataTypes.TIME, theDate);
        }
        if (type == TableModelColumn.DataTypes.DATE)
        {
            // Date is a date (duh)
            TimeZone tz = TimeZone.getDefault();
            double offsetHours = tz.getOffset(new Date().getTime()) / 1000.0 / 60.0 / 60.0; // Current time's offset in hours
            // Get the timezone appropriate for the specified time
            String fullyQualifiedTz = OSwingUtilities.getCustomTimeZoneID(offsetHours);
            tz = TimeZone.getTimeZone(fullyQualifiedTz);
            Date theDate = ULGHelp.DoubleMillisToDateTime(seriesGroup.GetTimeAtIndex(row), tz.getID()).getTime();
            return new ExportDataReturn(ExportDataReturn.DataTypes.DATE, theDate);
        }
        if (type == TableModelColumn.DataTypes.DATETIME)
        {
            // Date and Time is a date
            TimeZone tz = TimeZone.getDefault();
            double offsetHours = tz.getOffset(new Date().getTime()) / 1000.0 / 60.0 / 60.0; // Current time's offset in hours
            // Get the timezone appropriate for the specified time
            String fullyQualifiedTz = OSwingUtilities.getCustomTimeZoneID(offsetHours);
            tz = TimeZone.getTimeZone(fullyQualifiedTz);
            Date theDate = ULGHelp.DoubleMillisToDateTime(seriesGroup.GetTimeAtIndex(row), tz.getID()).getTime();
            return new ExportDataReturn(ExportDataReturn.DataTypes.DATETIME, theDate);
        }
        if (type == TableModelColumn.DataTypes.EVENT)
        {

            // Get the event value, which is either a placeholder for "no point" or
            // an ACTUAL event point.
            double value = this.seriesGroup.GetValueAtIndex(row,
                (short)(columns[col].getSeriesIndex()));
            // Missing event points export as an empty string, while missing numeric points below
            // export as BLANK.
            if (value == Double.MIN_VALUE)
            {
                return new ExportDataReturn(ExportDataReturn.DataTypes.STRING, "");
            }

            // See if we have an entry in the extra data array...
            int index = columns[col].getSeriesIndex();
            if (((IChannelColumnView)this.seriesGroup.getSeriesList().get(index)).isDataEvent())
            {
                channelColumnView = (IChannelColumnView)this.seriesGroup.getSeriesList().get(index);

                // Grab the extra data from this lovely event...
                double[] extra = channelColumnView.getTimeArray();
                double timeAtRow = this.seriesGroup.GetTimeAtIndex(row);

                // Find time that matches
                for (int i = 0; i < extra.length; ++i)
                {
                    if (extra[i] == timeAtRow)
                    {
                        // check if we have a numeric event
                        if (((IChannelColumnView)this.seriesGroup.getSeriesList().get(index)).isDataEventNumeric())
                        {
                            // A series marked as numeric events can still hold extra data that
                            // doesn't parse; such entries are exported as text instead of failing.
                            boolean numeric=true;
                            try{
                                Double.parseDouble(channelColumnView.getExtraDataAtIndex(i));  
                            } catch(NumberFormatException e){
                                numeric=false;  
                            }
                            // if the string is not numeric, we have a STRING
                            if(!numeric){
                                return new ExportDataReturn(ExportDataReturn.DataTypes.STRING, channelColumnView.getExtraDataAtIndex(i));
                            }
                            else{
                                // Found a match, and we have a numeric event, so return the Double value...
                                return new ExportDataReturn(ExportDataReturn.DataTypes.DOUBLE, Double.valueOf(Double.parseDouble(channelColumnView.getExtraDataAtIndex(i))));
                            }
                        }
                        // Not a numeric event
                        else
                        {
                            // Found a match, but the event isn't numeric, so return the extra data as text...
                            return new ExportDataReturn(ExportDataReturn.DataTypes.STRING, channelColumnView.getExtraDataAtIndex(i));
                        }

                    }
                }
            }

            // No matching extra data, so just report that the event was logged
            return new ExportDataReturn(ExportDataReturn.DataTypes.STRING,OPlotManager.oplotBundle.getString("logged"));
        }
        if (type == TableModelColumn.DataTypes.NUMERIC)
        {
            double value = this.seriesGroup.GetValueAtIndex(row,
                (short)(columns[col].getSeriesIndex()));
            if (value == Double.MIN_VALUE)
            {
                return new ExportDataReturn(ExportDataReturn.DataTypes.BLANK);
            }

            // convert to a double to preserve the floating point data
            return new ExportDataReturn(ExportDataReturn.DataTypes.DOUBLE, Double.valueOf(value));

        }

        // uh-oh, we didn't know what to do
        logger.debug("Unknown data type: " + type);
        return null;
    }

    @Override
    public int getRowCount()
    {
        // One row per time point in the union of all series in the group.
        return this.seriesGroup.GetTotalPoints();
    }

    @Override
    public int getColumnCount()
    {
        return Array.getLength(columns);
    }

    @Override
    public String getColumnName(int col)
    {
        return columns[col].getName();
    }

    /**
     * Converts in the zone held by the formatter, so values show as they were recorded and not in
     * the currently selected zone.
     */
    private static String formatDate(SimpleDateFormat fmt, double val)
    {
        // We treat the double as the time offset where it was recorded, so we
        // do NOT format it based upon what the currently selected OLTimeZoneCombo
        // is...rather, we do it in terms of what TimeZone the DateFormat has
        // embedded within it.
        return fmt.format(ULGHelp.DoubleMillisToDateTime(val, fmt.getTimeZone().getID()).getTime());
    }

    private static String formatTime(SimpleDateFormat fmt, double val)
    {
        // Make sure we know whether we're showing fractional seconds for this
        boolean includeHSEC;
        // Reads the millisecond preference on every call, so a change applies without rebuilding
        // the model.
        Preferences pref = HOBOware.m_UserPrefs.node(
            PreferencesDialog.GENERAL);
        includeHSEC = pref.getBoolean("include_millsec", false);

        // We treat the double as the time offset where it was recorded, so we
        // do NOT format it based upon what the currently selected OLTimeZoneCombo
        // is...rather, we do it in terms of what TimeZone the DateFormat has
        // embedded within it.
        Date date = ULGHelp.DoubleMillisToDateTime(val, fmt.getTimeZone().getID()).getTime();
        if (includeHSEC)
        {
            return ULGHelp.formatSpecialShowFractional(fmt, date);
        }
        else
        {
            return ULGHelp.formatSpecial(fmt, date);
        }
    }
}
