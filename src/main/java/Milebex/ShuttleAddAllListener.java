package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes the mouse click for the Add/Remove buttons.
 */
final class ShuttleAddAllListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	/**
	 * Constructs the listener. */
	ShuttleAddAllListener(OpShuttleConfigDialog dialog)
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

		// add all elements (both valid and error)
		dialog.shuttleElements(true, dialog.notOffloadedText);
		dialog.shuttleElements(true, dialog.errorOnOffloadText);
	}
}
