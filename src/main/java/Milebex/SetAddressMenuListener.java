package Milebex;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Inner listener for setting the U30 address.
 *
 */
final class SetAddressMenuListener implements MenuListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	SetAddressMenuListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
 */
final public void menuCanceled(MenuEvent event) {}

/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
 */
final public void menuDeselected(MenuEvent event) {}

/* (non-Javadoc)
 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
 */
final public void menuSelected(MenuEvent event) {
	
	// Only selection reacts; cancel and deselect do nothing, so the address handler runs once per
	// opening of the menu.
	frame.jMenuU30SetAddressSelected(event);

}

};
