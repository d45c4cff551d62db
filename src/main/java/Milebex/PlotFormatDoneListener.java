package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * New/Edit Plot -> Dialog's done button listener class.
 * 
 */
final class PlotFormatDoneListener implements ActionListener {

	/** Private parent class instance variable */
	private OPlotFormatDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class instance variable
	 */
	PlotFormatDoneListener(OPlotFormatDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Forwards the Done press, with its event, to the dialog.
		this.dialog.jButtDoneActionPerformed(event);
	}

}
