/*
 * Forwards each action and its source to SendToFrontMenuItem_Click on the PlotControl given at
 * construction, keeping no other state.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendToFrontListener implements ActionListener
{
	private PlotControl control;

	SendToFrontListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.SendToFrontMenuItem_Click(aActionEvent.getSource(), aActionEvent);
	}
}
