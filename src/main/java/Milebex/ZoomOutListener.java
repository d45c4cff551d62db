package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle zooming out.
 *
 */
final class ZoomOutListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ZoomOutListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	UsageMonitor.trackCategorizedFeature("ViewMenu", "ZoomOut");
	// Usage is recorded first, then the zoom out button's handler is reused so both entry points
	// behave the same.
	frame.jButtonZoomOutActionPerformed(event);

}

};
