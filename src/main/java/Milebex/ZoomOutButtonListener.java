/*
 * Records the button bar Zoom Out use for usage tracking, then forwards the event to the frame's
 * zoom-out handler.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	ZoomOutButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		UsageMonitor.trackCategorizedFeature("ButtonBar", "ZoomOut");
		this.frame.jButtonZoomOutActionPerformed(ae);
	}
}

/* EOF */
