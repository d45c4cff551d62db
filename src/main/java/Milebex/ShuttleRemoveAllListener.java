package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes the mouse click for the Add/Remove buttons.
 */
final class ShuttleRemoveAllListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;
	
	/**
	 * Constructs the listener. */
	ShuttleRemoveAllListener(OpShuttleConfigDialog dialog)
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

		// remove all elements (both valid and error)
		dialog.shuttleElements(false, dialog.notOffloadedText);
		dialog.shuttleElements(false, dialog.errorOnOffloadText);
	}
}
