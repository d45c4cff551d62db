/*
 * Forwards the Open button's action event to the command console's open handler and keeps only the
 * console reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsoleOpenListener implements ActionListener
{
	private HTCommandConsole console;

	ConsoleOpenListener(HTCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		console.jButtonOpenActionPerformed(evt);
	}
}
