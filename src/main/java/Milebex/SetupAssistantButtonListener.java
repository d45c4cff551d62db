/*
 * Forwards each action event unchanged to the dialog's jButtonSetupAssistantActionPerformed.
 */
package Milebex;

import java.awt.event.ActionListener;

final class SetupAssistantButtonListener implements ActionListener
{

	private PreferencesDialog dialog;
	
	SetupAssistantButtonListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{
		dialog.jButtonSetupAssistantActionPerformed(a);
	}
	
}
