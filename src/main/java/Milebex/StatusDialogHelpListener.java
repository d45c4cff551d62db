package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the help button event to the status dialog.
 */
final class StatusDialogHelpListener implements ActionListener
{
	/**
	 * Set once by the constructor; the listener keeps no state of its own.
	 */
	private StatusDialog dialog;

	StatusDialogHelpListener(StatusDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Every help click is forwarded unchanged to the dialog's handler.
		this.dialog.jButtonHelpActionPerformed(e);
	}
}
