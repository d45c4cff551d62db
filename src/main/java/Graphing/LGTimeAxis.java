package Graphing;

import java.awt.Color;

/**
 * An axis of times, normally at the top or bottom. Its reals are milliseconds and its custom tick
 * spacings seconds. It draws itself in the time axis color rather than the pane color, which
 * follows the series it serves.
 */
public abstract class LGTimeAxis extends LGAxis
{
	public LGTimeAxis()
	{
		super();
		mLocation = 2;
	}

	public LGTimeAxis(int loc, String name, double min, double max)
	{
		super(loc, name, min, max);
	}

	public LGTimeAxis(LGAxis axis)
	{
		super(axis);
	}

	@Override
	protected Color GetAxisColor()
	{
		return mTimeAxisColor;
	}

	/** The labels of the automatic label ticks, in the default time format. */
	@Override
	protected String[] GetTickLabelStrings()
	{
		double ival = ULGMarker.SmartCalcTimeLabelInterval(mMinReal, mMaxReal);
		// The first call, with no array, only counts the ticks. The second fills an array of that
		// size, with the same arguments so the counts match.
		short n = ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, ival, null, false, 0);
		double[] ticks = new double[n];
		ULGMarker.CalcTimeTicks(mMinReal, mMaxReal, ival, ticks, false, 0);
		String fs = ULGMarker.GetTimeFormatString(GraphLinker.iYEAR_FORMAT, GraphLinker.iTIME_FORMAT, 0, 0, mMinReal, mMaxReal);
		String[] s = new String[n];
		for (int i = 0; i < n; i++)
			s[i] = ULGMarker.GetTimeString(ticks[i], fs, "GMT");
		return s;
	}
}
