package Graphing;

import java.awt.Point;
import java.io.Serializable;

/**
 * A point in pixels.
 */
public class LGPixPoint implements Serializable
{
	public int x;
	public int y;

	public LGPixPoint()
	{
	}

	public LGPixPoint(Point p)
	{
		x = p.x;
		y = p.y;
	}

	/** @return the same point as an AWT point */
	public Point getPoint()
	{
		// A new Point each call; changing it does not move this point.
		return new Point(x, y);
	}
}
