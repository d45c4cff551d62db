/*
 * Records the button bar Graph Properties use for usage tracking, then forwards the event to the
 * frame's plot format handler.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GraphPropertiesButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	GraphPropertiesButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		UsageMonitor.trackCategorizedFeature("ButtonBar", "GraphProperties");
		this.frame.jButtonPlotFormatActionPerformed(ae);
	}
}

/* EOF */
