/*
 * Records edits to the watched document by setting the TagRawEditSimple editor's modified flag to
 * true on any insert, remove or attribute change. The flag is never reset here.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class RawEditSimpleTextListener implements DocumentListener {

	private TagRawEditSimple simple;

	RawEditSimpleTextListener(TagRawEditSimple simple) {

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
