package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window closing event to the status dialog's own handler.
 */
final class StatusDialogWindowListener extends WindowAdapter
{
	private StatusDialog dialog;

	StatusDialogWindowListener(StatusDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Only closing is handled; other window events keep WindowAdapter's empty defaults.
	 */
	@Override
	public final void windowClosing(WindowEvent e)
	{
		this.dialog.thisWindowClosing(e);
	}
}
