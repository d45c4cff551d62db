package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the command in the editor of the USB console.
 */
final class SendCommandListener implements ActionListener {

	private USBCommandConsole console;

	SendCommandListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The console's static handler does the sending; this listener keeps only the console.
		USBCommandConsole.sendButtonActionPerformed(console);
	}

}
