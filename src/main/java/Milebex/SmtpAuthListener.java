/*
 * Enables the domain and email password fields only while the authentication-required box is
 * checked, and disables them when it is cleared.
 */
package Milebex;

import java.awt.event.ActionListener;

final class SmtpAuthListener implements ActionListener
{

	private PreferencesDialog dialog;
	
	SmtpAuthListener(PreferencesDialog p)
	{
		dialog = p;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.domainField.setEnabled(dialog.authRequiredCheck.isSelected());
		dialog.emailPasswordField.setEnabled(dialog.authRequiredCheck.isSelected());
	}
	
}
