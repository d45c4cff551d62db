package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the source and event of every action to PlotControl_Action2.
 */
final class PlotControlSecondaryActionListener implements ActionListener
{
	private PlotControl control;

	PlotControlSecondaryActionListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.PlotControl_Action2(aActionEvent.getSource(), aActionEvent);
	}
}
