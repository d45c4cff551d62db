package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user browse for the sharing panel's local storage folder.
 */
final class BrowseFolderListener implements ActionListener {

	private SharingPanel panel;

	BrowseFolderListener(SharingPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		// The panel does the browsing; this listener only forwards the event.
		panel.browseButtonActionPerformed(e);
	}
}
