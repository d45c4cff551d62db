/*
 * Sends any action from its radio button to the dialog's alarmPlotsRadioButtonStateChanged and
 * ignores the event object, just as AlarmPlotsRadioAltListener does.
 */
package Milebex;

import java.awt.event.ActionListener;

final class AlarmPlotsRadioListener implements ActionListener 
{
	private PreferencesDialog dialog;

	AlarmPlotsRadioListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		dialog.alarmPlotsRadioButtonStateChanged();
	}
	
}
