package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fired by the shuttle dialog's keep alive timer; keeps the shuttle awake.
 */
final class KeepAliveListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	KeepAliveListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Runs on each timer tick; the handler is static, so the dialog is passed in.
		OpShuttleConfigDialog.keepAlive(dialog);
	}
}
