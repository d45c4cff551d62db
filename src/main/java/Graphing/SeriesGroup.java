package Graphing;

import java.util.ArrayList;

/**
 * The series of a view in drawing order, with the name of the plot. The details list holds every
 * series that has been in the view, hidden ones too, in the order the details pane shows them.
 * The times of all the series together form one ordered list of sample times.
 */
public class SeriesGroup
{
	protected ArrayList seriesList = new ArrayList();
	public ArrayList detailsPaneSeriesList = new ArrayList();
	protected String mName = "";
	/** The sample times of all series, built when first asked for. */
	private transient TimeUnionSeriesGroup timeUnion;

	public void SetName(String name)
	{
		mName = name;
	}

	public String GetName()
	{
		return mName;
	}

	public void AddSeries(LGSeries series)
	{
		seriesList.add(series);
		// A new series changes the union of times, so the cached one is dropped and rebuilt on the
		// next lookup.
		timeUnion = null;
	}

	/** Adds a series to the details list unless it is there already. */
	public void AddDetailsSeries(LGSeries series)
	{
		// contains compares with equals, so a series equal to one already listed is not added
		// twice.
		if (!detailsPaneSeriesList.contains(series))
			detailsPaneSeriesList.add(series);
	}

	public int GetNumSeries()
	{
		return seriesList.size();
	}

	public LGSeries GetSeriesAtIndex(int index)
	{
		return (LGSeries) seriesList.get(index);
	}

	public ArrayList getAllSeries()
	{
		// This is the live list: series added through it leave the cached times as they were.
		return seriesList;
	}

	public ArrayList getAllDetailsSeries()
	{
		return detailsPaneSeriesList;
	}

	private TimeUnionSeriesGroup GetTimeUnion()
	{
		if (timeUnion == null)
		{
			timeUnion = new TimeUnionSeriesGroup(100);
			timeUnion.AddAllSeries(seriesList);
		}
		return timeUnion;
	}

	/** The index-th time of the sample times of all series together. */
	public double GetTimeAtIndex(int index)
	{
		return GetTimeUnion().GetTimeAtIndex(index);
	}

	/** The index of a time among the sample times of all series, or -1 when none has it. */
	public int GetIndexAtTime(double time)
	{
		return GetTimeUnion().GetIndexAtTime(time);
	}
}
