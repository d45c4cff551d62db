/*
 * Refreshes the dialog's control states when the radio button fires.
 */
package Milebex;

import java.awt.event.ActionListener;

final class PresetRadioListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	PresetRadioListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{

		// While the dialog is blocked, clicks cause no refresh.
		if ( dialog.blocked )
		{
			return; 
		}

		dialog.updateControlStates();
	}
	
}
