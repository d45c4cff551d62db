package Graphing;

import RalreVan.channel.IChannelColumnView;

import java.util.ArrayList;
import java.util.Arrays;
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
	private double[] times = new double[0];
	/** positions[k][s]: index of the first sample of series s at or after the time of row k * cacheFrequency. */
	private int[][] positions = new int[0][];

	public TimeUnionSeriesGroup(int cacheFrequency)
	{
		this.cacheFrequency = Math.max(1, cacheFrequency);
	}

	/** Adds the series (IChannelColumnView items) and rebuilds the rows. */
	public void AddAllSeries(List series)
	{
		seriesList.addAll(series);
		Build();
	}

	private static double TimeOf(IChannelColumnView s, int i)
	{
		return s.getGmtOffsetTimeAtIndex(i);
	}

	private void Build()
	{
		int total = 0;
		for (int s = 0; s < seriesList.size(); s++)
			total += ((IChannelColumnView) seriesList.get(s)).getSeriesLength();
		double[] all = new double[total];
		int n = 0;
		for (int s = 0; s < seriesList.size(); s++)
		{
			IChannelColumnView v = (IChannelColumnView) seriesList.get(s);
			for (int i = 0; i < v.getSeriesLength(); i++)
				all[n++] = TimeOf(v, i);
		}
		Arrays.sort(all);
		int unique = 0;
		for (int i = 0; i < all.length; i++)
			if (unique == 0 || all[i] != all[unique - 1])
				all[unique++] = all[i];
		times = Arrays.copyOf(all, unique);

		int[] ptr = new int[seriesList.size()];
		positions = new int[(unique + cacheFrequency - 1) / cacheFrequency][];
		for (int r = 0; r < unique; r++)
		{
			for (int s = 0; s < ptr.length; s++)
			{
				IChannelColumnView v = (IChannelColumnView) seriesList.get(s);
				while (ptr[s] < v.getSeriesLength() && TimeOf(v, ptr[s]) < times[r])
					ptr[s]++;
			}
			if (r % cacheFrequency == 0)
				positions[r / cacheFrequency] = ptr.clone();
		}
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
		return times.length;
	}

	public double GetTimeAtIndex(int row)
	{
		return times[row];
	}

	/** The row whose time is the given time, or -1 when no row has it. */
	public int GetIndexAtTime(double time)
	{
		int i = Arrays.binarySearch(times, time);
		return (i >= 0) ? i : -1;
	}

	public boolean isTimeOnly(int series)
	{
		return ((IChannelColumnView) seriesList.get(series)).isTimeOnly();
	}

	/** The value of a series at a row, or NO_SAMPLE when it has no sample at that row's time. */
	public double GetValueAtIndex(int row, short series)
	{
		IChannelColumnView v = (IChannelColumnView) seriesList.get(series);
		int i = positions[row / cacheFrequency][series];
		while (i < v.getSeriesLength() && TimeOf(v, i) < times[row])
			i++;
		if (i < v.getSeriesLength() && TimeOf(v, i) == times[row])
			return v.getDataAtIndex(i);
		return NO_SAMPLE;
	}
}
