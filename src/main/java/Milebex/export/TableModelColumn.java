package Milebex.export;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single column in a table model. These are used rather than the standard
 * AbstractTableView column objects because the formatting is actually done by the
 * table model itself. Getting a paginated table is thus trickier using the standard
 * AbstractTableView objects
 */

public class TableModelColumn
{
    /** Indicates the data type of this column. */
    public enum DataTypes
    {
        /**
         * The data type picks how SeriesExportTableModel renders the cell and which export type it
         * reports.
         */
        ROW_NUMBER, DATE, TIME, DATETIME, NUMERIC, EVENT
    }

    /** Indicates the data type of this column */
    private DataTypes dataType;

    /** The column header name */
    private String name;

    /** The formatters used by this column */
    private List formatters;

    /** If this column represents a series-dependent set (i.e. numeric, event),
     * this value holds the series it corresponds to
     */
    private int seriesIndex;

    /** Indicates we don't represent a series */
    public static final int SERIES_NOT_DEFINED = -1;

    /** Creates a new instance, using a single formatter for the column. Used for non-series dependent columns. */
    public TableModelColumn(DataTypes type, String name, Format format)
    {
        // Columns not tied to a series carry SERIES_NOT_DEFINED (-1), which must not be used to
        // look up a series.
        this(type, name, format, SERIES_NOT_DEFINED);
    }

    /** Returns a new instance, using a single formatter for the column. Used when the column depends on a series's data. */
    public TableModelColumn(DataTypes type, String name, Format format, int seriesIdx)
    {
        this.dataType = type;
        this.name = name;
        formatters = new ArrayList();
        formatters.add(format);
        this.seriesIndex = seriesIdx;
    }

    /** Creates a new instance using a list of formatters for the column. Used when multiple formatters are required (i.e. combined dates and times) */
    public TableModelColumn(DataTypes type, String name, List formatters, int seriesIdx)
    {
        this.dataType = type;
        this.name = name;
        // The list is stored as passed, not copied; DATETIME columns expect the date formatter at
        // index 0 and the time formatter at index 1.
        this.formatters = formatters;
        this.seriesIndex = seriesIdx;
    }

    /** Returns the type of data represented by this value */
    public DataTypes getDataType()
    {
        return dataType;
    }

    /** Returns the column name */
    public String getName()
    {
        return name;
    }

    /** The format used to display the string for this column (for dates, this is the date formatter) */
    public Format getFirstFormatter()
    {
        // Fails if the formatter list is empty.
        return (Format)formatters.get(0);
    }

    /** The formatters used for this column (if there are multiple for combined values w/ dates + time) */
    public List getFormatters()
    {
        return formatters;
    }

    /** If this column represents a series-dependent set (i.e. numeric, event),
     * this value holds the series index to which it corresponds.
     * @return The series index associated with this column, or <code>SERIES_NOT_DEFINED</code>
     * for non-series specific columns
     */
    public int getSeriesIndex()
    {
        return seriesIndex;
    }
}
