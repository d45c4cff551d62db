package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks every bank in the shuttle dialog's file list.
 */
final class CheckAllListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	CheckAllListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Checks all banks whatever their status, unlike CheckAllNewListener, which filters by
		// status.
		OpShuttleConfigDialog.setAllBanksSelected(dialog, true);
	}
}
