/*
 * Forwards a tabbed button click to the frame's tabbed handler, the same one TabbedToggleListener
 * calls, with the event unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TabbedButtonListener2 implements ActionListener
{
	private MilebexFrame	frame;

	TabbedButtonListener2(MilebexFrame frame)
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
