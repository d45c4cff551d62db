package Graphing;

import RalreVan.channel.IChannelColumnView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a points table: the union of the sample times of several series (or channels),
 * in order, with each series' value at each row time. Every cacheFrequency rows the position
 * reached in each series is kept, so a value is found from the nearest kept position without
 * searching the whole series.
 */
public class TimeUnionSeriesGroup
{
	/** The value of a series at a row time at which it has no sample. */
	public static final double NO_SAMPLE = Double.MIN_VALUE;

	private final int cacheFrequency;
	private List seriesList = new ArrayList();
	/** Walks the merged sample times of the series; it keeps its position every cacheFrequency rows. */
	private SeriesCursor cursor;
	private int totalPoints;

	public TimeUnionSeriesGroup(int cacheFrequency)
	{
		// A zero or negative frequency becomes 1, a kept position every row.
		this.cacheFrequency = Math.max(1, cacheFrequency);
	}

	/** Adds the series (IChannelColumnView items) and counts the rows again. */
	public void AddAllSeries(List series)
	{
		seriesList.addAll(series);
		// Cursor and cache are built again for the whole list, so positions kept for fewer series
		// are never reused.
		cursor = new SeriesCursor(seriesList, new SampleCache(cacheFrequency, seriesList.size()), cacheFrequency);
		totalPoints = cursor.count();
	}

	public List getSeriesList()
	{
		return seriesList;
	}

	public int GetNumSeries()
	{
		return seriesList.size();
	}

	public int GetTotalPoints()
	{
		return totalPoints;
	}

	/** The time of a row; a row past the last one throws ArrayIndexOutOfBoundsException, as a table model's row does. */
	public synchronized double GetTimeAtIndex(int row)
	{
		if (row >= totalPoints)
			throw new ArrayIndexOutOfBoundsException(row);
		cursor.seek(row);
		return cursor.currentTime;
	}

	/** The row whose time is the given time, or -1 when no row has it. */
	public synchronized int GetIndexAtTime(double time)
	{
		// Binary search over the rows, which needs the union's times in ascending order.
		int low = 0, high = totalPoints - 1;
		while (low <= high)
		{
			// The unsigned shift keeps the midpoint right even if low + high overflows int.
			int mid = (low + high) >>> 1;
			double midTime = GetTimeAtIndex(mid);
			if (midTime < time)
				low = mid + 1;
			else if (midTime > time)
				high = mid - 1;
			else
				return mid;
		}
		return -1;
	}

	public boolean isTimeOnly(int series)
	{
		return ((IChannelColumnView) seriesList.get(series)).isTimeOnly();
	}

	/**
	 * The value of a series at a row, or NO_SAMPLE when it has no sample at that row's time. A
	 * time-only (event) series holds plot heights, not values, so a sample of it reads as 1.0 (logged).
	 */
	public synchronized double GetValueAtIndex(int row, short series)
	{
		cursor.seek(row);
		IChannelColumnView v = (IChannelColumnView) seriesList.get(series);
		int i = cursor.channelIndices[series];
		// The series' position may be before its first sample, past its last, or at a later time;
		// each of these reads as NO_SAMPLE.
		if (i >= 0 && i < v.getSeriesLength() && v.getGmtOffsetTimeAtIndex(i) == cursor.currentTime)
			return v.isTimeOnly() ? 1.0 : v.getDataAtIndex(i);
		return NO_SAMPLE;
	}
}
