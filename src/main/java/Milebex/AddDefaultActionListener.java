/*
 * Each time it fires, adds a new action panel to the preferences dialog with the bundle's "email"
 * text, an empty string, 0 and true.
 */
package Milebex;

import java.awt.event.ActionListener;

final class AddDefaultActionListener implements ActionListener
{

	private PreferencesDialog dialog;
	
	AddDefaultActionListener(PreferencesDialog p)
	{
		dialog = p;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("Milebex/BeltarixManager");
		dialog.addActionPanel(bundle.getString("email"), "", 0, true);
	}
	
}
