/*
 * Sets the TagEditShuttleInformation editor's modified flag to true whenever its document reports
 * inserted or removed text or an attribute change. The flag is only ever set, never cleared here.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class ShuttleInformationChangeListener implements DocumentListener {

	private TagEditShuttleInformation information;

	ShuttleInformationChangeListener(TagEditShuttleInformation information) {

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
