/*
 * Forwards the logger menu's manage-shuttle action event, unchanged, to the frame's handler,
 * without recording any usage event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggerManageShuttleListener implements ActionListener
{
	private MilebexFrame frame = null;
	LoggerManageShuttleListener( MilebexFrame frameRef )
	{
		this.frame = frameRef;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuLoggerManageShuttleActionPerformed( event );
	}
}
