/*
 * Each action event makes the command console print its example commands; the listener keeps only
 * the console reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsoleExampleCommandsListener implements ActionListener
{
	private HTCommandConsole console;

	ConsoleExampleCommandsListener(HTCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		console.printExampleCommands();
	}
}
