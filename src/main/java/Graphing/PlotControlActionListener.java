package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the source and event of every action to PlotControl_Action.
 */
final class PlotControlActionListener implements ActionListener
{
	private PlotControl control;

	PlotControlActionListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.PlotControl_Action(aActionEvent.getSource(), aActionEvent);
	}
}
