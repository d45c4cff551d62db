package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes the mouse click for the readout button.
 */
final class ShuttleSearchListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	/**
	 * Constructs the listener. */
	ShuttleSearchListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// if a readout is in progress and the button shows the cancel text,
		// cancel the readout
		if ((dialog.readoutInProgress == true) && (dialog.readoutButton.getText().equals(dialog.cancelOffloadText) == true))
		{
			dialog.cancelReadout(true);
		}
		// block out the button if a session is running
		else if (dialog.readoutStarted == true)
		{
			return;
		}
		// otherwise start the offload
		else
		{
			dialog.doOffload();
		}
	}
}
