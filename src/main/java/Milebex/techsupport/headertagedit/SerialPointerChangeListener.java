/*
 * Sets the TagEditSerialPointer editor's modified flag to true on every insert, remove or
 * attribute change of its watched document. None of the callbacks ever clear the flag.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SerialPointerChangeListener implements DocumentListener {

	private TagEditSerialPointer pointer;

	SerialPointerChangeListener(TagEditSerialPointer pointer) {

	    this.pointer = pointer;
	}

	public final void insertUpdate(final DocumentEvent DocEvent) {

	    this.pointer.modified = true;
	}

	public final void removeUpdate(final DocumentEvent DocEvent) {

	    this.pointer.modified = true;
	}

	public final void changedUpdate(final DocumentEvent DocEvent) {

	    this.pointer.modified = true;
	}
}
