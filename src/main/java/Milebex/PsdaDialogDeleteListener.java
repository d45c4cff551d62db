package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener class
 * 
 */
final class PsdaDialogDeleteListener implements ActionListener {
	/** Private parent class instance variable */
	private OPsdaDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class instance variable 
	 */
	PsdaDialogDeleteListener(OPsdaDialog dialog) {
		// Stored without a null check and handed to the static Delete handler on every action.
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Hands the dialog and the event to the static handler for the Delete action.
		OPsdaDialog.handleDeleteAction(dialog,  event);
	}

}
