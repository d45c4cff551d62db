/*
 * Forwards each action and its source to RestoreAllItem_Click on the PlotControl given at
 * construction, keeping no other state.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreAllItemListener implements ActionListener
{
	private PlotControl control;

	RestoreAllItemListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.RestoreAllItem_Click(aActionEvent.getSource(), aActionEvent);
	}
}
