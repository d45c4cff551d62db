/*
 * Forwards the menu item's action event to the frame's developer-tools continuous readout test
 * handler, keeping only the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsTestContinuousReadoutListener implements ActionListener
{
	private MilebexFrame frame;

	DevToolsTestContinuousReadoutListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuDevToolsTestContinuousReadoutActionPerformed(e);
	}
}
