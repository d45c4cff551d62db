/*
 * Passes each window-closing event, together with its TagRawEditSimple editor, to the static
 * TagRawEditSimple.handleWindowClosing, which carries out all close handling.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RawEditSimpleWindowCloseListener extends WindowAdapter {

	private TagRawEditSimple simple;

	RawEditSimpleWindowCloseListener(TagRawEditSimple simple) {

	    this.simple = simple;
	}

	public final void windowClosing(final WindowEvent ev) {

	    TagRawEditSimple.handleWindowClosing(this.simple, ev);
	}
}
