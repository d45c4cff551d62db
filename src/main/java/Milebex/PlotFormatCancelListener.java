package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * New/Edit Plot -> Dialog's cancel button listener class.
 */
final class PlotFormatCancelListener implements ActionListener {

	/** Private parent class instance variable */
	private OPlotFormatDialog dialog;

	/**
	 * Kept for the listener's lifetime; every Cancel press calls into it, so it must not be null.
	 */
	PlotFormatCancelListener(OPlotFormatDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		// Forwards the Cancel press, with its event, to the dialog.
		this.dialog.jButtCancelActionPerformed(event);
	}

}
