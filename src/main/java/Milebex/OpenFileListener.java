package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads a command file into the scratchpad of the USB console.
 */
final class OpenFileListener implements ActionListener {

	private USBCommandConsole console;

	OpenFileListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The static handler takes the console explicitly; the event itself is not passed on.
		USBCommandConsole.openFileActionPerformed(console);
	}

}
