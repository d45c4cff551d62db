/*
 * Hands each button click to the USB console's static scratchpad-clear handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Clears the USB console's scratchpad.
 */
final class ClearButtonListener implements ActionListener {

	private USBCommandConsole console;

	ClearButtonListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The handler is static, so the stored console is passed to it.
		USBCommandConsole.scratchpadClearActionPerformed(console);
	}

}
