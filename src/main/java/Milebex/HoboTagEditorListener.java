/*
 * Forwards the menu item's action event to the frame's tag editor handler, keeping only the frame
 * reference.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HoboTagEditorListener implements ActionListener
{
	private MilebexFrame frame;

	HoboTagEditorListener(MilebexFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		frame.jMenuHOBOTagEditorActionPerformed(e);
	}
}
