package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends every command of the scratchpad of the USB console.
 */
final class SendAllListener implements ActionListener {

	private USBCommandConsole console;

	SendAllListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The console's static handler does the sending; this listener keeps only the console.
		USBCommandConsole.sendAllActionPerformed(console);
	}

}
