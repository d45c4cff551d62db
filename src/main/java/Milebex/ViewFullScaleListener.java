package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle viewing at full scale.
 *
 */
final class ViewFullScaleListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ViewFullScaleListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	UsageMonitor.trackCategorizedFeature("ViewMenu", "ViewFullScale");
	// Full scale reuses the revert button's handler, so the menu item and the button give the same
	// result.
	frame.jButtonRevertActionPerformed(event);

}

};
