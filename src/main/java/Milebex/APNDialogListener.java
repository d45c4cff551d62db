package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the Cancel button event on to the owning APNDialog.
 */
final class APNDialogListener implements ActionListener
{
	private APNDialog	dialog;

	APNDialogListener(APNDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.dialog.jButtonCancelActionPerformed(ae);
	}
}

/* EOF */
