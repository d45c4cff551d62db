package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Inner class to handle appropriately updating the {@code Window} menu as needed.
 *
 */
final class WindowMenuStateListener implements MenuListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	WindowMenuStateListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
 */
final public void menuSelected(MenuEvent event) {
	
	// The Window menu state is refreshed on every menu event, so its items reflect the frame state
	// each time the menu opens or closes.
	frame.setWindowMenuState();
	
}

/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
 */
final public void menuCanceled(MenuEvent event) {
	
	// Cancel refreshes the state too, so dismissing the menu leaves no stale items.
	frame.setWindowMenuState();
	
}

/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
 */
final public void menuDeselected(MenuEvent event) {
	
	// Deselect also refreshes, matching the other two callbacks.
	frame.setWindowMenuState();
	
}

}
