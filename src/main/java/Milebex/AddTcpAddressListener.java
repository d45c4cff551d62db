/*
 * Adds an empty TCP address panel to the dialog's selected devices for each click, unless the
 * dialog is blocked, then lays the address panels out again.
 */
package Milebex;

import java.awt.event.ActionListener;

/**
 * Add a new TCP/Network Address panel
 */

final class AddTcpAddressListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	AddTcpAddressListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		if ( dialog.blocked )
		{
			return; 
		}

		PreferencesDialog$TCPAddressPanel ap = new PreferencesDialog$TCPAddressPanel(dialog, "", 1001);
		dialog.selectedDevices.add(ap);
		// The layout runs after the add so that the new panel is shown.
		dialog.layoutTCPAddress();
	}
	
}
