/*
 * Checks every check box in the dialog's commPortBoxes list; while the dialog's blocked flag is
 * set, the click is ignored.
 */
package Milebex;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class SelectAllListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	SelectAllListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{
		if ( dialog.blocked )
		{
			return; 
		}

		for ( int i=0; i<dialog.commPortBoxes.size(); i++ )
		{
			JCheckBox cb = dialog.commPortBoxes.get(i);
			cb.setSelected(true);
		}

	}
	
}
