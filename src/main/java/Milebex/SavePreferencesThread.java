package Milebex;

/**
 * Saves the current preferences under a name, off the event thread, and stops the progress
 * panel when done.
 */
final class SavePreferencesThread extends Thread
{
	private PreferencesDialog dialog;
	private String name;

	SavePreferencesThread(PreferencesDialog dialog, String name)
	{
		this.dialog = dialog;
		this.name = name;
	}

	public final void run()
	{
		// The finally stops the progress panel even when the save or the button update throws.
		try
		{
			dialog.saveNamedPreferences(name);
			dialog.browseButton.setEnabled(dialog.hasSavedPreferences());
		}
		finally
		{
			ProgressPanel.getInstance().stop();
		}
	}
}
