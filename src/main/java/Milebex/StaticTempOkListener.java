package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the OK button event to the constant temperature dialog.
 */
final class StaticTempOkListener implements ActionListener
{
	private StaticTempDialog dialog;

	StaticTempOkListener(StaticTempDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The OK button and the Enter key end in the same handler; only this path passes an event.
		this.dialog.jButtonOKActionPerformed(e);
	}
}
