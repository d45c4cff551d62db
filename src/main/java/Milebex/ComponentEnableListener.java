/*
 * Enables or disables the advanced spinner, its label, the interval label and the default time
 * zone info label together, so all four follow the advanced check box's selected state.
 */
package Milebex;

import java.awt.event.ActionListener;

final class ComponentEnableListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	ComponentEnableListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.advancedSpinner.setEnabled(dialog.advancedCheck.isSelected());
		dialog.advancedSpinnerLabel.setEnabled(dialog.advancedCheck.isSelected());
		dialog.intervalLabel.setEnabled(dialog.advancedCheck.isSelected());
		dialog.defaultTimeZoneInfoLabel.setEnabled(dialog.advancedCheck.isSelected());
	}
	
}
