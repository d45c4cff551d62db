package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the shuttle clock to the computer clock.
 */
final class SyncClockListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	SyncClockListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The event is not used; the static helper gets only the dialog.
		OpShuttleConfigDialog.syncShuttleClock(dialog);
	}
}
