package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the TCP console contents to a file the user picks.
 */
final class DumpListener implements ActionListener
{
	private TCPCommandConsole console;

	DumpListener(TCPCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		// A static method given the console does the work; the event is not used.
		TCPCommandConsole.dumpConsoleToFile(console);
	}
}
