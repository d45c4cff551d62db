package beltarix.models;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the node manager's device table. A row holds its element (device or sensor), its
 * label, signal strength and battery level; columns 0 and 2 to 11 all show the element, each
 * through its own renderer, column 1 the label, 12 the signal strength and 13 the battery level.
 * A label edited in the table is saved through the dialog.
 */
public class DeviceTableModel extends AbstractTableModel {

	/**
	 * Resource keys of the column names, in column order. They must stay in the order of the
	 * dialog's column constants, which field() and isCellEditable use.
	 */
	private static final String[] COLUMN_KEYS = {"select", "label", "type", "s.n", "status", "meas.type", "reading",
			"time", "group.s", "plot", "map", "alarm", "signal1", "battery1"};

	private final BeltarixManagerDialog dialog;
	private final String[] columnNames = new String[COLUMN_KEYS.length];
	private Vector<Vector> data = new Vector<>();

	public DeviceTableModel(BeltarixManagerDialog dialog) {
		this.dialog = dialog;
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
		for (int i = 0; i < COLUMN_KEYS.length; i++)
			columnNames[i] = bundle.getString(COLUMN_KEYS[i]);
	}

	/** Replaces all rows; each is a vector of element, label, signal strength and battery level. */
	public void setData(Vector rows) {
		// Copies the outer vector, so later changes to the caller's vector do not reach the table.
		// The row vectors themselves are shared.
		data = new Vector<>(rows);
		fireTableDataChanged();
	}

	/** Adds a row of element, label, signal strength and battery level. */
	public void addRow(Object[] row) {
		// The row is copied. It needs at least four values, because field() reads up to index 3.
		Vector v = new Vector(4);
		for (Object o : row)
			v.add(o);
		data.add(v);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	public void removeRow(int row) {
		// row is a model index; while the table is sorted, a view index must be converted first.
		data.remove(row);
		fireTableRowsDeleted(row, row);
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/** @return where the column's value is kept in a row */
	static int field(int column) {
		switch (column) {
		case BeltarixManagerDialog.LABEL_COL:
			return 1;
		case BeltarixManagerDialog.SIGNAL_COL:
			return 2;
		case BeltarixManagerDialog.BATT_COL:
			return 3;
		default:
			// Every other column reads the element, and its renderer picks what to show from it.
			return 0;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		return data.get(row).get(field(column));
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// The old value is read before the set, so that a change of label can be detected.
		Object old = data.get(row).get(field(column));
		data.get(row).set(field(column), value);
		// Only a label that really changed is saved. The dialog gets the model row.
		if (column == BeltarixManagerDialog.LABEL_COL && !java.util.Objects.equals(old, value) && dialog != null)
			dialog.saveLabelChange(row);
		// Fired for every set, whether the value changed or not.
		fireTableRowsUpdated(row, row);
	}

	/** The label can be edited, and the plot and map columns take clicks. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return column == BeltarixManagerDialog.LABEL_COL || column == BeltarixManagerDialog.PLOT_COL
				|| column == BeltarixManagerDialog.MAP_COL;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == BeltarixManagerDialog.LABEL_COL ? String.class : Object.class;
	}

	/** @return the element of the row */
	public Element getElementAt(int row) {
		// Independent of the column: the element is always at index 0 of the row.
		return (Element) data.get(row).get(0);
	}
}
