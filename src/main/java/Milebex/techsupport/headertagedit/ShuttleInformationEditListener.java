/*
 * Marks the TagEditShuttleInformation editor as modified for each insert, remove or attribute
 * change in the document it is registered on. None of the three callbacks clear the flag.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ShuttleInformationEditListener implements DocumentListener {

	private TagEditShuttleInformation information;

	ShuttleInformationEditListener(TagEditShuttleInformation information) {

	    this.information = information;
	}

	public final void insertUpdate(final DocumentEvent DocEvent) {

	    this.information.modified = true;
	}

	public final void removeUpdate(final DocumentEvent DocEvent) {

	    this.information.modified = true;
	}

	public final void changedUpdate(final DocumentEvent DocEvent) {

	    this.information.modified = true;
	}
}
