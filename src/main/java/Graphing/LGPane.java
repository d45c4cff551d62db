package Graphing;

import Milebex.OPlotManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComponent;

/**
 * The base of every part of a plot: a rectangle in pixels with a name, colors, a font and a pen,
 * and the drawing primitives the view, axes, series, legend, title and labels paint with.
 * <p>
 * Pixel y grows downward. Colors, pen width and line style are applied and restored in pairs;
 * mPenColor and mPen always hold what is currently applied, so drawing done with them follows the
 * last Apply call.
 */
public class LGPane implements Serializable
{
	/** Defaults from the font preferences, changed by the preference handler. */
	public static int DEF_FONT_SIZE = 9;
	public static int DEF_FONT_STYLE = Font.PLAIN;
	public static String DEF_FONT_TYPE = "Dialog";
	public static Color DEF_FONT_COLOR = Color.black;
	public static Color DEF_AXIS_COLOR = Color.black;
	public static Color DEF_LABEL_COLOR = Color.black;
	/** Point radius given to series restored from files that do not hold one. */
	public static short DEF_POINT_SIZE = 3;

	/** Series line and axis bound rules from the preferences (OLineRule and OAxisRule items). */
	public static boolean USE_SAME_SERIES_COLOR = false;
	public static boolean USE_LINE_RULES = false;
	/**
	 * These are synchronized lists: single calls are locked, but a loop over one must hold the
	 * list's own lock.
	 */
	public static List LINE_RULES = Collections.synchronizedList(new ArrayList());
	public static boolean USE_AXIS_RULES = false;
	public static List AXIS_RULES = Collections.synchronizedList(new ArrayList());

	/** Colors handed out to new series, least used first. */
	public static Color[] sSmartColorArray = {
		new Color(0, 0, 0), new Color(255, 0, 0), new Color(0, 0, 255), new Color(0, 153, 0),
		new Color(204, 102, 0), new Color(153, 0, 153), new Color(0, 153, 153), new Color(128, 128, 0),
		new Color(255, 0, 255), new Color(102, 51, 0), new Color(0, 102, 255), new Color(128, 128, 128)
	};

	/** Fixed color table read by ColorTableToRGB. */
	private static final Color[] COLOR_TABLE = {
		Color.black, Color.white, new Color(128, 0, 0), new Color(0, 128, 0), new Color(0, 0, 128),
		new Color(128, 128, 0), new Color(128, 0, 128), Color.darkGray, Color.lightGray, Color.orange,
		new Color(0, 128, 128), Color.magenta, Color.cyan, Color.yellow, Color.green, Color.gray,
		Color.pink, Color.red, new Color(153, 102, 51), Color.blue
	};

	protected String mName = "";
	public LGPixRect mBorder = new LGPixRect();
	public Color mPaneColor = Color.black;
	/** The color now applied to the graphics. */
	public Color mPenColor = Color.black;
	/** The text color of the pane; the time axis draws all of itself in it. */
	protected Color mTimeAxisColor = DEF_AXIS_COLOR;
	public Color mBrush = Color.white;
	public Font mFont = new Font(DEF_FONT_TYPE, DEF_FONT_STYLE, DEF_FONT_SIZE);
	public int mLineStyle = 1;
	public float mLineWidth = 1.0f;
	public short mPtRadius = DEF_POINT_SIZE;
	public boolean mSelected = false;
	public boolean mHidden = false;
	/** The pixel point the pane measures from (its top left corner when laid out). */
	public LGPixPoint mOrigin = new LGPixPoint();

	/**
	 * Null until SetGraphics. Every primitive here skips its drawing while it is null, and it is
	 * not saved with the pane.
	 */
	public transient Graphics2D g2;
	/** The stroke now applied to the graphics. */
	public transient BasicStroke mPen = new BasicStroke(1.0f);

	protected transient boolean mPrinting, mColorPrint, mOpaquePrint;

	/**
	 * Deserialization leaves these null. CheckPen rebuilds them on first use, which is why every
	 * Apply and Restore calls it first.
	 */
	private transient Deque colorStack, widthStack, styleStack;
	private transient float mCurrentWidth = 1.0f;
	private transient int mCurrentStyle = 1;
	private transient int mPenX, mPenY;
	private transient Paint mPaintSave;
	private transient Stroke mStrokeSave;

	public LGPane()
	{
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = (name == null) ? "" : name;
	}

	public String toSting()
	{
		return mName;
	}

	// ------------------------------------------------------------------ graphics

	public void SetGraphics(Graphics2D g)
	{
		g2 = g;
		InitPen();
	}

	public Graphics2D GetGraphics()
	{
		return g2;
	}

	/** Rebuilds what serialization leaves out and attaches the graphics. */
	public void InitNonSerialized(Graphics2D g)
	{
		colorStack = null;
		SetGraphics(g);
	}

	private void InitPen()
	{
		// Setting graphics drops every unmatched Apply and resets the pen to width 1, solid. The
		// pen color is kept, or taken from the pane color when it is null.
		colorStack = new ArrayDeque();
		widthStack = new ArrayDeque();
		styleStack = new ArrayDeque();
		mCurrentWidth = 1.0f;
		mCurrentStyle = 1;
		mPen = MakeStroke(mCurrentWidth, mCurrentStyle);
		if (mPenColor == null)
			mPenColor = mPaneColor;
	}

	private void CheckPen()
	{
		if (colorStack == null)
			InitPen();
	}

	/**
	 * Line styles: 0 dot, 1 solid, 2 dashed, 3 long dash, 4 dash dot.
	 */
	public static BasicStroke MakeStroke(float width, int style)
	{
		// Dash lengths scale with a width of at least 1, so a thin or zero pen still dashes
		// visibly. Width 2 with style 2 gives 8 on, 6 off. The stroke itself keeps the given
		// width.
		float w = Math.max(width, 1.0f);
		float[] dash;
		switch (style)
		{
			case 0:
				dash = new float[] { w, 2 * w };
				break;
			case 2:
				dash = new float[] { 4 * w, 3 * w };
				break;
			case 3:
				dash = new float[] { 10 * w, 4 * w };
				break;
			case 4:
				dash = new float[] { 8 * w, 3 * w, w, 3 * w };
				break;
			// Style 1 and any unknown style draw solid.
			default:
				dash = null;
				break;
		}
		// Butt caps keep dash and gap lengths as computed; square or round caps would lengthen
		// each dash.
		return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f, dash, 0.0f);
	}

	/** Draws this pane. The base pane only prepares the graphics with its font and pen. */
	public void Draw()
	{
		CheckPen();
		if (g2 != null)
		{
			g2.setFont(mFont);
			g2.setStroke(mPen);
		}
	}

	/** Draws the selection handles on the corners and edge midpoints of a selected pane. */
	public void DrawSelected()
	{
		if (!IsSelected() || g2 == null)
			return;
		// Sorting the edges keeps the handles on the corners even when the border is stored
		// flipped.
		int l = Math.min(mBorder.left, mBorder.right), r = Math.max(mBorder.left, mBorder.right);
		int t = Math.min(mBorder.top, mBorder.bottom), b = Math.max(mBorder.top, mBorder.bottom);
		int mx = (l + r) / 2, my = (t + b) / 2;
		int[][] handles = { { l, t }, { mx, t }, { r, t }, { l, my }, { r, my }, { l, b }, { mx, b }, { r, b } };
		LGApplyColor(Color.black);
		for (int i = 0; i < handles.length; i++)
			g2.fillRect(handles[i][0] - 2, handles[i][1] - 2, 5, 5);
		LGRestoreColor();
	}

	public void LGApplyColor(Color c)
	{
		CheckPen();
		// A null pen color is saved as black, so a later restore never sets a null paint.
		colorStack.push(mPenColor == null ? Color.black : mPenColor);
		mPenColor = c;
		if (g2 != null)
			g2.setPaint(c);
	}

	/** Goes back to the color applied before the last LGApplyColor; does nothing without one. */
	public void LGRestoreColor()
	{
		CheckPen();
		// An unbalanced restore is ignored rather than failing.
		if (colorStack.isEmpty())
			return;
		mPenColor = (Color) colorStack.pop();
		if (g2 != null)
			g2.setPaint(mPenColor);
	}

	public void LGApplyPenWidth(float width)
	{
		CheckPen();
		widthStack.push(Float.valueOf(mCurrentWidth));
		mCurrentWidth = width;
		ApplyStroke();
	}

	public void LGRestorePenWidth()
	{
		CheckPen();
		if (widthStack.isEmpty())
			return;
		mCurrentWidth = ((Float) widthStack.pop()).floatValue();
		ApplyStroke();
	}

	public void LGApplyLineStyle(int style)
	{
		CheckPen();
		styleStack.push(Integer.valueOf(mCurrentStyle));
		mCurrentStyle = style;
		ApplyStroke();
	}

	public void LGRestoreLineStyle()
	{
		CheckPen();
		if (styleStack.isEmpty())
			return;
		mCurrentStyle = ((Integer) styleStack.pop()).intValue();
		ApplyStroke();
	}

	private void ApplyStroke()
	{
		mPen = MakeStroke(mCurrentWidth, mCurrentStyle);
		if (g2 != null)
			g2.setStroke(mPen);
	}

	public void LGMoveTo(int x, int y)
	{
		mPenX = x;
		mPenY = y;
	}

	/** Draws from the pen position to (x, y) with the applied color and pen, and moves the pen. */
	public void LGLineTo(int x, int y)
	{
		CheckPen();
		if (g2 != null)
		{
			// Paint and stroke are set again for every line, because code with access to g2 may
			// have changed them since the last Apply.
			g2.setPaint(mPenColor);
			g2.setStroke(mPen);
			g2.drawLine(mPenX, mPenY, x, y);
		}
		mPenX = x;
		mPenY = y;
	}

	private static java.awt.Rectangle Normalized(LGPixRect r)
	{
		int l = Math.min(r.left, r.right), t = Math.min(r.top, r.bottom);
		// Width and height are made positive, so a flipped rectangle draws the same area.
		return new java.awt.Rectangle(l, t, Math.abs(r.right - r.left), Math.abs(r.bottom - r.top));
	}

	/** A one pixel outline of the rectangle. */
	public void LGFrameRect(LGPixRect r)
	{
		CheckPen();
		if (g2 == null)
			return;
		java.awt.Rectangle n = Normalized(r);
		Stroke s = g2.getStroke();
		g2.setPaint(mPenColor);
		// Always one pixel, whatever the applied pen. The previous stroke is put back, but the
		// paint stays the pen color.
		g2.setStroke(new BasicStroke(1.0f));
		g2.drawRect(n.x, n.y, n.width, n.height);
		g2.setStroke(s);
	}

	/** An outline of the rectangle drawn with the applied pen. */
	public void LGHollowRect(LGPixRect r)
	{
		CheckPen();
		if (g2 == null)
			return;
		java.awt.Rectangle n = Normalized(r);
		g2.setPaint(mPenColor);
		g2.setStroke(mPen);
		g2.drawRect(n.x, n.y, n.width, n.height);
	}

	public void LGSolidRect(LGPixRect r)
	{
		CheckPen();
		if (g2 == null)
			return;
		java.awt.Rectangle n = Normalized(r);
		g2.setPaint(mPenColor);
		// drawRect covers width + 1 pixels, so the fill is widened by one to cover the same area
		// as an outline of r.
		g2.fillRect(n.x, n.y, n.width + 1, n.height + 1);
	}

	/**
	 * Fills the rectangle with a vertical gradient from topColor to bottomColor and draws an
	 * opaque edge line across the bottom (edgeAtBottom) or the top, in that edge's color.
	 */
	public void LGGradientRect(LGPixRect r, Color topColor, Color bottomColor, boolean edgeAtBottom)
	{
		CheckPen();
		if (g2 == null)
			return;
		java.awt.Rectangle n = Normalized(r);
		Paint p = g2.getPaint();
		g2.setPaint(new GradientPaint(n.x, n.y, topColor, n.x, n.y + n.height, bottomColor));
		g2.fillRect(n.x, n.y, n.width + 1, n.height + 1);
		Color edge = edgeAtBottom ? bottomColor : topColor;
		// Alpha is dropped, so the edge line is opaque even when the gradient colors are
		// translucent.
		g2.setPaint(new Color(edge.getRed(), edge.getGreen(), edge.getBlue()));
		int y = edgeAtBottom ? n.y + n.height : n.y;
		g2.drawLine(n.x, y, n.x + n.width, y);
		g2.setPaint(p);
	}

	/**
	 * A rounded rectangle in color c on g. An open side (openLeft, openRight) is left undrawn, for
	 * a range that runs past the edge; withGrips adds short grips on the closed sides.
	 */
	public void LGRoundedRect(Graphics2D g, Color c, LGPixRect r, boolean filled, boolean openLeft, boolean openRight, boolean withGrips)
	{
		if (g == null || r == null)
			return;
		java.awt.Rectangle n = Normalized(r);
		Paint p = g.getPaint();
		g.setPaint(c);
		// The corner arc never exceeds the smaller side: a rectangle 6 pixels high gets an arc of
		// 6.
		int arc = Math.min(10, Math.min(n.width, n.height));
		if (!openLeft && !openRight)
		{
			if (filled)
				g.fillRoundRect(n.x, n.y, n.width, n.height, arc, arc);
			else
				g.drawRoundRect(n.x, n.y, n.width, n.height, arc, arc);
		}
		else
		{
			GeneralPath path = new GeneralPath();
			int l = n.x, t = n.y, rt = n.x + n.width, b = n.y + n.height;
			path.moveTo(l, t);
			path.lineTo(rt, t);
			// moveTo lifts the pen, leaving the right side undrawn; the bottom edge is still
			// drawn.
			if (openRight)
				path.moveTo(rt, b);
			else
				path.lineTo(rt, b);
			path.lineTo(l, b);
			if (!openLeft)
				path.lineTo(l, t);
			if (filled)
				g.fill(new java.awt.Rectangle(n));
			else
				g.draw(path);
		}
		// Grips are drawn in c with g's current stroke, before the old paint is put back.
		if (withGrips)
		{
			int my = n.y + n.height / 2;
			if (!openLeft)
				g.drawLine(n.x + 2, my - 2, n.x + 2, my + 2);
			if (!openRight)
				g.drawLine(n.x + n.width - 2, my - 2, n.x + n.width - 2, my + 2);
		}
		g.setPaint(p);
	}

	/** Draws s centred in r, in the pane's font and the applied color. */
	public void LGHorizString(String s, LGPixRect r)
	{
		CheckPen();
		if (g2 == null || s == null)
			return;
		java.awt.Rectangle n = Normalized(r);
		g2.setFont(mFont);
		FontMetrics fm = g2.getFontMetrics();
		int x = n.x + (n.width - fm.stringWidth(s)) / 2;
		// The baseline puts the text box in the middle: height 20, font height 12 and ascent 9
		// give a baseline 13 below the top. Text wider than r overhangs both sides equally.
		int y = n.y + (n.height - fm.getHeight()) / 2 + fm.getAscent();
		g2.setPaint(mPenColor);
		g2.drawString(s, x, y);
	}

	private FontMetrics GetMetrics()
	{
		if (g2 != null)
			return g2.getFontMetrics(mFont);
		// Without graphics, fonts are measured on a scratch 1 by 1 image, so sizes can be laid out
		// before anything is painted.
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
		FontMetrics fm = g.getFontMetrics(mFont);
		g.dispose();
		return fm;
	}

	public int LGStringWidth(String s)
	{
		return (s == null) ? 0 : GetMetrics().stringWidth(s);
	}

	public int LGStringHeight(String s)
	{
		// This is the font's line height, the same for every string, null included.
		return GetMetrics().getHeight();
	}

	/**
	 * Draws a point marker centred on (x, y) in the applied color. Types: 0 oval, 1 rectangle, 2
	 * diamond, 3 triangle, 4 inverse triangle, 5 x, 6 cross, 7 to 11 the hollow forms of 0 to 4,
	 * 12 to 15 edge indicators pointing right, up, down and left, 16 a ring.
	 */
	public void DrawSinglePoint(int x, int y, int type, int radius)
	{
		CheckPen();
		if (g2 == null)
			return;
		// The radius is at least 1, so a zero or negative size still shows a mark.
		int r = Math.max(radius, 1);
		g2.setPaint(mPenColor);
		Stroke s = g2.getStroke();
		// Markers are always outlined with a one pixel pen, and the caller's stroke is put back on
		// every path.
		g2.setStroke(new BasicStroke(1.0f));
		boolean hollow = (type >= 7 && type <= 11) || type == 16;
		java.awt.Shape shape;
		// Types 7 to 11 are drawn as 0 to 4 but outlined; 16 keeps its own case and is also
		// outlined.
		switch (hollow && type != 16 ? type - 7 : type)
		{
			case 0:
			case 16:
				shape = new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
				break;
			case 1:
				shape = new java.awt.Rectangle(x - r, y - r, 2 * r, 2 * r);
				break;
			case 2:
				shape = new Polygon(new int[] { x, x + r, x, x - r }, new int[] { y - r, y, y + r, y }, 4);
				break;
			case 3:
			// The up indicator (13) is the filled triangle, and the down indicator (14) is the
			// filled inverse triangle.
			case 13:
				shape = new Polygon(new int[] { x, x + r, x - r }, new int[] { y - r, y + r, y + r }, 3);
				break;
			case 4:
			case 14:
				shape = new Polygon(new int[] { x - r, x + r, x }, new int[] { y - r, y - r, y + r }, 3);
				break;
			case 12:
				shape = new Polygon(new int[] { x - r, x + r, x - r }, new int[] { y - r, y, y + r }, 3);
				break;
			case 15:
				shape = new Polygon(new int[] { x + r, x - r, x + r }, new int[] { y - r, y, y + r }, 3);
				break;
			case 5:
				g2.drawLine(x - r, y - r, x + r, y + r);
				g2.drawLine(x - r, y + r, x + r, y - r);
				g2.setStroke(s);
				return;
			// Type 6 and every unknown type draw a cross.
			default:
				g2.drawLine(x - r, y, x + r, y);
				g2.drawLine(x, y - r, x, y + r);
				g2.setStroke(s);
				return;
		}
		if (hollow)
			g2.draw(shape);
		else
			g2.fill(shape);
		g2.setStroke(s);
	}

	/** Draws a line on the component in XOR mode, so drawing it again takes it away. */
	public void ReversableLine(int x1, int y1, int x2, int y2, JComponent component)
	{
		Graphics g = component.getGraphics();
		if (g == null)
			return;
		// XOR with the background: drawing the same line twice gives back the original pixels.
		g.setXORMode(component.getBackground());
		g.setColor(Color.black);
		g.drawLine(x1, y1, x2, y2);
		// getGraphics hands out a new context, so it is disposed here.
		g.dispose();
	}

	/**
	 * There is one save slot: a second save before the restore overwrites the first.
	 */
	public void saveGraphicsState(Graphics2D g)
	{
		mPaintSave = g.getPaint();
		mStrokeSave = g.getStroke();
	}

	public void restoreGraphicsState(Graphics2D g)
	{
		// Before any save, restore leaves g unchanged.
		if (mPaintSave != null)
			g.setPaint(mPaintSave);
		if (mStrokeSave != null)
			g.setStroke(mStrokeSave);
	}

	/**
	 * Draws the subset statistics range of a time axis across the series area: a line at pixel
	 * row y from min to max with the elapsed time above it, and, with showBars, the two end bars
	 * from top to bottom of the series border.
	 */
	public static void drawStatsBars(Graphics2D g, double min, double max, LGPixRect seriesBorder, LGAxis axis, int y, boolean showBars)
	{
		if (g == null || axis == null || seriesBorder == null)
			return;
		// Only x comes from the axis; y is the caller's pixel row for the range line.
		int x1 = axis.PixXInt(min), x2 = axis.PixXInt(max);
		int top = Math.min(seriesBorder.top, seriesBorder.bottom), bottom = Math.max(seriesBorder.top, seriesBorder.bottom);
		Stroke s = g.getStroke();
		g.setStroke(new BasicStroke(1.0f));
		if (showBars)
		{
			g.drawLine(x1, top, x1, bottom);
			g.drawLine(x2, top, x2, bottom);
		}
		g.drawLine(x1, y, x2, y);
		// Arrowheads 4 pixels long and 3 pixels to either side, at each end.
		g.drawLine(x1, y, x1 + 4, y - 3);
		g.drawLine(x1, y, x1 + 4, y + 3);
		g.drawLine(x2, y, x2 - 4, y - 3);
		g.drawLine(x2, y, x2 - 4, y + 3);
		String text = ULGMarker.getElapsedTimeString(max - min);
		FontMetrics fm = g.getFontMetrics();
		// The text is centred on the range, with its baseline the descent plus 2 pixels above the
		// line so descenders clear it.
		g.drawString(text, (x1 + x2 - fm.stringWidth(text)) / 2, y - fm.getDescent() - 2);
		g.setStroke(s);
	}

	/** The pixel distance between two points. */
	public static double Distance(int x1, int y1, int x2, int y2)
	{
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/** Color number idx of the fixed color table; numbers past its end wrap around. */
	public static Color ColorTableToRGB(short idx)
	{
		// Abs, then modulo the 20 entries: 21 gives index 1 and -3 gives index 3.
		return COLOR_TABLE[Math.abs(idx) % COLOR_TABLE.length];
	}

	// ------------------------------------------------------------------ bounds

	public void SetPixelBounds(LGPixRect r)
	{
		// Copied, so later changes to r do not move the pane.
		mBorder = new LGPixRect(r.top, r.left, r.bottom, r.right);
		// The origin is the smaller corner even when the border is flipped.
		mOrigin.x = Math.min(r.left, r.right);
		mOrigin.y = Math.min(r.top, r.bottom);
	}

	public void GetPixelBounds(LGPixRect r)
	{
		r.top = mBorder.top;
		r.left = mBorder.left;
		r.bottom = mBorder.bottom;
		r.right = mBorder.right;
	}

	/** @return a copy of the pixel bounds */
	public LGPixRect getPixelBounds()
	{
		return new LGPixRect(mBorder.top, mBorder.left, mBorder.bottom, mBorder.right);
	}

	public int LGPixTop()
	{
		return mBorder.top;
	}

	public int LGPixLeft()
	{
		return mBorder.left;
	}

	public int LGPixBottom()
	{
		return mBorder.bottom;
	}

	public int LGPixRight()
	{
		return mBorder.right;
	}

	/** 1 when pixel x grows from left to right in this pane, else -1. */
	public int WidthSign()
	{
		return (mBorder.right >= mBorder.left) ? 1 : -1;
	}

	/** 1 when pixel y grows from top to bottom in this pane, else -1. */
	public int HeightSign()
	{
		return (mBorder.bottom >= mBorder.top) ? 1 : -1;
	}

	/** True when a shown pane covers the pixel. */
	public boolean PixelInPane(int x, int y)
	{
		if (mHidden)
			return false;
		// Edges count as inside.
		return Math.min(mBorder.left, mBorder.right) <= x && x <= Math.max(mBorder.left, mBorder.right)
			&& Math.min(mBorder.top, mBorder.bottom) <= y && y <= Math.max(mBorder.top, mBorder.bottom);
	}

	/**
	 * The real bounds {x min, x max, y min, y max} that mouse tools work in. A plain pane works in
	 * its own pixels.
	 */
	public void CommonRealBounds(double[] b)
	{
		// The order is left, right, top, bottom as stored, not sorted. With y growing downward,
		// b[2] is normally less than b[3].
		b[0] = mBorder.left;
		b[1] = mBorder.right;
		b[2] = mBorder.top;
		b[3] = mBorder.bottom;
	}

	public double CommonRealX(int x)
	{
		return x;
	}

	public double CommonRealY(int y)
	{
		return y;
	}

	// ------------------------------------------------------------------ state

	public boolean IsSelected()
	{
		return mSelected;
	}

	public void SetSelectedFlag(boolean b)
	{
		mSelected = b;
	}

	public void setHidden(boolean hidden)
	{
		mHidden = hidden;
	}

	public boolean IsPrinting()
	{
		return mPrinting;
	}

	public void SetPrintingFlag(boolean b)
	{
		mPrinting = b;
	}

	public boolean IsColorPrint()
	{
		return mColorPrint;
	}

	public void SetColorPrintFlag(boolean b)
	{
		mColorPrint = b;
	}

	public boolean IsOpaquePrint()
	{
		return mOpaquePrint;
	}

	public void SetOpaquePrintFlag(boolean b)
	{
		mOpaquePrint = b;
	}

	public Color getPaneColor()
	{
		return mPaneColor;
	}

	public void setPaneColor(Color c)
	{
		mPaneColor = c;
	}

	public Color GetPenColor()
	{
		return mPenColor;
	}

	public void setPenColor(Color c)
	{
		// This color is not pushed: a later LGRestoreColor replaces it with the color saved by the
		// last Apply.
		mPenColor = c;
		if (g2 != null)
			g2.setPaint(c);
	}

	public Color getTimeAxisColor()
	{
		return mTimeAxisColor;
	}

	public void setTimeAxisColor(Color c)
	{
		mTimeAxisColor = c;
	}

	public int getLineStyle()
	{
		return mLineStyle;
	}

	public void setLineStyle(int style)
	{
		mLineStyle = style;
	}

	public float getLineWidth()
	{
		return mLineWidth;
	}

	public void setLineWidth(float width)
	{
		mLineWidth = width;
	}

	public void setLineWidth(int width)
	{
		mLineWidth = width;
	}

	public short getPointSize()
	{
		return mPtRadius;
	}

	public void setPointSize(short size)
	{
		mPtRadius = size;
	}

	public Font getFont()
	{
		return mFont;
	}

	public void setFont(Font f)
	{
		mFont = f;
	}

	/** Sets the font and the text color, as the font preferences do for every pane. */
	public void updateFont(String family, int style, int size, Color color)
	{
		mFont = new Font(family, style, size);
		// The color becomes the pane's text color, not its pane color.
		mTimeAxisColor = color;
	}

	public void updateFontSize(int size)
	{
		// Keeps family and style; only the size changes.
		mFont = mFont.deriveFont((float) size);
	}

	/** The properties that a pane format command saves and restores. */
	public HashMap getCurrentProperties()
	{
		HashMap map = new HashMap();
		map.put("LGPANE_NAME", getName());
		map.put("LGPANE_COLOR", getPaneColor());
		map.put("LGPANE_TEXTCOLOR", getTimeAxisColor());
		map.put("LGPANE_FONT", getFont());
		map.put("LGPANE_HIDDEN", Boolean.valueOf(mHidden));
		return map;
	}

	/**
	 * The map must hold every key that getCurrentProperties writes, since a missing LGPANE_HIDDEN
	 * throws when unboxed. A missing name becomes empty.
	 */
	public void restore(HashMap map)
	{
		setName((String) map.get("LGPANE_NAME"));
		setPaneColor((Color) map.get("LGPANE_COLOR"));
		setTimeAxisColor((Color) map.get("LGPANE_TEXTCOLOR"));
		setFont((Font) map.get("LGPANE_FONT"));
		setHidden(((Boolean) map.get("LGPANE_HIDDEN")).booleanValue());
	}

	public void restore(HashMap map, OPlotManager plotManager)
	{
		restore(map);
	}
}
