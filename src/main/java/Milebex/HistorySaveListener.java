package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Saves the USB console's command history to a file the user picks.
 */
final class HistorySaveListener implements ActionListener {

	private USBCommandConsole console;

	HistorySaveListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Passes the console's own history area, so the saved text is what that area holds.
		USBCommandConsole.saveAreaActionPerformed(console, console.historyArea);
	}

}
