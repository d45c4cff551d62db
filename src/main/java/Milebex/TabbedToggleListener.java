/*
 * Forwards a tabbed toggle action to the frame's tabbed handler, the same one
 * TabbedButtonListener2 calls, with the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TabbedToggleListener implements ActionListener
{
	private MilebexFrame	frame;

	TabbedToggleListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonTabbedActionPerformed(ae);
	}
}

/* EOF */
