/*
 * Forwards every mouse click on the component it is attached to, unchanged, to
 * TagEditBase.hexAreaClicked.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TagEditBaseMouseListener extends MouseAdapter {

	private TagEditBase base;

	TagEditBaseMouseListener(TagEditBase base) {

	    this.base = base;
	}

	public final void mouseClicked(final MouseEvent ev) {

	    this.base.hexAreaClicked(ev);
	}
}
