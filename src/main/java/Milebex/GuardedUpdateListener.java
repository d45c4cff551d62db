package Milebex;

import java.awt.event.ActionListener;

/**
 * Refreshes control states unless the dialog is blocked.
 */
final class GuardedUpdateListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	GuardedUpdateListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{

		if ( dialog.blocked )
		{
			return; 
		}

		dialog.updateControlStates();
	}
	
}
