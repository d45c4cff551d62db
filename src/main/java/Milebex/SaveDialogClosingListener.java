package Milebex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * WindowListener that processes window closing events. 
 */
final class SaveDialogClosingListener extends WindowAdapter
{
	private OpShuttleSaveDialog dialog;
	
	/**
	 * Constructs the listener with the specified dialog object. */
	SaveDialogClosingListener(OpShuttleSaveDialog dialog)
	{
		super();

		this.dialog = dialog;
	}
	
	/**
	 * Closes out the dialog. */
	public final void windowClosing(WindowEvent e)
	{
		// Closing the window goes through the dialog's own closing handler.
		dialog.thisWindowClosing(e);
	}
}
