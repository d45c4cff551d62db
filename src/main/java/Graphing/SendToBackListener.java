/*
 * Forwards each action and its source to SendToBackMenuItem_Click on the PlotControl given at
 * construction, keeping no other state.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendToBackListener implements ActionListener
{
	private PlotControl control;

	SendToBackListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.SendToBackMenuItem_Click(aActionEvent.getSource(), aActionEvent);
	}
}
