package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listens to checkbox changes.
 */
final class PieChartItemListener implements ItemListener
{
	
	private PieChartDialog dialog;

	/**
	 * Constructs the listener. */
	PieChartItemListener(PieChartDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Hands checkbox state changes to the dialog. */
	public final void itemStateChanged(ItemEvent e)
	{
		// All checkbox changes go through one handler that reads the event.
		dialog.checkboxItemStateChanged(e);
	}
}
