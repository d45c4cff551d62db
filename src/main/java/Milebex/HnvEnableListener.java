package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables the sharing panel's viewer controls to follow their check box.
 */
final class HnvEnableListener implements ActionListener {

	private SharingPanel panel;

	HnvEnableListener(SharingPanel panel) {
		this.panel = panel;
	}

	/**
	 * Forwards the check box event unchanged to the panel, which does the enabling.
	 */
	public final void actionPerformed(ActionEvent e) {
		panel.hnvEnableCheckBoxActionPerformed(e);
	}
}
