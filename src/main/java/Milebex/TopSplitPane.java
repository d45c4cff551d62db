package Milebex;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * The outer split pane of a plot window: the points table on one side, the details and plot split
 * on the other.
 */
final class TopSplitPane extends JSplitPane
{
	TopSplitPane(OPlotManager manager, int orientation, Component table, Component plotSplit)
	{
		// The first component, the table, sits left or on top according to the orientation.
		super(orientation, table, plotSplit);
	}
}
