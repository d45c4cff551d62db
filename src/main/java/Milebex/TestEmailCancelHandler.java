package Milebex;

/**
 * Run when the user cancels a test email from the progress panel: stops the sending thread.
 */
final class TestEmailCancelHandler implements Runnable
{
	private PreferencesDialog dialog;

	TestEmailCancelHandler(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void run()
	{
		// Runs from the progress panel's cancel; the dialog stops the sending thread.
		PreferencesDialog.cancelTestEmail(dialog);
	}
}
