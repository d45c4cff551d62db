package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a super message dialog when its OK button is pressed.
 */
final class SuperMessageButtonListener implements ActionListener {

	private ODialog dialog;

	SuperMessageButtonListener(ODialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		// Unlike the option buttons, no result is stored; the dialog closes with a null event.
		dialog.thisWindowClosing(null);
	}
}
