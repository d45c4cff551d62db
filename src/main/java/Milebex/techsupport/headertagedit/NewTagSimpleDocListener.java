/*
 * Sets the TagNewSimple editor's modified flag to true on every insert, remove or attribute change
 * in the document it listens to. It never resets the flag.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class NewTagSimpleDocListener implements DocumentListener {

	private TagNewSimple simple;

	NewTagSimpleDocListener(TagNewSimple simple) {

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
