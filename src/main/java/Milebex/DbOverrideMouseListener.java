/*
 * Marks the preferences dialog's database settings as changed on any click on the watched
 * component, whatever the click does.
 */
package Milebex;

import java.awt.event.MouseAdapter;

final class DbOverrideMouseListener extends MouseAdapter
{

	private PreferencesDialog dialog;
	
	DbOverrideMouseListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void mouseClicked(java.awt.event.MouseEvent e) 
	{
		dialog.dbSettingsChanged = true;
	}
	
}
