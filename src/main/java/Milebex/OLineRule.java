package Milebex;

import java.awt.Color;

/**
 * A line rule from the plotting preferences: series of one type are drawn with this line size,
 * style and color.
 */
public class OLineRule
{
	/**
	 * All four values are fixed in the constructor and have no setters, so a changed rule needs a
	 * new object.
	 */
	private int seriesType;
	private int lineSize;
	private int lineStyle;
	private Color lineColor;

	public OLineRule(int seriesType, int lineSize, int lineStyle, Color lineColor)
	{
		this.seriesType = seriesType;
		this.lineSize = lineSize;
		this.lineStyle = lineStyle;
		this.lineColor = lineColor;
	}

	public int getSeriesType()
	{
		return seriesType;
	}

	public int getLineSize()
	{
		return lineSize;
	}

	public int getLineStyle()
	{
		return lineStyle;
	}

	public Color getLineColor()
	{
		return lineColor;
	}
}
