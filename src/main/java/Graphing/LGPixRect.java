package Graphing;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A rectangle in pixels, kept as its four edges. Pixel y grows downward, so top is normally less
 * than bottom.
 */
public class LGPixRect implements Serializable
{
	public int top;
	public int left;
	public int bottom;
	public int right;

	public LGPixRect()
	{
	}

	public LGPixRect(int top, int left, int bottom, int right)
	{
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public LGPixRect(Rectangle r)
	{
		// Converts to edges: Rectangle(10, 20, 30, 40) gives top 20, left 10, bottom 60, right 40.
		this(r.y, r.x, r.y + r.height, r.x + r.width);
	}

	/** @return the same area as an AWT rectangle */
	public Rectangle R()
	{
		// Width and height come out negative when the edges are stored flipped.
		return new Rectangle(left, top, right - left, bottom - top);
	}

	@Override
	public String toString()
	{
		return "LGPixRect[top=" + top + ",left=" + left + ",bottom=" + bottom + ",right=" + right + "]";
	}
}
