/*
 * Sets the modified flag of the shared relaunch-commands object on any insertion, removal or
 * attribute change in the watched document.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TagEditRelaunchCommandsVersionDocumentListener
implements DocumentListener
{

	/**
	 * The event is never inspected, so an edit that restores the previous text still sets the
	 * flag.
	 */
	private TagEditRelaunchCommands commands;

	TagEditRelaunchCommandsVersionDocumentListener(
		TagEditRelaunchCommands commands )
	{
		this.commands = commands;
	}

	public final void insertUpdate( DocumentEvent e )
	{
		commands.modified = true;
	}

	public final void removeUpdate( DocumentEvent e )
	{
		commands.modified = true;
	}

	public final void changedUpdate( DocumentEvent e )
	{
		commands.modified = true;
	}
}
