/*
 * Passes each action event unchanged to the dialog's jComboExportTypeActionPerformed, which does
 * the actual work.
 */
package Milebex;

import java.awt.event.ActionListener;

final class ExportTypeComboListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	ExportTypeComboListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{
		dialog.jComboExportTypeActionPerformed(a);
	}
	
}
