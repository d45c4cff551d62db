package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to options changes.
 */
final class PieChartOptionListener implements ActionListener
{
	private PieChartDialog dialog;


	/**
	 * Constructs the listener. */
	PieChartOptionListener(PieChartDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Hands option actions to the dialog. */
	public final void actionPerformed(ActionEvent e)
	{
		// All options share one handler that reads the event.
		dialog.optionActionPerformed(e);
	}
}
