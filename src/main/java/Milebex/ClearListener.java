package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the TCP console Clear button click to the console's handler.
 */
final class ClearListener implements ActionListener
{
	private TCPCommandConsole console;

	ClearListener(TCPCommandConsole console)
	{
		this.console = console;
	}

	public final void actionPerformed(ActionEvent evt)
	{
		// The console does the clearing; the event is forwarded unchanged.
		console.jButtonClearActionPerformed(evt);
	}
}
