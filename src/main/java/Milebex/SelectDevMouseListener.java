/*
 * Forwards a device selection button action to the owning frame's select-device handler, passing
 * the event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectDevMouseListener implements ActionListener
{
	private MilebexFrame	frame;

	SelectDevMouseListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonSelectDevMouseClicked(ae);
	}
}

/* EOF */
