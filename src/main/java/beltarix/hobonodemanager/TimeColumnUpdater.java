package beltarix.hobonodemanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Repaints the time column of the device table on each tick of its timer, so that the age of the
 * readings ("2 minutes ago") stays current.
 */
final class TimeColumnUpdater implements ActionListener {

	private final BeltarixManagerDialog dialog;

	TimeColumnUpdater(BeltarixManagerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Skips the tick before the table exists or while a cell is being edited.
		if (dialog.deviceTable == null || dialog.deviceTable.isEditing())
			return;
		// TIME_COL is a model index. A moved column is mapped to its view position, and a column
		// not in view gives -1, which repaints nothing.
		int column = dialog.deviceTable.convertColumnIndexToView(BeltarixManagerDialog.TIME_COL);
		// Repaints only that column from the first row to the last. max(0, ...) keeps row 0 for an
		// empty table.
		if (column >= 0)
			dialog.deviceTable.repaint(dialog.deviceTable.getCellRect(0, column, true).union(
					dialog.deviceTable.getCellRect(Math.max(0, dialog.deviceTable.getRowCount() - 1), column, true)));
	}
}
