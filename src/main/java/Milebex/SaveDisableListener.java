package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that signs up for enablement notification. 
 */
final class SaveDisableListener implements ActionListener
{
	private OpShuttleSaveDialog dialog;

	/**
	 * Constructs the listener with the specified dialog object. */
	SaveDisableListener(OpShuttleSaveDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Signs up with the enabled flag cleared. */
	public final void actionPerformed(ActionEvent e)
	{
		// Passes false to the sign-up.
		dialog.setAllSelected(false);
	}
}
