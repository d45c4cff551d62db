package Milebex;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

/**
 * Rows of the query builder's sensors table. Column 0 shows an icon that is clicked (the down arrow moves the sensor to the series table); no cell is
 * edited in place.
 */
final class SensorsTableModel extends DefaultTableModel {

	@Override
	public final Class getColumnClass(int column) {
		// Reporting the Icon class makes the table's default renderer draw column 0 as an image
		// rather than as text.
		return column == 0 ? Icon.class : Object.class;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}
}
