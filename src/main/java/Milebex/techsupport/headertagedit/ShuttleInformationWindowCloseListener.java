/*
 * Hands each window-closing event to the instance method thisWindowClosing of the
 * TagEditShuttleInformation editor it was built with, which performs all close handling.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ShuttleInformationWindowCloseListener extends WindowAdapter {

	private TagEditShuttleInformation information;

	ShuttleInformationWindowCloseListener(TagEditShuttleInformation information) {

	    this.information = information;
	}

	public final void windowClosing(final WindowEvent ev) {

	    this.information.thisWindowClosing(ev);
	}
}
