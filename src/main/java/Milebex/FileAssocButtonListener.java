/*
 * Guards the file association button: when OnsetSystem.isWindoze() is true, the process must hold
 * elevated permissions before the dialog changes the mapping.
 */
package Milebex;

import Milebex.view.Brand;

import RalreVan.OnsetSystem;

import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

final class FileAssocButtonListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	FileAssocButtonListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Without those permissions, a warning built with MessageFormat and the product name is
		// shown and the dialog method is not called, while on other platforms the check is
		// skipped.
		if ( OnsetSystem.isWindoze() && !OnsetSystem.hasElevatedPermissions() )
		{
			JOptionPane.showMessageDialog(null, MessageFormat.format(PreferencesDialog.preferencesBundle.getString("no.permission.to.modify.mapping"),Brand.PRODUCT_NAME), PreferencesDialog.preferencesBundle.getString("permissions.error.title"), JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			dialog.jButtonFileAssocDTFActionPerformed(e);
		}
	}
	
}
