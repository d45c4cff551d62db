package Milebex;

import java.awt.event.FocusListener;

/**
 * Checks whether all of the settings required to send an email have been
 * supplied and stores the result as a setting.
 */

final class SmtpFocusListener implements FocusListener
{
	private PreferencesDialog dialog;
	
	SmtpFocusListener(PreferencesDialog p)
	{
		dialog = p;
	}

	/**
	 * Gaining focus checks nothing; only leaving a field updates the stored flag.
	 */
	public final void focusGained(java.awt.event.FocusEvent e) { }
	
	/**
	 * Recomputes the flag on each focus loss, so clearing a field later resets it.
	 */
	public final void focusLost(java.awt.event.FocusEvent e) 
	{
		
		// A field holding only spaces counts as filled, because only its length is tested.
		boolean config = false;
		// Recipient, sender and SMTP port must all be non-empty; other fields are not checked.
		if ( (dialog.emailAddressField.getText().length() > 0) &&
			 (dialog.fromAddressField.getText().length() > 0) && 
				 (dialog.smtpPortField.getText().length() > 0) )
		{
			config = true;
		}
		
		System.out.println("Storing EMAIL_SETTINGS_CONFIGURED as: " + config);
		// Stored as 2 when configured and 1 when not.
		dialog.m_GeneralNode.putInt("email_settings_configured", config?2:1);
	}
	
}
