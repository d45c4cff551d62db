/*
 * Forwards the menu item's action event to the frame's tag viewer handler, keeping only the frame
 * reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HoboTagViewerListener implements ActionListener
{
	private MilebexFrame frame;

	HoboTagViewerListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuHOBOTagViewerActionPerformed(e);
	}
}
