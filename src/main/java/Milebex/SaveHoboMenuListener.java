/*
 * Forwards a File Save HOBO menu action to the owning frame's save handler, passing the event
 * through unchanged.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveHoboMenuListener implements ActionListener
{
	private MilebexFrame	frame;

	SaveHoboMenuListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		this.frame.jMenuFileSaveHOBOActionPerformed(ae);
	}
}

/* EOF */
