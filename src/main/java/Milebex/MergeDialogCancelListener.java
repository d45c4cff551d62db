package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Merge dialog Cancel button listener class.
 * 
 */
final class MergeDialogCancelListener implements ActionListener {
	/** Private parent class variable */
	private OMergeDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class
	 */
	MergeDialogCancelListener(OMergeDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Forwards the Cancel press, with its event, to the dialog.
		dialog.jButtonCancelActionPerformed(event);
	}

}
