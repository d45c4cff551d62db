/*
 * Forwards each window-closing event, together with its TagEditSerialPointer editor, to the static
 * TagEditSerialPointer.handleWindowClosing, which carries out all close handling.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SerialPointerWindowCloseListener extends WindowAdapter {

	private TagEditSerialPointer pointer;

	SerialPointerWindowCloseListener(TagEditSerialPointer pointer) {

	    this.pointer = pointer;
	}

	public final void windowClosing(final WindowEvent ev) {

	    TagEditSerialPointer.handleWindowClosing(this.pointer, ev);
	}
}
