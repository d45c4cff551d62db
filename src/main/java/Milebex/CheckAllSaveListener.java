package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Checks every offloaded file in the shuttle dialog's save list.
 */
final class CheckAllSaveListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	CheckAllSaveListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Checks every file in the save list; no file is skipped.
		OpShuttleConfigDialog.setAllSaveFilesSelected(dialog, true);
	}
}
