package Milebex;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * A small swatch that shows a chosen color.
 */
public class OColoredPanel extends JPanel
{
	/**
	 * The gray border frames the swatch, and opaque lets super paint the background beneath the
	 * fill.
	 */
	public OColoredPanel()
	{
		setBorder(new LineBorder(Color.gray));
		setOpaque(true);
	}

	// Held apart from the background, which the preferences dialog recolours with its sections.
	private Color color;

	public void setColor(Color color)
	{
		this.color = color;
		repaint();
	}

	public Color getColor()
	{
		return color;
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// With no color set, only that background shows, so an unset swatch stays empty instead of
		// failing.
		if (color != null) {
			g.setColor(color);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
}
