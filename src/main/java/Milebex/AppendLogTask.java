/*
 * Appends one piece of text to the dialog's console area, then moves the caret to the document end
 * so the newest output stays in view.
 */
package Milebex;

final class AppendLogTask implements Runnable {
	private String text;
	private RemoteConnectionDialog dialog;
	
	AppendLogTask(RemoteConnectionDialog theDialog, String theText) {
		dialog = theDialog;
		text = theText;
	}
	
	@Override
	public final void run() {
	dialog.consoleArea.append(text);
	dialog.consoleArea.setCaretPosition(dialog.consoleArea.getDocument().getLength());
	}
}
