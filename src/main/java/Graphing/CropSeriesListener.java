/*
 * Routes each menu action to PlotControl.CropSeriesMenuItemClicked, passing along the event's
 * source and the event itself, so the crop logic stays in the control.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CropSeriesListener implements ActionListener
{
	private PlotControl control;

	CropSeriesListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.CropSeriesMenuItemClicked(aActionEvent.getSource(), aActionEvent);
	}
}
