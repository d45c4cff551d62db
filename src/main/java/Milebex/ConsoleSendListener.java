/*
 * Forwards the Send button's action to the console's send handler, the same call the Enter key
 * listener makes.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsoleSendListener implements ActionListener
{
	private HTCommandConsole console;

	ConsoleSendListener(HTCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		console.jButtonSendActionPerformed();
	}
}
