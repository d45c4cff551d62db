/*
 * Each action calls OpShuttleConfigDialog.setAllBanksSelected with false for the dialog given at
 * construction; the event itself is never read.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unchecks every bank in the shuttle file list.
 */
final class UncheckAllListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	UncheckAllListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		OpShuttleConfigDialog.setAllBanksSelected(dialog, false);
	}
}
