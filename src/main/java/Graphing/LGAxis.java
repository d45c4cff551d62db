package Graphing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An axis along one side of the series area. It holds the real range shown along that side,
 * maps reals to pixels and back, and draws its line, minor and major ticks, tick labels, name,
 * optional gridlines across the series area, and the subset statistics range of a time axis.
 * <p>
 * Subclasses decide where the ticks go and how they are labelled: value axes at round numbers,
 * time axes at round times.
 */
public abstract class LGAxis extends LGBorderPane implements Cloneable
{
	/** Length in pixels of the major ticks; minor ticks are half as long. */
	public static final short MAX_TICK_LENGTH = 6;
	/** Space in pixels kept around the text of an axis. */
	protected static final int TEXT_PAD = 2;

	/**
	 * Shared by all axes; the counter keeps ids made in the same millisecond apart, for up to 1000
	 * of them.
	 */
	private static final AtomicLong sUniqCounter = new AtomicLong();

	/**
	 * The default 0 to 1 range keeps max above min, so the pixel maps never divide by zero on a
	 * fresh axis.
	 */
	public double mMinReal = 0;
	public double mMaxReal = 1;
	/** Custom ticks use mMajorTickValue and mMinorTickValue; otherwise the axis picks them. */
	public boolean mCustomTicksFlag = false;
	/** Tick spacing: value units on value axes, seconds on time axes. */
	public double mMajorTickValue = 0;
	public double mMinorTickValue = 0;
	/** Identifies the axis within a saved plot; series refer to their axes by it. */
	public double mUniqID;
	public UUID axisUUID = UUID.randomUUID();
	/** The view holding the axis, set when the axis is added to it. */
	public transient LGView tempyView;

	protected boolean mGrid = false;
	protected boolean mLocked = false;
	protected boolean mCrosshair = false;

	protected boolean mStatsFlag = false;
	protected boolean mStatsShowBars = true;
	protected double mMinStats = 0;
	protected double mMaxStats = 0;
	/** Pixel row of the statistics line across the series area. */
	public int mStatsYPix = 0;
	/** The statistics rectangle last drawn while it was dragged. */
	public transient LGPixRect mTempStatsRect;

	public LGAxis()
	{
		// Every constructor runs this one, so each new axis, copies included, gets a fresh mUniqID
		// and axisUUID.
		mUniqID = NextUniqID();
		mPaneColor = DEF_AXIS_COLOR;
		mPenColor = DEF_AXIS_COLOR;
		mTimeAxisColor = DEF_AXIS_COLOR;
	}

	public LGAxis(int loc, String name, double min, double max)
	{
		this();
		mLocation = loc;
		setName(name);
		// An invalid range is dropped here, leaving the default 0 to 1.
		SetRealBounds(min, max);
	}

	/** A new axis (with its own ids) taking every setting of axis. */
	public LGAxis(LGAxis axis)
	{
		// Statistics settings are not taken over and start at their defaults.
		this();
		mLocation = axis.mLocation;
		mName = axis.mName;
		mMinReal = axis.mMinReal;
		mMaxReal = axis.mMaxReal;
		mCustomTicksFlag = axis.mCustomTicksFlag;
		mMajorTickValue = axis.mMajorTickValue;
		mMinorTickValue = axis.mMinorTickValue;
		mPaneColor = axis.mPaneColor;
		mPenColor = axis.mPenColor;
		mTimeAxisColor = axis.mTimeAxisColor;
		mFont = axis.mFont;
		mHidden = axis.mHidden;
		mGrid = axis.mGrid;
		mLocked = axis.mLocked;
		mCrosshair = axis.mCrosshair;
		tempyView = axis.tempyView;
	}

	private static double NextUniqID()
	{
		// milliseconds times 1000 plus a counter stays exact in a double and unique per run
		return System.currentTimeMillis() * 1000.0 + (sUniqCounter.getAndIncrement() % 1000);
	}

	/** @return a copy of this axis with the same ids, so it matches this axis in mementos */
	public LGAxis cloneAxis()
	{
		try
		{
			// clone() is shallow and keeps mUniqID and axisUUID, so equals can match the copy; the
			// origin is replaced with a point of its own so moving one axis leaves the other in
			// place.
			LGAxis a = (LGAxis) clone();
			a.mBorder = getPixelBounds();
			a.mOrigin = new LGPixPoint(mOrigin.getPoint());
			return a;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		LGAxis o = (LGAxis) obj;
		// Both axes must have a name; bounds and tick values are compared exactly, with no
		// tolerance.
		return mLocation == o.mLocation && mName.equals(o.mName) && mMinReal == o.mMinReal && mMaxReal == o.mMaxReal
			&& mCustomTicksFlag == o.mCustomTicksFlag && mMajorTickValue == o.mMajorTickValue
			&& mMinorTickValue == o.mMinorTickValue && mUniqID == o.mUniqID && axisUUID.equals(o.axisUUID);
	}

	@Override
	public int hashCode()
	{
		// Only the UUID is hashed; axes equal under equals always share it, so the two stay
		// consistent.
		return axisUUID.hashCode();
	}

	public double GetUniqID()
	{
		return mUniqID;
	}

	// ------------------------------------------------------------------ real bounds

	/** Bounds are valid when both are numbers and min is below max. */
	public boolean ValidBounds(double min, double max)
	{
		// Requiring min strictly below max also rules out a zero-width range, which the pixel maps
		// divide by.
		return !Double.isNaN(min) && !Double.isNaN(max) && !Double.isInfinite(min) && !Double.isInfinite(max) && min < max;
	}

	/** Sets the shown range, min and max in either order; an invalid range is ignored. */
	public void SetRealBounds(double min, double max)
	{
		// Swapping first lets callers pass the ends in either order: (10, 0) is stored as 0 to 10.
		if (min > max)
		{
			double t = min;
			min = max;
			max = t;
		}
		if (ValidBounds(min, max))
		{
			mMinReal = min;
			mMaxReal = max;
		}
	}

	/** Fills b[0] and b[1] with the shown range. */
	public void GetRealBounds(double[] b)
	{
		b[0] = mMinReal;
		b[1] = mMaxReal;
	}

	/** Pixel column of a real on a horizontal axis. */
	public int PixX(double rx)
	{
		// Example: range 0 to 10 across columns 50 to 250 puts 2.5 at column 100; the cast
		// truncates toward zero.
		return (int) (((rx - mMinReal) * (mBorder.right - mBorder.left) / (mMaxReal - mMinReal)) + mBorder.left);
	}

	/** Pixel row of a real on a vertical axis; the maximum is at the top. */
	public int PixY(double ry)
	{
		// Example: range 0 to 10 with top row 0 and bottom row 100 puts 5 at row 50, 10 at row 0
		// and 0 at row 100.
		return (int) (((ry - mMaxReal) * (mBorder.top - mBorder.bottom) / (mMaxReal - mMinReal)) + mBorder.top);
	}

	/** Like PixX, rounded, and held within the int range for reals far outside the axis. */
	public int PixXInt(double rx)
	{
		double p = ((rx - mMinReal) * (mBorder.right - mBorder.left) / (mMaxReal - mMinReal)) + mBorder.left;
		// Math.round gives the nearest column, so 99.6 becomes 100 where PixX gives 99.
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(p)));
	}

	public int PixXInt(long rx)
	{
		return PixXInt((double) rx);
	}

	public double RealX(int x)
	{
		return ((x - mBorder.left) * (mMaxReal - mMinReal) / (mBorder.right - mBorder.left)) + mMinReal;
	}

	public double RealY(int y)
	{
		// The inverse of PixY: with the example above, row 50 maps back to 5.
		return ((y - mBorder.top) * (mMaxReal - mMinReal) / (mBorder.top - mBorder.bottom)) + mMaxReal;
	}

	/** An axis works in its own range along both directions. */
	@Override
	public void CommonRealBounds(double[] b)
	{
		b[0] = mMinReal;
		b[1] = mMaxReal;
		b[2] = mMinReal;
		b[3] = mMaxReal;
	}

	@Override
	public double CommonRealX(int x)
	{
		return RealX(x);
	}

	@Override
	public double CommonRealY(int y)
	{
		return RealY(y);
	}

	/** Pixel position of a real along this axis: a column for horizontal axes, a row otherwise. */
	protected int PixAlong(double v)
	{
		// Vertical axes go through PixY, so their larger values sit higher up.
		return IsHorizontal() ? PixX(v) : PixY(v);
	}

	// ------------------------------------------------------------------ layout

	@Override
	protected int CalcSemiStaticHeight()
	{
		// Example with a text height of 12: 6 + 2 + 12 + 2 + 12 + 2 = 36 pixels.
		int h = LGStringHeight("0");
		// ticks, tick labels and the row for the name
		return MAX_TICK_LENGTH + TEXT_PAD + h + TEXT_PAD + h + TEXT_PAD;
	}

	@Override
	protected int CalcSemiStaticWidth()
	{
		int w = 0;
		String[] labels = GetTickLabelStrings();
		for (int i = 0; i < labels.length; i++)
			w = Math.max(w, LGStringWidth(labels[i]));
		// A side axis sets aside the name's text height, not its width. Example: widest label 30
		// and name height 12 give 6 + 2 + 30 + 2 + 14 + 2 = 56.
		int nameSpace = (mName.length() > 0) ? LGStringHeight(mName) + TEXT_PAD : 0;
		return MAX_TICK_LENGTH + TEXT_PAD + w + TEXT_PAD + nameSpace + TEXT_PAD;
	}

	/** The texts of the major tick labels, for sizing the axis. */
	protected abstract String[] GetTickLabelStrings();

	// ------------------------------------------------------------------ drawing

	/** The color the axis draws its line, ticks and text in. */
	protected Color GetAxisColor()
	{
		return mPaneColor;
	}

	@Override
	public void Draw()
	{
		if (mHidden || mTempHidden)
			return;
		super.Draw();
		LGApplyColor(GetAxisColor());
		// the axis line runs along the edge that faces the series area
		switch (mLocation)
		{
			case 0:
				LGMoveTo(LGPixLeft(), LGPixBottom());
				LGLineTo(LGPixRight(), LGPixBottom());
				break;
			case 1:
				LGMoveTo(LGPixRight(), LGPixTop());
				LGLineTo(LGPixRight(), LGPixBottom());
				break;
			case 2:
				LGMoveTo(LGPixLeft(), LGPixTop());
				LGLineTo(LGPixRight(), LGPixTop());
				break;
			case 3:
				LGMoveTo(LGPixLeft(), LGPixTop());
				LGLineTo(LGPixLeft(), LGPixBottom());
				break;
		}
		// Minor ticks get half the major length, 3 pixels against 6.
		DrawTicks(0, (short) (MAX_TICK_LENGTH / 2));
		DrawTicks(1, MAX_TICK_LENGTH);
		DrawTickLabels();
		DrawLabel();
		// The statistics range is drawn only with a graphics context and a view, since the bars
		// span the view's series area.
		if (mStatsFlag && g2 != null && tempyView != null)
		{
			LGPixRect r = getStatsRect();
			// The two middle flags are set where the statistics range runs past the left or right
			// end of the axis.
			LGRoundedRect(g2, GetAxisColor(), r, false, r.left < LGPixLeft(), r.right > LGPixRight(), false);
			drawStatsBars(g2, mMinStats, mMaxStats, tempyView.GetSeriesBorderPixelBounds(), this, mStatsYPix, mStatsShowBars);
		}
		LGRestoreColor();
	}

	/** Draws the gridlines of a shown axis with the grid turned on, minor ones lighter. */
	public void DrawAllGridlines()
	{
		if (!mGrid || mHidden || mTempHidden || tempyView == null)
			return;
		super.Draw();
		// Minor gridlines go down first, so the darker major ones lie on top where both fall on
		// the same pixel.
		LGApplyColor(new Color(235, 235, 235));
		DrawGridLines(0);
		LGRestoreColor();
		LGApplyColor(new Color(200, 200, 200));
		DrawGridLines(1);
		LGRestoreColor();
	}

	/** Draws the name of the axis along its outer edge. */
	protected abstract void DrawLabel();

	/** Draws the labels of the major ticks. */
	protected abstract void DrawTickLabels();

	/** Draws the minor (which 0) or major (which 1) ticks with the given length. */
	protected abstract void DrawTicks(int which, short len);

	/** Draws the minor (which 0) or major (which 1) gridlines across the series area. */
	protected abstract void DrawGridLines(int which);

	/**
	 * Draws a tick of length len at each of the first count reals of ticks that lie within the
	 * range, from the edge facing the series outward.
	 */
	protected void DrawTickArray(double[] ticks, short count, short len)
	{
		if (ticks == null)
			return;
		// count may exceed the array length; the second test stops at the array's end.
		for (int i = 0; i < count && i < ticks.length; i++)
		{
			// Ticks outside the shown range are skipped so none is drawn beyond the ends of the
			// axis.
			if (ticks[i] < mMinReal || ticks[i] > mMaxReal)
				continue;
			int p = PixAlong(ticks[i]);
			switch (mLocation)
			{
				case 0:
					LGMoveTo(p, LGPixBottom());
					LGLineTo(p, LGPixBottom() - len * HeightSign());
					break;
				case 1:
					LGMoveTo(LGPixRight(), p);
					LGLineTo(LGPixRight() - len * WidthSign(), p);
					break;
				case 2:
					LGMoveTo(p, LGPixTop());
					LGLineTo(p, LGPixTop() + len * HeightSign());
					break;
				case 3:
					LGMoveTo(LGPixLeft(), p);
					LGLineTo(LGPixLeft() + len * WidthSign(), p);
					break;
			}
		}
	}

	/** Draws gridlines across the series area at the first count reals of ticks. */
	protected void DrawGridArray(double[] ticks, int count)
	{
		if (ticks == null || tempyView == null)
			return;
		LGPixRect frame = tempyView.GetSeriesBorderPixelBounds();
		for (int i = 0; i < count && i < ticks.length; i++)
		{
			if (ticks[i] < mMinReal || ticks[i] > mMaxReal)
				continue;
			int p = PixAlong(ticks[i]);
			if (IsHorizontal())
			{
				LGMoveTo(p, frame.top);
				LGLineTo(p, frame.bottom);
			}
			else
			{
				LGMoveTo(frame.left, p);
				LGLineTo(frame.right, p);
			}
		}
	}

	// ------------------------------------------------------------------ settings

	public boolean getGrid()
	{
		return mGrid;
	}

	public void setGrid(boolean grid)
	{
		mGrid = grid;
	}

	public boolean getLocked()
	{
		return mLocked;
	}

	public void setLocked(boolean locked)
	{
		mLocked = locked;
	}

	public boolean getCrosshair()
	{
		return mCrosshair;
	}

	public void setCrosshair(boolean crosshair)
	{
		mCrosshair = crosshair;
	}

	public void setCustomTicks(boolean custom)
	{
		mCustomTicksFlag = custom;
	}

	public void setMajorTick(double value)
	{
		mMajorTickValue = value;
	}

	public void setMinorTick(double value)
	{
		mMinorTickValue = value;
	}

	// ------------------------------------------------------------------ subset statistics

	public boolean getStatsFlag()
	{
		return mStatsFlag;
	}

	public void setStatsFlag(boolean flag)
	{
		mStatsFlag = flag;
	}

	public boolean getStatsShowBars()
	{
		return mStatsShowBars;
	}

	public void setStatsShowBars(boolean show)
	{
		mStatsShowBars = show;
	}

	public double getMinStats()
	{
		return mMinStats;
	}

	public void setMinStats(double min)
	{
		mMinStats = min;
	}

	public double getMaxStats()
	{
		return mMaxStats;
	}

	public void setMaxStats(double max)
	{
		mMaxStats = max;
	}

	public int getStatsYPix()
	{
		return mStatsYPix;
	}

	public void setStatsYPix(int y)
	{
		mStatsYPix = y;
	}

	/** The statistics range on the axis: 5 pixels below its top to 10 above its bottom. */
	public LGPixRect getStatsRect()
	{
		// The order is top, left, bottom, right; PixXInt places the ends, so this fits a
		// horizontal axis. Example: rows 100 to 130 give a rectangle from row 105 to 120.
		return new LGPixRect(LGPixTop() + 5, PixXInt(mMinStats), LGPixBottom() - 10, PixXInt(mMaxStats));
	}

	@Override
	public void InitNonSerialized(Graphics2D g)
	{
		super.InitNonSerialized(g);
		// hashCode and equals dereference axisUUID, so an axis restored without one gets a fresh
		// id here.
		if (axisUUID == null)
			axisUUID = UUID.randomUUID();
	}

	@Override
	public HashMap getCurrentProperties()
	{
		HashMap map = super.getCurrentProperties();
		map.put("LGAXIS_BOUNDS", new double[] { mMinReal, mMaxReal });
		map.put("LGAXIS_TICKS", new double[] { mMajorTickValue, mMinorTickValue });
		map.put("LGAXIS_CUSTOMTICKS", Boolean.valueOf(mCustomTicksFlag));
		map.put("LGAXIS_GRID", Boolean.valueOf(mGrid));
		map.put("LGAXIS_LOCKED", Boolean.valueOf(mLocked));
		map.put("LGAXIS_PENCOLOR", mPenColor);
		// Flags are stored as 1 or 0 in a double array; restore reads the same five positions in
		// this order.
		map.put("LGAXIS_STATS", new double[] { mStatsFlag ? 1 : 0, mStatsShowBars ? 1 : 0, mMinStats, mMaxStats, mStatsYPix });
		return map;
	}

	@Override
	public void restore(HashMap map)
	{
		super.restore(map);
		// Every key written by getCurrentProperties must be present; a missing one throws when its
		// value is used.
		double[] bounds = (double[]) map.get("LGAXIS_BOUNDS");
		// Saved bounds that are not valid are ignored and the current range stays.
		SetRealBounds(bounds[0], bounds[1]);
		double[] ticks = (double[]) map.get("LGAXIS_TICKS");
		mMajorTickValue = ticks[0];
		mMinorTickValue = ticks[1];
		mCustomTicksFlag = ((Boolean) map.get("LGAXIS_CUSTOMTICKS")).booleanValue();
		mGrid = ((Boolean) map.get("LGAXIS_GRID")).booleanValue();
		mLocked = ((Boolean) map.get("LGAXIS_LOCKED")).booleanValue();
		mPenColor = (Color) map.get("LGAXIS_PENCOLOR");
		double[] stats = (double[]) map.get("LGAXIS_STATS");
		mStatsFlag = stats[0] != 0;
		mStatsShowBars = stats[1] != 0;
		mMinStats = stats[2];
		mMaxStats = stats[3];
		mStatsYPix = (int) stats[4];
	}
}
