/*
 * Records the button bar View Full Scale use for usage tracking, then forwards the event to the
 * frame's revert handler.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewFullScaleButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	ViewFullScaleButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		UsageMonitor.trackCategorizedFeature("ButtonBar", "ViewFullScale");
		this.frame.jButtonRevertActionPerformed(ae);
	}
}

/* EOF */
