/*
 * Sets the TagRawEditSimple editor's modified flag to true whenever its document reports an
 * insert, a removal or an attribute change. No callback here sets the flag back to false.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RawEditSimpleUpdateListener implements DocumentListener {

	private TagRawEditSimple simple;

	RawEditSimpleUpdateListener(TagRawEditSimple simple) {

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
