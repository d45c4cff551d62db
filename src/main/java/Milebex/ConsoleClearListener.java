/*
 * Forwards the Clear button's action event to the command console's clear handler and keeps only
 * the console reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsoleClearListener implements ActionListener
{
	private HTCommandConsole console;

	ConsoleClearListener(HTCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		console.jButtonClearActionPerformed(evt);
	}
}
