package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener class
 * 
 */
final class PsdaDialogCancelListener implements ActionListener {
	/** Private parent class instance variable */
	private OPsdaDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class instance variable 
	 */
	PsdaDialogCancelListener(OPsdaDialog dialog) {
		// Stored as given; the static Cancel handler receives exactly this dialog with each
		// action.
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Hands the dialog and the event to the shared static handler for the Cancel action.
		OPsdaDialog.handleCancelAction(dialog, event);
	}

}
