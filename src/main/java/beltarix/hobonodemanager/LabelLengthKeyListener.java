package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keeps the label typed in the configuration dialog within its length.
 */
final class LabelLengthKeyListener extends KeyAdapter {

	private final SensorConfigDialog dialog;

	LabelLengthKeyListener(SensorConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Checked on key release, after the typed character is already in the field.
		dialog.limitLabelLength(e);
	}
}
