/*
 * Reports each tree selection change to TagEditBase.onDetailsSelection, passing the source tree
 * and the new lead selection path.
 */
package Milebex.techsupport.headertagedit;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class TagEditBaseTreeSelectionListener implements TreeSelectionListener {

	private TagEditBase base;

	TagEditBaseTreeSelectionListener(TagEditBase base) {

	    this.base = base;
	}

	public final void valueChanged(final TreeSelectionEvent e) {

	    TreePath path = e.getNewLeadSelectionPath();
	    JTree tree = (JTree) e.getSource();

	    // The new lead path is null when the selection is cleared, so clearing the selection does
	    // not call onDetailsSelection.
	    if (path != null) {
	        this.base.onDetailsSelection(tree, path);
	    }
	}
}
