package Milebex;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List selection listener class.
 * 
 */
final class PsdaDialogDetailsSelectionListener implements ListSelectionListener {

	/** Private parent class instance variable */
	private OPsdaDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class instance variable
	 */
	PsdaDialogDetailsSelectionListener(OPsdaDialog dialog) {
		// Stored as given; the same dialog reaches the details selection handler on each selection
		// event.
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public final void valueChanged(ListSelectionEvent event) {
		// Every selection change is forwarded, including the interim ones sent while the selection
		// is still adjusting.
		OPsdaDialog.handleDetailsSelection(dialog, event);
	}

}
