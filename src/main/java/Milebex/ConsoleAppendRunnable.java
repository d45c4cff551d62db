/*
 * Appends one stored piece of text to the console area, then moves the caret to the end of the
 * document so the newest text is in view.
 */
package Milebex;

final class ConsoleAppendRunnable implements Runnable
{
	private String text;
	private HTCommandConsole console;

	ConsoleAppendRunnable(HTCommandConsole console, String text)
	{
		this.console = console;
		this.text = text;
	}

	public final void run()
	{
		console.consoleArea.append(text);
		console.consoleArea.setCaretPosition(console.consoleArea.getDocument().getLength());
	}
}
