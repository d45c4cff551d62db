package Milebex;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of the query builder's deployments table. Only the check box in column 0 is edited by the
 * user; the other columns show the deployment and hold its times and object.
 */
final class DeploymentsTableModel extends DefaultTableModel {

	@Override
	public final Class getColumnClass(int column) {
		// With Boolean in column 0, the table draws and edits that column as a check box.
		return column == 0 ? Boolean.class : Object.class;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		// Every other column is read-only, so the stored times and deployment object cannot be
		// changed from the table.
		return column == 0;
	}

}
