/*
 * Records a usage event in the help menu category, then runs the frame's tech support request
 * handler; tracking happens first.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpTechSupportListener implements ActionListener
{
	private MilebexFrame frame;

	HelpTechSupportListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		UsageMonitor.trackCategorizedFeature("HelpMenu", "SubmitTechSupportRequest");
		frame.jMenuHelpTSRActionPerformed(e);
	}
}
