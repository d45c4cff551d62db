/*
 * Removes the table row at the index given at construction from the calibration's
 * DefaultTableModel, with no row limit check, and sets the calibration's modified flag.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.DefaultTableModel;

final class CalibrationRemoveRowListener implements ActionListener {

	private int row;
	private TagEditCalibration calibration;

	CalibrationRemoveRowListener(TagEditCalibration calibration,
			final int row) {

		this.calibration = calibration;
		this.row = row;
	}

	public final void actionPerformed(final ActionEvent ev) {

		DefaultTableModel model = (DefaultTableModel) this.calibration.dataTable.getModel();

		// The index is not adjusted if rows change later; removeRow throws
		// ArrayIndexOutOfBoundsException for an index past the last row.
		model.removeRow(this.row);
		this.calibration.modified = true;		
	}
}
