/*
 * Turns any insert, removal or attribute change in the watched document into a true modified flag
 * on the TagEditSerialPointer editor. No callback here resets that flag.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SerialPointerEditListener implements DocumentListener {

	private TagEditSerialPointer pointer;

	SerialPointerEditListener(TagEditSerialPointer pointer) {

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
