/*
 * Calls the console class's static history clear handler with the console given at construction;
 * the action event is not used.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Clears the USB console's command history.
 */
final class HistoryClearListener implements ActionListener {

	private USBCommandConsole console;

	HistoryClearListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		USBCommandConsole.historyClearActionPerformed(console);
	}

}
