/*
 * Forwards each tree selection change to the plot manager, passing the tree that fired the event
 * and the new lead path.
 */
package Milebex;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Plot Manager -> Tree selection listener class
 * 
 */
final class DetailsSelectionListener implements TreeSelectionListener {

	/** Plot manager instance */
	private OPlotManager manager;

	/** Constructor */
	DetailsSelectionListener(OPlotManager manager) {
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public final void valueChanged(TreeSelectionEvent event) {
		TreePath newLeadSelectionPath = event.getNewLeadSelectionPath();
		// The cast assumes this listener is registered only on a JTree; any other source throws
		// ClassCastException.
		JTree theTree = (JTree) event.getSource();
		// No call is made when the new lead path is null, as after the selection is emptied.
		if (newLeadSelectionPath != null) {
			manager.onDetailsSelection(theTree, newLeadSelectionPath);
		}
	}

}
