package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks every bank of the shuttle dialog that has not been offloaded yet.
 */
final class CheckAllNewListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	CheckAllNewListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The status filter is notOffloadedText, so this call selects only banks whose status
		// matches it.
		OpShuttleConfigDialog.setBanksSelectedByStatus(dialog, true, OpShuttleConfigDialog.notOffloadedText);
	}
}
