package Graphing;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

/**
 * A text label on a plot. A label attached to a series points at one of its samples: its box sits
 * in the chosen quadrant (0 NE, 1 NW, 2 SW, 3 SE) off that sample with a leader line to it, and it
 * can show the sample's value. A free floating label is a box centred on its own pixel location.
 */
public class LGLabel extends LGPane
{
	/** Distance in pixels between the sample and the box of an attached label. */
	private static final int OFFSET = 7;
	/**
	 * Space in pixels between the text and the edge of its box.
	 */
	private static final int PAD = 2;

	/** The series and sample pointed at; the series is null for a free label. */
	public transient LGSeries mSeries;
	public int ptInd = 0;
	/** Group index of the series, kept so a saved label finds its series again; -1 for none. */
	protected int seriesIndex = -1;
	protected boolean freeFloat;
	/** The pixel point of a free label. */
	public LGPixPoint mLoc = new LGPixPoint();
	/** The pixel point of the sample an attached label points at, as last drawn. */
	public int anchorPixX, anchorPixY;
	/** The box of the label as last drawn. */
	public LGPixRect labelBounds = new LGPixRect();

	public boolean bShowValue = false;
	public int iQuadrant = 0;
	public boolean bBorderShown = true;
	public Color mBackgroundColor = Color.white;
	protected Color mLabelTextColor = DEF_LABEL_COLOR;
	/** Set once the label has been put in its view. */
	public transient boolean bAdded = false;

	protected String mFontName = DEF_FONT_TYPE;
	protected int mFontStyle = DEF_FONT_STYLE;
	protected int mFontSize = DEF_FONT_SIZE;

	protected transient PlotControl plotControl;
	/** The kind of label command working on the label (1 add, 2 edit, 3 remove). */
	protected transient int commandType;

	public LGLabel()
	{
		freeFloat = true;
	}

	/**
	 * A label with the given text at a pixel point; with a series it is attached to the sample of
	 * that series nearest the point.
	 */
	public LGLabel(PlotControl control, String text, LGPixPoint loc, LGSeries series)
	{
		plotControl = control;
		setName(text);
		// The label gets its own point object; the anchor starts at the same pixel until the first
		// Draw moves it to the sample.
		mLoc = new LGPixPoint(loc.getPoint());
		anchorPixX = loc.x;
		anchorPixY = loc.y;
		mSeries = series;
		freeFloat = (series == null);
		if (series != null)
			ptInd = Math.max(0, series.FindNearestPoint(loc.x, loc.y));
		SetFont(new Font(DEF_FONT_TYPE, DEF_FONT_STYLE, DEF_FONT_SIZE));
	}

	public void SetNewName(String text)
	{
		setName(text);
	}

	public LGSeries GetSeries()
	{
		return mSeries;
	}

	public void SetSeries(LGSeries series)
	{
		mSeries = series;
	}

	public void SetPlotControl(PlotControl control)
	{
		plotControl = control;
	}

	public boolean getFreeFloat()
	{
		return freeFloat;
	}

	public void setFreeFloat(boolean free)
	{
		freeFloat = free;
	}

	public void setFreeFloatLocationInPix(int x, int y)
	{
		mLoc.x = x;
		mLoc.y = y;
	}

	public void setShowValue(boolean show)
	{
		bShowValue = show;
	}

	public int getPointIndex()
	{
		return ptInd;
	}

	public void setPointIndex(int index)
	{
		ptInd = index;
	}

	public int getSeriesIndex()
	{
		return seriesIndex;
	}

	public void setSeriesIndex(int index)
	{
		seriesIndex = index;
	}

	public int getCommandType()
	{
		return commandType;
	}

	public void setCommandType(int type)
	{
		commandType = type;
	}

	public Color getLabelTextColor()
	{
		return mLabelTextColor;
	}

	public void setLabelTextColor(Color c)
	{
		mLabelTextColor = c;
	}

	/** Sets the font, keeping its name, style and size for saving. */
	public void SetFont(Font f)
	{
		mFont = f;
		mFontName = f.getName();
		mFontStyle = f.getStyle();
		mFontSize = f.getSize();
	}

	@Override
	public void setFont(Font f)
	{
		SetFont(f);
	}

	public String getFontName()
	{
		return mFontName;
	}

	public int getFontStyle()
	{
		return mFontStyle;
	}

	public int getFontSize()
	{
		return mFontSize;
	}

	@Override
	public void updateFont(String family, int style, int size, Color color)
	{
		SetFont(new Font(family, style, size));
		mLabelTextColor = color;
	}

	@Override
	public void updateFontSize(int size)
	{
		// deriveFont keeps the family and style and changes only the size.
		SetFont(mFont.deriveFont((float) size));
	}

	/** The text shown: the name, and with bShowValue the value and units of the sample. */
	public String GetText()
	{
		// An index outside the series, or no series, falls back to the bare name.
		if (!bShowValue || mSeries == null || ptInd < 0 || ptInd >= mSeries.GetNumPoints())
			return mName;
		// the series' own format, else its value pattern
		NumberFormat nf = null;
		if (mSeries.m_HOBOseries != null)
		{
			nf = mSeries.getCustomFormatter();
			String pattern = mSeries.m_HOBOseries.getValPatt();
			if (nf == null && pattern != null && pattern.length() > 0)
				nf = new DecimalFormat(pattern);
		}
		// Last fallback: up to three decimals with no trailing zeros, so 21.45678 shows as 21.457.
		if (nf == null)
			nf = new DecimalFormat("0.###");
		String value = nf.format(mSeries.GetValueAtIndex(ptInd, 1));
		String units = mSeries.getUnitName();
		// With no units the text ends after the value, with no trailing space.
		return mName + " " + value + (units.length() > 0 ? " " + units : "");
	}

	/** True for an attached label whose sample lies within its series' drawing area. */
	private boolean AnchorVisible()
	{
		if (freeFloat || mSeries == null || ptInd < 0 || ptInd >= mSeries.GetNumPoints())
			return false;
		LGPixPoint p = new LGPixPoint();
		return mSeries.GetPointLocation(ptInd, p);
	}

	/**
	 * Places the box for a text of the given size: in its quadrant off the sample for an attached
	 * label, centred on the label's point for a free one.
	 */
	public LGPixRect PlaceBox(int w, int h)
	{
		// Example: a 40 by 12 text in quadrant 0 with the sample at (100, 100) gives a 44 by 16
		// box from (107, 77) to (151, 93); in quadrant 2 it spans (49, 107) to (93, 123).
		int bw = w + 2 * PAD, bh = h + 2 * PAD;
		LGPixRect r = new LGPixRect();
		if (freeFloat || mSeries == null)
		{
			// A free label at (100, 100) with a 44 by 16 box starts at (78, 92).
			r.left = mLoc.x - bw / 2;
			r.top = mLoc.y - bh / 2;
		}
		else
		{
			boolean east = (iQuadrant == 0 || iQuadrant == 3);
			boolean north = (iQuadrant == 0 || iQuadrant == 1);
			r.left = east ? anchorPixX + OFFSET : anchorPixX - OFFSET - bw;
			r.top = north ? anchorPixY - OFFSET - bh : anchorPixY + OFFSET;
		}
		r.right = r.left + bw;
		r.bottom = r.top + bh;
		return r;
	}

	@Override
	public void Draw()
	{
		if (mHidden || g2 == null)
			return;
		boolean attached = !freeFloat && mSeries != null;
		if (attached)
		{
			// Nothing is drawn while the sample is outside the drawing area, and labelBounds keeps
			// its last box.
			if (!AnchorVisible())
				return;
			LGPixPoint p = new LGPixPoint();
			// The anchor is taken afresh on each draw, so the label follows its sample wherever
			// the series now puts it.
			mSeries.GetPointLocation(ptInd, p);
			anchorPixX = p.x;
			anchorPixY = p.y;
		}
		super.Draw();
		String text = GetText();
		LGPixRect box = PlaceBox(LGStringWidth(text), LGStringHeight(text));
		labelBounds = box;
		// Stored as the pane's bounds too, so those follow the box just drawn.
		SetPixelBounds(box);

		if (attached)
		{
			// leader line from the sample to the nearest corner of the box
			LGApplyColor(mLabelTextColor);
			LGMoveTo(anchorPixX, anchorPixY);
			// The leader ends on the box corner facing the sample: the left edge for a box to its
			// east, the right edge otherwise.
			LGLineTo(box.left > anchorPixX ? box.left : box.right, box.top > anchorPixY ? box.top : box.bottom);
			LGRestoreColor();
		}
		if (bBorderShown)
		{
			// Fill, then frame, then text, so the text always stays on top of the box.
			LGApplyColor(mBackgroundColor);
			LGSolidRect(box);
			LGRestoreColor();
			LGApplyColor(mLabelTextColor);
			LGFrameRect(box);
			LGRestoreColor();
		}
		LGApplyColor(mLabelTextColor);
		LGHorizString(text, box);
		LGRestoreColor();
	}

	@Override
	public HashMap getCurrentProperties()
	{
		HashMap map = super.getCurrentProperties();
		map.put("LGLABEL_SERIES", mSeries);
		map.put("LGLABEL_POINT", Integer.valueOf(ptInd));
		map.put("LGLABEL_FREEFLOAT", Boolean.valueOf(freeFloat));
		map.put("LGLABEL_LOCATION", new LGPixPoint(mLoc.getPoint()));
		map.put("LGLABEL_SHOWVALUE", Boolean.valueOf(bShowValue));
		map.put("LGLABEL_QUADRANT", Integer.valueOf(iQuadrant));
		map.put("LGLABEL_BORDER", Boolean.valueOf(bBorderShown));
		map.put("LGLABEL_BACKGROUND", mBackgroundColor);
		map.put("LGLABEL_TEXTCOLOR", mLabelTextColor);
		return map;
	}

	@Override
	public void restore(HashMap map)
	{
		super.restore(map);
		// Re-reads the font name, style and size kept for saving from mFont as super.restore left
		// it.
		SetFont(mFont);
		mSeries = (LGSeries) map.get("LGLABEL_SERIES");
		ptInd = ((Integer) map.get("LGLABEL_POINT")).intValue();
		freeFloat = ((Boolean) map.get("LGLABEL_FREEFLOAT")).booleanValue();
		// Copied into a new point, so the label and the map never share one object.
		mLoc = new LGPixPoint(((LGPixPoint) map.get("LGLABEL_LOCATION")).getPoint());
		bShowValue = ((Boolean) map.get("LGLABEL_SHOWVALUE")).booleanValue();
		iQuadrant = ((Integer) map.get("LGLABEL_QUADRANT")).intValue();
		bBorderShown = ((Boolean) map.get("LGLABEL_BORDER")).booleanValue();
		mBackgroundColor = (Color) map.get("LGLABEL_BACKGROUND");
		mLabelTextColor = (Color) map.get("LGLABEL_TEXTCOLOR");
	}
}
