/*
 * Waits on a background thread until the dialog's alertControlPending flag clears, checking it
 * every 50 ms. It then updates the status area on the event thread, creating the spinner first
 * when there is none or it is hidden.
 */
package beltarix.hobonodemanager;

import java.awt.Color;

import javax.swing.SwingUtilities;

/**
 * Shows a status text with the turning spinner under the device table; with hasChanged the text
 * stands out on a light background.
 */
final class AlertControlsThread extends Thread {

	private final BeltarixManagerDialog dialog;
	private final Color foregroundColor;
	private final String status;
	private final boolean hasChanged;

	AlertControlsThread(BeltarixManagerDialog dialog, Color foregroundColor, String status, boolean hasChanged) {
		this.dialog = dialog;
		this.foregroundColor = foregroundColor;
		this.status = status;
		this.hasChanged = hasChanged;
	}

	@Override
	public void run() {
		// Polling here keeps the wait off the event thread; an interrupt gives up the update
		// without showing the status.
		while (dialog.alertControlPending) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		SwingUtilities.invokeLater(() -> {
			if (dialog.progressSpinner == null || !dialog.progressSpinner.isVisible())
				dialog.createAndAddProgressSpinner();
			dialog.statusTextArea.setForeground(foregroundColor);
			// Null lets the area take its default background again, which clears the highlight of
			// an earlier changed status.
			dialog.statusTextArea.setBackground(hasChanged ? new Color(255, 255, 204) : null);
			dialog.statusTextArea.setText(status);
			// The parent is revalidated so that a spinner just added and the new text are laid
			// out.
			dialog.statusTextArea.getParent().revalidate();
		});
	}
}
