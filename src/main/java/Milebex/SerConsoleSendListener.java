package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Send button listener class.
 * 
 */
final class SerConsoleSendListener implements ActionListener {
	/** Private parent class instance variable */
	private OSERCommandConsole console;

	/**
	 * Constructor
	 * @param console the parent class instance variable 
	 */
	SerConsoleSendListener(OSERCommandConsole console) {
		this.console = console;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Sends the current command. The Enter key listener calls the same method.
		console.jButtonSendActionPerformed();
	}

}
