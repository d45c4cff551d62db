package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the buttons that belong to the selected command list tab of the USB console.
 */
final class TabChangeListener implements ChangeListener {

	private USBCommandConsole console;

	TabChangeListener(final USBCommandConsole console) {
		this.console = console;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {
		// Runs on every selection change, including changes made by code, not just clicks.
		USBCommandConsole.tabsStateChanged(console);
	}

}
