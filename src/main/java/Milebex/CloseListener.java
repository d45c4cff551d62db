package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the Close button of the shuttle dialog and of the TCP command console.
 */
final class CloseListener implements ActionListener
{
	/**
	 * Only one is set, depending on the constructor used. The shuttle dialog is checked first.
	 */
	private OpShuttleConfigDialog shuttleDialog;
	private TCPCommandConsole console;

	CloseListener(OpShuttleConfigDialog dialog)
	{
		shuttleDialog = dialog;
	}

	CloseListener(TCPCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		// The shuttle dialog closes as from its title bar: keep alive stopped, readout cancelled.
		if (shuttleDialog != null)
			shuttleDialog.closeDialog();
		else
			console.jButtonCloseActionPerformed(evt);
	}
}
