/*
 * Opens the dialog's line color chooser for each action, with no use of the event itself.
 */
package Milebex;

import java.awt.event.ActionListener;

final class LineColorChooserListener implements ActionListener
{

	private PreferencesDialog dialog;
	
	LineColorChooserListener(PreferencesDialog p)
	{
		dialog = p;
	}
	
	public final void actionPerformed(java.awt.event.ActionEvent a) 
	{
		dialog.showLineColorChooser();
		
	}
	
}
