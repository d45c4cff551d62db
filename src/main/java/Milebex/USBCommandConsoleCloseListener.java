package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/** Closes the USB console as its title bar does, so an unsaved scratchpad is offered for saving first.
 */
final class USBCommandConsoleCloseListener implements ActionListener {

	private USBCommandConsole console;

	USBCommandConsoleCloseListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// A closing event built here goes through the same handler as the title bar, so both ways
		// share the save prompt.
		console.thisWindowClosing(new WindowEvent(console, WindowEvent.WINDOW_CLOSING));
	}

}
