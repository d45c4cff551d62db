package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>USBCommandConsole's</i> access() method.
 */
final class USBCommandConsoleAccessListener implements ActionListener {

	private USBCommandConsole console;

	/** Creates a new USBCommandConsoleAccessListener.
	 * @param console The console to hook up to
	 */
	USBCommandConsoleAccessListener(final USBCommandConsole console) {
		super();
		this.console = console;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Runs on whatever thread delivers the action event; the event itself is ignored, so every
		// source wired here triggers the same access call.
		USBCommandConsole.logClearActionPerformed(console);

	}

}
/* end of code */
