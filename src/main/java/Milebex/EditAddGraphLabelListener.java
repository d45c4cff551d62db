/*
 * Adds a graph label to the frontmost plot from the Edit menu, after recording the menu use for
 * usage tracking.
 */
package Milebex;

import Milebex.usage.UsageMonitor;

import Graphing.LGPane;
import Graphing.LGSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EditAddGraphLabelListener implements ActionListener
{
	private MilebexFrame	frame;

	EditAddGraphLabelListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	/**
	 * Triggers the add graph label action on the series in front from the main Edit menu.
	 */
	@Override
	public final void actionPerformed(ActionEvent ae)
	{
		UsageMonitor.trackCategorizedFeature("EditMenu", "AddGraphLabel");
		// Stays null unless the first selected pane of the frontmost plot is a series, in which
		// case addLabel receives null.
		LGSeries lgSeries = null;

		// Nothing happens when there is no plot manager or it holds zero plots.
		if ((this.frame.m_PlotManager != null) && (this.frame.m_PlotManager.getNumberOfPlots() > 0))
		{
			LGPane topPane = this.frame.m_PlotManager.getTopMostPlot().plotViewState.view.GetSelectedPaneAtIndex(0);
			if (topPane instanceof LGSeries)
			{
				lgSeries = (LGSeries) topPane;
			}

			this.frame.m_PlotManager.getTopMostPlot().addLabel(lgSeries);
		}
	}
}

/* EOF */
