package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Offloads the checked banks, or cancels the offload in progress.
 */
final class ReadoutListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	ReadoutListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * The flag is read at click time, so one button serves both roles; a click during a readout
	 * cancels it.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// The same button starts a readout and cancels the running one.
		if (dialog.readoutInProgress)
			OpShuttleConfigDialog.requestCancelReadout(dialog, true);
		else
			OpShuttleConfigDialog.startReadout(dialog);
	}
}
