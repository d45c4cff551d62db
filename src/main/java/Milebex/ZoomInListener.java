package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle zooming in.
 *
 */
final class ZoomInListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ZoomInListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	// Usage is recorded first, then the zoom button's handler is reused so both entry points
	// behave the same.
	UsageMonitor.trackCategorizedFeature("ViewMenu", "ZoomIn");
	frame.jButtonZoomInActionPerformed(event);

}

};
