/*
 * Selects a plot tool from the button bar by matching the clicked toggle button against the
 * frame's tool buttons and tracking the choice.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class ToolSelectButtonListener implements ActionListener
{
	private MilebexFrame	frame;

	ToolSelectButtonListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// get a reference to the selected button
		final JToggleButton button = (JToggleButton) ae.getSource();

		// The event source must be a JToggleButton, or the cast above throws; a source matching
		// none of the five buttons does nothing.
		if (button.equals(this.frame.areaToolButton))
		{
			UsageMonitor.trackCategorizedFeature("ButtonBar", "ArrowTool");
			// Each matched button records its own tracking name and passes its own numeric tool
			// code to selectPlotTool.
			this.frame.selectPlotTool(65);
		}
		else if (button.equals(this.frame.toggleButton))
		{
			UsageMonitor.trackCategorizedFeature("ButtonBar", "CrosshairToolSelect");
			this.frame.selectPlotTool(67);
		}
		else if (button.equals(this.frame.crossToggle))
		{
			UsageMonitor.trackCategorizedFeature("ButtonBar", "HandDragToolSelect");
			this.frame.selectPlotTool(72);
		}
		else if (button.equals(this.frame.arrowToggle))
		{
			UsageMonitor.trackCategorizedFeature("ButtonBar", "ZoomToolSelect");
			this.frame.selectPlotTool(90);
		}
		else if (button.equals(this.frame.selectToolButton))
		{
			UsageMonitor.trackCategorizedFeature("ButtonBar", "SubsetStatsToolSelect");
			this.frame.selectPlotTool(83);
		}
	}
}

/* EOF */
