package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

/**
 * Plot Manager -> Tree mouse click listener class.
 * 
 */
final class DetailsMouseListener extends MouseAdapter {

	private OPlotManager manager;

	/**
	 * Constructor
	 * @param manager plotManager instance
	 */
	DetailsMouseListener(OPlotManager manager) {
		// Every click goes to the manager, so any filtering by button or click count is left to
		// it.
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	public final void mouseClicked(MouseEvent event) {
		// Forwards every click, of any button, and casts the source to JTree.
		this.manager.doMouseRightClicked((JTree) event.getSource(), event);
	}

}
