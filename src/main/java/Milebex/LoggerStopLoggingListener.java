/*
 * Forwards the logger menu's stop-logging action event, unchanged, to the frame's handler, without
 * recording a usage event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoggerStopLoggingListener implements ActionListener
{
	private MilebexFrame frame = null;
	LoggerStopLoggingListener( MilebexFrame frameRef )
	{
		this.frame = frameRef;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuLoggerStopLoggingActionPerformed( event );
	}
}
