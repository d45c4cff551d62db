package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that shows help info for the dialog. 
 */
final class HelpButtonListener implements ActionListener
{
	private AlarmsU30Dialog dialog;

	/**
	 * Constructs the listener. */
	HelpButtonListener(AlarmsU30Dialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		// The page and context id come from the dialog at click time.
		MilebexFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getCshIdentifier());
	}
}
