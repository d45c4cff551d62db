/*
 * Forwards the logger menu's status action event, unchanged, to the frame's handler, without
 * recording any usage event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggerStatusListener implements ActionListener
{
	private MilebexFrame frame = null;
	LoggerStatusListener( MilebexFrame frameRef )
	{
		this.frame = frameRef;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuLoggerStatusActionPerformed( event );
	}
}
