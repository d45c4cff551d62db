package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the result of button 2 of a super option dialog and closes the dialog.
 */
final class SuperOptionSecondButtonListener implements ActionListener {

	private ODialog dialog;
	private int option;

	SuperOptionSecondButtonListener(ODialog dialog, int option) {
		this.dialog = dialog;
		this.option = option;
	}

	public final void actionPerformed(ActionEvent event) {
		// The result is stored before the close call, so it is set once closing starts.
		dialog.result = ODialog.selectResult(2, option, event);
		dialog.thisWindowClosing(null);
	}
}
