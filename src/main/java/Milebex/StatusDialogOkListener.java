package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the OK button event to the status dialog.
 */
final class StatusDialogOkListener implements ActionListener
{
	private StatusDialog dialog;

	StatusDialogOkListener(StatusDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Every OK click is forwarded unchanged; the dialog decides what OK does.
		this.dialog.jButtonOKActionPerformed(e);
	}
}
