package beltarix.hobonodemanager.alarms;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of the alarm log table: time, reason and the log entry itself; no cell is edited in place.
 */
final class AlarmLogTableModel extends DefaultTableModel {

	private final AlarmsPanel panel;

	AlarmLogTableModel(AlarmsPanel panel, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.panel = panel;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Every cell is read-only, so a double click or typing never opens a cell editor.
		return false;
	}
}
