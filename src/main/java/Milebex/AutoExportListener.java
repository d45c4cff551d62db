/*
 * Enables or disables both auto-export radio buttons to match the auto-export check box each time
 * the listener fires.
 */
package Milebex;

import java.awt.event.ActionListener;

/**
 * Enables the auto-export options while auto-export is checked.
 */
final class AutoExportListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	AutoExportListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		// Disabling leaves the radios' selection unchanged.
		dialog.autoExportSingleRadio.setEnabled(dialog.autoExportCheck.isSelected());
		dialog.autoExportMultiRadio.setEnabled(dialog.autoExportCheck.isSelected());
	}
	
}
