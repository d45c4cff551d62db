package Milebex;

import Milebex.usage.UsageMonitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Inner class to handle showing help.
 *
 */
final class ShowHelpListener implements ActionListener {
	
	/**
	 * The parent frame.
	 */
	private MilebexFrame frame;
	
	/**
	 * Constructs a new instance with the specified parent frame.
	 * 
	 * @param frame The parent frame.
	 */
	ShowHelpListener(MilebexFrame frame) {
		this.frame = frame;
	}
	
/* (non-Javadoc)
 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
 */
final public void actionPerformed(ActionEvent event) {
	
	UsageMonitor.trackCategorizedFeature("ButtonBar", "ShowHelp");
	// Usage is recorded under the button bar category, then the help button's handler is reused.
	frame.jButtonHelpActionPerformed(event);

}

};
