/*
 * Sends the console's input when Enter is pressed, by calling the console's send-button handler;
 * key release and typed events do nothing.
 */
package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class CommandKeyListener implements KeyListener
{
	private TCPCommandConsole console;

	CommandKeyListener(TCPCommandConsole console)
	{
		this.console = console;
	}

	public final void keyPressed(KeyEvent e)
	{
		// Enter gives '\n' as its key char on key press.
		if (e.getKeyChar() == '\n')
		{
			console.jButtonSendActionPerformed();
		}
	}

	public final void keyReleased(KeyEvent e)
	{}

	public final void keyTyped(KeyEvent e)
	{}
}
