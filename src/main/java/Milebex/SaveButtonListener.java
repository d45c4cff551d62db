/*
 * Forwards a Save button click to the owning frame's save handler, passing the original event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	SaveButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jButtonSaveActionPerformed(ae);
	}
}

/* EOF */
