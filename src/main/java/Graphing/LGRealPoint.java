package Graphing;

import java.io.Serializable;

/**
 * A point in real (data) units: x is a time or value, y a value.
 */
public class LGRealPoint implements Serializable
{
	public double x;
	public double y;

	public LGRealPoint()
	{
	}

	public LGRealPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies the coordinates, so the new point does not follow later changes to p.
	 */
	public LGRealPoint(LGRealPoint p)
	{
		this(p.x, p.y);
	}
}
