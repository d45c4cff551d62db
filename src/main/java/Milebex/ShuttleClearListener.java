package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes the mouse click for the clear button.
 */
final class ShuttleClearListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;
	
	/**
	 * Constructs the listener. */
	ShuttleClearListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
		// block out the button if a session is running
		if (dialog.readoutStarted == true)
		{
			// Blocked while a session is running.
			return;
		}

		// run the clear
		dialog.clearLists();
	}
}
