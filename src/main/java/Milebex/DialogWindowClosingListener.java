package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog window closing listener class
 * 
 */
final class DialogWindowClosingListener extends WindowAdapter {
	/** Private parent class instance */
	private ODialog dialog;
	/** Private option parameter */
	private int option;

	/**
	 * Constructor
	 * @param dialog the parent class instance
	 * @param option the option parameter
	 */
	DialogWindowClosingListener(ODialog dialog, int option) {
		this.dialog = dialog;
		this.option = option;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	public final void windowClosing(WindowEvent evt) {
		// Closing the window by its frame stores the result chosen for selector 4, with no event,
		// so a dialog closed this way still gets a result.
		dialog.result = ODialog.selectResult(4, option, null);
	}

}
