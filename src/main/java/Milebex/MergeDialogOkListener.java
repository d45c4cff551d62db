package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Merge dialog OK button listener class.
 * 
 */
final class MergeDialogOkListener implements ActionListener {
	/** Private parent class variable */
	private OMergeDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class
	 */
	MergeDialogOkListener(OMergeDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Forwards the OK press to the dialog. The event is not passed on.
		dialog.jButtonOKActionPerformed();
	}

}
