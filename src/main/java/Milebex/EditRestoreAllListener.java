package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditRestoreAllListener implements ActionListener
{
	private MilebexFrame	frame;

	EditRestoreAllListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Triggers the restore all action on the plot in front from the main Edit menu.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		// Usage is recorded even when no plot is open and nothing happens.
		UsageMonitor.trackCategorizedFeature("EditMenu", "RestoreAll");
		// With no plot manager or no plots there is no topmost plot, so the click does nothing.
		if ((this.frame.m_PlotManager != null) && (this.frame.m_PlotManager.getNumberOfPlots() > 0))
		{
			System.out.println("Restoring all hidden series item: from MainEdit Menu");
			this.frame.m_PlotManager.getTopMostPlot().RestoreAllItem_Click(ae.getSource(), ae);
		}
	}
}

/* EOF */
