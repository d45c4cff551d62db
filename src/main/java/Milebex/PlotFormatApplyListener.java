package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * New/Edit Plot -> Dialog's apply button listener class.
 */
final class PlotFormatApplyListener implements ActionListener {

	/** Private parent class instance variable */
	private OPlotFormatDialog dialog;

	/**
	 * Kept for the listener's lifetime; every Apply press calls into it, so it must not be null.
	 */
	PlotFormatApplyListener(OPlotFormatDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		// Forwards the Apply press, with its event, to the dialog.
		this.dialog.jButtApplyActionPerformed(event);
	}

}
