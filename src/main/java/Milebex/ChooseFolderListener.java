package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user choose the folder the offloaded shuttle files are saved to.
 */
final class ChooseFolderListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	ChooseFolderListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The pressed button's action command is passed on unchanged to chooseSaveFolder.
		OpShuttleConfigDialog.chooseSaveFolder(dialog, e.getActionCommand());
	}
}
