/*
 * Sends the console command when Enter is pressed; key-released and key-typed events are ignored.
 */
package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class ConsoleEnterKeyListener implements KeyListener
{
	private HTCommandConsole console;

	ConsoleEnterKeyListener(HTCommandConsole console)
	{
		this.console = console;
	}

	public final void keyPressed(KeyEvent e)
	{
		// Enter reports '\n' as its key character, so only that key triggers a send.
		char c = e.getKeyChar();

		if (c == '\n')
		{
			console.jButtonSendActionPerformed();
		}
	}

	public final void keyReleased(KeyEvent e)
	{}

	public final void keyTyped(KeyEvent e)
	{}
}
