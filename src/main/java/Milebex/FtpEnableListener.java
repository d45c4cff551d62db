package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the sharing panel's FTP controls to follow their check box.
 */
final class FtpEnableListener implements ActionListener {

	private SharingPanel panel;

	FtpEnableListener(SharingPanel panel) {
		this.panel = panel;
	}

	/**
	 * Forwards the check box event unchanged to the panel, which does the enabling.
	 */
	public final void actionPerformed(ActionEvent e) {
		panel.ftpEnableCheckBoxActionPerformed(e);
	}
}
