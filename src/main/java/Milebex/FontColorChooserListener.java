/*
 * Opens the dialog's font color chooser for each action, with no use of the event itself.
 */
package Milebex;

import java.awt.event.ActionListener;

final class FontColorChooserListener implements ActionListener
{
	private PreferencesDialog dialog;
	
	FontColorChooserListener(PreferencesDialog p)
	{
		dialog = p;
	}

	public final void actionPerformed(java.awt.event.ActionEvent e) 
	{
		dialog.showFontColorChooser();
		
	}
	
}
