package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditRemoveSeriesListener implements ActionListener
{
	private MilebexFrame	frame;

	EditRemoveSeriesListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Triggers the remove action on the series in front from the main Edit menu.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Usage is recorded even when no plot is open and nothing happens.
		UsageMonitor.trackCategorizedFeature("EditMenu", "RemoveSeries");
		// With no plot manager or no plots there is no topmost plot, so the click does nothing.
		if ((this.frame.m_PlotManager != null) && (this.frame.m_PlotManager.getNumberOfPlots() > 0))
		{
			System.out.println("Removing selected item: from Main Edit Menu");
			this.frame.m_PlotManager.getTopMostPlot().RemoveItem_Click(ae.getSource(), ae);
		}
	}
}

/* EOF */
