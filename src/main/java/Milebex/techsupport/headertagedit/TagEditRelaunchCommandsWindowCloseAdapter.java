/*
 * Passes only the closing event of its window on to the relaunch-commands object; every other
 * window event keeps the adapter's empty default.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TagEditRelaunchCommandsWindowCloseAdapter
extends WindowAdapter
{

	private TagEditRelaunchCommands commands;

	TagEditRelaunchCommandsWindowCloseAdapter(
		TagEditRelaunchCommands commands )
	{
		this.commands = commands;
	}

	public final void windowClosing( WindowEvent e )
	{
		// The event is handed over unchanged, together with any decision about closing.
		commands.thisWindowClosing( e );
	}
}
