/*
 * Sets the modified flag of the TagEditRelaunchCommands editor to true whenever its document has
 * text inserted or removed or its attributes changed. Each of the three callbacks does only this.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RelaunchCommandsChangeListener implements DocumentListener {

	private TagEditRelaunchCommands commands;

	RelaunchCommandsChangeListener(TagEditRelaunchCommands commands) {

	    this.commands = commands;
	}

	public final void insertUpdate(final DocumentEvent DocEvent) {

	    this.commands.modified = true;
	}

	public final void removeUpdate(final DocumentEvent DocEvent) {

	    this.commands.modified = true;
	}

	public final void changedUpdate(final DocumentEvent DocEvent) {

	    this.commands.modified = true;
	}
}
