package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener of the choose folder button.
 */
final class SaveNameListener implements ActionListener
{
	private OpShuttleSaveDialog dialog;

	/**
	 * Constructs the listener with the specified dialog object. */
	SaveNameListener(OpShuttleSaveDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Processes the pressing of the enter key while the pathField is in focus;
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// The folder chooser starts at the current path text.
		dialog.chooseFolder(dialog.pathField.getText());
	}
}
