/*
 * Forwards the menu item's action event to the frame's developer-tools remote test handler,
 * keeping only the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsTestRemoteListener implements ActionListener
{
	private MilebexFrame frame;

	DevToolsTestRemoteListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuDevToolsTestRemoteActionPerformed(e);
	}
}
