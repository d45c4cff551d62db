/*
 * Inserts a placeholder row into the calibration's data table at an index fixed at construction,
 * under the same row limits keyed on the updated tag's ID. It then sets the shared modified flag
 * and widens the table's layout by one row height when the rows fill it.
 */
package Milebex.techsupport.headertagedit;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

final class CalibrationInsertRowListener implements ActionListener {

	private int row;
	private TagEditCalibration calibration;

	CalibrationInsertRowListener(TagEditCalibration calibration,
			final int row) {

		this.calibration = calibration;
		this.row = row;
	}

	public final void actionPerformed(final ActionEvent ev) {

		int totalRows = this.calibration.dataTable.getRowCount();

		// limit number of rows that can be inserted
		if (this.calibration.updatedTagObject.getTagID() == 0x88E1 && (totalRows <5) ||
				this.calibration.updatedTagObject.getTagID() == 0x88DC &&
				(totalRows < 3)) {

			DefaultTableModel model = (DefaultTableModel) this.calibration.dataTable.getModel();

			// Earlier rows shift down by one; DefaultTableModel.insertRow throws
			// ArrayIndexOutOfBoundsException if the stored index is past the current row count.
			model.insertRow(this.row, new String[]{"<enter>", "<enter>", "<enter>"});
			this.calibration.modified = true;

			// With a 48-pixel table and 16-pixel rows, three rows leave 0 pixels, less than one
			// row, so the preferred sizes grow.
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
