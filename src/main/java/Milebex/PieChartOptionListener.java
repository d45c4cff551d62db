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
	 * Hands the rescale button action to the dialog. */
	public final void actionPerformed(ActionEvent e)
	{
		dialog.rescaleButtonActionPerformed(e);
	}
}
