/*
 * Marks the TagRawEditSimple editor as modified whenever its watched document has text inserted or
 * removed, or its attributes changed. All three callbacks only ever set the flag to true.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RawEditSimpleChangeListener implements DocumentListener {

	private TagRawEditSimple simple;

	RawEditSimpleChangeListener(TagRawEditSimple simple) {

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
