package Milebex;

import Graphing.LGSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that causes the specified series to be removed.
 */
final class DetailsDeleteSeriesListener implements ActionListener
{
	/**
	 * Fixed at construction, so this listener always acts on this one series.
	 */
	private LGSeries	series;
	private OPlotManager manager;

	/**
	 * Constructs a DetailsDeleteSeriesListener for the specified LGSeries object. */
	DetailsDeleteSeriesListener(OPlotManager manager, LGSeries series)
	{
		// The manager is used at click time to find the top-most plot, which does the removal.
		this.manager = manager;
		this.series = series;
	}

	/**
	 * Removes the associated series from the plot. This method is called whenever 
	 * the associated menu item is selected. */
	public final void actionPerformed(ActionEvent e)
	{
		// ensure that the series is marked as selected
		series.SetSelectedFlag(true);

		// call main menubar listener to cause this series to be removed
		manager.getTopMostPlot().RemoveItem_Click(e.getSource(), e);
	}
}
