/*
 * Paints date-picker day cells: disabled days as white boxes, today with an outline in the
 * application color, and the selected day as a rounded fill.
 */
package Milebex;

import com.standbysoft.component.date.swing.DefaultDateRenderer;

import java.awt.Color;
import java.awt.Graphics;

public class OnsetDateRenderer extends DefaultDateRenderer {
	
	protected void paintDisabled(Graphics g) {
		// interior
		g.setColor(Color.white);
		g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
		// border
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
	
	protected void paintToday(Graphics g) {
		g.setColor(Milebex.getApplicationColor());
		// border
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
	
	/**
	 * The fill is inset two pixels with 5-pixel corner arcs, in the month's title background
	 * color.
	 */
	protected void paintSelected(Graphics g) {
		g.setColor(month.getTitleBackground());
		g.fillRoundRect(2, 2, getWidth() - 4, getHeight() - 4, 5, 5);
	}
}
