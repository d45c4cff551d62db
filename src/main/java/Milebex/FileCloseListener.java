/*
 * Forwards a File Close menu action to the owning frame's close handler, passing the event through
 * unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileCloseListener implements ActionListener
{
	private MilebexFrame	frame;

	FileCloseListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jMenuFileCloseActionPerformed(ae);
	}
}

/* EOF */
