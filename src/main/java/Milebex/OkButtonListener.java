/*
 * Forwards each action event unchanged to the dialog's jButtonOKActionPerformed.
 */
package Milebex;

import java.awt.event.ActionListener;

final class OkButtonListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	OkButtonListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.jButtonOKActionPerformed(e);
	}
	
}
