package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key adapter class
 * 
 */
final class PsdaDialogKeyListener extends KeyAdapter {
	/** Private parent class instance variable */
	private OPsdaDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class instance variable 
	 */
	PsdaDialogKeyListener(OPsdaDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
	 */
	public final void keyPressed(KeyEvent event) {
		// Every key press goes to the static handler, which decides which keys count.
		OPsdaDialog.handleKeyPressed(this.dialog, event);
	}

}
