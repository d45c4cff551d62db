/*
 * Each action passes the dialog, false and OpShuttleConfigDialog.notOffloadedText to
 * setBanksSelectedByStatus, so the status text picks the banks; the event is not read.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unchecks every bank that has not been offloaded yet.
 */
final class UncheckAllNewListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	UncheckAllNewListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		OpShuttleConfigDialog.setBanksSelectedByStatus(dialog, false, OpShuttleConfigDialog.notOffloadedText);
	}
}
