/*
 * Forwards the menu item's action event to the frame's shuttle helper handler, keeping only the
 * frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HoboShuttleHelperListener implements ActionListener
{
	private MilebexFrame frame;

	HoboShuttleHelperListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuHOBOShuttleHelperActionPerformed(e);
	}
}
