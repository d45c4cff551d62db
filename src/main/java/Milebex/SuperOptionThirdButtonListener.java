package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the result of button 3 of a super option dialog and closes the dialog.
 */
final class SuperOptionThirdButtonListener implements ActionListener {

	private ODialog dialog;
	private int option;

	SuperOptionThirdButtonListener(ODialog dialog, int option) {
		this.dialog = dialog;
		this.option = option;
	}

	public final void actionPerformed(ActionEvent event) {
		// The result is stored before the close call, so it is set once closing starts.
		dialog.result = ODialog.selectResult(3, option, event);
		dialog.thisWindowClosing(null);
	}
}
