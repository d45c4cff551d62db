package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle toggling the mark points menu item.
 *
 */
final class ViewMarkPointsListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ViewMarkPointsListener(MilebexFrame frame) {

		// Kept for the clicks; the frame's toggle button must exist before the menu item is used,
		// since each click calls doClick on it.
		this.frame = frame;
		
	}
	
	

/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {

	// Usage is recorded here only, under the View menu category.
	UsageMonitor.trackCategorizedFeature("ViewMenu", "ToggleMarkPoints");
	// Clicking the toggle button programmatically runs the button's own listeners, so the menu
	// item and the button stay in step.
	frame.jToggleMarkPoints.doClick();

}

};
