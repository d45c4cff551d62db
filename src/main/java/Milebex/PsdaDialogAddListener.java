package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener class
 * 
 */
final class PsdaDialogAddListener implements ActionListener {
	/** Private parent class instance variable */
	private OPsdaDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class instance variable 
	 */
	PsdaDialogAddListener(OPsdaDialog dialog) {
		// Stored without a null check; whatever is passed here reaches the static Add handler with
		// each event.
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Shares the Add action handler with the double-click listener, but passes the real
		// event.
		OPsdaDialog.handleAddAction(dialog, event);
	}

}
