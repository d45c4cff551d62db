package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the result of button 1 of a super option dialog and closes the dialog.
 */
final class SuperOptionFirstButtonListener implements ActionListener {

	private ODialog dialog;
	private int option;

	SuperOptionFirstButtonListener(ODialog dialog, int option) {
		this.dialog = dialog;
		this.option = option;
	}

	public final void actionPerformed(ActionEvent event) {
		// The result is stored before the close call, so it is set once closing starts.
		dialog.result = ODialog.selectResult(1, option, event);
		dialog.thisWindowClosing(null);
	}
}
