/*
 * Copies the chosen number style into the dialog. Characters 1 and 5 of the selected advanced
 * item's text become the group and decimal separators, and the option combo's index becomes the
 * negative-number format.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PreferencesDialog$NumberFormatActionListener implements ActionListener
{
	private PreferencesDialog dialog;
		
	protected PreferencesDialog$NumberFormatActionListener(PreferencesDialog dialog){
		this.dialog = dialog;		
	}
	
	public void actionPerformed(ActionEvent e) { 
           
		// The item text needs at least six characters, or charAt throws
		// StringIndexOutOfBoundsException.
		String selItem = dialog.advancedCombo.getSelectedItem().toString();
		
        dialog.m_iGROUP_SEPARATOR = selItem.charAt(1);
        dialog.m_iDECIMAL_SEPARATOR = selItem.charAt(5);
    	
		PreferencesDialog.log.trace("Updating m_iGROUP_SEPARATOR from dropdown: " + dialog.m_iGROUP_SEPARATOR);
		dialog.m_iNEG_NUMBER_FORMAT = dialog.advancedOptionCombo.getSelectedIndex();
    } 	
};
