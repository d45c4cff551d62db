package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Inner class to handle appropriately updating the {@code View} menu as needed.
 *
 */
final class ViewMenuStateListener implements MenuListener {

	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ViewMenuStateListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
 */
final public void menuSelected(MenuEvent event) {
	
	// The View menu state is refreshed on every menu event, so item enablement always tracks the
	// current frame state when the menu opens or closes.
	frame.setViewMenuState();
	
}

/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
 */
final public void menuCanceled(MenuEvent event) {
	
	// Refreshing on cancel as well keeps items consistent if the menu was dismissed without a
	// selection.
	frame.setViewMenuState();
	
}

/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
 */
final public void menuDeselected(MenuEvent event) {
	
	// Deselect also refreshes, so the three callbacks behave the same.
	frame.setViewMenuState();
	
}

};
