/*
 * Forwards each action event, unchanged, to the dialog's jrbFahrActionPerformed; the listener
 * keeps only the dialog reference and no state of its own.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the constant temperature dialog to Fahrenheit.
 */
final class StaticTempFahrListener implements ActionListener
{
	private StaticTempDialog dialog;

	StaticTempFahrListener(StaticTempDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		this.dialog.jrbFahrActionPerformed(e);
	}
}
