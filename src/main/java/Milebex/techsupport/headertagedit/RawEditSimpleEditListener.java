/*
 * Turns any insert, remove or attribute change in the watched document into a true modified flag
 * on the TagRawEditSimple editor. Nothing here clears that flag.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RawEditSimpleEditListener implements DocumentListener {

	private TagRawEditSimple simple;

	RawEditSimpleEditListener(TagRawEditSimple simple) {

	    this.simple = simple;
	}

	public final void insertUpdate(final DocumentEvent DocEvent) {

	    this.simple.modified = true;
	}

	public final void removeUpdate(final DocumentEvent DocEvent) {

	    this.simple.modified = true;
	}

	public final void changedUpdate(final DocumentEvent DocEvent) {

	    this.simple.modified = true;
	}
}
