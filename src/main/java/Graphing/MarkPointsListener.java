/*
 * Reads the selected state of the check box menu item that fired the action and passes only that
 * flag to markPointsMenuItemClicked; the source must be a JCheckBoxMenuItem or the cast throws
 * ClassCastException.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class MarkPointsListener implements ActionListener
{
	private PlotControl control;

	MarkPointsListener(PlotControl plotControl)
	{
		control = plotControl;
	}

	@Override
	public final void actionPerformed(ActionEvent aActionEvent)
	{
		JCheckBoxMenuItem checkBox = (JCheckBoxMenuItem) aActionEvent.getSource();
		control.markPointsMenuItemClicked(checkBox.isSelected());
	}
}
