package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes user requests to close the dialog.
 */
final class ShuttleApplyListener implements ActionListener
{

	private OpShuttleConfigDialog dialog;

	/**
	 * Constructs the listener. */
	ShuttleApplyListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// block out the button if a session is running
		if (dialog.readoutStarted == true)
		{
			return;
		}

		// if we're saving to a local file, stop here when the save reports true
		if ((dialog.saving == true) && (dialog.saveModelToFile() == true))
		{
			return;
		}

		// close out the dialog
		dialog.closeDialog();
	}
}
