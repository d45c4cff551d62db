package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Plot Manager -> Collapse all button listener class.
 * 
 */
final class DetailsCollapseAllListener implements ActionListener {

	/** Private parent class instance variable */
	private OPlotManager manager;

	/**
	 * Constructor
	 * @param manager the parent class instance variable
	 */
	DetailsCollapseAllListener(OPlotManager manager) {
		// The manager is kept for the listener's lifetime, and each press goes to it.
		this.manager = manager;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent event) {
		// Forwards the Collapse all press, with its event, to the manager.
		manager.jButtonCollapseAllDetailsActionPerformed(event);
	}

}
