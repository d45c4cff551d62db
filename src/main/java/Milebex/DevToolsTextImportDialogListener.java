/*
 * Forwards the menu item's action event to the frame's developer-tools text import dialog handler,
 * keeping only the frame reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DevToolsTextImportDialogListener implements ActionListener
{
	private MilebexFrame frame;

	DevToolsTextImportDialogListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuDevToolsTextImportDialogActionPerformed(e);
	}
}
