/*
 * Forwards each action and its source to RemoveItem_Click on the PlotControl given at
 * construction, keeping no other state.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveItemListener implements ActionListener
{
	private PlotControl control;

	RemoveItemListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.RemoveItem_Click(aActionEvent.getSource(), aActionEvent);
	}
}
