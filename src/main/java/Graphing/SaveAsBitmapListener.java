package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the source and event of every action to SaveAsBitmapMenuItem_Click.
 */
final class SaveAsBitmapListener implements ActionListener
{
	private PlotControl control;

	SaveAsBitmapListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		// The event's source is passed separately, as the handler's first argument, with the event
		// itself second.
		control.SaveAsBitmapMenuItem_Click(aActionEvent.getSource(), aActionEvent);
	}
}
