package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener dedicated to repsonding to PlotControl frame-associated mouse clicks. 
 */
final class PointsTableMouseListener extends MouseAdapter
{
	private OPlotManager manager;
	
	/**
	 * Constructs a PointsTableMouseListener with the specified owning OPlotManager object. */
	PointsTableMouseListener(OPlotManager manager)
	{
		super();
		this.manager = manager;
	}

	/**
	 * Hands a left click to the plot manager's point selection. */
	public final void mouseClicked(MouseEvent event)
	{
		// Only the primary button selects a point; other buttons are ignored.
		if (event.getButton() == event.BUTTON1)
		{
			// Single and double clicks alike are handed on; the click count is not checked.
			manager.selectPointInGraph(event);
		}
	}
}
