/*
 * Rebuilds the dialog's load menu through populateLoadMenu for each action, and ignores the event.
 */
package Milebex;

import java.awt.event.ActionListener;

final class PreferencesLoadListener implements ActionListener 
{
	private PreferencesDialog dialog;

	PreferencesLoadListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{

		dialog.populateLoadMenu();
	}
	
}
