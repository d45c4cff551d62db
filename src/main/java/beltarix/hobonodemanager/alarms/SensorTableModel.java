package beltarix.hobonodemanager.alarms;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of the sensor alarm table: each holds its alarm (and some values of it) in every column; no cell is edited in place.
 */
final class SensorTableModel extends DefaultTableModel {

	private final AlarmsPanel panel;

	SensorTableModel(AlarmsPanel panel, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.panel = panel;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// No cell is editable, so a double click or typing never opens a cell editor.
		return false;
	}
}
