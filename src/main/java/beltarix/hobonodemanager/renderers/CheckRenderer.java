/*
 * Renders a cell as a centred check box, ticked only when the cell holds an Element marked
 * checked, and paints it with the table's selection or normal background.
 */
package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows whether the element of the row is checked.
 */
public class CheckRenderer extends JCheckBox implements TableCellRenderer {

	public CheckRenderer() {
		setHorizontalAlignment(CENTER);
		// Opaque, so that the background set for each cell is painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		setSelected(value instanceof Element && ((Element) value).isChecked());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
