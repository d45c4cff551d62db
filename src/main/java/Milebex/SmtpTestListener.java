package Milebex;

import java.awt.event.ActionListener;

/**
 * Sends a test email with the SMTP settings as they stand in the dialog.
 */
final class SmtpTestListener implements ActionListener
{
	private PreferencesDialog dialog;

	SmtpTestListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// The static handler takes the dialog explicitly; the event is not passed on.
		PreferencesDialog.sendTestEmail(dialog);
	}
}
