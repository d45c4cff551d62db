/*
 * Forwards a Units button click to the owning frame's units handler, passing the original event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UnitsButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	UnitsButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonUnitsActionPerformed(ae);
	}
}

/* EOF */
