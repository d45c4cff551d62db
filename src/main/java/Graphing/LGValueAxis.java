package Graphing;

import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * An axis of values, normally on the left or right. Without custom ticks it ticks at round
 * numbers (1, 2 or 5 times a power of ten) and labels the major ticks with as many decimals as the
 * spacing needs, or with the series' own number format when it has one.
 */
public class LGValueAxis extends LGAxis
{
	/** About this many major intervals are shown when the axis picks its own ticks. */
	private static final int AUTO_MAJOR_INTERVALS = 6;
	/** No more ticks than this are drawn, whatever the spacing. */
	private static final int MAX_TICKS = 1000;

	/** The format of the tick labels; null picks one from the tick spacing. */
	protected transient NumberFormat mFormatter;

	public LGValueAxis()
	{
		super();
		mLocation = 1;
	}

	public LGValueAxis(int loc, String name, double min, double max, NumberFormat formatter)
	{
		super(loc, name, min, max);
		mFormatter = formatter;
	}

	public LGValueAxis(LGAxis axis)
	{
		super(axis);
		if (axis instanceof LGValueAxis)
			mFormatter = ((LGValueAxis) axis).mFormatter;
	}

	/** The minor (which 0) or major (which 1) tick spacing in use; 0 means no ticks. */
	public double GetTickSpacing(int which)
	{
		if (mCustomTicksFlag)
			return (which == 1) ? mMajorTickValue : mMinorTickValue;
		// With automatic ticks, the spacing comes from the current real range.
		double major = ULGMarker.NiceStep(mMaxReal - mMinReal, AUTO_MAJOR_INTERVALS);
		if (which == 1)
			return major;
		// a major spacing of 2 splits in four, 1 and 5 split in five
		double mantissa = Math.round(major / Math.pow(10, Math.floor(Math.log10(major))));
		return major / ((mantissa == 2) ? 4 : 5);
	}

	/** The reals of the ticks with the given spacing that lie in the range. */
	public double[] GetTicks(double spacing)
	{
		// Also rejects NaN, which fails every comparison.
		if (!(spacing > 0) || Double.isInfinite(spacing))
			return new double[0];
		// The small slack keeps a minimum that sits on a tick, up to rounding, from skipping to
		// the next one.
		double first = Math.ceil(mMinReal / spacing - 1e-9) * spacing;
		// Range 0 to 10 with spacing 2 gives first 0 and 6 ticks. The count is capped at
		// MAX_TICKS, counted from the minimum.
		int n = (int) Math.min(MAX_TICKS, Math.floor((mMaxReal - first) / spacing + 1e-9) + 1);
		if (n <= 0)
			return new double[0];
		double[] ticks = new double[n];
		for (int i = 0; i < n; i++)
		{
			// Each tick is computed from first rather than added up, so rounding error does not
			// grow along the axis.
			ticks[i] = first + i * spacing;
			// a tick that lands within rounding noise of zero is zero
			if (Math.abs(ticks[i]) < spacing * 1e-9)
				ticks[i] = 0;
		}
		return ticks;
	}

	/** The format of the tick labels: the axis' own, or enough decimals for the major spacing. */
	public NumberFormat GetLabelFormat()
	{
		if (mFormatter != null)
			return mFormatter;
		double major = GetTickSpacing(1);
		// Decimals needed for the major spacing: 0.05 gives 2, 1 gives 0, and 0.1 gives 1, where
		// the slack keeps a rounded 1.0000000001 from making it 2.
		int decimals = (major > 0) ? (int) Math.max(0, Math.ceil(-Math.log10(major) - 1e-9)) : 0;
		DecimalFormat df = new DecimalFormat();
		// No grouping separators, so labels stay narrow.
		df.setGroupingUsed(false);
		df.setMinimumFractionDigits(decimals);
		df.setMaximumFractionDigits(decimals);
		return df;
	}

	@Override
	protected String[] GetTickLabelStrings()
	{
		double[] ticks = GetTicks(GetTickSpacing(1));
		NumberFormat f = GetLabelFormat();
		String[] s = new String[ticks.length];
		for (int i = 0; i < ticks.length; i++)
			s[i] = f.format(ticks[i]);
		return s;
	}

	@Override
	protected void DrawTicks(int which, short len)
	{
		double[] ticks = GetTicks(GetTickSpacing(which));
		DrawTickArray(ticks, (short) ticks.length, len);
	}

	@Override
	protected void DrawGridLines(int which)
	{
		double[] ticks = GetTicks(GetTickSpacing(which));
		DrawGridArray(ticks, ticks.length);
	}

	@Override
	protected void DrawTickLabels()
	{
		// Same spacing as GetTickLabelStrings, so labels[i] belongs to ticks[i].
		double[] ticks = GetTicks(GetTickSpacing(1));
		String[] labels = GetTickLabelStrings();
		// Remembers the previous drawn label: its centre on a vertical axis, its right edge on a
		// horizontal one.
		int last = Integer.MIN_VALUE;
		LGPixRect r = new LGPixRect();
		for (int i = 0; i < ticks.length; i++)
		{
			int w = LGStringWidth(labels[i]);
			int h = LGStringHeight(labels[i]);
			int p = PixAlong(ticks[i]);
			switch (mLocation)
			{
				case 1:
				case 3:
					// labels going up the axis, skipped while they would overlap the last one
					if (last != Integer.MIN_VALUE && Math.abs(last - p) < h)
						continue;
					last = p;
					r.top = p - h / 2;
					r.bottom = p + h / 2;
					if (mLocation == 1)
					{
						// Location 1 labels end against the right edge; location 3 labels start
						// from the left edge. Both leave the tick length plus padding clear.
						r.right = LGPixRight() - (MAX_TICK_LENGTH + TEXT_PAD) * WidthSign();
						r.left = r.right - w * WidthSign();
					}
					else
					{
						r.left = LGPixLeft() + (MAX_TICK_LENGTH + TEXT_PAD) * WidthSign();
						r.right = r.left + w * WidthSign();
					}
					break;
				default:
					// A horizontal label needs a 4 pixel gap after the last one drawn.
					if (last != Integer.MIN_VALUE && p - w / 2 < last + 4)
						continue;
					last = p + w / 2;
					r.left = p - w / 2;
					r.right = p + w / 2;
					if (mLocation == 0)
					{
						// Location 0 labels sit above the ticks at the bottom edge; others sit
						// below the ticks at the top edge.
						r.bottom = LGPixBottom() - MAX_TICK_LENGTH * HeightSign();
						r.top = r.bottom - h * HeightSign();
					}
					else
					{
						r.top = LGPixTop() + MAX_TICK_LENGTH * HeightSign();
						r.bottom = r.top + h * HeightSign();
					}
					break;
			}
			LGHorizString(labels[i], r);
		}
	}

	/** The name runs up the outer edge of a vertical axis, or along that of a horizontal one. */
	@Override
	protected void DrawLabel()
	{
		if (mName.length() == 0 || g2 == null)
			return;
		int h = LGStringHeight(mName);
		switch (mLocation)
		{
			case 0:
				LGHorizString(mName, new LGPixRect(LGPixTop(), LGPixLeft(), LGPixTop() + h * HeightSign(), LGPixRight()));
				break;
			case 2:
				LGHorizString(mName, new LGPixRect(LGPixBottom() - h * HeightSign(), LGPixLeft(), LGPixBottom(), LGPixRight()));
				break;
			default:
			{
				FontMetrics fm = g2.getFontMetrics(mFont);
				// After rotation, location 1 text has its top at TEXT_PAD from the left edge, and
				// location 3 text has its bottom at TEXT_PAD from the right edge.
				int x = (mLocation == 1) ? LGPixLeft() + TEXT_PAD + fm.getAscent() : LGPixRight() - TEXT_PAD - fm.getDescent();
				int y = (LGPixTop() + LGPixBottom() + fm.stringWidth(mName)) / 2;
				AffineTransform saved = g2.getTransform();
				// Font and paint are set directly rather than applied, so the pen color and the
				// stacks are left as they were.
				g2.setFont(mFont);
				g2.setPaint(mPenColor);
				g2.translate(x, y);
				g2.rotate(-Math.PI / 2);
				g2.drawString(mName, 0, 0);
				g2.setTransform(saved);
				break;
			}
		}
	}
}
