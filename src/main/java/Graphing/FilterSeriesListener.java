/*
 * Passes each action it receives, together with its source, to filterSeriesMenuItemClicked on the
 * PlotControl given at construction, where the filtering happens.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterSeriesListener implements ActionListener
{
	private PlotControl control;

	FilterSeriesListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.filterSeriesMenuItemClicked(aActionEvent.getSource(), aActionEvent);
	}
}
