package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes the mouse click for the Add/Remove buttons.
 */
final class ShuttleSingleListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	/**
	 * Constructs the listener. */
	ShuttleSingleListener(OpShuttleConfigDialog dialog)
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

		// Type 1 moves elements without a text filter; other types move only those matching the
		// offloaded text.
		if (dialog.shuttleType == 1)
		{
			dialog.shuttleElements(false);
		}
		else
		{
			dialog.shuttleElements(false, dialog.offloadedText);
		}
	}
}
