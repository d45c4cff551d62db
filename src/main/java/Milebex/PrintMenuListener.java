/*
 * Forwards a File Print menu action to the owning frame's print menu handler, passing the event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintMenuListener implements ActionListener
{
	private MilebexFrame	frame;

	PrintMenuListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jMenuFilePrintActionPerformed(ae);
	}
}

/* EOF */
