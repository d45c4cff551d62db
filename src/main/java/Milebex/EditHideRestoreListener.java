package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditHideRestoreListener implements ActionListener
{
	private MilebexFrame	frame;

	EditHideRestoreListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Triggers the toggle hide/restore action of the series in front from the main Edit menu.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Usage is recorded even when no plot is open and nothing happens.
		UsageMonitor.trackCategorizedFeature("EditMenu", "HideRestoreSeries");
		// With no plot manager or no plots there is no topmost plot, so the click does nothing.
		if ((this.frame.m_PlotManager != null) && (this.frame.m_PlotManager.getNumberOfPlots() > 0))
		{
			System.out.println("Hiding/Restoring selected item: from Main Edit Menu");
			this.frame.m_PlotManager.getTopMostPlot().HideRestoreItem_Click(ae.getSource(), ae);
		}
	}
}

/* EOF */
