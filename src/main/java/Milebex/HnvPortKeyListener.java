package Milebex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Updates the sharing panel's viewer link as the port is typed.
 */
final class HnvPortKeyListener extends KeyAdapter {

	private SharingPanel panel;

	HnvPortKeyListener(SharingPanel panel) {
		this.panel = panel;
	}

	/**
	 * Runs on key release, so the field already holds the typed character.
	 */
	public final void keyReleased(KeyEvent e) {
		panel.hnvPortFieldKeyReleased(e);
	}
}
