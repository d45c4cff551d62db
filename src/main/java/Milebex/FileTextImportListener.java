/*
 * Forwards the menu item's action event to the frame's text import handler, keeping only the frame
 * reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileTextImportListener implements ActionListener
{
	private MilebexFrame frame;

	FileTextImportListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuFileTextImportActionPerformed(e);
	}
}
