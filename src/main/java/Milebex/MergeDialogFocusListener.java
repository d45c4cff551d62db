package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Merge dialog focus listener class.
 * 
 */
final class MergeDialogFocusListener extends WindowAdapter {
	/** Private parent class variable */
	private OMergeDialog dialog;

	/**
	 * Constructor 
	 * @param dialog the parent class
	 */
	MergeDialogFocusListener(OMergeDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowAdapter#windowGainedFocus(java.awt.event.WindowEvent)
	 */
	public final void windowGainedFocus(WindowEvent event) {
		// Whenever the dialog gains window focus, focus is sent to plotButton2, so that button
		// takes keyboard input first.
		dialog.plotButton2.requestFocusInWindow();
	}

}
