package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the console Dump button: writes the console text to a file the user picks.
 */
final class ConsoleResetListener implements ActionListener
{
	private HTCommandConsole console;

	ConsoleResetListener(HTCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		HTCommandConsole.dumpToFile(console);
	}
}
