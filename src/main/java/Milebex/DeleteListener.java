package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the checked banks from the shuttle after asking the user.
 */
final class DeleteListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	DeleteListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The dialog asks the user and deletes; this listener only passes its dialog on.
		OpShuttleConfigDialog.deleteCheckedBanks(dialog);
	}
}
