package Milebex;

import java.awt.event.ActionListener;

/**
 * Forwards the device radio button action to the dialog's shared handler.
 */
final class DeviceRadioListenerP implements ActionListener 
{
	private PreferencesDialog dialog;

	DeviceRadioListenerP(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.deviceRadioButtonStateChanged();
	}
	
}
