package Milebex;

import javax.swing.JOptionPane;

/**
 * Loads saved preferences by name, off the event thread, and stops the progress panel when done.
 */
final class LoadPreferencesThread extends Thread
{
	private PreferencesDialog dialog;
	private String name;

	LoadPreferencesThread(PreferencesDialog dialog, String name)
	{
		this.dialog = dialog;
		this.name = name;
	}

	public final void run()
	{
		try
		{
			// Runs on this thread, not the event thread, so the dialog stays responsive while
			// loading.
			PreferencesDialog.loadPreferencesFile(dialog, name);
		}
		catch (Exception e)
		{
			// only a missing file reaches here; other failures are logged by the dialog
			ProgressPanel.getInstance().stop();
			// The panel is stopped first, so it is not left showing behind this modal error box.
			JOptionPane.showMessageDialog(dialog, PreferencesDialog.preferencesBundle.getString("file.not.loaded") + ": " + name,
					PreferencesDialog.preferencesBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			// Reached on both success and failure, so the panel never stays running after a load.
			ProgressPanel.getInstance().stop();
		}
	}
}
