/*
 * Forwards an SI Units menu action to the owning frame's SI units handler, passing the event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SIUnitsMenuListener implements ActionListener
{
	private MilebexFrame	frame;

	SIUnitsMenuListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jMenuItemSIUnitsActionPerformed(ae);
	}
}

/* EOF */
