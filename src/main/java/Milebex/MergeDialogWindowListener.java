package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Merge dialog window listener class.
 * 
 */
final class MergeDialogWindowListener extends WindowAdapter {
	private OMergeDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class
	 */
	MergeDialogWindowListener(OMergeDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
	 */
	public final void windowClosing(WindowEvent event) {
		// A close from the window frame goes through the same closing handler as the dialog
		// itself.
		dialog.thisWindowClosing(event);
	}

}
