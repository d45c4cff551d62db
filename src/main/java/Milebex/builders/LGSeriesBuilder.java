package Milebex.builders;

import Milebex.HOBOViewX;
import Milebex.HOBOware;
import Milebex.OPlotManager;
import Milebex.PreferencesDialog;

import Data.AbsoluteDateOffset;
import Data.DateOffset;
import Data.FirstDateOffset;
import Data.IntervalDateOffset;

import Graphing.GraphLinker;
import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.ULGHelp;

import RalreVan.OnsetSystem;
import RalreVan.channel.OChannel;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.prefs.Preferences;

/**
 * Builds the plot series of one channel or project series into a view. The subclasses differ in
 * what kind of data they build: binary (state, digital and event) series or range (measurement)
 * series. A series can be built from a live channel (buildForChannel), from a saved project
 * (buildForProject), or appended to a plot that may already hold the same series, in which case
 * the two are merged into one series (appendSeries).
 */
public abstract class LGSeriesBuilder
{
	/** The view the series is built into. */
	protected LGView view;
	/** The series being built. */
	protected LGSeries series;
	/** The HOBO description of the series, which holds its raw data and settings. */
	protected HOBOViewX.HOBOSeriesX hoboSeries;
	/** Preconfigured axes, or null to find or create them. */
	protected LGAxis timeAxis;
	protected LGAxis valueAxis;
	/** The system the series is built for; it writes the log messages. */
	protected OnsetSystem logger;
	protected OPlotManager plotManager;
	/** Computes the statistics of merged series. */
	protected GraphLinker graphLinker;
	/** Set when the last merge could not combine the two series. */
	protected boolean mergeFail = false;

	protected LGSeriesBuilder(LGView view, LGSeries series, LGAxis timeAxis, LGAxis valueAxis, OnsetSystem system,
			OPlotManager plotManager)
	{
		this.view = view;
		this.series = series;
		this.hoboSeries = series.m_HOBOseries;
		this.timeAxis = timeAxis;
		this.valueAxis = valueAxis;
		this.logger = system;
		this.plotManager = plotManager;
	}

	/** Builds the series from a live channel and adds it to the view. */
	public abstract void buildForChannel(OChannel channel);

	/** Builds the series from the data of a saved project and adds it to the view. */
	public abstract void buildForProject();

	/**
	 * Adds a series to a plot that may already show the same series. When twoSeries holds a
	 * series at appendedIndex, the two are merged into one new series that replaces it;
	 * otherwise the series is added as a new pane.
	 *
	 * @param view the view the series is drawn on
	 * @param series the series to add
	 * @param appendedChannel the channel the series comes from, or null for a series of a HOBO file
	 * @param appendedTimeAxis the time axis to use, or null
	 * @param appendedValueAxis the value axis to use, or null
	 * @param system the system the channel belongs to
	 * @param appendedIndex the index of the series in twoSeries
	 * @param twoSeries the series already in the plot, by index
	 * @return the merged or added series, or null when nothing was merged
	 */
	public abstract LGSeries appendSeries(LGView view, LGSeries series, OChannel appendedChannel, LGAxis appendedTimeAxis,
			LGAxis appendedValueAxis, OnsetSystem system, int appendedIndex, LGSeries twoSeries[]);

	/** Whether the last appendSeries call failed to merge the two series. */
	public boolean isMergeFail()
	{
		return mergeFail;
	}

	/**
	 * Merges the samples of an appended series into a series of the plot. The result is a copy
	 * of the plot's series (name, units, colour and axis name) holding the samples of both in
	 * time order; where both have a sample at the same time the appended one is kept. Series of
	 * different kinds, or in different units, cannot be merged: then mergeFail is set and null is
	 * returned.
	 *
	 * @param appended the series being appended
	 * @param existing the series already in the plot
	 * @param view the view of the plot
	 * @param index the index of the series among the appended ones
	 */
	protected LGSeries mergeSeries(LGSeries appended, LGSeries existing, LGView view, int index)
	{
		mergeFail = false;
		if (!canMerge(appended, existing))
		{
			mergeFail = true;
			if (logger != null)
				logger.writeLoggingMessage("Series " + index + " cannot be merged: " + appended.getName() + " and "
						+ existing.getName() + " differ in kind or units");
			return null;
		}

		double[][] merged = mergeSamples(existing.GetTimeData(), existing.GetValueData(), appended.GetTimeData(),
				appended.GetValueData());
		if (merged[0].length == 0)
		{
			mergeFail = true;
			return null;
		}

		LGSeries result = new LGSeries(existing);
		result.fillDataArrays(merged[0], merged[1]);
		result.SetNumPoints(merged[0].length);
		result.m_HOBOseries.setSamplesN(new int[] { merged[0].length });
		// The samples of two series don't follow from one first sample time and interval.
		result.m_HOBOseries.setTimeAlsoRequiredInArchive(true);
		result.setStartTimes(result.mergeGaps(existing.getStartTimes(), appended.getStartTimes()));
		result.setPaneColor(existing.getPaneColor());
		result.dataSetId = existing.dataSetId;
		result.CalcBaseBounds();
		return result;
	}

	/** Series merge when they are of the same kind and carry their values in the same unit. */
	static boolean canMerge(LGSeries appended, LGSeries existing)
	{
		if (appended.m_HOBOseries != null && existing.m_HOBOseries != null
				&& appended.m_HOBOseries.getID() != existing.m_HOBOseries.getID())
			return false;
		String appendedUnit = appended.getUnitName();
		String existingUnit = existing.getUnitName();
		return appendedUnit == null || existingUnit == null || appendedUnit.equals(existingUnit);
	}

	/**
	 * Merges two time-ordered sample lists into one. A time present in both appears once, with
	 * the value of the second list.
	 *
	 * @return { times, values }
	 */
	static double[][] mergeSamples(double[] t1, double[] v1, double[] t2, double[] v2)
	{
		int n1 = Math.min(t1.length, v1.length);
		int n2 = Math.min(t2.length, v2.length);
		double[] times = new double[n1 + n2];
		double[] values = new double[n1 + n2];
		int i = 0, j = 0, k = 0;
		while (i < n1 || j < n2)
		{
			if (j >= n2 || (i < n1 && t1[i] < t2[j]))
			{
				times[k] = t1[i];
				values[k++] = v1[i++];
			}
			else if (i >= n1 || t2[j] < t1[i])
			{
				times[k] = t2[j];
				values[k++] = v2[j++];
			}
			else
			{
				times[k] = t2[j];
				values[k++] = v2[j++];
				i++;
			}
		}
		double[] t = new double[k];
		double[] v = new double[k];
		System.arraycopy(times, 0, t, 0, k);
		System.arraycopy(values, 0, v, 0, k);
		return new double[][] { t, v };
	}

	/** Takes the unit and alarm settings of a channel. */
	protected void applyChannelSettings(LGSeries series, OChannel channel)
	{
		series.SetUnitOptions(channel.getUnitOptions());
		series.setCurrentUnitIndex(channel.getUnitIndex());
		series.setUnitName(channel.getCurrentUnit());

		series.setShowAlarmHigh(channel.isHighAlarmEnabled());
		series.setShowAlarmLow(channel.isLowAlarmEnabled());
		series.setAlarmHigh(channel.getAlarmHigh());
		series.setAlarmLow(channel.getAlarmLow());
		series.setAlarmLowDisplay(channel.getAlarmLowDisplay());
		series.setAlarmHighDisplay(channel.getAlarmHighDisplay());
	}

	/**
	 * The sample times of a channel: interval times for burst data, stored absolute times, or
	 * offsets from the first sample.
	 */
	protected static DateOffset createTimeData(OChannel channel, int sampleCount)
	{
		if (channel.isUsingIntervalForTime())
			return new IntervalDateOffset(channel, sampleCount);
		if (channel.isStoringAbsoluteTime())
			return new AbsoluteDateOffset(channel, sampleCount);
		return new FirstDateOffset(channel, sampleCount);
	}

	/**
	 * The time an empty series is placed at: now in the series' time zone; otherwise its first
	 * sample.
	 */
	protected static void setNoPointsTime(LGSeries series, int sampleCount)
	{
		if (sampleCount == 0)
		{
			Calendar now = Calendar.getInstance();
			now.setTimeZone(TimeZone.getTimeZone(series.getTimeZoneID()));
			series.SetNoPointsTime(ULGHelp.DateTimeToDoubleMillis(now, null));
		}
		else
		{
			series.SetNoPointsTime(series.getTimeData().get(0));
		}
	}

	/** Colour, point type and point marking of a new series, as the preferences say. */
	protected void pickAppearance(LGView view, LGSeries series)
	{
		view.SmartPickColor(series);
		view.SmartPickPointType(series);
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		series.setShowPoints(prefs.getBoolean("mark_all_points", false));
	}
}
