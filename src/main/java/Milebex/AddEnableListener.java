package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the sharing panel's add controls to follow their check box.
 */
final class AddEnableListener implements ActionListener {

	private SharingPanel panel;

	AddEnableListener(SharingPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Everything is done by the panel; this only forwards the event unchanged.
		panel.addEnableCheckBoxActionPerformed(e);
	}
}
