/*
 * Forwards the menu item's action event to the frame's developer-tools test handler, keeping only
 * the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsTestListener implements ActionListener
{
	private MilebexFrame frame;

	DevToolsTestListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuDevToolsTestActionPerformed(e);
	}
}
