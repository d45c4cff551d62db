/*
 * Each action calls OpShuttleConfigDialog.setAllSaveFilesSelected with false for the dialog held
 * since construction, leaving the event itself unused.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Unchecks every offloaded file in the save list.
 */
final class UncheckAllSaveListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	UncheckAllSaveListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		OpShuttleConfigDialog.setAllSaveFilesSelected(dialog, false);
	}
}
