/*
 * Records a usage event in the help menu category, then runs the frame's handler that toggles
 * logging; tracking happens before the toggle.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpToggleLoggingListener implements ActionListener
{
	private MilebexFrame frame;

	HelpToggleLoggingListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		UsageMonitor.trackCategorizedFeature("HelpMenu", "ToggleLogging");
		frame.jMenuHelpEnableLoggingActionPerformed(e);
	}
}
