package beltarix.hobonodemanager.alarms.renderers;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Colours a cell of an alarm table as selected or not, in the node manager's font size.
 */
final class AlarmCellLabels {

	private AlarmCellLabels() {
	}

	static Component paint(JComponent c, JTable table, boolean isSelected) {
		// Without setOpaque(true) a JLabel paints no background, so the selection colour would not
		// show; the same component is changed and returned.
		c.setOpaque(true);
		c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		c.setForeground(isSelected ? Color.WHITE : Color.BLACK);
		c.setFont(c.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		return c;
	}
}
