/*
 * Forwards a Close All menu action to the owning frame's close-all handler, passing the event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAllListener implements ActionListener
{
	private MilebexFrame	frame;

	CloseAllListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jMenuFileCloseAllActionPerformed(ae);
	}
}

/* EOF */
