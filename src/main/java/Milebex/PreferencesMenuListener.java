/*
 * Forwards the preferences menu's action event, unchanged, to the frame's handler, without
 * recording any usage event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreferencesMenuListener implements ActionListener
{
	private MilebexFrame frame = null;
	PreferencesMenuListener( MilebexFrame frameRef )
	{
		this.frame = frameRef;
	}

	@Override
	public final void actionPerformed( ActionEvent event )
	{
		frame.jMenuFilePreferencesActionPerformed( event );
	}
}
