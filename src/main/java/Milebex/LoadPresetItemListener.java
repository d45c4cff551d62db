package Milebex;

import java.awt.event.ActionListener;

/**
 * Loads the saved preferences named by the chosen menu item.
 */
final class LoadPresetItemListener implements ActionListener
{
	private PreferencesDialog dialog;

	LoadPresetItemListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// The event identifies which saved preferences to load. The dialog is passed explicitly to
		// the static helper.
		PreferencesDialog.loadPreferencesFromAction(dialog, e);
	}
}
