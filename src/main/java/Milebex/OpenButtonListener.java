/*
 * Forwards an Open button click to the owning frame's open handler, passing the original event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	OpenButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonOpenActionPerformed(ae);
	}
}

/* EOF */
