/*
 * Hands each window-closing event to TagEditBase.closeWindow, which performs all close handling.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class TagEditBaseWindowCloseListener extends WindowAdapter {

	private TagEditBase base;

	TagEditBaseWindowCloseListener(TagEditBase base) {

	    this.base = base;
	}

	public final void windowClosing(final WindowEvent ev) {

	    this.base.closeWindow(ev);
	}
}
