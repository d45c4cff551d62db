package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Key listener class.
 * 
 */
final class SerConsoleEnterKeyListener implements KeyListener {

	/** Private parent class instance variable */
	private OSERCommandConsole console;

	/**
	 * Constructor
	 * @param console the parent class instance variable 
	 */
	SerConsoleEnterKeyListener(OSERCommandConsole console) {
		this.console = console;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public final void keyPressed(KeyEvent event) {
		// Key char 10 is a line feed, so pressing Enter sends the same way the Send button does.
		if (event.getKeyChar() == 10) {
			console.jButtonSendActionPerformed();
		}

	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public final void keyReleased(KeyEvent event) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public final void keyTyped(KeyEvent event) {
	}

}
