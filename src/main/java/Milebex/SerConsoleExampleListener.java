package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Example button listener class.
 * 
 */
final class SerConsoleExampleListener implements ActionListener {
	/** Private parent class instance variable */
	private OSERCommandConsole console;

	/**
	 * Constructor
	 * @param console the parent class instance variable 
	 */
	SerConsoleExampleListener(OSERCommandConsole console) {
		this.console = console;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Prints example commands into the console. The event is not used.
		console.printExampleCommands();
	}

}
