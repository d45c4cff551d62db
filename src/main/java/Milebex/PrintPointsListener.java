/*
 * Forwards the print-points menu action event, unchanged, to the frame's handler, without
 * recording any usage event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintPointsListener implements ActionListener
{
	private MilebexFrame frame = null;
	PrintPointsListener( MilebexFrame frameRef )
	{
		this.frame = frameRef;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuFilePrintPointsActionPerformed( event );
	}
}
