package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a text about the element of a device table cell, and orders the rows by that text.
 */
abstract class ElementTextRenderer extends DefaultTableCellRenderer implements Comparator {

	protected static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");

	/** @return the text shown for the element */
	abstract String text(Element element);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Non-elements pass through unchanged, so the renderer also shows plain values.
		super.getTableCellRendererComponent(table, value instanceof Element ? text((Element) value) : value, isSelected,
				hasFocus, row, column);
		// Set after the super call, which sets the table's font again on each call.
		setFont(table.getFont().deriveFont(BeltarixUtilities.FONT_SIZE));
		return this;
	}

	String textOf(Object value) {
		// Must give the same text the cell shows, so that the order matches what the user sees.
		// Null sorts as empty text.
		return value instanceof Element ? text((Element) value) : value == null ? "" : value.toString();
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Case-insensitive, so "abc" and "ABC" sort together.
		return String.CASE_INSENSITIVE_ORDER.compare(textOf(o1), textOf(o2));
	}
}
