/*
 * Clears every email recipient check box when its button fires.
 */
package Milebex;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Deselect all checkboxes
 */
final class DeselectAllCheckBoxesListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	DeselectAllCheckBoxesListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{
		// While the dialog is blocked no box changes, and an empty recipient list also leaves the
		// loop with nothing to do.
		if ( dialog.blocked )
		{
			return; 
		}

		for ( int i=0; i<dialog.emailRecipients.size(); i++ )
		{
			JCheckBox cb = dialog.emailRecipients.get(i);
			cb.setSelected(false);
		}

	}
	
}
