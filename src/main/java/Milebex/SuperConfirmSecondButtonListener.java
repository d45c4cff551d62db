package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog button listener class #2
 * 
 */
final class SuperConfirmSecondButtonListener implements ActionListener {
	/** Private parent class instance */
	private ODialog dialog;
	/** Private option parameter */
	private int option;

	/**
	 * Constructor
	 * @param dialog the parent class instance
	 * @param option the option parameter
	 */
	SuperConfirmSecondButtonListener(ODialog dialog, int option) {
		this.dialog = dialog;
		// The option is kept as given and passed to selectResult on every click together with
		// selector 2, so the same option value yields each button's own result.
		this.option = option;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Selector 2 picks this button's result. It is stored before the dialog closes, so the
		// result is set by the time closing begins.
		dialog.result = ODialog.selectResult(2, option, event);
		// The dialog is closed with a null event, so the closing code must accept null.
		dialog.thisWindowClosing(null);
	}

}
