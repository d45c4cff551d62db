package Milebex;

import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Sends a test email with the SMTP settings as they stand in the preferences dialog, to the
 * test address, and stops the progress panel when done. The progress panel's cancel interrupts
 * this thread.
 */
final class TestEmailThread extends Thread
{
	private PreferencesDialog dialog;
	private Component owner;

	TestEmailThread(PreferencesDialog dialog, Component owner)
	{
		this.dialog = dialog;
		this.owner = owner;
	}

	public final void run()
	{
		String port = dialog.smtpPortField.getText();
		// The domain and password are passed only when authentication is checked, otherwise null.
		boolean auth = dialog.authRequiredCheck.isSelected();
		// The same text is passed twice to sendMail and is the error dialog's title.
		String subject = PreferencesDialog.hobonodedialogBundle.getString("test.smtp");
		try
		{
			// An empty port uses the default port; a non-numeric one makes parseInt throw, which
			// the catch below reports.
			BeltarixUtilities.sendMail(null, dialog.emailAddressField.getText(),
					port.isEmpty() ? PreferencesDialog.iBELTARIX_SMTP_PORT : Integer.parseInt(port),
					dialog.autoLoginCheck.isSelected(), auth ? dialog.domainField.getText() : null,
					auth ? String.valueOf(dialog.emailPasswordField.getPassword()) : null,
					dialog.emailTestField.getText(), dialog.fromAddressField.getText(), subject, subject,
					null, new StringBuffer(), owner, true, true);
		}
		catch (Exception e)
		{
			// A cancel interrupts this thread, so an error caused by cancelling is not shown.
			if (!isInterrupted())
			{
				JOptionPane.showMessageDialog(owner, e.getMessage(), subject, JOptionPane.ERROR_MESSAGE);
			}
		}
		finally
		{
			// Runs after success, failure and cancel alike, so the progress panel always stops.
			ProgressPanel.getInstance().stop();
		}
	}
}
