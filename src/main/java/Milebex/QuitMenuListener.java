/*
 * Forwards the quit menu's action event, unchanged, to the frame's quit handler, without recording
 * any usage event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuitMenuListener implements ActionListener
{
	private MilebexFrame frame = null;
	QuitMenuListener( MilebexFrame frameRef )
	{
		this.frame = frameRef;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuFileQuitActionPerformed( event );
	}
}
