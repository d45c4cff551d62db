/*
 * Sets the modified flag of the TagRawEditSimple editor for each insert, remove or attribute
 * change of the document it is registered on. The flag is only ever set, never cleared.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RawEditSimpleDocListener implements DocumentListener {

	private TagRawEditSimple simple;

	RawEditSimpleDocListener(TagRawEditSimple simple) {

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
