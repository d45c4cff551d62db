package Milebex;

/**
 * Simple inner class for appending text to the output console.
 * 
 */
final class SerConsoleAppendTextTask implements Runnable {
	/** Private text string */
	private String text;
	/** Private parent class instance variable */
	private OSERCommandConsole console;

	/**
	 * Constructor
	 * @param console the parent class instance variable
	 * @param text string to use for append task
	 */
	SerConsoleAppendTextTask(OSERCommandConsole console, String text) {
		this.console = console;
		this.text = text;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Appends the text and then moves the caret to the end of the document, so the newest
		// output stays in view.
		this.console.consoleArea.append(text);
		this.console.consoleArea.setCaretPosition(this.console.consoleArea.getDocument().getLength());
	}

}
