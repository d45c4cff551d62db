package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener class
 * 
 */
final class PsdaDialogActionListener4 implements ActionListener {
	/** Private parent class instance variable */
	private OPsdaDialog dialog;

	/**
	 * Constructor
	 * @param dialog the parent class instance variable 
	 */
	PsdaDialogActionListener4(OPsdaDialog dialog) {
		this.dialog = dialog;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// This listener calls the third action handler, although its class name carries the number
		// 4.
		OPsdaDialog.handleThirdAction(dialog,  event);
	}

}
