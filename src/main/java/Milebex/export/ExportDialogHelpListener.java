package Milebex.export;

import Milebex.MilebexFrame;

// action listener for when help button is clicked
final class ExportDialogHelpListener implements java.awt.event.ActionListener
{
	private OExportDialog dialog;

        ExportDialogHelpListener(OExportDialog dialog)
        {
		this.dialog = dialog;
        }

	/* EVENT LISTENER METHODS */
	public final void actionPerformed(java.awt.event.ActionEvent e)
	{ 	
		MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getCshIdentifier());
	}
}
