/*
 * Records document edits by setting the TagEditSerialPointer editor's modified flag to true on
 * each insert, remove or attribute change. The flag is never set back to false here.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SerialPointerTextListener implements DocumentListener {

	private TagEditSerialPointer pointer;

	SerialPointerTextListener(TagEditSerialPointer pointer) {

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
