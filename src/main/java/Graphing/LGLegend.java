package Graphing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * The legend of a view: its name as a heading, then one entry per series shown, each a short
 * sample of the series' line and point marker followed by "name, units". On the left or right it
 * is a column of entries; at the top or bottom a row.
 */
public class LGLegend extends LGBorderPane
{
	/** Length in pixels of the line sample of an entry. */
	private static final int SAMPLE_LENGTH = 20;
	private static final int PAD = 4;

	public boolean mDrawBorderFlag = false;
	/** The view whose series are listed. */
	protected transient LGView mView;

	public LGLegend()
	{
		// A new legend sits on the right.
		mLocation = 3;
		mTimeAxisColor = DEF_FONT_COLOR;
	}

	public LGLegend(LGLegend legend)
	{
		this();
		mName = legend.mName;
		mLocation = legend.mLocation;
		mDrawBorderFlag = legend.mDrawBorderFlag;
		mHidden = legend.mHidden;
		mFont = legend.mFont;
		mTimeAxisColor = legend.mTimeAxisColor;
	}

	public void SetView(LGView view)
	{
		mView = view;
	}

	public void setDrawBorder(boolean drawBorder)
	{
		mDrawBorderFlag = drawBorder;
	}

	/** The series listed, in the view's order. */
	protected List GetSeries()
	{
		// Empty until SetView is called; only panes that are series are listed.
		List list = new ArrayList();
		if (mView == null)
			return list;
		for (ListIterator i = mView.getPanes().listIterator(); i.hasNext();)
		{
			Object p = i.next();
			if (p instanceof LGSeries)
				list.add(p);
		}
		return list;
	}

	/** The text of the entry of a series. */
	public static String EntryText(LGSeries s)
	{
		String units = s.getUnitName();
		return (units.length() == 0) ? s.getName() : s.getName() + ", " + units;
	}

	private int EntryWidth(LGSeries s)
	{
		return SAMPLE_LENGTH + PAD + LGStringWidth(EntryText(s));
	}

	private int RowHeight()
	{
		return LGStringHeight("0") + 2;
	}

	private int HeadingHeight()
	{
		return (mName.length() == 0) ? 0 : RowHeight();
	}

	@Override
	protected int CalcSemiStaticHeight()
	{
		List series = GetSeries();
		if (series.isEmpty() && mName.length() == 0)
			return 0;
		// At the top or bottom the entries share one row, so one row height is enough. Example:
		// rows of 14 and a name give 4 + 14 + 14 + 4 = 36.
		return PAD + HeadingHeight() + (series.isEmpty() ? 0 : RowHeight()) + PAD;
	}

	@Override
	protected int CalcSemiStaticWidth()
	{
		List series = GetSeries();
		if (series.isEmpty() && mName.length() == 0)
			return 0;
		int w = LGStringWidth(mName);
		for (int i = 0; i < series.size(); i++)
			w = Math.max(w, EntryWidth((LGSeries) series.get(i)));
		// Example: an entry text 50 wide needs 20 + 4 + 50 = 74, so with a shorter name the side
		// is 82 wide.
		return PAD + w + PAD;
	}

	@Override
	public void Draw()
	{
		if (mHidden || mTempHidden || g2 == null)
			return;
		super.Draw();
		List series = GetSeries();
		// Taking the smaller edge works whichever way round the pixel bounds are.
		int left = Math.min(LGPixLeft(), LGPixRight()) + PAD;
		int top = Math.min(LGPixTop(), LGPixBottom()) + PAD;
		int rowH = RowHeight();
		int entriesHeight = HeadingHeight() + series.size() * rowH;
		if (!IsHorizontal())
		{
			// the column is centred down the side
			int h = Math.abs(LGPixBottom() - LGPixTop());
			// Example: a 200 pixel side with a heading and three entries of 14 (56 in all) starts
			// 72 below the top; never less than PAD.
			top = Math.min(LGPixTop(), LGPixBottom()) + Math.max(PAD, (h - entriesHeight) / 2);
		}
		int width = CalcSemiStaticWidth() - 2 * PAD;

		LGApplyColor(mTimeAxisColor);
		if (mName.length() > 0)
		{
			LGHorizString(mName, new LGPixRect(top, left, top + rowH, left + (IsHorizontal() ? LGStringWidth(mName) : width)));
			top += rowH;
		}
		int x = left, y = top;
		for (int i = 0; i < series.size(); i++)
		{
			LGSeries s = (LGSeries) series.get(i);
			int cy = y + rowH / 2;
			LGApplyColor(s.getPaneColor());
			if (s.getShowLines())
			{
				LGApplyPenWidth(s.getLineWidth());
				LGApplyLineStyle(s.getLineStyle());
				LGMoveTo(x, cy);
				LGLineTo(x + SAMPLE_LENGTH, cy);
				LGRestoreLineStyle();
				LGRestorePenWidth();
			}
			// A marker is drawn whenever lines are hidden, so every entry shows something; its
			// size is capped at half a row.
			if (s.getShowPoints() || !s.getShowLines())
				DrawSinglePoint(x + SAMPLE_LENGTH / 2, cy, s.getPointType(), Math.min(s.getPointSize(), rowH / 2));
			LGRestoreColor();
			String text = EntryText(s);
			int tw = LGStringWidth(text);
			LGHorizString(text, new LGPixRect(y, x + SAMPLE_LENGTH + PAD, y + rowH, x + SAMPLE_LENGTH + PAD + tw));
			if (IsHorizontal())
				x += SAMPLE_LENGTH + PAD + tw + 2 * PAD;
			else
				y += rowH;
		}
		LGRestoreColor();

		if (mDrawBorderFlag)
		{
			LGApplyColor(mTimeAxisColor);
			LGFrameRect(mBorder);
			LGRestoreColor();
		}
	}

	@Override
	public HashMap getCurrentProperties()
	{
		HashMap map = super.getCurrentProperties();
		map.put("LGLEGEND_BORDER", Boolean.valueOf(mDrawBorderFlag));
		return map;
	}

	@Override
	public void restore(HashMap map)
	{
		super.restore(map);
		mDrawBorderFlag = ((Boolean) map.get("LGLEGEND_BORDER")).booleanValue();
	}
}
