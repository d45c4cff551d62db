/*
 * Adds a placeholder row to the calibration's data table when an action fires, but only while the
 * row count is under a limit set by the updated tag's ID. It reads and writes fields of the shared
 * TagEditCalibration directly and marks it modified. When the rows no longer fit, it grows the
 * table's preferred size and its scrollable viewport by one row height.
 */
package Milebex.techsupport.headertagedit;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

final class CalibrationAddRowListener implements ActionListener {

	private TagEditCalibration calibration;

	CalibrationAddRowListener(TagEditCalibration calibration) {

		this.calibration = calibration;
	}

	public final void actionPerformed(final ActionEvent ev) {

		// The count is taken before the add, so tag 0x88E1 reaches at most five rows and 0x88DC at
		// most three; any other tag ID adds nothing.
		int totalRows = this.calibration.dataTable.getRowCount();

		// limit number of rows that can be inserted
		if (this.calibration.updatedTagObject.getTagID() == 0x88E1 && (totalRows <5) ||
				this.calibration.updatedTagObject.getTagID() == 0x88DC &&
				(totalRows < 3)) {

			DefaultTableModel model = (DefaultTableModel) this.calibration.dataTable.getModel();

			model.addRow(new String[]{"<enter>", "<enter>", "<enter>"});
			this.calibration.modified = true;

			// Spare height left after the rows: a 64-pixel table with 16-pixel rows and four rows
			// leaves 0, below one row height, so both sizes grow by 16.
			int heightNow = this.calibration.dataTable.getHeight() - (this.calibration.dataTable.getRowHeight() * model.getRowCount());

			if (heightNow < this.calibration.dataTable.getRowHeight()) {
				final Dimension tableSize = this.calibration.dataTable.getSize();
				final Dimension viewportSize = this.calibration.dataTable.getPreferredScrollableViewportSize();

				int newWidth = tableSize.width;
				int newTableHeight = tableSize.height + this.calibration.dataTable.getRowHeight();
				int newViewportHeight = viewportSize.height + this.calibration.dataTable.getRowHeight();
				this.calibration.dataTable.setPreferredSize(new Dimension(newWidth, newTableHeight));
				this.calibration.dataTable.setPreferredScrollableViewportSize(new Dimension(newWidth, newViewportHeight));
			}
		}
	}
}
