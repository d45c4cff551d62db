package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener of the help button.
 */
final class SaveOptionListener implements ActionListener
{
	private OpShuttleSaveDialog dialog;

	/**
	 * Constructs the listener with the specified dialog object. */
	SaveOptionListener(OpShuttleSaveDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Reports the selection of another save option from the specified menu object. */
	public final void actionPerformed(ActionEvent e)
	{
		// The whole event is passed on to the dialog's help handler.
		dialog.showHelp(e);
	}
}
