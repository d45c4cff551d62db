/*
 * Forwards the Close button's action event to the command console's close handler and keeps only
 * the console reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsoleCloseListener implements ActionListener
{
	private HTCommandConsole console;

	ConsoleCloseListener(HTCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		console.jButtonCloseActionPerformed(evt);
	}
}
