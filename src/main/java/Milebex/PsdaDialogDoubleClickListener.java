package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter class
 * 
 */
final class PsdaDialogDoubleClickListener extends MouseAdapter {
	/** Private parent class instance variable */
	private OPsdaDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class instance variable 
	 */
	PsdaDialogDoubleClickListener(OPsdaDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	public final void mouseClicked(MouseEvent event) {
		// Only a click count of exactly 2 acts; single and triple clicks are ignored.
		switch (event.getClickCount()) {
			case 2:
				// A double click does the same as the Add action, but passes a null event, so
				// that handler must accept null.
				OPsdaDialog.handleAddAction(this.dialog, null);
				break;
			default:
				break;
		}

	}

}
