package Milebex;

import Graphing.TimeUnionSeriesGroup;
import Graphing.ULGHelp;

import RalreVan.channel.IChannelColumnView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Model for the table view of a TimeUnionSeriesGroup.
 */
public class SeriesGroupTableModel extends AbstractTableModel
{
  private TimeUnionSeriesGroup seriesGroup;
  private String[] columnNames;       // names for the string titles of each column
  private SimpleDateFormat timeFormat;           // formatter for the time column

  private NumberFormat[] channelFormatters;
  private String timeZoneId;

  /**
   * Constructor for the TableModel object.
   *
   * @param seriesGroup The series group that this TableModel represents
   */
  public SeriesGroupTableModel(TimeUnionSeriesGroup seriesGroup)
  {
    this.seriesGroup = seriesGroup;
  }

  /**
   * Gets the value at a specific coordinate in the table. The first column in the table is reserved for the index
   * field, so that column will just retrieve the index value for that row. In this model, the second column always
   * contains the time field. For all remaining columns, the value to display depends upon the format of the column.
   * <OL>
   * <LI>For columns which have Time Only set, the value may be <CODE>1.0</CODE> (eg, a "Logged"
   * data element) or an Exception Time. If the former, display the text <I>"Logged"</I> or equivalent text. If the
   * latter, display the ExtraData field of the matching Exception Time object.<p>
   * <LI>For all other columns, format the raw double data according to the pre-built formatters.
   * </OL>
   *

   * @param row Row of the table for which we are retrieving data.
   * @param column Column of the table for which we are retrieving data.
   * @return The table entry for this coordinate
   */
  public Object getValueAt(int row, int column)
  {
    // The first column is reserved for the index field
    if (column == 0)
    {
      // Row numbers are shown starting from 1, while the model rows start from 0.
      return Integer.toString(row + 1);
    }

    // The second column is reserved for the time field
    if (column == 1)
    {
      // Get the raw time for this index
      double rawTime = seriesGroup.GetTimeAtIndex(row);
      // Convert it to a formatted string from our formatter
      Date time = ULGHelp.DoubleMillisToDateTime(rawTime, timeZoneId).getTime();
      return ULGHelp.formatSpecial(timeFormat, time);
    }

    // For all other columns, we need to look up the data

    // Get the raw data from the series group
    double rawData = seriesGroup.GetValueAtIndex(row, (short)(column - 2));

    // If the raw data point is missing from this series, return the empty string
    if (rawData == Double.MIN_VALUE)
    {
      return "";
    }

    // For series with Time Only set, we may have one of two things: either we have a logged value (=1.0) or we have an
    // Event Offset (Exception Time) that we need to look up. Otherwise, we need to fall through to reporting the logged value as a formatted
    // number.
    if (rawData == 1 && seriesGroup.isTimeOnly(column-2))
    {
      // This column is Time Only: we may have a logged value or an Exception Time to display.
      if (((IChannelColumnView)seriesGroup.getSeriesList().get(column - 2)).isDataEvent()) {
        double[] timesArray = ((IChannelColumnView)seriesGroup.getSeriesList().get(column - 2)).getTimeArray();
        double xPlotValue = seriesGroup.GetTimeAtIndex(row);

        // We want to cycle through the times array until we find an Event Offset point, or until we determine that the current
        // value is a logged value.

        for (int i = 0; i < timesArray.length; i ++) {
          if (timesArray[i] == xPlotValue) {
            return ((IChannelColumnView) seriesGroup.getSeriesList().get(column - 2)).getExtraDataAtIndex(i);
          }

        }

        // We couldn't find an Exception Time; return "Logged"
        return OPlotManager.oplotBundle.getString("logged");
      }
      else {
        return OPlotManager.oplotBundle.getString("logged");
      }
    }


    // If this isn't a non-time boolean value, just return the formatted value
    return channelFormatters[column - 2].format(rawData);

  }

    /**
   * Determines how many rows are in this table. This matches the number of data points in the series group.
   *
   * @return Number of rows in the table model.
   */
  public int getRowCount()
  {
    return seriesGroup.GetTotalPoints();
  }

  /**
   * Determines how many columns are in this table. In addition to one column per series, there are two columns for the
   * row number and time field.
   *
   * @return Number of columns in this table.
   */
  public int getColumnCount()
  {
    // Two leading columns hold the row number and the time, so the column count is the number of
    // series plus 2.
    return seriesGroup.GetNumSeries() + 2;
  }

  /**
   * Determines how many columns represent data points, as opposed to row numbers and time fields.
   *
   * @return Number of columns in this table that represent data points.
   */
  public int getDataColumnCount()
  {
    return seriesGroup.GetNumSeries();
  }

  /**
   * Gets the string name for each column.
   *
   * @param columnIndex Index of the column for which we want the string name.
   * @return String name of this column.
   */
  public String getColumnName(int columnIndex)
  {
    // The names array must include entries for the two leading columns, and must be set before the
    // table asks for headers.
    return columnNames[columnIndex];
  }

  /**
   * Sets the string names of all columns at once.
   *
   * @param names Names of all the columns in this table model. This should include the first two columns as well.
   */
  public void setColumnNames(String[] names)
  {
    columnNames = names;
  }

  /**
   * Set the simple date formatter to use for the time column.
   *
   * @param formatter Formatter to use when formatting the time data.
   */
  public void setTimeFormatter(SimpleDateFormat formatter)
  {
    timeFormat = formatter;
    // Only the zone id is kept, so later changes to the formatter's time zone are not picked up
    // until this is called again.
    timeZoneId = formatter.getTimeZone().getID();
  }

  /**
   * Set the simple date formatter to use for the date column.
   *
   * @param formatter Formatter to use when formatting the date data.
   */
  public void setDateFormatter(SimpleDateFormat formatter)
  {
    // The date formatter is not used.
  }

  /**
   * Gets the series group from this table model.
   *
   * @return Series group represented by this table model.
   */
  public TimeUnionSeriesGroup getSeriesGroup()
  {
    return seriesGroup;
  }

  /**
   * Sets the number formatters for each channel.
   *
   * @param formatters Array of number formatters that should be used for each channel.
   */
  public void setChannelFormatters(NumberFormat[] formatters)
  {
    channelFormatters = formatters;
  }

  public String getTimeZoneID() {
    return timeZoneId;
  }

 }
