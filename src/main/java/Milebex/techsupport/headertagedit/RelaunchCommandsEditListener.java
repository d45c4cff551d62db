/*
 * Marks the TagEditRelaunchCommands editor as modified for any insert, remove or attribute change
 * in the document it listens to. The flag is only ever set, never cleared here.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RelaunchCommandsEditListener implements DocumentListener {

	private TagEditRelaunchCommands commands;

	RelaunchCommandsEditListener(TagEditRelaunchCommands commands) {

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
