package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates a bank's status text in the shuttle dialog when its check box is toggled.
 */
final class BankCheckBoxListener implements ActionListener
{
	private OpShuttleConfigDialog dialog;
	/**
	 * The bank this check box belongs to. setStatusText gets it on every toggle, checked or
	 * unchecked.
	 */
	private int bankIndex;

	BankCheckBoxListener(OpShuttleConfigDialog dialog, int bankIndex)
	{
		this.dialog = dialog;
		this.bankIndex = bankIndex;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.setStatusText(bankIndex);
	}
}
