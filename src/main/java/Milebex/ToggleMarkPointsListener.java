/*
 * Records the button bar Mark Points toggle for usage tracking, then forwards the event to the
 * frame's mark points handler.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleMarkPointsListener implements ActionListener
{
	private MilebexFrame	frame;

	ToggleMarkPointsListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		UsageMonitor.trackCategorizedFeature("ButtonBar", "ToggleMarkPoints");
		this.frame.jToggleMarkPointsActionPerformed(ae);
	}
}

/* EOF */
