package beltarix.hobonodemanager.renderers;

import com.quanora.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.BeltarixManagerDialog;

import java.awt.Component;
import java.util.Comparator;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.Logger;

/**
 * A check box column of the device table that some rows have: it shows whether the element of
 * the row is on (plotted, on the map), and a click turns it on or off through the dialog. It
 * installs itself as the renderer and editor of its column.
 */
abstract class ToggleRendererEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, Comparator {

	protected final BeltarixManagerDialog dialog;
	protected final Logger logger;
	private final JCheckBox checkBox = new JCheckBox();
	private final JLabel empty = new JLabel();
	private Element editing;

	ToggleRendererEditor(int column, BeltarixManagerDialog dialog, Logger logger) {
		this.dialog = dialog;
		this.logger = logger;
		checkBox.setHorizontalAlignment(JCheckBox.CENTER);
		checkBox.setOpaque(true);
		empty.setOpaque(true);
		// Installs this object as both renderer and editor of the column, so the dialog's table
		// must exist before a subclass is built.
		dialog.getTable().getColumnModel().getColumn(column).setCellRenderer(this);
		dialog.getTable().getColumnModel().getColumn(column).setCellEditor(this);
	}

	/** @return true when the element's row has the check box */
	abstract boolean applies(Element element);

	/** @return true when the element is on */
	abstract boolean isOn(Element element);

	/** Turns the element on or off. */
	abstract void toggle(Element element);

	private Component show(JTable table, Object value, boolean isSelected) {
		// Rows without the check box get an opaque blank label, so their background still follows
		// the selection.
		Component c = value instanceof Element && applies((Element) value) ? checkBox : empty;
		if (c == checkBox)
			checkBox.setSelected(isOn((Element) value));
		c.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return c;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return show(table, value, isSelected);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editing = value instanceof Element ? (Element) value : null;
		// The editor always paints as selected.
		Component c = show(table, value, true);
		if (editing != null && applies(editing)) {
			// Copied into a final local, because editing can change before the later task runs.
			final Element element = editing;
			// Deferred, so the table finishes starting the edit before the edit is stopped and the
			// element toggled.
			SwingUtilities.invokeLater(() -> {
				// Editing ends before the toggle, so the change to the element and the table does
				// not happen while the cell is still being edited.
				stopCellEditing();
				logger.debug("Toggling " + element.getSerialNumber());
				toggle(element);
			});
		}
		return c;
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		// No edit, and so no toggle, starts while a database operation blocks the interface.
		return !beltarix.utilities.BeltarixUtilities.isBlocked();
	}

	@Override
	public Object getCellEditorValue() {
		// The element itself is the editor value. The model's setValueAt stores it back in field 0
		// of the row, which already held that same element.
		return editing;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return Integer.compare(rank(o1), rank(o2));
	}

	private int rank(Object o) {
		// Rows without the box rank 0, off 1, on 2, so ascending order puts empty cells first and
		// checked rows last.
		if (!(o instanceof Element) || !applies((Element) o))
			return 0;
		return isOn((Element) o) ? 2 : 1;
	}
}
