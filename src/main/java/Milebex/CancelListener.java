package Milebex;

import java.awt.event.ActionListener;

/**
 * Passes the cancel button event to the preferences dialog.
 */
final class CancelListener implements ActionListener
{
	private PreferencesDialog dialog;

	CancelListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// The dialog handles the cancel; the event is forwarded unchanged.
		dialog.jButtonCancelActionPerformed(e);
	}
}
