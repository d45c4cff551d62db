package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the console Reset button click; the event itself is not passed on.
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
		console.jButtonResetActionPerformed();
	}
}
