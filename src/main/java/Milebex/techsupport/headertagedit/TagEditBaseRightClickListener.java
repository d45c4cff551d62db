/*
 * Passes each mouse click to TagEditBase.doMouseRightClicked, with the event source cast to JTree.
 * It must only be registered on a JTree.
 */
package Milebex.techsupport.headertagedit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

final class TagEditBaseRightClickListener extends MouseAdapter {

	private TagEditBase base;

	TagEditBaseRightClickListener(TagEditBase base) {

	    this.base = base;
	}

	public final void mouseClicked(final MouseEvent ev) {

	    this.base.doMouseRightClicked((JTree) ev.getSource(), ev);
	}
}
