package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes each action event on to the owning APNDialog.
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
		APNDialog.access$100(this.dialog, ae);
	}
}

/* EOF */
