package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the sharing panel's e-mail controls to follow their check box.
 */
final class EmailEnableListener implements ActionListener {

	private SharingPanel panel;

	EmailEnableListener(SharingPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		// The event is handed on unchanged; the panel's handler does the enabling.
		panel.emailEnableCheckBoxActionPerformed(e);
	}
}
