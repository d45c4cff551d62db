/*
 * Forwards the menu item's action event to the frame's shuttle fixer handler, keeping only the
 * frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HoboShuttleFixerListener implements ActionListener
{
	private MilebexFrame frame;

	HoboShuttleFixerListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuHOBOShuttleFixerActionPerformed(e);
	}
}
