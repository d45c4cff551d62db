/*
 * Hands every action event to the dialog's handleDialogAction, which takes no arguments, so the
 * event is dropped.
 */
package Milebex;

import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener 
{

	private PreferencesDialog dialog;
	
	DialogActionListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a)
	{
		dialog.handleDialogAction();
		
	}
	
}
