/*
 * Sends any action from its radio button to the dialog's alarmPlotsRadioButtonStateChanged and
 * ignores the event object, just as AlarmPlotsRadioListener does.
 */
package Milebex;

import java.awt.event.ActionListener;

final class AlarmPlotsRadioAltListener implements ActionListener 
{
	private PreferencesDialog dialog;

	AlarmPlotsRadioAltListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		dialog.alarmPlotsRadioButtonStateChanged();
	}
	
}
