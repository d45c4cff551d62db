/*
 * Forwards a Print button click to the owning frame's print handler, passing the original event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	PrintButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonPrintActionPerformed(ae);
	}
}

/* EOF */
