/*
 * Calls the preferences dialog's updateComponents for each action event it gets; the event is
 * ignored.
 */
package Milebex;

import java.awt.event.ActionListener;

final class PreferencesUpdateComponentsListenerE implements ActionListener
{
	private PreferencesDialog dialog;
	
	PreferencesUpdateComponentsListenerE(PreferencesDialog p)
	{
		dialog = p;
	}


	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{
		dialog.updateComponents();
	}
	
}
