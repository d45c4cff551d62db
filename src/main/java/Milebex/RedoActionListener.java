/*
 * Sends redo action events to the frame's redo handler, as MenuRedoListener does with its events.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RedoActionListener implements ActionListener
{
	private MilebexFrame frame = null;
	RedoActionListener( MilebexFrame frameRef )
	{
		this.frame = frameRef;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuItemRedoActionPerformed( event );
	}
}
