package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window closing event to the constant temperature dialog.
 */
final class StaticTempWindowListener extends WindowAdapter
{
	private StaticTempDialog dialog;

	StaticTempWindowListener(StaticTempDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent e)
	{
		// Runs when closing is requested, before the window is hidden or disposed.
		this.dialog.thisWindowClosing(e);
	}
}
