package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that signs up for enablement notification. 
 */
final class SaveEnableListener implements ActionListener
{
	private OpShuttleSaveDialog dialog;

	/**
	 * Constructs the listener with the specified dialog object. */
	SaveEnableListener(OpShuttleSaveDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Signs up with the enabled flag set. */
	public final void actionPerformed(ActionEvent e)
	{
		// Passes true to the sign-up.
		dialog.setAllSelected(true);
	}
}
