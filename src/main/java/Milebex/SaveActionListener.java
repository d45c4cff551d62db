package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes save actions. 
 */
final class SaveActionListener implements ActionListener
{
	private OpShuttleSaveDialog dialog;

	/**
	 * Constructs the listener with the specified dialog object. */
	SaveActionListener(OpShuttleSaveDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Saves the information to the file specified by the path field. */
	public final void actionPerformed(ActionEvent e)
	{
		// Choosing the files and writing them are both left to the dialog.
		dialog.saveFiles();
	}
}
