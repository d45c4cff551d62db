/*
 * Forwards a US Units menu action to the owning frame's US units handler, passing the event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class USUnitsMenuListener implements ActionListener
{
	private MilebexFrame	frame;

	USUnitsMenuListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jMenuItemUSUnitsActionPerformed(ae);
	}
}

/* EOF */
