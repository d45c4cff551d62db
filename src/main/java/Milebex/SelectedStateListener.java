/*
 * On each action, enables the undo size spinner exactly when the limited size radio is selected,
 * through the dialog's static setUndoSizeSpinnerEnabled.
 */
package Milebex;

import java.awt.event.ActionListener;

@SuppressWarnings("serial")
final class SelectedStateListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	SelectedStateListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		 PreferencesDialog.setUndoSizeSpinnerEnabled(dialog, dialog.limitedSizeRadio.isSelected());
	}
	
}
