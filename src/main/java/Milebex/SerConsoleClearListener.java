package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clear button listener class.
 * 
 */
final class SerConsoleClearListener implements ActionListener {
	/** Private parent class instance variable */
	private OSERCommandConsole console;

	/**
	 * Constructor
	 * @param console the parent class instance variable 
	 */
	SerConsoleClearListener(OSERCommandConsole console) {
		this.console = console;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Forwards the Clear press, with its event, to the console.
		console.jButtonClearActionPerformed(event);
	}

}
