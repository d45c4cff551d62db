package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that causes the stats window to be removed.
 */
final class RemoveStatsListener implements ActionListener
{
	private OPlotManager manager;
	
	/**
	 * Constructs a RemoveStatsListener with the specified OPlotManager.
	 * @param manager The owning plot manager. */
	RemoveStatsListener(OPlotManager manager)
	{
		this.manager = manager;
	}

	/**
	 * Removes the stats from the topmost plot, if any plot exists. This method is called
	 * whenever the associated menu item is selected. */
	public final void actionPerformed(ActionEvent e)
	{
		// Without a plot there is no topmost plot to hand the request to, so nothing happens.
		if (manager.getNumberOfPlots() > 0)
		{
			manager.getTopMostPlot().RemoveStatsMenuItem_Click(e.getSource(), e);
		}
	}
}
