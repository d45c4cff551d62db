/*
 * Stand-in for the outside date component library's DefaultDateRenderer, which no registry serves: the
 * label that paints one day cell of a JMonthView, drawing the disabled, selected and today states through
 * the paint methods that subclasses override, then the day number.
 */
package com.standbysoft.component.date.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class DefaultDateRenderer extends JLabel {
	protected JMonthView month;
	protected Date date;
	protected boolean selected;
	protected boolean today;
	protected boolean enabledDate;

	public DefaultDateRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/** Sets the renderer up for one day cell of month and returns it. */
	public Component getDateRendererComponent(JMonthView month, Date date, int dayOfMonth, boolean selected,
			boolean today, boolean enabled) {
		this.month = month;
		this.date = date;
		this.selected = selected;
		this.today = today;
		this.enabledDate = enabled;
		setText(String.valueOf(dayOfMonth));
		if (month.getFont() != null) {
			setFont(month.getFont());
		}
		setForeground(!enabled ? Color.GRAY : selected ? Color.WHITE : Color.BLACK);
		return this;
	}

	protected void paintComponent(Graphics g) {
		if (!enabledDate) {
			paintDisabled(g);
		} else {
			if (selected) {
				paintSelected(g);
			}
			if (today) {
				paintToday(g);
			}
		}
		super.paintComponent(g);
	}

	protected void paintDisabled(Graphics g) {
		g.setColor(new Color(238, 238, 238));
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	protected void paintToday(Graphics g) {
		g.setColor(Color.RED);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}

	protected void paintSelected(Graphics g) {
		g.setColor(month.getTitleBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
