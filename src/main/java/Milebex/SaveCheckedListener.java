/*
 * Passes the dialog to the static saveFiles on each button press; the event itself is unused.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the checked offloaded files.
 */
final class SaveCheckedListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;

	SaveCheckedListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		OpShuttleConfigDialog.saveFiles(dialog);
	}
}
