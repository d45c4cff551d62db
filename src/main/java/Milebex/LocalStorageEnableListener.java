package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the local storage settings to match their check box.
 */
final class LocalStorageEnableListener implements ActionListener {

	private SharingPanel panel;

	LocalStorageEnableListener(SharingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Forwards the event unchanged to the panel's check box handler.
		panel.localStorageCheckBoxActionPerformed(e);
	}
}
