package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** An action listener that wraps the <i>USBCommandConsole's</i> refresh() method.
 */
final class USBCommandConsoleRefreshListener implements ActionListener {

	private USBCommandConsole console;
	
	/** Creates a new USBCommandConsoleRefreshListener.
	 * @param console The console to hook up to
	 */
	USBCommandConsoleRefreshListener(final USBCommandConsole console) {
		super();
		this.console = console;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		// Always refreshes into the console's own log area, so the event source cannot pick a
		// different output target.
		USBCommandConsole.saveAreaActionPerformed(console, console.logArea);

	}

}
/* end of code */
