package Graphing;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;

/**
 * The title of a plot, centred in a band at the top or bottom of the view (or running up a side
 * band at the left or right). Its font is three points larger than the other panes' and bold.
 */
public class LGTitle extends LGBorderPane
{
	/** Set when the font came from a saved plot or the user; the font preferences then leave it. */
	public boolean mCustomFont = false;

	public LGTitle()
	{
		mLocation = 0;
		mFont = new Font(DEF_FONT_TYPE, Font.BOLD, DEF_FONT_SIZE + 3);
		mTimeAxisColor = DEF_FONT_COLOR;
	}

	public LGTitle(int loc, String name)
	{
		this();
		mLocation = loc;
		setName(name);
	}

	public LGTitle(LGTitle title)
	{
		this(title.mLocation, title.mName);
		// The font is shared, not copied.
		mFont = title.mFont;
		mTimeAxisColor = title.mTimeAxisColor;
		mCustomFont = title.mCustomFont;
		mHidden = title.mHidden;
	}

	public void SetName(String name)
	{
		setName(name);
	}

	@Override
	public void updateFont(String family, int style, int size, Color color)
	{
		// A custom font is kept, and only the text color follows the preferences.
		if (mCustomFont)
			mTimeAxisColor = color;
		else
			super.updateFont(family, style, size, color);
	}

	@Override
	public void updateFontSize(int size)
	{
		if (!mCustomFont)
			super.updateFontSize(size);
	}

	@Override
	protected int CalcSemiStaticHeight()
	{
		// An empty title takes no space; otherwise it takes the line height plus 6 pixels of
		// padding.
		return (mName.length() == 0) ? 0 : LGStringHeight(mName) + 6;
	}

	@Override
	protected int CalcSemiStaticWidth()
	{
		// A side title is rotated, so its band width equals the height of a horizontal one.
		return CalcSemiStaticHeight();
	}

	@Override
	public void Draw()
	{
		if (mHidden || mTempHidden || mName.length() == 0 || g2 == null)
			return;
		super.Draw();
		LGApplyColor(mTimeAxisColor);
		if (IsHorizontal())
			LGHorizString(mName, mBorder);
		else
		{
			// read from bottom to top, centred in the side band
			FontMetrics fm = g2.getFontMetrics(mFont);
			AffineTransform saved = g2.getTransform();
			// Centres the rotated text: across the band by half of ascent minus descent, along it
			// by half the string width, since the text runs upward from this point.
			g2.translate((LGPixLeft() + LGPixRight() + fm.getAscent() - fm.getDescent()) / 2, (LGPixTop() + LGPixBottom() + fm.stringWidth(mName)) / 2);
			g2.rotate(-Math.PI / 2);
			g2.drawString(mName, 0, 0);
			g2.setTransform(saved);
		}
		LGRestoreColor();
	}
}
