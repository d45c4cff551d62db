/*
 * Renders labels in the device table, with devices in bold and sensors plain and indented four
 * spaces; rows are ordered by the inherited case-insensitive text comparator.
 */
package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

/**
 * Shows the label of a device in bold, and the labels of its sensors indented beneath it.
 */
public class LabelRenderer extends ElementTextRenderer {

	@Override
	String text(Element element) {
		return element.getLabel() == null ? "" : element.getLabel();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Model column 0 is read for the row's element, and the view row is converted first so
		// that the lookup stays right after sorting.
		Object element = table.getModel().getValueAt(table.convertRowIndexToModel(row), 0);
		boolean sensor = element instanceof Element && ((Element) element).isSensor();
		setText((sensor ? "    " : "") + textOf(value));
		setFont(getFont().deriveFont(sensor ? Font.PLAIN : Font.BOLD));
		return this;
	}
}
