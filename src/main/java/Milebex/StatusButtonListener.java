/*
 * Forwards a Status button click to the owning frame's status handler, passing the original event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	StatusButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonStatusActionPerformed(ae);
	}
}

/* EOF */
