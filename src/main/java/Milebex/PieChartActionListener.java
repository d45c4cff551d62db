package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button actions.
 */
final class PieChartActionListener implements ActionListener
{
	private PieChartDialog dialog;

	/**
	 * Constructs the listener. */
	PieChartActionListener(PieChartDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Hands the OK button action to the dialog. */
	public final void actionPerformed(ActionEvent e)
	{
		dialog.okButtonActionPerformed(e);
	}
}
