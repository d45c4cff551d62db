/*
 * Forwards a Stop button click to the owning frame's stop handler, passing the original event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	StopButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonStopActionPerformed(ae);
	}
}

/* EOF */
