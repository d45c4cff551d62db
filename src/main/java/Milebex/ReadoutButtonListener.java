/*
 * Forwards a Readout button click to the owning frame's readout handler, passing the original
 * event through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadoutButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	ReadoutButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonReadoutActionPerformed(ae);
	}
}

/* EOF */
