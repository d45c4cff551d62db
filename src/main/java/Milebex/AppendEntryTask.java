package Milebex;

/**
 * Appends one entry to the TCP console output and scrolls to it so the newest reply stays in view.
 */
final class AppendEntryTask implements Runnable
{
	private TCPCommandConsole console;
	private String text;

	AppendEntryTask(TCPCommandConsole console, String text)
	{
		this.console = console;
		this.text = text;
	}

	public final void run()
	{
		console.outputArea.append(text);
		// The caret is moved to the document length after the append, so the length includes the
		// new text and the area scrolls to the end.
		console.outputArea.setCaretPosition(console.outputArea.getDocument().getLength());
	}
}
