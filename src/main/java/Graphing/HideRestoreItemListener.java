/*
 * Forwards each action and its source to HideRestorePopupItem_Click on the PlotControl supplied at
 * construction, keeping no other state of its own.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideRestoreItemListener implements ActionListener
{
	private PlotControl control;

	HideRestoreItemListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		control.HideRestorePopupItem_Click(aActionEvent.getSource(), aActionEvent);
	}
}
