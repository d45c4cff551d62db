package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Leaves the shuttle dialog's save panel without saving, once the user confirms not saving.
 */
final class CancelSaveListener implements ActionListener
{
	/**
	 * The dialog's static helpers do the work. This listener only supplies the dialog they act on.
	 */
	private OpShuttleConfigDialog dialog;

	CancelSaveListener(OpShuttleConfigDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// Choosing Save (or closing the question) keeps the save panel open.
		if (!OpShuttleConfigDialog.userWantsToSave(dialog))
			OpShuttleConfigDialog.cancelSave(dialog, false);
	}
}
