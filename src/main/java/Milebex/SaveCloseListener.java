package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes closing actions. 
 */
final class SaveCloseListener implements ActionListener
{
	private OpShuttleSaveDialog dialog;

	/**
	 * Constructs the listener with the specified dialog object. */
	SaveCloseListener(OpShuttleSaveDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Closes the dialog. */
	public final void actionPerformed(ActionEvent e)
	{
		// Closes without saving.
		dialog.closeDialog();
	}
}
