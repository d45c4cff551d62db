/*
 * Renders a signal strength number as a centred bar icon, with the number as its tooltip; a
 * negative or non-numeric value shows neither.
 */
package beltarix.hobonodemanager.renderers;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the signal strength of a node (0 to 5) as bars; -1 (sensors and receivers) shows nothing.
 */
public class RSSIRenderer extends DefaultTableCellRenderer {

	public RSSIRenderer() {
		setHorizontalAlignment(CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Passing empty text leaves the icon as the only content.
		super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
		int strength = value instanceof Number ? ((Number) value).intValue() : -1;
		// Strengths above 5 use the five-bar icon, so 7 loads gsm-signal-5.gif; if the resource is
		// not found, the cell has no icon.
		URL icon = strength < 0 ? null
				: getClass().getResource("/beltarix/hobonodemanager/icons/gsm-signal-" + Math.min(strength, 5) + ".gif");
		setIcon(icon == null ? null : new ImageIcon(icon));
		setToolTipText(strength < 0 ? null : String.valueOf(strength));
		return this;
	}
}
