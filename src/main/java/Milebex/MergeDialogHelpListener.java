package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Merge dialog help button listener class.
 * 
 */
final class MergeDialogHelpListener implements ActionListener {
	/** Private parent class variable */
	private OMergeDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class
	 */
	MergeDialogHelpListener(OMergeDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Forwards the Help press, with its event, to the dialog.
		dialog.jButtonHelpActionPerformed(event);
	}

}
