package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tests the FTP settings of the data delivery panel.
 */
final class TestFtpListener implements ActionListener {

	private SharingPanel panel;

	TestFtpListener(SharingPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Every click is forwarded unchanged to the panel's handler.
		panel.testFtpButtonActionPerformed(e);
	}
}
