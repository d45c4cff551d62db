package Milebex;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * A small swatch that shows a chosen color.
 */
public class OColoredPanel extends JPanel
{
	public OColoredPanel()
	{
		setBorder(new LineBorder(Color.gray));
		setOpaque(true);
	}

	public void setColor(Color color)
	{
		setBackground(color);
	}

	public Color getColor()
	{
		return getBackground();
	}
}
