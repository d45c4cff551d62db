/*
 * Enables the database user and password fields of the preferences dialog only while its override
 * checkbox is selected.
 */
package Milebex;

import java.awt.event.ActionListener;

final class OverrideDefaultsListener implements ActionListener
{

	private PreferencesDialog dialog;
	
	OverrideDefaultsListener(PreferencesDialog p)
	{
		dialog = p;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.dbUserField.setEnabled(dialog.dbOverrideCheck.isSelected());
		dialog.dbPasswordField.setEnabled(dialog.dbOverrideCheck.isSelected());
	}
	
}
