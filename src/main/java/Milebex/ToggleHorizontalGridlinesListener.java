/*
 * Records the button bar horizontal gridlines toggle for usage tracking, then forwards the event
 * to the frame's grid toggle handler.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleHorizontalGridlinesListener implements ActionListener
{
	private MilebexFrame	frame;

	ToggleHorizontalGridlinesListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		UsageMonitor.trackCategorizedFeature("ButtonBar", "ToggleHorizontalGridlines");
		this.frame.jToggleGridActionPerformed(ae);
	}
}

/* EOF */
