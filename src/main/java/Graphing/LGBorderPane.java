package Graphing;

import java.util.HashMap;

/**
 * A pane laid out along one side of the view's series area: location 0 top, 1 left, 2 bottom,
 * 3 right. The view stacks the border panes of each side outward in list order, giving each the
 * thickness it asks for.
 */
public abstract class LGBorderPane extends LGPane
{
	/**
	 * Panes start at the bottom (2) unless set otherwise.
	 */
	protected int mLocation = 2;
	/** Set by the view while it draws just the series, to take the border panes out of the layout. */
	public transient boolean mTempHidden = false;

	public int getLocation()
	{
		return mLocation;
	}

	public void setLocation(int location)
	{
		mLocation = location;
	}

	/** True for the top and bottom locations. */
	public boolean IsHorizontal()
	{
		return mLocation == 0 || mLocation == 2;
	}

	/** The height the pane takes on the top or bottom side; 0 while hidden. */
	public int GetSemiStaticHeight()
	{
		// A hidden pane asks for no thickness, so the panes beyond it move in toward the series
		// area.
		return (mHidden || mTempHidden) ? 0 : CalcSemiStaticHeight();
	}

	/** The width the pane takes on the left or right side; 0 while hidden. */
	public int GetSemiStaticWidth()
	{
		return (mHidden || mTempHidden) ? 0 : CalcSemiStaticWidth();
	}

	protected abstract int CalcSemiStaticHeight();

	protected abstract int CalcSemiStaticWidth();

	@Override
	public boolean PixelInPane(int x, int y)
	{
		// A temporarily hidden pane keeps its bounds but never catches a pixel.
		return !mTempHidden && super.PixelInPane(x, y);
	}

	@Override
	public HashMap getCurrentProperties()
	{
		HashMap map = super.getCurrentProperties();
		map.put("LGBORDERPANE_LOCATION", Integer.valueOf(mLocation));
		return map;
	}

	@Override
	public void restore(HashMap map)
	{
		super.restore(map);
		mLocation = ((Integer) map.get("LGBORDERPANE_LOCATION")).intValue();
	}
}
