package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the scratchpad of the USB console to a file.
 */
final class SaveAsListener implements ActionListener {

	private USBCommandConsole console;

	SaveAsListener(final USBCommandConsole console) {
		this.console = console;
	}

	/**
	 * The scratchpad area and its console go to the shared static save routine; the event itself
	 * is ignored.
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {
		USBCommandConsole.saveAreaActionPerformed(console, console.scratchpadArea);
	}

}
