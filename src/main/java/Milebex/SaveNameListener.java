package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that processes actions within the path text field. 
 */
final class SaveNameListener implements ActionListener
{
	private OpShuttleSaveDialog dialog;

	/**
	 * Constructs the listener with the specified dialog object. */
	SaveNameListener(OpShuttleSaveDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Processes the pressing of the enter key while the pathField is in focus;
	 */
	public final void actionPerformed(ActionEvent e)
	{
		// The current path text is read when enter is pressed.
		dialog.nullifyPathField(dialog.pathField.getText());
	}
}
