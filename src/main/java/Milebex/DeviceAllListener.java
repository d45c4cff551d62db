/*
 * Calls the preferences dialog's deviceRadioButtonStateChanged on each action; the event itself is
 * not passed on.
 */
package Milebex;

import java.awt.event.ActionListener;

final class DeviceAllListener implements ActionListener 
{
	private PreferencesDialog dialog;

	DeviceAllListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.deviceRadioButtonStateChanged();
	}
	
}
