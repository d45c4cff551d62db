package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the source and event of every action to CopyPlotAsMetaFileMenuItem_Click.
 */
final class CopyPlotAsMetaFileListener implements ActionListener
{
	private PlotControl control;

	CopyPlotAsMetaFileListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		// The handler takes the source and the event as two arguments, so the source is pulled out
		// here.
		control.CopyPlotAsMetaFileMenuItem_Click(aActionEvent.getSource(), aActionEvent);
	}
}
