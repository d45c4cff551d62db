/*
 * Forwards the menu item's action event to the frame's developer-tools new panel test handler,
 * keeping only the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsTestNewPanelListener implements ActionListener
{
	private MilebexFrame frame;

	DevToolsTestNewPanelListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuDevToolsTestNewPanelActionPerformed(e);
	}
}
