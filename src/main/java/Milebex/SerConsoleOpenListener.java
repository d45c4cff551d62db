package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Open button listener class.
 * 
 */
final class SerConsoleOpenListener implements ActionListener {
	/** Private parent class instance variable */
	private OSERCommandConsole console;

	/**
	 * Constructor
	 * @param console the parent class instance variable 
	 */
	SerConsoleOpenListener(OSERCommandConsole console) {
		this.console = console;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Forwards the Open press, with its event, to the console.
		console.jButtonOpenActionPerformed(event);
	}

}
