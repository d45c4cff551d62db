package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints the TCP console's example commands when clicked; the event itself is ignored.
 */
final class ExamplesListener implements ActionListener
{
	private TCPCommandConsole console;

	ExamplesListener(TCPCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		// Each click prints the examples again; nothing records that they were shown before.
		console.printExampleCommands();
	}
}
