package Milebex.builders;

import Data.IData;

import Graphing.AppletGraphLinker;
import Graphing.DesktopGraphLinker;
import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.SeriesChannel;
import Graphing.ULGGraphMaker;

import Milebex.HOBOViewX;

import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;

/**
 * Builds measurement (range) series: series whose values are read on a value axis in the unit of
 * the channel, as opposed to the binary state, digital and event series of LGBinarySeriesBuilder.
 * The value axis of a new series is the one named after its unit, so series in the same unit
 * share an axis.
 * @see LGSeriesBuilder
 */
public class LGRangeSeriesBuilder extends LGSeriesBuilder
{
	public LGRangeSeriesBuilder(LGView view, LGSeries series, OnsetSystem system)
	{
		this(view, series, null, null, system);
	}

	/**
	 * @param timeAxis the preconfigured time axis, or null
	 * @param valueAxis the preconfigured value axis, or null
	 */
	public LGRangeSeriesBuilder(LGView view, LGSeries series, LGAxis timeAxis, LGAxis valueAxis, OnsetSystem system)
	{
		super(view, series, timeAxis, valueAxis, system, null);
	}

	/**
	 * Builds the series from a live channel: units and alarms from the channel, its sensor data as
	 * values and its sample times; the series is added to the view with a picked colour.
	 */
	@Override
	public void buildForChannel(OChannel channel)
	{
		int sampleCount = hoboSeries.getTotalSamples();
		series.dataSetId = channel.getDataSetId();
		series.SetName(hoboSeries.getSDesc());
		applyChannelSettings(series, channel);
		series.mValueAxisName = valueAxis != null ? valueAxis.getName() : series.getUnitName();

		series.SetValueData(channel.getSensorData());
		series.SetTimeData(createTimeData(channel, sampleCount));

		setNoPointsTime(series, sampleCount);
		series.CalcBaseBounds();
		view.AddPane(series);
		pickAppearance(view, series);
	}

	/**
	 * Builds the series from the value stream saved in a project and its saved or rebuilt times.
	 */
	@Override
	public void buildForProject()
	{
		if (series.GetUnitOptions() == null || series.GetUnitOptions().length == 0)
		{
			series.SetUnitOptions(new String[] { series.getUnitName() });
			series.setCurrentUnitIndex(0);
		}
		series.mValueAxisName = valueAxis != null ? valueAxis.getName() : series.getUnitName();

		double[] curT = savedTimes(hoboSeries);
		double[] curD = hoboSeries.decode(hoboSeries.getData());
		IData tData = series.getTimeData();
		IData vData = series.getValueData();
		tData.setDataArray(curT);
		vData.setDataArray(curD);
		setNoPointsTime(series, curT.length);
		series.CalcBaseBounds();
		view.AddPane(series);
	}

	@Override
	public LGSeries appendSeries(LGView view, LGSeries series, OChannel appendedChannel, LGAxis appendedTimeAxis,
			LGAxis appendedValueAxis, OnsetSystem system, int appendedIndex, LGSeries twoSeries[])
	{
		mergeFail = false;
		// The linker that computes the merged statistics depends on where the program runs.
		if (System.getProperty("HOBOware.inDesktop") != null)
			graphLinker = new DesktopGraphLinker();
		else
			graphLinker = new AppletGraphLinker();

		int sampleCount = series.m_HOBOseries.getTotalSamples();
		if (appendedChannel != null)
		{
			series.SetName(series.m_HOBOseries.getSDesc());
			applyChannelSettings(series, appendedChannel);
			series.SetValueData(appendedChannel.getSensorData());
			series.SetTimeData(createTimeData(appendedChannel, sampleCount));
		}
		else
		{
			if (series.GetUnitOptions() == null || series.GetUnitOptions().length == 0)
			{
				series.SetUnitOptions(new String[] { series.getUnitName() });
				series.setCurrentUnitIndex(0);
			}
			// A series of a HOBO file shares its data with the file's series; only a series
			// without points is filled from the saved streams.
			if (series.getSeriesLength() == 0 && series.m_HOBOseries.getData() != null)
			{
				series.getTimeData().setDataArray(savedTimes(series.m_HOBOseries));
				series.getValueData().setDataArray(series.m_HOBOseries.decode(series.m_HOBOseries.getData()));
				series.SetNumPoints(series.getTimeData().getDataArray().length);
			}
		}
		series.mValueAxisName = appendedValueAxis != null ? appendedValueAxis.getName() : series.getUnitName();
		setNoPointsTime(series, sampleCount);
		series.CalcBaseBounds();

		LGSeries existing = twoSeries == null || appendedIndex < 0 || appendedIndex >= twoSeries.length ? null
				: twoSeries[appendedIndex];
		if (existing == null)
		{
			view.AddPane(series);
			if (appendedChannel != null)
				pickAppearance(view, series);
			new ChannelAxisBuilder().buildAxes(view, series, appendedTimeAxis, appendedValueAxis);
			return series;
		}

		LGSeries merged = mergeSeries(series, existing, view, appendedIndex);
		if (merged == null)
			return null;
		merged.m_HOBOseries.setMultiIntvl(isMultiInterval(existing, series));
		if (ULGGraphMaker.AppendSeriesToView(merged, view))
		{
			merged.setLineStyle(existing.getLineStyle());
			merged.GetAxis(0).setStatsFlag(existing.GetAxis(0).getStatsFlag());
			SeriesChannel vC = merged.GetChannel((short) 1);
			double[] stats = graphLinker.getStatistics(vC.getDataArray(), merged.m_HOBOseries.getTotalSamples());
			merged.m_HOBOseries.setMin(stats[0]);
			merged.m_HOBOseries.setMax(stats[1]);
			merged.m_HOBOseries.setAvg(stats[2]);
			merged.m_HOBOseries.setStdDev(stats[3]);
			view.TryRemovePane(existing);
		}
		return merged;
	}

	/** The merged series has several intervals if either part has, or if their intervals differ. */
	static boolean isMultiInterval(LGSeries a, LGSeries b)
	{
		if (a.m_HOBOseries.getMultiIntvl() || b.m_HOBOseries.getMultiIntvl())
			return true;
		double[] ia = toDoubles(a.m_HOBOseries.getInterval());
		double[] ib = toDoubles(b.m_HOBOseries.getInterval());
		if (ia.length == 1 && ib.length == 1)
			return ia[0] != ib[0];
		return ia.length > 1 || ib.length > 1;
	}

	private static double[] toDoubles(double[] intervals)
	{
		return intervals == null ? new double[0] : intervals;
	}

	/**
	 * The saved sample times of a series. A series logged at one interval from one start is saved
	 * without them (see HOBOSeriesX.isTimeAlsoRequiredInArchive): its times are rebuilt from its
	 * first sample time and its interval in seconds.
	 */
	private static double[] savedTimes(HOBOViewX.HOBOSeriesX hoboSeries)
	{
		if (hoboSeries.getTime() != null)
			return hoboSeries.decode(hoboSeries.getTime());
		double[] times = new double[hoboSeries.getTotalSamples()];
		for (int i = 0; i < times.length; i++)
			times[i] = hoboSeries.getFstSampleTime() + i * hoboSeries.getInterval()[0] * 1000;
		return times;
	}
}
