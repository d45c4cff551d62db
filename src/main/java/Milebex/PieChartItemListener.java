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
	 * Hands series selection changes to the dialog. */
	public final void itemStateChanged(ItemEvent e)
	{
		dialog.seriesComboItemStateChanged(e);
	}
}
