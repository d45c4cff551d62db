package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the contact button event to the status dialog.
 */
final class StatusDialogContactHobolinkListener implements ActionListener
{
	/**
	 * Set once by the constructor; this listener only forwards the contact button's events to it.
	 */
	private StatusDialog dialog;

	StatusDialogContactHobolinkListener(StatusDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Holds no state, so every click reaches the dialog's handler unchanged.
		this.dialog.jButtonContactHobolinkActionPerformed(e);
	}
}
