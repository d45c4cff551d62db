/*
 * Forwards a Launch button click to the owning frame's launch handler, passing the original event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LaunchButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	LaunchButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonLaunchActionPerformed(ae);
	}
}

/* EOF */
